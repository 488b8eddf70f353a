package app.sms.consent;

/**
 * A fixed key for the library's hidden names.
 */
final class CharKeyProviderC {

    private CharKeyProviderC() {
    }

    /**
     * Returns the same value on every call. Its top bit is set, so the int is negative.
     */
    static int key() {
        return 0x8ddd9600;
    }
}

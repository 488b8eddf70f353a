package app.sms.consent;

/**
 * A fixed key for the library's hidden names.
 */
final class CharKeyProviderB {

    private CharKeyProviderB() {
    }

    /**
     * Returns the same value on every call, as a positive int.
     */
    static int key() {
        return 0x4ef71c00;
    }
}

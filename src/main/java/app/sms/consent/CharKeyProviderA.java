package app.sms.consent;

/**
 * A fixed key for the library's hidden names.
 */
final class CharKeyProviderA {

    private CharKeyProviderA() {
    }

    /**
     * Returns the same value on every call, as a positive int.
     */
    static int key() {
        return 0x1311a200;
    }
}

package app.sms.consent;

/**
 * Builds the library's names from their hidden characters. It decodes nothing: the name is the
 * prefix and the characters joined, interned because execute() compares names with ==.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String prefix, char... chars) {
        // With no chars the name is the prefix alone. A null prefix becomes the text "null".
        return (prefix + new String(chars)).intern();
    }
}

package app.sms.consent;

import com.solvavo.android.KonyApplication;

/**
 * Keeps the text of the tables that logInfoValues is given, one line each, between calls.
 */
final class StringUtil {
    private static final String LOG_TAG = "StringUtil";
    private static final StringBuilder state = new StringBuilder();

    private StringUtil() {
    }

    /** Adds the text of the table in args[0] as a line. */
    static synchronized void handleTable(Object[] args) {
        // A newline goes only between tables, so the kept text never starts or ends with one.
        if (state.length() > 0) {
            state.append('\n');
        }
        // args must hold at least one item. An empty array throws here.
        state.append(DataConverter.toText(args[0]));
    }

    static synchronized void clearState() {
        state.setLength(0);
    }

    /** Writes the kept text as one error entry and empties it. */
    static synchronized void flushState() {
        // This is logged even when nothing is kept; the text is then emptied either way.
        KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, state.toString());
        clearState();
    }

    static synchronized String createValue() {
        return state.toString();
    }
}

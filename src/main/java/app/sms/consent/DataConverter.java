package app.sms.consent;

import com.solvavo.android.KonyApplication;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Map;
import java.util.StringJoiner;

/**
 * Turns the script's values into text: nil as "nil", a table as "{" its list items, then its
 * key=value pairs, ", "-separated "}", anything else by String.valueOf.
 */
final class DataConverter {
    private static final String LOG_TAG = "DataConverter";

    private DataConverter() {
    }

    static String toText(Object value) {
        // Only LuaNil.nil gives "nil". A Java null goes on to String.valueOf and gives "null".
        if (value == LuaNil.nil) {
            return "nil";
        }
        if (!(value instanceof LuaTable)) {
            return String.valueOf(value);
        }
        LuaTable table = (LuaTable) value;
        StringJoiner text = new StringJoiner(", ", "{", "}");
        // List items come before the keyed pairs, e.g. {x, 1.0, k=v}. The pairs follow the map's
        // own iteration order. Nested tables are written the same way.
        for (Object item : table.list) {
            text.add(toText(item));
        }
        for (Map.Entry<Object, Object> entry : table.map.entrySet()) {
            text.add(toText(entry.getKey()) + "=" + toText(entry.getValue()));
        }
        return text.toString();
    }

    /** The first argument's text, nil when there is none. */
    static Object convertFirst(Object[] args) {
        // A null or empty argument array gives nil, not an empty text.
        if (args == null || args.length == 0) {
            return LuaNil.nil;
        }
        return toText(args[0]);
    }

    /** A table whose list holds each argument's text. */
    static LuaTable convertAll(Object[] args) {
        LuaTable texts = new LuaTable();
        // A null argument array gives an empty table rather than failing.
        if (args != null) {
            for (Object arg : args) {
                texts.list.add(toText(arg));
            }
        }
        return texts;
    }

    /** Logs all the arguments' texts as one entry. */
    static void convertArgs(Object[] args) {
        StringJoiner text = new StringJoiner(", ");
        for (Object item : convertAll(args).list) {
            // convertAll only ever adds Strings, so this cast cannot fail.
            text.add((String) item);
        }
        KonyApplication.getKonyLoggerInstance().log(1, LOG_TAG, text.toString());
    }

    /** Logs each argument's text as an entry of its own. */
    static void convertValues(Object[] args) {
        // No arguments means no entries are logged at all.
        for (Object item : convertAll(args).list) {
            KonyApplication.getKonyLoggerInstance().log(1, LOG_TAG, (String) item);
        }
    }
}

package com.solvavo.api.util;

import com.solvavo.vm.LuaNil;

/**
 * Stand-in for the script runtime's value conversions, which this project cannot get.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * The value as Boolean (type 0), Double (type 1) or String (type 2); the default for nil or
     * null.
     */
    public static Object ѡѡ0461ѡ0461ѡѡѡ(Object value, int type, Object defaultValue) {
        if (value == null || value == LuaNil.nil) {
            return defaultValue;
        }
        switch (type) {
            case 0:
                return ѡѡѡѡѡ0461ѡѡ(value);
            case 1:
                return value instanceof Number
                        ? ((Number) value).doubleValue() : Double.valueOf(value.toString());
            default:
                return value.toString();
        }
    }

    /**
     * The value as Boolean; null for nil or null.
     */
    public static Object ѡѡѡѡѡ0461ѡѡ(Object value) {
        if (value == null || value == LuaNil.nil) {
            return null;
        }
        return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
    }
}

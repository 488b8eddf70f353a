package com.solvavo.vm;

/**
 * Stand-in for the script runtime's error, which this project cannot get: it reaches the script
 * with its code.
 */
public class LuaError extends RuntimeException {
    private final int code;

    public LuaError(String message, int code) {
        super(message);
        this.code = code;
    }

    public LuaError(int code, String name, String message) {
        super(name + ": " + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

package com.solvavo.vm;

/**
 * Stand-in for the script runtime's nil value, which this project cannot get.
 */
public final class LuaNil {
    public static final LuaNil nil = new LuaNil();

    private LuaNil() {
    }
}

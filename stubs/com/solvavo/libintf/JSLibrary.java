package com.solvavo.libintf;

/**
 * Stand-in for the script runtime's library base class, which this project cannot get: the
 * runtime registers a library under its namespace and calls execute() for each script call.
 */
public abstract class JSLibrary {

    public abstract String getNameSpace();

    public abstract Object[] execute(String methodName, Object[] args);
}

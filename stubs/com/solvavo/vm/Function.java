package com.solvavo.vm;

/**
 * Stand-in for the script runtime's function value, which this project cannot get: the script's
 * callback, run with the given arguments.
 */
public interface Function {

    Object[] execute(Object[] args) throws Exception;
}

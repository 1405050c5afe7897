/*
 * Constant ids passed to setVariable; _all is the id data binding uses for a change to every
 * variable.
 */
package com.evtavo.hourlyreminder;

/**
 * Ids of the binding variables the layouts declare.
 */
public class BR {
    public static final int _all = 0;
    public static final int inputListener = 1;
    public static final int viewModel = 2;
}

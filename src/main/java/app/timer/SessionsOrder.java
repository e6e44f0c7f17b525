/*
 * Two sort orders for the sessions list, NAME with ordinal 0 and TIMESTAMP with ordinal 1.
 */
package app.timer;

/**
 * How the sessions list is sorted; the ordinal is what the preferences keep.
 */
public enum SessionsOrder {
    NAME,
    TIMESTAMP;
}

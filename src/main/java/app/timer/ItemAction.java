/*
 * Actions reported through the adapter's item-action callback; a deletion reports DELETE.
 */
package app.timer;

public enum ItemAction {
    EDIT,
    COPY,
    DELETE;
}

/*
 * Any menu handler implements this and receives the pressed button's number.
 */
package app.ui;

/**
 * Receives the presses of the side menu's buttons, numbered 1 to 8.
 */
public interface ButtonCallback {
    void runButtonAction(int button);
}

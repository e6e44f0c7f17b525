/*
 * The countdown views call this, passing the action's number.
 */
package app.ui;

/**
 * Receives the countdown views' actions: 1 previous step, 2 start or pause, 3 next step.
 */
public interface CountdownActionsListener {
    void performAction(int action);
}

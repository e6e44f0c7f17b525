package app.timer;

/**
 * Posted on EventBuses.lifecycleBus when a session has been edited.
 */
public final class EditEvent {
}

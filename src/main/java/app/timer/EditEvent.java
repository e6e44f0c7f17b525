package app.timer;

/**
 * Posted on EventBuses.tickBus when a session has been edited.
 */
public final class EditEvent {
}

package app.timer;

/**
 * Posted on EventBuses.lifecycleBus when the service closes the countdown screen.
 */
public final class StopEvent {
}

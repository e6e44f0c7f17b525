package app.timer;

/**
 * Posted on EventBuses.tickBus when the service closes the countdown screen.
 */
public final class StopEvent {
}

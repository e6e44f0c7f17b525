package app.timer;

import events.EventChannel;

/**
 * Process-wide channels. tickBus receives the PlaybackStateEvent posted after each segment
 * finishes.
 */
public abstract class EventBuses {
	public static final EventChannel eventBus = new EventChannel();
	public static final EventChannel tickBus = new EventChannel();
}

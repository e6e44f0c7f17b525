package app.timer;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide channels. tickBus receives the PlaybackStateEvent posted after each segment
 * finishes.
 */
public abstract class EventBuses {
	public static final EventBus eventBus = new EventBus();
	public static final EventBus tickBus = new EventBus();
}

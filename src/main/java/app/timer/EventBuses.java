package app.timer;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide channels. lifecycleBus receives the SessionStateData posted after each segment
 * finishes, foregroundBus the TickerData of each tick.
 */
public abstract class EventBuses {
	public static final EventBus foregroundBus = new EventBus();
	public static final EventBus lifecycleBus = new EventBus();
}

package app.timer;

/**
 * Posted on EventBuses.lifecycleBus when a setting the sessions list shows has changed.
 */
public final class SettingsEditedEvent {
}

/*
 * Names the three cue modes; their order fixes the stored values 1 to 3.
 */
package app.timer;

/**
 * What a cue does: play the sounds of the settings, nothing, or speak. It is kept as its
 * ordinal + 1 in AppState.alarmsState.
 */
public enum AlarmsState {
    AS_SETTINGS,
    MUTE,
    TEXT_TO_SPEECH;
}

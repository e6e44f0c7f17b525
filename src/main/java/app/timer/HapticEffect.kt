/*
 * One vibration pattern per cue; the constants must stay in the cue order given above.
 */
package app.timer

/**
 * The vibration of each cue, in the order of the cues: pre-alarm, the ticks before work and before
 * a pause, work start, short work, pause start, short pause, session end.
 */
enum class HapticEffect {
    TRIPLE_TAP,
    SHORT_DOUBLE,
    LONG_DOUBLE,
    FIVE_TAP,
    MEDIUM_DOUBLE,
    ONE_SECOND,
    DOUBLE_SHORT,
    DOUBLE_LONG
}

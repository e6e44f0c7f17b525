/*
 * Holds the skip flag of one repetition; clone builds a new instance with the same flag, so
 * changing a clone's flag leaves the original untouched.
 */
package app.timer;

/**
 * One repetition of a countdown within its group, which can be skipped.
 */
public final class Repetition implements Cloneable {
    public static final RepetitionCompanion Companion = new RepetitionCompanion();
    public boolean skipped;

    public Repetition(boolean skipped) {
        this.skipped = skipped;
    }

    @Override
    public Repetition clone() {
        return new Repetition(skipped);
    }
}

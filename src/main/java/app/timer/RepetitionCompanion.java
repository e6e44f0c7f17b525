/*
 * Gives access to the single shared Repetition serializer.
 */
package app.timer;

public final class RepetitionCompanion {
    public final kotlinx.serialization.KSerializer serializer() {
        return RepetitionSerializer.INSTANCE;
    }
}

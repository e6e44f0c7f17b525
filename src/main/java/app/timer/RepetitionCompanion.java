package app.timer;

/**
 * Returns the shared RepetitionSerializer singleton rather than a new instance per call.
 */
public final class RepetitionCompanion {
    public final s2.a_2 serializer() {
        return RepetitionSerializer.INSTANCE;
    }
}

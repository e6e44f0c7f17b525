package app.timer;

/**
 * Singleton serializer for Repetition. Its descriptor declares the single element isSkipped.
 */
public final class RepetitionSerializer implements u2.f_2 {
    public static final RepetitionSerializer INSTANCE;
    public static final u2.k_2 descriptor;

    static {
        RepetitionSerializer repetitionSerializer = new RepetitionSerializer();
        INSTANCE = repetitionSerializer;
        // The element count 1 must match the number of g calls below.
        u2.k_2 descriptorBuilder = new u2.k_2("com.lannevo.complextimer.Repetition", repetitionSerializer, 1);
        descriptorBuilder.g("isSkipped", true);
        descriptor = descriptorBuilder;
    }

    @Override
    public final void a() {
    }

    @Override
    public final s2.a_2[] b() {
        // There is one child serializer, in the same order as the descriptor's elements.
        return new s2.a_2[]{u2.c_2.a};
    }

    @Override
    public final t2.e_2 c() {
        return descriptor;
    }
}

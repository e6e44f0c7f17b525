package app.timer;

public final class SetGroupSerializer implements u2.f_2 {
    public static final SetGroupSerializer INSTANCE;
    public static final u2.k_2 descriptor;

    static {
        SetGroupSerializer setGroupSerializer = new SetGroupSerializer();
        INSTANCE = setGroupSerializer;
        // Three elements in order: description, segments, numberOfReps. The count 3 must match the
        // g calls.
        u2.k_2 descriptorBuilder = new u2.k_2("com.lannevo.complextimer.SetGroup", setGroupSerializer, 3);
        descriptorBuilder.g("description", true);
        descriptorBuilder.g("segments", true);
        descriptorBuilder.g("numberOfReps", true);
        descriptor = descriptorBuilder;
    }

    @Override
    public final void a() {
    }

    @Override
    public final s2.a_2[] b() {
        s2.a_2[] serializers = SegmentGroup.childSerializers;
        // Entries follow the descriptor's order. segments reuses SegmentGroup.childSerializers[1],
        // so reordering that array changes this.
        return new s2.a_2[]{u2.n_2.a, serializers[1], u2.g_2.a};
    }

    @Override
    public final t2.e_2 c() {
        return descriptor;
    }
}

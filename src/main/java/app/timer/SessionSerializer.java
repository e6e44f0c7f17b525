package app.timer;

import codecs.BooleanCodec;
import codecs.ClassDescriptor;
import codecs.IntCodec;
import codecs.LongCodec;
import codecs.PluginSerializer;
import codecs.StringCodec;
import descriptors.Descriptor;
import serialization.Serializer;

/**
 * Describes Session as eight elements. Each element's position must match its index in
 * childSerializers.
 */
public final class SessionSerializer implements PluginSerializer {
    public static final SessionSerializer INSTANCE = new SessionSerializer();
    public static final ClassDescriptor descriptor;

    static {
        ClassDescriptor classDescriptor = new ClassDescriptor("com.lannevo.complextimer.Session", INSTANCE, 8);
        // name and description are the only elements added with false. All the others pass true.
        classDescriptor.addElement("name", false);
        classDescriptor.addElement("description", false);
        classDescriptor.addElement("rootSetGroup", true);
        classDescriptor.addElement("mCompactList", true);
        classDescriptor.addElement("mUnrolledListItems", true);
        classDescriptor.addElement("randomizedDuration", true);
        classDescriptor.addElement("isNew", true);
        classDescriptor.addElement("timestamp", true);
        descriptor = classDescriptor;
    }

    @Override
    public final Serializer[] childSerializers() {
        // Indices 3 and 4 reuse Session's own child serializers rather than building new ones.
        Serializer[] sessionSerializers = Session.childSerializers;
        Serializer[] serializers = new Serializer[8];
        // Both name and description use the string codec.
        serializers[1] = serializers[0] = StringCodec.INSTANCE;
        serializers[2] = SetGroupSerializer.INSTANCE;
        serializers[3] = sessionSerializers[3];
        serializers[4] = sessionSerializers[4];
        serializers[5] = IntCodec.INSTANCE;
        serializers[6] = BooleanCodec.INSTANCE;
        serializers[7] = LongCodec.INSTANCE;
        return serializers;
    }

    @Override
    public final void typeParameters() {
    }

    @Override
    public final Descriptor getDescriptor() {
        return descriptor;
    }
}

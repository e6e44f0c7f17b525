package app.timer;

import codecs.BooleanCodec;
import codecs.ClassDescriptor;
import codecs.IntCodec;
import codecs.OptionalCodec;
import codecs.PluginSerializer;
import codecs.StringCodec;
import descriptors.Descriptor;
import serialization.Serializer;

/**
 * Describes UnrolledListItem as fourteen elements. Each element's position must match its index in
 * childSerializers.
 */
public final class UnrolledItemSerializer implements PluginSerializer {
    public static final UnrolledItemSerializer INSTANCE = new UnrolledItemSerializer();
    public static final ClassDescriptor descriptor;

    static {
        ClassDescriptor classDescriptor = new ClassDescriptor("com.lannevo.complextimer.UnrolledListItem", INSTANCE, 14);
        // countdown is the only element added with false. All the others pass true.
        classDescriptor.addElement("countdown", false);
        classDescriptor.addElement("l1RepNumber", true);
        classDescriptor.addElement("l1TotalReps", true);
        classDescriptor.addElement("l2RepNumber", true);
        classDescriptor.addElement("l2TotalReps", true);
        classDescriptor.addElement("description", true);
        classDescriptor.addElement("countdownEnd", true);
        classDescriptor.addElement("color", true);
        classDescriptor.addElement("randomizedSeconds", true);
        classDescriptor.addElement("showProgress", true);
        classDescriptor.addElement("progress", true);
        classDescriptor.addElement("level", true);
        classDescriptor.addElement("l1GroupDescription", true);
        classDescriptor.addElement("l2GroupDescription", true);
        descriptor = classDescriptor;
    }

    @Override
    public final Serializer[] childSerializers() {
        Serializer[] serializers = new Serializer[14];
        serializers[0] = CountdownSerializer.INSTANCE;
        IntCodec intCodec = IntCodec.INSTANCE;
        serializers[1] = intCodec;
        serializers[2] = intCodec;
        serializers[3] = intCodec;
        serializers[4] = intCodec;
        // The string codec serves indices 12 and 13. Index 5, description, uses an OptionalCodec
        // instead.
        StringCodec stringCodec = StringCodec.INSTANCE;
        // A new OptionalCodec is created on every call, unlike the shared codec instances.
        serializers[5] = new OptionalCodec();
        serializers[6] = intCodec;
        serializers[7] = intCodec;
        serializers[8] = intCodec;
        // Index 9, showProgress, is the only boolean element. Every remaining index except 0, 5,
        // 12 and 13 uses the int codec.
        serializers[9] = BooleanCodec.INSTANCE;
        serializers[10] = intCodec;
        serializers[11] = intCodec;
        serializers[12] = stringCodec;
        serializers[13] = stringCodec;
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

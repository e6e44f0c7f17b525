package app.timer;

import serialapi.Serializer;
import serialdesc.Descriptor;
import serialinternal.BoolSerializer;
import serialinternal.GeneratedClassSerializer;
import serialinternal.IntegerSerializer;
import serialinternal.PluginClassDescriptor;
import serialinternal.TextSerializer;

/**
 * Serializer for Countdown. The descriptor element order, childSerializers and the stored data
 * must all stay index-aligned.
 */
public final class CountdownSerializer implements GeneratedClassSerializer {
    public static final PluginClassDescriptor descriptor;
    public static final CountdownSerializer INSTANCE = new CountdownSerializer();

    static {
        // The serial name and the ten element names are part of the stored format. Renaming or
        // reordering them changes what saved countdowns decode to.
        PluginClassDescriptor desc = new PluginClassDescriptor("com.lannevo.complextimer.Countdown", INSTANCE, 10);
        desc.addElement("description", true);
        desc.addElement("seconds", true);
        desc.addElement("randomSpread", true);
        desc.addElement("preAlarmSeconds", true);
        desc.addElement("isWork", true);
        desc.addElement("isPauseAfter", true);
        desc.addElement("showElapsedTime", true);
        desc.addElement("color", true);
        desc.addElement("skippedReps", true);
        desc.addElement("skipLast", true);
        descriptor = desc;
    }

    @Override
    public final void initSerializers() {
    }

    @Override
    public final Serializer[] childSerializers() {
        Serializer[] childSerializerArr = Countdown.$childSerializers;
        TextSerializer textSerializer = TextSerializer.INSTANCE;
        IntegerSerializer integerSerializer = IntegerSerializer.INSTANCE;
        BoolSerializer boolSerializer = BoolSerializer.INSTANCE;
        // Slot 8, skippedReps, is the only element that takes its serializer from
        // Countdown.$childSerializers.
        return new Serializer[]{textSerializer, integerSerializer, integerSerializer, integerSerializer, boolSerializer, boolSerializer, boolSerializer, integerSerializer, childSerializerArr[8], boolSerializer};
    }

    @Override
    public final Descriptor getDescriptor() {
        return descriptor;
    }
}

/*
 * Converts CountdownProgress items to and from kotlinx.serialization's structured form, using a
 * fixed descriptor of 14 elements. Descriptor names differ from the fields, and the index links
 * them: l1RepNumber carries round, l2TotalReps carries setTotal, randomizedSeconds carries
 * totalSeconds and progress carries secondsLeft. serialize writes every element in index order.
 * deserialize first gathers values in local arrays, because the constructor needs the countdown
 * and both group descriptions, and sets the other fields afterwards.
 */
package app.timer;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class UnrolledItemSerializer implements GeneratedSerializer {
    /**
     * INSTANCE must come before the static block, which passes it to the descriptor.
     */
    public static final UnrolledItemSerializer INSTANCE = new UnrolledItemSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("com.lannevo.complextimer.UnrolledListItem", INSTANCE, 14);
        // Only countdown is required, and the other 13 elements are optional.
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
    public final KSerializer[] childSerializers() {
        // The array order must match the descriptor's element order.
        KSerializer[] serializers = new KSerializer[14];
        serializers[0] = CountdownSerializer.INSTANCE;
        IntSerializer intCodec = IntSerializer.INSTANCE;
        serializers[1] = intCodec;
        serializers[2] = intCodec;
        serializers[3] = intCodec;
        serializers[4] = intCodec;
        // The StringSerializer serves indices 12 and 13. Index 5, description, uses a nullable serializer
        // instead.
        StringSerializer stringCodec = StringSerializer.INSTANCE;
        // A new nullable serializer is created on every call, unlike the shared serializer instances.
        serializers[5] = BuiltinSerializersKt.getNullable(stringCodec);
        serializers[6] = intCodec;
        serializers[7] = intCodec;
        serializers[8] = intCodec;
        // Index 9, showProgress, is the only boolean element. Every remaining index except 0, 5,
        // 12 and 13 uses the IntSerializer.
        serializers[9] = BooleanSerializer.INSTANCE;
        serializers[10] = intCodec;
        serializers[11] = intCodec;
        serializers[12] = stringCodec;
        serializers[13] = stringCodec;
        return serializers;
    }

    public final void typeParameters() {
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        CountdownProgress step = (CountdownProgress) value;
        CompositeEncoder output = encoder.beginStructure(descriptor);
        output.encodeSerializableElement(descriptor, 0, CountdownSerializer.INSTANCE, step.countdown);
        output.encodeIntElement(descriptor, 1, step.round);
        output.encodeIntElement(descriptor, 2, step.roundTotal);
        output.encodeIntElement(descriptor, 3, step.set);
        output.encodeIntElement(descriptor, 4, step.setTotal);
        // The name may be null, so it uses the nullable form. The two group descriptions at 12 and
        // 13 are written as plain strings.
        output.encodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, step.name);
        output.encodeIntElement(descriptor, 6, step.countdownEnd);
        output.encodeIntElement(descriptor, 7, step.color);
        output.encodeIntElement(descriptor, 8, step.totalSeconds);
        output.encodeBooleanElement(descriptor, 9, step.showProgress);
        output.encodeIntElement(descriptor, 10, step.secondsLeft);
        output.encodeIntElement(descriptor, 11, step.level);
        output.encodeStringElement(descriptor, 12, step.roundDescription);
        output.encodeStringElement(descriptor, 13, step.setDescription);
        output.endStructure(descriptor);
    }

    @Override
    public final CountdownProgress deserialize(Decoder decoder) {
        CompositeDecoder input = decoder.beginStructure(descriptor);
        // countdown stays null if the input has no element 0, and it goes to the constructor as
        // is.
        Countdown countdown = null;
        // ints is indexed by element index. Slots 0, 5 and 9 are never written, and int elements
        // absent from the input read back as 0.
        int[] ints = new int[12];
        // texts[0] is the name, defaulting to null. texts[1] and texts[2] are the two group
        // descriptions, defaulting to empty.
        String[] texts = {null, "", ""};
        // finished holds showProgress, which defaults to false.
        boolean finished = false;
        for (int index; (index = input.decodeElementIndex(descriptor)) != CompositeDecoder.DECODE_DONE; ) {
            switch (index) {
                case 0: countdown = (Countdown) input.decodeSerializableElement(descriptor, 0, CountdownSerializer.INSTANCE, null); break;
                case 5: texts[0] = (String) input.decodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, null); break;
                case 9: finished = input.decodeBooleanElement(descriptor, 9); break;
                // index - 11 maps 12 to slot 1 and 13 to slot 2.
                case 12: case 13: texts[index - 11] = input.decodeStringElement(descriptor, index); break;
                default:
                    // Indexes above 13 throw. The others reaching this point are the int elements
                    // 1 to 4, 6 to 8, 10 and 11, all of which fit within ints.
                    if (index > 13) {
                        throw new UnknownFieldException(index);
                    }
                    ints[index] = input.decodeIntElement(descriptor, index);
            }
        }
        input.endStructure(descriptor);
        // The descriptions go to the constructor. Every other field is assigned afterwards and
        // replaces whatever the constructor set.
        CountdownProgress step = new CountdownProgress(countdown, texts[1], texts[2]);
        step.round = ints[1];
        step.roundTotal = ints[2];
        step.set = ints[3];
        step.setTotal = ints[4];
        step.name = texts[0];
        step.countdownEnd = ints[6];
        step.color = ints[7];
        step.totalSeconds = ints[8];
        step.showProgress = finished;
        step.secondsLeft = ints[10];
        step.level = ints[11];
        return step;
    }
}

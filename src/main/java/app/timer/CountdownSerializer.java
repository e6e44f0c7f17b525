/*
 * Converts a Countdown to and from kotlinx.serialization formats as a structure of ten elements.
 * The descriptor, childSerializers, serialize and deserialize all use the same index for each
 * element, so adding or moving a field means changing all four together. Decoding starts from a
 * new Countdown, so elements absent from the input keep the constructor's defaults.
 */
package app.timer;

import java.util.ArrayList;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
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

public final class CountdownSerializer implements GeneratedSerializer {
    public static final PluginGeneratedSerialDescriptor descriptor;
    public static final CountdownSerializer INSTANCE = new CountdownSerializer();

    static {
        // Every element is marked optional, so input may leave out any of them.
        PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("com.lannevo.complextimer.Countdown", INSTANCE, 10);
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

    public final void initSerializers() {
    }

    @Override
    public final KSerializer[] childSerializers() {
        KSerializer[] childSerializerArr = Countdown.$childSerializers;
        StringSerializer textSerializer = StringSerializer.INSTANCE;
        IntSerializer integerSerializer = IntSerializer.INSTANCE;
        BooleanSerializer boolSerializer = BooleanSerializer.INSTANCE;
        // The order matches the descriptor: the string, ints and booleans sit at their indices,
        // and Countdown's list serializer sits at index 8.
        return new KSerializer[]{textSerializer, integerSerializer, integerSerializer, integerSerializer, boolSerializer, boolSerializer, boolSerializer, integerSerializer, childSerializerArr[8], boolSerializer};
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        Countdown countdown = (Countdown) value;
        // Writes all ten elements in index order, including any still at their defaults.
        CompositeEncoder output = encoder.beginStructure(descriptor);
        output.encodeStringElement(descriptor, 0, countdown.label);
        output.encodeIntElement(descriptor, 1, countdown.seconds);
        output.encodeIntElement(descriptor, 2, countdown.randomSpread);
        output.encodeIntElement(descriptor, 3, countdown.preAlarmSeconds);
        output.encodeBooleanElement(descriptor, 4, countdown.isWork);
        output.encodeBooleanElement(descriptor, 5, countdown.isPauseAfter);
        output.encodeBooleanElement(descriptor, 6, countdown.showElapsedTime);
        output.encodeIntElement(descriptor, 7, countdown.color);
        output.encodeSerializableElement(descriptor, 8, Countdown.$childSerializers[8], countdown.skippedReps);
        output.encodeBooleanElement(descriptor, 9, countdown.skipLast);
        output.endStructure(descriptor);
    }

    @Override
    public final Countdown deserialize(Decoder decoder) {
        // Starting from a new Countdown gives absent elements their defaults: 60 seconds, the work
        // kind, and a list with one unskipped repetition.
        Countdown countdown = new Countdown();
        CompositeDecoder input = decoder.beginStructure(descriptor);
        // Reads elements in whatever order the decoder reports until DECODE_DONE; an element seen
        // twice keeps its last value.
        for (int index; (index = input.decodeElementIndex(descriptor)) != CompositeDecoder.DECODE_DONE; ) {
            switch (index) {
                case 0: countdown.label = input.decodeStringElement(descriptor, 0); break;
                // Values go straight into the fields without the setters, so their clamping is not
                // applied to decoded data.
                case 1: countdown.seconds = input.decodeIntElement(descriptor, 1); break;
                case 2: countdown.randomSpread = input.decodeIntElement(descriptor, 2); break;
                case 3: countdown.preAlarmSeconds = input.decodeIntElement(descriptor, 3); break;
                case 4: countdown.isWork = input.decodeBooleanElement(descriptor, 4); break;
                case 5: countdown.isPauseAfter = input.decodeBooleanElement(descriptor, 5); break;
                case 6: countdown.showElapsedTime = input.decodeBooleanElement(descriptor, 6); break;
                case 7: countdown.color = input.decodeIntElement(descriptor, 7); break;
                // A decoded list replaces the default one-repetition list entirely.
                case 8: countdown.skippedReps = (ArrayList) input.decodeSerializableElement(descriptor, 8, Countdown.$childSerializers[8], null); break;
                case 9: countdown.skipLast = input.decodeBooleanElement(descriptor, 9); break;
                // An index outside 0 to 9 fails the whole decode.
                default: throw new UnknownFieldException(index);
            }
        }
        input.endStructure(descriptor);
        return countdown;
    }
}

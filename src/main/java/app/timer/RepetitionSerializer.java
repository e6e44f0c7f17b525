/*
 * Encodes and decodes a Repetition with kotlinx.serialization as a structure holding one optional
 * boolean element, isSkipped. The descriptor is built once in the static block and shared by
 * serialize, deserialize and getDescriptor, so all three agree on element index 0. Decoding starts
 * from a fresh Repetition and fills in only the elements that are present.
 */
package app.timer;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class RepetitionSerializer implements GeneratedSerializer {
    public static final RepetitionSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        RepetitionSerializer repetitionSerializer = new RepetitionSerializer();
        INSTANCE = repetitionSerializer;
        // The element count 1 must match the number of addElement calls below.
        PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor("com.lannevo.complextimer.Repetition", repetitionSerializer, 1);
        // The second argument marks isSkipped as optional, so input that lacks it still decodes.
        descriptorBuilder.addElement("isSkipped", true);
        descriptor = descriptorBuilder;
    }

    public final void a() {
    }

    @Override
    public final KSerializer[] childSerializers() {
        // The entry at position 0 must match the type of descriptor element 0.
        return new KSerializer[]{BooleanSerializer.INSTANCE};
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        CompositeEncoder output = encoder.beginStructure(descriptor);
        // Element 0 is written from the skipped field, so the serial name isSkipped differs from
        // the field name.
        output.encodeBooleanElement(descriptor, 0, ((Repetition) value).skipped);
        output.endStructure(descriptor);
    }

    @Override
    public final Repetition deserialize(Decoder decoder) {
        // If isSkipped is absent, the result keeps whatever new Repetition(false) set.
        Repetition repetition = new Repetition(false);
        CompositeDecoder input = decoder.beginStructure(descriptor);
        // Reads elements until DECODE_DONE. Any index other than 0 throws UnknownFieldException,
        // which stops the decode.
        for (int index; (index = input.decodeElementIndex(descriptor)) != CompositeDecoder.DECODE_DONE; ) {
            if (index != 0) {
                throw new UnknownFieldException(index);
            }
            repetition.skipped = input.decodeBooleanElement(descriptor, 0);
        }
        input.endStructure(descriptor);
        return repetition;
    }
}

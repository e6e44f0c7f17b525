/*
 * Encodes and decodes a SegmentGroup with kotlinx.serialization as a structure of three optional
 * elements. The group's label, segments and repeatCount fields are written under the serial names
 * description, segments and numberOfReps. One static descriptor fixes indexes 0 to 2 for
 * serialize, deserialize and childSerializers alike. The list of segments goes through
 * SegmentGroup's own child serializer at position 1, so encoding and decoding handle list items
 * the same way.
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
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.StringSerializer;

public final class SetGroupSerializer implements GeneratedSerializer {
    public static final SetGroupSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        SetGroupSerializer setGroupSerializer = new SetGroupSerializer();
        INSTANCE = setGroupSerializer;
        // Three elements in order: description, segments, numberOfReps. The count 3 must match the
        // addElement calls.
        PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor("com.lannevo.complextimer.SetGroup", setGroupSerializer, 3);
        descriptorBuilder.addElement("description", true);
        descriptorBuilder.addElement("segments", true);
        // All three elements are optional, so a group missing any of them still decodes with that
        // field at its default.
        descriptorBuilder.addElement("numberOfReps", true);
        descriptor = descriptorBuilder;
    }

    public final void a() {
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Element 1 reuses SegmentGroup's list serializer rather than building a new one, which
        // keeps it identical to the one used in serialize and deserialize.
        KSerializer[] serializers = SegmentGroup.childSerializers;
        return new KSerializer[]{StringSerializer.INSTANCE, serializers[1], IntSerializer.INSTANCE};
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        SegmentGroup group = (SegmentGroup) value;
        CompositeEncoder output = encoder.beginStructure(descriptor);
        // The label field is written under the serial name description, and repeatCount under
        // numberOfReps.
        output.encodeStringElement(descriptor, 0, group.label);
        output.encodeSerializableElement(descriptor, 1, SegmentGroup.childSerializers[1], group.segments);
        output.encodeIntElement(descriptor, 2, group.repeatCount);
        output.endStructure(descriptor);
    }

    @Override
    public final SegmentGroup deserialize(Decoder decoder) {
        // The group starts from its no-argument defaults. Each element found overwrites one field,
        // and elements that are absent leave the default.
        SegmentGroup group = new SegmentGroup();
        CompositeDecoder input = decoder.beginStructure(descriptor);
        for (int index; (index = input.decodeElementIndex(descriptor)) != CompositeDecoder.DECODE_DONE; ) {
            switch (index) {
                case 0: group.label = input.decodeStringElement(descriptor, 0); break;
                // Passing null as the previous value makes the decoder build a new list rather
                // than merge into the default one.
                case 1: group.segments = (ArrayList) input.decodeSerializableElement(descriptor, 1, SegmentGroup.childSerializers[1], null); break;
                case 2: group.repeatCount = input.decodeIntElement(descriptor, 2); break;
                // Any index outside 0 to 2 throws UnknownFieldException.
                default: throw new UnknownFieldException(index);
            }
        }
        input.endStructure(descriptor);
        return group;
    }
}

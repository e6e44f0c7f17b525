/*
 * Converts Session objects to and from kotlinx.serialization's structured form, using a fixed
 * descriptor of eight named elements. The descriptor is built once in the static block. serialize
 * writes the elements in index order, and deserialize reads them in whatever order the decoder
 * reports them. Descriptor names differ from the Session fields they carry, and the index links
 * each name to its field: mCompactList holds allSegments, mUnrolledListItems holds steps,
 * randomizedDuration holds totalProgress and timestamp holds startTime.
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
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class SessionSerializer implements GeneratedSerializer {
    /**
     * INSTANCE must exist before the static block runs, because the descriptor refers to it.
     * Static initializers run in textual order, so this line has to stay above the block.
     */
    public static final SessionSerializer INSTANCE = new SessionSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("com.lannevo.complextimer.Session", INSTANCE, 8);
        // The second argument marks an element as optional. Name and description are required, and
        // the other six may be absent.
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
    public final KSerializer[] childSerializers() {
        // Indexes 3 and 4 reuse the list serializers that Session exposes. The rest are the
        // built-in serializers for each field's type, in the same order as the descriptor.
        KSerializer[] sessionSerializers = Session.childSerializers;
        KSerializer[] serializers = new KSerializer[8];
        // Both name and description use the StringSerializer.
        serializers[1] = serializers[0] = StringSerializer.INSTANCE;
        serializers[2] = SetGroupSerializer.INSTANCE;
        serializers[3] = sessionSerializers[3];
        serializers[4] = sessionSerializers[4];
        serializers[5] = IntSerializer.INSTANCE;
        serializers[6] = BooleanSerializer.INSTANCE;
        serializers[7] = LongSerializer.INSTANCE;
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
        Session session = (Session) value;
        // Each element is written under its descriptor index, so these indexes must match the
        // static block and deserialize.
        CompositeEncoder output = encoder.beginStructure(descriptor);
        output.encodeStringElement(descriptor, 0, session.name);
        output.encodeStringElement(descriptor, 1, session.description);
        output.encodeSerializableElement(descriptor, 2, SetGroupSerializer.INSTANCE, session.root);
        output.encodeSerializableElement(descriptor, 3, Session.childSerializers[3], session.allSegments);
        output.encodeSerializableElement(descriptor, 4, Session.childSerializers[4], session.steps);
        output.encodeIntElement(descriptor, 5, session.totalProgress);
        output.encodeBooleanElement(descriptor, 6, session.isNew);
        output.encodeLongElement(descriptor, 7, session.startTime);
        output.endStructure(descriptor);
    }

    @Override
    public final Session deserialize(Decoder decoder) {
        // Decoding fills a session built with an empty name and description, so any element
        // missing from the input keeps what the constructor set.
        Session session = new Session("", "");
        CompositeDecoder input = decoder.beginStructure(descriptor);
        // Elements come in input order until DECODE_DONE. An index outside 0 to 7 throws
        // UnknownFieldException.
        for (int index; (index = input.decodeElementIndex(descriptor)) != CompositeDecoder.DECODE_DONE; ) {
            switch (index) {
                case 0: session.name = input.decodeStringElement(descriptor, 0); break;
                case 1: session.description = input.decodeStringElement(descriptor, 1); break;
                // Passing null as the previous value decodes each nested value fresh, with no
                // merging into the session's existing value.
                case 2: session.root = (SegmentGroup) input.decodeSerializableElement(descriptor, 2, SetGroupSerializer.INSTANCE, null); break;
                case 3: session.allSegments = (ArrayList) input.decodeSerializableElement(descriptor, 3, Session.childSerializers[3], null); break;
                case 4: session.steps = (ArrayList) input.decodeSerializableElement(descriptor, 4, Session.childSerializers[4], null); break;
                case 5: session.totalProgress = input.decodeIntElement(descriptor, 5); break;
                case 6: session.isNew = input.decodeBooleanElement(descriptor, 6); break;
                case 7: session.startTime = input.decodeLongElement(descriptor, 7); break;
                default: throw new UnknownFieldException(index);
            }
        }
        input.endStructure(descriptor);
        return session;
    }
}

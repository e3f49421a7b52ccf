/*
 * Tests CompressionDecoder in three roles: as a kotlinx.serialization decoder, through a subclass
 * that serves queued numbers; as a source of serializer lookups; and as a header sniffer run
 * against stub parsers. QueueDecoder pops one number for each primitive decode and leaves its
 * other members as no-ops. Sniffer records the first byte that each parser sees, which shows both
 * the order in which parsers are tried and that each one starts from the beginning of the input.
 */
package app.imaging;

import static app.imaging.CompressionDecoder.*;
import static kotlin.jvm.JvmClassMappingKt.getKotlinClass;
import static kotlinx.serialization.SerializersKt.serializer;
import static org.junit.Assert.*;

import android.view.View;
import android.view.Window;
import androidx.activity.J;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import futures.*;
import imageheaders.HeaderParser;
import java.io.*;
import java.nio.ByteBuffer;
import java.util.*;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.*;
import kotlinx.serialization.*;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.modules.SerializersModule;
import kotlinx.serialization.modules.SerializersModuleBuildersKt;
import org.junit.Test;
import pools.BytePool;

public class CompressionDecoderTest {
    /**
     * Integer's serializer typed as Object, reused as the nullable element serializer and as every
     * argument serializer below.
     */
    static final KSerializer<Object> INT = serializer(Integer.class);

    /** Hands out the queued numbers, whatever element is asked for. */
    static class QueueDecoder extends CompressionDecoder {
        /**
         * Values are popped front to back, so decode calls consume them in call order, whatever
         * element index or descriptor they name.
         */
        final ArrayDeque<Number> values;
        /**
         * Answers decodeNotNullMark; false makes nullable decoding return null without consuming a
         * value.
         */
        boolean notNull = true;

        QueueDecoder(Number... v) { values = new ArrayDeque<>(Arrays.asList(v)); }
        public int decodeInt() { return values.pop().intValue(); }
        public long decodeLong() { return values.pop().longValue(); }
        public byte decodeByte() { return values.pop().byteValue(); }
        public short decodeShort() { return values.pop().shortValue(); }
        @Override public boolean decodeNotNullMark() { return notNull; }
        /**
         * Sequential decoding reads elements 0..n-1 in order, so decodeElementIndex (here -1,
         * meaning done) is never needed.
         */
        @Override public boolean decodeSequentially() { return true; }
        public int decodeElementIndex(SerialDescriptor d) { return -1; }
        public Void decodeNull() { return null; }
        public SerializersModule getSerializersModule() { return SerializersModuleBuildersKt.EmptySerializersModule(); }
        public void applyWindowTransition(J a, J b, Window w, View v, boolean f, boolean s) {}
        public boolean fieldsMatch(FutureState f, FutureListener e, FutureListener u) { return false; }
        public boolean shouldUpdateValue(FutureState f, Object e, Object u) { return false; }
        public boolean shouldUpdateRef(FutureState f, FutureWaiter e, FutureWaiter u) { return false; }
        public void setRootNode(FutureWaiter w, FutureWaiter n) {}
        public void setOwnerThread(FutureWaiter w, Thread t) {}
    }

    @Test
    public void decodesInCallOrder() {
        KSerializer triple = BuiltinSerializersKt.TripleSerializer(serializer(Byte.class),
                serializer(Short.class), serializer(Long.class));
        QueueDecoder d = new QueueDecoder(1, 2, 3, 4, 5, 6, 7);
        // The Triple consumes 1, 2 and 3 as byte, short and long, leaving 4 to 7 queued.
        assertEquals(new Triple<>((byte) 1, (short) 2, 3L), d.decodeSerializableValue(triple));
        SerialDescriptor desc = triple.getDescriptor();
        // Both calls return the decoder itself, so element decodes keep drawing from the same
        // queue.
        assertSame(d, d.beginStructure(desc));
        assertSame(d, d.decodeInlineElement(desc, 2));
        // Element indexes are ignored: the calls take 4, 5 and 6 in turn.
        assertEquals(4, d.decodeIntElement(desc, 2));
        assertEquals(5L, d.decodeLongElement(desc, 0));
        assertEquals(6, d.decodeNullableSerializableElement(desc, 1, INT, null));
        d.notNull = false;
        // With notNull false, null comes back and 7 stays queued, as the next check shows.
        assertNull(d.decodeNullableSerializableElement(desc, 1, INT, null));
        assertEquals(List.of(7), new ArrayList<>(d.values));
        // Untyped reads such as strings and booleans are not supported and throw
        // SerializationException.
        SerializationException e = assertThrows(SerializationException.class, d::decodeString);
        assertTrue(e.getMessage(), e.getMessage().endsWith("can't retrieve untyped values"));
        assertThrows(SerializationException.class, () -> d.decodeBooleanElement(desc, 0));
    }

    @Test
    public void serializersForTypes() {
        // Three argument serializers cover the largest arity used here, the Triple; each class
        // takes as many as it needs.
        ArrayList<KSerializer<Object>> args = new ArrayList<>(List.of(INT, INT, INT));
        List<KType> types = List.of(Reflection.typeOf(Integer.class));
        // Java collection interfaces map to Kotlin's concrete defaults, for example Set to
        // LinkedHashSet and Map to LinkedHashMap, arrays map to kotlin.Array, and the enum keeps
        // its own name.
        Object[][] cases = {{Collection.class, "kotlin.collections.ArrayList"}, {HashSet.class, "kotlin.collections.HashSet"},
                {Set.class, "kotlin.collections.LinkedHashSet"}, {HashMap.class, "kotlin.collections.HashMap"},
                {Map.class, "kotlin.collections.LinkedHashMap"}, {Map.Entry.class, "kotlin.collections.Map.Entry"},
                {Pair.class, "kotlin.Pair"}, {Triple.class, "kotlin.Triple"}, {Integer[].class, "kotlin.Array"},
                {ImageType.class, ImageType.class.getCanonicalName()}};
        for (Object[] c : cases) {
            SerialDescriptor desc = createSerializer(getKotlinClass((Class<?>) c[0]), types, args).getDescriptor();
            assertEquals(c[1], desc.getSerialName());
            // The first element should be built from the given Int serializer; the enum is skipped
            // because its elements are its constants.
            if (desc.getElementsCount() > 0 && c[0] != ImageType.class) assertEquals("kotlin.Int", desc.getElementDescriptor(0).getSerialName());
        }
        // A plain Object class has no built-in serializer, so the result is null.
        assertNull(createSerializer(getKotlinClass(Object.class), types, args));

        SerializersModule module = SerializersModuleBuildersKt.EmptySerializersModule();
        KType str = Reflection.typeOf(String.class), any = Reflection.typeOf(Object.class);
        // Each type is looked up in turn, giving String and then Int.
        ArrayList<KSerializer<?>> found = typeSerializers(module, List.of(str, types.get(0)), true);
        assertEquals("kotlin.String kotlin.Int", found.get(0).getDescriptor().getSerialName() + " " + found.get(1).getDescriptor().getSerialName());
        // Object has no serializer: when the flag is true this throws, and when it is false the
        // whole result becomes null.
        assertThrows(SerializationException.class, () -> typeSerializers(module, List.of(str, any), true));
        assertNull(typeSerializers(module, List.of(str, any), false));

        // The KType is wrapped unchanged, as the same instance, in an invariant projection.
        KTypeProjection p = createInvariantSerializer(str);
        assertEquals(KVariance.INVARIANT, p.getVariance());
        assertSame(str, p.getType());
    }

    /** Notes the first byte it sees, reads on and gives its answer. */
    static class Sniffer implements HeaderParser {
        final ImageType type;
        final int orientation;
        final List<Integer> seen = new ArrayList<>();

        Sniffer(ImageType type, int orientation) { this.type = type; this.orientation = orientation; }
        public int readOrientation(InputStream is, BytePool pool) throws IOException { read(is); return orientation; }
        public ImageType readTypeFromStream(InputStream is) throws IOException { read(is); return type; }
        /**
         * A buffer read advances two bytes and a stream read three, so a later parser sees byte 9
         * first only if the input was rewound.
         */
        public ImageType readTypeFromBuffer(ByteBuffer b) { seen.add((int) b.get()); b.get(); return type; }
        private void read(InputStream is) throws IOException { seen.add(is.read()); is.read(); is.read(); }
    }

    @Test
    public void sniffsHeadersInParserOrder() throws IOException {
        // none answers UNKNOWN and -1, png answers PNG and 6, and late would answer GIF and 3 but
        // should never be reached.
        Sniffer none = new Sniffer(ImageType.UNKNOWN, -1), png = new Sniffer(ImageType.PNG, 6), late = new Sniffer(ImageType.GIF, 3);
        ArrayList<HeaderParser> parsers = new ArrayList<>(List.of(none, png, late));
        byte[] head = {9, 8, 7, 6, 5};
        BytePool pool = new BytePool();
        // A stream without mark support gets wrapped.
        assertEquals(ImageType.PNG, getImageType(parsers, new FilterInputStream(new ByteArrayInputStream(head)) {
            @Override public boolean markSupported() { return false; }
        }, pool));
        assertEquals(6, getOrientation(parsers, new ByteArrayInputStream(head), pool));
        assertEquals(ImageType.PNG, getImageTypeFromBuffer(parsers, ByteBuffer.wrap(head)));
        // One entry per call (type, orientation, buffer), each starting at byte 9.
        assertEquals(List.of(9, 9, 9), none.seen);
        assertEquals(List.of(9, 9, 9), png.seen);
        // late is never asked, because png gave a known answer first.
        assertTrue(late.seen.isEmpty());

        ArrayList<HeaderParser> unknown = new ArrayList<>(List.of(none));
        // When every parser answers unknown, the results fall back to UNKNOWN and -1; null input
        // gives the same results.
        assertEquals(ImageType.UNKNOWN, getImageType(unknown, new ByteArrayInputStream(head), pool));
        assertEquals(-1, getOrientation(unknown, new ByteArrayInputStream(head), pool));
        assertEquals(ImageType.UNKNOWN, getImageType(parsers, null, pool));
        assertEquals(-1, getOrientation(parsers, null, pool));
        assertEquals(ImageType.UNKNOWN, getImageTypeFromBuffer(parsers, null));
    }
}

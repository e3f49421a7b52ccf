/*
 * Runs the static helpers of CompressionDecoder under Robolectric with native graphics, so Bitmap
 * encoding and decoding use real codecs. A generated JPEG in a temporary folder feeds the
 * compression calls, and their output files are re-read only for their bounds and MIME type. The
 * second test covers the smaller formatting, logging, proxy, index, interleaving,
 * coroutine-context and view-walking helpers, and the last one shows where loading the WebView
 * provider factory stops.
 */
package app.imaging;

import static app.imaging.CompressionDecoder.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.inputmethod.*;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.io.*;
import java.lang.reflect.InvocationHandler;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Level;
import kotlin.coroutines.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import tasks.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressionCallsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A noisy 300x200 JPEG, a few tens of KB. */
    private File photo() throws IOException {
        // Seeding with 1 makes the pixels the same on every run, so file sizes and the target-size
        // check are repeatable; opaque random noise compresses poorly, which keeps the JPEG large.
        Random r = new Random(1);
        int[] px = new int[300 * 200];
        for (int i = 0; i < px.length; i++) px[i] = 0xff000000 | r.nextInt(0x1000000);
        File f = tmp.newFile("photo.jpg");
        try (OutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, 300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    private static BitmapFactory.Options bounds(File f) {
        // Every output file is expected to be named "compressed_" plus the input's name;
        // inJustDecodeBounds fills in only the size and MIME type, without allocating pixels.
        assertEquals("compressed_photo.jpg", f.getName());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        return o;
    }

    @Test
    public void compressesByFormatAndSize() throws IOException {
        File in = photo();
        // Format matching ignores case ("WEBP"), an unknown name such as "tiff" falls back to
        // JPEG, and a null format yields null.
        String[][] cases = {{"png", "image/png"}, {"WEBP", "image/webp"}, {"jpg", "image/jpeg"}, {"tiff", "image/jpeg"}};
        for (String[] c : cases) assertEquals(c[1], bounds(compressImage(in, 10_000_000, c[0])).outMimeType);
        assertNull(compressImage(in, 10_000_000, null));

        // A quarter of the input's size makes the helper cut quality well below the source's 95,
        // and the result must stay in the input's folder.
        long target = in.length() / 4;
        File small = compressToTargetSize(in, target, "JPEG");
        assertTrue(small.length() + " > " + target, small.length() <= target);
        assertEquals(in.getParentFile(), small.getParentFile());
        // An empty file cannot be decoded, so the call returns null instead of a file.
        assertNull(compressToTargetSize(tmp.newFile("empty.jpg"), target, "JPEG"));

        BitmapFactory.Options o = bounds(scaleAndCompress(in, 10_000_000, 120, 80, "PNG"));
        assertEquals(List.of(120, 80, "image/png"), List.of(o.outWidth, o.outHeight, o.outMimeType));
        // At 300 dpi, 5 cm is 5 / 2.54 = 1.9685 in, times 300 = 590.55, which gives 591 px; 2.54
        // cm is exactly 1 in, which gives 300 px. An unknown unit returns null.
        o = bounds(resizeImageByUnit(in, 10_000_000, 5f, 2.54f, "cm", "PNG", 300));
        assertEquals(List.of(591, 300), List.of(o.outWidth, o.outHeight));
        assertNull(resizeImageByUnit(in, 10_000_000, 5f, 5f, "furlong", "PNG", 300));
        assertEquals(1f, convertToInches("mm", 25.4f), 1e-6);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[] {1, 2, 3});
        // The bytes are written unchanged to compressed_photo.jpg beside the input.
        File written = writeCompressedFile(in, bytes);
        assertEquals(new File(in.getParentFile(), "compressed_photo.jpg"), written);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(written.toPath()));
    }

    @Test
    public void smallCalls() throws Exception {
        // Values are rounded to the nearest whole number in the unit that fits: -1,500,000 ns is
        // -1.5 ms and shows " -2 ms". 999,499 ns stays "999 µs", but 999,500 ns rounds to 1000 µs
        // and so moves up to "  1 ms". Numbers are right-aligned to three characters and units
        // padded to two.
        long[] ns = {-2_000_000_000L, -1_500_000L, -1500, 999_499, 999_500, 2_500_000_000L};
        String[] shown = {" -2 s ", " -2 ms", " -2 \u00B5s", "999 \u00B5s", "  1 ms", "  3 s "};
        for (int i = 0; i < ns.length; i++) assertEquals(shown[i], formatDuration(ns[i]));

        List<String> logged = new ArrayList<>();
        // The level is lowered so the record reaches the filter; the filter records each message
        // and returns false, so nothing is published to handlers.
        TaskScheduler.logger.setLevel(Level.FINE);
        TaskScheduler.logger.setFilter(r -> logged.add(r.getMessage()) && false);
        logFormattedMessage(new ScheduledTask("resize"), new WorkQueue("Q1"), "starting");
        // Clearing the filter restores normal publishing for later tests, though the level stays
        // at FINE.
        TaskScheduler.logger.setFilter(null);
        // The expected line is the queue name, then the message padded to a fixed width, then ": "
        // and the task name.
        assertEquals(List.of("Q1 starting              : resize"), logged);

        StringBuilder sb = new StringBuilder();
        // A formatter is applied when one is given; otherwise null is written as "null" and a char
        // or long is appended as it stands.
        appendValue(sb, 5, o -> "<" + o + ">");
        appendValue(sb, null, null);
        appendValue(sb, 'c', null);
        appendValue(sb, 7L, null);
        assertEquals("<5>nullc7", sb.toString());

        // A null handler gives no proxy at all; otherwise every call on the proxy returns the
        // handler's answer.
        assertNull(createProxy(Comparable.class, null));
        InvocationHandler answer = (proxy, m, args) -> 42;
        assertEquals(42, ((Comparable) createProxy(Comparable.class, answer)).compareTo("x"));

        // A toIndex equal to size is accepted; only a greater one throws, with the message checked
        // below.
        checkToIndex(3, 3);
        assertEquals("toIndex (4) is greater than size (3).",
                assertThrows(IndexOutOfBoundsException.class, () -> checkToIndex(4, 3)).getMessage());
        // Characters alternate starting with the first string, which may be one longer than the
        // second but not shorter.
        assertEquals("abcde", interleave("ace", "bd"));
        assertThrows(IllegalArgumentException.class, () -> interleave("a", "bc"));

        // Two distinct anonymous keys let one test match the element's own key and the other test
        // a key it lacks.
        CoroutineContext.Key<?> key = new CoroutineContext.Key<CoroutineContext.Element>() {}, other = new CoroutineContext.Key<CoroutineContext.Element>() {};
        CoroutineContext.Element el = new AbstractCoroutineContextElement(key) {};
        assertSame(el, findElementByKey(el, key));
        assertNull(findElementByKey(el, other));
        // Removing the only element's own key leaves EmptyCoroutineContext, while removing an
        // absent key returns the element unchanged.
        assertSame(EmptyCoroutineContext.INSTANCE, minusKey(el, key));
        assertSame(el, minusKey(el, other));

        assertTrue(getEmojiConsistency().isEmpty()); // SDK 35 lists no emoji sets

        TextView text = new TextView(RuntimeEnvironment.getApplication());
        // Adding the TextView to a FrameLayout gives the walk one parent to climb through before
        // it ends.
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(text);
        // Returns once it has climbed past the root.
        walkParentViews(new EditorInfo(), new BaseInputConnection(text, false), text);
    }

    @Test
    public void webViewProviderFactoryStopsAtTheMissingProvider() {
        // Robolectric's WebView factory gives no provider class loader (null), so the run stops at the
        // loader's null check, before looking up the Chromium support-library glue.
        NullPointerException e = assertThrows(NullPointerException.class, CompressionDecoder::loadWebViewProviderFactory);
        // The message starts with the name of the call whose null result was dereferenced.
        assertTrue(e.getMessage(), e.getMessage().startsWith("getWebViewClassLoader"));
    }
}

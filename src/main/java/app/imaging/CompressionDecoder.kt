/*
 * Combines an abstract kotlinx.serialization decoder base with a companion of static helpers for
 * image compression, image-header probing, serializer lookup, WebView reflection,
 * coroutine-context elements and text formatting. On the decoding side, every *Element call drops
 * its descriptor and index and forwards to the matching plain decode call, so values are read
 * purely in the order the deserializer asks for them. On the image side, resizeImageByUnit turns
 * physical units into pixels and hands off to scaleAndCompress, which, like compressToTargetSize,
 * binary-searches the quality setting and stores the chosen bytes through writeCompressedFile. The
 * header helpers share one pattern: mark or rewind the input, let each parser try in list order,
 * and return the first definite answer.
 */
package app.imaging

import android.app.UiModeManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.J
import app.compress.ImageCompressTask
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import futures.FutureListener
import futures.FutureState
import futures.FutureWaiter
import glidestream.MarkableBufferedStream
import imageheaders.HeaderParser
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapEntrySerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.TripleSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer
import kotlinx.serialization.serializerOrNull
import pools.BytePool
import tasks.ScheduledTask
import tasks.TaskScheduler
import tasks.WorkQueue

/**
 * Decoding here is positional: beginStructure and decodeInline hand back this same object, so
 * nested structures read from one shared stream of values. decodeElementIndex is not overridden,
 * so each concrete subclass must provide it alongside the four abstract primitive readers.
 */
abstract class CompressionDecoder : Decoder, CompositeDecoder {

    /**
     * Empty default hook; subclasses override it only when they need to react to the window.
     */
    open fun onWindowAttached(window: Window) {
    }

    abstract fun applyWindowTransition(first: J, second: J, window: Window, view: View, firstFlag: Boolean, secondFlag: Boolean)

    /**
     * Returning this instead of a fresh decoder means nested objects share the parent's position;
     * endStructure is a no-op to match, so there is no per-structure state to close.
     */
    public override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder {
        return this
    }

    public override fun endStructure(descriptor: SerialDescriptor) {
    }

    public override fun decodeInline(descriptor: SerialDescriptor): Decoder {
        return this
    }

    /**
     * Passes this decoder straight to the deserializer, so a nested value is read by the same
     * primitive readers as its parent.
     */
    public override fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>): T {
        return deserializer.deserialize(this)
    }

    /**
     * Always reporting true tells the serialization runtime that a value follows, so nullable
     * values are always decoded as present unless a subclass overrides this.
     */
    @OptIn(ExperimentalSerializationApi::class)
    public override fun decodeNotNullMark(): Boolean {
        return true
    }

    /**
     * The descriptor, index and previous value o are ignored; the element is decoded afresh from
     * the current position.
     */
    public override fun <T> decodeSerializableElement(descriptor: SerialDescriptor, i: Int, deserializer: DeserializationStrategy<T>, o: T?): T {
        return decodeSerializableValue(deserializer)
    }

    @OptIn(ExperimentalSerializationApi::class)
    public override fun <T : Any> decodeNullableSerializableElement(descriptor: SerialDescriptor, i: Int, deserializer: DeserializationStrategy<T?>, o: T?): T? {
        // Returns null only when the descriptor is non-nullable and decodeNotNullMark reports
        // false, which this class's own decodeNotNullMark never does, so with the defaults every
        // call decodes a value.
        if (!deserializer.descriptor.isNullable && !decodeNotNullMark()) {
            return null
        }
        return decodeSerializableValue(deserializer)
    }

    /**
     * Looks up the element's own descriptor for decodeInline; since decodeInline returns this, the
     * result is still this decoder.
     */
    public override fun decodeInlineElement(descriptor: SerialDescriptor, i: Int): Decoder {
        return decodeInline(descriptor.getElementDescriptor(i))
    }

    /**
     * Like the other primitive *Element methods below, the descriptor and index i are dropped, so
     * values must arrive in exactly the order the deserializer requests them.
     */
    public override fun decodeBooleanElement(descriptor: SerialDescriptor, i: Int): Boolean {
        return decodeBoolean()
    }

    public override fun decodeByteElement(descriptor: SerialDescriptor, i: Int): Byte {
        return decodeByte()
    }

    public override fun decodeCharElement(descriptor: SerialDescriptor, i: Int): Char {
        return decodeChar()
    }

    public override fun decodeStringElement(descriptor: SerialDescriptor, i: Int): String {
        return decodeString()
    }

    public override fun decodeIntElement(descriptor: SerialDescriptor, i: Int): Int {
        return decodeInt()
    }

    public override fun decodeShortElement(descriptor: SerialDescriptor, i: Int): Short {
        return decodeShort()
    }

    public override fun decodeLongElement(descriptor: SerialDescriptor, i: Int): Long {
        return decodeLong()
    }

    public override fun decodeFloatElement(descriptor: SerialDescriptor, i: Int): Float {
        return decodeFloat()
    }

    public override fun decodeDoubleElement(descriptor: SerialDescriptor, i: Int): Double {
        return decodeDouble()
    }

    /**
     * Enums, chars, booleans, strings, floats and doubles all end in throwUntypedError, so a
     * serializer that touches any of them fails with SerializationException unless a subclass
     * overrides that reader.
     */
    public override fun decodeEnum(enumDescriptor: SerialDescriptor): Int {
        throwUntypedError()
    }

    public override fun decodeChar(): Char {
        throwUntypedError()
    }

    public override fun decodeBoolean(): Boolean {
        throwUntypedError()
    }

    /**
     * One of the four readers every subclass must implement; Long, Byte and Short below follow the
     * same contract.
     */
    abstract override fun decodeInt(): Int

    abstract override fun decodeLong(): Long

    public override fun decodeString(): String {
        throwUntypedError()
    }

    abstract override fun decodeByte(): Byte

    abstract override fun decodeShort(): Short

    public override fun decodeFloat(): Float {
        throwUntypedError()
    }

    public override fun decodeDouble(): Double {
        throwUntypedError()
    }

    /**
     * Returning Nothing lets each untyped reader compile without a return value; the message names
     * the runtime subclass via javaClass.kotlin, and overriding this changes the failure for every
     * untyped reader at once.
     */
    open fun throwUntypedError(): Nothing {
        throw SerializationException("${javaClass.kotlin} can't retrieve untyped values")
    }

    /**
     * Abstract with no default behaviour, so every concrete subclass must implement this and the
     * four methods after it.
     */
    abstract fun fieldsMatch(future: FutureState, expected: FutureListener?, update: FutureListener?): Boolean

    abstract fun shouldUpdateValue(future: FutureState, expected: Any?, update: Any?): Boolean

    abstract fun shouldUpdateRef(future: FutureState, expected: FutureWaiter?, update: FutureWaiter?): Boolean

    abstract fun setRootNode(waiter: FutureWaiter?, next: FutureWaiter?)

    abstract fun setOwnerThread(waiter: FutureWaiter?, thread: Thread?)

    companion object {
        @JvmField
        var webViewFactoryField: Field? = null
        @JvmField
        var fieldResolved: Boolean = false
        @JvmField
        var providerClass: Class<*>? = null
        @JvmField
        var emojiMethodResolved: Boolean = false
        @JvmField
        var emojiConsistencyField: Field? = null
        @JvmField
        var factoryFieldResolved: Boolean = false
        @JvmField
        var sdkVersionField: Field? = null
        @JvmField
        var webViewFactoryResolved: Boolean = false
        @JvmField
        var uiModeManager: UiModeManager? = null

        @JvmStatic
        fun logFormattedMessage(task: ScheduledTask, queue: WorkQueue, message: String) {
            // %-22s left-aligns the message in a 22-character column, so "queued" gains 16
            // trailing spaces and task names line up across log lines; a message longer than 22
            // characters is printed whole and pushes the task name right.
            TaskScheduler.logger.fine(queue.name + " " + String.format("%-22s", message) + ": " + task.name)
        }

        // Appends one element the way a join would: a transform wins and its result must be a
        // CharSequence or null, else the cast throws ClassCastException; null and CharSequence go
        // in as-is (null becomes the text "null"), a Char goes in as one character, and anything
        // else goes through toString.
        @JvmStatic
        @Throws(IOException::class)
        fun appendValue(builder: StringBuilder, o: Any?, transform: ((Any?) -> Any?)?) {
            if (transform != null) {
                builder.append(transform.invoke(o) as CharSequence?)
            } else if (o == null || o is CharSequence) {
                builder.append(o as CharSequence?)
            } else if (o is Char) {
                builder.append(o)
            } else {
                builder.append(o.toString())
            }
        }

        // Returns null for a null handler; otherwise it builds a dynamic proxy implementing only
        // type, loaded through this class's class loader, and type.cast checks the result.
        // Proxy.newProxyInstance needs type to be an interface visible to that loader, else it
        // throws IllegalArgumentException.
        @JvmStatic
        fun createProxy(type: Class<*>, handler: InvocationHandler?): Any? {
            if (handler == null) {
                return null
            }
            return type.cast(Proxy.newProxyInstance(CompressionDecoder::class.java.getClassLoader(), arrayOf<Class<*>?>(type), handler))
        }

        // Converts a target size given in unit to pixels and delegates to scaleAndCompress; every
        // exception, including an unsupported unit, is logged and turned into null. Example: 2
        // inches at 300 dpi becomes 600 px, and 5 cm at 300 dpi becomes 5 / 2.54 × 300 ≈ 590.55,
        // which Math.round makes 591 px.
        @JvmStatic
        fun resizeImageByUnit(inputImage: File, maxBytes: Long, width: Float, height: Float, unit: String, format: String, dpi: Int): File? {
            return try {
                val widthInPixels: Int
                val heightInPixels: Int
                // Units are matched after lowercase(), so "PX" or "CM" also work; px values are
                // only rounded, and dpi plays no part for them.
                when (unit.lowercase()) {
                    "px" -> {
                        widthInPixels = Math.round(width)
                        heightInPixels = Math.round(height)
                    }

                    "inch", "inches", "cm", "mm" -> {
                        val widthInInches = convertToInches(unit, width)
                        val heightInInches = convertToInches(unit, height)
                        widthInPixels = Math.round(widthInInches * dpi)
                        heightInPixels = Math.round(heightInInches * dpi)
                    }

                    else -> throw IllegalArgumentException("Unsupported unit: $unit")
                }

                Log.d("ImageCompressor", "Resizing to px: ${widthInPixels}×${heightInPixels} @ ${dpi}dpi")
                scaleAndCompress(
                    inputImage,
                    maxBytes,
                    widthInPixels,
                    heightInPixels,
                    format
                )
            } catch (e: Exception) {
                Log.e("ImageCompressor", "Error resizing based on units", e)
                null
            }
        }

        // Accepts the same physical units as resizeImageByUnit, case-insensitively; 1 inch = 2.54
        // cm = 25.4 mm, so 50.8 mm gives 2.0. Anything else, including "px", throws
        // IllegalArgumentException.
        @JvmStatic
        fun convertToInches(unit: String, value: Float): Float {
            return when (unit.lowercase()) {
                "inch", "inches" -> value
                "cm" -> value / 2.54f
                "mm" -> value / 25.4f
                else -> throw IllegalArgumentException("Unsupported unit: $unit")
            }
        }

        // Only the upper bound is checked: toIndex equal to size passes because it is an exclusive
        // end, and negative values are not rejected here.
        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        // Runs ImageCompressTask on a newly created pool and blocks on future.get() until it
        // finishes. A null formatName fails at !!, and that failure, like any task failure wrapped
        // by get, is logged and returned as null. Unrecognised format names fall back to JPEG.
        @JvmStatic
        fun compressImage(inputImage: File, maxBytes: Long, formatName: String?): File? {
            return try {
                val format = when (formatName!!.uppercase(Locale.getDefault())) {
                    "JPEG", "JPG" -> Bitmap.CompressFormat.JPEG
                    "PNG" -> Bitmap.CompressFormat.PNG
                    "WEBP" -> Bitmap.CompressFormat.WEBP
                    else -> Bitmap.CompressFormat.JPEG // Default format
                }

                val executorService: ExecutorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
                val future = executorService.submit(ImageCompressTask(inputImage, maxBytes, format))

                // The finally shuts the pool down whether get() returns or throws, so no new work
                // is accepted once this call is done.
                val compressedFile = try { future.get() as File? } finally { executorService.shutdown() }

                compressedFile

            } catch (e: Exception) {
                Log.e("ImageCompressor", "Error compressing image", e)
                null
            }
        }

        // Binary-searches the quality setting between 1 and 100 for the highest one whose output
        // stays at or below maxBytes, then writes that output and returns the file. Only
        // IOException is caught, and a file that BitmapFactory cannot decode returns null.
        @JvmStatic
        fun compressToTargetSize(inputImage: File, maxBytes: Long, format: String): File? {
            return try {
                val compressFormat = when (format.uppercase(Locale.getDefault())) {
                    "JPEG", "JPG" -> Bitmap.CompressFormat.JPEG
                    "PNG" -> Bitmap.CompressFormat.PNG
                    "WEBP" -> Bitmap.CompressFormat.WEBP
                    else -> Bitmap.CompressFormat.JPEG
                }

                val bmp = BitmapFactory.decodeFile(inputImage.absolutePath) ?: return null
                var minQuality = 1
                var maxQuality = 100
                var quality = maxQuality

                // minQuality only ever moves to a setting whose output fit and maxQuality only to
                // one that was too big, so the gap halves each round. From 1..100 this takes about
                // seven encodes, for example 50 fits → 75 too big → 62 fits → 68 … until the
                // bounds are adjacent.
                while (maxQuality - minQuality > 1) {
                    quality = (minQuality + maxQuality) / 2
                    val outputStream = ByteArrayOutputStream()
                    bmp.compress(compressFormat, quality, outputStream)

                    val imageSize = outputStream.toByteArray().size.toLong()

                    // An exact byte match ends the search early and writes that output without a
                    // final re-encode.
                    if (imageSize == maxBytes) {
                        return writeCompressedFile(inputImage, outputStream)
                    } else if (imageSize < maxBytes) {
                        minQuality = quality
                    } else {
                        maxQuality = quality
                    }
                }

                // The final pass re-encodes at minQuality. If no tried setting fit, minQuality is
                // still 1 and the written file can exceed maxBytes. If every setting fit, it is
                // 99, because 100 itself is never tried.
                val outputStream = ByteArrayOutputStream()
                bmp.compress(compressFormat, minQuality, outputStream)
                writeCompressedFile(inputImage, outputStream)

            } catch (e: IOException) {
                Log.e("ImageCompressor", "Error compressing image to MB", e)
                null
            }
        }

        // Stretches the decoded image to exactly width × height, without keeping the aspect ratio,
        // then runs the same quality search as compressToTargetSize on the scaled copy. Decode
        // failures and OutOfMemoryError during scaling or compression return null. Other
        // exceptions, such as a zero width rejected by createScaledBitmap, are logged by the last
        // catch and also return null.
        @JvmStatic
        fun scaleAndCompress(inputImage: File, maxBytes: Long, width: Int, height: Int, format: String): File? {
            return try {
                val bitmap = BitmapFactory.decodeFile(inputImage.absolutePath)
                if (bitmap == null) {
                    Log.e("ImageCompressor", "Failed to decode image. The file might be corrupted or unsupported.")
                    return null
                }

                // Scale the bitmap to the desired resolution
                val scaledBitmap = try {
                    // OutOfMemoryError is an Error, not an Exception, so the outer catches would
                    // not see it; this inner catch is what turns it into null. filter = true
                    // requests filtered scaling.
                    Bitmap.createScaledBitmap(bitmap, width, height, true)
                } catch (e: OutOfMemoryError) {
                    Log.e("ImageCompressor", "Out of memory while scaling the image. Consider reducing dimensions.", e)
                    return null
                }

                // Select the compression format
                val compressFormat = when (format.uppercase(Locale.getDefault())) {
                    "JPEG", "JPG" -> Bitmap.CompressFormat.JPEG
                    "PNG" -> Bitmap.CompressFormat.PNG
                    "WEBP" -> Bitmap.CompressFormat.WEBP
                    else -> Bitmap.CompressFormat.JPEG // Default to JPEG if format is invalid
                }

                // Start binary search to reach target size
                var minQuality = 1
                var maxQuality = 100
                var quality = maxQuality

                // Same bounds rule as compressToTargetSize. For PNG, Bitmap.compress ignores the
                // quality, so every trial has the same size and one bound simply walks until the
                // two meet.
                while (maxQuality - minQuality > 1) {
                    quality = (minQuality + maxQuality) / 2
                    val outputStream = ByteArrayOutputStream()

                    // Handle OOM when compressing
                    try {
                        scaledBitmap.compress(compressFormat, quality, outputStream)
                    } catch (e: OutOfMemoryError) {
                        Log.e("ImageCompressor", "Out of memory during compression. Aborting.", e)
                        return null
                    }

                    val imageSize = outputStream.toByteArray().size.toLong()

                    if (imageSize == maxBytes) {
                        return writeCompressedFile(inputImage, outputStream)
                    } else if (imageSize < maxBytes) {
                        minQuality = quality
                    } else {
                        maxQuality = quality
                    }
                }

                // Final compression with the lower bound of the search
                val outputStream = ByteArrayOutputStream()
                try {
                    // As in compressToTargetSize, the last encode uses minQuality, so the result
                    // may still exceed maxBytes when even quality 1 was too large.
                    scaledBitmap.compress(compressFormat, minQuality, outputStream)
                } catch (e: OutOfMemoryError) {
                    Log.e("ImageCompressor", "Out of memory during final compression. Aborting.", e)
                    return null
                }

                // The output always goes next to the input and overwrites any earlier compressed_
                // file with the same name.
                writeCompressedFile(inputImage, outputStream)

            } catch (e: IOException) {
                Log.e("ImageCompressor", "Error compressing image with resolution", e)
                null
            } catch (e: Exception) {
                Log.e("ImageCompressor", "Unexpected error during image compression", e)
                null
            }
        }

        // Finds the class loader of the WebView implementation and asks its
        // SupportLibReflectionUtil for a provider factory, returned as a plain InvocationHandler.
        // On API 28 and up the loader comes from WebViewLoaderHelper. Below that, the hidden
        // static WebView.getFactory is called reflectively and its result's class supplies the
        // loader, with any reflection failure there rethrown as RuntimeException.
        @JvmStatic
        @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
        fun loadWebViewProviderFactory(): InvocationHandler {
            val loader: ClassLoader
            if (Build.VERSION.SDK_INT >= 28) {
                loader = WebViewLoaderHelper.getWebViewClassLoader()
            } else {
                try {
                    val getFactory: Method = WebView::class.java.getDeclaredMethod("getFactory")
                    getFactory.isAccessible = true
                    loader = getFactory.invoke(null as Any?).javaClass.classLoader
                } catch (e: NoSuchMethodException) {
                    throw RuntimeException(e)
                } catch (e: InvocationTargetException) {
                    throw RuntimeException(e)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(e)
                }
            }
            // forName with initialize = false defers static initialisation until the invoke below.
            // The no-argument static factory method is invoked with a null receiver, and a result
            // that is not an InvocationHandler fails the cast.
            return Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, loader).getDeclaredMethod("createWebViewProviderFactory", *arrayOfNulls(0)).invoke(
                null as Any?, *arrayOfNulls<Any>(0)
            ) as InvocationHandler
        }

        // Writes all buffered bytes to "compressed_" plus the input's name, in the input's
        // directory, replacing any existing file; use closes the stream even when write throws,
        // and the IOException reaches the caller.
        @JvmStatic
        @Throws(IOException::class)
        fun writeCompressedFile(inputImage: File, outputStream: ByteArrayOutputStream): File {
            // If inputImage has no parent, the null parent makes the output path relative to the
            // working directory.
            val outputFile = File(inputImage.parent, "compressed_" + inputImage.name)
            FileOutputStream(outputFile).use { fos ->
                fos.write(outputStream.toByteArray())
            }
            return outputFile
        }

        // Rounds nanos half away from zero into µs, ms or s, and right-aligns the text in six
        // characters. For instance, 1_499 gives "  1 µs", 999_499 gives "999 µs", 999_500 switches
        // to "  1 ms", and -1_500 gives (-1500 - 500) / 1000, shown as " -2 µs". The seconds text
        // ends in a space so "s " is as wide as "ms" and "µs".
        @JvmStatic
        fun formatDuration(nanos: Long): String {
            val s = when {
                nanos <= -999500000 -> "${(nanos - 500000000) / 1000000000} s "
                nanos <= -999500 -> "${(nanos - 500000) / 1000000} ms"
                nanos <= 0 -> "${(nanos - 500) / 1000} \u00B5s"
                nanos < 999500 -> "${(nanos + 500) / 1000} \u00B5s"
                nanos < 999500000 -> "${(nanos + 500000) / 1000000} ms"
                else -> "${(nanos + 500000000) / 1000000000} s "
            }
            return String.format("%6s", s)
        }

        // Behaves like a one-entry context: the element answers itself for its own key and null
        // for any other.
        @JvmStatic
        fun findElementByKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
            return if (element.key == key) element else null
        }

        // Removing its own key leaves EmptyCoroutineContext; any other key leaves the element
        // unchanged.
        @JvmStatic
        fun minusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
            return if (element.key == key) EmptyCoroutineContext else element
        }

        @JvmStatic
        fun walkParentViews(info: EditorInfo, connection: InputConnection?, it: TextView) {
            if (connection != null && info.hintText == null) {
                var mView: ViewParent?  = it.parent
                while (mView is View) {
                    mView = mView.parent
                }
            }
        }

        // Asks each parser in list order for an orientation and returns the first value other than
        // -1; a null stream, or no parser succeeding, gives -1.
        @JvmStatic
        @Throws(IOException::class)
        fun getOrientation(parsers: ArrayList<HeaderParser>, `is`: InputStream?, arrayPool: BytePool): Int {
            if (`is` == null) {
                return -1
            }
            var `is`: InputStream = `is`
            // Streams without mark support are wrapped in MarkableBufferedStream, which draws
            // buffers from arrayPool, so that reset() works below.
            if (!`is`.markSupported()) {
                `is` = MarkableBufferedStream(`is`, arrayPool)
            }
            // Under the InputStream mark contract, reset() is only guaranteed while a parser has
            // consumed no more than this 5 MiB read limit.
            `is`.mark(5 * 1024 * 1024)
            for (parser in parsers) {
                var orientation: Int
                orientation =
                    try {
                        parser.readOrientation(`is`, arrayPool)
                    } finally {
                        // Rewinding in finally puts each next parser at the same starting byte,
                        // even after one throws; that IOException then propagates to the caller.
                        `is`.reset()
                    }
                if (orientation != -1) {
                    return orientation
                }
            }
            return -1
        }

        // Same probing order and rewind rule as getOrientation, with ImageType.UNKNOWN as the miss
        // value; the first parser giving any other type wins.
        @JvmStatic
        @Throws(IOException::class)
        fun getImageType(parsers: ArrayList<HeaderParser>, `is`: InputStream?, arrayPool: BytePool): ImageType {
            if (`is` == null) {
                return ImageType.UNKNOWN
            }
            var `is`: InputStream = `is`
            if (!`is`.markSupported()) {
                `is` = MarkableBufferedStream(`is`, arrayPool)
            }
            `is`.mark(5 * 1024 * 1024)
            for (parser in parsers) {
                var type: ImageType
                type =
                    try {
                        parser.readTypeFromStream(`is`)
                    } finally {
                        `is`.reset()
                    }
                // !== compares identity, which for enum constants is the same as equality.
                if (type !== ImageType.UNKNOWN) {
                    return type
                }
            }
            return ImageType.UNKNOWN
        }

        // Works on a buffer instead of a stream: parsers are tried in order and the first
        // non-UNKNOWN type wins. position(0) after each parser rewinds the buffer for the next
        // one, so once any parser has run, the buffer is left at position 0.
        @JvmStatic
        @Throws(IOException::class)
        fun getImageTypeFromBuffer(parsers: ArrayList<HeaderParser>, buffer: ByteBuffer?): ImageType {
            if (buffer == null) return ImageType.UNKNOWN
            for (parser in parsers) {
                var type: ImageType
                type =
                    try {
                        parser.readTypeFromBuffer(buffer)
                    } finally {
                        buffer.position(0)
                    }

                if (type !== ImageType.UNKNOWN) {
                    return type
                }
            }

            return ImageType.UNKNOWN
        }

        // Reads the platform emoji consistency set reflectively. A missing class or method, a null
        // or non-Set result, or any other Throwable yields an empty set.
        @JvmStatic
        fun getEmojiConsistency(): Set<*> {
            return try {
                val clazz = Class.forName("android.text.EmojiConsistency")
                val method = clazz.getMethod("getEmojiConsistencySet")
                val set = method.invoke(null)
                if (set != null && set is Set<*>) {
                    // Only a set made entirely of int arrays is accepted
                    for (o in set) {
                        if (o !is IntArray) {
                            return emptySet<Any>()
                        }
                    }
                    set
                } else {
                    emptySet<Any>()
                }
            } catch (ignored: Throwable) {
                emptySet<Any>()
            }
        }

        // Alternates characters, starting with str1, which must be equal in length to str2 or
        // exactly one longer. For example, "ace" and "bd" give "abcde", while "ab" and "abc" throw
        // IllegalArgumentException.
        @JvmStatic
        fun interleave(str1: String, str2: String): String {
            if (str1.length - str2.length !in 0..1) {
                throw IllegalArgumentException("Invalid input received")
            }
            // The capacity is the exact result length, so the builder never has to grow.
            return buildString(str1.length + str2.length) {
                for (i in str1.indices) {
                    append(str1[i])
                    if (str2.length > i) {
                        append(str2[i])
                    }
                }
            }
        }

        // Maps a class plus already-built type-argument serializers to a serializer. Known
        // collection, map, entry, pair, triple and array classes get the matching builtin;
        // everything else goes through an empty SerializersModule lookup. argSerializers must hold
        // as many entries as the chosen builtin reads (one, two or three), and for arrays types[0]
        // must name a KClass, or the indexing or the cast throws.
        @JvmStatic
        fun createSerializer(`class`: KClass<*>, types: List<KType>, argSerializers: ArrayList<KSerializer<Any?>>): KSerializer<*>? {
            // On the JVM, List and MutableList share one Java interface, as do Set/MutableSet and
            // Map/MutableMap, so each pair yields the same KClass and either name matches.
            val serializer: KSerializer<*>? = when {
                // Handle collection types (List, Set, Collection, Map)
                `class` == Collection::class.java.kotlin || `class` == List::class.java.kotlin
                        || `class` == MutableList::class.java.kotlin || `class` == ArrayList::class.java.kotlin ->
                    ListSerializer(argSerializers[0])

                // HashSet and HashMap skip the builtins and go straight to the module lookup;
                // unlike the fallback below, a SerializationException here is not caught.
                `class` == HashSet::class.java.kotlin ->
                    EmptySerializersModule().serializer(`class`, argSerializers, false)

                `class` == Set::class.java.kotlin || `class` == MutableSet::class.java.kotlin
                        || `class` == LinkedHashSet::class.java.kotlin ->
                    SetSerializer(argSerializers[0])

                `class` == HashMap::class.java.kotlin ->
                    EmptySerializersModule().serializer(`class`, argSerializers, false)

                `class` == Map::class.java.kotlin || `class` == MutableMap::class.java.kotlin
                        || `class` == LinkedHashMap::class.java.kotlin ->
                    MapSerializer(argSerializers[0], argSerializers[1])

                `class` == Map.Entry::class.java.kotlin ->
                    MapEntrySerializer(argSerializers[0], argSerializers[1])

                `class` == Pair::class.java.kotlin ->
                    PairSerializer(argSerializers[0], argSerializers[1])

                `class` == Triple::class.java.kotlin ->
                    TripleSerializer(argSerializers[0], argSerializers[1], argSerializers[2])

                // Handle arrays
                `class`.java.isArray -> ArraySerializer(
                    types[0].classifier as KClass<Any>, argSerializers[0]
                )

                else -> null
            }

            // Otherwise build the serializer from the type arguments
            if (serializer == null) {
                // isNullable = false builds the serializer for the non-null form of the class.
                return try {
                    EmptySerializersModule().serializer(
                        `class`,
                        argSerializers, false
                    )
                } catch (e: SerializationException) {
                    // Only "not found" carries no cause: that one answers null
                    if (e.cause != null) throw e
                    null
                }
            }
            return serializer
        }

        // Wraps type as an invariant projection, the same as KTypeProjection.invariant(type).
        @JvmStatic
        fun createInvariantSerializer(type: KType): KTypeProjection {
            return KTypeProjection(KVariance.INVARIANT, type)
        }

        // The lookup goes through module, so serializers registered there are found as well as
        // builtin and generated ones.
        @JvmStatic
        fun serializerForType(module: SerializersModule, type: KType): KSerializer<*> {
            // A type with no serializer ends in the not-found SerializationException, so this
            // never returns null.
            return module.serializer(type)
        }

        // Builds serializers for typeArguments in the same order. With shouldUseNullable true, a
        // missing serializer throws from serializerForType; with false, the first argument lacking
        // one makes the whole call return null. An empty list gives an empty ArrayList in both
        // modes.
        @JvmStatic
        fun typeSerializers(module: SerializersModule, typeArguments: List<KType>, shouldUseNullable: Boolean): ArrayList<KSerializer<*>>? {
            val destination = ArrayList<KSerializer<*>>(typeArguments.size)
            if (shouldUseNullable) {
                for (type in typeArguments) {
                    destination.add(serializerForType(module, type))
                }
            } else {
                for (type in typeArguments) {
                    // The elvis return leaves the function at once and drops any serializers
                    // already collected.
                    destination.add(module.serializerOrNull(type) ?: return null)
                }
            }
            return destination
        }
    }

}

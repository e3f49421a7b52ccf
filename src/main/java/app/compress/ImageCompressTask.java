/*
 * Compresses an image file to at most maxBytes and writes the result as compressed_<name> beside
 * the source, returning that file. It first decodes only the bounds, then doubles the sample size
 * until the estimated decoded size fits a quarter of the heap, and decodes in RGB_565. Encoding
 * repeats at falling quality, then at smaller scale. If 20 encodes fail, the limit drops by 1000
 * bytes and one more pass runs before giving up.
 */
package app.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class ImageCompressTask implements Callable {
    public final File source;
    /**
     * Not final because the second pass lowers it, and the lower value stays on this instance.
     */
    public long maxBytes;
    public final Bitmap.CompressFormat format;

    public ImageCompressTask(File source, long maxBytes, Bitmap.CompressFormat format) {
        this.source = source;
        this.maxBytes = maxBytes;
        this.format = format;
    }

    @Override
    public File call() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);

        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;

        // Memory usage threshold: a quarter of the maximum heap size
        long maxMemory = (long) (Runtime.getRuntime().maxMemory() / 4);
        long estimatedMemory;

        // Estimate 4 bytes per pixel for PNG, 2 bytes per pixel for other formats
        int bytesPerPixel = (format == Bitmap.CompressFormat.PNG) ? 4 : 2;

        int inSampleSize = 1;
        // Loop to adjust inSampleSize until the image fits within the memory threshold
        do {
            // Division is per side; e.g. a 256 MB heap gives a 67,108,864 limit, and an 8000x6000
            // PNG estimates 192,000,000 at 1 and 48,000,000 at 2, so sampling becomes 2.
            estimatedMemory = (long) (originalWidth / inSampleSize) * (originalHeight / inSampleSize) * bytesPerPixel;
            if (estimatedMemory > maxMemory) {
                inSampleSize *= 2; // Increase the sampling size to reduce memory usage
            }
        } while (estimatedMemory > maxMemory);

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        // Use RGB_565 to reduce memory usage (less precision but significantly lower memory)
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap reducedSizeBitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);

                // Null check for the reducedSizeBitmap
        if (reducedSizeBitmap == null) {
            throw new IllegalArgumentException("Failed to decode the bitmap.");
        }

        // An existing file with this name is overwritten once an encode fits.
        File compressedFile = new File(source.getParent(), "compressed_" + source.getName());
        int quality = 90;
        boolean hasRetried = false;

        // Quality and the current bitmap carry into the second pass rather than resetting.
        for (int retry = 0; retry < 2; retry++) {
            for (int attempt = 0; attempt++ < 20; ) {
                try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                    reducedSizeBitmap.compress(format, quality, outputStream);
                    byte[] imageData = outputStream.toByteArray();

                    if (imageData.length <= maxBytes) {
                        try (FileOutputStream fileOutputStream = new FileOutputStream(compressedFile)) {
                            fileOutputStream.write(imageData);
                        }
                        return compressedFile;
                    }

                    // Quality steps 90, 85 … 45 over ten encodes, and from then on each miss
                    // rescales instead.
                    if (quality > 45) {
                        quality -= 5;
                    } else {
                        // A bitmap 100 px or less on either side aborts rather than shrinking
                        // further.
                        if (reducedSizeBitmap.getWidth() <= 100 || reducedSizeBitmap.getHeight() <= 100) {
                            throw new RuntimeException("Cannot compress image further without excessive degradation.");
                        }
                        // The byte ratio is treated as an area ratio, floored at half; e.g.
                        // 200,000 against 800,000 gives 0.5, and 500,000 against 800,000 gives
                        // about 0.79.
                        float scaleFactor = Math.max(0.5f, (float) Math.sqrt((double) maxBytes / imageData.length));
                        reducedSizeBitmap = Bitmap.createScaledBitmap(
                                reducedSizeBitmap,
                                Math.round(reducedSizeBitmap.getWidth() * scaleFactor),
                                Math.round(reducedSizeBitmap.getHeight() * scaleFactor),
                                true
                        );
                    }
                }
            }

            if (!hasRetried) {
                maxBytes -= 1000;
                hasRetried = true;
            } else {
                break;
            }
        }
        // Reached only after both passes used all their attempts without fitting.
        throw new RuntimeException("Failed to compress image within constraints.");
    }
}

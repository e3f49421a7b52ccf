// Stand-in for Glide's image header parser interface, as CompressionDecoder calls it.
package imageheaders;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import pools.BytePool;

public interface HeaderParser {
    int readOrientation(InputStream is, BytePool pool) throws IOException;

    ImageType readTypeFromStream(InputStream is) throws IOException;

    ImageType readTypeFromBuffer(ByteBuffer buffer) throws IOException;
}

// Stand-in for Glide's recyclable buffered stream: a mark-supporting buffer over a stream, its buffer from the pool.
package glidestream;

import java.io.BufferedInputStream;
import java.io.InputStream;
import pools.BytePool;

public class MarkableBufferedStream extends BufferedInputStream {
    public MarkableBufferedStream(InputStream in, BytePool pool) {
        super(in, 1);
        buf = pool.get(64 * 1024);
    }
}

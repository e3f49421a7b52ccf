// Stand-in for Glide's byte-array pool: hands out the buffers MarkableBufferedStream reads into.
package pools;

public class BytePool {
    public byte[] get(int size) {
        return new byte[size];
    }
}

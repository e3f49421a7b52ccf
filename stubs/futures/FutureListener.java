// Stand-in for the futures library's listener node; CompressionDecoder only names the type.
package futures;

public class FutureListener {
}

// Stand-in for the futures library's waiter node; CompressionDecoder only names the type.
package futures;

public class FutureWaiter {
}

// Stand-in for the futures library's future state (AbstractFuture); CompressionDecoder only names the type.
package futures;

public class FutureState {
}

// Stand-in for the task scheduler's work queue: CompressionDecoder.logFormattedMessage reads its name.
package tasks;

public class WorkQueue {
    public final String name;

    public WorkQueue(String name) {
        this.name = name;
    }
}

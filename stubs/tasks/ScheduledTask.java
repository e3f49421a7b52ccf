// Stand-in for the task scheduler's task: CompressionDecoder.logFormattedMessage reads its name.
package tasks;

public class ScheduledTask {
    public final String name;

    public ScheduledTask(String name) {
        this.name = name;
    }
}

// Stand-in for the task scheduler: only its logger, which CompressionDecoder.logFormattedMessage writes to.
package tasks;

import java.util.logging.Logger;

public class TaskScheduler {
    public static final Logger logger = Logger.getLogger(TaskScheduler.class.getName());
}

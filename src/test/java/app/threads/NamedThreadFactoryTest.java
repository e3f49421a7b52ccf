/*
 * Checks that threads from NamedThreadFactory carry the given name and daemon flag, and that a
 * null name throws NullPointerException when a thread is made.
 */
package app.threads;

import static org.junit.Assert.*;

import org.junit.Test;

public class NamedThreadFactoryTest {
    @Test
    public void threadsCarryNameAndDaemonFlag() throws Exception {
        String[] ranOn = new String[1];
        // The name is read inside the running thread, and join makes that write visible before the
        // assertion.
        Thread t = new NamedThreadFactory("compress-worker", true).newThread(() -> ranOn[0] = Thread.currentThread().getName());
        assertTrue(t.isDaemon());
        t.start();
        t.join();
        assertEquals("compress-worker", ranOn[0]);
        assertFalse(new NamedThreadFactory("other", false).newThread(() -> {}).isDaemon());
        assertThrows(NullPointerException.class, () -> new NamedThreadFactory(null, false).newThread(() -> {}));
    }
}

/*
 * Creates threads that all share one name and one daemon flag, for any executor that takes a
 * ThreadFactory.
 */
package app.threads;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
  public final String name;
  public final boolean daemon;

  public NamedThreadFactory(String name, boolean daemon) {
    this.name = name;
    this.daemon = daemon;
  }

  @Override
  public final Thread newThread(Runnable r) {
    // This throws if name is null. The check runs on each newThread call, not at construction.
    Intrinsics.checkNotNullParameter(name, "$name");
    Thread thread = new Thread(r, name);
    // Daemon threads do not keep the JVM running once the other threads have finished.
    thread.setDaemon(this.daemon);
    return thread;
  }
}

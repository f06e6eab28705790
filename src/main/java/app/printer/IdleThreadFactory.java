/*
 * Makes the named thread for idle closes. Because it is a daemon thread, it never keeps the JVM
 * alive at exit.
 */
package app.printer;

import java.util.concurrent.ThreadFactory;

public final class IdleThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "bt-idle-close");
        thread.setDaemon(true);
        return thread;
    }
}

/*
 * Keeps one lazily created process-wide runtime whose ExecutorHolder holds a shared thread pool.
 */
package app.runtime;

import support.SupportBase;

public final class AppRuntime extends SupportBase {

    /**
     * Volatile, so a thread taking the unlocked fast path sees a fully constructed instance.
     */
    public static volatile AppRuntime instance;

    public static final Object lock = new Object();

    public final ExecutorHolder executors = new ExecutorHolder();

    // Lazily creates the shared instance with double-checked locking.
    public static AppRuntime getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AppRuntime.class) {
            if (instance == null) {
                instance = new AppRuntime();
            }
        }
        return instance;
    }
}

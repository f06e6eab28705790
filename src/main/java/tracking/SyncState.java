/*
 * Holds a reentrant lock together with a mutable initialized flag.
 */
package tracking;

import java.util.concurrent.locks.ReentrantLock;

public final class SyncState {
    public final ReentrantLock lock = new ReentrantLock();
    public boolean initialized;
}

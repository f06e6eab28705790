package tracking;

/** How table changes are logged: in a TEMP table or not, and whether the log is set up. */
public final class TrackerState {
    public final boolean useTempTable = true;
    public final SyncState syncState = new SyncState();
}

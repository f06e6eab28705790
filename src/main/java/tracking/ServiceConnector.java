package tracking;

import android.content.Intent;

/** Shares table changes with other processes through a bound service. */
public interface ServiceConnector {
    void start(Intent serviceIntent);
}

package printservice.server;

import android.util.SparseArray;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;

/** The captured views of a scene, by view, by id, by list item id and by transition name. */
public final class TransitionValuesMaps {
    public final Object viewValues = new ArrayMap();
    public final SparseArray idValues = new SparseArray();
    public final Object itemIdValues = new LongSparseArray();
    public final Object nameValues = new ArrayMap();
}

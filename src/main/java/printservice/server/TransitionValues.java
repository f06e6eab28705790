/*
 * Holds what was captured for one view during a transition: a map of named values and a list of
 * targets. Equality uses view identity plus map equality, so two captures of the same view with
 * equal values compare equal.
 */
package printservice.server;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class TransitionValues {
    public final View view;
    public final HashMap values;
    public final ArrayList targets;

    public TransitionValues(final View view) {
        this.values = new HashMap();
        this.targets = new ArrayList();
        this.view = view;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof TransitionValues) {
            final TransitionValues transitionValues = (TransitionValues) o;
            if (this.view == transitionValues.view && this.values.equals(transitionValues.values)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares the view and the values map; view must be
        // non-null here.
        return this.values.hashCode() + this.view.hashCode() * 31;
    }

    @Override
    public String toString() {
        String concat = "TransitionValues@" + Integer.toHexString(this.hashCode()) + ":\n";
        // The "values:" header has no newline after it, so the first entry prints on the same
        // line, and each entry ends with its own newline.
        String s = Intrinsics.stringPlus(concat + "    view = " + this.view + "\n", "    values:");
        final HashMap values = this.values;
        for (final String next : (Set<String>) values.keySet()) {
            s = s + "    " + next + ": " + values.get(next) + "\n";
        }
        return s;
    }
}

/*
 * Captures each direct child of a scene root into start or end maps, keyed by view and by id. The
 * start flag selects which map is written, so both states live side by side until clearValues
 * replaces one. Views are matched across the paired start and end lists by index. Start and end
 * are reported to listeners, and runAnimators does both at once because createAnimators adds
 * nothing. Clones get fresh value maps but share the listener list and value lists with the
 * original.
 */
package printservice.server;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

/**
 * A transition run by TransitionManager and TransitionStarter: it captures the scene's views
 * before and after a change and tells its listeners when it starts and ends. This base makes no
 * animators of its own.
 */
public class Transition implements Cloneable {
    /**
     * Static, so every transition shares one table from animator to its AnimationInfo; nothing in
     * this class adds to it.
     */
    private static final SimpleArrayMap<Animator, AnimationInfo> RUNNING_ANIMATORS = new SimpleArrayMap<>();
    public TransitionValuesMaps mStartValues = new TransitionValuesMaps();
    public TransitionValuesMaps mEndValues = new TransitionValuesMaps();
    public ArrayList<TransitionValues> mStartValuesList;
    public ArrayList<TransitionValues> mEndValuesList;
    public int[] mMatchOrder = {2, 1, 3, 4};
    public final ArrayList<TransitionListener> listeners = new ArrayList<>();

    public static SimpleArrayMap getRunningAnimators() {
        return RUNNING_ANIMATORS;
    }

    @Override
    public Transition clone() {
        try {
            // super.clone copies fields shallowly, so the clone shares listeners and both value
            // lists. Only the two maps are replaced, which keeps captures on the clone apart from
            // the original's.
            Transition clone = (Transition) super.clone();
            clone.mStartValues = new TransitionValuesMaps();
            clone.mEndValues = new TransitionValuesMaps();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isValidTarget(View view) {
        return view != null;
    }

    public void addListener(TransitionListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(TransitionListener listener) {
        this.listeners.remove(listener);
    }

    /** Records each child of the scene root, as the start state or the end state. */
    public void captureValues(ViewGroup sceneRoot, boolean start) {
        TransitionValuesMaps maps = start ? this.mStartValues : this.mEndValues;
        for (int i = 0; i < sceneRoot.getChildCount(); i++) {
            View view = sceneRoot.getChildAt(i);
            ((ArrayMap) maps.viewValues).put(view, new TransitionValues(view));
            // Views without an id are kept by view only. If two children share an id, the later
            // child replaces the earlier one in idValues.
            if (view.getId() != View.NO_ID) {
                maps.idValues.put(view.getId(), view);
            }
        }
    }

    public void clearValues(boolean start) {
        if (start) {
            this.mStartValues = new TransitionValuesMaps();
        } else {
            this.mEndValues = new TransitionValuesMaps();
        }
    }

    public TransitionValues getTransitionValues(View view, boolean start) {
        return (TransitionValues) ((ArrayMap) (start ? this.mStartValues : this.mEndValues).viewValues).get(view);
    }

    public TransitionValues getMatchedTransitionValues(View view, boolean viewInStart) {
        // The two lists are parallel: a view found at index i of one list is paired with entry i
        // of the other. For example, a view at start index 2 yields end entry 2, which may be
        // null.
        ArrayList<TransitionValues> lookIn = viewInStart ? this.mStartValuesList : this.mEndValuesList;
        ArrayList<TransitionValues> other = viewInStart ? this.mEndValuesList : this.mStartValuesList;
        if (lookIn == null) {
            return null;
        }
        for (int i = 0; i < lookIn.size(); i++) {
            if (lookIn.get(i) != null && lookIn.get(i).view == view) {
                return other.get(i);
            }
        }
        return null;
    }

    public boolean isTransitionRequired(TransitionValues startValues, TransitionValues endValues) {
        // A change is needed only when both states exist and their values differ by equals. A view
        // present in just one state returns false here.
        return startValues != null && endValues != null && !startValues.values.equals(endValues.values);
    }

    public Transition getRootTransition() {
        return this;
    }

    public void createAnimators(ViewGroup sceneRoot, TransitionValuesMaps startValues, TransitionValuesMaps endValues,
            ArrayList<TransitionValues> startValuesList, ArrayList<TransitionValues> endValuesList) {
    }

    /** With no animators to play, the transition starts and ends at once. */
    public void runAnimators() {
        start();
        end();
    }

    public void start() {
        notifyListeners(this, TransitionState.ON_START, false);
    }

    public void end() {
        notifyListeners(this, TransitionState.ON_END, false);
    }

    /**
     * Pause and resume do nothing, since this base holds no animators to suspend.
     */
    public void pause(View sceneRoot) {
    }

    public void resume(View sceneRoot) {
    }

    public void notifyListeners(Transition transition, TransitionState state, boolean reverse) {
        // Iterates over a copy, so a listener may remove itself during the call without a
        // ConcurrentModificationException. RunningTransitionRemover does this in onTransitionEnd.
        for (TransitionListener listener : new ArrayList<>(this.listeners)) {
            switch (state) {
                case ON_START:
                    listener.onTransitionStart(transition);
                    break;
                case ON_END:
                    listener.onTransitionEnd(transition);
                    break;
                // Every other state, which here is only ON_CANCEL, goes to onTransitionCancel.
                default:
                    listener.onTransitionCancel(transition);
            }
        }
    }
}

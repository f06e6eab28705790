/*
 * Starts delayed transitions on a scene root and keeps per-thread bookkeeping of running ones.
 * beginDelayedTransition marks the root as pending, pauses its running transitions, and captures
 * start values on a clone. It then registers a TransitionStarter, which on the next pre-draw
 * captures end values and runs animators, or cleans up if the root detaches first. pendingScenes
 * stops a second request for the same root until one of those happens.
 */
package printservice.server;

import id.ralmelio.printservice.R;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class TransitionManager {
    /**
     * A shared template built once: two Fade transitions around a ChangeBounds, with the set's
     * flags reset. Callers get clones of it, never the template itself.
     */
    public static final TransitionSet defaultTransition;
    public static final ThreadLocal runningTransitions;
    public static final ArrayList pendingScenes;

    static {
        (defaultTransition = new TransitionSet()).mTransitions = new ArrayList();
        final TransitionSet transitionSet = TransitionManager.defaultTransition;
        transitionSet.mStarted = false;
        transitionSet.mChangeFlags = 0;
        transitionSet.mPlayTogether = false;
        transitionSet.addTransition(new Fade(2));
        TransitionManager.defaultTransition.addTransition(new ChangeBounds());
        TransitionManager.defaultTransition.addTransition(new Fade(1));
        runningTransitions = new ThreadLocal();
        pendingScenes = new ArrayList();
    }

    public static void beginDelayedTransition(final FrameLayout viewGroup, Transition clone) {
        // A root that is already pending, or not yet laid out, is ignored, since no layout exists
        // to capture start values from.
        if (!TransitionManager.pendingScenes.contains(viewGroup) && viewGroup.isLaidOut()) {
            TransitionManager.pendingScenes.add(viewGroup);
            // Cloning keeps captured values out of the shared default and out of the caller's
            // instance.
            if (clone == null) {
                clone = TransitionManager.defaultTransition.clone();
            } else {
                clone = clone.clone();
            }
            // Transitions already running on this root are paused while start values are captured;
            // the starter resumes them later.
            final ArrayList list = (ArrayList) getRunningTransitions().get(viewGroup);
            if (list != null && list.size() > 0) {
                final Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    ((Transition) iterator.next()).pause(viewGroup);
                }
            }
            // true captures start values; the starter later passes false for end values.
            clone.captureValues(viewGroup, true);
            if (viewGroup.getTag(R.id.transitionCurrentScene) != null) {
                throw new ClassCastException();
            }
            viewGroup.setTag(R.id.transitionCurrentScene, null);
            TransitionStarter transitionStarter = new TransitionStarter();
            transitionStarter.mTransition = clone;
            transitionStarter.mSceneRoot = viewGroup;
            // Both listeners share one starter: pre-draw runs the transition and detach cancels
            // it, and whichever fires first unhooks both.
            viewGroup.addOnAttachStateChangeListener(transitionStarter);
            viewGroup.getViewTreeObserver().addOnPreDrawListener(transitionStarter);
        }
    }

    /**
     * Each thread has its own map, held through a WeakReference so it can be collected when
     * unused. A new empty map replaces it in that case.
     */
    public static ArrayMap getRunningTransitions() {
        final WeakReference weakReference = (WeakReference) TransitionManager.runningTransitions.get();
        if (weakReference != null) {
            final ArrayMap cached = (ArrayMap) weakReference.get();
            if (cached != null) {
                return cached;
            }
        }
        final ArrayMap created = new ArrayMap(0);
        TransitionManager.runningTransitions.set(new WeakReference(created));
        return created;
    }
}

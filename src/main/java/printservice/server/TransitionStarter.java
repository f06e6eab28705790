/*
 * Runs a pending transition on the first pre-draw after it was requested. It unhooks itself,
 * captures end values, and pairs start and end values per view following the transition's match
 * order. It then cancels conflicting animators in the same window, and creates and runs new
 * animators. If the root detaches first it undoes the pending state instead and starts nothing. It
 * shares pendingScenes and the per-thread running map with TransitionManager.
 */
package printservice.server;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowId;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.Iterator;

public final class TransitionStarter implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public Transition mTransition;
    public FrameLayout mSceneRoot;

    @Override
    public boolean onPreDraw() {
        final FrameLayout sceneRoot = this.mSceneRoot;
        // Both listeners are removed first, so this runs at most once per request.
        sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        sceneRoot.removeOnAttachStateChangeListener(this);
        // If the root is no longer pending, for example because a detach already handled it,
        // drawing proceeds without animating.
        if (!TransitionManager.pendingScenes.remove(sceneRoot)) {
            return true;
        }
        final ArrayMap runningTransitions = TransitionManager.getRunningTransitions();
        ArrayList currentTransitions = (ArrayList) runningTransitions.get(sceneRoot);
        ArrayList previousTransitions = null;
        // Earlier transitions are copied before this one is added, so only those paused by the
        // request get resumed.
        if (currentTransitions == null) {
            currentTransitions = new ArrayList();
            runningTransitions.put(sceneRoot, currentTransitions);
        } else if (currentTransitions.size() > 0) {
            previousTransitions = new ArrayList(currentTransitions);
        }
        final Transition transition = this.mTransition;
        currentTransitions.add(transition);
        transition.addListener(new RunningTransitionRemover(this, runningTransitions));
        // false captures end values from the layout about to be drawn.
        transition.captureValues(sceneRoot, false);
        // Resumes the transitions that beginDelayedTransition paused before start values were
        // captured.
        if (previousTransitions != null) {
            final Iterator iterator = previousTransitions.iterator();
            while (iterator.hasNext()) {
                ((Transition) iterator.next()).resume(sceneRoot);
            }
        }
        // Both lists are rebuilt so that each index pairs a start entry with an end entry; null on
        // one side marks a view that only appears or only disappears.
        transition.mStartValuesList = new ArrayList();
        transition.mEndValuesList = new ArrayList();
        final TransitionValuesMaps startValues = transition.mStartValues;
        TransitionValuesMaps endValues = transition.mEndValues;
        // Copies let matched views be removed without changing the captured maps; each pass sees
        // only what earlier passes left.
        ArrayMap unmatchedStart = new ArrayMap((ArrayMap) startValues.viewValues);
        ArrayMap unmatchedEnd = new ArrayMap((ArrayMap) endValues.viewValues);
        int matchIndex = 0;
        while (true) {
            // Codes select the matching pass: 1 pairs the same view object, 2 pairs views by name
            // key, 3 by view id, and 4 by item id; other codes are skipped. For example, with
            // order {1, 3}, a view present in both layouts pairs in the first pass, and a replaced
            // view with the same id pairs in the second.
            final int[] matchOrder = transition.mMatchOrder;
            if (matchIndex >= matchOrder.length) {
                break;
            }
            final int match = matchOrder[matchIndex];
            if (match != 1) {
                if (match != 2) {
                    if (match != 3) {
                        if (match == 4) {
                            // Item ids are looked up in the end map, and a pair is recorded only
                            // if both views still have unmatched values.
                            final LongSparseArray itemIds = (LongSparseArray) startValues.itemIdValues;
                            for (int count = itemIds.size(), i = 0; i < count; ++i) {
                                final View startView = (View) itemIds.valueAt(i);
                                if (startView != null && transition.isValidTarget(startView)) {
                                    final long itemId = itemIds.keyAt(i);
                                    final View endView = (View) ((LongSparseArray) endValues.itemIdValues).get(itemId);
                                    if (endView != null && transition.isValidTarget(endView)) {
                                        final TransitionValues startViewValues = (TransitionValues) unmatchedStart.get(startView);
                                        final TransitionValues endViewValues = (TransitionValues) unmatchedEnd.get(endView);
                                        if (startViewValues != null && endViewValues != null) {
                                            transition.mStartValuesList.add(startViewValues);
                                            transition.mEndValuesList.add(endViewValues);
                                            unmatchedStart.remove(startView);
                                            unmatchedEnd.remove(endView);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // SparseArray keyed by view id; the same id found in the end captures
                        // gives the candidate partner.
                        final SparseArray startIds = (SparseArray) startValues.idValues;
                        final SparseArray endIds = (SparseArray) endValues.idValues;
                        for (int size = startIds.size(), j = 0; j < size; ++j) {
                            final View startView = (View) startIds.valueAt(j);
                            if (startView != null && transition.isValidTarget(startView)) {
                                final View endView = (View) endIds.get(startIds.keyAt(j));
                                if (endView != null && transition.isValidTarget(endView)) {
                                    final TransitionValues startViewValues = (TransitionValues) unmatchedStart.get(startView);
                                    final TransitionValues endViewValues = (TransitionValues) unmatchedEnd.get(endView);
                                    if (startViewValues != null && endViewValues != null) {
                                        transition.mStartValuesList.add(startViewValues);
                                        transition.mEndValuesList.add(endViewValues);
                                        unmatchedStart.remove(startView);
                                        unmatchedEnd.remove(endView);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Same approach keyed by name: the start entry's key selects the end view.
                    final ArrayMap startNames = (ArrayMap) startValues.nameValues;
                    for (int count = startNames.size(), l = 0; l < count; ++l) {
                        final View startView = (View) startNames.valueAt(l);
                        if (startView != null && transition.isValidTarget(startView)) {
                            final View endView = (View) ((ArrayMap) endValues.nameValues).get(startNames.keyAt(l));
                            if (endView != null && transition.isValidTarget(endView)) {
                                final TransitionValues startViewValues = (TransitionValues) unmatchedStart.get(startView);
                                final TransitionValues endViewValues = (TransitionValues) unmatchedEnd.get(endView);
                                if (startViewValues != null && endViewValues != null) {
                                    transition.mStartValuesList.add(startViewValues);
                                    transition.mEndValuesList.add(endViewValues);
                                    unmatchedStart.remove(startView);
                                    unmatchedEnd.remove(endView);
                                }
                            }
                        }
                    }
                }
            } else {
                // Walks backwards because removeAt shifts later indices. A forward loop would skip
                // the entry that follows each removal.
                for (int index = unmatchedStart.size() - 1; index >= 0; --index) {
                    final View startView = (View) unmatchedStart.keyAt(index);
                    if (startView != null && transition.isValidTarget(startView)) {
                        final TransitionValues endViewValues = (TransitionValues) unmatchedEnd.remove(startView);
                        if (endViewValues != null && transition.isValidTarget(endViewValues.view)) {
                            final TransitionValues startViewValues = (TransitionValues) unmatchedStart.removeAt(index);
                            transition.mStartValuesList.add(startViewValues);
                            transition.mEndValuesList.add(endViewValues);
                        }
                    }
                }
            }
            ++matchIndex;
        }
        // Start values left unmatched become disappearing entries, paired with a null end.
        for (int index = 0; index < unmatchedStart.size(); ++index) {
            final TransitionValues startViewValues = (TransitionValues) unmatchedStart.valueAt(index);
            if (transition.isValidTarget(startViewValues.view)) {
                transition.mStartValuesList.add(startViewValues);
                transition.mEndValuesList.add(null);
            }
        }
        // End values left unmatched become appearing entries, paired with a null start, which
        // keeps both lists the same length.
        for (int index = 0; index < unmatchedEnd.size(); ++index) {
            final TransitionValues endViewValues = (TransitionValues) unmatchedEnd.valueAt(index);
            if (transition.isValidTarget(endViewValues.view)) {
                transition.mEndValuesList.add(endViewValues);
                transition.mStartValuesList.add(null);
            }
        }
        // Existing animators in this window whose view's values now differ, as judged by their own
        // transition, are cancelled if running or dropped if not started, so they do not fight the
        // new ones.
        final SimpleArrayMap runningAnimators = Transition.getRunningAnimators();
        final int animatorCount = runningAnimators.size();
        final WindowId windowId = sceneRoot.getWindowId();
        // Iterates backwards because remove shifts the map's later entries.
        for (int index = animatorCount - 1; index >= 0; --index) {
            final Animator animator = (Animator) runningAnimators.keyAt(index);
            if (animator != null) {
                final AnimationInfo info = (AnimationInfo) runningAnimators.get(animator);
                if (info != null && info.view != null && windowId.equals(info.windowId)) {
                    final View view = info.view;
                    TransitionValues oldStartValues = transition.getTransitionValues(view, true);
                    TransitionValues oldEndValues = transition.getMatchedTransitionValues(view, true);
                    // If neither lookup finds values for the view, falls back to its raw captured
                    // end values.
                    if (oldStartValues == null && oldEndValues == null) {
                        oldEndValues = (TransitionValues) ((ArrayMap) endValues.viewValues).get(view);
                    }
                    if ((oldStartValues != null || oldEndValues != null) && info.transition.isTransitionRequired(info.values, oldEndValues)) {
                        info.transition.getRootTransition().getClass();
                        if (animator.isRunning() || animator.isStarted()) {
                            animator.cancel();
                        } else {
                            runningAnimators.remove(animator);
                        }
                    }
                }
            }
        }
        // Animators are created from the paired lists and then run; animators cancelled above are
        // not restarted.
        transition.createAnimators(sceneRoot, transition.mStartValues, transition.mEndValues, transition.mStartValuesList, transition.mEndValuesList);
        transition.runAnimators();
        return true;
    }

    /**
     * Nothing is needed on attach; only detaching before the pre-draw requires cleanup.
     */
    @Override
    public void onViewAttachedToWindow(final View view) {
    }

    @Override
    public void onViewDetachedFromWindow(final View view) {
        final FrameLayout sceneRoot = this.mSceneRoot;
        sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        sceneRoot.removeOnAttachStateChangeListener(this);
        // Clearing the pending mark lets a later beginDelayedTransition on this root proceed, and
        // makes any stray pre-draw return early.
        TransitionManager.pendingScenes.remove(sceneRoot);
        // Transitions paused for the abandoned request are resumed, since the pre-draw that would
        // resume them will not run.
        final ArrayList list = (ArrayList) TransitionManager.getRunningTransitions().get(sceneRoot);
        if (list != null && list.size() > 0) {
            final Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ((Transition) iterator.next()).resume(sceneRoot);
            }
        }
        // Drops the captured start values, leaving the transition ready for another capture.
        this.mTransition.clearValues(true);
    }
}

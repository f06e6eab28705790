/*
 * When a transition ends, removes it from the list stored under the starter's scene root in
 * runningTransitions. It then unregisters itself, so it acts once per transition.
 */
package printservice.server;

import androidx.collection.ArrayMap;

import java.util.ArrayList;

/** Takes an ended transition out of its scene's running list. */
public final class RunningTransitionRemover extends TransitionListener {
    public final TransitionStarter starter;
    public final ArrayMap runningTransitions;

    public RunningTransitionRemover(TransitionStarter starter, ArrayMap runningTransitions) {
        this.starter = starter;
        this.runningTransitions = runningTransitions;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        ArrayList list = (ArrayList) this.runningTransitions.get(this.starter.mSceneRoot);
        // With no list for that root there is nothing to remove, but the listener is still
        // unregistered.
        if (list != null) {
            list.remove(transition);
        }
        transition.removeListener(this);
    }
}

/*
 * A transition listener whose behavior depends on kind. Kind 0 removes a cancelled child from its
 * set and ends the set once no animators remain. Kind 1 starts the set when its first child starts
 * and ends it when the child count reaches zero. Kind 2 runs the owner's animators when the
 * transition it listens to ends, then detaches itself.
 */
package printservice.server;

import java.util.ArrayList;

public final class TransitionCallback extends TransitionListener {
    public Transition transition;

    /**
     * 0, 1 and 2 select the behaviors; other values make every callback do nothing.
     */
    public final int kind;

    public TransitionCallback(Transition transition, int kind) {
        this.kind = kind;
        this.transition = transition;
    }

    /**
     * Leaves transition unassigned, so it must be set before kind-1 callbacks run.
     */
    public TransitionCallback() {
        this.kind = 1;
    }

    @Override
    public void onTransitionCancel(Transition transaction) {
        switch (this.kind) {
            default:
                break;

            case 0:
                TransitionSet transitionSet = (TransitionSet) this.transition;
                final ArrayList<Transition> transitions = transitionSet.mTransitions;
                transitions.remove(transaction);
                if (!transitionSet.hasAnimators()) {
                    // Order matters: listeners see the cancel, the set is marked ended, and then
                    // the end notification goes out.
                    transitionSet.notifyListeners(transitionSet, TransitionState.ON_CANCEL, false);
                    transitionSet.mEnded = true;
                    transitionSet.notifyListeners(transitionSet, TransitionState.ON_END, false);
                    return;
                }
                break;
        }
    }

    @Override
    public void onTransitionEnd(Transition transaction) {
        switch (this.kind) {

            case 2: {
                this.transition.runAnimators();
                transaction.removeListener(this);
                break;
            }

            case 1: {
                TransitionSet transitionSet = (TransitionSet) this.transition;
                // Assumes mCurrentListeners was set to the number of children. The last end clears
                // mStarted so the set can start again on a later run.
                --transitionSet.mCurrentListeners;
                if (transitionSet.mCurrentListeners == 0) {
                    transitionSet.mStarted = false;
                    transitionSet.end();
                }
                // Removed after handling so this listener reacts once per run of the child.
                transaction.removeListener(this);
                break;
            }
        }
    }

    @Override
    public void onTransitionStart(Transition transaction) {
        switch (kind) {
            case 0:
                break;
            case 1: {
                TransitionSet transitionSet = (TransitionSet) this.transition;
                // Only the first child to start triggers start on the set; later children find
                // mStarted already true.
                if (!transitionSet.mStarted) {
                    transitionSet.start();
                    transitionSet.mStarted = true;
                }
                break;
            }
        }
    }
}

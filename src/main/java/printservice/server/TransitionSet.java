/*
 * Holds child transitions in insertion order and clones deeply. Each clone gets its own copy of
 * every child, so running a clone leaves the originals' captured values untouched.
 */
package printservice.server;

import java.util.ArrayList;

/** Transitions run together (or one after another) as one. */
public final class TransitionSet extends Transition {
    public ArrayList<Transition> mTransitions = new ArrayList<>();
    public boolean mStarted;
    public boolean mEnded;
    public int mChangeFlags;
    public boolean mPlayTogether = true;
    public int mCurrentListeners;

    public TransitionSet addTransition(Transition transition) {
        this.mTransitions.add(transition);
        return this;
    }

    /**
     * Reports animators whenever any child exists, without asking the children themselves.
     */
    public boolean hasAnimators() {
        return !this.mTransitions.isEmpty();
    }

    @Override
    public TransitionSet clone() {
        TransitionSet clone = (TransitionSet) super.clone();
        clone.mTransitions = new ArrayList<>();
        for (Transition transition : this.mTransitions) {
            clone.addTransition(transition.clone());
        }
        return clone;
    }
}

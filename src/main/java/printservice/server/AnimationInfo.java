package printservice.server;

import android.view.View;
import android.view.WindowId;

/** A running animator's view, window, captured values and transition. */
public final class AnimationInfo {
    public View view;
    public WindowId windowId;
    public TransitionValues values;
    public Transition transition;
}

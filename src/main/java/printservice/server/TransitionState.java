/*
 * Lists the events Transition.notifyListeners delivers to each listener.
 */
package printservice.server;

public enum TransitionState {
    ON_START,
    ON_END,
    ON_CANCEL
}

package printservice.server;

/** Moves and resizes views between their start and end bounds. */
public final class ChangeBounds extends Transition {
}

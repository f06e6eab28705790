package printservice.server;

/** A name that the default transition set holds; nothing animates. */
public final class ChangeBounds extends Transition {
}

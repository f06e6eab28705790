package printservice.server;

/** A name that the default transition set holds, with its mode (1 in, 2 out); nothing animates. */
public final class Fade extends Transition {
    public final int mode;

    public Fade(int mode) {
        this.mode = mode;
    }
}

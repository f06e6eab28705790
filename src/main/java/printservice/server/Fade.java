package printservice.server;

/** Fades views in (mode 1) or out (mode 2). */
public final class Fade extends Transition {
    public final int mode;

    public Fade(int mode) {
        this.mode = mode;
    }
}

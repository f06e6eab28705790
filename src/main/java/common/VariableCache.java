package common;

/** The history screen's views: first the empty text, second the job list, third the toolbar. */
public final class VariableCache {
    public Object first;
    public Object second;
    public Object third;
}

/*
 * Immutable settings for one text print: millimetres to feed after the text, whether to cut, and
 * whether to kick the cash drawer, compared by value.
 */
package printer;

public final class PrintOptions {

    public final boolean cut;
    public final float feedMm;
    public final boolean openCashDrawer;

    public PrintOptions(float feedMm, boolean cut, boolean openCashDrawer) {
        this.feedMm = feedMm;
        this.cut = cut;
        this.openCashDrawer = openCashDrawer;
    }

    // Feeds 8 mm by default.
    public PrintOptions(boolean cut, boolean openCashDrawer) {
        this(8f, cut, openCashDrawer);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PrintOptions)) {
            return false;
        }
        PrintOptions other = (PrintOptions) o;
        // Float.compare makes NaN equal to itself and 0.0 unequal to -0.0, which matches
        // Float.hashCode below.
        if (Float.compare(feedMm, other.feedMm) != 0) {
            return false;
        }
        if (cut != other.cut) {
            return false;
        }
        return openCashDrawer == other.openCashDrawer;
    }

    @Override
    public final int hashCode() {
        // Combines the three fields with the usual multiply-by-31 scheme, so equal options always
        // hash equally.
        int result = Float.hashCode(feedMm) * 31;
        result = (Boolean.hashCode(cut) + result) * 31;
        return Boolean.hashCode(openCashDrawer) + result;
    }

    @Override
    public final String toString() {
        return "PrintOptions(feedMm=" + feedMm + ", cut=" + cut + ", openCashDrawer=" + openCashDrawer + ")";
    }
}

/*
 * Print job that carries formatted text for the ESC/POS printer and is compared by its text value.
 */
package printer;

import java.util.Objects;

public final class TextPayload extends PrintJob {

    public final String text;

    public TextPayload(String text) {
        super();
        this.text = text;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TextPayload)) {
            return false;
        }
        return Objects.equals(text, ((TextPayload) o).text);
    }

    @Override
    public final int hashCode() {
        return text.hashCode();
    }

    @Override
    public final String toString() {
        // The string form uses the label "Formatted", not the class name.
        return "Formatted(text=" + text + ")";
    }
}

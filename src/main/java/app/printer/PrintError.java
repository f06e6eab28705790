/*
 * Base of all print errors: a name code plus a readable description. Each subclass defines its own
 * equality.
 */
package app.printer;

public abstract class PrintError {
    public final String name;
    public final String description;

    public PrintError(String name, String description) {
        this.name = name;
        this.description = description;
    }
}

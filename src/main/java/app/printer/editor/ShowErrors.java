/*
 * An editor event that carries validation errors. Equality and hash follow the list's contents, so
 * two events built from equal lists compare equal. toString prints the list, as in
 * ShowErrors(errors=[...]).
 */
package app.printer.editor;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ShowErrors extends EditorEvent {
    public final List errors;

    public ShowErrors(List errors) {
        super();
        Intrinsics.checkNotNullParameter(errors, "errors");
        this.errors = errors;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShowErrors)) {
            return false;
        }
        if (Intrinsics.areEqual(this.errors, ((ShowErrors) obj).errors)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.errors.hashCode();
    }

    @Override
    public final String toString() {
        return "ShowErrors(errors=" + this.errors + ")";
    }
}

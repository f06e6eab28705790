/*
 * Immutable pairing of an editor field with the message to show for it. Both values must be
 * non-null, and the constructor rejects null for either. Equality, hashing and the text form
 * depend only on these two values.
 */
package app.printer.validation;

import kotlin.jvm.internal.Intrinsics;

public final class FieldError {
    public final EditorField field;
    public final String message;

    public FieldError(EditorField field, String message) {
        Intrinsics.checkNotNullParameter(field, "field");
        Intrinsics.checkNotNullParameter(message, "message");
        this.field = field;
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldError)) {
            return false;
        }
        FieldError fieldError = (FieldError) obj;
        // The field is compared by reference and the message by string value.
        return this.field == fieldError.field && Intrinsics.areEqual(this.message, fieldError.message);
    }

    @Override
    public final int hashCode() {
        // Hash combination over both fields, so equal errors always hash alike.
        return (this.field.hashCode() * 31) + this.message.hashCode();
    }

    @Override
    public final String toString() {
        return "FieldError(field=" + this.field + ", message=" + this.message + ")";
    }
}

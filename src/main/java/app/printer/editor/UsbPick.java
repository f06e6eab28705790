/*
 * Pairs an identifier with a name as a value. Two picks are equal only when both fields are equal,
 * compared null-safely through Intrinsics.areEqual.
 */
package app.printer.editor;

import kotlin.jvm.internal.Intrinsics;

public final class UsbPick {
    public final String identifier;
    public final String name;

    public UsbPick(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsbPick)) {
            return false;
        }
        UsbPick usbPick = (UsbPick) obj;
        if (Intrinsics.areEqual(this.identifier, usbPick.identifier) && Intrinsics.areEqual(this.name, usbPick.name)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the identifier hash plus the name hash. For example, identifier "a"
        // (97) and name "b" (98) give 31*97+98 = 3105.
        return this.name.hashCode() + (this.identifier.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "UsbPick(identifier=" + this.identifier + ", name=" + this.name + ")";
    }
}

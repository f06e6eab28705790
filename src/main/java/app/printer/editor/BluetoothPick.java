/*
 * Immutable value that pairs a Bluetooth device address with the name to show and compares field
 * by field. DeviceSelectListener builds one from the tapped device, and PickCallback stores it on
 * the editor activity and may copy its name into the name field.
 */
package app.printer.editor;

import kotlin.jvm.internal.Intrinsics;

public final class BluetoothPick {
    public final String address;
    public final String name;

    public BluetoothPick(String address, String name) {
        this.address = address;
        this.name = name;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof BluetoothPick)) {
            return false;
        } else {
            BluetoothPick other = (BluetoothPick) object;
            String otherAddress = other.address;
            if (!Intrinsics.areEqual(this.address, otherAddress)) {
                return false;
            } else {
                if (!Intrinsics.areEqual(name, other.name)) {
                    return false;
                }
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Both fields must be non-null here, because they are dereferenced directly, whereas
        // equals also compares nulls. With address hash a and name hash n the result is 31 * a +
        // n.
        int addressHash = this.address.hashCode();
        return addressHash * 31 + name.hashCode();
    }

    @Override
    public final String toString() {
        return "BluetoothPick(address=" + this.address + ", name=" + name + ")";
    }
}

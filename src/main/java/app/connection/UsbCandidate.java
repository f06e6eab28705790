/*
 * Immutable value describing one attached USB device offered as a printer choice: the device, an
 * identifier string, a display name, and whether it is printer-class. equals compares all four
 * fields, and hashCode combines them as ((device·31 + identifier)·31 + displayName)·31 + flag, so
 * candidates that are equal have equal hashes.
 */
package app.connection;

import android.hardware.usb.UsbDevice;

import kotlin.jvm.internal.Intrinsics;

public final class UsbCandidate {
    public final UsbDevice device;
    public final String identifier;
    public final String displayName;
    public final boolean isPrinterClass;

    public UsbCandidate(UsbDevice device, String identifier, String displayName, boolean isPrinterClass) {
        this.device = device;
        this.identifier = identifier;
        this.displayName = displayName;
        this.isPrinterClass = isPrinterClass;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsbCandidate)) {
            return false;
        }
        UsbCandidate other = (UsbCandidate) obj;
        return Intrinsics.areEqual(this.device, other.device) && Intrinsics.areEqual(this.identifier, other.identifier) && Intrinsics.areEqual(this.displayName, other.displayName) && this.isPrinterClass == other.isPrinterClass;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.isPrinterClass) + ((this.displayName.hashCode() + ((this.identifier.hashCode() + (this.device.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Candidate(device=" + this.device + ", identifier=" + this.identifier + ", displayName=" + this.displayName + ", isPrinterClass=" + this.isPrinterClass + ")";
    }
}

/*
 * Print error for a USB printer that is not attached. Equality checks only the class, so every
 * instance equals INSTANCE and all share one hash code, regardless of constructor arguments.
 */
package app.printer;

public final class UsbDeviceNotFoundError extends PrintError {
    public static final UsbDeviceNotFoundError INSTANCE = new UsbDeviceNotFoundError("USB_NOT_FOUND", "USB printer not connected");
    
    public UsbDeviceNotFoundError(String name, String description) {
        super(name, description);
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof UsbDeviceNotFoundError;
    }
    
    @Override
    public final int hashCode() {
        return -900372303;
    }
    
    @Override
    public final String toString() {
        return "UsbDeviceNotFound";
    }
}

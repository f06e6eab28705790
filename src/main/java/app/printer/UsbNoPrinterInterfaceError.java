/*
 * Print error for a USB device that exposes no printer interface. Instances compare by class only,
 * so equals and hashCode ignore the name and description given to the constructor.
 */
package app.printer;

public final class UsbNoPrinterInterfaceError extends PrintError {
    public static final UsbNoPrinterInterfaceError INSTANCE = new UsbNoPrinterInterfaceError("USB_NO_INTERFACE", "USB device has no printer interface");
    
    public UsbNoPrinterInterfaceError(String name, String description) {
        super(name, description);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof UsbNoPrinterInterfaceError;
    }
    
    @Override
    public final int hashCode() {
        return 114229228;
    }
    
    @Override
    public final String toString() {
        return "UsbNoPrinterInterface";
    }
}

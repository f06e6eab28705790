/*
 * Print error for a printer that is not paired. Instances compare by class alone, so equals and
 * hashCode ignore the name and description supplied to the constructor.
 */
package app.printer;

public final class DeviceNotPairedError extends PrintError {
    public static final DeviceNotPairedError INSTANCE = new DeviceNotPairedError("DEVICE_NOT_PAIRED", "Printer is not paired");
    
    public DeviceNotPairedError(String name, String description) {
        super(name, description);
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof DeviceNotPairedError;
    }
    
    @Override
    public final int hashCode() {
        return -363449570;
    }
    
    @Override
    public final String toString() {
        return "DeviceNotPaired";
    }
}

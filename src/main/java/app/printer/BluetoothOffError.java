/*
 * Print error for a Bluetooth adapter that is switched off. Equality checks only the class, so
 * every instance equals INSTANCE and all share one fixed hash code, whatever name or description
 * it was built with.
 */
package app.printer;

public final class BluetoothOffError extends PrintError {
    public static final BluetoothOffError INSTANCE = new BluetoothOffError("BLUETOOTH_OFF", "Bluetooth is turned off");
    
    public BluetoothOffError(String name, String description) {
        super(name, description);
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof BluetoothOffError;
    }
    
    @Override
    public final int hashCode() {
        return -862651975;
    }
    
    @Override
    public final String toString() {
        return "BluetoothOff";
    }
}

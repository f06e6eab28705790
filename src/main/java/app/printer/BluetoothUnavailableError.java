/*
 * Print error for a device that has no Bluetooth support at all. Equality depends only on the
 * class, so every instance equals INSTANCE and hashes the same, whatever name or description was
 * passed to the constructor.
 */
package app.printer;

public final class BluetoothUnavailableError extends PrintError {
    public static final BluetoothUnavailableError INSTANCE = new BluetoothUnavailableError("BLUETOOTH_UNAVAILABLE", "Bluetooth not available on this device");
    
    public BluetoothUnavailableError(String name, String description) {
        super(name, description);
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof BluetoothUnavailableError;
    }
    
    @Override
    public final int hashCode() {
        return -1901774182;
    }
    
    @Override
    public final String toString() {
        return "BluetoothUnavailable";
    }
}

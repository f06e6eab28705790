/*
 * Lookup table from ConnectionType ordinal to a case number (TCP 1, BLUETOOTH 2, USB 3), built
 * once when the class loads. A constant missing at run time raises NoSuchFieldError, which is
 * skipped, so its slot stays 0, as do any unlisted ordinals.
 */
package app.connection;

import id.ralmelio.printservice.data.model.ConnectionType;

public abstract class ConnectionTypeMap {
    public static final int[] $SwitchMap$id$ralmelio$printservice$data$model$ConnectionType;

    static {
        int[] mapping = new int[ConnectionType.values().length];
        try {
            mapping[ConnectionType.TCP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[ConnectionType.BLUETOOTH.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[ConnectionType.USB.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$id$ralmelio$printservice$data$model$ConnectionType = mapping;
    }
}

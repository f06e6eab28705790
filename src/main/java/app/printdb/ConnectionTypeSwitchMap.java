/*
 * Builds a table indexed by ConnectionType ordinal that gives TCP the case number 1, BLUETOOTH 2
 * and USB 3. Any slot that is not set stays 0.
 */
package app.printdb;

import id.ralmelio.printservice.data.model.ConnectionType;

public abstract class ConnectionTypeSwitchMap {
    /**
     * Filled once in the static block, with one slot per ConnectionType constant.
     */
    public static final int[] $SwitchMap$id$ralmelio$printservice$data$model$ConnectionType;

    static {
        int[] typeMap = new int[ConnectionType.values().length];
        try {
            typeMap[ConnectionType.TCP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[ConnectionType.BLUETOOTH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[ConnectionType.USB.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$id$ralmelio$printservice$data$model$ConnectionType = typeMap;
    }
}

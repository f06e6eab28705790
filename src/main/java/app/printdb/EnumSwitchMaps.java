/*
 * Builds two tables indexed by enum ordinal. One numbers the JobStatus constants QUEUED to FAILED
 * as 1 to 4, and the other gives PayloadKind FORMATTED 1 and RAW 2. Each array is sized from
 * values(), so any constant not listed here maps to 0.
 */
package app.printdb;

import id.ralmelio.printservice.data.model.JobStatus;
import id.ralmelio.printservice.data.model.PayloadKind;

public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$id$ralmelio$printservice$data$model$JobStatus;
    public static final int[] $SwitchMap$id$ralmelio$printservice$data$model$PayloadKind;

    static {
        int[] statusMap = new int[JobStatus.values().length];
        // Each assignment has its own try. A constant that is absent at run time raises
        // NoSuchFieldError, which leaves only its own slot at 0 while the other slots are still
        // filled.
        try {
            statusMap[JobStatus.QUEUED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[JobStatus.PRINTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[JobStatus.SUCCESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[JobStatus.FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$id$ralmelio$printservice$data$model$JobStatus = statusMap;
        int[] kindMap = new int[PayloadKind.values().length];
        try {
            kindMap[PayloadKind.FORMATTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[PayloadKind.RAW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$id$ralmelio$printservice$data$model$PayloadKind = kindMap;
    }
}

/*
 * Lookup table from a PayloadKind ordinal to a case number, with FORMATTED mapped to 1 and RAW to
 * 2. It is filled once when the class loads.
 */
package app.print.jobs;

import id.ralmelio.printservice.data.model.PayloadKind;

public abstract class PayloadKindMap {
    public static final int[] $SwitchMap$id$ralmelio$printservice$data$model$PayloadKind;

    static {
        int[] mapping = new int[PayloadKind.values().length];
        // If a constant is missing at run time, NoSuchFieldError is caught and that slot keeps the
        // value 0.
        try {
            mapping[PayloadKind.FORMATTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[PayloadKind.RAW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$id$ralmelio$printservice$data$model$PayloadKind = mapping;
    }
}

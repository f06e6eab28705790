/*
 * Maps each JobStatus ordinal to a case number: SUCCESS 1, FAILED 2, PRINTING 3, QUEUED 4, other
 * slots 0. Each store has its own try, so a constant missing at run time skips only its own entry.
 */
package app.history.adapter;

import id.ralmelio.printservice.data.model.JobStatus;

public abstract class JobStatusSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[JobStatus.values().length];
        try {
            iArr[JobStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[JobStatus.FAILED.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[JobStatus.PRINTING.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[JobStatus.QUEUED.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}

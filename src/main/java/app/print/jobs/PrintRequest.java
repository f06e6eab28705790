/*
 * Immutable value describing one print request: a printer key, an optional printer-level payload,
 * an optional job id, a type, optional copies, cut, drawer and feed settings, and a forcePrint
 * flag. Equality and hashing cover all nine fields.
 */
package app.print.jobs;

import kotlin.jvm.internal.Intrinsics;
import printer.PrintJob;

public final class PrintRequest {
    public final Integer copies;
    public final Boolean cut;
    public final Float feedMm;
    public final boolean forcePrint;
    public final PrintJob payload;
    public final String printerKey;
    public final String jobId;
    public final Boolean openDrawer;
    public final String type;

    /**
     * Only printerKey and type are checked for null. The other reference arguments may be null.
     */
    public PrintRequest(String printerKey, PrintJob printJob, String jobId, String type, Integer copies, Boolean cut, Boolean openDrawer, Float feedMm, boolean forcePrint) {
        Intrinsics.checkNotNullParameter(printerKey, "printerKey");
        Intrinsics.checkNotNullParameter(type, "type");
        this.printerKey = printerKey;
        this.payload = printJob;
        this.jobId = jobId;
        this.type = type;
        this.copies = copies;
        this.cut = cut;
        this.openDrawer = openDrawer;
        this.feedMm = feedMm;
        this.forcePrint = forcePrint;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Compares every field. The nullable fields go through Intrinsics.areEqual, where two
            // nulls count as equal, while payload uses its own equals.
            return (obj instanceof PrintRequest) && Intrinsics.areEqual(this.printerKey, ((PrintRequest) obj).printerKey) && this.payload.equals(((PrintRequest) obj).payload) && Intrinsics.areEqual(this.jobId, ((PrintRequest) obj).jobId) && Intrinsics.areEqual(this.type, ((PrintRequest) obj).type) && Intrinsics.areEqual(this.copies, ((PrintRequest) obj).copies) && Intrinsics.areEqual(this.cut, ((PrintRequest) obj).cut) && Intrinsics.areEqual(this.openDrawer, ((PrintRequest) obj).openDrawer) && Intrinsics.areEqual(this.feedMm, ((PrintRequest) obj).feedMm) && this.forcePrint == ((PrintRequest) obj).forcePrint;
        }
        return true;
    }

    public final int hashCode() {
        // Standard 31-multiplier fold: each step multiplies the running value by 31 and adds the
        // next field's hash, so the field order changes the result.
        int hashCode = (this.payload.hashCode() + (this.printerKey.hashCode() * 31)) * 31;
        String str = this.jobId;
        // A null jobId adds 0 here. The same applies below to copies, cut, openDrawer and feedMm.
        int hashCode2 = (this.type.hashCode() + ((hashCode + (str == null ? 0 : str.hashCode())) * 31)) * 31;
        Integer num = this.copies;
        int hashCode3 = (hashCode2 + (num == null ? 0 : num.hashCode())) * 31;
        Boolean bool = this.cut;
        int hashCode4 = (hashCode3 + (bool == null ? 0 : bool.hashCode())) * 31;
        Boolean bool2 = this.openDrawer;
        int hashCode5 = (hashCode4 + (bool2 == null ? 0 : bool2.hashCode())) * 31;
        Float f = this.feedMm;
        return ((Boolean.hashCode(this.forcePrint) + ((hashCode5 + (f != null ? f.hashCode() : 0)) * 31)) * 31) + 96794;
    }

    @Override // java.lang.Object
    public final String toString() {
        // The trailing "source=api" is fixed text, not a field, so every request prints it.
        return "PrintRequest(printerKey=" + this.printerKey + ", payload=" + this.payload + ", jobId=" + this.jobId + ", type=" + this.type + ", copies=" + this.copies + ", cut=" + this.cut + ", openDrawer=" + this.openDrawer + ", feedMm=" + this.feedMm + ", forcePrint=" + this.forcePrint + ", source=api)";
    }
}

/*
 * Models one print job as an immutable record: the target printer, the job type and source, the
 * lifecycle status with timestamps and retry counters, error details, and an optional payload with
 * cut, drawer and feed options. By default a job starts queued, with one copy and a creation time
 * of now. isTerminal and getDurationMs derive their answers only from status and the timestamps.
 */
package id.ralmelio.printservice.data.model

data class PrintJob(
    val jobId: String,
    val printerId: String,
    val printerAlias: String,
    val printerName: String,

    val type: String = TYPE_RECEIPT,       // receipt, raw, test_print, cash_drawer
    val source: String = SOURCE_API,       // api, ui

    val status: JobStatus = JobStatus.QUEUED,
    val copies: Int = 1,
    val createdAt: Long = System.currentTimeMillis(),
    val startedAt: Long? = null,
    val completedAt: Long? = null,
    val retryCount: Int = 0,
    val maxRetries: Int = DEFAULT_MAX_RETRIES,

    val errorCode: String? = null,
    val errorMessage: String? = null,

    val payloadKind: PayloadKind? = null,
    val payload: ByteArray? = null,

    val cut: Boolean = true,
    val openDrawer: Boolean = false,
    val feedMm: Float = 8.0f
) {


    // Manual equals/hashCode: compares id and progress state only, payload is not compared
    override fun equals(other: Any?): Boolean{
        if (other !is PrintJob) return false
        // Jobs with equal jobId but differing status or retryCount are unequal, while differences
        // in printer, type, copies or payload are ignored.
        return other.jobId == this.jobId &&
                other.status == this.status &&
                other.retryCount == this.retryCount &&
                other.completedAt == this.completedAt &&
                other.errorMessage == this.errorMessage &&
                other.startedAt == this.startedAt
    }

    override fun hashCode(): Int {
        // Hashing jobId alone stays consistent with equals, because every equal pair shares jobId.
        return jobId.hashCode()
    }

    /**
     * Check if this job is in a terminal state.
     */
    fun isTerminal(): Boolean = status == JobStatus.SUCCESS || status == JobStatus.FAILED

    /**
     * Get duration in milliseconds (null if not started or not completed).
     */
    fun getDurationMs(): Long? {
        if (startedAt == null || completedAt == null) return null
        // For example, startedAt 1000 and completedAt 1450 give 450.
        return completedAt - startedAt
    }

    companion object {
        const val DEFAULT_MAX_RETRIES = 2

        const val TYPE_RECEIPT = "receipt"
        const val TYPE_RAW = "raw"
        const val TYPE_TEST = "test_print"
        const val TYPE_CASH_DRAWER = "cash_drawer"

        const val SOURCE_API = "api"
        const val SOURCE_UI = "ui"
    }
}

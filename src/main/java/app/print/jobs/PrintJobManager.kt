/*
 * Manages print jobs from submission to a final outcome. submitJob resolves the printer, rejects
 * duplicate job ids, encodes the payload to a kind and bytes, and inserts a QUEUED record. It then
 * sends the id to a per-printer unlimited channel, which is created on first use together with a
 * JobStatusPoller launched in the given scope. executeJob reloads the record, checks the printer
 * and the payload, then loops over transmissions and ends with SUCCESS or FAILED, or requeues with
 * a growing delay. After a restart, resumeInterruptedJobs puts in-progress records back into the
 * same dispatch path.
 */
package app.print.jobs

import app.printer.ConnectionLostError
import app.printer.ConnectionManager
import app.printer.ConnectionRefusedError
import app.printer.NotConnectedError
import app.printer.PrintError
import app.printer.PrintFailure
import app.printer.PrinterOfflineError
import app.printer.TimeoutError
import app.printer.UnknownError
import app.repository.JobRepository
import app.repository.PrinterRepository
import id.ralmelio.printservice.data.model.JobStatus
import id.ralmelio.printservice.data.model.PayloadKind
import id.ralmelio.printservice.data.model.PrintJob
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import printer.PrintJob as PrintJobPayload
import printer.PrintOptions
import printer.RawPayload
import printer.TextPayload
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Central orchestrator:
 * - resolves printers from [PrinterRepository]
 * - stores jobs through [JobRepository]
 * - buffers print jobs in a Channel per printer
 * - requeues interrupted jobs
 *
 * Thread-safety: job submission is serialized by a mutex.
 */
class PrintJobManager(
    private val printers: PrinterRepository,
    val jobs: JobRepository,
    val printerManager: ConnectionManager,
    private val scope: CoroutineScope,
) {
    /**
     * Holds one channel of job ids per printer id, created the first time a job is dispatched to
     * that printer.
     */
    private val printerChannels = ConcurrentHashMap<String, Channel<String>>()
    /**
     * Makes the lookup, duplicate check and insert in submitJob one step, so two submissions with
     * the same job id cannot both pass the check.
     */
    private val mutex = Mutex()

    /**
     * Works only from the stored record, so the caller passes just the id; a missing or already
     * terminal record returns without any update.
     */
    suspend fun executeJob(jobId: String) {
        val job = jobs.getById(jobId) ?: return

        if (job.isTerminal()) return

        // A printer that is gone or disabled fails the job at once with no transmission, and the
        // stored payload is dropped.
        val printer = printers.getById(job.printerId)
        if (printer == null) {
            val failed =
                job.copy(
                    status = JobStatus.FAILED,
                    completedAt = System.currentTimeMillis(),
                    errorCode = "UNKNOWN",
                    errorMessage = "Error: Printer was deleted",
                    payload = null,
                )
            jobs.update(failed)
            return
        }

        if (!printer.enabled) {
            val failed =
                job.copy(
                    status = JobStatus.FAILED,
                    completedAt = System.currentTimeMillis(),
                    errorCode = "PRINTER_DISABLED",
                    errorMessage = "Printer is disabled",
                    payload = null,
                )
            jobs.update(failed)
            return
        }

        // Rebuilds the payload from the stored bytes; a null payloadKind or null bytes yields null
        // and fails the job below.
        val payload: PrintJobPayload? =
            job.payload?.let {
                when (job.payloadKind) {
                    null -> null
                    PayloadKind.FORMATTED -> TextPayload(String(it))
                    PayloadKind.RAW -> RawPayload(it)
                }
            }

        if (payload == null) {
            val failed =
                job.copy(
                    status = JobStatus.FAILED,
                    completedAt = System.currentTimeMillis(),
                    errorCode = "UNKNOWN",
                    errorMessage = "Error: Payload not available",
                    payload = null,
                )
            jobs.update(failed)
            return
        }

        // Arguments are positional: feed in millimetres, then cut, then drawer.
        val options =
            PrintOptions(
                job.feedMm,
                job.cut,
                job.openDrawer,
            )

        // Starts from the stored retryCount, so a job that was requeued after a restart keeps
        // counting from where it stopped.
        var attempt = job.retryCount
        var current = job
        while (true) {
            // The first attempt's start time is kept across retries.
            val startedAt = current.startedAt ?: System.currentTimeMillis()
            val running =
                current.copy(
                    status = JobStatus.PRINTING,
                    startedAt = startedAt,
                    retryCount = attempt,
                )
            jobs.update(running)

            // Null means every copy was sent without a failure.
            val result =
                transmitWithRetries(
                    printer = printer,
                    payload = payload,
                    options = options,
                    copies = running.copies,
                )

            if (result == null) {
                val success =
                    running.copy(
                        status = JobStatus.SUCCESS,
                        completedAt = System.currentTimeMillis(),
                        errorCode = null,
                        errorMessage = null,
                        payload = null,
                    )
                jobs.update(success)
                break
            }

            val code = result
            // Only connection, timeout, offline and unknown errors are retried; any other error
            // fails the job on the first occurrence.
            val retryable =
                when (code) {
                    ConnectionRefusedError.INSTANCE,
                    TimeoutError.INSTANCE,
                    PrinterOfflineError.INSTANCE,
                    ConnectionLostError.INSTANCE,
                    NotConnectedError.INSTANCE,
                    is UnknownError,
                    -> true

                    else -> false
                }

            // Example with maxRetries 3 and retryCount 0: attempts 0, 1 and 2 requeue, and a
            // failure on attempt 3 fails the job, so there are up to four transmissions in all.
            if (!retryable || attempt >= running.maxRetries) {
                val failed =
                    running.copy(
                        status = JobStatus.FAILED,
                        completedAt = System.currentTimeMillis(),
                        errorCode = code.name,
                        errorMessage = code.description,
                        payload = null,
                    )
                jobs.update(failed)
                break
            }

            attempt += 1
            val requeued =
                running.copy(
                    status = JobStatus.QUEUED,
                    errorCode = code.name,
                    errorMessage = "${code.description} (retry $attempt/${running.maxRetries})",
                )
            jobs.update(requeued)
            // The wait grows linearly with the retry count: 1500, then 3000, then 4500 ms.
            delay(1500L * attempt)
            // The requeued copy still carries the last error code until a later success clears it.
            current = requeued
        }
    }

    /**
     * Returns the kind and the bytes stored on the job; text is stored as UTF-8.
     */
    private fun encodePayload(payload: PrintJobPayload) =
        when (payload) {
            is TextPayload ->
                Pair(
                    PayloadKind.FORMATTED,
                    payload.text.toByteArray(Charsets.UTF_8),
                )

            is RawPayload ->
                Pair(
                    PayloadKind.RAW,
                    payload.bytes,
                )
        }

    /**
     * Builds "JOB-", then a timestamp in ID_FORMAT, then the first six characters of a random UUID
     * in upper case.
     */
    private fun generateJobId(): String {
        val ts = ID_FORMAT.format(Date())
        val rand = UUID.randomUUID().toString().take(6).uppercase(Locale.ROOT)
        return "JOB-$ts-$rand"
    }

    /**
     * Ensures a single in-flight worker per printer.
     */
    private fun dispatchToPrinter(
        printerId: String,
        jobId: String,
    ) {
        // An unlimited channel means trySend is not refused for lack of capacity, so submitJob
        // never suspends here.
        val channel =
            printerChannels.getOrPut(printerId) {
                Channel<String>(Channel.UNLIMITED).also { ch ->
                    scope.launch { JobStatusPoller(ch, this@PrintJobManager).poll(this) }
                }
            }
        channel.trySend(jobId)
    }

    suspend fun transmitWithRetries(
        printer: PrinterConfig,
        payload: PrintJobPayload,
        options: PrintOptions,
        copies: Int,
    ): PrintError? {
        // Copies are sent one after another; the first failure stops the remaining copies and its
        // error is returned.
        repeat(copies) {
            // last() waits for the print flow to complete and uses only its final emission as the
            // result.
            val res = printerManager.printPayload(printer, payload, options).last()
            if (res is PrintFailure) return res.error
        }
        return null
    }

    /**
     * Requeues in-progress jobs; those without a payload are marked failed.
     */
    suspend fun resumeInterruptedJobs() {
        // Jobs found in progress are either failed or put back into the dispatch path.
        val inProgress = jobs.findInProgress()
        for (job in inProgress) {
            // Without stored bytes the job cannot be sent again.
            if (job.payload == null) {
                val failed =
                    job.copy(
                        status = JobStatus.FAILED,
                        completedAt = System.currentTimeMillis(),
                        errorCode = "INTERRUPTED",
                        errorMessage = "Interrupted by restart",
                    )
                jobs.update(failed)
                continue
            }

            // Reset to QUEUED and replay.
            val requeued =
                job.copy(
                    status = JobStatus.QUEUED,
                )
            // Status alone is reset; retryCount and startedAt are kept for executeJob.
            jobs.update(requeued)
            dispatchToPrinter(job.printerId, job.jobId)
        }
    }

    /**
     * Submit a print job. Returns immediately with [JobAccepted] while enqueued.
     */
    suspend fun submitJob(request: PrintRequest): PrintOutcome =
        mutex.withLock {
            // Looks the printer up by the caller's key, which may be an alias or a name.
            val printer =
                printers.getByAliasOrName(request.printerKey)
                    ?: return PrinterNotFound(request.printerKey)

            if (!printer.enabled) {
                return PrinterDisabled(printer)
            }

            // A null, empty or whitespace-only job id is replaced by a generated one.
            val jobId = request.jobId?.trim()?.takeIf { it.isNotEmpty() } ?: generateJobId()

            // Deduplicate if caller provided same jobId.
            val existing = jobs.getById(jobId)
            // An existing job that is still active, or that has succeeded without forcePrint, is
            // returned unchanged; a failed job, or a forced reprint of a succeeded one, goes on to
            // insertion.
            if (existing != null) {
                if (!existing.isTerminal()) {
                    return JobDuplicate(existing)
                }
                if (existing.status == JobStatus.SUCCESS && !request.forcePrint) {
                    return JobDuplicate(existing)
                }
            }

            val encoded = encodePayload(request.payload)
            // Copies come from the request or the printer and are clamped to 1..10, so 0 becomes 1
            // and 25 becomes 10; feed defaults to 8 mm.
            val job =
                PrintJob(
                    jobId = jobId,
                    printerId = printer.id,
                    printerAlias = printer.alias,
                    printerName = printer.name,
                    type = request.type,
                    source = "api",
                    status = JobStatus.QUEUED,
                    copies = (request.copies ?: printer.copies).coerceIn(1, 10),
                    createdAt = System.currentTimeMillis(),
                    payloadKind = encoded.first,
                    payload = encoded.second,
                    cut = request.cut ?: printer.autoCut,
                    openDrawer = request.openDrawer ?: printer.openCashDrawer,
                    feedMm = request.feedMm ?: 8.0f,
                )

            jobs.insert(job)
            // Dispatch follows the insert, so the record already exists when its id is read from
            // the channel.
            dispatchToPrinter(printer.id, jobId)
            JobAccepted(job)
        }

    /** The job once it is SUCCESS or FAILED, or null when that takes longer than timeoutMs. */
    suspend fun awaitTerminal(jobId: String, timeoutMs: Long): PrintJob? =
        withTimeoutOrNull(timeoutMs) { JobLookupCollector(this@PrintJobManager, jobId).collect(this) }

    companion object {
        /**
         * Locale.US keeps the timestamp digits in a fixed form; this one instance is shared by
         * every generated id.
         */
        val ID_FORMAT =
            SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
    }
}

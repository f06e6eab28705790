/*
 * Runs a test print for one printer config and records it as a job row. A PRINTING row is inserted
 * first, then each result from the printer manager is streamed to the caller's collector. The row
 * is then updated to SUCCESS or FAILED from the last result, or to FAILED if the print flow throws
 * or is cancelled.
 */
package app.print.jobs

import app.printer.PrintFailure
import app.printer.PrintResult
import app.printer.TestPrintFormatter
import id.ralmelio.printservice.data.model.JobStatus
import id.ralmelio.printservice.data.model.PrintJob
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.withContext
import printer.PrintOptions
import printer.TextPayload
import java.util.Date
import java.util.Locale
import java.util.UUID

class TestPrintJob(
    private val config: PrinterConfig,
    private val manager: PrintJobManager,
) {
    suspend fun run(collector: FlowCollector<PrintResult>) {
        var test_Ids = PrintJobManager.ID_FORMAT.format(
            Date(),
        )
        var uuId = UUID
            .randomUUID()
            .toString()
            .substring(
                startIndex = 0, endIndex = 4,
            ).uppercase(Locale.ROOT)
        // A UUID starting "3f9a1c..." gives the suffix 3F9A, so the id reads TEST-<formatted
        // time>-3F9A. The random suffix makes two test jobs within the same formatted time
        // unlikely to collide.
        var id = "TEST-$test_Ids-$uuId"
        val now = System.currentTimeMillis()
        // Catat dulu sebagai PRINTING, baru status final setelah
        // hasil cetak diketahui.
        var job = PrintJob(
            jobId = id,
            printerId = config.id,
            printerAlias = config.alias,
            printerName = config.name,
            type = "test_print",
            source = "ui",
            status = JobStatus.PRINTING,
            createdAt = now,
            startedAt = now,
            cut = config.autoCut,
            openDrawer = config.openCashDrawer,
        )
        manager.jobs.insert(job)
        // Holds only the latest emitted state, and stays null if the print flow emits nothing.
        var result: PrintResult? = null
        manager.printerManager.printPayload(
            config, TextPayload(
                TestPrintFormatter.buildTestPage(
                    config,
                ),
            ), PrintOptions(
                config.autoCut, config.openCashDrawer,
            ),
        ).onCompletion { cause ->
            // A print that throws or is cancelled still ends its row as FAILED instead of leaving
            // it PRINTING.
            if (cause != null) withContext(NonCancellable) {
                // NonCancellable lets this write finish during cancellation. The cause is then
                // rethrown, so the final update below is not reached.
                manager.jobs.update(job.copy(status = JobStatus.FAILED, completedAt = System.currentTimeMillis()))
            }
        }.collect { state ->
            result = state as PrintResult
            collector.emit(state)
        }
        // Copied into a val so the smart cast to PrintFailure works on a var that the lambda
        // assigns.
        val last = result
        // Only a PrintFailure as the last state marks the job FAILED. A null result from an empty
        // flow, or any other result, falls to SUCCESS.
        if (last is PrintFailure) {
            val err = last.error
            job = job.copy(
                status = JobStatus.FAILED, completedAt = System.currentTimeMillis(),
                errorCode = err.name,
                errorMessage = err.description,
            )
        } else {
            job = job.copy(
                status = JobStatus.SUCCESS, completedAt = System.currentTimeMillis(),
            )
        }
        manager.jobs.update(
            job,
        )
    }
}

package app.print.jobs

import app.printer.PrintFailure
import app.printer.PrintResult
import app.printer.TestPrintFormatter
import id.ralmelio.printservice.data.model.JobStatus
import id.ralmelio.printservice.data.model.PrintJob
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.flow.FlowCollector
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
        var test_Ids = PrintJobManager.format.format(
            Date(),
        )
        // The first four UUID characters make ids distinct within one formatted timestamp, e.g.
        // TEST-<date>-3F2A.
        var uuId = UUID
            .randomUUID()
            .toString()
            .substring(
                startIndex = 0, endIndex = 4,
            ).uppercase(Locale.ROOT)
        var id = "TEST-$test_Ids-$uuId"
        val now = System.currentTimeMillis()
        // Catat dulu sebagai PRINTING, baru status final setelah
        // hasil cetak diketahui.
        var job = PrintJob(
            id = id,
            printerId = config.id,
            printerAlias = config.alias,
            printerName = config.name,
            jobType = "test_print",
            jobOrigin = "ui",
            status = JobStatus.PRINTING,
            createdAt = now,
            updatedAt = now,
            durationMs = 0,
            autoCut = config.autoCut,
            openDrawer = config.openCashDrawer,
        )
        // Inserted before printing so observers see the PRINTING row while the print runs.
        manager.jobs.insert(job)
        var result: PrintResult? = null
        manager.printer.release(
            config = config, job = TextPayload(
                text = TestPrintFormatter.buildTestPage(
                    config,
                ),
            ), options = PrintOptions(
                autoCut = config.autoCut, openCashDrawer = config.openCashDrawer,
            ),
        ).collect { state ->
            result = state
            // Every intermediate state is forwarded so the caller sees progress, not only the
            // outcome.
            collector.emit(state)
        }
        // Only the last emitted state decides the outcome; an empty flow leaves it null.
        val last = result
        if (last is PrintFailure) {
            val err = last.error
            job = job.copy(
                status = JobStatus.FAILED, finishedAt = System.currentTimeMillis(),
                errorName = err.name,
                errorDescription = err.description,
            )
        } else {
            // Any final state other than PrintFailure, including none, is recorded as SUCCESS.
            job = job.copy(
                status = JobStatus.SUCCESS, finishedAt = System.currentTimeMillis(),
            )
        }
        manager.jobs.update(
            job,
        )
    }
}

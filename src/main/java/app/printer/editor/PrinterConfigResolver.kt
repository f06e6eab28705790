package app.printer.editor

import app.printdb.FindPrinterTransaction
import app.dbutil.performSuspending
import id.ralmelio.printservice.data.model.PrinterConfig

class PrinterConfigResolver(private val owner: PrinterEditorViewModel) {
    suspend operator fun invoke() {
        // printerId is read once, so a later change does not affect this load.
        val pid = owner.printerId
        // Falls back to a fresh config when there is no id or no stored printer for it
        val config = pid?.let {
            // A missing row yields null, which falls through to the fresh default config.
            performSuspending(owner.repository.dao.database, true, false, FindPrinterTransaction(it, owner.repository.dao, 0)) as PrinterConfig?
        } ?: PrinterConfig(name = owner.repository.defaultName(), alias = "")
        owner.configFlow.value = config
    }
}

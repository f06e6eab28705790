package app.printer.editor

import D1.k_2
import app.printdb.SavePrinterTransaction
import b2.y_2
import id.ralmelio.printservice.data.model.PrinterConfig
import validation.AliasNormalizer
import validation.EditorField
import validation.FieldError
import validation.toEditorFields

/**
 * Validates the config, reports every field error at once, and saves only when none remain.
 */
class PrinterConfigSaver(
    private val config: PrinterConfig,
    private val owner: PrinterEditorViewModel
) {
    context(scope: y_2)
    suspend operator fun invoke() {
        val errs = k_2.z0(config.toEditorFields())
        val alias = AliasNormalizer.normalize(config.alias)
        // The uniqueness check only runs when the alias has no other error
        if (errs.none { it.field == EditorField.ALIAS }) {
            // The config's own id is passed so keeping its current alias is not a conflict.
            if (!owner.repository.isAliasAvailable(alias, config.id))
                errs.add(FieldError(EditorField.ALIAS, "Alias '$alias' is already used by another printer"))
        }
        if (errs.isNotEmpty()) {
            owner.eventChannel.b(ShowErrors(errs))
            // Nothing is saved or refreshed while any error remains.
            return
        }
        if (owner.printerId == null) { owner.repository.insert(config) }
        else {
            // Updates store the normalized alias and a new updatedAt.
            val tx = SavePrinterTransaction(owner.repository.dao, config.copy(alias = alias, updatedAt = System.currentTimeMillis()), 0)
            Z1.a_2.E(tx, owner.repository.dao.database, false, true)
        }
        // The printer manager refreshes before success is reported.
        owner.printerManager.refresh()
        owner.eventChannel.b(ConnectSucceeded)
    }
}

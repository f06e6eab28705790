/*
 * Validates a printer config, then either reports the field errors through the view model's event
 * channel or stores the config and signals success. The alias is normalized and checked for
 * availability with this config's id. A new printer (null printerId) goes through
 * repository.insert. An existing printer goes through SavePrinterTransaction with the normalized
 * alias and the current time as updatedAt.
 */
package app.printer.editor

import app.dbutil.performSuspending
import app.printdb.SavePrinterTransaction
import app.printer.validation.EditorField
import app.printer.validation.FieldError
import app.printer.validation.PrinterAliases
import app.printer.validation.PrinterConfigValidator
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.CoroutineScope

class PrinterConfigSaver(
    private val config: PrinterConfig,
    private val owner: PrinterEditorViewModel
) {
    context(scope: CoroutineScope)
    suspend operator fun invoke() {
        @Suppress("UNCHECKED_CAST")
        val errs = PrinterConfigValidator.validate(config) as ArrayList<FieldError>
        val alias = PrinterAliases.normalizeAlias(config.alias)
        // The uniqueness check only runs when the alias has no other error
        if (errs.none { it.field == EditorField.ALIAS }) {
            if (!owner.repository.isAliasAvailable(alias, config.id))
                errs.add(FieldError(EditorField.ALIAS, "Alias '$alias' is already used by another printer"))
        }
        if (errs.isNotEmpty()) {
            owner.eventChannel.emit(ShowErrors(errs))
            return
        }
        if (owner.printerId == null) { owner.repository.insert(config) }
        else {
            val tx = SavePrinterTransaction(owner.repository.dao, config.copy(alias = alias, updatedAt = System.currentTimeMillis()), 0)
            performSuspending(owner.repository.dao.database, false, true, tx)
        }
        // Closes open printer connections after any successful store, before the success event is
        // emitted.
        owner.printerManager.closeAll()
        owner.eventChannel.emit(ConnectSucceeded)
    }
}

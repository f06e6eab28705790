package app.repository

import app.dbutil.performSuspending
import app.printdb.FindPrinterTransaction
import app.printdb.ListPrintersTransaction
import app.printdb.PrinterDao
import app.printdb.SavePrinterTransaction
import app.printer.validation.PrinterAliases
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.flow.Flow
import util.createFlow

/** The stored printers, read and written through the printer DAO. */
@Suppress("UNCHECKED_CAST")
class PrinterRepository(@JvmField val dao: PrinterDao) {

    suspend fun getAll(): List<PrinterConfig> =
        performSuspending(dao.database, true, false, ListPrintersTransaction(dao, 0)) as List<PrinterConfig>

    fun observePrinters(): Flow<List<PrinterConfig>> =
        createFlow(dao.database, arrayOf("printers"), ListPrintersTransaction(dao, 0)) as Flow<List<PrinterConfig>>

    suspend fun getById(id: String): PrinterConfig? =
        performSuspending(dao.database, true, false, FindPrinterTransaction(id, dao, 0)) as PrinterConfig?

    private suspend fun getByAlias(alias: String): PrinterConfig? =
        performSuspending(dao.database, true, false, FindPrinterTransaction(alias, dao, 1)) as PrinterConfig?

    /** The printer whose alias matches key, else the first whose name does (case ignored). */
    suspend fun getByAliasOrName(key: String): PrinterConfig? =
        getByAlias(PrinterAliases.normalizeAlias(key))
            ?: getAll().firstOrNull { it.name.equals(key.trim(), ignoreCase = true) }

    /** True when no printer other than exceptId uses the alias. */
    suspend fun isAliasAvailable(alias: String, exceptId: String?): Boolean =
        getByAlias(alias)?.let { it.id == exceptId } ?: true

    suspend fun defaultName(): String = "Printer ${getAll().size + 1}"

    /** Stores a new printer with its alias normalized. */
    suspend fun insert(config: PrinterConfig) {
        val stored = config.copy(alias = PrinterAliases.normalizeAlias(config.alias))
        performSuspending(dao.database, false, true, SavePrinterTransaction(dao, stored, 2))
    }
}

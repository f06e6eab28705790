package app.printservice.internal

/** A printer's state on its card. */
abstract class PrinterStatus

object StatusReady : PrinterStatus()

/** Being checked or printing. */
object StatusPrinting : PrinterStatus()

/** Not checked yet. */
object StatusWarning : PrinterStatus()

/** Disabled. */
object StatusPaused : PrinterStatus()

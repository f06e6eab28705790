package app.printer

/** A step of a print or a connection test, as the progress dialog lists it. */
abstract class PrintResult

/** Connecting to the printer. */
object Queued : PrintResult()

/** Connected. */
object Completed : PrintResult()

/** Sending the job. */
object Running : PrintResult()

package lifecycle

import app.printer.PrintResult

/**
 * A test print or connection test as the progress dialog shows it: its title, the printer line,
 * each step so far, and whether it has ended (only then may it be dismissed).
 */
data class ConnectionStatus(
    val title: String,
    val subtitle: String,
    val steps: List<PrintResult>,
    val dismissible: Boolean,
)

package app.printer.validation

/** The editor input that a validation error belongs to. */
enum class EditorField { NAME, ALIAS, IP, PORT, USB, BLUETOOTH, PAPER_WIDTH, CPL, DPI, COPIES, TIMEOUT }

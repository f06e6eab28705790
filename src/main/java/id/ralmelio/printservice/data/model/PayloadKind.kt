package id.ralmelio.printservice.data.model

/** What a stored job payload holds: formatted text (UTF-8) or raw ESC/POS bytes. */
enum class PayloadKind { FORMATTED, RAW }

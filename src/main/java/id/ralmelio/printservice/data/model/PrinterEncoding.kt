package id.ralmelio.printservice.data.model

/** Code pages a receipt printer selects with ESC t n, and the Java charset that encodes them. */
enum class PrinterEncoding(val label: String, val charsetName: String, val escPosCharsetId: Int) {
    CP437("CP437 (USA, Standard Europe)", "CP437", 0),
    CP850("CP850 (Multilingual Latin 1)", "CP850", 2),
    CP858("CP858 (Latin 1 + Euro)", "CP858", 19),
    CP852("CP852 (Latin 2)", "CP852", 18),
    CP866("CP866 (Cyrillic)", "CP866", 17),
    WINDOWS_1252("Windows-1252 (Latin 1)", "windows-1252", 16);

    companion object {
        val DEFAULT = CP437

        fun fromCharsetName(name: String?): PrinterEncoding =
            entries.firstOrNull { it.charsetName.equals(name, ignoreCase = true) } ?: DEFAULT
    }
}

package id.ralmelio.printservice.data.model

/** Paper widths: the 58 and 80 mm presets and what fits on a roll of a given width. */
object PaperSize {
    const val MM_58 = 58
    const val MM_80 = 80

    fun isPreset(widthMm: Int): Boolean = widthMm == MM_58 || widthMm == MM_80

    /** Printable width: 48 mm on 58 mm paper, 72 mm on 80 mm paper, 10 mm of margins otherwise. */
    fun printableWidthMm(widthMm: Int): Float = when (widthMm) {
        MM_58 -> 48f
        MM_80 -> 72f
        else -> (widthMm - 10).coerceAtLeast(10).toFloat()
    }

    /** Font A characters per line: 32 on 58 mm, 48 on 80 mm, in proportion otherwise (8..128). */
    fun defaultCharsPerLine(widthMm: Int): Int = when (widthMm) {
        MM_58 -> 32
        MM_80 -> 48
        else -> (printableWidthMm(widthMm) * 2 / 3).toInt().coerceIn(8, 128)
    }
}

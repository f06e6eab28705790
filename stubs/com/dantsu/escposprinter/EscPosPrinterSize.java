/*
 * Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), which no registry here
 * serves: only what this app calls, written from its callers.
 */
package com.dantsu.escposprinter;

/** The printable area: resolution, width and characters per line. */
public abstract class EscPosPrinterSize {
    protected final int printerDpi;
    protected final float printerWidthMM;
    protected final int printerNbrCharactersPerLine;
    protected final int printerWidthPx;

    protected EscPosPrinterSize(int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) {
        this.printerDpi = printerDpi;
        this.printerWidthMM = printerWidthMM;
        this.printerNbrCharactersPerLine = printerNbrCharactersPerLine;
        // Raster rows are sent in whole bytes, so the width is kept to a multiple of 8 dots.
        this.printerWidthPx = (int) (printerWidthMM * printerDpi / 25.4f) / 8 * 8;
    }

    public int getPrinterWidthPx() {
        return this.printerWidthPx;
    }

    public int mmToPx(float mm) {
        return Math.round(mm * this.printerDpi / 25.4f);
    }
}

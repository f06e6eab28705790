/*
 * Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), which no registry here
 * serves: only what this app calls, written from its callers.
 */
package com.dantsu.escposprinter;

/** The Java charset that encodes text, and the code page number the printer selects (ESC t n). */
public class EscPosCharsetEncoding {
    final String charsetName;
    final int escPosCharsetId;

    public EscPosCharsetEncoding(String charsetName, int escPosCharsetId) {
        this.charsetName = charsetName;
        this.escPosCharsetId = escPosCharsetId;
    }
}

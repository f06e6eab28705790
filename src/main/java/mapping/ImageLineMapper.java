/*
 * Builds one formatted-text line for an image slice. The line is the alignment tag, then the slice
 * as the hex string PrinterTextParserImg produces for the given printer size, wrapped in img tags.
 */
package mapping;

import android.graphics.Bitmap;

import com.dantsu.escposprinter.EscPosPrinterSize;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;

import kotlin.jvm.functions.Function1;

/** Turns an image slice into an aligned formatted-text image line, e.g. "[C]&lt;img&gt;...&lt;/img&gt;". */
public final class ImageLineMapper implements Function1 {
    public final int kind;
    public final String alignment;
    public final EscPosPrinterSize size;

    public ImageLineMapper(int kind, String alignment, EscPosPrinterSize size) {
        this.kind = kind;
        this.alignment = alignment;
        this.size = size;
    }

    @Override
    public Object invoke(Object slice) {
        // The argument must be a Bitmap; anything else throws ClassCastException.
        return "[" + this.alignment + "]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(this.size, (Bitmap) slice) + "</img>";
    }
}

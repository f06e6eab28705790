/*
 * Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), which no registry here
 * serves: only what this app calls, written from its callers.
 */
package com.dantsu.escposprinter.textparser;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dantsu.escposprinter.EscPosPrinterSize;

public class PrinterTextParserImg {
    /**
     * The hex of a GS v 0 raster command for the bitmap: a dot is printed where the pixel is
     * opaque and dark. Wider bitmaps are cut to the printer's width.
     */
    public static String bitmapToHexadecimalString(EscPosPrinterSize printerSize, Bitmap bitmap) {
        int width = Math.min(bitmap.getWidth(), printerSize.getPrinterWidthPx());
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        StringBuilder hex = new StringBuilder();
        appendHex(hex, 0x1D, 0x76, 0x30, 0x00, bytesPerRow & 0xFF, bytesPerRow >> 8, height & 0xFF, height >> 8);
        for (int y = 0; y < height; y++) {
            for (int b = 0; b < bytesPerRow; b++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = b * 8 + bit;
                    if (x < width) {
                        int pixel = bitmap.getPixel(x, y);
                        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                        if (Color.alpha(pixel) > 127 && luminance < 128) {
                            value |= 0x80 >> bit;
                        }
                    }
                }
                appendHex(hex, value);
            }
        }
        return hex.toString();
    }

    private static void appendHex(StringBuilder hex, int... values) {
        for (int value : values) {
            hex.append(String.format("%02X", value));
        }
    }
}

/*
 * Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), which no registry here
 * serves: only what this app calls, written from its callers.
 */
package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosBarcodeException;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns formatted text into ESC/POS bytes. Each line holds segments opened by [L], [C] or [R];
 * inside them &lt;b&gt;, &lt;u&gt; and &lt;font size='big|tall|wide|normal'&gt; style the text,
 * and a segment of its own &lt;img&gt;hex&lt;/img&gt; holds a raster image command.
 */
public class EscPosPrinter extends EscPosPrinterSize {
    private static final Pattern SEGMENT = Pattern.compile("\\[([LCR])]");
    private static final Pattern TAG = Pattern.compile("<(/?)([a-z]+)(?:\\s+size=['\"]?([a-z]+)['\"]?)?\\s*>");
    private static final Pattern IMAGE = Pattern.compile("^\\s*<img>([0-9A-Fa-f]*)</img>\\s*$");

    private final DeviceConnection printer;
    private final EscPosCharsetEncoding charsetEncoding;

    public EscPosPrinter(DeviceConnection printer, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine, EscPosCharsetEncoding charsetEncoding) throws EscPosConnectionException {
        super(printerDpi, printerWidthMM, printerNbrCharactersPerLine);
        if (printer != null) {
            printer.connect();
        }
        this.printer = printer;
        this.charsetEncoding = charsetEncoding;
    }

    public EscPosPrinter printFormattedText(String text, float mmFeedPaper) throws EscPosConnectionException, EscPosParserException, EscPosEncodingException, EscPosBarcodeException {
        Charset charset;
        try {
            charset = Charset.forName(this.charsetEncoding.charsetName);
        } catch (IllegalArgumentException e) {
            throw new EscPosEncodingException("Unsupported charset " + this.charsetEncoding.charsetName);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x1B, 0x40, 0x1B, 0x74, (byte) this.charsetEncoding.escPosCharsetId}, 0, 5);
        for (String line : text.split("\n", -1)) {
            writeLine(out, line, charset);
        }
        // ESC J n feeds n dots; one command feeds at most 255.
        for (int dots = mmToPx(mmFeedPaper); dots > 0; dots -= 255) {
            out.write(new byte[]{0x1B, 0x4A, (byte) Math.min(255, dots)}, 0, 3);
        }
        this.printer.write(out.toByteArray());
        this.printer.send();
        return this;
    }

    private void writeLine(ByteArrayOutputStream out, String line, Charset charset) throws EscPosParserException {
        List<Character> aligns = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        Matcher matcher = SEGMENT.matcher(line);
        int start = 0;
        char align = 'L';
        while (matcher.find()) {
            if (matcher.start() > start) {
                aligns.add(align);
                texts.add(line.substring(start, matcher.start()));
            }
            align = matcher.group(1).charAt(0);
            start = matcher.end();
        }
        aligns.add(align);
        texts.add(line.substring(start));
        if (texts.size() == 1) {
            Matcher image = IMAGE.matcher(texts.get(0));
            out.write(new byte[]{0x1B, 0x61, (byte) "LCR".indexOf(aligns.get(0))}, 0, 3);
            if (image.matches()) {
                byte[] bytes = hexToBytes(image.group(1));
                out.write(bytes, 0, bytes.length);
                return;
            }
            writeStyled(out, texts.get(0), charset);
        } else {
            // Several segments share one line: the gaps between them are filled with spaces.
            out.write(new byte[]{0x1B, 0x61, 0}, 0, 3);
            int width = this.printerNbrCharactersPerLine;
            int[] lengths = new int[texts.size()];
            for (int i = 0; i < texts.size(); i++) {
                lengths[i] = TAG.matcher(texts.get(i)).replaceAll("").length();
            }
            int column = 0;
            for (int i = 0; i < texts.size(); i++) {
                int target = column;
                if (aligns.get(i) == 'R') {
                    int rest = 0;
                    for (int j = i; j < texts.size(); j++) {
                        rest += lengths[j];
                    }
                    target = Math.max(column, width - rest);
                } else if (aligns.get(i) == 'C') {
                    target = Math.max(column, (width - lengths[i]) / 2);
                }
                writeStyled(out, " ".repeat(target - column) + texts.get(i), charset);
                column = target + lengths[i];
            }
        }
        out.write(new byte[]{0x1B, 0x45, 0, 0x1B, 0x2D, 0, 0x1D, 0x21, 0, 0x0A}, 0, 10);
    }

    private void writeStyled(ByteArrayOutputStream out, String text, Charset charset) throws EscPosParserException {
        Matcher matcher = TAG.matcher(text);
        int start = 0;
        while (matcher.find()) {
            byte[] plain = text.substring(start, matcher.start()).getBytes(charset);
            out.write(plain, 0, plain.length);
            boolean on = matcher.group(1).isEmpty();
            // Only b, u and font tags are handled in this stub; any other tag, such as barcode or
            // qrcode, throws here, while the library prints those as codes.
            switch (matcher.group(2)) {
                case "b":
                    out.write(new byte[]{0x1B, 0x45, (byte) (on ? 1 : 0)}, 0, 3);
                    break;
                case "u":
                    out.write(new byte[]{0x1B, 0x2D, (byte) (on ? 1 : 0)}, 0, 3);
                    break;
                case "font":
                    out.write(new byte[]{0x1D, 0x21, on ? fontSize(matcher.group(3)) : 0}, 0, 3);
                    break;
                default:
                    throw new EscPosParserException("Invalid tag <" + matcher.group(1) + matcher.group(2) + "> in: " + text);
            }
            start = matcher.end();
        }
        byte[] plain = text.substring(start).getBytes(charset);
        out.write(plain, 0, plain.length);
    }

    private static byte fontSize(String size) throws EscPosParserException {
        if (size == null || size.equals("normal")) {
            return 0;
        }
        switch (size) {
            case "big":
                return 0x11;
            case "tall":
                return 0x01;
            case "wide":
                return 0x10;
            default:
                throw new EscPosParserException("Invalid font size: " + size);
        }
    }

    private static byte[] hexToBytes(String hex) throws EscPosParserException {
        if (hex.length() % 2 != 0) {
            throw new EscPosParserException("Invalid image data");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}

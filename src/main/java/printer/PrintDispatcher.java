/*
 * Sends one print job over an ESC/POS device connection and turns library failures into
 * PrintException values that carry a PrintError. print picks the path from the payload type. Raw
 * bytes are written and flushed as they are. Formatted text goes through an EscPosPrinter built
 * from the printer config, and when it holds base64 image tags each line is mapped first. After
 * the text, optional cut and cash-drawer commands are written and sent in that order, and both
 * paths refuse to write when the connection reports it is not connected.
 */
package printer;

import app.printservice.internal.CallbackMapper;

import com.dantsu.escposprinter.EscPosCharsetEncoding;
import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosBarcodeException;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;

import app.printer.ConnectionLostError;
import app.printer.EncodingError;
import app.printer.FormatError;
import app.printer.NotConnectedError;
import app.printer.PrintError;
import app.printer.PrintException;

import id.ralmelio.printservice.data.model.PaperSize;
import id.ralmelio.printservice.data.model.PrinterConfig;
import id.ralmelio.printservice.data.model.PrinterEncoding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import util.ThrowableMapper;

public final class PrintDispatcher {

    public final void print(DeviceConnection connection,
                            PrinterConfig config,
                            PrintJob payload,
                            PrintOptions options) throws PrintException {

        try {
            if (payload instanceof RawPayload) {
                writeRaw(connection, ((RawPayload) payload).bytes);
            } else if (payload instanceof TextPayload) {
                printText(connection, config, ((TextPayload) payload).text, options);
            } else {
                // Payloads of any other type escape as this runtime exception, because none of the
                // catch clauses below wrap it.
                throw new NoWhenBranchMatchedException();
            }
        } catch (PrintException e) {
            // Caught first so the NotConnectedError raised by writeRaw and printText keeps its
            // error instead of being wrapped a second time.
            throw e;
        } catch (EscPosBarcodeException e) {
            // Barcode and parser failures both become FormatError, and a fixed text is used when
            // the library gives no message.
            throw new PrintException(
                    new FormatError(e.getMessage() != null ?
                            e.getMessage() : "barcode error"
                    ), e
            );
        } catch (EscPosParserException e) {
            throw new PrintException(
                    new FormatError(e.getMessage() != null ?
                            e.getMessage() : "parser error"
                    ), e
            );
        } catch (EscPosEncodingException e) {
            // When the exception has no message, the configured encoding name becomes the
            // EncodingError text.
            throw new PrintException(
                    new EncodingError(e.getMessage() != null ?
                            e.getMessage() : config.getEncoding()
                    ), e
            );
        } catch (EscPosConnectionException e) {
            // A connection failure with an underlying cause is classified by ThrowableMapper; one
            // without a cause is reported as ConnectionLostError.
            final Throwable cause = e.getCause();
            final PrintError error = cause != null ?
                    ThrowableMapper.map(cause) :
                    ConnectionLostError.INSTANCE;

            throw new PrintException(error, e);
        }
    }

    /**
     * Writes the bytes unchanged and flushes them, adding no formatting, cut or drawer command.
     */
    public static void writeRaw(DeviceConnection connection, byte[] bytes) throws EscPosConnectionException {
        if (!connection.isConnected()) {
            throw new PrintException(NotConnectedError.INSTANCE, null);
        }

        connection.write(bytes);
        connection.send();
    }

    public static void printText(DeviceConnection deviceConnection,
                                 PrinterConfig config,
                                 String text,
                                 PrintOptions options) throws EscPosBarcodeException, EscPosConnectionException, EscPosEncodingException, EscPosParserException {

        if (!deviceConnection.isConnected()) {
            throw new PrintException(NotConnectedError.INSTANCE, null);
        }

        // The config's charset name selects the PrinterEncoding, whose charset name and ESC/POS
        // charset id set the printer's text encoding.
        final PrinterEncoding printerEncoding =
                PrinterEncoding.Companion.fromCharsetName(config.getEncoding());
        // The printer gets the printable width derived from the paper width, not the paper width
        // itself.
        final EscPosPrinter printer = new EscPosPrinter(deviceConnection,
                config.getDpi(),
                PaperSize.INSTANCE.printableWidthMm(config.getPaperWidthMm()),
                config.getCharsPerLine(),
                new EscPosCharsetEncoding(
                        printerEncoding.getCharsetName(),
                        printerEncoding.getEscPosCharsetId()
                )
        );

        // Only text holding an <img64 tag pays for the split and the per-line mapping; other text
        // reaches the printer untouched.
        if (text.contains("<img64")) {
            // Split into lines so each embedded image line can be converted on its own
            final List<String> lines;
            // Splits on every newline by hand and keeps empty pieces: "a\nb\n" yields ["a", "b",
            // ""], so joining with "\n" restores the original line breaks.
            int end = text.indexOf("\n");
            if (end != -1) {
                lines = new ArrayList<>(10);
                int start = 0;
                do {
                    lines.add(text.substring(start, end));
                    start = end + 1;
                    end = text.indexOf("\n", start);
                } while (end != -1);
                lines.add(text.substring(start));
            } else {
                // Text with no newline is mapped as a single line.
                lines = Collections.singletonList(text);
            }
            // A limit of -1 means no truncation, so the "..." marker is never added; each line
            // passes through the CallbackMapper built with the printer before the lines are
            // rejoined.
            text = CollectionsKt.joinToString(lines, "\n", "", "", -1, "...", new CallbackMapper(4, printer)
            );
        }

        // Feeds options.feedMm millimetres after the formatted text.
        printer.printFormattedText(text, options.feedMm);
        // The cut is written and sent before the drawer kick, so the paper is cut first; each
        // command is sent right away with 100 passed to send.
        if (options.cut) {
            deviceConnection.write(PrinterCommands.CUT_COMMAND);
            deviceConnection.send(100);
        }

        if (options.openCashDrawer) {
            deviceConnection.write(PrinterCommands.DRAWER_KICK_COMMAND);
            deviceConnection.send(100);
        }

        // This last send flushes whatever is still buffered after the optional commands.
        deviceConnection.send();
    }
}

/*
 * Builds the text of a printer test page. It uses line prefixes for alignment ([C] centred, [L]
 * left) and <b> tags for bold, and fills the page with the config's name, alias, connection,
 * address, paper and the current time.
 */
package app.printer;


import id.ralmelio.printservice.data.model.PrinterConfig;

import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TestPrintFormatter {
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
    
    public static String buildTestPage(PrinterConfig config) {
        String date = timestampFormat.format(new Date());
        // Clamps the width to 8..128, so a config of 0 gives 8 and 200 gives 128. Both rule lines
        // are drawn at that width.
        int charsPerLine = RangesKt.coerceIn(config.getCharsPerLine(), 8, 128);
        String horizontalLine = StringsKt.repeat("=", charsPerLine);
        String dottedLine = StringsKt.repeat("-", charsPerLine);
        String connectionSummary = config.getConnectionSummary();
        // Free text from the config passes through stripTags so it cannot add alignment or bold
        // markup. The address is the part of the connection summary after the first "· ", or the
        // whole summary when that separator is absent.
        return "[C]<b>ACME RECEIPTS</b>\n" 
        + ("[C]" + horizontalLine) + "\n"
         + "[L]Printer    : ".concat(stripTags(config.getName())) + "\n"
         + "[L]Alias      : ".concat(stripTags(config.getAlias())) + "\n"
         + ("[L]Connection : " + config.getConnectionType().getLabel()) + "\n"
         + "[L]Address    : ".concat(stripTags(StringsKt.substringAfter(connectionSummary, "\u00b7 ", connectionSummary))) + "\n"
         + ("[L]Paper      : " + config.getPaperLabel() + " / " + charsPerLine + " cpl") + "\n"
         + ("[C]" + dottedLine) + "\n"
         + "[C]<b>TEST PRINT SUCCESS</b>" + "\n"
         + ("[C]" + dottedLine) + "\n"
         + ("[C]" + date) + "\n";
    }
    
    /**
     * Deletes every <, >, [ and ] character, so "[C]<Bar>" becomes "CBar".
     */
    public static String stripTags(String value) {
        return value.replace("<", "").replace(">", "").replace("[", "").replace("]", "");
    }
}

package app.printer.validation;

import S1.h_2;

import Z1.e;

import Z1.f_2;

import java.util.Locale;

public final class PrinterAliases {

    public static final PrinterAliases INSTANCE = new PrinterAliases();

    public static final e PRINTER_NAME_PATTERN = new e("^printer(\\d+)$");

    /**
     * Lowercase letter or digit first, then up to 31 more; 1-32 chars total.
     */
    public static final e ALIAS_PATTERN = new e("^[a-z0-9][a-z0-9_-]{0,31}$");

    public static String normalizeAlias(String alias) {
        h_2.e(alias, "alias");
        // Locale.ROOT keeps lowercasing independent of the device language.
        String lowerCase = f_2.G0(alias).toString().toLowerCase(Locale.ROOT);
        h_2.d(lowerCase, "toLowerCase(...)");
        return lowerCase;
    }

}

/*
 * Patterns and normalization for printer aliases. The validator normalizes a raw alias here and
 * then matches the result against the alias pattern.
 */
package app.printer.validation;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Regex;

import kotlin.text.StringsKt;

import java.util.Locale;

public final class PrinterAliases {

    public static final PrinterAliases INSTANCE = new PrinterAliases();

    public static final Regex PRINTER_NAME_PATTERN = new Regex("^printer(\\d+)$");

    /**
     * Accepts 1 to 32 characters, where the first must be a lowercase letter or digit.
     */
    public static final Regex ALIAS_PATTERN = new Regex("^[a-z0-9][a-z0-9_-]{0,31}$");

    public static String normalizeAlias(String alias) {
        Intrinsics.checkNotNullParameter(alias, "alias");
        // Locale.ROOT keeps lowercasing independent of the device language.
        String lowerCase = StringsKt.trim((CharSequence) alias).toString().toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return lowerCase;
    }

}

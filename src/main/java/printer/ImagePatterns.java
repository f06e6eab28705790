package printer;

import kotlin.text.Regex;

/**
 * Matches a whole line only. Group 1 holds the alignment letter, group 2 the base64 data.
 */
public abstract class ImagePatterns {

    // An aligned line holding a base64 image: [L|C|R]<img64 ...>data</img64>
    public static final Regex IMAGE_PATTERN = new Regex(
            "^\\[(L|C|R)]\\s*<img64(?:\\s+[^>]*)?>\\s*([A-Za-z0-9+/=\\r\\n]+)\\s*</img64>\\s*$"
    );
}

/*
 * Raised by readBody for oversized bodies; serve answers it with 413.
 */
package app.api;

import java.io.IOException;

public final class PayloadTooLargeException extends IOException {
}

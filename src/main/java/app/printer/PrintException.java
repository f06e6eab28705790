/*
 * Carries a PrintError through code that throws EscPosConnectionException. It uses the error's
 * description as the message and keeps the cause when one is given.
 */
package app.printer;

import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

public final class PrintException extends EscPosConnectionException {
    public final PrintError error;
    
    public PrintException(PrintError error, Exception cause) {
        super(error.description);
        this.error = error;
        if (cause != null) {
            initCause(cause);
        }
    }
}

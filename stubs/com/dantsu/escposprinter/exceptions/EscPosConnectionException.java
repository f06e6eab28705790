/*
 * Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), which no registry here
 * serves: only what this app calls, written from its callers.
 */
package com.dantsu.escposprinter.exceptions;

public class EscPosConnectionException extends Exception {
    public EscPosConnectionException(String message) {
        super(message);
    }
}

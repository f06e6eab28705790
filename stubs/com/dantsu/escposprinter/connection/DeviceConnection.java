/*
 * Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), which no registry here
 * serves: only what this app calls, written from its callers.
 */
package com.dantsu.escposprinter.connection;

import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.io.OutputStream;

/** A printer link: bytes are buffered by write and go out on the stream at send. */
public abstract class DeviceConnection {
    protected OutputStream outputStream;
    protected byte[] data = new byte[0];

    public abstract DeviceConnection connect() throws EscPosConnectionException;

    public abstract DeviceConnection disconnect();

    public boolean isConnected() {
        return this.outputStream != null;
    }

    public void write(byte[] bytes) {
        byte[] joined = new byte[this.data.length + bytes.length];
        System.arraycopy(this.data, 0, joined, 0, this.data.length);
        System.arraycopy(bytes, 0, joined, this.data.length, bytes.length);
        this.data = joined;
    }

    public void send() throws EscPosConnectionException {
        send(0);
    }

    /** Writes the buffer, then waits addWaitingTime ms plus 1 ms per 16 bytes for the printer. */
    public void send(int addWaitingTime) throws EscPosConnectionException {
        if (!isConnected()) {
            throw new EscPosConnectionException("Unable to send data to device.");
        }
        try {
            this.outputStream.write(this.data);
            this.outputStream.flush();
            int waitingTime = addWaitingTime + this.data.length / 16;
            this.data = new byte[0];
            if (waitingTime > 0) {
                Thread.sleep(waitingTime);
            }
        } catch (IOException e) {
            EscPosConnectionException exception = new EscPosConnectionException(e.getMessage());
            exception.initCause(e);
            throw exception;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new EscPosConnectionException("interrupted");
        }
    }
}

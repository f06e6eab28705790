/*
 * Creates a fixed pool of four threads from the default thread factory when the holder is
 * constructed.
 */
package app.runtime;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import support.SupportBase;

public final class ExecutorHolder extends SupportBase {

    public final Object lock = new Object();

    public final ExecutorService executor = Executors.newFixedThreadPool(4, Executors.defaultThreadFactory());
}

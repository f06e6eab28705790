package testutil

import receiptprinter.ReceiptPrinter
import java.nio.file.Files

/** The receipt printer stand-in on a free local port, with waits on what it received. */
class FakePrinter : AutoCloseable {
    private val file = Files.createTempFile("printer", ".bin")
    private val printer = ReceiptPrinter(0, file)
    val port: Int get() = printer.port()

    fun bytes(): ByteArray = synchronized(printer) { Files.readAllBytes(file) }

    /** Waits until the bytes end with [suffix] (the end of a job), or fails after 10 s. */
    fun awaitEnd(suffix: ByteArray): ByteArray {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            val data = bytes()
            if (data.size >= suffix.size && data.copyOfRange(data.size - suffix.size, data.size).contentEquals(suffix)) return data
            Thread.sleep(20)
        }
        throw AssertionError("printer received ${bytes().size} bytes without the end of the job")
    }

    /** Waits until [part] has been received after byte [from], or fails after 10 s. */
    fun awaitContains(part: ByteArray, from: Int = 0): Int {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            val at = bytes().indexOf(part, from)
            if (at >= 0) return at
            Thread.sleep(20)
        }
        throw AssertionError("printer did not receive ${part.decodeToString()}")
    }

    override fun close() = printer.close()
}

fun ByteArray.indexOf(part: ByteArray, from: Int = 0): Int {
    for (i in from..size - part.size) {
        if (copyOfRange(i, i + part.size).contentEquals(part)) return i
    }
    return -1
}

fun bytesOf(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

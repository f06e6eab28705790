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
    fun awaitEnd(suffix: ByteArray): ByteArray = await("the end of the job") { data ->
        data.takeIf { it.size >= suffix.size && it.copyOfRange(it.size - suffix.size, it.size).contentEquals(suffix) }
    }

    /** Waits until [part] has been received after byte [from], or fails after 10 s. */
    fun awaitContains(part: ByteArray, from: Int = 0): Int =
        await(part.decodeToString()) { data -> data.indexOf(part, from).takeIf { it >= 0 } }

    private fun <T> await(what: String, found: (ByteArray) -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            found(bytes())?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("printer did not receive $what (${bytes().size} bytes)")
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

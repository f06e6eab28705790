package testutil

import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

/** A receipt printer on a free local port that keeps every byte it receives. */
class FakePrinter : AutoCloseable {
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val received = ByteArrayOutputStream()
    val port: Int get() = server.localPort

    init {
        thread(isDaemon = true) {
            while (!server.isClosed) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) {
                    socket.use { s -> s.getInputStream().copyTo(object : java.io.OutputStream() {
                        override fun write(b: Int) = synchronized(received) { received.write(b) }
                        override fun write(b: ByteArray, off: Int, len: Int) = synchronized(received) { received.write(b, off, len) }
                    }) }
                }
            }
        }
    }

    fun bytes(): ByteArray = synchronized(received) { received.toByteArray() }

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

    override fun close() = server.close()
}

fun ByteArray.indexOf(part: ByteArray, from: Int = 0): Int {
    for (i in from..size - part.size) {
        if (copyOfRange(i, i + part.size).contentEquals(part)) return i
    }
    return -1
}

fun bytesOf(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

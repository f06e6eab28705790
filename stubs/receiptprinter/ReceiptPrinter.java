/*
 * Stand-in for a receipt printer (a device): a TCP listener on 127.0.0.1 that appends every byte
 * it receives to a file, so a TCP printer set to 127.0.0.1 and this port prints while the app
 * runs. Run it with: java -cp target/classes receiptprinter.ReceiptPrinter <port> <file>
 */
package receiptprinter;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public final class ReceiptPrinter implements Closeable {
    private final ServerSocket server;
    private final Path output;

    /** Listens on 127.0.0.1 at port (0 picks a free one) and keeps what it receives in output. */
    public ReceiptPrinter(int port, Path output) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.output = output;
        Files.write(output, new byte[0]);
        Thread acceptor = new Thread(this::accept, "receipt-printer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return this.server.getLocalPort();
    }

    private void accept() {
        while (!this.server.isClosed()) {
            try {
                Socket socket = this.server.accept();
                Thread reader = new Thread(() -> receive(socket), "receipt-printer-job");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void receive(Socket socket) {
        byte[] buffer = new byte[4096];
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                synchronized (this) {
                    try (OutputStream out = Files.newOutputStream(this.output, StandardOpenOption.APPEND)) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException ignored) {
            // The app closed the connection.
        }
    }

    @Override
    public void close() throws IOException {
        this.server.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        Path output = Paths.get(args.length > 1 ? args[1] : "receipt-printer.bin");
        ReceiptPrinter printer = new ReceiptPrinter(port, output);
        System.out.println("Receipt printer stand-in on 127.0.0.1:" + printer.port() + ", writing to " + output.toAbsolutePath());
        Thread.currentThread().join();
    }
}

/*
 * A daemon thread accepts one connection at a time and queues everything read until the sender
 * closes, which is what ends a job. stop() ends the loop.
 */
package stubs.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a network receipt printer: a TCP listener on a free loopback port that keeps the
 * bytes of each print job (one connection each), as a printer's raw port receives them.
 */
public final class ReceiptPrinter {
    private final ServerSocket server;
    private final LinkedBlockingQueue<byte[]> jobs = new LinkedBlockingQueue<>();

    public ReceiptPrinter() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::listen, "receipt-printer");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The next job the printer received, waiting for it up to the given seconds; null if none came. */
    public byte[] nextJob(int seconds) throws InterruptedException {
        return jobs.poll(seconds, TimeUnit.SECONDS);
    }

    public void stop() throws IOException {
        server.close();
    }

    private void listen() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                ByteArrayOutputStream job = new ByteArrayOutputStream();
                in.transferTo(job);
                jobs.add(job.toByteArray());
            } catch (IOException e) {
                // closed, or the connection broke off: the next job starts afresh
            }
        }
    }
}

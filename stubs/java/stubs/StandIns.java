package stubs;

import app.pos.ApiHttpClient;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubs.backend.Backend;
import stubs.esir.FiscalDevice;
import stubs.kds.KitchenDisplay;
import stubs.printer.ReceiptPrinter;

/**
 * Starts the stand-ins of the servers the app talks to (its backend, the kitchen-display server and
 * the local fiscal device) on one free loopback port, and sets the setting that points every
 * request of ApiHttpClient there, and a network receipt printer on another. Each call starts them
 * afresh, with empty data.
 */
public final class StandIns {
    public static Backend backend;
    public static KitchenDisplay kitchen;
    public static FiscalDevice fiscal;
    public static ReceiptPrinter printer;
    private static HttpServer server;

    private StandIns() {
    }

    /** Returns the base address the stand-ins answer on, e.g. http://127.0.0.1:41234. */
    public static synchronized String startAll() throws IOException {
        stopAll();
        backend = new Backend();
        kitchen = new KitchenDisplay();
        fiscal = new FiscalDevice();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", backend);
        server.createContext("/kds/", kitchen);
        server.createContext("/api/", fiscal);
        server.start();
        printer = new ReceiptPrinter();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(ApiHttpClient.HOSTS_SETTING, address);
        return address;
    }

    public static synchronized void stopAll() {
        if (server != null) {
            server.stop(0);
            server = null;
            try {
                printer.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.clearProperty(ApiHttpClient.HOSTS_SETTING);
        }
    }

    /** The request body as text. */
    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Sends a plain-text (or JSON) reply and ends the exchange. */
    public static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

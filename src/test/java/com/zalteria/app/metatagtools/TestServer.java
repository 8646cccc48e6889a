/*
 * Tests register pages on an HttpServer or HttpsServer bound to a free loopback port and get back
 * a full URL for each. Handlers run on a cached thread pool, so a held page blocks only its own
 * request. A single latch shared by every held page lets a test finish slow responses at once, and
 * close releases it before stopping so that no handler keeps waiting. waitFor is the polling loop
 * the tests use so that work posted to the Robolectric main looper gets to run.
 */
package com.zalteria.app.metatagtools;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web server on 127.0.0.1 for the tests: each path answers with what the test sets for it. */
final class TestServer implements AutoCloseable {

    private final HttpServer server;
    private final String scheme;
    /**
     * One latch for the whole server: release frees every held page together, and once counted
     * down it stays open, so held pages added later answer at once.
     */
    private final CountDownLatch released = new CountDownLatch(1);

    private TestServer(HttpServer server, String scheme) {
        this.server = server;
        this.scheme = scheme;
        // Without an executor HttpServer runs handlers on its single dispatcher thread, where one
        // held page would stall every other request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    static TestServer http() throws Exception {
        // Port 0 lets the system choose a free port, read back later through getAddress.
        return new TestServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), "http");
    }

    /** An HTTPS server with the self-signed certificate of the test resources. */
    static TestServer https() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = TestServer.class.getResourceAsStream("/selfsigned.p12")) {
            // The same password opens the store and, in the next step, its private key.
            keys.load(in, "password".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "password".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and random source take the platform defaults; the server only has to
        // present its own certificate.
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return new TestServer(server, "https");
    }

    String page(String path, int status, String contentType, String body) {
        // The handler gives the same response to every request on the path; registering a path
        // twice throws.
        server.createContext(path, exchange -> respond(exchange, status, contentType, body));
        return scheme + "://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void respond(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // The length is the byte count of the UTF-8 body, not its character count; an empty body
        // gives 0, which HttpExchange takes as chunked, and closing the exchange still ends the
        // response.
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    String html(String path, String body) {
        return page(path, 200, "text/html; charset=UTF-8", body);
    }

    /** A page that answers only once the test releases it or the server closes. */
    String held(String path, String html) {
        server.createContext(path, exchange -> {
            try {
                // Waits at most 20 s for release or close, then answers anyway; an interrupt ends
                // the wait too.
                released.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            respond(exchange, 200, "text/html; charset=UTF-8", html);
        });
        return scheme + "://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void release() {
        released.countDown();
    }

    /** Runs the main looper until done holds, for at most 20 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that already holds returns without
        // idling; otherwise it is polled every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idling runs what background work has posted to the main looper, so the next check
            // can see its result.
            shadowOf(getMainLooper()).idle();
        }
    }

    @Override
    public void close() {
        // Releasing first lets held handlers answer instead of sitting out their 20 s; stop(0)
        // then closes without waiting for exchanges to finish.
        release();
        server.stop(0);
    }
}

package com.valvilor.EidalAdha;

import com.sun.net.httpserver.HttpServer;

import imagehost.ImageHost;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An image host as a poor network gives it: ImageHost's files sent with no length. Requests for a
 * path in held wait until release opens (waiting counts them); the next for a path in cut gets
 * half the file, then the connection drops. Paths as the server sees them, e.g.
 * "/wpsz1new_zf/night/1.jpg".
 */
public class FlakyHost implements AutoCloseable {
    public final Set<String> held = ConcurrentHashMap.newKeySet();
    public final Set<String> cut = ConcurrentHashMap.newKeySet();
    public final CountDownLatch release = new CountDownLatch(1);
    public final AtomicInteger waiting = new AtomicInteger();
    private final HttpServer server;

    /** Starts it and points this JVM's HTTP proxy setting at it. */
    public FlakyHost() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Handlers run on their own threads: with the default executor, one held request would
        // block every other.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            // Read before any header, so a path with no file ends the exchange with an exception
            // and no status.
            byte[] body = Files.readAllBytes(ImageHost.FILES.resolve(path.substring(1)));
            // Length 0 means chunked: a cut body then arrives as an unfinished stream, not as a
            // short whole file.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            try {
                if (held.contains(path)) {
                    // Counted before waiting, so a test can wait for waiting to reach the number
                    // it expects.
                    waiting.incrementAndGet();
                    release.await();
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            if (cut.remove(path)) {
                out.write(body, 0, body.length / 2);
                out.flush();
                throw new IOException("cut");
            }
            out.write(body);
            exchange.close();
        });
        server.start();
        // Only the port: the JVM uses no HTTP proxy unless http.proxyHost is set as well.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public void close() {
        // Opened first, so held handlers are not left waiting after the stop.
        release.countDown();
        server.stop(0);
    }
}

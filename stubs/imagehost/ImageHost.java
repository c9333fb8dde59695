/*
 * Replacement for the wallpaper image host that the Category tab reads (http://images.example/...):
 * a static file server for the files under stubs/imagehost/files. The app's URLs reach it through
 * the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=PORT), so the host name is
 * ignored and only the path counts; a doubled slash in it counts as one.
 * By hand, from the project root: java stubs/imagehost/ImageHost.java PORT
 */
package imagehost;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ImageHost {
    public static final Path FILES = Paths.get("stubs/imagehost/files").toAbsolutePath().normalize();

    /** Serves FILES on 127.0.0.1:port (0 picks a free port). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").substring(1);
            Path file = FILES.resolve(path).normalize();
            if (file.startsWith(FILES) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Starts the server and points this JVM's HTTP proxy setting at it. */
    public static HttpServer startAsProxy() throws IOException {
        HttpServer server = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Serving " + FILES + " on 127.0.0.1:" + server.getAddress().getPort());
    }
}

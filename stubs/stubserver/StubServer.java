package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's content server (menus, movies, cover images) and its statistics server
 * (CommonUtils.uploadAdInfo). The app keeps its own URLs; a JVM reaches this server through
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. A GET is answered with the file of stubs/data
 * that its path names, or 404; a POST body is recorded as an upload.
 */
public final class StubServer implements HttpHandler {
    private static final Path DATA = Paths.get("stubs", "data");

    private final HttpServer server;
    private final List<String> uploads = new CopyOnWriteArrayList<>();

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /**
     * Sends this JVM's http requests to the stub.
     */
    public void proxyHttp() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public List<String> uploads() {
        return uploads;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = new byte[0];
        int code = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            body = "{}".getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = DATA.resolve(exchange.getRequestURI().getPath().substring(1));
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                code = 404;
            }
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the REST API and image hosts that the app names (not to be had here): serves the three
// lists and the images from its data folder on 127.0.0.1. Requests come in proxy form (absolute URL)
// through the JVM's http.proxyHost/http.proxyPort, so any host name reaches it.
// Alone: java stubs/server/StubServer.java PORT [DATA_FOLDER]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class StubServer {
    /** API call to the data folder that it lists. */
    private static final Map<String, String> LISTS = Map.of(
            "getImage", "uploads_girl",
            "getGirlStyle", "uploads_girl_style",
            "getHairStyleImage", "uploads_hair_style");

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/girl_fashion/", exchange -> handle(exchange, data));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path data) throws IOException {
        // girl_fashion/api/<call> or girl_fashion/<folder>/<file>
        String[] parts = exchange.getRequestURI().getPath().split("/");
        byte[] body = null;
        String type = "image/png";
        if (parts.length == 4 && exchange.getRequestMethod().equals("GET")) {
            if (parts[2].equals("api") && LISTS.containsKey(parts[3])) {
                body = list(data.resolve(LISTS.get(parts[3])));
                type = "application/json";
            } else if (LISTS.containsValue(parts[2]) && Files.isRegularFile(data.resolve(parts[2]).resolve(parts[3]))) {
                body = Files.readAllBytes(data.resolve(parts[2]).resolve(parts[3]));
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] list(Path folder) throws IOException {
        List<String> names;
        try (Stream<Path> files = Files.list(folder)) {
            names = files.map(f -> f.getFileName().toString()).sorted().toList();
        }
        StringBuilder json = new StringBuilder("{\"StatusCode\":1,\"Response\":[");
        for (int i = 0; i < names.size(); i++) {
            json.append(i == 0 ? "" : ",").append("{\"img_id\":\"").append(i + 1)
                    .append("\",\"image\":\"").append(names.get(i)).append("\"}");
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("Stub server on 127.0.0.1:" + server.getAddress().getPort());
    }
}

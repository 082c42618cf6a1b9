// Stand-in of Modrinth's API (not reachable here): serves one project's version list from a file.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Serves GET /v2/project/{id}/version with the JSON array of versions in the given file (objects
 * with version_number, featured and game_versions), and 404 for another project id.
 * Arguments: PORT PROJECT_ID VERSIONS_FILE; port 0 takes a free one.
 */
public class ModrinthStandIn {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], Path.of(args[2]));
        System.out.println("Modrinth stand-in serving " + args[1] + " at http://127.0.0.1:"
                + server.getAddress().getPort() + "/v2");
    }

    public static HttpServer start(int port, String projectId, Path versionsFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v2/project/", exchange -> {
            if (!exchange.getRequestMethod().equals("GET")
                    || !exchange.getRequestURI().getPath().equals("/v2/project/" + projectId + "/version")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(versionsFile);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}

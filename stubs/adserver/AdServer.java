// Stand-in for the ad server, which is not here: a local HTTP server on 127.0.0.1 for the tests and
// the example. It serves the material files (cover, icon, video, apk) of one folder, answers 404 for
// a missing file, and answers every other request (count reports, trackers) with 200 and no body.
// Each request line is logged and kept, with the form body of a POST.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdServer {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public AdServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
                String form = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine();
                if (form != null) {
                    line += " " + form;
                }
                requests.add(line);
                System.out.println("ad server: " + line);

                String path = exchange.getRequestURI().getPath();
                File file = new File(folder, path);
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                int code = file.isFile() || !path.contains(".") ? 200 : 404;
                exchange.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }
}

/*
 * Stand-in for the Telamon data management server, which can't be had here. It serves the REST
 * paths TelamonClient calls on 127.0.0.1 and does from what it is sent the work it can do here;
 * what needs the real cluster (RTIDB, Kafka, HDFS, the scheduler) is kept as the request names it.
 */
package standin;

import com.dravetor.pdms.telamon.util.exception.ProphetException;
import com.dravetor.prophet.rest.model.DataManagerErrorResponse;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandIn {

    /**
     * Answers one request; what it returns is sent in the {"data": ...} envelope, unless it is Raw.
     */
    public interface Handler {
        Object handle(Req req, Space space) throws Exception;
    }

    /**
     * A body sent as it is, not in the envelope.
     */
    public static final class Raw {
        final byte[] bytes;
        final String contentType;

        public Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /**
     * A failure answered with its status and message, as the server's error body.
     */
    public static final class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Store store = new Store();

    public StandIn(int port) throws IOException {
        // Sends each answer at once; with Nagle on, the client waits ~40 ms for it on every call.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(8));
        Elements.register(this);
        Files.register(this);
        Loads.register(this);
        Databases.register(this);
        Jobs.register(this);
        Images.register(this);
    }

    /**
     * Adds a route: method and path under /telamon, for example ("GET", "/v1/tables").
     */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public StandIn start() {
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandIn standIn = new StandIn(port).start();
        System.out.println(standIn.baseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        try {
            Req req = new Req(exchange);
            String path = req.path.startsWith("/telamon") ? req.path.substring("/telamon".length()) : req.path;
            Handler handler = routes.get(req.method + " " + path);
            if (handler == null) {
                throw new Fail(404, "no route for " + req.method + " " + req.path);
            }
            Object answer = handler.handle(req, store.space(req.workspace));
            if (answer instanceof Raw) {
                body = ((Raw) answer).bytes;
                contentType = ((Raw) answer).contentType;
            } else {
                ObjectNode envelope = Store.MAPPER.createObjectNode();
                envelope.set("data", Store.MAPPER.valueToTree(answer));
                body = Store.MAPPER.writeValueAsBytes(envelope);
            }
        } catch (Fail e) {
            status = e.status;
            body = error(status, e.getMessage());
        } catch (ProphetException e) {
            status = e.getStatus();
            body = error(status, e.getMessage());
        } catch (Exception e) {
            status = 500;
            body = error(status, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] error(int status, String message) throws IOException {
        DataManagerErrorResponse error = new DataManagerErrorResponse();
        error.setStatus(status);
        error.setExceptionMessage(message);
        return Store.MAPPER.writeValueAsBytes(error);
    }
}

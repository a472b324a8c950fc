/*
 * Stand-in back end (see BackendServer): base of every handler of an API area.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the paths under {@link #getPrefix()} of the API. Subclasses have a public constructor
 * taking the {@link Backend} and answer one {@link Request} at a time.
 */
public abstract class BackendHandler implements HttpHandler {

    protected final Backend backend;

    protected BackendHandler(Backend backend) {
        this.backend = backend;
    }

    /**
     * First path segment after /api/ that this handler serves, e.g. "collections".
     */
    public abstract String getPrefix();

    protected abstract void handle(Request request) throws IOException;

    @Override
    public final void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange, getPrefix());
        try {
            handle(request);
        } catch (HttpError e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            request.send(e.code, error);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            request.send(400, error);
        } finally {
            exchange.close();
        }
    }

    /**
     * An answer other than 2xx.
     */
    public static class HttpError extends RuntimeException {
        final int code;

        public HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * One request: method, path segments after the prefix, URL parameters, headers and body.
     */
    public class Request {
        public final HttpExchange exchange;
        public final String method;
        public final List<String> path = new ArrayList<>();
        private final Map<String, List<String>> parameters = new HashMap<>();
        private byte[] body;

        Request(HttpExchange exchange, String prefix) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath();
            String rest = rawPath.substring(Math.min(rawPath.length(), (BackendServer.API_PATH + prefix).length()));
            for (String segment : rest.split("/")) {
                if (!segment.isEmpty()) {
                    path.add(decode(segment));
                }
            }
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    parameters.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
                }
            }
        }

        private String decode(String text) {
            try {
                return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public String parameter(String name) {
            List<String> values = parameters.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public byte[] bodyBytes() throws IOException {
            if (body == null) {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                body = out.toByteArray();
            }
            return body;
        }

        public JsonElement bodyJson() throws IOException {
            String text = new String(bodyBytes(), StandardCharsets.UTF_8);
            return Backend.parse(text.isEmpty() ? "{}" : text);
        }

        /**
         * The signed-in user of the session header; 401 for a missing or unknown session.
         */
        public int userId() {
            Integer userId = backend.sessions.userOf(header(Backend.SESSION_HEADER));
            if (userId == null) {
                throw new HttpError(401, "Unauthorized");
            }
            backend.touch(userId);
            return userId;
        }

        public void setHeader(String name, String value) {
            exchange.getResponseHeaders().set(name, value);
        }

        public void send(int code, JsonElement json) throws IOException {
            send(code, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public void send(int code, byte[] content, String contentType) throws IOException {
            setHeader("Content-Type", contentType);
            exchange.sendResponseHeaders(code, content.length == 0 ? -1 : content.length);
            if (content.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(content);
                }
            }
        }
    }
}

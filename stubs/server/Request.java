// Part of the API server stand-in (see StubApiServer): one request as the routes read it.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class Request {

    private final HttpExchange exchange;
    private final Map<String, String> params;
    private final Map<String, String> query = new HashMap<>();
    private final byte[] body;

    Request(HttpExchange exchange, Map<String, String> params) throws IOException {
        this.exchange = exchange;
        this.params = params;
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    public Set<String> queryNames() {
        return query.keySet();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public <T> T json(Class<T> type) {
        return State.GSON.fromJson(text(), type);
    }
}

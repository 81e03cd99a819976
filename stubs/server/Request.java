// Part of the API server stand-in (see StubApiServer): one request as the routes read it.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Request {

    private final State state;
    private final HttpExchange exchange;
    private final Map<String, String> params;
    final Map<String, String> query = new HashMap<>();
    final String body;

    Request(State state, HttpExchange exchange, Map<String, String> params) throws IOException {
        this.state = state;
        this.exchange = exchange;
        this.params = params;
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] nv = pair.split("=", 2);
                query.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), nv.length < 2 ? "" : URLDecoder.decode(nv[1], StandardCharsets.UTF_8));
            }
        }
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    public String param(String name) {
        return params.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public JsonObject json() {
        JsonObject json = State.GSON.fromJson(body, JsonObject.class);
        return json == null ? new JsonObject() : json;
    }

    public String field(String name) {
        return State.text(json(), name);
    }

    String device() {
        return Reply.must(state.deviceId(header("X-Device-Token")), 403, 4010, "Device token required");
    }

    State.Session session() {
        Reply.must(header("X-Session-Token"), 403, 4014, "Sign in first");
        return Reply.must(state.session(header("X-Session-Token")), 401, 4013, "The session has expired");
    }

    String subscriber() {
        return session().subscriberId();
    }
}

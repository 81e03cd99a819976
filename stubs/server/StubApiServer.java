// Stand-in for the app's API server: the JDK's HTTP server on a loopback port, serving everything
// under /v1/ from an in-memory State seeded from seed.json. Each area's endpoints are in their own
// routes class, registered below. Run: main [port] (default 18080); tests: StubApiServer.start(18080).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubApiServer {

    private static StubApiServer running;

    private final HttpServer http;
    private final State state;
    private final List<Object[]> routes = new ArrayList<>();

    private StubApiServer(int port) throws IOException {
        state = new State(port);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/v1/", this::dispatch);
        new SessionRoutes(state).register(this);
        new ContentRoutes(state).register(this);
        new SubscriptionRoutes(state).register(this);
        new AccountRoutes(state).register(this);
        new DeviceRoutes(state).register(this);
        http.start();
    }

    public static synchronized StubApiServer start(int port) {
        try {
            return running != null ? running : (running = new StubApiServer(port));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        synchronized (StubApiServer.class) {
            http.stop(0);
            running = null;
        }
    }

    public void reset() throws IOException {
        state.reset();
    }

    public State state() {
        return state;
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    public void route(String method, String pattern, Handler handler) {
        routes.add(new Object[] {method, pattern.split("/"), handler});
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply = Reply.error(404, 404, "No such endpoint");
        try {
            String[] path = exchange.getRequestURI().getPath().substring(4).split("/");
            for (Object[] route : routes) {
                String[] pattern = (String[]) route[1];
                Map<String, String> params = pattern.length == path.length ? new HashMap<>() : null;
                for (int i = 0; params != null && i < path.length; i++) {
                    if (pattern[i].startsWith("{")) params.put(pattern[i].replaceAll("[{}]", ""), path[i]);
                    else if (!pattern[i].equals(path[i])) params = null;
                }
                if (route[0].equals(exchange.getRequestMethod()) && params != null) {
                    synchronized (state) {
                        reply = ((Handler) route[2]).handle(new Request(state, exchange, params));
                    }
                    break;
                }
            }
        } catch (Reply refusal) {
            reply = refusal;
        } catch (Exception e) {
            reply = Reply.error(500, 500, e.toString());
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }
}

// Stand-in for the app's API server: the JDK's HTTP server on a loopback port, serving everything
// under /v1/ from an in-memory State seeded from seed.json. Each area's endpoints are in their own
// routes class, registered below. Run: main [port] (default 18080); tests: StubApiServer.start(18080).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubApiServer {

    private static final String PREFIX = "/v1/";
    private static StubApiServer running;

    private final HttpServer http;
    private final State state;
    private final List<Route> routes = new ArrayList<>();

    private StubApiServer(int port) throws IOException {
        state = new State(port);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(PREFIX, this::dispatch);
        new SessionRoutes(state).register(this);
        new ConfigRoutes(state).register(this);
        new ContentRoutes(state).register(this);
        new SubscriptionRoutes(state).register(this);
        new PlayerRoutes(state).register(this);
        new PlanRoutes(state).register(this);
        new PaymentRoutes(state).register(this);
        new AccountRoutes(state).register(this);
        new NotificationRoutes(state).register(this);
        new DeviceRoutes(state).register(this);
        new SettingRoutes(state).register(this);
    }

    public static synchronized StubApiServer start(int port) {
        if (running == null) {
            try {
                running = new StubApiServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            running.http.start();
        }
        return running;
    }

    public void stop() {
        synchronized (StubApiServer.class) {
            http.stop(0);
            running = null;
        }
    }

    public void reset() {
        state.reset();
    }

    public State state() {
        return state;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Stub API server on http://127.0.0.1:" + port + PREFIX);
    }

    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply = Reply.error(404, 404, "No such endpoint");
        try {
            String[] path = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
            for (Route route : routes) {
                Map<String, String> params = route.match(exchange.getRequestMethod(), path);
                if (params != null) {
                    reply = route.handler.handle(new Request(exchange, params));
                    break;
                }
            }
        } catch (Reply.Refusal refusal) {
            reply = refusal.reply;
        } catch (Exception e) {
            reply = Reply.error(500, 500, e.toString());
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String[] pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }

        Map<String, String> match(String requestMethod, String[] path) {
            if (!method.equals(requestMethod) || path.length != pattern.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                    params.put(pattern[i].substring(1, pattern[i].length() - 1), path[i]);
                } else if (!pattern[i].equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }
}

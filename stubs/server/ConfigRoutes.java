// Part of the API server stand-in (see StubApiServer): the app config.
package server;

final class ConfigRoutes {

    private final State state;

    ConfigRoutes(State state) {
        this.state = state;
    }

    void register(StubApiServer server) {
        server.route("GET", "config", this::config);
    }

    private Reply config(Request request) {
        String sessionToken = request.header("X-Session-Token");
        if (sessionToken != null && state.session(sessionToken) == null) {
            return Reply.error(401, 4013, "The session has expired");
        }
        return Reply.ok(state.config);
    }
}

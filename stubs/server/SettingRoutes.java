// Part of the API server stand-in (see StubApiServer): the signed-in subscriber's account details.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

final class SettingRoutes {

    private final State state;

    SettingRoutes(State state) {
        this.state = state;
    }

    void register(StubApiServer server) {
        server.route("GET", "subscriber", this::subscriber);
    }

    private Reply subscriber(Request request) {
        State.Session session = state.session(request.header("X-Session-Token"));
        if (session == null) return Reply.error(401, 4013, "The session has expired");
        synchronized (state) {
            for (State.Account account : state.accounts) {
                if (!account.subscriberId.equals(session.subscriberId)) continue;
                Map<String, Object> details = new LinkedHashMap<>();
                details.put("subscriberId", account.subscriberId);
                details.put("profileName", account.name);
                details.put("email", account.email);
                details.put("mobileNo", account.mobileNo);
                details.put("gender", account.gender);
                details.put("dob", account.dob);
                return Reply.ok(details);
            }
        }
        return Reply.error(404, 4042, "No such subscriber");
    }
}

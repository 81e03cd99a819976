// Part of the API server stand-in (see StubApiServer): the support tickets that notifications point at.
package server;

final class NotificationRoutes {

    private final State state;

    NotificationRoutes(State state) {
        this.state = state;
    }

    void register(StubApiServer server) {
        server.route("GET", "ticket/{ticketId}", this::ticket);
    }

    private Reply ticket(Request request) {
        State.Session session = state.session(request.header("X-Session-Token"));
        if (session == null) return Reply.error(401, 4013, "The session has expired");
        synchronized (state) {
            for (State.Ticket ticket : state.tickets) {
                if (ticket.ticketId.equals(request.param("ticketId")) && ticket.subscriberId.equals(session.subscriberId)) {
                    return Reply.ok(ticket);
                }
            }
        }
        return Reply.error(404, 4041, "No such ticket");
    }
}

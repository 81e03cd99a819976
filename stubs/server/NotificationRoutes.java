// Part of the API server stand-in (see StubApiServer): the support tickets that notifications point at.
package server;

/**
 * GET ticket/{ticketId} -> the signed-in subscriber's ticket (ticketId, subject, status, message);
 * another subscriber's or an unknown ticket is 404. Needs a live session (else 401).
 */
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

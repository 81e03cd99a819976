// Part of the API server stand-in (see StubApiServer): what a route answers.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

    final int status;
    final String body;

    private Reply(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public static Reply ok(Object body) {
        return new Reply(200, State.GSON.toJson(body));
    }

    public static Reply json(int status, Object body) {
        return new Reply(status, State.GSON.toJson(body));
    }

    public static Reply error(int status, int code, String reason) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("reason", reason);
        return new Reply(status, State.GSON.toJson(body));
    }

    public static Refusal refuse(int status, int code, String reason) {
        return new Refusal(error(status, code, reason));
    }

    public static final class Refusal extends RuntimeException {
        final Reply reply;

        Refusal(Reply reply) {
            super(reply.body, null, false, false);
            this.reply = reply;
        }
    }
}

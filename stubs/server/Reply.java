// Part of the API server stand-in (see StubApiServer): what a route answers.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

    final int status;
    final String body;

    private Reply(int status, Object body) {
        this.status = status;
        this.body = State.GSON.toJson(body);
    }

    public static Reply ok(Object body) {
        return new Reply(200, body);
    }

    public static Reply error(int status, int code, String reason) {
        return error(status, code, reason, null);
    }

    static Reply error(int status, int code, String reason, Object errorResponse) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("reason", reason);
        if (errorResponse != null) body.put("errorResponse", errorResponse);
        return new Reply(status, body);
    }

    static Reply envelope(Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", "OK");
        envelope.put("data", data);
        return ok(envelope);
    }

    static Reply success(String value, String message) {
        return ok(success(value, null, message));
    }

    static Map<String, String> success(String value, String refreshToken, String message) {
        Map<String, String> success = new LinkedHashMap<>();
        success.put("value", value);
        if (refreshToken != null) success.put("refreshtoken", refreshToken);
        success.put("message", message);
        return success;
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

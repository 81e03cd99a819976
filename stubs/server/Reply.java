// Part of the API server stand-in (see StubApiServer): what a route answers (thrown to refuse a request).
package server;

import java.util.HashMap;
import java.util.Map;

public final class Reply extends RuntimeException {

    final int status;
    final String body;

    private Reply(int status, Object body) {
        super(null, null, false, false);
        this.status = status;
        this.body = State.GSON.toJson(body);
    }

    public static Reply ok(Object body) {
        return new Reply(200, body);
    }

    public static Reply error(int status, int code, String reason, Object... errorResponse) {
        Map<String, Object> body = new HashMap<>(Map.of("code", code, "reason", reason));
        if (errorResponse.length > 0) body.put("errorResponse", errorResponse[0]);
        return new Reply(status, body);
    }

    static Reply envelope(Object data) {
        return ok(Map.of("status", "OK", "data", data));
    }

    static Reply success(String value, String message) {
        return ok(Map.of("value", value, "message", message));
    }

    static <T> T must(T value, int status, int code, String reason) {
        if (value == null) throw refuse(status, code, reason);
        return value;
    }

    public static Reply refuse(int status, int code, String reason) {
        return error(status, code, reason);
    }
}

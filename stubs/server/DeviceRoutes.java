// Part of the API server stand-in (see StubApiServer): the subscriber's devices.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DeviceRoutes {

    private final State state;

    DeviceRoutes(State state) {
        this.state = state;
    }

    void register(StubApiServer server) {
        server.route("GET", "devices", this::list);
        server.route("PUT", "device/{deviceid}/status", this::status);
    }

    private Reply list(Request request) {
        State.Session session = session(request);
        List<Map<String, Object>> devices = new ArrayList<>();
        synchronized (state) {
            for (State.Device device : state.devices) {
                if (device.subscriberId.equals(session.subscriberId)) devices.add(view(device, session));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("maxdevices", state.maxDevices);
        body.put("devices", devices);
        return Reply.ok(body);
    }

    private Reply status(Request request) {
        State.Session session = session(request);
        JsonObject body = request.json(JsonObject.class);
        String status = body == null || !body.has("devicestatus") ? null : body.get("devicestatus").getAsString();
        if (!"ENABLED".equals(status) && !"DISABLED".equals(status)) {
            return Reply.error(400, 4030, "devicestatus must be ENABLED or DISABLED");
        }
        synchronized (state) {
            State.Device device = null;
            int enabled = 0;
            for (State.Device each : state.devices) {
                if (!each.subscriberId.equals(session.subscriberId)) continue;
                if (each.deviceid.equals(request.param("deviceid"))) device = each;
                if ("ENABLED".equals(each.devicestatus)) enabled++;
            }
            if (device == null) return Reply.error(404, 4040, "No such device");
            if ("ENABLED".equals(status) && !"ENABLED".equals(device.devicestatus) && enabled >= state.maxDevices) {
                return Reply.error(403, 4031, "The device limit of " + state.maxDevices + " is reached");
            }
            if ("DISABLED".equals(status) && device.deviceid.equals(session.deviceId)) {
                return Reply.error(400, 4032, "A device can't disable itself");
            }
            device.devicestatus = status;
            return Reply.ok(view(device, session));
        }
    }

    private State.Session session(Request request) {
        State.Session session = state.session(request.header("X-Session-Token"));
        if (session == null) throw Reply.refuse(401, 4013, "The session has expired");
        return session;
    }

    private static Map<String, Object> view(State.Device device, State.Session session) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("deviceid", device.deviceid);
        view.put("model", device.model);
        view.put("devicetype", device.devicetype);
        view.put("isEnable", "ENABLED".equals(device.devicestatus));
        view.put("isCurrentDevice", device.deviceid.equals(session.deviceId));
        view.put("lastLogin", device.lastLogin);
        view.put("loginlocation", device.loginlocation);
        view.put("devicestatus", device.devicestatus);
        return view;
    }
}

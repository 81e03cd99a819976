// Part of the API server stand-in (see StubApiServer): the subscriber's devices and account details.
package server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class DeviceRoutes {

    private final State state;

    DeviceRoutes(State state) {
        this.state = state;
    }

    void register(StubApiServer server) {
        server.route("GET", "devices", r -> {
            State.Session session = r.session();
            return Reply.ok(Map.of("maxdevices", state.maxDevices, "devices", own(session).stream().map(d -> view(d, session)).toList()));
        });
        server.route("PUT", "device/{deviceid}/status", r -> {
            State.Session session = r.session();
            String status = r.field("devicestatus");
            if (!"ENABLED".equals(status) && !"DISABLED".equals(status)) return Reply.error(400, 4030, "devicestatus must be ENABLED or DISABLED");
            List<JsonObject> own = own(session);
            JsonObject device = Reply.must(State.find(own, "deviceid", r.param("deviceid")), 404, 4040, "No such device");
            long enabled = own.stream().filter(d -> "ENABLED".equals(State.text(d, "devicestatus"))).count();
            if ("ENABLED".equals(status) && !"ENABLED".equals(State.text(device, "devicestatus")) && enabled >= state.maxDevices) {
                return Reply.error(403, 4031, "The device limit of " + state.maxDevices + " is reached");
            }
            if ("DISABLED".equals(status) && session.deviceId().equals(r.param("deviceid"))) return Reply.error(400, 4032, "A device can't disable itself");
            return Reply.ok(view(State.put(device, "devicestatus", status), session));
        });
        server.route("GET", "subscriber", r -> {
            String id = r.subscriber();
            State.Account a = Reply.must(state.accounts.stream().filter(x -> x.subscriberId.equals(id)).findFirst().orElse(null), 404, 4042, "No such subscriber");
            return Reply.ok(State.object("subscriberId", a.subscriberId, "profileName", a.name, "email", a.email, "mobileNo", a.mobileNo, "gender", a.gender, "dob", a.dob));
        });
    }

    private List<JsonObject> own(State.Session session) {
        return state.devices.stream().filter(d -> session.subscriberId().equals(State.text(d, "subscriberId"))).toList();
    }

    private static JsonObject view(JsonObject device, State.Session session) {
        JsonObject view = device.deepCopy();
        view.remove("subscriberId");
        view.addProperty("isEnable", "ENABLED".equals(State.text(device, "devicestatus")));
        view.addProperty("isCurrentDevice", session.deviceId().equals(State.text(device, "deviceid")));
        return view;
    }
}

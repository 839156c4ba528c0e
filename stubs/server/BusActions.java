/*
 * The bus-status service and the vehicle-tracking service, on their own paths (createContexts):
 *
 * GET /SpotMe/getBusStatus?device_id=<bus IMEI>&isMorning=1|0&date=yyyy-MM-dd
 *   {status, message, data: [StopWrapper {stopName, morningTime, eveningTime, status}]}: the stops of
 *   the bus ("buses" and their "stops") in the trip's order. The buses run every day but Sunday; a
 *   stop is "Reached" once its time of that trip has passed (by this machine's clock), else "Pending".
 *   Sundays and dates after today have no trip: status false.
 *
 * GET /tracking/LoginService?userName&password            the account's vehicles, with where they are
 * GET /tracking/VehicleService?userName&password&action=live&imeiNo     that one vehicle
 *   {status, message, data: [Vehicle {imeiNo, vehicleNo, status, speed, location, lastUpdate}]}, from
 *   "trackingaccounts" (userName, password, imeinos: a comma list) and "vehiclestatus" (the last
 *   position each vehicle reported), the vehicle number from "buses".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class BusActions {

    private BusActions() {
    }

    static SchoolServer.Reply busStatus(SchoolServer.Req r) {
        JsonObject bus = r.server.find("buses", "busimeino", r.p("device_id"));
        if (bus == null) return reply(404, "Unknown device", null);
        if (!r.p("isMorning").matches("[01]")) return reply(400, "isMorning must be 1 or 0", null);
        LocalDate date;
        try {
            date = LocalDate.parse(r.p("date"));
        } catch (DateTimeParseException e) {
            return reply(400, "Invalid date", null);
        }
        LocalDate today = LocalDate.now();
        if (date.isAfter(today) || date.getDayOfWeek() == DayOfWeek.SUNDAY) return reply(200, "No trip on this date", null);

        String trip = r.p("isMorning").equals("1") ? "morningtime" : "eveningtime";
        List<JsonObject> stops = new ArrayList<>();
        for (JsonElement e : bus.getAsJsonArray("stops")) stops.add(e.getAsJsonObject());
        stops.sort(Comparator.comparing((JsonObject s) -> SchoolServer.str(s, trip)));
        JsonArray data = new JsonArray();
        for (JsonObject s : stops) {
            boolean passed = date.isBefore(today) || !LocalTime.parse(SchoolServer.str(s, trip)).isAfter(LocalTime.now());
            JsonObject o = new JsonObject();
            o.addProperty("stopName", SchoolServer.str(s, "stopname"));
            o.addProperty("morningTime", SchoolServer.str(s, "morningtime"));
            o.addProperty("eveningTime", SchoolServer.str(s, "eveningtime"));
            o.addProperty("status", passed ? "Reached" : "Pending");
            data.add(o);
        }
        return reply(200, "", data);
    }

    static SchoolServer.Reply trackingLogin(SchoolServer.Req r) {
        JsonObject account = account(r);
        if (account == null) return reply(200, "Invalid user name or password", null);
        JsonArray data = new JsonArray();
        for (String imei : SchoolServer.idSet(SchoolServer.str(account, "imeinos"))) data.add(vehicle(r.server, imei));
        return reply(200, "", data);
    }

    static SchoolServer.Reply vehicleService(SchoolServer.Req r) {
        JsonObject account = account(r);
        if (account == null) return reply(200, "Invalid user name or password", null);
        if (!r.p("action").equals("live")) return reply(200, "Unknown action", null);
        if (!SchoolServer.idSet(SchoolServer.str(account, "imeinos")).contains(r.p("imeiNo"))) return reply(200, "No such vehicle", null);
        JsonArray data = new JsonArray();
        data.add(vehicle(r.server, r.p("imeiNo")));
        return reply(200, "", data);
    }

    private static JsonObject account(SchoolServer.Req r) {
        JsonObject account = r.server.find("trackingaccounts", "userName", r.p("userName"));
        return account != null && r.p("password").equals(SchoolServer.str(account, "password")) ? account : null;
    }

    private static JsonObject vehicle(SchoolServer s, String imei) {
        JsonObject live = s.find("vehiclestatus", "imeiNo", imei);
        JsonObject o = new JsonObject();
        o.addProperty("imeiNo", imei);
        o.addProperty("vehicleNo", SchoolServer.str(s.find("buses", "busimeino", imei), "busno"));
        for (String field : new String[]{"status", "speed", "location", "lastUpdate"}) o.addProperty(field, SchoolServer.str(live, field));
        return o;
    }

    /** {status, message, data}: status is true when there is data. */
    private static SchoolServer.Reply reply(int code, String message, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", data != null);
        o.addProperty("message", message);
        o.add("data", data == null ? new JsonArray() : data);
        return new SchoolServer.Reply(code, o);
    }
}

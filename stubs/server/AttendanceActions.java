/*
 * Attendance of the school-server stand-in: the principal's day overview and its lists, monthly
 * records, holidays, and the class attendance that staff take, submit and confirm.
 *
 * Data, kept per day: "attendancedays" [{date yyyy-MM-dd, in: {userid: "HH:mm" or "a" (absent)},
 * out: {userid: "HH:mm"}, confirmed: ["classid-secid", ...]}]; "holidays" [{date, type ("h" holiday,
 * "ph" public holiday, "sh" school holiday), reason}]. Sundays are holidays ("h") unless listed.
 * A day's present are those with an in time, its absent those marked "a"; the rest are not yet taken.
 * Dates may come unpadded (2026-12-5).
 */
package server;

import static server.SchoolServer.failure;
import static server.SchoolServer.isNonTeaching;
import static server.SchoolServer.isStudent;
import static server.SchoolServer.isTeaching;
import static server.SchoolServer.str;
import static server.SchoolServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class AttendanceActions {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

    private AttendanceActions() {
    }

    static void register(SchoolServer s) {
        s.action("attendmain", r -> attendmain(s, r));
        s.action("staffattend", r -> staffattend(s, r));
        s.action("studattend", r -> studattend(s, r));
        s.action("studentmonthatt", r -> month(s, r, r.p("student"), true));
        s.action("staffmonthatt", r -> month(s, r, r.p("staff"), false));
        s.action("holidaydate", r -> holidaydate(s, r));
        s.action("attendstatus", r -> attendstatus(s, r));
        s.action("confirmattendstatus", r -> confirmattendstatus(s, r));
    }

    /** The day of a request's date, or null when it is not a date. */
    static LocalDate day(String raw) {
        try {
            return LocalDate.parse(raw.trim(), DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The day's record; with create, a new empty one when there is none. */
    static JsonObject record(SchoolServer s, LocalDate day, boolean create) {
        JsonObject o = s.find("attendancedays", "date", day.toString());
        if (o == null && create) {
            o = new JsonObject();
            o.addProperty("date", day.toString());
            o.add("in", new JsonObject());
            o.add("out", new JsonObject());
            o.add("confirmed", new JsonArray());
            s.list("attendancedays").add(o);
        }
        return o;
    }

    static JsonObject times(JsonObject record, String which) {
        JsonElement e = record == null ? null : record.get(which);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static boolean confirmed(JsonObject record, String classid, String secid) {
        JsonElement e = record == null ? null : record.get("confirmed");
        return e != null && e.isJsonArray() && e.getAsJsonArray().contains(new JsonPrimitive(classid + "-" + secid));
    }

    /** The holiday on that day ({date, type, reason}), or null. */
    static JsonObject holiday(SchoolServer s, LocalDate day) {
        JsonObject h = s.find("holidays", "date", day.toString());
        if (h == null && day.getDayOfWeek() == DayOfWeek.SUNDAY) {
            h = new JsonObject();
            h.addProperty("date", day.toString());
            h.addProperty("type", "h");
            h.addProperty("reason", "Sunday");
        }
        return h;
    }

    /** StaffAttendanceModel: {id, name, intime, outtime} of that person on the day of the record. */
    static JsonObject row(JsonObject u, JsonObject record) {
        String id = str(u, "userid");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(u, "name"));
        o.addProperty("intime", str(times(record, "in"), id));
        o.addProperty("outtime", str(times(record, "out"), id));
        return o;
    }

    /** attendmain (academic_year, date): List<MainAttendanceModel> {type, present, absent, total} per group. */
    static Object attendmain(SchoolServer s, SchoolServer.Req r) {
        LocalDate day = day(r.p("date"));
        if (day == null) return failure("date is not a date");
        JsonObject in = times(record(s, day, false), "in");
        String[] types = {"Teaching Staff", "Non - Teaching Staff", "Student"};
        List<Predicate<JsonObject>> groups = List.of(SchoolServer::isTeaching, SchoolServer::isNonTeaching, SchoolServer::isStudent);
        JsonArray out = new JsonArray();
        for (int g = 0; g < types.length; g++) {
            int present = 0, absent = 0, total = 0;
            for (JsonObject u : s.rows("users")) {
                if (!groups.get(g).test(u)) continue;
                String time = str(in, str(u, "userid"));
                total++;
                if (time.equalsIgnoreCase("a")) absent++;
                else if (!time.isEmpty()) present++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("type", types[g]);
            o.addProperty("present", String.valueOf(present));
            o.addProperty("absent", String.valueOf(absent));
            o.addProperty("total", String.valueOf(total));
            out.add(o);
        }
        return out;
    }

    /** staffattend (academic_year, date, staff_type 4 teaching / 5 non-teaching): List<StaffAttendanceModel>. */
    static Object staffattend(SchoolServer s, SchoolServer.Req r) {
        LocalDate day = day(r.p("date"));
        String type = r.p("staff_type").trim();
        if (day == null || !(type.equals("4") || type.equals("5"))) return failure();
        JsonObject record = record(s, day, false);
        JsonArray out = new JsonArray();
        for (JsonObject u : s.rows("users")) {
            if (type.equals("4") ? isTeaching(u) : isNonTeaching(u)) out.add(row(u, record));
        }
        return out;
    }

    /** The students of a class and section. */
    static List<JsonObject> students(SchoolServer s, String classid, String secid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : s.rows("users")) {
            if (isStudent(u) && classid.equals(str(u, "classid")) && secid.equals(str(u, "sectionid"))) out.add(u);
        }
        return out;
    }

    static boolean knownClass(SchoolServer s, String classid, String secid) {
        return s.find("classes", "classid", classid) != null && s.find("sections", "secid", secid) != null;
    }

    /**
     * studattend (academic_year, date, class, section): List<StaffAttendanceModel> of its students,
     * with confirm "1" once that day's attendance of the class is confirmed, else "0".
     */
    static Object studattend(SchoolServer s, SchoolServer.Req r) {
        LocalDate day = day(r.p("date"));
        String c = r.p("class").trim(), sec = r.p("section").trim();
        if (day == null || !knownClass(s, c, sec)) return failure();
        JsonObject record = record(s, day, false);
        JsonArray out = new JsonArray();
        for (JsonObject u : students(s, c, sec)) {
            JsonObject o = row(u, record);
            o.addProperty("confirm", confirmed(record, c, sec) ? "1" : "0");
            out.add(o);
        }
        return out;
    }

    /**
     * studentmonthatt / staffmonthatt (academic_year, year, month 1-12, student / staff):
     * AttendanceModel {name, id, attendance: [{date "dd", intime, outtime}]}, one entry per day that
     * has a record, else per holiday (intime = its type h / ph / sh).
     */
    static Object month(SchoolServer s, SchoolServer.Req r, String userid, boolean student) {
        JsonObject u = s.findUser(userid.trim(), null); 
        LocalDate first;
        try {
            first = LocalDate.of(Integer.parseInt(r.p("year").trim()), Integer.parseInt(r.p("month").trim()), 1);
        } catch (RuntimeException e) {
            return failure("year and month are required");
        }
        if (u == null || isStudent(u) != student) return failure();
        String id = str(u, "userid");
        JsonArray days = new JsonArray();
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            JsonObject record = record(s, d, false);
            String in = str(times(record, "in"), id);
            JsonObject h = holiday(s, d);
            if (in.isEmpty() && h == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("date", String.format("%02d", d.getDayOfMonth()));
            o.addProperty("intime", in.isEmpty() ? str(h, "type") : in);
            o.addProperty("outtime", in.isEmpty() ? "" : str(times(record, "out"), id));
            days.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", str(u, "name"));
        o.addProperty("id", id);
        o.add("attendance", days);
        return o;
    }

    /** holidaydate (academic_year, dater): ArrayList<HolidayModel> {date, reason}, empty on a school day. */
    static Object holidaydate(SchoolServer s, SchoolServer.Req r) {
        LocalDate day = day(r.p("dater"));
        if (day == null) return failure("dater is not a date");
        JsonArray out = new JsonArray();
        JsonObject h = holiday(s, day);
        if (h != null) {
            JsonObject o = new JsonObject();
            o.addProperty("date", str(h, "date"));
            o.addProperty("reason", str(h, "reason"));
            out.add(o);
        }
        return out;
    }

    /**
     * attendstatus (POST: academic_year, classid, secid, dater, studid = absent students' ids, comma
     * separated, may be empty): marks those absent ("a") and every other student of the class without
     * an in time (or marked absent) present at the current time. Refused for a day to come, a class
     * without students, an id not of the class, or once confirmed.
     */
    static Object attendstatus(SchoolServer s, SchoolServer.Req r) {
        LocalDate day = day(r.p("dater"));
        String c = r.p("classid").trim(), sec = r.p("secid").trim();
        if (day == null || day.isAfter(LocalDate.now()) || !knownClass(s, c, sec)) return failure();
        List<JsonObject> students = students(s, c, sec);
        Set<String> absent = SchoolServer.idSet(r.p("studid"));
        List<String> ids = new ArrayList<>();
        for (JsonObject u : students) ids.add(str(u, "userid"));
        if (students.isEmpty() || !ids.containsAll(absent)) return failure("not students of the class");
        JsonObject record = record(s, day, true);
        if (confirmed(record, c, sec)) return failure("already confirmed");
        JsonObject in = times(record, "in"), out = times(record, "out");
        String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        for (String id : ids) {
            String time = str(in, id);
            if (absent.contains(id)) {
                in.addProperty(id, "a");
                out.remove(id);
            } else if (time.isEmpty() || time.equalsIgnoreCase("a")) {
                in.addProperty(id, now);
            }
        }
        record.add("in", in);
        record.add("out", out);
        return success();
    }

    /** confirmattendstatus (POST: academic_year, classid, secid, dater): closes the day's attendance of the class once every student is marked. */
    static Object confirmattendstatus(SchoolServer s, SchoolServer.Req r) {
        LocalDate day = day(r.p("dater"));
        String c = r.p("classid").trim(), sec = r.p("secid").trim();
        if (day == null || !knownClass(s, c, sec)) return failure();
        JsonObject record = record(s, day, false);
        List<JsonObject> students = students(s, c, sec);
        if (students.isEmpty() || confirmed(record, c, sec)) return failure();
        for (JsonObject u : students) {
            if (str(times(record, "in"), str(u, "userid")).isEmpty()) return failure("attendance not taken");
        }
        record.getAsJsonArray("confirmed").add(c + "-" + sec);
        return success();
    }
}

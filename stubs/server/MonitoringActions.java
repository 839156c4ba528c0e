/*
 * MonitoringActions: the daily monitoring of a class (MonitoringFragment) and a student's view of it
 * (MonitorActivity, MonitorStudentActivity).
 *
 * Data:
 *   "monitorcategories"  {monm_id, monm_name}
 *   "monitoractivities"  {mona_id, monm_id (its category), mona_name, mona_type: "1" text, "2" number}
 *   "monitoring"         {id, academic_year, student_id, classid, sectionid, category, activity, date
 *                         (yyyy-MM-dd), value, mona_type, entryby, deviceid, entrytime}; one entry per
 *                         student, activity and day: entering it again replaces the value.
 *
 * Actions:
 *   monitorcategory (acayear)                      List<MonitorCategory> {monm_id, monm_name}
 *   monitoractivity (acayear, category)            List<MonitorActivityModule> {mona_id, mona_name, mona_type}
 *   monitoringstudent (acayear, student_id, date)  List<MonitorView> {monm_name, mona_name, value}
 *   ios.php monitoringcreate (form or multipart: academic_year, class, section, category, activity,
 *     dates, android, deviceid, itemdatas = JSON [{student_id, value, mona_type}]) by a staff or
 *     principal session: ProfileResponse {result}; wrong input is refused with HTTP 400 (403 without
 *     a staff session), which the app reports as "Unable to submit".
 * classec and stdsecstudent, which the screens also call, are SchoolServer's.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

final class MonitoringActions {

    private MonitoringActions() {
    }

    static void register(SchoolServer s) {
        s.action("monitorcategory", r -> monitorcategory(s));
        s.action("monitoractivity", r -> monitoractivity(s, r));
        s.action("monitoringstudent", r -> monitoringstudent(s, r));
        s.iosAction("monitoringcreate", r -> monitoringcreate(s, r));
    }

    static JsonArray monitorcategory(SchoolServer s) {
        JsonArray out = new JsonArray();
        for (JsonObject c : s.rows("monitorcategories")) {
            JsonObject o = new JsonObject();
            o.addProperty("monm_id", SchoolServer.str(c, "monm_id"));
            o.addProperty("monm_name", SchoolServer.str(c, "monm_name"));
            out.add(o);
        }
        return out;
    }

    static JsonArray monitoractivity(SchoolServer s, SchoolServer.Req r) {
        JsonArray out = new JsonArray();
        String category = r.p("category").trim();
        for (JsonObject a : s.rows("monitoractivities")) {
            if (!category.equals(SchoolServer.str(a, "monm_id"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("mona_id", SchoolServer.str(a, "mona_id"));
            o.addProperty("mona_name", SchoolServer.str(a, "mona_name"));
            o.addProperty("mona_type", SchoolServer.str(a, "mona_type"));
            out.add(o);
        }
        return out;
    }

    /** The student's entries of that day and year; a student's session sees only its own. */
    static JsonArray monitoringstudent(SchoolServer s, SchoolServer.Req r) {
        JsonArray out = new JsonArray();
        String student = r.p("student_id").trim();
        String date = r.p("date").trim();
        JsonObject user = r.sessionUser();
        if (user != null && SchoolServer.isStudent(user) && !student.equals(SchoolServer.str(user, "userid"))) return out;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : s.rows("monitoring")) {
            if (student.equals(SchoolServer.str(e, "student_id")) && date.equals(SchoolServer.str(e, "date"))
                    && SchoolServer.sameYear(e, r.p("acayear").trim())) {
                found.add(e);
            }
        }
        found.sort((a, b) -> Long.compare(num(SchoolServer.str(a, "activity")), num(SchoolServer.str(b, "activity"))));
        for (JsonObject e : found) {
            JsonObject o = new JsonObject();
            o.addProperty("monm_name", SchoolServer.str(s.find("monitorcategories", "monm_id", SchoolServer.str(e, "category")), "monm_name"));
            o.addProperty("mona_name", SchoolServer.str(s.find("monitoractivities", "mona_id", SchoolServer.str(e, "activity")), "mona_name"));
            o.addProperty("value", SchoolServer.str(e, "value"));
            out.add(o);
        }
        return out;
    }

    static Object monitoringcreate(SchoolServer s, SchoolServer.Req r) {
        JsonObject by = r.sessionUser();
        if (by == null || SchoolServer.isStudent(by)) return new SchoolServer.Reply(403, SchoolServer.failure("staff only"));
        String year = r.p("academic_year").trim();
        String classid = r.p("class").trim();
        String sectionid = r.p("section").trim();
        JsonObject category = s.find("monitorcategories", "monm_id", r.p("category").trim());
        JsonObject activity = s.find("monitoractivities", "mona_id", r.p("activity").trim());
        if (s.find("academicyears", "id", year) == null) return refuse("unknown academic_year");
        if (s.find("classes", "classid", classid) == null || s.find("sections", "secid", sectionid) == null) return refuse("unknown class or section");
        if (category == null || activity == null || !SchoolServer.str(category, "monm_id").equals(SchoolServer.str(activity, "monm_id"))) {
            return refuse("unknown category or activity");
        }
        String date = r.p("dates").trim();
        try {
            LocalDate.parse(date);
        } catch (DateTimeParseException e) {
            return refuse("dates must be yyyy-MM-dd");
        }
        JsonArray items;
        try {
            JsonElement parsed = JsonParser.parseString(r.p("itemdatas"));
            if (!parsed.isJsonArray() || parsed.getAsJsonArray().size() == 0) return refuse("itemdatas must be a non-empty array");
            items = parsed.getAsJsonArray();
        } catch (RuntimeException e) {
            return refuse("itemdatas is not JSON");
        }
        String type = SchoolServer.str(activity, "mona_type");
        for (JsonElement item : items) {
            if (!item.isJsonObject()) return refuse("itemdatas holds a non-object");
            JsonObject i = item.getAsJsonObject();
            JsonObject student = s.findUser(SchoolServer.str(i, "student_id"), "student");
            String value = SchoolServer.str(i, "value").trim();
            if (student == null || !classid.equals(SchoolServer.str(student, "classid")) || !sectionid.equals(SchoolServer.str(student, "sectionid"))) {
                return refuse("student " + SchoolServer.str(i, "student_id") + " is not in that class and section");
            }
            if (value.isEmpty()) return refuse("empty value");
            if (!type.equals(SchoolServer.str(i, "mona_type"))) return refuse("mona_type must be the activity's (" + type + ")");
            if (type.equals("2") && !value.matches("\\d+(\\.\\d+)?")) return refuse("value must be a number");
        }
        for (JsonElement item : items) {
            JsonObject i = item.getAsJsonObject();
            String student = SchoolServer.str(i, "student_id");
            JsonObject e = null;
            for (JsonObject old : s.rows("monitoring")) {
                if (student.equals(SchoolServer.str(old, "student_id")) && date.equals(SchoolServer.str(old, "date"))
                        && year.equals(SchoolServer.str(old, "academic_year")) && SchoolServer.str(activity, "mona_id").equals(SchoolServer.str(old, "activity"))) {
                    e = old;
                }
            }
            if (e == null) {
                e = new JsonObject();
                e.addProperty("id", s.nextId("monitoring", "id"));
                s.list("monitoring").add(e);
            }
            e.addProperty("academic_year", year);
            e.addProperty("student_id", student);
            e.addProperty("classid", classid);
            e.addProperty("sectionid", sectionid);
            e.addProperty("category", SchoolServer.str(category, "monm_id"));
            e.addProperty("activity", SchoolServer.str(activity, "mona_id"));
            e.addProperty("date", date);
            e.addProperty("value", SchoolServer.str(i, "value").trim());
            e.addProperty("mona_type", type);
            e.addProperty("entryby", SchoolServer.str(by, "userid"));
            e.addProperty("deviceid", r.p("deviceid"));
            e.addProperty("entrytime", SchoolServer.now());
        }
        return SchoolServer.success();
    }

    private static SchoolServer.Reply refuse(String why) {
        return new SchoolServer.Reply(400, SchoolServer.failure(why));
    }

    private static long num(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}

/*
 * Leave and change password (the leave screens and ChangePasswordFragment).
 *
 * A leave request (data "leaves") keeps: id, academic_year, userid (a student's or a staff member's),
 * leave_type, reason, fromdate, todate (yyyy-MM-dd, inclusive), applieddate, status ("Pending",
 * "Approved", "Rejected"), decidedby, decidedtime. Rows sent to the app (LeaveListModel): id, userid,
 * name, classname, secname, leave_type, reason, fromdate, todate, applieddate, status.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class LeaveActions {

    private LeaveActions() {
    }

    static void register(SchoolServer s) {
        s.action("singlestaffleavelist", r -> singlestaffleavelist(s, r));
        s.action("studentleavelist", r -> studentleavelist(s, r));
        s.action("applyleaveteacher", r -> applyleaveteacher(s, r));
        s.action("applyleavestatus", r -> applyleavestatus(s, r));
        s.action("password", r -> password(s, r));
    }

    /** Latest first: by from date, then by id. */
    static final Comparator<JsonObject> LATEST_FIRST = Comparator
            .comparing((JsonObject o) -> SchoolServer.str(o, "fromdate"))
            .thenComparing(o -> String.format("%20s", SchoolServer.str(o, "id")))
            .reversed();

    static JsonObject row(SchoolServer s, JsonObject l) {
        JsonObject u = s.findUser(SchoolServer.str(l, "userid"), null);
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "userid", "leave_type", "reason", "fromdate", "todate", "applieddate", "status"}) {
            o.addProperty(f, SchoolServer.str(l, f));
        }
        o.addProperty("name", SchoolServer.str(u, "name"));
        o.addProperty("classname", s.className(SchoolServer.str(u, "classid")));
        o.addProperty("secname", s.sectionName(SchoolServer.str(u, "sectionid")));
        return o;
    }

    static JsonArray rows(SchoolServer s, List<JsonObject> leaves) {
        leaves.sort(LATEST_FIRST);
        JsonArray out = new JsonArray();
        for (JsonObject l : leaves) out.add(row(s, l));
        return out;
    }

    /** singlestaffleavelist (acayear, staffid): List<LeaveListModel> of that staff member's requests. */
    static Object singlestaffleavelist(SchoolServer s, SchoolServer.Req r) {
        List<JsonObject> found = new ArrayList<>();
        JsonObject staff = s.findUser(r.p("staffid").trim(), null);
        if (staff == null || SchoolServer.isStudent(staff)) return new JsonArray();
        for (JsonObject l : s.rows("leaves")) {
            if (SchoolServer.str(staff, "userid").equals(SchoolServer.str(l, "userid")) && SchoolServer.sameYear(l, r.p("acayear"))) {
                found.add(l);
            }
        }
        return rows(s, found);
    }

    /**
     * studentleavelist (acayear, classes, section, fromdate, todate): List<LeaveListModel> of the
     * requests of that class and section's students whose days meet the range.
     */
    static Object studentleavelist(SchoolServer s, SchoolServer.Req r) {
        String from = r.p("fromdate").trim();
        String to = r.p("todate").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject l : s.rows("leaves")) {
            JsonObject u = s.findUser(SchoolServer.str(l, "userid"), null);
            if (!SchoolServer.isStudent(u) || !SchoolServer.sameYear(l, r.p("acayear"))) continue;
            if (!r.p("classes").equals(SchoolServer.str(u, "classid")) || !r.p("section").equals(SchoolServer.str(u, "sectionid"))) continue;
            if ((!to.isEmpty() && SchoolServer.str(l, "fromdate").compareTo(to) > 0)
                    || (!from.isEmpty() && SchoolServer.str(l, "todate").compareTo(from) < 0)) continue;
            found.add(l);
        }
        return rows(s, found);
    }

    static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * applyleaveteacher (POST: acayear, staffid, leave_type, reason, fromdate, todate): a staff member's
     * new request, pending. Refused without a type or reason, or with dates not yyyy-MM-dd or to before from.
     */
    static Object applyleaveteacher(SchoolServer s, SchoolServer.Req r) {
        JsonObject staff = s.findUser(r.p("staffid").trim(), null);
        LocalDate from = date(r.p("fromdate"));
        LocalDate to = date(r.p("todate"));
        if (staff == null || SchoolServer.isStudent(staff)) return SchoolServer.failure("unknown staff");
        if (r.p("leave_type").trim().isEmpty() || r.p("reason").trim().isEmpty()) return SchoolServer.failure("leave type and reason are required");
        if (from == null || to == null || to.isBefore(from)) return SchoolServer.failure("dates are wrong");
        JsonObject l = new JsonObject();
        l.addProperty("id", s.nextId("leaves", "id"));
        l.addProperty("academic_year", r.p("acayear").trim().isEmpty() ? s.currentAcademicYearId() : r.p("acayear").trim());
        l.addProperty("userid", SchoolServer.str(staff, "userid"));
        l.addProperty("leave_type", r.p("leave_type").trim());
        l.addProperty("reason", r.p("reason").trim());
        l.addProperty("fromdate", from.toString());
        l.addProperty("todate", to.toString());
        l.addProperty("applieddate", SchoolServer.now().substring(0, 10));
        l.addProperty("status", "Pending");
        l.addProperty("decidedby", "");
        l.addProperty("decidedtime", "");
        s.list("leaves").add(l);
        return SchoolServer.success();
    }

    /**
     * applyleavestatus (POST: acayear, leaveid, status "Approved" / "Rejected"): a staff member or the
     * principal decides a pending request.
     */
    static Object applyleavestatus(SchoolServer s, SchoolServer.Req r) {
        JsonObject by = r.sessionUser();
        JsonObject l = s.find("leaves", "id", r.p("leaveid").trim());
        String status = r.p("status").trim();
        if (by == null || SchoolServer.isStudent(by)) return SchoolServer.failure("not allowed");
        if (l == null || !"Pending".equals(SchoolServer.str(l, "status"))) return SchoolServer.failure("no pending leave " + r.p("leaveid"));
        if (!status.equals("Approved") && !status.equals("Rejected")) return SchoolServer.failure("unknown status");
        l.addProperty("status", status);
        l.addProperty("decidedby", SchoolServer.str(by, "userid"));
        l.addProperty("decidedtime", SchoolServer.now());
        return SchoolServer.success();
    }

    /** password (POST: usertype, userid, old_password, new_password): the user's new password, when the old one is right. */
    static Object password(SchoolServer s, SchoolServer.Req r) {
        JsonObject user = s.findUser(r.p("userid").trim(), r.p("usertype").trim());
        if (user == null || !SchoolServer.str(user, "password").equals(r.p("old_password"))) return SchoolServer.failure("old password is wrong");
        if (r.p("new_password").isEmpty()) return SchoolServer.failure("new password is required");
        user.addProperty("password", r.p("new_password"));
        return SchoolServer.success();
    }
}

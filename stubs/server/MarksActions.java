/*
 * Marks, exam timetable, class and staff timetables, events: the actions of those screens.
 *
 * Data (seed.json):
 *   exams          {examId, academic_year, examName}
 *   examsubjects   {subject_id, subject_name}; a class-section's exam subjects are the subjects its
 *                  teachers teach ("teacherassignments", by subject name)
 *   exammarks      {academic_year, examId, studentid, subject_id, mark}: one per exam, student and subject
 *   examtimetable  {academic_year, examId, classid, sectionid, examdate (yyyy-MM-dd), examtime, subject_id}
 *   timetables     {academic_year, classid, sectionid, maximumdays, monday..saturday: [subject per period]}
 *                  the teacher of a period is the one "teacherassignments" gives for that class, section
 *                  and subject; a staff timetable is worked out from them
 *   events         {id, academic_year, startdate (yyyy-MM-dd), name, description}
 */
package server;

import static server.SchoolServer.failure;
import static server.SchoolServer.isStudent;
import static server.SchoolServer.str;
import static server.SchoolServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MarksActions {

    /** The days of a timetable record, Monday first. */
    static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
    /**
     * The keys under which the class timetable reply carries each day, as TimeTableModel is read: its
     * first row (Monday) from getSaturday(), the second from getSunday(), and so on.
     */
    static final String[] CLASS_DAY_KEYS = {"saturday", "sunday", "monday", "tuesday", "wednesday", "thursday"};
    /** The prefixes of the staff timetable reply's keys, as StaffTimeTableModel is read (Friday: saturday*). */
    static final String[] STAFF_DAY_KEYS = {"monday", "tueday", "wedday", "thuday", "saturday", "satday"};
    static final String[] PERIOD_KEYS = {"one", "two", "thr", "four", "five", "six", "seven", "eight", "nine", "ten", "elev", "twel"};

    private MarksActions() {
    }

    static void register(SchoolServer s) {
        s.action("exam", r -> exams(s, r));
        s.action("examsubject", r -> examSubjects(s, r));
        s.action("exammarks", r -> classMarks(s, r));
        s.action("exammarksentry", r -> enterMarks(s, r));
        s.action("exammarksstudent", r -> ownMarks(s, r));
        s.action("examtimetabledetails", r -> examTimeTable(s, r));
        s.action("examtimestudentdetails", r -> examTimeTable(s, r));
        s.action("timetable", r -> classTimeTable(s, r));
        s.action("stafftimetable", r -> staffTimeTable(s, r));
        s.action("events", r -> events(s));
    }

    /** exam (academic_year): List<ExamModel> {examId, examName} of that year. */
    static Object exams(SchoolServer s, SchoolServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject e : s.rows("exams")) {
            if (!r.p("academic_year").equals(str(e, "academic_year"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("examId", str(e, "examId"));
            o.addProperty("examName", str(e, "examName"));
            out.add(o);
        }
        return out;
    }

    static JsonObject exam(SchoolServer s, String year, String examId) {
        JsonObject e = s.find("exams", "examId", examId);
        return e != null && year.equals(str(e, "academic_year")) ? e : null;
    }

    /** The exam subjects of a class-section, by subject id: the subjects its teachers teach. */
    static List<JsonObject> subjectsOf(SchoolServer s, String classId, String sectionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject subject : s.rows("examsubjects")) {
            for (JsonObject a : s.rows("teacherassignments")) {
                if (classId.equals(str(a, "classid")) && sectionId.equals(str(a, "sectionid"))
                        && str(subject, "subject_name").equalsIgnoreCase(str(a, "subject"))) {
                    out.add(subject);
                    break;
                }
            }
        }
        out.sort(Comparator.comparingInt(o -> Integer.parseInt(str(o, "subject_id"))));
        return out;
    }

    /** examsubject (academic_year, class, section, exam): List<Subject> {subject_id, subject_name}; empty for an exam of another year. */
    static Object examSubjects(SchoolServer s, SchoolServer.Req r) {
        JsonArray out = new JsonArray();
        if (exam(s, r.p("academic_year"), r.p("exam")) == null) return out;
        for (JsonObject subject : subjectsOf(s, r.p("class"), r.p("section"))) {
            JsonObject o = new JsonObject();
            o.addProperty("subject_id", str(subject, "subject_id"));
            o.addProperty("subject_name", str(subject, "subject_name"));
            out.add(o);
        }
        return out;
    }

    static List<JsonObject> studentsOf(SchoolServer s, String classId, String sectionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : s.rows("users")) {
            if (isStudent(u) && classId.equals(str(u, "classid")) && sectionId.equals(str(u, "sectionid"))) out.add(u);
        }
        out.sort(Comparator.comparing(u -> str(u, "regno")));
        return out;
    }

    /** StudentMarkModel {studentId, studentRegNo, studentName, studentTotal, marks: [Mark {subjectName, marks}]} of one exam. */
    static JsonObject studentMarks(SchoolServer s, JsonObject student, String year, String examId) {
        JsonArray marks = new JsonArray();
        int total = 0;
        for (JsonObject subject : s.rows("examsubjects")) {
            JsonObject m = mark(s, year, examId, str(student, "userid"), str(subject, "subject_id"));
            if (m == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("subjectName", str(subject, "subject_name"));
            o.addProperty("marks", str(m, "mark"));
            marks.add(o);
            total += Integer.parseInt(str(m, "mark"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("studentId", str(student, "userid"));
        o.addProperty("studentRegNo", str(student, "regno"));
        o.addProperty("studentName", str(student, "name"));
        o.addProperty("studentTotal", String.valueOf(total));
        o.add("marks", marks);
        return o;
    }

    static JsonObject mark(SchoolServer s, String year, String examId, String studentId, String subjectId) {
        for (JsonObject m : s.rows("exammarks")) {
            if (year.equals(str(m, "academic_year")) && examId.equals(str(m, "examId"))
                    && studentId.equals(str(m, "studentid")) && subjectId.equals(str(m, "subject_id"))) {
                return m;
            }
        }
        return null;
    }

    /** exammarks (academic_year, class, section, exam): List<StudentMarkModel>, every student of the class-section. */
    static Object classMarks(SchoolServer s, SchoolServer.Req r) {
        JsonArray out = new JsonArray();
        String year = r.p("academic_year");
        if (exam(s, year, r.p("exam")) == null) return out;
        for (JsonObject u : studentsOf(s, r.p("class"), r.p("section"))) out.add(studentMarks(s, u, year, r.p("exam")));
        return out;
    }

    /** exammarksstudent (academic_year, exam): List<StudentMarkModel> with the session's student; empty otherwise. */
    static Object ownMarks(SchoolServer s, SchoolServer.Req r) {
        JsonArray out = new JsonArray();
        JsonObject user = r.sessionUser();
        String year = r.p("academic_year");
        if (user == null || !isStudent(user) || exam(s, year, r.p("exam")) == null) return out;
        out.add(studentMarks(s, user, year, r.p("exam")));
        return out;
    }

    /**
     * exammarksentry (POST; academic_year, class, section, exam, subject, marks = JSON [{student_id,
     * mark}]): a staff session's marks of one subject, a whole number from 0 to 100 for students of
     * that class-section, replace what each had. Any wrong item refuses the lot.
     */
    static Object enterMarks(SchoolServer s, SchoolServer.Req r) {
        JsonObject user = r.sessionUser();
        String year = r.p("academic_year");
        String examId = r.p("exam");
        String subjectId = r.p("subject");
        if (user == null || isStudent(user)) return failure("staff only");
        if (exam(s, year, examId) == null) return failure("no such exam");
        boolean taught = false;
        for (JsonObject subject : subjectsOf(s, r.p("class"), r.p("section"))) {
            taught |= subjectId.equals(str(subject, "subject_id"));
        }
        if (!taught) return failure("no such subject");
        JsonArray sent;
        try {
            JsonElement e = JsonParser.parseString(r.p("marks"));
            if (!e.isJsonArray() || e.getAsJsonArray().size() == 0) return failure("no marks");
            sent = e.getAsJsonArray();
        } catch (RuntimeException e) {
            return failure("marks is not JSON");
        }
        List<String> students = new ArrayList<>();
        for (JsonObject u : studentsOf(s, r.p("class"), r.p("section"))) students.add(str(u, "userid"));
        Map<String, String> marks = new LinkedHashMap<>();
        for (JsonElement e : sent) {
            if (!e.isJsonObject()) return failure("wrong mark");
            String student = str(e.getAsJsonObject(), "student_id");
            String mark = str(e.getAsJsonObject(), "mark").trim();
            if (!students.contains(student)) return failure("not a student of the class: " + student);
            if (!mark.matches("\\d{1,3}") || Integer.parseInt(mark) > 100) return failure("wrong mark: " + mark);
            marks.put(student, String.valueOf(Integer.parseInt(mark)));
        }
        for (Map.Entry<String, String> m : marks.entrySet()) {
            JsonObject row = mark(s, year, examId, m.getKey(), subjectId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("academic_year", year);
                row.addProperty("examId", examId);
                row.addProperty("studentid", m.getKey());
                row.addProperty("subject_id", subjectId);
                s.list("exammarks").add(row);
            }
            row.addProperty("mark", m.getValue());
        }
        return success();
    }

    /** yyyy-MM-dd as dd-MM-yyyy. */
    static String day(String iso) {
        return iso.length() == 10 ? iso.substring(8) + "-" + iso.substring(5, 7) + "-" + iso.substring(0, 4) : iso;
    }

    /**
     * examtimetabledetails / examtimestudentdetails (academic_year, class, section):
     * List<ExamTimeTableModel> {examname, examdate (dd-MM-yyyy), subject, examtime}, by date.
     */
    static Object examTimeTable(SchoolServer s, SchoolServer.Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : s.rows("examtimetable")) {
            if (r.p("academic_year").equals(str(t, "academic_year")) && r.p("class").equals(str(t, "classid"))
                    && r.p("section").equals(str(t, "sectionid"))) {
                found.add(t);
            }
        }
        found.sort(Comparator.comparing((JsonObject t) -> str(t, "examdate")).thenComparing(t -> str(t, "examtime")));
        JsonArray out = new JsonArray();
        for (JsonObject t : found) {
            JsonObject o = new JsonObject();
            o.addProperty("examname", str(s.find("exams", "examId", str(t, "examId")), "examName"));
            o.addProperty("examdate", day(str(t, "examdate")));
            o.addProperty("subject", str(s.find("examsubjects", "subject_id", str(t, "subject_id")), "subject_name"));
            o.addProperty("examtime", str(t, "examtime"));
            out.add(o);
        }
        return out;
    }

    static JsonObject timeTableOf(SchoolServer s, String year, String classId, String sectionId) {
        for (JsonObject t : s.rows("timetables")) {
            if (year.equals(str(t, "academic_year")) && classId.equals(str(t, "classid")) && sectionId.equals(str(t, "sectionid"))) {
                return t;
            }
        }
        return null;
    }

    static List<String> periods(JsonObject t, String day) {
        List<String> out = new ArrayList<>();
        JsonElement e = t.get(day);
        if (e != null && e.isJsonArray()) {
            for (JsonElement p : e.getAsJsonArray()) out.add(p.isJsonNull() ? "" : p.getAsString());
        }
        return out;
    }

    /**
     * timetable (academic_year, class, section): List<TimeTableModel> with one item {maximumdays,
     * one [Days {subject}] list per day under CLASS_DAY_KEYS}; empty when the class has none.
     */
    static Object classTimeTable(SchoolServer s, SchoolServer.Req r) {
        JsonArray out = new JsonArray();
        JsonObject t = timeTableOf(s, r.p("academic_year"), r.p("class"), r.p("section"));
        if (t == null) return out;
        JsonObject o = new JsonObject();
        o.addProperty("maximumdays", Integer.parseInt(str(t, "maximumdays")));
        for (int d = 0; d < DAYS.length; d++) {
            JsonArray day = new JsonArray();
            for (String subject : periods(t, DAYS[d])) {
                JsonObject p = new JsonObject();
                p.addProperty("subject", subject);
                day.add(p);
            }
            o.add(CLASS_DAY_KEYS[d], day);
        }
        out.add(o);
        return out;
    }

    /**
     * stafftimetable (academic_year, staff): List<StaffTimeTableModel> with one item: maximumdays (the
     * longest week of the staff's classes) and, for each day and period 1 to 12, "<class>-<section>
     * <subject>" where the staff teaches then, else "-". Empty for a staff member who teaches no period.
     */
    static Object staffTimeTable(SchoolServer s, SchoolServer.Req r) {
        JsonArray out = new JsonArray();
        JsonObject staff = s.findUser(r.p("staff"), null);
        if (staff == null || isStudent(staff)) return out;
        String[][] week = new String[DAYS.length][PERIOD_KEYS.length];
        int days = 0;
        boolean teaches = false;
        for (JsonObject t : s.rows("timetables")) {
            if (!r.p("academic_year").equals(str(t, "academic_year"))) continue;
            String classId = str(t, "classid");
            String sectionId = str(t, "sectionid");
            boolean mine = false;
            for (int d = 0; d < DAYS.length; d++) {
                List<String> periods = periods(t, DAYS[d]);
                for (int p = 0; p < periods.size() && p < PERIOD_KEYS.length; p++) {
                    if (!teacherOf(s, classId, sectionId, periods.get(p)).equals(str(staff, "userid"))) continue;
                    week[d][p] = s.className(classId) + "-" + s.sectionName(sectionId) + " " + periods.get(p);
                    mine = true;
                }
            }
            if (mine) {
                teaches = true;
                days = Math.max(days, Integer.parseInt(str(t, "maximumdays")));
            }
        }
        if (!teaches) return out;
        JsonObject o = new JsonObject();
        o.addProperty("maximumdays", String.valueOf(days));
        for (int d = 0; d < DAYS.length; d++) {
            for (int p = 0; p < PERIOD_KEYS.length; p++) {
                o.addProperty(STAFF_DAY_KEYS[d] + PERIOD_KEYS[p], week[d][p] == null ? "-" : week[d][p]);
            }
        }
        out.add(o);
        return out;
    }

    /** The userid of the teacher of that subject in the class-section, or "". */
    static String teacherOf(SchoolServer s, String classId, String sectionId, String subject) {
        for (JsonObject a : s.rows("teacherassignments")) {
            if (classId.equals(str(a, "classid")) && sectionId.equals(str(a, "sectionid")) && subject.equalsIgnoreCase(str(a, "subject"))) {
                return str(a, "staffid");
            }
        }
        return "";
    }

    /** events: List<EventModel> {startdate (dd-MM-yyyy), name, description} of the current academic year, by date. */
    static Object events(SchoolServer s) {
        String year = s.currentAcademicYearId();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : s.rows("events")) {
            if (year.equals(str(e, "academic_year"))) found.add(e);
        }
        found.sort(Comparator.comparing(e -> str(e, "startdate")));
        JsonArray out = new JsonArray();
        for (JsonObject e : found) {
            JsonObject o = new JsonObject();
            o.addProperty("startdate", day(str(e, "startdate")));
            o.addProperty("name", str(e, "name"));
            o.addProperty("description", str(e, "description"));
            out.add(o);
        }
        return out;
    }
}

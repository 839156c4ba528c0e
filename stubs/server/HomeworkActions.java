/*
 * HomeworkActions: the school server's homework, question bank and task actions (the screens
 * HWFragment and its tabs, HWEntryFragment, LessonListFragment / AddQuestionActivity, TaskFragment /
 * NewTaskActivity / TaskUpdateActivity). Registered by SchoolServer.registerActions().
 *
 * Data (seed.json):
 *   hwsubjects   {subj_id, subj_name}
 *   hostellers   {userid}: the students who live in the hostel; every other student is a day scholar
 *   homework     {homeid, academic_year, classid, sectionid, date (yyyy-MM-dd), subj_id, message,
 *                 usertype ("0" day scholars, "1" hostellers, "2" all), smsstatus, entryby, entrytime};
 *                 one row per section published to
 *   homeworkdone {homeid, stud_id, donetime}: a student marked that homework done
 *   lessons      {id, academic_year, classid, sectionid ("" = every section), subj_id, name}
 *   questions    {id, academic_year, classid, sectionid, subj_id, lessonid, sublesson, remarks,
 *                 questiontype ("0" multi choice, "1" true or false, "2" fill up, "3" question and
 *                 answer), question, answer, choiceone..choicefour, entryby, entrytime}
 *   tasks        {taskid, entryby, type ("0" teaching staff, "1" non-teaching staff, "2" students),
 *                 subject, description, image (kept file name or ""), allotedto (comma list of user
 *                 ids), status ("6" open, "7" progress, "8" closed), sms, allotedon (yyyy-MM-dd
 *                 HH:mm:ss), tobecompleted (yyyy-MM-dd), lastcomment, updatedby}
 */
package server;

import static server.SchoolServer.failure;
import static server.SchoolServer.idSet;
import static server.SchoolServer.isNonTeaching;
import static server.SchoolServer.isStudent;
import static server.SchoolServer.isTeaching;
import static server.SchoolServer.now;
import static server.SchoolServer.str;
import static server.SchoolServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import server.SchoolServer.Req;

final class HomeworkActions {

    private HomeworkActions() {
    }

    static void register(SchoolServer s) {
        s.action("subjectlist", r -> subjectlist(s));
        s.action("publishhomework", r -> publishhomework(s, r));
        s.action("homeworklist", r -> homeworklist(s, r));
        s.action("studenthomework", r -> studenthomework(s, r));
        s.action("homeworkapproval", r -> homeworkapproval(s, r));
        s.action("homework", r -> homework(s, r));
        s.action("lessonlist", r -> lessonlist(s, r));
        s.action("questionbanklist", r -> questionbanklist(s, r));
        s.action("questionbankentry", r -> questionbankentry(s, r));
        s.action("particularusertasks", r -> particularusertasks(s, r));
        s.action("posttask", r -> posttask(s, r));
        s.action("updatetask", r -> updatetask(s, r));
    }

    // --------------------------------------------------------------------------------------------
    // Homework

    /** subjectlist: List<HWSubject> {subj_id, subj_name}. */
    static Object subjectlist(SchoolServer s) {
        JsonArray out = new JsonArray();
        for (JsonObject o : s.rows("hwsubjects")) {
            JsonObject x = new JsonObject();
            x.addProperty("subj_id", str(o, "subj_id"));
            x.addProperty("subj_name", str(o, "subj_name"));
            out.add(x);
        }
        return out;
    }

    static boolean validDate(String date) {
        try {
            LocalDate.parse(date);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    static boolean hosteller(SchoolServer s, JsonObject student) {
        return s.find("hostellers", "userid", str(student, "userid")) != null;
    }

    /** Whether the homework is for that student: class, section, and day scholar / hosteller / all. */
    static boolean reaches(SchoolServer s, JsonObject h, JsonObject student) {
        if (!str(h, "classid").equals(str(student, "classid")) || !str(h, "sectionid").equals(str(student, "sectionid"))) {
            return false;
        }
        switch (str(h, "usertype")) {
            case "0": return !hosteller(s, student);
            case "1": return hosteller(s, student);
            default: return true;
        }
    }

    static boolean done(SchoolServer s, String homeid, String studid) {
        for (JsonObject d : s.rows("homeworkdone")) {
            if (homeid.equals(str(d, "homeid")) && studid.equals(str(d, "stud_id"))) return true;
        }
        return false;
    }

    /** The homework of that year, class and section (and date, when one is given), newest first. */
    static List<JsonObject> homeworkOf(SchoolServer s, Req r, String date) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : s.rows("homework")) {
            if (r.p("academic_year").equals(str(h, "academic_year")) && r.p("class").equals(str(h, "classid"))
                    && r.p("section").equals(str(h, "sectionid")) && (date == null || date.equals(str(h, "date")))) {
                out.add(h);
            }
        }
        out.sort(Comparator.comparing((JsonObject h) -> str(h, "date"))
                .thenComparing(h -> String.format("%20s", str(h, "homeid"))).reversed());
        return out;
    }

    /** HWListModel keys: the homework, and that student's name and whether it is done. */
    static JsonObject hwListRow(SchoolServer s, JsonObject h, JsonObject student) {
        JsonObject o = new JsonObject();
        o.addProperty("homeid", str(h, "homeid"));
        o.addProperty("date", str(h, "date"));
        o.addProperty("subject", str(s.find("hwsubjects", "subj_id", str(h, "subj_id")), "subj_name"));
        o.addProperty("message", str(h, "message"));
        o.addProperty("stud_id", str(student, "userid"));
        o.addProperty("stud_name", str(student, "name"));
        o.addProperty("status", student != null && done(s, str(h, "homeid"), str(student, "userid")) ? "1" : "0");
        return o;
    }

    /**
     * publishhomework (academic_year, class, section = comma list of section ids, dater yyyy-MM-dd,
     * usertype 0/1/2, smsstatus 0/1, message, subject = subj_id): one homework row per section.
     */
    static Object publishhomework(SchoolServer s, Req r) {
        String year = r.p("academic_year").trim();
        String classid = r.p("class").trim();
        Set<String> sections = idSet(r.p("section"));
        String date = r.p("dater").trim();
        String usertype = r.p("usertype").trim();
        String sms = r.p("smsstatus").trim();
        String message = r.p("message").trim();
        String subject = r.p("subject").trim();
        if (s.find("academicyears", "id", year) == null) return failure("unknown academic year");
        if (s.find("classes", "classid", classid) == null) return failure("unknown class");
        if (sections.isEmpty()) return failure("no section");
        for (String sec : sections) {
            if (s.find("sections", "secid", sec) == null) return failure("unknown section " + sec);
        }
        if (s.find("hwsubjects", "subj_id", subject) == null) return failure("unknown subject");
        if (!validDate(date)) return failure("date is not yyyy-MM-dd");
        if (!usertype.matches("[012]")) return failure("usertype is 0, 1 or 2");
        if (!sms.matches("[01]")) return failure("smsstatus is 0 or 1");
        if (message.isEmpty()) return failure("message is required");
        JsonObject by = r.sessionUser();
        for (String sec : sections) {
            JsonObject h = new JsonObject();
            h.addProperty("homeid", s.nextId("homework", "homeid"));
            h.addProperty("academic_year", year);
            h.addProperty("classid", classid);
            h.addProperty("sectionid", sec);
            h.addProperty("date", date);
            h.addProperty("subj_id", subject);
            h.addProperty("message", message);
            h.addProperty("usertype", usertype);
            h.addProperty("smsstatus", sms);
            h.addProperty("entryby", str(by, "userid"));
            h.addProperty("entrytime", now());
            s.list("homework").add(h);
        }
        return success();
    }

    /**
     * homeworklist (academic_year, class, section): List<HWListModel> of every homework of that class
     * and section for the session's student (done or not), newest first.
     */
    static Object homeworklist(SchoolServer s, Req r) {
        JsonArray out = new JsonArray();
        JsonObject student = r.sessionUser();
        if (student == null || !isStudent(student)) return out;
        for (JsonObject h : homeworkOf(s, r, null)) {
            if (reaches(s, h, student)) out.add(hwListRow(s, h, student));
        }
        return out;
    }

    /**
     * studenthomework (academic_year, class, section, date): List<HWListModel>, one row per homework
     * of that day and student it is for, with whether the student has done it.
     */
    static Object studenthomework(SchoolServer s, Req r) {
        JsonArray out = new JsonArray();
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject u : s.rows("users")) {
            if (isStudent(u)) students.add(u);
        }
        students.sort(Comparator.comparing((JsonObject u) -> str(u, "name")));
        for (JsonObject h : homeworkOf(s, r, r.p("date").trim())) {
            for (JsonObject u : students) {
                if (reaches(s, h, u)) out.add(hwListRow(s, h, u));
            }
        }
        return out;
    }

    /** homeworkapproval (academic_year, stud_id, homeid): the session's student marks that homework done. */
    static Object homeworkapproval(SchoolServer s, Req r) {
        JsonObject student = r.sessionUser();
        JsonObject h = s.find("homework", "homeid", r.p("homeid").trim());
        if (student == null || !isStudent(student) || !str(student, "userid").equals(r.p("stud_id").trim())) {
            return failure("not this student's session");
        }
        if (h == null || !r.p("academic_year").equals(str(h, "academic_year")) || !reaches(s, h, student)) {
            return failure("no such homework for this student");
        }
        if (!done(s, str(h, "homeid"), str(student, "userid"))) {
            JsonObject d = new JsonObject();
            d.addProperty("homeid", str(h, "homeid"));
            d.addProperty("stud_id", str(student, "userid"));
            d.addProperty("donetime", now());
            s.list("homeworkdone").add(d);
        }
        return success();
    }

    /**
     * homework (academic_year, class, section, date): List<HomeWorkResponse> {subject, homework} of
     * that day; a student's session sees only what is for that student.
     */
    static Object homework(SchoolServer s, Req r) {
        JsonArray out = new JsonArray();
        JsonObject user = r.sessionUser();
        List<JsonObject> found = homeworkOf(s, r, r.p("date").trim());
        found.sort(Comparator.comparing(h -> String.format("%20s", str(h, "homeid"))));
        for (JsonObject h : found) {
            if (user != null && isStudent(user) && !reaches(s, h, user)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("subject", str(s.find("hwsubjects", "subj_id", str(h, "subj_id")), "subj_name"));
            o.addProperty("homework", str(h, "message"));
            out.add(o);
        }
        return out;
    }

    // --------------------------------------------------------------------------------------------
    // Question bank

    static boolean lessonFits(JsonObject l, String year, String classid, String section, String subject) {
        return year.equals(str(l, "academic_year")) && classid.equals(str(l, "classid"))
                && (str(l, "sectionid").isEmpty() || section.equals(str(l, "sectionid")))
                && subject.equals(str(l, "subj_id"));
    }

    /** lessonlist (academic_year, class, section, subject): List<Lesson> {id, name}. */
    static Object lessonlist(SchoolServer s, Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject l : s.rows("lessons")) {
            if (lessonFits(l, r.p("academic_year"), r.p("class"), r.p("section"), r.p("subject"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(l, "id"));
                o.addProperty("name", str(l, "name"));
                out.add(o);
            }
        }
        return out;
    }

    static final String[] QUESTION_KEYS = {"sublesson", "questiontype", "question", "answer",
            "choiceone", "choicetwo", "choicethree", "choicefour"};

    /** questionbanklist (academic_year, class, section, subject, lesson): List<Question>, oldest first. */
    static Object questionbanklist(SchoolServer s, Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject q : s.rows("questions")) {
            if (r.p("academic_year").equals(str(q, "academic_year")) && r.p("class").equals(str(q, "classid"))
                    && r.p("section").equals(str(q, "sectionid")) && r.p("subject").equals(str(q, "subj_id"))
                    && r.p("lesson").equals(str(q, "lessonid"))) {
                JsonObject o = new JsonObject();
                for (String k : QUESTION_KEYS) o.addProperty(k, str(q, k));
                out.add(o);
            }
        }
        return out;
    }

    /**
     * questionbankentry (academic_year, class, section, subject, lesson, sublesson, remarks,
     * questiontype, question, answer, choiceone..choicefour): adds a question to that lesson. Multi
     * choice needs four options and an answer made of some of them (comma list); true or false the
     * options True and False and one of them as answer; the others an answer.
     */
    static Object questionbankentry(SchoolServer s, Req r) {
        String year = r.p("academic_year").trim();
        String classid = r.p("class").trim();
        String section = r.p("section").trim();
        String subject = r.p("subject").trim();
        JsonObject lesson = s.find("lessons", "id", r.p("lesson").trim());
        String type = r.p("questiontype").trim();
        String answer = r.p("answer").trim();
        String[] choices = {r.p("choiceone").trim(), r.p("choicetwo").trim(), r.p("choicethree").trim(), r.p("choicefour").trim()};
        if (s.find("sections", "secid", section) == null) return failure("unknown section");
        if (lesson == null || !lessonFits(lesson, year, classid, section, subject)) return failure("no such lesson");
        if (!type.matches("[0-3]")) return failure("questiontype is 0 to 3");
        if (r.p("sublesson").trim().isEmpty() || r.p("question").trim().isEmpty()) return failure("sublesson and question are required");
        if (answer.isEmpty()) return failure("answer is required");
        if (type.equals("0")) {
            List<String> options = new ArrayList<>();
            for (String c : choices) {
                if (c.isEmpty()) return failure("four choices are required");
                options.add(c);
            }
            for (String a : answer.split(",")) {
                if (!options.contains(a.trim())) return failure("the answer is not one of the choices");
            }
        } else if (type.equals("1")) {
            if (!choices[0].equals("True") || !choices[1].equals("False") || !(answer.equals("True") || answer.equals("False"))) {
                return failure("true or false");
            }
        }
        JsonObject q = new JsonObject();
        q.addProperty("id", s.nextId("questions", "id"));
        q.addProperty("academic_year", year);
        q.addProperty("classid", classid);
        q.addProperty("sectionid", section);
        q.addProperty("subj_id", subject);
        q.addProperty("lessonid", str(lesson, "id"));
        q.addProperty("sublesson", r.p("sublesson").trim());
        q.addProperty("remarks", r.p("remarks").trim());
        q.addProperty("questiontype", type);
        q.addProperty("question", r.p("question").trim());
        q.addProperty("answer", answer);
        q.addProperty("choiceone", choices[0]);
        q.addProperty("choicetwo", choices[1]);
        q.addProperty("choicethree", choices[2]);
        q.addProperty("choicefour", choices[3]);
        q.addProperty("entryby", str(r.sessionUser(), "userid"));
        q.addProperty("entrytime", now());
        s.list("questions").add(q);
        return success();
    }

    // --------------------------------------------------------------------------------------------
    // Tasks

    static String statusText(String code) {
        switch (code) {
            case "6": return "Open";
            case "7": return "Progress";
            default: return "Close";
        }
    }

    /** Whether every id of the comma list is a user of that task type (0 teaching, 1 non-teaching, 2 student). */
    static boolean assignees(SchoolServer s, String type, Set<String> ids) {
        if (ids.isEmpty()) return false;
        for (String id : ids) {
            JsonObject u = s.findUser(id, null);
            if (u == null) return false;
            boolean fits = type.equals("0") ? isTeaching(u) : type.equals("1") ? isNonTeaching(u) : isStudent(u);
            if (!fits) return false;
        }
        return true;
    }

    /** particularusertasks: List<Task> of the session user's tasks, given or allotted, newest first. */
    static Object particularusertasks(SchoolServer s, Req r) {
        JsonArray out = new JsonArray();
        JsonObject user = r.sessionUser();
        if (user == null) return out;
        String uid = str(user, "userid");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : s.rows("tasks")) {
            if (uid.equals(str(t, "entryby")) || idSet(str(t, "allotedto")).contains(uid)) mine.add(t);
        }
        mine.sort(Comparator.comparing((JsonObject t) -> str(t, "allotedon"))
                .thenComparing(t -> String.format("%20s", str(t, "taskid"))).reversed());
        for (JsonObject t : mine) {
            JsonObject o = new JsonObject();
            o.addProperty("taskid", str(t, "taskid"));
            o.addProperty("subject", str(t, "subject"));
            o.addProperty("givenby", str(s.findUser(str(t, "entryby"), null), "name"));
            o.addProperty("allotedto", str(t, "allotedto"));
            o.addProperty("allotedon", str(t, "allotedon"));
            o.addProperty("tobecompleted", str(t, "tobecompleted"));
            o.addProperty("lastcomment", str(t, "lastcomment"));
            o.addProperty("status", statusText(str(t, "status")));
            o.addProperty("hasimage", str(t, "image").isEmpty() ? "0" : "1");
            o.addProperty("imageurl", str(t, "image").isEmpty() ? "" : s.fileUrl(str(t, "image")));
            out.add(o);
        }
        return out;
    }

    /**
     * posttask (userid, type, subject, description, form field image = Base64 picture or "",
     * allotedto, status, sms, completeby yyyy-MM-dd): a new task from that user, the description as
     * its first comment. Replies {result, taskid}.
     */
    static Object posttask(SchoolServer s, Req r) {
        JsonObject by = s.findUser(r.p("userid").trim(), null);
        String type = r.p("type").trim();
        Set<String> to = idSet(r.p("allotedto"));
        String status = r.p("status").trim();
        String completeby = r.p("completeby").trim();
        if (by == null) return failure("unknown user");
        if (!type.matches("[012]")) return failure("type is 0, 1 or 2");
        if (r.p("subject").trim().isEmpty() || r.p("description").trim().isEmpty()) return failure("subject and description are required");
        if (!assignees(s, type, to)) return failure("allotedto must name users of that type");
        if (!status.matches("[678]")) return failure("status is 6, 7 or 8");
        if (!validDate(completeby)) return failure("completeby is not yyyy-MM-dd");
        String image = "";
        String data = r.p("image").trim();
        if (!data.isEmpty()) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(data.replace(' ', '+'));
            } catch (IllegalArgumentException e) {
                return failure("image is not Base64");
            }
            if (bytes.length == 0) return failure("empty image");
            image = s.keepFile("task-", "picture.jpg", bytes);
        }
        JsonObject t = new JsonObject();
        String taskid = s.nextId("tasks", "taskid");
        t.addProperty("taskid", taskid);
        t.addProperty("entryby", str(by, "userid"));
        t.addProperty("type", type);
        t.addProperty("subject", r.p("subject").trim());
        t.addProperty("description", r.p("description").trim());
        t.addProperty("image", image);
        t.addProperty("allotedto", String.join(",", to));
        t.addProperty("status", status);
        t.addProperty("sms", r.p("sms").trim().equals("1") ? "1" : "0");
        t.addProperty("allotedon", now());
        t.addProperty("tobecompleted", completeby);
        t.addProperty("lastcomment", r.p("description").trim());
        t.addProperty("updatedby", str(by, "userid"));
        s.list("tasks").add(t);
        JsonObject o = success();
        o.addProperty("taskid", taskid);
        return o;
    }

    /**
     * updatetask (taskid, userid, description, allotedto, status, sms): the giver or an assignee sets
     * the task's status, its latest comment and its assignees (users of any type).
     */
    static Object updatetask(SchoolServer s, Req r) {
        JsonObject t = s.find("tasks", "taskid", r.p("taskid").trim());
        JsonObject by = s.findUser(r.p("userid").trim(), null);
        String status = r.p("status").trim();
        Set<String> to = idSet(r.p("allotedto"));
        if (t == null) return failure("no such task");
        String uid = str(by, "userid");
        if (by == null || !(uid.equals(str(t, "entryby")) || idSet(str(t, "allotedto")).contains(uid))) {
            return failure("not this user's task");
        }
        if (!status.matches("[678]")) return failure("status is 6, 7 or 8");
        if (r.p("description").trim().isEmpty()) return failure("description is required");
        if (to.isEmpty()) return failure("allotedto is required");
        for (String id : to) {
            if (s.findUser(id, null) == null) return failure("unknown user " + id);
        }
        t.addProperty("status", status);
        t.addProperty("lastcomment", r.p("description").trim());
        t.addProperty("allotedto", String.join(",", to));
        t.addProperty("updatedby", uid);
        return success();
    }
}

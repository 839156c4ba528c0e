/*
 * FeesActions: the fees and defaulters actions of the school-server stand-in.
 *
 * Data (seed.json):
 *   feepackages      {packid, packname, classid ("0" = every class), amount, duedate, academic_year}
 *   feecollections   {fedeid, receiptno, studid, packid, paid, paymenttype, date, academic_year}: fees collected
 *   accounts         {accid, cashtype (Payment, Expense, Advance), amount, date, description, academic_year}
 *   defaulterheaders {default_id, default_name, default_type ("0" code of conduct, "1" positive), academic_year}
 *   defaulterentries {id, student_id, header, remarks, date, rempoint, acayear, entryby}
 * A student's fees are the packages of the year for the student's class; what is paid of each is the
 * sum of the student's collections for it. Dates are yyyy-MM-dd.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static server.SchoolServer.NEWEST_FIRST;
import static server.SchoolServer.failure;
import static server.SchoolServer.isStudent;
import static server.SchoolServer.sameYear;
import static server.SchoolServer.str;
import static server.SchoolServer.success;

final class FeesActions {

    /** The points a code-of-conduct entry may take; positive entries take "0". */
    static final List<String> REMPOINTS = Arrays.asList("2", "3", "5", "10");

    private FeesActions() {
    }

    static void register(SchoolServer s) {
        s.action("feesdetails", r -> feesdetails(s, r));
        s.action("feesstatement", r -> feesstatement(s, r));
        s.action("accountsreport", r -> accountsreport(s, r));
        s.action("defaulterheaders", r -> defaulterheaders(s, r));
        s.action("defaulterstudent", r -> defaulterstudent(s, r));
        s.action("defaulterscreate", r -> defaulterscreate(s, r));
    }

    /** feesdetails (academic_year, studid): List<FeesModel> {fees_name, fees_amount, fees_paid, fees_balance, fees_duedate}. */
    static Object feesdetails(SchoolServer s, SchoolServer.Req r) {
        JsonObject student = s.findUser(r.p("studid").trim(), "student");
        if (student == null) throw new IllegalArgumentException("unknown student");
        String year = r.p("academic_year").trim();
        JsonArray out = new JsonArray();
        for (JsonObject pack : s.rows("feepackages")) {
            String classid = str(pack, "classid");
            if (!sameYear(pack, year) || !(classid.equals("0") || classid.equals(str(student, "classid")))) continue;
            BigDecimal paid = BigDecimal.ZERO;
            for (JsonObject c : s.rows("feecollections")) {
                if (str(c, "studid").equals(str(student, "userid")) && str(c, "packid").equals(str(pack, "packid")) && sameYear(c, year)) {
                    paid = paid.add(new BigDecimal(str(c, "paid")));
                }
            }
            BigDecimal amount = new BigDecimal(str(pack, "amount"));
            JsonObject o = new JsonObject();
            o.addProperty("fees_name", str(pack, "packname"));
            o.addProperty("fees_amount", money(amount));
            o.addProperty("fees_paid", money(paid));
            o.addProperty("fees_balance", money(amount.subtract(paid)));
            o.addProperty("fees_duedate", str(pack, "duedate"));
            out.add(o);
        }
        return out;
    }

    /**
     * feesstatement (academic_year, from_date, to_date): List<FeesStatement> of the fees collected in
     * the range, oldest first: {fede_receiptno, fede_date, fede_studname, fede_packdetails (the
     * package), fede_packpaid, fede_paymentype}.
     */
    static Object feesstatement(SchoolServer s, SchoolServer.Req r) {
        String from = date(r.p("from_date")), to = date(r.p("to_date"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : s.rows("feecollections")) {
            if (sameYear(c, r.p("academic_year").trim()) && within(str(c, "date"), from, to)) found.add(c);
        }
        found.sort(Comparator.comparing((JsonObject c) -> str(c, "date")).thenComparing(c -> str(c, "receiptno")));
        JsonArray out = new JsonArray();
        for (JsonObject c : found) {
            JsonObject o = new JsonObject();
            o.addProperty("fede_receiptno", str(c, "receiptno"));
            o.addProperty("fede_date", str(c, "date"));
            o.addProperty("fede_studname", str(s.findUser(str(c, "studid"), null), "name"));
            o.addProperty("fede_packdetails", str(s.find("feepackages", "packid", str(c, "packid")), "packname"));
            o.addProperty("fede_packpaid", str(c, "paid"));
            o.addProperty("fede_paymentype", str(c, "paymenttype"));
            out.add(o);
        }
        return out;
    }

    /** accountsreport (academic_year, from_date, to_date): List<AccountReport> {acc_cashtype, acc_amount, acc_date, acc_description}. */
    static Object accountsreport(SchoolServer s, SchoolServer.Req r) {
        String from = date(r.p("from_date")), to = date(r.p("to_date"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : s.rows("accounts")) {
            if (sameYear(a, r.p("academic_year").trim()) && within(str(a, "date"), from, to)) found.add(a);
        }
        found.sort(Comparator.comparing((JsonObject a) -> str(a, "date")));
        JsonArray out = new JsonArray();
        for (JsonObject a : found) {
            JsonObject o = new JsonObject();
            o.addProperty("acc_cashtype", str(a, "cashtype"));
            o.addProperty("acc_amount", str(a, "amount"));
            o.addProperty("acc_date", str(a, "date"));
            o.addProperty("acc_description", str(a, "description"));
            out.add(o);
        }
        return out;
    }

    /** defaulterheaders (acayear): List<Defaulters> {default_id, default_name, default_type}. */
    static Object defaulterheaders(SchoolServer s, SchoolServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject h : s.rows("defaulterheaders")) {
            if (!sameYear(h, r.p("acayear").trim())) continue;
            JsonObject o = new JsonObject();
            o.addProperty("default_id", str(h, "default_id"));
            o.addProperty("default_name", str(h, "default_name"));
            o.addProperty("default_type", str(h, "default_type"));
            out.add(o);
        }
        return out;
    }

    /**
     * defaulterstudent (acayear, student_id): List<DefaultersDetail> of the student's entries of the
     * year, newest first: {default_name, default_type, remarks, date, rempoint}.
     */
    static Object defaulterstudent(SchoolServer s, SchoolServer.Req r) {
        String student = r.p("student_id").trim();
        String year = r.p("acayear").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : s.rows("defaulterentries")) {
            if (student.equals(str(e, "student_id")) && year.equals(str(e, "acayear"))) found.add(e);
        }
        found.sort(NEWEST_FIRST);
        JsonArray out = new JsonArray();
        for (JsonObject e : found) {
            JsonObject header = s.find("defaulterheaders", "default_id", str(e, "header"));
            JsonObject o = new JsonObject();
            o.addProperty("default_name", str(header, "default_name"));
            o.addProperty("default_type", str(header, "default_type"));
            o.addProperty("remarks", str(e, "remarks"));
            o.addProperty("date", str(e, "date"));
            o.addProperty("rempoint", str(e, "rempoint"));
            out.add(o);
        }
        return out;
    }

    /**
     * defaulterscreate (acayear, student_id, header, remarks, date, rempoint), by staff or the
     * principal (the session's user): records an entry. A code-of-conduct header takes 2, 3, 5 or 10
     * points, a positive one "0". PaymentResult {result}: "Success", or "Failure" with a message.
     */
    static Object defaulterscreate(SchoolServer s, SchoolServer.Req r) {
        JsonObject by = r.sessionUser();
        if (by == null || isStudent(by)) return failure("only staff may record entries");
        String year = r.p("acayear").trim();
        if (s.find("academicyears", "id", year) == null) return failure("unknown academic year");
        JsonObject student = s.findUser(r.p("student_id").trim(), "student");
        if (student == null) return failure("unknown student");
        JsonObject header = s.find("defaulterheaders", "default_id", r.p("header").trim());
        if (header == null || !sameYear(header, year)) return failure("unknown header");
        String remarks = r.p("remarks").trim();
        if (remarks.isEmpty()) return failure("remarks are required");
        String day;
        try {
            day = date(r.p("date"));
        } catch (IllegalArgumentException e) {
            return failure(e.getMessage());
        }
        String points = r.p("rempoint").trim();
        boolean conduct = "0".equals(str(header, "default_type").trim());
        if (conduct ? !REMPOINTS.contains(points) : !points.equals("0")) return failure("wrong points for this header");
        JsonObject e = new JsonObject();
        e.addProperty("id", s.nextId("defaulterentries", "id"));
        e.addProperty("student_id", str(student, "userid"));
        e.addProperty("header", str(header, "default_id"));
        e.addProperty("remarks", remarks);
        e.addProperty("date", day);
        e.addProperty("rempoint", points);
        e.addProperty("acayear", year);
        e.addProperty("entryby", str(by, "userid"));
        s.list("defaulterentries").add(e);
        return success();
    }

    /** The yyyy-MM-dd date given; anything else is refused (HTTP 400). */
    static String date(String value) {
        try {
            return LocalDate.parse(value.trim()).toString();
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("not a yyyy-MM-dd date: " + value);
        }
    }

    static boolean within(String day, String from, String to) {
        return day.compareTo(from) >= 0 && day.compareTo(to) <= 0;
    }

    /** 12000 for 12000.00, 12.5 for 12.50. */
    static String money(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}

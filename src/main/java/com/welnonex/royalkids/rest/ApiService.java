/*
 * Declares the Retrofit contract the app uses to reach the school server. Each method builds one
 * HTTP request and returns an unsent Call, which the caller runs with execute or enqueue; the
 * reply is decoded into the declared model type. Almost every call targets android.php relative to
 * the base URL, and the server operation is picked by the caller-supplied request query value
 * rather than fixed here. A few calls use form fields, multipart parts, a caller-given URL or a
 * root path instead, and one static helper judges JsonObject replies.
 */
package com.welnonex.royalkids.rest;

import com.welnonex.royalkids.model.AcademicYearModel;
import com.welnonex.royalkids.model.AccountReport;
import com.welnonex.royalkids.model.AssessmentModel;
import com.welnonex.royalkids.model.AttendanceModel;
import com.welnonex.royalkids.model.BustraxAdmin;
import com.welnonex.royalkids.model.BustraxCredentialsResponse;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.Defaulters;
import com.welnonex.royalkids.model.DefaultersDetail;
import com.welnonex.royalkids.model.DeliveryModel;
import com.welnonex.royalkids.model.DeliveryStatusModel;
import com.welnonex.royalkids.model.EventModel;
import com.welnonex.royalkids.model.ExamModel;
import com.welnonex.royalkids.model.ExamTimeTableModel;
import com.welnonex.royalkids.model.FeesModel;
import com.welnonex.royalkids.model.FeesStatement;
import com.welnonex.royalkids.model.HWListModel;
import com.welnonex.royalkids.model.HWSubject;
import com.welnonex.royalkids.model.HolidayModel;
import com.welnonex.royalkids.model.HomeWorkResponse;
import com.welnonex.royalkids.model.ImageResponse;
import com.welnonex.royalkids.model.LeaveListModel;
import com.welnonex.royalkids.model.Lesson;
import com.welnonex.royalkids.model.LessonPlanModel;
import com.welnonex.royalkids.model.LiveStream;
import com.welnonex.royalkids.model.LoginModel;
import com.welnonex.royalkids.model.MainAttendanceModel;
import com.welnonex.royalkids.model.MonitorActivityModule;
import com.welnonex.royalkids.model.MonitorCategory;
import com.welnonex.royalkids.model.MonitorView;
import com.welnonex.royalkids.model.NoticeApproveModel;
import com.welnonex.royalkids.model.NotificationModel;
import com.welnonex.royalkids.model.PaymentResult;
import com.welnonex.royalkids.model.Profile;
import com.welnonex.royalkids.model.ProfileResponse;
import com.welnonex.royalkids.model.Question;
import com.welnonex.royalkids.model.SmsGroupModel;
import com.welnonex.royalkids.model.SmsModel;
import com.welnonex.royalkids.model.StaffAttendanceModel;
import com.welnonex.royalkids.model.StaffTimeTableModel;
import com.welnonex.royalkids.model.StudentMarkModel;
import com.welnonex.royalkids.model.StudentModel;
import com.welnonex.royalkids.model.Subject;
import com.welnonex.royalkids.model.Task;
import com.welnonex.royalkids.model.TeachersModel;
import com.welnonex.royalkids.model.TimeTableModel;
import com.welnonex.royalkids.model.User;
import com.welnonex.royalkids.tracking.VehicleAndInboxData;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /** True for a reply whose "result" is "success", trimmed and in any case; false for none. */
    static boolean isSuccess(JsonObject reply) {
        // Only the JsonObject-typed calls here can feed this check: postTask, postMarkDetails,
        // updateTask, updateDeviceId, the notification send and reply, and the password change.
        // For example, a result of " Success " trims to "Success" and matches, while "failed" or a
        // missing key gives false. A numeric result is compared through its string form, so it
        // never counts as success.
        return reply != null && reply.has("result") && "success".equalsIgnoreCase(reply.get("result").getAsString().trim());
    }

    // Retrofit 2 version
    @FormUrlEncoded
    @POST("android.php")
    Call<LoginModel> checkLogin(@Query("username") String username, @Field("password") String password, @Query("request") String request, @Query("acayear") String academic_year);


    /**
     * Sends only the request value; unlike nearly every other call here, it takes no academic
     * year.
     */
    @GET("android.php")
    Call<List<AcademicYearModel>> getAcademicYears(@Query("request") String request);

    /**
     * Decodes a single ClassSectionModel object rather than a list.
     */
    @GET("android.php")
    Call<ClassSectionModel> getClassSectionDetails(@Query("request") String request, @Query("academic_year") String acaYear);

    /**
     * Sends the same four query values as the four-argument getStudentDetails just below but
     * decodes TeachersModel rows.
     */
    @GET("android.php")
    Call<List<TeachersModel>> getClassTeachers(@Query("request") String request, @Query("academic_year") String acaYear, @Query("class") String classId, @Query("section") String sectionId);

    /**
     * Overloaded by the two-argument getStudentDetails further down, which drops class and section
     * and decodes User rows. Java picks the overload by argument count, so passing null for class
     * and section here still calls this form and simply omits those keys.
     */
    @GET("android.php")
    Call<List<StudentModel>> getStudentDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("class") String classId, @Query("section") String sectionId);

    /**
     * The date range travels as fromdate and todate.
     */
    @GET("android.php")
    Call<List<LessonPlanModel>> getLessionPlanDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("class") String classId, @Query("section") String sectionId, @Query("fromdate") String fromDate, @Query("todate") String todate);

    /**
     * Swaps class and section for staff_id and keeps the same date-range keys as the class
     * variant.
     */
    @GET("android.php")
    Call<List<LessonPlanModel>> getLessionPlanDetailsStaff(@Query("request") String request, @Query("academic_year") String acaYear, @Query("fromdate") String fromDate, @Query("todate") String todate, @Query("staff_id") String staff_id);

    /**
     * Although it changes data, it is sent as GET with every value in the query string. The
     * remarks text is therefore URL-encoded into the URL and lengthens it.
     */
    @GET("android.php")
    Call<ProfileResponse> updateLessionPlan(@Query("request") String request, @Query("completedstatus") String completedstatus, @Query("remarks") String remarks, @Query("assessid") String assessid);


    /**
     * The int limit is written as its decimal string, so 20 becomes limit=20.
     */
    @GET("android.php")
    Call<List<NotificationModel>> getPublishNotificationDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("limit") int limit);

    /**
     * The argument named fromDate is sent under the key date.
     */
    @GET("android.php")
    Call<List<AssessmentModel>> getAssessmentDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("date") String fromDate, @Query("class") String classId, @Query("section") String sectionId);

    /**
     * This call and the two monitor calls below send the year as acayear, not academic_year.
     */
    @GET("android.php")
    Call<List<MonitorActivityModule>> getMonitorActivity(@Query("request") String request, @Query("acayear") String acaYear, @Query("category") String category);

    /**
     * Takes only the request and year; no category is sent here.
     */
    @GET("android.php")
    Call<List<MonitorCategory>> getMonitorCategory(@Query("request") String request, @Query("acayear") String acaYear);

    /**
     * Asks for one student on one date, sent as student_id and date.
     */
    @GET("android.php")
    Call<List<MonitorView>> getMonitorDetails(@Query("request") String request, @Query("acayear") String acaYear, @Query("student_id") String student_id, @Query("date") String date);

    /**
     * POST with no form or body parameters, so everything goes in the query string and Retrofit
     * sends an empty body. Keys here are classid, secid and dater, unlike the class and section
     * keys of the GET calls.
     */
    @POST("android.php")
    Call<ProfileResponse> updateAttendanceStatus(@Query("request") String request, @Query("academic_year") String acaYear, @Query("classid") String classId, @Query("secid") String sectionId, @Query("dater") String fromDate, @Query("studid") String studid);
    /**
     * Sends the same keys as updateAttendanceStatus minus studid.
     */
    @POST("android.php")
    Call<ProfileResponse> confirmAttendanceStatus(@Query("request") String request, @Query("academic_year") String acaYear, @Query("classid") String classId, @Query("secid") String sectionId, @Query("dater") String fromDate);

    /**
     * The message and subject texts travel URL-encoded in the query string. The smsstatus and
     * usertype values are passed through as given, with no checking here.
     */
    @POST("android.php")
    Call<ProfileResponse> updateHomeWork(@Query("request") String request, @Query("academic_year") String acaYear, @Query("class") String classId, @Query("section") String sectionId, @Query("dater") String fromDate, @Query("usertype") String usertype, @Query("smsstatus") String smsstatus, @Query("message") String message, @Query("subject") String subject);

    /**
     * Both staff lists decode into StudentModel rows and send only the request value.
     */
    @GET("android.php")
    Call<List<StudentModel>> getTeachersDetails(@Query("request") String request);

    /**
     * Same shape as getTeachersDetails; only the request value differs.
     */
    @GET("android.php")
    Call<List<StudentModel>> getNonTeachingStaffDetails(@Query("request") String request);

    /**
     * Sends only the request value, with no year or class filter.
     */
    @GET("android.php")
    Call<List<EventModel>> getEventDetails(@Query("request") String request);

    /**
     * Class and section go as class and section, as in most GET calls.
     */
    @GET("android.php")
    Call<List<TimeTableModel>> getTimeTable(@Query("request") String request, @Query("academic_year") String acaYear, @Query("class") String classId, @Query("section") String sectionId);

    /**
     * Homework for one class-section is asked for by a single date under the key date.
     */
    @GET("android.php")
    Call<List<HomeWorkResponse>> getHomeworkDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("class") String classId, @Query("section") String sectionId, @Query("date") String date);

    /**
     * Overloaded below: this two-argument form returns the exam list, while the four-argument form
     * adds class and section and decodes ExamTimeTableModel rows instead.
     */
    @GET("android.php")
    Call<List<ExamModel>> getExamDetails(@Query("request") String request, @Query("academic_year") String acaYear);

    /**
     * Called only when class and section are supplied as well; argument count alone decides
     * between the two getExamDetails overloads.
     */
    @GET("android.php")
    Call<List<ExamTimeTableModel>> getExamDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("class") String classId, @Query("section") String sectionId);

    /**
     * staff_type is an int and goes into the query as its decimal string.
     */
    @GET("android.php")
    Call<List<StaffAttendanceModel>> getTeachersAttendance(@Query("request") String request, @Query("academic_year") String acaYear, @Query("date") String date, @Query("staff_type") int staff_type);

    /**
     * Student attendance for a date decodes into the same StaffAttendanceModel rows as the staff
     * list above.
     */
    @GET("android.php")
    Call<List<StaffAttendanceModel>> getStudentsAttendance(@Query("request") String request, @Query("academic_year") String acaYear, @Query("date") String date, @Query("class") String classId, @Query("section") String sectionId);

    /**
     * year and month go as plain integers, and the person's id is sent under staff.
     */
    @GET("android.php")
    Call<AttendanceModel> getStaffMonthlyAttendance(@Query("request") String request, @Query("academic_year") String acaYear, @Query("year") int year, @Query("month") int month, @Query("staff") String staff);

    /**
     * Mirrors getStaffMonthlyAttendance, with the id under student instead of staff.
     */
    @GET("android.php")
    Call<AttendanceModel> getStudentMonthAttendance(@Query("request") String request, @Query("academic_year") String acaYear, @Query("year") int year, @Query("month") int month, @Query("student") String student);

    /**
     * The date is sent under the key dater.
     */
    @GET("android.php")
    Call<ArrayList<HolidayModel>> getHolidayDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("dater") String date);

    /**
     * Student and staff leave requests differ only in studentid versus staffid. The leave type,
     * reason and date range are free strings.
     */
    @POST("android.php")
    Call<ProfileResponse> applyLeave(@Query("request") String request, @Query("acayear") String acaYear, @Query("studentid") String studentId, @Query("leave_type") String leavetype, @Query("reason") String reason, @Query("fromdate") String fromdate, @Query("todate") String todate);
    /**
     * Staff form of applyLeave; the staff id goes under staffid.
     */
    @POST("android.php")
    Call<ProfileResponse> applyLeaveTeacher(@Query("request") String request, @Query("acayear") String acaYear, @Query("staffid") String staffId, @Query("leave_type") String leavetype, @Query("reason") String reason, @Query("fromdate") String fromdate, @Query("todate") String todate);
    /**
     * Sets the status of one leave by leaveid; the status value is not checked here.
     */
    @POST("android.php")
    Call<ProfileResponse> applyLeaveStatus(@Query("request") String request, @Query("acayear") String acaYear, @Query("leaveid") String leaveId, @Query("status") String status);

    /**
     * Staff leave list keyed by staffid, using acayear for the year.
     */
    @GET("android.php")
    Call<ArrayList<LeaveListModel>> getLeaveStatusTeacherList(@Query("request") String request, @Query("acayear") String acaYear,@Query("staffid") String id );

    /**
     * Student leave list keyed by studentid.
     */
    @GET("android.php")
    Call<ArrayList<LeaveListModel>> getLeaveStatusList(@Query("request") String request, @Query("acayear") String acaYear, @Query("studentid") String studentid);

    /**
     * The student id goes under studid.
     */
    @GET("android.php")
    Call<List<FeesModel>> getFeesDetails(@Query("request") String request, @Query("academic_year") String academic_year, @Query("studid") String studid);

    /**
     * Uses from_date and to_date, not the fromdate and todate keys of the lesson-plan and report
     * calls.
     */
    @GET("android.php")
    Call<ArrayList<FeesStatement>> getFeesStatement(@Query("request") String request, @Query("academic_year") String acaYear, @Query("from_date") String fDate, @Query("to_date") String tDate);

    /**
     * Same date keys as getFeesStatement, but the rows decode as AccountReport.
     */
    @GET("android.php")
    Call<ArrayList<AccountReport>> getExpensesDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("from_date") String fDate, @Query("to_date") String tDate);

    /**
     * Sends only the request value and academic_year.
     */
    @GET("android.php")
    Call<List<SmsGroupModel>> getSmsGroupDetails(@Query("request") String request, @Query("academic_year") String acaYear);

    /**
     * Reports delivery for one notice, identified by noticeid.
     */
    @GET("android.php")
    Call<ArrayList<DeliveryStatusModel>> getDeliveryStatus(@Query("request") String request, @Query("acayear") String acaYear, @Query("noticeid") String noticeid);

    /**
     * Same date-range keys as getFeesStatement, with the rows decoded as SmsModel.
     */
    @GET("android.php")
    Call<ArrayList<SmsModel>> getSmsApproval(@Query("request") String request, @Query("academic_year") String acaYear, @Query("from_date") String fDate, @Query("to_date") String tDate);

    /**
     * Decides one SMS by id. The status, approver and message text all travel in the query string.
     */
    @POST("android.php")
    Call<ProfileResponse> postSmsDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("id") String id, @Query("status") String status,@Query("approvedby") String approvedby,@Query("message") String message);

    /**
     * Two-argument overload of getStudentDetails that decodes User rows for the whole year.
     */
    @GET("android.php")
    Call<List<User>> getStudentDetails(@Query("request") String request, @Query("academic_year") String acaYear);

    /**
     * Lists the notices shown for approval in that academic year.
     */
    @GET("android.php")
    Call<ArrayList<NoticeApproveModel>> getNoticeApproval(@Query("request") String request, @Query("academic_year") String acaYear);

    /**
     * Approval is sent as GET and changes data on the server; the notice is named by noticeid.
     */
    @GET("android.php")
    Call<ProfileResponse> setNoticeApproval(@Query("request") String request, @Query("academic_year") String acaYear, @Query("noticeid") String noticeid);

    /**
     * Like setNoticeApproval, but also carries the reason text under rejectreason.
     */
    @GET("android.php")
    Call<ProfileResponse> setNoticeReject(@Query("request") String request, @Query("academic_year") String acaYear, @Query("noticeid") String noticeid, @Query("rejectreason") String rejectreason);

    /**
     * Sends only the request value.
     */
    @GET("android.php")
    Call<ArrayList<HWSubject>> getHWSubjectDetails(@Query("request") String request);


    /**
     * Multipart upload to the full url given by the caller instead of android.php; an absolute url
     * replaces the base URL. Files go as unnamed parts, so each MultipartBody.Part must carry its
     * own form-data name, and an empty list sends no file part. Every other value is a named text
     * part that the caller builds as a RequestBody.
     */
    @Multipart
    @POST
    Call<ProfileResponse> postMessage(@Url String url, @Part List<MultipartBody.Part> filename, @Part("request") RequestBody request, @Part("academic_year") RequestBody acaYear, @Part("android") RequestBody androidId, @Part("deviceid") RequestBody deviceId, @Part("subject") RequestBody subject, @Part("message") RequestBody message, @Part("usertype") RequestBody usertype, @Part("userid") RequestBody userId, @Part("class") RequestBody classz, @Part("section") RequestBody section, @Part("entrybyid") RequestBody entrybyid);

    /**
     * Asks by noticeid and decodes an ImageResponse.
     */
    @GET("android.php")
    Call<ImageResponse> updateImage(@Query("request") String request, @Query("noticeid") String id);

    /**
     * Sends only the request value.
     */
    @GET("android.php")
    Call<List<Task>> getTaskDetails(@Query("request") String request);

    /**
     * Subjects are filtered by class, section and exam.
     */
    @GET("android.php")
    Call<List<Subject>> getSubjectDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("class") String classz, @Query("section") String section, @Query("exam") String exam);


    /**
     * Fetches marks for the whole year and exam, with no class filter.
     */
    @GET("android.php")
    Call<List<StudentMarkModel>> getStudentMarkDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("exam") String exam);

    /**
     * Adds class and section to the keys used by getStudentMarkDetails.
     */
    @GET("android.php")
    Call<List<StudentMarkModel>> getMarkStudentDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("class") String classId, @Query("section") String sectionId, @Query("exam") String exam);

    /**
     * Only the image data goes in the form body, as the image field; everything else stays in the
     * query string. The form encoding exists because of that one field, and a null fileData leaves
     * it out of the body.
     */
    @FormUrlEncoded
    @POST("android.php")
    Call<JsonObject> postTask(@Query("request") String request, @Query("userid") String userId, @Query("type") String type, @Query("subject") String subject, @Query("description") String description, @Field("image") String fileData, @Query("allotedto") String allotedto, @Query("status") String tstatus, @Query("sms") String tsms, @Query("completeby") String completebyDate);


    /**
     * All marks for one subject travel as a single string under marks, so the caller must
     * serialise them beforehand, and its length adds directly to the URL.
     */
    @POST("android.php")
    Call<JsonObject> postMarkDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("class") String classz, @Query("section") String section, @Query("exam") String exam,@Query("subject") String subject, @Query("marks") String marksDetails);

    /**
     * Updates one task, picked by taskid, with every value in the query string.
     */
    @POST("android.php")
    Call<JsonObject> updateTask(@Query("request") String request, @Query("taskid") String taskId, @Query("userid") String userId, @Query("description") String description, @Query("allotedto") String allotedto,  @Query("status") String tstatus, @Query("sms") String tsms);

    /**
     * The staff id goes under staff.
     */
    @GET("android.php")
    Call<List<StaffTimeTableModel>> getStaffTimeTable(@Query("request") String request, @Query("academic_year") String acaYear, @Query("staff") String staffId);

    /**
     * request is declared last, so it is appended last in the URL; only the values sent matter,
     * not their order.
     */
    @GET("android.php")
    Call<List<MainAttendanceModel>> getAttendanceMain(@Query("academic_year") String acaYear, @Query("date") String date, @Query("request") String request);

    /**
     * Uses POST, yet returns a list and carries every value in the query string.
     */
    @POST("android.php")
    Call<ArrayList<HWListModel>> getHWList(@Query("request") String request, @Query("academic_year") String acaYear, @Query("class") String classz, @Query("section") String section);

    /**
     * Same as getHWList plus a date filter.
     */
    @POST("android.php")
    Call<ArrayList<HWListModel>> getHWStaffList(@Query("request") String request, @Query("academic_year") String acaYear, @Query("class") String classz, @Query("section") String section,@Query("date") String date );

    /**
     * Uses the key stud_id, unlike the student_id and studid keys used elsewhere.
     */
    @GET("android.php")
    Call<ProfileResponse> setHWApproval(@Query("request") String request, @Query("academic_year") String acaYear, @Query("stud_id") String studentId, @Query("homeid") String homeid);

    /**
     * Filters by institute rather than by academic year.
     */
    @GET("android.php")
    Call<List<LiveStream>> getLiveStreaming(@Query("request") String request, @Query("institute") String institute);

    /**
     * Narrows the questions by class, section, subject and lesson.
     */
    @GET("android.php")
    Call<ArrayList<Question>> getQuestions(@Query("request") String request, @Query("academic_year") String acaYear, @Query("class") String cls, @Query("section") String sec, @Query("subject") String sub, @Query("lesson") String lesson);

    /**
     * Same filters as getQuestions minus the lesson.
     */
    @GET("android.php")
    Call<ArrayList<Lesson>> getLessonList(@Query("request") String request, @Query("academic_year") String acaYear, @Query("class") String cls, @Query("section") String sec, @Query("subject") String sub);

    // Send device registration id to server
    @GET("android.php")
    Call<JsonObject> updateDeviceId(@Query("request") String request, @Query("reg_id") String deviceId, @Query("user_id") String userId, @Query("type") String type);

    // Send user logout action to server
    @POST("android.php")
    Call<ProfileResponse> logout(@Query("request") String request, @Query("userid") String userId, @Query("type") String userType,@Query("regid") String regId);

    /**
     * The year here is sent as acayear.
     */
    @GET("android.php")
    Call<List<Defaulters>> getDefaultersHeader(@Query("request") String request, @Query("acayear") String acayear);

    /**
     * Details for one student, sent under student_id.
     */
    @GET("android.php")
    Call<List<DefaultersDetail>> getDefaultersDetails(@Query("request") String request, @Query("acayear") String acayear, @Query("student_id") String student_id);

    /**
     * Decodes into the same PaymentResult type as postSuccessDetails.
     */
    @POST("android.php")
    Call<PaymentResult> postDefaulters(@Query("request") String request, @Query("acayear") String acayear, @Query("student_id") String student_id,@Query("header") String header,@Query("remarks") String remarks,@Query("date") String date,@Query("rempoint") String rempoint);

    /**
     * Sent as GET: the three payment identifiers returned by the payment step travel in the query
     * string, together with checkedids and apaid.
     */
    @GET("android.php")
    Call<PaymentResult> postSuccessDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("student_id") String student_id, @Query("checkedids") String checkedids, @Query("apaid") String apaid, @Query("razorpay_orderid") String razorpayOrderId, @Query("razorpay_payment_id") String razorpayPaymentId, @Query("razorpay_signature") String razorpaySignature);

    /**
     * Posts to ios.php rather than android.php, and every value comes from the map as a form
     * field, none in the query. Retrofit rejects a null key or value in the map with an exception
     * before sending.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("ios.php")
    Call<ProfileResponse> submitMonitoringData(@FieldMap HashMap<String, String> data);

    /**
     * Only the sign value goes in the form body; the notice and viewed time stay in the query.
     */
    @FormUrlEncoded
    @POST("android.php")
    Call<ProfileResponse> updateReadStatus(@Query("request") String request, @Query("academic_year") String acaYear, @Query("noticereceived") String noticereceived, @Query("viewedtime") String viewedtime, @Field("sign") String sign);

    /**
     * The image data is in the form body while imagetype stays in the query. A null fileData
     * leaves the image field out.
     */
    @FormUrlEncoded
    @POST("android.php")
    Call<JsonObject> sendNotificationDetails(@Query("request") String request, @Query("class") String classId, @Query("section") String section, @Query("subject") String subject, @Query("message") String message, @Field("image") String fileData, @Query("usertype") String usertype, @Query("userid") String userId, @Query("entrybyid") String entrybyid, @Query("academic_year") String academic_year,  @Query("imagetype") String imagetype);

    /**
     * Same layout as sendNotificationDetails plus replyto, which sits before academic_year in the
     * query.
     */
    @FormUrlEncoded
    @POST("android.php")
    Call<JsonObject> replyNotificationDetails(@Query("request") String request, @Query("class") String classId, @Query("section") String section, @Query("subject") String subject, @Query("message") String message, @Field("image") String fileData, @Query("usertype") String usertype, @Query("userid") String userId, @Query("entrybyid") String entrybyid, @Query("replyto") String replyto, @Query("academic_year") String academic_year,  @Query("imagetype") String imagetype);

    /**
     * Old and new passwords go in the form body, not the URL, while user type and id stay in the
     * query.
     */
    @FormUrlEncoded
    @POST("android.php")
    Call<JsonObject> sendChangePasswordDetails(@Query("request") String request,  @Query("usertype") String usertype, @Query("userid") String userId, @Field("old_password") String old_password, @Field("new_password") String new_password);

    /**
     * Every profile field is a query value, and a null one leaves that key out of the URL.
     */
    @POST("android.php")
    Call<ProfileResponse> postProfileDetails(@Query("request") String request, @Query("academic_year") String acaYear, @Query("blood_group") String blood_group, @Query("father_name") String father_name,@Query("father_mail") String father_mail,@Query("father_mobile") String father_mobile,@Query("mother_mobile") String mother_mobile,@Query("contact_no") String contact_no,@Query("res_address") String res_address,@Query("remarks") String remarks);

    /**
     * The class goes under classes, not class.
     */
    @GET("android.php")
    Call<ArrayList<DeliveryModel>> getDeliveryReport(@Query("request") String request, @Query("acayear") String acaYear, @Query("classes") String classz, @Query("section") String section, @Query("fromdate") String fromDate, @Query("todate") String toDate);

    /**
     * Same keys as getDeliveryReport, decoded as LeaveListModel rows.
     */
    @GET("android.php")
    Call<ArrayList<LeaveListModel>> getLeaveReport(@Query("request") String request, @Query("acayear") String acaYear, @Query("classes") String classz, @Query("section") String section, @Query("fromdate") String fromDate, @Query("todate") String toDate);

    /**
     * Has no class or section keys, only the year and date range.
     */
    @GET("android.php")
    Call<ArrayList<LeaveListModel>> getLeaveReportPrincipal(@Query("request") String request, @Query("acayear") String acaYear, @Query("fromdate") String fromDate, @Query("todate") String toDate);
    /**
     * Same keys as getLeaveReportPrincipal; only the request value differs.
     */
    @GET("android.php")
    Call<ArrayList<LeaveListModel>> getLeaveReportPrincipalTeacher(@Query("request") String request, @Query("acayear") String acaYear, @Query("fromdate") String fromDate, @Query("todate") String toDate);

    /**
     * Looks up one student by student_id and decodes a list.
     */
    @GET("android.php")
    Call<List<BustraxCredentialsResponse>> getBusTraxCredentials(@Query("request") String request, @Query("student_id") String student_id);

    /**
     * Sends only the request value.
     */
    @GET("android.php")
    Call<List<BustraxAdmin>> getBusTraxAdminCredentials(@Query("request") String request);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * in the base URL. It is also the only call here with no request key.
     */
    @GET("/gpsdroid.php")
    Call<VehicleAndInboxData> getBusDetails(@Query("imeino") String imeino);

    /**
     * Every question field, including the four choice texts, is a query value; a null choice
     * leaves that key out of the URL.
     */
    @GET("android.php")
    Call<ProfileResponse> addQuestions(@Query("request") String request, @Query("academic_year") String acaYear,
                                          @Query("class") String cls,
                                          @Query("section") String sec
            , @Query("subject") String subject,
                                          @Query("lesson") String lesson, @Query("sublesson") String sublesson,
                                          @Query("remarks") String remarks, @Query("questiontype") String questiontype,
                                          @Query("question") String question, @Query("answer") String answer,
                                          @Query("choiceone") String choiceone, @Query("choicetwo") String choicetwo,
                                          @Query("choicethree") String choicethree, @Query("choicefour") String choicefour
    );



    /**
     * Uses acayear and decodes a list of Profile objects.
     */
    @GET("android.php")
    Call<ArrayList<Profile>> getStudentData(@Query("request") String request,@Query("acayear") String acayear );

}

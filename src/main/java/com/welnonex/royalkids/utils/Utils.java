/*
 * Every value lives in one private SharedPreferences file, read and written through the get and
 * set helpers, so any screen given a Context sees what another screen stored. String getters
 * return an empty string for a key never set. The group and institute ids are the exception: they
 * fall back to app resources. Login stores values here, later screens and requests read them, and
 * clearPreference drops them all at once.
 */
package com.welnonex.royalkids.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnonex.royalkids.R;

/**
 * The user's stored data: who is logged in, their school, class and section, and the screen
 * choices that one fragment hands to the next.
 */
public class Utils {

    /**
     * The file name shared by every accessor; changing it would leave values stored under the old
     * name unreachable.
     */
    private static final String PREFERENCES = "royalkids";

    /**
     * Looks the file up on each call instead of keeping a field, so no Context is held between
     * calls.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Empty string, not null, for a missing key, so callers can compare or concatenate without a
     * null check; for example, getUserId after clearPreference returns an empty string.
     */
    private static String get(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a get
     * right after a set already sees the new value; the outcome of the disk write is not reported.
     */
    private static void set(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getAcademicYear(Context context) {
        return get(context, "academic_year");
    }

    public static void setAcademicYear(Context context, String value) {
        set(context, "academic_year", value);
    }

    public static String getType(Context context) {
        return get(context, "type");
    }

    public static void setType(Context context, String value) {
        set(context, "type", value);
    }

    public static String getUserId(Context context) {
        return get(context, "user_id");
    }

    public static void setUserId(Context context, String value) {
        set(context, "user_id", value);
    }

    /** This school's group id until a login stores the user's own. */
    public static String getGroupId(Context context) {
        // The default is read from resources on each call, so after clearPreference this returns
        // the bundled id again rather than an empty string.
        return preferences(context).getString("group_id", context.getString(R.string.group_id));
    }

    public static void setGroupId(Context context, String value) {
        set(context, "group_id", value);
    }

    /** This school's institute id until a login stores the user's own. */
    public static String getInstituteId(Context context) {
        return preferences(context).getString("institute_id", context.getString(R.string.institute_id));
    }

    public static void setInstituteId(Context context, String value) {
        set(context, "institute_id", value);
    }

    public static String getInstituteName(Context context) {
        return get(context, "institute_name");
    }

    public static void setInstituteName(Context context, String value) {
        set(context, "institute_name", value);
    }

    public static String getName(Context context) {
        return get(context, "name");
    }

    public static void setName(Context context, String value) {
        set(context, "name", value);
    }

    public static String getClassId(Context context) {
        return get(context, "class_id");
    }

    public static void setClassId(Context context, String value) {
        set(context, "class_id", value);
    }

    public static String getSectionId(Context context) {
        return get(context, "section_id");
    }

    public static void setSectionId(Context context, String value) {
        set(context, "section_id", value);
    }

    public static String getClassName(Context context) {
        return get(context, "class_name");
    }

    public static void setClassName(Context context, String value) {
        set(context, "class_name", value);
    }

    public static String getSectionName(Context context) {
        return get(context, "section_name");
    }

    public static void setSectionName(Context context, String value) {
        set(context, "section_name", value);
    }

    /** The school's registration number of a student. */
    public static void setRegistrationId(Context context, String value) {
        set(context, "school_registration_no", value);
    }

    /**
     * False when never set and after clearPreference.
     */
    public static boolean getRememberValue(Context context) {
        return preferences(context).getBoolean("remember", false);
    }

    public static void setRememberValue(Context context, boolean value) {
        preferences(context).edit().putBoolean("remember", value).apply();
    }

    public static String getLoginModel(Context context) {
        return get(context, "login_model");
    }

    public static void setLoginModel(Context context, String value) {
        set(context, "login_model", value);
    }

    /**
     * -1 stands for no stored value, both before the first set and after clearPreference.
     */
    public static int getFragmentId(Context context) {
        return preferences(context).getInt("fragment_id", -1);
    }

    public static void setFragmentId(Context context, int value) {
        preferences(context).edit().putInt("fragment_id", value).apply();
    }

    public static String getSelectedId(Context context) {
        return get(context, "selected_id");
    }

    public static void setSelectedId(Context context, String value) {
        set(context, "selected_id", value);
    }

    /** The school server's session cookies, one Set-Cookie line each. */
    public static String getSessionCookies(Context context) {
        return get(context, "session_cookies");
    }

    public static void setSessionCookies(Context context, String value) {
        set(context, "session_cookies", value);
    }

    /**
     * Removes every key, including the remember flag, the fragment id and the session cookies, not
     * just the login fields.
     */
    public static void clearPreference(Context context) {
        preferences(context).edit().clear().apply();
    }
}

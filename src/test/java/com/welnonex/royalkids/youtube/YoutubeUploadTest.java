/*
 * Tests the video upload screen opened from the notice board. An account is chosen, a video file
 * is handed in through onActivityResult, and the send starts UploadService, which the tests run
 * synchronously with handleIntent. Before each test the YoutubeUpload record is cleared, a Google
 * account is added, and the Gallery provider is registered under the media authority. Results are
 * read from the stored preference, toasts, the started activities and service, the YoutubeUpload
 * record and the server's notices.
 */
package com.welnonex.royalkids.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welnonex.royalkids.MainActivity;
import com.welnonex.royalkids.MenuActivity;
import com.welnonex.royalkids.NBMessageFragment;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import server.YoutubeUpload;

public class YoutubeUploadTest extends ServerTestBase {

    private static final String ACCOUNT = "arun.kumar@school.example";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media store: the gallery answers with a content Uri whose DATA is the file. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports video/mp4.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void googleAccount() {
        YoutubeUpload.clear();
        // Puts an account of type com.google on the device for the account step.
        shadowOf(AccountManager.get(app)).addAccount(new Account(ACCOUNT, "com.google"));
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /**
     * Every caller passes a staff username because the password is fixed. The screen is reached
     * through the board's youtubeUpload view and the host's next started activity.
     */
    private YoutubeUploadActivity openUpload(String username) {
        MenuActivity menu = loginAs(username, "staff123");
        MainActivity host = openCard(menu, R.id.noticeBoard);
        NBMessageFragment board = shown(host);
        board.getView().findViewById(R.id.youtubeUpload).performClick();
        YoutubeUploadActivity upload = (YoutubeUploadActivity) next(host);
        // Feeds the account choice back as a result with request code 2, without running a picker.
        upload.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        return upload;
    }

    /**
     * Creates a file of the given number of MiB plus 100 bytes with setLength, so no data is
     * written. For example, 51 gives 53,477,476 bytes, just over 51 MiB.
     */
    private static File video(String name, long megabytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(megabytes * 1024 * 1024 + 100);
        }
        return file;
    }

    @Test
    public void accountIsKeptAndVideoSizeIsChecked() throws Exception {
        YoutubeUploadActivity upload = openUpload("staff1");
        // The chosen account must be kept in the default preferences under ACCOUNT_KEY.
        assertEquals(ACCOUNT, PreferenceManager.getDefaultSharedPreferences(app).getString(YoutubeUploadActivity.ACCOUNT_KEY, null));

        Gallery.path = video("long.mp4", 51).getPath();
        upload.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        // A file just over 51 MiB must be refused with a size toast.
        assertEquals("Maximum video size 50mb, try another video!", ShadowToast.getTextOfLatestToast());

        Gallery.path = video("recorded.mp4", 20).getPath();
        upload.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/8")));
        // A 20 MiB file handed in with request code 5 opens a compressing dialog; the test waits
        // until it is dismissed.
        android.app.ProgressDialog compressing = (android.app.ProgressDialog) ShadowProgressDialog.getLatestDialog();
        assertEquals("Compressing...", shadowOf(compressing).getMessage().toString());
        waitUntil(() -> !compressing.isShowing());
    }

    @Test
    public void emptySubjectOrMessageIsRefused() throws Exception {
        YoutubeUploadActivity upload = openUpload("staff1");
        // A file Uri is read directly, not through Gallery.
        upload.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video("clip.mp4", 1))));
        upload.findViewById(R.id.update).performClick();
        assertEquals("Please enter subject", ShadowToast.getTextOfLatestToast());
        upload.subject.setText("Annual day");
        upload.findViewById(R.id.update).performClick();
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
        // Both refusals leave the screen open.
        assertTrue(!upload.isFinishing());
    }

    @Test
    public void aClosedUploadScreenStillOpensTheConsentScreenOnceWithNoNotice() throws Exception {
        // The account is set to need consent, so the upload has to ask for it.
        GoogleAuthUtil.withholdConsent(app, ACCOUNT);
        YoutubeUploadActivity upload = openUpload("staff1");
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Runs two pause and resume cycles before the send; the check below still expects only one
        // consent screen.
        for (int i = 0; i < 2; i++) {
            instrumentation.callActivityOnPause(upload);
            instrumentation.callActivityOnResume(upload);
        }
        int notices = server.data().getAsJsonArray("notices").size();
        upload.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video("sports.mp4", 1))));
        upload.subject.setText("Sports day");
        upload.message.setText("Races and relays");
        upload.findViewById(R.id.update).performClick();
        assertTrue(upload.isFinishing());
        instrumentation.callActivityOnPause(upload);
        instrumentation.callActivityOnStop(upload);
        instrumentation.callActivityOnDestroy(upload);
        while (shadowOf(upload).getNextStartedActivity() != null) ;

        // The service runs after the screen is destroyed, with the intent that the send started.
        Robolectric.buildIntentService(UploadService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        settle();
        // Exactly one consent activity is started and no notice is stored.
        assertEquals(GoogleAuthUtil.ACTION_CONSENT, shadowOf(upload).getNextStartedActivity().getAction());
        assertNull(shadowOf(upload).getNextStartedActivity());
        assertEquals(notices, server.data().getAsJsonArray("notices").size());
    }

    @Test
    public void uploadedVideoReachesTheChosenGroupAsANotice() throws Exception {
        YoutubeUploadActivity upload = openUpload("staff2");
        // Type 3 fills the individual list; index 2 is ticked once the list is shown.
        upload.typeSpinner.setSelection(3);
        waitUntil(() -> upload.individualSpinner.getCount() > 0 && upload.nameLayout.getVisibility() == android.view.View.VISIBLE);
        settle();
        tick(upload.individualSpinner, 2);
        upload.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video("annual-day.mp4", 1))));
        upload.subject.setText("Annual day");
        upload.message.setText("Highlights of the annual day");
        upload.findViewById(R.id.update).performClick();
        assertTrue(upload.isFinishing());

        Intent service = shadowOf(app).getNextStartedService();
        // handleIntent runs the upload on this thread, so the record can be read straight after.
        Robolectric.buildIntentService(UploadService.class, service).create().handleIntent();
        assertEquals(1, YoutubeUpload.videos().size());
        String link = YoutubeUpload.videos().get(0).watchUrl();
        JsonObject notice = null;
        for (JsonElement e : server.data().getAsJsonArray("notices")) {
            if ("Annual day".equals(e.getAsJsonObject().get("subject").getAsString())) notice = e.getAsJsonObject();
        }
        // The stored notice's message must end with the uploaded video's watch link and must carry
        // the user type and id the test expects for the ticked entry.
        assertTrue(notice.get("message").getAsString().endsWith(link));
        assertEquals("4", notice.get("usertype").getAsString());
        assertEquals("2", notice.get("userid").getAsString());
    }

    @Test
    public void aFailedClassListKeepsTheUploadScreenUp() throws Exception {
        // The class list request fails; the class spinner keeps just one entry and the screen
        // stays open.
        server.failNext("classec");
        YoutubeUploadActivity upload = openUpload("staff1");
        waitUntil(() -> "Please check the internet connection..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, upload.classSpinner.getCount());
        assertTrue(!upload.isFinishing());
    }
}

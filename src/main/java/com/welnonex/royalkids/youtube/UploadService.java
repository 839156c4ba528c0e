/*
 * onHandleIntent runs each intent through fixed steps: account check, openVideo, upload, closing
 * the media, the id check, then publishNotice. A failed step ends the intent with a toast, or with
 * a broadcast when the account must consent, so no later step runs after a failure. upload builds
 * a new YouTube client per intent, and its requests pass through keepRootPath's initializer, which
 * signs them with the credential and adjusts their path. typeOf and sizeOf give the media its type
 * and length. The only state kept across intents is mainHandler.
 */
package com.welnonex.royalkids.youtube;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;
import com.google.gson.JsonObject;
import com.welnonex.royalkids.MainApplication;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.NoticeModel;
import com.welnonex.royalkids.rest.ApiService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import retrofit2.Response;

/**
 * Uploads the video that YoutubeUploadActivity hands over, then publishes it as a notice.
 *
 * The intent's data is the video's Uri; its extras are the ones the activity puts: the account
 * ("accountName"), the title and description ("octitle", "ocdescription"), the recipients
 * ("classId", "sectionId", "userType", "userId"), the uploader ("loginId"), "academicYear" and the
 * picked file's path ("video_path", "" when unknown). Intents are handled one at a time on a worker
 * thread.
 *
 * 1. The video goes to YouTube through the YouTube Data API client in one multipart request (direct
 *    upload), signed with the chosen account's GoogleAccountCredential. The client's root URL is the
 *    setting R.string.youtube_root_url.
 * 2. If the account first has to allow the upload, the intent that asks the user is sent to the
 *    activity as a local broadcast (YoutubeUploadActivity.REQUEST_AUTHORIZATION_INTENT, the intent
 *    under REQUEST_AUTHORIZATION_INTENT_PARAM) and nothing is published.
 * 3. Otherwise the notice goes to the school server: sendNotificationDetails("publishnotice", ...)
 *    with the description and the video's link as the message and imagetype "video".
 */
public class UploadService extends IntentService {

    private static final String TAG = "UploadService";

    /** The link to a video, followed by its id; it ends the notice's message. */
    public static final String WATCH_URL = "https://www.youtube.com/watch?v=";
    /** The notice's imagetype for a video notice. */
    public static final String IMAGE_TYPE_VIDEO = "video";
    /** Who can watch: anyone with the link, which only the notice's recipients get. */
    public static final String PRIVACY_STATUS = "unlisted";

    /**
     * Bound to the main looper at construction, so toasts and the event post run on the UI thread;
     * the worker thread that calls onHandleIntent cannot show a Toast itself.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadService() {
        super("UploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The platform passes null when the service is restarted after its process was gone; there
        // is nothing to upload then.
        if (intent == null) {
            return;
        }
        String accountName = intent.getStringExtra(YoutubeUploadActivity.ACCOUNT_KEY);
        String title = extra(intent, YoutubeUploadActivity.OC_TITLE);
        String description = extra(intent, YoutubeUploadActivity.OC_DESCRIPTION);

        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(Auth.SCOPES));
        credential.setSelectedAccountName(accountName);
        // Lets the credential retry token fetches with growing delays instead of failing on the
        // first transient error.
        credential.setBackOff(new ExponentialBackOff());
        if (credential.getSelectedAccountName() == null) {
            // No account, or one that is no longer on the device.
            toast("Choose a Google account to upload the video");
            return;
        }

        AbstractInputStreamContent media;
        try {
            // getData may be null, in which case openVideo relies on the path; extra turns a
            // missing path into an empty string, so the path is never null there.
            media = openVideo(intent.getData(), extra(intent, "video_path"));
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot read the video", e);
            toast("Unable to read the video, try another video!");
            return;
        }

        String videoId;
        try {
            videoId = upload(credential, media, title, description);
        } catch (UserRecoverableAuthIOException e) {
            // The account has to allow the upload first: the activity asks the user.
            Intent ask = new Intent(YoutubeUploadActivity.REQUEST_AUTHORIZATION_INTENT);
            // Only the consent intent travels in the broadcast; this intent ends without retrying,
            // so nothing is uploaded until a new intent arrives.
            ask.putExtra(YoutubeUploadActivity.REQUEST_AUTHORIZATION_INTENT_PARAM, e.getIntent());
            LocalBroadcastManager.getInstance(this).sendBroadcast(ask);
            return;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "upload failed", e);
            toast("Unable to upload the video, try again!");
            return;
        } finally {
            // Runs on every exit of the try, including the authorization case, so a content stream
            // opened for this intent is always closed.
            closeQuietly(media);
        }
        // A reply without an id cannot form a watch link, so publishing is skipped.
        if (videoId == null || videoId.isEmpty()) {
            toast("Unable to upload the video, try again!");
            return;
        }

        if (publishNotice(intent, title, description, videoId)) {
            toast("Video uploaded and notice sent");
            // As after the other notice sends: the notice board shows the list again, reloaded.
            mainHandler.post(() -> EventBus.getDefault().post(new NoticeModel(0)));
        } else {
            toast("Video uploaded, but the notice was not sent. Please check your internet connection.");
        }
    }

    /** Sends the video with its snippet and status in one request; returns the new video's id. */
    private String upload(GoogleAccountCredential credential, AbstractInputStreamContent media,
                          String title, String description) throws IOException {
        // The same setting is the client's root URL and the source of keepRootPath's prefix, so
        // the two always agree.
        String rootUrl = getString(R.string.youtube_root_url);
        YouTube youtube = new YouTube.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
                keepRootPath(credential, rootUrl))
                .setApplicationName(getString(R.string.app_name))
                .setRootUrl(rootUrl)
                .build();

        VideoSnippet snippet = new VideoSnippet();
        snippet.setTitle(title);
        snippet.setDescription(description);
        VideoStatus status = new VideoStatus();
        status.setPrivacyStatus(PRIVACY_STATUS);
        Video video = new Video();
        video.setSnippet(snippet);
        video.setStatus(status);

        // The part list names which fields of video are sent and returned; snippet and status
        // match the two objects set above.
        YouTube.Videos.Insert insert = youtube.videos()
                .insert(Arrays.asList("snippet", "status"), video, media);
        // One multipart/related POST: the metadata part and the video part. A video is compressed
        // already, so the body is not gzipped again.
        insert.getMediaHttpUploader().setDirectUploadEnabled(true);
        insert.setDisableGZipContent(true);
        // Blocks the worker thread until the whole video is sent and the reply parsed; its
        // IOException reaches onHandleIntent's handlers.
        Video uploaded = insert.execute();
        return uploaded == null ? null : uploaded.getId();
    }

    /**
     * The credential, plus one fix: the client resolves the upload path ("/upload/youtube/v3/...")
     * from the host, dropping a path that the root URL has (the stand-in's "/youtube/"). Requests to
     * the root URL's host get that path back in front. With a root URL without a path (YouTube's
     * own) nothing changes.
     */
    static HttpRequestInitializer keepRootPath(GoogleAccountCredential credential, String rootUrl) {
        // Example: a root URL whose path is /youtube/ gives the prefix /youtube, while one whose
        // path is / gives an empty prefix, which turns the rewrite off.
        GenericUrl root = new GenericUrl(rootUrl);
        String rootPath = root.getRawPath() == null ? "" : root.getRawPath();
        String prefix = rootPath.endsWith("/") ? rootPath.substring(0, rootPath.length() - 1) : rootPath;
        return request -> {
            // initialize installs the credential's own interceptor, which adds the authorization
            // header, so it must run first; its interceptor is then read back and wrapped, whereas
            // setting the wrapper earlier would let initialize replace it.
            credential.initialize(request);
            HttpExecuteInterceptor auth = request.getInterceptor();
            request.setInterceptor(r -> {
                GenericUrl url = r.getUrl();
                String path = url.getRawPath() == null ? "" : url.getRawPath();
                // Only requests to the root's host and port are touched, and a path already under
                // the prefix is left alone. For example, /upload/youtube/v3/videos becomes
                // /youtube/upload/youtube/v3/videos, while /youtube/youtube/v3/videos stays as it
                // is, so a retried request never gets the prefix twice.
                if (!prefix.isEmpty() && url.getHost().equals(root.getHost()) && url.getPort() == root.getPort()
                        && !path.startsWith(prefix + "/")) {
                    url.setRawPath(prefix + path);
                }
                if (auth != null) {
                    auth.intercept(r);
                }
            });
        };
    }

    /**
     * The video to send. The data Uri comes first: after a compression it is the compressed file,
     * while "video_path" still names the picked one. A file Uri or path is sent as a file; any other
     * Uri is read through the content resolver, and if that fails the path is tried.
     */
    private AbstractInputStreamContent openVideo(Uri uri, String path) throws IOException {
        // A file Uri goes through the same readability check as a plain path and never falls back
        // to the path if that check fails.
        if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
            return fileContent(new File(uri.getPath()));
        }
        if (uri != null) {
            try {
                // Stays open inside the returned content until closeQuietly runs after the upload.
                InputStream in = getContentResolver().openInputStream(uri);
                if (in != null) {
                    String type = getContentResolver().getType(uri);
                    InputStreamContent content = new InputStreamContent(
                            type != null && type.startsWith("video/") ? type : typeOf(uri.getLastPathSegment()), in);
                    long size = sizeOf(uri);
                    // With an unknown size, the content's length stays unset and the upload goes
                    // out without a declared length.
                    if (size >= 0) {
                        content.setLength(size);
                    }
                    return content;
                }
            } catch (IOException | RuntimeException e) {
                // With no path to try, the original error is rethrown to onHandleIntent; otherwise
                // it is only logged.
                if (path.isEmpty()) {
                    throw e;
                }
                Log.w(TAG, "cannot open " + uri + ", trying " + path, e);
            }
        }
        // Also reached when openInputStream returns null.
        if (!path.isEmpty()) {
            return fileContent(new File(path));
        }
        throw new IOException("no video");
    }

    private static FileContent fileContent(File file) throws IOException {
        // Fails early with a readable message, rather than at send time, for a missing file, a
        // directory or a file without read permission.
        if (!file.isFile() || !file.canRead()) {
            throw new IOException("cannot read " + file);
        }
        return new FileContent(typeOf(file.getName()), file);
    }

    /** The video's MIME type from its name, or "video/*" when it can't be told. */
    static String typeOf(String name) {
        if (name != null) {
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                if (type != null && type.startsWith("video/")) {
                    return type;
                }
                // Used when MimeTypeMap knows no video type for the extension.
                switch (ext) {
                    case "mp4":
                    case "m4v":
                        return "video/mp4";
                    case "3gp":
                        return "video/3gpp";
                    case "webm":
                        return "video/webm";
                    case "mkv":
                        return "video/x-matroska";
                }
            }
        }
        return "video/*";
    }

    /** The size that the content resolver reports, or -1. */
    private long sizeOf(Uri uri) {
        // try-with-resources closes the cursor, and a null cursor is allowed because a null
        // resource is simply not closed.
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            // isNull guards a provider that has the column but no value, which getLong could turn
            // into 0.
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getLong(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no size for " + uri, e);
        }
        return -1;
    }

    /** Publishes the notice with the video's link; true when the school server took it. */
    private boolean publishNotice(Intent intent, String title, String description, String videoId) {
        String link = WATCH_URL + videoId;
        // For example, an empty description gives only the link, while "Bring crayons" gives
        // "Bring crayons", a newline, then the link.
        String message = description.isEmpty() ? link : description + "\n" + link;
        ApiService restService = ((MainApplication) getApplication()).getClientInterface();
        try {
            Response<JsonObject> response = restService.sendNotificationDetails("publishnotice",
                    extra(intent, "classId"), extra(intent, "sectionId"), title, message, "",
                    extra(intent, "userType"), extra(intent, "userId"), extra(intent, "loginId"),
                    extra(intent, "academicYear"), IMAGE_TYPE_VIDEO).execute();
            // An HTTP error status counts as not sent.
            if (!response.isSuccessful()) {
                Log.w(TAG, "publishnotice answered " + response.code());
                return false;
            }
            JsonObject body = response.body();
            // Only an explicit result of "failure", in any letter case, counts as refused; a
            // missing body, a missing result or a non-primitive result count as taken. For
            // example, {"result":"Failure"} gives false and {} gives true.
            return body == null || !body.has("result") || !body.get("result").isJsonPrimitive()
                    || !"failure".equalsIgnoreCase(body.get("result").getAsString());
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "publishnotice failed", e);
            return false;
        }
    }

    /**
     * Every extra read this way is non-null, so later isEmpty checks and string joins never meet
     * null.
     */
    private static String extra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    private static void closeQuietly(AbstractInputStreamContent media) {
        // FileContent is skipped because it opens a fresh stream on each read and holds none here.
        if (media instanceof InputStreamContent) {
            try {
                media.getInputStream().close();
            } catch (IOException ignored) {
            }
        }
    }

    private void toast(String text) {
        mainHandler.post(() -> Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show());
    }
}

/*
 * Lets a user write a reply with a subject and message, optionally attach up to five photos, one
 * video or one document, and send it. Picked attachments land in the shared mediaFiles list, which
 * onActivityResult refills. Photos and videos then pass through CompressTask, which rewrites their
 * paths in place before a preview is shown. composeMessage chooses the send route from that list:
 * with attachments it builds a multipart upload in ReplyPostImageTask, otherwise it posts only the
 * text through the Retrofit ApiService. SELECTED_MEDIA is set by each picker method and tells
 * CompressTask which branch to run, so it must already hold the right type when the picker result
 * arrives.
 */
package com.welnonex.royalkids;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.compressor.SiliCompressor;
import com.welnonex.royalkids.compressor.VideoResolutionChanger;
import com.welnonex.royalkids.coreprogress.ProgressHelper;
import com.welnonex.royalkids.coreprogress.ProgressUIListener;
import com.welnonex.royalkids.filepicker.activity.FilePickerActivity;
import com.welnonex.royalkids.filepicker.config.Configurations;
import com.welnonex.royalkids.filepicker.model.MediaFile;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReplayActivityNew extends AppCompatActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.subject)
    MaterialEditText subject;
    @BindView(R.id.message)
    MaterialEditText message;
    @BindView(R.id.compose_button)
    Button composeButton;

    @BindView(R.id.upload_image)
    ImageView uploadImage;
    @BindView(R.id.imageLayout)
    LinearLayout imageLayout;

    @BindView(R.id.videoView)
    VideoView mVideoView;
    @BindView(R.id.videoFrame)
    FrameLayout videoFrame;

    @BindView(R.id.fileName)
    TextView fileName;
    @BindView(R.id.fileView)
    ImageView fileView;
    @BindView(R.id.fileFrame)
    FrameLayout fileFrame;

    /**
     * Holds the attachment-type dialog so its button handlers can dismiss it. It is assigned in
     * uploadPhoto after the handlers are wired, which works because the handlers can only run once
     * the dialog is shown.
     */
    private AlertDialog alertDialog;

    /**
     * Attachment kind of the current selection, written by pickImage, pickVideo and pickFile.
     * CompressTask and its onPostExecute read it to choose between the image and video paths; for
     * TYPE_FILE neither branch runs.
     */
    private int SELECTED_MEDIA = MediaFile.TYPE_IMAGE;
    /**
     * Current attachments. Each picker method and resetMediaFiles replace it with a new list, and
     * onActivityResult clears and refills it. CompressTask overwrites each entry's path with the
     * compressed copy, and composeMessage uploads it when non-empty.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    ApiService restService;
    /**
     * Progress dialog for the text-only send. It is built once in onCreate and shown again on each
     * send.
     */
    private ProgressDialog mDialog;
    /**
     * Static, so these values are shared by every instance of the activity. replayId and replayTo
     * are read at send time, and replayUser is read once in onCreate for the title.
     */
    public static String replayId = "";
    public static String replayTo = "";
    public static String replayUser = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replay_layout_new);
        ButterKnife.bind(this);

        // The API client comes from the application object, so this activity must run under
        // MainApplication or the cast throws.
        restService = ((MainApplication) this.getApplication()).getClientInterface();
        toolbar_title.setText(String.format("To: %s", replayUser));
        mDialog = new ProgressDialog(ReplayActivityNew.this);
        mDialog.setCancelable(false);
        mDialog.setTitle("");
        mDialog.setMessage("Sending..");

        // Back closes the screen with a custom exit animation; overridePendingTransition has to
        // follow finish to apply to this exit.
        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.animation_f_enter, R.anim.animation_f_leave);
        });
        // Attaching the controller is wrapped so a failure here does not stop the rest of setup.
        try {
            MediaController mediaController = new MediaController(this);
            mVideoView.setMediaController(mediaController);
            mediaController.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        uploadImage.setOnClickListener(view -> uploadPhoto());

        composeButton.setOnClickListener(view -> composeMessage());
    }


    public void composeMessage() {

        // Both checks trim, so whitespace-only input is rejected, but the untrimmed text is what
        // gets sent.
        if (subject.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter subject", Toast.LENGTH_SHORT).show();
            return;
        }
        if (message.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter message", Toast.LENGTH_SHORT).show();
            return;
        }

        // A non-empty attachment list sends through the multipart upload task, and an empty one
        // uses the plain text request. Clearing every previewed image therefore falls back to the
        // text-only route.
        if (mediaFiles != null && mediaFiles.size() != 0) {
            // The arguments map by position to the task constructor: replayId becomes the "userid"
            // form field, the current user id becomes "entrybyid", and replayTo becomes "replyto".
            new ReplyPostImageTask("publishnoticemulti", "", "",
                    subject.getText().toString(), message.getText().toString(), "",
                    replayId, Utils.getUserId(this), replayTo,
                    Utils.getAcademicYear(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            // The dialog is not cancelable, so both callbacks below must cancel it. Only a
            // reply whose result is success finishes the activity.
            if (mDialog != null) {
                mDialog.show();
            }
            restService.replyNotificationDetails("publishnotice", "",
                    "", subject.getText().toString(), message.getText().toString(),
                    "", "", replayId, Utils.getUserId(this), replayTo,
                    Utils.getAcademicYear(this), "")
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // Retrofit leaves the body null for a non-2xx response, and isSuccess
                            // decides from whatever body it receives.
                            JsonObject body = response.body();
                            boolean sent = ApiService.isSuccess(body);
                            Toast.makeText(ReplayActivityNew.this, sent ? "Message sent Successfully" : "Unable to post message, try again!", Toast.LENGTH_SHORT).show();

                            if (mDialog != null) {
                                mDialog.cancel();
                            }
                            if (sent) finish();
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // On a transport failure the activity stays open with the entered
                            // text, so the user can try again.
                            Toast.makeText(ReplayActivityNew.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();

                            if (mDialog != null) {
                                mDialog.cancel();
                            }
                        }
                    });
        }
    }


    public void uploadPhoto() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.pick_dialog, null, false);
        ImageButton photoPicker = inflate.findViewById(R.id.photoPicker);
        ImageButton videoPicker = inflate.findViewById(R.id.videoPicker);
        ImageButton videoRecorder = inflate.findViewById(R.id.videoRecorder);
        ImageView closeDialog = inflate.findViewById(R.id.closeDialog);

        photoPicker.setOnClickListener(view -> {
            alertDialog.dismiss();
            pickImage();
        });
        videoPicker.setOnClickListener(view -> {
            alertDialog.dismiss();
            pickVideo();
        });
        // The third picker button opens the document picker
        videoRecorder.setOnClickListener(view -> {
            alertDialog.dismiss();
            pickFile();
        });
        closeDialog.setOnClickListener(view -> alertDialog.dismiss());
        alertDialog = new AlertDialog.Builder(this)
                .setView(inflate)
                .create();
        alertDialog.show();
    }
    /**
     * Each picker method sets the media kind, starts a fresh empty list and launches the same
     * picker activity with a different configuration and request code.
     */
    private void pickImage() {
        SELECTED_MEDIA = MediaFile.TYPE_IMAGE;
        mediaFiles = new ArrayList<>();
        Intent intent = new Intent(this, FilePickerActivity.class);
        // The fresh empty list is passed as the preselection, so the picker opens with nothing
        // selected. Camera capture is allowed, only images are shown, at most five can be chosen,
        // and zero-byte files are skipped.
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setSelectedMediaFiles(mediaFiles)
                .enableImageCapture(true)
                .enableVideoCapture(false)
                .setShowVideos(false)
                .setShowFiles(false)
                .setShowImages(true)
                .setShowAudios(false)
                .setSkipZeroSizeFiles(true)
                .setMaxSelection(5)
                .build());

        startActivityForResult(intent, 111);
    }
    /**
     * Video selection is limited to one item and allows recording. Its result is handled under
     * request code 222.
     */
    private void pickVideo() {
        SELECTED_MEDIA = MediaFile.TYPE_VIDEO;
        mediaFiles = new ArrayList<>();
        Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setSelectedMediaFiles(mediaFiles)
                .enableImageCapture(false)
                .enableVideoCapture(true)
                .setShowVideos(true)
                .setShowFiles(false)
                .setShowImages(false)
                .setShowAudios(false)
                .setSkipZeroSizeFiles(true)
                .setMaxSelection(1)
                .build());

        startActivityForResult(intent, 222);

    }

    /**
     * Documents are limited to one and are never compressed; the result under code 333 goes
     * straight to the file preview.
     */
    private void pickFile() {
        SELECTED_MEDIA = MediaFile.TYPE_FILE;
        mediaFiles = new ArrayList<>();
        Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setSelectedMediaFiles(mediaFiles)
                .enableImageCapture(false)
                .enableVideoCapture(false)
                .setShowVideos(false)
                .setShowFiles(true)
                .setShowImages(false)
                .setShowAudios(false)
                .setSkipZeroSizeFiles(true)
                .setMaxSelection(1)
                .build());

        startActivityForResult(intent, 333);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 111) {
                mediaFiles.clear();
                // A result without the MEDIA_FILES extra makes requireNonNull throw rather than
                // producing an empty selection.
                mediaFiles.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("MEDIA_FILES")));
                if (mediaFiles != null && mediaFiles.size() > 0) {
                    new CompressTask().execute();
                } else {
                    Toast.makeText(this, "Unable to select photos, try again!", Toast.LENGTH_SHORT).show();
                    resetMediaFiles();
                }
            } else if (requestCode == 222) {
                mediaFiles.clear();
                mediaFiles.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("MEDIA_FILES")));
                if (mediaFiles != null && mediaFiles.size() == 1) {
                    File f = new File(mediaFiles.get(0).getPath());
                    // Integer division floors to whole megabytes. For example, 210,000,000 bytes
                    // gives 205078, then 200, which does not exceed 200, so no prompt appears; the
                    // prompt starts at 201 MiB (210,763,776 bytes).
                    long file_size = f.length() / 1024 / 1024;
                    if (file_size > 200) {
                        new AlertDialog.Builder(this)
                                .setTitle(mediaFiles.get(0).getName() + "-" + file_size + "mb")
                                .setMessage("The selected video is more than 200mb, continue anyway?")
                                .setPositiveButton(android.R.string.yes, (dialog, which) -> new CompressTask().execute())

                                .setNegativeButton(android.R.string.no, (dialog, which) -> resetMediaFiles())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        new CompressTask().execute();
                    }
                } else {
                    Toast.makeText(this, "Unable to select video, try again!", Toast.LENGTH_SHORT).show();
                    resetMediaFiles();
                }
            } else if (requestCode == 333) {
                mediaFiles.clear();
                mediaFiles.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("MEDIA_FILES")));
                // Documents skip compression and only need exactly one entry before the file card
                // is shown.
                if (mediaFiles != null && mediaFiles.size() == 1) {
                    setFilesView();
                } else {
                    Toast.makeText(this, "Unable to select document, try again!", Toast.LENGTH_SHORT).show();
                    resetMediaFiles();
                }
            }
        } else {
            resetMediaFiles();
        }
    }

    /**
     * Starts a new empty list instead of clearing the old one, hides all three preview areas and
     * stops any playing preview video. Playback errors are swallowed.
     */
    private void resetMediaFiles() {
        mediaFiles = new ArrayList<>();
        videoFrame.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        fileFrame.setVisibility(View.GONE);
        try {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows only the file card, stops any video preview, and labels it with the first entry's
     * name.
     */
    private void setFilesView() {
        videoFrame.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        fileFrame.setVisibility(View.VISIBLE);

        try {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        fileName.setText(mediaFiles.get(0).getName());
        // The icon is chosen by a case-sensitive suffix of the path, so "report.PDF" gets the text
        // icon. Any unmatched extension also falls back to the text icon.
        if (mediaFiles.get(0).getPath().endsWith(".pdf")) {
            fileView.setImageResource(R.drawable.vw_ic_pdf);
        } else if (mediaFiles.get(0).getPath().endsWith(".xls") || mediaFiles.get(0).getPath().endsWith(".xlsx")) {
            fileView.setImageResource(R.drawable.vw_ic_excel);
        } else if (mediaFiles.get(0).getPath().endsWith(".doc") || mediaFiles.get(0).getPath().endsWith(".docx")) {
            fileView.setImageResource(R.drawable.vw_ic_word);
        } else {
            fileView.setImageResource(R.drawable.vw_ic_txt);

        }
    }

    /**
     * Shows only the video frame and starts playing the given path. A player error is printed and
     * the frame stays visible.
     */
    private void reviewVideo(String path) {
        videoFrame.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        fileFrame.setVisibility(View.GONE);
        try {
            mVideoView.setVideoPath(path);
            mVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Given a directory, deletes each direct entry in it and ignores the deletion results. A path
     * that is not a directory is left alone, and a null listing makes requireNonNull throw.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : Objects.requireNonNull(fileOrDirectory.listFiles()))
                child.delete();

        }
    }


    /**
     * Shows a non-cancelable dialog while photos or the video are re-encoded into a folder on
     * external storage, then chooses the preview from the updated paths. It takes no parameters
     * and works directly on mediaFiles and SELECTED_MEDIA.
     */
    private class CompressTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ReplayActivityNew.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Compressing...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Builds the base folder under external storage and creates any missing parent
            // directories.
            File appDirectory = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "Our school" + File.separator);
            if (!appDirectory.exists()) {
                appDirectory.mkdirs();
            }
            if (SELECTED_MEDIA == MediaFile.TYPE_IMAGE) {
                File f = new File(appDirectory.getPath() + File.separator + ".Images");
                if (!f.exists()) {
                    f.mkdirs();
                } else {
                    // An existing image folder is emptied before new copies are written. A new
                    // folder is just created.
                    deleteRecursive(f);
                }
                // Each photo is compressed into the folder. The entry's path changes only when the
                // compressor returns a non-blank path; otherwise the original file is kept.
                for (int i = 0; i < mediaFiles.size(); i++) {
                    String filePath = SiliCompressor.with(ReplayActivityNew.this)
                            .compress(mediaFiles.get(i).getPath(), f);
                    if (filePath != null && !filePath.trim().isEmpty()) {
                        mediaFiles.get(i).setPath(filePath);
                    }
                }
            } else if (SELECTED_MEDIA == MediaFile.TYPE_VIDEO) {
                String filePath = null;
                File f = new File(appDirectory.getPath() + File.separator + ".Videos");
                if (!appDirectory.exists()) {
                    appDirectory.mkdirs();
                }
                if (!f.exists()) {
                    f.mkdirs();
                } else {
                    deleteRecursive(f);
                }
                if (mediaFiles != null && mediaFiles.size() == 1) {
                    try {
                        // Throwable is caught so any failure while changing resolution leaves
                        // filePath null, and the original video path is kept.
                        filePath = new VideoResolutionChanger().changeResolution(mediaFiles.get(0).getPath(), f.getAbsolutePath());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (filePath != null && !filePath.trim().isEmpty()) {
                        mediaFiles.get(0).setPath(filePath);
                    }
                }
            }
            // The return value is always null; onPostExecute reads the updated mediaFiles instead
            // of its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String filePath) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Photos go straight to the thumbnail strip, and a video is checked again against the
            // smaller limit below.
            if (SELECTED_MEDIA == MediaFile.TYPE_IMAGE) {
                setMediaFiles();
            } else if (SELECTED_MEDIA == MediaFile.TYPE_VIDEO) {
                if (mediaFiles != null && mediaFiles.size() == 1) {
                    File f = new File(mediaFiles.get(0).getPath());
                    // The same whole-megabyte floor applies after compression. For example, a
                    // 52,428,800-byte result gives exactly 50 and plays without asking, and the
                    // prompt starts at 51 MiB.
                    long file_size = f.length() / 1024 / 1024;
                    if (file_size > 50) {
                        new AlertDialog.Builder(ReplayActivityNew.this)
                                .setTitle(mediaFiles.get(0).getName() + "-" + file_size + "mb")
                                .setMessage("The selected video is more than 50mb of after compression, continue anyway?")
                                .setPositiveButton(android.R.string.yes, (dialog, which) -> reviewVideo(mediaFiles.get(0).getPath()))

                                .setNegativeButton(android.R.string.no, (dialog, which) -> resetMediaFiles())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        reviewVideo(mediaFiles.get(0).getPath());
                    }

                }
            }
        }
    }


    /**
     * Rebuilds the whole thumbnail strip from mediaFiles each time. Each row shows the image
     * through Glide together with its name and a clear button.
     */
    private void setMediaFiles() {
        videoFrame.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
        fileFrame.setVisibility(View.GONE);
        try {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        imageLayout.removeAllViews();
        for (int i = 0; i < mediaFiles.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.image_item, null, false);
            ImageView previewImage = view.findViewById(R.id.previewImage);
            ImageView clearImage = view.findViewById(R.id.clearImage);
            TextView imageName = view.findViewById(R.id.imageName);
            Glide.with(this).load(new File(mediaFiles.get(i).getPath())).into(previewImage);
            imageName.setText(mediaFiles.get(i).getName());
            // The tag stores the row's list index. Because a removal rebuilds every row, the tags
            // renumber: clearing index 1 of three images leaves two rows tagged 0 and 1.
            clearImage.setTag(i);
            clearImage.setOnClickListener(view1 -> {
                int pos = (int) view1.getTag();
                mediaFiles.remove(pos);
                setMediaFiles();
            });
            imageLayout.addView(view);

        }
    }

    /**
     * Uploads the subject, message and every attachment as one multipart form to the upload URL,
     * updating the dialog with bytes sent and speed. It passes the server's raw reply to
     * onPostExecute, and only a "success" result finishes the activity.
     */
    public class ReplyPostImageTask extends AsyncTask<String, Integer, String> {

        ProgressDialog progressDialog;
        String requestType, classId, sectionId, subject, message, userType, userId, replyto, loginId, academicYear, mAndroid_id;

        private ReplyPostImageTask(String requestType, String classId, String sectionId, String subject, String message,
                                   String userType, String userId, String loginId, String replyto, String academicYear) {
            this.requestType = requestType;
            this.classId = classId;
            this.sectionId = sectionId;
            this.subject = subject;
            this.message = message;
            this.userType = userType;
            this.userId = userId;
            this.loginId = loginId;
            this.academicYear = academicYear;
            this.replyto = replyto;
            // The device identifier is read when the task is created, and it is sent as the
            // "deviceid" field.
            mAndroid_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(ReplayActivityNew.this);
            progressDialog.setTitle("Uploading Please Wait....");
            // A maximum of 100 matches the percent-times-100 value given to setProgress below.
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                MultipartBody.Builder requestBody = new MultipartBody.Builder();
                requestBody.setType(MultipartBody.FORM);

                if (mediaFiles != null && mediaFiles.size() > 0) {
                    for (int i = 0; i < mediaFiles.size(); i++) {
                        // Each part's type starts as image and is replaced for document or video
                        // entries, based on the media type stored on that entry.
                        MediaType mediaType = MediaType.parse("image/*");
                        if (mediaFiles.get(i).getMediaType() == MediaFile.TYPE_FILE) {
                            mediaType = MediaType.parse("file/*");

                        } else if (mediaFiles.get(i).getMediaType() == MediaFile.TYPE_VIDEO) {
                            mediaType = MediaType.parse("video/*");

                        }
                        // The uploaded file name is the text after the last slash, so
                        // "/storage/x/a.jpg" becomes "a.jpg". A path without a slash is used
                        // whole.
                        String filename = mediaFiles.get(i).getPath().
                                substring(mediaFiles.get(i).getPath().lastIndexOf("/") + 1);
                        // Files are sent as parts numbered from one: image1, image2 and so on,
                        // whatever their kind.
                        requestBody.addFormDataPart("image" + (i + 1), filename, RequestBody.create(new File(mediaFiles.get(i).getPath()), mediaType));

                    }

                }
                // The fixed text fields follow the files. "android" is always "1", and the class,
                // section and usertype values come in empty from composeMessage.
                requestBody.addFormDataPart("request", requestType);
                requestBody.addFormDataPart("academic_year", academicYear);
                requestBody.addFormDataPart("android", "1");
                requestBody.addFormDataPart("deviceid", mAndroid_id);
                requestBody.addFormDataPart("subject", subject);
                requestBody.addFormDataPart("message", message);
                requestBody.addFormDataPart("usertype", userType);
                requestBody.addFormDataPart("userid", userId);
                requestBody.addFormDataPart("class", classId);
                requestBody.addFormDataPart("section", sectionId);
                requestBody.addFormDataPart("entrybyid", loginId);
                requestBody.addFormDataPart("replyto", replyto);

                // Wraps the built body so write progress is reported through the listener while
                // OkHttp sends it.
                RequestBody body = ProgressHelper.withProgress(requestBody.build(), new ProgressUIListener() {
                    @Override
                    public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
                        DecimalFormat df = new DecimalFormat("#.##");
                        double dloaded, dtotal;
                        String totalSize = "bytes";
                        dtotal = totalBytes;
                        // Each byte count is scaled at most twice by 1024. For example, 3,145,728
                        // total bytes becomes 3072 kb and then "3mb", while 900 bytes stays
                        // "900bytes".
                        if (dtotal >= 1024) {
                            dtotal /= 1024;
                            totalSize = "kb";
                            if (dtotal >= 1024) {
                                dtotal = dtotal / 1024;
                                totalSize = "mb";
                            }
                        }

                        String loadingSize = "bytes";
                        dloaded = numBytes;
                        if (dloaded >= 1024) {
                            dloaded /= 1024;
                            loadingSize = "kb";
                            if (dloaded >= 1024) {
                                dloaded = dloaded / 1024;
                                loadingSize = "mb";
                            }
                        }
                        // The speed value is multiplied by 1000 before the same scaling. For
                        // example, 2048 becomes 2,048,000, then 2000, then about 1.95 and is shown
                        // as "1.95mbps".
                        double netSpeed = speed * 1000;
                        String speedS = "byteps";
                        if (netSpeed >= 1024) {
                            netSpeed /= 1024;
                            speedS = "kbps";
                            if (netSpeed >= 1024) {
                                netSpeed /= 1024;
                                speedS = "mbps";
                            }
                        }

                        progressDialog.setMessage(df.format(dloaded) + loadingSize + "/" + df.format(dtotal) +
                                "" + totalSize + ", Speed: " + df.format(netSpeed) + "" + speedS);
                        // Percent is treated as a fraction, so 0.4567 becomes a progress of 45
                        // after the int cast.
                        progressDialog.setProgress((int) (percent * 100));

                    }
                });

                Request request = new Request.Builder()
                        .url(getString(R.string.upload_url))
                        .post(body)
                        .build();

                // A new client is built for each upload, with five-minute connect, read and write
                // timeouts and retry on connection failure.
                OkHttpClient client = new OkHttpClient().newBuilder().
                        connectTimeout(5, TimeUnit.MINUTES).
                        retryOnConnectionFailure(true).
                        readTimeout(5, TimeUnit.MINUTES).
                        writeTimeout(5, TimeUnit.MINUTES).
                        connectionPool(new ConnectionPool(100, 10, TimeUnit.MINUTES)).
                        build();


                // A missing response body throws here. Like any other exception in this block, it
                // is caught and turns into a null result.
                return Objects.requireNonNull(client.newCall(request).execute().body()).string();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (response == null) {
                Toast.makeText(ReplayActivityNew.this, "Unable to post message, try again!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    // Only a "result" value equal to "success" after trimming, ignoring case,
                    // counts as sent. A missing field or invalid JSON throws and shows the failure
                    // toast.
                    if (mainObject.getString("result").trim().equalsIgnoreCase("success")) {
                        Toast.makeText(ReplayActivityNew.this, "Message sent successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ReplayActivityNew.this, "Unable to post message, try again!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ReplayActivityNew.this, "Unable to post message, try again!", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }
}

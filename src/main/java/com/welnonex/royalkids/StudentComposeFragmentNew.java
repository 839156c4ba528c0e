/*
 * Student-side compose screen that sends a subject, a message and optional attachments to one or
 * more of the class's teachers. On creation it loads the teacher list through the Retrofit service
 * into a multi-select spinner; NAMES holds the chosen spinner indices and maps them into STAFFS.
 * Attachments are chosen through FilePickerActivity, shrunk by CompressTask and previewed in one
 * of three frames; mediaFiles and SELECTED_MEDIA are the state shared by the pickers, the
 * compressor and the uploader. Sending goes through PostImageTaskStudent as an OkHttp multipart
 * upload when attachments exist, otherwise through a plain Retrofit call, and a success posts a
 * NoticeModel on the default EventBus.
 */
package com.welnonex.royalkids;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnonex.royalkids.compressor.SiliCompressor;
import com.welnonex.royalkids.compressor.VideoResolutionChanger;
import com.welnonex.royalkids.coreprogress.ProgressHelper;
import com.welnonex.royalkids.coreprogress.ProgressUIListener;
import com.welnonex.royalkids.filepicker.activity.FilePickerActivity;
import com.welnonex.royalkids.filepicker.config.Configurations;
import com.welnonex.royalkids.filepicker.model.MediaFile;
import com.welnonex.royalkids.model.NoticeModel;
import com.welnonex.royalkids.model.Staff;
import com.welnonex.royalkids.model.TeachersModel;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.MultiSelectSpinner;
import com.welnonex.royalkids.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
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

public class StudentComposeFragmentNew extends Fragment {

    @BindView(R.id.subject)
    MaterialEditText mSubject;
    @BindView(R.id.message)
    MaterialEditText mMessage;
    @BindView(R.id.techer_spinner)
    MultiSelectSpinner mTecherSpinner;
    @BindView(R.id.videoFrame)
    FrameLayout videoFrame;
    @BindView(R.id.videoView)
    VideoView mVideoView;
    @BindView(R.id.imageLayout)
    LinearLayout imageLayout;
    @BindView(R.id.fileFrame)
    FrameLayout fileFrame;
    @BindView(R.id.fileName)
    TextView fileName;
    @BindView(R.id.fileView)
    ImageView fileView;
    /**
     * Default EventBus; a NoticeModel(0) is posted here after either send path succeeds.
     */
    EventBus bus = EventBus.getDefault();
    ApiService restService;
    View view;
    /**
     * Deduplicated teacher list from the last successful load; null until then, which
     * composeMessage treats as "no teachers to send to".
     */
    private List<Staff> STAFFS;
    /**
     * Progress dialog for the Retrofit-only send path; the upload path builds its own inside
     * PostImageTaskStudent.
     */
    private ProgressDialog mDialog;
    /**
     * Holds the attachment-type chooser so each button listener in uploadPhoto can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Chooses the CompressTask branch: the image and video branches run, and for TYPE_FILE it does
     * nothing (pickFile previews directly and never starts it).
     */
    private int SELECTED_MEDIA = MediaFile.TYPE_IMAGE;
    /**
     * Placeholder spinner item shown until getTeachers replaces it with real teacher names.
     */
    private String[] teachersArray = new String[]{"All"};
    /**
     * Spinner indices of the chosen teachers, each an index into STAFFS; starts empty and is reset
     * to [0] once teachers load.
     */
    private List<Integer> NAMES = new ArrayList<>();
    /**
     * Attachments to upload; every picker replaces this list with a new one, and CompressTask
     * rewrites paths in place to the compressed copies.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.student_compose_layout_new, container, false);
        // Binding must happen before anything below touches the @BindView fields.
        ButterKnife.bind(this, view);
        // The API client comes from the application object; requireNonNull throws if the fragment
        // has no activity yet.
        restService = ((MainApplication) Objects.requireNonNull(getActivity()).getApplication()).getClientInterface();
        mTecherSpinner.setItems(teachersArray);
        // Only the index callback is used; it overwrites NAMES with whatever the spinner reports
        // as selected.
        mTecherSpinner.setListener(new MultiSelectSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indices) {
                NAMES = indices;
            }

            @Override
            public void selectedStrings(List<String> strings) {

            }
        });
        // Non-cancelable so the user cannot dismiss it while the Retrofit send is in flight; it is
        // cancelled in every callback branch.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setCancelable(false);
        mDialog.setTitle("");
        mDialog.setMessage("Sending..");
        // Media controller setup is wrapped so a failure here does not stop the view from being
        // returned.
        try {
            MediaController mediaController = new MediaController(getActivity());
            mVideoView.setMediaController(mediaController);
            mediaController.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Started last so the response handler finds the spinner already bound and configured.
        getTeachers();
        return view;
    }

    /**
     * Fetches the teachers for the stored class, section and academic year and swaps them into the
     * spinner, preselecting the first one.
     */
    private void getTeachers() {
        String mclassid = Utils.getClassId(getActivity());
        String msectionid = Utils.getSectionId(getActivity());
        Call<List<TeachersModel>> call = restService.getClassTeachers("myteachers", Utils.getAcademicYear(getActivity()), mclassid, msectionid);
        call.enqueue(new Callback<List<TeachersModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<TeachersModel>> call, @NonNull Response<List<TeachersModel>> response) {
                // Skips UI updates when the fragment is gone, removing or hidden, so a late
                // response cannot touch a dead view.
                if (!StudentComposeFragmentNew.this.isAdded() || StudentComposeFragmentNew.this.isDetached() || !StudentComposeFragmentNew.this.isVisible() || StudentComposeFragmentNew.this.isRemoving()) {
                    return;
                }
                // Only the first TeachersModel of the response is read; an empty or missing body
                // and an empty staff list both show the same toast.
                if (response.body() != null && response.body().size() > 0) {
                    TeachersModel model = response.body().get(0);
                    if (model.getStaffs() != null && model.getStaffs().size() > 0) {
                        STAFFS = model.getStaffs();
                        // Passing through a LinkedHashSet drops staff entries that are equal under
                        // Staff's equality while keeping first-seen order, so spinner positions
                        // still line up with STAFFS.
                        Set<Staff> s = new LinkedHashSet<>(STAFFS);
                        STAFFS = new ArrayList<>(s);
                        // teachersArray[i] is the display name of STAFFS.get(i); this one-to-one
                        // order is what lets NAMES indices resolve to staff ids.
                        teachersArray = new String[STAFFS.size()];
                        for (int i = 0; i < STAFFS.size(); i++) {
                            teachersArray[i] = STAFFS.get(i).getStaff();
                        }
                        mTecherSpinner.setItems(teachersArray);
                        mTecherSpinner.hasNoneOption(false);
                        // The spinner's selection and NAMES are set together to index 0, so a user
                        // who never opens the spinner sends to the first teacher.
                        mTecherSpinner.setSelection(new int[]{0});
                        NAMES = new ArrayList<>();
                        NAMES.add(0);
                    } else {
                        Toast.makeText(getActivity(), R.string.no_teachers_data, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.no_teachers_data, Toast.LENGTH_SHORT).show();
                }
            }

            // Network failure leaves STAFFS null, so the send button keeps refusing until a later
            // load succeeds.
            @Override
            public void onFailure(@NonNull Call<List<TeachersModel>> call, @NonNull Throwable t) {
                Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Validates input, turns the selected teachers into a comma-separated id string and sends
     * either the multipart upload or the plain Retrofit notice.
     */
    @OnClick(R.id.btnsend)
    public void composeMessage() {
        String staffs = "";
        // Until the teacher list has loaded there is no teacher to send to.
        if (STAFFS == null) {
            Toast.makeText(getActivity(), R.string.no_teachers_data, Toast.LENGTH_SHORT).show();
            return;
        }
        // Joins the staff ids of the selected indices with commas; for NAMES [0, 2] with ids 5 and
        // 9 the string becomes "5,9". An empty NAMES yields an empty string, which is still sent.
        for (int i = 0; i < NAMES.size(); i++) {
            if(!staffs.isEmpty()) {
                staffs += ",";
            }
            staffs += STAFFS.get(NAMES.get(i)).getStaffId();
        }
        // Blank or whitespace-only subject and message are rejected, though the untrimmed text is
        // what gets sent.
        if (mSubject.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter subject", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mMessage.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter message", Toast.LENGTH_SHORT).show();
            return;
        }
        String mclassid = Utils.getClassId(getActivity());
        String msectionid = Utils.getSectionId(getActivity());
        // Any attachment switches to the multipart path; the thread-pool executor lets the upload
        // run alongside other AsyncTasks such as a compression still queued on the serial
        // executor.
        if (mediaFiles != null && mediaFiles.size() != 0) {
            new PostImageTaskStudent("publishnoticemulti", mclassid, msectionid, mSubject.getText().toString(),
                    mMessage.getText().toString(), "2",
                    staffs, Utils.getUserId(getActivity()), Utils.getAcademicYear(getActivity())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Returning here keeps the Retrofit dialog and call below from also firing for an
            // attachment send.
            return;
        }
        if (mDialog != null) {
            mDialog.show();
        }
        // Same fields as the multipart upload, with the two extra string arguments left empty
        // because there is no file.
        Call<JsonObject> call = restService.sendNotificationDetails("publishnotice", mclassid, msectionid, mSubject.getText().toString(),
                mMessage.getText().toString(), "", "2",
                staffs, Utils.getUserId(getActivity()), Utils.getAcademicYear(getActivity()), "");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // Same lifecycle guard as getTeachers; when it returns early the progress dialog
                // is left showing.
                if (!StudentComposeFragmentNew.this.isAdded() || StudentComposeFragmentNew.this.isDetached() || !StudentComposeFragmentNew.this.isVisible() || StudentComposeFragmentNew.this.isRemoving()) {
                    return;
                }
                JsonObject body = response.body();
                // A null body or a body that ApiService.isSuccess rejects is treated as failure
                // and leaves the form filled for a retry.
                if (!ApiService.isSuccess(body)) {
                    Toast.makeText(getActivity(), "Unable to post message, try again!", Toast.LENGTH_SHORT).show();
                    if (mDialog != null) {
                        mDialog.cancel();
                    }
                    return;
                }
                Toast.makeText(getActivity(), "Message sent Successfully", Toast.LENGTH_SHORT).show();
                if (mDialog != null) {
                    mDialog.cancel();
                }
                // The posted NoticeModel(0) lets other subscribers on the bus react to the new
                // notice before this fragment's onDestroy is called.
                NoticeModel model = new NoticeModel(0);
                bus.post(model);
                onDestroy();
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                if (mDialog != null) {
                    mDialog.cancel();
                }
                Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shows a custom dialog with image, video and document choices; each choice dismisses it
     * before starting its picker.
     */
    @OnClick(R.id.uploadPhoto)
    public void uploadPhoto() {
        @SuppressLint("InflateParams") View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.pick_dialog, null, false);
        ImageButton photoPicker = mCustomView.findViewById(R.id.photoPicker);
        ImageButton videoPicker = mCustomView.findViewById(R.id.videoPicker);
        ImageButton videoRecorder = mCustomView.findViewById(R.id.videoRecorder);
        ImageView closeDialog = mCustomView.findViewById(R.id.closeDialog);
        photoPicker.setOnClickListener(view -> {
            alertDialog.dismiss();
            pickImage();
        });
        videoPicker.setOnClickListener(view -> {
            alertDialog.dismiss();
            pickVideo();
        });
        // Despite the button's id, this choice opens the document picker, not a recorder.
        videoRecorder.setOnClickListener(view -> {
            alertDialog.dismiss();
            pickFile();
        });
        closeDialog.setOnClickListener(view -> {
            alertDialog.dismiss();
        });
        // The dialog is created after the listeners are attached, and the listeners only read
        // alertDialog when clicked, by which time it is assigned.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(mCustomView);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Opens the picker for up to five images with camera capture allowed; request code 111 routes
     * the result to the image branch of onActivityResult.
     */
    private void pickImage() {
        SELECTED_MEDIA = MediaFile.TYPE_IMAGE;
        // A fresh list is handed to the picker as the preselected set, so any earlier attachment
        // of any type is discarded.
        mediaFiles = new ArrayList<>();
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setSelectedMediaFiles(mediaFiles)
                .enableImageCapture(true)
                .enableVideoCapture(false)
                .setShowImages(true)
                .setShowVideos(false)
                .setShowAudios(false)
                .setShowFiles(false)
                .setSkipZeroSizeFiles(true)
                .setMaxSelection(5)
                .build());
        // Started from the host activity, so the result reaches onActivityResult only if that
        // activity passes it on to this fragment.
        Objects.requireNonNull(getActivity()).startActivityForResult(intent, 111);
    }

    /**
     * Opens the picker for a single video with video capture allowed; request code 222 routes to
     * the video branch.
     */
    private void pickVideo() {
        SELECTED_MEDIA = MediaFile.TYPE_VIDEO;
        mediaFiles = new ArrayList<>();
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setSelectedMediaFiles(mediaFiles)
                .enableImageCapture(false)
                .enableVideoCapture(true)
                .setShowImages(false)
                .setShowVideos(true)
                .setShowAudios(false)
                .setShowFiles(false)
                .setSkipZeroSizeFiles(true)
                .setMaxSelection(1)
                .build());
        Objects.requireNonNull(getActivity()).startActivityForResult(intent, 222);
    }

    /**
     * Opens the picker for one document with no capture; request code 333 routes to the document
     * branch, which previews without compression.
     */
    private void pickFile() {
        SELECTED_MEDIA = MediaFile.TYPE_FILE;
        mediaFiles = new ArrayList<>();
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("CONFIGS", new Configurations.Builder()
                .setCheckPermission(true)
                .setSelectedMediaFiles(mediaFiles)
                .enableImageCapture(false)
                .enableVideoCapture(false)
                .setShowImages(false)
                .setShowVideos(false)
                .setShowAudios(false)
                .setShowFiles(true)
                .setSkipZeroSizeFiles(true)
                .setMaxSelection(1)
                .build());
        Objects.requireNonNull(getActivity()).startActivityForResult(intent, 333);
    }

    /**
     * Copies the picked files into mediaFiles and starts the step for that request code; a
     * cancelled or data-less result clears every attachment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 111) {
                mediaFiles.clear();
                // requireNonNull throws if the picker returned no MEDIA_FILES extra; an empty list
                // falls through to the error toast.
                mediaFiles.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("MEDIA_FILES")));
                if (mediaFiles != null && mediaFiles.size() > 0) {
                    CompressTask compressTask = new CompressTask();
                    compressTask.execute();
                } else {
                    Toast.makeText(getActivity(), "Unable to select photos, try again!", Toast.LENGTH_SHORT).show();
                    resetMediaFiles();
                }
            } else if (requestCode == 222) {
                mediaFiles.clear();
                mediaFiles.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("MEDIA_FILES")));
                if (mediaFiles != null && mediaFiles.size() == 1) {
                    // Size is truncated to whole megabytes by two integer divisions, e.g.
                    // 262,144,000 bytes gives 256,000 KB then 250 MB, which is over 200 and
                    // triggers the prompt; a 200.9 MB file reads as 200 and does not.
                    long size = new File(mediaFiles.get(0).getPath()).length() / 1024;
                    size = size / 1024;
                    if (size > 200) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(mediaFiles.get(0).getName() + "-" + size + "mb")
                                .setMessage("The selected video is more than 200mb, continue anyway?")
                                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                    CompressTask compressTask = new CompressTask();
                                    compressTask.execute();
                                })
                                .setNegativeButton(android.R.string.no, (dialog, which) -> resetMediaFiles())
                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                    } else {
                        CompressTask compressTask = new CompressTask();
                        compressTask.execute();
                    }
                } else {
                    Toast.makeText(getActivity(), "Unable to select video, try again!", Toast.LENGTH_SHORT).show();
                    resetMediaFiles();
                }
            } else if (requestCode == 333) {
                mediaFiles.clear();
                mediaFiles.addAll(Objects.requireNonNull(data.getParcelableArrayListExtra("MEDIA_FILES")));
                // Documents need exactly one file and skip CompressTask, going straight to the
                // preview.
                if (mediaFiles != null && mediaFiles.size() == 1) {
                    setFilesView();
                } else {
                    Toast.makeText(getActivity(), "Unable to select document, try again!", Toast.LENGTH_SHORT).show();
                    resetMediaFiles();
                }
            }
        } else {
            resetMediaFiles();
        }
    }

    /**
     * Drops every attachment and hides all three preview frames, stopping any playing video;
     * mediaFiles is replaced, not cleared.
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
     * Shows the document frame only and picks an icon from the file extension of the first
     * attachment.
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
        // Extension matching is case-sensitive and on the path, so "REPORT.PDF" falls through to
        // the generic text icon.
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
     * Shows only the video frame and starts playing the given path; playback errors are printed
     * and the frame stays visible.
     */
    private void reviewVideo(String filePath) {
        videoFrame.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        fileFrame.setVisibility(View.GONE);
        try {
            mVideoView.setVideoPath(filePath);
            mVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the image preview strip from mediaFiles, one inflated row per image with a
     * thumbnail, name and remove button.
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
        // Clearing first keeps rows from piling up, since this method is re-run after every
        // removal.
        imageLayout.removeAllViews();
        for (int i = 0; i < mediaFiles.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.image_item, null, false);
            ImageView previewImage = view.findViewById(R.id.previewImage);
            ImageView clearImage = view.findViewById(R.id.clearImage);
            TextView imageName = view.findViewById(R.id.imageName);
            Glide.with(Objects.requireNonNull(getActivity())).load(new File(mediaFiles.get(i).getPath())).into(previewImage);
            imageName.setText(mediaFiles.get(i).getName());
            // The row's position is stored as its tag; after a removal the whole strip is rebuilt,
            // so tags are renumbered, e.g. removing index 1 of three leaves tags 0 and 1.
            clearImage.setTag(i);
            // Removing the last image still calls setMediaFiles, which then shows an empty image
            // frame while mediaFiles is empty.
            clearImage.setOnClickListener(v -> {
                int pos = (int) v.getTag();
                mediaFiles.remove(pos);
                setMediaFiles();
            });
            imageLayout.addView(view);
        }
    }

    // Deletes only the direct children of the directory.
    private void deleteRecursive(File fileOrDirectory) {
        // listFiles returns null on an I/O error, in which case requireNonNull throws a
        // NullPointerException out of the compress task.
        if (fileOrDirectory.isDirectory()) {
            for (File child : Objects.requireNonNull(fileOrDirectory.listFiles())) {
                child.delete();
            }
        }
    }

    /**
     * Uploads the notice and every file in mediaFiles as one multipart POST to the upload URL,
     * reporting byte progress in a dialog and handling the JSON reply on the UI thread.
     */
    public class PostImageTaskStudent extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        /**
         * Values are captured at construction from the form and Utils, so edits made during the
         * upload do not change what is sent.
         */
        String requestType, classId, sectionId, subject, message, userType, userId, loginId, academicYear, mAndroid_id;

        private PostImageTaskStudent(String requestType, String classId, String sectionId, String subject, String message, String userType, String userId, String loginId, String academicYear) {
            this.requestType = requestType;
            this.classId = classId;
            this.sectionId = sectionId;
            this.subject = subject;
            this.message = message;
            this.userType = userType;
            this.userId = userId;
            this.loginId = loginId;
            this.academicYear = academicYear;
            // The Android device id is read here on the UI thread and sent as the deviceid form
            // field.
            mAndroid_id = Settings.Secure.getString(Objects.requireNonNull(getActivity()).getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before doInBackground starts, so progress updates always have a
            // dialog to write to.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Uploading Please Wait....");
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                OkHttpClient client;
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                if (mediaFiles != null && mediaFiles.size() > 0) {
                    for (int i = 0; i < mediaFiles.size(); i++) {
                        MediaType type = MediaType.parse("image/*");
                        if (mediaFiles.get(i).getMediaType() == MediaFile.TYPE_FILE) {
                            type = MediaType.parse("file/*");
                        } else if (mediaFiles.get(i).getMediaType() == MediaFile.TYPE_VIDEO) {
                            type = MediaType.parse("video/*");
                        }
                        // Parts are named image1, image2 and so on in list order, with the file
                        // name taken after the last slash of the path.
                        builder.addFormDataPart("image" + (i + 1), mediaFiles.get(i).getPath().substring(mediaFiles.get(i).getPath().lastIndexOf("/") + 1), RequestBody.create(new File(mediaFiles.get(i).getPath()), type));
                    }
                }
                // These text fields mirror the arguments of the Retrofit publish call, plus the
                // android and deviceid flags.
                builder.addFormDataPart("request", requestType);
                builder.addFormDataPart("academic_year", academicYear);
                builder.addFormDataPart("android", "1");
                builder.addFormDataPart("deviceid", mAndroid_id);
                builder.addFormDataPart("subject", subject);
                builder.addFormDataPart("message", message);
                builder.addFormDataPart("usertype", userType);
                builder.addFormDataPart("userid", userId);
                builder.addFormDataPart("class", classId);
                builder.addFormDataPart("section", sectionId);
                builder.addFormDataPart("entrybyid", loginId);
                RequestBody requestBody = builder.build();
                // ProgressHelper wraps the body so its listener receives byte counts, percent and
                // speed while the body is written.
                requestBody = ProgressHelper.withProgress(requestBody, new ProgressUIListener() {
                    @Override
                    public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
                        // Each unit is chosen separately for the uploaded and total counts,
                        // stepping bytes to kb and then to mb.
                        DecimalFormat df = new DecimalFormat("#.##");
                        String uploadedUnit = "bytes";
                        String totalUnit = "bytes";
                        double total = totalBytes;
                        double uploaded = numBytes;
                        // Two steps of 1024 each, e.g. 3,145,728 total bytes becomes 3072 kb and
                        // then 3 mb, while 512 uploaded bytes stays "512bytes".
                        if (total >= 1024) {
                            total = total / 1024;
                            totalUnit = "kb";
                        }
                        if (uploaded >= 1024) {
                            uploaded = uploaded / 1024;
                            uploadedUnit = "kb";
                        }
                        if (total >= 1024) {
                            total = total / 1024;
                            totalUnit = "mb";
                        }
                        if (uploaded >= 1024) {
                            uploaded = uploaded / 1024;
                            uploadedUnit = "mb";
                        }
                        // Speed is multiplied by 1000 before choosing units, e.g. 2.048 becomes
                        // 2048 and is shown as "2kbps".
                        speed = speed * 1000;
                        String speedUnit = "byteps";
                        if (speed >= 1024) {
                            speed = speed / 1024;
                            speedUnit = "kbps";
                        }
                        if (speed >= 1024) {
                            speed = speed / 1024;
                            speedUnit = "mbps";
                        }
                        progressDialog.setMessage(df.format(uploaded) + uploadedUnit + "/" + df.format(total) + totalUnit + ", Speed: " + df.format(speed) + speedUnit);
                        // Percent is scaled by 100 and truncated, e.g. 0.456 becomes 45 on the 0
                        // to 100 dialog scale set in onPreExecute.
                        progressDialog.setProgress((int) (100 * percent));
                    }
                });
                // The endpoint comes from the upload_url string resource; getString needs the
                // fragment to still be attached.
                Request request = new Request.Builder()
                        .url(getString(R.string.upload_url)).post((requestBody))
                        .build();
                // Five-minute connect, read and write timeouts and connection retry are set for
                // large uploads on slow links.
                client = new OkHttpClient();
                client = client.newBuilder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .retryOnConnectionFailure(true)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .writeTimeout(5, TimeUnit.MINUTES)
                        .connectionPool(new ConnectionPool(100, 10, TimeUnit.MINUTES))
                        .build();
                okhttp3.Response responses = client.newCall(request).execute();
                // A missing response body makes requireNonNull throw, which the catch turns into a
                // null result.
                return Objects.requireNonNull(responses.body()).string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (response == null) {
                Toast.makeText(getActivity(), "Unable to post message, try again!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Non-JSON text or a missing "result" key throws and lands in the catch,
                    // giving the same failure toast.
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    if (result.trim().equalsIgnoreCase("success")) {
                        Toast.makeText(getActivity(), "Message sent successfully", Toast.LENGTH_SHORT).show();
                        // Mirrors the success handling of the Retrofit path: the bus post precedes
                        // the call to onDestroy.
                        NoticeModel model = new NoticeModel(0);
                        bus.post(model);
                        onDestroy();
                    } else {
                        Toast.makeText(getActivity(), "Unable to post message, try again!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to post message, try again!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CompressTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            // Non-cancelable so the user waits for compression to finish before the preview
            // appears.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Compressing...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // All compressed output goes under an "Our school" folder at the external storage
            // root, created on first use.
            File direct = new File(Environment.getExternalStorageDirectory() + File.separator + "Our school" + File.separator);
            if (!direct.exists()) {
                direct.mkdirs();
            }
            // Each run empties the images folder's files first, so only the current batch of
            // compressed images is kept there.
            if (SELECTED_MEDIA == MediaFile.TYPE_IMAGE) {
                File mDir = new File(direct.getPath() + File.separator + ".Images");
                if (!mDir.exists()) {
                    mDir.mkdirs();
                } else {
                    deleteRecursive(mDir);
                }
                // A compressed path replaces the original only when non-blank; otherwise that file
                // is uploaded uncompressed.
                for (int i = 0; i < mediaFiles.size(); i++) {
                    String path = SiliCompressor.with(getActivity()).compress(mediaFiles.get(i).getPath(), mDir);
                    if (path != null && !path.trim().isEmpty()) {
                        mediaFiles.get(i).setPath(path);
                    }
                }
            } else if (SELECTED_MEDIA == MediaFile.TYPE_VIDEO) {
                File mDir = new File(direct.getPath() + File.separator + ".Videos");
                if (!direct.exists()) {
                    direct.mkdirs();
                }
                if (!mDir.exists()) {
                    mDir.mkdirs();
                } else {
                    deleteRecursive(mDir);
                }
                // Only a single video is processed; an exception from the resolution change is
                // printed and the original path is kept.
                if (mediaFiles != null && mediaFiles.size() == 1) {
                    try {
                        String path = new VideoResolutionChanger().changeResolution(mediaFiles.get(0).getPath(), mDir.getAbsolutePath());
                        if (path != null && !path.trim().isEmpty()) {
                            mediaFiles.get(0).setPath(path);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (SELECTED_MEDIA == MediaFile.TYPE_IMAGE) {
                setMediaFiles();
            } else if (SELECTED_MEDIA == MediaFile.TYPE_VIDEO && mediaFiles != null && mediaFiles.size() == 1) {
                // Same whole-megabyte truncation as before, now on the compressed file; e.g.
                // 52,428,800 bytes gives 50 MB, which is not over 50 and so plays without a
                // prompt.
                long size = new File(mediaFiles.get(0).getPath()).length() / 1024;
                size = size / 1024;
                // Confirming previews the oversized video anyway; declining drops every
                // attachment.
                if (size > 50) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(mediaFiles.get(0).getName() + "-" + size + "mb")
                            .setMessage("The selected video is more than 50mb of after compression, continue anyway?")
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> reviewVideo(mediaFiles.get(0).getPath()))
                            .setNegativeButton(android.R.string.no, (dialog, which) -> resetMediaFiles())
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                } else {
                    reviewVideo(mediaFiles.get(0).getPath());
                }
            }
        }
    }
}

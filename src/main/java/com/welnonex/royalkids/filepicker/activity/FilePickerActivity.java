/*
 * Builds its whole layout in code, then scans the public media folders on the main thread into two
 * parallel lists: files holds MediaFile objects and the adapter holds their row text, so one
 * position indexes both. Ticks live only in the ListView's checked positions, and checkedPaths
 * maps them back to paths; that path set is what survives rotation, a permission answer and
 * rescans. onCreate reads the config, seeds the ticks from saved state or the preselected files,
 * scans, then asks for missing permissions and rescans when the answer arrives.
 */
package com.welnonex.royalkids.filepicker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.IntentCompat;

import com.welnonex.royalkids.filepicker.config.Configurations;
import com.welnonex.royalkids.filepicker.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A plain file picker. It lists the files of the kinds the Configurations in extra "CONFIGS"
 * asks for, found under the public Pictures, DCIM, Movies, Music, Download and Documents folders
 * (newest first), lets the user tick up to the configured maximum, and returns them from Done
 * as a MediaFile list in extra "MEDIA_FILES" with RESULT_OK. Back cancels.
 */
public class FilePickerActivity extends AppCompatActivity {

    private static final String EXTRA_CONFIGS = "CONFIGS";
    private static final String EXTRA_MEDIA_FILES = "MEDIA_FILES";
    private static final String STATE_CHECKED = "checked_paths";
    /**
     * Matched in onRequestPermissionsResult; any answer with this code triggers a rescan, granted
     * or not.
     */
    private static final int REQUEST_READ_STORAGE = 71;
    /**
     * The public roots are depth 0, so folders more than eight levels below a root are not listed.
     */
    private static final int MAX_DEPTH = 8;

    /**
     * Lower-case extensions, compared with the file's extension after lowercasing it; an extension
     * in none of these lists is never shown.
     */
    private static final String[] IMAGE_EXT = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"};
    private static final String[] VIDEO_EXT = {"mp4", "3gp", "mkv", "webm", "mov", "m4v", "avi"};
    private static final String[] AUDIO_EXT = {"mp3", "m4a", "aac", "wav", "ogg", "oga", "opus", "amr", "flac"};
    private static final String[] FILE_EXT = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt",
            "csv", "rtf", "odt", "ods", "odp"};

    private Configurations configs;
    /**
     * Kept in the same order as the adapter rows; loadFiles rebuilds both together.
     */
    private final List<MediaFile> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to the builder defaults: images only, one file.
        configs = IntentCompat.getParcelableExtra(getIntent(), EXTRA_CONFIGS, Configurations.class);
        if (configs == null) {
            configs = new Configurations.Builder().build();
        }
        buildViews();

        Set<String> checked = new HashSet<>();
        // Saved ticks win over the preselection, so a rotation keeps the user's changes.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList(STATE_CHECKED) != null) {
            checked.addAll(savedInstanceState.getStringArrayList(STATE_CHECKED));
        } else {
            for (MediaFile file : configs.getSelectedMediaFiles()) {
                checked.add(file.getPath());
            }
        }
        // The first scan runs before any permission prompt, so without access it may find nothing
        // until the rescan that follows the answer.
        loadFiles(checked);

        if (configs.isCheckPermission()) {
            List<String> missing = new ArrayList<>();
            for (String permission : neededPermissions()) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // Only when checkPermission is set; otherwise the scan lists whatever the app can
            // already read.
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_READ_STORAGE);
            }
        }
    }

    private void buildViews() {
        int pad = dp(12);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView header = new TextView(this);
        header.setText(headerText());
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        header.setPadding(0, 0, 0, pad);
        root.addView(header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout listFrame = new FrameLayout(this);
        listView = new ListView(this);
        // Multiple choice lets the ListView hold the tick state; onRowClicked only trims it.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        TextView empty = new TextView(this);
        empty.setText("No files found");
        empty.setGravity(Gravity.CENTER);
        listFrame.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listFrame.addView(empty, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty text shares the frame, and the ListView shows it whenever the adapter has no
        // rows.
        listView.setEmptyView(empty);
        // Zero height with weight 1 gives the list all the space left between the header and the
        // button.
        root.addView(listFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> done());
        root.addView(doneButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Rows use the platform check-box layout. Their text is name and size, so two files with
        // the same name look alike but stay distinct by position.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClicked(position));
        setContentView(root);
    }

    private String headerText() {
        List<String> kinds = new ArrayList<>();
        if (configs.isShowImages()) kinds.add("photos");
        if (configs.isShowVideos()) kinds.add("videos");
        if (configs.isShowAudios()) kinds.add("audio");
        if (configs.isShowFiles()) kinds.add("documents");
        String what = kinds.isEmpty() ? "files" : TextUtils.join(", ", kinds);
        return "Select " + what + " (up to " + configs.getMaxSelection() + ")";
    }

    /** Keeps the number of ticked rows within the maximum; with a maximum of 1 a tick moves. */
    private void onRowClicked(int position) {
        // The ListView has already toggled the row, so the count includes this click. Example:
        // with a maximum of 3 and three rows ticked, a fourth tick makes 4 > 3, so the new tick is
        // undone and a toast is shown.
        if (listView.isItemChecked(position) && listView.getCheckedItemCount() > configs.getMaxSelection()) {
            // With a maximum of 1, the new row stays ticked and every other ticked row is cleared,
            // so a tap swaps the choice.
            if (configs.getMaxSelection() == 1) {
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i) && checked.keyAt(i) != position) {
                        listView.setItemChecked(checked.keyAt(i), false);
                    }
                }
            } else {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "You can select up to " + configs.getMaxSelection() + " files",
                        Toast.LENGTH_SHORT).show();
            }
        }
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText("Done (" + listView.getCheckedItemCount() + "/" + configs.getMaxSelection() + ")");
    }

    private void done() {
        ArrayList<MediaFile> chosen = new ArrayList<>();
        // Walks the ticked paths in row order, newest first, looks each one up in files and
        // returns copies rather than the list's own objects.
        for (String path : checkedPaths()) {
            for (MediaFile file : files) {
                if (file.getPath().equals(path)) {
                    chosen.add(new MediaFile(file.getPath(), file.getName(), file.getMediaType()));
                    break;
                }
            }
        }
        // With nothing ticked this still returns RESULT_OK, with an empty list.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_MEDIA_FILES, chosen));
        finish();
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            // Positions at or past the end of files are skipped, so a position with no row behind
            // it adds nothing.
            if (checked.valueAt(i) && checked.keyAt(i) < files.size()) {
                paths.add(files.get(checked.keyAt(i)).getPath());
            }
        }
        return paths;
    }

    /** Scans the public folders again and ticks the rows whose paths are in {@code checked}. */
    private void loadFiles(Set<String> checked) {
        // Keyed by absolute path, so a file reached from two roots is listed once; the linked map
        // keeps scan order until the sort.
        Map<String, File> found = new LinkedHashMap<>();
        String[] folders = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM,
                Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC,
                Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DOCUMENTS};
        for (String folder : folders) {
            walk(Environment.getExternalStoragePublicDirectory(folder), 0, found);
        }
        List<File> sorted = new ArrayList<>(found.values());
        // Comparing b before a sorts by modification time, newest first.
        Collections.sort(sorted, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        files.clear();
        adapter.clear();
        // Clearing the choices first stops old positions from ticking unrelated rows in the new
        // list.
        listView.clearChoices();
        for (File file : sorted) {
            files.add(new MediaFile(file.getAbsolutePath(), file.getName(), typeOf(file.getName())));
            adapter.add(file.getName() + "  (" + Formatter.formatShortFileSize(this, file.length()) + ")");
        }
        adapter.notifyDataSetChanged();
        int ticked = 0;
        // Stops at the maximum, so a preselection larger than it ticks only the newest matching
        // files. Paths that this scan did not find are dropped.
        for (int i = 0; i < files.size() && ticked < configs.getMaxSelection(); i++) {
            if (checked.contains(files.get(i).getPath())) {
                listView.setItemChecked(i, true);
                ticked++;
            }
        }
        updateDoneButton();
    }

    private void walk(File dir, int depth, Map<String, File> found) {
        // listFiles gives null for a missing or unreadable folder and for a plain file, so those
        // cases end the walk here, as does a null dir or a depth past the limit.
        File[] children = dir == null || depth > MAX_DEPTH ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Entries whose names start with a dot are skipped, folders included, so nothing
            // inside a hidden folder is scanned.
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                walk(child, depth + 1, found);
            } else if (wanted(typeOf(child.getName()))
                    && !(configs.isSkipZeroSizeFiles() && child.length() == 0)) {
                found.put(child.getAbsolutePath(), child);
            }
        }
    }

    /**
     * Maps a MediaFile type to its show flag; the -1 from typeOf falls to default and is never
     * wanted.
     */
    private boolean wanted(int type) {
        switch (type) {
            case MediaFile.TYPE_IMAGE:
                return configs.isShowImages();
            case MediaFile.TYPE_VIDEO:
                return configs.isShowVideos();
            case MediaFile.TYPE_AUDIO:
                return configs.isShowAudios();
            case MediaFile.TYPE_FILE:
                return configs.isShowFiles();
            default:
                return false;
        }
    }

    /** The MediaFile type for a file name's extension, or -1 for a kind the picker never lists. */
    private static int typeOf(String name) {
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot, lower-cased with the root locale so the device
        // language cannot change the result; e.g. IMG.JPG gives jpg. A name with no dot, or ending
        // in one, gives an extension that matches no list.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (contains(IMAGE_EXT, ext)) return MediaFile.TYPE_IMAGE;
        if (contains(VIDEO_EXT, ext)) return MediaFile.TYPE_VIDEO;
        if (contains(AUDIO_EXT, ext)) return MediaFile.TYPE_AUDIO;
        if (contains(FILE_EXT, ext)) return MediaFile.TYPE_FILE;
        return -1;
    }

    private static boolean contains(String[] values, String value) {
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    private List<String> neededPermissions() {
        List<String> permissions = new ArrayList<>();
        // From Android 13, media read access is split by kind and documents have none of their
        // own, so a picker showing only documents asks for nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (configs.isShowImages()) permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            if (configs.isShowVideos()) permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            if (configs.isShowAudios()) permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE) {
            // Rescans whether or not access was granted, keeping any ticks the user made
            // meanwhile.
            loadFiles(new HashSet<>(checkedPaths()));
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as paths rather than positions, because the scan after recreation may order or
        // filter the rows differently.
        outState.putStringArrayList(STATE_CHECKED, checkedPaths());
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

package com.welnonex.royalkids;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.welnonex.royalkids.model.NoticeModel;
import com.welnonex.royalkids.utils.Utils;

import de.greenrobot.event.EventBus;

/** Hosts the screen that a menu card or a notification names: TITLE on the toolbar, GO_TO the screen. */
public class MainActivity extends AppCompatActivity {

    EventBus bus = EventBus.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("TITLE"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (!bus.isRegistered(this))
            bus.register(this);
        if (savedInstanceState == null)
            showScreen(getIntent().getIntExtra("GO_TO", 0));
    }

    private void showScreen(int goTo) {
        switch (goTo) {
            case -1:
                show(new NBMessageFragment());
                break;
            case 2:
                if ("student".equalsIgnoreCase(Utils.getType(this)))
                    show(new StudentMarksFragment());
                else
                    show(new MarksSectionSelectionFragment());
                break;
            case 3:
                show(new MarksEntryFragment());
                break;
            case 4:
                show(new MyTeachersSectionSelectionFragment());
                break;
            case 6:
                show(new TimeTableFragment());
                break;
            case 9:
                show(new EventFragment());
                break;
            case 17:
                show(new ExamDetailsFragment());
                break;
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
    }

    /** The notice screens: 0 after a send goes back to the list, 1, 2 and 3 open the role's compose screen. */
    public void onEvent(NoticeModel notice) {
        switch (notice.getStatus()) {
            case 0:
                show(new NBMessageFragment());
                break;
            case 1:
                show(new ComposeMessageFragmentNew());
                break;
            case 2:
                show(new StaffComposeFragmentNew());
                break;
            case 3:
                show(new StudentComposeFragmentNew());
                break;
        }
    }

    /** The compose screens start the file picker through this activity: its result goes to the shown screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown != null)
            shown.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

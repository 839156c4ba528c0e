/*
 * Puts one screen into the container according to the GO_TO number of the starting intent. It then
 * swaps screens as the hosted screens post events on the default EventBus: a NoticeModel changes
 * the notice screen, and an Integer steps through the principal's attendance drill-down. The
 * activity registers on the bus in onCreate and unregisters in onDestroy. File picker results are
 * forwarded to whatever screen is in the container. GO_TO 11 is the one path that leaves this
 * activity, starting bus tracking and finishing.
 */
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

    /**
     * The process-wide bus. Events posted by the hosted screens arrive in the onEvent methods
     * below, which EventBus finds by name and parameter type.
     */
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
        // After a recreation the fragment manager restores the shown screen itself, so showing it
        // again would replace the restored screen with a fresh one.
        if (savedInstanceState == null)
            showScreen(getIntent().getIntExtra("GO_TO", 0));
    }

    private void showScreen(int goTo) {
        // the bus-status notification link sends GO_TRAX with the notice board's GO_TO
        if (getIntent().getBooleanExtra("GO_TRAX", false)) goTo = 11;
        // Unknown numbers match no case and leave the container empty. This includes the default 0
        // used when GO_TO is absent.
        switch (goTo) {
            case -1:
                show(new NBMessageFragment());
                break;
            case 10:
                show(new ChangePasswordFragment());
                break;
            case 16:
                show(new SmsApprovalFragment());
                break;
            case 20:
                show(new NoticeApprovalFragment());
                break;
            case 24:
                show(new DeliveryReportFragment());
                break;
            case 25:
                show(new LeaveApplyTeacherFragment());
                break;
            case 26:
            case 27:
                show(new LeaveStatusFragment());
                break;
            case 5:
                show(new FeesDetailsFragment());
                break;
            case 15:
                show(new FeesStatementFragment());
                break;
            case 18:
                show(new DefaultersFragment());
                break;
            case 23:
                show(new StudentDefaulterFragment());
                break;
            case 28:
                show(new MonitoringFragment());
                break;
            case 29:
            case 30:
                // 29 and 30 share one screen: 30 opens it for the logged-in student, and 29 opens
                // it for staff who pick a student.
                show(MonitorViewFragment.newInstance(goTo == 30));
                break;
            case 11:
                // Bus tracking is its own activity, and finishing leaves no empty host behind it
                // on the back stack.
                startActivity(new Intent(this, BusTrackActivity.class));
                finish();
                break;
            case 7:
                show(new HWFragment());
                break;
            case 22:
                show(new HWEntryFragment());
                break;
            case 32:
                show(new LessonListFragment());
                break;
            case 33:
                show(new TaskFragment());
                break;
            case 1:
                // The principal starts on the overview of groups, while everyone else goes
                // straight to their own month.
                if ("principal".equalsIgnoreCase(Utils.getType(this))) {
                    show(new AttendanceSectionSelectionFragment());
                } else {
                    // The user's own month: no group chosen on the principal's overview.
                    Utils.setFragmentId(this, -1);
                    show(new AttendanceMonthlyFragment());
                }
                break;
            case 21:
                show(new AttendanceEntryFragment());
                break;
            case 2:
                // Students see their own marks, and any other user type first picks a class and
                // section.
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

    /** Screens drop replies that come before they are visible: each is added once the window is attached. */
    private void show(Fragment fragment) {
        // commitNow replaces whatever is shown at once and adds no back stack entry, so switching
        // screens this way never builds up a Back history.
        getWindow().getDecorView().post(() -> getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow());
    }

    /** The notice screens: 0 after a send goes back to the list, 1, 2 and 3 open the role's compose screen. */
    public void onEvent(NoticeModel notice) {
        // Any other status is ignored.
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

    /**
     * The principal's attendance drill-down, from the screen shown here: 13 lists the people of the
     * group tapped on the day overview, 14 shows the month of the person tapped in that list.
     */
    public void onEvent(Integer code) {
        // The event is acted on only when the screen that should have sent it is the one shown, so
        // a stray or repeated code changes nothing.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        Fragment next = null;
        if (code == 13 && shown instanceof AttendanceSectionSelectionFragment)
            next = new AttendanceTeachingFragment();
        else if (code == 14 && shown instanceof AttendanceTeachingFragment)
            next = new AttendanceMonthlyFragment();
        if (next != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.container, next).addToBackStack(null).commit();
    }

    /** The compose screens start the file picker through this activity: its result goes to the shown screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only the container's current screen gets the result, so a screen that starts the picker
        // must still be shown when the picker returns.
        if (shown != null)
            shown.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching a destroyed host.
        bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this host rather than stepping back through the drill-down.
        finish();
        return true;
    }
}

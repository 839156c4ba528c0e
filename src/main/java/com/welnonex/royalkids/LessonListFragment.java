/*
 * Runs a cascading selection screen where class, section and subject spinners feed a lesson
 * spinner, and picking a lesson loads its questions into a ListView. Every spinner keeps a
 * "Select" placeholder at position 0, and the loaded lists (classSectionModel, hwSubjects,
 * mLessons) are indexed by the selected position minus one, so each list must stay in step with
 * its spinner. Students never see the class and section spinners; their ids come from Utils. All
 * data arrives through asynchronous callbacks on the shared restService, and responses are dropped
 * once the fragment is no longer shown. The floating button opens AddQuestionActivity.
 */
package com.welnonex.royalkids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonex.royalkids.activity.AddQuestionActivity;
import com.welnonex.royalkids.adapter.ClassAdapter;
import com.welnonex.royalkids.adapter.QuestionAdapter;
import com.welnonex.royalkids.model.ClassSectionModel;
import com.welnonex.royalkids.model.HWSubject;
import com.welnonex.royalkids.model.Lesson;
import com.welnonex.royalkids.model.Question;
import com.welnonex.royalkids.model.Section;
import com.welnonex.royalkids.rest.ApiService;
import com.welnonex.royalkids.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LessonListFragment extends Fragment {

    @BindView(R.id.class_spinner)
    Spinner classSpinner;
    @BindView(R.id.section_spinner)
    Spinner sectionSpinner;
    @BindView(R.id.subject_spinner)
    Spinner subjectSpinner;
    @BindView(R.id.lesson_spinner)
    Spinner lessonSpinner;
    @BindView(R.id.lessonList)
    ListView lessonList;
    /**
     * Root view inflated in onCreateView and returned from it.
     */
    View view;

    /**
     * The four spinner adapters are built once over the placeholder arrays and are later refilled
     * with updateList rather than recreated.
     */
    ClassAdapter classAdapter;
    ClassAdapter sectionAdapter;
    ClassAdapter subjectAdapter;
    ClassAdapter lessonAdapter;
    private QuestionAdapter adapter;

    /**
     * Each array starts as a single "Select" entry so every spinner has a position 0 before data
     * loads; the callbacks replace them with arrays one longer than the loaded list.
     */
    private String mClassList[]={"Select"};
    private String mSectionList[]={"Select"};
    private String mSubjectList[]={"Select"};
    private String mLessonList[]={"Select"};

    /**
     * Last class/section response; class spinner position p above 0 maps to getClasses().get(p-1),
     * and the same holds for sections.
     */
    private ClassSectionModel classSectionModel;
    private ArrayList<HWSubject> hwSubjects;
    /**
     * Lessons behind the lesson spinner, replaced on each successful lesson request.
     */
    private ArrayList<Lesson> mLessons;
    private ApiService restService;

    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;
    @BindView(R.id.classSectionlayout)
    LinearLayout classSectionlayout;
    @BindView(R.id.addQuestion)
    FloatingActionButton addQuestion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lesson_list, container, false);
        // Binding must come before any bound view is touched below, since the view fields are
        // unset until then.
        ButterKnife.bind(this,view);
        classAdapter = new ClassAdapter(mClassList, getActivity());
        classSpinner.setAdapter(classAdapter);

        sectionAdapter = new ClassAdapter(mSectionList, getActivity());
        sectionSpinner.setAdapter(sectionAdapter);

        subjectAdapter = new ClassAdapter(mSubjectList, getActivity());
        subjectSpinner.setAdapter(subjectAdapter);

        lessonAdapter = new ClassAdapter(mLessonList, getActivity());
        lessonSpinner.setAdapter(lessonAdapter);

        adapter = new QuestionAdapter(getActivity());
        lessonList.setAdapter(adapter);

        // requireNonNull throws if the fragment has no activity; restService is reused by every
        // request in this class.
        MainApplication mainApplication = (MainApplication) Objects.requireNonNull(getActivity()).getApplication();
        restService = mainApplication.getClientInterface();

        // Opens the add-question screen; nothing here reloads the list on return.
        addQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddQuestionActivity.class));
            }
        });

        // Changes to class, section or subject all go through getLessonList, which either reloads
        // lessons or resets the lesson spinner.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getLessonList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getLessonList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getLessonList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only the lesson spinner requests questions; getQuestionList ignores the placeholder
        // position.
        lessonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getQuestionList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // On a first creation hwSubjects is still null here, so getLessonDetails returns at once;
        // student lessons actually load once a subject is chosen.
        if("student".equalsIgnoreCase(Utils.getType(getActivity()))){
            classSectionlayout.setVisibility(View.GONE);
            getLessonDetails();
        }

        else {
            classSectionlayout.setVisibility(View.VISIBLE);
            getClassSectionDetails();
        }

        // Subjects load for both user types; the request carries no class or section.
        getSubjectDetails();
        return view;
    }

    /**
     * A teacher needs class, section and subject all past the placeholder, a student only a
     * subject. For example class 2, section 0, subject 1 fails the test, so the lesson spinner
     * drops back to just "Select".
     */
    private void getLessonList(){
        // students have no class/section selection; their ids come from the stored profile
        boolean isStudent = "student".equalsIgnoreCase(Utils.getType(getActivity()));
        if((isStudent || (classSpinner.getSelectedItemPosition() >0
                && sectionSpinner.getSelectedItemPosition() >0))
                && subjectSpinner.getSelectedItemPosition() >0)
            getLessonDetails();
        else {
            // With only position 0 left, getQuestionList cannot index the old mLessons, even
            // though it is not cleared.
            String[] list = new String[1];
            list[0] = "Select";
            lessonAdapter.updateList(list);
        }
    }

    private void getQuestionList(){
        if(lessonSpinner.getSelectedItemPosition() >0)
            getQuestions();
    }

    /**
     * Only getQuestions shows the wheel; each of its callbacks hides it again.
     */
    private void showDialog(){
        progressWheel.setVisibility(View.VISIBLE);
    }

    private void hideDialog(){
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Fetches classes and sections for the stored academic year in one response and fills both
     * spinners from it; only teachers call this.
     */
    private  void getClassSectionDetails() {
        restService.getClassSectionDetails("classec", Utils.getAcademicYear(getActivity())).enqueue(new Callback<ClassSectionModel>() {
            @Override
            public void onResponse(Call<ClassSectionModel> call, Response<ClassSectionModel> response) {
                // Responses that arrive after the fragment has left the screen are ignored, so the
                // views are not updated then.
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()){
                    // An error status has no body: the spinners keep their lists, as on a failure.
                    if (response.body() == null) {
                        Toast.makeText(getActivity(),"Please check the internet connection..",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    classSectionModel = response.body();
                    // Each array gets one extra slot for the placeholder, so 3 classes give a
                    // 4-element array.
                    mClassList=new String[Objects.requireNonNull(classSectionModel).getClasses().size()+1];
                    // Worked case: classes A, B, C give ["Select", A, B, C], so picking B
                    // (position 2) later reads getClasses().get(1).
                    mClassList[0]="Select";
                    for (int i=1; i<=classSectionModel.getClasses().size();i++) {
                        mClassList[i]=classSectionModel.getClasses().get(i-1).getClassname();
                    }
                    classAdapter.updateList(mClassList);

                    // Sections are filled from the same response and do not depend on the chosen
                    // class.
                    mSectionList=new String[classSectionModel.getSection().size()+1];
                    mSectionList[0]="Select";
                    for (int i=1; i<=classSectionModel.getSection().size();i++) {
                        mSectionList[i]=classSectionModel.getSection().get(i-1).getSecname();

                    }
                    sectionAdapter.updateList(mSectionList);

                }
            }

            @Override
            public void onFailure(Call<ClassSectionModel> call, Throwable t) {
                // After a network or conversion failure the spinners keep their current lists; once
                // the user has left there is no screen to tell.
                if (!isAdded()) return;
                Toast.makeText(getActivity(),"Please check the internet connection..",Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Builds the question request from the selected subject and lesson; for example subject
     * position 2 reads hwSubjects.get(1). The caller has already checked the lesson position is
     * above 0.
     */
    private  void getQuestions() {
        showDialog();
        String subjId = hwSubjects.get(subjectSpinner.getSelectedItemPosition()-1).getSubj_id().trim();
        String lessonId = mLessons.get(lessonSpinner.getSelectedItemPosition()-1).getId().trim();
        String classId, sectionId;

        // Students use ids stored by Utils; teachers use the class and section spinner positions
        // minus one.
        if("student".equalsIgnoreCase(Utils.getType(getActivity()))) {
            classId = Utils.getClassId(getActivity());
            sectionId = Utils.getSectionId(getActivity());
        }

        else {
            classId =  classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid();
            sectionId = classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid();
        }

        restService.getQuestions("questionbanklist",
                Utils.getAcademicYear(getActivity()), classId, sectionId, subjId, lessonId).
                enqueue(new Callback<ArrayList<Question>>() {
            @Override
            public void onResponse(Call<ArrayList<Question>> call, Response<ArrayList<Question>> response) {

                if (isAdded() && !isDetached() && isVisible() && !isRemoving()){
                    // The list is replaced with whatever body came back.
                    adapter.updateQuestionList(response.body());
                }

                hideDialog();
            }

            @Override
            public void onFailure(Call<ArrayList<Question>> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(),"Please check the internet connection..",Toast.LENGTH_SHORT).show();
                hideDialog();
            }
        });
    }

    /**
     * Requests the lessons for the chosen class, section and subject and refills the lesson
     * spinner and mLessons together.
     */
    private void getLessonDetails(){
        // subjects may not be loaded or chosen yet
        if (hwSubjects == null || subjectSpinner.getSelectedItemPosition() < 1)
            return;
        // Position minus one skips the "Select" placeholder; the guard above ensures the position
        // is at least 1.
        String subjId = hwSubjects.get(subjectSpinner.getSelectedItemPosition()-1).getSubj_id().trim();
        String classId, sectionId;

        if("student".equalsIgnoreCase(Utils.getType(getActivity()))) {
            classId = Utils.getClassId(getActivity());
            sectionId = Utils.getSectionId(getActivity());
        }

        else {
            // For teachers getLessonList only gets here once both positions are above 0, so the
            // minus one stays in range.
            classId =  classSectionModel.getClasses().get(classSpinner.getSelectedItemPosition() - 1).getClassid();
            sectionId = classSectionModel.getSection().get(sectionSpinner.getSelectedItemPosition() - 1).getSecid();
        }

        // Unlike questions, this request shows no progress wheel.
        restService.getLessonList("lessonlist", Utils.getAcademicYear(getActivity()), classId, sectionId, subjId).
                enqueue(new Callback<ArrayList<Lesson>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Lesson>> call, Response<ArrayList<Lesson>> response) {
                        if (isAdded() && !isDetached() && isVisible() && !isRemoving()){
                            // This keeps mLessons in step with the lesson spinner, so getQuestions
                            // can map a selected position back to a lesson id. An error status has no
                            // body: the lessons shown stay, as on a failure.
                            if (response.body() == null) {
                                Toast.makeText(getActivity(),"Please check the internet connection..",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            mLessons = response.body();
                            mLessonList=new String[Objects.requireNonNull(mLessons).size()+1];
                            mLessonList[0]="Select";
                            for (int i=1; i<=mLessons.size();i++) {
                                mLessonList[i]=mLessons.get(i-1).getName();
                             }
                            lessonAdapter.updateList(mLessonList);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Lesson>> call, Throwable t) {
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(),"Please check the internet connection..",Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Loads the full subject list; setting hwSubjects here is what lets getLessonDetails pass its
     * null guard.
     */
    private  void getSubjectDetails() {
        restService.getHWSubjectDetails("subjectlist").enqueue(new Callback<ArrayList<HWSubject>>() {
            @Override
            public void onResponse(Call<ArrayList<HWSubject>> call, Response<ArrayList<HWSubject>> response) {
                if (isAdded() && !isDetached() && isVisible() && !isRemoving()){
                    // An error status has no body: the subjects shown stay, as on a failure.
                    if (response.body() == null) {
                        Toast.makeText(getActivity(),"Please check the internet connection..",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    hwSubjects= response.body();
                    mSubjectList=new String[Objects.requireNonNull(hwSubjects).size()+1];
                    // Worked case: two subjects give a 3-entry array, positions 1 and 2 matching
                    // hwSubjects indexes 0 and 1.
                    mSubjectList[0]="Select";
                    for (int i=1; i<=hwSubjects.size();i++) {
                        mSubjectList[i]=hwSubjects.get(i-1).getSubj_name();
                    }
                    // Until this runs the subject spinner holds only the placeholder, so no lesson
                    // request can start.
                    subjectAdapter.updateList(mSubjectList);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<HWSubject>> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(),"Please check the internet connection..",Toast.LENGTH_SHORT).show();

            }
        });
    }
}

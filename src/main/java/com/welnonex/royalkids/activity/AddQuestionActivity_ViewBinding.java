/*
 * Binds the question form's views onto AddQuestionActivity's fields. These are the class, section,
 * subject, lesson and question-type spinners; the question and answer text; four choice checkboxes
 * with their texts; the single-choice radio group; and the progress wheel. No click handlers are
 * wired, so unbind only has to clear the fields. The activity must already have its layout set,
 * because every lookup runs at construction.
 */
package com.welnonex.royalkids.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnonex.royalkids.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class AddQuestionActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; later calls use this to refuse.
     */
    private AddQuestionActivity target;

    /**
     * Searches the whole window from its decor view, so it finds the views only after
     * setContentView.
     */
    public AddQuestionActivity_ViewBinding(AddQuestionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Lookups run in declaration order. The first missing id or wrong type throws and leaves the
     * later fields unset.
     */
    public AddQuestionActivity_ViewBinding(AddQuestionActivity target, View source) {
        this.target = target;

        // The quoted text names the field in the exception thrown when the id is absent or the
        // view is of another class.
        target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
        target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
        target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
        target.subjectSpinner = Utils.findRequiredViewAsType(source, R.id.subject_spinner, "field 'subjectSpinner'", Spinner.class);
        // This class binds submitButton but gives it no listener.
        target.submitButton = Utils.findRequiredViewAsType(source, R.id.submitButton, "field 'submitButton'", Button.class);
        target.lessonSpinner = Utils.findRequiredViewAsType(source, R.id.lesson_spinner, "field 'lessonSpinner'", Spinner.class);
        target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", EditText.class);
        target.answer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answer'", EditText.class);
        target.questionType = Utils.findRequiredViewAsType(source, R.id.questionType, "field 'questionType'", Spinner.class);
        target.choice1 = Utils.findRequiredViewAsType(source, R.id.choice1, "field 'choice1'", CheckBox.class);
        target.choice2 = Utils.findRequiredViewAsType(source, R.id.choice2, "field 'choice2'", CheckBox.class);
        target.choice3 = Utils.findRequiredViewAsType(source, R.id.choice3, "field 'choice3'", CheckBox.class);
        target.choice4 = Utils.findRequiredViewAsType(source, R.id.choice4, "field 'choice4'", CheckBox.class);
        target.choice1Text = Utils.findRequiredViewAsType(source, R.id.choice1Text, "field 'choice1Text'", EditText.class);
        target.choice2Text = Utils.findRequiredViewAsType(source, R.id.choice2Text, "field 'choice2Text'", EditText.class);
        target.choice3Text = Utils.findRequiredViewAsType(source, R.id.choice3Text, "field 'choice3Text'", EditText.class);
        target.choice4Text = Utils.findRequiredViewAsType(source, R.id.choice4Text, "field 'choice4Text'", EditText.class);
        target.subLesson = Utils.findRequiredViewAsType(source, R.id.subLesson, "field 'subLesson'", EditText.class);
        target.classSectionlayout = Utils.findRequiredViewAsType(source, R.id.classSectionlayout, "field 'classSectionlayout'", LinearLayout.class);
        target.singleChoice = Utils.findRequiredViewAsType(source, R.id.singleChoice, "field 'singleChoice'", RadioGroup.class);
        target.multiChoice = Utils.findRequiredViewAsType(source, R.id.multiChoice, "field 'multiChoice'", LinearLayout.class);
        target.trueValue = Utils.findRequiredViewAsType(source, R.id.trueValue, "field 'trueValue'", RadioButton.class);
        target.falseValue = Utils.findRequiredViewAsType(source, R.id.falseValue, "field 'falseValue'", RadioButton.class);
    }

    @Override
    public void unbind() {
        // Copies the target into a local before clearing the field, so the views below can still
        // be reached.
        AddQuestionActivity target = this.target;
        // A second unbind throws IllegalStateException rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the activity be kept alive without holding its destroyed views.
        target.progressWheel = null;
        target.classSpinner = null;
        target.sectionSpinner = null;
        target.subjectSpinner = null;
        target.submitButton = null;
        target.lessonSpinner = null;
        target.question = null;
        target.answer = null;
        target.questionType = null;
        target.choice1 = null;
        target.choice2 = null;
        target.choice3 = null;
        target.choice4 = null;
        target.choice1Text = null;
        target.choice2Text = null;
        target.choice3Text = null;
        target.choice4Text = null;
        target.subLesson = null;
        target.classSectionlayout = null;
        target.singleChoice = null;
        target.multiChoice = null;
        target.trueValue = null;
        target.falseValue = null;
    }
}

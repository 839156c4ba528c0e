/*
 * Lists a lesson's questions, each with a number, a type label, its sub lesson, the choices when
 * it is multiple choice, and the answer. updateQuestionList swaps the list and redraws.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.model.Question;

import java.util.ArrayList;

/** The questions of a lesson: number and question, its type and sub lesson, the choices (multi choice) and the answer. */
public class QuestionAdapter extends BaseAdapter {

    /**
     * Indexed by the questiontype code: "0" is Multi choice, "1" True or False, "2" Fill Up and
     * "3" Question and Answer.
     */
    private static final String[] TYPES = {"Multi choice", "True or False", "Fill Up", "Question and Answer"};

    private final Context context;
    private ArrayList<Question> list = new ArrayList<>();

    public QuestionAdapter(Context context) {
        this.context = context;
    }

    /** Shows these questions; null (no reply) shows none. */
    public void updateQuestionList(ArrayList<Question> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Question getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.question_item, parent, false);
        // Numbering counts from 1 by position, e.g. position 0 shows "1. " before the question.
        Question item = list.get(position);
        ((TextView) row.findViewById(R.id.question)).setText((position + 1) + ". " + item.getQuestion());
        String type;
        // The code is trimmed and parsed. A null, non-numeric or out-of-range value, e.g. "4",
        // throws and leaves the label empty, so the line shows only " · " and the sub lesson.
        try {
            type = TYPES[Integer.parseInt(item.getQuestiontype().trim())];
        } catch (RuntimeException e) {
            type = "";
        }
        ((TextView) row.findViewById(R.id.type)).setText(type + " · " + item.getSublesson());
        TextView choices = row.findViewById(R.id.choices);
        // Choices show only when the raw code is exactly "0", as four labelled options on two
        // lines. Other types hide the view, which a recycled multiple-choice row needs.
        if ("0".equals(item.getQuestiontype())) {
            choices.setText("a) " + item.getChoiceone() + "   b) " + item.getChoicetwo()
                    + "\nc) " + item.getChoicethree() + "   d) " + item.getChoicefour());
            choices.setVisibility(View.VISIBLE);
        } else {
            choices.setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.answer)).setText("Answer: " + item.getAnswer());
        return row;
    }
}

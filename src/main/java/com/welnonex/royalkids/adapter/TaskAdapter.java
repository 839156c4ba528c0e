/*
 * Binds the user's tasks to RecyclerView rows and opens a task for updating. Each row shows the
 * task's fields and loads its picture with Glide only when hasimage is "1". A tap stores the task,
 * the listener and the row's position in TaskUpdateActivity's static fields, then starts that
 * screen from the given activity.
 */
package com.welnonex.royalkids.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.activity.TaskUpdateActivity;
import com.welnonex.royalkids.model.Task;
import com.welnonex.royalkids.utils.PositionUpdateListener;

import java.util.List;

/**
 * The user's tasks: subject, description, who gave it and when, the date to complete it by, its
 * status and picture. A row opens TaskUpdateActivity with its task; that screen tells the listener
 * when the task is updated.
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskHolder> {

    private final Context context;
    private final List<Task> tasks;
    private final Activity activity;
    /**
     * Passed on unchanged to TaskUpdateActivity; the adapter itself never calls it.
     */
    private final PositionUpdateListener listener;

    public TaskAdapter(Context context, List<Task> tasks, Activity activity, PositionUpdateListener listener) {
        this.context = context;
        this.tasks = tasks;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TaskHolder(LayoutInflater.from(context).inflate(R.layout.task_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TaskHolder holder, int position) {
        Task task = tasks.get(position);
        holder.subject.setText(task.getSubject());
        holder.status.setText(task.getStatus());
        // The description view shows the task's lastcomment field.
        holder.description.setText(task.getLastcomment());
        // For example, givenby A and allotedon D read "By A on D".
        holder.givenBy.setText("By " + task.getGivenby() + " on " + task.getAllotedon());
        holder.completeBy.setText("Complete by " + task.getTobecompleted());
        // Hidden when hasimage is anything but "1", so a recycled row never shows an earlier
        // task's picture.
        if ("1".equals(task.getHasimage())) {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(task.getImageurl()).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            TaskUpdateActivity.MODEL = task;
            TaskUpdateActivity.LISTENER = listener;
            // Read at click time, so it matches the row even if items moved after binding.
            TaskUpdateActivity.POSITION = holder.getAdapterPosition();
            activity.startActivity(new Intent(activity, TaskUpdateActivity.class));
        });
    }

    @Override
    public int getItemCount() {
        // A null task list shows no rows.
        return tasks == null ? 0 : tasks.size();
    }

    static class TaskHolder extends RecyclerView.ViewHolder {
        final TextView subject;
        final TextView status;
        final TextView description;
        final TextView givenBy;
        final TextView completeBy;
        final ImageView image;

        TaskHolder(View view) {
            super(view);
            subject = view.findViewById(R.id.subject);
            status = view.findViewById(R.id.status);
            description = view.findViewById(R.id.description);
            givenBy = view.findViewById(R.id.givenBy);
            completeBy = view.findViewById(R.id.completeBy);
            image = view.findViewById(R.id.image);
        }
    }
}

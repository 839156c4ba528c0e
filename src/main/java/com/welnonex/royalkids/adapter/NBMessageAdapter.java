/*
 * Binds notices to RecyclerView rows and wires each row's actions. When built, it installs itself
 * as MessageListAdapter.callback, so any message sent to that callback redraws every row. Reply
 * passes the sender and notice id to ReplayActivityNew through that screen's static fields.
 * Acknowledge hands the notice, its position and this adapter to SignUpdateActivity the same way,
 * as a PositionUpdateListener.
 */
package com.welnonex.royalkids.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.ReplayActivityNew;
import com.welnonex.royalkids.SignUpdateActivity;
import com.welnonex.royalkids.model.NotificationModel;
import com.welnonex.royalkids.utils.PositionUpdateListener;
import com.welnonex.royalkids.utils.Utils;

import java.util.List;

/** The notice board's rows: a notice with its files, and its reply and acknowledge buttons. */
public class NBMessageAdapter extends RecyclerView.Adapter<NBMessageAdapter.NoticeHolder> implements PositionUpdateListener {

    private final Context context;
    private final List<NotificationModel> notices;

    public NBMessageAdapter(Context context, List<NotificationModel> notices) {
        this.context = context;
        this.notices = notices;
        // Replaces any earlier callback, so only the adapter built most recently redraws.
        // Returning true marks the message as handled.
        MessageListAdapter.callback = message -> {
            notifyDataSetChanged();
            return true;
        };
    }

    @NonNull
    @Override
    public NoticeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NoticeHolder(LayoutInflater.from(context).inflate(R.layout.nb_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeHolder holder, int position) {
        NotificationModel notice = notices.get(position);
        holder.sender.setText(notice.getSender());
        holder.date.setText(notice.getDate());
        holder.subject.setText(notice.getSubject());
        holder.message.setText(notice.getMessage());
        // Clears the file links a recycled row still holds before adding this notice's links.
        holder.files.removeAllViews();
        if (notice.getFiles() != null) {
            for (String file : notice.getFiles()) {
                // Each file URL becomes a link labelled with its last path segment, e.g. a path
                // ending in /docs/report.pdf shows report.pdf. A tap opens the URL with
                // ACTION_VIEW.
                TextView link = (TextView) LayoutInflater.from(context).inflate(R.layout.nb_message_file, holder.files, false);
                link.setText(Uri.parse(file).getLastPathSegment());
                link.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file))));
                holder.files.addView(link);
            }
        }
        // A notice is the user's own when its senderid equals the stored user id; own notices show
        // neither Reply nor Acknowledge.
        boolean mine = Utils.getUserId(context).equals(notice.getSenderid());
        holder.reply.setVisibility(mine ? View.GONE : View.VISIBLE);
        holder.reply.setOnClickListener(v -> {
            ReplayActivityNew.replayId = notice.getSenderid();
            ReplayActivityNew.replayTo = notice.getNotid();
            ReplayActivityNew.replayUser = notice.getSender();
            context.startActivity(new Intent(context, ReplayActivityNew.class));
        });
        // Signed only for the exact string "1". The signed label and the Acknowledge button never
        // show together, and both are hidden on the user's own unsigned notices.
        boolean signed = "1".equals(notice.getSignstatus());
        holder.signed.setVisibility(signed ? View.VISIBLE : View.GONE);
        holder.acknowledge.setVisibility(signed || mine ? View.GONE : View.VISIBLE);
        holder.acknowledge.setOnClickListener(v -> {
            SignUpdateActivity.MODEL = notice;
            // The position is read at click time, so it is still right if rows moved after
            // binding.
            SignUpdateActivity.POSITION = holder.getAdapterPosition();
            SignUpdateActivity.LISTENER = this;
            context.startActivity(new Intent(context, SignUpdateActivity.class));
        });
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    @Override
    public void onPositionUpdate(int position) {
        // Listener hook: redraws only the row at the given position.
        notifyItemChanged(position);
    }

    static class NoticeHolder extends RecyclerView.ViewHolder {
        final TextView sender, date, subject, message, signed;
        final LinearLayout files;
        final Button reply, acknowledge;

        NoticeHolder(View view) {
            super(view);
            sender = view.findViewById(R.id.sender);
            date = view.findViewById(R.id.date);
            subject = view.findViewById(R.id.subject);
            message = view.findViewById(R.id.message);
            files = view.findViewById(R.id.files);
            signed = view.findViewById(R.id.signed);
            reply = view.findViewById(R.id.reply);
            acknowledge = view.findViewById(R.id.acknowledge);
        }
    }
}

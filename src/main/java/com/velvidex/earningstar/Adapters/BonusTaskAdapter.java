/*
 * Binds a list of bonus tasks to rows that show each task's name and either its points or a Done
 * badge, and reports a row tap to the click listener supplied by the fragment. The adapter reads
 * the caller's list directly, so the caller's changes appear after a notify call.
 */
package com.velvidex.earningstar.Adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvidex.earningstar.Fragments.BonusFragment;
import com.velvidex.earningstar.Models.BonusTask;
import com.velvidex.earningstar.R;

import java.util.List;

public class BonusTaskAdapter extends RecyclerView.Adapter<BonusTaskAdapter.ViewHolder> {

    private final List<BonusTask> tasks;
    private final BonusFragment.OnBonusItemClickListener mListener;


    public BonusTaskAdapter(List<BonusTask> tasks, BonusFragment.OnBonusItemClickListener listener) {
        this.tasks = tasks;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bonus_task, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.bind(tasks.get(position), mListener);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private final View mView;
        private final TextView taskName;
        private final TextView taskPoints;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            taskName = view.findViewById(R.id.taskName);
            taskPoints = view.findViewById(R.id.taskPoints);
        }

        public void bind(final BonusTask task, final BonusFragment.OnBonusItemClickListener listener){
            taskName.setText(task.getName());
            // Both branches set the text and the background because a recycled row may carry the
            // other state; e.g. a done task shows "Done" on the green oval, and an open one shows
            // its point count on the primary oval.
            if (task.getIsDone()){
                taskPoints.setText("Done");
                taskPoints.setBackgroundResource(R.drawable.oval_image_green);
            }
            else {
                taskPoints.setText(String.valueOf(task.getPoints()));
                taskPoints.setBackgroundResource(R.drawable.oval_image_primary);
            }
            // The click handler is replaced on every bind so that a recycled row reports the task
            // it currently shows; with a null listener, taps do nothing.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (mListener != null){
                       mListener.onBonusItemClick(task);
                   }
                }
            });
        }

    }
}

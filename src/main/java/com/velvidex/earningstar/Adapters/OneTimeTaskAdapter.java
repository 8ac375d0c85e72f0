/*
 * Binds one-time tasks to rows that reuse the bonus-task row layout, showing each task's name and
 * points, and forwards a row tap to the one-time click listener from the fragment. Unlike the
 * bonus adapter, it has no done state, so every row shows its points.
 */
package com.velvidex.earningstar.Adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvidex.earningstar.Fragments.BonusFragment;
import com.velvidex.earningstar.Models.OneTimeTask;
import com.velvidex.earningstar.R;

import java.util.List;

public class OneTimeTaskAdapter extends RecyclerView.Adapter<OneTimeTaskAdapter.ViewHolder> {

    private final List<OneTimeTask> tasks;
    private final BonusFragment.OnOneTimeItemClickListener mListener;


    public OneTimeTaskAdapter(List<OneTimeTask> tasks, BonusFragment.OnOneTimeItemClickListener listener) {
        this.tasks = tasks;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_bonus_task, the same layout BonusTaskAdapter uses, so both lists rely on
        // the taskName and taskPoints views.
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

        public void bind(final OneTimeTask task, final BonusFragment.OnOneTimeItemClickListener listener){
            taskName.setText(task.getName());
            taskPoints.setText(String.valueOf(task.getPoints()));
            // The click handler is set on each bind so that a recycled row reports the task it now
            // shows; with a null listener, taps are ignored.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (mListener != null){
                       mListener.onOneTimeItemClick(task);
                   }
                }
            });
        }

    }
}

/*
 * Binds tasks to card rows that show a name, an importance text, an optional click hint and a
 * status icon, and hands card taps to an OnItemClickListener. A task's enable flag decides whether
 * its card can be tapped at all; for enabled tasks, the done flag picks the icon.
 */
package com.velvidex.earningstar.Adapters;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.earningstar.Models.Task;
import com.velvidex.earningstar.R;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    private ArrayList<Task> tasks;
    private OnItemClickListener listener;
    /**
     * Keeps the caller's list and listener; every bound card reports its taps to this one
     * listener.
     */
    public TaskAdapter(ArrayList<Task> tasks, OnItemClickListener listener) {
        this.tasks = tasks;
        this.listener=listener;
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new TaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        holder.bind(tasks.get(position),listener);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * Implemented by the caller to receive the Task behind a tapped card; only enabled cards
     * deliver taps.
     */
    public interface OnItemClickListener {
        void onItemClick(Task task);
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private CardView cardView;
        private ImageView taskStatus;
        private TextView taskName,taskClick,taskImp;


        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            cardView = itemView.findViewById(R.id.cardview);
            taskStatus = itemView.findViewById(R.id.taskStatus);
            taskName = itemView.findViewById(R.id.taskName);
            taskClick = itemView.findViewById(R.id.taskClick);
            taskImp = itemView.findViewById(R.id.taskImp);

        }

        public void bind(final Task task, final OnItemClickListener listener) {
            // The handler is attached before the enable check, so disabled cards also get it, but
            // setClickable(false) and setEnabled(false) below keep it from firing.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    listener.onItemClick( task);
                }

            });
            // disabled tasks are dimmed and not clickable; enabled ones show their completion state
            if(!task.getEnable()){
                cardView.setAlpha(0.4f);

                cardView.setClickable(false);
                cardView.setEnabled(false);
                taskStatus.setImageResource(R.drawable.ic_not_interested_black_24dp);
            }else{
                // Alpha, background, clickable and enabled are all reset here because a recycled
                // card may come from a disabled task that was dimmed.
                cardView.setAlpha(1f);
                cardView.setBackgroundColor(Color.WHITE);
                cardView.setClickable(true);
                cardView.setEnabled(true);
                if(task.isDone()) {
                    taskStatus.setImageResource(R.drawable.ic_check_circle_black_24dp);
                }else{
                    taskStatus.setImageResource(R.drawable.ic_timelapse_black_24dp);
                }
            }
            taskName.setText(task.getName());
            taskImp.setText(task.getImpText());

            // show the click message only for clickable tasks
            if (task.getIsClickable()){
                taskClick.setVisibility(View.VISIBLE);
                taskClick.setText(task.getClickText());

            }else{
                // GONE rather than INVISIBLE, so rows without a click hint take up no space for
                // it.
                taskClick.setVisibility(View.GONE);
            }

        }
    }
}

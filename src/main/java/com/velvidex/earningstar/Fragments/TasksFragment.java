/*
 * Lists the shared tasks stored under TodaysTask in a two-column staggered grid and overlays each
 * task with the signed-in user's own progress. A top-level listener rebuilds taskList on every
 * change and, through updateTask, attaches one listener per task on users/<uid>/TodaysTask/<task
 * name>. That listener fills in the done, impression and click values and refreshes the adapter.
 * The two DatabaseListeners groups keep these listener sets apart, so per-task listeners can be
 * replaced on each rebuild and both sets dropped in onDestroyView. A blocking progress dialog
 * stays up until the first load or a cancellation.
 */
package com.velvidex.earningstar.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvidex.earningstar.Activities.TaskDetailActivity;
import com.velvidex.earningstar.Adapters.TaskAdapter;
import com.velvidex.earningstar.Listeners.DatabaseListeners;
import com.velvidex.earningstar.Models.Task;
import com.velvidex.earningstar.R;

import java.util.ArrayList;

public class TasksFragment extends Fragment {
    private ArrayList<Task> taskList;
    RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager lm;
    private RecyclerView rv;
    private FirebaseDatabase database;
    private DatabaseReference todaytaskref, userTaskBase;
    private ProgressDialog progress;
    /**
     * listeners holds the single TodaysTask listener; taskListeners holds the per-task listeners,
     * which are replaced on every rebuild of the list.
     */
    private final DatabaseListeners listeners = new DatabaseListeners(), taskListeners = new DatabaseListeners();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tasks, container, false);

        progress=new ProgressDialog(getContext());
        progress.setMessage("Updating tasks...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        // It cannot be cancelled, so the screen stays blocked until onDataChange or onCancelled
        // dismisses it.
        progress.show();

        rv = view.findViewById(R.id.type1);
        lm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(lm);
        taskList = new ArrayList<>();

        adapter = new TaskAdapter(taskList, new TaskAdapter.OnItemClickListener() {
            @Override public void onItemClick(Task item) {
                // The detail screen receives only the task name and its clickable flag, not the
                // whole Task.
                Intent intent=new Intent(TasksFragment.this.getContext(), TaskDetailActivity.class);
                intent.putExtra("TaskName",item.getName());
                intent.putExtra("isClickable",item.getIsClickable());
                startActivity(intent);
            }
        });
        rv.setAdapter(adapter);

        FirebaseUser user= FirebaseAuth.getInstance().getCurrentUser();
        // Requires a signed-in user, as getUid is called without a null check.
        userTaskBase= FirebaseDatabase.getInstance().getReference("users/"+user.getUid()+"/TodaysTask");
        database=FirebaseDatabase.getInstance();
        todaytaskref=database.getReference("TodaysTask");
        listeners.add(todaytaskref, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The per-task listeners registered for the previous list are dropped first,
                // because the list is rebuilt from new Task objects and updateTask gives each of
                // them its own listener.
                taskListeners.removeAll();
                taskList.clear();
                for(DataSnapshot tasks: dataSnapshot.getChildren())
                {
                    Task task=tasks.getValue(Task.class);
                    taskList.add(task);
                    updateTask(task);
                }
                // This also runs on every later change, when the dialog has already been
                // dismissed.
                progress.dismiss();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progress.dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both groups are cleared so that no callback touches the adapter after the view is gone.
        listeners.removeAll();
        taskListeners.removeAll();
    }

    private void updateTask(final Task task)
    {
        taskListeners.add(userTaskBase.child(task.getName()), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Missing fields fall back to defaults: no isDone means not done; no imp sets both
                // imp and click to 0 even if click exists; imp without click gives click 0. For
                // example {imp: 5} yields imp 5 and click 0. The casts expect a Boolean and Long
                // values, since the database returns whole numbers as Long.
                Object imp=dataSnapshot.child("imp").getValue();
                Object click=dataSnapshot.child("click").getValue();
                Object done= dataSnapshot.child("isDone").getValue();
                if(done==null)
                {
                    task.setDone(false);
                }
                else
                {
                    task.setDone((boolean)done);
                }
                if(imp==null)
                {
                    task.setImp(0L);
                    task.setClick(0L);
                }
                else
                {
                    task.setImp((long)imp);
                    if(click!=null)
                    {
                        task.setClick((long)click);
                    }
                    else
                    {
                        task.setClick(0L);
                    }
                }
                // Refreshes the whole grid, once for every per-task update.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

}

/*
 * Lists two kinds of reward tasks for the signed-in user and credits wallet points for them. Live
 * listeners on the global /BonusTask and /OneTimeTask nodes rebuild the two lists. For each task,
 * a second listener on the user's own node under /users/<uid> fills in per-user progress: count
 * and isDone for bonus tasks, done for one-time tasks. Clicking a bonus task raises its count and
 * opens WebActivity, whose result adds points on return. Clicking a one-time task opens its link,
 * marks it done and adds points at once. All listeners sit in three DatabaseListeners groups that
 * are emptied in onDestroyView.
 */
package com.velvidex.earningstar.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvidex.earningstar.Activities.WebActivity;
import com.velvidex.earningstar.Adapters.BonusTaskAdapter;
import com.velvidex.earningstar.Adapters.OneTimeTaskAdapter;
import com.velvidex.earningstar.Listeners.AddPointsTransaction;
import com.velvidex.earningstar.Listeners.DatabaseListeners;
import com.velvidex.earningstar.Models.BonusTask;
import com.velvidex.earningstar.Models.OneTimeTask;
import com.velvidex.earningstar.R;

import java.util.ArrayList;
import java.util.List;

public class BonusFragment extends Fragment {

    /**
     * These lists are shared by reference with the two adapters; listeners change them in place
     * and then call notifyDataSetChanged.
     */
    private List<BonusTask> bonustasks = new ArrayList<>();
    private List<OneTimeTask> oneTimeTasks = new ArrayList<>();

    private DatabaseReference bonusGlobalRef;
    private DatabaseReference bonusUserRef;
    private DatabaseReference oneTimeGlobalRef;
    private DatabaseReference oneTimeUserRef;


    private BonusTaskAdapter adapter;
    private OneTimeTaskAdapter oneTimeAdapter;

    private RecyclerView recyclerViewOneTime;

    /**
     * Read once when the fragment is constructed; the code below dereferences it without a null
     * check, so a signed-in user is a precondition.
     */
    private FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

    private DatabaseReference walletref;
    private OnBonusItemClickListener mListener;
    private OnOneTimeItemClickListener mOneTimeTaskListener;

    private ProgressDialog progress;
    /**
     * listeners holds the two global-node listeners. bonusListeners and oneTimeListeners hold the
     * per-user ones, which are rebuilt whenever a global list reloads, so each group must be
     * clearable on its own.
     */
    private final DatabaseListeners listeners = new DatabaseListeners(), bonusListeners = new DatabaseListeners(),
            oneTimeListeners = new DatabaseListeners();



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bonus, container, false);

        progress = new ProgressDialog(getContext());
        progress.setMessage("Updating tasks...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        // Cannot be cancelled by the user; only the bonus-list listener dismisses it, on either
        // data or cancel.
        progress.show();

        bonusGlobalRef = FirebaseDatabase.getInstance().getReference("/BonusTask");
        oneTimeGlobalRef = FirebaseDatabase.getInstance().getReference("/OneTimeTask");

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerViewOneTime = view.findViewById(R.id.recyclerViewOneTime);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewOneTime.setLayoutManager(new LinearLayoutManager(getContext()));

        mListener = new OnBonusItemClickListener() {
            @Override
            public void onBonusItemClick(BonusTask item) {

                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("Url",item.getLink());
                intent.putExtra("taskName",item.getName());
                intent.putExtra("type","Bonus");
                intent.putExtra("time",item.getTime());
                intent.putExtra("points",item.getPoints());

                // Example: with limit 3 and count 3 the click only shows the toast. With count 2,
                // the count becomes 3 and is written, and isDone is also set because 3 >= 3.
                if(item.getCount() >= item.getLimit()){
                    Toast.makeText(getContext(),"Daily Limit Reached.",Toast.LENGTH_SHORT).show();
                } else {
                    // The local count is raised before writing so the second limit check sees the
                    // new value; the per-user listener later overwrites it from the database.
                    item.setCount(item.getCount()+1);
                    bonusUserRef = FirebaseDatabase.getInstance().getReference("/users/"+user.getUid()+"/BonusTask/"+item.getName());
                    bonusUserRef.child("count").setValue(item.getCount());
                    if(item.getCount() >= item.getLimit()){
                        bonusUserRef.child("isDone").setValue(true);
                    }
                    // Request code 900 is matched in onActivityResult, which credits the points
                    // that WebActivity returns.
                    startActivityForResult(intent,900);
                }
            }
        };

        mOneTimeTaskListener = new OnOneTimeItemClickListener() {
            @Override
            public void onOneTimeItemClick(OneTimeTask item) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(item.getWeblink()));
                startActivity(intent);

                oneTimeUserRef = FirebaseDatabase.getInstance().getReference("/users/" + user.getUid() + "/OneTimeTask/" + item.getName());
                oneTimeUserRef.child("done").setValue(true);

                // walletref is set further down in onCreateView, which finishes before any click
                // can arrive, so it is non-null here.
                walletref.runTransaction(new AddPointsTransaction(item.getPoints()));

                // Removed locally at once so the row disappears before the per-user listener
                // reports done; that listener also drops done tasks.
                oneTimeTasks.remove(item);
                oneTimeAdapter.notifyDataSetChanged();
            }
        };

        oneTimeAdapter = new OneTimeTaskAdapter(oneTimeTasks,mOneTimeTaskListener);
        adapter = new BonusTaskAdapter(bonustasks,mListener);

        recyclerView.setAdapter(adapter);
        recyclerViewOneTime.setAdapter(oneTimeAdapter);

        // Both click handlers credit points through this reference, so it must be set before the
        // view is returned.
        walletref = FirebaseDatabase.getInstance().getReference("/users/"+user.getUid()+"/Wallet/points");
        listeners.add(bonusGlobalRef, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared and refilled on every change of /BonusTask, so the list mirrors the
                // global node in child order.
                bonustasks.clear();
                for(DataSnapshot data : dataSnapshot.getChildren()){
                    BonusTask task = data.getValue(BonusTask.class);
                    bonustasks.add(task);
                    // update() re-registers per-user listeners for every task currently in the
                    // list and clears the previous set first, so after the loop exactly one
                    // listener exists per task.
                    update();
                }
                adapter.notifyDataSetChanged();
                // Dismissed after the global bonus list loads, without waiting for the per-user
                // counts.
                progress.dismiss();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progress.dismiss();
            }
        });


        listeners.add(oneTimeGlobalRef, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Old per-user listeners are dropped before the list is cleared, so their
                // callbacks cannot re-add tasks from the previous snapshot.
                oneTimeListeners.removeAll();
                oneTimeTasks.clear();
                for(DataSnapshot data : dataSnapshot.getChildren()){
                    OneTimeTask task = data.getValue(OneTimeTask.class);
                    // Tasks are not added here; each one is added only by its per-user listener,
                    // once that listener reports it as not done.
                    updateOneTimeTasks(task);
                }
                oneTimeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listeners.removeAll();
        bonusListeners.removeAll();
        oneTimeListeners.removeAll();
    }

    private void update(){
        // Clears all earlier per-user bonus listeners, so each call leaves one listener per task
        // in bonustasks.
        bonusListeners.removeAll();
        for(final BonusTask task : bonustasks){
            bonusUserRef = FirebaseDatabase.getInstance().getReference("/users/"+user.getUid()+"/BonusTask/"+task.getName());
            bonusListeners.add(bonusUserRef, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                    Object count = dataSnapshot.child("count").getValue();
                    Object isDoneObj = dataSnapshot.child("isDone").getValue();

                    // A missing user node means the task was never started, so isDone becomes
                    // false and count becomes 0.
                    if(isDoneObj == null){
                        task.setIsDone(false);
                    } else {
                        task.setIsDone((boolean)isDoneObj);
                    }

                    if(count == null){
                        task.setCount(0);
                    } else {
                        // Firebase returns whole numbers as Long, so the value is cast to long.
                        task.setCount((long)count);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    private void updateOneTimeTasks(final OneTimeTask task){
        // This local user shadows the field but reads the same current user.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        oneTimeUserRef = FirebaseDatabase.getInstance().getReference("/users/"+user.getUid()+"/OneTimeTask/"+task.getName());
        oneTimeListeners.add(oneTimeUserRef, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Object done = dataSnapshot.child("done").getValue();
                if(done == null){
                    task.setDone(false);
                } else {
                    task.setDone((boolean)done);
                }
                // Removing and then re-adding keeps at most one entry per task and drops it once
                // done; a re-added task moves to the end of the list.
                oneTimeTasks.remove(task);
                if(!task.getDone()){
                    oneTimeTasks.add(task);
                }

                oneTimeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void updateBonusTask(BonusTask task){
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 900, from a bonus-task WebActivity, are credited; the points
        // come from the returned intent and default to 0 if the extra is absent.
        if(requestCode == 900){
            if(resultCode == Activity.RESULT_OK){
                long points = data.getLongExtra("points",0);
                walletref.runTransaction(new AddPointsTransaction(points));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnBonusItemClickListener {
        void onBonusItemClick(BonusTask item);
    }

    public interface OnOneTimeItemClickListener {
        void onOneTimeItemClick(OneTimeTask item);
    }
}

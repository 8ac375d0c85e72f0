/*
 * Shows one daily task and rewards the user when its impression or click targets are met. The task
 * definition is read from TodaysTask/<tid> and the user's progress from
 * users/<uid>/TodaysTask/<tid>, and both are merged into one shared Task object. Each press of the
 * show-ad button loads an interstitial, and its load and click callbacks update the counters and
 * write them back. For clickable tasks, the four links must first be visited in order through
 * WebActivity, and each RESULT_OK unlocks the next step. Points go to the wallet through
 * AddPointsTransaction at most once, guarded by the task's done flag.
 */
package com.velvidex.earningstar.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvidex.earningstar.Listeners.AddPointsTransaction;
import com.velvidex.earningstar.Listeners.DatabaseListeners;
import com.velvidex.earningstar.Models.Task;
import com.velvidex.earningstar.R;

public class TaskDetailActivity extends AppCompatActivity
{
    private FirebaseUser firebaseUser;
    private DatabaseReference globalref, userref, walletref;
    private Task task;
    private Button showAdButton;
    private ProgressBar progressBar;
    private InterstitialAd mInterstitialAd;
    /**
     * Every listener registered through this holder is detached together in onDestroy.
     */
    private final DatabaseListeners listeners = new DatabaseListeners();
    /**
     * Kept so the task listener can replay the last progress snapshot after it replaces the task
     * object.
     */
    private ValueEventListener userListener;
    /**
     * Latest progress snapshot, stored even when task is still null so it can be merged once the
     * task definition arrives.
     */
    private DataSnapshot userSnapshot;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interestial_adsUnitID));

        AdView adView = findViewById(R.id.adViewBanner);
        AdView adViewSquare = findViewById(R.id.adViewSquare);
        showAdButton = findViewById(R.id.show_ad_button);
        progressBar = findViewById(R.id.progressBar);

        final String tid = getIntent().getStringExtra("TaskName");
        // Defaults to true. False means impression-only mode: the link steps are hidden, the ad
        // button is usable at once, and the square ad replaces the banner.
        final boolean isClickable = getIntent().getBooleanExtra("isClickable", true);

        if (!isClickable)
        {
            findViewById(R.id.viewBox).setVisibility(View.GONE);
            findViewById(R.id.clickBox).setVisibility(View.GONE);
            findViewById(R.id.note).setVisibility(View.GONE);
            showAdButton.setEnabled(true);
            showAdButton.setBackground(getResources().getDrawable(R.drawable.buttonstyle_purple));
            adViewSquare.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
            adViewSquare.loadAd(new AdRequest.Builder().build());
        }
        else
        {
            adViewSquare.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        }

        // Fires once for each load started by the show-ad button, so every successful load counts
        // as one impression.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {
                progressBar.setVisibility(View.INVISIBLE);
                mInterstitialAd.show();
                // The local count is raised before the write so the completion callback below can
                // compare it with the limit.
                task.setImp(task.getImp()+1);
                userref.child("imp").setValue(task.getImp()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task)
                    {
                        // Only impression-only tasks finish on impressions; clickable tasks finish
                        // in onAdClicked. For example, with implimit 5, the write that takes imp
                        // from 4 to 5 completes the task here.
                        if (!isClickable)
                        {
                            if (TaskDetailActivity.this.task.getImp() >= TaskDetailActivity.this.task.getImplimit())
                            {
                                // Without this guard, every further ad after the limit would add
                                // the points again.
                                if (!TaskDetailActivity.this.task.isDone())
                                {
                                    userref.child("isDone").setValue(true);
                                    TaskDetailActivity.this.task.setDone(true);
                                    // A transaction adds the points against the current wallet
                                    // value, so concurrent updates to that value are not
                                    // overwritten.
                                    walletref.runTransaction(new AddPointsTransaction(TaskDetailActivity.this.task.getPoints()));
                                    headerUpdate();
                                }
                            }
                        }
                    }
                });
                ((TextView)findViewById(R.id.imptext)).setText(task.getImpOnlyText());
            }

            @Override
            public void onAdClicked()
            {
                // Clicks count only once the impression limit is reached. With implimit 3 and imp
                // 2, a click is ignored and nothing is written.
                if (isClickable && task.getImp() >= task.getImplimit())
                {
                    task.setClick(task.getClick()+1);
                    userref.child("click").setValue(task.getClick());
                    ((TextView)findViewById(R.id.clickText)).setText(task.getClickOnlyText());
                    // With clicklimit 2, the second counted click completes the task and pays out,
                    // provided it was not already done.
                    if (task.getClick()>=task.getClicklimit() && !task.isDone())
                    {
                        task.setDone(true);
                        walletref.runTransaction(new AddPointsTransaction(task.getPoints()));
                        userref.child("isDone").setValue(true);
                        headerUpdate();
                    }
                }
            }
        });

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        globalref = FirebaseDatabase.getInstance().getReference("TodaysTask/" + tid);
        userref = FirebaseDatabase.getInstance().getReference("users/" + firebaseUser.getUid() + "/TodaysTask/" + tid);

        // Each update replaces task with a fresh copy that has no user counters, so the last
        // progress snapshot is replayed to restore imp, click and done before binding.
        listeners.add(globalref, new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                task = dataSnapshot.getValue(Task.class);
                if (userSnapshot != null)
                {
                    userListener.onDataChange(userSnapshot);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {

            }
        });

        // Each delivery stores the snapshot and, once a task exists, copies the user's counters
        // onto it and redraws the screen.
        userListener = listeners.add(userref, new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
               userSnapshot = dataSnapshot;
               // The task definition has not arrived yet; the task listener replays this snapshot
               // when it does.
               if (task == null)
               {
                   return;
               }
               Object imp = dataSnapshot.child("imp").getValue();
               Object click = dataSnapshot.child("click").getValue();
               Object isDone = dataSnapshot.child("isDone").getValue();

               // Missing fields mean no progress yet, so they fall back to not done and zero
               // counts. Firebase returns booleans as Boolean and whole numbers as Long, which is
               // what the casts below rely on.
               if(isDone==null)
               {
                   task.setDone(false);
               }
               else
               {
                   task.setDone((boolean)isDone);
               }

                if(imp==null)
                {
                    task.setImp(0);
                }
                else
                {
                    task.setImp((long) imp);
                }

                if(click!=null)
                {
                    task.setClick((long)click);
                }
                else
                {
                    task.setClick(0);
                }

               bindData();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {
            }
        });

        // Only the ad callbacks use this reference, and they run after a button press, so it is
        // set by then.
        walletref  = FirebaseDatabase.getInstance().getReference("/users/" + firebaseUser.getUid() + "/Wallet/points");
        showAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Toast.makeText(TaskDetailActivity.this, "Showing Ad", Toast.LENGTH_SHORT).show();
                // The ad is shown from onAdLoaded, so the progress bar stays visible until the
                // load finishes.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                progressBar.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Detaching the listeners keeps database callbacks from touching views of a destroyed
        // activity.
        listeners.removeAll();
    }

    /**
     * Sets the status icon and text from task.isDone. It is called on every progress merge and
     * right after a payout.
     */
    private void headerUpdate()
    {
        if(task.isDone())
        {
            ((ImageView)findViewById(R.id.status_image)).setImageResource(R.drawable.ic_check_circle_white_24dp);
            ((TextView)findViewById(R.id.status_text)).setText("Task Completed $$");
        }
        else
        {
            ((ImageView)findViewById(R.id.status_image)).setImageResource(R.drawable.ic_timelapse_white_24dp);
            ((TextView)findViewById(R.id.status_text)).setText("Task Pending !!");
        }
    }

    /**
     * Links 2 to 4 start disabled and are unlocked one by one in onActivityResult. Request codes
     * 801 to 804 identify which link returned.
     */
    private void initiallizeTask()
    {
        findViewById(R.id.view2).setEnabled(false);
        findViewById(R.id.view3).setEnabled(false);
        findViewById(R.id.view4).setEnabled(false);

        findViewById(R.id.view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getApplicationContext(), WebActivity.class);
                i.putExtra("Url", task.getLink1());
                startActivityForResult(i, 801);
            }
        });

        findViewById(R.id.view2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getApplicationContext(), WebActivity.class);
                i.putExtra("Url", task.getLink2());
                startActivityForResult(i, 802);
            }
        });

        findViewById(R.id.view3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getApplicationContext(), WebActivity.class);
                i.putExtra("Url", task.getLink3());
                startActivityForResult(i, 803);
            }
        });

        findViewById(R.id.view4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getApplicationContext(), WebActivity.class);
                i.putExtra("Url", task.getLink4());
                startActivityForResult(i, 804);
            }
        });
    }

    /**
     * Refreshes the counters from the merged task. The click text and the link steps apply only to
     * clickable tasks.
     */
    private void bindData()
    {
        ((TextView)findViewById(R.id.imptext)).setText(task.getImpOnlyText());

        if(task.getIsClickable())
        {
            ((TextView)findViewById(R.id.clickText)).setText(task.getClickOnlyText());
            initiallizeTask();
        }

        headerUpdate();
    }

    /**
     * WebActivity returns RESULT_OK only after its timer has finished. Any other result leaves the
     * step unchanged, so that link must be visited again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // Marks link 1 as done in the primary colour, shows link 2 in the normal text colour
            // and enables it.
            case 801: if(resultCode==Activity.RESULT_OK)
            {
                ((ImageView)findViewById(R.id.view1_image)).setImageResource(R.drawable.ic_done_all_black_24dp);
                ((ImageView)findViewById(R.id.view1_image)).setColorFilter(getResources().getColor(R.color.colorPrimary));
                ((TextView)findViewById(R.id.view1_text)).setTextColor(getResources().getColor(R.color.colorPrimary));

                ((TextView)findViewById(R.id.view2_text)).setTextColor(getResources().getColor(R.color.darkTextColor));
                ((ImageView)findViewById(R.id.view2_image)).setColorFilter(getResources().getColor(R.color.darkTextColor));
                findViewById(R.id.view2).setEnabled(true);
            } break;

            case 802: if(resultCode==Activity.RESULT_OK)
            {
                ((ImageView)findViewById(R.id.view2_image)).setImageResource(R.drawable.ic_done_all_black_24dp);
                ((ImageView)findViewById(R.id.view2_image)).setColorFilter(getResources().getColor(R.color.colorPrimary));
                ((TextView)findViewById(R.id.view2_text)).setTextColor(getResources().getColor(R.color.colorPrimary));

                ((TextView)findViewById(R.id.view3_text)).setTextColor(getResources().getColor(R.color.darkTextColor));
                ((ImageView)findViewById(R.id.view3_image)).setColorFilter(getResources().getColor(R.color.darkTextColor));
                findViewById(R.id.view3).setEnabled(true);
            } break;

            case 803: if(resultCode==Activity.RESULT_OK)
            {
                ((ImageView)findViewById(R.id.view3_image)).setImageResource(R.drawable.ic_done_all_black_24dp);
                ((ImageView)findViewById(R.id.view3_image)).setColorFilter(getResources().getColor(R.color.colorPrimary));
                ((TextView)findViewById(R.id.view3_text)).setTextColor(getResources().getColor(R.color.colorPrimary));

                ((TextView)findViewById(R.id.view4_text)).setTextColor(getResources().getColor(R.color.darkTextColor));
                ((ImageView)findViewById(R.id.view4_image)).setColorFilter(getResources().getColor(R.color.darkTextColor));
                findViewById(R.id.view4).setEnabled(true);
            } break;

            // The last step unlocks the show-ad button, so clickable tasks can earn impressions
            // only after all four links are visited.
            case 804: if(resultCode==Activity.RESULT_OK)
            {
                ((ImageView)findViewById(R.id.view4_image)).setImageResource(R.drawable.ic_done_all_black_24dp);
                ((ImageView)findViewById(R.id.view4_image)).setColorFilter(getResources().getColor(R.color.colorPrimary));
                ((TextView)findViewById(R.id.view4_text)).setTextColor(getResources().getColor(R.color.colorPrimary));

                showAdButton.setEnabled(true);
                showAdButton.setBackground(getResources().getDrawable(R.drawable.buttonstyle_purple));
            } break;
        }
    }
}

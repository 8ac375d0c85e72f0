/*
 * Lists the signed-in user's withdrawal requests. A realtime listener on the user's
 * WithdrawHistory node collects the stored request keys. update then fetches each key once from
 * /WithdrawRequests and appends the details to the list the adapter shows. A round counter ties
 * each fetch to the snapshot that started it, so answers from an earlier snapshot are dropped
 * after the list is rebuilt.
 */
package com.velvidex.earningstar.Activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvidex.earningstar.Adapters.WithdrawHistoryAdapter;
import com.velvidex.earningstar.Listeners.DatabaseListeners;
import com.velvidex.earningstar.Models.WithdrawRequest;
import com.velvidex.earningstar.R;

import java.util.ArrayList;

public class WithdrawHistory extends AppCompatActivity {

    /**
     * withdrawIds holds the request keys from the latest history snapshot; withdrawRequests is the
     * same list instance the adapter reads, so it is filled in place and never reassigned.
     */
    private ArrayList<String> withdrawIds;
    private ArrayList<WithdrawRequest> withdrawRequests;
    private WithdrawHistoryAdapter adapter;
    private FirebaseUser user;
    private DatabaseReference withdrawHistoryRef;
    private final DatabaseListeners listeners = new DatabaseListeners();
    /**
     * Counts update calls; a fetch callback adds its row only while its captured round is still
     * the latest.
     */
    private int round;

    /**
     * The lists are created here, before onCreate, so the adapter built there receives the very
     * list that update later fills.
     */
    public WithdrawHistory() {
        withdrawIds = new ArrayList<>();
        withdrawRequests = new ArrayList<>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_history);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WithdrawHistoryAdapter(withdrawRequests);
        recyclerView.setAdapter(adapter);
        user = FirebaseAuth.getInstance().getCurrentUser();
        withdrawHistoryRef = FirebaseDatabase.getInstance().getReference("/users/" + user.getUid() + "/WithdrawHistory");
        listeners.add(withdrawHistoryRef, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The key list is rebuilt from scratch on each snapshot, and children with null
                // values are skipped.
                withdrawIds.clear();
                for (DataSnapshot data: dataSnapshot.getChildren()){
                    String withrawId = (String) data.getValue();
                    if (withrawId != null){
                        withdrawIds.add(withrawId);
                    }
                }
                update();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listeners.removeAll();
    }

    private void update(){
        // Bumping round first makes any fetches still pending from the previous call drop their
        // results; clearing and notifying at once empties the screen before the new rows arrive.
        final int thisRound = ++round;
        withdrawRequests.clear();
        adapter.notifyDataSetChanged();
        // There is one single-value read per key, and rows are appended in the order the answers
        // arrive, not the order of withdrawIds; a key whose request no longer exists adds nothing.
        for (String id: withdrawIds){
            FirebaseDatabase.getInstance().getReference("/WithdrawRequests/"+id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (thisRound == round && dataSnapshot.exists()){
                        WithdrawRequest w = new WithdrawRequest();
                        w.setPhoneNumber((String) dataSnapshot.child("phoneNumber").getValue());
                        w.setAmount((Long) dataSnapshot.child("amount").getValue());
                        w.setTimestamp((Long) dataSnapshot.child("createdAt").getValue());
                        w.setIsDone((Long) dataSnapshot.child("isDone").getValue());
                        withdrawRequests.add(w);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }

    }
}

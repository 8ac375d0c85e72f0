/*
 * Shows the home screen: the wallet balance in points and rupees, a withdraw button, and a
 * four-entry menu. Menu entries 0 to 2 switch tabs through the BottomNavigationView that the host
 * supplies via setNavigationView. Entry 3 opens a lucky-draw dialog whose link comes from
 * /Settings. Both database listeners are registered in onCreateView through one DatabaseListeners
 * group and removed in onDestroyView.
 */
package com.velvidex.earningstar.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvidex.earningstar.Activities.WithdrawActivity;
import com.velvidex.earningstar.Adapters.HomeItemAdapter;
import com.velvidex.earningstar.Listeners.DatabaseListeners;
import com.velvidex.earningstar.R;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    private ListView listView;
    private ArrayList<String> list = new ArrayList<>();
    private Button withdrawButton;
    private TextView walletBalancePoints;
    private TextView walletBalanceRs;
    private DatabaseReference walletRef;
    private long walletPoints;
    private long walletRs;
    private BottomNavigationView navigationView;
    /**
     * Static, so the link read from /Settings is shared by all instances and survives view
     * recreation; it stays null until the first settings snapshot arrives.
     */
    private static String LUCKY_DRAW_LINK;
    private ProgressDialog progress;
    private final DatabaseListeners listeners = new DatabaseListeners();

    public BottomNavigationView getNavigationView() {
        return navigationView;
    }

    /**
     * Must be called before any click on entries 0 to 2, because the click handler uses
     * navigationView directly.
     */
    public void setNavigationView(BottomNavigationView navigationView) {
        this.navigationView = navigationView;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        progress = new ProgressDialog(getContext());
        progress.setMessage("Updating Balance");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();

        withdrawButton = view.findViewById(R.id.withdraw);

        listView = view.findViewById(R.id.home_list);
        // Cleared first because the field outlives the view; without this, each onCreateView would
        // append the four titles again.
        list.clear();
        list.add("Today's Task");
        list.add("Bonus Tasks");
        list.add("Spin & Win");
        list.add("Lucky Draw");

        HomeItemAdapter adapter = new HomeItemAdapter(getContext(),list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order the titles were added: 0 tasks, 1 bonus, 2 spin, 3
                // lucky draw. Any other position does nothing.
                switch (position){
                    case 0:
                        navigationView.setSelectedItemId(R.id.navigation_tasks);
                        break;
                    case 1:
                        navigationView.setSelectedItemId(R.id.navigation_bonus);
                        break;
                    case 2:
                        navigationView.setSelectedItemId(R.id.navigation_spin);
                        break;
                    case 3:
                        showLuckyDialog();
                        break;
                }
            }
        });


        listeners.add(FirebaseDatabase.getInstance().getReference("/Settings"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing lucky_draw_link child yields null, which the dialog's GO handler
                // checks for.
                LUCKY_DRAW_LINK = (String)dataSnapshot.child("lucky_draw_link").getValue();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        walletBalancePoints = view.findViewById(R.id.wallet_balance_points);
        walletBalanceRs = view.findViewById(R.id.wallet_balance_rs);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // The whole Wallet node is watched so that one snapshot gives both points and rs.
        walletRef = FirebaseDatabase.getInstance().getReference("/users/"+user.getUid()+"/Wallet");
        listeners.add(walletRef, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Both children are cast straight to long because Firebase stores whole numbers as
                // Long; points and rs are shown as stored, and neither is computed from the other.
                walletPoints = (long)dataSnapshot.child("points").getValue();
                walletRs = (long)dataSnapshot.child("rs").getValue();

                walletBalancePoints.setText(String.valueOf(walletPoints));
                walletBalanceRs.setText(String.valueOf(walletRs));

                // The spinner stays up until the first wallet snapshot or a cancel; the user
                // cannot dismiss it.
                progress.dismiss();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progress.dismiss();
            }
        });

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WithdrawActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the settings and wallet listeners so their callbacks stop writing to views of a
        // destroyed layout.
        listeners.removeAll();
    }

    private void showLuckyDialog(){
        // Built with the activity as context. The GO button opens the lucky-draw link in an
        // external viewer, and Cancel only closes the dialog.
        new FancyGifDialog.Builder(getActivity())
                .setTitle("Lucky Draw")
                .setMessage("Wait's Over!! Click on go button.")
                .setGifResource(R.drawable.luckydrawbanner)
                .setPositiveBtnBackground("#ff0109")
                .setPositiveBtnText("GO!!")
                .isCancellable(true)
                .OnPositiveClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        // If the settings have not loaded yet, GO does nothing.
                        if (LUCKY_DRAW_LINK == null)
                            return;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(LUCKY_DRAW_LINK));
                        startActivity(intent);
                    }
                })
                .setNegativeBtnText("Cancel")
                .OnNegativeClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                    }
                })
                .build();
    }
}

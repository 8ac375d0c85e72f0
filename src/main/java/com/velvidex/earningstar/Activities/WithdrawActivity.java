/*
 * Shows the signed-in user's wallet, lets them turn points into rupees, and lets them request a
 * payout of their rupees to a phone number. Two realtime listeners fill the cached fields. One
 * reads the global rate, conversion chunk and three payout thresholds from /Wallet; the other
 * reads the user's points, rupees and payout count from their own Wallet node. The buttons act
 * only once both have delivered, then write new balances back to the user's node, which fires the
 * wallet listener again. A withdrawal also pushes a request under /WithdrawRequests and records
 * its key in the user's WithdrawHistory, which the history screen reads.
 */
package com.velvidex.earningstar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvidex.earningstar.Listeners.DatabaseListeners;
import com.velvidex.earningstar.Models.WithdrawRequest;
import com.velvidex.earningstar.R;

import java.util.regex.Pattern;

public class WithdrawActivity extends AppCompatActivity {

    private EditText phoneNumber;
    private TextView walletBalanceP;
    private TextView walletBalanceR;
    private Toolbar toolbar;

    /**
     * Global settings from /Wallet: convertRate points make one rupee, convertLimit points are
     * spent per convert click, and the three withdraw fields are the minimum rupee balance for the
     * first, second and third-or-later payout.
     */
    private long convertRate;
    private long convertLimit;
    private long firstWithdraw;
    private long secondWithdraw;
    private long thirdWithdraw;

    /**
     * Cached user balances; walletLoaded becomes true only after the user's wallet snapshot has
     * been read, and both button handlers check it first.
     */
    private long walletPoints;
    private long walletrs;
    private boolean walletLoaded;

    private DatabaseReference walletRef;
    private DatabaseReference userwalletRef;
    private DatabaseReference withdrawRequestsRef;
    private DatabaseReference userWithdrawHistory;

    /**
     * Payout count read from noOfWithdraws: 0 selects firstWithdraw, 1 selects secondWithdraw, and
     * anything higher selects thirdWithdraw.
     */
    private long nWithdraws;
    private final DatabaseListeners listeners = new DatabaseListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        phoneNumber = findViewById(R.id.phone_number);
        walletBalanceP = findViewById(R.id.wallet_balance_points);
        walletBalanceR = findViewById(R.id.wallet_balance_rs);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Every user path is built from the current user's uid, so a user must be signed in when
        // this screen is created.
        userWithdrawHistory = FirebaseDatabase.getInstance().getReference("/users/" + user.getUid() + "/WithdrawHistory/");
        withdrawRequestsRef = FirebaseDatabase.getInstance().getReference("/WithdrawRequests/");
        walletRef = FirebaseDatabase.getInstance().getReference("/Wallet/");

        // Registered through the shared holder so that onDestroy can hand both listeners to a
        // single removeAll call.
        listeners.add(walletRef, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                DataSnapshot withdraws = dataSnapshot.child("withdrawalLimits");
                convertRate = (long) dataSnapshot.child("convertRate").getValue();
                convertLimit = (long) dataSnapshot.child("convertLimit").getValue();
                firstWithdraw = (long) withdraws.child("first").getValue();
                secondWithdraw = (long) withdraws.child("second").getValue();
                thirdWithdraw = (long) withdraws.child("third").getValue();

                ((TextView) findViewById(R.id.convert_rate)).setText(convertRate + " points = Rs 1");
                ((TextView) findViewById(R.id.convert_limit)).setText(convertLimit + " points can be \nconverted in one time.");
                ((TextView) findViewById(R.id.firstWithdrawText)).setText("First: Rs " + firstWithdraw);
                ((TextView) findViewById(R.id.secondWithdrawText)).setText("Second: Rs " + secondWithdraw);
                ((TextView) findViewById(R.id.thirdWithdrawText)).setText("Third: Rs " + thirdWithdraw);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        userwalletRef = FirebaseDatabase.getInstance().getReference("/users/" + user.getUid() + "/Wallet/");
        listeners.add(userwalletRef, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Runs on every change to the user's wallet, including the writes made by the
                // buttons below, so the balances and labels are refreshed from the stored values
                // rather than set by the handlers.
                walletPoints =  (long) dataSnapshot.child("points").getValue();
                walletrs =  (long) dataSnapshot.child("rs").getValue();
                walletBalanceP.setText(String.valueOf(walletPoints));
                walletBalanceR.setText(String.valueOf(walletrs));
                nWithdraws =  (long) dataSnapshot.child("noOfWithdraws").getValue();
                walletLoaded = true;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        findViewById(R.id.convert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until the settings and the wallet are loaded; a zero
                // convertRate would also make the long division below throw.
                if(convertRate == 0 || !walletLoaded)
                    return;
                // Spends exactly convertLimit points per click and adds convertLimit/convertRate
                // rupees using integer division; e.g. with rate 100 and limit 1000, a balance of
                // 1500 points becomes 500 points plus Rs 10, while a limit of 1050 would still add
                // only Rs 10.
                if(walletPoints >= convertLimit){
                    userwalletRef.child("points").setValue(walletPoints - convertLimit);
                    userwalletRef.child("rs").setValue(walletrs + convertLimit/convertRate);
                }
                else
                    Toast.makeText(WithdrawActivity.this,"Points are not sufficient.",Toast.LENGTH_SHORT).show();

            }
        });

        findViewById(R.id.withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same readiness guard as convert, so a click before both snapshots
                // arrive does nothing.
                if(convertRate == 0 || !walletLoaded)
                    return;
                if(isValidPhone(phoneNumber.getText().toString())){


                    // Stays 0 unless a threshold branch below accepts the payout, and 0 leads to
                    // the insufficient-balance toast.
                    long withdrawAmount=0;

                    // The whole rupee balance is paid out when it is positive and at least the
                    // threshold for this payout number; e.g. nWithdraws 1, secondWithdraw 50 and
                    // walletrs 60 withdraw Rs 60, set rs to 0 and set noOfWithdraws to 2.
                    if (nWithdraws == 0){
                        if (walletrs > 0 && walletrs >= firstWithdraw){
                            withdrawAmount = walletrs;
                            userwalletRef.child("rs").setValue(0);
                            userwalletRef.child("noOfWithdraws").setValue(nWithdraws+1);
                        }
                    }
                    else if(nWithdraws == 1){
                        if (walletrs > 0 && walletrs >= secondWithdraw){
                            withdrawAmount = walletrs;
                            userwalletRef.child("rs").setValue(0);
                            userwalletRef.child("noOfWithdraws").setValue(nWithdraws+1);
                        }
                    }
                    else if (nWithdraws >= 2){
                        if (walletrs > 0 && walletrs >= thirdWithdraw){
                            withdrawAmount = walletrs;
                            userwalletRef.child("rs").setValue(0);
                            userwalletRef.child("noOfWithdraws").setValue(nWithdraws+1);
                        }
                    }

                    if(withdrawAmount != 0){
                        WithdrawRequest request = new WithdrawRequest();
                        request.setAmount(withdrawAmount);
                        request.setPhoneNumber(phoneNumber.getText().toString());

                        // push() creates a new unique key locally, so the request key is known
                        // before the write and can be stored in the history.
                        DatabaseReference requestRef = withdrawRequestsRef.push();
                        DatabaseReference history = userWithdrawHistory.push();

                        requestRef.setValue(request);
                        // The history holds only the request key; WithdrawHistory looks each key
                        // up under /WithdrawRequests to show the details.
                        history.setValue(requestRef.getKey());

                        Toast.makeText(WithdrawActivity.this, "Your Withdrawal Request successfully sent.", Toast.LENGTH_SHORT).show();
                        phoneNumber.setText("");
                    }
                    else
                        Toast.makeText(WithdrawActivity.this, "Balance is not sufficient", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(getApplicationContext(), "Phone number is not valid", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.withdrawHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WithdrawActivity.this, WithdrawHistory.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listeners.removeAll();
    }

    private boolean isValidPhone(String phone){
        // Accepts exactly ten characters that are all 0 to 9; e.g. "9876543210" passes, while
        // "98765 4321" or an 11-digit number fails.
        return Pattern.matches("[0-9]+", phone) && phone.length() == 10;
    }
}

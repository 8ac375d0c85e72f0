/*
 * Shows a twelve-slot prize wheel of point values "01" to "12", two banner ads and a
 * rainbow-shaded title, and credits the winning value to the signed-in user's wallet. A
 * spin-button click starts rotation. onRotation disables the button, restarts the spin sound and
 * preloads an interstitial. onStopRotation re-enables the button and, unless the fragment was
 * paused during the spin, calls showWinningDialog, which plays a coin sound, runs a transaction on
 * the wallet points node and offers the interstitial from either dialog button. The paused flag
 * ties onPause to onStopRotation, so a spin cut short by leaving the screen awards nothing.
 */
package com.velvidex.earningstar.Fragments;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.adefruandta.spinningwheel.SpinningWheelView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.velvidex.earningstar.Listeners.AddPointsTransaction;
import com.velvidex.earningstar.R;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import java.util.Arrays;
import java.util.Random;

public class SpinFragment extends Fragment {
    private DatabaseReference walletref;
    private TextView titleTextView;
    private SpinningWheelView wheelView;
    private InterstitialAd mInterstitialAd;
    private AdView adview1, adview2;
    /**
     * Set to 1 by onPause and back to 0 at each rotation start; onStopRotation awards a prize only
     * while it is not 1.
     */
    private int paused = 0;
    MediaPlayer spinSound;
    MediaPlayer coinSound;
    SpannableString spannableString;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_spin, container, false);
        FirebaseUser user= FirebaseAuth.getInstance().getCurrentUser();
        // Requires a signed-in user, since getUid is called on the result without a check; every
        // prize goes through a transaction on this users/<uid>/Wallet/points reference.
        walletref= FirebaseDatabase.getInstance().getReference("/users/"+user.getUid()+"/Wallet/points");
        adview1= view.findViewById(R.id.adView1);
        adview2= view.findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adview1.loadAd(adRequest);
        adview2.loadAd(adRequest2);
        mInterstitialAd = new InterstitialAd(getContext());
        // The interstitial is only configured here; a fresh request is issued at the start of
        // every spin, so it has the spin's duration to load before the dialog buttons try to show
        // it.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interestial_adsUnitID));

        titleTextView = view.findViewById(R.id.title);
        // get wheel view
        wheelView = view.findViewById(R.id.wheel);
        wheelView.setEnabled(false);
        // set your items
        String [] items={"01","02","03","04","05","06","07","08","09","10","11","12"};
        // The slot order differs each time the view is created, but the wheel always holds the
        // same twelve values.
        items=shuffleArray(items);
        wheelView.setItems(Arrays.asList(items));
        Button spinButton = view.findViewById(R.id.spin_button);
        spinSound= MediaPlayer.create(getContext(), R.raw.spinsoundeffect);
        coinSound=MediaPlayer.create(getContext(), R.raw.coin);
        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This call starts the listener sequence below, and the button stays disabled
                // until that rotation stops.
                wheelView.rotate(30, 6000, 50);
            }
        });
        wheelView.setOnRotationListener(new SpinningWheelView.OnRotationListener<String>() {
            @Override
            public void onRotation() {
                spinButton.setEnabled(false);
                // A MediaPlayer left stopped by the previous spin or by onPause cannot start again
                // without being prepared, so the old one is released and a fresh, ready player is
                // created for each spin.
                spinSound.release();
                spinSound=MediaPlayer.create(getContext(), R.raw.spinsoundeffect);
                spinSound.start();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                paused=0;
            }
            @Override
            public void onStopRotation(String item) {
                spinButton.setEnabled(true);
                spinSound.stop();
                // Skips the award when onPause ran during this spin, because the wheel was then
                // stopped by wheelView.onStop rather than finishing its rotation.
                if(paused!=1)
                {
                    // The prize is read from the wheel's selected item, not from the listener's
                    // item argument.
                    showWinningDialog(wheelView.getSelectedItem());
                }
            }
        });

        // initialize animate text
        String text = titleTextView.getText().toString();
        spannableString = new SpannableString(text);
        // One span covers the full text length, so the whole title shares a single gradient.
        spannableString.setSpan(
                new RainbowSpan(getContext()),
                0,
                text.length(),
                0
        );
        titleTextView.setText(spannableString);
        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        spinSound.stop();
        paused=1;
        // paused is set before the wheel is stopped, so any onStopRotation that follows sees 1 and
        // awards nothing.
        wheelView.onStop();
    }
    /**
     * Builds the non-cancellable result dialog and then credits the wallet straight away, so the
     * points are added whichever button is pressed; both buttons only try to show the preloaded
     * interstitial and log a message when it has not loaded yet.
     */
    private void showWinningDialog(Object item) {
        new FancyGifDialog.Builder(getActivity())
                .setTitle("Congrats!!, You have won "+item+" points.")
                .setMessage("These points will be added to your wallet.")
                .setGifResource(R.drawable.trophy)   //Pass your Gif here
                .setPositiveBtnBackground("#ff0109")
                .setPositiveBtnText("Spin More")
                .isCancellable(false)
                .OnPositiveClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                })
                .setNegativeBtnText("Cancel")
                .OnNegativeClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                })
                .build();
        coinSound.start();
        // The slot label is parsed as a decimal integer, so "05" becomes 5 points; every label is
        // a two-digit number, so the parse always succeeds for wheel items.
        walletref.runTransaction(new AddPointsTransaction(Integer.parseInt((String)item)));
    }
    /**
     * Paints its text with a repeating gradient of the colors in R.array.rainbow.
     */
    private static class RainbowSpan extends CharacterStyle implements UpdateAppearance {
        private final int[] colors;

        public RainbowSpan(Context context) {
            colors = context.getResources().getIntArray(R.array.rainbow);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setStyle(Paint.Style.FILL);

            // The gradient spans one text size per color, e.g. text size 40 with 7 colors gives a
            // 280-pixel band, and MIRROR reflects it back and forth beyond that length, so text of
            // any length is colored.
            Shader shader = new LinearGradient(
                    0, 0,
                    0, paint.getTextSize() * colors.length,
                    colors,
                    null,
                    Shader.TileMode.MIRROR);

            Matrix matrix = new Matrix();
            // Rotating the local matrix by 90 degrees turns the vertical gradient axis horizontal,
            // so the colors change along the line of text rather than down it.
            matrix.setRotate(90);
            shader.setLocalMatrix(matrix);

            paint.setShader(shader);
        }
    }

    /**
     * Rotates the array left by a random offset g from 0 to 10 and keeps the cyclic order, so
     * element i takes ar[(i+g) % length]. With g = 3 the result is 04, 05, ..., 12, 01, 02, 03; g
     * = 0 returns the original order.
     */
    private String[] shuffleArray(String[] ar)
    {
        String a[]=new String[ar.length];
        Random rnd = new Random();
        int g=rnd.nextInt(11);
        for (int i = 0; i < ar.length; i++)
        {
           a[i]=ar[(i+g)%ar.length];
        }
        return a;
    }
}

/*
 * Shows a page in a WebView for a timed interval and then reports completion to the caller. The
 * countdown starts when the first page finishes loading, and an interstitial is loaded at the same
 * moment and shown when the timer ends. Only after that does tapping the countdown text or
 * pressing back return RESULT_OK with the points extra; before then both show a toast. The
 * isRunning and isDone flags keep later page loads from restarting the timer.
 */
package com.velvidex.earningstar.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velvidex.earningstar.R;

public class WebActivity extends AppCompatActivity
{
    private TextView countdown;
    private ProgressBar progressBar;
    private long points;
    private InterstitialAd mInterstitialAd;
    private boolean isDone = false, isRunning = false;
    private Activity activity;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interestial_adsUnitID));

        AdRequest adRequest = new AdRequest.Builder().build();
        ((AdView)findViewById(R.id.adViewBanner)).loadAd(adRequest);

        activity = this;
        countdown = findViewById(R.id.countdown);
        progressBar = findViewById(R.id.progress_bar);
        String url = getIntent().getStringExtra("Url");
        // Duration in seconds, 15 by default. It becomes 15000 ms with a 1000 ms tick, so the
        // label counts down in whole seconds.
        long time = getIntent().getLongExtra("time", 15);
        points = getIntent().getLongExtra("points", 0);

        countDownTimer = new CountDownTimer(time*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished)
            {
                countdown.setText("Time Remaining: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish()
            {
                // The interstitial was requested when the timer started, giving it the whole
                // countdown to load.
                mInterstitialAd.show();
                countdown.setText("Done!");
                isDone = true;
            }
        };

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The scheme is prepended here, so the Url extra is expected without one.
        webView.loadUrl("https://"+url);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Follow-up links load inside this WebView, and each one triggers onPageFinished
                // again.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                progressBar.animate();
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                progressBar.setVisibility(View.GONE);
                findViewById(R.id.progress_bar_container).setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // Only the first finished page starts the timer and the ad load; later pages and
                // redirects are ignored.
                if(!isDone && !isRunning)
                {
                    countDownTimer.start();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    isRunning = true;
                }
            }
        });

        countdown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(isDone)
                {
                    Intent intent = new Intent();
                    intent.putExtra("points", points);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                else
                {
                    Toast.makeText(WebActivity.this, "Please wait till timer finishes...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling keeps onFinish from showing the ad or touching views after the activity is
        // gone.
        countDownTimer.cancel();
    }

    @Override
    public void onBackPressed()
    {
        // Back is blocked until the timer finishes, so the caller never gets a result for an
        // unfinished visit.
        if(isDone)
        {
            Intent intent = new Intent();
            intent.putExtra("points", points);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        else
        {
            Toast.makeText(this, "Please wait till timer finishes...", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Shows a static About screen whose header title comes from resources, with a single Done button
 * on the right. Both Done and the back key send the user to LoginActivity rather than simply
 * finishing this screen, so leaving About always returns to login.
 */
package com.qualevel.medical.android.Trivergent.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qualevel.medical.android.Trivergent.R;
import com.qualevel.medical.android.Trivergent.util.UtilityFont;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class AboutActivity extends Activity implements View.OnClickListener {

    protected TextView headerTitle;
    protected TextView subHeaderTitle;

    private Button btnHeaderLH = null;
    private Button btnHeaderRH = null;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // FLAG_SECURE blocks screenshots and display on non-secure screens; the API-level check
        // keeps older devices from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        // Starts Crashlytics crash reporting for this activity.
        Fabric.with(this, new Crashlytics());
        this.setContentView(R.layout.about);

        headerTitle = (TextView) findViewById(R.id.tvHeaderTitle);
        subHeaderTitle = (TextView) findViewById(R.id.tvSubHeaderTitle);
        headerTitle.setText(R.string.hdr_About);
        headerTitle.setTypeface(UtilityFont.getArialBold(this));

        btnHeaderLH = (Button) findViewById(R.id.btnHeaderLH);
        // The left header button gets a blank background and no listener, so only the right button
        // responds to taps.
        btnHeaderLH.setBackgroundResource(R.drawable.blank);
        btnHeaderLH.setOnClickListener(null);

        btnHeaderRH = (Button) findViewById(R.id.btnHeaderRH);
        btnHeaderRH.setText(getResources().getString(R.string.done));
        btnHeaderRH.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the right header button is registered with this listener, so this check is the one
        // path from a click to LoginActivity.
        if (v.getId() == R.id.btnHeaderRH) {
            goBackToLogin();
        }
    }

    private void goBackToLogin() {

        Intent goToLogin = new Intent(getApplicationContext(), LoginActivity.class);
        // CLEAR_TOP finishes any activities above an existing LoginActivity instead of stacking a
        // new copy; NO_ANIMATION skips the transition.
        goToLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        goToLogin.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(goToLogin);
    }

    @Override
    public void onBackPressed() {
        // Back goes to LoginActivity as Done does, instead of returning to whatever screen opened
        // About.
        goBackToLogin();
    }
}

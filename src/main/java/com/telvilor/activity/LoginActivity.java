/*
 * Reads the user id and PIN, checks connectivity, and posts the login form through the shared
 * DashboardRequest with save on. The answer comes back to onStatusReceived, which either moves on
 * and closes this screen or shows the text in remarkText.
 */
package com.telvilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvilor.R;

import app.recharge.config.AppConstants;
import app.recharge.config.ConnectivityHelper;
import app.recharge.listener.ResultCallback2;
import app.recharge.request.DashboardRequest;
import app.recharge.session.AppInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in with the user id and PIN through the dashboard request, which keeps them in the session.
 * SUCCESS opens the start, LOGINOTP the OTP screen; any other status shows the server's remark.
 */
public class LoginActivity extends Activity implements View.OnClickListener, ResultCallback2 {

    public EditText userIdEdit, pinEdit;
    public TextView remarkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userIdEdit = findViewById(R.id.login_user_id);
        pinEdit = findViewById(R.id.login_pin);
        remarkText = findViewById(R.id.login_remark);
        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a network nothing is sent, and the network_conn string is shown instead.
        if (!ConnectivityHelper.networkChecker.isConnected(this)) {
            remarkText.setText(R.string.network_conn);
            return;
        }
        AppInitializer session = new AppInitializer(this);
        // Only the user id is trimmed; the PIN goes exactly as typed.
        String userId = userIdEdit.getText().toString().trim(), pin = pinEdit.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.KEY_USER_ID, userId);
        params.put(AppConstants.KEY_USER_KEY, pin);
        params.put(AppConstants.KEY_DEVICE, session.getDeviceInfo());
        params.put(AppConstants.KEY_VERSION, session.getAppVersion());
        params.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_VALUE);
        // save is true, so a SUCCESS also stores the typed id and PIN; the activity itself is the
        // listener.
        DashboardRequest.getInstance(this).send(this, userId, pin, true, AppConstants.URL_DASHBOARD, params);
    }

    @Override
    public void onStatusReceived(String status, String id) {
        // On LOGINOTP, DashboardRequest stores neither Info nor the login, so the OTP screen
        // starts with the session as it was.
        if (status.equals("SUCCESS") || status.equals("LOGINOTP")) {
            startActivity(new Intent(this, status.equals("SUCCESS") ? MainActivity.class : OTPActivity.class));
            // Finishing here keeps Back on the next screen from returning to the login form.
            finish();
        } else
            remarkText.setText(id);
    }
}

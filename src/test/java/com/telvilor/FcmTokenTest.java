/*
 * Checks the token refresh path after a real login against AppServer. Starting
 * MyFirebaseInstanceIDService must save the current FirebaseInstanceId token as regId in the
 * ah_firebase preferences, broadcast it once on registrationComplete, and send it to the server
 * for RT1001.
 */
package com.telvilor;

import static com.telvilor.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.telvilor.service.MyFirebaseInstanceIDService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FcmTokenTest {

    @Test
    public void aTokenRefreshIsStoredRegisteredAndBroadcast() throws Exception {
        freshApp();
        AppServer server = server();
        login("RT1001", "1234");
        Context app = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        // The receiver is registered before the service starts, so its one broadcast is caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
        assertEquals(List.of(token), received);
        // Sending the token to the server is a network call, so it is awaited. The preference and
        // the broadcast are checked straight away.
        await(() -> token.equals(server.fcmToken("RT1001")));
    }
}

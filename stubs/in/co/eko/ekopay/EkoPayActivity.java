// Stand-in for the AEPS payment SDK's screen: no payment can be made here, so it answers unpaid
// (RESULT_CANCELED with a "result" extra) as soon as it opens.
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EkoPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("result", "{\"status\":\"cancelled\"}"));
        finish();
    }
}

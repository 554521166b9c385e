// Stand-in for the crash reporting library: messages and errors go to the log.
package d.d.a;

import android.util.Log;

public class a_2 {

    public static void a(String message) {
        Log.e("crash", message);
    }

    public static void a(Throwable error) {
        Log.e("crash", error.toString(), error);
    }
}

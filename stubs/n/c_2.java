// Stand-in for the alert dialog library: a plain AlertDialog with a title, a text and an OK button.
package n;

import android.app.AlertDialog;
import android.content.Context;

public class c_2 {

    public AlertDialog.Builder builder;

    /**
     * The type picks the library's icon style; the plain dialog has none.
     */
    public c_2(Context context, int type) {
        builder = new AlertDialog.Builder(context).setPositiveButton(android.R.string.ok, null);
    }

    public c_2 d(String title) {
        builder.setTitle(title);
        return this;
    }

    public c_2 c(String text) {
        builder.setMessage(text);
        return this;
    }

    public void show() {
        builder.show();
    }
}

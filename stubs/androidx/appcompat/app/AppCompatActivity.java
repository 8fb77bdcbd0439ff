/*
 * Stand-in for AndroidX AppCompat's AppCompatActivity, which no registry here serves. It holds only
 * the members this app calls, on top of the framework's Activity.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /** Makes the toolbar the activity's action bar, which then shows the options menu. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}

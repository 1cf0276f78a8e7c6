// Stand-in for androidx.appcompat's AppCompatActivity (not served by the registries reached here):
// the framework Activity, with the support action bar calls mapped to the framework's own.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}

/*
 * Hosts the full-screen main screen. onCreate inflates the layout and toolbar, then stores the
 * asset manager, the activity itself and the vibrator in static fields that other classes reach
 * through static getters. It also asks the Base application to bind its prime data. The options
 * menu shows the last loaded prime and routes refresh items to ViewChart's static refresh methods
 * or opens external pages. Those static getters return null until onCreate has run.
 */
package com.alvoria.touch.integers;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.ui.AppBarConfiguration;

import com.alvoria.touch.integers.databinding.ActivityMainBinding;

import java.io.IOException;
import java.io.InputStream;

public class ActivityMieux extends AppCompatActivity {

    static private AssetManager     m_assetManager;
    private AppBarConfiguration     appBarConfiguration;
    private ActivityMainBinding     binding;
    /**
     * Static, so getActivity() and the static helpers work without a reference, but only after
     * onCreate has assigned them; a later onCreate overwrites them.
     */
    static  private ActivityMieux   m_activity;

    static Vibrator m_vibrator;

    static ActivityMieux getActivity() {
        return m_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        binding.toolbar.setLogo(R.mipmap.ic_launcher);

        // Both statics are set ahead of base.readFiles(), so loadArrayOfBytesFromAssets and
        // getActivity already work if they are used during that call.
        m_assetManager = getAssets();

        m_activity = this;

        // The cast throws ClassCastException unless the application object is a Base.
        Base base = (Base)getApplication();
        base.readFiles();

        createVibrator();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Called each time the menu is about to show, so the title follows the current last prime;
        // with a last prime of 7919 it reads "7919" plus the upper_available string.
        Base base = (Base)getApplication();
        MenuItem upperLimit = menu.findItem(R.id.show_last_prime);
        upperLimit.setTitle(Integer.toString(base.getCurrentLastPrime()) + " " + getString(R.string.upper_available));
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh items do not return, so after refreshing they still reach
        // super.onOptionsItemSelected; only the two link items return true.
        int id = item.getItemId();

        if (id == R.id.refresh_all) {
            ViewChart.refreshChart(0);
            ViewChart.refreshChart(1);
            ViewChart.refreshPrimeBackground();
        }

        if (id == R.id.refresh_upper_chart) {
            ViewChart.refreshChart(0);
        }
        if (id == R.id.refresh_lower_chart) {
            ViewChart.refreshChart(1);
        }

        if (id == R.id.action_alvoria) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
            startActivity(intent);
            return true;
        }

        if (id == R.id.action_privacy_policy) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher.example/PrivacyPolicy/TIZ_APP_PP.html"));
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void createVibrator()
    {
        m_vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static Vibrator getVibrator()
    {
        return m_vibrator;
    }

    public static boolean isThereVibrator()
    {
        // Dereferences m_vibrator, so it needs createVibrator to have run in onCreate.
        if (m_vibrator.hasVibrator()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the whole asset with one read call into a buffer sized by available(). On IOException
     * it returns an empty array, so callers see a missing file and an empty one alike as length 0.
     */
    static byte[] loadArrayOfBytesFromAssets(String filename) {
        byte[] buffer = new byte[0];

        try {
            // Open the file in assets.
            InputStream is = m_assetManager.open(filename);

            // Get the size of the file.
            int size = is.available();

            // Read the entire asset into the byte array.
            buffer = new byte[size];
            is.read(buffer);

            // Close the stream.
            is.close();

        } catch (IOException e) {
            buffer = new byte[0];
            e.printStackTrace();
        }
        return buffer;
    }

}

/*
 * Runs the same Robolectric checks against both app-list adapters, picked by name for each
 * parameter. Setup builds two app entries, of which only the first has an icon file path. It
 * attaches the chosen adapter to a RecyclerView in a running activity and drains the main looper
 * so the rows are bound before any test reads them. One test checks the row names and icons, and
 * the other checks the intent a row tap starts.
 */
package com.lanlalor.bigbanclock.adpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanlalor.bigbanclock.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameter;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdptTest {
    @Parameters(name = "{0}")
    public static List<String> adapters() {
        // These strings must match the equals check in setUp, where any value other than "AppAdpt"
        // builds MoreAppAdpt.
        return Arrays.asList("AppAdpt", "MoreAppAdpt");
    }

    @Parameter
    public String adapter;
    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File icon = new File(activity.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // The source image is 40 by 20, so the later assertion of 100 by 100 shows the
            // displayed bitmap is not the file at its own size.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<HashMap<String, String>> apps = new ArrayList<>();
        for (String name : new String[] {"clock", "torch"}) {
            HashMap<String, String> app = new HashMap<>();
            app.put("app_name", name);
            app.put("app_packages", "com.example." + name);
            apps.add(app);
        }
        // Only "clock" gets an app_img entry, so "torch" is the row expected to keep the
        // placeholder icon.
        apps.get(0).put("app_img", icon.getPath());
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter.equals("AppAdpt") ? new AppAdpt(activity, apps) : new MoreAppAdpt(activity, apps));
        activity.setContentView(list);
        // Without draining the looper, layout would not have run and the list would have no
        // children yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Resets the Glide singleton so loads and caches from one run do not leak into the next.
        Glide.tearDown();
    }

    @Test
    public void showsEachAppWithItsNameAndIcon() throws Exception {
        assertEquals(2, list.getChildCount());
        assertEquals("clock", ((TextView) list.getChildAt(0).findViewById(R.id.appname)).getText().toString());
        assertEquals("torch", ((TextView) list.getChildAt(1).findViewById(R.id.appname)).getText().toString());
        Drawable.ConstantState placeholder = activity.getDrawable(R.mipmap.ic_launcher_round).getConstantState();
        ImageView icon = list.getChildAt(0).findViewById(R.id.appimg);
        // The image loads asynchronously, so this polls up to 100 times at 50 ms (about five
        // seconds) until the drawable's constant state differs from the launcher placeholder's.
        for (int i = 0; i < 100 && icon.getDrawable().getConstantState() == placeholder; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap loaded = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(100, loaded.getWidth());
        assertEquals(100, loaded.getHeight());
        ImageView none = list.getChildAt(1).findViewById(R.id.appimg);
        assertSame(placeholder, none.getDrawable().getConstantState());
    }

    @Test
    public void tapOpensTheStorePageOfThatApp() {
        list.getChildAt(0).findViewById(R.id.App).performClick();
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // Masks out every other flag so the check looks only at the new-task bit.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.clock", view.getDataString());

        // With this enabled, starting an intent that resolves to no activity throws; the second
        // tap asserts nothing and passes only if no exception escapes the click.
        shadowOf(activity.getApplication()).checkActivities(true);
        list.getChildAt(1).findViewById(R.id.App).performClick();
    }
}

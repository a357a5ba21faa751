/*
 * Robolectric tests of the launch path. The splash screen records the screen size and ANDROID_ID,
 * then after 300 ms opens StartActivity with isStart set and finishes. The start screen lists the
 * brands, each backed by asset folders, opens the tapped brand, and on back opens the exit screen.
 */
package com.zenrafen.remotecontrol36;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.preference.PowerPreference;
import com.zenrafen.remotecontrol36.activity.RemoteSelectionActivity;
import com.zenrafen.remotecontrol36.activity.SplashActivity;
import com.zenrafen.remotecontrol36.activity.StartActivity;
import com.zenrafen.remotecontrol36.ads.MoreAppActivity;
import com.zenrafen.remotecontrol36.remote.RemoteSizeHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashStoresTheDeviceAndOpensStartAfter300ms() {
        // Sets a known ANDROID_ID in Robolectric's secure settings, so the stored value can be
        // compared.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        DisplayMetrics metrics = splash.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, Constant.screenWidth);
        assertEquals(metrics.heightPixels, Constant.screenHeight);
        // The "NA" default tells a missing value apart from a stored one.
        assertEquals("device-42", PowerPreference.getDefaultFile().getString(Constant.PREF_UNIQUE_ID, "NA"));

        // The start is posted with a delay, so nothing has started until idleFor advances the
        // looper's clock by 300 ms.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isStart", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void brandListOpensTheTappedBrandAndBackOpensTheExitScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ListView brands = start.findViewById(R.id.brandList);
        // Two brands; position 1 is Samsung, as the click below shows.
        assertEquals(2, brands.getCount());
        for (int i = 0; i < brands.getCount(); i++)
            assertTrue(RemoteSizeHelper.listAssetFolders((String) brands.getItemAtPosition(i), start).length > 0);

        shadowOf(brands).performItemClick(1);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(RemoteSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Samsung", next.getStringExtra("brandname"));

        // Called directly, so the overridden back handling runs without a key event.
        start.onBackPressed();
        assertEquals(MoreAppActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}

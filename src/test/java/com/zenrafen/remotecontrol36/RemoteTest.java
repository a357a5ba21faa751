/*
 * Robolectric tests of brand selection, the remote screen and the not-working screen; they tap
 * views and read which activities were started or finished. FakeIr registers itself as the
 * consumer IR binder service, so ConsumerIrManager calls reach it. It records each transmit's
 * frequency and pattern, and its emitter flag sets whether the device claims an emitter. Remotes
 * come from the LG assets (TV and TV_Classic). tap converts a point in the 430 x 1300 remote space
 * to pixels with the same scaling RemoteInteractiveView uses.
 */
package com.zenrafen.remotecontrol36;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.IConsumerIrService;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zenrafen.remotecontrol36.activity.MasterRemoteActivity;
import com.zenrafen.remotecontrol36.activity.NotWorkingActivity;
import com.zenrafen.remotecontrol36.activity.RemoteSelectionActivity;
import com.zenrafen.remotecontrol36.activity.ViewPagerAdapter;
import com.zenrafen.remotecontrol36.remote.RemoteInteractiveView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {

    /** The Android host has no infrared emitter: this one records what is sent. */
    static class FakeIr extends IConsumerIrService.Default {
        final boolean emitter;
        final List<Integer> frequencies = new ArrayList<>();
        final List<int[]> patterns = new ArrayList<>();

        FakeIr(boolean emitter) {
            this.emitter = emitter;
            // Registered when constructed, so a test creates it before opening the screen that
            // looks up the service.
            ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, this);
        }

        @Override
        public boolean hasIrEmitter() {
            return emitter;
        }

        @Override
        public void transmit(String packageName, int frequency, int[] pattern) {
            frequencies.add(frequency);
            patterns.add(pattern);
        }
    }

    /**
     * setup() runs create, start, resume and makes the activity visible, so views are laid out and
     * sized before any tap.
     */
    private static <T extends Activity> T open(Class<T> type, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the remote at a point of its 430 x 1300 space. */
    private static void tap(MasterRemoteActivity remote, float x, float y) {
        View view = remote.findViewById(R.id.remoteInteractiveView);
        // A view of size 0 would scale every point to 0,0 and miss every button.
        assertTrue(view.getWidth() > 0);
        // For example, an 860 px wide view turns x 115 into 230 px.
        x = x * view.getWidth() / RemoteInteractiveView.REMOTE_WIDTH;
        y = y * view.getHeight() / RemoteInteractiveView.REMOTE_HEIGHT;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    // LG/TV/config.xml: Power at 40,80 150 x 110; Smart, with no code, at 40,560
    private static void tapPower(MasterRemoteActivity remote) {
        // 115,135 is the centre of Power, which spans x 40 to 190 and y 80 to 190.
        tap(remote, 115, 135);
    }

    @Test
    public void selectionHasAPagePerRemoteAndOpensTheTappedOne() {
        RemoteSelectionActivity selection = open(RemoteSelectionActivity.class, "brandname", "LG");
        ViewPager pager = selection.findViewById(R.id.viewPager);
        // One page for each of LG's remote folders, TV and TV_Classic.
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        // Idling lets the pager create page 1's fragment view; before that, getView would give
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.ivRemote).performClick();
        Intent next = shadowOf(selection).getNextStartedActivity();
        assertEquals(MasterRemoteActivity.class.getName(), next.getComponent().getClassName());
        // The path is the brand folder and the remote folder joined by '/'.
        assertEquals("LG/TV_Classic", next.getStringExtra("path"));
    }

    @Test
    public void pressesSendTheirCodeAndVibrateExceptNoCodeAndEverySixth() {
        FakeIr ir = new FakeIr(true);
        MasterRemoteActivity remote = open(MasterRemoteActivity.class, "path", "LG/TV");

        tapPower(remote);
        // 0000 006D 0022 0002 0156 00AB ...: 1000000 / (0x6D * 0.241246) = 38028 Hz, 26 us a cycle
        assertEquals(List.of(38028), ir.frequencies);
        int[] pattern = ir.patterns.get(0);
        // 0x22 burst pairs plus 2 repeat pairs, with two durations per pair: 2 * 36 = 72 entries.
        assertEquals(2 * (0x22 + 2), pattern.length);
        // Each Pronto count times 26 us: 0x156 * 26 = 8892 us on, then 0xAB * 26 = 4446 us off.
        assertArrayEquals(new int[]{0x156 * 26, 0xAB * 26, 0x15 * 26, 0x16 * 26}, java.util.Arrays.copyOf(pattern, 4));
        assertEquals(80, shadowOf(remote.getSystemService(Vibrator.class)).getMilliseconds());

        // 115,615 falls inside Smart, which has no code, so nothing is sent and the count stays at
        // 1.
        tap(remote, 115, 615);
        assertEquals(1, ir.frequencies.size());
        // Presses 3, 4 and 5 send, and the sixth is skipped, so the total is 1 + 3 = 4.
        for (int press = 3; press <= 6; press++)
            tapPower(remote);
        assertEquals(4, ir.frequencies.size());
        assertFalse(remote.isFinishing());
    }

    @Test
    public void withoutAnEmitterTheFirstPressOpensNotWorking() {
        // With no emitter, the first press starts NotWorkingActivity and finishes the remote
        // screen.
        new FakeIr(false);
        MasterRemoteActivity remote = open(MasterRemoteActivity.class, "path", "LG/TV");
        tapPower(remote);
        assertEquals(NotWorkingActivity.class.getName(), shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
        assertTrue(remote.isFinishing());
    }

    @Test
    public void aFolderWithoutConfigOpensWithNoButtons() {
        FakeIr ir = new FakeIr(true);
        // The LG folder holds remote folders but no config.xml, so the screen opens with no
        // buttons and the tap hits nothing.
        MasterRemoteActivity remote = open(MasterRemoteActivity.class, "path", "LG");
        tapPower(remote);
        assertTrue(ir.frequencies.isEmpty());
        assertNull(shadowOf(remote).getNextStartedActivity());
    }

    @Test
    public void theImageOpensThePromotionLinkOnEachScreen() {
        Activity[] screens = {
                open(RemoteSelectionActivity.class, "brandname", "LG"),
                open(MasterRemoteActivity.class, "path", "LG/TV"),
                open(NotWorkingActivity.class, "", ""),
        };
        for (Activity screen : screens) {
            // Each screen's img opens Constant.promotionLink through a custom tab, whose intent
            // action is ACTION_VIEW.
            screen.findViewById(R.id.img).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(Constant.promotionLink, next.getDataString());
        }
    }

    @Test
    public void backViewToolbarAndNavigationCloseTheScreens() {
        Activity selection = open(RemoteSelectionActivity.class, "brandname", "LG");
        selection.findViewById(R.id.back).performClick();
        assertTrue(selection.isFinishing());

        Activity remote = open(MasterRemoteActivity.class, "path", "LG/TV");
        // On the remote screen, a click on the toolbar itself closes the screen.
        remote.findViewById(R.id.toolbar).performClick();
        assertTrue(remote.isFinishing());

        Activity notWorking = open(NotWorkingActivity.class, "", "");
        Toolbar toolbar = notWorking.findViewById(R.id.toolbar);
        // The toolbar's navigation (up) button is an ImageButton child, so it is found by type and
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        assertTrue(notWorking.isFinishing());
    }
}

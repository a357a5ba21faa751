/*
 * Robolectric tests of MoreAppActivity, the exit screen. Before each test, an AppListServer starts
 * on a free local port, and Constant.appListUrl is pointed at it; the server is stopped after the
 * test. One test checks the posted form, the grid (an ad slot, then the server's apps without this
 * app) and the Play link opened on a tap. Another tries three failing endpoints and expects one
 * native ad and no grid. The last checks the yes and no buttons.
 */
package com.zenrafen.remotecontrol36;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.zenrafen.remotecontrol36.activity.StartActivity;
import com.zenrafen.remotecontrol36.ads.MoreAppActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import applist.AppListServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppTest {

    private AppListServer server;

    @Before
    public void startServer() throws IOException {
        // Picasso takes its context from this provider, and Robolectric does not create content
        // providers by itself, so it is set up before any screen loads icons.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Port 0 lets the system pick a free port, which port() then reports.
        server = new AppListServer(0);
        Constant.appListUrl = "http://127.0.0.1:" + server.port() + "/android/api/getAppList";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The server's answer comes on another thread and is posted to the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s. Each round runs the tasks posted to the main
        // looper, so the callback posted by the network thread gets its turn.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listShowsTheAdSlotThenTheServersAppsAndOpensTheTappedOne() throws Exception {
        MoreAppActivity screen = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter() != null);
        // One more idle lets the grid lay out, so view holders exist for positions 0 and 1.
        shadowOf(Looper.getMainLooper()).idle();

        // lastForm holds the fields the screen posted on its last request.
        assertEquals("Remote Control", server.lastForm.get("app_name"));
        assertEquals("com.zenrafen.remotecontrol36", server.lastForm.get("package_name"));
        // the server knows four apps; this one is left out
        assertEquals(1 + 3, grid.getAdapter().getItemCount());
        // Position 0 is the ad slot, so the first app is at position 1.
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adViewLayout) != null);
        View first = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("AC Remote", ((TextView) first.findViewById(R.id.txtAppName)).getText().toString());

        first.findViewById(R.id.linearLayout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.acremote", next.getDataString());
    }

    @Test
    public void noListWhenUnreachableStalledOrNotSuccessShowsOneNativeAd() throws Exception {
        // Answers every path with HTTP 200 but a "fail" status, which the screen must treat as no
        // list.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"fail\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        // connects (the kernel's backlog) but never answers: the request must time out
        ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Stopping the usual server makes its URL refuse connections.
        server.stop();
        // Saved before the loop overwrites the static URL.
        String unreachable = Constant.appListUrl;
        String notSuccess = "http://127.0.0.1:" + failing.getAddress().getPort() + "/android/api/getAppList";
        try {
            String stalls = "http://127.0.0.1:" + stalled.getLocalPort() + "/android/api/getAppList";
            for (String url : new String[]{unreachable, notSuccess, stalls}) {
                Constant.appListUrl = url;
                MoreAppActivity screen = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
                LinearLayout adView = screen.findViewById(R.id.adView);
                // The exit screen falls back to a single native ad in adView, so waiting for its
                // first child means the failure was handled.
                await(() -> adView.getChildCount() > 0);
                assertEquals(1, adView.getChildCount());
                assertNull(((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter());
            }
        } finally {
            // Runs even when an assertion fails, so neither socket outlives the test.
            failing.stop(0);
            stalled.close();
        }
    }

    @Test
    public void yesClosesTheAppAndNoGoesBackToTheBrands() {
        MoreAppActivity yes = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        View btnYes = yes.findViewById(R.id.btnYes);
        // a real touch: the bounce animation must leave the click working
        long now = SystemClock.uptimeMillis();
        // dispatchTouchEvent goes through BounceView's listener and then the button's own touch
        // handling, unlike performClick.
        btnYes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        btnYes.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The view posts its click to the main looper on UP, so the looper must run before the
        // finish is visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(yes.isFinishing());

        MoreAppActivity no = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        no.findViewById(R.id.btnNo).performClick();
        // No starts StartActivity and also finishes, so the exit screen is not left on the back
        // stack.
        assertEquals(StartActivity.class.getName(), shadowOf(no).getNextStartedActivity().getComponent().getClassName());
        assertTrue(no.isFinishing());
    }
}

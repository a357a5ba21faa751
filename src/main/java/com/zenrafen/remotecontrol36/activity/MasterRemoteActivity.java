/*
 * Shows an interactive remote built from one asset folder and sends the matching infrared code
 * when a button is pressed. onCreate sets up the banner and toolbar, then init reads the "path"
 * extra, parses "path/config.xml" into a RemoteConfiguration, gives its buttons to the view and
 * draws "path/remote.png" behind them. Each press goes through sendIRCommand, which looks up the
 * button's hex string, converts it with hex2ir and transmits it with a short vibration. The shared
 * counter turns every sixth press into an interstitial ad instead of a transmission, and devices
 * without an IR emitter are sent to NotWorkingActivity.
 */
package com.zenrafen.remotecontrol36.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenrafen.remotecontrol36.Constant;
import com.zenrafen.remotecontrol36.R;
import com.zenrafen.remotecontrol36.remote.RemoteConfiguration;
import com.zenrafen.remotecontrol36.remote.RemoteInteractiveView;
import com.zenrafen.remotecontrol36.remote.RemoteSizeHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class MasterRemoteActivity extends AppCompatActivity {

    RemoteInteractiveView remoteInteractiveView;
    ScrollView scrollView;
    RemoteConfiguration remoteConfiguration;
    private ConsumerIrManager irManager;
    Vibrator vibrator;
    String path;
    GifImageView gifImageView;
    int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_remote);

        Constant.loadAdMobInterstitial(getApplicationContext());

        LinearLayout layout = findViewById(R.id.adView);
        // The banner area is at least one eleventh of the screen height, for example 2200 px gives
        // 200.
        int height = getResources().getDisplayMetrics().heightPixels / 11;
        layout.setMinimumHeight(height);
        layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        Constant.showAMBanner(this, layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setOnClickListener(view -> MasterRemoteActivity.this.finish());
        toolbar.setNavigationOnClickListener(view -> MasterRemoteActivity.this.finish());
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RemoteSizeHelper.getheightandwidth(this);

        remoteInteractiveView = findViewById(R.id.remoteInteractiveView);
        scrollView = findViewById(R.id.scrollView);
        init();

        gifImageView = findViewById(R.id.img);
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.openCustomTab(MasterRemoteActivity.this);
            }
        });
    }

    /**
     * Takes a View so that it has the signature of a click handler.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Carrier frequency in hertz and alternating on/off durations in microseconds, the two
     * arguments ConsumerIrManager.transmit expects.
     */
    public static class IRCommand {
        final int freq;
        final int pattern[];

        IRCommand(final int freq, final int pattern[]) {
            this.freq = freq;
            this.pattern = pattern;
        }
    }

    private void init() {

        Intent intent = getIntent();
        path = intent.getStringExtra("path");

        irManager = (ConsumerIrManager) getSystemService(CONSUMER_IR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        AssetManager assetManager = this.getAssets();
        InputStream inputStream;
        try {
            // A missing asset or a null path throws IOException, which is caught below, so the
            // view is left without buttons.
            inputStream = assetManager.open(path + "/config.xml");
            remoteConfiguration = new RemoteConfiguration(inputStream);
            remoteConfiguration.getBackgroundImageName();
            RemoteSizeHelper.setSize(remoteInteractiveView, RemoteInteractiveView.REMOTE_WIDTH, RemoteInteractiveView.REMOTE_HEIGHT);
            remoteInteractiveView.setButtons(remoteConfiguration.getButtons());

            Glide.with(this).load("file:///android_asset/" + path + "/remote.png")
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false in both callbacks lets Glide carry on with its
                            // normal handling of the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(remoteInteractiveView);

            remoteInteractiveView.setShowButtons(true);
            remoteInteractiveView.setButtonsListener(new RemoteInteractiveView.ButtonsListener() {
                @Override
                public void remoteButtonPressed(RemoteInteractiveView ritv, RemoteInteractiveView.Button button) {
                    // The button's name is the key looked up in the configuration's key table.
                    sendIRCommand(button.getName());
                }

                @Override
                public void remoteButtonReleased(RemoteInteractiveView ritv, RemoteInteractiveView.Button button) {
                }
            });
        } catch (IOException e) {
            Log.d("Exception", e.getMessage());
            e.printStackTrace();
        }
    }

    public void sendIRCommand(String command) {
        // With count starting at 0, presses 1 to 5 transmit and press 6 shows the ad and resets
        // count to 0; that press's code is not sent, and the next interstitial is loaded.
        if (++count % 6 == 0) {
            Constant.showAdMobInterstitial(getApplicationContext());
            count = 0;
            Constant.loadAdMobInterstitial(getApplicationContext());
        } else {

            String key = remoteConfiguration.keys.hexForKey(command);
            // A button with no code (null or empty) sends nothing and does not vibrate.
            if (key == null || key.equals(""))
                return;
            IRCommand irCommand = hex2ir(key);
            // Checked on every press, so a device without an emitter leaves this screen on its
            // first transmitting press.
            if (irManager.hasIrEmitter()) {
                irManager.transmit(irCommand.freq, irCommand.pattern);
                // VibrationEffect exists only from API 26; older devices use vibrate(long) with
                // the same 80 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    vibrator.vibrate(VibrationEffect.createOneShot(80, VibrationEffect.DEFAULT_AMPLITUDE));
                else
                    vibrator.vibrate(80);
            } else {
                Intent intent = new Intent(this, NotWorkingActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Expects space-separated hex words: the first is skipped, the second gives the frequency, the
     * third and fourth are skipped, and the rest are durations in carrier cycles. Fewer than four
     * words makes list.remove throw, and a word that is not hex throws NumberFormatException.
     */
    private IRCommand hex2ir(String hex) {
        String[] hexArray = hex.split(" ");
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and its
        // remove would throw.
        List<String> list = new ArrayList<>(Arrays.asList(hexArray));
        list.remove(0);
        int frequency = Integer.parseInt(list.remove(0), 16);
        list.remove(0);
        list.remove(0);
        // Example: word "006D" is 109, 109 * 0.241246 is about 26.2958, and 1000000 / 26.2958
        // truncates to 38028 Hz.
        frequency = (int) (1000000 / (frequency * 0.241246));
        // Integer division: 1000000 / 38028 gives 26 µs per cycle, so a duration word "0010" (16)
        // becomes 416 µs.
        int unit = 1000000 / frequency;
        int[] pattern = new int[list.size()];
        for (int i = 0; i < list.size(); i++)
            pattern[i] = Integer.parseInt(list.get(i), 16) * unit;
        return new IRCommand(frequency, pattern);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}

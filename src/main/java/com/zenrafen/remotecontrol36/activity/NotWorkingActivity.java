/*
 * Screen shown when the device has no IR emitter, which MasterRemoteActivity opens after closing
 * itself. It fills the bottom banner area, makes the image open a custom tab through Constant, and
 * closes on a tap on the toolbar or its navigation icon.
 */
package com.zenrafen.remotecontrol36.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenrafen.remotecontrol36.Constant;
import com.zenrafen.remotecontrol36.R;

public class NotWorkingActivity extends AppCompatActivity {
    ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notworking);

        LinearLayout layout = findViewById(R.id.adView);
        // Reserves at least one eleventh of the screen height for the banner, as the other screens
        // do.
        int height = getResources().getDisplayMetrics().heightPixels / 11;
        layout.setMinimumHeight(height);
        layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        Constant.showAMBanner(this, layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        imageView = findViewById(R.id.img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.openCustomTab(NotWorkingActivity.this);
            }
        });
        // The title is cleared before the toolbar becomes the action bar, so no title text is
        // shown.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setOnClickListener(view -> NotWorkingActivity.this.finish());
        toolbar.setNavigationOnClickListener(view -> NotWorkingActivity.this.finish());
        // The action bar can be null here, so the up arrow is enabled only when it exists.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

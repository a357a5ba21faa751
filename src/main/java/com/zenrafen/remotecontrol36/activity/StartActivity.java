/*
 * Lists the brand names from R.array.brands above a bottom banner slot. A tap passes the brand to
 * RemoteSelectionActivity as the "brandname" extra, and back opens MoreAppActivity instead of
 * closing this screen.
 */
package com.zenrafen.remotecontrol36.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenrafen.remotecontrol36.Constant;
import com.zenrafen.remotecontrol36.R;
import com.zenrafen.remotecontrol36.ads.MoreAppActivity;

/**
 * The main screen: the list of brands. Tapping one opens its remotes; back opens the exit screen.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        LinearLayout layout = findViewById(R.id.adView);
        // The banner area is at least one eleventh of the screen height; for example, 2200 px
        // gives 220 px.
        layout.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Runs after the slot is sized and aligned, so the banner sits at the bottom centre of
        // that space.
        Constant.showAMBanner(this, layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        // Each brand is the name of its asset folder.
        String[] brands = getResources().getStringArray(R.array.brands);
        ListView brandList = findViewById(R.id.brandList);
        brandList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, brands));
        brandList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, RemoteSelectionActivity.class);
            // RemoteSelectionActivity reads this key, and RemoteTest opens it the same way, so the
            // key must match on both sides.
            intent.putExtra("brandname", brands[position]);
            startActivity(intent);
        });
    }

    /**
     * super is not called, so this activity stays open; the exit screen decides between finishing
     * and returning here.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MoreAppActivity.class));
    }
}

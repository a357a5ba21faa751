/*
 * Lets the user page through the remote models of one brand. init reads the "brandname" extra,
 * lists the subfolders of that brand's asset folder and makes one FragmentRemoteType page per
 * folder, passing the brand and folder names as arguments. A tap on a page then opens that remote
 * in MasterRemoteActivity.
 */
package com.zenrafen.remotecontrol36.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenrafen.remotecontrol36.Constant;
import com.zenrafen.remotecontrol36.R;
import com.zenrafen.remotecontrol36.remote.RemoteSizeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class RemoteSelectionActivity extends AppCompatActivity {

    String brandName;
    ViewPager viewPager;
    GifImageView gifImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_selection);


        LinearLayout layout = findViewById(R.id.adView);
        int height = getResources().getDisplayMetrics().heightPixels / 11;
        layout.setMinimumHeight(height);
        layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        Constant.showAMBanner(this, layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Unlike the other screens, a tap on the toolbar body does nothing here; only the
        // navigation icon closes the screen.
        toolbar.setOnClickListener(view -> {
        });
        toolbar.setNavigationOnClickListener(view -> RemoteSelectionActivity.this.finish());
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.viewPager);

        gifImageView = findViewById(R.id.img);
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.openCustomTab(RemoteSelectionActivity.this);
            }
        });

        // Runs last because it fills viewPager, which has to be found first.
        init();
    }

    public void back(View view) {
        onBackPressed();
    }

    private void init() {
        Intent intent = getIntent();
        brandName = intent.getStringExtra("brandname");

        // Each subfolder name becomes one page's "remote" argument, and with the brand it forms
        // the asset path the fragment loads from.
        String[] array = RemoteSizeHelper.listAssetFolders(brandName, this);
        List<String> list = new ArrayList<>(Arrays.asList(array));

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Pages follow the order of the folder listing; an empty listing leaves the pager with no
        // pages.
        for (int i = 0; i < list.size(); i++) {
            Fragment fragment = new FragmentRemoteType();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            bundle.putString("brandname", brandName);
            bundle.putString("remote", list.get(i));
            fragment.setArguments(bundle);
            // Pages are tagged "frag0", "frag1" and so on by their index.
            adapter.addFragment(fragment, "frag" + i);
        }
        viewPager.setAdapter(adapter);
    }
}

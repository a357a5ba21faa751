/*
 * Shows one remote model's picture from the app assets and opens the full remote screen when it is
 * tapped. init takes "brandname" and "remote" from the fragment arguments, loads
 * "<brand>/<remote>/remote.png" with Glide and hands "<brand>/<remote>" to MasterRemoteActivity as
 * its "path" extra.
 */
package com.zenrafen.remotecontrol36.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zenrafen.remotecontrol36.R;
import com.bumptech.glide.Glide;

public class FragmentRemoteType extends Fragment {

    private ImageView ivRemote;
    private String brandName, remote, path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote_type, container, false);

        ivRemote = view.findViewById(R.id.ivRemote);

        // init needs ivRemote already found, because it loads the image into it and sets its click
        // listener.
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        Bundle bundle = this.getArguments();
        // Without arguments both fields stay null and the concatenations below produce
        // "null/null".
        if (bundle != null) {
            brandName = bundle.getString("brandname");
            remote = bundle.getString("remote");
        }
        Glide.with(getActivity()).load("file:///android_asset/" + brandName + "/" + remote + "/remote.png").into(ivRemote);
        // The same folder path that MasterRemoteActivity later opens config.xml and remote.png
        // from.
        path = brandName + "/" + remote;
        Log.d("path", path);

        ivRemote.setOnClickListener(view -> {

            Intent intent = new Intent(getContext(), MasterRemoteActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);

        });
    }
}

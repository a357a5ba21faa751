/*
 * Static helpers for the remote screens. getheightandwidth records the display size into Constant.
 * setSize uses that recorded width to size a view to a given aspect ratio, so getheightandwidth
 * must run first. listAssetFolders returns the names of the subfolders of an asset folder, which
 * serve as brands and remotes.
 */
package com.zenrafen.remotecontrol36.remote;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.zenrafen.remotecontrol36.Constant;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Sizes a remote to the screen and lists the asset folders of brands and remotes.
 */
public class RemoteSizeHelper {

    /**
     * Records the screen's size in Constant.screenWidth and Constant.screenHeight.
     */
    public static void getheightandwidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Constant.screenWidth = metrics.widthPixels;
        Constant.screenHeight = metrics.heightPixels;
    }

    /**
     * The view takes the screen's width and the height that keeps the ratio width : height.
     */
    public static void setSize(View view, int width, int height) {
        // The view must already have layout params from its parent; otherwise this is null and the
        // next line throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = Constant.screenWidth;
        // Multiplying before dividing keeps precision: a 1080 px screen with 430 : 1300 gives 1080
        // * 1300 / 430 = 3265 px, rounded down.
        params.height = Constant.screenWidth * height / width;
        view.setLayoutParams(params);
    }

    /**
     * The names of the folders in an asset folder. A device lists their names, Robolectric the
     * paths of the files below them, so only the part before the first '/' is kept, once.
     */
    public static String[] listAssetFolders(String folder, Context context) {
        // Insertion order is kept and repeats are dropped, so TV/config.xml and TV/remote.png both
        // give TV once.
        Set<String> names = new LinkedHashSet<>();
        try {
            for (String entry : context.getAssets().list(folder))
                names.add(entry.split("/")[0]);
        } catch (IOException e) {
            // On failure, the names gathered so far are returned, which may be an empty array.
            e.printStackTrace();
        }
        return names.toArray(new String[0]);
    }
}

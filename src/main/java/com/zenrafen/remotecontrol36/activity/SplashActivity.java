/*
 * Full-screen start screen: it initialises preferences and the ad SDKs, saves the device's
 * ANDROID_ID and stores the screen size in Constant, then opens StartActivity after 300 ms. getID
 * posts app details to a server and routes on the "status" field of the JSON reply: "success"
 * saves the reply and continues, "update" shows an update dialog, and anything else continues
 * through onExits. A flag tracks the lifecycle, set true in onStart and cleared on pause, stop and
 * destroy.
 */
package com.zenrafen.remotecontrol36.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.zenrafen.remotecontrol36.Constant;
import com.zenrafen.remotecontrol36.R;
import com.zenrafen.remotecontrol36.permissionhelper.ActivityManagePermission;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.preference.PowerPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends ActivityManagePermission {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // PowerPreference cannot be used before init, so it comes first.
        PowerPreference.init(this);
        try {
            // Any exception here is swallowed so start-up still continues, and getID then sends
            // "NA" when no id was saved.
            PowerPreference.getDefaultFile().setString(Constant.PREF_UNIQUE_ID, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
        }
        // Both ad SDKs are started here on the first screen, before later screens ask Constant for
        // banners and interstitials.
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Kept in static fields of Constant so other screens can read the screen size.
        Constant.screenWidth = outMetrics.widthPixels;
        Constant.screenHeight = outMetrics.heightPixels;

        // The Handler is bound to the main thread; finish removes the splash so Back does not
        // return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, StartActivity.class);
                intent.putExtra("isStart", true);
                startActivity(intent);
                finish();
            }
        }, 300);

    }

    private void getID() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/android/api/getTikoID",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject mainObject;
                        try {
                            mainObject = new JSONObject(response);
                            // Status is compared in lower case, so "Success" also matches; a
                            // missing "status" key throws JSONException and leads to onExits.
                            if ("success".equals(mainObject.getString("status").toLowerCase())) {
                                // The raw reply is saved before getData is called, so getData runs
                                // after it is stored.
                                Constant.saveData(SplashActivity.this, response);
                                Constant.getData(SplashActivity.this);
                                Intent intent = new Intent();
                                intent.setClass(SplashActivity.this, StartActivity.class);
                                intent.putExtra("isStart", true);
                                startActivity(intent);
                                finish();
                            } else if ("update".equals(mainObject.getString("status").toLowerCase())) {
                                // An "update" reply only shows the dialog and does not move on to
                                // StartActivity.
                                showDialog(SplashActivity.this, mainObject.getString("package_name"));
                            } else {
                                onExits();
                            }
                        } catch (JSONException e) {
                            onExits();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are ignored, so on failure nothing here navigates on.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // passing parameters to the server
                params.put("app_name", getString(R.string.app_name));
                // Package name and version code are fixed strings and are not read from the build.
                params.put("package_name", "com.myremote.remotecontrolfordvb");
                params.put("version_code", "2");
                // Falls back to "NA" when no id was saved at start-up.
                params.put("unique_id", PowerPreference.getDefaultFile().getString(Constant.PREF_UNIQUE_ID, "NA"));
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Keeps Volley's default retry count and backoff multiplier and sets the initial timeout
        // to 0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created on each call.
        RequestQueue rQueue = Volley.newRequestQueue(SplashActivity.this);
        rQueue.add(stringRequest);
    }

    /**
     * Fallback for unknown statuses and unparsable replies: the same navigation as "success", but
     * without saving the reply.
     */
    public void onExits() {
        Constant.getData(SplashActivity.this);
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, StartActivity.class);
        intent.putExtra("isStart", true);
        startActivity(intent);
        finish();
    }

    /**
     * Only onStart sets this to true, so after onPause followed directly by onResume it stays
     * false until the next onStart.
     */
    private boolean canLoadInterstitial = true;

    @Override
    public void onStart() {
        canLoadInterstitial = true;
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        canLoadInterstitial = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        canLoadInterstitial = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        canLoadInterstitial = false;
    }

    /**
     * Starts the given screen and closes the splash so Back cannot return to it.
     */
    private void intentAfterInterstitial(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * Builds a cancelable, untitled dialog on a transparent window background; its btnExit button
     * closes the dialog and opens the server-supplied string as a URI with ACTION_VIEW.
     */
    private void showDialog(Context context, String packagename) {
        AppCompatButton update;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_);
        // getWindow can return null, so the background is set only when a window exists.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        TextView title = dialog.findViewById(R.id.txtTitle);
        title.setText("Please update the app");
        update = dialog.findViewById(R.id.btnExit);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // If no app can handle the URI, the exception is caught and printed, and the
                // dialog is already closed.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packagename)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
}

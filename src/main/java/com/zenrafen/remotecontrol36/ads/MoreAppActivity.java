/*
 * Shows a grid of other apps fetched from a server, plus native ads, and offers buttons to quit or
 * go back to the start screen. onCreate wires the toolbar and the two buttons, then calls
 * loadAppList. loadAppList POSTs this app's name and package and, on a success response with a
 * non-empty content list, fills recyclerViewItems with the apps, inserts placeholder views via
 * addNativeAds and binds RecyclerViewAdapter in a three-column grid. On any other outcome it fills
 * the adView layout with a native ad from Constant.showAMNative instead. The adapter and
 * addNativeAds both read ITEMS_PER_AD, so placeholders and ad view types fall on the same
 * positions.
 */
package com.zenrafen.remotecontrol36.ads;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrafen.remotecontrol36.Constant;
import com.zenrafen.remotecontrol36.R;
import com.zenrafen.remotecontrol36.activity.StartActivity;
import com.zenrafen.remotecontrol36.bounceview.BounceView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppActivity extends AppCompatActivity {

    /**
     * Spacing between ad slots in the list. addNativeAds inserts a placeholder at each multiple of
     * it, and getItemViewType treats the same multiples as ad rows. With 7000 and a list shorter
     * than that, only position 0 gets a placeholder.
     */
    private int ITEMS_PER_AD = 7000;

    /**
     * Replaced by the Gson parse of a successful response; its content list is what the grid
     * shows.
     */
    private ADModel adsItem = new ADModel();
    /**
     * Mixed list of ADModel.Content entries for apps and LinearLayout placeholders for ad rows.
     * The adapter is handed this same list object, so both see the same entries.
     */
    private List<Object> recyclerViewItems = new ArrayList<>();
    /**
     * Assigned by loadAppList during onCreate and stopped in onDestroy.
     */
    private RequestQueue requestQueue;


    /**
     * Back presses are swallowed, with no super call, so the toolbar and the two buttons are the
     * only ways to leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Tapping anywhere on the toolbar, not only the up arrow, closes this screen.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreAppActivity.this.finish();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreAppActivity.this.finish();
            }
        });
        if (getSupportActionBar() != null) {
            // Shows the up arrow whose taps the navigation listener above handles.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        AppCompatButton btnYes = findViewById(R.id.btnYes);
        BounceView.addAnimTo(btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and the ones beneath it in the task that
                // share its affinity, so none of them is returned to.
                finishAffinity();
            }
        });

        AppCompatButton btnNo = findViewById(R.id.btnNo);
        BounceView.addAnimTo(btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StartActivity is launched before the current stack is cleared, so the user lands
                // on the start screen instead of leaving.
                startActivity(new Intent(MoreAppActivity.this, StartActivity.class));
                finishAffinity();
            }
        });

        // Starts the network load. The grid or the fallback ad appears only once one of its
        // callbacks runs.
        loadAppList();
    }

    /**
     * Inserts a LinearLayout placeholder at 0, ITEMS_PER_AD, 2*ITEMS_PER_AD and so on. The bound
     * is re-read after each insert, so placeholders count toward later indices. With 12 apps,
     * inserting at 0 makes the size 13, then i = 7000 exceeds 13 and the loop ends with one
     * placeholder in front. With exactly 7000 apps, 0 is inserted (size 7001), then 7000 <= 7001
     * inserts a second one.
     */
    private void addNativeAds() {
        for (int i = 0; i <= recyclerViewItems.size(); i += ITEMS_PER_AD) {
            LinearLayout adView = new LinearLayout(this);
            recyclerViewItems.add(i, adView);
        }
    }

    /**
     * The RecyclerViewAdapter class.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View-type codes from getItemViewType. The span lookup in loadAppList switches on the
         * same constants.
         */
        private static final int MENU_ITEM_VIEW_TYPE = 0;
        private static final int BANNER_AD_VIEW_TYPE = 1;
        //No ad available in first list item
        private static final int NO_AD_VIEW_TYPE = 2;

        /**
         * Same list object as the activity's recyclerViewItems; the item count and every bound
         * item come from it.
         */
        private final List<Object> recyclerViewItems;

        private RecyclerViewAdapter(List<Object> recyclerViewItems) {
            this.recyclerViewItems = recyclerViewItems;
        }

        /**
         * Holder for both ad view types; adViewLayout is the container a native ad is added into.
         */
        private class AdViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout adViewLayout;

            AdViewHolder(View view) {
                super(view);
                adViewLayout = view.findViewById(R.id.adViewLayout);
            }
        }

        /**
         * The menu item view holder class.
         */
        private class MenuItemViewHolder extends RecyclerView.ViewHolder {
            private TextView txtAppName;
            private TextView txtDownload;
            private TextView btnDownload;
            private RatingBar ratingBar;
            private TextView txtAd;
            private ImageView imageViewIcon;
            private ImageView imageViewPlaystore;
            private LinearLayout linearLayout;

            /**
             * Looks up the views once per holder and sizes the icons from Constant.screenWidth. At
             * 1080 the app icon is 216 square and the store badge 54 square.
             */
            MenuItemViewHolder(View view) {
                super(view);
                linearLayout = view.findViewById(R.id.linearLayout);
                btnDownload = view.findViewById(R.id.btnDownload);
                ratingBar = view.findViewById(R.id.ratingBar);
                txtAppName = view.findViewById(R.id.txtAppName);
                txtAppName.setMinLines(2);
                txtAppName.setMaxLines(2);
                // Called after the min and max line settings, so the name ends up on one line and
                // is cut with an ellipsis at the end.
                txtAppName.setSingleLine(true);
                txtAppName.setSelected(true);
                txtAppName.setEllipsize(TextUtils.TruncateAt.END);
                txtAd = view.findViewById(R.id.txtAd);
                imageViewIcon = view.findViewById(R.id.imageViewIcon);
                imageViewIcon.getLayoutParams().width = Constant.screenWidth / 5;
                imageViewIcon.getLayoutParams().height = Constant.screenWidth / 5;
                imageViewPlaystore = view.findViewById(R.id.imageViewPlaystore);
                imageViewPlaystore.getLayoutParams().width = Constant.screenWidth / 20;
                imageViewPlaystore.getLayoutParams().height = Constant.screenWidth / 20;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always NO_AD_VIEW_TYPE, even though 0 is also a multiple of
            // ITEMS_PER_AD. Other multiples are banner rows, and every other position is an app.
            // With 7000: position 0 gives 2, 7000 gives 1 and 5 gives 0. These match where
            // addNativeAds put placeholders, and the casts in onBindViewHolder depend on that
            // match.
            return (position == 0) ? NO_AD_VIEW_TYPE : (position % ITEMS_PER_AD == 0) ? BANNER_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
        }

        /**
         * Creates a new view for a menu item or an ad container
         * based on the viewType. This method is invoked by the layout manager.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // Both ad types share one container layout. Inflated views are not attached, because
            // RecyclerView attaches them itself.
            switch (viewType) {
                case BANNER_AD_VIEW_TYPE:
                case NO_AD_VIEW_TYPE:
                    return new AdViewHolder(
                            LayoutInflater.from(viewGroup.getContext())
                                    .inflate(R.layout.banner_ad_container, viewGroup, false));
                case MENU_ITEM_VIEW_TYPE:
                default: {
                    View itemView = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.list_item_app,  /* Parent Layout */ viewGroup, /* Attach at Root */ false);

                    return new MenuItemViewHolder(itemView);
                }
            }
        }

        /**
         * Replaces the content in the views that make up the menu item view and the
         * banner ad view. This method is invoked by the layout manager.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The type is recomputed from the position, which gives the same type the holder was
            // created for.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case MENU_ITEM_VIEW_TYPE:
                    final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) viewHolder;
                    // The cast holds because positions typed as apps contain ADModel.Content
                    // entries, never placeholders.
                    final ADModel.Content item = (ADModel.Content) recyclerViewItems.get(position);
                    // Every app shows the same fixed rating of 4.
                    menuItemHolder.ratingBar.setRating(4);
                    menuItemHolder.txtAppName.setText(item.app_name);
                    menuItemHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // openApp parses app_link as a URI and opens it.
                            openApp(item.app_link);
                        }
                    });
                    // Spaces in the icon URL are encoded as %20 before loading, and the logo shows
                    // while loading and on failure. A null app_icon throws from replace and is
                    // caught here, leaving the image view unchanged.
                    try {
                        Picasso.get()
                                .load(item.app_icon.replace(" ", "%20"))
                                .placeholder(R.drawable.logo)
                                .error(R.drawable.logo)
                                .into(menuItemHolder.imageViewIcon);
                    } catch (Exception ex) {

                    }
                    // The blink animation restarts on every bind, including when a recycled holder
                    // is rebound.
                    Animation blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                    menuItemHolder.imageViewIcon.startAnimation(blinkAnimation);
                    break;
                case BANNER_AD_VIEW_TYPE:
                    AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
                    // Load the ad only once per container
                    if (adViewHolder.adViewLayout.getChildAt(0) == null) {
                        Constant.showAMNative(adViewHolder.adViewLayout, MoreAppActivity.this);
                    }
                    break;
                // NO_AD_VIEW_TYPE lands here, so the first row's container is inflated but never
                // filled.
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the placeholders, since they sit in the same list.
            return recyclerViewItems.size();
        }
    }

    /**
     * Opens the string as a URI with ACTION_VIEW. If no app can handle it, startActivity throws
     * and the trace is printed instead of crashing.
     */
    private void openApp(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packageName)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled and POSTs to Constant.appListUrl. The
     * success and error listeners each dismiss the dialog first.
     */
    private void loadAppList() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // A transparent window background means only the dialog layout's own content is
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.appListUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when status is absent, which leads to
                            // the fallback ad in the catch below.
                            String status = jsonObject.getString("status");
                            // The comparison ignores case, so SUCCESS or Success also pass.
                            if (status.toLowerCase().equals("success")) {
                                Gson gson = new Gson();
                                // The same response is parsed a second time with Gson into the
                                // full model.
                                adsItem = gson.fromJson(response, ADModel.class);
                                if (adsItem != null && adsItem.content.size() > 0) {
                                    recyclerViewItems.addAll(adsItem.content);
                                    // Runs after addAll, so the placeholder indices are computed
                                    // over the list that already holds the app entries.
                                    addNativeAds();
                                    final RecyclerView recyclerView =
                                            findViewById(R.id.recycler_view);
                                    // Tells RecyclerView that adapter content changes do not
                                    // change its own size, which spares it a relayout of the
                                    // parent.
                                    recyclerView.setHasFixedSize(true);

                                    final RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(recyclerViewItems);
                                    // Three columns: ad rows span all three, and each app takes
                                    // one cell. The -1 default is not reached, because
                                    // getItemViewType returns only the three listed types.
                                    GridLayoutManager layoutManager = new GridLayoutManager(MoreAppActivity.this, 3);
                                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                        @Override
                                        public int getSpanSize(int position) {
                                            switch (recyclerViewAdapter.getItemViewType(position)) {
                                                case RecyclerViewAdapter.NO_AD_VIEW_TYPE:
                                                case RecyclerViewAdapter.BANNER_AD_VIEW_TYPE:
                                                    return 3;
                                                case RecyclerViewAdapter.MENU_ITEM_VIEW_TYPE:
                                                    return 1;
                                                default:
                                                    return -1;
                                            }
                                        }
                                    });
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setAdapter(recyclerViewAdapter);
                                } else {
                                    LinearLayout adView = findViewById(R.id.adView);
                                    // Fallback for an empty content list: a native ad pinned
                                    // bottom-centre, at least one eleventh of the screen height
                                    // tall. A 2340 px screen gives 212.
                                    adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
                                    adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                                    Constant.showAMNative(adView, MoreAppActivity.this);
                                }
                            } else {
                                // Same fallback when the server reports a status other than
                                // success.
                                LinearLayout adView = findViewById(R.id.adView);
                                adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
                                adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                                Constant.showAMNative(adView, MoreAppActivity.this);
                            }

                        } catch (JSONException ignored) {
                            // Same fallback for malformed JSON or a missing status field.
                            LinearLayout adView = findViewById(R.id.adView);
                            adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
                            adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            Constant.showAMNative(adView, MoreAppActivity.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and timeouts get the same fallback ad after the dialog
                        // is dismissed.
                        dialog.dismiss();
                        LinearLayout adView = findViewById(R.id.adView);
                        adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
                        adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        Constant.showAMNative(adView, MoreAppActivity.this);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                // These are sent as form fields in the POST body, matching the content type below.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("app_name", getString(R.string.app_name));
                params.put("package_name", getPackageName());
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Volley's default timeout, so a server that never answers reaches the error listener,
        // which dismisses the dialog.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is created on each call, and only one request is ever added to it. It is
        // stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate calls loadAppList, which assigns requestQueue, so it is set by the time this
        // runs. Stopping halts the queue's dispatch threads.
        requestQueue.stop();
    }
}

/*
 * Shows a grid of purchasable in-app packages, runs the Google Play Billing purchase flow for the
 * one tapped, and records granted entitlements as boolean flags in the "myPref" SharedPreferences.
 * onCreate reads preferences and opens a BillingClient connection, binds the layout and sizes the
 * grid from a locally built fallback list. Three seconds later a posted task queries SKU details,
 * and onSkuDetailsLoaded swaps in a list built from the returned SkuDetails. A tap copies the
 * package's title, sku and SkuDetails into the selected* fields, which the buy methods read to
 * launch billing. Results return through onPurchasesUpdated, which acknowledges purchases and lets
 * onPurchaseCompleted set flags and relaunch CheckSDCard.
 */
package com.seltavik.ed.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.seltavik.ed.adapter.PremiumAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.binding.ListBinding;
import com.seltavik.ed.config.AppState;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.InAppPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * InApp display activity. Here all inApp packages are shown on screen fetched
 * from google play billing library or built locally if first method is
 * unable to fetch data and user can buy package from here.
 */
public class PremiumActivity extends BaseActivity implements PurchasesUpdatedListener {

    /**
     * InApp item click listener. Used in RecyclerAdapter
     */
    private PremiumAdapter.ItemClickListener itemClickListener;

    /**
     * InApp list
     */
    private ArrayList<InAppPackage> packageList;

    /**
     * If user selects a inApp package to buy then we selected that package detail
     * in this variable
     */
    private SkuDetails selectedSkuDetails;

    /**
     * Listener that fetched inApp data from library
     */
    private SkuDetailsResponseListener skuDetailsListener;

    /**
     * used in google play billing library v3 to initialize library
     */
    private BillingClient billingClient;

    /**
     * Listener called when a purchase acknowledgement finishes
     */
    private AcknowledgePurchaseResponseListener purchaseListener;

    /**
     * number of coulmns in grid display
     */
    private int spanCount;

    /**
     * Width of each row in of inApp item.
     */
    private int itemWidth;

    /**
     * Adapter class for RecyclerView
     */
    private PremiumAdapter adapter;

    /**
     * User sharedPreferences for storing value in preferences
     */
    private SharedPreferences preferences;

    /**
     * Editor to update/add value in preferences
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * id printed when the activity finishes
     */
    private int sessionId;

    /**
     * map for storing InApp package id
     */
    private static final HashMap<String, List<String>> INAPP_SKUS = new HashMap();

    /**
     * map for storing test InApp package id
     */
    private static final HashMap<String, List<String>> TEST_SKUS;

    /**
     * Selected inApp package id
     */
    private String selectedSkuId = null;

    /**
     * Selected inApp product id
     */
    private String selectedProductId = "";

    /**
     * is user pressed back button
     */
    private boolean backPressed = false;

    /**
     * Data-bound views of activity_premium_new, assigned in bindLayout; setupToolbar, setupGrid
     * and every loader touch recyclerView, toolbar or the loading views, so onCreate must call
     * bindLayout before them.
     */
    private ListBinding binding;

    static {
        // getSkuList reads only this map and loadInAppProducts only asks for the "inapp" key, so
        // this single id is the whole product request sent to the billing client.
        INAPP_SKUS.put("inapp", Collections.singletonList("com.seltavik.ed.premium.adfree"));
        // Keyed the same way as INAPP_SKUS but holding the reserved test id; getSkuList never
        // reads this map.
        TEST_SKUS = new HashMap<String, List<String>>();
        TEST_SKUS.put("inapp", Collections.singletonList("android.test.purchased"));
    }

    /**
     * Called on inApp item click. Purchase process start from here. Used in
     * setupGrid
     *
     * @param view     clicked item view
     * @param position clicked item position
     */
    private void selectPackage(View view, int position) {

        // The title, not the sku, becomes selectedSkuId; every package built in this class uses
        // the adfree id for both, and onPurchaseCompleted branches on this value.
        selectedSkuId = packageList.get(position).getTitle();
        selectedProductId = packageList.get(position).getSku();
        // Null for entries made by buildPackageList, so buyClick rejects taps until a successful
        // SKU query has replaced the list.
        selectedSkuDetails = packageList.get(position).getSkuDetails();
        buyClick(selectedSkuId);
    }

    /**
     * Called when acknowledging a purchase with the library has finished
     *
     * @param responseCode google billing result
     */
    private void showPurchaseSuccessToast(BillingResult responseCode) {

        // Shown as the AcknowledgePurchaseResponseListener callback; the BillingResult is not
        // inspected, so the toast appears whatever the acknowledgement outcome.
        Toast toast = Toast.makeText(BaseActivity.activity, "Purchase Successful!", Toast.LENGTH_LONG);
        int textColor = getResources().getColor(R.color.text_color_black_white);
        int textBgColor = getResources().getColor(R.color.bg_color_white_darkGrey);
        View toastView = toast.getView();
        // Toast.getView can return null for text toasts on newer Android versions, so the
        // recolouring is wrapped; a NullPointerException only skips the styling and the plain
        // toast is still shown below.
        try {
            // Gets the actual oval background of the Toast then sets the colour filter
            toastView.getBackground().setColorFilter(textBgColor, PorterDuff.Mode.SRC_IN);
            // Gets the TextView from the Toast so it can be edited
            TextView text = toastView.findViewById(android.R.id.message);
            text.setTextColor(textColor);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        toast.show();
    }

    /**
     * Runs delayed after the screen is set up and loads the inApp products. Used
     * in setupToolbar
     */
    private void onDelayedStart() {

        // Posted by setupToolbar with a 3000 ms delay, so the SKU query starts after the
        // connection begun in setupPreferences has had that long; nothing here waits for
        // onBillingSetupFinished itself.
        Log.d("Handler", "Running Handler");
        onManagerReady();
    }

    /**
     * Called on back button click of toolbar. Used in setupToolbar
     *
     * @param view
     */
    private void onNavigationClick(View view) {

        // Routing through onBackPressed sets backPressed before finish, which silences later
        // purchase-error toasts.
        onBackPressed();
    }

    /**
     * Called in our SkuDetailsListener when we get inApp data from library
     *
     * @param responseCode   responseCode of api call
     * @param skuDetailsList List of inApp available for purchase.
     */
    private void onSkuDetailsResponse(BillingResult responseCode, List skuDetailsList) {

        // Forwards to whatever skuDetailsListener holds; loadInAppProducts assigns
        // onSkuDetailsLoaded to it before issuing the query, and that order is required for this
        // forward to reach a listener.
        System.out.println("PremiumActivity : onSkuDetailsResponse : Billing Result " + responseCode);
        skuDetailsListener.onSkuDetailsResponse(responseCode, skuDetailsList);
    }

    /**
     * Called when user restores the purchase from Dialog
     *
     * @param dialog dialog
     * @param which  clicked item
     */
    private void onRestoreClick(DialogInterface dialog, int which) {

        // Dismisses the dialog and grants entitlements from the current selection through
        // onPurchaseCompleted; no billing query is made on this path.
        dialog.dismiss();
        onPurchaseCompleted();
    }

    /**
     * setup Recycler view and billing Activity variable after setting screen
     * orientation. Used in onConfigurationChanged and setupToolbar
     */
    private void setupGrid() {

        // Example: a 1080 px wide display with spanCountEntity of 2 gives 540 px; COMPLEX_UNIT_PX
        // makes applyDimension return the pixel count unchanged, so only the division matters.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // in order to get width of GridView item
        itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size.x, getResources().getDisplayMetrics()) / getResources().getInteger(R.integer.spanCountEntity);
        // if screenWidth is less than 600 then increase width by 30 %, else decrease it by 20 %.
        itemWidth = (preferences.getInt("screenWidth", 0) < 600) ? (int) ((double) itemWidth * 1.3d)
                : (int) ((double) itemWidth * 0.8d);
        // in order to set or change number of columns of GridView at run time.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        // Resets packageList to the local fallback on every call, including after a configuration
        // change.
        buildPackageList();
        System.out.println("PremiumActivity : InApp Billing : inAppPackageList : " + packageList.size());
        // Both listeners are captured later, the item listener by each PremiumAdapter created in
        // onSkuDetailsLoaded and the acknowledgement listener by handlePurchases, so setupGrid has
        // to run before either.
        itemClickListener = this::selectPackage;
        purchaseListener = this::showPurchaseSuccessToast;
    }

    /**
     * Called this method when app is connected with BillingManger and now we can
     * fetch all inApp information from google play billing library. Used in
     * onDelayedStart
     */
    private void onManagerReady() {

        System.out.println("PremiumActivity : onManagerReady");
        // Skip the inApp handling fully when rv_inapp is null.
        if (binding.recyclerView != null) {

            // Installs a fresh layout manager only while no adapter is attached, i.e. before the
            // first SKU result has populated the grid.
            if (binding.recyclerView.getAdapter() == null) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseActivity.activity, spanCount);
                binding.recyclerView.setLayoutManager(gridLayoutManager);
            }
            // Also reached from the catch in onSkuDetailsLoaded, which re-issues the query after a
            // failure while building the grid.
            loadInAppProducts();
        }
    }

    /**
     * Initiates the querying of product details.
     */
    private void querySkuDetails(String inApp, List<String> inApp2) {

        // Any exception while building or sending the request is only logged; the grid then keeps
        // the fallback list and purchases stay blocked because no SkuDetails exist.
        try {
            SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
            skuDetailsParamsBuilder.setSkusList(inApp2);
            skuDetailsParamsBuilder.setType(inApp);
            System.out.println("PremiumActivity : querySkuDetailsAsync : ResponseListener : " + skuDetailsListener);
            System.out.println("PremiumActivity : InApp Billing : send request for inApp detail from google play store ");
            // The result is delivered through onSkuDetailsResponse, which hands it to
            // skuDetailsListener.
            billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), this::onSkuDetailsResponse);
        } catch (Exception e) {
            System.out.println("PremiumActivity :InApp Billing : Error in listener for getting inApp data ");
            e.printStackTrace();
        }
    }

    /**
     * start purchase with selected inApp package if we have network.
     *
     * @param SkuId selected inApp package id
     */
    private void checkNetworkAndBuy(String SkuId) {

        // Offline simply does nothing here; buyClick already showed a toast and stopped when there
        // was no network.
        if (CloudHelper.isNetworkConnected(getApplicationContext()))
            callInApp(SkuId);
    }

    /**
     * Start the purchase flow for the app.
     *
     * @param skuDetails SkuDetails
     */
    private void launchPurchaseFlow(SkuDetails skuDetails) {

        System.out.println("PremiumActivity : Call for purchase.");
        if (skuDetails != null) {
            // Readiness is only logged; the flow is launched whether or not the client reports
            // ready.
            if (billingClient.isReady())
                System.out.println("PremiumActivity : startPurchaseFlow : If : Service Connected " + billingClient.isReady());
            else
                System.out.println("PremiumActivity : startPurchaseFlow : Else : Service Connected " + billingClient.isReady());
            BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
            billingFlowParamsBuilder.setSkuDetails(skuDetails);
            BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
            // Because setupPreferences registered this activity as the listener, the outcome of
            // the billing screen arrives in onPurchasesUpdated.
            if (billingFlowParams != null)
                billingClient.launchBillingFlow(this, billingFlowParams);
        } else
            showPurchaseError();
    }

    /**
     * build inAppPackageList
     */
    private void buildPackageList() {

        // Builds a fresh list each call; once is_premium_ad is true the list is empty and the grid
        // shows no packages.
        packageList = new ArrayList<>();
        // The fallback entry has no SkuDetails and its price comes from a string resource, so it
        // is display-only until populatePackageList replaces it.
        if (!preferences.getBoolean("is_premium_ad", false))
            packageList.add(new InAppPackage("com.seltavik.ed.premium.adfree",
                    "com.seltavik.ed.premium.adfree", "AdFree Purchase",
                    getString(R.string.inapp_ad_title),
                    getString(R.string.inapp_ad_description),
                    getString(R.string.inapp_ad_price), null));

    }

    /**
     * handle inApp purchase if purchase only occurs when current session is of
     * InApp activity. Used in onPurchasesUpdated
     *
     * @param purchases List of all completed inApp purchases.
     */
    private void handlePurchases(List<Purchase> purchases) {

        // Each purchase is handled independently; state 1 is the library's PURCHASED state, and
        // any other state, including pending, shows the error toast.
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == 1) {
                // Acknowledgement is asynchronous and only sent once per purchase; its result
                // arrives in showPurchaseSuccessToast via purchaseListener.
                if (!purchase.isAcknowledged()) {
                    // Acknowledge the purchase.
                    AcknowledgePurchaseParams.Builder billingParamsBuilder = AcknowledgePurchaseParams.newBuilder();
                    billingParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams params = billingParamsBuilder.build();
                    billingClient.acknowledgePurchase(params, purchaseListener);
                }
                // Runs for every purchased entry, acknowledged before or not, so flags are granted
                // again for already acknowledged purchases delivered here.
                onPurchaseCompleted();
            } else showPurchaseError();
        }

    }

    /**
     * Maps the selection to entitlement flags, shows a message and relaunches CheckSDCard with the
     * back stack cleared above it. When selectedSkuId is the test id, selectedProductId picks the
     * grant instead; for example test id with product adfree sets all five flags. A null
     * selectedSkuId, as on a restore before any tap, falls back to the first package's title,
     * which requires packageList to be non-empty.
     */
    private void onPurchaseCompleted() {

        if (selectedSkuId == null)
            selectedSkuId = packageList.get(0).getTitle();
        // Stays empty when no id matches, in which case no flag is set and an empty message is
        // passed to the toast.
        String msg = "";
        if (selectedSkuId.equalsIgnoreCase("android.test.purchased")) {
            if (selectedProductId.equalsIgnoreCase("com.seltavik.ed.premium")) {
                msg = "Enjoy Premium Version";
                prefsEditor.putBoolean("is_premium_all", true).apply();
                prefsEditor.putBoolean("is_premium_ad", true).apply();
                prefsEditor.putBoolean("is_premium_place", true).apply();
                prefsEditor.putBoolean("is_premium_recipe", true).apply();
                prefsEditor.putBoolean("is_premium_language", true).apply();
            } else if (selectedProductId.equalsIgnoreCase("com.seltavik.cg.premium.place")) {
                msg = "Enjoy Premium Places";
                prefsEditor.putBoolean("is_premium_place", true).apply();
            } else if (selectedProductId.equalsIgnoreCase("com.seltavik.cg.premium.language")) {
                // These branches call putBoolean without apply; the values are still written
                // because the shared editor is applied after the chain.
                prefsEditor.putBoolean("is_premium_language", true);
                msg = "Enjoy Premium Language words";
            } else if (selectedProductId.equalsIgnoreCase("com.seltavik.cg.premium.recipe")) {
                prefsEditor.putBoolean("is_premium_recipe", true);
                msg = "Enjoy Premium Recipe";
            } else if (selectedProductId.equalsIgnoreCase("com.seltavik.ed.premium.adfree")) {
                prefsEditor.putBoolean("is_premium_ad", true);
                prefsEditor.putBoolean("is_premium_all", true);
                prefsEditor.putBoolean("is_premium_place", true);
                prefsEditor.putBoolean("is_premium_recipe", true);
                prefsEditor.putBoolean("is_premium_language", true);
                msg = "Enjoy Ad Free Version";
            }
        } else if (selectedSkuId.equalsIgnoreCase("com.seltavik.ed.premium")) {
            msg = "Enjoy Premium Version";
            prefsEditor.putBoolean("is_premium_all", true).apply();
            prefsEditor.putBoolean("is_premium_ad", true).apply();
            prefsEditor.putBoolean("is_premium_place", true).apply();
            prefsEditor.putBoolean("is_premium_recipe", true).apply();
            prefsEditor.putBoolean("is_premium_language", true).apply();
        } else if (selectedSkuId.equalsIgnoreCase("com.seltavik.cg.premium.place")) {
            msg = "Enjoy Premium Places";
            prefsEditor.putBoolean("is_premium_place", true).apply();
        } else if (selectedSkuId.equalsIgnoreCase("com.seltavik.cg.premium.language")) {
            msg = "Enjoy Premium Language words";
            prefsEditor.putBoolean("is_premium_language", true).apply();
        } else if (selectedSkuId.equalsIgnoreCase("com.seltavik.cg.premium.recipe")) {
            msg = "Enjoy Premium Recipe";
            prefsEditor.putBoolean("is_premium_recipe", true).apply();
        } else if (selectedSkuId.equalsIgnoreCase("com.seltavik.ed.premium.adfree")) {
            msg = "Enjoy Ad Free Version";
            prefsEditor.putBoolean("is_premium_ad", true).apply();
            prefsEditor.putBoolean("is_premium_all", true).apply();
            prefsEditor.putBoolean("is_premium_place", true).apply();
            prefsEditor.putBoolean("is_premium_recipe", true).apply();
            prefsEditor.putBoolean("is_premium_language", true).apply();
        }

        // Commits any puts left pending by the branches above that did not apply them.
        prefsEditor.apply();
        CloudHelper.showToastWithDuration(this, msg, Toast.LENGTH_SHORT);
        // Written after the toast and committed by the following apply on the same editor.
        prefsEditor.putBoolean("appirater_show_after_inapp", true);
        prefsEditor.apply();
        Intent i = new Intent(getApplicationContext(), CheckSDCard.class);
        // NEW_TASK with CLEAR_TOP starts CheckSDCard from the application context and removes
        // activities above an existing instance.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAppLaunchAfterInapp", true);
        // relaunchAfterPurchase is only raised when AppState.launched is false; otherwise just the
        // bundle flag marks the relaunch.
        if (!AppState.launched)
            AppConstants.relaunchAfterPurchase = true;
        i.putExtras(bundle);
        startActivity(i);
        // finish is called directly, so backPressed stays false for this path.
        finish();
    }

    /**
     * start inApp purchase process
     *
     * @param s selected inApp package id
     */

    private void buyClick(String s) {

        // check if connectivity is not there, give user to try again.
        if (!CloudHelper.isNetworkConnected(this) || selectedSkuDetails == null) {
            // selectedSkuDetails is null for fallback entries, so every tap made before a
            // successful SKU query ends in this toast.
            CloudHelper.showToastWithDuration(this, "Problem in purchase. Please try again later!", Toast.LENGTH_SHORT);
        } else {
            // Readiness is only logged here; the purchase continues either way.
            if (billingClient.isReady())
                System.out.println("PremiumActivity : buyClick : Service Connected " + billingClient.isReady());
            // For the test id the product id is passed instead, but callInApp never reads its
            // argument and always buys selectedSkuDetails.
            checkNetworkAndBuy(s.equals("android.test.purchased") ? selectedProductId : s);
        }
    }

    /**
     * start inApp purchase with selected inApp package if service is connected
     *
     * @param SkuId selected inApp Package id
     */
    private void callInApp(String SkuId) {

        // Readiness is logged only; exceptions from any step below surface as a long toast instead
        // of propagating to the caller.
        try {
            if (billingClient.isReady())
                System.out.println("PremiumActivity : callInApp : If : Service Connected " + billingClient.isReady());
            else
                System.out.println("PremiumActivity : callInApp : Else : Service Connected " + billingClient.isReady());
            // Connectivity is checked a third time, here with its own toast, before the billing
            // flow is launched.
            if (selectedSkuDetails != null && CloudHelper.checkNetworkWithToast(this, true, "Problem in purchase. Please try again later!"))
                launchPurchaseFlow(selectedSkuDetails);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("PremiumActivity : Exception : " + e);
            CloudHelper.showToastWithDuration(this, "Problem in purchase. Please try again later", Toast.LENGTH_LONG);
        }
    }

    /**
     * populate inApp list when we get data from library
     */
    private void populatePackageList(List<SkuDetails> skuDetailList) {

        // Replaces the fallback list; only adfree or test SKUs, or SKUs with a null id, produce an
        // entry.
        packageList = new ArrayList<>();
        for (SkuDetails skuDetail : skuDetailList) {
            final SkuDetails details = skuDetail;
            Log.i("InApp", "Found sku : " + details);
            String sku = details.getSku();
            System.out.println("Sku : " + sku);
            if (sku != null) {
                // Both matching SKUs are stored under the adfree id as title and sku, so a test
                // purchase is still handled as adfree in onPurchaseCompleted; only the price and
                // SkuDetails come from the query. Example: one returned adfree SkuDetails yields
                // one entry priced by details.getPrice().
                if ("com.seltavik.ed.premium.adfree".equalsIgnoreCase(sku)
                        || "android.test.purchased".equalsIgnoreCase(sku)) {
                    packageList.add(new InAppPackage("com.seltavik.ed.premium.adfree",
                            "com.seltavik.ed.premium.adfree", "AdFree Purchase",
                            getString(R.string.inapp_ad_title),
                            getString(R.string.inapp_ad_description),
                            details.getPrice(), details));
                }
            } else packageList.add(new InAppPackage("com.seltavik.ed.premium.adfree",
                    "com.seltavik.ed.premium.adfree", "AdFree Purchase",
                    getString(R.string.inapp_ad_title),
                    getString(R.string.inapp_ad_description),
                    details.getPrice(), details));
        }
        System.out.println("Premium Activity : Size of InApp detail list : " + packageList.size());
    }

    /**
     * get the inApp package ids stored for the given type
     */
    private List<String> getSkuList(String type) {

        // Returns null for any type other than "inapp", which would then reach setSkusList in
        // querySkuDetails.
        return INAPP_SKUS.get(type);
    }

    /**
     * query the inApp package details from the library
     */
    private void loadInAppProducts() {

        try {
            // Must be assigned before querySkuDetails, since onSkuDetailsResponse forwards to this
            // field.
            skuDetailsListener = this::onSkuDetailsLoaded;
            List<String> skuList = getSkuList("inapp");
            System.out.println("PremiumActivity : handleManagerAndUIReady : sku : " + skuList);
            // The loading views are hidden as soon as the request is sent, before any result has
            // arrived.
            binding.loadingIndicator.setVisibility(View.GONE);
            binding.loadingLabel.setVisibility(View.GONE);
            querySkuDetails("inapp", skuList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupToolbar() {

        // The no-argument Handler binds to the calling thread's looper, here the main thread
        // during onCreate, so onDelayedStart runs there after 3000 ms.
        new Handler().postDelayed(this::onDelayedStart, 3000);
        setupToolbar(true, binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
        hasDrawerToggle = false;
        showFlyer = false;
        showNavMenu = false;
        setToolbarTitle("BePro");

        // In order to change number of column of GridView based on current
        // orientation.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Rotation 90 or 270 is treated as landscape and gets the full spanCountPremium; any other
        // rotation gets one column fewer, e.g. 3 becomes 2. onConfigurationChanged decides the
        // same from Configuration.orientation instead.
        int orientation = wm.getDefaultDisplay().getRotation();

        if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270)
            spanCount = getResources().getInteger(R.integer.spanCountPremium);
        else spanCount = getResources().getInteger(R.integer.spanCountPremium) - 1;
        // setupGrid needs spanCount and preferences, so it must follow the assignment above and
        // setupPreferences.
        setupGrid();
    }

    /**
     * get SharedPreferences and its editor. start the billing connection.
     */
    public void setupPreferences() {

        // The editor is kept for the whole activity and shared by onPurchaseCompleted; the apply
        // here writes nothing new.
        preferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
        prefsEditor.apply();
        // Starting billing here, first in onCreate, gives the connection the full delay before
        // onDelayedStart queries SKUs.
        startBillingConnection();
        // A missing preference reads as 0, so such devices are treated as phones and locked to
        // portrait.
        if (preferences.getInt("screenWidth", 0) < 600) {
            overridePendingTransition(R.anim.phone_activity_push_left_in, R.anim.disappear);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            overridePendingTransition(R.anim.tab_activity_push_left_in, R.anim.disappear);
        }
    }

    /**
     * dialog to show when user already have entitlement for selected InApp package
     * and user can restore his purchase from this Dialog
     */
    public void showAlreadyPurchasedDialog() {

        // Shown from onPurchasesUpdated when billing reports the item as already owned; Restore
        // grants the flags locally through onRestoreClick.
        final AlertDialog dia;
        TextView title = new TextView(this);
        title.setText(getString(R.string.favItemEmptyTitle));
        title.setBackgroundColor(getResources().getColor(
                R.color.title_bg));

        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false).setCustomTitle(title)
                .setMessage(getString(R.string.already_purchased_msg))
                .setPositiveButton(R.string.restore, this::onRestoreClick)
                .setNegativeButton(R.string.cancel_title_case,
                        (dialogInterface, which) -> dialogInterface.dismiss());
        try {
            dia = dialog.show();
            Button b1 = dia.findViewById(android.R.id.button1);
            // A null transformation method keeps the button labels in their resource casing
            // instead of the platform's default styling.
            b1.setTransformationMethod(null);
            Button b2 = dia.findViewById(android.R.id.button2);
            b2.setTransformationMethod(null);
            TextView messageText = dia.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            dia.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * SkuDetailsListener: listener to get inApp data from library
     */
    public void onSkuDetailsLoaded(BillingResult billingResponseCode, List<SkuDetails> skuDetailsList) {
        System.out.println("PremiumActivity : SkuDetailListener : BillingResult ResponseCode : " + billingResponseCode.getResponseCode());
        System.out.println("PremiumActivity : SkuDetailListener : BillingResult DebugMessage : " + billingResponseCode.getDebugMessage());
        try {
            // If we have list of inApp packages show them.
            if (billingResponseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                // Posted to the main looper because the runnable replaces the adapter and touches
                // views.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    public void run() {
                        populatePackageList(skuDetailsList);
                        // A new adapter is created on every result, capturing the current
                        // itemClickListener and itemWidth set by setupGrid.
                        adapter = new PremiumAdapter(PremiumActivity.this, packageList, itemClickListener, itemWidth);
                        binding.recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        binding.loadingIndicator.setVisibility(View.GONE);
                        binding.loadingLabel.setVisibility(View.GONE);
                        // inApp Package if first method can't fetch data.
                        System.out.println("PremiumActivity : InApp Billing : didn't get inApp response");
                        // The fallback entries carry no SkuDetails, so the grid is shown but
                        // buying from it hits the error toast in buyClick.
                        buildPackageList();
                        System.out.println("PremiumActivity : InApp Billing : inAppPackageList : " + packageList.size());
                        adapter = new PremiumAdapter(PremiumActivity.this, packageList, itemClickListener, itemWidth);
                        binding.recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {
            // An exception while posting restarts the load through onManagerReady, which sends the
            // query again.
            onManagerReady();
            System.out.println("PremiumActivity : SkuDetailListener : Exception : " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {

        // Called by onBackPressed and onPurchaseCompleted before the activity closes.
        System.out.println(this.sessionId);
        super.finish();
    }

    @Override
    public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
        System.out.println("PremiumActivity : onPurchasesUpdated");
        System.out.println("PremiumActivity : onPurchasesUpdated : Response Code : " + responseCode.getResponseCode());
        // Codes are BillingResponseCode values; 1 (user cancelled) and 8 reach default and end
        // silently.
        switch (responseCode.getResponseCode()) {
            case 0:
                // An OK result can carry a null purchase list, which is ignored.
                if (purchases != null)
                    handlePurchases(purchases);
                break;
            case 7: // ITEM_ALREADY_OWNED
                showAlreadyPurchasedDialog();
                break;
            // Service disconnected: a new client connection is started, then control falls through
            // into the error toast below.
            case -1:
                System.out.println("Service Disconnected.");
                startBillingConnection();
            case 2:
            case 6:
            case 3:
            case 4:
            case 5:
                // Service unavailable, error, billing unavailable, item unavailable and developer
                // error all show the same toast.
                showPurchaseError();
                break;
            // Service timeout and feature not supported also show it; the toast itself is skipped
            // after back.
            case -3:
            case -2:
                showPurchaseError();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Set before finish so that billing callbacks arriving after exit do not show error
        // toasts.
        backPressed = true;
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Picks the column count from the new orientation and rebuilds the grid, which also resets
        // packageList to the fallback.
        super.onConfigurationChanged(newConfig);
        // In order to change number of column of GridView based on current
        // orientation.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                spanCount = getResources().getInteger(R.integer.spanCountPremium) - 1;
                break;
            default:
                spanCount = getResources().getInteger(R.integer.spanCountPremium);
                break;
        }
        setupGrid();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: preferences and the billing client must exist before bindLayout, and
        // setupToolbar needs both the binding and preferences.
        setupPreferences();
        bindLayout();
        setupToolbar();
    }

    @Override
    protected void onStart() {

        // Both CloudHelper calls are wrapped so a failure there only logs and never stops
        // super.onStart.
        try {
            CloudHelper.getInstance(this).onPrepare(this);
            CloudHelper.getInstance(this).logCustomEvent("InApp Purchase Page");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {

        // Failures here are only logged so super.onStop always runs.
        try {
            CloudHelper.getInstance(this).logScreenView("InApp Purchase Page");
            CloudHelper.getInstance(this).onInitialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    void showPurchaseError() {

        // Suppressed after back so late billing results do not toast over the screen the user
        // returned to.
        if (!backPressed)
            CloudHelper.showToastWithDuration(this, "Problem in purchase. Please try again later!", Toast.LENGTH_LONG);
    }

    // Connect to google play billing
    private void startBillingConnection() {

        // Each call builds a new client and replaces the field, so later isReady checks and
        // queries use the latest one.
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // Billing library v3 requires pending-purchase support to be enabled before build,
        // otherwise build throws.
        builder.enablePendingPurchases();
        // Registers this activity so purchase results are delivered to onPurchasesUpdated.
        builder.setListener(PremiumActivity.this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The setup result is only logged; no method here waits for it or retries on an
                // error code.
                if (billingResult != null
                        && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    System.out.println("Premium Activity : InApp Billing V3 : User initialized with google billing without error");
                    // The billing client is Ready. You can query purchases here.
                    Log.i("InApp",
                            "onBillingSetupFinished() response : " + billingResult.getResponseCode());
                } else {
                    System.out.println("Premium Activity : InApp Billing V3 : User initialized with google billing with error");
                    Log.i("InApp", "onBillingSetupFinished() error code : " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                System.out.println("Premium Activity : InApp Billing V3 : User not initialized with google billing");
                // A lost connection is retried at once by building and connecting a fresh client.
                startBillingConnection();
            }
        });
    }

    public void bindLayout() {

        // The loading views stay visible until loadInAppProducts hides them when the delayed query
        // is sent.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_premium_new);
        binding.loadingIndicator.setVisibility(View.VISIBLE);
        binding.loadingLabel.setVisibility(View.VISIBLE);
    }
}

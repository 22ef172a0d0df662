/*
 * Runs the app's user-facing jobs end to end from MActivity. It covers the home screen, opening
 * images by picker, send, view and clip data, the history list, the about and help screens,
 * subscription and ads, the back key, in-app updates and permission requests. Each test launches
 * through AppTestBase, drives the app with taps, system results and intents, and waits for the
 * pool and main looper to settle before asserting. Billing is steered through BillingClient.Store,
 * and updates through a FakeAppUpdateManager placed into the activity.
 */
package com.belletia.grid4artists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.belletia.androidLibrary.PermissionCallback;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** One test a job of shared/JOBS.md, run from MActivity as a user runs it. */
public class JobsTest extends AppTestBase {

    @Test
    public void launchShowsHomeScreen() {
        launch();
        // At launch the home screen is the root view, with the editor present but invisible until
        // an image opens.
        assertSame(hs, activity.root);
        assertEquals("New Grid", hs.newGrid.lbl.getText().toString());
        assertEquals("Help", hs.help.lbl.getText().toString());
        assertEquals("About", hs.about.lbl.getText().toString());
        assertEquals("Ad-Free", hs.subscribe.label.getText().toString());
        assertEquals("Find reference photos", hs.references.getText().toString());
        assertEquals("2.0.10", hs.version.getText().toString());
        assertEquals(View.VISIBLE, hs.logo.getVisibility());
        assertEquals(View.INVISIBLE, hs.historyLabel.getVisibility());
        assertEquals(View.INVISIBLE, hs.app.getVisibility());
    }

    @Test
    public void newGridOpensPickedImageInEditor() throws Exception {
        launch();
        Uri picked = image(800, 600);
        tap(hs.newGrid);
        ShadowActivity shadow = shadowOf(activity);
        // The picker is wrapped in a chooser started for a result, and receiveResult hands back
        // the picked URI as if the user had chosen it.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> hs.app.getVisibility() == View.VISIBLE && hs.app.frame.image != null);
        MainApp app = hs.app;
        assertEquals(800, app.frame.image.width);
        // The editor opens on the crop tab, with the frame wholly above the menu.
        assertTrue(app.frame.getBottom() <= app.mainMenu.getTop());
        assertEquals(0, app.mainMenu.selected);
        assertEquals(View.VISIBLE, app.mainMenu.subMenus[0].getVisibility());
        // Opening an image records one save whose uri is the picked URI's string.
        waitFor(() -> saves().size() == 1);
        assertEquals(picked.toString(), saves().get(0).uri);
    }

    @Test
    public void sendIntentOpensItsStream() throws Exception {
        Uri shared = image(640, 480);
        // A SEND intent's EXTRA_STREAM is opened like a picked image.
        launch(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared));
        waitFor(() -> hs.app.getVisibility() == View.VISIBLE && hs.app.frame.image != null);
        assertEquals(640, hs.app.frame.image.width);
    }

    @Test
    public void clipDataComesBeforeTheIntentData() throws Exception {
        Uri clip = image(300, 200), data = image(100, 100);
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        // The clip's image is 300 wide and the data's is 100, so a width of 300 shows that the
        // clip wins.
        intent.setClipData(ClipData.newRawUri("image", clip));
        launch(intent);
        waitFor(() -> hs.app.frame.image != null);
        assertEquals(300, hs.app.frame.image.width);
    }

    @Test
    public void historyReopensImageWithItsSettings() throws Exception {
        Uri uri = image(800, 600);
        launchWith(uri);
        waitFor(() -> saves().size() == 1);
        CropMenu crop = (CropMenu) hs.app.mainMenu.subMenus[0];
        tap(crop.flipH);
        assertEquals(-1, FramePanel.options[FramePanel.FLIP_H], 0);
        // Back from the editor returns home with one history entry; the second slot stays hidden
        // because only one save exists.
        activity.onBackPressed();
        waitFor(() -> hs.old[0].getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hs.historyLabel.getVisibility());
        assertEquals(View.INVISIBLE, hs.old[1].getVisibility());

        // Clearing the options first means the flip seen after reopening can only come from the
        // save.
        FramePanel.reset();
        MainApp closed = hs.app;
        tap(hs.old[0]);
        // Reopening builds a new editor, so the wait looks for one other than the closed one.
        waitFor(() -> hs.app != closed && hs.app.getVisibility() == View.VISIBLE && hs.screen == null);
        assertTrue(FramePanel.old);
        assertEquals(-1, FramePanel.options[FramePanel.FLIP_H], 0);
        assertTrue(((CropMenu) hs.app.mainMenu.subMenus[0]).flipH.selected);
        // The reopened editor is expected on the draw tab, index 3.
        assertEquals(3, hs.app.mainMenu.selected);
    }

    @Test
    public void historyDropsSaveWhoseImageIsGone() throws Exception {
        Uri uri = image(200, 200);
        launchWith(uri);
        waitFor(() -> saves().size() == 1);
        // With the image file gone, reloading the history deletes its save and hides its slot.
        assertTrue(new java.io.File(uri.getPath()).delete());
        hs.loadHistory();
        waitFor(() -> saves().isEmpty());
        assertEquals(View.INVISIBLE, hs.old[0].getVisibility());
    }

    @Test
    public void aboutShowsAppAndOpensLinks() {
        launch();
        tap(hs.about);
        AboutScreen about = (AboutScreen) hs.screen;
        assertEquals("Drawing Grid", about.appName.getText().toString());
        assertEquals("Version : 2.0.10", about.appInfo.getText().toString());
        assertTrue(about.about.getText().length() > 0);
        // Each link starts a VIEW intent, and the test reads the data of the next started activity
        // after each tap.
        tap(about.website);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://developer.example/apps/grid-app-for-artists", web.getDataString());
        tap(about.rate);
        assertEquals("market://details?id=com.belletia.grid4artists", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(about.close);
        assertNull(hs.screen);
        tap(hs.references);
        assertEquals("https://pixabay.com/images/search/portraits/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpShowsHowTo() {
        launch();
        tap(hs.help);
        HelpScreen help = (HelpScreen) hs.screen;
        assertEquals("Help", help.heading.getText().toString());
        assertEquals(activity.getString(R.string.howTo), help.help.getText().toString());
        tap(help.close);
        assertNull(hs.screen);
    }

    @Test
    public void subscriptionShowsPriceAndAcknowledgesPurchase() {
        launch();
        tap(hs.subscribe);
        assertSame(hs.subScreen, hs.screen);
        // The store holds no product yet, so the price query fails and shows the failure text.
        assertEquals("Failed ! Check Network Connection", hs.subScreen.price.getText().toString());

        BillingClient.Store.addProduct(new SkuDetails("grid4artists_adsfree", "$9.99", "USD"));
        // Pausing and resuming makes the screen query again; it now finds the product and shows it
        // as a yearly price.
        controller.pause().resume();
        assertEquals("$9.99 USD / year", hs.subScreen.price.getText().toString());
        tap(hs.subScreen.subsButton);
        assertEquals("Starting Purchase", ShadowToast.getTextOfLatestToast());

        Purchase purchase = new Purchase("grid4artists_adsfree", "token", Purchase.PurchaseState.PURCHASED, false);
        // A purchased but unacknowledged purchase added to the store is acknowledged after
        // settling, and the button becomes a non-clickable "Subscribed :)".
        BillingClient.Store.addPurchase(purchase);
        settle();
        assertTrue(purchase.isAcknowledged());
        assertEquals("Subscribed :)", hs.subScreen.subsButton.getText().toString());
        assertFalse(hs.subScreen.subsButton.isClickable());
        Object ad = ReflectionHelpers.getField(activity, "mInterstitialAd");
        // Once subscribed, showAd leaves the loaded interstitial unused, so the same object
        // remains.
        activity.showAd();
        settle();
        assertSame(ad, ReflectionHelpers.getField(activity, "mInterstitialAd"));
    }

    @Test
    public void adsShowAfterConsentAndInterstitialOnImageOpen() throws Exception {
        launch();
        // Consent is not required, so the banner shows and an interstitial is already loaded at
        // launch.
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
        assertEquals(View.VISIBLE, hs.ad.getVisibility());
        Object ready = ReflectionHelpers.getField(activity, "mInterstitialAd");
        assertNotNull(ready);
        // Opening an image is expected to use up the loaded interstitial.
        hs.setNewGrid(image(100, 100));
        waitFor(() -> hs.app.frame.image != null);
        // shown, dismissed, and the next one loaded
        assertNotSame(ready, ReflectionHelpers.getField(activity, "mInterstitialAd"));
        assertNotNull(ReflectionHelpers.getField(activity, "mInterstitialAd"));
    }

    @Test
    public void backKeyClosesPopupLeavesEditorThenExits() throws Exception {
        launchWith(image(200, 100));
        // Back is handled in order: an open screen closes first, a save popup blocks with a toast,
        // then the editor hides, and then home asks for a second press before finishing.
        tap(hs.help);
        activity.onBackPressed();
        assertNull(hs.screen);
        // While a save popup is up, back only shows a toast and the popup stays.
        hs.setPopup(new SaveScreen(activity));
        activity.onBackPressed();
        settle();
        assertEquals("Saving Image. Please Wait", ShadowToast.getTextOfLatestToast());
        hs.setPopup(null);
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, hs.app.getVisibility());
        activity.onBackPressed();
        settle();
        // The first back on the home screen only warns; the next one finishes the activity.
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateCheckStartsFlexibleUpdateThenAsksForRestart() {
        launch();
        FakeAppUpdateManager store = new FakeAppUpdateManager(activity);
        // Replaces the private appUpdateManager with the fake before checkUpdate, so the update
        // flow runs against its scripted states.
        ReflectionHelpers.setField(activity, "appUpdateManager", store);
        // An available update and a client 5 days stale lead to the flexible flow, whose
        // confirmation dialog the fake reports as visible.
        store.setUpdateAvailable(42);
        store.setClientVersionStalenessDays(5);
        activity.checkUpdate();
        settle();
        assertTrue(store.isConfirmationDialogVisible());
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        settle();
        // Once the download completes, the app asks for a restart with a toast.
        assertEquals("Restart App to Update", ShadowToast.getTextOfLatestToast());
    }

    /** The system's answer to the last permission request. */
    void answer(int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Calling onRequestPermissionsResult directly skips the framework's own clearing of this
        // flag, so it is cleared by hand; otherwise the next request would be treated as still
        // pending.
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        // One permission is asked at a time, so a single result entry answers it.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    @Test
    public void permissionRequestReportsTheAnswer() {
        launch();
        List<String> heard = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void granting() {
                heard.add("granting");
            }

            @Override
            public void granted() {
                heard.add("granted");
            }

            @Override
            public void notGranted() {
                heard.add("notGranted");
            }
        };
        activity.requestPermission(Manifest.permission.CAMERA, callback);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(PackageManager.PERMISSION_DENIED);
        activity.requestPermission(Manifest.permission.CAMERA, callback);
        // A grant from the dialog reports granting. A later request for a permission the app
        // already holds reports granted without asking.
        answer(PackageManager.PERMISSION_GRANTED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.requestPermission(Manifest.permission.CAMERA, callback);
        assertEquals(List.of("notGranted", "granting", "granted"), heard);
    }
}

/*
 * A base AppCompatActivity that stores screen density and font scale in static fields for the
 * layout classes, and keeps a static reference to itself in activity. It registers an image picker
 * in onCreate, which openImagePicker later launches; the result is passed to the stored
 * OnFileSelected. It also wraps runtime permission requests around a single pending callback and
 * offers small helpers: toasts, preferences, keyboard hiding and full screen. checkUpdate asks the
 * Play in-app update service for update info and may start a flexible or immediate update flow.
 * Prompts are held back by app staleness and by the time of the last canceled flow, which is saved
 * in preferences.
 */
package com.belletia.androidLibrary;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.Locale;

public class Activity extends AppCompatActivity {

    /**
     * Pixels per dp, computed in onCreate. AbsoluteLayout converts every dp value with it.
     */
    public static float scaledDensity;
    public static float dpi;
    /**
     * The system font scale, capped at 1.5 in onCreate.
     */
    public static float FontScale = 1;
    static final int IMAGE_PICKER = 1;
    static final int REQ_PERMISSION_CODE = 2;
    static final int UPDATE_CODE = 3;
    /**
     * Set to the most recently created instance so views can reach it without a Context.
     */
    public static Activity activity;

    OnFileSelected onFileSelected = null;
    /**
     * Non-null while a permission request is pending. requestPermission ignores new requests until
     * the result arrives.
     */
    PermissionCallback permissionCallback = null;
    public View root = null;
    public boolean fullscreen = false;
    public OnChangeListener changeListener = new OnChangeListener();

    ActivityResultLauncher<String> imagePicker;

    AppUpdateManager appUpdateManager;

    public static DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        // Converts 1 dp to pixels, so the result is the density factor. For example, a density of
        // 2 gives 2.0.
        scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics = getResources().getDisplayMetrics());

        appUpdateManager = AppUpdateManagerFactory.create(this);
        dpi = getResources().getDisplayMetrics().densityDpi;

        FontScale = getResources().getConfiguration().fontScale;

        if (FontScale > 1.5f) FontScale = 1.5f;

        // Registered in onCreate because AndroidX requires result launchers to be registered
        // before the activity is started.
        imagePicker = registerForActivityResult(new ActivityResultContract<String, Uri>() {
            @Override
            public Intent createIntent(Context context, String input) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                // Asks that the chosen document's permission can be made persistable, which
                // parseResult then tries to take.
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                return Intent.createChooser(intent, "Select Image");
            }

            @Override
            public Uri parseResult(int result, Intent intent) {
                // A canceled pick or an empty result produces null, and the callback below skips
                // null.
                if (result != RESULT_OK || intent == null) return null;

                ClipData clipData = intent.getClipData();

                Uri uri = null;
                // The first clip item is preferred; the data string is the fallback.
                if (clipData != null && clipData.getItemCount() > 0) uri = clipData.getItemAt(0).getUri();

                if (uri == null) try {
                    uri = Uri.parse(intent.getDataString());
                } catch (Exception ignored) {
                    return null;
                }

                try {
                    // Keeps read access to the URI after restarts. A failure here is only logged,
                    // and the URI is still returned.
                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return uri;
            }
        }, uri -> {
            if(uri != null) onFileSelected.selected(uri);
            // Swapped for a plain OnFileSelected after every result, so a later result does not
            // reach an old caller.
            onFileSelected = new OnFileSelected();
        });
    }

    @Override
    public void setContentView(View view) {
        // Kept so setFullScreen can build its insets controller on this view.
        root = view;
        super.setContentView(view);
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public static String formatString(String s, Object... args) {
        return String.format(Locale.getDefault(),s,args);
    }

    public void showMessage(String msg) {
        // Posted to the UI thread so it can be called from background callbacks, such as the
        // update listener.
        runOnUiThread(() -> Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show());
    }

    public void saveValue(String key, long value) {
        // Uses this activity's private preferences file. apply writes asynchronously.
        SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
        editor.putLong(key,value);
        editor.apply();
    }

    public long getValue(String key) {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        // Keys that were never saved read as 0.
        return sharedPref.getLong(key,0);
    }

    public void openImagePicker(OnFileSelected onFileSelected) {
        this.onFileSelected = onFileSelected;
        try {
            imagePicker.launch("image/*");
        } catch (Exception ignored) {
            // If the launch throws, the caller is dropped and the user is told to install a file
            // manager.
            this.onFileSelected = new OnFileSelected();
            showMessage("Please install a File Manager.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UPDATE_CODE) {
            // A canceled update flow saves the current time, which checkUpdate uses to wait four
            // days. Any other result clears it to 0.
            if (resultCode == RESULT_CANCELED) saveValue("update",System.currentTimeMillis());
            else saveValue("update",0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void requestPermission(String permission, PermissionCallback permissionCallback) {
        // A second request made while one is pending is dropped, and its callback is never called.
        if(this.permissionCallback != null) return;

        // If the permission is already held, granted() is called immediately. After the system
        // dialog, granting() or notGranted() is called instead.
        if (ActivityCompat.checkSelfPermission(this,permission) == PackageManager.PERMISSION_GRANTED) permissionCallback.granted();
        else {
            this.permissionCallback = permissionCallback;
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQ_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_PERMISSION_CODE) {
            // An interrupted request delivers empty results; treat it as not granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) this.permissionCallback.granting();
            else this.permissionCallback.notGranted();
            // Cleared so the next requestPermission is accepted.
            this.permissionCallback = null;
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With nothing focused, a new unattached View stands in so the calls below have a
        // receiver.
        if (view == null) view = new View(this);
        view.clearFocus();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void setFullScreen(boolean fullscreen) {
        // Relies on root having been set through setContentView.
        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(getWindow(), root);

        if (fullscreen) {
            // Bars hidden this way come back briefly when the user swipes from the screen edge.
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.navigationBars());
            windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            this.fullscreen = true;
        } else {
            windowInsetsController.show(WindowInsetsCompat.Type.systemBars());
            this.fullscreen = false;
        }

        // Notifies listeners in both cases so they can re-lay out for the changed insets.
        changeListener.onChange();
    }

    public void checkUpdate() {
        Log.e("Update", "Checking");
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // A download finished in an earlier session is installed now.
            if (appUpdateInfo.installStatus() == (InstallStatus.DOWNLOADED)) {
                Log.e("Update", "Downloaded");
                appUpdateManager.completeUpdate();
            }

            int updateAvailability = appUpdateInfo.updateAvailability();
            Integer staleDays = appUpdateInfo.clientVersionStalenessDays();

            Log.e("Update", "Staleness : " + staleDays + " " + getValue("update"));

            // A known staleness under 4 days stops here. When the staleness is unknown (null),
            // this check does not stop the flow.
            if (staleDays != null) if (staleDays < 4) return;
            // Four days in milliseconds is 345,600,000, which fits in an int. A stored 0 (never
            // canceled) always passes.
            if (System.currentTimeMillis() - getValue("update") < (4 * 24 * 60 * 60 * 1000)) return;

            Log.e("Update", "Start " + updateAvailability);

            if (updateAvailability == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                Log.e("Update", "Available");

                // Reports progress, and asks the user to restart once the download is complete.
                InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
                    @Override
                    public void onStateUpdate(InstallState installState) {
                        if (installState.installStatus() == InstallStatus.DOWNLOADED) showMessage("Restart App to Update");
                        else Log.e("Update Status", installState.installStatus() + " " + installState.totalBytesToDownload());
                        // Unregisters itself once the download or install finishes, fails or is
                        // canceled, so it stops receiving updates.
                        if (installState.installStatus() == InstallStatus.DOWNLOADED || installState.installStatus() == InstallStatus.INSTALLED || installState.installStatus() == InstallStatus.FAILED || installState.installStatus() == InstallStatus.CANCELED) appUpdateManager.unregisterListener(this);
                    }
                };

                // Registered before the flow starts so no state change is missed, and removed
                // again if starting fails.
                appUpdateManager.registerListener(installStateUpdatedListener);

                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, UPDATE_CODE);
                } catch (IntentSender.SendIntentException e) {
                    Log.e("Update", "Failed to Update App");
                    appUpdateManager.unregisterListener(installStateUpdatedListener);
                }
            } else if (updateAvailability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_CODE);
                } catch (IntentSender.SendIntentException e) {
                    Log.e("Update", "Dev Triggered Error" + e.getMessage());
                }
            }

            Log.e("Update", "END");
        });
    }
}

/*
 * Stateless static helpers shared across the app. They cover connectivity and device-class checks,
 * banner ad lookup and display, the installed and advertised version numbers, and copying assets
 * into the notes folder. They also handle storage moves and deletion, orientation, the
 * content-service User-Agent, opening a browser and themed alerts. isTablet is the common switch:
 * it picks banner units, splash banners and whether the screen is locked to portrait. The methods
 * hold no state between calls, and each one reads what it needs from the Context, preferences or
 * resources it is given.
 */
package com.valronor.gmr.jat.jacs.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;
import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.bean.AdDetail;
import com.valronor.gmr.jat.jacs.download.ContentDownloadHelper;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadConstants;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadUtils;
import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;
import com.valronor.gmr.jat.jacs.theme.model.ThemeModel;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * False when there is no connectivity service or no active network, so callers can treat both
     * cases as offline.
     */
    public static boolean checkNetwork(Context context) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isTablet(Context context) {
        // The size bits of screenLayout are masked out and compared, so both large and xlarge
        // screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static PublisherAdView getPublisherAdview(Context context) {
        return new PublisherAdView(context);
    }

    /**
     * The banner ad unit stored for this device class (tablet or phone) at the given level.
     */
    public static AdDetail getAdIdOnConfiguration(Context context, AdDetail.AdType adType, AdDetail.AdLevel adLevel) {
        final boolean isTablet = isTablet(context);
        // Journal level picks the tablet or phone portrait banner. Every other level asks for the
        // splash banner, passing the device class along. The size is always BANNER.
        final String adId = adLevel == AdDetail.AdLevel.AD_LEVEL_JOURNAL
                ? (isTablet ? JBSMSharedPreference.INSTANCE.getBannerAdTabletPortrait(context)
                : JBSMSharedPreference.INSTANCE.getBannerAdPhonePortrait(context))
                : JBSMSharedPreference.INSTANCE.getSplashBannerAd(context, isTablet);
        return new AdDetail(adId, AdSize.BANNER);
    }

    /**
     * Shows the splash banner for this device class in the container; without one the container
     * is hidden.
     */
    public static void displaySplashAdView(Context context, final LinearLayout adContainer, PublisherAdView adView,
                                           AdDetail.AdLevel adLevel, String bannerIphone, String bannerIpad) {
        // A blank id hides the container: null, empty and whitespace-only all count as blank.
        final String adId = isTablet(context) ? bannerIpad : bannerIphone;
        if (StringUtils.isBlank(adId)) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        adView.setAdUnitId(adId);
        adView.setAdSizes(AdSize.BANNER);
        // Clearing the container first keeps repeated calls from stacking several ad views in it.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // The container's visibility follows the ad: shown when it loads, hidden when it fails.
        // Until then it keeps its current state.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adContainer.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new PublisherAdRequest.Builder().build());
    }

    public static void clearDeepLinkIntentData(Context context, Intent intent) {
        // The extra's key is a string resource. Once both it and the data Uri are cleared, the
        // intent carries no deep link.
        intent.removeExtra(context.getString(R.string.EXTRA_DEEP_LINK_INFO));
        intent.setData(null);
    }

    @SuppressWarnings("deprecation")
    public static int getVersionNo(Context context) {
        try {
            // Reads the deprecated integer versionCode. If the package lookup fails, 0 is
            // returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * True when the advertised version is a number above the installed version code.
     */
    public static boolean isUpgradeAvailable(int versionCode, String availableVersion) {
        try {
            // Surrounding spaces are trimmed. For example, " 12 " against 11 gives true, and "12"
            // against 12 gives false. A non-integer such as "12.1" throws NumberFormatException
            // and gives false.
            return Integer.parseInt(availableVersion.trim()) > versionCode;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * An observer for completables whose end nobody waits for; errors are logged.
     */
    public static CompletableObserver getEmptyObserver() {
        // onSubscribe drops the Disposable, so work subscribed with this observer cannot be
        // cancelled through it.
        return new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Background work failed: " + e.getMessage(), e);
            }
        };
    }

    public static boolean isSDCardPresent() {
        // Only a read-write mount counts. A read-only mount or missing media gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Copies an asset file, or an asset folder with everything in it, into the notes folder.
     */
    public static void copyFileOrDirectory(Context context, String assetName) {
        // The copy is named after the last path segment. For example, asset "notes/help" lands in
        // <notes folder>/help.
        copyAsset(context, assetName, new File(DownloadUtils.getPathFolderNotes(context), new File(assetName).getName()));
    }

    private static void copyAsset(Context context, String assetPath, File target) {
        try {
            // A non-empty listing marks a folder. An empty listing is treated as a file, so open
            // is tried on it.
            final String[] children = context.getAssets().list(assetPath);
            if (children != null && children.length > 0) {
                target.mkdirs();
                for (String child : children) {
                    // Each child has its own try, so a child that fails is logged and the loop
                    // goes on to its siblings.
                    copyAsset(context, assetPath + "/" + child, new File(target, child));
                }
                return;
            }
            // Both streams close when the block ends. The copy goes through an 8192-byte buffer
            // until read returns -1.
            try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(target)) {
                final byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Asset " + assetPath + " not copied: " + e.getMessage());
        }
    }

    /**
     * True from Android 6, where storage permission is asked at run time.
     */
    public static boolean isVersionCodeAboveLollipop() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 upward.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isPermissionGrantedForExternalStorage(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Work that waits for the network: the queued downloads start again.
     */
    public static void handleNetworkOperations(Context context) {
        ContentDownloadHelper.getInstance().resumePendingDownloads(context);
    }

    /**
     * Earlier versions kept downloads in a "JBSM" folder at the root of external storage: move it
     * to the app's download folder when that does not exist yet.
     */
    @SuppressWarnings("deprecation")
    public static void updateDirectoryForPreviousVersions(Context context) {
        final File previous = new File(Environment.getExternalStorageDirectory(), "JBSM");
        final File current = new File(DownloadConstants.getDefaultDownloadDirectory(context));
        // Nothing moves unless the old folder exists and the new path is free, so an existing
        // download folder is never overwritten.
        if (previous.isDirectory() && !current.exists()) {
            // The parent folders are created first because a rename into a folder that does not
            // exist fails.
            current.getParentFile().mkdirs();
            previous.renameTo(current);
        }
    }

    /**
     * Phones stay in portrait; tablets may rotate.
     */
    public static void setPortraitMode(Activity activity) {
        // Tablets keep whatever orientation they already had. Only phones get portrait forced.
        if (!isTablet(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void deleteDirectory(File directory) {
        // listFiles gives null for a plain file, so a file goes straight to delete.
        final File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are deleted depth-first because File.delete does not remove a folder
                // that still holds entries.
                deleteDirectory(child);
            }
        }
        directory.delete();
    }

    /**
     * The app's short code, which the content services know the app by.
     */
    public static String getSocietyName(Context context) {
        return context.getString(R.string.app_short_code);
    }

    /**
     * "<app short code>/<version code> Android <release>", the User-Agent of content-service calls.
     */
    public static String getAppTagForLog(Context context) {
        // For example, short code "abc", version 42 and release "10" give "abc/42 Android 10".
        return getSocietyName(context) + "/" + getVersionNo(context) + " Android " + Build.VERSION.RELEASE;
    }

    public static String transformMapToString(Map<String, String> map) {
        // Serialises the map as a JSON object. For example, a map of a to 1 becomes {"a":"1"}.
        return new Gson().toJson(map);
    }

    public static void openBrowser(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // A context that is not an Activity has no task to start into, and startActivity
            // requires NEW_TASK in that case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * An alert whose buttons take the theme's accent colour.
     */
    public static void showAlert(Context context, String title, String message, String positiveText,
                                 DialogInterface.OnClickListener positiveListener, String negativeText,
                                 DialogInterface.OnClickListener negativeListener, ThemeModel themeModel) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
        // The title is set only when it has visible text. A blank title leaves the dialog without
        // one.
        if (StringUtils.isNotBlank(title)) {
            builder.setTitle(title);
        }
        // The accent is a "#RRGGBB" string parsed to a colour int. The default theme, for example,
        // gives "#D35400".
        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, Color.parseColor(themeModel.getColorAccent()));
    }
}

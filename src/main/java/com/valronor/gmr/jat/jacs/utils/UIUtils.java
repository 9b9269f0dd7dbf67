/*
 * Static helpers for Android UI feedback: snackbars that fall back to a toast when there is no
 * anchor view, a snackbar whose action is reported through an RxJava SingleObserver, an alert
 * dialog whose positive and negative button text is recoloured once it shows, and a toolbar image
 * read from a journal's download folder. The methods share no state, and each builds and shows its
 * view at once.
 */
package com.valronor.gmr.jat.jacs.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadConstants;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public abstract class UIUtils {

    /**
     * The colour resource as "#RRGGBB".
     */
    public static String getHexStringColor(Context context, int colorRes) {
        // ContextCompat returns an ARGB int, and masking with 0xFFFFFF drops the alpha byte so
        // %06X always gives six hex digits. For example, 0xFF1565C0 becomes #1565C0. A transparent
        // colour loses its transparency.
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, colorRes));
    }

    public static void showSnackBar(Context context, View anchorView, int messageRes, int duration) {
        // Passes a null background, which the full overload treats as blank, so the snackbar keeps
        // its default background.
        showSnackBar(context, anchorView, messageRes, duration, null);
    }

    /**
     * A snackbar on the anchor, in the given background colour when there is one; without an
     * anchor view the message shows as a toast.
     */
    public static void showSnackBar(Context context, View anchorView, int messageRes, int duration, String backgroundHexColor) {
        // With no anchor, duration and background colour are ignored and the toast is always
        // LENGTH_SHORT.
        if (anchorView == null) {
            Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
            return;
        }
        final Snackbar snackbar = Snackbar.make(anchorView, messageRes, duration);
        // isNotBlank skips null, empty and whitespace-only values. Any other value goes to
        // Color.parseColor, which throws IllegalArgumentException for a string it cannot parse.
        if (StringUtils.isNotBlank(backgroundHexColor)) {
            snackbar.getView().setBackgroundColor(Color.parseColor(backgroundHexColor));
        }
        snackbar.show();
    }

    /**
     * A snackbar with one action; pressing it emits true to the observer.
     */
    public static void showSnackBarWithAction(Context context, View anchorView, String message, int duration,
                                              String backgroundHexColor, String actionText, String actionHexColor,
                                              SingleObserver<Boolean> actionObserver) {
        // There is no null-anchor fallback here, and both colour strings are parsed
        // unconditionally. Each tap subscribes the same observer to a fresh Single.just(true). A
        // dismissal without a tap sends nothing, neither false nor an error.
        final Snackbar snackbar = Snackbar.make(anchorView, message, duration)
                .setAction(actionText, view -> Single.just(true).subscribe(actionObserver))
                .setActionTextColor(Color.parseColor(actionHexColor));
        snackbar.getView().setBackgroundColor(Color.parseColor(backgroundHexColor));
        snackbar.show();
    }

    /**
     * Shows the builder's dialog with its buttons in the given colour.
     */
    public static void displayAlertDialogWithThemeButtonTextColor(AlertDialog.Builder builder, int color) {
        final AlertDialog dialog = builder.create();
        // Dialog buttons exist only after show, so colouring happens in the show listener. The
        // null check skips a button the builder did not define. The neutral button is not
        // coloured.
        dialog.setOnShowListener(shown -> {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                if (dialog.getButton(which) != null) {
                    dialog.getButton(which).setTextColor(color);
                }
            }
        });
        dialog.show();
    }

    /**
     * The journal's downloaded branding image, or the app's logo until it is downloaded.
     */
    public static void setBrandingImageInToolBar(Context context, ImageView imageView, String issn) {
        // The path is <default download dir>/.<issn>/branding.png. AppServiceImplTest expects this
        // hidden per-ISSN folder to be deleted when its journal is dropped.
        final File brandingImage = new File(DownloadConstants.getDefaultDownloadDirectory(context) + "/." + issn, "branding.png");
        // isFile is false when the file is missing, so the bundled logo shows. If a file is
        // present but cannot be decoded, decodeFile returns null and the view is left with no
        // image.
        if (brandingImage.isFile()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(brandingImage.getPath()));
        } else {
            imageView.setImageResource(R.drawable.brand_logo_phone);
        }
    }
}

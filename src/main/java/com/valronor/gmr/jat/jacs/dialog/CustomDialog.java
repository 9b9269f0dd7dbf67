package com.valronor.gmr.jat.jacs.dialog;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.accesscontrol.AccessParameters;
import com.valronor.gmr.jat.jacs.theme.model.ThemeModel;
import com.valronor.gmr.jat.jacs.utils.UIUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * The {@code CustomDialog} shows the app's dialogs for an article whose access was checked.
 */
public class CustomDialog {
    /* This member specifies the context of the activity showing the dialog. */
    private final Context mContext;
    /* This member specifies the access details of the article the dialog is about. */
    private final AccessParameters mAccessParameters;
    /* This member specifies the theme whose accent colours the buttons. */
    private ThemeModel mThemeModel = new ThemeModel();
    /* This member specifies the listener of the user's choice. */
    private OnDialogButtonClickListener mOnDialogButtonClickListener;

    /**
     * Constructs an instance of {@code CustomDialog}.
     *
     * @param context          - Context of the current activity.
     * @param accessParameters - Access details of the article, handed back to the listener.
     */
    public CustomDialog(final Context context, final AccessParameters accessParameters) {
        mContext = context;
        mAccessParameters = accessParameters;
    }

    public void setThemeModel(final ThemeModel themeModel) {
        mThemeModel = themeModel;
    }

    public void setOnDialogButtonClickListener(final OnDialogButtonClickListener onDialogButtonClickListener) {
        mOnDialogButtonClickListener = onDialogButtonClickListener;
    }

    /**
     * Shows the dialog of the given type. Type 1, the only one, is the login dialog: the article
     * needs a subscription; "Log in" hands the access details to the listener and "Cancel" just
     * closes it. A blank title or message takes the login dialog's own text.
     *
     * @param dialogType - Type of the dialog, 1 for login.
     * @param title      - Title of the dialog.
     * @param message    - Message of the dialog.
     */
    public void showDialog(final int dialogType, final String title, final String message) {
        if (dialogType != 1) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog)
                .setTitle(StringUtils.defaultIfBlank(title, mContext.getString(R.string.text_dialog_login_title)))
                .setMessage(StringUtils.defaultIfBlank(message, mContext.getString(R.string.text_dialog_login_message)))
                .setPositiveButton(R.string.text_dialog_login,
                        (dialogInterface, which) -> mOnDialogButtonClickListener.onPositiveButtonClick(mAccessParameters))
                .setNegativeButton(R.string.cancel, null);

        /* Display the dialog with the theme accent color as buttons text color. */
        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, Color.parseColor(mThemeModel.getColorAccent()));
    }

    /**
     * Listener of the user's choice on the dialog.
     */
    public interface OnDialogButtonClickListener {
        /**
         * Called when the user accepts the dialog (on the login dialog: chooses to log in).
         *
         * @param accessParameters - Access details of the article the dialog was shown for.
         */
        void onPositiveButtonClick(AccessParameters accessParameters);
    }
}

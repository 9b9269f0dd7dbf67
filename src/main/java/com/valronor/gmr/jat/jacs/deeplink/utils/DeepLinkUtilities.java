/*
 * Lazily created singleton that implements IDeepLinkCallBack by forwarding every interface call to
 * the DeepLinkManager singleton. It adds two helpers: navigation to a usage section given a URL
 * value, and a confirmation dialog shown before navigating away. The dialog is themed by the
 * link's journal ISSN and falls back to the app-wide theme when that ISSN is blank. Navigation in
 * both helpers goes through navigateToDestination on the shared instance.
 */
package com.valronor.gmr.jat.jacs.deeplink.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.deeplink.DeepLinkManager;
import com.valronor.gmr.jat.jacs.deeplink.DeepLinkScreenId;
import com.valronor.gmr.jat.jacs.deeplink.bean.DeepLinkInfoModel;
import com.valronor.gmr.jat.jacs.deeplink.bean.ReferenceLink;
import com.valronor.gmr.jat.jacs.deeplink.callback.IDeepLinkCallBack;
import com.valronor.gmr.jat.jacs.deeplink.callback.IDeepLinkNotificationCallBack;
import com.valronor.gmr.jat.jacs.theme.ThemeHelper;
import com.valronor.gmr.jat.jacs.theme.model.ThemeModel;
import com.valronor.gmr.jat.jacs.utils.AppUtils;

import org.apache.commons.lang3.StringUtils;

public class DeepLinkUtilities implements IDeepLinkCallBack {

    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static DeepLinkUtilities mDeepLinkUtilities;
    private Context mContext;

    /**
     * Builds the instance only when the field is still null; every later call returns that same
     * object.
     */
    public static DeepLinkUtilities getInstance() {
        if (null == mDeepLinkUtilities) {
            mDeepLinkUtilities = new DeepLinkUtilities();
        }
        return mDeepLinkUtilities;
    }

    private DeepLinkUtilities() {
        //Should not be instantiated publicly
    }

    @Override
    public DeepLinkInfoModel fetchInfo(ReferenceLink referenceLink, DeepLinkScreenId deepLinkScreenId) {
        return DeepLinkManager.getInstance().fetchInfo(referenceLink, deepLinkScreenId);
    }

    @Override
    public void handleDeepLinkSectionWsCall(final Context context, final DeepLinkInfoModel deepLinkInfoModel,
                                            final IDeepLinkNotificationCallBack iDeepLinkNotificationCallBack) {
        DeepLinkManager.getInstance().handleDeepLinkWsCall(context, deepLinkInfoModel, iDeepLinkNotificationCallBack);
    }

    @Override
    public void initialize(Context context) {
        // Only stores the context; none of the forwarding methods below take it from here, they
        // use their own parameters.
        this.mContext = context;
    }

    @Override
    public boolean isDeepLink(DeepLinkInfoModel deepLinkInfoModel) {
        return DeepLinkManager.getInstance().isDeepLink(deepLinkInfoModel);
    }

    @Override
    public void navigateToDestination(Context context, DeepLinkInfoModel deepLinkInfoModel) {
        DeepLinkManager.getInstance().navigateToDestination(context, deepLinkInfoModel);
    }

    /**
     * DeepLinkManager turns the usage URL value into a model, which is then passed to
     * navigateToDestination of the shared instance.
     */
    public void navigateToUsageSection(Context context, String usageUrlValue) {
        DeepLinkInfoModel deepLinkInfoModel = DeepLinkManager.getInstance().getDeepLinkInfoForUsage(usageUrlValue);
        getInstance().navigateToDestination(context, deepLinkInfoModel);
    }

    @Override
    public DeepLinkInfoModel parseDeepLink(Context context, Uri uri) {
        return DeepLinkManager.getInstance().parseDeepLink(uri);
    }

    @Override
    public DeepLinkInfoModel parseDeepLink(Bundle bundle) {
        return DeepLinkManager.getInstance().parseDeepLink(bundle);
    }

    @Override
    public ReferenceLink parseReferenceLink(Context context, Uri uri, ReferenceLinkFactory.ReferenceLinkType referenceLinkType) {
        return DeepLinkManager.getInstance().parseReferenceLink(context, uri, referenceLinkType);
    }

    /**
     * deepLinkInfoModel must be non-null because its ISSN is read at once; a null, empty or
     * whitespace ISSN selects the app theme.
     */
    public void showViewInAppNavigationDialog(Context context, DeepLinkInfoModel deepLinkInfoModel) {
        ThemeModel themeModel;
        if (StringUtils.isBlank(deepLinkInfoModel.getJournalIssn())) {
            themeModel = ThemeHelper.getInstance().getAppThemeModel();
        } else {
            themeModel = ThemeHelper.getInstance().getThemeModel(deepLinkInfoModel.getJournalIssn());
        }
        // Alert has an empty title; only the continue action navigates, while cancel just
        // dismisses, so nothing moves until the user confirms.
        AppUtils.showAlert(context, "", context.getString(R.string.text_deeplink_navigate_away),
                context.getString(R.string.text_deeplink_navigate_continue),
                (dialog, which) -> getInstance().navigateToDestination(context, deepLinkInfoModel),
                context.getString(R.string.text_deeplink_navigate_cancel), (dialog, which) -> dialog.dismiss(), themeModel);
    }
}

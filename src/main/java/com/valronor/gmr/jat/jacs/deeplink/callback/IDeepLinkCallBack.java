/*
 * Declares the deep-link operations: parse a URI or Bundle into a DeepLinkInfoModel, build a
 * ReferenceLink, test a model, run the section web-service call and navigate. DeepLinkUtilities
 * implements each of them by forwarding to DeepLinkManager.
 */
package com.valronor.gmr.jat.jacs.deeplink.callback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.valronor.gmr.jat.jacs.deeplink.DeepLinkScreenId;
import com.valronor.gmr.jat.jacs.deeplink.bean.DeepLinkInfoModel;
import com.valronor.gmr.jat.jacs.deeplink.bean.ReferenceLink;
import com.valronor.gmr.jat.jacs.deeplink.utils.ReferenceLinkFactory;

public interface IDeepLinkCallBack {

    DeepLinkInfoModel fetchInfo(ReferenceLink referenceLink, DeepLinkScreenId deepLinkScreenId);

    /**
     * Returns nothing; any outcome is reported through the supplied notification callback.
     */
    void handleDeepLinkSectionWsCall(final Context context, final DeepLinkInfoModel deepLinkInfoModel,
                                     final IDeepLinkNotificationCallBack iDeepLinkNotificationCallBack);

    void initialize(Context context);

    boolean isDeepLink(DeepLinkInfoModel deepLinkInfoModel);

    void navigateToDestination(Context context, DeepLinkInfoModel deepLinkInfoModel);

    DeepLinkInfoModel parseDeepLink(Context context, Uri uri);

    DeepLinkInfoModel parseDeepLink(Bundle bundle);

    ReferenceLink parseReferenceLink(Context context, Uri uri, ReferenceLinkFactory.ReferenceLinkType type);
}

package com.valronor.gmr.jat.jacs.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.api.JournalHelper;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceFactory;
import com.valronor.gmr.jat.jacs.app.JBSMApplication;
import com.valronor.gmr.jat.jacs.deeplink.bean.DeepLinkInfoModel;
import com.valronor.gmr.jat.jacs.deeplink.bean.ReferenceLink;
import com.valronor.gmr.jat.jacs.deeplink.callback.IDeepLinkNotificationCallBack;
import com.valronor.gmr.jat.jacs.deeplink.utils.ReferenceLinkFactory;
import com.valronor.gmr.jat.jacs.journal.model.JournalNavigationModel;
import com.valronor.gmr.jat.jacs.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.jat.jacs.utils.AppUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Does the deep-link work DeepLinkUtilities hands over. The app's own link is
 * {@code <deep_link_scheme>://<deep_link_host>?issn=..&screen=..&issuePii=..&articlePii=..} (names in
 * strings_deeplink.xml, screen = a DeepLinkScreenId name in any case); a push bundle carries the same
 * keys as extras.
 */
public class DeepLinkManager {

    private static DeepLinkManager mDeepLinkManager;

    private DeepLinkManager() {
        //Should not be instantiated publicly
    }

    /**
     * Created on the first call and shared by every caller after that.
     */
    public static DeepLinkManager getInstance() {
        if (null == mDeepLinkManager) {
            mDeepLinkManager = new DeepLinkManager();
        }
        return mDeepLinkManager;
    }

    /**
     * An unknown or missing screen name gives a null screen id, which isDeepLink rejects.
     */
    private DeepLinkInfoModel createDeepLinkInfo(String issn, String screen, String issuePii, String articlePii) {
        return new DeepLinkInfoModel(issn, EnumUtils.getEnumIgnoreCase(DeepLinkScreenId.class, screen), issuePii, articlePii);
    }

    public DeepLinkInfoModel fetchInfo(ReferenceLink referenceLink, DeepLinkScreenId deepLinkScreenId) {
        return new DeepLinkInfoModel(referenceLink.getJournalIssn(), deepLinkScreenId, referenceLink.getIssuePii(),
                referenceLink.getArticlePii());
    }

    /**
     * The value is a link whose issn parameter names the journal, or the plain ISSN.
     */
    public DeepLinkInfoModel getDeepLinkInfoForUsage(String usageUrlValue) {
        final Uri uri = Uri.parse(StringUtils.defaultString(usageUrlValue));
        final String issn = uri.isHierarchical()
                ? uri.getQueryParameter(JBSMApplication.getContext().getString(R.string.deep_link_param_issn)) : null;
        return new DeepLinkInfoModel(StringUtils.defaultIfBlank(issn, usageUrlValue), DeepLinkScreenId.USAGE, null, null);
    }

    /**
     * MOST_READ and JOURNAL links start a refresh of the journal's most-read list when the journal is
     * stored and the network is up; the other screens need no fetch. The callback then runs on the main
     * thread without waiting for the refresh. A failed journal lookup only logs.
     */
    public void handleDeepLinkWsCall(final Context context, final DeepLinkInfoModel deepLinkInfoModel,
                                     final IDeepLinkNotificationCallBack iDeepLinkNotificationCallBack) {
        Completable.fromAction(() -> {
            final DeepLinkScreenId screenId = deepLinkInfoModel.getDeepLinkScreenId();
            if (screenId == DeepLinkScreenId.MOST_READ || screenId == DeepLinkScreenId.JOURNAL) {
                final Context appContext = context.getApplicationContext();
                final int journalId = NumberUtils.toInt(new JournalHelper().getJournalId(appContext, deepLinkInfoModel.getJournalIssn()));
                if (journalId != 0 && AppUtils.checkNetwork(appContext)) {
                    ContentServiceFactory.getTopArticlesService().processForDeepLink(appContext, journalId,
                            deepLinkInfoModel.getJournalIssn(), "");
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> iDeepLinkNotificationCallBack.onComplete(context, deepLinkInfoModel),
                        e -> Log.e(getClass().getName(), "RxError on handleDeepLinkWsCall in " + getClass().getSimpleName() + " : " + e.getMessage(), e));
    }

    public boolean isDeepLink(DeepLinkInfoModel deepLinkInfoModel) {
        return deepLinkInfoModel != null && deepLinkInfoModel.getDeepLinkScreenId() != null
                && StringUtils.isNotBlank(deepLinkInfoModel.getJournalIssn());
    }

    /**
     * Opens the journal home screen of the link's journal, which takes it from there.
     */
    public void navigateToDestination(Context context, DeepLinkInfoModel deepLinkInfoModel) {
        final Intent intent = new Intent(context, JournalHomeScreenActivity.class);
        intent.putExtra(context.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel(deepLinkInfoModel.getJournalIssn()));
        intent.putExtra(context.getString(R.string.EXTRA_DEEP_LINK_INFO), deepLinkInfoModel);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Null for a null URI or one of another scheme or host.
     */
    public DeepLinkInfoModel parseDeepLink(Uri uri) {
        final Context context = JBSMApplication.getContext();
        if (uri == null || !context.getString(R.string.deep_link_scheme).equalsIgnoreCase(uri.getScheme())
                || !context.getString(R.string.deep_link_host).equalsIgnoreCase(uri.getHost())) {
            return null;
        }
        return createDeepLinkInfo(uri.getQueryParameter(context.getString(R.string.deep_link_param_issn)),
                uri.getQueryParameter(context.getString(R.string.deep_link_param_screen)),
                uri.getQueryParameter(context.getString(R.string.deep_link_param_issue_pii)),
                uri.getQueryParameter(context.getString(R.string.deep_link_param_article_pii)));
    }

    /**
     * Null for a null bundle; a bundle without the keys gives a model isDeepLink rejects.
     */
    public DeepLinkInfoModel parseDeepLink(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        final Context context = JBSMApplication.getContext();
        return createDeepLinkInfo(bundle.getString(context.getString(R.string.deep_link_param_issn)),
                bundle.getString(context.getString(R.string.deep_link_param_screen)),
                bundle.getString(context.getString(R.string.deep_link_param_issue_pii)),
                bundle.getString(context.getString(R.string.deep_link_param_article_pii)));
    }

    public ReferenceLink parseReferenceLink(Context context, Uri uri, ReferenceLinkFactory.ReferenceLinkType type) {
        return ReferenceLinkFactory.createReferenceLink(context, uri, type);
    }
}

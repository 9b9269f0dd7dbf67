/*
 * Builds and serves the state behind a journal's tabbed pager: the ordered tab titles and preview
 * fragments, the tab to focus first, the latest issue loaded from the database off the main
 * thread, analytics tags for the page on screen, and the issue PII and date saved to preferences.
 * The journal and theme models are held together, since setJournalBean also replaces the theme
 * looked up by the journal's ISSN. Analytics read the held journal, so setJournalBean should come
 * before them, or the empty bean from the constructor is tagged.
 */
package com.valronor.gmr.jat.jacs.journal.presenter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.analytics.AnalyticsManager;
import com.valronor.gmr.jat.jacs.api.IssueHelper;
import com.valronor.gmr.jat.jacs.api.JournalHelper;
import com.valronor.gmr.jat.jacs.articleinpress.model.AipNavigationModel;
import com.valronor.gmr.jat.jacs.articleinpress.view.ArticleInPressPreviewFragment;
import com.valronor.gmr.jat.jacs.bean.model.JournalBean;
import com.valronor.gmr.jat.jacs.issue.allissues.model.IssueInfo;
import com.valronor.gmr.jat.jacs.issue.allissues.view.AllIssuesPreviewFragment;
import com.valronor.gmr.jat.jacs.journal.adapter.JournalFragmentViewPagerAdapter;
import com.valronor.gmr.jat.jacs.journal.model.TabFragmentsModel;
import com.valronor.gmr.jat.jacs.latestissue.model.LatestIssuePreviewModel;
import com.valronor.gmr.jat.jacs.latestissue.view.LatestIssuePreviewFragment;
import com.valronor.gmr.jat.jacs.mostread.model.MostReadNavigationModel;
import com.valronor.gmr.jat.jacs.mostread.view.MostReadPreviewFragment;
import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;
import com.valronor.gmr.jat.jacs.theme.ThemeHelper;
import com.valronor.gmr.jat.jacs.theme.model.ThemeModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class JournalPresenter {

    /**
     * These are values of the defaultFocus argument, not list indexes: they pick a tab by title,
     * and that tab's index shifts when the Article in Press tab is present. Being final with
     * constant values, they can serve as case labels.
     */
    private final int DEFAULT_TAB_LATEST_ISSUE_POSITION = 0;
    private final int DEFAULT_TAB_MOST_READ_POSITION = 1;

    /**
     * The constructor fills the journal and theme with empty models, so their getters return
     * non-null values before setJournalBean; the context is used for tab titles and preference
     * writes.
     */
    private Context mContext;
    private JournalBean mJournalBean;
    private ThemeModel mThemeModel;

    public JournalPresenter(@NonNull Context context) {
        this.mJournalBean = new JournalBean();
        this.mThemeModel = new ThemeModel();
        setContext(context);
    }

    private void sendAnalyticsForAipPreview(@NonNull final Context context) {

        AnalyticsManager.getInstance().tagAipScreenScreen(context, getJournalBean().getJournalTitle(),
                getJournalBean().getJournalIssn());
    }

    private void sendAnalyticsForAllIssuesPreview(@NonNull final Context context) {
        AnalyticsManager.getInstance().tagAllIssueScreen(context, getJournalBean().getJournalTitle(),
                getJournalBean().getJournalIssn());
    }

    private void sendAnalyticsForLatestIssuePreview(@NonNull final Context context, @NonNull final String issueNo,
                                                    @NonNull final String issueVol) {
        AnalyticsManager.getInstance().tagLatestIssueScreen(context, getJournalBean().getJournalTitle(),
                getJournalBean().getJournalIssn(), issueNo, issueVol);
    }


    private void sendAnalyticsForMostRead(@NonNull final Context context) {

        AnalyticsManager.getInstance().tagMostReadScreen(context, getJournalBean().getJournalTitle(),
                getJournalBean().getJournalIssn());
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Builds a probe model with only the wanted tab's title and a null fragment and finds it with
     * List.indexOf, so a match depends on how TabFragmentsModel defines equality; with no match
     * the result is -1. For example, with the list Article in Press, Latest Issue, Most Read, All
     * Issues and a title match, defaultFocus 1 gives 2; if the journal hides Most Read it gives
     * -1.
     */
    public int getDefaultSelectedTabPosition(@NonNull final List<TabFragmentsModel> data, final int defaultFocus) {
        int defaultTabTitleFocusPosition;

        switch (defaultFocus) {
            case DEFAULT_TAB_LATEST_ISSUE_POSITION:
                defaultTabTitleFocusPosition = data.
                        indexOf(new TabFragmentsModel(mContext.getString(R.string.text_tab_latest_issue), null));
                break;

            case DEFAULT_TAB_MOST_READ_POSITION:
                defaultTabTitleFocusPosition = data.
                        indexOf(new TabFragmentsModel(mContext.getString(R.string.text_tab_most_read), null));
                break;

            // Any other focus value falls back to the Latest Issue tab.
            default:

                defaultTabTitleFocusPosition = data.
                        indexOf(new TabFragmentsModel(mContext.getString(R.string.text_tab_latest_issue), null));
                break;
        }
        return defaultTabTitleFocusPosition;
    }

    /**
     * Tabs come out in pager order: Article in Press when available, Latest Issue, Most Read when
     * the top-article section is shown, then All Issues, so the list holds two to four entries,
     * each pairing its title with a newly created preview fragment.
     */
    public List<TabFragmentsModel> getFragmentsListForTabsAndPager(@NonNull final Context context, @NonNull final JournalBean journalBean, @NonNull final IssueInfo issueInfo) {
        String title = "";
        final List<TabFragmentsModel> tabFragmentsModelList = new ArrayList<>();

        //Add AIP Tab at the position 0 if the AIP is Available
        //Add AIP Fragment in Viewpager at position 0
        if (journalBean.isAipAvailable()) {

            // A blank or null AIP title falls back to the string resource, and the chosen title
            // names both the tab and the navigation model.
            if (StringUtils.isBlank(journalBean.getAipTitle()))
                title = context.getString(R.string.text_tab_article_in_press);
            else
                title = journalBean.getAipTitle();

            final AipNavigationModel aipNavigationModel = new AipNavigationModel(journalBean.getJournalId(), journalBean.getJournalIssn(),
                    journalBean.getJournalTitle(), title);

            tabFragmentsModelList.add(new TabFragmentsModel(title, ArticleInPressPreviewFragment.newInstance(aipNavigationModel)));

        }

        // The Latest Issue fragment receives issueInfo's PII and display date together with the
        // journal's id, ISSN and title.
        final LatestIssuePreviewModel latestIssuePreviewModel =
                new LatestIssuePreviewModel(journalBean.getJournalId(), journalBean.getJournalIssn(),
                        journalBean.getJournalTitle(), issueInfo.getIssuePII(), issueInfo.getDisplayDate());

        //Add Latest Issue Tab and its Fragment in Viewpager
        title = context.getString(R.string.text_tab_latest_issue);
        tabFragmentsModelList.add(new TabFragmentsModel(title,
                LatestIssuePreviewFragment.newInstance(latestIssuePreviewModel)));

        if (journalBean.isShowTopArticleSection()) {
            final MostReadNavigationModel mostReadNavigationModel = new MostReadNavigationModel
                    (journalBean.getJournalId(), journalBean.getJournalIssn(), journalBean.getJournalTitle());

            //Add Most Read Tab and its Fragment in Viewpager if the top article section is shown

            title = context.getString(R.string.text_tab_most_read);
            tabFragmentsModelList.add(new TabFragmentsModel(title, MostReadPreviewFragment.newInstance(mostReadNavigationModel)));
        }

        //Add All Issues Tab and its Fragment in Viewpager as the last one
        title = context.getString(R.string.text_tab_all_issues);
        // Unlike the other tab fragments, All Issues receives the journal's access type and no
        // title.
        tabFragmentsModelList.add(new TabFragmentsModel(title, AllIssuesPreviewFragment.newInstance(journalBean.getJournalId(),
                journalBean.getJournalIssn(),
                journalBean.getJournalAccessType())));

        return tabFragmentsModelList;
    }

    public JournalBean getJournalBean() {
        return this.mJournalBean;
    }

    /**
     * Subscribes at once on a new thread and delivers to issueInfoObserver on the main thread;
     * cancelling is only possible through the Disposable the observer gets in onSubscribe. In
     * RxJava 2 a null result from the callable reaches the observer as an error.
     */
    public void getLatestIssueInfoForJournal(@NonNull final Context context, @NonNull final String journalIssn, @NonNull final String issuePii,
                                             @NonNull final SingleObserver<IssueInfo> issueInfoObserver) {


        // Looks up the journal id from the ISSN, then loads the issue by that id, ISSN and PII.
        // The result or error goes only to issueInfoObserver.
        Single.fromCallable(() -> {


            JournalHelper journalHelper = new JournalHelper();
            // The journal id is resolved first because the issue lookup needs it along with the
            // ISSN and PII.
            String journalId = journalHelper.getJournalId(context, journalIssn);

            IssueHelper issueHelper = new IssueHelper();

            return issueHelper.getIssueDataFromDb(context, journalId, journalIssn, issuePii);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(issueInfoObserver);
    }

    public ThemeModel getThemeModel() {

        return this.mThemeModel;
    }


    /**
     * Gets the fragment at position from the pager's adapter and sends the analytics tag for its
     * type; a fragment of any other type sends nothing. An exception, such as from an adapter that
     * is null or of another class, is caught and printed and does not reach the caller.
     */
    public void sendAnalyticsForSingleJournalFragment(@NonNull final Context context, @NonNull final ViewPager viewPager, final int position) {

        try {
            final Fragment fragment = ((JournalFragmentViewPagerAdapter) viewPager.getAdapter())
                    .getItem(position);

            if (fragment instanceof LatestIssuePreviewFragment) {
                LatestIssuePreviewFragment latestIssuePreviewFragment = (LatestIssuePreviewFragment) fragment;
                // Issue number and volume are read from the fragment at the moment of tagging,
                // alongside the held journal's title and ISSN.
                sendAnalyticsForLatestIssuePreview(context, latestIssuePreviewFragment.getIssueNo(),
                        latestIssuePreviewFragment.getIssueVol());

            } else if (fragment instanceof ArticleInPressPreviewFragment) {
                sendAnalyticsForAipPreview(context);

            } else if (fragment instanceof MostReadPreviewFragment) {
                sendAnalyticsForMostRead(context);

            } else if (fragment instanceof AllIssuesPreviewFragment) {
                sendAnalyticsForAllIssuesPreview(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContext(@NonNull final Context context) {
        this.mContext = context;
    }

    /**
     * saves the issuePii and date for the latest Issue preview in the preference
     *
     * @param issueInfo object containing issuePii and displayDate of issue
     */
    public void setIssueTabPiiAndDateInPreference(@NonNull final IssueInfo issueInfo) {
        // Writes with the context held by the presenter, not a caller's, so the one given to the
        // constructor or setContext must still be usable.
        JBSMSharedPreference.INSTANCE.setSearchTabIssuePii(mContext, issueInfo.getIssuePII());
        JBSMSharedPreference.INSTANCE.setSearchTabIssueDate(mContext, issueInfo.getDisplayDate());
    }

    public void setJournalBean(@NonNull final JournalBean journalBean) {
        this.mJournalBean = journalBean;
        // The theme follows the journal by ISSN, so a later setThemeModel call overrides it only
        // until the journal is set again.
        setThemeModel(ThemeHelper.getInstance().getThemeModel(journalBean.getJournalIssn()));
    }

    public void setThemeModel(@NonNull final ThemeModel themeModel) {
        this.mThemeModel = themeModel;
    }
}

/*
 * Base fragment that binds its host activity as a callback listener when attached and drops it
 * when detached. Hosts for one journal implement OnFragmentInteractionListener and hosts for
 * several implement OnMultiJournalInteractionListener; subclasses call the bound listener to ask
 * the host to open screens, show media or refresh lists.
 */
package com.valronor.gmr.jat.jacs.journal.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.valronor.gmr.jat.jacs.articledetail.model.ArticleDetailTransferModel;
import com.valronor.gmr.jat.jacs.articleinpress.model.AipNavigationModel;
import com.valronor.gmr.jat.jacs.bean.ArticleInfo;
import com.valronor.gmr.jat.jacs.imageprocess.Model.ZoomableImageNavigationModel;
import com.valronor.gmr.jat.jacs.issue.allissues.model.IssueInfo;
import com.valronor.gmr.jat.jacs.issue.toc.model.TocTransferModel;
import com.valronor.gmr.jat.jacs.medicalalerts.model.MedicalAlertMediaModel;
import com.valronor.gmr.jat.jacs.medicalalerts.model.MedicalAlertType;
import com.valronor.gmr.jat.jacs.mostread.model.MostReadNavigationModel;
import com.valronor.gmr.jat.jacs.rss.model.RssFeedInfo;

import java.util.ArrayList;
import java.util.List;

public class JournalBaseFragment extends Fragment {

    /**
     * At most one of these is set by onAttach and the other stays null, so subclasses must check
     * which one is bound before calling it; both are null after onDetach.
     */
    public OnFragmentInteractionListener mListener;
    public OnMultiJournalInteractionListener mMultiJournalInteractionListener;

    public JournalBaseFragment() {
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // The single-journal interface is checked first, so a host implementing both is bound only
        // as mListener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else if (context instanceof OnMultiJournalInteractionListener) {
            mMultiJournalInteractionListener = (OnMultiJournalInteractionListener) context;
        } else {
            // A host implementing neither interface makes attachment fail with this exception.
            throw new RuntimeException("Must Register At Least One Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both stops the fragment from keeping the activity reachable after detach.
        mListener = null;
        mMultiJournalInteractionListener = null;
    }

    /**
     * Callbacks for a host showing one journal; most pass the triggering view, and overloads open
     * the table of contents or article detail either from separate values or from one transfer
     * model.
     */
    public interface OnFragmentInteractionListener {
        void onOpenMostReadDetailFragment(@NonNull final View view, @NonNull final MostReadNavigationModel mostReadNavigationModel);

        void onOpenTocFragment(@NonNull final View view, @NonNull final IssueInfo issueInfo, final boolean hasIssueCompleteAccess, final boolean showIssueDate);

        void onOpenTocFragment(@NonNull final View view, @NonNull final TocTransferModel tocTransferModel);

        void onOpenUsageFragment(@NonNull final View view);

        void onOpenFaqFragment(@NonNull final View view);

        void onOpenCmeFragment(@NonNull final View view);

        void onOpenGettingStartedScreen(@NonNull final View view, final boolean fromLoginScreen);

        void onOpenLoginScreen(@NonNull final View view, @NonNull final String message);

        void onOpenSupportFragment(@NonNull final View view);

        void onOpenArticleDetail(@NonNull final View view, final int articleIndex,
                                 @NonNull final String fileName, @NonNull final ArticleInfo articleInfo,  List<String> keywords);

        void onOpenArticleDetail(@NonNull final View view, final ArticleDetailTransferModel articleDetailTransferModel);

        void onOpenFeedbackFragment(@NonNull View view);

        void onOpenTermsAndConditionsFragment(@NonNull final View view);

        void onOpenEditorsAndBoardsFragment(@NonNull final View view);

        void onOpenAimsAndScopeFragment(@NonNull final View view);

        void onOpenPushNotificationsFragment(@NonNull final View view);

        void onOpenAllIssuesFragment(@NonNull final String journalId, @NonNull final View view);

        void onOpenAipDetailFragment(@NonNull final View view, @NonNull final AipNavigationModel aipNavigationModel);

        void onRssFeedSelected(@NonNull final View anchorView, @NonNull final RssFeedInfo rssFeedInfo);

        /**
         * Unlike the multi-journal version, this media callback also receives the triggering view.
         */
        void onMediaFeedSelected(@NonNull final View view ,@NonNull final ArrayList<MedicalAlertMediaModel> medicalAlertMediaModels, @NonNull final String currentJournalId, @NonNull final MedicalAlertType feedTypeArticle);

        /**
         * The journal id is passed here, while the multi-journal onOpenRssFragment takes only the
         * view.
         */
        void onOpenRssFragment(@NonNull final View anchorView, @NonNull final String journalId);

        void onOpenAnnouncementsFragment(@NonNull final View anchorView);

        void onVideoRssFullScreen(final boolean isFullScreen);

        void onOpenZoomableImageFragment(@NonNull View anchorView, @NonNull ZoomableImageNavigationModel zoomableImageNavigationModel);

        /**
         * Takes a list of AIP keys and has no multi-journal counterpart.
         */
        void refreshAipList(@NonNull final List<String> aipKeyList);
    }

    /**
     * Callbacks for a host listing several journals: it adds journal selection by id and splits
     * push notification settings into single-journal and multi-journal screens, and has no TOC,
     * Most Read, AIP or zoomable-image callbacks.
     */
    public interface OnMultiJournalInteractionListener {


        void onOpenFeedbackFragment(@NonNull View view);

        void onOpenTermsAndConditionsFragment(@NonNull final View view);

        void onOpenSupportFragment(@NonNull final View view);

        void onOpenFaqFragment(@NonNull final View view);

        void onOpenArticleDetail(@NonNull final View view, final int articleIndex,
                                 @NonNull final String fileName, @NonNull final ArticleInfo articleInfo, @NonNull final List<String> keywords);

        void onOpenArticleDetail(@NonNull final View view, final ArticleDetailTransferModel articleDetailTransferModel);

        void onOpenSingleJournalPushNotificationsFragment(@NonNull final View view, @NonNull final String journalid, @NonNull final String journalName);

        void onOpenUsageFragment(@NonNull final View view);

        void onOpenMultiJournalPushNotificationsFragment(@NonNull final View view);

        void onJournalSelected(@NonNull final View anchorView, @NonNull final String journalId);

        void onRssFeedSelected(@NonNull final View anchorView, @NonNull final RssFeedInfo rssFeedInfo);

        void onMediaFeedSelected(@NonNull final ArrayList<MedicalAlertMediaModel> medicalAlertMediaModels, @NonNull final String currentJournalId, @NonNull final MedicalAlertType feedTypeArticle);

        void onVideoRssFullScreen(boolean isFullScreen);

        void onOpenRssFragment(@NonNull final View anchorView);

        void onOpenAnnouncementsFragment(@NonNull final View anchorView);
    }
}

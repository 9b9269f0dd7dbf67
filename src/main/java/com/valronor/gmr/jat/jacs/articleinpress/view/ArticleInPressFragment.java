package com.valronor.gmr.jat.jacs.articleinpress.view;

import android.content.Context;
import android.os.Bundle;

import com.valronor.gmr.jat.jacs.api.content.ContentServiceFactory;
import com.valronor.gmr.jat.jacs.app.view.DetailListFragment;
import com.valronor.gmr.jat.jacs.articleinpress.model.AipNavigationModel;
import com.valronor.gmr.jat.jacs.database.JBSMContract;

import java.util.List;

/**
 * Lists the titles of a journal's stored articles in press (articles without an issue: issue pii
 * null, blank or "0"), under the journal's AIP title.
 */
public class ArticleInPressFragment extends DetailListFragment {

    private static final String ARG_AIP_NAVIGATION_MODEL = "aip_navigation_model";

    public static ArticleInPressFragment newInstance(AipNavigationModel aipNavigationModel) {
        final ArticleInPressFragment fragment = new ArticleInPressFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_AIP_NAVIGATION_MODEL, aipNavigationModel);
        fragment.setArguments(arguments);
        return fragment;
    }

    private AipNavigationModel getAipNavigationModel() {
        return (AipNavigationModel) requireArguments().getSerializable(ARG_AIP_NAVIGATION_MODEL);
    }

    @Override
    protected CharSequence getTitle() {
        return getAipNavigationModel().getAipTitle();
    }

    /**
     * Fetches the articles in press (a failed fetch keeps the stored ones), then reads them.
     */
    @Override
    protected List<String> loadLines(Context context) {
        final AipNavigationModel model = getAipNavigationModel();
        ContentServiceFactory.getAIPArticleListService().process(context, model.getJournalId(), model.getIssn())
                .onErrorComplete().blockingAwait();
        return readColumn(context, JBSMContract.ArticleTable.CONTENT_URI, "article_title",
                "journal_id = ? AND (issue_pii IS NULL OR issue_pii IN ('', '0'))",
                new String[]{String.valueOf(model.getJournalId())}, null);
    }

    /**
     * Fetches and reloads the articles in press.
     */
    public void updateAipScreen() {
        reload();
    }
}

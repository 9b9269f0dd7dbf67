package com.valronor.gmr.jat.jacs.mostread.view;

import android.content.Context;
import android.os.Bundle;

import com.annimon.stream.Stream;
import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceFactory;
import com.valronor.gmr.jat.jacs.app.view.DetailListFragment;
import com.valronor.gmr.jat.jacs.bean.ArticleInfo;
import com.valronor.gmr.jat.jacs.mostread.model.MostReadNavigationModel;

import java.util.List;

/**
 * The most-read articles of a journal as a list of titles, fetched and stored by the top-articles
 * service and read back from the database.
 */
public class MostReadFragment extends DetailListFragment {

    private static final String ARG_MOST_READ_NAVIGATION_MODEL = "most_read_navigation_model";

    public static MostReadFragment newInstance(MostReadNavigationModel mostReadNavigationModel) {
        final MostReadFragment fragment = new MostReadFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_MOST_READ_NAVIGATION_MODEL, mostReadNavigationModel);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.text_tab_most_read);
    }

    @Override
    protected List<String> loadLines(Context context) {
        final MostReadNavigationModel model = (MostReadNavigationModel) requireArguments().getSerializable(ARG_MOST_READ_NAVIGATION_MODEL);
        return Stream.of(ContentServiceFactory.getTopArticlesService()
                .process(context, model.getJournalId(), model.getIssn(), "").blockingGet())
                .map(ArticleInfo::getArticleTitle).toList();
    }

    /**
     * Fetches the most-read list again (all article types); a failed fetch keeps the list shown.
     */
    public void updateMostReadScreen() {
        reload();
    }
}

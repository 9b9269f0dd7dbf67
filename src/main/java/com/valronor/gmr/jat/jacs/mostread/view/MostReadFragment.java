package com.valronor.gmr.jat.jacs.mostread.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.annimon.stream.Stream;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceFactory;
import com.valronor.gmr.jat.jacs.bean.ArticleInfo;
import com.valronor.gmr.jat.jacs.mostread.model.MostReadNavigationModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The most-read articles of a journal as a list of titles, fetched and stored by the top-articles
 * service and read back from the database.
 */
public class MostReadFragment extends Fragment {

    private static final String ARG_MOST_READ_NAVIGATION_MODEL = "most_read_navigation_model";
    private ArrayAdapter<String> mAdapter;

    public static MostReadFragment newInstance(MostReadNavigationModel mostReadNavigationModel) {
        final MostReadFragment fragment = new MostReadFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_MOST_READ_NAVIGATION_MODEL, mostReadNavigationModel);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_detail_list, container, false);
        ((TextView) view.findViewById(R.id.tvDetailListTitle)).setText(R.string.text_tab_most_read);
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.lvDetailList)).setAdapter(mAdapter);
        updateMostReadScreen();
        return view;
    }

    /**
     * Fetches the most-read list again (all article types); a failed fetch keeps the list shown.
     */
    public void updateMostReadScreen() {
        final MostReadNavigationModel model = (MostReadNavigationModel) requireArguments().getSerializable(ARG_MOST_READ_NAVIGATION_MODEL);
        ContentServiceFactory.getTopArticlesService()
                .process(requireContext().getApplicationContext(), model.getJournalId(), model.getIssn(), "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(articles -> {
                    mAdapter.clear();
                    mAdapter.addAll(Stream.of(articles).map(ArticleInfo::getArticleTitle).toList());
                }, e -> Log.e(getClass().getName(), "RxError on updateMostReadScreen in " + getClass().getSimpleName() + " : " + e.getMessage(), e));
    }
}

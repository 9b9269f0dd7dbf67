/*
 * Shows one text view whose text is formatted from the articles-in-press title and journal title
 * kept in the fragment arguments. A tap hands the same model to the inherited listener. Only
 * newInstance sets those arguments, and onCreateView requires them.
 */
package com.valronor.gmr.jat.jacs.articleinpress.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.articleinpress.model.AipNavigationModel;
import com.valronor.gmr.jat.jacs.journal.view.JournalBaseFragment;

/**
 * The articles-in-press tab of the journal screen; a tap opens the articles in press.
 */
public class ArticleInPressPreviewFragment extends JournalBaseFragment {

    /**
     * Same key string as ArticleInPressFragment's, though each class reads only its own arguments.
     */
    private static final String ARG_AIP_NAVIGATION_MODEL = "aip_navigation_model";

    public static ArticleInPressPreviewFragment newInstance(AipNavigationModel aipNavigationModel) {
        final ArticleInPressPreviewFragment fragment = new ArticleInPressPreviewFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_AIP_NAVIGATION_MODEL, aipNavigationModel);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws if the fragment was created without newInstance.
        final AipNavigationModel aipNavigationModel = (AipNavigationModel) requireArguments().getSerializable(ARG_AIP_NAVIGATION_MODEL);
        // The layout's root must be a TextView, since the inflated view is cast directly.
        final TextView textView = (TextView) inflater.inflate(R.layout.layout_home_text, container, false);
        textView.setText(getString(R.string.text_preview_aip, aipNavigationModel.getAipTitle(), aipNavigationModel.getJournalTitle()));
        textView.setOnClickListener(view -> {
            // When no listener is set, a tap is ignored.
            if (mListener != null) {
                mListener.onOpenAipDetailFragment(view, aipNavigationModel);
            }
        });
        return textView;
    }
}

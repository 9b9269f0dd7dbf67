/*
 * Builds one tappable text line naming the journal from the navigation model in the fragment
 * arguments. A tap hands that same model to the listener so it can open the most-read detail list.
 * Nothing is loaded here.
 */
package com.valronor.gmr.jat.jacs.mostread.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.journal.view.JournalBaseFragment;
import com.valronor.gmr.jat.jacs.mostread.model.MostReadNavigationModel;

/**
 * The most-read tab of the journal screen; a tap opens the most-read articles.
 */
public class MostReadPreviewFragment extends JournalBaseFragment {

    private static final String ARG_MOST_READ_NAVIGATION_MODEL = "most_read_navigation_model";

    public static MostReadPreviewFragment newInstance(MostReadNavigationModel mostReadNavigationModel) {
        final MostReadPreviewFragment fragment = new MostReadPreviewFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_MOST_READ_NAVIGATION_MODEL, mostReadNavigationModel);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MostReadNavigationModel mostReadNavigationModel = (MostReadNavigationModel) requireArguments()
                .getSerializable(ARG_MOST_READ_NAVIGATION_MODEL);
        final TextView textView = (TextView) inflater.inflate(R.layout.layout_home_text, container, false);
        // The text needs only the journal title; the id and ISSN are carried solely for the detail
        // screen the tap opens.
        textView.setText(getString(R.string.text_preview_most_read, mostReadNavigationModel.getJournalTitle()));
        textView.setOnClickListener(view -> {
            // With no listener set, a tap does nothing.
            if (mListener != null) {
                mListener.onOpenMostReadDetailFragment(view, mostReadNavigationModel);
            }
        });
        return textView;
    }
}

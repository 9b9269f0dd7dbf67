package com.valronor.gmr.jat.jacs.search.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the fragments shown in the tabs of the search screen. The search screen hands each one
 * its {@code OnSearchFragmentInteractionListener} to hear back from it.
 */
public class SearchBaseFragment extends Fragment {
    /* This member specifies the listener of the search screen, null until it is set up. */
    protected OnSearchFragmentInteractionListener mSearchFragmentInteractionListener;

    /**
     * Sets the listener of the search screen hosting this fragment.
     *
     * @param searchFragmentInteractionListener - Instance of {@code OnSearchFragmentInteractionListener}.
     */
    public void setupSearchFragmentInteractionListener(
            final OnSearchFragmentInteractionListener searchFragmentInteractionListener) {
        mSearchFragmentInteractionListener = searchFragmentInteractionListener;
    }

    /**
     * Callbacks from a search tab to the search screen.
     */
    public interface OnSearchFragmentInteractionListener {
        /**
         * Opens the login screen, asked for from the login dialog of an article that needs a subscription.
         *
         * @param view - The view the request came from.
         */
        void onOpenLoginScreen(@NonNull View view);
    }
}

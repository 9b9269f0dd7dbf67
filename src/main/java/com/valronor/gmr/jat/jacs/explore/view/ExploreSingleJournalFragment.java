/*
 * Shows one journal's explore screen. onCreateView inflates the layout, wires three buttons to the
 * host listener and starts a background load of the journal's title and id from the database. The
 * medical alerts button passes that id as text, so it sends whichever id has loaded by the time of
 * the click, 0 before that. handleLoginInfo shows or hides the logged-in label and needs the view
 * to exist.
 */
package com.valronor.gmr.jat.jacs.explore.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.api.JournalHelper;
import com.valronor.gmr.jat.jacs.journal.view.JournalBaseFragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

/**
 * The explore screen of a journal: its title, a Login button that asks the host to open the login
 * screen, and buttons that open the journal's medical alerts and the announcements. The host
 * reports a successful login through handleLoginInfo.
 */
public class ExploreSingleJournalFragment extends JournalBaseFragment {

    private static final String ARG_ISSN = "issn";
    private TextView mTvJournalTitle;
    private TextView mTvLoggedIn;
    /**
     * Zero until the background load delivers the journal; it is set on the main thread.
     */
    private int mJournalId;

    public static ExploreSingleJournalFragment newInstance(String issn) {
        final ExploreSingleJournalFragment fragment = new ExploreSingleJournalFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_ISSN, issn);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_explore_single_journal, container, false);
        mTvJournalTitle = view.findViewById(R.id.tvExploreJournalTitle);
        mTvLoggedIn = view.findViewById(R.id.tvExploreLoggedIn);
        view.findViewById(R.id.btnExploreLogin).setOnClickListener(v -> {
            // mListener is inherited; while it is null the buttons do nothing.
            if (mListener != null) {
                mListener.onOpenLoginScreen(v, "");
            }
        });
        view.findViewById(R.id.btnExploreMedicalAlerts).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onOpenRssFragment(v, Integer.toString(mJournalId));
            }
        });
        view.findViewById(R.id.btnExploreAnnouncements).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onOpenAnnouncementsFragment(v);
            }
        });
        // Called after the text views are found, because the result callback writes to
        // mTvJournalTitle.
        updateExploreScreenFragments();
        return view;
    }

    public void handleLoginInfo(boolean isLoggedIn) {
        // Valid only after onCreateView; before it mTvLoggedIn is null.
        mTvLoggedIn.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads the journal title and id from the database.
     */
    public void updateExploreScreenFragments() {
        // The application context is captured for the background query, so the query does not hold
        // the fragment's context; requireContext and requireArguments throw when the fragment is
        // not attached.
        final Context context = requireContext().getApplicationContext();
        final String issn = requireArguments().getString(ARG_ISSN);
        Single.fromCallable(() -> new JournalHelper().getJournalDataFromDb(context, issn))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(journalBean -> {
                            mJournalId = journalBean.getJournalId();
                            mTvJournalTitle.setText(StringUtils.defaultString(journalBean.getJournalTitle()));
                        },
                        e -> Log.e(getClass().getName(), "RxError on updateExploreScreenFragments in " + getClass().getSimpleName() + " : " + e.getMessage(), e));
    }
}

/*
 * Shows a journal's latest issue as one tappable text line. Title and date come at once from the
 * model in the arguments Bundle. Volume and number come from mIssueInfo, which setIssueInfo may
 * replace, and which the background database read replaces again before the text is redrawn. The
 * pending read is cleared together with the view.
 */
package com.valronor.gmr.jat.jacs.latestissue.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.api.IssueHelper;
import com.valronor.gmr.jat.jacs.issue.allissues.model.IssueInfo;
import com.valronor.gmr.jat.jacs.journal.view.JournalBaseFragment;
import com.valronor.gmr.jat.jacs.latestissue.model.LatestIssuePreviewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

/**
 * The latest-issue tab of the journal screen: the issue it was given, with its volume and number
 * read from the database; a tap opens the issue's table of contents.
 */
public class LatestIssuePreviewFragment extends JournalBaseFragment {

    private static final String ARG_LATEST_ISSUE_PREVIEW_MODEL = "latest_issue_preview_model";

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Starts as a fresh IssueInfo rather than null, so getIssueNo, getIssueVol and the click check
     * can run before the database read returns.
     */
    private IssueInfo mIssueInfo = new IssueInfo();

    public static LatestIssuePreviewFragment newInstance(LatestIssuePreviewModel latestIssuePreviewModel) {
        final LatestIssuePreviewFragment fragment = new LatestIssuePreviewFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_LATEST_ISSUE_PREVIEW_MODEL, latestIssuePreviewModel);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LatestIssuePreviewModel model = (LatestIssuePreviewModel) requireArguments().getSerializable(ARG_LATEST_ISSUE_PREVIEW_MODEL);
        final TextView textView = (TextView) inflater.inflate(R.layout.layout_home_text, container, false);
        showIssue(textView, model);
        textView.setOnClickListener(view -> {
            // Without a stored issue there are no contents to open.
            if (mListener != null && StringUtils.isNotBlank(mIssueInfo.getIssuePII())) {
                mListener.onOpenTocFragment(view, mIssueInfo, false, true);
            }
        });
        // Taken on the main thread while the fragment is attached, because calling requireContext
        // inside the background callable would throw if the fragment had been detached by then.
        final Context context = requireContext().getApplicationContext();
        // Reads the issue by journal id (as a string), ISSN and PII on a new thread, then switches
        // to the main thread because showIssue touches the view. A null result or an exception
        // only logs, so the first text stays shown.
        mCompositeDisposable.add(Single.fromCallable(() -> new IssueHelper().getIssueDataFromDb(context,
                Integer.toString(model.getJournalId()), model.getIssn(), model.getIssuePII()))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(issueInfo -> {
                    mIssueInfo = issueInfo;
                    showIssue(textView, model);
                }, e -> Log.e(getClass().getName(), "RxError in " + getClass().getSimpleName() + " : " + e.getMessage(), e)));
        return textView;
    }

    @Override
    public void onDestroyView() {
        // clear rather than dispose keeps the set usable, since the same fragment instance can
        // create its view again and add a new read.
        mCompositeDisposable.clear();
        super.onDestroyView();
    }

    /**
     * The issue the tab shows, as its creator has read it, until the fragment reads it again.
     */
    public void setIssueInfo(IssueInfo issueInfo) {
        mIssueInfo = issueInfo;
    }

    public String getIssueNo() {
        return mIssueInfo.getIssueNo();
    }

    public String getIssueVol() {
        return mIssueInfo.getVolumeNo();
    }

    private void showIssue(TextView textView, LatestIssuePreviewModel model) {
        // defaultString turns a null date, volume or number into an empty string, so the formatted
        // text shows a blank instead of the word null.
        textView.setText(getString(R.string.text_preview_latest_issue, model.getJournalTitle(),
                StringUtils.defaultString(model.getDisplayDate()), StringUtils.defaultString(getIssueVol()),
                StringUtils.defaultString(getIssueNo())));
    }
}

/*
 * Shows the downloads screen. onCreate takes the journal ISSN from the navigation model and hands
 * it to a DownloadsFragment as an argument. The fragment lists the titles of that journal's
 * downloaded and queued articles, or of every journal's when the ISSN is blank. Between onStart
 * and onStop it listens for local download broadcasts and reloads the list when one arrives.
 */
package com.valronor.gmr.jat.jacs.download.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.app.view.DetailListFragment;
import com.valronor.gmr.jat.jacs.database.JBSMContract;
import com.valronor.gmr.jat.jacs.download.manager.utils.DownloadConstants;
import com.valronor.gmr.jat.jacs.download.model.ContentDownloadNavigationModel;
import com.valronor.gmr.jat.jacs.receiver.ArticleDownloadReceiver;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The downloads screen: the downloaded and queued articles of the journal it was opened for (none:
 * every journal).
 */
public class ContentDownloadActivity extends AppCompatActivity {

    private static final String ARG_JOURNAL_ISSN = "journal_issn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the intent carries the navigation model, since its ISSN is read below.
        final ContentDownloadNavigationModel model = getIntent()
                .getParcelableExtra(getString(R.string.EXTRA_CONTENT_DOWNLOAD_NAVIGATION_MODEL));
        // Only on first creation; after a recreation the fragment manager restores the fragment
        // with its arguments, and adding another would put a second copy on screen.
        if (savedInstanceState == null) {
            final DownloadsFragment fragment = new DownloadsFragment();
            final Bundle arguments = new Bundle();
            arguments.putString(ARG_JOURNAL_ISSN, model.getJournalIssn());
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * The titles of the downloads; while shown, an ArticleDownloadReceiver reloads them whenever an
     * article's download ends.
     */
    public static class DownloadsFragment extends DetailListFragment {

        private final ArticleDownloadReceiver mArticleDownloadReceiver = new ArticleDownloadReceiver();

        @Override
        protected CharSequence getTitle() {
            // A missing ISSN shows as empty text in the title rather than as "null".
            return getString(R.string.text_content_download, StringUtils.defaultString(requireArguments().getString(ARG_JOURNAL_ISSN)));
        }

        @Override
        protected List<String> loadLines(Context context) {
            final String issn = requireArguments().getString(ARG_JOURNAL_ISSN);
            // These fill the two IN placeholders, e.g. {"2", "1"}; with an ISSN it is appended as
            // the third argument for the journal subquery.
            final String[] statuses = {Integer.toString(DownloadConstants.STATUS_DOWNLOADED),
                    Integer.toString(DownloadConstants.STATUS_QUEUED)};
            return StringUtils.isBlank(issn)
                    ? readColumn(context, JBSMContract.ArticleTable.CONTENT_URI, "article_title", "download_status IN (?, ?)", statuses, null)
                    : readColumn(context, JBSMContract.ArticleTable.CONTENT_URI, "article_title",
                    "download_status IN (?, ?) AND journal_id = (SELECT _id FROM journal WHERE issn = ?)",
                    ArrayUtils.add(statuses, issn), null);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Any broadcast this receiver gets triggers a full reload, whichever article it
            // reports.
            mArticleDownloadReceiver.setDownloadStatusChangeListener(downloadInfo -> reload());
            // ContentDownloadHelper sends this action with CATEGORY_DEFAULT after each article
            // download, so the filter needs that category too.
            final IntentFilter filter = new IntentFilter("com.valronor.gmr.jat.jacs.intent.action.GET_DOWNLOADED_ARTICLE_STATUS");
            filter.addAction("com.valronor.gmr.jat.jacs.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mArticleDownloadReceiver, filter);
        }

        @Override
        public void onStop() {
            // Undoes the registration from onStart, so a stopped fragment does not reload.
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mArticleDownloadReceiver);
            super.onStop();
        }
    }
}

package com.valronor.gmr.jat.jacs.download.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.download.model.ContentDownloadNavigationModel;

import org.apache.commons.lang3.StringUtils;

/**
 * The downloads screen, showing the journal it was opened for (none: every journal).
 */
public class ContentDownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ContentDownloadNavigationModel model = getIntent()
                .getParcelableExtra(getString(R.string.EXTRA_CONTENT_DOWNLOAD_NAVIGATION_MODEL));
        final TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_home_text, null);
        textView.setText(getString(R.string.text_content_download, StringUtils.defaultString(model.getJournalIssn())));
        setContentView(textView);
    }
}

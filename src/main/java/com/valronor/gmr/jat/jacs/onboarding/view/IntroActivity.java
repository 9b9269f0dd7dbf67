package com.valronor.gmr.jat.jacs.onboarding.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.onboarding.model.IntroScreenNavigationModel;

/**
 * The introduction screen, showing what it was opened with.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntroScreenNavigationModel model = (IntroScreenNavigationModel) getIntent()
                .getSerializableExtra(getString(R.string.EXTRA_INTRO_SCREEN_NAVIGATION_MODEL));
        final TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_home_text, null);
        textView.setText(getString(R.string.text_intro, model.getJournalCount(),
                model.getJournalNavigationModel().getJournalIssn(), model.isFromSettings()));
        setContentView(textView);
    }
}

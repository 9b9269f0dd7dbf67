/*
 * Shows the intro text built from the IntroScreenNavigationModel in the launching intent. It
 * clears the intro preference flag so the intro is not offered again. Its continue button hands
 * the journal count and ISSN to SplashPresenter to open the home screen, then closes this
 * activity.
 */
package com.valronor.gmr.jat.jacs.onboarding.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.multijournal.model.JournalSplashModel;
import com.valronor.gmr.jat.jacs.onboarding.model.IntroScreenNavigationModel;
import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;
import com.valronor.gmr.jat.jacs.splash.presenter.SplashPresenter;

/**
 * The introduction screen, showing what it was opened with; shown once, its button goes on to the
 * home screen that the splash would have opened.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching code must store the model under this same string-resource key, and the
        // cast expects an IntroScreenNavigationModel.
        final IntroScreenNavigationModel model = (IntroScreenNavigationModel) getIntent()
                .getSerializableExtra(getString(R.string.EXTRA_INTRO_SCREEN_NAVIGATION_MODEL));
        setContentView(R.layout.activity_intro);
        ((TextView) findViewById(R.id.tvIntro)).setText(getString(R.string.text_intro, model.getJournalCount(),
                model.getJournalNavigationModel().getJournalIssn(), model.isFromSettings()));
        // The flag is cleared as soon as the screen is created, not on continue, so leaving with
        // back still counts as shown.
        JBSMSharedPreference.INSTANCE.setDisplayIntroScreen(this, false);
        findViewById(R.id.btnIntroContinue).setOnClickListener(view -> {
            new SplashPresenter(this).navigateToHomeScreen(new JournalSplashModel(model.getJournalCount(),
                    model.getJournalNavigationModel().getJournalIssn()));
            // Finishing removes the intro so it is not left behind the home screen.
            finish();
        });
    }
}

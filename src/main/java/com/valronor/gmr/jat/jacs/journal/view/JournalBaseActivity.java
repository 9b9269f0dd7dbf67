/*
 * Abstract base for journal screens: it forwards the application's foreground event to the
 * subclass's onApplicationForeground once registerForegroundListener has been called, switches the
 * window between immersive fullscreen and normal system bars, and loads the journal's branding
 * logo into a toolbar image by ISSN.
 */
package com.valronor.gmr.jat.jacs.journal.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.valronor.gmr.jat.jacs.app.JBSMApplication;
import com.valronor.gmr.jat.jacs.app.view.AppBaseActivity;
import com.valronor.gmr.jat.jacs.utils.UIUtils;

public abstract class JournalBaseActivity extends AppBaseActivity {

    /**
     * Held in a field so each registration passes the same listener instance to the application.
     */
    private JBSMApplication.OnActivityForegroundEventListener mActivityForegroundEventListener = this::onApplicationForeground;

    public abstract void onApplicationForeground();

    public void configureBrandingLogoInToolBar(@NonNull final ImageView imageView,
                                               @NonNull final String journalISSN) {
        UIUtils.setBrandingImageInToolBar(getApplicationContext(), imageView, journalISSN);
    }

    /**
     * With SYSTEM_UI_FLAG_IMMERSIVE the hidden bars come back after a swipe from the screen edge;
     * the layout flags match showSystemUI so content does not shift as bars come and go.
     */
    public void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | //This hides Android navigation bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | //This hides Android status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public void registerForegroundListener() {

        ((JBSMApplication) getApplication()).setOnActivityForegroundEventListener(mActivityForegroundEventListener);
    }

    public void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}

package com.valronor.gmr.jat.jacs.app.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.app.presenter.AppBaseActivityPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the home screens: a toolbar "Downloads" action that opens the downloads screen and shows
 * the number of pending downloads, kept up to date by {@link AppBaseActivityPresenter}.
 */
public class AppBaseActivity extends AppCompatActivity {

    /**
     * Subscriptions of this screen, disposed in onDestroy.
     */
    protected final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private AppBaseActivityPresenter mAppBaseActivityPresenter;
    private int mDownloadBadgeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppBaseActivityPresenter = new AppBaseActivityPresenter(this);
        setAppBaseData(null, null);
    }

    /**
     * The pending count is read again on every resume, so it is current after the downloads
     * screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mCompositeDisposable.add(mAppBaseActivityPresenter.getPendingDownloadCount()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateDownloadBadge, this::logError));
    }

    @Override
    protected void onDestroy() {
        mCompositeDisposable.dispose();
        mAppBaseActivityPresenter.unregisterDownloadActionChangeListener(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final String title = getString(R.string.text_menu_downloads);
        addMenuAction(menu, mDownloadBadgeCount > 0 ? title + " (" + mDownloadBadgeCount + ")" : title,
                mAppBaseActivityPresenter::onOpenDownloadSection);
        return true;
    }

    /**
     * Adds a toolbar action shown as text in the toolbar menu item colour.
     */
    protected void addMenuAction(Menu menu, String title, Runnable action) {
        final SpannableString text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(Color.parseColor(mAppBaseActivityPresenter.getToolbarMenuItemColor())),
                0, text.length(), 0);
        menu.add(text).setOnMenuItemClickListener(item -> {
            action.run();
            return true;
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected void logError(Throwable e) {
        Log.e(getClass().getName(), "RxError in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
    }

    /**
     * @param journalIssn          the journal whose downloads the Downloads action opens (null: all)
     * @param toolbarMenuItemColor "#RRGGBB" of the toolbar actions; blank for the default colour
     */
    protected void setAppBaseData(String journalIssn, String toolbarMenuItemColor) {
        mAppBaseActivityPresenter.setData(journalIssn, toolbarMenuItemColor);
    }

    public void updateDownloadBadge(int count) {
        mDownloadBadgeCount = count;
        invalidateOptionsMenu();
    }
}

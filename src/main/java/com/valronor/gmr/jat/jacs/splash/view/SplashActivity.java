/*
 * Hosts the splash screen. It shows the branding animation and a tinted progress bar, asks for
 * storage permission when it is needed, and then lets SplashPresenter run startup. Five
 * SingleObserver fields receive the presenter's asynchronous results, and each registers its
 * Disposable in mCompositeDisposable. onDestroy disposes that container, so a pending result, such
 * as the delayed journal emission, cannot navigate after the screen is gone. Metadata success and
 * metadata failure both end in the journal observer, which navigates onward and finishes the
 * splash.
 */
package com.valronor.gmr.jat.jacs.splash.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.app.AppAdsConfigModel;
import com.valronor.gmr.jat.jacs.bean.model.response.AppDataResponseBean;
import com.valronor.gmr.jat.jacs.ipauth.IPAuthManager;
import com.valronor.gmr.jat.jacs.multijournal.model.JournalSplashModel;
import com.valronor.gmr.jat.jacs.splash.presenter.SplashPresenter;
import com.valronor.gmr.jat.jacs.utils.AppUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.activity_splash_ll_loading_view)
    LinearLayout mLlLoadingView;
    @BindView(R.id.activity_splash_ll_ad_container)
    LinearLayout mLlAdContainer;
    @BindView(R.id.activity_splash_progressbar)
    ProgressBar mPbContentLoadingView;
    @BindView(R.id.activity_splash_branding_image)
    ImageView ivBrandingImage;
    /**
     * Holds every subscription made through the observers below; it must exist before any load
     * starts, because each onSubscribe adds to it.
     */
    private CompositeDisposable mCompositeDisposable;
    private SplashPresenter mPresenter;

    /**
     * Receives the online metadata result. Both success and error start the background work and
     * the access timer. Success loads data through the presenter's success handler, while error
     * loads the ad config and the delayed journal data directly, so the splash moves on either
     * way.
     */
    private SingleObserver<AppDataResponseBean> mAppMetaDataObserver = new SingleObserver<AppDataResponseBean>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AppDataResponseBean appDataResponseBean) {
            mPresenter.handleAppMetadataSuccessResponse(mJournalIssueDataObserver, mAppAdsConfigObserver);
            mPresenter.performBackgroundOperations();
            mPresenter.callLoginIpAccessControllerToStartTimerForAccessCheck();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mAppMetaDataObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            mPresenter.performBackgroundOperations();
            mPresenter.callLoginIpAccessControllerToStartTimerForAccessCheck();
            mPresenter.processSplashConfigDataFromDb(mAppAdsConfigObserver);
            mPresenter.processJournalAndIssueDataFromDb(mPresenter.SPLASH_DELAY, TimeUnit.MILLISECONDS, mJournalIssueDataObserver);
        }
    };
    /**
     * Fires once the delayed journal summary is ready. It runs the directory update, starts the
     * next screen and finishes the splash so it is removed from the back stack. On error it shows
     * a persistent message whose OK action finishes the activity.
     */
    private SingleObserver<JournalSplashModel> mJournalIssueDataObserver = new SingleObserver<JournalSplashModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }


        @Override
        public void onSuccess(JournalSplashModel journalSplashModel) {
            mPresenter.updateDirectoryForPreviousVersion();
            mPresenter.navigateToHomeScreen(journalSplashModel);
            finish();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mJournalIssueDataObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            mPresenter.displayErrorMessage(getString(R.string.error_splash_something_went_wrong), mLlLoadingView, mOnSnackBarActionClickViewObserver);
        }
    };

    /**
     * Receives the custom dialog's answer: allow leads to the system permission prompt, and deny
     * finishes the splash.
     */
    private SingleObserver<Boolean> mPermissionObserver = new SingleObserver<Boolean>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Boolean permissionAllowed) {
            if (permissionAllowed) {
                mPresenter.requestForPermission();
            } else {
                finish();
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mPermissionObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
        }
    };

    /**
     * Shows the ads once the config loads; an error is only logged and does not hold up
     * navigation.
     */
    private SingleObserver<AppAdsConfigModel> mAppAdsConfigObserver = new SingleObserver<AppAdsConfigModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AppAdsConfigModel appAdsConfigModel) {
            mPresenter.handleAdData(mLlAdContainer, appAdsConfigModel);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mAppAdsConfigObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
        }
    };

    /**
     * Finishes the activity when the snackbar reports its action was clicked, and also on any
     * error, so the user is not left on a stalled splash.
     */
    private SingleObserver<Boolean> mOnSnackBarActionClickViewObserver = new SingleObserver<Boolean>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Boolean isActionClicked) {
            if (isActionClicked)
                finish();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mOnSnackBarActionClickViewObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        IPAuthManager.getInstance().flushBannerSessionHash();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        AppUtils.setPortraitMode(this);
        ButterKnife.bind(this); // Butter knife library is used to map the view using @BindView annotation so no need to define explicitly

        startBrandImageAnimation();
        // Created before loadData, since the observers add their disposables in onSubscribe and
        // would otherwise hit a null field.
        mCompositeDisposable = new CompositeDisposable();
        // The presenter gets this activity as its context, which its permission cast and
        // navigation rely on.
        mPresenter = new SplashPresenter(this);
        mPbContentLoadingView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorToolBarMenuItem), PorterDuff.Mode.MULTIPLY);
        // Either starts initialization at once or shows the permission dialog first.
        loadData();
        mPresenter.startSplashTracking(true);
    }

    private void loadData() {
        if (mPresenter.isPermissionGrantedByUser()) {
            mPresenter.initializeApp(mLlLoadingView, mAppMetaDataObserver, mJournalIssueDataObserver);
        } else {
            mPresenter.displayCustomPermissionDialog(this, mPermissionObserver);
        }
    }

    private void startBrandImageAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        ivBrandingImage.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels the delayed journal emission and any other pending delivery, so none
        // reaches an observer after mPresenter is cleared below.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        mPresenter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.startSplashTracking(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // request code used by SplashPresenter.requestForPermission
            case 1:
                if (grantResults.length > 0 && mPresenter.isAllPermissionGranted(grantResults)) {
                    mPresenter.initializeApp(mLlLoadingView, mAppMetaDataObserver, mJournalIssueDataObserver);
                } else {
                    finish();
                }
                break;
        }

    }
}

/*
 * Drives a login screen for a journal app by wrapping login-related service calls in RxJava
 * singles and keeping the state that links one step to the next. The normal flow is:
 * getPartnerList supplies partners, handleLogin signs in, and handleUserAuthorization authorizes
 * the user for the journal. When that succeeds, handleOnSuccessLoginAndUserAuthorization saves the
 * results. handleUserAuthorization stores the analytics map and timestamp that the success handler
 * reads later, so the two must run in that order. setLoginNavigationModel sets the journal ISSN
 * that theming, partner filtering and account-selected analytics all read, so it should be called
 * before any of them.
 */
package com.valronor.gmr.jat.jacs.login.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.valronor.gmr.jat.jacs.analytics.AnalyticsManager;
import com.valronor.gmr.jat.jacs.api.JournalHelper;
import com.valronor.gmr.jat.jacs.api.PartnerListHelper;
import com.valronor.gmr.jat.jacs.api.ae.AEServiceFactory;
import com.valronor.gmr.jat.jacs.authorization.model.UserAutzModel;
import com.valronor.gmr.jat.jacs.login.model.LoginAuthorizationModel;
import com.valronor.gmr.jat.jacs.login.model.LoginModel;
import com.valronor.gmr.jat.jacs.login.model.LoginNavigationModel;
import com.valronor.gmr.jat.jacs.partnerlist.model.PartnerModel;
import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;
import com.valronor.gmr.jat.jacs.theme.ThemeHelper;
import com.valronor.gmr.jat.jacs.theme.model.ThemeModel;
import com.valronor.gmr.jat.jacs.utils.AppUtils;
import com.valronor.gmr.jat.jacs.utils.LoginUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LoginPresenter {

    private Context mContext;
    /**
     * Holds a default theme until setLoginNavigationModel replaces it with the theme for the
     * journal's ISSN.
     */
    private ThemeModel mThemeModel = new ThemeModel();
    /**
     * Set from the login response in handleUserAuthorization, and 0 until then.
     */
    private long mLoginUpdatedTimestamp;
    /**
     * Replaced by the login response's map in handleUserAuthorization, and empty until then.
     */
    private Map<String, String> analyticsInfoMap = new HashMap<>();
    private LoginNavigationModel mLoginNavigationModel = new LoginNavigationModel();

    public LoginPresenter(Context context) {
        this.mContext = context;
    }

    private Map<String, String> getAnalyticsInfoMap() {
        return analyticsInfoMap;
    }

    private void setAnalyticsInfoMap(Map<String, String> analyticsInfoMap) {
        this.analyticsInfoMap = analyticsInfoMap;
    }

    private void setThemeModel(String issn) {
        this.mThemeModel = ThemeHelper.getInstance().getThemeModel(issn);
    }

    /**
     * No observeOn is applied, so results arrive on the new thread unless the caller adds a
     * scheduler. The ISSN is read inside the callable, which means it is taken when the single is
     * subscribed, not when this method is called.
     */
    public Single<List<PartnerModel>> getFilteredPartnerList(List<PartnerModel> partnerModels) {
        //Carry out the actual processing of the list on background thread
        return Single.fromCallable(() -> new PartnerListHelper().getFilteredPartnerList(partnerModels,
                mLoginNavigationModel.getJournalIssn())).subscribeOn(Schedulers.newThread());

    }

    public LoginNavigationModel getLoginNavigationModel() {
        return mLoginNavigationModel;
    }

    public long getLoginUpdatedTimestamp() {
        return mLoginUpdatedTimestamp;
    }

    public void getPartnerList(SingleObserver<List<PartnerModel>> observer) {
        // With no network, the request is never subscribed, so the observer gets no onSuccess or
        // onError at all.
        if (AppUtils.checkNetwork(mContext.getApplicationContext())) {
            AEServiceFactory.getPartnerListService().
                    processPartnerList(mContext.getApplicationContext())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public void handleLogin(String userName, String password, PartnerModel selectedPartnerModel, SingleObserver<LoginModel> observer) {
        // Only the user name is trimmed, so spaces typed around a password are sent as part of it.
        AEServiceFactory.getLoginService()
                .processLogin(mContext.getApplicationContext(),
                        userName.trim(),
                        password,
                        selectedPartnerModel.getPartnerId(),
                        selectedPartnerModel.getPartnerName())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void handleOnSuccessLoginAndUserAuthorization(List<UserAutzModel> userAuthList) {
        JBSMSharedPreference.INSTANCE.saveLoginStatus(mContext, true);
        // Relies on the map and timestamp stored by handleUserAuthorization; if that has not run,
        // an empty map and a timestamp of 0 are saved.
        new LoginUtils().saveHashMapForLoginAnalyticsInfo(userAuthList,
                AppUtils.transformMapToString(getAnalyticsInfoMap()),
                getLoginUpdatedTimestamp());
        AnalyticsManager.getInstance().tagLoginAction(mContext);
    }

    public boolean handleUrl(String url) {
        try {
            if (url.contains("http")) {
                AppUtils.openBrowser(mContext, url);
                return true;
            } else if (url.contains("@") && url.startsWith("mailto:")) {
                String email = url.replace("mailto:", "").trim();
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                // The message/rfc822 type makes Android offer email apps to handle the send
                // intent.
                emailIntent.setType("message/rfc822");
                mContext.startActivity(emailIntent);
                return true;
            } else if (url.toLowerCase().startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                mContext.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void handleUserAuthorization(String userName, String password, LoginModel loginModel,
                                        PartnerModel partnerModel, SingleObserver<List<UserAutzModel>> observer) {
        // Both values are stored before the request so that the success handler can save them once
        // the observer reports success.
        setAnalyticsInfoMap(loginModel.getAnalyticsMap());
        setLoginUpdatedTimestamp(loginModel.getLoginUpdatedTimestamp());
        // The analytics map is passed in its Map.toString form, for example "{k=v}", rather than
        // through AppUtils.transformMapToString as the success handler does.
        LoginAuthorizationModel loginAuthorizationModel = new LoginAuthorizationModel(partnerModel.getJournalIssn(),
                partnerModel.getPartnerId(),
                loginModel.getSession(),
                loginModel.getIdp(),
                userName.trim(),
                password,
                partnerModel.getJournalAccessType(),
                loginModel.getUserId(),
                partnerModel.getPartnerName(),
                loginModel.getAnalyticsMap().toString());
        AEServiceFactory.getUserAutzService()
                .processJournalAutz(mContext.getApplicationContext(), loginAuthorizationModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void hideKeyboard(View v) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and in that case the keyboard is simply left as it is.
        if (inputMethodManager == null) return;
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void sendAnalytics(boolean isOnResume) {
        if (isOnResume) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    public void sendAnalyticsForAccountSelected(Context context) {
        AnalyticsManager.getInstance().tagLoginAccountSelected(context, mLoginNavigationModel.getJournalIssn());
    }

    public void sendAnalyticsForScreen(Context context) {
        AnalyticsManager.getInstance().tagLoginScreen(context);
    }

    public void setBrandingImageDescription(Context context, String journalISSN, ImageView imageView) {
        // The name lookup runs on a new thread, and the view is updated on the main thread because
        // Android views must only be touched there.
        Single.fromCallable(() -> new JournalHelper().getJournalNameFromIssn(context, journalISSN))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(getClass().getName(), "RxError on setBrandingImageDescription in " +
                                getClass().getSimpleName() + " : " + e.getMessage(), e);
                    }

                    // The disposable is not kept, so the lookup cannot be cancelled and may still
                    // touch imageView after the screen has gone.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        // A null or empty name leaves any existing content description in place.
                        if (StringUtils.isEmpty(s))
                            return;
                        imageView.setContentDescription(s);
                    }
                });
    }

    /**
     * Replacing the model also reloads the theme, so getThemeModel always matches the current
     * journal ISSN.
     */
    public void setLoginNavigationModel(LoginNavigationModel loginNavigationModel) {
        mLoginNavigationModel = loginNavigationModel;
        setThemeModel(mLoginNavigationModel.getJournalIssn());
    }

    public void setLoginUpdatedTimestamp(long loginUpdatedTimestamp) {
        this.mLoginUpdatedTimestamp = loginUpdatedTimestamp;
    }
}

/*
 * Control flows from onCreate, which requests the partner list, to onLoginClick, which runs two
 * chained requests: first the login, then the user authorization fed with the login's answer. The
 * presenter does the work and reports to SingleObserver objects. Each observer adds its Disposable
 * to one CompositeDisposable, which is disposed in onDestroy. Every failure goes through
 * showError, which re-enables the login button and shows a message.
 */
package com.valronor.gmr.jat.jacs.login.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.annimon.stream.Stream;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.authorization.model.UserAutzModel;
import com.valronor.gmr.jat.jacs.login.model.LoginModel;
import com.valronor.gmr.jat.jacs.login.model.LoginNavigationModel;
import com.valronor.gmr.jat.jacs.login.presenter.LoginPresenter;
import com.valronor.gmr.jat.jacs.partnerlist.model.PartnerModel;
import com.valronor.gmr.jat.jacs.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in screen driven by LoginPresenter, opened for result with EXTRA_LOGIN_NAVIGATION_MODEL. The
 * user picks an account type (partner), enters user name and password; when both the login and the
 * journal authorization succeed the screen answers R.integer.LOGIN_SUCCESSFUL and closes.
 */
public class LoginActivity extends AppCompatActivity {

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private LoginPresenter mPresenter;
    /**
     * Stays empty until the filtered partner list arrives. Spinner row i is partner i, because
     * showPartners builds the adapter from this same list in the same order.
     */
    private List<PartnerModel> mPartnerModels = new ArrayList<>();
    private Spinner mSpPartners;
    private EditText mEtUserName;
    private EditText mEtPassword;
    private Button mBtnLogin;
    private TextView mTvError;

    private SingleObserver<List<PartnerModel>> mPartnerListObserver = new SingleObserver<List<PartnerModel>>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<PartnerModel> partnerModels) {
            // The presenter filters the raw list in a second step, observed on the main thread
            // because showPartners sets the spinner adapter. A failure in either step shows the
            // same generic message.
            mCompositeDisposable.add(mPresenter.getFilteredPartnerList(partnerModels)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LoginActivity.this::showPartners, e -> showError(e, R.string.error_splash_something_went_wrong)));
        }

        @Override
        public void onError(Throwable e) {
            showError(e, R.string.error_splash_something_went_wrong);
        }
    };

    private SingleObserver<List<UserAutzModel>> mUserAuthorizationObserver = new SingleObserver<List<UserAutzModel>>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<UserAutzModel> userAutzModels) {
            // On success the presenter stores the result, the result code is read from an integer
            // resource, and finish returns to the caller. The login button stays disabled because
            // the screen is closing.
            mPresenter.handleOnSuccessLoginAndUserAuthorization(userAutzModels);
            setResult(getResources().getInteger(R.integer.LOGIN_SUCCESSFUL));
            finish();
        }

        @Override
        public void onError(Throwable e) {
            // The login itself succeeded here, so the not-authorized message is shown instead of
            // the generic login failure.
            showError(e, R.string.login_error_not_authorized);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login_button);
        mPresenter = new LoginPresenter(this);
        // Without this extra the presenter keeps its own navigation model, which is still read
        // unconditionally for the ISSN just below.
        final LoginNavigationModel loginNavigationModel = getIntent().getParcelableExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL));
        if (loginNavigationModel != null) {
            mPresenter.setLoginNavigationModel(loginNavigationModel);
        }
        final String issn = mPresenter.getLoginNavigationModel().getJournalIssn();

        final ImageView ivBrandingImage = findViewById(R.id.ivLoginBrandingImage);
        UIUtils.setBrandingImageInToolBar(this, ivBrandingImage, issn);
        mPresenter.setBrandingImageDescription(this, issn, ivBrandingImage);
        mSpPartners = findViewById(R.id.spLoginPartners);
        mEtUserName = findViewById(R.id.etLoginUserName);
        mEtPassword = findViewById(R.id.etLoginPassword);
        mTvError = findViewById(R.id.tvLoginError);
        mBtnLogin = findViewById(R.id.btnLogin);
        // Color.parseColor throws IllegalArgumentException if the theme's primary color string
        // cannot be parsed.
        mBtnLogin.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorPrimary()));
        mBtnLogin.setOnClickListener(this::onLoginClick);
        mSpPartners.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fires on each selection; the position is not passed on, so the analytics call
                // only records that an account was chosen.
                mPresenter.sendAnalyticsForAccountSelected(LoginActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        setupHelpText(findViewById(R.id.tvLoginHelp));

        mPresenter.sendAnalyticsForScreen(this);
        mPresenter.getPartnerList(mPartnerListObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing after super cancels any pending partner, login or authorization call, so no
        // callback touches the destroyed views. A disposed set also disposes anything added to it
        // later.
        mCompositeDisposable.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: false is sent when the screen pauses, true when it comes back.
        mPresenter.sendAnalytics(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.sendAnalytics(true);
    }

    /**
     * Logs in with the selected account type, then asks for the user's journal authorization.
     * Without a partner list (no network when the screen opened) only a message is shown.
     */
    private void onLoginClick(View view) {
        mPresenter.hideKeyboard(view);
        // The previous error is hidden before each attempt, so an old message cannot stay next to
        // the new result.
        mTvError.setVisibility(View.GONE);
        // An empty list means the partner request failed or left no partners; without this check
        // the get below would throw IndexOutOfBoundsException.
        if (mPartnerModels.isEmpty()) {
            showError(null, R.string.error_check_your_connection);
            return;
        }
        final PartnerModel partnerModel = mPartnerModels.get(mSpPartners.getSelectedItemPosition());
        // User name and password are captured now, so the later authorization step reuses these
        // values even if the fields are edited meanwhile.
        final String userName = mEtUserName.getText().toString();
        final String password = mEtPassword.getText().toString();
        // Disabled to block a second submission; only showError enables it again.
        mBtnLogin.setEnabled(false);
        mPresenter.handleLogin(userName, password, partnerModel, new SingleObserver<LoginModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(LoginModel loginModel) {
                mPresenter.handleUserAuthorization(userName, password, loginModel, partnerModel, mUserAuthorizationObserver);
            }

            @Override
            public void onError(Throwable e) {
                showError(e, R.string.login_error_failed);
            }
        });
    }

    /**
     * The help text is HTML; each of its links (web, mail, phone) is opened through the presenter.
     */
    private void setupHelpText(TextView tvHelp) {
        final SpannableStringBuilder helpText = new SpannableStringBuilder(
                HtmlCompat.fromHtml(getString(R.string.login_help), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // getSpans returns an array, so adding and removing spans inside the loop does not disturb
        // the iteration.
        for (final URLSpan urlSpan : helpText.getSpans(0, helpText.length(), URLSpan.class)) {
            // The clickable span covers the URL span's exact range with the same flags.
            helpText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    mPresenter.handleUrl(urlSpan.getURL());
                }
            }, helpText.getSpanStart(urlSpan), helpText.getSpanEnd(urlSpan), helpText.getSpanFlags(urlSpan));
            // Removing the URLSpan leaves only the ClickableSpan, so a tap goes to the presenter's
            // handleUrl instead of URLSpan's own link handling.
            helpText.removeSpan(urlSpan);
        }
        tvHelp.setText(helpText);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links
        // would not respond.
        tvHelp.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showError(Throwable e, int messageRes) {
        // The connection check passes no throwable, so there is nothing to log.
        if (e != null) {
            Log.e(getClass().getName(), "RxError in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
        }
        mBtnLogin.setEnabled(true);
        mTvError.setText(messageRes);
        mTvError.setVisibility(View.VISIBLE);
    }

    private void showPartners(List<PartnerModel> partnerModels) {
        mPartnerModels = partnerModels;
        // Names follow the list order, so the spinner's selected position indexes mPartnerModels
        // directly.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                Stream.of(partnerModels).map(PartnerModel::getPartnerName).toList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpPartners.setAdapter(adapter);
    }
}

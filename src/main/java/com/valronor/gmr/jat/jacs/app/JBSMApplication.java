/*
 * Sets up the app process once at start and then reacts to the app moving between foreground and
 * background. onCreate stores the static instance, initializes Firebase, the database, optional
 * Crashlytics, lifecycle tracking, accessibility text-to-speech, Urban Airship push and analytics.
 * Each time the app comes to the foreground, the lifecycle listener registers the network receiver
 * and checks storage permission. Only with that permission does it run the foreground API calls
 * and the app metadata check, then notify the activity listener. The metadata check feeds the last
 * call time to an observer, which requests fresh metadata only after the two-hour interval has
 * passed.
 */
package com.valronor.gmr.jat.jacs.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.analytics.AnalyticsManager;
import com.valronor.gmr.jat.jacs.api.content.ContentServiceFactory;
import com.valronor.gmr.jat.jacs.bean.model.JournalBean;
import com.valronor.gmr.jat.jacs.bean.model.response.AppDataResponseBean;
import com.valronor.gmr.jat.jacs.constants.Constants;
import com.valronor.gmr.jat.jacs.database.DBHelper;
import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;
import com.valronor.gmr.jat.jacs.receiver.NetworkChangeReceiver;
import com.valronor.gmr.jat.jacs.utils.ApiUtils;
import com.valronor.gmr.jat.jacs.utils.AppUtils;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import io.fabric.sdk.android.Fabric;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * JBSM Application class to initialize the base variables, configuration and
 * plugin.
 */
public class JBSMApplication extends Application {

    public static String updateTitle = "";
    public static String updateDescription = "";
    public static String updateVersion = "";

    /**
     * Set at the start of onCreate and cleared in onTerminate; getContext dereferences it, so
     * calling getContext outside that window throws a NullPointerException.
     */
    private static JBSMApplication INSTANCE;

    /**
     * Created in onCreate and shared by both speak paths; the init listener ignores the status it
     * receives.
     */
    private TextToSpeech mTextToSpeech;
    private AccessibilityManager accessManager;

    /**
     * Holds at most one listener; each setter call replaces the previous one, and null means no
     * callback is made.
     */
    private OnActivityForegroundEventListener mActivityForegroundListener;

    /**
     * Minimum refresh time for app metadata is 2 hours. After this interval the
     * app metadata service can be called again.
     */
    private static final long MIN_APP_METADATA_REFRESH_TIME_SEC = 7200;

    /**
     * In-memory list shared through the getter, which returns this same list; the setter swaps in
     * a new list rather than copying into this one.
     */
    private List<JournalBean> journalBeans = new ArrayList<>();

    public interface OnActivityForegroundEventListener {

        /**
         * If any of the activity enters into foreground, this method gets
         * called.
         */
        void onForeground();
    }

    /**
     * Registered in setApplicationLifecycleHandler, so these callbacks follow the whole app's
     * visibility rather than any single activity.
     */
    private ApplicationLifecycleHandler.Listener applicationLifecycleHandlerListener = new ApplicationLifecycleHandler.Listener() {

        @Override
        public void onBecameForeground() {
            // Registered on every foreground and unregistered on every background, so both calls
            // stay paired on the same singleton receiver.
            registerNetworkReceiver();

            // check whether external storage permission is given to the app or not.
            if(!AppUtils.isPermissionGrantedForExternalStorage(JBSMApplication.this)){
                // Stores true and returns early, so no foreground API call, metadata check or
                // listener callback happens on this foreground.
                JBSMSharedPreference.INSTANCE.setRequiredToDoForegroundApiCallAppLaunch(JBSMApplication.this, true);
                return;
            }

            // Cleared here so the stored flag matches a foreground pass that went through.
            JBSMSharedPreference.INSTANCE.setRequiredToDoForegroundApiCallAppLaunch(JBSMApplication.this, false);

            ApiUtils.callAppForegroundApis(JBSMApplication.this);

            // The service hands the last metadata call time to the observer below, which decides
            // whether a refresh is due.
            ContentServiceFactory
                    .getAppMetadataService()
                    .checkIfRefreshNeeded(JBSMApplication.this,
                            getLastAppMetadataCallDateObserver());

            // Runs last, after the API calls and the metadata check have been started.
            if (mActivityForegroundListener != null) {
                mActivityForegroundListener.onForeground();
            }
        }

        @Override
        public void onBecameBackground() {
            unregisterNetworkReceiver();
        }
    };

    /**
     * @return {@link DisposableSingleObserver} to check if app metadata api call is needed supplied with
     * last app metadata call time.
     */
    private DisposableSingleObserver<Long> getLastAppMetadataCallDateObserver() {
        // New observer per foreground; it is single-use because it disposes itself after either
        // outcome.
        return new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(Long lastCallTime) {
                try {
                    // lastCallTime is compared as epoch milliseconds. For a call one hour ago,
                    // 3600 s < 7200 s, so it returns. For a call three hours ago, 10800 s ≥ 7200
                    // s, so it fetches. A stored time of 0 gives a huge difference and always
                    // triggers a fetch.
                    if (TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()
                            - lastCallTime) < MIN_APP_METADATA_REFRESH_TIME_SEC) {
                        return;
                    }
                    // The result is delivered on the main thread to an observer that only disposes
                    // itself, so the response is not used in this class.
                    ContentServiceFactory.getAppMetadataService()
                            .process(getApplicationContext())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(getAppMetadataApiObserver());
                } finally {
                    // The finally block disposes the observer both on the early return and after
                    // subscribing.
                    dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On error, no metadata request is made for this foreground.
                dispose();
            }
        };
    }

    /**
     * @return {@link SingleObserver} to handle error and success of call to API
     * for app metadata in background.
     */
    private SingleObserver<AppDataResponseBean> getAppMetadataApiObserver() {
        return new DisposableSingleObserver<AppDataResponseBean>() {
            @Override
            public void onError(Throwable e) {
                dispose();
            }

            @Override
            public void onSuccess(AppDataResponseBean appDataResponseBean) {
                dispose();
            }
        };
    }

    /**
     * Get the current application context.
     *
     * @return Return application context.
     */
    public static Context getContext() {
        return INSTANCE.getApplicationContext();
    }

    public List<JournalBean> getJournalBeans() {
        return journalBeans;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load during the rest of startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so any code reached later in onCreate can already use getContext.
        INSTANCE = JBSMApplication.this;

        // Firebase gets explicit options from string resources; the same sender id is passed to
        // Urban Airship in registerUrbanAirship.
        FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                .setGcmSenderId(getString(R.string.fcm_sender_id))
                .setApplicationId(getString(R.string.fcm_application_id))
                .build());

        /*
         * Creating Database
         */
        DBHelper.getInstance(getApplicationContext()).getReadableDatabase();

        // Has no effect unless Crashlytics is enabled by Constants.
        registerFabric();

        setApplicationLifecycleHandler();

        // Kept so textToSpeechSuccess can check accessibility state at the time of each message.
        accessManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);

        mTextToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

            }
        });

        registerUrbanAirship();

        AnalyticsManager.getInstance().initialize(this);
    }

    @Override
    public void onTerminate() {
        INSTANCE = null;
        super.onTerminate();
    }

    public void setJournalBeans(List<JournalBean> journalBeans) {
        this.journalBeans = journalBeans;
    }

    public void setNetworkAvailable(boolean isNetworkAvailable) {
        Intent networkChangeIntent = new Intent();
        // Sent through LocalBroadcastManager, so only receivers registered in this process with
        // the matching action and default category get it.
        networkChangeIntent.setAction(getString(R.string.GET_NETWORK_INFO));
        networkChangeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        networkChangeIntent.putExtra(getString(R.string.KEY_NETWORK_INFO_STATE), isNetworkAvailable);
        LocalBroadcastManager.getInstance(this).sendBroadcast(networkChangeIntent);
    }

    public void setOnActivityForegroundEventListener(
            OnActivityForegroundEventListener listener) {
        mActivityForegroundListener = listener;
    }

    public void textToSpeechSuccess(String message) {
        // Speaks only when accessibility and touch exploration are both on; otherwise the message
        // is silently dropped.
        if (accessManager != null && accessManager.isEnabled()
                && accessManager.isTouchExplorationEnabled()) {
            // API 21 and above use the speak overload with a string utterance id; older versions
            // use the deprecated map form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ttsGreater21(message);
            } else {
                ttsUnder20(message);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        // The id is the application's hash code as text, so every message shares the same
        // utterance id; QUEUE_FLUSH drops any speech still pending.
        String utteranceId = this.hashCode() + "";
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    private void registerFabric() {
        if (!Constants.isCrashlyticsEnabled(this)) {
            return;
        }

        Fabric.Builder fabricBuilder = new Fabric.Builder(this);
        fabricBuilder.kits(new Crashlytics());
        fabricBuilder.appIdentifier("com.valronor.gmr.jat.jacs");
        Fabric.with(fabricBuilder.build());

        // Tags crash reports with the app_mode resource value under the environment custom key.
        Crashlytics.setString(getString(R.string.fabric_custom_key_environment),
                getString(R.string.app_mode));

    }

    private void registerNetworkReceiver() {
        // A singleton, so the instance unregistered on background is the one registered here.
        NetworkChangeReceiver netReceiver = NetworkChangeReceiver.getInstance();
        netReceiver.setBroadcastRegisterEvent(true);
        super.registerReceiver(netReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void registerUrbanAirship() {
        // Production mode is chosen when app_mode equals PROD ignoring case. For example, prod
        // selects the production key, secret and INFO logging, and any other value uses
        // development settings and VERBOSE logging.
        AirshipConfigOptions options = new AirshipConfigOptions.Builder()
                .setDevelopmentAppKey(
                        getResources().getString(R.string.urban_airship_development_app_key))
                .setDevelopmentAppSecret(
                        getResources().getString(R.string.urban_airship_development_app_secret))
                .setProductionAppKey(
                        getResources().getString(R.string.urban_airship_production_app_key))
                .setProductionAppSecret(
                        getResources().getString(R.string.urban_airship_production_app_secret))
                .setInProduction(getResources().getString(R.string.app_mode).equalsIgnoreCase("PROD"))
                .setFcmSenderId(getString(R.string.fcm_sender_id))
                .setAllowedTransports(new String[]{"FCM"})
                .setDevelopmentLogLevel(Log.VERBOSE)
                .setProductionLogLevel(Log.INFO)
                .build();

        // The callback runs once Airship is ready and turns on channel tag registration and user
        // notifications.
        UAirship.takeOff(this, options, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airShip) {
                // Enable push
                airShip.getPushManager().setChannelTagRegistrationEnabled(true);

                airShip.getPushManager().setUserNotificationsEnabled(true);

                airShip.getPushManager().setNotificationFactory(null);
            }
        });
    }

    /**
     * Initialized {@link ApplicationLifecycleHandler} and register to listener.
     */
    private void setApplicationLifecycleHandler() {
        ApplicationLifecycleHandler lifecycleHandler = ApplicationLifecycleHandler.INSTANCE;
        // Registered for both activity and component callbacks so the handler can tell when the
        // app enters or leaves the foreground.
        registerActivityLifecycleCallbacks(lifecycleHandler);
        registerComponentCallbacks(lifecycleHandler);
        lifecycleHandler.addListener(applicationLifecycleHandlerListener);
    }

    private void unregisterNetworkReceiver() {
        // Counterpart of registerNetworkReceiver, reached only from onBecameBackground.
        unregisterReceiver(NetworkChangeReceiver.getInstance());
    }
}

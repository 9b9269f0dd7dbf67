package com.valronor.gmr.jat.jacs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.gmr.jat.jacs.app.ApplicationLifecycleHandler;
import com.valronor.gmr.jat.jacs.app.JBSMApplication;
import com.valronor.gmr.jat.jacs.ipauth.IpUtils;
import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;
import com.valronor.gmr.jat.jacs.utils.AppUtils;

/**
 * One receiver per process. The register flag lets a caller mark the next delivery to be skipped
 * instead of acted on.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    // To check whether the broadcast is register or get event
    private boolean isBroadcastRegisterEvent = false;
    private static volatile NetworkChangeReceiver ourInstance;

    private NetworkChangeReceiver() {
        // Prevents creating a second instance of this singleton
        if (ourInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Double-checked locking. Because ourInstance is volatile, other threads only see a fully
     * constructed instance.
     */
    public static NetworkChangeReceiver getInstance() {
        if (ourInstance == null) { //if there is no instance available... create new one
            synchronized (NetworkChangeReceiver.class) {
                if (ourInstance == null) ourInstance = new NetworkChangeReceiver();
            }
        }
        return ourInstance;
    }

    private boolean isBroadcastRegisterEvent() {
        return isBroadcastRegisterEvent;
    }

    /**
     * This Method check for,
     * Network connectivity
     * If network is not available, set required to display network dialog on download
     * If network is available, clear that flag and, when storage permission is granted,
     * run IP authentication and the network operations
     */
    private void performOperationsBasedOnNetworkAvailability(Context context) {
        JBSMApplication application = (JBSMApplication) context.getApplicationContext();

        // The offline state is saved before returning so a later download attempt knows to show
        // the network dialog.
        if (!AppUtils.checkNetwork(context.getApplicationContext())) {
            JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, true);
            application.setNetworkAvailable(false);
            return;
        }

        JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, false);

        application.setNetworkAvailable(true);

        // With network up but no storage permission, the flags are still updated, but IP
        // authentication and network operations are skipped.
        if (!AppUtils.isPermissionGrantedForExternalStorage(context.getApplicationContext())) {
            return;
        }

        IpUtils ipUtils = new IpUtils();
        ipUtils.performIpAuthInBackground(context.getApplicationContext(), null);
        AppUtils.handleNetworkOperations(context.getApplicationContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Work runs only when the intent has extras, the flag is clear and the app is in the
        // foreground.
        if (intent.getExtras() != null && !isBroadcastRegisterEvent()
                && ApplicationLifecycleHandler.INSTANCE.isAppInForeground()) {
            performOperationsBasedOnNetworkAvailability(context);
            return;
        }
        // Every skipped delivery clears the flag, so one set suppresses a single broadcast.
        setBroadcastRegisterEvent(false);
    }

    public void setBroadcastRegisterEvent(boolean broadcastRegisterEvent) {
        isBroadcastRegisterEvent = broadcastRegisterEvent;
    }

}

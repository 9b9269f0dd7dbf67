/*
 * Callback handed to the deep-link web-service call; being Serializable, implementations can be
 * placed in Bundle extras.
 */
package com.valronor.gmr.jat.jacs.deeplink.callback;

import android.content.Context;

import com.valronor.gmr.jat.jacs.deeplink.bean.DeepLinkInfoModel;

import java.io.Serializable;

public interface IDeepLinkNotificationCallBack extends Serializable {

    void onComplete(Context context, DeepLinkInfoModel deepLinkInfoModel);
}

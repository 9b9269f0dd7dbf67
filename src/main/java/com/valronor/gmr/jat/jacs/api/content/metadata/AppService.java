package com.valronor.gmr.jat.jacs.api.content.metadata;

import android.content.Context;

import com.valronor.gmr.jat.jacs.bean.model.response.AppDataResponseBean;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

/**
 * The app metadata: configuration, theme, society links and journals.
 */
public interface AppService {

    /**
     * Emits the time of the last app metadata call, in epoch milliseconds (0 before the first).
     */
    void checkIfRefreshNeeded(Context context, SingleObserver<Long> subscriber);

    Single<AppDataResponseBean> process(Context context);

    @Deprecated
    void process(SingleObserver<AppDataResponseBean> subscriber, Context context);
}

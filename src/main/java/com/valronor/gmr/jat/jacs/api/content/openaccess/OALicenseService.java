/*
 * Declares one fire-and-forget call, process, which OALicenseServiceImpl implements.
 */
package com.valronor.gmr.jat.jacs.api.content.openaccess;

import android.content.Context;

/**
 * The open-access licences.
 */
public interface OALicenseService {
    void process(Context context);
}

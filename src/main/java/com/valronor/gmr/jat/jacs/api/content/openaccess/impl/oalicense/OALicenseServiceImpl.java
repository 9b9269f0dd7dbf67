/*
 * Fetches the open-access licences once, fire-and-forget, and writes each one into the license
 * table through the content resolver. The request runs on the io scheduler and its subscription is
 * discarded, so the caller cannot wait on it or cancel it. Request errors are only logged.
 */
package com.valronor.gmr.jat.jacs.api.content.openaccess.impl.oalicense;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.valronor.gmr.jat.jacs.api.content.ContentServiceUtils;
import com.valronor.gmr.jat.jacs.api.content.openaccess.OALicenseService;
import com.valronor.gmr.jat.jacs.database.JBSMContract;

import io.reactivex.schedulers.Schedulers;

public class OALicenseServiceImpl implements OALicenseService {

    /**
     * Fetches the licences in the background into the license table; a stored licence is kept.
     */
    @Override
    public void process(final Context context) {
        ContentServiceUtils.getClient(context)
                .getOALicense(null, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // A missing licence list ends the callback with nothing written.
                    if (response.getLicenses() == null) {
                        return;
                    }
                    // OaLicenseResponseBean is in this package, so the licence fields, which have
                    // package access, can be read directly.
                    for (final OaLicenseResponseBean.License license : response.getLicenses()) {
                        // One ContentValues per licence. The three columns take the bean fields as
                        // they are, null values included.
                        final ContentValues values = new ContentValues();
                        values.put("license_id", license.licenseId);
                        values.put("license_name", license.licenseName);
                        values.put("license_url", license.licenseUrl);
                        context.getContentResolver().insert(JBSMContract.LicenseTable.CONTENT_URI, values);
                    }
                }, e -> Log.e(getClass().getSimpleName(), "Licences not fetched: " + e.getMessage()));
    }
}

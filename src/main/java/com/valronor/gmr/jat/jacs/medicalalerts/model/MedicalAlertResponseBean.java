/*
 * Holds the list of feeds; getFeeds returns it directly, null if never set.
 */
package com.valronor.gmr.jat.jacs.medicalalerts.model;

import java.util.List;

public class MedicalAlertResponseBean {
    private List<MedicalAlertCentralModel> feeds;

    public List<MedicalAlertCentralModel> getFeeds() {
        return feeds;
    }
}

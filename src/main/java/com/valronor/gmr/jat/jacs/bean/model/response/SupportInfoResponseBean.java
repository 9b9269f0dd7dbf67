/*
 * Holds support contact details, an email and a phone number, both read-only strings.
 */
package com.valronor.gmr.jat.jacs.bean.model.response;

public class SupportInfoResponseBean {
    private String supportEmail;
    private String supportPhone;

    public String getSupportEmail() {
        return supportEmail;
    }

    public String getSupportPhone() {
        return supportPhone;
    }
}

/*
 * Holds ten String values set once by the constructor, and nothing in the class reads or changes
 * them afterwards. Because every parameter is a String in field order, the compiler cannot catch
 * two swapped arguments, so callers must keep that exact order.
 */
package com.valronor.gmr.jat.jacs.login.model;

/**
 * The body of the sign-in service's authorization request.
 */
public class LoginAuthorizationModel {
    private String journalIssn;
    private String partnerId;
    private String session;
    private String idp;
    private String userName;
    private String password;
    private String journalAccessType;
    private String userId;
    private String partnerName;
    private String analyticsInfo;

    public LoginAuthorizationModel(String journalIssn, String partnerId, String session, String idp, String userName, String password, String journalAccessType, String userId, String partnerName, String analyticsInfo) {
        this.journalIssn = journalIssn;
        this.partnerId = partnerId;
        this.session = session;
        this.idp = idp;
        this.userName = userName;
        this.password = password;
        this.journalAccessType = journalAccessType;
        this.userId = userId;
        this.partnerName = partnerName;
        this.analyticsInfo = analyticsInfo;
    }
}

/*
 * Alert kinds; ARTICLE is the only constant declared.
 */
package com.valronor.gmr.jat.jacs.medicalalerts.model;

public enum MedicalAlertType {
    ARTICLE
}

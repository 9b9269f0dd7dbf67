/*
 * An empty class, declaring no fields or methods at all.
 */
package com.valronor.gmr.jat.jacs.medicalalerts.model;

public class MedicalAlertRssModel {
}

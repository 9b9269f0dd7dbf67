/*
 * Declares an empty class with no fields or methods, a bare type.
 */
package com.valronor.gmr.jat.jacs.imageprocess.Model;

public class ZoomableImageNavigationModel {
}

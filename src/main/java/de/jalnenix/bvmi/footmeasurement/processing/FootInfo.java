/*
 * Holds the tip and both side points of a foot in image pixels, each null until found, and checks
 * whether the measured length is plausible for the sheet.
 */
package de.jalnenix.bvmi.footmeasurement.processing;

import android.util.Log;

import java.io.Serializable;

import javax.vecmath.Point2d;

public class FootInfo implements Serializable {
  private static final String TAG = "FootInfo";
  private static final long serialVersionUID = 6705914932123189364L;
  public Point2d tip;
  public Point2d right;
  public Point2d left;

  public boolean hasTip() {
    return tip != null;
  }

  public boolean hasRight() {
    return right != null;
  }

  public boolean hasLeft() {
    return left != null;
  }

  /**
   * Returns false without a tip; otherwise requires a length below the sheet height in mm and at
   * least 80 mm, so 300 mm against a 297 mm sheet fails. Side points are not checked.
   */
  public boolean checkValidity(SheetInfo sheet) {
    boolean valid = false;

    if (hasTip()) {
      double length = sheet.calculateFootLength(tip);
      
      valid = (length < sheet.getHeightInMillimeters());
      if (valid == false) {
        Log.w(TAG, "foot not valid! Foot is longer than the sheet.");
      }
      
      boolean longEnough = (length >= 80.0);
      if (longEnough == false) {
        Log.w(TAG, "foot not valid! Foot is shorter than 80mm.");
      }
      valid = valid && longEnough;
    }

    return valid;
  }
}

/*
 * Drives one measurement and holds the state that the finders read through getters: the weakly
 * held image, its size, the sheet type and the thresholds. measure clears the earlier results,
 * then runs SheetFinder, checks sheet validity, runs FootFinder and checks foot plausibility,
 * stopping at the first failure. It stores the sheet, foot and size for the getters, so they
 * reflect only the last call.
 */
package de.jalnenix.bvmi.footmeasurement.processing;

import de.jalnenix.bvmi.footmeasurement.util.ExecutionTimer;

import java.lang.ref.WeakReference;

import javax.vecmath.Point2d;
import javax.vecmath.Tuple2d;

public class Measurement {
  private static final String TAG = "Measurement";

  public enum MeasureResult {
    VALID, INVALID, NO_SHEET_TOO_FAR, NO_SHEET_TOO_SKEWED, NO_FOOT
  };

  private WeakReference<int[]> image;
  private int width, height;
  private SheetInfo.SheetType sheetType;
  private float pitch, roll;
  private SheetInfo sheet; // result: sheet position
  private FootInfo foot; // result: foot position
  private Tuple2d result; // result: the foot size in (mm, mm)
  private int whiteThreshold, footBorderThreshold;
  private int searchBeamStepWidth;

  public Measurement(int[] image, int width, int height, float pitch, float roll) {
    this.image = new WeakReference<int[]>(image);
    this.width = width;
    this.height = height;
    this.pitch = pitch;
    this.roll = roll;

    // FootFinder compares footBorderThreshold against its 0..255 edge image; the sheet type stays
    // DINA4 until setSheetType is called.
    this.whiteThreshold = 0;
    this.footBorderThreshold = 100;
    this.searchBeamStepWidth = 5;
    this.sheetType = SheetInfo.SheetType.DINA4;
  }

  /**
   * A missing sheet returns INVALID. A sheet that is TOO_FAR or TOO_SKEWED maps to the matching
   * code, and any other invalid state maps to INVALID. An implausible foot or a missing tip gives
   * NO_FOOT.
   */
  public MeasureResult measure() {
    MeasureResult r = MeasureResult.INVALID;
    SheetFinder sf;
    FootFinder ff;
    SheetInfo.SheetValidity v;
    boolean plausible;
    
    sheet = null;
    foot = null;
    result = null;

    ExecutionTimer.start("Measurement.measure()");
    sf = new SheetFinder(this);
    sheet = sf.findSheet();
    if (sheet != null) {
      v = sheet.checkValidity(width, height);
      if (v == SheetInfo.SheetValidity.VALID) {
        ExecutionTimer.start("FootFinder.findFoot()");
        ff = new FootFinder(this);
        foot = ff.findFoot(sheet);
        ExecutionTimer.end("FootFinder.findFoot()");

        // A plausible foot always has a tip, since checkValidity returns false without one.
        plausible = foot.checkValidity(sheet);
        if (plausible && foot.hasTip()) {
          r = MeasureResult.VALID;
          // Width stays 0 unless both side points exist; the length is computed from the tip
          // alone.
          result = new Point2d();
          result.x = sheet.calculateFootLength(foot.tip);
          if (foot.hasRight() && foot.hasLeft()) {
            result.y = sheet.calculateFootWidth(foot.right, foot.left);
          }
        } else { // no foot found
          r = MeasureResult.NO_FOOT;
        }
      } else { // sheet found but not usable
        switch (v) {
          case TOO_FAR:
            r = MeasureResult.NO_SHEET_TOO_FAR;
            break;
          case TOO_SKEWED:
            r = MeasureResult.NO_SHEET_TOO_SKEWED;
            break;
          default:
            r = MeasureResult.INVALID;
            break;
        }
      }
    }

    // No early return precedes this, so timing ends on every path that does not throw.
    ExecutionTimer.end("Measurement.measure()");
    ExecutionTimer.toLog();

    return r;
  }

  /**
   * Returns the weak reference itself; callers must call get() and handle null if the array has
   * been collected.
   */
  public WeakReference<int[]> getImage() {
    return image;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public SheetInfo getSheet() {
    return sheet;
  }

  public FootInfo getFoot() {
    return foot;
  }

  public Tuple2d getResult() {
    return result;
  }

  public SheetInfo.SheetType getSheetType() {
    return sheetType;
  }

  public void setSheetType(SheetInfo.SheetType sheetType) {
    this.sheetType = sheetType;
  }


  public int getWhiteThreshold() {
    return whiteThreshold;
  }

  public void setWhiteThreshold(int whiteThreshold) {
    this.whiteThreshold = whiteThreshold;
  }

  public int getFootBorderThreshold() {
    return footBorderThreshold;
  }

  public void setFootBorderThreshold(int footBorderThreshold) {
    this.footBorderThreshold = footBorderThreshold;
  }

  public int getSearchBeamStepWidth() {
    return searchBeamStepWidth;
  }
}

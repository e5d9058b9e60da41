/*
 * Runs one foot measurement on a background thread and turns its outcome into the business-layer
 * MeasureResult. The constructor captures the pixel buffer, its size, pitch, roll and sheet type.
 * doInBackground builds a Measurement from them, runs it, and copies the outcome code, sheet, foot
 * and, when present, the size in millimetres into the result. The buffer is held only weakly, so
 * the caller must keep its own reference until the task has run. The running flag is true only
 * while doInBackground executes, and after a successful run the buffer reference and dimensions
 * are cleared.
 */
package de.jalnenix.bvmi.footmeasurement.processing;

import android.os.AsyncTask;
import android.util.Log;

import de.jalnenix.bvmi.footmeasurement.business.FootSizeInfo;
import de.jalnenix.bvmi.footmeasurement.business.MeasureResult;

import java.lang.ref.WeakReference;

import javax.vecmath.Tuple2d;

public class FeetMeasureTask extends AsyncTask<String, String, MeasureResult> {
  private static final String TAG = "FeetMeasureTask";
  /**
   * Volatile so that isRunning, called from another thread, sees the value the worker thread
   * writes.
   */
  private volatile boolean running = false;
  /**
   * Weak reference: if the array is collected before the task runs, get() yields null even though
   * this field itself is non-null.
   */
  private WeakReference<int[]> imageBuffer;
  private int imageWidth, imageHeight;
  private float pitch, roll;
  private SheetInfo.SheetType sheetType;

  public FeetMeasureTask(SheetInfo.SheetType sheetType, int[] imageBuffer, int imageWidth, int imageHeight,
      float pitch, float roll) {
    this.sheetType = sheetType;
    this.imageBuffer = new WeakReference<int[]>(imageBuffer);
    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;
    this.pitch = pitch;
    this.roll = roll;
  }

  public boolean isRunning() {
    return running;
  }

  @Override
  protected MeasureResult doInBackground(String... params) {
    MeasureResult result = null;

    StringBuilder resultLog = new StringBuilder();
    running = true;
    try {
      if (imageBuffer != null) {
        // The null check above covers only the reference object, not the array it points to, so
        // get() here may still return null.
        Measurement m = new Measurement(imageBuffer.get(), imageWidth, imageHeight, pitch, roll);
        m.setSheetType(sheetType);
        // Fully qualified because the imported business MeasureResult hides the nested enum of the
        // same simple name.
        de.jalnenix.bvmi.footmeasurement.processing.Measurement.MeasureResult res = m.measure();
        // Written right after measure, so the sheet, foot and size it reads come from this run.
        writeResultLog(m, resultLog);

        result = new MeasureResult();
        result.result = res;
        result.sheetInfo = m.getSheet();
        result.footInfo = m.getFoot();

        // x is the length and y the width; y stays 0 when a side point was missing, so a tip-only
        // find gives e.g. (250.0, 0.0).
        Tuple2d r = m.getResult();
        if (r != null) {
          FootSizeInfo footSize = new FootSizeInfo();
          footSize.length = r.x;
          footSize.width = r.y;
          result.sizeInfo = footSize;
        }

        // Dropping the reference and dimensions, then hinting the collector, lets the large pixel
        // array go once the caller also releases it.
        imageBuffer = null;
        imageWidth = 0;
        imageHeight = 0;

        System.gc();
      } else {
        Log.e(TAG, "image buffer is null");
        resultLog.append("image buffer is null.\n");
      }
    } catch (Throwable e) {
      Log.e(TAG, "", e);
      resultLog.append("error: " + e.toString() + "\n" + e.getMessage());
    }

    // Reset after the try/catch, so the flag clears on the success path and on the failure path
    // alike.
    running = false;

    return result;
  }

  /**
   * Formats sheet corners and edge directions to 4 decimals and the size to 3, writing "null" or
   * "not found" for each missing item; the foot and result sections are written only when a sheet
   * exists.
   */
  private void writeResultLog(Measurement m, StringBuilder resultLog) {
    SheetInfo sheet = m.getSheet();
    FootInfo foot = m.getFoot();
    Tuple2d r = m.getResult();

    resultLog.append("--------- Sheet ---------" + "\n");
    if (sheet != null) {
      String txt;
      txt = String.format("type: %s\n", sheet.getType().name());
      resultLog.append(txt);

      if (sheet.topLeft != null) {
        txt = String.format("top: (%.4f ; %.4f)\n", sheet.topLeft.x, sheet.topLeft.y);
      } else {
        txt = "top: null\n";
      }
      resultLog.append(txt);

      if (sheet.bottomLeft != null) {
        txt = String.format("bottom: (%.4f ; %.4f)\n", sheet.bottomLeft.x, sheet.bottomLeft.y);
      } else {
        txt = "bottom: null\n";
      }
      resultLog.append(txt);

      if (sheet.topEdgeDirection != null) {
        txt =
            String.format("topdir: (%.4f ; %.4f)\n", sheet.topEdgeDirection.x,
                sheet.topEdgeDirection.y);
      } else {
        txt = "topdir: null\n";
      }
      resultLog.append(txt);

      if (sheet.bottomEdgeDirection != null) {
        txt =
            String.format("bottomdir: (%.4f ; %.4f)\n", sheet.bottomEdgeDirection.x,
                sheet.bottomEdgeDirection.y);
      } else {
        txt = "bottomdir: null\n";
      }
      resultLog.append(txt);

      if (sheet.verticalEdgeDirection != null) {
        txt =
            String.format("vdir: (%.4f ; %.4f)\n", sheet.verticalEdgeDirection.x,
                sheet.verticalEdgeDirection.y);
      } else {
        txt = "vdir: null\n";
      }
      resultLog.append(txt);



      resultLog.append("--------- FootInfo ---------" + "\n");
      if (foot != null) {
        if (foot.hasTip()) {
          txt = String.format("tip: (%.4f ; %.4f)\n", foot.tip.x, foot.tip.y);
        } else {
          txt = "tip: null\n";
        }
        resultLog.append(txt);

        if (foot.hasRight()) {
          txt = String.format("right: (%.4f ; %.4f)\n", foot.right.x, foot.right.y);
        } else {
          txt = "right: null\n";
        }
        resultLog.append(txt);

        if (foot.hasLeft()) {
          txt = String.format("left: (%.4f ; %.4f)\n", foot.left.x, foot.left.y);
        } else {
          txt = "left: null\n";
        }
        resultLog.append(txt);
      } else {
        resultLog.append("not found\n");
      }

      resultLog.append("--------- Result ---------" + "\n");
      if (r != null) {
        txt = String.format("size: (%.3f ; %.3f) mm\n", r.x, r.y);
        resultLog.append(txt);
      } else {
        resultLog.append("not found\n");
      }
    } else {
      resultLog.append("not found\n");
    }
  }
}

/*
 * Locates the tip and the two side points of a foot standing on a detected sheet, in pixel
 * coordinates. findFoot takes channel 1 of the image, median-filters it and runs an edge filter,
 * then compares pixels against the foot border threshold. For DIN A3 sheets chekCraftedDinA3 first
 * looks for a near-straight line across the sheet; it stores that line in shared fields that
 * calculateCraftedIgnoreIntervalX later reads to mask a 14-pixel band, so it must run before the
 * scans. A horizontal ray from the middle of the sheet's left edge finds the tip. Two vertical
 * probes placed by the tip distance and the minFL/maxFL fractions then find the right and left
 * sides.
 */
package de.jalnenix.bvmi.footmeasurement.processing;

import de.jalnenix.bvmi.footmeasurement.processing.filter.EdgeFilter;
import de.jalnenix.bvmi.footmeasurement.processing.filter.MedianFilter;
import de.jalnenix.bvmi.footmeasurement.util.MathUtil;
import de.jalnenix.bvmi.footmeasurement.util.UtilIJ;

import javax.vecmath.Point2d;
import javax.vecmath.Point2i;
import javax.vecmath.Vector2d;

public class FootFinder {
  int width, height;
  private Measurement measurement;
  /**
   * Set only by chekCraftedDinA3 and reset at the start of every findFoot, so a line found in one
   * run never leaks into the next.
   */
  boolean isCrafted;
  private Point2d craftedLineS;
  private Vector2d craftedLineDir;
  /**
   * Fractions of the distance from the tip to the far sheet edge; their mean (0.665) places the
   * side probes, and 1 - maxFL and 1 - minFL bound the band searched for each side.
   */
  private final double maxFL = 0.75;
  private final double minFL = 0.58;

  public FootFinder(Measurement measurement) {
    this.measurement = measurement;
    this.width = measurement.getWidth();
    this.height = measurement.getHeight();
    this.craftedLineS = new Point2d();
    this.craftedLineDir = new Vector2d();
  }

  public FootInfo findFoot(SheetInfo sheet) {
    FootInfo foot = new FootInfo();

    final int threshold = measurement.getFootBorderThreshold();
    int x, y;
    int xs, ys;
    int xe, ye;
    double distance;
    int sx = 0, sy = 0;
    // Reset here so that on non-A3 sheets calculateCraftedIgnoreIntervalX returns an empty
    // interval.
    isCrafted = false;
    // x interval around a crafted line that is skipped while searching
    int ignore[] = new int[2];

    // create monochrom image
    byte[] image = new byte[width * height];
    Processing.getChannel(measurement.getImage().get(), 1, image);

    image = MedianFilter.filter(image, width, height);
    image = EdgeFilter.filter(image, width, height, 0);

    if (sheet.getType() == SheetInfo.SheetType.DINA3) {
      chekCraftedDinA3(image, sheet);
    }

    UtilIJ.showImage("Footfinder", image, width, height);

    // horizontal search to find the tip of the foot
    xs = (int) ((sheet.topLeft.x + sheet.bottomLeft.x) / 2f);
    ys = (int) ((sheet.topLeft.y + sheet.bottomLeft.y) / 2f);
    xe = xs + sheet.getHeightInPixels();
    calculateCraftedIgnoreIntervalX(ys, ignore);
    // The ray starts 10 px past the left edge's midpoint and runs at most one sheet height; the
    // first pixel at or above threshold becomes the provisional tip.
    for (x = xs + 10, y = ys, sx = 0, sy = y, distance = Double.MAX_VALUE; x < xe; x++) {
      if (x >= ignore[0] && x <= ignore[1]) {
        continue;
      }
      // The & 0xff reads the signed byte as 0..255 before comparing with the threshold (100 by
      // default in Measurement).
      if ((image[y * width + x] & 0xff) >= threshold) {
        sx = x;
        break;
      }
    }
    // sx doubles as the found flag; a hit can never be at x = 0 because the ray starts at xs + 10.
    if (sx > 0) {
      ys = sy + sheet.getWidthInPixels() / 3;
      ye = sy - sheet.getWidthInPixels() / 3;
      Point2d p = new Point2d();
      // Walks columns back toward the left edge, taking in each column the first edge pixel within
      // one third of the sheet width above or below the ray row, and keeps the one nearest the
      // line through bottomLeft along verticalEdgeDirection; a column with no hit, or one inside
      // the ignore band, ends the walk.
      for (x = sx; x > xs + 10; x--) {
        p.x = x;
        boolean found = false;
        if (x < ignore[0] || x > ignore[1]) {
          for (y = ye; y < ys; y++) {
            p.y = y;
            if ((image[y * width + x] & 0xff) >= threshold) {
              double d = MathUtil.calcDistance(sheet.bottomLeft, sheet.verticalEdgeDirection, p);
              if (distance > d) {
                sx = x;
                sy = y;
                distance = d;
              }
              found = true;
              break;
            }
          }
        }
        if (found == false) {
          break;
        }
      }
      foot.tip = new Point2d(sx, sy);
    }

    if (foot.hasTip()) {
      double d = MathUtil.calcDistance(sheet.bottomLeft, sheet.verticalEdgeDirection, foot.tip);
      Vector2d start = new Vector2d(sheet.topEdgeDirection);
      // Start lies on the top edge at d + (H - d) * 0.335 px from topLeft; e.g. H = 1000 and d =
      // 200 gives 468 px.
      start.scale((sheet.getHeightInPixels() - d) * (1 - (maxFL + minFL) / 2) + d);
      start.add(sheet.topLeft);

      // vertical search to find the right side of the foot
      xs = (int) start.x;
      ys = (int) start.y;
      calculateCraftedIgnoreIntervalX(ys, ignore);
      if (xs >= ignore[0] && xs <= ignore[1]) {
        // Moves the probe column 100 px further along when it falls inside the masked band, so
        // that the first probe does not start on the line itself.
        xs+=100;
      }
      ye = (int) foot.tip.y;
      for (sx = xs, sy = 0, y = ys + 10; y < ye; y++) {
        if ((image[y * width + xs] & 0xff) >= threshold) {
          sy = y;
          break;
        }
      }
      if (sy > 0) {
        // The band covers 25 % to 42 % of the tip-to-far-edge distance beyond the tip; e.g. tip.x
        // = 200 and start.x = 468 gives xs ≈ 400 and xe ≈ 536.
        xe = (int) (foot.tip.x + (1 - minFL) * (start.x - foot.tip.x) / (1 - (maxFL + minFL) / 2));
        xs = (int) (foot.tip.x + (1 - maxFL) * (start.x - foot.tip.x) / (1 - (maxFL + minFL) / 2));

        Point2d p = new Point2d();
        // Walks rows back up toward the top edge; in each row it takes the first edge pixel in the
        // band outside the masked column range, and keeps the one nearest the top edge line. A row
        // with no hit stops the walk.
        for (y = sy, distance = Double.MAX_VALUE; y > ys + 10; y--) {
          p.y = y;
          boolean found = false;

          calculateCraftedIgnoreIntervalX(y, ignore);

          for (x = xs; x < xe; x++) {
            if (x >= ignore[0] && x <= ignore[1]) {
              continue;
            }
            p.x = x;

            if ((image[y * width + x] & 0xff) >= threshold) {
              double d1 = MathUtil.calcDistance(sheet.topLeft, sheet.topEdgeDirection, p);
              if (distance > d1) {
                sx = x;
                sy = y;
                distance = d1;
              }
              found = true;
              break;
            }
          }
          if (found == false) {
            break;
          }
        }
        foot.right = new Point2d(sx, sy);
      }
    }


    if (foot.hasTip()) {
      double d = MathUtil.calcDistance(sheet.bottomLeft, sheet.verticalEdgeDirection, foot.tip);
      // Mirror of the right-side search, starting from bottomLeft along the bottom edge and
      // probing upward toward the tip row.
      Vector2d start = new Vector2d(sheet.bottomEdgeDirection);
      start.scale((sheet.getHeightInPixels() - d) * (1 - (maxFL + minFL) / 2) + d);
      start.add(sheet.bottomLeft);

      // vertical search to find the left side of the foot
      xs = (int) start.x;
      ys = (int) start.y;
      calculateCraftedIgnoreIntervalX(ys, ignore);
      if (xs >= ignore[0] && xs <= ignore[1]) {
        xs+=100;
      }
      ye = (int) foot.tip.y;
      for (sx = xs, sy = 0, y = ys - 10; y > ye; y--) {
        if ((image[y * width + xs] & 0xff) >= threshold) {
          sy = y;
          break;
        }
      }

      if (sy > 0) {
        xe = (int) (foot.tip.x + (1 - minFL) * (start.x - foot.tip.x) / (1 - (maxFL + minFL) / 2));
        xs = (int) (foot.tip.x + (1 - maxFL) * (start.x - foot.tip.x) / (1 - (maxFL + minFL) / 2));

        Point2d p = new Point2d();
        // Walks rows downward toward the bottom edge and keeps the edge pixel nearest the bottom
        // edge line; a row with no hit ends the walk.
        for (y = sy, distance = Double.MAX_VALUE; y < ys - 10; y++) {
          p.y = y;
          calculateCraftedIgnoreIntervalX(y, ignore);
          boolean found = false;
          for (x = xs; x < xe; x++) {
            if (x >= ignore[0] && x <= ignore[1]) {
              continue;
            }
            p.x = x;
            if ((image[y * width + x] & 0xff) >= threshold) {
              double d1 = MathUtil.calcDistance(sheet.bottomLeft, sheet.bottomEdgeDirection, p);
              if (distance > d1) {
                sx = x;
                sy = y;
                distance = d1;
              }
              found = true;
              break;
            }
          }
          if (found == false) {
            break;
          }
        }
        foot.left = new Point2d(sx, sy);
      }
    }

    return foot;
  }

  /**
   * Casts three probes starting 60, 90 and 120 px inside the top edge, then, if any hit, three
   * inside the bottom edge. Each probe runs from 40 % to 60 % of the sheet height along that edge
   * and keeps its first edge pixel. With at least two hits it fits x = a*y + b and accepts the
   * line when |corr| ≥ 0.9.
   */
  private void chekCraftedDinA3(byte[] image, SheetInfo sheet) {
    int hpx = sheet.getHeightInPixels();
    PointSet points = new PointSet();
    Point2d reg;
    double corr;
    double y;
    int xs, xe;
    int threshold = measurement.getFootBorderThreshold();
    isCrafted = false;

    for (int i = 2; i < 5; i++) {
      y = sheet.topLeft.y + i * 30 + sheet.topEdgeDirection.y * hpx * .4;
      xs = (int) (sheet.topLeft.x - sheet.verticalEdgeDirection.x * i * 30 + sheet.topEdgeDirection.x * hpx * .4);
      xe = (int) (sheet.topLeft.x + sheet.topEdgeDirection.x * hpx * .6);
      for (int x2 = xs; x2 < xe; x2++) {
        // y follows the edge's slope one step per x, so each probe runs parallel to the sheet
        // edge; it advances before the first test.
        y += sheet.topEdgeDirection.y;

        if ((image[(int) y * width + x2] & 0xff) >= threshold) {
          points.add(new Point2i(x2, (int) y));
          break;
        }
      }
    }
    // The bottom probes run only when a top probe hit, so a line must show near the top edge to be
    // detected.
    if (points.size() != 0) {
      for (int i = 2; i < 5; i++) {
        y = sheet.bottomLeft.y - i * 30 + sheet.bottomEdgeDirection.y * hpx * .4;
        xs = (int) (sheet.bottomLeft.x + sheet.verticalEdgeDirection.x * i * 30 + sheet.bottomEdgeDirection.x * hpx
            * .4);
        xe = (int) (sheet.bottomLeft.x + sheet.bottomEdgeDirection.x * hpx * .6);
        for (int x2 = xs; x2 < xe; x2++) {
          y += sheet.bottomEdgeDirection.y;

          if ((image[(int) y * width + x2] & 0xff) >= threshold) {
            points.add(new Point2i(x2, (int) y));
            break;
          }
        }
      }

      if (points.size() > 1) {
        reg = new Point2d();
        corr = points.calculateRegressionY(reg);
        if (Math.abs(corr) >= .9) {
          // Stores the line x = b + a*y as point (b, 0) with direction (a, 1); identical x for all
          // hits yields a = 0, a vertical line.
          craftedLineS.set(reg.x, 0);
          craftedLineDir.set(reg.y, 1);
          craftedLineDir.normalize();
          isCrafted = true;
        }
      }
    }

  }

  /**
   * Intersects the stored line with row y and fills in a ±7 px interval around the crossing.
   * Without a line it fills in [MAX_VALUE, MIN_VALUE]: no x lies inside that interval, and every x
   * counts as outside it.
   */
  private void calculateCraftedIgnoreIntervalX(int y, int[] in) {
    if (isCrafted) {
      Vector2d p = MathUtil.intersectLines(craftedLineS, craftedLineDir, new Point2d(0, y), new Vector2d(1, 0));
      in[0] = (int) (p.x - 7);
      in[1] = (int) (p.x + 7);
    } else {
      in[0] = Integer.MAX_VALUE;
      in[1] = Integer.MIN_VALUE;
    }
  }

}

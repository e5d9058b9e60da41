package de.jalnenix.bvmi.footmeasurement.processing;

import java.util.ArrayList;

import javax.vecmath.Point2d;
import javax.vecmath.Point2i;

/**
 * Class that encapsulates a list of points to make processing of that data easier. Lists can be
 * sorted according to the number of members.
 * 
 */
public class PointSet extends ArrayList<Point2i> implements Comparable<PointSet> {
  private static final long serialVersionUID = 3411056518759679624L;

  /**
   * Orders by size, smallest first. Sizes are never negative, so the subtraction cannot overflow.
   */
  @Override
  public int compareTo(PointSet another) {
    return size() - another.size();
  }

  /**
   * An empty set yields NaN coordinates, since 0 scaled by 1/0 is NaN.
   */
  public Point2d calcAverage() {
    Point2d result = new Point2d();

    for (Point2i point : this) {
      result.x += point.x;
      result.y += point.y;
    }
    result.scale(1d / size());

    return result;
  }

  /**
   * Calculates a regression line for the points and returns the line coefficients in the
   * result values. In this variant a line Y = aX + c is calculated.
   * 
   * @param result result.x = a, result.y = c
   * @return the correlation index
   */
  public double calculateRegressionX(Point2d result) {
    Point2d avg = calcAverage();
    double covXY = 0, varX = 0, varY = 0;
    double corr;

    for (Point2i point : this) {
      double xdiff = point.x - avg.x;
      double ydiff = point.y - avg.y;

      covXY += (point.y - avg.y) * xdiff;
      varX += xdiff * xdiff;
      varY += ydiff * ydiff;
    }

    // A zero variance, including a set of one point, gives a = 0, c = mean y and corr 1.
    if (varY != 0f && varX != 0f) {
      result.x = covXY / varX; // a
      result.y = avg.y - result.x * avg.x;

      corr = covXY / Math.sqrt(varY * varX);
    } else { // the points lie on a line parallel to an axis
      result.x = 0;
      result.y = avg.y;
      corr = 1;
    }

    return corr;
  }

  /**
   * Calculates a regression line for the points and returns the line coefficients in the
   * result values. In this variant a line X = aY + b is calculated.
   * 
   * @param result result.x = b, result.y = a
   * @return the correlation index
   */
  public double calculateRegressionY(Point2d result) {
    // Example: (10,0), (12,10), (14,20) give a = 40/200 = 0.2, b = 12 − 2 = 10 and corr =
    // 40/√(200·8) = 1.
    Point2d avg = calcAverage();
    double covYX = 0, varY = 0, varX = 0;
    double corr;

    for (Point2i point : this) {
      double ydiff = point.y - avg.y;
      double xdiff = point.x - avg.x;

      covYX += (point.x - avg.x) * ydiff;
      varY += ydiff * ydiff;
      varX += xdiff * xdiff;
    }

    // A zero variance gives b = mean x, a = 0 and corr 1, which passes the 0.9 check in
    // chekCraftedDinA3.
    if (varY != 0f && varX != 0f) {
      result.y = covYX / varY; // a
      result.x = avg.x - result.y * avg.y;

      corr = covYX / Math.sqrt(varY * varX);
    } else { // the points lie on a line parallel to an axis
      result.x = avg.x;
      result.y = 0;
      corr = 1;
    }

    return corr;
  }

}

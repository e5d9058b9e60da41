package de.jalnenix.bvmi.footmeasurement.processing;

import android.util.Log;

import de.jalnenix.bvmi.footmeasurement.processing.filter.EdgeFilter;
import de.jalnenix.bvmi.footmeasurement.processing.filter.MedianFilter;
import de.jalnenix.bvmi.footmeasurement.processing.filter.Threshold;
import de.jalnenix.bvmi.footmeasurement.util.ExecutionTimer;
import de.jalnenix.bvmi.footmeasurement.util.MathUtil;
import de.jalnenix.bvmi.footmeasurement.util.UtilIJ;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point2i;
import javax.vecmath.Vector2d;

public class SheetFinder {

    private final static String TAG = "SheetFinder";

    //TODO: Specify better
    /**
     * shade value from which the background is assumed to be.
     */
    final static int minBorderColor = 230;
    /**
     * Maximum value for the variance in (almost) homogeneous areas
     */
    final static int MAX_VALUE_VARIANCE = 15;
    /**
     * A grouped line must contain more than this many points, that is at least three.
     */
    final static int minPointCount = 2;
    /**
     * When searching for a maximum on the edge of a picture, this value is used as the width for searching
     */
    final static int maxBorderWidth = 10;
    /**
     * This many variance pixels are checked beyond an edge point, and at least 90 % of them must
     * be at most MAX_VALUE_VARIANCE.
     */
    final static int NUM_VALUES_VARIANCE = 100;

    private WeakReference<int[]> image;
    private Measurement measurement;
    private int width, height;
    int stepWidth = 5;

    public SheetFinder(final Measurement measurement) {
        this.measurement = measurement;
        image = measurement.getImage();
        width = measurement.getWidth();
        height = measurement.getHeight();
        stepWidth = measurement.getSearchBeamStepWidth();
    }

    /**
     * Searches the green channel for sheet edges and calculates the corner positions.
     * <p/>
     * The edge positions are found and combined into lines, from whose regression
     * the corner positions are calculated.
     *
     * @return SheetInfo
     */
    public SheetInfo findSheet() {

        // Corners and directions are set only if all three edge lists are non-empty; otherwise the
        // result carries just the sheet type.
        ExecutionTimer.start("SheetFinder.findSheet()");
        SheetInfo result = new SheetInfo(measurement.getSheetType());

        int size = image.get().length;
        byte gChannel[] = new byte[size];

        // Threshold
        int threshold = measurement.getWhiteThreshold();
        ExecutionTimer.start("SheetFinder auto threshold");
        // A white threshold of 0 means automatic. The green histogram and channel are then filled
        // in one pass; otherwise the green channel is extracted directly.
        if (threshold == 0) {
            threshold = Processing.getAutoThreshold(Processing
                    .calculateHistogramAndSplitGreenChannel(image.get(), gChannel));
            Log.i(TAG, "automatic threshold = " + threshold);
        } else {
            Processing.getChannel(image.get(), 1, gChannel); // Green channel
        }
        ExecutionTimer.end("SheetFinder auto threshold");

        // apply median filter to green channel
        ExecutionTimer.start("SheetFinder median filter");
        gChannel = MedianFilter.filter(gChannel, width, height);
        ExecutionTimer.end("SheetFinder median filter");

        // calculate variance image of median image
        ExecutionTimer.start("SheetFinder variance image");
        // The variance comes from the median-filtered values, so it must be computed before the
        // threshold step, which is given the same array.
        byte[] variance = Processing.getVarianceImage(gChannel, width, height, stepWidth);
        UtilIJ.showImage("Sheetfinder Variance Image", variance, width, height);
        ExecutionTimer.end("SheetFinder variance image");

        // apply threshold and calculate binary image
        ExecutionTimer.start("SheetFinder threshold filter");
        Threshold.filter(gChannel, threshold);
        UtilIJ.showImage("Sheetfinder White Threshold (greenchannel)", gChannel, width, height);
        ExecutionTimer.end("SheetFinder threshold filter");

        // perform edge detection
        ExecutionTimer.start("SheetFinder edge image");
        gChannel = EdgeFilter.filter(gChannel, width, height);
        UtilIJ.showImage("Sheetfinder Edge Detection", gChannel, width, height);
        ExecutionTimer.end("SheetFinder edge image");

        ExecutionTimer.start("SheetFinder edge analysis");
        List<PointSet> horizontalEdgesTop = findHorizontalTopEdges(gChannel, variance);
        List<PointSet> horizontalEdgesBottom = findHorizontalBottomEdges(gChannel, variance);
        List<PointSet> verticalEdges = findVerticalEdges(gChannel, variance);

        // Only the first set of each list in reverse natural order is used below.
        Collections.sort(horizontalEdgesTop, Collections.reverseOrder());
        Collections.sort(horizontalEdgesBottom, Collections.reverseOrder());
        Collections.sort(verticalEdges, Collections.reverseOrder());

        UtilIJ.showImage("Sheetfinder horizontal top", horizontalEdgesTop, width, height, "x");

        UtilIJ.showImage("Sheetfinder horizontal bottom", horizontalEdgesBottom, width, height, "x");

        UtilIJ.showImage("Sheetfinder vertical", verticalEdges, width, height, "y");

        Iterator<PointSet> hit = horizontalEdgesTop.iterator();
        Iterator<PointSet> hib = horizontalEdgesBottom.iterator();
        Iterator<PointSet> vi = verticalEdges.iterator();

        PointSet het;
        PointSet heb;
        PointSet ve;

        // if all edges are found
        if (hit.hasNext() && hib.hasNext() && vi.hasNext()) {
            het = hit.next();
            heb = hib.next();
            ve = vi.next();

            Vector2d dirHt = new Vector2d(); // directional vector with length of 1
            Vector2d dirHb = new Vector2d(); // directional vector with length of 1
            Vector2d dirV = new Vector2d(); // directional vector with length of 1
            Point2d sHt = new Point2d(); // starting point
            Point2d sHb = new Point2d(); // starting point
            Point2d sV = new Point2d(); // starting point
            Point2d reg = new Point2d(); // will store the regression values from the set
            // reg.x is used as slope and reg.y as offset, giving the line y = reg.x * x + reg.y
            // through (0, reg.y).
            double korr = het.calculateRegressionX(reg); // calculate regression
            sHt.set(0, reg.y);
            dirHt.set(1, reg.x);
            dirHt.normalize(); // normalize vector

            Log.i(TAG, "Korrelation Top: " + korr);

            korr = heb.calculateRegressionX(reg);
            sHb.set(0, reg.y);
            dirHb.set(1, reg.x);
            dirHb.normalize();

            Log.i(TAG, "Korrelation Bottom: " + korr);

            // For the vertical edge the roles are swapped: reg.x is the x offset at y = 0 and
            // reg.y the change of x per row.
            ve.calculateRegressionY(reg);
            sV.set(reg.x, 0);
            dirV.set(reg.y, 1);
            dirV.normalize();

            //TODO: Rewrite to from Vecmath
            Vector2d	upperEdge = MathUtil.intersectLines(sHt, dirHt, sV, dirV);
            Vector2d	lowerEdge = MathUtil.intersectLines(sHb, dirHb, sV, dirV);

            result.topLeft = new  Point2d(upperEdge);
            result.topEdgeDirection = dirHt;
            result.bottomLeft = new  Point2d(lowerEdge);
            result.bottomEdgeDirection	= dirHb;
            result.verticalEdgeDirection = dirV;
        }
        ExecutionTimer.end("SheetFinder edge analysis");
        ExecutionTimer.end("SheetFinder.findSheet()");
        return result;
    }

    /**
     * Finds the upper edge of the sheet using scanning beams.
     *
     * @param image
     * @param variance
     * @return The candidate edges, each as a set of points.
     */
    private List<PointSet> findHorizontalTopEdges(final byte[] image, final byte[] variance) {

        //TODO: Use just searchBeamStepWidth??
        //TODO:static values
        final int maxsearchlength = height / 3;
        //TODO: invert measurement??!!

        PointSet points = new PointSet();

        // search for the top edge in the first third of the image
        for (int x = 0; x < width; x += stepWidth) {// horizontal search - every stepWidth suffices
            // Each column stepped by stepWidth is scanned downward through the top third. A pixel
            // above minBorderColor starts a check of the next maxBorderWidth pixels below it. Any
            // pixel under minBorderColor marks the column valid, and the point follows the pixel
            // while brightness does not drop. A value of exactly 230 counts as neither bright nor
            // dark.
            boolean valid = false;
            Point2i point = new Point2i();

            for (int y = 0; y < maxsearchlength; y++) {
                final int offset = x + (width) * y;
                int color = (image[offset] & 0xFF);
                if (color > minBorderColor) { // light value
                    int oldcolor = color;
                    point.set(x, y);
                    // check environment
                    for (int h = 1; h <= maxBorderWidth; h++) {
                        int index = offset + width * h;
                        color = (image[index] & 0xFF);
                        // A dark pixel (sheet or surrounding
                        // area) is sought and the position of the (x, y) position is found
                        if (color < minBorderColor) {
                            valid = true;
                        } else if (color >= oldcolor) { // does not work for gradients > 2°,
                            // but hopefully rare
                            // position one pixel further down
                            point.set(x, y + h);
                            oldcolor = color;
                        } else {
                            // 256 exceeds any byte value, so the point stays fixed for the rest of
                            // this check; a later dark pixel can still set valid.
                            oldcolor = 256; // abort search, unless a darker pixel
                            // is found
                        }
                    }

                    // Mark as valid only if the variance is also in the range
                    // of (almost) homogeneous areas
                    if (valid) {
                        int sum = 0;
                        int index = point.y * width + point.x;
                        // Checks 100 variance rows from the point downward, of which 90 must be
                        // homogeneous. This reads 99 rows below the point, so the image must
                        // extend that far.
                        for (int v = 0; v < NUM_VALUES_VARIANCE; v++) {
                            if ((variance[width * v + index] & 0xFF) <= MAX_VALUE_VARIANCE) {
                                sum++;
                            }
                        }
                        valid = sum >= (NUM_VALUES_VARIANCE * 0.9f);
                    }

                    // Only the first valid point per column is kept.
                    if (valid) { // search terminates when the first point is found
                        break;
                    }
                }
            }
            if (valid) {
                points.add(point);
            }
        }

        // Punkte zu Kanten zusammenfassen:
        return preselectEdges(points, EDGE_DIRECTION.HORIZONTAL);
    }

    /**
     * @see SheetFinder#findHorizontalTopEdges
     */
    private List<PointSet> findHorizontalBottomEdges(final byte[] image, final byte[] variance) {

        //TODO: Use just searchBeamStepWidth?? all over
        //TODO: static values

        final int maxsearchlength = height / 3;
        //TODO: invert??


        PointSet points = new PointSet();

        // search for the bottom edge in the last third of the image
        final int bottomRow = (width) * (height - 1);
        for (int x = 0; x < width; x += stepWidth) { // horizontal search, every stepWidth
            boolean valid = false;
            Point2i point = new Point2i();

            for (int y = 0; y < maxsearchlength; y++) {
                // Mirrored scan: y counts rows upward from the last row, and the point is
                // converted back with height - y - 1.
                final int offset = bottomRow + x - (width) * y;
                int color = (image[offset] & 0xFF);
                if (color > minBorderColor) { // bright color
                    int oldcolor = color;
                    point.set(x, height - y - 1);
                    // check the environment
                    for (int h = 1; h <= maxBorderWidth; h++) {
                        int index = offset - width * h;
                        color = (image[index] & 0xFF);
                        // A dark pixel (sheet or surrounding
                        // area) is sought and the position of the (x, y) position is found
                        if (color < minBorderColor) {
                            valid = true;
                        } else if (color >= oldcolor) { // does not work for gradients >2°,
                            // but hopefully rare
                            point.set(x, height - (y + h) - 1);
                            oldcolor = color;
                        } else {
                            oldcolor = 256; // abort search. Unless a darker pixel
                            // above is found
                        }
                    }

                    // Valid if variance is also in range of (almost)
                    // homogeneous surfaces
                    if (valid) {
                        int sum = 0;
                        int index = point.y * width + point.x;
                        // The literal 100 equals NUM_VALUES_VARIANCE, read upward from the point.
                        for (int v = 0; v < 100; v++) {
                            if ((variance[index - width * v] & 0xFF) <= MAX_VALUE_VARIANCE) {
                                sum++;
                            }
                        }
                        valid = sum >= (NUM_VALUES_VARIANCE * 0.9f);
                    }

                    if (valid) { // search stops with the first hit
                        break;
                    }
                }
            }
            if (valid) {
                points.add(point);
            }
        }

        // combine points into edges:
        return preselectEdges(points, EDGE_DIRECTION.HORIZONTAL);
    }

    /**
     * @see SheetFinder#findHorizontalTopEdges
     */
    private List<PointSet> findVerticalEdges(final byte[] image, final byte[] variance) {
        //TODO: static values
        // horizontal search, conditions are like edge detection above
        final int y = stepWidth;
        // Rows stepped by stepWidth are scanned from the left over the first 45 % of the width;
        // the environment check looks to the right.
        final int maxsearchlength = (int) (width * 0.45);

        PointSet points = new PointSet();

        for (int y0 = 0; y0 < height; y0 += y) { // vertical stepping, search from the left border

            boolean valid = false;
            Point2i point = new Point2i();
            final int offset = y0 * (width);

            for (int x = 0; x < maxsearchlength; x++) {
                int color = (image[offset + x] & 0xFF);
                // The point is recreated for every x, so it always starts at the current pixel.
                point = new Point2i(x, y0);
                if (color > minBorderColor) {
                    int oldcolor = color;
                    // check the environment
                    for (int h = 1; h <= maxBorderWidth; h++) {
                        color = (image[offset + x + h] & 0xFF);
                        if (color < minBorderColor) {
                            valid = true;
                        } else if (color >= oldcolor) { // does not work for gradients >2°,
                            // but hopefully rare
                            point.set(x + h, y0);
                            oldcolor = color;
                        } else {
                            oldcolor = 256;
                        }
                    }

                    if (valid) {
                        int sum = 0;
                        for (int v = 0; v < NUM_VALUES_VARIANCE; v++) {
                            // The variance check runs along the same row, over 100 pixels starting
                            // at the point.
                            if ((variance[offset + v + point.x] & 0xFF) <= MAX_VALUE_VARIANCE) {
                                sum++;
                            }
                        }
                        valid = sum >= (NUM_VALUES_VARIANCE * 0.9f);
                    }

                    if (valid) { // search stops when the first point is found
                        break;
                    }
                }
            }
            if (valid) {
                points.add(point);
            }
        }

        return preselectEdges(points, EDGE_DIRECTION.VERTICAL);
    }

    // Groups consecutive points with a small slope between them into lines
    // and keeps lines with more than minPointCount points
    private List<PointSet> preselectEdges(PointSet edgePoints, EDGE_DIRECTION dir) {

        // Points arrive in scan order, so neighbours always differ by at least stepWidth in the
        // stepped coordinate and the slope never divides by zero.
        PointSet borderLine = new PointSet();
        List<PointSet> selectedEdges = new ArrayList<PointSet>();

        Point2i last = null;
        for (Point2i p : edgePoints) {
            boolean setlast = true;

            if (borderLine.isEmpty()) {
                borderLine.add(p);
            } else {
                double m;
                if (dir == EDGE_DIRECTION.HORIZONTAL) {
                    m = Math.abs((double) (p.y - last.y) / (p.x - last.x) );
                } else { // vertical
                    m = Math.abs((double) (p.x - last.x) / (p.y - last.y) );
                }

                // 0.2 is about 11.3°. With stepWidth 5, a jump of 1 pixel (0.2) continues the
                // line. A jump of 2 (0.4) starts a new one and keeps the old one only if it has at
                // least three points.
                if (m <= 0.2) { // max. Anstieg von ca. 11°
                    borderLine.add(p);
                } else {
                    if (borderLine.size() > minPointCount) {
                        selectedEdges.add(borderLine);
                    }
                    borderLine = new PointSet(); // new, empty line between broken
                    borderLine.add(p);
                }
            }
            if (setlast) {
                last = p;
            } else {
                last = null;
            }
        }

        if (borderLine.size() > minPointCount) {
            selectedEdges.add(borderLine);
        }

        return combineEdges(selectedEdges, dir);
    }

    // Two lines are combined if their gradients differ by at most 0.05 and their
    // offsets by at most 20. The points are added to one line and the other is deleted.
    private List<PointSet> combineEdges(List<PointSet> selectedEdges, EDGE_DIRECTION dir) {
        Collections.sort(selectedEdges, Collections.reverseOrder()); // sort in reverse

        for (int i = 0; i < selectedEdges.size(); i++) {
            Point2d reg1 = new Point2d();
            Point2d reg2 = new Point2d();
            if (dir == EDGE_DIRECTION.HORIZONTAL) {
                selectedEdges.get(i).calculateRegressionX(reg1);
            } else {
                selectedEdges.get(i).calculateRegressionY(reg1);
                // Swapping makes reg1.x the slope and reg1.y the offset for vertical lines too, so
                // the same limits apply in both directions.
                double tmp = reg1.x;
                reg1.x = reg1.y;
                reg1.y = tmp;
            }
            // do not start from the beginning, all previous lines have already been compared
            for (int j = i + 1; j < selectedEdges.size(); j++) {
                if (dir == EDGE_DIRECTION.HORIZONTAL) {
                    selectedEdges.get(j).calculateRegressionX(reg2);
                } else {
                    selectedEdges.get(j).calculateRegressionY(reg2);
                    double tmp = reg2.x;
                    reg2.x = reg2.y;
                    reg2.y = tmp;
                }

                // Lines merge if their slopes differ by at most 0.05 and their offsets by at most
                // 20 pixels. The offset is y at x = 0 for horizontal lines and x at y = 0 for
                // vertical ones.
                if (Math.abs(reg1.x - reg2.x) <= 0.05 && Math.abs(reg1.y - reg2.y) <= 20) {
                    selectedEdges.get(i).addAll(selectedEdges.get(j));
                    selectedEdges.remove(j);
                    // no increase at i
                    --i;
                    break; // stop the search
                }
            }
        }

        return selectedEdges;
    }

    private enum EDGE_DIRECTION {
        VERTICAL, HORIZONTAL
    }
}

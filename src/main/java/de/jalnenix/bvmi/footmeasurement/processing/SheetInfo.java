package de.jalnenix.bvmi.footmeasurement.processing;

import android.util.Log;

import de.jalnenix.bvmi.footmeasurement.business.FMPhotoBuffer;
import de.jalnenix.bvmi.footmeasurement.business.MeasureType;
import de.jalnenix.bvmi.footmeasurement.util.MathUtil;

import java.io.Serializable;

import javax.vecmath.Point2d;
import javax.vecmath.Tuple2d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector4d;

/**
 * Wrapper for the sheet. It contains all the information we have collected from the image, e.g. sheet dimensions in
 * pixels, sheet dimensions in millimeters, direction of the sheet edges, ...
 *
 */
public class SheetInfo implements Serializable
{
    private final static String TAG = "SheetInfo";
    private static final long serialVersionUID = -5903928235304633675L;

    public enum SheetType {
        DINA4,
        DINA3,
        USLETTER
    }
    public enum SheetValidity {
    	VALID,
    	INVALID,
    	TOO_FAR,
    	TOO_SKEWED
    }
    /**
     * Static, so one value is shared by every SheetInfo; calculateFootLength reads it on each call
     * to pick its correction constants.
     */
    public static MeasureType measurementType = MeasureType.OWN;

    private SheetType type;
    private double width;
    private double height;

    /** Tuple contains (Vx,Vy). */
    public Vector2d topEdgeDirection;
    /** Tuple contains (Vx,Vy). */
    public Vector2d bottomEdgeDirection;
    /** Tuple contains (Vx,Vy). */
    public Vector2d verticalEdgeDirection;
    /** Top left point of sheet. Used as reference point for all the vectors. */
    public Point2d topLeft;
    /** Bottom left point of sheet. Used as secondary reference point for the pixel/millimeter ratio. */
    public Point2d bottomLeft;
    
    /**
     * Divisor of the first correction slope in calculateFootLength; at a 5° angle between top and
     * bottom edges lf falls to the sockel value.
     */
    final double angleDiff = 5.0;
    
    /**
     * Width is the short side and height the long side, both in millimeters. Every SheetType needs
     * a case here; otherwise both stay 0 and the pixel ratios divide by zero.
     */
    public SheetInfo(SheetType type)
    {
        this.type = type;
        switch (type)
        {
            case DINA4:
                width = 210;
                height = 297;
                break;
            case DINA3:
                width = 297;
                height = 420;
                break;
            case USLETTER:
                width = 216;
                height = 279;
                break;
            default:
                break;
        }
    }

    public SheetType getType()
    {
        return type;
    }

    public double getPixelsPerMillimeter()
    {
        return getPixelsPerMillimeter(topLeft, bottomLeft);
    }

    /**
     * Caluclate the pixels-per-millimeter ratio for the given edge.
     * @param top Top of the edge
     * @param bottom Bottom of the edge
     * @return PixelsPerMillimeter ratio.
     */
    public double getPixelsPerMillimeter(Tuple2d top, Tuple2d bottom)
    {
        // The edge from top to bottom is taken to span the sheet width, the short side. Example:
        // an A4 edge 420 px long gives 420 / 210 = 2.0 px/mm. Coincident points give 0.
        Vector2d v = new Vector2d(top);
        v.sub(bottom);
        return v.length() / width;
    }

    public double getMillimetersPerPixel()
    {
        // Infinite when topLeft and bottomLeft coincide.
        return 1 / getPixelsPerMillimeter();
    }

    public double getWidthInMillimeters()
    {
        return width;
    }

    public int getWidthInPixels()
    {
        // Truncates toward zero, e.g. 2.5 px/mm × 210 mm gives 525.
        return (int)(getPixelsPerMillimeter() * width);
    }

    public double getHeightInMillimeters()
    {
        return height;
    }

    public int getHeightInPixels()
    {
        return (int)(getPixelsPerMillimeter() * height);
    }

    public Vector4d getCropBoundaries()
    {
        double left = Math.min(topLeft.x, bottomLeft.x);
        Vector2d topRight = new Vector2d(topEdgeDirection);
        // Edge directions are scaled by the long side in pixels, so they must be unit vectors for
        // these offsets to reach the right-hand corners.
        topRight.scale(getHeightInPixels());
        double top = Math.min(topLeft.y, topRight.y + topLeft.y);
        Vector2d bottomRight = new Vector2d(bottomEdgeDirection);
        bottomRight.scale(getHeightInPixels());
        double right = Math.max(topRight.x, bottomRight.x);
        // This component is a height measured from top, not a y coordinate.
        double bottom = Math.max(bottomLeft.y-top, bottomLeft.y+bottomRight.y-top);
        return new Vector4d(left, top, right, bottom);
    }

    /**
     * Calculate the length of the foot. The length is measured from the given point to the end of the sheet.
     * @param p Endpoint of the foot
     * @return Foot length in millimeters
     */
    public double calculateFootLength(Point2d p)
    {
        // Returns 0.0 when p is null or any point or direction is missing.
        if (p != null && isComplete()) {
            // Scale and direction are calculated in the section where the camera and the ruler are nearly parallel.
            Vector2d v = MathUtil.intersectLines(bottomLeft, bottomEdgeDirection, topLeft, topEdgeDirection);
            // Null means the top and bottom edges have no intersection.
            if (v == null)
            {
                // Parallel edges: the scale is the same everywhere on the sheet.
                return height - MathUtil.calcDistance(bottomLeft, verticalEdgeDirection, p) / getPixelsPerMillimeter();
            } else {
                // v becomes the unit direction from p toward the meeting point of the top and
                // bottom edges. So len is measured along the converging perspective line, not
                // straight across.
                v.sub(p);
                v.normalize();
                // perspektive korrektur
            	
            	Vector2d xv = MathUtil.intersectLines(bottomLeft, verticalEdgeDirection, p, v);
            	xv.sub(p);
              	double len = xv.length();
            	
            	// xtop and xbottom are the sheet edges in p's column. Their spacing gives ppm2,
            	// the scale near p, while ppm1 is the scale at the left edge.
            	Vector2d xtop = MathUtil.intersectLines(p, verticalEdgeDirection, topLeft, topEdgeDirection);
            	Vector2d xbottom = MathUtil.intersectLines(xtop, verticalEdgeDirection, bottomLeft, bottomEdgeDirection);
          	
            	
            	// ende korrektur
                double ppm1 = getPixelsPerMillimeter(topLeft, bottomLeft);
                double ppm2 = getPixelsPerMillimeter(xtop, xbottom);
                double angleHtHb = Math.abs(Math.toDegrees(topEdgeDirection.angle(bottomEdgeDirection)));
                
                double sockel = 5.0;
                double yachsenabschn = 8.0;
            	if (measurementType != MeasureType.FOREIGN) 
            	{
            	    yachsenabschn = 15.0;		// Basis für Hochverlauf
            	}
            	// correct weights ppm1 against ppm2 and is 1 when the edges are parallel. Example
            	// with OWN (5, 15): angle 0 gives lf 15 and correct 1; angle 5° gives lf 5 and
            	// correct 5 / 10 = 0.5, an even blend.
            	double lf = (sockel-yachsenabschn)/angleDiff*angleHtHb+yachsenabschn;		// steigender Hochverlauf
            	double correct = lf / (lf + angleHtHb);
            	double ppm = ppm1*correct + (1.0-correct)*ppm2;
            	
            	Vector2d blattkante = new Vector2d(topLeft);
            	blattkante.sub(bottomLeft);
            	double blattbreite = blattkante.length();	// heißt eigentlich nur Breite des Blattes!!!
            	double bisBlattkante = (bottomLeft.x+topLeft.x)/2.0;	// Mittel der linken Blattkante ist eben auch nur ein Pixelwert
           		// Pixel distance from the left edge's mean x to the image center. It is negative
           		// right of center, and 0 when they coincide, which makes the ratio below infinite.
           		double distanceBlattkante_to_mitte = FMPhotoBuffer.getImageWidth()/2.0 - bisBlattkante;

            	
            	sockel = 15.0;
            	yachsenabschn = 25.0;
          	
            	if (measurementType == MeasureType.FOREIGN)
            	{
            		if (angleHtHb > 4.0 )  // ev. Korrektur notwendig bei mehr als 4° vorhandener Schiefe
            		{
            		sockel = 8.0;
            		yachsenabschn = 20.0;
            		}
            	} 
            	// This slope spans 3° starting at 2°: at 2° lf equals yachsenabschn, at 5° it
            	// equals sockel.
            	lf = (sockel-yachsenabschn)/3.0*(angleHtHb-2.0)+yachsenabschn;		// steigender Hochverlauf
           		// For A4: 210 × 2 / 297 ≈ 1.41.
           		correct = width*2/height;		// dreieck an sockel anpassen
            	correct = lf*correct / ((lf-1.0)*correct + blattbreite/distanceBlattkante_to_mitte);
            	
            	// Capped so this factor can only lower ppm, and it is only applied above 2° of
            	// skew.
            	if (correct > 1.0) correct = 1.0;
            	if (angleHtHb > 2.0)
            	{
            		ppm = ppm * correct;
            	}
                // Sheet long side minus the perspective-corrected gap between p and the left edge,
                // in millimeters.
                return height-(len/ppm);
            }
        } else {
            Log.e(TAG, "calculateFootLength called with null reference.");
        }

        return 0.0;
    }

    private Point2d rectifiy(Vector2d pro, Tuple2d coord)
    {
        Point2d v = new Point2d();
        v.x = coord.x / (1-pro.x*coord.x);
        v.y = (coord.y-pro.y) / (1-pro.x*coord.x) + pro.y;
        return v;
    }
    
    /**
     * Calculate the width of the foot.
     * @param topFoot Leftmost point of the foot.
     * @param bottomFoot Rightmost point of the foot.
     * @return Foot width in millimeters.
     */
    public double calculateFootWidth(Point2d topFoot, Point2d bottomFoot)
    {
        double result = 0;

        if (topFoot != null && bottomFoot != null && isComplete()) {
            // Calculate the scale in the direction of the foot. This is also done in the part of the sheet where camera
            // and ruler are nearly parallel, so that the scale is more precise than near the camera.
            Vector2d xBottom = MathUtil.intersectLines(bottomLeft, bottomEdgeDirection, bottomFoot, verticalEdgeDirection);
            Vector2d xTop = MathUtil.intersectLines(topLeft, topEdgeDirection, xBottom, verticalEdgeDirection);

            // Distance of the point to the bottom edge.
            Vector2d fp = new Vector2d(bottomFoot);
            // Order matters: xTop and fp are derived from xBottom before xBottom is overwritten
            // with the edge vector.
            fp.sub(xBottom);
            // Length of the bottom edge.
            xBottom.sub(xTop);
            double mmpp = width / xBottom.length();
            double distBottom = mmpp * fp.length();

            // Same procedure with the top foot.
            xTop = MathUtil.intersectLines(topLeft, topEdgeDirection, topFoot, verticalEdgeDirection);
            xBottom = MathUtil.intersectLines(bottomLeft, bottomEdgeDirection, xTop, verticalEdgeDirection);

            fp.set(topFoot);
            fp.sub(xTop);
            xTop.sub(xBottom);
            mmpp = width / xTop.length();
            double distTop = mmpp * fp.length();

            // Sheet width minus the gap from the bottom edge to bottomFoot and from the top edge
            // to topFoot.
            result = width - distBottom - distTop;
        } else {
            Log.e(TAG, "calculateFootWidth called with null reference.");
        }

        return result;
    }

    public boolean isComplete()
    {
        return topEdgeDirection != null && topLeft != null
                && bottomEdgeDirection != null && bottomLeft != null
                && verticalEdgeDirection != null;
    }

    public SheetValidity checkValidity(int imageWidth, int imageHeight)
    {
        boolean valid = isComplete();

        if (!valid) {
            Log.w(TAG, "sheet not valid! Point or Vector is null.");
        	// A missing point or direction is reported as TOO_FAR, never as INVALID.
        	return SheetValidity.TOO_FAR;
        }
        
        if (valid) {
            // Check if the angles between the edges are approximately matching.
            double angleHtV = Math.toDegrees(topEdgeDirection.angle(verticalEdgeDirection));
            double angleHbV = Math.toDegrees(bottomEdgeDirection.angle(verticalEdgeDirection));
            // Vector2d.angle lies in 0° to 180°, so top and bottom edges pointing opposite ways
            // count as skewed; both must point the same way.
            double angleHtHb = Math.toDegrees(topEdgeDirection.angle(bottomEdgeDirection));

            valid = Math.abs(angleHtV-90) < 5
                && Math.abs(angleHbV-90) < 5
                && Math.abs(angleHtHb) < 5;

            if (!valid) {
                Log.w(TAG, "sheet not valid! Angles are wrong.");
            	return SheetValidity.TOO_SKEWED;
            }
        }

        if (valid) {
            // Check if all points are within the image bounds.
            valid = topLeft.x >= 0 && bottomLeft.x >= 0
                    && topLeft.x < imageWidth && bottomLeft.x < imageWidth;
            valid &= topLeft.y >= 0 && bottomLeft.y >= 0
                    && topLeft.y < imageHeight && bottomLeft.y < imageHeight;

            if (!valid) {
                Log.w(TAG, "sheet not valid! Points out of image bounds.");
            }
        }

        return valid ? SheetValidity.VALID : SheetValidity.INVALID;
    }

    public Vector2d getPerspectiveP()
    {
        // Meeting point of the top and bottom edges, the same one calculateFootLength uses.
        return MathUtil.intersectLines(bottomLeft, bottomEdgeDirection, topLeft, topEdgeDirection);
    }
}

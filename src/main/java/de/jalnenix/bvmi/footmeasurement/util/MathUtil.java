/*
 * Static geometry and rounding helpers for 2D points and vectors. Line intersection is the core
 * routine: calcDistance builds on intersectLines.
 */
package de.jalnenix.bvmi.footmeasurement.util;

import javax.vecmath.Point2d;
import javax.vecmath.Point2i;
import javax.vecmath.Tuple2d;
import javax.vecmath.Vector2d;

public class MathUtil {

	/**
	 * Snaps only the fractional part to the nearest multiple of step and keeps the truncated
	 * integer part. For example, 2.37 with step 0.25 has fraction 0.37, which falls in [0.125,
	 * 0.375), so the result is 2.25.
	 */
	public static double roundStep(double number, double step){
		double d = (int)number;
		number -= (int)number;
		double halfstep = step*0.5;
		for (int i = 0; i*step <= 1; i++){
			if(i*step-halfstep <= number && i*step+halfstep > number){
				number = i*step;
				break;
			}
		}
		return number + d;
	}
	
	/**
	 * Starts at the truncated integer part and adds step while it still fits. For example, 3.8
	 * with step 0.5 gives 3.5. The step must be positive, or the loop never ends.
	 */
	public static double roundStepDown(double length, double step) {
		int len = (int)length;
		double result = len;
		while(true){
			if(result+step <= length)
				result += step;
			else
				return result;
		}
	}
			
	public static Vector2d intersectLines(Tuple2d s, Vector2d sdir, Tuple2d r, Vector2d rdir) {
		// This is the cross product of the two directions; zero means the lines are parallel, so
		// there is no single intersection.
		double d = rdir.y * sdir.x - rdir.x * sdir.y;
		if (d == 0)
			return null;

		double dy = r.y - s.y;
		double dx = r.x - s.x;
		// The parameter along rdir is solved from s + u*sdir = r + t*rdir, and the point is r +
		// t*rdir.
		double t = (dx * sdir.y - sdir.x * dy) / d;

		Vector2d intersection = new Vector2d(rdir);
		intersection.scale(t);
		intersection.add(r);

		return intersection;
	}

	public static double calcDistance(Point2d s, Vector2d sdir, Point2d p) {
		// Intersects the line with its perpendicular through p, so the distance from the foot
		// point to p is the perpendicular distance. A zero sdir gives null here.
		Vector2d x = intersectLines(
				s, sdir, 
				p, new Vector2d(-sdir.y, sdir.x)
			);		
		
		x.sub(p);
		return x.length();
	}
	
	//Gefällediff
	public static void calcSlopeDiff(Point2i out, Point2i p1, Point2i p2) {
		//s1 = p1 - p2
		out.x = p1.x - p2.x;
		out.y = p1.y - p2.y;
	}
}

/*
 * Computes UK sizes by formula: the length plus 15 mm in thirds of an inch, less 12 for children
 * or 25 otherwise. Returns null outside 0–14 for children or 1–15 otherwise. In range, it gives
 * three half-size steps around the rounded-down size and a position value.
 */
package de.jalnenix.bvmi.footmeasurement.business.sizesystem;

import de.jalnenix.bvmi.footmeasurement.business.FootSizeInfo;
import de.jalnenix.bvmi.footmeasurement.business.Gender;
import de.jalnenix.bvmi.footmeasurement.util.MathUtil;

public class UKSizeSystem extends SizeSystem
{
	public UKSizeSystem()
	{
		super();
		name = "UK";
	}
	
	public Size getSize (FootSizeInfo foot)
	{
		Size s = new Size();
		s.system = this;
		s.sizes = new String[3];
		s.index = 1;
		
		int sub = 0;
		int minSize = 0;
		int maxSize = 0;
		
		if (foot.gender == Gender.Child)
		{
			sub = 12;
			minSize = 0;
			maxSize = 14;
		}
		else
		{
			sub = 25;
			minSize = 1;
			maxSize = 15;
		}
		
		// For example, an adult 250 mm foot gives 265 / 25.4 × 3 − 25 ≈ 6.30.
		double footSize = (foot.length + 15) * .1 / 2.54 * 3;
		footSize -= sub;
		if (footSize < minSize || footSize > maxSize)
			s = null;
		else
		{
			double s1 = MathUtil.roundStepDown (footSize, 0.5);
			double s0 = s1 - 0.5;
			s.sizes[0] = s0 < minSize ? "" : String.format ("%.1f", s0); 
			s.sizes[1] = String.format ("%.1f", s1); 
			s.sizes[2] = String.format ("%.1f", s1 + 0.5); 
			
			s.digits = (float) ((footSize - s1) * 2) + .5f;
		}
		return s;
	}
	
	@Override
	public float getMillimetersPerSize()
	{
		return 0.1f * 127 / 3 ;
	}
}

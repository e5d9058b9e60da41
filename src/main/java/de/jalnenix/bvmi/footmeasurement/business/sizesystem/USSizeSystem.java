/*
 * Converts foot length to US sizes by formula. Each gender gets its own offset and allowed size
 * range, with a wider fallback for any other gender. Returns null outside that range; otherwise
 * gives the half-size step below the size flanked by its neighbours, plus a position value.
 */
package de.jalnenix.bvmi.footmeasurement.business.sizesystem;

import de.jalnenix.bvmi.footmeasurement.business.FootSizeInfo;
import de.jalnenix.bvmi.footmeasurement.util.MathUtil;

public class USSizeSystem extends SizeSystem
{
	public USSizeSystem()
	{
		super();
		name = "US";
	}
	
	public Size getSize (FootSizeInfo foot)
	{
		Size s = new Size();
		s.system = this;
		s.sizes = new String[3];
		s.index = 1;
		
		float correction = 0.5f;
		double sub = 0;
		int minSize = 0;
		int maxSize = 0;
		
		switch (foot.gender)
		{
		case Female:
			sub = 22.5;
			minSize = 2;
			maxSize = 14;
			break;
		case Male:
			sub = 24.;
			minSize = 1;
			maxSize = 15;
			break;
		case Child:
			sub = 35./3;
			minSize = 0;
			maxSize = 13;
			break;
		default:
			sub = 15;
			minSize = 0;
			maxSize = 18;
		}
		
		// Length plus 15 mm is turned into thirds of an inch and offset; a male 250 mm foot gives
		// 265 / 25.4 × 3 − 24 ≈ 7.30.
		double footSize = (foot.length + 15) * .1 / 2.54 * 3 - sub;
		if (footSize < minSize || footSize > maxSize)
			s = null;
		else
		{
			double s1 = MathUtil.roundStepDown (footSize, 0.5);
			double s0 = s1 - 0.5;
			s.sizes[0] = s0 < minSize ? "" : String.format ("%.1f", s0); 
			s.sizes[1] = String.format ("%.1f", s1); 
			s.sizes[2] = String.format ("%.1f", s1 + 0.5); 
			
			s.digits = (float) ((footSize - s1) * 2) + correction;
		}
		return s;
	}
	
	@Override
	public float getMillimetersPerSize()
	{
		return 0.1f * 127 / 3;
	}
}

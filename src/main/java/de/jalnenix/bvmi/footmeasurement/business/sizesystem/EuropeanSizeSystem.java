/*
 * Computes an EU size from foot length by formula, giving the rounded size and its two neighbours.
 */
package de.jalnenix.bvmi.footmeasurement.business.sizesystem;

import de.jalnenix.bvmi.footmeasurement.business.FootSizeInfo;

public class EuropeanSizeSystem extends SizeSystem {

	public EuropeanSizeSystem()
	{
		this.name = "EU";
	}

	
	public Size getSize(FootSizeInfo footSize) 
	{
		Size size = new Size();
		size.system = this;
		size.sizes = new String[3];
		size.index = 1;
		
		float correction = 0.5f;
		
		// Example: length 250 gives (25 + 1.5) * 1.5 = 39.75, which rounds to 40 > 39, so index is
		// 0 and sizes are 39, 40, 41. In both branches index marks the truncated size, and digits
		// is its fraction plus 0.5, here 1.25.
		double length = (footSize.length * 0.1 + 1.5) * 1.5;
		int intlength = (int)Math.round(length);
		if(intlength > (int) length)
			size.index = 0;
		int s0 = intlength - 1;
		int s1 = intlength;
		int s2 = intlength + 1;
		
		size.sizes[0] = "" + s0;
		size.sizes[1] = "" + s1;
		size.sizes[2] = "" + s2;
		
		size.digits = (float) (length - (int) length) + correction;
		
		return size;
	}

	@Override
	public float getMillimetersPerSize() 
	{
		return 20f / 3f;
	}

}

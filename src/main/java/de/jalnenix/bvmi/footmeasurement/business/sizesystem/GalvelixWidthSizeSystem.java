/*
 * Sorts a foot's width into named width classes that depend on its length. The length selects a
 * row of two ascending width boundaries from a kids' or an adults' table. The rounded width is
 * placed among those boundaries, which gives three neighbouring class names and the index of the
 * matched class. It also gives digits, how far the width lies across the span around it. When the
 * gender is null or no length range matches, the defaults are returned unchanged: the first three
 * kids' names, index 1 and digits 0.5.
 */
package de.jalnenix.bvmi.footmeasurement.business.sizesystem;

import de.jalnenix.bvmi.footmeasurement.business.FootSizeInfo;
import de.jalnenix.bvmi.footmeasurement.business.Gender;
import de.jalnenix.bvmi.footmeasurement.util.MathUtil;

import java.util.HashMap;
import java.util.Map;

public class GalvelixWidthSizeSystem extends SizeSystem 
{
	/**
	 * Class names in the order the ascending boundaries select them, indexed by the computed class
	 * number.
	 */
	private String[] widthNamesKids;
	private String[] widthNamesAdults;
	
	/**
	 * Length range mapped to two width boundaries. A width below the first is class 0, one between
	 * them is class 1, and one at or above the second is class 2.
	 */
	private Map<Range, double[] > widthRangesKids;
	private Map<Range, double[] > widthRangesAdults;
	
	public GalvelixWidthSizeSystem()
	{
		this.name = "";
		
		this.widthNamesKids = new String[] { "schmal", "mittel", "breit", "extrabreit"};
		this.widthNamesAdults = new String[] { "schmal", "mittel", "breit"};
		
		widthRangesKids = new HashMap<Range, double[]>();
		widthRangesKids.put(new Range(108, 113.9), new double[] { 55.6, 59.2 });
		widthRangesKids.put(new Range(114, 119.9), new double[] { 56.2, 59.8 });
		widthRangesKids.put(new Range(120, 125.9), new double[] { 57.0, 60.6 });
		widthRangesKids.put(new Range(126, 131.9), new double[] { 57.8, 61.4 });
		
		widthRangesKids.put(new Range(132, 138.0), new double[] { 58.8, 62.4 });
		
		widthRangesKids.put(new Range(138.1, 144.1), new double[] { 59.8, 63.4 });
		widthRangesKids.put(new Range(144.2, 150.2), new double[] { 60.8, 64.6 });
		widthRangesKids.put(new Range(150.3, 156.4), new double[] { 61.8, 65.8 });
		widthRangesKids.put(new Range(156.5, 162.7), new double[] { 63.0, 67.2 });
		widthRangesKids.put(new Range(162.8, 169.0), new double[] { 64.2, 68.6 });
		widthRangesKids.put(new Range(169.1, 175.4), new double[] { 65.6, 70.2 });
		widthRangesKids.put(new Range(175.5, 181.8), new double[] { 67.2, 71.8 });
		widthRangesKids.put(new Range(181.9, 188.3), new double[] { 68.8, 73.6 });
		widthRangesKids.put(new Range(188.4, 194.8), new double[] { 70.6, 75.6 });
		widthRangesKids.put(new Range(194.9, 201.5), new double[] { 72.4, 77.6 });
		widthRangesKids.put(new Range(201.6, 208.2), new double[] { 74.4, 79.8 });
		widthRangesKids.put(new Range(208.3, 214.8), new double[] { 76.6, 82.0 });
		widthRangesKids.put(new Range(214.9, 221.5), new double[] { 78.8, 84.4 });
		widthRangesKids.put(new Range(221.6, 228.2), new double[] { 80.8, 86.4 });
		widthRangesKids.put(new Range(228.3, 234.8), new double[] { 82.8, 88.4 });
		widthRangesKids.put(new Range(234.9, 241.5), new double[] { 84.8, 90.4 });
		widthRangesKids.put(new Range(241.6, 248.2), new double[] { 86.8, 92.4 });
		widthRangesKids.put(new Range(248.3, 254.8), new double[] { 88.8, 94.4 });
		widthRangesKids.put(new Range(254.9, 261.5), new double[] { 90.8, 96.4 });
		widthRangesKids.put(new Range(261.6, 268.3), new double[] { 92.8, 98.4 });
		
		widthRangesAdults = new HashMap<Range, double[]>();
		widthRangesAdults.put(new Range(210.1, 216.7), new double[] { 82.2, 88.2 });
		widthRangesAdults.put(new Range(216.8, 223.3), new double[] { 83.8, 89.8 });
		widthRangesAdults.put(new Range(223.4, 230.0), new double[] { 85.4, 91.4 });
		widthRangesAdults.put(new Range(230.1, 236.7), new double[] { 87.0, 93.0 });
		widthRangesAdults.put(new Range(236.8, 243.4), new double[] { 88.6, 94.6 });
		widthRangesAdults.put(new Range(243.5, 250.0), new double[] { 90.2, 96.2 });
		widthRangesAdults.put(new Range(250.1, 256.7), new double[] { 92.0, 98.0 });
		widthRangesAdults.put(new Range(256.8, 263.4), new double[] { 93.6, 99.6 });
		widthRangesAdults.put(new Range(263.5, 270.0), new double[] { 95.4, 101.4 });
		widthRangesAdults.put(new Range(270.1, 276.7), new double[] { 97.2, 103.2 });
		widthRangesAdults.put(new Range(276.8, 283.4), new double[] { 98.8, 104.8 });
		widthRangesAdults.put(new Range(283.5, 290.0), new double[] { 100.6, 106.6 });
		widthRangesAdults.put(new Range(290.1, 296.7), new double[] { 102.2, 108.2 });
		widthRangesAdults.put(new Range(296.8, 303.4), new double[] { 104.0, 110.0 });
		widthRangesAdults.put(new Range(303.5, 310.1), new double[] { 105.8, 111.8 });
		widthRangesAdults.put(new Range(310.2, 316.7), new double[] { 107.6, 113.6 });
		widthRangesAdults.put(new Range(316.8, 323.5), new double[] { 109.6, 115.6 });
	}
	
	@Override
	public Size getSize(FootSizeInfo footSize) 
	{
		// The width is rounded to a whole number before comparing, so 84.4 compares as 84.
		// Math.round returns a long, which is widened to double.
		double length = MathUtil.roundStep(footSize.length, 0.1);
		double width = Math.round(footSize.width);

		
		Map<Range, double[] > ranges = null;
		double[] sizes = null;
		
		// The kids' names are the default, so a null gender or an unmatched length still returns
		// names 0 to 2, index 1 and digits 0.5.
		String names[] = widthNamesKids;
		
		Size size = new Size();
		size.system = this;
		size.sizes = new String[] { names[0], names[1], names[2] };
		size.index = 1;
		size.digits = 0.5f;
		
		if(footSize.gender == Gender.Child)
		{
			ranges = widthRangesKids;
			names = widthNamesKids;
		}
		else if(footSize.gender == Gender.Male || footSize.gender == Gender.Female)
		{
			ranges = widthRangesAdults;
			names = widthNamesAdults;
		}
		
		if(ranges != null)
		{
			for(Map.Entry<Range, double[] > entry : ranges.entrySet())
			{
				if(entry.getKey().isIn(length))
				{
					sizes = entry.getValue();
					break;
				}
			}
		}
		
		if(sizes != null)
		{
			// insertPoint becomes the first boundary that exceeds the width, or sizes.length when
			// none does. That is the width's class number. A width equal to a boundary goes to the
			// upper class.
			int insertPoint = sizes.length;
			for(int i=0; i<sizes.length; ++i)
			{
				if(width < sizes[i])
				{
					insertPoint = i;
					break;
				}
			}
			
			float min = 0;
			float max = 0;
			// Narrowest class: the span used for digits reaches one getMillimetersPerSize (10)
			// below the first boundary. Example: an adult length of 250 selects 90.2 and 96.2, and
			// width 85 gives (85 - 80.2) / 10 = 0.48.
			if(insertPoint == 0)
			{
				size.index = 0;
				
				for(int i=0; i<3; ++i)
					size.sizes[i] = names[i];
				
				min = (float) (sizes[0] - getMillimetersPerSize());
				max = (float) sizes[0];
			}
			else if(insertPoint == sizes.length)
			{
				size.index = 2;
				
				for(int i=0; i<3; ++i)
				{
					int idx = i + insertPoint - 2;
					size.sizes[i] = (idx < 0) ? "" : names[idx];
				}
				
				min = (float) sizes[insertPoint-1];
				max = (float) sizes[insertPoint-1] + getMillimetersPerSize();
			}
			else
			{
				for(int i=0; i<3; ++i)
				{
					int idx = i + insertPoint - 1;
					size.sizes[i] = names[idx];
				}
				
				min = (float) sizes[insertPoint-1];
				max = (float) sizes[insertPoint];
			}
			
			// digits drops below 0 or reaches 1 or more when the width lies more than 10 beyond an
			// outer boundary. Width 75 in that row gives (75 - 80.2) / 10 = -0.52.
			float dif = max - min;
			size.digits = (float) (width - min) / dif;
		}
		
		return size;
	}

	/**
	 * Width of the span assumed beyond each outer boundary, used only to scale digits in those two
	 * cases.
	 */
	@Override
	public float getMillimetersPerSize() 
	{
		return 10;
	}

}

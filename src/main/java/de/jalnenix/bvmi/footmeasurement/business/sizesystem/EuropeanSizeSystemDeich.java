/*
 * Maps a foot length to an EU shoe size by looking it up in fixed length ranges. One table serves
 * children and one serves both men and women. getLength returns only the matched size as text.
 * getSize returns the matched size between its neighbours, plus how far the length lies through
 * its range. Both pass the length through MathUtil.roundStep with step 0.1 first, and both return
 * null for a null gender or a length that no range holds.
 */
package de.jalnenix.bvmi.footmeasurement.business.sizesystem;

import de.jalnenix.bvmi.footmeasurement.business.FootSizeInfo;
import de.jalnenix.bvmi.footmeasurement.business.Gender;
import de.jalnenix.bvmi.footmeasurement.util.MathUtil;

import java.util.HashMap;
import java.util.Map;

public class EuropeanSizeSystemDeich extends SizeSystem
{
	/**
	 * Kids' table: each length range maps to a one-element array holding sizes 18 to 42. Only
	 * element 0 is read. Neighbouring ranges leave 0.1 gaps, such as 138.0 to 138.1.
	 */
	private static Map<Range, int[] > sizeRangesKids = new HashMap<Range, int[]>();
	/**
	 * Adults' table, filled in the static block and shared by Male and Female, covering sizes 34
	 * to 50.
	 */
	private static Map<Range, int[] > sizeRangesAdults = null;
	
	static
	{
		sizeRangesKids.put(new Range(108, 113.9), new int[] { 18 });
		sizeRangesKids.put(new Range(114, 119.9), new int[] { 19 });
		sizeRangesKids.put(new Range(120, 125.9), new int[] { 20 });
		sizeRangesKids.put(new Range(126, 131.9), new int[] { 21 });
		
		sizeRangesKids.put(new Range(132, 138.0), new int[] { 22 });
		
		sizeRangesKids.put(new Range(138.1, 144.1), new int[] { 23 });
		sizeRangesKids.put(new Range(144.2, 150.2), new int[] { 24 });
		sizeRangesKids.put(new Range(150.3, 156.4), new int[] { 25 });
		sizeRangesKids.put(new Range(156.5, 162.7), new int[] { 26 });
		sizeRangesKids.put(new Range(162.8, 169.0), new int[] { 27 });
		sizeRangesKids.put(new Range(169.1, 175.4), new int[] { 28 });
		sizeRangesKids.put(new Range(175.5, 181.8), new int[] { 29 });
		sizeRangesKids.put(new Range(181.9, 188.3), new int[] { 30 });
		sizeRangesKids.put(new Range(188.4, 194.8), new int[] { 31 });
		sizeRangesKids.put(new Range(194.9, 201.5), new int[] { 32 });
		sizeRangesKids.put(new Range(201.6, 208.2), new int[] { 33 });
		sizeRangesKids.put(new Range(208.3, 214.8), new int[] { 34 });
		sizeRangesKids.put(new Range(214.9, 221.5), new int[] { 35 });
		sizeRangesKids.put(new Range(221.6, 228.2), new int[] { 36 });
		sizeRangesKids.put(new Range(228.3, 234.8), new int[] { 37 });
		sizeRangesKids.put(new Range(234.9, 241.5), new int[] { 38 });
		sizeRangesKids.put(new Range(241.6, 248.2), new int[] { 39 });
		sizeRangesKids.put(new Range(248.3, 254.8), new int[] { 40 });
		sizeRangesKids.put(new Range(254.9, 261.5), new int[] { 41 });
		sizeRangesKids.put(new Range(261.6, 268.3), new int[] { 42 });
		
		
		// The two tables overlap from 210 to 268 but disagree on sizes. A 215 length is 35 for a
		// child (214.9–221.5) and 34 for an adult (210.1–216.7), so gender changes the answer.
		sizeRangesAdults = new HashMap<Range, int[]>();
		sizeRangesAdults.put(new Range(210.1, 216.7), new int[] { 34 });
		sizeRangesAdults.put(new Range(216.8, 223.3), new int[] { 35 });
		sizeRangesAdults.put(new Range(223.4, 230.0), new int[] { 36 });
		sizeRangesAdults.put(new Range(230.1, 236.7), new int[] { 37 });
		sizeRangesAdults.put(new Range(236.8, 243.4), new int[] { 38 });
		sizeRangesAdults.put(new Range(243.5, 250.0), new int[] { 39 });
		sizeRangesAdults.put(new Range(250.1, 256.7), new int[] { 40 });
		sizeRangesAdults.put(new Range(256.8, 263.4), new int[] { 41 });
		sizeRangesAdults.put(new Range(263.5, 270.0), new int[] { 42 });
		sizeRangesAdults.put(new Range(270.1, 276.7), new int[] { 43 });
		sizeRangesAdults.put(new Range(276.8, 283.4), new int[] { 44 });
		sizeRangesAdults.put(new Range(283.5, 290.0), new int[] { 45 });
		sizeRangesAdults.put(new Range(290.1, 296.7), new int[] { 46 });
		sizeRangesAdults.put(new Range(296.8, 303.4), new int[] { 47 });
		sizeRangesAdults.put(new Range(303.5, 310.1), new int[] { 48 });
		sizeRangesAdults.put(new Range(310.2, 316.7), new int[] { 49 });
		sizeRangesAdults.put(new Range(316.8, 323.5), new int[] { 50 });
	}
	
	
	public EuropeanSizeSystemDeich()
	{
		this.name = "EU";
	}
	
	/**
	 * Returns the size number as text, or null when the rounded length is not positive, the gender
	 * is null or no range holds it.
	 */
	public String getLength(FootSizeInfo footSize)
	{
		double length = MathUtil.roundStep(footSize.length, 0.1);

		if(length > 0)
		{
			if(footSize.gender == Gender.Child)
			{
				return getLengthFromTable(sizeRangesKids, length);
			}
			else if(footSize.gender == Gender.Female)
			{
				return getLengthFromTable(sizeRangesAdults, length);
			}
			else if(footSize.gender == Gender.Male)
			{
				return getLengthFromTable(sizeRangesAdults, length);
			}
		}
		
		return null;
	}


	/**
	 * Scans the HashMap in its unspecified iteration order and takes the first match, so a single
	 * answer relies on the ranges in one table not overlapping.
	 */
	private String getLengthFromTable(Map<Range, int[]> ranges, double length)
	{
		int[] sizes = null;
		for(Map.Entry<Range, int[] > entry : ranges.entrySet())
		{
			if(entry.getKey().isIn(length))
			{
				sizes = entry.getValue();
				break;
			}
		}
		
		return (sizes != null) ? String.format("%d", sizes[0]) : null;
	}
	
	
	/**
	 * Finds the range holding the length and returns three consecutive sizes with index 1 on the
	 * matched one. digits is (length - min) / (max - min), the fraction of the way through that
	 * range. Returns null for a null gender, an unmatched length or a zero-width range.
	 */
	@Override
	public Size getSize(FootSizeInfo footSize) 
	{
		double length = MathUtil.roundStep(footSize.length, 0.1);

		
		Map<Range, int[] > ranges = null;
		int[] sizes = null;
		
		// Smallest size in the chosen table. A lower neighbour below it is shown as an empty
		// string.
		int minSize = 18;
		
		Size size = new Size();
		size.system = this;
		size.sizes = new String[3];
		size.index = 1;
		size.digits = 0.5f;
		
		if(footSize.gender == Gender.Child)
		{
			ranges = sizeRangesKids;
			minSize = 18;
		}
		else if(footSize.gender == Gender.Male)
		{
			ranges = sizeRangesAdults;
			minSize = 34;
		}
		else if(footSize.gender == Gender.Female)
		{
			ranges = sizeRangesAdults;
			minSize = 34;
		}
		
		double min = 0;
		double max = 0;
		
		if(ranges != null)
		{
			for(Map.Entry<Range, int[] > entry : ranges.entrySet())
			{
				if(entry.getKey().isIn(length))
				{
					sizes = entry.getValue();
					min = entry.getKey().getMin();
					max = entry.getKey().getMax();
					break;
				}
			}
			
			// max stays 0 when nothing matched, because every range maximum is positive, so this
			// also tests whether a range was found.
			if(max > 0)
			{
				// Example: a child's length of 110 falls in 108–113.9, which gives size 18. s = 17
				// is below minSize 18, so the sizes are "", 18, 19, and digits is (110 - 108) /
				// 5.9 ≈ 0.34.
				int s = sizes[0] - 1;
				size.sizes[0] = (s < minSize) ? "" : String.format("%d", s);
				size.sizes[1] = String.format("%d", s + 1);
				size.sizes[2] = String.format("%d", s + 2);
			
				// No range in either table has equal bounds, so the null branch only guards the
				// division.
				double dif = max - min;
				if(dif != 0)
				{
					size.digits = (float) ((float) (length - min) / dif);
					return size;
				}
				else
				{
					return null;
				}
			}
			
			return null;
		}
		
		return null;
	}

	/**
	 * About 6.67 mm per size step, close to the width of each adult range, such as 243.5 to 250.0.
	 */
	@Override
	public float getMillimetersPerSize() 
	{
		return 20f / 3f;
	}

}

/*
 * Converts foot length to UK sizes from fixed millimetre tables, one for children and one for
 * adults, which women and men share. Each table maps a length range to the size times ten, so half
 * sizes stay integers. getLength gives only the table size as text. getSize gives that size
 * flanked by its half-size neighbours, plus the length's relative position inside the matched
 * range. Both return null for other genders or lengths outside every range; getSize also returns
 * null when the matched range has zero width.
 */
package de.jalnenix.bvmi.footmeasurement.business.sizesystem;

import de.jalnenix.bvmi.footmeasurement.business.FootSizeInfo;
import de.jalnenix.bvmi.footmeasurement.business.Gender;
import de.jalnenix.bvmi.footmeasurement.util.MathUtil;

import java.util.HashMap;
import java.util.Map;

public class UKSizeSystemDeich extends SizeSystem
{
	/**
	 * Filled once in the static block and shared by all instances; each value array holds one size
	 * times ten, e.g. 45 for size 4.5.
	 */
	private static Map<Range, int[]> sizeRangesKids;
	private static Map<Range, int[]> sizeRangesAdults;
	
	static
	{
		sizeRangesKids = new HashMap<Range, int[]> ();
		sizeRangesKids.put (new Range (100.7, 104.6), new int[] {10});
		sizeRangesKids.put (new Range (104.7, 108.2), new int[] {15});
		sizeRangesKids.put (new Range (108.3, 111.9), new int[] {20});
		sizeRangesKids.put (new Range (112.0, 115.5), new int[] {25});
		sizeRangesKids.put (new Range (115.6, 119.3), new int[] {30});
		sizeRangesKids.put (new Range (119.4, 123.1), new int[] {35});
		sizeRangesKids.put (new Range (123.2, 126.9), new int[] {40});
		sizeRangesKids.put (new Range (127.0, 130.4), new int[] {45});
		sizeRangesKids.put (new Range (130.5, 134.4), new int[] {50});
		sizeRangesKids.put (new Range (134.5, 138.2), new int[] {55});
		sizeRangesKids.put (new Range (138.3, 142.1), new int[] {60});
		sizeRangesKids.put (new Range (142.2, 146.1), new int[] {65});
		sizeRangesKids.put (new Range (146.2, 150.1), new int[] {70});
		sizeRangesKids.put (new Range (150.2, 154.1), new int[] {75});
		sizeRangesKids.put (new Range (154.2, 158.0), new int[] {80});
		sizeRangesKids.put (new Range (158.1, 161.8), new int[] {85});
		sizeRangesKids.put (new Range (161.9, 165.7), new int[] {90});
		sizeRangesKids.put (new Range (165.8, 169.9), new int[] {95});
		sizeRangesKids.put (new Range (170.0, 173.9), new int[] {100});
		sizeRangesKids.put (new Range (174.0, 178.0), new int[] {105});
		sizeRangesKids.put (new Range (178.1, 182.1), new int[] {110});
		sizeRangesKids.put (new Range (182.2, 186.1), new int[] {115});
		sizeRangesKids.put (new Range (186.2, 190.2), new int[] {120});
		sizeRangesKids.put (new Range (190.3, 194.5), new int[] {125});
		sizeRangesKids.put (new Range (194.6, 198.7), new int[] {130});
		sizeRangesKids.put (new Range (198.8, 203.1), new int[] {135});
		// From 203.2 mm the values restart at 10 and follow nearly the same bands as the adult
		// table.
		sizeRangesKids.put (new Range (203.2, 205.3), new int[] {10});
		sizeRangesKids.put (new Range (205.4, 209.5), new int[] {15});
		sizeRangesKids.put (new Range (209.6, 213.7), new int[] {20});
		sizeRangesKids.put (new Range (213.8, 218.0), new int[] {25});
		sizeRangesKids.put (new Range (218.1, 222.2), new int[] {30});
		sizeRangesKids.put (new Range (222.3, 226.4), new int[] {35});
		sizeRangesKids.put (new Range (226.5, 230.7), new int[] {40});
		sizeRangesKids.put (new Range (230.8, 234.9), new int[] {45});
		sizeRangesKids.put (new Range (235.0, 239.2), new int[] {50});
		
		sizeRangesAdults = new HashMap<Range, int[]> ();
		sizeRangesAdults.put (new Range (201.1, 205.3), new int[] {10});
		sizeRangesAdults.put (new Range (205.4, 209.5), new int[] {15});
		sizeRangesAdults.put (new Range (209.6, 213.7), new int[] {20});
		sizeRangesAdults.put (new Range (213.8, 218.0), new int[] {25});
		sizeRangesAdults.put (new Range (218.1, 222.2), new int[] {30});
		sizeRangesAdults.put (new Range (222.3, 226.4), new int[] {35});
		sizeRangesAdults.put (new Range (226.5, 230.7), new int[] {40});
		sizeRangesAdults.put (new Range (230.8, 234.9), new int[] {45});
		sizeRangesAdults.put (new Range (235.0, 239.1), new int[] {50});
		sizeRangesAdults.put (new Range (239.2, 243.4), new int[] {55});
		sizeRangesAdults.put (new Range (243.5, 247.6), new int[] {60});
		sizeRangesAdults.put (new Range (247.7, 251.8), new int[] {65});
		sizeRangesAdults.put (new Range (251.9, 256.1), new int[] {70});
		sizeRangesAdults.put (new Range (256.2, 260.3), new int[] {75});
		sizeRangesAdults.put (new Range (260.4, 264.5), new int[] {80});
		sizeRangesAdults.put (new Range (264.6, 268.8), new int[] {85});
		sizeRangesAdults.put (new Range (268.9, 273.0), new int[] {90});
		sizeRangesAdults.put (new Range (273.1, 277.3), new int[] {95});
		sizeRangesAdults.put (new Range (277.4, 281.5), new int[] {100});
		sizeRangesAdults.put (new Range (281.6, 285.7), new int[] {105});
		sizeRangesAdults.put (new Range (285.8, 290.0), new int[] {110});
		sizeRangesAdults.put (new Range (290.1, 294.2), new int[] {115});
		sizeRangesAdults.put (new Range (294.3, 298.5), new int[] {120});
		sizeRangesAdults.put (new Range (298.6, 302.7), new int[] {125});
		sizeRangesAdults.put (new Range (302.8, 306.9), new int[] {130});
		sizeRangesAdults.put (new Range (307.0, 311.1), new int[] {135});
		sizeRangesAdults.put (new Range (311.2, 315.4), new int[] {140});
		sizeRangesAdults.put (new Range (315.5, 319.6), new int[] {145});
		sizeRangesAdults.put (new Range (319.7, 323.9), new int[] {150});
	}
	
	public UKSizeSystemDeich()
	{
		super();
		name = "UK";
	}

	
	/**
	 * Rounds to whole millimetres and requires a positive length. Children use the kids table and
	 * women and men the adult table; any other gender yields null.
	 */
	public String getLength (FootSizeInfo foot)
	{
		double length = Math.round (foot.length);
		if (length > 0)
		{
			if (foot.gender == Gender.Child)
			{
				return getLengthFromTable (sizeRangesKids, length);
			}
			else if (foot.gender == Gender.Female || foot.gender == Gender.Male)
				return getLengthFromTable (sizeRangesAdults, length);
		}
		return null;
	}

	
	/**
	 * Returns the size of the range whose isIn accepts the length, or null when none does; the
	 * bands within each table do not overlap.
	 */
	private String getLengthFromTable (Map<Range, int[]> table, double footLength)
	{
		int[] sizes = null;
		for (Map.Entry<Range, int[]> entry: table.entrySet())
		{
			if (entry.getKey().isIn (footLength))
			{
				sizes = entry.getValue();
				break;
			}
		}
		// Divides by ten and formats with one decimal, e.g. 65 becomes 6.5; String.format without
		// a locale uses the default locale's decimal separator.
		return sizes == null ? null : String.format ("%.1f", sizes[0] / 10f);
	}
	
	
	public Size getSize (FootSizeInfo foot)
	{
		// Table bounds have one decimal, so the length goes through MathUtil.roundStep with step
		// 0.1 instead of whole-millimetre rounding as in getLength.
		double length = MathUtil.roundStep (foot.length, 0.1);
		Map<Range, int[]> sizeRanges = null;
		int[] sizes = null;
		
		Size s = new Size();
		s.system = this;
		s.sizes = new String[3];
		s.index = 1;
		s.digits = 0.5f;
		
		// A lower neighbour below this is shown as an empty string.
		int minSize = 1;
		
		// Women and men share the adult table; any other gender leaves sizeRanges null and ends in
		// null.
		if (foot.gender == Gender.Child)
		{
			sizeRanges = sizeRangesKids;
		}
		else if (foot.gender == Gender.Male)
		{
			sizeRanges = sizeRangesAdults; 
		}
		else if (foot.gender == Gender.Female)
		{
			sizeRanges = sizeRangesAdults; 
		}
		
		double lengthStart = 0;
		double lengthEnd = 0;
		if (sizeRanges != null)
		{
			for (Map.Entry<Range, int[]> entry: sizeRanges.entrySet())
			{
				if (entry.getKey().isIn (length))
				{
					sizes = entry.getValue();
					lengthStart = entry.getKey().getMin();
					lengthEnd = entry.getKey().getMax();
					break;
				}
			}
			// lengthEnd stays 0 when no range matched, so a length outside the table falls through
			// to null.
			if (lengthEnd != 0)
			{
				// The middle entry is the table size and the others lie half a size either side.
				// Length 250.0 falls in 247.7–251.8, which gives 65, so s0 is 6.0 and the entries
				// are 6.0, 6.5 and 7.0. A kids value of 10 makes s0 0.5, so the first entry stays
				// empty.
				float s0 = sizes[0] / 10f - 0.5f;
				s.sizes[0] = s0 < minSize ? "" : String.format ("%.1f", s0);
				s.sizes[1] = String.format ("%.1f", 0.5f + s0);
				s.sizes[2] = String.format ("%.1f", 1 + s0);
				
				// digits runs from 0 at the range's lower bound toward 1 at its upper bound; for
				// 250.0 it is 2.3 / 4.1 ≈ 0.56. A zero-width range falls through to null.
				double lengthCulture = lengthEnd - lengthStart;
				if (lengthCulture != 0)
				{
					s.digits = (float) ((float) (length - lengthStart) / lengthCulture);
					return s;
				}
			}
		}
		
		return null;
	}
	/** One UK size step is a third of an inch */
	public float getMillimetersPerSize() { return 0.1f * 127 / 3; }
}

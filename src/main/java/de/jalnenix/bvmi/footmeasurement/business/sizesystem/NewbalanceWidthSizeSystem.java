/*
 * Picks a shoe width from a foot's length and width. getSize rounds both to whole millimetres,
 * adds a gender-specific allowance to the length, and finds the length band in that gender's table
 * to get ascending width thresholds. The first threshold the width is below decides the width
 * name. The result holds three neighbouring names, the index of the chosen one and how far the
 * width lies across its band. Widths outside the thresholds use a band one getMillimetersPerSize
 * wide beyond the first or last threshold.
 */
package de.jalnenix.bvmi.footmeasurement.business.sizesystem;

import de.jalnenix.bvmi.footmeasurement.business.FootSizeInfo;
import de.jalnenix.bvmi.footmeasurement.business.Gender;

import java.util.HashMap;
import java.util.Map;

public class NewbalanceWidthSizeSystem extends SizeSystem
{
	/**
	 * Length band in millimetres, after the allowance, mapped to ascending width thresholds; two
	 * thresholds split the three female names.
	 */
	private Map<Range, double[]> sizeRangesFemale;
	/**
	 * Men's bands carry three thresholds for the four male names.
	 */
	private Map<Range, double[]> sizeRangesMale;
	private String[] widthNamesMale;
	private String[] widthNamesFemale;
	
	public NewbalanceWidthSizeSystem ()
	{
		super();
		name = "";
		sizeRangesFemale = new HashMap<>();
		sizeRangesFemale.put (new Range (220, 224), new double[] {81, 90});
		sizeRangesFemale.put (new Range (225, 228), new double[] {83, 92});
		sizeRangesFemale.put (new Range (229, 232), new double[] {84, 93});
		sizeRangesFemale.put (new Range (233, 236), new double[] {86, 94});
		sizeRangesFemale.put (new Range (237, 240), new double[] {87, 96});
		sizeRangesFemale.put (new Range (241, 244), new double[] {89, 98});
		sizeRangesFemale.put (new Range (245, 248), new double[] {90, 100});
		sizeRangesFemale.put (new Range (249, 253), new double[] {92, 101});
		sizeRangesFemale.put (new Range (254, 257), new double[] {93, 103});
		sizeRangesFemale.put (new Range (258, 261), new double[] {95, 104});
		sizeRangesFemale.put (new Range (262, 266), new double[] {96, 106});
		sizeRangesFemale.put (new Range (267, 270), new double[] {98, 107});
		sizeRangesFemale.put (new Range (271, 274), new double[] {100, 109});
		sizeRangesFemale.put (new Range (275, 282), new double[] {103, 110});
		
		sizeRangesMale = new HashMap<>();
		sizeRangesMale.put (new Range (245, 248), new double[] {89, 99, 109});
		sizeRangesMale.put (new Range (249, 253), new double[] {90, 101, 111});
		sizeRangesMale.put (new Range (254, 257), new double[] {92, 102, 112});
		sizeRangesMale.put (new Range (258, 261), new double[] {94, 104, 114});
		sizeRangesMale.put (new Range (262, 266), new double[] {95, 105, 115});
		sizeRangesMale.put (new Range (267, 270), new double[] {97, 108, 117});
		sizeRangesMale.put (new Range (271, 274), new double[] {98, 109, 118});
		sizeRangesMale.put (new Range (275, 278), new double[] {100, 111, 120});
		sizeRangesMale.put (new Range (279, 282), new double[] {101, 112, 121});
		sizeRangesMale.put (new Range (283, 287), new double[] {103, 114, 124});
		sizeRangesMale.put (new Range (288, 291), new double[] {105, 115, 125});
		sizeRangesMale.put (new Range (292, 296), new double[] {107, 117, 127});
		sizeRangesMale.put (new Range (297, 300), new double[] {108, 118, 128});
		sizeRangesMale.put (new Range (301, 308), new double[] {111, 121, 131});
		sizeRangesMale.put (new Range (309, 316), new double[] {115, 126, 135});
		sizeRangesMale.put (new Range (317, 325), new double[] {119, 129, 138});
		
		widthNamesMale = new String[] {"schmal", "mittel", "breit", "extrabreit"};
		widthNamesFemale = new String[] {"schmal", "mittel", "breit"};
	}
	
	public Size getSize (FootSizeInfo foot)
	{
		double length = Math.round (foot.length);
		double width = Math.round (foot.width);
		Map<Range, double[]> sizeRanges = null;
		double[] widths = null;
		// Default result, kept when the gender is neither female nor male or no band matches: the
		// first three female names, the middle one selected, digits 0.5.
		String widthNames[] = widthNamesFemale;
		
		Size s = new Size();
		s.system = this;
		s.sizes = new String[] {widthNames[0], widthNames[1], widthNames[2]};
		s.index = 1;
		s.digits = 0.5f;
		
		if (foot.gender == Gender.Female)
		{
			// For example, a female 233 mm foot is looked up as 243, which falls in the 241–244
			// band with thresholds 89 and 98.
			length += 10;
			sizeRanges = sizeRangesFemale;
			widthNames = widthNamesFemale;
		}
		else if (foot.gender == Gender.Male)
		{
			length += 15;
			sizeRanges = sizeRangesMale;
			widthNames = widthNamesMale;
		}
		if (sizeRanges != null)
			for (Map.Entry<Range, double[]> entry: sizeRanges.entrySet())
			{
				if (entry.getKey().isIn (length))
				{
					widths = entry.getValue();
					break;
				}
			}
		if (widths != null)
		{
			// index ends as the first threshold above the width, or widths.length when the width
			// is at or above them all; with thresholds 89 and 98, width 95 gives index 1.
			int index = widths.length;
			for (int i = 0; i < widths.length; i++)
			{
				if (width < widths[i])
				{
					index = i;
					break;
				}
			}

			float widthStart = 0;
			float widthEnd = 0;
			// Width 85 against a first threshold of 89 gives the band 79–89 and digits 0.6.
			if (index == 0) // too small
			{
				s.index = 0;
				for (int i = 0; i < 3; i++)
					s.sizes[i] = widthNames[i];
				
				widthStart = (float)(widths[0] - getMillimetersPerSize());
				widthEnd = (float)widths[0];
			}
			else if (index == widths.length) // too big
			{
				// Here the widest name is selected; width 100 against a last threshold of 98 gives
				// the band 98–108 and digits 0.2.
				s.index = 2;
				for (int i = 0; i < 3; i++)
				{
					int j = i + index - 2;
					s.sizes[i] = j < 0 ? "" : widthNames[j];
				}
				
				widthStart = (float)widths[index - 1];
				widthEnd  = (float)widths[index - 1] + getMillimetersPerSize();
			}
			else
			{
				// Shows names index − 1 to index + 1 with the one at index selected; width 95
				// gives mittel, band 89–98, digits ≈ 0.67.
				for (int i = 0; i < 3; i++)
				{
					int j = i + index - 1; 
					s.sizes[i] = widthNames[j];
				}
				
				widthStart = (float)widths[index - 1];
				widthEnd  = (float)widths[index];
			}
			
			float widthCulture = widthEnd - widthStart;
			s.digits = (float) (width - widthStart) / widthCulture;
			return s;
		}
		return s;
	}
	
	/**
	 * Also sets the width of the open-ended bands beyond the outer thresholds.
	 */
	@Override public float getMillimetersPerSize() { return 10; }
}

/*
 * Base for size systems. Subclasses override getSize, which yields null here, and may change the
 * 10 mm step.
 */
package de.jalnenix.bvmi.footmeasurement.business.sizesystem;

import de.jalnenix.bvmi.footmeasurement.business.FootSizeInfo;

public abstract class SizeSystem
{
	protected String name;
	public String getName() { return name; }
	
	public Size getSize (FootSizeInfo foot) { return null; }
	
	/** Millimeters covered by one size step */
	public float getMillimetersPerSize() { return 10f; }

}

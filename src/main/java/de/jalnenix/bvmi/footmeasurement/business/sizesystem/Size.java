package de.jalnenix.bvmi.footmeasurement.business.sizesystem;

public class Size
{
	/** Array of sizes, i. e. 25 25.5 26 is {"25","25.5","26"}	 */
	public String[] sizes;
	/** Position of the exactly matching size inside {@link #sizes}, from 0 to {@link #sizes}.length - 1 */
	public int index;
	/** Relative position of the measurement within the matching size */
	public float digits;
	
	/**
	 * The size system that produced this result, needed to read sizes and digits.
	 */
	public SizeSystem system;
}

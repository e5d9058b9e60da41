package de.jalnenix.bvmi.footmeasurement.business.sizesystem;

/**
 * A row of a size table: the foot lengths in millimetres from min to max, both included.
 */
public class Range
{
	private double min;
	private double max;

	public Range(double min, double max)
	{
		this.min = min;
		this.max = max;
	}

	public boolean isIn(double value)
	{
		return value >= min && value <= max;
	}

	public double getMin() { return min; }

	public double getMax() { return max; }
}

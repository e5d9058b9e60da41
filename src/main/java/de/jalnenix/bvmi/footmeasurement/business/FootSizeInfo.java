/*
 * Serializable foot measurement: gender, length and width, read by the size systems.
 */
package de.jalnenix.bvmi.footmeasurement.business;

import java.io.Serializable;

public class FootSizeInfo implements Serializable
{
	private static final long serialVersionUID = 5907575950672105451L;
	
	public Gender gender;
	
	public double length;
	public double width;
}

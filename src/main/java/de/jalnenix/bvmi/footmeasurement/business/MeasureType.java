/*
 * Two-valued choice between OWN and FOREIGN.
 */
package de.jalnenix.bvmi.footmeasurement.business;

public enum MeasureType
{
	OWN,
	FOREIGN
}

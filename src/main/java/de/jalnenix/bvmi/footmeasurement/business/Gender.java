/*
 * Picks the size tables: Child uses the kids' tables, Male and Female share the adults'.
 */
package de.jalnenix.bvmi.footmeasurement.business;

public enum Gender
{
	Male,
	Female,
	Child
}

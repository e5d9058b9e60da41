/*
 * Carries a foot size and gender, set once in the constructor, from FMResultNotificator to each
 * FMResultNotificationListener.
 */
package de.jalnenix.bvmi.footmeasurement.business;

public class FMResultNotification 
{
	private FootSizeInfo footSize;
	private Gender gender;
	
	public FMResultNotification(FootSizeInfo footSize, Gender gender)
	{
		this.footSize = footSize;
		this.gender = gender;
	}
	

	public FootSizeInfo getFootSize() 
	{
		return footSize;
	}

	public Gender getGender() 
	{
		return gender;
	}
}

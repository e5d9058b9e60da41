/*
 * Receives each notification sent by FMResultNotificator.fireResultNotification.
 */
package de.jalnenix.bvmi.footmeasurement.business;

public interface FMResultNotificationListener 
{
	public void onValidFootMeasurementResult(FMResultNotification result);
}

/*
 * Keeps one static listener list shared by the whole program, and hands each notification to every
 * registered listener in registration order on the calling thread.
 */
package de.jalnenix.bvmi.footmeasurement.business;

import java.util.ArrayList;

public class FMResultNotificator
{

	/**
	 * Holds no duplicates: adding a listener already present, judged by equals, does nothing.
	 */
	private static ArrayList<FMResultNotificationListener> resultNotificationListeners = new ArrayList<FMResultNotificationListener>();

	public static void addResultNotificationListener( FMResultNotificationListener listener )
	{
		if( !resultNotificationListeners.contains( listener ) )
		{
			resultNotificationListeners.add( listener );
		}
	}

	public static void removeResultNotificationListener( FMResultNotificationListener listener )
	{
		resultNotificationListeners.remove( listener );
	}

	public static void removeAllResultNotificationListeners()
	{
		resultNotificationListeners.clear();
	}

	/**
	 * A listener that adds or removes listeners during this loop makes the ArrayList iterator
	 * throw ConcurrentModificationException.
	 */
	public static void fireResultNotification( final FMResultNotification notification )
	{
		for( final FMResultNotificationListener listener : resultNotificationListeners )
		{
			listener.onValidFootMeasurementResult( notification );
		}
	}
}

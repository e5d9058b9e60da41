/*
 * Callbacks from FMPhotoBuffer for a new photo and a validated result.
 */
package de.jalnenix.bvmi.footmeasurement.business;

public interface FMPhotoBufferListener
{
	public void onNewPhoto();
	public void onValidResult();
}

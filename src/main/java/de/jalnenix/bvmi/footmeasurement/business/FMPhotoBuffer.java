/*
 * Holds one captured photo's pixels, size, capture time and measurement result in static state
 * shared by the whole program, and tells registered listeners about changes. resetWithNewData
 * drops the previous state, stores the new image and fires onNewPhoto. setResult later attaches a
 * result and fires onValidResult only when the sheet and foot checks pass against the stored image
 * size, so it must follow resetWithNewData for the same image.
 */
package de.jalnenix.bvmi.footmeasurement.business;

import de.jalnenix.bvmi.footmeasurement.processing.SheetInfo;

import java.util.ArrayList;

public class FMPhotoBuffer
{
	/**
	 * Each listener is kept at most once; adding one already present, judged by equals, does
	 * nothing.
	 */
	private static ArrayList<FMPhotoBufferListener> newPhotoListeners = new ArrayList<FMPhotoBufferListener>();
	
	private static long imageTimestamp = 0;
	private static int[] imageBuffer = null;
	private static int imageWidth = 0;
	private static int imageHeight = 0;
	private static MeasureResult result = null;
	
	public static void addNewPhotoListener(FMPhotoBufferListener listener)
	{
		if(!newPhotoListeners.contains(listener))
			newPhotoListeners.add(listener);
	}
	
	public static void removeNewPhotoListener(FMPhotoBufferListener listener)
	{
		newPhotoListeners.remove(listener);
	}
	
	/**
	 * clear() runs first so the previous buffer and result are released before the new references
	 * are stored.
	 */
	public static void resetWithNewData(int[] buffer, int width, int height)
	{
		clear();
		
		imageTimestamp = System.currentTimeMillis();
		imageBuffer = buffer;
		imageWidth = width;
		imageHeight = height;
		result = null;
		
		// Listeners run on the caller's thread in registration order, after all fields hold the
		// new image.
		for(FMPhotoBufferListener newPhotoListener : newPhotoListeners)
			newPhotoListener.onNewPhoto();
	}
	
	public static void setResult(MeasureResult result)
	{
		FMPhotoBuffer.result = result;
		// The result is stored even when invalid, and must not be null. Listeners hear of it only
		// if sheetInfo is VALID for the current width and height and footInfo is valid for that
		// sheet.
		if(	result.sheetInfo != null && result.sheetInfo.checkValidity(imageWidth, imageHeight) == SheetInfo.SheetValidity.VALID &&
				result.footInfo != null && result.footInfo.checkValidity(result.sheetInfo))
		{	
			for(FMPhotoBufferListener newPhotoListener : newPhotoListeners)
				newPhotoListener.onValidResult();
		}
	}
	
	/**
	 * Leaves imageTimestamp unchanged and notifies no one.
	 */
	public static void clear()
	{
		imageBuffer = null;
		imageWidth = 0;
		imageHeight = 0;
		result = null;
		
		System.gc();
	}

	public static long getImageTimestamp() 
	{
		return imageTimestamp;
	}

	public static void setImageTimestamp(long imageTimestamp) 
	{
		FMPhotoBuffer.imageTimestamp = imageTimestamp;
	}

	public static int[] getImageBuffer() 
	{
		return imageBuffer;
	}

	public static void setImageBuffer(int[] imageBuffer)
	{
		FMPhotoBuffer.imageBuffer = imageBuffer;
	}
	
	public static int getImageWidth() 
	{
		return imageWidth;
	}

	public static void setImageWidth(int imageWidth)
	{
		FMPhotoBuffer.imageWidth = imageWidth;
	}

	public static int getImageHeight() 
	{
		return imageHeight;
	}

	public static void setImageHeight(int imageHeight)
	{
		FMPhotoBuffer.imageHeight = imageHeight;
	}
	
	public static MeasureResult getResult() 
	{
		return result;
	}
}

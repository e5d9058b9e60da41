/*
 * Serializable bundle of one measurement's outputs: detected sheet and foot, derived size, an
 * image string and the processing result. FMPhotoBuffer.setResult checks sheetInfo and footInfo.
 */
package de.jalnenix.bvmi.footmeasurement.business;

import de.jalnenix.bvmi.footmeasurement.processing.FootInfo;
import de.jalnenix.bvmi.footmeasurement.processing.Measurement;
import de.jalnenix.bvmi.footmeasurement.processing.SheetInfo;

import java.io.Serializable;

public class MeasureResult implements Serializable
{
	private static final long serialVersionUID = -5719532860014956723L;
	
	public SheetInfo sheetInfo;
	public FootInfo footInfo;
	public FootSizeInfo sizeInfo;
	public String image;
	
	public Measurement.MeasureResult result;
}

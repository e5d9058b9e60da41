/*
 * Deprecated image-display helpers. Every showImage overload has an empty body, so calls have no
 * effect. ROOT_DIR is a fixed external-storage path constant.
 */
package de.jalnenix.bvmi.footmeasurement.util;

import de.jalnenix.bvmi.footmeasurement.processing.PointSet;

import java.util.List;

@Deprecated
public class UtilIJ {
	
	public static final String ROOT_DIR = "/sdcard/temp/";
	
	public static void showImage(String title, List<PointSet> set, int width, int height) {
	}
	
	public static void showImage(String title, List<PointSet> verticalEdges, int width, int height, String debug) {
	}

	public static void showImage(String title, byte[] pixels, int width, int height) {
	}
	
	public static void showImage(String title, byte[] rChannel, byte[] gChannel, byte[] bChannel, int width, int height) {
	}
}

package de.jalnenix.bvmi.footmeasurement.processing.filter;

/**
 * Manual threshold: pixels darker than the threshold are set to zero.
 * There is only one constant value for all pixels.
 *
 */
public class Threshold
{
    /**
     * Apply threshold with given values to color image split into its r, g, b components.
     * @param r Red component of color image
     * @param g Green component of color image
     * @param b Blue component of color image
     * @param threshold Threshold value: Min value of each of r, g, b for the pixel to be kept in the image.
     */
    public static void filter(byte[] r, byte[] g, byte[] b, int threshold)
    {
        // Works in place; g and b must be at least as long as r. A pixel is cleared in all three
        // channels if any one channel is below threshold.
        for (int i=0; i<r.length; ++i)
        {
            if ((r[i] & 0xff) < threshold || (g[i] & 0xff) < threshold || (b[i] & 0xff) < threshold)
                r[i] = g[i] = b[i] = 0;
        }
    }

    public static void filter(byte[] image, int threshold)
    {
        // Works in place. A threshold of 0 keeps every pixel, and above 255 clears every one.
        for (int i=0; i<image.length; ++i)
        {
            if ((image[i] & 0xff) < threshold)
                image[i] = 0;
        }
    }
}

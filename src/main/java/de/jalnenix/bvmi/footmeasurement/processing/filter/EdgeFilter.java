/*
 * Sobel gradient magnitude of a row-major 8-bit w by h image; border pixels stay zero, results
 * under the threshold (default 100) become zero and those above 255 are clamped.
 */
package de.jalnenix.bvmi.footmeasurement.processing.filter;

public class EdgeFilter
{
    public static byte[] filter(byte[] in, int w, int h)
    {
        return filter(in, w, h, 100);
    }

    public static byte[] filter(byte[] in, int w, int h, int threshold)
    {
        byte[] out = new byte[in.length];
        for (int y=1; y<h-1; y++)
        {
            int seg = y*w;
            for (int x=1; x<w-1; x++)
            {
                int i = seg+x;

                int p1 = in[i-w-1] & 0xff;
                int p2 = in[i-w]   & 0xff;
                int p3 = in[i-w+1] & 0xff;
                int p4 = in[i-1]   & 0xff;
                int p6 = in[i+1]   & 0xff;
                int p7 = in[i+w-1] & 0xff;
                int p8 = in[i+w]   & 0xff;
                int p9 = in[i+w+1] & 0xff;

                // Left column minus right column gives gx, top row minus bottom row gives gy; for
                // a vertical step from 255 to 0, gx is 1020 and g clamps to 255.
                int gx = p4*2 + p1 + p7 - p3 - p6*2 - p9;
                int gy = p2*2 + p1 + p3 - p7 - p8*2 - p9;
                int g = (int)Math.sqrt(gx*gx + gy*gy);
                if (g < threshold)
                    g = 0;
                else if (g > 255)
                    g = 255;
                out[i] = (byte)g;
            }
        }
        return out;
    }
}

/*
 * Replaces each interior pixel of a row-major 8-bit w by h image with the median of its 3x3
 * neighbourhood, copying the outer rows and columns unchanged into a new array of the input's
 * length.
 */
package de.jalnenix.bvmi.footmeasurement.processing.filter;

/**
 * This is a 3x3 median filter.
 *
 */
public class MedianFilter
{
    public static byte[] filter(byte[] in, int w, int h)
    {
        byte[] out = new byte[in.length];
        int[] p = new int[9];

        // First and last row are not filtered
        int seg = w*(h-1);
        // seg points at the start of the last row, so each pass copies one pixel of the top row
        // and one of the bottom row.
        for (int x=0; x<w; x++)
        {
            out[x] = in[x];
            out[seg+x] = in[seg+x];
        }

        for (int y=1; y<h-1; y++)
        {
            seg = y*w;
            // First and last column are not filtered
            out[seg] = in[seg];
            out[seg+w-1] = in[seg+w-1];

            for (int x=1; x<w-1; x++)
            {
                int i = seg+x;

                // Bytes are masked to 0..255 so that values above 127 sort as bright rather than
                // negative.
                p[0] = in[i-w-1] & 0xff;
                p[1] = in[i-w]   & 0xff;
                p[2] = in[i-w+1] & 0xff;
                p[3] = in[i-1]   & 0xff;
                p[4] = in[i+1]   & 0xff;
                p[5] = in[i+w-1] & 0xff;
                p[6] = in[i+w]   & 0xff;
                p[7] = in[i+w+1] & 0xff;
                p[8] = in[i]     & 0xff;

                // A fixed sequence of 19 compare-and-swap steps leaves the median of the nine
                // values in p[4] without fully sorting the array; for neighbours 9,1,8,2,7,3,6,4,5
                // it yields 5.
                if (p[1] > p[2]) { int tmp=p[1]; p[1]=p[2]; p[2]=tmp; }
                if (p[4] > p[5]) { int tmp=p[4]; p[4]=p[5]; p[5]=tmp; }
                if (p[7] > p[8]) { int tmp=p[7]; p[7]=p[8]; p[8]=tmp; }
                if (p[0] > p[1]) { int tmp=p[0]; p[0]=p[1]; p[1]=tmp; }
                if (p[3] > p[4]) { int tmp=p[3]; p[3]=p[4]; p[4]=tmp; }
                if (p[6] > p[7]) { int tmp=p[6]; p[6]=p[7]; p[7]=tmp; }
                if (p[1] > p[2]) { int tmp=p[1]; p[1]=p[2]; p[2]=tmp; }
                if (p[4] > p[5]) { int tmp=p[4]; p[4]=p[5]; p[5]=tmp; }
                if (p[7] > p[8]) { int tmp=p[7]; p[7]=p[8]; p[8]=tmp; }
                if (p[0] > p[3]) { int tmp=p[0]; p[0]=p[3]; p[3]=tmp; }
                if (p[5] > p[8]) { int tmp=p[5]; p[5]=p[8]; p[8]=tmp; }
                if (p[4] > p[7]) { int tmp=p[4]; p[4]=p[7]; p[7]=tmp; }
                if (p[3] > p[6]) { int tmp=p[3]; p[3]=p[6]; p[6]=tmp; }
                if (p[1] > p[4]) { int tmp=p[1]; p[1]=p[4]; p[4]=tmp; }
                if (p[2] > p[5]) { int tmp=p[2]; p[2]=p[5]; p[5]=tmp; }
                if (p[4] > p[7]) { int tmp=p[4]; p[4]=p[7]; p[7]=tmp; }
                if (p[4] > p[2]) { int tmp=p[4]; p[4]=p[2]; p[2]=tmp; }
                if (p[6] > p[4]) { int tmp=p[6]; p[6]=p[4]; p[4]=tmp; }
                if (p[4] > p[2]) { int tmp=p[4]; p[4]=p[2]; p[2]=tmp; }
                // Only p[4] is meaningful after the network; the other slots are only partly
                // ordered.
                out[i] = (byte)p[4];
            }
        }
        return out;
    }
}

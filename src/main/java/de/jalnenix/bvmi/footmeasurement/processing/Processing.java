package de.jalnenix.bvmi.footmeasurement.processing;

import android.util.Log;

import de.jalnenix.bvmi.footmeasurement.util.UtilIJ;

import java.io.FileOutputStream;
import java.io.IOException;

public class Processing {

    private final static String TAG = "Processing";

    private Processing() {
    }

    /**
     * Returns a histogram giving the number of occurrence for every grey value that exists in image.
     *
     * @param image
     * @return
     */
    public static int[] calculateHistogramAndSplitChannels(int[] image, byte[] chanelR, byte[] chanelG, byte[] chanelB) {

        int[] histogram = new int[256];

        // Array wird einmal komplett durchlaufen, daher nur ein Mal extrahieren,
        // nicht bei jedem if neu extrahieren.
        for (int i = 0; i < image.length; i++) {
            int colorValue = image[i];
            int r = (colorValue >> 16) & 0xFF;
            int g = (colorValue >> 8) & 0xFF;
            int b = colorValue & 0xFF;
            // This is the rounded mean of R, G and B. The largest sum, 765, gives 255.5 and
            // truncates to 255, so the index always fits the 256 bins. Each channel array must
            // hold at least image.length entries.
            int valGray = (int) ((0.333333333333f) * (r + g + b) + 0.5);
            histogram[valGray]++;
            chanelR[i] = (byte) (r & 0xFF);
            chanelG[i] = (byte) (g & 0xFF);
            chanelB[i] = (byte) (b & 0xFF);
        }

        return histogram;
    }

    /**
     * Unlike the method above, this histogram counts the green channel only, not the grey mean.
     * chanelG must be at least as long as image.
     */
    public static int[] calculateHistogramAndSplitGreenChannel(int[] image, byte[] chanelG) {

        int[] histogram = new int[256];

        // Array wird einmal komplett durchlaufen, daher nur ein Mal extrahieren,
        // nicht bei jedem if neu extrahieren.
        for (int i = 0; i < image.length; i++) {
            int valg = (image[i] & 0xFF00) >> 8;
            histogram[valg]++;
            chanelG[i] = (byte) (valg & 0xFF);
        }
        return histogram;
    }

    // Ansatz: 2. Zentraler Moment = Var(X) = E[(X - E[X])²] = E[X²] - E[X]²

    public static byte[] getVarianceImage(final byte[] image, final int w, final int h, final int stepWidth) {

        // A half width of 2 gives a 5x5 window. The outer two rows and columns, and every pixel
        // skipped by the stepping, stay 0.
        final int filterSize = 2; // variance over 5x5 matrix

        if (stepWidth < 2) {
            Log.e(TAG, "Step width < 2");
            return null;
        }

        byte[] varianceImage = new byte[image.length];
        final int offset = filterSize * w + filterSize;
        double var;
        double avg;
        double val;

        int idx;
        int iyw;
        int jx;

        int step;
        int start;

        for (int y = filterSize; y < h - filterSize; y++) {

            // Only rows that are multiples of stepWidth are computed at every pixel; other rows
            // only at x = stepWidth, 2*stepWidth, ... With stepWidth 5, row 10 is filled from x =
            // 2, row 11 only at x = 5, 10, 15.
            if (y % stepWidth == 0) {
                step = 1;
                start = filterSize; // linker Rand der näher berechnet
            } else {
                step = stepWidth;
                start = stepWidth;
            }

            idx = start + w * y;

            for (int x = start; x < w - filterSize; x += step, idx += step) {

                avg = 0;
                var = 0;
                // berechne var und avg in 5x5 Kernel
                for (int i = -filterSize; i <= filterSize; i++) {
                    iyw = idx + (i * w);
                    for (int j = -filterSize; j <= filterSize; j++) {
                        jx = iyw + j;
                        val = image[jx] & 0xFF; // 0 <= val < 256
                        avg += val;
                        var += val * val;
                    }
                }
                avg /= 25; // Mittelwert berechnen
                avg *= avg;
                var /= 25;
                // This is E[X²] - E[X]² over the 25 values. A flat window gives 0. Twelve 0s and
                // thirteen 200s give 20800 - 104² = 9984, which is clamped to 255.
                var = var - avg; // Varianz

                // Werte anpassen und abspeichern
                if (var > 255) var = 255;
                // Values are clamped to 255 before the byte cast, so readers must mask with 0xFF
                // to get 0..255 back.
                varianceImage[idx] = (byte) var;
            }
        }

        return varianceImage;
    }

    public static byte[] getHomoImage(final byte[] image, final int w, final int h) {

        final int filterSize = 2; // 5x5 matrix

        byte[] homoImage = new byte[image.length];
        //Größere Werte relevanter als Kleinere. D.h. man kann mit zooms dennoch Schärfe steigern.
        double homo;
        // The largest possible weighted sum is 12.4 * 255 = 3162, below this start value, so
        // maxhomo stays 6000 and stored values stay at most 134.
        double maxhomo = 6000;
        double val;

        int idx;
        int iyw;
        int jx;

        for (int y = filterSize; y < h - filterSize; y++) {
            idx = filterSize + w * y;

            for (int x = filterSize; x < w - filterSize; x++, idx++) {

                homo = 0;
                // gewichtete Summe im 5x5 Kernel berechnen
                for (int i = -filterSize; i <= filterSize; i++) {
                    iyw = idx + (i * w);
                    for (int j = -filterSize; j <= filterSize; j++) {
                        jx = iyw + j;
                        val = image[jx] & 0xFF; // 0 <= val < 256
                        // The weight is 1 on the main diagonal, 1/2 next to it and down to 1/5 in
                        // the corners; the 25 weights add up to 12.4.
                        homo += val / (1 + Math.abs(i - j));
                    }
                }

                // maxhomo only grows, so pixels visited before a larger sum are scaled by the
                // smaller maximum; the clamp below keeps every value at most 255.
                if (homo > maxhomo) maxhomo = homo;
                homo *= 255.0 / maxhomo;
                if (homo > 255) homo = 255;
                homoImage[idx] = (byte) homo;
            }
        }
        Log.d(TAG, "max var: " + maxhomo);
        return homoImage;
    }


    /**
     * Determines a threshold value from the histogram.
     *
     * @param histogram
     * @return
     */
    public static int getAutoThreshold(final int[] histogram) {
        // If every count is 0, the middle index is returned, 127 for 256 bins.
        double anzMat = 0;
        int colorRange = 25;
        // Anzahl der verwendeten Pixel
        for (int i = 0; i < histogram.length; i++)
            anzMat += histogram[i];

        int t = (histogram.length - 1) / 2;

        if (anzMat != 0) {
            // leere Vorlauf entfernen (ab dort gibst Farben etc.)
            double pcount = 0;
            int pmin = 0;
            // Both scans end because a nonzero total guarantees at least one nonzero bin.
            while (histogram[pmin] == 0) {
                pmin++;
            }

            // nicht eingesetzte Farben am Ende entfernen
            int pmax = histogram.length - 1;
            while (histogram[pmax] == 0) {
                pmax--;
            }
            pcount = pmax;
            ++pcount;
            // nach nicht linken Rand des Histogrammes suchen und mit diesem Schwellwert arbeiten: (Hintergrundfarbe hell, Blatt dunkler)
            double p;
            double ts = 0;
            // Walks down from the brightest used bin until those bins hold at least 20 % of all
            // pixels; pcount ends on the bin where that share is reached.
            do {
                --pcount;
                p = histogram[(int) pcount] / anzMat;
                ts += p;
            } while (ts < 0.2); /* Der Schwellwert darf nicht zu weit am linken Rand liegen */

            // Prüfe vom rechten Histrogrammrand auf lokales Maximum (30px Umgebung);
            // gerade bei Lehnebildern haben viele Blätter links davon noch zusätzliche Lehnenteile
            int rangeloc = 15;
            int i = pmax;
            // Finds, from the top, the first bin not smaller than any bin from 15 below to 15
            // above it (capped at pmax). If there is none, i ends at pmin.
            for (; i > pmin; --i) {
                int minl = Math.max(i - rangeloc, 0);
                int maxr = Math.min(pmax, i + rangeloc);
                int j = minl;
                for (; j <= maxr; j++) {
                    if (histogram[i] < histogram[j]) {
                        break;
                    }
                }
                if (j > maxr) {
                    break;
                }
            }

            // Take the lower, darker of the two candidates as the starting threshold.
            t = Math.min((int) pcount, i);

            // Lehnenrand wird als als globales Maximum angenommen.
            // Es wird in direkter Umgebung wegen Unregelmäßigkeiten gesucht
            // Unter dem Lehnenrand sind im Unterschied zum Blatt sehr wenig pixel.
            int minval = histogram[t];
            // This is the lower limit of the descent: the middle of the used range, but at least
            // 25. Since i stays above it, i - k never goes under 1 with colorRange 25.
            int range = Math.max((pmin + pmax) / 2, 25);
            int lastout = t;
            int xn = 1;
            // Each step looks at up to 25 bins below i for a nonzero count smaller than the
            // current minimum and jumps there. If none of the 25 qualifies, the current t is
            // returned. Setting i = t plus the loop's --i continues the search from t - 1.
            for (i = lastout - xn; i > range; --i) {
                if (histogram[i] == 0) {
                    continue;
                }
                for (int k = 0; k < (colorRange); ++k) {
                    if (histogram[i - k] > 0 && minval > histogram[i - k]) {
                        minval = histogram[i - k];
                        t = i - k;
                        i = t;
                        break;
                    } else if (k == (colorRange - 1)) {
                        return t;
                    }
                }
            }
        }
        return t;
    }


    /**
     * Liefert das Grauwertbild als Mittelwert der Farbkanäle R, G und B.
     *
     * @param image
     * @return
     */
    public static byte[] getGrayImage(final int[] image) {
        byte[] colorImage = new byte[image.length];
        for (int i = 0; i < colorImage.length; i++) {
            final int colorValue = image[i];
            final int r = (colorValue >> 16) & 0xFF;
            final int g = (colorValue >> 8) & 0xFF;
            final int b = colorValue & 0xFF;

            int valGray = (int) ((1.0 / 3.0) * (r + g + b) + 0.5);
            colorImage[i] = (byte) (valGray & 0xFF);
        }
        return colorImage;
    }

    /**
     * Teilt das Bild in seine einzelnen Farbkanäle auf.
     *
     * @param image
     * @param chanelR
     * @param chanelG
     * @param chanelB
     */
    public static void splitChannels(final int[] image, byte[] chanelR, byte[] chanelG, byte[] chanelB) {
        for (int i = 0; i < image.length; i++) {
            int colorValue = image[i];
            int r = (colorValue >> 16) & 0xFF;
            int g = (colorValue >> 8) & 0xFF;
            int b = colorValue & 0xFF;

            chanelR[i] = (byte) (r & 0xFF);
            chanelG[i] = (byte) (g & 0xFF);
            chanelB[i] = (byte) (b & 0xFF);
        }
    }

    /**
     * Extrahiert den Farbkanal B=0, G=1, R=2 im Byteformat
     *
     * @param image
     * @param chanelIndex
     * @param out
     */
    public static void getChannel(final int[] image, final int chanelIndex, final byte[] out) {
        // Index 1 gives shift 8 and mask 0xFF00. out must hold at least image.length entries.
        final int chanelShift = chanelIndex * 8;
        final int chanelAnd = 0xFF << chanelShift;
        for (int i = 0; i < image.length; i++) {
            out[i] = (byte) ((image[i] & chanelAnd) >> chanelShift);
        }
    }

    /**
     * Writes the bytes unchanged as a .raw file under the fixed temp directory; an IOException is
     * rethrown as a RuntimeException.
     */
    public static void storeFC(final byte[] ints, final String name) {
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(UtilIJ.ROOT_DIR + name + ".raw");
                fos.write(ints);
                fos.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

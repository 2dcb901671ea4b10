// Stand-in for the Nokia UI API class com.nokia.mid.ui.DirectUtils, written for MIDP 2.0.
// Only getDirectGraphics, whose result fills polygons with an ARGB colour.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

	private DirectUtils() {
	}

	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new Filler(g);
	}

	/** Scan-line polygon filler on top of a MIDP 2.0 Graphics. No floating point. */
	private static final class Filler implements DirectGraphics {

		/** The last translucent span image and what it holds (painting is single-threaded). */
		private static Image spanImage;
		private static int spanArgb;
		private static int spanWidth;

		private final Graphics g;

		Filler(Graphics g) {
			this.g = g;
		}

		public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
			int alpha = argbColor >>> 24;
			if (alpha == 0 || nPoints < 3) {
				return;
			}
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipRight = clipX + g.getClipWidth();
			int clipBottom = clipY + g.getClipHeight();

			int top = Integer.MAX_VALUE;
			int bottom = Integer.MIN_VALUE;
			for (int i = 0; i < nPoints; i++) {
				int y = yPoints[i] + yOffset;
				if (y < top) top = y;
				if (y > bottom) bottom = y;
			}
			if (top < clipY) top = clipY;
			if (bottom > clipBottom) bottom = clipBottom;

			int savedColor = g.getColor();
			if (alpha == 255) {
				g.setColor(argbColor & 0xFFFFFF);
			}
			int[] starts = new int[nPoints];
			for (int y = top; y < bottom; y++) {
				// Pixel row y is sampled at its centre, y + 0.5; in doubled units that is 2y + 1.
				int n = 0;
				for (int i = 0; i < nPoints; i++) {
					int j = (i + 1 == nPoints) ? 0 : i + 1;
					long xi = xPoints[i] + xOffset, yi = yPoints[i] + yOffset;
					long xj = xPoints[j] + xOffset, yj = yPoints[j] + yOffset;
					if (yi == yj) {
						continue;
					}
					if (yi > yj) {
						long t = xi; xi = xj; xj = t;
						t = yi; yi = yj; yj = t;
					}
					long yc2 = 2L * y + 1;
					if (yc2 < 2 * yi || yc2 >= 2 * yj) {
						continue; // half-open [yi, yj) so shared vertices count once
					}
					// Doubled crossing x = num / den; the first pixel whose centre (2px + 1)
					// is at or right of it is ceil((num - den) / (2 den)).
					long den = yj - yi;
					long num = 2 * xi * den + (yc2 - 2 * yi) * (xj - xi);
					int px = (int) ceilDiv(num - den, 2 * den);
					// insertion sort
					int k = n++;
					while (k > 0 && starts[k - 1] > px) {
						starts[k] = starts[k - 1];
						k--;
					}
					starts[k] = px;
				}
				for (int k = 0; k + 1 < n; k += 2) {
					int x0 = starts[k] < clipX ? clipX : starts[k];
					int x1 = starts[k + 1] > clipRight ? clipRight : starts[k + 1];
					if (x1 > x0) {
						span(x0, y, x1 - x0, argbColor, alpha);
					}
				}
			}
			if (alpha == 255) {
				g.setColor(savedColor);
			}
		}

		private void span(int x, int y, int w, int argb, int alpha) {
			if (alpha == 255) {
				g.fillRect(x, y, w, 1);
				return;
			}
			// A w x 1 ARGB image drawn with drawImage, which blends by alpha. drawRGB with
			// processAlpha would be the direct way, but MicroEmulator 2.0.4's drawRGB ignores
			// alpha, clip and translation.
			if (spanImage == null || spanArgb != argb || spanWidth != w) {
				int[] row = new int[w];
				for (int i = 0; i < w; i++) {
					row[i] = argb;
				}
				spanImage = Image.createRGBImage(row, w, 1, true);
				spanArgb = argb;
				spanWidth = w;
			}
			g.drawImage(spanImage, x, y, Graphics.TOP | Graphics.LEFT);
		}

		/** Rounds a / b towards positive infinity, for b > 0. */
		private static long ceilDiv(long a, long b) {
			long q = a / b;
			if (q * b != a && a > 0) {
				q++;
			}
			return q;
		}
	}
}

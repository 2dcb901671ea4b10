// Stand-in for the Nokia UI API interface com.nokia.mid.ui.DirectGraphics, written for MIDP 2.0.
// Only the one method the game calls.
package com.nokia.mid.ui;

public interface DirectGraphics {

	/**
	 * Fills the polygon given by nPoints points (xPoints[i] + xOffset, yPoints[i] + yOffset)
	 * with an ARGB colour, blending by its alpha byte.
	 */
	void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}

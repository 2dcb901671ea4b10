// Stand-in for the Nokia UI API class com.nokia.mid.ui.FullCanvas, written for MIDP 2.0.
// Only what the game needs: a full-screen Canvas and the Nokia soft-key codes.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	/** Left soft key. */
	public static final int KEY_SOFTKEY1 = -6;
	/** Right soft key. */
	public static final int KEY_SOFTKEY2 = -7;
	/** Middle (select) soft key. */
	public static final int KEY_SOFTKEY3 = -5;

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}

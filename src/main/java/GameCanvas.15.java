import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas: enemy sprite drawing.
 */
public class GameCanvas extends FullCanvas
{

	static int cameraX;
	static int cameraY;
	int timeLeft = 400;
	long lastTime;

	// Per-enemy state, sized by the entity count
	public int[] enemyX = new int[maxEntities];
	public int[] enemyY = new int[maxEntities];
	public byte[] enemyType = new byte[maxEntities];
	byte[] enemyState = new byte[maxEntities];
	byte[] enemyDir = new byte[maxEntities];
	byte[] enemyDead = new byte[maxEntities];
	boolean anchorLock = false;
	Image shadowImage;

	Image fengAttack12Img;
	Image fengAttack34Img;
	Image attackLightImg;
	Image effectsImage;

	Image[] digitImages = new Image[10];
	Image[] spriteImages = new Image[94];
	Image[] images = new Image[10];

	int animFrame = 0;

	/**
	 * Draws one enemy. Where a clip window is used, it is set to the on-screen frame area, and the
	 * whole sprite sheet is drawn shifted left and up so that only one frame shows through. The
	 * clip is left as set when the method returns, so later drawing must set its own clip. index
	 * must be below maxEntities, and enemyType[index] must be below 94, the length of
	 * spriteImages.
	 */
	public void drawEnemy(Graphics graphics, int index) {
		
		// State 3 draws nothing at all, not even a shadow, so the state-3 tests deeper in this
		// method are never reached with that value.
		if (enemyState[index] == 3) {
			return;
		}
		// Skip enemies outside the visible area (with a small margin).
		if (enemyX[index] - cameraX < -24 || enemyX[index] - cameraX > 180
				|| enemyY[index] - cameraY < -24 || enemyY[index] - cameraY > 220) {
			return;
		}
		// Types 48 to 51 and 64 are drawn as whole images with no frame selection. The screen clip
		// is set first because an earlier call may have left a 20-pixel frame clip that would cut
		// them off.
		if (enemyType[index] >= 48 && enemyType[index] <= 51 || enemyType[index] == 64) {
			clipToScreen(graphics);
			if (enemyType[index] == 51) {
				graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - cameraX - 1 , enemyY[index] - cameraY, 0);
			} else if (enemyType[index] == 64) {
				graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - cameraX - 1 , enemyY[index] - cameraY - 10, 0);
			} else {
				graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - cameraX - 1 , enemyY[index] - 7 - cameraY, 0);
			}
		} else if (enemyType[index] == 92) {
			// This and the other drawClippedImage calls take world coordinates; the camera is not
			// subtracted here, unlike the drawImage calls. The last two arguments pick the source
			// frame. The column is 20 when animFrame is a multiple of 3 and 0 otherwise, so type
			// 92 shows its second frame on one tick in three.
			drawClippedImage(graphics, spriteImages[92], enemyX[index] - 1, enemyY[index] - 1, 20, 18, (animFrame % 3 == 0 ? 1 : 0) * 20, 0);
		} else if (enemyType[index] != 54 && enemyType[index] != 81) {
			// Types 55 and 82 use frames 20 wide and 29 tall. The sheet row is chosen by
			// direction: 1 is row 29, 2 is row 0, 3 is row 58 and 4 is row 87. The column is
			// chosen by state.
			if (enemyType[index] == 55 || enemyType[index] == 82) {
				graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 11 - cameraY, 20, 29);
				// The shadow is drawn before the sprite so the body covers it. It sits 10 pixels
				// below the frame top, which is y-7+17 against a clip top of y-11, and it is cut
				// by the same clip window.
				graphics.drawImage(shadowImage, enemyX[index] - 1 - cameraX, (enemyY[index] - 7) + 17 - cameraY, 0);
				// State 0 is the standing frame, in column 0 of the sheet.
				if (enemyState[index] == 0) {
					if (enemyDir[index] == 1) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 11 - 29 - cameraY, 0);
					} else if (enemyDir[index] == 2) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 11 - cameraY, 0);
					} else if (enemyDir[index] == 3) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 11 - 58 - cameraY, 0);
					} else if (enemyDir[index] == 4) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 11 - 87 - cameraY, 0);
					}
				} else if (enemyState[index] != 1 && enemyState[index] != 5) {
					if (enemyState[index] == 2) {
						if (enemyDir[index] == 1) {
							// A shift of 80 means sheet columns 80 to 99 land in the 20-pixel-wide
							// clip.
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX, enemyY[index] - 11 - 29 - cameraY, 0);
						} else if (enemyDir[index] == 2) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX, enemyY[index] - 11 - cameraY, 0);
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX, enemyY[index] - 11 - 58 - cameraY, 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX, enemyY[index] - 11 - 87 - cameraY, 0);
						}
					} else if (enemyState[index] == 9) {
						// For state 9 the clip and the image move together by 4-(enemyDead%2)*8,
						// which is +4 on even counts and -4 on odd ones. The sprite shakes
						// sideways while the frame shown stays the same.
						graphics.setClip(enemyX[index] - 1 - cameraX + 4 - enemyDead[index] % 2 * 8, enemyY[index] - 11 - cameraY, 20, 29);
						if (enemyDir[index] == 1) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 11 - 29 - cameraY, 0);
						} else if (enemyDir[index] == 2) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 11 - cameraY, 0);
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 11 - 58 - cameraY, 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 11 - 87 - cameraY, 0);
						}
					} else if (enemyState[index] != 3) {
						if (enemyState[index] == 4 || enemyState[index] == 6) {
							// When enemyDead is 5, directions here use their own clip sizes,
							// 24x29, 24x23 or 24x30, and column 100. For every other count the 60
							// column is drawn inside the 20x29 clip set above.
							if (enemyDead[index] == 5) {
								if (enemyDir[index] == 1) {
									// This clip replaces the 20x29 window set for this type, so
									// the shadow already drawn is not affected.
									graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 13 + 3 - cameraY, 24, 29);
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX, enemyY[index] - 13 + 3 - 30 - cameraY, 0);
								} else if (enemyDir[index] == 2) {
									graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 13 + 2 - cameraY, 24, 29);
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX, enemyY[index] - 13 + 2 - cameraY, 0);
								} else if (enemyDir[index] == 3) {
									graphics.setClip(enemyX[index] - 1 - 5 - cameraX, enemyY[index] - 13 + 5 - cameraY, 24, 23);
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 5 - 100 - cameraX, enemyY[index] - 13 + 5 - 60 - cameraY, 0);
								} else if (enemyDir[index] == 4) {
									graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 13 - cameraY, 24, 30);
									// Direction 4 takes its row offset from y-11 while the clip is
									// based on y-13, so the frame sits 2 pixels lower in its
									// window than the other directions do.
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX, enemyY[index] - 11 - 87 - cameraY, 0);
								}
							} else if (enemyDir[index] == 1) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 11 - 29 - cameraY, 0);
							} else if (enemyDir[index] == 2) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 11 - cameraY, 0);
							} else if (enemyDir[index] == 3) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 11 - 58 - cameraY, 0);
							} else if (enemyDir[index] == 4) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 11 - 87 - cameraY, 0);
							}
						}
					}
				} else if (enemyDir[index] == 1) {
					// Walk cycle. Counts 2 and 4 show column 0, the standing pose. Other counts
					// show column 20+20*(enemyDead/3) with integer division: counts 0 and 1 give
					// 20, and counts 3 and 5 give 40.
					if (enemyDead[index] != 2 && enemyDead[index] != 4) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyDead[index] / 3) - cameraX , enemyY[index] - 11 - 29 - cameraY , 0);
					} else {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 11 - 29 - cameraY , 0);
					}
				} else if (enemyDir[index] == 2) {
					if (enemyDead[index] != 2 && enemyDead[index] != 4) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyDead[index] / 3) - cameraX , enemyY[index] - 11 - cameraY , 0);
					} else {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 11 - cameraY , 0);
					}
				} else if (enemyDir[index] == 3) {
					// Directions 3 and 4 use only two walk frames, column 0 on even counts and
					// column 20 on odd counts.
					graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyDead[index] % 2) - cameraX , enemyY[index] - 11 - 58 - cameraY , 0);
				} else if (enemyDir[index] == 4) {
					graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyDead[index] % 2) - cameraX , enemyY[index] - 11 - 87 - cameraY , 0);
				}
			} else if (enemyType[index] == 65) {
				graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 11 - cameraY, 20, 29);
				graphics.drawImage(shadowImage, enemyX[index] - 1 - cameraX, (enemyY[index] - 7) + 17 - cameraY, 0);
				if (enemyState[index] == 0) {
					if (enemyDir[index] == 1) {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 0, 0);
					} else if (enemyDir[index] == 2) {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 0, 27);
					} else if (enemyDir[index] == 3) {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 0, 54);
					} else if (enemyDir[index] == 4) {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 0, 81);
					}
				} else if (enemyState[index] != 1 && enemyState[index] != 5) {
					// Facing directions 1 and 2 use column 60 for state 2, while directions 3 and
					// 4 use column 40. The sheet layouts differ by row.
					if (enemyState[index] == 2) {
						if (enemyDir[index] == 1) {
							drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 60, 0);
						} else if (enemyDir[index] == 2) {
							drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 60, 27);
						} else if (enemyDir[index] == 3) {
							drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 40, 54);
						} else if (enemyDir[index] == 4) {
							drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 40, 81);
						}
					} else if (enemyState[index] == 9) {
						if (enemyDir[index] == 1) {
							drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 2, 20, 27, 60, 0);
						} else if (enemyDir[index] == 2) {
							drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 2, 20, 27, 60, 27);
						} else if (enemyDir[index] == 3) {
							drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 2, 20, 27, 40, 54);
						} else if (enemyDir[index] == 4) {
							drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 2, 20, 27, 40, 81);
						}
					} else if (enemyState[index] != 3) {
						// State 4 is a timed sequence on enemyDead. Counts 1 to 4 show the wind-up
						// frame, 5 adds the first overlay from effectsImage, and 6 uses a wider
						// body frame plus a second overlay. Counts outside 1 to 6 draw only the
						// shadow.
						if (enemyState[index] == 4) {
							if (enemyDir[index] == 1) {
								if (enemyDead[index] >= 1 && enemyDead[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 0);
								} else if (enemyDead[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 108, 0);
									// The overlay is drawn after the body so it appears in front.
									// The x offsets centre the wider overlay on the 20-pixel body.
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9, 23, 30, 0, 0);
								} else if (enemyDead[index] == 6) {
									// This frame is 26 wide and starts 3 pixels further left, so
									// its extra width extends on both sides of the usual 20-pixel
									// body.
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 - 3, enemyY[index] - 9, 26, 27, 132, 0);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 3 - 3, enemyY[index] - 9 + 12, 29, 15, 102, 18);
								}
							} else if (enemyDir[index] == 2) {
								if (enemyDead[index] >= 1 && enemyDead[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 27);
								} else if (enemyDead[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 108, 27);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 + 4, 23, 30, 0, 0);
								} else if (enemyDead[index] == 6) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 - 3, enemyY[index] - 9, 29, 27, 132, 27);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 3 - 3, enemyY[index] - 9 + 6 + 11, 29, 15, 102, 0);
								}
							} else if (enemyDir[index] == 3) {
								if (enemyDead[index] >= 1 && enemyDead[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 54);
								} else if (enemyDead[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 54);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 4, enemyY[index] - 9, 11, 30, 0, 0);
								} else if (enemyDead[index] == 6) {
									// The source row here is 55, not 54, and the body is drawn at
									// y-8 instead of y-9, moving the frame down by one pixel.
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, (enemyY[index] - 8), 20, 27, 100, 55);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 1, enemyY[index] - 9 + 6, 19, 18, 26, 0);
								}
							} else if (enemyDir[index] == 4) {
								if (enemyDead[index] >= 1 && enemyDead[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 81);
								} else if (enemyDead[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 81);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 + 12, enemyY[index] - 9, 11, 30, 11, 0);
								} else if (enemyDead[index] == 6) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 100, 81);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 1, enemyY[index] - 9 + 6, 19, 18, 46, 0);
								}
							}
						} else if (enemyState[index] == 6) {
							if (enemyDir[index] == 1) {
								if (enemyDead[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 0);
									if (enemyDead[index] >= 2) {
										// The attack light appears from count 2. Its column
										// 25*((enemyDead-1)%2) alternates: count 2 gives 25, count
										// 3 gives 0 and count 4 gives 25.
										drawClippedImage(graphics, attackLightImg, enemyX[index] - 1 - 2, enemyY[index] - 9 - 8, 25, 17, 25 * ((enemyDead[index] - 1) % 2), 0);
									}
								} else if (enemyDead[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 108, 0);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9, 23, 30, 0, 0);
								} else if (enemyDead[index] <= 12) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 - 3, enemyY[index] - 9, 26, 27, 132, 0);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 3 - 3, enemyY[index] - 9 + 12, 29, 15, 102, 18);
								} else if (enemyDead[index] <= 14) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 108, 0);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9, 23, 30, 0, 0);
								} else if (enemyDead[index] == 15) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 0);
								} else if (enemyDead[index] == 16) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 0);
								} else if (enemyDead[index] <= 20) {
									// Even counts draw two 12-wide effect frames taken from
									// columns 68 and 80. Odd counts draw the 10-wide frame at
									// column 92 twice. The two copies are placed 15 pixels apart.
									if (enemyDead[index] % 2 == 0) {
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 - 4 - 8, 12, 30, 68, 0);
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 + 15, enemyY[index] - 9 - 4 - 8, 12, 30, 80, 0);
									} else {
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 - 4 - 8, 10, 30, 92, 0);
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 + 15, enemyY[index] - 9 - 4 - 8, 10, 30, 92, 0);
									}
									// In this direction the body is drawn after the effects, so it
									// covers them.
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 108, 0);
								}
							} else if (enemyDir[index] == 2) {
								if (enemyDead[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 27);
									if (enemyDead[index] >= 2) {
										drawClippedImage(graphics, attackLightImg, enemyX[index] - 1 - 2, enemyY[index] - 9 - 8, 25, 17, 25 * ((enemyDead[index] - 1) % 2), 0);
									}
								} else if (enemyDead[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 108, 27);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 + 4, 23, 30, 0, 0);
								} else if (enemyDead[index] <= 12) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 - 3, enemyY[index] - 9, 29, 27, 132, 27);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 3 - 3, enemyY[index] - 9 + 6 + 11, 29, 15, 102, 0);
								} else if (enemyDead[index] <= 14) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 108, 27);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 + 4, 23, 30, 0, 0);
								} else if (enemyDead[index] == 15) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 27);
								} else if (enemyDead[index] == 16) {
									// Counts 16 to 20 in direction 2 also print the count to
									// standard output on every frame that is drawn.
									System.out.println("enemyFrame: " + enemyDead[index]);
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 27);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 - 4, 12, 30, 68, 0);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 + 15, enemyY[index] - 9 - 4, 12, 30, 80, 0);
								} else if (enemyDead[index] <= 20) {
									System.out.println("enemyFrame: " + enemyDead[index]);
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 - 3, enemyY[index] - 9, 29, 27, 132, 27);
									if (enemyDead[index] % 2 == 0) {
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 - 4, 12, 30, 68, 0);
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 + 15, enemyY[index] - 9 - 4, 12, 30, 80, 0);
									} else {
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 - 4, 10, 30, 92, 0);
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 + 15, enemyY[index] - 9 - 4, 10, 30, 92, 0);
									}
								}
							} else if (enemyDir[index] == 3) {
								if (enemyDead[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 54);
									if (enemyDead[index] >= 2) {
										drawClippedImage(graphics, attackLightImg, enemyX[index] - 1 - 4, enemyY[index] - 9 - 8, 25, 17, 25 * ((enemyDead[index] - 1) % 2), 0);
									}
								} else if (enemyDead[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 54);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 4, enemyY[index] - 9, 11, 30, 0, 0);
								} else if (enemyDead[index] <= 12) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 8, 20, 27, 100, 55);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 1, enemyY[index] - 9 + 6, 19, 18, 26, 0);
								} else if (enemyDead[index] <= 14) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 54);
								} else if (enemyDead[index] == 15) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 54);
								} else if (enemyDead[index] == 16) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 54);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 - 4, 12, 30, 68, 0);
								} else if (enemyDead[index] <= 20) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 8, 20, 27, 100, 55);
									if (enemyDead[index] % 2 == 0) {
										// In direction 3 the single effect is moved 10 pixels
										// further left. In direction 4 below it is moved 20 pixels
										// right, so each direction shows one side only.
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 - 10, enemyY[index] - 9 - 4, 12, 30, 68, 0);
									} else {
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 - 10, enemyY[index] - 9 - 4, 10, 30, 92, 0);
									}
								}
							} else if (enemyDir[index] == 4) {
								if (enemyDead[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 81);
									if (enemyDead[index] >= 2) {
										drawClippedImage(graphics, attackLightImg, enemyX[index] - 1, enemyY[index] - 9 - 8, 25, 17, 25 * ((enemyDead[index] - 1) % 2), 0);
									}
								} else if (enemyDead[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 81);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 + 12, enemyY[index] - 9, 11, 30, 11, 0);
								} else if (enemyDead[index] <= 12) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 100, 81);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 1, enemyY[index] - 9 + 6, 19, 18, 46, 0);
								} else if (enemyDead[index] <= 14) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 81);
								} else if (enemyDead[index] == 15) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 81);
								} else if (enemyDead[index] == 16) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 81);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 + 20, enemyY[index] - 9 - 4, 12, 30, 68, 0);
								} else if (enemyDead[index] <= 20) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 100, 81);
									if (enemyDead[index] % 2 == 0) {
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 + 20, enemyY[index] - 9 - 4, 12, 30, 68, 0);
									} else {
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 + 20, enemyY[index] - 9 - 4, 10, 30, 92, 0);
									}
								}
							}
						}
					}
				} else if (enemyDir[index] == 1) {
					if (enemyDead[index] != 2 && enemyDead[index] != 4) {
						// Same walk cycle as the drawImage version, expressed as a source column.
						// Counts 2 and 4 show column 0; other counts show 20+(enemyDead/3)*20.
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 20 + enemyDead[index] / 3 * 20, 0);
					} else {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 0, 0);
					}
				} else if (enemyDir[index] == 2) {
					if (enemyDead[index] != 2 && enemyDead[index] != 4) {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 20 + enemyDead[index] / 3 * 20, 27);
					} else {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 0, 27);
					}
				} else if (enemyDir[index] == 3) {
					if (enemyDead[index] != 2 && enemyDead[index] != 4) {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, enemyDead[index] % 2 * 20, 54);
					} else {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 0, 54);
					}
				} else if (enemyDir[index] == 4) {
					if (enemyDead[index] != 2 && enemyDead[index] != 4) {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, enemyDead[index] % 2 * 20, 81);
					} else {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 0, 81);
					}
				}
			} else if (enemyType[index] == 56) {
				graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 11 - cameraY, 20, 29);
				graphics.drawImage(shadowImage, enemyX[index] - 1 - cameraX, (enemyY[index] - 7) + 17 - cameraY, 0);

				if (enemyState[index] != 0 && enemyState[index] != 20) {
					if (enemyState[index] != 1 && enemyState[index] != 5) {
						if (enemyState[index] == 2) {
							if (enemyDir[index] == 1) {
								drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 60, 0);
							} else if (enemyDir[index] == 2) {
								drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 60, 25);
							} else if (enemyDir[index] == 3) {
								drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 40, 50);
							} else if (enemyDir[index] == 4) {
								drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 40, 75);
							}
						} else if (enemyState[index] == 9) {
							if (enemyDir[index] == 1) {
								drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1 + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7, 20, 25, 60, 0);
							} else if (enemyDir[index] == 2) {
								drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1 + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7, 20, 25, 60, 25);
							} else if (enemyDir[index] == 3) {
								drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1 + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7, 20, 25, 40, 50);
							} else if (enemyDir[index] == 4) {
								drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1 + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7, 20, 25, 40, 75);
							}
						} else if (enemyState[index] != 3) {
							if (enemyState[index] == 4) {
								if (enemyDir[index] == 1) {
									// Attack frames come from separate sheets. (enemyDead-1)%3
									// cycles the columns: count 1 gives 0, count 2 gives 20 (or 37
									// on the 37-wide sheet), count 3 gives 40 (or 74), and count 4
									// starts again at 0.
									drawClippedImage(graphics, fengAttack12Img, enemyX[index] - 1, enemyY[index] - 7 - 15, 20, 33, (enemyDead[index] - 1) % 3 * 20, 0);
								} else if (enemyDir[index] == 2) {
									drawClippedImage(graphics, fengAttack12Img, enemyX[index] - 1, enemyY[index] - 7, 20, 33, (enemyDead[index] - 1) % 3 * 20, 33);
								} else if (enemyDir[index] == 3) {
									// Direction 3 uses a 37-wide frame shifted 20 pixels left, so
									// most of the extra width lies on the left side of the enemy.
									drawClippedImage(graphics, fengAttack34Img, enemyX[index] - 1 - 20, enemyY[index] - 7, 37, 25, (enemyDead[index] - 1) % 3 * 37, 0);
								} else if (enemyDir[index] == 4) {
									drawClippedImage(graphics, fengAttack34Img, enemyX[index] - 1, enemyY[index] - 7, 37, 25, (enemyDead[index] - 1) % 3 * 37, 25);
								}
							} else if (enemyState[index] == 6) {
								// The body alternates between rows 50 and 75 on even and odd
								// counts.
								drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 60, 50 + enemyDead[index] % 2 * 25);
								// Equivalent to enemyDead from 1 to 10. The digit index is
								// enemyDead-1, from 0 to 9, which matches the 10 entries of
								// digitImages.
								if (enemyDead[index] + 2 >= 3 && enemyDead[index] + 2 <= 12) {
									// The screen clip is needed because the digit is drawn below
									// the 20x25 frame window set for this type.
									clipToScreen(graphics);
									// Anchor 36 is Graphics.BOTTOM|Graphics.LEFT. With
									// n=enemyDead-1, the digit rises by n pixels plus 15 more once
									// n reaches 6. For example, n=7 places it 30-15-7=8 pixels
									// below y-7.
									graphics.drawImage(digitImages[enemyDead[index] + 2 - 3], enemyX[index] - 1 - cameraX - 10 , enemyY[index] - 7 - cameraY + 30 - (enemyDead[index] + 2 - 3) / 6 * 11 - (enemyDead[index] + 2 - 3) / 6 * 4 - (enemyDead[index] + 2 - 3), 36);
								}
							}
						}
					} else if (enemyDir[index] == 1) {
						if (enemyDead[index] != 2 && enemyDead[index] != 4) {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 20 + enemyDead[index] / 3 * 20, 0);
						} else {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 0, 0);
						}
					} else if (enemyDir[index] == 2) {
						if (enemyDead[index] != 2 && enemyDead[index] != 4) {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 20 + enemyDead[index] / 3 * 20, 25);
						} else {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 0, 25);
						}
					} else if (enemyDir[index] == 3) {
						if (enemyDead[index] != 2 && enemyDead[index] != 4) {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, enemyDead[index] % 2 * 20, 50);
						} else {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 0, 50);
						}
					} else if (enemyDir[index] == 4) {
						if (enemyDead[index] != 2 && enemyDead[index] != 4) {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, enemyDead[index] % 2 * 20, 75);
						} else {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 0, 75);
						}
					}
				} else if (enemyDir[index] == 1) {
					drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 0, 0);
				} else if (enemyDir[index] == 2) {
					drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 0, 25);
				} else if (enemyDir[index] == 3) {
					drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 0, 50);
				} else if (enemyDir[index] == 4) {
					drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 0, 75);
				}
			} else if (enemyType[index] == 62) {
				graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 11 - cameraY, 20, 29);
				graphics.drawImage(shadowImage, enemyX[index] - 1 - cameraX, (enemyY[index] - 7) + 17 - cameraY, 0);
				if (enemyState[index] == 0) {
					if (enemyDir[index] == 1) {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 0, 0);
					} else if (enemyDir[index] == 2) {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 0, 29);
					} else if (enemyDir[index] == 3) {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 0, 58);
					} else if (enemyDir[index] == 4) {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 0, 87);
					}
				} else if (enemyState[index] != 1 && enemyState[index] != 5) {
					if (enemyState[index] == 2) {
						if (enemyDir[index] == 1) {
							drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 60, 0);
						} else if (enemyDir[index] == 2) {
							drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 60, 29);
						} else if (enemyDir[index] == 3) {
							drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 40, 58);
						} else if (enemyDir[index] == 4) {
							drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 40, 87);
						}
					} else if (enemyState[index] == 9) {
						if (enemyDir[index] == 1) {
							drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 4, 20, 29, 60, 0);
						} else if (enemyDir[index] == 2) {
							drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 4, 20, 29, 60, 29);
						} else if (enemyDir[index] == 3) {
							drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 4, 20, 29, 40, 58);
						} else if (enemyDir[index] == 4) {
							drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 4, 20, 29, 40, 87);
						}
					} else if (enemyState[index] != 3) {
						if (enemyState[index] == 4) {
							if (enemyDir[index] == 1) {
								// In state 4, count 1 shows column 80, counts 2 to 5 show the next
								// frame, and count 6 shows the last one. Frame widths and columns
								// differ by direction; direction 2 uses 25, 27 and 21 wide
								// starting at 80, 105 and 132.
								if (enemyDead[index] == 1) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 24, 29, 80, 0);
								} else if (enemyDead[index] >= 2 && enemyDead[index] <= 5) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 24, 29, 104, 0);
								} else if (enemyDead[index] == 6) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 24, 29, 128, 0);
								}
							} else if (enemyDir[index] == 2) {
								if (enemyDead[index] == 1) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 - 1, enemyY[index] - 11, 25, 29, 80, 29);
								} else if (enemyDead[index] >= 2 && enemyDead[index] <= 5) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 - 5, enemyY[index] - 11, 27, 29, 105, 29);
								} else if (enemyDead[index] == 6) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 21, 29, 132, 29);
								}
							} else if (enemyDir[index] == 3) {
								if (enemyDead[index] == 1) {
									// Direction 3 attack frames are read from row 60, not 58, and
									// drawn at y-9.
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 9, 25, 29, 80, 60);
								} else if (enemyDead[index] >= 2 && enemyDead[index] <= 5) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 9, 25, 29, 104, 60);
								} else if (enemyDead[index] == 6) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 9, 25, 29, 128, 60);
								}
							} else if (enemyDir[index] == 4) {
								if (enemyDead[index] == 1) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 1, 24, 29, 80, 87);
								} else if (enemyDead[index] >= 2 && enemyDead[index] <= 5) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 1, 24, 29, 104, 87);
								} else if (enemyDead[index] == 6) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 1, 24, 29, 128, 87);
								}
							}
						} else if (enemyState[index] == 6) {
							if (enemyDir[index] == 1) {
								// State 6 uses the same three attack frames on a longer count.
								// Counts 1 and 2 show the first, 3 to 6 the second, and anything
								// above 6 the third.
								if (enemyDead[index] != 1 && enemyDead[index] != 2) {
									if (enemyDead[index] <= 6) {
										drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 24, 29, 104, 0);
									} else {
										drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 24, 29, 128, 0);
									}
								} else {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 24, 29, 80, 0);
								}
							} else if (enemyDir[index] == 2) {
								if (enemyDead[index] <= 2) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 - 1, enemyY[index] - 11, 25, 29, 80, 29);
								} else if (enemyDead[index] <= 6) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 - 5, enemyY[index] - 11, 27, 29, 105, 29);
								} else {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 21, 29, 132, 29);
								}
							} else if (enemyDir[index] == 3) {
								if (enemyDead[index] <= 2) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 9, 25, 29, 80, 60);
								} else if (enemyDead[index] <= 6) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 9, 25, 29, 104, 60);
								} else {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 9, 25, 29, 128, 60);
								}
							} else if (enemyDir[index] == 4) {
								if (enemyDead[index] <= 2) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 24, 29, 80, 87);
								} else if (enemyDead[index] <= 6) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 24, 29, 104, 87);
								} else {
									// Only the last frame in direction 4 is drawn at y-8; the
									// others are drawn at y-11.
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 1, 24, 29, 128, 87);
								}
							}
						}
					}
				} else if (enemyDir[index] == 1) {
					if (enemyDead[index] != 2 && enemyDead[index] != 4) {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 20 + enemyDead[index] / 3 * 20, 0);
					} else {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 0, 0);
					}
				} else if (enemyDir[index] == 2) {
					if (enemyDead[index] != 2 && enemyDead[index] != 4) {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 20 + enemyDead[index] / 3 * 20, 29);
					} else {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 0, 29);
					}
				} else if (enemyDir[index] == 3) {
					if (enemyDead[index] != 2 && enemyDead[index] != 4) {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, enemyDead[index] % 2 * 20, 58);
					} else {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 0, 58);
					}
				} else if (enemyDir[index] == 4) {
					if (enemyDead[index] != 2 && enemyDead[index] != 4) {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, enemyDead[index] % 2 * 20, 87);
					} else {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 0, 87);
					}
				}
			} else if (enemyType[index] == 66) {
				// Type 66 has only directions 1 and 2. The frame alternates each count: direction
				// 1 shows columns 40 or 60, and direction 2 shows columns 0 or 20.
				graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 7 - cameraY, 20, 25);
				if (enemyDir[index] == 1) {
					graphics.drawImage(spriteImages[66], enemyX[index] - 1 - 40 - 20 * (enemyDead[index] % 2) - cameraX , enemyY[index] - 7 - cameraY, 0);
				} else if (enemyDir[index] == 2) {
					graphics.drawImage(spriteImages[66], enemyX[index] -1 - 20 * (enemyDead[index] % 2) - cameraX   , enemyY[index] - 7 - cameraY , 0);
				}
			} else if (enemyType[index] != 58 && enemyType[index] != 83) {
				if (enemyType[index] != 60 && enemyType[index] != 84) {
					// Types 57, 85 and 59 use 20x25 frames, selected by shifting the sheet 25, 0,
					// 50 or 75 pixels up for directions 1 to 4.
					if (enemyType[index] == 57 || enemyType[index] == 85 || enemyType[index] == 59) {
						graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 7 - cameraY, 20, 25);
						graphics.drawImage(shadowImage, enemyX[index] - 1 - cameraX, (enemyY[index] - 7) + 17 - cameraY, 0);
						if (enemyState[index] == 0) {
							if (enemyDir[index] == 1) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 7 - 25 - cameraY, 0);
							} else if (enemyDir[index] == 2) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 7 - cameraY, 0);
							} else if (enemyDir[index] == 3) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 7 - 50 - cameraY, 0);
							} else if (enemyDir[index] == 4) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 7 - 75 - cameraY, 0);
							}
						} else if (enemyState[index] != 1 && enemyState[index] != 5) {
							if (enemyState[index] == 2) {
								if (enemyDir[index] == 1) {
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX, enemyY[index] - 7 - 25 - cameraY, 0);
								} else if (enemyDir[index] == 2) {
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX, enemyY[index] - 7 - cameraY, 0);
								} else if (enemyDir[index] == 3) {
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX, enemyY[index] - 7 - 50 - cameraY, 0);
								} else if (enemyDir[index] == 4) {
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX, enemyY[index] - 7 - 75 - cameraY, 0);
								}
							} else if (enemyState[index] == 9) {
								graphics.setClip(enemyX[index] - 1 - cameraX + 4 - enemyDead[index] % 2 * 8, enemyY[index] - 7 - cameraY, 20, 25);
								if (enemyDir[index] == 1) {
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 25 - cameraY , 0);
								} else if (enemyDir[index] == 2) {
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - cameraY , 0);
								} else if (enemyDir[index] == 3) {
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 50 - cameraY , 0);
								} else if (enemyDir[index] == 4) {
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 75 - cameraY , 0);
								}
							} else if (enemyState[index] != 3) {
								if (enemyState[index] == 4 || enemyState[index] == 6) {
									// Counts that are multiples of 6, including 0, show column 60.
									// All other counts show column 40.
									if (enemyDead[index] % 6 == 0) {
										if (enemyDir[index] == 1) {
											graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 7 - 25 - cameraY, 0);
										} else if (enemyDir[index] == 2) {
											graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 7 - cameraY, 0);
										} else if (enemyDir[index] == 3) {
											graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 7 - 50 - cameraY, 0);
										} else if (enemyDir[index] == 4) {
											graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 7 - 75 - cameraY, 0);
										}
									} else if (enemyDir[index] == 1) {
										graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 40 - cameraX, enemyY[index] - 7 - 25 - cameraY, 0);
									} else if (enemyDir[index] == 2) {
										graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 40 - cameraX, enemyY[index] - 7 - cameraY, 0);
									} else if (enemyDir[index] == 3) {
										graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 40 - cameraX, enemyY[index] - 7 - 50 - cameraY, 0);
									} else if (enemyDir[index] == 4) {
										graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 40 - cameraX, enemyY[index] - 7 - 75 - cameraY, 0);
									}
								}
							}
						} else if (enemyDir[index] == 1) {
							if (enemyDead[index] != 2 && enemyDead[index] != 4) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyDead[index] / 3) - cameraX , enemyY[index] - 7 - 25 - cameraY , 0);
							} else {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 7 - 25 - cameraY, 0);
							}
						} else if (enemyDir[index] == 2) {
							if (enemyDead[index] != 2 && enemyDead[index] != 4) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyDead[index] / 3) - cameraX , enemyY[index] - 7 - cameraY, 0);
							} else {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 7 - cameraY, 0);
							}
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyDead[index] % 2) - cameraX , enemyY[index] - 7 - 50 - cameraY, 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyDead[index] % 2) - cameraX , enemyY[index] - 7 - 75 - cameraY, 0);
						}
					}
				} else if (anchorLock) {
					graphics.setClip(0, 0, 176, 208);
					graphics.drawImage(images[3], enemyX[index] - 3 - cameraX, (enemyY[index] - 7) + 6 - cameraY, 0);
					graphics.drawImage(shadowImage, enemyX[index] - 1 - cameraX, (enemyY[index] - 7) + 17 - cameraY, 0);
					graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 7 - cameraY, 20, 25);
					if (enemyState[index] == 2) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 140 - cameraX, enemyY[index] - 7 - 25 - cameraY, 0);
					} else if (enemyState[index] == 4) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 120 - cameraX, enemyY[index] - 7 - 25 - cameraY, 0);
					} else {
						// Any state other than 2 and 4, including 0, shows column 100 moved up by
						// 26.
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX, enemyY[index] - 7 - 26 - cameraY, 0);
					}
				} else {
					// Without anchorLock, types 60 and 84 use wider state columns than the other
					// types: 140 for states 2 and 9, and 80 or 60 for state 4. States 5 and 6 draw
					// only the shadow.
					graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 7 - cameraY, 20, 25);
					graphics.drawImage(shadowImage, enemyX[index] - 1 - cameraX, (enemyY[index] - 7) + 17 - cameraY, 0);
					if (enemyState[index] == 0) {
						if (enemyDir[index] == 1) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 7 - 25 - cameraY, 0);
						} else if (enemyDir[index] == 2) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 7 - cameraY, 0);
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 7 - 50 - cameraY, 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 7 - 75 - cameraY, 0);
						}
					} else if (enemyState[index] == 1) {
						if (enemyDir[index] == 1) {
							if (enemyDead[index] != 2 && enemyDead[index] != 4) {
								// Direction 1 walk frames are moved up by 26, not 25, and
								// direction 3 below by 51, not 50.
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyDead[index] / 3) - cameraX , enemyY[index] - 7 - 26 - cameraY , 0);
							} else {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 7 - 25 - cameraY, 0);
							}
						} else if (enemyDir[index] == 2) {
							if (enemyDead[index] != 2 && enemyDead[index] != 4) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyDead[index] / 3) - cameraX , enemyY[index] - 7 - cameraY, 0);
							} else {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 7 - cameraY, 0);
							}
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyDead[index] % 2) - cameraX , enemyY[index] - 7 - 51 - cameraY, 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyDead[index] % 2) - cameraX , enemyY[index] - 7 - 75 - cameraY, 0);
						}
					} else if (enemyState[index] == 2) {
						if (enemyDir[index] == 1) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 140 - cameraX, enemyY[index] - 7 - 25 - cameraY, 0);
						} else if (enemyDir[index] == 2) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 140 - cameraX, enemyY[index] - 7 - cameraY, 0);
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 140 - cameraX, enemyY[index] - 7 - 50 - cameraY, 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 140 - cameraX, enemyY[index] - 7 - 75 - cameraY, 0);
						}
					} else if (enemyState[index] == 9) {
						graphics.setClip(enemyX[index] - 1 - cameraX + 4 - enemyDead[index] % 2 * 8, enemyY[index] - 7 - cameraY, 20, 25);
						if (enemyDir[index] == 1) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 140 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 25 - cameraY , 0);
						} else if (enemyDir[index] == 2) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 140 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - cameraY , 0);
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 140 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 50 - cameraY , 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 140 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 75 - cameraY , 0);
						}
					} else if (enemyState[index] == 4) {
						// Counts that are multiples of 6 show column 80. Other counts show column
						// 60.
						if (enemyDead[index] % 6 == 0) {
							if (enemyDir[index] == 1) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX, enemyY[index] - 7 - 26 - cameraY, 0);
							} else if (enemyDir[index] == 2) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX, enemyY[index] - 7 - cameraY, 0);
							} else if (enemyDir[index] == 3) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX, enemyY[index] - 7 - 50 - cameraY, 0);
							} else if (enemyDir[index] == 4) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX, enemyY[index] - 7 - 75 - cameraY, 0);
							}
						} else if (enemyDir[index] == 1) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 7 - 25 - cameraY, 0);
						} else if (enemyDir[index] == 2) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 7 - cameraY, 0);
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 7 - 50 - cameraY, 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 7 - 75 - cameraY, 0);
						}
					}
				}
			} else {
				graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 7 - cameraY, 20, 25);
				graphics.drawImage(shadowImage, enemyX[index] - 1 - cameraX, (enemyY[index] - 7) + 17 - cameraY, 0);
				if (enemyState[index] == 0) {
					if (enemyDir[index] == 1) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 7 - 25 - cameraY, 0);
					} else if (enemyDir[index] == 2) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 7 - cameraY, 0);
					} else if (enemyDir[index] == 3) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 7 - 50 - cameraY, 0);
					} else if (enemyDir[index] == 4) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX, enemyY[index] - 7 - 75 - cameraY, 0);
					}
				} else if (enemyState[index] != 1 && enemyState[index] != 5) {
					if (enemyState[index] == 2) {
						if (enemyDir[index] == 1) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX, enemyY[index] - 7 - 25 - cameraY, 0);
						} else if (enemyDir[index] == 2) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX, enemyY[index] - 7 - cameraY, 0);
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX, enemyY[index] - 7 - 50 - cameraY, 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX, enemyY[index] - 7 - 75 - cameraY, 0);
						}
					} else if (enemyState[index] == 9) {
						graphics.setClip(enemyX[index] - 1 - cameraX + 4 - enemyDead[index] % 2 * 8, enemyY[index] - 7 - cameraY, 20, 25);
						if (enemyDir[index] == 1) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 25 - cameraY , 0);
						} else if (enemyDir[index] == 2) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - cameraY , 0);
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 50 - cameraY , 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyDead[index] % 2 * 8 , enemyY[index] - 7 - 75 - cameraY , 0);
						}
					} else if (enemyState[index] != 3) {
						if (enemyState[index] == 4 || enemyState[index] == 6) {
							// Counts that are multiples of 5, including 0, show column 80 with a
							// clip chosen per direction. This replaces the 20x25 window set for
							// this type. Other counts use column 60 inside the original window.
							if (enemyDead[index] % 5 == 0) {
								if (enemyDir[index] == 1) {
									graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 13 - cameraY, 20, 25);
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX, enemyY[index] - 13 - 29 - cameraY, 0);
								} else if (enemyDir[index] == 2) {
									graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 7 - cameraY, 20, 29);
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX, enemyY[index] - 7 - cameraY, 0);
								} else if (enemyDir[index] == 3) {
									graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 13 - cameraY, 20, 25);
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX, enemyY[index] - 13 - 54 - cameraY, 0);
								} else if (enemyDir[index] == 4) {
									graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 7 - cameraY, 20, 20);
									// This clip is only 20 high, and the sheet is moved up by 80,
									// not 75.
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX, enemyY[index] - 7 - 80 - cameraY, 0);
								}
							} else if (enemyDir[index] == 1) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 7 - 25 - cameraY, 0);
							} else if (enemyDir[index] == 2) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 7 - cameraY, 0);
							} else if (enemyDir[index] == 3) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 7 - 50 - cameraY, 0);
							} else if (enemyDir[index] == 4) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 60 - cameraX, enemyY[index] - 7 - 75 - cameraY, 0);
							}
						}
					}
				} else if (enemyDir[index] == 1) {
					if (enemyDead[index] != 2 && enemyDead[index] != 4) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyDead[index] / 3) - cameraX , enemyY[index] - 7 - 25 - cameraY , 0);
					} else {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 7 - 25 - cameraY , 0);
					}
				} else if (enemyDir[index] == 2) {
					if (enemyDead[index] != 2 && enemyDead[index] != 4) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyDead[index] / 3) - cameraX , enemyY[index] - 7 - cameraY, 0);
					} else {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 7 - cameraY, 0);
					}
				} else if (enemyDir[index] == 3) {
					graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyDead[index] % 2) - cameraX , enemyY[index] - 7 - 50 - cameraY , 0);
				} else if (enemyDir[index] == 4) {
					graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyDead[index] % 2) - cameraX , enemyY[index] - 7 - 75 - cameraY , 0);
				}
			}
		} else {
			graphics.setClip(enemyX[index] - cameraX, enemyY[index] - cameraY, 20, 20);
			if (enemyDir[index] == 1) {
				graphics.drawImage(spriteImages[54], enemyX[index] - 40 - cameraX, enemyY[index] - cameraY, 0);
			} else if (enemyDir[index] == 2) {
				graphics.drawImage(spriteImages[54], enemyX[index] - cameraX, enemyY[index] - cameraY, 0);
			} else if (enemyDir[index] == 3) {
				graphics.drawImage(spriteImages[54], enemyX[index] - 20 - cameraX, enemyY[index] - cameraY, 0);
			} else if (enemyDir[index] == 4) {
				graphics.drawImage(spriteImages[54], enemyX[index] - 60 - cameraX, enemyY[index] - cameraY, 0);
			}
		}
	}

	
}

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Drawing routines for the dragon sprite, its attack effects and the heads-up display.
public class GameCanvas extends FullCanvas {

	Image demoImg;

	static int cameraX;
	static int cameraY;
	public int playerY;
	// 人物属性
	public short health = 100;
	public short energy = 50;
	int score = 0;
	// experience needed to reach each level
	short[] levelThresholds = {0, 300, 800, 1800, 3000, 4550, 7000, 10000, 13500, 18500, 24000, 32760};
	short maxHealth;
	short maxMp;
	byte level = 1;
	byte attempts = 1;
	byte[] inventory = new byte[4];
	byte magicIndex = 0;
	public boolean chasing = false;
	int dragonX;
	int dragonY;
	int attackStage;
	byte aimDir = 1;
	boolean attacking = false;
	boolean actionPending = false;
	boolean escapeFlag = false;
	int interval = 400;
	long lastTime;
	byte[] ammo = new byte[3];
	Item[] items = new Item[28];

	Image iconImage;
	Image dragImage;
	Image dragon1Img;
	Image dragon2Img;
	Image attackEffect;
	Image topFrame;
	Image bottomFrame;
	Image bloodStateImg;
	Image digitImage;


	/**
	 * Paints the heads-up display for a 176x208 screen, with the health gauge at lower left, the
	 * energy gauge at lower right, the experience bar and level digits at top, and item icons near
	 * the bottom corners. Each sprite is cut from a strip image by narrowing the clip and shifting
	 * the image left by frame index times frame width.
	 */
	public void drawHud(Graphics graphics) {
		// The clip is reset before each full-image draw because the previous setClip would
		// otherwise cut the frame off.
		clipToScreen(graphics);
		graphics.drawImage(demoImg, 176 - demoImg.getWidth(), 0, 0);
		graphics.drawImage(topFrame, 0, 0, 0);
		graphics.setColor(0xff0000);
		// Gauge height is health scaled to a 20-pixel column, and the bar grows upward from the
		// bottom at y 201. For example, health 50 with maxHealth 100 gives 50*20*10000/100/10000 =
		// 10 pixels, drawn from y 191. The factor of 10000 in both numerator and denominator
		// cancels out, and integer division truncates. maxHealth must be non-zero or this throws
		// ArithmeticException. Health above maxHealth makes the bar taller than 20 and pushes it
		// above y 181.
		graphics.fillRect(7, 181 + (20 - health * 20 * 10000 / maxHealth / 10000), 20,
				health * 20 * 10000 / maxHealth / 10000);
		clipToScreen(graphics);
		graphics.drawImage(bloodStateImg, 0, 208 - bloodStateImg.getHeight(), 0);
		graphics.setColor(0xff);
		// Same scaling as the health gauge, using energy over maxMp. maxMp must also be non-zero.
		graphics.fillRect(149, 181 + (20 - energy * 20 * 10000 / maxMp / 10000), 20,
				energy * 20 * 10000 / maxMp / 10000);
		clipToScreen(graphics);
		graphics.drawImage(bottomFrame, 176 - bottomFrame.getWidth(), 208 - bottomFrame.getHeight(), 0);
		graphics.setColor(0x991166);
		// At level 12 there is no next threshold to compare against, so the bar is drawn full.
		// levelThresholds has 12 entries, so level must stay between 1 and 12. Level 0 or above 12
		// indexes out of bounds in the else branch.
		if (level == 12) {
			graphics.fillRect(37, 24, 50, 4);
		} else {
			// The clip width is the fraction of the current level's experience band already
			// earned, scaled to 50 pixels. For example, level 2 with score 550 gives
			// (550-300)*50/(800-300) = 25 pixels. A score below the current threshold gives a
			// negative width, which leaves nothing visible.
			graphics.setClip(37, 24, (score - levelThresholds[level - 1]) * 50
					/ (levelThresholds[level] - levelThresholds[level - 1]), 4);
			graphics.fillRect(37, 24, 50, 4);
		}
		if (level < 10) {
			graphics.setClip(11, 23, 5, 7);
			// Digits are 5 pixels wide in digitImage, so digit d is shown by shifting the image
			// left by d*5 inside a 5x7 clip.
			graphics.drawImage(digitImage, 11 - level * 5, 23, 0);
		} else {
			// Two-digit levels are drawn as separate tens and units glyphs, placed side by side at
			// x 9 and x 14.
			graphics.setClip(9, 23, 5, 7);
			graphics.drawImage(digitImage, 9 - level / 10 * 5, 23, 0);
			graphics.setClip(14, 23, 5, 7);
			graphics.drawImage(digitImage, 14 - level % 10 * 5, 23, 0);
		}
		graphics.setClip(8, 183, 18, 18);
		// ammo is indexed by attempts, and the stored value is 1-based, so a value of 1 selects
		// the first 18-pixel icon. Since ammo has 3 entries, attempts must stay between 0 and 2.
		graphics.drawImage(iconImage, 8 - (ammo[attempts] - 1) * 18, 183, 0);
		graphics.setClip(151, 183, 18, 18);
		// magicIndex must stay between 0 and 3 to index inventory. The stored byte is used
		// directly as a 0-based frame number in dragImage.
		graphics.drawImage(dragImage, 151 - inventory[magicIndex] * 18, 183, 0);
		// items must have entries 10 through 13 filled in, or this throws NullPointerException.
		// Item 10 takes priority over item 12 in the left slot.
		if (items[10].amount > 0) {
			graphics.setClip(27, 192, 18, 18);
			graphics.drawImage(iconImage, 27, 174, 0);
		} else if (items[12].amount > 0) {
			graphics.setClip(27, 192, 18, 18);
			graphics.drawImage(iconImage, -9, 174, 0);
		}
		// Item 11 takes priority over item 13 in the right slot.
		if (items[11].amount > 0) {
			graphics.setClip(131, 192, 18, 18);
			graphics.drawImage(iconImage, 113, 174, 0);
		} else if (items[13].amount > 0) {
			graphics.setClip(131, 192, 18, 18);
			graphics.drawImage(iconImage, 77, 174, 0);
		}
	}

	/**
	 * The order of these calls sets the layering. The dragon is drawn first, then the piece, then
	 * the HUD icon, with each later one on top.
	 */
	public void drawOverlays(Graphics graphics) {
		if (chasing) {
			drawPlayer(graphics);
		}
		if (actionPending) {
			paintPiece(graphics);
		}
		if (escapeFlag) {
			drawHudIcon(graphics);
		}
	}

	/**
	 * Draws the dragon, or its attack effect, for the four values of aimDir. attackStage selects
	 * the frame, and any other aimDir draws nothing. Screen positions are world positions minus
	 * the camera offset, always with a fixed -1 x adjustment. Each effect piece is a 24-pixel-wide
	 * cell cut from attackEffect by clipping and shifting the image.
	 */
	public void drawPlayer(Graphics graphics) {
		if (aimDir == 1) {
			if (attacking) {
				if (attackStage == 1) {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY + 22, 24, 13);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 48, dragonY - cameraY - 26 + 22, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY + 9, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 24, dragonY - cameraY - 20 + 9, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX, dragonY - cameraY - 20, 0);
				} else if (attackStage == 2) {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY + 16, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 48, dragonY - cameraY - 20 + 16, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY + 8, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 24, dragonY - cameraY + 8 - 20, 0);
					graphics.setClip(dragonX - 1 - cameraX - 4, dragonY - cameraY, 24, 17);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 4, dragonY - cameraY, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 24, 17);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX, dragonY - cameraY, 0);
					graphics.setClip(dragonX - 1 - cameraX + 4, dragonY - cameraY, 24, 17);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX + 4, dragonY - cameraY, 0);
				} else if (attackStage == 3) {
					graphics.setClip(dragonX - 1 - cameraX - 6, dragonY - cameraY, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 6 - 24, dragonY - cameraY - 20, 0);
					graphics.setClip(dragonX - 1 - cameraX + 5, dragonY - cameraY, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX + 5 - 24, dragonY - cameraY - 20, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY + 7, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 24, dragonY - cameraY - 20 + 7, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY + 1, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX, dragonY - cameraY + 1 - 20, 0);
				} else if (attackStage == 4) {
					graphics.setClip(dragonX - 1 - cameraX - 4, dragonY - cameraY + 2, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 4, dragonY - cameraY - 44 + 2, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX, dragonY - cameraY - 44, 0);
					graphics.setClip(dragonX - 1 - cameraX + 4, dragonY - cameraY + 2, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX + 4, dragonY - cameraY + 2 - 44, 0);
				} else if (attackStage == 5) {
					graphics.setClip(dragonX - 1 - cameraX - 4, dragonY - cameraY + 2, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 4 - 24, dragonY - cameraY - 44 + 2, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 24, dragonY - cameraY - 44, 0);
					graphics.setClip(dragonX - 1 - cameraX + 4, dragonY - cameraY + 2, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX + 4 - 24, dragonY - cameraY + 2 - 44, 0);
				} else if (attackStage <= 8) {
					graphics.setClip(dragonX - 1 - cameraX - 4, dragonY - cameraY, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 4 - 48, dragonY - cameraY - 44, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY - 2, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 48, dragonY - cameraY - 2 - 44, 0);
					graphics.setClip(dragonX - 1 - cameraX + 4, dragonY - cameraY, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX + 4 - 48, dragonY - cameraY - 44, 0);
				} else if (attackStage <= 2) {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 26, 20);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 120, dragonY - cameraY - 100, 0);
				} else if (attackStage <= 4) {
					graphics.setClip(dragonX - 1 - cameraX - 4, dragonY - cameraY, 44, 20);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 40 - 4, dragonY - cameraY - 20, 0);
				} else {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 64, 20);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 84, dragonY - cameraY - 20, 0);
				}
			} else {
				// When not attacking, attackStage picks one of three extension lengths, with clip
				// heights of 26, 38 and 49. Each longer frame starts further left in dragon2Img,
				// at 0, 26 and 64.
				if (attackStage <= 2) {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 18, 26);
					graphics.drawImage(dragon2Img, dragonX - 1 - cameraX, dragonY - cameraY, 0);
				} else if (attackStage <= 4) {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 18, 38);
					graphics.drawImage(dragon2Img, dragonX - 1 - cameraX, dragonY - cameraY - 26, 0);
				} else {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 18, 49);
					graphics.drawImage(dragon2Img, dragonX - 1 - cameraX, dragonY - cameraY - 64, 0);
				}
			}
		} else if (aimDir == 2) {
			if (attacking) {
				if (attackStage == 1) {
					// drawImageBottomLeft and the other helpers receive world coordinates, not
					// camera-adjusted ones, unlike the inline setClip calls. The trailing pairs of
					// numbers give the frame's source offset inside attackEffect.
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1, dragonY - 21, 24, 18, 48, 23);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1, dragonY - 12, 24, 24, 24, 23);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1, dragonY, 24, 24, 0, 23);
				} else if (attackStage == 2) {
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1, dragonY - 7, 24, 24, 24, 23);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1, dragonY - 1, 24, 24, 0, 23);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1 - 4, dragonY, 25, 19, 25, 48);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1, dragonY, 25, 19, 25, 48);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1 + 4, dragonY, 25, 19, 25, 48);
				} else if (attackStage == 3) {
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1 - 5, dragonY - 1, 24, 24, 24, 23);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1, dragonY - 6, 24, 24, 24, 23);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1 + 5, dragonY - 1, 24, 24, 24, 23);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1, dragonY - 1, 24, 24, 0, 23);
				} else if (attackStage == 4) {
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1 - 5, dragonY - 1, 24, 23, 0, 0);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1, dragonY + 2, 24, 23, 0, 0);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1 + 5, dragonY - 1, 24, 23, 0, 0);
				} else if (attackStage == 5) {
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1 - 5, dragonY - 1, 24, 23, 24, 0);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1, dragonY + 2, 24, 23, 24, 0);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1 + 5, dragonY - 1, 24, 23, 24, 0);
				} else {
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1 - 5, dragonY - 1, 24, 23, 48, 0);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1, dragonY + 2, 24, 23, 48, 0);
					drawImageBottomLeft(graphics, attackEffect, dragonX - 1 + 5, dragonY - 1, 24, 23, 48, 0);
				}
			} else {
				if (attackStage <= 2) {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 18, 26);
					// Facing the opposite way, the sprite is taken from the column 18 pixels
					// further into dragon2Img. The clip moves up by the extra length, by 12 and
					// then 23, so the dragon grows upward from its base.
					graphics.drawImage(dragon2Img, dragonX - 1 - cameraX - 18, dragonY - cameraY, 0);
				} else if (attackStage <= 4) {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY - 12, 18, 38);
					graphics.drawImage(dragon2Img, dragonX - 1 - cameraX - 18, dragonY - cameraY - 26 - 12, 0);
				} else {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY - 23, 18, 49);
					graphics.drawImage(dragon2Img, dragonX - 1 - cameraX - 18, dragonY - cameraY - 64 - 23, 0);
				}
			}
		} else if (aimDir == 3) {
			if (attacking) {
				if (attackStage == 1) {
					graphics.setClip(dragonX - 1 - cameraX + 22, dragonY - cameraY - 2 + 6, 24, 15);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX + 22 - 48, dragonY - cameraY - 1 + 6 - 26, 0);
					graphics.setClip(dragonX - 1 - cameraX + 12, dragonY - cameraY - 2, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX + 12 - 24, dragonY - cameraY - 2 - 20, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY - 2, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX, dragonY - cameraY - 2 - 20, 0);
				} else if (attackStage == 2) {
					graphics.setClip(dragonX - 1 - cameraX + 14, dragonY - cameraY + 6, 24, 15);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX + 14 - 54, dragonY - cameraY + 6 - 26, 0);
					graphics.setClip(dragonX - 1 - cameraX + 2, dragonY - cameraY, 19, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX + 2 - 27, dragonY - cameraY - 20, 0);
					graphics.setClip(dragonX - 1 - cameraX + 1, dragonY - cameraY - 8, 16, 25);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 50, dragonY - cameraY - 8, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 16, 25);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 50, dragonY - cameraY, 0);
					graphics.setClip(dragonX - 1 - cameraX + 1, dragonY - cameraY + 4, 16, 25);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX + 1 - 50, dragonY - cameraY + 4, 0);
				} else if (attackStage == 3) {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY - 2 - 6, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 24, dragonY - cameraY - 2 - 6 - 20, 0);
					graphics.setClip(dragonX - 1 - cameraX + 8, dragonY - cameraY - 2, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX + 8 - 24, dragonY - cameraY - 2 - 20, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY - 2 + 6, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 24, dragonY - cameraY - 2 + 6 - 20, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY - 2, 24, 24);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX, dragonY - cameraY - 2 - 20, 0);
				} else if (attackStage == 4) {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY - 4, 24, 23);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX, dragonY - cameraY - 44 - 4, 0);
					graphics.setClip(dragonX - 1 - cameraX + 4, dragonY - cameraY, 24, 23);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX + 4, dragonY - cameraY - 44, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 24, 23);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX, dragonY - cameraY - 44, 0);
				} else if (attackStage == 5) {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY - 4, 24, 23);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 24, dragonY - cameraY - 44 - 4, 0);
					graphics.setClip(dragonX - 1 - cameraX + 4, dragonY - cameraY, 24, 23);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX + 4 - 24, dragonY - cameraY - 44, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 24, 23);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 24, dragonY - cameraY - 44, 0);
				} else if (attackStage <= 8) {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY - 4 - 2, 24, 23);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 48, dragonY - cameraY - 44 - 4 - 2 + 5, 0);
					graphics.setClip(dragonX - 1 - cameraX + 4, dragonY - cameraY - 2, 24, 23);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX + 4 - 48, dragonY - cameraY - 44 + 5 - 2, 0);
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY - 2, 24, 23);
					graphics.drawImage(attackEffect, dragonX - 1 - cameraX - 48, dragonY - cameraY - 44 + 5 - 2, 0);
				}
			} else {
				// This is the horizontal counterpart of the vertical frames, using dragon1Img with
				// clip widths of 26, 38 and 49 at source offsets 0, 26 and 64.
				if (attackStage <= 2) {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 26, 18);
					graphics.drawImage(dragon1Img, dragonX - 1 - cameraX, dragonY - cameraY, 0);
				} else if (attackStage <= 4) {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 38, 18);
					graphics.drawImage(dragon1Img, dragonX - 1 - cameraX - 26, dragonY - cameraY, 0);
				} else {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 49, 18);
					graphics.drawImage(dragon1Img, dragonX - 1 - cameraX - 64, dragonY - cameraY, 0);
				}
			}
		} else if (aimDir == 4) {
			if (attacking) {
				if (attackStage == 1) {
					// clipLeftOf must run before each drawImageTopRight, because the draw relies
					// on the clip set just before it.
					clipLeftOf(graphics, dragonX - 1 - 22, dragonY - 2 + 6, 15, 15);
					drawImageTopRight(graphics, attackEffect, dragonX - 1 - 22, dragonY - 2 + 6, 15, 26);
					clipLeftOf(graphics, dragonX - 1 - 12, dragonY - 2, 19, 24);
					drawImageTopRight(graphics, attackEffect, dragonX - 1 - 12, dragonY - 2, 36, 20);
					clipLeftOf(graphics, dragonX - 1, dragonY - 2, 24, 24);
					drawImageTopRight(graphics, attackEffect, dragonX - 1, dragonY - 2, 58, 20);
				} else if (attackStage == 2) {
					clipLeftOf(graphics, dragonX - 1 - 14, dragonY + 4, 13, 13);
					drawImageTopRight(graphics, attackEffect, dragonX - 1 - 14, dragonY + 4, 15, 26);
					clipLeftOf(graphics, dragonX - 1, dragonY - 2, 24, 24);
					drawImageTopRight(graphics, attackEffect, dragonX - 1, dragonY - 2, 58, 20);
					clipLeftOf(graphics, dragonX - 1, dragonY - 8, 16, 30);
					drawImageTopRight(graphics, attackEffect, dragonX - 1, dragonY - 8, 0, 0);
					clipLeftOf(graphics, dragonX - 1, dragonY - 8, 16, 30);
					drawImageTopRight(graphics, attackEffect, dragonX - 1, dragonY - 8, 0, 0);
					clipLeftOf(graphics, dragonX - 1, dragonY + 4, 16, 30);
					drawImageTopRight(graphics, attackEffect, dragonX - 1, dragonY + 4, 0, 0);
				} else if (attackStage == 3) {
					clipLeftOf(graphics, dragonX - 1 - 10, dragonY + 2, 19, 20);
					drawImageTopRight(graphics, attackEffect, dragonX - 1 - 10, dragonY + 2, 36, 23);
					clipLeftOf(graphics, dragonX - 1, dragonY, 24, 24);
					drawImageTopRight(graphics, attackEffect, dragonX - 1, dragonY, 58, 20);
				} else if (attackStage == 4) {
					clipLeftOf(graphics, dragonX, dragonY - 8, 24, 24);
					drawImageTopRight(graphics, attackEffect, dragonX, dragonY - 8, 57, 44);
					clipLeftOf(graphics, dragonX + 2, dragonY, 24, 24);
					drawImageTopRight(graphics, attackEffect, dragonX + 2, dragonY, 57, 44);
					clipLeftOf(graphics, dragonX, dragonY + 4, 24, 24);
					drawImageTopRight(graphics, attackEffect, dragonX, dragonY + 4, 57, 44);
				} else if (attackStage == 5) {
					clipLeftOf(graphics, dragonX, dragonY - 8, 24, 24);
					drawImageTopRight(graphics, attackEffect, dragonX, dragonY - 8, 32, 44);
					clipLeftOf(graphics, dragonX + 2, dragonY, 24, 24);
					drawImageTopRight(graphics, attackEffect, dragonX + 2, dragonY, 32, 44);
					clipLeftOf(graphics, dragonX, dragonY + 4, 24, 24);
					drawImageTopRight(graphics, attackEffect, dragonX, dragonY + 4, 32, 44);
				} else if (attackStage <= 8) {
					clipLeftOf(graphics, dragonX, dragonY - 8 - 4, 24, 24);
					drawImageTopRight(graphics, attackEffect, dragonX, dragonY - 8 - 4, 7, 44);
					clipLeftOf(graphics, dragonX - 4, dragonY - 4, 24, 24);
					drawImageTopRight(graphics, attackEffect, dragonX - 4, dragonY - 4, 7, 44);
					clipLeftOf(graphics, dragonX, dragonY + 4 - 4, 24, 24);
					drawImageTopRight(graphics, attackEffect, dragonX, dragonY + 4 - 4, 7, 44);
				}
			} else {
				if (attackStage <= 2) {
					graphics.setClip(dragonX - 1 - cameraX, dragonY - cameraY, 26, 18);
					// The frame 18 pixels lower in dragon1Img is the mirrored row. The clip
					// extends left by 12 or 23 so that the longer frames grow toward negative x.
					graphics.drawImage(dragon1Img, dragonX - 1 - cameraX, dragonY - cameraY - 18, 0);
				} else if (attackStage <= 4) {
					graphics.setClip(dragonX - 1 - cameraX - 12, dragonY - cameraY, 38, 18);
					graphics.drawImage(dragon1Img, dragonX - 1 - cameraX - 26 - 12, dragonY - cameraY - 18, 0);
				} else {
					graphics.setClip(dragonX - 1 - cameraX - 23, dragonY - cameraY, 49, 18);
					graphics.drawImage(dragon1Img, dragonX - 1 - cameraX - 64 - 23, dragonY - cameraY - 18, 0);
				}
			}
		}
	}
}

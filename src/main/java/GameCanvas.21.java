import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {

	static int screenWidth = 176;
	static int screenHeight = 208;

	Image backBuffer;
	Graphics backGraphics;

	boolean active = true;
	int panelState = 0;
	boolean messageActive = false;
	int cameraY2 = 0;
	Random random = new Random();

	private byte tileWidth = 18;
	private byte tileHeight = 18;

	static int cameraX;
	static int cameraY;

	public int playerX;
	public int playerY;
	public int anchorX;
	public int anchorY;
	public byte frame = 0;

	byte defense = 0;
	byte attackPower = 0;

	boolean canHit = false;
	public byte state = 0;
	public byte facing = 2;
	
	public byte[] counts = new byte[5];
	public byte effectIndex = 0;
	public byte[] effectTicks = new byte[5];

	public boolean busy = false;
	
	Vector bullets = new Vector();

	byte level = 1;

	
	Vector effectList = new Vector();
	boolean autoAim = false;

	byte messageIndex;

	int timeLeft = 400;

	long lastTime;

	
	short faceX;

	
	short counter;
	

	boolean anchorActive = false;


	public int enemyX[] = new int[maxEnemies];
	public int enemyY[] = new int[maxEnemies];
	public byte enemyType[] = new byte[maxEnemies];

	byte enemyState[] = new byte[maxEnemies];
	short enemyHealth[] = new short[maxEnemies];
	byte enemyDead[] = new byte[maxEnemies];
	byte enemyCount = 0;

	boolean anchorLock = false;
	public short coinX[] = new short[40];
	public byte coinAlive[] = new byte[20];

	
	protected byte tileMap[][];
	public byte objectMap[][];
	public byte collisionMap[][];

	public byte mapRows;
	public byte mapCols;
	
	boolean messageShown = false;
	byte messageTimer = 0;

	
	String message;

	Vector activeItems = new Vector();

	Image imgK;

	Image bubbleImage;
	Image cursorImage2;
	static Image arrowsImage;
	
	Image fontImages[] = new Image[63];
	Image spriteImages[] = new Image[94];
	Image images[] = new Image[10];

	byte stageId; 

	int animFrame = 0;

	protected boolean paused = false;


	public void updateSwords() {
		try {
			System.out.println("vWanSword.size(): " + effectList.size());
			if (effectList.isEmpty()) {
				autoAim = false;
				return;
			}
			// messageIndex counts ticks of this effect. It also scales speed, since each live
			// sword moves 4 * messageIndex pixels per tick, e.g. 12 at tick 3, 60 at tick 15.
			messageIndex++;

			// The first tick shows the skill's name as a message.
			if (messageIndex == 1) {
				messageActive = false;
				message = "万剑决";
				messageShown = true;
				messageTimer = 0;
			}

			// On the third tick two flanking swords are added beside element 1, so the list must
			// then hold at least two entries. Offsets depend on facing: 1 and 2 space them 17
			// pixels left and right, 3 and 4 above and below.
			if (messageIndex == 3) {
				Bullet w = ((Bullet) effectList.elementAt(1));
				if (facing == 1) {
					effectList.addElement(new Bullet(w.x - 17, w.y
							+ 3, (byte) 1, true));
					effectList.addElement(new Bullet(w.x + 17, w.y
							+ 3, (byte) 1, true));
				} else if (facing == 2) {
					effectList.addElement(new Bullet(w.x - 17, w.y
							- 7, (byte) 2, true));
					effectList.addElement(new Bullet(w.x + 17, w.y
							- 7, (byte) 2, true));
				} else if (facing == 3) {
					effectList.addElement(new Bullet(w.x + 5, w.y
							- 15, (byte) 3, true));
					effectList.addElement(new Bullet(w.x + 5, w.y
							+ 13, (byte) 3, true));
				} else if (facing == 4) {
					effectList.addElement(new Bullet(w.x - 4, w.y
							- 15, (byte) 4, true));
					effectList.addElement(new Bullet(w.x - 4, w.y
							+ 13, (byte) 4, true));
				}

			}

			// The loop re-reads size() each pass, so swords added above move on this same tick.
			for (int i = 0; i < effectList.size(); i++) {
				final Bullet w = ((Bullet) effectList.elementAt(i));
				if (!w.alive)
					continue;
				if (w.direction == 1) {
					try {
						// The map cell is found from the sword's leading point: x + 2, y + 10 for
						// vertical travel and x + 10, y + 2 for horizontal, divided by the
						// 18-pixel tile size.
						if (collisionMap[(w.y + 10) / 18][(w.x + 2) / 18] == 127
								|| tileMap[(w.y + 10) / 18][(w.x + 2) / 18] == 8
								|| tileMap[(w.y + 10) / 18][(w.x + 2) / 18] == 9
								|| tileMap[(w.y + 10) / 18][(w.x + 2) / 18] == 10
								|| tileMap[(w.y + 10) / 18][(w.x + 2) / 18] == 38
								|| tileMap[(w.y + 10) / 18][(w.x + 2) / 18] == 39
								|| tileMap[(w.y + 10) / 18][(w.x + 2) / 18] == 40
								|| tileMap[(w.y + 10) / 18][(w.x + 2) / 18] == 58
								|| tileMap[(w.y + 10) / 18][(w.x + 2) / 18] == 59
								|| tileMap[(w.y + 10) / 18][(w.x + 2) / 18] == 60) {
							w.alive = false;
							continue;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						w.alive = false;
						System.out.println(" out bullet");
						continue;
					}
					for (int j = 0; j < enemyCount; j++) {
						// Enemies that are immune by type, in states 3, 9 or 20, or outside the
						// visible window are not hit.
						if ((enemyType[j] == 56 && enemyState[j] == 6)
								|| enemyType[j] == 66
								|| enemyType[j] == 64 || enemyType[j] == 92
								|| (enemyType[j] >= 48 && enemyType[j] <= 52)
								|| enemyState[j] == 3
								|| enemyX[j] - cameraX < -15
								|| enemyX[j] - cameraX > 180
								|| enemyY[j] - cameraY < 0
								|| enemyY[j] - cameraY > 208
								|| enemyState[j] == 3
								|| enemyState[j] == 20
								|| enemyState[j] == 9) {
							continue;
						}

						if (intersects(w.x, w.y, 5, 10, enemyX[j],
								enemyY[j], 20, 25)) {
							// State 9 marks the enemy as hit, and the skip test above then ignores
							// it. Each enemy takes at most one sword per tick, even though several
							// swords may overlap it.
							enemyState[j] = 9;
							enemyDead[j] = 0;
							canHit = true;
							// Upward swords deal fixed damage by level band. Levels outside 1 to
							// 12 deal none.
							if (level >= 1 && level <= 2) {
								enemyHealth[j] -= 50;
							} else if (level >= 3 && level <= 6) {
								enemyHealth[j] -= 100;
							} else if (level >= 7 && level <= 10) {
								enemyHealth[j] -= 120;
							} else if (level >= 11 && level <= 12) {
								enemyHealth[j] -= 150;
							}
							// A sword that hits stops, but the loop still checks the remaining
							// enemies.
							w.alive = false;
						}
					}

					w.y -= 4 * messageIndex;
				} else if (w.direction == 2) {
					try {
						if (collisionMap[(w.y + 10) / 18][(w.x + 2) / 18] == 127) {
							w.alive = false;
							continue;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						w.alive = false;
						System.out.println(" out bullet");
						continue;
					}
					for (int j = 0; j < enemyCount; j++) {
						if ((enemyType[j] == 56 && enemyState[j] == 6)
								|| enemyType[j] == 66
								|| enemyType[j] == 64 || enemyType[j] == 92
								|| (enemyType[j] >= 48 && enemyType[j] <= 52)
								|| enemyState[j] == 3
								|| enemyX[j] - cameraX < -15
								|| enemyX[j] - cameraX > 180
								|| enemyY[j] - cameraY < 0
								|| enemyY[j] - cameraY > 220
								|| enemyState[j] == 3
								|| enemyState[j] == 20
								|| enemyState[j] == 9) {
							continue;
						}

						if (intersects(w.x, w.y, 5, 10, enemyX[j],
								enemyY[j], 20, 25)) {
							enemyState[j] = 9;
							enemyDead[j] = 0;
							canHit = true;
							// Other directions deal attackPower plus 0 to 9. Math.abs of
							// Integer.MIN_VALUE stays negative, so this term can rarely be
							// negative.
							enemyHealth[j] -= attackPower
									+ Math.abs(random.nextInt()) % 10;
							w.alive = false;

						}
					}
					w.y += 4 * messageIndex;
				} else if (w.direction == 3) {
					try {
						if (collisionMap[(w.y + 2) / 18][(w.x + 10) / 18] == 127
								|| tileMap[(w.y + 2) / 18][(w.x + 10) / 18] == 5
								|| tileMap[(w.y + 2) / 18][(w.x + 10) / 18] == 35
								|| tileMap[(w.y + 2) / 18][(w.x + 10) / 18] == 54) {
							w.alive = false;
							continue;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						w.alive = false;
						System.out.println(" out bullet");
						continue;
					}
					for (int j = 0; j < enemyCount; j++) {
						if ((enemyType[j] == 56 && enemyState[j] == 6)
								|| enemyType[j] == 66
								|| enemyType[j] == 64 || enemyType[j] == 92
								|| (enemyType[j] >= 48 && enemyType[j] <= 52)
								|| enemyState[j] == 3
								|| enemyX[j] - cameraX < -15
								|| enemyX[j] - cameraX > 180
								|| enemyY[j] - cameraY < 0
								|| enemyY[j] - cameraY > 208
								|| enemyState[j] == 3
								|| enemyState[j] == 20
								|| enemyState[j] == 9) {
							continue;
						}

						if (intersects(w.x, w.y, 10, 5, enemyX[j],
								enemyY[j], 20, 25)) {
							enemyState[j] = 9;
							enemyDead[j] = 0;
							canHit = true;
							enemyHealth[j] -= attackPower
									+ Math.abs(random.nextInt()) % 10;
							w.alive = false;
						}
					}

					w.x -= 4 * messageIndex;
				} else if (w.direction == 4) {
					try {
						if (collisionMap[(w.y + 2) / 18][(w.x + 10) / 18] == 127
								|| tileMap[(w.y + 2) / 18][(w.x + 10) / 18] == 7
								|| tileMap[(w.y + 2) / 18][(w.x + 10) / 18] == 37
								|| tileMap[(w.y + 2) / 18][(w.x + 10) / 18] == 57) {
							w.alive = false;
							continue;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						w.alive = false;
						System.out.println(" out bullet");
						continue;
					}
					for (int j = 0; j < enemyCount; j++) {
						if ((enemyType[j] == 56 && enemyState[j] == 6)
								|| enemyType[j] == 66
								|| enemyType[j] == 64 || enemyType[j] == 92
								|| (enemyType[j] >= 48 && enemyType[j] <= 52)
								|| enemyState[j] == 3
								|| enemyX[j] - cameraX < -15
								|| enemyX[j] - cameraX > 180
								|| enemyY[j] - cameraY < 0
								|| enemyY[j] - cameraY > 208
								|| enemyState[j] == 3
								|| enemyState[j] == 20
								|| enemyState[j] == 9) {
							continue;
						}

						if (intersects(w.x, w.y, 10, 5, enemyX[j],
								enemyY[j], 20, 25)) {
							enemyState[j] = 9;
							enemyDead[j] = 0;
							canHit = true;
							enemyHealth[j] -= attackPower
									+ Math.abs(random.nextInt()) % 10;
							w.alive = false;
						}
					}

					w.x += 4 * messageIndex;
				}

				if (w.x - cameraX < -20 || w.x - cameraX > 228
						|| w.y - cameraY < -30 || w.y - cameraY > 228) {
					w.alive = false;
				}
			}

			// After tick 15 every sword is cleared and the effect ends.
			if (messageIndex > 15) {
				effectList.removeAllElements();
				autoAim = false;
			}
		} catch (Exception x) {
			System.out.println("wansword");
			x.printStackTrace();
		}
	}

	public void drawDamage(Graphics g) {
		for (int i = 0; i < 5; i++) {
			if (counts[i] != 0) {
				// Shown damage is at least 4 after subtracting defense. Each entry rises 4 pixels
				// per tick of effectTicks.
				drawOutlinedText(g, "-"
						+ Math.max(4, counts[i] - defense), anchorX,
						anchorY + 5 - effectTicks[i] * 4, 0xffffff, 0);
				
			}
		}

	}

	public void drawTarget(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.drawImage(images[3],  faceX - cameraX,
				counter - cameraY, 0);
	}

	void paintWorld(Graphics g) {

		clipToScreen(g);

		if (stageId == 1) {
			backGraphics.setColor(0x749c39);
			backGraphics.fillRect(0, 0, 176, 208);
		}

		for (int row = 0; row < mapRows; row++) {
			for (int col = 0; col < mapCols; col++) {

				if (tileMap[row][col] == 0) {
					continue;
				}
				// Tiles more than one tile off screen are skipped; the screen is 176 by 208.
				if (col * 18 - cameraX <= -18 || col * 18 - cameraX > 175
						|| row * 18 - cameraY <= -18 || row * 18 - cameraY >= 208) {
					continue;
				}

				// On stage 1 tile 1 is skipped, because the whole screen was already filled with
				// that colour.
				if (tileMap[row][col] == 1) {
					if (stageId == 1) {
						continue;
					}
					backGraphics.setColor(0x749c39);
					backGraphics.fillRect(col * 18 - cameraX,
							row * 18 - cameraY, 18, 18);
					
				} else if (tileMap[row][col] == 2) {
					backGraphics.setColor(0xdeae7e);
					backGraphics.fillRect(col * 18 - cameraX,
							row * 18 - cameraY, 18, 18);
					
				} else if (tileMap[row][col] == 31) {
					// Tiles 31 and 48 swap with the next image index on alternate animFrame
					// values.
					if(animFrame % 2 == 0)
					backGraphics.drawImage(fontImages[31],  col * 18
							- cameraX, row * 18 - cameraY, 0);
					else backGraphics.drawImage(fontImages[32],  col * 18
							- cameraX, row * 18 - cameraY, 0);
				} else if (tileMap[row][col] == 48) {
					if(animFrame % 2 == 0)
					backGraphics.drawImage(fontImages[48],  col * 18
							- cameraX, row * 18 - cameraY, 0);
					else backGraphics.drawImage(fontImages[49],  col * 18
							- cameraX, row * 18 - cameraY, 0);
				} else if (tileMap[row][col] == 21) {
					backGraphics.drawImage(fontImages[21],
							 col * tileWidth
									- cameraX, row * tileHeight - cameraY, 0);
				} else {
					
					backGraphics.drawImage(fontImages[tileMap[row][col]],
							col * 18 - cameraX, row * 18 - cameraY,
							0);

				}
			}


		}
		// The tile layer is drawn into backBuffer, then copied to the screen in one call.
		g.drawImage(backBuffer, 0, 0, 0);
		

		if (anchorActive) {
			drawTarget(g);
		}


		drawPickups(g);

		if (state == 5 ||state == 3) {
			drawBubbles(g);
		}
		// Objects are drawn row by row, and the player is drawn inside the row that holds playerY.
		// Items in lower rows therefore cover the player.
		for (int row = 0; row < mapRows; row++) {
			clipToScreen(g);
			for (int col = 0; col < mapCols; col++) {
				if (objectMap[row][col] == 41) {
					if (col * 18 - cameraX < -72 || col * 18 - cameraX > 180) {
						continue;
					}
					g.drawImage(spriteImages[41], col * 18 -
							cameraX, row * 18 - cameraY, 0);
					// Six frames from a 13-pixel-wide strip sit in a 2 by 3 grid. Their (animFrame
					// + k) % 3 offsets keep each frame out of step with its neighbour.
					drawClippedImage(g, cursorImage2,  27 + col * 18 + 4 - 8, 4
							+ row * 18 - 4, 13, 20, (animFrame + 1) %3*13,
							0);
					drawClippedImage(g, cursorImage2,  27 + col * 18 + 4, 4
							+ row * 18 - 4, 13, 20, (animFrame + 2) %3*13,
							0);
					drawClippedImage(g, cursorImage2,  27 + col * 18 + 4 + 8, 4
							+ row * 18 - 4, 13, 20, (animFrame + 3) %3*13,
							0);
					drawClippedImage(g, cursorImage2,  27 + col * 18 + 4 - 8, 4
							+ row * 18 + 4, 13, 20, (animFrame + 1) %3*13,
							0);
					drawClippedImage(g, cursorImage2,  27 + col * 18 + 4, 4
							+ row * 18 + 4, 13, 20, (animFrame + 2) %3*13,
							0);
					drawClippedImage(g, cursorImage2,  27 + col * 18 + 4 + 8, 4
							+ row * 18 + 4, 13, 20, (animFrame + 3) %3*13,
							0);
					continue;

				} else if (objectMap[row][col] == 52) {
					if (!active) {
						continue;
					}
					if (row * 18 - cameraY <= -18 || row * 18 - cameraY > 208) {
						continue;
					}
					if (col * 18 - cameraX <= -18 || col * 18 - cameraX > 175) {
						continue;
					}
					g.drawImage(spriteImages[52], col *
							18 - cameraX - 1, row * 18 - cameraY - 7, 0);

				} else if (objectMap[row][col] == 15
						|| objectMap[row][col] == 16) {
					if (row * 18 - cameraY <= -18 || row * 18 - cameraY > 208) {
						continue;
					}
					if (col * 18 - cameraX < -48 || col * 18 - cameraX > 175) {
						continue;
					}
					g.drawImage(spriteImages[objectMap[row][col]], col * 18 - cameraX,
							row * 18 - cameraY, 0);
					continue;
				}

				if (objectMap[row][col] >= 42 && objectMap[row][col] <= 44) {
					if (row * 18 - cameraY <= -18 || row * 18 - cameraY > 250) {
						continue;
					}
					if (col * 18 - cameraX < -48 || col * 18 - cameraX > 175) {
						continue;
					}
					if (objectMap[row][col] == 42) {
						g.drawImage(spriteImages[42], col * 18 - 9 - cameraX,
								row
										* 18 - 36 - cameraY, 0);
						} else if (objectMap[row][col] == 43) {
						g.drawImage(spriteImages[43], col * 18 - 9 - cameraX,
								row
										* 18 - 18 - cameraY, 0);
						} else if (objectMap[row][col] == 44) {
						g.drawImage(spriteImages[44], col
								* 18 - cameraX, row * 18 - 18 - cameraY, 0);
						}

				}
				else {
					if (row * 18 - cameraY < -18 || row * 18 - cameraY >= 208) {
						continue;
					}
					if (col * 18 - cameraX <= -22 || col * 18 - cameraX >= 180) {
						continue;
					}
					if ((objectMap[row][col] > 0 && objectMap[row][col] < 47)||objectMap[row][col] == 93) {
						if (objectMap[row][col] == 1) {
							if (animFrame % 2 == 0) {
								g.drawImage(spriteImages[1],  col
										* 18 - cameraX, row * 18 - cameraY, 0);
							} else {
								g.drawImage(spriteImages[2],  col
										* 18 - cameraX, row * 18 - cameraY, 0);
							}
						} else if (objectMap[row][col] == 37
								|| objectMap[row][col] == 38) {
							g.drawImage(spriteImages[objectMap[row][col]],  col * 18
									- cameraX, row * 18 - cameraY, 0);
							drawClippedImage(g, arrowsImage,  col * 18 + 3, 22
									+ row * 18 - animFrame % 3, 11, 7, 43,
									0);
							// drawClippedImage leaves a narrow clip in place, so the screen clip
							// is reset before drawing goes on.
							clipToScreen(g);
						} else
						if (objectMap[row][col] == 39) {
							g.drawImage(spriteImages[39],  col
									* 18 - cameraX, row * 18 - 18 - cameraY, 0);
						} else
						if (objectMap[row][col] == 45) {

							g.drawImage(spriteImages[45],  col
									* 18 - cameraX, row * 18 - 18 - cameraY, 0);
						} else if (objectMap[row][col] == 46) {
							g.drawImage(spriteImages[46],  col
									* 18 - cameraX, row * 18 - cameraY, 0);
							if (stageId == 11) {
								continue;
							}
							if (stageId == 3 && row < 10) {
								continue;
							}
							drawClippedImage(g, arrowsImage, col * 18 + 4, 22
									+ row * 18 - animFrame % 3, 11, 7, 43, 0);
							clipToScreen(g);
						}

						else {
							g.drawImage(spriteImages
											[objectMap[row][col]],
									col * 18 - cameraX, row * 18 - cameraY, 0);
						}
					}
			
				}
	
			}
			paintRowFront(g, row);
			drawBullets(g, row);
			if (autoAim) {
				drawShots(g, row);
			}

			if (playerY >= row * 18 && playerY < (row + 1) * 18) {
				paintPlayer(g);
			}

			paintRowBack(g, row);
		}
		drawSelector(g);
		if (anchorLock) {
			drawCoins(g);
		}
	}

	public void drawBullets(Graphics g, int row) {
		if (!bullets.isEmpty()) {
			for (int i = 0; i < bullets.size(); i++) {
				Bullet c = ((Bullet) bullets.elementAt(i));
				// Bullets are drawn with the row that holds their top edge.
				if (c.y / 18 == row) {
					// The source cell comes from direction. x is (d-1)%2*11 and y is 22 + d/3*11,
					// e.g. d=4 gives 11, 33.
					drawClippedImage(g,  bubbleImage, c.x
							, c.y, 11, 11, (c.direction - 1) % 2 * 11,
							22 + c.direction / 3 * 11);
				}
			}
		}
	}

	public void moveBullets() {
		if (bullets.isEmpty()) {
			return;
		}
		for (int i = 0; i < bullets.size(); i++) {
			Bullet c = ((Bullet) bullets.elementAt(i));
			if (intersects(c.x, c.y, 9, 9, playerX, playerY, 14, 18)) {
				// Removing at i shifts the next bullet into slot i, and the loop then moves past
				// it. That bullet is not processed this tick.
				bullets.removeElementAt(i);
				// The player only takes damage when state is below 3, and the damage entry grows
				// by 30, or 40 above level 6.
				if (state < 3) {
					state = 3;
					frame = 0;
					if (level > 6) {
						counts[effectIndex] += 40;
					} else {
						counts[effectIndex] += 30;
					}
				}

			} else {
				try {
					if (collisionMap[(c.y + 5) / 18]
							[(c.x + 5) / 18] == 127) {
						bullets.removeElementAt(i);
						continue;
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					System.out.println(" out bullet");
				}
				if (c.x - cameraX < -20 || c.x - cameraX > 200
						|| c.y - cameraY < -20 || c.y - cameraY > 230) {
					bullets.removeElementAt(i);
					System.out.println("outoutout");
				} else {
					if (c.direction == 1) {
						c.y -= 8;
					} else if (c.direction == 2) {
						c.y += 8;
					} else if (c.direction == 3) {
						c.x -= 8;
					} else if (c.direction == 4) {
						c.x += 8;
					}
				}
			}
		}
	}

	public void drawCoins(Graphics g) {

		// coinX holds x and y pairs, so pair i/2 has an alive flag in coinAlive[i/2].
		for (int i = 0; i < 40; i += 2) {
			if(coinAlive[i / 2] > 0)
			{
				// An 11 by 11 clip shows one cell of bubbleImage, which is offset by -11 in both
				// directions.
				g.setClip(coinX[i] -
						cameraX, coinX[i + 1] - cameraY, 11, 11);
				g.drawImage(bubbleImage,  coinX[i] - 11
						- cameraX, coinX[i + 1] - 11 - cameraY, 0);
			}

		}

	}

	public boolean intersects(int ax, int ay, int aW, int aH, int bx, int by,
			int bW, int bH) {
		// Edges that only touch do not count as an overlap.
		return (ax + aW > bx && bx + bW > ax && ay + aH > by && by + bH > ay);
	}

	void fillBackground(Graphics g) {
		g.setColor(0x706059);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	void drawSidePanel(Graphics g, int y, int height) {
		// imgK is a strip of 18-pixel cells. The panel chooses a cell by shifting the image left
		// by panelState * 18.
		g.setClip(145, y, 18, 80);
		if (panelState == 7) {
			g.drawImage(imgK, 145, y, 0);
			return;
		}
		if (paused && panelState == 0) {
			g.drawImage(imgK, 19, y, 0);
			return;
		}
		g.drawImage(imgK, 145 - panelState * 18, y, 0);
	}

	String getTimestamp() {
		Calendar calendar = Calendar.getInstance(TimeZone
				.getDefault());
		calendar.setTime(new Date(System.currentTimeMillis()));
		// Month is zero-based in Calendar, hence the +1. Fields are not zero-padded, e.g.
		// "2024-3-5 9:7:4".
		return "" + calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH) + " "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE) + ":"
				+ calendar.get(Calendar.SECOND);
	}

	public byte[] loadColorResource(String file) {
		byte[] data = null;
		InputStream is = getClass().getResourceAsStream(
				"/color/" + file);
		int v = 0;
		int len1 = 0;
		try {
			// the resource starts with a 4-byte big-endian length
			byte len[] = new byte[4];
			// A single read is taken to fill all 4 length bytes.
			is.read(len);
			for (int i = 0; i < 4; i++) {
				// Builds the length from 4 big-endian bytes, e.g. 00 00 01 2C gives 1*256 + 44 =
				// 300.
				v = (v * 256 + (len[i] & 0xff));
			}
			data = new byte[v];
			// read may return fewer bytes than asked, so it loops until v bytes are in. A read of
			// -1 at early end of stream would shrink len1 and keep the loop going.
			while (len1 < v) {
				len1 += is.read(data, len1, v - len1);
			}
			is.close();
			return data;
		} catch (Exception e) {
			System.out.println("eeeeeeeee");
		}
		// Reached only after an exception; data is then null or a partly filled buffer.
		return data;
	}

	// Walks the PNG chunks after the 8-byte signature and overwrites the
	// PLTE chunk data with the bytes of pal from offset 8 on.
	public void replacePalette(byte[] data, byte[] pal) {
		int v = 0;
		int curr = 8;
		// The loop ends only on a PLTE chunk; data without one runs off the array and throws.
		while (true) {
			// Each chunk is 4-byte big-endian length, 4-byte type, data, 4-byte CRC. v is never
			// reset between chunks, so each length after the first is read on top of the previous
			// one.
			for (int i = 0; i < 4; i++) {
				v = (v * 256 + (data[curr++] & 0xff));
			}
			// The four bytes 80, 76, 84, 69 are the ASCII letters of the chunk type "PLTE".
			if (data[curr] == 80 && data[curr + 1] == 76 && data[curr + 2] == 84 && data[curr + 3] == 69)//PLTE
			{
				break;
			} else {
				// Skip type, data and CRC to land on the next chunk's length field.
				curr += 4;
				curr += v;
				curr += 4;
			}
		}
		// Step over the type field so curr points at the first palette byte.
		curr += 4;
		// The first 8 bytes of pal are skipped; pal.length - 8 bytes are copied, so pal must be 8
		// bytes longer than the PLTE data. The chunk CRC is left as it was.
		for (int i = 8; i < pal.length; i++) {
			data[curr++] = pal[i];
		}

	}



}

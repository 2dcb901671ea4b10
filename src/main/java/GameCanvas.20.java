import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {

	int stage = 1;

	boolean messageActive = false;
	int cameraY2 = 0;

	static int cameraX;
	static int cameraY;

	public int playerX;
	public int playerY;

	public int anchorX;
	public int anchorY;

	public short health = 100;
	short maxHealth;
	byte level = 1;

	public boolean chasing = false;

	int dragonX;
	int dragonY;
	int attackStage;

	byte aimDir = 1; // 1:上 2:下 3：左 4：右

	boolean attacking = false;
	boolean actionPending = false;

	byte auraTimer; // 八龙帧数
	boolean escapeFlag = false;
	byte escapeCount;

	Vector effectList = new Vector();

	boolean autoAim = false;
	int timeLeft = 400;
	long lastTime;

	public int enemyX[] = new int[maxEntities];
	public int enemyY[] = new int[maxEntities];

	public byte enemyType[] = new byte[maxEntities];
	byte enemyState[] = new byte[maxEntities];

	short enemyHealth[] = new short[maxEntities];

	byte enemyDead[] = new byte[maxEntities];

	byte enemyCount = 0;
	protected byte[][] tileMap;
	public byte[][] collisionMap;

	public static short auxCount = 0;

	boolean messageShown = false;
	byte messageTimer = 0;
	String message;

	Image dragonImage;

	Image hudIcon;
	Image backgroundImage2;

	Image shotImageUp;
	Image shotImageDown;
	Image shotImageLeft;
	Image shotImageRight;

	Image[] images = new Image[10];
	int frame2 = 0;

	public void drawHudIcon(Graphics g) {

		g.setClip(anchorX, anchorY + 2, 20, 23);
		// The clip is one 20 px frame wide; escapeCount parity shifts the strip to show frame 0 or
		// 1.
		g.drawImage(hudIcon, anchorX - (escapeCount % 2) * 20, anchorY + 2, 0);
	}

	/** 画第 t 行的子弹 */
	public void drawShots(Graphics g, int t) {

		clipToScreen(g);

		if (!effectList.isEmpty()) {
			for (int i = 0; i < effectList.size(); i++) {
				Bullet bullet = (Bullet) effectList.elementAt(i);
				// Only bullets whose tile row (y / 18) equals t are drawn, so sprites stack row by
				// row with the map; kinds other than 1..4 draw nothing.
				if (bullet.y / 18 == t) {
					if (bullet.visible) {
						if (bullet.kind == 1) {
							g.drawImage(shotImageUp, bullet.x - cameraX, bullet.y
									- cameraY, 0);

						} else if (bullet.kind == 2) {
							g.drawImage(shotImageDown, bullet.x - cameraX, bullet.y
									- cameraY, 0);

						} else if (bullet.kind == 3) {
							g.drawImage(shotImageLeft, bullet.x - cameraX, bullet.y
									- cameraY, 0);

						} else if (bullet.kind == 4) {
							g.drawImage(shotImageRight, bullet.x - cameraX, bullet.y
									- cameraY, 0);

						}
					}
				}
			}
		}
	}

	/**
	 * Runs the hit checks for active skills; chasing drives the dragon strike, actionPending the
	 * area attack.
	 */
	public void updateEffects2() {
		if (chasing) {
			checkDragonHit();
		}
		if (actionPending) {
			applyAreaDamage();
		}
	}

	/**
	 * Resolves one tick of the directional dragon strike. Does nothing once a hit or wall has been
	 * recorded. Stage 2 checks the wall right next to the player; later stages test enemies along
	 * the flight path, then walls. Each ending sets attacking and resets attackStage to 1, so
	 * updateDragon counts on from there to 8 and then finishes.
	 */
	public void checkDragonHit() {
		if (attacking) {
			return;
		}

		int xx;
		int yy;

		byte tmpnum = -1;

		xx = playerX;
		yy = playerY;

		try {
			if (aimDir == 1) {

				if (attackStage >= 2) {

					// 竖边界检测
					if (attackStage == 2) {

						// Attack stage 2 only: the target tile row is the one just above the
						// player's top edge (y - 9), tested at columns x+8 and x+10. A blocking
						// collision cell or one of the listed wall tiles ends the strike at once;
						// any other tile returns, so the dragon starts flying next tick.
						if (collisionMap[(yy - 9) / 18][(xx + 8) / 18] == 127
								|| collisionMap[(yy - 9) / 18][(xx + 10) / 18] == 127
								|| tileMap[(yy - 9) / 18][(xx + 8) / 18] == 8
								|| tileMap[(yy - 9) / 18][(xx + 10) / 18] == 8
								|| tileMap[(yy - 9) / 18][(xx + 8) / 18] == 9
								|| tileMap[(yy - 9) / 18][(xx + 10) / 18] == 9
								
								|| tileMap[(yy - 9) / 18][(xx + 8) / 18] == 10
								|| tileMap[(yy - 9) / 18][(xx + 10) / 18] == 10
								
								|| tileMap[(yy - 9) / 18][(xx + 8) / 18] == 38
								|| tileMap[(yy - 9) / 18][(xx + 10) / 18] == 38
								
								|| tileMap[(yy - 9) / 18][(xx + 8) / 18] == 39
								|| tileMap[(yy - 9) / 18][(xx + 10) / 18] == 39
								
								|| tileMap[(yy - 9) / 18][(xx + 8) / 18] == 40
								|| tileMap[(yy - 9) / 18][(xx + 10) / 18] == 40
								
								|| tileMap[(yy - 9) / 18][(xx + 8) / 18] == 58
								|| tileMap[(yy - 9) / 18][(xx + 10) / 18] == 58
								
								|| tileMap[(yy - 9) / 18][(xx + 8) / 18] == 59
								|| tileMap[(yy - 9) / 18][(xx + 10) / 18] == 59
								
								|| tileMap[(yy - 9) / 18][(xx + 8) / 18] == 60
								|| tileMap[(yy - 9) / 18][(xx + 10) / 18] == 60

						) {
							// 紧贴障碍
						} else {
							return;
						}

						attacking = true;

						// Snap to the top of the blocking tile's row, e.g. yy = 50 gives (41 / 18)
						// * 18 = 36.
						dragonY = (yy - 9) / 18 * 18;

						dragonX -= 2;

						attackStage = 1;

						return;
					}

					{

						// yy is reused as the best-so-far enemy Y; -20 sits below any on-screen
						// enemy Y so the first hit always wins the >= test.
						yy = -20;

						// 假定在，当前屏幕外的Boss不算
						for (int i = 0; i < enemyCount; i++) {
							// 判定碰撞

							if ((enemyType[i] != 66 && enemyType[i] != 64)
									&& !(enemyType[i] >= 0x30 && enemyType[i] <= 52)
									&& enemyState[i] != 3
									&& enemyState[i] != 20
									) {

								// Only enemies inside a band around the visible area are tested,
								// so a dragon that has flown off-screen never hits anything.
								if ((enemyX[i] - cameraX >= -20)
										&& (enemyX[i] - cameraX <= 176)
										&& (enemyY[i] - cameraY >= -50)
										&& (enemyY[i] - cameraY <= 208)) {

									if (rectsOverlap(enemyX[i], enemyY[i], dragonX - 12, dragonY - 4, (byte)22 ,(byte)34 )) {
										System.out.println("zhong le ");

										// 取最靠下的目标
										if (enemyY[i] >= yy) {
											// With >=, a tie goes to the later index in the
											// arrays.
											yy = enemyY[i];
											tmpnum = (byte) i;
										}

									}
								}
							}
						}
					}

					{

						if (tmpnum != -1) {
							attacking = true;

							System.out.println("tmpId: " + tmpnum + " "
									+ enemyType[tmpnum]);

							// State 9 and the dead flag are set before the health drop, so even a
							// level outside 1..12, which takes no health, still marks the enemy.
							enemyState[tmpnum] = 9;
							enemyDead[tmpnum] = 1;
							// 按等级扣血
							if ((level >= 1) && (level <= 2)) {
								enemyHealth[tmpnum] -= 30;

							} else if ((level >= 3) && (level <= 6)) {

								enemyHealth[tmpnum] -= 60;

							} else if ((level >= 7) && (level <= 10)) {

								enemyHealth[tmpnum] -= 80;

							} else if ((level >= 11) && (level <= 12)) {

								enemyHealth[tmpnum] -= 120;

							}

							dragonY = enemyY[tmpnum];

							dragonX -= 2;

							attackStage = 1;

							return;

						} else {
							// No enemy was hit this tick: the dragon stops on a wall tile found in
							// its own row, checked at the same x+8 and x+10 offsets as stage 2.
							if ((collisionMap[dragonY / 18][(dragonX + 8) / 18] == 127)
									|| (collisionMap[dragonY / 18][(dragonX + 10) / 18] == 127)
									|| tileMap[dragonY / 18][(dragonX + 8) / 18] == 8
									|| tileMap[dragonY / 18][(dragonX + 10) / 18] == 8
									|| tileMap[dragonY / 18][(dragonX + 8) / 18] == 9
									|| tileMap[dragonY / 18][(dragonX + 10) / 18] == 9
									
									|| tileMap[dragonY / 18][(dragonX + 8) / 18] == 10
									|| tileMap[dragonY / 18][(dragonX + 10) / 18] == 10
									
									|| tileMap[dragonY / 18][(dragonX + 8) / 18] == 38
									|| tileMap[dragonY / 18][(dragonX + 10) / 18] == 38
									
									|| tileMap[dragonY / 18][(dragonX + 8) / 18] == 39
									|| tileMap[dragonY / 18][(dragonX + 10) / 18] == 39
									
									|| tileMap[dragonY / 18][(dragonX + 8) / 18] == 40
									|| tileMap[dragonY / 18][(dragonX + 10) / 18] == 40
									
									|| tileMap[dragonY / 18][(dragonX + 8) / 18] == 58
									|| tileMap[dragonY / 18][(dragonX + 10) / 18] == 58
									
									|| tileMap[dragonY / 18][(dragonX + 8) / 18] == 59
									|| tileMap[dragonY / 18][(dragonX + 10) / 18] == 59
									
									|| tileMap[dragonY / 18][(dragonX + 8) / 18] == 60
									|| tileMap[dragonY / 18][(dragonX + 10) / 18] == 60

							) {
								attacking = true;

								dragonY = dragonY / 18 * 18 +1;

								dragonX -= 2;

								attackStage = 1;

							}
						}
					}
				}

			} else if (aimDir == 2) {

				if (attackStage >= 2) {

					// 竖边界检测
					if (attackStage == 2) {

						// Downward stage-2 check looks at the row below the player's foot (y + 5),
						// and only at collision cells, not at wall tile numbers.
						if (collisionMap[(yy + 5) / 18 + 1][(xx + 8) / 18] == 127
								|| collisionMap[(yy + 5) / 18 + 1][(xx + 10) / 18] == 127
								

						) {
							// 紧贴障碍
						} else {
							return;
						}
						attacking = true;

						// Places the dragon 9 px into the blocking row, e.g. yy = 40 gives (45 /
						// 18 + 1) * 18 + 9 = 63.
						dragonY = ((yy + 5) / 18 + 1) * 18 + 9;

						dragonX -= 2;

						attackStage = 1;

						return;

					}

					{

						// Start from the bottom edge of the screen in world coordinates, so any
						// enemy on screen at or above it replaces it under the <= test.
						yy = 208 + cameraY;

						// 假定在，当前屏幕外的Boss不算
						for (int i = 0; i < enemyCount; i++) {

							if ((enemyType[i] != 66 && enemyType[i] != 64)
									&& !(enemyType[i] >= 0x30 && enemyType[i] <= 52)
									&& enemyState[i] != 3
									&& enemyState[i] != 20
									) {

								// 判定碰撞
								if ((enemyX[i] - cameraX >= -20)
										&& (enemyX[i] - cameraX <= 176)
										&& (enemyY[i] - cameraY >= 0)
										&& (enemyY[i] - cameraY <= 208)) {

									if (rectsOverlap(enemyX[i], enemyY[i], dragonX - 12, dragonY, (byte)22, (byte)34)) {
										System.out.println("zhong le ");

										// 取最靠上的目标
										if (enemyY[i] <= yy) {
											yy = enemyY[i];
											tmpnum = (byte) i;
										}

									}
								}
							}
						}
					}

					{

						if (tmpnum != -1) {
							attacking = true;

							System.out.println("tmpId: " + tmpnum + " "
									+ enemyType[tmpnum]);

							enemyState[tmpnum] = 9;
							enemyDead[tmpnum] = 1;
							// 按等级扣血
							if ((level >= 1) && (level <= 2)) {
								enemyHealth[tmpnum] -= 30;

							} else if ((level >= 3) && (level <= 6)) {

								enemyHealth[tmpnum] -= 60;

							} else if ((level >= 7) && (level <= 10)) {

								enemyHealth[tmpnum] -= 80;

							} else if ((level >= 11) && (level <= 12)) {

								enemyHealth[tmpnum] -= 120;

							}

							// The +9 offset matches the 9 px used when the dragon stops on a wall
							// facing down.
							dragonY = enemyY[tmpnum] + 9;

							dragonX -= 2;

							attackStage = 1;

							return;

						} else {
							// dragonY + 34 is the leading (bottom) edge of the 34 px tall strike
							// box.
							if ((collisionMap[(dragonY + 34) / 18][(dragonX + 8)
									/ 18] == 127)
									|| (collisionMap[(dragonY + 34) / 18][(dragonX + 10)
											/ 18] == 127)

							) {
								attacking = true;

								dragonY = (dragonY + 34) / 18 * 18 + 9;

								dragonX -= 2;

								attackStage = 1;

							}
						}
					}
				}

			} else if (aimDir == 3) {

				if (attackStage >= 2) {

					// 横边界检测
					if (attackStage == 2) {

						// Left stage-2 check uses the column just left of the player's tile, at
						// rows y+8 and y+10; this direction uses a different set of wall tile
						// numbers from up and down.
						if (collisionMap[(yy + 8) / 18][(xx) / 18 - 1] == 127
								|| collisionMap[(yy + 10) / 18][(xx) / 18 - 1] == 127
								
								|| tileMap[(yy + 8) / 18][(xx) / 18 - 1] == 4
								|| tileMap[(yy + 10) / 18][(xx) / 18 - 1] == 4
								|| tileMap[(yy + 8) / 18][(xx) / 18 - 1] == 5
								|| tileMap[(yy + 10) / 18][(xx) / 18 - 1] == 5
								
								|| tileMap[(yy + 8) / 18][(xx) / 18 - 1] == 53
								|| tileMap[(yy + 10) / 18][(xx) / 18 - 1] == 53
								|| tileMap[(yy + 8) / 18][(xx) / 18 - 1] == 54
								|| tileMap[(yy + 10) / 18][(xx) / 18 - 1] == 54
								
								|| tileMap[(yy + 8) / 18][(xx) / 18 - 1] == 34
								|| tileMap[(yy + 10) / 18][(xx) / 18 - 1] == 34
								|| tileMap[(yy + 8) / 18][(xx) / 18 - 1] == 37
								|| tileMap[(yy + 10) / 18][(xx) / 18 - 1] == 37
								

						) {
							// 紧贴障碍
						} else {
							return;
						}

						attacking = true;

						dragonX = (xx / 18 - 1) * 18 + 9;

						dragonY -= 2;

						attackStage = 1;

						return;

					}

					{

						// Best-so-far enemy X; the largest X wins, which is the target closest to
						// a player facing left.
						yy = -20;

						for (int i = 0; i < enemyCount; i++) {

							// Type 59 is skipped only when striking left.
							if ((enemyType[i] != 66 && enemyType[i] != 64)
									&& enemyType[i] != 59
									&& !(enemyType[i] >= 0x30 && enemyType[i] <= 52)
									&& enemyState[i] != 3
									&& enemyState[i] != 20
									) {

								// 判定碰撞
								if ((enemyX[i] - cameraX >= -50)
										&& (enemyX[i] - cameraX <= 176)
										&& (enemyY[i] - cameraY >= 0)
										&& (enemyY[i] - cameraY <= 208)) {

									if (rectsOverlap(enemyX[i], enemyY[i], dragonX - 4 , dragonY - 8, (byte)38, (byte)24)) {

										System.out.println("zhong le ");

										// 取最靠右的目标
										if (enemyX[i] >= yy) {
											yy = enemyX[i];
											tmpnum = (byte) i;
											System.out.println("I: " + i);
										}
									}
								}
							}
						}
					}

					{

						if (tmpnum != -1) {
							attacking = true;

							System.out.println("tmpId: " + tmpnum + " "
									+ enemyType[tmpnum]);

							enemyState[tmpnum] = 9;
							enemyDead[tmpnum] = 1;
							// 按等级扣血
							if ((level >= 1) && (level <= 2)) {
								enemyHealth[tmpnum] -= 30;

							} else if ((level >= 3) && (level <= 6)) {

								enemyHealth[tmpnum] -= 60;

							} else if ((level >= 7) && (level <= 10)) {

								enemyHealth[tmpnum] -= 80;

							} else if ((level >= 11) && (level <= 12)) {

								enemyHealth[tmpnum] -= 120;

							}

							dragonX = enemyX[tmpnum] + 9;

							dragonY -= 2;

							attackStage = 1;

							return;

						} else {
							if ((collisionMap[(dragonY + 8) / 18][dragonX / 18] == 127)
									|| (collisionMap[(dragonY + 10) / 18][dragonX /18] == 127)
							
									|| tileMap[(dragonY + 8) / 18][dragonX / 18] == 4
									|| tileMap[(dragonY + 10) / 18][dragonX / 18] == 4
									|| tileMap[(dragonY + 8) / 18][dragonX / 18] == 5
									|| tileMap[(dragonY + 10) / 18][dragonX / 18] == 5
									
									|| tileMap[(dragonY + 8) / 18][dragonX / 18] == 53
									|| tileMap[(dragonY + 10) / 18][dragonX / 18] == 53
									|| tileMap[(dragonY + 8) / 18][dragonX / 18] == 54
									|| tileMap[(dragonY + 10) / 18][dragonX / 18] == 54
									
									|| tileMap[(dragonY + 8) / 18][dragonX / 18] == 34
									|| tileMap[(dragonY + 10) / 18][dragonX / 18] == 34
									|| tileMap[(dragonY + 8) / 18][dragonX / 18] == 37
									|| tileMap[(dragonY + 10) / 18][dragonX / 18] == 37

							) {
								attacking = true;

								dragonX = dragonX / 18 * 18 + 9;
								dragonY -= 2;

								System.out.println("dragonFrame: " + attackStage);

								attackStage = 1;

							}
						}
					}

				}
			} else if (aimDir == 4) {

				if (attackStage >= 2) {

					// 横边界检测
					if (attackStage == 2) {

						// Rightward stage-2 check tests both the column after x and the one after
						// x+5, so a player standing near a tile edge still finds the wall.
						if (collisionMap[(yy + 8) / 18][(xx) / 18 + 1] == 127
								|| collisionMap[(yy + 10) / 18][(xx) / 18 + 1] == 127
								|| collisionMap[(yy + 8) / 18][(xx + 5) / 18 + 1] == 127
								|| collisionMap[(yy + 10) / 18][(xx + 5) / 18 + 1] == 127
								
								|| tileMap[(yy + 8) / 18][(xx) / 18 + 1] == 6
								|| tileMap[(yy + 10) / 18][(xx) / 18 + 1] == 6
								|| tileMap[(yy + 8) / 18][(xx + 5) / 18 + 1] == 6
								|| tileMap[(yy + 10) / 18][(xx + 5) / 18 + 1] == 6
								
								|| tileMap[(yy + 8) / 18][(xx) / 18 + 1] == 7
								|| tileMap[(yy + 10) / 18][(xx) / 18 + 1] == 7
								|| tileMap[(yy + 8) / 18][(xx + 5) / 18 + 1] == 7
								|| tileMap[(yy + 10) / 18][(xx + 5) / 18 + 1] == 7
								
								|| tileMap[(yy + 8) / 18][(xx) / 18 + 1] == 56
								|| tileMap[(yy + 10) / 18][(xx) / 18 + 1] == 56
								|| tileMap[(yy + 8) / 18][(xx + 5) / 18 + 1] == 56
								|| tileMap[(yy + 10) / 18][(xx + 5) / 18 + 1] == 56
								
								|| tileMap[(yy + 8) / 18][(xx) / 18 + 1] == 57
								|| tileMap[(yy + 10) / 18][(xx) / 18 + 1] == 57
								|| tileMap[(yy + 8) / 18][(xx + 5) / 18 + 1] == 57
								|| tileMap[(yy + 10) / 18][(xx + 5) / 18 + 1] == 57
								
								|| tileMap[(yy + 8) / 18][(xx) / 18 + 1] == 36
								|| tileMap[(yy + 10) / 18][(xx) / 18 + 1] == 36
								|| tileMap[(yy + 8) / 18][(xx + 5) / 18 + 1] == 36
								|| tileMap[(yy + 10) / 18][(xx + 5) / 18 + 1] == 36
								
								|| tileMap[(yy + 8) / 18][(xx) / 18 + 1] == 37
								|| tileMap[(yy + 10) / 18][(xx) / 18 + 1] == 37
								|| tileMap[(yy + 8) / 18][(xx + 5) / 18 + 1] == 37
								|| tileMap[(yy + 10) / 18][(xx + 5) / 18 + 1] == 37
								

						) {
							// 紧贴障碍
						} else {
							return;
						}

						attacking = true;

						dragonX = ((xx + 5) / 18 + 1) * 18 + 9;

						dragonY -= 2;

						attackStage = 1;

						return;

					}

					{

						// Best-so-far enemy X starts at the right screen edge in world
						// coordinates; the smallest X wins.
						yy = 176 + cameraX;

						// 假定在，当前屏幕外的Boss不算
						for (int i = 0; i < enemyCount; i++) {

							if ((enemyType[i] != 66 && enemyType[i] != 64)
									&& !(enemyType[i] >= 0x30 && enemyType[i] <= 52)
									&& enemyState[i] != 3
									&& enemyState[i] != 20
									) {

								// 判定碰撞
								if ((enemyX[i] - cameraX >= -20)
										&& (enemyX[i] - cameraX <= 220)
										&& (enemyY[i] - cameraY >= 0)
										&& (enemyY[i] - cameraY <= 208)) {

									if (rectsOverlap(enemyX[i], enemyY[i], dragonX - 8 , dragonY - 8, (byte)34, (byte)24)) {

										System.out.println("zhong le ");

										// 取最靠左的目标
										if (enemyX[i] <= yy) {
											yy = enemyX[i];
											tmpnum = (byte) i;
											System.out.println("I: " + i);
										}

									}
								}
							}
						}
					}

					{

						if (tmpnum != -1) {
							attacking = true;

							System.out.println("tmpId: " + tmpnum + " "
									+ enemyType[tmpnum]);

							enemyState[tmpnum] = 9;
							enemyDead[tmpnum] = 1;
							// 按等级扣血
							if ((level >= 1) && (level <= 2)) {
								enemyHealth[tmpnum] -= 30;

							} else if ((level >= 3) && (level <= 6)) {

								enemyHealth[tmpnum] -= 60;

							} else if ((level >= 7) && (level <= 10)) {

								enemyHealth[tmpnum] -= 80;

							} else if ((level >= 11) && (level <= 12)) {

								enemyHealth[tmpnum] -= 120;

							}

							dragonX = enemyX[tmpnum] + 9;

							dragonY -= 2;

							attackStage = 1;

							return;

						} else {
							// dragonX + 20 is the leading right edge of the strike box.
							if ((collisionMap[(dragonY + 8) / 18][(dragonX + 20) / 18] == 127)
									|| (collisionMap[(dragonY + 10) / 18][(dragonX + 20) / 18] == 127)

									|| tileMap[(dragonY + 8) / 18][(dragonX + 20) / 18] == 6
									|| tileMap[(dragonY + 10) / 18][(dragonX + 20) / 18] == 6
									|| tileMap[(dragonY + 8) / 18][(dragonX + 20) / 18] == 7
									|| tileMap[(dragonY + 10) / 18][(dragonX + 20) / 18] == 7

									|| tileMap[(dragonY + 8) / 18][(dragonX + 20) / 18] == 56
									|| tileMap[(dragonY + 10) / 18][(dragonX + 20) / 18] == 56
									|| tileMap[(dragonY + 8) / 18][(dragonX + 20) / 18] == 57
									|| tileMap[(dragonY + 10) / 18][(dragonX + 20) / 18] == 57
									
									|| tileMap[(dragonY + 8) / 18][(dragonX + 20) / 18] == 36
									|| tileMap[(dragonY + 10) / 18][(dragonX + 20) / 18] == 36
									|| tileMap[(dragonY + 8) / 18][(dragonX + 20) / 18] == 37
									|| tileMap[(dragonY + 10) / 18][(dragonX + 20) / 18] == 37

							) {
								attacking = true;

								// Example: dragonX = 70 gives (90 / 18) * 18 + 9 = 99, 9 px into
								// the blocking column.
								dragonX = (dragonX + 20) / 18 * 18 + 9;
								dragonY -= 2;

								System.out.println("dragonFrame222: "
										+ attackStage);

								attackStage = 1;

							}
						}
					}

				}
			}

		} catch (java.lang.ArrayIndexOutOfBoundsException e) {
			// 越出地图时不做处理
		}

	}

	/**
	 * Damages every visible enemy near the player while auraTimer is 3 through 9, once per tick,
	 * so an enemy standing in the area for all seven ticks takes the damage seven times.
	 */
	public void applyAreaDamage() {

		// The damaging window runs from auraTimer 3 to 9; updateRisingDragon ends the effect after
		// 11.
		if ((auraTimer >= 3) && (auraTimer <= 9)) {
			for (int i = 0; i < enemyCount; i++) {

				if (enemyState[i] != 3 && enemyState[i] != 20
					&& enemyX[i] - cameraX >= -20
					&& enemyX[i] - cameraX <= 176
					&& enemyY[i] - cameraY >= 0
					&& enemyY[i] - cameraY <= 208) {

                    // 以玩家为中心 54x54 的范围
                    if (rectsOverlap(enemyX[i], enemyY[i], playerX - 18 - 10, playerY - 18 - 10, (byte)54, (byte)54)) {

						enemyState[i] = 9;
						enemyDead[i] = 1;

						// 按等级扣血
						if ((level >= 1) && (level <= 2)) {
							enemyHealth[i] -= 10;

						} else if ((level >= 3) && (level <= 6)) {

							enemyHealth[i] -= 15;

						} else if ((level >= 7) && (level <= 10)) {

							enemyHealth[i] -= 20;

						} else if ((level >= 11) && (level <= 12)) {

							enemyHealth[i] -= 30;

						}

					}

				}
			}

		}

	}

	/**
	 * Advances the timers of every active skill once per tick; each skill flag is cleared by its
	 * own update method.
	 */
	public void updateAll() {
		if (chasing) {
			updateDragon();
		}

		if (actionPending) {
			updateRisingDragon();
		}
		if (escapeFlag) {
			updateHealSpell();
		}

		if (autoAim) {
			updateSwords();
		}

	}

	public void updateDragon() {

		// The counter is increased before the check, so the banner appears on the first tick only
		// when the strike starts from 0.
		attackStage++;

		if (attackStage == 1) {

			messageActive = false;

			message = "亢龙有悔";

			messageShown = true;
			messageTimer = 0;
		}

		if (attacking) {
			// After a hit the counter runs from 1 to 8 before both flags clear.
			if (attackStage >= 8) {
				attacking = false;
				chasing = false;
			}
			return;
		} else {

			// Stages 1 and 2 keep the dragon still; from stage 3 it moves 14 px a tick in the aim
			// direction.
			if (attackStage > 2) {

				if (aimDir == 1) {
					dragonY -= 14;

				} else if (aimDir == 2) {
					dragonY += 14;
				} else if (aimDir == 3) {
					dragonX -= 14;
				} else if (aimDir == 4) {
					dragonX += 14;
				}
			} 

			// 飞出屏幕则结束
			if ((dragonX - cameraX < -30)
					|| (dragonX - cameraX > 208)
					|| (dragonY - cameraY < -30)
					|| (dragonY - cameraY > 208)
			) {
				chasing = false;
			}
		}

	}

	public void updateRisingDragon() {

		auraTimer++;

		if (auraTimer == 1) {

			messageActive = false;

			message = "八龙升龙";

			messageShown = true;
			messageTimer = 0;
		}

		// The effect ends once auraTimer passes 11; the timer is not reset here.
		if (auraTimer > 11) {
			actionPending = false;
		}

	}

	public void updateHealSpell() {
		escapeCount++;

		if (escapeCount == 1) {

			messageActive = false;

			message = "回光之术";

			messageShown = true;
			messageTimer = 0;
		}

		// Heals once, on the eleventh tick. A level outside 1..12 gives no healing but still ends
		// the spell.
		if (escapeCount > 10) {
			if (level >=1 && level <= 2) {
				health += 40;
			}else if (level >=3 && level <= 6) {
				health += 60;
			}  else if (level >=7 && level <= 10) {
				health += 120;
			} else 	if (level >=11 && level <= 12) {
				health += 200;
			}
			// Clamps to maxHealth; the short add can only exceed it, never wrap, given health
			// starts at 100 and the largest step is 200.
			health = (short) Math.min(health, maxHealth);
			escapeFlag = false;
		}

	}


}

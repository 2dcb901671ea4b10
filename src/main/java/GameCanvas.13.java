import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {
	boolean active = true;
	Random random = new Random();
	public int mapWidth;
	public int mapHeight;
	public byte mode = 0;
	static int cameraX;
	static int cameraY;

	short curCharId = 0;

	// 击杀得分
	short baseSpeed = 20;
	short hpStep2 = 30;
	short hpStep3 = 50;
	short hpStep4 = 70;
	short expStep1 = 100;
	short expStep2 = 140;
	short goldMax = 800;
	short scoreFor58 = 210;  // 敌人58击杀得分
	short scoreFor83 = 278;  // 敌人83击杀得分
	short expMax = 600;
	short attackStep = 60;
	short defenseStep = 90;

	// 敌人命中玩家时的伤害
	byte bonusGrab54 = 6;
	byte bonusGrab81 = 8;
	byte bonusGrab60 = 11;
	byte bonusGrab84 = 18;
	byte bonusGrab55 = (byte) 17;
	byte bonusGrab82 = 23;
	byte bonusGrab65 = (byte) 80;
	byte bonusGrab58 = (byte) 26;
	byte barWidth = (byte) 38;
	byte barHeight = (byte) 60;

	public int playerX;
	public int playerY;
	public byte frame = 0;               // 动画帧索引
	public short health = 100;           // 生命值
	public short energy = 50;            // 气/魔力
	public byte state = 0;               // 玩家状态（3=受击）
	public byte facing = 2;
	public byte[] stepSizes = new byte[]{4, 5};
	public byte stepIndexX = 0;
	public byte stepIndexY = 0;
	public boolean active2 = true;
	public byte[] counts = new byte[5];
	public byte effectIndex = 0;

	// 弹道
	Vector bullets = new Vector();

	int score = 0;
	short[] levelThresholds = new short[]{
		0, 300, 800, 1800, 3000, 4550, 7000, 10000, 13500, 18500, 24000, 32760
	};

	short[] distanceTable = new short[]{
		0, 50, 62, 80, 98, 121, 145, 174, 205, 235, 268, 305, 350
	};

	short maxHealth;             // 最大生命值
	byte level = 1;
	boolean levelUp = false;
	byte deathCount = 0;
	public boolean chasing = false;
	byte aimDir = 1;
	boolean autoAim = false;
	byte aimDirAlt;
	int frameDelay = 400;
	long lastTick;

	// 敌人数据
	public int[] enemyX = new int[maxEntities];
	public int[] enemyY = new int[maxEntities];
	public byte[] enemyType = new byte[maxEntities];
	byte[] enemyState = new byte[maxEntities];   // 0停,1走,2被击,3死亡,4攻击,5追击,6冲击
	byte[] enemyDir = new byte[maxEntities];     // 朝向
	short[] enemyHealth = new short[maxEntities];
	byte[] enemyDead = new byte[maxEntities];    // 状态计数
	byte enemyCount = 0;
	boolean anchorLock = false;
	public short[] coinX = new short[40];
	public byte[] coinAlive = new byte[20];
	protected byte[][] tileMap;
	public byte[][] collisionMap;
	public byte[] flags = new byte[127];
	boolean busy = false;
	Image[] images = new Image[10];
	int phase = 0;
	int animFrame = 0;

	// 更新可见范围内所有敌人的行为
	public void updateEnemies() {
		// State 7 freezes every enemy for this tick, so no enemy moves, attacks or scores while
		// the player is in that state.
		if (state == 7) return;
		// active2 mirrors whether the player is in the hit state 3. Types 54 and 81 read it so
		// that their contact damage cannot land again while the player is still recoiling.
		if (state == 3) {
			active2 = false;
		} else {
			active2 = true;
		}
		// Only the first enemyCount slots are live. Every per-enemy array is indexed in parallel
		// by i, so an enemy's data must be kept at the same index in all of them.
		for (int i = 0; i < enemyCount; i++) {
			// State 3 marks a dead enemy. It is skipped before culling and before the type switch,
			// so no dead enemy can score, drop items or deal damage a second time.
			if (enemyState[i] == 3) continue;

			// Culling is relative to the camera. With anchorLock on, only enemies within about one
			// tile of the screen edge are updated. For example, with cameraX 100 an enemy at x 320
			// is 220 past the camera and is skipped, because the limit is 208.
			if (anchorLock) {
				// 锚点模式：只处理屏幕附近的敌人
				if (enemyX[i] - cameraX < -18 || enemyX[i] - cameraX > 208 ||
					enemyY[i] - cameraY < -18 || enemyY[i] - cameraY > 250) {
					continue;
				}
			} else {
				// 普通模式：更大的范围
				if (enemyX[i] - cameraX < -100 || enemyX[i] - cameraX > 308 ||
					enemyY[i] - cameraY < -100 || enemyY[i] - cameraY > 328) {
					continue;
				}
			}

			// An ArrayIndexOutOfBoundsException raised anywhere in one enemy's update is caught
			// below and ignored. That enemy's remaining steps are dropped for this tick, and the
			// loop goes on with the next index. Any change already written to it, such as a moved
			// coordinate, is kept.
			try {

			// Directions throughout are 1 up, 2 down, 3 left and 4 right, as the coordinate
			// changes in each branch show. enemyDead is a per-enemy tick counter whose meaning
			// depends on the current state.
			switch (enemyType[i]) {
				case 56: // ---- 怪物 56 ----
				{
					// State 20 makes type 56 inert for as long as something outside this method
					// keeps it there.
					if (enemyState[i] == 20) break;
					// State 9 is a short stagger. After more than 4 ticks the enemy either dies,
					// if its health is gone, or turns to face opposite aimDir and starts walking.
					if (enemyState[i] == 9) {
						enemyDead[i]++;
						if (enemyDead[i] > 4) {
							if (enemyHealth[i] <= 0) { enemyState[i] = 3; break; }
							if (aimDir == 1) enemyDir[i] = 2; else if (aimDir == 2) enemyDir[i] = 1; else if (aimDir == 3) enemyDir[i] = 4; else if (aimDir == 4) enemyDir[i] = 3;
							enemyState[i] = 1;
						}
						break;
					}
					// While being hit (state 2), the enemy switches to attack (4) if the player
					// stands in the close box on its facing side.
					if (enemyState[i] == 2 && enemyState[i] != 6) {
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 4; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 4; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 28, enemyY[i] - 13, (byte)20, (byte)25)) enemyState[i] = 4; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)20, (byte)25)) enemyState[i] = 4; }
					} else if (enemyState[i] != 4 && enemyState[i] != 6) {
						// From any state other than attack or charge, the same close boxes start
						// an attack. For type 56 the counter restarts at 1, so the first strike
						// lands 3 ticks later, when the counter reaches 4.
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 4; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 4; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 28, enemyY[i] - 13, (byte)20, (byte)25)) enemyState[i] = 4; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)20, (byte)25)) enemyState[i] = 4; }
						if (enemyState[i] == 4) enemyDead[i] = 1;
					}
					// Only idle (0) or walking (1) enemies notice the player in the wide detection
					// box and start chasing (5). The box reaches about 65–72 px out on the facing
					// side.
					if (enemyState[i] != 4 && enemyState[i] != 6 && (enemyState[i] == 0 || enemyState[i] == 1)) {
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) enemyState[i] = 5; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) enemyState[i] = 5; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) enemyState[i] = 5; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) enemyState[i] = 5; }
					}
					// random.nextInt() can be negative, but a remainder of 0 happens only for
					// multiples of 50 of either sign. This is roughly a 1-in-50 chance per tick to
					// start a charge from any state except 6.
					if (enemyState[i] != 6 && random.nextInt() % 50 == 0) { enemyDead[i] = 0; enemyState[i] = 6; }

					// Idle: after more than 4 ticks, each tick has a 1-in-4 chance to start
					// walking.
					if (enemyState[i] == 0) {
						enemyDead[i]++;
						if (enemyDead[i] > 4 && Math.abs(random.nextInt()) % 4 == 0) { enemyDead[i] = 0; enemyState[i] = 1; }
						break;
					}
					if (enemyState[i] == 1) {
						// While walking, there is a 1-in-10 chance per tick to stop and pick a
						// random direction from 1 to 4.
						if (Math.abs(random.nextInt()) % 10 == 0) { enemyDead[i] = 0; enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); break; }
						// Walking moves 3 px. If the tile check in the facing direction fails, the
						// enemy stops and picks a new random direction instead of moving, so it
						// never steps into a blocked tile.
						if (enemyDir[i] == 1) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyY[i] = enemyY[i] - 3; }
						else if (enemyDir[i] == 2) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyY[i] = enemyY[i] + 3; }
						else if (enemyDir[i] == 3) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyX[i] = enemyX[i] - 3; }
						else if (enemyDir[i] == 4) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyX[i] = enemyX[i] + 3; }
						// For type 56 the walk counter cycles 1..4 and is used as an animation
						// frame.
						enemyDead[i]++;
						if (enemyDead[i] > 4) enemyDead[i] = 1;
						// Edge bounce: within 2 px of the top or left, or 20 px of the bottom or
						// right, the direction is forced back inward. This runs after the move, so
						// it takes effect next tick.
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 2) {
						enemyDead[i] = 1;
						// A hit turns the enemy to face the player: its direction is set opposite
						// to the player's facing.
						if (facing == 1) enemyDir[i] = 2; else if (facing == 2) enemyDir[i] = 1; else if (facing == 3) enemyDir[i] = 4; else if (facing == 4) enemyDir[i] = 3;
						// phase 0 lets the enemy counter-attack at once. Otherwise it stays in
						// state 2 until a later tick.
						if (phase == 0) enemyState[i] = 4;
						if (random.nextInt() % 14 == 0) { enemyDead[i] = 0; enemyState[i] = 6; }
						break;
					}
					if (enemyState[i] == 3) break;
					if (enemyState[i] == 4) { // 攻击
						enemyDead[i]++;
						if (enemyDead[i] > 4) enemyDead[i] = 1;
						// During the player's attack phase 1, on even animFrame, a connecting
						// player strike resets the enemy's attack counter to 1. This delays its
						// own strike, which lands only when the counter reaches 4.
						if (phase == 1 && animFrame % 2 == 0) {
							if (facing == 1 && this.hitByPlayerAttack(enemyX[i], enemyY[i], playerX - 9, playerY - 20, (byte)18, (byte)24)) enemyDead[i] = 1;
							else if (facing == 2 && this.hitByPlayerAttack(enemyX[i], enemyY[i], playerX - 9, playerY + 4, (byte)18, (byte)14)) enemyDead[i] = 1;
							else if (facing == 3 && this.hitByPlayerAttack(enemyX[i], enemyY[i], playerX - 24, playerY - 9, (byte)20, (byte)18)) enemyDead[i] = 1;
							else if (facing == 4 && this.hitByPlayerAttack(enemyX[i], enemyY[i], playerX + 4, playerY - 9, (byte)24, (byte)18)) enemyDead[i] = 1;
						}
						if (enemyDir[i] == 1) {
							// Damage lands only on tick 4 of the 1..4 cycle, while the player is
							// in the close box and not already past state 3. Setting state 3 and
							// frame 0 starts the player's hit animation, and 2 is added to
							// counts[effectIndex].
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20) && enemyDead[i] == 4 && state <= 3) { frame = 0; state = 3; counts[effectIndex] += 2; }
							// If the player leaves the close box, the attack is abandoned and the
							// enemy goes idle.
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 2) {
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20) && enemyDead[i] == 4 && state <= 3) { frame = 0; state = 3; counts[effectIndex] += 2; }
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 3) {
							if (this.hitsPlayer(enemyX[i] - 24 - 6, enemyY[i] - 13, (byte)24, (byte)25) && enemyDead[i] == 4 && state <= 3) { frame = 0; state = 3; counts[effectIndex] += 2; }
							if (!this.hitsPlayer(enemyX[i] - 28, enemyY[i] - 13, (byte)24, (byte)25)) enemyState[i] = 0;
						} else if (enemyDir[i] == 4) {
							if (this.hitsPlayer(enemyX[i] + 4, enemyY[i] - 13, (byte)22, (byte)25) && enemyDead[i] == 4 && state <= 3) { frame = 0; state = 3; counts[effectIndex] += 2; }
							if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)22, (byte)25)) enemyState[i] = 0;
						}
						// When a strike tick passes without the player being put into state 3, the
						// enemy goes back to chasing with a fresh counter.
						if (enemyDead[i] == 4 && state != 3) { enemyState[i] = 5; enemyDead[i] = 0; }
						break;
					}
					// Chase: if the player leaves the vertical detection box, the enemy turns
					// toward the player horizontally. It gives up, returning to idle, only if the
					// sideways box is also empty. The horizontal branches do the same with the
					// axes swapped.
					if (enemyState[i] == 5) { // 追击
						if (enemyDir[i] == 1) {
							if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) {
								if (playerX < enemyX[i]) enemyDir[i] = 3; else enemyDir[i] = 4;
								if (enemyDir[i] == 3) { if (!this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) { enemyState[i] = 0; break; } }
								else if (enemyDir[i] == 4) { if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) { enemyState[i] = 0; break; } }
							}
							// A blocked chase step up tries to slide around the obstacle using the
							// cell in the row above. A value of 127 in collisionMap is treated as
							// blocked here.
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)4, (byte)1)) {
								if (this.collisionMap[enemyY[i] / 18 - 1][enemyX[i] / 18] != 127) {
									System.out.println("right1");
									// Sliding left by 3 snaps to the tile edge when within 3 px of
									// it. For example, x 38 becomes 35, and 35 % 18 = 17, so
									// nothing snaps. Starting from x 39 gives 36, and 36 % 18 = 0,
									// so it snaps to 36.
									enemyX[i] = enemyX[i] - 3; if (enemyX[i] % 18 < 3) enemyX[i] = (enemyX[i] / 18) * 18;
								} else if (this.collisionMap[enemyY[i] / 18 - 1][enemyX[i] / 18 + 1] != 127) {
									System.out.println("left1");
									// Sliding right snaps up to the next tile edge once past 14 px
									// into a tile. For example, 48 + 3 = 51, and 51 % 18 = 15, so
									// x becomes 54.
									enemyX[i] = enemyX[i] + 3; if (enemyX[i] % 18 > 14) enemyX[i] = (enemyX[i] / 18) * 18 + 18;
								}
							} else { enemyY[i] = enemyY[i] - 4; }
						} else if (enemyDir[i] == 2) {
							if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) {
								if (playerX < enemyX[i]) enemyDir[i] = 3; else enemyDir[i] = 4;
								if (enemyDir[i] == 3) { if (!this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) { enemyState[i] = 0; break; } }
								else if (enemyDir[i] == 4) { if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) { enemyState[i] = 0; break; } }
							}
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)4, (byte)2)) {
								// When chasing down, the lookahead row uses enemyY + 6, because
								// the body's lower part reaches further down than its origin.
								if (this.collisionMap[(enemyY[i] + 6) / 18 + 1][enemyX[i] / 18] != 127) {
									System.out.println("right2");
									enemyX[i] = enemyX[i] - 3; if (enemyX[i] % 18 < 3) enemyX[i] = (enemyX[i] / 18) * 18;
								} else if (this.collisionMap[(enemyY[i] + 6) / 18 + 1][enemyX[i] / 18 + 1] != 127) {
									System.out.println("left2");
									enemyX[i] = enemyX[i] + 3; if (enemyX[i] % 18 > 14) enemyX[i] = (enemyX[i] / 18) * 18 + 18;
								}
							} else { enemyY[i] = enemyY[i] + 4; }
						} else if (enemyDir[i] == 3) {
							if (!this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) {
								if (playerY < enemyY[i]) enemyDir[i] = 1; else enemyDir[i] = 2;
								if (enemyDir[i] == 1) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) { enemyState[i] = 0; break; } }
								else if (enemyDir[i] == 2) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) { enemyState[i] = 0; break; } }
							}
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)4, (byte)0, (byte)3)) {
								// Tiles 5, 54 and 35 on the left side end the chase. The enemy
								// turns right and walks instead of sliding along them. Both the
								// row at y + 5 and the row at y + 14 are tested.
								if (this.tileMap[(enemyY[i] + 5) / 18][(enemyX[i] - 4) / 18] == 5 || this.tileMap[(enemyY[i] + 14) / 18][(enemyX[i] - 4) / 18] == 5 || this.tileMap[(enemyY[i] + 5) / 18][(enemyX[i] - 4) / 18] == 54 || this.tileMap[(enemyY[i] + 14) / 18][(enemyX[i] - 4) / 18] == 54 || this.tileMap[(enemyY[i] + 5) / 18][(enemyX[i] - 4) / 18] == 35 || this.tileMap[(enemyY[i] + 14) / 18][(enemyX[i] - 4) / 18] == 35) {
									enemyDir[i] = 4; enemyState[i] = 1; break;
								}
								// Sideways blocked: the enemy slides vertically around the
								// obstacle, with the same 3-px snapping onto the 18-px tile grid.
								if (this.collisionMap[enemyY[i] / 18 + 1][enemyX[i] / 18 - 1] != 127) {
									System.out.println("up3");
									enemyY[i] = enemyY[i] + 3; if (enemyY[i] % 18 < 3) enemyY[i] = (enemyY[i] / 18) * 18;
								} else if (this.collisionMap[enemyY[i] / 18][enemyX[i] / 18 - 1] != 127) {
									System.out.println("down3");
									enemyY[i] = enemyY[i] - 3; if (enemyY[i] % 18 > 14) enemyY[i] = (enemyY[i] / 18) * 18 + 18;
								}
							} else { enemyX[i] = enemyX[i] - 4; }
						} else if (enemyDir[i] == 4) {
							if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) {
								if (playerY < enemyY[i]) enemyDir[i] = 1; else enemyDir[i] = 2;
								if (enemyDir[i] == 1) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) { enemyState[i] = 0; break; } }
								else if (enemyDir[i] == 2) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) { enemyState[i] = 0; break; } }
							}
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)4, (byte)0, (byte)4)) {
								if (this.collisionMap[enemyY[i] / 18 + 1][enemyX[i] / 18 + 1] != 127) {
									System.out.println("up3");
									enemyY[i] = enemyY[i] + 3; if (enemyY[i] % 18 < 3) enemyY[i] = (enemyY[i] / 18) * 18;
								} else if (this.collisionMap[enemyY[i] / 18][enemyX[i] / 18 + 1] != 127) {
									System.out.println("down3");
									enemyY[i] = enemyY[i] - 3; if (enemyY[i] % 18 > 14) enemyY[i] = (enemyY[i] / 18) * 18 + 18;
								}
							} else { enemyX[i] = enemyX[i] + 4; }
						}
						// The chase counter cycles 1..4 as an animation frame.
						enemyDead[i]++;
						if (enemyDead[i] > 4) enemyDead[i] = 1;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					// Charge for type 56: for the first 8 ticks, a 54×54 box centred on the enemy
					// hurts the player.
					if (enemyState[i] == 6) { // 冲击
						enemyDead[i]++;
						if (enemyDead[i] < 9 && this.intersects(enemyX[i] - 18, enemyY[i] - 18, 54, 54, playerX, playerY, 20, 25)) {
							state = 3; frame = 0;
							// Damage from the charge is 1 to 4 and is added only on odd animFrame
							// ticks. The knockback below is still applied every tick.
							if (animFrame % 2 == 1) counts[effectIndex] += (byte)(Math.abs(random.nextInt()) % 4 + 1);
							// Knockback pushes the player away from the enemy horizontally,
							// alternating steps of 4 and 5 px through stepSizes. Before moving,
							// both body rows at playerY + 4 and playerY + 15 are checked against
							// blocked cells, and so are the map edges.
							if (playerX < enemyX[i]) {
								if (playerX - stepSizes[stepIndexX] >= 0 && this.collisionMap[(playerY + 4) / 18][(playerX - stepSizes[stepIndexX]) / 18] != 127 && this.collisionMap[(playerY + 15) / 18][(playerX - stepSizes[stepIndexX]) / 18] != 127) {
									playerX = playerX - stepSizes[stepIndexX]; stepIndexX--; if (stepIndexX < 0) stepIndexX = 1;
								}
							} else {
								// When pushing right, the test uses the player's right edge
								// (playerX + 18) and keeps playerX at most mapWidth − 18. The step
								// index is advanced before the move, so the two directions
								// alternate their step sizes in opposite order.
								if (playerX + stepSizes[stepIndexX] <= mapWidth - 18 && this.collisionMap[(playerY + 4) / 18][(playerX + 18 + stepSizes[stepIndexX]) / 18] != 127 && this.collisionMap[(playerY + 15) / 18][(playerX + 18 + stepSizes[stepIndexX]) / 18] != 127) {
									stepIndexX++; if (stepIndexX > 1) stepIndexX = 0; playerX = playerX + stepSizes[stepIndexX];
								}
							}
						}
						// The charge lasts until the counter passes 10 (11 ticks), then the enemy
						// returns to idle.
						if (enemyDead[i] > 10) { enemyState[i] = 0; enemyDead[i] = 0; }
					}
					break;
				} // ---- end 56 ----

				// Type 65 awards goldMax (800) on death. Its damage per strike is bonusGrab65
				// (80).
				case 65: { // ---- 怪物 65 ----
					// A kill is processed once, when health has run out and the enemy is not in
					// its hit (2) or stagger (9) state. Setting state 3 afterwards stops the check
					// from repeating.
					if (enemyHealth[i] <= 0 && enemyState[i] != 2 && enemyState[i] != 9) {
						score += goldMax;
						// 升级
						if (level < 12 && score >= levelThresholds[level]) {
							levelUp = true;
							deathCount = 1;
							// This is always true here, because level < 12 has already been
							// checked against a table of length 12.
							if (level < levelThresholds.length) {
								level++;
							}
							// updateStats must run before health is refilled, since health takes
							// the new maxHealth.
							this.updateStats();
							health = maxHealth;
							energy = distanceTable[level];
						}
						// When flags[31] is still 0, killing type 65 clears active.
						if (flags[31] == 0) {
							active = false;
						}
						enemyState[i] = 3;
						// Type 65 gives a silver reward rather than the usual item drop.
						giveSilverReward();
						break;
					}

					// Stagger for types 65 and 62: after 4 ticks, a dead enemy goes to idle (0),
					// not to 3. A living one resumes, turning away from aimDir when chasing, or
					// from aimDirAlt when autoAim is on.
					if (enemyState[i] == 9) {
						enemyDead[i]++;
						if (enemyDead[i] > 4) {
							if (enemyHealth[i] <= 0) { enemyState[i] = 0; break; }
							enemyState[i] = 5;
							if (chasing) {
								if (aimDir == 1) enemyDir[i] = 2; else if (aimDir == 2) enemyDir[i] = 1; else if (aimDir == 3) enemyDir[i] = 4; else if (aimDir == 4) enemyDir[i] = 3;
								break;
							}
							if (autoAim) {
								if (aimDirAlt == 1) enemyDir[i] = 2; else if (aimDirAlt == 2) enemyDir[i] = 1; else if (aimDirAlt == 3) enemyDir[i] = 4; else if (aimDirAlt == 4) enemyDir[i] = 3;
							}
						}
						break;
					}
					if (enemyState[i] == 2 && enemyState[i] != 6) {
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 4; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 4; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 24, enemyY[i] - 13, (byte)20, (byte)25)) enemyState[i] = 4; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)20, (byte)25)) enemyState[i] = 4; }
					} else if (enemyState[i] != 4 && enemyState[i] != 6) {
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 4; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 4; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 28, enemyY[i] - 13, (byte)24, (byte)25)) enemyState[i] = 4; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 4, enemyY[i] - 13, (byte)20, (byte)25)) enemyState[i] = 4; }
						// For types 65 and 62 the attack counter restarts at 0, so the strike
						// lands 6 ticks later on the 1..6 cycle.
						if (enemyState[i] == 4) enemyDead[i] = 0;
					}

					if (enemyState[i] != 4 && enemyState[i] != 6 && (enemyState[i] == 0 || enemyState[i] == 1)) {
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) enemyState[i] = 5; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) enemyState[i] = 5; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) enemyState[i] = 5; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) enemyState[i] = 5; }
					}

					if (enemyState[i] != 6 && random.nextInt() % 50 == 0) { enemyDead[i] = 0; enemyState[i] = 6; }

					if (enemyState[i] == 0) {
						enemyDead[i]++;
						if (enemyDead[i] > 4 && Math.abs(random.nextInt()) % 4 == 0) { enemyDead[i] = 0; enemyState[i] = 1; }
						break;
					}
					if (enemyState[i] == 1) {
						if (Math.abs(random.nextInt()) % 10 == 0) { enemyDead[i] = 0; enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); break; }
						if (enemyDir[i] == 1) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyY[i] = enemyY[i] - 3; }
						else if (enemyDir[i] == 2) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyY[i] = enemyY[i] + 3; }
						else if (enemyDir[i] == 3) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyX[i] = enemyX[i] - 3; }
						else if (enemyDir[i] == 4) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyX[i] = enemyX[i] + 3; }
						enemyDead[i]++; if (enemyDead[i] > 4) enemyDead[i] = 1;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 2) {
						enemyDead[i] = 1;
						if (facing == 1) enemyDir[i] = 2; else if (facing == 2) enemyDir[i] = 1; else if (facing == 3) enemyDir[i] = 4; else if (facing == 4) enemyDir[i] = 3;
						// Type 65 has a 1-in-10 chance to answer a hit with a charge.
						if (random.nextInt() % 10 == 0) { enemyDead[i] = 0; enemyState[i] = 6; }
						break;
					}
					if (enemyState[i] == 3) break;
					if (enemyState[i] == 4) { // 攻击
						enemyDead[i]++;
						// Type 65's attack cycle is 6 ticks long. Damage lands only on tick 6.
						if (enemyDead[i] > 6) enemyDead[i] = 1;
						if (enemyDir[i] == 1) {
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20) && enemyDead[i] == 6 && state <= 3) { frame = 0; state = 3; counts[effectIndex] += bonusGrab65; }
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 2) {
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20) && enemyDead[i] == 6 && state <= 3) { frame = 0; state = 3; counts[effectIndex] += bonusGrab65; }
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 3) {
							if (this.hitsPlayer(enemyX[i] - 24 - 6, enemyY[i] - 13, (byte)21, (byte)25) && enemyDead[i] == 6 && state <= 3) { frame = 0; state = 3; counts[effectIndex] += bonusGrab65; }
							if (!this.hitsPlayer(enemyX[i] - 28, enemyY[i] - 13, (byte)24, (byte)25)) enemyState[i] = 0;
						} else if (enemyDir[i] == 4) {
							if (this.hitsPlayer(enemyX[i] + 4, enemyY[i] - 13, (byte)21, (byte)25) && enemyDead[i] == 6 && state <= 3) { frame = 0; state = 3; counts[effectIndex] += bonusGrab65; }
							if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)24, (byte)25)) enemyState[i] = 0;
						}
						// If tick 6 passes without the player being hit, type 65 resumes chasing.
						if (enemyDead[i] == 6 && state != 3) { enemyState[i] = 5; enemyDead[i] = 0; }
						break;
					}
					if (enemyState[i] == 5) { // 追击
						if (enemyDir[i] == 1) {
							// Type 65 detects the player in taller boxes than the other chasers:
							// 100 px up or down, and 100 px wide to the sides. It moves 3 px and
							// refuses to go to y ≤ 0.
							if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 100, (byte)86, (byte)100)) { if (playerX < enemyX[i]) enemyDir[i] = 3; else enemyDir[i] = 4; if (enemyDir[i] == 3) { if (!this.hitsPlayer(enemyX[i] - 72 - 30, enemyY[i] - 36, (byte)100, (byte)72)) { enemyState[i] = 0; break; } } else if (enemyDir[i] == 4) { if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)100, (byte)72)) { enemyState[i] = 0; break; } } }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)4, (byte)1)) { if (this.collisionMap[enemyY[i] / 18 - 1][enemyX[i] / 18] != 127) { System.out.println("right1"); enemyX[i] = enemyX[i] - 3; if (enemyX[i] % 18 < 3) enemyX[i] = (enemyX[i] / 18) * 18; } else if (this.collisionMap[enemyY[i] / 18 - 1][enemyX[i] / 18 + 1] != 127) { System.out.println("left1"); enemyX[i] = enemyX[i] + 3; if (enemyX[i] % 18 > 14) enemyX[i] = (enemyX[i] / 18) * 18 + 18; } } else { if (enemyY[i] - 3 > 0) enemyY[i] = enemyY[i] - 3; }
						} else if (enemyDir[i] == 2) {
							if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)100)) { if (playerX < enemyX[i]) enemyDir[i] = 3; else enemyDir[i] = 4; if (enemyDir[i] == 3) { if (!this.hitsPlayer(enemyX[i] - 72 - 30, enemyY[i] - 36, (byte)100, (byte)72)) { enemyState[i] = 0; break; } } else if (enemyDir[i] == 4) { if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)100, (byte)72)) { enemyState[i] = 0; break; } } }
							// This is a return, not a break: hitting a wall while chasing down
							// flips type 65 to face up and ends the whole update for this tick.
							// Enemies after index i are not updated until the next call.
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)4, (byte)2)) { enemyDir[i] = 1; return; } else { enemyY[i] = enemyY[i] + 3; }
						} else if (enemyDir[i] == 3) {
							if (!this.hitsPlayer(enemyX[i] - 72 - 30, enemyY[i] - 36, (byte)100, (byte)72)) { if (playerY < enemyY[i]) enemyDir[i] = 1; else enemyDir[i] = 2; if (enemyDir[i] == 1) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 100, (byte)86, (byte)100)) { enemyState[i] = 0; break; } } else if (enemyDir[i] == 2) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)100)) { enemyState[i] = 0; break; } } }
							// The same applies here: a left-side wall flips the enemy to face
							// right and ends updateEnemies for this tick.
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)4, (byte)0, (byte)3)) { enemyDir[i] = 4; return; } else { if (enemyX[i] - 3 > 0) enemyX[i] = enemyX[i] - 3; }
						} else if (enemyDir[i] == 4) {
							if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)100, (byte)72)) { if (playerY < enemyY[i]) enemyDir[i] = 1; else enemyDir[i] = 2; if (enemyDir[i] == 1) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 100, (byte)86, (byte)100)) { enemyState[i] = 0; break; } } else if (enemyDir[i] == 2) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)100)) { enemyState[i] = 0; break; } } }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)4, (byte)0, (byte)4)) { if (this.collisionMap[enemyY[i] / 18 + 1][enemyX[i] / 18 + 1] != 127) { System.out.println("up3"); enemyY[i] = enemyY[i] + 3; if (enemyY[i] % 18 < 3) enemyY[i] = (enemyY[i] / 18) * 18; } else if (this.collisionMap[enemyY[i] / 18][enemyX[i] / 18 + 1] != 127) { System.out.println("down3"); enemyY[i] = enemyY[i] - 3; if (enemyY[i] % 18 > 14) enemyY[i] = (enemyY[i] / 18) * 18 + 18; } } else { enemyX[i] = enemyX[i] + 3; }
						}
						enemyDead[i]++;
						if (enemyDead[i] > 4) enemyDead[i] = 1;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 6) { // 冲击
						enemyDead[i]++;
						// The charge ends after 20 ticks with a return, which also skips all later
						// enemies for this tick.
						if (enemyDead[i] > 20) { enemyState[i] = 0; enemyDead[i] = 0; return; }
						// From tick 7 to tick 12 the charge moves 6 px per tick. It stays above 0
						// and below mapHeight − 25 or mapWidth − 20, and never moves into a
						// blocked tile.
						if (enemyDead[i] >= 6 && enemyDead[i] <= 12) {
							if (enemyDir[i] == 1 && enemyDead[i] > 6) { if (((enemyY[i] - 6 > 0) ? 1 : 0) != 0 && !this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)6, (byte)1)) enemyY[i] = enemyY[i] - 6; }
							else if (enemyDir[i] == 2 && enemyDead[i] > 6) { if (((enemyY[i] + 6 < mapHeight - 25) ? 1 : 0) != 0 && !this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)6, (byte)2)) enemyY[i] = enemyY[i] + 6; }
							else if (enemyDir[i] == 3 && enemyDead[i] > 6) { if (((enemyX[i] - 6 > 0) ? 1 : 0) != 0 && !this.collidesWithTiles(enemyX[i], enemyY[i], (byte)6, (byte)0, (byte)3)) enemyX[i] = enemyX[i] - 6; }
							else if (enemyDir[i] == 4 && enemyDead[i] > 6) { if (((enemyX[i] + 6 < mapWidth - 20) ? 1 : 0) != 0 && !this.collidesWithTiles(enemyX[i], enemyY[i], (byte)6, (byte)0, (byte)4)) enemyX[i] = enemyX[i] + 6; }
						}
						// From tick 6 on, every even tick tests a 26×20 or 20×25 box just ahead of
						// the enemy. A hit deals 1 to 20 and knocks the player back in the charge
						// direction.
						if (enemyDead[i] >= 6 && enemyDead[i] % 2 == 0) {
							if (enemyDir[i] == 1) { if (this.intersects(enemyX[i] - 3, enemyY[i] - 10, 26, 20, playerX, playerY, 20, 25)) { state = 3; frame = 0; counts[effectIndex] += (byte)(Math.abs(random.nextInt()) % 20 + 1); if (!this.collidesWithTiles(playerX, playerY, (byte)0, stepSizes[stepIndexY], (byte)1)) { playerY = playerY - stepSizes[stepIndexY]; stepIndexY--; if (stepIndexY < 0) stepIndexY = 1; } } }
							else if (enemyDir[i] == 2) { if (this.intersects(enemyX[i] - 3, enemyY[i] + 10, 26, 20, playerX, playerY, 20, 25)) { state = 3; frame = 0; counts[effectIndex] += (byte)(Math.abs(random.nextInt()) % 20 + 1); if (!this.collidesWithTiles(playerX, playerY, (byte)0, stepSizes[stepIndexY], (byte)2)) { stepIndexY++; if (stepIndexY > 1) stepIndexY = 0; playerY = playerY + stepSizes[stepIndexY]; } } }
							else if (enemyDir[i] == 3) { if (this.intersects(enemyX[i] - 3 - 10, enemyY[i], 20, 25, playerX, playerY, 20, 25)) { state = 3; frame = 0; counts[effectIndex] += (byte)(Math.abs(random.nextInt()) % 20 + 1); if (playerX - stepSizes[stepIndexX] >= 0 && this.collisionMap[(playerY + 4) / 18][(playerX - stepSizes[stepIndexX]) / 18] != 127 && this.collisionMap[(playerY + 15) / 18][(playerX - stepSizes[stepIndexX]) / 18] != 127) { playerX = playerX - stepSizes[stepIndexX]; stepIndexX--; if (stepIndexX < 0) stepIndexX = 1; } } }
							else if (enemyDir[i] == 4) { if (this.intersects(enemyX[i] - 3 + 10, enemyY[i], 20, 25, playerX, playerY, 20, 25)) { state = 3; frame = 0; counts[effectIndex] += (byte)(Math.abs(random.nextInt()) % 20 + 1); if (playerX + stepSizes[stepIndexX] <= mapWidth - 18 && this.collisionMap[(playerY + 4) / 18][(playerX + 18 + stepSizes[stepIndexX]) / 18] != 127 && this.collisionMap[(playerY + 15) / 18][(playerX + 18 + stepSizes[stepIndexX]) / 18] != 127) { stepIndexX++; if (stepIndexX > 1) stepIndexX = 0; playerX = playerX + stepSizes[stepIndexX]; } } }
						}
					}
					break;
				} // ---- end 65 ----

				// Type 62 awards expMax (600). Its strike adds barHeight (60) to the player's
				// counter.
				case 62: { // ---- 怪物 62 ----
					if (enemyHealth[i] <= 0 && enemyState[i] != 2 && enemyState[i] != 9) {
						score += expMax;
						// 升级
						if (level < 12 && score >= levelThresholds[level]) {
							levelUp = true;
							deathCount = 1;
							if (level < levelThresholds.length) {
								level++;
							}
							this.updateStats();
							health = maxHealth;
							energy = distanceTable[level];
						}
						enemyState[i] = 3;
						// Killing type 62 sets flags[19] to 10, switches mode to 3, and resets the
						// player's state and curCharId.
						flags[19] = 10;
						mode = 3;
						giveSilverReward();
						state = 0;
						curCharId = 0;
						// The method returns immediately, so no other enemy is updated on the tick
						// type 62 dies.
						return;
					}

					if (enemyState[i] == 9) {
						enemyDead[i]++;
						if (enemyDead[i] > 4) {
							if (enemyHealth[i] <= 0) { enemyState[i] = 0; break; }
							enemyState[i] = 1;
							if (chasing) {
								if (aimDir == 1) enemyDir[i] = 2; else if (aimDir == 2) enemyDir[i] = 1; else if (aimDir == 3) enemyDir[i] = 4; else if (aimDir == 4) enemyDir[i] = 3;
								break;
							}
							if (autoAim) {
								if (aimDirAlt == 1) enemyDir[i] = 2; else if (aimDirAlt == 2) enemyDir[i] = 1; else if (aimDirAlt == 3) enemyDir[i] = 4; else if (aimDirAlt == 4) enemyDir[i] = 3;
							}
						}
						break;
					}
					if (enemyState[i] == 2 && enemyState[i] != 6) {
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 4; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 4; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 24, enemyY[i] - 13, (byte)15, (byte)25)) enemyState[i] = 4; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)15, (byte)25)) enemyState[i] = 4; }
					} else if (enemyState[i] != 4 && enemyState[i] != 6) {
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 4; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 4; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 24, enemyY[i] - 13, (byte)15, (byte)25)) enemyState[i] = 4; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)15, (byte)25)) enemyState[i] = 4; }
						if (enemyState[i] == 4) enemyDead[i] = 0;
					}
					if (enemyState[i] != 4 && enemyState[i] != 6 && (enemyState[i] == 0 || enemyState[i] == 1)) {
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) enemyState[i] = 5; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) enemyState[i] = 5; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) enemyState[i] = 5; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) enemyState[i] = 5; }
					}
					if (enemyState[i] != 6 && random.nextInt() % 50 == 0) { enemyDead[i] = 0; enemyState[i] = 6; }

					if (enemyState[i] == 0) {
						enemyDead[i]++;
						if (enemyDead[i] > 4 && Math.abs(random.nextInt()) % 4 == 0) { enemyDead[i] = 0; enemyState[i] = 1; }
						break;
					}
					if (enemyState[i] == 1) {
						if (Math.abs(random.nextInt()) % 10 == 0) { enemyDead[i] = 0; enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); break; }
						if (enemyDir[i] == 1) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyY[i] = enemyY[i] - 3; }
						else if (enemyDir[i] == 2) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyY[i] = enemyY[i] + 3; }
						else if (enemyDir[i] == 3) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyX[i] = enemyX[i] - 3; }
						else if (enemyDir[i] == 4) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyX[i] = enemyX[i] + 3; }
						enemyDead[i]++; if (enemyDead[i] > 4) enemyDead[i] = 1;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 2) {
						enemyDead[i] = 1;
						if (facing == 1) enemyDir[i] = 2; else if (facing == 2) enemyDir[i] = 1; else if (facing == 3) enemyDir[i] = 4; else if (facing == 4) enemyDir[i] = 3;
						if (phase == 0) enemyState[i] = 4;
						if (random.nextInt() % 14 == 0) { enemyDead[i] = 0; enemyState[i] = 6; }
						break;
					}
					if (enemyState[i] == 3) break;
					if (enemyState[i] == 4) { // 攻击
						enemyDead[i]++;
						if (enemyDead[i] > 6) enemyDead[i] = 1;
						if (enemyDir[i] == 1) {
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20) && enemyDead[i] == 6 && state <= 3) { frame = 0; state = 3; counts[effectIndex] += barHeight; }
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 2) {
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20) && enemyDead[i] == 6 && state <= 3) { frame = 0; state = 3; counts[effectIndex] += barHeight; }
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 3) {
							if (this.hitsPlayer(enemyX[i] - 24 - 6, enemyY[i] - 13, (byte)21, (byte)25) && enemyDead[i] == 6 && state <= 3) { frame = 0; state = 3; counts[effectIndex] += barHeight; }
							if (!this.hitsPlayer(enemyX[i] - 24, enemyY[i] - 13, (byte)15, (byte)25)) enemyState[i] = 0;
						} else if (enemyDir[i] == 4) {
							if (this.hitsPlayer(enemyX[i] + 4, enemyY[i] - 13, (byte)21, (byte)25) && enemyDead[i] == 6 && state <= 3) { frame = 0; state = 3; counts[effectIndex] += barHeight; }
							if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)15, (byte)25)) enemyState[i] = 0;
						}
						if (enemyDead[i] == 6 && state != 3) { enemyState[i] = 5; enemyDead[i] = 0; }
						break;
					}
					if (enemyState[i] == 5) { // 追击
						if (enemyDir[i] == 1) {
							if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) { if (playerX < enemyX[i]) enemyDir[i] = 3; else enemyDir[i] = 4; if (enemyDir[i] == 3) { if (!this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) { enemyState[i] = 0; break; } } else if (enemyDir[i] == 4) { if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) { enemyState[i] = 0; break; } } }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)4, (byte)1)) { if (this.collisionMap[enemyY[i] / 18 - 1][enemyX[i] / 18] != 127) { System.out.println("right1"); enemyX[i] = enemyX[i] - 3; if (enemyX[i] % 18 < 3) enemyX[i] = (enemyX[i] / 18) * 18; } else if (this.collisionMap[enemyY[i] / 18 - 1][enemyX[i] / 18 + 1] != 127) { System.out.println("left1"); enemyX[i] = enemyX[i] + 3; if (enemyX[i] % 18 > 14) enemyX[i] = (enemyX[i] / 18) * 18 + 18; } } else { enemyY[i] = enemyY[i] - 3; }
						} else if (enemyDir[i] == 2) {
							if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) { if (playerX < enemyX[i]) enemyDir[i] = 3; else enemyDir[i] = 4; if (enemyDir[i] == 3) { if (!this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) { enemyState[i] = 0; break; } } else if (enemyDir[i] == 4) { if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) { enemyState[i] = 0; break; } } }
							// Type 62 hitting a wall when chasing down (or left, below) flips
							// direction and returns from updateEnemies, skipping all later enemies
							// this tick.
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)4, (byte)2)) { enemyDir[i] = 1; return; }
							enemyY[i] = enemyY[i] + 3;
						} else if (enemyDir[i] == 3) {
							if (!this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) { if (playerY < enemyY[i]) enemyDir[i] = 1; else enemyDir[i] = 2; if (enemyDir[i] == 1) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) { enemyState[i] = 0; break; } } else if (enemyDir[i] == 2) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) { enemyState[i] = 0; break; } } }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)4, (byte)0, (byte)3)) { enemyDir[i] = 4; return; }
							enemyX[i] = enemyX[i] - 3;
						} else if (enemyDir[i] == 4) {
							if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) { if (playerY < enemyY[i]) enemyDir[i] = 1; else enemyDir[i] = 2; if (enemyDir[i] == 1) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) { enemyState[i] = 0; break; } } else if (enemyDir[i] == 2) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) { enemyState[i] = 0; break; } } }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)4, (byte)0, (byte)4)) { if (this.collisionMap[enemyY[i] / 18 + 1][enemyX[i] / 18 + 1] != 127) { System.out.println("up3"); enemyY[i] = enemyY[i] + 3; if (enemyY[i] % 18 < 3) enemyY[i] = (enemyY[i] / 18) * 18; } else if (this.collisionMap[enemyY[i] / 18][enemyX[i] / 18 + 1] != 127) { System.out.println("down3"); enemyY[i] = enemyY[i] - 3; if (enemyY[i] % 18 > 14) enemyY[i] = (enemyY[i] / 18) * 18 + 18; } } else { enemyX[i] = enemyX[i] + 3; }
						}
						enemyDead[i]++;
						if (enemyDead[i] > 4) enemyDead[i] = 1;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 6) { // 冲击
						enemyDead[i]++;
						// Type 62 charges only from tick 7 to tick 12, moving 6 px per tick where
						// the tile check allows it. Contact uses the enemy's own 20×20 box.
						if (enemyDead[i] >= 6 && enemyDead[i] < 13) {
							if (enemyDir[i] == 1 && enemyDead[i] > 6) { if (!this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)6, (byte)1)) enemyY[i] = enemyY[i] - 6; }
							else if (enemyDir[i] == 2 && enemyDead[i] > 6) { if (!this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)6, (byte)2)) enemyY[i] = enemyY[i] + 6; }
							else if (enemyDir[i] == 3 && enemyDead[i] > 6) { if (!this.collidesWithTiles(enemyX[i], enemyY[i], (byte)6, (byte)0, (byte)3)) enemyX[i] = enemyX[i] - 6; }
							else if (enemyDir[i] == 4 && enemyDead[i] > 6 && !this.collidesWithTiles(enemyX[i], enemyY[i], (byte)6, (byte)0, (byte)4)) enemyX[i] = enemyX[i] + 6;
							if (this.intersects(enemyX[i], enemyY[i], 20, 20, playerX, playerY, 20, 25)) {
								state = 3; frame = 0;
								// Charge damage for type 62 is 10 to 29 per contact tick, which is
								// heavier than type 65's 1 to 20.
								counts[effectIndex] += (byte)(Math.abs(random.nextInt()) % 20 + 10);
								if (enemyDir[i] == 1) {
									if (!this.collidesWithTiles(playerX, playerY, (byte)0, stepSizes[stepIndexY], (byte)1)) { playerY = playerY - stepSizes[stepIndexY]; stepIndexY--; if (stepIndexY < 0) stepIndexY = 1; }
								} else if (enemyDir[i] == 2) {
									if (!this.collidesWithTiles(playerX, playerY, (byte)0, stepSizes[stepIndexY], (byte)2)) { stepIndexY++; if (stepIndexY > 1) stepIndexY = 0; playerY = playerY + stepSizes[stepIndexY]; }
								} else if (enemyDir[i] == 3) {
									if (playerX - stepSizes[stepIndexX] >= 0 && this.collisionMap[(playerY + 4) / 18][(playerX - stepSizes[stepIndexX]) / 18] != 127 && this.collisionMap[(playerY + 15) / 18][(playerX - stepSizes[stepIndexX]) / 18] != 127) { playerX = playerX - stepSizes[stepIndexX]; stepIndexX--; if (stepIndexX < 0) stepIndexX = 1; }
								} else if (enemyDir[i] == 4 && playerX + stepSizes[stepIndexX] <= mapWidth - 18 && this.collisionMap[(playerY + 4) / 18][(playerX + 18 + stepSizes[stepIndexX]) / 18] != 127 && this.collisionMap[(playerY + 15) / 18][(playerX + 18 + stepSizes[stepIndexX]) / 18] != 127) {
									stepIndexX++; if (stepIndexX > 1) stepIndexX = 0; playerX = playerX + stepSizes[stepIndexX];
								}
							}
						}
						// Type 62's charge ends after 14 ticks.
						if (enemyDead[i] > 14) { enemyState[i] = 0; enemyDead[i] = 0; }
					}
					break;
				} // ---- end 62 ----

				case 66: // ---- 怪物 66 ----
				{
					// Type 66 only patrols vertically. It halts (state 0) while the player stands
					// within 15 px horizontally and within 18 px ahead of it, and otherwise moves.
					if (enemyDir[i] == 1) {
						if (enemyY[i] - 18 < playerY && enemyY[i] > playerY && Math.abs(enemyX[i] - playerX) < 15) enemyState[i] = 0; else enemyState[i] = 1;
					} else if (enemyDir[i] == 2) {
						if (enemyY[i] + 17 > playerY && enemyY[i] < playerY && Math.abs(enemyX[i] - playerX) < 15) enemyState[i] = 0; else enemyState[i] = 1;
					}
					if (enemyState[i] == 0) break;
					enemyDead[i]++;
					if (enemyDir[i] == 1) enemyY[i] = enemyY[i] - 3; else enemyY[i] = enemyY[i] + 3;
					// Every 21 moving ticks the patrol reverses between up and down. The counter
					// does not advance while halted.
					if (enemyDead[i] > 20) { enemyDead[i] = 0; if (enemyDir[i] == 1) enemyDir[i] = 2; else enemyDir[i] = 1; }
					break;
				} // ---- end 66 ----

				case 57: // ---- 怪物 57 ----
				case 85: // ---- 怪物 85 ----
				{
					if (enemyHealth[i] <= 0 && enemyState[i] != 2 && enemyState[i] != 9) {
						// Type 57 scores attackStep (60). Type 85 scores defenseStep (90).
						if (enemyType[i] == 57) score += attackStep;
						else if (enemyType[i] == 85) score += defenseStep;

						if (level < 12 && score >= levelThresholds[level]) {
							levelUp = true;
							deathCount = 1;
							if (level < levelThresholds.length) level++;
							this.updateStats();
							health = maxHealth;
							energy = distanceTable[level];
						}
						enemyState[i] = 3;
						// giveItem(false) is the normal drop, used for every type except 65 and
						// 62.
						giveItem(false);
						break;
					}

					// A hit forces types 57 and 85 straight into the firing state, facing the
					// player.
					if (enemyState[i] == 2) {
						enemyState[i] = 4;
						if (facing == 1) enemyDir[i] = 2;
						else if (facing == 2) enemyDir[i] = 1;
						else if (facing == 3) enemyDir[i] = 4;
						else if (facing == 4) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 9) {
						enemyDead[i]++;
						if (enemyDead[i] > 4) enemyState[i] = 0;
						break;
					}
					// 与玩家同行或同列时攻击或闪避
					if (Math.abs(enemyY[i] - playerY) < 10) {
						if (playerX < enemyX[i] && enemyDir[i] == 3) { // 左
							if (facing == 4 && enemyX[i] - playerX < 40 && enemyState[i] != 5 && enemyState[i] != 4) { enemyState[i] = 5; enemyDir[i] = 4; }
							else if (enemyState[i] != 4) { enemyState[i] = 4; enemyDead[i] = 0; }
						} else if (playerX > enemyX[i] && enemyDir[i] == 4) { // 右
							if (facing == 3 && playerX - enemyX[i] < 40 && enemyState[i] != 5 && enemyState[i] != 4) { enemyDir[i] = 3; enemyState[i] = 5; }
							else if (enemyState[i] != 4) { enemyDead[i] = 0; enemyState[i] = 4; }
						}
					} else if (Math.abs(enemyX[i] - playerX) < 10) {
						if (playerY < enemyY[i] && enemyDir[i] == 1) { // 上
							if (facing == 2 && enemyY[i] - playerY < 40 && enemyState[i] != 5 && enemyState[i] != 4) { enemyState[i] = 5; enemyDir[i] = 2; }
							else if (enemyState[i] != 4) { enemyDead[i] = 0; enemyState[i] = 4; }
						} else if (playerY > enemyY[i] && enemyDir[i] == 2) { // 下
							if (facing == 1 && playerY - enemyY[i] < 40 && enemyState[i] != 5 && enemyState[i] != 4) { enemyState[i] = 5; enemyDir[i] = 1; }
							else if (enemyState[i] != 4) { enemyDead[i] = 0; enemyState[i] = 4; }
						}
					}

					// Idle or walking shooters fire at random (1 in 24) only while the player is
					// outside a 72×72 box around them.
					if ((enemyState[i] == 0 || enemyState[i] == 1) && Math.abs(random.nextInt()) % 24 == 0 && !this.hitsPlayer(enemyX[i] - 30, enemyY[i] - 30, (byte)72, (byte)72)) {
						enemyDead[i] = 0;
						enemyState[i] = 4;
					}

					if (enemyState[i] == 0) {
						enemyDead[i]++;
						if (enemyDead[i] > 10 && Math.abs(random.nextInt()) % 4 == 0) { enemyDead[i] = 0; enemyState[i] = 1; }
						break;
					}
					if (enemyState[i] == 1) {
						if (Math.abs(random.nextInt()) % 10 == 0) { enemyDead[i] = 0; enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); break; }
						if (enemyDir[i] == 1) {
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; }
							else enemyY[i] = enemyY[i] - 3;
						} else if (enemyDir[i] == 2) {
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; }
							else enemyY[i] = enemyY[i] + 3;
						} else if (enemyDir[i] == 3) {
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; }
							else enemyX[i] = enemyX[i] - 3;
						} else if (enemyDir[i] == 4) {
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; }
							else enemyX[i] = enemyX[i] + 3;
						}
						enemyDead[i]++;
						// Unlike types 56 and 65, this walk counter wraps to 0, not 1.
						if (enemyDead[i] > 4) enemyDead[i] = 0;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 2 || enemyState[i] == 3) break;
					// Firing lasts 7 ticks, counter 0..6. The bullet is added to bullets exactly
					// once, on tick 6, and then the enemy goes idle. The spawn x offset depends on
					// the facing.
					if (enemyState[i] == 4) { // 发射弹道
						if (enemyDead[i] == 6) {
							if (enemyDir[i] == 1) bullets.addElement(new Bullet(enemyX[i] + 4, enemyY[i], (byte)1, true));
							else if (enemyDir[i] == 2) bullets.addElement(new Bullet(enemyX[i] + 4, enemyY[i], (byte)2, true));
							else if (enemyDir[i] == 3) bullets.addElement(new Bullet(enemyX[i], enemyY[i], (byte)3, true));
							else if (enemyDir[i] == 4) bullets.addElement(new Bullet(enemyX[i] + 2, enemyY[i], (byte)4, true));
						}
						enemyDead[i]++;
						if (enemyDead[i] > 6) { enemyDead[i] = 0; enemyState[i] = 0; }
						break;
					}
					// Dodge moves 3 px away for 5 ticks, staying inside the map margins.
					// Afterwards the enemy turns back toward its original side and goes idle.
					if (enemyState[i] == 5) { // 闪避
						if (enemyDir[i] == 1) {
							// If the dodge runs into a wall, the enemy fires straight back the
							// other way with a fresh counter.
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 4; enemyDir[i] = 2; enemyDead[i] = 0; }
							else { if (enemyY[i] - 3 > 0) enemyY[i] = enemyY[i] - 3; }
						} else if (enemyDir[i] == 2) {
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 4; enemyDir[i] = 1; enemyDead[i] = 0; }
							else { if (enemyY[i] + 3 < mapHeight - 18) enemyY[i] = enemyY[i] + 3; }
						} else if (enemyDir[i] == 3) {
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 4; enemyDir[i] = 4; enemyDead[i] = 0; }
							else { if (enemyX[i] - 3 >= 0) enemyX[i] = enemyX[i] - 3; }
						} else if (enemyDir[i] == 4) {
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 4; enemyDir[i] = 3; enemyDead[i] = 0; }
							else { if (enemyX[i] + 3 < mapWidth - 18) enemyX[i] = enemyX[i] + 3; }
						}
						enemyDead[i]++;
						if (enemyDead[i] > 4) {
							enemyDead[i] = 0;
							enemyState[i] = 0;
							if (enemyDir[i] == 1) enemyDir[i] = 2;
							else if (enemyDir[i] == 2) enemyDir[i] = 1;
							else if (enemyDir[i] == 3) enemyDir[i] = 4;
							else if (enemyDir[i] == 4) enemyDir[i] = 3;
						}
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
					}
					break;
				} // ---- end 57/85 ----

				case 60: // ---- 怪物 60 ----
				case 84: // ---- 怪物 84 ----
				{
					if (enemyHealth[i] <= 0 && enemyState[i] != 2 && enemyState[i] != 9) {
						// Type 60 scores hpStep3 (50). Type 84 scores hpStep4 (70).
						if (enemyType[i] == 60) score += hpStep3; else if (enemyType[i] == 84) score += hpStep4;
						if (level < 12 && score >= levelThresholds[level]) { levelUp = true; deathCount = 1; if (level < levelThresholds.length) level++; this.updateStats(); health = maxHealth; energy = distanceTable[level]; }
						enemyState[i] = 3; giveItem(false); break;
					}
					if (enemyState[i] == 9) { enemyDead[i]++; if (enemyDead[i] > 4) enemyState[i] = 0; break; }
					// With anchorLock on, types 60 and 84 behave as side-to-side droppers rather
					// than chasers.
					if (anchorLock) {
						if (enemyState[i] == 2) {
							enemyDead[i]++;
							if (enemyDead[i] > 2) enemyState[i] = 0;
							break;
						}
						if (enemyDir[i] == 1) {
							// Direction 1 here means a pause between horizontal runs. Near either
							// end of the map the enemy is sent back inward. Otherwise, every 4th
							// animFrame it picks left or right.
							if (enemyX[i] < 4) enemyDir[i] = 4;
							else if (enemyX[i] > mapWidth - 18 - 11 - 5) enemyDir[i] = 3;
							else if (animFrame % 4 == 0) { if (Math.abs(random.nextInt()) % 2 == 0) enemyDir[i] = 3; else enemyDir[i] = 4; }
						} else {
							if (animFrame % 14 == 0) {
								if (Math.abs(random.nextInt()) % 4 == 0) enemyDir[i] = 3; else if (Math.abs(random.nextInt()) % 2 == 1) enemyDir[i] = 4; else enemyDir[i] = 1;
							}
						}
						// The horizontal run stays between x 54 and mapWidth − 72.
						if (enemyDir[i] == 3) { if (enemyX[i] > 54) enemyX[i] = enemyX[i] - 3; } else if (enemyDir[i] == 4) { if (enemyX[i] < mapWidth - 72) enemyX[i] = enemyX[i] + 3; }
						// If the enemy is pushed within 11 px of either side, it steps 3 px back
						// and pauses.
						if (enemyX[i] < 11) { enemyDir[i] = 1; enemyX[i] = enemyX[i] + 3; } else if (enemyX[i] > mapWidth - 18 - 11) { enemyDir[i] = 1; enemyX[i] = enemyX[i] - 3; }
						// Every 4th animFrame the enemy drops an item into the first free slot.
						// coinAlive has 20 slots, each starting with 30. coinX stores x and y
						// pairs, so slot k uses coinX[2k] and coinX[2k + 1]. If all 20 are in use,
						// nothing drops.
						if (animFrame % 4 == 0) {
							enemyState[i] = 4;
							// 找一个空闲槽位放置掉落物
							for (int slot = 0; slot < 40; slot += 2) { if (coinAlive[slot / 2] <= 0) { coinAlive[slot / 2] = 30; coinX[slot] = (short)(enemyX[i] + 4); coinX[slot + 1] = (short)(enemyY[i] - 2); break; } }
							break;
						}
						enemyState[i] = 1;
						break;
					}
					// Outside anchorLock, the player must be on the facing side and inside a small
					// box ahead for the enemy to attack.
					if (enemyDir[i] == 1) { if (playerY < enemyY[i] && this.intersects(enemyX[i], enemyY[i] - 5 - 3, 18, 18, playerX + 4, playerY, 10, 18)) enemyState[i] = 4; }
					else if (enemyDir[i] == 2) { if (playerY > enemyY[i] && this.intersects(enemyX[i], enemyY[i], 18, 22, playerX + 4, playerY, 10, 18)) enemyState[i] = 4; }
					else if (enemyDir[i] == 3) { if (playerX < enemyX[i] && this.intersects(enemyX[i] - 5 - 3, enemyY[i], 18, 18, playerX, playerY + 6, 18, 6)) enemyState[i] = 4; }
					else if (enemyDir[i] == 4) { if (playerX > enemyX[i] && this.intersects(enemyX[i], enemyY[i], 26, 18, playerX, playerY + 6, 18, 6)) enemyState[i] = 4; }

					if (enemyState[i] == 0) { enemyDead[i]++; if (enemyDead[i] > 10 && Math.abs(random.nextInt()) % 4 == 0) { enemyDead[i] = 0; enemyState[i] = 1; } break; }
					if (enemyState[i] == 1) {
						if (Math.abs(random.nextInt()) % 10 == 0) { enemyDead[i] = 0; enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); break; }
						if (enemyDir[i] == 1) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyY[i] = enemyY[i] - 3; }
						else if (enemyDir[i] == 2) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyY[i] = enemyY[i] + 3; }
						else if (enemyDir[i] == 3) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyX[i] = enemyX[i] - 3; }
						else if (enemyDir[i] == 4) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyX[i] = enemyX[i] + 3; }
						enemyDead[i]++; if (enemyDead[i] > 4) enemyDead[i] = 0;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 2) {
						if (facing == 1) enemyDir[i] = 2; else if (facing == 2) enemyDir[i] = 1; else if (facing == 3) enemyDir[i] = 4; else if (facing == 4) enemyDir[i] = 3;
						if (phase == 0) { enemyState[i] = 4; }
						if (phase == 0) enemyState[i] = 4;
						break;
					}
					// Only the attack state continues past this point. Every other state ends its
					// update here.
					if (enemyState[i] == 3 || enemyState[i] != 4) break;
					// 攻击
					enemyDead[i]++;
					if (enemyDir[i] == 1) {
						// The strike lands on every 6th tick of the counter while the player is
						// ahead and in range. Type 60 adds bonusGrab60 (11), and type 84 adds
						// bonusGrab84 (18).
						if (playerY < enemyY[i] && this.intersects(enemyX[i], enemyY[i] - 5 - 3, 18, 18, playerX + 4, playerY, 10, 18) && enemyDead[i] % 6 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 60) counts[effectIndex] += bonusGrab60; else if (enemyType[i] == 84) counts[effectIndex] += bonusGrab84; }
						else { if (enemyDead[i] > 6) enemyDead[i] = 1; if (Math.abs(random.nextInt()) % 2 == 0 && !this.hitsPlayer(enemyX[i] - 9, enemyY[i] - 18, (byte)22, (byte)14)) { if (this.collisionMap[enemyY[i] / 18 - 1][enemyX[i] / 18] != 127 && this.collisionMap[enemyY[i] / 18 - 1][enemyX[i] / 18 + 1] != 127) enemyY[i] = enemyY[i] - 3; enemyState[i] = 1; } }
						// Once the player leaves a 36×36 box on the facing side, the attack ends.
						if (!this.hitsPlayer(enemyX[i] - 18, enemyY[i] - 36, (byte)36, (byte)36)) { enemyState[i] = 0; }
						break;
					}
					if (enemyDir[i] == 2) {
						if (playerY > enemyY[i] && this.intersects(enemyX[i], enemyY[i], 18, 26, playerX + 4, playerY, 10, 18) && enemyDead[i] % 6 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 60) counts[effectIndex] += bonusGrab60; else if (enemyType[i] == 84) counts[effectIndex] += bonusGrab84; }
						else if (enemyDead[i] > 6) { enemyDead[i] = 1; }
						if (!this.hitsPlayer(enemyX[i] - 18, enemyY[i], (byte)36, (byte)36)) { enemyState[i] = 0; }
						break;
					}
					if (enemyDir[i] == 3) {
						if (playerX < enemyX[i] && this.intersects(enemyX[i] - 5 - 3, enemyY[i], 18, 18, playerX, playerY + 6, 18, 6) && enemyDead[i] % 6 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 60) counts[effectIndex] += bonusGrab60; else if (enemyType[i] == 84) counts[effectIndex] += bonusGrab84; }
						else { if (enemyDead[i] > 6) enemyDead[i] = 1; if (Math.abs(random.nextInt()) % 2 == 0 && !this.hitsPlayer(enemyX[i] - 18, enemyY[i] - 9, (byte)23, (byte)22)) { if (this.collisionMap[enemyY[i] / 18 + 1][enemyX[i] / 18 - 1] != 127 && this.collisionMap[enemyY[i] / 18][enemyX[i] / 18 - 1] != 127) enemyX[i] = enemyX[i] - 3; enemyState[i] = 1; } }
						if (!this.hitsPlayer(enemyX[i] - 36, enemyY[i] - 18, (byte)36, (byte)36)) { enemyState[i] = 0; }
						break;
					}
					if (enemyDir[i] == 4) {
						if (playerX > enemyX[i] && this.intersects(enemyX[i], enemyY[i], 26, 18, playerX, playerY + 6, 18, 6) && enemyDead[i] % 6 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 60) counts[effectIndex] += bonusGrab60; else if (enemyType[i] == 84) counts[effectIndex] += bonusGrab84; }
						else { if (enemyDead[i] > 6) enemyDead[i] = 1; if (Math.abs(random.nextInt()) % 2 == 0 && !this.hitsPlayer(enemyX[i] + 9, enemyY[i] - 9, (byte)13, (byte)22)) { if (this.collisionMap[enemyY[i] / 18 + 1][enemyX[i] / 18 + 1] != 127 && this.collisionMap[enemyY[i] / 18][enemyX[i] / 18 + 1] != 127) enemyX[i] = enemyX[i] + 3; enemyState[i] = 1; } }
						if (!this.hitsPlayer(enemyX[i], enemyY[i] - 18, (byte)36, (byte)36)) { enemyState[i] = 0; }
					}
					break;
				} // ---- end 60/84 ----

				case 58: // ---- 怪物 58 ----
				case 83: // ---- 怪物 83 ----
				{
					if (enemyHealth[i] <= 0 && enemyState[i] != 2 && enemyState[i] != 9) {
						// Type 58 scores scoreFor58 (210), and type 83 scores scoreFor83 (278).
						if (enemyType[i] == 58) score += scoreFor58; else if (enemyType[i] == 83) score += scoreFor83;
						if (level < 12 && score >= levelThresholds[level]) {
							levelUp = true; deathCount = 1; if (level < levelThresholds.length) level++;
							this.updateStats(); health = maxHealth; energy = distanceTable[level];
						}
						enemyState[i] = 3; giveItem(false); break;
					}
					if (enemyState[i] == 9) { enemyDead[i]++; if (enemyDead[i] > 4) enemyState[i] = 0; break; }
					if (enemyState[i] == 2) {
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 9, enemyY[i] - 18, (byte)22, (byte)14)) enemyState[i] = 4; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 9, enemyY[i] + 9, (byte)22, (byte)13)) enemyState[i] = 4; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 18, enemyY[i] - 9, (byte)23, (byte)22)) enemyState[i] = 4; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 9, enemyY[i] - 9, (byte)13, (byte)22)) enemyState[i] = 4; }
					} else if (enemyState[i] != 4) {
						if (enemyDir[i] == 1) { if (playerY < enemyY[i] && this.intersects(enemyX[i], enemyY[i] - 5 - 3, 18, 18, playerX + 4, playerY, 10, 18)) enemyState[i] = 4; }
						else if (enemyDir[i] == 2) { if (playerY > enemyY[i] && this.intersects(enemyX[i], enemyY[i], 18, 26, playerX + 4, playerY, 10, 18)) { enemyState[i] = 4; System.out.println("44444"); } }
						else if (enemyDir[i] == 3) { if (playerX < enemyX[i] && this.intersects(enemyX[i] - 5 - 3, enemyY[i], 18, 18, playerX, playerY + 6, 18, 6)) enemyState[i] = 4; }
						else if (enemyDir[i] == 4) { if (playerX > enemyX[i] && this.intersects(enemyX[i], enemyY[i], 26, 18, playerX, playerY + 6, 18, 6)) enemyState[i] = 4; }
						if (enemyState[i] == 4) enemyDead[i] = 1;
					}
					if (enemyState[i] != 4 && (enemyState[i] == 0 || enemyState[i] == 1)) {
						// Types 58 and 83 detect the player in narrow lanes: 54 px long ahead and
						// 22 px wide.
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 9, enemyY[i] - 54, (byte)22, (byte)36)) enemyState[i] = 5; }
						else if (enemyDir[i] == 2) { if (playerY > enemyY[i] && this.intersects(enemyX[i], enemyY[i], 18, 30, playerX + 4, playerY, 10, 18)) { enemyState[i] = 5; System.out.println("5555"); } }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 9, (byte)54, (byte)22)) enemyState[i] = 5; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 20, enemyY[i] - 9, (byte)54, (byte)22)) enemyState[i] = 5; }
					}
					// A random 1-in-24 state 6 starts only when the player is outside a 72×72 box.
					// For these types, state 6 is just a 9-tick pause.
					if ((enemyState[i] == 0 || enemyState[i] == 1) && Math.abs(random.nextInt()) % 24 == 0 && !this.hitsPlayer(enemyX[i] - 30, enemyY[i] - 30, (byte)72, (byte)72)) { enemyDead[i] = 0; enemyState[i] = 6; }
					if (enemyState[i] == 0) { enemyDead[i]++; if (enemyDead[i] > 10 && Math.abs(random.nextInt()) % 4 == 0) { enemyDead[i] = 0; enemyState[i] = 1; } break; }
					if (enemyState[i] == 1) {
						if (Math.abs(random.nextInt()) % 10 == 0) { enemyDead[i] = 0; enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); break; }
						if (enemyDir[i] == 1) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyY[i] = enemyY[i] - 3; }
						else if (enemyDir[i] == 2) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyY[i] = enemyY[i] + 3; }
						else if (enemyDir[i] == 3) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyX[i] = enemyX[i] - 3; }
						else if (enemyDir[i] == 4) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyX[i] = enemyX[i] + 3; }
						enemyDead[i]++; if (enemyDead[i] > 4) enemyDead[i] = 0;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 2) { if (facing == 1) enemyDir[i] = 2; else if (facing == 2) enemyDir[i] = 1; else if (facing == 3) enemyDir[i] = 4; else if (facing == 4) enemyDir[i] = 3; if (phase == 0) enemyState[i] = 4; break; }
					if (enemyState[i] == 3) break;
					if (enemyState[i] == 4) { // 攻击
						enemyDead[i]++;
						// The attack counter cycles 1..5. Damage lands when it reaches 5: type 58
						// adds bonusGrab58 (26), and type 83 adds barWidth (38).
						if (enemyDead[i] > 5) enemyDead[i] = 1;
						if (enemyDir[i] == 1) {
							if (playerY < enemyY[i] && this.intersects(enemyX[i], enemyY[i] - 5 - 3, 18, 18, playerX + 4, playerY, 10, 18) && enemyDead[i] % 5 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 58) counts[effectIndex] += bonusGrab58; else if (enemyType[i] == 83) counts[effectIndex] += barWidth; }
							if (!this.hitsPlayer(enemyX[i] - 18, enemyY[i] - 36, (byte)36, (byte)36)) { enemyState[i] = 0; }
						} else if (enemyDir[i] == 2) {
							if (playerY > enemyY[i] && this.intersects(enemyX[i], enemyY[i], 18, 26, playerX + 4, playerY, 10, 18) && enemyDead[i] % 5 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 58) counts[effectIndex] += bonusGrab58; else if (enemyType[i] == 83) counts[effectIndex] += barWidth; }
							// Facing down, the attack ends as soon as the player is no longer both
							// below the enemy and inside its strike box.
							if (!(playerY > enemyY[i] && this.intersects(enemyX[i], enemyY[i], 18, 26, playerX + 4, playerY, 10, 18))) { enemyState[i] = 0; }
						} else if (enemyDir[i] == 3) {
							if (playerX < enemyX[i] && this.intersects(enemyX[i] - 5 - 3, enemyY[i], 18, 18, playerX, playerY + 6, 18, 6) && enemyDead[i] % 5 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 58) counts[effectIndex] += bonusGrab58; else if (enemyType[i] == 83) counts[effectIndex] += barWidth; }
							if (!this.hitsPlayer(enemyX[i] - 36, enemyY[i] - 18, (byte)36, (byte)36)) { enemyState[i] = 0; }
						} else if (enemyDir[i] == 4) {
							if (playerX > enemyX[i] && this.intersects(enemyX[i], enemyY[i], 26, 18, playerX, playerY + 6, 18, 6) && enemyDead[i] % 5 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 58) counts[effectIndex] += bonusGrab58; else if (enemyType[i] == 83) counts[effectIndex] += barWidth; }
							if (!this.hitsPlayer(enemyX[i], enemyY[i] - 18, (byte)36, (byte)36)) { enemyState[i] = 0; }
						}
						// If the enemy is still attacking at tick 5 and the player was not put
						// into state 3, it switches to chasing.
						if (enemyState[i] == 4 && enemyDead[i] % 5 == 0 && state != 3) { enemyDead[i] = 0; enemyState[i] = 5; }
						break;
					}
					// The chase moves 4 px per tick in a straight line. It stops on losing sight
					// of the player or on hitting a wall, and never turns.
					if (enemyState[i] == 5) { // 追击
						if (enemyDir[i] == 1) {
							if (!this.hitsPlayer(enemyX[i] - 9, enemyY[i] - 54, (byte)22, (byte)36)) { enemyState[i] = 0; break; }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)4, (byte)1)) { enemyState[i] = 0; enemyDead[i] = 0; }
							else enemyY[i] = enemyY[i] - 4;
						} else if (enemyDir[i] == 2) {
							if (!this.hitsPlayer(enemyX[i] - 9, enemyY[i] + 20, (byte)22, (byte)50)) { enemyState[i] = 0; break; }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)4, (byte)2)) { enemyState[i] = 0; enemyDead[i] = 0; }
							else enemyY[i] = enemyY[i] + 4;
						} else if (enemyDir[i] == 3) {
							if (!this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 9, (byte)54, (byte)22)) { enemyState[i] = 0; break; }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)4, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDead[i] = 0; }
							else enemyX[i] = enemyX[i] - 4;
						} else if (enemyDir[i] == 4) {
							if (!this.hitsPlayer(enemyX[i] + 20, enemyY[i] - 9, (byte)54, (byte)22)) { enemyState[i] = 0; break; }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)4, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDead[i] = 0; }
							else enemyX[i] = enemyX[i] + 4;
						}
						enemyDead[i]++;
						if (enemyDead[i] > 4) enemyDead[i] = 0;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 6) {
						enemyDead[i]++;
						if (enemyDead[i] > 8) { enemyState[i] = 0; enemyDead[i] = 0; }
					}
					break;
				} // ---- end 58/83 ----

				case 55: // ---- 怪物 55 ----
				case 82: // ---- 怪物 82 ----
				{
					if (enemyHealth[i] <= 0 && enemyState[i] != 2 && enemyState[i] != 9) {
						// Type 55 scores expStep1 (100), and type 82 scores expStep2 (140).
						if (enemyType[i] == 55) score += expStep1; else if (enemyType[i] == 82) score += expStep2;
						if (level < 12 && score >= levelThresholds[level]) { levelUp = true; deathCount = 1; if (level < levelThresholds.length) level++; this.updateStats(); health = maxHealth; energy = distanceTable[level]; }
						enemyState[i] = 3; giveItem(false); break;
					}
					if (enemyState[i] == 9) { enemyDead[i]++; if (enemyDead[i] > 4) enemyState[i] = 0; break; }
					if (enemyState[i] == 2) {
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 4; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 4; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 24, enemyY[i] - 13, (byte)15, (byte)25)) enemyState[i] = 4; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)15, (byte)25)) enemyState[i] = 4; }
					} else if (enemyState[i] != 4) {
						if (enemyDir[i] == 1) { if (playerY < enemyY[i] && this.intersects(enemyX[i], enemyY[i] - 5 - 3, 18, 18, playerX + 4, playerY, 10, 18)) enemyState[i] = 4; }
						else if (enemyDir[i] == 2) { if (playerY > enemyY[i] && this.intersects(enemyX[i], enemyY[i], 18, 22, playerX + 4, playerY, 10, 18)) enemyState[i] = 4; }
						else if (enemyDir[i] == 3) { if (playerX < enemyX[i] && this.intersects(enemyX[i] - 5 - 3, enemyY[i], 18, 18, playerX, playerY + 6, 18, 6)) enemyState[i] = 4; }
						else if (enemyDir[i] == 4) { if (playerX > enemyX[i] && this.intersects(enemyX[i], enemyY[i], 26, 18, playerX, playerY + 6, 18, 6)) enemyState[i] = 4; }
						if (enemyState[i] == 4) enemyDead[i] = 1;
					}
					if (enemyState[i] != 4 && (enemyState[i] == 0 || enemyState[i] == 1)) {
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) enemyState[i] = 5; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) enemyState[i] = 5; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) enemyState[i] = 5; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) enemyState[i] = 5; }
					}
					if ((enemyState[i] == 0 || enemyState[i] == 1) && Math.abs(random.nextInt()) % 24 == 0 && !this.hitsPlayer(enemyX[i] - 30, enemyY[i] - 30, (byte)72, (byte)72)) { enemyDead[i] = 0; enemyState[i] = 6; }
					if (enemyState[i] == 0) { enemyDead[i]++; if (enemyDead[i] > 10 && Math.abs(random.nextInt()) % 4 == 0) { enemyDead[i] = 0; enemyState[i] = 1; } break; }
					if (enemyState[i] == 1) {
						if (Math.abs(random.nextInt()) % 10 == 0) { enemyDead[i] = 0; enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); break; }
						if (enemyDir[i] == 1) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyY[i] = enemyY[i] - 3; }
						else if (enemyDir[i] == 2) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyY[i] = enemyY[i] + 3; }
						else if (enemyDir[i] == 3) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyX[i] = enemyX[i] - 3; }
						else if (enemyDir[i] == 4) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyDead[i] = 0; } else enemyX[i] = enemyX[i] + 3; }
						enemyDead[i]++; if (enemyDead[i] > 4) enemyDead[i] = 1;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 2) { if (facing == 1) enemyDir[i] = 2; else if (facing == 2) enemyDir[i] = 1; else if (facing == 3) enemyDir[i] = 4; else if (facing == 4) enemyDir[i] = 3; if (phase == 0) enemyState[i] = 4; break; }
					if (enemyState[i] == 3) break;
					if (enemyState[i] == 4) { // 攻击
						enemyDead[i]++;
						if (enemyDead[i] > 5) enemyDead[i] = 1;
						if (enemyDir[i] == 1) {
							// Damage lands only on tick 5 of the 1..5 cycle: bonusGrab55 (17) or
							// bonusGrab82 (23).
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20) && enemyDead[i] == 5 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 55) counts[effectIndex] += bonusGrab55; else if (enemyType[i] == 82) counts[effectIndex] += bonusGrab82; }
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 2) {
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20) && enemyDead[i] == 5 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 55) counts[effectIndex] += bonusGrab55; else if (enemyType[i] == 82) counts[effectIndex] += bonusGrab82; }
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 3) {
							if (this.hitsPlayer(enemyX[i] - 24, enemyY[i] - 13, (byte)15, (byte)25) && enemyDead[i] == 5 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 55) counts[effectIndex] += bonusGrab55; else if (enemyType[i] == 82) counts[effectIndex] += bonusGrab82; }
							if (!this.hitsPlayer(enemyX[i] - 24, enemyY[i] - 13, (byte)15, (byte)25)) enemyState[i] = 0;
						} else if (enemyDir[i] == 4) {
							if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)15, (byte)25) && enemyDead[i] == 5 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 55) counts[effectIndex] += bonusGrab55; else if (enemyType[i] == 82) counts[effectIndex] += bonusGrab82; }
							if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)15, (byte)25)) enemyState[i] = 0;
						}
						if (enemyDead[i] == 5 && state != 3) { enemyState[i] = 5; enemyDead[i] = 0; }
						break;
					}
					if (enemyState[i] == 5) { // 追击
						if (enemyDir[i] == 1) {
							if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) { if (playerX < enemyX[i]) enemyDir[i] = 3; else enemyDir[i] = 4; if (enemyDir[i] == 3) { if (!this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) { enemyState[i] = 0; break; } } else if (enemyDir[i] == 4) { if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) { enemyState[i] = 0; break; } } }
							// A blocked chase snaps the enemy onto the tile grid if it is within 6
							// px of a tile edge, rather than sliding. For example, x 40 is 4 into
							// its tile and becomes 36, while x 50 is 14 in and becomes 54.
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)4, (byte)1)) { if (enemyX[i] % 18 < 6) enemyX[i] = (enemyX[i] / 18) * 18; else if (enemyX[i] % 18 > 13) enemyX[i] = (enemyX[i] / 18) * 18 + 18; } else enemyY[i] = enemyY[i] - 4;
						} else if (enemyDir[i] == 2) {
							if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) { if (playerX < enemyX[i]) enemyDir[i] = 3; else enemyDir[i] = 4; if (enemyDir[i] == 3) { if (!this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) { enemyState[i] = 0; break; } } else if (enemyDir[i] == 4) { if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) { enemyState[i] = 0; break; } } }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)4, (byte)2)) { if (enemyX[i] % 18 < 6) enemyX[i] = (enemyX[i] / 18) * 18; else if (enemyX[i] % 18 > 13) enemyX[i] = (enemyX[i] / 18) * 18 + 18; } else enemyY[i] = enemyY[i] + 4;
						} else if (enemyDir[i] == 3) {
							if (!this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) { if (playerY < enemyY[i]) enemyDir[i] = 1; else enemyDir[i] = 2; if (enemyDir[i] == 1) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) { enemyState[i] = 0; break; } } else if (enemyDir[i] == 2) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) { enemyState[i] = 0; break; } } }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)4, (byte)0, (byte)3)) { if (enemyY[i] % 18 < 6) enemyY[i] = (enemyY[i] / 18) * 18; else if (enemyY[i] % 18 > 13) enemyY[i] = (enemyY[i] / 18) * 18 + 18; } else enemyX[i] = enemyX[i] - 4;
						} else if (enemyDir[i] == 4) {
							if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) { if (playerY < enemyY[i]) enemyDir[i] = 1; else enemyDir[i] = 2; if (enemyDir[i] == 1) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) { enemyState[i] = 0; break; } } else if (enemyDir[i] == 2) { if (!this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) { enemyState[i] = 0; break; } } }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)4, (byte)0, (byte)4)) { if (enemyY[i] % 18 < 6) enemyY[i] = (enemyY[i] / 18) * 18; else if (enemyY[i] % 18 > 13) enemyY[i] = (enemyY[i] / 18) * 18 + 18; } else enemyX[i] = enemyX[i] + 4;
						}
						enemyDead[i]++;
						if (enemyDead[i] > 4) enemyDead[i] = 1;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 6) {
						enemyDead[i]++;
						// For types 55 and 82, state 6 is a 4-tick pause.
						if (enemyDead[i] > 3) { enemyState[i] = 0; enemyDead[i] = 0; }
					}
					break;
				} // ---- end 55/82 ----

				case 54: // ---- 怪物 54 ----
				case 81: // ---- 怪物 81 ----
				{
					if (enemyHealth[i] <= 0 && enemyState[i] != 2 && enemyState[i] != 9) {
						if (enemyType[i] == 54) {
							// Type 54 scores baseSpeed (20), and type 81 scores hpStep2 (30).
							score += baseSpeed;
						} else if (enemyType[i] == 81) {
							score += hpStep2;
						}
						// 升级
						if (level < 12 && score >= levelThresholds[level]) {
							levelUp = true;
							deathCount = 1;
							if (level < levelThresholds.length) {
								level++;
							}
							this.updateStats();
							health = maxHealth;
							energy = distanceTable[level];
						}
						enemyState[i] = 3;
						giveItem(false);
						break;
					}

					// Types 54 and 81 advance their counter every tick, before any state check. It
					// wraps to 0 after 120, so the value stays inside a byte.
					enemyDead[i]++;
					if (enemyState[i] == 9) {
						System.out.println("9999999 " + enemyDead[i]);
						if (enemyDead[i] > 4) {
							enemyState[i] = 0;
						}
						break;
					}
					if (enemyDead[i] > 120) {
						enemyDead[i] = 0;
					}

					if (enemyState[i] == 0) {
						// Within a 90×90 box the enemy steers toward the player. It moves
						// vertically first and switches to horizontal once within 4 px of the
						// player's row.
						if (this.hitsPlayer(enemyX[i] - 36, enemyY[i] - 36, (byte)90, (byte)90)) {
							if (enemyY[i] < playerY) enemyDir[i] = 2;
							else if (enemyY[i] > playerY) enemyDir[i] = 1;
							if (Math.abs(enemyY[i] - playerY) < 4) {
								if (enemyX[i] - playerX > 0) enemyDir[i] = 3;
								else if (enemyX[i] - playerX < 0) enemyDir[i] = 4;
							}
							// Overlapping the player switches to contact attack with the counter
							// reset to 0.
							if (this.intersects(enemyX[i] - 1, enemyY[i] - 1, 20, 20, playerX, playerY, 18, 18)) {
								enemyState[i] = 1;
								enemyDead[i] = 0;
							}
						} else if (animFrame % 20 == 0) {
							// Taking the remainder before Math.abs gives 0..3 even for negative
							// values, so the direction is always 1 to 4.
							enemyDir[i] = (byte)(Math.abs(random.nextInt() % 4) + 1);
						}
						// 边界处理
						if (enemyY[i] <= 2) enemyDir[i] = 2;
						else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4;
						else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						// The counter never exceeds 21 while idle, so the 120 wrap above matters
						// only in other states.
						if (enemyDead[i] > 20) enemyDead[i] = 0;
						if (enemyDir[i] == 1) enemyY[i] -= 3;
						else if (enemyDir[i] == 2) enemyY[i] += 3;
						else if (enemyDir[i] == 3) enemyX[i] -= 3;
						else if (enemyDir[i] == 4) enemyX[i] += 3;
						break;
					}
					if (enemyState[i] == 1) { // 贴身攻击
						if (!this.intersects(enemyX[i] - 1, enemyY[i] - 1, 20, 20, playerX, playerY, 18, 18)) {
							enemyState[i] = 0;
							break;
						}
						// Contact damage lands every 5th tick of overlap: bonusGrab54 (6) or
						// bonusGrab81 (8). It is skipped while active2 is false, that is, while
						// the player is still in hit state 3.
						if (enemyDead[i] % 5 == 0 && enemyDead[i] > 0 && active2 && state <= 3) {
							state = 3;
							frame = 0;
							if (enemyType[i] == 54) counts[effectIndex] += bonusGrab54;
							else if (enemyType[i] == 81) counts[effectIndex] += bonusGrab81;
						}
						break;
					}
					// A hit while the player is in attack phase 0 knocks types 54 and 81 back to
					// idle.
					if (enemyState[i] == 2 && phase == 0) {
						enemyState[i] = 0;
					}
					break;
				} // ---- end 54/81 ----
			}
			} catch (ArrayIndexOutOfBoundsException ex) {
			}
		}
	}
}

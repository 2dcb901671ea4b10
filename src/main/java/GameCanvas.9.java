import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {
	static int screenWidth = 176;
	String[][] dialogLines;
	TextPager dialog = new TextPager(this);
	Random random = new Random();
	// 1 shows a dialog, 3 starts a scripted encounter, 4 and 5 open the item screens
	public byte mode = 0;
	short bonusA[] = new short[5];
	short bonusB[] = new short[5];
	byte count = 0;
	boolean charActive = false;
	short curCharId = 0;
	boolean endFlag = false;
	byte slots[] = new byte[5];
	short baseSpeed = 20;
	short crateValue = 50;
	short fastSpeed = 80;
	short chestValue = 300;
	short bigGold = 1000;
	short dropSpeed = 240;
	short barrelValue = 300;
	short bossValue = 85 * 10;
	short coinPrice = 200;
	short jumpSpeed = 300;
	public int playerX;
	public int playerY;
	// 0 is the normal state, 7 blocks all tile events
	public byte state = 0;
	// 1 up, 2 down, 3 left, 4 right
	public byte facing = 2;
	public byte stepSizes[] = { 4, 5 };
	public boolean menuOpen = false;
	public boolean dragging = false;
	public byte chapter = 0;
	public byte armorLevel = 0;
	byte inventory[] = new byte[4];
	byte badgeCount = 1;
	public boolean chasing = false;
	int timeLeft = 400;
	public int enemyX[] = new int[maxEnemies];
	public int enemyY[] = new int[maxEnemies];
	public byte enemyType[] = new byte[maxEnemies];
	byte enemyState[] = new byte[maxEnemies];
	byte enemyDir[] = new byte[maxEnemies];
	short enemyHealth[] = new short[maxEnemies];
	byte enemyCount = 0;
	public byte[][] objectMap;
	public byte[][] collisionMap;
	public byte mapCols;
	public byte[] flags = new byte[127];
	byte[] keyBuffer = new byte[40];
	byte combo = 0;
	byte dialogIndex = 0;
	byte panelMode = 1;
	Vector activeItems = new Vector();
	Vector actors;
	byte bagScroll = 0;
	byte dialogState = 0;
	Item altItems[];
	Image[] images = new Image[10];
	int actionCounter = 0;
	int actionKey = 0;
	byte stageId;
	byte cycleTimer = 0;

	// Handles action-key interactions and the tile-triggered events at the player's position.
	public void checkCellEvents() {
		// State 7 turns off every check below, the action key as well as the tile triggers.
		if (this.state == 7) {
			return;
		}
		// Tiles are 18 pixels square, so a pixel position divided by 18 gives its row or column.
		// Codes 81 to 96 under the player, or 97 to 102 five pixels lower, lead to
		// checkMapTransition.
		if ((this.collisionMap[this.playerY / 18][this.playerX / 18] >= 81 && this.collisionMap[this.playerY / 18][this.playerX / 18] <= 96)
				|| (this.collisionMap[(this.playerY + 5) / 18][this.playerX / 18] >= 97 && this.collisionMap[(this.playerY + 5) / 18][this.playerX / 18] <= 102)) {
			checkMapTransition();
		}
		if (this.actionKey == 1 && !this.menuOpen && !this.dragging) {
			if (this.facing == 1) {
				if (this.objectMap[(this.playerY - 9) / 18][(this.playerX + 9) / 18] == 37 || this.objectMap[(this.playerY - 9) / 18][(this.playerX + 9) / 18] == 38) {
					// A stage not listed here keeps the previous dialogIndex, so whatever dialog
					// was last set is shown again.
					if (this.stageId == 1) {
						this.dialogIndex = 80;
					} else if (this.stageId == 3) {
						this.dialogIndex = 81;
					} else if (this.stageId == 4) {
						this.dialogIndex = 82;
					} else if (this.stageId == 7) {
						this.dialogIndex = 83;
					} else if (this.stageId == 10) {
						this.dialogIndex = 84;
					} else if (this.stageId == 11) {
						this.dialogIndex = 85;
					} else if (this.stageId == 12) {
						this.dialogIndex = 86;
					} else if (this.stageId == 15) {
						this.dialogIndex = 87;
					}
					this.mode = 1;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
					return;
				}
				// This probe is 5 pixels above the player at the x+9 column, and the next one uses
				// the player's own column. Either hit gives the item, so a player standing across
				// a tile edge can still reach it.
				if (this.objectMap[(this.playerY - 5) / 18][(this.playerX + 9) / 18] == 40) {
					// The tile becomes 93 so that code 40 no longer matches and the same spot
					// cannot give an item twice.
					this.objectMap[(this.playerY - 5) / 18][(this.playerX + 9) / 18] = 93;
					// keyBuffer takes a pair for each opened tile: the stage id, then the tile
					// row. combo moves forward by 2 and is never checked against the 40-byte
					// buffer, so only 20 pairs fit before an index error.
					this.keyBuffer[this.combo] = this.stageId;
					this.keyBuffer[this.combo + 1] = (byte) ((this.playerY - 5) / 18);
					this.combo = (byte) (this.combo + 2);
					giveItem(true);
					this.state = 0;
					this.actionKey = 0;
					return;
				}
				if (this.objectMap[(this.playerY - 5) / 18][this.playerX / 18] == 40) {
					this.objectMap[(this.playerY - 5) / 18][this.playerX / 18] = 93;
					this.keyBuffer[this.combo] = this.stageId;
					this.keyBuffer[this.combo + 1] = (byte) ((this.playerY - 5) / 18);
					this.combo = (byte) (this.combo + 2);
					giveItem(true);
					this.state = 0;
					this.actionKey = 0;
					return;
				}
			}
			// Tile 64 answers only once flags[8] is set. The entry at tile 8 below sets that flag.
			if ((this.facing == 1 && this.flags[8] > 0) && this.objectMap[(this.playerY - 9) / 18][(this.playerX + 9) / 18] == 64) {
				this.dialogIndex = 8;
				this.dialog.setWords(this.dialogLines[this.dialogIndex]);
				this.mode = 1;
				this.charActive = false;
				this.state = 0;
				return;
			}
			if ((this.facing == 1) && (this.objectMap[(this.playerY - 9) / 18][this.playerX / 18] == 92 || this.objectMap[(this.playerY - 9) / 18][this.playerX / 18] == 92
					|| this.objectMap[(this.playerY - 9) / 18][(this.playerX + 5) / 18] == 92)) {
				if (this.stageId == 11) {
					// Math.abs of nextInt() % 4 always gives 0 to 3, so this picks one of dialogs
					// 42 to 45. On any other stage the previous dialogIndex is kept.
					this.dialogIndex = (byte) (42 + (Math.abs(this.random.nextInt()) % 4));
				} else if (this.stageId == 15) {
					this.dialogIndex = (byte) (92 + (Math.abs(this.random.nextInt()) % 4));
				}
				this.dialog.setWords(this.dialogLines[this.dialogIndex]);
				this.mode = 1;
				this.charActive = false;
				this.state = 0;
				return;
			}
			if (this.facing == 1 && (this.objectMap[(this.playerY - 9) / 18][this.playerX / 18] == 48
					|| this.objectMap[(this.playerY - 9) / 18][this.playerX / 18] == 48 || this.objectMap[(this.playerY - 9) / 18][(this.playerX + 5) / 18] == 48)) {
				System.out.println("hasHappened[42]: " + this.flags[42]);
				// Tile 48 has no reply until flags[40] is non-zero, which only the tile 50 dialog
				// sets. flags[42] then goes 0→1→2→3, one step per talk, and stays at 3 with dialog
				// 27.
				if (this.flags[40] == 0) {
					this.dialogIndex = 23;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
					this.mode = 1;
					this.charActive = false;
					this.state = 0;
					return;
				}
				if (this.flags[42] == 0) {
					this.dialogIndex = 24;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
					this.mode = 1;
					this.charActive = false;
					this.state = 0;
					this.flags[42] = 1;
					// badgeCount starts at 1, so the first badge goes into inventory[1]. The array
					// has 4 entries, so index 4 is out of range.
					this.inventory[this.badgeCount] = 3;
					this.badgeCount = (byte) (this.badgeCount + 1);
					return;
				}
				if (this.flags[42] == 1) {
					this.dialogIndex = 25;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
					this.mode = 1;
					this.charActive = false;
					this.state = 0;
					this.flags[42] = 2;
					return;
				}
				if (this.flags[42] == 2) {
					this.dialogIndex = 26;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
					this.mode = 1;
					this.charActive = false;
					this.state = 0;
					this.flags[42] = 3;
					return;
				}
				if (this.flags[42] == 3) {
					this.dialogIndex = 27;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
					this.mode = 1;
					this.charActive = false;
					this.state = 0;
					return;
				}
			} else if ((this.facing == 4 && (this.objectMap[this.playerY / 18][this.playerX / 18 + 1] == 51 || this.objectMap[this.playerY / 18][(this.playerX + 5) / 18 + 1] == 51))
					|| (this.facing == 1 && (this.objectMap[this.playerY / 18 - 1][this.playerX / 18] == 51 || this.objectMap[(this.playerY - 5) / 18 - 1][this.playerX / 18] == 51))) {
				// Picks one of dialogs 32, 33 or 34.
				this.dialogIndex = (byte) (32 + (Math.abs(this.random.nextInt()) % 3));
				this.dialog.setWords(this.dialogLines[this.dialogIndex]);
				this.mode = 1;
				this.charActive = false;
				this.state = 0;
				return;
			} else if (this.facing == 1 && (this.objectMap[(this.playerY - 9) / 18][this.playerX / 18] == 49
					|| this.objectMap[(this.playerY - 9) / 18][this.playerX / 18] == 49 || this.objectMap[(this.playerY - 9) / 18][(this.playerX + 5) / 18] == 49)) {
				if (this.stageId == 11) {
					this.dialogIndex = (byte) (38 + (Math.abs(this.random.nextInt()) % 4));
				} else if (this.stageId == 15) {
					this.dialogIndex = (byte) (77 + (Math.abs(this.random.nextInt()) % 3));
				}
				this.dialog.setWords(this.dialogLines[this.dialogIndex]);
				this.mode = 1;
				this.charActive = false;
				this.state = 0;
				return;
			} else if ((this.facing == 4) && (this.objectMap[this.playerY / 18][this.playerX / 18 + 1] == 50 || this.objectMap[this.playerY / 18][(this.playerX + 5) / 18 + 1] == 50)) {
				if (this.stageId == 15) {
					this.dialogIndex = 91;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
					this.mode = 1;
					return;
				} else {
					// flags[40] goes 0→1→2 over the first two talks and then stays at 2, which
					// gives the random replies.
					if (this.flags[40] == 0) {
						this.dialogIndex = 21;
						this.dialog.setWords(this.dialogLines[this.dialogIndex]);
						this.mode = 1;
						this.charActive = false;
						this.flags[40] = (byte) (this.flags[40] + 1);
						return;
					}
					if (this.flags[40] == 1) {
						this.dialogIndex = 22;
						this.dialog.setWords(this.dialogLines[this.dialogIndex]);
						this.mode = 1;
						this.charActive = false;
						this.flags[40] = (byte) (this.flags[40] + 1);
						return;
					}
					if (this.flags[40] == 2) {
						// nextInt() % 2 can be -1 for a negative value, so dialog 31 comes up for
						// both odd and negative results.
						if (this.random.nextInt() % 2 == 0) {
							this.dialogIndex = 30;
						} else {
							this.dialogIndex = 31;
						}

						this.state = 0;
						this.dialog.setWords(this.dialogLines[this.dialogIndex]);
						this.mode = 1;
						this.charActive = false;
						return;
					}
				}
			} else if ((this.facing == 4) && (this.objectMap[(this.playerY + 9) / 18][this.playerX / 18 + 1] == 52 || this.objectMap[(this.playerY + 5) / 18][this.playerX / 18 + 1] == 52
					|| this.objectMap[(this.playerY + 5) / 18][(this.playerX + 5) / 18 + 1] == 52 || this.objectMap[(this.playerY + 9) / 18][(this.playerX + 5) / 18 + 1] == 52)) {
				System.out.println("hasHappened[40]: " + this.flags[31]);
				// The scripted encounter starts only if the slot-0 enemy spawned by the tile 34
				// event is in state 3. flags[37] marks that this happened.
				if (this.flags[34] > 0 && this.enemyState[this.slots[0]] == 3) {
					this.mode = 3;
					this.state = 0;
					this.flags[37] = 1;
					return;
				}
				if (this.flags[31] == 0) {
					this.dialogIndex = 60;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
					this.mode = 1;
					this.flags[31] = (byte) (this.flags[31] + 1);
					return;
				}
				// Value 10 is set by the tile 31 event below, so dialog 61 repeats both before and
				// after that event.
				if (this.flags[31] == 1 || this.flags[31] == 10) {
					this.dialogIndex = 61;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
					this.mode = 1;
					return;
				}
			}
			// Once a dialog is open, the key press is used up so it cannot set off a second
			// interaction on the next check.
			if (this.mode == 1) {
				this.actionCounter = 0;
				this.actionKey = 0;
			}
		}
		// The tile triggers below run even if an action-key branch above has already opened a
		// dialog without returning. A trigger can then overwrite dialogIndex and mode.
		if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 1) {
			if (this.flags[1] == 0) {
				this.flags[1] = 1;
				this.dialogIndex = 0;
				this.mode = 1;
				this.dialog.setWords(this.dialogLines[this.dialogIndex]);
				System.out.println("event 1");
				return;
			}
		} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 2) {
			if (this.flags[2] == 0) {
				this.flags[2] = 1;
				this.dialogIndex = 1;
				this.mode = 3;
				this.state = 0;
				this.curCharId = 0;
				// Each spawned enemy takes the next free index at enemyCount, and slots[i] keeps
				// that index so it can be set up below. The code then writes slots[0] to slots[3],
				// so count has to be at least 4. Otherwise those slots still hold older indices.
				for (int i = 0; i < count; i++) {

					System.out.println("i: " + i);
					this.enemyX[this.enemyCount] = this.bonusA[i];
					this.enemyY[this.enemyCount] = this.bonusB[i];
					this.slots[i] = this.enemyCount;
					this.enemyCount = (byte) (this.enemyCount + 1);
				}
				this.enemyType[this.slots[0]] = 60;
				this.enemyType[this.slots[1]] = 56;
				this.enemyType[this.slots[2]] = 84;
				this.enemyType[this.slots[3]] = 60;
				this.enemyDir[this.slots[0]] = 3;
				this.enemyDir[this.slots[1]] = 4;
				this.enemyDir[this.slots[2]] = 3;
				this.enemyDir[this.slots[3]] = 3;
				this.enemyHealth[this.slots[0]] = this.crateValue;
				this.enemyHealth[this.slots[1]] = 800;
				this.enemyHealth[this.slots[2]] = this.fastSpeed;
				this.enemyHealth[this.slots[3]] = this.crateValue;
				System.out.println("event 2");
			}
		} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 3) {
			if (this.flags[3] == 0) {
				if (this.actionKey == 1
						&& ((this.facing == 1 && this.objectMap[this.playerY / 18 - 1][this.playerX / 18] == 40) || (this.facing == 2 && this.objectMap[this.playerY / 18 + 1][this.playerX / 18] == 40)
								|| (this.facing == 3 && this.objectMap[this.playerY / 18][this.playerX / 18 - 1] == 40) || (this.facing == 4 && this.objectMap[this.playerY / 18][this.playerX / 18 + 1] == 40))) {
					// Dialog 3 is chosen here but setWords is never called, so the pager keeps its
					// previous text.
					this.dialogIndex = 3;
					this.mode = 1;
					this.state = 0;
					System.out.println("event 3");
				}
			}
		} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 4) {
			if (this.flags[4] == 0) {
				if (this.actionKey == 1
						&& ((this.facing == 1 && this.objectMap[this.playerY / 18 - 1][this.playerX / 18] == 109) || (this.facing == 2 && this.objectMap[this.playerY / 18 + 1][this.playerX / 18] == 109)
								|| (this.facing == 3 && this.objectMap[this.playerY / 18][this.playerX / 18 - 1] == 109) || (this.facing == 4 && this.objectMap[this.playerY / 18][this.playerX / 18 + 1] == 109))) {
					this.dialogIndex = 4;
					this.mode = 1;
					System.out.println("event 4");
				}
			}
		} else if (this.collisionMap[(this.playerY + 9) / 18][this.playerX / 18] != 5 && this.collisionMap[(this.playerY + 9) / 18][(this.playerX + 5) / 18] != 5) {
			if (this.collisionMap[this.playerY / 18][this.playerX / 18] != 6 && this.collisionMap[this.playerY / 18][(this.playerX + 5) / 18] != 6) {
				// Math.max clamps the probe 5 pixels up so it never goes above row 0.
				if (this.collisionMap[this.playerY / 18][this.playerX / 18] != 7 && this.collisionMap[Math.max(0, this.playerY - 5) / 18][this.playerX / 18] != 7) {
					if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 8) {
						// Tile 8 runs on the first visit, and once more after flags[22] becomes 1
						// (set by the tile 22 event). It then moves flags[22] to 2 so it cannot
						// run a third time.
						if (this.flags[8] == 0) {
							this.flags[8] = 1;
							this.mode = 3;
						} else if (this.flags[22] == 1) {
							this.flags[8] = 1;
							this.flags[22] = 2;
							this.mode = 3;
						}
					} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 9) {
						System.out.println("event 9");
					} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 10) {
						System.out.println("event 10");
					} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 11) {

						if (this.flags[11] == 0) {
							this.flags[11] = 1;
							this.dialogIndex = 11;
							this.mode = 1;
							this.state = 0;
							this.dialog.setWords(this.dialogLines[this.dialogIndex]);
						}

					} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 12) {
						System.out.println("event 12");
					} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] != 13 && this.collisionMap[this.playerY / 18][(this.playerX + 5) / 18] != 13) {
						if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 14) {
							if (this.flags[14] == 0) {
								this.flags[14] = 1;
								this.dialogIndex = 56;
								this.mode = 1;

								this.dialog.setWords(this.dialogLines[this.dialogIndex]);
							}

						} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 15) {
							System.out.println("event 15");
						} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 16) {
							System.out.println("event 16");

						} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 17) {
							System.out.println("event 17");
						} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 18) {
							System.out.println("event 18");
						} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] != 19 && this.collisionMap[(this.playerY + 5) / 18][(this.playerX + 5) / 18] != 19) {
							if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 20) {
								if (this.flags[20] == 0) {
									this.mode = 1;
									this.dialogIndex = 54;
									this.state = 0;
									this.dialog.setWords(this.dialogLines[this.dialogIndex]);
									this.flags[20] = 1;
								}

							} else if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] != 124 && this.collisionMap[this.playerY / 18][this.playerX / 18] != 124) {
								if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 21) {
									if (this.flags[21] == 0) {
										this.flags[21] = 1;

									}

								} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] != 22 && this.collisionMap[(this.playerY + 5) / 18][this.playerX / 18] != 22) {
									if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 28) {
										// The code compares flags[8] with 80, but the only values
										// set for it here are 0 and 1, so this dialog cannot come
										// from this method.
										if (this.flags[8] == 80) {
											if (this.flags[28] == 0) {
												this.flags[28] = 1;
												this.dialogIndex = 73;
												this.dialog.setWords(this.dialogLines[this.dialogIndex]);
												this.mode = 1;
												return;
											}
										}
									} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 29) {
										if (this.flags[29] == 0) {
											this.flags[29] = 1;
											this.dialogIndex = 74;
											this.dialog.setWords(this.dialogLines[this.dialogIndex]);
											this.mode = 1;
											return;
										}
									} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] != 31 && this.collisionMap[(this.playerY + 5) / 18][(this.playerX + 5) / 18] != 31) {
										if (this.collisionMap[this.playerY / 18][this.playerX / 18] != 33
												&& this.collisionMap[Math.min(this.mapCols - 1, this.playerY / 18 + 1)][this.playerX / 18] != 33
												&& this.collisionMap[this.playerY / 18][this.playerX / 18] != 32
												&& this.collisionMap[Math.max(0, this.playerY / 18 + 1)][this.playerX / 18] != 32) {
											if (this.collisionMap[this.playerY / 18][this.playerX / 18] != 34 && this.collisionMap[(this.playerY + 5) / 18][this.playerX / 18] != 34) {
												if (this.collisionMap[this.playerY / 18][this.playerX / 18] != 36 && this.collisionMap[(this.playerY + 5) / 18][(this.playerX + 5) / 18] != 36) {
													if (this.collisionMap[this.playerY / 18][this.playerX / 18] != 50 && this.collisionMap[this.playerY / 18][(this.playerX + 5) / 18] != 50) {
														if (this.collisionMap[this.playerY / 18][this.playerX / 18] != 68 && this.collisionMap[(this.playerY + 5) / 18][this.playerX / 18] != 68) {
															// Tiles 122 and 123 are tested 14 pixels below the
															// player and need the player to face up. Each screen
															// sets facing down when it opens.
															if (this.collisionMap[(this.playerY + 14) / 18][(this.playerX + 5) / 18] == 122 && this.facing == 1) {
																// The mode check keeps the screen from being rebuilt
																// every frame while the player stays on the tile.
																if (this.mode != 5) {
																	this.mode = 5;
																	this.facing = 2;
																	this.panelMode = 0;
																	this.chapter = 1;
																	this.armorLevel = 1;
																	this.dialogState = 0;
																	this.bagScroll = 0;
																	this.cycleTimer = 59;
																	this.altItems = null;
																	// Item slots run from 1 to 27; index 0 is never
																	// filled, so any loop over altItems has to skip it.
																	this.altItems = new Item[28];

																	this.actors = null;
																	this.actors = new Vector();
																	for (byte i = 1; i <= 27; i = (byte) (i + 1)) {

																		this.altItems[i] = new Item(i);
																	}
																	// Items 10 to 13 get active2 = 2 on this screen
																	// only. They are set after creation, so the
																	// constructor default is replaced.
																	for (byte i = 10; i <= 13; i = (byte) (i + 1)) {

																		this.altItems[i].active2 = 2;
																	}

																	refreshLists();
																}
																System.out.println("event 22");
																System.out.println("event 22");
															} else if (this.collisionMap[(this.playerY + 14) / 18][(this.playerX + 5) / 18] == 123 && this.facing == 1) {
																if (this.mode != 4) {
																	this.facing = 2;
																	this.mode = 4;
																	this.panelMode = 0;
																	this.chapter = 1;
																	this.armorLevel = 1;
																	this.dialogState = 0;
																	this.bagScroll = 0;
																	this.cycleTimer = 59;
																	this.altItems = null;
																	this.altItems = new Item[28];

																	this.actors = null;
																	this.actors = new Vector();
																	for (byte i = 1; i <= 27; i = (byte) (i + 1)) {

																		this.altItems[i] = new Item(i);
																	}
																	// Only stages 9 and 15 mark items with active2 = 1.
																	// On other stages every item keeps the value Item(i)
																	// gives it.
																	if (this.stageId == 9) {

																		this.altItems[1].active2 = 1;
																		this.altItems[2].active2 = 1;
																		this.altItems[3].active2 = 1;
																		this.altItems[5].active2 = 1;
																		this.altItems[7].active2 = 1;
																		this.altItems[14].active2 = 1;
																		this.altItems[15].active2 = 1;
																		this.altItems[16].active2 = 1;
																		this.altItems[18].active2 = 1;
																		this.altItems[19].active2 = 1;
																		this.altItems[20].active2 = 1;
																		this.altItems[21].active2 = 1;
																		this.altItems[23].active2 = 1;
																		this.altItems[24].active2 = 1;
																		this.altItems[25].active2 = 1;
																		this.altItems[26].active2 = 1;
																		this.altItems[27].active2 = 1;
																	} else if (this.stageId == 15) {

																		this.altItems[1].active2 = 1;
																		this.altItems[2].active2 = 1;
																		this.altItems[3].active2 = 1;
																		this.altItems[5].active2 = 1;
																		this.altItems[7].active2 = 1;
																		this.altItems[14].active2 = 1;
																		this.altItems[15].active2 = 1;

																		this.altItems[18].active2 = 1;
																		this.altItems[19].active2 = 1;

																		this.altItems[23].active2 = 1;
																		this.altItems[24].active2 = 1;

																	}

																	// refreshLists runs after active2 is set, so the
																	// lists are built from the final flags.
																	refreshLists();
																}
																System.out.println("event 23");
															} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 30) {
																if (this.flags[30] == 0) {
																	this.dialogIndex = 52;
																	this.mode = 1;
																	this.dialog.setWords(this.dialogLines[this.dialogIndex]);
																	this.flags[30] = 1;
																}
															} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 39) {
																if (this.flags[39] == 0) {
																	this.dialogIndex = 20;
																	this.mode = 1;
																	this.dialog.setWords(this.dialogLines[this.dialogIndex]);
																	this.flags[39] = 1;
																	System.out.println("event 39");
																}
															}
														} else if (this.flags[68] == 0) {
															if (this.facing == 1) {
																this.flags[68] = 1;
																// Fills slots 2 to 4 from spawn points 2 to 4. Slots
																// 0 and 1 keep whatever they held before.
																for (int i = 2; i <= 4; i++) {

																	System.out.println("i: " + i);
																	this.enemyX[this.enemyCount] = this.bonusA[i];
																	this.enemyY[this.enemyCount] = this.bonusB[i];
																	this.enemyDir[this.enemyCount] = 2;

																	// slots has 5 entries, so index 4 is the last one.
																	this.slots[i] = this.enemyCount;
																	this.enemyCount = (byte) (this.enemyCount + 1);

																}
																this.enemyType[this.slots[2]] = 57;
																this.enemyType[this.slots[3]] = 57;
																this.enemyType[this.slots[4]] = 85;
																this.enemyHealth[this.slots[2]] = this.coinPrice;
																this.enemyHealth[this.slots[3]] = this.coinPrice;
																this.enemyHealth[this.slots[4]] = this.jumpSpeed;
																this.mode = 3;
																this.state = 0;
																return;
															}
														}
													} else if (this.flags[50] == 0) {
														this.mode = 1;
														this.dialogIndex = 88;
														this.dialog.setWords(this.dialogLines[this.dialogIndex]);
														this.flags[50] = 1;
													}
												} else if (this.flags[36] == 0) {
													// Dialog 67 waits until the tile 48 badge has been
													// given (flags[42] > 0). Until then, flags[36] stays
													// 0 and the dialog can still fire later.
													if (this.flags[42] > 0) {
														this.mode = 1;
														this.dialogIndex = 67;
														this.dialog.setWords(this.dialogLines[this.dialogIndex]);
														this.flags[36] = 1;
													}
												}
											} else {
												System.out.println("hasHappened[34]: " + this.flags[34]);
												// flags[34] moves 0→5, 10→15, 20→25, and each step
												// respawns the same boss in slot 0. Values 10 and 20
												// must be set from somewhere else between the
												// encounters. Any other value spawns nothing.
												if (this.flags[34] == 0) {
													this.flags[35] = 1;
													this.flags[34] = 5;
													this.enemyX[this.enemyCount] = this.bonusA[0];
													this.enemyY[this.enemyCount] = this.bonusB[0];
													this.enemyDir[this.enemyCount] = 2;
													this.slots[0] = this.enemyCount;
													this.enemyCount = (byte) (this.enemyCount + 1);
													this.enemyType[this.slots[0]] = 65;
													this.enemyHealth[this.slots[0]] = this.bigGold;
													// Dialog 63 is used if the tile 52 talk has already
													// happened (flags[31] > 0). Otherwise dialog 90 is
													// used.
													if (this.flags[31] > 0) {
														this.dialogIndex = 63;
													} else {
														this.dialogIndex = 90;
													}
													this.mode = 3;
													this.state = 0;
													return;
												}
												if (this.flags[34] == 10) {
													this.flags[35] = 1;
													this.flags[34] = 15;
													this.enemyX[this.enemyCount] = this.bonusA[0];
													this.enemyY[this.enemyCount] = this.bonusB[0];
													this.enemyDir[this.enemyCount] = 2;
													this.slots[0] = this.enemyCount;
													this.enemyCount = (byte) (this.enemyCount + 1);
													this.enemyType[this.slots[0]] = 65;
													this.enemyHealth[this.slots[0]] = this.bigGold;
													this.dialogIndex = 64;
													this.mode = 3;
													this.state = 0;
													return;
												}
												if (this.flags[34] == 20) {
													this.flags[35] = 1;
													this.flags[34] = 25;
													this.enemyX[this.enemyCount] = this.bonusA[0];
													this.enemyY[this.enemyCount] = this.bonusB[0];
													this.enemyDir[this.enemyCount] = 2;
													this.slots[0] = this.enemyCount;
													this.enemyCount = (byte) (this.enemyCount + 1);
													this.enemyType[this.slots[0]] = 65;
													this.enemyHealth[this.slots[0]] = this.bigGold;
													this.dialogIndex = 65;
													this.mode = 3;
													this.state = 0;
													return;
												}
											}
										} else if (this.flags[33] == 0) {
											// The same trigger covers two sides of the map. Code
											// 32 spawns points 3 and 4 facing down, and code 33
											// spawns points 1 and 2 facing up. Both set flags[33],
											// so only one side ever spawns.
											if (this.flags[32] == 0) {
												this.mode = 1;
												this.dialogIndex = 59;
												this.dialog.setWords(this.dialogLines[this.dialogIndex]);
												this.flags[32] = 1;
												this.flags[33] = 1;
												if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 32
														|| this.collisionMap[Math.max(0, this.playerY / 18 + 1)][this.playerX / 18] == 32) {
													for (int i = 3; i <= 4; i++) {

														this.enemyX[this.enemyCount] = this.bonusA[i];
														this.enemyY[this.enemyCount] = this.bonusB[i];
														this.enemyDir[this.enemyCount] = 2;
														this.slots[i] = this.enemyCount;
														this.enemyCount = (byte) (this.enemyCount + 1);
													}
													this.enemyType[this.slots[3]] = 82;
													this.enemyType[this.slots[4]] = 82;
													this.enemyHealth[this.slots[3]] = this.chestValue;
													this.enemyHealth[this.slots[4]] = this.chestValue;
												} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 33
														|| this.collisionMap[Math.min(this.mapCols - 1, this.playerY / 18 + 1)][this.playerX / 18] == 33) {
													for (int i = 1; i <= 2; i++) {

														this.enemyX[this.enemyCount] = this.bonusA[i];
														this.enemyY[this.enemyCount] = this.bonusB[i];
														this.enemyDir[this.enemyCount] = 1;
														this.slots[i] = this.enemyCount;
														this.enemyCount = (byte) (this.enemyCount + 1);
													}
													this.enemyType[this.slots[1]] = 82;
													this.enemyType[this.slots[2]] = 82;
													this.enemyHealth[this.slots[1]] = this.chestValue;
													this.enemyHealth[this.slots[2]] = this.chestValue;
												}
											}
										}
									} else if (this.flags[31] == 1) {
										this.dialogIndex = 62;
										this.dialog.setWords(this.dialogLines[this.dialogIndex]);
										this.mode = 1;
										// Sets flags[31] to 10, which the tile 52 dialog treats
										// the same as 1. Then facing flips from up to down or from
										// left to right, turning the player back.
										this.flags[31] = 10;
										if (this.facing == 1) {
											this.facing = 2;
										} else if (this.facing == 3) {
											this.facing = 4;
										}
										return;
									}
								} else if (this.flags[22] == 0) {
									// Dialog 57 waits until the tile 68 encounter has happened.
									// Setting flags[22] to 1 allows tile 8 to run once more.
									if (this.flags[68] > 0) {
										this.flags[22] = 1;
										this.dialogIndex = 57;
										this.dialog.setWords(this.dialogLines[this.dialogIndex]);
										this.mode = 1;
										return;
									}
								}
							} else if (this.flags[124] == 0) {
								this.mode = 3;
								this.state = 0;
								this.facing = 2;
								this.curCharId = 0;
								this.flags[124] = 1;
							}
						} else {
							System.out.println("event 19");
							if (this.flags[19] == 0) {
								this.flags[19] = 1;
								// The assignments below write slots 0 to 4, so count should be 5.
								// If it is lower, the later slots point at older enemies.
								for (int i = 0; i < count; i++) {

									this.enemyX[this.enemyCount] = this.bonusA[i];
									this.enemyY[this.enemyCount] = this.bonusB[i];
									this.slots[i] = this.enemyCount;
									this.enemyCount = (byte) (this.enemyCount + 1);
								}

								this.enemyType[this.slots[0]] = 83;
								this.enemyType[this.slots[1]] = 56;
								this.enemyType[this.slots[2]] = 62;
								this.enemyType[this.slots[3]] = 83;
								this.enemyType[this.slots[4]] = 58;
								this.enemyHealth[this.slots[0]] = this.barrelValue;
								this.enemyHealth[this.slots[1]] = 800;
								this.enemyHealth[this.slots[2]] = this.bossValue;
								this.enemyHealth[this.slots[3]] = this.barrelValue;
								this.enemyHealth[this.slots[4]] = this.dropSpeed;
								this.enemyDir[this.slots[0]] = 3;
								this.enemyDir[this.slots[1]] = 4;
								this.enemyDir[this.slots[2]] = 3;
								this.enemyDir[this.slots[3]] = 3;
								this.enemyDir[this.slots[4]] = 3;
								this.mode = 3;
								this.state = 0;
								this.curCharId = 0;
								return;
							}
						}
					} else if (this.flags[13] == 0) {
						this.flags[13] = 1;
						this.mode = 3;
						this.curCharId = 0;
						this.state = 0;
						for (int i = 0; i < count; i++) {

							this.enemyX[this.enemyCount] = this.bonusA[i];
							this.enemyY[this.enemyCount] = this.bonusB[i];
							this.slots[i] = this.enemyCount;
							this.enemyCount = (byte) (this.enemyCount + 1);
						}

						this.enemyType[this.slots[0]] = 57;
						this.enemyType[this.slots[1]] = 59;
						this.enemyType[this.slots[2]] = 85;
						this.enemyType[this.slots[3]] = 57;
						this.enemyType[this.slots[4]] = 57;
						this.enemyDir[this.slots[0]] = 3;
						this.enemyDir[this.slots[1]] = 4;
						this.enemyDir[this.slots[2]] = 3;
						this.enemyDir[this.slots[3]] = 3;
						this.enemyDir[this.slots[4]] = 3;
						// These health values repeat the enemy type numbers, unlike the other
						// encounters, which use the named fields.
						this.enemyHealth[this.slots[0]] = 57;
						this.enemyHealth[this.slots[1]] = 59;
						this.enemyHealth[this.slots[2]] = 85;
						this.enemyHealth[this.slots[3]] = 57;
						this.enemyHealth[this.slots[4]] = 57;
					}
				} else if (this.flags[7] == 0) {
					this.flags[7] = 1;
					this.mode = 3;

					this.facing = 1;
					this.curCharId = 0;
					System.out.println("event 7");
				}
			} else if (this.flags[6] == 0) {
				this.flags[6] = 1;
				this.mode = 3;
				this.state = 0;
				this.facing = 4;
				this.curCharId = 0;

				System.out.println("event 6");
				for (int i = 0; i < count; i++) {

					System.out.println("i: " + i);
					this.enemyX[this.enemyCount] = this.bonusA[i];
					this.enemyY[this.enemyCount] = this.bonusB[i];
					this.slots[i] = this.enemyCount;
					this.enemyCount = (byte) (this.enemyCount + 1);
				}
				this.enemyType[this.slots[0]] = 60;
				this.enemyType[this.slots[1]] = 60;
				this.enemyType[this.slots[2]] = 84;
				this.enemyType[this.slots[3]] = 60;
				this.enemyType[this.slots[4]] = 60;
				this.enemyDir[this.slots[0]] = 3;
				this.enemyDir[this.slots[1]] = 3;
				this.enemyDir[this.slots[2]] = 3;
				this.enemyDir[this.slots[3]] = 3;
				this.enemyDir[this.slots[4]] = 3;
				this.enemyHealth[this.slots[0]] = this.crateValue;
				this.enemyHealth[this.slots[1]] = this.crateValue;
				this.enemyHealth[this.slots[2]] = this.fastSpeed;
				this.enemyHealth[this.slots[3]] = this.crateValue;
				this.enemyHealth[this.slots[4]] = this.crateValue;
			}
		}
		// Runs after every path that did not return early, so a dialog or encounter started by a
		// trigger always leaves state at 0.
		if (this.mode == 1) {
			this.charActive = false;
			this.state = 0;
		} else if (this.mode == 3) {
			this.chasing = false;
			this.state = 0;
		}
		// endFlag is checked on every call, even when no trigger fired, so onGirlHit runs each
		// time until the flag is cleared somewhere else.
		if (this.endFlag) {
			onGirlHit();
		}
	}

}

import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas{
    int panelState=0;
   String[][] dialogLines;
   TextPager dialog = new TextPager(this);
boolean  messageActive= false;
  Random random = new Random();
	public int mapWidth,mapHeight;

	public byte mode=0;
	static int cameraX,cameraY;

	boolean charActive=false;

  public int playerX,playerY;
	public int anchorX,anchorY;

  public byte frame=0;
  public short health =100;


  public short energy = 50;

  byte defense=0;
	public byte state=0;
	public byte facing=2;

	/**
	 * The two step sizes alternate, so walking averages 4.5 px per tick.
	 */
	public byte[] stepSizes = {4, 5};
	public byte stepIndexX=0, stepIndexY=0;
  public boolean landed=true;
	public byte[] counts = new byte[5];
	public byte effectIndex=0;

	public boolean busy = false;
	/**
	 * Holds x,y pairs for the 10 bubble slots; pair k belongs to bubbleActive[k].
	 */
	public short [] bubblePos = new short [20];

  public byte[] bubbleActive = new byte[10];

	Vector bullets = new Vector();
  public boolean menuOpen = false;
  public boolean dragging = false;

	/**
	 * Indexed by level, 0..12. update() uses it for energy regeneration.
	 */
	short[] distanceTable = {0,50,62,80,98,121,145,174,205,235,268,305,350};
	byte [] atkTable = {0,  7,  8, 10, 12, 14, 17,  20,  23,  26, 30, 34,  38};
	short maxHealth;
	  short maxMp;
	  byte level = 1;
	  boolean levelUp = false;
	  public byte equipSlot = 0;

	   public byte chapter=0;
	  public byte armorLevel = 0;
	  byte bootsLevel = 0;

	  byte attempts = 1;

	  byte[] inventory = new byte [4];
	  byte magicIndex = 0;
	  byte badgeCount = 1;
	  /**
	   * Spell cost by spell type 0..3, read through inventory[magicIndex].
	   */
	  byte [] partyHpBonus = {10,20,30,40};
	  public boolean chasing = false;
	  int dragonX,dragonY;
	  int attackStage;
	 	  byte aimDir = 1;
	 	  boolean attacking = false;
	 	  boolean actionPending = false;
	 	 byte auraTimer;
	 	   boolean escapeFlag = false;
	 	   byte escapeCount;

	 		  Vector effectList = new Vector();
	 		  boolean autoAim = false;
	 	    byte messageIndex;

	 		  byte idleCounter = 0;
    int timeLeft = 400;
    long lastTime;


byte fadeFlag=0;


 byte girlIndex = -1;

   short faceX, faceY;
   boolean anchorActive=false;
   boolean climbingUp=false;
   boolean climbingDown=false;
    byte anchorCol,anchorRow;


public int[] enemyX=new  int[maxEntities];
public int[] enemyY=new  int[maxEntities] ;
byte [] enemyState = new byte [maxEntities];

byte[] enemyDir=new  byte[maxEntities];


boolean anchorLock=false;


 protected byte[][] tileMap;


public byte[][] objectMap;


  public byte[][] collisionMap;


public byte[] flags = new byte[127];


boolean messageShown=false;
byte messageTimer=0;

  String message;
byte dialogIndex=0;

byte panelMode= 1;

byte subMode=1;

Vector activeItems = new Vector();


byte bagScroll = 0;


byte [] ammo = new byte [3];

Item [] items= new Item[28];


 Image iconImage, eagleBloodImg, backImage, attackImage;

 Image [] images = new Image[10];

	int leftHeld=0;

	int rightHeld=0;

	int menuUpKey=0;

	int downHeld=0;

	int actionHeld=0;

	int upKey=0;

	int attackFlag=0;

	int leftKey=0;

	int downKey=0;

	int actionKey=0;

	int exitRequested=0;

	int castKey=0;

	int swordMenuKey=0;

	int magicMenuKey=0;

	int bossFlag=0;

	int mpPotionKey=0;

byte stageId;

int animFrame=0;

  public void update() {

    if (mode != 0) {
        return;
    }

    // This is the end of the death sequence. Once state 7 has run more than 12 frames, a dialog
    // opens and update() stops. flags[42] chooses between two different lines.
    if (state==7 && frame>12) {
       System.out.println("hasHappened[42]: "+ flags[42]);
    panelState=2;
    					 if (flags[42]>0){
    					 dialogIndex=58;
    					 }
    					 else { dialogIndex=75;}

    					  mode =1;
    				      charActive=false;

    					  dialog.setWords( dialogLines[dialogIndex] );
      return;
    }

    // regenerate energy once every 60 ticks
    if (animFrame % 60 == 0) {
        // Regeneration is distanceTable[level] / 25, scaled by 1000 first so it stays in integers.
        // Level 1 gives 50*1000/25000 = 2 and level 12 gives 350*1000/25000 = 14. level must stay
        // within 0..12 to index the table.
        int regen = (distanceTable[level] * 1000) / 25000;
        // The result is capped at maxMp rather than skipped, so a partial top-up still fills to
        // exactly maxMp.
        if (energy + regen <= maxMp) {
            energy += regen;
        } else {
            energy = maxMp;
        }
    }

    if (levelUp) {
        updateLevelUp();
    }

    try {

        if (state != 2) idleCounter = 0;

        updateEffects();

        if (health <= 0 && state != 7) {
            frame = 0;
            state = 7;
        }

        switch (state) {

            case 0:
            case 1:

            if (state == 0) {
                if (swordMenuKey == 1) {
                    // 打开/关闭 剑
                    dragging = false;
                    menuOpen = !menuOpen;
                    equipSlot = attempts;
                    System.out.println("sword");
                } else if (this.magicMenuKey == 1) {
                    // 打开/关闭 法术
                    dragging = !dragging;
                    menuOpen = false;
                    equipSlot = magicIndex;
                    System.out.println("magic");
                } else if (this.exitRequested == 1 && this.mode != 2) {
                    mode = 2;
                    panelMode = 1;

                    this.chapter =1;
                           this.armorLevel= 1;
                           this.bootsLevel = 1;

                           this.bagScroll = 0;

                           this.subMode = 3;

                           refreshLists();
                } else {
                    if (this.castKey == 1) {
                        // Casting spell slot 0 is refused while its earlier cast is still chasing.
                        if (this.chasing && this.magicIndex == 0) {

                            return;
                        }
                        // The spell cost comes from the spell's type: inventory values 0..3 cost
                        // 10, 20, 30 or 40. Energy is spent only when enough remains, and the
                        // spell then starts at frame 1 in state 8.
                        int cost = partyHpBonus[inventory[this.magicIndex]];
                        if (energy - cost >= 0) {
                            energy -= cost;
                            this.state = 8; // 魔法状态
                            this.frame = 1;
                            return;
                        } else {
                            message = "内力不足";
                            messageShown = true;
                            messageActive = false;
                            messageTimer = 0;
                            return;
                        }
                    }
                    // bossFlag acts as the health-potion key here. Item 10 is used first, and item
                    // 12 only when 10 is empty. Nothing is consumed at full health.
                    if (bossFlag == 1) {
                        if (this.health == this.maxHealth)
                            return;
                        if (this.items[10].count > 0) {
                            this.items[10].count--;
                            // The list is refreshed as soon as a count reaches zero. The heal
                            // still reads healHp from the same Item afterwards.
                            if (this.items[10].count == 0)
                                refreshLists();

                            this.health += this.items[10].healHp;
                            // The sum may pass maxHealth before this clamp. The cast back to short
                            // is needed because Math.min returns int.
                            this.health = (short) Math.min(this.health, this.maxHealth);

                        } else if (this.items[12].count > 0) {
                            this.items[12].count--;
                            if (this.items[12].count == 0)
                                refreshLists();
                            this.health += this.items[12].healHp;
                            this.health = (short) Math.min(this.health, this.maxHealth);
                        }
                    } else if (this.mpPotionKey == 1) {
                        if (this.energy == this.maxMp)
                            return;
                        if (this.items[11].count > 0) {
                            this.items[11].count--;
                            if (this.items[11].count == 0)
                                refreshLists();

                            this.energy += this.items[11].healMp;
                            this.energy = (short) Math.min(this.energy, this.maxMp);

                        } else if (this.items[13].count > 0) {
                            this.items[13].count--;
                            if (this.items[13].count == 0)
                                refreshLists();

                            this.energy += this.items[13].healMp;
                            this.energy = (short) Math.min(this.energy, this.maxMp);

                        }
                    }
                }

                // The equipment menu keeps equipSlot within 0..2. Confirming on an empty slot
                // (ammo 0) only closes the menu.
                if (this.menuOpen) {
                    if (this.leftKey == 1) {
                        if (this.equipSlot > 0)
                            this.equipSlot--;
                    } else if (this.downKey == 1) {
                        if (this.equipSlot < 2)
                            this.equipSlot++;

                    } else if (this.actionKey == 1) {
                        if (ammo[equipSlot] != 0) {
                            attempts = this.equipSlot;
                            backImage = null;
                            attackImage = null;
                            // The ammo value chooses the palette for both sword images. Values 1,
                            // 3, 6, 7 and 8 share the white palette. Any other value leaves both
                            // images null.
                            if ((ammo[equipSlot] == 1) || (ammo[equipSlot] == 3) || (ammo[equipSlot] == 6) || (ammo[equipSlot] == 7) || (ammo[equipSlot] == 8)) {
                                backImage = loadPalettedImage("lightW.spn", "whiteW.pal");
                                attackImage = loadPalettedImage("lightH.spn", "whiteH.pal");

                            } else if (ammo[equipSlot] == 2) {
                                backImage = loadPalettedImage("lightW.spn", "ziW.pal");
                                attackImage = loadPalettedImage("lightH.spn", "ziH.pal");

                            } else if (ammo[equipSlot] == 4) {
                                backImage = loadPalettedImage("lightW.spn", "redW.pal");
                                attackImage = loadPalettedImage("lightH.spn", "redH.pal");

                            } else if (ammo[equipSlot] == 5) {
                                backImage = loadPalettedImage("lightW.spn", "blueW.pal");
                                attackImage = loadPalettedImage("lightH.spn", "blueH.pal");

                            } else if (ammo[equipSlot] == 9) {
                                backImage = loadPalettedImage("lightW.spn", "greenW.pal");
                                attackImage = loadPalettedImage("lightH.spn", "greenH.pal");

                            }
                        }
                        menuOpen = false;
                        return;
                    }
                } else if (dragging) {
                    if (leftKey == 1) {
                        if (equipSlot > 0)
                            equipSlot--;
                    } else if (downKey == 1) {
                        // The spell menu is bounded by badgeCount, so only unlocked spells can be
                        // selected.
                        if (equipSlot < badgeCount - 1)
                            equipSlot++;
                    } else if (actionKey == 1) {
                        magicIndex = equipSlot;
                        dragging = false;
                        return;
                    }
                }

                // While either menu is open, movement and talking are suppressed.
                if (menuOpen || dragging)
                    return;

                // talking to the girl when she stands right in front of the player
                if (girlIndex >= 0 && actionKey == 1 && enemyState[ girlIndex]==0) {
                    if (facing == 1 && enemyDir[girlIndex]==2) {
                        if (Math.abs(enemyX[girlIndex] - playerX) < 18 && enemyY[girlIndex] / 18 == (playerY - 14) / 18) {
                            System.out.println("girl is in your top");
                            // One line is picked at random from those starting at dialogIndex 35.
                            dialogIndex = (byte) (35 + (Math.abs(random.nextInt()) % 3));
                            dialog.setWords(dialogLines[dialogIndex]);
                            mode = 1;
                             this.state=0;
                            this.charActive=false;
                            return;
                        }
                    } else if (facing == 2 && enemyDir[girlIndex]==1) {
                        if (Math.abs(enemyX[girlIndex] - playerX) < 18 && enemyY[girlIndex] / 18 == (playerY + 5) / 18) {
                            System.out.println("girl is in your top");
                            dialogIndex = (byte) (35 + (Math.abs(random.nextInt()) % 3));
                            dialog.setWords(dialogLines[dialogIndex]);
                            mode = 1;
                                this.state=0;
                            this.charActive=false;
                            return;
                        }
                   }
                }
            }

            // jump requests: blocked by certain tiles in the jump direction
            if (downKey == 1 && facing == 4) {
                registerTap();
                if (fadeFlag > 0 && !tryMove()) {
                    try {
                        // This scans the player's tile and the four tiles toward the jump
                        // direction for the listed tile ids. Any match cancels the jump.
                        if (tileMap[playerY / 18][playerX / 18] == 5 || tileMap[playerY / 18][playerX / 18 + 1] == 5 ||
                                tileMap[playerY / 18][playerX / 18 + 2] == 5 || tileMap[playerY / 18][playerX / 18 + 3] == 5 ||
                                tileMap[playerY / 18][playerX / 18 + 4] == 5 || tileMap[playerY / 18][playerX / 18] == 6 ||
                                tileMap[playerY / 18][playerX / 18 + 1] == 6 || tileMap[playerY / 18][playerX / 18 + 2] == 6 ||
                                tileMap[playerY / 18][playerX / 18 + 3] == 6 || tileMap[playerY / 18][playerX / 18 + 4] == 6 ||
                                tileMap[playerY / 18][playerX / 18] == 7 || tileMap[playerY / 18][playerX / 18 + 1] == 7 ||
                                tileMap[playerY / 18][playerX / 18 + 2] == 7 || tileMap[playerY / 18][playerX / 18 + 3] == 7 ||
                                tileMap[playerY / 18][playerX / 18 + 4] == 7 || tileMap[playerY / 18][playerX / 18] == 36 ||
                                tileMap[playerY / 18][playerX / 18 + 1] == 36 || tileMap[playerY / 18][playerX / 18 + 2] == 36 ||
                                tileMap[playerY / 18][playerX / 18 + 3] == 36 || tileMap[playerY / 18][playerX / 18 + 4] == 36 ||
                                tileMap[playerY / 18][playerX / 18] == 37 || tileMap[playerY / 18][playerX / 18 + 1] == 37 ||
                                tileMap[playerY / 18][playerX / 18 + 2] == 37 || tileMap[playerY / 18][playerX / 18 + 3] == 37 ||
                                tileMap[playerY / 18][playerX / 18 + 4] == 37 || tileMap[playerY / 18][playerX / 18] == 35 ||
                                tileMap[playerY / 18][playerX / 18 + 1] == 35 || tileMap[playerY / 18][playerX / 18 + 2] == 35 ||
                                tileMap[playerY / 18][playerX / 18 + 3] == 35 || tileMap[playerY / 18][playerX / 18 + 4] == 35 ||
                                tileMap[playerY / 18][playerX / 18] == 57 || tileMap[playerY / 18][playerX / 18 + 1] == 57 ||
                                tileMap[playerY / 18][playerX / 18 + 2] == 57 || tileMap[playerY / 18][playerX / 18 + 3] == 57 ||
                                tileMap[playerY / 18][playerX / 18 + 4] == 57 || tileMap[playerY / 18][playerX / 18] == 56 ||
                                tileMap[playerY / 18][playerX / 18 + 1] == 56 || tileMap[playerY / 18][playerX / 18 + 2] == 56 ||
                                tileMap[playerY / 18][playerX / 18 + 3] == 56 || tileMap[playerY / 18][playerX / 18 + 4] == 56 ||
                                tileMap[playerY / 18][playerX / 18] == 54 || tileMap[playerY / 18][playerX / 18 + 1] == 54 ||
                                tileMap[playerY / 18][playerX / 18 + 2] == 54 || tileMap[playerY / 18][playerX / 18 + 3] == 54 ||
                                tileMap[playerY / 18][playerX / 18 + 4] == 54) {
                            System.out.println("popopopopopo");
                            return;
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                    fadeFlag = 0;
                    state = 4;
                    frame = 0;
                }
            } else if (leftKey == 1 && facing == 3) {
                registerTap();
                if (fadeFlag > 0 && !tryMove()) {
                    // On stage 21, a 126 cell within five tiles to the left forbids the jump.
                    if (stageId == 21 && (collisionMap[playerY / 18][playerX / 18] == 126 ||
                            collisionMap[playerY / 18][playerX / 18 - 1] == 126 ||
                            collisionMap[playerY / 18][playerX / 18 - 2] == 126 ||
                            collisionMap[playerY / 18][playerX / 18 - 3] == 126 ||
                            collisionMap[playerY / 18][playerX / 18 - 4] == 126)) {
                        System.out.println("cant jump");
                        return;
                    }
                    try {
                        if (tileMap[playerY / 18][playerX / 18] == 5 || tileMap[playerY / 18][playerX / 18 - 1] == 5 ||
                                tileMap[playerY / 18][playerX / 18 - 2] == 5 || tileMap[playerY / 18][playerX / 18 - 3] == 5 ||
                                tileMap[playerY / 18][playerX / 18 - 4] == 5 || tileMap[playerY / 18][playerX / 18] == 4 ||
                                tileMap[playerY / 18][playerX / 18 - 1] == 4 || tileMap[playerY / 18][playerX / 18 - 2] == 4 ||
                                tileMap[playerY / 18][playerX / 18 - 3] == 4 || tileMap[playerY / 18][playerX / 18 - 4] == 4 ||
                                tileMap[playerY / 18][playerX / 18] == 7 || tileMap[playerY / 18][playerX / 18 - 1] == 7 ||
                                tileMap[playerY / 18][playerX / 18 - 2] == 7 || tileMap[playerY / 18][playerX / 18 - 3] == 7 ||
                                tileMap[playerY / 18][playerX / 18 - 4] == 7 || tileMap[playerY / 18][playerX / 18] == 34 ||
                                tileMap[playerY / 18][playerX / 18 - 1] == 34 || tileMap[playerY / 18][playerX / 18 - 2] == 34 ||
                                tileMap[playerY / 18][playerX / 18 - 3] == 34 || tileMap[playerY / 18][playerX / 18 - 4] == 34 ||
                                tileMap[playerY / 18][playerX / 18] == 37 || tileMap[playerY / 18][playerX / 18 - 1] == 37 ||
                                tileMap[playerY / 18][playerX / 18 - 2] == 37 || tileMap[playerY / 18][playerX / 18 - 3] == 37 ||
                                tileMap[playerY / 18][playerX / 18 - 4] == 37 || tileMap[playerY / 18][playerX / 18] == 35 ||
                                tileMap[playerY / 18][playerX / 18 - 1] == 35 || tileMap[playerY / 18][playerX / 18 - 2] == 35 ||
                                tileMap[playerY / 18][playerX / 18 - 3] == 35 || tileMap[playerY / 18][playerX / 18 - 4] == 35 ||
                                tileMap[playerY / 18][playerX / 18] == 57 || tileMap[playerY / 18][playerX / 18 - 1] == 57 ||
                                tileMap[playerY / 18][playerX / 18 - 2] == 57 || tileMap[playerY / 18][playerX / 18 - 3] == 57 ||
                                tileMap[playerY / 18][playerX / 18 - 4] == 57 || tileMap[playerY / 18][playerX / 18] == 53 ||
                                tileMap[playerY / 18][playerX / 18 - 1] == 53 || tileMap[playerY / 18][playerX / 18 - 2] == 53 ||
                                tileMap[playerY / 18][playerX / 18 - 3] == 53 || tileMap[playerY / 18][playerX / 18 - 4] == 53 ||
                                tileMap[playerY / 18][playerX / 18] == 54 || tileMap[playerY / 18][playerX / 18 - 1] == 54 ||
                                tileMap[playerY / 18][playerX / 18 - 2] == 54 || tileMap[playerY / 18][playerX / 18 - 3] == 54 ||
                                tileMap[playerY / 18][playerX / 18 - 4] == 54) {
                            System.out.println("popopopopopo");
                            return;
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                    fadeFlag = 0;
                    state = 4;
                    frame = 0;
                }
            } else if (upKey == 1 && facing == 1) {
                registerTap();
                if (fadeFlag > 0 && !tryMove()) {
                    // On stage 22, the same rule applies upward, within five rows above.
                    if (stageId == 22 && (collisionMap[playerY / 18][playerX / 18] == 126 ||
                            collisionMap[playerY / 18 - 1][playerX / 18] == 126 ||
                            collisionMap[playerY / 18 - 2][playerX / 18] == 126 ||
                            collisionMap[playerY / 18 - 3][playerX / 18] == 126 ||
                            collisionMap[playerY / 18 - 4][playerX / 18] == 126)) {
                        System.out.println("前方有码头，不能跳");
                        return;
                    }
                    fadeFlag = 0;
                    state = 4;
                    frame = 0;
                }
            } else if (attackFlag == 1 && facing == 2) {
                registerTap();
                if (fadeFlag > 0 && !tryMove()) {
                    try {
                        // Jumping down checks only the current tile and one neighbour, not a
                        // five-tile run.
                        if (tileMap[playerY / 18][playerX / 18] == 35 || tileMap[playerY / 18 + 1][playerX / 18] == 35 ||
                                tileMap[playerY / 18][playerX / 18] == 37 || tileMap[playerY / 18][playerX / 18 + 1] == 37 ||
                                tileMap[playerY / 18][playerX / 18] == 5 || tileMap[playerY / 18 + 1][playerX / 18] == 5 ||
                                tileMap[playerY / 18][playerX / 18] == 7 || tileMap[playerY / 18][playerX / 18 + 1] == 7 ||
                                tileMap[playerY / 18][playerX / 18] == 57 || tileMap[playerY / 18 + 1][playerX / 18] == 57 ||
                                tileMap[playerY / 18][playerX / 18] == 54 || tileMap[playerY / 18][playerX / 18 + 1] == 54) {
                            System.out.println("popopopopopo");
                            return;
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                    fadeFlag = 0;
                    state = 4;
                    frame = 0;
                }
            }
            break;

            // An attack lasts 4 frames. It repeats from frame 0 while the action key is held, and
            // otherwise returns to state 0.
            case 2:
            performAttack();
            frame++;
            if (frame == 4) {
                if (actionHeld == 1) {
                    frame = 0;
                } else {
                    state = 0;
                }
            }
            break;

            case 3:
            frame++;
            menuOpen = dragging = false;
            // Landing completes after 2 frames. Landing on tile 21 puts the player into state 5
            // instead of standing.
            if (frame >= 2) {
                landed = true;
                state = 0;
                if (tileMap[playerY / 18][playerX / 18] == 21) {
                    state = 5;
                }
            }
            break;

            case 4:
            frame++;

            if (frame > 6) {
                frame = 0;
                state = 0;
            }

            // A jump moves 4 px backwards on frame 1 and stays still on frame 2. It then covers 13
            // and 9 px, a net 18 px or one tile. After that, each frame snaps to the grid and
            // moves a full tile. The frame that resets to 0 also falls into the snap branch.
            if (facing == 1) {
                if (frame == 1) {
                    playerY += 4;
                } else if (frame == 2) {
                    // no movement on the second frame
                } else if (frame == 3) {

                    // When the X position is off the grid, the player overlaps two columns, so
                    // both must be free of 127. A blocked cell stops that frame's step but not the
                    // jump timer.
                    if (playerX % 18 == 0 && collisionMap[(playerY - 13) / 18][playerX / 18] == 127) {
                        return;
                    } else if (playerX % 18 != 0 && (collisionMap[(playerY - 13) / 18][playerX / 18] == 127 ||
                            collisionMap[(playerY - 13) / 18][(playerX / 18) + 1] == 127)) {
                        return;
                    } else if ((playerY - 13) < 0) {

                        return;
                    }
                    playerY -= 13;

                } else if (frame == 4) {

                    if (playerX % 18 == 0 && collisionMap[(playerY - 9) / 18][playerX / 18] == 127) {
                        return;
                    } else if (playerX % 18 != 0 && (collisionMap[(playerY - 9) / 18][playerX / 18] == 127 ||
                            collisionMap[(playerY - 9) / 18][(playerX / 18) + 1] == 127)) {
                        return;
                    } else if ((playerY - 9) < 0) {
                        return;
                    }
                    playerY -= 9;
                } else {

                    // The snap to a multiple of 18 must happen before the collision test, so that
                    // the next tile is computed from a grid-aligned position.
                    playerY = (playerY / 18) * 18;
                    if (playerX % 18 == 0 && collisionMap[(playerY - 18) / 18][playerX / 18] == 127) {
                        return;
                    } else if (playerX % 18 != 0 && (collisionMap[(playerY - 18) / 18][playerX / 18] == 127 ||
                            collisionMap[(playerY - 18) / 18][(playerX / 18) + 1] == 127)) {
                        return;
                    } else if ((playerY - 18) < 0) {
                        return;
                    }
                    playerY -= 18;

                }
            }

            else if (facing == 2) {
                if (frame == 1) {
                    playerY -= 4;
                } else if (frame == 2) {
                    // no movement on the second frame
                } else if (frame == 3) {

                    if (playerX % 18 == 0 && collisionMap[(playerY + 13) / 18][playerX / 18] == 127) {
                        return;
                    } else if (playerX % 18 != 0 && (collisionMap[(playerY + 13) / 18][playerX / 18] == 127 ||
                            collisionMap[(playerY + 13) / 18][(playerX / 18) + 1] == 127)) {

                        return;

                    }
                    playerY += 13;

                } else if (frame == 4) {

                    if (playerX % 18 == 0 && collisionMap[(playerY + 9) / 18][playerX / 18] == 127) {
                        return;
                    } else if (playerX % 18 != 0 && (collisionMap[(playerY + 9) / 18][playerX / 18] == 127 ||
                            collisionMap[(playerY + 9) / 18][(playerX / 18) + 1] == 127)) {
                        return;
                    }
                    playerY += 9;
                } else {

                    playerY = (playerY / 18) * 18;
                    if (playerX % 18 == 0 && collisionMap[(playerY + 18) / 18][playerX / 18] == 127) {
                        return;
                    } else if (playerX % 18 != 0 && (collisionMap[(playerY + 18) / 18][playerX / 18] == 127 ||
                            collisionMap[(playerY + 18) / 18][(playerX / 18) + 1] == 127)) {

                        return;
                    }

                    playerY += 18;

                }
            }

            else if (facing == 3) {
                if (frame == 1) {
                    playerX += 4;
                } else if (frame == 2) {
                    // no movement on the second frame
                } else if (frame == 3) {

                    if (playerY % 18 == 0 && collisionMap[playerY / 18][(playerX - 13) / 18] == 127) {

                        return;

                    } else if (playerY % 18 != 0 && (collisionMap[playerY / 18][(playerX - 13) / 18] == 127 ||
                            collisionMap[(playerY / 18) + 1][(playerX - 13) / 18] == 127)) {

                        return;

                    }

                    playerX -= 13;

                } else if (frame == 4) {

                    if (playerY % 18 == 0 && collisionMap[playerY / 18][(playerX - 9) / 18] == 127) {

                        return;

                    } else if (playerY % 18 != 0 && (collisionMap[playerY / 18][(playerX - 9) / 18] == 127 ||
                            collisionMap[(playerY / 18) + 1][(playerX - 9) / 18] == 127)) {

                        return;

                    }

                    playerX -= 9;

                } else {

                    playerX = (playerX / 18) * 18;
                    if (playerY % 18 == 0 && collisionMap[playerY / 18][(playerX - 18) / 18] == 127) {

                        return;

                    } else if (playerY % 18 != 0 && (collisionMap[playerY / 18][(playerX - 18) / 18] == 127 ||
                            collisionMap[(playerY / 18) + 1][(playerX - 18) / 18] == 127)) {

                        return;

                    }

                    playerX -= 18;

                }
            }

            else if (facing == 4) {

                if (frame == 1) {
                    playerX -= 4;
                } else if (frame == 2) {
                    // no movement on the second frame
                } else if (frame == 3) {

                    if (playerY % 18 == 0 && collisionMap[playerY / 18][(playerX + 13) / 18] == 127) {

                        return;

                    } else if (playerY % 18 != 0 && (collisionMap[playerY / 18][(playerX + 13) / 18] == 127 ||
                            collisionMap[(playerY / 18) + 1][(playerX + 13) / 18] == 127)) {

                        return;

                    }

                    playerX += 13;

                } else if (frame == 4) {

                    if (playerY % 18 == 0 && collisionMap[playerY / 18][(playerX + 9) / 18] == 127) {

                        return;

                    } else if (playerY % 18 != 0 && (collisionMap[playerY / 18][(playerX + 9) / 18] == 127 ||
                            collisionMap[(playerY / 18) + 1][(playerX + 9) / 18] == 127)) {

                        return;

                    }

                    playerX += 9;

                } else {

                    playerX = (playerX / 18) * 18;
                    if (playerY % 18 == 0 && collisionMap[playerY / 18][(playerX + 18) / 18] == 127) {

                        return;

                    } else if (playerY % 18 != 0 && (collisionMap[playerY / 18][(playerX + 18) / 18] == 127 ||
                            collisionMap[(playerY / 18) + 1][(playerX + 18) / 18] == 127)) {

                        return;

                    }

                    playerX += 18;

                }
            }

            break;

            case 5:

            // In state 5 the player sinks 1 px per tick until the cell below is 127 or the map
            // bottom is reached.
            if (playerY < mapHeight - 18) {
                if (playerX % 18 == 0 && collisionMap[(playerY + 2) / 18 + 1][playerX / 18] == 127) {
                }

                else if (playerX % 18 != 0 && (collisionMap[(playerY + 2) / 18 + 1][playerX / 18] == 127 ||
                        collisionMap[(playerY + 2) / 18 + 1][(playerX / 18) + 1] == 127)) {
                    // When straddling two columns with one of them blocked below, the player is
                    // nudged 3 px toward the open column. This happens only with no horizontal
                    // input.
                    if (collisionMap[(playerY + 2) / 18 + 1][((playerX - 3) / 18)] != 127 && leftKey == 0
                            && downKey == 0 &&
                            leftHeld == 0 && rightHeld == 0) {
                        playerX -= 3;
                    }

                    if ((collisionMap[(playerY + 2) / 18 + 1][(playerX / 18) + 1] != 127 && leftKey == 0
                            && downKey == 0 &&
                            leftHeld == 0 && rightHeld == 0)) {
                        playerX += 3;
                    }
                } else {
                    playerY++;
                }
            }
            if (bossFlag == 1) {
                if (health == maxHealth)
                    return;
                else if (items[10].count > 0) {
                    items[10].count--;
                    if (items[10].count == 0) {

                        refreshLists();

                    }

                    health += items[10].healHp;
                    health = (short) Math.min(health, maxHealth);

                } else if (items[12].count > 0) {
                    items[12].count--;
                    if (items[12].count == 0) {

                        refreshLists();
                    }

                    health += items[12].healHp;
                    health = (short) Math.min(health, maxHealth);

                }
            } else if (mpPotionKey == 1) {
                if (energy == maxMp)
                    return;
                else if (items[11].count > 0) {
                    items[11].count--;
                    if (items[11].count == 0) {

                        refreshLists();

                    }

                    energy += items[11].healMp;
                    energy = (short) Math.min(energy, maxMp);

                } else if (items[13].count > 0) {
                    items[13].count--;
                    if (items[13].count == 0) {

                        refreshLists();

                    }

                    energy += items[13].healMp;
                    energy = (short) Math.min(energy, maxMp);

                }
            } else if (leftKey == 1 || leftHeld == 1) {
                // Horizontal moves in state 5 are 3 px and need the cells in every row the player
                // overlaps to be free.
                if (playerX - 3 <= 0) {
                } else if (playerY % 18 == 0 && collisionMap[(playerY / 18)][((playerX - 3) / 18)] != 127) {
                    playerX -= 3;
                } else if (playerY % 18 != 0 && (collisionMap[(playerY / 18)][((playerX - 3) / 18)] != 127
                        && collisionMap[(playerY / 18) + 1][((playerX - 3) / 18)] != 127)) {
                    playerX -= 3;
                }
            }

            else if (downKey == 1 || rightHeld == 1) {

                if (playerX + 3 >= mapWidth - 18) {
                } else if (playerY % 18 == 0 && collisionMap[(playerY / 18)][((playerX + 3) / 18) + 1] != 127) {
                    playerX += 3;
                } else if (playerY % 18 != 0 && (collisionMap[(playerY / 18)][((playerX + 3) / 18) + 1] != 127
                        && collisionMap[(playerY / 18) + 1][((playerX + 3) / 18) + 1] != 127)) {
                    playerX += 3;

                }
            }

            else if (upKey == 1 || menuUpKey == 1) {
                playerY -= 1;
            }

            else if (attackFlag == 1 || downHeld == 1) {

                if (collisionMap[((playerY + 3) / 18) + 1][(playerX / 18)] != 127) {
                    playerY += 3;
                }
            }

            // release a bubble into the first free slot
            if (actionKey == 1) {
                busy = true;

                // bubblePos holds x,y pairs, so index i pairs with bubbleActive[i/2]. The loop
                // fills the first free of the 10 slots with a lifetime of 20. When every slot is
                // busy, no bubble is released.
                for (int i = 0; i < 20; i += 2) {
                    if (bubbleActive[i / 2] <= 0) {
                        bubbleActive[i / 2] = 20;
                        bubblePos[i] = (short) (playerX + 4);
                        bubblePos[i + 1] = (short) (playerY + 6);
                        break;
                    }
                }
            }

            if (actionKey == 0) {
                frame = 0;
                busy = false;

            }
            // While the action key is held, frame cycles through 1..4. Releasing the key resets it
            // to 0.
            if (busy) {
                frame++;
                if (frame > 4) {
                    frame = 1;
                }

            }

            break;

            case 6:
            // In state 6, pressing a direction that differs from facing only turns the player that
            // tick. Movement happens on the next tick.
            if (facing == 1) {
                if (menuUpKey == 1 || upKey == 1) {
                    if (playerY - stepSizes[stepIndexY] >= 0) {
                        if (!tryMove()) {
                            // Steps alternate between stepSizes 4 and 5, about 9 px per pair.
                            // Upward moves subtract and then step the index back; downward and
                            // rightward moves advance the index and then add. Both wrap within
                            // 0..1.
                            playerY -= stepSizes[stepIndexY];
                            stepIndexY--;
                            if (stepIndexY < 0) stepIndexY = 1;
                        }
                    }
                } else if (downHeld == 1 || attackFlag == 1) {
                    facing = 2;
                    return;
                } else if (leftHeld == 1 || leftKey == 1) {
                    facing = 3;
                    return;
                } else if (rightHeld == 1 || downKey == 1) {
                    facing = 4;
                    return;
                }
            } else if (facing == 2) {
                if (menuUpKey == 1 || upKey == 1) {
                    facing = 1;
                    return;
                } else if (downHeld == 1 || attackFlag == 1) {
                    if (playerY + stepSizes[stepIndexY] <= mapHeight - 18 + 1) {
                        if (!tryMove()) {
                            stepIndexY++;
                            if (stepIndexY > 1) stepIndexY = 0;
                            playerY += stepSizes[stepIndexY];
                        }
                    }
                } else if (leftHeld == 1 || leftKey == 1) {
                    facing = 3;
                    return;
                } else if (rightHeld == 1 || downKey == 1) {
                    facing = 4;
                    return;
                }
            } else if (facing == 3) {
                if (menuUpKey == 1 || upKey == 1) {
                    facing = 1;
                    return;
                } else if (downHeld == 1 || attackFlag == 1) {
                    facing = 2;
                    return;
                } else if (leftHeld == 1 || leftKey == 1) {
                    if (!tryMove()) {
                        playerX -= stepSizes[stepIndexX];
                        stepIndexX--;
                        if (stepIndexX < 0) stepIndexX = 1;
                    }
                } else if (rightHeld == 1 || downKey == 1) {
                    facing = 4;
                    return;
                }
            } else if (facing == 4) {
                if (menuUpKey == 1 || upKey == 1) {
                    facing = 1;
                    return;
                } else if (downHeld == 1 || attackFlag == 1) {
                    facing = 2;
                    return;
                } else if (leftHeld == 1 || leftKey == 1) {
                    facing = 3;
                    return;
                } else if (rightHeld == 1 || downKey == 1) {
                    // reaching the pier: start climbing ashore
                    if (stageId == 21 && playerX % 18 == 0 && playerY % 18 == 0 && collisionMap[playerY / 18][playerX / 18] == 126 && facing == 4) {
                        System.out.println("shang an");
                        faceX = (short) (anchorX + cameraX);
                        faceY = (short) (anchorY + 6 + cameraY);

                        System.out.println("faX faY: " + faceX + " " + faceY);
                        anchorActive = true;
                        climbingUp = true;

                        anchorCol = (byte) (playerX / 18);
                        anchorRow = (byte) (playerY / 18);

                        moveToward(anchorRow, (byte) (anchorCol + 1), true, true);

                        return;
                    } else if (playerX + stepSizes[stepIndexX] <= mapWidth - 18 + 1) {
                        if (!tryMove()) {
                            stepIndexX++;
                            if (stepIndexX > 1) stepIndexX = 0;
                            playerX += stepSizes[stepIndexX];
                        }
                    }
                }
            }
            break;

            case 7:
            frame++;
            // This state only counts frames. The death dialog at the top of update() fires once
            // frame passes 12.
            if (frame > 20) {
            }
            break;

            case 8:
            frame++;
            // The spell type sets both the frame on which its effect starts and the frame after
            // which control returns to state 0.
            if (inventory[magicIndex] == 0) {
                if (frame == 4) {
                    chasing = true;
                    attacking = false;
                    aimDir = facing;


                    // The spawn point is offset according to facing, so the effect starts in front
                    // of the player.
                    if (facing == 1) {
                        dragonX = playerX;
                        dragonY = playerY - 20;
                    } else if (facing == 2) {
                        dragonX = playerX;
                        dragonY = playerY;
                    } else if (facing == 3) {
                        dragonX = playerX - 8;
                        dragonY = playerY - 4;
                    } else if (facing == 4) {
                        dragonX = playerX + 8;
                        dragonY = playerY - 4;
                    }

                    attackStage = 0;
                } else if (frame > 6) {
                    state = 0;
                    return;
                }
            } else if (inventory[magicIndex] == 2) {
                if (frame == 2) {
                    actionPending = true;
                    auraTimer = 0;
                }
                if (frame > 13) {
                    state = 0;
                }
            } else if ( inventory[magicIndex] == 1) {
                if (frame == 2) {
                    escapeFlag = true;
                    escapeCount = 0;
                }
                if (frame > 13) {
                    state = 0;
                }
            } else if ( inventory[magicIndex] == 3) {
                if (frame == 3) {
                    // The effect list is emptied first, so each cast of type 3 has exactly three
                    // bullets fanned across the facing side.
                    effectList.removeAllElements();
                    autoAim = true;
                    messageIndex = 0;
                    if (facing == 1) {
                        effectList.addElement(new Bullet(playerX - 10 + 8, playerY - 10 - 1, (byte) 1, true));
                        effectList.addElement(new Bullet(playerX - 10 + 17, playerY - 10 - 3, (byte) 1, true));
                        effectList.addElement(new Bullet(playerX - 10 + 26, playerY - 10 - 1, (byte) 1, true));
                    } else if (facing == 2) {
                        effectList.addElement(new Bullet(playerX - 10 + 8, playerY - 10 + 1, (byte) 2, true));
                        effectList.addElement(new Bullet(playerX - 10 + 17, playerY - 10 + 7, (byte) 2, true));
                        effectList.addElement(new Bullet(playerX - 10 + 26, playerY - 10 + 1, (byte) 2, true));
                    } else if (facing == 3) {
                        effectList.addElement(new Bullet(playerX - 4 + 3, playerY - 14 + 8, (byte) 3, true));
                        effectList.addElement(new Bullet(playerX - 4, playerY - 14 + 15, (byte) 3, true));
                        effectList.addElement(new Bullet(playerX - 4 + 3, playerY - 14 + 22, (byte) 3, true));
                    } else if (facing == 4) {
                        effectList.addElement(new Bullet(playerX - 4 + 2, playerY - 14 + 8, (byte) 4, true));
                        effectList.addElement(new Bullet(playerX - 4 + 4, playerY - 14 + 15, (byte) 4, true));
                        effectList.addElement(new Bullet(playerX - 4 + 2, playerY - 14 + 22, (byte) 4, true));
                    }
                }
                if (frame > 10) {
                    state = 0;
                }
            }
            break;
        }

        // finish climbing onto or off the pier before anything else
        if (stageId == 21) {
            if (climbingUp) {
                if (moveToward(anchorRow, (byte) (anchorCol + 1), true, true)) {
                    climbingUp = false;
                }
                return;
            } else if (climbingDown) {
                if (moveToward(anchorRow, (byte) (anchorCol - 1), true, true)) {
                    // Leaving the pier downward always ends in state 6 and releases the anchor.
                    state = 6;
                    anchorActive = false;

                    climbingDown = false;
                }
                return;
            }
        } else if (stageId == 22) {
            if (climbingUp) {
                if (moveToward(anchorRow, anchorCol, true, true)) {
                    climbingUp = false;
                }
                return;
            } else if (climbingDown) {
                if (moveToward(anchorRow, anchorCol, true, true)) {
                    state = 6;
                    anchorActive = false;

                    climbingDown = false;
                }
                return;
            }
        }
        // Only states 0 and 1 take walking input below. Attacks, landings, jumps, water, death and
        // spells keep control until they end.
        if (state >= 2) return;

        if (leftKey == 1 || leftHeld == 1) {
            // Stepping left onto a 126 cell on stage 21 starts the climb down. This works only
            // when grid-aligned and not already in state 6.
            if (stageId == 21 && collisionMap[playerY / 18][playerX / 18 - 1] == 126 && playerY % 18 == 0 && playerX % 18 == 0 && state != 6) {
                System.out.println("xia an");
                climbingDown = true;

                anchorLock = false;
                anchorCol = (byte) (playerX / 18);
                anchorRow = (byte) (playerY / 18);

                return;
            } else if (playerY % 18 == 0 && playerX % 18 == 0 && collisionMap[playerY / 18][playerX / 18] == 126 && tileMap[playerY / 18][playerX / 18 - 1] == 21) {
                facing = 3;
                return;
            }
            // When tryMove() returns true, only facing is set and no step is taken. A different
            // facing costs one tick to turn.
            if (tryMove()) {
                facing = 3;
            } else if (facing != 3) {
                facing = 3;
                return;
            } else {
                state = 1;
                // The left bound is 0 and the right bound is mapWidth-17, so the 18 px sprite
                // stays inside the map.
                if (playerX - stepSizes[stepIndexX] >= 0) {
                    playerX -= stepSizes[stepIndexX];
                    stepIndexX--;
                    if (stepIndexX < 0) stepIndexX = 1;
                    // The walking animation cycles through frames 1..4.
                    if (frame + 1 > 4) {
                        frame = 1;
                    } else {
                        frame++;
                    }
                }

                // The tile ahead is sampled 10 px into the step. The listed tile or object ids
                // shift the player up or down with moveUp/moveDown, and several may apply on the
                // same tick.
                if (tileMap[playerY / 18][(playerX + 10) / 18] == 5 || objectMap[playerY / 18][(playerX + 10) / 18] == 12 || tileMap[playerY / 18][(playerX + 10) / 18] == 4)
                {
                    moveUp();
                }
                if (tileMap[playerY / 18][(playerX + 10) / 18] == 7 || objectMap[playerY / 18][(playerX + 10) / 18] == 13 || tileMap[playerY / 18][(playerX + 10) / 18] == 6) {
                    moveDown();
                }

                if (tileMap[playerY / 18][(playerX + 10) / 18] == 54 || tileMap[playerY / 18][(playerX + 10) / 18] == 53 || objectMap[playerY / 18][(playerX + 10) / 18] == 30) {
                    moveUp();
                }
                if (tileMap[playerY / 18][(playerX + 10) / 18] == 57 || objectMap[playerY / 18][(playerX + 10) / 18] == 31 || objectMap[playerY / 18][(playerX + 10) / 18] == 56) {
                    moveDown();
                }
                if (tileMap[playerY / 18][(playerX + 10) / 18] == 35 || tileMap[playerY / 18][(playerX + 10) / 18] == 34 || objectMap[playerY / 18][(playerX + 10) / 18] == 19) {
                    moveUp();
                }
                if (tileMap[playerY / 18][(playerX + 10) / 18] == 37 || objectMap[playerY / 18][(playerX + 10) / 18] == 20 || objectMap[playerY / 18][(playerX + 10) / 18] == 36) {
                    moveDown();
                }
            }
        }

        else if (downKey == 1 || rightHeld == 1) {

            if (playerY % 18 == 0 && playerX % 18 == 0 && collisionMap[playerY / 18][playerX / 18] == 126 && tileMap[playerY / 18][playerX / 18 + 1] == 21) {
                facing = 4;
                return;
            } else if (tryMove()) {
                facing = 4;
            } else if (facing != 4) {
                facing = 4;
                return;
            } else {

                state = 1;
                if (playerX + stepSizes[stepIndexX] <= mapWidth - 18 + 1) {
                    stepIndexX++;
                    if (stepIndexX > 1) stepIndexX = 0;
                    playerX += stepSizes[stepIndexX];
                    if (frame + 1 > 4) {
                        frame = 1;
                    } else {
                        frame++;
                    }
                }
                if (tileMap[playerY / 18][(playerX - 10) / 18 + 1] == 6 || objectMap[playerY / 18][(playerX - 10) / 18 + 1] == 13 || tileMap[playerY / 18][(playerX - 10) / 18 + 1] == 7) {
                    moveUp();
                }
                if (tileMap[playerY / 18][(playerX - 10) / 18 + 1] == 5 || objectMap[playerY / 18][(playerX - 10) / 18 + 1] == 12) {
                    moveDown();
                }
                if (tileMap[playerY / 18][(playerX - 10) / 18 + 1] == 57 || tileMap[playerY / 18][(playerX - 10) / 18 + 1] == 56 || objectMap[playerY / 18][(playerX - 10) / 18 + 1] == 31) {
                    moveUp();
                }
                if (tileMap[playerY / 18][(playerX - 10) / 18 + 1] == 54 || objectMap[playerY / 18][(playerX - 10) / 18 + 1] == 30) {
                    moveDown();
                }
                if (tileMap[playerY / 18][(playerX - 10) / 18 + 1] == 37 || tileMap[playerY / 18][(playerX - 10) / 18 + 1] == 36 || objectMap[playerY / 18][(playerX - 10) / 18 + 1] == 20) {
                    moveUp();
                }
                if (tileMap[playerY / 18][(playerX - 10) / 18 + 1] == 35 || objectMap[playerY / 18][(playerX - 10) / 18 + 1] == 19) {
                    moveDown();
                }
            }
        }

        else if (upKey == 1 || menuUpKey == 1) {
            // On stage 22, stepping up onto a 126 cell starts the climb down. The anchor row is
            // the row above the player.
            if (stageId == 22 && collisionMap[playerY / 18 - 1][playerX / 18] == 126 && playerY % 18 == 0 && playerX % 18 == 0 && state != 6) {
                System.out.println("xia an");
                climbingDown = true;

                anchorLock = false;
                anchorCol = (byte) (playerX / 18);
                anchorRow = (byte) (playerY / 18 - 1);
                return;
            } else if (playerX % 18 == 0 && playerY % 18 == 0 && collisionMap[playerY / 18][playerX / 18] == 126 && tileMap[playerY / 18 - 1][playerX / 18] == 21) {
                facing = 1;
                return;
            }
            // Upward movement is refused from a 127 cell and where the listed object ids sit at
            // the player's position.
            if (collisionMap[playerY / 18][playerX / 18] == 127) {
                return;
            } else if (objectMap[playerY / 18][((playerX + 5 - 0) / 18)] == 12 || objectMap[playerY / 18][(playerX / 18)] == 13) {
                return;
            } else if (objectMap[playerY / 18][(playerX / 18)] == 31 || objectMap[playerY / 18][((playerX + 5 - 0) / 18)] == 30) {
                return;
            } else if (objectMap[playerY / 18][(playerX / 18)] == 20 || objectMap[playerY / 18][((playerX + 5 - 0) / 18)] == 19) {
                return;
            } else if (tryMove()) {
                facing = 1;
            } else if (facing != 1) {
                facing = 1;
                return;
            } else {

                state = 1;
                if (playerY - stepSizes[stepIndexY] >= 0) {
                    playerY -= stepSizes[stepIndexY];
                    stepIndexY--;
                    if (stepIndexY < 0) stepIndexY = 1;
                    if (frame + 1 > 4) {
                        frame = 1;
                    } else {
                        frame++;
                    }
                }
            }
        }

        else if (attackFlag == 1 || downHeld == 1) {
            // Entering water needs a grid-aligned player on 126 with tile 21 both two tiles right
            // and two tiles down. It switches to state 5 directly.
            if (collisionMap[playerY / 18][playerX / 18] == 126 && playerY % 18 == 0 && playerX % 18 == 0 && state != 5 && state != 6 && tileMap[playerY / 18][playerX / 18 + 2] == 21 && tileMap[playerY / 18 + 2][playerX / 18] == 21) {
                System.out.println("下水");
                state = 5;
                return;
            }
            if (playerX % 18 == 0 && playerY % 18 == 0 && collisionMap[playerY / 18][playerX / 18] == 126 && tileMap[playerY / 18 + 1][playerX / 18] == 21) {
                facing = 2;
                return;
            }
            if (tryMove()) {
                facing = 2;
            }
            // Moving down is blocked only when both cells below the player are 127. The listed
            // tile ids just below also block it.
            if (collisionMap[playerY / 18 + 1][playerX / 18] == 127 && collisionMap[playerY / 18 + 1][playerX / 18 + 1] == 127) {
                return;
            } else if (tileMap[(playerY - 5) / 18 + 1][playerX / 18] == 4 || tileMap[(playerY - 5) / 18 + 1][(playerX + 5) / 18] == 6) {
                return;
            } else if (tileMap[(playerY - 5) / 18 + 1][playerX / 18] == 56 || tileMap[(playerY - 5) / 18 + 1][(playerX + 5) / 18] == 53) {
                return;
            } else if (tileMap[(playerY - 5) / 18 + 1][playerX / 18] == 36 || tileMap[(playerY - 5) / 18 + 1][(playerX + 5) / 18] == 34) {
                return;
            } else if (tryMove()) {
                facing = 2;
            } else if (facing != 2) {
                facing = 2;
                return;

            } else {

                state = 1;
                if (playerY + stepSizes[stepIndexY] <= mapHeight - 18 + 1) {
                    stepIndexY++;
                    if (stepIndexY > 1) stepIndexY = 0;
                    playerY += stepSizes[stepIndexY];
                    if (frame + 1 > 4) {
                        frame = 1;
                    } else {
                        frame++;
                    }
                }
            }
        }

        else if (actionKey == 1 && mode != 1 && state != 2) {
            // start an attack
            state = 2;
            frame = 0;
        } else if (state != 3 && state != 2) {
            frame = 0;
            state = 0;
        }

    } catch (ArrayIndexOutOfBoundsException e) {
        System.out.println("out");
    }

    // Damage is applied after the try block, so it still lands on a tick cut short by an
    // out-of-range index. The loss is at least 4 per tick: counts 10 with defense 3 costs 7, while
    // counts 5 with defense 3 costs only 4.
    if (counts[effectIndex] > 0) {
        health -= Math.max(4, counts[effectIndex] - defense);
    }
}

}

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {

    boolean active = true;
    
    protected int lastItem = -1;
    protected int menuOffset = 0;

    int stage = 1;
    
    String[][] dialogLines;
    TextPager dialog = new TextPager(this);

    int cameraY2 = 0;

    public int mapWidth, mapHeight;
    public byte mode = 0;

    static int cameraX, cameraY;

    short[] bonusA = new short[5];
    short[] bonusB = new short[5];
    byte count = 0;

    boolean charActive = false;
    short curCharId = 0;
    boolean dialogFlag = false;
    boolean battleFlag = false;
    boolean endFlag = false;

    byte[] slots = new byte[5];
    short coinPrice = 200, jumpSpeed = 300;

    public int playerX, playerY, anchorX, anchorY;
    public byte frame = 0;
    public short health = 100;
    public short energy = 50;
    public byte state = 0;
    public byte facing = 2;

    short[] distanceTable = new short[]{0, 50, 62, 80, 98, 121, 145, 174, 205, 235, 268, 305, 350};
    short maxHealth;
    short maxMp;
    boolean levelUp = false;

    public boolean chasing = false;
    int dragonX, dragonY, attackStage;
    byte aimDir = 1;
    boolean attacking = false;
    boolean actionPending = false;
    boolean autoAim = false;

    int timeLeft = 400;

    long lastTime;

    public int[] enemyX = new int[maxEntities];
    public int[] enemyY = new int[maxEntities];
    public byte[] enemyType = new byte[maxEntities];
    byte[] enemyState = new byte[maxEntities];
    byte[] enemyDir = new byte[maxEntities];
    short[] enemyHealth = new short[maxEntities];
    byte[] enemyDead = new byte[maxEntities];
    byte enemyCount = 0;

    public byte[][] objectMap, collisionMap;
    public byte[] flags = new byte[127];

    boolean messageShown = false;
    byte messageTimer = 0;
    String message;

    byte dialogIndex = 0;
    Item[] items = new Item[28];

    Image bufferImage;
    Image panelImage;
    Image[] images = new Image[10];

    byte stageId;
    protected boolean paused = false;

    /**
     * Advances whichever scripted cutscene belongs to the current stageId by one tick. Each branch
     * is a small state machine keyed on a flags[] entry (or dialogIndex in stage 1), so every call
     * moves at most one step forward.
     */
    public void animateFrame() {
        if (levelUp) {
            updateMessage2();
        }

        // Stage 1 script: walk the camera to slots[1], run a timed reaction, show dialog, send
        // slots[2] off the top of the screen, then scroll back to the player.
        if (stageId == 1) {
            if (dialogIndex == 1) {
                if (flags[2] == 1) {
                    // Tile coordinates are pixel position divided by 18, the tile size used
                    // throughout; moveTowards takes row first, then column.
                    if (moveTowards(enemyY[slots[1]] / 18, enemyX[slots[1]] / 18)) {
                        curCharId = 0;
                        enemyState[slots[1]] = 0;
                        enemyState[slots[0]] = 0;
                        enemyState[slots[3]] = 0;
                        enemyState[slots[2]] = 0;
                        enemyDead[slots[0]] = 0;
                        enemyDead[slots[1]] = 0;
                        enemyDead[slots[2]] = 0;
                        enemyDead[slots[3]] = 0;

                        // The step only advances once moveTowards reports the camera has arrived,
                        // so this branch may run for many frames.
                        flags[2]++;
                    }
                } else if (flags[2] == 2) {
                    // enemyDead is reused here as a per-entity frame counter, not a death marker.
                    // slots[1] switches to state 6 only on the first tick of this step.
                    if (enemyDead[slots[1]] == 0) {
                        enemyState[slots[1]] = 6;
                    }
                    enemyDead[slots[1]]++;
                    enemyDead[slots[0]]++;
                    enemyDead[slots[3]]++;
                    if (enemyDead[slots[1]] > 10) {
                        enemyState[slots[1]] = 0;
                    }
                    // curCharId acts as the step timer. Ticks 3 to 7 give state 9 and tick 8
                    // onward gives state 3, and the step ends after tick 12.
                    if ((curCharId > 2) && (curCharId < 8)) {
                        enemyState[slots[0]] = 9;
                        enemyState[slots[3]] = 9;
                    } else if (curCharId >= 8) {
                        enemyState[slots[0]] = 3;
                        enemyState[slots[3]] = 3;
                    }

                    curCharId++;
                    if (curCharId > 12) {
                        flags[2]++;
                    }
                } else if (flags[2] == 3) {
                    // Stops two tiles left of slots[1]. The byte casts limit the target to tile
                    // indices below 128.
                    if (moveToward((byte) (enemyY[slots[1]] / 18), (byte) (enemyX[slots[1]] / 18 - 2), false, false)) {
                        dialog.setWords(dialogLines[dialogIndex]);
                        mode = 1;

                        charActive = true;
                        // The anchor is the player's on-screen position, found by subtracting the
                        // camera offset, with small pixel nudges, so the dialog can be placed next
                        // to the player.
                        anchorX = playerX - cameraX - 1;
                        anchorY = playerY - cameraY - 7;
                        // Jumps to 20 instead of 4 so the walk-away step runs between 3 and 4.
                        flags[2] = 20;
                    }
                } else if (flags[2] == 20) {
                    enemyState[slots[2]] = 1;
                    enemyDir[slots[2]] = 1;

                    // Cycles the walk animation frame through 1 to 4. It wraps to 1, not 0.
                    enemyDead[slots[2]]++;
                    if (enemyDead[slots[2]] > 4) {
                        enemyDead[slots[2]] = 1;
                    }
                    enemyY[slots[2]] -= 6;
                    // The sprite counts as gone once it is more than 20 px above the top of the
                    // view.
                    if ((enemyY[slots[2]] - cameraY) < -20) {
                        enemyState[slots[2]] = 3;
                        flags[2] = 4;
                    }
                } else if (flags[2] == 4) {
                    if (moveTowards(playerY / 18, playerX / 18)) {
                        endFlag = true;
                        flags[2]++;
                    }
                } else if (flags[2] == 5) {
                    mode = 0;
                    flags[2]++;
                }
            } else if (dialogIndex == 2) {
                System.out.println("animateFrame: " + curCharId);
                if (curCharId == 3) {
                    enemyState[slots[1]] = 3;

                    charActive = true;
                    dialog.setWords(dialogLines[dialogIndex]);
                    mode = 1;

                }
                curCharId++;
                // After 20 ticks the script switches to dialogIndex 66, which shows its lines
                // again every tick after that.
                if (curCharId >= 20) {
                    dialogIndex = 66;
                }
            } else if (dialogIndex == 66) {
                charActive = false;
                dialog.setWords(dialogLines[dialogIndex]);
                mode = 1;
            }
        } else if (stageId == 2) {
            System.out.println("animateFrame: " + curCharId);
            // curCharId 0 marks the first entry into this stage. Setting it to 1 makes the
            // initialisation run only once.
            if (curCharId == 0) {

                dialogFlag = true;
                state = 0;
                curCharId = 1;
            }

            if (dialogFlag) {
                updateCamera();

            } else if (battleFlag) {

                moveCameraToTarget();
            } else {

                // Opens dialog 5 on the first tick only, because curCharId is incremented at the
                // end of the same pass.
                if (curCharId == 1) {

                    mode = 1;
                    dialogIndex = 5;
                    charActive = true;
                    dialog.setWords(dialogLines[dialogIndex]);

                }

                // From tick 27 on, bonusA[1] moves 4 px left every tick until tick 50 hands
                // control to the battle camera.
                if (curCharId >= 27) {
                    bonusA[1] -= 4;
                }

                if (curCharId == 50) {
                    battleFlag = true;
                    count = 0;
                }
                curCharId++;
            }
        } else if (stageId == 3) {
            System.out.println("animateFrame: " + curCharId);
            // flags[13] chooses between two versions of the same rest-and-heal sequence. The
            // branch where flags[13] is not 0 uses different dialog lines and also drives the
            // camera itself.
            if (flags[13] == 0) {
                if (flags[8] == 1) {
                    if (moveToward((byte) 7, (byte) 11, true, true)) {
                        mode = 1;
                        charActive = true;
                        dialogIndex = 6;
                        dialog.setWords(dialogLines[dialogIndex]);
                        facing = 1;
                        flags[8] = 2;
                        curCharId = 0;
                    }
                } else if (flags[8] == 2) {
                    if (moveToward((byte) 5, (byte) 13, true, false)) {
                        // Putting the player at -100,-100 takes the sprite off the map while the
                        // dialog plays.
                        playerX = -100;
                        playerY = -100;
                        mode = 1;
                        charActive = true;
                        dialogIndex = 72;
                        dialog.setWords(dialogLines[dialogIndex]);
                        state = 0;
                        facing = 1;
                        flags[8] = 3;
                        curCharId = 0;
                    }
                } else if (flags[8] == 3) {
                    curCharId++;
                    if (curCharId > 15) {
                        flags[8] = 4;
                        curCharId = 0;
                    }
                } else if (flags[8] == 4) {
                    curCharId++;
                    if (curCharId > 20) {
                        // Health and energy are refilled to their maximums after a 15-tick pause
                        // followed by a 20-tick pause.
                        health = maxHealth;
                        energy = maxMp;
                        curCharId = 0;
                        flags[8] = 5;
                    }
                } else if (flags[8] == 5) {
                    facing = 2;
                    // The player is placed back at pixel 234,90 and faces direction 2 before
                    // walking to tile 7,11.
                    playerX = 234;
                    playerY = 90;
                    curCharId++;
                    if (curCharId > 15) {
                        flags[8] = 6;
                        curCharId = 0;
                    }
                } else if (flags[8] == 6) {
                    if (moveToward((byte) 7, (byte) 11, false, false)) {
                        state = 0;
                        mode = 1;
                        dialogIndex = 7;
                        dialog.setWords(dialogLines[dialogIndex]);
                        facing = 1;
                        flags[8] = 7;
                        curCharId = 0;
                    }
                }
            } else {

                // Steps 10 and 3 keep the player off-screen, so the camera must not follow them.
                // Otherwise the camera centres the player 78 px from the left and 92 px from the
                // top, held inside the map.
                if (flags[8] != 10 && flags[8] != 3) {
                    if (playerX > 78 && playerX < mapWidth - 98) {
                        cameraX = playerX - 78;
                    } else if (playerX <= 78) {
                        cameraX = 0;
                    } else {
                        // 176 by 208 is the view size. This limit keeps the right edge of the view
                        // at the map edge.
                        cameraX = mapWidth - 176;
                    }
                    if (playerY > 92 && playerY < mapHeight - 116) {
                        cameraY = playerY - 92;
                    } else if (playerY <= 92) {
                        cameraY = 0;
                    } else {
                        cameraY = mapHeight - 208;
                    }
                }
                if (flags[8] == 1) {
                    if (moveToward((byte) 7, (byte) 11, true, false)) {
                        mode = 1;
                        charActive = true;
                        dialogIndex = 16;
                        dialog.setWords(dialogLines[dialogIndex]);
                        facing = 1;
                        flags[8] = 2;
                        curCharId = 0;
                    }
                } else if (flags[8] == 2) {
                    if (moveToward((byte) 5, (byte) 13, true, false)) {
                        state = 0;
                        facing = 1;
                        // Step 10 is entered only after this walk finishes. That split lets the
                        // camera-follow above skip the frame where the player is hidden.
                        flags[8] = 10;
                    }
                } else if (flags[8] == 10) {
                    playerX = -100;
                    playerY = -100;
                    mode = 1;
                    charActive = true;
                    dialogIndex = 17;
                    dialog.setWords(dialogLines[dialogIndex]);
                    flags[8] = 3;
                    curCharId = 0;
                } else if (flags[8] == 3) {
                    curCharId++;
                    if (curCharId > 15) {
                        flags[8] = 4;
                        curCharId = 0;
                    }
                } else if (flags[8] == 4) {
                    curCharId++;
                    if (curCharId > 20) {
                        health = maxHealth;
                        energy = maxMp;
                        curCharId = 0;
                        flags[8] = 5;
                    }
                } else if (flags[8] == 5) {
                    facing = 2;
                    playerX = 234;
                    playerY = 90;
                    curCharId++;
                    if (curCharId > 15) {
                        flags[8] = 6;
                        curCharId = 0;
                    }
                } else if (flags[8] == 6) {
                    if (moveToward((byte) 7, (byte) 11, false, false)) {
                        state = 0;
                        mode = 1;
                        dialogIndex = 18;
                        charActive = true;
                        dialog.setWords(dialogLines[dialogIndex]);
                        facing = 1;
                        flags[8] = 8;
                        curCharId = 0;
                    }
                } else if (flags[8] == 8) {
                    // Ends the sequence by restoring menu and pause state and changing stageId to
                    // 1. From the next tick on, the stage-1 script runs with dialogIndex 19.
                    lastItem = 1;
                    menuOffset = 3;
                    paused = false;
                    facing = 2;
                    flags[8] = 80;
                    dialogIndex = 19;
                    stageId = 1;
                }

            }
        } else if (stageId == 7) {
            if (flags[13] == 1) {
                // Scrolls to a point two tiles below and one tile left of the spawn point stored
                // in bonusA[2] and bonusB[2].
                if (moveTowards(bonusB[2] / 18 + 2, bonusA[2] / 18 - 1)) {
                    flags[13] = 2;
                }
            } else if (flags[13] == 2) {
                dialogIndex = 12;
                dialog.setWords(dialogLines[dialogIndex]);
                mode = 1;
                charActive = true;
                flags[13]++;
            } else if (flags[13] == 3) {
                if (moveToward((byte) (bonusB[1] / 18 - 1), (byte) (bonusA[1] / 18), false, false)) {
                    state = 0;
                    flags[13]++;
                }
            } else if (flags[13] == 4) {
                dialogIndex = 13;
                dialog.setWords(dialogLines[dialogIndex]);
                mode = 1;
                charActive = true;
                flags[13]++;
                curCharId = 0;
            } else if (flags[13] == 5) {
                if (moveToward((byte) (bonusB[1] / 18), (byte) (bonusA[1] / 18 + 1), true, false)) {

                    facing = 4;
                    state = 8;
                    // The dragon sprite starts 8 px right of and 4 px above the player, with aim
                    // direction 4.
                    dragonX = playerX + 8;
                    dragonY = playerY - 4;
                    aimDir = 4;
                    frame = 0;
                    flags[13]++;
                    curCharId = 0;
                }
            } else if (flags[13] == 6) {
                // frame counts ticks in this step. When frame reaches 4 the dragon starts chasing.
                frame++;
                curCharId++;
                enemyState[slots[0]] = 1;
                enemyDead[slots[0]]++;
                if (enemyDead[slots[0]] > 4) {
                    enemyDead[slots[0]] = 1;
                }
                // slots[2] keeps state 9 if it is already in it; only its animation counter is
                // advanced.
                if (enemyState[slots[2]] != 9) {
                    enemyState[slots[2]] = 1;
                }
                enemyDead[slots[2]]++;
                if (enemyDead[slots[2]] > 4) {
                    enemyDead[slots[2]] = 1;
                }
                enemyState[slots[3]] = 1;
                enemyDead[slots[3]]++;
                if (enemyDead[slots[3]] > 4) {
                    enemyDead[slots[3]] = 1;
                }
                enemyState[slots[4]] = 1;
                enemyDead[slots[4]]++;
                if (enemyDead[slots[4]] > 4) {
                    enemyDead[slots[4]] = 1;
                }
                if (frame == 4) {
                    chasing = true;
                    attacking = false;
                    attackStage = 0;
                    aimDir = 4;
                }
                if (chasing) {
                    updateDragon();
                    checkDragonHit();
                    enemyState[slots[3]] = 1;
                    // updateDragon or checkDragonHit clears chasing once the attack finishes, and
                    // that moves the script to the next step.
                    if (!chasing) {
                        flags[13]++;
                    }
                }

            } else if (flags[13] == 7) {
                // All five actors are reset first, then every actor except slots[1] is set to
                // walking with frame 1 for the exit step.
                for (int i = 0; i < 5; i++) {
                    enemyState[slots[i]] = 0;
                }
                dialogIndex = 14;
                dialog.setWords(dialogLines[dialogIndex]);
                mode = 1;
                charActive = true;
                flags[13]++;
                curCharId = 0;
                for (int i = 0; i < 5; i++) {
                    if (i != 1) {
                        enemyState[slots[i]] = 1;
                        enemyDead[slots[i]] = 1;
                    }
                }
            } else if (flags[13] == 8) {
                chasing = false;
                attacking = false;
                curCharId++;
                for (int i = 0; i < 5; i++) {
                    if (i != 1) {
                        enemyDir[slots[i]] = 4;
                        enemyDead[slots[i]]++;
                        if (enemyDead[slots[i]] > 4) {
                            enemyDead[slots[i]] = 1;
                        }
                        // The actors move right 6 px per tick for 23 ticks, about 138 px, and are
                        // then set to state 3.
                        enemyX[slots[i]] += 6;
                    }
                }
                if (curCharId > 22) {
                    facing = 3;
                    for (int i = 0; i < 5; i++) {
                        if (i != 1) {
                            enemyState[slots[i]] = 3;
                        }
                    }
                    flags[13]++;
                }
            } else if (flags[13] == 9) {
                dialogIndex = 15;
                dialog.setWords(dialogLines[dialogIndex]);
                mode = 1;
                charActive = true;
                flags[13]++;
            } else if (flags[13] == 10) {
                enemyDir[slots[1]] = 3;
                enemyState[slots[1]] = 1;
                enemyDead[slots[1]]++;
                enemyX[slots[1]] -= 4;
                if (enemyDead[slots[1]] > 4) {
                    enemyDead[slots[1]] = 1;
                }
                // slots[1] is removed once it is more than 50 px left of the view.
                if ((enemyX[slots[1]] - cameraX) < -50) {
                    enemyState[slots[1]] = 3;
                    flags[13]++;
                }
            } else if (flags[13] == 11) {
                if (moveTowards(playerY / 18, playerX / 18)) {
                    mode = 0;
                    flags[13]++;
                }
            }
        } else if (stageId == 9) {
            if (flags[68] == 1) {
                if (moveTowards(enemyY[slots[4]] / 18, enemyX[slots[4]] / 18)) {
                    dialogIndex = 48;
                    dialog.setWords(dialogLines[dialogIndex]);
                    mode = 1;
                    charActive = true;
                    flags[68]++;
                }
            } else if (flags[68] == 2) {
                if (moveTowards(playerY / 18, playerX / 18)) {
                    flags[68]++;
                }
            } else if (flags[68] == 3) {
                mode = 0;
                flags[68]++;
            } else {
                // When flags[68] is 4 or higher, the flags[124] sequence runs.
                if (flags[124] == 1) {
                    dialogIndex = 29;
                    dialog.setWords(dialogLines[dialogIndex]);
                    mode = 1;
                    state = 0;
                    charActive = true;
                    flags[124]++;

                    // Adds two new entities to the end of the enemy arrays and records their
                    // indices in slots[0] and slots[1]. This can only run once, because flags[124]
                    // moves to 2 in the same tick; running it again would push enemyCount further
                    // toward maxEntities.
                    for (int i = 0; i < 2; i++) {
                        enemyX[enemyCount] = bonusA[i];
                        enemyY[enemyCount] = bonusB[i];
                        slots[i] = enemyCount;
                        enemyCount++;
                    }
                    // Entity types are stored as character codes.
                    enemyType[slots[0]] = 'U';
                    enemyType[slots[1]] = '9';
                    // The starting health values are taken from jumpSpeed and coinPrice.
                    enemyHealth[slots[0]] = jumpSpeed;
                    enemyHealth[slots[1]] = coinPrice;
                    enemyDir[slots[0]] = 1;
                    enemyDir[slots[1]] = 1;
                    enemyDead[slots[0]] = 0;
                    enemyDead[slots[1]] = 0;
                } else if (flags[124] == 2) {
                    enemyDir[slots[0]] = 2;
                    enemyState[slots[0]] = 1;
                    enemyDead[slots[0]]++;
                    if (enemyDead[slots[0]] > 4) {
                        enemyDead[slots[0]] = 1;
                    }
                    enemyY[slots[0]] += 8;
                    // The sequence ends once the entity is more than 210 px below the camera top,
                    // which is just past the bottom of the 208 px view.
                    if ((enemyY[slots[0]] - cameraY) > 210) {
                        flags[124]++;
                    }

                } else if (flags[124] == 3) {
                    enemyState[slots[0]] = 3;
                    mode = 0;
                }
            }
        } else if (stageId == 13) {
            if (flags[35] == 1) {
                if (moveTowards(enemyY[slots[0]] / 18, enemyX[slots[0]] / 18)) {
                    mode = 1;
                    charActive = true;
                    dialog.setWords(dialogLines[dialogIndex]);
                    flags[35]++;
                }
            } else if (flags[35] == 2) {
                if (moveTowards(playerY / 18, playerX / 18)) {
                    mode = 0;
                    flags[35] = 10;
                } else {
                    enemyState[slots[0]] = 1;
                    enemyDead[slots[0]]++;
                    if (enemyDead[slots[0]] > 4) {
                        enemyDead[slots[0]] = 1;
                    }
                    enemyY[slots[0]] += 3;
                }
            } else if ((flags[34] > 0) && enemyState[slots[0]] == 3) {
                // active is cleared at step 9, so this reward sequence runs through only once.
                if (active) {
                    if (flags[37] == 1) {
                        mode = 1;
                        dialogIndex = 69;
                        charActive = true;
                        dialog.setWords(dialogLines[dialogIndex]);
                        // Grants one more use of items[8]. This step runs once because flags[37]
                        // moves past 1.
                        items[8].uses++;
                        flags[37]++;
                    } else if (flags[37] == 2) {
                        // Checks up to four points next to the player, in order, for object 52 in
                        // the column to the right. Only the first match is removed, from both the
                        // object map and the collision map so the tile can be passed through.
                        if (objectMap[(playerY + 9) / 18][playerX / 18 + 1] == 52) {
                            objectMap[(playerY + 9) / 18][playerX / 18 + 1] = 0;
                            collisionMap[(playerY + 9) / 18][playerX / 18 + 1] = 0;
                            System.out.println("1111111111");
                        } else if (objectMap[(playerY + 5) / 18][playerX / 18 + 1] == 52) {
                            objectMap[(playerY + 5) / 18][playerX / 18 + 1] = 0;
                            collisionMap[(playerY + 5) / 18][playerX / 18 + 1] = 0;
                            System.out.println("22222222");
                        } else if (objectMap[(playerY + 5) / 18][(playerX + 5) / 18 + 1] == 52) {
                            objectMap[(playerY + 5) / 18][(playerX + 5) / 18 + 1] = 0;
                            collisionMap[(playerY + 5) / 18][(playerX + 5) / 18 + 1] = 0;
                            System.out.println("333333333");
                        } else if (objectMap[(playerY + 9) / 18][(playerX + 5) / 18 + 1] == 52) {
                            objectMap[(playerY + 9) / 18][(playerX + 5) / 18 + 1] = 0;
                            collisionMap[(playerY + 9) / 18][(playerX + 5) / 18 + 1] = 0;
                            System.out.println("544444444");
                        }

                        flags[37]++;
                    } else if (flags[37] <= 8) {
                        flags[37]++;
                    } else if (flags[37] == 9) {
                        mode = 1;
                        dialogIndex = 70;
                        charActive = false;
                        dialog.setWords(dialogLines[dialogIndex]);
                        active = false;
                        message = "得到路人甲";
                        messageShown = true;
                        messageTimer = 0;

                    }
                }
            }
        } else if (stageId == 15) {
            if (flags[19] == 1) {
                if (moveToward((byte) (enemyY[slots[1]] / 18 + 1), (byte) (enemyX[slots[1]] / 18), false, true)) {
                    charActive = true;
                    dialogIndex = 53;
                    mode = 1;
                    anchorX = playerX - cameraX - 1;
                    anchorY = playerY - cameraY - 7;
                    state = 0;
                    facing = 4;
                    dialog.setWords(dialogLines[dialogIndex]);
                    flags[19]++;
                }
            } else if (flags[19] == 2) {
                enemyDir[slots[1]] = 3;
                enemyState[slots[1]] = 1;
                enemyDead[slots[1]]++;
                if (enemyDead[slots[1]] > 4) {
                    enemyDead[slots[1]] = 1;
                }
                enemyX[slots[1]] -= 4;
                // After leaving the view, slots[1] is moved to pixel 378,252 with state 20, ready
                // to appear again later.
                if ((enemyX[slots[1]] - cameraX) < -50) {
                    enemyState[slots[1]] = 20;
                    enemyDir[slots[1]] = 2;
                    enemyX[slots[1]] = 378;
                    enemyY[slots[1]] = 252;
                    flags[19]++;
                }
            } else if (flags[19] == 3) {
                enemyState[slots[0]] = 1;
                enemyState[slots[2]] = 1;
                enemyState[slots[3]] = 1;
                enemyState[slots[4]] = 1;
                mode = 0;

            } else if (flags[19] == 10) {
                curCharId++;
                // Keeps updating while any combat action is still running. The step moves on only
                // after more than 8 ticks with all three flags cleared.
                if (chasing || actionPending || autoAim) {

                    updateAll();
                }
                if (curCharId > 8 && !chasing && !actionPending && !autoAim) {
                    flags[19]++;
                }
            } else if (flags[19] == 11) {

                if (moveTowards(15, 21)) {
                    flags[19]++;
                }
            } else if (flags[19] == 12) {

                // The trailing boolean arguments differ from the call before it; they are passed
                // to moveToward as shown.
                if (moveToward((byte) 16, (byte) 21, true, false)) {
                    flags[19]++;
                    facing = 1;
                }
            } else if (flags[19] == 13) {
                mode = 1;
                charActive = true;
                dialogIndex = 55;
                dialog.setWords(dialogLines[dialogIndex]);
                flags[19]++;
                curCharId = 0;
            } else if (flags[19] == 14) {

                enemyState[slots[1]] = 3;
                curCharId++;
                if (curCharId >= 20) {
                    flags[19]++;
                }

            } else if (flags[19] == 15) {
                if (moveTowards(playerY / 18, playerX / 18)) {
                    // Setting flags[20] records that this sequence has finished.
                    flags[20] = 1;
                    mode = 0;
                    flags[19]++;
                }
            }
        } else if (stageId == 16) {
            if (flags[6] == 1) {
                if (moveTowards(enemyY[slots[2]] / 18, enemyX[slots[2]] / 18)) {
                    flags[6]++;
                }
            } else if (flags[6] == 2) {
                dialogIndex = 51;
                dialog.setWords(dialogLines[dialogIndex]);
                mode = 1;
                charActive = true;
                flags[6]++;
            } else if (flags[6] == 3) {
                if (moveTowards(playerY / 18, playerX / 18)) {
                    System.out.println("sdfs");
                    mode = 0;
                } else {
                    // Each tick the camera is still scrolling back, all five actors move left 3 px
                    // with their walk frames cycling.
                    for (int i = 0; i < 5; i++) {
                        enemyState[slots[i]] = 1;
                        enemyDead[slots[i]]++;
                        if (enemyDead[slots[i]] > 4) {
                            enemyDead[slots[i]] = 1;
                        }
                        enemyX[slots[i]] -= 3;
                    }
                }

            }
        }
    }

    // Scrolls the camera 4 pixels per call toward the given tile; returns true once
    // it is centered on the tile or held at the map edge.
    public boolean moveTowards(int tileY, int tileX) {
        // The camera target for a tile places it 78 px from the left and 92 px from the top of the
        // view. For example, tile 10,5 gives cameraX 102 and cameraY -2.
        if ((cameraX == (tileX * 18 - 78)) && (cameraY == (tileY * 18 - 92))) {
            System.out.println("return 1");
            return true;
        }
        // Also counts as arrived when the vertical target is blocked by the top or bottom map edge
        // and the horizontal target is reached or blocked by the right edge.
        if (((cameraY == 0 && (tileY * 18 - 92) <= 0) || (cameraY == mapHeight - 208))
                && ((cameraX == (tileX * 18 - 78)) || (cameraX == mapWidth - 176))) {
            System.out.println("return 2");
            return true;
        }
        // This handles arrival when the horizontal target is out of range and the camera is held
        // at the right edge.
        if ((cameraY) < (mapHeight - 208)) {
            if (((cameraX) >= mapWidth - 176) || (cameraX == (tileX * 18 - 78))) {
                if (cameraY == (tileY * 18 - 92)) {
                    cameraX = mapWidth - 176;
                    System.out.println("return 3");
                    return true;
                }
            }
        } else {
            if (((cameraX) >= mapWidth - 176) || (cameraX == (tileX * 18 - 78))) {
                cameraX = mapWidth - 176;
                System.out.println("return 4");
                return true;
            }
        }

        // Moves 4 px per call. The right-edge check stops moving past mapWidth - 176, and the >= 4
        // check stops cameraX going negative.
        if ((cameraX) < (tileX * 18 - 78) && cameraX < mapWidth - 176) {
            cameraX += 4;
        } else if ((cameraX) > (tileX * 18 - 78) && cameraX >= 4) {
            cameraX = cameraX - 4;
        }

        // Snaps to the target when it is within 6 px so a step of 4 cannot overshoot it forever.
        // For example, a gap of 5 is closed in one call.
        if (Math.abs(tileX * 18 - 78 - cameraX) <= 6) {
            cameraX = tileX * 18 - 78;
        }

        if ((cameraY) < (tileY * 18 - 92) && cameraY < mapHeight - 208) {
            cameraY += 4;
            // Clamps to the bottom edge so the vertical check above can report arrival.
            if (cameraY >= mapHeight - 208) {
                cameraY = mapHeight - 208;
            }
        } else if (cameraY >= 4 && cameraY > (tileY * 18 - 92)) {
            cameraY = cameraY - 4;
            // Sets cameraY to 0 when it ends up below 4, so the top-edge arrival test can match.
            if (cameraY < 4) {
                cameraY = 0;
            }
        }

        if (Math.abs(tileY * 18 - 92 - cameraY) <= 6) {
            cameraY = tileY * 18 - 92;
        }

        return false;
    }

}

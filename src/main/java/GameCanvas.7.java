import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.util.Random;

public class GameCanvas extends FullCanvas {
    boolean active = true;
    String[][] dialogLines;
    TextPager dialog = new TextPager(this);
    boolean dialogLocked = false;
    Random random = new Random();
    private byte tileWidth = 18;
    private byte tileHeight = 18;
    public int mapWidth;
    public int mapHeight;
    public byte mode = 0;
    static int cameraX;
    static int cameraY;
    public byte maxEntities = 40;
    DataInputStream inStream;
    short[] bonusA = new short[5];
    short[] bonusB = new short[5];
    byte count = 0;
    boolean charActive = false;
    short curCharId = 0;
    byte[] slots = new byte[5];
    short coinValue = 25;
    short bombValue = 50;
    short crateValue = 50;
    short fastSpeed = 80;
    short gemValue = 150;
    short chestValue = 300;
    short dropSpeed = 240;
    short barrelValue = 300;
    short bossValue = 850;
    short coinPrice = 200;
    short jumpSpeed = 300;
    public int playerX;
    public int playerY;
    public byte state = 0;
    public byte facing = 2;
    public byte stepIndexX = 0;
    public byte stepIndexY = 0;
    public boolean busy = false;
    public boolean chasing = false;
    boolean attacking = false;
    int timeLeft = 400;
    byte girlIndex = -1;
    short faceX;
    short faceY;
    boolean anchorActive = false;
    public int[] enemyX = new int[maxEntities];
    public int[] enemyY = new int[maxEntities];
    public byte[] enemyType = new byte[maxEntities];
    byte[] enemyState = new byte[maxEntities];
    byte[] enemyDir = new byte[maxEntities];
    short[] enemyHealth = new short[maxEntities];
    byte[] enemyDead = new byte[maxEntities];
    byte enemyCount = 0;
    boolean anchorLock = false;
    protected byte[][] tileMap;
    protected short[] mapData;
    protected short[] auxList;
    public byte[][] objectMap;
    public byte[][] collisionMap;
    public static short globalA = 0;
    public static short auxCount = 0;
    public byte mapRows;
    public byte mapCols;
    public byte[] flags = new byte[127];
    byte[] keyBuffer = new byte[40];
    byte combo = 0;
    byte dialogIndex = 0;
    byte stageId;




    public void loadMap(int mapNumber) {
        anchorLock = false;
        enemyCount = 0;
        count = 0;
        curCharId = 0;
        slots[1] = -1;
        girlIndex = -1;
        state = 0;
        stepIndexX = 0;
        stepIndexY = 0;
        // Snap the player down to the 18-pixel tile grid so the new map starts aligned; e.g. 41
        // becomes 36.
        playerX = (playerX / 18) * 18;
        playerY = (playerY / 18) * 18;

        System.out.println("readMap " + mapNumber);
        // Maps 17 to 21 set special states. Map 21 depends on dialogLocked, which is cleared right
        // after, so it affects only this load.
        if (mapNumber >= 17 && mapNumber <= 19) {
            state = 5;
            anchorLock = true;
        } else if (mapNumber == 20) {
            state = 6;
        } else if (mapNumber == 21) {
            if (dialogLocked) {
                faceX = 323;
                faceY = 125;
                anchorActive = true;
            } else {
                state = 6;
                anchorActive = false;
            }
        } else {
            anchorLock = false;
            anchorActive = false;
        }

        dialogLocked = false;
        enemyCount = 0;

        // Every slot gets a random direction from 1 to 4, including slots this map will not fill;
        // the little girl later overrides hers to 1.
        for (int i = 0; i < maxEntities; i++) {
            enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1);
        }
        for (int i = 0; i < maxEntities; i++) {
            enemyState[i] = 0;
        }
        for (int i = 0; i < maxEntities; i++) {
            enemyDead[i] = 0;
        }
        // Everything from the previous map is dropped before System.gc() so the old arrays can be
        // reclaimed before the new ones are allocated.
        mapRows = 0;
        mapCols = 0;
        globalA = 0;
        auxCount = 0;
        inStream = null;
        tileMap = null;
        mapData = null;
        auxList = null;
        objectMap = null;
        collisionMap = null;
        System.gc();
        byte[] header = new byte[8];


        try {
            // The resource name is built from the number, so map 7 loads "/map7.map". If the
            // resource is absent the stream is null, the first read throws, and the catch leaves
            // the lists reset to null or partly filled.
            inStream = new DataInputStream(((Object)this).getClass()
                    .getResourceAsStream("/map".concat(String.valueOf(mapNumber)).concat(".map")));
            // header: rows at 0, columns at 3, list lengths at 4-5 and 6-7
            inStream.read(header);
            mapRows = header[0];
            mapCols = header[3];
            mapHeight = mapRows * tileHeight;
            mapWidth = mapCols * tileWidth;
            // List lengths are stored as two base-127 digits, high first: bytes 2 and 10 give
            // 2*127+10 = 264. Bytes are signed, so a digit above 127 would make the length
            // negative and the array allocation below would throw.
            globalA = (short)(header[4] * 127 + header[5]);
            auxCount = (short)(header[6] * 127 + header[7]);
            Object marker = null;
            mapData = new short[globalA];
            auxList = new short[auxCount];
            tileMap = new byte[mapRows][mapCols];
            objectMap = new byte[mapRows][mapCols];
            collisionMap = new byte[mapRows][mapCols];
            System.out.println("anyCount :" + globalA + " " + auxCount);
            for (int i = 0; i < mapRows; i++) {
                inStream.read(tileMap[i]);
            }
            for (int i = 0; i < mapRows; i++) {
                inStream.read(objectMap[i]);
            }
            // The read order must match the file layout exactly: tile rows, object rows, mapData
            // shorts, auxList shorts, then collision rows. Reading out of order shifts every later
            // field.
            for (int i = 0; i < globalA; i++) {
                mapData[i] = inStream.readShort();
            }
            for (int i = 0; i < auxCount; i++) {
                auxList[i] = inStream.readShort();
            }
            for (int i = 0; i < mapRows; i++) {
                inStream.read(collisionMap[i]);
            }
            inStream.close();
            // keyBuffer holds pairs of stage id and row; a type-40 object becomes 93 when its
            // stage and row match a recorded pair. combo counts bytes, not pairs, so it must stay
            // even and within keyBuffer's 40 bytes.
            for (int i = 0; i < mapRows; i++) {
                for  (int j = 0; j < mapCols; j++){
                    if(objectMap[i][j] == 40){
                        if(combo > 0){
                            for (int k = 0; k < combo; k += 2){
                                if(stageId == keyBuffer[k] && i == keyBuffer[k + 1]){
                                    System.out.println("93");
                                    objectMap[i][j] = 93;
                                }
                            }
                        }
                    }
                }
            }
            // Each spawn marker is converted into an entry in the parallel enemy arrays at pixel
            // position column*18, row*18 and then cleared from objectMap. Types 48-51, 64 and 92
            // stay in objectMap as well. Nothing caps enemyCount at maxEntities, so a map with
            // more than 40 markers would overflow the arrays, and that exception is caught as a
            // read error.
            for (int i = 0; i < mapRows; i++) {
                for (int j = 0; j < mapCols; j++) {
                    // When active is false, type 52 is removed along with its collision. The later
                    // branch for 52 is never reached because this one matches first.
                    if (objectMap[i][j] == 52) {
                        if (!active) {
                            collisionMap[i][j] = 0;
                            objectMap[i][j] = 0;
                        }
                    } else if (objectMap[i][j] == 54) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 54;
                        enemyHealth[enemyCount] = coinValue;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 55) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 55;
                        enemyHealth[enemyCount] = gemValue;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 57) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 57;
                        enemyHealth[enemyCount] = coinPrice;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 58) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 58;
                        enemyHealth[enemyCount] = dropSpeed;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 60) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 60;
                        enemyHealth[enemyCount] = crateValue;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 66) {
                        System.out.println("a little girl is in this map");
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 66;
                        enemyHealth[enemyCount] = 66;
                        enemyDir[enemyCount] = 1;
                        // girlIndex records which slot is the girl; it stays -1 when the map has
                        // none.
                        girlIndex = enemyCount;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 81) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 81;
                        enemyHealth[enemyCount] = bombValue;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 82) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 82;
                        enemyHealth[enemyCount] = chestValue;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 83) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 83;
                        enemyHealth[enemyCount] = barrelValue;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 84) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 84;
                        enemyHealth[enemyCount] = fastSpeed;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 85) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 85;
                        enemyHealth[enemyCount] = jumpSpeed;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 86) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 86;
                        enemyHealth[enemyCount] = 86;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 87) {
                        // Types 87-91 only record a position in bonusA/bonusB, which hold five
                        // entries, so a map may carry at most five of them.
                        bonusA[count] = (short)(j * 18);
                        bonusB[count] = (short)(i * 18);
                        count++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 88) {
                        bonusA[count] = (short)(j * 18);
                        bonusB[count] = (short)(i * 18);
                        count++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 89) {
                        bonusA[count] = (short)(j * 18);
                        bonusB[count] = (short)(i * 18);
                        count++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 90) {
                        bonusA[count] = (short)(j * 18);
                        bonusB[count] = (short)(i * 18);
                        count++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 91) {
                        bonusA[count] = (short)(j * 18);
                        bonusB[count] = (short)(i * 18);
                        count++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 48) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 48;
                        enemyHealth[enemyCount] = 84;
                        enemyCount++;
                    } else if (objectMap[i][j] == 49) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 49;
                        enemyHealth[enemyCount] = 84;
                        enemyCount++;
                    } else if (objectMap[i][j] == 50) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 50;
                        enemyHealth[enemyCount] = 84;
                        enemyCount++;
                    } else if (objectMap[i][j] == 51) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 51;
                        enemyHealth[enemyCount] = 84;
                        enemyCount++;
                    } else if (objectMap[i][j] == 52) {
                        if (!active) {
                            objectMap[i][j] = 0;
                        }
                    } else if (objectMap[i][j] == 64) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 64;
                        enemyHealth[enemyCount] = 84;
                        enemyCount++;
                    } else if (objectMap[i][j] == 92) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 92;
                        enemyHealth[enemyCount] = 84;
                        enemyCount++;
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            System.out.println("error in reading map");

        }
        // updateStats runs even when reading failed, so it sees whatever the partial load left.
        updateStats();

        // On stage 1 with dialog step 19, the player is placed at a fixed spot, the next dialog
        // page starts, and the step moves to 20 so this scene runs only once.
        if(stageId == 1 && dialogIndex == 19){
            playerX =  486;
            playerY = 540;
            // The camera keeps the player 78 pixels from the left and 92 from the top, clamped to
            // the map edges. The 176 and 208 offsets are the view size. Worked example: with
            // mapWidth 900, playerX 486 gives cameraX 408.
            if(playerX > 78 && playerX < mapWidth - 98){
                cameraX = playerX - 78;
            }else{
                if(playerX <= 78){
                    cameraX = 0;
                }else {
                    cameraX = mapWidth - 176;
                }
            }
            if(playerY > 92 && playerY < mapHeight - 116){
                cameraY = playerY - 92;
            }else if(playerY <= 92){
                cameraY = 0;
            }else{
                cameraY = mapHeight - 208;
            }
            facing = 2;
            charActive = false;
            mode = 1;
            dialog.setWords(dialogLines[dialogIndex]);
            dialogIndex = 20;
        }

        // Once the stage's progress flag is set, count is cleared so the bonus spots recorded
        // above are ignored on revisits.
        if(stageId == 1) {
            if (flags[2] != 0){
                count = 0;
            }
        }else if(stageId == 2){
            if(flags[7] != 0){
                count = 0;
            }
        }else if(stageId == 7){
            if(flags[13] != 0){
                count = 0;
            }
        }else if(stageId == 9){
            if(flags[68] > 0){
                count = 0;
            }
        }else if(stageId == 15){
            // On stage 15, flag 19 from 1 to 15 adds two extra entities. The second is placed at
            // the third bonus position, so that position must have been read from this map.
            if(flags[19] > 15){
                count = 0;
            }else if(flags[19] > 0){
                enemyX[enemyCount] = 378;
                enemyY[enemyCount] = 252;
                enemyHealth[enemyCount] = 800;
                enemyType[enemyCount] = 56;
                enemyState[enemyCount] = 20;
                enemyCount++;
                enemyX[enemyCount] = bonusA[2];
                enemyY[enemyCount] = bonusB[2];
                enemyType[enemyCount] = 62;
                enemyHealth[enemyCount] = bossValue;
                enemyState[enemyCount] = 0;
                enemyDir[enemyCount] = 3;
                enemyCount++;
            }
        }else if(stageId == 16){
            if(flags[6] > 0){
                count = 0;
            }
        }
        chasing = false;
        attacking = false;
        System.out.println("readmap over");
    }
}

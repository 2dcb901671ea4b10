import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

// Main game canvas.
public class GameCanvas extends FullCanvas {

    byte keyState;
    byte level2;

    protected boolean flagF = false;
    boolean enabled = true;
    GameState gameLoop;
    int lineCount = 0;
    public int mapWidth;
    public int mapHeight;

    public byte mode = 0;
    static int cameraX;
    static int cameraY;
    short[] bonusA = new short[5];
    short[] bonusB = new short[5];
    byte count = 0;
    boolean flag1 = false;
    boolean endFlag = false;
    byte[] slots = new byte[5];

    short speed = 20;

    public int playerX;
    public int playerY;
    public int anchorX;
    public int anchorY;
    static String playerName = "";
    public short health = 100;
    public short energy = 50;
    byte defense = 0;
    byte attackPower = 0;

    byte attackBonus = 10;
    byte armorBonus = 0;
    byte bonusRange = 0;
    int gold = 100;

    public byte state = 0;
    public byte facing = 2;
    public byte stepIndexX = 0;
    public byte stepIndexY = 0;

    public boolean active = true;

    public byte[] counts = new byte[5];

    public boolean busy = false;

    int score = 0;

    // Per-level stat tables, indexed by level
    short[] hpTable = {0, 100, 128, 160, 194, 233, 281, 340, 414, 502, 592, 694, 815};
    short[] distanceTable = {0, 50, 62, 80, 98, 121, 145, 174, 205, 235, 268, 305, 350};
    byte[] defTable = {0, 0, 1, 1, 2, 2, 2, 4, 4, 5, 6, 8, 10};
    byte[] atkTable = {0, 7, 8, 10, 12, 14, 17, 20, 23, 26, 30, 34, 38};
    short maxHealth;
    short maxMp;

    byte level = 1;
    boolean levelUp = false;
    byte attempts = 1;
    byte[] inventory = new byte[4];
    byte magicIndex = 0;
    byte badgeCount = 1;

    int timeLeft = 400;
    long caseTime;
    long lastTime;
    long frameTime;
    short faceX;

    short counter;

    boolean anchorActive = false;

    public int[] enemyX = new int[maxEnemies];
    public int[] enemyY = new int[maxEnemies];
    public byte[] enemyType = new byte[maxEnemies];
    byte[] enemyState = new byte[maxEnemies];
    byte[] enemyDir = new byte[maxEnemies];
    short[] enemyHealth = new short[maxEnemies];
    byte enemyCount = 0;
    boolean anchorLock = false;

    public byte[][] objectMap;
    public byte mapRows;
    public byte mapCols;

    public byte[] flags = new byte[127];

    byte[] keyBuffer = new byte[40];
    byte combo = 0;

    boolean messageShown = false;
    String message;

    String message2;

    byte saveSlot = 0;

    byte[] ammo = new byte[3];
    Item[] items = new Item[28];
    byte headSlot = 0;
    byte bodySlot = 0;
    byte actCount = 0;
    Image[] images = new Image[10];
    int animFrame3 = 0;
    private String[] nameList;
    private int[] nameIds;
    private short[] nameShorts;
    private int nameCount;
    String[] labelTexts = new String[6];
    int[] labelIds = new int[6];
    byte stageId;

    public void stopGame() {
        gameLoop.controller.stop();
        flagF = true;
    }

    public boolean readSlotInfo(int slot) {
        System.out.println("loadData: " + slot);
        try {
            RecordStore rs;
            if (slot == 0) {
                rs = RecordStore.openRecordStore("file0", true);
            } else if (slot == 1) {
                rs = RecordStore.openRecordStore("file1", true);
            } else {
                rs = RecordStore.openRecordStore("file2", true);
            }
            // The enumeration walks backwards from the last record, so only the newest record is
            // read.
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            if (re.hasPreviousElement()) {
                int recordId = re.previousRecordId();
                ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(recordId));
                DataInputStream dis = new DataInputStream(bais);
                dis.reset();
                keyState = (byte) dis.read();
                level2 = (byte) dis.read();
                // keyState is used 1-based as an index into mapNames, so a stored value of 0
                // throws and falls to the catch.
                message2 = "等级：" + level2 + "  " + mapNames[keyState - 1];
                return true;
            } else {
                // 載入存檔失敗
                message2 = "没有存档";
                return false;
            }
        } catch (Exception e) {
            System.out.println("error in loadData--" + e.toString());
            return false;
        }
    }

    public boolean loadGame() {
        System.out.println("loadData: " + saveSlot);
        try {
            RecordStore rs;
            if (saveSlot == 0) {
                rs = RecordStore.openRecordStore("file0", true);
            } else if (saveSlot == 1) {
                rs = RecordStore.openRecordStore("file1", true);
            } else {
                rs = RecordStore.openRecordStore("file2", true);
            }
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            if (!re.hasPreviousElement()) {
                // 載入存檔失敗
                return false;
            }
            int recordId = re.previousRecordId();
            ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(recordId));
            DataInputStream dis = new DataInputStream(bais);
            dis.reset();
            stageId = (byte) dis.read();
            // The read order here must match the write order in saveGame field for field; adding,
            // removing or reordering a field in one without the other shifts every later value.
            System.out.println("gameMap11 in readMap:" + stageId);
            level = (byte) dis.read();
            playerName = dis.readUTF();
            playerX = dis.readInt();
            playerY = dis.readInt();
            health = dis.readShort();
            energy = dis.readShort();
            score = dis.readInt();
            gold = dis.readInt();
            stepIndexX = (byte) dis.read();
            stepIndexY = (byte) dis.read();
            attempts = (byte) dis.read();
            magicIndex = (byte) dis.read();
            badgeCount = (byte) dis.read();
            facing = (byte) dis.read();
            state = (byte) dis.read();
            anchorLock = dis.readBoolean();
            dis.read(inventory);
            mode = 0;
            enabled = dis.readBoolean();
            anchorActive = dis.readBoolean();
            // faceX and counter are always written, so when anchorActive is set the two shorts are
            // still consumed and discarded to keep the stream aligned.
            if (anchorActive != true) {
                faceX = dis.readShort();
                counter = dis.readShort();
            } else {
                dis.readShort();
                dis.readShort();
            }
            dis.read(ammo);
            headSlot = (byte) dis.read();
            bodySlot = (byte) dis.read();
            actCount = (byte) dis.read();
            enemyCount = (byte) dis.read();
            // enemyCount comes from the record and indexes arrays of size maxEnemies, so a stored
            // count above that capacity throws and the whole load returns false.
            for (int i = 0; i < enemyCount; i++) {
                enemyX[i] = dis.readInt();
                enemyY[i] = dis.readInt();
                enemyType[i] = (byte) dis.read();
                enemyDir[i] = (byte) dis.read();
                enemyState[i] = (byte) dis.read();
                enemyHealth[i] = dis.readShort();
                // Only states 3 and 20 survive a reload; every other enemy state is reset to 0.
                if (enemyState[i] != 3 && enemyState[i] != 20) {
                    enemyState[i] = 0;
                }
            }
            combo = (byte) dis.read();
            dis.read(keyBuffer);

            // Item slot 0 is never stored; items 1 to 27 give exactly 27 bytes, matching the loop
            // in saveGame.
            for (byte i = 1; i <= 27; i++) {
                items[i].count = (byte) dis.read();
            }
            endFlag = dis.readBoolean();
            count = (byte) dis.read();
            dis.read(slots);
            for (int i = 0; i < 5; i++) {
                bonusA[i] = dis.readShort();
                bonusB[i] = dis.readShort();
            }
            dis.read(flags);

            // keyBuffer holds (stage, row) pairs of tiles that were already changed
            for (int i = 0; i < mapRows; i++) {
                for (int j = 0; j < mapCols; j++) {
                    // Tile 40 becomes 93 when a (stage, row) pair in keyBuffer matches the current
                    // stage and row; combo is the number of bytes used, two per pair, so combo 4
                    // checks pairs at 0-1 and 2-3.
                    if (objectMap[i][j] == 40 && combo > 0) {
                        for (int k = 0; k < combo; k += 2) {
                            if (stageId == keyBuffer[k] && i == keyBuffer[k + 1]) {
                                objectMap[i][j] = 93;
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < 5; i++) {
                counts[i] = 0;
            }

            active = true;
            levelUp = false;
            messageShown = false;
            // Derived state is rebuilt only after every field is read, since updateStats depends
            // on level, equipment slots and position.
            initDialogues();
            TextPager.initNames();

            re.destroy();
            rs.closeRecordStore();

            // Recomputes camera, equipment bonuses and caps health against the loaded level's
            // maximum.
            updateStats();

            System.out.println("gameMap in load:" + stageId);

            return true;
        } catch (Exception e) {
            System.out.println("error in loadData--" + e.toString());
            return false;
        }
    }

    public void saveGame() {
        System.out.println("gamemap before store: " + stageId);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(stageId);
            // Player
            dos.write(level);
            dos.writeUTF(playerName);
            dos.writeInt(playerX);
            dos.writeInt(playerY);
            dos.writeShort(health);
            dos.writeShort(energy);
            dos.writeInt(score);
            dos.writeInt(gold);
            dos.write(stepIndexX);
            dos.write(stepIndexY);
            dos.write(attempts);
            dos.write(magicIndex);
            dos.write(badgeCount);
            dos.write(facing);
            dos.write(state);

            dos.writeBoolean(anchorLock);
            dos.write(inventory);

            dos.writeBoolean(enabled);

            dos.writeBoolean(anchorActive);
            // Written even when unused so the record layout stays fixed; loadGame skips them when
            // anchorActive is set.
            dos.writeShort(faceX);
            dos.writeShort(counter);
            dos.write(ammo);
            dos.write(headSlot);
            dos.write(bodySlot);
            dos.write(actCount);

            dos.write(enemyCount);
            for (int i = 0; i < enemyCount; i++) {
                dos.writeInt(enemyX[i]);
                dos.writeInt(enemyY[i]);

                dos.write(enemyType[i]);
                dos.write(enemyDir[i]);
                dos.write(enemyState[i]);

                dos.writeShort(enemyHealth[i]);
            }

            dos.write(combo);
            dos.write(keyBuffer);

            // Items
            for (byte i = 1; i <= 27; i++) {
                dos.write(items[i].count);
            }
            dos.writeBoolean(endFlag);
            dos.write(count);
            dos.write(slots);

            for (int i = 0; i < 5; i++) {
                dos.writeShort(bonusA[i]);
                dos.writeShort(bonusB[i]);
            }
            // Only the first count slot entries are printed, but all 5 slot bytes are always
            // written.
            for (int i = 0; i < count; i++) {
                System.out.println("save: " + slots[i]);
            }
            // map flags
            dos.write(flags);

            byte[] records = baos.toByteArray();
            // 读取数据库
            RecordStore dss;
            if (saveSlot == 0) {
                dss = RecordStore.openRecordStore("file0", true);
                System.out.println("file0");
            } else if (saveSlot == 1) {
                dss = RecordStore.openRecordStore("file1", true);
                System.out.println("file1");
            } else {
                dss = RecordStore.openRecordStore("file2", true);
                System.out.println("file2");
            }
            // Each slot file keeps a single record: the first existing record is overwritten,
            // otherwise one is added.
            if (dss != null) {
                RecordEnumeration re = dss.enumerateRecords(null, null, true);
                re.reset();
                if (re.hasNextElement()) {
                    dss.setRecord(re.nextRecordId(), records, 0, records.length);
                } else {
                    dss.addRecord(records, 0, records.length);
                }
                re.destroy();
                dss.closeRecordStore();
            }
            System.out.println("row col in after store:" + mapRows + " " + mapCols);
        } catch (Exception e) {
            System.out.println("error in storeData--" + e.toString());
        }
    }

    void sortRanking() {
        // Bubble sort in descending order of labelIds, keeping each text with its id.
        for (int i = 0; i < labelIds.length - 1; i++) {
            for (int j = 0; j < labelIds.length - 1 - i; j++) {
                if (labelIds[j] < labelIds[j + 1]) {
                    int tm = labelIds[j];
                    String ts = labelTexts[j];
                    labelIds[j] = labelIds[j + 1];
                    labelTexts[j] = labelTexts[j + 1];
                    labelIds[j + 1] = tm;
                    labelTexts[j + 1] = ts;
                }
            }
        }
    }

    Image loadImagePair(String pngBase, String binBase) {
        Image imageAB = null;
        try {
            // The .bin pack must be opened before the entry is read; opening the same name again
            // does nothing.
            openResourceFile(binBase + ".bin");
            byte[] imageData = readResource(pngBase + ".png");
            imageAB = Image.createImage(imageData, 0, imageData.length);
        } catch (Exception e) {
            System.out.println("load image " + pngBase + " error");
        }
        return imageAB;
    }

    private DataInputStream dis;
    private String cuf = "";

    public void openResourceFile(String name) {
        // Reopening is skipped when the pack is already current, which keeps the stream position
        // readResource relies on.
        if (cuf.equals(name)) return;
        try {
            closeResourceFile(true);
            cuf = name;

            // A throwaway Image supplies a Class to resolve the resource path.
            Image image = Image.createImage(1, 1);
            dis = new DataInputStream(image.getClass().getResourceAsStream(cuf));

            // Pack header: data start, entry count, then name, offset and length of each entry
            short resourceStartPosition = dis.readShort();
            nameList = new String[dis.readShort()];
            nameIds = new int[nameList.length];
            nameShorts = new short[nameList.length];
            for (int i = 0; i < nameList.length; i++) {
                nameList[i] = dis.readUTF();
                // Offsets are stored relative to the data start and made absolute here.
                nameIds[i] = dis.readInt() + resourceStartPosition;
                nameShorts[i] = dis.readShort();
            }
            // nameCount tracks the current absolute stream position; after the header it is set to
            // the data start, which assumes the header ends exactly there.
            nameCount = resourceStartPosition;
        } catch (Exception e) {
        }
    }

    public byte[] readResource(String resourceName) {
        int i = 0;
        while (i < nameList.length) {
            if (resourceName.equals(nameList[i])) break;
            i++;
        }
        if (i >= nameList.length) {
            return null;
        }
        // Skip forward when possible, otherwise reopen the pack and seek from the start
        if (dis != null && nameCount <= nameIds[i]) {
            try {
                if (nameCount <= nameIds[i]) dis.skip(nameIds[i] - nameCount);
            } catch (Exception e) {
            }
        } else {
            closeResourceFile(false);

            Image image = Image.createImage(1, 1);
            try {
                dis = new DataInputStream(image.getClass().getResourceAsStream(cuf));
                dis.skipBytes(nameIds[i]);
            } catch (Exception e) {
            }
        }
        // nameShorts holds entry lengths as shorts, so an entry longer than 32767 bytes reads as
        // negative and cannot be allocated.
        byte[] resource = new byte[nameShorts[i]];
        try {
            dis.readFully(resource);
        } catch (Exception e) {
        }
        // Leaves the position just after this entry, so the next read in ascending order only has
        // to skip the gap.
        nameCount = nameIds[i] + nameShorts[i];
        return resource;
    }

    public void closeResourceFile(boolean forceClose) {
        // cuf is reset to an empty string, not null, so this branch always runs; a false
        // forceClose closes the stream but keeps the index for a reopen.
        if (cuf != null) {
            if (forceClose) {
                cuf = "";
                nameList = null;
                nameIds = null;
                nameShorts = null;
            }
            try {
                dis.close();
                dis = null;
            } catch (Exception e) {
            }
            System.gc();
        }
    }

    public static Image loadImageSafe(String path) {
        Image img = null;
        try {
            img = Image.createImage(path);
        }
        catch (Exception e) {
            System.out.println("Load " + path + "Error! Please check!");
            e.printStackTrace();
        }
        return img;
    }

    public void updateStats() {
        if (mode == 0) {
            // Follow the player while keeping the camera inside the map
            if (playerX > 78 && playerX < mapWidth - 98) {
                cameraX = playerX - 78;
            } else if (playerX <= 78) {
                cameraX = 0;
            } else {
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

        // Screen position of the player, shifted by 1 and 7 pixels from the map point.
        this.anchorX = playerX - cameraX - 1;
        this.anchorY = playerY - cameraY - 7;

        // Bonuses are summed from zero each call so repeated calls never accumulate.
        attackBonus = 0;
        armorBonus = 0;
        bonusRange = 0;

        if (headSlot != 0) {
            attackBonus += items[headSlot].attackBonus;
            armorBonus += items[headSlot].armorBonus;
            bonusRange += items[headSlot].bonusRange;
        }

        if (bodySlot != 0) {
            attackBonus += items[bodySlot].attackBonus;
            armorBonus += items[bodySlot].armorBonus;
            bonusRange += items[bodySlot].bonusRange;
        }

        if (actCount != 0) {
            attackBonus += items[actCount].attackBonus;
            armorBonus += items[actCount].armorBonus;
            bonusRange += items[actCount].bonusRange;
        }

        // ammo indexed by attempts selects the active item, so attempts must stay within 0 to 2.
        if (items[ammo[attempts]].bonusRange > 0) {
            bonusRange += items[ammo[attempts]].bonusRange;
        }

        // Sums are cast to byte and wrap past 127.
        this.attackPower = (byte) (atkTable[level] + items[ammo[attempts]].attackBonus + attackBonus);

        this.defense = (byte) (defTable[level] + armorBonus);

        // level indexes the stat tables, so it must stay within 1 to 12; for example level 2 gives
        // 128 base health plus bonusRange.
        this.maxHealth = (short) (hpTable[level] + bonusRange);
        // Health is clamped down to the new maximum but never raised.
        this.health = (short) Math.min(health, maxHealth);
        this.maxMp = distanceTable[level];
    }

}

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * FullCanvas is the Nokia canvas that draws over the whole screen, including the soft-key area.
 * That is why the layout relies on the full 176 by 208 size.
 */
public class GameCanvas extends FullCanvas {


    Game game;
    Image backBuffer;
    Image demoImg;
    Graphics backGraphics;
    Display display;
    GameState gameLoop;
    boolean object52Present = true;
    public short frameDelay = 150;
    // 宽
    static int screenWidth = 176;
    static int screenHeight = 208;
    byte slotStageId;
    // 当前画面状态
    protected int currentScreen = -3;
    protected int nextScreen = -1;
    // 转场状态, 0 = 无转场
    protected int transitionPhase = 0;
    protected int transitionStep = 0;
    protected int transitionStyle = 1;
    int mainMenuIndex = 0;
    byte slotLevel;
    String[] mainMenuItems = {"开始游戏", "声音设置", "关卡选择", "难度选择", "游戏排行", "游戏帮助", "寻宝行动", "退出游戏", "继续游戏"};
    int stateX = 0;
    int stateY = 1;
    int selection = 0;
    int stage = 1;
    byte soundChoice = 0;
    String[] textLines = new String[80];
    String[] messageTexts = new String[80];
    String[][] dialogLines;
    /**
     * This TextPager receives this while the object is still being initialized. Every field
     * declared below this line still holds its default value (null, 0 or false) when the TextPager
     * constructor runs.
     */
    TextPager dialog = new TextPager(this);
    boolean messageBoxed = false;
    String[] mapNames = {"青龙山", "中南以东", "中南山", "中南山脚", "中南以西", "一线天",
        "雷公坝", "小路", "火神教总坛", "卧龙村西郊", "卧龙村",
        "盘龙岭", "九焰山", "镇东小路", "白石镇", "小镇以北",
        "小河上游", "小河中游", "小河下游", "恶虎滩", "分水岭", "平沙滩"};
    int charIndex = 0;
    int lastTextLine = 0;
    int textPage = 0;
    int linesPerPage = 8;
    int textPageCount = 0;
    boolean arrivingOnFoot = false;
    boolean shopFlag = false;
    Random random = new Random();
    /**
     * Tiles are 18 by 18 pixels, so a 176-pixel-wide screen shows 9 full columns and part of a
     * tenth, and 208 pixels show 11 full rows and part of a twelfth.
     */
    private byte tileWidth = 18;
    private byte tileHeight = 18;
    public int mapWidth;
    public int mapHeight;
    // 1 shows a dialog, 3 starts a scripted encounter, 4 and 5 open the item screens
    public byte mode = 0;
    //--- смещение камеры ---
    /**
     * These are subtracted from world positions to get screen positions. They are shared by every
     * instance of the canvas.
     */
    static int cameraX;
    static int cameraY;
    public byte maxEntities = 40;
    DataInputStream inStream;
    byte[] dataBuf = null;
    byte[] paletteData = null;
    short[] pointsX = new short[5];
    short[] pointsY = new short[5];
    byte pointCount = 0;
    boolean sceneAfterDialog = false;
    short sceneTick = 0;
    boolean cameraPanning = false;
    boolean cameraReturning = false;
    boolean introFightActive = false;
    byte[] actorIds = new byte[5];
    // 击杀得分
    short expFor54 = 20;
    short expFor81 = 30;
    short expFor60 = 50;
    short expFor84 = 70;
    short expFor55 = 100;
    short expFor82 = 140;
    short expFor65 = 800;
    short expFor58 = 210;
    short expFor83 = 278;
    short expFor62 = 600;
    short expFor57 = 60;
    short expFor85 = 90;
    short healthFor54 = 25;
    short healthFor81 = 50;
    short healthFor60 = 50;
    short healthFor84 = 80;
    short healthFor55 = 150;
    short healthFor82 = 300;
    short healthFor65 = 1000;
    short healthFor58 = 240;
    short healthFor83 = 300;
    short healthFor62 = 850;
    short healthFor57 = 200;
    short healthFor85 = 300;
    // 敌人命中玩家时的伤害
    byte damageFor54 = 6;
    byte damageFor81 = 8;
    byte damageFor60 = 11;
    byte damageFor84 = 18;
    byte damageFor55 = 17;
    byte damageFor82 = 23;
    byte damageFor65 = 80;
    byte damageFor58 = 26;
    byte damageFor83 = 38;
    byte damageFor62 = 60;
    byte boxPadding = 40;
    byte boxMargin = 50;
    //--- координаты игрока ---
    public int playerX;
    public int playerY;
    public int anchorX;
    public int anchorY;
    //--- номера кадров игрока ---
    public byte frame = 0;
    static String playerName = "";
    //--- индикатор жизни игрока(ов) ---
    // 人物属性
    public short health = 100;
    public short energy = 50;
    byte defense = 0;
    byte attackPower = 0;
    byte attackBonus = 10;
    byte armorBonus = 0;
    byte totalHealthBonus = 0;
    boolean canHit = false;
    int gold = 100;
    // 0 is the normal state, 7 blocks all tile events
    public byte state = 0;
    // 1 up, 2 down, 3 left, 4 right
    public byte facing = 2;
    /**
     * Movement step sizes in pixels. Map positions are multiples of the 18 px tile.
     */
    /**
     * The two step sizes alternate, so walking averages 4.5 px per tick.
     */
    public byte[] stepSizes = {4, 5};
    public byte stepIndexX = 0;
    public byte stepIndexY = 0;
    public boolean vulnerable = true;
    public byte[] hitDamage = new byte[5];
    public byte effectIndex = 0;
    public byte[] effectTicks = new byte[5];
    public boolean firingBubbles = false;
    /**
     * Holds x,y pairs for the 10 bubble slots; pair k belongs to bubbleLife[k].
     */
    //--- координаты выстрелов ---
    public short[] bubblePos = new short[20];
    //--- описывает наличие выстрелов, а также число их кадров ---
    public byte[] bubbleLife = new byte[10];
    /**
     * bullets, effectList and activeItems are untyped Vectors, so every element must be cast back
     * on read.
     */
    // 弹道
    Vector bullets = new Vector();
    public boolean swordMenuOpen = false;
    public boolean magicMenuOpen = false;
    int experience = 0;
    /**
     * levelThresholds has 12 entries, while the per-level tables below have 13, with index 0 as an
     * unused zero. Any level index must stay within the shorter table. The last threshold, 32760,
     * sits just under the short maximum of 32767.
     */
    /**
     * Indexed by the current level: reaching levelThresholds[level] points moves the player to the
     * next level, e.g. level 1 needs 300 points.
     */
    // experience needed to reach each level
    short[] levelThresholds = {0, 300, 800, 1800, 3000, 4550, 7000, 10000, 13500, 18500, 24000, 32760};
    /**
     * hpTable, mpTable, bonusTable and atkTable are parallel arrays indexed by the same
     * level number. For example, at level 3 they give 160, 80, 1 and 10. Adding a level means
     * extending all four together.
     */
    // Per-level stat tables, indexed by level
    short[] hpTable = {0, 100, 128, 160, 194, 233, 281, 340, 414, 502, 592, 694, 815};
    /**
     * Indexed by level after a level-up and copied into energy, so it needs an entry for every level
     * up to 12.
     */
    /**
     * Indexed by level, 0..12. updatePlayer() uses it for energy regeneration.
     */
    short[] mpTable = {0, 50, 62, 80, 98, 121, 145, 174, 205, 235, 268, 305, 350};
    byte[] defTable = {0, 0, 1, 1, 2, 2, 2, 4, 4, 5, 6, 8, 10};
    byte[] atkTable = {0, 7, 8, 10, 12, 14, 17, 20, 23, 26, 30, 34, 38};
    short maxHealth;
    short maxMp;
    byte level = 1;
    boolean levelUp = false;
    byte levelUpStep = 0;
    public byte menuCursor = 0;
    public byte panelCursor = 0;
    public byte bagItem_panel = 0;
    byte skillSlot = 0;
    byte currentSelectType = 0;
    byte weaponIndex = 1;
    byte[] learnedSpells = new byte[4];
    byte magicIndex = 0;
    byte spellCount = 1;
    /**
     * spellCosts holds four entries, the same length as learnedSpells.
     */
    /**
     * Spell cost by spell type 0..3, read through learnedSpells[magicIndex].
     */
    byte[] spellCosts = {10, 20, 30, 40};
    public boolean dragonActive = false;
    int dragonX;
    int dragonY;
    int attackStage;
    byte aimDir = 1;
    boolean dragonHit = false;
    short battleSpeed = 100;
    boolean risingDragonActive = false;
    /**
     * Selects the frame in drawRisingDragon. 0 or below draws nothing, 1 and 2 draw flat frames, 3 to 10
     * draw tall raised frames, and 11 or more draws the flat frame at offset 17.
     */
    byte auraTimer;
    boolean healSpellActive = false;
    byte healSpellTick;
    Vector effectList = new Vector();
    boolean swordSpellActive = false;
    byte swordSpellTick;
    int pageX;
    int pageY;
    byte aimDirAlt;
    short shortDelay = 100;
    int longDelay = 400;
    long now;
    long lastTapTime;
    long timerStart;
    long timerEnd;
    byte idleCounter = 0;
    int timeLeft = 400;
    long caseTime;
    // Frame/time
    long lastTime;
    long frameTime;
    long tickTime;
    byte tapCount = 0;
    byte girlIndex = -1;
    short boatX;
    short boatY;
    boolean boatMoored = false;
    boolean climbingUp = false;
    boolean climbingDown = false;
    byte anchorCol;
    byte anchorRow;
    /**
     * Field initializers run in textual order, so maxEntities already holds 40 when these arrays
     * are sized. Assigning maxEntities later does not resize them. Moving these declarations above
     * maxEntities would size every array to 0.
     */
    /**
     * maxEntities must be defined before these arrays are created, because instance initializers run
     * in declaration order.
     */
    // 敌人数据
    //--- координаты монстров ---
    // Per-enemy state, sized by the entity count
    public int[] enemyX = new int[maxEntities];
    public int[] enemyY = new int[maxEntities];
    // 记录所有单位的类型
    public byte[] enemyType = new byte[maxEntities];
    /**
     * enemyCount must be initialised before this field, since a field initialiser reads it at
     * construction.
     */
    byte[] enemyState = new byte[maxEntities];
    byte[] enemyDir = new byte[maxEntities];
    short[] enemyHealth = new short[maxEntities];
    byte[] enemyFrame = new byte[maxEntities];
    // 单位数量
    byte enemyCount = 0;
    boolean anchorLock = false;
    public short[] enemyShotPos = new short[40];
    public byte[] enemyShotLife = new byte[20];
    protected byte[][] tileMap;
    // Map data as flat (x, y, type) triplets
    protected short[] mapData;
    protected short[] auxList;
    public byte[][] objectMap;
    public byte[][] collisionMap;
    /**
     * globalCounter and auxCount are static, so they are shared by every GameCanvas and keep their
     * values across instances. The same holds for globalX, globalY, playerName, splashImage and
     * loadingImage.
     */
    public static short mapDataCount = 0;
    public static short auxCount = 0;
    // Buffers and messaging
    byte[] buffer;
    public byte mapRows;
    public byte mapCols;
    /**
     * Story progress flags. Values such as 80 and 90 act as stage markers tested by the map exits.
     */
    public byte[] flags = new byte[127];
    byte[] openedTiles = new byte[40];
    byte openedTilesLength = 0;
    boolean messageShown = false;
    byte messageTimer = 0;
    short messageX;
    short messageY;
    String message;
    String levelUpText;
    String slotSummary;
    byte dialogIndex = 0;
    byte saveSlot = 0;
    byte panelMode = 1;
    byte subMode = 1;
    Vector activeItems = new Vector();
    Vector shopList;
    byte bagItem_top = 0;
    byte shopItem_top = 0;
    // Equipped ammo ids, 1-based (0 = empty slot)
    byte[] equippedWeapons = new byte[3];
    /**
     * Indexed directly by item id, from 0 to 27. Reward code increments count, so every slot it
     * uses must be filled before rewards are given.
     */
    Item[] items = new Item[28];
    Item[] shopItems;
    byte headSlot = 0;
    byte bodySlot = 0;
    byte feetSlot = 0;
    Image monternetImage;
    Image mboxImage;
    Image flashImage;
    Image heartImg;
    Image footerImage;
    Image backgroundImage;
    Image imgG;
    Image menuLabelsImage;
    Image menuBlinkImage;
    Image backImage;
    Image arrowImage;
    Image selectImage;
    Image bottomImage;
    Image barImg;
    Image decorImage;
    Image cornerImage;
    Image pauseImage;
    Image dialogImage;
    Image mapZhezhao;
    Image eagleImg;
    Image eagle2Img;
    Image eagleBloodImg;
    Image sideSwordLightImage;
    Image attackImage;
    Image shadowImage;
    // Graphics assets
    Image bulletImage;
    // 物品图标
    Image itemIconsImage;
    Image magicIconsImage;
    Image healSpellImage;
    Image dragon1Img;
    Image dragon2Img;
    Image attackEffect;
    /**
     * Strip of effect frames. Columns are read at offsets 0, 17, 18, 34, 51, 68 and 85, so the image
     * must be at least 102 pixels wide for the last column to fill its 17-wide clip.
     */
    Image bafangImg;
    Image huiguangImage;
    Image wanSword1Image;
    Image wanSword2Image;
    Image wanSword3Image;
    Image wanSword4Image;
    Image topFrame;
    Image bottomFrame;
    Image bloodStateImg;
    Image levelUpImage;
    Image fireImage;
    // 背景图
    Image background;
    // 底部图
    Image downBoardImg;
    // 角色图
    Image characterImage;
    Image digitImage;
    Image fengAttack12Img;
    Image fengAttack34Img;
    Image buttonImage;
    Image attackLightImg;
    Image rushImage;
    static Image faceImg;
    static Image uiPartsImage;
    Image effectsImage;
    Image[] vanishImages = new Image[10];
    Image[] tileImages = new Image[63];
    Image[] spriteImages = new Image[94];
    Image[] images = new Image[10];
    String helpText = "    2\u30014\u30016\u30018\u952e\u884c\u8d70\uff0c5\u952e\u653b\u51fb\uff1b1\u952e\u9009\u62e9\u6b66\u5668\uff1b3\u952e\u9009\u62e9\u9b54\u6cd5\uff0c7\u952e\u65bd\u653e\u9b54\u6cd5\uff1b\u53f3\u529f\u80fd\u952e\u67e5\u770b\u4eba\u7269\u5c5e\u6027\uff1b*\u6216#\u4f7f\u7528\u8865\u7ed9\u836f\u54c1\u3002\n\n\u6cd5\u5bb6\u4e91\u201c\u5112\u4ee5\u6587\u4e71\u6cd5\uff0c\u4fa0\u4ee5\u6b66\u72af\u7981\u201d\u3002\u8bd7\u4ed9\u674e\u767d\u8bd7\u66f0\u201c\u5341\u6b65\u6740\u4e00\u4eba\uff0c\u5343\u91cc\u4e0d\u7559\u884c\u3002\u4e8b\u4e86\u62c2\u8863\u53bb\uff0c\u6df1\u85cf\u8eab\u4e0e\u540d\u201d\u3002\u53c8\u66f0\u201c\u4fa0\u4e4b\u5927\u8005\uff0c\u4e3a\u56fd\u4e3a\u6c11\uff1b\u4fa0\u4e4b\u5c0f\u8005\uff0c\u8def\u89c1\u4e0d\u5e73\uff0c\u62d4\u5200\u76f8\u52a9\u201d\u3002\n\u4fa0\uff01\u4fa0\u5ba2\uff01\u4fa0\u5ba2\u884c\uff01\n\u4ed6\u4eec\u662f\u523a\u5ba2\uff0c\u8fd8\u662f\u4fa0\u5ba2\uff1f\u662f\u82f1\u96c4\u6291\u6216\u56fd\u8d3c\uff1f\n\u4eba\u5728\u6c5f\u6e56\uff0c\u8eab\u4e0d\u7531\u5df1\uff01\u662f\u662f\u975e\u975e\u8c01\u4eba\u8bc4\u8bf4\uff01\n\u94db\uff01\n\u5217\u4e3a\u770b\u5b98\uff0c\u6545\u4e8b\u5f00\u573a\u4e86\uff01\n\n\n\u670d\u52a1\u7535\u8bdd\uff1a\n0000-5550100\n013000000000\n\n\u670d\u52a1\u90ae\u7bb1\uff1a\nservice@studio.example";
    String aboutText = "\u6beb\u4e0d\u8fdf\u7591\uff0c\u52a0\u5165\u201c\u73a9\u5bb6\u4ff1\u4e50\u90e8\u201d\uff0c\u5373\u523b\u83b7\u8d60\u672c\u5de5\u4f5c\u5ba4\u6700\u706b\u6e38\u620f\uff01\u6bcf\u6708\u9001\u51fa\u4e00\u90e8\u6e38\u620f\u624b\u673a\uff0c\u66f4\u53ef\u80fd\u5168\u5e74\u73a9\u514d\u8d39\u6e38\u620f\u54e6\uff01\u8be6\u89c1\uff1a\n\u624b\u673a\u7f51\u5740\uff1a\nplay.studio.example\n\u4e92\u8054\u7f51\u7ad9\uff1a\nplay.studio.example\n\u6700\u52b2\u7cbe\u54c1\u63a8\u4ecb\n*\u738b\u724c\u5c0f\u5175\u7cfb\u5217*\uff1a\n\u6b63\u4e49\u4e4b\u77db\n3D\u5766\u514b\u5927\u6218\n3D\u673a\u7532\u7279\u52e4\n3D\u7279\u79cd\u7cbe\u82f1\n731\u9ed1\u96fe\n\u706b\u661f\u4efb\u52a1\n\u654c\u540e\u6b66\u5de5\u961f\n*\u574f\u4f01\u9e45\u7cfb\u5217*\uff1a\n3D\u5149\u5b50\u96a7\u9053\n\u6d77\u6d0b\u4e4b\u5149\n\u4e03\u5f69\u7011\u4f20\u8bf4\n\u6cf0\u5766\u5c3c\u514b\n\u6781\u5730\u8fd0\u52a8\u5bb6\n\u592a\u7a7a\u9a87\u5ba2\n\u70bc\u72f1\u9b54\u9f99\n\u51b0\u5c9b\u60ca\u9b42\n*\u6297\u65e5\u82f1\u96c4\u8c31*\uff1a\n\u767d\u8863\u5973\u4fa0\n\u5730\u96f7\u6218\n*\u4ed9\u9f20\u7cfb\u5217*\uff1a\n\u51fa\u5c71\n\u7530\u8da3\n\u8c17\u98df\n*\u897f\u6e38\u4e09\u90e8\u66f2*\uff1a\n\u609f\u7a7a\u4f20\n*\u53cc\u4eba\u5bf9\u6218*\uff1a\n\u695a\u6c49\u4e89\u9738\n\u9b54\u9b3c\u6559\u5b98\n*\u89d2\u8272\u626e\u6f14*\uff1a\n\u9b54\u9f99\u4f20\u5947\n*\u6076\u641e\u6e38\u620f*\uff1a\n\u9b54\u5154\u4e4b\u6708\n*\u76ca\u667a\u6e38\u620f*\uff1a\n\u5343\u91cc\u8d70\u5355\u9a91\n\u53a6\u95e8\u9ebb\u5c06\n\n\u5c3d\u5728\u68a6\u7f51\u767e\u5b9d\u7bb1\uff1a\nWap\u5730\u5740\uff1a\nmbox.monternet.com\nWeb\u5730\u5740\uff1a\nwww.monternet.com\n\n*\u656c\u8bf7\u671f\u5f85*\uff1a\n\u6c34\u6d52\u6218\u7eaa\n\u4fcf\u98df\u795e\n\u5bc6\u5ba4\u9003\u8131\n\u7edd\u5730\u6c42\u751f\n\u6211\u7684\u82b1\u56ed\n\u70b9\u79cb\u9999\n\u798f\u5dde\u9ebb\u5c06\n\u6597\u9c7c\n3D\u5766\u514b\u5927\u62182\n\u94f6\u6cb3\u7231\u60c5\u4f20\u8bf4\n\u558b\u8840\u53cc\u96c4\n\u7ea2\u5305\u5927\u4f5c\u6218\n\u4ed9\u5883\u4f20\u5947\n";
    int anyKeyJustPressed = 0;
    int leftHeld = 0;
    int rightHeld = 0;
    int upHeld = 0;
    int downHeld = 0;
    int counter = 0;
    int actionHeld = 0;
    int subState = 0;
    int key0Pressed = 0;
    int key7Pressed = 0;
    int key9Pressed = 0;
    int upJustPressed = 0;
    int downJustPressed = 0;
    int leftJustPressed = 0;
    int rightJustPressed = 0;
    int leftSoftKeyJustPressed = 0;
    int actionJustPressed = 0;
    int rightSoftKeyJustPressed = 0;
    int key0JustPressed = 0;
    int key7JustPressed = 0;
    int key9JustPressed = 0;
    int key1Pressed = 0;
    int key3Pressed = 0;
    int key1JustPressed = 0;
    int key3JustPressed = 0;
    int starJustPressed = 0;
    int poundJustPressed = 0;
    private DataInputStream packStream;
    private String packFileName = "";
    private String[] entryNames;
    private int[] entryOffsets;
    private short[] entryLengths;
    private int streamPosition;
    String[] labelTexts = new String[6];
    int[] labelIds = new int[6];
    int labelIndex = 0;
    byte stageId;
    int labelX = 0;
    int labelY = 0;
    int labelWidth = 0;
    byte cycleTimer = 0;
    // 动画帧计数, 也用作载入进度
    // Animation frame counter (used to flicker the highlight)
    int animFrame = 0;
    protected boolean pauseImageShown = false;
    protected boolean flagB = false;
    protected boolean keyLeft = false;
    protected boolean keyRight = false;
    protected boolean repaintFlag = true;
    protected boolean pauseCardShown = false;
    protected boolean paused = false;
    // UI font
    static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * fontHeight is read once, when the class loads, from the static font declared just above. It
     * depends on that declaration coming first and is not refreshed if font is reassigned.
     */
    static int fontHeight = font.getHeight();
    boolean debug = false;


    public GameCanvas(Game game, Display display) {
        // The back buffer is created at a fixed 176 by 208, the same as the defaults of
        // screenWidth and screenHeight. Changing those fields does not resize it, so the two must
        // be kept in step by hand.
        backBuffer = Image.createImage(176, 208);
        backGraphics = backBuffer.getGraphics();
        this.game = game;
        this.display = display;
        loadUiImages();
        // Index 0 of items is never filled and stays null. The ids run from 1 to 27, which fills
        // the rest of the 28-slot array. Code that walks items must start at 1 or skip null.
        for (int i = 1; i <= 27; i++) {
            items[i] = new Item((byte) i);
        }
        // The game loop is created and started only after the UI images are loaded and the item
        // table is filled. The loop can then assume both are ready from its first tick. Moving
        // these lines earlier would let it run against null images or items.
        gameLoop = new GameState(this, game);
        gameLoop.start();
    }

    /**
     * Making this canvas the current displayable is what routes key events and paint calls to it.
     */
    public void show() {
        display.setCurrent(this);
    }

	
	/**
	 * Loads what the first frames draw, and the images that no stage step loads: the dim tile,
	 * the menu buttons, the map pictures, the vanishing frames and four sprites.
	 */
	void loadUiImages()
	{
		loadMenuImages();
		mapZhezhao=loadResImage("zhezhao");
		buttonImage=loadResImage("button");
		for(int i=1;i<=9;i++)
			images[i]=loadResImage("image"+i);
		for(int i=0;i<=9;i++)
			vanishImages[i]=loadResImage("vanish"+i);
		spriteImages[62]=loadFrontImage("62");
		spriteImages[64]=loadFrontImage("64");
		spriteImages[65]=loadFrontImage("65");
		spriteImages[66]=loadFrontImage("66");
	}

	/**
	 * The dialog texts by dialogIndex, 0 to 96, each line in TextPager's "NNII text" form. The
	 * story text is not part of the program; these are placeholder lines. Dialogs 1, 58 and 75
	 * act on their second line, and dialog 67 on the second page of its second line.
	 */
	void initDialogues()
	{
		dialogLines=new String[97][];
		for(int i=0;i<97;i++)
			dialogLines[i]=new String[]{"0000["+i+"]"};
		dialogLines[1]=new String[]{"0000[1a]","0000[1b]"};
		dialogLines[58]=new String[]{"0000[58a]","0000[58b]"};
		dialogLines[75]=new String[]{"0000[75a]","0000[75b]"};
		dialogLines[67]=new String[]{"0000[67a]","0000[67b]\n.\n.\n.\n."};
	}

	// loads menu images
	public void loadMenuImages()
	{
		pauseImage=loadResImage("pause");
		dialogImage=loadResImage("pause2");
		monternetImage=loadResImage("monternet");
		mboxImage=loadResImage("mbox");
		flashImage=loadResImage("flash");
		heartImg=loadResImage("xinreli");
		footerImage=loadResImage("simlife");
	}
	
	public Image loadGroundImage(String name)
	{
		return loadPackedImage(name,"/ground");
	}
	public Image loadFrontImage(String name)
	{
		return loadPackedImage(name,"/front");
	}
	public Image loadResImage(String name)
	{
		return loadPackedImage(name,"/res");
	}
	
	public void loadLightImages()
	{
		heartImg=loadPackedImage("2","/l");
		footerImage=loadPackedImage("3","/l");
		flashImage=loadPackedImage("4","/l");
		monternetImage=loadPackedImage("5","/l");
		mboxImage=loadPackedImage("6","/l");
	}
	
	public void loadStep(int loadingStep)
	{
		// Drops the shared menu images before loading a stage's images. A stage that needs them
		// again, such as 1, reloads them itself.
		clearCommonImages();
		if(loadingStep==1){
			backgroundImage=loadResImage("logo");
			menuBlinkImage=loadResImage("ji");
			menuLabelsImage=loadResImage("zi");
			bottomImage=loadResImage("2006");
			decorImage=loadResImage("no1");
			cornerImage=loadResImage("name");
			barImg=loadResImage("tiao");
			pauseImage=loadResImage("pause");
			dialogImage=loadResImage("pause2");
			demoImg = loadImageSafe("/demo.png");
			}
		else if(loadingStep==5){
			attackLightImg=loadResImage("attackLight");
			rushImage=loadResImage("rush");
			spriteImages[55]=loadPalettedImage("55.spn","55.pal");
			spriteImages[56]=loadFrontImage("56");
			spriteImages[57]=loadPalettedImage("57.spn","57.pal");
			spriteImages[58]=loadPalettedImage("58.spn","58.pal");
			spriteImages[59]=loadFrontImage("59");
			spriteImages[60]=loadPalettedImage("60.spn","60.pal");
			spriteImages[61]=loadPalettedImage("61.spn","61.pal");
		}
		else if(loadingStep==10){
			// Stage 10 reuses the sprite shapes from stage 5 with different palettes, storing them
			// in separate slots.
			spriteImages[82]=loadPalettedImage("55.spn","82.pal");
			spriteImages[85]=loadPalettedImage("57.spn","85.pal");
			spriteImages[83]=loadPalettedImage("58.spn","83.pal");
			spriteImages[84]=loadPalettedImage("60.spn","84.pal");
			spriteImages[86]=loadPalettedImage("61.spn","86.pal");
			spriteImages[93]=loadFrontImage("93");
			spriteImages[92]=loadFrontImage("92");
		}else if(loadingStep==18){
			eagleImg=loadPalettedImage("eagle.spn","eagle.pal");
			eagle2Img=loadPalettedImage("eagle.spn","eagle2.pal");
			eagleBloodImg=loadResImage("eagleblood");
			sideSwordLightImage=loadPalettedImage("lightW.spn","whiteW.pal");
			attackImage=loadPalettedImage("lightH.spn","whiteH.pal");
			shadowImage=loadResImage("shadow");
			bulletImage=loadResImage("bullet");
			magicIconsImage=loadResImage("magic");
			itemIconsImage=loadResImage("tool");
			healSpellImage=loadResImage("npcmagic");
			dragon1Img = loadResImage("dragon1");
			dragon2Img = loadResImage("dragon2");
			attackEffect = loadResImage("dragondis");
			bafangImg = loadResImage("bafang");
			huiguangImage=loadResImage("huiguang");
		}
		else if(loadingStep==25){
			wanSword1Image=loadResImage("wansword1");
			wanSword2Image=loadResImage("wansword2");
			wanSword3Image=loadResImage("wansword3");
			wanSword4Image=loadResImage("wansword4");
			topFrame=loadResImage("state");
			bloodStateImg=loadResImage("bloodstate");
			bottomFrame=loadResImage("magicstate");
			levelUpImage=loadResImage("levelup");
			background=loadResImage("stateinfor");
			downBoardImg=loadResImage("downboard");
			uiPartsImage=loadResImage("other");
			characterImage=loadResImage("people");
			digitImage=loadResImage("number");
		}
		else if(loadingStep==27){
			faceImg=loadResImage("face");
			fireImage=loadResImage("firefire");
			effectsImage=loadResImage("shifew");
			fengAttack12Img=loadResImage("fengattack12");
			fengAttack34Img=loadResImage("fengattack34");
		}else if(loadingStep==31){
		    // Stages 31 and 35 fill tileImages 1 to 62 between them. Index 0 is never loaded, and
		    // the array size of 63 fits index 62.
		    for(int i=1;i<=30;i++)
				tileImages[i]=loadGroundImage(""+i);
		}else if(loadingStep==35){
		    for(int i=31;i<=62;i++)
				tileImages[i]=loadGroundImage(""+i);
		}else if(loadingStep==40){
		    // Stages 40 and 45 leave spriteImages[29] unset.
		    for(int i=1;i<=28;i++)
				spriteImages[i]=loadFrontImage(""+i);
		}else if(loadingStep==45){
		    for(int i=30;i<=54;i++)
				 spriteImages[i]=loadFrontImage(""+i);
		}	
	}

	public void clearCommonImages()
	{
		monternetImage=null;
		mboxImage=null;
		flashImage=null;
		heartImg=null;
		footerImage=null;
	}
	
	public void scrollUp(){
		if(textPage>0)
		textPage--;
	}
	
	public void scrollDown() {
		// textPageCount acts as the page count here, so scrolling stops at its last page.
		if(textPage<textPageCount-1)
		textPage++;
	}

	public void updateDialog()
	{
		if(levelUp)updateLevelUp();
		animFrame++;
		// animFrame cycles from 0 to 4.
		if(animFrame>4) animFrame=0;
		
		// At the start of the first page of dialog 67, all input flags and the actor are reset.
		// When poundJustPressed is set and starJustPressed is not, the method sets the menu state and returns
		// before paging runs.
		if(dialogIndex==67 && TextPager.pageIndex==1 && dialog.wordIndex==1)
		{
			actionJustPressed=0;
			actionHeld=0;
			downHeld=0;
			downJustPressed=0;
			upJustPressed=0;
			gameLoop.musicPlayer.resetStates();
			if(starJustPressed==1) mode=0;
			else if(poundJustPressed==1)
			{
				nextScreen=3;
				transitionPhase=3;
				paused=false;
				return;	
			}
		}
		else if((dialogIndex==58 || dialogIndex==75)&&dialog.wordIndex==1)
		{
			downHeld=0;
			downJustPressed=0;
			upJustPressed=0;
			if(actionJustPressed==1)
			{
				nextScreen=7;
				transitionPhase=3;
				paused=false;
				return;	
			}
		}

		// If actionJustPressed or downJustPressed is held, the text advances and animFrame restarts. Otherwise
		// upJustPressed steps back a word.
		if(actionJustPressed!=1 && downJustPressed!=1)
		{
			if(upJustPressed==1)	dialog.previousWord();
		}
		else
		{
			animFrame=0;
			dialog.advance();
		}

		if(dialogIndex==1)
		{
			if(dialog.wordIndex==1) enemyDir[actorIds[1]]=3;
		}
		else if(dialogIndex==19){
			anchorY=147;
		}else if(dialogIndex==24){
		}
	}

	public void drawTextLines(Graphics g, int x, int y)
	{
		g.setClip(0,0,screenWidth, screenHeight);
		String str="";
		// Clamps the page so its first line does not start past lastTextLine. For example, with
		// lastTextLine 20 and 8 lines per page, textPage is limited to 2, which starts at line 16.
		if(textPage*linesPerPage>lastTextLine) textPage=lastTextLine/linesPerPage;
		// The bound is i<=lastTextLine, so lastTextLine is treated as the index of the last line.
		// textLines must hold a string at every index up to it.
		for(int i=textPage*linesPerPage; i<(textPage+1)*linesPerPage && i<=lastTextLine;i++)
		{
			str=textLines[i];
			// Rows are fontHeight+1 pixels apart, which leaves one pixel of spacing between lines.
			g.drawString(str,x,y+(i-textPage*linesPerPage)*(fontHeight+1),Graphics.LEFT | Graphics.TOP);
		}				
	}

	// pans the camera in steps of 4 toward the target of the current stage
	public void updateCamera()
	{
		if(stageId==2)
		{
			// An axis within 4 pixels of its goal is snapped onto it, because a fixed 4-pixel step
			// could otherwise jump past the goal forever. The goal is the target minus 78 and 92,
			// which roughly centres it on a 176x208 screen.
			if((Math.abs(pointsX[0]-78-cameraX)<=4)) cameraX=(pointsX[0]-78);
			if((Math.abs(pointsY[0]-92-cameraY)<=4)) cameraY=(pointsY[0]-92);
			// Panning ends and cameraPanning clears only when both axes sit exactly on the goal.
			if(pointsX[0]-78==cameraX && cameraY==pointsY[0]-92) {
				cameraPanning=false;
				return;
			}
			// In stage 2 the horizontal pan only moves left. A target to the right of the camera
			// is reached only through the snap above.
			if(cameraX>pointsX[0]-78)
			cameraX-=4; 
			if(cameraY<pointsY[0]-92)
			cameraY+=4;
			else if(cameraY>pointsY[0]-92)
			cameraY-=4;	
		}
		else if(stageId==1)
		{
			if((Math.abs(pointsX[1]-78-cameraX)<=4)) cameraX=(pointsX[1]-78);
			if((Math.abs(pointsY[1]-92-cameraY)<=4)) cameraY=(pointsY[1]-92);
			if(pointsX[1]-78==cameraX && cameraY==pointsY[1]-92) {
				cameraPanning=false;
				return;
			}
			// In stage 1 the horizontal pan only moves right, and it compares against targetX[1]
			// without the 78 offset, unlike the vertical axis.
			if(cameraX<pointsX[1])
			cameraX+=4; 
			if(cameraY<pointsY[1]-92)
			cameraY+=4;
			else if(cameraY>pointsY[1]-92)
			cameraY-=4;	
		}

	}

	// pans the camera in steps of 2 toward the player, kept inside the map
	public void followPlayer()
	{
		if((Math.abs(playerX-78-cameraX)<=4)) cameraX=(playerX-78);
		if((Math.abs(playerY-92-cameraY)<=4)) cameraY=(playerY-92);
		// While the camera is above the bottom map edge, the pan also needs the vertical axis
		// settled before it ends. At the bottom edge, only the horizontal condition is checked.
		if(cameraY<mapHeight-208)
		{
			if((cameraX>=mapWidth-176 || cameraX==playerX-78) && cameraY==playerY-92)
			{
				cameraReturning=false;
				mode=0;
				// The pan ends on the player, or held at the right map edge.
				cameraX=Math.min(cameraX,mapWidth-176);
				return;
			}
		}
		else if(cameraX>=mapWidth-176 || cameraX==playerX-78)
		{
			cameraReturning=false;
			mode=0;
			cameraX=Math.min(cameraX,mapWidth-176);
			return;
		}
		if(cameraX>playerX-78)
		cameraX-=2;
		else if(cameraX<playerX-78 && cameraX<mapWidth-176)
		cameraX+=2;
		if(cameraY>playerY-92)
		cameraY-=2;
		else if(cameraY<playerY-92 && cameraY<mapHeight-208)
		cameraY+=2;
	}


    /**
     * Advances whichever scripted cutscene belongs to the current stageId by one tick. Each branch
     * is a small state machine keyed on a flags[] entry (or dialogIndex in stage 1), so every call
     * moves at most one step forward.
     */
    public void updateCutscene() {
        if (levelUp) {
            updateLevelUp();
        }

        // Stage 1 script: walk the camera to actorIds[1], run a timed reaction, show dialog, send
        // actorIds[2] off the top of the screen, then scroll back to the player.
        if (stageId == 1) {
            if (dialogIndex == 1) {
                if (flags[2] == 1) {
                    // Tile coordinates are pixel position divided by 18, the tile size used
                    // throughout; scrollCameraToTile takes row first, then column.
                    if (scrollCameraToTile(enemyY[actorIds[1]] / 18, enemyX[actorIds[1]] / 18)) {
                        sceneTick = 0;
                        enemyState[actorIds[1]] = 0;
                        enemyState[actorIds[0]] = 0;
                        enemyState[actorIds[3]] = 0;
                        enemyState[actorIds[2]] = 0;
                        enemyFrame[actorIds[0]] = 0;
                        enemyFrame[actorIds[1]] = 0;
                        enemyFrame[actorIds[2]] = 0;
                        enemyFrame[actorIds[3]] = 0;

                        // The step only advances once scrollCameraToTile reports the camera has arrived,
                        // so this branch may run for many frames.
                        flags[2]++;
                    }
                } else if (flags[2] == 2) {
                    // enemyFrame is used here as a per-entity frame counter.
                    // actorIds[1] switches to state 6 only on the first tick of this step.
                    if (enemyFrame[actorIds[1]] == 0) {
                        enemyState[actorIds[1]] = 6;
                    }
                    enemyFrame[actorIds[1]]++;
                    enemyFrame[actorIds[0]]++;
                    enemyFrame[actorIds[3]]++;
                    if (enemyFrame[actorIds[1]] > 10) {
                        enemyState[actorIds[1]] = 0;
                    }
                    // sceneTick acts as the step timer. Ticks 3 to 7 give state 9 and tick 8
                    // onward gives state 3, and the step ends after tick 12.
                    if ((sceneTick > 2) && (sceneTick < 8)) {
                        enemyState[actorIds[0]] = 9;
                        enemyState[actorIds[3]] = 9;
                    } else if (sceneTick >= 8) {
                        enemyState[actorIds[0]] = 3;
                        enemyState[actorIds[3]] = 3;
                    }

                    sceneTick++;
                    if (sceneTick > 12) {
                        flags[2]++;
                    }
                } else if (flags[2] == 3) {
                    // Stops two tiles left of actorIds[1]. The byte casts limit the target to tile
                    // indices below 128.
                    if (walkPlayerToTile((byte) (enemyY[actorIds[1]] / 18), (byte) (enemyX[actorIds[1]] / 18 - 2), false, false)) {
                        dialog.setWords(dialogLines[dialogIndex]);
                        mode = 1;

                        sceneAfterDialog = true;
                        // The anchor is the player's on-screen position, found by subtracting the
                        // camera offset, with small pixel nudges, so the dialog can be placed next
                        // to the player.
                        anchorX = playerX - cameraX - 1;
                        anchorY = playerY - cameraY - 7;
                        // Jumps to 20 instead of 4 so the walk-away step runs between 3 and 4.
                        flags[2] = 20;
                    }
                } else if (flags[2] == 20) {
                    enemyState[actorIds[2]] = 1;
                    enemyDir[actorIds[2]] = 1;

                    // Cycles the walk animation frame through 1 to 4. It wraps to 1, not 0.
                    enemyFrame[actorIds[2]]++;
                    if (enemyFrame[actorIds[2]] > 4) {
                        enemyFrame[actorIds[2]] = 1;
                    }
                    enemyY[actorIds[2]] -= 6;
                    // The sprite counts as gone once it is more than 20 px above the top of the
                    // view.
                    if ((enemyY[actorIds[2]] - cameraY) < -20) {
                        enemyState[actorIds[2]] = 3;
                        flags[2] = 4;
                    }
                } else if (flags[2] == 4) {
                    if (scrollCameraToTile(playerY / 18, playerX / 18)) {
                        introFightActive = true;
                        flags[2]++;
                    }
                } else if (flags[2] == 5) {
                    mode = 0;
                    flags[2]++;
                }
            } else if (dialogIndex == 2) {
                System.out.println("animateFrame: " + sceneTick);
                if (sceneTick == 3) {
                    enemyState[actorIds[1]] = 3;

                    sceneAfterDialog = true;
                    dialog.setWords(dialogLines[dialogIndex]);
                    mode = 1;

                }
                sceneTick++;
                // After 20 ticks the script switches to dialogIndex 66, which shows its lines
                // again every tick after that.
                if (sceneTick >= 20) {
                    dialogIndex = 66;
                }
            } else if (dialogIndex == 66) {
                sceneAfterDialog = false;
                dialog.setWords(dialogLines[dialogIndex]);
                mode = 1;
            }
        } else if (stageId == 2) {
            System.out.println("animateFrame: " + sceneTick);
            // sceneTick 0 marks the first entry into this stage. Setting it to 1 makes the
            // initialisation run only once.
            if (sceneTick == 0) {

                cameraPanning = true;
                state = 0;
                sceneTick = 1;
            }

            if (cameraPanning) {
                updateCamera();

            } else if (cameraReturning) {

                followPlayer();
            } else {

                // Opens dialog 5 on the first tick only, because sceneTick is incremented at the
                // end of the same pass.
                if (sceneTick == 1) {

                    mode = 1;
                    dialogIndex = 5;
                    sceneAfterDialog = true;
                    dialog.setWords(dialogLines[dialogIndex]);

                }

                // From tick 27 on, pointsX[1] moves 4 px left every tick until tick 50 hands
                // control to the battle camera.
                if (sceneTick >= 27) {
                    pointsX[1] -= 4;
                }

                if (sceneTick == 50) {
                    cameraReturning = true;
                    pointCount = 0;
                }
                sceneTick++;
            }
        } else if (stageId == 3) {
            System.out.println("animateFrame: " + sceneTick);
            // flags[13] chooses between two versions of the same rest-and-heal sequence. The
            // branch where flags[13] is not 0 uses different dialog lines and also drives the
            // camera itself.
            if (flags[13] == 0) {
                if (flags[8] == 1) {
                    if (walkPlayerToTile((byte) 7, (byte) 11, true, true)) {
                        mode = 1;
                        sceneAfterDialog = true;
                        dialogIndex = 6;
                        dialog.setWords(dialogLines[dialogIndex]);
                        facing = 1;
                        flags[8] = 2;
                        sceneTick = 0;
                    }
                } else if (flags[8] == 2) {
                    if (walkPlayerToTile((byte) 5, (byte) 13, true, false)) {
                        // Putting the player at -100,-100 takes the sprite off the map while the
                        // dialog plays.
                        playerX = -100;
                        playerY = -100;
                        mode = 1;
                        sceneAfterDialog = true;
                        dialogIndex = 72;
                        dialog.setWords(dialogLines[dialogIndex]);
                        state = 0;
                        facing = 1;
                        flags[8] = 3;
                        sceneTick = 0;
                    }
                } else if (flags[8] == 3) {
                    sceneTick++;
                    if (sceneTick > 15) {
                        flags[8] = 4;
                        sceneTick = 0;
                    }
                } else if (flags[8] == 4) {
                    sceneTick++;
                    if (sceneTick > 20) {
                        // Health and energy are refilled to their maximums after a 15-tick pause
                        // followed by a 20-tick pause.
                        health = maxHealth;
                        energy = maxMp;
                        sceneTick = 0;
                        flags[8] = 5;
                    }
                } else if (flags[8] == 5) {
                    facing = 2;
                    // The player is placed back at pixel 234,90 and faces direction 2 before
                    // walking to tile 7,11.
                    playerX = 234;
                    playerY = 90;
                    sceneTick++;
                    if (sceneTick > 15) {
                        flags[8] = 6;
                        sceneTick = 0;
                    }
                } else if (flags[8] == 6) {
                    if (walkPlayerToTile((byte) 7, (byte) 11, false, false)) {
                        state = 0;
                        mode = 1;
                        dialogIndex = 7;
                        dialog.setWords(dialogLines[dialogIndex]);
                        facing = 1;
                        flags[8] = 7;
                        sceneTick = 0;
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
                    if (walkPlayerToTile((byte) 7, (byte) 11, true, false)) {
                        mode = 1;
                        sceneAfterDialog = true;
                        dialogIndex = 16;
                        dialog.setWords(dialogLines[dialogIndex]);
                        facing = 1;
                        flags[8] = 2;
                        sceneTick = 0;
                    }
                } else if (flags[8] == 2) {
                    if (walkPlayerToTile((byte) 5, (byte) 13, true, false)) {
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
                    sceneAfterDialog = true;
                    dialogIndex = 17;
                    dialog.setWords(dialogLines[dialogIndex]);
                    flags[8] = 3;
                    sceneTick = 0;
                } else if (flags[8] == 3) {
                    sceneTick++;
                    if (sceneTick > 15) {
                        flags[8] = 4;
                        sceneTick = 0;
                    }
                } else if (flags[8] == 4) {
                    sceneTick++;
                    if (sceneTick > 20) {
                        health = maxHealth;
                        energy = maxMp;
                        sceneTick = 0;
                        flags[8] = 5;
                    }
                } else if (flags[8] == 5) {
                    facing = 2;
                    playerX = 234;
                    playerY = 90;
                    sceneTick++;
                    if (sceneTick > 15) {
                        flags[8] = 6;
                        sceneTick = 0;
                    }
                } else if (flags[8] == 6) {
                    if (walkPlayerToTile((byte) 7, (byte) 11, false, false)) {
                        state = 0;
                        mode = 1;
                        dialogIndex = 18;
                        sceneAfterDialog = true;
                        dialog.setWords(dialogLines[dialogIndex]);
                        facing = 1;
                        flags[8] = 8;
                        sceneTick = 0;
                    }
                } else if (flags[8] == 8) {
                    // Ends the sequence by restoring menu and pause state and changing stageId to
                    // 1. From the next tick on, the stage-1 script runs with dialogIndex 19.
                    nextScreen = 1;
                    transitionPhase = 3;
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
                // in pointsX[2] and pointsY[2].
                if (scrollCameraToTile(pointsY[2] / 18 + 2, pointsX[2] / 18 - 1)) {
                    flags[13] = 2;
                }
            } else if (flags[13] == 2) {
                dialogIndex = 12;
                dialog.setWords(dialogLines[dialogIndex]);
                mode = 1;
                sceneAfterDialog = true;
                flags[13]++;
            } else if (flags[13] == 3) {
                if (walkPlayerToTile((byte) (pointsY[1] / 18 - 1), (byte) (pointsX[1] / 18), false, false)) {
                    state = 0;
                    flags[13]++;
                }
            } else if (flags[13] == 4) {
                dialogIndex = 13;
                dialog.setWords(dialogLines[dialogIndex]);
                mode = 1;
                sceneAfterDialog = true;
                flags[13]++;
                sceneTick = 0;
            } else if (flags[13] == 5) {
                if (walkPlayerToTile((byte) (pointsY[1] / 18), (byte) (pointsX[1] / 18 + 1), true, false)) {

                    facing = 4;
                    state = 8;
                    // The dragon sprite starts 8 px right of and 4 px above the player, with aim
                    // direction 4.
                    dragonX = playerX + 8;
                    dragonY = playerY - 4;
                    aimDir = 4;
                    frame = 0;
                    flags[13]++;
                    sceneTick = 0;
                }
            } else if (flags[13] == 6) {
                // frame counts ticks in this step. When frame reaches 4 the dragon starts chasing.
                frame++;
                sceneTick++;
                enemyState[actorIds[0]] = 1;
                enemyFrame[actorIds[0]]++;
                if (enemyFrame[actorIds[0]] > 4) {
                    enemyFrame[actorIds[0]] = 1;
                }
                // actorIds[2] keeps state 9 if it is already in it; only its animation counter is
                // advanced.
                if (enemyState[actorIds[2]] != 9) {
                    enemyState[actorIds[2]] = 1;
                }
                enemyFrame[actorIds[2]]++;
                if (enemyFrame[actorIds[2]] > 4) {
                    enemyFrame[actorIds[2]] = 1;
                }
                enemyState[actorIds[3]] = 1;
                enemyFrame[actorIds[3]]++;
                if (enemyFrame[actorIds[3]] > 4) {
                    enemyFrame[actorIds[3]] = 1;
                }
                enemyState[actorIds[4]] = 1;
                enemyFrame[actorIds[4]]++;
                if (enemyFrame[actorIds[4]] > 4) {
                    enemyFrame[actorIds[4]] = 1;
                }
                if (frame == 4) {
                    dragonActive = true;
                    dragonHit = false;
                    attackStage = 0;
                    aimDir = 4;
                }
                if (dragonActive) {
                    updateDragon();
                    checkDragonHit();
                    enemyState[actorIds[3]] = 1;
                    // updateDragon or checkDragonHit clears dragonActive once the attack finishes, and
                    // that moves the script to the next step.
                    if (!dragonActive) {
                        flags[13]++;
                    }
                }

            } else if (flags[13] == 7) {
                // All five actors are reset first, then every actor except actorIds[1] is set to
                // walking with frame 1 for the exit step.
                for (int i = 0; i < 5; i++) {
                    enemyState[actorIds[i]] = 0;
                }
                dialogIndex = 14;
                dialog.setWords(dialogLines[dialogIndex]);
                mode = 1;
                sceneAfterDialog = true;
                flags[13]++;
                sceneTick = 0;
                for (int i = 0; i < 5; i++) {
                    if (i != 1) {
                        enemyState[actorIds[i]] = 1;
                        enemyFrame[actorIds[i]] = 1;
                    }
                }
            } else if (flags[13] == 8) {
                dragonActive = false;
                dragonHit = false;
                sceneTick++;
                for (int i = 0; i < 5; i++) {
                    if (i != 1) {
                        enemyDir[actorIds[i]] = 4;
                        enemyFrame[actorIds[i]]++;
                        if (enemyFrame[actorIds[i]] > 4) {
                            enemyFrame[actorIds[i]] = 1;
                        }
                        // The actors move right 6 px per tick for 23 ticks, about 138 px, and are
                        // then set to state 3.
                        enemyX[actorIds[i]] += 6;
                    }
                }
                if (sceneTick > 22) {
                    facing = 3;
                    for (int i = 0; i < 5; i++) {
                        if (i != 1) {
                            enemyState[actorIds[i]] = 3;
                        }
                    }
                    flags[13]++;
                }
            } else if (flags[13] == 9) {
                dialogIndex = 15;
                dialog.setWords(dialogLines[dialogIndex]);
                mode = 1;
                sceneAfterDialog = true;
                flags[13]++;
            } else if (flags[13] == 10) {
                enemyDir[actorIds[1]] = 3;
                enemyState[actorIds[1]] = 1;
                enemyFrame[actorIds[1]]++;
                enemyX[actorIds[1]] -= 4;
                if (enemyFrame[actorIds[1]] > 4) {
                    enemyFrame[actorIds[1]] = 1;
                }
                // actorIds[1] is removed once it is more than 50 px left of the view.
                if ((enemyX[actorIds[1]] - cameraX) < -50) {
                    enemyState[actorIds[1]] = 3;
                    flags[13]++;
                }
            } else if (flags[13] == 11) {
                if (scrollCameraToTile(playerY / 18, playerX / 18)) {
                    mode = 0;
                    flags[13]++;
                }
            }
        } else if (stageId == 9) {
            if (flags[68] == 1) {
                if (scrollCameraToTile(enemyY[actorIds[4]] / 18, enemyX[actorIds[4]] / 18)) {
                    dialogIndex = 48;
                    dialog.setWords(dialogLines[dialogIndex]);
                    mode = 1;
                    sceneAfterDialog = true;
                    flags[68]++;
                }
            } else if (flags[68] == 2) {
                if (scrollCameraToTile(playerY / 18, playerX / 18)) {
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
                    sceneAfterDialog = true;
                    flags[124]++;

                    // Adds two new entities to the end of the enemy arrays and records their
                    // indices in actorIds[0] and actorIds[1]. This can only run once, because flags[124]
                    // moves to 2 in the same tick; running it again would push enemyCount further
                    // toward maxEntities.
                    for (int i = 0; i < 2; i++) {
                        enemyX[enemyCount] = pointsX[i];
                        enemyY[enemyCount] = pointsY[i];
                        actorIds[i] = enemyCount;
                        enemyCount++;
                    }
                    // Entity types are stored as character codes.
                    enemyType[actorIds[0]] = 'U';
                    enemyType[actorIds[1]] = '9';
                    // The starting health values are taken from healthFor85 and healthFor57.
                    enemyHealth[actorIds[0]] = healthFor85;
                    enemyHealth[actorIds[1]] = healthFor57;
                    enemyDir[actorIds[0]] = 1;
                    enemyDir[actorIds[1]] = 1;
                    enemyFrame[actorIds[0]] = 0;
                    enemyFrame[actorIds[1]] = 0;
                } else if (flags[124] == 2) {
                    enemyDir[actorIds[0]] = 2;
                    enemyState[actorIds[0]] = 1;
                    enemyFrame[actorIds[0]]++;
                    if (enemyFrame[actorIds[0]] > 4) {
                        enemyFrame[actorIds[0]] = 1;
                    }
                    enemyY[actorIds[0]] += 8;
                    // The sequence ends once the entity is more than 210 px below the camera top,
                    // which is just past the bottom of the 208 px view.
                    if ((enemyY[actorIds[0]] - cameraY) > 210) {
                        flags[124]++;
                    }

                } else if (flags[124] == 3) {
                    enemyState[actorIds[0]] = 3;
                    mode = 0;
                }
            }
        } else if (stageId == 13) {
            if (flags[35] == 1) {
                if (scrollCameraToTile(enemyY[actorIds[0]] / 18, enemyX[actorIds[0]] / 18)) {
                    mode = 1;
                    sceneAfterDialog = true;
                    dialog.setWords(dialogLines[dialogIndex]);
                    flags[35]++;
                }
            } else if (flags[35] == 2) {
                if (scrollCameraToTile(playerY / 18, playerX / 18)) {
                    mode = 0;
                    flags[35] = 10;
                } else {
                    enemyState[actorIds[0]] = 1;
                    enemyFrame[actorIds[0]]++;
                    if (enemyFrame[actorIds[0]] > 4) {
                        enemyFrame[actorIds[0]] = 1;
                    }
                    enemyY[actorIds[0]] += 3;
                }
            } else if ((flags[34] > 0) && enemyState[actorIds[0]] == 3) {
                // object52Present is cleared at step 9, so this reward sequence runs through only once.
                if (object52Present) {
                    if (flags[37] == 1) {
                        mode = 1;
                        dialogIndex = 69;
                        sceneAfterDialog = true;
                        dialog.setWords(dialogLines[dialogIndex]);
                        // Grants one more use of items[8]. This step runs once because flags[37]
                        // moves past 1.
                        items[8].count++;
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
                        sceneAfterDialog = false;
                        dialog.setWords(dialogLines[dialogIndex]);
                        object52Present = false;
                        message = "得到路人甲";
                        messageShown = true;
                        messageTimer = 0;

                    }
                }
            }
        } else if (stageId == 15) {
            if (flags[19] == 1) {
                if (walkPlayerToTile((byte) (enemyY[actorIds[1]] / 18 + 1), (byte) (enemyX[actorIds[1]] / 18), false, true)) {
                    sceneAfterDialog = true;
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
                enemyDir[actorIds[1]] = 3;
                enemyState[actorIds[1]] = 1;
                enemyFrame[actorIds[1]]++;
                if (enemyFrame[actorIds[1]] > 4) {
                    enemyFrame[actorIds[1]] = 1;
                }
                enemyX[actorIds[1]] -= 4;
                // After leaving the view, actorIds[1] is moved to pixel 378,252 with state 20, ready
                // to appear again later.
                if ((enemyX[actorIds[1]] - cameraX) < -50) {
                    enemyState[actorIds[1]] = 20;
                    enemyDir[actorIds[1]] = 2;
                    enemyX[actorIds[1]] = 378;
                    enemyY[actorIds[1]] = 252;
                    flags[19]++;
                }
            } else if (flags[19] == 3) {
                enemyState[actorIds[0]] = 1;
                enemyState[actorIds[2]] = 1;
                enemyState[actorIds[3]] = 1;
                enemyState[actorIds[4]] = 1;
                mode = 0;

            } else if (flags[19] == 10) {
                sceneTick++;
                // Keeps updating while any combat action is still running. The step moves on only
                // after more than 8 ticks with all three flags cleared.
                if (dragonActive || risingDragonActive || swordSpellActive) {

                    updateSpells();
                }
                if (sceneTick > 8 && !dragonActive && !risingDragonActive && !swordSpellActive) {
                    flags[19]++;
                }
            } else if (flags[19] == 11) {

                if (scrollCameraToTile(15, 21)) {
                    flags[19]++;
                }
            } else if (flags[19] == 12) {

                // The trailing boolean arguments differ from the call before it; they are passed
                // to walkPlayerToTile as shown.
                if (walkPlayerToTile((byte) 16, (byte) 21, true, false)) {
                    flags[19]++;
                    facing = 1;
                }
            } else if (flags[19] == 13) {
                mode = 1;
                sceneAfterDialog = true;
                dialogIndex = 55;
                dialog.setWords(dialogLines[dialogIndex]);
                flags[19]++;
                sceneTick = 0;
            } else if (flags[19] == 14) {

                enemyState[actorIds[1]] = 3;
                sceneTick++;
                if (sceneTick >= 20) {
                    flags[19]++;
                }

            } else if (flags[19] == 15) {
                if (scrollCameraToTile(playerY / 18, playerX / 18)) {
                    // Setting flags[20] records that this sequence has finished.
                    flags[20] = 1;
                    mode = 0;
                    flags[19]++;
                }
            }
        } else if (stageId == 16) {
            if (flags[6] == 1) {
                if (scrollCameraToTile(enemyY[actorIds[2]] / 18, enemyX[actorIds[2]] / 18)) {
                    flags[6]++;
                }
            } else if (flags[6] == 2) {
                dialogIndex = 51;
                dialog.setWords(dialogLines[dialogIndex]);
                mode = 1;
                sceneAfterDialog = true;
                flags[6]++;
            } else if (flags[6] == 3) {
                if (scrollCameraToTile(playerY / 18, playerX / 18)) {
                    System.out.println("sdfs");
                    mode = 0;
                } else {
                    // Each tick the camera is still scrolling back, all five actors move left 3 px
                    // with their walk frames cycling.
                    for (int i = 0; i < 5; i++) {
                        enemyState[actorIds[i]] = 1;
                        enemyFrame[actorIds[i]]++;
                        if (enemyFrame[actorIds[i]] > 4) {
                            enemyFrame[actorIds[i]] = 1;
                        }
                        enemyX[actorIds[i]] -= 3;
                    }
                }

            }
        }
    }

    // Scrolls the camera 4 pixels per call toward the given tile; returns true once
    // it is centered on the tile or held at the map edge.
    public boolean scrollCameraToTile(int tileY, int tileX) {
        // The camera target for a tile places it 78 px from the left and 92 px from the top of the
        // view. For example, tile 10,5 gives cameraX 102 and cameraY -2.
        if ((cameraX == (tileX * 18 - 78)) && (cameraY == (tileY * 18 - 92))) {
            System.out.println("return 1");
            return true;
        }
        // Also counts as arrived when the vertical target is blocked by the top or bottom map edge
        // and the horizontal target is reached or blocked by the left or right edge.
        if (((cameraY == 0 && (tileY * 18 - 92) <= 0) || (cameraY == mapHeight - 208 && (tileY * 18 - 92) >= cameraY))
                && ((cameraX == (tileX * 18 - 78)) || (cameraX == mapWidth - 176) || (cameraX == 0 && (tileX * 18 - 78) <= 0))) {
            System.out.println("return 2");
            return true;
        }
        // This handles arrival when the horizontal target is out of range and the camera is held
        // at the left or right edge.
        if ((cameraY) < (mapHeight - 208) || (tileY * 18 - 92) < cameraY) {
            if (((cameraX) >= mapWidth - 176) || (cameraX == (tileX * 18 - 78)) || (cameraX == 0 && (tileX * 18 - 78) <= 0)) {
                if (cameraY == (tileY * 18 - 92)) {
                    cameraX = Math.min(cameraX, mapWidth - 176);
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
            // Sets cameraX to 0 when it ends up below 4, so the left-edge arrival test can match.
            if (cameraX < 4) {
                cameraX = 0;
            }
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


/**
 * 游戏画布类，负责游戏状态与渲染绘制
 */
                   // 字体
	/**
	 * 将玩家向目标位置移动
	 * @param targetY 目标Y坐标(行)
	 * @param targetX 目标X坐标(列)
	 * @param xFirst 为真时先沿X轴移动
	 * @param scrollCamera 为真时先调用 scrollCameraToTile
	 * @return 是否到达目标位置
	 */
	public boolean walkPlayerToTile(byte targetY, byte targetX, boolean xFirst, boolean scrollCamera) {
		if (scrollCamera) {
			scrollCameraToTile(targetY, targetX);
		}
		// Positions are tile-based: a tile is 18 pixels, so target column 3 means playerX must
		// reach exactly 54.
		if (playerX == (18 * targetX) && playerY == (targetY * 18)) {
			return true;
		}
		// Sets the walking state, and advances the walk animation through frames 1 to 4, wrapping
		// 5 back to 1.
		state = 1;
		frame++;
		if (frame > 4) {
			frame = 1;
		}
		// With xFirst the X axis is closed first and Y is only stepped once playerX equals
		// the target; otherwise Y goes first. This gives an L-shaped path with one axis per call.
		if (xFirst) {
			// Steps alternate between 4 and 5 pixels, so two steps cover 9 pixels and four cover
			// one 18-pixel tile. Arrival by exact equality works only if the start offset is a
			// multiple of 9 along that axis.
			if (playerX < (targetX * 18)) {
				stepIndexX++;
				if (stepIndexX > 1) {
					stepIndexX = 0;
				}
				// Moving forward advances the index before stepping, and moving backward steps
				// before retreating it. This keeps the 4/5 sequence mirrored, so a round trip
				// returns to the same index.
				playerX += stepSizes[stepIndexX];
				facing = 4;
			} else if (playerX > (targetX * 18)) {
				playerX -= stepSizes[stepIndexX];
				stepIndexX--;
				if (stepIndexX < 0) {
					stepIndexX = 1;
				}
				facing = 3;
			}
			// The Y step happens in the same call that X lands, so the player can move diagonally
			// for one frame at the corner.
			if (playerX == (targetX * 18)) {
				if (playerY > (targetY * 18)) {
					playerY -= stepSizes[stepIndexY];
					stepIndexY--;
					if (stepIndexY < 0) {
						stepIndexY = 1;
					}
					facing = 1;
					// A true result is returned in the same frame the last step lands. Callers can
					// stop issuing moves without waiting for an extra call.
					if (playerY == (targetY * 18)) {
						return true;
					}
				} else if (playerY < (targetY * 18)) {
					stepIndexY++;
					if (stepIndexY > 1) {
						stepIndexY = 0;
					}
					playerY += stepSizes[stepIndexY];
					facing = 2;
					if (playerY == (targetY * 18)) {
						return true;
					}
				}
			}
		} else {
			if (playerY < (targetY * 18)) {
				stepIndexY++;
				if (stepIndexY > 1) {
					stepIndexY = 0;
				}
				playerY += stepSizes[stepIndexY];
				facing = 2;
			} else if (playerY > (targetY * 18)) {
				playerY -= stepSizes[stepIndexY];
				stepIndexY--;
				if (stepIndexY < 0) {
					stepIndexY = 1;
				}
				facing = 1;
			} else if (playerY == (targetY * 18)) {
				if (playerX > (targetX * 18)) {
					playerX -= stepSizes[stepIndexX];
					stepIndexX--;
					if (stepIndexX < 0) {
						stepIndexX = 1;
					}
					facing = 3;
					if (playerX == (targetX * 18)) {
						return true;
					}
				} else if (playerX < (targetX * 18)) {
					stepIndexX++;
					if (stepIndexX > 1) {
						stepIndexX = 0;
					}
					playerX += stepSizes[stepIndexX];
					facing = 4;
					if (playerX == (targetX * 18)) {
						return true;
					}
				}
			}
		}
		// An unreachable alignment, meaning an offset that is not a multiple of 9, makes every
		// call return false and the player oscillates around the target.
		return false;
	}
	/**
	 * 绘制各关卡中的特殊场景元素
	 * @param g
	 */
	public void paintScene(Graphics g) {
		// Stage 3 draws full-screen fades driven by flags[8], so it paints even when count is 0.
		// Every other stage needs a nonzero count.
		if (pointCount == 0 && stageId != 3) {
			return;
		}
		if (stageId == 1) {
			if (flags[2] != 1) {
				// sceneTick serves as a frame counter here. Values 0 to 4 show the sprite, and 5
				// to 14 show vanishImages[0..9] rising 1 pixel per frame, plus an extra 15 pixels
				// once the index reaches 6.
				if (flags[2] == 90 && dialogIndex == 2) {
					if (sceneTick < 5) {
						drawClippedImage(g, spriteImages[56], enemyX[actorIds[1]] - 1, enemyY[actorIds[1]] - 7, 20, 25, 0, 50 + (enemyDir[actorIds[1]] / 4) * 25);
					} else if (sceneTick >= 5 && sceneTick <= 14) {
						clipToScreen(g);
						g.drawImage(vanishImages[sceneTick - 5], enemyX[actorIds[1]] - 1 - cameraX - 10, enemyY[actorIds[1]] - 7 - cameraY + 30 - (sceneTick - 5) / 6 * 11 - (sceneTick - 5) / 6 * 4 - (sceneTick - 5), Graphics.LEFT | Graphics.BOTTOM);
					}
				}
			}
		} else if (stageId == 2) {
			if (sceneTick <= 2) {
            	drawClippedImage(g, spriteImages[60], pointsX[0] - 1, pointsY[0] - 7, 20, 25, 0, 75);
            	drawClippedImage(g, spriteImages[61], pointsX[1] - 1, pointsY[1] - 7, 20, 25, 0, 0);
            } else if (sceneTick >= 23 && sceneTick <= 26) {
            	drawClippedImage(g, spriteImages[61], pointsX[1] - 1, pointsY[1] - 7, 20, 25, 0, 0);
            } else if (sceneTick >= 27 && sceneTick <= 50) {
            	drawClippedImage(g, spriteImages[61], pointsX[1] - 1, pointsY[1] - 7, 20, 25, (sceneTick % 2) * 20, 0);
            } else {
	            // Frames 3 and up cycle with period 4. The modulo branches select one of four
	            // poses, with the frame index offset by 20 pixels per cell in the sheet.
	            if (sceneTick >= 3 && sceneTick % 4 == 3) {
		            drawClippedImage(g, spriteImages[60], pointsX[0] - 1, pointsY[0] - 7, 20, 25, 0, 75);
		            drawClippedImage(g, spriteImages[61], pointsX[1] - 1, pointsY[1] - 7, 20, 25, 40, 0);
	            } else if (sceneTick >= 4 && sceneTick % 4 == 0) {
		            drawClippedImage(g, spriteImages[60], pointsX[0] - 1 - 3, pointsY[0] - 7, 20, 25, 1 * 20 + 20 * 6, 75);
		            drawClippedImage(g, spriteImages[61], pointsX[1] - 1, pointsY[1] - 7, 20, 25, 40, 0);
		            drawClippedImage(g, sideSwordLightImage, pointsX[1] - 8, pointsY[1] - 7, 27, 27, 0, 0);
	            } else if (sceneTick >= 5 && sceneTick % 4 == 1) {
		            drawClippedImage(g, spriteImages[60], pointsX[0] - 1, pointsY[0] - 7, 20, 25, 1 * 20 + 20 * 6, 75);
		            drawClippedImage(g, spriteImages[61], pointsX[1] - 1, pointsY[1] - 7, 20, 25, 60, 0);
		            drawClippedImage(g, sideSwordLightImage, pointsX[1] - 8, pointsY[1] - 7, 20, 27, 33, 0);
	            } else if (sceneTick >= 6 && sceneTick % 4 == 2) {
		            drawClippedImage(g, spriteImages[60], pointsX[0] - 1 - 3, pointsY[0] - 7, 20, 25, 1 * 20 + 20 * 6, 75);
		            drawClippedImage(g, spriteImages[61], pointsX[1] - 1, pointsY[1] - 7, 20, 25, 80, 0);
		            drawClippedImage(g, sideSwordLightImage, pointsX[1] - 4, pointsY[1] - 7, 20, 27, 64, 0);
	            }
            }
		} else if (stageId == 3) {
			if (flags[8] == 3) {
				clipToScreen(g);
				// The alpha rises 16 per frame in the top byte of an ARGB color, so sceneTick 15
				// gives alpha 240. From 16 onward the mask wraps it back to 0.
				fillTranslucentRect(g, 0, 0, 176, 208, 0 | (sceneTick * 16 & 255) << 24);
			} else if (flags[8] == 4) {
				clipToScreen(g);
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				drawOutlinedText(g, "第二天", (screenWidth - font.stringWidth("第二天")) / 2, screenHeight / 2, 38655, 15198183);
			} else if (flags[8] == 5) {
				clipToScreen(g);
				// This is the reverse fade: sceneTick 0 gives alpha 255 and 15 gives 15.
				fillTranslucentRect(g, 0, 0, 176, 208, 0 | (255 - sceneTick * 16 & 255) << 24);
			}
		} else if (stageId == 7) {
			if (flags[13] == 0) {
	            drawClippedImage(g, spriteImages[57], pointsX[0] - 1, pointsY[0] - 7, 20, 25, 0, 50);
	            drawClippedImage(g, spriteImages[59], pointsX[1] - 1, pointsY[1] - 7, 20, 25, 0, 75);
	            drawClippedImage(g, spriteImages[85], pointsX[2] - 1, pointsY[2] - 7, 20, 25, 0, 50);
	            drawClippedImage(g, spriteImages[57], pointsX[3] - 1, pointsY[3] - 7, 20, 25, 0, 50);
	            drawClippedImage(g, spriteImages[57], pointsX[4] - 1, pointsY[4] - 7, 20, 25, 0, 50);
			} else if (flags[13] == 6) {
				if (dragonActive) {
					drawDragon(g);
				}
            }
		} else if (stageId == 9) {
			if (flags[124] == 0 || flags[124] == 1) {
				clipToScreen(g);
				g.drawImage(shadowImage, pointsX[0] - 1 - cameraX, pointsY[0] - 7 + 17 - cameraY, 0);
				g.drawImage(shadowImage, pointsX[1] - 1 - cameraX, pointsY[1] - 7 + 17 - cameraY, 0);
				drawClippedImage(g, spriteImages[85], pointsX[0] - 1, pointsY[0] - 7, 20, 25, 0, 25);
				drawClippedImage(g, spriteImages[57], pointsX[1], pointsY[1] - 7, 20, 25, 0, 25);
			}
		} else if (stageId == 13) {
			if (flags[33] == 0 || flags[32] == 0) {
				clipToScreen(g);
				g.drawImage(shadowImage, pointsX[1] - 1 - cameraX, pointsY[1] - 11 + 17 - cameraY, 0);
				g.drawImage(shadowImage, pointsX[2] - 1 - cameraX, pointsY[2] - 11 + 17 - cameraY, 0);
				g.drawImage(shadowImage, pointsX[3] - 1 - cameraX, pointsY[3] - 11 + 17 - cameraY, 0);
				g.drawImage(shadowImage, pointsX[4] - 1 - cameraX, pointsY[4] - 11 + 17 - cameraY, 0);
				drawClippedImage(g, spriteImages[82], pointsX[1] - 1, pointsY[1] - 11, 20, 29, 0, 29);
				drawClippedImage(g, spriteImages[82], pointsX[2], pointsY[2] - 11, 20, 29, 0, 29);
				drawClippedImage(g, spriteImages[82], pointsX[3] - 1, pointsY[3] - 11, 20, 29, 0, 0);
				drawClippedImage(g, spriteImages[82], pointsX[4], pointsY[4] - 11, 20, 29, 0, 0);
			}
		} else if (stageId == 15) {
			if (flags[19] == 14 && enemyState[actorIds[1]] == 3) {
				if (sceneTick < 5) {
              	drawClippedImage(g, spriteImages[56], enemyX[actorIds[1]] - 1, enemyY[actorIds[1]] - 7, 20, 25, 0, 25);
				} else if (sceneTick >= 5 && sceneTick <= 14) {
					clipToScreen(g);
					g.drawImage(vanishImages[sceneTick - 5], enemyX[actorIds[1]] - 1 - cameraX - 10, enemyY[actorIds[1]] - 7 - cameraY + 30 - (sceneTick - 5) / 6 * 11 - (sceneTick - 5) / 6 * 4 - (sceneTick - 5), Graphics.LEFT | Graphics.BOTTOM);
				}
			}
		}
	}
	/**
	 * 绘制底部对话框面板及其文字
	 * @param g
	 */
	public void drawDialogBox(Graphics g) {
		// The portrait is clipped to the 39x50 area left of the dialog box, which starts at y 158.
		// The box itself spans x 38 to 175.
		g.setClip(0, 158, 39, 50);
		g.drawImage(characterImage, 0, 158 + (0), 0);
		clipToScreen(g);
		g.setColor(4469504);
		g.drawRect(38, 158, 137, 49);
		g.setColor(13417352);
		g.drawRect(39, 158 + (1), 135, 47);
		g.setColor(10057540);
		g.fillRect(40, 158 + (2), 134, 46);
		// Each 7x7 clip shows one corner arrow from uiPartsImage. An offset of -18 exposes the left
		// glyph at sheet x 18, and -25 exposes the right glyph at sheet x 25.
		g.setClip(40, 158, 7, 7);
		g.drawImage(uiPartsImage, -18 + (40), 158, 0);
		g.setClip(169, 158, 7, 7);
		g.drawImage(uiPartsImage, -25 + (169), 158, 0);
	    g.setClip(40, 200, 7, 7);
		g.drawImage(uiPartsImage, -18 + (40), 200 - (7), 0);
		g.setClip(169, 200, 7, 7);
		g.drawImage(uiPartsImage, -25 + (169), 200 - (7), 0);
		g.setColor(16777215);
		dialog.drawWord(g);
	}
	/**
	 * Splits text into textLines by explicit '\n' and by width. A line breaks once it exceeds
	 * width minus 10 pixels, so the character that overflows stays on that line.
	 */
	public void paginate(String text, int width) {
		linesPerPage = 8;
		// Every slot is reset to "", so appending starts from an empty line. Text producing more
		// than 80 lines would run past the array.
		for (int i = 0; i < textLines.length; i++) {
			textLines[i] = "";
		}
		charIndex = 0;
		lastTextLine = 0;
		while (charIndex < text.length()) {
			if (text.charAt(charIndex) == '\n') {
				lastTextLine++;
			} else {
				textLines[lastTextLine] = new StringBuffer().append(textLines[lastTextLine]).append(text.charAt(charIndex)).toString();
				if (font.stringWidth(textLines[lastTextLine]) > width - 10) {
					lastTextLine++;
					// A newline right after a width wrap is skipped, so it does not add an empty
					// line.
					if (charIndex + 1 < text.length() && text.charAt(charIndex + 1) == '\n') {
						charIndex++;
					}
				}
			}
			charIndex++;
		}
		textPage = 0;
		// Rounds the page count up. For example, 17 lines at 8 per page gives 3 pages. lastTextLine
		// counts line breaks, so a final unbroken line is not included.
		if (lastTextLine % linesPerPage != 0) {
			textPageCount = (lastTextLine / linesPerPage) + 1;
		} else {
			textPageCount = lastTextLine / linesPerPage;
		}
		System.out.println(new StringBuffer().append("intTotalLines:").append(lastTextLine).append(" intPageLines:").append(linesPerPage).append(" intTotalPages:").append(textPageCount).toString());
	}
	
	public void fillTranslucentRect(Graphics g, int x, int y, int endX, int endY, int color) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		// Fills the rectangle from (x, y) to (endX, endY) as absolute corners, not sizes, using
		// an ARGB color so that the alpha byte takes effect.
		dg.fillPolygon(new int[]{x, endX, endX, x}, 0, new int[]{y, y, endY, endY}, 0, 4, color);
	}
		
	void drawDot(Graphics g, int x, int y, int size) {
	  	// Negative sizes draw nothing, which lets staggered columns start later. The size is
	  	// clamped to 3, so the square grows in steps of 8, 16, 24 and 32 pixels across.
	  	if (size >= 0) {
		  	if (size > 3) {
		  		size = 3;
		  	}
		  	size = (size + 1) * 4;
		  	g.fillRect(x - size, y - size, size * 2, size * 2);
		}
	}
	/**
	 * 绘制场景切换的过渡效果
	 * @param g
	 */
	public void paintTransition(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		// transitionPhase 3 covers the screen as transitionStep rises, 2 holds a black loading screen, and
		// 1 uncovers the screen again. transitionStyle picks stripes, dots or rounded tiles.
		if (transitionPhase == 3) {
			if (transitionStyle == 0) {
				for (int i = 0; i < screenWidth / 8; i++) {
					g.fillRect(i * 8, 0, transitionStep, screenHeight);
				}
			} else if (transitionStyle == 1) {
				for (int i = 0; i < 7; i++) {
					for (int m = 0; m < 7; m++) {
						// Column i starts growing i frames later, so the dots sweep left to right.
						// A 7x7 grid spaced 32 pixels apart covers 176x208.
						drawDot(g, 16 + i * 32, 16 + m * 32, -i + transitionStep);
					}
				}
			} else if (transitionStyle == 2) {
				for (int i = 0; i < transitionStep; i++) {
					for (int m = 0; m < transitionStep; m++) {
						// A tile's side is transitionStep-i-m, so tiles nearer the top-left corner
						// grow first. A non-positive side draws nothing.
						g.fillRoundRect((i << 4) - (transitionStep - i - m >> 1), (m << 4) - (transitionStep - i - m >> 1), transitionStep - i - m, transitionStep - i - m, 8, 8);
					}
				}
		  	}
		} else if (transitionPhase == 2) {
			g.fillRect(0, 0, screenWidth, screenHeight);
			String loadingText = "载入中.....";
			drawOutlinedText(g, loadingText, (screenWidth - font.stringWidth(loadingText)) / 2, (screenHeight - 15) / 2, 13305078, 16777215);
	  	} else if (transitionPhase == 1) {
			if (transitionStyle == 0) {
				for (int i = 0; i < screenWidth / 8; i++) {
					g.fillRect(i * 8, 0, 8 - transitionStep, screenHeight);
				}
			} else if (transitionStyle == 1) {
				for (int i = 0; i < 7; i++) {
					for (int m = 0; m < 7; m++) {
						// This is the mirror of the closing dots. It starts at full size 3+i and
						// shrinks, with the leftmost column clearing first.
						drawDot(g, 16 + i * 32, 16 + m * 32, 3 + i - transitionStep);
					}
				}
			} else if (transitionStyle == 2) {
				// 33 is the step count at which the reverse tile wipe has fully cleared from the
				// bottom-right corner.
				for (int i = 0; i < 33 - transitionStep; i++) {
					for (int m = 0; m < 33 - transitionStep; m++) {
						g.fillRoundRect(screenWidth - (i << 4) - (33 - transitionStep - i - m >> 1), screenHeight - (m << 4) - (33 - transitionStep - i - m >> 1), 33 - transitionStep - i - m, 33 - transitionStep - i - m, 8, 8);
					}
				}
			}
		}
	}
	
    public static void drawOutlinedText(Graphics g, String text, int x, int y, int outlineColor, int color) {
        // x 为 999 时水平居中
        if(x == 999) {
            x = (screenWidth - font.stringWidth(text)) / 2;
        }

        // The clip is reset so earlier sprite clipping cannot cut the text. The four 1-pixel
        // offsets draw the outline before the fill goes on top; anchor 20 is TOP|LEFT.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, 20);
        g.drawString(text, x + 1, y, 20);
        g.drawString(text, x, y - 1, 20);
        g.drawString(text, x, y + 1, 20);
        g.setColor(color);
        g.drawString(text, x, y, 20);
    }
	
	public void drawText(Graphics g, String text, int x, int y) {
	  	drawOutlinedText(g, text, x, y, 0, 16777215);
	}
 
	public void refreshLists() {
	  	if (mode == 4 || mode == 5) {
		  	shopList.removeAllElements();
		  	// Index 0 is never listed, and only items 1 to 27 with a positive quantity are
		  	// collected. shopList is refilled only in modes 4 and 5.
		  	for (int i = 1; i <= 27; i++) {
			  	if (shopItems[i].count > 0) {
			  	shopList.addElement(shopItems[i]);
			  	}
		  	}
	  	}
		activeItems.removeAllElements();
      	for (int i = 1; i <= 27; i++) {
        	if (items[i].count > 0) {
          		activeItems.addElement(items[i]);
        	}
      	}
	}
	
	public void updateSpellCosts() {
		// Levels outside 1 to 12 leave spellCosts null.
		spellCosts = null;
		if (level >= 1 && level <= 2) {
			spellCosts = new byte[]{18, 22, 30, 30};
		} else if (level >= 3 && level <= 6) {
			spellCosts = new byte[]{27, 40, 33, 44};
		} else if (level >= 7 && level <= 10) {
			spellCosts = new byte[]{32, 50, 50, 50};
		} else if (level >= 11 && level <= 12) {
			spellCosts = new byte[]{40, 60, 90, 60};
		}
	}
	//初始化数据
	public void initGameData() {
        System.out.println("initGameData");
        openedTilesLength = 0;
        enemyCount = 0;
        health = 100;
        facing = 2;
        energy = 50;
        state = 0;
        frame = 0;
        experience = 0;
        pointCount=0;
        mode = 0;
        equippedWeapons[0] = 7;
    	equippedWeapons[1] = 0;
    	equippedWeapons[2] = 0;
        // Only learnedSpells[0] is cleared.
        for (byte i = 0; i < 1; i++) {
            learnedSpells[i] = 0;
        }
        headSlot = 0;
        bodySlot = 0;
        feetSlot = 0;
        
        weaponIndex = 0;
		magicIndex=0;
        spellCount = 1;
        pauseCardShown = false;
        level = 1;
        labelIndex = 0;
        flagB = false;
        sceneAfterDialog = false;
        sceneTick = 0;
        cameraPanning = false;
        cameraReturning = false;

        boatMoored = false;
        climbingUp = false;
        climbingDown = false;
        
        stepIndexX = 0;
        stepIndexY = 0;
        object52Present = true;
	  
        
        animFrame = 0;
        gold = 100; //金币
        vulnerable = true;
        for (int i = 0; i < 5; i++) {
            hitDamage[i] = 0;
        }
        for (int i = 0; i < flags.length; i++) {
            flags[i] = 0;
        }
        // This clears items 1 to 27. Items 10 to 13 are then granted as starting equipment.
        for (byte i = 1; i <= 27; i++) {
            items[i].count = 0;
        }
        items[10].count = 1;
        items[11].count = 1;
        items[12].count = 1;	
        items[13].count = 1;	
        // Rebuilds the lists from the reset quantities, so the inventory views match the new game.
        refreshLists();
    }
	
	public void closePauseCard() {
	  clearKeys();
	  actionJustPressed = 0;
	  System.out.println("resetGame");
	  pauseImageShown = false;
	  if (flagB) {
		  
	  }
	  flagB = false;
	  pauseCardShown = false;
	}


/**
 * Canvas for every screen. currentScreen picks the screen (-3, -2, -1, 0, 1, 3, 7 to 11),
 * transitionPhase the transition, and mode the sub-screen inside in-game screen 1. Layout assumes a
 * fixed 176x208 display.
 */


	public void paint(Graphics g) {
		if (debug) {
		}
		g.setFont(font);
		if (transitionPhase != 3) {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0xffffff);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}

		// transitionPhase 2 and 3 skip the screen body so only the transition is drawn; 3 also skips
		// the white clear above, leaving the last frame under the transition.
		if ((transitionPhase != 2) && (transitionPhase != 3)) {
			if (currentScreen == -3) {// 待机
				// The top 55 rows of monternetImage are clipped in on their own and only appear once
				// frameCounter passes 10.
				g.setClip(0, (screenHeight - monternetImage.getHeight()) / 2,
						screenWidth, 55);
				if (animFrame > 10) {
					g.drawImage(monternetImage,
							(screenWidth - monternetImage.getWidth()) / 2,
							(screenHeight - monternetImage.getHeight()) / 2, 20);
				}

				// The band below row 55 is revealed left to right, 10 px per frame: at
				// frameCounter 4 the clip is 40 px wide.
				g.setClip((screenWidth - monternetImage.getWidth()) / 2,
						(screenHeight - monternetImage.getHeight()) / 2 + 55,
						animFrame * 10, 40);
				g.drawImage(monternetImage,
						(screenWidth - monternetImage.getWidth()) / 2,
						(screenHeight - monternetImage.getHeight()) / 2, 20);
			} else if (currentScreen == -2) {// 开头画面
				g.drawImage(mboxImage, (screenWidth - mboxImage.getWidth()) / 2,
						(screenHeight - mboxImage.getHeight()) / 2, 20);
			} else if (currentScreen == -1) {
				g.setColor(0xdcdcdc);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.setColor(0);
				g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);

				g.drawImage(footerImage,
						(screenWidth - footerImage.getWidth()) / 2,
						screenHeight - 20, 20);
				int iconY = 0;
				// The heart slides down 16 px per frame until it stops: frameCounter 0 gives y 0,
				// 4 gives 64, and from 5 on it rests at 61.
				if (animFrame < 5) {
					iconY = 64 - (4 - animFrame) * 16;
				} else {
					iconY = 61;

				}

				g.drawImage(heartImg,
						(screenWidth - heartImg.getWidth()) / 2, iconY, 20);
				int flashX = (screenWidth - heartImg.getWidth()) / 2 + 54;
				int flashY = 64;
				// Each frame shows a different 8x9 cell of flashImage through a fixed clip by
				// moving the image under it. From frame 12 on the last cell stays.
				if (animFrame == 6) {

					g.setClip(flashX, flashY, 8, 9);
					g.drawImage(flashImage, flashX, flashY, 20);
				} else if (animFrame == 7) {

					g.setClip(flashX, flashY, 8, 9);
					g.drawImage(flashImage, flashX - 8, flashY, 20);
				} else if (animFrame == 8) {

					g.setClip(flashX, flashY, 8, 9);
					g.drawImage(flashImage, flashX, flashY - 9, 20);
				} else if (animFrame == 9) {

					// This frame's clip is 11 px tall, one row above and one below the usual 9, so
					// this cell is taller than the others.
					g.setClip(flashX, flashY - 1, 8, 11);
					g.drawImage(flashImage, flashX, flashY - 1 - 18, 20);
				} else if (animFrame == 10) {

					g.setClip(flashX, flashY, 8, 9);
					g.drawImage(flashImage, flashX - 8, flashY - 9, 20);
				} else if (animFrame == 11) {

					g.setClip(flashX, flashY, 8, 9);
					g.drawImage(flashImage, flashX - 8, flashY - 18, 20);
				} else if (animFrame > 11){
					g.setClip(flashX, flashY, 8, 9);
					g.drawImage(flashImage, flashX - 8, flashY - 27, 20);
				}
			} else if (currentScreen == 0) {// 载入中....
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);

				String msg = "载入中.....";
				int msgX = (screenWidth - font.stringWidth(msg)) / 2;
				int msgY = (screenHeight - 15) / 2;

				drawOutlinedText(g, msg, msgX, msgY, 0xc080f8,
						0xffffff);

				// 进度条
				BarRect progressBar = new BarRect(msgX - 2, msgY + 20, 52, 7);
				g.setColor(0);
				g.fillRoundRect(progressBar.x, progressBar.y, progressBar.width, progressBar.height, 3, 3);
				g.setColor(0x00e9e2f2);
				g.fillRoundRect(progressBar.x + 1, progressBar.y + 1, progressBar.width - 2,
						progressBar.height - 2, 2, 2);

				g.setColor(0x00890ade);
				// The bar fill is frameCounter pixels wide, so frameCounter must stay within about
				// 48 to fit in the 52 px bar. The lighter bar is 3 px shorter and never negative.
				g.fillRoundRect(progressBar.x + 2, progressBar.y + 2, animFrame, 3, 2, 2);
				g.setColor(0x00c080f8);
				g.fillRoundRect(progressBar.x + 2, progressBar.y + 2, Math.max(animFrame - 3, 0),
						3, 2, 2);

			} else if (currentScreen == 3) {
				fillBackground(g);

				// 背景横向循环滚动
				int scrollX = cycleTimer & 0xff;

				g.setClip(scrollX - 176, 0, 176, 208);
				g.drawImage(backgroundImage, scrollX - 176, 0,
						Graphics.LEFT | Graphics.TOP);

				g.setClip(scrollX, 0, 176, 208);
				g.drawImage(backgroundImage, scrollX, 0,
						Graphics.LEFT | Graphics.TOP);

				clipToScreen(g);

				// 画顶部线
				g.drawImage(barImg, 0, 0, 0);
				// 画底部线
				g.drawImage(barImg, 0, 208 - barImg.getHeight(), 0);

				g.drawImage(bottomImage,
						(176 - bottomImage.getWidth()) / 2, 208
								- bottomImage.getHeight(), 0);

				g.drawImage(cornerImage, 17, 22, 0);
				g.drawImage(decorImage, 60, 148, 0);

				// An 11x11 clip shows one of two cells of menuBlinkImage; animFrame 0 picks the left one,
				// any other value the right.
				g.setClip(149, 170, 11, 11);
				if (animFrame == 0) {
					g.drawImage(menuBlinkImage, 149, 170, 0);
				} else {
					g.drawImage(menuBlinkImage, 149 - 11, 170, 0);
				}

				drawSidePanel(g, 92, 1);

			} else if ((currentScreen == 8) || (currentScreen == 9)) {
				clipToScreen(g);
				g.drawImage(backgroundImage, 0, 0, Graphics.LEFT
						| Graphics.TOP);

				g.drawImage(barImg, 0, 0, 0);
				g.drawImage(barImg, 0, 208 - barImg.getHeight(), 0);

				g.drawImage(bottomImage,
						(176 - bottomImage.getWidth()) / 2, 208
								- bottomImage.getHeight(), 0);

				fillTranslucentRect(g, 32, 28, 168, 182, 0x88000000);

				if (currentScreen == 8) {
					drawImageRaw(g, menuLabelsImage, 8, 67, 18, 75, 54, 0);
				} else if (currentScreen == 9) {
					drawImageRaw(g, menuLabelsImage, 8, 67, 18, 75, 90, 0);
				}
				g.setColor(0xffffff);
				drawTextLines(g, 40, 42);

				drawImageRaw(g, buttonImage, 137, 182, 31, 14, 31, 43);

				// 上下箭头闪烁
				if (cycleTimer % 2 == 0) {
					if (textPage > 0) {
						drawImageRaw(g, uiPartsImage, 94, 30, 11, 7, 32, 0);
					}
					if (textPage < textPageCount - 1) {
						drawImageRaw(g, uiPartsImage, 94, 170, 11, 7, 32,
								7);
					}
				}
			} else if (currentScreen == 10) {
				clipToScreen(g);
				g.drawImage(backgroundImage, 0, 0, Graphics.LEFT
						| Graphics.TOP);

				g.drawImage(barImg, 0, 0, 0);
				g.drawImage(barImg, 0, 208 - barImg.getHeight(), 0);

				g.drawImage(bottomImage,
						(176 - bottomImage.getWidth()) / 2, 208
								- bottomImage.getHeight(), 0);

				// 画矩形区域
				g.setClip(49, 50, 112, 112);
				for (int i = 0; i < 5; ++i) {
					for (int j = 0; j < 5; ++j) {
						g.drawImage(mapZhezhao, 32 + j * 32, 28 + i * 32, 0);
					}
				}

				drawImageRaw(g, menuLabelsImage, 8, 67, 18, 75, 18, 0);

				// soundChoice swaps which source cell each of the two buttons uses, so one of them shows
				// as highlighted.
				if (soundChoice == 0) {
					drawImageRaw(g, buttonImage, 71, 65, 27, 34, 62, 43);
					drawImageRaw(g, buttonImage, 113, 113, 27, 34, 89, 77);
				} else {
					drawImageRaw(g, buttonImage, 71, 65, 27, 34, 89, 43);
					drawImageRaw(g, buttonImage, 113, 113, 27, 34, 62, 77);
				}

				drawImageRaw(g, buttonImage, 8, 182, 31, 14, 0, 43);
				drawImageRaw(g, buttonImage, 137, 182, 31, 14, 31, 43);
			} else if ((currentScreen == 7)) {
				clipToScreen(g);
				g.drawImage(backgroundImage, 0, 0, Graphics.LEFT
						| Graphics.TOP);
				g.drawImage(barImg, 0, 0, 0);
				g.drawImage(barImg, 0, 208 - barImg.getHeight(), 0);
				g.drawImage(bottomImage,
						(176 - bottomImage.getWidth()) / 2, 208
								- bottomImage.getHeight(), 0);
				g.setClip(36, 38, 131, 122);
				for (int i = 0; i < 5; ++i) {
					for (int j = 0; j < 5; ++j) {
						g.drawImage(mapZhezhao, 32 + j * 32, 28 + i * 32, 0);
					}
				}
				drawImageRaw(g, menuLabelsImage, 8, 67, 18, 75, 36, 0);
				// 三个选项, 选中的高亮
				if (selection == 0) {
					drawImageRaw(g, buttonImage, 44, 48, 113, 21, 0, 0);
					drawImageRaw(g, buttonImage, 52, 91, 113, 21, 0, 21);
					drawImageRaw(g, buttonImage, 62, 128, 113, 21, 0, 21);
					drawImageRaw(g, buttonImage, 55, 52, 56, 13, 0, 58);
					drawImageRaw(g, buttonImage, 112, 53, 10, 10, 0, 86);
					drawImageRaw(g, buttonImage, 64, 95, 56, 13, 0, 71);
					drawImageRaw(g, buttonImage, 122, 96, 10, 10, 9, 97);
					drawImageRaw(g, buttonImage, 72, 133, 56, 13, 0, 71);
					drawImageRaw(g, buttonImage, 126, 134, 10, 10, 19, 97);

				} else if (selection == 1) {
					drawImageRaw(g, buttonImage, 44, 48, 113, 21, 0, 21);
					drawImageRaw(g, buttonImage, 52, 91, 113, 21, 0, 0);
					drawImageRaw(g, buttonImage, 62, 128, 113, 21, 0, 21);
					drawImageRaw(g, buttonImage, 55, 52, 56, 13, 0, 71);
					drawImageRaw(g, buttonImage, 112, 53, 10, 10, 0, 97);
					drawImageRaw(g, buttonImage, 64, 95, 56, 13, 0, 58);
					drawImageRaw(g, buttonImage, 122, 96, 10, 10, 9, 86);
					drawImageRaw(g, buttonImage, 72, 133, 56, 13, 0, 71);
					drawImageRaw(g, buttonImage, 126, 134, 10, 10, 19, 97);

				} else if (selection == 2) {
					drawImageRaw(g, buttonImage, 44, 48, 113, 21, 0, 21);
					drawImageRaw(g, buttonImage, 52, 91, 113, 21, 0, 21);
					drawImageRaw(g, buttonImage, 62, 128, 113, 21, 0, 0);
					drawImageRaw(g, buttonImage, 55, 52, 56, 13, 0, 71);
					drawImageRaw(g, buttonImage, 112, 53, 10, 10, 0, 97);
					drawImageRaw(g, buttonImage, 64, 95, 56, 13, 0, 71);
					drawImageRaw(g, buttonImage, 122, 96, 10, 10, 9, 97);
					drawImageRaw(g, buttonImage, 72, 133, 56, 13, 0, 58);
					drawImageRaw(g, buttonImage, 126, 134, 10, 10, 19, 86);

				}

				// The left softkey shows only when readSlotInfo reports the selected slot, so an
				// empty slot has no confirm button.
				if (readSlotInfo(selection)) {
					drawImageRaw(g, buttonImage, 8, 182, 31, 14, 0, 43);
				}
				drawImageRaw(g, buttonImage, 137, 182, 31, 14, 31, 43);

				if (slotSummary != null)
					drawOutlinedText(
							g,
							slotSummary,
							(screenWidth - font
									.stringWidth(slotSummary))
									/ 2, 180, 0x0096ff,
							0xe7e7e7);
			} else if (currentScreen == 11) {
				clipToScreen(g);
				g.drawImage(backgroundImage, 0, 0, Graphics.LEFT
						| Graphics.TOP);
				g.drawImage(barImg, 0, 0, 0);
				g.drawImage(barImg, 0, 208 - barImg.getHeight(), 0);
				g.drawImage(bottomImage,
						(176 - bottomImage.getWidth()) / 2, 208
								- bottomImage.getHeight(), 0);
				g.setClip(36, 38, 131, 122);
				for (int i = 0; i < 5; ++i) {
					for (int j = 0; j < 5; ++j) {
						g.drawImage(mapZhezhao, 32 + j * 32, 28 + i * 32, 0);
					}
				}
				// 标题
				drawImageRaw(g, menuLabelsImage, 8, 67, 18, 75, 72, 0);
				// 三个选项, 选中的高亮
				if (selection == 0) {
					drawImageRaw(g, buttonImage, 44, 48, 113, 21, 0, 0);
					drawImageRaw(g, buttonImage, 52, 91, 113, 21, 0, 21);
					drawImageRaw(g, buttonImage, 62, 128, 113, 21, 0, 21);
					drawImageRaw(g, buttonImage, 55, 52, 56, 13, 0, 58);
					drawImageRaw(g, buttonImage, 112, 53, 10, 10, 0, 86);
					drawImageRaw(g, buttonImage, 64, 95, 56, 13, 0, 71);
					drawImageRaw(g, buttonImage, 122, 96, 10, 10, 9, 97);
					drawImageRaw(g, buttonImage, 72, 133, 56, 13, 0, 71);
					drawImageRaw(g, buttonImage, 126, 134, 10, 10, 19, 97);
				} else if (selection == 1) {
					drawImageRaw(g, buttonImage, 44, 48, 113, 21, 0, 21);
					drawImageRaw(g, buttonImage, 52, 91, 113, 21, 0, 0);
					drawImageRaw(g, buttonImage, 62, 128, 113, 21, 0, 21);
					drawImageRaw(g, buttonImage, 55, 52, 56, 13, 0, 71);
					drawImageRaw(g, buttonImage, 112, 53, 10, 10, 0, 97);
					drawImageRaw(g, buttonImage, 64, 95, 56, 13, 0, 58);
					drawImageRaw(g, buttonImage, 122, 96, 10, 10, 9, 86);
					drawImageRaw(g, buttonImage, 72, 133, 56, 13, 0, 71);
					drawImageRaw(g, buttonImage, 126, 134, 10, 10, 19, 97);
				} else if (selection == 2) {
					drawImageRaw(g, buttonImage, 44, 48, 113, 21, 0, 21);
					drawImageRaw(g, buttonImage, 52, 91, 113, 21, 0, 21);
					drawImageRaw(g, buttonImage, 62, 128, 113, 21, 0, 0);
					drawImageRaw(g, buttonImage, 55, 52, 56, 13, 0, 71);
					drawImageRaw(g, buttonImage, 112, 53, 10, 10, 0, 97);
					drawImageRaw(g, buttonImage, 64, 95, 56, 13, 0, 71);
					drawImageRaw(g, buttonImage, 122, 96, 10, 10, 9, 97);
					drawImageRaw(g, buttonImage, 72, 133, 56, 13, 0, 58);
					drawImageRaw(g, buttonImage, 126, 134, 10, 10, 19, 86);
				}
				// Saving works only in mode 0. In any other mode a fixed notice replaces slotSummary.
				if (mode == 0) {
					if (readSlotInfo(selection)) {
						drawImageRaw(g, buttonImage, 8, 182, 31, 14, 30,
								90);
					} else {
						drawImageRaw(g, buttonImage, 8, 182, 31, 14, 0,
								43);
					}

					if (slotSummary != null)
						drawOutlinedText(
								g,
								slotSummary,
								(screenWidth - font
										.stringWidth(slotSummary))
										/ 2, 180, 0x0096ff,
								0xe7e7e7);
				} else {
					String saveRefusedText = "此时不能保存进度";
					drawOutlinedText(
							g,
							saveRefusedText,
							(screenWidth - font
									.stringWidth(saveRefusedText))
									/ 2, 180, 0x0096ff,
							0xe7e7e7);
				}

				drawImageRaw(g, buttonImage, 137, 182, 31, 14, 31, 43);

			} else if (currentScreen == 1) {// 进入游戏
				try {
					// Modes 1 and 2 skip updateStats here; mode 2 runs it inside drawPanel's path
					// instead, and mode 1 never does.
					if ((mode != 1) && (mode != 2)) {
						updateStats();
					}
					// Modes 2, 4 and 5 are full-screen panels; they draw their own dialog and
					// return, so the overlays and transition below are not drawn for them.
					if (mode == 2) {
						drawPanel(g);
						if (pauseCardShown) {
							g.setClip(0, 0, screenWidth, screenHeight);
							for (int i = 0; i < 6; i++) {
								for (int j = 0; j < 7; j++) {
									g.drawImage(mapZhezhao, i * 32, j * 32, 20);
								}
							}
							g.drawImage(
									dialogImage,
									screenWidth / 2 - dialogImage.getWidth()
											/ 2, screenHeight / 2
											- dialogImage.getHeight() / 2, 20);
						}
						return;
					}
					if (mode == 4) {
						// In mode 4 an error while drawing the shop is caught here so the dialog
						// overlay still gets drawn; mode 5 leaves errors to the outer catch.
						try {
							drawShopScreen(g);
						} catch (Exception e) {
							System.out.println("ssssssss");
						}
						if (pauseCardShown) {
							g.setClip(0, 0, screenWidth, screenHeight);
							for (int i = 0; i < 6; i++) {
								for (int j = 0; j < 7; j++) {
									g.drawImage(mapZhezhao, i * 32, j * 32, 20);
								}
							}
							g.drawImage(
									dialogImage,
									screenWidth / 2 - dialogImage.getWidth() / 2,
									screenHeight / 2 - dialogImage.getHeight() / 2,
									20);
						}
						return;

					} else if (mode == 5) {
						drawShopScreen(g);
						if (pauseCardShown) {
							g.setClip(0, 0, screenWidth, screenHeight);
							for (int i = 0; i < 6; i++) {
								for (int j = 0; j < 7; j++) {
									g.drawImage(mapZhezhao, i * 32, j * 32, 20);
								}
							}
							g.drawImage(
									dialogImage,
									screenWidth / 2 - dialogImage.getWidth() / 2,
									screenHeight / 2 - dialogImage.getHeight() / 2,
									20);
						}
						return;

					}
					// 正常绘制
					paintWorld(g);
					drawUpperMapImages(g);
					// Only enemy types 54 and 81 are drawn here as items. Every other type is left
					// to paintWorld.
					for (int i = 0; i < enemyCount; i++) {
						if (enemyType[i] == 54) {
							drawEagle(g, i);
						} else if (enemyType[i] == 81) {
							drawEagle2(g, i);
						}
					}
					drawOverlays(g);
					paintScene(g);

					// flags[8] == 4 hides the HUD.
					if (flags[8] != 4) {
						drawHud(g);
					}
					if (messageShown) {
						drawMessage(g);
					}
					if (mode == 1) {
						drawDialogBox(g);
					} else if (mode == 2) {
						updateStats();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (pauseImageShown) {
					g.setClip(0, 0, screenWidth, screenHeight);
					g.drawImage(pauseImage, (screenWidth - pauseImage
							.getWidth()) / 2, (screenHeight - pauseImage
							.getHeight()) / 2, 0);
				}

				if (flagB && mode != 0) {
					g.setClip(0, 0, screenWidth, screenHeight);
					g.drawImage(imgG, (screenWidth - imgG
							.getWidth()) / 2, (screenHeight - imgG
							.getHeight()) / 2, 0);
				}

			}
		}

		// 转场动画
		if (transitionPhase != 0) {
			paintTransition(g);
		}

		// The dim and dialog overlay is drawn last so it sits above the transition. The 6x7 grid
		// of 32 px tiles covers 192x224, more than the 176x208 screen.
		if (pauseCardShown) {
			g.setClip(0, 0, screenWidth, screenHeight);
			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 7; j++) {
					g.drawImage(mapZhezhao, i * 32, j * 32, 20);
				}
			}
			g.drawImage(dialogImage, screenWidth / 2
					- dialogImage.getWidth() / 2, screenHeight / 2
					- dialogImage.getHeight() / 2, 20);

		}
	}

	/**
	 * Keys set two kinds of flag: held flags (upHeld, key0Pressed...) that keyReleased clears,
	 * and one-shot flags that only clearKeys resets, so a press is seen even if released before
	 * the next frame.
	 */
	public void keyPressed(int keyCode) {
		anyKeyJustPressed = 1;

		// Softkey codes -6, -7 and select -5 are checked first. They skip game-action mapping and
		// number-key handling.
		if (keyCode == -6) {
			leftSoftKeyJustPressed = 1;
		} else if (keyCode == -5) {
			actionJustPressed = 1;
			actionHeld = 1;
		} else if (keyCode == -7) {
			rightSoftKeyJustPressed = 1;
		} else {
			switch (getGameAction(keyCode)) {
			case GameCanvas.UP:
				upHeld = 1;
				upJustPressed = 1;
				break;
			case GameCanvas.LEFT:
				leftHeld = 1;
				leftJustPressed = 1;
				break;
			case GameCanvas.RIGHT:
				rightHeld = 1;
				rightJustPressed = 1;
				break;
			case GameCanvas.DOWN:
				downHeld = 1;
				downJustPressed = 1;
				break;
			case GameCanvas.FIRE:
				actionHeld = 1;
				actionJustPressed = 1;
				break;
			default:
				break;
			}
			// Only positive codes are checked against the number keys, which have positive codes;
			// negative codes are device keys.
			if (keyCode > 0) {
				switch (keyCode) {
				case Canvas.KEY_POUND:
					poundJustPressed = 1;
					break;
				case Canvas.KEY_STAR:
					starJustPressed = 1;
					break;
				case Canvas.KEY_NUM0:
					key0JustPressed = 1;
					key0Pressed = 1;
					break;
				case Canvas.KEY_NUM1:
					key1Pressed = 1;
					key1JustPressed = 1;
					break;
				case Canvas.KEY_NUM3:
					key3Pressed = 1;
					key3JustPressed = 1;
					break;
				case Canvas.KEY_NUM7:
					key7JustPressed = 1;
					key7Pressed = 1;
					break;
				case Canvas.KEY_NUM9:
					key9JustPressed = 1;
					key9Pressed = 1;
					break;
				default:
					break;
				}
			}

		}

	}

	// 释放事件
	public void keyReleased(int keyCode) {
		// -5 clears only actionHeld; the one-shot actionJustPressed stays set until clearKeys.
		if (keyCode == -5) {
			actionHeld = 0;
		} else {
			switch (getGameAction(keyCode)) {
			case GameCanvas.UP:
				upHeld = 0;
				break;
			case GameCanvas.LEFT:
				leftHeld = 0;
				break;
			case GameCanvas.RIGHT:
				rightHeld = 0;
				break;
			case GameCanvas.DOWN:
				downHeld = 0;
				break;
			case GameCanvas.FIRE:
				actionHeld = 0;
				break;
			default:
				break;
			}
		}
		if (keyCode > 0) {
			switch (keyCode) {
			case Canvas.KEY_NUM0:
				key0Pressed = 0;
				break;
			// Releasing 1 or 3 also clears the up and left or right flags, though pressing them
			// does not set those.
			case Canvas.KEY_NUM1:
				key1Pressed = 0;
				upJustPressed = 0;
				leftHeld = 0;
				break;
			case Canvas.KEY_NUM3:
				key3Pressed = 0;
				upJustPressed = 0;
				rightHeld = 0;
				break;
			case Canvas.KEY_NUM7:
				key7Pressed = 0;
				break;
			case Canvas.KEY_NUM9:
				key9Pressed = 0;
				break;
			default:
				break;
			}
		}

	}

	// 重置单次按键状态
	public void clearKeys() {
		anyKeyJustPressed = 0;
		upJustPressed = 0;
		downJustPressed = 0;
		leftJustPressed = 0;
		rightJustPressed = 0;
		leftSoftKeyJustPressed = 0;
		actionJustPressed = 0;
		rightSoftKeyJustPressed = 0;
		key0JustPressed = 0;
		key7JustPressed = 0;
		key9JustPressed = 0;
		key1JustPressed = 0;
		key3JustPressed = 0;
		starJustPressed = 0;
		poundJustPressed = 0;
	}

	// 手机显示时
	public void showNotify() {
		repaintFlag = true;
		clearKeys();

		// Held-key flags are cleared too, because a release that came while hidden is never
		// delivered and would leave the key stuck down.
		upHeld = 0;
		downHeld = 0;
		leftHeld = 0;
		rightHeld = 0;
		actionHeld = 0;
		key0Pressed = 0;
		key1Pressed = 0;
		key3Pressed = 0;
		key7Pressed = 0;
		key9Pressed = 0;
	}

	// 手机隐藏时
	public void hideNotify() {
		// Hiding opens the panel unless the loading screen (0) is up or a transition is running.
		if ((currentScreen != 0) && (transitionPhase == 0)) {
			pauseGame();
		}
	}


    public void pauseGame() {
        gameLoop.musicPlayer.stopAll();
        pauseCardShown = true;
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
            // saveGame keeps one record a slot, so the first record is the save. (MicroEmulator's
            // fresh enumeration has no previous element.)
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            if (re.hasNextElement()) {
                int recordId = re.nextRecordId();
                ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(recordId));
                DataInputStream dis = new DataInputStream(bais);
                dis.reset();
                slotStageId = (byte) dis.read();
                slotLevel = (byte) dis.read();
                // slotStageId is used 1-based as an index into mapNames, so a stored value of 0
                // throws and falls to the catch.
                slotSummary = "等级：" + slotLevel + "  " + mapNames[slotStageId - 1];
                re.destroy();
                rs.closeRecordStore();
                return true;
            } else {
                // 載入存檔失敗
                slotSummary = "没有存档";
                re.destroy();
                rs.closeRecordStore();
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
            if (!re.hasNextElement()) {
                // 載入存檔失敗
                re.destroy();
                rs.closeRecordStore();
                return false;
            }
            int recordId = re.nextRecordId();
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
            experience = dis.readInt();
            gold = dis.readInt();
            stepIndexX = (byte) dis.read();
            stepIndexY = (byte) dis.read();
            weaponIndex = (byte) dis.read();
            magicIndex = (byte) dis.read();
            spellCount = (byte) dis.read();
            facing = (byte) dis.read();
            state = (byte) dis.read();
            anchorLock = dis.readBoolean();
            dis.read(learnedSpells);
            mode = 0;
            object52Present = dis.readBoolean();
            boatMoored = dis.readBoolean();
            // boatX and boatY are always written, so when boatMoored is set the two shorts are
            // still consumed and discarded to keep the stream aligned.
            if (boatMoored != true) {
                boatX = dis.readShort();
                boatY = dis.readShort();
            } else {
                dis.readShort();
                dis.readShort();
            }
            dis.read(equippedWeapons);
            headSlot = (byte) dis.read();
            bodySlot = (byte) dis.read();
            feetSlot = (byte) dis.read();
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
            openedTilesLength = (byte) dis.read();
            dis.read(openedTiles);

            // Item slot 0 is never stored; items 1 to 27 give exactly 27 bytes, matching the loop
            // in saveGame.
            for (byte i = 1; i <= 27; i++) {
                items[i].count = (byte) dis.read();
            }
            introFightActive = dis.readBoolean();
            pointCount = (byte) dis.read();
            dis.read(actorIds);
            for (int i = 0; i < 5; i++) {
                pointsX[i] = dis.readShort();
                pointsY[i] = dis.readShort();
            }
            dis.read(flags);

            // openedTiles holds (stage, row) pairs of tiles that were already changed
            for (int i = 0; i < mapRows; i++) {
                for (int j = 0; j < mapCols; j++) {
                    // Tile 40 becomes 93 when a (stage, row) pair in openedTiles matches the current
                    // stage and row; openedTilesLength is the number of bytes used, two per pair, so openedTilesLength 4
                    // checks pairs at 0-1 and 2-3.
                    if (objectMap[i][j] == 40 && openedTilesLength > 0) {
                        for (int k = 0; k < openedTilesLength; k += 2) {
                            if (stageId == openedTiles[k] && i == openedTiles[k + 1]) {
                                objectMap[i][j] = 93;
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < 5; i++) {
                hitDamage[i] = 0;
            }

            vulnerable = true;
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
            dos.writeInt(experience);
            dos.writeInt(gold);
            dos.write(stepIndexX);
            dos.write(stepIndexY);
            dos.write(weaponIndex);
            dos.write(magicIndex);
            dos.write(spellCount);
            dos.write(facing);
            dos.write(state);

            dos.writeBoolean(anchorLock);
            dos.write(learnedSpells);

            dos.writeBoolean(object52Present);

            dos.writeBoolean(boatMoored);
            // Written even when unused so the record layout stays fixed; loadGame skips them when
            // boatMoored is set.
            dos.writeShort(boatX);
            dos.writeShort(boatY);
            dos.write(equippedWeapons);
            dos.write(headSlot);
            dos.write(bodySlot);
            dos.write(feetSlot);

            dos.write(enemyCount);
            for (int i = 0; i < enemyCount; i++) {
                dos.writeInt(enemyX[i]);
                dos.writeInt(enemyY[i]);

                dos.write(enemyType[i]);
                dos.write(enemyDir[i]);
                dos.write(enemyState[i]);

                dos.writeShort(enemyHealth[i]);
            }

            dos.write(openedTilesLength);
            dos.write(openedTiles);

            // Items
            for (byte i = 1; i <= 27; i++) {
                dos.write(items[i].count);
            }
            dos.writeBoolean(introFightActive);
            dos.write(pointCount);
            dos.write(actorIds);

            for (int i = 0; i < 5; i++) {
                dos.writeShort(pointsX[i]);
                dos.writeShort(pointsY[i]);
            }
            // Only the first count slot entries are printed, but all 5 slot bytes are always
            // written.
            for (int i = 0; i < pointCount; i++) {
                System.out.println("save: " + actorIds[i]);
            }
            // map flags
            dos.write(flags);

            byte[] recordData = baos.toByteArray();
            // 读取数据库
            RecordStore rs;
            if (saveSlot == 0) {
                rs = RecordStore.openRecordStore("file0", true);
                System.out.println("file0");
            } else if (saveSlot == 1) {
                rs = RecordStore.openRecordStore("file1", true);
                System.out.println("file1");
            } else {
                rs = RecordStore.openRecordStore("file2", true);
                System.out.println("file2");
            }
            // Each slot file keeps a single record: the first existing record is overwritten,
            // otherwise one is added.
            if (rs != null) {
                RecordEnumeration re = rs.enumerateRecords(null, null, true);
                re.reset();
                if (re.hasNextElement()) {
                    rs.setRecord(re.nextRecordId(), recordData, 0, recordData.length);
                } else {
                    rs.addRecord(recordData, 0, recordData.length);
                }
                re.destroy();
                rs.closeRecordStore();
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

    Image loadPackedImage(String pngBase, String binBase) {
        Image image = null;
        try {
            // The .bin pack must be opened before the entry is read; opening the same name again
            // does nothing.
            openResourceFile(binBase + ".bin");
            byte[] imageData = readResource(pngBase + ".png");
            image = Image.createImage(imageData, 0, imageData.length);
        } catch (Exception e) {
            System.out.println("load image " + pngBase + " error");
        }
        return image;
    }

    public void openResourceFile(String name) {
        // Reopening is skipped when the pack is already current, which keeps the stream position
        // readResource relies on.
        if (packFileName.equals(name)) return;
        try {
            closeResourceFile(true);
            packFileName = name;

            // A throwaway Image supplies a Class to resolve the resource path.
            Image image = Image.createImage(1, 1);
            packStream = new DataInputStream(image.getClass().getResourceAsStream(packFileName));

            // Pack header: data start, entry count, then name, offset and length of each entry
            short resourceStartPosition = packStream.readShort();
            entryNames = new String[packStream.readShort()];
            entryOffsets = new int[entryNames.length];
            entryLengths = new short[entryNames.length];
            for (int i = 0; i < entryNames.length; i++) {
                entryNames[i] = packStream.readUTF();
                // Offsets are stored relative to the data start and made absolute here.
                entryOffsets[i] = packStream.readInt() + resourceStartPosition;
                entryLengths[i] = packStream.readShort();
            }
            // streamPosition tracks the current absolute stream position; after the header it is set to
            // the data start, which assumes the header ends exactly there.
            streamPosition = resourceStartPosition;
        } catch (Exception e) {
        }
    }

    public byte[] readResource(String resourceName) {
        int i = 0;
        while (i < entryNames.length) {
            if (resourceName.equals(entryNames[i])) break;
            i++;
        }
        if (i >= entryNames.length) {
            return null;
        }
        // Skip forward when possible, otherwise reopen the pack and seek from the start
        if (packStream != null && streamPosition <= entryOffsets[i]) {
            try {
                if (streamPosition <= entryOffsets[i]) packStream.skip(entryOffsets[i] - streamPosition);
            } catch (Exception e) {
            }
        } else {
            closeResourceFile(false);

            Image image = Image.createImage(1, 1);
            try {
                packStream = new DataInputStream(image.getClass().getResourceAsStream(packFileName));
                packStream.skipBytes(entryOffsets[i]);
            } catch (Exception e) {
            }
        }
        // entryLengths holds entry lengths as shorts, so an entry longer than 32767 bytes reads as
        // negative and cannot be allocated.
        byte[] resource = new byte[entryLengths[i]];
        try {
            packStream.readFully(resource);
        } catch (Exception e) {
        }
        // Leaves the position just after this entry, so the next read in ascending order only has
        // to skip the gap.
        streamPosition = entryOffsets[i] + entryLengths[i];
        return resource;
    }

    public void closeResourceFile(boolean clearIndex) {
        // packFileName is reset to an empty string, not null, so this branch always runs; a false
        // clearIndex closes the stream but keeps the index for a reopen.
        if (packFileName != null) {
            if (clearIndex) {
                packFileName = "";
                entryNames = null;
                entryOffsets = null;
                entryLengths = null;
            }
            try {
                packStream.close();
                packStream = null;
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
        totalHealthBonus = 0;

        if (headSlot != 0) {
            attackBonus += items[headSlot].attackBonus;
            armorBonus += items[headSlot].armorBonus;
            totalHealthBonus += items[headSlot].healthBonus;
        }

        if (bodySlot != 0) {
            attackBonus += items[bodySlot].attackBonus;
            armorBonus += items[bodySlot].armorBonus;
            totalHealthBonus += items[bodySlot].healthBonus;
        }

        if (feetSlot != 0) {
            attackBonus += items[feetSlot].attackBonus;
            armorBonus += items[feetSlot].armorBonus;
            totalHealthBonus += items[feetSlot].healthBonus;
        }

        // equippedWeapons indexed by weaponIndex selects the active item, so weaponIndex must stay within 0 to 2.
        if (items[equippedWeapons[weaponIndex]].healthBonus > 0) {
            totalHealthBonus += items[equippedWeapons[weaponIndex]].healthBonus;
        }

        // Sums are cast to byte and wrap past 127.
        this.attackPower = (byte) (atkTable[level] + items[equippedWeapons[weaponIndex]].attackBonus + attackBonus);

        this.defense = (byte) (defTable[level] + armorBonus);

        // level indexes the stat tables, so it must stay within 1 to 12; for example level 2 gives
        // 128 base health plus totalHealthBonus.
        this.maxHealth = (short) (hpTable[level] + totalHealthBonus);
        // Health is clamped down to the new maximum but never raised.
        this.health = (short) Math.min(health, maxHealth);
        this.maxMp = mpTable[level];
    }





    public void loadMap(int mapNumber) {
        anchorLock = false;
        enemyCount = 0;
        pointCount = 0;
        sceneTick = 0;
        actorIds[1] = -1;
        girlIndex = -1;
        state = 0;
        stepIndexX = 0;
        stepIndexY = 0;
        // Snap the player down to the 18-pixel tile grid so the new map starts aligned; e.g. 41
        // becomes 36.
        playerX = (playerX / 18) * 18;
        playerY = (playerY / 18) * 18;

        System.out.println("readMap " + mapNumber);
        // Maps 17 to 21 set special states. Map 21 depends on arrivingOnFoot, which is cleared right
        // after, so it affects only this load.
        if (mapNumber >= 17 && mapNumber <= 19) {
            state = 5;
            anchorLock = true;
        } else if (mapNumber == 20) {
            state = 6;
        } else if (mapNumber == 21) {
            if (arrivingOnFoot) {
                boatX = 323;
                boatY = 125;
                boatMoored = true;
            } else {
                state = 6;
                boatMoored = false;
            }
        } else {
            anchorLock = false;
            boatMoored = false;
        }

        arrivingOnFoot = false;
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
            enemyFrame[i] = 0;
        }
        // Everything from the previous map is dropped before System.gc() so the old arrays can be
        // reclaimed before the new ones are allocated.
        mapRows = 0;
        mapCols = 0;
        mapDataCount = 0;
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
            mapDataCount = (short)(header[4] * 127 + header[5]);
            auxCount = (short)(header[6] * 127 + header[7]);
            Object marker = null;
            mapData = new short[mapDataCount];
            auxList = new short[auxCount];
            tileMap = new byte[mapRows][mapCols];
            objectMap = new byte[mapRows][mapCols];
            collisionMap = new byte[mapRows][mapCols];
            System.out.println("anyCount :" + mapDataCount + " " + auxCount);
            for (int i = 0; i < mapRows; i++) {
                inStream.read(tileMap[i]);
            }
            for (int i = 0; i < mapRows; i++) {
                inStream.read(objectMap[i]);
            }
            // The read order must match the file layout exactly: tile rows, object rows, mapData
            // shorts, auxList shorts, then collision rows. Reading out of order shifts every later
            // field.
            for (int i = 0; i < mapDataCount; i++) {
                mapData[i] = inStream.readShort();
            }
            for (int i = 0; i < auxCount; i++) {
                auxList[i] = inStream.readShort();
            }
            for (int i = 0; i < mapRows; i++) {
                inStream.read(collisionMap[i]);
            }
            inStream.close();
            // openedTiles holds pairs of stage id and row; a type-40 object becomes 93 when its
            // stage and row match a recorded pair. openedTilesLength counts bytes, not pairs, so it must stay
            // even and within openedTiles's 40 bytes.
            for (int i = 0; i < mapRows; i++) {
                for  (int j = 0; j < mapCols; j++){
                    if(objectMap[i][j] == 40){
                        if(openedTilesLength > 0){
                            for (int k = 0; k < openedTilesLength; k += 2){
                                if(stageId == openedTiles[k] && i == openedTiles[k + 1]){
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
                    // When object52Present is false, type 52 is removed along with its collision. The later
                    // branch for 52 is never reached because this one matches first.
                    if (objectMap[i][j] == 52) {
                        if (!object52Present) {
                            collisionMap[i][j] = 0;
                            objectMap[i][j] = 0;
                        }
                    } else if (objectMap[i][j] == 54) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 54;
                        enemyHealth[enemyCount] = healthFor54;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 55) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 55;
                        enemyHealth[enemyCount] = healthFor55;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 57) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 57;
                        enemyHealth[enemyCount] = healthFor57;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 58) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 58;
                        enemyHealth[enemyCount] = healthFor58;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 60) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 60;
                        enemyHealth[enemyCount] = healthFor60;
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
                        enemyHealth[enemyCount] = healthFor81;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 82) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 82;
                        enemyHealth[enemyCount] = healthFor82;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 83) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 83;
                        enemyHealth[enemyCount] = healthFor83;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 84) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 84;
                        enemyHealth[enemyCount] = healthFor84;
                        enemyCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 85) {
                        enemyX[enemyCount] = j * 18;
                        enemyY[enemyCount] = i * 18;
                        enemyType[enemyCount] = 85;
                        enemyHealth[enemyCount] = healthFor85;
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
                        // Types 87-91 only record a position in pointsX/pointsY, which hold five
                        // entries, so a map may carry at most five of them.
                        pointsX[pointCount] = (short)(j * 18);
                        pointsY[pointCount] = (short)(i * 18);
                        pointCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 88) {
                        pointsX[pointCount] = (short)(j * 18);
                        pointsY[pointCount] = (short)(i * 18);
                        pointCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 89) {
                        pointsX[pointCount] = (short)(j * 18);
                        pointsY[pointCount] = (short)(i * 18);
                        pointCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 90) {
                        pointsX[pointCount] = (short)(j * 18);
                        pointsY[pointCount] = (short)(i * 18);
                        pointCount++;
                        objectMap[i][j] = 0;
                    } else if (objectMap[i][j] == 91) {
                        pointsX[pointCount] = (short)(j * 18);
                        pointsY[pointCount] = (short)(i * 18);
                        pointCount++;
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
                        if (!object52Present) {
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
            sceneAfterDialog = false;
            mode = 1;
            dialog.setWords(dialogLines[dialogIndex]);
            dialogIndex = 20;
        }

        // Once the stage's progress flag is set, count is cleared so the bonus spots recorded
        // above are ignored on revisits.
        if(stageId == 1) {
            if (flags[2] != 0){
                pointCount = 0;
            }
        }else if(stageId == 2){
            if(flags[7] != 0){
                pointCount = 0;
            }
        }else if(stageId == 7){
            if(flags[13] != 0){
                pointCount = 0;
            }
        }else if(stageId == 9){
            if(flags[68] > 0){
                pointCount = 0;
            }
        }else if(stageId == 15){
            // On stage 15, flag 19 from 1 to 15 adds two extra entities. The second is placed at
            // the third bonus position, so that position must have been read from this map.
            if(flags[19] > 15){
                pointCount = 0;
            }else if(flags[19] > 0){
                enemyX[enemyCount] = 378;
                enemyY[enemyCount] = 252;
                enemyHealth[enemyCount] = 800;
                enemyType[enemyCount] = 56;
                enemyState[enemyCount] = 20;
                enemyCount++;
                enemyX[enemyCount] = pointsX[2];
                enemyY[enemyCount] = pointsY[2];
                enemyType[enemyCount] = 62;
                enemyHealth[enemyCount] = healthFor62;
                enemyState[enemyCount] = 0;
                enemyDir[enemyCount] = 3;
                enemyCount++;
            }
        }else if(stageId == 16){
            if(flags[6] > 0){
                pointCount = 0;
            }
        }
        dragonActive = false;
        dragonHit = false;
        System.out.println("readmap over");
    }


/**
 * Tile-based canvas where all map arrays are indexed [row][column] with 18-pixel cells, so pixel
 * coordinates are divided by 18 to find a cell.
 */



// Checks whether the player may move in the pressed direction; a value of 127
// in the collision map marks a free cell. May also nudge the player sideways
// around corners.
public boolean tryMove() {
    try {
      // The four branches are checked in order, so only the first pressed direction is handled. If
      // no direction is pressed, the method returns false.
      if (leftJustPressed==1||leftHeld==1) {
    	  // A girl standing in the cell to the left with a vertical gap under 10 pixels lets the
    	  // move through before any tile checks run.
    	  if (girlIndex >= 0 && (this.playerX - 5) / 18 == this.enemyX[girlIndex] / 18 && Math.abs(this.playerY - this.enemyY[girlIndex]) < 10) {
    		  System.out.println("girl is in your left");
			return true;
		}   
    	 // These tile and object codes block the move outright. The probe uses playerX + 10, so it
    	 // looks at the player's own cell, or the next cell once more than 7 pixels past a tile
    	 // edge.
    	 if(this.tileMap[(this.playerY) / 18][(this.playerX + 10) / 18] == 5 ||
    			 this.objectMap[(this.playerY) / 18][(this.playerX + 10) / 18] == 13
    			 ) {
    		 
    		 return false;
    	 } 
    
           if( this.objectMap[(this.playerY ) / 18][(this.playerX + 10) / 18]== 31 || 
          		this.tileMap[(this.playerY ) / 18][(this.playerX + 10) / 18]== 54) {
           return false;
           }
    	   
       	 if(this.objectMap[(this.playerY) / 18][(this.playerX + 10) / 18] == 20 ||
       			 this.tileMap[(this.playerY) / 18][(this.playerX + 10) / 18] == 35
       			 ) {
       		 
       		 return false;
       	 }

           // Sideways moves are only checked against the map once the player is aligned to a
           // column.
           if (this.playerX % 18 != 0) {
               return false;
           }
           
           // When aligned to a row, only one cell can be entered, so that single target cell
           // decides the move.
           if (this.collisionMap[this.playerY / 18][this.playerX / 18 - 1] != 127&& this.playerY % 18 == 0) {
               return false;
           }
           // When between rows, the move is blocked only if both cells the player overlaps are
           // solid.
           if (this.collisionMap[this.playerY / 18][this.playerX / 18 - 1] != 127&& this.collisionMap[(this.playerY) / 18 +1][this.playerX / 18 - 1] != 127) {
               return false;
           }
           


           // State 6 gets the same vertical nudge as walking, but it does not change facing, state
           // or the animation frame.
           if (this.state == 6 && this.playerY % 18 != 0) {
               if (this.collisionMap[(this.playerY) / 18 + 1 ][this.playerX / 18 - 1 ] == 127) {
                   if (this.collisionMap[this.playerY / 18][this.playerX / 18 - 1] == 127
                           && this.collisionMap[(this.playerY) / 18 + 1][this.playerX / 18 - 1 ] == 127) {
                       return true;
                   }
              
                   // stepSizes alternates between 4 and 5, so two steps cover 9 pixels, half an
                   // 18-pixel tile. stepIndexY keeps this alternation running across calls.
                   if (this.playerY - this.stepSizes[this.stepIndexY] >= 0) {
                       this.playerY -= this.stepSizes[this.stepIndexY];
                       --this.stepIndexY;
                       if (this.stepIndexY < 0) {
                           this.stepIndexY = 1;
                        
                           return true;
                       }
                   }
             
                   return true;
               }

               if (this.collisionMap[this.playerY / 18][this.playerX / 18 - 1] == 127 && this.collisionMap[(this.playerY) / 18 + 1][this.playerX / 18 - 1] != 127) {
                   // Stops the nudge at the bottom of the map: playerY may go no further than
                   // mapHeight - 17.
                   if (this.playerY + this.stepSizes[this.stepIndexY] <= this.mapHeight - 18 + 1) {
                       ++this.stepIndexY;
                       if (this.stepIndexY > 1) {
                           this.stepIndexY = 0;
                       }
                       this.playerY += this.stepSizes[this.stepIndexY];
                   }
               
                   return true;
               }
           
               return true;
           }



           // The player is off the row grid, so they are nudged vertically and shown walking
           // (state 1) before the sideways move is allowed.
           if (this.playerY % 18 != 0) {
        	   if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18  -1 ] == 127) {
               if (this.collisionMap[this.playerY / 18][this.playerX / 18 - 1] == 127
                       && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18-1 ] == 127) {
                   return true;
               }
               this.facing = 1;
               this.state = 1;
               if (this.playerY - this.stepSizes[this.stepIndexY] >= 0) {
                   this.playerY -= this.stepSizes[this.stepIndexY];
                   --this.stepIndexY;
                   if (this.stepIndexY < 0) {
                       this.stepIndexY = 1;
                   }
                   // The walking animation cycles through frames 1 to 4, then wraps back to 1.
                   if (this.frame + 1 > 4) {
                       this.frame = 1;
                   
                       return true;
                   }
                   ++this.frame;
               }
        
               return true;
           }

           if (this.collisionMap[this.playerY / 18][this.playerX / 18 - 1 ] == 127 && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 - 1] != 127) {
               this.facing = 2;
               this.state = 1;
               if (this.playerY + this.stepSizes[this.stepIndexY] <= this.mapHeight - 18 + 1) {
                   ++this.stepIndexY;
                   if (this.stepIndexY > 1) {
                       this.stepIndexY = 0;
                   }
                   this.playerY += this.stepSizes[this.stepIndexY];
                   if (this.frame + 1 > 4) {
                       this.frame = 1;
                    
                       return true;
                   }
                   ++this.frame;
               }
             
               return true;
           }
       
           return true;
           }
           return true;}
    
       else if (rightHeld==1||rightJustPressed==1) {
           if (girlIndex >= 0 && (this.playerX + 5) / 18 + 1 == this.enemyX[girlIndex] /18 && Math.abs(this.playerY - this.enemyY[girlIndex]) < 10) {
        	   System.out.println("girl is on your right");
			return true;
		}      

        	 if(objectMap[(this.playerY ) / 18][(this.playerX - 10) / 18 + 1] == 12 ||
        			 this.tileMap[(this.playerY ) / 18][(this.playerX - 10) / 18+1] == 7
        			 ) {
        		 return false;
        	 }
        	 if(this.objectMap[(this.playerY ) / 18][(this.playerX- 10) / 18 + 1]== 30 || 
        		this.tileMap[this.playerY  / 18][this.playerX / 18 ]== 57) {
           return false;
           }
        	 if(this.objectMap[(this.playerY ) / 18][(this.playerX - 10) / 18+1] == 19 ||
        			 this.tileMap[(this.playerY ) / 18][this.playerX / 18] == 37
          			 ) {
        		 return false;
        	 }

          if (this.playerX % 18 != 0) {
              return false;
          }
          if (this.collisionMap[this.playerY / 18][this.playerX / 18 + 1] != 127&& this.playerY % 18 == 0) {
              return false;
          }
          if (this.collisionMap[this.playerY / 18][this.playerX / 18 + 1] != 127&& this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] != 127) {
              return false;
          }
          if (this.state == 6 && this.playerY % 18 != 0) {
        	  if (this.collisionMap[(this.playerY) / 18 + 1][this.playerX / 18+1] == 127) {
                  if (this.collisionMap[this.playerY / 18][this.playerX / 18 +1 ] == 127
                          && this.collisionMap[(this.playerY) / 18 + 1][this.playerX / 18  + 1] == 127) {
                      return true;
                  }
                  
                  if (this.playerY - this.stepSizes[this.stepIndexY] >= 0) {
                      this.playerY -= this.stepSizes[this.stepIndexY];
                      --this.stepIndexY;
                      if (this.stepIndexY < 0) {
                          this.stepIndexY = 1;
                          return true;
                      }
                  }
                
                  return true;
              }

              if (this.collisionMap[this.playerY / 18][this.playerX / 18 +1] == 127 && this.collisionMap[(this.playerY) / 18 + 1][this.playerX / 18 + 1] != 127) {
                  if (this.playerY + this.stepSizes[this.stepIndexY] <= this.mapHeight - 18 + 1) {
                      ++this.stepIndexY;
                      if (this.stepIndexY > 1) {
                          this.stepIndexY = 0;
                      }
                      this.playerY += this.stepSizes[this.stepIndexY];
                  }
                
                  return true;
              }
            
              return true;
          }




          if (this.playerY % 18 != 0) {
          	if (this.collisionMap[this.playerY/18 + 1][this.playerX/18 +1 ] == 127) {
            
              if (this.collisionMap[this.playerY / 18][this.playerX / 18 +1] == 127
                      && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] == 127) {
                  return true;
              }
              
              // Objects 50 to 52 below the target cell let the move pass without any nudge.
              if(this.objectMap[this.playerY / 18 + 1][this.playerX / 18 + 1] >= 50 && this.objectMap[this.playerY / 18 + 1][this.playerX / 18 + 1] <= 52 ) {
            	  return true;
            	  }
              this.facing = 1;
              this.state = 1;
              if (this.playerY - this.stepSizes[this.stepIndexY] >= 0) {
                  this.playerY -= this.stepSizes[this.stepIndexY];
                  --this.stepIndexY;
                  if (this.stepIndexY < 0) {
                      this.stepIndexY = 1;
                  }
                  if (this.frame + 1 > 4) {
                      this.frame = 1;
                     
                      return true;
                  }
                  ++this.frame;
              }
            
              return true;
          }

          if (this.collisionMap[this.playerY / 18][this.playerX / 18 + 1] == 127 && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] != 127) {
        	 if(this.objectMap[this.playerY / 18][this.playerX / 18 + 1 ] >= 50 && this.objectMap[this.playerY / 18][this.playerX / 18 + 1] <=52) {
              return true;
        	 }
              this.facing = 2;
              this.state = 1;
              if (this.playerY + this.stepSizes[this.stepIndexY] <= this.mapHeight - 18 + 1) {
                  ++this.stepIndexY;
                  if (this.stepIndexY > 1) {
                      this.stepIndexY = 0;
                  }
                  this.playerY += this.stepSizes[this.stepIndexY];
                  if (this.frame + 1 > 4) {
                      this.frame = 1;
                   
                      return true;
                  }
                   ++this.frame;
              }
           
              return true;
          }
          }
      	return true;
      }



      
    else if (upHeld==1||upJustPressed==1) {
        // The girl counts as above the player when she is within one tile horizontally and in the
        // row that contains playerY - 9.
        if (girlIndex >= 0 && Math.abs(this.enemyX[girlIndex] - this.playerX) < 18 && this.enemyY[girlIndex]/18 == (this.playerY-9)/18) {
        	System.out.println("girl is in your top");
  			return true;
		}
        
        if (this.playerY % 18 != 0) {
            return false;
        }
        if (this.collisionMap[this.playerY / 18 - 1][this.playerX / 18] != 127&& this.playerX % 18 == 0) {
            return false;
        }
        if (this.collisionMap[this.playerY / 18 - 1][this.playerX / 18] != 127&& this.collisionMap[this.playerY / 18-1][this.playerX / 18 + 1] != 127) {
            return false;
        
        }

        if (this.state == 6 && this.playerX % 18 != 0) {
            if (this.collisionMap[this.playerY/ 18 - 1][this.playerX/ 18 +1] == 127) {
                if (this.collisionMap[this.playerY / 18 - 1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY/ 18 - 1][this.playerX / 18 +1] == 127) {
                    return true;
                }
     
                if (this.playerX - this.stepSizes[this.stepIndexX] >= 0) {
                    this.playerX -= this.stepSizes[this.stepIndexX];
                    --this.stepIndexX;
                    if (this.stepIndexX < 0) {
                        this.stepIndexX = 1;
 
                        return true;
                    }
                }
          
                return true;
            }

            if (this.collisionMap[this.playerY/ 18- 1][this.playerX / 18] == 127) {
                if (this.collisionMap[this.playerY/18 -1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY/ 18 - 1][this.playerX / 18 +1] == 127) {
                    return true;
                }
              
                // The right-hand nudge is limited to mapWidth - 17 so the player stays on the map.
                if (this.playerX + this.stepSizes[this.stepIndexX] <= this.mapWidth - 18 + 1) {
                    ++this.stepIndexX;
                    if (this.stepIndexX > 1) {
                        this.stepIndexX = 0;
                    }
                    this.playerX += this.stepSizes[this.stepIndexX];
       
                    return true;
                }
            }
          
            return true;
        }





        if (this.playerX % 18 != 0) {
            if (this.collisionMap[this.playerY / 18 - 1][this.playerX / 18 +1] == 127) {
                if (this.collisionMap[this.playerY / 18 - 1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY / 18 - 1][this.playerX / 18 + 1] == 127) {
                    return true;
                }
              
                // Object 49 in the row above lets the move pass without lining the player up.
                if(objectMap[this.playerY / 18 - 1][this.playerX / 18 + 1] ==49) {
                	return true;
                }
                this.facing = 3;
                this.state = 1;
                if (this.playerX - this.stepSizes[this.stepIndexX] >= 0) {
                    this.playerX -= this.stepSizes[this.stepIndexX];
                    --this.stepIndexX;
                    if (this.stepIndexX < 0) {
                        this.stepIndexX = 1;
                
                    }
                    if (this.frame + 1 > 4) {
                        this.frame = 1;
                        return true;
                    }
                    ++this.frame;
                }
                
                return true;
            }

            if (this.collisionMap[this.playerY / 18 - 1][this.playerX / 18] == 127) {
                if (this.collisionMap[this.playerY / 18 - 1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY / 18 - 1][this.playerX / 18 + 1] == 127) {
                    return true;
                }
               
                if(objectMap[this.playerY / 18 - 1][this.playerX / 18 ] ==49) {
                	return true;
                }
                this.facing = 4;
                this.state = 1;
                if (this.playerX + this.stepSizes[this.stepIndexX] <= this.mapWidth - 18 + 1) {
                    ++this.stepIndexX;
                    if (this.stepIndexX > 1) {
                        this.stepIndexX = 0;
                    }
                    this.playerX += this.stepSizes[this.stepIndexX];
                    if (this.frame + 1 > 4) {
                        this.frame = 1;
                
                        return true;
                    }
                    ++this.frame;
                }
             
                return true;
            }
        }
        return true;
    }




    else if (downHeld==1|| downJustPressed==1 ) {
        if (girlIndex >= 0 && Math.abs(this.enemyX[girlIndex] - this.playerX) < 18 && this.enemyY[girlIndex]/18 == (this.playerY+5)/18) {
        	System.out.println("girl is in your button");
  			return true;
		}
        // A free cell below that holds tile 14, 61 or 42 lets the move pass before the alignment
        // checks.
        if (this.collisionMap[(this.playerY + 18) / 18][this.playerX / 18] == 127&& 
        		(this.tileMap[(this.playerY + 18) / 18][this.playerX / 18] == 14||this.tileMap[(this.playerY + 18) / 18][this.playerX / 18] == 61
        		||this.tileMap[(this.playerY + 18) / 18][this.playerX / 18] == 42)) {
        	System.out.println("return down");
        	return true;
        }

        if (this.playerY % 18 != 0) {
            return false;
        }
        if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] != 127&& this.playerX % 18 == 0) {
            return false;
        
        }
        if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] != 127&& this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] != 127) {
            return false;
        }
        if (this.state == 6 && this.playerX % 18 != 0) {
            if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] == 127) {
                if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18+ 1] == 127) {
                    return true;
                }
               
                if (this.playerX - this.stepSizes[this.stepIndexX] >= 0) {
                    this.playerX -= this.stepSizes[this.stepIndexX];
                    --this.stepIndexX;
                    if (this.stepIndexX < 0) {
                        this.stepIndexX = 1;
                        return true;
                    }
                }
          
                return true;
            }

            if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] == 127) {
                if (this.collisionMap[this.playerY / 18+ 1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] == 127) {
                    return true;
                }
            
                if (this.playerX + this.stepSizes[this.stepIndexX] <= this.mapWidth - 18 + 1) {
                    ++this.stepIndexX;
                    if (this.stepIndexX > 1) {
                        this.stepIndexX = 0;
                    }
                    this.playerX += this.stepSizes[this.stepIndexX];
                
                    return true;
                }
            }
        
            return true;
        }







        if (this.playerX % 18 != 0) {
            if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] == 127) {
                if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] == 127) {
                    return true;
                }
                
                this.facing = 3;
                this.state = 1;
                if (this.playerX - this.stepSizes[this.stepIndexX] >= 0) {
                    this.playerX -= this.stepSizes[this.stepIndexX];
                    --this.stepIndexX;
                    if (this.stepIndexX < 0) {
                        this.stepIndexX = 1;
                   
                    }
                    if (this.frame + 1 > 4) {
                        this.frame = 1;
                        return true;
                    }
                    ++this.frame;
                }
                
                return true;
            }

            if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] == 127) {
                System.out.println("left");
                if (this.collisionMap[this.playerY / 18 + 1][this.playerX / 18] == 127
                        && this.collisionMap[this.playerY / 18 + 1][this.playerX / 18 + 1] == 127) {
                    System.out.println("sssssssssssssssssss");
                    return true;
                } 
                this.facing = 4;
                this.state = 1;
                if (this.playerX + this.stepSizes[this.stepIndexX] <= this.mapWidth - 18 + 1) {
                    ++this.stepIndexX;
                    if (this.stepIndexX > 1) {
                        this.stepIndexX = 0;
                    }
                    this.playerX += this.stepSizes[this.stepIndexX];
                    if (this.frame + 1 > 4) {
                        this.frame = 1;
                    
                        return true;
                    }
                    ++this.frame;
                }
             
                return true;
            }
        }
        return true;
    }
    
    else{
        return false;
		 }
	}catch (ArrayIndexOutOfBoundsException e) {
		System.out.println("collision out");
		return true;
		}
}

/**
 * Moves down by one alternating 4/5 step, advancing the shared stepIndexY. No collision or bounds
 * check is done here.
 */
public void moveDown() {
    System.out.println("down");
    ++this.stepIndexY;
    if (this.stepIndexY > 1) {
        this.stepIndexY = 0;
    }
    this.playerY += this.stepSizes[this.stepIndexY];
}

/**
 * Reverse of moveDown: the step is applied before the index goes back, so an up step followed by a
 * down step uses the same size.
 */
public void moveUp(){
    System.out.println("up");
    this.playerY -= this.stepSizes[this.stepIndexY];
    --this.stepIndexY;
    if (this.stepIndexY < 0) {
        this.stepIndexY = 1;
    }
}


/**
 * Only runs the hit test once the attack animation is past frame 1. canHit is shared across all
 * enemies, and its value carries over from one enemy to the next.
 */
public void attackEnemies() {
    for (int i = 0; i <enemyCount; i++) {
        // Types 56, 65 and 62 cannot be hit while in state 6.
        if ((this.enemyType[i] == 56 || this.enemyType[i] == 65
                || this.enemyType[i] == 62)
                && this.enemyState[i] == 6) {
            continue;
        }
        // Skips dead enemies, excluded types (66, 64, 92 and 48 to 52), and enemies in state 3 or
        // 20. The 50-pixel box is a quick filter before the rectangle test.
        if (this.enemyHealth[i] > 0
                && this.enemyType[i] != 66
                && this.enemyType[i] != 64
                && this.enemyType[i] != 92
                && (this.enemyType[i] < 48||this.enemyType[i] >52)
                && this.enemyState[i] != 3
                && Math.abs(this.playerX - this.enemyX[i]) <= 50
                && Math.abs(this.playerY - this.enemyY[i]) <= 50
                && this.enemyState[i] != 20) {
            if (this.frame > 1) {
                // Each facing uses a hitbox pushed about 5 pixels toward the facing side. The
                // enemy must also be on that side of the player.
                if (this.facing == 1) {

                    if (this.enemyY[i] < this.playerY
                            && intersects(this.playerX, this.playerY - 5, 18, 18,
                            this.enemyX[i] + 4, this.enemyY[i], 10, 18)) {
                        
                        this.canHit = true;
                    } else {
                        this.canHit = false;
                    }
                } else if (this.facing == 2) {
                 
                    if (this.enemyY[i] > this.playerY
                            && intersects(this.playerX, this.playerY, 18, 23,
                            this.enemyX[i] + 4, this.enemyY[i], 10, 18)) {
             
                        
                        this.canHit = true;
                    } else {
                        this.canHit = false;
                    }
                } else if (this.facing == 3) {
             
                    if (this.enemyX[i] < this.playerX
                            && intersects(this.playerX - 5, this.playerY, 18, 18,
                            this.enemyX[i], this.enemyY[i] +6, 18, 6)) {
         
                        this.canHit = true;
                    } else {
                        this.canHit = false;
                    }
                } else if (this.facing == 4) {
                 
                    if (this.enemyX[i] > this.playerX
                            && intersects(this.playerX, this.playerY, 23, 18,
                            this.enemyX[i], this.enemyY[i] + 6, 18, 6)) {
              
                        this.canHit = true;
                    } else {
                        this.canHit = false;
                    }
                }
            }
            if (this.frame > 1 && this.canHit) {
              
              
                // State 2 marks the enemy as hit.
                this.enemyState[i] = 2;
                if (this.level == 1) {
                    // Damage is attackPower plus a random bonus whose range grows with level. For
                    // example, level 1 with attack 7 deals 7 to 9. A level outside 1 to 12 deals
                    // no damage but still sets the hit state and knockback.
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 3;
                } else if (this.level == 2) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 4;
                } else if (this.level == 3) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 4;
                } else if (this.level == 4) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 5;
                } else if (this.level == 5) {
                  
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 6;
             
                } else if (this.level == 6) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 6;
                } else if (this.level == 7) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 6;
                } else if (this.level == 8) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 7;
                } else if (this.level == 9) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 8;
                } else if (this.level == 10) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 9;
                } else if (this.level == 11) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 10;
                } else if (this.level == 12) {
                    this.enemyHealth[i] -= this.attackPower + Math.abs(random.nextInt()) % 12;
                }
                // Knock the hit enemy back in the direction the player faces.
                if (this.frame > 1) {
                    if (this.facing == 1) {
                        if (this.enemyY[i] - 5 >= 0 && !collidesWithTiles(this.enemyX[i], this.enemyY[i], (byte) 0, (byte) 5, (byte) 1)) {
                            this.enemyY[i] -= 5;
                       
                        }
                    } else if (this.facing == 2) {
                        if (this.enemyY[i] + 5 <= this.mapHeight - 18 && !collidesWithTiles(this.enemyX[i], this.enemyY[i], (byte) 0, (byte) 5, (byte) 2)) {
                            this.enemyY[i] += 5;
                        
                        }
                    } else if (this.facing == 3) {
                        if (this.enemyX[i] - 5 >= 0 && !collidesWithTiles(this.enemyX[i], this.enemyY[i], (byte) 5, (byte) 0, (byte) 3)) {
                            this.enemyX[i] -= 5;
                        }
                    } else if (this.facing == 4 && this.enemyX[i] + 5 < this.mapWidth - 18
                            && !collidesWithTiles(this.enemyX[i], this.enemyY[i], (byte) 5, (byte) 0, (byte) 4)) {
                       
                        this.enemyX[i] += 5;
                    }
                }
            }
        }
    }
}

/**
 * Each nonzero slot in hitDamage is an active effect. It lives 6 ticks: when effectTicks goes past 5,
 * the slot is cleared.
 */
public void updateEffects() {

	// When every slot is empty, nothing changes, including effectIndex.
	if(hitDamage[0] != 0 || hitDamage[1] != 0 || hitDamage[2] != 0 || hitDamage[3] != 0 || hitDamage[4] != 0) {

        for(int i = 0;i<5;i++) {
            if(hitDamage[i] !=0) {
        	effectTicks[i] ++;
            
                if(effectTicks[i] >5) {
                	hitDamage[i] = 0;
                	effectTicks[i] = 0;
                }
        }
            }
        

        // effectIndex moves on only while its own slot is busy and wraps 4 to 0, so it settles on
        // a free slot for the next effect.
        if (hitDamage[effectIndex] !=0) {
        	if(effectIndex ==4) {
        		effectIndex =0;
        	}else {
        		effectIndex ++;
        	}
        }
        
    }    
}



/**
 * Counts quick repeated taps: a gap over 300 ms resets tapCount to 0, and each faster tap adds
 * one.
 */
public void registerTap() {
	
    now = System.currentTimeMillis();
    if (now - lastTapTime > 300) {
    	tapCount = 0;
    	} else {
    		tapCount ++;
    	}
    lastTapTime =now;
}

/**
 * Fires once the enemy in actorIds[1] has health 720 or less while not dragonActive. The enemy is then put
 * into state 3, which attackEnemies skips.
 */
public void onGirlHit() {
	 if (this.enemyHealth[this.actorIds[1]] <= 720
             && !this.dragonActive) {
       
         this.introFightActive = false;
         this.dragonActive = false;
         this.dialogIndex = 2;
         // The reward is 150 points. A level-up is checked against the threshold for the current
         // level, so one reward can raise the level by at most one.
         this.experience += 150;
         // The level < 12 check keeps levelThresholds[level] in range. The table has 12 entries,
         // so index 11 is the last one read.
         if (this.level < 12&& this.experience >= this.levelThresholds[this.level]) {
             this.levelUp = true;
             this.levelUpStep = 1;
             if (this.level < this.levelThresholds.length) {
                 ++this.level;
             }
           
             // updateStats runs before health is refilled so that maxHealth already matches the
             // new level.
             updateStats();
             this.health = this.maxHealth;
             // Energy is reset from the table for the new level, e.g. 62 on reaching level 2.
             this.energy = this.mpTable[this.level];
         }

         this.flags[2] = 90;
         this.mode = 3;
         this.sceneTick = 0;
         this.state = 0;
         this.enemyState[this.actorIds[1]] = 3;
         // The player and the enemy are turned to face each other. Facing 4 and 3 are opposite
         // sides, and the enemy's direction is set to the opposite of the player's.
         if (this.playerX < this.enemyX[this.actorIds[1]]) {
             this.facing = 4;
             this.enemyDir[this.actorIds[1]] = 3;
         } else {
             this.facing = 3;
             this.enemyDir[this.actorIds[1]] = 4;
         }
     }
}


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
			// A map change has put the player on the next map's cells, which the checks below
			// would read on the old map.
			if (this.transitionPhase != 0) {
				return;
			}
		}
		if (this.actionJustPressed == 1 && !this.swordMenuOpen && !this.magicMenuOpen) {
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
					// openedTiles takes a pair for each opened tile: the stage id, then the tile
					// row. openedTilesLength moves forward by 2 and is never checked against the 40-byte
					// buffer, so only 20 pairs fit before an index error.
					this.openedTiles[this.openedTilesLength] = this.stageId;
					this.openedTiles[this.openedTilesLength + 1] = (byte) ((this.playerY - 5) / 18);
					this.openedTilesLength = (byte) (this.openedTilesLength + 2);
					giveItem(true);
					this.state = 0;
					this.actionJustPressed = 0;
					return;
				}
				if (this.objectMap[(this.playerY - 5) / 18][this.playerX / 18] == 40) {
					this.objectMap[(this.playerY - 5) / 18][this.playerX / 18] = 93;
					this.openedTiles[this.openedTilesLength] = this.stageId;
					this.openedTiles[this.openedTilesLength + 1] = (byte) ((this.playerY - 5) / 18);
					this.openedTilesLength = (byte) (this.openedTilesLength + 2);
					giveItem(true);
					this.state = 0;
					this.actionJustPressed = 0;
					return;
				}
			}
			// Tile 64 answers only once flags[8] is set. The entry at tile 8 below sets that flag.
			if ((this.facing == 1 && this.flags[8] > 0) && this.objectMap[(this.playerY - 9) / 18][(this.playerX + 9) / 18] == 64) {
				this.dialogIndex = 8;
				this.dialog.setWords(this.dialogLines[this.dialogIndex]);
				this.mode = 1;
				this.sceneAfterDialog = false;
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
				this.sceneAfterDialog = false;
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
					this.sceneAfterDialog = false;
					this.state = 0;
					return;
				}
				if (this.flags[42] == 0) {
					this.dialogIndex = 24;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
					this.mode = 1;
					this.sceneAfterDialog = false;
					this.state = 0;
					this.flags[42] = 1;
					// spellCount starts at 1, so the first badge goes into learnedSpells[1]. The array
					// has 4 entries, so index 4 is out of range.
					this.learnedSpells[this.spellCount] = 3;
					this.spellCount = (byte) (this.spellCount + 1);
					return;
				}
				if (this.flags[42] == 1) {
					this.dialogIndex = 25;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
					this.mode = 1;
					this.sceneAfterDialog = false;
					this.state = 0;
					this.flags[42] = 2;
					return;
				}
				if (this.flags[42] == 2) {
					this.dialogIndex = 26;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
					this.mode = 1;
					this.sceneAfterDialog = false;
					this.state = 0;
					this.flags[42] = 3;
					return;
				}
				if (this.flags[42] == 3) {
					this.dialogIndex = 27;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
					this.mode = 1;
					this.sceneAfterDialog = false;
					this.state = 0;
					return;
				}
			} else if ((this.facing == 4 && (this.objectMap[this.playerY / 18][this.playerX / 18 + 1] == 51 || this.objectMap[this.playerY / 18][(this.playerX + 5) / 18 + 1] == 51))
					|| (this.facing == 1 && (this.objectMap[this.playerY / 18 - 1][this.playerX / 18] == 51 || this.objectMap[(this.playerY - 5) / 18 - 1][this.playerX / 18] == 51))) {
				// Picks one of dialogs 32, 33 or 34.
				this.dialogIndex = (byte) (32 + (Math.abs(this.random.nextInt()) % 3));
				this.dialog.setWords(this.dialogLines[this.dialogIndex]);
				this.mode = 1;
				this.sceneAfterDialog = false;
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
				this.sceneAfterDialog = false;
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
						this.sceneAfterDialog = false;
						this.flags[40] = (byte) (this.flags[40] + 1);
						return;
					}
					if (this.flags[40] == 1) {
						this.dialogIndex = 22;
						this.dialog.setWords(this.dialogLines[this.dialogIndex]);
						this.mode = 1;
						this.sceneAfterDialog = false;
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
						this.sceneAfterDialog = false;
						return;
					}
				}
			} else if ((this.facing == 4) && (this.objectMap[(this.playerY + 9) / 18][this.playerX / 18 + 1] == 52 || this.objectMap[(this.playerY + 5) / 18][this.playerX / 18 + 1] == 52
					|| this.objectMap[(this.playerY + 5) / 18][(this.playerX + 5) / 18 + 1] == 52 || this.objectMap[(this.playerY + 9) / 18][(this.playerX + 5) / 18 + 1] == 52)) {
				System.out.println("hasHappened[40]: " + this.flags[31]);
				// The scripted encounter starts only if the slot-0 enemy spawned by the tile 34
				// event is in state 3. flags[37] marks that this happened.
				if (this.flags[34] > 0 && this.enemyState[this.actorIds[0]] == 3) {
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
				this.actionHeld = 0;
				this.actionJustPressed = 0;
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
				this.sceneTick = 0;
				// Each spawned enemy takes the next free index at enemyCount, and actorIds[i] keeps
				// that index so it can be set up below. The code then writes actorIds[0] to actorIds[3],
				// so pointCount has to be at least 4. Otherwise those slots still hold older indices.
				for (int i = 0; i < pointCount; i++) {

					System.out.println("i: " + i);
					this.enemyX[this.enemyCount] = this.pointsX[i];
					this.enemyY[this.enemyCount] = this.pointsY[i];
					this.actorIds[i] = this.enemyCount;
					this.enemyCount = (byte) (this.enemyCount + 1);
				}
				this.enemyType[this.actorIds[0]] = 60;
				this.enemyType[this.actorIds[1]] = 56;
				this.enemyType[this.actorIds[2]] = 84;
				this.enemyType[this.actorIds[3]] = 60;
				this.enemyDir[this.actorIds[0]] = 3;
				this.enemyDir[this.actorIds[1]] = 4;
				this.enemyDir[this.actorIds[2]] = 3;
				this.enemyDir[this.actorIds[3]] = 3;
				this.enemyHealth[this.actorIds[0]] = this.healthFor60;
				this.enemyHealth[this.actorIds[1]] = 800;
				this.enemyHealth[this.actorIds[2]] = this.healthFor84;
				this.enemyHealth[this.actorIds[3]] = this.healthFor60;
				System.out.println("event 2");
			}
		} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 3) {
			if (this.flags[3] == 0) {
				if (this.actionJustPressed == 1
						&& ((this.facing == 1 && this.objectMap[this.playerY / 18 - 1][this.playerX / 18] == 40) || (this.facing == 2 && this.objectMap[this.playerY / 18 + 1][this.playerX / 18] == 40)
								|| (this.facing == 3 && this.objectMap[this.playerY / 18][this.playerX / 18 - 1] == 40) || (this.facing == 4 && this.objectMap[this.playerY / 18][this.playerX / 18 + 1] == 40))) {
					this.dialogIndex = 3;
					this.mode = 1;
					this.state = 0;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
					System.out.println("event 3");
				}
			}
		} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 4) {
			if (this.flags[4] == 0) {
				if (this.actionJustPressed == 1
						&& ((this.facing == 1 && this.objectMap[this.playerY / 18 - 1][this.playerX / 18] == 109) || (this.facing == 2 && this.objectMap[this.playerY / 18 + 1][this.playerX / 18] == 109)
								|| (this.facing == 3 && this.objectMap[this.playerY / 18][this.playerX / 18 - 1] == 109) || (this.facing == 4 && this.objectMap[this.playerY / 18][this.playerX / 18 + 1] == 109))) {
					this.dialogIndex = 4;
					this.mode = 1;
					this.dialog.setWords(this.dialogLines[this.dialogIndex]);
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
																	this.panelCursor = 1;
																	this.bagItem_panel = 1;
																	this.shopItem_top = 0;
																	this.bagItem_top = 0;
																	this.cycleTimer = 59;
																	this.shopItems = null;
																	// Item slots run from 1 to 27; index 0 is never
																	// filled, so any loop over shopItems has to skip it.
																	this.shopItems = new Item[28];

																	this.shopList = null;
																	this.shopList = new Vector();
																	for (byte i = 1; i <= 27; i = (byte) (i + 1)) {

																		this.shopItems[i] = new Item(i);
																	}
																	// Items 10 to 13 get count = 2 on this screen
																	// only. They are set after creation, so the
																	// constructor default is replaced.
																	for (byte i = 10; i <= 13; i = (byte) (i + 1)) {

																		this.shopItems[i].count = 2;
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
																	this.panelCursor = 1;
																	this.bagItem_panel = 1;
																	this.shopItem_top = 0;
																	this.bagItem_top = 0;
																	this.cycleTimer = 59;
																	this.shopItems = null;
																	this.shopItems = new Item[28];

																	this.shopList = null;
																	this.shopList = new Vector();
																	for (byte i = 1; i <= 27; i = (byte) (i + 1)) {

																		this.shopItems[i] = new Item(i);
																	}
																	// Only stages 9 and 15 mark items with count = 1.
																	// On other stages every item keeps the value Item(i)
																	// gives it.
																	if (this.stageId == 9) {

																		this.shopItems[1].count = 1;
																		this.shopItems[2].count = 1;
																		this.shopItems[3].count = 1;
																		this.shopItems[5].count = 1;
																		this.shopItems[7].count = 1;
																		this.shopItems[14].count = 1;
																		this.shopItems[15].count = 1;
																		this.shopItems[16].count = 1;
																		this.shopItems[18].count = 1;
																		this.shopItems[19].count = 1;
																		this.shopItems[20].count = 1;
																		this.shopItems[21].count = 1;
																		this.shopItems[23].count = 1;
																		this.shopItems[24].count = 1;
																		this.shopItems[25].count = 1;
																		this.shopItems[26].count = 1;
																		this.shopItems[27].count = 1;
																	} else if (this.stageId == 15) {

																		this.shopItems[1].count = 1;
																		this.shopItems[2].count = 1;
																		this.shopItems[3].count = 1;
																		this.shopItems[5].count = 1;
																		this.shopItems[7].count = 1;
																		this.shopItems[14].count = 1;
																		this.shopItems[15].count = 1;

																		this.shopItems[18].count = 1;
																		this.shopItems[19].count = 1;

																		this.shopItems[23].count = 1;
																		this.shopItems[24].count = 1;

																	}

																	// refreshLists runs after count is set, so the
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
																	this.enemyX[this.enemyCount] = this.pointsX[i];
																	this.enemyY[this.enemyCount] = this.pointsY[i];
																	this.enemyDir[this.enemyCount] = 2;

																	// actorIds has 5 entries, so index 4 is the last one.
																	this.actorIds[i] = this.enemyCount;
																	this.enemyCount = (byte) (this.enemyCount + 1);

																}
																this.enemyType[this.actorIds[2]] = 57;
																this.enemyType[this.actorIds[3]] = 57;
																this.enemyType[this.actorIds[4]] = 85;
																this.enemyHealth[this.actorIds[2]] = this.healthFor57;
																this.enemyHealth[this.actorIds[3]] = this.healthFor57;
																this.enemyHealth[this.actorIds[4]] = this.healthFor85;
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
													this.enemyX[this.enemyCount] = this.pointsX[0];
													this.enemyY[this.enemyCount] = this.pointsY[0];
													this.enemyDir[this.enemyCount] = 2;
													this.actorIds[0] = this.enemyCount;
													this.enemyCount = (byte) (this.enemyCount + 1);
													this.enemyType[this.actorIds[0]] = 65;
													this.enemyHealth[this.actorIds[0]] = this.healthFor65;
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
													this.enemyX[this.enemyCount] = this.pointsX[0];
													this.enemyY[this.enemyCount] = this.pointsY[0];
													this.enemyDir[this.enemyCount] = 2;
													this.actorIds[0] = this.enemyCount;
													this.enemyCount = (byte) (this.enemyCount + 1);
													this.enemyType[this.actorIds[0]] = 65;
													this.enemyHealth[this.actorIds[0]] = this.healthFor65;
													this.dialogIndex = 64;
													this.mode = 3;
													this.state = 0;
													return;
												}
												if (this.flags[34] == 20) {
													this.flags[35] = 1;
													this.flags[34] = 25;
													this.enemyX[this.enemyCount] = this.pointsX[0];
													this.enemyY[this.enemyCount] = this.pointsY[0];
													this.enemyDir[this.enemyCount] = 2;
													this.actorIds[0] = this.enemyCount;
													this.enemyCount = (byte) (this.enemyCount + 1);
													this.enemyType[this.actorIds[0]] = 65;
													this.enemyHealth[this.actorIds[0]] = this.healthFor65;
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

														this.enemyX[this.enemyCount] = this.pointsX[i];
														this.enemyY[this.enemyCount] = this.pointsY[i];
														this.enemyDir[this.enemyCount] = 2;
														this.actorIds[i] = this.enemyCount;
														this.enemyCount = (byte) (this.enemyCount + 1);
													}
													this.enemyType[this.actorIds[3]] = 82;
													this.enemyType[this.actorIds[4]] = 82;
													this.enemyHealth[this.actorIds[3]] = this.healthFor82;
													this.enemyHealth[this.actorIds[4]] = this.healthFor82;
												} else if (this.collisionMap[this.playerY / 18][this.playerX / 18] == 33
														|| this.collisionMap[Math.min(this.mapCols - 1, this.playerY / 18 + 1)][this.playerX / 18] == 33) {
													for (int i = 1; i <= 2; i++) {

														this.enemyX[this.enemyCount] = this.pointsX[i];
														this.enemyY[this.enemyCount] = this.pointsY[i];
														this.enemyDir[this.enemyCount] = 1;
														this.actorIds[i] = this.enemyCount;
														this.enemyCount = (byte) (this.enemyCount + 1);
													}
													this.enemyType[this.actorIds[1]] = 82;
													this.enemyType[this.actorIds[2]] = 82;
													this.enemyHealth[this.actorIds[1]] = this.healthFor82;
													this.enemyHealth[this.actorIds[2]] = this.healthFor82;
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
								this.sceneTick = 0;
								this.flags[124] = 1;
							}
						} else {
							System.out.println("event 19");
							if (this.flags[19] == 0) {
								this.flags[19] = 1;
								// The assignments below write slots 0 to 4, so pointCount should be 5.
								// If it is lower, the later slots point at older enemies.
								for (int i = 0; i < pointCount; i++) {

									this.enemyX[this.enemyCount] = this.pointsX[i];
									this.enemyY[this.enemyCount] = this.pointsY[i];
									this.actorIds[i] = this.enemyCount;
									this.enemyCount = (byte) (this.enemyCount + 1);
								}

								this.enemyType[this.actorIds[0]] = 83;
								this.enemyType[this.actorIds[1]] = 56;
								this.enemyType[this.actorIds[2]] = 62;
								this.enemyType[this.actorIds[3]] = 83;
								this.enemyType[this.actorIds[4]] = 58;
								this.enemyHealth[this.actorIds[0]] = this.healthFor83;
								this.enemyHealth[this.actorIds[1]] = 800;
								this.enemyHealth[this.actorIds[2]] = this.healthFor62;
								this.enemyHealth[this.actorIds[3]] = this.healthFor83;
								this.enemyHealth[this.actorIds[4]] = this.healthFor58;
								this.enemyDir[this.actorIds[0]] = 3;
								this.enemyDir[this.actorIds[1]] = 4;
								this.enemyDir[this.actorIds[2]] = 3;
								this.enemyDir[this.actorIds[3]] = 3;
								this.enemyDir[this.actorIds[4]] = 3;
								this.mode = 3;
								this.state = 0;
								this.sceneTick = 0;
								return;
							}
						}
					} else if (this.flags[13] == 0) {
						this.flags[13] = 1;
						this.mode = 3;
						this.sceneTick = 0;
						this.state = 0;
						for (int i = 0; i < pointCount; i++) {

							this.enemyX[this.enemyCount] = this.pointsX[i];
							this.enemyY[this.enemyCount] = this.pointsY[i];
							this.actorIds[i] = this.enemyCount;
							this.enemyCount = (byte) (this.enemyCount + 1);
						}

						this.enemyType[this.actorIds[0]] = 57;
						this.enemyType[this.actorIds[1]] = 59;
						this.enemyType[this.actorIds[2]] = 85;
						this.enemyType[this.actorIds[3]] = 57;
						this.enemyType[this.actorIds[4]] = 57;
						this.enemyDir[this.actorIds[0]] = 3;
						this.enemyDir[this.actorIds[1]] = 4;
						this.enemyDir[this.actorIds[2]] = 3;
						this.enemyDir[this.actorIds[3]] = 3;
						this.enemyDir[this.actorIds[4]] = 3;
						// These health values repeat the enemy type numbers, unlike the other
						// encounters, which use the named fields.
						this.enemyHealth[this.actorIds[0]] = 57;
						this.enemyHealth[this.actorIds[1]] = 59;
						this.enemyHealth[this.actorIds[2]] = 85;
						this.enemyHealth[this.actorIds[3]] = 57;
						this.enemyHealth[this.actorIds[4]] = 57;
					}
				} else if (this.flags[7] == 0) {
					this.flags[7] = 1;
					this.mode = 3;

					this.facing = 1;
					this.sceneTick = 0;
					System.out.println("event 7");
				}
			} else if (this.flags[6] == 0) {
				this.flags[6] = 1;
				this.mode = 3;
				this.state = 0;
				this.facing = 4;
				this.sceneTick = 0;

				System.out.println("event 6");
				for (int i = 0; i < pointCount; i++) {

					System.out.println("i: " + i);
					this.enemyX[this.enemyCount] = this.pointsX[i];
					this.enemyY[this.enemyCount] = this.pointsY[i];
					this.actorIds[i] = this.enemyCount;
					this.enemyCount = (byte) (this.enemyCount + 1);
				}
				this.enemyType[this.actorIds[0]] = 60;
				this.enemyType[this.actorIds[1]] = 60;
				this.enemyType[this.actorIds[2]] = 84;
				this.enemyType[this.actorIds[3]] = 60;
				this.enemyType[this.actorIds[4]] = 60;
				this.enemyDir[this.actorIds[0]] = 3;
				this.enemyDir[this.actorIds[1]] = 3;
				this.enemyDir[this.actorIds[2]] = 3;
				this.enemyDir[this.actorIds[3]] = 3;
				this.enemyDir[this.actorIds[4]] = 3;
				this.enemyHealth[this.actorIds[0]] = this.healthFor60;
				this.enemyHealth[this.actorIds[1]] = this.healthFor60;
				this.enemyHealth[this.actorIds[2]] = this.healthFor84;
				this.enemyHealth[this.actorIds[3]] = this.healthFor60;
				this.enemyHealth[this.actorIds[4]] = this.healthFor60;
			}
		}
		// Runs after every path that did not return early, so a dialog or encounter started by a
		// trigger always leaves state at 0.
		if (this.mode == 1) {
			this.sceneAfterDialog = false;
			this.state = 0;
		} else if (this.mode == 3) {
			this.dragonActive = false;
			this.state = 0;
		}
		// introFightActive is checked on every call, even when no trigger fired, so onGirlHit runs each
		// time until the flag is cleared somewhere else.
		if (this.introFightActive) {
			onGirlHit();
		}
	}


	/**
	 * Grants one reward picked from animFrame % 11 and shows it in the popup. fromChest widens the
	 * picks and skips the random early exit.
	 */
	public void giveItem(boolean fromChest) {
        int rewardIndex;

        // Regular rewards are skipped about one time in three. random.nextInt() may be negative,
        // so the remainder ranges from -2 to 2, and only 0 returns. Gem rewards never skip.
        if(fromChest==false && random.nextInt() % 3 == 0)
            return;
        messageBoxed = false;
        // The reward kind comes from the animation frame rather than the random generator, so it
        // depends on when the reward is given. A negative animFrame gives a negative remainder and
        // lands in the silver branch.
        rewardIndex = animFrame%11;

        if(rewardIndex==0){
	        if (fromChest == true){
                message = "\u56de\u5929\u5999\u836f"; //"Recovery Pills";
                items[10].count++;
            }
	        else if (animFrame%2==0 && level>=7){
                message = "\u56de\u5929\u5999\u836f"; //"Recovery Pills";
                items[10].count++;
            }
            else
                return;
        }
        else if(rewardIndex==1){
            message = "\u7597\u4f24\u836f\u6c34"; //"Medicine";
            items[12].count++;
        }
        else if(rewardIndex==2){
	        if (fromChest == true){
                message = "\u751f\u7075\u836f\u6c34"; //"Soul Potion";
                items[11].count++;
            }
            else if(animFrame%2==1){
                message = "\u751f\u7075\u836f\u6c34"; //"Soul Potion";
                items[11].count++;
            }
            else
                return;
        }
        else if(rewardIndex==3){
            message = "\u8fd8\u7075\u836f\u6c34"; //"Revive Potion";
            items[13].count++;
        }
        else if(rewardIndex==4){
            message = "\u67f4\u5200"; //"Chai Knife";
            items[7].count++;
        }
        else if(rewardIndex==5){
            message = "\u957f\u5251"; //"Long Sword";
            items[1].count++;
        }
        else if(rewardIndex==6 && fromChest == true){
            message = "\u7d2b\u6676\u5b9d\u5251"; //"Amethyst Sword";
            items[2].count++;
        }
        else if(rewardIndex==7){
            message = "\u9e7f\u76ae\u5e3d"; //"Deer Hat";
            items[14].count++;
        }
        else if(rewardIndex==8){
            message = "\u5e03\u8863"; //"Cloth Coat";
            items[18].count++;
        }
        else if(rewardIndex==9){
	        // The same slot pays the Fly Swatter for a gem and Shoes otherwise.
	        if (fromChest == true){
                message = "\u82cd\u8747\u62cd"; //"Fly Swatter";
                items[9].count++;
            }
            else{
                message = "\u5e03\u978b"; //"Shoes";
                items[23].count++;
            }
        }
        else{
            int silver;
            if (fromChest == true)
                silver = Math.abs(random.nextInt()%301)+200;
            else
                silver = Math.abs(random.nextInt()%71)+50;
            message = "\u94f6\u5b50"+silver+"\u4e24"; // "Silver"
            gold += silver;
        }

        // Clearing paintBao restarts the popup so the new message is drawn from its first step.
        messageShown = true;
        messageTimer = 0;

        // Item counts changed above, so the derived lists are rebuilt after every reward.
        refreshLists();
    }

	/**
	 * Always grants one item or potion bundle picked from animFrame % 29, plus 500 to 899 silver.
	 * Every remainder from 0 to 28 has a branch, and most items hold two remainders, so each of
	 * those has a rewardIndex of 2 in 29.
	 */
	public void giveSilverReward() {
        int rewardIndex;
        messageBoxed = false;
        rewardIndex = animFrame%29;

        if(rewardIndex==0 ||  rewardIndex==1){
            message = "\u4e94\u6bd2\u523a"; //"Poison Knife";
            items[3].count++;
        }
        else if(rewardIndex==2 || rewardIndex==3){
            message = "\u5bd2\u51b0\u5203"; //"Frost Blades";
            items[5].count++;
        }
        else if(rewardIndex==4 || rewardIndex==5){
            message = "\u5bd2\u94c1\u76d4"; //"Cold Iron Helm";
            items[15].count++;
        }
        else if(rewardIndex==6 || rewardIndex==7){
            message = "\u6b66\u58eb\u670d"; //"Soldier Clothes";
            items[19].count++;
        }
        else if(rewardIndex==8 || rewardIndex==9){
            message = "\u767d\u94f6\u94e0"; //"Silver Armor";
            items[20].count++;
        }
        else if(rewardIndex==10 || rewardIndex==11){
            message = "\u9e7f\u76ae\u9774"; //"Deer Shoes";
            items[24].count++;
        }
        else if(rewardIndex==12 || rewardIndex==13){
            message = "\u5bd2\u7389\u5c50"; //"Frost Shoes";
            items[25].count++;
        }
        else if(rewardIndex==14){
            message = "\u65e0\u6781\u76d4"; //"Infinity Helm";
            items[16].count++;
        }
        else if(rewardIndex==15){
            message = "\u4e94\u9b3c\u5934\u76d4"; //"Five Demons Helm";
            items[17].count++;
        }
        else if(rewardIndex==16 || rewardIndex==17){
            message = "\u9ec4\u91d1\u94e0"; //"Golden Armour";
            items[21].count++;
        }
        else if(rewardIndex==18 || rewardIndex==19){
            message = "\u5929\u8695\u5b9d\u7532"; //"Heavenly Silkworm Armour";
            items[22].count++;
        }
        else if(rewardIndex==20 || rewardIndex==21){
            message = "\u767e\u6218\u9774"; //"Battle Shoes";
            items[26].count++;
        }
        else if(rewardIndex==22 || rewardIndex==23){
            message = "\u6d41\u4e91\u9774"; //"Flowing Cloud Boots";
            items[27].count++;
        }
        else if(rewardIndex==24){
            message = "\u501a\u5929"; //"Yitian";
            items[4].count++;
        }
        else if(rewardIndex==25){
            message = "\u7384\u94c1\u91cd\u5251"; //"Black Iron Sword";
            items[6].count++;
        }
        else if(rewardIndex==26){
            message = "\u5929\u8695\u5b9d\u7532"; //"Heavenly Silkworm Armour";
            items[22].count++;
        }
        else if(rewardIndex==27){
            // The two final cases give stacks of 4 and 3, matching the "X4" and "X3" in the text.
            message = "\u56de\u5929\u5999\u836fX4"; //"Recovery Pills";
            items[10].count +=4;
        }
        else if(rewardIndex==28){
            message = "\u751f\u7075\u836f\u6c34X3"; //"Soul Potion";
            items[11].count +=3;
        }

        // Math.abs(nextInt() % 400) is 0 to 399, so the bonus is 500 to 899. The silver text is
        // appended after the item text set above.
        int silver = Math.abs(random.nextInt()%400)+500;
        message = message+"  \u94f6\u5b50"+silver+"\u4e24"; //+" Silver"
        gold += silver;
        messageShown = true;
        messageTimer = 0;

        refreshLists();
    }

	/**
	 * Checks the tile under the player for an exit of the current stage. It either moves the
	 * player to the linked stage or opens a blocking dialog. Stage ids 17 to 19 are one-way
	 * passages into 20 to 22.
	 */
	public void checkMapTransition() {

        //1-start
        if(stageId==1){
            // Positions are in pixels on an 18 px tile grid. The row is playerY/18 and the column
            // is playerX/18, so (792, 702) is row 39, column 44. Both must stay non-negative and
            // inside collisionMap, or the lookup throws.
            if(collisionMap[playerY/18][playerX/18]==82){
                // An exit tile only fires when the player faces the matching direction, so
                // standing on the tile while facing elsewhere does nothing.
                if(facing==1){
                    if(flags[2]!=90){
                        facing = 2;
                        mode = 1;
                        state = 0;
                        dialogIndex = 4;
                        dialog.setWords(dialogLines[dialogIndex]);
                        // Blocked exits turn the player back, put the game into dialog mode (mode
                        // 1, state 0) and return early. Returning first skips the map-name
                        // announcement at the end, so the dialog is not overwritten by a caption.
                        return;
                    }
                    else{
                        // These three fields mark that a map change happened. The announcement
                        // block at the end of this method tests exactly this combination.
                        nextScreen=1;
                        transitionPhase = 3;
                        paused = false;
                        // Arrival coordinates are tile multiples (792 = 44 x 18, 702 = 39 x 18)
                        // and place the player on the destination stage's matching entrance.
                        playerX = 792;
                        playerY = 702;
                        stageId = 2;
                    }
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==96){
                if(facing==2){
                    if(flags[8]<=0 ){
                        facing = 1;
                        mode = 1;
                        state = 0;
                        dialogIndex = 3;
                        dialog.setWords(dialogLines[dialogIndex]);
                        return;
                    }
                    else{
                        nextScreen=1;
                        transitionPhase = 3;
                        paused = false;
                        playerX = 36;
                        playerY = 0;
                        stageId = 16;
                    }
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==97){
                if(facing==2){
                    // The branches are tested in order: first flags[13] > 0, then flags[2] == 80,
                    // then flags[2] != 80. When flags[13] is not positive, one of the flags[2]
                    // tests always holds and returns.
                    if(flags[13]>0){
                        nextScreen=1;
                        transitionPhase = 3;
                        paused = false;
                        playerX = 126;
                        playerY = 0;
                        stageId = 17;
                    }else if (flags[2]==80) {
                        facing = 1;
                        mode = 1;
                        state = 0;
                        dialogIndex = 3;
                        dialog.setWords(dialogLines[dialogIndex]);
                        return;
                    } else if (flags[2]!=80){
                        facing = 1;
                        mode = 1;
                        state = 0;
                        dialogIndex = 46;
                        dialog.setWords(dialogLines[dialogIndex]);
                        return;

                    }
                   if (flags[13]==0){
                       facing = 1;
                       mode = 1;
                       state = 0;
                       dialogIndex = 47;
                       dialog.setWords(dialogLines[dialogIndex]);
                       return;
                   }
                }
            }
        }
        //2-start
        else if(stageId==2){
            if(collisionMap[playerY/18][playerX/18]==81){
                if(facing == 2){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 504;
                    playerY = 0;
                    stageId = 1;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==83){
                if(facing == 3){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 630;
                    playerY = 432;
                    stageId = 3;
                }
            }
        }
        //3-start
        else if(stageId==3){
            if(collisionMap[playerY/18][playerX/18]==82){
                if(facing ==4){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 0;
                    playerY = 54;
                    stageId = 2;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==84){
                if(facing ==2){
                    // Inside this branch flags[8] is 80, so the flags[8] > 0 test always picks
                    // dialog 96.
                    if(flags[8]==80){
                        facing = 1;
                        mode = 1;
                        state = 0;
                         if(flags[8]>0){
                            dialogIndex =96;
                        }
                         else{
                             dialogIndex = 9;
                         }
                        dialog.setWords(dialogLines[dialogIndex]);
                        return;
                    }else{
                        facing = 1;
                        mode = 1;
                        state = 0;
                        if(flags[8]>0){
                            dialogIndex =76;
                        }
                        else{
                            dialogIndex = 9;
                        }
                        dialog.setWords(dialogLines[dialogIndex]);
                        return;
                    }
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==85){
                if(facing ==3){
                    if(flags[8]>0){
                        facing = 4;
                        mode = 1;
                        state = 0;
                        dialogIndex =96;
                        dialog.setWords(dialogLines[dialogIndex]);
                        return;
                    }
                    else{
                        facing = 4;
                        mode = 1;
                        state = 0;
                        dialogIndex = 10;
                        dialog.setWords(dialogLines[dialogIndex]);
                        return;

                    }
                }
            }
        }
        //4-start
        else if(stageId==4){
            if(collisionMap[playerY/18][playerX/18]==88){
                if(facing ==3){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 612;
                    playerY = 144;
                    stageId = 8;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==83){
                if(facing ==1){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 342;
                    playerY = 774;
                    stageId = 3;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==100){
                if(facing ==4){
                   if (flags[8]!=80){
                       facing = 3;
                       mode = 1;
                       state = 0;
                       dialogIndex = 46;
                       dialog.setWords(dialogLines[dialogIndex]);
                       return; }
                   else{
                       nextScreen=1;
                       transitionPhase = 3;
                       paused = false;
                       playerX = 0;
                       playerY = 126;
                       stageId = 20;
                   }
                }
            }
        }
        //5-start
        else if(stageId==5){
            if(collisionMap[playerY/18][playerX/18]==83){
                if(facing ==4){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 0;
                    playerY = 558;
                    stageId = 3;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==87){
                if(facing ==2){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 36;
                    playerY = 0;
                    stageId = 7;
                }
            }
        }
        //6-start
        else if(stageId==6){
            if(collisionMap[playerY/18][playerX/18]==87){
                if(facing ==1){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 450;
                    playerY = 234;
                    stageId = 7;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==89){
                if(facing ==2){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 180;
                    playerY = 0;
                    stageId = 9;
                }
            }
        }
        //7-start
        else if(stageId==7){
            if(collisionMap[playerY/18][playerX/18]==88){
                if(facing ==4){
                    // When this exit is blocked there is no return, so control falls through to
                    // the announcement check at the end of the method.
                    if(flags[22]>0){
                        nextScreen=1;
                        transitionPhase = 3;
                        paused = false;
                        playerX = 0;
                        playerY = 144;
                        stageId = 8;
                    }
                    else{
                        mode = 1;
                        state = 0;
                        facing = 3;
                        dialogIndex = 71;
                        dialog.setWords(dialogLines[dialogIndex]);
                    }
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==85){
                if(facing ==1){
                    if(flags[22]>0){
                        nextScreen=1;
                        transitionPhase = 3;
                        paused = false;
                        playerX = 36;
                        playerY = 612;
                        stageId = 5;
                    }
                    else{
                        mode = 1;
                        state = 0;
                        facing = 2;
                        dialogIndex = 71;
                        dialog.setWords(dialogLines[dialogIndex]);
                    }
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==86){
                if(facing ==2){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 36;
                    playerY = 0;
                    stageId = 6;
                }
            }
        }
        //8-start
        else if(stageId==8){
            if(collisionMap[playerY/18][playerX/18]==84){
                if(facing ==4){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 0;
                    playerY = 594;
                    stageId = 4;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==87){
                if(facing ==3){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 522;
                    playerY = 90;
                    stageId = 7;
                }
            }
        }
        //9-start
        else if(stageId==9){
            if(collisionMap[playerY/18][playerX/18]==86){
                if(facing ==1){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 270;
                    playerY = 792;
                    stageId = 6;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==90){
                if(facing ==2){

                    // Unlike the other blocked exits, this one leaves state unchanged and clears
                    // sceneAfterDialog.
                    if(flags[8]!=80){
                        if(flags[22]==1){
                            facing = 1;
                            mode = 1;
                            dialogIndex = 50;
                            sceneAfterDialog=false;
                            dialog.setWords(dialogLines[dialogIndex]);
                            return; }
                        else{
                            facing = 1;
                            mode = 1;
                            dialogIndex = 49;
                            sceneAfterDialog=false;
                            dialog.setWords(dialogLines[dialogIndex]);
                            return; }

                    }
                    else{
                        nextScreen=1;
                        transitionPhase = 3;
                        paused = false;
                        playerX = 54;
                        playerY = 0;
                        stageId = 10;
                    }
                }
            }
        }
        //10-start
        else if(stageId==10){
            if(collisionMap[playerY/18][playerX/18]==89){
                if(facing ==1){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 702;
                    playerY = 882;
                    stageId = 9;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==102){
                if(facing ==1){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 162;
                    playerY = 522;
                    stageId = 22;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==91){
                if(facing ==4){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 0;
                    playerY = 234;
                    stageId = 11;
                }
            }
        }
        //11-start
        else if(stageId==11){
            if(collisionMap[playerY/18][playerX/18]==90){
                if(facing ==3){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 972;
                    playerY = 486;
                    stageId = 10;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==92){
                if(facing ==1){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 648;
                    playerY = 702;
                    stageId = 12;
                }
            }
        }
        //12-start
        else if(stageId==12){
            if(collisionMap[playerY/18][playerX/18]==91){
                if(facing ==2){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 306;
                    playerY = 0;
                    stageId = 11;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==93){
                if(facing ==1){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 504;
                    playerY = 630;
                    stageId = 13;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==95){
                if(facing ==1){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 270;
                    playerY = 702;
                    stageId = 15;
                }
            }
        }
        //13-start
        else if(stageId==13){
            if(collisionMap[playerY/18][playerX/18]==92){
                if(facing ==2){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 666;
                    playerY = 0;
                    stageId = 12;
                    // Leaving stage 13 by either exit advances flags[34] from its odd step (5, 15,
                    // 25) to an even one. Whether it moves up or back depends on
                    // enemyState[actorIds[0]] being 3. For example, 5 becomes 10 if that enemy is in
                    // state 3, otherwise 0.
                    if(flags[34]==5){
                        if( enemyState[actorIds[0]] == 3)
                            flags[34]= 10;
                        else
                            flags[34]= 0;
                    }
                    else if(flags[34]==15){
                        if( enemyState[actorIds[0]] == 3)
                            flags[34]= 20;
                        else
                            flags[34]= 10;
                    }
                    else if(flags[34]==25){
                        flags[34]= 20;
                    }
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==94){
                if(facing ==1){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 666;
                    playerY = 432;
                    stageId = 14;
                    if(flags[34]==5){
                        if( enemyState[actorIds[0]] == 3)
                            flags[34]= 10;
                        else
                            flags[34]= 0;
                    }
                    else if(flags[34]==15){
                        if( enemyState[actorIds[0]] == 3)
                            flags[34]= 20;
                        else
                            flags[34]= 10;
                    }
                    else if(flags[34]==25){
                        flags[34]= 20;
                    }
                }
            }
        }
        //14-start
        else if(stageId==14){
            if(collisionMap[playerY/18][playerX/18]==95){
                if(facing ==3){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 612;
                    playerY = 612;
                    stageId = 15;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==93){
                if(facing ==2){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 522;
                    playerY = 0;
                    stageId = 13;
                }
            }
        }
        //15-start
        else if(stageId==15){
            if(collisionMap[playerY/18][playerX/18]==96){
                if(facing ==1){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 36;
                    playerY = 882;
                    stageId = 16;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==92){
                if(facing ==2){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 108;
                    playerY = 0;
                    stageId = 12;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==94){
                if(facing ==4){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 0;
                    playerY = 36;
                    stageId = 14;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==101){
                if(facing ==3){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 558;
                    playerY = 126;
                    stageId = 21;
                    // Entering stage 21 from here sets arrivingOnFoot; nothing in this method clears
                    // it.
                    arrivingOnFoot = true;
                }
            }

        }
        //16-start
        else if(stageId==16){
            if(collisionMap[playerY/18][playerX/18]==81){
                if(facing ==1){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 486;
                    playerY = 576;
                    stageId = 1;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==95){
                if(facing ==2){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 288;
                    playerY = 0;
                    stageId = 15;
                    arrivingOnFoot=true;
                }
            }
        }
        //20-start
        else if(stageId==20){
            if(collisionMap[playerY/18][playerX/18]==84){
                if(facing ==3){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 342;
                    playerY = 612;
                    stageId = 4;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==98){
                if(facing ==2){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 126;
                    playerY = 0;
                    stageId = 18;
                }
            }
        }
        //21-start
        else if(stageId==21){
            if(collisionMap[playerY/18][playerX/18]==95){
                if(facing ==4){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 0;
                    playerY = 234;
                    stageId = 15;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==99){
                if(facing ==2){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 126;
                    playerY = 0;
                    stageId = 19;
                }
            }
        }
        //22-start
        else if(stageId==22){

            if(collisionMap[playerY/18][playerX/18]==90){
                if(facing ==2){
                    nextScreen=1;
                    transitionPhase = 3;
                    paused = false;
                    playerX = 486;
                    playerY = 0;
                    stageId = 10;
                }
            }
        }

        // transition sub: 17-->20
        else if(stageId==17){
            // Stages 17 to 19 probe the tile 5 px below the player's position instead of the tile
            // at it, and need no facing. The exit therefore triggers while the player is moving
            // down into it. For example, playerY 13 probes row (13+5)/18 = 1 instead of row 0.
            if(collisionMap[(playerY+5)/18][playerX/18]==100){
                nextScreen=1;
                transitionPhase = 3;
                paused = false;
                playerX = 144;
                playerY = 0;
                stageId = 20;
            }
        }
        //transition sub:18-->21
        else if(stageId==18){
            if(collisionMap[(playerY+5)/18][playerX/18]==101){
                nextScreen=1;
                transitionPhase = 3;
                paused = false;
                playerX = 162;
                playerY = 0;
                stageId = 21;
            }
        }
        //transition sub:19-->22
        else if(stageId==19){
            if(collisionMap[(playerY+5)/18][playerX/18]==102){
                nextScreen=1;
                transitionPhase = 3;
                paused = false;
                playerX = 162;
                playerY = 0;
                stageId = 22;
            }
        }

        // a transition happened: announce the new map's name
        if( nextScreen==1 && transitionPhase==3 && paused==false )
		{
			messageBoxed = true;
			// The map names are indexed from zero while stage ids start at 1, so stage 1 reads
			// mapNames[0]. Every stage id assigned above, up to 22, needs an entry at id minus
			// one.
			message = mapNames[stageId-1];
			messageShown = true;
			messageTimer = 0;
           System.out.println("bolPaintBao in changeMap: "+messageShown);
		}
	}


        // Shop/bag trading screen: curMSelType 0 is the shop list, 1 the bag list
        public void updateShop() {
                System.out.println("currentSelectType: " + currentSelectType);
                cycleTimer--;
                // levelUpStep is a byte and is decremented every call; once three times its value
                // falls below -300 it is reset to 59, so the countdown keeps cycling instead of
                // running on.
                if (cycleTimer * 3 < -300) {
                    cycleTimer = 3 * 20 - 1;
                }
                if (rightSoftKeyJustPressed == 1) {
                    mode = 0;
                    return;
                }
                if (panelMode == 0) {
                    // panelCursor is 1-based within a five-row window and shopItem_top is the scroll
                    // offset, so the selected shop entry is index panelCursor + shopItem_top - 1; a row
                    // past the end of the list selects nothing (type 0).
                    if (panelCursor + shopItem_top <= shopList.size()) {
                        currentSelectType = ((Item) shopList.elementAt(panelCursor + shopItem_top - 1)).iconIndex;
                    } else {
                        currentSelectType = 0;
                    }
                    if (leftJustPressed == 1 || rightJustPressed == 1) {
                        panelMode = 1;
                        return;
                    }
                    if (upJustPressed == 1) {
                        // Moving up from the top row scrolls the window instead of moving the
                        // cursor; the cursor only moves while it is below row 1.
                        if (panelCursor == 1 && shopItem_top > 0) {
                            shopItem_top--;
                        }
                        if (panelCursor > 1) {
                            panelCursor--;
                        }
                    } else if (downJustPressed == 1) {
                        // The window scrolls down only while more than five entries lie beyond the
                        // current offset. With 7 shop items the offset stops at 2, showing entries
                        // 3..7.
                        if (panelCursor == 5 && shopList.size() - 5 - shopItem_top > 0) {
                            shopItem_top++;
                        }
                        if (panelCursor < 5) {
                            panelCursor++;
                        }
                    } else if (leftSoftKeyJustPressed == 1 && currentSelectType > 0 && gold >= Item.buyPrice[currentSelectType] * 3) {
                        // buy: moves one item from the shop into the bag
                        shopItems[currentSelectType].count--;
                        items[currentSelectType].count++;
                        gold -= Item.buyPrice[currentSelectType] * 3;
                        // refreshLists runs after every count change so the shop and bag vectors
                        // match the new counts before the next frame reads them by index.
                        refreshLists();
                    }
                } else if (panelMode == 1) {
                    // The bag row is eight cells wide, and bagItem_panel (1..8) plus bagItem_top
                    // gives the 1-based bag index, read the same way as the shop selection.
                    if (bagItem_panel + bagItem_top <= activeItems.size()) {
                        currentSelectType = ((Item) activeItems.elementAt(bagItem_panel + bagItem_top - 1)).iconIndex;
                    } else {
                        currentSelectType = 0;
                    }
                    // In the bag list, up or down switches focus back to the shop list; left and
                    // right move along the row.
                    if (upJustPressed == 1 || downJustPressed == 1) {
                        panelMode = 0;
                        return;
                    }
                    if (leftJustPressed == 1) {
                        if (bagItem_panel == 1 && bagItem_top > 0) {
                            bagItem_top--;
                        }
                        if (bagItem_panel > 1) {
                            bagItem_panel--;
                        }
                    } else if (rightJustPressed == 1) {
                        // Scrolling right is allowed only while more than eight bag entries lie
                        // beyond the offset.
                        if (bagItem_panel == 8 && activeItems.size() - 8 - bagItem_top > 0) {
                            bagItem_top++;
                        }
                        if (bagItem_panel < 8) {
                            bagItem_panel++;
                        }
                    } else if (leftSoftKeyJustPressed == 1 && currentSelectType > 0) {
                        // sell: mode 4 sells anything but potions, mode 5 only potions
                        if (mode == 4 && (currentSelectType < 10 || currentSelectType > 13)) {
                            items[currentSelectType].count--;
                            gold += Item.buyPrice[currentSelectType];
                            shopItems[currentSelectType].count++;
                            refreshLists();
                        } else if (mode == 5 && currentSelectType >= 10 && currentSelectType <= 13) {
                            items[currentSelectType].count--;
                            gold += Item.buyPrice[currentSelectType];
                            shopItems[currentSelectType].count++;
                            refreshLists();
                        }
                    }
                }
        }

        public void updateStatusPanel() {
            // Stats are recomputed before any input is handled, so equipment changes made in this
            // call take effect on the next call.
            updateStats();
            if (rightSoftKeyJustPressed == 1) {
                mode = 0;
            } else {
                // Opening the bag or the grid resets every cursor to its first position, so no
                // stale index is left pointing past a list that may have shrunk.
                if (key1JustPressed == 1) {
                    panelMode = 1;
                    subMode = 3;
                    panelCursor = 1;
                    bagItem_panel = 1;
                    skillSlot = 1;
                    bagItem_top = 0;
                    return;
                }
                if (key3JustPressed == 1) {
                    panelMode = 2;
                    subMode = 2;
                    menuCursor = 1;
                    panelCursor = 1;
                    bagItem_panel = 1;
                    skillSlot = 1;
                    bagItem_top = 0;
                    return;
                }
            }
            // Any exception from a bad index, such as a cursor left past the end of a shrunken
            // list, is caught below, and all cursors are reset to their first positions.
            try {
                if (panelMode == 1) {
                    if (subMode == 2) {
                        // equipment panel: odd slots hold skills, even slots hold equipment
                        if (upJustPressed == 1) {
                            // Panel cells are numbered 1..6 in two columns, with odd cells holding
                            // skills and even cells holding equipment; up and down move by 2, and
                            // moving up from the top row (cell 1 or 2) does nothing.
                            if (panelCursor < 3 || panelCursor < 3) {
                                return;
                            }
                            panelCursor -= 2;
                            return;
                        }
                        if (downJustPressed == 1) {
                            // Moving down from the bottom row (cell 5 or 6) leaves the panel for
                            // the bag list.
                            if (panelCursor > 4) {
                                subMode = 3;
                                return;
                            }
                            panelCursor += 2;
                            return;
                        }
                        if (leftJustPressed == 1) {
                            if (panelCursor > 1) {
                                panelCursor--;
                            }
                            return;
                        }
                        if (rightJustPressed == 1) {
                            if (panelCursor < 6) {
                                panelCursor++;
                            }
                            return;
                        }
                        if (leftSoftKeyJustPressed != 1 && actionJustPressed != 1) {
                            return;
                        }
                        // A skill slot cannot be emptied while activeSlot points at it; the check
                        // is skipped and the key falls through to the later tests, which do not
                        // match that cell.
                        if (panelCursor == 1 && weaponIndex != 0) {
                            if (equippedWeapons[0] == 0) {
                                return;
                            }
                            // Unequipping returns the item to the bag count, and the slot is set
                            // to 0 (empty) after the lists are rebuilt.
                            items[equippedWeapons[0]].count++;
                            refreshLists();
                            equippedWeapons[0] = 0;
                            return;
                        }
                        if (panelCursor == 2) {
                            if (headSlot == 0) {
                                return;
                            }
                            items[headSlot].count++;
                            refreshLists();
                            headSlot = 0;
                            return;
                        }
                        if (panelCursor == 3 && weaponIndex != 1) {
                            if (equippedWeapons[1] == 0) {
                                return;
                            }
                            items[equippedWeapons[1]].count++;
                            refreshLists();
                            equippedWeapons[1] = 0;
                            return;
                        }
                        if (panelCursor == 4) {
                            if (bodySlot == 0) {
                                return;
                            }
                            items[bodySlot].count++;
                            refreshLists();
                            bodySlot = 0;
                            return;
                        }
                        if (panelCursor == 5 && weaponIndex != 2) {
                            if (equippedWeapons[2] == 0) {
                                return;
                            }
                            items[equippedWeapons[2]].count++;
                            refreshLists();
                            equippedWeapons[2] = 0;
                            return;
                        }
                        if (panelCursor == 6) {
                            if (feetSlot == 0) {
                                return;
                            }
                            items[feetSlot].count++;
                            refreshLists();
                            feetSlot = 0;
                        }
                        return;
                    }
                    if (subMode == 3) {
                        if (!activeItems.isEmpty()) {
                            // This assumes bagItem_panel + bagItem_top - 1 is still within the
                            // bag; if it is not, the exception handler resets the cursors.
                            currentSelectType = ((Item) activeItems.elementAt(bagItem_panel + bagItem_top - 1)).iconIndex;
                        }
                        if (upJustPressed == 1) {
                            subMode = 2;
                            return;
                        }
                        if (leftJustPressed == 1) {
                            if (bagItem_panel == 1 && bagItem_top > 0) {
                                bagItem_top--;
                            }
                            if (bagItem_panel > 1) {
                                bagItem_panel--;
                            }
                            return;
                        }
                        if (rightJustPressed == 1) {
                            if (bagItem_panel == 8 && activeItems.size() - 8 - bagItem_top > 0) {
                                bagItem_top++;
                            }
                            // The cursor also stops at the last bag entry, so it never points past
                            // a short list.
                            if (bagItem_panel < 8 && bagItem_panel < activeItems.size()) {
                                bagItem_panel++;
                            }
                            return;
                        }
                        if (leftSoftKeyJustPressed != 1 && actionJustPressed != 1) {
                            return;
                        }
                        if (activeItems.isEmpty()) {
                            return;
                        }
                        if (currentSelectType >= 1 && currentSelectType <= 9) {
                            // skills go to the slot chooser
                            subMode = 4;
                            skillSlot = 1;
                        } else if (currentSelectType == 10) {
                            // A potion is not used when the stat is already full. When it is used,
                            // the gain is capped at the maximum: with health 90 of 100 and a gain
                            // of 30, health ends at 100.
                            if (health == maxHealth) {
                                return;
                            }
                            items[10].count--;
                            // The lists are rebuilt only when the stack runs out, because only
                            // then does the entry leave the bag.
                            if (items[10].count == 0) {
                                refreshLists();
                            }
                            health += items[10].healHp;
                            health = (short) Math.min(health, maxHealth);
                        } else if (currentSelectType == 11) {
                            if (energy == maxMp) {
                                return;
                            }
                            items[11].count--;
                            if (items[11].count == 0) {
                                refreshLists();
                            }
                            energy += items[11].healMp;
                            energy = (short) Math.min(energy, maxMp);
                        } else if (currentSelectType == 12) {
                            if (health == maxHealth) {
                                return;
                            }
                            items[12].count--;
                            if (items[12].count == 0) {
                                refreshLists();
                            }
                            health += items[12].healHp;
                            health = (short) Math.min(health, maxHealth);
                        } else if (currentSelectType == 13) {
                            if (energy == maxMp) {
                                return;
                            }
                            items[13].count--;
                            if (items[13].count == 0) {
                                refreshLists();
                            }
                            energy += items[13].healMp;
                            energy = (short) Math.min(energy, maxMp);
                        } else if (currentSelectType >= 14 && currentSelectType <= 17) {
                            // Types 14..17 are necklaces, 18..22 hats and 23..27 ropes. The worn
                            // level is the item type itself, so the old piece goes back into the
                            // bag before the new one is taken out.
                            if (headSlot != 0) {
                                items[headSlot].count++;
                            }
                            headSlot = currentSelectType;
                            items[headSlot].count--;
                            refreshLists();
                        } else if (currentSelectType >= 18 && currentSelectType <= 22) {
                            if (bodySlot != 0) {
                                items[bodySlot].count++;
                            }
                            bodySlot = currentSelectType;
                            items[bodySlot].count--;
                            refreshLists();
                        } else if (currentSelectType >= 23 && currentSelectType <= 27) {
                            if (feetSlot != 0) {
                                items[feetSlot].count++;
                            }
                            feetSlot = currentSelectType;
                            items[feetSlot].count--;
                            refreshLists();
                        }
                        // Using or equipping an item can remove its entry from the bag, so the
                        // scroll offset and the cursor are pulled back to stay within the
                        // shortened list.
                        if (bagItem_panel + bagItem_top > activeItems.size() && bagItem_top > 0) {
                            bagItem_top--;
                        }
                        if (bagItem_panel > activeItems.size() && bagItem_panel > 1) {
                            bagItem_panel--;
                        }
                        return;
                    }
                    if (subMode == 4) {
                        if (upJustPressed == 1) {
                            if (skillSlot > 1) {
                                skillSlot--;
                            }
                            return;
                        }
                        if (downJustPressed == 1) {
                            if (skillSlot < 3) {
                                skillSlot++;
                            }
                            return;
                        }
                        if (leftSoftKeyJustPressed != 1 && actionJustPressed != 1) {
                            return;
                        }
                        // A skill already in the chosen slot is returned to the bag before it is
                        // replaced.
                        if (equippedWeapons[skillSlot - 1] != 0) {
                            items[equippedWeapons[skillSlot - 1]].count++;
                        }
                        equippedWeapons[skillSlot - 1] = currentSelectType;
                        // the light effect images take the palette of the chosen skill
                        if (currentSelectType != 1 && currentSelectType != 3 && currentSelectType != 6 && currentSelectType != 7 && currentSelectType != 8) {
                            if (currentSelectType == 2) {
                                // The old images are released before loading so both sets are not
                                // held in memory at once.
                                sideSwordLightImage = null;
                                attackImage = null;
                                sideSwordLightImage = loadPalettedImage("lightW.spn", "ziW.pal");
                                attackImage = loadPalettedImage("lightH.spn", "ziH.pal");
                            } else if (currentSelectType == 4) {
                                sideSwordLightImage = null;
                                attackImage = null;
                                sideSwordLightImage = loadPalettedImage("lightW.spn", "redW.pal");
                                attackImage = loadPalettedImage("lightH.spn", "redH.pal");
                            } else if (currentSelectType == 5) {
                                sideSwordLightImage = null;
                                attackImage = null;
                                sideSwordLightImage = loadPalettedImage("lightW.spn", "blueW.pal");
                                attackImage = loadPalettedImage("lightH.spn", "blueH.pal");
                            } else if (currentSelectType == 9) {
                                sideSwordLightImage = null;
                                attackImage = null;
                                sideSwordLightImage = loadPalettedImage("lightW.spn", "greenW.pal");
                                attackImage = loadPalettedImage("lightH.spn", "greenH.pal");
                            }
                        } else {
                            sideSwordLightImage = null;
                            attackImage = null;
                            sideSwordLightImage = loadPalettedImage("lightW.spn", "whiteW.pal");
                            attackImage = loadPalettedImage("lightH.spn", "whiteH.pal");
                        }
                        // The skill leaves the bag once it is slotted, and control returns to the
                        // bag list.
                        items[currentSelectType].count--;
                        refreshLists();
                        subMode = 3;
                    }
                    return;
                }
                if (panelMode == 2 && subMode == 2) {
                    // grid of 8 columns, cells 1..40
                    if (upJustPressed == 1) {
                        // The top row, cells 1..8, cannot move up.
                        if (menuCursor < 9) {
                            return;
                        }
                        menuCursor -= 8;
                        return;
                    }
                    if (downJustPressed == 1) {
                        // Moving down is allowed only from cells below 32, so the cursor stays
                        // within cells 1..40.
                        if (menuCursor < 32) {
                            menuCursor += 8;
                        }
                        return;
                    }
                    if (leftJustPressed == 1) {
                        if (menuCursor > 1) {
                            menuCursor--;
                        }
                        return;
                    }
                    if (rightJustPressed == 1 && menuCursor < 40) {
                        menuCursor++;
                        return;
                    }
                }
                return;
            } catch (Exception e) {
                refreshLists();
                menuCursor = 1;
                panelCursor = 1;
                bagItem_panel = 1;
                skillSlot = 1;
                bagItem_top = 0;
                return;
            }
        }

        public void updateLevelUp() {
            // levelUpStep counts calls from the level-up. At tick 2 the message is chosen and, at
            // levels 3 and 5, a new entry is added to learnedSpells; after tick 6 the level-up state
            // ends.
            levelUpStep++;
            if (levelUpStep == 2) {
              if (level == 3) {
                levelUpText = "习得回光之术";
              } else if (level == 5) {
                levelUpText = "习得八荒升龙";
              } else {
                levelUpText = "等级提升";
              }
              messageBoxed = false;
              messageShown = true;
              messageTimer = 0;
              if (level == 3) {
                // spellCount is the next free learnedSpells index, starting at 1, so the four-slot
                // array has room for entries at 1..3.
                learnedSpells[spellCount] = 1;
                spellCount++;
              } else if (level == 5) {
                learnedSpells[spellCount] = 2;
                spellCount++;
              }
            }
            if (levelUpStep > 6) {
              levelUp = false;
            }
        }


  public void updatePlayer() {

    if (mode != 0) {
        return;
    }

    // This is the end of the death sequence. Once state 7 has run more than 12 frames, a dialog
    // opens and updatePlayer() stops. flags[42] chooses between two different lines.
    if (state==7 && frame>12) {
       System.out.println("hasHappened[42]: "+ flags[42]);
    mainMenuIndex=2;
    					 if (flags[42]>0){
    					 dialogIndex=58;
    					 }
    					 else { dialogIndex=75;}

    					  mode =1;
    				      sceneAfterDialog=false;

    					  dialog.setWords( dialogLines[dialogIndex] );
      return;
    }

    // regenerate energy once every 60 ticks
    if (animFrame % 60 == 0) {
        // Regeneration is mpTable[level] / 25, scaled by 1000 first so it stays in integers.
        // Level 1 gives 50*1000/25000 = 2 and level 12 gives 350*1000/25000 = 14. level must stay
        // within 0..12 to index the table.
        int regen = (mpTable[level] * 1000) / 25000;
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
                if (key1JustPressed == 1) {
                    // 打开/关闭 剑
                    magicMenuOpen = false;
                    swordMenuOpen = !swordMenuOpen;
                    menuCursor = weaponIndex;
                    System.out.println("sword");
                } else if (this.key3JustPressed == 1) {
                    // 打开/关闭 法术
                    magicMenuOpen = !magicMenuOpen;
                    swordMenuOpen = false;
                    menuCursor = magicIndex;
                    System.out.println("magic");
                } else if (this.rightSoftKeyJustPressed == 1 && this.mode != 2) {
                    mode = 2;
                    panelMode = 1;

                    this.panelCursor =1;
                           this.bagItem_panel= 1;
                           this.skillSlot = 1;

                           this.bagItem_top = 0;

                           this.subMode = 3;

                           refreshLists();
                } else {
                    if (this.key7JustPressed == 1) {
                        // Casting spell slot 0 is refused while its earlier cast is still chasing.
                        if (this.dragonActive && this.magicIndex == 0) {

                            return;
                        }
                        // The spell cost comes from the spell's type: learnedSpells values 0..3 cost
                        // 10, 20, 30 or 40. Energy is spent only when enough remains, and the
                        // spell then starts at frame 1 in state 8.
                        int cost = spellCosts[learnedSpells[this.magicIndex]];
                        if (energy - cost >= 0) {
                            energy -= cost;
                            this.state = 8; // 魔法状态
                            this.frame = 1;
                            return;
                        } else {
                            message = "内力不足";
                            messageShown = true;
                            messageBoxed = false;
                            messageTimer = 0;
                            return;
                        }
                    }
                    // starJustPressed acts as the health-potion key here. Item 10 is used first, and item
                    // 12 only when 10 is empty. Nothing is consumed at full health.
                    if (starJustPressed == 1) {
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
                    } else if (this.poundJustPressed == 1) {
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

                // The equipment menu keeps menuCursor within 0..2. Confirming on an empty slot
                // (equippedWeapons 0) only closes the menu.
                if (this.swordMenuOpen) {
                    if (this.leftJustPressed == 1) {
                        if (this.menuCursor > 0)
                            this.menuCursor--;
                    } else if (this.rightJustPressed == 1) {
                        if (this.menuCursor < 2)
                            this.menuCursor++;

                    } else if (this.actionJustPressed == 1) {
                        if (equippedWeapons[menuCursor] != 0) {
                            weaponIndex = this.menuCursor;
                            sideSwordLightImage = null;
                            attackImage = null;
                            // The equippedWeapons value chooses the palette for both sword images. Values 1,
                            // 3, 6, 7 and 8 share the white palette. Any other value leaves both
                            // images null.
                            if ((equippedWeapons[menuCursor] == 1) || (equippedWeapons[menuCursor] == 3) || (equippedWeapons[menuCursor] == 6) || (equippedWeapons[menuCursor] == 7) || (equippedWeapons[menuCursor] == 8)) {
                                sideSwordLightImage = loadPalettedImage("lightW.spn", "whiteW.pal");
                                attackImage = loadPalettedImage("lightH.spn", "whiteH.pal");

                            } else if (equippedWeapons[menuCursor] == 2) {
                                sideSwordLightImage = loadPalettedImage("lightW.spn", "ziW.pal");
                                attackImage = loadPalettedImage("lightH.spn", "ziH.pal");

                            } else if (equippedWeapons[menuCursor] == 4) {
                                sideSwordLightImage = loadPalettedImage("lightW.spn", "redW.pal");
                                attackImage = loadPalettedImage("lightH.spn", "redH.pal");

                            } else if (equippedWeapons[menuCursor] == 5) {
                                sideSwordLightImage = loadPalettedImage("lightW.spn", "blueW.pal");
                                attackImage = loadPalettedImage("lightH.spn", "blueH.pal");

                            } else if (equippedWeapons[menuCursor] == 9) {
                                sideSwordLightImage = loadPalettedImage("lightW.spn", "greenW.pal");
                                attackImage = loadPalettedImage("lightH.spn", "greenH.pal");

                            }
                        }
                        swordMenuOpen = false;
                        return;
                    }
                } else if (magicMenuOpen) {
                    if (leftJustPressed == 1) {
                        if (menuCursor > 0)
                            menuCursor--;
                    } else if (rightJustPressed == 1) {
                        // The spell menu is bounded by spellCount, so only unlocked spells can be
                        // selected.
                        if (menuCursor < spellCount - 1)
                            menuCursor++;
                    } else if (actionJustPressed == 1) {
                        magicIndex = menuCursor;
                        magicMenuOpen = false;
                        return;
                    }
                }

                // While either menu is open, movement and talking are suppressed.
                if (swordMenuOpen || magicMenuOpen)
                    return;

                // talking to the girl when she stands right in front of the player
                if (girlIndex >= 0 && actionJustPressed == 1 && enemyState[ girlIndex]==0) {
                    if (facing == 1 && enemyDir[girlIndex]==2) {
                        if (Math.abs(enemyX[girlIndex] - playerX) < 18 && enemyY[girlIndex] / 18 == (playerY - 14) / 18) {
                            System.out.println("girl is in your top");
                            // One line is picked at random from those starting at dialogIndex 35.
                            dialogIndex = (byte) (35 + (Math.abs(random.nextInt()) % 3));
                            dialog.setWords(dialogLines[dialogIndex]);
                            mode = 1;
                             this.state=0;
                            this.sceneAfterDialog=false;
                            return;
                        }
                    } else if (facing == 2 && enemyDir[girlIndex]==1) {
                        if (Math.abs(enemyX[girlIndex] - playerX) < 18 && enemyY[girlIndex] / 18 == (playerY + 5) / 18) {
                            System.out.println("girl is in your top");
                            dialogIndex = (byte) (35 + (Math.abs(random.nextInt()) % 3));
                            dialog.setWords(dialogLines[dialogIndex]);
                            mode = 1;
                                this.state=0;
                            this.sceneAfterDialog=false;
                            return;
                        }
                   }
                }
            }

            // jump requests: blocked by certain tiles in the jump direction
            if (rightJustPressed == 1 && facing == 4) {
                registerTap();
                if (tapCount > 0 && !tryMove()) {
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
                    tapCount = 0;
                    state = 4;
                    frame = 0;
                }
            } else if (leftJustPressed == 1 && facing == 3) {
                registerTap();
                if (tapCount > 0 && !tryMove()) {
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
                    tapCount = 0;
                    state = 4;
                    frame = 0;
                }
            } else if (upJustPressed == 1 && facing == 1) {
                registerTap();
                if (tapCount > 0 && !tryMove()) {
                    // On stage 22, the same rule applies upward, within five rows above.
                    if (stageId == 22 && (collisionMap[playerY / 18][playerX / 18] == 126 ||
                            collisionMap[playerY / 18 - 1][playerX / 18] == 126 ||
                            collisionMap[playerY / 18 - 2][playerX / 18] == 126 ||
                            collisionMap[playerY / 18 - 3][playerX / 18] == 126 ||
                            collisionMap[playerY / 18 - 4][playerX / 18] == 126)) {
                        System.out.println("前方有码头，不能跳");
                        return;
                    }
                    tapCount = 0;
                    state = 4;
                    frame = 0;
                }
            } else if (downJustPressed == 1 && facing == 2) {
                registerTap();
                if (tapCount > 0 && !tryMove()) {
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
                    tapCount = 0;
                    state = 4;
                    frame = 0;
                }
            }
            break;

            // An attack lasts 4 frames. It repeats from frame 0 while the action key is held, and
            // otherwise returns to state 0.
            case 2:
            attackEnemies();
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
            swordMenuOpen = magicMenuOpen = false;
            // Landing completes after 2 frames. Landing on tile 21 puts the player into state 5
            // instead of standing.
            if (frame >= 2) {
                vulnerable = true;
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
                    if (collisionMap[(playerY + 2) / 18 + 1][((playerX - 3) / 18)] != 127 && leftJustPressed == 0
                            && rightJustPressed == 0 &&
                            leftHeld == 0 && rightHeld == 0) {
                        playerX -= 3;
                    }

                    if ((collisionMap[(playerY + 2) / 18 + 1][(playerX / 18) + 1] != 127 && leftJustPressed == 0
                            && rightJustPressed == 0 &&
                            leftHeld == 0 && rightHeld == 0)) {
                        playerX += 3;
                    }
                } else {
                    playerY++;
                }
            }
            if (starJustPressed == 1) {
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
            } else if (poundJustPressed == 1) {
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
            } else if (leftJustPressed == 1 || leftHeld == 1) {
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

            else if (rightJustPressed == 1 || rightHeld == 1) {

                if (playerX + 3 >= mapWidth - 18) {
                } else if (playerY % 18 == 0 && collisionMap[(playerY / 18)][((playerX + 3) / 18) + 1] != 127) {
                    playerX += 3;
                } else if (playerY % 18 != 0 && (collisionMap[(playerY / 18)][((playerX + 3) / 18) + 1] != 127
                        && collisionMap[(playerY / 18) + 1][((playerX + 3) / 18) + 1] != 127)) {
                    playerX += 3;

                }
            }

            else if (upJustPressed == 1 || upHeld == 1) {
                playerY -= 1;
            }

            else if (downJustPressed == 1 || downHeld == 1) {

                if (collisionMap[((playerY + 3) / 18) + 1][(playerX / 18)] != 127) {
                    playerY += 3;
                }
            }

            // release a bubble into the first free slot
            if (actionJustPressed == 1) {
                firingBubbles = true;

                // bubblePos holds x,y pairs, so index i pairs with bubbleLife[i/2]. The loop
                // fills the first free of the 10 slots with a lifetime of 20. When every slot is
                // busy, no bubble is released.
                for (int i = 0; i < 20; i += 2) {
                    if (bubbleLife[i / 2] <= 0) {
                        bubbleLife[i / 2] = 20;
                        bubblePos[i] = (short) (playerX + 4);
                        bubblePos[i + 1] = (short) (playerY + 6);
                        break;
                    }
                }
            }

            if (actionJustPressed == 0) {
                frame = 0;
                firingBubbles = false;

            }
            // While the action key is held, frame cycles through 1..4. Releasing the key resets it
            // to 0.
            if (firingBubbles) {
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
                if (upHeld == 1 || upJustPressed == 1) {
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
                } else if (downHeld == 1 || downJustPressed == 1) {
                    facing = 2;
                    return;
                } else if (leftHeld == 1 || leftJustPressed == 1) {
                    facing = 3;
                    return;
                } else if (rightHeld == 1 || rightJustPressed == 1) {
                    facing = 4;
                    return;
                }
            } else if (facing == 2) {
                if (upHeld == 1 || upJustPressed == 1) {
                    facing = 1;
                    return;
                } else if (downHeld == 1 || downJustPressed == 1) {
                    if (playerY + stepSizes[stepIndexY] <= mapHeight - 18 + 1) {
                        if (!tryMove()) {
                            stepIndexY++;
                            if (stepIndexY > 1) stepIndexY = 0;
                            playerY += stepSizes[stepIndexY];
                        }
                    }
                } else if (leftHeld == 1 || leftJustPressed == 1) {
                    facing = 3;
                    return;
                } else if (rightHeld == 1 || rightJustPressed == 1) {
                    facing = 4;
                    return;
                }
            } else if (facing == 3) {
                if (upHeld == 1 || upJustPressed == 1) {
                    facing = 1;
                    return;
                } else if (downHeld == 1 || downJustPressed == 1) {
                    facing = 2;
                    return;
                } else if (leftHeld == 1 || leftJustPressed == 1) {
                    if (playerX - stepSizes[stepIndexX] >= 0) {
                        if (!tryMove()) {
                            playerX -= stepSizes[stepIndexX];
                            stepIndexX--;
                            if (stepIndexX < 0) stepIndexX = 1;
                        }
                    }
                } else if (rightHeld == 1 || rightJustPressed == 1) {
                    facing = 4;
                    return;
                }
            } else if (facing == 4) {
                if (upHeld == 1 || upJustPressed == 1) {
                    facing = 1;
                    return;
                } else if (downHeld == 1 || downJustPressed == 1) {
                    facing = 2;
                    return;
                } else if (leftHeld == 1 || leftJustPressed == 1) {
                    facing = 3;
                    return;
                } else if (rightHeld == 1 || rightJustPressed == 1) {
                    // reaching the pier: start climbing ashore
                    if (stageId == 21 && playerX % 18 == 0 && playerY % 18 == 0 && collisionMap[playerY / 18][playerX / 18] == 126 && facing == 4) {
                        System.out.println("shang an");
                        boatX = (short) (anchorX + cameraX);
                        boatY = (short) (anchorY + 6 + cameraY);

                        System.out.println("faX faY: " + boatX + " " + boatY);
                        boatMoored = true;
                        climbingUp = true;

                        anchorCol = (byte) (playerX / 18);
                        anchorRow = (byte) (playerY / 18);

                        walkPlayerToTile(anchorRow, (byte) (anchorCol + 1), true, true);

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
            // This state only counts frames. The death dialog at the top of updatePlayer() fires once
            // frame passes 12.
            if (frame > 20) {
            }
            break;

            case 8:
            frame++;
            // The spell type sets both the frame on which its effect starts and the frame after
            // which control returns to state 0.
            if (learnedSpells[magicIndex] == 0) {
                if (frame == 4) {
                    dragonActive = true;
                    dragonHit = false;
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
            } else if (learnedSpells[magicIndex] == 2) {
                if (frame == 2) {
                    risingDragonActive = true;
                    auraTimer = 0;
                }
                if (frame > 13) {
                    state = 0;
                }
            } else if ( learnedSpells[magicIndex] == 1) {
                if (frame == 2) {
                    healSpellActive = true;
                    healSpellTick = 0;
                }
                if (frame > 13) {
                    state = 0;
                }
            } else if ( learnedSpells[magicIndex] == 3) {
                if (frame == 3) {
                    // The effect list is emptied first, so each cast of type 3 has exactly three
                    // bullets fanned across the facing side.
                    effectList.removeAllElements();
                    swordSpellActive = true;
                    swordSpellTick = 0;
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
                if (walkPlayerToTile(anchorRow, (byte) (anchorCol + 1), true, true)) {
                    climbingUp = false;
                }
                return;
            } else if (climbingDown) {
                if (walkPlayerToTile(anchorRow, (byte) (anchorCol - 1), true, true)) {
                    // Leaving the pier downward always ends in state 6 and releases the anchor.
                    state = 6;
                    boatMoored = false;

                    climbingDown = false;
                }
                return;
            }
        } else if (stageId == 22) {
            if (climbingUp) {
                if (walkPlayerToTile(anchorRow, anchorCol, true, true)) {
                    climbingUp = false;
                }
                return;
            } else if (climbingDown) {
                if (walkPlayerToTile(anchorRow, anchorCol, true, true)) {
                    state = 6;
                    boatMoored = false;

                    climbingDown = false;
                }
                return;
            }
        }
        // Only states 0 and 1 take walking input below. Attacks, landings, jumps, water, death and
        // spells keep control until they end.
        if (state >= 2) return;

        if (leftJustPressed == 1 || leftHeld == 1) {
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

        else if (rightJustPressed == 1 || rightHeld == 1) {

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

        else if (upJustPressed == 1 || upHeld == 1) {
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

        else if (downJustPressed == 1 || downHeld == 1) {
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

        else if (actionJustPressed == 1 && mode != 1 && state != 2) {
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
    // out-of-range index. The loss is at least 4 per tick: hitDamage 10 with defense 3 costs 7, while
    // hitDamage 5 with defense 3 costs only 4.
    if (hitDamage[effectIndex] > 0) {
        health -= Math.max(4, hitDamage[effectIndex] - defense);
    }
}


	// 更新可见范围内所有敌人的行为
	public void updateEnemies() {
		// State 7 freezes every enemy for this tick, so no enemy moves, attacks or scores while
		// the player is in that state.
		if (state == 7) return;
		// vulnerable mirrors whether the player is in the hit state 3. Types 54 and 81 read it so
		// that their contact damage cannot land again while the player is still recoiling.
		if (state == 3) {
			vulnerable = false;
		} else {
			vulnerable = true;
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
			// changes in each branch show. enemyFrame is a per-enemy tick counter whose meaning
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
						enemyFrame[i]++;
						if (enemyFrame[i] > 4) {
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
						if (enemyState[i] == 4) enemyFrame[i] = 1;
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
					if (enemyState[i] != 6 && random.nextInt() % 50 == 0) { enemyFrame[i] = 0; enemyState[i] = 6; }

					// Idle: after more than 4 ticks, each tick has a 1-in-4 chance to start
					// walking.
					if (enemyState[i] == 0) {
						enemyFrame[i]++;
						if (enemyFrame[i] > 4 && Math.abs(random.nextInt()) % 4 == 0) { enemyFrame[i] = 0; enemyState[i] = 1; }
						break;
					}
					if (enemyState[i] == 1) {
						// While walking, there is a 1-in-10 chance per tick to stop and pick a
						// random direction from 1 to 4.
						if (Math.abs(random.nextInt()) % 10 == 0) { enemyFrame[i] = 0; enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); break; }
						// Walking moves 3 px. If the tile check in the facing direction fails, the
						// enemy stops and picks a new random direction instead of moving, so it
						// never steps into a blocked tile.
						if (enemyDir[i] == 1) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyY[i] = enemyY[i] - 3; }
						else if (enemyDir[i] == 2) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyY[i] = enemyY[i] + 3; }
						else if (enemyDir[i] == 3) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyX[i] = enemyX[i] - 3; }
						else if (enemyDir[i] == 4) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyX[i] = enemyX[i] + 3; }
						// For type 56 the walk counter cycles 1..4 and is used as an animation
						// frame.
						enemyFrame[i]++;
						if (enemyFrame[i] > 4) enemyFrame[i] = 1;
						// Edge bounce: within 2 px of the top or left, or 20 px of the bottom or
						// right, the direction is forced back inward. This runs after the move, so
						// it takes effect next tick.
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 2) {
						enemyFrame[i] = 1;
						// A hit turns the enemy to face the player: its direction is set opposite
						// to the player's facing.
						if (facing == 1) enemyDir[i] = 2; else if (facing == 2) enemyDir[i] = 1; else if (facing == 3) enemyDir[i] = 4; else if (facing == 4) enemyDir[i] = 3;
						// phase 0 lets the enemy counter-attack at once. Otherwise it stays in
						// state 2 until a later tick.
						if (actionHeld == 0) enemyState[i] = 4;
						if (random.nextInt() % 14 == 0) { enemyFrame[i] = 0; enemyState[i] = 6; }
						break;
					}
					if (enemyState[i] == 3) break;
					if (enemyState[i] == 4) { // 攻击
						enemyFrame[i]++;
						if (enemyFrame[i] > 4) enemyFrame[i] = 1;
						// During the player's attack phase 1, on even animFrame, a connecting
						// player strike resets the enemy's attack counter to 1. This delays its
						// own strike, which lands only when the counter reaches 4.
						if (actionHeld == 1 && animFrame % 2 == 0) {
							if (facing == 1 && this.pointInBox(enemyX[i], enemyY[i], playerX - 9, playerY - 20, (byte)18, (byte)24)) enemyFrame[i] = 1;
							else if (facing == 2 && this.pointInBox(enemyX[i], enemyY[i], playerX - 9, playerY + 4, (byte)18, (byte)14)) enemyFrame[i] = 1;
							else if (facing == 3 && this.pointInBox(enemyX[i], enemyY[i], playerX - 24, playerY - 9, (byte)20, (byte)18)) enemyFrame[i] = 1;
							else if (facing == 4 && this.pointInBox(enemyX[i], enemyY[i], playerX + 4, playerY - 9, (byte)24, (byte)18)) enemyFrame[i] = 1;
						}
						if (enemyDir[i] == 1) {
							// Damage lands only on tick 4 of the 1..4 cycle, while the player is
							// in the close box and not already past state 3. Setting state 3 and
							// frame 0 starts the player's hit animation, and 2 is added to
							// hitDamage[effectIndex].
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20) && enemyFrame[i] == 4 && state <= 3) { frame = 0; state = 3; hitDamage[effectIndex] += 2; }
							// If the player leaves the close box, the attack is abandoned and the
							// enemy goes idle.
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 2) {
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20) && enemyFrame[i] == 4 && state <= 3) { frame = 0; state = 3; hitDamage[effectIndex] += 2; }
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 3) {
							if (this.hitsPlayer(enemyX[i] - 24 - 6, enemyY[i] - 13, (byte)24, (byte)25) && enemyFrame[i] == 4 && state <= 3) { frame = 0; state = 3; hitDamage[effectIndex] += 2; }
							if (!this.hitsPlayer(enemyX[i] - 28, enemyY[i] - 13, (byte)24, (byte)25)) enemyState[i] = 0;
						} else if (enemyDir[i] == 4) {
							if (this.hitsPlayer(enemyX[i] + 4, enemyY[i] - 13, (byte)22, (byte)25) && enemyFrame[i] == 4 && state <= 3) { frame = 0; state = 3; hitDamage[effectIndex] += 2; }
							if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)22, (byte)25)) enemyState[i] = 0;
						}
						// When a strike tick passes without the player being put into state 3, the
						// enemy goes back to chasing with a fresh counter.
						if (enemyFrame[i] == 4 && state != 3) { enemyState[i] = 5; enemyFrame[i] = 0; }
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
						enemyFrame[i]++;
						if (enemyFrame[i] > 4) enemyFrame[i] = 1;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					// Charge for type 56: for the first 8 ticks, a 54×54 box centred on the enemy
					// hurts the player.
					if (enemyState[i] == 6) { // 冲击
						enemyFrame[i]++;
						if (enemyFrame[i] < 9 && this.intersects(enemyX[i] - 18, enemyY[i] - 18, 54, 54, playerX, playerY, 20, 25)) {
							state = 3; frame = 0;
							// Damage from the charge is 1 to 4 and is added only on odd animFrame
							// ticks. The knockback below is still applied every tick.
							if (animFrame % 2 == 1) hitDamage[effectIndex] += (byte)(Math.abs(random.nextInt()) % 4 + 1);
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
						if (enemyFrame[i] > 10) { enemyState[i] = 0; enemyFrame[i] = 0; }
					}
					break;
				} // ---- end 56 ----

				// Type 65 awards expFor65 (800) on death. Its damage per strike is damageFor65
				// (80).
				case 65: { // ---- 怪物 65 ----
					// A kill is processed once, when health has run out and the enemy is not in
					// its hit (2) or stagger (9) state. Setting state 3 afterwards stops the check
					// from repeating.
					if (enemyHealth[i] <= 0 && enemyState[i] != 2 && enemyState[i] != 9) {
						experience += expFor65;
						// 升级
						if (level < 12 && experience >= levelThresholds[level]) {
							levelUp = true;
							levelUpStep = 1;
							// This is always true here, because level < 12 has already been
							// checked against a table of length 12.
							if (level < levelThresholds.length) {
								level++;
							}
							// updateStats must run before health is refilled, since health takes
							// the new maxHealth.
							this.updateStats();
							health = maxHealth;
							energy = mpTable[level];
						}
						// When flags[31] is still 0, killing type 65 clears object52Present.
						if (flags[31] == 0) {
							object52Present = false;
						}
						enemyState[i] = 3;
						// Type 65 gives a silver reward rather than the usual item drop.
						giveSilverReward();
						break;
					}

					// Stagger for types 65 and 62: after 4 ticks, a dead enemy goes to idle (0),
					// not to 3. A living one resumes, turning away from aimDir when chasing, or
					// from aimDirAlt when swordSpellActive is on.
					if (enemyState[i] == 9) {
						enemyFrame[i]++;
						if (enemyFrame[i] > 4) {
							if (enemyHealth[i] <= 0) { enemyState[i] = 0; break; }
							enemyState[i] = 5;
							if (dragonActive) {
								if (aimDir == 1) enemyDir[i] = 2; else if (aimDir == 2) enemyDir[i] = 1; else if (aimDir == 3) enemyDir[i] = 4; else if (aimDir == 4) enemyDir[i] = 3;
								break;
							}
							if (swordSpellActive) {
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
						if (enemyState[i] == 4) enemyFrame[i] = 0;
					}

					if (enemyState[i] != 4 && enemyState[i] != 6 && (enemyState[i] == 0 || enemyState[i] == 1)) {
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) enemyState[i] = 5; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) enemyState[i] = 5; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) enemyState[i] = 5; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) enemyState[i] = 5; }
					}

					if (enemyState[i] != 6 && random.nextInt() % 50 == 0) { enemyFrame[i] = 0; enemyState[i] = 6; }

					if (enemyState[i] == 0) {
						enemyFrame[i]++;
						if (enemyFrame[i] > 4 && Math.abs(random.nextInt()) % 4 == 0) { enemyFrame[i] = 0; enemyState[i] = 1; }
						break;
					}
					if (enemyState[i] == 1) {
						if (Math.abs(random.nextInt()) % 10 == 0) { enemyFrame[i] = 0; enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); break; }
						if (enemyDir[i] == 1) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyY[i] = enemyY[i] - 3; }
						else if (enemyDir[i] == 2) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyY[i] = enemyY[i] + 3; }
						else if (enemyDir[i] == 3) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyX[i] = enemyX[i] - 3; }
						else if (enemyDir[i] == 4) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyX[i] = enemyX[i] + 3; }
						enemyFrame[i]++; if (enemyFrame[i] > 4) enemyFrame[i] = 1;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 2) {
						enemyFrame[i] = 1;
						if (facing == 1) enemyDir[i] = 2; else if (facing == 2) enemyDir[i] = 1; else if (facing == 3) enemyDir[i] = 4; else if (facing == 4) enemyDir[i] = 3;
						// Type 65 has a 1-in-10 chance to answer a hit with a charge.
						if (random.nextInt() % 10 == 0) { enemyFrame[i] = 0; enemyState[i] = 6; }
						break;
					}
					if (enemyState[i] == 3) break;
					if (enemyState[i] == 4) { // 攻击
						enemyFrame[i]++;
						// Type 65's attack cycle is 6 ticks long. Damage lands only on tick 6.
						if (enemyFrame[i] > 6) enemyFrame[i] = 1;
						if (enemyDir[i] == 1) {
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20) && enemyFrame[i] == 6 && state <= 3) { frame = 0; state = 3; hitDamage[effectIndex] += damageFor65; }
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 2) {
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20) && enemyFrame[i] == 6 && state <= 3) { frame = 0; state = 3; hitDamage[effectIndex] += damageFor65; }
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 3) {
							if (this.hitsPlayer(enemyX[i] - 24 - 6, enemyY[i] - 13, (byte)21, (byte)25) && enemyFrame[i] == 6 && state <= 3) { frame = 0; state = 3; hitDamage[effectIndex] += damageFor65; }
							if (!this.hitsPlayer(enemyX[i] - 28, enemyY[i] - 13, (byte)24, (byte)25)) enemyState[i] = 0;
						} else if (enemyDir[i] == 4) {
							if (this.hitsPlayer(enemyX[i] + 4, enemyY[i] - 13, (byte)21, (byte)25) && enemyFrame[i] == 6 && state <= 3) { frame = 0; state = 3; hitDamage[effectIndex] += damageFor65; }
							if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)24, (byte)25)) enemyState[i] = 0;
						}
						// If tick 6 passes without the player being hit, type 65 resumes chasing.
						if (enemyFrame[i] == 6 && state != 3) { enemyState[i] = 5; enemyFrame[i] = 0; }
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
						enemyFrame[i]++;
						if (enemyFrame[i] > 4) enemyFrame[i] = 1;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 6) { // 冲击
						enemyFrame[i]++;
						// The charge ends after 20 ticks with a return, which also skips all later
						// enemies for this tick.
						if (enemyFrame[i] > 20) { enemyState[i] = 0; enemyFrame[i] = 0; return; }
						// From tick 7 to tick 12 the charge moves 6 px per tick. It stays above 0
						// and below mapHeight − 25 or mapWidth − 20, and never moves into a
						// blocked tile.
						if (enemyFrame[i] >= 6 && enemyFrame[i] <= 12) {
							if (enemyDir[i] == 1 && enemyFrame[i] > 6) { if (((enemyY[i] - 6 > 0) ? 1 : 0) != 0 && !this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)6, (byte)1)) enemyY[i] = enemyY[i] - 6; }
							else if (enemyDir[i] == 2 && enemyFrame[i] > 6) { if (((enemyY[i] + 6 < mapHeight - 25) ? 1 : 0) != 0 && !this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)6, (byte)2)) enemyY[i] = enemyY[i] + 6; }
							else if (enemyDir[i] == 3 && enemyFrame[i] > 6) { if (((enemyX[i] - 6 > 0) ? 1 : 0) != 0 && !this.collidesWithTiles(enemyX[i], enemyY[i], (byte)6, (byte)0, (byte)3)) enemyX[i] = enemyX[i] - 6; }
							else if (enemyDir[i] == 4 && enemyFrame[i] > 6) { if (((enemyX[i] + 6 < mapWidth - 20) ? 1 : 0) != 0 && !this.collidesWithTiles(enemyX[i], enemyY[i], (byte)6, (byte)0, (byte)4)) enemyX[i] = enemyX[i] + 6; }
						}
						// From tick 6 on, every even tick tests a 26×20 or 20×25 box just ahead of
						// the enemy. A hit deals 1 to 20 and knocks the player back in the charge
						// direction.
						if (enemyFrame[i] >= 6 && enemyFrame[i] % 2 == 0) {
							if (enemyDir[i] == 1) { if (this.intersects(enemyX[i] - 3, enemyY[i] - 10, 26, 20, playerX, playerY, 20, 25)) { state = 3; frame = 0; hitDamage[effectIndex] += (byte)(Math.abs(random.nextInt()) % 20 + 1); if (!this.collidesWithTiles(playerX, playerY, (byte)0, stepSizes[stepIndexY], (byte)1)) { playerY = playerY - stepSizes[stepIndexY]; stepIndexY--; if (stepIndexY < 0) stepIndexY = 1; } } }
							else if (enemyDir[i] == 2) { if (this.intersects(enemyX[i] - 3, enemyY[i] + 10, 26, 20, playerX, playerY, 20, 25)) { state = 3; frame = 0; hitDamage[effectIndex] += (byte)(Math.abs(random.nextInt()) % 20 + 1); if (!this.collidesWithTiles(playerX, playerY, (byte)0, stepSizes[stepIndexY], (byte)2)) { stepIndexY++; if (stepIndexY > 1) stepIndexY = 0; playerY = playerY + stepSizes[stepIndexY]; } } }
							else if (enemyDir[i] == 3) { if (this.intersects(enemyX[i] - 3 - 10, enemyY[i], 20, 25, playerX, playerY, 20, 25)) { state = 3; frame = 0; hitDamage[effectIndex] += (byte)(Math.abs(random.nextInt()) % 20 + 1); if (playerX - stepSizes[stepIndexX] >= 0 && this.collisionMap[(playerY + 4) / 18][(playerX - stepSizes[stepIndexX]) / 18] != 127 && this.collisionMap[(playerY + 15) / 18][(playerX - stepSizes[stepIndexX]) / 18] != 127) { playerX = playerX - stepSizes[stepIndexX]; stepIndexX--; if (stepIndexX < 0) stepIndexX = 1; } } }
							else if (enemyDir[i] == 4) { if (this.intersects(enemyX[i] - 3 + 10, enemyY[i], 20, 25, playerX, playerY, 20, 25)) { state = 3; frame = 0; hitDamage[effectIndex] += (byte)(Math.abs(random.nextInt()) % 20 + 1); if (playerX + stepSizes[stepIndexX] <= mapWidth - 18 && this.collisionMap[(playerY + 4) / 18][(playerX + 18 + stepSizes[stepIndexX]) / 18] != 127 && this.collisionMap[(playerY + 15) / 18][(playerX + 18 + stepSizes[stepIndexX]) / 18] != 127) { stepIndexX++; if (stepIndexX > 1) stepIndexX = 0; playerX = playerX + stepSizes[stepIndexX]; } } }
						}
					}
					break;
				} // ---- end 65 ----

				// Type 62 awards expFor62 (600). Its strike adds damageFor62 (60) to the player's
				// counter.
				case 62: { // ---- 怪物 62 ----
					if (enemyHealth[i] <= 0 && enemyState[i] != 2 && enemyState[i] != 9) {
						experience += expFor62;
						// 升级
						if (level < 12 && experience >= levelThresholds[level]) {
							levelUp = true;
							levelUpStep = 1;
							if (level < levelThresholds.length) {
								level++;
							}
							this.updateStats();
							health = maxHealth;
							energy = mpTable[level];
						}
						enemyState[i] = 3;
						// Killing type 62 sets flags[19] to 10, switches mode to 3, and resets the
						// player's state and sceneTick.
						flags[19] = 10;
						mode = 3;
						giveSilverReward();
						state = 0;
						sceneTick = 0;
						// The method returns immediately, so no other enemy is updated on the tick
						// type 62 dies.
						return;
					}

					if (enemyState[i] == 9) {
						enemyFrame[i]++;
						if (enemyFrame[i] > 4) {
							if (enemyHealth[i] <= 0) { enemyState[i] = 0; break; }
							enemyState[i] = 1;
							if (dragonActive) {
								if (aimDir == 1) enemyDir[i] = 2; else if (aimDir == 2) enemyDir[i] = 1; else if (aimDir == 3) enemyDir[i] = 4; else if (aimDir == 4) enemyDir[i] = 3;
								break;
							}
							if (swordSpellActive) {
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
						if (enemyState[i] == 4) enemyFrame[i] = 0;
					}
					if (enemyState[i] != 4 && enemyState[i] != 6 && (enemyState[i] == 0 || enemyState[i] == 1)) {
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) enemyState[i] = 5; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) enemyState[i] = 5; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) enemyState[i] = 5; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) enemyState[i] = 5; }
					}
					if (enemyState[i] != 6 && random.nextInt() % 50 == 0) { enemyFrame[i] = 0; enemyState[i] = 6; }

					if (enemyState[i] == 0) {
						enemyFrame[i]++;
						if (enemyFrame[i] > 4 && Math.abs(random.nextInt()) % 4 == 0) { enemyFrame[i] = 0; enemyState[i] = 1; }
						break;
					}
					if (enemyState[i] == 1) {
						if (Math.abs(random.nextInt()) % 10 == 0) { enemyFrame[i] = 0; enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); break; }
						if (enemyDir[i] == 1) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyY[i] = enemyY[i] - 3; }
						else if (enemyDir[i] == 2) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyY[i] = enemyY[i] + 3; }
						else if (enemyDir[i] == 3) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyX[i] = enemyX[i] - 3; }
						else if (enemyDir[i] == 4) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyX[i] = enemyX[i] + 3; }
						enemyFrame[i]++; if (enemyFrame[i] > 4) enemyFrame[i] = 1;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 2) {
						enemyFrame[i] = 1;
						if (facing == 1) enemyDir[i] = 2; else if (facing == 2) enemyDir[i] = 1; else if (facing == 3) enemyDir[i] = 4; else if (facing == 4) enemyDir[i] = 3;
						if (actionHeld == 0) enemyState[i] = 4;
						if (random.nextInt() % 14 == 0) { enemyFrame[i] = 0; enemyState[i] = 6; }
						break;
					}
					if (enemyState[i] == 3) break;
					if (enemyState[i] == 4) { // 攻击
						enemyFrame[i]++;
						if (enemyFrame[i] > 6) enemyFrame[i] = 1;
						if (enemyDir[i] == 1) {
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20) && enemyFrame[i] == 6 && state <= 3) { frame = 0; state = 3; hitDamage[effectIndex] += damageFor62; }
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 2) {
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20) && enemyFrame[i] == 6 && state <= 3) { frame = 0; state = 3; hitDamage[effectIndex] += damageFor62; }
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 3) {
							if (this.hitsPlayer(enemyX[i] - 24 - 6, enemyY[i] - 13, (byte)21, (byte)25) && enemyFrame[i] == 6 && state <= 3) { frame = 0; state = 3; hitDamage[effectIndex] += damageFor62; }
							if (!this.hitsPlayer(enemyX[i] - 24, enemyY[i] - 13, (byte)15, (byte)25)) enemyState[i] = 0;
						} else if (enemyDir[i] == 4) {
							if (this.hitsPlayer(enemyX[i] + 4, enemyY[i] - 13, (byte)21, (byte)25) && enemyFrame[i] == 6 && state <= 3) { frame = 0; state = 3; hitDamage[effectIndex] += damageFor62; }
							if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)15, (byte)25)) enemyState[i] = 0;
						}
						if (enemyFrame[i] == 6 && state != 3) { enemyState[i] = 5; enemyFrame[i] = 0; }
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
						enemyFrame[i]++;
						if (enemyFrame[i] > 4) enemyFrame[i] = 1;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 6) { // 冲击
						enemyFrame[i]++;
						// Type 62 charges only from tick 7 to tick 12, moving 6 px per tick where
						// the tile check allows it. Contact uses the enemy's own 20×20 box.
						if (enemyFrame[i] >= 6 && enemyFrame[i] < 13) {
							if (enemyDir[i] == 1 && enemyFrame[i] > 6) { if (!this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)6, (byte)1)) enemyY[i] = enemyY[i] - 6; }
							else if (enemyDir[i] == 2 && enemyFrame[i] > 6) { if (!this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)6, (byte)2)) enemyY[i] = enemyY[i] + 6; }
							else if (enemyDir[i] == 3 && enemyFrame[i] > 6) { if (!this.collidesWithTiles(enemyX[i], enemyY[i], (byte)6, (byte)0, (byte)3)) enemyX[i] = enemyX[i] - 6; }
							else if (enemyDir[i] == 4 && enemyFrame[i] > 6 && !this.collidesWithTiles(enemyX[i], enemyY[i], (byte)6, (byte)0, (byte)4)) enemyX[i] = enemyX[i] + 6;
							if (this.intersects(enemyX[i], enemyY[i], 20, 20, playerX, playerY, 20, 25)) {
								state = 3; frame = 0;
								// Charge damage for type 62 is 10 to 29 per contact tick, which is
								// heavier than type 65's 1 to 20.
								hitDamage[effectIndex] += (byte)(Math.abs(random.nextInt()) % 20 + 10);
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
						if (enemyFrame[i] > 14) { enemyState[i] = 0; enemyFrame[i] = 0; }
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
					enemyFrame[i]++;
					if (enemyDir[i] == 1) enemyY[i] = enemyY[i] - 3; else enemyY[i] = enemyY[i] + 3;
					// Every 21 moving ticks the patrol reverses between up and down. The counter
					// does not advance while halted.
					if (enemyFrame[i] > 20) { enemyFrame[i] = 0; if (enemyDir[i] == 1) enemyDir[i] = 2; else enemyDir[i] = 1; }
					break;
				} // ---- end 66 ----

				case 57: // ---- 怪物 57 ----
				case 85: // ---- 怪物 85 ----
				{
					if (enemyHealth[i] <= 0 && enemyState[i] != 2 && enemyState[i] != 9) {
						// Type 57 scores expFor57 (60). Type 85 scores expFor85 (90).
						if (enemyType[i] == 57) experience += expFor57;
						else if (enemyType[i] == 85) experience += expFor85;

						if (level < 12 && experience >= levelThresholds[level]) {
							levelUp = true;
							levelUpStep = 1;
							if (level < levelThresholds.length) level++;
							this.updateStats();
							health = maxHealth;
							energy = mpTable[level];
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
						enemyFrame[i]++;
						if (enemyFrame[i] > 4) enemyState[i] = 0;
						break;
					}
					// 与玩家同行或同列时攻击或闪避
					if (Math.abs(enemyY[i] - playerY) < 10) {
						if (playerX < enemyX[i] && enemyDir[i] == 3) { // 左
							if (facing == 4 && enemyX[i] - playerX < 40 && enemyState[i] != 5 && enemyState[i] != 4) { enemyState[i] = 5; enemyDir[i] = 4; }
							else if (enemyState[i] != 4) { enemyState[i] = 4; enemyFrame[i] = 0; }
						} else if (playerX > enemyX[i] && enemyDir[i] == 4) { // 右
							if (facing == 3 && playerX - enemyX[i] < 40 && enemyState[i] != 5 && enemyState[i] != 4) { enemyDir[i] = 3; enemyState[i] = 5; }
							else if (enemyState[i] != 4) { enemyFrame[i] = 0; enemyState[i] = 4; }
						}
					} else if (Math.abs(enemyX[i] - playerX) < 10) {
						if (playerY < enemyY[i] && enemyDir[i] == 1) { // 上
							if (facing == 2 && enemyY[i] - playerY < 40 && enemyState[i] != 5 && enemyState[i] != 4) { enemyState[i] = 5; enemyDir[i] = 2; }
							else if (enemyState[i] != 4) { enemyFrame[i] = 0; enemyState[i] = 4; }
						} else if (playerY > enemyY[i] && enemyDir[i] == 2) { // 下
							if (facing == 1 && playerY - enemyY[i] < 40 && enemyState[i] != 5 && enemyState[i] != 4) { enemyState[i] = 5; enemyDir[i] = 1; }
							else if (enemyState[i] != 4) { enemyFrame[i] = 0; enemyState[i] = 4; }
						}
					}

					// Idle or walking shooters fire at random (1 in 24) only while the player is
					// outside a 72×72 box around them.
					if ((enemyState[i] == 0 || enemyState[i] == 1) && Math.abs(random.nextInt()) % 24 == 0 && !this.hitsPlayer(enemyX[i] - 30, enemyY[i] - 30, (byte)72, (byte)72)) {
						enemyFrame[i] = 0;
						enemyState[i] = 4;
					}

					if (enemyState[i] == 0) {
						enemyFrame[i]++;
						if (enemyFrame[i] > 10 && Math.abs(random.nextInt()) % 4 == 0) { enemyFrame[i] = 0; enemyState[i] = 1; }
						break;
					}
					if (enemyState[i] == 1) {
						if (Math.abs(random.nextInt()) % 10 == 0) { enemyFrame[i] = 0; enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); break; }
						if (enemyDir[i] == 1) {
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; }
							else enemyY[i] = enemyY[i] - 3;
						} else if (enemyDir[i] == 2) {
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; }
							else enemyY[i] = enemyY[i] + 3;
						} else if (enemyDir[i] == 3) {
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; }
							else enemyX[i] = enemyX[i] - 3;
						} else if (enemyDir[i] == 4) {
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; }
							else enemyX[i] = enemyX[i] + 3;
						}
						enemyFrame[i]++;
						// Unlike types 56 and 65, this walk counter wraps to 0, not 1.
						if (enemyFrame[i] > 4) enemyFrame[i] = 0;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 2 || enemyState[i] == 3) break;
					// Firing lasts 7 ticks, counter 0..6. The bullet is added to bullets exactly
					// once, on tick 6, and then the enemy goes idle. The spawn x offset depends on
					// the facing.
					if (enemyState[i] == 4) { // 发射弹道
						if (enemyFrame[i] == 6) {
							if (enemyDir[i] == 1) bullets.addElement(new Bullet(enemyX[i] + 4, enemyY[i], (byte)1, true));
							else if (enemyDir[i] == 2) bullets.addElement(new Bullet(enemyX[i] + 4, enemyY[i], (byte)2, true));
							else if (enemyDir[i] == 3) bullets.addElement(new Bullet(enemyX[i], enemyY[i], (byte)3, true));
							else if (enemyDir[i] == 4) bullets.addElement(new Bullet(enemyX[i] + 2, enemyY[i], (byte)4, true));
						}
						enemyFrame[i]++;
						if (enemyFrame[i] > 6) { enemyFrame[i] = 0; enemyState[i] = 0; }
						break;
					}
					// Dodge moves 3 px away for 5 ticks, staying inside the map margins.
					// Afterwards the enemy turns back toward its original side and goes idle.
					if (enemyState[i] == 5) { // 闪避
						if (enemyDir[i] == 1) {
							// If the dodge runs into a wall, the enemy fires straight back the
							// other way with a fresh counter.
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 4; enemyDir[i] = 2; enemyFrame[i] = 0; }
							else { if (enemyY[i] - 3 > 0) enemyY[i] = enemyY[i] - 3; }
						} else if (enemyDir[i] == 2) {
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 4; enemyDir[i] = 1; enemyFrame[i] = 0; }
							else { if (enemyY[i] + 3 < mapHeight - 18) enemyY[i] = enemyY[i] + 3; }
						} else if (enemyDir[i] == 3) {
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 4; enemyDir[i] = 4; enemyFrame[i] = 0; }
							else { if (enemyX[i] - 3 >= 0) enemyX[i] = enemyX[i] - 3; }
						} else if (enemyDir[i] == 4) {
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 4; enemyDir[i] = 3; enemyFrame[i] = 0; }
							else { if (enemyX[i] + 3 < mapWidth - 18) enemyX[i] = enemyX[i] + 3; }
						}
						enemyFrame[i]++;
						if (enemyFrame[i] > 4) {
							enemyFrame[i] = 0;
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
						// Type 60 scores expFor60 (50). Type 84 scores expFor84 (70).
						if (enemyType[i] == 60) experience += expFor60; else if (enemyType[i] == 84) experience += expFor84;
						if (level < 12 && experience >= levelThresholds[level]) { levelUp = true; levelUpStep = 1; if (level < levelThresholds.length) level++; this.updateStats(); health = maxHealth; energy = mpTable[level]; }
						enemyState[i] = 3; giveItem(false); break;
					}
					if (enemyState[i] == 9) { enemyFrame[i]++; if (enemyFrame[i] > 4) enemyState[i] = 0; break; }
					// With anchorLock on, types 60 and 84 behave as side-to-side droppers rather
					// than chasers.
					if (anchorLock) {
						if (enemyState[i] == 2) {
							enemyFrame[i]++;
							if (enemyFrame[i] > 2) enemyState[i] = 0;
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
						// enemyShotLife has 20 slots, each starting with 30. enemyShotPos stores x and y
						// pairs, so slot k uses enemyShotPos[2k] and enemyShotPos[2k + 1]. If all 20 are in use,
						// nothing drops.
						if (animFrame % 4 == 0) {
							enemyState[i] = 4;
							// 找一个空闲槽位放置掉落物
							for (int posIndex = 0; posIndex < 40; posIndex += 2) { if (enemyShotLife[posIndex / 2] <= 0) { enemyShotLife[posIndex / 2] = 30; enemyShotPos[posIndex] = (short)(enemyX[i] + 4); enemyShotPos[posIndex + 1] = (short)(enemyY[i] - 2); break; } }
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

					if (enemyState[i] == 0) { enemyFrame[i]++; if (enemyFrame[i] > 10 && Math.abs(random.nextInt()) % 4 == 0) { enemyFrame[i] = 0; enemyState[i] = 1; } break; }
					if (enemyState[i] == 1) {
						if (Math.abs(random.nextInt()) % 10 == 0) { enemyFrame[i] = 0; enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); break; }
						if (enemyDir[i] == 1) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyY[i] = enemyY[i] - 3; }
						else if (enemyDir[i] == 2) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyY[i] = enemyY[i] + 3; }
						else if (enemyDir[i] == 3) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyX[i] = enemyX[i] - 3; }
						else if (enemyDir[i] == 4) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyX[i] = enemyX[i] + 3; }
						enemyFrame[i]++; if (enemyFrame[i] > 4) enemyFrame[i] = 0;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 2) {
						if (facing == 1) enemyDir[i] = 2; else if (facing == 2) enemyDir[i] = 1; else if (facing == 3) enemyDir[i] = 4; else if (facing == 4) enemyDir[i] = 3;
						if (actionHeld == 0) { enemyState[i] = 4; }
						if (actionHeld == 0) enemyState[i] = 4;
						break;
					}
					// Only the attack state continues past this point. Every other state ends its
					// update here.
					if (enemyState[i] == 3 || enemyState[i] != 4) break;
					// 攻击
					enemyFrame[i]++;
					if (enemyDir[i] == 1) {
						// The strike lands on every 6th tick of the counter while the player is
						// ahead and in range. Type 60 adds damageFor60 (11), and type 84 adds
						// damageFor84 (18).
						if (playerY < enemyY[i] && this.intersects(enemyX[i], enemyY[i] - 5 - 3, 18, 18, playerX + 4, playerY, 10, 18) && enemyFrame[i] % 6 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 60) hitDamage[effectIndex] += damageFor60; else if (enemyType[i] == 84) hitDamage[effectIndex] += damageFor84; }
						else { if (enemyFrame[i] > 6) enemyFrame[i] = 1; if (Math.abs(random.nextInt()) % 2 == 0 && !this.hitsPlayer(enemyX[i] - 9, enemyY[i] - 18, (byte)22, (byte)14)) { if (this.collisionMap[enemyY[i] / 18 - 1][enemyX[i] / 18] != 127 && this.collisionMap[enemyY[i] / 18 - 1][enemyX[i] / 18 + 1] != 127) enemyY[i] = enemyY[i] - 3; enemyState[i] = 1; } }
						// Once the player leaves a 36×36 box on the facing side, the attack ends.
						if (!this.hitsPlayer(enemyX[i] - 18, enemyY[i] - 36, (byte)36, (byte)36)) { enemyState[i] = 0; }
						break;
					}
					if (enemyDir[i] == 2) {
						if (playerY > enemyY[i] && this.intersects(enemyX[i], enemyY[i], 18, 26, playerX + 4, playerY, 10, 18) && enemyFrame[i] % 6 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 60) hitDamage[effectIndex] += damageFor60; else if (enemyType[i] == 84) hitDamage[effectIndex] += damageFor84; }
						else if (enemyFrame[i] > 6) { enemyFrame[i] = 1; }
						if (!this.hitsPlayer(enemyX[i] - 18, enemyY[i], (byte)36, (byte)36)) { enemyState[i] = 0; }
						break;
					}
					if (enemyDir[i] == 3) {
						if (playerX < enemyX[i] && this.intersects(enemyX[i] - 5 - 3, enemyY[i], 18, 18, playerX, playerY + 6, 18, 6) && enemyFrame[i] % 6 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 60) hitDamage[effectIndex] += damageFor60; else if (enemyType[i] == 84) hitDamage[effectIndex] += damageFor84; }
						else { if (enemyFrame[i] > 6) enemyFrame[i] = 1; if (Math.abs(random.nextInt()) % 2 == 0 && !this.hitsPlayer(enemyX[i] - 18, enemyY[i] - 9, (byte)23, (byte)22)) { if (this.collisionMap[enemyY[i] / 18 + 1][enemyX[i] / 18 - 1] != 127 && this.collisionMap[enemyY[i] / 18][enemyX[i] / 18 - 1] != 127) enemyX[i] = enemyX[i] - 3; enemyState[i] = 1; } }
						if (!this.hitsPlayer(enemyX[i] - 36, enemyY[i] - 18, (byte)36, (byte)36)) { enemyState[i] = 0; }
						break;
					}
					if (enemyDir[i] == 4) {
						if (playerX > enemyX[i] && this.intersects(enemyX[i], enemyY[i], 26, 18, playerX, playerY + 6, 18, 6) && enemyFrame[i] % 6 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 60) hitDamage[effectIndex] += damageFor60; else if (enemyType[i] == 84) hitDamage[effectIndex] += damageFor84; }
						else { if (enemyFrame[i] > 6) enemyFrame[i] = 1; if (Math.abs(random.nextInt()) % 2 == 0 && !this.hitsPlayer(enemyX[i] + 9, enemyY[i] - 9, (byte)13, (byte)22)) { if (this.collisionMap[enemyY[i] / 18 + 1][enemyX[i] / 18 + 1] != 127 && this.collisionMap[enemyY[i] / 18][enemyX[i] / 18 + 1] != 127) enemyX[i] = enemyX[i] + 3; enemyState[i] = 1; } }
						if (!this.hitsPlayer(enemyX[i], enemyY[i] - 18, (byte)36, (byte)36)) { enemyState[i] = 0; }
					}
					break;
				} // ---- end 60/84 ----

				case 58: // ---- 怪物 58 ----
				case 83: // ---- 怪物 83 ----
				{
					if (enemyHealth[i] <= 0 && enemyState[i] != 2 && enemyState[i] != 9) {
						// Type 58 scores expFor58 (210), and type 83 scores expFor83 (278).
						if (enemyType[i] == 58) experience += expFor58; else if (enemyType[i] == 83) experience += expFor83;
						if (level < 12 && experience >= levelThresholds[level]) {
							levelUp = true; levelUpStep = 1; if (level < levelThresholds.length) level++;
							this.updateStats(); health = maxHealth; energy = mpTable[level];
						}
						enemyState[i] = 3; giveItem(false); break;
					}
					if (enemyState[i] == 9) { enemyFrame[i]++; if (enemyFrame[i] > 4) enemyState[i] = 0; break; }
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
						if (enemyState[i] == 4) enemyFrame[i] = 1;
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
					if ((enemyState[i] == 0 || enemyState[i] == 1) && Math.abs(random.nextInt()) % 24 == 0 && !this.hitsPlayer(enemyX[i] - 30, enemyY[i] - 30, (byte)72, (byte)72)) { enemyFrame[i] = 0; enemyState[i] = 6; }
					if (enemyState[i] == 0) { enemyFrame[i]++; if (enemyFrame[i] > 10 && Math.abs(random.nextInt()) % 4 == 0) { enemyFrame[i] = 0; enemyState[i] = 1; } break; }
					if (enemyState[i] == 1) {
						if (Math.abs(random.nextInt()) % 10 == 0) { enemyFrame[i] = 0; enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); break; }
						if (enemyDir[i] == 1) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyY[i] = enemyY[i] - 3; }
						else if (enemyDir[i] == 2) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyY[i] = enemyY[i] + 3; }
						else if (enemyDir[i] == 3) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyX[i] = enemyX[i] - 3; }
						else if (enemyDir[i] == 4) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyX[i] = enemyX[i] + 3; }
						enemyFrame[i]++; if (enemyFrame[i] > 4) enemyFrame[i] = 0;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 2) { if (facing == 1) enemyDir[i] = 2; else if (facing == 2) enemyDir[i] = 1; else if (facing == 3) enemyDir[i] = 4; else if (facing == 4) enemyDir[i] = 3; if (actionHeld == 0) enemyState[i] = 4; break; }
					if (enemyState[i] == 3) break;
					if (enemyState[i] == 4) { // 攻击
						enemyFrame[i]++;
						// The attack counter cycles 1..5. Damage lands when it reaches 5: type 58
						// adds damageFor58 (26), and type 83 adds damageFor83 (38).
						if (enemyFrame[i] > 5) enemyFrame[i] = 1;
						if (enemyDir[i] == 1) {
							if (playerY < enemyY[i] && this.intersects(enemyX[i], enemyY[i] - 5 - 3, 18, 18, playerX + 4, playerY, 10, 18) && enemyFrame[i] % 5 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 58) hitDamage[effectIndex] += damageFor58; else if (enemyType[i] == 83) hitDamage[effectIndex] += damageFor83; }
							if (!this.hitsPlayer(enemyX[i] - 18, enemyY[i] - 36, (byte)36, (byte)36)) { enemyState[i] = 0; }
						} else if (enemyDir[i] == 2) {
							if (playerY > enemyY[i] && this.intersects(enemyX[i], enemyY[i], 18, 26, playerX + 4, playerY, 10, 18) && enemyFrame[i] % 5 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 58) hitDamage[effectIndex] += damageFor58; else if (enemyType[i] == 83) hitDamage[effectIndex] += damageFor83; }
							// Facing down, the attack ends as soon as the player is no longer both
							// below the enemy and inside its strike box.
							if (!(playerY > enemyY[i] && this.intersects(enemyX[i], enemyY[i], 18, 26, playerX + 4, playerY, 10, 18))) { enemyState[i] = 0; }
						} else if (enemyDir[i] == 3) {
							if (playerX < enemyX[i] && this.intersects(enemyX[i] - 5 - 3, enemyY[i], 18, 18, playerX, playerY + 6, 18, 6) && enemyFrame[i] % 5 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 58) hitDamage[effectIndex] += damageFor58; else if (enemyType[i] == 83) hitDamage[effectIndex] += damageFor83; }
							if (!this.hitsPlayer(enemyX[i] - 36, enemyY[i] - 18, (byte)36, (byte)36)) { enemyState[i] = 0; }
						} else if (enemyDir[i] == 4) {
							if (playerX > enemyX[i] && this.intersects(enemyX[i], enemyY[i], 26, 18, playerX, playerY + 6, 18, 6) && enemyFrame[i] % 5 == 0 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 58) hitDamage[effectIndex] += damageFor58; else if (enemyType[i] == 83) hitDamage[effectIndex] += damageFor83; }
							if (!this.hitsPlayer(enemyX[i], enemyY[i] - 18, (byte)36, (byte)36)) { enemyState[i] = 0; }
						}
						// If the enemy is still attacking at tick 5 and the player was not put
						// into state 3, it switches to chasing.
						if (enemyState[i] == 4 && enemyFrame[i] % 5 == 0 && state != 3) { enemyFrame[i] = 0; enemyState[i] = 5; }
						break;
					}
					// The chase moves 4 px per tick in a straight line. It stops on losing sight
					// of the player or on hitting a wall, and never turns.
					if (enemyState[i] == 5) { // 追击
						if (enemyDir[i] == 1) {
							if (!this.hitsPlayer(enemyX[i] - 9, enemyY[i] - 54, (byte)22, (byte)36)) { enemyState[i] = 0; break; }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)4, (byte)1)) { enemyState[i] = 0; enemyFrame[i] = 0; }
							else enemyY[i] = enemyY[i] - 4;
						} else if (enemyDir[i] == 2) {
							if (!this.hitsPlayer(enemyX[i] - 9, enemyY[i] + 20, (byte)22, (byte)50)) { enemyState[i] = 0; break; }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)4, (byte)2)) { enemyState[i] = 0; enemyFrame[i] = 0; }
							else enemyY[i] = enemyY[i] + 4;
						} else if (enemyDir[i] == 3) {
							if (!this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 9, (byte)54, (byte)22)) { enemyState[i] = 0; break; }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)4, (byte)0, (byte)3)) { enemyState[i] = 0; enemyFrame[i] = 0; }
							else enemyX[i] = enemyX[i] - 4;
						} else if (enemyDir[i] == 4) {
							if (!this.hitsPlayer(enemyX[i] + 20, enemyY[i] - 9, (byte)54, (byte)22)) { enemyState[i] = 0; break; }
							if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)4, (byte)0, (byte)4)) { enemyState[i] = 0; enemyFrame[i] = 0; }
							else enemyX[i] = enemyX[i] + 4;
						}
						enemyFrame[i]++;
						if (enemyFrame[i] > 4) enemyFrame[i] = 0;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 6) {
						enemyFrame[i]++;
						if (enemyFrame[i] > 8) { enemyState[i] = 0; enemyFrame[i] = 0; }
					}
					break;
				} // ---- end 58/83 ----

				case 55: // ---- 怪物 55 ----
				case 82: // ---- 怪物 82 ----
				{
					if (enemyHealth[i] <= 0 && enemyState[i] != 2 && enemyState[i] != 9) {
						// Type 55 scores expFor55 (100), and type 82 scores expFor82 (140).
						if (enemyType[i] == 55) experience += expFor55; else if (enemyType[i] == 82) experience += expFor82;
						if (level < 12 && experience >= levelThresholds[level]) { levelUp = true; levelUpStep = 1; if (level < levelThresholds.length) level++; this.updateStats(); health = maxHealth; energy = mpTable[level]; }
						enemyState[i] = 3; giveItem(false); break;
					}
					if (enemyState[i] == 9) { enemyFrame[i]++; if (enemyFrame[i] > 4) enemyState[i] = 0; break; }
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
						if (enemyState[i] == 4) enemyFrame[i] = 1;
					}
					if (enemyState[i] != 4 && (enemyState[i] == 0 || enemyState[i] == 1)) {
						if (enemyDir[i] == 1) { if (this.hitsPlayer(enemyX[i] - 42, enemyY[i] - 70, (byte)86, (byte)65)) enemyState[i] = 5; }
						else if (enemyDir[i] == 2) { if (this.hitsPlayer(enemyX[i] - 42, enemyY[i] + 5, (byte)86, (byte)65)) enemyState[i] = 5; }
						else if (enemyDir[i] == 3) { if (this.hitsPlayer(enemyX[i] - 72, enemyY[i] - 36, (byte)64, (byte)72)) enemyState[i] = 5; }
						else if (enemyDir[i] == 4) { if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 36, (byte)64, (byte)72)) enemyState[i] = 5; }
					}
					if ((enemyState[i] == 0 || enemyState[i] == 1) && Math.abs(random.nextInt()) % 24 == 0 && !this.hitsPlayer(enemyX[i] - 30, enemyY[i] - 30, (byte)72, (byte)72)) { enemyFrame[i] = 0; enemyState[i] = 6; }
					if (enemyState[i] == 0) { enemyFrame[i]++; if (enemyFrame[i] > 10 && Math.abs(random.nextInt()) % 4 == 0) { enemyFrame[i] = 0; enemyState[i] = 1; } break; }
					if (enemyState[i] == 1) {
						if (Math.abs(random.nextInt()) % 10 == 0) { enemyFrame[i] = 0; enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); break; }
						if (enemyDir[i] == 1) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)1)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyY[i] = enemyY[i] - 3; }
						else if (enemyDir[i] == 2) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)0, (byte)3, (byte)2)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyY[i] = enemyY[i] + 3; }
						else if (enemyDir[i] == 3) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)3)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyX[i] = enemyX[i] - 3; }
						else if (enemyDir[i] == 4) { if (this.collidesWithTiles(enemyX[i], enemyY[i], (byte)3, (byte)0, (byte)4)) { enemyState[i] = 0; enemyDir[i] = (byte)(Math.abs(random.nextInt()) % 4 + 1); enemyFrame[i] = 0; } else enemyX[i] = enemyX[i] + 3; }
						enemyFrame[i]++; if (enemyFrame[i] > 4) enemyFrame[i] = 1;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 2) { if (facing == 1) enemyDir[i] = 2; else if (facing == 2) enemyDir[i] = 1; else if (facing == 3) enemyDir[i] = 4; else if (facing == 4) enemyDir[i] = 3; if (actionHeld == 0) enemyState[i] = 4; break; }
					if (enemyState[i] == 3) break;
					if (enemyState[i] == 4) { // 攻击
						enemyFrame[i]++;
						if (enemyFrame[i] > 5) enemyFrame[i] = 1;
						if (enemyDir[i] == 1) {
							// Damage lands only on tick 5 of the 1..5 cycle: damageFor55 (17) or
							// damageFor82 (23).
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20) && enemyFrame[i] == 5 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 55) hitDamage[effectIndex] += damageFor55; else if (enemyType[i] == 82) hitDamage[effectIndex] += damageFor82; }
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] - 25, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 2) {
							if (this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20) && enemyFrame[i] == 5 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 55) hitDamage[effectIndex] += damageFor55; else if (enemyType[i] == 82) hitDamage[effectIndex] += damageFor82; }
							if (!this.hitsPlayer(enemyX[i] - 12, enemyY[i] + 5, (byte)26, (byte)20)) enemyState[i] = 0;
						} else if (enemyDir[i] == 3) {
							if (this.hitsPlayer(enemyX[i] - 24, enemyY[i] - 13, (byte)15, (byte)25) && enemyFrame[i] == 5 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 55) hitDamage[effectIndex] += damageFor55; else if (enemyType[i] == 82) hitDamage[effectIndex] += damageFor82; }
							if (!this.hitsPlayer(enemyX[i] - 24, enemyY[i] - 13, (byte)15, (byte)25)) enemyState[i] = 0;
						} else if (enemyDir[i] == 4) {
							if (this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)15, (byte)25) && enemyFrame[i] == 5 && state <= 3) { frame = 0; state = 3; if (enemyType[i] == 55) hitDamage[effectIndex] += damageFor55; else if (enemyType[i] == 82) hitDamage[effectIndex] += damageFor82; }
							if (!this.hitsPlayer(enemyX[i] + 8, enemyY[i] - 13, (byte)15, (byte)25)) enemyState[i] = 0;
						}
						if (enemyFrame[i] == 5 && state != 3) { enemyState[i] = 5; enemyFrame[i] = 0; }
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
						enemyFrame[i]++;
						if (enemyFrame[i] > 4) enemyFrame[i] = 1;
						if (enemyY[i] <= 2) enemyDir[i] = 2; else if (enemyY[i] >= mapHeight - 20) enemyDir[i] = 1;
						if (enemyX[i] <= 2) enemyDir[i] = 4; else if (enemyX[i] >= mapWidth - 20) enemyDir[i] = 3;
						break;
					}
					if (enemyState[i] == 6) {
						enemyFrame[i]++;
						// For types 55 and 82, state 6 is a 4-tick pause.
						if (enemyFrame[i] > 3) { enemyState[i] = 0; enemyFrame[i] = 0; }
					}
					break;
				} // ---- end 55/82 ----

				case 54: // ---- 怪物 54 ----
				case 81: // ---- 怪物 81 ----
				{
					if (enemyHealth[i] <= 0 && enemyState[i] != 2 && enemyState[i] != 9) {
						if (enemyType[i] == 54) {
							// Type 54 scores expFor54 (20), and type 81 scores expFor81 (30).
							experience += expFor54;
						} else if (enemyType[i] == 81) {
							experience += expFor81;
						}
						// 升级
						if (level < 12 && experience >= levelThresholds[level]) {
							levelUp = true;
							levelUpStep = 1;
							if (level < levelThresholds.length) {
								level++;
							}
							this.updateStats();
							health = maxHealth;
							energy = mpTable[level];
						}
						enemyState[i] = 3;
						giveItem(false);
						break;
					}

					// Types 54 and 81 advance their counter every tick, before any state check. It
					// wraps to 0 after 120, so the value stays inside a byte.
					enemyFrame[i]++;
					if (enemyState[i] == 9) {
						System.out.println("9999999 " + enemyFrame[i]);
						if (enemyFrame[i] > 4) {
							enemyState[i] = 0;
						}
						break;
					}
					if (enemyFrame[i] > 120) {
						enemyFrame[i] = 0;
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
								enemyFrame[i] = 0;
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
						if (enemyFrame[i] > 20) enemyFrame[i] = 0;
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
						// Contact damage lands every 5th tick of overlap: damageFor54 (6) or
						// damageFor81 (8). It is skipped while vulnerable is false, that is, while
						// the player is still in hit state 3.
						if (enemyFrame[i] % 5 == 0 && enemyFrame[i] > 0 && vulnerable && state <= 3) {
							state = 3;
							frame = 0;
							if (enemyType[i] == 54) hitDamage[effectIndex] += damageFor54;
							else if (enemyType[i] == 81) hitDamage[effectIndex] += damageFor81;
						}
						break;
					}
					// A hit while the player is in attack phase 0 knocks types 54 and 81 back to
					// idle.
					if (enemyState[i] == 2 && actionHeld == 0) {
						enemyState[i] = 0;
					}
					break;
				} // ---- end 54/81 ----
			}
			} catch (ArrayIndexOutOfBoundsException ex) {
			}
		}
	}

    
    public boolean hitsPlayer(int x, int y, byte width, byte height) {
        // Uses non-short-circuit & for the first pair; both sides are plain int comparisons, so
        // the result matches &&. Edges are inclusive, so a box of width 20 accepts width+1 x
        // values.
        if ((playerX >= x) & (playerX <= x+width) && (playerY >= y) && (playerY <= y + height)) {
            return true;
        }
        return false;
    }

    /**
     * Point-in-box test: true when (pointX,pointY) lies inside the box at (boxX,boxY), edges inclusive. It is
     * not symmetric; swapping the two points gives a different answer.
     */
    public boolean pointInBox(int pointX, int pointY, int boxX, int boxY, byte width, byte height) {
        if ((pointX >= boxX) & (pointX <= boxX+width) && (pointY >= boxY) && (pointY <= boxY + height)) {
            return true;
        }
        return false;
    }

    /**
     * dir is 1 up, 2 down, 3 left, 4 right; any other value returns false. Tiles are 18 pixels; a
     * collisionMap cell equal to 127 blocks fully. Any index outside the map is caught and
     * reported as a collision, so the map edge acts as a wall.
     */
    public boolean collidesWithTiles(int x, int y, byte width, byte height, byte dir) {
        try {
            // направление вверх
            if (dir == 1) {
                // When x is not a multiple of 18 the body straddles two columns, so the column
                // x/18+1 is checked too. Example: x=40 gives columns 2 and 3.
                if ((x % 18 == 0) && collisionMap[(y-height)/18][x/18] == 127) return true;
                else if ((x % 18 != 0) && ((collisionMap[(y-height)/18][x/18] == 127) || (collisionMap[(y-height)/18][x/18+1] == 127))) return true;
                else return false; // свободный путь
            } // направление вниз
            else if (dir == 2) {
                // если плитка для данного x-а полностью заполнена коллидером, то true
                if ((x % 18 == 0) && collisionMap[(y+height+ 18)/18][x/18] == 127) return true;
                else if ((x % 18 != 0) && ((collisionMap[(y+height+ 18)/18][x/18] == 127) || (collisionMap[(y+height+ 18)/18][x/18+1] == 127))) return true;

                else if ((tileMap[(y+height)/18+1][(x-width)/18] == 38) || (tileMap[(y+height)/18+1][(x-width)/18] == 39) || (tileMap[(y+height)/18+1][(x-width)/18] == 58) ||
                        (tileMap[(y+height)/18+1][(x-width)/18] == 59) || (tileMap[(y+height)/18+1][(x-width)/18] == 60))
                    return true;
                else return false;
            } // направление влево
            else if (dir == 3) {
                // если плитка для данного y-а полностью заполнена коллидером, то true
                if ((y % 18 == 0) && collisionMap[y/18][(x-width)/18] == 127) return true;
                else if ((y % 18 != 0) && ((collisionMap[y/18][(x-width)/18] == 127) || (collisionMap[y/18 + 1][(x-width)/18] == 127))) return true;

                else if ((tileMap[(y+5)/18][(x-width)/18] == 5) || (tileMap[(y+14)/18][(x-width)/18] == 5) || (tileMap[(y+5)/18][(x-width)/18] == 54) ||
                        (tileMap[(y+14)/18][(x-width)/18] == 54) || (tileMap[(y+5)/18][(x-width)/18] == 57) || (tileMap[(y+14)/18][(x-width)/18] == 57) ||
                        (tileMap[(y+5)/18][(x-width)/18] == 35) || (tileMap[(y+14)/18][(x-width)/18] == 35))
                    return true;
                else return false;
            } // направление вправо
            else if (dir == 4) {
                // если плитка для данного y-а полностью заполнена коллидером, то true
                if ((y % 18 == 0) && collisionMap[y/18][(x+ 18+width)/18] == 127) return true;
                else if ((y % 18 != 0) && ((collisionMap[y/18][(x+ 18+width)/18] == 127) || (collisionMap[y/18 + 1][(x+ 18+width)/18] == 127))) return true;

                else if ((tileMap[(y+5)/18][(x+ 18+width)/18] == 7) || (tileMap[(y+14)/18][(x+ 18+width)/18] == 7) || (tileMap[(y+5)/18][(x+ 18+width)/18] == 57) ||
                        (tileMap[(y+14)/18][(x+ 18+width)/18] == 57) || (tileMap[(y+5)/18][(x+ 18+width)/18] == 37) || (tileMap[(y+14)/18][(x+ 18+width)/18] == 37))
                    return true;
                else return false;
            }
        } catch (ArrayIndexOutOfBoundsException e) { return true; } // выход за границы карты считается столкновением

        // направление не определено
        return false;
    }
    
    /**
     * enemyShotPos holds x,y pairs, so slot i/2 of enemyShotLife belongs to enemyShotPos[i] and enemyShotPos[i+1]; 40
     * entries make 20 shots. A value above zero is the frames left to live.
     */
    public void updateShots() {
        for (int i = 0; i < 40; i+=2) {
            if (enemyShotLife[i/2] > 0) {
                try {
                    //проверка на попадание в игрока
                    if (hitsPlayer(enemyShotPos[i]-18+6, enemyShotPos[i+1]-13, (byte)20, (byte)18) && vulnerable && state != 7) {
                        enemyShotLife[i/2] = 0;
                        state = 3;
                        frame = 0;
                        // Damage builds up in hitDamage[effectIndex] and is applied below on every
                        // call while it stays positive, not only on the frame of the hit.
                        hitDamage[effectIndex] += 10;
                    } 
                    // The shot moves 14 pixels up each frame.
                    enemyShotPos[i+1] -= 14;
                    enemyShotLife[i/2]--;

                    // Shots more than 10 pixels above the top of the view are dropped at once.
                    if (enemyShotPos[i+1]-cameraY < -10) enemyShotLife[i/2] = 0;
                }
                catch (ArrayIndexOutOfBoundsException e) {}
            }
        }
        // Each call takes at least 4 health while damage is stored, even when defense is larger
        // than the stored amount. health is not clamped here and can drop below zero.
        if (hitDamage[effectIndex] > 0) health -= Math.max(4, hitDamage[effectIndex]-defense);
    }
    
    /**
     * bubblePos holds x,y pairs for 10 shots, matching slots in bubbleLife. The shot moves 14
     * pixels down each frame and is removed near the bottom of the map.
     */
    public void updateBubbles() {
        for (int i = 0; i < 20; i+=2) {
            if (bubbleLife[i/2] > 0) {
                try {
                    // проверка на попадание в монстра
                    if (bubblePos[i+1] > mapHeight - 10) bubbleLife[i/2] = 0;
                    else {
                        for (int t = 0; t < enemyCount; t++) {
                            // The 36-pixel vertical check rules out distant enemies before the box
                            // test. Enemies in state 3 cannot be hit.
                            if (Math.abs(enemyY[t]-bubblePos[i+1]) <= 36 && enemyState[t] != 3 &&
                                    pointInBox(enemyX[t], enemyY[t], bubblePos[i]-13, bubblePos[i+1]-13, (byte)18, (byte)20)) {
                                // A hit sets the slot to -12, so the "> 0" test treats it as
                                // inactive from the next frame on. The break means one shot hurts
                                // only one enemy.
                                bubbleLife[i/2] = -12;
                                enemyState[t] = 2;
                                enemyFrame[t]++;
                                // Damage is 40 to 49. Math.abs is taken before % so the result is
                                // never negative, except for Integer.MIN_VALUE, which abs leaves
                                // negative.
                                enemyHealth[t] -= Math.abs(random.nextInt())%10+40;
                                break;
                            }
                        }

                        bubblePos[i+1] += 14;
                        bubbleLife[i/2]--;
                    }
                }
                catch (ArrayIndexOutOfBoundsException e) {}
            }
        }
    }

    /**
     * Draws the enemies in this tile row that are above the player, so the player can be drawn
     * over them. It is paired with drawEnemiesInFrontOfPlayer, which covers y >= playerY; state 3 is skipped in
     * both.
     */
    public void drawEnemiesBehindPlayer(Graphics g, int row) {
        // The clip is reset to the 176x208 screen because drawEagle narrows it for each sprite.
        g.setClip(0, 0, 176, 208);
        for (int i = 0; i < enemyCount; i++) {
            // Only enemies near the visible area are drawn here. drawEnemiesInFrontOfPlayer has no such check.
            if ((enemyX[i]-cameraX >= -18) && (enemyX[i]-cameraX <= 208) && (enemyY[i]-cameraY >= -18) && (enemyY[i]-cameraY <= 228)) {
                if (((enemyY[i]/18)==row) && (enemyY[i] < playerY) && (enemyState[i] != 3)) {
                    drawEnemy(g, i);
                }
            }
        }
    }

    public void drawEnemiesInFrontOfPlayer(Graphics g, int row) {
        g.setClip(0, 0, 176, 208);
        for (int i = 0; i < enemyCount; i++) {
            if (((enemyY[i]/18)==row) && (enemyY[i] >= playerY) && (enemyState[i] != 3)) {
                drawEnemy(g, i);
            }
        }
    }
    
    /**
     * Each sprite cell is 20x20 and clipped to that box. The column gives the state (0 or 20
     * walking, 40 or 60 in state 1, 80 when hit) and the row gives enemyDir (1 to 4 map to rows 1,
     * 0, 2, 3). If dir is outside 1..4, nothing but the clip is set.
     */
    public void drawEagle(Graphics g, int i) {
        // строка кадра в листе спрайтов выбирается по направлению enemyDir
        g.setClip(enemyX[i]-1-cameraX,enemyY[i]-1-20-cameraY,20,20);
        if (enemyState[i] == 0) {
            // enemyFrame%2 switches between the two walking columns on each count.
            if (enemyDir[i] == 1) g.drawImage(eagleImg, enemyX[i]-1-(enemyFrame[i]%2)*20-cameraX,enemyY[i]-1-20-20-cameraY, 0);
            else if (enemyDir[i] == 2) g.drawImage(eagleImg, enemyX[i]-1-(enemyFrame[i]%2)*20-cameraX,enemyY[i]-1-20-cameraY, 0);
            else if (enemyDir[i] == 3) g.drawImage(eagleImg, enemyX[i]-1-(enemyFrame[i]%2)*20-cameraX,enemyY[i]-1-40-20-cameraY, 0);
            else if (enemyDir[i] == 4) g.drawImage(eagleImg, enemyX[i]-1-(enemyFrame[i]%2)*20-cameraX,enemyY[i]-1-60-20-cameraY, 0);
        }
        else if (enemyState[i] == 1) {
            // In state 1, column 40 is shown when enemyFrame+1 is a multiple of 5 (for example 4,
            // 9, 14) and column 60 at all other times.
            if (((enemyFrame[i]+1)%5) == 0 && enemyFrame[i] > 0) {
                if (enemyDir[i] == 1) g.drawImage(eagleImg, enemyX[i]-1-40-cameraX,enemyY[i]-1-20-20-cameraY, 0);
                else if (enemyDir[i] == 2) g.drawImage(eagleImg, enemyX[i]-1-40-cameraX,enemyY[i]-1-20-cameraY, 0);
                else if (enemyDir[i] == 3) g.drawImage(eagleImg, enemyX[i]-1-40-cameraX,enemyY[i]-1-40-20-cameraY, 0);
                else if (enemyDir[i] == 4) g.drawImage(eagleImg, enemyX[i]-1-40-cameraX,enemyY[i]-1-60-20-cameraY, 0);
            } else {
                if (enemyDir[i] == 1) g.drawImage(eagleImg, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-20-20-cameraY, 0);
                else if (enemyDir[i] == 2) g.drawImage(eagleImg, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-20-cameraY, 0);
                else if (enemyDir[i] == 3) g.drawImage(eagleImg, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-40-20-cameraY, 0);
                else if (enemyDir[i] == 4) g.drawImage(eagleImg, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-60-20-cameraY, 0);
            }
        }
        else if (enemyState[i] == 2) { // монстр подбит
            if (enemyDir[i] == 1) g.drawImage(eagleImg, enemyX[i]-1-cameraX-80,enemyY[i]-1-20-20-cameraY, 0);
            else if (enemyDir[i] == 2) g.drawImage(eagleImg, enemyX[i]-1-cameraX-80,enemyY[i]-1-20-cameraY, 0);
            else if (enemyDir[i] == 3) g.drawImage(eagleImg, enemyX[i]-1-cameraX-80,enemyY[i]-1-40-20-cameraY, 0);
            else if (enemyDir[i] == 4) g.drawImage(eagleImg, enemyX[i]-1-cameraX-80,enemyY[i]-1-60-20-cameraY, 0);
            // The blood overlay is drawn after the body, inside the same 20x20 clip, so it appears
            // on top.
            g.drawImage(eagleBloodImg, enemyX[i]-1-cameraX,enemyY[i]-1-20-cameraY, 0);
        } else if (enemyState[i] == 9) {
            // State 9 shifts the clip and sprite by +4 or -4 pixels as enemyFrame alternates, which
            // gives a shaking effect. The clip has to move along with the image, or the frame gets
            // cut off.
            g.setClip(enemyX[i]-1-cameraX+4-(enemyFrame[i]%2)*8,enemyY[i]-1-20-cameraY,20,20);
            
            if (enemyDir[i] == 1) g.drawImage(eagleImg, enemyX[i]-1-cameraX+4-(enemyFrame[i]%2)*8-80,enemyY[i]-1-20-20-cameraY, 0);
            else if (enemyDir[i] == 2) g.drawImage(eagleImg, enemyX[i]-1-cameraX+4-(enemyFrame[i]%2)*8-80,enemyY[i]-1-20-cameraY, 0);
            else if (enemyDir[i] == 3) g.drawImage(eagleImg, enemyX[i]-1-cameraX+4-(enemyFrame[i]%2)*8-80,enemyY[i]-1-40-20-cameraY, 0);
            else if (enemyDir[i] == 4) g.drawImage(eagleImg, enemyX[i]-1-cameraX+4-(enemyFrame[i]%2)*8-80,enemyY[i]-1-60-20-cameraY, 0);
            g.drawImage(eagleBloodImg, enemyX[i]-1-cameraX+4-(enemyFrame[i]%2)*8,enemyY[i]-1-20-cameraY, 0);
        }
    }

    /**
     * Same layout and states as drawEagle, but drawn from eagle2Img. The blood overlay still
     * uses eagleBloodImg.
     */
    public void drawEagle2(Graphics g, int i) {
        g.setClip(enemyX[i]-1-cameraX,enemyY[i]-1-20-cameraY,20,20);
        if (enemyState[i] == 0) {
            if (enemyDir[i] == 1) g.drawImage(eagle2Img, enemyX[i]-1-(enemyFrame[i]%2)*20-cameraX,enemyY[i]-1-20-20-cameraY, 0);
            else if (enemyDir[i] == 2) g.drawImage(eagle2Img, enemyX[i]-1-(enemyFrame[i]%2)*20-cameraX,enemyY[i]-1-20-cameraY, 0);
            else if (enemyDir[i] == 3) g.drawImage(eagle2Img, enemyX[i]-1-(enemyFrame[i]%2)*20-cameraX,enemyY[i]-1-40-20-cameraY, 0);
            else if (enemyDir[i] == 4) g.drawImage(eagle2Img, enemyX[i]-1-(enemyFrame[i]%2)*20-cameraX,enemyY[i]-1-60-20-cameraY, 0);
        }
        else if (enemyState[i] == 1) {
            if (((enemyFrame[i]+1)%5) == 0 && enemyFrame[i] > 0) {
                if (enemyDir[i] == 1) g.drawImage(eagle2Img, enemyX[i]-1-40-cameraX,enemyY[i]-1-20-20-cameraY, 0);
                else if (enemyDir[i] == 2) g.drawImage(eagle2Img, enemyX[i]-1-40-cameraX,enemyY[i]-1-20-cameraY, 0);
                else if (enemyDir[i] == 3) g.drawImage(eagle2Img, enemyX[i]-1-40-cameraX,enemyY[i]-1-40-20-cameraY, 0);
                else if (enemyDir[i] == 4) g.drawImage(eagle2Img, enemyX[i]-1-40-cameraX,enemyY[i]-1-60-20-cameraY, 0);
            } else {
                if (enemyDir[i] == 1) g.drawImage(eagle2Img, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-20-20-cameraY, 0);
                else if (enemyDir[i] == 2) g.drawImage(eagle2Img, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-20-cameraY, 0);
                else if (enemyDir[i] == 3) g.drawImage(eagle2Img, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-40-20-cameraY, 0);
                else if (enemyDir[i] == 4) g.drawImage(eagle2Img, enemyX[i]-1-40-20-cameraX,enemyY[i]-1-60-20-cameraY, 0);
            }
        }
        else if (enemyState[i] == 2) { // монстр подбит
            if (enemyDir[i] == 1) g.drawImage(eagle2Img, enemyX[i]-1-cameraX-80,enemyY[i]-1-20-20-cameraY, 0);
            else if (enemyDir[i] == 2) g.drawImage(eagle2Img, enemyX[i]-1-cameraX-80,enemyY[i]-1-20-cameraY, 0);
            else if (enemyDir[i] == 3) g.drawImage(eagle2Img, enemyX[i]-1-cameraX-80,enemyY[i]-1-40-20-cameraY, 0);
            else if (enemyDir[i] == 4) g.drawImage(eagle2Img, enemyX[i]-1-cameraX-80,enemyY[i]-1-60-20-cameraY, 0);
            g.drawImage(eagleBloodImg, enemyX[i]-1-cameraX,enemyY[i]-1-20-cameraY, 0);
        } else if (enemyState[i] == 9) {
            g.setClip(enemyX[i]-1-cameraX+4-(enemyFrame[i]%2)*8,enemyY[i]-1-20-cameraY,20,20);
            if (enemyDir[i] == 1) g.drawImage(eagle2Img, enemyX[i]-1-cameraX+4-(enemyFrame[i]%2)*8-80,enemyY[i]-1-20-20-cameraY, 0);
            else if (enemyDir[i] == 2) g.drawImage(eagle2Img, enemyX[i]-1-cameraX+4-(enemyFrame[i]%2)*8-80,enemyY[i]-1-20-cameraY, 0);
            else if (enemyDir[i] == 3) g.drawImage(eagle2Img, enemyX[i]-1-cameraX+4-(enemyFrame[i]%2)*8-80,enemyY[i]-1-40-20-cameraY, 0);
            else if (enemyDir[i] == 4) g.drawImage(eagle2Img, enemyX[i]-1-cameraX+4-(enemyFrame[i]%2)*8-80,enemyY[i]-1-60-20-cameraY, 0);
            g.drawImage(eagleBloodImg, enemyX[i]-1-cameraX+4-(enemyFrame[i]%2)*8,enemyY[i]-1-20-cameraY, 0);
        }
    }


/**
 * Game canvas: enemy sprite drawing.
 */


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
						// For state 9 the clip and the image move together by 4-(enemyFrame%2)*8,
						// which is +4 on even counts and -4 on odd ones. The sprite shakes
						// sideways while the frame shown stays the same.
						graphics.setClip(enemyX[index] - 1 - cameraX + 4 - enemyFrame[index] % 2 * 8, enemyY[index] - 11 - cameraY, 20, 29);
						if (enemyDir[index] == 1) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 11 - 29 - cameraY, 0);
						} else if (enemyDir[index] == 2) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 11 - cameraY, 0);
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 11 - 58 - cameraY, 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 80 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 11 - 87 - cameraY, 0);
						}
					} else if (enemyState[index] != 3) {
						if (enemyState[index] == 4 || enemyState[index] == 6) {
							// When enemyFrame is 5, directions here use their own clip sizes,
							// 24x29, 24x23 or 24x30, and column 100. For every other count the 60
							// column is drawn inside the 20x29 clip set above.
							if (enemyFrame[index] == 5) {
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
					// show column 20+20*(enemyFrame/3) with integer division: counts 0 and 1 give
					// 20, and counts 3 and 5 give 40.
					if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyFrame[index] / 3) - cameraX , enemyY[index] - 11 - 29 - cameraY , 0);
					} else {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 11 - 29 - cameraY , 0);
					}
				} else if (enemyDir[index] == 2) {
					if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyFrame[index] / 3) - cameraX , enemyY[index] - 11 - cameraY , 0);
					} else {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 11 - cameraY , 0);
					}
				} else if (enemyDir[index] == 3) {
					// Directions 3 and 4 use only two walk frames, column 0 on even counts and
					// column 20 on odd counts.
					graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyFrame[index] % 2) - cameraX , enemyY[index] - 11 - 58 - cameraY , 0);
				} else if (enemyDir[index] == 4) {
					graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyFrame[index] % 2) - cameraX , enemyY[index] - 11 - 87 - cameraY , 0);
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
							drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 2, 20, 27, 60, 0);
						} else if (enemyDir[index] == 2) {
							drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 2, 20, 27, 60, 27);
						} else if (enemyDir[index] == 3) {
							drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 2, 20, 27, 40, 54);
						} else if (enemyDir[index] == 4) {
							drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 2, 20, 27, 40, 81);
						}
					} else if (enemyState[index] != 3) {
						// State 4 is a timed sequence on enemyFrame. Counts 1 to 4 show the wind-up
						// frame, 5 adds the first overlay from effectsImage, and 6 uses a wider
						// body frame plus a second overlay. Counts outside 1 to 6 draw only the
						// shadow.
						if (enemyState[index] == 4) {
							if (enemyDir[index] == 1) {
								if (enemyFrame[index] >= 1 && enemyFrame[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 0);
								} else if (enemyFrame[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 108, 0);
									// The overlay is drawn after the body so it appears in front.
									// The x offsets centre the wider overlay on the 20-pixel body.
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9, 23, 30, 0, 0);
								} else if (enemyFrame[index] == 6) {
									// This frame is 26 wide and starts 3 pixels further left, so
									// its extra width extends on both sides of the usual 20-pixel
									// body.
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 - 3, enemyY[index] - 9, 26, 27, 132, 0);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 3 - 3, enemyY[index] - 9 + 12, 29, 15, 102, 18);
								}
							} else if (enemyDir[index] == 2) {
								if (enemyFrame[index] >= 1 && enemyFrame[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 27);
								} else if (enemyFrame[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 108, 27);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 + 4, 23, 30, 0, 0);
								} else if (enemyFrame[index] == 6) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 - 3, enemyY[index] - 9, 29, 27, 132, 27);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 3 - 3, enemyY[index] - 9 + 6 + 11, 29, 15, 102, 0);
								}
							} else if (enemyDir[index] == 3) {
								if (enemyFrame[index] >= 1 && enemyFrame[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 54);
								} else if (enemyFrame[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 54);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 4, enemyY[index] - 9, 11, 30, 0, 0);
								} else if (enemyFrame[index] == 6) {
									// The source row here is 55, not 54, and the body is drawn at
									// y-8 instead of y-9, moving the frame down by one pixel.
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, (enemyY[index] - 8), 20, 27, 100, 55);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 1, enemyY[index] - 9 + 6, 19, 18, 26, 0);
								}
							} else if (enemyDir[index] == 4) {
								if (enemyFrame[index] >= 1 && enemyFrame[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 81);
								} else if (enemyFrame[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 81);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 + 12, enemyY[index] - 9, 11, 30, 11, 0);
								} else if (enemyFrame[index] == 6) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 100, 81);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 1, enemyY[index] - 9 + 6, 19, 18, 46, 0);
								}
							}
						} else if (enemyState[index] == 6) {
							if (enemyDir[index] == 1) {
								if (enemyFrame[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 0);
									if (enemyFrame[index] >= 2) {
										// The attack light appears from count 2. Its column
										// 25*((enemyFrame-1)%2) alternates: count 2 gives 25, count
										// 3 gives 0 and count 4 gives 25.
										drawClippedImage(graphics, attackLightImg, enemyX[index] - 1 - 2, enemyY[index] - 9 - 8, 25, 17, 25 * ((enemyFrame[index] - 1) % 2), 0);
									}
								} else if (enemyFrame[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 108, 0);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9, 23, 30, 0, 0);
								} else if (enemyFrame[index] <= 12) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 - 3, enemyY[index] - 9, 26, 27, 132, 0);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 3 - 3, enemyY[index] - 9 + 12, 29, 15, 102, 18);
								} else if (enemyFrame[index] <= 14) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 108, 0);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9, 23, 30, 0, 0);
								} else if (enemyFrame[index] == 15) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 0);
								} else if (enemyFrame[index] == 16) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 0);
								} else if (enemyFrame[index] <= 20) {
									// Even counts draw two 12-wide effect frames taken from
									// columns 68 and 80. Odd counts draw the 10-wide frame at
									// column 92 twice. The two copies are placed 15 pixels apart.
									if (enemyFrame[index] % 2 == 0) {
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
								if (enemyFrame[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 27);
									if (enemyFrame[index] >= 2) {
										drawClippedImage(graphics, attackLightImg, enemyX[index] - 1 - 2, enemyY[index] - 9 - 8, 25, 17, 25 * ((enemyFrame[index] - 1) % 2), 0);
									}
								} else if (enemyFrame[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 108, 27);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 + 4, 23, 30, 0, 0);
								} else if (enemyFrame[index] <= 12) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 - 3, enemyY[index] - 9, 29, 27, 132, 27);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 3 - 3, enemyY[index] - 9 + 6 + 11, 29, 15, 102, 0);
								} else if (enemyFrame[index] <= 14) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 108, 27);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 + 4, 23, 30, 0, 0);
								} else if (enemyFrame[index] == 15) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 27);
								} else if (enemyFrame[index] == 16) {
									// Counts 16 to 20 in direction 2 also print the count to
									// standard output on every frame that is drawn.
									System.out.println("enemyFrame: " + enemyFrame[index]);
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 27);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 - 4, 12, 30, 68, 0);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 + 15, enemyY[index] - 9 - 4, 12, 30, 80, 0);
								} else if (enemyFrame[index] <= 20) {
									System.out.println("enemyFrame: " + enemyFrame[index]);
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1 - 3, enemyY[index] - 9, 29, 27, 132, 27);
									if (enemyFrame[index] % 2 == 0) {
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 - 4, 12, 30, 68, 0);
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 + 15, enemyY[index] - 9 - 4, 12, 30, 80, 0);
									} else {
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 - 4, 10, 30, 92, 0);
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 + 15, enemyY[index] - 9 - 4, 10, 30, 92, 0);
									}
								}
							} else if (enemyDir[index] == 3) {
								if (enemyFrame[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 54);
									if (enemyFrame[index] >= 2) {
										drawClippedImage(graphics, attackLightImg, enemyX[index] - 1 - 4, enemyY[index] - 9 - 8, 25, 17, 25 * ((enemyFrame[index] - 1) % 2), 0);
									}
								} else if (enemyFrame[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 54);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 4, enemyY[index] - 9, 11, 30, 0, 0);
								} else if (enemyFrame[index] <= 12) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 8, 20, 27, 100, 55);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 1, enemyY[index] - 9 + 6, 19, 18, 26, 0);
								} else if (enemyFrame[index] <= 14) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 54);
								} else if (enemyFrame[index] == 15) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 54);
								} else if (enemyFrame[index] == 16) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 54);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2, enemyY[index] - 9 - 4, 12, 30, 68, 0);
								} else if (enemyFrame[index] <= 20) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 8, 20, 27, 100, 55);
									if (enemyFrame[index] % 2 == 0) {
										// In direction 3 the single effect is moved 10 pixels
										// further left. In direction 4 below it is moved 20 pixels
										// right, so each direction shows one side only.
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 - 10, enemyY[index] - 9 - 4, 12, 30, 68, 0);
									} else {
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 - 10, enemyY[index] - 9 - 4, 10, 30, 92, 0);
									}
								}
							} else if (enemyDir[index] == 4) {
								if (enemyFrame[index] <= 4) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 81);
									if (enemyFrame[index] >= 2) {
										drawClippedImage(graphics, attackLightImg, enemyX[index] - 1, enemyY[index] - 9 - 8, 25, 17, 25 * ((enemyFrame[index] - 1) % 2), 0);
									}
								} else if (enemyFrame[index] == 5) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 81);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 + 12, enemyY[index] - 9, 11, 30, 11, 0);
								} else if (enemyFrame[index] <= 12) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 100, 81);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 1, enemyY[index] - 9 + 6, 19, 18, 46, 0);
								} else if (enemyFrame[index] <= 14) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 80, 81);
								} else if (enemyFrame[index] == 15) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 81);
								} else if (enemyFrame[index] == 16) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 60, 81);
									drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 + 20, enemyY[index] - 9 - 4, 12, 30, 68, 0);
								} else if (enemyFrame[index] <= 20) {
									drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 9, 20, 27, 100, 81);
									if (enemyFrame[index] % 2 == 0) {
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 + 20, enemyY[index] - 9 - 4, 12, 30, 68, 0);
									} else {
										drawClippedImage(graphics, effectsImage, enemyX[index] - 1 - 2 + 20, enemyY[index] - 9 - 4, 10, 30, 92, 0);
									}
								}
							}
						}
					}
				} else if (enemyDir[index] == 1) {
					if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
						// Same walk cycle as the drawImage version, expressed as a source column.
						// Counts 2 and 4 show column 0; other counts show 20+(enemyFrame/3)*20.
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 20 + enemyFrame[index] / 3 * 20, 0);
					} else {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 0, 0);
					}
				} else if (enemyDir[index] == 2) {
					if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 20 + enemyFrame[index] / 3 * 20, 27);
					} else {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 0, 27);
					}
				} else if (enemyDir[index] == 3) {
					if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, enemyFrame[index] % 2 * 20, 54);
					} else {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, 0, 54);
					}
				} else if (enemyDir[index] == 4) {
					if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
						drawClippedImage(graphics, spriteImages[65], enemyX[index] - 1, enemyY[index] - 7 - 2, 20, 27, enemyFrame[index] % 2 * 20, 81);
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
								drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1 + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7, 20, 25, 60, 0);
							} else if (enemyDir[index] == 2) {
								drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1 + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7, 20, 25, 60, 25);
							} else if (enemyDir[index] == 3) {
								drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1 + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7, 20, 25, 40, 50);
							} else if (enemyDir[index] == 4) {
								drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1 + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7, 20, 25, 40, 75);
							}
						} else if (enemyState[index] != 3) {
							if (enemyState[index] == 4) {
								if (enemyDir[index] == 1) {
									// Attack frames come from separate sheets. (enemyFrame-1)%3
									// cycles the columns: count 1 gives 0, count 2 gives 20 (or 37
									// on the 37-wide sheet), count 3 gives 40 (or 74), and count 4
									// starts again at 0.
									drawClippedImage(graphics, fengAttack12Img, enemyX[index] - 1, enemyY[index] - 7 - 15, 20, 33, (enemyFrame[index] - 1) % 3 * 20, 0);
								} else if (enemyDir[index] == 2) {
									drawClippedImage(graphics, fengAttack12Img, enemyX[index] - 1, enemyY[index] - 7, 20, 33, (enemyFrame[index] - 1) % 3 * 20, 33);
								} else if (enemyDir[index] == 3) {
									// Direction 3 uses a 37-wide frame shifted 20 pixels left, so
									// most of the extra width lies on the left side of the enemy.
									drawClippedImage(graphics, fengAttack34Img, enemyX[index] - 1 - 20, enemyY[index] - 7, 37, 25, (enemyFrame[index] - 1) % 3 * 37, 0);
								} else if (enemyDir[index] == 4) {
									drawClippedImage(graphics, fengAttack34Img, enemyX[index] - 1, enemyY[index] - 7, 37, 25, (enemyFrame[index] - 1) % 3 * 37, 25);
								}
							} else if (enemyState[index] == 6) {
								// The body alternates between rows 50 and 75 on even and odd
								// counts.
								drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 60, 50 + enemyFrame[index] % 2 * 25);
								// Equivalent to enemyFrame from 1 to 10. The digit index is
								// enemyFrame-1, from 0 to 9, which matches the 10 entries of
								// vanishImages.
								if (enemyFrame[index] + 2 >= 3 && enemyFrame[index] + 2 <= 12) {
									// The screen clip is needed because the digit is drawn below
									// the 20x25 frame window set for this type.
									clipToScreen(graphics);
									// Anchor 36 is Graphics.BOTTOM|Graphics.LEFT. With
									// n=enemyFrame-1, the digit rises by n pixels plus 15 more once
									// n reaches 6. For example, n=7 places it 30-15-7=8 pixels
									// below y-7.
									graphics.drawImage(vanishImages[enemyFrame[index] + 2 - 3], enemyX[index] - 1 - cameraX - 10 , enemyY[index] - 7 - cameraY + 30 - (enemyFrame[index] + 2 - 3) / 6 * 11 - (enemyFrame[index] + 2 - 3) / 6 * 4 - (enemyFrame[index] + 2 - 3), 36);
								}
							}
						}
					} else if (enemyDir[index] == 1) {
						if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 20 + enemyFrame[index] / 3 * 20, 0);
						} else {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 0, 0);
						}
					} else if (enemyDir[index] == 2) {
						if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 20 + enemyFrame[index] / 3 * 20, 25);
						} else {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 0, 25);
						}
					} else if (enemyDir[index] == 3) {
						if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, enemyFrame[index] % 2 * 20, 50);
						} else {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, 0, 50);
						}
					} else if (enemyDir[index] == 4) {
						if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
							drawClippedImage(graphics, spriteImages[56], enemyX[index] - 1, enemyY[index] - 7, 20, 25, enemyFrame[index] % 2 * 20, 75);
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
							drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 4, 20, 29, 60, 0);
						} else if (enemyDir[index] == 2) {
							drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 4, 20, 29, 60, 29);
						} else if (enemyDir[index] == 3) {
							drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 4, 20, 29, 40, 58);
						} else if (enemyDir[index] == 4) {
							drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 4, 20, 29, 40, 87);
						}
					} else if (enemyState[index] != 3) {
						if (enemyState[index] == 4) {
							if (enemyDir[index] == 1) {
								// In state 4, count 1 shows column 80, counts 2 to 5 show the next
								// frame, and count 6 shows the last one. Frame widths and columns
								// differ by direction; direction 2 uses 25, 27 and 21 wide
								// starting at 80, 105 and 132.
								if (enemyFrame[index] == 1) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 24, 29, 80, 0);
								} else if (enemyFrame[index] >= 2 && enemyFrame[index] <= 5) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 24, 29, 104, 0);
								} else if (enemyFrame[index] == 6) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 24, 29, 128, 0);
								}
							} else if (enemyDir[index] == 2) {
								if (enemyFrame[index] == 1) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 - 1, enemyY[index] - 11, 25, 29, 80, 29);
								} else if (enemyFrame[index] >= 2 && enemyFrame[index] <= 5) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 - 5, enemyY[index] - 11, 27, 29, 105, 29);
								} else if (enemyFrame[index] == 6) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 21, 29, 132, 29);
								}
							} else if (enemyDir[index] == 3) {
								if (enemyFrame[index] == 1) {
									// Direction 3 attack frames are read from row 60, not 58, and
									// drawn at y-9.
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 9, 25, 29, 80, 60);
								} else if (enemyFrame[index] >= 2 && enemyFrame[index] <= 5) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 9, 25, 29, 104, 60);
								} else if (enemyFrame[index] == 6) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 9, 25, 29, 128, 60);
								}
							} else if (enemyDir[index] == 4) {
								if (enemyFrame[index] == 1) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 1, 24, 29, 80, 87);
								} else if (enemyFrame[index] >= 2 && enemyFrame[index] <= 5) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 1, 24, 29, 104, 87);
								} else if (enemyFrame[index] == 6) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 1, 24, 29, 128, 87);
								}
							}
						} else if (enemyState[index] == 6) {
							if (enemyDir[index] == 1) {
								// State 6 uses the same three attack frames on a longer count.
								// Counts 1 and 2 show the first, 3 to 6 the second, and anything
								// above 6 the third.
								if (enemyFrame[index] != 1 && enemyFrame[index] != 2) {
									if (enemyFrame[index] <= 6) {
										drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 24, 29, 104, 0);
									} else {
										drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 24, 29, 128, 0);
									}
								} else {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 24, 29, 80, 0);
								}
							} else if (enemyDir[index] == 2) {
								if (enemyFrame[index] <= 2) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 - 1, enemyY[index] - 11, 25, 29, 80, 29);
								} else if (enemyFrame[index] <= 6) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1 - 5, enemyY[index] - 11, 27, 29, 105, 29);
								} else {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 11, 21, 29, 132, 29);
								}
							} else if (enemyDir[index] == 3) {
								if (enemyFrame[index] <= 2) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 9, 25, 29, 80, 60);
								} else if (enemyFrame[index] <= 6) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 9, 25, 29, 104, 60);
								} else {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 9, 25, 29, 128, 60);
								}
							} else if (enemyDir[index] == 4) {
								if (enemyFrame[index] <= 2) {
									drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 24, 29, 80, 87);
								} else if (enemyFrame[index] <= 6) {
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
					if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 20 + enemyFrame[index] / 3 * 20, 0);
					} else {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 0, 0);
					}
				} else if (enemyDir[index] == 2) {
					if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 20 + enemyFrame[index] / 3 * 20, 29);
					} else {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 0, 29);
					}
				} else if (enemyDir[index] == 3) {
					if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, enemyFrame[index] % 2 * 20, 58);
					} else {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 0, 58);
					}
				} else if (enemyDir[index] == 4) {
					if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, enemyFrame[index] % 2 * 20, 87);
					} else {
						drawClippedImage(graphics, spriteImages[62], enemyX[index] - 1, enemyY[index] - 7 - 4, 20, 29, 0, 87);
					}
				}
			} else if (enemyType[index] == 66) {
				// Type 66 has only directions 1 and 2. The frame alternates each count: direction
				// 1 shows columns 40 or 60, and direction 2 shows columns 0 or 20.
				graphics.setClip(enemyX[index] - 1 - cameraX, enemyY[index] - 7 - cameraY, 20, 25);
				if (enemyDir[index] == 1) {
					graphics.drawImage(spriteImages[66], enemyX[index] - 1 - 40 - 20 * (enemyFrame[index] % 2) - cameraX , enemyY[index] - 7 - cameraY, 0);
				} else if (enemyDir[index] == 2) {
					graphics.drawImage(spriteImages[66], enemyX[index] -1 - 20 * (enemyFrame[index] % 2) - cameraX   , enemyY[index] - 7 - cameraY , 0);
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
								graphics.setClip(enemyX[index] - 1 - cameraX + 4 - enemyFrame[index] % 2 * 8, enemyY[index] - 7 - cameraY, 20, 25);
								if (enemyDir[index] == 1) {
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 25 - cameraY , 0);
								} else if (enemyDir[index] == 2) {
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - cameraY , 0);
								} else if (enemyDir[index] == 3) {
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 50 - cameraY , 0);
								} else if (enemyDir[index] == 4) {
									graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 75 - cameraY , 0);
								}
							} else if (enemyState[index] != 3) {
								if (enemyState[index] == 4 || enemyState[index] == 6) {
									// Counts that are multiples of 6, including 0, show column 60.
									// All other counts show column 40.
									if (enemyFrame[index] % 6 == 0) {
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
							if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyFrame[index] / 3) - cameraX , enemyY[index] - 7 - 25 - cameraY , 0);
							} else {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 7 - 25 - cameraY, 0);
							}
						} else if (enemyDir[index] == 2) {
							if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyFrame[index] / 3) - cameraX , enemyY[index] - 7 - cameraY, 0);
							} else {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 7 - cameraY, 0);
							}
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyFrame[index] % 2) - cameraX , enemyY[index] - 7 - 50 - cameraY, 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyFrame[index] % 2) - cameraX , enemyY[index] - 7 - 75 - cameraY, 0);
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
							if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
								// Direction 1 walk frames are moved up by 26, not 25, and
								// direction 3 below by 51, not 50.
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyFrame[index] / 3) - cameraX , enemyY[index] - 7 - 26 - cameraY , 0);
							} else {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 7 - 25 - cameraY, 0);
							}
						} else if (enemyDir[index] == 2) {
							if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyFrame[index] / 3) - cameraX , enemyY[index] - 7 - cameraY, 0);
							} else {
								graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 7 - cameraY, 0);
							}
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyFrame[index] % 2) - cameraX , enemyY[index] - 7 - 51 - cameraY, 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyFrame[index] % 2) - cameraX , enemyY[index] - 7 - 75 - cameraY, 0);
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
						graphics.setClip(enemyX[index] - 1 - cameraX + 4 - enemyFrame[index] % 2 * 8, enemyY[index] - 7 - cameraY, 20, 25);
						if (enemyDir[index] == 1) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 140 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 25 - cameraY , 0);
						} else if (enemyDir[index] == 2) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 140 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - cameraY , 0);
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 140 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 50 - cameraY , 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 140 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 75 - cameraY , 0);
						}
					} else if (enemyState[index] == 4) {
						// Counts that are multiples of 6 show column 80. Other counts show column
						// 60.
						if (enemyFrame[index] % 6 == 0) {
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
						graphics.setClip(enemyX[index] - 1 - cameraX + 4 - enemyFrame[index] % 2 * 8, enemyY[index] - 7 - cameraY, 20, 25);
						if (enemyDir[index] == 1) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 25 - cameraY , 0);
						} else if (enemyDir[index] == 2) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - cameraY , 0);
						} else if (enemyDir[index] == 3) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 50 - cameraY , 0);
						} else if (enemyDir[index] == 4) {
							graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 100 - cameraX + 4 - enemyFrame[index] % 2 * 8 , enemyY[index] - 7 - 75 - cameraY , 0);
						}
					} else if (enemyState[index] != 3) {
						if (enemyState[index] == 4 || enemyState[index] == 6) {
							// Counts that are multiples of 5, including 0, show column 80 with a
							// clip chosen per direction. This replaces the 20x25 window set for
							// this type. Other counts use column 60 inside the original window.
							if (enemyFrame[index] % 5 == 0) {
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
					if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyFrame[index] / 3) - cameraX , enemyY[index] - 7 - 25 - cameraY , 0);
					} else {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 7 - 25 - cameraY , 0);
					}
				} else if (enemyDir[index] == 2) {
					if (enemyFrame[index] != 2 && enemyFrame[index] != 4) {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 - 20 * (enemyFrame[index] / 3) - cameraX , enemyY[index] - 7 - cameraY, 0);
					} else {
						graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - cameraX , enemyY[index] - 7 - cameraY, 0);
					}
				} else if (enemyDir[index] == 3) {
					graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyFrame[index] % 2) - cameraX , enemyY[index] - 7 - 50 - cameraY , 0);
				} else if (enemyDir[index] == 4) {
					graphics.drawImage(spriteImages[enemyType[index]], enemyX[index] - 1 - 20 * (enemyFrame[index] % 2) - cameraX , enemyY[index] - 7 - 75 - cameraY , 0);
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


       
    /**
     * Draw all active bubbles for current frame.
     *
     * This draws each active bubble using the bubble sprite.
     * Camera offsets are subtracted so everything is consistent with the map view.
     * Goes through the bubbles array in steps of 2 (because position is x, y together).
     */
    public void drawBubbles(Graphics g) {
        // Loop over bubbles in pairs (x,y)
        for(int i = 0; i < 20; i = i + 2) {
            // Check if bubble is active (bubbleLife non-zero means it should be drawn)
            if(bubbleLife[i/2] > 0) {
                // Clip to the 11x11 bubble rect
                g.setClip(bubblePos[i] - cameraX, bubblePos[i+1] - cameraY, 11, 11);
                // Draw bubble image at position adjusted for camera
                g.drawImage(bulletImage, bubblePos[i] - cameraX, bubblePos[i+1] - cameraY, 0);
            }
        }
    }

    /**
     * Draw map objects of types 1..6 from mapData.
     *
     * mapData holds triplets (x, y, type). Type 1..6 corresponds to different sprites.
     * We only draw things that are within the camera view.
     */
    public void drawLowerMapImages(Graphics g) {
        // iterate through triplets up to mapDataCount-3
        for(int i = 0; i <= mapDataCount - 3; i = i + 3) {
            // Only draw if type is between 1 and 6 and within screen bounds
            if(mapData[i+2] >= 1 && mapData[i+2] <= 6 &&
               mapData[i] - cameraX >= -61 && mapData[i] - cameraX <= 176 &&
               mapData[i+1] - cameraY >= -46 && mapData[i+1] - cameraY <= 208 &&
               mapData[i+2] != 0) {
                // Draw sprite at world-to-screen coordinates
                g.drawImage(images[mapData[i+2]], mapData[i] - cameraX, mapData[i+1] - cameraY, 0);
            }
        }
    }

    /**
     * Draw objects of types 7..9 from auxList.
     */
    public void drawUpperMapImages(Graphics g) {
        clipToScreen(g);
       // iterate through triplets up to auxCount-3
       for(int i = 0; i <= auxCount - 3; i = i + 3) {
           // Only draw if type is between 7 and 9 and within screen bounds
           if(auxList[i+2] >= 7 && auxList[i+2] <= 9 &&
              auxList[i] - cameraX >= -54 && auxList[i] - cameraX <= 194 &&
              auxList[i+1] - cameraY >= -18 && auxList[i+1] - cameraY <= 226 &&
              auxList[i+2] != 0) {
               // Draw sprite at world-to-screen coordinates
               g.drawImage(images[auxList[i+2]], auxList[i] - cameraX, auxList[i+1] - cameraY, 0);
           }
       }
   }

   public void onUpdate() {}

    /**
     * Draw UI selector for the sword menu and the magic menu.
     *
     * The code draws icons and clip-framed sprites to indicate selected ammo slots.
     * A lot of these positions are hard-coded for the small screen.
     */
    public void drawSelector(Graphics g) {
        // Only draw UI in state 0 and while swordMenuOpen/magicMenuOpen
        if(state != 0 || (!swordMenuOpen && !magicMenuOpen)) return;

        // When wheel menu open, draw bullet icons above anchor position
        if(swordMenuOpen) {
            // If anchor is inside visible range, draw above it; else draw at fixed location
            if(anchorX - 18 < 0 || anchorX + 18 > 120 || anchorY - 18 < 0 || anchorY - 18 > 190) {
                // Bullet icons row (3 slots)
                for(byte b = 0; b <= 2; ++b) {
                    g.setClip(58 + b * 18, 85, 18, 18);
                    g.drawImage(uiPartsImage, 58 + b * 18, 85, 0);
                }
            } else {
                for(byte b = 0; b <= 2; ++b) {
                    g.setClip(anchorX - 18 + b * 18, anchorY - 18, 18, 18);
                    g.drawImage(uiPartsImage, anchorX - 18 + b * 18, anchorY - 18, 0);
                }
            }

            // Draw equipped ammo sprites inside those slots (if exists)
            if(equippedWeapons[0] != 0) {
                if(anchorX - 18 < 0 || anchorX + 18 > 120 || anchorY - 18 < 0 || anchorY - 18 > 190) {
                    g.setClip(58, 85, 18, 18);
                    g.drawImage(itemIconsImage, 58 - (equippedWeapons[0] - 1) * 18, 85, 0);
                } else {
                    g.setClip(anchorX - 18, anchorY - 18, 18, 18);
                    g.drawImage(itemIconsImage, anchorX - 18 - (equippedWeapons[0] - 1) * 18, anchorY - 18, 0);
                }
            }
            if(equippedWeapons[1] != 0) {
                if(anchorX - 18 < 0 || anchorX + 18 > 120 || anchorY - 18 < 0 || anchorY - 18 > 190) {
                    g.setClip(76, 85, 18, 18);
                    g.drawImage(itemIconsImage, 76 - (equippedWeapons[1] - 1) * 18, 85, 0);
                } else {
                    g.setClip(anchorX - 18 + 18, anchorY - 18, 18, 18);
                    g.drawImage(itemIconsImage, anchorX - 18 + 18 - (equippedWeapons[1] - 1) * 18, anchorY - 18, 0);
                }
            }
            if(equippedWeapons[2] != 0) {
                if(anchorX - 18 < 0 || anchorX + 18 > 120 || anchorY - 18 < 0 || anchorY - 18 > 190) {
                    g.setClip(94, 85, 18, 18);
                    g.drawImage(itemIconsImage, 94 - (equippedWeapons[2] - 1) * 18, 85, 0);
                } else {
                    g.setClip(anchorX - 18 + 36, anchorY - 18, 18, 18);
                    g.drawImage(itemIconsImage, anchorX - 18 + 36 - (equippedWeapons[2] - 1) * 18, anchorY - 18, 0);
                }
            }

            // Flicker frame (highlight hidden every 3rd frame)
            if(animFrame % 3 != 0) {
                if(anchorX - 18 < 0 || anchorX + 18 > 120 || anchorY - 18 < 0 || anchorY - 18 > 190) {
                    g.setClip(58 + menuCursor * 18 - 2, 83, 22, 24);
                    g.drawImage(uiPartsImage, 58 + menuCursor * 18 - 2 - 54, 83, 0);
                } else {
                    g.setClip(anchorX - 2 - 18 + menuCursor * 18, anchorY - 2 - 18, 22, 24);
                    g.drawImage(uiPartsImage, anchorX - 2 - 18 + menuCursor * 18 - 54, anchorY - 2 - 18, 0);
                }
            }
        } else if(magicMenuOpen) {
            // Magic menu UI - draws spellCount icons
            for(int i = 0; i < spellCount; ++i) {
                if(anchorX - 18 < 0 || anchorX + 18 > 120 || anchorY - 18 < 0 || anchorY - 18 > 190) {
                    g.setClip(58 + i * 18, 85, 18, 18);
                    g.drawImage(uiPartsImage, 58 + i * 18, 85, 0);
                    g.drawImage(magicIconsImage, 58 + i * 18 - 18 * learnedSpells[i], 85, 0);
                } else {
                    g.setClip(anchorX - 27 + i * 18, anchorY - 18, 18, 18);
                    g.drawImage(uiPartsImage, anchorX - 27 + i * 18, anchorY - 18, 0);
                    g.drawImage(magicIconsImage, anchorX - 27 + i * 18 - 18 * learnedSpells[i], anchorY - 18, 0);
                }
            }
            if(animFrame % 3 != 0) {
                // Draw flicker for drag-equipped item
                if(anchorX - 18 < 0 || anchorX + 18 > 120 || anchorY - 18 < 0 || anchorY - 18 > 190) {
                    g.setClip(58 + menuCursor * 18 - 2, 83, 22, 24);
                    g.drawImage(uiPartsImage, 58 + menuCursor * 18 - 2 - 54, 83, 0);
                } else {
                    g.setClip(anchorX - 2 - 27 + menuCursor * 18, anchorY - 2 - 18, 22, 24);
                    g.drawImage(uiPartsImage, anchorX - 2 - 27 + menuCursor * 18 - 54, anchorY - 2 - 18, 0);
                }
            }
        }
    }


    /**
     * Update the running message (pops up, rises, then times out).
     *
     * The message timer increments each update and when > 18 frames, it is cleared.
     */
    public void updateMessage() {
        // If timer zero, (re)initialize location depending on message length/anchor
        if(messageTimer == 0) {
            if(message != null && !message.equals("")) {
                messageX = (short)(anchorX + 10 - font.stringWidth(message) / 2);
            }
            messageY = (short)(anchorY - 10);
            if(messageY < 30 || messageX < 0 || messageX > 146) {
                messageY = 104;
                messageX = 73;
            }
        } else {
            // Move message upward each frame
            messageY--;
        }
        messageTimer++;
        // After a short duration, hide message and reset strings
        if(messageTimer > 18) {
            messageShown = false;
            messageBoxed = false;
            levelUpText = null;
            message = null;
        }
    }

    /**
     * Draw the current short popup message (floating or overlay box).
     */
    public void drawMessage(Graphics g) {
        // If timer too low (very short time), nothing to draw
        if(messageTimer < 2) return;
        clipToScreen(g);
        // Messages shown as overlay boxes when messageBoxed true
        if(messageBoxed) {
            drawFramedBox(g, (screenWidth - 102) / 2, 90, 102, 24, true);
            clipToScreen(g);
            g.setColor(16777215);
            g.drawString(message, (screenWidth - font.stringWidth(message)) / 2, 95, 0);
        } else {
            // Floating text near the anchor, plus a centred line near the bottom
            if(message != null && !message.equals("")) {
                drawOutlinedText(g, message, messageX, messageY, 38655, 15198183);
            }
            if(levelUpText != null) {
                drawOutlinedText(g, levelUpText, (screenWidth - font.stringWidth(levelUpText)) / 2, 185, 38655, 15198183);
            }
        }
    }


    // Draws the player sprite for the current state, facing and animation frame.
    public void paintPlayer(Graphics g) {
        // The body sprite sheet is read through a 20x25 window at the anchor. Drawing the sheet at
        // anchorX - 20*col, anchorY - 25*row puts cell (col,row) in that window. For example, -60
        // and -25 shows column 3 of row 1. This clip has to be set before every body draw.
        g.setClip(this.anchorX, this.anchorY, 20, 25);
        // The shadow is drawn first, so every body cell is painted over it.
        g.drawImage(this.shadowImage, this.anchorX + 1, this.anchorY + 17, 0);
        // State 0 always uses column 0. The facing picks the row: 1 is row 1, 2 is row 0, 3 is row
        // 2 and 4 is row 3. The same row mapping is used in every state below. A facing outside
        // 1..4 draws only the shadow.
        if (this.state == 0) {
            if (this.facing == 1) {
                g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 25, 0);
            } else if (this.facing == 2) {
                g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY, 0);
            } else if (this.facing == 3) {
                g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 50, 0);
            } else if (this.facing == 4) {
                g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 75, 0);
            }
        } else if (this.state == 1) {
            if (this.facing == 1) {
                // Frames 2 and 4 show column 0. The other frames pick column 1 + frame/3 by
                // integer division. Frames 0 and 1 give offset -20, frames 3 and 5 give -40, and
                // frame 6 would give -60. So frame values decide which walking cells appear.
                if (this.frame != 2 && this.frame != 4) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 20 - 20 * (this.frame / 3), this.anchorY - 25, 0);
                } else {
                    g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 25, 0);
                }
            } else if (this.facing == 2) {
                if (this.frame != 2 && this.frame != 4) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 20 - 20 * (this.frame / 3), this.anchorY, 0);
                } else {
                    g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY, 0);
                }
            } else if (this.facing == 3) {
                if (this.frame != 2 && this.frame != 4) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 20 - 20 * (this.frame / 3), this.anchorY - 50, 0);
                } else {
                    g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 50, 0);
                }
            } else if (this.facing == 4) {
                if (this.frame != 2 && this.frame != 4) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 20 - 20 * (this.frame / 3), this.anchorY - 75, 0);
                } else {
                    g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 75, 0);
                }
            }
        } else if (this.state == 2) {
            if (this.facing == 1) {
                if (this.frame == 0) {
                    // Re-set before the body draw. The frames below call drawClippedImage first
                    // and then restore the body window, because the sheet draw needs the 20x25
                    // clip again.
                    g.setClip(this.anchorX, this.anchorY, 20, 25);
                    g.drawImage(this.spriteImages[47], this.anchorX - 60, this.anchorY - 25, 0);
                } else if (this.frame == 1) {
                    // Facing 1 draws the weapon before the body, so the body covers it. Facing 2
                    // does the reverse.
                    this.drawClippedImage(g, this.attackImage, this.playerX, this.playerY - 10, 20, 36, 60, 0);
                    g.setClip(this.anchorX, this.anchorY, 20, 25);
                    g.drawImage(this.spriteImages[47], this.anchorX - 60, this.anchorY - 25, 0);
                } else if (this.frame == 2) {
                    this.drawClippedImage(g, this.attackImage, this.playerX, this.playerY - 10, 20, 36, 80, 0);
                    g.setClip(this.anchorX, this.anchorY, 20, 25);
                    g.drawImage(this.spriteImages[47], this.anchorX - 60 - 20, this.anchorY - 25, 0);
                } else if (this.frame == 3) {
                    this.drawClippedImage(g, this.attackImage, this.playerX, this.playerY - 10, 20, 36, 100, 0);
                    g.setClip(this.anchorX, this.anchorY, 20, 25);
                    g.drawImage(this.spriteImages[47], this.anchorX - 60 - 40, this.anchorY - 25, 0);
                }
                // The hit flash alternates between two 25-pixel cells by 25*((frame-1)%2). Frame 1
                // gives 0, frame 2 gives 25 and frame 3 gives 0. Clearing canHit here makes the
                // flash last for one paint only, until something sets it again.
                if (this.canHit && this.frame > 0) {
                    this.drawClippedImage(g, this.attackLightImg, this.playerX - 1, this.playerY - 12, 25, 17, 25 * ((this.frame - 1) % 2), 0);
                    this.canHit = false;
                }
            } else if (this.facing == 2) {
                if (this.frame == 0) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 60, this.anchorY, 0);
                } else if (this.frame == 1) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 60, this.anchorY, 0);
                    // The weapon is drawn after the body so it appears in front of it. Its source
                    // x steps 0, 20, 40 with the frame.
                    this.drawClippedImage(g, this.attackImage, this.playerX, this.playerY - 7, 20, 36, 0, 0);
                } else if (this.frame == 2) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 80, this.anchorY, 0);
                    this.drawClippedImage(g, this.attackImage, this.playerX, this.playerY - 7, 20, 36, 20, 0);
                } else if (this.frame == 3) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 100, this.anchorY, 0);
                    this.drawClippedImage(g, this.attackImage, this.playerX, this.playerY - 7, 20, 36, 40, 0);
                }
                if (this.canHit && this.frame > 0) {
                    this.drawClippedImage(g, this.attackLightImg, this.playerX - 1, this.playerY - 7 + 20, 25, 17, 25 * ((this.frame - 1) % 2), 0);
                    this.canHit = false;
                }
            } else if (this.facing == 3) {
                if (this.frame == 0) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 60, this.anchorY - 50, 0);
                } else if (this.frame == 1) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 60, this.anchorY - 50, 0);
                    // Facing 3 reads weapon cells of uneven width from sideSwordLightImage: 27, 20 and 20
                    // pixels at source x 0, 33 and 64. The x shift changes from -8 to -4 at frame
                    // 3 to match them.
                    this.drawClippedImage(g, this.sideSwordLightImage, this.playerX - 8, this.playerY - 7, 27, 27, 0, 0);
                } else if (this.frame == 2) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 60 - 20, this.anchorY - 50, 0);
                    this.drawClippedImage(g, this.sideSwordLightImage, this.playerX - 8, this.playerY - 7, 20, 27, 33, 0);
                } else if (this.frame == 3) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 60 - 40, this.anchorY - 50, 0);
                    this.drawClippedImage(g, this.sideSwordLightImage, this.playerX - 4, this.playerY - 7, 20, 27, 64, 0);
                }
                if (this.canHit && this.frame > 0) {
                    this.drawClippedImage(g, this.attackLightImg, this.playerX - 1 - 18, this.playerY - 5, 25, 17, 25 * ((this.frame - 1) % 2), 0);
                    this.canHit = false;
                }
            } else if (this.facing == 4) {
                if (this.frame == 0) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 60, this.anchorY - 75, 0);
                } else if (this.frame == 1) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 60, this.anchorY - 75, 0);
                    // Facing 4 reads the second row of sideSwordLightImage at source y 31, with source x 0,
                    // 32 and 66. The per-frame x offsets keep each cell lined up with the body.
                    this.drawClippedImage(g, this.sideSwordLightImage, this.playerX + 6 + 4, this.playerY - 7, 20, 27, 0, 31);
                } else if (this.frame == 2) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 60 - 20, this.anchorY - 75, 0);
                    this.drawClippedImage(g, this.sideSwordLightImage, this.playerX + 4 + 4, this.playerY - 7, 20, 27, 32, 31);
                } else if (this.frame == 3) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 60 - 40, this.anchorY - 75, 0);
                    this.drawClippedImage(g, this.sideSwordLightImage, this.playerX + 7 + 4, this.playerY - 7, 20, 27, 66, 31);
                }
                if (this.canHit && this.frame > 0) {
                    this.drawClippedImage(g, this.attackLightImg, this.playerX - 1 + 16, this.playerY - 5, 25, 17, 25 * ((this.frame - 1) % 2), 0);
                }
                // Unlike the other facings, this clears canHit on every paint in facing 4,
                // including frame 0, whether or not the flash was drawn.
                this.canHit = false;
            }
        } else if (this.state == 3) {
            // While anchorLock is set, the clip is widened to the whole 176x208 screen so
            // images[3] can be drawn below the anchor. The body window is set again right after.
            if (this.anchorLock) {
                g.setClip(0, 0, 176, 208);
                g.drawImage(this.images[3], this.anchorX, this.anchorY + 6, 0);
            }
            g.setClip(this.anchorX, this.anchorY, 20, 25);
            if (this.facing == 1) {
                g.drawImage(this.spriteImages[47], this.anchorX - 160, this.anchorY - 25, 0);
            } else if (this.facing == 2) {
                g.drawImage(this.spriteImages[47], this.anchorX - 160, this.anchorY, 0);
            } else if (this.facing == 3) {
                g.drawImage(this.spriteImages[47], this.anchorX - 160, this.anchorY - 50, 0);
            } else if (this.facing == 4) {
                g.drawImage(this.spriteImages[47], this.anchorX - 160, this.anchorY - 75, 0);
            }
        } else if (this.state == 4) {
            if (this.facing == 1) {
                if (this.frame == 1) {
                    // Frame 1 uses a 25-wide cell at column offset 225. Other frames use a 26-wide
                    // cell at 250. The clip width must match, or a neighbouring cell would show
                    // through.
                    g.setClip(this.anchorX, this.anchorY, 25, 25);
                    g.drawImage(this.spriteImages[47], this.anchorX - 225, this.anchorY - 25, 0);
                } else {
                    g.setClip(this.anchorX, this.anchorY, 26, 25);
                    g.drawImage(this.spriteImages[47], this.anchorX - 250, this.anchorY - 25, 0);
                }
                if (this.frame > 3 && this.frame <= 6) {
                    // The effect cycles through three 16-pixel cells by 16*((frame-3)%3). Frame 4
                    // gives 16, frame 5 gives 32 and frame 6 gives 0. Outside frames 4..6 no
                    // effect is drawn.
                    this.drawClippedImage(g, this.rushImage, this.playerX, this.playerY + 16, 16, 13, 16 * ((this.frame - 3) % 3), 0);
                }
            } else if (this.facing == 2) {
                // For facing 2 the effect is drawn before the body, so the body covers it. The
                // window and sheet are both shifted left by 4 here.
                if (this.frame > 3 && this.frame <= 6) {
                    this.drawClippedImage(g, this.rushImage, this.playerX, this.playerY - 10, 16, 13, 16 * ((this.frame - 3) % 3), 0);
                }
                if (this.frame == 1) {
                    g.setClip(this.anchorX - 4, this.anchorY, 25, 25);
                    g.drawImage(this.spriteImages[47], this.anchorX - 4 - 225, this.anchorY, 0);
                } else {
                    g.setClip(this.anchorX - 4, this.anchorY, 26, 25);
                    g.drawImage(this.spriteImages[47], this.anchorX - 4 - 250, this.anchorY, 0);
                }
            } else if (this.facing == 3) {
                if (this.frame == 1) {
                    g.setClip(this.anchorX, this.anchorY, 25, 25);
                    g.drawImage(this.spriteImages[47], this.anchorX - 225, this.anchorY - 50, 0);
                } else {
                    g.setClip(this.anchorX, this.anchorY, 26, 25);
                    g.drawImage(this.spriteImages[47], this.anchorX - 250, this.anchorY - 50, 0);
                }
                if (this.frame > 3 && this.frame <= 6) {
                    this.drawClippedImage(g, this.rushImage, this.playerX + 20, this.playerY + 10, 16, 13, 16 * ((this.frame - 3) % 3), 0);
                }
            } else if (this.facing == 4) {
                if (this.frame == 1) {
                    g.setClip(this.anchorX, this.anchorY, 25, 25);
                    g.drawImage(this.spriteImages[47], this.anchorX - 225, this.anchorY - 75, 0);
                } else {
                    g.setClip(this.anchorX, this.anchorY, 26, 25);
                    g.drawImage(this.spriteImages[47], this.anchorX - 250, this.anchorY - 75, 0);
                }
                if (this.frame > 3 && this.frame <= 6) {
                    this.drawClippedImage(g, this.rushImage, this.playerX - 20, this.playerY + 10, 16, 13, 16 * ((this.frame - 3) % 3), 0);
                }
            }
        } else if (this.state == 5) {
            // The screen-wide clip lets images[3] draw outside the body window. The shadow is
            // drawn again after it, so it stays on top of that image.
            g.setClip(0, 0, 176, 208);
            g.drawImage(this.images[3], this.anchorX, this.anchorY + 6, 0);
            g.drawImage(this.shadowImage, this.anchorX + 1, this.anchorY + 17, 0);
            g.setClip(this.anchorX, this.anchorY, 20, 25);
            // Cell 7 (offset -140) is shown only on odd frames while firingBubbles. Otherwise cell 6
            // (offset -120) is shown. This gives a two-frame flicker.
            if (this.firingBubbles && this.frame % 2 == 1) {
                g.drawImage(this.spriteImages[47], this.anchorX - 140, this.anchorY, 0);
            } else {
                g.drawImage(this.spriteImages[47], this.anchorX - 120, this.anchorY, 0);
            }
        } else if (this.state == 6) {
            g.setClip(0, 0, 176, 208);
            g.drawImage(this.images[3], this.anchorX, this.anchorY + 6, 0);
            g.drawImage(this.shadowImage, this.anchorX + 1, this.anchorY + 17, 0);
            g.setClip(this.anchorX, this.anchorY, 20, 25);
            if (this.facing == 1) {
                g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 25, 0);
            } else if (this.facing == 2) {
                g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY, 0);
            } else if (this.facing == 3) {
                g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 50, 0);
            } else if (this.facing == 4) {
                g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 75, 0);
            }
        } else if (this.state == 7) {
            // In mode 1, frame is overwritten with 30 during the paint. That always selects the
            // later cell (offset -200) below, and the change to frame persists after painting.
            if (this.mode == 1) {
                this.frame = 30;
            }
            if (this.anchorLock) {
                g.setClip(0, 0, 176, 208);
                g.drawImage(this.images[3], this.anchorX, this.anchorY + 6, 0);
            }
            g.setClip(this.anchorX, this.anchorY, 20, 25);
            if (this.facing == 1) {
                // Frames 0..5 show column 9 (offset -180). Later frames show column 10 (offset
                // -200).
                if (this.frame <= 5) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 180, this.anchorY - 25, 0);
                } else {
                    g.drawImage(this.spriteImages[47], this.anchorX - 200, this.anchorY - 25, 0);
                }
            } else if (this.facing == 2) {
                if (this.frame <= 5) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 180, this.anchorY, 0);
                } else {
                    g.drawImage(this.spriteImages[47], this.anchorX - 200, this.anchorY, 0);
                }
            } else if (this.facing == 3) {
                if (this.frame <= 5) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 180, this.anchorY - 50, 0);
                } else {
                    g.drawImage(this.spriteImages[47], this.anchorX - 200, this.anchorY - 50, 0);
                }
            } else if (this.facing == 4) {
                if (this.frame <= 5) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 180, this.anchorY - 75, 0);
                } else {
                    g.drawImage(this.spriteImages[47], this.anchorX - 200, this.anchorY - 75, 0);
                }
            }
        } else if (this.state == 8) {
            // magicIndex indexes the 4-entry learnedSpells, so it must stay in 0..3. The stored value
            // selects which cast animation is drawn. Values other than 0..3 draw only the shadow.
            if (this.learnedSpells[this.magicIndex] == 0) {
                if (this.facing == 1) {
                    if (this.frame == 1) {
                        // The cast graphic comes from attackImage in a 20x30 window starting 8
                        // pixels above the anchor. Both the window and the image shift by +3 and
                        // -2 on frames 2 and 3, so the picked cell stays aligned.
                        g.setClip(this.anchorX, this.anchorY - 8, 20, 30);
                        g.drawImage(this.attackImage, this.anchorX - 60, this.anchorY - 8, 0);
                    } else if (this.frame == 2) {
                        g.setClip(this.anchorX + 3, this.anchorY - 8, 20, 30);
                        g.drawImage(this.attackImage, this.anchorX + 3 - 60 - 20, this.anchorY - 8, 0);
                    } else if (this.frame == 3) {
                        g.setClip(this.anchorX - 2, this.anchorY - 8, 20, 30);
                        g.drawImage(this.attackImage, this.anchorX - 2 - 60 - 40, this.anchorY - 8, 0);
                    } else {
                        g.drawImage(this.spriteImages[47], this.anchorX - 60, this.anchorY - 25, 0);
                    }
                    // This is redrawn after the cast graphic so the body sits in front of it.
                    // Column 3 + (frame-1) gives offsets -60, -80 and -100 for frames 1..3.
                    if (this.frame <= 3) {
                        g.setClip(this.anchorX, this.anchorY, 20, 25);
                        g.drawImage(this.spriteImages[47], this.anchorX - 60 - (this.frame - 1) * 20, this.anchorY - 25, 0);
                    }
                } else if (this.facing == 2) {
                    if (this.frame == 1) {
                        g.drawImage(this.spriteImages[47], this.anchorX - 60, this.anchorY, 0);
                        g.setClip(this.anchorX, this.anchorY - 4, 20, 30);
                        g.drawImage(this.attackImage, this.anchorX, this.anchorY - 4, 0);
                    } else if (this.frame == 2) {
                        g.drawImage(this.spriteImages[47], this.anchorX - 80, this.anchorY, 0);
                        g.setClip(this.anchorX + 3, this.anchorY - 4, 20, 30);
                        g.drawImage(this.attackImage, this.anchorX + 3 - 20, this.anchorY - 4, 0);
                    } else if (this.frame == 3) {
                        g.drawImage(this.spriteImages[47], this.anchorX - 80, this.anchorY, 0);
                        g.setClip(this.anchorX - 2, this.anchorY - 4, 20, 30);
                        g.drawImage(this.attackImage, this.anchorX - 2 - 40, this.anchorY - 4, 0);
                    } else {
                        g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY, 0);
                    }
                } else if (this.facing == 3) {
                    // Column 2 + (frame-1) gives offsets -40, -60 and -80 for frames 1..3. Later
                    // frames go back to column 0.
                    if (this.frame <= 3) {
                        g.drawImage(this.spriteImages[47], this.anchorX - 40 - (this.frame - 1) * 20, this.anchorY - 50, 0);
                    } else {
                        g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 50, 0);
                    }
                    if (this.frame == 1) {
                        // The clip widths 10, 22 and 13 are the widths of the three sideSwordLightImage
                        // cells at source x 0, 10 and 32.
                        g.setClip(this.anchorX - 4, this.anchorY, 10, 28);
                        g.drawImage(this.sideSwordLightImage, this.anchorX - 4, this.anchorY, 0);
                    } else if (this.frame == 2) {
                        g.setClip(this.anchorX - 4, this.anchorY, 22, 28);
                        g.drawImage(this.sideSwordLightImage, this.anchorX - 4 - 10, this.anchorY, 0);
                    } else if (this.frame == 3) {
                        g.setClip(this.anchorX - 4, this.anchorY, 13, 28);
                        g.drawImage(this.sideSwordLightImage, this.anchorX - 4 - 32, this.anchorY, 0);
                    }
                } else if (this.facing == 4) {
                    if (this.frame <= 3) {
                        g.drawImage(this.spriteImages[47], this.anchorX - 40 - (this.frame - 1) * 20, this.anchorY - 75, 0);
                    } else {
                        g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 75, 0);
                    }
                    if (this.frame == 1) {
                        g.setClip(this.anchorX + 14, this.anchorY, 10, 28);
                        // The window starts at anchorY but the image is drawn 28 pixels higher, so
                        // the second 28-pixel row of sideSwordLightImage is shown.
                        g.drawImage(this.sideSwordLightImage, this.anchorX + 14, this.anchorY - 28, 0);
                    } else if (this.frame == 2) {
                        g.setClip(this.anchorX + 14, this.anchorY, 22, 28);
                        g.drawImage(this.sideSwordLightImage, this.anchorX + 14 - 10, this.anchorY - 28, 0);
                    } else if (this.frame == 3) {
                        g.setClip(this.anchorX + 14, this.anchorY, 13, 28);
                        g.drawImage(this.sideSwordLightImage, this.anchorX + 14 - 32, this.anchorY - 28, 0);
                    }
                }
            } else if (this.learnedSpells[this.magicIndex] == 1) {
                // Even frames replace the body with healSpellImage. Odd frames show the standing cell, so
                // the player blinks.
                if (this.frame % 2 == 0) {
                    g.drawImage(this.healSpellImage, this.anchorX, this.anchorY + 2, 0);
                } else if (this.facing == 1) {
                    g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 25, 0);
                } else if (this.facing == 2) {
                    g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY, 0);
                } else if (this.facing == 3) {
                    g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 50, 0);
                } else if (this.facing == 4) {
                    g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 75, 0);
                }
            } else if (this.learnedSpells[this.magicIndex] == 2) {
                // While healSpellActive is set, no body is drawn, so only the shadow remains.
                if (!this.healSpellActive) {
                    if (this.facing == 1) {
                        g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 25, 0);
                    } else if (this.facing == 2) {
                        g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY, 0);
                    } else if (this.facing == 3) {
                        g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 50, 0);
                    } else if (this.facing == 4) {
                        g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 75, 0);
                    }
                }
            } else if (this.learnedSpells[this.magicIndex] == 3) {
                // This branch repeats the value-0 cast drawing exactly. Change both together if
                // they are meant to stay alike.
                if (this.facing == 1) {
                    if (this.frame == 1) {
                        g.setClip(this.anchorX, this.anchorY - 8, 20, 30);
                        g.drawImage(this.attackImage, this.anchorX - 60, this.anchorY - 8, 0);
                    } else if (this.frame == 2) {
                        g.setClip(this.anchorX + 3, this.anchorY - 8, 20, 30);
                        g.drawImage(this.attackImage, this.anchorX + 3 - 60 - 20, this.anchorY - 8, 0);
                    } else if (this.frame == 3) {
                        g.setClip(this.anchorX - 2, this.anchorY - 8, 20, 30);
                        g.drawImage(this.attackImage, this.anchorX - 2 - 60 - 40, this.anchorY - 8, 0);
                    } else {
                        g.drawImage(this.spriteImages[47], this.anchorX - 60, this.anchorY - 25, 0);
                    }
                    if (this.frame <= 3) {
                        g.setClip(this.anchorX, this.anchorY, 20, 25);
                        g.drawImage(this.spriteImages[47], this.anchorX - 60 - (this.frame - 1) * 20, this.anchorY - 25, 0);
                    }
                } else if (this.facing == 2) {
                    if (this.frame == 1) {
                        g.drawImage(this.spriteImages[47], this.anchorX - 60, this.anchorY, 0);
                        g.setClip(this.anchorX, this.anchorY - 4, 20, 30);
                        g.drawImage(this.attackImage, this.anchorX, this.anchorY - 4, 0);
                    } else if (this.frame == 2) {
                        g.drawImage(this.spriteImages[47], this.anchorX - 80, this.anchorY, 0);
                        g.setClip(this.anchorX + 3, this.anchorY - 4, 20, 30);
                        g.drawImage(this.attackImage, this.anchorX + 3 - 20, this.anchorY - 4, 0);
                    } else if (this.frame == 3) {
                        g.drawImage(this.spriteImages[47], this.anchorX - 80, this.anchorY, 0);
                        g.setClip(this.anchorX - 2, this.anchorY - 4, 20, 30);
                        g.drawImage(this.attackImage, this.anchorX - 2 - 40, this.anchorY - 4, 0);
                    } else {
                        g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY, 0);
                    }
                } else if (this.facing == 3) {
                    if (this.frame <= 3) {
                        g.drawImage(this.spriteImages[47], this.anchorX - 40 - (this.frame - 1) * 20, this.anchorY - 50, 0);
                    } else {
                        g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 50, 0);
                    }
                    if (this.frame == 1) {
                        g.setClip(this.anchorX - 4, this.anchorY, 10, 28);
                        g.drawImage(this.sideSwordLightImage, this.anchorX - 4, this.anchorY, 0);
                    } else if (this.frame == 2) {
                        g.setClip(this.anchorX - 4, this.anchorY, 22, 28);
                        g.drawImage(this.sideSwordLightImage, this.anchorX - 4 - 10, this.anchorY, 0);
                    } else if (this.frame == 3) {
                        g.setClip(this.anchorX - 4, this.anchorY, 13, 28);
                        g.drawImage(this.sideSwordLightImage, this.anchorX - 4 - 32, this.anchorY, 0);
                    }
                } else if (this.facing == 4) {
                    if (this.frame <= 3) {
                        g.drawImage(this.spriteImages[47], this.anchorX - 40 - (this.frame - 1) * 20, this.anchorY - 75, 0);
                    } else {
                        g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 75, 0);
                    }
                    if (this.frame == 1) {
                        g.setClip(this.anchorX + 14, this.anchorY, 10, 28);
                        g.drawImage(this.sideSwordLightImage, this.anchorX + 14, this.anchorY - 28, 0);
                    } else if (this.frame == 2) {
                        g.setClip(this.anchorX + 14, this.anchorY, 22, 28);
                        g.drawImage(this.sideSwordLightImage, this.anchorX + 14 - 10, this.anchorY - 28, 0);
                    } else if (this.frame == 3) {
                        g.setClip(this.anchorX + 14, this.anchorY, 13, 28);
                        g.drawImage(this.sideSwordLightImage, this.anchorX + 14 - 32, this.anchorY - 28, 0);
                    }
                }
            }
        }
        // This overlay is placed from playerX/playerY minus the camera, not from the anchor.
        // levelUpStep 1..6 picks the overlay cell and window, and any other value draws nothing.
        if (this.levelUp) {
            if (this.levelUpStep == 1) {
                g.setClip(this.playerX - cameraX, this.playerY - cameraY - 20, 14, 9);
                g.drawImage(this.levelUpImage, this.playerX - cameraX, this.playerY - cameraY - 20, 0);
            } else if (this.levelUpStep == 2) {
                g.setClip(this.playerX - cameraX - 2, this.playerY - cameraY - 20, 24, 14);
                // The window starts at -20 but the image is drawn 16 pixels higher, so the lower
                // part of levelUpImage is shown.
                g.drawImage(this.levelUpImage, this.playerX - cameraX - 2, this.playerY - cameraY - 16 - 20, 0);
            } else if (this.levelUpStep == 3 || this.levelUpStep == 5) {
                g.setClip(this.playerX - cameraX - 7, this.playerY - cameraY - 20, 33, 30);
                // Values 3 and 5 share the cell at source x 52. Value 4 uses the wider cell at 85.
                g.drawImage(this.levelUpImage, this.playerX - cameraX - 7 - 52, this.playerY - cameraY - 20, 0);
            } else if (this.levelUpStep == 4) {
                g.setClip(this.playerX - cameraX - 7, this.playerY - cameraY - 20, 40, 30);
                g.drawImage(this.levelUpImage, this.playerX - cameraX - 7 - 85, this.playerY - cameraY - 20, 0);
            } else if (this.levelUpStep == 6) {
                // Value 6 places the small cell 15 pixels below the player instead of above.
                g.setClip(this.playerX - cameraX, this.playerY - cameraY + 15, 14, 9);
                g.drawImage(this.levelUpImage, this.playerX - cameraX, this.playerY - cameraY + 15, 0);
            }
        }
        // This is called with whatever clip the last branch left in place.
        this.drawDamage(g);
    }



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
			graphics.setClip(37, 24, (experience - levelThresholds[level - 1]) * 50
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
		// equippedWeapons is indexed by weaponIndex, and the stored value is 1-based, so a value of 1 selects
		// the first 18-pixel icon. Since equippedWeapons has 3 entries, weaponIndex must stay between 0 and 2.
		graphics.drawImage(itemIconsImage, 8 - (equippedWeapons[weaponIndex] - 1) * 18, 183, 0);
		graphics.setClip(151, 183, 18, 18);
		// magicIndex must stay between 0 and 3 to index learnedSpells. The stored byte is used
		// directly as a 0-based frame number in magicIconsImage.
		graphics.drawImage(magicIconsImage, 151 - learnedSpells[magicIndex] * 18, 183, 0);
		// items must have entries 10 through 13 filled in, or this throws NullPointerException.
		// Item 10 takes priority over item 12 in the left slot.
		if (items[10].count > 0) {
			graphics.setClip(27, 192, 18, 18);
			graphics.drawImage(itemIconsImage, 27, 174, 0);
		} else if (items[12].count > 0) {
			graphics.setClip(27, 192, 18, 18);
			graphics.drawImage(itemIconsImage, -9, 174, 0);
		}
		// Item 11 takes priority over item 13 in the right slot.
		if (items[11].count > 0) {
			graphics.setClip(131, 192, 18, 18);
			graphics.drawImage(itemIconsImage, 113, 174, 0);
		} else if (items[13].count > 0) {
			graphics.setClip(131, 192, 18, 18);
			graphics.drawImage(itemIconsImage, 77, 174, 0);
		}
	}

	/**
	 * The order of these calls sets the layering. The dragon is drawn first, then the piece, then
	 * the HUD icon, with each later one on top.
	 */
	public void drawOverlays(Graphics graphics) {
		if (dragonActive) {
			drawDragon(graphics);
		}
		if (risingDragonActive) {
			drawRisingDragon(graphics);
		}
		if (healSpellActive) {
			drawHealSpell(graphics);
		}
	}

	/**
	 * Draws the dragon, or its attack effect, for the four values of aimDir. attackStage selects
	 * the frame, and any other aimDir draws nothing. Screen positions are world positions minus
	 * the camera offset, always with a fixed -1 x adjustment. Each effect piece is a 24-pixel-wide
	 * cell cut from attackEffect by clipping and shifting the image.
	 */
	public void drawDragon(Graphics graphics) {
		if (aimDir == 1) {
			if (dragonHit) {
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
				// When not dragonHit, attackStage picks one of three extension lengths, with clip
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
			if (dragonHit) {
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
			if (dragonHit) {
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
			if (dragonHit) {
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
					clipLeftOf(graphics, dragonX - 1, dragonY, 16, 30);
					drawImageTopRight(graphics, attackEffect, dragonX - 1, dragonY, 0, 0);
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


/**
 * Canvas that draws a 3x3 effect around the player from columns of bafangImg, picked by auraTimer.
 */





// Draws the 3x3 tiles around the player; auraTimer picks the frames taken from bafangImg.
public void drawRisingDragon(Graphics g) {
// Each tile sets a 17-pixel-wide clip at its cell, then draws the whole strip shifted left by a
// column offset, so only that column shows. Cells sit 18 apart, leaving a 1-pixel gap between
// tiles. The clip is replaced for every tile and never restored, so the caller is left with the
// clip of the last tile drawn. Anchor 0 places the image by its top-left corner.
if (auraTimer <= 2) {
g.setClip((playerX-18)-cameraX, (playerY-18)-cameraY, 17, 17);
// The column offset is (auraTimer-1)*18: timer 1 gives 0 and timer 2 gives 18. At timer 0 the
// offset is -18, so the strip starts 18 pixels right of a 17-wide clip and nothing shows. Negative
// timers push it further right, with the same result.
g.drawImage(bafangImg, ((playerX-18)-cameraX)-((auraTimer-1)*18), (playerY-18)-cameraY, 0);
g.setClip((playerX)-cameraX, (playerY-18)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX)-cameraX)-((auraTimer-1)*18), (playerY-18)-cameraY, 0);
g.setClip((playerX+18)-cameraX, (playerY-18)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-((auraTimer-1)*18), (playerY-18)-cameraY, 0);

g.setClip((playerX-18)-cameraX, (playerY)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-((auraTimer-1)*18), (playerY)-cameraY, 0);
g.setClip((playerX)-cameraX, (playerY)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX)-cameraX)-((auraTimer-1)*18), (playerY)-cameraY, 0);
g.setClip((playerX+18)-cameraX, (playerY)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-((auraTimer-1)*18), (playerY)-cameraY, 0);

g.setClip((playerX-18)-cameraX, (playerY+18)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-((auraTimer-1)*18), (playerY+18)-cameraY, 0);
g.setClip((playerX+18)-cameraX, (playerY+18)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-((auraTimer-1)*18), (playerY+18)-cameraY, 0);
g.setClip((playerX)-cameraX, (playerY+18)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX)-cameraX)-((auraTimer-1)*18), (playerY+18)-cameraY, 0);
} else if (auraTimer == 3 || auraTimer == 10) {
g.setClip((playerX-18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(34), (playerY-18)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(34), (playerY-18)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(34), (playerY-18)-cameraY-5, 0);

g.setClip((playerX-18)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(34), (playerY)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(34), (playerY)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(34), (playerY)-cameraY-5, 0);

g.setClip((playerX-18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(34), (playerY+18)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(34), (playerY+18)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(34), (playerY+18)-cameraY-5, 0);
} else if (auraTimer == 4 || auraTimer == 9) {
g.setClip((playerX-18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY-18)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY-18)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY-18)-cameraY-5, 0);

g.setClip((playerX-18)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY)-cameraY-5, 0);

g.setClip((playerX-18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY+18)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY+18)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY+18)-cameraY-5, 0);

// This pass is raised 7 pixels more than the base layer, 12 in total above each cell, for example
// at playerY-cameraY-30 for the top row.
g.setClip((playerX-18)-cameraX, ((playerY-18)-cameraY-5)-7, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), ((playerY-18)-cameraY-5)-7, 0);
g.setClip((playerX)-cameraX, ((playerY-18)-cameraY-5)-7, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(85), ((playerY-18)-cameraY-5)-7, 0);
g.setClip((playerX+18)-cameraX, ((playerY-18)-cameraY-5)-7, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), ((playerY-18)-cameraY-5)-7, 0);

g.setClip((playerX-18)-cameraX, ((playerY)-cameraY-5)-7, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), ((playerY)-cameraY-5)-7, 0);
g.setClip((playerX)-cameraX, ((playerY)-cameraY-5)-7, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(85), ((playerY)-cameraY-5)-7, 0);
g.setClip((playerX+18)-cameraX, ((playerY)-cameraY-5)-7, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), ((playerY)-cameraY-5)-7, 0);

g.setClip((playerX-18)-cameraX, ((playerY+18)-cameraY-5)-7, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), ((playerY+18)-cameraY-5)-7, 0);
g.setClip((playerX+18)-cameraX, ((playerY+18)-cameraY-5)-7, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), ((playerY+18)-cameraY-5)-7, 0);
g.setClip((playerX)-cameraX, ((playerY+18)-cameraY-5)-7, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(85), ((playerY+18)-cameraY-5)-7, 0);
} else if (auraTimer == 5) {
g.setClip((playerX-18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY-18)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY-18)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY-18)-cameraY-5, 0);

g.setClip((playerX-18)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY)-cameraY-5, 0);

g.setClip((playerX-18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY+18)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY+18)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY+18)-cameraY-5, 0);

// This layer uses the same clips as the base layer, so where offset 68 has opaque pixels it fully
// replaces offset 51.
g.setClip((playerX-18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), (playerY-18)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(68), (playerY-18)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), (playerY-18)-cameraY-5, 0);

g.setClip((playerX-18)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), (playerY)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(68), (playerY)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), (playerY)-cameraY-5, 0);

g.setClip((playerX-18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), (playerY+18)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), (playerY+18)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(68), (playerY+18)-cameraY-5, 0);

// This layer is raised 5+7+10 = 22 pixels, so the top-row tile starts at playerY-18-cameraY-22.
g.setClip((playerX-18)-cameraX, (((playerY-18)-cameraY-5)-7)-10, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), (((playerY-18)-cameraY-5)-7)-10, 0);
g.setClip((playerX)-cameraX, (((playerY-18)-cameraY-5)-7)-10, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(85), (((playerY-18)-cameraY-5)-7)-10, 0);
g.setClip((playerX+18)-cameraX, (((playerY-18)-cameraY-5)-7)-10, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), (((playerY-18)-cameraY-5)-7)-10, 0);

g.setClip((playerX-18)-cameraX, (((playerY)-cameraY-5)-7)-10, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), (((playerY)-cameraY-5)-7)-10, 0);
g.setClip((playerX)-cameraX, (((playerY)-cameraY-5)-7)-10, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(85), (((playerY)-cameraY-5)-7)-10, 0);
g.setClip((playerX+18)-cameraX, (((playerY)-cameraY-5)-7)-10, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), (((playerY)-cameraY-5)-7)-10, 0);

g.setClip((playerX-18)-cameraX, (((playerY+18)-cameraY-5)-7)-10, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), (((playerY+18)-cameraY-5)-7)-10, 0);
g.setClip((playerX+18)-cameraX, (((playerY+18)-cameraY-5)-7)-10, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), (((playerY+18)-cameraY-5)-7)-10, 0);
g.setClip((playerX)-cameraX, (((playerY+18)-cameraY-5)-7)-10, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(85), (((playerY+18)-cameraY-5)-7)-10, 0);
} else if (auraTimer <= 8) {
g.setClip((playerX-18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY-18)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY-18)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY-18)-cameraY-5, 0);

g.setClip((playerX-18)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY)-cameraY-5, 0);

g.setClip((playerX-18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY+18)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY+18)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY+18)-cameraY-5, 0);

g.setClip((playerX-18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), (playerY-18)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(68), (playerY-18)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), (playerY-18)-cameraY-5, 0);

g.setClip((playerX-18)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), (playerY)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(68), (playerY)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), (playerY)-cameraY-5, 0);

g.setClip((playerX-18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), (playerY+18)-cameraY-5, 0);
g.setClip((playerX+18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), (playerY+18)-cameraY-5, 0);
g.setClip((playerX)-cameraX, (playerY+18)-cameraY-5, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(68), (playerY+18)-cameraY-5, 0);

// This second copy of offset 68 is raised 15 pixels in total and overlaps the base row by 7 of its
// 22 pixels.
g.setClip((playerX-18)-cameraX, ((playerY-18)-cameraY-5)-10, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), ((playerY-18)-cameraY-5)-10, 0);
g.setClip((playerX)-cameraX, ((playerY-18)-cameraY-5)-10, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(68), ((playerY-18)-cameraY-5)-10, 0);
g.setClip((playerX+18)-cameraX, ((playerY-18)-cameraY-5)-10, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), ((playerY-18)-cameraY-5)-10, 0);

g.setClip((playerX-18)-cameraX, ((playerY)-cameraY-5)-10, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), ((playerY)-cameraY-5)-10, 0);
g.setClip((playerX)-cameraX, ((playerY)-cameraY-5)-10, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(68), ((playerY)-cameraY-5)-10, 0);
g.setClip((playerX+18)-cameraX, ((playerY)-cameraY-5)-10, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), ((playerY)-cameraY-5)-10, 0);

g.setClip((playerX-18)-cameraX, ((playerY+18)-cameraY-5)-10, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), ((playerY+18)-cameraY-5)-10, 0);
g.setClip((playerX+18)-cameraX, ((playerY+18)-cameraY-5)-10, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), ((playerY+18)-cameraY-5)-10, 0);
g.setClip((playerX)-cameraX, ((playerY+18)-cameraY-5)-10, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(68), ((playerY+18)-cameraY-5)-10, 0);

// This is the highest layer of all: the top-row tile begins 50 pixels above playerY-cameraY.
g.setClip((playerX-18)-cameraX, ((((playerY-18)-cameraY-5)-7)-10)-10, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), ((((playerY-18)-cameraY-5)-7)-10)-10, 0);
g.setClip((playerX)-cameraX, ((((playerY-18)-cameraY-5)-7)-10)-10, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(85), ((((playerY-18)-cameraY-5)-7)-10)-10, 0);
g.setClip((playerX+18)-cameraX, ((((playerY-18)-cameraY-5)-7)-10)-10, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), ((((playerY-18)-cameraY-5)-7)-10)-10, 0);

g.setClip((playerX-18)-cameraX, ((((playerY)-cameraY-5)-7)-10)-10, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), ((((playerY)-cameraY-5)-7)-10)-10, 0);
g.setClip((playerX)-cameraX, ((((playerY)-cameraY-5)-7)-10)-10, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(85), ((((playerY)-cameraY-5)-7)-10)-10, 0);
g.setClip((playerX+18)-cameraX, ((((playerY)-cameraY-5)-7)-10)-10, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), ((((playerY)-cameraY-5)-7)-10)-10, 0);

g.setClip((playerX-18)-cameraX, ((((playerY+18)-cameraY-5)-7)-10)-10, 17, 22);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), ((((playerY+18)-cameraY-5)-7)-10)-10, 0);
g.setClip((playerX+18)-cameraX, ((((playerY+18)-cameraY-5)-7)-10)-10, 17, 22);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), ((((playerY+18)-cameraY-5)-7)-10)-10, 0);
g.setClip((playerX)-cameraX, ((((playerY+18)-cameraY-5)-7)-10)-10, 17, 22);
g.drawImage(bafangImg, ((playerX)-cameraX)-(85), ((((playerY+18)-cameraY-5)-7)-10)-10, 0);
} else {
g.setClip((playerX-18)-cameraX, (playerY-18)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-17, (playerY-18)-cameraY, 0);
g.setClip((playerX)-cameraX, (playerY-18)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX)-cameraX)-17, (playerY-18)-cameraY, 0);
g.setClip((playerX+18)-cameraX, (playerY-18)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-17, (playerY-18)-cameraY, 0);

g.setClip((playerX-18)-cameraX, (playerY)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-17, (playerY)-cameraY, 0);
g.setClip((playerX)-cameraX, (playerY)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX)-cameraX)-17, (playerY)-cameraY, 0);
g.setClip((playerX+18)-cameraX, (playerY)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-17, (playerY)-cameraY, 0);

// In the bottom row the right cell is drawn before the middle one. Cells in a row never overlap,
// so this order does not change the result.
g.setClip((playerX-18)-cameraX, (playerY+18)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX-18)-cameraX)-17, (playerY+18)-cameraY, 0);
g.setClip((playerX+18)-cameraX, (playerY+18)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX+18)-cameraX)-17, (playerY+18)-cameraY, 0);
g.setClip((playerX)-cameraX, (playerY+18)-cameraY, 17, 17);
g.drawImage(bafangImg, ((playerX)-cameraX)-17, (playerY+18)-cameraY, 0);
}

}


	public void drawHealSpell(Graphics g) {

		g.setClip(anchorX, anchorY + 2, 20, 23);
		// The clip is one 20 px frame wide; healSpellTick parity shifts the strip to show frame 0 or
		// 1.
		g.drawImage(healSpellImage, anchorX - (healSpellTick % 2) * 20, anchorY + 2, 0);
	}

	/** 画第 t 行的子弹 */
	public void drawSwords(Graphics g, int row) {

		clipToScreen(g);

		if (!effectList.isEmpty()) {
			for (int i = 0; i < effectList.size(); i++) {
				Bullet bullet = (Bullet) effectList.elementAt(i);
				// Only bullets whose tile row (y / 18) equals row are drawn, so sprites stack row by
				// row with the map; kinds other than 1..4 draw nothing.
				if (bullet.y / 18 == row) {
					if (bullet.alive) {
						if (bullet.direction == 1) {
							g.drawImage(wanSword1Image, bullet.x - cameraX, bullet.y
									- cameraY, 0);

						} else if (bullet.direction == 2) {
							g.drawImage(wanSword2Image, bullet.x - cameraX, bullet.y
									- cameraY, 0);

						} else if (bullet.direction == 3) {
							g.drawImage(wanSword3Image, bullet.x - cameraX, bullet.y
									- cameraY, 0);

						} else if (bullet.direction == 4) {
							g.drawImage(wanSword4Image, bullet.x - cameraX, bullet.y
									- cameraY, 0);

						}
					}
				}
			}
		}
	}

	/**
	 * Runs the hit checks for active skills; dragonActive drives the dragon strike, risingDragonActive the
	 * area attack.
	 */
	public void checkSpellHits() {
		if (dragonActive) {
			checkDragonHit();
		}
		if (risingDragonActive) {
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
		if (dragonHit) {
			return;
		}

		int xx;
		int yy;

		byte targetIndex = -1;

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

						dragonHit = true;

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

									if (pointInBox(enemyX[i], enemyY[i], dragonX - 12, dragonY - 4, (byte)22 ,(byte)34 )) {
										System.out.println("zhong le ");

										// 取最靠下的目标
										if (enemyY[i] >= yy) {
											// With >=, a tie goes to the later index in the
											// arrays.
											yy = enemyY[i];
											targetIndex = (byte) i;
										}

									}
								}
							}
						}
					}

					{

						if (targetIndex != -1) {
							dragonHit = true;

							System.out.println("tmpId: " + targetIndex + " "
									+ enemyType[targetIndex]);

							// State 9 and the dead flag are set before the health drop, so even a
							// level outside 1..12, which takes no health, still marks the enemy.
							enemyState[targetIndex] = 9;
							enemyFrame[targetIndex] = 1;
							// 按等级扣血
							if ((level >= 1) && (level <= 2)) {
								enemyHealth[targetIndex] -= 30;

							} else if ((level >= 3) && (level <= 6)) {

								enemyHealth[targetIndex] -= 60;

							} else if ((level >= 7) && (level <= 10)) {

								enemyHealth[targetIndex] -= 80;

							} else if ((level >= 11) && (level <= 12)) {

								enemyHealth[targetIndex] -= 120;

							}

							dragonY = enemyY[targetIndex];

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
								dragonHit = true;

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
						dragonHit = true;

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

									if (pointInBox(enemyX[i], enemyY[i], dragonX - 12, dragonY, (byte)22, (byte)34)) {
										System.out.println("zhong le ");

										// 取最靠上的目标
										if (enemyY[i] <= yy) {
											yy = enemyY[i];
											targetIndex = (byte) i;
										}

									}
								}
							}
						}
					}

					{

						if (targetIndex != -1) {
							dragonHit = true;

							System.out.println("tmpId: " + targetIndex + " "
									+ enemyType[targetIndex]);

							enemyState[targetIndex] = 9;
							enemyFrame[targetIndex] = 1;
							// 按等级扣血
							if ((level >= 1) && (level <= 2)) {
								enemyHealth[targetIndex] -= 30;

							} else if ((level >= 3) && (level <= 6)) {

								enemyHealth[targetIndex] -= 60;

							} else if ((level >= 7) && (level <= 10)) {

								enemyHealth[targetIndex] -= 80;

							} else if ((level >= 11) && (level <= 12)) {

								enemyHealth[targetIndex] -= 120;

							}

							// The +9 offset matches the 9 px used when the dragon stops on a wall
							// facing down.
							dragonY = enemyY[targetIndex] + 9;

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
								dragonHit = true;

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

						dragonHit = true;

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

									if (pointInBox(enemyX[i], enemyY[i], dragonX - 4 , dragonY - 8, (byte)38, (byte)24)) {

										System.out.println("zhong le ");

										// 取最靠右的目标
										if (enemyX[i] >= yy) {
											yy = enemyX[i];
											targetIndex = (byte) i;
											System.out.println("I: " + i);
										}
									}
								}
							}
						}
					}

					{

						if (targetIndex != -1) {
							dragonHit = true;

							System.out.println("tmpId: " + targetIndex + " "
									+ enemyType[targetIndex]);

							enemyState[targetIndex] = 9;
							enemyFrame[targetIndex] = 1;
							// 按等级扣血
							if ((level >= 1) && (level <= 2)) {
								enemyHealth[targetIndex] -= 30;

							} else if ((level >= 3) && (level <= 6)) {

								enemyHealth[targetIndex] -= 60;

							} else if ((level >= 7) && (level <= 10)) {

								enemyHealth[targetIndex] -= 80;

							} else if ((level >= 11) && (level <= 12)) {

								enemyHealth[targetIndex] -= 120;

							}

							dragonX = enemyX[targetIndex] + 9;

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
								dragonHit = true;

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

						dragonHit = true;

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

									if (pointInBox(enemyX[i], enemyY[i], dragonX - 8 , dragonY - 8, (byte)34, (byte)24)) {

										System.out.println("zhong le ");

										// 取最靠左的目标
										if (enemyX[i] <= yy) {
											yy = enemyX[i];
											targetIndex = (byte) i;
											System.out.println("I: " + i);
										}

									}
								}
							}
						}
					}

					{

						if (targetIndex != -1) {
							dragonHit = true;

							System.out.println("tmpId: " + targetIndex + " "
									+ enemyType[targetIndex]);

							enemyState[targetIndex] = 9;
							enemyFrame[targetIndex] = 1;
							// 按等级扣血
							if ((level >= 1) && (level <= 2)) {
								enemyHealth[targetIndex] -= 30;

							} else if ((level >= 3) && (level <= 6)) {

								enemyHealth[targetIndex] -= 60;

							} else if ((level >= 7) && (level <= 10)) {

								enemyHealth[targetIndex] -= 80;

							} else if ((level >= 11) && (level <= 12)) {

								enemyHealth[targetIndex] -= 120;

							}

							dragonX = enemyX[targetIndex] + 9;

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
								dragonHit = true;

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
                    if (pointInBox(enemyX[i], enemyY[i], playerX - 18 - 10, playerY - 18 - 10, (byte)54, (byte)54)) {

						enemyState[i] = 9;
						enemyFrame[i] = 1;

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
	public void updateSpells() {
		if (dragonActive) {
			updateDragon();
		}

		if (risingDragonActive) {
			updateRisingDragon();
		}
		if (healSpellActive) {
			updateHealSpell();
		}

		if (swordSpellActive) {
			updateSwords();
		}

	}

	public void updateDragon() {

		// The counter is increased before the check, so the banner appears on the first tick only
		// when the strike starts from 0.
		attackStage++;

		if (attackStage == 1) {

			messageBoxed = false;

			message = "亢龙有悔";

			messageShown = true;
			messageTimer = 0;
		}

		if (dragonHit) {
			// After a hit the counter runs from 1 to 8 before both flags clear.
			if (attackStage >= 8) {
				dragonHit = false;
				dragonActive = false;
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
				dragonActive = false;
			}
		}

	}

	public void updateRisingDragon() {

		auraTimer++;

		if (auraTimer == 1) {

			messageBoxed = false;

			message = "八龙升龙";

			messageShown = true;
			messageTimer = 0;
		}

		// The effect ends once auraTimer passes 11; the timer is not reset here.
		if (auraTimer > 11) {
			risingDragonActive = false;
		}

	}

	public void updateHealSpell() {
		healSpellTick++;

		if (healSpellTick == 1) {

			messageBoxed = false;

			message = "回光之术";

			messageShown = true;
			messageTimer = 0;
		}

		// Heals once, on the eleventh tick. A level outside 1..12 gives no healing but still ends
		// the spell.
		if (healSpellTick > 10) {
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
			healSpellActive = false;
		}

	}



	public void updateSwords() {
		try {
			System.out.println("vWanSword.size(): " + effectList.size());
			if (effectList.isEmpty()) {
				swordSpellActive = false;
				return;
			}
			// swordSpellTick counts ticks of this effect. It also scales speed, since each live
			// sword moves 4 * swordSpellTick pixels per tick, e.g. 12 at tick 3, 60 at tick 15.
			swordSpellTick++;

			// The first tick shows the skill's name as a message.
			if (swordSpellTick == 1) {
				messageBoxed = false;
				message = "万剑决";
				messageShown = true;
				messageTimer = 0;
			}

			// On the third tick two flanking swords are added beside element 1, so the list must
			// then hold at least two entries. Offsets depend on facing: 1 and 2 space them 17
			// pixels left and right, 3 and 4 above and below.
			if (swordSpellTick == 3) {
				Bullet sword = ((Bullet) effectList.elementAt(1));
				if (facing == 1) {
					effectList.addElement(new Bullet(sword.x - 17, sword.y
							+ 3, (byte) 1, true));
					effectList.addElement(new Bullet(sword.x + 17, sword.y
							+ 3, (byte) 1, true));
				} else if (facing == 2) {
					effectList.addElement(new Bullet(sword.x - 17, sword.y
							- 7, (byte) 2, true));
					effectList.addElement(new Bullet(sword.x + 17, sword.y
							- 7, (byte) 2, true));
				} else if (facing == 3) {
					effectList.addElement(new Bullet(sword.x + 5, sword.y
							- 15, (byte) 3, true));
					effectList.addElement(new Bullet(sword.x + 5, sword.y
							+ 13, (byte) 3, true));
				} else if (facing == 4) {
					effectList.addElement(new Bullet(sword.x - 4, sword.y
							- 15, (byte) 4, true));
					effectList.addElement(new Bullet(sword.x - 4, sword.y
							+ 13, (byte) 4, true));
				}

			}

			// The loop re-reads size() each pass, so swords added above move on this same tick.
			for (int i = 0; i < effectList.size(); i++) {
				final Bullet sword = ((Bullet) effectList.elementAt(i));
				if (!sword.alive)
					continue;
				if (sword.direction == 1) {
					try {
						// The map cell is found from the sword's leading point: x + 2, y + 10 for
						// vertical travel and x + 10, y + 2 for horizontal, divided by the
						// 18-pixel tile size.
						if (collisionMap[(sword.y + 10) / 18][(sword.x + 2) / 18] == 127
								|| tileMap[(sword.y + 10) / 18][(sword.x + 2) / 18] == 8
								|| tileMap[(sword.y + 10) / 18][(sword.x + 2) / 18] == 9
								|| tileMap[(sword.y + 10) / 18][(sword.x + 2) / 18] == 10
								|| tileMap[(sword.y + 10) / 18][(sword.x + 2) / 18] == 38
								|| tileMap[(sword.y + 10) / 18][(sword.x + 2) / 18] == 39
								|| tileMap[(sword.y + 10) / 18][(sword.x + 2) / 18] == 40
								|| tileMap[(sword.y + 10) / 18][(sword.x + 2) / 18] == 58
								|| tileMap[(sword.y + 10) / 18][(sword.x + 2) / 18] == 59
								|| tileMap[(sword.y + 10) / 18][(sword.x + 2) / 18] == 60) {
							sword.alive = false;
							continue;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						sword.alive = false;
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

						if (intersects(sword.x, sword.y, 5, 10, enemyX[j],
								enemyY[j], 20, 25)) {
							// State 9 marks the enemy as hit, and the skip test above then ignores
							// it. Each enemy takes at most one sword per tick, even though several
							// swords may overlap it.
							enemyState[j] = 9;
							enemyFrame[j] = 0;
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
							sword.alive = false;
						}
					}

					sword.y -= 4 * swordSpellTick;
				} else if (sword.direction == 2) {
					try {
						if (collisionMap[(sword.y + 10) / 18][(sword.x + 2) / 18] == 127) {
							sword.alive = false;
							continue;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						sword.alive = false;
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

						if (intersects(sword.x, sword.y, 5, 10, enemyX[j],
								enemyY[j], 20, 25)) {
							enemyState[j] = 9;
							enemyFrame[j] = 0;
							canHit = true;
							// Other directions deal attackPower plus 0 to 9. Math.abs of
							// Integer.MIN_VALUE stays negative, so this term can rarely be
							// negative.
							enemyHealth[j] -= attackPower
									+ Math.abs(random.nextInt()) % 10;
							sword.alive = false;

						}
					}
					sword.y += 4 * swordSpellTick;
				} else if (sword.direction == 3) {
					try {
						if (collisionMap[(sword.y + 2) / 18][(sword.x + 10) / 18] == 127
								|| tileMap[(sword.y + 2) / 18][(sword.x + 10) / 18] == 5
								|| tileMap[(sword.y + 2) / 18][(sword.x + 10) / 18] == 35
								|| tileMap[(sword.y + 2) / 18][(sword.x + 10) / 18] == 54) {
							sword.alive = false;
							continue;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						sword.alive = false;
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

						if (intersects(sword.x, sword.y, 10, 5, enemyX[j],
								enemyY[j], 20, 25)) {
							enemyState[j] = 9;
							enemyFrame[j] = 0;
							canHit = true;
							enemyHealth[j] -= attackPower
									+ Math.abs(random.nextInt()) % 10;
							sword.alive = false;
						}
					}

					sword.x -= 4 * swordSpellTick;
				} else if (sword.direction == 4) {
					try {
						if (collisionMap[(sword.y + 2) / 18][(sword.x + 10) / 18] == 127
								|| tileMap[(sword.y + 2) / 18][(sword.x + 10) / 18] == 7
								|| tileMap[(sword.y + 2) / 18][(sword.x + 10) / 18] == 37
								|| tileMap[(sword.y + 2) / 18][(sword.x + 10) / 18] == 57) {
							sword.alive = false;
							continue;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						sword.alive = false;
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

						if (intersects(sword.x, sword.y, 10, 5, enemyX[j],
								enemyY[j], 20, 25)) {
							enemyState[j] = 9;
							enemyFrame[j] = 0;
							canHit = true;
							enemyHealth[j] -= attackPower
									+ Math.abs(random.nextInt()) % 10;
							sword.alive = false;
						}
					}

					sword.x += 4 * swordSpellTick;
				}

				if (sword.x - cameraX < -20 || sword.x - cameraX > 228
						|| sword.y - cameraY < -30 || sword.y - cameraY > 228) {
					sword.alive = false;
				}
			}

			// After tick 15 every sword is cleared and the effect ends.
			if (swordSpellTick > 15) {
				effectList.removeAllElements();
				swordSpellActive = false;
			}
		} catch (Exception ex) {
			System.out.println("wansword");
			ex.printStackTrace();
		}
	}

	public void drawDamage(Graphics g) {
		for (int i = 0; i < 5; i++) {
			if (hitDamage[i] != 0) {
				// Shown damage is at least 4 after subtracting defense. Each entry rises 4 pixels
				// per tick of effectTicks.
				drawOutlinedText(g, "-"
						+ Math.max(4, hitDamage[i] - defense), anchorX,
						anchorY + 5 - effectTicks[i] * 4, 0xffffff, 0);
				
			}
		}

	}

	public void drawMooredBoat(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.drawImage(images[3],  boatX - cameraX,
				boatY - cameraY, 0);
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
					backGraphics.drawImage(tileImages[31],  col * 18
							- cameraX, row * 18 - cameraY, 0);
					else backGraphics.drawImage(tileImages[32],  col * 18
							- cameraX, row * 18 - cameraY, 0);
				} else if (tileMap[row][col] == 48) {
					if(animFrame % 2 == 0)
					backGraphics.drawImage(tileImages[48],  col * 18
							- cameraX, row * 18 - cameraY, 0);
					else backGraphics.drawImage(tileImages[49],  col * 18
							- cameraX, row * 18 - cameraY, 0);
				} else if (tileMap[row][col] == 21) {
					backGraphics.drawImage(tileImages[21],
							 col * tileWidth
									- cameraX, row * tileHeight - cameraY, 0);
				} else {
					
					backGraphics.drawImage(tileImages[tileMap[row][col]],
							col * 18 - cameraX, row * 18 - cameraY,
							0);

				}
			}


		}
		// The tile layer is drawn into backBuffer, then copied to the screen in one call.
		g.drawImage(backBuffer, 0, 0, 0);
		

		if (boatMoored) {
			drawMooredBoat(g);
		}


		drawLowerMapImages(g);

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
					drawClippedImage(g, fireImage,  27 + col * 18 + 4 - 8, 4
							+ row * 18 - 4, 13, 20, (animFrame + 1) %3*13,
							0);
					drawClippedImage(g, fireImage,  27 + col * 18 + 4, 4
							+ row * 18 - 4, 13, 20, (animFrame + 2) %3*13,
							0);
					drawClippedImage(g, fireImage,  27 + col * 18 + 4 + 8, 4
							+ row * 18 - 4, 13, 20, (animFrame + 3) %3*13,
							0);
					drawClippedImage(g, fireImage,  27 + col * 18 + 4 - 8, 4
							+ row * 18 + 4, 13, 20, (animFrame + 1) %3*13,
							0);
					drawClippedImage(g, fireImage,  27 + col * 18 + 4, 4
							+ row * 18 + 4, 13, 20, (animFrame + 2) %3*13,
							0);
					drawClippedImage(g, fireImage,  27 + col * 18 + 4 + 8, 4
							+ row * 18 + 4, 13, 20, (animFrame + 3) %3*13,
							0);
					continue;

				} else if (objectMap[row][col] == 52) {
					if (!object52Present) {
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
							drawClippedImage(g, uiPartsImage,  col * 18 + 3, 22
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
							drawClippedImage(g, uiPartsImage, col * 18 + 4, 22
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
			drawEnemiesBehindPlayer(g, row);
			drawBullets(g, row);
			if (swordSpellActive) {
				drawSwords(g, row);
			}

			if (playerY >= row * 18 && playerY < (row + 1) * 18) {
				paintPlayer(g);
			}

			drawEnemiesInFrontOfPlayer(g, row);
		}
		drawSelector(g);
		if (anchorLock) {
			drawEnemyShots(g);
		}
	}

	public void drawBullets(Graphics g, int row) {
		if (!bullets.isEmpty()) {
			for (int i = 0; i < bullets.size(); i++) {
				Bullet bullet = ((Bullet) bullets.elementAt(i));
				// Bullets are drawn with the row that holds their top edge.
				if (bullet.y / 18 == row) {
					// The source cell comes from direction. x is (d-1)%2*11 and y is 22 + d/3*11,
					// e.g. d=4 gives 11, 33.
					drawClippedImage(g,  bulletImage, bullet.x
							, bullet.y, 11, 11, (bullet.direction - 1) % 2 * 11,
							22 + bullet.direction / 3 * 11);
				}
			}
		}
	}

	public void moveBullets() {
		if (bullets.isEmpty()) {
			return;
		}
		for (int i = 0; i < bullets.size(); i++) {
			Bullet bullet = ((Bullet) bullets.elementAt(i));
			if (intersects(bullet.x, bullet.y, 9, 9, playerX, playerY, 14, 18)) {
				// Removing at i shifts the next bullet into slot i, so i steps back and that
				// bullet is still processed this tick.
				bullets.removeElementAt(i);
				i--;
				// The player only takes damage when state is below 3, and the damage entry grows
				// by 30, or 40 above level 6.
				if (state < 3) {
					state = 3;
					frame = 0;
					if (level > 6) {
						hitDamage[effectIndex] += 40;
					} else {
						hitDamage[effectIndex] += 30;
					}
				}

			} else {
				try {
					if (collisionMap[(bullet.y + 5) / 18]
							[(bullet.x + 5) / 18] == 127) {
						bullets.removeElementAt(i);
						i--;
						continue;
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					System.out.println(" out bullet");
				}
				if (bullet.x - cameraX < -20 || bullet.x - cameraX > 200
						|| bullet.y - cameraY < -20 || bullet.y - cameraY > 230) {
					bullets.removeElementAt(i);
					i--;
					System.out.println("outoutout");
				} else {
					if (bullet.direction == 1) {
						bullet.y -= 8;
					} else if (bullet.direction == 2) {
						bullet.y += 8;
					} else if (bullet.direction == 3) {
						bullet.x -= 8;
					} else if (bullet.direction == 4) {
						bullet.x += 8;
					}
				}
			}
		}
	}

	public void drawEnemyShots(Graphics g) {

		// enemyShotPos holds x and y pairs, so pair i/2 has an alive flag in enemyShotLife[i/2].
		for (int i = 0; i < 40; i += 2) {
			if(enemyShotLife[i / 2] > 0)
			{
				// An 11 by 11 clip shows one cell of bulletImage, which is offset by -11 in both
				// directions.
				g.setClip(enemyShotPos[i] -
						cameraX, enemyShotPos[i + 1] - cameraY, 11, 11);
				g.drawImage(bulletImage,  enemyShotPos[i] - 11
						- cameraX, enemyShotPos[i + 1] - 11 - cameraY, 0);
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
		// menuLabelsImage is a strip of 18-pixel cells. The panel chooses a cell by shifting the image left
		// by mainMenuIndex * 18.
		g.setClip(145, y, 18, 80);
		if (mainMenuIndex == 7) {
			g.drawImage(menuLabelsImage, 145, y, 0);
			return;
		}
		if (paused && mainMenuIndex == 0) {
			g.drawImage(menuLabelsImage, 19, y, 0);
			return;
		}
		g.drawImage(menuLabelsImage, 145 - mainMenuIndex * 18, y, 0);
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
		int dataLength = 0;
		int bytesRead = 0;
		try {
			// the resource starts with a 4-byte big-endian length
			byte len[] = new byte[4];
			// A single read is taken to fill all 4 length bytes.
			is.read(len);
			for (int i = 0; i < 4; i++) {
				// Builds the length from 4 big-endian bytes, e.g. 00 00 01 2C gives 1*256 + 44 =
				// 300.
				dataLength = (dataLength * 256 + (len[i] & 0xff));
			}
			data = new byte[dataLength];
			// read may return fewer bytes than asked, so it loops until dataLength bytes are in. A read of
			// -1 at early end of stream would shrink bytesRead and keep the loop going.
			while (bytesRead < dataLength) {
				bytesRead += is.read(data, bytesRead, dataLength - bytesRead);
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
		int chunkLength = 0;
		int curr = 8;
		// The loop ends only on a PLTE chunk; data without one runs off the array and throws.
		while (true) {
			// Each chunk is 4-byte big-endian length, 4-byte type, data, 4-byte CRC. chunkLength is never
			// reset between chunks, so each length after the first is read on top of the previous
			// one.
			for (int i = 0; i < 4; i++) {
				chunkLength = (chunkLength * 256 + (data[curr++] & 0xff));
			}
			// The four bytes 80, 76, 84, 69 are the ASCII letters of the chunk type "PLTE".
			if (data[curr] == 80 && data[curr + 1] == 76 && data[curr + 2] == 84 && data[curr + 3] == 69)//PLTE
			{
				break;
			} else {
				// Skip type, data and CRC to land on the next chunk's length field.
				curr += 4;
				curr += chunkLength;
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

	
	public Image loadPalettedImage(String name, String palette)
    {
        Image img = null;
        
        try
        {
        	dataBuf = loadColorResource(name);
            paletteData = loadColorResource(palette);
            // The raw file bytes are rewritten in place with the palette data before decoding, so
            // dataBuf holds the recoloured image afterwards.
            replacePalette(dataBuf, paletteData);
            img = Image.createImage(dataBuf, 0, dataBuf.length);
        }
        catch (Exception e)
        {
        	System.out.println("getPalImage " + palette + " error");
        }

        return img;
    }

	public void drawShadowedString(Graphics g, String text, int x, int y, int textColor)
    {
        // Black copies one pixel right and one pixel down give a drop outline, then the coloured
        // text is drawn on top.
        g.setColor(0);
        g.drawString(text, x + 1, y, 0);
        g.drawString(text, x, y + 1, 0);
        g.setColor(textColor);
        g.drawString(text, x, y, 0);
    }

    public void clipToScreen(Graphics g) 
    {
    	g.setClip(0, 0, 176, 208);
    }
    
    public void drawClippedImage(Graphics g, Image img, int objX, int objY, int clipW, int clipH, int srcX, int srcY) 
    {
        // Offset by camera position
    	g.setClip(objX - cameraX, objY - cameraY, clipW, clipH);
        g.drawImage(img, (objX - cameraX) - srcX, (objY - cameraY) - srcY, 0);
    }

    public void drawImageRaw(Graphics g, Image img, int clipX, int clipY, int clipW, int clipH, int srcX, int srcY) 
    {
    	g.setClip(clipX, clipY, clipW, clipH);
        g.drawImage(img, clipX - srcX, clipY - srcY, 0);
    }

    public void drawImageBottomLeft(Graphics g, Image img, int objX, int objY, int clipW, int clipH, int srcX, int srcY) 
    {
    	// The clip ends at objY, so the visible box spans clipH pixels above the object's screen
    	// Y.
    	g.setClip(objX - cameraX, objY - cameraY - clipH, clipW, clipH);
        g.drawImage(img, (objX - cameraX) - srcX, (objY - cameraY) + srcY, Graphics.BOTTOM | Graphics.LEFT);
    }

    public void clipLeftOf(Graphics g, int objX, int objY, int clipW, int clipH) 
    {
    	g.setClip((objX - clipW) - cameraX, objY - cameraY, clipW, clipH);
    }

    public void drawImageTopRight(Graphics g, Image img, int objX, int objY, int offsetX, int offsetY) 
    {
        g.drawImage(img, (objX - cameraX) + offsetX, (objY - cameraY) - offsetY, Graphics.RIGHT | Graphics.TOP);
    }


    public void drawPanel(Graphics g) {
        clipToScreen(g);
        g.setColor(10057282);
        g.fillRect(0, 0, 176, 208);

        // 角色总界面界面
        g.drawImage(this.background, 0 - (this.panelMode - 1) * 176, 0, 0);
        g.drawImage(this.downBoardImg, 0, 160, 0);

        // 状态界面
        if (this.panelMode == 1) {
            g.setColor(4665089);
            g.drawRect(7, 26, 85, 130);
            g.setColor(7426071);
            g.fillRect(8, 27, 83, 128);
            drawOutlinedText(g, "玩家:" + playerName, 9, 30, 4665089, 13414790);
            drawOutlinedText(g, "等级:" + this.level, 9, 45, 4665089, 13414790);
            drawOutlinedText(g, "经验:" + this.experience, 9, 60, 4665089, 13414790);
            drawOutlinedText(g, "生命:" + this.health + "/" + this.maxHealth, 9, 75, 4665089, 13414790);
            drawOutlinedText(g, "内力:" + this.energy + "/" + this.maxMp, 9, 90, 4665089, 13414790);
            // Weapon attack comes from the item in equippedWeapons[weaponIndex], so weaponIndex must be 0..2 and
            // level must index atkTable (1..12).
            drawOutlinedText(g, "攻击:" + this.atkTable[this.level] + "+" + this.items[this.equippedWeapons[this.weaponIndex]].attackBonus + "+" + this.attackBonus, 9, 105, 4665089, 13414790);
            // defense already includes armorBonus; subtracting it shows base and bonus as separate
            // terms.
            drawOutlinedText(g, "防御:" + (this.defense - this.armorBonus) + "+" + this.armorBonus, 9, 120, 4665089, 13414790);
            drawOutlinedText(g, "金钱:" + this.gold, 9, 135, 4665089, 13414790);

            // 浅色连线
            g.setColor(13414790);

            g.drawLine(115, 49, 124, 77);
            g.drawLine(149, 49, 140, 76);

            g.drawLine(116, 89, 122, 89);
            g.drawLine(142, 89, 148, 89);

            g.drawLine(115, 130, 124, 101);
            g.drawLine(140, 101, 149, 131);

            // 连线的深色描边
            g.setColor(7426071);

            g.drawLine(114, 49, 123, 77);
            g.drawLine(116, 49, 125, 77);

            g.drawLine(148, 49, 139, 76);
            g.drawLine(150, 49, 141, 76);

            g.drawLine(116, 88, 122, 88);
            g.drawLine(116, 90, 122, 90);

            g.drawLine(142, 88, 148, 88);
            g.drawLine(142, 90, 148, 90);

            g.drawLine(114, 130, 123, 101);
            g.drawLine(116, 130, 125, 101);

            g.drawLine(139, 101, 148, 131);
            g.drawLine(141, 101, 150, 131);

            // 角色-裁剪
            g.setClip(123, 76, 20, 28);
            // Only a 20x28 window of the character sheet shows, at x 123 once the image's x 12 is
            // offset by the clip.
            g.drawImage(this.characterImage, 12, 76, 0);

            // 装备格子
            for (int i = 0; i < 3; ++i) {
                for (int j = 0; j < 2; ++j) {
                    g.setClip(98 + j * 51, 32 + i * 49, 18, 18);
                    g.drawImage(uiPartsImage, 98 + j * 51, 32 + i * 49, 0);
                }
            }
            // 物品栏前8格
            if (!this.activeItems.isEmpty()) {
                // Reads elementAt(i + bagScroll) only while that is still in the list: a bag that
                // shrank while scrolled leaves its last cells empty.
                for (int i = 0; i < Math.min(this.activeItems.size(), 8); ++i) {
                    if (this.bagItem_top + i <= this.activeItems.size() - 1) {
                        g.setClip(12 + i * 19, 166, 18, 18);
                        // Icon sheet is 9 icons per row, 18 px each; iconIndex is 1-based. Example:
                        // iconIndex 11 gives column (10 % 9) = 1 and row 10 / 9 = 1, so the sheet is
                        // shifted 18 px left and 18 px up so that cell lands in the clipped slot.
                        g.drawImage(this.itemIconsImage, 12 + i * 19 - (((Item) this.activeItems.elementAt(i + this.bagItem_top)).iconIndex - 1) % 9 * 18, 166 - (((Item) this.activeItems.elementAt(i + this.bagItem_top)).iconIndex - 1) / 9 * 18, 0);
                    }
                }
            }
            // 左列装备
            for (int i = 0; i < 3; ++i) {
                if (this.equippedWeapons[i] != 0) {
                    g.setClip(98, 32 + i * 49, 18, 18);
                    // Left column uses (equippedWeapons[i] - 1) * 18 with no row wrap, so these ids only fit
                    // icons on the first sheet row (1..9).
                    g.drawImage(this.itemIconsImage, 98 - (this.equippedWeapons[i] - 1) * 18, 32 + i * 49, 0);
                }
            }
            // 右列装备
            if (this.headSlot != 0) {
                g.setClip(149, 32, 18, 18);
                // Fixed y 14 against clip y 32 selects the second sheet row (32 - 18); the column
                // still wraps by 9.
                g.drawImage(this.itemIconsImage, 149 - (this.headSlot - 1) % 9 * 18, 14, 0);
            }
            if (this.bodySlot != 0) {
                g.setClip(149, 81, 18, 18);
                g.drawImage(this.itemIconsImage, 149 - (this.bodySlot - 1) % 9 * 18, 81 - (this.bodySlot - 1) / 9 * 18, 0);
            }
            if (this.feetSlot != 0) {
                g.setClip(149, 130, 18, 18);
                // Fixed y 94 against clip y 130 also selects the icon sheet's third row (130 -
                // 36).
                g.drawImage(this.itemIconsImage, 149 - (this.feetSlot - 1) % 9 * 18, 94, 0);
            }
            // 装备选择光标

            if (this.subMode == 2) {
                if (this.animFrame % 3 != 0) {
                    // chapter 1..6 maps onto the 2x3 equipment grid: (chapter - 1) % 2 picks
                    // column, (chapter - 1) / 2 picks row.
                    g.setClip(96 + (this.panelCursor - 1) % 2 * 51, 30 + (this.panelCursor - 1) / 2 * 49, 22, 24);
                    // The cursor frame sits 54 px into uiPartsImage, hence the extra -54 shift.
                    g.drawImage(uiPartsImage, 96 + (this.panelCursor - 1) % 2 * 51 - 54, 30 + (this.panelCursor - 1) / 2 * 49, 0);
                }

                // Slots 1, 3 and 5 are the left-column weapon slots; matching weaponIndex 0, 1, 2
                // marks the one currently in use, which cannot be removed.
                if (this.panelCursor == 1 && this.weaponIndex == 0 || this.panelCursor == 3 && this.weaponIndex == 1 || this.panelCursor == 5 && this.weaponIndex == 2) {
                    drawOutlinedText(g, "正在使用中", (screenWidth - font.stringWidth("正在使用中")) / 2, 190, 4665089, 13414790);
                } else {
                    drawOutlinedText(g, "卸下", 4, 192, 4665089, 13414790);
                }
            } else if (this.subMode == 3) {
                if (this.animFrame % 3 != 0) {
                    // armorLevel is the 1-based bag slot; slot n's 18 px cell starts at 12 + (n -
                    // 1) * 19, and the cursor starts 2 px before it, giving -9 + n * 19.
                    g.setClip(-9 + this.bagItem_panel * 19, 164, 22, 24);
                    g.drawImage(uiPartsImage, -9 + this.bagItem_panel * 19 - 54, 164, 0);
                }

                if (this.leftJustPressed == 1 || this.leftHeld == 1) {
                    drawImageRaw(g, uiPartsImage, 3, 171, 5, 9, 76, 0);
                }

                if (this.rightJustPressed == 1 || this.rightHeld == 1) {
                    drawImageRaw(g, uiPartsImage, 168, 171, 5, 9, 81, 0);
                }

                if (this.currentSelectType != 0) {
                    clipToScreen(g);
                    g.setColor(4665089);
                    g.drawString("" + this.items[this.currentSelectType].name, (176 - font.stringWidth(this.items[this.currentSelectType].name)) / 2, 190, 0);
                }

                // Ids 10 and 12 restore health, 11 and 13 energy; "use" is offered only when that
                // stat is below its maximum, otherwise the prompt is hidden.
                if (this.currentSelectType == 10 || this.currentSelectType == 12) {// 增加生命物品
                    if (this.health < this.maxHealth) {
                        drawOutlinedText(g, "使用", 4, 192, 4665089, 13414790);
                    }
                } else if (this.currentSelectType == 11 || this.currentSelectType == 13) {// 增加内力物品
                    if (this.energy < this.maxMp) {
                        drawOutlinedText(g, "使用", 4, 192, 4665089, 13414790);
                    }
                } else {
                    drawOutlinedText(g, "装备", 4, 192, 4665089, 13414790);
                }
            } else if (this.subMode == 4) {
                if (this.animFrame % 3 != 0) {
                    // bootsLevel 1..3 selects a row in the left equipment column (x 96); the image
                    // x 42 equals 96 - 54, the cursor frame offset.
                    g.setClip(96, 30 + (this.skillSlot - 1) * 49, 22, 24);
                    g.drawImage(uiPartsImage, 42, 30 + (this.skillSlot - 1) * 49, 0);
                }
            }
            // 物品栏
        } else if (this.panelMode == 2) {
            clipToScreen(g);
            g.setColor(4469504);
            g.drawRect(0, 133, 175, 54);
            g.setColor(13417352);
            g.drawRect(1, 134, 173, 52);
            g.setColor(7426071);
            g.fillRect(2, 135, 172, 51);
            clipToScreen(g);
            g.setColor(4665089);
            g.drawRect(8, 28, 157, 99);
            g.setColor(7426071);
            g.drawRect(9, 29, 155, 97);
            g.setColor(2102785);
            g.fillRect(10, 30, 154, 96);

            for (int i = 0; i < 5; ++i) {
                for (int j = 0; j < 8; ++j) {
                    g.setClip(11 + j * 19, 31 + i * 19, 18, 18);
                    g.drawImage(uiPartsImage, 11 + j * 19, 31 + i * 19, 0);
                }
            }
            // 物品格子，每行8个
            if (!this.activeItems.isEmpty()) {
                int i;
                // Inventory grid is 5 rows by 8; each row handles items 8*r .. 8*r+7. Only four
                // rows are filled here, so items past 32 are not drawn.
                for (i = 0; i < Math.min(this.activeItems.size(), 8); ++i) {
                    g.setClip(11 + i * 19, 31, 18, 18);
                    g.drawImage(this.itemIconsImage, 11 + i * 19 - (((Item) this.activeItems.elementAt(i)).iconIndex - 1) % 9 * 18, 31 - (((Item) this.activeItems.elementAt(i)).iconIndex - 1) / 9 * 18, 0);
                }

                if (this.activeItems.size() > 8) {
                    for (i = 0; i < Math.min(this.activeItems.size() - 8, 8); ++i) {
                        g.setClip(11 + i * 19, 50, 18, 18);
                        g.drawImage(this.itemIconsImage, 11 + i * 19 - (((Item) this.activeItems.elementAt(i + 8)).iconIndex - 1) % 9 * 18, 50 - (((Item) this.activeItems.elementAt(i + 8)).iconIndex - 1) / 9 * 18, 0);
                    }
                }
                if (this.activeItems.size() > 16) {
                    for (i = 0; i < Math.min(this.activeItems.size() - 16, 8); ++i) {
                        g.setClip(11 + i * 19, 69, 18, 18);
                        g.drawImage(this.itemIconsImage, 11 + i * 19 - (((Item) this.activeItems.elementAt(i + 16)).iconIndex - 1) % 9 * 18, 69 - (((Item) this.activeItems.elementAt(i + 16)).iconIndex - 1) / 9 * 18, 0);
                    }
                }
                if (this.activeItems.size() > 24) {
                    for (i = 0; i < Math.min(this.activeItems.size() - 24, 8); ++i) {
                        g.setClip(11 + i * 19, 88, 18, 18);
                        g.drawImage(this.itemIconsImage, 11 + i * 19 - (((Item) this.activeItems.elementAt(i + 24)).iconIndex - 1) % 9 * 18, 88 - (((Item) this.activeItems.elementAt(i + 24)).iconIndex - 1) / 9 * 18, 0);
                    }
                }
            }
            g.setClip(5, 138, 18, 18);
            g.drawImage(uiPartsImage, 6, 138, 0);

            if (this.subMode == 2) {
                // menuCursor is 1-based over the 8-wide grid: slot 10 is column 1, row 1.
                g.setClip(9 + (this.menuCursor - 1) % 8 * 19, 29 + (this.menuCursor - 1) / 8 * 19, 22, 24);
                g.drawImage(uiPartsImage, 9 + (this.menuCursor - 1) % 8 * 19 - 54, 29 + (this.menuCursor - 1) / 8 * 19, 0);
                byte count;
                // Slots past the item count may be selected; then no count or icon is drawn and
                // the text box shows a blank.
                if (this.menuCursor <= this.activeItems.size()) {
                    // The count is read from items[] by the icon index, so icon index and item id
                    // are treated as the same number.
                    count = this.items[((Item) this.activeItems.elementAt(this.menuCursor - 1)).iconIndex].count;
                    // 数量，一位或两位数字
                    if (count < 10) {
                        g.setClip(11 + (this.menuCursor - 1) % 8 * 19, 31 + (this.menuCursor - 1) / 8 * 19, 5, 7);
                        g.drawImage(digitImage, 11 + (this.menuCursor - 1) % 8 * 19 - count % 10 * 5, 31 + (this.menuCursor - 1) / 8 * 19, 0);
                    } else {
                        g.setClip(11 + (this.menuCursor - 1) % 8 * 19, 31 + (this.menuCursor - 1) / 8 * 19, 5, 7);
                        g.drawImage(digitImage, 11 + (this.menuCursor - 1) % 8 * 19 - count / 10 * 5, 31 + (this.menuCursor - 1) / 8 * 19, 0);
                        g.setClip(16 + (this.menuCursor - 1) % 8 * 19, 31 + (this.menuCursor - 1) / 8 * 19, 5, 7);
                        g.drawImage(digitImage, 16 + (this.menuCursor - 1) % 8 * 19 - count % 10 * 5, 31 + (this.menuCursor - 1) / 8 * 19, 0);
                    }

                    // 选中物品图标
                    g.setClip(6, 138, 18, 18);
                    g.drawImage(this.itemIconsImage, 6 - (((Item) this.activeItems.elementAt(this.menuCursor - 1)).iconIndex - 1) % 9 * 18, 138 - (((Item) this.activeItems.elementAt(this.menuCursor - 1)).iconIndex - 1) / 9 * 18, 0);
                }

                if (this.menuCursor <= this.activeItems.size()) {
                    // layoutText wraps to 134 px before drawPage draws it at (32, 140).
                    this.dialog.layoutText(((Item) this.activeItems.elementAt(this.menuCursor - 1)).name + ":" + ((Item) this.activeItems.elementAt(this.menuCursor - 1)).durability, 134);
                } else {
                    this.dialog.layoutText(" ", 134);
                }
                this.dialog.drawPage(g, 32, 140);
            }

            // 信息框四角
            g.setClip(0, 133, 7, 7);
            // Corners come from the 7x7 pieces at x 18/25 of uiPartsImage; bottom ones use y offset
            // 7 via an image y of 175 against clip 182.
            g.drawImage(uiPartsImage, -18, 133, 0);
            g.setClip(169, 133, 7, 7);
            g.drawImage(uiPartsImage, 144, 133, 0);
            g.setClip(0, 182, 7, 7);
            g.drawImage(uiPartsImage, -18, 175, 0);
            g.setClip(169, 182, 7, 7);
            g.drawImage(uiPartsImage, 144, 175, 0);
        }

        drawOutlinedText(g, "返回", 147, 192, 4665089, 13414790);
    }

    // 主要是绘制一个矩形
    public void drawFramedBox(Graphics g, int x, int y, int width, int height, boolean corners) {
        g.setColor(4469504);
        g.drawRect(x, y, width, height);
        g.setColor(13417352);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(7426071);
        // Fill is inset 3 px inside the dark, light, dark borders; the inner dark rect is drawn
        // after the fill so it stays visible.
        g.fillRect(x + 3, y + 3, width - 5, height - 5);
        g.setColor(4469504);
        g.drawRect(x + 2, y + 2, width - 4, height - 4);
        if (corners) {
            this.drawImageRaw(g, uiPartsImage, x, y, 7, 7, 18, 0);
            // The +1 puts the right and bottom corners flush with drawRect, which covers width + 1
            // pixels.
            this.drawImageRaw(g, uiPartsImage, x + width + 1 - 7, y, 7, 7, 25, 0);
            this.drawImageRaw(g, uiPartsImage, x, y + height + 1 - 7, 7, 7, 18, 7);
            this.drawImageRaw(g, uiPartsImage, x + width + 1 - 7, y + height + 1 - 7, 7, 7, 25, 7);
        }

    }

    public void drawShopScreen(Graphics g) throws Exception {
        this.clipToScreen(g);
        g.setColor(10057282);
        g.fillRect(0, 0, 176, 208);
        g.setColor(0);
        // 顶部栏
        g.drawRoundRect(0, 0, 175, 24, 8, 8);
        // 背景石板
        g.drawRoundRect(0, 25, 175, 136, 8, 8);
        // 下面底框
        g.drawImage(this.downBoardImg, 0, 160, 0);

        this.drawFramedBox(g, 6, 88, 80, 66, true);

        this.clipToScreen(g);
        this.drawFramedBox(g, 105, 38, 60, 104, false);

        if (this.mode == 4) {// 兵器店
            this.drawImageRaw(g, this.characterImage, 34, 41, 36, 56, 39, 0);
        } else if (this.mode == 5) {// 药店
            this.drawImageRaw(g, this.characterImage, 34, 41, 36, 56, 75, 0);
        }

        this.clipToScreen(g);
        g.setColor(0);

        for (int i = 0; i < 4; ++i) {
            g.drawLine(108, 61 + 20 * i, 162, 61 + 20 * i);
        }
        // 五个格子
        for (int i = 0; i < 5; ++i) {
            this.drawImageRaw(g, uiPartsImage, 108, 42 + 20 * i, 18, 18, 0, 0);
        }
        // 物品1-5
        g.setColor(13417352);
        int i;
        // 物品数量
        for (i = 0; i < Math.min(this.shopList.size(), 5); ++i) {
            // Rows past the end of the shop list are skipped when actorScroll leaves fewer than
            // five items.
            if (this.shopItem_top + i <= this.shopList.size() - 1) {
                g.setClip(108, 42 + 20 * i, 18, 18);
                g.drawImage(this.itemIconsImage, 108 - (((Item) this.shopList.elementAt(i + this.shopItem_top)).iconIndex - 1) % 9 * 18, 42 + 20 * i - (((Item) this.shopList.elementAt(i + this.shopItem_top)).iconIndex - 1) / 9 * 18, 0);
                this.clipToScreen(g);

                // Shop stock count is looked up in shopItems by icon index, not in the player's
                // items.
                g.drawString("" + this.shopItems[((Item) this.shopList.elementAt(i + this.shopItem_top)).iconIndex].count, 146, 44 + i * 20, 0);
            }
        }
        // 物品栏前8格
        if (!this.activeItems.isEmpty()) {
            for (i = 0; i < Math.min(this.activeItems.size(), 8); ++i) {
                if (this.bagItem_top + i <= this.activeItems.size() - 1) {
                    g.setClip(12 + 19 * i, 166, 18, 18);
                    g.drawImage(this.itemIconsImage, 12 + i * 19 - (((Item) this.activeItems.elementAt(i + this.bagItem_top)).iconIndex - 1) % 9 * 18, 166 - (((Item) this.activeItems.elementAt(i + this.bagItem_top)).iconIndex - 1) / 9 * 18, 0);
                }
            }
        }

        if (this.panelMode == 1) {
            if (this.animFrame % 3 != 0) {
                g.setClip(-9 + this.bagItem_panel * 19, 164, 22, 24);
                g.drawImage(uiPartsImage, -9 + this.bagItem_panel * 19 - 54, 164, 0);
            }
        } else if (this.panelMode == 0 && this.animFrame % 3 != 0) {
            // panelMode 0 means the cursor is in the shop list (chapter 1..5 is the row);
            // panelMode 1 means it is in the bag strip.
            this.drawImageRaw(g, uiPartsImage, 106, 40 + (this.panelCursor - 1) * 20, 22, 24, 54, 0);
        }

        if (this.currentSelectType != 0) {
            this.clipToScreen(g);
            g.setColor(13417352);
            g.drawString("" + this.items[this.currentSelectType].name, 12, 92, 0);
            if (this.currentSelectType != 10 && this.currentSelectType != 12) {
                if (this.currentSelectType == 11 || this.currentSelectType == 13) {
                    // For energy items the restore amount is stored in the defense field; for
                    // health items it is in attack.
                    g.drawString("内力值 + " + this.items[this.currentSelectType].armorBonus, 12, 112, 0);
                } else {
                    g.drawString("攻：" + this.items[this.currentSelectType].attackBonus, 12, 112, 0);
                    g.drawString("防：" + this.items[this.currentSelectType].armorBonus, 12, 132, 0);
                }
            } else {
                g.drawString("生命值 + " + this.items[this.currentSelectType].attackBonus, 12, 112, 0);
            }

            if (this.panelMode == 0) {
                // Buying costs three times value; the width is measured without the space, so
                // centring is off by that space.
                drawOutlinedText(g, "" + this.items[this.currentSelectType].value * 3 + " 两", (176 - font.stringWidth(this.items[this.currentSelectType].value * 3 + "两")) / 2, 190, 4665089, 13414790);
            } else if (this.panelMode == 1) {
                // Sell shows value, yet the width is measured from value * 4, so centring can
                // differ from the printed text.
                drawOutlinedText(g, "" + this.items[this.currentSelectType].value + " 两", (176 - font.stringWidth(this.items[this.currentSelectType].value * 4 + "两")) / 2, 190, 4665089, 13414790);
            }
        }

        // 下翻箭头
        if (this.downJustPressed == 1 || this.downHeld == 1) {
            this.drawImageRaw(g, uiPartsImage, 131, 145, 11, 7, 43, 7);
        } else {
            this.drawImageRaw(g, uiPartsImage, 131, 143, 11, 7, 32, 7);
        }
        // 上翻箭头
        if (this.upJustPressed == 1 || this.upHeld == 1) {
            this.drawImageRaw(g, uiPartsImage, 131, 30, 11, 7, 43, 0);
        } else {
            this.drawImageRaw(g, uiPartsImage, 131, 32, 11, 7, 32, 0);
        }

        if (this.leftJustPressed == 1 || this.leftHeld == 1) {
            this.drawImageRaw(g, uiPartsImage, 3, 171, 5, 9, 76, 0);
        }
        if (this.rightJustPressed == 1 || this.rightHeld == 1) {
            this.drawImageRaw(g, uiPartsImage, 168, 171, 5, 9, 81, 0);
        }
        // 兵器店
        if (this.mode == 4) {
            if (this.stageId == 9) {
                // Text x is 3 * cycleTimer, so the line scrolls as cycleTimer changes; cycleTimer
                // is a byte, so it stays in -128..127.
                drawOutlinedText(g, "本店百年老字号!我们的相与可都是角儿!连火神教主都用我们这儿的兵器!", 3 * this.cycleTimer, 4, 4665089, 13414790);
            } else if (this.stageId == 15) {
                drawOutlinedText(g, "大侠，我这里的宝剑削铁如泥，我这里的铠甲刀枪不入，花两钱银子买些防身吧？", 3 * this.cycleTimer, 4, 4665089, 13414790);
            }
            // 药店
        } else if (this.mode == 5) {
            if (this.stageId == 3) {
                drawOutlinedText(g, "欢迎光临“天字第一号”中南山分店。", 3 * this.cycleTimer, 4, 4665089, 13414790);
            } else if (this.stageId == 15) {
                drawOutlinedText(g, "大侠，我这里的灵丹，包治百病，买一些吧！有病治病，无病强身。", 3 * this.cycleTimer, 4, 4665089, 13414790);
            }
        }

        if (this.currentSelectType > 0) {
            // "Buy" is shown only when gold covers three times Item.buyPrice for the selected id.
            if (this.panelMode == 0 && this.gold >= Item.buyPrice[this.currentSelectType] * 3) {
                drawOutlinedText(g, "买入", 4, 192, 4665089, 13414790);
            } else if (this.panelMode == 1 && this.currentSelectType > 0) {
                if (this.mode == 4) {
                    // The weapon shop takes anything but medicines 10..13; the medicine shop takes
                    // only those.
                    if (this.currentSelectType < 10 || this.currentSelectType > 13) {
                        drawOutlinedText(g, "卖出", 4, 192, 4665089, 13414790);
                    }
                    // 药店只收药品
                } else if (this.mode == 5 && this.currentSelectType >= 10 && this.currentSelectType <= 13) {
                    drawOutlinedText(g, "卖出", 4, 192, 4665089, 13414790);
                }
            }
        }

        drawOutlinedText(g, "离开", 147, 192, 4665089, 13414790);
        drawOutlinedText(g, "银子：" + this.gold + "两", 0, 27, 4665089, 13414790);
    }



}

import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * FullCanvas is the Nokia canvas that draws over the whole screen, including the soft-key area.
 * That is why the layout relies on the full 176 by 208 size.
 */
public class GameCanvas extends FullCanvas {

    Game game;
    Image backBuffer;
    Image frontBuffer;
    Graphics backGraphics;
    Display display;
    GameState gameLoop;
    boolean active = true;
    public short frameDelay = 150;
    static int screenWidth = 176;
    static int screenHeight = 208;
    byte keyState;
    protected int selectedItem = -3;
    protected int lastItem = -1;
    protected int menuOffset = 0;
    protected int menuScroll = 0;
    protected int menuCount = 1;
    int panelState = 0;
    byte level2;
    String[] mainMenuItems = {"开始游戏", "声音设置", "关卡选择", "难度选择", "游戏排行", "游戏帮助", "寻宝行动", "退出游戏", "继续游戏"};
    int stateX = 0;
    int stateY = 1;
    int selection = 0;
    int stage = 1;
    byte mode2 = 0;
    String[] textLines = new String[80];
    String[] messageTexts = new String[80];
    String[][] dialogLines;
    /**
     * This TextPager receives this while the object is still being initialized. Every field
     * declared below this line still holds its default value (null, 0 or false) when the TextPager
     * constructor runs.
     */
    TextPager dialog = new TextPager(this);
    boolean messageActive = false;
    String[] mapNames = {"青龙山", "中南以东", "中南山", "中南山脚", "中南以西", "一线天",
        "雷公坝", "小路", "火神教总坛", "卧龙村西郊", "卧龙村",
        "盘龙岭", "九焰山", "镇东小路", "白石镇", "小镇以北",
        "小河上游", "小河中游", "小河下游", "恶虎滩", "分水岭", "平沙滩"};
    int charIndex = 0;
    int lineCount = 0;
    int cameraY2 = 0;
    int linesPerPage = 8;
    int animFrame2 = 0;
    boolean dialogLocked = false;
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
    public byte mode = 0;
    static int globalX;
    static int globalY;
    public byte maxEntities = 40;
    DataInputStream inStream;
    byte[] dataBuf = null;
    byte[] extraData = null;
    short[] pointsX = new short[5];
    short[] pointsY = new short[5];
    byte count = 0;
    boolean charActive = false;
    short curCharId = 0;
    boolean dialogFlag = false;
    boolean battleFlag = false;
    boolean endFlag = false;
    byte[] slots = new byte[5];
    short baseSpeed = 20;
    short hpStep2 = 30;
    short hpStep3 = 50;
    short hpStep4 = 70;
    short expStep1 = 100;
    short expStep2 = 140;
    short goldMax = 800;
    short scoreFor58 = 210;
    short scoreFor83 = 278;
    short expMax = 600;
    short attackStep = 60;
    short defenseStep = 90;
    short coinValue = 25;
    short bombValue = 50;
    short crateValue = 50;
    short fastSpeed = 80;
    short gemValue = 150;
    short chestValue = 300;
    short bigGold = 1000;
    short dropSpeed = 240;
    short barrelValue = 300;
    short bossValue = 850;
    short coinPrice = 200;
    short jumpSpeed = 300;
    byte bonusGrab54 = 6;
    byte bonusGrab81 = 8;
    byte bonusGrab60 = 11;
    byte bonusGrab84 = 18;
    byte bonusGrab55 = 17;
    byte bonusGrab82 = 23;
    byte bonusGrab65 = 80;
    byte bonusGrab58 = 26;
    byte barWidth = 38;
    byte barHeight = 60;
    byte boxPadding = 40;
    byte boxMargin = 50;
    public int playerX;
    public int playerY;
    public int anchorX;
    public int anchorY;
    public byte frame = 0;
    static String playerName = "";
    public short health = 100;
    public short energy = 50;
    byte defense = 0;
    byte attackPower = 0;
    byte attackBonus = 10;
    byte armorBonus = 0;
    byte bonusRange = 0;
    boolean canHit = false;
    int gold = 100;
    public byte state = 0;
    public byte facing = 2;
    public byte[] dirPair = {4, 5};
    public byte stepIndexX = 0;
    public byte stepIndexY = 0;
    public boolean active2 = true;
    public byte[] counts = new byte[5];
    public byte effectIndex = 0;
    public byte[] effectTicks = new byte[5];
    public boolean busy = false;
    public short[] bubblePos = new short[20];
    public byte[] bubbleActive = new byte[10];
    /**
     * bullets, effectList and activeItems are untyped Vectors, so every element must be cast back
     * on read.
     */
    Vector bullets = new Vector();
    public boolean menuOpen = false;
    public boolean dragging = false;
    int tickCount = 0;
    /**
     * levelThresholds has 12 entries, while the per-level tables below have 13, with index 0 as an
     * unused zero. Any level index must stay within the shorter table. The last threshold, 32760,
     * sits just under the short maximum of 32767.
     */
    short[] levelThresholds = {0, 300, 800, 1800, 3000, 4550, 7000, 10000, 13500, 18500, 24000, 32760};
    /**
     * hpTable, distanceTable, bonusTable and atkTable are parallel arrays indexed by the same
     * level number. For example, at level 3 they give 160, 80, 1 and 10. Adding a level means
     * extending all four together.
     */
    short[] hpTable = {0, 100, 128, 160, 194, 233, 281, 340, 414, 502, 592, 694, 815};
    short[] distanceTable = {0, 50, 62, 80, 98, 121, 145, 174, 205, 235, 268, 305, 350};
    byte[] bonusTable = {0, 0, 1, 1, 2, 2, 2, 4, 4, 5, 6, 8, 10};
    byte[] atkTable = {0, 7, 8, 10, 12, 14, 17, 20, 23, 26, 30, 34, 38};
    short maxHealth;
    short maxMp;
    byte level = 1;
    boolean levelChanged = false;
    byte deathCount = 0;
    public byte equipSlot = 0;
    public byte chapter = 0;
    public byte armorLevel = 0;
    byte bootsLevel = 0;
    byte intFlag = 0;
    byte attempts = 1;
    byte[] inventory = new byte[4];
    byte magicIndex = 0;
    byte badgeCount = 1;
    /**
     * partyHpBonus holds four entries, the same length as inventory.
     */
    byte[] partyHpBonus = {10, 20, 30, 40};
    public boolean chasing = false;
    int dragonX;
    int dragonY;
    int attackStage;
    byte aimDir = 1;
    boolean attacking = false;
    short battleSpeed = 100;
    boolean actionPending = false;
    byte pendingAction;
    boolean escapeFlag = false;
    byte escapeTimer;
    Vector effectList = new Vector();
    boolean overlayShown = false;
    byte overlayType;
    int pageX;
    int pageY;
    byte aimDirAlt;
    short shopPrice = 100;
    int shopLimit = 400;
    long now;
    long lastTime2;
    long timerStart;
    long timerEnd;
    byte idleCounter = 0;
    int timeLeft = 400;
    long caseTime;
    long lastTime;
    long frameTime;
    long tickTime;
    byte stepCounter = 0;
    byte targetIndex = -1;
    short targetX;
    short targetY;
    boolean anchorActive = false;
    boolean climbingUp = false;
    boolean climbingDown = false;
    byte anchorCol;
    byte anchorRow;
    /**
     * Field initializers run in textual order, so maxEntities already holds 40 when these arrays
     * are sized. Assigning maxEntities later does not resize them. Moving these declarations above
     * maxEntities would size every array to 0.
     */
    public int[] enemyX = new int[maxEntities];
    public int[] enemyY = new int[maxEntities];
    public byte[] enemyType = new byte[maxEntities];
    byte[] enemyState = new byte[maxEntities];
    byte[] enemyDir = new byte[maxEntities];
    short[] enemyHealth = new short[maxEntities];
    byte[] enemyDead = new byte[maxEntities];
    byte enemyCount = 0;
    boolean enemiesLoaded = false;
    public short[] spawnData = new short[40];
    public byte[] stateFlags = new byte[20];
    protected byte[][] tileMap;
    protected short[] tileData;
    protected short[] auxList;
    public byte[][] objectMap;
    public byte[][] collisionMap;
    /**
     * globalCounter and auxCount are static, so they are shared by every GameCanvas and keep their
     * values across instances. The same holds for globalX, globalY, playerName, splashImage and
     * loadingImage.
     */
    public static short globalCounter = 0;
    public static short auxCount = 0;
    byte[] buffer;
    public byte mapRows;
    public byte mapCols;
    public byte[] flags = new byte[127];
    byte[] keyBuffer = new byte[40];
    byte combo = 0;
    boolean comboActive = false;
    byte messageTimer = 0;
    short messageX;
    short messageY;
    String message;
    String message3;
    String message2;
    byte cursorRow = 0;
    byte cursorCol = 0;
    byte pageIndex = 1;
    byte pageCount = 1;
    Vector activeItems = new Vector();
    Vector actors;
    byte bagScroll = 0;
    byte bagCursor = 0;
    byte[] equippedSlots = new byte[3];
    Item[] items = new Item[28];
    Item[] altItems;
    byte shopCursor = 0;
    byte bodySlot = 0;
    byte actCount = 0;
    Image titleImage;
    Image logoImage;
    Image cursorImage;
    Image heartImg;
    Image footerImage;
    Image backgroundImage;
    Image menuImage;
    Image panelImage;
    Image frameImage;
    Image backImage;
    Image arrowImage;
    Image selectImage;
    Image bottomImage;
    Image barImg;
    Image decorImage;
    Image cornerImage;
    Image borderImage;
    Image dialogImage;
    Image portraitImage;
    Image mapTileImage;
    Image enemyImage;
    Image npcImage;
    Image iconImage;
    Image attackImage;
    Image shadowImage;
    Image bubbleImage;
    Image weaponImage;
    Image dragImage;
    Image hudIcon;
    Image dragon1Img;
    Image dragon2Img;
    Image attackEffect;
    Image bafangImg;
    Image backgroundImage2;
    Image magicImage;
    Image itemImage;
    Image potionImage;
    Image numberImage;
    Image bottomFrame;
    Image bloodStateImg;
    Image statusImage;
    Image cursorImage2;
    Image background;
    Image playerImage;
    Image sceneImage;
    Image skyImage;
    Image digitImage;
    Image fengAttack12Img;
    Image fengAttack34Img;
    Image buttonImage;
    Image attackLightImg;
    Image flashImage;
    static Image splashImage;
    static Image loadingImage;
    Image effectsImage;
    Image[] digitImages = new Image[10];
    Image[] fontImages = new Image[63];
    Image[] spriteImages = new Image[94];
    Image[] images = new Image[10];
    String helpText = "    2\u30014\u30016\u30018\u952e\u884c\u8d70\uff0c5\u952e\u653b\u51fb\uff1b1\u952e\u9009\u62e9\u6b66\u5668\uff1b3\u952e\u9009\u62e9\u9b54\u6cd5\uff0c7\u952e\u65bd\u653e\u9b54\u6cd5\uff1b\u53f3\u529f\u80fd\u952e\u67e5\u770b\u4eba\u7269\u5c5e\u6027\uff1b*\u6216#\u4f7f\u7528\u8865\u7ed9\u836f\u54c1\u3002\n\n\u6cd5\u5bb6\u4e91\u201c\u5112\u4ee5\u6587\u4e71\u6cd5\uff0c\u4fa0\u4ee5\u6b66\u72af\u7981\u201d\u3002\u8bd7\u4ed9\u674e\u767d\u8bd7\u66f0\u201c\u5341\u6b65\u6740\u4e00\u4eba\uff0c\u5343\u91cc\u4e0d\u7559\u884c\u3002\u4e8b\u4e86\u62c2\u8863\u53bb\uff0c\u6df1\u85cf\u8eab\u4e0e\u540d\u201d\u3002\u53c8\u66f0\u201c\u4fa0\u4e4b\u5927\u8005\uff0c\u4e3a\u56fd\u4e3a\u6c11\uff1b\u4fa0\u4e4b\u5c0f\u8005\uff0c\u8def\u89c1\u4e0d\u5e73\uff0c\u62d4\u5200\u76f8\u52a9\u201d\u3002\n\u4fa0\uff01\u4fa0\u5ba2\uff01\u4fa0\u5ba2\u884c\uff01\n\u4ed6\u4eec\u662f\u523a\u5ba2\uff0c\u8fd8\u662f\u4fa0\u5ba2\uff1f\u662f\u82f1\u96c4\u6291\u6216\u56fd\u8d3c\uff1f\n\u4eba\u5728\u6c5f\u6e56\uff0c\u8eab\u4e0d\u7531\u5df1\uff01\u662f\u662f\u975e\u975e\u8c01\u4eba\u8bc4\u8bf4\uff01\n\u94db\uff01\n\u5217\u4e3a\u770b\u5b98\uff0c\u6545\u4e8b\u5f00\u573a\u4e86\uff01\n\n\n\u670d\u52a1\u7535\u8bdd\uff1a\n0000-5550100\n013000000000\n\n\u670d\u52a1\u90ae\u7bb1\uff1a\nservice@studio.example";
    String aboutText = "\u6beb\u4e0d\u8fdf\u7591\uff0c\u52a0\u5165\u201c\u73a9\u5bb6\u4ff1\u4e50\u90e8\u201d\uff0c\u5373\u523b\u83b7\u8d60\u672c\u5de5\u4f5c\u5ba4\u6700\u706b\u6e38\u620f\uff01\u6bcf\u6708\u9001\u51fa\u4e00\u90e8\u6e38\u620f\u624b\u673a\uff0c\u66f4\u53ef\u80fd\u5168\u5e74\u73a9\u514d\u8d39\u6e38\u620f\u54e6\uff01\u8be6\u89c1\uff1a\n\u624b\u673a\u7f51\u5740\uff1a\nplay.studio.example\n\u4e92\u8054\u7f51\u7ad9\uff1a\nplay.studio.example\n\u6700\u52b2\u7cbe\u54c1\u63a8\u4ecb\n*\u738b\u724c\u5c0f\u5175\u7cfb\u5217*\uff1a\n\u6b63\u4e49\u4e4b\u77db\n3D\u5766\u514b\u5927\u6218\n3D\u673a\u7532\u7279\u52e4\n3D\u7279\u79cd\u7cbe\u82f1\n731\u9ed1\u96fe\n\u706b\u661f\u4efb\u52a1\n\u654c\u540e\u6b66\u5de5\u961f\n*\u574f\u4f01\u9e45\u7cfb\u5217*\uff1a\n3D\u5149\u5b50\u96a7\u9053\n\u6d77\u6d0b\u4e4b\u5149\n\u4e03\u5f69\u7011\u4f20\u8bf4\n\u6cf0\u5766\u5c3c\u514b\n\u6781\u5730\u8fd0\u52a8\u5bb6\n\u592a\u7a7a\u9a87\u5ba2\n\u70bc\u72f1\u9b54\u9f99\n\u51b0\u5c9b\u60ca\u9b42\n*\u6297\u65e5\u82f1\u96c4\u8c31*\uff1a\n\u767d\u8863\u5973\u4fa0\n\u5730\u96f7\u6218\n*\u4ed9\u9f20\u7cfb\u5217*\uff1a\n\u51fa\u5c71\n\u7530\u8da3\n\u8c17\u98df\n*\u897f\u6e38\u4e09\u90e8\u66f2*\uff1a\n\u609f\u7a7a\u4f20\n*\u53cc\u4eba\u5bf9\u6218*\uff1a\n\u695a\u6c49\u4e89\u9738\n\u9b54\u9b3c\u6559\u5b98\n*\u89d2\u8272\u626e\u6f14*\uff1a\n\u9b54\u9f99\u4f20\u5947\n*\u6076\u641e\u6e38\u620f*\uff1a\n\u9b54\u5154\u4e4b\u6708\n*\u76ca\u667a\u6e38\u620f*\uff1a\n\u5343\u91cc\u8d70\u5355\u9a91\n\u53a6\u95e8\u9ebb\u5c06\n\n\u5c3d\u5728\u68a6\u7f51\u767e\u5b9d\u7bb1\uff1a\nWap\u5730\u5740\uff1a\nmbox.monternet.com\nWeb\u5730\u5740\uff1a\nwww.monternet.com\n\n*\u656c\u8bf7\u671f\u5f85*\uff1a\n\u6c34\u6d52\u6218\u7eaa\n\u4fcf\u98df\u795e\n\u5bc6\u5ba4\u9003\u8131\n\u7edd\u5730\u6c42\u751f\n\u6211\u7684\u82b1\u56ed\n\u70b9\u79cb\u9999\n\u798f\u5dde\u9ebb\u5c06\n\u6597\u9c7c\n3D\u5766\u514b\u5927\u62182\n\u94f6\u6cb3\u7231\u60c5\u4f20\u8bf4\n\u558b\u8840\u53cc\u96c4\n\u7ea2\u5305\u5927\u4f5c\u6218\n\u4ed9\u5883\u4f20\u5947\n";
    int frame2 = 0;
    int scrollX = 0;
    int scrollY = 0;
    int offsetX = 0;
    int offsetY = 0;
    int startX = 0;
    int startY = 0;
    int endX = 0;
    int endY = 0;
    int deltaX = 0;
    int deltaY = 0;
    int stepX = 0;
    int stepY = 0;
    int moveX = 0;
    int moveY = 0;
    int lastX = 0;
    int lastY = 0;
    int exitRequested = 0;
    int targetCol = 0;
    int targetRow = 0;
    int originX = 0;
    int originY = 0;
    int shakeX = 0;
    int shakeY = 0;
    int flashTimer = 0;
    int blinkTimer = 0;
    int waitTimer = 0;
    private DataInputStream inputStream;
    private String currentText = "";
    private String[] nameList;
    private int[] nameIds;
    private short[] nameValues;
    private int nameCount;
    String[] labelTexts = new String[6];
    int[] labelIds = new int[6];
    int labelIndex = 0;
    byte labelState;
    int labelX = 0;
    int labelY = 0;
    int labelWidth = 0;
    byte labelFlag = 0;
    int frameIndex = 0;
    protected boolean keyUp = false;
    protected boolean keyDown = false;
    protected boolean keyLeft = false;
    protected boolean keyRight = false;
    protected boolean firstFrame = true;
    protected boolean keyFire = false;
    protected boolean paused = false;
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

}

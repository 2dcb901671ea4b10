import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏画布类，负责游戏状态与渲染绘制
 */
public class GameCanvas extends FullCanvas {
 
	boolean active = true;                            // 游戏激活状态
	
	protected int menuOffset = 0;                     // 过渡效果阶段
	protected int menuScroll = 0;                     // 过渡效果进度
	protected int menuCount = 1;                      // 过渡效果样式
	int stage = 1;                                    // 游戏关卡
	static int screenWidth = 176;                      // 游戏屏幕宽度(像素)
    static int screenHeight = 208;                     // 游戏屏幕高度(像素)
	String[] textLines = new String[80];              //文本分割后的字符串
	TextPager dialog = new TextPager(this);              //处理文字的类
	int charIndex = 0;                  //字符串的index
	int lineCount = 0;                  //字符行的index
	int cameraY2 = 0;
	int linesPerPage = 8;               //每页显示的行数
	int animFrame2 = 0;                  //总页数
	public byte mode = 0;                               // 游戏模式
	static int cameraX;                             //玩家相机坐标X
    static int cameraY;                             //玩家相机坐标Y
    
    short[] bonusA = new short[5];       //横向位置
    short[] bonusB = new short[5];         //纵向位置
    byte count = 0;
    boolean charActive = false;
    short curCharId = 0;
    boolean dialogFlag = false;                       //对话状态
    boolean battleFlag = false;				      //战斗状态 
    byte[] slots = new byte[5];
    
    short baseSpeed = 20;                                          // 基础移动速度 
    public int playerX;                                       // 玩家X坐标
    public int playerY;                                       // 玩家Y坐标
    public byte frame = 0;                                         // 当前帧
    public short health = 100;                                         // 玩家生命值
    public short energy = 50;                                     // 玩家能量值
    int gold = 100;                                              // 游戏货币值
    public byte state = 0;
    public byte facing = 2;  // 朝向 1: 上, 2: 下, 3: 左, 4: 右
    public byte[] stepSizes = {4, 5};                            // 交替使用的移动步长
    public byte stepIndexX = 0;                                  // X轴速度索引
    public byte stepIndexY = 0;                                  // Y轴速度索引
    public boolean active2 = true;                             // 玩家活动状态
    public byte[]counts = new byte[5];
    int score = 0;                                             // 游戏分数
    byte level = 1;                                          // 游戏难度/等级
    byte attempts = 1;
    byte[] inventory = new byte[4];
    byte magicIndex = 0;	//魔法ID
    byte badgeCount = 1;                                 // 徽章计数
    byte[] partyHpBonus = {10,20,30,40};
    public boolean chasing = false;                              // 是否被追踪
    int timeLeft = 400;                                        // 剩余时间(秒)
    long lastTime;                                         // 上次更新时间戳
	boolean anchorActive = false;                                // 铁锚是否激活
	boolean climbingUp = false;                                  // 是否向上攀爬
    boolean climbingDown = false;                                // 是否向下攀爬
    public int[] enemyX = new int[maxEntities];//敌人坐标
	public int[] enemyY = new int[maxEntities];
	byte[] enemyState = new byte[maxEntities];//敌人状态
	byte[] enemyDir = new byte[maxEntities];//敌人朝向
	byte enemyCount = 0;
	public byte[] flags = new byte[127];                            // 游戏标志位    总共127个
    byte combo = 0;                                     // 连击计数器
    byte dialogIndex = 0;                                  // 对话索引
    Vector activeItems = new Vector();
    Vector actors;  //只保存数量大于0的道具
    byte[] ammo = new byte[3];
    Item[] items = new Item[28];
    Item[] altItems;
    byte headSlot = 0;                      //当前佩戴的头盔
    byte bodySlot = 0;                      //当前佩戴的盔甲
    byte actCount = 0;      //计算已经有的道具	数量
    Image iconImage;
    Image shadowImage;        // 阴影图片
	Image characterImage;                         // 角色图片
	static Image arrowsImage;
	Image[] digitImages = new Image[10];
	Image[] spriteImages = new Image[94];             // 图片资源数组
	Image[] images = new Image[10];               // 图片资源数组
	int frame2 = 0;
    int animFrame3 = 0;                   // 动画帧索引
	int actionKey = 0;
    int labelIndex = 0;
    byte stageId;    // 当前关卡
    int animFrame = 0;    // 动画帧索引
    protected boolean flagA = false;                         // 游戏状态标志
    protected boolean flagB = false;
    protected boolean flagF = false;
	static Font font = Font.getFont(32, 1, 8);                   // 字体
	/**
	 * 将玩家向目标位置移动
	 * @param targetY 目标Y坐标(行)
	 * @param targetX 目标X坐标(列)
	 * @param directionFlag 为真时先沿X轴移动
	 * @param alignFirst 为真时先调用 moveTowards
	 * @return 是否到达目标位置
	 */
	public boolean moveToward(byte targetY, byte targetX, boolean directionFlag, boolean alignFirst) {
		if (alignFirst) {
			moveTowards(targetY, targetX);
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
		// With directionFlag the X axis is closed first and Y is only stepped once playerX equals
		// the target; otherwise Y goes first. This gives an L-shaped path with one axis per call.
		if (directionFlag) {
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
		if (count == 0 && stageId != 3) {
			return;
		}
		if (stageId == 1) {
			if (flags[2] != 1) {
				// curCharId serves as a frame counter here. Values 0 to 4 show the sprite, and 5
				// to 14 show digitImages[0..9] rising 1 pixel per frame, plus an extra 15 pixels
				// once the index reaches 6.
				if (flags[2] == 90 && dialogIndex == 2) {
					if (curCharId < 5) {
						drawClippedImage(g, spriteImages[56], enemyX[slots[1]] - 1, enemyY[slots[1]] - 7, 20, 25, 0, 50 + (enemyDir[slots[1]] / 4) * 25);
					} else if (curCharId >= 5 && curCharId <= 14) {
						clipToScreen(g);
						g.drawImage(digitImages[curCharId - 5], enemyX[slots[1]] - 1 - cameraX - 10, enemyY[slots[1]] - 7 - cameraY + 30 - (curCharId - 5) / 6 * 11 - (curCharId - 5) / 6 * 4 - (curCharId - 5), Graphics.LEFT | Graphics.BOTTOM);
					}
				}
			}
		} else if (stageId == 2) {
			if (curCharId <= 2) {
            	drawClippedImage(g, spriteImages[60], bonusA[0] - 1, bonusB[0] - 7, 20, 25, 0, 75);
            	drawClippedImage(g, spriteImages[61], bonusA[1] - 1, bonusB[1] - 7, 20, 25, 0, 0);
            } else if (curCharId >= 23 && curCharId <= 26) {
            	drawClippedImage(g, spriteImages[61], bonusA[1] - 1, bonusB[1] - 7, 20, 25, 0, 0);
            } else if (curCharId >= 27 && curCharId <= 50) {
            	drawClippedImage(g, spriteImages[61], bonusA[1] - 1, bonusB[1] - 7, 20, 25, (curCharId % 2) * 20, 0);
            } else {
	            // Frames 3 and up cycle with period 4. The modulo branches select one of four
	            // poses, with the frame index offset by 20 pixels per cell in the sheet.
	            if (curCharId >= 3 && curCharId % 4 == 3) {
		            drawClippedImage(g, spriteImages[60], bonusA[0] - 1, bonusB[0] - 7, 20, 25, 0, 75);
		            drawClippedImage(g, spriteImages[61], bonusA[1] - 1, bonusB[1] - 7, 20, 25, 40, 0);
	            } else if (curCharId >= 4 && curCharId % 4 == 0) {
		            drawClippedImage(g, spriteImages[60], bonusA[0] - 1 - 3, bonusB[0] - 7, 20, 25, 1 * 20 + 20 * 6, 75);
		            drawClippedImage(g, spriteImages[61], bonusA[1] - 1, bonusB[1] - 7, 20, 25, 40, 0);
		            drawClippedImage(g, iconImage, bonusA[1] - 8, bonusB[1] - 7, 27, 27, 0, 0);
	            } else if (curCharId >= 5 && curCharId % 4 == 1) {
		            drawClippedImage(g, spriteImages[60], bonusA[0] - 1, bonusB[0] - 7, 20, 25, 1 * 20 + 20 * 6, 75);
		            drawClippedImage(g, spriteImages[61], bonusA[1] - 1, bonusB[1] - 7, 20, 25, 60, 0);
		            drawClippedImage(g, iconImage, bonusA[1] - 8, bonusB[1] - 7, 20, 27, 33, 0);
	            } else if (curCharId >= 6 && curCharId % 4 == 2) {
		            drawClippedImage(g, spriteImages[60], bonusA[0] - 1 - 3, bonusB[0] - 7, 20, 25, 1 * 20 + 20 * 6, 75);
		            drawClippedImage(g, spriteImages[61], bonusA[1] - 1, bonusB[1] - 7, 20, 25, 80, 0);
		            drawClippedImage(g, iconImage, bonusA[1] - 4, bonusB[1] - 7, 20, 27, 64, 0);
	            }
            }
		} else if (stageId == 3) {
			if (flags[8] == 3) {
				clipToScreen(g);
				// The alpha rises 16 per frame in the top byte of an ARGB color, so curCharId 15
				// gives alpha 240. From 16 onward the mask wraps it back to 0.
				fillSlant(g, 0, 0, 176, 208, 0 | (curCharId * 16 & 255) << 24);
			} else if (flags[8] == 4) {
				clipToScreen(g);
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				drawOutlinedText(g, "第二天", (screenWidth - font.stringWidth("第二天")) / 2, screenHeight / 2, 38655, 15198183);
			} else if (flags[8] == 5) {
				clipToScreen(g);
				// This is the reverse fade: curCharId 0 gives alpha 255 and 15 gives 15.
				fillSlant(g, 0, 0, 176, 208, 0 | (255 - curCharId * 16 & 255) << 24);
			}
		} else if (stageId == 7) {
			if (flags[13] == 0) {
	            drawClippedImage(g, spriteImages[57], bonusA[0] - 1, bonusB[0] - 7, 20, 25, 0, 50);
	            drawClippedImage(g, spriteImages[59], bonusA[1] - 1, bonusB[1] - 7, 20, 25, 0, 75);
	            drawClippedImage(g, spriteImages[85], bonusA[2] - 1, bonusB[2] - 7, 20, 25, 0, 50);
	            drawClippedImage(g, spriteImages[57], bonusA[3] - 1, bonusB[3] - 7, 20, 25, 0, 50);
	            drawClippedImage(g, spriteImages[57], bonusA[4] - 1, bonusB[4] - 7, 20, 25, 0, 50);
			} else if (flags[13] == 6) {
				if (chasing) {
					drawPlayer(g);
				}
            }
		} else if (stageId == 9) {
			if (flags[124] == 0 || flags[124] == 1) {
				clipToScreen(g);
				g.drawImage(shadowImage, bonusA[0] - 1 - cameraX, bonusB[0] - 7 + 17 - cameraY, 0);
				g.drawImage(shadowImage, bonusA[1] - 1 - cameraX, bonusB[1] - 7 + 17 - cameraY, 0);
				drawClippedImage(g, spriteImages[85], bonusA[0] - 1, bonusB[0] - 7, 20, 25, 0, 25);
				drawClippedImage(g, spriteImages[57], bonusA[1], bonusB[1] - 7, 20, 25, 0, 25);
			}
		} else if (stageId == 13) {
			if (flags[33] == 0 || flags[32] == 0) {
				clipToScreen(g);
				g.drawImage(shadowImage, bonusA[1] - 1 - cameraX, bonusB[1] - 11 + 17 - cameraY, 0);
				g.drawImage(shadowImage, bonusA[2] - 1 - cameraX, bonusB[2] - 11 + 17 - cameraY, 0);
				g.drawImage(shadowImage, bonusA[3] - 1 - cameraX, bonusB[3] - 11 + 17 - cameraY, 0);
				g.drawImage(shadowImage, bonusA[4] - 1 - cameraX, bonusB[4] - 11 + 17 - cameraY, 0);
				drawClippedImage(g, spriteImages[82], bonusA[1] - 1, bonusB[1] - 11, 20, 29, 0, 29);
				drawClippedImage(g, spriteImages[82], bonusA[2], bonusB[2] - 11, 20, 29, 0, 29);
				drawClippedImage(g, spriteImages[82], bonusA[3] - 1, bonusB[3] - 11, 20, 29, 0, 0);
				drawClippedImage(g, spriteImages[82], bonusA[4], bonusB[4] - 11, 20, 29, 0, 0);
			}
		} else if (stageId == 15) {
			if (flags[19] == 14 && enemyState[slots[1]] == 3) {
				if (curCharId < 5) {
              	drawClippedImage(g, spriteImages[56], enemyX[slots[1]] - 1, enemyY[slots[1]] - 7, 20, 25, 0, 25);
				} else if (curCharId >= 5 && curCharId <= 14) {
					clipToScreen(g);
					g.drawImage(digitImages[curCharId - 5], enemyX[slots[1]] - 1 - cameraX - 10, enemyY[slots[1]] - 7 - cameraY + 30 - (curCharId - 5) / 6 * 11 - (curCharId - 5) / 6 * 4 - (curCharId - 5), Graphics.LEFT | Graphics.BOTTOM);
				}
			}
		}
	}
	/**
	 * 绘制底部对话框面板及其文字
	 * @param g
	 */
	public void paintControls(Graphics g) {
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
		// Each 7x7 clip shows one corner arrow from arrowsImage. An offset of -18 exposes the left
		// glyph at sheet x 18, and -25 exposes the right glyph at sheet x 25.
		g.setClip(40, 158, 7, 7);
		g.drawImage(arrowsImage, -18 + (40), 158, 0);
		g.setClip(169, 158, 7, 7);
		g.drawImage(arrowsImage, -25 + (169), 158, 0);
	    g.setClip(40, 200, 7, 7);
		g.drawImage(arrowsImage, -18 + (40), 200 - (7), 0);
		g.setClip(169, 200, 7, 7);
		g.drawImage(arrowsImage, -25 + (169), 200 - (7), 0);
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
		lineCount = 0;
		while (charIndex < text.length()) {
			if (text.charAt(charIndex) == '\n') {
				lineCount++;
			} else {
				textLines[lineCount] = new StringBuffer().append(textLines[lineCount]).append(text.charAt(charIndex)).toString();
				if (font.stringWidth(textLines[lineCount]) > width - 10) {
					lineCount++;
					// A newline right after a width wrap is skipped, so it does not add an empty
					// line.
					if (charIndex + 1 < text.length() && text.charAt(charIndex + 1) == '\n') {
						charIndex++;
					}
				}
			}
			charIndex++;
		}
		cameraY2 = 0;
		// Rounds the page count up. For example, 17 lines at 8 per page gives 3 pages. lineCount
		// counts line breaks, so a final unbroken line is not included.
		if (lineCount % linesPerPage != 0) {
			animFrame2 = (lineCount / linesPerPage) + 1;
		} else {
			animFrame2 = lineCount / linesPerPage;
		}
		System.out.println(new StringBuffer().append("intTotalLines:").append(lineCount).append(" intPageLines:").append(linesPerPage).append(" intTotalPages:").append(animFrame2).toString());
	}
	
	public void fillSlant(Graphics g, int x, int y, int width, int height, int color) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		// Fills the rectangle from (x, y) to (width, height) as absolute corners, not sizes, using
		// an ARGB color so that the alpha byte takes effect.
		dg.fillPolygon(new int[]{x, width, width, x}, 0, new int[]{y, y, height, height}, 0, 4, color);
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
		// menuOffset 3 covers the screen as menuScroll rises, 2 holds a black loading screen, and
		// 1 uncovers the screen again. menuCount picks stripes, dots or rounded tiles.
		if (menuOffset == 3) {
			if (menuCount == 0) {
				for (int i = 0; i < screenWidth / 8; i++) {
					g.fillRect(i * 8, 0, menuScroll, screenHeight);
				}
			} else if (menuCount == 1) {
				for (int i = 0; i < 7; i++) {
					for (int m = 0; m < 7; m++) {
						// Column i starts growing i frames later, so the dots sweep left to right.
						// A 7x7 grid spaced 32 pixels apart covers 176x208.
						drawDot(g, 16 + i * 32, 16 + m * 32, -i + menuScroll);
					}
				}
			} else if (menuCount == 2) {
				for (int i = 0; i < menuScroll; i++) {
					for (int m = 0; m < menuScroll; m++) {
						// A tile's side is menuScroll-i-m, so tiles nearer the top-left corner
						// grow first. A non-positive side draws nothing.
						g.fillRoundRect((i << 4) - (menuScroll - i - m >> 1), (m << 4) - (menuScroll - i - m >> 1), menuScroll - i - m, menuScroll - i - m, 8, 8);
					}
				}
		  	}
		} else if (menuOffset == 2) {
			g.fillRect(0, 0, screenWidth, screenHeight);
			String loadingText = "载入中.....";
			drawOutlinedText(g, loadingText, (screenWidth - font.stringWidth(loadingText)) / 2, (screenHeight - 15) / 2, 13305078, 16777215);
	  	} else if (menuOffset == 1) {
			if (menuCount == 0) {
				for (int i = 0; i < screenWidth / 8; i++) {
					g.fillRect(i * 8, 0, 8 - menuScroll, screenHeight);
				}
			} else if (menuCount == 1) {
				for (int i = 0; i < 7; i++) {
					for (int m = 0; m < 7; m++) {
						// This is the mirror of the closing dots. It starts at full size 3+i and
						// shrinks, with the leftmost column clearing first.
						drawDot(g, 16 + i * 32, 16 + m * 32, 3 + i - menuScroll);
					}
				}
			} else if (menuCount == 2) {
				// 33 is the step count at which the reverse tile wipe has fully cleared from the
				// bottom-right corner.
				for (int i = 0; i < 33 - menuScroll; i++) {
					for (int m = 0; m < 33 - menuScroll; m++) {
						g.fillRoundRect(screenWidth - (i << 4) - (33 - menuScroll - i - m >> 1), screenHeight - (m << 4) - (33 - menuScroll - i - m >> 1), 33 - menuScroll - i - m, 33 - menuScroll - i - m, 8, 8);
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
		  	actors.removeAllElements();
		  	// Index 0 is never listed, and only items 1 to 27 with a positive quantity are
		  	// collected. actors is refilled only in modes 4 and 5.
		  	for (int i = 1; i <= 27; i++) {
			  	if (altItems[i].quantity > 0) {
			  	actors.addElement(altItems[i]);
			  	}
		  	}
	  	}
		activeItems.removeAllElements();
      	for (int i = 1; i <= 27; i++) {
        	if (items[i].quantity > 0) {
          		activeItems.addElement(items[i]);
        	}
      	}
	}
	
	public void updateThresholds() {
		// Levels outside 1 to 12 leave partyHpBonus null.
		partyHpBonus = null;
		if (level >= 1 && level <= 2) {
			partyHpBonus = new byte[]{18, 22, 30, 30};
		} else if (level >= 3 && level <= 6) {
			partyHpBonus = new byte[]{27, 40, 33, 44};
		} else if (level >= 7 && level <= 10) {
			partyHpBonus = new byte[]{32, 50, 50, 50};
		} else if (level >= 11 && level <= 12) {
			partyHpBonus = new byte[]{40, 60, 90, 60};
		}
	}
	//初始化数据
	public void initGameData() {
        System.out.println("initGameData");
        combo = 0;
        enemyCount = 0;
        health = 100;
        facing = 2;
        energy = 50;
        state = 0;
        frame = 0;
        score = 0;
        count=0;
        mode = 0;
        ammo[0] = 7;
    	ammo[1] = 0;
    	ammo[2] = 0;
        // Only inventory[0] is cleared.
        for (byte i = 0; i < 1; i++) {
            inventory[i] = 0;
        }
        headSlot = 0;
        bodySlot = 0;
        actCount = 0;
        
        attempts = 0;
		magicIndex=0;
        badgeCount = 1;
        flagF = false;
        level = 1;
        labelIndex = 0;
        flagB = false;
        charActive = false;
        curCharId = 0;
        dialogFlag = false;
        battleFlag = false;

        anchorActive = false;
        climbingUp = false;
        climbingDown = false;
        
        stepIndexX = 0;
        stepIndexY = 0;
        active = true;
	  
        
        animFrame = 0;
        gold = 100; //金币
        active2 = true;
        for (int i = 0; i < 5; i++) {
            counts[i] = 0;
        }
        for (int i = 0; i < flags.length; i++) {
            flags[i] = 0;
        }
        // This clears items 1 to 26 and leaves item 27's quantity as it was. Items 10 to 13 are
        // then granted as starting equipment.
        for (byte i = 1; i < 27; i++) {
            items[i].quantity = 0;
        }
        items[10].quantity = 1;
        items[11].quantity = 1;
        items[12].quantity = 1;	
        items[13].quantity = 1;	
        // Rebuilds the lists from the reset quantities, so the inventory views match the new game.
        refreshLists();
    }
	
	public void resetGame() {
	  resetKeys();
	  actionKey = 0;
	  System.out.println("resetGame");
	  flagA = false;
	  if (flagB) {
		  
	  }
	  flagB = false;
	  flagF = false;
	}
	
}

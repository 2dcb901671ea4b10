import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas for every screen. selectedItem2 picks the screen (-3, -2, -1, 0, 1, 3, 7 to 11),
 * menuOffset the transition, and mode the sub-screen inside in-game screen 1. Layout assumes a
 * fixed 176x208 display.
 */
public class GameCanvas extends FullCanvas {
	static int screenWidth = 176;
	static int screenHeight = 208;
	// 当前画面状态
	protected int selectedItem2 = -3;
	// 转场状态, 0 = 无转场
	protected int menuOffset = 0;
	int selection = 0;
	int step = 1;
	byte mode2 = 0;
	int objY = 0;
	int objUB = 0;
	public byte mode = 0;
	int shortDelay = 100;
	int longDelay = 400;
	long startTime;
	long lastTime;
	// 记录所有单位的类型
	public byte[] enemyType = new byte[maxEnemyCount];
	// 单位数量
	byte enemyCount = 0;
	public byte[] flags = new byte[127];
	boolean messageShown = false;
	String message;
	Vector levelDataList = new Vector();
	Image cloudImage;
	Image imgB;
	Image cursorImage;
	Image heartImg;
	Image footerImage;
	Image backgroundImage;
	Image imgG;
	Image imgK;
	Image imgL;
	Image bottomImage;
	Image barImg;
	Image decorImage;
	Image cornerImage;
	Image imgQ;
	Image dialogImage;
	Image mapZhezhao;
	Image buttonImage;
	static Image arrowsImage;
	Image[] images = new Image[10];
	int keyPressed = 0;
	int leftPressed = 0;
	int rightPressed = 0;
	int upPressed = 0;
	int downPressed = 0;
	int counter = 0;
	int actionPressed = 0;
	int subState = 0;
	int key0Pressed = 0;
	int key7Pressed = 0;
	int key9Pressed = 0;
	int upKeyJustPressed = 0;
	int downKeyPressed = 0;
	int leftKeyPressed = 0;
	int rightKeyPressed = 0;
	int leftKeyState = 0;
	int actionKeyPressed = 0;
	int softkeyPressed2 = 0;
	int key0JustPressed = 0;
	int key7JustPressed = 0;
	int key9JustPressed = 0;
	int key1Pressed = 0;
	int key3Pressed = 0;
	int key1JustPressed = 0;
	int key3JustPressed = 0;
	int keyStarJustPressed = 0;
	int keyHashPressed = 0;
	byte cycleTimer = 0;
	// 动画帧计数, 也用作载入进度
	int frameCounter = 0;
	protected boolean flagA = false;
	protected boolean flagB = false;
	protected boolean repaintFlag = true;
	protected boolean flagF = false;
	static Font font = Font.getFont(32, 1, 8);
	boolean debug = false;

	public void paint(Graphics g) {
		if (debug) {
		}
		g.setFont(font);
		if (menuOffset != 3) {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0xffffff);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}

		// menuOffset 2 and 3 skip the screen body so only the transition is drawn; 3 also skips
		// the white clear above, leaving the last frame under the transition.
		if ((menuOffset != 2) && (menuOffset != 3)) {
			if (selectedItem2 == -3) {// 待机
				// The top 55 rows of cloudImage are clipped in on their own and only appear once
				// frameCounter passes 10.
				g.setClip(0, (screenHeight - cloudImage.getHeight()) / 2,
						screenWidth, 55);
				if (frameCounter > 10) {
					g.drawImage(cloudImage,
							(screenWidth - cloudImage.getWidth()) / 2,
							(screenHeight - cloudImage.getHeight()) / 2, 20);
				}

				// The band below row 55 is revealed left to right, 10 px per frame: at
				// frameCounter 4 the clip is 40 px wide.
				g.setClip((screenWidth - cloudImage.getWidth()) / 2,
						(screenHeight - cloudImage.getHeight()) / 2 + 55,
						frameCounter * 10, 40);
				g.drawImage(cloudImage,
						(screenWidth - cloudImage.getWidth()) / 2,
						(screenHeight - cloudImage.getHeight()) / 2, 20);
			} else if (selectedItem2 == -2) {// 开头画面
				g.drawImage(imgB, (screenWidth - imgB.getWidth()) / 2,
						(screenHeight - imgB.getHeight()) / 2, 20);
			} else if (selectedItem2 == -1) {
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
				if (frameCounter < 5) {
					iconY = 64 - (4 - frameCounter) * 16;
				} else {
					iconY = 61;

				}

				g.drawImage(heartImg,
						(screenWidth - heartImg.getWidth()) / 2, iconY, 20);
				int cursorX = (screenWidth - heartImg.getWidth()) / 2 + 54;
				int cursorY = 64;
				// Each frame shows a different 8x9 cell of cursorImage through a fixed clip by
				// moving the image under it. From frame 12 on the last cell stays.
				if (frameCounter == 6) {

					g.setClip(cursorX, cursorY, 8, 9);
					g.drawImage(cursorImage, cursorX, cursorY, 20);
				} else if (frameCounter == 7) {

					g.setClip(cursorX, cursorY, 8, 9);
					g.drawImage(cursorImage, cursorX - 8, cursorY, 20);
				} else if (frameCounter == 8) {

					g.setClip(cursorX, cursorY, 8, 9);
					g.drawImage(cursorImage, cursorX, cursorY - 9, 20);
				} else if (frameCounter == 9) {

					// This frame's clip is 11 px tall, one row above and one below the usual 9, so
					// this cell is taller than the others.
					g.setClip(cursorX, cursorY - 1, 8, 11);
					g.drawImage(cursorImage, cursorX, cursorY - 1 - 18, 20);
				} else if (frameCounter == 10) {

					g.setClip(cursorX, cursorY, 8, 9);
					g.drawImage(cursorImage, cursorX - 8, cursorY - 9, 20);
				} else if (frameCounter == 11) {

					g.setClip(cursorX, cursorY, 8, 9);
					g.drawImage(cursorImage, cursorX - 8, cursorY - 18, 20);
				} else if (frameCounter > 11){
					g.setClip(cursorX, cursorY, 8, 9);
					g.drawImage(cursorImage, cursorX - 8, cursorY - 27, 20);
				}
			} else if (selectedItem2 == 0) {// 载入中....
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);

				String msg = "载入中.....";
				int msgX = (screenWidth - font.stringWidth(msg)) / 2;
				int msgY = (screenHeight - 15) / 2;

				drawOutlinedText(g, msg, msgX, msgY, 0xc080f8,
						0xffffff);

				// 进度条
				BarRect lh = new BarRect(msgX - 2, msgY + 20, 52, 7);
				g.setColor(0);
				g.fillRoundRect(lh.x, lh.y, lh.width, lh.height, 3, 3);
				g.setColor(0x00e9e2f2);
				g.fillRoundRect(lh.x + 1, lh.y + 1, lh.width - 2,
						lh.height - 2, 2, 2);

				g.setColor(0x00890ade);
				// The bar fill is frameCounter pixels wide, so frameCounter must stay within about
				// 48 to fit in the 52 px bar. The lighter bar is 3 px shorter and never negative.
				g.fillRoundRect(lh.x + 2, lh.y + 2, frameCounter, 3, 2, 2);
				g.setColor(0x00c080f8);
				g.fillRoundRect(lh.x + 2, lh.y + 2, Math.max(frameCounter - 3, 0),
						3, 2, 2);

			} else if (selectedItem2 == 3) {
				fillBackground(g);

				// 背景横向循环滚动
				int xx = cycleTimer & 0xff;

				g.setClip(xx - 176, 0, 176, 208);
				g.drawImage(backgroundImage, xx - 176, 0,
						Graphics.LEFT | Graphics.TOP);

				g.setClip(xx, 0, 176, 208);
				g.drawImage(backgroundImage, xx, 0,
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

				// An 11x11 clip shows one of two cells of imgL; frameCounter 0 picks the left one,
				// any other value the right.
				g.setClip(149, 170, 11, 11);
				if (frameCounter == 0) {
					g.drawImage(imgL, 149, 170, 0);
				} else {
					g.drawImage(imgL, 149 - 11, 170, 0);
				}

				drawSidePanel(g, 92, 1);

			} else if ((selectedItem2 == 8) || (selectedItem2 == 9)) {
				clipToScreen(g);
				g.drawImage(backgroundImage, 0, 0, Graphics.LEFT
						| Graphics.TOP);

				g.drawImage(barImg, 0, 0, 0);
				g.drawImage(barImg, 0, 208 - barImg.getHeight(), 0);

				g.drawImage(bottomImage,
						(176 - bottomImage.getWidth()) / 2, 208
								- bottomImage.getHeight(), 0);

				fillSlant(g, 32, 28, 168, 182, 0x88000000);

				if (selectedItem2 == 8) {
					drawImageRaw(g, imgK, 8, 67, 18, 75, 54, 0);
				} else if (selectedItem2 == 9) {
					drawImageRaw(g, imgK, 8, 67, 18, 75, 90, 0);
				}
				g.setColor(0xffffff);
				drawTextLines(g, 40, 42);

				drawImageRaw(g, buttonImage, 137, 182, 31, 14, 31, 43);

				// 上下箭头闪烁
				if (cycleTimer % 2 == 0) {
					if (objY > 0) {
						drawImageRaw(g, arrowsImage, 94, 30, 11, 7, 32, 0);
					}
					if (objY < objUB - 1) {
						drawImageRaw(g, arrowsImage, 94, 170, 11, 7, 32,
								7);
					}
				}
			} else if (selectedItem2 == 10) {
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

				drawImageRaw(g, imgK, 8, 67, 18, 75, 18, 0);

				// mode2 swaps which source cell each of the two buttons uses, so one of them shows
				// as highlighted.
				if (mode2 == 0) {
					drawImageRaw(g, buttonImage, 71, 65, 27, 34, 62, 43);
					drawImageRaw(g, buttonImage, 113, 113, 27, 34, 89, 77);
				} else {
					drawImageRaw(g, buttonImage, 71, 65, 27, 34, 89, 43);
					drawImageRaw(g, buttonImage, 113, 113, 27, 34, 62, 77);
				}

				drawImageRaw(g, buttonImage, 8, 182, 31, 14, 0, 43);
				drawImageRaw(g, buttonImage, 137, 182, 31, 14, 31, 43);
			} else if ((selectedItem2 == 7)) {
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
				drawImageRaw(g, imgK, 8, 67, 18, 75, 36, 0);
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

				if (message != null)
					drawOutlinedText(
							g,
							message,
							(screenWidth - font
									.stringWidth(message))
									/ 2, 180, 0x0096ff,
							0xe7e7e7);
			} else if (selectedItem2 == 11) {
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
				drawImageRaw(g, imgK, 8, 67, 18, 75, 72, 0);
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
				// Saving works only in mode 0. In any other mode a fixed notice replaces message.
				// The local name hides the field.
				if (mode == 0) {
					if (readSlotInfo(selection)) {
						drawImageRaw(g, buttonImage, 8, 182, 31, 14, 30,
								90);
					} else {
						drawImageRaw(g, buttonImage, 8, 182, 31, 14, 0,
								43);
					}

					if (message != null)
						drawOutlinedText(
								g,
								message,
								(screenWidth - font
										.stringWidth(message))
										/ 2, 180, 0x0096ff,
								0xe7e7e7);
				} else {
					String message = "此时不能保存进度";
					drawOutlinedText(
							g,
							message,
							(screenWidth - font
									.stringWidth(message))
									/ 2, 180, 0x0096ff,
							0xe7e7e7);
				}

				drawImageRaw(g, buttonImage, 137, 182, 31, 14, 31, 43);

			} else if (selectedItem2 == 1) {// 进入游戏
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
						if (flagF) {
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
						if (flagF) {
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
						if (flagF) {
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
					drawEnemies(g);
					// Only enemy types 54 and 81 are drawn here as items. Every other type is left
					// to drawEnemies.
					for (int i = 0; i < enemyCount; i++) {
						if (enemyType[i] == 54) {
							paintItem(g, i);
						} else if (enemyType[i] == 81) {
							paintItemAlt(g, i);
						}
					}
					drawLayers(g);
					paintScene(g);

					// flags[8] == 4 hides the HUD.
					if (flags[8] != 4) {
						drawHud(g);
					}
					if (messageShown) {
						drawMessage(g);
					}
					if (mode == 1) {
						paintControls(g);
					} else if (mode == 2) {
						updateStats();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (flagA) {
					g.setClip(0, 0, screenWidth, screenHeight);
					g.drawImage(imgQ, (screenWidth - imgQ
							.getWidth()) / 2, (screenHeight - imgQ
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
		if (menuOffset != 0) {
			paintTransition(g);
		}

		// The dim and dialog overlay is drawn last so it sits above the transition. The 6x7 grid
		// of 32 px tiles covers 192x224, more than the 176x208 screen.
		if (flagF) {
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
	 * Keys set two kinds of flag: held flags (upPressed, key0Pressed...) that keyReleased clears,
	 * and one-shot flags that only clearKeys resets, so a press is seen even if released before
	 * the next frame.
	 */
	public void keyPressed(int keyCode) {
		keyPressed = 1;

		// Softkey codes -6, -7 and select -5 are checked first. They skip game-action mapping and
		// number-key handling.
		if (keyCode == -6) {
			leftKeyState = 1;
		} else if (keyCode == -5) {
			actionKeyPressed = 1;
			actionPressed = 1;
		} else if (keyCode == -7) {
			softkeyPressed2 = 1;
		} else {
			switch (getGameAction(keyCode)) {
			case GameCanvas.UP:
				upPressed = 1;
				upKeyJustPressed = 1;
				break;
			case GameCanvas.LEFT:
				leftPressed = 1;
				leftKeyPressed = 1;
				break;
			case GameCanvas.RIGHT:
				rightPressed = 1;
				rightKeyPressed = 1;
				break;
			case GameCanvas.DOWN:
				downPressed = 1;
				downKeyPressed = 1;
				break;
			case GameCanvas.FIRE:
				actionPressed = 1;
				actionKeyPressed = 1;
				break;
			default:
				break;
			}
			// Only positive codes are checked against the number keys, which have positive codes;
			// negative codes are device keys.
			if (keyCode > 0) {
				switch (keyCode) {
				case Canvas.KEY_POUND:
					keyHashPressed = 1;
					break;
				case Canvas.KEY_STAR:
					keyStarJustPressed = 1;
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
		// -5 clears only actionPressed; the one-shot actionKeyPressed stays set until clearKeys.
		if (keyCode == -5) {
			actionPressed = 0;
		} else {
			switch (getGameAction(keyCode)) {
			case GameCanvas.UP:
				upPressed = 0;
				break;
			case GameCanvas.LEFT:
				leftPressed = 0;
				break;
			case GameCanvas.RIGHT:
				rightPressed = 0;
				break;
			case GameCanvas.DOWN:
				downPressed = 0;
				break;
			case GameCanvas.FIRE:
				actionPressed = 0;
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
				upKeyJustPressed = 0;
				leftPressed = 0;
				break;
			case Canvas.KEY_NUM3:
				key3Pressed = 0;
				upKeyJustPressed = 0;
				rightPressed = 0;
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
		keyPressed = 0;
		upKeyJustPressed = 0;
		downKeyPressed = 0;
		leftKeyPressed = 0;
		rightKeyPressed = 0;
		leftKeyState = 0;
		actionKeyPressed = 0;
		softkeyPressed2 = 0;
		key0JustPressed = 0;
		key7JustPressed = 0;
		key9JustPressed = 0;
		key1JustPressed = 0;
		key3JustPressed = 0;
		keyStarJustPressed = 0;
		keyHashPressed = 0;
	}

	// 手机显示时
	public void showNotify() {
		repaintFlag = true;
		clearKeys();

		// Held-key flags are cleared too, because a release that came while hidden is never
		// delivered and would leave the key stuck down.
		upPressed = 0;
		downPressed = 0;
		leftPressed = 0;
		rightPressed = 0;
	}

	// 手机隐藏时
	public void hideNotify() {
		// Hiding opens the panel unless the loading screen (0) is up or a transition is running.
		if ((selectedItem2 != 0) && (menuOffset == 0)) {
			showPanel();
		}
	}
}

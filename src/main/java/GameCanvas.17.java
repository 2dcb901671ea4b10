import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas
extends FullCanvas {
    public byte mode = 0;
    static int cameraX;
    static int cameraY;
    public int playerX;
    public int playerY;
    public int anchorX;
    public int anchorY;
    public byte frame = 0;
    boolean canHit = false;
    public byte state = 0;
    public byte facing = 2;
    public boolean busy = false;
    boolean levelUp = false;
    byte deathCount = 0;
    byte[] inventory = new byte[4];
    byte magicIndex = 0;
    boolean escapeFlag = false;
    int frameDelay = 400;
    long lastTime;
    boolean anchorLock = false;
    Image iconImage;
    Image attackImage;
    Image shadowImage;
    Image hudIcon;
    Image overheadImage;
    Image attackLightImg;
    Image effectImage;
    Image[] spriteImages = new Image[94];
    Image[] images = new Image[10];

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
                    // Facing 3 reads weapon cells of uneven width from iconImage: 27, 20 and 20
                    // pixels at source x 0, 33 and 64. The x shift changes from -8 to -4 at frame
                    // 3 to match them.
                    this.drawClippedImage(g, this.iconImage, this.playerX - 8, this.playerY - 7, 27, 27, 0, 0);
                } else if (this.frame == 2) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 60 - 20, this.anchorY - 50, 0);
                    this.drawClippedImage(g, this.iconImage, this.playerX - 8, this.playerY - 7, 20, 27, 33, 0);
                } else if (this.frame == 3) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 60 - 40, this.anchorY - 50, 0);
                    this.drawClippedImage(g, this.iconImage, this.playerX - 4, this.playerY - 7, 20, 27, 64, 0);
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
                    // Facing 4 reads the second row of iconImage at source y 31, with source x 0,
                    // 32 and 66. The per-frame x offsets keep each cell lined up with the body.
                    this.drawClippedImage(g, this.iconImage, this.playerX + 6 + 4, this.playerY - 7, 20, 27, 0, 31);
                } else if (this.frame == 2) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 60 - 20, this.anchorY - 75, 0);
                    this.drawClippedImage(g, this.iconImage, this.playerX + 4 + 4, this.playerY - 7, 20, 27, 32, 31);
                } else if (this.frame == 3) {
                    g.drawImage(this.spriteImages[47], this.anchorX - 60 - 40, this.anchorY - 75, 0);
                    this.drawClippedImage(g, this.iconImage, this.playerX + 7 + 4, this.playerY - 7, 20, 27, 66, 31);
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
                    this.drawClippedImage(g, this.effectImage, this.playerX, this.playerY + 16, 16, 13, 16 * ((this.frame - 3) % 3), 0);
                }
            } else if (this.facing == 2) {
                // For facing 2 the effect is drawn before the body, so the body covers it. The
                // window and sheet are both shifted left by 4 here.
                if (this.frame > 3 && this.frame <= 6) {
                    this.drawClippedImage(g, this.effectImage, this.playerX, this.playerY - 10, 16, 13, 16 * ((this.frame - 3) % 3), 0);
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
                    this.drawClippedImage(g, this.effectImage, this.playerX + 20, this.playerY + 10, 16, 13, 16 * ((this.frame - 3) % 3), 0);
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
                    this.drawClippedImage(g, this.effectImage, this.playerX - 20, this.playerY + 10, 16, 13, 16 * ((this.frame - 3) % 3), 0);
                }
            }
        } else if (this.state == 5) {
            // The screen-wide clip lets images[3] draw outside the body window. The shadow is
            // drawn again after it, so it stays on top of that image.
            g.setClip(0, 0, 176, 208);
            g.drawImage(this.images[3], this.anchorX, this.anchorY + 6, 0);
            g.drawImage(this.shadowImage, this.anchorX + 1, this.anchorY + 17, 0);
            g.setClip(this.anchorX, this.anchorY, 20, 25);
            // Cell 7 (offset -140) is shown only on odd frames while busy. Otherwise cell 6
            // (offset -120) is shown. This gives a two-frame flicker.
            if (this.busy && this.frame % 2 == 1) {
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
                    g.drawImage(this.spriteImages[47], this.anchorX - 200, this.anchorY, 0);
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
            // magicIndex indexes the 4-entry inventory, so it must stay in 0..3. The stored value
            // selects which cast animation is drawn. Values other than 0..3 draw only the shadow.
            if (this.inventory[this.magicIndex] == 0) {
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
                        // The clip widths 10, 22 and 13 are the widths of the three iconImage
                        // cells at source x 0, 10 and 32.
                        g.setClip(this.anchorX - 4, this.anchorY, 10, 28);
                        g.drawImage(this.iconImage, this.anchorX - 4, this.anchorY, 0);
                    } else if (this.frame == 2) {
                        g.setClip(this.anchorX - 4, this.anchorY, 22, 28);
                        g.drawImage(this.iconImage, this.anchorX - 4 - 10, this.anchorY, 0);
                    } else if (this.frame == 3) {
                        g.setClip(this.anchorX - 4, this.anchorY, 13, 28);
                        g.drawImage(this.iconImage, this.anchorX - 4 - 32, this.anchorY, 0);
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
                        // the second 28-pixel row of iconImage is shown.
                        g.drawImage(this.iconImage, this.anchorX + 14, this.anchorY - 28, 0);
                    } else if (this.frame == 2) {
                        g.setClip(this.anchorX + 14, this.anchorY, 22, 28);
                        g.drawImage(this.iconImage, this.anchorX + 14 - 10, this.anchorY - 28, 0);
                    } else if (this.frame == 3) {
                        g.setClip(this.anchorX + 14, this.anchorY, 13, 28);
                        g.drawImage(this.iconImage, this.anchorX + 14 - 32, this.anchorY - 28, 0);
                    }
                }
            } else if (this.inventory[this.magicIndex] == 1) {
                // Even frames replace the body with hudIcon. Odd frames show the standing cell, so
                // the player blinks.
                if (this.frame % 2 == 0) {
                    g.drawImage(this.hudIcon, this.anchorX, this.anchorY + 2, 0);
                } else if (this.facing == 1) {
                    g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 25, 0);
                } else if (this.facing == 2) {
                    g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY, 0);
                } else if (this.facing == 3) {
                    g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 50, 0);
                } else if (this.facing == 4) {
                    g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 75, 0);
                }
            } else if (this.inventory[this.magicIndex] == 2) {
                // While escapeFlag is set, no body is drawn, so only the shadow remains.
                if (!this.escapeFlag) {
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
            } else if (this.inventory[this.magicIndex] == 3) {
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
                        g.drawImage(this.iconImage, this.anchorX - 4, this.anchorY, 0);
                    } else if (this.frame == 2) {
                        g.setClip(this.anchorX - 4, this.anchorY, 22, 28);
                        g.drawImage(this.iconImage, this.anchorX - 4 - 10, this.anchorY, 0);
                    } else if (this.frame == 3) {
                        g.setClip(this.anchorX - 4, this.anchorY, 13, 28);
                        g.drawImage(this.iconImage, this.anchorX - 4 - 32, this.anchorY, 0);
                    }
                } else if (this.facing == 4) {
                    if (this.frame <= 3) {
                        g.drawImage(this.spriteImages[47], this.anchorX - 40 - (this.frame - 1) * 20, this.anchorY - 75, 0);
                    } else {
                        g.drawImage(this.spriteImages[47], this.anchorX, this.anchorY - 75, 0);
                    }
                    if (this.frame == 1) {
                        g.setClip(this.anchorX + 14, this.anchorY, 10, 28);
                        g.drawImage(this.iconImage, this.anchorX + 14, this.anchorY - 28, 0);
                    } else if (this.frame == 2) {
                        g.setClip(this.anchorX + 14, this.anchorY, 22, 28);
                        g.drawImage(this.iconImage, this.anchorX + 14 - 10, this.anchorY - 28, 0);
                    } else if (this.frame == 3) {
                        g.setClip(this.anchorX + 14, this.anchorY, 13, 28);
                        g.drawImage(this.iconImage, this.anchorX + 14 - 32, this.anchorY - 28, 0);
                    }
                }
            }
        }
        // This overlay is placed from playerX/playerY minus the camera, not from the anchor.
        // deathCount 1..6 picks the overlay cell and window, and any other value draws nothing.
        if (this.levelUp) {
            if (this.deathCount == 1) {
                g.setClip(this.playerX - cameraX, this.playerY - cameraY - 20, 14, 9);
                g.drawImage(this.overheadImage, this.playerX - cameraX, this.playerY - cameraY - 20, 0);
            } else if (this.deathCount == 2) {
                g.setClip(this.playerX - cameraX - 2, this.playerY - cameraY - 20, 24, 14);
                // The window starts at -20 but the image is drawn 16 pixels higher, so the lower
                // part of overheadImage is shown.
                g.drawImage(this.overheadImage, this.playerX - cameraX - 2, this.playerY - cameraY - 16 - 20, 0);
            } else if (this.deathCount == 3 || this.deathCount == 5) {
                g.setClip(this.playerX - cameraX - 7, this.playerY - cameraY - 20, 33, 30);
                // Values 3 and 5 share the cell at source x 52. Value 4 uses the wider cell at 85.
                g.drawImage(this.overheadImage, this.playerX - cameraX - 7 - 52, this.playerY - cameraY - 20, 0);
            } else if (this.deathCount == 4) {
                g.setClip(this.playerX - cameraX - 7, this.playerY - cameraY - 20, 40, 30);
                g.drawImage(this.overheadImage, this.playerX - cameraX - 7 - 85, this.playerY - cameraY - 20, 0);
            } else if (this.deathCount == 6) {
                // Value 6 places the small cell 15 pixels below the player instead of above.
                g.setClip(this.playerX - cameraX, this.playerY - cameraY + 15, 14, 9);
                g.drawImage(this.overheadImage, this.playerX - cameraX, this.playerY - cameraY + 15, 0);
            }
        }
        // This is called with whatever clip the last branch left in place.
        this.drawDamage(g);
    }
}

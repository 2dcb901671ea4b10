import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws a 3x3 effect around the player from columns of bafangImg, picked by auraTimer.
 */
public class GameCanvas extends FullCanvas {
  int timeLeft = 400;

  /**
   * Strip of effect frames. Columns are read at offsets 0, 17, 18, 34, 51, 68 and 85, so the image
   * must be at least 102 pixels wide for the last column to fill its 17-wide clip.
   */
  Image bafangImg;

  public int playerX, playerY;

  /**
   * Selects the frame in paintPiece. 0 or below draws nothing, 1 and 2 draw flat frames, 3 to 10
   * draw tall raised frames, and 11 or more draws the flat frame at offset 17.
   */
  byte auraTimer;

  /**
   * These are subtracted from world positions to get screen positions. They are shared by every
   * instance of the canvas.
   */
  static int cameraX, cameraY;




// Draws the 3x3 tiles around the player; auraTimer picks the frames taken from bafangImg.
public void paintPiece(Graphics gg) {
// Each tile sets a 17-pixel-wide clip at its cell, then draws the whole strip shifted left by a
// column offset, so only that column shows. Cells sit 18 apart, leaving a 1-pixel gap between
// tiles. The clip is replaced for every tile and never restored, so the caller is left with the
// clip of the last tile drawn. Anchor 0 places the image by its top-left corner.
if (auraTimer <= 2) {
gg.setClip((playerX-18)-cameraX, (playerY-18)-cameraY, 17, 17);
// The column offset is (auraTimer-1)*18: timer 1 gives 0 and timer 2 gives 18. At timer 0 the
// offset is -18, so the strip starts 18 pixels right of a 17-wide clip and nothing shows. Negative
// timers push it further right, with the same result.
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-((auraTimer-1)*18), (playerY-18)-cameraY, 0);
gg.setClip((playerX)-cameraX, (playerY-18)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX)-cameraX)-((auraTimer-1)*18), (playerY-18)-cameraY, 0);
gg.setClip((playerX+18)-cameraX, (playerY-18)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-((auraTimer-1)*18), (playerY-18)-cameraY, 0);

gg.setClip((playerX-18)-cameraX, (playerY)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-((auraTimer-1)*18), (playerY)-cameraY, 0);
gg.setClip((playerX)-cameraX, (playerY)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX)-cameraX)-((auraTimer-1)*18), (playerY)-cameraY, 0);
gg.setClip((playerX+18)-cameraX, (playerY)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-((auraTimer-1)*18), (playerY)-cameraY, 0);

gg.setClip((playerX-18)-cameraX, (playerY+18)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-((auraTimer-1)*18), (playerY+18)-cameraY, 0);
gg.setClip((playerX+18)-cameraX, (playerY+18)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-((auraTimer-1)*18), (playerY+18)-cameraY, 0);
gg.setClip((playerX)-cameraX, (playerY+18)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX)-cameraX)-((auraTimer-1)*18), (playerY+18)-cameraY, 0);
} else if (auraTimer == 3 || auraTimer == 10) {
gg.setClip((playerX-18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(34), (playerY-18)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(34), (playerY-18)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(34), (playerY-18)-cameraY-5, 0);

gg.setClip((playerX-18)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(34), (playerY)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(34), (playerY)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(34), (playerY)-cameraY-5, 0);

gg.setClip((playerX-18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(34), (playerY+18)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(34), (playerY+18)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(34), (playerY+18)-cameraY-5, 0);
} else if (auraTimer == 4 || auraTimer == 9) {
gg.setClip((playerX-18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY-18)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY-18)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY-18)-cameraY-5, 0);

gg.setClip((playerX-18)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY)-cameraY-5, 0);

gg.setClip((playerX-18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY+18)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY+18)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY+18)-cameraY-5, 0);

// This pass is raised 7 pixels more than the base layer, 12 in total above each cell, for example
// at playerY-cameraY-30 for the top row.
gg.setClip((playerX-18)-cameraX, ((playerY-18)-cameraY-5)-7, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), ((playerY-18)-cameraY-5)-7, 0);
gg.setClip((playerX)-cameraX, ((playerY-18)-cameraY-5)-7, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(85), ((playerY-18)-cameraY-5)-7, 0);
gg.setClip((playerX+18)-cameraX, ((playerY-18)-cameraY-5)-7, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), ((playerY-18)-cameraY-5)-7, 0);

gg.setClip((playerX-18)-cameraX, ((playerY)-cameraY-5)-7, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), ((playerY)-cameraY-5)-7, 0);
gg.setClip((playerX)-cameraX, ((playerY)-cameraY-5)-7, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(85), ((playerY)-cameraY-5)-7, 0);
gg.setClip((playerX+18)-cameraX, ((playerY)-cameraY-5)-7, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), ((playerY)-cameraY-5)-7, 0);

gg.setClip((playerX-18)-cameraX, ((playerY+18)-cameraY-5)-7, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), ((playerY+18)-cameraY-5)-7, 0);
gg.setClip((playerX+18)-cameraX, ((playerY+18)-cameraY-5)-7, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), ((playerY+18)-cameraY-5)-7, 0);
gg.setClip((playerX)-cameraX, ((playerY+18)-cameraY-5)-7, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(85), ((playerY+18)-cameraY-5)-7, 0);
} else if (auraTimer == 5) {
gg.setClip((playerX-18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY-18)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY-18)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY-18)-cameraY-5, 0);

gg.setClip((playerX-18)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY)-cameraY-5, 0);

gg.setClip((playerX-18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY+18)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY+18)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY+18)-cameraY-5, 0);

// This layer uses the same clips as the base layer, so where offset 68 has opaque pixels it fully
// replaces offset 51.
gg.setClip((playerX-18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), (playerY-18)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(68), (playerY-18)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), (playerY-18)-cameraY-5, 0);

gg.setClip((playerX-18)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), (playerY)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(68), (playerY)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), (playerY)-cameraY-5, 0);

gg.setClip((playerX-18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), (playerY+18)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), (playerY+18)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(68), (playerY+18)-cameraY-5, 0);

// This layer is raised 5+7+10 = 22 pixels, so the top-row tile starts at playerY-18-cameraY-22.
gg.setClip((playerX-18)-cameraX, (((playerY-18)-cameraY-5)-7)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), (((playerY-18)-cameraY-5)-7)-10, 0);
gg.setClip((playerX)-cameraX, (((playerY-18)-cameraY-5)-7)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(85), (((playerY-18)-cameraY-5)-7)-10, 0);
gg.setClip((playerX+18)-cameraX, (((playerY-18)-cameraY-5)-7)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), (((playerY-18)-cameraY-5)-7)-10, 0);

gg.setClip((playerX-18)-cameraX, (((playerY)-cameraY-5)-7)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), (((playerY)-cameraY-5)-7)-10, 0);
gg.setClip((playerX)-cameraX, (((playerY)-cameraY-5)-7)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(85), (((playerY)-cameraY-5)-7)-10, 0);
gg.setClip((playerX+18)-cameraX, (((playerY)-cameraY-5)-7)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), (((playerY)-cameraY-5)-7)-10, 0);

gg.setClip((playerX-18)-cameraX, (((playerY+18)-cameraY-5)-7)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), (((playerY+18)-cameraY-5)-7)-10, 0);
gg.setClip((playerX+18)-cameraX, (((playerY+18)-cameraY-5)-7)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), (((playerY+18)-cameraY-5)-7)-10, 0);
gg.setClip((playerX)-cameraX, (((playerY+18)-cameraY-5)-7)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(85), (((playerY+18)-cameraY-5)-7)-10, 0);
} else if (auraTimer <= 8) {
gg.setClip((playerX-18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY-18)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY-18)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY-18)-cameraY-5, 0);

gg.setClip((playerX-18)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY)-cameraY-5, 0);

gg.setClip((playerX-18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(51), (playerY+18)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(51), (playerY+18)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(51), (playerY+18)-cameraY-5, 0);

gg.setClip((playerX-18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), (playerY-18)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(68), (playerY-18)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY-18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), (playerY-18)-cameraY-5, 0);

gg.setClip((playerX-18)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), (playerY)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(68), (playerY)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), (playerY)-cameraY-5, 0);

gg.setClip((playerX-18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), (playerY+18)-cameraY-5, 0);
gg.setClip((playerX+18)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), (playerY+18)-cameraY-5, 0);
gg.setClip((playerX)-cameraX, (playerY+18)-cameraY-5, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(68), (playerY+18)-cameraY-5, 0);

// This second copy of offset 68 is raised 15 pixels in total and overlaps the base row by 7 of its
// 22 pixels.
gg.setClip((playerX-18)-cameraX, ((playerY-18)-cameraY-5)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), ((playerY-18)-cameraY-5)-10, 0);
gg.setClip((playerX)-cameraX, ((playerY-18)-cameraY-5)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(68), ((playerY-18)-cameraY-5)-10, 0);
gg.setClip((playerX+18)-cameraX, ((playerY-18)-cameraY-5)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), ((playerY-18)-cameraY-5)-10, 0);

gg.setClip((playerX-18)-cameraX, ((playerY)-cameraY-5)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), ((playerY)-cameraY-5)-10, 0);
gg.setClip((playerX)-cameraX, ((playerY)-cameraY-5)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(68), ((playerY)-cameraY-5)-10, 0);
gg.setClip((playerX+18)-cameraX, ((playerY)-cameraY-5)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), ((playerY)-cameraY-5)-10, 0);

gg.setClip((playerX-18)-cameraX, ((playerY+18)-cameraY-5)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(68), ((playerY+18)-cameraY-5)-10, 0);
gg.setClip((playerX+18)-cameraX, ((playerY+18)-cameraY-5)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(68), ((playerY+18)-cameraY-5)-10, 0);
gg.setClip((playerX)-cameraX, ((playerY+18)-cameraY-5)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(68), ((playerY+18)-cameraY-5)-10, 0);

// This is the highest layer of all: the top-row tile begins 50 pixels above playerY-cameraY.
gg.setClip((playerX-18)-cameraX, ((((playerY-18)-cameraY-5)-7)-10)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), ((((playerY-18)-cameraY-5)-7)-10)-10, 0);
gg.setClip((playerX)-cameraX, ((((playerY-18)-cameraY-5)-7)-10)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(85), ((((playerY-18)-cameraY-5)-7)-10)-10, 0);
gg.setClip((playerX+18)-cameraX, ((((playerY-18)-cameraY-5)-7)-10)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), ((((playerY-18)-cameraY-5)-7)-10)-10, 0);

gg.setClip((playerX-18)-cameraX, ((((playerY)-cameraY-5)-7)-10)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), ((((playerY)-cameraY-5)-7)-10)-10, 0);
gg.setClip((playerX)-cameraX, ((((playerY)-cameraY-5)-7)-10)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(85), ((((playerY)-cameraY-5)-7)-10)-10, 0);
gg.setClip((playerX+18)-cameraX, ((((playerY)-cameraY-5)-7)-10)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), ((((playerY)-cameraY-5)-7)-10)-10, 0);

gg.setClip((playerX-18)-cameraX, ((((playerY+18)-cameraY-5)-7)-10)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-(85), ((((playerY+18)-cameraY-5)-7)-10)-10, 0);
gg.setClip((playerX+18)-cameraX, ((((playerY+18)-cameraY-5)-7)-10)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-(85), ((((playerY+18)-cameraY-5)-7)-10)-10, 0);
gg.setClip((playerX)-cameraX, ((((playerY+18)-cameraY-5)-7)-10)-10, 17, 22);
gg.drawImage(bafangImg, ((playerX)-cameraX)-(85), ((((playerY+18)-cameraY-5)-7)-10)-10, 0);
} else {
gg.setClip((playerX-18)-cameraX, (playerY-18)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-17, (playerY-18)-cameraY, 0);
gg.setClip((playerX)-cameraX, (playerY-18)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX)-cameraX)-17, (playerY-18)-cameraY, 0);
gg.setClip((playerX+18)-cameraX, (playerY-18)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-17, (playerY-18)-cameraY, 0);

gg.setClip((playerX-18)-cameraX, (playerY)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-17, (playerY)-cameraY, 0);
gg.setClip((playerX)-cameraX, (playerY)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX)-cameraX)-17, (playerY)-cameraY, 0);
gg.setClip((playerX+18)-cameraX, (playerY)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-17, (playerY)-cameraY, 0);

// In the bottom row the right cell is drawn before the middle one. Cells in a row never overlap,
// so this order does not change the result.
gg.setClip((playerX-18)-cameraX, (playerY+18)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX-18)-cameraX)-17, (playerY+18)-cameraY, 0);
gg.setClip((playerX+18)-cameraX, (playerY+18)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX+18)-cameraX)-17, (playerY+18)-cameraY, 0);
gg.setClip((playerX)-cameraX, (playerY+18)-cameraY, 17, 17);
gg.drawImage(bafangImg, ((playerX)-cameraX)-17, (playerY+18)-cameraY, 0);
}

}
}

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {

	static int cameraX = 0;
	static int cameraY = 0;
	byte[] dataBuf = null;
	byte[] paletteData = null;
	int timeLeft = 400;
	long lastTime = 0L;
	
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

	public void drawOutlinedString(Graphics g, String outline_text, int x, int y, int textColor)
    {
        // Black copies one pixel right and one pixel down give a drop outline, then the coloured
        // text is drawn on top.
        g.setColor(0);
        g.drawString(outline_text, x + 1, y, 0);
        g.drawString(outline_text, x, y + 1, 0);
        g.setColor(textColor);
        g.drawString(outline_text, x, y, 0);
    }

    public void clipToScreen(Graphics g) 
    {
    	g.setClip(0, 0, 176, 208);
    }
    
    public void drawClippedImage(Graphics g, Image img, int objX, int objY, int clipW, int clipH, int anchorX, int anchorY) 
    {
        // Offset by camera position
    	g.setClip(objX - cameraX, objY - cameraY, clipW, clipH);
        g.drawImage(img, (objX - cameraX) - anchorX, (objY - cameraY) - anchorY, 0);
    }

    public void drawImageRaw(Graphics g, Image img, int clipX, int clipY, int clipW, int clipH, int anchorX, int anchorY) 
    {
    	g.setClip(clipX, clipY, clipW, clipH);
        g.drawImage(img, clipX - anchorX, clipY - anchorY, 0);
    }

    public void drawImageBottomLeft(Graphics g, Image img, int objX, int objY, int clipW, int clipH, int anchorX, int anchorY) 
    {
    	// The clip ends at objY, so the visible box spans clipH pixels above the object's screen
    	// Y.
    	g.setClip(objX - cameraX, objY - cameraY - clipH, clipW, clipH);
        g.drawImage(img, (objX - cameraX) - anchorX, (objY - cameraY) + anchorY, Graphics.BOTTOM | Graphics.LEFT);
    }

    public void clipLeftOf(Graphics g, int objX, int objY, int clipW, int clipH) 
    {
    	g.setClip((objX - clipW) - cameraX, objY - cameraY, clipW, clipH);
    }

    public void drawImageTopRight(Graphics g, Image img, int objX, int objY, int width, int height) 
    {
        g.drawImage(img, (objX - cameraX) + width, (objY - cameraY) - height, Graphics.RIGHT | Graphics.TOP);
    }
	
}

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas
{	
	static int screenWidth = 176;
	static int screenHeight = 208;
	
	Image demoImage;
	
	protected int lastItem= -1;
	
	protected int menuOffset=0;
	
	GameLoop gameLoop;

	byte mode2 = 0;
	String[] textLines = new String[80];
	
	TextPager textPager=new TextPager(this);
	
	int lineCount=0;
	int cameraY2=0;
	int linesPerPage=8;
	
	int animFrame2=0;
	
	public int mapWidth, mapHeight;
	
	public byte mode=0;
	
	static int cameraX, cameraY;
	short[] targetX = new short[5], targetY = new short[5];
	
	boolean dialogFlag = false, battleFlag = false;
	
	byte[] slots = new byte[5];
	
	public int playerX,playerY, anchorY;
	public boolean active2 = true;
	short[] distanceTable = new short[]{0,50,62,80,98,121,145,174,205,235, 268,305,350};
	
	boolean levelUp = false;
	byte intFlag = 0;

	public boolean chasing=false;
	long now;
	
	int timeLeft = 400;
	
	long lastTime;
	
	byte selection = -1;
	
	byte[] enemyDir=new byte[maxEntities];
	
	byte dialogIndex = 0;
	
	Image monternetImage;
	Image mboxImage;
	Image cursorImage;
	Image heartImg;
	Image footerImage;
	Image backgroundImage;
	Image ziImage;
	Image jiImage;
	Image bottomImage;
	Image barImg;
	Image decorImage;
	Image cornerImage;
	Image pauseImage;
	Image pauseImage2;
	Image eagleImg;
	Image dragonImage;
	Image eagleBloodImg;
	Image iconImage;
	Image attackImage;
	Image shadowImage;
	Image bubbleImage;
	Image toolImage;
	Image dragImage;
	Image hudIcon;
	Image dragon1Img;
	Image dragon2Img;
	Image attackEffect;
	Image bafangImg;
	Image backgroundImage2;
	Image wanSword1Image;
	Image wanSword2Image;
	Image wanSword3Image;
	Image wanSword4Image;
	Image stateImage;
	Image bottomFrame;
	Image bloodStateImg;
	Image levelUpImage;
	Image cursorImage2;
	Image background;
	Image downBoardImg;
	Image characterImage;
	Image digitImage;
	Image fengAttack12Img;
	Image fengAttack34Img;
	Image attackLightImg;
	Image rushImage;
	static Image faceImg;
	static Image arrowsImage;
	Image effectsImage;
	Image[] fontImages = new Image[63];
	Image[] spriteImages = new Image[94];
	Image[] extraImages = new Image[10];

	int downHeld=0, fieldC=0,fieldH=0,attackFlag=0,actionKey=0,
		exitRequested=0,bossFlag=0,fieldW=0;
	
	byte stageId;
	
	int frameIndex=0;

	protected boolean paused=false;
	static int fontHeight=(GameCanvas.font).getHeight();
	
	// loads menu images
	public void loadMenuImages()
	{
		pauseImage=loadResImage("pause");
		pauseImage2=loadResImage("pause2");
		monternetImage=loadResImage("monternet");
		mboxImage=loadResImage("mbox");
		cursorImage=loadResImage("flash");
		heartImg=loadResImage("xinreli");
		footerImage=loadResImage("simlife");
	}
	
	public Image loadGroundImage(String name)
	{
		return loadImagePair(name,"/ground");
	}
	public Image loadFrontImage(String name)
	{
		return loadImagePair(name,"/front");
	}
	public Image loadResImage(String name)
	{
		return loadImagePair(name,"/res");
	}
	
	public void loadLightImages()
	{
		heartImg=loadImagePair("2","/l");
		footerImage=loadImagePair("3","/l");
		cursorImage=loadImagePair("4","/l");
		monternetImage=loadImagePair("5","/l");
		mboxImage=loadImagePair("6","/l");
	}
	
	public void loadStage(int nStage)
	{
		// Drops the shared menu images before loading a stage's images. A stage that needs them
		// again, such as 1, reloads them itself.
		clearCommonImages();
		if(nStage==1){
			backgroundImage=loadResImage("logo");
			jiImage=loadResImage("ji");
			ziImage=loadResImage("zi");
			bottomImage=loadResImage("2006");
			decorImage=loadResImage("no1");
			cornerImage=loadResImage("name");
			barImg=loadResImage("tiao");
			pauseImage=loadResImage("pause");
			pauseImage2=loadResImage("pause2");
			demoImage = loadImageSafe("/demo.png");
			}
		else if(nStage==5){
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
		else if(nStage==10){
			// Stage 10 reuses the sprite shapes from stage 5 with different palettes, storing them
			// in separate slots.
			spriteImages[82]=loadPalettedImage("55.spn","82.pal");
			spriteImages[85]=loadPalettedImage("57.spn","85.pal");
			spriteImages[83]=loadPalettedImage("58.spn","83.pal");
			spriteImages[84]=loadPalettedImage("60.spn","84.pal");
			spriteImages[86]=loadPalettedImage("61.spn","86.pal");
			spriteImages[93]=loadFrontImage("93");
			spriteImages[92]=loadFrontImage("92");
		}else if(nStage==18){
			eagleImg=loadPalettedImage("eagle.spn","eagle.pal");
			dragonImage=loadPalettedImage("eagle.spn","eagle2.pal");
			eagleBloodImg=loadResImage("eagleblood");
			iconImage=loadPalettedImage("lightW.spn","whiteW.pal");
			attackImage=loadPalettedImage("lightH.spn","whiteH.pal");
			shadowImage=loadResImage("shadow");
			bubbleImage=loadResImage("bullet");
			dragImage=loadResImage("magic");
			toolImage=loadResImage("tool");
			hudIcon=loadResImage("npcmagic");
			dragon1Img = loadResImage("dragon1");
			dragon2Img = loadResImage("dragon2");
			attackEffect = loadResImage("dragondis");
			bafangImg = loadResImage("bafang");
			backgroundImage2=loadResImage("huiguang");
		}
		else if(nStage==25){
			wanSword1Image=loadResImage("wansword1");
			wanSword2Image=loadResImage("wansword2");
			wanSword3Image=loadResImage("wansword3");
			wanSword4Image=loadResImage("wansword4");
			stateImage=loadResImage("state");
			bloodStateImg=loadResImage("bloodstate");
			bottomFrame=loadResImage("magicstate");
			levelUpImage=loadResImage("levelup");
			background=loadResImage("stateinfor");
			downBoardImg=loadResImage("downboard");
			arrowsImage=loadResImage("other");
			characterImage=loadResImage("people");
			digitImage=loadResImage("number");
		}
		else if(nStage==27){
			faceImg=loadResImage("face");
			cursorImage2=loadResImage("firefire");
			effectsImage=loadResImage("shifew");
			fengAttack12Img=loadResImage("fengattack12");
			fengAttack34Img=loadResImage("fengattack34");
		}else if(nStage==31){
		    // Stages 31 and 35 fill fontImages 1 to 62 between them. Index 0 is never loaded, and
		    // the array size of 63 fits index 62.
		    for(int i=1;i<=30;i++)
				fontImages[i]=loadGroundImage(""+i);
		}else if(nStage==35){
		    for(int i=31;i<=62;i++)
				fontImages[i]=loadGroundImage(""+i);
		}else if(nStage==40){
		    // Stages 40 and 45 leave spriteImages[29] unset.
		    for(int i=1;i<=28;i++)
				spriteImages[i]=loadFrontImage(""+i);
		}else if(nStage==45){
		    for(int i=30;i<=54;i++)
				 spriteImages[i]=loadFrontImage(""+i);
		}	
	}

	public void clearCommonImages()
	{
		monternetImage=null;
		mboxImage=null;
		cursorImage=null;
		heartImg=null;
		footerImage=null;
	}
	
	public void scrollUp(){
		if(cameraY2>0)
		cameraY2--;
	}
	
	public void scrollDown() {
		// animFrame2 acts as the page count here, so scrolling stops at its last page.
		if(cameraY2<animFrame2-1)
		cameraY2++;
	}

	public void tick()
	{
		if(levelUp)updateMessage2();
		frameIndex++;
		// frameIndex cycles from 0 to 4.
		if(frameIndex>4) frameIndex=0;
		
		// At the start of the first page of dialog 67, all input flags and the actor are reset.
		// When fieldW is set and bossFlag is not, the method sets the menu state and returns
		// before paging runs.
		if(dialogIndex==67 && TextPager.pageIndex==1 && textPager.wordIndex==1)
		{
			actionKey=0;
			fieldC=0;
			downHeld=0;
			attackFlag=0;
			fieldH=0;
			gameLoop.actor.reset();
			if(bossFlag==1) mode=0;
			else if(fieldW==1)
			{
				lastItem=3;
				menuOffset=3;
				paused=false;
				return;	
			}
		}
		else if((dialogIndex==58 || dialogIndex==75)&&textPager.wordIndex==1)
		{
			downHeld=0;
			attackFlag=0;
			fieldH=0;
			if(actionKey==1)
			{
				lastItem=7;
				menuOffset=3;
				paused=false;
				return;	
			}
		}

		// If actionKey or attackFlag is held, the text advances and frameIndex restarts. Otherwise
		// fieldH steps back a word.
		if(actionKey!=1 && attackFlag!=1)
		{
			if(fieldH==1)	textPager.previousWord();
		}
		else
		{
			frameIndex=0;
			textPager.advance();
		}

		if(dialogIndex==1)
		{
			if(textPager.wordIndex==1) enemyDir[slots[1]]=3;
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
		// Clamps the page so its first line does not start past lineCount. For example, with
		// lineCount 20 and 8 lines per page, cameraY2 is limited to 2, which starts at line 16.
		if(cameraY2*linesPerPage>lineCount) cameraY2=lineCount/linesPerPage;
		// The bound is i<=lineCount, so lineCount is treated as the index of the last line.
		// textLines must hold a string at every index up to it.
		for(int i=cameraY2*linesPerPage; i<(cameraY2+1)*linesPerPage && i<=lineCount;i++)
		{
			str=textLines[i];
			// Rows are fontHeight+1 pixels apart, which leaves one pixel of spacing between lines.
			g.drawString(str,x,y+(i-cameraY2*linesPerPage)*(fontHeight+1),Graphics.LEFT | Graphics.TOP);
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
			if((Math.abs(targetX[0]-78-cameraX)<=4)) cameraX=(targetX[0]-78);
			if((Math.abs(targetY[0]-92-cameraY)<=4)) cameraY=(targetY[0]-92);
			// Panning ends and dialogFlag clears only when both axes sit exactly on the goal.
			if(targetX[0]-78==cameraX && cameraY==targetY[0]-92) {
				dialogFlag=false;
				return;
			}
			// In stage 2 the horizontal pan only moves left. A target to the right of the camera
			// is reached only through the snap above.
			if(cameraX>targetX[0]-78)
			cameraX-=4; 
			if(cameraY<targetY[0]-92)
			cameraY+=4;
			else if(cameraY>targetY[0]-92)
			cameraY-=4;	
		}
		else if(stageId==1)
		{
			if((Math.abs(targetX[1]-78-cameraX)<=4)) cameraX=(targetX[1]-78);
			if((Math.abs(targetY[1]-92-cameraY)<=4)) cameraY=(targetY[1]-92);
			if(targetX[1]-78==cameraX && cameraY==targetY[1]-92) {
				dialogFlag=false;
				return;
			}
			// In stage 1 the horizontal pan only moves right, and it compares against targetX[1]
			// without the 78 offset, unlike the vertical axis.
			if(cameraX<targetX[1])
			cameraX+=4; 
			if(cameraY<targetY[1]-92)
			cameraY+=4;
			else if(cameraY>targetY[1]-92)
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
				battleFlag=false;
				mode=0;
				// The pan ends by forcing cameraX to the right map edge, even when it stopped
				// because it reached the player.
				cameraX=mapWidth-176;
				return;
			}
		}
		else if(cameraX>=mapWidth-176 || cameraX==playerX-78)
		{
			battleFlag=false;
			mode=0;
			cameraX=mapWidth-176;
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
}

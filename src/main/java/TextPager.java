/*
 * Lays out and pages dialog box text. Each entry passed to setWords starts with a two-digit name
 * index and a two-digit portrait index, followed by the text. parseWord splits the current entry,
 * and layoutText wraps it into lines that drawPage shows linesPerPage at a time. advance steps
 * through pages and then entries, and after the last one sets the canvas mode. lastLineIndex,
 * pageIndex and pageCount are static, so every instance shares them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//文字框内文字控制类

class TextPager {
	
	String[] words;//当前文本所有单词
	String currentText;//当前文本
	String currentName;//当前文本的人物名
	
	GameCanvas canvas;
	
	/**
	 * Holds at most 80 wrapped lines; lastLineIndex indexes into it directly.
	 */
	String[] lines = new String[80];//每一行的内容
	
	/**
	 * Filled by initNames, which must run before parseWord; the player name is read only once, at
	 * that call.
	 */
	static String[] characterNames;//所有人物名
	
	int charPos = 0;//当前字符位置
	static int lastLineIndex = 0;//行数
	static int pageIndex = 0;//页码
	static int linesPerPage = 3;//每一页行数
	static int pageCount = 0;//页数
	
	byte iconIndex;//头像索引
	byte wordIndex;//单词索引
	
	TextPager(GameCanvas canvas){
		this.canvas = canvas;
	}
	
	public static void initNames(){//初始化人物名
		characterNames = new String[] {
			"" + GameCanvas.playerName,
			"虞飞凤",
			"莫  颜",
			"青龙帮",
			"山  贼",
			"胡三刀",
			"流  氓",
			"镇关西",
			"圣  姑",
			"步飞烟",
			"杀  手",
			"义  父",
			"君一寒",
			"老  妇",
			"老  者",
			"瓜  儿",
			"花  儿",
			"二狗妻",
			"旺  财",
			"大  脚",
			"独  眼",
			"铁  嘴",
			"阿  紫",
			"王夫人",
			"苍蝇王",
			"无  心",
			"冷  血",
			"虞沧海",
			"路人甲",
			"小  彤"
		};
	}
	
	
	public void setWords(String[] words){//设置文字框的文字
		this.wordIndex = 0;//当前单词指向第一个
		this.words = words;
		parseWord();
		// 124 is the box width in pixels; layoutText keeps 10 of it as margin and resets pageIndex
		// to 0.
		layoutText(currentText, 124);
		System.out.println("name icon " + currentName + " " + iconIndex);
	}
	
	
	public void advance() {//下一页
		// pageIndex is bumped before the checks, so a multi-page entry moves on only after it
		// passes its last page, while a one-page entry moves on at once.
		pageIndex ++;

		//文字内容是否只有一页
		if(pageCount == 1) {
			if (wordIndex < words.length - 1) {
				wordIndex ++;
				parseWord();
				layoutText(currentText, 124);
			} 
			else {
				//第24段剧情结束时显示提示信息
				if(canvas.dialogIndex == 24) {
					canvas.message = "习得万剑决";
					canvas.messageBoxed = false;
					canvas.messageShown = true;
					canvas.messageTimer = 0;
				}
				// sceneAfterDialog is cleared as it is used, so the switch to mode 3 happens once;
				// otherwise the canvas returns to mode 0.
				if (canvas.sceneAfterDialog) {
					canvas.sceneAfterDialog = false;
					canvas.mode = 3;
				} 
				else {
					canvas.mode = 0;
				}
			}
		}		
		//如果内容超过一页
		else {
			
			if(pageIndex > pageCount - 1) {//已经超出所有页
				
				if (wordIndex < words.length - 1) {//如果有多行对话，显示下一行对话
					wordIndex ++;
					parseWord();
					layoutText(currentText, 124);
				} 
				else if (canvas.sceneAfterDialog) {
					canvas.sceneAfterDialog = false;//关闭人物的对话
					canvas.mode = 3;
				} 
				else {
					canvas.mode = 0;
				}
			}
		}
		
		System.out.println("currentWordIndex: "+wordIndex + "intPageNumGame:"+pageIndex);
		
	}
	

	
	public void previousWord() {//返回上一句对话
		if (wordIndex > 0) {
			wordIndex --;
			parseWord();
			layoutText(currentText, 124);
		}
	}
	
	
	public void parseWord() {//分析字节
		
		// Entries need four leading digits, and subtracting 48 ('0') turns each char into its
		// digit value; "0502..." gives characterNames[5] "胡三刀", icon index 2, and the text from
		// the fifth char on.
		String word = words[wordIndex];
		
		//设置人物名
		currentName = characterNames[(((byte)word.charAt(0) - 48) * 10) + (((byte)word.charAt(1) - 48))];
		//设置人物头像的索引
        iconIndex = (byte)((((byte)word.charAt(2) - 48) * 10) + (((byte)word.charAt(3) - 48)));
        //设置当前文本
		currentText = word.substring(4, word.length());
	}
	
	
	/**
	 * Clips to the dx,dy box and draws the whole image shifted by ofx,ofy, so only that cell of a
	 * sprite sheet shows; the clip stays set afterwards.
	 */
	public void drawClipped(Graphics g, Image image, int dx, int dy, int width, int height, int ofx, int ofy) {
		//剪切画面
		g.setClip(dx, dy, width, height);
		//画剪切后的画面
		g.drawImage(image, dx - ofx, dy - ofy, 0);
	}
	
	public String getCurrentText(){//返回当前句文本
		return currentText;
	}
	
	
	public byte getIconIndex(){//返回头像索引
		return iconIndex;
	}
	
	
	public String getCurrentName(){//返回人物名
		return currentName;
	}
	
	
	public int getLastLineIndex(){//返回行数
		return lastLineIndex;
	}
	
	
	public int getPageIndex(){//返回页码
		return pageIndex;
	}
	
	
	public int getPageCount(){//返回页数
		return pageCount;
	}
	
	
	/**
	 * Icon index n above 0 takes the 25-pixel cell at x = (n-1)*25 of faceImg, so 3 shows columns
	 * 50 to 74; index 0 picks a sprite image by name instead.
	 */
	public void drawWord(Graphics g){//画文字框
		
		//画头像
		if(iconIndex > 0)
			drawClipped(g, GameCanvas.faceImg, 7, 163, 25, 25, (iconIndex - 1) * 25, 0);
		else if(currentName.equals("青龙帮")||currentName.equals("大  脚")||currentName.equals("独  眼")||currentName.equals("铁  嘴")){
			drawClipped(g, canvas.spriteImages[84], 11, 165, 16, 16, 2, 0);
		}
		else if(currentName.equals("喽  啰")){
			drawClipped(g, canvas.spriteImages[82], 9, 165, 19, 19, 0, 1);
		}
		else if(currentName.equals("流  氓")){
			drawClipped(g, canvas.spriteImages[83], 11, 165, 16, 16, 2, 0);
		}
		else if(currentName.equals("圣  姑") || currentName.equals("阿  紫") || currentName.equals("小  彤"))
			drawClipped(g, canvas.spriteImages[85], 11, 165, 16, 16, 2, 0);
		//画名
		GameCanvas.drawOutlinedText(g, currentName, 3, 193, 0x472f01, 0xffffff);
		//画当前页文字
		drawPage(g, 45, 161);
		//画箭头
		if (pageIndex + 1 <= pageCount - 1 || wordIndex < words.length - 1) {
			// The clip and the image both move with animFrame, so the arrow bobs; it shows while a
			// later page or entry remains.
			g.setClip(166, 178 + canvas.animFrame, 7, 12);
			g.drawImage(GameCanvas.uiPartsImage, 87, 178 + canvas.animFrame - 12, 0);
		}

	}
	
	
	public void drawPage(Graphics g, int dx, int dy) {//画文本页
		// Resets the clip to the full 176x208 area, since drawClipped leaves a narrow clip behind.
		g.setClip(0, 0, 176, 208);
		@SuppressWarnings("unused")
		String s = "";
		if(pageIndex * linesPerPage > lastLineIndex){
			pageIndex = lastLineIndex / linesPerPage;
		}
		for(int i = pageIndex * linesPerPage; i < (pageIndex + 1) * linesPerPage && i <= lastLineIndex; i ++) {
			//画文字框内容
			g.drawString(lines[i], dx, dy + (i - pageIndex * linesPerPage) *(GameCanvas.fontHeight + 1), 20);
		}
	}
	
	
	public void layoutText(String currentDialog, int pixelWidth) {//对当前文本进行处理
		// The input must wrap to at most 80 lines, the size of lines.
		for (int i = 0; i < lines.length; i++) {//一开始全部填写为空
			lines[i] = "";
		}

		// 将字符串按照行数储存到lines
		this.charPos = 0;
		this.lastLineIndex = 0;
		while (this.charPos < currentDialog.length()) {// 提取单个字符并在结尾处添加
			
			if(currentDialog.charAt(this.charPos) == '\n'){//遇到换行符
				this.lastLineIndex++;
			}
			else {
				lines[this.lastLineIndex] += currentDialog.charAt(this.charPos);
				// 判断是否超过一行的像素
				if (GameCanvas.font.stringWidth(lines[this.lastLineIndex]) > pixelWidth - 10) {//超过一行的像素
					this.lastLineIndex++;
					if (this.charPos + 1 < currentDialog.length()) {//实际字符串未到最后
						// A newline right after a wrap is skipped so that it does not also add an
						// empty line.
						if (currentDialog.charAt(this.charPos + 1) == '\n') {
							this.charPos++;
						}
					}
				}
			}
			this.charPos++;
		}
	
		// 按行数处理页数
		//总行数/每页行数=总页数
		pageIndex = 0;
		
		// lastLineIndex + 1 lines fill lastLineIndex / linesPerPage + 1 pages. For example,
		// lastLineIndex 3 gives 2 pages and lastLineIndex 2 gives 1.
		if (lastLineIndex % linesPerPage != 0){
			pageCount = (lastLineIndex / linesPerPage) + 1;
		}
		else
			pageCount = (lastLineIndex / linesPerPage) + 1;
		// A text always has at least one page.
		if(pageCount == 0)
			pageCount = 1;
	}

}

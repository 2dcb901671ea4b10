import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;

public class GameCanvas extends FullCanvas {

    protected int lastItem = -1;
    protected int menuOffset = 0;
	String[][] dialogLines;
	TextPager dialog = new TextPager(this);
	boolean messageActive = false;
	boolean dialogLocked = false;
	Random random = new Random();
	public byte mode = 0;
	boolean charActive = false;
	byte[] slots = new byte[5];
	public int playerX;
	public int playerY;
	int gold = 100;
	public byte state = 0;
	public byte facing = 2;
	/**
	 * Movement step sizes in pixels. Map positions are multiples of the 18 px tile.
	 */
	public byte[] stepSizes = {4, 5};
	byte level = 1;
	int countdown = 400;
	/**
	 * enemyCount must be initialised before this field, since a field initialiser reads it at
	 * construction.
	 */
	byte[] enemyState = new byte[enemyCount];
	public byte[][] collisionMap;
	/**
	 * Story progress flags. Values such as 80 and 90 act as stage markers tested by the map exits.
	 */
	public byte[] flags = new byte[127];
	boolean bolPaintBao = false;
	byte paintBao = 0;
	String message;
	byte dialogIndex = 0;
	Vector activeItems = new Vector();
	/**
	 * Indexed directly by item id, from 0 to 27. Reward code increments count, so every slot it
	 * uses must be filled before rewards are given.
	 */
	Item[] items = new Item[28];
	byte stageId;
	int animFrame = 0;
    protected boolean paused = false;

	/**
	 * Grants one reward picked from animFrame % 11 and shows it in the popup. gemReward widens the
	 * picks and skips the random early exit.
	 */
	public void giveItem(boolean gemReward) {
        int chance;

        // Regular rewards are skipped about one time in three. random.nextInt() may be negative,
        // so the remainder ranges from -2 to 2, and only 0 returns. Gem rewards never skip.
        if(gemReward==false && random.nextInt() % 3 == 0)
            return;
        messageActive = false;
        // The reward kind comes from the animation frame rather than the random generator, so it
        // depends on when the reward is given. A negative animFrame gives a negative remainder and
        // lands in the silver branch.
        chance = animFrame%11;

        if(chance==0){
	        if (gemReward == true){
                message = "\u56de\u5929\u5999\u836f"; //"Recovery Pills";
                items[10].count++;
            }
	        else if (animFrame%2==0 && level>=7){
                message = "\u56de\u5929\u5999\u836f"; //"Recovery Pills";
                items[10].count++;
            }
        }
        else if(chance==1){
            message = "\u7597\u4f24\u836f\u6c34"; //"Medicine";
            items[12].count++;
        }
        else if(chance==2){
	        if (gemReward == true){
                message = "\u751f\u7075\u836f\u6c34"; //"Soul Potion";
                items[11].count++;
            }
            else if(animFrame%2==1){
                message = "\u751f\u7075\u836f\u6c34"; //"Soul Potion";
                items[11].count++;
            }
        }
        else if(chance==3){
            message = "\u8fd8\u7075\u836f\u6c34"; //"Revive Potion";
            items[13].count++;
        }
        else if(chance==4){
            message = "\u67f4\u5200"; //"Chai Knife";
            items[7].count++;
        }
        else if(chance==5){
            message = "\u957f\u5251"; //"Long Sword";
            items[1].count++;
        }
        else if(chance==6 && gemReward == true){
            message = "\u7d2b\u6676\u5b9d\u5251"; //"Amethyst Sword";
            items[2].count++;
        }
        else if(chance==7){
            message = "\u9e7f\u76ae\u5e3d"; //"Deer Hat";
            items[14].count++;
        }
        else if(chance==8){
            message = "\u5e03\u8863"; //"Cloth Coat";
            items[18].count++;
        }
        else if(chance==9){
	        // The same slot pays the Fly Swatter for a gem and Shoes otherwise.
	        if (gemReward == true){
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
            if (gemReward == true)
                silver = Math.abs(random.nextInt()%301)+200;
            else
                silver = Math.abs(random.nextInt()%71)+50;
            message = "\u94f6\u5b50"+silver+"\u4e24"; // "Silver"
            gold += silver;
        }

        // Clearing paintBao restarts the popup so the new message is drawn from its first step.
        bolPaintBao = true;
        paintBao = 0;

        // Item counts changed above, so the derived lists are rebuilt after every reward.
        refreshLists();
    }

	/**
	 * Always grants one item or potion bundle picked from animFrame % 29, plus 500 to 899 silver.
	 * Every remainder from 0 to 28 has a branch, and most items hold two remainders, so each of
	 * those has a chance of 2 in 29.
	 */
	public void giveSilverReward() {
        int chance;
        messageActive = false;
        chance = animFrame%29;

        if(chance==0 ||  chance==1){
            message = "\u4e94\u6bd2\u523a"; //"Poison Knife";
            items[3].count++;
        }
        else if(chance==2 || chance==3){
            message = "\u5bd2\u51b0\u5203"; //"Frost Blades";
            items[5].count++;
        }
        else if(chance==4 || chance==5){
            message = "\u5bd2\u94c1\u76d4"; //"Cold Iron Helm";
            items[15].count++;
        }
        else if(chance==6 || chance==7){
            message = "\u6b66\u58eb\u670d"; //"Soldier Clothes";
            items[19].count++;
        }
        else if(chance==8 || chance==9){
            message = "\u767d\u94f6\u94e0"; //"Silver Armor";
            items[20].count++;
        }
        else if(chance==10 || chance==11){
            message = "\u9e7f\u76ae\u9774"; //"Deer Shoes";
            items[24].count++;
        }
        else if(chance==12 || chance==13){
            message = "\u5bd2\u7389\u5c50"; //"Frost Shoes";
            items[25].count++;
        }
        else if(chance==14){
            message = "\u65e0\u6781\u76d4"; //"Infinity Helm";
            items[16].count++;
        }
        else if(chance==15){
            message = "\u4e94\u9b3c\u5934\u76d4"; //"Five Demons Helm";
            items[17].count++;
        }
        else if(chance==16 || chance==17){
            message = "\u9ec4\u91d1\u94e0"; //"Golden Armour";
            items[21].count++;
        }
        else if(chance==18 || chance==19){
            message = "\u5929\u8695\u5b9d\u7532"; //"Heavenly Silkworm Armour";
            items[22].count++;
        }
        else if(chance==20 || chance==21){
            message = "\u767e\u6218\u9774"; //"Battle Shoes";
            items[26].count++;
        }
        else if(chance==22 || chance==23){
            message = "\u6d41\u4e91\u9774"; //"Flowing Cloud Boots";
            items[27].count++;
        }
        else if(chance==24){
            message = "\u501a\u5929"; //"Yitian";
            items[4].count++;
        }
        else if(chance==25){
            message = "\u7384\u94c1\u91cd\u5251"; //"Black Iron Sword";
            items[6].count++;
        }
        else if(chance==26){
            message = "\u5929\u8695\u5b9d\u7532"; //"Heavenly Silkworm Armour";
            items[22].count++;
        }
        else if(chance==27){
            // The two final cases give stacks of 4 and 3, matching the "X4" and "X3" in the text.
            message = "\u56de\u5929\u5999\u836fX4"; //"Recovery Pills";
            items[10].count +=4;
        }
        else if(chance==28){
            message = "\u751f\u7075\u836f\u6c34X3"; //"Soul Potion";
            items[11].count +=3;
        }

        // Math.abs(nextInt() % 400) is 0 to 399, so the bonus is 500 to 899. The silver text is
        // appended after the item text set above.
        int silver = Math.abs(random.nextInt()%400)+500;
        message = message+"  \u94f6\u5b50"+silver+"\u4e24"; //+" Silver"
        gold += silver;
        bolPaintBao = true;
        paintBao = 0;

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
                        lastItem=1;
                        menuOffset = 3;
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
                        lastItem=1;
                        menuOffset = 3;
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
                        lastItem=1;
                        menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 504;
                    playerY = 0;
                    stageId = 1;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==83){
                if(facing == 3){
                    lastItem=1;
                    menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 612;
                    playerY = 144;
                    stageId = 8;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==83){
                if(facing ==1){
                    lastItem=1;
                    menuOffset = 3;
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
                       lastItem=1;
                       menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 0;
                    playerY = 558;
                    stageId = 3;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==87){
                if(facing ==2){
                    lastItem=1;
                    menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 450;
                    playerY = 234;
                    stageId = 7;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==89){
                if(facing ==2){
                    lastItem=1;
                    menuOffset = 3;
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
                        lastItem=1;
                        menuOffset = 3;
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
                        lastItem=1;
                        menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 0;
                    playerY = 594;
                    stageId = 4;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==87){
                if(facing ==3){
                    lastItem=1;
                    menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 270;
                    playerY = 792;
                    stageId = 6;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==90){
                if(facing ==2){

                    // Unlike the other blocked exits, this one leaves state unchanged and clears
                    // charActive.
                    if(flags[8]!=80){
                        if(flags[22]==1){
                            facing = 1;
                            mode = 1;
                            dialogIndex = 50;
                            charActive=false;
                            dialog.setWords(dialogLines[dialogIndex]);
                            return; }
                        else{
                            facing = 1;
                            mode = 1;
                            dialogIndex = 49;
                            charActive=false;
                            dialog.setWords(dialogLines[dialogIndex]);
                            return; }

                    }
                    else{
                        lastItem=1;
                        menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 702;
                    playerY = 882;
                    stageId = 9;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==102){
                if(facing ==1){
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 162;
                    playerY = 522;
                    stageId = 22;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==91){
                if(facing ==4){
                    lastItem=1;
                    menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 972;
                    playerY = 486;
                    stageId = 10;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==92){
                if(facing ==1){
                    lastItem=1;
                    menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 306;
                    playerY = 0;
                    stageId = 11;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==93){
                if(facing ==1){
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 504;
                    playerY = 630;
                    stageId = 13;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==95){
                if(facing ==1){
                    lastItem=1;
                    menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 666;
                    playerY = 0;
                    stageId = 12;
                    // Leaving stage 13 by either exit advances flags[34] from its odd step (5, 15,
                    // 25) to an even one. Whether it moves up or back depends on
                    // enemyState[slots[0]] being 3. For example, 5 becomes 10 if that enemy is in
                    // state 3, otherwise 0.
                    if(flags[34]==5){
                        if( enemyState[slots[0]] == 3)
                            flags[34]= 10;
                        else
                            flags[34]= 0;
                    }
                    else if(flags[34]==15){
                        if( enemyState[slots[0]] == 3)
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
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 666;
                    playerY = 432;
                    stageId = 14;
                    if(flags[34]==5){
                        if( enemyState[slots[0]] == 3)
                            flags[34]= 10;
                        else
                            flags[34]= 0;
                    }
                    else if(flags[34]==15){
                        if( enemyState[slots[0]] == 3)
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
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 612;
                    playerY = 612;
                    stageId = 15;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==93){
                if(facing ==2){
                    lastItem=1;
                    menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 36;
                    playerY = 882;
                    stageId = 16;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==92){
                if(facing ==2){
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 108;
                    playerY = 0;
                    stageId = 12;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==94){
                if(facing ==4){
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 0;
                    playerY = 36;
                    stageId = 14;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==101){
                if(facing ==3){
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 558;
                    playerY = 126;
                    stageId = 21;
                    // Entering stage 21 from here sets dialogLocked; nothing in this method clears
                    // it.
                    dialogLocked = true;
                }
            }

        }
        //16-start
        else if(stageId==16){
            if(collisionMap[playerY/18][playerX/18]==81){
                if(facing ==1){
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 486;
                    playerY = 576;
                    stageId = 1;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==95){
                if(facing ==2){
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 288;
                    playerY = 0;
                    stageId = 15;
                    dialogLocked=true;
                }
            }
        }
        //20-start
        else if(stageId==20){
            if(collisionMap[playerY/18][playerX/18]==84){
                if(facing ==3){
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 342;
                    playerY = 612;
                    stageId = 4;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==98){
                if(facing ==2){
                    lastItem=1;
                    menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
                    paused = false;
                    playerX = 0;
                    playerY = 234;
                    stageId = 15;
                }
            }
            else if(collisionMap[playerY/18][playerX/18]==99){
                if(facing ==2){
                    lastItem=1;
                    menuOffset = 3;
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
                    lastItem=1;
                    menuOffset = 3;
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
                lastItem=1;
                menuOffset = 3;
                paused = false;
                playerX = 144;
                playerY = 0;
                stageId = 20;
            }
        }
        //transition sub:18-->21
        else if(stageId==18){
            if(collisionMap[(playerY+5)/18][playerX/18]==101){
                lastItem=1;
                menuOffset = 3;
                paused = false;
                playerX = 162;
                playerY = 0;
                stageId = 21;
            }
        }
        //transition sub:19-->22
        else if(stageId==19){
            if(collisionMap[(playerY+5)/18][playerX/18]==102){
                lastItem=1;
                menuOffset = 3;
                paused = false;
                playerX = 162;
                playerY = 0;
                stageId = 22;
            }
        }

        // a transition happened: announce the new map's name
        if( lastItem==1 && menuOffset==3 && paused==false )
		{
			messageActive = true;
			// The map names are indexed from zero while stage ids start at 1, so stage 1 reads
			// mapNames[0]. Every stage id assigned above, up to 22, needs an entry at id minus
			// one.
			message = mapNames[stageId-1];
			bolPaintBao = true;
			paintBao = 0;
           System.out.println("bolPaintBao in changeMap: "+bolPaintBao);
		}
	}

}

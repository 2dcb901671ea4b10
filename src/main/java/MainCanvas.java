import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainCanvas extends FullCanvas {
    // 物品图标
    Image itemIconsImage;
    // 背景图
    Image background;
    // 底部图
    Image downBoardImg;
    // 角色图
    Image characterImage;
    static Image arrowsImage;
    static Font font = Font.getFont(32, 1, 8);
    static String playerName = "";
    // 宽
    static int screenWidth = 176;
    public byte mode = 0;
    public short health = 100;
    public short energy = 50;
    byte defense = 0;
    byte attackBonus = 10;
    byte armorBonus = 0;
    int gold = 100;
    public boolean enabled = true;
    int score = 0;
    byte[] atkTable = {0, 7, 8, 10, 12, 14, 17, 20, 23, 26, 30, 34, 38};
    short maxHealth;
    short maxMp;
    byte level = 1;
    byte intFlag = 0;
    byte attempts = 1;
    int interval = 400;
    long lastTime;
    Image digitImage;
    Image[] images = new Image[10];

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
            drawOutlinedText(g, "经验:" + this.score, 9, 60, 4665089, 13414790);
            drawOutlinedText(g, "生命:" + this.health + "/" + this.maxHealth, 9, 75, 4665089, 13414790);
            drawOutlinedText(g, "内力:" + this.energy + "/" + this.maxMp, 9, 90, 4665089, 13414790);
            // Weapon attack comes from the item in ammo[attempts], so attempts must be 0..2 and
            // level must index atkTable (1..12).
            drawOutlinedText(g, "攻击:" + this.atkTable[this.level] + "+" + this.items[this.ammo[this.attempts]].attack + "+" + this.attackBonus, 9, 105, 4665089, 13414790);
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
                    g.drawImage(arrowsImage, 98 + j * 51, 32 + i * 49, 0);
                }
            }
            // 物品栏前8格
            if (!this.activeItems.isEmpty()) {
                // Reads elementAt(i + bagScroll), so bagScroll must be at most size minus the
                // visible count, or elementAt throws.
                for (int i = 0; i < Math.min(this.activeItems.size(), 8); ++i) {
                    g.setClip(12 + i * 19, 166, 18, 18);
                    // Icon sheet is 9 icons per row, 18 px each; iconIndex is 1-based. Example:
                    // iconIndex 11 gives column (10 % 9) = 1 and row 10 / 9 = 1, so the sheet is
                    // shifted 18 px left and 18 px up so that cell lands in the clipped slot.
                    g.drawImage(this.itemIconsImage, 12 + i * 19 - (((Item) this.activeItems.elementAt(i + this.bagScroll)).iconIndex - 1) % 9 * 18, 166 - (((Item) this.activeItems.elementAt(i + this.bagScroll)).iconIndex - 1) / 9 * 18, 0);
                }
            }
            // 左列装备
            for (int i = 0; i < 3; ++i) {
                if (this.ammo[i] != 0) {
                    g.setClip(98, 32 + i * 49, 18, 18);
                    // Left column uses (ammo[i] - 1) * 18 with no row wrap, so these ids only fit
                    // icons on the first sheet row (1..9).
                    g.drawImage(this.itemIconsImage, 98 - (this.ammo[i] - 1) * 18, 32 + i * 49, 0);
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
            if (this.actCount != 0) {
                g.setClip(149, 130, 18, 18);
                // Fixed y 94 against clip y 130 also selects the icon sheet's third row (130 -
                // 36).
                g.drawImage(this.itemIconsImage, 149 - (this.actCount - 1) % 9 * 18, 94, 0);
            }
            // 装备选择光标

            if (this.subMode == 2) {
                if (this.animFrame % 3 != 0) {
                    // chapter 1..6 maps onto the 2x3 equipment grid: (chapter - 1) % 2 picks
                    // column, (chapter - 1) / 2 picks row.
                    g.setClip(96 + (this.chapter - 1) % 2 * 51, 30 + (this.chapter - 1) / 2 * 49, 22, 24);
                    // The cursor frame sits 54 px into arrowsImage, hence the extra -54 shift.
                    g.drawImage(arrowsImage, 96 + (this.chapter - 1) % 2 * 51 - 54, 30 + (this.chapter - 1) / 2 * 49, 0);
                }

                // Slots 1, 3 and 5 are the left-column weapon slots; matching attempts 0, 1, 2
                // marks the one currently in use, which cannot be removed.
                if (this.chapter == 1 && this.attempts == 0 || this.chapter == 3 && this.attempts == 1 || this.chapter == 5 && this.attempts == 2) {
                    drawOutlinedText(g, "正在使用中", (screenWidth - font.stringWidth("正在使用中")) / 2, 190, 4665089, 13414790);
                } else {
                    drawOutlinedText(g, "卸下", 4, 192, 4665089, 13414790);
                }
            } else if (this.subMode == 3) {
                if (this.animFrame % 3 != 0) {
                    // armorLevel is the 1-based bag slot; slot n's 18 px cell starts at 12 + (n -
                    // 1) * 19, and the cursor starts 2 px before it, giving -9 + n * 19.
                    g.setClip(-9 + this.armorLevel * 19, 164, 22, 24);
                    g.drawImage(arrowsImage, -9 + this.armorLevel * 19 - 54, 164, 0);
                }

                if (this.leftKey == 1 || this.leftHeld == 1) {
                    drawImageRaw(g, arrowsImage, 3, 171, 5, 9, 76, 0);
                }

                if (this.downKey == 1 || this.rightHeld == 1) {
                    drawImageRaw(g, arrowsImage, 168, 171, 5, 9, 81, 0);
                }

                if (this.intFlag != 0) {
                    clipToScreen(g);
                    g.setColor(4665089);
                    g.drawString("" + this.items[this.intFlag].name, (176 - font.stringWidth(this.items[this.intFlag].name)) / 2, 190, 0);
                }

                // Ids 10 and 12 restore health, 11 and 13 energy; "use" is offered only when that
                // stat is below its maximum, otherwise the prompt is hidden.
                if (this.intFlag == 10 || this.intFlag == 12) {// 增加生命物品
                    if (this.health < this.maxHealth) {
                        drawOutlinedText(g, "使用", 4, 192, 4665089, 13414790);
                    }
                } else if (this.intFlag == 11 || this.intFlag == 13) {// 增加内力物品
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
                    g.setClip(96, 30 + (this.bootsLevel - 1) * 49, 22, 24);
                    g.drawImage(arrowsImage, 42, 30 + (this.bootsLevel - 1) * 49, 0);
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
                    g.drawImage(arrowsImage, 11 + j * 19, 31 + i * 19, 0);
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
            g.drawImage(arrowsImage, 6, 138, 0);

            if (this.subMode == 2) {
                // equipSlot is 1-based over the 8-wide grid: slot 10 is column 1, row 1.
                g.setClip(9 + (this.equipSlot - 1) % 8 * 19, 29 + (this.equipSlot - 1) / 8 * 19, 22, 24);
                g.drawImage(arrowsImage, 9 + (this.equipSlot - 1) % 8 * 19 - 54, 29 + (this.equipSlot - 1) / 8 * 19, 0);
                byte count;
                // Slots past the item count may be selected; then no count or icon is drawn and
                // the text box shows a blank.
                if (this.equipSlot <= this.activeItems.size()) {
                    // The count is read from items[] by the icon index, so icon index and item id
                    // are treated as the same number.
                    count = this.items[((Item) this.activeItems.elementAt(this.equipSlot - 1)).iconIndex].count;
                    // 数量，一位或两位数字
                    if (count < 10) {
                        g.setClip(11 + (this.equipSlot - 1) % 8 * 19, 31 + (this.equipSlot - 1) / 8 * 19, 5, 7);
                        g.drawImage(digitImage, 11 + (this.equipSlot - 1) % 8 * 19 - count % 10 * 5, 31 + (this.equipSlot - 1) / 8 * 19, 0);
                    } else {
                        g.setClip(11 + (this.equipSlot - 1) % 8 * 19, 31 + (this.equipSlot - 1) / 8 * 19, 5, 7);
                        g.drawImage(digitImage, 11 + (this.equipSlot - 1) % 8 * 19 - count / 10 * 5, 31 + (this.equipSlot - 1) / 8 * 19, 0);
                        g.setClip(16 + (this.equipSlot - 1) % 8 * 19, 31 + (this.equipSlot - 1) / 8 * 19, 5, 7);
                        g.drawImage(digitImage, 16 + (this.equipSlot - 1) % 8 * 19 - count % 10 * 5, 31 + (this.equipSlot - 1) / 8 * 19, 0);
                    }

                    // 选中物品图标
                    g.setClip(6, 138, 18, 18);
                    g.drawImage(this.itemIconsImage, 6 - (((Item) this.activeItems.elementAt(this.equipSlot - 1)).iconIndex - 1) % 9 * 18, 138 - (((Item) this.activeItems.elementAt(this.equipSlot - 1)).iconIndex - 1) / 9 * 18, 0);
                }

                if (this.equipSlot <= this.activeItems.size()) {
                    // layoutText wraps to 134 px before drawPage draws it at (32, 140).
                    this.dialog.layoutText(((Item) this.activeItems.elementAt(this.equipSlot - 1)).name + ":" + ((Item) this.activeItems.elementAt(this.equipSlot - 1)).durability, 134);
                } else {
                    this.dialog.layoutText(" ", 134);
                }
                this.dialog.drawPage(g, 32, 140);
            }

            // 信息框四角
            g.setClip(0, 133, 7, 7);
            // Corners come from the 7x7 pieces at x 18/25 of arrowsImage; bottom ones use y offset
            // 7 via an image y of 175 against clip 182.
            g.drawImage(arrowsImage, -18, 133, 0);
            g.setClip(169, 133, 7, 7);
            g.drawImage(arrowsImage, 144, 133, 0);
            g.setClip(0, 182, 7, 7);
            g.drawImage(arrowsImage, -18, 175, 0);
            g.setClip(169, 182, 7, 7);
            g.drawImage(arrowsImage, 144, 175, 0);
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
            this.drawImageRaw(g, arrowsImage, x, y, 7, 7, 18, 0);
            // The +1 puts the right and bottom corners flush with drawRect, which covers width + 1
            // pixels.
            this.drawImageRaw(g, arrowsImage, x + width + 1 - 7, y, 7, 7, 25, 0);
            this.drawImageRaw(g, arrowsImage, x, y + height + 1 - 7, 7, 7, 18, 7);
            this.drawImageRaw(g, arrowsImage, x + width + 1 - 7, y + height + 1 - 7, 7, 7, 25, 7);
        }

    }

    byte subMode = 1;
    Vector activeItems = new Vector();
    Vector actors;
    byte bagScroll = 0;
    byte actorScroll = 0;
    byte[] ammo = new byte[3];
    Item[] altItems;
    Item[] items = new Item[28];
    TextPager dialog = new TextPager(this);
    byte headSlot = 0;
    byte bodySlot = 0;
    byte actCount = 0;
    public byte equipSlot = 0;
    int attackFlag = 0;
    int leftKey = 0;
    int downKey = 0;
    int menuUpKey = 0;
    int fieldH = 0;
    int animFrame = 0;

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
            this.drawImageRaw(g, arrowsImage, 108, 42 + 20 * i, 18, 18, 0, 0);
        }
        // 物品1-5
        g.setColor(13417352);
        int i;
        // 物品数量
        for (i = 0; i < Math.min(this.actors.size(), 5); ++i) {
            // Rows past the end of the shop list are skipped when actorScroll leaves fewer than
            // five items.
            if (this.actorScroll + i <= this.actors.size() - 1) {
                g.setClip(108, 42 + 20 * i, 18, 18);
                g.drawImage(this.itemIconsImage, 108 - (((Item) this.actors.elementAt(i + this.actorScroll)).iconIndex - 1) % 9 * 18, 42 + 20 * i - (((Item) this.actors.elementAt(i + this.actorScroll)).iconIndex - 1) / 9 * 18, 0);
                this.clipToScreen(g);

                // Shop stock count is looked up in altItems by icon index, not in the player's
                // items.
                g.drawString("" + this.altItems[((Item) this.actors.elementAt(i + this.actorScroll)).iconIndex].count, 146, 44 + i * 20, 0);
            }
        }
        // 物品栏前8格
        if (!this.activeItems.isEmpty()) {
            for (i = 0; i < Math.min(this.activeItems.size(), 8); ++i) {
                if (this.bagScroll + i <= this.activeItems.size() - 1) {
                    g.setClip(12 + 19 * i, 166, 18, 18);
                    g.drawImage(this.itemIconsImage, 12 + i * 19 - (((Item) this.activeItems.elementAt(i + this.bagScroll)).iconIndex - 1) % 9 * 18, 166 - (((Item) this.activeItems.elementAt(i + this.bagScroll)).iconIndex - 1) / 9 * 18, 0);
                }
            }
        }

        if (this.panelMode == 1) {
            if (this.animFrame % 3 != 0) {
                g.setClip(-9 + this.armorLevel * 19, 164, 22, 24);
                g.drawImage(arrowsImage, -9 + this.armorLevel * 19 - 54, 164, 0);
            }
        } else if (this.panelMode == 0 && this.animFrame % 3 != 0) {
            // panelMode 0 means the cursor is in the shop list (chapter 1..5 is the row);
            // panelMode 1 means it is in the bag strip.
            this.drawImageRaw(g, arrowsImage, 106, 40 + (this.chapter - 1) * 20, 22, 24, 54, 0);
        }

        if (this.intFlag != 0) {
            this.clipToScreen(g);
            g.setColor(13417352);
            g.drawString("" + this.items[this.intFlag].name, 12, 92, 0);
            if (this.intFlag != 10 && this.intFlag != 12) {
                if (this.intFlag == 11 || this.intFlag == 13) {
                    // For energy items the restore amount is stored in the defense field; for
                    // health items it is in attack.
                    g.drawString("内力值 + " + this.items[this.intFlag].defense, 12, 112, 0);
                } else {
                    g.drawString("攻：" + this.items[this.intFlag].attack, 12, 112, 0);
                    g.drawString("防：" + this.items[this.intFlag].defense, 12, 132, 0);
                }
            } else {
                g.drawString("生命值 + " + this.items[this.intFlag].attack, 12, 112, 0);
            }

            if (this.panelMode == 0) {
                // Buying costs three times value; the width is measured without the space, so
                // centring is off by that space.
                drawOutlinedText(g, "" + this.items[this.intFlag].value * 3 + " 两", (176 - font.stringWidth(this.items[this.intFlag].value * 3 + "两")) / 2, 190, 4665089, 13414790);
            } else if (this.panelMode == 1) {
                // Sell shows value, yet the width is measured from value * 4, so centring can
                // differ from the printed text.
                drawOutlinedText(g, "" + this.items[this.intFlag].value + " 两", (176 - font.stringWidth(this.items[this.intFlag].value * 4 + "两")) / 2, 190, 4665089, 13414790);
            }
        }

        // 下翻箭头
        if (this.attackFlag == 1 || this.downHeld == 1) {
            this.drawImageRaw(g, arrowsImage, 131, 145, 11, 7, 43, 7);
        } else {
            this.drawImageRaw(g, arrowsImage, 131, 143, 11, 7, 32, 7);
        }
        // 上翻箭头
        if (this.fieldH == 1 || this.menuUpKey == 1) {
            this.drawImageRaw(g, arrowsImage, 131, 30, 11, 7, 43, 0);
        } else {
            this.drawImageRaw(g, arrowsImage, 131, 32, 11, 7, 32, 0);
        }

        if (this.leftKey == 1 || this.leftHeld == 1) {
            this.drawImageRaw(g, arrowsImage, 3, 171, 5, 9, 76, 0);
        }
        if (this.downKey == 1 || this.rightHeld == 1) {
            this.drawImageRaw(g, arrowsImage, 168, 171, 5, 9, 81, 0);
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

        if (this.intFlag > 0) {
            // "Buy" is shown only when gold covers three times Item.buyPrice for the selected id.
            if (this.panelMode == 0 && this.gold >= Item.buyPrice[this.intFlag] * 3) {
                drawOutlinedText(g, "买入", 4, 192, 4665089, 13414790);
            } else if (this.panelMode == 1 && this.intFlag > 0) {
                if (this.mode == 4) {
                    // The weapon shop takes anything but medicines 10..13; the medicine shop takes
                    // only those.
                    if (this.intFlag < 10 || this.intFlag > 13) {
                        drawOutlinedText(g, "卖出", 4, 192, 4665089, 13414790);
                    }
                    // 药店只收药品
                } else if (this.mode == 5 && this.intFlag >= 10 && this.intFlag <= 13) {
                    drawOutlinedText(g, "卖出", 4, 192, 4665089, 13414790);
                }
            }
        }

        drawOutlinedText(g, "离开", 147, 192, 4665089, 13414790);
        drawOutlinedText(g, "银子：" + this.gold + "两", 0, 27, 4665089, 13414790);
    }

    byte stageId;

    byte cycleTimer = 0;

    byte panelMode = 1;
    public byte chapter = 0;
    public byte armorLevel = 0;
    byte bootsLevel = 0;
    int leftHeld = 0;
    int rightHeld = 0;
    int downHeld = 0;
}

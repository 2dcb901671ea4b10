import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {
  boolean messageActive = false;
  public byte mode = 0;
  public short health = 100;
  public short energy = 50;
  int money = 100;
  short maxHealth;
  short maxMp;
  byte level = 1;
  boolean levelUp = false;
  byte levelUpTick = 0;
  public byte gridCursor = 0;
  public byte bPoint = 0;//光标节点位置
  public byte bagItem_panel = 0;//节点切换
  byte skillSlot = 0;
  byte currentSelectType = 0;
  byte activeSlot = 1;
  byte[] inventory = new byte[4];
  byte badgeCount = 1;
  int times = 400;
  long lastTime;
  boolean messageShown = false;
  byte messageTimer = 0;
  String message3;  //对话框文字
  byte curMSelType = 1;
  byte subMode = 1;
  Vector vBag = new Vector();
  Vector vShop;
  byte bagItem_top = 0;
  byte shopItem_top = 0;
  byte[] bagSkill = new byte[3];//战斗菜单装备栏
  Item[] item = new Item[28];    //背包物品栏
  Item[] iShop;   //商店内物品
  byte equipNecklaceLevel = 0;
  byte equipHatLevel = 0;
  byte equipRopeLevel = 0;
  Image imgLightW;
  Image imgLightH;
  Image imgCursorIco;
  int knifeCount = 0;
  int keyUp = 0;
  int keyDown = 0;
  int keyLeft = 0;
  int keyRight = 0;
  int keyFire = 0;
  int keyConfirm = 0;
  int keyBack = 0;
  int keyBag = 0;
  int keyGrid = 0;
  byte deathCount = 0;

        // Shop/bag trading screen: curMSelType 0 is the shop list, 1 the bag list
        public void handleInput() {
                System.out.println("currentSelectType: " + currentSelectType);
                deathCount--;
                // deathCount is a byte and is decremented every call; once three times its value
                // falls below -300 it is reset to 59, so the countdown keeps cycling instead of
                // running on.
                if (deathCount * 3 < -300) {
                    deathCount = 3 * 20 - 1;
                }
                if (keyBack == 1) {
                    mode = 0;
                    return;
                }
                if (curMSelType == 0) {
                    // bPoint is 1-based within a five-row window and shopItem_top is the scroll
                    // offset, so the selected shop entry is index bPoint + shopItem_top - 1; a row
                    // past the end of the list selects nothing (type 0).
                    if (bPoint + shopItem_top <= vShop.size()) {
                        currentSelectType = ((Item) vShop.elementAt(bPoint + shopItem_top - 1)).frameId;
                    } else {
                        currentSelectType = 0;
                    }
                    if (keyLeft == 1 || keyRight == 1) {
                        curMSelType = 1;
                        return;
                    }
                    if (keyUp == 1) {
                        // Moving up from the top row scrolls the window instead of moving the
                        // cursor; the cursor only moves while it is below row 1.
                        if (bPoint == 1 && shopItem_top > 0) {
                            shopItem_top--;
                        }
                        if (bPoint > 1) {
                            bPoint--;
                        }
                    } else if (keyDown == 1) {
                        // The window scrolls down only while more than five entries lie beyond the
                        // current offset. With 7 shop items the offset stops at 2, showing entries
                        // 3..7.
                        if (bPoint == 5 && vShop.size() - 5 - shopItem_top > 0) {
                            shopItem_top++;
                        }
                        if (bPoint < 5) {
                            bPoint++;
                        }
                    } else if (keyFire == 1 && currentSelectType > 0 && money >= Item.var_price[currentSelectType] * 3) {
                        // buy: moves one item from the shop into the bag
                        iShop[currentSelectType].count--;
                        item[currentSelectType].count++;
                        money -= Item.var_price[currentSelectType] * 3;
                        // refreshLists runs after every count change so the shop and bag vectors
                        // match the new counts before the next frame reads them by index.
                        refreshLists();
                    }
                } else if (curMSelType == 1) {
                    // The bag row is eight cells wide, and bagItem_panel (1..8) plus bagItem_top
                    // gives the 1-based bag index, read the same way as the shop selection.
                    if (bagItem_panel + bagItem_top <= vBag.size()) {
                        currentSelectType = ((Item) vBag.elementAt(bagItem_panel + bagItem_top - 1)).frameId;
                    } else {
                        currentSelectType = 0;
                    }
                    // In the bag list, up or down switches focus back to the shop list; left and
                    // right move along the row.
                    if (keyUp == 1 || keyDown == 1) {
                        curMSelType = 0;
                        return;
                    }
                    if (keyLeft == 1) {
                        if (bagItem_panel == 1 && bagItem_top > 0) {
                            bagItem_top--;
                        }
                        if (bagItem_panel > 1) {
                            bagItem_panel--;
                        }
                    } else if (keyRight == 1) {
                        // Scrolling right is allowed only while more than eight bag entries lie
                        // beyond the offset.
                        if (bagItem_panel == 8 && vBag.size() - 8 - bagItem_top > 0) {
                            bagItem_top++;
                        }
                        if (bagItem_panel < 8) {
                            bagItem_panel++;
                        }
                    } else if (keyFire == 1 && currentSelectType > 0) {
                        // sell: mode 4 sells anything but potions, mode 5 only potions
                        if (mode == 4 && (currentSelectType < 10 || currentSelectType > 13)) {
                            item[currentSelectType].count--;
                            money += Item.var_price[currentSelectType];
                            iShop[currentSelectType].count++;
                            refreshLists();
                        } else if (mode == 5 && currentSelectType >= 10 && currentSelectType <= 13) {
                            item[currentSelectType].count--;
                            money += Item.var_price[currentSelectType];
                            iShop[currentSelectType].count++;
                            refreshLists();
                        }
                    }
                }
        }

        public void updateState() {
            // Stats are recomputed before any input is handled, so equipment changes made in this
            // call take effect on the next call.
            updateStats();
            if (keyBack == 1) {
                mode = 0;
            } else {
                // Opening the bag or the grid resets every cursor to its first position, so no
                // stale index is left pointing past a list that may have shrunk.
                if (keyBag == 1) {
                    curMSelType = 1;
                    subMode = 3;
                    bPoint = 1;
                    bagItem_panel = 1;
                    skillSlot = 1;
                    bagItem_top = 0;
                    return;
                }
                if (keyGrid == 1) {
                    curMSelType = 2;
                    subMode = 2;
                    gridCursor = 1;
                    bPoint = 1;
                    bagItem_panel = 1;
                    skillSlot = 1;
                    bagItem_top = 0;
                    return;
                }
            }
            // Any exception from a bad index, such as a cursor left past the end of a shrunken
            // list, is caught below, and all cursors are reset to their first positions.
            try {
                if (curMSelType == 1) {
                    if (subMode == 2) {
                        // equipment panel: odd slots hold skills, even slots hold equipment
                        if (keyUp == 1) {
                            // Panel cells are numbered 1..6 in two columns, with odd cells holding
                            // skills and even cells holding equipment; up and down move by 2, and
                            // moving up from the top row (cell 1 or 2) does nothing.
                            if (bPoint < 3 || bPoint < 3) {
                                return;
                            }
                            bPoint -= 2;
                            return;
                        }
                        if (keyDown == 1) {
                            // Moving down from the bottom row (cell 5 or 6) leaves the panel for
                            // the bag list.
                            if (bPoint > 4) {
                                subMode = 3;
                                return;
                            }
                            bPoint += 2;
                            return;
                        }
                        if (keyLeft == 1) {
                            if (bPoint > 1) {
                                bPoint--;
                            }
                            return;
                        }
                        if (keyRight == 1) {
                            if (bPoint < 6) {
                                bPoint++;
                            }
                            return;
                        }
                        if (keyFire != 1 && keyConfirm != 1) {
                            return;
                        }
                        // A skill slot cannot be emptied while activeSlot points at it; the check
                        // is skipped and the key falls through to the later tests, which do not
                        // match that cell.
                        if (bPoint == 1 && activeSlot != 0) {
                            if (bagSkill[0] == 0) {
                                return;
                            }
                            // Unequipping returns the item to the bag count, and the slot is set
                            // to 0 (empty) after the lists are rebuilt.
                            item[bagSkill[0]].count++;
                            refreshLists();
                            bagSkill[0] = 0;
                            return;
                        }
                        if (bPoint == 2) {
                            if (equipNecklaceLevel == 0) {
                                return;
                            }
                            item[equipNecklaceLevel].count++;
                            refreshLists();
                            equipNecklaceLevel = 0;
                            return;
                        }
                        if (bPoint == 3 && activeSlot != 1) {
                            if (bagSkill[1] == 0) {
                                return;
                            }
                            item[bagSkill[1]].count++;
                            refreshLists();
                            bagSkill[1] = 0;
                            return;
                        }
                        if (bPoint == 4) {
                            if (equipHatLevel == 0) {
                                return;
                            }
                            item[equipHatLevel].count++;
                            refreshLists();
                            equipHatLevel = 0;
                            return;
                        }
                        if (bPoint == 5 && activeSlot != 2) {
                            if (bagSkill[2] == 0) {
                                return;
                            }
                            item[bagSkill[2]].count++;
                            refreshLists();
                            bagSkill[2] = 0;
                            return;
                        }
                        if (bPoint == 6) {
                            if (equipRopeLevel == 0) {
                                return;
                            }
                            item[equipRopeLevel].count++;
                            refreshLists();
                            equipRopeLevel = 0;
                        }
                        return;
                    }
                    if (subMode == 3) {
                        if (!vBag.isEmpty()) {
                            // This assumes bagItem_panel + bagItem_top - 1 is still within the
                            // bag; if it is not, the exception handler resets the cursors.
                            currentSelectType = ((Item) vBag.elementAt(bagItem_panel + bagItem_top - 1)).frameId;
                        }
                        if (keyUp == 1) {
                            subMode = 2;
                            return;
                        }
                        if (keyLeft == 1) {
                            if (bagItem_panel == 1 && bagItem_top > 0) {
                                bagItem_top--;
                            }
                            if (bagItem_panel > 1) {
                                bagItem_panel--;
                            }
                            return;
                        }
                        if (keyRight == 1) {
                            if (bagItem_panel == 8 && vBag.size() - 8 - bagItem_top > 0) {
                                bagItem_top++;
                            }
                            // The cursor also stops at the last bag entry, so it never points past
                            // a short list.
                            if (bagItem_panel < 8 && bagItem_panel < vBag.size()) {
                                bagItem_panel++;
                            }
                            return;
                        }
                        if (keyFire != 1 && keyConfirm != 1) {
                            return;
                        }
                        if (vBag.isEmpty()) {
                            return;
                        }
                        if (currentSelectType >= 1 && currentSelectType <= 9) {
                            // skills go to the slot chooser
                            subMode = 4;
                            skillSlot = 1;
                        } else if (currentSelectType == 10) {
                            // A potion is not used when the stat is already full. When it is used,
                            // the gain is capped at the maximum: with health 90 of 100 and a gain
                            // of 30, health ends at 100.
                            if (health == maxHealth) {
                                return;
                            }
                            item[10].count--;
                            // The lists are rebuilt only when the stack runs out, because only
                            // then does the entry leave the bag.
                            if (item[10].count == 0) {
                                refreshLists();
                            }
                            health += item[10].hpGain;
                            health = (short) Math.min(health, maxHealth);
                        } else if (currentSelectType == 11) {
                            if (energy == maxMp) {
                                return;
                            }
                            item[11].count--;
                            if (item[11].count == 0) {
                                refreshLists();
                            }
                            energy += item[11].mpGain;
                            energy = (short) Math.min(energy, maxMp);
                        } else if (currentSelectType == 12) {
                            if (health == maxHealth) {
                                return;
                            }
                            item[12].count--;
                            if (item[12].count == 0) {
                                refreshLists();
                            }
                            health += item[12].hpGain;
                            health = (short) Math.min(health, maxHealth);
                        } else if (currentSelectType == 13) {
                            if (energy == maxMp) {
                                return;
                            }
                            item[13].count--;
                            if (item[13].count == 0) {
                                refreshLists();
                            }
                            energy += item[13].mpGain;
                            energy = (short) Math.min(energy, maxMp);
                        } else if (currentSelectType >= 14 && currentSelectType <= 17) {
                            // Types 14..17 are necklaces, 18..22 hats and 23..27 ropes. The worn
                            // level is the item type itself, so the old piece goes back into the
                            // bag before the new one is taken out.
                            if (equipNecklaceLevel != 0) {
                                item[equipNecklaceLevel].count++;
                            }
                            equipNecklaceLevel = currentSelectType;
                            item[equipNecklaceLevel].count--;
                            refreshLists();
                        } else if (currentSelectType >= 18 && currentSelectType <= 22) {
                            if (equipHatLevel != 0) {
                                item[equipHatLevel].count++;
                            }
                            equipHatLevel = currentSelectType;
                            item[equipHatLevel].count--;
                            refreshLists();
                        } else if (currentSelectType >= 23 && currentSelectType <= 27) {
                            if (equipRopeLevel != 0) {
                                item[equipRopeLevel].count++;
                            }
                            equipRopeLevel = currentSelectType;
                            item[equipRopeLevel].count--;
                            refreshLists();
                        }
                        // Using or equipping an item can remove its entry from the bag, so the
                        // scroll offset and the cursor are pulled back to stay within the
                        // shortened list.
                        if (bagItem_panel + bagItem_top > vBag.size() && bagItem_top > 0) {
                            bagItem_top--;
                        }
                        if (bagItem_panel > vBag.size() && bagItem_panel > 1) {
                            bagItem_panel--;
                        }
                        return;
                    }
                    if (subMode == 4) {
                        if (keyUp == 1) {
                            if (skillSlot > 1) {
                                skillSlot--;
                            }
                            return;
                        }
                        if (keyDown == 1) {
                            if (skillSlot < 3) {
                                skillSlot++;
                            }
                            return;
                        }
                        if (keyFire != 1 && keyConfirm != 1) {
                            return;
                        }
                        // A skill already in the chosen slot is returned to the bag before it is
                        // replaced.
                        if (bagSkill[skillSlot - 1] != 0) {
                            item[bagSkill[skillSlot - 1]].count++;
                        }
                        bagSkill[skillSlot - 1] = currentSelectType;
                        // the light effect images take the palette of the chosen skill
                        if (currentSelectType != 1 && currentSelectType != 3 && currentSelectType != 6 && currentSelectType != 7 && currentSelectType != 8) {
                            if (currentSelectType == 2) {
                                // The old images are released before loading so both sets are not
                                // held in memory at once.
                                imgLightW = null;
                                imgLightH = null;
                                imgLightW = loadPalImage("lightW.spn", "ziW.pal");
                                imgLightH = loadPalImage("lightH.spn", "ziH.pal");
                            } else if (currentSelectType == 4) {
                                imgLightW = null;
                                imgLightH = null;
                                imgLightW = loadPalImage("lightW.spn", "redW.pal");
                                imgLightH = loadPalImage("lightH.spn", "redH.pal");
                            } else if (currentSelectType == 5) {
                                imgLightW = null;
                                imgLightH = null;
                                imgLightW = loadPalImage("lightW.spn", "blueW.pal");
                                imgLightH = loadPalImage("lightH.spn", "blueH.pal");
                            } else if (currentSelectType == 9) {
                                imgLightW = null;
                                imgLightH = null;
                                imgLightW = loadPalImage("lightW.spn", "greenW.pal");
                                imgLightH = loadPalImage("lightH.spn", "greenH.pal");
                            }
                        } else {
                            imgLightW = null;
                            imgLightH = null;
                            imgLightW = loadPalImage("lightW.spn", "whiteW.pal");
                            imgLightH = loadPalImage("lightH.spn", "whiteH.pal");
                        }
                        // The skill leaves the bag once it is slotted, and control returns to the
                        // bag list.
                        item[currentSelectType].count--;
                        refreshLists();
                        subMode = 3;
                    }
                    return;
                }
                if (curMSelType == 2 && subMode == 2) {
                    // grid of 8 columns, cells 1..40
                    if (keyUp == 1) {
                        // The top row, cells 1..8, cannot move up.
                        if (gridCursor < 9) {
                            return;
                        }
                        gridCursor -= 8;
                        return;
                    }
                    if (keyDown == 1) {
                        // Moving down is allowed only from cells below 32, so the cursor stays
                        // within cells 1..40.
                        if (gridCursor < 32) {
                            gridCursor += 8;
                        }
                        return;
                    }
                    if (keyLeft == 1) {
                        if (gridCursor > 1) {
                            gridCursor--;
                        }
                        return;
                    }
                    if (keyRight == 1 && gridCursor < 40) {
                        gridCursor++;
                        return;
                    }
                }
                return;
            } catch (Exception e) {
                refreshLists();
                gridCursor = 1;
                bPoint = 1;
                bagItem_panel = 1;
                skillSlot = 1;
                bagItem_top = 0;
                return;
            }
        }

        public void updateMessage2() {
            // levelUpTick counts calls from the level-up. At tick 2 the message is chosen and, at
            // levels 3 and 5, a new entry is added to inventory; after tick 6 the level-up state
            // ends.
            levelUpTick++;
            if (levelUpTick == 2) {
              if (level == 3) {
                message3 = "习得回光之术";
              } else if (level == 5) {
                message3 = "习得八荒升龙";
              } else {
                message3 = "等级提升";
              }
              messageActive = false;
              messageShown = true;
              messageTimer = 0;
              if (level == 3) {
                // badgeCount is the next free inventory index, starting at 1, so the four-slot
                // array has room for entries at 1..3.
                inventory[badgeCount] = 1;
                badgeCount++;
              } else if (level == 5) {
                inventory[badgeCount] = 2;
                badgeCount++;
              }
            }
            if (levelUpTick > 6) {
              levelUp = false;
            }
        }
}

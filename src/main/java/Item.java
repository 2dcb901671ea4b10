/**
 * One kind of item, by id 1 to 27: weapons 1-9, health potions 10 and 12, energy potions 11 and
 * 13, head pieces 14-17, body pieces 18-22 and feet pieces 23-27. The canvas keeps one table of
 * these for the player's bag and one for a shop's stock; count is how many that table holds.
 */
public class Item {

    /**
     * Index 0 is an empty entry so an id indexes every table directly; all tables hold 28 entries
     * for ids 0 to 27.
     */
    static String[] names = {"", "\u957f\u5251", "\u7d2b\u6676\u5b9d\u5251", "\u4e94\u6bd2\u523a", "\u501a\u5929",
        "\u5bd2\u51b0\u5203", "\u7384\u94c1\u91cd\u5251", "\u67f4\u5200", "路人甲", "\u82cd\u8747\u62cd",
        "\u56de\u5929\u5999\u836f", "\u751f\u7075\u836f\u6c34", "\u7597\u4f24\u836f\u6c34", "\u8fd8\u7075\u836f\u6c34",
        "\u9e7f\u76ae\u5e3d", "\u5bd2\u94c1\u76d4", "\u65e0\u6781\u76d4", "\u4e94\u9b3c\u5934\u76d4",
        "\u5e03\u8863", "\u6b66\u58eb\u670d", "\u767d\u94f6\u94e0", "\u9ec4\u91d1\u94e0", "\u5929\u8695\u5b9d\u7532",
        "\u5e03\u978b", "\u9e7f\u76ae\u9774", "\u5bd2\u7389\u5c50", "\u767e\u6218\u9774", "\u6d41\u4e91\u9774"};
    // Attack of weapons and feet pieces; for the health potions, the health they restore.
    static short[] attacks = {0, 6, 16, 9, 30, 12, 24, 3, 20, 18, 200, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3};
    // Defence of worn pieces; for the energy potions, the energy they restore.
    static short[] defenses = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 30, 1, 2, 4, 6, 2, 4, 6, 9, 12, 1, 2, 3, 4, 5};
    static short[] healthBonuses = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 20, 40, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** Price by id: a shop sells for three times this and buys back for this. */
    static short[] buyPrice = {0, 60, 320, 120, 900, 200, 600, 20, 400, 300, 40, 40, 15, 15,
        40, 120, 300, 600, 50, 150, 300, 500, 800, 30, 100, 250, 400, 600};

    byte iconIndex;
    byte count;
    String name;
    String durability = "";
    short attackBonus;
    short armorBonus;
    short healthBonus;
    short healHp;
    short healMp;
    short value;

    /**
     * id must be 0 to 27, or the table reads throw ArrayIndexOutOfBoundsException.
     */
    Item(byte id) {
        iconIndex = id;
        name = names[id];
        attackBonus = attacks[id];
        armorBonus = defenses[id];
        healthBonus = healthBonuses[id];
        // healHp and healMp read the same tables as attack and defence: id 10 gets attackBonus 200
        // and healHp 200, id 11 armorBonus 100 and healMp 100.
        healHp = attacks[id];
        healMp = defenses[id];
        // For id 1, value is 60: a shop sells it for 180 and buys it back for 60.
        value = buyPrice[id];
    }
}

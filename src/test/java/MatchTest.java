/*
 * Tests the match submenu's three modes: challenge, hire and random. Each test reaches the main
 * menu with MenuTest.toMainMenu, picks a mode through mode(), and then reads and writes the
 * CardPlayer and GameCanvas fields by reflection through Phone. Progress checks read the stores
 * newddz and newddz_employment directly with RecordStore. restart() then starts the MIDlet again
 * in the same emulator, to show that the saved values are read back. The @After method ends the
 * MIDlet so that the next test starts a fresh one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** The submenu of match modes (challenge, hire, random) and the progress saved in the record stores. */
public class MatchTest {
    /**
     * Positions of the three modes on the submenu wheel (menuLevel 1), passed to MenuTest.choose
     * as the item.
     */
    static final int CHALLENGE = 0, HIRE = 1, RANDOM = 2;
    Phone phone;

    @After
    public void stop() throws Exception {
        if (phone != null) {
            phone.stop();
        }
    }

    /**
     * The CardPlayer's own array is returned, so writing an element changes the game's value; the
     * tests use index 0 for the player and 1 for the opponent.
     */
    int[] money() {
        return (int[]) Phone.field(phone.player(), "money");
    }

    /**
     * One character id per seat; seat 0 is the player's character, 0 in random mode and the hired
     * one in hire mode.
     */
    byte[] ids() {
        return (byte[]) Phone.field(phone.player(), "characterIds");
    }

    int level() {
        return ((Number) phone.get("GameCanvas", "unlockedLevel")).intValue();
    }

    /** From the main menu: Start, then the mode in the submenu. */
    void mode(int mode) throws Exception {
        MenuTest.choose(phone, 0, MenuTest.START);
        MenuTest.choose(phone, 1, mode);
    }

    /**
     * Opening with false does not create a missing store, so the call throws instead. The record
     * bytes are decoded with the platform charset, and the store is closed even when getRecord
     * throws.
     */
    static String record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return new String(rs.getRecord(id));
        } finally {
            rs.closeRecordStore();
        }
    }

    @Test
    public void challengeNeedsMoneyThenBeatingTheOpponentUnlocksAndIsRestored() throws Exception {
        phone = MenuTest.toMainMenu();
        mode(CHALLENGE);
        assertTrue("character screen", MenuTest.waitStatus(phone, 10, 5000));
        assertEquals("the opponent after unlockedLevel 0", 1, ids()[1]);
        // With money 0 the status stays at 10 after OK, so no match starts; the 600 ms sleep lets
        // the game take the key first.
        money()[0] = 0;
        MenuTest.press(phone, Phone.OK);
        Thread.sleep(600);
        assertEquals("资金不足无法比赛: no match without money", 10, phone.status());
        money()[0] = 30;
        phone.key(Phone.OK);
        assertTrue("the match starts", MenuTest.waitStatus(phone, 16, 20000));

        // Plays rounds until unlockedLevel leaves 0, within 150 s. Actions 3 and 8 are answered
        // with the right soft key and OK, seat 0's bid (action 2) with OK, and seat 0's turn
        // (action 4) with key 48 and then OK. The round end (action 5) is answered with OK.
        long end = System.currentTimeMillis() + 150000;
        boolean arranged = false;
        while (level() == 0) {
            assertTrue("beaten within the time", System.currentTimeMillis() < end);
            int action = phone.num("action"), seat = phone.num("currentPlayer");
            if (action == 3 || action == 8) {
                phone.key(action == 3 ? Phone.RIGHT_SOFT : Phone.OK);
            } else if (action == 2 && seat == 0) {
                phone.key(Phone.OK);
            } else if (action == 4 && seat == 0) {
                // arranged is reset at action 5, so each new round is arranged again once, at seat
                // 0's first turn.
                if (!arranged) {
                    // the opponent is nearly broke, and the player holds only the rocket
                    money()[1] = 1;
                    byte[][] cards = (byte[][]) Phone.field(phone.player(), "handCards");
                    cards[0][0] = 53;
                    cards[0][1] = 52;
                    ((int[]) Phone.field(phone.player(), "cardCounts"))[0] = 2;
                    ((byte[]) Phone.field(phone.player(), "handAnalysed"))[0] = 0;
                    arranged = true;
                }
                // 48 is the MIDP key code of the 0 key (Canvas.KEY_NUM0); the 200 ms pause lets
                // the game take it before OK.
                phone.key(48);
                Thread.sleep(200);
                phone.key(Phone.OK);
            } else if (action == 5) {
                arranged = false;
                phone.key(Phone.OK);
            }
            Thread.sleep(300);
        }
        assertEquals("opponent 1 beaten", 1, level());
        // The level is kept as the text "1" in record 1 of the store newddz.
        assertEquals("and saved", "1", record("newddz", 1));
        // Values unlike the start ones are saved with the game's own saveGame, so after the
        // restart they can only have come from the store.
        money()[0] = 45;
        money()[1] = 13;
        save();

        // restart keeps the in-memory record stores, and the values are checked as soon as the
        // sound question is shown.
        phone.restart();
        assertTrue(phone.waitForScreen("MenuScreen", 15000));
        assertEquals("level restored on the next start", 1, level());
        assertEquals("money restored", 45, money()[0]);
        assertEquals("the rival's money restored", 13, money()[1]);
    }

    /** GameCanvas.saveGame, the game's own save. */
    void save() throws Exception {
        // The class comes from MicroEmulator's MIDlet class loader, because the running class is
        // not the one on the test class path; saveGame is static, so invoke takes null.
        java.lang.reflect.Method save = org.microemu.app.util.MIDletResourceLoader.classLoader.loadClass("GameCanvas").getDeclaredMethod("saveGame");
        save.setAccessible(true);
        save.invoke(null);
    }

    boolean hiring() {
        return Boolean.TRUE.equals(phone.get("GameCanvas", "hireDialogOpen"));
    }

    int selected() {
        return ((Number) phone.get("GameCanvas", "selectedActor")).intValue();
    }

    /** Scrolls the character choice by one step at a time until the character is in the middle. */
    void select(int actor) throws Exception {
        // Moves right while the selection is below actor and left otherwise, waiting up to 1.5 s
        // for each step. The 8 s bound ends the loop if actor is never reached, and the assert
        // then fails.
        long end = System.currentTimeMillis() + 8000;
        while (selected() != actor && System.currentTimeMillis() < end) {
            int from = selected();
            phone.key(from < actor ? Phone.RIGHT : Phone.LEFT);
            phone.waitFor(() -> selected() != from, 1500);
        }
        assertEquals("character selected", actor, selected());
    }

    @Test
    public void hireCostsThePriceIsRefusedWhenUnaffordableOrNotBeatenAndIsKept() throws Exception {
        phone = MenuTest.toMainMenu();
        phone.set("GameCanvas", "unlockedLevel", Byte.valueOf((byte) 1));
        money()[0] = 40;
        mode(HIRE);
        assertTrue("character screen", MenuTest.waitStatus(phone, 10, 5000));
        // Character 2 costs 30 and is not beaten at level 1, so the hire is refused even though 40
        // would pay for it.
        select(2);
        MenuTest.press(phone, Phone.OK);
        assertTrue("character 2 (price 30) not beaten at level 1: refused with 40", !hiring() && phone.status() == 10);
        assertEquals("no money taken", 40, money()[0]);
        assertEquals("not hired", 0, ((int[]) phone.get("GameCanvas", "employed"))[2]);
        select(1);
        // Character 1 is refused with 15 and accepted with 25, leaving 5, so its price is 20 (25 -
        // 20 = 5).
        money()[0] = 15;
        MenuTest.press(phone, Phone.OK);
        assertTrue("refused with 15", !hiring() && phone.status() == 10);
        money()[0] = 25;
        MenuTest.press(phone, Phone.OK);
        assertTrue("hire asked", hiring());
        MenuTest.press(phone, Phone.OK);
        assertEquals("hiring costs the price", 5, money()[0]);
        assertEquals("hired", 1, ((int[]) phone.get("GameCanvas", "employed"))[1]);
        // Nine flags, one per character 0..8, each followed by '|'; the 1 in the second place is
        // character 1.
        assertEquals("kept in the record store", "0|1|0|0|0|0|0|0|0|", record("newddz_employment", 1));
        phone.key(Phone.OK);
        assertTrue("the match starts", MenuTest.waitStatus(phone, 16, 20000));
        assertEquals("with the hired character", 1, ids()[0]);
        // The two opponents differ from each other and neither is the hired character 1.
        assertTrue("against two others", ids()[1] != ids()[2] && ids()[1] != 1 && ids()[2] != 1);

        phone.restart();
        assertTrue(phone.waitForScreen("MenuScreen", 15000));
        assertEquals("the hire is restored on the next start", 1, ((int[]) phone.get("GameCanvas", "employed"))[1]);
    }

    @Test
    public void randomPlaysTwoRandomOpponents() throws Exception {
        phone = MenuTest.toMainMenu();
        mode(RANDOM);
        assertTrue("the match starts", MenuTest.waitStatus(phone, 16, 20000));
        // matchType 2 matches RANDOM, the position chosen in the submenu.
        assertEquals(2, ((Number) phone.get("GameCanvas", "matchType")).intValue());
        byte[] ids = ids();
        assertTrue("two different opponents of 1..8: " + ids[1] + " " + ids[2], ids[0] == 0 && ids[1] != ids[2]
                && ids[1] >= 1 && ids[1] <= 8 && ids[2] >= 1 && ids[2] <= 8);
        // Column 1 of the opponent's row in GameStrings.characters is parsed as the price, and
        // money[1] must equal it.
        assertEquals("each with its price as money", Integer.parseInt(((String[][]) phone.get("GameStrings", "characters"))[ids[1]][1]), money()[1]);
    }
}

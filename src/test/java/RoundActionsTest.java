/*
 * Runs the game's MIDlet on an emulated phone, drives it with key presses and touches as a user
 * would, and checks in-round behaviour by reading and writing game fields through Phone's
 * reflection helpers. Each test builds a fresh Phone in start(mode), then untilMyTurn plays the
 * AI-driven round forward until seat 0 may act. From there the test exercises hints, paid items,
 * the pause menu, touch input or character skills. press repeats a key until its condition shows,
 * and stop tears the MIDlet down after every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Actions inside a round: hint, items, skills, the pause menu and touch, driven as a user does. */
public class RoundActionsTest {
    /**
     * MIDP key codes: 48 is the '0' key (hint), 35 is '#' (items panel) and 42 is '*' (the
     * character skill).
     */
    private static final int HINT = 48, ITEMS = 35, SKILL = 42;
    /**
     * Set by start for each test; it stays null if a test fails before the Phone is built, which
     * is why stop checks it.
     */
    private Phone phone;

    @After
    public void stop() throws Exception {
        if (phone != null) {
            phone.stop();
            Thread.sleep(1500); // the emulator ends the old MIDlet's context after destroyApp returns
        }
    }

    private Object canvas() {
        return phone.get("GameCanvas", "instance");
    }

    /**
     * Goes through Number so that a byte, short or int field reads the same way.
     */
    private int canvasNum(String name) {
        return ((Number) Phone.field(canvas(), name)).intValue();
    }

    /**
     * Arrays read here are the player's own fields, so tests that write into them, such as
     * money[0] = 3, change the running game's state directly.
     */
    private int[] ints(String name) {
        return (int[]) Phone.field(phone.player(), name);
    }

    private byte[] bytes(String name) {
        return (byte[]) Phone.field(phone.player(), name);
    }

    /**
     * Trims the seat's row to its card count, so trailing unused slots are never read as cards.
     */
    private byte[] hand(int seat) {
        byte[][] cards = (byte[][]) Phone.field(phone.player(), "handCards");
        return Arrays.copyOf(cards[seat], ints("cardCounts")[seat]);
    }

    /**
     * The tests treat actors[4] in state 2, together with action 6, as the sign that the item
     * panel is on screen.
     */
    private int actorState(int i) {
        return ((Number) Phone.field(((Object[]) phone.get("GameCanvas", "actors"))[i], "state")).intValue();
    }

    private void waitUntil(String what, java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Fails with the given message if the condition is still false after 20 s.
        assertTrue(what, phone.waitFor(cond, 20000));
    }

    /** Presses the key and waits until the condition holds (pressing again every 600 ms). */
    private void press(int key, String what, java.util.function.BooleanSupplier cond) throws InterruptedException {
        // The key is pressed again every 600 ms, so a condition should name a target state and not
        // "moved once": an extra press may arrive before the check sees the change. The overall
        // limit is 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            phone.key(key);
            if (phone.waitFor(cond, 600)) {
                return;
            }
            assertTrue(what, System.currentTimeMillis() < end);
        }
    }

    /** Starts the game and chooses submenu item 0 challenge, 1 hire (character 1, beaten at level 1) or 2 random (left once). */
    private void start(int mode) throws Exception {
        phone = new Phone("GameMidlet");
        // The first screen asks about sound; answering "否" (no) leads on to the canvas.
        assertTrue("the sound question, then " + phone.current(), phone.waitForScreen("MenuScreen", 15000));
        phone.command("否");
        assertTrue(phone.waitForScreen("GameCanvas", 5000));
        // Status 4 is the main menu.
        assertTrue(phone.pressUntil(Phone.OK, 4, 30000));
        Thread.sleep(800);
        // The main menu may already show the submenu (menuLevel 1), so OK is pressed only while
        // the menu is still on level 0.
        if (canvasNum("menuLevel") == 0) {
            press(Phone.OK, "main menu item 0 opens the submenu", () -> canvasNum("menuLevel") == 1);
        }
        Thread.sleep(800);
        if (mode != 0) {
            // The submenu cursor wraps, so a single LEFT from item 0 lands on item 2 (random).
            press(mode == 1 ? Phone.RIGHT : Phone.LEFT, "submenu moves", () -> canvasNum("cursorIndex") == mode);
            Thread.sleep(800);
        }
        // Waits until the status leaves the menu (4), meaning the choice was taken.
        press(Phone.OK, "submenu item chosen", () -> phone.status() != 4);
        // Random mode has no character screen; challenge and hire go through it.
        if (mode != 2) {
            Thread.sleep(1500);
            if (mode == 1) {
                // Setting unlockedLevel to 1 lets character 1 be chosen without first beating it.
                phone.set("GameCanvas", "unlockedLevel", Byte.valueOf((byte) 1)); // hired once beaten
                press(Phone.RIGHT, "character 1 chosen", () -> ((Number) phone.get("GameCanvas", "selectedActor")).intValue() == 1);
                Thread.sleep(1000);
            }
            // Status 10 is the character screen here; leaving it starts the game.
            press(Phone.OK, "the character chosen", () -> phone.status() != 10);
        }
    }

    /** Plays on (bidding with OK, declining items) until seat 0 is to play with the table in the wanted state. */
    private void untilMyTurn(Boolean tableCards) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            int a = phone.num("action");
            int[] pc = ints("playedCount");
            // Action 4 is play. effectDone guards against keys sent while an effect is still
            // running. With tableCards null either table state is accepted; true needs cards from
            // seat 1 or 2 on the table; false needs an empty table, where seat 0 leads.
            if (a == 4 && phone.num("currentPlayer") == 0 && ((Boolean) phone.get("Actor", "effectDone"))
                    && (tableCards == null || tableCards == (pc[1] + pc[2] > 0))) {
                return;
            }
            // Action 3 is the item prompt, which the right soft key declines.
            if (a == 3) {
                phone.key(Phone.RIGHT_SOFT);
            } else if (a == 2 && phone.num("currentPlayer") == 0) {
                phone.key(Phone.OK);
            } else if (a == 4 && phone.num("currentPlayer") == 0) {
                // A lead cannot be passed, so on an empty table the hint picks a play and OK plays
                // it.
                phone.key(55); // pass, or play a hint when leading
                if (pc[1] + pc[2] == 0) {
                    phone.key(HINT);
                    Thread.sleep(200);
                    phone.key(Phone.OK);
                }
            } else if (a == 5 || a == 8) {
                phone.key(Phone.OK);
            }
            Thread.sleep(250);
        }
        throw new AssertionError("seat 0 never got the turn; action " + phone.num("action"));
    }

    /**
     * selected holds 0 or 1 per hand slot, so the sum over seat 0's held slots is the number of
     * picked cards.
     */
    private int selectedCount() {
        int n = 0;
        byte[] s = bytes("selected");
        for (int i = 0; i < ints("cardCounts")[0]; i++) {
            n += s[i];
        }
        return n;
    }

    @Test
    public void hintStepsThroughPlaysAndMarksTheirCards() throws Exception {
        start(2);
        // A turn may have no hint. The loop passes with key 55 and tries again on the next turn,
        // failing after the seventh try (turn 6).
        for (int turn = 0; ; turn++) {
            untilMyTurn(null);
            phone.key(HINT);
            // hintIndex 1 with cards picked means the first hinted play is shown.
            if (phone.waitFor(() -> phone.num("hintIndex") == 1 && selectedCount() > 0, 1500)) {
                break;
            }
            assertTrue("some turn has a hint", turn < 6);
            phone.key(55);
            Thread.sleep(500);
        }
        // A string snapshot, because the selected array is the game's own and changes in place.
        String first = Arrays.toString(bytes("selected"));
        phone.key(HINT);
        // A second hint either picks a different play or wraps hintIndex back to 0 when only one
        // play exists.
        waitUntil("the second hint marks other cards or wraps", () -> phone.num("hintIndex") != 1
                && (phone.num("hintIndex") == 0 || !first.equals(Arrays.toString(bytes("selected")))));
        // the hint area on the table stands in for key 0
        int before = phone.num("hintIndex");
        phone.touch(130, 460);
        waitUntil("touching the hint area steps the hint", () -> phone.num("hintIndex") != before);
    }

    @Test
    public void itemsBeforeTheHandCostMoneyRefuseWhenShortAndTakeEffect() throws Exception {
        start(0);
        waitUntil("the 是否使用道具？ prompt", () -> phone.status() == 16 && phone.num("action") == 3);
        Object p = phone.player();
        press(Phone.OK, "OK opens the item panel", () -> phone.num("action") == 6 && actorState(4) == 2);
        // itemEnabled has one flag per item 1..6, so index 3..5 are items 4..6.
        assertEquals("items 4..6 are offered before the hand", "[0, 0, 0, 1, 1, 1]", Arrays.toString(bytes("itemEnabled")));
        assertEquals(4, phone.num("itemSlot"));
        // 3 is below item 4's cost of 5, so the purchase must be refused and the money left as is.
        ints("money")[0] = 3;
        phone.key(Phone.OK);
        Thread.sleep(500);
        assertEquals("item 4 (cost 5) is refused with 3 in hand", 3, ints("money")[0]);
        // goodCardsState stays 3 while item 4 has not been bought.
        assertEquals(3, ((Number) Phone.field(p, "goodCardsState")).intValue());
        ints("money")[0] = 30;
        press(Phone.OK, "item 4 presets the cards", () -> ((Number) Phone.field(p, "goodCardsState")).intValue() == 0);
        // 30 minus item 4's cost of 5 gives 25.
        assertEquals(25, ints("money")[0]);
        press(Phone.RIGHT, "right moves to item 5", () -> phone.num("itemSlot") == 5);
        press(Phone.RIGHT, "right moves to item 6", () -> phone.num("itemSlot") == 6);
        press(Phone.OK, "double stake once", () -> ((Number) Phone.field(p, "doubleCount")).intValue() == 1);
        press(Phone.OK, "double stake twice", () -> ((Number) Phone.field(p, "doubleCount")).intValue() == 2);
        // Two uses of item 6 at 5 each: 25 - 10 = 15.
        assertEquals(15, ints("money")[0]);
        assertEquals("item 6 is spent after two uses", 0, bytes("itemEnabled")[5]);
        press(ITEMS, "# closes the panel and the hand starts", () -> phone.num("action") != 6 && phone.num("action") != 3);
        // Each use doubles the stake: 1 x 2 x 2 = 4.
        assertEquals("used twice the stake is x4", 4, phone.num("multiplier"));
        waitUntil("the deal", () -> phone.num("action") == 2);
        byte[] mine = hand(0);
        boolean high = false, two = false;
        for (byte c : mine) {
            // Values 51..53 are the 2 the message calls spades and the two jokers; 12, 25 and 38
            // are the other 2s (value % 13 == 12).
            high |= c >= 51;
            two |= c == 38 || c == 25 || c == 12;
        }
        assertTrue("preset cards: a joker or 2 of spades and another 2 in " + Arrays.toString(mine), high && two);
    }

    @Test
    public void itemsInPlayLookSwapAndVoidThenTheFairCard() throws Exception {
        start(0);
        untilMyTurn(null);
        Object p = phone.player();
        int money = ints("money")[0];
        press(ITEMS, "# opens the items in play", () -> phone.num("action") == 6 && actorState(4) == 2);
        assertEquals("items 1..3 are offered in play", "[1, 1, 1, 0, 0, 0]", Arrays.toString(bytes("itemEnabled")));
        // item 2, look at a hand: tapped on the grid, tapped again to use
        phone.touch(180, 96);
        waitUntil("a tap chooses item 2", () -> phone.num("itemSlot") == 2);
        phone.touch(180, 96);
        // Action 9 is choosing the seat whose hand is shown.
        waitUntil("a second tap uses it", () -> phone.num("action") == 9);
        // Item 2 costs 2.
        assertEquals(money - 2, ints("money")[0]);
        phone.key(Phone.LEFT);
        Thread.sleep(300);
        press(Phone.OK, "the arrow chooses the left seat", () -> ((Number) Phone.field(p, "peekSeat")).intValue() == 2);
        press(Phone.RIGHT_SOFT, "back to play", () -> phone.num("action") == 4);
        // Leaving the view resets peekSeat to 0.
        assertEquals(0, ((Number) Phone.field(p, "peekSeat")).intValue());
        // item 3, swap a card
        press(ITEMS, "# again", () -> phone.num("action") == 6 && actorState(4) == 2);
        press(Phone.RIGHT, "to item 2", () -> phone.num("itemSlot") == 2);
        press(Phone.RIGHT, "to item 3", () -> phone.num("itemSlot") == 3);
        press(Phone.OK, "swap mode", () -> (Boolean) Phone.field(p, "swapMode"));
        // LEFT moves the swap cursor; the card under it is read before OK so it can be traced
        // afterwards.
        phone.key(Phone.LEFT);
        Thread.sleep(300);
        byte given = hand(0)[phone.num("swapCursor")];
        int count = hand(0).length;
        press(Phone.OK, "the swap", () -> phone.num("action") == 4);
        // Item 3 costs another 2, so 4 in all.
        assertEquals(money - 4, ints("money")[0]);
        // The swap gives one card and takes one, so the hand size is unchanged.
        assertEquals(count, hand(0).length);
        assertTrue("the given card left the hand", !contains(hand(0), given));
        assertTrue("an opponent has it", contains(hand(1), given) || contains(hand(2), given));
        // item 1 voids the hand
        press(ITEMS, "# again", () -> phone.num("action") == 6 && actorState(4) == 2);
        press(Phone.OK, "void the hand", () -> phone.num("action") == 5);
        // Item 1 costs 3 (7 in all). The hand ends at once as action 5 with no score for any seat.
        assertEquals(money - 7, ints("money")[0]);
        assertEquals("[0, 0, 0]", Arrays.toString(ints("scores")));
        // the next hand's prompt: item 5, the fair card
        press(Phone.OK, "the next hand's prompt", () -> phone.num("action") == 3);
        press(Phone.OK, "the item panel", () -> phone.num("action") == 6 && actorState(4) == 2);
        press(Phone.RIGHT, "to item 5", () -> phone.num("itemSlot") == 5);
        press(Phone.OK, "the fair card", () -> (Boolean) Phone.field(p, "fairCardOn"));
        // Once the fair card is on, every item flag is cleared, including the remaining slots 4
        // and 6.
        assertEquals("[0, 0, 0, 0, 0, 0]", Arrays.toString(bytes("itemEnabled")));
        press(Phone.RIGHT_SOFT, "the hand starts", () -> phone.num("action") != 6);
        untilMyTurn(null);
        phone.key(ITEMS);
        Thread.sleep(600);
        // With the fair card on, '#' is ignored and play stays at action 4.
        assertEquals("no items with the fair card", 4, phone.num("action"));
    }

    private static boolean contains(byte[] a, byte v) {
        for (byte b : a) {
            if (b == v) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pauseMenuContinueInfoSettingsAndConfirmBoxes() throws Exception {
        start(2);
        untilMyTurn(null);
        Object p = phone.player();
        // Action 7 is the pause menu and the left soft key opens it.
        press(Phone.LEFT_SOFT, "the pause menu", () -> phone.num("action") == 7);
        press(Phone.OK, "continue", () -> phone.num("action") == 4);
        phone.touch(30, 450); // the bottom-left corner is the left soft key
        waitUntil("the corner opens the pause menu", () -> phone.num("action") == 7);
        press(Phone.DOWN, "info", () -> ((Number) Phone.field(p, "pauseCursor")).intValue() == 1);
        // Action 12 shows the help text.
        press(Phone.OK, "the help text", () -> phone.num("action") == 12);
        assertTrue(((String[]) phone.get("GameCanvas", "helpLines")).length > 5);
        press(Phone.RIGHT_SOFT, "back from info", () -> phone.num("action") == 7);
        press(Phone.DOWN, "settings", () -> ((Number) Phone.field(p, "pauseCursor")).intValue() == 2);
        // Inside settings, pauseCursor indexes the settings rows 1..3, and DOWN from row 3 wraps
        // to row 1.
        press(Phone.OK, "settings open", () -> (Boolean) Phone.field(p, "settingsOpen"));
        phone.set("GameCanvas", "volumeLevel", (byte) 1); // a level above 0 plays music, and the test JVM has no sound line
        boolean vibrate = (Boolean) phone.get("GameCanvas", "vibrateOn"), bubbles = (Boolean) phone.get("GameCanvas", "bubblesOn");
        press(Phone.RIGHT, "vibration toggles", () -> (Boolean) phone.get("GameCanvas", "vibrateOn") != vibrate);
        press(Phone.DOWN, "bubbles row", () -> ((Number) Phone.field(p, "pauseCursor")).intValue() == 3);
        press(Phone.LEFT, "bubbles toggle", () -> (Boolean) phone.get("GameCanvas", "bubblesOn") != bubbles);
        press(Phone.DOWN, "volume row", () -> ((Number) Phone.field(p, "pauseCursor")).intValue() == 1);
        press(Phone.LEFT, "volume down to off", () -> ((Number) phone.get("GameCanvas", "volumeLevel")).intValue() == 0);
        // Turning the volume down to 0 also switches soundOn off.
        assertEquals(Boolean.FALSE, phone.get("GameCanvas", "soundOn"));
        phone.touch(330, 450); // the bottom-right corner is the right soft key
        waitUntil("the corner closes the settings", () -> !(Boolean) Phone.field(p, "settingsOpen"));
        // After settings close the cursor is back on row 2, so one DOWN reaches row 3.
        press(Phone.DOWN, "to back to the main menu", () -> ((Number) Phone.field(p, "pauseCursor")).intValue() == 3);
        // dialogKind 1 confirms going back to the main menu and dialogKind 2 confirms exiting;
        // cancel returns to the pause menu (action 7).
        press(Phone.OK, "its confirm box", () -> phone.num("action") == 8 && phone.num("dialogKind") == 1);
        press(Phone.RIGHT_SOFT, "cancel returns to the menu", () -> phone.num("action") == 7);
        press(Phone.DOWN, "to exit", () -> ((Number) Phone.field(p, "pauseCursor")).intValue() == 4);
        press(Phone.OK, "its confirm box", () -> phone.num("action") == 8 && phone.num("dialogKind") == 2);
        press(Phone.RIGHT_SOFT, "cancel", () -> phone.num("action") == 7);
        press(Phone.UP, "to back to the main menu", () -> ((Number) Phone.field(p, "pauseCursor")).intValue() == 3);
        press(Phone.OK, "its confirm box", () -> phone.num("action") == 8);
        // Confirming leaves the round for the main menu, status 4.
        press(Phone.OK, "confirmed, the main menu", () -> phone.status() == 4);
    }

    @Test
    public void touchKeypadCardsAndDrag() throws Exception {
        start(2);
        untilMyTurn(null);
        // Keypad cell offsets, with index 0 as up, 1 as down and 3 as right. The y offsets are
        // added to 480, and every cell is tapped at its centre using the sizes of cell 0.
        int[] kx = (int[]) phone.get("GameCanvas", "keyX"), ky = (int[]) phone.get("GameCanvas", "keyY");
        int[] kw = (int[]) phone.get("GameCanvas", "keyWidths"), kh = (int[]) phone.get("GameCanvas", "keyHeights");
        int n = ints("cardCounts")[0], c = phone.num("cursor");
        phone.touch(kx[3] + kw[0] / 2, 480 + ky[3] + kh[0] / 2); // keypad right
        // The cursor wraps: with 17 cards and the cursor on 16, right moves it to 0.
        waitUntil("the keypad's right moves the cursor", () -> phone.num("cursor") == (c + 1) % n);
        phone.touch(kx[0] + kw[0] / 2, 480 + ky[0] + kh[0] / 2); // keypad up
        waitUntil("the keypad's up picks the card", () -> bytes("selected")[(c + 1) % n] == 1);
        phone.touch(kx[1] + kw[0] / 2, 480 + ky[1] + kh[0] / 2); // keypad down
        waitUntil("the keypad's down puts it back", () -> bytes("selected")[(c + 1) % n] == 0);
        Arrays.fill(bytes("selected"), (byte) 0);
        // The hand is laid out 11 px per card around x = 180. With 17 cards, (17 + 1) / 2 * 11 =
        // 99, so left = 180 - 99 - 2 = 79 and the first card is tapped at 84.
        int left = 180 - (n + 1) / 2 * 11 - 2;
        phone.touch(left + 5, 410);
        assertEquals("a tap picks the first card", 1, bytes("selected")[0]);
        phone.touch(left + 5, 410);
        assertEquals("a second tap puts it back", 0, bytes("selected")[0]);
        // One touch through several points is a drag. It passes cards 0, 1 and 2 and then returns
        // over card 1, which must stay picked, since each card is picked only once per drag.
        phone.touch(left + 5, 410, left + 16, 410, left + 27, 410, left + 16, 410);
        assertEquals("a drag over three cards picks each once", "[1, 1, 1, 0]", Arrays.toString(Arrays.copyOf(bytes("selected"), 4)));
    }

    @Test
    public void skillsOfTheHiredAndTheAiCharactersFireOnce() throws Exception {
        start(1);
        Object p = phone.player();
        assertEquals("character 1 is hired", 1, bytes("characterIds")[0]);
        // After hiring, money[0] reads 10.
        assertEquals("for its price", 10, ints("money")[0]);
        untilMyTurn(true);
        while (ints("cardCounts")[0] > 19) { // with 20 cards the skill is refused: pass, play on
            phone.key(55);
            Thread.sleep(300);
            untilMyTurn(true);
        }
        int[] pc = ints("playedCount");
        // The cards to take are the last play on the table: seat 2's if it played, otherwise seat
        // 1's.
        int taken = pc[2] > 0 ? pc[2] : pc[1], count = ints("cardCounts")[0];
        phone.key(SKILL);
        // The hand is capped at 20 cards: with 15 held and 6 taken it ends at 20.
        waitUntil("'*' takes the table's cards", () -> ints("cardCounts")[0] == Math.min(20, count + taken) && phone.num("action") == 4);
        assertEquals("used", 1, bytes("skillUsed")[0]);
        // Action 11 is the message that the skill has been used.
        press(SKILL, "a second '*' only tells it is used", () -> phone.num("action") == 11);
        press(Phone.RIGHT_SOFT, "back to play", () -> phone.num("action") == 4);
        // an AI character 2 gives a card away when it has 12 or fewer
        phone.set("GameCanvas", "bannerHold", false);
        // Seat 1 is switched to character 2 directly, with its portrait loaded so the table can
        // draw it.
        bytes("characterIds")[1] = 2;
        java.lang.reflect.Method load = org.microemu.app.util.MIDletResourceLoader.classLoader.loadClass("GameCanvas")
                .getDeclaredMethod("loadImage", int.class); // its portrait, as the table loads it
        load.setAccessible(true);
        load.invoke(null, 14);
        // 12 cards at most: the rest leave the game, their slots zero as the deal leaves them
        waitUntil("seat 0's turn", () -> phone.num("currentPlayer") == 0);
        int n = Math.min(12, ints("cardCounts")[1]);
        Arrays.fill(((byte[][]) Phone.field(p, "handCards"))[1], n, 20, (byte) 0);
        ints("cardCounts")[1] = n;
        long end = System.currentTimeMillis() + 60000;
        while (bytes("skillUsed")[1] == 0) {
            int action = phone.num("action");
            // The wait stays in play or the pass confirm box; any other action, or 60 s passing,
            // fails the test.
            assertTrue("character 2's skill fires", System.currentTimeMillis() < end && (action == 4 || action == 8));
            if (action == 8) {
                phone.key(Phone.OK); // 确定过牌？ when the hint found nothing
            } else if (phone.num("currentPlayer") == 0 && (Boolean) phone.get("Actor", "effectDone")) {
                phone.key(HINT); // play, so seat 1 does not lead freely (no skill on a free lead)
                Thread.sleep(200);
                phone.key(Phone.OK);
            }
            Thread.sleep(300);
        }
        // Row 2 of dialogueLines belongs to character 2.
        assertEquals("its line", ((String[][]) phone.get("GameStrings", "dialogueLines"))[2][7], phone.get("GameCanvas", "tipText"));
        assertEquals("its banner", Boolean.TRUE, phone.get("GameCanvas", "flashActive"));
        assertEquals("its message", 1, ((Number) Phone.field(p, "skillMessageIndex")).intValue());
        // A card given away must leave its old hand: a set across all three hands finds any card
        // that sits in two of them.
        java.util.Set<Byte> seen = new java.util.HashSet<>();
        for (int seat = 0; seat < 3; seat++) {
            for (byte c : hand(seat)) {
                assertTrue("card " + c + " is in one hand only", seen.add(c));
            }
        }
    }
}

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A round at the table in random mode: deal, bidding, play and the round's end, driven by keys
 * against the AI seats. One game runs for the whole class; each test first brings it to the
 * state it needs (seat 0's bid or seat 0's turn in play), playing through round ends on the way.
 * Cards are values 0..53, rank value % 13 (0 is a 3, 11 an ace, 12 a 2), 52 and 53 the jokers.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoundTest {
    private static Phone phone;

    @BeforeClass
    public static void toTable() throws Exception {
        phone = new Phone("GameMidlet");
        assertTrue(phone.waitForScreen("MenuScreen", 15000));
        phone.command("否");
        assertTrue(phone.waitForScreen("GameCanvas", 5000));
        assertTrue("main menu", phone.pressUntil(Phone.OK, 4, 30000));
        Object canvas = phone.get("GameCanvas", "instance");
        // The menus take keys only between their moves, so each key is pressed again until it shows.
        assertTrue("the mode submenu", pressUntil(Phone.OK, () -> num(canvas, "menuLevel") == 1));
        assertTrue("random mode", pressUntil(Phone.LEFT, () -> num(canvas, "cursorIndex") == 2));
        assertTrue("the table", pressUntil(Phone.OK, () -> phone.status() >= 15));
        assertTrue("the table", until(() -> phone.status() == 16, 20000));
    }

    private static int num(Object o, String name) {
        return ((Number) Phone.field(o, name)).intValue();
    }

    private static boolean pressUntil(int key, Check c) throws Exception {
        for (int i = 0; i < 15; i++) {
            phone.key(key);
            if (until(c, 800)) {
                return true;
            }
        }
        return false;
    }

    @AfterClass
    public static void stop() throws Exception {
        if (phone != null) {
            phone.stop();
        }
    }

    @Test
    public void a_wholeRoundByKeys() throws Exception {
        assertTrue("the deal and the bidding begin", until(() -> n("action") == 2, 20000));
        assertArrayEquals("17 cards a seat", new int[] {17, 17, 17}, ints("cardCounts"));
        Set<Integer> cards = new HashSet<>();
        for (int seat = 0; seat < 3; seat++) {
            for (int i = 0; i < 17; i++) {
                cards.add((int) bytes("handCards", seat)[i]);
            }
        }
        for (byte b : (byte[]) f("bottomCards")) {
            cards.add((int) b);
        }
        assertEquals("17 + 17 + 17 + 3 bottom cards are the 54 cards", 54, cards.size());

        drive(() -> n("action") == 4, 60000);
        int leader = n("leader"), bet = n("bet");
        assertTrue("a bid was made", bet >= 1 && bet <= 3 && leader >= 0 && leader < 3);
        assertEquals("the landlord holds the bottom cards", 20, ints("cardCounts")[leader]);
        int[] before = ints("money").clone();

        drive(() -> n("action") == 5 && n("endTicks") >= 20, 150000);
        int winner = -1;
        for (int seat = 0; seat < 3; seat++) {
            if (ints("cardCounts")[seat] == 0) {
                winner = seat;
            }
        }
        assertTrue("a hand is empty", winner >= 0);
        int stake = bet * n("multiplier") * (winner == leader ? 1 : -1);
        String[] texts = (String[]) f("deltaTexts");
        for (int seat = 0; seat < 3; seat++) {
            int delta = seat == leader ? 2 * stake : -stake;
            assertEquals("money of seat " + seat, before[seat] + delta, ints("money")[seat]);
            assertEquals("end box line of seat " + seat, (delta > 0 ? "+" : "") + delta, texts[seat]);
        }

        phone.key(Phone.OK);
        assertTrue("any key starts the next round",
                until(() -> n("action") <= 2 && ints("cardCounts")[0] == 17, 20000));
    }

    @Test
    public void b_handAnalysis() throws Exception {
        // 2 jokers, a 2, four Ks, three 10s, the run 8 7 6 5 4, and a pair of 3s.
        Object hand = analyse(new byte[] {53, 52, 12, 10, 23, 36, 49, 8, 21, 34, 6, 5, 4, 3, 2, 0, 13});
        Object raw = Phone.field(hand, "copy");
        assertGroups(raw, "singles", 53, 52, 12, 10, 8, 6, 5, 4, 3, 2, 0);
        assertGroups(raw, "pairs", 10, 8, 0);
        assertGroups(raw, "triples", 10, 8);
        assertGroups(raw, "quads", 10);
        assertGroups(raw, "specials", 53, 52);
        assertGroups(raw, "straightFives", 6);
        // organizeHand leaves each rank in one group: the run takes its five singles.
        assertGroups(hand, "singles", 12);
        assertGroups(hand, "pairs", 0);
        assertGroups(hand, "triples", 8);
        assertGroups(hand, "quads", 10);
        assertGroups(hand, "specials", 53, 52);
        assertGroups(hand, "straightFives", 6);

        // A K, Q; pairs of J, 10, 9; three 7s and three 6s.
        raw = Phone.field(analyse(new byte[] {11, 10, 9, 22, 8, 21, 7, 20, 5, 18, 31, 4, 17, 30}), "copy");
        assertGroups(raw, "straightFives", 11);
        assertGroups(raw, "straightThrees", 9);
        assertGroups(raw, "straightTwos", 5);

        // A settled run leaves the scan on the next one, so the run 8 7 6 5 4 is still taken
        // when four Js and four 9s drop the runs from Q down to 9 (and higher ones never there).
        hand = analyse(new byte[] {9, 8, 21, 34, 47, 7, 6, 19, 32, 45, 5, 4, 3, 2, 1});
        assertGroups(hand, "straightFives", 5);
        assertGroups(hand, "singles", 9, 7);
        // And the run 7 6 5 4 3 when the pair run 10 9 8 drops the runs from 10 down to 8.
        hand = analyse(new byte[] {7, 20, 6, 19, 5, 18, 4, 3, 2, 1, 0});
        assertGroups(hand, "straightThrees", 7);
        assertGroups(hand, "straightFives", 4);
        assertGroups(hand, "singles");
        // The run 7..3 is weighed by its own pairs (the pair run 5 4 3), not by the K of K..9.
        hand = analyse(new byte[] {10, 23, 9, 8, 21, 7, 6, 4, 3, 2, 15, 1, 14, 0, 13});
        assertGroups(hand, "straightFives", 10);
        assertGroups(hand, "straightThrees", 2);
    }

    @Test
    public void c_playsAcceptedAndRefused() throws Exception {
        byte[] hand = {53, 52, 11, 9, 22, 8, 21, 7, 20, 3, 16, 29, 42, 1};
        byte[] pairRun = {6, 19, 5, 18, 4, 17};

        arrange(hand, new byte[] {10}, 6, 1, 10);
        assertRefused("a lower single on a K", 13);
        assertRefused("two cards of different rank on a single", 3, 13);
        arrange(hand, null, 0, 0, 0);
        assertRefused("a lead of 9 9 3 is no combination", 3, 4, 9);

        arrange(hand, new byte[] {10}, 6, 1, 10);
        phone.key(Phone.OK);
        assertTrue("OK with nothing picked asks 确定过牌？", until(() -> n("action") == 8 && n("dialogKind") == 3, 3000));
        phone.key(Phone.OK);
        assertTrue("OK there passes", until(() -> n("action") == 4 && n("currentPlayer") == 1, 3000));
        assertEquals(1, bytes("passed", -1)[0]);

        arrange(hand, pairRun, 2, 3, 6);
        assertAccepted("a higher pair run 9 9 8 8 7 7 on 6 6 5 5 4 4", 3, 4, 5, 6, 7, 8);
        arrange(hand, pairRun, 2, 3, 6);
        int multiplier = n("multiplier");
        assertAccepted("a bomb on a pair run", 9, 10, 11, 12);
        assertEquals("a bomb doubles the multiplier", multiplier * 2, n("multiplier"));
        arrange(hand, new byte[] {10, 23, 36, 49}, 7, 1, 10);
        assertAccepted("the rocket on a bomb", 0, 1);

        arrange(new byte[] {12, 25, 11, 24, 10, 23}, pairRun, 2, 3, 6);
        assertRefused("a pair run through the 2s", 0, 1, 2, 3, 4, 5);
        arrange(new byte[] {10, 23, 36, 2, 15, 28}, null, 0, 0, 0);
        assertRefused("a lead of K K K 5 5 5: triples of far-apart ranks", 0, 1, 2, 3, 4, 5);
        arrange(new byte[] {10, 23, 9, 22, 6, 19, 32, 5, 18, 31, 0}, null, 0, 0, 0);
        assertAccepted("a lead of K K Q Q 9 9 9 8 8 8", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        assertEquals("it is beaten by triples above the 9s", 6, n("tableRank"));

        // On 6 6 6 5 5 5: 9 9 9 8 8 8 7 7 4 4 4 3 3 3
        byte[] planes = {6, 19, 32, 5, 18, 31, 4, 17, 1, 14, 27, 0, 13, 26};
        arrange(planes, new byte[] {3, 16, 29, 2, 15, 28}, 3, 2, 3);
        assertRefused("a pair run on triples", 0, 1, 3, 4, 6, 7);
        assertRefused("lower triples", 8, 9, 10, 11, 12, 13);
        assertAccepted("higher triples", 0, 1, 2, 3, 4, 5);
        assertEquals("the 9s are now to beat", 6, n("tableRank"));
        // On 6 6 6 5 5 5 4 4 3 3: K K Q Q 9 9 9 8 8 8 7
        byte[] planeWithPairs = {3, 16, 29, 2, 15, 28, 1, 14, 0, 13};
        arrange(new byte[] {10, 23, 9, 22, 6, 19, 32, 5, 18, 31, 4}, planeWithPairs, 10, 2, 3);
        assertRefused("higher triples with K K Q 7", 0, 1, 2, 4, 5, 6, 7, 8, 9, 10);
        assertAccepted("higher triples with two pairs above them", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        assertEquals(6, n("tableRank"));
        // The same shapes picked by the hint: the first lead of A A K K 4 4 4 3 3 3, and the
        // follow above, each leaving a 6.
        arrange(new byte[] {11, 24, 10, 23, 3, 1, 14, 27, 0, 13, 26}, null, 1, 0, 0);
        set("openingLead", true);
        hintAndPlay();
        assertEquals("the hinted lead is beaten by triples above the 4s", 1, n("tableRank"));
        arrange(new byte[] {11, 24, 10, 23, 6, 19, 32, 5, 18, 31, 3}, planeWithPairs, 10, 2, 3);
        hintAndPlay();
        assertEquals(6, n("tableRank"));
    }

    @Test
    public void d_biddingEnds() throws Exception {
        toBidTurn(0, 0, 3);
        bid(1);
        assertTrue("a 2 passes the bid on", until(() -> n("currentPlayer") == 1, 3000));
        assertEquals(2, n("action"));
        assertTrue("bidding ends", until(() -> n("action") != 2, 15000));
        assertTrue("on a 3 or after three bids", n("bet") == 3 || n("bidTurns") == 3);
        assertLandlordTookBottom();

        toBidTurn(0, 0, 3);
        bid(0);
        assertTrue("a 3 ends the bidding at once", until(() -> n("action") == 4, 3000));
        assertEquals(1, n("bidTurns"));
        assertEquals(0, n("leader"));
        assertLandlordTookBottom();

        toBidTurn(2, 1, 1); // seat 1 bid 1 and seat 2 passed
        bid(3);
        assertTrue("the third bid ends it", until(() -> n("action") == 4, 3000));
        assertEquals(1, n("leader"));
        assertEquals(1, n("bet"));
        assertLandlordTookBottom();
    }

    @Test
    public void e_scoreAndMultiplier() throws Exception {
        // Landlord seat 0 goes out with a bomb while both others hold 17: bomb and spring.
        toBidTurn(0, 0, 3);
        bid(0);
        arrange(new byte[] {7, 20, 33, 46}, null, 0, 0, 0);
        ints("cardCounts")[1] = 17;
        ints("cardCounts")[2] = 17;
        int multiplier = n("multiplier");
        int[] before = ints("money").clone();
        select(0, 1, 2, 3);
        phone.key(Phone.OK);
        assertTrue("the round ends", until(() -> n("action") == 5, 5000));
        assertEquals("bomb x2, spring x2", multiplier * 4, n("multiplier"));
        assertMoney(before, 0, 3 * n("multiplier"));

        // Seat 0 wins as a farmer while the landlord still holds 18 cards.
        toBidTurn(2, 1, 1);
        bid(3);
        arrange(new byte[] {7}, null, 0, 0, 0);
        ints("cardCounts")[1] = 18;
        multiplier = n("multiplier");
        before = ints("money").clone();
        select(0);
        phone.key(Phone.OK);
        assertTrue("the round ends", until(() -> n("action") == 5, 5000));
        assertEquals("the landlord lost holding 15 or more: x2", multiplier * 2, n("multiplier"));
        assertMoney(before, 1, -n("multiplier"));
    }

    // ---- checks ----

    /** Money moved by stake for each farmer and twice the stake, other sign, for the landlord. */
    private static void assertMoney(int[] before, int leader, int stake) {
        assertEquals(leader, n("leader"));
        for (int seat = 0; seat < 3; seat++) {
            int delta = seat == leader ? 2 * stake : -stake;
            assertEquals("money of seat " + seat, before[seat] + delta, ints("money")[seat]);
        }
    }

    private static void assertLandlordTookBottom() {
        int leader = n("leader");
        Set<Byte> hand = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            hand.add(bytes("handCards", leader)[i]);
        }
        for (byte card : (byte[]) f("sortedBottomCards")) {
            assertTrue("bottom card " + card + " in the landlord's hand", hand.contains(card));
        }
        for (int seat = 0; seat < 3; seat++) {
            assertEquals("cards of seat " + seat, seat == leader ? 20 : 17, ints("cardCounts")[seat]);
        }
    }

    private static void assertRefused(String what, int... picks) throws Exception {
        int count = ints("cardCounts")[0];
        select(picks);
        phone.key(Phone.OK);
        assertTrue(what + ": the pick is put back", until(() -> bytes("selected", -1)[picks[0]] == 0, 3000));
        assertEquals(what + ": refused", count, ints("cardCounts")[0]);
        assertEquals(0, n("currentPlayer"));
    }

    private static void assertAccepted(String what, int... picks) throws Exception {
        int count = ints("cardCounts")[0];
        select(picks);
        phone.key(Phone.OK);
        assertTrue(what + ": accepted", until(() -> ints("cardCounts")[0] == count - picks.length, 3000));
        assertEquals(1, n("currentPlayer"));
    }

    private static void assertGroups(Object hand, String group, int... ranks) {
        Vector v = (Vector) Phone.field(hand, group);
        int[] got = new int[v.size()];
        for (int i = 0; i < got.length; i++) {
            got[i] = ((Integer) v.elementAt(i)).intValue();
        }
        assertArrayEquals(group, ranks, got);
    }

    // ---- driving ----

    /** Waits for seat 0's turn, gives it the hand and lets the game analyse it; returns hands[0]. */
    private static Object analyse(byte[] hand) throws Exception {
        arrange(hand, null, 0, 0, 0);
        return Array.get(f("hands"), 0);
    }

    /**
     * At seat 0's turn in play: seat 0 holds the hand (sorted high to low), and the table shows
     * seat 2's cards as an AI play leaves them (seat 1 passed), or nothing (seat 0 leads).
     */
    private static void arrange(byte[] hand, byte[] table, int type, int a, int b) throws Exception {
        toPlayTurn();
        byte[] mine = bytes("handCards", 0);
        java.util.Arrays.fill(mine, (byte) 0);
        System.arraycopy(hand, 0, mine, 0, hand.length);
        java.util.Arrays.fill(bytes("selected", -1), (byte) 0);
        ints("cardCounts")[0] = hand.length;
        set("cursor", (byte) 0);
        set("hintIndex", (byte) 0);
        set("openingLead", false);
        byte[] played2 = bytes("played", 2);
        java.util.Arrays.fill(played2, (byte) 0);
        ints("playedCount")[1] = 0;
        bytes("passed", -1)[1] = (byte) (table == null ? 0 : 1);
        bytes("passed", -1)[2] = 0;
        if (table != null) {
            System.arraycopy(table, 0, played2, 0, table.length);
        }
        ints("playedCount")[2] = table == null ? 0 : table.length;
        set("cardType", (byte) type);
        set("tableLength", (byte) a);
        set("tableRank", (byte) b);
        bytes("handAnalysed", -1)[0] = 0;
        assertTrue("the game analyses the hand", until(() -> bytes("handAnalysed", -1)[0] == 1, 3000));
    }

    /** Picks the cards at these places with right and up. */
    private static void select(int... picks) throws Exception {
        for (int p : picks) {
            while (n("cursor") != p) {
                int c = n("cursor");
                phone.key(Phone.RIGHT);
                assertTrue("cursor moves", until(() -> n("cursor") != c, 2000));
            }
            phone.key(Phone.UP);
            assertTrue("card picked", until(() -> bytes("selected", -1)[p] == 1, 2000));
        }
    }

    /** Asks for the hint (key 0) and plays what it picked, ten of the eleven cards. */
    private static void hintAndPlay() throws Exception {
        phone.key(48);
        assertTrue("the hint picks", until(() -> n("hintIndex") > 0, 2000));
        phone.key(Phone.OK);
        assertTrue("its pick is played", until(() -> ints("cardCounts")[0] == 1, 3000));
    }

    /** Moves the bid cursor to the option (0 = 3分 .. 3 = 不叫) and presses OK. */
    private static void bid(int option) throws Exception {
        for (int i = 0; i < 8 && n("bidCursor") != option; i++) {
            int l = n("bidCursor");
            phone.key(Phone.RIGHT);
            until(() -> n("bidCursor") != l, 2000);
        }
        assertEquals(option, n("bidCursor"));
        phone.key(Phone.OK);
        assertTrue("the bid is taken", until(() -> n("currentPlayer") != 0 || n("action") != 2, 3000));
    }

    /** Seat 0's bid with the box shown, after earlier bids arranged to bidTurns / bet / leader. */
    private static void toBidTurn(int bidTurns, int bet, int leader) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (!(n("action") == 2 && n("currentPlayer") == 0 && n("bidTicks") >= 20)) {
            assertTrue("seat 0's bid", System.currentTimeMillis() < end);
            if (n("action") == 4) {
                endRoundNow();
            } else {
                step();
            }
        }
        set("bidTurns", (byte) bidTurns);
        set("bet", (byte) bet);
        set("leader", (byte) leader);
    }

    /** Ends the round at once: at seat 0's turn seat 0 leads its only card. */
    private static void endRoundNow() throws Exception {
        arrange(new byte[] {0}, null, 0, 0, 0);
        select(0);
        phone.key(Phone.OK);
        assertTrue("the round ends", until(() -> n("action") == 5, 5000));
    }

    private static void toPlayTurn() throws Exception {
        drive(() -> n("action") == 4 && n("currentPlayer") == 0 && ready(), 120000);
    }

    private static boolean ready() throws Exception {
        return (Boolean) phone.get("Actor", "animationDone") && (Boolean) phone.get("Actor", "effectDone");
    }

    /** Plays as a user would (bid, hint and play, confirm, next round) until the condition holds. */
    private static void drive(Check done, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!ok(done)) {
            assertTrue("timed out at action " + n("action"), System.currentTimeMillis() < end);
            step();
        }
    }

    private static void step() throws Exception {
        int action = n("action");
        if (action == 2 && n("currentPlayer") == 0 && n("bidTicks") >= 20
                || action == 5 && n("endTicks") >= 20 || action == 8) {
            phone.key(Phone.OK);
        } else if (action == 3) {
            phone.key(Phone.RIGHT_SOFT);
        } else if (action == 4 && n("currentPlayer") == 0 && ready()) {
            phone.key(48); // hint
            Thread.sleep(200);
            phone.key(Phone.OK);
        }
        Thread.sleep(200);
    }

    // ---- reading and writing the CardPlayer ----

    interface Check {
        boolean ok() throws Exception;
    }

    private static boolean until(Check c, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!ok(c)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(40);
        }
        return true;
    }

    /** False while the game is between rounds (releaseBuffers drops the arrays for a frame). */
    private static boolean ok(Check c) throws Exception {
        try {
            return c.ok();
        } catch (NullPointerException e) {
            return false;
        }
    }

    private static Object f(String name) {
        return Phone.field(phone.player(), name);
    }

    private static int n(String name) {
        return phone.num(name);
    }

    private static int[] ints(String name) {
        return (int[]) f(name);
    }

    /** A byte[] field, or row of a byte[][] field. */
    private static byte[] bytes(String name, int row) {
        Object o = f(name);
        return (byte[]) (row < 0 ? o : ((byte[][]) o)[row]);
    }

    private static void set(String name, Object value) throws Exception {
        Object p = phone.player();
        Field field = p.getClass().getDeclaredField(name);
        field.setAccessible(true);
        if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
            p = null;
        }
        field.set(p, value);
    }
}

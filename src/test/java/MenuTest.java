/*
 * Tests the main menu wheel's items and the pause through MicroEmulator. Each test reaches the
 * menu with toMainMenu, turns the wheel with choose, and waits for GameCanvas.status values: 4
 * menu, 6 options, 7 ranking, 8 help, 9 credits, 17 exit prompt, 19 closing screen and 20 pause.
 * Addresses that the game asks the phone to open come in as emulator messages and are collected in
 * the static requests vector. After each test the MIDlet is stopped, unless it ended itself, and
 * the test then waits for the old game thread to end. MatchTest uses the static helpers as well.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.app.util.MIDletResourceLoader;

/** The main menu wheel: options, ranking, help, credits, more games, exit, and the pause. */
public class MenuTest {
    /**
     * Values of cursorIndex on menuLevel 0; choose only turns the wheel right, so each item is
     * reached by stepping through the ones before it.
     */
    static final int START = 0, RANKING = 1, OPTIONS = 2, MORE_GAMES = 3, HELP = 4, CREDITS = 5, EXIT = 6;
    /** The addresses the game asked the phone to open (MicroEmulator shows them as messages). */
    static final Vector requests = new Vector();

    static {
        // The listener is added once, when the class is initialised, and keeps every message of
        // every test. The tests that check requests therefore clear the vector first.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                requests.addElement(text);
            }
        });
    }

    Phone phone;

    @After
    public void stop() throws Exception {
        // A game that set destroyed itself is not destroyed again, but awaitGameThreadEnd runs in
        // both cases, so the next test's MIDlet is not ended by the old thread.
        if (phone != null && !ended()) {
            phone.stop();
        }
        Phone.awaitGameThreadEnd();
    }

    /** Starts the game as the README does and answers no to the sound question; on the main menu. */
    static Phone toMainMenu() throws Exception {
        Phone phone = new Phone("GameMidlet");
        assertTrue(phone.waitForScreen("MenuScreen", 15000));
        phone.command("否");
        assertTrue(phone.waitForScreen("GameCanvas", 5000));
        // the key 0 ends the intro and does nothing on the menu
        assertTrue("main menu", phone.pressUntil(48, 4, 30000));
        return phone;
    }

    static Object canvas(Phone phone) {
        return phone.get("GameCanvas", "instance");
    }

    static int cnum(Phone phone, String field) {
        return ((Number) Phone.field(canvas(phone), field)).intValue();
    }

    /** True while the wheel on this side (0 main menu, 1 the submenu of modes) stands still and takes keys. */
    static boolean wheelIdle(Phone phone, int side) {
        Object c = canvas(phone);
        Object figure = ((Object[]) phone.get("GameCanvas", "actors"))[6];
        return phone.status() == 4 && cnum(phone, "menuLevel") == side && Boolean.TRUE.equals(Phone.field(c, "moveIdle"))
                && !Boolean.TRUE.equals(Phone.field(c, "moveIn")) && !Boolean.TRUE.equals(Phone.field(c, "moveOut"))
                && ((Number) Phone.field(figure, "state")).intValue() != 2;
    }

    /** Turns the wheel right until the item is in front, then chooses it with OK. */
    static void choose(Phone phone, int side, int item) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // While the wheel is idle but not on the item, one RIGHT is pressed and cursorIndex is
        // polled for up to 3 s until it changes, so each round moves at most one step. The 30 s
        // bound fails with every wheel field in the message.
        while (!(wheelIdle(phone, side) && cnum(phone, "cursorIndex") == item)) {
            assertTrue("wheel reaches item " + item + ": status " + phone.status() + " side " + cnum(phone, "menuLevel") + " cursor " + cnum(phone, "cursorIndex")
                    + " idle " + Phone.field(canvas(phone), "moveIdle") + " in " + Phone.field(canvas(phone), "moveIn") + " out " + Phone.field(canvas(phone), "moveOut")
                    + " figure " + Phone.field(((Object[]) phone.get("GameCanvas", "actors"))[6], "state"), System.currentTimeMillis() < end);
            if (wheelIdle(phone, side)) {
                int before = cnum(phone, "cursorIndex");
                phone.key(Phone.RIGHT);
                long turn = System.currentTimeMillis() + 3000;
                while (cnum(phone, "cursorIndex") == before && System.currentTimeMillis() < turn) {
                    Thread.sleep(30);
                }
            }
            Thread.sleep(50);
        }
        // OK is sent only once the item stands in front with the wheel idle, so the choice is not
        // taken mid-turn.
        phone.key(Phone.OK);
    }

    /**
     * Polls every 30 ms; returns false once the timeout passes on another status.
     */
    static boolean waitStatus(Phone phone, int status, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (phone.status() != status) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(30);
        }
        return true;
    }

    /** Presses the key and waits a few frames for the game to take it. */
    static void press(Phone phone, int key) throws InterruptedException {
        phone.key(key);
        Thread.sleep(300);
    }

    boolean ended() {
        return Boolean.TRUE.equals(phone.get("GameCanvas", "destroyed"));
    }

    boolean waitEnded(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!ended()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    /**
     * A substring match on each collected message text, so any message that contains the address
     * counts.
     */
    boolean requested(String address) {
        for (int i = 0; i < requests.size(); i++) {
            if (String.valueOf(requests.elementAt(i)).indexOf(address) >= 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void optionsVolumeVibrationBubblesAndClearRecord() throws Exception {
        phone = toMainMenu();
        Object player = phone.player();
        // progress to clear: written by the game's own save code
        ((int[]) Phone.field(player, "money"))[0] = 77;
        phone.set("GameCanvas", "unlockedLevel", Byte.valueOf((byte) 3));
        java.lang.reflect.Method save = MIDletResourceLoader.classLoader.loadClass("GameCanvas").getDeclaredMethod("saveGame");
        save.setAccessible(true);
        save.invoke(null);

        choose(phone, 0, OPTIONS);
        assertTrue("options", waitStatus(phone, 6, 3000));
        // Four RIGHT presses move volumeLevel through 1, 2 and 3, and then to 0 (4 % 4); soundOn
        // must be true for 1 to 3 and false at 0.
        for (int level = 1; level <= 4; level++) {
            phone.key(Phone.RIGHT);
            long end = System.currentTimeMillis() + 3000;
            while (((Number) phone.get("GameCanvas", "volumeLevel")).intValue() != level % 4 && System.currentTimeMillis() < end) {
                Thread.sleep(30);
            }
            assertEquals("volume", level % 4, ((Number) phone.get("GameCanvas", "volumeLevel")).intValue());
            assertEquals("music on above 0", level % 4 != 0, phone.get("GameCanvas", "soundOn"));
        }
        // DOWN moves to the next option row and RIGHT toggles it; one press of each turns
        // vibration from on to off, and the next rows work the same way.
        press(phone, Phone.DOWN);
        press(phone, Phone.RIGHT);
        assertEquals("vibration toggled", Boolean.FALSE, phone.get("GameCanvas", "vibrateOn"));
        press(phone, Phone.DOWN);
        press(phone, Phone.RIGHT);
        assertEquals("speech bubbles toggled", Boolean.FALSE, phone.get("GameCanvas", "bubblesOn"));
        press(phone, Phone.DOWN);
        press(phone, Phone.RIGHT);
        assertEquals("clear record chosen", Boolean.TRUE, Phone.field(canvas(phone), "clearSave"));
        // OK confirms the clear, returning to the menu with money 30 and level 0 in the same
        // CardPlayer object.
        press(phone, Phone.OK);
        assertTrue("back to the menu", waitStatus(phone, 4, 3000));
        assertEquals("money back to the start", 30, ((int[]) Phone.field(player, "money"))[0]);
        assertEquals("level back to the start", 0, ((Number) phone.get("GameCanvas", "unlockedLevel")).intValue());
    }

    @Test
    public void rankingHelpAndCreditsScrollAndReturn() throws Exception {
        phone = toMainMenu();
        choose(phone, 0, RANKING);
        assertTrue("ranking", waitStatus(phone, 7, 3000));
        // Five DOWN presses leave scrollPos at 3, so it stops there; one UP then gives 2.
        for (int i = 0; i < 5; i++) {
            press(phone, Phone.DOWN);
        }
        assertEquals("ranking scrolls to its last rows (characters 3..8)", 3, cnum(phone, "scrollPos"));
        press(phone, Phone.UP);
        assertEquals("and back up", 2, cnum(phone, "scrollPos"));
        phone.key(Phone.RIGHT_SOFT);
        assertTrue(waitStatus(phone, 4, 3000));

        choose(phone, 0, HELP);
        assertTrue("help", waitStatus(phone, 8, 3000));
        // MicroEmulator's 13-px font fits the 12 help lines on the page (180 px), so the page is
        // made two lines longer to scroll
        String[] help = (String[]) phone.get("GameCanvas", "helpLines");
        // A longer copy with two empty lines is set as the static helpLines, so the original array
        // stays as it was.
        String[] longer = new String[help.length + 2];
        System.arraycopy(help, 0, longer, 0, help.length);
        longer[help.length] = longer[help.length + 1] = "";
        phone.set("GameCanvas", "helpLines", longer);
        // With the two added lines, six DOWN presses leave scrollOffset at 3.
        for (int i = 0; i < 6; i++) {
            press(phone, Phone.DOWN);
        }
        assertEquals("help scrolls down to one line past the last page", 3, ((Number) phone.get("GameCanvas", "scrollOffset")).intValue());
        phone.key(Phone.RIGHT_SOFT);
        assertTrue(waitStatus(phone, 4, 3000));

        choose(phone, 0, CREDITS);
        assertTrue("credits", waitStatus(phone, 9, 3000));
        phone.key(Phone.RIGHT_SOFT);
        assertTrue(waitStatus(phone, 4, 3000));
    }

    @Test
    public void exitPromptBackThenClosingScreenQuits() throws Exception {
        phone = toMainMenu();
        choose(phone, 0, EXIT);
        // At status 17 the right soft key goes back to the menu and the left soft key goes on to
        // the closing screen (19), where the right soft key ends the game.
        assertTrue("exit prompt", waitStatus(phone, 17, 3000));
        phone.key(Phone.RIGHT_SOFT);
        assertTrue("返回 goes back", waitStatus(phone, 4, 3000));
        choose(phone, 0, EXIT);
        assertTrue(waitStatus(phone, 17, 3000));
        phone.key(Phone.LEFT_SOFT);
        assertTrue("closing screen", waitStatus(phone, 19, 3000));
        phone.key(Phone.RIGHT_SOFT);
        assertTrue("退出 ends the game", waitEnded(5000));
        assertTrue("no link opened", !requested("portal.example"));
    }

    @Test
    public void closingScreenEnterOpensGameLinkThenEnds() throws Exception {
        phone = toMainMenu();
        choose(phone, 0, EXIT);
        assertTrue(waitStatus(phone, 17, 3000));
        phone.key(Phone.LEFT_SOFT);
        assertTrue(waitStatus(phone, 19, 3000));
        // Cleared here, so that only a message from the next key press can match.
        requests.removeAllElements();
        phone.key(Phone.LEFT_SOFT);
        assertTrue("进入 ends the game", waitEnded(5000));
        // The game's end is seen first; the 300 ms pause lets the request message be collected
        // before it is looked for.
        Thread.sleep(300);
        assertTrue("after asking the phone to open the game link", requested("portal.example"));
    }

    @Test
    public void moreGamesOpensStoreLinkThenEnds() throws Exception {
        phone = toMainMenu();
        requests.removeAllElements();
        choose(phone, 0, MORE_GAMES);
        assertTrue("the game ends", waitEnded(5000));
        Thread.sleep(300);
        assertTrue("after asking the phone to open the store link", requested("portal.example"));
    }

    @Test
    public void hiddenWindowPausesAndRightSoftResumes() throws Exception {
        phone = toMainMenu();
        // The canvas, kept so that it can be shown again after the other screen.
        Object game = phone.current();
        // A Form shown through the emulator's display hides the canvas, and the game then goes to
        // status 20.
        MIDletBridge.getMIDletAccess().getDisplayAccess().setCurrent(new Form("来电"));
        assertTrue("hidden: paused", waitStatus(phone, 20, 3000));
        MIDletBridge.getMIDletAccess().getDisplayAccess().setCurrent((javax.microedition.lcdui.Displayable) game);
        Thread.sleep(300);
        // OK after the canvas is shown again leaves status 20; only the right soft key goes back
        // to the menu.
        press(phone, Phone.OK);
        assertEquals("shown again: still paused", 20, phone.status());
        phone.key(Phone.RIGHT_SOFT);
        assertTrue("right soft resumes the menu", waitStatus(phone, 4, 3000));
    }
}

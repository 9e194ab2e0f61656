import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Graphics2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/**
 * Walks every screen from the real start and reads what they draw. The canvas keeps the Graphics
 * of its first paint in GameCanvas.graphics; the test puts there a Graphics of the emulator that
 * also notes each string drawn. paint catches exceptions and prints their stack trace; the test
 * collects what reaches System.err, and MicroEmulator's Logger errors.
 */
public class ScreensTest {
    private final PrintStream err = System.err;
    private Phone phone;
    private final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
    /** The strings drawn, one after another, since the test last cleared it. */
    private final StringBuffer shown = new StringBuffer();
    private final LoggerAppender appender = new LoggerAppender() {
        public void append(LoggingEvent e) {
            if (e.getThrowable() != null || e.getLevel() == LoggingEvent.ERROR) {
                errors.add(e.getMessage() + " " + e.getThrowable() + " at " + e.getLocation());
            }
        }
    };

    @Before
    public void start() throws Exception {
        Logger.addAppender(appender);
        System.setErr(new PrintStream(new ByteArrayOutputStream() {
            public synchronized void write(byte[] b, int off, int len) {
                err.write(b, off, len);
                String text = new String(b, off, len);
                if (text.contains("Exception") || text.contains("Error")) {
                    errors.add(text);
                }
            }
        }, true));
        phone = new Phone("GameMidlet");
        assertTrue(phone.waitForScreen("MenuScreen", 15000));
        phone.command("否");
        assertTrue(phone.waitForScreen("GameCanvas", 5000));
        phone.waitFor(() -> phone.get("GameCanvas", "graphics") != null, 5000);
        J2SEMutableImage image = new J2SEMutableImage(360, 640);
        Graphics2D g2 = (Graphics2D) ((BufferedImage) image.getImage()).getGraphics();
        g2.setClip(0, 0, 360, 640);
        Graphics recorder = new J2SEDisplayGraphics(g2, image) {
            public void drawString(String s, int x, int y, int anchor) {
                shown.append(s).append('\n');
                super.drawString(s, x, y, anchor);
            }
        };
        phone.set("GameCanvas", "graphics", recorder);
        assertEquals("the intro plays", 2, phone.status());
        screen("intro", 2);
        assertTrue("a key after the intro opens the main menu", phone.pressUntil(Phone.OK, 4, 30000));
        screen("main menu", 4);
        // an OK still queued from the intro may have opened the submenu: back to the wheel
        phone.waitFor(this::idle, 3000);
        mainWheel();
    }

    @After
    public void stop() throws Exception {
        Logger.removeAppender(appender);
        System.setErr(err);
        if (phone != null) {
            phone.stop();
        }
    }

    @Test
    public void menuScreensOpenAndShowTheirText() throws Exception {
        String[][] characters = (String[][]) phone.get("GameStrings", "characters");

        choose(1, 7);
        screen("ranking", 7);
        for (int i = 0; i < 3; i++) {
            phone.key(Phone.DOWN);
        }
        phone.waitFor(() -> shows(name(characters[8])), 3000);
        for (int id = 1; id < 9; id++) {
            String row = name(characters[id]) + "\n" + characters[id][1] + "\n";
            assertTrue("ranking shows " + row + " in " + shown, shows(row));
        }
        back();

        choose(2, 6);
        screen("options", 6);
        back();
        choose(4, 8);
        screen("help", 8);
        back();
        choose(5, 9);
        screen("credits", 9);
        back();

        submenu();
        screen("submenu", 4);
        choose(1, 10);
        assertEquals("hire mode", 1, ((Number) phone.get("GameCanvas", "matchType")).intValue());
        for (int id = 0; id < 9; id++) {
            int choice = id;
            assertTrue("the choice moves to " + id, phone.waitFor(() -> num(null, "selectedActor") == choice, 3000));
            shown.setLength(0);
            screen("character choice " + id, 10);
            // the info text is fields 0..8 joined; it breaks at '|' and at 305 px, and the pieces
            // of a broken line are drawn one after another
            String info = String.join("", java.util.Arrays.copyOf(characters[id], 9));
            assertTrue(id + " draws " + info + " in " + shown, phone.waitFor(() -> showsAll(info), 2000));
            phone.key(Phone.RIGHT);
        }
        phone.key(Phone.RIGHT_SOFT);
        assertTrue("back to the menu", phone.waitFor(() -> phone.status() == 4, 3000));
        mainWheel();

        choose(6, 17);
        screen("exit prompt", 17);
        assertTrue(shows("是否退出游戏？"));
        phone.key(Phone.LEFT_SOFT);
        assertTrue("the closing screen", phone.waitFor(() -> phone.status() == 19, 3000));
        screen("closing screen", 19);
        assertTrue(shows("更多精彩游戏"));
    }

    @Test
    public void playScreensShowTipBubblesBannerAndPauseMenu() throws Exception {
        String[][] dialogue = (String[][]) phone.get("GameStrings", "dialogueLines");
        String[] tips = (String[]) phone.get("GameStrings", "ruleTips");
        String[] skills = (String[]) phone.get("GameStrings", "skillMessages");

        submenu();
        turn(2);
        shown.setLength(0);
        phone.key(Phone.OK);
        assertTrue("a random match loads", phone.waitFor(() -> phone.status() == 15, 5000));
        assertTrue("the loading screen shows a tip: " + shown, phone.waitFor(() -> {
            for (String tip : tips) {
                if (showsAll(tip)) {
                    return true;
                }
            }
            return false;
        }, 3000));
        assertTrue("play starts", phone.waitFor(() -> phone.status() == 16, 20000));
        screen("play", 16);
        byte[] ids = (byte[]) Phone.field(phone.player(), "characterIds");
        assertTrue("the opponents' opening lines in bubbles: " + shown,
                phone.waitFor(() -> showsAll(dialogue[ids[1]][0]) && showsAll(dialogue[ids[2]][0]), 8000));

        // a skill fires as the code fires one: banner index, its argument, the line flags
        phone.set(phone.player(), "messageArg", "玩家");
        phone.set(phone.player(), "skillMessageIndex", (byte) 5);
        phone.set("GameCanvas", "bannerHold", true);
        phone.set("GameCanvas", "bannerOpening", true);
        assertTrue("the skill banner: " + shown, phone.waitFor(() -> showsAll(skills[5] + "玩家神魂颠倒掉了1张牌"), 8000));

        // bid and decline items until the play itself; the left soft key then opens the pause menu
        long end = System.currentTimeMillis() + 40000;
        while (phone.num("action") != 7) {
            assertTrue("the pause menu opens", System.currentTimeMillis() < end);
            int action = phone.num("action");
            phone.key(action == 4 ? Phone.LEFT_SOFT : action == 3 ? Phone.RIGHT_SOFT : Phone.OK);
            Thread.sleep(300);
        }
        screen("pause menu", 16);
        phone.key(Phone.DOWN);
        phone.key(Phone.OK);
        assertTrue("the pause menu's help", phone.waitFor(() -> phone.num("action") == 12, 3000));
        screen("pause help", 16);
        phone.key(Phone.RIGHT_SOFT);
        assertTrue(phone.waitFor(() -> phone.num("action") == 7, 3000));
        phone.key(Phone.DOWN);
        phone.key(Phone.OK);
        assertTrue("the pause menu's settings", phone.waitFor(() -> (Boolean) Phone.field(phone.player(), "settingsOpen"), 3000));
        screen("pause settings", 16);
        phone.key(Phone.RIGHT_SOFT);
        assertTrue(phone.waitFor(() -> !(Boolean) Phone.field(phone.player(), "settingsOpen"), 3000));
        phone.key(Phone.RIGHT_SOFT);
        assertTrue("back to play", phone.waitFor(() -> phone.num("action") == 4, 3000));
        screen("play", 16);
    }

    /** Each '|' line of the text was drawn; a line broken for width is drawn piece after piece. */
    private boolean showsAll(String text) {
        String drawn = shown.toString().replace("\n", "");
        for (String line : text.split("\\|")) {
            if (!drawn.contains(line)) {
                return false;
            }
        }
        return true;
    }

    private boolean shows(String text) {
        return shown.indexOf(text) >= 0;
    }

    private static String name(String[] character) {
        return character[0].substring(character[0].indexOf(':') + 1, character[0].indexOf('|'));
    }

    /** Turns the wheel to the item, chooses it and waits for the status. */
    private void choose(int item, int status) throws Exception {
        turn(item);
        assertTrue("item " + item + " opens status " + status, phone.pressUntil(Phone.OK, status, 5000));
    }

    /** Turns the wheel with RIGHT to the item. */
    private void turn(int item) throws Exception {
        int items = num(canvas(), "menuLevel") == 0 ? 7 : 3;
        for (int tries = 0; num(canvas(), "cursorIndex") % items != item; tries++) {
            assertTrue("the wheel turns to " + item, tries < 20);
            int next = (num(canvas(), "cursorIndex") + 1) % items;
            phone.waitFor(this::idle, 3000);
            phone.key(Phone.RIGHT);
            phone.waitFor(() -> num(canvas(), "cursorIndex") % items == next && idle(), 2000);
        }
    }

    /** Main item 0 turns the wheel to the submenu: challenge, hire, random match. */
    private void submenu() throws Exception {
        turn(0);
        for (int tries = 0; num(canvas(), "menuLevel") != 1 || !idle(); tries++) {
            assertTrue("the submenu opens", tries < 5);
            phone.key(Phone.OK);
            phone.waitFor(() -> num(canvas(), "menuLevel") == 1 && idle(), 3000);
        }
    }

    /** From the submenu, right soft turns back to the main wheel. */
    private void mainWheel() throws Exception {
        for (int tries = 0; num(canvas(), "menuLevel") != 0; tries++) {
            assertTrue("back to the main wheel", tries < 5);
            phone.key(Phone.RIGHT_SOFT);
            phone.waitFor(() -> num(canvas(), "menuLevel") == 0 && idle(), 3000);
        }
    }

    private boolean idle() {
        return (Boolean) Phone.field(canvas(), "moveIdle") && !(Boolean) Phone.field(canvas(), "moveIn");
    }

    /** Presses back (right soft) until the main menu. */
    private void back() throws Exception {
        assertTrue("back to the main menu", phone.pressUntil(Phone.RIGHT_SOFT, 4, 3000));
    }

    /** Lets the screen draw for some frames; it must stay on the status with nothing thrown. */
    private void screen(String name, int status) throws Exception {
        Thread.sleep(400);
        assertEquals(name, status, phone.status());
        if (!errors.isEmpty()) {
            fail(name + " threw: " + errors.get(0));
        }
    }

    private Object canvas() {
        return phone.get("GameCanvas", "instance");
    }

    private int num(Object o, String field) {
        return ((Number) (o == null ? phone.get("GameCanvas", field) : Phone.field(o, field))).intValue();
    }
}

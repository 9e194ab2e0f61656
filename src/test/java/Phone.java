import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.ui.CommandUI;

/**
 * The phone for the tests: MicroEmulator in this JVM, headless, with a 360x640 screen and record
 * stores in memory. The MIDlet's classes are loaded by MicroEmulator's MIDlet class loader, which
 * instruments them as on the emulator (resources, threads), so they are not the classes of the
 * test class path: the tests read them by reflection through that loader. Keys and commands go in
 * through the emulator's display, as from the phone's keypad.
 */
final class Phone {
    /** Key codes of the keypad as the game reads them (GameCanvas.keyCodeToMask). */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Starts the MIDlet class as MicroEmulator's headless launcher does; returns once startApp has run. */
    Phone(String midletClass) {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--resizableDevice", "360", "640", midletClass});
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** The screen shown now. */
    Displayable current() {
        return display().getCurrent();
    }

    /** Chooses the shown screen's command with this label, as its soft key does. */
    void command(String label) {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                display().commandAction(c, current());
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    /** Presses and releases a key. */
    void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    /** A static field of a MIDlet class, e.g. get("GameCanvas", "status"). */
    Object get(String className, String field) {
        try {
            Field f = MIDletResourceLoader.classLoader.loadClass(className).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** GameCanvas.player, the CardPlayer of the table. */
    Object player() {
        return get("GameCanvas", "player");
    }

    /** A field of a MIDlet object, e.g. field(player(), "action"). */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A whole-number field of the CardPlayer. */
    int num(String name) {
        return ((Number) field(player(), name)).intValue();
    }

    /** GameCanvas.status, the screen the canvas is on. */
    int status() {
        return ((Number) get("GameCanvas", "status")).intValue();
    }

    /** Presses the key every 300 ms until the canvas is on the status; false after the timeout. */
    boolean pressUntil(int keyCode, int status, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (status() != status) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            key(keyCode);
            Thread.sleep(300);
        }
        return true;
    }

    /** Waits until the shown screen is of the named MIDlet class; false after the timeout. */
    boolean waitForScreen(String className, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (current() == null || !current().getClass().getName().equals(className)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    /**
     * Ends the MIDlet as the phone does (destroyApp), which also stops the game thread, and waits
     * until that thread has ended, so the next MIDlet may start.
     */
    void stop() throws Exception {
        MIDletBridge.getMIDletAccess().destroyApp(true);
        awaitGameThreadEnd();
    }

    /**
     * Ends the MIDlet and starts it again in the same emulator, as the phone starts it anew; the
     * emulator keeps its record stores (in memory) between the two runs.
     */
    void restart() throws Exception {
        stop();
        java.lang.reflect.Method instance = org.microemu.app.Common.class.getDeclaredMethod("getInstance");
        instance.setAccessible(true);
        ((org.microemu.app.Common) instance.invoke(null)).initMIDlet(true);
    }

    /** Touches the screen at (x, y), drags through the optional x, y pairs and lifts the finger 200 ms later. */
    void touch(int x, int y, int... dragXY) throws InterruptedException {
        display().pointerPressed(x, y);
        for (int i = 0; i + 1 < dragXY.length; i += 2) {
            Thread.sleep(100); // the emulator's event queue keeps only the latest of waiting drags
            display().pointerDragged(x = dragXY[i], y = dragXY[i + 1]);
        }
        Thread.sleep(200); // a lift clears the queued keys, so the finger stays down for a few frames
        display().pointerReleased(x, y);
    }

    /** Sets a field of a MIDlet object, or a static field when o is a class name. */
    void set(Object o, String name, Object value) {
        try {
            Class<?> c = o instanceof String ? MIDletResourceLoader.classLoader.loadClass((String) o) : o.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(o instanceof String ? null : o, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the game thread of a stopped MIDlet has left GameCanvas.run, which ends with its
     * own destroyApp: the next MIDlet may start only after that, or that call ends the new one.
     */
    static void awaitGameThreadEnd() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            boolean running = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement e : stack) {
                    running |= e.getClassName().equals("GameCanvas") && e.getMethodName().equals("run");
                }
            }
            if (!running) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** Polls the condition every 50 ms; false after the timeout. */
    boolean waitFor(java.util.function.BooleanSupplier cond, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }
}

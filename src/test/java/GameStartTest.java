/*
 * Starts the MIDlet in the emulator and waits for the sound question form, answering 否 with its
 * command. It then checks that the canvas is shown with soundOn still false and status 2. Finally
 * it presses OK until status 4 is reached.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Starts GameMidlet in MicroEmulator and goes from the sound question to the main menu. */
public class GameStartTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        if (phone != null) {
            phone.stop();
        }
    }

    @Test
    public void soundQuestionThenIntroThenMainMenu() throws Exception {
        phone = new Phone("GameMidlet");
        assertTrue("the sound question is shown first", phone.waitForScreen("MenuScreen", 15000));
        phone.command("否");
        assertTrue("the answer shows the canvas", phone.waitForScreen("GameCanvas", 5000));
        assertEquals("sound stays off", Boolean.FALSE, phone.get("GameCanvas", "soundOn"));
        // Read at once after the canvas is shown, before any key has been pressed.
        assertEquals("the intro plays", 2, phone.status());
        assertTrue("a key after the intro opens the main menu", phone.pressUntil(Phone.OK, 4, 30000));
    }
}

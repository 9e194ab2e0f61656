import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The sound question, shown before the canvas. Yes turns sound on as the canvas's own prompt
 * (status 1) does; no leaves it off. Either answer shows the canvas and starts its thread.
 */
public final class MenuScreen extends Form implements CommandListener {
    private final GameMidlet midlet;
    private final GameCanvas canvas;
    private final Command yes = new Command("是", Command.OK, 1);
    private final Command no = new Command("否", Command.BACK, 1);

    public MenuScreen(GameMidlet midlet, GameCanvas canvas) {
        super("斗地主");
        this.midlet = midlet;
        this.canvas = canvas;
        append("是否开启声音？");
        addCommand(yes);
        addCommand(no);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == yes) {
            GameCanvas.soundOn = true;
            GameCanvas.volumeLevel = 1;
        }
        Display.getDisplay(midlet).setCurrent(canvas);
        canvas.startThread();
    }
}

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
    public static GameMidlet instance = null;
    public static GameCanvas gameCanvas = null;
    private static MenuScreen menuScreen;

    public GameMidlet()
    {
        super();
        instance = this;
    }

    /**
     * Builds the canvas only on first start. With gameCanvas.loaded set the sound question is shown and later
     * resumes leave the display alone; otherwise every start shows the canvas.
     */
    public void startApp()
    {
        if(gameCanvas == null)
        {
            gameCanvas = new GameCanvas();
            if(gameCanvas.loaded)
            {
                menuScreen = new MenuScreen(this, gameCanvas);
                Display.getDisplay(instance).setCurrent(menuScreen);
            }
        }
        if(!gameCanvas.loaded)
            Display.getDisplay(instance).setCurrent(gameCanvas);
    }
    public void pauseApp()
    {
        GameCanvas.pauseGame ();
        gameCanvas.hideNotify();
    }

    public void destroyApp(boolean flag)
    {
        if(gameCanvas != null)
        {
            GameCanvas.destroyed = true;
            gameCanvas = null;
        }
        notifyDestroyed();
    }

}

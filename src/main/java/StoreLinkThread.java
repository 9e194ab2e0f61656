/**
 * Asks the platform, through the running MIDlet, to open a fixed web address, ignores any failure,
 * then exits the application.
 */
final class StoreLinkThread extends Thread
{
    private GameCanvas game;

    StoreLinkThread(GameCanvas gamecanvas)
    {
        game = gamecanvas;
    }

    public final void run()
    {
        try
        {
            GameMidlet.instance.platformRequest("http://portal.example/gamecms/go/jpgd");
        }
        catch(Exception exception)
        {
        }
        GameCanvas.exitApp();
    }
}

/*
 * Drives a card game's whole user interface from one full-screen MIDP Canvas: run() repaints about
 * every 75 ms, and each paint() takes one key snapshot from a small ring buffer, works out which
 * keys went down this frame, then switches on the byte status to draw and handle the current
 * screen, from logos, intro and menu wheel through option, ranking and actor-choice screens to
 * staged loading, play and pause. Screens change through changeStatus, which resets the per-screen
 * counters and loads or frees the menu and actor-choice images. Key, soft-key and touch events
 * become bit masks, and touch regions inject the same key codes, so every screen reads input only
 * through isPressed and isHeld. Images, actors, the CardPlayer and most flags are static and
 * shared with other classes, and loadSpriteTable must fill actors before freeImage or updateActor
 * run. Progress is kept in the record stores "newddz" and "newddz_employment".
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable {
   /**
    * When true the constructor loads every startup resource itself and starts at status 2; when
    * false, status 0 loads the same resources spread over its logo frames.
    */
   boolean loaded = true;
   /**
    * Resource paths for spriteImages: loadImage(i) reads spriteFiles[i], and the same index i
    * names actors[i], which freeImage also touches.
    */
   private static String[] spriteFiles = new String[]{"/puke", "/anykey", "/effect", "/foot", "/tool", "/tools", "/menu", "/curtain", "/arrowhead", "/warning1", "/warning2", "/xsyskill", "/xx", "/zbs", "/lzl", "/xsy", "/lyc", "/zjl", "/txmm", "/ly", "/gy"};
   /**
    * Slots stay null until loadImage fills them and go back to null on freeImage, so screens load
    * and release sprites by index as they need them.
    */
   public static Image[] spriteImages = new Image[21];
   /**
    * Built by loadSpriteTable from the "/a" resource; several indexes may hold the same Actor
    * object when the table marks an entry as shared.
    */
   static Actor[] actors;
   static CardPlayer player;
   /**
    * Ends the frame loop in run() when set, after which run() destroys the midlet.
    */
   static boolean destroyed;
   static GameCanvas instance;
   private String employmentRecord = null;
   private String[] employmentFields;
   /**
    * One flag per hireable character, 1 meaning already hired; parsed from "newddz_employment" in
    * the constructor and rewritten as a whole when a hire is paid for on the choose screen.
    */
   private static int[] employed = new int[9];
   private static long lastFrameTime;
   /**
    * Frames drawn since the last changeStatus; the logo timings and the one-time start on status
    * 18 depend on it being reset there.
    */
   private static int frameCounter = 0;
   /**
    * Screen code that paint() switches on: 0 logos, 1 sound prompt, 2 and 3 intro, 4 main menu, 6
    * options, 7 ranking, 8 help, 9 credits, 10 actor choice, 15 loading, 16 play, 17 exit prompt,
    * 18 and 19 link screens, 20 pause.
    */
   private static byte status;
   /**
    * Screen left by the last changeStatus; the pause screen restores it by plain assignment, so
    * the interrupted screen resumes without reloading anything.
    */
   private static byte prevStatus;
   static Graphics graphics;
   private static int optionRowGap = 70;
   /**
    * When set, paint() draws the on-screen keypad in the strip from y 480 to 640 below the game
    * area.
    */
   private static boolean showKeypad = true;
   private static Image keyBackground = null;
   private static Image[] keyImages = null;
   /**
    * Frames stacked vertically in each key image: key0.png holds up, down, left and right released
    * and then pressed (8 rows), key1.png the OK key released and pressed (2 rows).
    */
   private static int[] keyRows = new int[]{8, 2};
   private static int[] keyWidths;
   private static int[] keyHeights;
   private static boolean upKeyDown;
   private static boolean downKeyDown;
   private static boolean leftKeyDown;
   private static boolean rightKeyDown;
   private static boolean okKeyDown;
   /**
    * Top-left corners of the up, down, left, right and OK keys; keyY is relative to y 480, where
    * the keypad strip begins, and pointerPressed hit-tests the same rectangles.
    */
   private static int[] keyX = new int[]{152, 152, 50, 258, 117};
   private static int[] keyY = new int[]{5, 108, 56, 56, 56};
   /**
    * Button choices for drawButtons: 0 draws nothing, and any other value v draws column v - 1 of
    * button.png.
    */
   static byte OPT_NONE = 0;
   static byte OPT_FIRST = 1;
   static byte OPT_SECOND = 2;
   static byte OPT_THIRD = 3;
   private static Image buttonImage;
   static final Font smallFont = Font.getFont(0, 0, 8);
   static final Font bigFont = Font.getFont(0, 0, 0);
   /**
    * Line step for wrapped text: font height plus 2 pixels of spacing.
    */
   static final int lineHeight = smallFont.getHeight() + 2;
   private static Image arrowImage;
   /**
    * Wrapped lines cached by drawScrollText and the skill banner; setting it to null makes the
    * next call wrap its source text again, which screens do whenever the text changes.
    */
   static String[] lines;
   /**
    * First visible line for drawScrollText; any value of -10 or less asks for a fresh scroll-in
    * from below the box, and negative values above that count up to 0 one line per frame.
    */
   static int scrollOffset = -10;
   private static int marqueeX;
   /**
    * Pixel width of the marquee text; 0 means not yet measured, so resetting it to 0 restarts the
    * marquee.
    */
   static int marqueeWidth;
   private Image[] logoImages;
   private Image[] soundPromptImages;
   static boolean soundOn;
   /**
    * Enables the 1000 ms vibration that playSound triggers for sound 2, whether or not soundOn is
    * set.
    */
   static boolean vibrateOn = true;
   private Image[] beginImages;
   private Image[] beginBackgrounds;
   /**
    * Intro animation frame, advanced once per frame up to 100; every image and letterbox choice on
    * the intro is keyed to ranges of it.
    */
   private int introFrame;
   /**
    * Pixels by which the intro's black letterbox bars have shrunk since frame 62, growing by 10
    * per frame.
    */
   private int introSlide;
   private Image titleImage;
   /**
    * Bottom edge of the dropping title; it moves down 15 pixels a frame until it reaches the
    * title's height, which unlocks input on the intro.
    */
   private int titleY;
   /**
    * The intro draws its figures at y 560 - bottomY, which is 340.
    */
   private static int bottomY = 220;
   /**
    * Step counter for loadGameStep; changeStatus resets it to 0 so each load starts from the first
    * step.
    */
   private static int loadStep;
   /**
    * Last value of (loadStep - 10) / 20 seen by the progress bar; barCount counts how often it has
    * changed during this load.
    */
   private int lastBar = -1;
   private int barCount;
   static Image bgImage;
   static Image tableImage;
   static Image cardFaces;
   static Image cardBackImage;
   static Image verticalCardImage;
   static Image cursorImage;
   static Image passImage;
   static Image lordImage;
   static Image clockImage;
   static Image counterBg;
   static Image counterNum;
   static Image topNum;
   private static Image moneyBg;
   static Image bidCursorImage;
   private static Image dialogImage;
   static Image pauseImage;
   static Image[] pauseImages;
   /**
    * Incremented before use whenever bgImage has to be reloaded, so its parity picks between
    * bg_0/table_0 and bg_1/table_1 on alternate fresh loads.
    */
   static int bgIndex;
   private Image[] progressImages;
   static String[] helpLines;
   private String[] creditLines = new String[]{"发行商：", "示例互娱文化", "传播股份公司", "客服电话：", "000-00000000", "客服邮箱：", "service@publisher.example"};
   private static Image[] menuImages;
   private static Image menuBackground;
   /**
    * Horizontal shift added to menu drawings; the choose screen sets it to -360 and the menu entry
    * points put it back to 0.
    */
   private static int slideX;
   /**
    * Set when a sub-screen sees right soft; backIfPending acts on it at the start of the next
    * frame.
    */
   private boolean pendingBack;
   /**
    * Seven slots of the top-level menu wheel: 0, 1 and 2 form the front row, with 1 the lowest,
    * front-centre slot holding the selected item, and 3 to 6 the back row; a rotation moves each
    * item from slot k to slot k - moveDir modulo 7.
    */
   private static int[][] wheelPos = new int[][]{{50, 213}, {120, 233}, {190, 213}, {170, 203}, {120, 198}, {120, 198}, {70, 203}};
   /**
    * Twenty-one points on the same oval for the three-item submenu; point 5 is the front centre,
    * points 0 to 10 lie in front of actors[6] and 11 to 20 behind it.
    */
   private static int[][] ringPos = new int[][]{{50, 213}, {57, 223}, {70, 228}, {86, 231}, {103, 232}, {120, 233}, {137, 232}, {156, 231}, {170, 228}, {183, 223}, {190, 213}, {180, 208}, {170, 203}, {153, 201}, {140, 199}, {127, 198}, {113, 198}, {100, 199}, {87, 201}, {70, 203}, {60, 208}};
   /**
    * Point that wheel items shrink toward while moveIn or moveOut runs.
    */
   private static int[] centerPos = new int[]{120, 200};
   /**
    * Ring point of each submenu item; they are reset to 5, 12 and 19, seven points apart, so item
    * 0 starts at the front centre.
    */
   byte[] ringPoints = new byte[3];
   /**
    * moveIn collapses the wheel items toward centerPos over moveStep 1 to 3; when moveStep passes
    * 3 the items stop drawing and actors[6] goes to state 2. moveOut runs the same path back down
    * to 0.
    */
   private boolean moveIn;
   boolean moveOut;
   /**
    * Selected item: 0 to 6 on the top wheel, 0 to 2 in the submenu; it changes only when a
    * rotation finishes.
    */
   byte cursorIndex;
   /**
    * Frames spent with actors[6] in state 0; past idleLimit it plays a random state from 3 to 5
    * and a new limit from 30 to 60 is drawn.
    */
   private byte idleCounter;
   private byte idleLimit = 30;
   private byte moveStep;
   /**
    * Base frame numbers inside actors[6] for wheel items, indexed by menuLevel, for normal, hover
    * and active looks; the item number is added to the base.
    */
   private static byte[] normalFrame;
   private static byte[] hoverFrame;
   private static byte[] activeFrame;
   /**
    * 0 for the seven-item top wheel, 1 for the three-item submenu; it picks the layout, the frame
    * bases and the label rows.
    */
   byte menuLevel;
   /**
    * Offset added to every wheel position before it is drawn through actors[6].
    */
   private static int offsetX;
   private static int offsetY;
   /**
    * Selected options row: 0 volume, 1 vibrate, 2 speech bubbles, 3 clear save.
    */
   private byte optionIndex;
   /**
    * 0 to 3; playSound multiplies it by 33, and reaching 0 on the options screen also sets soundOn
    * false.
    */
   static byte volumeLevel;
   /**
    * Armed on the options screen; when set, leaving the screen deletes the "newddz" store. Moving
    * to another row disarms it.
    */
   private boolean clearSave;
   /**
    * First character row on the ranking screen, clamped to 0..3 so its six rows reach up to
    * character 8.
    */
   private byte scrollPos;
   /**
    * Kind of match chosen in the submenu: 0 plays the character after unlockedLevel, 1 goes
    * through hiring a character, 2 plays two random opponents. saveGame writes level and rival
    * money only for 0.
    */
   static byte matchType;
   private static String actorInfo;
   /**
    * Character at the centre of the choose carousel, 0 to 8.
    */
   private static byte selectedActor;
   /**
    * Highest unlocked character index, read from record 1 of "newddz" as a single digit.
    */
   static byte unlockedLevel;
   /**
    * False while a wheel rotation plays; wheel input is ignored and the labels slide until it
    * ends.
    */
   private boolean moveIdle = true;
   /**
    * Runs the five-step fade of transitionSteps over the screen and then switches to the loading
    * screen 15.
    */
   private boolean showTransition;
   /**
    * Set when a confirm on the choose screen opens the hire box that paint() draws in case 10.
    */
   private static boolean hireDialogOpen;
   /**
    * Rotation frame counter, 1 to 5 on the top wheel and 1 to 7 in the submenu; moveDir is +1 for
    * right and -1 for left.
    */
   private short moveFrame = 1;
   private short moveDir = 1;
   private int transitionFrame;
   /**
    * Fill colours for the fade, indexed by transitionFrame.
    */
   private static int[] transitionSteps;
   private static Image actorHeadImage;
   private static Image actorNameImage;
   private static Image actorNumImage;
   private static Image[] actorImages;
   private static Image chooseBackground;
   private int actorCols = 9;
   /**
    * 0 makes the choose screen's select icon blink, 1 shows it steady; down and up switch it in
    * hire mode.
    */
   private static int chooseState;
   /**
    * Seven carousel slots 60 pixels apart; slot 3 shows selectedActor and slot i shows character
    * (selectedActor - 3 + i) mod 9.
    */
   private int[][] actorPos = new int[][]{{-85, 50}, {-25, 50}, {35, 50}, {95, 50}, {155, 50}, {215, 50}, {275, 50}};
   /**
    * -1 or +1 while a carousel slide runs after left or right, otherwise 0.
    */
   private static byte scrollDelta;
   private boolean scrollDone = true;
   private int nameWidth = 0;
   private int nameHeight = 0;
   private int iconBlinking = 0;
   private int iconSteady = 1;
   private int iconUnavailable = 2;
   private int animTick;
   /**
    * While set, the play screen replaces its background with 11 frames alternating black and white
    * over the top 200 pixels.
    */
   static boolean flashActive;
   private static byte flashFrame;
   private static int[] flashColors;
   /**
    * Key bits held in this frame's snapshot.
    */
   private static int inputState;
   /**
    * Bits that went from released to pressed between the previous snapshot and this one; isPressed
    * and anyPressed read only this.
    */
   private static int pressedEdge;
   /**
    * Set for one frame when the same key bits are pressed again within 4 frames; repeatMask and
    * repeatTicks track the first press.
    */
   private static int edgeLatch;
   private static int repeatMask;
   private static int repeatTicks;
   /**
    * Live key bits kept by keyPressed and keyReleased; every change is also queued so paint() sees
    * it.
    */
   private static int pendingKeys;
   /**
    * Six-slot ring of key snapshots between the event callbacks and paint(); queueHead is where
    * pushInput writes, queueTail where paint() reads, and one slot stays free to tell full from
    * empty.
    */
   private static int[] inputQueue;
   private static int queueHead;
   private static int queueTail;
   /**
    * Per-card marks for the current touch gesture, so each card toggles at most once until the
    * finger lifts.
    */
   private byte[] touchDrag;
   /**
    * Ninety shorts each, read interleaved from "/cfValue".
    */
   private static short[] cfValues;
   private static short[] cfValues2;
   private static DataInputStream dataStream;
   /**
    * Per-entry flag bytes from "/a"; a set high bit marks an entry that shares another entry's
    * Actor.
    */
   private static byte[] actorFlags;
   private static int actorCount;
   /**
    * The single active media player; playSound stops and closes the previous one first, so one
    * sound plays at a time.
    */
   private static Player soundPlayer;
   /**
    * Music to resume: playSound records only sounds 9 and 10 here, and the pause screen may set
    * 11.
    */
   static byte lastSound;
   /**
    * Files under soundRes by sound number; indexes 0 to 6 are opened as WAV, 7 and up as MIDI.
    */
   private static String[] soundFiles;
   /**
    * Scroll state for drawTextList: listY is the clip top, listDrawY where the first line is
    * drawn, listPause the frames waited, listDown the direction.
    */
   private static int listY;
   private static int listCount;
   private static int listTargetY;
   private static int listPause;
   private static int listDrawY;
   private static boolean listDown;
   private static Random random;
   static Image grayImage;
   /**
    * Skill banner state for drawSkillBanner: length of its lines, top and height of the open box,
    * a frame timer, and the phase flags.
    */
   static int bannerWidth;
   private static int bannerTop;
   private static int bannerSpan;
   private static int bannerTimer;
   static boolean bannerHold;
   static boolean bannerOpening;
   static boolean bannerDone;
   /**
    * Speech bubble text, its wrapped lines, its frame count and the seat it belongs to, where 3
    * means none.
    */
   static String tipText;
   static String[] tipLines;
   static byte tipTimer;
   static byte bubbleSeat;
   static boolean bubblesOn;
   static boolean redrawFlag;
   /**
    * Request to leave the current screen, read on a later frame: the sound prompt then goes to the
    * intro, the intro and menu clear it, and the choose screen goes back to the menu.
    */
   static boolean pendingSwitch;
   /**
    * transitionRunning keeps animateTransition running each frame; it sets transitionEnd once its
    * grid of squares has fully closed or opened.
    */
   private static boolean transitionRunning;
   private static boolean transitionEnd;
   /**
    * Grid of 30-pixel cells for animateTransition: each square sits squareInset pixels into its
    * cell and is squareSize pixels wide.
    */
   private static int squareInset;
   private static int squareSize;
   /**
    * Height of the game area; the keypad strip lies below it down to 640.
    */
   private static int screenHeight;
   private static Image closingImage;

   static {
      normalFrame = new byte[]{0, 22};
      hoverFrame = new byte[]{15, 25};
      activeFrame = new byte[]{8, 28};
      offsetX = 50;
      offsetY = 80;
      actorInfo = "";
      // ARGB colours 0x10000000, 0x40000000, 0x70000000, 0xA0000000 and 0xE0000000, black with
      // rising alpha, so each fade frame darkens the screen further.
      transitionSteps = new int[]{268435456, 1073741824, 1879048192, -1610612736, -536870912};
      chooseState = 0;
      scrollDelta = 0;
      flashColors = new int[]{0, 16777215};
      inputQueue = new int[6];
      cfValues = new short[90];
      cfValues2 = new short[90];
      lastSound = 9;
      soundFiles = new String[]{"chupai.wav", "feiji.wav", "zha.wav", "pass.wav", "tool.wav", "deal.wav", "skill.wav", "win.mid", "fail.mid", "menu.mid", "pause.mid"};
      random = new Random();
      tipText = "";
      bubbleSeat = 3;
      bubblesOn = true;
      // The closing transition starts from zero-size squares 20 pixels into each cell.
      squareInset = 20;
      screenHeight = 480;
   }

   /**
    * Runs once from the midlet and publishes itself as instance for the static code. With loaded
    * set it does the same loading as status 0's logo frames, and an exception ends the rest of
    * that block while the screen still starts at 2.
    */
   public GameCanvas() {
      instance = this;
      if (this.loaded) {
         try {
            // loadSpriteTable must precede anything that touches actors, and createCardPlayer
            // reads the save so money is known before any screen shows it.
            this.loadCfValues();
            loadSpriteTable();
            this.createCardPlayer();
            this.loadBeginImages();
            loadImage(0);
            loadImage(1);
            grayImage = Image.createImage("/gray.png");
            arrowImage = Image.createImage("/arrow.png");
            helpLines = splitText("|=操作说明=|上方向键:向上/选牌|下方向键:向下/取消选牌|左方向键:向左/左移光标|右方向键:向右/右移光标|OK键:出牌/过牌|触摸屏幕0键:智能提示|触摸屏幕#键:道具|触摸屏幕*键:特技|触摸左下角:菜单/确定|触摸右下角:返回|", 180, smallFont, '|');
            this.creditLines = splitText("|发行商：|样例游戏|工作室|客服电话：|000-00000000|客服邮箱：|service@publisher.example|", 180, smallFont, '|');
            if (buttonImage == null) {
               buttonImage = Image.createImage("/button.png");
            }
         } catch (Exception e) {
         }
         // The intro starts directly on this path, so the sound prompt is passed over.
         status = 2;
      } else {
         status = 0;
      }

      // Falls back to nine zero fields when no employment record exists, so every character starts
      // unhired.
      this.employmentRecord = RecordStoreHelper.readStoredString("newddz_employment", "0|0|0|0|0|0|0|0|0");
      this.employmentFields = splitByBar(this.employmentRecord, '|');

      // Only the first nine fields are read; a string saved by the hire box ends with '|' and
      // splits into ten parts, the last one empty.
      for(int i = 0; i < employed.length; ++i) {
         employed[i] = Integer.parseInt(this.employmentFields[i]);
      }

      // Keypad highlights are cleared and its images measured here, so the first paint can draw
      // and hit-test the keypad.
      resetKeys();
      this.loadKeyImages();
      showKeypad = true;
      this.setFullScreenMode(true);
   }

   /**
    * Starts the frame loop. If sound is already on, menu music starts here and pendingSwitch is
    * set so the sound prompt is left on its first frame.
    */
   final void startThread() {
      if (soundOn) {
         playSound((byte)9, -1);
         pendingSwitch = true;
      }

      new Thread(this).start();
   }

   static void exitApp() {
      GameMidlet.instance.destroyApp(true);
   }

   /**
    * Frame loop: repaint the whole 360 x 640 canvas and wait in serviceRepaints until paint() has
    * finished, then yield until 75 ms have passed since the frame began, about 13 frames per
    * second. The second test ends the wait early if the clock goes backwards.
    */
   public final void run() {
      lastFrameTime = System.currentTimeMillis();

      while(!destroyed) {
         lastFrameTime = System.currentTimeMillis();
         this.repaint(0, 0, 360, 640);
         this.serviceRepaints();

         do {
            Thread.yield();
         } while(System.currentTimeMillis() < lastFrameTime + 75L && System.currentTimeMillis() >= lastFrameTime);
      }

      GameMidlet.instance.destroyApp(true);
   }

   protected final void showNotify() {
   }

   /**
    * Called when the canvas is hidden: a turn in progress (action 4) moves to action 7, the pause
    * screen opens, and sound and input stop. volumeLevel drops to 0, and the pause screen sets it
    * back to 1 when it resumes music.
    */
   protected final void hideNotify() {
      if (status == 16 && player.action == 4) {
         player.setAction((byte)7);
      }

      // changeStatus writes prevStatus again with the same value, so pause returns to the screen
      // that was hidden.
      prevStatus = status;
      changeStatus((byte)20);
      stopSound();
      volumeLevel = 0;
      resetInput();
   }

   /**
    * Same turn, sound and input handling as hideNotify, without switching to the pause screen or
    * touching the volume.
    */
   public static void pauseGame() {
      if (status == 16 && player.action == 4) {
         player.setAction((byte)7);
      }

      stopSound();
      resetInput();
   }

   /**
    * Switches screens: remembers the old status, frees menu images when going from the menu to the
    * choose screen and reloads them on the way back, resets frameCounter and loadStep, and on
    * entering the choose screen loads its images and resets its text scroll. The caller's own case
    * still runs to the end of the current frame.
    */
   static void changeStatus(byte newStatus) {
      System.out.println("changeStatus");
      switch(prevStatus = status) {
      case 4:
         if (newStatus == 10) {
            freeMenuImages();
         }
         break;
      default:
         break;
      }

      status = newStatus;
      frameCounter = 0;
      loadStep = 0;
      switch(status) {
      case 4:
         System.out.println("mainmenu");
         if (soundOn) {
            playSound((byte)9, -1);
         }

         if (prevStatus == 10) {
            System.out.println("load mainmenuRes!");
            loadMenuImages();
         }
         break;
      case 10:
         try {
            chooseBackground = Image.createImage("/mainmenuRes/mainmenu_bg.png");
            // Character images are kept between visits; loadGameStep releases them.
            if (actorImages == null) {
               actorImages = new Image[10];

               for(int i = 0; i < actorImages.length; ++i) {
                  actorImages[i] = Image.createImage("/ActorChooseRes/actChoose_" + i + ".png");
               }
            }

            if (actorNameImage == null) {
               actorNameImage = Image.createImage("/ActorChooseRes/actorName.png");
            }

            if (actorNumImage == null) {
               actorNumImage = Image.createImage("/ActorChooseRes/actorNum.png");
            }

            if (actorHeadImage == null) {
               actorHeadImage = Image.createImage("/ActorChooseRes/actorHead.png");
            }
         } catch (IOException e) {
            System.out.println("load ActorChooseRes");
            e.printStackTrace();
         }

         // Clearing actorInfo and lines makes drawChooseActor rebuild and rewrap the description
         // for the current character.
         actorInfo = "";
         lines = null;
         scrollOffset = 0;
         resetScroll(120);
         chooseState = 0;
         break;
      default:
         break;
      }

      System.gc();
   }

   /**
    * Called once per frame from run(). It updates input edges, clears the game area, draws and
    * handles the current screen, counts the frame, and last draws the keypad below y 480.
    * Exceptions from screen code are printed so the keypad and the frame loop carry on.
    */
   protected final void paint(Graphics g) {
      try {
         if (graphics == null) {
            // Keeps the first Graphics for the static helpers, which draw through graphics rather
            // than a parameter.
            graphics = g;
         }

         // take the next queued key state, or the current one when the queue is empty
         int keys;
         if (queueHead == queueTail) {
            keys = pendingKeys;
         } else {
            keys = inputQueue[queueTail];
            queueTail = (queueTail + 1) % 6;
         }

         // Only bits that were up in the previous snapshot count as pressed: going from 0 to 1
         // (up) gives pressedEdge 1, while holding up gives 0 on later frames, which isHeld still
         // sees.
         pressedEdge = ~inputState & keys;
         inputState = keys;
         ++repeatTicks;
         // A first press stores its bits and restarts repeatTicks; the same bits pressed again
         // before 4 frames have passed set edgeLatch for one frame and clear repeatMask, so a
         // third press starts over.
         if (pressedEdge != 0) {
            if (repeatMask != 0 && repeatTicks < 4 && repeatMask == pressedEdge) {
               edgeLatch = pressedEdge;
               repeatMask = 0;
            } else {
               repeatTicks = 0;
               edgeLatch = 0;
               repeatMask = pressedEdge;
            }
         } else if (edgeLatch != 0) {
            edgeLatch = 0;
         }

         // Clears only the 480-pixel game area; the keypad strip is redrawn at the end of the
         // frame.
         g.setColor(16777215);
         g.fillRect(0, 0, 360, screenHeight);
         switch(status) {
         // Logo sequence: logo 0 for frames 0 to 3 with data and actor loading on frame 3, logo 1
         // for frames 4 to 8 with image loading on frame 8, then the sound prompt from frame 9, so
         // each logo is on screen before its slow work runs.
         case 0:
            try {
               if (this.logoImages == null) {
                  this.logoImages = new Image[2];

                  for(int i = 0; i < this.logoImages.length; ++i) {
                     this.logoImages[i] = Image.createImage("/logo_" + i + ".png");
                  }
               }

               if (frameCounter <= 3) {
                  graphics.drawImage(this.logoImages[0], 180, 320, 3);
                  if (frameCounter == 3) {
                     this.loadCfValues();
                     loadSpriteTable();
                     this.createCardPlayer();
                     this.loadBeginImages();
                  }
               } else if (frameCounter <= 8) {
                  graphics.drawImage(this.logoImages[1], 180, 320, 3);
                  if (frameCounter == 8) {
                     loadImage(0);
                     loadImage(1);
                     grayImage = Image.createImage("/gray.png");
                     arrowImage = Image.createImage("/arrow.png");
                     helpLines = splitText("|=操作说明=|上方向键:向上/选牌|下方向键:向下/取消选牌|左方向键:向左/左移光标|右方向键:向右/右移光标|OK键:出牌/过牌|触摸屏幕0键:智能提示|触摸屏幕#键:道具|触摸屏幕*键:特技|触摸左下角:菜单/确定|触摸右下角:返回|", 280, smallFont, '|');
                     this.creditLines = splitText("|发行商：|样例游戏|工作室|客服电话：|000-00000000|客服邮箱：|service@publisher.example|", 180, smallFont, '|');
                  }
               }

               if (frameCounter > 8) {
                  // The logo images are released once both logos have been shown.
                  this.logoImages = null;
                  if (this.soundPromptImages == null) {
                     this.soundPromptImages = new Image[2];
                     this.soundPromptImages[0] = Image.createImage("/soundText.png");
                     this.soundPromptImages[1] = Image.createImage("/mainmenuRes/mainmenu_6.png");
                  }

                  if (buttonImage == null) {
                     buttonImage = Image.createImage("/button.png");
                  }

                  changeStatus((byte)1);
               }
            } catch (IOException e) {
               System.out.println("drawlogo");
               e.printStackTrace();
            }
            break;
         // Sound prompt: left soft or OK turns sound on at volume 1 and starts the menu music,
         // right soft leaves it off; both set pendingSwitch, and the next frame moves to the
         // intro.
         case 1:
            g.setColor(0);
            g.fillRect(0, 0, 360, 640);
            if (pendingSwitch) {
               redrawFlag = false;
               this.soundPromptImages = null;
               changeStatus((byte)2);
               break;
            }

            graphics.drawImage(this.soundPromptImages[1], 180, 320, 3);
            graphics.drawImage(this.soundPromptImages[0], 180, 320, 3);
            drawButtons(OPT_FIRST, OPT_THIRD);
            if (!isPressed(65536) && !isPressed(1048576)) {
               if (isPressed(131072)) {
                  soundOn = false;
                  pendingSwitch = true;
               }
               break;
            }

            soundOn = true;
            volumeLevel = 1;
            playSound((byte)9, -1);
            pendingSwitch = true;
            break;
         // Intro keyed to introFrame: backgrounds change at frames 27, 44 and 60, three figures
         // slide in, black bars cover all but y 155 to 325 until frame 62 and then open, and the
         // title drops in after frame 70. Once the title has settled any key starts the closing
         // squares, after which the intro images are freed and the menu opens.
         case 2:
         case 3:
            if (this.introFrame < 27) {
               graphics.drawImage(this.beginBackgrounds[0], 180, 240, 3);
            } else if (this.introFrame < 44) {
               graphics.drawImage(this.beginBackgrounds[1], 180, 240, 3);
            } else if (this.introFrame < 60) {
               graphics.drawImage(this.beginBackgrounds[2], 180, 240, 3);
            } else {
               graphics.drawImage(this.beginBackgrounds[3], 0, 0, 0);
               graphics.drawImage(this.beginBackgrounds[4], 180, 100, 3);
            }

            if (this.introFrame >= 8) {
               if (this.introFrame < 10) {
                  // Figure 0 slides right by its width w: x is 0 and w/6 on frames 8 and 9, w/3
                  // and w/3 + w/12 on frames 10 and 11, then holds at w/2.
                  graphics.drawImage(this.beginImages[0], (this.introFrame - 8) * this.beginImages[0].getWidth() / 3 / 2, 560 - bottomY, 33);
               } else if (this.introFrame < 12) {
                  graphics.drawImage(this.beginImages[0], this.beginImages[0].getWidth() / 3 + (this.introFrame - 10) * this.beginImages[0].getWidth() / 6 / 2, 560 - bottomY, 33);
               } else if (this.introFrame < 27) {
                  graphics.drawImage(this.beginImages[0], 4 * this.beginImages[0].getWidth() / 2 / 4, 560 - bottomY, 33);
                  if (this.introFrame == 14 || this.introFrame == 16 || this.introFrame == 26) {
                     // The band from y 155 to 405 gets an overlay fill on the single frames 14, 16
                     // and 26.
                     fillTiles(0, 155, 360, 250, null, -1862270977);
                  }
               } else if (this.introFrame < 31) {
                  // Figure 1 enters from the right edge, stepping by a quarter of half of figure
                  // 0's width, and holds from frame 31.
                  graphics.drawImage(this.beginImages[1], 360 - (this.introFrame - 27) * this.beginImages[0].getWidth() / 2 / 4, 560 - bottomY, 33);
               } else if (this.introFrame < 44) {
                  graphics.drawImage(this.beginImages[1], 360 - 4 * this.beginImages[0].getWidth() / 2 / 4, 560 - bottomY, 33);
                  if (this.introFrame == 33 || this.introFrame == 35 || this.introFrame == 44) {
                     fillTiles(0, 155, 360, 250, null, -1862270977);
                  }
               } else if (this.introFrame < 50) {
                  graphics.drawImage(this.beginImages[2], 190, 560 - bottomY + 10, 33);
                  if (this.introFrame == 44 || this.introFrame == 46 || this.introFrame == 48) {
                     fillTiles(0, 155, 360, 250, null, 1358954495);
                  }
               } else if (this.introFrame < 62) {
                  graphics.drawImage(this.beginImages[2], 190, 560 - bottomY + 10, 33);
               } else {
                  // From frame 62 the three figures move to their final group positions, all of
                  // which they hold by frame 72.
                  if (this.introFrame >= 66 && this.introFrame < 72) {
                     if (this.introFrame <= 68) {
                        graphics.drawImage(this.beginImages[0], 170 - ((this.introFrame - 66) * 34 << 1) / 3 / 3 + 50, 340, 36);
                     } else {
                        graphics.drawImage(this.beginImages[0], 148 - (this.introFrame - 68) * 20 / 3 / 4 + 50, 340, 36);
                     }
                  } else if (this.introFrame >= 72) {
                     graphics.drawImage(this.beginImages[0], 187, 350, 36);
                  }

                  if (this.introFrame >= 62 && this.introFrame < 68) {
                     graphics.drawImage(this.beginImages[1], 140 - (this.introFrame - 62) * 34 / 4 + 50, 350 - (this.introFrame - 62) * 18 / 4 + 25, 40);
                  } else {
                     graphics.drawImage(this.beginImages[1], 156, 348, 40);
                  }

                  if (this.introFrame >= 64 && this.introFrame < 72) {
                     if (this.introFrame <= 68) {
                        graphics.drawImage(this.beginImages[2], 40 + ((this.introFrame - 64) * 133 << 1) / 3 / 4 + 50, 340, 40);
                     } else {
                        graphics.drawImage(this.beginImages[2], 128 + (this.introFrame - 68) * 133 / 3 / 4 + 50, 350, 40);
                     }
                  } else if (this.introFrame >= 72) {
                     graphics.drawImage(this.beginImages[2], 222, 360, 40);
                  }
               }
            }

            if (this.introFrame < 62) {
               graphics.setColor(0);
               graphics.fillRect(0, 0, 360, 155);
               graphics.fillRect(0, 325, 360, 155);
            } else if (this.introFrame >= 62) {
               graphics.setColor(0);
               // The bars shrink 10 pixels a frame from 155 until the next step would be negative;
               // at introSlide 150 they are 5 pixels high, and from 160 they are no longer drawn.
               if (155 - this.introSlide >= 0) {
                  graphics.fillRect(0, 0, 360, 155 - this.introSlide);
                  graphics.fillRect(0, 480 - (155 - this.introSlide), 360, 155 - this.introSlide);
                  this.introSlide += 10;
               }
            }

            // actors[0] and actors[1] use spriteImages 0 and 1 loaded at startup, which
            // freeBeginImages releases.
            if (this.introFrame >= 70) {
               updateActor(0);
            }

            // titleY starts at 0, so the title needs its height divided by 15, rounded up, frames
            // to drop in.
            if (this.titleY < this.titleImage.getHeight() && this.introFrame > 70) {
               graphics.drawImage(this.titleImage, 180, this.titleY, 33);
               this.titleY += 15;
            }

            if (this.introFrame >= 70 && this.titleY >= this.titleImage.getHeight()) {
               graphics.drawImage(this.titleImage, 180, this.titleY, 33);
               updateActor(1);
               // Input is read only once the title has settled; any newly pressed key starts the
               // closing squares.
               if (anyPressed()) {
                  transitionRunning = true;
               }
            }

            // introFrame stops at 100, which keeps every final-position branch active.
            if (this.introFrame < 100) {
               ++this.introFrame;
            }

            if (pendingSwitch) {
               redrawFlag = false;
               pendingSwitch = false;
            }

            // animateTransition(true) closes the square grid over the intro; transitionRunning
            // stays set, so the menu's case opens the grid again.
            if (transitionRunning) {
               animateTransition(true);
               if (transitionEnd) {
                  transitionEnd = false;
                  this.freeBeginImages();
                  loadMenuImages();
                  changeStatus((byte)4);
               }
            }
            break;
         // Main menu: background, label bar naming the selected item, the wheel from
         // drawMenuWheel, soft-key buttons, then the fade and opening-transition overlays.
         case 4:
            drawMenuBackground();
            Image labels = menuImages[17];
            Image labelBar = menuImages[0];
            graphics.drawImage(labelBar, 180, 430, 17);
            if (this.menuLevel == 1) {
               if (this.moveIdle) {
                  // The labels strip has 18-pixel rows: rows 0 to 6 name the top-level items and
                  // the rows from y 126 (7 x 18) the three submenu items.
                  graphics.drawRegion(labels, 0, this.cursorIndex % 3 * 18 + 126, labels.getWidth(), 18, 0, 180, 435, 17);
               } else {
                  // During a rotation the clip keeps x 140 to 225, where the current label slides
                  // out 7 pixels a frame and its neighbour in moveDir comes in from 80 pixels
                  // away; moveDir 1 at moveFrame 3 draws the current label at x 159 and the next
                  // at 239.
                  graphics.setClip(140, 435, 85, 20);
                  graphics.drawRegion(labels, 0, (this.cursorIndex + this.moveDir + 3) % 3 * 18 + 126, labels.getWidth(), 18, 0, 180 + this.moveDir * 80 - 7 * this.moveFrame * this.moveDir, 435, 17);
                  graphics.drawRegion(labels, 0, this.cursorIndex % 3 * 18 + 126, labels.getWidth(), 18, 0, 180 - 7 * this.moveFrame * this.moveDir, 435, 17);
                  resetClip();
               }
            } else if (this.moveIdle) {
               graphics.drawRegion(labels, 0, this.cursorIndex * 18, labels.getWidth(), 18, 0, slideX + 180, 435, 17);
            } else {
               graphics.setClip(140, 435, 85, 20);
               // The top level slides 10 pixels a frame over its 5 rotation frames; the neighbour
               // index wraps with + 7, so moveDir -1 at cursorIndex 0 shows row 6.
               graphics.drawRegion(labels, 0, (this.cursorIndex + this.moveDir + 7) % 7 * 18, labels.getWidth(), 18, 0, slideX + 180 + this.moveDir * 80 - 10 * this.moveFrame * this.moveDir, 435, 17);
               graphics.drawRegion(labels, 0, this.cursorIndex * 18, labels.getWidth(), 18, 0, slideX + 180 - 10 * this.moveFrame * this.moveDir, 435, 17);
               resetClip();
            }

            this.drawMenuWheel();
            if (this.menuLevel == 0) {
               drawButtons(OPT_FIRST, OPT_NONE);
            } else {
               drawButtons(OPT_FIRST, OPT_SECOND);
            }

            // Fade for a random match started in the submenu; after the last alpha step the text
            // scroll is reset and the loading screen takes over.
            if (this.showTransition) {
               fillTiles(0, 0, 360, 640, null, transitionSteps[this.transitionFrame]);
               if (++this.transitionFrame >= transitionSteps.length) {
                  this.showTransition = false;
                  this.transitionFrame = 0;
                  lines = null;
                  scrollOffset = 0;
                  changeStatus((byte)15);
               }
            }

            if (pendingSwitch) {
               redrawFlag = false;
               pendingSwitch = false;
            }

            // Finishes the opening half of the square transition started on the intro.
            if (transitionRunning) {
               animateTransition(false);
               if (transitionEnd) {
                  transitionEnd = false;
                  transitionRunning = false;
               }
            }
            break;
         // Options screen; drawOptions reads its keys and sets pendingBack when the screen is
         // left.
         case 6:
            this.backIfPending();
            drawMenuBackground();
            this.drawOptions(0);
            drawButtons(OPT_NONE, OPT_SECOND);
            break;
         case 7:
            this.backIfPending();
            this.drawMenuFrame();
            this.drawRanking(0);
            if (!this.pendingBack) {
               drawButtons(OPT_NONE, OPT_SECOND);
            }

            // Right soft requests the return; backIfPending performs it on the next frame.
            if (isPressed(131072)) {
               this.pendingBack = true;
            }
            break;
         case 8:
            this.backIfPending();
            System.out.println(scrollOffset);
            this.drawMenuFrame();
            // Help text scrolls inside a box at x 100, y 120, 230 wide and 180 high; the arrows
            // show when lines lie above or below the box.
            drawScrollText(helpLines, null, 100, 120, 230, 180, 16777215, false);
            if (scrollOffset > 0) {
               graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 3, 180, 300, 17);
            }

            // 190 / lineHeight is the line count taken as visible for the down arrow.
            if (scrollOffset >= 0 && scrollOffset + 190 / lineHeight < helpLines.length) {
               graphics.drawImage(arrowImage, 180, 310, 17);
            }

            if (!this.pendingBack) {
               drawButtons(OPT_NONE, OPT_SECOND);
            }

            if (isPressed(131072)) {
               this.pendingBack = true;
            }
            break;
         case 9:
            this.backIfPending();
            this.drawMenuFrame();
            graphics.setFont(smallFont);
            graphics.setColor(16777215);

            // Credit lines are drawn 22 pixels apart without scrolling.
            for(int i = 0; i < this.creditLines.length; ++i) {
               graphics.drawString(this.creditLines[i], 100, 100 + i * 22, 20);
            }

            if (scrollOffset > 0) {
               graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 3, 180, 280, 17);
            }

            if (scrollOffset >= 0 && scrollOffset + 190 / lineHeight < helpLines.length) {
               graphics.drawImage(arrowImage, 180, 290, 17);
            }

            if (!this.pendingBack) {
               drawButtons(OPT_NONE, OPT_SECOND);
            }

            if (isPressed(131072)) {
               this.pendingBack = true;
            }
            break;
         // Actor choice: drawChooseActor draws the carousel and reads its keys, then a box at y
         // 400 covers the buttons in two cases, a challenge without money or an open hire box.
         case 10:
            slideX = -360;
            graphics.drawImage(chooseBackground, 0, 0, 0);
            this.drawChooseActor();
            if (slideX == -360 && (matchType == 0 && player.money[0] <= 0 || matchType == 1 && hireDialogOpen)) {
               drawBox(null, 0, 400, 360, 80);
               g.setFont(smallFont);
               g.setColor(16777215);
               if (matchType == 0) {
                  g.drawString("资金不足无法比赛", 180, 420, 17);
                  drawButtons(OPT_NONE, OPT_SECOND);
                  if (isPressed(131072)) {
                     pendingSwitch = true;
                  }
               } else {
                  // The hire box works on selectedActor; its price is field 1 of the character's
                  // GameStrings entry, and the shown name is the text between ':' and the first
                  // '|' of field 0.
                  player.characterIds[0] = selectedActor;
                  System.out.println("cardManager.starID[0] = " + player.characterIds[0]);
                  int price = Integer.parseInt(GameStrings.characters[player.characterIds[0]][1]);
                  String name = GameStrings.characters[selectedActor][0].substring(GameStrings.characters[selectedActor][0].indexOf(":") + 1, GameStrings.characters[selectedActor][0].indexOf("|"));
                  if (employed[selectedActor] == 0) {
                     String cost = "需花费" + GameStrings.characters[selectedActor][1] + ", 是否雇佣？";
                     g.drawString("雇佣明星 " + name, 180, 420, 17);
                     g.drawString(cost, 180, 450, 17);
                     drawButtons(OPT_FIRST, OPT_THIRD);
                  } else {
                     g.drawString("已经雇佣,可直接进入游戏", 180, 440, 17);
                     drawButtons(OPT_FIRST, OPT_NONE);
                  }

                  // Left soft or OK confirms: an unhired character is paid for, saved and the
                  // screen re-entered, while a hired one starts the match; right soft closes the
                  // box.
                  if (!isPressed(65536) && !isPressed(1048576)) {
                     if (isPressed(131072)) {
                        hireDialogOpen = false;
                     }
                  } else if (employed[selectedActor] != 1) {
                     player.money[0] -= price;
                     employed[selectedActor] = 1;
                     // Builds the nine flags as "d|" pairs, for example "1|0|0|0|0|0|0|0|0|", and
                     // writes them as record 1.
                     String saved = "";

                     for(int i = 0; i < employed.length; ++i) {
                        saved = new StringBuffer(String.valueOf(saved)).append(employed[i]).append("|").toString();
                     }

                     try {
                        RecordStoreHelper.store = RecordStore.openRecordStore("newddz_employment", true);
                        byte[] bytes = saved.getBytes();
                        // getNextRecordID is 1 while the store has no records, so record 1 is
                        // added then and overwritten on later hires.
                        if (RecordStoreHelper.store.getNextRecordID() != 1 && RecordStoreHelper.store.getNextRecordID() != 0) {
                           RecordStoreHelper.store.setRecord(1, bytes, 0, bytes.length);
                        } else {
                           RecordStoreHelper.store.addRecord(bytes, 0, bytes.length);
                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                     } finally {
                        try {
                           RecordStoreHelper.store.closeRecordStore();
                        } catch (RecordStoreException e) {
                           e.printStackTrace();
                        }
                     }

                     // Re-entering status 10 rebuilds the screen while hireDialogOpen stays set,
                     // so the next frame shows the box for an already hired character.
                     changeStatus((byte)10);
                  } else {
                     // Two opponents from 1 to 8 that differ from the player and from each other:
                     // a clash is bumped by one modulo 9, so 9 wraps to 0. With player 2, a first
                     // roll of 2 gives 3; a second roll of 2 is bumped past 2 to 3 and then past 3
                     // to 4.
                     player.characterIds[1] = (byte)randomRange(1, 8);
                     if (player.characterIds[1] == player.characterIds[0]) {
                        player.characterIds[1] = (byte)(++player.characterIds[1] % 9);
                     }

                     player.characterIds[2] = (byte)randomRange(1, 8);
                     if (player.characterIds[2] == Math.min(player.characterIds[0], player.characterIds[1])) {
                        player.characterIds[2] = (byte)(++player.characterIds[2] % 9);
                     }

                     if (player.characterIds[2] == Math.max(player.characterIds[0], player.characterIds[1])) {
                        player.characterIds[2] = (byte)(++player.characterIds[2] % 9);
                     }

                     // Each opponent starts with its listed price as money.
                     player.money[1] = Integer.parseInt(GameStrings.characters[player.characterIds[1]][1]);
                     player.money[2] = Integer.parseInt(GameStrings.characters[player.characterIds[2]][1]);
                     this.showTransition = true;
                  }
               }
            }

            if (this.showTransition) {
               fillTiles(0, 0, 360, 640, null, transitionSteps[this.transitionFrame]);
               if (++this.transitionFrame >= transitionSteps.length) {
                  this.showTransition = false;
                  this.transitionFrame = 0;
                  lines = null;
                  scrollOffset = 0;
                  changeStatus((byte)15);
               }
            }

            // Back to the menu with the submenu ring reset, so item 0 is at the front centre.
            if (pendingSwitch) {
               redrawFlag = false;
               slideX = 0;
               this.ringPoints[0] = 5;
               this.ringPoints[1] = 12;
               this.ringPoints[2] = 19;
               changeStatus((byte)4);
            }
            break;
         // Progress bar: barCount goes up each time (loadStep - 10) / 20 changes. Over the steps
         // 25, 30, 50, 70, 90 that is 1..5, so the image index 6 - barCount goes from 5 down to 1
         // and never below.
         case 15:
            this.loadGameStep();
            graphics.setColor(0);
            graphics.fillRect(0, 0, 360, 640);
            if (this.progressImages != null) {
               drawBox(null, 0, 100, 345, 150);
               // The randomly chosen tip is wrapped only while lines is null, so one tip is picked
               // per load and stays on screen.
               drawScrollText(lines, GameStrings.ruleTips[randomRange(0, GameStrings.ruleTips.length - 1)] + '|', 20, 155, 320, 70, 16777215, false);
               // Progress image 5 is shown until the first bar change at step 25.
               if (loadStep <= 10) {
                  graphics.drawImage(this.progressImages[5], 180, 260, 17);
               }

               if (loadStep > 10 && this.lastBar != (loadStep - 10) / 20) {
                  this.lastBar = (loadStep - 10) / 20;
                  ++this.barCount;
               }

               if (this.barCount > 0) {
                  graphics.drawImage(this.progressImages[6 - this.barCount], 180, 260, 17);
               }
            }
            break;
         // Play screen: background or flash, table, actors, money, bet and multiplier, opponents,
         // then player.runFrame, the speech bubble, and actors[2] drawn last.
         case 16:
            graphics.setColor(5534781);
            graphics.fillRect(0, 0, 360, 640);
            if (flashActive) {
               graphics.setColor(flashColors[flashFrame % 2]);
               graphics.fillRect(0, 0, 360, 200);
               if (++flashFrame > 10) {
                  flashFrame = 0;
                  flashActive = false;
               }
            } else {
               graphics.drawImage(bgImage, 0, 0, 20);
            }

            graphics.drawImage(tableImage, 0, 240, 20);
            updateActor(3);
            if (!flashActive) {
               // Negative money is drawn as a 7-pixel white bar at (22, 9) followed by the digits
               // of its absolute value, because drawNumber draws no digits for negative values.
               if (player.money[0] < 999) {
                  if (player.money[0] < 0) {
                     graphics.setColor(16777215);
                     graphics.fillRect(22, 9, 7, 1);
                     drawNumber(topNum, -player.money[0], 50, 7, 1, true);
                  } else {
                     drawNumber(topNum, player.money[0], 50, 7, 1, true);
                  }
               } else if (player.money[0] < 0) {
                  graphics.setColor(16777215);
                  graphics.fillRect(22, 9, 7, 1);
                  drawNumber(topNum, -player.money[0], 50, 7, 1, true);
               } else {
                  drawNumber(topNum, player.money[0], 50, 7, 1, true);
               }

               // Bet and multiplier show from action 4 on while ready is false; a multiplier of 10
               // or more moves to x 223, y 22.
               if (player.action >= 4 && !player.ready) {
                  drawNumber(topNum, player.bet, 340, 8, 1, true);
                  if (player.multiplier < 10) {
                     drawNumber(topNum, player.multiplier, 340, 40, 1, true);
                  } else {
                     drawNumber(topNum, player.multiplier, 223, 22, 1, true);
                  }
               }
            }

            // Opponents are actors 12 + character id, loaded in loadGameStep.
            updateActor(12 + player.characterIds[1]);
            updateActor(12 + player.characterIds[2]);
            // actors[11] goes with character 3 and is placed at x 47 when that character is in
            // seat 2, otherwise at 110.
            if (player.characterIds[1] == 3 || player.characterIds[2] == 3) {
               if (player.characterIds[2] == 3) {
                  actors[11].posX = 47;
               } else {
                  actors[11].posX = 110;
               }

               updateActor(11);
            }

            player.runFrame();
            drawBubble();
            updateActor(2);
            break;
         // Exit prompt: left soft goes to the closing screen when loaded is set and ends the app
         // at once otherwise; right soft returns to the menu.
         case 17:
            fillRectBlack(0, 0, 0, 360, screenHeight);
            graphics.setColor(16777215);
            graphics.setFont(smallFont);
            graphics.drawString("是否退出游戏？", 180, screenHeight >> 1, 17);
            graphics.drawString("确认", 5, screenHeight - 5, 36);
            graphics.drawString("返回", 355, screenHeight - 5, 40);
            if (isPressed(65536)) {
               if (this.loaded) {
                  loadClosingImage();
                  changeStatus((byte)19);
               } else {
                  GameMidlet.instance.destroyApp(true);
               }
            }

            if (isPressed(131072)) {
               changeStatus((byte)4);
            }
            break;
         case 18:
            // The menu changed to this screen inside a frame that was then counted, so the link
            // starts once, on this screen's first frame.
            if (frameCounter == 1) {
               new StoreLinkThread(this).start();
            }
            // Right soft returns to the menu and releases closingImage, which the menu loaded
            // before opening this screen.
            if (isPressed(131072)) {
               closingImage = null;
               changeStatus((byte)4);
            }
            break;
         // Closing screen: left soft starts a GameLinkThread on each press, right soft ends the
         // app.
         case 19:
            fillRectBlack(0, 0, 0, 360, screenHeight);
            graphics.drawImage(closingImage, 0, 0, 0);
            graphics.setColor(16777215);
            graphics.setFont(smallFont);
            graphics.drawString("更多精彩游戏", 180, (screenHeight >> 1) - 25, 17);
            graphics.drawString("尽在游戏频道", 180, screenHeight >> 1, 17);
            graphics.drawString("wap.games.example", 180, (screenHeight >> 1) + 25, 17);
            graphics.drawString("进入", 1, screenHeight - 1, 36);
            graphics.drawString("退出", 359, screenHeight - 1, 40);
            if (isPressed(65536)) {
               new GameLinkThread(this).start();
            }

            if (isPressed(131072)) {
               GameMidlet.instance.destroyApp(true);
            }
            break;
         // Pause: right soft restores prevStatus by plain assignment, keeping that screen's
         // counters and resources, and with sound on restarts music at volume 1: sound 10 during
         // play when action is 7, sound 11 otherwise in play, and lastSound on any other screen.
         case 20:
            g.setColor(0);
            g.fillRect(0, 0, 360, screenHeight);
            g.setColor(16777215);
            g.drawString("暂停", 180, 240, 17);
            g.drawString("返回", 358, 478, 40);
            if (isPressed(131072)) {
               status = prevStatus;
               if (soundOn) {
                  if (status == 16) {
                     if (player.action == 7) {
                        volumeLevel = 1;
                        playSound((byte)10, -1);
                        break;
                     }

                     volumeLevel = 1;
                     lastSound = 11;
                     playSound((byte)11, -1);
                     break;
                  }

                  volumeLevel = 1;
                  playSound(lastSound, -1);
               }
            }
            break;
         default:
            break;
         }

         // A screen entered through changeStatus during this frame starts its own count at 1.
         ++frameCounter;
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The keypad is drawn after the screen so it stays on top; the clip opens to 640 for it and
      // then returns to the 480-pixel game area.
      if (showKeypad) {
         g.setClip(0, 0, 360, 640);
         g.drawImage(keyBackground, 0, 480, 0);
         if (upKeyDown) {
            // Pressed frames of key0 sit four rows below the released ones: up uses row 4 instead
            // of 0, down 5 instead of 1, left 6 instead of 2, right 7 instead of 3.
            g.drawRegion(keyImages[0], 0, keyHeights[0] << 2, keyWidths[0], keyHeights[0], 0, keyX[0], 480 + keyY[0], 0);
         } else {
            g.drawRegion(keyImages[0], 0, 0, keyWidths[0], keyHeights[0], 0, keyX[0], 480 + keyY[0], 0);
         }

         if (downKeyDown) {
            g.drawRegion(keyImages[0], 0, keyHeights[0] * 5, keyWidths[0], keyHeights[0], 0, keyX[1], 480 + keyY[1], 0);
         } else {
            g.drawRegion(keyImages[0], 0, keyHeights[0], keyWidths[0], keyHeights[0], 0, keyX[1], 480 + keyY[1], 0);
         }

         if (leftKeyDown) {
            g.drawRegion(keyImages[0], 0, keyHeights[0] * 6, keyWidths[0], keyHeights[0], 0, keyX[2], 480 + keyY[2], 0);
         } else {
            g.drawRegion(keyImages[0], 0, keyHeights[0] << 1, keyWidths[0], keyHeights[0], 0, keyX[2], 480 + keyY[2], 0);
         }

         if (rightKeyDown) {
            g.drawRegion(keyImages[0], 0, keyHeights[0] * 7, keyWidths[0], keyHeights[0], 0, keyX[3], 480 + keyY[3], 0);
         } else {
            g.drawRegion(keyImages[0], 0, keyHeights[0] * 3, keyWidths[0], keyHeights[0], 0, keyX[3], 480 + keyY[3], 0);
         }

         if (okKeyDown) {
            // key1 holds OK released in row 0 and pressed in row 1.
            g.drawRegion(keyImages[1], 0, keyHeights[1], keyWidths[1], keyHeights[1], 0, keyX[4], 480 + keyY[4], 0);
         } else {
            g.drawRegion(keyImages[1], 0, 0, keyWidths[1], keyHeights[1], 0, keyX[4], 480 + keyY[4], 0);
         }

         g.setClip(0, 0, 360, screenHeight);
      }

   }

   /**
    * Loads the keypad images once, then measures the per-frame sizes that drawing and hit tests
    * use.
    */
   private void loadKeyImages() {
      try {
         if (keyBackground == null) {
            keyBackground = Image.createImage("/keyBg.png");
         }

         if (keyImages == null) {
            keyImages = new Image[2];

            for(int i = 0; i < keyImages.length; ++i) {
               keyImages[i] = Image.createImage("/key" + i + ".png");
            }
         }

         computeKeySizes();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Frame size of each key image: full width, and height divided by its keyRows count; a key0.png
    * 320 pixels high, for instance, gives 40-pixel frames.
    */
   private static void computeKeySizes() {
      keyWidths = new int[keyImages.length];
      keyHeights = new int[keyImages.length];

      for(int i = 0; i < keyImages.length; ++i) {
         keyWidths[i] = keyImages[i].getWidth();
         keyHeights[i] = keyImages[i].getHeight() / keyRows[i];
      }

   }

   private static void resetKeys() {
      upKeyDown = false;
      downKeyDown = false;
      leftKeyDown = false;
      rightKeyDown = false;
      okKeyDown = false;
   }

   /**
    * Carries out a back request: clears the flag, resets the text scroll so the next text screen
    * slides in again, and returns to the menu.
    */
   private void backIfPending() {
      if (this.pendingBack) {
         this.pendingBack = !this.pendingBack;
         lines = null;
         scrollOffset = -10;
         changeStatus((byte)4);
      }

   }

   public static void updateActor(int index) {
      actors[index].update();
   }

   /**
    * Draws soft-key buttons at the bottom corners, the left anchored at its bottom-left and the
    * right at its bottom-right, both ending at y 479. The margin is 7 pixels on the play and
    * choose screens and 1 elsewhere; right = OPT_SECOND, for example, draws column 1 of
    * button.png.
    */
   static void drawButtons(int left, int right) {
      int width = buttonImage.getWidth() / 4;
      int margin = 1;
      if (status == 16 || status == 10) {
         margin = 7;
      }

      if (left != 0) {
         graphics.drawRegion(buttonImage, (left - 1) * width, 0, width, buttonImage.getHeight(), 0, margin, 479, 36);
      }

      if (right != 0) {
         graphics.drawRegion(buttonImage, (right - 1) * width, 0, width, buttonImage.getHeight(), 0, 360 - margin, 479, 40);
      }

   }

   /**
    * Draws wrapped text in a clipped box and scrolls it with up and down; a null text wraps source
    * to width and caches it in lines. A scrollOffset of -10 or less restarts the scroll-in: it
    * becomes minus the visible line count, -12 for a 180-pixel box if lineHeight were 15, and
    * counts up by one each frame so the lines rise from the bottom.
    */
   static void drawScrollText(String[] text, String source, int x, int y, int width, int height, int color, boolean centered) {
      if (text == null) {
         lines = text = splitText(source, width, smallFont, '|');
      }

      if (scrollOffset <= -10) {
         scrollOffset = 0 - height / lineHeight;
      } else if (scrollOffset < 0) {
         ++scrollOffset;
      }

      graphics.setClip(x, y, width, height);
      graphics.setColor(16777215);
      graphics.setFont(smallFont);

      for(int i = 0; i < height / smallFont.getHeight(); ++i) {
         if (scrollOffset + i >= 0 && scrollOffset + i < text.length) {
            // Lines containing '=', or every line when centered is set, are centred on x 180;
            // others start at x.
            if (!centered && text[scrollOffset + i].indexOf("=") == -1) {
               graphics.drawString(text[scrollOffset + i], x, y + lineHeight * i, 20);
            } else {
               graphics.drawString(text[scrollOffset + i], 180, y + lineHeight * i, 17);
            }
         }
      }

      resetClip();
      // Down (mask 2 or 4096) moves one line per frame while pressed or held, up to one line past
      // the last full page; up (mask 1 or 64) moves back toward 0, but only once the scroll-in has
      // finished.
      if (!isPressed(2) && !isPressed(4096) && !isHeld(2) && !isHeld(4096)) {
         if ((isPressed(1) || isPressed(64) || isHeld(1) || isHeld(64)) && scrollOffset >= 0) {
            scrollOffset = --scrollOffset < 0 ? 0 : scrollOffset;
         }

      } else {
         if (text.length > height / lineHeight) {
            scrollOffset = ++scrollOffset > text.length - height / lineHeight + 1 ? text.length - height / lineHeight + 1 : scrollOffset;
         }

      }
   }

   /**
    * Marquee: the text is measured once per reset of marqueeWidth and starts at x 180, then moves
    * 5 pixels left per frame at y 403; once it has fully left the screen it comes back in from x
    * 360.
    */
   static void drawScrollLine(String text, int x, int y) {
      graphics.setFont(smallFont);
      graphics.setColor(16777215);
      if (marqueeWidth == 0) {
         for(int i = 0; i < text.length(); ++i) {
            marqueeWidth += smallFont.charWidth(text.charAt(i));
         }

         marqueeX = 180;
      }

      graphics.drawString(text, marqueeX, 403, 20);
      marqueeX -= 5;
      if (marqueeX < -marqueeWidth) {
         marqueeX = 360;
      }

   }

   /**
    * Loads the intro's three figures, five backgrounds and title image.
    */
   private void loadBeginImages() throws IOException {
      this.beginImages = new Image[3];

      for(int i = 0; i < 3; ++i) {
         this.beginImages[i] = Image.createImage("/begin/beginImg_" + i + ".png");
      }

      this.beginBackgrounds = new Image[5];

      for(int i = 0; i < 5; ++i) {
         this.beginBackgrounds[i] = Image.createImage("/begin/beginbg_" + i + ".png");
      }

      this.titleImage = Image.createImage("/begin/title.png");
   }

   /**
    * Releases the intro images and spriteImages 0 and 1 once the menu takes over.
    */
   private void freeBeginImages() {
      for(int i = 0; i < 3; ++i) {
         this.beginImages[i] = null;
      }

      this.beginImages = null;

      for(int i = 0; i < 5; ++i) {
         this.beginBackgrounds[i] = null;
      }

      this.beginBackgrounds = null;
      if (this.titleImage != null) {
         this.titleImage = null;
      }

      freeImage(0);
      freeImage(1);
      System.gc();
   }

   /**
    * Creates the shared CardPlayer and fills money and unlockedLevel from the save; failures are
    * printed and leave the player as created.
    */
   private void createCardPlayer() {
      try {
         player = new CardPlayer();
         loadSaveData();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Loading is spread over frames, one chunk per call, so the progress screen keeps redrawing.
    * Steps: 0 frees menu and choose images, 10 leads to 25, 25..35 load spriteImages 0..10 except 6
    * and 7, 50 loads the opponents, 70 loads table images, 90 loads pause images, 99 starts play.
    * The steps in between are idle frames.
    */
   private void loadGameStep() {
      try {
         if (loadStep <= 0) {
            // Menu and character-choice images are dropped first to make room for the play-screen
            // images.
            freeMenuImages();
            if (actorImages != null) {
               for(int i = 0; i < actorImages.length; ++i) {
                  if (actorImages != null) {
                     actorImages[i] = null;
                  }
               }
            }

            actorImages = null;
            actorNameImage = null;
            actorNumImage = null;
            actorHeadImage = null;
            chooseBackground = null;
            System.gc();

            try {
               if (this.progressImages == null) {
                  this.progressImages = new Image[6];

                  for(int i = 0; i < 6; ++i) {
                     this.progressImages[i] = Image.createImage("/load_" + i + ".png");
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            loadStep = 10;
         } else if (loadStep == 10) {
            loadStep = 25;
         } else if (loadStep < 36) {
            // Indexes 6 and 7 go with the menu: loadMenuImages loads 6 and freeMenuImages frees 6
            // and 7.
            if (loadStep - 25 < 6 || loadStep - 25 > 7) {
               loadImage(loadStep - 25);
            }

            ++loadStep;
         } else if (loadStep < 50) {
            loadStep = 50;
         } else if (loadStep == 50) {
            // actors[11] is needed only when character 3 is an opponent.
            if (player.characterIds[1] == 3 || player.characterIds[2] == 3) {
               loadImage(11);
            }

            loadImage(12 + player.characterIds[1]);
            loadImage(12 + player.characterIds[2]);
            // The seat-1 opponent is mirrored by setting flipped and reflecting its x across the
            // 360-pixel width; the seat-2 opponent keeps its orientation, and both restart at
            // state 0.
            actors[12 + player.characterIds[2]].flipped = false;
            actors[12 + player.characterIds[1]].flipped = true;
            actors[12 + player.characterIds[1]].posX = 360 - actors[12 + player.characterIds[1]].posX;
            actors[12 + player.characterIds[1]].setState(0);
            actors[12 + player.characterIds[2]].setState(0);
            loadStep = 65;
         } else if (loadStep < 70) {
            ++loadStep;
         } else if (loadStep == 70) {
            // Play images load only when missing, so later matches reuse whatever is still in
            // memory; bgIndex advances only when a fresh background is needed.
            if (bgImage == null) {
               bgImage = Image.createImage("/bg_" + ++bgIndex % 2 + ".png");
            }

            if (tableImage == null) {
               tableImage = Image.createImage("/table_" + bgIndex % 2 + ".png");
            }

            System.out.println("bgimg=" + bgIndex % 2 + "  " + bgIndex % 2);
            if (moneyBg == null) {
               moneyBg = Image.createImage("/money_bg.png");
            }

            if (cursorImage == null) {
               cursorImage = Image.createImage("/hand.png");
            }

            if (passImage == null) {
               passImage = Image.createImage("/pass.png");
            }

            if (lordImage == null) {
               lordImage = Image.createImage("/lord.png");
            }

            if (clockImage == null) {
               clockImage = Image.createImage("/clock.png");
            }

            if (counterBg == null) {
               counterBg = Image.createImage("/counter_bg.png");
            }

            if (counterNum == null) {
               counterNum = Image.createImage("/counter_num.png");
            }

            if (topNum == null) {
               topNum = Image.createImage("/top_num.png");
            }

            if (cardFaces == null) {
               cardFaces = Image.createImage("/card.png");
            }

            if (cardBackImage == null) {
               cardBackImage = Image.createImage("/hcard.png");
            }

            if (verticalCardImage == null) {
               verticalCardImage = Image.createImage("/vcard.png");
            }

            if (bidCursorImage == null) {
               bidCursorImage = Image.createImage("/callerhand.png");
            }

            if (dialogImage == null) {
               dialogImage = Image.createImage("/dialog.png");
            }

            loadStep = 85;
         } else if (loadStep < 90) {
            ++loadStep;
         } else if (loadStep == 90) {
            if (pauseImages == null) {
               pauseImages = new Image[7];
               pauseImages[0] = Image.createImage("/pauseText.png");
               pauseImages[1] = Image.createImage("/mainmenuRes/mainmenu_19.png");
               pauseImages[2] = Image.createImage("/mainmenuRes/mainmenu_6.png");
               pauseImages[3] = Image.createImage("/mainmenuRes/mainmenu_7.png");
               pauseImages[4] = Image.createImage("/mainmenuRes/mainmenu_8.png");
               pauseImages[5] = Image.createImage("/mainmenuRes/mainmenu_20.png");
               pauseImages[6] = Image.createImage("/mainmenuRes/mainmenu_21.png");
               pauseImage = Image.createImage("/mainmenuRes/mainmenu_4.png");
            }

            ++loadStep;
         } else if (loadStep < 99) {
            ++loadStep;
         } else if (loadStep == 99) {
            // Starts the match: clears cached text, resets the player's match fields, calls
            // player.nextRound, stops the menu music and drops the progress images before play
            // begins.
            lines = null;
            player.introPending = true;
            player.battleOver = false;
            player.starterSeat = -1;
            player.roundsPlayed = 0;
            player.nextRound();
            stopSound();
            this.barCount = 0;

            for(int i = 0; i < this.progressImages.length; ++i) {
               this.progressImages[i] = null;
            }

            this.progressImages = null;
            changeStatus((byte)16);
         }
      } catch (Exception e) {
         System.out.println("pause img load error");
         e.printStackTrace();
      }

   }

   /**
    * Drops every sprite and play-screen image so the next load reads them again; freeImage needs
    * actors, so this must run after loadSpriteTable.
    */
   static void freeAllImages() {
      for(int i = 0; i < 21; ++i) {
         freeImage(i);
      }

      bgImage = null;
      tableImage = null;
      moneyBg = null;
      cursorImage = null;
      passImage = null;
      lordImage = null;
      clockImage = null;
      counterBg = null;
      counterNum = null;
      topNum = null;
      cardFaces = null;
      cardBackImage = null;
      verticalCardImage = null;
      bidCursorImage = null;
      pauseImages = null;
      System.gc();
   }

   /**
    * Loads the 23 numbered menu images and the background once, plus spriteImages 6, and resets
    * the choose-screen offset and hire box so the menu opens at its normal position with no box
    * showing.
    */
   static void loadMenuImages() {
      try {
         if (menuImages == null) {
            menuImages = new Image[23];

            for(int i = 0; i < menuImages.length; ++i) {
               menuImages[i] = Image.createImage("/mainmenuRes/mainmenu_" + i + ".png");
            }
         }

         if (menuBackground == null) {
            menuBackground = Image.createImage("/mainmenuRes/mainmenu_bg.png");
         }

         loadImage(6);
         slideX = 0;
         hireDialogOpen = false;
      } catch (Exception e) {
         System.out.println("load mainmenures error");
         e.printStackTrace();
      }

   }

   /**
    * Also frees spriteImages 6 and 7.
    */
   private static void freeMenuImages() {
      menuBackground = null;
      if (menuImages != null) {
         for(int i = 0; i < menuImages.length; ++i) {
            if (menuImages[i] != null) {
               menuImages[i] = null;
            }
         }
      }

      menuImages = null;
      freeImage(6);
      freeImage(7);
      System.gc();
   }

   private static void drawMenuBackground() {
      graphics.drawImage(menuBackground, 0, 0, 0);
   }

   /**
    * Background plus the framed box and title used by the ranking, help and credits screens. The
    * titles image has four equal rows: row 0 help (8), row 1 ranking (7), row 2 credits (9), and
    * drawOptions uses row 3.
    */
   private void drawMenuFrame() {
      Image titleFrame = menuImages[4];
      Image titles = menuImages[18];
      int titleHeight = titles.getHeight() / 4;
      drawMenuBackground();
      if (status != 6) {
         drawBox(null, 22, 66, 316, 310);
         graphics.drawImage(titleFrame, 24, 66, 36);
         if (status == 7) {
            graphics.drawRegion(titles, 0, titleHeight, titles.getWidth(), titleHeight, 0, 24 + (titleFrame.getWidth() >> 1), 66 - (titleFrame.getHeight() >> 1), 3);
         } else if (status == 8) {
            graphics.drawRegion(titles, 0, 0, titles.getWidth(), titleHeight, 0, 24 + (titleFrame.getWidth() >> 1), 66 - (titleFrame.getHeight() >> 1), 3);
         } else if (status == 9) {
            graphics.drawRegion(titles, 0, titleHeight << 1, titles.getWidth(), titleHeight, 0, 24 + (titleFrame.getWidth() >> 1), 66 - (titleFrame.getHeight() >> 1), 3);
         }
      }

   }

   /**
    * Draws a box from three menu images: the fill tiled inside a 6-pixel inset, the edge along all
    * four sides by rotation (top as is, bottom turned 180, right 90, left 270), and the corner
    * turned into each corner. Each side's clip keeps 10 pixels clear at its ends for the corners.
    * The images are read again on each call.
    */
   public static void drawBox(Image[] images, int x, int y, int width, int height) {
      Image fill = null;
      Image edge = null;
      Image corner = null;

      try {
         edge = Image.createImage("/mainmenuRes/mainmenu_1.png");
         corner = Image.createImage("/mainmenuRes/mainmenu_2.png");
         fill = Image.createImage("/mainmenuRes/mainmenu_3.png");
      } catch (IOException e) {
         System.out.println("drawBox error!");
         e.printStackTrace();
      }

      // One extra column and row cover the width and height when the tiles do not divide them
      // evenly; the clip trims the overflow.
      int columns = width / fill.getWidth() + 1;
      int rows = height / fill.getHeight() + 1;
      graphics.setClip(x + 6, y + 6, width - 12, height - 12);

      for(int col = 0; col < columns; ++col) {
         for(int row = 0; row < rows; ++row) {
            graphics.drawImage(fill, x + col * fill.getWidth(), y + row * fill.getHeight(), 0);
         }
      }

      int edgeColumns = width / edge.getWidth() + 1;
      int edgeRows = height / edge.getHeight() + 1;
      graphics.setClip(x + 10, y, width - 20, height);

      for(int i = 0; i < edgeColumns; ++i) {
         graphics.drawImage(edge, x + i * edge.getWidth(), y, 20);
         graphics.drawRegion(edge, 0, 0, edge.getWidth(), edge.getHeight(), 3, x + i * edge.getWidth(), y + height, 36);
      }

      graphics.setClip(x, y + 10, width, height - 20);

      for(int i = 0; i < edgeRows; ++i) {
         graphics.drawRegion(edge, 0, 0, edge.getWidth(), edge.getHeight(), 5, x + width, y + i * edge.getHeight(), 24);
         graphics.drawRegion(edge, 0, 0, edge.getWidth(), edge.getHeight(), 6, x, y + i * edge.getHeight(), 20);
      }

      graphics.setClip(x, y, width, height);
      graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 0, x + width, y, 24);
      graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 5, x + width, y + height, 40);
      graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 3, x, y + height, 36);
      graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 6, x, y, 20);
      resetClip();
   }

   /**
    * Draws the menu wheel around actors[6] and reads its keys. With moveIdle set it draws the
    * items at rest, or collapsing for moveIn and moveOut, and handles input; otherwise it plays
    * one rotation frame, over 5 frames between wheelPos slots on the top level and over 7 frames
    * along ringPos in the submenu. Back items are drawn before actors[6] and front items after, so
    * the actor sits between them.
    */
   private void drawMenuWheel() {
      if (this.moveIdle) {
         if (this.menuLevel == 0) {
            if (this.moveIn && ++this.moveStep > 3) {
               this.moveIn = false;
               actors[6].setState(2);
            } else if (this.moveOut && --this.moveStep <= 0) {
               this.moveOut = false;
            }

            for(int i = 0; i < 4; ++i) {
               // The back row shows items cursorIndex + 2 to + 5 (mod 7) in slots 3 to 6; with
               // cursorIndex 0 these are items 2, 3, 4 and 5.
               int frame = normalFrame[this.menuLevel] + (this.cursorIndex + 2 + i) % 7;
               int x = slideX + wheelPos[i + 3][0];
               int y = wheelPos[i + 3][1];
               if (this.moveIn || this.moveOut) {
                  // Collapsing moves each item a third of the way toward centerPos per moveStep;
                  // the item at (50, 213) reaches x 50 + 23 x 3 = 119 at step 3.
                  x += (centerPos[0] - x) / 3 * this.moveStep;
                  y += (centerPos[1] - y) / 3 * this.moveStep;
               }

               // At moveStep 4 the items are hidden, which is the collapsed state left at the end
               // of moveIn.
               if (this.moveStep <= 3) {
                  actors[6].drawFrame(frame, x + offsetX, y + offsetY, false, false);
               }
            }

            actors[6].posX = slideX + 180;
            updateActor(6);

            for(int i = 0; i < 3; ++i) {
               int x = slideX + wheelPos[i][0];
               int y = wheelPos[i][1];
               if (this.moveIn || this.moveOut) {
                  x += (centerPos[0] - x) / 3 * this.moveStep;
                  y += (centerPos[1] - y) / 3 * this.moveStep;
               }

               int frame;
               // At rest the front row shows cursorIndex - 1, cursorIndex and cursorIndex + 1,
               // with only the centre slot in the active look; while collapsing the look follows
               // each item's height instead.
               if (!this.moveIn && !this.moveOut) {
                  if (i == 1) {
                     frame = activeFrame[this.menuLevel] + this.cursorIndex;
                  } else {
                     frame = normalFrame[this.menuLevel] + (this.cursorIndex + 6 + i) % 7;
                  }
               } else if (y >= wheelPos[1][1] - 4) {
                  frame = activeFrame[this.menuLevel] + (this.cursorIndex + 6 + i) % 7;
               } else if (y > wheelPos[0][1]) {
                  frame = hoverFrame[this.menuLevel] + (this.cursorIndex + 6 + i) % 7;
               } else {
                  frame = normalFrame[this.menuLevel] + (this.cursorIndex + 6 + i) % 7;
               }

               if (this.moveStep <= 3) {
                  actors[6].drawFrame(frame, x + offsetX, y + offsetY, false, false);
               }
            }
         } else {
            if (this.moveIn && ++this.moveStep > 3) {
               this.moveIn = false;
               actors[6].setState(2);
            } else if (this.moveOut && --this.moveStep <= 0) {
               this.moveOut = false;
            }

            // Submenu at rest: items cursorIndex + 1 and cursorIndex - 1 (mod 3) sit in back slots
            // 3 and 6, behind actors[6], and the selected item in the front centre.
            int leftFrame = normalFrame[this.menuLevel] + (this.cursorIndex + 1) % 3;
            int leftX = slideX + wheelPos[3][0];
            int leftY = wheelPos[3][1];
            if (this.moveIn || this.moveOut) {
               leftX += (centerPos[0] - leftX) / 3 * this.moveStep;
               leftY += (centerPos[1] - leftY) / 3 * this.moveStep;
            }

            if (this.moveStep <= 3) {
               actors[6].drawFrame(leftFrame, leftX + offsetX, leftY + offsetY, false, false);
            }

            int rightFrame = normalFrame[this.menuLevel] + (this.cursorIndex - 1 + 3) % 3;
            int rightX = slideX + wheelPos[6][0];
            int rightY = wheelPos[6][1];
            if (this.moveIn || this.moveOut) {
               rightX += (centerPos[0] - rightX) / 3 * this.moveStep;
               rightY += (centerPos[1] - rightY) / 3 * this.moveStep;
            }

            if (this.moveStep <= 3) {
               actors[6].drawFrame(rightFrame, rightX + offsetX, rightY + offsetY, false, false);
            }

            actors[6].posX = slideX + 180;
            updateActor(6);
            int centerX = slideX + wheelPos[1][0];
            int centerY = wheelPos[1][1];
            if (this.moveIn || this.moveOut) {
               centerX += (centerPos[0] - centerX) / 3 * this.moveStep;
               centerY += (centerPos[1] - centerY) / 3 * this.moveStep;
            }

            int centerFrame;
            if (centerY >= wheelPos[1][1] - 4) {
               centerFrame = activeFrame[this.menuLevel] + this.cursorIndex;
            } else if (centerY > wheelPos[0][1]) {
               centerFrame = hoverFrame[this.menuLevel] + this.cursorIndex;
            } else {
               centerFrame = normalFrame[this.menuLevel] + this.cursorIndex;
            }

            if (this.moveStep <= 3) {
               actors[6].drawFrame(centerFrame, centerX + offsetX, centerY + offsetY, false, false);
            }
         }

         // Idle animation: after idleLimit frames in state 0 the actor plays a random state from 3
         // to 5.
         if (actors[6].state == 0 && ++this.idleCounter > this.idleLimit) {
            this.idleCounter = 0;
            this.idleLimit = (byte)randomRange(30, 60);
            actors[6].setState(randomRange(3, 5));
         }

         // Input is ignored outside the menu, during the fade, while collapsing or expanding, and
         // while actors[6] is in state 2.
         if (status != 4 || this.showTransition || this.moveIn || this.moveOut || actors[6].state == 2) {
            return;
         }

         // Left (mask 4 or 256) and right (mask 8 or 1024) start a rotation, with actors[6] in
         // state 1 while it plays.
         if (isPressed(4) || isPressed(256)) {
            this.moveDir = -1;
            this.moveIdle = false;
            actors[6].setState(1);
            return;
         }

         if (isPressed(8) || isPressed(1024)) {
            this.moveDir = 1;
            this.moveIdle = false;
            actors[6].setState(1);
            return;
         }

         // Select is left soft, OK or mask 512; in the submenu right soft also starts the
         // collapse.
         if (!isPressed(65536) && !isPressed(1048576) && !isPressed(512)) {
            if (this.menuLevel == 1 && isPressed(131072)) {
               this.moveIn = true;
               return;
            }
         } else {
            if (this.menuLevel == 0) {
               // Top-level items: 0 starts the collapse with the submenu ring reset for a
               // challenge, 1 ranking, 2 options, 3 the link screen, 4 help, 5 credits, 6 exit
               // prompt.
               switch(this.cursorIndex) {
               case 0:
                  this.ringPoints[0] = 5;
                  this.ringPoints[1] = 12;
                  this.ringPoints[2] = 19;
                  matchType = 0;
                  this.moveIn = true;
                  break;
               case 1:
                  this.scrollPos = 0;
                  changeStatus((byte)7);
                  break;
               case 2:
                  this.clearSave = false;
                  changeStatus((byte)6);
                  break;
               case 3:
                  loadClosingImage();
                  changeStatus((byte)18);
                  break;
               case 4:
                  scrollOffset = 0;
                  changeStatus((byte)8);
                  break;
               case 5:
                  changeStatus((byte)9);
                  break;
               case 6:
                  changeStatus((byte)17);
                  break;
               default:
                  break;
               }
            } else {
               switch(this.cursorIndex) {
               case 0:
                  matchType = 0;
                  // Challenge: opponent 1 is the character after unlockedLevel, capped at 8,
                  // keeping saved rival money when positive, and opponent 2 is any character below
                  // it. With unlockedLevel 2, opponent 1 is 3 and opponent 2 is 0, 1 or 2.
                  player.characterIds[0] = 0;
                  player.characterIds[1] = (byte)(unlockedLevel + 1 >= 9 ? 8 : unlockedLevel + 1);
                  if (player.money[1] <= 0) {
                     player.money[1] = Integer.parseInt(GameStrings.characters[player.characterIds[1]][1]);
                  }

                  player.characterIds[2] = (byte)randomRange(0, player.characterIds[1] - 1);
                  player.money[2] = Integer.parseInt(GameStrings.characters[player.characterIds[2]][1]);
                  selectedActor = unlockedLevel;
                  changeStatus((byte)10);
                  break;
               // Hire: opens the choose screen at character 0.
               case 1:
                  matchType = 1;
                  selectedActor = 0;
                  changeStatus((byte)10);
                  break;
               case 2:
                  matchType = 2;
                  // Random match: two opponents from 1 to 8, where a repeat is bumped by one and a
                  // bump to 9 becomes 2; this skips the choose screen and fades straight to
                  // loading.
                  player.characterIds[0] = 0;
                  player.characterIds[1] = (byte)randomRange(1, 8);
                  player.money[1] = Integer.parseInt(GameStrings.characters[player.characterIds[1]][1]);
                  player.characterIds[2] = (byte)randomRange(1, 8);
                  if (player.characterIds[2] == player.characterIds[1] && ++player.characterIds[2] >= 9) {
                     player.characterIds[2] = 2;
                  }

                  player.money[2] = Integer.parseInt(GameStrings.characters[player.characterIds[2]][1]);
                  this.showTransition = true;
                  break;
               default:
                  break;
               }
            }

            if (this.cursorIndex != 0) {
               actors[6].setState(1);
               return;
            }
         }
      } else {
         // Each frame moves every submenu item one point along the 21-point ringPos ring. The 7
         // frames (moveFrame 1..7) move it 7 points, exactly one third of the ring, which is the
         // gap between the 3 items (5, 12, 19).
         if (this.menuLevel != 0) {
            // Points above 10 are the back half and are drawn before actors[6]; among the front
            // points, 4 to 6 look active and 2, 3, 7 and 8 hovered.
            for(int i = 0; i < 3; ++i) {
               this.ringPoints[i] = (byte)((this.ringPoints[i] - this.moveDir + 21) % 21);
               if (this.ringPoints[i] > 10) {
                  int x = slideX + ringPos[this.ringPoints[i]][0];
                  int y = slideX + ringPos[this.ringPoints[i]][1];
                  int frame = normalFrame[this.menuLevel] + i;
                  actors[6].drawFrame(frame, x + offsetX, y + offsetY, false, false);
               }
            }

            updateActor(6);

            for(int i = 0; i < 3; ++i) {
               if (this.ringPoints[i] <= 10) {
                  int x = slideX + ringPos[this.ringPoints[i]][0];
                  int y = slideX + ringPos[this.ringPoints[i]][1];
                  int frame;
                  if (this.ringPoints[i] >= 4 && this.ringPoints[i] <= 6) {
                     frame = activeFrame[this.menuLevel] + i;
                  } else if (this.ringPoints[i] != 2 && this.ringPoints[i] != 3 && this.ringPoints[i] != 7 && this.ringPoints[i] != 8) {
                     frame = normalFrame[this.menuLevel] + i;
                  } else {
                     frame = hoverFrame[this.menuLevel] + i;
                  }

                  actors[6].drawFrame(frame, x + offsetX, y + offsetY, false, false);
               }
            }

            // After the seventh frame the rotation ends and cursorIndex moves one item in moveDir,
            // modulo 3.
            if (++this.moveFrame >= 8) {
               this.moveFrame = 1;
               this.moveIdle = true;
               this.cursorIndex = (byte)((this.cursorIndex + this.moveDir + 3) % 3);
            }

            return;
         }

         // Each item moves from wheelPos[k] to wheelPos[k - moveDir] in fifths: for moveDir 1 the
         // front-centre item at (120, 233) heading for slot 0 at (50, 213) steps 14 pixels left
         // and 4 up per frame and arrives on frame 5.
         if (this.moveDir == 1) {
            for(int i = 3; i >= 0; --i) {
               int x = slideX + wheelPos[i + 3][0] + (wheelPos[(i + 3 - this.moveDir) % 7][0] - wheelPos[i + 3][0]) / 5 * this.moveFrame;
               int y = wheelPos[i + 3][1] + (wheelPos[(i + 3 - this.moveDir) % 7][1] - wheelPos[i + 3][1]) / 5 * this.moveFrame;
               int frame = normalFrame[this.menuLevel] + (this.cursorIndex + 2 + i) % 7;
               actors[6].drawFrame(frame, x + offsetX, y + offsetY, false, false);
            }

            updateActor(6);

            for(int i = 0; i < 3; ++i) {
               int x = slideX + wheelPos[i][0] + (wheelPos[(i - this.moveDir + 7) % 7][0] - wheelPos[i][0]) / 5 * this.moveFrame;
               int y = wheelPos[i][1] + (wheelPos[(i - this.moveDir + 7) % 7][1] - wheelPos[i][1]) / 5 * this.moveFrame;
               int frame;
               if (y >= wheelPos[1][1] - 4) {
                  frame = activeFrame[this.menuLevel] + (this.cursorIndex + 6 + i) % 7;
               } else if (y > wheelPos[0][1]) {
                  frame = hoverFrame[this.menuLevel] + (this.cursorIndex + 6 + i) % 7;
               } else {
                  frame = normalFrame[this.menuLevel] + (this.cursorIndex + 6 + i) % 7;
               }

               actors[6].drawFrame(frame, x + offsetX, y + offsetY, false, false);
            }
         } else if (this.moveDir == -1) {
            for(int i = 0; i < 4; ++i) {
               int x = slideX + wheelPos[i + 3][0] + (wheelPos[(i + 3 - this.moveDir) % 7][0] - wheelPos[i + 3][0]) / 5 * this.moveFrame;
               int y = wheelPos[i + 3][1] + (wheelPos[(i + 3 - this.moveDir) % 7][1] - wheelPos[i + 3][1]) / 5 * this.moveFrame;
               int frame = normalFrame[this.menuLevel] + (this.cursorIndex + 2 + i) % 7;
               actors[6].drawFrame(frame, x + offsetX, y + offsetY, false, false);
            }

            updateActor(6);

            for(int i = 2; i >= 0; --i) {
               int x = slideX + wheelPos[i][0] + (wheelPos[(i - this.moveDir + 7) % 7][0] - wheelPos[i][0]) / 5 * this.moveFrame;
               int y = wheelPos[i][1] + (wheelPos[(i - this.moveDir + 7) % 7][1] - wheelPos[i][1]) / 5 * this.moveFrame;
               int frame;
               if (y >= wheelPos[1][1] - 4) {
                  frame = activeFrame[this.menuLevel] + (this.cursorIndex + 6 + i) % 7;
               } else if (y > wheelPos[0][1]) {
                  frame = hoverFrame[this.menuLevel] + (this.cursorIndex + 6 + i) % 7;
               } else {
                  frame = normalFrame[this.menuLevel] + (this.cursorIndex + 6 + i) % 7;
               }

               actors[6].drawFrame(frame, x + offsetX, y + offsetY, false, false);
            }
         }

         // After frame 5 the rotation ends and cursorIndex moves by moveDir modulo 7; items keep
         // their identities during the motion because cursorIndex changes only here.
         if (++this.moveFrame > 5) {
            this.moveFrame = 1;
            this.moveIdle = true;
            this.cursorIndex = (byte)((this.cursorIndex + this.moveDir + 7) % 7);
         }
      }
   }

   /**
    * Draws the four option rows with their current values and reads the options keys: down and up
    * (masks 2/4096 and 1/64) move the row and disarm clearSave, left and right (4/256 and 8/1024)
    * change that row's value, and right soft, OK or mask 512 leave the screen.
    */
   private void drawOptions(int mode) {
      Image selectedRow = menuImages[7];
      Image row = menuImages[6];
      Image arrow = menuImages[8];
      Image labels = menuImages[19];
      Image volumeLabels = menuImages[20];
      Image soundSwitch;
      Image vibrateSwitch = soundSwitch = menuImages[21];
      Image clearSwitch = menuImages[22];
      Image titleFrame = menuImages[5];
      Image titles = menuImages[18];
      graphics.drawImage(titleFrame, 76, 140, 3);
      graphics.drawRegion(titles, 0, titles.getHeight() / 4 * 3, titles.getWidth(), titles.getHeight() / 4, 0, 76, 142, 3);

      for(int i = 0; i < 4; ++i) {
         if (i == this.optionIndex) {
            graphics.drawImage(selectedRow, 180, 160 + i * optionRowGap, 17);
         } else {
            graphics.drawImage(row, 180, 160 + i * optionRowGap, 17);
         }

         graphics.drawRegion(labels, 0, i << 4, labels.getWidth(), 16, 0, 140, 160 + i * optionRowGap + selectedRow.getHeight() / 2, 3);
         graphics.drawImage(arrow, 245, 160 + i * optionRowGap + selectedRow.getHeight() / 2, 6);
         graphics.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), 2, 195, 160 + i * optionRowGap + selectedRow.getHeight() / 2, 3);
      }

      // The volume label row follows volumeLevel, 16 pixels per level.
      graphics.drawRegion(volumeLabels, 0, volumeLevel << 4, volumeLabels.getWidth(), 16, 0, 220, 160 + selectedRow.getHeight() / 2, 3);
      if (vibrateOn) {
         graphics.drawRegion(vibrateSwitch, 0, 0, vibrateSwitch.getWidth(), 21, 0, slideX + 180 + 40, 160 + optionRowGap + selectedRow.getHeight() / 2, 3);
      } else {
         graphics.drawRegion(vibrateSwitch, 0, 21, vibrateSwitch.getWidth(), 21, 0, 220, 160 + optionRowGap + selectedRow.getHeight() / 2, 3);
      }

      if (bubblesOn) {
         graphics.drawRegion(soundSwitch, 0, 0, soundSwitch.getWidth(), 21, 0, slideX + 180 + 40, 160 + (optionRowGap << 1) + selectedRow.getHeight() / 2, 3);
      } else {
         graphics.drawRegion(soundSwitch, 0, 21, soundSwitch.getWidth(), 21, 0, slideX + 180 + 40, 160 + (optionRowGap << 1) + selectedRow.getHeight() / 2, 3);
      }

      if (this.clearSave) {
         graphics.drawRegion(clearSwitch, 0, 0, clearSwitch.getWidth(), 21, 0, 220, 160 + optionRowGap * 3 + selectedRow.getHeight() / 2, 3);
      } else {
         graphics.drawRegion(clearSwitch, 0, 21, clearSwitch.getWidth(), 21, 0, 220, 160 + optionRowGap * 3 + selectedRow.getHeight() / 2, 3);
      }

      if (!isPressed(2) && !isPressed(4096)) {
         if (!isPressed(1) && !isPressed(64)) {
            if (!isPressed(4) && !isPressed(256)) {
               if (!isPressed(8) && !isPressed(1024)) {
                  // When clearSave is set, deletes the "newddz" record store and reloads the save
                  // before leaving.
                  if (isPressed(131072) || isPressed(1048576) || isPressed(512)) {
                     if (this.clearSave) {
                        try {
                           RecordStore store = RecordStore.openRecordStore("newddz", true);
                           store.closeRecordStore();
                           RecordStore.deleteRecordStore("newddz");
                           // loadSaveData then finds an empty store and writes the defaults,
                           // records "0", "301" and "50": level 0, money 30 and rival money 50.
                           loadSaveData();
                           player.money[1] = 0;
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }

                     this.pendingBack = true;
                  }

               } else {
                  switch(this.optionIndex) {
                  case 0:
                     // Volume cycles 0..3, and 0 also turns music off through soundOn.
                     if ((volumeLevel = (byte)(++volumeLevel % 4)) == 0) {
                        soundOn = false;
                        stopSound();
                        return;
                     }

                     soundOn = true;
                     playSound(lastSound, -1);
                     return;
                  case 1:
                     vibrateOn = !vibrateOn;
                     return;
                  case 2:
                     bubblesOn = !bubblesOn;
                     return;
                  case 3:
                     this.clearSave = !this.clearSave;
                     break;
                  default:
                     break;
                  }
               }
            } else {
               switch(this.optionIndex) {
               case 0:
                  // Left steps the volume down with wrap-around, so 0 goes to 3 and sound comes
                  // back on.
                  if ((volumeLevel = (byte)((--volumeLevel + 4) % 4)) == 0) {
                     soundOn = false;
                     stopSound();
                     return;
                  }

                  soundOn = true;
                  playSound(lastSound, -1);
                  return;
               case 1:
                  vibrateOn = !vibrateOn;
                  return;
               case 2:
                  bubblesOn = !bubblesOn;
                  return;
               case 3:
                  this.clearSave = !this.clearSave;
                  break;
               default:
                  break;
               }
            }
         } else {
            // Changing rows disarms clearSave, so it stays armed only while the clear row stays
            // selected.
            this.clearSave = false;
            this.optionIndex = (byte)((--this.optionIndex + 4) % 4);
         }
      } else {
         this.clearSave = false;
         this.optionIndex = (byte)(++this.optionIndex % 4);
      }
   }

   /**
    * Ranking table of six rows from scrollPos over characters 0 to 8: row 0 is the player with
    * current money, unlocked characters show 0 and an unlocked marker, the next character shows
    * the saved rival money when positive, and the rest their listed price. scrollPos 3, for
    * example, lists characters 3 to 8.
    */
   private void drawRanking(int mode) {
      graphics.setFont(smallFont);
      graphics.setColor(16777215);
      graphics.drawString("姓名", slideX + 90, 75, 17);
      graphics.drawString("身家", slideX + 170, 75, 17);
      graphics.drawString("状态", slideX + 250, 75, 17);
      graphics.setColor(16777215);

      for(int i = 0; i < 6; ++i) {
         String name;
         if (this.scrollPos + i == 0) {
            name = "玩家";
         } else {
            name = GameStrings.characters[this.scrollPos + i][0].substring(GameStrings.characters[this.scrollPos + i][0].indexOf(":") + 1, GameStrings.characters[this.scrollPos + i][0].indexOf("|"));
         }

         String money;
         String state;
         if (this.scrollPos + i == 0) {
            money = Integer.toString(player.money[0]);
            state = "";
         } else if (this.scrollPos + i <= unlockedLevel) {
            money = "0";
            state = "开启";
         } else if (this.scrollPos + i == unlockedLevel + 1 && player.money[1] > 0) {
            money = Integer.toString(player.money[1]);
            state = "未知";
         } else {
            money = GameStrings.characters[this.scrollPos + i][1];
            state = "未知";
         }

         graphics.drawString(name, slideX + 90, 120 + i * 30, 17);
         graphics.drawString(money, slideX + 170, 120 + i * 30, 17);
         graphics.drawString(state, slideX + 250, 120 + i * 30, 17);
      }

      if (this.scrollPos > 0) {
         graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 3, 180, 300, 17);
      }

      if (this.scrollPos >= 0 && this.scrollPos < 3) {
         graphics.drawImage(arrowImage, 180, 310, 17);
      }

      // Down and up, pressed or held, scroll one row per frame within 0 to 3.
      if (!isPressed(2) && !isPressed(4096) && !isHeld(2) && !isHeld(4096)) {
         if (isPressed(1) || isPressed(64) || isHeld(1) || isHeld(64)) {
            this.scrollPos = --this.scrollPos < 0 ? 0 : this.scrollPos;
         }

      } else {
         this.scrollPos = ++this.scrollPos >= 3 ? 3 : this.scrollPos;
      }
   }

   /**
    * Draws the character carousel, the selected character's name, price and scrolling description,
    * and reads the choose screen's keys. In challenge mode (matchType 0) characters past
    * unlockedLevel are greyed; in hire mode (1) the select icon shows whether the centred
    * character can be hired.
    */
   private void drawChooseActor() {
      int lastUnlocked = unlockedLevel;
      if (matchType == 0) {
         // Challenge mode lets the carousel reach one character past unlockedLevel, capped at 8.
         lastUnlocked = ++lastUnlocked >= 9 ? 8 : lastUnlocked;
         drawButtons(OPT_FIRST, OPT_SECOND);
      }

      graphics.drawImage(actorImages[8], 0, 0, 0);
      graphics.drawImage(actorImages[9], 0, 0, 0);
      int headWidth = actorHeadImage.getWidth() / this.actorCols;
      int headHeight = actorHeadImage.getHeight();

      for(int i = 0; i < this.actorPos.length; ++i) {
         if (i == 3 && scrollDelta == 0) {
            graphics.drawImage(actorImages[6], this.actorPos[i][0] + 30, this.actorPos[i][1], 6);
         } else {
            graphics.drawImage(actorImages[7], this.actorPos[i][0] + 30, this.actorPos[i][1], 6);
         }

         // Slot i shows head (selectedActor - 3 + i) mod 9; with selectedActor 1, slot 0 shows
         // head 7.
         graphics.drawRegion(actorHeadImage, (selectedActor - 3 + i + this.actorCols) % this.actorCols * headWidth, 0, headWidth, headHeight, 0, this.actorPos[i][0] + 30, this.actorPos[i][1], 6);
         if (matchType == 0 && (selectedActor - 3 + i + this.actorCols) % this.actorCols > unlockedLevel) {
            fillTiles(this.actorPos[i][0] + 30, this.actorPos[i][1] - 25, 60, 50, grayImage, 0);
         }
      }

      try {
         drawBox(null, 18, 110, 324, 270);
         graphics.drawImage(actorImages[0], 18, 119, 36);
         graphics.setFont(smallFont);
         graphics.setColor(16777215);
         graphics.drawString("个人资金　" + player.money[0], 20, 0, 20);
         if (this.nameHeight == 0) {
            this.nameWidth = actorNameImage.getWidth();
            this.nameHeight = actorNameImage.getHeight() / 10;
         }

         // actorName has ten rows: the character's name by selectedActor, and a fixed label in row
         // 9.
         graphics.drawRegion(actorNameImage, 0, selectedActor % 9 * this.nameHeight, this.nameWidth, this.nameHeight, 0, 25, 97, 20);
         graphics.drawRegion(actorNameImage, 0, 9 * this.nameHeight, this.nameWidth, this.nameHeight, 0, 100, 97, 20);
         drawNumber(actorNumImage, Integer.parseInt(GameStrings.characters[(selectedActor + 10) % 10][1]), 155, 99, 2, true);
         // The description is rebuilt only after actorInfo is cleared: every character field
         // except the last two, plus a locked note for characters above unlockedLevel, which is
         // field 9 in challenge mode.
         if (actorInfo.equals("")) {
            for(int i = 0; i < GameStrings.characters[(selectedActor + 10) % 10].length - 2; ++i) {
               actorInfo = new StringBuffer(String.valueOf(actorInfo)).append(GameStrings.characters[(selectedActor + 10) % 10][i]).toString();
            }

            if (selectedActor > unlockedLevel) {
               actorInfo = new StringBuffer(String.valueOf(actorInfo)).append('|').toString();
               if (matchType == 0) {
                  actorInfo = new StringBuffer(String.valueOf(actorInfo)).append(GameStrings.characters[selectedActor][9]).toString();
               } else {
                  actorInfo = new StringBuffer(String.valueOf(actorInfo)).append("尚未挑战成功，不接受雇用").toString();
               }
            }
         }

         if (matchType == 0) {
            drawTextList(lines, new StringBuffer(String.valueOf(actorInfo)).append('|').toString(), false, 16777215, graphics, 30, 305, 220);
         } else {
            drawTextList(lines, new StringBuffer(String.valueOf(actorInfo)).append('|').toString(), false, 16777215, graphics, 30, 305, 200);
         }
      } catch (Exception e) {
         System.out.println("drawActorInfor  error!");
         e.printStackTrace();
      }

      // A slide lasts one frame: moving all slots 60 pixels puts slot 0 at -25 or slot 6 at 215,
      // which sets scrollDone. The next frame steps selectedActor by scrollDelta modulo 9 and
      // snaps the slots back to their home positions.
      if (this.scrollDone) {
         if (scrollDelta < 0) {
            selectedActor = (byte)((--selectedActor + 9) % 9);
         } else if (scrollDelta > 0) {
            selectedActor = (byte)(++selectedActor % 9);
         }

         scrollDelta = 0;
         lines = null;
         actorInfo = "";

         for(int i = 0; i < this.actorPos.length; ++i) {
            this.actorPos[i][0] = -85 + i * 60;
         }
      } else {
         for(int i = 0; i < this.actorPos.length; ++i) {
            this.actorPos[i][0] -= scrollDelta * 60;
         }

         if (this.actorPos[0][0] >= -25 || this.actorPos[6][0] <= 215) {
            this.scrollDone = true;
         }
      }

      // Hiring needs a character no higher than unlockedLevel that is affordable or already hired;
      // otherwise the unavailable icon shows, chooseState is forced to 1 and only the back button
      // is drawn.
      boolean hireReady = false;
      int price = Integer.parseInt(GameStrings.characters[selectedActor][1]);
      if (matchType == 1) {
         if (selectedActor <= lastUnlocked && (player.money[0] >= price || employed[selectedActor] != 0)) {
            if (chooseState == 0) {
               this.drawSelectIcon(55, 355, this.iconBlinking);
            } else {
               this.drawSelectIcon(55, 355, this.iconSteady);
            }

            drawButtons(OPT_FIRST, OPT_SECOND);
            hireReady = true;
         } else {
            this.drawSelectIcon(55, 355, this.iconUnavailable);
            chooseState = 1;
            drawButtons(OPT_NONE, OPT_SECOND);
            hireReady = false;
         }
      }

      // Keys are read only while no box is open and no slide is running.
      if (!hireDialogOpen && scrollDelta == 0) {
         if (!isPressed(4) && !isPressed(256)) {
            if (!isPressed(8) && !isPressed(1024)) {
               // In hire mode down and up move chooseState between 1 and 0.
               if (matchType == 1 && (isPressed(2) || isPressed(4096))) {
                  chooseState = ++chooseState > 1 ? 1 : chooseState;
               } else if (matchType == 1 && (isPressed(1) || isPressed(64))) {
                  chooseState = --chooseState < 0 ? 0 : chooseState;
               } else if (isPressed(131072)) {
                  this.menuLevel = 1;
                  this.moveIdle = true;
                  slideX = 0;
                  System.out.println("press right soft return mainmenu");
                  changeStatus((byte)4);
               } else if (isPressed(65536) || isPressed(1048576) || isPressed(512)) {
                  if (matchType == 0 && player.money[0] <= 0) {
                     return;
                  }

                  if (matchType == 0) {
                     this.showTransition = true;
                     return;
                  }

                  if (matchType == 1 && !hireReady) {
                     return;
                  }

                  if (chooseState == 0) {
                     hireDialogOpen = true;
                  } else {
                     hireDialogOpen = true;
                     if (hireReady) {
                        changeStatus((byte)10);
                     }
                  }

                  // Input is cleared so the box drawn later in this frame does not take the same
                  // press as its own confirm.
                  resetInput();
               }
            } else {
               // Right starts a slide to the next character, clearing the description and
               // restarting its scroll.
               actorInfo = "";
               lines = null;
               scrollOffset = 0;
               resetScroll(120);
               this.scrollDone = false;
               scrollDelta = 1;
            }
         } else {
            // Left starts a slide to the previous character.
            actorInfo = "";
            lines = null;
            scrollOffset = 0;
            resetScroll(120);
            this.scrollDone = false;
            scrollDelta = -1;
         }
      }

   }

   /**
    * Draws the select icon from actorImages at (55, 353): mode 0 blinks, showing image 2 for ticks
    * 0 to 5 and image 1 for 6 to 10 of an 11-frame cycle, mode 1 shows image 1, mode 2 image 4.
    */
   private void drawSelectIcon(int x, int y, int mode) {
      if (++this.animTick > 10) {
         this.animTick = 0;
      }

      switch(mode) {
      case 0:
         if (this.animTick < 6) {
            graphics.drawImage(actorImages[2], 55, 353, 33);
         } else {
            graphics.drawImage(actorImages[1], 55, 353, 33);
         }
         break;
      case 1:
         graphics.drawImage(actorImages[1], 55, 353, 33);
         break;
      case 2:
         graphics.drawImage(actorImages[4], 55, 353, 33);
         break;
      default:
         break;
      }
   }

   /**
    * Forgets every held, pressed and queued key, so a press cannot carry over into the next screen
    * or frame.
    */
   static void resetInput() {
      inputState = 0;
      pressedEdge = 0;
      edgeLatch = 0;
      repeatMask = 0;
      repeatTicks = 0;
      pendingKeys = 0;

      for(int i = 0; i < 6; ++i) {
         inputQueue[i] = 0;
      }

      queueTail = 0;
      queueHead = 0;
   }

   /**
    * Queues a key snapshot for paint(); with one slot kept free the ring holds five, and a
    * snapshot arriving when it is full is dropped and false returned.
    */
   private static boolean pushInput(int keys) {
      if ((queueHead + 1) % 6 == queueTail) {
         return false;
      } else {
         inputQueue[queueHead] = keys;
         queueHead = (queueHead + 1) % 6;
         return true;
      }
   }

   static boolean isHeld(int mask) {
      return (inputState & mask) != 0;
   }

   /**
    * True when any key at all went down this frame.
    */
   static boolean anyPressed() {
      return pressedEdge != 0;
   }

   static boolean isPressed(int mask) {
      return (pressedEdge & mask) != 0;
   }

   /**
    * Adds the key's bit to the live mask and queues the result; since paint() takes one snapshot
    * per frame, a press and release between two frames still reach it on separate frames.
    */
   protected final void keyPressed(int keyCode) {
      int mask = keyCodeToMask(keyCode);
      pushInput(pendingKeys |= mask);
   }

   /**
    * Also resets CardPlayer.holdTicks on every release.
    */
   protected final void keyReleased(int keyCode) {
      pushInput(pendingKeys &= ~keyCodeToMask(keyCode));
      CardPlayer.holdTicks = 0;
   }

   /**
    * Strict bounds: a point on the rectangle's edge counts as outside.
    */
   private static boolean inRect(int left, int top, int width, int height, int x, int y) {
      return x > left && x < left + width && y > top && y < top + height;
   }

   /**
    * Turns a touch into key presses. Keypad keys light up and inject codes -1 to -5; otherwise the
    * bottom corners of the game area inject -6 and -7, and the play screen adds its own regions.
    * On status 3 and during play with action 5, any touch off the keypad counts as OK.
    */
   public final void pointerPressed(int x, int y) {
      if (inRect(keyX[0], 480 + keyY[0], keyWidths[0], keyHeights[0], x, y)) {
         upKeyDown = true;
         this.keyPressed(-1);
         return;
      }

      if (inRect(keyX[1], 480 + keyY[1], keyWidths[0], keyHeights[0], x, y)) {
         downKeyDown = true;
         this.keyPressed(-2);
         return;
      }

      if (inRect(keyX[2], 480 + keyY[2], keyWidths[0], keyHeights[0], x, y)) {
         leftKeyDown = true;
         this.keyPressed(-3);
         return;
      }

      if (inRect(keyX[3], 480 + keyY[3], keyWidths[0], keyHeights[0], x, y)) {
         rightKeyDown = true;
         this.keyPressed(-4);
         return;
      }

      if (inRect(keyX[4], 480 + keyY[4], keyWidths[1], keyHeights[1], x, y)) {
         okKeyDown = true;
         this.keyPressed(-5);
         return;
      }

      if (status != 3 && (status != 16 || player.action != 5)) {
         if (x > 0 && x < 60 && y > 420 && y < 480) {
            this.keyPressed(-6);
         } else if (x > 300 && x < 360 && y > 420 && y < 480) {
            this.keyPressed(-7);
         }

         switch(status) {
         case 16:
            switch(player.action) {
            case 4:
               // Play-screen touch regions apply only while it is the player's turn (action 4) and
               // player.currentPlayer is 0. They stand in for '*', '0', '#' and OK.
               if (player.currentPlayer == 0) {
                  if (x > 50 && x < 95 && y > 287 && y < 320) {
                     this.keyPressed(42);
                     return;
                  }

                  if (x > 110 && x < 160 && y > 445 && y < 480) {
                     this.keyPressed(48);
                     return;
                  }

                  if (x > 170 && x < 225 && y > 445 && y < 480) {
                     this.keyPressed(35);
                     return;
                  }

                  if (x > 100 && x < 140 && y > 445 && y < 480) {
                     this.keyPressed(-5);
                     return;
                  }

                  if (y >= 400 && y < 430) {
                     // Cards are 11 pixels apart and centred on x 180: with 17 cards left is 180 -
                     // 9 x 11 - 2 = 79, so x 100 picks card (100 - 79) / 11 = 1. The extra 10
                     // pixels cover the last card's full width, and the clamp keeps taps there on
                     // the last card.
                     int left = 180 - (player.cardCounts[0] + 1) / 2 * 11 - 2;
                     if (x >= left && x < left + 11 * player.cardCounts[0] + 10) {
                        player.cursor = (byte)((x - left) / 11);
                        if (player.cursor > player.cardCounts[0] - 1) {
                           player.cursor = (byte)(player.cardCounts[0] - 1);
                        }

                        // A tap toggles the card's selection, resets hintIndex and marks the card
                        // for the rest of the gesture.
                        player.selected[player.cursor] ^= 1;
                        player.hintIndex = 0;
                        if (this.touchDrag == null) {
                           this.touchDrag = new byte[player.cardCounts[0]];
                        }

                        this.touchDrag[player.cursor] = 1;
                        return;
                     }
                  }
               }
               return;
            case 6:
               // In swap mode the first tap on a card selects it and a second tap on the same
               // card confirms.
               if (player.swapMode) {
                  int left = 180 - (player.cardCounts[0] + 1) / 2 * 11 - 2;
                  if (x >= left && x < left + 11 * player.cardCounts[0] + 10) {
                     byte index = (byte)((x - left) / 11);
                     if (player.swapCursor == index) {
                        this.keyPressed(-5);
                        return;
                     }

                     player.swapCursor = index;
                     return;
                  }
                  return;
               }

               if (x > 120 && x < 160 && y > 295 && y < 315) {
                  this.keyPressed(35);
                  return;
               }

               if (x > 96 && x < 288 && y > 76 && y < 204) {
                  // 3x2 grid of item slots, numbered from 1
                  byte cell = (byte)((x - 116 + 20) / 64 + 1 + (y - 96 + 20) / 64 * 3);
                  // Example: x 200, y 150 gives column (200 - 96) / 64 = 1 and row (150 - 76) / 64
                  // = 1, so cell 1 + 1 + 3 = 5; tapping the already selected cell confirms with
                  // OK.
                  if (player.itemSlot == cell) {
                     this.keyPressed(-5);
                     return;
                  }

                  player.itemSlot = cell;
                  // Moves the actors[5] cursor onto the cell and restarts the marquee so it
                  // measures the new text.
                  actors[5].posX = 116 + 64 * ((cell - 1) % 3);
                  actors[5].posY = 96 + 64 * ((cell - 1) / 3);
                  marqueeWidth = 0;
               }
               return;
            default:
               return;
            }
         default:
            break;
         }
         return;
      }

      this.keyPressed(-5);
   }

   /**
    * Lifting the finger releases everything: keypad highlights, all key bits including those
    * injected by touch, and the drag marks during the player's turn.
    */
   public final void pointerReleased(int x, int y) {
      resetKeys();
      resetInput();
      if (status == 16 && player.action == 4) {
         this.touchDrag = null;
      }

   }

   /**
    * Dragging across the card strip on the player's turn toggles each card it passes once, since
    * touchDrag keeps a card from toggling again while the finger stays on it.
    */
   protected final void pointerDragged(int x, int y) {
      if (status == 16 && player.action == 4 && y >= 400 && y < 430 && player.currentPlayer == 0) {
         if (this.touchDrag == null) {
            this.touchDrag = new byte[player.cardCounts[0]];
         }

         int left = 180 - (player.cardCounts[0] + 1) / 2 * 11 - 2;
         if (x >= left && x < left + 11 * player.cardCounts[0] + 10) {
            player.cursor = (byte)((x - left) / 11);
            if (player.cursor > player.cardCounts[0] - 1) {
               player.cursor = (byte)(player.cardCounts[0] - 1);
            }

            if (this.touchDrag[player.cursor] == 0) {
               player.selected[player.cursor] ^= 1;
               player.hintIndex = 0;
               this.touchDrag[player.cursor] = 1;
            }
         }
      }

   }

   /**
    * Maps key codes to the bit masks read by isPressed and isHeld, with several codes sharing a
    * mask. Codes -1 to -5 are those pointerPressed injects for up, down, left, right and OK, -6
    * and -7 those for the bottom corners, 48 to 57 the digit keys '0' to '9', 35 '#' and 42 '*'.
    * Any other code maps to 0 and changes nothing.
    */
   private static int keyCodeToMask(int keyCode) {
      switch(keyCode) {
      case -22:
      case -7:
      case 22:
         return 131072;
      case -21:
      case -6:
      case 21:
         return 65536;
      case -5:
      case 20:
         return 1048576;
      case -4:
      case 5:
         return 8;
      case -3:
      case 2:
         return 4;
      case -2:
      case 6:
         return 2;
      case -1:
      case 1:
         return 1;
      case 35:
         return 32768;
      case 42:
         return 16384;
      case 48:
         return 16;
      case 49:
         return 32;
      case 50:
         return 64;
      case 51:
         return 128;
      case 52:
         return 256;
      case 53:
         return 512;
      case 54:
         return 1024;
      case 55:
         return 2048;
      case 56:
         return 4096;
      case 57:
         return 8192;
      default:
         return 0;
      }
   }

   /**
    * Reads 90 pairs of big-endian shorts from "/cfValue", the first of each pair into cfValues and
    * the second into cfValues2; a read failure is printed and leaves the remaining entries as they
    * were.
    */
   private void loadCfValues() {
      try {
         DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/cfValue"));

         for(int i = 0; i < 90; ++i) {
            cfValues[i] = stream.readShort();
            cfValues2[i] = stream.readShort();
         }

         stream.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Builds actors from "/a": an unsigned-short count, then a flag byte and a long timer per
    * entry, then each entry's body in order. A flagged entry reuses an earlier Actor and reads
    * only an int version; any other skips an unsigned short, loads a new Actor, and starts at
    * state 0 with kind set to its index.
    */
   private static void loadSpriteTable() {
      try {
         dataStream = new DataInputStream("/a".getClass().getResourceAsStream("/a"));
         actorCount = dataStream.readUnsignedShort();
         actorFlags = new byte[actorCount];
         Actor.timers = new long[actorCount];

         for(int i = 0; i < actorCount; ++i) {
            actorFlags[i] = dataStream.readByte();
            Actor.timers[i] = dataStream.readLong();
         }

         actors = new Actor[actorCount];
         Actor.versions = new int[actorCount];

         for(int i = 0; i < actorCount; ++i) {
            // the high bit marks an entry that shares another entry's actor
            if ((actorFlags[i] & 0x80) != 0) {
               // The referenced index must be lower than i, because actors are filled in file
               // order.
               actors[i] = actors[actorFlags[i] & 0x7f];
               Actor.versions[i] = dataStream.readInt();
            } else {
               dataStream.readUnsignedShort();
               Actor actor = new Actor();
               actors[i] = actor;
               actor.load(dataStream);
               Actor.versions[i] = actor.version;
               actors[i].resetPosition();
               actors[i].kind = (byte)i;
               actors[i].setState(0);
            }
         }

         dataStream.close();
         dataStream = null;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Loads spriteImages[index] from spriteFiles only when the slot is empty; a failure is printed
    * and the slot stays null.
    */
   static void loadImage(int index) {
      try {
         if (spriteImages[index] != null) {
            return;
         }

         spriteImages[index] = Image.createImage(spriteFiles[index]);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * spriteImages and actors share indexes, so actors must be loaded first.
    */
   static void freeImage(int index) {
      actors[index].flipped = false;
      spriteImages[index] = null;
   }

   /**
    * These readers pass any failure on unchecked through rethrow, so callers need no throws
    * clause.
    */
   static byte readByte(DataInputStream stream) {
      try {
         return stream.readByte();
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   static byte readUnsignedByte(DataInputStream stream) {
      try {
         return (byte)(stream.readByte() & 0xff);
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   /**
    * Big-endian 16-bit value from 0 to 65535; bytes 0x01 and 0x2C give 300.
    */
   static int readUnsignedShort(DataInputStream stream) {
      try {
         int high = (stream.readByte() & 0xff) << 8;
         return high | stream.readByte() & 0xff;
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   /**
    * Signed big-endian 16-bit value: the high byte keeps its sign, so 0xFF and 0x38 give -200.
    */
   static short readShort(DataInputStream stream) {
      try {
         int high = stream.readByte() << 8;
         return (short)(high | stream.readByte() & 0xff);
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   /**
    * Big-endian 32-bit value built from four masked bytes.
    */
   static int readInt(DataInputStream stream) {
      try {
         int value = (stream.readByte() & 0xff) << 24;
         value |= (stream.readByte() & 0xff) << 16;
         value |= (stream.readByte() & 0xff) << 8;
         return value | stream.readByte() & 0xff;
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   /**
    * Fills buffer from index 0 one byte at a time and returns length, or -1 when buffer is null,
    * shorter than length, or a read fails.
    */
   static int readBytes(DataInputStream stream, byte[] buffer, int offset, int length) {
      if (buffer != null && length <= buffer.length) {
         int count = 0;

         while(count < length) {
            try {
               buffer[count] = stream.readByte();
               ++count;
            } catch (Exception e) {
               e.printStackTrace();
               return -1;
            }
         }

         return count;
      } else {
         return -1;
      }
   }

   /**
    * Reads progress from "newddz": record 1 holds unlockedLevel as one digit, record 2 the
    * player's money as digits plus a sign digit, record 3 the rival's money. A new store gets the
    * default records instead, with money 30 set in memory.
    */
   private static void loadSaveData() {
      player.money[1] = 0;

      try {
         RecordStore store;
         if ((store = RecordStore.openRecordStore("newddz", true)).getNumRecords() > 0) {
            byte[] levelRecord = store.getRecord(1);
            // Only the first byte is used, so levels are single digits.
            unlockedLevel = (byte)(levelRecord[0] - 48);
            // money is stored as decimal digits followed by a sign digit (0 = negative)
            byte[] moneyRecord = store.getRecord(2);

            for(int i = 0; i < moneyRecord.length - 1; ++i) {
               // Record "301" reads the digits "30" and then the sign digit '1', giving +30.
               player.money[0] = player.money[0] * 10 + (moneyRecord[i] - 48);
            }

            if (moneyRecord[moneyRecord.length - 1] - 48 == 0) {
               player.money[0] = -player.money[0];
            }

            byte[] rivalRecord = store.getRecord(3);

            for(int i = 0; i < rivalRecord.length; ++i) {
               player.money[1] = player.money[1] * 10 + (rivalRecord[i] - 48);
            }
         } else {
            unlockedLevel = 0;
            player.money[0] = 30;
            byte[] levelBytes = Integer.toString(unlockedLevel).getBytes();
            store.addRecord(levelBytes, 0, levelBytes.length);
            byte[] moneyBytes = Integer.toString(301).getBytes();
            store.addRecord(moneyBytes, 0, moneyBytes.length);
            byte[] rivalBytes = Integer.toString(50).getBytes();
            store.addRecord(rivalBytes, 0, rivalBytes.length);
         }

         store.closeRecordStore();
         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Writes progress to an existing "newddz" store; nothing is written while the store is empty.
    * Money is saved as value x 10 + 1 when non-negative and |value| x 10 when negative, so 30
    * becomes "301" and -15 becomes "150". Level and rival money are saved only for a challenge
    * (matchType 0), with non-positive rival money saved as "0".
    */
   static void saveGame() {
      try {
         RecordStore store;
         if ((store = RecordStore.openRecordStore("newddz", true)).getNumRecords() > 0) {
            String money;
            if (player.money[0] >= 0) {
               money = Integer.toString(player.money[0] * 10 + 1);
            } else {
               money = Integer.toString(-player.money[0] * 10);
            }

            byte[] moneyBytes = money.getBytes();
            store.setRecord(2, moneyBytes, 0, moneyBytes.length);
            if (matchType == 0) {
               byte[] levelBytes = Integer.toString(unlockedLevel).getBytes();
               store.setRecord(1, levelBytes, 0, levelBytes.length);
               byte[] rivalBytes;
               if (player.money[1] <= 0) {
                  rivalBytes = Integer.toString(0).getBytes();
               } else {
                  rivalBytes = Integer.toString(player.money[1]).getBytes();
               }

               store.setRecord(3, rivalBytes, 0, rivalBytes.length);
            }
         }

         store.closeRecordStore();
         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Plays a sound on a new player after stopping the current one. Vibration for sound 2 runs even
    * with sound off; indexes below 7 open as WAV and the rest as MIDI, and loops -1 repeats
    * without end. Only sounds 9 and 10 are kept in lastSound for resuming.
    */
   static void playSound(byte sound, int loops) {
      try {
         if (vibrateOn && sound == 2) {
            Display.getDisplay(GameMidlet.instance).vibrate(1000);
         }

         if (!soundOn) {
            return;
         }

         stopSound();
         if (soundPlayer == null) {
            String path = "soundRes/" + soundFiles[sound];
            InputStream stream = instance.getClass().getResourceAsStream(path);
            if (sound < 7) {
               soundPlayer = Manager.createPlayer(stream, "audio/x-wav");
            } else {
               soundPlayer = Manager.createPlayer(stream, "audio/midi");
            }

            soundPlayer.realize();
            soundPlayer.setLoopCount(loops);
         }

         // volumeLevel 0 to 3 gives levels 0, 33, 66 and 99 on VolumeControl's 0 to 100 scale.
         int level = volumeLevel * 33;
         VolumeControl control = (VolumeControl)soundPlayer.getControl("VolumeControl");
         control.setLevel(level);
         soundPlayer.start();
         if (sound != 9 && sound != 10) {
            return;
         }

         lastSound = sound;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Stops, closes and clears the player so the next playSound creates a new one; a MediaException
    * leaves soundPlayer set.
    */
   static void stopSound() {
      if (soundPlayer != null) {
         try {
            soundPlayer.stop();
            soundPlayer.close();
            soundPlayer = null;
         } catch (MediaException e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Clip to the whole canvas, keypad strip included.
    */
   static void resetClip() {
      graphics.setClip(0, 0, 360, 640);
   }

   /**
    * Restarts drawTextList's scrolling at y 120, moving up first after its pause.
    */
   private static void resetScroll(int top) {
      listY = 120;
      listTargetY = 120;
      listDrawY = 120;
      listPause = 0;
      listDown = true;
   }

   /**
    * Draws description lines in a clip 305 wide and height high from listY, centring lines that
    * contain '=' or '-'; a null text is wrapped from source on each call.
    */
   private static void drawTextList(String[] text, String source, boolean centered, int color, Graphics target, int x, int width, int height) {
      graphics.setClip(30, listY, 305, height);
      target.setFont(smallFont);
      target.setColor(16777215);
      if (text == null) {
         text = splitText(source, 305, smallFont, '|');
      }

      listCount = text.length;
      int first = (listY - listTargetY) / lineHeight;

      for(int i = 0; i < text.length; ++i) {
         if (text[i].indexOf("=") == -1 && text[i].indexOf("-") == -1) {
            target.drawString(text[first + i], 30, listDrawY + i * lineHeight, 20);
         } else {
            target.drawString(text[first + i], 180, listDrawY + i * lineHeight, 17);
         }
      }

      // scroll the text back and forth when it does not fit
      if (listCount * lineHeight > height && ++listPause > 15) {
         // After 15 paused frames listDrawY moves 1 pixel per frame until the last line is inside
         // the box, pauses again, then moves back until the first line returns to listY.
         if (listDown) {
            if (listDrawY < listY - text.length * lineHeight + height) {
               listDown = false;
               listPause = 0;
            } else {
               --listDrawY;
            }
         } else if (listDrawY > listY) {
            listDown = true;
            listPause = 0;
         } else {
            ++listDrawY;
         }
      }

      resetClip();
   }

   /**
    * Greedy wrap: characters join the current line while the running width stays below maxWidth; a
    * '|' ends the line and is consumed, and an overflow ends it with the character carried to the
    * next line. Characters after the last '|' are not emitted, so callers end their text with '|',
    * and a leading '|' gives an empty first line; "ab|c|" gives "ab" and "c".
    */
   static String[] splitText(String text, int maxWidth, Font font, char separator) {
      Vector parts = new Vector();
      int width = 0;
      int index = 0;
      String line = "";

      while(index < text.length()) {
         char ch = text.charAt(index);
         if ((width += font.charWidth(ch)) < maxWidth && ch != '|') {
            line = new StringBuffer(String.valueOf(line)).append(ch).toString();
            ++index;
            continue;
         }

         if (ch == '|') {
            ++index;
         }

         parts.addElement(line);
         width = 0;
         line = "";
      }

      String[] result = new String[parts.size()];

      for(int i = 0; i < result.length; ++i) {
         result[i] = (String)parts.elementAt(i);
      }

      System.gc();
      return result;
   }

   /**
    * Integer from min to max inclusive; randomRange(1, 8) returns 1 to 8.
    */
   static int randomRange(int min, int max) {
      return Math.abs(random.nextInt()) % (max - min + 1) + min;
   }

   /**
    * Covers a rectangle, clipped to it, with a repeated tile: the given image, or for a null image
    * a 10 x 10 tile of the ARGB color with alpha kept, so translucent colours shade what lies
    * below. Nothing is drawn when width x height is 0.
    */
   public static void fillTiles(int x, int y, int width, int height, Image image, int color) {
      if (width * height > 0) {
         Image tile;
         if (image == null) {
            int[] pixels = new int[100];

            for(int i = 0; i < pixels.length; ++i) {
               pixels[i] = color;
            }

            tile = Image.createRGBImage(pixels, 10, 10, true);
         } else {
            tile = image;
         }

         graphics.setClip(x, y, width, height);

         for(int col = 0; col * tile.getWidth() < width; ++col) {
            for(int row = 0; row * tile.getHeight() < height; ++row) {
               graphics.drawImage(tile, x + col * tile.getWidth(), y + row * tile.getHeight(), 20);
            }
         }

         resetClip();
      }
   }

   /**
    * Lines slide in 40 px per frame until they reach 360. Then the box closes 10 px per frame
    * around its middle, and when bannerWidth, reduced by 280, is at or below 0, bannerDone is set.
    * The text is drawn only while the box is fully open.
    */
   static void drawSkillBanner(int x, int height, String text) {
      // Opening takes 9 frames of 40 pixels (40 to 360); reaching 360 sets the box to full height
      // at y 130 and clears lines so the text is wrapped fresh.
      if (bannerOpening && bannerWidth < 360) {
         if ((bannerWidth += 40) >= 360) {
            bannerTop = 130;
            bannerSpan = height;
            lines = null;
         }
      } else if (!bannerHold) {
         // Closing shrinks the box 10 pixels a frame while moving its top down 5, so it closes
         // about its middle.
         if (bannerSpan > 10) {
            bannerTop += 5;
            bannerSpan -= 10;
         } else {
            bannerTop = 130 + height / 2;
            bannerSpan = 0;
            // From 360 the width drops to 80 and then to -200, so bannerDone is set on the second
            // frame after the box has shut.
            if ((bannerWidth -= 280) <= 0) {
               bannerDone = true;
               CardPlayer.dealRunning = true;
            }
         }
      }

      graphics.setColor(16776960);
      if (bannerHold) {
         graphics.drawLine(0, 130, bannerWidth, 130);
         graphics.drawLine(360 - bannerWidth, height + 130, 360, height + 130);
      } else if (bannerSpan > 0) {
         graphics.drawLine(360 - bannerWidth, bannerTop, 360, bannerTop);
         graphics.drawLine(360 - bannerWidth, bannerTop + bannerSpan, 360, bannerTop + bannerSpan);
      } else {
         graphics.drawLine(0, bannerTop, 360, bannerTop);
      }

      if (bannerWidth >= 360) {
         graphics.setColor(0);
         graphics.fillRect(0, bannerTop + 1, 360, bannerSpan - 1);
         if (bannerSpan == height) {
            drawScrollText(lines, text + '|', 5, 138, 350, height - 10, 16777215, true);
         }
      }

      // After 49 frames the opening and hold phases end, even if the box is still opening, and the
      // close begins.
      if (++bannerTimer > 48) {
         bannerTimer = 0;
         bannerHold = false;
         bannerOpening = false;
      }

   }

   /**
    * Draws a non-negative integer from a strip of ten digit cells 0 to 9, leftmost digit at x with
    * spacing pixels between cells. Digits are drawn from the last: 205 has count 3, so 5 goes to x
    * + 2 x (w + spacing), 0 to x + w + spacing and 2 to x. A negative value draws nothing; 0 draws
    * a single 0.
    */
   static void drawNumber(Image digits, int value, int x, int y, int spacing, boolean leftAligned) {
      int digitWidth = digits.getWidth() / 10;
      int height = digits.getHeight();
      if (value == 0) {
         graphics.drawRegion(digits, 0, 0, digitWidth, height, 0, x, y, 20);
      } else {
         int count = 0;

         for(int divisor = 1; value / divisor > 0; divisor *= 10) {
            ++count;
         }

         int rest = value;

         for(int i = 0; i < count; ++i) {
            graphics.drawRegion(digits, rest % 10 * digitWidth, 0, digitWidth, height, 0, x + (count - 1 - i) * (digitWidth + spacing), y, 20);
            rest /= 10;
         }

      }
   }

   /**
    * bubbleSeat 3 hides the bubble, and mode 1 puts it on the right, growing left from x 320. The
    * width is measured from the first line only. The bubble clears itself after 30 frames, or at
    * once when action is 7.
    */
   private static void drawBubble() {
      if (player.action == 7) {
         tipText = "";
         tipTimer = 0;
         tipLines = null;
         bubbleSeat = 3;
      }

      // The bubble also shows during action 2 even with bubbles switched off.
      if ((bubblesOn || player.action == 2) && bubbleSeat != 3 && !tipText.equals("")) {
         int left = 40;
         if (bubbleSeat == 1) {
            left = 320;
         }

         graphics.setFont(smallFont);
         // The text is rewrapped to 120 pixels every frame, and the height is one lineHeight per
         // line plus 8.
         tipLines = splitText(new StringBuffer(String.valueOf(tipText)).append('|').toString(), 120, smallFont, '|');
         int width = 0;

         for(int i = 0; i < tipLines[0].length(); ++i) {
            width += smallFont.charWidth(tipLines[0].charAt(i));
         }

         width += 10;
         int height = lineHeight * tipLines.length + 8;
         if (bubbleSeat == 1) {
            left -= width;
         }

         graphics.setColor(16777215);
         graphics.fillRoundRect(left, 160, width, height, 20, 20);
         graphics.setColor(16634979);
         graphics.drawRoundRect(left - 1, 159, width + 1, height + 1, 20, 20);
         graphics.setColor(0);
         graphics.drawRoundRect(left - 2, 158, width + 3, height + 3, 20, 20);
         graphics.setColor(5449239);
         if (bubbleSeat == 1) {
            // actors[5] frame 12 is drawn at the bubble's lower edge, mirrored for the right-hand
            // seat.
            actors[5].drawFrame(12, left + width - 10, height + 160, true, false);
         } else {
            actors[5].drawFrame(12, left + 10, height + 160, false, false);
         }

         for(int i = 0; i < tipLines.length; ++i) {
            graphics.drawString(tipLines[i], left + 5, 165 + lineHeight * i, 20);
         }

         if (++tipTimer >= 30) {
            tipText = "";
            tipTimer = 0;
            tipLines = null;
            bubbleSeat = 3;
            System.gc();
         }

      }
   }

   static void setRedraw() {
      redrawFlag = true;
   }

   /**
    * Draws one frame of a 12 x 16 grid of black squares over the 360 x 480 game area. Closing
    * grows each square 4 pixels and shifts it 2 toward its cell corner per frame until squareInset
    * drops below 0: from inset 20 and size 0 it reaches -2 and 44, wider than the 30-pixel cell,
    * so the screen is black. Opening reverses this until inset 10 with 20-pixel squares, then sets
    * transitionEnd.
    */
   private static void animateTransition(boolean closing) {
      if (!closing) {
         for(int row = 0; row < 16; ++row) {
            for(int col = 0; col < 12; ++col) {
               fillRectBlack(0, squareInset + col * 30, squareInset + row * 30, squareSize, squareSize);
            }
         }

         if (squareInset < 10) {
            squareInset += 2;
            squareSize -= 4;
         } else {
            transitionEnd = true;
         }
      } else {
         for(int row = 0; row < 16; ++row) {
            for(int col = 0; col < 12; ++col) {
               fillRectBlack(0, squareInset + col * 30, squareInset + row * 30, squareSize, squareSize);
            }
         }

         if (squareInset >= 0) {
            squareInset -= 2;
            squareSize += 4;
         } else {
            transitionEnd = true;
         }
      }

   }

   /**
    * Fills the rectangle with black and leaves the clip set to it, so later drawing stays inside
    * it until the clip is reset.
    */
   private static void fillRectBlack(int unused, int x, int y, int width, int height) {
      graphics.setColor(0);
      graphics.setClip(x, y, width, height);
      graphics.fillRect(x, y, width, height);
   }

   /**
    * Loads the closing screen's image once; case 18 releases it when leaving.
    */
   static void loadClosingImage() {
      try {
         if (closingImage != null) {
            return;
         }

         closingImage = Image.createImage("/logo/last.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Splits at every '|' into one more part than there are bars, keeping empty parts; text with no
    * bar comes back alone. The default "0|0|0|0|0|0|0|0|0" has eight bars and gives nine parts,
    * and a saved string ending in '|' gives ten with an empty last part.
    */
   private static String[] splitByBar(String text, char separator) {
      String[] parts = null;

      try {
         try {
            Vector positions = new Vector();

            for(int i = 0; i < text.length(); ++i) {
               if ('|' == text.charAt(i)) {
                  positions.addElement(new Integer(i));
               }
            }

            if (positions.size() == 0) {
               parts = new String[]{text};
            }

            if (positions.size() > 0) {
               parts = new String[positions.size() + 1];
            }

            for(int i = 0; i < positions.size(); ++i) {
               int position = ((Integer)positions.elementAt(i)).intValue();
               if (i == 0) {
                  if (positions.size() == 1) {
                     parts[1] = text.substring(position + 1);
                  }

                  parts[0] = text.substring(0, position);
               } else if (i == positions.size() - 1) {
                  parts[i] = text.substring(((Integer)positions.elementAt(i - 1)).intValue() + 1, position);
                  parts[i + 1] = text.substring(position + 1);
               } else {
                  parts[i] = text.substring(((Integer)positions.elementAt(i - 1)).intValue() + 1, position);
               }
            }

            return parts;
         } catch (Exception e) {
            e.printStackTrace();
         }
      } catch (Throwable t) {
      }

      return parts;
   }

   /**
    * Throws any Throwable without a checked-exception declaration: T is inferred as an unchecked
    * type at the call sites and the cast is erased, so checked exceptions such as IOException pass
    * through unchanged.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}

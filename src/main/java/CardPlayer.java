import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CardPlayer {
    private byte phase = 3;
    private Graphics graphics;
    private int cardSpacing;
    private int playHeight;
    private byte[] cardImageH;
    private byte[] deck;
    private byte shoeRemain;
    private CardHand[] hand;
    private CardHand[] myHand;
    int[] funds = new int[3];
    private int pot;
    private byte[][] myCardIndex;
    int[] myCardCurrent;
    private byte[] cardBuffer;
    byte[] playedCards;
    private byte[] moPai;
    private byte[] autoplayFrame;
    private byte[] myCardNumber;
    private byte[] playerPassString;
    private byte[] playerBoomNum;
    byte autoPlayPos;
    private byte[][] cardInfo;
    private int[] myCardCount;
    byte state;
    private boolean ready;
    boolean inMatch;
    byte roundCount;
    private int elapsed;
    private int tick;
    private int waitTime = GameCanvas.random(20, 50);
    private int myGravity;
    private int mycounter;
    private boolean dealt;
    private boolean bidDone;
    static boolean soundOn = true;
    private static int[][] normalSpeak = {
            {180, 350},
            {230, 315},
            {105, 315},
    };
    byte shaizicount = 0;
    static byte normalWinLv;
    private static int[][] noFollowSpeak = {
            {300, 450},
            {90, 330},
            {70, 330}
    };
    private boolean bJoker;
    boolean autoPlay;
    int rr = -1;
    private byte lord;
    byte last;
    byte shaizi;
    private byte beishu;
    private byte boomNum;
    private byte boomNum2;
    private boolean bidClosed;
    private static int[][] bidSpeak = {
            {260, 450},
            {255, 280},
            {100, 280}
    };
    byte rate = 1;
    private byte allowMoCard;
    private byte nowInDeckNum;
    private byte nowInMenu;
    private int[] canFollow;
    private String[] messages;
    private boolean menuOpen;
    private byte menuIndex;
    private boolean confirmOpen;
    private byte[] menuFlags = new byte[6];
    private byte menuCount;
    int cursor;
    int selectedCount;
    boolean selecting;
    byte selectedCard;
    private byte passCount;
    private byte lastPlayer;
    private static int[] zpaiXing = {3, 2, 2, 5, 5, 5};
    private byte typeIndex;
    private boolean getSmallCard = true;
    private boolean noffint;
    private byte tDi;
    private boolean refreshFire1;
    private int delay = 5;
    private byte result;
    private static String[] payString = {"确定返回主菜单？", "确定退出游戏？", "确定过牌？", "资金不足无法比赛", "挑战成功"};
    boolean aiTurn;
    private byte lineHeight = 16;
    private String message = "";
    private int messageTime;
    private byte dialogType;
    private byte dialogChoice;
    private static byte[] cardValues = {53, 52, 51, 38, 25, 12};
    private int tipIndex;
    private byte[] playerCardNumber;
    private int animX;
    private int animY;
    private static byte animFrame;
    private static byte animStep;
    private byte animType;
    private boolean animating;
    private boolean animDone;
    private Vector app;
    private int xu = 0;
    byte[] unlockCanlv = new byte[3];
    private boolean showHand = true;
    private boolean cardsOpen = false;
    private byte[] openCards;
    private byte openCount;
    private boolean freeMode;
    private byte freeStep;
    private byte[] doubled;
    private byte[] bids;
    private boolean finished;

    static {
        int[] bonus = new int[8];
        bonus[0] = 30;
        bonus[1] = -20;
        bonus[2] = -5;
        bonus[3] = -5;
        bonus[5] = 5;
        bonus[6] = 10;
        bonus[7] = 15;
    }

    public CardPlayer() {
        cardSpacing = 20;
        playHeight = 28;
        resetState();
    }

    /**
     * Reinitialises a hand for a new match. Each buffer is allocated only when it is null, so
     * arrays are reused between calls and rebuilt after releaseBuffers(). The method always ends
     * in nextRound(), which sets the next state.
     */
    private void resetState() {
        if (hand == null) {
            hand = new CardHand[3];
            myHand = new CardHand[3];

            for (int i1 = 0; i1 < 3; i1++) {
                hand[i1] = new CardHand();
                myHand[i1] = new CardHand();
            }
        }

        if (cardImageH == null) {
            cardImageH = new byte[3];
            playerCardNumber = new byte[3];
        }

        // myCardCurrent, myCardCount and the other per-player arrays are allocated only under this
        // check. The reset loop below depends on them, so they must stay in the same block as
        // myCardIndex.
        if (myCardIndex == null) {
            myCardIndex = new byte[3][];
            cardInfo = new byte[3][];

            for (int i1 = 0; i1 < 3; i1++) {
                myCardIndex[i1] = new byte[20];
                cardInfo[i1] = new byte[20];
            }

            myCardCurrent = new int[3];
            myCardCount = new int[3];
            moPai = new byte[3];
            autoplayFrame = new byte[3];
            myCardNumber = new byte[3];
            playerPassString = new byte[3];
            playerBoomNum = new byte[3];
            canFollow = new int[3];
        }

        if (playedCards == null) {
            playedCards = new byte[20];
        }

        for (int i1 = 0; i1 < 3; i1++) {
            // Every one of the three players starts with a current count of 17.
            myCardCurrent[i1] = 17;
            myCardCount[i1] = 0;
            moPai[i1] = 0;
            playerPassString[i1] = 0;
            playerBoomNum[i1] = 0;
        }

        // The deck is filled with 0..53 only when it is first allocated. Later resets keep
        // whatever order the previous round left in it.
        if (deck == null) {
            deck = new byte[54];
            for (int i1 = 0; i1 < 54; i1++) {
                deck[i1] = (byte) i1;
            }
        }

        // All 54 cards are counted as undealt again, even when the deck array is reused.
        shoeRemain = 54;
        myGravity = 0;
        mycounter = 0;
        dealt = false;
        bidDone = false;
        lord = 3;
        last = 3;
        boomNum2 = 0;
        beishu = 0;
        shaizi = 0;
        rate = 1;
        allowMoCard = 0;
        nowInDeckNum = 0;
        nowInMenu = 0;
        elapsed = 0;
        autoPlayPos = 0;
        result = 0;
        tDi = 0;
        animType = 0;
        animFrame = 0;
        if (app == null)
            app = new Vector();

        else
            app.removeAllElements();

        ready = true;
        freeMode = false;
        freeStep = 0;
        phase = 3;
        Hud.ti1 = true;
        Hud.startmyht = true;
        // bids and doubled are replaced on every reset, not reused like the other buffers.
        bids = new byte[3];
        doubled = new byte[3];
        nextRound();
    }

    /**
     * This decides between a tracked match and a plain round, then picks the state for the next
     * step. Mode 0 and mode 1 with positive funds[0] count as a match. Mode 2 and mode 1 with no
     * funds fall through to the plain-round branch.
     */
    final void nextRound() {
        if (GameCanvas.gameMode != 2 && (GameCanvas.gameMode != 1 || funds[0] > 0)) {
            inMatch = true;
            if (GameCanvas.gameMode == 0) {
                if (funds[0] <= 0) {
                    GameCanvas.actors[3].setState(0);
                } else {
                    GameCanvas.actors[3].setState(1);
                }
            } else if (GameCanvas.gameMode == 1) {
                if (unlockCanlv[0] > 0) {
                    if (funds[0] <= 0) {
                        GameCanvas.actors[3].setState(3);
                    } else {
                        GameCanvas.actors[3].setState(2);
                    }
                } else if (funds[0] <= 0) {
                    GameCanvas.actors[3].setState(0);
                } else {
                    GameCanvas.actors[3].setState(1);
                }
            }
            // funds[0] is tested before funds[1]. If both are exhausted, the result is the loss
            // (4), not the win.
            if (GameCanvas.gameMode == 0) {
                // the player is out of funds: the match is lost
                if (funds[0] <= 0) {
                    result = 4;
                    setAction((byte) 8);
                    return;
                }
                // the opponent is out of funds: the challenge is won
                if (funds[1] <= 0) {
                    GameCanvas.unlockLevel = unlockCanlv[1];
                    GameCanvas.saveProgress();
                    result = 5;
                    setAction((byte) 8);
                    return;
                }
                // Mode 0 returns here without incrementing roundCount.
                setAction((byte) 3);
                return;
            }
            roundCount++;
            setAction((byte) 3);
            return;
        }
        // The plain-round branch always counts the round.
        inMatch = false;
        roundCount++;
        if (GameCanvas.gameMode == 2) {
            freeMode = true;
            GameCanvas.actors[3].setState(0);
        } else if (unlockCanlv[0] > 0) {
            GameCanvas.actors[3].setState(3);
        } else {
            GameCanvas.actors[3].setState(0);
        }
        // the previous starter's successor opens the next round
        if (rr >= 0) {
            // rr is incremented in place. For example, rr = 2 becomes 3 and last becomes 0. While
            // rr is still -1, no starter has been set yet, so state 0 is used instead.
            last = (byte) (++rr % 3);
            setAction((byte) 1);
            return;
        }
        setAction((byte) 0);
    }

    /**
     * Drops every per-hand buffer so it can be collected. funds, menuFlags and unlockCanlv are not
     * cleared and survive this. The sub-arrays of each CardHand are nulled before the hand array
     * itself is dropped. resetState() rebuilds everything that was nulled here.
     */
    private void releaseBuffers() {
        if (hand != null) {
            for (int i1 = 0; i1 < 3; i1++) {
                hand[i1].single = null;
                hand[i1].double_0 = null;
                hand[i1].triple_0 = null;
                hand[i1].straight5 = null;
                hand[i1].straight3 = null;
                hand[i1].straight2 = null;
                hand[i1].bomb = null;
                hand[i1].richOne = null;
                hand[i1].window = null;
            }
        }
        hand = null;
        myHand = null;
        cardImageH = null;
        playerCardNumber = null;
        myCardIndex = null;
        cardInfo = null;
        myCardCurrent = null;
        myCardCount = null;
        moPai = null;
        autoplayFrame = null;
        myCardNumber = null;
        playerBoomNum = null;
        canFollow = null;
        messages = null;
        playedCards = null;
        deck = null;
        app = null;
        bids = null;
        doubled = null;

        System.gc();
    }

    /**
     * 执行相应的动作走势
     *
     * @param newState
     */
    final void setAction(byte newState) {
        state = newState;
        // Entering state 1 on the player's turn plays sound 5 and returns at once. State 4 stops
        // any playing sound.
        if (state == 1 && !aiTurn) {
            GameCanvas.playSound((byte) 5, 1);
            return;
        }
        if (state == 4) {
            GameCanvas.stopSound();
        }
    }
}

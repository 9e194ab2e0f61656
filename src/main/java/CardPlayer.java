/*
 * Runs one three-seat card table frame by frame: the deal, bidding for the leader, turn play with
 * computer choices and hints for seat 0, items, character skills, menus, dialogs and scoring.
 * runFrame draws the table and dispatches on action, and each phase hands over by calling
 * setAction. Cards are byte ids 0 to 53, where id % 13 is the rank and 52 and 53 are the specials.
 * Hands sit in handCards sorted high to low, with counts in cardCounts and each seat's latest play
 * in played. Every choosing routine shares cardType, tableLength and tableRank, and the CardHand
 * groups in hands and otherHands must be rebuilt after any hand changes.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * cardType, followType, dealRunning and holdTicks are static, so their values are shared by every
 * CardPlayer object and survive resetState unless it sets them. All other state belongs to the
 * instance.
 */
public final class CardPlayer {
    /**
     * Only the value 0 is ever tested. At the start of a deal, 0 gives seat 0 two preset cards
     * from bigCards, the same way characters 4 and 7 get them. applyItem sets it to 0 for item
     * slot 4, and resetState puts it back to 3, so the effect covers only the deal that follows
     * the purchase.
     */
    private byte goodCardsState = 3;
    /**
     * Taken from GameCanvas.graphics on the first runFrame call. Every drawing helper in this
     * class writes through it, so none of them can draw before runFrame has been entered once.
     */
    private Graphics graphics;
    /**
     * Pixel size of one card face, set in the constructor. drawCardFace uses cardWidth and
     * cardHeight as the step between columns and rows of the cardFaces sheet. The bottom panels
     * use cardHeight to place the lower yellow line and the black strip that covers the hand.
     */
    private int cardWidth;
    private int cardHeight;
    /**
     * The three bottom cards in the order they were drawn. runFrame shows them face down during
     * dealing and bidding and face up afterwards. The leader receives the sorted copy kept in
     * sortedBottomCards, not this array.
     */
    private byte[] bottomCards;
    /**
     * All 54 card ids. The array is filled with deck[i] == i only when it is allocated, and the
     * deal relies on that identity: preset cards are removed by index, and the four-card preset is
     * read as deck[rank + suit * 13]. drawRandomCard only looks at the first cardsLeft entries.
     */
    private byte[] deck;
    /**
     * Number of cards still available in deck. runFrame treats 54 as the sign that this hand has
     * not been dealt, so the whole deal happens in the single frame that sees 54. Every removal or
     * draw lowers it.
     */
    private byte cardsLeft;
    /**
     * Grouped view of each seat's own hand (singles, pairs, runs, triples, quads, specials and
     * their copy lists). It is rebuilt through mergeSeatHands and organizeHand whenever
     * handAnalysed for that seat is 0, and directly after any skill or item moves cards.
     */
    private CardHand[] hands;
    /**
     * For each seat, the grouped view of the other two seats' cards merged into one list.
     * mergeSeatHands fills it. isWinningSplit, canClaim and chooseStrategy read it to judge what
     * the opposing cards could answer.
     */
    private CardHand[] otherHands;
    /**
     * Running funds per seat. computeScores adds each hand's delta, and money[0] pays item costs
     * and selects actor 3's state. nextRound ends a mode 0 match when money[0] or money[1] is 0 or
     * below. releaseBuffers leaves it intact.
     */
    int[] money = new int[3];
    /**
     * Value of money[1] saved by the return-to-menu dialog. In matchType 0 the current money[1] is
     * stored here. In other modes it is written back into money[1], with 0 used when the saved
     * value is not positive.
     */
    private int savedRivalMoney;
    /**
     * Each seat's hand in 20 slots: 17 dealt cards plus up to 3 bottom cards. sortHand and
     * insertCard keep it sorted high to low. Only the first cardCounts[seat] slots are live; later
     * slots hold 0 or leftover values.
     */
    private byte[][] handCards;
    /**
     * Live card count per seat. resetState sets it to 17 and the end of bidding adds 3 for the
     * leader. runFrame ends the hand when the seat before the current player reaches 0. The skills
     * that add cards stop at 20, the size of a handCards row.
     */
    int[] cardCounts;
    /**
     * Scratch array for mergeSeatHands holding the two other seats' cards as one sorted list.
     * chooseStrategy calls isWinningSplit only once this is no longer null.
     */
    private byte[] otherCards;
    /**
     * Per-slot flags for seat 0's hand, where 1 means the card is raised and will be played.
     * Hints, the cursor keys and skills set it. playHand removes entries from it together with
     * handCards, so the two arrays stay index-aligned.
     */
    byte[] selected;
    /**
     * Per seat, 0 means hands[seat] no longer matches handCards and must be regrouped before that
     * seat chooses again. Code that inserts or removes cards clears the flag, and runFrame
     * rebuilds the groups and sets it back to 1.
     */
    private byte[] handAnalysed;
    /**
     * Per seat, the table type that seat last passed on: 5 for a pair, 6 for a single.
     * chooseStrategy lets a partner lead that same type against the leader. Playing a pair or a
     * single clears the entry.
     */
    private byte[] passedOnType;
    /**
     * Per seat, set to 1 once a choice leaves that seat with two cards or fewer. The computer
     * logic reads it as the sign that a seat is about to finish. resetState's counter loop does
     * not clear it, so it starts at 0 only when the array is reallocated.
     */
    private byte[] lowCardWarning;
    /**
     * Per seat, 1 when the seat passed on the current table play. A pass made while the previous
     * seat has also passed ends the trick. A seat's flag is cleared when its next turn starts.
     */
    private byte[] passed;
    /**
     * Per seat, 1 makes runFrame draw that computer seat's cards face up instead of stacked backs
     * with a counter. resetState sets every entry to 0.
     */
    private byte[] faceUp;
    /**
     * One-based index of the option the hint key is showing for seat 0; 0 means no hint. beatPlay
     * and the bomb branches of choosePlay count options in this order: candidates first, then
     * quads, then the two specials. A hintIndex past the last option wraps back to 0.
     */
    byte hintIndex;
    /**
     * Cards each seat laid down on its latest turn, 20 slots per seat. drawPlayedCards shows every
     * seat except the one to act, and a seat's row is emptied when its next turn begins.
     */
    private byte[][] played;
    /**
     * Number of live entries in played per seat. A follow is compared only against a table play
     * with the same card count. 0 in both computer seats means seat 0 may lead freely.
     */
    private int[] playedCount;
    /**
     * Current phase, read by runFrame's switch: 0 picks the starter, 1 deals, 2 bids, 3 offers
     * items before a tracked round, 4 is play, 5 ends the hand, 6 is the item panel, 7 pause, 8 a
     * dialog, 9 the peek item, 10 the skill panel, 11 the used-skill notice and 12 help. It is
     * assigned only inside setAction.
     */
    byte action;
    /**
     * True while seat 0 may lead with no table play to beat. resetState sets it; the end of
     * bidding clears it when a computer seat leads, and so does any valid play by seat 0. playHand
     * treats a hinted play as a fresh lead while it is set, and action 3 shows the item prompt
     * only while it is set.
     */
    private boolean openingLead;
    /**
     * True while a tracked match waits at the item prompt before the deal (action 3). While it is
     * set, runFrame skips the deal block, and the item panel applies a confirmed slot at once
     * through applyItem as a pre-round purchase.
     */
    boolean ready;
    /**
     * Hands started with the current opponents. In a matchType other than 0, a count of five or
     * more makes a key on the result screen bring in new opponents, and that path sets it back to
     * 0.
     */
    byte roundsPlayed;
    /**
     * Frames seat 0 has spent on its turn with no animation running. Opponents react at 50, 150
     * and 300 frames, and the count wraps to 0 at 400. A valid play by seat 0 resets it.
     */
    private int idleTicks;
    /**
     * Counts frames toward blinkPeriod during actions 1 and 4 on seat 0's turn. When it gets
     * there, a random opponent may play its idle animation and line, and a new period is drawn
     * between 70 and 160.
     */
    private int blinkTicks;
    private int blinkPeriod = GameCanvas.randomRange(20, 50);
    /**
     * Cards drawn per seat while the deal animates. All three seats share this one number until
     * dealt is set. After that each seat is drawn with its own cardCounts value, which runFrame
     * copies in here.
     */
    private int shownCount;
    /**
     * Frame counter for the deal. runFrame bumps it once per seat in its seat loop, so up to three
     * times a frame. Each time it passes 3 it returns to 0 and one more card is shown. After
     * dealing it times the fold instead.
     */
    private int dealTicks;
    /**
     * Set once 17 cards are shown. While it holds, seat 0's hand is drawn as card backs. The hands
     * are sorted on the frame dealTicks is 0, and once dealTicks passes 3 the fold ends and
     * bidding (action 2) begins.
     */
    private boolean folded;
    private boolean dealt;
    /**
     * While false, runFrame stops advancing the deal counter, which holds the deal animation while
     * a skill banner is up. The deal code in this class only ever clears it; resetState does not
     * set it back.
     */
    static boolean dealRunning = true;
    /**
     * Per seat x and y for played cards and the pass image. Seat 0's row is centred near x, seat
     * 1's row is shifted left so it ends near x, and seat 2's row starts at x.
     */
    private static int[][] playedAnchors = {
            {180, 350},
            {230, 315},
            {105, 315},
    };
    /**
     * Index in seat 0's hand under the selection cursor. Left and right wrap within cardCounts[0],
     * and it returns to 0 whenever the turn moves on.
     */
    byte cursor = 0;
    /**
     * Frames a direction key has been held on seat 0's turn; the repeat schedule that reads it is
     * in runFrame.
     */
    static int holdTicks;
    /**
     * Position of the clock image for each seat, indexed by currentPlayer in drawSeatMarkers.
     */
    private static int[][] clockAnchors = {
            {300, 450},
            {90, 330},
            {70, 330}
    };
    /**
     * Set by action 0 once a starting seat is fixed. On the following frame runFrame clears it and
     * switches to dealing (action 1).
     */
    private boolean starterChosen;
    /**
     * When set and speech bubbles are on, action 0 first plays the two opponents' greeting lines
     * (dialogue index 0) one after another and only then chooses who starts. It is cleared once
     * the second line's timer reaches 29.
     */
    boolean introPending;
    /**
     * Seat that started the latest hand, or -1 before the first hand with the current opponents.
     * Each later hand starts at (++starterSeat) % 3, so the stored value keeps growing while the
     * modulo rotates the seat.
     */
    int starterSeat = -1;
    /**
     * Seat that won the bidding and receives the bottom cards. resetState sets it to 3, which is
     * outside seats 0 to 2, to mean no leader yet. computeScores doubles its stake, and the
     * computer logic plays for or against it.
     */
    private byte leader;
    /**
     * Seat whose turn it is, or whose bid is pending. It advances by one after every bid, play or
     * pass. Seat 0's own moves increment it without a modulo, which works because seat 0 is
     * followed by seat 1.
     */
    byte currentPlayer;
    /**
     * Highest bid so far, from 0 to 3, which becomes the base stake once bidding ends.
     * computeScores multiplies it by multiplier, and the result screen prints it.
     */
    byte bet;
    /**
     * Bids made this hand. Bidding ends after three bids, or as soon as bet reaches 3.
     */
    private byte bidTurns;
    /**
     * Seat 0's choice among four bid options. bet becomes 3 - bidCursor, so cursor values 0, 1 and
     * 2 bid 3, 2 and 1, and 3 passes.
     */
    private byte bidCursor;
    /**
     * Frames since the last bid, held at a maximum of 20. Each bid, human or computer, waits until
     * it reaches 20.
     */
    private byte bidTicks;
    /**
     * Set when seat 0 accepts its bid. The next bidding frame applies bidCursor and passes the
     * turn to seat 1.
     */
    private boolean bidConfirmed;
    /**
     * Where the leader mark is drawn for each seat. It follows currentPlayer while dealing and
     * bidding, and leader once play starts.
     */
    private static int[][] lordMarkAnchors = {
            {260, 450},
            {255, 280},
            {100, 280}
    };
    /**
     * Stake multiplier for the hand, starting at 1. Each bomb (type 7), each rocket (type 8) and
     * each spring in computeScores doubles it, and the double item shifts it left by doubleCount
     * when the round starts. For example, bet 2 with one bomb and one rocket settles on 2 * 4 = 8.
     */
    byte multiplier = 1;
    /**
     * bombCount, rocketCount and springCount are the counters printed on the result screen. Each
     * increase of one of them also doubles multiplier.
     */
    private byte bombCount;
    private byte rocketCount;
    private byte springCount;
    /**
     * Per-seat deltas from the latest computeScores call, which are already added into money.
     */
    private int[] scores;
    /**
     * Display strings for scores, with a leading '+' on gains. computeScores creates the array on
     * first use, and runResultScreen prints it.
     */
    private String[] deltaTexts;
    /**
     * Set by item slot 1. The next computeScores uses a factor of 0, so nobody gains or loses, and
     * then clears it.
     */
    private boolean roundVoided;
    /**
     * Frames since the hand ended, capped at 30. The result screen appears from 20 on, and
     * runResultScreen resets it after the teardown.
     */
    private byte endTicks;
    /**
     * Set on the frame a key closes the result screen, after the game is saved. The next frame
     * sees it, clears it and rebuilds the table.
     */
    private boolean resultClosed;
    /**
     * One flag per item slot; 1 means the slot can be bought. Before a round only slots 4 to 6 are
     * offered, and during play only slots 1 to 3. The panel draws an extra frame over each 0
     * entry.
     */
    private byte[] itemEnabled = new byte[6];
    /**
     * One-based item slot under the panel marker, or 0 for none. itemCosts and itemEnabled are
     * indexed with itemSlot - 1. The marker sits at x = 116 + 64 * ((slot - 1) % 3) and y = 96 +
     * 64 * ((slot - 1) / 3).
     */
    int itemSlot;
    /**
     * Length of the two yellow lines that frame the bottom panel. The item, skill and notice
     * screens grow it by 30 per frame while opening and shrink it by 30 while closing.
     */
    int panelLineWidth;
    /**
     * True while seat 0 picks the card to give away for item slot 3. Any cancel key or a finished
     * swap clears it.
     */
    boolean swapMode;
    /**
     * Index in seat 0's hand chosen for the swap. It starts at the last, lowest card, and left and
     * right wrap within cardCounts[0].
     */
    byte swapCursor;
    private byte promptTicks;
    /**
     * Number of swaps made. Slot 3 opens the picker only while it is below 5. resetState does not
     * reset it, so the limit covers every hand played by this CardPlayer.
     */
    private byte swapCount;
    /**
     * Price of each item slot, indexed by itemSlot - 1 and checked against money[0]. applyItem
     * deducts it after running the item.
     */
    private static int[] itemCosts = {3, 2, 2, 5, 5, 5};
    /**
     * Index of the card chosen in seat 0's picker for the skills of characters 2 and 5. applySkill
     * starts it at the last card.
     */
    private byte skillCursor;
    /**
     * Direction of the bottom panel animation. True grows panelLineWidth; false shrinks it to 0,
     * which then returns to play with the flag set back to true.
     */
    private boolean panelOpen = true;
    /**
     * Set when seat 0 uses a skill from its picker, or when the turn reaches seat 0 while its
     * cooldown runs. runFrame then advances skillCooldown[0] once and clears it.
     */
    private boolean cooldownDue;
    /**
     * Row under the pause cursor. The main menu wraps it over rows 0 to 4, and the settings page
     * over rows 1 to 3.
     */
    private byte pauseCursor;
    /**
     * True while the pause menu shows the settings page instead of the main list.
     */
    private boolean settingsOpen;
    /**
     * Rows in the main pause menu. The settings page draws one row fewer.
     */
    private int menuCount = 5;
    /**
     * Which dialog action 8 shows, from 1 to 5, selecting dialogTexts[dialogKind - 1]. 1 returns
     * to the menu, 2 exits, 3 confirms a pass, 4 reports missing funds and 5 reports a won
     * challenge. resetState sets it to 0.
     */
    private byte dialogKind;
    private static String[] dialogTexts = {"确定返回主菜单？", "确定退出游戏？", "确定过牌？", "资金不足无法比赛", "挑战成功"};
    /**
     * Set just before the teardown that returns to the menu. The resetState and nextRound run
     * during that teardown then reach setAction(1) without starting sound 5.
     */
    boolean battleOver;
    /**
     * Set to the character id minus 1 when a skill fires, so drawMessage scrolls that character's
     * text from GameStrings.skillMessages.
     */
    private byte skillMessageIndex = 16;
    /**
     * Target name appended to skill messages 1 and 5. applySkill sets it for characters 2 and 6,
     * and drawMessage clears it once the banner finishes.
     */
    private String messageArg = "";
    private int bannerHeight;
    /**
     * Seat shown by item slot 2, or 0 while the player is still choosing. Since seat 0 cannot be
     * chosen, 0 works as the unset value.
     */
    private byte peekSeat;
    /**
     * Frames the peeked hand has been shown. The view closes when the count passes 125 or the
     * player leaves.
     */
    private byte peekFrames;
    /**
     * Six card ids used as preset cards. Each preset seat gets one id from entries 0 to 2 and one
     * from entries 3 to 5.
     */
    private static byte[] bigCards = {53, 52, 51, 38, 25, 12};
    /**
     * Start index for the next insertCard search. It must be zeroed before inserting into another
     * hand, or before a batch whose cards do not arrive high to low.
     */
    private int insertFrom;
    /**
     * Copy of bottomCards sorted high to low, so the end of bidding can insert the three cards
     * into the leader's hand in one forward pass.
     */
    private byte[] sortedBottomCards;
    /**
     * Size of the table play: the number of cards in a run of singles, the number of pairs or
     * triples in a run of those, and 1 for the other kinds. It returns to 0 when a trick ends.
     */
    private int tableLength;
    /**
     * Rank a later play must exceed. When a special is played as a single it holds the whole id,
     * 52 or 53, so it can be above 12 and no ordinary single can top it.
     */
    private int tableRank;
    /**
     * Kind of play on the table, shared by all seats: 0 free lead, 1 run of singles, 2 run of
     * pairs, 3 run of triples, 4 triple, 5 pair, 6 single, 7 four of a kind, 8 the two specials, 9
     * and 10 triple runs with single or pair wings, 11 and 12 a triple with one card or a pair,
     * and 13 four with two.
     */
    private static byte cardType;
    /**
     * Wing kind picked by playLead for a seat 0 hint: 8, 9, 10, 11 or 12. playHand copies it into
     * cardType for a hinted lead and clears it; playLead clears it at the start of each call.
     */
    private static byte followType;
    /**
     * Frames a computer seat waits before acting. choosePlay acts when it passes 15 and resets it
     * to 0, and the cooldown step in runFrame fires on the frame it equals 1.
     */
    private byte thinkTicks;
    /**
     * Set when a seat should choose on this frame: by the think delay for computer seats, and by
     * the hint key for seat 0. choosePlay clears it after choosing.
     */
    private boolean choiceDue;
    private boolean useRawGroups;
    /**
     * Ranks that can beat the table play for the seat to act. choosePlay fills it from one group
     * list, and beatPlay and beatPlayCautiously pick from it. It is emptied whenever the turn
     * passes, so it is built once per turn and reused by repeated hint presses.
     */
    private Vector candidates;
    /**
     * Rank of the main part of a play with wings or kickers (types 9 to 13). beatPlay records it
     * so the wing and kicker searches can skip cards of that rank.
     */
    private int mainRank = 0;
    /**
     * Character per seat. 0 in seat 0 means the player has no skill. It indexes
     * GameStrings.characters and dialogueLines, and actor 12 + id animates each seat's character.
     */
    byte[] characterIds = new byte[3];
    /**
     * When true, playLead skips leading a run or a triple whose top entry is at or above a limit
     * of 10 or 11, keeping strong groups back. Seat 0 is exempt, and chooseStrategy sets it before
     * each lead.
     */
    private boolean leadLowOnly = true;
    /**
     * Set by chooseStrategy when isWinningSplit holds. It lets playLead lead one pair, and it is
     * cleared the moment that pair branch is entered.
     */
    private boolean winningSplit = false;
    /**
     * Flags built by chooseStrategy. Entry 0 counts the kinds this seat cannot beat the leader
     * with, and entries 1 to 6 mark the kind itself. The indexes match cardType numbers 1 to 6, so
     * leadWillingness can read weakKinds[cardType].
     */
    private byte[] weakKinds;
    private byte rankCardsTaken;
    /**
     * Set by item slot 5, and by nextRound in matchType 2. While it is set, character skills and
     * preset cards stay off, and the double item has no effect at the round start. resetState
     * clears it.
     */
    private boolean fairCardOn;
    /**
     * Uses of item slot 6 this round, at most 2. The round start shifts multiplier left by this
     * value.
     */
    private byte doubleCount;
    /**
     * Per seat, 1 once the character skill has fired. The computer trigger requires 0, and seat
     * 0's skill key opens the used-skill notice instead when it is 1.
     */
    private byte[] skillUsed;
    private byte[] skillCooldown;
    /**
     * Set by the computer skills of characters 1 and 2. On the next play frame runFrame passes
     * that seat's turn instead of letting it choose.
     */
    private boolean passAfterSkill;
    /**
     * Pixels that a played row is moved left for seats 0 and 1.
     */
    private static final int PLAYED_ROW_SHIFT = 5;
    /**
     * Reference height of the lower bar. raiseBar stops actor 3 at BAR_Y + 56, lowerBar stops it
     * at BAR_Y + 90, and the card counters are drawn at BAR_Y - 26.
     */
    private static final int BAR_Y = 390;

    /**
     * Construction runs resetState, which ends in nextRound. nextRound reads GameCanvas.matchType
     * and sets the state of GameCanvas.actors[3], so those must exist before a CardPlayer is
     * created.
     */
    public CardPlayer() {
        cardWidth = 20;
        cardHeight = 28;
        resetState();
    }

    /**
     * Reinitialises a hand for a new match. Each buffer is allocated only when it is null, so
     * arrays are reused between calls and rebuilt after releaseBuffers(). The method always ends
     * in nextRound(), which sets the next action.
     */
    private void resetState() {
        // hands and otherHands share one null check. They are therefore created together and
        // dropped together by releaseBuffers.
        if (hands == null) {
            hands = new CardHand[3];
            otherHands = new CardHand[3];

            for (int i1 = 0; i1 < 3; i1++) {
                hands[i1] = new CardHand();
                otherHands[i1] = new CardHand();
            }
        }

        if (bottomCards == null) {
            bottomCards = new byte[3];
            sortedBottomCards = new byte[3];
        }

        // cardCounts, playedCount and the other per-player arrays are allocated only under this
        // check. The reset loop below depends on them, so they must stay in the same block as
        // handCards.
        if (handCards == null) {
            // Each handCards and played row has 20 slots: 17 dealt cards plus the 3 bottom cards a
            // leader can gain.
            handCards = new byte[3][];
            played = new byte[3][];

            for (int i1 = 0; i1 < 3; i1++) {
                handCards[i1] = new byte[20];
                played[i1] = new byte[20];
            }

            cardCounts = new int[3];
            playedCount = new int[3];
            handAnalysed = new byte[3];
            passedOnType = new byte[3];
            lowCardWarning = new byte[3];
            passed = new byte[3];
            faceUp = new byte[3];
            scores = new int[3];
        }

        // selected has its own check. Its 20 entries line up with the slots of handCards[0].
        if (selected == null) {
            selected = new byte[20];
        }

        // The per-seat counters go back to their starting values, but handCards and played keep
        // their contents here. Every caller in this class runs releaseBuffers first, so these
        // arrays are new and all zero when the deal fills them.
        for (int i1 = 0; i1 < 3; i1++) {
            cardCounts[i1] = 17;
            playedCount[i1] = 0;
            handAnalysed[i1] = 0;
            passed[i1] = 0;
            faceUp[i1] = 0;
        }

        // deck is filled in order only when it is allocated. Setting cardsLeft to 54 below then
        // marks all 54 entries as available.
        if (deck == null) {
            deck = new byte[54];
            for (int i1 = 0; i1 < 54; i1++) {
                deck[i1] = (byte) i1;
            }
        }

        cardsLeft = 54;
        shownCount = 0;
        dealTicks = 0;
        folded = false;
        dealt = false;
        // 3 lies outside seats 0 to 2. It marks that nobody has won the bid and nobody is acting
        // yet, until action 0 or nextRound picks a seat.
        leader = 3;
        currentPlayer = 3;
        bidTicks = 0;
        bidTurns = 0;
        bet = 0;
        multiplier = 1;
        bombCount = 0;
        rocketCount = 0;
        springCount = 0;
        idleTicks = 0;
        hintIndex = 0;
        dialogKind = 0;
        pauseCursor = 0;
        thinkTicks = 0;
        // A new hand starts as a free lead. cardType is static, so this also resets the value
        // every other instance sees.
        cardType = 0;
        // candidates is created once and emptied on later resets, so its Vector object is reused
        // between hands.
        if (candidates == null)
            candidates = new Vector();

        else
            candidates.removeAllElements();

        // Per-hand flags are cleared: seat 0 may lead, the fair card and double item are off, and
        // no preset cards are pending for seat 0.
        openingLead = true;
        fairCardOn = false;
        doubleCount = 0;
        goodCardsState = 3;
        // Both Actor flags start true, so the idle, input and think checks in the play phase are
        // not held up by an animation left from the previous hand.
        Actor.effectDone = true;
        Actor.animationDone = true;
        // skillCooldown and skillUsed are replaced on every reset, not reused like the other buffers.
        skillCooldown = new byte[3];
        skillUsed = new byte[3];
        // nextRound chooses the first action of the new hand, so resetState always leaves a phase
        // selected.
        nextRound();
    }

    /**
     * This decides between a tracked match and a plain round, then picks the action for the next
     * step. Mode 0 and mode 1 with positive money[0] count as a match. Mode 2 and mode 1 with no
     * funds fall through to the plain-round branch.
     */
    final void nextRound() {
        // A tracked match is mode 0, or mode 1 with money[0] above 0. It first waits at the item
        // prompt (action 3); all other cases go straight to a plain round.
        if (GameCanvas.matchType != 2 && (GameCanvas.matchType != 1 || money[0] > 0)) {
            // ready makes runFrame skip the deal until the item prompt is answered.
            ready = true;
            // Actor 3's state combines two facts, the same way the skill and cooldown code uses
            // it. 0 means no funds and no skill, 1 funds without a skill, 2 funds with a skill
            // available, and 3 no funds with a skill available. A character id above 0 in seat 0
            // means the player has a skill.
            if (GameCanvas.matchType == 0) {
                if (money[0] <= 0) {
                    GameCanvas.actors[3].setState(0);
                } else {
                    GameCanvas.actors[3].setState(1);
                }
            } else if (GameCanvas.matchType == 1) {
                if (characterIds[0] > 0) {
                    if (money[0] <= 0) {
                        GameCanvas.actors[3].setState(3);
                    } else {
                        GameCanvas.actors[3].setState(2);
                    }
                } else if (money[0] <= 0) {
                    GameCanvas.actors[3].setState(0);
                } else {
                    GameCanvas.actors[3].setState(1);
                }
            }
            // money[0] is tested before money[1]. If both are exhausted, the result is the loss
            // (4), not the win.
            if (GameCanvas.matchType == 0) {
                // the player is out of funds: the match is lost
                if (money[0] <= 0) {
                    dialogKind = 4;
                    setAction((byte) 8);
                    return;
                }
                // the opponent is out of funds: the challenge is won
                if (money[1] <= 0) {
                    GameCanvas.unlockedLevel = characterIds[1];
                    GameCanvas.saveGame();
                    dialogKind = 5;
                    setAction((byte) 8);
                    return;
                }
                // Mode 0 returns here without incrementing roundsPlayed.
                setAction((byte) 3);
                return;
            }
            // Mode 1 counts the round here. Mode 0 returned above without counting, so
            // roundsPlayed stays 0 in mode 0.
            roundsPlayed++;
            setAction((byte) 3);
            return;
        }
        // Plain round: there is no item prompt, so clearing ready lets the deal run on the next
        // frame.
        ready = false;
        roundsPlayed++;
        // matchType 2 turns fairCardOn on for the hand, which keeps skills and preset cards out of
        // it.
        if (GameCanvas.matchType == 2) {
            fairCardOn = true;
            GameCanvas.actors[3].setState(0);
        } else if (characterIds[0] > 0) {
            GameCanvas.actors[3].setState(3);
        } else {
            GameCanvas.actors[3].setState(0);
        }
        // the previous starter's successor opens the next round
        if (starterSeat >= 0) {
            // starterSeat is incremented in place. For example, starterSeat = 2 becomes 3 and currentPlayer becomes 0. While
            // starterSeat is still -1, no starter has been set yet, so action 0 is used instead.
            currentPlayer = (byte) (++starterSeat % 3);
            setAction((byte) 1);
            return;
        }
        // No starter has been chosen yet, so action 0 picks one at random, after the intro lines
        // if any are pending.
        setAction((byte) 0);
    }

    /**
     * Drops every per-hand buffer so it can be collected. money, itemEnabled and characterIds are not
     * cleared and survive this. The sub-arrays of each CardHand are nulled before the hand array
     * itself is dropped. resetState() rebuilds everything that was nulled here.
     */
    private void releaseBuffers() {
        if (hands != null) {
            for (int i1 = 0; i1 < 3; i1++) {
                hands[i1].singles = null;
                hands[i1].pairs = null;
                hands[i1].triples = null;
                hands[i1].straightFives = null;
                hands[i1].straightThrees = null;
                hands[i1].straightTwos = null;
                hands[i1].quads = null;
                hands[i1].specials = null;
                hands[i1].copy = null;
            }
        }
        hands = null;
        otherHands = null;
        bottomCards = null;
        sortedBottomCards = null;
        handCards = null;
        played = null;
        cardCounts = null;
        playedCount = null;
        handAnalysed = null;
        passedOnType = null;
        lowCardWarning = null;
        faceUp = null;
        scores = null;
        deltaTexts = null;
        selected = null;
        deck = null;
        candidates = null;
        skillCooldown = null;
        skillUsed = null;

        // System.gc only requests a collection. resetState then allocates fresh arrays for
        // everything dropped above.
        System.gc();
    }

    /**
     * 执行相应的动作走势
     *
     * @param newState
     */
    final void setAction(byte newState) {
        // Callers set what the new phase reads (dialogKind, currentPlayer, itemSlot and so on)
        // before calling. runFrame acts on the new value from the next frame on.
        action = newState;
        // Entering action 1 while battleOver is false plays sound 5 and returns at once. Action 4 stops
        // any playing sound.
        if (action == 1 && !battleOver) {
            GameCanvas.playSound((byte) 5, 1);
            return;
        }
        if (action == 4) {
            GameCanvas.stopSound();
        }
    }

    /**
     * Draws and advances one frame, dispatching on action. drawMessage runs last so it is painted
     * over everything drawn here.
     */
    final void runFrame() {
        // graphics is cached once, so GameCanvas.graphics must already be set when the first frame
        // runs.
        if (graphics == null) {
            graphics = GameCanvas.graphics;
        }
        int i;
        int startX;
        int j, k;

        // Every action except 0 draws the bottom cards and all hands while not at the pre-round
        // prompt. Pause, dialogs and panels are therefore drawn on top of the live table.
        if (action != 0 && !ready) {
            // The whole deal happens on the one frame where cardsLeft is still 54. After that,
            // shownCount only controls how many of the dealt cards are visible.
            if (cardsLeft == 54) {
                // Collects every preset id handed out, so they can be taken out of deck
                // afterwards. That is two per preset seat plus four for one seat's set of four, at
                // most 10 in all.
                byte[] cards = new byte[10];
                int index = 0, other = 0;
                int count = 0;
                // Seat 0 gets two preset cards when its character is 4 or 7 outside auto play, or
                // always when goodCardsState is 0.
                if (!fairCardOn && (characterIds[0] == 4 || characterIds[0] == 7) || goodCardsState == 0) {

                    // New handCards rows are all 0, so a nonzero first slot means seat 0's presets
                    // were already placed this hand.
                    if (handCards[0][0] == 0) {
                        // One entry from bigCards 0..2 and one from 3..5, so the two preset cards
                        // come from separate parts of the table.
                        index = GameCanvas.randomRange(0, 2); // 随机2张牌
                        other = GameCanvas.randomRange(3, 5);
                        handCards[0][0] = bigCards[index];
                        handCards[0][1] = bigCards[other];
                        count++;
                        cards[0] = bigCards[index];
                        count++;
                        cards[1] = bigCards[other];
                        // Receiving the presets counts as seat 0's skill for the hand, and actor 3
                        // moves to the matching no-skill state for its funds.
                        skillUsed[0] = 1;
                        if (money[0] > 0) {
                            GameCanvas.actors[3].setState(1);
                        } else {
                            GameCanvas.actors[3].setState(0);
                        }
                        // The key check matches the skill notices: it clears panelOpen, which
                        // runSkillPanel and showSkillUsedNotice read as the signal to close.
                        GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                        if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                            panelOpen = false;
                            GameCanvas.playSound((byte) 6, 1);
                        }
                    }
                }
                // Computer presets need a 50% roll and are skipped while fairCardOn is set.
                if (!fairCardOn && GameCanvas.randomRange(0, 1) == 0)
                {
                    for (int seat = 1; seat < 3; seat++) {
                        // Only a seat whose character is 4 or 7, and whose first slot is still
                        // empty, receives presets.
                        if (handCards[seat][0] == 0 && (characterIds[seat] == 4 || characterIds[seat] == 7)) {
                            if (count == 0) {
                                index = GameCanvas.randomRange(0, 2);
                                other = GameCanvas.randomRange(3, 5);
                            } else {
                                // A later preset seat takes the next entry in each half of
                                // bigCards, wrapping inside that half: index 2 becomes 0, and
                                // other 5 becomes 3. Each seat therefore gets different ids from
                                // the seats before it.
                                index = (index + 1) % 3;

                                other = ++other >= 6 ? 3 : other;
                            }
                            handCards[seat][0] = bigCards[index];
                            handCards[seat][1] = bigCards[other];
                            cards[count++] = bigCards[index];
                            cards[count++] = bigCards[other];
                            GameCanvas.playSound((byte) 6, 1);
                            // The skill announcement: a spoken line, state 6 on the character's
                            // actor, a flash that hides the bottom cards, the banner text chosen
                            // through skillMessageIndex, and bannerHold, which blocks the computer
                            // skill trigger while the banner is up.
                            GameCanvas.tipText = GameStrings.dialogueLines[characterIds[seat]][7];
                            GameCanvas.bubbleSeat = (byte) seat;
                            GameCanvas.actors[12 + characterIds[seat]].setState(6);
                            GameCanvas.flashActive = true;
                            skillMessageIndex = (byte) (characterIds[seat] - 1);
                            GameCanvas.bannerHold = true;
                            // Clearing dealRunning stops the deal counter below, so the dealing
                            // animation waits while the skill banner is up.
                            dealRunning = false;
                        }
                    }

                    // On a further one-in-three roll, the first seat whose character is 7 and
                    // whose third slot is empty gets all four cards of one rank in slots 2 to 5.
                    if (GameCanvas.randomRange(0, 2) == 1)
                    {
                        for (int seat = 0; seat < 3; seat++) {
                            if (handCards[seat][2] == 0 && characterIds[seat] == 7) {
                                // deck still holds deck[i] == i at this point. For example, rank 4
                                // gives ids 4, 17, 30 and 43, the four suits of rank 4.
                                int rank = GameCanvas.randomRange(1, 7);
                                for (int suit = 0; suit < 4; suit++) {
                                    handCards[seat][suit + 2] = deck[rank + suit * 13];
                                    cards[count++] = deck[rank + suit * 13];
                                }

                                GameCanvas.playSound((byte) 6, 1);
                                GameCanvas.tipText = GameStrings.dialogueLines[characterIds[seat]][7];
                                GameCanvas.bubbleSeat = (byte) seat;
                                GameCanvas.actors[12 + characterIds[seat]].setState(6);
                                GameCanvas.flashActive = true;
                                skillMessageIndex = (byte) (characterIds[seat] - 1);
                                GameCanvas.bannerHold = true;
                                dealRunning = false;
                                break;
                            }
                        }
                    }
                }

                // 降序排序
                for (int first = 0; first < count - 1; first++) {
                    for (int second = first + 1; second < count; second++) {
                        if (cards[first] < cards[second]) {
                            byte b = cards[first];
                            cards[first] = cards[second];
                            cards[second] = b;
                        }
                    }
                }

                // removeCard takes an index, and deck still holds deck[i] == i, so removing the
                // largest id first leaves every smaller id at its own index. Removing 40 and then
                // 12 takes the right cards. Removing 12 first would shift 40 into slot 39.
                for (int n = 0; n < count; n++) {
                    removeCard(deck, cards[n]); // 移除
                    cardsLeft--;
                }

                // The three bottom cards are drawn before the hands are filled. bottomCards keeps
                // them in draw order for the top display, and sortedBottomCards gets a sorted copy to
                // give to the leader.
                for (int n = 0; n < 3; n++) {
                    bottomCards[n] = drawRandomCard();
                    sortedBottomCards[n] = bottomCards[n]; // 暗牌
                }

                // insertFrom is zeroed here because the end of bidding inserts the three sorted
                // bottom cards one after another, with each search continuing past the previous
                // insert.
                insertFrom = 0;
                sortHand(sortedBottomCards);
                // The remaining slots are filled round-robin, one card per seat per slot, skipping
                // slots that already hold a preset. Every seat ends with 17 cards.
                for (int slot = 0; slot < 17; slot++) {
                    for (int seat = 0; seat < 3; seat++) {
                        if (handCards[seat][slot] <= 0) {
                            handCards[seat][slot] = drawRandomCard();
                        }
                    }
                }

            }

            // flashActive hides the bottom cards during a skill flash. Otherwise they show face
            // down in actions 1 and 2 and face up afterwards.
            if (!GameCanvas.flashActive) {
                for (i = 0; i < 3; i++) {
                    if (action == 1 || action == 2) {
                        graphics.drawImage(GameCanvas.cardBackImage, 130 + i * (cardWidth + 1), 3, 20);
                    } else {
                        drawCardFace(bottomCards[i], 130 + i * (cardWidth + 1), 3);
                    }
                }
            }

            // Until dealt is set, every seat is drawn with the same shownCount. After that, each
            // seat takes its own cardCounts value.
            for (int seat = 0; seat < 3; seat++) {
                if (!dealt) {
                    if (dealRunning) {
                        dealTicks++;
                        if (dealTicks > 3) {
                            dealTicks = 0;
                            shownCount++; // 显示数量
                        }
                        if (shownCount >= 17) {
                            folded = true;
                            dealt = true;
                        }
                    }
                } else {
                    shownCount = cardCounts[seat];
                }

                switch (seat) {
                    case 0: // 显示手牌
                        // Seat 0's row is centred around x 180 with 11 px per card. Twenty cards
                        // give (21 / 2) * 11 = 110, so the row starts at 180 - 110 - 2 = 68.
                        startX = 180 - (shownCount + 1) / 2 * 11 - 2;
                        if (folded) {
                            for (int slot = 0; slot < shownCount; slot++) {
                                graphics.drawImage(GameCanvas.cardBackImage, startX + slot * 11, 400, 20);
                            }
                            // While folded, the hands are sorted on the frame dealTicks is 0, and
                            // the fold ends once dealTicks passes 3. Input is cleared at that
                            // point, so a key held during the deal does not act in bidding.
                            if (dealTicks == 0) {
                                for (int hand = 0; hand < 3; hand++) {
                                    sortHand(handCards[hand]);
                                }
                            } else if (dealTicks > 3) { // 折完手牌
                                folded = false;
                                GameCanvas.resetInput();
                                setAction((byte) 2);
                            }
                            dealTicks++;
                        } else {
                            for (j = 0; j < shownCount; j++) {
                                // Raised cards are drawn 5 px higher than the rest of the row.
                                if (selected[j] == 1) {
                                    drawCardFace(handCards[0][j], startX + j * 11, 395);
                                } else {
                                    drawCardFace(handCards[0][j], startX + j * 11, 400);
                                }
                            }
                        }
                        break;
                    case 1: // 显示对家的手牌
                        // With faceUp set, this seat's cards are drawn in a vertical column at the
                        // right edge. Otherwise card backs are stacked diagonally 3 px apart, next
                        // to a mirrored counter panel that shows the count.
                        if (faceUp[seat] == 1) {
                            for (j = 0; j < shownCount; j++) {
                                drawCardFace(handCards[seat][j], 360 - cardWidth, 320 - shownCount / 2 * 10 + j * 10);
                            }
                        } else {
                            startX = 330 - (shownCount + 1) / 2 * 3;
                            j = 330 - (shownCount + 1) / 2 * 3;
                            for (k = 0; k < shownCount; k++) {
                                graphics.drawRegion(GameCanvas.verticalCardImage, 0, 0, GameCanvas.verticalCardImage.getWidth(), GameCanvas.verticalCardImage.getHeight(), 2, startX + k * 3, j + k * 3, 24);
                            }
                            graphics.drawRegion(GameCanvas.counterBg, 0, 0, GameCanvas.counterBg.getWidth(), GameCanvas.counterBg.getHeight(), 2, 360, 360, 24);
                            drawCardCount(shownCount, 365 - GameCanvas.counterBg.getWidth(), 364); // 数字
                        }
                        break;
                    case 2: // 显示的手牌
                        // Seat 2 mirrors seat 1 on the left edge. Its backs step right-to-left as
                        // they go down, and its counter is drawn unmirrored at x 0.
                        if (faceUp[seat] == 1) {
                            for (j = 0; j < shownCount; j++) {
                                drawCardFace(handCards[seat][j], 0, 320 - shownCount / 2 * 10 + j * 10);
                            }
                        } else {
                            startX = 30 + (shownCount + 1) / 2 * 3;
                            j = 330 - (shownCount + 1) / 2 * 3;
                            for (k = 0; k < shownCount; k++) {
                                graphics.drawImage(GameCanvas.verticalCardImage, startX - k * 3, j + k * 3, 20);
                            }
                            graphics.drawImage(GameCanvas.counterBg, 0, 360, 20);
                            drawCardCount(shownCount, 0, 364); // 数字
                        }
                        break;
                }
            }
        }

        // The leader mark uses the right half of lordImage for currentPlayer while dealing and
        // bidding, and the left half at the leader's anchor from play onwards. Action 0 draws no
        // mark.
        if (!ready) {
            if (action == 0) {
                if (starterChosen) {
                    starterChosen = false;
                    setAction((byte) 1);
                }
            } else if (action == 1 || action == 2) {
                graphics.drawRegion(GameCanvas.lordImage, GameCanvas.lordImage.getWidth() >> 1, 0, GameCanvas.lordImage.getWidth() >> 1, GameCanvas.lordImage.getHeight(), 0, lordMarkAnchors[currentPlayer][0], lordMarkAnchors[currentPlayer][1], 20);
            } else {
                graphics.drawRegion(GameCanvas.lordImage, 0, 0, GameCanvas.lordImage.getWidth() >> 1, GameCanvas.lordImage.getHeight(), 0, lordMarkAnchors[leader][0], lordMarkAnchors[leader][1], 20);
            }
        }

        // This idle animation runs only on seat 0's turn, during dealing or play. Only an opponent
        // whose actor is idle (state 0) starts the state 1 animation.
        if ((action == 1 || action == 4) && currentPlayer == 0) { // 眨眼动画
            blinkTicks++;
            if (blinkTicks >= blinkPeriod) {
                blinkTicks = 0;
                blinkPeriod = GameCanvas.randomRange(70, 160);
                int seat = GameCanvas.randomRange(1, 2);
                if (GameCanvas.actors[12 + characterIds[seat]].state == 0) {
                    GameCanvas.actors[12 + characterIds[seat]].setState(1);
                    // bubbleSeat 3 means no seat is speaking, so a new line never replaces one that
                    // is still showing.
                    if (GameCanvas.bubbleSeat == 3 && GameCanvas.randomRange(0, 1) == 0) {
                        GameCanvas.bubbleSeat = (byte) seat;
                        GameCanvas.tipText = GameStrings.dialogueLines[characterIds[GameCanvas.bubbleSeat]][8];
                    }
                }
            }
        }

        switch (action) {
            case 2: // 叫分
                for (int seat = 0; seat < 3; seat++) {
                    // Each seat's groups are built once per bidding phase, so the computer bid
                    // rules below can count its quads, triples and pairs.
                    if (handAnalysed[seat] == 0) {
                        hands[seat].reset();
                        hands[seat].sortCards(handCards[seat], cardCounts[seat]); // 理牌叫分
                        handAnalysed[seat] = 1;
                    }
                }

                if (++bidTicks > 20) { // 叫分时间
                    bidTicks = 20;
                }

                bidding:
                {
                    if (bidTicks >= 20) {
                        if (currentPlayer == 0) {
                            if (!bidConfirmed) {
                                GameCanvas.drawBox(null, 50, 365, 250, 70);
                            }

                            if (!bidConfirmed) {
                                graphics.setColor(16777215);
                                graphics.setFont(GameCanvas.smallFont);
                                String[] strs = {"3分", "2分", "1分", "不叫"};
                                for (int option = 0; option < 4; option++) {
                                    graphics.setColor(8811940);
                                    graphics.drawString(strs[option], 100 + option * 45, 385, 20);
                                    graphics.setColor(6286079);
                                    // Options not above the current bet are dimmed: with bet 1 the
                                    // 1-point option, and with bet 2 the 1- and 2-point options.
                                    if ((bet == 1 && option == 2) || (bet == 2 && (option == 2 || option == 1))) {
                                        graphics.setColor(10066329);
                                    }

                                    if (option == bidCursor) {
                                        graphics.setColor(16777215);
                                        graphics.drawImage(GameCanvas.bidCursorImage, 130 + option * 45, 405, 20);
                                    }

                                    graphics.drawString(strs[option], 100 + option * 45, 385, 20);
                                }
                                if (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
                                    bidConfirmed = true;
                                } else if (GameCanvas.isPressed(4) || GameCanvas.isPressed(256)) {
                                    // Left and right skip the dimmed options. With bet 1, left
                                    // from pass lands on 2 points, and right from 2 points lands
                                    // on pass. With bet 2 the jump is between 3 points and pass.
                                    if (bet == 1 && bidCursor == 3) { // 跳过不叫
                                        bidCursor = 1;
                                    } else if (bet == 2 && bidCursor == 3) {
                                        bidCursor = 0;
                                    } else {
                                        bidCursor = --bidCursor < 0 ? 3 : bidCursor;
                                    }
                                } else if (GameCanvas.isPressed(8) || GameCanvas.isPressed(1024)) {
                                    if ((bet == 1 && bidCursor == 1) || (bet == 2 && bidCursor == 0)) {
                                        bidCursor = 3;
                                    } else {
                                        bidCursor = ++bidCursor > 3 ? 0 : bidCursor;
                                    }
                                }
                            } else {
                                // With the cursor on 0 to 2, seat 0 bids 3 to 1 and becomes the
                                // leader. The pass option leaves bet and leader unchanged.
                                // currentPlayer moves from 0 to 1 without a modulo.
                                if (bidCursor < 3) {
                                    bet = (byte) (3 - bidCursor);
                                    leader = currentPlayer;
                                }
                                currentPlayer++;
                                bidTurns++;
                                bidTicks = 0;
                                bidConfirmed = false;
                                break bidding;
                            }
                        } else { // Ai自动叫地主
                            // Computer bid of 3 when slot 1 holds 52, which in a hand sorted with
                            // specials first means both specials; when the third card has rank 12;
                            // when it has any quad; or when it has more than two triples. A bid of
                            // 3 is made even over an existing bid and ends bidding.
                            if (handCards[currentPlayer][1] == 52 || (handCards[currentPlayer][2] % 13) == 12 || hands[currentPlayer].quads.size() > 0 || hands[currentPlayer].triples.size() > 2) {
                                bet = 3;
                                leader = currentPlayer;
                            } else {
                                // A bid of 2 needs a lower current bet and one of these: a fourth
                                // card of rank 11, exactly two triples, or more than four pairs
                                // with the fourth pair at rank 8 or above. Otherwise the seat bids
                                // 1 only when nobody has bid yet.
                                if (bet < 2 && (handCards[currentPlayer][3] % 13 == 11 || hands[currentPlayer].triples.size() == 2 || (hands[currentPlayer].pairs.size() > 4 && ((Integer) hands[currentPlayer].pairs.elementAt(3)).intValue() >= 8))) {
                                    bet = 2;
                                    leader = currentPlayer;
                                } else {
                                    if (bet <= 0) {
                                        bet = 1;
                                        leader = currentPlayer;
                                    }
                                }
                            }

                            // The bubble shows the bid when this seat has just become the leader,
                            // and the pass text when it has not.
                            GameCanvas.bubbleSeat = currentPlayer;
                            if (leader == currentPlayer) {
                                GameCanvas.tipText = new StringBuffer("  ").append(Integer.toString(bet)).append("分  ").toString();
                            } else {
                                GameCanvas.tipText = "  不叫  ";
                            }

                            currentPlayer = ++currentPlayer > 2 ? 0 : currentPlayer;
                            bidTurns++;
                            bidTicks = 0;
                        }
                    }

                    // The bottom cards go into the leader's hand in sorted order. The loop index
                    // also runs over 0 to 2, so every seat's handAnalysed is cleared and all
                    // groups are rebuilt in play.
                    if (bidTurns == 3 || bet == 3) {
                        // 地主下底牌
                        for (int slot = 0; slot < 3; slot++) {
                            insertCard(handCards[leader], sortedBottomCards[slot]); // 地主牌
                            cardCounts[leader]++;
                            handAnalysed[slot] = 0;
                        }

                        currentPlayer = leader;
                        // openingLead stays true only when seat 0 holds the lead; a computer
                        // leader makes the first play itself.
                        if (leader != 0) {
                            openingLead = false;
                        }

                        // Character 3's skill takes the first turn. For seat 0 it always applies
                        // and counts as its skill. For a computer seat it needs a one-in-three
                        // roll, no character 4 or 7 in seats 1 and 2, and a seat that is not
                        // already leading.
                        if (!fairCardOn) {
                            if (characterIds[0] == 3) {
                                currentPlayer = 0;
                                openingLead = true;
                                skillUsed[0] = 1;
                                if (money[0] > 0) {
                                    GameCanvas.actors[3].setState(1);
                                } else {
                                    GameCanvas.actors[3].setState(0);
                                }
                                GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                                if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                                    panelOpen = false;
                                    GameCanvas.playSound((byte) 6, 1);
                                }
                            } else {
                                if (characterIds[1] != 4 && characterIds[1] != 7 && characterIds[2] != 4 && characterIds[2] != 7) {
                                    for (int seat = 1; seat < 3; seat++) {
                                        if (currentPlayer != seat && characterIds[seat] == 3 && GameCanvas.randomRange(0, 2) == 1) // 可以先出牌
                                        {
                                            currentPlayer = (byte) seat;
                                            GameCanvas.playSound((byte) 6, 1);
                                            GameCanvas.tipText = GameStrings.dialogueLines[characterIds[currentPlayer]][7];
                                            GameCanvas.bubbleSeat = currentPlayer;
                                            GameCanvas.actors[15].setState(6);
                                            GameCanvas.actors[11].setState(1);
                                            GameCanvas.flashActive = true;
                                            skillMessageIndex = (byte) (characterIds[currentPlayer] - 1);
                                            GameCanvas.bannerHold = true;
                                            openingLead = false;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Play begins with the leader, or with the seat the character 3 skill
                        // moved the first turn to.
                        setAction((byte) 4);
                    }
                }

                // The lower bar slides down only on seat 0's bidding turn.
                if (currentPlayer == 0) {
                    lowerBar(GameCanvas.OPT_FIRST, GameCanvas.OPT_NONE);
                }
                break;
            case 3: // 是否使用道具
                lowerBar(GameCanvas.OPT_FIRST, GameCanvas.OPT_NONE);

                // The item prompt shows only while openingLead is set, which resetState sets for
                // every new hand.
                if (openingLead) {
                    GameCanvas.drawBox(null, 0, 400, 360, 80);
                    graphics.setFont(GameCanvas.smallFont);
                    graphics.setColor(16777215);
                    graphics.drawString("是否使用道具？", 180, 430, 17);
                    GameCanvas.drawButtons(GameCanvas.OPT_FIRST, GameCanvas.OPT_THIRD);
                    // Accepting opens the item panel (action 6) with only slots 4 to 6 available
                    // and the marker on slot 4. The grid formula places slot 4 at x 116, y 160.
                    if (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
                        for (int key = 0; key < 3; key++) {
                            itemEnabled[key] = 0;
                        }
                        itemEnabled[3] = 1;
                        itemEnabled[4] = 1;
                        itemEnabled[5] = 1;
                        itemSlot = 4;
                        GameCanvas.actors[4].setState(1);
                        GameCanvas.actors[5].posX = 116 + 64 * ((itemSlot - 1) % 3);
                        GameCanvas.actors[5].posY = 96 + 64 * ((itemSlot - 1) / 3);

                        setAction((byte) 6);
                    } else if (GameCanvas.isPressed(131072)) {
                        ready = false;
                        if (starterSeat >= 0) {
                            // starterSeat holds the seat that started the last round, so the next
                            // round starts one seat later. At -1 it means no round yet, and action
                            // 0 picks a seat at random.
                            currentPlayer = (byte) ((++starterSeat) % 3);
                            setAction((byte) 1);
                        } else {
                            setAction((byte) 0);
                        }
                        // Out of funds, actor 3 keeps its skill-available flag (state 2 becomes
                        // 3); otherwise it falls to state 0.
                        if (money[0] <= 0) {
                            if (GameCanvas.actors[3].state == 2) {
                                GameCanvas.actors[3].setState(3);
                            } else {
                                GameCanvas.actors[3].setState(0);
                            }
                        }
                    }
                }

                // While a screen switch is pending, setRedraw is requested, and both flags are
                // cleared on the frame redrawFlag comes back true.
                if (GameCanvas.pendingSwitch) {
                    GameCanvas.setRedraw();
                    if (GameCanvas.redrawFlag) {
                        GameCanvas.redrawFlag = false;
                        GameCanvas.pendingSwitch = false;
                    }
                }
                break;
            case 4: // 出牌
                // After each play currentPlayer has already moved on, so (currentPlayer + 2) % 3
                // is the seat that just played. An empty hand there ends the hand.
                if (cardCounts[(currentPlayer + 2) % 3] == 0) {
                    GameCanvas.bubbleSeat = 3;
                    GameCanvas.tipText = "";
                    GameCanvas.tipTimer = 0;
                    GameCanvas.tipLines = null;

                    computeScores();
                    if (scores[0] > 0) {
                        GameCanvas.playSound((byte) 7, 1);
                        if (GameCanvas.actors[2].state == 0) {
                            GameCanvas.actors[2].setState(5);
                        }

                        if (leader == 0) {
                            GameCanvas.actors[12 + characterIds[1]].setState(5);
                            GameCanvas.actors[12 + characterIds[2]].setState(5);
                            GameCanvas.bubbleSeat = (byte) GameCanvas.randomRange(1, 2);
                            GameCanvas.tipText = GameStrings.dialogueLines[characterIds[GameCanvas.bubbleSeat]][6];
                        } else {
                            GameCanvas.actors[12 + characterIds[leader]].setState(5);
                            GameCanvas.bubbleSeat = leader;
                            GameCanvas.tipText = GameStrings.dialogueLines[characterIds[GameCanvas.bubbleSeat]][6];
                            GameCanvas.actors[12 + characterIds[3 - leader]].setState(4);
                        }
                    } else {
                        GameCanvas.playSound((byte) 8, 1);
                        if (leader == 0) {
                            GameCanvas.actors[12 + characterIds[1]].setState(4);
                            GameCanvas.actors[12 + characterIds[2]].setState(4);
                            GameCanvas.bubbleSeat = (byte) GameCanvas.randomRange(1, 2);
                            GameCanvas.tipText = GameStrings.dialogueLines[characterIds[GameCanvas.bubbleSeat]][5];
                        } else {
                            GameCanvas.actors[12 + characterIds[leader]].setState(4);
                            GameCanvas.bubbleSeat = leader;
                            GameCanvas.tipText = GameStrings.dialogueLines[characterIds[GameCanvas.bubbleSeat]][5];
                            GameCanvas.actors[12 + characterIds[3 - leader]].setState(5);
                        }

                    }

                    setAction((byte) 5);
                    break;
                } else {
                    // The AI skills stay off in play mode 2, in auto play, and while a line is
                    // shown. Each character then adds its own card-count test, and a skill already
                    // used (skillUsed) blocks it.
                    if (GameCanvas.matchType != 2) {
                        byte ct = currentPlayer;
                        if (ct != 0 && !fairCardOn && !GameCanvas.bannerHold) {
                            // Shared gate for computer skills: at most 12 cards in this seat, not
                            // both other seats passed, no banner showing or finishing, and a
                            // character other than 0, 3, 4 or 7, whose skills act during the deal
                            // or bidding instead.
                            if ((passed[(ct + 1) % 3] != 1 || passed[(ct + 2) % 3] != 1) && !GameCanvas.bannerDone && GameCanvas.bannerWidth <= 0 && cardCounts[ct] <= 12 && characterIds[ct] != 0 && characterIds[ct] != 3 && characterIds[ct] != 4 && characterIds[ct] != 7) {
                                // Per character: 5 needs at least two cards unless seat 0 and the
                                // other computer seat together hold 40 or more. 1 needs a table
                                // play to take (cardType not 0) and five or more cards. 2 needs at
                                // least two cards.
                                if (characterIds[ct] != 5 || cardCounts[ct] >= 2 || cardCounts[0] + cardCounts[3 - ct] >= 40) {
                                    if (characterIds[ct] != 1 || (cardType != 0 && cardCounts[ct] >= 5)) {
                                        if (characterIds[ct] != 2 || cardCounts[ct] >= 2) {
                                            if (skillUsed[ct] == 0)   // 可用技能
                                            {
                                                GameCanvas.playSound((byte) 6, 1);
                                                GameCanvas.tipText = GameStrings.dialogueLines[characterIds[ct]][7];
                                                GameCanvas.bubbleSeat = ct;
                                                GameCanvas.actors[12 + characterIds[ct]].setState(6);
                                                GameCanvas.flashActive = true;
                                                skillMessageIndex = (byte) (characterIds[ct] - 1);
                                                GameCanvas.bannerHold = true;

                                                // applySkill acts on the cards at once. For
                                                // characters 1 and 2 it also sets passAfterSkill, so
                                                // this seat gives up its turn below.
                                                applySkill(ct);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A positive skillCooldown is a running cooldown. It advances once per trigger
                    // (thinkTicks for the AI, cooldownDue for seat 0), and after passing 6 the skill
                    // becomes usable again.
                    if (GameCanvas.matchType != 2 && skillCooldown[currentPlayer] > 0) {
                        if (GameCanvas.bannerWidth <= 0 && !GameCanvas.bannerDone && !GameCanvas.bannerHold) {
                            if ((currentPlayer != 0 && thinkTicks == 1) || (currentPlayer == 0 && cooldownDue)) {
                                cooldownDue = false;
                                skillCooldown[currentPlayer]++;
                                if (skillCooldown[currentPlayer] > 6) {
                                    skillUsed[currentPlayer] = 0;
                                    skillCooldown[currentPlayer] = 0;
                                    if (currentPlayer == 0 && !fairCardOn) {
                                        if (money[0] > 0) {
                                            GameCanvas.actors[3].setState(2);
                                        } else {
                                            GameCanvas.actors[3].setState(3);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if ((handAnalysed[currentPlayer] == 0) && cardCounts[currentPlayer] > 0) { // 理牌
                        mergeSeatHands(currentPlayer);
                        hands[currentPlayer].organizeHand();
                        handAnalysed[currentPlayer] = 1;
                    }

                    // After a skill that ends the turn, the seat passes through passTurn and the
                    // turn moves on, with no announcePlay and no clearing of the next seat's
                    // played row.
                    if (passAfterSkill) {
                        passTurn(currentPlayer);
                        currentPlayer = (byte) (++currentPlayer % 3);
                        passAfterSkill = false;
                    } else {
                        choosePlay(currentPlayer);
                    }

                    drawPlayedCards();
                    // The cursor image has two halves side by side, and the selected flag picks
                    // which one is drawn. It sits 2 px higher over a raised card.
                    startX = 180 - (cardCounts[0] + 1) / 2 * 11 - 2;
                    int y = selected[cursor] == 0 ? 400 : 398;
                    graphics.drawRegion(GameCanvas.cursorImage, (GameCanvas.cursorImage.getWidth() >> 1) * selected[cursor], 0, GameCanvas.cursorImage.getWidth() >> 1, GameCanvas.cursorImage.getHeight(), 0, startX + 11 * cursor, y, 36);

                    if (currentPlayer == 0) {
                        if (GameCanvas.isPressed(8) || GameCanvas.isPressed(1024)) { // 右
                            cursor = (byte) (++cursor >= cardCounts[0] ? 0 : cursor);
                        } else if (GameCanvas.isPressed(4) || GameCanvas.isPressed(256)) { // 左
                            cursor = (byte) (--cursor < 0 ? cardCounts[0] - 1 : cursor);
                        } else if (GameCanvas.isPressed(1) || GameCanvas.isPressed(64)) { // 上选中
                            selected[cursor] = 1;
                            hintIndex = 0;
                        } else if (GameCanvas.isPressed(2) || GameCanvas.isPressed(4096)) { // 下
                            selected[cursor] = 0;
                            hintIndex = 0;
                        }

                        // While a direction is held, holdTicks counts frames. The cursor moves on
                        // counts 10, 15 and 20, then every second frame after 20.
                        if (GameCanvas.isHeld(8) || GameCanvas.isHeld(1024)) { // 连续快速选择
                            if (++holdTicks == 10 || holdTicks == 15 || holdTicks == 20 || (holdTicks > 20 && (holdTicks % 2) == 0)) {
                                cursor = (byte) (++cursor >= cardCounts[0] ? 0 : cursor);
                            }
                        } else if (GameCanvas.isHeld(4) || GameCanvas.isHeld(256)) {
                            if (++holdTicks == 10 || holdTicks == 15 || holdTicks == 20 || (holdTicks > 20 && (holdTicks % 2) == 0)) {
                                cursor = (byte) (--cursor < 0 ? cardCounts[0] - 1 : cursor);
                            }
                        }
                    }

                    drawSeatMarkers();
                }

                // This key opens the pause menu (action 7) from any play frame, resetting the menu
                // cursor and starting looping sound 10.
                if (GameCanvas.isPressed(65536)) {
                    GameCanvas.resetInput();
                    GameCanvas.playSound((byte) 10, -1);
                    pauseCursor = 0;
                    setAction((byte) 7);
                }

                // Seat 0's input and the opponents' idle reactions wait until no play animation or
                // effect is running.
                if (Actor.animationDone && Actor.effectDone) {
                    if (currentPlayer == 0) {
                        if (++idleTicks == 50) {
                            GameCanvas.actors[12 + characterIds[1]].setState(1);
                            if (GameCanvas.randomRange(0, 1) == 0) {
                                GameCanvas.bubbleSeat = 1;
                                GameCanvas.tipText = GameStrings.dialogueLines[characterIds[GameCanvas.bubbleSeat]][1];
                            }
                        } else if (idleTicks == 150) {
                            GameCanvas.bubbleSeat = (byte) GameCanvas.randomRange(1, 2);
                            GameCanvas.tipText = GameStrings.dialogueLines[characterIds[GameCanvas.bubbleSeat]][1];
                            GameCanvas.actors[12 + characterIds[GameCanvas.bubbleSeat]].setState(3);
                        } else if (idleTicks == 300) {
                            if (GameCanvas.randomRange(0, 1) == 0) {
                                GameCanvas.bubbleSeat = 1;
                                GameCanvas.tipText = GameStrings.dialogueLines[characterIds[GameCanvas.bubbleSeat]][1];
                            }
                            GameCanvas.actors[12 + characterIds[1]].setState(3);
                            GameCanvas.actors[12 + characterIds[2]].setState(3);
                        } else if (idleTicks >= 400) {
                            idleTicks = 0;
                        }

                        if (!fairCardOn && money[0] > 0 && GameCanvas.isPressed(32768) && GameCanvas.matchType != 2) {
                            // The other item set: items 0..2 on and 3..5 off, with item 2 also off
                            // once swapCount reaches 5. The selection starts at item 1, x 116, y
                            // 96.
                            itemEnabled[0] = 1;
                            itemEnabled[1] = 1;
                            itemEnabled[2] = 1;
                            itemEnabled[3] = 0;
                            itemEnabled[4] = 0;
                            itemEnabled[5] = 0;
                            if (swapCount >= 5)
                            {
                                itemEnabled[2] = 0;
                            }
                            itemSlot = 1;
                            GameCanvas.actors[4].setState(1);
                            GameCanvas.actors[5].posX = 116 + 64 * ((itemSlot - 1) % 3);
                            GameCanvas.actors[5].posY = 96 + 64 * ((itemSlot - 1) / 3);

                            setAction((byte) 6);
                        } else if (GameCanvas.isPressed(16)) { // 调试: 切换牌型
                            // With no opponent cards on the table, each press steps cardType
                            // through 0 to 6, so the hint picks which kind to lead. Every press
                            // also advances hintIndex and sets choiceDue, so choosePlay marks the
                            // next option on the following frame.
                            if (playedCount[1] == 0 && playedCount[2] == 0) {
                                cardType = ++cardType > 6 ? 0 : cardType;
                                System.out.println(new StringBuffer("cardType: ").append(cardType).toString());
                            }
                            hintIndex++;
                            choiceDue = true;
                        } else if (GameCanvas.matchType == 1 && !fairCardOn && GameCanvas.isPressed(16384)) {
                            if (skillUsed[0] == 0) {
                                applySkill(0);
                                System.out.println("使用特技");
                            } else {
                                setAction((byte) 11);
                            }
                        } else if (GameCanvas.isPressed(2048)) { // 不出
                            if (playedCount[1] != 0 || playedCount[2] != 0) {
                                for (int slot = 0; slot < cardCounts[0]; slot++) {
                                    selected[slot] = 0;
                                }

                                passed[currentPlayer] = 1;

                                // The same thresholds as beatPlayCautiously: a pass on a pair
                                // below rank 8, or on any single, is remembered for
                                // chooseStrategy.
                                if ((tableRank < 8 && cardType == 5)
                                        || cardType == 6) {
                                    passedOnType[currentPlayer] = cardType;
                                }

                                // If seat 2 passed as well, the trick ends and seat 1 leads
                                // freely.
                                if (passed[(currentPlayer + 2) % 3] == 1) {
                                    cardType = 0;
                                    tableLength = 0;
                                    tableRank = 0;
                                }

                                // currentPlayer moves from 0 to 1. That seat's pass flag, old
                                // played row and groups are reset for its turn.
                                passed[++currentPlayer] = 0;
                                handAnalysed[currentPlayer] = 0;
                                for (int slot = 0; slot < playedCount[currentPlayer]; slot++) {
                                    played[currentPlayer][slot] = 0;
                                }
                                playedCount[currentPlayer] = 0;
                                hintIndex = 0;
                                candidates.removeAllElements();
                                cursor = 0;
                                GameCanvas.playSound((byte) 3, 1);
                            } else {
                                cardType = 0;
                                hintIndex = 0;
                            }
                        } else if (GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
                            playHand();
                        }
                    }
                }

                raiseBar();
                break;
            case 5: // 本局结束
                drawPlayedCards();
                drawSeatMarkers();
                // endTicks gives the final plays 20 frames on screen before the result box covers
                // them.
                if (endTicks < 30) {
                    endTicks++;
                }
                if (endTicks >= 20) {
                    GameCanvas.tipText = "";
                    GameCanvas.tipTimer = 0;
                    GameCanvas.tipLines = null;
                    GameCanvas.bubbleSeat = 3;
                    runResultScreen();
                }

                // Actor 1 is pinned at y 400 while the result screen is up.
                if (GameCanvas.actors[1].posY != 400) {
                    GameCanvas.actors[1].posY = 400;
                }
                raiseBar();
                break;
            case 1:
                raiseBar();
                break;
            case 0:
                // The intro runs one line at a time. Seat 1 speaks, seat 2 follows when seat 1's
                // tipTimer reaches 29, and the bubble clears when seat 2's does.
                if (introPending && GameCanvas.bubblesOn) {
                    if (GameCanvas.tipText.equals("")) {
                        GameCanvas.bubbleSeat = 1;
                        GameCanvas.tipText = GameStrings.dialogueLines[characterIds[1]][0];
                        GameCanvas.actors[12 + characterIds[1]].setState(2);
                    } else if (GameCanvas.bubbleSeat == 1 && GameCanvas.tipTimer == 29) {
                        GameCanvas.bubbleSeat = 2;
                        GameCanvas.tipTimer = 0;
                        GameCanvas.tipText = GameStrings.dialogueLines[characterIds[2]][0];
                        GameCanvas.actors[12 + characterIds[2]].setState(2);
                    } else if (GameCanvas.bubbleSeat == 2 && GameCanvas.tipTimer == 29) {
                        GameCanvas.tipText = "";
                        GameCanvas.tipTimer = 0;
                        GameCanvas.tipLines = null;
                        GameCanvas.bubbleSeat = 3;
                        introPending = false;
                    }
                } else {
                    // Only the first hand with these opponents draws a random starter. Later hands
                    // reach dealing straight from nextRound with starterSeat rotated.
                    if (starterSeat < 0) {
                        currentPlayer = (byte) GameCanvas.randomRange(0, 2);
                    }
                    starterChosen = true;
                    starterSeat = currentPlayer;
                }

                raiseBar();

                if (GameCanvas.pendingSwitch) {
                    GameCanvas.setRedraw();
                    if (GameCanvas.redrawFlag) {
                        GameCanvas.redrawFlag = false;
                        GameCanvas.pendingSwitch = false;
                    }
                }
                break;
            case 6:
                // While ready, the item panel is shown before any cards exist, so the table rows
                // are not drawn.
                if (!ready) {
                    drawPlayedCards();
                    drawSeatMarkers();
                }

                runItemPanel();
                lowerBar(GameCanvas.OPT_FIRST, GameCanvas.OPT_SECOND);
                break;
            case 7:
                drawPlayedCards();
                drawSeatMarkers();
                runPauseMenu();
                lowerBar(GameCanvas.OPT_NONE, GameCanvas.OPT_NONE);
                break;
            case 8:
                if (!ready) {
                    drawPlayedCards();
                    drawSeatMarkers();
                }
                updateDialog();
                // Dialog 3 has its own buttons and nothing is drawn during a pending switch. The
                // notices 4 and 5 offer only the first button.
                if (dialogKind != 3 && !GameCanvas.pendingSwitch) {
                    if (dialogKind == 5 || dialogKind == 4) {
                        lowerBar(GameCanvas.OPT_FIRST, GameCanvas.OPT_NONE);
                    } else {
                        lowerBar(GameCanvas.OPT_FIRST, GameCanvas.OPT_THIRD);
                    }
                }
                break;
            case 9:
                drawPlayedCards();
                drawSeatMarkers();
                runPeekItem();
                // Only one button is shown: the first while a side is being picked, the second
                // while a hand is shown.
                if (peekSeat == 0) {
                    GameCanvas.drawButtons(GameCanvas.OPT_FIRST, GameCanvas.OPT_NONE);
                } else {
                    GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                }
                break;
            case 10:
                drawPlayedCards();
                drawSeatMarkers();
                runSkillPanel(0);
                lowerBar(GameCanvas.OPT_NONE, GameCanvas.OPT_NONE);
                break;
            case 11:
                drawPlayedCards();
                drawSeatMarkers();
                showSkillUsedNotice(0);
                lowerBar(GameCanvas.OPT_NONE, GameCanvas.OPT_NONE);
                break;
            case 12: // 信息界面
                graphics.drawImage(GameCanvas.pauseImage, 90, 45, 17);
                graphics.drawRegion(GameCanvas.pauseImages[0], 0, 13, GameCanvas.pauseImages[0].getWidth(), 13, 0, 90, 55, 3);
                GameCanvas.drawBox(null, 22, 66, 316, 420);
                GameCanvas.drawScrollText(GameCanvas.helpLines, null, 80, 78, 250, 380, 16777215, false);
                // Leaving help returns to the pause menu, not to play.
                if (GameCanvas.isPressed(131072)) {
                    setAction((byte) 7);
                }
                GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                break;
        }

        drawMessage();
    }

  /**
   * Slides actor 3 up 7 px per frame toward BAR_Y + 56 = 446 and snaps at the end. From 480 it
   * steps to 473, 466, 459, 452 and 445, and then snaps to 446.
   */
  private static void raiseBar()
  {
    if (GameCanvas.actors[3].posY > BAR_Y + 56)
    {
      GameCanvas.actors[3].posY -= 7;
    }
    else {
      GameCanvas.actors[3].posY = (BAR_Y + 56);
    }
  }

  /**
   * Slides actor 3 down 7 px per frame toward BAR_Y + 90 = 480. The given buttons are drawn only
   * once the bar has fully arrived, so they never show while it moves.
   */
  private static void lowerBar(int left, int right)
  {
    if (GameCanvas.actors[3].posY < BAR_Y + 90)
    {
      GameCanvas.actors[3].posY += 7;
    }
    else
    {
      GameCanvas.actors[3].posY = (BAR_Y + 90);
      GameCanvas.drawButtons(left, right);
    }
  }

  /**
   * counterNum holds the digits 0 to 9 side by side, each one tenth of its width wide. A one-digit
   * count is drawn at x + 8; a two-digit count is drawn as tens at x + 4 and units at x + 12, so
   * 17 draws 1 and then 7. The height is fixed at BAR_Y - 26.
   */
  private void drawCardCount(int count, int x, int y)
  {
    int digitWidth = GameCanvas.counterNum.getWidth() / 10;
    if (count < 10) {
      this.graphics.drawRegion(GameCanvas.counterNum, count * digitWidth, 0, digitWidth, GameCanvas.counterNum.getHeight(), 0, x + 8, BAR_Y - 26, 20);
    }
    else
    {
      this.graphics.drawRegion(GameCanvas.counterNum, count / 10 * digitWidth, 0, digitWidth, GameCanvas.counterNum.getHeight(), 0, x + 4, BAR_Y - 26, 20);

      this.graphics.drawRegion(GameCanvas.counterNum, count % 10 * digitWidth, 0, digitWidth, GameCanvas.counterNum.getHeight(), 0, x + 12, BAR_Y - 26, 20);
    }
  }

  /**
   * Draws each seat's latest play except the seat to act, whose row was cleared when its turn
   * came. A seat that passed without cards shows the pass image, anchored centre, right or left by
   * seat. Seat 1 with three cards starts at 230 - 30 - 5 = 195, so its cards sit at 195, 206 and
   * 217.
   */
  private void drawPlayedCards()
  {
    int x = 0;
    for (int j = 0; j < 3; j++) {
      if (j == this.currentPlayer) {
        continue;
      }
      if (j == 0) {
        if ((this.passed[j] == 1) && (this.playedCount[j] == 0))
          this.graphics.drawImage(GameCanvas.passImage, playedAnchors[j][0], playedAnchors[j][1], 17);
        else {
          x = playedAnchors[j][0] - this.playedCount[j] / 2 * 10 - PLAYED_ROW_SHIFT;
        }
      } else if (j == 1) {
        if ((this.passed[j] == 1) && (this.playedCount[j] == 0))
          this.graphics.drawImage(GameCanvas.passImage, playedAnchors[j][0], playedAnchors[j][1], 24);
        else {
          x = playedAnchors[j][0] - this.playedCount[j] * 10 - PLAYED_ROW_SHIFT;
        }
      } else if (j == 2) {
        if ((this.passed[j] == 1) && (this.playedCount[j] == 0))
          this.graphics.drawImage(GameCanvas.passImage, playedAnchors[j][0], playedAnchors[j][1], 20);
        else {
          x = playedAnchors[j][0];
        }
      }

      for (int k = 0; k < this.playedCount[j]; k++)
        drawCardFace(this.played[j][k], x + k * 11, playedAnchors[j][1]);
    }
  }

  /**
   * The face sheet has 13 columns by rank and 5 rows. id / 13 picks the row and id % 13 the
   * column, so 52 and 53 come from row 4, columns 0 and 1. Ids of 54 or more draw nothing.
   */
  private void drawCardFace(byte card, int x, int y)
  {
    if (card >= 54) {
      return;
    }
    int col = card % 13;
    int row = card / 13;
    this.graphics.drawRegion(GameCanvas.cardFaces, col * this.cardWidth, row * this.cardHeight, GameCanvas.cardFaces.getWidth() / 13, GameCanvas.cardFaces.getHeight() / 5, 0, x, y, 20);
  }

  private void drawSeatMarkers()
  {
    // The clock marks the current seat, positioned from clockAnchors.
    this.graphics.drawImage(GameCanvas.clockImage, clockAnchors[this.currentPlayer][0], clockAnchors[this.currentPlayer][1], 20);

    // Actors 9 and 10 are animated only while seats 1 and 2 carry lowCardWarning.
    if (this.lowCardWarning[1] == 1) {
      GameCanvas.updateActor(9);
    }
    if (this.lowCardWarning[2] == 1)
      GameCanvas.updateActor(10);
  }

  /**
   * Settles a finished hand. The sign factor is 0 when the round was voided (item 1), and
   * that flag is cleared. It is -1 when the seat before the current player ((currentPlayer + 2) %
   * 3) is not the leader, and 1 otherwise. The leader gets twice the stake and each other seat
   * loses one stake, so the three deltas sum to zero. For example, bet 3, multiplier 2 and factor
   * 1 give +12, -6, -6.
   */
  private void computeScores()
  {
    // i is the sign factor described above and multiplies both the leader's share and the others'.
    int i = 1;
    if (this.roundVoided) {
      i = 0;
      this.roundVoided = false;
    } else if ((this.currentPlayer + 2) % 3 != this.leader) {
      i = -1;
      // A losing landlord still holding 15 or more cards raises the counter shown under 满贯 and
      // doubles the multiplier before the scores are computed.
      if (this.cardCounts[this.leader] >= 15) {
        this.springCount = (byte)(this.springCount + 1);
        this.multiplier <<= 1;
      }
    }
    else if (this.cardCounts[0] + this.cardCounts[1] + this.cardCounts[2] == 34) {
      this.springCount = (byte)(this.springCount + 1);
      this.multiplier <<= 1;
    }

    // deltaTexts is created once and reused, since releaseBuffers and the next computeScores call
    // come in that order.
    if (this.deltaTexts == null) {
      this.deltaTexts = new String[3];
    }
    // The leader's share is shifted left by one, so with factor -1, bet 1 and multiplier 1 the
    // leader gets -2 and each other seat +1.
    for (int j = 0; j < 3; j++) {
      if (j == this.leader)
        this.scores[j] = (i * this.multiplier * this.bet << 1);
      else {
        this.scores[j] = (-i * this.multiplier * this.bet);
      }
      // Deltas accumulate into money, the running totals shown under 余 and checked against
      // item costs.
      this.money[j] += this.scores[j];
      if (this.scores[j] > 0)
        this.deltaTexts[j] = new StringBuffer("+").append(Integer.toString(this.scores[j])).toString();
      else {
        this.deltaTexts[j] = Integer.toString(this.scores[j]);
      }
    }

  }

  private void runResultScreen()
  {
    // From endTicks 20 on, this box is redrawn every frame until a key closes it.
    GameCanvas.drawBox(null, 0, 60, 360, 300);

    // resultClosed is set on the frame a key closes this screen, after the save. Teardown therefore
    // runs on the next frame, and that frame draws nothing else.
    if (this.resultClosed) {
      this.resultClosed = (!this.resultClosed);

      System.out.println("游戏结束");
      releaseBuffers();
      resetState();
      this.endTicks = 0;
      return;
    }

    this.graphics.setFont(GameCanvas.bigFont);
    this.graphics.setColor(16777215);
    this.graphics.drawString("底分: ", 100, 75, 17);

    this.graphics.drawString("倍数: ", 180, 75, 20);

    this.graphics.drawString("炸弹: ", 100, 115, 17);

    this.graphics.drawString("火箭: ", 180, 115, 20);

    this.graphics.drawString("满贯: ", 100, 150, 17);

    // Seat 0 is labelled with a fixed player text. Other seats use the character name, found
    // between ':' and '|' in the first entry of GameStrings.characters.
    for (int i = 0; i < 3; i++)
    {
      String str;
      if (i == 0)
        str = "玩家";
      else {
        str = GameStrings.characters[this.characterIds[i]][0].substring(GameStrings.characters[this.characterIds[i]][0].indexOf(":") + 1, GameStrings.characters[this.characterIds[i]][0].indexOf("|"));
      }
      this.graphics.drawString(new StringBuffer(String.valueOf(str)).append(": ").toString(), 100, 190 + i * 40, 17);

      this.graphics.drawString("余: ", 190, 190 + i * 40, 20);
    }

    this.graphics.setColor(6149378);
    this.graphics.drawString(Integer.toString(this.bet), 150, 75, 20);

    this.graphics.drawString(Integer.toString(this.multiplier), 260, 70, 20);

    this.graphics.drawString(Integer.toString(this.bombCount), 150, 115, 20);

    this.graphics.drawString(Integer.toString(this.rocketCount), 260, 115, 20);

    this.graphics.drawString(Integer.toString(this.springCount), 150, 150, 20);

    for (int j = 0; j < 3; j++) {
      this.graphics.drawString(this.deltaTexts[j], 150, 190 + j * 40, 20);

      this.graphics.drawString(Integer.toString(this.money[j]), 260, 190 + j * 40, 20);
    }

    GameCanvas.updateActor(1);

    // After five rounds in a matchType other than 0, a key sets pendingSwitch. On the frame
    // setRedraw reports redrawFlag, the table is rebuilt with two new opponents, a new background
    // pair and a fresh intro, and the status changes to 16.
    if ((GameCanvas.matchType != 0) && (GameCanvas.pendingSwitch)) {
      GameCanvas.setRedraw();

      if (GameCanvas.redrawFlag) {
        GameCanvas.redrawFlag = false;
        releaseBuffers();
        resetState();

        GameCanvas.freeImage(12 + this.characterIds[1]);
        GameCanvas.freeImage(12 + this.characterIds[2]);

        // pick two new opponents that differ from the player's character
        this.characterIds[1] = ((byte)GameCanvas.randomRange(1, 8));
        // Each clash with an earlier id steps the new id by one, modulo 9. With player 3 and a
        // first roll of 3, opponent 1 becomes 4; a second roll of 3 matches the minimum and
        // becomes 4, then matches the maximum and becomes 5.
        if (this.characterIds[1] == this.characterIds[0])
          this.characterIds[1] = ((byte)(++this.characterIds[1] % 9));
        this.characterIds[2] = ((byte)GameCanvas.randomRange(1, 8));
        if (this.characterIds[2] == Math.min(this.characterIds[0], this.characterIds[1]))
          this.characterIds[2] = ((byte)(++this.characterIds[2] % 9));
        if (this.characterIds[2] == Math.max(this.characterIds[0], this.characterIds[1])) {
          this.characterIds[2] = ((byte)(++this.characterIds[2] % 9));
        }

        // A new opponent's funds come from the second entry of its GameStrings.characters row.
        this.money[1] = Integer.parseInt(GameStrings.characters[this.characterIds[1]][1]);

        this.money[2] = Integer.parseInt(GameStrings.characters[this.characterIds[2]][1]);

        GameCanvas.bgImage = null;
        try
        {
          // bgIndex is advanced once and its parity picks both the background and the table image,
          // so the two images alternate together.
          GameCanvas.bgImage = Image.createImage(new StringBuffer("/bg_").append(++GameCanvas.bgIndex % 2).append(".png").toString());

          GameCanvas.tableImage = Image.createImage(new StringBuffer("/table_").append(GameCanvas.bgIndex % 2).append(".png").toString());
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }

        GameCanvas.loadImage(12 + this.characterIds[1]);
        GameCanvas.loadImage(12 + this.characterIds[2]);

        GameCanvas.actors[(12 + this.characterIds[1])].flipped = true;
        GameCanvas.actors[(12 + this.characterIds[2])].flipped = false;

        GameCanvas.actors[(12 + this.characterIds[1])].setState(0);
        GameCanvas.actors[(12 + this.characterIds[2])].setState(0);

        this.introPending = true;
        this.starterSeat = -1;
        nextRound();
        // roundsPlayed is zeroed after nextRound because nextRound may count a round itself.
        this.roundsPlayed = 0;

        GameCanvas.stopSound();
        GameCanvas.changeStatus((byte)16);
      }
    }

    // A key either arms the opponent switch above, or saves the game, resets the actors and marks
    // the screen closed for the teardown on the next frame.
    if (GameCanvas.anyPressed())
    {
      if ((this.roundsPlayed >= 5) && (GameCanvas.matchType != 0))
      {
        GameCanvas.pendingSwitch = true;
      }
      else
      {
        GameCanvas.saveGame();
        GameCanvas.actors[(12 + this.characterIds[1])].setState(0);
        GameCanvas.actors[(12 + this.characterIds[2])].setState(0);
        GameCanvas.actors[2].setState(0);
        this.resultClosed = true;
        return;
      }
    }
  }

    /**
     * Draws the item panel over a tiled grey background and handles its keys. actors[4] drives the
     * panel: state 1 opens it while the lines grow, state 2 shows the grid and takes input, and
     * state 3 closes it. money[0] is drawn at the top with a short bar in front of negative
     * values.
     */
    private void runItemPanel() {
        GameCanvas.fillTiles(0, 0, 360, 604, GameCanvas.grayImage, 0);
        if (this.money[0] < 999) {
            if (this.money[0] < 0) {
                this.graphics.setColor(15849414);
                this.graphics.fillRect(18, 18, 7, 1);
                GameCanvas.drawNumber(GameCanvas.topNum, -this.money[0], 51, 5, 1, true);
            } else {
                GameCanvas.drawNumber(GameCanvas.topNum, this.money[0], 50, 5, 1, true);
            }
        } else if (this.money[0] < 0) {
            this.graphics.setColor(15849414);
            this.graphics.fillRect(18, 18, 7, 1);
            GameCanvas.drawNumber(GameCanvas.topNum, -this.money[0], 50, 5, 1, true);
        } else {
            GameCanvas.drawNumber(GameCanvas.topNum, this.money[0], 50, 5, 1, true);
        }

        // The actor is updated before its state is read, so a state change made this frame is
        // already visible below.
        GameCanvas.updateActor(4);
        if (GameCanvas.actors[4].state == 2) {
            // Six item slots sit in a 3×2 grid with a 64 px pitch starting at (116, 96), so slot 4
            // is at (180, 160). A slot with no uses left (itemEnabled[i] == 0) gets frame 4 drawn over
            // it.
            for (int i = 0; i < this.itemEnabled.length; ++i) {
                GameCanvas.actors[5].drawFrame(i + 6, 116 + (i % 3 << 6), 96 + (i / 3 << 6), false, false);
                if (this.itemEnabled[i] == 0) {
                    GameCanvas.actors[5].drawFrame(4, 116 + (i % 3 << 6), 96 + (i / 3 << 6), false, false);
                }
            }

            GameCanvas.updateActor(5);
            // itemSlot is the 1-based selected slot, with 0 for none. itemCosts holds each slot's
            // cost, which is compared with money[0].
            GameCanvas.drawNumber(GameCanvas.counterNum, itemCosts[this.itemSlot - 1], 185, 212, 0, true);
        }

        this.graphics.setColor(16776960);
        this.graphics.drawLine(0, 395, this.panelLineWidth, 395);
        this.graphics.drawLine(360 - this.panelLineWidth, 400 + this.cardHeight + 1, 360, 400 + this.cardHeight + 1);
        String message;
        // The lines grow while opening and shrink while closing. When slot 2 is closing they stay
        // put and the black strip remains, because the peek view takes over that area.
        if (GameCanvas.actors[4].state == 1) {
            this.panelLineWidth += 30;
        } else if (GameCanvas.actors[4].state == 3 && this.itemSlot != 2) {
            this.panelLineWidth -= 30;
        } else if (GameCanvas.actors[4].state == 2 || GameCanvas.actors[4].state == 3 && this.itemSlot == 2) {
            this.graphics.setColor(0);
            this.graphics.fillRect(0, 396, 360, this.cardHeight + 5);
            // The description text for the selected slot is replaced by a status line where one
            // applies, and scrolls under the grid.
            if (this.itemSlot > 0 && !this.swapMode) {
                message = GameStrings.itemDescriptions[this.itemSlot - 1];
                // While fairCardOn is set, only slot 5 can be used.
                if (this.fairCardOn && this.itemSlot != 5) {
                    message = "公正卡已生效，该道具不可用";
                } else if (this.ready) {
                    if (this.itemSlot == 4 && this.itemEnabled[this.itemSlot - 1] == 0 || this.itemSlot == 5 && this.itemEnabled[this.itemSlot - 1] == 0) {
                        message = new StringBuffer(String.valueOf(message)).append("----已生效").toString();
                    } else if (this.itemSlot == 6 && this.doubleCount == 1) {
                        message = new StringBuffer(String.valueOf(message)).append("----已使用一次").toString();
                    } else if (this.itemSlot == 6 && this.itemEnabled[this.itemSlot - 1] == 0) {
                        message = new StringBuffer(String.valueOf(message)).append("----已使用两次").toString();
                    } else if (this.money[0] < itemCosts[this.itemSlot - 1]) {
                        message = GameStrings.skillMessages[15];
                    }
                } else if (this.money[0] < itemCosts[this.itemSlot - 1]) {
                    message = GameStrings.skillMessages[15];
                } else if (this.itemSlot == 3 && this.swapCount > 0) {
                    message = new StringBuffer(String.valueOf(message)).append("----已使用").append(this.swapCount).append("次").toString();
                }

                GameCanvas.drawScrollLine(message, 403, 16777215);
            } else if (this.swapMode) {
                if (this.promptTicks >= 20) {
                    // Centres the picker row on x = 180. With 17 cards the first starts at 180 -
                    // 99 - 2 = 79. The card under swapCursor is drawn 4 px higher than the rest.
                    int startX = 180 - (this.cardCounts[0] + 1) / 2 * 11 - 2;

                    for (int i = 0; i < this.cardCounts[0]; ++i) {
                        if (i == this.swapCursor) {
                            this.drawCardFace(this.handCards[0][i], startX + i * 11, 396);
                        } else {
                            this.drawCardFace(this.handCards[0][i], startX + i * 11, 400);
                        }
                    }

                    // In the picker, a cancel key leaves swapMode, left and right move swapCursor
                    // with wrapping, and accepting makes the swap.
                    if (!GameCanvas.isPressed(131072) && !GameCanvas.isPressed(32768)) {
                        if (!GameCanvas.isPressed(8) && !GameCanvas.isPressed(1024)) {
                            if (!GameCanvas.isPressed(4) && !GameCanvas.isPressed(256)) {
                                if (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
                                    // swap the chosen card with a random card of a random opponent
                                    ++this.swapCount;
                                    // swapCount counts swaps, and slot 3 opens swap mode only
                                    // while it is below 5. insertFrom is zeroed before each
                                    // insertCard, and each hand is merged and reorganized after
                                    // its own insert.
                                    byte givenCard = this.handCards[0][this.swapCursor];
                                    int seat = GameCanvas.randomRange(1, 2);
                                    // The taken card is any of that opponent's live cards, drawn
                                    // at random.
                                    int index = GameCanvas.randomRange(0, this.cardCounts[seat] - 1);
                                    byte takenCard = this.handCards[seat][index];
                                    // Each hand loses one card and gains one, so cardCounts stays
                                    // the same for both seats.
                                    this.removeCard(this.handCards[0], this.swapCursor);
                                    this.insertFrom = 0;
                                    this.insertCard(this.handCards[0], takenCard);
                                    this.mergeSeatHands(0);
                                    this.hands[0].organizeHand();
                                    this.removeCard(this.handCards[seat], index);
                                    this.insertFrom = 0;
                                    this.insertCard(this.handCards[seat], givenCard);
                                    this.mergeSeatHands(seat);
                                    this.hands[seat].organizeHand();

                                    // Only the received card is left raised, and the cursor moves
                                    // onto it so the player sees what arrived.
                                    for (int i = 0; i < this.cardCounts[0]; ++i) {
                                        if (this.handCards[0][i] == takenCard) {
                                            this.selected[i] = 1;
                                            this.cursor = (byte) i;
                                        } else {
                                            this.selected[i] = 0;
                                        }
                                    }

                                    GameCanvas.playSound((byte) 4, 1);
                                    this.swapMode = false;
                                    GameCanvas.actors[4].setState(3);
                                    return;
                                }
                            } else {
                                // cardCounts[0] is added before the modulo so the index stays
                                // non-negative: from 0 with 17 cards it goes to 16.
                                this.swapCursor = (byte) ((--this.swapCursor + this.cardCounts[0]) % this.cardCounts[0]);
                            }
                        } else {
                            this.swapCursor = (byte) (++this.swapCursor % this.cardCounts[0]);
                        }
                    } else {
                        this.swapMode = false;
                    }
                } else {
                    // promptTicks counts the frames the prompt has been shown. At 20, or on any key,
                    // the card picker takes over.
                    ++this.promptTicks;
                    this.graphics.setFont(GameCanvas.smallFont);
                    this.graphics.setColor(16777215);
                    this.graphics.drawString("请选择需要被换掉的牌", 180, 403, 17);
                    if (GameCanvas.anyPressed()) {
                        this.promptTicks = 20;
                    }
                }
            }
        }

        // Grid navigation and purchase run only while the panel is fully open and no swap is being
        // picked.
        if (GameCanvas.actors[4].state == 2 && !this.swapMode) {
            int next;
            if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(32768)) {
                GameCanvas.actors[4].setState(3);
                this.itemSlot = 0;
                return;
            }

            // Right and left step through slots 1 to 6 and wrap at either end. Each move resets
            // the marquee so the new description starts from its beginning.
            if (GameCanvas.isPressed(8) || GameCanvas.isPressed(1024)) {
                this.itemSlot = ++this.itemSlot > 6 ? 1 : this.itemSlot;
                GameCanvas.actors[5].posX = 116 + 64 * ((this.itemSlot - 1) % 3);
                GameCanvas.actors[5].posY = 96 + 64 * ((this.itemSlot - 1) / 3);
                GameCanvas.marqueeWidth = 0;
                return;
            }

            if (GameCanvas.isPressed(4) || GameCanvas.isPressed(256)) {
                this.itemSlot = --this.itemSlot <= 0 ? 6 : this.itemSlot;
                this.itemSlot = this.itemSlot > 6 ? 1 : this.itemSlot;
                GameCanvas.actors[5].posX = 116 + 64 * ((this.itemSlot - 1) % 3);
                GameCanvas.actors[5].posY = 96 + 64 * ((this.itemSlot - 1) / 3);
                GameCanvas.marqueeWidth = 0;
                return;
            }

            // Up and down move by a whole row of three and stop at the grid edge instead of
            // wrapping; slot 2 up stays at 2.
            if (GameCanvas.isPressed(1) || GameCanvas.isPressed(64)) {
                next = this.itemSlot - 3;
                if (next > 0) {
                    this.itemSlot = next;
                    GameCanvas.actors[5].posX = 116 + 64 * ((this.itemSlot - 1) % 3);
                    GameCanvas.actors[5].posY = 96 + 64 * ((this.itemSlot - 1) / 3);
                    GameCanvas.marqueeWidth = 0;
                }

                return;
            }

            if (GameCanvas.isPressed(2) || GameCanvas.isPressed(4096)) {
                next = this.itemSlot + 3;
                if (next < 7) {
                    this.itemSlot = next;
                    GameCanvas.actors[5].posX = 116 + 64 * ((this.itemSlot - 1) % 3);
                    GameCanvas.actors[5].posY = 96 + 64 * ((this.itemSlot - 1) / 3);
                    GameCanvas.marqueeWidth = 0;
                }

                return;
            }

            // A purchase needs an enabled slot and enough money[0]. Before a round it applies at
            // once; during play slot 3 opens the swap picker while fewer than five swaps were
            // made, and other slots just close the panel.
            if (this.itemEnabled[this.itemSlot - 1] > 0 && this.money[0] >= itemCosts[this.itemSlot - 1] && (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512))) {
                if (this.ready) {
                    GameCanvas.playSound((byte) 4, 1);
                    this.applyItem();
                } else if (this.itemSlot == 3 && this.swapCount < 5 && !this.swapMode) {
                    this.swapMode = true;
                    this.swapCursor = (byte) (this.cardCounts[0] - 1);
                    this.promptTicks = 0;
                } else {
                    GameCanvas.playSound((byte) 4, 1);
                    GameCanvas.actors[4].setState(3);
                }
            }
        }

    }

    /**
     * Shows why seat 0's skill cannot be used again, after lowering all raised cards. Characters
     * 1, 2, 5, 6 and 8 get a one-use notice, 3 a notice that it already applied before the first
     * play, and 4 and 7 that it already applied before the deal. A cancel key starts the closing
     * animation, and showLeaderComplaint adds the leader's reply.
     */
    private void showSkillUsedNotice(final int seat) {
        for (int i = 0; i < this.cardCounts[0]; ++i) {
            this.selected[i] = 0;
        }

        this.graphics.setColor(16776960);
        this.graphics.drawLine(0, 395, this.panelLineWidth, 395);
        this.graphics.drawLine(360 - this.panelLineWidth, 400 + this.cardHeight + 1, 360, 400 + this.cardHeight + 1);
        // The lines grow 30 px per frame until they pass 360. After dismissal they shrink, and
        // only when they reach exactly 0 does action 4 run, with panelOpen and promptTicks reset.
        if (this.panelOpen && this.panelLineWidth <= 360) {
            this.panelLineWidth += 30;
            return;
        }
        if (!this.panelOpen && this.panelLineWidth >= 0) {
            this.panelLineWidth -= 30;
            if (this.panelLineWidth == 0) {
                this.promptTicks = 0;
                this.panelOpen = true;
                this.setAction((byte) 4);
            }
            return;
        }
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 396, 360, this.cardHeight + 5);
        // the hint shown depends on the player's character
        switch (this.characterIds[0]) {
            case 1:
            case 2:
            case 5:
            case 6:
            case 8: {
                GameCanvas.tipText = "";
                GameCanvas.tipTimer = 0;
                GameCanvas.tipLines = null;
                GameCanvas.bubbleSeat = 3;
                this.graphics.setFont(GameCanvas.smallFont);
                this.graphics.setColor(16777215);
                this.graphics.drawString("该技能只能使用一次", 180, 403, 17);
                // drawMessage is also called here, so a skill banner keeps scrolling while this
                // notice is open.
                this.drawMessage();
                GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                    this.panelOpen = false;
                    GameCanvas.playSound((byte) 6, 1);
                }
                this.showLeaderComplaint(0);
                break;
            }
            case 3: {
                GameCanvas.tipText = "";
                GameCanvas.tipTimer = 0;
                GameCanvas.tipLines = null;
                GameCanvas.bubbleSeat = 3;
                this.graphics.setFont(GameCanvas.smallFont);
                this.graphics.setColor(16777215);
                this.graphics.drawString("该技能出牌前已自动使用", 180, 403, 17);
                GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                    this.panelOpen = false;
                    GameCanvas.playSound((byte) 6, 1);
                }
                this.showLeaderComplaint(0);
                return;
            }
            case 4:
            case 7: {
                GameCanvas.tipText = "";
                GameCanvas.tipTimer = 0;
                GameCanvas.tipLines = null;
                GameCanvas.bubbleSeat = 3;
                this.graphics.setFont(GameCanvas.smallFont);
                this.graphics.setColor(16777215);
                this.graphics.drawString("该技能抓牌前已自动使用", 180, 403, 17);
                GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                    this.panelOpen = false;
                    GameCanvas.playSound((byte) 6, 1);
                }
                this.showLeaderComplaint(0);
                return;
            }
            default: {
                return;
            }
        }
    }

    private void runSkillPanel(int seat) {
        // 特技面板的展开/收起动画与提示
        if (characterIds[0] != 1 || characterIds[0] == 1 && (cardCounts[0] > 19 || playedCount[1] + playedCount[2] == 0)) {
            graphics.setColor(16776960);
            graphics.drawLine(0, 395, panelLineWidth, 395);
            graphics.drawLine(360 - panelLineWidth, 400 + cardHeight + 1, 360, 400 + cardHeight + 1);
            // panelLineWidth grows 30 per frame up to 390, then shrinks 30 per frame from there.
            // Because 390 is a multiple of 30, it lands exactly on 0 after 13 frames, which ends
            // the panel.
            if (panelOpen && panelLineWidth <= 360) {
                panelLineWidth += 30;
                return;
            }
            if (!panelOpen && panelLineWidth >= 0) {
                panelLineWidth -= 30;
                if (panelLineWidth == 0) {
                    promptTicks = 0;
                    panelOpen = true;
                    setAction((byte) 4);
                }
                return;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 396, 360, cardHeight + 5);
            // Characters 2 and 5 first show a picker prompt for up to 20 frames. Any key jumps
            // straight to the picker.
            if ((characterIds[0] == 2 || characterIds[0] == 5) && promptTicks < 20) {
                promptTicks++;
                graphics.setFont(GameCanvas.smallFont);
                graphics.setColor(16777215);
                graphics.drawString("请选择需要被处理的牌", 180, 403, 17);
                if (GameCanvas.anyPressed()) {
                    promptTicks = 20;
                }
                return;
            }
        }

        switch (characterIds[0]) {
            case 1:
                // Character 1 cannot take cards once the hand holds more than 19.
                if (cardCounts[0] > 19) {
                    graphics.setFont(GameCanvas.smallFont);
                    graphics.setColor(16777215);
                    graphics.drawString("大于19张牌，特技不可用", 180, 403, 17);
                    GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                    if (!GameCanvas.isPressed(131072) && !GameCanvas.isPressed(16384)) {
                        break;
                    }
                    panelOpen = false;
                    GameCanvas.playSound((byte) 6, 1);
                    return;
                } else if (playedCount[2] + playedCount[1] != 0) {
                    // Character 1 takes the cards seat 2 laid down, or seat 1's when seat 2 has
                    // none. They are sorted first so insertCard can place them in one forward
                    // pass.
                    int i = 2;
                    if (playedCount[2] == 0) {
                        i = 1;
                    }
                    sortHand(played[i]);
                    insertFrom = 0;

                    for (int j = 0; j < playedCount[i]; j++) {
                        insertCard(handCards[0], played[i][j]);
                        cardCounts[0]++;
                        // Adding stops once the hand reaches 20 cards, the size of a handCards
                        // row.
                        if (cardCounts[0] >= 20) {
                            break;
                        }

                    }

                    mergeSeatHands(0);
                    hands[0].organizeHand();
                    // Setting skillUsed[0] marks the skill as used for seat 0. The actor
                    // animation follows whether money[0] is positive.
                    skillUsed[0] = 1;
                    if (money[0] > 0) {
                        GameCanvas.actors[3].setState(1);
                    } else {
                        GameCanvas.actors[3].setState(0);
                    }

                    GameCanvas.playSound((byte) 6, 1);
                    showLeaderComplaint(0);
                    setAction((byte) 4);
                    break;
                } else {
                    graphics.setFont(GameCanvas.smallFont);
                    graphics.setColor(16777215);
                    graphics.drawString("桌面没牌，特技不可用", 180, 403, 17);
                    GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                    if (!GameCanvas.isPressed(131072) && !GameCanvas.isPressed(16384)) {
                        break;
                    }
                    panelOpen = false;
                    GameCanvas.playSound((byte) 6, 1);
                    return;
                }

            case 2:
                // Character 2 needs at least two cards to give one away.
                if (cardCounts[0] < 2) {
                    graphics.setFont(GameCanvas.smallFont);
                    graphics.setColor(16777215);
                    graphics.drawString("少于2张牌，特技不可用", 180, 403, 17);
                    GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                    if (!GameCanvas.isPressed(131072) && !GameCanvas.isPressed(16384)) {
                        break;
                    }
                    panelOpen = false;
                    GameCanvas.playSound((byte) 6, 1);
                    return;
                } else if (cardCounts[1] + cardCounts[2] != 40) {
                    final int startX = 180 - (cardCounts[0] + 1) / 2 * 11 - 2;

                    for (int i = 0; i < cardCounts[0]; i++) {
                        if (i == skillCursor) {
                            this.drawCardFace(handCards[0][i], startX + i * 11, 396);
                        } else {
                            this.drawCardFace(handCards[0][i], startX + i * 11, 400);
                        }
                    }
                    GameCanvas.drawButtons(GameCanvas.OPT_FIRST, GameCanvas.OPT_SECOND);
                    if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                        panelOpen = false;
                        GameCanvas.playSound((byte) 6, 1);
                        return;
                    }

                    if (GameCanvas.isPressed(8) || GameCanvas.isPressed(1024)) {
                        skillCursor = (byte) (++skillCursor % cardCounts[0]);
                        break;
                    } else if (GameCanvas.isPressed(4) || GameCanvas.isPressed(256)) {
                        skillCursor = (byte) ((--skillCursor + cardCounts[0]) % cardCounts[0]);
                        break;
                    } else if (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
                        GameCanvas.playSound((byte) 6, 1);
                        skillUsed[0] = 1;
                        cooldownDue = true;
                        if (money[0] > 0) {
                            GameCanvas.actors[3].setState(1);
                        } else {
                            GameCanvas.actors[3].setState(0);
                        }

                        // If seat 0 is the leader, the card goes to a random opponent, or to the
                        // other one when that one is full; otherwise it goes to the leader, or to
                        // the other computer seat when the leader is full.
                        int i = 0;
                        if (leader == 0) {
                            i = GameCanvas.randomRange(1, 2);
                            if (cardCounts[i] >= 20) {
                                i = 3 - i;
                            }
                        } else {
                            i = leader;
                            if (cardCounts[i] >= 20) {
                                i = 3 - i;
                            }
                        }

                        insertFrom = 0;
                        // The card is copied into the target hand before removeCard runs, because
                        // removing first would shift handCards[0] and skillCursor would then point
                        // at the next card.
                        insertCard(handCards[i], handCards[0][skillCursor]);
                        cardCounts[i]++;
                        mergeSeatHands(i);
                        hands[i].organizeHand();
                        removeCard(handCards[0], skillCursor);
                        cardCounts[0]--;
                        mergeSeatHands(0);
                        hands[0].organizeHand();
                        panelOpen = false;
                        GameCanvas.playSound((byte) 6, 1);
                        showLeaderComplaint(0);
                        return;
                    }

                    break;
                } else {
                    graphics.setFont(GameCanvas.smallFont);
                    graphics.setColor(16777215);
                    graphics.drawString("对家牌满，特技不可用", 180, 403, 17);
                    GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                    if (!GameCanvas.isPressed(131072) && !GameCanvas.isPressed(16384)) {
                        break;
                    }
                    panelOpen = false;
                    GameCanvas.playSound((byte) 6, 1);
                    return;
                }

            // Character 3's skill acts when the first turn is assigned, so here it only explains
            // that and waits for a cancel key.
            case 3:
                GameCanvas.tipText = "";
                GameCanvas.tipTimer = 0;
                GameCanvas.tipLines = null;
                GameCanvas.bubbleSeat = 3;
                graphics.setFont(GameCanvas.smallFont);
                graphics.setColor(16777215);
                graphics.drawString("该技能出牌前自动使用", 180, 403, 17);
                GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                    panelOpen = false;
                    GameCanvas.playSound((byte) 6, 1);
                }

                showLeaderComplaint(0);
                break;
            case 4:
            case 7:
                GameCanvas.tipText = "";
                GameCanvas.tipTimer = 0;
                GameCanvas.tipLines = null;
                GameCanvas.bubbleSeat = 3;
                graphics.setFont(GameCanvas.smallFont);
                graphics.setColor(16777215);
                graphics.drawString("该技能抓牌前自动使用", 180, 403, 17);
                GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                    panelOpen = false;
                    GameCanvas.playSound((byte) 6, 1);
                }

                showLeaderComplaint(0);
                break;
            // Characters 6 and 8 already acted inside applySkill. This branch marks the skill used
            // and waits for a cancel key.
            case 6:
            case 8:
                graphics.setFont(GameCanvas.smallFont);
                graphics.setColor(16777215);
                graphics.drawString("技能已生效", 180, 403, 17);
                skillUsed[0] = 1;
                if (money[0] > 0) {
                    GameCanvas.actors[3].setState(1);
                } else {
                    GameCanvas.actors[3].setState(0);
                }
                GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                    panelOpen = false;
                    GameCanvas.playSound((byte) 6, 1);
                }

                showLeaderComplaint(0);
                break;

            // Character 5 discards one chosen card from seat 0's hand; it needs at least two
            // cards.
            case 5:
                if (cardCounts[0] < 2) {
                    graphics.setFont(GameCanvas.smallFont);
                    graphics.setColor(16777215);
                    graphics.drawString("少于2张牌，特技不可用", 180, 403, 17);
                    GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
                    if (!GameCanvas.isPressed(131072) && !GameCanvas.isPressed(16384)) {
                        break;
                    }
                    panelOpen = false;
                    GameCanvas.playSound((byte) 6, 1);
                    return;
                } else {
                    final int startX = 180 - (cardCounts[0] + 1) / 2 * 11 - 2;

                    for (int i = 0; i < cardCounts[0]; i++) {
                        if (i == skillCursor) {
                            this.drawCardFace(handCards[0][i], startX + i * 11, 396);
                        } else {
                            this.drawCardFace(handCards[0][i], startX + i * 11, 400);
                        }
                    }

                    GameCanvas.drawButtons(GameCanvas.OPT_FIRST, GameCanvas.OPT_SECOND);
                    if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                        panelOpen = false;
                        GameCanvas.playSound((byte) 6, 1);
                        return;
                    }

                    if (GameCanvas.isPressed(8) || GameCanvas.isPressed(1024)) {
                        skillCursor = (byte) (++skillCursor % cardCounts[0]);
                        break;
                    } else if (GameCanvas.isPressed(4) || GameCanvas.isPressed(256)) {
                        skillCursor = (byte) ((--skillCursor + cardCounts[0]) % cardCounts[0]);
                        break;
                    } else if (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
                        GameCanvas.playSound((byte) 6, 1);
                        skillUsed[0] = 1;
                        cooldownDue = true;
                        if (money[0] > 0) {
                            GameCanvas.actors[3].setState(1);
                        } else {
                            GameCanvas.actors[3].setState(0);
                        }

                        removeCard(handCards[0], skillCursor);
                        cardCounts[0]--;
                        mergeSeatHands(0);
                        hands[0].organizeHand();
                        panelOpen = false;
                        GameCanvas.playSound((byte) 6, 1);
                        showLeaderComplaint(0);
                        return;
                    }

                    break;
                }
        }
    }

    private void showLeaderComplaint(int seat) {
        if (seat != leader) {
            GameCanvas.bubbleSeat = leader;
            GameCanvas.tipText = GameStrings.dialogueLines[characterIds[GameCanvas.bubbleSeat]][9];
            GameCanvas.actors[12 + characterIds[GameCanvas.bubbleSeat]].setState(1);
        }
    }

    /**
     * The main menu draws five rows 68 px apart from y 64, with labels cut as 13 px strips from
     * pauseImages[0]. The settings page reuses rows 1 to 3 for volume, vibration and speech
     * bubbles, with row 0 as its title.
     */
    private void runPauseMenu() {
        int itemHeight = 68;

        if (!settingsOpen) {
            for (int i = 0; i < menuCount; i++) {
                if (i == pauseCursor) {
                    graphics.drawImage(GameCanvas.pauseImages[3], 180, 64 + i * itemHeight, 3);
                } else {
                    graphics.drawImage(GameCanvas.pauseImages[2], 180, 64 + i * itemHeight, 3);
                }

                graphics.drawRegion(GameCanvas.pauseImages[0], 0, i * 13, GameCanvas.pauseImages[0].getWidth(), 13, 0, 180, 64 + i * itemHeight, 3);
                GameCanvas.drawButtons(GameCanvas.OPT_FIRST, GameCanvas.OPT_SECOND);
            }
        } else if (settingsOpen) {
            // In settings, row 0 and the row under the cursor use the highlighted background.
            for (int i = 0; i < menuCount - 1; i++) {
                if (i != 0 && i != pauseCursor) {
                    graphics.drawImage(GameCanvas.pauseImages[2], 180, 64 + i * itemHeight, 3);
                } else {
                    graphics.drawImage(GameCanvas.pauseImages[3], 180, 64 + i * itemHeight, 3);
                }

                if (i == 0) {
                    graphics.drawRegion(GameCanvas.pauseImages[0], 0, 26, GameCanvas.pauseImages[0].getWidth(), 13, 0, 180, 62, 3);
                } else {
                    graphics.drawRegion(GameCanvas.pauseImages[1], 0, i - 1 << 4, GameCanvas.pauseImages[1].getWidth(), 16, 0, 115, 58 + i * itemHeight, 17);
                    graphics.drawImage(GameCanvas.pauseImages[4], 275, 60 + i * itemHeight - 1, 20);
                    graphics.drawRegion(GameCanvas.pauseImages[4], 0, 0, GameCanvas.pauseImages[4].getWidth(), GameCanvas.pauseImages[4].getHeight(), 2, 225, 60 + i * itemHeight - 1, 17);
                    graphics.drawRegion(GameCanvas.pauseImages[5], 0, GameCanvas.volumeLevel << 4, GameCanvas.pauseImages[5].getWidth(), 16, 0, 235, 125, 20);
                    if (GameCanvas.vibrateOn) {
                        graphics.drawRegion(GameCanvas.pauseImages[6], 0, 0, GameCanvas.pauseImages[6].getWidth(), 21, 0, 235, 193, 20);
                    } else {
                        graphics.drawRegion(GameCanvas.pauseImages[6], 0, 21, GameCanvas.pauseImages[6].getWidth(), 21, 0, 235, 193, 20);
                    }

                    if (GameCanvas.bubblesOn) {
                        graphics.drawRegion(GameCanvas.pauseImages[6], 0, 0, GameCanvas.pauseImages[6].getWidth(), 21, 0, 235, 261, 20);
                    } else {
                        graphics.drawRegion(GameCanvas.pauseImages[6], 0, 21, GameCanvas.pauseImages[6].getWidth(), 21, 0, 235, 261, 20);
                    }
                }
                GameCanvas.drawButtons(GameCanvas.OPT_NONE, GameCanvas.OPT_SECOND);
            }
        }

        if (!settingsOpen) {
            if (GameCanvas.isPressed(131072)) {
                setAction((byte) 4);
                return;
            } else if (GameCanvas.isPressed(2) || GameCanvas.isPressed(4096)) {
                // Up and down wrap through all five main rows: from row 4, down gives 0.
                pauseCursor = (byte) (++pauseCursor % menuCount);
                return;
            } else if (GameCanvas.isPressed(1) || GameCanvas.isPressed(64)) {
                pauseCursor = (byte) ((--pauseCursor + menuCount) % menuCount);
                return;
            } else if (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
                switch (pauseCursor) {
                    case 0:
                        setAction((byte) 4);
                        return;
                    case 1:
                        GameCanvas.scrollOffset = 0;
                        setAction((byte) 12);
                        return;
                    case 2:
                        // pauseCursor stays 2 on entry, so settings open on row 2. Leaving settings
                        // keeps a value from 1 to 3, which is still a valid main menu index.
                        settingsOpen = true;
                        return;
                    case 3:
                        dialogKind = 1;
                        setAction((byte) 8);
                        return;
                    case 4:
                        dialogKind = 2;
                        setAction((byte) 8);
                        return;
                }
            }
        } else if (settingsOpen) {
            if (GameCanvas.isPressed(131072)) {
                settingsOpen = false;
                return;
            } else if (GameCanvas.isPressed(2) || GameCanvas.isPressed(4096)) {
                // In settings, the cursor wraps through rows 1 to 3 only, so the title row cannot
                // be selected.
                ++pauseCursor;
                if (pauseCursor > 3) {
                    pauseCursor = 1;
                }
                return;
            } else if (GameCanvas.isPressed(1) || GameCanvas.isPressed(64)) {
                if (--pauseCursor <= 0) {
                    pauseCursor = 3;
                }
                return;
            } else if (GameCanvas.isPressed(4) || GameCanvas.isPressed(256)) {
                // Left and right change the row's value: volume steps down or up through 0 to 3,
                // and the two switches toggle.
                switch (pauseCursor) {
                    case 1:
                        // Volume cycles through 0 to 3. Level 0 stops sound and clears soundOn. Any
                        // other level restarts lastSound looping (-1).
                        GameCanvas.volumeLevel = (byte) ((--GameCanvas.volumeLevel + 4) % 4);
                        if (GameCanvas.volumeLevel == 0) {
                            GameCanvas.soundOn = false;
                            GameCanvas.stopSound();
                        } else {
                            GameCanvas.soundOn = true;
                            GameCanvas.playSound(GameCanvas.lastSound, -1);
                        }
                        return;
                    case 2:
                        GameCanvas.vibrateOn = !GameCanvas.vibrateOn;
                        return;
                    case 3:
                        GameCanvas.bubblesOn = !GameCanvas.bubblesOn;
                }
                return;
            } else if (GameCanvas.isPressed(8) || GameCanvas.isPressed(1024)) {
                switch (pauseCursor) {
                    case 1:
                        GameCanvas.volumeLevel = (byte) (++GameCanvas.volumeLevel % 4);
                        if (GameCanvas.volumeLevel == 0) {
                            GameCanvas.soundOn = false;
                            GameCanvas.stopSound();
                        } else {
                            GameCanvas.soundOn = true;
                            GameCanvas.playSound(GameCanvas.lastSound, -1);
                        }
                        return;
                    case 2:
                        GameCanvas.vibrateOn = !GameCanvas.vibrateOn;
                        return;
                    case 3:
                        GameCanvas.bubblesOn = !GameCanvas.bubblesOn;
                        return;
                }
                return;
            }
        }

    }

    /**
     * Draws and handles the dialog chosen by dialogKind. Kinds 1 to 3 are yes/no boxes at the
     * bottom of the screen. Kinds 4 and 5 are notices that wait for any key and then, through
     * pendingSwitch and the redraw handshake, leave the table.
     */
    private void updateDialog() {
        if (dialogKind == 3 || dialogKind == 1 || dialogKind == 2) {
            GameCanvas.drawBox(null, 0, 410, 360, 70);
            graphics.setColor(16777215);
            // dialogTexts is indexed by dialogKind - 1, so types 1 to 5 use entries 0 to 4.
            graphics.drawString(dialogTexts[dialogKind - 1], 180, 430, 0x11);
            GameCanvas.drawButtons(GameCanvas.OPT_FIRST, GameCanvas.OPT_THIRD);

            if (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
                switch (dialogKind) {
                    // Returning to the menu only arms pendingSwitch and resets the menu position
                    // here. The teardown itself runs below once redrawFlag arrives.
                    case 1:
                        GameCanvas.pendingSwitch = true;
                        GameCanvas.instance.menuLevel = 0;
                        GameCanvas.instance.cursorIndex = 0;

                        // In a non-zero matchType, money[1] is restored from savedRivalMoney,
                        // with values of 0 or below becoming 0. Otherwise the current value is
                        // saved into savedRivalMoney.
                        if (GameCanvas.matchType != 0) {
                            if (savedRivalMoney > 0) {
                                money[1] = savedRivalMoney;
                            } else {
                                money[1] = 0;
                            }
                        } else {
                            savedRivalMoney = money[1];
                        }

                        break;
                    case 2:
                        // Exiting shows a closing screen when the loaded flag is set, and
                        // otherwise leaves the application at once.
                        if (GameCanvas.instance.loaded) {
                            GameCanvas.loadClosingImage();
                            GameCanvas.changeStatus((byte) 19);
                        } else {
                            GameCanvas.exitApp();
                        }
                        break;
                    case 3:
                        // The same pass as the in-play pass key, plus announcePlay for the pass
                        // sound and reaction.
                        passed[currentPlayer] = 1;
                        if (passed[(currentPlayer + 2) % 3] == 1) {
                            cardType = 0;
                            tableLength = tableRank = 0;
                        }

                        announcePlay(currentPlayer);
                        currentPlayer++;
                        passed[currentPlayer] = 0;

                        for (int i = 0; i < playedCount[currentPlayer]; i++) {
                            this.played[currentPlayer][i] = 0;
                        }

                        playedCount[currentPlayer] = 0;
                        hintIndex = 0;
                        candidates.removeAllElements();
                        cursor = 0;
                        this.handAnalysed[currentPlayer] = 0;
                        GameCanvas.playSound((byte) 3, 1);
                        setAction((byte) 4);
                        break;
                    default:
                        break;
                }

            } else if (GameCanvas.isPressed(131072)) {
                // Cancelling the pass returns to play. Cancelling kinds 1 and 2 returns to the
                // pause menu they came from.
                if (dialogKind == 3) {
                    GameCanvas.stopSound();
                    setAction((byte) 4);
                } else {
                    setAction((byte) 7);
                }
            }

            // Kinds 2 and 3 stop here. Kind 1 goes on to the pendingSwitch handling below.
            if (dialogKind != 1) {
                return;
            }
        }

        if (dialogKind != 1) {
            GameCanvas.drawBox(null, 30, 110, 180, 100);
            graphics.setFont(GameCanvas.smallFont);
            graphics.setColor(16777215);
            graphics.drawString(dialogTexts[dialogKind - 1], 180, 310, 0x11);
        }
        // For returning to the menu or running out of funds: when the redraw arrives, battleOver
        // is set first so the resetState below does not play sound 5. Then the table is torn down,
        // all images are freed and the menu images are loaded.
        if (dialogKind == 1 || dialogKind == 4) {
            if (GameCanvas.pendingSwitch) {
                GameCanvas.setRedraw();
                if (GameCanvas.redrawFlag) {
                    GameCanvas.redrawFlag = false;
                    battleOver = true;
                    releaseBuffers();
                    resetState();
                    GameCanvas.freeAllImages();
                    GameCanvas.loadMenuImages();
                    if (dialogKind == 4) {
                        GameCanvas.playSound((byte) 10, -1);
                    }

                    GameCanvas.changeStatus((byte) 4);
                }
            }
        } else if (dialogKind == 5 && GameCanvas.pendingSwitch) {
            GameCanvas.setRedraw();
            if (GameCanvas.redrawFlag) {
                GameCanvas.redrawFlag = false;
                releaseBuffers();
                resetState();
                GameCanvas.freeImage(12 + characterIds[1]);
                GameCanvas.freeImage(12 + characterIds[2]);
                // The challenger is one above unlockedLevel, capped at 8, so unlockedLevel 8 still
                // gives 8. The second opponent is a random id below it.
                characterIds[1] = (byte) (GameCanvas.unlockedLevel + 1 >= 9 ? 8 : GameCanvas.unlockedLevel + 1);
                money[1] = Integer.parseInt(GameStrings.characters[characterIds[1]][1]);
                characterIds[2] = (byte) GameCanvas.randomRange(0, characterIds[1] - 1);
                money[2] = Integer.parseInt(GameStrings.characters[characterIds[2]][1]);
                GameCanvas.bgImage = null;
                GameCanvas.tableImage = null;

                try {
                    GameCanvas.bgImage = Image.createImage("/bg_" + (++GameCanvas.bgIndex % 2) + ".png");
                    GameCanvas.tableImage = Image.createImage("/table_" + (GameCanvas.bgIndex % 2) + ".png");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                GameCanvas.loadImage(12 + characterIds[1]);
                GameCanvas.loadImage(12 + characterIds[2]);
                GameCanvas.actors[12 + characterIds[1]].flipped = true;
                GameCanvas.actors[12 + characterIds[2]].flipped = false;
                GameCanvas.actors[12 + characterIds[1]].setState(0);
                GameCanvas.actors[12 + characterIds[2]].setState(0);
                introPending = true;
                starterSeat = -1;
                this.nextRound();
                GameCanvas.stopSound();
                GameCanvas.changeStatus((byte) 16);
            }
        }

        if (dialogKind == 4 || dialogKind == 5) {
            // The two notices wait for any key before arming the switch that the branches above
            // act on.
            GameCanvas.instance.ringPoints[0] = 5;
            GameCanvas.instance.ringPoints[1] = 12;
            GameCanvas.instance.ringPoints[2] = 19;
            if (GameCanvas.anyPressed()) {
                GameCanvas.pendingSwitch = true;
            }
        }

    }

    /**
     * Scrolls the pending skill message, built from skillMessages[skillMessageIndex].
     */
    private void drawMessage() {
        // A skillMessageIndex of 16 means no skill message is pending. Any other value indexes
        // skillMessages.
        if (skillMessageIndex == 16) {
            return;
        }

        String message = GameStrings.skillMessages[skillMessageIndex];
        // skillMessageIndex is the character id minus 1, so entries 1 and 5 belong to characters 2
        // and 6. Both get the target name from messageArg, and entry 5 also gets a fixed suffix.
        if (skillMessageIndex == 1) {
            message = message + messageArg;
        } else if (skillMessageIndex == 5) {
            message = message + messageArg;
            message = message + "神魂颠倒掉了1张牌";
        }

        if (GameCanvas.lines == null) {
            GameCanvas.lines = GameCanvas.splitText(message + '|' + '|', 350, GameCanvas.smallFont, '|');
            // bannerHeight is the scroll height: (lines - 1) * lineHeight + 10. For example, 3 lines at
            // 20 px give 50.
            bannerHeight = (GameCanvas.lines.length - 1) * GameCanvas.lineHeight + 10;
        }

        GameCanvas.drawSkillBanner(130, bannerHeight, message);
        // When the scroll finishes, skillMessageIndex goes back to 16 and lines is cleared, so the next
        // message is split again.
        if (GameCanvas.bannerDone) {
            GameCanvas.bannerDone = false;
            skillMessageIndex = 16;
            messageArg = "";
            GameCanvas.lines = null;
        }
    }
	/**
	 * Shows an opponent's hand for item slot 2. First the player picks a side: left sets actor 8
	 * to state 1 and right to state 0. Accepting maps that state to seat 2 or seat 1, and the
	 * chosen hand is then drawn face up, centred like seat 0's row.
	 */
	private void runPeekItem() {
		int vx;
		GameCanvas.updateActor(8);
		graphics.setColor(0xffff00);
		graphics.drawLine(0, 395, 360, 395);
		graphics.drawLine(0, 400 + cardHeight + 1, 360, 400 + cardHeight + 1);
		graphics.setColor(0);
		graphics.fillRect(0, 396, 360, cardHeight + 5);
		if (peekSeat != 0) {
			// show the chosen player's cards until a key is pressed or the timer runs out
			vx = 180 - (cardCounts[peekSeat] + 1) / 2 * 11 - 2;
			for (int i = 0; i < cardCounts[peekSeat]; i++) {
				drawCardFace(handCards[peekSeat][i], vx + i * 11, 400);
			}
			// peekFrames counts frames here, and the view closes after 125 of them, within the byte
			// range.
			if (GameCanvas.isPressed(131072) || ++peekFrames > 125) {
				peekFrames = 0;
				peekSeat = 0;
				panelLineWidth = 0;
				setAction((byte) 4);
			}
		} else {
			graphics.setColor(16777215);
			graphics.setFont(GameCanvas.smallFont);
			graphics.drawString("请选择看牌对象", 180, 403, 17);
			if (GameCanvas.isPressed(4) || GameCanvas.isPressed(256)) {
				GameCanvas.actors[8].setState(1);
			} else if (GameCanvas.isPressed(8) || GameCanvas.isPressed(1024)) {
				GameCanvas.actors[8].setState(0);
			} else if (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
				// Plus one so that 0 in peekSeat still means no player has been chosen.
				peekSeat = (byte) (GameCanvas.actors[8].state + 1);
			}
		}
	}
	/**
	 * Draws one card uniformly from the first cardsLeft entries and closes the gap. With cardsLeft
	 * 5 and deck a, b, c, d, e, index 1 returns b and leaves a, c, d, e, 4. The freed tail slot
	 * gets cardsLeft - 1 written into it, and cardsLeft drops to 4.
	 */
	private byte drawRandomCard() {
		int idx = GameCanvas.randomRange(0, cardsLeft - 1);
		byte card = deck[idx];
		if (idx < cardsLeft - 1) {
			for (int i = idx; i < cardsLeft - 1; i++) {
				deck[i] = deck[i + 1];
			}
		}
		deck[cardsLeft - 1] = (byte) (cardsLeft - 1);
		cardsLeft--;
		return card;
	}
	/**
	 * Sorts a whole array in place, specials first (53 before 52) and then ranks from 12 down to
	 * 0. Cards of equal rank are not swapped with each other. For example, 5, 53, 18, 52 becomes
	 * 53, 52, 18, 5.
	 */
	private static void sortHand(byte[] hand) {
		for (int i = 0; i < hand.length - 1; i++) {
			for (int j = i + 1; j < hand.length; j++) {
				if ((hand[i] < 52 || hand[j] >= hand[i]) && (hand[j] >= 52 || hand[j] % 13 > hand[i] % 13)) {
					byte tmp = hand[j];
					hand[j] = hand[i];
					hand[i] = tmp;
				}
			}
		}
	}
	/**
	 * Puts card before the first entry that is not above it in sortHand's order, shifting the rest
	 * of the array right by one and dropping the last slot. For example, inserting 22 (rank 9)
	 * into 53, 25, 10, 4 places it before 4. When seat 0 is the leader, the slot index is also
	 * raised in selected, which shows seat 0's new bottom cards raised.
	 */
	private void insertCard(byte[] hand, byte card) {
		// The search starts at insertFrom, so cards must arrive in the same order as the hand. Each
		// call moves the start past the card just placed.
		for (int i = insertFrom; i < hand.length; i++) {
			if ((hand[i] < 52 || card >= hand[i]) && (card >= 52 || hand[i] % 13 <= card % 13)) {
				for (int j = hand.length - 1; j > i; j--) {
					hand[j] = hand[j - 1];
				}
				hand[i] = card;
				insertFrom = i + 1;
				if (leader != 0) {
					return;
				}
				selected[i] = 1;
				return;
			}
		}
	}
	/**
	 * Shifts everything after idx left by one, over the whole array rather than the live count.
	 * playHand uses it on selected as well as on the hand, so both arrays shift together.
	 */
	private static void removeCard(byte[] hand, int idx) {
		if (idx == hand.length - 1) {
			hand[idx] = 0;
		} else {
			for (int i = idx; i < hand.length - 1; i++) {
				hand[i] = hand[i + 1];
			}
			// The freed last slot is emptied too, or a 20-card hand keeps a copy of its last card
			// past its count, where insertCard would stop before a lower card and expose the copy.
			hand[hand.length - 1] = 0;
		}
	}
	/**
	 * Regroups the seat's own hand, then rebuilds otherHands[seat] from the other two seats, which
	 * n and m name in ascending order. Nothing more happens when those two hold 20 cards or more
	 * together, so otherHands[seat] keeps its earlier groups in that case.
	 */
	private void mergeSeatHands(int seat) {
		System.out.println("========= sortCards ========= " + seat);
		hands[seat].reset();
		hands[seat].sortCards(handCards[seat], cardCounts[seat]);
		int n = 0;
		int m = 0;
		switch (seat) {
			case 0: {
				n = 1;
				m = 2;
				break;
			}
			case 1: {
				n = 0;
				m = 2;
				break;
			}
			case 2: {
				n = 0;
				m = 1;
				break;
			}
		}
		// The scratch list is built only when the two other hands together hold fewer than 20
		// cards.
		if (cardCounts[n] + cardCounts[m] >= 20) {
			return;
		}
		// merge the two other seats' sorted hands into one sorted list
		otherCards = null;
		otherCards = new byte[cardCounts[n] + cardCounts[m]];
		int ii = 0;
		int jj = 0;
		int j = 0;
		// A merge of two hands sorted high to low: 53 can only be first in a hand and 52 only in
		// its first two slots, so those are taken first. After that, the higher rank of the two
		// current cards goes next, and equal ranks take seat n's card.
		while (j < otherCards.length) {
			if (ii == 0 && handCards[n][ii] == 53) {
				otherCards[j++] = handCards[n][ii++];
			} else if (jj == 0 && handCards[m][jj] == 53) {
				otherCards[j++] = handCards[m][jj++];
			} else if (ii < 2 && handCards[n][ii] == 52) {
				otherCards[j++] = handCards[n][ii++];
			} else if ((jj < 2 && handCards[m][jj] == 52) || handCards[n][ii] % 13 < handCards[m][jj] % 13) {
				otherCards[j++] = handCards[m][jj++];
			} else {
				otherCards[j++] = handCards[n][ii++];
			}
			// Once one hand runs out, the rest of the other is copied as it stands, which ends the
			// loop.
			if (ii >= cardCounts[n]) {
				while (jj < cardCounts[m]) {
					otherCards[j++] = handCards[m][jj++];
				}
			}
			if (jj >= cardCounts[m]) {
				while (ii < cardCounts[n]) {
					otherCards[j++] = handCards[n][ii++];
				}
			}
		}
		otherHands[seat].reset();
		otherHands[seat].sortCards(otherCards, otherCards.length);
	}

    /** Plays one turn for an AI seat, or marks a suggested play for the human player at seat 0. */
    private void choosePlay(int seat) {
        // AI thinking delay: an AI seat acts once the counter passes 15 ticks
        if (Actor.animationDone && Actor.effectDone && !GameCanvas.bannerDone && GameCanvas.bannerWidth <= 0 && seat != 0
                && ++thinkTicks > 15) {
            choiceDue = true;
            thinkTicks = 0;
        }
        // Seat 0 never arms itself above. It enters only when choiceDue was set elsewhere and
        // a hint has been requested.
        if (choiceDue && (seat != 0 || hintIndex != 0)) {
            System.out.println("========= getTypeCards ========= " + seat);
            System.out.println("cardType: " + cardType);
            System.out.println("typeCardsLength: " + tableLength);
            System.out.println("cardPoint: " + tableRank);
            // Clears this seat's table cards before choosing, so playedCount counts only this
            // turn.
            playedCount[seat] = 0;
            if (seat == 0) {
                for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                    selected[i] = 0;
                }
            }
            // Seat 0 on a free table gets a lead suggestion from playLead. Every other case looks
            // for a play that beats the table, or chooses a lead through chooseStrategy when
            // cardType is 0.
            if (seat == 0 && playedCount[1] == 0 && playedCount[2] == 0) {
                playLead(seat);
            } else {
                byte role = 0;                        // character attribute (role id) used for AI bias
                if (seat != 0) {
                    // The role comes from the eleventh entry of the character's
                    // GameStrings.characters row. Seat 0 always uses role 0, though seat 0 never
                    // reaches the role switches.
                    role = (byte) Integer.parseInt(GameStrings.characters[characterIds[seat]][10]);
                }
                // useRawGroups switches candidate search to the copy lists. It is set for roles other
                // than 1 and 2 when a type-4 lead meets a hand with no triples, when a
                // non-landlord faces a landlord under 10 cards, or when the landlord faces an
                // opponent under 10 cards.
                if (role != 1 && role != 2 && (cardType == 4 && hands[seat].triples.size() == 0
                        || seat != leader && cardCounts[leader] < 10
                        || seat == leader && (cardCounts[(seat + 2) % 3] < 10 || cardCounts[(seat + 1) % 3] < 10))) {
                    useRawGroups = true;
                    // When the seat's first single already beats tableRank, the primary list is
                    // enough, so the wider search is dropped.
                    if (cardType == 6 && hands[seat].singles.size() > 0
                            && ((Integer) hands[seat].singles.elementAt(0)).intValue() > tableRank) {
                        useRawGroups = false;
                    }
                    if (cardType == 5 && hands[seat].pairs.size() > 0
                            && ((Integer) hands[seat].pairs.elementAt(0)).intValue() > tableRank) {
                        useRawGroups = false;
                    }
                }
                // Each case first fills candidates once per turn, from the copy lists or the
                // primary lists. Then it lets the role decide between passing, a cautious answer
                // (beatPlayCautiously) and a full answer (beatPlay).
                switch (cardType) {
                    case 0:
                        chooseStrategy(seat);
                        break;
                    case 1:
                        // 顺子
                        if (candidates.size() == 0 && (seat == 0 || useRawGroups || lowCardWarning[leader] == 1 || role == 1 || role == 2)) {
                            for (int i = hands[seat].copy.straightFives.size() - 1; i >= 0; i--) {
                                int top = ((Integer) hands[seat].copy.straightFives.elementAt(i)).intValue();
                                // Element x qualifies when x + (tableLength - 5) > tableRank.
                                // For example, with tableLength 7 and tableRank 9, two extra
                                // steps are needed, so x must exceed 7. An element of 8 then needs
                                // 9 and 10 in the same list, and 10 is recorded, which beats 9.
                                if (top > tableRank - (tableLength - 5)) {
                                    int need;
                                    // Counts how many consecutive values after top are also in
                                    // this list, stopping at the first gap. No more than
                                    // tableLength - 5 are counted.
                                    for (need = 0; need < tableLength - 5
                                            && containsRank(top + need + 1, hands[seat].copy.straightFives);
                                         need++)
                                        ;
                                    // Only runs long enough to match the table are kept, recorded
                                    // by their last value top + need. That value always exceeds
                                    // tableRank because of the guard above.
                                    if (need >= tableLength - 5) {
                                        candidates.addElement(new Integer(top + need));
                                    }
                                }
                            }
                        } else if (candidates.size() == 0) {
                            for (int i = hands[seat].straightFives.size() - 1; i >= 0; i--) {
                                int top = ((Integer) hands[seat].straightFives.elementAt(i)).intValue();
                                if (top > tableRank - (tableLength - 5)) {
                                    int need;
                                    for (need = 0; need < tableLength - 5
                                            && containsRank(top + need + 1, hands[seat].straightFives);
                                         need++)
                                        ;
                                    if (need >= tableLength - 5) {
                                        candidates.addElement(new Integer(top + need));
                                    }
                                }
                            }
                        }
                        // The human always goes through beatPlay, whatever the role values.
                        if (seat == 0) {
                            beatPlay(seat, 1);
                            break;
                        }
                        // Roles 0, 3 and 4 answer cautiously, and role 3 outside the leader seat
                        // passes while the leader still holds more than 8 cards. Roles 1 and 2
                        // answer through beatPlay, with role 2 passing instead when its partner
                        // already holds the table.
                        switch (role) {
                            case 0:
                            case 3:
                            case 4:
                                if (role == 3 && seat != leader && cardCounts[leader] > 8) {
                                    passTurn(seat);
                                    break;
                                }
                                // A non-landlord AI passes rather than beat the other non-landlord
                                // seat. If the landlord is next, an unpassed previous seat owns
                                // the table cards. If the landlord is previous and has passed, the
                                // table cards came from the next seat. This applies only while
                                // neither the landlord nor this seat is down to two cards, and
                                // only when tableRank exceeds 5 or the third seat is down to two
                                // cards.
                                if (lowCardWarning[leader] == 0 && seat != leader && (tableRank > 5
                                        || (seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0 && lowCardWarning[(seat + 2) % 3] == 1
                                        || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1 && lowCardWarning[(seat + 1) % 3] == 1)
                                        && lowCardWarning[seat] == 0 && ((seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0
                                        || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                beatPlayCautiously(seat, 1);
                                break;
                            case 1:
                            case 2:
                                // Role 2 uses the same ownership test as the cooperation rule
                                // above, without the rank threshold, and only while neither the
                                // leader nor this seat is low.
                                if (role == 2 && lowCardWarning[leader] == 0 && lowCardWarning[seat] == 0 && ((seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0
                                        || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                beatPlay(seat, 1);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        // 三连
                        if (candidates.size() == 0 && (seat == 0 || useRawGroups || role == 1 || role == 2)) {
                            for (int i = hands[seat].copy.straightThrees.size() - 1; i >= 0; i--) {
                                int top = ((Integer) hands[seat].copy.straightThrees.elementAt(i)).intValue();
                                // Same extension rule with a base length of 3. With
                                // tableLength 4 and tableRank 6, one extra step is needed, so
                                // an element must exceed 5.
                                if (top > tableRank - (tableLength - 3)) {
                                    int need;
                                    for (need = 0; need < tableLength - 3
                                            && containsRank(top + need + 1, hands[seat].copy.straightThrees);
                                         need++)
                                        ;
                                    if (need >= tableLength - 3) {
                                        candidates.addElement(new Integer(top + need));
                                    }
                                }
                            }
                        } else if (candidates.size() == 0) {
                            for (int i = hands[seat].straightThrees.size() - 1; i >= 0; i--) {
                                int top = ((Integer) hands[seat].straightThrees.elementAt(i)).intValue();
                                if (top > tableRank - (tableLength - 3)) {
                                    int need;
                                    for (need = 0; need < tableLength - 3
                                            && containsRank(top + need + 1, hands[seat].straightThrees);
                                         need++)
                                        ;
                                    if (need >= tableLength - 3) {
                                        candidates.addElement(new Integer(top + need));
                                    }
                                }
                            }
                        }
                        if (seat == 0) {
                            beatPlay(seat, 2);
                            break;
                        }
                        switch (role) {
                            case 0:
                            case 3:
                            case 4:
                                if (role == 3 && seat != leader && cardCounts[leader] > 8) {
                                    passTurn(seat);
                                    break;
                                }
                                if (lowCardWarning[leader] == 0 && seat != leader && (tableRank > 5
                                        || (seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0 && lowCardWarning[(seat + 2) % 3] == 1
                                        || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1 && lowCardWarning[(seat + 1) % 3] == 1)
                                        && lowCardWarning[seat] == 0 && ((seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0
                                        || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                beatPlayCautiously(seat, 2);
                                break;
                            case 1:
                            case 2:
                                if (role == 2 && lowCardWarning[leader] == 0 && lowCardWarning[seat] == 0 && ((seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0
                                        || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                beatPlay(seat, 2);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                    case 9:
                    case 10:
                        // 飞机
                        if (candidates.size() == 0 && (seat == 0 || useRawGroups || role == 1 || role == 2)) {
                            for (int i = hands[seat].copy.straightTwos.size() - 1; i >= 0; i--) {
                                int top = ((Integer) hands[seat].copy.straightTwos.elementAt(i)).intValue();
                                // Same extension rule with a base length of 2, so tableLength
                                // - 2 extra consecutive values are required.
                                if (top > tableRank - (tableLength - 2)) {
                                    int need;
                                    for (need = 0; need < tableLength - 2
                                            && containsRank(top + need + 1, hands[seat].copy.straightTwos);
                                         need++)
                                        ;
                                    if (need >= tableLength - 2) {
                                        candidates.addElement(new Integer(top + need));
                                    }
                                }
                            }
                        } else if (candidates.size() == 0) {
                            for (int i = hands[seat].straightTwos.size() - 1; i >= 0; i--) {
                                int top = ((Integer) hands[seat].straightTwos.elementAt(i)).intValue();
                                if (top > tableRank - (tableLength - 2)) {
                                    int need;
                                    for (need = 0; need < tableLength - 2
                                            && containsRank(top + need + 1, hands[seat].straightTwos);
                                         need++)
                                        ;
                                    if (need >= tableLength - 2) {
                                        candidates.addElement(new Integer(top + need));
                                    }
                                }
                            }
                        }
                        if (seat == 0) {
                            beatPlay(seat, 3);
                        } else {
                            switch (role) {
                                case 0:
                                case 3:
                                case 4:
                                    if (role == 3 && seat != leader && cardCounts[leader] > 8) {
                                        passTurn(seat);
                                        break;
                                    }
                                    // Unlike the other cases, this pass rule has no tableRank
                                    // threshold.
                                    if (lowCardWarning[leader] == 0 && seat != leader && lowCardWarning[seat] == 0 && ((seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0
                                            || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1)) {
                                        passTurn(seat);
                                        break;
                                    }
                                    beatPlayCautiously(seat, 3);
                                    break;
                                case 1:
                                case 2:
                                    if (role == 2 && lowCardWarning[leader] == 0 && lowCardWarning[seat] == 0 && ((seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0
                                            || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1)) {
                                        passTurn(seat);
                                        break;
                                    }
                                    beatPlay(seat, 3);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // attach the wing cards (singles for 9, pairs for 10)
                        if (seat != 0 && candidates.size() > 0 && passed[seat] == 0
                                || seat == 0 && hintIndex > 0 && candidates.size() >= hintIndex) {
                            int picked = 0;
                            if (cardType == 9) {
                                // With at least tableLength singles, the wings are taken working
                                // back from the last entry of singles, one card per rank.
                                // Otherwise any cards outside the main triples are used.
                                if (hands[seat].singles.size() >= tableLength) {
                                    for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                        int select = ((Integer) hands[seat].singles.elementAt(hands[seat].singles.size() - 1 - picked)).intValue();
                                        if (handCards[seat][i] % 13 == select) {
                                            if (seat == 0) {
                                                selected[i] = 1;
                                            } else {
                                                played[seat][playedCount[seat]++] = handCards[seat][i];
                                                removeCard(handCards[seat], i);
                                                cardCounts[seat]--;
                                                // i++ cancels the loop's decrement, so index i is
                                                // examined again after removeCard shifts the later
                                                // cards down.
                                                i++;
                                            }
                                            picked++;
                                            if (picked >= tableLength) {
                                                break;
                                            }
                                        }
                                    }
                                    // This break leaves the outer switch, so the fallback loop
                                    // below runs only when there are fewer singles than
                                    // tableLength.
                                    break;
                                }
                                for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                    // The fallback takes any card whose rank lies outside
                                    // (mainRank - tableLength, mainRank], plus every id of
                                    // 52 or more. With mainRank 9 and tableLength 2, ranks 8
                                    // and 9 are skipped.
                                    if (handCards[seat][i] % 13 > mainRank || handCards[seat][i] % 13 <= mainRank - tableLength
                                            || handCards[seat][i] >= 52) {
                                        if (seat == 0) {
                                            selected[i] = 1;
                                        } else {
                                            played[seat][playedCount[seat]++] = handCards[seat][i];
                                            removeCard(handCards[seat], i);
                                            cardCounts[seat]--;
                                            i++;
                                        }
                                        picked++;
                                        if (picked >= tableLength) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            if (cardType == 10) {
                                // Pair wings take two cards of each rank from the end of pairs,
                                // and move on to the next pair only after both cards are taken.
                                if (hands[seat].pairs.size() >= tableLength) {
                                    for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                        int select = ((Integer) hands[seat].pairs.elementAt(hands[seat].pairs.size() - 1 - picked)).intValue();
                                        if (handCards[seat][i] % 13 == select) {
                                            if (seat == 0) {
                                                selected[i] = 1;
                                            } else {
                                                played[seat][playedCount[seat]++] = handCards[seat][i];
                                                removeCard(handCards[seat], i);
                                                cardCounts[seat]--;
                                                i++;
                                            }
                                            // A pair wing needs two cards of the same rank.
                                            // rankCardsTaken counts them and picked advances once per
                                            // completed pair. rankCardsTaken is a field and is reset
                                            // only when it reaches the threshold.
                                            if (++rankCardsTaken >= 2) {
                                                rankCardsTaken = 0;
                                                picked++;
                                                if (picked >= tableLength) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Second try: the copy pairs list is used only when it holds at
                                // least twice tableLength entries.
                                if (hands[seat].copy.pairs.size() >= tableLength << 1) {
                                    for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                        int select = ((Integer) hands[seat].copy.pairs.elementAt(hands[seat].copy.pairs.size() - 1 - picked)).intValue();
                                        if (handCards[seat][i] % 13 == select) {
                                            if (seat == 0) {
                                                selected[i] = 1;
                                            } else {
                                                played[seat][playedCount[seat]++] = handCards[seat][i];
                                                removeCard(handCards[seat], i);
                                                cardCounts[seat]--;
                                                i++;
                                            }
                                            if (++rankCardsTaken >= 2) {
                                                rankCardsTaken = 0;
                                                picked++;
                                                if (picked >= tableLength) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 4:
                    case 11:
                    case 12:
                        // 三张
                        if (candidates.size() == 0 && (seat == 0 || useRawGroups || role == 1 || role == 2)) {
                            for (int i = hands[seat].copy.triples.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) hands[seat].copy.triples.elementAt(i)).intValue();
                                if (card_num > tableRank) {
                                    candidates.addElement(new Integer(card_num));
                                }
                            }
                        } else if (candidates.size() == 0) {
                            for (int i = hands[seat].triples.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) hands[seat].triples.elementAt(i)).intValue();
                                if (card_num > tableRank) {
                                    candidates.addElement(new Integer(card_num));
                                }
                            }
                        }
                        if (seat == 0) {
                            beatPlay(seat, 3);
                        } else {
                            switch (role) {
                                case 0:
                                case 3:
                                case 4:
                                    if (role == 3 && seat != leader && cardCounts[leader] > 8) {
                                        passTurn(seat);
                                        break;
                                    }
                                    if (lowCardWarning[leader] == 0 && seat != leader && (tableRank > 5
                                            || (seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0 && lowCardWarning[(seat + 2) % 3] == 1
                                            || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1 && lowCardWarning[(seat + 1) % 3] == 1)
                                            && lowCardWarning[seat] == 0 && ((seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0
                                            || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1)) {
                                        passTurn(seat);
                                        break;
                                    }
                                    beatPlayCautiously(seat, 3);
                                    break;
                                case 1:
                                case 2:
                                    if (role == 2 && lowCardWarning[leader] == 0 && lowCardWarning[seat] == 0 && ((seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0
                                            || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1)) {
                                        passTurn(seat);
                                        break;
                                    }
                                    beatPlay(seat, 3);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // attach the kicker (a single for 11, a pair for 12)
                        if (seat != 0 && candidates.size() > 0 && passed[seat] == 0
                                || seat == 0 && hintIndex > 0 && candidates.size() >= hintIndex) {
                            // A single kicker takes one card of the last single's rank. Without
                            // singles, the lowest card not of mainRank is used, or a special.
                            if (cardType == 11) {
                                if (hands[seat].singles.size() > 0) {
                                    for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                        if (handCards[seat][i] % 13 == ((Integer) hands[seat].singles.lastElement()).intValue()) {
                                            if (seat == 0) {
                                                selected[i] = 1;
                                                break;
                                            }
                                            played[seat][playedCount[seat]++] = handCards[seat][i];
                                            removeCard(handCards[seat], i);
                                            cardCounts[seat]--;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                    // Any card whose rank differs from mainRank can serve as the
                                    // single kicker, and so can any id of 52 or more.
                                    if (handCards[seat][i] < 52 && handCards[seat][i] % 13 != mainRank || handCards[seat][i] >= 52) {
                                        if (seat == 0) {
                                            selected[i] = 1;
                                            break;
                                        }
                                        played[seat][playedCount[seat]++] = handCards[seat][i];
                                        removeCard(handCards[seat], i);
                                        cardCounts[seat]--;
                                        break;
                                    }
                                }
                                break;
                            }
                            if (cardType == 12) {
                                // A pair kicker takes both cards of the last pair's rank, counted
                                // through rankCardsTaken.
                                if (hands[seat].pairs.size() > 0) {
                                    for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                        if (handCards[seat][i] % 13 == ((Integer) hands[seat].pairs.lastElement()).intValue()) {
                                            if (seat == 0) {
                                                selected[i] = 1;
                                            } else {
                                                played[seat][playedCount[seat]++] = handCards[seat][i];
                                                removeCard(handCards[seat], i);
                                                cardCounts[seat]--;
                                            }
                                            if (++rankCardsTaken >= 2) {
                                                rankCardsTaken = 0;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Needs at least two pairs so that a pair with rank mainRank can
                                // be swapped for the one before it.
                                if (hands[seat].copy.pairs.size() > 1) {
                                    for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                        int select = ((Integer) hands[seat].copy.pairs.lastElement()).intValue();
                                        if (select == mainRank) {
                                            select = ((Integer) hands[seat].copy.pairs.elementAt(hands[seat].copy.pairs.size() - 2)).intValue();
                                        }
                                        if (handCards[seat][i] % 13 == select) {
                                            if (seat == 0) {
                                                selected[i] = 1;
                                            } else {
                                                played[seat][playedCount[seat]++] = handCards[seat][i];
                                                removeCard(handCards[seat], i);
                                                cardCounts[seat]--;
                                            }
                                            if (++rankCardsTaken >= 2) {
                                                rankCardsTaken = 0;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 5:
                        // 对牌
                        if (candidates.size() == 0 && (seat == 0 || useRawGroups || role == 1 || role == 2)) {
                            for (int i = hands[seat].copy.pairs.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) hands[seat].copy.pairs.elementAt(i)).intValue();
                                if (card_num > tableRank) {
                                    candidates.addElement(new Integer(card_num));
                                }
                            }
                        } else if (candidates.size() == 0) {
                            for (int i = hands[seat].pairs.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) hands[seat].pairs.elementAt(i)).intValue();
                                if (card_num > tableRank) {
                                    candidates.addElement(new Integer(card_num));
                                }
                            }
                        }
                        if (seat == 0) {
                            beatPlay(seat, 2);
                            break;
                        }
                        switch (role) {
                            case 0:
                            case 3:
                            case 4:
                                // For pairs, role 3 outside the leader seat passes while the
                                // leader holds more than 7 cards, one fewer than for runs and
                                // triples.
                                if (role == 3 && seat != leader && cardCounts[leader] > 7) {
                                    passTurn(seat);
                                    break;
                                }
                                // This is the same pass test as for runs, but with a table pair
                                // above rank 8 as the threshold.
                                if (lowCardWarning[leader] == 0 && seat != leader && (tableRank > 8
                                        || (seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0 && lowCardWarning[(seat + 2) % 3] == 1
                                        || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1 && lowCardWarning[(seat + 1) % 3] == 1)
                                        && lowCardWarning[seat] == 0 && ((seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0
                                        || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                beatPlayCautiously(seat, 2);
                                break;
                            case 1:
                            case 2:
                                if (role == 2 && tableRank > 7 && lowCardWarning[leader] == 0 && lowCardWarning[seat] == 0 && ((seat + 1) % 3 == leader
                                        && passed[(seat + 2) % 3] == 0 || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                beatPlay(seat, 2);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 6:
                        // 单牌
                        if (candidates.size() == 0 && (seat == 0 || useRawGroups || role == 1 || role == 2)) {
                            for (int i = hands[seat].copy.singles.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) hands[seat].copy.singles.elementAt(i)).intValue();
                                if (card_num > tableRank) {
                                    candidates.addElement(new Integer(card_num));
                                }
                            }
                        } else if (candidates.size() == 0) {
                            for (int i = hands[seat].singles.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) hands[seat].singles.elementAt(i)).intValue();
                                if (card_num > tableRank) {
                                    candidates.addElement(new Integer(card_num));
                                }
                            }
                        }
                        if (seat == 0) {
                            beatPlay(seat, 1);
                            break;
                        }
                        switch (role) {
                            case 0:
                            case 3:
                            case 4:
                                // For singles the threshold is a table rank above 10, and this
                                // seat must not be low either.
                                if (lowCardWarning[leader] == 0 && seat != leader && lowCardWarning[seat] == 0 && (tableRank > 10
                                        || (seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0 && lowCardWarning[(seat + 2) % 3] == 1
                                        || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1 && lowCardWarning[(seat + 1) % 3] == 1)
                                        && ((seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0
                                        || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                beatPlayCautiously(seat, 1);
                                break;
                            case 1:
                            case 2:
                                // Role 2 passes to its partner on a single only above rank 8, and
                                // on a pair only above rank 7.
                                if (role == 2 && tableRank > 8 && lowCardWarning[leader] == 0 && lowCardWarning[seat] == 0 && ((seat + 1) % 3 == leader
                                        && passed[(seat + 2) % 3] == 0 || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                beatPlay(seat, 1);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        // 炸弹
                        if (candidates.size() == 0 && (seat == 0 || useRawGroups || role == 1 || role == 2)) {
                            for (int i = hands[seat].copy.quads.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) hands[seat].copy.quads.elementAt(i)).intValue();
                                if (card_num > tableRank) {
                                    candidates.addElement(new Integer(card_num));
                                }
                            }
                        } else if (candidates.size() == 0) {
                            for (int i = hands[seat].quads.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) hands[seat].quads.elementAt(i)).intValue();
                                if (card_num > tableRank) {
                                    candidates.addElement(new Integer(card_num));
                                }
                            }
                        }
                        // A bomb on the table: computer seats with roles other than 1 and 2 hold
                        // back stronger bombs and rockets unless the hand is nearly over.
                        if (seat != 0 && role != 1 && role != 2) {
                            // The leader answers only while holding fewer than 8 cards, with a
                            // higher bomb if it has one and otherwise with the specials if it
                            // holds fewer than 6. Otherwise it passes.
                            if (seat == leader) {
                                if (candidates.size() > 0 && cardCounts[leader] < 8) {
                                    if (candidates.size() > 0) {
                                        int select = ((Integer) candidates.elementAt(0)).intValue();
                                        for (int i = 0; i < cardCounts[seat]; i++) {
                                            if (handCards[seat][i] % 13 == select) {
                                                played[seat][playedCount[seat]++] = handCards[seat][i];
                                                removeCard(handCards[seat], i);
                                                cardCounts[seat]--;
                                                // Ascending loop: i-- revisits index i after the
                                                // removal. rankCardsTaken stops the loop after four cards
                                                // of the chosen rank.
                                                i--;
                                            }
                                            if (++rankCardsTaken >= 4) {
                                                rankCardsTaken = 0;
                                                break;
                                            }
                                        }
                                        tableRank = select;
                                        break;
                                    }
                                    if (hands[seat].copy.specials.size() == 2 && cardCounts[leader] < 6) {
                                        played[seat][0] = handCards[seat][0];
                                        played[seat][1] = handCards[seat][1];
                                        removeCard(handCards[seat], 0);
                                        removeCard(handCards[seat], 0);
                                        playedCount[seat] = 2;
                                        cardCounts[seat] -= 2;
                                        cardType = 8;
                                        handAnalysed[seat] = 0;
                                        break;
                                    }
                                    passTurn(seat);
                                    break;
                                }
                                passTurn(seat);
                                break;
                            }
                            // A non-leader answers only for a partner next in turn, while the
                            // leader has passed and the partner is down to two cards or fewer.
                            if ((seat + 1) % 3 != leader && passed[leader] == 1 && lowCardWarning[(seat + 1) % 3] == 1) {
                                if (candidates.size() > 0) {
                                    int select = ((Integer) candidates.elementAt(0)).intValue();
                                    for (int i = 0; i < cardCounts[seat]; i++) {
                                        if (handCards[seat][i] % 13 == select) {
                                            played[seat][playedCount[seat]++] = handCards[seat][i];
                                            removeCard(handCards[seat], i);
                                            cardCounts[seat]--;
                                            i--;
                                        }
                                        if (++rankCardsTaken >= 4) {
                                            rankCardsTaken = 0;
                                            break;
                                        }
                                    }
                                    tableRank = select;
                                    break;
                                }
                                if (hands[seat].copy.specials.size() == 2) {
                                    played[seat][0] = handCards[seat][0];
                                    played[seat][1] = handCards[seat][1];
                                    removeCard(handCards[seat], 0);
                                    removeCard(handCards[seat], 0);
                                    playedCount[seat] = 2;
                                    cardCounts[seat] -= 2;
                                    cardType = 8;
                                    handAnalysed[seat] = 0;
                                    break;
                                }
                                passTurn(seat);
                                break;
                            }
                            passTurn(seat);
                            break;
                        }
                        // Seat 0 and roles 1 and 2 get here. Role 2 still passes while its partner
                        // holds the table.
                        if (role == 2 && lowCardWarning[seat] == 0 && ((seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0
                                || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1)) {
                            passTurn(seat);
                            break;
                        }
                        if (candidates.size() <= 0 && hands[seat].copy.specials.size() < 2) {
                            passTurn(seat);
                            break;
                        }
                        // Higher bombs come first, then the specials. Seat 0's hint cycles through
                        // them by hintIndex, and a computer seat takes the first candidate.
                        if (seat == 0 && candidates.size() >= hintIndex || seat != 0 && candidates.size() > 0) {
                            int select;
                            if (seat == 0) {
                                select = ((Integer) candidates.elementAt(hintIndex - 1)).intValue();
                            } else {
                                select = ((Integer) candidates.elementAt(0)).intValue();
                            }
                            for (int i = 0; i < cardCounts[seat]; i++) {
                                if (handCards[seat][i] % 13 == select) {
                                    if (seat == 0) {
                                        selected[i] = 1;
                                    } else {
                                        played[seat][playedCount[seat]++] = handCards[seat][i];
                                        removeCard(handCards[seat], i);
                                        cardCounts[seat]--;
                                        i--;
                                    }
                                    if (++rankCardsTaken >= 4) {
                                        rankCardsTaken = 0;
                                        break;
                                    }
                                }
                            }
                            if (seat != 0) {
                                tableRank = select;
                            }
                            break;
                        }
                        if (hands[seat].copy.specials.size() == 2 && (seat == 0 && hintIndex == candidates.size() + 1 || seat != 0)) {
                            if (seat == 0) {
                                selected[0] = 1;
                                selected[1] = 1;
                                break;
                            }
                            played[seat][0] = handCards[seat][0];
                            played[seat][1] = handCards[seat][1];
                            removeCard(handCards[seat], 0);
                            removeCard(handCards[seat], 0);
                            playedCount[seat] = 2;
                            cardCounts[seat] -= 2;
                            cardType = 8;
                            handAnalysed[seat] = 0;
                            break;
                        }
                        hintIndex = 0;
                        break;
                    case 8:
                        // The two specials can never be beaten, so every seat passes. A second
                        // pass in a row resets the table for a free lead.
                        passed[seat] = 1;
                        if (passed[(seat + 2) % 3] == 1) {
                            cardType = 0;
                            tableRank = 0;
                            tableLength = 0;
                        }
                        hintIndex = 0;
                        System.out.println("不能大牌    PASS");
                        break;
                    case 13:
                        if (candidates.size() == 0 && (seat == 0 || useRawGroups || role == 1 || role == 2)) {
                            for (int i = hands[seat].copy.quads.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) hands[seat].copy.quads.elementAt(i)).intValue();
                                if (card_num > tableRank) {
                                    candidates.addElement(new Integer(card_num));
                                }
                            }
                        } else if (candidates.size() == 0) {
                            for (int i = hands[seat].quads.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) hands[seat].quads.elementAt(i)).intValue();
                                if (card_num > tableRank) {
                                    candidates.addElement(new Integer(card_num));
                                }
                            }
                        }
                        // Four with two on the table: it can be answered by a higher four with
                        // two, a bomb, or the specials. Computer seats with roles other than 1 and
                        // 2 use a candidate, or the specials while the leader holds fewer than 6
                        // cards.
                        if (seat != 0 && role != 1 && role != 2) {
                            if (candidates.size() > 0) {
                                int select = ((Integer) candidates.elementAt(0)).intValue();
                                for (int i = 0; i < cardCounts[seat]; i++) {
                                    if (handCards[seat][i] % 13 == select) {
                                        played[seat][playedCount[seat]++] = handCards[seat][i];
                                        removeCard(handCards[seat], i);
                                        cardCounts[seat]--;
                                        i--;
                                    }
                                    if (++rankCardsTaken >= 4) {
                                        rankCardsTaken = 0;
                                        break;
                                    }
                                }
                                tableRank = select;
                                break;
                            }
                            if (hands[seat].copy.specials.size() == 2 && cardCounts[leader] < 6) {
                                played[seat][0] = handCards[seat][0];
                                played[seat][1] = handCards[seat][1];
                                removeCard(handCards[seat], 0);
                                removeCard(handCards[seat], 0);
                                playedCount[seat] = 2;
                                cardCounts[seat] -= 2;
                                cardType = 8;
                                handAnalysed[seat] = 0;
                                break;
                            }
                            passTurn(seat);
                            break;
                        }
                        if (role == 2 && lowCardWarning[seat] == 0 && ((seat + 1) % 3 == leader && passed[(seat + 2) % 3] == 0
                                || (seat + 2) % 3 == leader && passed[(seat + 2) % 3] == 1)) {
                            passTurn(seat);
                            break;
                        }
                        if (candidates.size() <= 0 && hands[seat].copy.specials.size() < 2) {
                            passTurn(seat);
                            break;
                        }
                        // Answering with a matching four with two needs at least 6 cards in hand.
                        if (cardCounts[seat] >= 6 && (seat == 0 && candidates.size() >= hintIndex || seat != 0 && candidates.size() > 0)) {
                            int select;
                            if (seat == 0) {
                                select = ((Integer) candidates.elementAt(hintIndex - 1)).intValue();
                            } else {
                                select = ((Integer) candidates.elementAt(0)).intValue();
                            }
                            for (int i = 0; i < cardCounts[seat]; i++) {
                                if (cardType == 6 && handCards[seat][i] == select || handCards[seat][i] % 13 == select) {
                                    if (seat == 0) {
                                        selected[i] = 1;
                                    } else {
                                        played[seat][playedCount[seat]++] = handCards[seat][i];
                                        removeCard(handCards[seat], i);
                                        cardCounts[seat]--;
                                        i--;
                                    }
                                    if (++rankCardsTaken >= 4) {
                                        rankCardsTaken = 0;
                                        break;
                                    }
                                }
                            }
                            if (seat != 0) {
                                tableRank = select;
                            }
                            break;
                        }
                        // A bomb from the copy quads is offered next. Seat 0's hint counts past
                        // the candidates to reach it.
                        if (seat == 0 && hands[seat].copy.quads.size() >= hintIndex - candidates.size()
                                || seat != 0 && hands[seat].copy.quads.size() > 0) {
                            int highestCard;
                            if (seat == 0) {
                                highestCard = ((Integer) hands[seat].copy.quads.elementAt(hands[seat].copy.quads.size() - hintIndex + candidates.size())).intValue();
                            } else {
                                highestCard = ((Integer) hands[seat].copy.quads.elementAt(0)).intValue();
                            }
                            for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                if (handCards[seat][i] % 13 == highestCard) {
                                    if (seat == 0) {
                                        selected[i] = 1;
                                    } else {
                                        played[seat][playedCount[seat]++] = handCards[seat][i];
                                        removeCard(handCards[seat], i);
                                        cardCounts[seat]--;
                                        if (i < cardCounts[seat] - 1) {
                                            i++;
                                        }
                                    }
                                    if (++rankCardsTaken >= 4) {
                                        rankCardsTaken = 0;
                                        break;
                                    }
                                }
                            }
                            if (seat != 0) {
                                tableRank = highestCard;
                                cardType = 7;
                                tableLength = 1;
                                handAnalysed[seat] = 0;
                            }
                            break;
                        }
                        if (hands[seat].copy.specials.size() == 2 && (seat == 0 && hintIndex == candidates.size() + 1 || seat != 0)) {
                            if (seat == 0) {
                                selected[0] = 1;
                                selected[1] = 1;
                                break;
                            }
                            played[seat][0] = handCards[seat][0];
                            played[seat][1] = handCards[seat][1];
                            removeCard(handCards[seat], 0);
                            removeCard(handCards[seat], 0);
                            playedCount[seat] = 2;
                            cardCounts[seat] -= 2;
                            cardType = 8;
                            handAnalysed[seat] = 0;
                            break;
                        }
                        hintIndex = 0;
                        break;
                    default:
                        break;
                }
            }
            // Only computer choices are announced here. Seat 0's plays are announced by playHand,
            // and its passes by the pass paths.
            if (seat != 0) {
                announcePlay(seat);
            }
            // lowCardWarning is set once a seat holds two cards or fewer after choosing, and
            // nothing in this method clears it.
            if (cardCounts[seat] <= 2) {
                lowCardWarning[seat] = 1;
            }
            choiceDue = false;
            // hand the turn to the next seat
            if (seat != 0 || seat == 0 && passed[seat] == 1) {
                // Computer seats always hand over the turn here. Seat 0 does so only when its
                // choice was a pass, because a real play from seat 0 goes through playHand.
                if (passed[seat] == 0) {
                    GameCanvas.actors[12 + characterIds[seat]].setState(7);
                }
                currentPlayer = (byte) ((currentPlayer + 1) % 3);
                // cooldownDue is raised only when the turn passes to seat 0 while its skillCooldown runs
                // and GameCanvas.matchType is not 2.
                if (GameCanvas.matchType != 2 && currentPlayer == 0 && skillCooldown[currentPlayer] > 0) {
                    cooldownDue = true;
                }
                passed[currentPlayer] = 0;
                for (int i = 0; i < playedCount[currentPlayer]; i++) {
                    played[currentPlayer][i] = 0;
                }
                playedCount[currentPlayer] = 0;
                candidates.removeAllElements();
                hintIndex = 0;
                cursor = 0;
            }
            // The seat now to act is marked for regrouping, and useRawGroups is reset so the next
            // seat decides again.
            handAnalysed[currentPlayer] = 0;
            useRawGroups = false;
            // weakKinds is zeroed after every choice, so the counts chooseStrategy adds only apply
            // to the lead made in this same call.
            if (weakKinds != null) {
                for (int i = 0; i < weakKinds.length; i++) {
                    weakKinds[i] = 0;
                }
            }
        }
    }

    /**
     * Records a pass. Two passes in a row reset the table, so the seat after them leads freely.
     */
    private void passTurn(int seat) {
        this.passed[seat] = 1;

        // A pass from the previous seat, (seat + 2) % 3, makes two passes in a row, which ends
        // the round. The type, tableLength, tableRank and that seat's handAnalysed flag are cleared.
        if (this.passed[(seat + 2) % 3] == 1) {
            cardType = 0;
            this.handAnalysed[(seat + 2) % 3] = 0;
            this.tableLength = 0;
            this.tableRank = 0;
        }

        this.hintIndex = 0;
    }

    /**
     * Chooses a play that beats the current one, or passes. For player 0 it only marks cards in
     * selected according to hintIndex. For other players it moves cards into played and updates
     * the round state. cardsPerRank is the number of cards taken per rank.
     */
    private void beatPlay(int seat, int cardsPerRank) {
        // The first test decides whether the seat must pass. The later branches then try, in
        // order, a candidate of the table's kind, a quad, and the two specials.
        System.out.println("========= dealFoolish ======== " + seat);
        // Passes when nothing beats the play. That is the case with no logged option, no quad and
        // fewer than two specials, or when the hand is too short for the run. tableLength << 2 is
        // tableLength times four, so tableLength 3 needs at least 12 cards; tableLength << 1 needs twice tableLength
        // pairs.
        if (this.candidates.size() <= 0
                && this.hands[seat].copy.quads.size() <= 0
                && this.hands[seat].copy.specials.size() < 2
                || cardType == 11 && this.cardCounts[seat] < 4
                || cardType == 9 && this.cardCounts[seat] < this.tableLength << 2
                || cardType == 12 && this.hands[seat].copy.pairs.size() < 2
                || cardType == 10 && this.hands[seat].copy.pairs.size() < this.tableLength << 1) {
            this.passed[seat] = 1;
            // This reads as (tableRank below 7 and type 5) or type 6. The pass is kept in passedOnType
            // so chooseStrategy can lead the same type later.
            if (this.tableRank < 7 && cardType == 5 || cardType == 6) {
                this.passedOnType[seat] = cardType;
            }

            if (this.passed[(seat + 2) % 3] == 1) {
                cardType = 0;
                this.handAnalysed[(seat + 2) % 3] = 0;
                this.tableLength = 0;
                this.tableRank = 0;
            }

            this.hintIndex = 0;
            if (seat == 0) {
                GameCanvas.playSound((byte)3, 1);
            }

            System.out.println("不能大牌    PASS");
            return;
        }

        // Seat 0 reaches this only with a hintIndex of 1 or more, because choosePlay requires a
        // nonzero hint for seat 0. hintIndex - 1 is therefore a valid index while this size check
        // holds.
        if (seat == 0 && this.candidates.size() >= this.hintIndex
                || seat != 0 && this.candidates.size() > 0) {
            int value;
            if (seat == 0) {
                value = (Integer)this.candidates.elementAt(this.hintIndex - 1);
            } else if ((seat == this.leader || (seat + 1) % 3 == this.leader)
                    && (cardType == 6 && this.cardCounts[this.leader] == 1
                    || cardType == 5 && this.cardCounts[this.leader] == 2)) {
                // The leader is nearly out: answer with the highest option
                value = (Integer)this.candidates.lastElement();
            } else {
                value = (Integer)this.candidates.elementAt(0);
            }

            int rank = value;

            // Takes cardsPerRank cards of each rank, walking down from value for tableLength ranks. With
            // value 7, tableLength 3 and cardsPerRank 2 it takes two 7s, two 6s and two 5s, and stops once
            // rank falls to 4. Player 0's cards are only flagged in selected; other players' cards
            // move straight into played.
            for (int i = 0; i < this.cardCounts[seat]; i++) {
                // For singles, a special is matched by its whole id. Every other rank is matched
                // by id % 13 among ordinary cards.
                if (cardType == 6 && rank >= 52 && this.handCards[seat][i] == rank
                        || rank < 52 && this.handCards[seat][i] < 52 && this.handCards[seat][i] % 13 == rank) {
                    if (seat == 0) {
                        this.selected[i] = 1;
                    } else {
                        this.played[seat][this.playedCount[seat]++] = this.handCards[seat][i];
                        this.removeCard(this.handCards[seat], i);
                        --this.cardCounts[seat];
                        --i;
                    }

                    // rankCardsTaken is a field, not a local, and is reset only when it reaches the
                    // limit, so a partial count carries over into the next call.
                    if (++this.rankCardsTaken >= cardsPerRank) {
                        this.rankCardsTaken = 0;
                        --rank;
                        if (rank <= value - this.tableLength) {
                            break;
                        }
                    }
                }
            }

            // Only computer seats update the table. Seat 0's raised cards are checked and recorded
            // by playHand when it plays.
            if (seat != 0) {
                this.tableRank = value;
                this.handAnalysed[seat] = 0;
            }

            // Plays with wings or kickers keep the main rank, so the wing code in choosePlay can
            // skip it.
            if (cardType == 9 || cardType == 10 || cardType == 11 || cardType == 12 || cardType == 13) {
                this.mainRank = value;
            }

            // Beating a pair or a single clears this seat's remembered pass type.
            if (cardType != 5 && cardType != 6) {
                return;
            }

            this.passedOnType[seat] = 0;
            return;
        }

        if (seat == 0 && this.hands[seat].copy.quads.size() >= this.hintIndex - this.candidates.size()
                || seat != 0 && this.hands[seat].copy.quads.size() > 0) {
            int value;
            if (seat == 0) {
                // Player 0 cycles through options with a one-based hintIndex: first the logged
                // options, then the quads from last to first. With two logged options and three
                // quads, hintIndex 3 takes quads index 2 and hintIndex 5 takes index 0.
                value = (Integer)this.hands[seat].copy.quads.elementAt(this.hands[seat].copy.quads.size()
                        - this.hintIndex + this.candidates.size());
            } else {
                value = (Integer)this.hands[seat].copy.quads.elementAt(0);
            }

            // Quad cards are taken from the end of the hand. After each removal, i3 is stepped
            // back up while it is below the new count minus 1, so the card shifted into i3 is
            // checked next.
            for (int i3 = this.cardCounts[seat] - 1; i3 >= 0; i3--) {
                if (this.handCards[seat][i3] % 13 == value) {
                    if (seat == 0) {
                        this.selected[i3] = 1;
                    } else {
                        this.played[seat][this.playedCount[seat]++] = this.handCards[seat][i3];
                        this.removeCard(this.handCards[seat], i3);
                        --this.cardCounts[seat];
                        if (i3 < this.cardCounts[seat] - 1) {
                            ++i3;
                        }
                    }

                    if (++this.rankCardsTaken >= 4) {
                        this.rankCardsTaken = 0;
                        break;
                    }
                }
            }

            if (seat != 0) {
                this.tableRank = value;
                cardType = 7;
                this.tableLength = 1;
                this.handAnalysed[seat] = 0;
                return;
            }
            return;
        }

        // The two specials come after every logged option and quad, at hintIndex equal to
        // candidates.size() plus the quad count plus 1.
        if (this.hands[seat].copy.specials.size() == 2
                && (seat == 0 && this.hintIndex == this.candidates.size() + this.hands[seat].copy.quads.size() + 1
                || seat != 0)) {
            if (seat == 0) {
                this.selected[0] = 1;
                this.selected[1] = 1;
                return;
            }

            this.played[seat][0] = this.handCards[seat][0];
            this.played[seat][1] = this.handCards[seat][1];
            this.removeCard(this.handCards[seat], 0);
            this.removeCard(this.handCards[seat], 0);
            this.playedCount[seat] = 2;
            this.cardCounts[seat] -= 2;
            cardType = 8;
            this.handAnalysed[seat] = 0;
            return;
        }

        // No option matched this hintIndex, so the cycle wraps back to 0.
        this.hintIndex = 0;
    }

    /**
     * Like beatPlay, but it never touches selected. Every play moves cards into played at once,
     * and quads and specials are held back unless this hand or the leader's is close to finishing.
     */
    private void beatPlayCautiously(int seat, int cardsPerRank) {
        // The pass test, candidate choice and card taking mirror beatPlay, but every play moves
        // cards straight into played. Quads and specials also need a stronger reason.
        System.out.println("========= dealNormal ======== " + seat);
        // The pass test reads the primary quads and specials lists rather than the copies. Against
        // a single, one special is enough to go on.
        if (this.candidates.size() <= 0 && this.hands[seat].quads.size() <= 0
                && (cardType != 6 && this.hands[seat].specials.size() < 2
                || cardType == 6 && this.hands[seat].specials.size() <= 0)
                || cardType == 11 && this.cardCounts[seat] < 4
                || cardType == 9 && this.cardCounts[seat] < this.tableLength << 2
                || cardType == 12 && this.hands[seat].copy.pairs.size() < 2
                || cardType == 10 && this.hands[seat].copy.pairs.size() < this.tableLength << 1) {
            this.passed[seat] = 1;
            // Here the threshold is 8, one higher than in beatPlay.
            if (this.tableRank < 8 && cardType == 5 || cardType == 6) {
                this.passedOnType[seat] = cardType;
            }

            if (this.passed[(seat + 2) % 3] == 1) {
                cardType = 0;
                this.handAnalysed[(seat + 2) % 3] = 0;
                this.tableLength = 0;
                this.tableRank = 0;
            }

            this.hintIndex = 0;
            System.out.println("不能大牌    PASS");
            return;
        }

        int i2;
        if (this.candidates.size() > 0) {
            if ((seat == this.leader || (seat + 1) % 3 == this.leader)
                    && (cardType == 6 && this.cardCounts[this.leader] == 1
                    || cardType == 5 && this.cardCounts[this.leader] == 2)) {
                // The leader is nearly out: answer with the highest option
                i2 = (Integer)this.candidates.lastElement();
            } else if ((seat + 1) % 3 == this.leader && (cardType == 6 || cardType == 5)
                    && this.characterIds[seat] != 2) {
                // The seat just before the leader answers a single or pair with the middle
                // candidate unless its character is 2; with five candidates it takes index 2.
                i2 = (Integer)this.candidates.elementAt(this.candidates.size() >> 1);
            } else {
                i2 = (Integer)this.candidates.elementAt(0);
            }

            int rank = i2;

            // Takes cardsPerRank cards per rank, walking down from the chosen rank for tableLength
            // ranks, the same walk as in beatPlay.
            for (int i = 0; i < this.cardCounts[seat]; i++) {
                if (cardType == 6 && rank >= 52 && this.handCards[seat][i] == rank
                        || rank < 52 && this.handCards[seat][i] < 52 && this.handCards[seat][i] % 13 == rank) {
                    this.played[seat][this.playedCount[seat]++] = this.handCards[seat][i];
                    this.removeCard(this.handCards[seat], i);
                    --this.cardCounts[seat];
                    --i;
                    if (++this.rankCardsTaken >= cardsPerRank) {
                        this.rankCardsTaken = 0;
                        --rank;
                        if (rank <= i2 - this.tableLength) {
                            break;
                        }
                    }
                }
            }

            this.tableRank = i2;
            this.handAnalysed[seat] = 0;
            if (cardType == 9 || cardType == 10 || cardType == 11 || cardType == 12 || cardType == 13) {
                this.mainRank = i2;
            }

            if (cardType != 5 && cardType != 6) {
                return;
            }

            this.passedOnType[seat] = 0;
            return;
        }

        // A quad is used only when canClaim says the rest of the hand is safe, this seat holds
        // fewer than 10 cards, or a non-leader faces a leader under 5 cards with no specials.
        if (this.hands[seat].copy.quads.size() > 0
                && (this.canClaim(seat)
                || this.cardCounts[seat] < 10
                || seat != this.leader && this.cardCounts[this.leader] < 5 && this.hands[this.leader].specials.size() == 0)) {
            i2 = (Integer)this.hands[seat].copy.quads.elementAt(0);

            for (int i3 = this.cardCounts[seat] - 1; i3 >= 0; i3--) {
                if (this.handCards[seat][i3] % 13 == i2) {
                    this.played[seat][this.playedCount[seat]++] = this.handCards[seat][i3];
                    this.removeCard(this.handCards[seat], i3);
                    --this.cardCounts[seat];
                    if (i3 < this.cardCounts[seat] - 1) {
                        ++i3;
                    }

                    if (++this.rankCardsTaken >= 4) {
                        this.rankCardsTaken = 0;
                        break;
                    }
                }
            }

            this.tableRank = i2;
            cardType = 7;
            this.tableLength = 1;
            this.handAnalysed[seat] = 0;
            return;
        }

        // The two specials need canClaim, a hand under 6 cards, or a non-leader seat facing a
        // leader marked in lowCardWarning.
        if (this.hands[seat].copy.specials.size() == 2
                && (this.canClaim(seat)
                || this.cardCounts[seat] < 6
                || seat != this.leader && this.lowCardWarning[this.leader] == 1)) {
            this.played[seat][0] = this.handCards[seat][0];
            this.played[seat][1] = this.handCards[seat][1];
            this.removeCard(this.handCards[seat], 0);
            this.removeCard(this.handCards[seat], 0);
            this.playedCount[seat] = 2;
            this.cardCounts[seat] -= 2;
            cardType = 8;
            this.handAnalysed[seat] = 0;
            return;
        }

        // A lone special answers a type 6 play. Value 52 is used only when tableRank is at most 12;
        // value 53 is used against anything. Both record tableRank as 52.
        if (cardType == 6
                && this.hands[seat].copy.specials.size() == 1
                && (this.handCards[seat][0] == 52 && this.tableRank <= 12
                || this.handCards[seat][0] == 53)) {
            this.played[seat][0] = this.handCards[seat][0];
            this.removeCard(this.handCards[seat], 0);
            this.playedCount[seat] = 1;
            --this.cardCounts[seat];
            this.tableRank = 52;
            this.handAnalysed[seat] = 0;
            return;
        }

        // Nothing suitable was found, so the seat passes as in the first test above.
        this.passed[seat] = 1;
        if (this.tableRank < 8 && cardType == 5 || cardType == 6) {
            this.passedOnType[seat] = cardType;
        }

        if (this.passed[(seat + 2) % 3] == 1) {
            cardType = 0;
            this.handAnalysed[(seat + 2) % 3] = 0;
            this.tableLength = 0;
            this.tableRank = 0;
        }

        this.hintIndex = 0;
        System.out.println("不大牌    PASS");
    }

    // Plays sounds and character reactions for the move just made by the given seat
    private void announcePlay(int seat) {
        // A pass plays sound 3. A computer seat may also show animation 1 and, with a free bubble,
        // its pass line (index 2).
        if (this.passed[seat] == 1) {
            GameCanvas.playSound((byte)3, 1);
            if (seat != 0 && GameCanvas.randomRange(0, 1) == 0) {
                GameCanvas.actors[12 + this.characterIds[seat]].setState(1);
                // bubbleSeat 3 counts as "no speaker". Only then does a character take the tip, and
                // bubbleSeat becomes that seat's index.
                if (GameCanvas.randomRange(0, 1) == 0 && GameCanvas.bubbleSeat == 3) {
                    GameCanvas.bubbleSeat = (byte)seat;
                    GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[seat]][2];
                }
            }

        } else {
            Actor.animationDone = false;
            // A play clears animationDone, which holds seat 0's input and the computer think delay
            // until the play animation finishes.
            switch (cardType) {
                case 0:
                default:
                    break;
                case 1:
                case 2:
                    GameCanvas.playSound((byte)0, 1);
                    if (seat == 0 || seat == this.leader || this.passed[this.leader] != 0 || this.playedCount[this.leader] <= 0) {
                        if ((seat + 2) % 3 != 0 && this.passed[(seat + 2) % 3] == 0) {
                            GameCanvas.actors[12 + this.characterIds[(seat + 2) % 3]].setState(3);
                            if (GameCanvas.randomRange(0, 1) == 0 && GameCanvas.bubbleSeat == 3) {
                                GameCanvas.bubbleSeat = (byte)((seat + 2) % 3);
                                GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[(seat + 2) % 3]][2];
                            }
                        }
                    } else {
                        GameCanvas.actors[12 + this.characterIds[seat]].setState(2);
                        if (GameCanvas.randomRange(0, 1) == 0 && GameCanvas.bubbleSeat == 3) {
                            GameCanvas.bubbleSeat = (byte)seat;
                            GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[seat]][3];
                        }
                    }
                    break;
                case 3:
                case 7:
                case 8:
                case 9:
                case 10:
                    if (cardType == 8) {
                        GameCanvas.playSound((byte)2, 1);
                        GameCanvas.actors[2].setState(3);
                        ++this.rocketCount;
                        // Types 8 and 7 both double the multiplier; rocketCount and bombCount count
                        // them separately.
                        this.multiplier <<= 1;
                    } else if (cardType == 7) {
                        GameCanvas.actors[2].setState(1);
                        ++this.bombCount;
                        this.multiplier <<= 1;
                    } else {
                        GameCanvas.playSound((byte)1, 1);
                        GameCanvas.actors[2].setState(4);
                    }

                    Actor.effectDone = false;
                    if (seat == 0) {
                        if (seat == this.leader) {
                            GameCanvas.actors[12 + this.characterIds[1]].setState(3);
                            GameCanvas.actors[12 + this.characterIds[2]].setState(3);
                            if (GameCanvas.randomRange(0, 1) == 0 && GameCanvas.bubbleSeat == 3) {
                                GameCanvas.bubbleSeat = 1;
                                GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[1]][4];
                            }
                        } else {
                            GameCanvas.actors[12 + this.characterIds[this.leader]].setState(3);
                            GameCanvas.actors[12 + this.characterIds[3 - this.leader]].setState(2);
                            if (GameCanvas.randomRange(0, 1) == 0 && GameCanvas.bubbleSeat == 3) {
                                GameCanvas.bubbleSeat = this.leader;
                                GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[this.leader]][4];
                            }
                        }
                    } else {
                        GameCanvas.actors[12 + this.characterIds[seat]].setState(2);
                        if (GameCanvas.bubbleSeat == 3) {
                            GameCanvas.bubbleSeat = (byte)seat;
                            GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[seat]][3];
                        }
                    }
                    break;
                case 4:
                case 11:
                case 12:
                    GameCanvas.playSound((byte)0, 1);
                    // A triple of rank 8 or higher may make the previous computer seat react, if
                    // that seat has not passed.
                    if (this.tableRank >= 8
                            && (seat + 2) % 3 != 0
                            && this.passed[(seat + 2) % 3] == 0) {
                        GameCanvas.actors[12 + this.characterIds[(seat + 2) % 3]].setState(1);
                        if (GameCanvas.randomRange(0, 1) == 0 && GameCanvas.bubbleSeat == 3) {
                            GameCanvas.bubbleSeat = (byte)((seat + 2) % 3);
                            GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[(seat + 2) % 3]][2];
                        }
                    }
                    break;
                case 5:
                case 6:
                    GameCanvas.playSound((byte)0, 1);
                    // A pair or single of rank 8 or higher gets that reaction only on a
                    // one-in-four roll.
                    if (this.tableRank >= 8 && GameCanvas.randomRange(0, 3) == 0 && (seat + 2) % 3 != 0 && this.passed[(seat + 2) % 3] == 0) {
                        GameCanvas.actors[12 + this.characterIds[(seat + 2) % 3]].setState(1);
                        if (GameCanvas.randomRange(0, 1) == 0 && GameCanvas.bubbleSeat == 3) {
                            GameCanvas.bubbleSeat = (byte)((seat + 2) % 3);
                            GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[(seat + 2) % 3]][2];
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Sets leadLowOnly, winningSplit and possibly cardType for the seat, then plays its turn.
     * leadLowOnly stays true only when none of the rules below end it.
     */
    private void chooseStrategy(int seat) {
        // Each call starts from the cautious default, and the branches below lift it or choose a
        // kind to lead.
        this.leadLowOnly = true;
        this.winningSplit = false;
        // Seat 0, or a leader already flagged as low, leads with no restriction.
        if (seat != 0 && this.lowCardWarning[this.leader] != 1) {
            // isWinningSplit also writes cardType, so calling it twice repeats that write with the
            // same result.
            if (this.otherCards != null && this.isWinningSplit(seat)) {
                this.winningSplit = this.isWinningSplit(seat);
                this.leadLowOnly = false;
            } else if (seat == this.leader) {
                if (this.cardCounts[this.leader] <= 10) {
                    this.leadLowOnly = false;
                }
            } else if (this.lowCardWarning[3 - seat - this.leader] == 1) {
                // 3 - seat - leader is the partner. When the partner is low, this seat feeds it a
                // pair, unless the partner holds exactly one card (allowed anyway when the leader
                // holds at most one card and plays next). otherHands[partner], which groups this
                // seat's and the leader's cards, must have pairs, and the partner must not have
                // passed on pairs; otherwise the lead is a single.
                if ((this.cardCounts[3 - seat - this.leader] != 1 || this.cardCounts[this.leader] <= 1 && (seat + 1) % 3 == this.leader)
                        && this.otherHands[3 - seat - this.leader].pairs.size() != 0
                        && this.passedOnType[3 - seat - this.leader] != 5) {
                    cardType = 5;
                } else {
                    cardType = 6;
                }

                this.leadLowOnly = false;
            } else if (seat != this.leader && seat != 0 && this.passedOnType[this.leader] != 0) {
                // When the leader passed on a type before, that type is led again. A pair is led
                // only if this seat has pairs; otherwise the choice falls back to a free lead.
                if (this.passedOnType[this.leader] == 5 && this.hands[seat].pairs.size() == 0) {
                    cardType = 0;
                } else {
                    cardType = this.passedOnType[this.leader];
                }
            } else if (seat != this.leader && this.cardCounts[this.leader] < 10) {
                // Against a leader holding fewer than 10 cards, leads are free of rank limits, and
                // roles 0, 3 and 4 count their weak kinds.
                this.leadLowOnly = false;
                byte role = 0;
                if (seat != 0) {
                    role = (byte)Integer.parseInt(GameStrings.characters[this.characterIds[seat]][10]);
                }

                switch (role) {
                    case 0:
                    case 3:
                    case 4:
                        // weakKinds is created once and this method never clears it, so its
                        // counts build up across calls.
                        if (this.weakKinds == null) {
                            this.weakKinds = new byte[7];
                        }

                        // Count the combination kinds this player cannot beat the leader with
                        if (seat != this.leader && this.cardCounts[this.leader] < 10) {
                            // For each kind from runs of singles down to pairs, entry 0 grows when
                            // this seat has none of that kind, or when the leader's first group of
                            // that kind ranks higher; in the second case the kind's own entry is
                            // set too.
                            if (this.hands[seat].straightFives.size() > 0) {
                                if (this.hands[this.leader].straightFives.size() > 0
                                        && (Integer)this.hands[this.leader].straightFives.elementAt(0) > (Integer)this.hands[seat].straightFives.elementAt(0)) {
                                    this.weakKinds[1] = 1;
                                    ++this.weakKinds[0];
                                }
                            } else {
                                ++this.weakKinds[0];
                            }

                            if (this.hands[seat].straightThrees.size() > 0) {
                                if (this.hands[this.leader].straightThrees.size() > 0
                                        && (Integer)this.hands[this.leader].straightThrees.elementAt(0) > (Integer)this.hands[seat].straightThrees.elementAt(0)) {
                                    this.weakKinds[2] = 1;
                                    ++this.weakKinds[0];
                                }
                            } else {
                                ++this.weakKinds[0];
                            }

                            if (this.hands[seat].straightTwos.size() > 0) {
                                if (this.hands[this.leader].straightTwos.size() > 0
                                        && (Integer)this.hands[this.leader].straightTwos.elementAt(0) > (Integer)this.hands[seat].straightTwos.elementAt(0)) {
                                    this.weakKinds[3] = 1;
                                    ++this.weakKinds[0];
                                }
                            } else {
                                ++this.weakKinds[0];
                            }

                            if (this.hands[seat].triples.size() > 0) {
                                if (this.hands[this.leader].triples.size() > 0
                                        && (Integer)this.hands[this.leader].triples.elementAt(0) > (Integer)this.hands[seat].triples.elementAt(0)) {
                                    this.weakKinds[4] = 1;
                                    ++this.weakKinds[0];
                                }
                            } else {
                                ++this.weakKinds[0];
                            }

                            if (this.hands[seat].pairs.size() > 0) {
                                if (this.hands[this.leader].pairs.size() > 0
                                        && (Integer)this.hands[this.leader].pairs.elementAt(0) > (Integer)this.hands[seat].pairs.elementAt(0)) {
                                    this.weakKinds[5] = 1;
                                    ++this.weakKinds[0];
                                }
                            } else {
                                ++this.weakKinds[0];
                            }

                            // For singles, the break leaves the switch without counting when this
                            // seat's first single is at least as high as the leader's, or when the
                            // leader has no singles.
                            if (this.hands[seat].singles.size() > 0) {
                                if (this.hands[this.leader].singles.size() <= 0
                                        || (Integer)this.hands[this.leader].singles.elementAt(0) <= (Integer)this.hands[seat].singles.elementAt(0)) {
                                    break;
                                }
                                this.weakKinds[6] = 1;
                            }

                            ++this.weakKinds[0];
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Seat 0 and play against a low leader drop the rank limits.
            this.leadLowOnly = false;
        }

        this.playLead(seat);
    }

    // True when the other two seats' groups (otherHands) can be played out in very few moves
    private boolean isWinningSplit(int seat) {
        // counts[1] to counts[8] hold the opponents' group counts by kind, and counts[0] is their
        // total.
        int[] counts = new int[9];
        counts[1] = this.otherHands[seat].straightFives.size();
        counts[2] = this.otherHands[seat].straightThrees.size();
        counts[3] = this.otherHands[seat].straightTwos.size();
        counts[4] = this.otherHands[seat].triples.size();
        counts[5] = this.otherHands[seat].pairs.size();
        counts[6] = this.otherHands[seat].singles.size();
        counts[7] = this.otherHands[seat].quads.size();
        counts[8] = this.otherHands[seat].specials.size();
        counts[0] = counts[1] + counts[2] + counts[3] + counts[4] + counts[5] + counts[6] + counts[7] + counts[8];
        // A judgement is made only when the opponents hold no specials and either no quads, this
        // seat has a quad, or they have at most one group. Otherwise it returns false.
        if (this.otherHands[seat].specials.size() <= 0
                && (this.otherHands[seat].quads.size() <= 0
                || this.hands[seat].quads.size() > 0
                || counts[0] <= 1)) {
            int handled = 0;
            int t;
            // With exactly two groups, cardType is set to each kind where this seat's first group
            // ranks above theirs, later kinds overwriting earlier ones. A quad among them sets 6.
            // The result is true either way.
            if (counts[0] == 2) {
                for (t = 1; t < counts.length; ++t) {
                    if (counts[t] > 0) {
                        switch (t) {
                            case 1:
                                if (this.otherHands[seat].straightFives.size() != 0
                                        && (this.otherHands[seat].straightFives.size() <= 0
                                        || (Integer)this.otherHands[seat].straightFives.elementAt(0) % 13
                                        >= (Integer)this.hands[seat].straightFives.elementAt(0) % 13)) {
                                    break;
                                }
                                cardType = 1;
                                break;
                            case 2:
                                if (this.otherHands[seat].straightThrees.size() != 0
                                        && (this.otherHands[seat].straightThrees.size() <= 0
                                        || (Integer)this.otherHands[seat].straightThrees.elementAt(0) % 13
                                        >= (Integer)this.hands[seat].straightThrees.elementAt(0) % 13)) {
                                    break;
                                }
                                cardType = 2;
                                break;
                            case 3:
                                if (this.otherHands[seat].straightTwos.size() != 0
                                        && (this.otherHands[seat].straightTwos.size() <= 0
                                        || (Integer)this.otherHands[seat].straightTwos.elementAt(0) % 13
                                        >= (Integer)this.hands[seat].straightTwos.elementAt(0) % 13)) {
                                    break;
                                }
                                cardType = 3;
                                break;
                            case 4:
                                if (this.otherHands[seat].triples.size() != 0
                                        && (this.otherHands[seat].triples.size() <= 0
                                        || (Integer)this.otherHands[seat].triples.elementAt(0) % 13
                                        >= (Integer)this.hands[seat].triples.elementAt(0) % 13)) {
                                    break;
                                }
                                cardType = 4;
                                break;
                            case 5:
                                if (this.otherHands[seat].pairs.size() != 0
                                        && (this.otherHands[seat].pairs.size() <= 0
                                        || (Integer)this.otherHands[seat].pairs.elementAt(0) % 13
                                        >= (Integer)this.hands[seat].pairs.elementAt(0) % 13)) {
                                    break;
                                }
                                cardType = 5;
                                break;
                            case 6:
                                if (this.otherHands[seat].singles.size() != 0
                                        && (this.otherHands[seat].singles.size() <= 0
                                        || (Integer)this.otherHands[seat].singles.elementAt(0) % 13
                                        >= (Integer)this.hands[seat].singles.elementAt(0) % 13)) {
                                    break;
                                }
                                cardType = 6;
                                break;
                            case 7:
                            case 8:
                                cardType = 6;
                                break;
                            default:
                                break;
                        }

                        // A kind with two groups is visited twice, so it adds two to handled.
                        if (counts[t] > 1) {
                            --t;
                        }

                        ++handled;
                        if (handled >= counts[0]) {
                            return true;
                        }
                    }
                }

                return true;
            }

            // Fewer than five opposing groups counts as a winning split, and five or more does
            // not. For example, three groups returns true without any cardType change.
            if (counts[0] < 5) {
                return true;
            }

            return false;
        }

        return false;
    }

	/**
	 * Picks the cards a player leads with. The search starts at the combination kind held in
	 * cardType and falls through to the following kinds until one of them can be played.
	 */
	private void playLead(int seat) {
        	System.out.println("========= getFreeCardsNomal ======== "+seat);
  	      // followType is cleared so that only a wing chosen in this call reaches playHand.
  	      followType = 0;
	        switch (cardType) {
	            case 0 : {
	            	System.out.println("========= 随便出 =========");
	            	if (seat != 0) {
	            		if (cardCounts[seat] == 7 && hands[seat].copy.specials.size() == 0 && 
	            				hands[seat].copy.singles.size() > 1 && 
	            				(((Integer)hands[seat].copy.singles.elementAt(0)).intValue()) % 13 < 10 && 
                        		hands[seat].copy.quads.size() > 0){                        	
	            			int cardRank = ((Integer)hands[seat].copy.quads.lastElement()).intValue();
	                        int index = -1;
	                        for (int i = 0; i < 7; i++) {
	                            if (index < 0 && (seat >= 52 || handCards[seat][i] < 52 && handCards[seat][i] % 13 != cardRank)) {
	                                index = i;
	                            }
	                            else {
	                                played[seat][playedCount[seat]++] = handCards[seat][i];
	                            }
	                        }
	                        handCards[seat][0] = handCards[seat][index];
	                        cardCounts[seat] = 1;
	                        tableLength = 1;
	                        tableRank = played[seat][3] % 13;
	                        cardType = 13;
	                        break;
	                    }
	            		else if (cardCounts[seat] == 7 && hands[seat].copy.specials.size() == 2) {
  			        		played[seat][playedCount[seat]++] = handCards[seat][0];
  			        		played[seat][playedCount[seat]++] = handCards[seat][1];
  			        		removeCard(handCards[seat], 0);
  			        		removeCard(handCards[seat], 0);
  			                cardCounts[seat] -= 2;
  			                tableLength = 1;
  			                tableRank = handCards[seat][0];
  			                cardType = 8;
  			                break;
  			        	}
	            	}
	            	else {
	            		break;
	            	}
	            }
	            
	            case 1 : {
	            	System.out.println("========= 出顺子 =========");
	            	// leadWillingness must exceed 8 for every combined lead; otherwise the search drops
	            	// to the next kind.
	            	if (hands[seat].straightFives.size() > 0 && leadWillingness(seat) > 8) {
	            		//magic number
	            		if(!leadLowOnly || (seat == 0 || (leadLowOnly && ((Integer)hands[seat].straightFives.lastElement()).intValue() < 11))) {
	            			int lastCardRank = ((Integer)hands[seat].straightFives.lastElement()).intValue();
		            		int startCardRank = lastCardRank - 4;
		                    while (startCardRank > 0 && 
		                    		(containsRank(startCardRank - 1, hands[seat].singles) ||         
		                            (containsRank(startCardRank - 1, hands[seat].pairs) && !containsRank(startCardRank - 1, hands[seat].straightThrees)))){
	                            startCardRank--;
	                        }
		                    if (seat == 0) {
		                    	for (int i = cardCounts[seat] - 1; i >= 0; i--){
		                            if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == startCardRank) {
		                                selected[i] = 1;
		                                startCardRank++;
		                                if (startCardRank > lastCardRank) {
		                                    break;
		                                }
		                            }
		                        }
		                    }
		                    else {
		                    	for (int i = cardCounts[seat] - 1; i >= 0; i--){
			                        if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == startCardRank) {
			                            played[seat][playedCount[seat]++] = handCards[seat][i];
			                            removeCard(handCards[seat], i);
			                            cardCounts[seat]--;
			                            if (i < cardCounts[seat] - 1) {
			                                i++;
			                            }
			                            startCardRank++;
			                            if (startCardRank > lastCardRank) {
			                                break;
			                            }
			                        }
			                    }
			                    // Counts every card now in played[seat], so a five-card straight
			                    // gives 5.
			                    tableLength = playedCount[seat];
			                    tableRank = lastCardRank;
		                    }
		                    cardType = 1;
		                    break;
	            		} 
	            	}               	
	            }
	            
	            case 2 : {
	            	System.out.println("========= 出连对 =========");
	            	if (hands[seat].straightThrees.size() > 0 && leadWillingness(seat) > 8) {
	            		if(!leadLowOnly || (seat == 0 || (leadLowOnly && ((Integer)hands[seat].straightThrees.lastElement()).intValue() < 10))) {
	            			int lastCardRank = ((Integer)hands[seat].straightThrees.lastElement()).intValue();
		            		int startCardRank = lastCardRank - 2;
		            		while (lastCardRank < 11) { //magic number
			                    if (containsRank(lastCardRank + 3, hands[seat].straightThrees)) {                     
			                        lastCardRank = lastCardRank + 3;
			                    } else if (containsRank(lastCardRank + 1, hands[seat].pairs)) {
			                        lastCardRank = lastCardRank + 1;
			                    } else {
			                        break;
			                    }
			                }
		                    if (seat == 0) {
		                    	for (int i = cardCounts[seat] - 1; i >= 0; i--){
		                            if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == startCardRank) {
		                                selected[i] = 1;
		                                // rankCardsTaken counts cards of the current rank and moves to
		                                // the next rank after two. It is a field, so it must be 0
		                                // when the loop starts. A loop that ends before a group
		                                // fills leaves it nonzero for the next caller.
		                                rankCardsTaken = (byte)(rankCardsTaken + 1);
		                                if (rankCardsTaken >= 2) {
		                                    rankCardsTaken = 0;
		                                    startCardRank++;
		                                    if (startCardRank > lastCardRank) {
		                                        break;
		                                    }
		                                }
		                            }
		                        }
		                    }
		                    else {
		                    	for (int i = cardCounts[seat] - 1; i >= 0; i--){
			                        if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == startCardRank) {
			                            played[seat][playedCount[seat]++] = handCards[seat][i];
			                            removeCard(handCards[seat], i);
			                            cardCounts[seat]--;
			                            if (i < cardCounts[seat] - 1) {
			                                i++;
			                            }
			                            rankCardsTaken = (byte)(rankCardsTaken + 1);
			                            if (rankCardsTaken >= 2) {
			                                rankCardsTaken = 0;
			                                startCardRank++;
			                                if (startCardRank > lastCardRank) {
			                                    break;
			                                }
			                            }
			                        }
			                    }
			                    tableLength = (playedCount[seat] >> 1);
			                    tableRank = lastCardRank;
		                    }
		                    cardType = 2;
		                    break;
	            		}             		
	            	}              	
	            }
	            
	            case 3 : {
	            	System.out.println("========= 出飞机 =========");
	            	if (hands[seat].straightTwos.size() > 0 && leadWillingness(seat) > 8){
	            		if(!leadLowOnly || (seat == 0 || (leadLowOnly && ((Integer)hands[seat].straightTwos.lastElement()).intValue() < 11))) {
	            			int lastCardRank = ((Integer)hands[seat].straightTwos.lastElement()).intValue();
		            		int startCardRank = lastCardRank - 1;
			            	while (lastCardRank < 10) { //magic number
			                    if (containsRank(lastCardRank + 2, hands[seat].straightTwos)) {                      
			                        lastCardRank = lastCardRank + 2;
			                    } else if (containsRank(lastCardRank + 1, hands[seat].triples)) {                        
			                        lastCardRank = lastCardRank + 1;        
			                    } else {
			                        break;
			                    }
			                }
			            	
			            	int planeLength = lastCardRank - startCardRank + 1;
			            	if (seat == 0) {
			            		//detect main cards
			                	for (int i = cardCounts[seat] - 1; i >= 0; i--) {
			                        if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == startCardRank) {
			                            selected[i] = 1;
			                            rankCardsTaken = (byte)(rankCardsTaken + 1);
			                            if (rankCardsTaken >= 3) { //magic number
			                                rankCardsTaken = 0;
			                                startCardRank++;
			                                if (startCardRank > lastCardRank) {
			                                    break;
			                                }
			                            }
			                        }
			                    }
			                }
			                else {
			                	for (int i = cardCounts[seat] - 1; i >= 0; i--) {
			                        if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == startCardRank) {
			                            played[seat][playedCount[seat]++] = handCards[seat][i];
			                            removeCard(handCards[seat], i);
			                            cardCounts[seat]--;
			                            if (i < cardCounts[seat] - 1) {
			                                i++;
			                            }
			                            rankCardsTaken = (byte)(rankCardsTaken + 1);
			                            if (rankCardsTaken >= 3) { //magic number
			                                rankCardsTaken = 0;
			                                startCardRank++;
			                                if (startCardRank > lastCardRank) {
			                                    break;
			                                }
			                            }
			                        }
			                    }
			                    tableLength = (playedCount[seat] / 3);
			                    tableRank = lastCardRank;
			                }
			                cardType = 3;
			                
			            	int followNeed = 0;
			                byte followIndex = 1;
			                int followCardRank = 0;
			                if(hands[seat].singles.size() >= planeLength) {
				            	followCardRank = ((Integer)hands[seat].singles.lastElement()).intValue();
				            	followNeed = 1;
				            }
			            	else if(hands[seat].pairs.size() >= planeLength) {
				            	followCardRank = ((Integer)hands[seat].pairs.lastElement()).intValue();
				            	followNeed = 2; //magic number
				            }
			            	
			                if(followNeed > 0) {
			                	if (seat == 0) {
			                		//detect follow cards
				                	for (int i = cardCounts[seat] - 1; i >= 0; i--) {
				                        if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == followCardRank) {
				                            selected[i] = 1;
				                            rankCardsTaken = (byte)(rankCardsTaken + 1);
				                            if (rankCardsTaken >= followNeed) {
				                                rankCardsTaken = 0;
				                                followIndex++;
				                                if (followIndex > planeLength) {
				                                    break;
				                                }
				                                if(followNeed == 1) //magic number
				                                	followCardRank = ((Integer)hands[seat].singles.elementAt(hands[seat].singles.size() - followIndex)).intValue();
				                                else
				                                	followCardRank = ((Integer)hands[seat].pairs.elementAt(hands[seat].pairs.size() - followIndex)).intValue();
				                            }
				                        }
				                    }
				                	if(followNeed == 1)
				                		followType = 9; //magic number
				                	else if(followNeed == 2)
				                		followType = 10; //magic number
				                }
				                else {
				                	for (int i = cardCounts[seat] - 1; i >= 0; i--) {
				                        if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == followCardRank) {
				                            played[seat][playedCount[seat]++] = handCards[seat][i];
				                            removeCard(handCards[seat], i);
				                            cardCounts[seat]--;
				                            if (i < cardCounts[seat] - 1) {
				                                i++;
				                            }
				                            rankCardsTaken = (byte)(rankCardsTaken + 1);
				                            if (rankCardsTaken >= followNeed) {
				                                rankCardsTaken = 0;
				                                followIndex++;
				                                if (followIndex > planeLength) {
				                                    break;
				                                }
				                                if(followNeed == 1)
				                                	followCardRank = ((Integer)hands[seat].singles.elementAt(hands[seat].singles.size() - followIndex)).intValue();
				                                else
				                                	followCardRank = ((Integer)hands[seat].pairs.elementAt(hands[seat].pairs.size() - followIndex)).intValue();
				                            }
				                        }
				                    }
				                	if(followNeed == 1)
				                		cardType = 9; //magic number
				                	else if(followNeed == 2)
				                		cardType = 10; //magic number
				                }
			                }
			            	break;
			            	
	            		}
	            	}	
	            }
	            
	            case 4 : {
	            	if(hands[seat].singles.size() > 3 && ((Integer)hands[seat].singles.elementAt(1)).intValue() % 13 < 8 && 
	            			hands[seat].triples.size() == 1 && 
	            			seat != leader && cardCounts[leader] != 1) {
	            		System.out.println("三条中出单牌");
	            		int rank;
	                    // Chooses which end of singles to lead from. 3 - seat - leader is the
	                    // remaining seat when seats are 0, 1 and 2; for example, seat 1 with
	                    // leader 2 gives seat 0. It is only read when seat != leader. The last
	                    // entry is taken in two cases. The first is when this seat is the leader
	                    // and neither other seat is down to one card. The second is when this seat
	                    // is not the leader and either the leader holds more than one card, or the
	                    // remaining seat holds one card while the leader is not next in turn.
	                    if ((seat == leader && cardCounts[(seat + 1) % 3] != 1 && cardCounts[(seat + 2) % 3] != 1) ||
	                            (seat != leader && ((cardCounts[3 - seat - leader] == 1 &&
	                            (cardCounts[leader] != 1 || (cardCounts[leader] == 1 && (seat + 1) % 3 != leader))) ||
	                            cardCounts[leader] != 1))) {
	                        rank = ((Integer)hands[seat].singles.lastElement()).intValue();
	                    } else {
	                        rank = ((Integer)hands[seat].singles.elementAt(0)).intValue();
	                    }
	                    
	                    // When lowCardWarning of the remaining seat is 1, the choice above is replaced by
	                    // the card in the hand's final slot, but only if that card is below 52 and
	                    // so has a rank.
	                    if (seat != leader && lowCardWarning[3 - seat - leader] == 1 &&
	                            handCards[seat][cardCounts[seat] - 1] < 52) {
	                        rank = handCards[seat][cardCounts[seat] - 1] % 13;
	                    }
	                    if (seat == 0) {
	                        for (int i = cardCounts[seat] - 1; i >= 0; i--) {
	                            if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == rank) {
	                                selected[i] = 1;
	                                break;
	                            }
	                        }
	                    }
	                    else {
	                    	for (int i = cardCounts[seat] - 1; i >= 0; i--) {
	                            if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == rank) {
	                                played[seat][playedCount[seat]++] = handCards[seat][i];
	                                removeCard(handCards[seat], i);
	                                cardCounts[seat]--;
	                                break;
	                            }
	                        }
	                        	
	                        tableLength = 1;
	                        tableRank = rank;
	                    }
	                    cardType = 6;
	                    break;
	            	}
	            
	            	System.out.println("========= 出三条 =========");
	            	if (hands[seat].triples.size() > 0 && leadWillingness(seat) > 8){
	            		if(!leadLowOnly || (seat == 0 || (leadLowOnly && ((Integer)hands[seat].triples.lastElement()).intValue() < 10))) {
	            			int rank = ((Integer)hands[seat].triples.lastElement()).intValue();
		            		if (seat == 0) {
		            			for (int i = cardCounts[seat] - 1; i >= 0; i--) {
		                            if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == rank) {
		                                selected[i] = 1;
		                                rankCardsTaken = (byte)(rankCardsTaken + 1);
		                                if (rankCardsTaken >= 3) {
		                                    rankCardsTaken = 0;
		                                    break;
		                                }
		                            }
		                        }
		                    }
		                    else {
		                    	for (int i = cardCounts[seat] - 1; i >= 0; i--) {
		                            if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == rank) {
		                                played[seat][playedCount[seat]++] = handCards[seat][i];
		                                removeCard(handCards[seat], i);
		                                cardCounts[seat]--;
		                                if (i < cardCounts[seat] - 1) {
		                                    i++;
		                                }
		                                rankCardsTaken = (byte)(rankCardsTaken + 1);
		                                if (rankCardsTaken >= 3) {
		                                    rankCardsTaken = 0;
		                                    break;
		                                }
		                            }
		                        }
		                        tableLength = 1;
		                        tableRank = rank;
		                    }
		                    cardType = 4;
		                    int followNeed = 0;
		                    int followCardRank = 0;
		                    if(hands[seat].singles.size() > 0) {
			                	followCardRank = ((Integer)hands[seat].singles.lastElement()).intValue();
			                	followNeed = 1;
			                }
		                	else if(hands[seat].pairs.size() > 0) {
			                	followCardRank = ((Integer)hands[seat].pairs.lastElement()).intValue();
			                	followNeed = 2;
			                }
		                	
		                    if(followNeed > 0) {
		                    	if(seat == 0) {
		                    		for (int i = cardCounts[seat] - 1; i >= 0; i--) {
				                        if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == followCardRank) {
				                            selected[i] = 1;
				                            rankCardsTaken = (byte)(rankCardsTaken + 1);
				                            if (rankCardsTaken >= followNeed) {
				                                rankCardsTaken = 0;
				                                break;
				                            }
				                        }
				                    }
		                    		if(followNeed == 1)
		                				followType = 11; //magic number
		                			else if(followNeed == 2)
		                				followType = 12; //magic number
		                    	}
		                    	else {
		                    		for (int i = cardCounts[seat] - 1; i >= 0; i--) {
				                        if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == followCardRank) {
				                            played[seat][playedCount[seat]++] = handCards[seat][i];
				                            removeCard(handCards[seat], i);
				                            cardCounts[seat]--;
				                            if (i < cardCounts[seat] - 1) {
				                                i++;
				                            }
				                            rankCardsTaken = (byte)(rankCardsTaken + 1);
				                            if (rankCardsTaken >= followNeed) {
				                                rankCardsTaken = 0;
				                                break;
				                            }
				                        }
				                    }
				                	
				                	if(followNeed == 1)
				                		cardType = 11; //magic number
				                	else if(followNeed == 2)
				                		cardType = 12; //magic number
		                    	}			                    
		                    }		                  
		                    break;
	            		}
	            	}
	            }
	            
	            case 5 : {
	            	if(hands[seat].singles.size() > 3 && hands[seat].pairs.size() > 0 &&
	            			((Integer)hands[seat].pairs.lastElement()).intValue() % 13 > 8 &&
	            			seat != leader && cardCounts[leader] != 1) {
	            		System.out.println("对牌中出单牌");
	            		int rank;
	                    if ((seat == leader && cardCounts[(seat + 1) % 3] != 1 && cardCounts[(seat + 2) % 3] != 1) ||
	                            (seat != leader && ((cardCounts[3 - seat - leader] == 1 &&	   
	                             (cardCounts[leader] != 1 || (cardCounts[leader] == 1 && (seat + 1) % 3 != leader))) ||
	                            			cardCounts[leader] != 1))) {
	                        rank = ((Integer)hands[seat].singles.lastElement()).intValue();
	                    } else {
	                        rank = ((Integer)hands[seat].singles.elementAt(0)).intValue();
	                    }
	                    
	                    if (seat != leader && lowCardWarning[3 - seat - leader] == 1 &&
	                            handCards[seat][cardCounts[seat] - 1] < 52){
	                        rank = handCards[seat][cardCounts[seat] - 1] % 13;
	                    }
	                    if (seat == 0) {
	                        for (int i = cardCounts[seat] - 1; i >= 0; i--) {
	                            if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == rank) {
	                                selected[i] = 1;
	                                break;
	                            }
	                        }
	                    }
	                    else {
	                    	for (int i = cardCounts[seat] - 1; i >= 0; i--) {
	                            if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == rank) {
	                                played[seat][playedCount[seat]++] = handCards[seat][i];
	                                removeCard(handCards[seat], i);
	                                cardCounts[seat]--;
	                                break;
	                            }
	                        }
	                        	
	                        tableLength = 1;
	                        tableRank = rank;
	                    }
	                    cardType = 6;
	                    break;
	            	}
	            	
	            	System.out.println("========= 出对牌 =========");
	            	// With leadWillingness above 8 or weakKinds[6] equal to 1, a pair is led in two
	            	// situations. One is when pairs outnumber singles, provided the leader does
	            	// not hold exactly two cards unless there are no singles. The other is when at
	            	// least one pair is held and any of these is true: the seat is 0, the leader
	            	// has one card, winningSplit is set, the remaining seat holds two cards, or
	            	// weakKinds[6] is 1.
	            	if ((leadWillingness(seat) > 8 || (weakKinds != null && weakKinds[6] == 1)) && ((cardCounts[leader] != 2 || hands[seat].singles.size() == 0) && 
	            			hands[seat].pairs.size() > hands[seat].singles.size() ||
	                        (seat == 0 || cardCounts[leader] == 1 || winningSplit ||
	                        (seat != leader && cardCounts[3 - seat - leader] == 2) || (weakKinds != null && weakKinds[6] == 1)) && hands[seat].pairs.size() > 0)){
	                    // winningSplit is cleared whenever this branch is entered, so it lets
	                    // through one pair lead at most.
	                    winningSplit = false;
	                    if (hands[seat].pairs.size() > 0) {
	                    	int rank = ((Integer)hands[seat].pairs.lastElement()).intValue();
	                        if (seat == 0) {
	                            for (int i = cardCounts[seat] - 1; i >= 0; i--) {
	                                if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == rank) {
	                                    selected[i] = 1;
	                                    rankCardsTaken = (byte)(rankCardsTaken + 1);
	                                    if (rankCardsTaken >= 2) {
	                                        rankCardsTaken = 0;
	                                        break;
	                                    }
	                                }
	                            }
	                        }
	                        else {
	                        	for (int i = cardCounts[seat] - 1; i >= 0; i--) {
	                                if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == rank) {
	                                    played[seat][playedCount[seat]++] = handCards[seat][i];
	                                    removeCard(handCards[seat], i);
	                                    cardCounts[seat]--;
	                                    if (i < cardCounts[seat] - 1) {
	                                        i++;
	                                    }
	                                    rankCardsTaken = (byte)(rankCardsTaken + 1);
	                                    if (rankCardsTaken >= 2) {
	                                        rankCardsTaken = 0;
	                                        break;
	                                    }
	                                }
	                            }
	                            tableLength = 1;
	                            tableRank = rank;
	                        }
	                        cardType = 5;
	                    }	                    
	                    break;
	            	}
	            }
	            
	            case 6 : {
	            	System.out.println("========= 出单牌 =========");
	            	if (hands[seat].singles.size() > 0) {
	            		int rank;
	                    if ((seat == leader && cardCounts[(seat + 1) % 3] != 1 && cardCounts[(seat + 2) % 3] != 1) ||
	                            (seat != leader && ((cardCounts[3 - seat - leader] == 1 &&
	                            (cardCounts[leader] != 1 || (cardCounts[leader] == 1 && (seat + 1) % 3 != leader))) ||
	                            cardCounts[leader] != 1))) {
	                        rank = ((Integer)hands[seat].singles.lastElement()).intValue();
	                    } else {
	                        rank = ((Integer)hands[seat].singles.elementAt(0)).intValue();
	                    }
	                    
	                    if (seat != leader && lowCardWarning[3 - seat - leader] == 1 &&
	                            handCards[seat][cardCounts[seat] - 1] < 52) {
	                        rank = handCards[seat][cardCounts[seat] - 1] % 13;
	                    }
	                    if (seat == 0) {
	                        for (int i = cardCounts[seat] - 1; i >= 0; i--) {
	                            if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == rank) {
	                                selected[i] = 1;
	                                break;
	                            }
	                        }
	                    }
	                    else {
	                    	for (int i = cardCounts[seat] - 1; i >= 0; i--) {
	                            if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == rank) {
	                                played[seat][playedCount[seat]++] = handCards[seat][i];
	                                removeCard(handCards[seat], i);
	                                cardCounts[seat]--;
	                                break;
	                            }
	                        }
	                        	
	                        tableLength = 1;
	                        tableRank = rank;
	                    }
	                    cardType = 6;
	            	}
	            	else if (hands[seat].specials.size() > 0) {
	            		if (hands[seat].specials.size() == 1) {
	            			System.out.println("========= 出王 =========");
	            			if (seat == 0) {
		                        selected[0] = 1;
		                    }
		                    else {
		                    	played[seat][playedCount[seat]++] = handCards[seat][0];
		                    	removeCard(handCards[seat], 0);
		                    	cardCounts[seat]--;
		                        tableLength = 1;
		                        tableRank = played[seat][0];
		                    }
		                    cardType = 6;
	            		}
	            		else {
	            			System.out.println("========= 出火箭 =========");
	            			if (seat == 0) {
		                        selected[0] = 1;
		                        selected[1] = 1;	                        
		                        followType = 8; //magic number
		                        cardType = 6;
		                    }
		                    else {
		                    	played[seat][playedCount[seat]++] = handCards[seat][0];
		                    	played[seat][playedCount[seat]++] = handCards[seat][1];
		                    	removeCard(handCards[seat], 0);
		                    	removeCard(handCards[seat], 0);
		                    	cardCounts[seat] -= 2;
		                        tableLength = 1;
		                        tableRank = handCards[seat][0];
		                        cardType = 8;
		                    }	                    
	            		}
	            	}
	            	else if (hands[seat].quads.size() > 0){
	            		int rank = ((Integer)hands[seat].quads.elementAt(0)).intValue();
	                    if (seat == 0) {
	                    	for (int i = cardCounts[seat] - 1; i >= 0; i--) {
	                            if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == rank) {
	                                selected[i] = 1;
	                                rankCardsTaken = (byte)(rankCardsTaken + 1);
	                                if (rankCardsTaken >= 4) {
	                                    rankCardsTaken = 0;
	                                    break;
	                                }
	                            }
	                        }
	                    }
	                    else {
	                    	for (int i = cardCounts[seat] - 1; i >= 0; i--) {
	                            if (handCards[seat][i] < 52 && handCards[seat][i] % 13 == rank) {
	                                played[seat][playedCount[seat]++] = handCards[seat][i];
	                                removeCard(handCards[seat], i);
	                                cardCounts[seat]--;
	                                if (i < cardCounts[seat] - 1) {
	                                    i++;
	                                }
	                                rankCardsTaken = (byte)(rankCardsTaken + 1);
	                                if (rankCardsTaken >= 4) {
	                                    rankCardsTaken = 0;
	                                    break;
	                                }
	                            }
	                        }
	                        tableLength = 1;
	                        tableRank = rank;
	                    }
	                    cardType = 7;
	            	}
	            }
	        }

	        // a computer player that may not pass and chose nothing plays its last card
	        if (seat != 0 && passed[seat] == 0 && playedCount[seat] == 0) {
	            played[seat][playedCount[seat]++] = handCards[seat][cardCounts[seat] - 1];
	            handCards[seat][cardCounts[seat] - 1] = 0;
	            cardCounts[seat]--;
	            tableLength = 1;
	            tableRank = played[seat][0] >= 52 ? played[seat][0] : (played[seat][0] % 13);
	            cardType = 6;
	        }	        
	}

    /**
     * Runs the step chosen by itemSlot. Afterwards, for itemSlot 1 to 6, money[0] drops by
     * itemCosts[itemSlot - 1]; for example, itemSlot 4 subtracts 5. Values above 6 would index
     * past itemCosts.
     */
    final void applyItem() {
        switch (this.itemSlot) {
            case 0:
                this.panelLineWidth = 0;
                GameCanvas.marqueeWidth = 0;
                if (this.ready) {
                    this.ready = false;
                    if (this.fairCardOn) {
                        GameCanvas.actors[3].setState(0);
                    } else {
                        // The multiplier doubles once per doubleCount level; for example, 1 << 2
                        // gives 4. Case 6 caps doubleCount at 2, so one pass multiplies by at most 4.
                        this.multiplier <<= this.doubleCount;
                    }
                    if (this.starterSeat >= 0) {
                        // starterSeat is advanced in place, so seats rotate on each pass; for example,
                        // starterSeat 2 becomes 3, giving seat 0. A negative starterSeat goes to action 0
                        // instead.
                        this.currentPlayer = (byte) (++this.starterSeat % 3);
                        this.setAction((byte) 1);
                        break;
                    }
                    this.setAction((byte) 0);
                    break;
                }
                this.setAction((byte) 4);
                break;
            case 1:
                this.roundVoided = true;
                this.computeScores();
                this.setAction((byte) 5);
                this.panelLineWidth = 0;
                GameCanvas.marqueeWidth = 0;
                break;
            case 2:
                this.setAction((byte) 9);
                GameCanvas.marqueeWidth = 0;
                break;
            case 3:
                this.setAction((byte) 4);
                this.panelLineWidth = 0;
                GameCanvas.marqueeWidth = 0;
                break;
            case 4:
                this.goodCardsState = 0;
                // With itemSlot 4 this clears itemEnabled[3].
                this.itemEnabled[this.itemSlot - 1] = 0;
                break;
            case 5:
                this.fairCardOn = true;
                if (GameCanvas.actors[3].state == 2) {
                    GameCanvas.actors[3].setState(1);
                }

                for (int i = 0; i < this.itemEnabled.length; ++i) {
                    this.itemEnabled[i] = 0;
                }
                break;
            case 6:
                // Raises doubleCount at most to 2. itemEnabled[5] is cleared once it reaches 2.
                if (this.doubleCount < 2) {
                    ++this.doubleCount;
                }

                if (this.doubleCount == 2) {
                    this.itemEnabled[this.itemSlot - 1] = 0;
                }
                break;
            default:
                break;
        }

        if (this.itemSlot > 0) {
            this.money[0] -= itemCosts[this.itemSlot - 1];
        }
    }

    /**
     * Applies the skill of the character in the given seat. Seat 0 never acts here for the skills
     * that need a choice; it is sent to action 10 to choose. Skills 1 and 2 set passAfterSkill, and
     * skill 5 does not.
     */
    private void applySkill(int seat) {
        System.out.println(new StringBuffer("处理特技cardManager.starID[0] = ").append(this.characterIds[0]).toString());

        for (int i = 0; i < this.cardCounts[0]; ++i) {
            this.selected[i] = 0;
        }

        switch (this.characterIds[seat]) {
            case 1: {
                if (seat == 0) {
                    this.setAction((byte) 10);
                    return;
                }

                byte source;
                if (this.passed[(seat + 2) % 3] == 0) {
                    source = (byte) ((seat + 2) % 3);
                } else {
                    source = (byte) ((seat + 1) % 3);
                }

                this.sortHand(this.played[source]);
                // insertFrom is zeroed whenever a skill moves cards into a hand.
                this.insertFrom = 0;
                for (int i = 0; i < this.playedCount[source]; ++i) {
                    this.insertCard(this.handCards[seat], this.played[source][i]);
                    if (++this.cardCounts[seat] >= 20) {
                        break;
                    }
                }

                this.mergeSeatHands(seat);
                this.hands[seat].organizeHand();
                this.skillUsed[seat] = 1;
                this.passAfterSkill = true;
                return;
            }
            case 2: {
                if (seat == 0) {
                    this.skillCursor = (byte) (this.cardCounts[0] - 1);
                    this.setAction((byte) 10);
                    return;
                }

                byte card = 0;
                int index = this.cardCounts[seat] - 1;
                byte target;
                if (seat == this.leader) {
                    if (this.cardCounts[0] < 20) {
                        target = 0;
                    } else {
                        target = (byte) (3 - this.leader);
                    }
                } else if (this.cardCounts[this.leader] < 20) {
                    target = this.leader;
                } else {
                    target = (byte) (3 - seat);
                }

                if (target == 0) {
                    this.messageArg = "玩家";
                } else {
                    // The character's name sits between ':' and '|'
                    this.messageArg = GameStrings.characters[this.characterIds[target]][0].substring(GameStrings.characters[this.characterIds[target]][0].indexOf(":") + 1, GameStrings.characters[this.characterIds[target]][0].indexOf("|"));
                }

                // The skill fires before this turn's regrouping, so the hand is regrouped first:
                // its groups may still hold the cards it played last turn.
                this.mergeSeatHands(seat);
                this.hands[seat].organizeHand();
                if (this.hands[seat].singles.size() > 0) {
                    int rank;
                    if ((rank = (Integer) this.hands[seat].singles.lastElement()) < 8) {
                        for (int i = this.cardCounts[seat] - 1; i >= 0; --i) {
                            if (this.handCards[seat][i] < 52 && this.handCards[seat][i] % 13 == rank) {
                                card = this.handCards[seat][i];
                                index = i;
                                break;
                            }
                        }
                    } else {
                        card = this.handCards[seat][this.cardCounts[seat] - 1];
                    }
                } else {
                    card = this.handCards[seat][this.cardCounts[seat] - 1];
                }

                this.removeCard(this.handCards[seat], index);
                --this.cardCounts[seat];
                this.mergeSeatHands(seat);
                this.hands[seat].organizeHand();
                this.insertFrom = 0;
                this.insertCard(this.handCards[target], card);
                ++this.cardCounts[target];
                this.mergeSeatHands(target);
                this.hands[target].organizeHand();
                this.skillUsed[seat] = 1;
                this.passAfterSkill = true;
                return;
            }
            case 3:
                System.out.println("已生效");
                GameCanvas.tipText = "";
                GameCanvas.tipTimer = 0;
                GameCanvas.tipLines = null;
                GameCanvas.bubbleSeat = 3;
                if (seat == 0) {
                    this.setAction((byte) 10);
                    return;
                }
                break;
            case 4:
                System.out.println("已生效");
                GameCanvas.tipText = "";
                GameCanvas.tipTimer = 0;
                GameCanvas.tipLines = null;
                GameCanvas.bubbleSeat = 3;
                if (seat == 0) {
                    this.setAction((byte) 10);
                    return;
                }
                break;
            case 5: {
                if (seat == 0) {
                    this.skillCursor = (byte) (this.cardCounts[0] - 1);
                    this.setAction((byte) 10);
                    return;
                }

                int index = 0;
                if (this.hands[seat].singles.size() > 0) {
                    int rank = (Integer) this.hands[seat].singles.lastElement();
                    for (int i = this.cardCounts[seat] - 1; i >= 0; --i) {
                        if (this.handCards[seat][i] < 52 && this.handCards[seat][i] % 13 == rank) {
                            index = i;
                            break;
                        }
                    }
                } else {
                    index = this.cardCounts[seat] - 1;
                }

                this.removeCard(this.handCards[seat], index);
                --this.cardCounts[seat];
                this.mergeSeatHands(seat);
                this.hands[seat].organizeHand();
                this.skillUsed[seat] = 1;
                return;
            }
            case 6: {
                byte target;
                if (seat == 0) {
                    if (this.leader == seat) {
                        target = this.cardCounts[1] > this.cardCounts[2] ? (byte) 1 : (byte) 2;
                    } else {
                        target = this.leader;
                    }
                } else if (this.leader == seat) {
                    target = 0;
                } else {
                    target = this.leader;
                }

                if (target == 0) {
                    this.messageArg = "玩家";
                } else {
                    // The character's name sits between ':' and '|'
                    this.messageArg = GameStrings.characters[this.characterIds[target]][0].substring(GameStrings.characters[this.characterIds[target]][0].indexOf(":") + 1, GameStrings.characters[this.characterIds[target]][0].indexOf("|"));
                }

                this.dropBestCard(target);
                this.skillUsed[seat] = 1;
                if (seat == 0) {
                    this.setAction((byte) 10);
                    return;
                }
                break;
            }
            case 7:
                System.out.println("已生效");
                GameCanvas.tipText = "";
                GameCanvas.tipTimer = 0;
                GameCanvas.tipLines = null;
                GameCanvas.bubbleSeat = 3;
                if (seat == 0) {
                    this.setAction((byte) 10);
                    return;
                }
                break;
            case 8:
                for (int i = 0; i < 3; ++i) {
                    this.passed[i] = 0;

                    for (int j = 0; j < this.playedCount[i]; ++j) {
                        this.played[i][j] = 0;
                    }

                    this.playedCount[i] = 0;
                    cardType = 0;
                    this.tableRank = 0;
                    this.tableLength = 0;
                    this.skillUsed[seat] = 1;
                    if (seat == 0) {
                        this.setAction((byte) 10);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void dropBestCard(int seat) {
        int index = 0;
        if (this.hands[seat].specials.size() > 0) {
            index = 0;
        } else if (this.hands[seat].quads.size() > 0) {
            int rank = (Integer) this.hands[seat].quads.elementAt(0);
            for (int i = 0; i < this.cardCounts[seat]; ++i) {
                if (this.handCards[seat][i] < 52 && this.handCards[seat][i] % 13 == rank) {
                    index = i;
                    break;
                }
            }
        } else if (this.hands[seat].straightTwos.size() > 0) {
            int rank = (Integer) this.hands[seat].straightTwos.elementAt(0);
            for (int i = 0; i < this.cardCounts[seat]; ++i) {
                if (this.handCards[seat][i] < 52 && this.handCards[seat][i] % 13 == rank) {
                    index = i;
                    break;
                }
            }
        } else if (this.hands[seat].straightFives.size() > 0) {
            int rank = (Integer) this.hands[seat].straightFives.elementAt(0);
            for (int i = 0; i < this.cardCounts[seat]; ++i) {
                if (this.handCards[seat][i] < 52 && this.handCards[seat][i] % 13 == rank) {
                    index = i;
                    break;
                }
            }
        } else if (this.hands[seat].straightThrees.size() > 0) {
            int rank = (Integer) this.hands[seat].straightThrees.elementAt(0);
            for (int i = 0; i < this.cardCounts[seat]; ++i) {
                if (this.handCards[seat][i] < 52 && this.handCards[seat][i] % 13 == rank) {
                    index = i;
                    break;
                }
            }
        } else if (this.hands[seat].triples.size() > 0) {
            int rank = (Integer) this.hands[seat].triples.elementAt(0);
            for (int i = 0; i < this.cardCounts[seat]; ++i) {
                if (this.handCards[seat][i] < 52 && this.handCards[seat][i] % 13 == rank) {
                    index = i;
                    break;
                }
            }
        } else if (this.hands[seat].pairs.size() > 0) {
            int rank = (Integer) this.hands[seat].pairs.elementAt(0);
            for (int i = 0; i < this.cardCounts[seat]; ++i) {
                if (this.handCards[seat][i] < 52 && this.handCards[seat][i] % 13 == rank) {
                    index = i;
                    break;
                }
            }
        }

        this.removeCard(this.handCards[seat], index);
        --this.cardCounts[seat];
        this.mergeSeatHands(seat);
        this.hands[seat].organizeHand();
    }

    /**
     * Bid defaults to 10. Only an AI seat that is not the leader, with weakKinds set,
     * weakKinds[0] under 6 and weakKinds[cardType] nonzero, can change it. Personality 4 then
     * bids 0. Personality 0 or 3 bids randomRange(0, 12). Any other personality keeps 10.
     */
    private int leadWillingness(int seat) {
        byte personality = 0;
        if (seat != 0) {
            personality = (byte) Integer.parseInt(GameStrings.characters[this.characterIds[seat]][10]);
        }

        int bid = 10;
        if (seat != 0 && seat != this.leader && this.weakKinds != null && this.weakKinds[0] < 6 && this.weakKinds[cardType] != 0) {
            if (personality == 4) {
                bid = 0;
            } else if (personality == 0 || personality == 3) {
                bid = GameCanvas.randomRange(0, 12);
            }
        }

        return bid;
    }

    private boolean canClaim(int seat) {
        int count = 0;
        if (this.hands[seat].singles.size() > 0 && this.otherHands[seat].singles.size() > 0 && (Integer) this.hands[seat].singles.lastElement() <= (Integer) this.otherHands[seat].singles.elementAt(0)) {
            ++count;
        }

        if (this.hands[seat].pairs.size() > 0 && this.otherHands[seat].pairs.size() > 0 && (Integer) this.hands[seat].pairs.lastElement() <= (Integer) this.otherHands[seat].pairs.elementAt(0)) {
            ++count;
            if (count > 1) {
                return false;
            }
        }

        if (this.hands[seat].triples.size() > 0 && this.otherHands[seat].triples.size() > 0 && (Integer) this.hands[seat].triples.lastElement() <= (Integer) this.otherHands[seat].triples.elementAt(0)) {
            ++count;
            if (count > 1) {
                return false;
            }
        }

        if (this.hands[seat].straightFives.size() > 0 && this.otherHands[seat].straightFives.size() > 0 && (Integer) this.hands[seat].straightFives.lastElement() <= (Integer) this.otherHands[seat].straightFives.elementAt(0)) {
            ++count;
            if (count > 1) {
                return false;
            }
        }

        if (this.hands[seat].straightThrees.size() > 0 && this.otherHands[seat].straightThrees.size() > 0 && (Integer) this.hands[seat].straightThrees.lastElement() <= (Integer) this.otherHands[seat].straightThrees.elementAt(0)) {
            ++count;
            if (count > 1) {
                return false;
            }
        }

        if (this.hands[seat].straightTwos.size() > 0 && this.otherHands[seat].straightTwos.size() > 0 && (Integer) this.hands[seat].straightTwos.lastElement() <= (Integer) this.otherHands[seat].straightTwos.elementAt(0)) {
            ++count;
            if (count > 1) {
                return false;
            }
        }

        return true;
    }

    // Stops early since the ranks are kept in descending order.
    private static boolean containsRank(int rank, Vector ranks) {
        for (int i = 0; i < ranks.size(); ++i) {
            int value;
            if ((value = ((Integer) ranks.elementAt(i)).intValue()) == rank) {
                return true;
            }

            if (value < rank) {
                return false;
            }
        }

        return false;
    }

	private void playHand() {
		int invalid = 0;
		for (int i = 0; i < cardCounts[currentPlayer]; i++) {
			if (selected[i] == 1) {
				played[currentPlayer][playedCount[currentPlayer]++] = handCards[currentPlayer][i];
			}
		}
		if (playedCount[currentPlayer] == 0 && playedCount[1] == 0 && playedCount[2] == 0) {
			invalid = 1;
		} else {
			if (playedCount[currentPlayer] == 0) {
				dialogKind = 3;
				setAction((byte) 8);
				return;
			}
			idleTicks = 0;
			if (hintIndex > 0) {
				System.out.println(followType + "-----------------" + cardType);
				// With openingLead set, or both other seats passed, the play stands as a fresh lead of
				// the kept cardType; followType overrides it once and is then cleared.
				if (openingLead || passed[1] == 1 && passed[2] == 1) {
					if (followType != 0) {
						cardType = followType;
						followType = 0;
					}
					switch (cardType) {
						case 1: {
							// tableLength is the length or group count and tableRank the rank a later play
							// must beat, for example a run 9,8,7,6,5 gives tableLength 5 and tableRank 9.
							tableRank = played[currentPlayer][0] % 13;
							tableLength = playedCount[currentPlayer];
							break;
						}
						case 2: {
							tableRank = played[currentPlayer][0] % 13;
							tableLength = playedCount[currentPlayer] / 2;
							break;
						}
						case 3: {
							tableRank = played[currentPlayer][0] % 13;
							tableLength = playedCount[currentPlayer] / 3;
							break;
						}
						case 4: {
							tableRank = played[currentPlayer][0] % 13;
							tableLength = 1;
							break;
						}
						case 5:
						case 7: {
							tableRank = played[currentPlayer][0] % 13;
							tableLength = 1;
							break;
						}
						case 6: {
							if (played[currentPlayer][0] >= 52) {
								tableRank = played[currentPlayer][0];
							} else {
								tableRank = played[currentPlayer][0] % 13;
							}
							tableLength = 1;
							break;
						}
						case 9: {
							tableRank = played[currentPlayer][2] % 13;
							tableLength = playedCount[currentPlayer] / 4;
							break;
						}
						case 10: {
							tableRank = played[currentPlayer][isTriple(played[currentPlayer], 4) ? 4 : 2] % 13;
							tableLength = playedCount[currentPlayer] / 5;
							break;
						}
						case 11:
						case 12: {
							tableRank = played[currentPlayer][2] % 13;
							tableLength = 1;
							break;
						}
					}
				} else if (playedCount[2] > 0 && playedCount[currentPlayer] == playedCount[2]
						|| playedCount[2] == 0 && playedCount[currentPlayer] == playedCount[1]) {
					switch (cardType) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 7: {
							tableRank = played[currentPlayer][0] % 13;
							break;
						}
						case 5: {
							if (played[currentPlayer][1] == 52) {
								cardType = 8;
								break;
							}
							tableRank = played[currentPlayer][0] % 13;
							break;
						}
						case 6: {
							if (played[currentPlayer][0] >= 52) {
								tableRank = played[currentPlayer][0];
							} else {
								tableRank = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 11: {
							if (played[currentPlayer][0] % 13 == played[currentPlayer][3] % 13) {
								cardType = 7;
								tableLength = 1;
							}
							tableRank = played[currentPlayer][1] % 13;
							break;
						}
						case 9:
						case 12: {
							tableRank = played[currentPlayer][2] % 13;
							break;
						}
						case 10: {
							tableRank = played[currentPlayer][isTriple(played[currentPlayer], 4) ? 4 : 2] % 13;
							break;
						}
					}
				} else if (cardType != 8 && playedCount[currentPlayer] == 4
						&& played[currentPlayer][0] % 13 == played[currentPlayer][3] % 13) {
					tableRank = played[currentPlayer][0] % 13;
					cardType = 7;
					tableLength = 1;
				} else if (playedCount[currentPlayer] == 2) {
					cardType = 8;
				}
			} else {
				sortHand(played[currentPlayer]);
				if (playedCount[1] == 0 && playedCount[2] == 0) {
					switch (playedCount[currentPlayer]) {
						case 1: {
							cardType = 6;
							tableLength = 1;
							if (played[currentPlayer][0] >= 52) {
								tableRank = played[currentPlayer][0];
							} else {
								tableRank = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 2: {
							if (played[currentPlayer][0] >= 52 && played[currentPlayer][1] >= 52) {
								cardType = 8;
								tableLength = 1;
								break;
							}
							if (played[currentPlayer][0] >= 52
									|| played[currentPlayer][0] % 13 != played[currentPlayer][1] % 13
									|| !containsRank(played[currentPlayer][0] % 13, hands[currentPlayer].copy.pairs)) {
								invalid = 1;
								break;
							}
							cardType = 5;
							tableLength = 1;
							tableRank = played[currentPlayer][0] % 13;
							break;
						}
						case 3: {
							if (played[currentPlayer][0] >= 52
									|| played[currentPlayer][0] % 13 != played[currentPlayer][2] % 13) {
								invalid = 1;
								break;
							}
							cardType = 4;
							tableLength = 1;
							tableRank = played[currentPlayer][0] % 13;
							break;
						}
						case 4: {
							// After sorting, a value of 52 in slot 1 means slots 0 and 1 both hold
							// values of 52 or above; this shape is type 13 with the fixed tableRank
							// 53.
							if (played[currentPlayer][1] == 52) {
								cardType = 13;
								tableLength = 1;
								tableRank = 53;
								break;
							}
							if (played[currentPlayer][0] < 52
									&& played[currentPlayer][0] % 13 == played[currentPlayer][3] % 13) {
								cardType = 7;
								tableLength = 1;
								tableRank = played[currentPlayer][0] % 13;
								break;
							}
							// Three of a kind plus one card: once sorted, slot 1 always lies
							// inside the triple, so 9,9,9,4 and 9,4,4,4 give tableRank 9 and 4.
							if (played[currentPlayer][0] >= 52 || played[currentPlayer][1] % 13 != played[currentPlayer][2] % 13
									|| played[currentPlayer][0] % 13 != played[currentPlayer][1] % 13
											&& played[currentPlayer][3] % 13 != played[currentPlayer][1] % 13) {
								if (played[currentPlayer][0] < 52 || played[currentPlayer][1] >= 52
										|| played[currentPlayer][1] % 13 != played[currentPlayer][2] % 13
										|| played[currentPlayer][2] % 13 != played[currentPlayer][3] % 13) {
									invalid = 1;
									break;
								}
							}
							cardType = 11;
							tableLength = 1;
							tableRank = played[currentPlayer][1] % 13;
							break;
						}
						case 5: {
							if (played[currentPlayer][0] >= 52) {
								invalid = 1;
								break;
							}
							if (played[currentPlayer][0] % 13 == played[currentPlayer][1] % 13) {
								// A full house sorts as 3+2 or 2+3, and either way slot 2 holds
								// the triple's rank, for example 10,10,6,6,6 gives tableRank 6.
								if (played[currentPlayer][1] % 13 == played[currentPlayer][2] % 13
										&& played[currentPlayer][3] % 13 == played[currentPlayer][4] % 13
										&& played[currentPlayer][2] % 13 != played[currentPlayer][3] % 13
										|| played[currentPlayer][1] % 13 != played[currentPlayer][2] % 13
												&& played[currentPlayer][2] % 13 == played[currentPlayer][3] % 13
												&& played[currentPlayer][3] % 13 == played[currentPlayer][4] % 13) {
									cardType = 12;
									tableLength = 1;
									tableRank = played[currentPlayer][2] % 13;
								} else {
									invalid = 1;
								}
								break;
							}
							for (int i = 0; i < playedCount[currentPlayer] - 1; i++) {
								if (played[currentPlayer][i] >= 52 || played[currentPlayer][i] % 13 >= 12
										|| played[currentPlayer][i] % 13 != played[currentPlayer][i + 1] % 13 + 1) {
									invalid = 1;
									break;
								}
							}
							if (invalid == 0) {
								cardType = 1;
								tableLength = playedCount[currentPlayer];
								tableRank = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 6: {
							// Two triples in adjacent ranks, such as 7,7,7,6,6,6, are type 3 with
							// tableLength 2 and tableRank 7.
							if (played[currentPlayer][0] < 52 && played[currentPlayer][0] % 13 < 12
									&& played[currentPlayer][0] % 13 == played[currentPlayer][2] % 13
									&& played[currentPlayer][2] % 13 == played[currentPlayer][3] % 13 + 1
									&& played[currentPlayer][3] % 13 == played[currentPlayer][5] % 13) {
								cardType = 3;
								tableLength = 2;
								tableRank = played[currentPlayer][0] % 13;
								break;
							}
							// Three pairs in descending steps, such as 8,8,7,7,6,6, are type 2
							// with tableLength 3.
							if (played[currentPlayer][0] < 52 && played[currentPlayer][0] % 13 < 12
									&& played[currentPlayer][0] % 13 == played[currentPlayer][1] % 13
									&& played[currentPlayer][1] % 13 == played[currentPlayer][2] % 13 + 1
									&& played[currentPlayer][2] % 13 == played[currentPlayer][3] % 13
									&& played[currentPlayer][3] % 13 == played[currentPlayer][4] % 13 + 1
									&& played[currentPlayer][4] % 13 == played[currentPlayer][5] % 13) {
								cardType = 2;
								tableLength = 3;
								tableRank = played[currentPlayer][0] % 13;
								break;
							}
							if (played[currentPlayer][0] < 52
									&& (played[currentPlayer][0] % 13 == played[currentPlayer][3] % 13
											|| played[currentPlayer][1] % 13 == played[currentPlayer][4] % 13
											|| played[currentPlayer][2] % 13 == played[currentPlayer][5] % 13)
									|| played[currentPlayer][0] >= 52 && played[currentPlayer][1] < 52
											&& (played[currentPlayer][1] % 13 == played[currentPlayer][4] % 13
													|| played[currentPlayer][2] % 13 == played[currentPlayer][5] % 13)
									|| played[currentPlayer][1] == 52
											&& played[currentPlayer][2] % 13 == played[currentPlayer][5] % 13) {
								cardType = 13;
								tableLength = 1;
								tableRank = played[currentPlayer][2] % 13;
								break;
							}
							for (int i = 0; i < playedCount[currentPlayer] - 1; i++) {
								if (played[currentPlayer][i] >= 52 || played[currentPlayer][i] % 13 >= 12
										|| played[currentPlayer][i] % 13 != played[currentPlayer][i + 1] % 13 + 1) {
									invalid = 1;
									break;
								}
							}
							if (invalid == 0) {
								cardType = 1;
								tableLength = playedCount[currentPlayer];
								tableRank = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 7: {
							for (int i = 0; i < playedCount[currentPlayer] - 1; i++) {
								if (played[currentPlayer][i] >= 52 || played[currentPlayer][i] % 13 >= 12
										|| played[currentPlayer][i] % 13 != played[currentPlayer][i + 1] % 13 + 1) {
									invalid = 1;
									break;
								}
							}
							if (invalid == 0) {
								cardType = 1;
								tableLength = playedCount[currentPlayer];
								tableRank = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 8: {
							// With 8 cards, slot 2 always falls in the higher triple of two
							// adjacent triples, so it gives the rank to count; 8 / 4 makes tableLength
							// 2.
							int point = played[currentPlayer][2] % 13;
							int count = 0;
							int count2 = 0;
							for (int i = 0; i < playedCount[currentPlayer]; i++) {
								if (played[currentPlayer][i] < 52
										&& played[currentPlayer][i] % 13 == point) {
									count++;
								} else if (played[currentPlayer][i] < 52
										&& played[currentPlayer][i] % 13 == point - 1) {
									count2++;
								}
							}
							if (count >= 3 && count2 >= 3) {
								cardType = 9;
								tableLength = playedCount[currentPlayer] / 4;
								tableRank = point;
								break;
							}
							if (played[currentPlayer][0] >= 52
									|| played[currentPlayer][0] % 13 >= 12
									|| played[currentPlayer][0] % 13 != played[currentPlayer][1] % 13) {
								for (int i = 0; i < playedCount[currentPlayer] - 1; i++) {
									if (played[currentPlayer][i] >= 52
											|| played[currentPlayer][i] % 13 >= 12
											|| played[currentPlayer][i] % 13 != played[currentPlayer][i + 1] % 13 + 1) {
										invalid = 1;
										break;
									}
								}
								if (invalid == 0) {
									cardType = 1;
									tableLength = playedCount[currentPlayer];
									tableRank = played[currentPlayer][0] % 13;
								}
								break;
							}
							for (int i = 0; i < playedCount[currentPlayer] - 1; i += 2) {
								if (played[currentPlayer][i] % 13 != played[currentPlayer][i + 1]
										% 13
										|| i < playedCount[currentPlayer] - 2
												&& played[currentPlayer][i] % 13 != played[currentPlayer][i
														+ 2]
														% 13 + 1) {
									invalid = 1;
									break;
								}
							}
							if (invalid == 0) {
								cardType = 2;
								tableLength = playedCount[currentPlayer] >> 1;
								tableRank = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 9: {
							if (isTripleSequence(played[currentPlayer], 3)) {
								cardType = 3;
								tableLength = playedCount[currentPlayer] / 3;
								tableRank = played[currentPlayer][0] % 13;
								break;
							}
							for (int i = 0; i < playedCount[currentPlayer] - 1; i++) {
								if (played[currentPlayer][0] >= 52 || played[currentPlayer][i] % 13 >= 12
										|| played[currentPlayer][i] % 13 != played[currentPlayer][i + 1] % 13 + 1) {
									invalid = 1;
									break;
								}
							}
							if (invalid == 0) {
								cardType = 1;
								tableLength = playedCount[currentPlayer];
								tableRank = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 10: {
							// Ten cards can be a run, five adjacent pairs, or two adjacent triples
							// plus two pairs (type 10, tableLength 10 / 5 = 2).
							if (played[currentPlayer][0] >= 52
									|| played[currentPlayer][0] % 13 >= 12
									|| played[currentPlayer][0] % 13 != played[currentPlayer][1] % 13
									|| played[currentPlayer][8] % 13 != played[currentPlayer][9] % 13) {
								for (int i = 0; i < playedCount[currentPlayer] - 1; i++) {
									if (played[currentPlayer][0] >= 52
											|| played[currentPlayer][i] % 13 >= 12
											|| played[currentPlayer][i] % 13 != played[currentPlayer][i + 1] % 13
													+ 1) {
										invalid = 1;
										break;
									}
								}
								if (invalid == 0) {
									cardType = 1;
									tableLength = playedCount[currentPlayer];
									tableRank = played[currentPlayer][0] % 13;
								}
								break;
							}
							if (played[currentPlayer][1] % 13 != played[currentPlayer][2] % 13
									&& played[currentPlayer][3] % 13 != played[currentPlayer][4] % 13
									&& played[currentPlayer][5] % 13 != played[currentPlayer][6] % 13) {
								for (int i = 0; i < playedCount[currentPlayer] - 1; i += 2) {
									if (played[currentPlayer][i] % 13 != played[currentPlayer][i + 1]
											% 13
											|| i < playedCount[currentPlayer] - 2
													&& played[currentPlayer][i] % 13 != played[currentPlayer][i
															+ 2]
															% 13 + 1) {
										invalid = 1;
										break;
									}
								}
								if (invalid == 0) {
									cardType = 2;
									tableLength = playedCount[currentPlayer] >> 1;
									tableRank = played[currentPlayer][0] % 13;
								}
								break;
							}
							if (played[currentPlayer][1] % 13 == played[currentPlayer][2] % 13
									&& played[currentPlayer][2] % 13 == played[currentPlayer][3] % 13 + 1
									&& played[currentPlayer][3] % 13 == played[currentPlayer][4] % 13
									&& played[currentPlayer][4] % 13 == played[currentPlayer][5] % 13
									&& played[currentPlayer][6] % 13 == played[currentPlayer][7] % 13
									|| played[currentPlayer][1] % 13 != played[currentPlayer][2] % 13
											&& played[currentPlayer][2] % 13 == played[currentPlayer][3] % 13
											&& played[currentPlayer][3] % 13 == played[currentPlayer][4] % 13
											&& played[currentPlayer][4] % 13 == played[currentPlayer][5] % 13 + 1
											&& played[currentPlayer][5] % 13 == played[currentPlayer][6] % 13
											&& played[currentPlayer][6] % 13 == played[currentPlayer][7] % 13) {
								cardType = 10;
								tableLength = playedCount[currentPlayer] / 5;
								tableRank = played[currentPlayer][2] % 13;
								break;
							}
							if (played[currentPlayer][1] % 13 != played[currentPlayer][2] % 13
									&& played[currentPlayer][2] % 13 == played[currentPlayer][3] % 13
									&& played[currentPlayer][3] % 13 != played[currentPlayer][4] % 13
									&& played[currentPlayer][4] % 13 == played[currentPlayer][5] % 13
									&& played[currentPlayer][5] % 13 == played[currentPlayer][6] % 13
									&& played[currentPlayer][6] % 13 == played[currentPlayer][7] % 13 + 1
									&& played[currentPlayer][7] % 13 == played[currentPlayer][8] % 13) {
								cardType = 10;
								tableLength = playedCount[currentPlayer] / 5;
								tableRank = played[currentPlayer][4] % 13;
							} else {
								invalid = 1;
							}
							break;
						}
						case 11: {
							for (int i = 0; i < playedCount[currentPlayer] - 1; i++) {
								if (played[currentPlayer][i] >= 52 || played[currentPlayer][i] % 13 >= 12
										|| played[currentPlayer][i] % 13 != played[currentPlayer][i + 1] % 13 + 1) {
									invalid = 1;
									break;
								}
							}
							if (invalid == 0) {
								cardType = 1;
								tableLength = playedCount[currentPlayer];
								tableRank = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 12: {
							if (played[currentPlayer][0] < 52 && played[currentPlayer][0] % 13 < 12
									&& played[currentPlayer][0] % 13 == played[currentPlayer][1] % 13) {
								int point = 0;
								if (played[currentPlayer][1] % 13 == played[currentPlayer][2] % 13) {
									point = played[currentPlayer][0] % 13;
								} else if (played[currentPlayer][3] % 13 != played[currentPlayer][4] % 13) {
									for (int i = 0; i < playedCount[currentPlayer] - 1; i += 2) {
										if (played[currentPlayer][i] % 13 != played[currentPlayer][i + 1] % 13
												|| i < playedCount[currentPlayer] - 2
														&& played[currentPlayer][i] % 13 != played[currentPlayer][i + 2]
																% 13 + 1) {
											invalid = 1;
											break;
										}
									}
									if (invalid == 0) {
										cardType = 2;
										tableLength = playedCount[currentPlayer] >> 1;
										tableRank = played[currentPlayer][0] % 13;
									}
								} else {
									point = played[currentPlayer][2] % 13;
								}
								if (point != 0) {
									int count = 0;
									int count2 = 0;
									int count3 = 0;
									int count4 = 0;
									for (int i = 0; i < playedCount[currentPlayer]; i++) {
										if (played[currentPlayer][i] % 13 == point) {
											count++;
										} else if (played[currentPlayer][i] % 13 == point - 1) {
											count2++;
										} else if (played[currentPlayer][i] % 13 == point - 2) {
											count3++;
										} else if (played[currentPlayer][i] % 13 == point - 3) {
											count4++;
										}
									}
									// Four adjacent triples give type 3 with tableLength 12 / 3 = 4;
									// three triples plus three other cards give type 9 with tableLength
									// 12 / 4 = 3.
									if (count >= 3 && count2 >= 3 && count3 >= 3 && count4 >= 3) {
										cardType = 3;
										tableLength = playedCount[currentPlayer] / 3;
										tableRank = point;
									} else if (count >= 3 && count2 >= 3 && count3 >= 3) {
										cardType = 9;
										tableLength = playedCount[currentPlayer] / 4;
										tableRank = point;
									} else {
										invalid = 1;
									}
								}
								break;
							}
							if (played[currentPlayer][0] < 52 && played[currentPlayer][0] % 13 != 12) {
								for (int i = 0; i < playedCount[currentPlayer] - 1; i++) {
									if (played[currentPlayer][i] >= 52 || played[currentPlayer][i] % 13 >= 12
											|| played[currentPlayer][i] % 13 != played[currentPlayer][i + 1] % 13 + 1) {
										invalid = 1;
										break;
									}
								}
								if (invalid == 0) {
									cardType = 1;
									tableLength = playedCount[currentPlayer];
									tableRank = played[currentPlayer][0] % 13;
								}
								break;
							}
							int point2 = played[currentPlayer][3] % 13;
							int count = 0;
							int count2 = 0;
							int count3 = 0;
							for (int i = 0; i < playedCount[currentPlayer]; i++) {
								if (played[currentPlayer][i] % 13 == point2) {
									count++;
								} else if (played[currentPlayer][i] % 13 == point2 - 1) {
									count2++;
								} else if (played[currentPlayer][i] % 13 == point2 - 2) {
									count3++;
								}
							}
							if (count >= 3 && count2 >= 3 && count3 >= 3) {
								cardType = 9;
								tableLength = playedCount[currentPlayer] / 4;
								tableRank = point2;
							} else {
								invalid = 1;
							}
							break;
						}
						case 14:
						case 16:
						case 20: {
							for (int i = 0; i < playedCount[currentPlayer] - 1; i += 2) {
								if (played[currentPlayer][i] % 13 >= 12
										|| played[currentPlayer][i] % 13 != played[currentPlayer][i + 1] % 13
										|| i < playedCount[currentPlayer] - 2
												&& played[currentPlayer][i] % 13 != played[currentPlayer][i + 2]
														% 13 + 1) {
									invalid = 1;
									break;
								}
							}
							if (invalid == 0) {
								cardType = 2;
								tableLength = playedCount[currentPlayer] >> 1;
								tableRank = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 15: {
							int point2 = 0;
							int mark = -1;
							byte count = 0;
							byte count2 = 0;
							byte count3 = 0;
							int i = 0;
							for (;;) {
								if (i < playedCount[currentPlayer] && played[currentPlayer][i] < 52
										&& played[currentPlayer][i] % 13 < 12) {
									if (mark != played[currentPlayer][i] % 13) {
										mark = played[currentPlayer][i] % 13;
										point2++;
									}
									i++;
									continue;
								}
								break;
							}
							if (point2 == 5) {
								if (played[currentPlayer][2] % 13 == played[currentPlayer][3] % 13 + 1
										&& played[currentPlayer][5] % 13 == played[currentPlayer][6] % 13 + 1
										&& played[currentPlayer][8] % 13 == played[currentPlayer][9] % 13 + 1
										&& played[currentPlayer][11] % 13 == played[currentPlayer][12] % 13 + 1) {
									cardType = 3;
									tableLength = 5;
									tableRank = played[currentPlayer][0] % 13;
								} else {
									invalid = 1;
								}
								break;
							}
							if (point2 != 6) {
								invalid = 1;
								break;
							}
							if (played[currentPlayer][1] % 13 == played[currentPlayer][2] % 13
									&& played[currentPlayer][2] % 13 != played[currentPlayer][3] % 13
									|| played[currentPlayer][1] % 13 != played[currentPlayer][2] % 13
											&& played[currentPlayer][3] % 13 == played[currentPlayer][4] % 13
											&& played[currentPlayer][4] % 13 != played[currentPlayer][5] % 13) {
								point2 = played[currentPlayer][2] % 13;
							} else {
								point2 = played[currentPlayer][6] % 13;
							}
							for (int j = 0; j < playedCount[currentPlayer]; j++) {
								if (played[currentPlayer][j] % 13 == point2) {
									count++;
								} else if (played[currentPlayer][j] % 13 == point2 - 1) {
									count2++;
								} else if (played[currentPlayer][j] % 13 == point2 - 2) {
									count3++;
								}
							}
							if (count == 3 && count2 == 3 && count3 == 3) {
								cardType = 10;
								tableLength = 3;
								tableRank = point2;
							} else {
								invalid = 1;
							}
							break;
						}
						case 18: {
							int ranks = 0;
							int mark = -1;
							for (int i = 0; i < playedCount[currentPlayer] && played[currentPlayer][i] < 52
									&& played[currentPlayer][i] % 13 < 12; i++) {
								if (mark != played[currentPlayer][i] % 13) {
									mark = played[currentPlayer][i] % 13;
									ranks++;
								}
							}
							if (ranks == 6) {
								if (played[currentPlayer][2] % 13 != played[currentPlayer][3] % 13 + 1
										|| played[currentPlayer][5] % 13 != played[currentPlayer][6] % 13 + 1
										|| played[currentPlayer][8] % 13 != played[currentPlayer][9] % 13 + 1
										|| played[currentPlayer][11] % 13 != played[currentPlayer][12] % 13 + 1
										|| played[currentPlayer][14] % 13 != played[currentPlayer][15] % 13 + 1) {
									invalid = 1;
								}
								if (invalid == 0) {
									cardType = 3;
									tableLength = 6;
									tableRank = played[currentPlayer][0] % 13;
								}
								break;
							}
							if (ranks == 9) {
								for (int i = 0; i < playedCount[currentPlayer] - 1; i += 2) {
									if (played[currentPlayer][i] % 13 >= 12
											|| played[currentPlayer][i] % 13 != played[currentPlayer][i + 1] % 13
											|| i < playedCount[currentPlayer] - 2
													&& played[currentPlayer][i] % 13 != played[currentPlayer][i + 2]
															% 13 + 1) {
										invalid = 1;
										break;
									}
								}
								if (invalid == 0) {
									cardType = 2;
									tableLength = playedCount[currentPlayer] >> 1;
									tableRank = played[currentPlayer][0] % 13;
								}
								break;
							}
							invalid = 1;
							break;
						}
						default: {
							invalid = 1;
						}
					}
				} else if (playedCount[2] > 0 && playedCount[currentPlayer] == playedCount[2]
						|| playedCount[2] == 0 && playedCount[currentPlayer] == playedCount[1]) {
					// When following, the play must be the same type as the last one and rank
					// above tableRank; a successful follow replaces tableRank.
					switch (cardType) {
						case 1: {
							if (!isStraight(played[currentPlayer])
									|| played[currentPlayer][0] % 13 <= tableRank) {
								invalid = 1;
							} else {
								tableRank = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 2: {
							int iMax = playedCount[currentPlayer];
							for (int i = 0; i < iMax - 2; i += 2) {
								if (!isPair(played[currentPlayer], i)
										|| !isPair(played[currentPlayer], i + 2)
										|| played[currentPlayer][i] % 13 != played[currentPlayer][i + 2]
												% 13 + 1
										|| played[currentPlayer][0] % 13 <= tableRank
										|| played[currentPlayer][0] % 13 >= 12) {
									invalid = 1;
									break;
								}
							}
							if (invalid == 0) {
								tableRank = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 3:
						case 9:
						case 10: {
							invalid = 1;
							int iMax = playedCount[currentPlayer];
							int point = tableRank;
							for (int i = 0; i <= iMax - tableLength * 3; i++) {
								if (played[currentPlayer][i] % 13 <= tableRank || played[currentPlayer][i] % 13 >= 12) {
									invalid = 1;
									continue;
								}
								invalid = 0;
								for (int j = 0; j < tableLength; j++) {
									if (!isTriple(played[currentPlayer], i + j * 3)) {
										invalid = 1;
										break;
									}
								}
								if (invalid == 0) {
									for (int j = 0; j < tableLength - 1; j++) {
										if (played[currentPlayer][i + j * 3] % 13 != played[currentPlayer][i
												+ (j + 1) * 3] % 13 + 1) {
											invalid = 1;
											break;
										}
									}
									if (invalid == 0) {
										tableRank = played[currentPlayer][i + 2] % 13;
										break;
									}
								}
							}
							if (invalid != 0 || cardType != 10) {
								break;
							}
							for (int i = 0; i < iMax - 1; i++) {
								if (isTriple(played[currentPlayer], i)) {
									i += 2;
								} else if (!isPair(played[currentPlayer], i)) {
									invalid = 1;
									tableRank = point;
									break;
								} else {
									i++;
								}
							}
							break;
						}
						case 4: {
							if (!isTriple(played[currentPlayer], 0)
									|| played[currentPlayer][0] % 13 <= tableRank) {
								invalid = 1;
							} else {
								tableRank = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 5: {
							if (played[currentPlayer][1] >= 52) {
								cardType = 8;
							} else if (!isPair(played[currentPlayer], 0)
									|| played[currentPlayer][0] % 13 <= tableRank) {
								invalid = 1;
							} else {
								tableRank = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 6: {
							// Values of 52 and above are compared whole against tableRank, so after
							// such a single tableRank exceeds 12 and no ordinary single can top it.
							if (played[currentPlayer][0] >= 52) {
								if (played[currentPlayer][0] > tableRank) {
									tableRank = played[currentPlayer][0];
									break;
								}
								invalid = 1;
							} else if (played[currentPlayer][0] % 13 > tableRank) {
								tableRank = played[currentPlayer][0] % 13;
							} else {
								invalid = 1;
							}
							break;
						}
						case 7: {
							if (!isFourOfAKind(played[currentPlayer], 0)
									|| played[currentPlayer][0] % 13 <= tableRank) {
								invalid = 1;
							} else {
								tableRank = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 8: {
							invalid = 1;
							break;
						}
						case 11: {
							if (played[currentPlayer][0] % 13 == played[currentPlayer][3]
									% 13) {
								cardType = 7;
								tableLength = 1;
								tableRank = played[currentPlayer][0] % 13;
							} else if ((isTriple(played[currentPlayer], 0)
									|| isTriple(played[currentPlayer], 1))
									&& played[currentPlayer][1] % 13 > tableRank) {
								tableRank = played[currentPlayer][1] % 13;
							} else {
								invalid = 1;
							}
							break;
						}
						case 12: {
							if ((!isTriple(played[currentPlayer], 0) || !isPair(played[currentPlayer], 3))
									&& (!isTriple(played[currentPlayer], 2)
											|| !isPair(played[currentPlayer], 0))
									|| played[currentPlayer][2] % 13 <= tableRank) {
								invalid = 1;
							} else {
								tableRank = played[currentPlayer][2] % 13;
							}
						}
					}
				} else if (cardType != 8 && playedCount[currentPlayer] == 4
						&& played[currentPlayer][0] % 13 == played[currentPlayer][3] % 13) {
					tableRank = played[currentPlayer][0] % 13;
					cardType = 7;
					tableLength = 1;
				} else if (playedCount[currentPlayer] == 2 && played[currentPlayer][1] >= 52) {
					cardType = 8;
				} else {
					invalid = 1;
				}
			}
		}
		if (invalid == 0) {
			announcePlay(0);
			for (int i = 0; i < cardCounts[currentPlayer]; i++) {
				if (selected[i] == 1) {
					removeCard(selected, i);
					removeCard(handCards[currentPlayer], i);
					cardCounts[currentPlayer]--;
					i--;
				}
			}
			openingLead = false;
			handAnalysed[currentPlayer] = 0;
			// Playing a single or a pair also clears this seat's passedOnType entry.
			if (cardType == 5 || cardType == 6) {
				passedOnType[currentPlayer] = 0;
			}
			currentPlayer++;
			passed[currentPlayer] = 0;
			for (int i = 0; i < playedCount[currentPlayer]; i++) {
				played[currentPlayer][i] = 0;
			}
			playedCount[currentPlayer] = 0;
			hintIndex = 0;
			candidates.removeAllElements();
			cursor = 0;
			handAnalysed[currentPlayer] = 0;
			System.out.println("cardPoint: " + tableRank);
		} else {
			System.out.println(
					"\u9009\u62e9\u724c\u578b\u6709\u8bef\uff0c\u4e0d\u80fd\u51fa\u724cplayerHint: "
							+ hintIndex + "  tableCardsCount: "
							+ playedCount[currentPlayer]);
			for (int i = 0; i < cardCounts[0]; i++) {
				selected[i] = 0;
			}
			for (int i = 0; i < playedCount[currentPlayer]; i++) {
				played[currentPlayer][i] = 0;
			}
			playedCount[currentPlayer] = 0;
		}
	}

	private static boolean isPair(byte[] tempCards, int index) {
		if (tempCards[index] % 13 == tempCards[index + 1] % 13) {
			return true;
		}
		return false;
	}

	private static boolean isTriple(byte[] tempCards, int index) {
		if (tempCards[index] % 13 == tempCards[index + 1] % 13
				&& tempCards[index + 2] % 13 == tempCards[index + 1] % 13) {
			return true;
		}
		return false;
	}

	private static boolean isFourOfAKind(byte[] tempCards, int index) {
		if (tempCards[0] % 13 == tempCards[1] % 13
				&& tempCards[1] % 13 == tempCards[2] % 13
				&& tempCards[2] % 13 == tempCards[3] % 13) {
			return true;
		}
		return false;
	}

	private boolean isStraight(byte[] tempCards) {
		for (int i = 0; i < playedCount[currentPlayer] - 1; i++) {
			if (tempCards[i] % 13 != tempCards[i + 1] % 13 + 1) {
				return false;
			}
		}
		if (tempCards[0] < 52 && tempCards[0] % 13 < 12) {
			return true;
		}
		return false;
	}

	private boolean isTripleSequence(byte[] tempCards, int index) {
		for (int i = 0; i < 3; i++) {
			if (isTriple(tempCards, i) && isTriple(tempCards, i + 3) && isTriple(tempCards, i + 6)
					&& tempCards[i] % 13 == tempCards[i + 3] % 13 + 1
					&& tempCards[i + 3] % 13 == tempCards[i + 6] % 13 + 1) {
				return true;
			}
		}
		return false;
	}
}

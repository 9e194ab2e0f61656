import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Runs one three-seat round frame by frame: dealing, bidding, play and the end screens. Seat 0 is
 * the only seat read from the keys; seats 1 and 2 act by the AI paths below.
 */
public final class CardPlayer {

    private byte mode = 3;
    private Graphics graphics;
    private int cardGap;

    private int offsetY;

    private byte[] handBuffer;
    /**
     * The deal reads this as four runs of 13, so the same rank index in each suit is 13 apart.
     */
    private byte[] deck; // 卡牌数值
    private byte cardsLeft;

    private CardHand[] hands;
    int[] handCounts = new int[3];
    private byte[][] handCards; // 手牌

    int[] cardCounts; // 手中牌的数量
    private byte[] cache;
    byte[] selected; // 选择标记
    private byte[] dealtFlags; // 是否已理牌
    private byte[] extraBytes;
    private byte[] flags;
    private byte[] passed;
    private byte[] openFlags; // 是否明牌（展示手牌）
    byte pickCount;
    private byte[][] played; // 出的牌
    private int[] playedCount; // 出的牌数量

    byte action; // 动作状态

    private boolean askUse;
    boolean ready;
    byte hintLevel;

    private int phase;
    private int blinkTicks;
    private int blinkPeriod = GameCanvas.random(20, 50);
    private int shownCount;
    private int dealTicks;
    private boolean folded;
    private boolean dealt;
    static boolean soundEnabled = true;
    byte cursor = 0;
    static byte difficulty;

    /**
     * One x,y pair per seat, indexed by seat 0..2.
     */
    private static int[][] bannerAnchors = {{300, 450}, {90, 330}, {70, 330}};

    private boolean hasMessage;
    boolean battleStarted;
    int cursor2 = -1;

    /**
     * Seat 0..2 that holds the current highest bid; after bidding it is the seat that takes the
     * three bottom cards.
     */
    private byte leader; // 当前地主
    byte currentPlayer; // 当前出牌者id
    /**
     * Highest bid so far, 0 (none) to 3. A 3 ends bidding at once.
     */
    byte bet; // 叫分
    private byte bonus;
    /**
     * Human bid cursor over the four options; option n means a bid of 3 - n, and 3 means pass.
     */
    private byte limit;

    /**
     * Frames the current bidder has waited. It is capped at 20 and reset after every bid, so each
     * seat bids 20 frames after its turn starts.
     */
    private byte dealer;
    private boolean confirmed; // 叫分确认

    /**
     * Marker position per seat, indexed by currentPlayer or leader (0..2).
     */
    private static int[][] seatAnchors = {{260, 450}, {255, 280}, {100, 280}};

    byte multiplier = 1; // 倍率
    private int[] scores; // 分数
    private byte endPhase;
    private byte[] bets = new byte[6];
    private byte lastSuit;
    int betAmount;
    int chosenCount;

    private byte handPoints;
    private boolean animate = true;

    private boolean aiPending;

    private byte dialogType;
    private byte dialogType2;
    private byte fontSize = 16;

    private byte endFlag;

    private static byte[] suitRanks;

    private int bidTotal;

    private byte[] roundCards;

    private int bonusA;
    private int bonusB;

    private static byte cardType;


    private byte debugTicks;
    private boolean debugDump;
    private Vector actionLog;


    byte[] characterIds = new byte[3]; // 角色id

    private boolean autoPlay; // 自动出牌

    private byte[] cardPlayedFlags;
    private byte[] pendingTicks;
    private boolean advanceSeat;

    /**
     * Draws and advances one frame, dispatching on action. drawOverlay runs last so it is painted
     * over everything drawn here.
     */
    final void runFrame() {
        // Taken from the canvas on first use, because every draw call below needs it.
        if (graphics == null) {
            graphics = GameCanvas.graphics;
        }
        int i;
        int startX;
        int j, k;

        // The table, the bottom cards and the hands are drawn in every state except action 0 and
        // the ready screen.
        if (action != 0 && !ready) {
            // The deal runs only while the deck is full. Each preset card removed below lowers
            // cardsLeft, so a deal with preset cards does not repeat.
            if (cardsLeft == 54) {
                byte[] cards = new byte[10];
                int index = 0, other = 0;
                int count = 0;
                // Seat 0 gets two preset cards when its character is 4 or 7 outside auto play, or
                // always when mode is 0.
                if (!autoPlay && (characterIds[0] == 4 || characterIds[0] == 7) || mode == 0) {

                    // A 0 in a hand slot means no card placed yet. The fill loop below treats any
                    // value <= 0 the same way.
                    if (handCards[0][0] == 0) {
                        // One entry from suitRanks 0..2 and one from 3..5, so the two preset cards
                        // come from separate parts of the table.
                        index = GameCanvas.random(0, 2); // 随机2张牌
                        other = GameCanvas.random(3, 5);
                        handCards[0][0] = suitRanks[index];
                        handCards[0][1] = suitRanks[other];
                        count++;
                        cards[0] = suitRanks[index];
                        count++;
                        cards[1] = suitRanks[other];
                        cardPlayedFlags[0] = 1;
                        if (handCounts[0] > 0) {
                            GameCanvas.actors[3].setState(1);
                        } else {
                            GameCanvas.actors[3].setState(0);
                        }
                        GameCanvas.drawSoftKeys(0, GameCanvas.labelBack);
                        if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16384)) {
                            animate = false;
                            GameCanvas.playSound((byte) 6, 1);
                        }
                    }
                }
                // On a random roll, opponents with character 4 or 7 also get two preset cards.
                if (!autoPlay && GameCanvas.random(0, 1) == 0)
                {
                    for (int seat = 1; seat < 3; seat++) {
                        if (handCards[seat][0] == 0 && (characterIds[seat] == 4 || characterIds[seat] == 7)) {
                            int next;
                            // The first seat to get cards picks at random. Later seats step both
                            // indices on, so no two seats share an entry: index 2, other 5 becomes
                            // index 0, other 3.
                            if (count == 0) {
                                index = GameCanvas.random(0, 2);
                                next = GameCanvas.random(3, 5);
                            } else {
                                index = (index + 1) % 3;

                                next = ++other >= 6 ? 3 : other;
                            }
                            other = next;
                            handCards[seat][0] = suitRanks[index];
                            handCards[seat][1] = suitRanks[other];
                            // cards holds at most 10 values: 2 for seat 0, 2 each for seats 1 and
                            // 2, and 4 for the one quad below (2+2+2+4=10).
                            cards[count++] = suitRanks[index];
                            cards[count++] = suitRanks[other];
                            GameCanvas.playSound((byte) 6, 1);
                            GameCanvas.tipText = GameStrings.dialogue[characterIds[seat]][7];
                            GameCanvas.tipMode = (byte) seat;
                            GameCanvas.actors[12 + characterIds[seat]].setState(6);
                            GameCanvas.bannerShown = true;
                            fontSize = (byte) (characterIds[seat] - 1);
                            GameCanvas.lineDone = true;
                            // Clearing soundEnabled stops the deal counter below, so the dealing
                            // animation waits while the skill banner is up.
                            soundEnabled = false;
                        }
                    }

                    if (GameCanvas.random(0, 2) == 1)
                    {
                        for (int seat = 0; seat < 3; seat++) {
                            // Slots 2..5 must be free because the quad goes after the two preset
                            // slots.
                            if (handCards[seat][2] == 0 && characterIds[seat] == 7) {
                                int rank = GameCanvas.random(1, 7);
                                for (int suit = 0; suit < 4; suit++) {
                                    // The deck is read before the removal loop changes it. So rank
                                    // + suit * 13 still finds one rank in all four suits: rank 3
                                    // gives indices 3, 16, 29 and 42.
                                    handCards[seat][suit + 2] = deck[rank + suit * 13];
                                    cards[count++] = deck[rank + suit * 13];
                                }

                                GameCanvas.playSound((byte) 6, 1);
                                GameCanvas.tipText = GameStrings.dialogue[characterIds[seat]][7];
                                GameCanvas.tipMode = (byte) seat;
                                GameCanvas.actors[12 + characterIds[seat]].setState(6);
                                GameCanvas.bannerShown = true;
                                fontSize = (byte) (characterIds[seat] - 1);
                                GameCanvas.lineDone = true;
                                soundEnabled = false;
                                // Only the first matching seat gets a quad. This keeps the total
                                // within the 10 slots of cards.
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

                // Every preset card leaves the deck, and cardsLeft drops once per card, before any
                // card is drawn at random.
                for (int n = 0; n < count; n++) {
                    removeCard(deck, (int) cards[n]); // 移除
                    cardsLeft--;
                }

                // The three bottom cards are drawn before the hands are filled. handBuffer keeps
                // them in draw order for the top display, and roundCards gets a sorted copy to
                // give to the leader.
                for (int n = 0; n < 3; n++) {
                    handBuffer[n] = computeSeatCard();
                    roundCards[n] = handBuffer[n]; // 暗牌
                }

                bidTotal = 0;
                sortHand(roundCards);
                // Slot by slot across the seats, filling only empty slots and keeping preset
                // cards. 17 slots times 3 seats plus the 3 bottom cards uses all 54.
                for (int slot = 0; slot < 17; slot++) {
                    for (int seat = 0; seat < 3; seat++) {
                        if (handCards[seat][slot] <= 0) {
                            handCards[seat][slot] = computeSeatCard();
                        }
                    }
                }

            }

            // The bottom cards stay face down while action is 1 or 2 and are shown face up after
            // bidding.
            if (!GameCanvas.bannerShown) {
                for (i = 0; i < 3; i++) {
                    if (action == 1 || action == 2) {
                        graphics.drawImage(GameCanvas.cardBackImage, 130 + i * (cardGap + 1), 3, 20);
                    } else {
                        drawTile(handBuffer[i], 130 + i * (cardGap + 1), 3);
                    }
                }
            }

            for (i = 0; i < 3; i++) {
                int seat = i;
                // dealTicks goes up once per seat in this loop, so shownCount rises on every
                // fourth increment, not every fourth frame. Reaching 17 ends the deal and starts
                // the folded view.
                if (!dealt) {
                    if (soundEnabled) {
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
                    // After the deal each seat shows its real count. shownCount is rewritten for
                    // every seat in this loop.
                    shownCount = cardCounts[seat];
                }

                switch (seat) {
                    case 0: // 显示手牌
                        // Centres the hand on x 180 at 11 px per card, using integer division. For
                        // 17 cards: 180 - 9*11 - 2 = 79, and the last card is at 79 + 16*11 = 255.
                        startX = 180 - (shownCount + 1) / 2 * 11 - 2;
                        if (folded) {
                            for (int slot = 0; slot < shownCount; slot++) {
                                graphics.drawImage(GameCanvas.cardBackImage, startX + slot * 11, 400, 20);
                            }
                            // The hands are sorted while folded. The fold lasts until dealTicks
                            // passes 3, and only then does bidding (action 2) start.
                            if (dealTicks == 0) {
                                for (int hand = 0; hand < 3; hand++) {
                                    sortHand(handCards[hand]);
                                }
                            } else if (dealTicks > 3) { // 折完手牌
                                folded = false;
                                GameCanvas.clearKeys();
                                setAction((byte) 2);
                            }
                            dealTicks++;
                        } else {
                            for (j = 0; j < shownCount; j++) {
                                // Selected cards are drawn 5 px higher than the rest.
                                if (selected[j] == 1) {
                                    drawTile(handCards[0][j], startX + j * 11, 395);
                                } else {
                                    drawTile(handCards[0][j], startX + j * 11, 400);
                                }
                            }
                        }
                        break;
                    case 1: // 显示对家的手牌
                        if (openFlags[seat] == 1) {
                            for (j = 0; j < shownCount; j++) {
                                drawTile(handCards[seat][j], 360 - cardGap, 320 - shownCount / 2 * 10 + j * 10 + 100);
                            }
                        } else {
                            // The back fan steps 3 px right and down per card. For 17 cards it
                            // starts at 330 - 9*3 = 303.
                            startX = 330 - (shownCount + 1) / 2 * 3;
                            j = 330 - (shownCount + 1) / 2 * 3;
                            for (k = 0; k < shownCount; k++) {
                                // Transform 2 is the mirror transform, so this fan mirrors seat
                                // 2's. Anchor 24 aligns the image by its right edge.
                                graphics.drawRegion(GameCanvas.sideCardImage, 0, 0, GameCanvas.sideCardImage.getWidth(), GameCanvas.sideCardImage.getHeight(), 2, startX + k * 3, j + k * 3, 24);
                            }
                            graphics.drawRegion(GameCanvas.cardCountImage, 0, 0, GameCanvas.cardCountImage.getWidth(), GameCanvas.cardCountImage.getHeight(), 2, 360, 360, 24);
                            drawNumber(shownCount, 365 - GameCanvas.cardCountImage.getWidth(), 364); // 数字
                        }
                        break;
                    case 2: // 显示的手牌
                        if (openFlags[seat] == 1) {
                            for (j = 0; j < shownCount; j++) {
                                drawTile(handCards[seat][j], 0, 320 - shownCount / 2 * 10 + j * 10);
                            }
                        } else {
                            startX = 30 + (shownCount + 1) / 2 * 3;
                            j = 330 - (shownCount + 1) / 2 * 3;
                            for (k = 0; k < shownCount; k++) {
                                graphics.drawImage(GameCanvas.sideCardImage, startX - k * 3, j + k * 3, 20);
                            }
                            graphics.drawImage(GameCanvas.cardCountImage, 0, 360, 20);
                            drawNumber(shownCount, 0, 364); // 数字
                        }
                        break;
                }
            }
        }

        if (!ready) {
            if (action == 0) {
                if (hasMessage) {
                    hasMessage = false;
                    setAction((byte) 1);
                }
            } else if (action == 1 || action == 2) {
                // The marker image has two frames side by side. The right half marks the bidder
                // during actions 1 and 2; the left half marks the leader afterwards.
                graphics.drawRegion(GameCanvas.seatMarkerImage, GameCanvas.seatMarkerImage.getWidth() >> 1, 0, GameCanvas.seatMarkerImage.getWidth() >> 1, GameCanvas.seatMarkerImage.getHeight(), 0, seatAnchors[currentPlayer][0], seatAnchors[currentPlayer][1], 20);
            } else {
                graphics.drawRegion(GameCanvas.seatMarkerImage, 0, 0, GameCanvas.seatMarkerImage.getWidth() >> 1, GameCanvas.seatMarkerImage.getHeight(), 0, seatAnchors[leader][0], seatAnchors[leader][1], 20);
            }
        }

        // Idle reactions run only while seat 0 is to act. A random seat 1 or 2 reacts, with a new
        // wait of 70..160 frames.
        if ((action == 1 || action == 4) && currentPlayer == 0) { // 眨眼动画
            blinkTicks++;
            if (blinkTicks >= blinkPeriod) {
                blinkTicks = 0;
                blinkPeriod = GameCanvas.random(70, 160);
                int seat = GameCanvas.random(1, 2);
                if (GameCanvas.actors[12 + characterIds[seat]].state == 0) {
                    GameCanvas.actors[12 + characterIds[seat]].setState(1);
                    // tipMode 3 means no seat is speaking, so a new line never replaces one that
                    // is still showing.
                    if (GameCanvas.tipMode == 3 && GameCanvas.random(0, 1) == 0) {
                        GameCanvas.tipMode = (byte) seat;
                        GameCanvas.tipText = GameStrings.dialogue[characterIds[GameCanvas.tipMode]][8];
                    }
                }
            }
        }

        switch (action) {
            case 2: // 叫分
                for (int seat = 0; seat < 3; seat++) {
                    // Each hand is analysed once per bidding phase. The AI bid rules below read
                    // the quads, triples and pairs that this produces.
                    if (dealtFlags[seat] == 0) {
                        hands[seat].reset();
                        hands[seat].sortCards(handCards[seat], cardCounts[seat]); // 理牌叫分
                        dealtFlags[seat] = 1;
                    }
                }

                if (++dealer > 20) { // 叫分时间
                    dealer = 20;
                }

                bidding:
                {
                    if (dealer >= 20) {
                        int pad;
                        if (currentPlayer == 0) {
                            if (!confirmed) {
                                GameCanvas.drawBox(null, 50, 365, 250, 70);
                            }

                            if (!confirmed) {
                                graphics.setColor(16777215);
                                graphics.setFont(GameCanvas.smallFont);
                                String[] strs = {"3分", "2分", "1分", "不叫"};
                                for (int option = 0; option < 4; option++) {
                                    graphics.setColor(8811940);
                                    graphics.drawString(strs[option], 100 + option * 45, 385, 20);
                                    graphics.setColor(6286079);
                                    // Bids at or below the current bet are greyed: at bet 1 the
                                    // 1-point option, at bet 2 the 1- and 2-point options.
                                    if ((bet == 1 && option == 2) || (bet == 2 && (option == 2 || option == 1))) {
                                        graphics.setColor(10066329);
                                    }

                                    if (option == limit) {
                                        graphics.setColor(16777215);
                                        graphics.drawImage(GameCanvas.bidArrowImage, 130 + option * 45, 405, 20);
                                    }

                                    graphics.drawString(strs[option], 100 + option * 45, 385, 20);
                                }
                                if (GameCanvas.isKeyPressed(65536) || GameCanvas.isKeyPressed(1048576) || GameCanvas.isKeyPressed(512)) {
                                    confirmed = true;
                                } else if (GameCanvas.isKeyPressed(4) || GameCanvas.isKeyPressed(256)) {
                                    // Left and right skip the greyed options. At bet 2, left from
                                    // pass jumps to option 0, and right from option 0 jumps back
                                    // to pass.
                                    if (bet == 1 && limit == 3) { // 跳过不叫
                                        limit = 1;
                                    } else if (bet == 2 && limit == 3) {
                                        limit = 0;
                                    } else {
                                        pad = --limit;
                                        limit = pad < 0 ? (byte) 3 : limit;
                                    }
                                } else if (GameCanvas.isKeyPressed(8) || GameCanvas.isKeyPressed(1024)) {
                                    if ((bet == 1 && limit == 1) || (bet == 2 && limit == 0)) {
                                        limit = 3;
                                    } else {
                                        pad = ++limit;
                                        limit = pad > 3 ? (byte) 0 : limit;
                                    }
                                }
                            } else {
                                if (limit < 3) {
                                    // option 0 is a bid of 3 and option 2 a bid of 1. Pass (3)
                                    // changes neither bet nor leader.
                                    bet = (byte) (3 - limit);
                                    leader = currentPlayer;
                                }
                                // Only seat 0 reaches this branch, so the increment cannot pass
                                // seat 2 and needs no wrap, unlike the AI path.
                                currentPlayer++;
                                bonus++;
                                dealer = 0;
                                confirmed = false;
                                break bidding;
                            }
                        } else { // Ai自动叫地主
                            // Strong hands bid 3 no matter what the current bet is. A bid of 2
                            // needs bet below 2. A bid of 1 is made only while nobody has bid, so
                            // an AI never passes at bet 0.
                            if (handCards[currentPlayer][1] == 52 || (handCards[currentPlayer][2] % 13) == 12 || hands[currentPlayer].quads.size() > 0 || hands[currentPlayer].triples.size() > 2) {
                                bet = 3;
                                leader = currentPlayer;
                            } else {
                                // pairs holds Integer values. size() > 4 guarantees that index 3
                                // exists before it is read.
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

                            GameCanvas.tipMode = currentPlayer;
                            if (leader == currentPlayer) {
                                GameCanvas.tipText = new StringBuffer("  ").append(Integer.toString(bet)).append("分  ").toString();
                            } else {
                                GameCanvas.tipText = "  不叫  ";
                            }

                            pad = ++currentPlayer;
                            currentPlayer = pad > 2 ? (byte) 0 : currentPlayer;
                            bonus++;
                            dealer = 0;
                        }
                    }

                    // Bidding ends after three bids, or at once on a 3-point bid. The leader then
                    // takes the three bottom cards.
                    if (bonus == 3 || bet == 3) {
                        // 地主下底牌
                        for (int slot = 0; slot < 3; slot++) {
                            // Every added card needs a matching count increment, or the hand
                            // drawing and the move logic read past the real hand.
                            addCard(handCards[leader], roundCards[slot]); // 地主牌
                            cardCounts[leader]++;
                            // The loop runs over 3, so slot also stands for each seat; it clears
                            // every seat's sorted flag so the hands are analysed again in play.
                            dealtFlags[slot] = 0;
                        }

                        currentPlayer = leader;
                        if (leader != 0) {
                            askUse = false;
                        }

                        // With character 3, seat 0 always leads first, whoever won the bid.
                        // Otherwise, when no opponent is character 4 or 7, an opponent with
                        // character 3 may take the lead on a random roll.
                        if (!autoPlay) {
                            if (characterIds[0] == 3) {
                                currentPlayer = 0;
                                askUse = true;
                                cardPlayedFlags[0] = 1;
                                if (handCounts[0] > 0) {
                                    GameCanvas.actors[3].setState(1);
                                } else {
                                    GameCanvas.actors[3].setState(0);
                                }
                                GameCanvas.drawSoftKeys(0, GameCanvas.labelBack);
                                if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16384)) {
                                    animate = false;
                                    GameCanvas.playSound((byte) 6, 1);
                                }
                            } else {
                                if (characterIds[1] != 4 && characterIds[1] != 7 && characterIds[2] != 4 && characterIds[2] != 7) {
                                    for (int seat = 1; seat < 3; seat++) {
                                        if (currentPlayer != seat && characterIds[seat] == 3 && GameCanvas.random(0, 2) == 1) // 可以先出牌
                                        {
                                            currentPlayer = (byte) seat;
                                            GameCanvas.playSound((byte) 6, 1);
                                            GameCanvas.tipText = GameStrings.dialogue[characterIds[currentPlayer]][7];
                                            GameCanvas.tipMode = currentPlayer;
                                            GameCanvas.actors[15].setState(6);
                                            GameCanvas.actors[11].setState(1);
                                            GameCanvas.bannerShown = true;
                                            fontSize = (byte) (characterIds[currentPlayer] - 1);
                                            GameCanvas.lineDone = true;
                                            askUse = false;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        setAction((byte) 4);
                    }
                }

                if (currentPlayer == 0) {
                    stepForward(GameCanvas.labelOk, 0);
                }
                break;
            case 3: // 是否使用道具
                stepForward(GameCanvas.labelOk, 0);

                if (askUse) {
                    GameCanvas.drawBox(null, 0, 400, 360, 80);
                    graphics.setFont(GameCanvas.smallFont);
                    graphics.setColor(16777215);
                    graphics.drawString("是否使用道具？", 180, 430, 17);
                    GameCanvas.drawSoftKeys((int) GameCanvas.labelOk, (int) GameCanvas.labelCancel);
                    if (GameCanvas.isKeyPressed(65536) || GameCanvas.isKeyPressed(1048576) || GameCanvas.isKeyPressed(512)) {
                        // The six flags turn menu items on or off. Here items 3..5 are on and the
                        // selection starts at item 4.
                        for (int key = 0; key < 3; key++) {
                            bets[key] = 0;
                        }
                        bets[3] = 1;
                        bets[4] = 1;
                        bets[5] = 1;
                        lastSuit = 4;
                        betAmount = lastSuit;
                        GameCanvas.actors[4].setState(1);
                        // Items sit on a grid of 3 columns 64 px apart. Item 4 gives (4-1)%3 = 0
                        // for x 116 and (4-1)/3 = 1 for y 96 + 64 = 160.
                        GameCanvas.actors[5].posX = 116 + 64 * ((betAmount - 1) % 3);
                        GameCanvas.actors[5].posY = 96 + 64 * ((betAmount - 1) / 3);

                        setAction((byte) 6);
                    } else if (GameCanvas.isKeyPressed(131072)) {
                        ready = false;
                        if (cursor2 >= 0) {
                            // cursor2 holds the seat that started the last round, so the next
                            // round starts one seat later. At -1 it means no round yet, and action
                            // 0 picks a seat at random.
                            currentPlayer = (byte) ((++cursor2) % 3);
                            setAction((byte) 1);
                        } else {
                            setAction((byte) 0);
                        }
                        if (handCounts[0] <= 0) {
                            if (GameCanvas.actors[3].state == 2) {
                                GameCanvas.actors[3].setState(3);
                            } else {
                                GameCanvas.actors[3].setState(0);
                            }
                        }
                    }
                }

                if (GameCanvas.pendingSwitch) {
                    GameCanvas.updatePendingSwitch();
                    if (GameCanvas.redrawFlag) {
                        GameCanvas.redrawFlag = false;
                        GameCanvas.pendingSwitch = false;
                    }
                }
                break;
            case 4: // 出牌
                // currentPlayer has already moved past the seat that played last. So the round
                // ends when the seat before it, (currentPlayer + 2) % 3, has no cards left.
                if (cardCounts[(currentPlayer + 2) % 3] == 0) {
                    GameCanvas.tipMode = 3;
                    GameCanvas.tipText = "";
                    GameCanvas.tipTimer = 0;
                    GameCanvas.tipLines = null;

                    computeScores();
                    // A positive scores[0] means seat 0 won. Seats 1 and 2 sum to 3, so 3 - leader
                    // is the other opponent when an AI leads.
                    if (scores[0] > 0) {
                        GameCanvas.playSound((byte) 7, 1);
                        if (GameCanvas.actors[2].state == 0) {
                            GameCanvas.actors[2].setState(5);
                        }

                        if (leader == 0) {
                            GameCanvas.actors[12 + characterIds[1]].setState(5);
                            GameCanvas.actors[12 + characterIds[2]].setState(5);
                            GameCanvas.tipMode = (byte) GameCanvas.random(1, 2);
                            GameCanvas.tipText = GameStrings.dialogue[characterIds[GameCanvas.tipMode]][6];
                        } else {
                            GameCanvas.actors[12 + characterIds[leader]].setState(5);
                            GameCanvas.tipMode = leader;
                            GameCanvas.tipText = GameStrings.dialogue[characterIds[GameCanvas.tipMode]][6];
                            GameCanvas.actors[12 + characterIds[3 - leader]].setState(4);
                        }
                    } else {
                        GameCanvas.playSound((byte) 8, 1);
                        if (leader == 0) {
                            GameCanvas.actors[12 + characterIds[1]].setState(4);
                            GameCanvas.actors[12 + characterIds[2]].setState(4);
                            GameCanvas.tipMode = (byte) GameCanvas.random(1, 2);
                            GameCanvas.tipText = GameStrings.dialogue[characterIds[GameCanvas.tipMode]][5];
                        } else {
                            GameCanvas.actors[12 + characterIds[leader]].setState(4);
                            GameCanvas.tipMode = leader;
                            GameCanvas.tipText = GameStrings.dialogue[characterIds[GameCanvas.tipMode]][5];
                            GameCanvas.actors[12 + characterIds[3 - leader]].setState(5);
                        }

                    }

                    setAction((byte) 5);
                    break;
                } else {
                    // The AI skills stay off in play mode 2, in auto play, and while a line is
                    // shown. Each character then adds its own card-count test, and a skill already
                    // used (cardPlayedFlags) blocks it.
                    if (GameCanvas.playMode != 2) {
                        byte ct = currentPlayer;
                        if (ct != 0 && !autoPlay && !GameCanvas.lineDone) {
                            if ((passed[(ct + 1) % 3] != 1 || passed[(ct + 2) % 3] != 1) && !GameCanvas.tipDone && GameCanvas.slideOffset <= 0 && cardCounts[ct] <= 12 && characterIds[ct] != 0 && characterIds[ct] != 3 && characterIds[ct] != 4 && characterIds[ct] != 7) {
                                if (characterIds[ct] != 5 || cardCounts[ct] >= 2 || cardCounts[0] + cardCounts[3 - ct] >= 40) {
                                    if (characterIds[ct] != 1 || (cardType != 0 && cardCounts[ct] >= 5)) {
                                        if (characterIds[ct] != 2 || cardCounts[ct] >= 2) {
                                            if (cardPlayedFlags[ct] == 0)   // 可用技能
                                            {
                                                GameCanvas.playSound((byte) 6, 1);
                                                GameCanvas.tipText = GameStrings.dialogue[characterIds[ct]][7];
                                                GameCanvas.tipMode = ct;
                                                GameCanvas.actors[12 + characterIds[ct]].setState(6);
                                                GameCanvas.bannerShown = true;
                                                fontSize = (byte) (characterIds[ct] - 1);
                                                GameCanvas.lineDone = true;

                                                resolveTurn(ct);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A positive pendingTicks is a running cooldown. It advances once per trigger
                    // (debugTicks for the AI, aiPending for seat 0), and after passing 6 the skill
                    // becomes usable again.
                    if (GameCanvas.playMode != 2 && pendingTicks[currentPlayer] > 0) {
                        if (GameCanvas.slideOffset <= 0 && !GameCanvas.tipDone && !GameCanvas.lineDone) {
                            if ((currentPlayer != 0 && debugTicks == 1) || (currentPlayer == 0 && aiPending)) {
                                aiPending = false;
                                pendingTicks[currentPlayer]++;
                                if (pendingTicks[currentPlayer] > 6) {
                                    cardPlayedFlags[currentPlayer] = 0;
                                    pendingTicks[currentPlayer] = 0;
                                    if (currentPlayer == 0 && !autoPlay) {
                                        if (handCounts[0] > 0) {
                                            GameCanvas.actors[3].setState(2);
                                        } else {
                                            GameCanvas.actors[3].setState(3);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The current hand is regrouped once per turn, after any pass or play has
                    // cleared its flag.
                    if ((dealtFlags[currentPlayer] == 0) && cardCounts[currentPlayer] > 0) { // 理牌
                        mergeSeatHands(currentPlayer);
                        hands[currentPlayer].organizeHand();
                        dealtFlags[currentPlayer] = 1;
                    }

                    // A pending pass moves the turn on, wrapping from seat 2 back to 0.
                    if (advanceSeat) {
                        passTurn(currentPlayer);
                        currentPlayer = (byte) (++currentPlayer % 3);
                        advanceSeat = false;
                    } else {
                        choosePlay(currentPlayer);
                    }

                    drawHands();
                    startX = 180 - (cardCounts[0] + 1) / 2 * 11 - 2;
                    // The cursor rises 2 px over a selected card. selected (0 or 1) picks the left
                    // or right half of the cursor image.
                    int y = selected[cursor] == 0 ? 400 : 398;
                    graphics.drawRegion(GameCanvas.cursorImage, (GameCanvas.cursorImage.getWidth() >> 1) * selected[cursor], 0, GameCanvas.cursorImage.getWidth() >> 1, GameCanvas.cursorImage.getHeight(), 0, startX + 11 * cursor, y, 36);

                    if (currentPlayer == 0) {
                        byte slot;
                        if (GameCanvas.isKeyPressed(8) || GameCanvas.isKeyPressed(1024)) { // 右
                            cursor = (byte) (++cursor >= cardCounts[0] ? 0 : cursor);
                        } else if (GameCanvas.isKeyPressed(4) || GameCanvas.isKeyPressed(256)) { // 左
                            slot = cursor;
                            cursor = (byte) (--slot < 0 ? (byte) (cardCounts[0] - 1) : slot);
                        } else if (GameCanvas.isKeyPressed(1) || GameCanvas.isKeyPressed(64)) { // 上选中
                            selected[cursor] = 1;
                            pickCount = 0;
                        } else if (GameCanvas.isKeyPressed(2) || GameCanvas.isKeyPressed(4096)) { // 下
                            selected[cursor] = 0;
                            pickCount = 0;
                        }

                        // While a direction is held, difficulty counts frames. The cursor moves on
                        // counts 10, 15 and 20, then every second frame after 20.
                        if (GameCanvas.isKeyHeld(8) || GameCanvas.isKeyHeld(1024)) { // 连续快速选择
                            if (++difficulty == 10 || difficulty == 15 || difficulty == 20 || (difficulty > 20 && (difficulty % 2) == 0)) {
                                cursor = (byte) (++cursor >= cardCounts[0] ? 0 : cursor);
                            }
                        } else if (GameCanvas.isKeyHeld(4) || GameCanvas.isKeyHeld(256)) {
                            if (++difficulty == 10 || difficulty == 15 || difficulty == 20 || (difficulty > 20 && (difficulty % 2) == 0)) {
                                slot = cursor;
                                cursor = (byte) (--slot < 0 ? (byte) (cardCounts[0] - 1) : slot);
                            }
                        }
                    }

                    drawBanners();
                }

                if (GameCanvas.isKeyPressed(65536)) {
                    GameCanvas.clearKeys();
                    GameCanvas.playSound((byte) 10, -1);
                    dialogType = 0;
                    setAction((byte) 7);
                }

                if (AnimationState.animationDone && AnimationState.actorDone) {
                    if (currentPlayer == 0) {
                        // Idle chatter fires at 50, 150 and 300 frames of seat 0 thinking, and the
                        // cycle restarts at 400.
                        if (++phase == 50) {
                            GameCanvas.actors[12 + characterIds[1]].setState(1);
                            if (GameCanvas.random(0, 1) == 0) {
                                GameCanvas.tipMode = 1;
                                GameCanvas.tipText = GameStrings.dialogue[characterIds[GameCanvas.tipMode]][1];
                            }
                        } else if (phase == 150) {
                            GameCanvas.tipMode = (byte) GameCanvas.random(1, 2);
                            GameCanvas.tipText = GameStrings.dialogue[characterIds[GameCanvas.tipMode]][1];
                            GameCanvas.actors[12 + characterIds[GameCanvas.tipMode]].setState(3);
                        } else if (phase == 300) {
                            if (GameCanvas.random(0, 1) == 0) {
                                GameCanvas.tipMode = 1;
                                GameCanvas.tipText = GameStrings.dialogue[characterIds[GameCanvas.tipMode]][1];
                            }
                            GameCanvas.actors[12 + characterIds[1]].setState(3);
                            GameCanvas.actors[12 + characterIds[2]].setState(3);
                        } else if (phase >= 400) {
                            phase = 0;
                        }

                        if (!autoPlay && handCounts[0] > 0 && GameCanvas.isKeyPressed(32768) && GameCanvas.playMode != 2) {
                            // The other item set: items 0..2 on and 3..5 off, with item 2 also off
                            // once handPoints reaches 5. The selection starts at item 1, x 116, y
                            // 96.
                            bets[0] = 1;
                            bets[1] = 1;
                            bets[2] = 1;
                            bets[3] = 0;
                            bets[4] = 0;
                            bets[5] = 0;
                            if (handPoints >= 5)
                            {
                                bets[2] = 0;
                            }
                            lastSuit = 1;
                            betAmount = lastSuit;
                            GameCanvas.actors[4].setState(1);
                            GameCanvas.actors[5].posX = 116 + 64 * ((betAmount - 1) % 3);
                            GameCanvas.actors[5].posY = 96 + 64 * ((betAmount - 1) / 3);

                            setAction((byte) 6);
                        } else if (GameCanvas.isKeyPressed(16)) { // 调试: 切换牌型
                            // The type changes only while neither opponent has cards on the table.
                            // It cycles 0..6.
                            if (playedCount[1] == 0 && playedCount[2] == 0) {
                                cardType = ++cardType > 6 ? (byte) 0 : cardType;
                                System.out.println(new StringBuffer("cardType: ").append(cardType).toString());
                            }
                            pickCount++;
                            debugDump = true;
                        } else if (GameCanvas.playMode == 1 && !autoPlay && GameCanvas.isKeyPressed(16384)) {
                            if (cardPlayedFlags[0] == 0) {
                                resolveTurn(0);
                                System.out.println("使用特技");
                            } else {
                                setAction((byte) 11);
                            }
                        } else if (GameCanvas.isKeyPressed(2048)) { // 不出
                            // Passing is allowed only when an opponent has cards on the table.
                            // Otherwise the key only clears the chosen type.
                            if (playedCount[1] != 0 || playedCount[2] != 0) {
                                for (int slot = 0; slot < cardCounts[0]; slot++) {
                                    selected[slot] = 0;
                                }

                                passed[currentPlayer] = 1;

                                if ((bonusB < 8 && cardType == 5)
                                        || cardType == 6) {
                                    extraBytes[currentPlayer] = cardType;
                                }

                                // Two passes in a row clear the type and both counters, so the
                                // next seat leads freely.
                                if (passed[(currentPlayer + 2) % 3] == 1) {
                                    cardType = 0;
                                    bonusA = 0;
                                    bonusB = 0;
                                }

                                // This branch runs only for seat 0, so the increment always gives
                                // seat 1. That seat's pass flag and table cards are cleared before
                                // it acts.
                                passed[++currentPlayer] = 0;
                                dealtFlags[currentPlayer] = 0;
                                for (int slot = 0; slot < playedCount[currentPlayer]; slot++) {
                                    played[currentPlayer][slot] = 0;
                                }
                                playedCount[currentPlayer] = 0;
                                pickCount = 0;
                                actionLog.removeAllElements();
                                cursor = 0;
                                GameCanvas.playSound((byte) 3, 1);
                            } else {
                                cardType = 0;
                                pickCount = 0;
                            }
                        } else if (GameCanvas.isKeyPressed(1048576) || GameCanvas.isKeyPressed(512)) {
                            playHand();
                        }
                    }
                }

                updatePlayScreen();
                break;
            case 5: // 本局结束
                drawHands();
                drawBanners();
                // Capped at 30 so the byte cannot overflow. From 20 on, the round state is updated
                // every frame.
                if (endFlag < 30) {
                    endFlag++;
                }
                if (endFlag >= 20) {
                    GameCanvas.tipText = "";
                    GameCanvas.tipTimer = 0;
                    GameCanvas.tipLines = null;
                    GameCanvas.tipMode = 3;
                    updateRoundState();
                }

                if (GameCanvas.actors[1].posY != 400) {
                    GameCanvas.actors[1].posY = 400;
                }
                updatePlayScreen();
                break;
            case 1:
                updatePlayScreen();
                break;
            case 0:
                // The opening lines play seat 1 then seat 2, each switching when tipTimer reaches
                // 29. The turn setup waits until both are done.
                if (battleStarted && GameCanvas.soundFlag) {
                    if (GameCanvas.tipText.equals("")) {
                        GameCanvas.tipMode = 1;
                        GameCanvas.tipText = GameStrings.dialogue[characterIds[1]][0];
                        GameCanvas.actors[12 + characterIds[1]].setState(2);
                    } else if (GameCanvas.tipMode == 1 && GameCanvas.tipTimer == 29) {
                        GameCanvas.tipMode = 2;
                        GameCanvas.tipTimer = 0;
                        GameCanvas.tipText = GameStrings.dialogue[characterIds[2]][0];
                        GameCanvas.actors[12 + characterIds[2]].setState(2);
                    } else if (GameCanvas.tipMode == 2 && GameCanvas.tipTimer == 29) {
                        GameCanvas.tipText = "";
                        GameCanvas.tipTimer = 0;
                        GameCanvas.tipLines = null;
                        GameCanvas.tipMode = 3;
                        battleStarted = false;
                    }
                } else {
                    if (cursor2 < 0) {
                        currentPlayer = (byte) GameCanvas.random(0, 2);
                    }
                    hasMessage = true;
                    cursor2 = currentPlayer;
                }

                updatePlayScreen();

                if (GameCanvas.pendingSwitch) {
                    GameCanvas.updatePendingSwitch();
                    if (GameCanvas.redrawFlag) {
                        GameCanvas.redrawFlag = false;
                        GameCanvas.pendingSwitch = false;
                    }
                }
                break;
            case 6:
                if (!ready) {
                    drawHands();
                    drawBanners();
                }

                updateMenu();
                stepForward(GameCanvas.labelOk, GameCanvas.labelBack);
                break;
            case 7:
                drawHands();
                drawBanners();
                updateDialog();
                stepForward(0, 0);
                break;
            case 8:
                if (!ready) {
                    drawHands();
                    drawBanners();
                }
                drawMessage();
                // Dialog type 3 draws no soft keys, and neither does a pending switch; types 4 and
                // 5 offer only OK.
                if (dialogType2 != 3 && !GameCanvas.pendingSwitch) {
                    if (dialogType2 == 5 || dialogType2 == 4) {
                        stepForward(GameCanvas.labelOk, 0);
                    } else {
                        stepForward(GameCanvas.labelOk, GameCanvas.labelCancel);
                    }
                }
                break;
            case 9:
                drawHands();
                drawBanners();
                drawPlayerSelect();
                if (endPhase == 0) {
                    GameCanvas.drawSoftKeys((int) GameCanvas.labelOk, 0);
                } else {
                    GameCanvas.drawSoftKeys(0, GameCanvas.labelBack);
                }
                break;
            case 10:
                drawHands();
                drawBanners();
                runSkillPanel(0);
                stepForward(0, 0);
                break;
            case 11:
                drawHands();
                drawBanners();
                useSkill(0);
                stepForward(0, 0);
                break;
            case 12: // 信息界面
                graphics.drawImage(GameCanvas.titleImage, 90, 45, 17);
                graphics.drawRegion(GameCanvas.titleImages[0], 0, 13, GameCanvas.titleImages[0].getWidth(), 13, 0, 90, 55, 3);
                GameCanvas.drawBox(null, 22, 66, 316, 420);
                GameCanvas.drawScrollText(GameCanvas.infoText, null, 80, 78, 250, 380, 16777215, false);
                if (GameCanvas.isKeyPressed(131072)) {
                    setAction((byte) 7);
                }
                GameCanvas.drawSoftKeys(0, GameCanvas.labelBack);
                break;
        }

        drawOverlay();
    }

}

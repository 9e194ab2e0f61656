import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Card table state for three seats. Seat 0 is driven by key input, and seats 1 and 2 are the
 * opponents.
 */
public final class CardPlayer {

    private static String[] dialogTexts;
    private static int[][] cardPosC = { {260, 450}, {255, 280}, {100, 280}};
    private byte dialogType;
    private byte dialogType2;
    int lineWidth;
    private byte bigBlind;
    private byte cursorIndex;
    private int[] playedCount;

    static byte difficulty;

    /** 每位角色的头像图片编号 */
    byte[] characterIds = new byte[3];

    int[] handCounts = new int[3];
    private int pendingCount;
    byte[] selected;
    int[] cardCounts;
    private byte[][] handCards;
    private byte[] extraBytes;

    /** 角色的出牌记录 */
    private byte[][] played;

    private byte[] dealtFlags;
    private int phase;
    byte currentPlayer;
    byte bet;

    private static byte cardType;

    int cursor2 = -1;
    private byte leader;
    private boolean confirmed;
    private byte fontSize = 16;
    /** 显示文字的参数值 */
    private String messageArg = "";
    byte cursor = 0;
    byte pickCount;
    private byte limit;
    private boolean animate = true;
    private boolean aiPending;
    private byte[] passed;
    private byte[] cardPlayedFlags;
    private boolean bettingOpen;
    private int menuCount = 5;
    private int elapsed;
    private int bidTotal;

    boolean battleOver;

    private Vector actionLog;

    boolean battleStarted;

    boolean ready;
    private int offsetY;
    private int blinkTicks;
    byte action;

    private int bonusA, bonusB;
    private Graphics graphics;
    private HandView[] hands;
    byte step;
    private byte hintTicks;
    private boolean pendingUpdate;

    /**
     * Seat 0 skill panel, called once per frame. It runs the line animation and, per character,
     * either applies the skill, lets the player pick a card, or explains why the skill is
     * unavailable.
     */
    private void runSkillPanel(int ctx) {
        // 特技面板的展开/收起动画与提示
        if (characterIds[0] != 1 || characterIds[0] == 1 && (cardCounts[0] > 19 || playedCount[1] + playedCount[2] == 0)) {
            graphics.setColor(16776960);
            graphics.drawLine(0, 395, lineWidth, 395);
            graphics.drawLine(360 - lineWidth, 400 + offsetY + 1, 360, 400 + offsetY + 1);
            // lineWidth grows 30 per frame up to 390, then shrinks 30 per frame from there.
            // Because 390 is a multiple of 30, it lands exactly on 0 after 13 frames, which ends
            // the panel.
            if (animate && lineWidth <= 360) {
                lineWidth += 30;
                return;
            }
            if (!animate && lineWidth >= 0) {
                lineWidth -= 30;
                if (lineWidth == 0) {
                    hintTicks = 0;
                    animate = true;
                    setAction((byte) 4);
                }
                return;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 396, 360, offsetY + 5);
            // Characters 2 and 5 show the pick-a-card hint for up to 20 frames. Any key skips it.
            if ((characterIds[0] == 2 || characterIds[0] == 5) && hintTicks < 20) {
                hintTicks++;
                graphics.setFont(GameCanvas.smallFont);
                graphics.setColor(16777215);
                graphics.drawString("请选择需要被处理的牌", 180, 403, 17);
                if (GameCanvas.anyPressed()) {
                    hintTicks = 20;
                }
                return;
            }
        }

        switch (characterIds[0]) {
            case 1:
                if (cardCounts[0] > 19) {
                    graphics.setFont(GameCanvas.smallFont);
                    graphics.setColor(16777215);
                    graphics.drawString("大于19张牌，特技不可用", 180, 403, 17);
                    GameCanvas.drawButtons(0, GameCanvas.OPT_SECOND);
                    if (!GameCanvas.isPressed(131072) && !GameCanvas.isPressed(16384)) {
                        break;
                    }
                    animate = false;
                    GameCanvas.playSound((byte) 6, 1);
                    return;
                } else if (playedCount[2] + playedCount[1] != 0) {
                    // Cards come from seat 2's plays when it has any, otherwise from seat 1's.
                    int i = 2;
                    if (playedCount[2] == 0) {
                        i = 1;
                    }
                    sortHand(played[i]);
                    bidTotal = 0;

                    // Played cards are taken in sorted order and stop once the hand reaches 20.
                    // The skill only gets here with 19 or fewer cards, so at least one card is
                    // always taken.
                    for (int j = 0; j < playedCount[i]; j++) {
                        insertCard(handCards[0], played[i][j]);
                        cardCounts[0]++;
                        if (cardCounts[0] >= 20) {
                            break;
                        }

                    }

                    mergeSeatHands(0);
                    hands[0].organizeHand();
                    // Setting cardPlayedFlags[0] marks the skill as used for seat 0. The actor
                    // animation follows whether handCounts[0] is positive.
                    cardPlayedFlags[0] = 1;
                    if (handCounts[0] > 0) {
                        GameCanvas.actors[3].setAnimation(1);
                    } else {
                        GameCanvas.actors[3].setAnimation(0);
                    }

                    GameCanvas.playSound((byte) 6, 1);
                    refreshCardInfo(0);
                    setAction((byte) 4);
                    break;
                } else {
                    graphics.setFont(GameCanvas.smallFont);
                    graphics.setColor(16777215);
                    graphics.drawString("桌面没牌，特技不可用", 180, 403, 17);
                    GameCanvas.drawButtons(0, GameCanvas.OPT_SECOND);
                    if (!GameCanvas.isPressed(131072) && !GameCanvas.isPressed(16384)) {
                        break;
                    }
                    animate = false;
                    GameCanvas.playSound((byte) 6, 1);
                    return;
                }

            case 2:
                if (cardCounts[0] < 2) {
                    graphics.setFont(GameCanvas.smallFont);
                    graphics.setColor(16777215);
                    graphics.drawString("少于2张牌，特技不可用", 180, 403, 17);
                    GameCanvas.drawButtons(0, GameCanvas.OPT_SECOND);
                    if (!GameCanvas.isPressed(131072) && !GameCanvas.isPressed(16384)) {
                        break;
                    }
                    animate = false;
                    GameCanvas.playSound((byte) 6, 1);
                    return;
                } else if (cardCounts[1] + cardCounts[2] != 40) {
                    final int offset = 180;
                    // This is the left x that centres tiles at an 11 px pitch around x=180. For
                    // example, 10 cards give 180 - 5*11 - 2 = 123, and the last tile sits at 222.
                    final int centerX = offset - (cardCounts[0] + 1) / 2 * 11 - 2;

                    for (int i = 0; i < cardCounts[0]; i++) {
                        if (i == cursorIndex) {
                            // The selected tile is drawn 4 px higher than the others.
                            this.drawTile(handCards[0][i], centerX + i * 11, 396);
                        } else {
                            this.drawTile(handCards[0][i], centerX + i * 11, 400);
                        }
                    }
                    GameCanvas.drawButtons(GameCanvas.OPT_FIRST, GameCanvas.OPT_SECOND);
                    if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                        animate = false;
                        GameCanvas.playSound((byte) 6, 1);
                        return;
                    }

                    if (GameCanvas.isPressed(8) || GameCanvas.isPressed(1024)) {
                        // The cursor wraps in both directions. Adding the count before % keeps the
                        // left move from going negative.
                        cursorIndex = (byte) (++cursorIndex % cardCounts[0]);
                        break;
                    } else if (GameCanvas.isPressed(4) || GameCanvas.isPressed(256)) {
                        cursorIndex = (byte) ((--cursorIndex + cardCounts[0]) % cardCounts[0]);
                        break;
                    } else if (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
                        GameCanvas.playSound((byte) 6, 1);
                        cardPlayedFlags[0] = 1;
                        aiPending = true;
                        if (handCounts[0] > 0) {
                            GameCanvas.actors[3].setAnimation(1);
                        } else {
                            GameCanvas.actors[3].setAnimation(0);
                        }

                        // The card goes to a random opponent when seat 0 leads, otherwise to the
                        // leader. If that seat already holds 20 cards, 3 - i swaps 1 and 2 to pick
                        // the other opponent.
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

                        bidTotal = 0;
                        // The card is copied into the target hand before removeCard runs, because
                        // removing first would shift handCards[0] and cursorIndex would then point
                        // at the next card.
                        insertCard(handCards[i], handCards[0][cursorIndex]);
                        cardCounts[i]++;
                        mergeSeatHands(i);
                        hands[i].organizeHand();
                        removeCard(handCards[0], cursorIndex);
                        cardCounts[0]--;
                        mergeSeatHands(0);
                        hands[0].organizeHand();
                        animate = false;
                        GameCanvas.playSound((byte) 6, 1);
                        refreshCardInfo(0);
                        return;
                    }

                    break;
                } else {
                    graphics.setFont(GameCanvas.smallFont);
                    graphics.setColor(16777215);
                    graphics.drawString("对家牌满，特技不可用", 180, 403, 17);
                    GameCanvas.drawButtons(0, GameCanvas.OPT_SECOND);
                    if (!GameCanvas.isPressed(131072) && !GameCanvas.isPressed(16384)) {
                        break;
                    }
                    animate = false;
                    GameCanvas.playSound((byte) 6, 1);
                    return;
                }

            case 3:
                // Skills 3, 4 and 7 trigger on their own, so this only clears any tip and shows a
                // notice.
                GameCanvas.tipText = "";
                GameCanvas.tipTimer = 0;
                GameCanvas.tipLines = null;
                GameCanvas.tipMode = 3;
                graphics.setFont(GameCanvas.smallFont);
                graphics.setColor(16777215);
                graphics.drawString("该技能出牌前自动使用", 180, 403, 17);
                GameCanvas.drawButtons(0, GameCanvas.OPT_SECOND);
                if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                    animate = false;
                    GameCanvas.playSound((byte) 6, 1);
                }

                refreshCardInfo(0);
                break;
            case 4:
            case 7:
                GameCanvas.tipText = "";
                GameCanvas.tipTimer = 0;
                GameCanvas.tipLines = null;
                GameCanvas.tipMode = 3;
                graphics.setFont(GameCanvas.smallFont);
                graphics.setColor(16777215);
                graphics.drawString("该技能抓牌前自动使用", 180, 403, 17);
                GameCanvas.drawButtons(0, GameCanvas.OPT_SECOND);
                if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                    animate = false;
                    GameCanvas.playSound((byte) 6, 1);
                }

                refreshCardInfo(0);
                break;
            case 6:
            case 8:
                graphics.setFont(GameCanvas.smallFont);
                graphics.setColor(16777215);
                graphics.drawString("技能已生效", 180, 403, 17);
                cardPlayedFlags[0] = 1;
                if (handCounts[0] > 0) {
                    GameCanvas.actors[3].setAnimation(1);
                } else {
                    GameCanvas.actors[3].setAnimation(0);
                }
                GameCanvas.drawButtons(0, GameCanvas.OPT_SECOND);
                if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                    animate = false;
                    GameCanvas.playSound((byte) 6, 1);
                }

                refreshCardInfo(0);
                break;

            case 5:
                if (cardCounts[0] < 2) {
                    graphics.setFont(GameCanvas.smallFont);
                    graphics.setColor(16777215);
                    graphics.drawString("少于2张牌，特技不可用", 180, 403, 17);
                    GameCanvas.drawButtons(0, GameCanvas.OPT_SECOND);
                    if (!GameCanvas.isPressed(131072) && !GameCanvas.isPressed(16384)) {
                        break;
                    }
                    animate = false;
                    GameCanvas.playSound((byte) 6, 1);
                    return;
                } else {
                    final int offset = 180;
                    final int centerX = offset - (cardCounts[0] + 1) / 2 * 11 - 2;

                    for (int i = 0; i < cardCounts[0]; i++) {
                        if (i == cursorIndex) {
                            this.drawTile(handCards[0][i], centerX + i * 11, 396);
                        } else {
                            this.drawTile(handCards[0][i], centerX + i * 11, 400);
                        }
                    }

                    GameCanvas.drawButtons(GameCanvas.OPT_FIRST, GameCanvas.OPT_SECOND);
                    if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                        animate = false;
                        GameCanvas.playSound((byte) 6, 1);
                        return;
                    }

                    if (GameCanvas.isPressed(8) || GameCanvas.isPressed(1024)) {
                        cursorIndex = (byte) (++cursorIndex % cardCounts[0]);
                        break;
                    } else if (GameCanvas.isPressed(4) || GameCanvas.isPressed(256)) {
                        cursorIndex = (byte) ((--cursorIndex + cardCounts[0]) % cardCounts[0]);
                        break;
                    } else if (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
                        GameCanvas.playSound((byte) 6, 1);
                        cardPlayedFlags[0] = 1;
                        aiPending = true;
                        if (handCounts[0] > 0) {
                            GameCanvas.actors[3].setAnimation(1);
                        } else {
                            GameCanvas.actors[3].setAnimation(0);
                        }

                        removeCard(handCards[0], cursorIndex);
                        cardCounts[0]--;
                        mergeSeatHands(0);
                        hands[0].organizeHand();
                        animate = false;
                        GameCanvas.playSound((byte) 6, 1);
                        refreshCardInfo(0);
                        return;
                    }

                    break;
                }
        }
    }

    /**
     * When ctx is not the leader, the leader's character shows dialogue line 9 and its actor (12 +
     * id) plays animation 1.
     */
    private void refreshCardInfo(int ctx) {
        if (ctx != leader) {
            GameCanvas.tipMode = leader;
            GameCanvas.tipText = GameStrings.dialogueLines[characterIds[GameCanvas.tipMode]][9];
            GameCanvas.actors[12 + characterIds[GameCanvas.tipMode]].setAnimation(1);
        }
    }

    /**
     * Pause menu, called once per frame. It has five items, or a settings page opened from item 2
     * that replaces the list.
     */
    private void updateMenu() {
        int itemHeight = 68;

        if (!bettingOpen) {
            for (int i = 0; i < menuCount; i++) {
                if (i == dialogType) {
                    graphics.drawImage(GameCanvas.pauseImages[3], 180, 64 + i * itemHeight, 3);
                } else {
                    graphics.drawImage(GameCanvas.pauseImages[2], 180, 64 + i * itemHeight, 3);
                }

                // Each main item label is a 13 px strip of pauseImages[0] at i * 13. Items are
                // spaced 68 px apart, starting at y=64.
                graphics.drawRegion(GameCanvas.pauseImages[0], 0, i * 13, GameCanvas.pauseImages[0].getWidth(), 13, 0, 180, 64 + i * itemHeight, 3);
                GameCanvas.drawButtons(GameCanvas.OPT_FIRST, GameCanvas.OPT_SECOND);
            }
        } else if (bettingOpen) {
            for (int i = 0; i < menuCount - 1; i++) {
                if (i != 0 && i != dialogType) {
                    graphics.drawImage(GameCanvas.pauseImages[2], 180, 64 + i * itemHeight, 3);
                } else {
                    graphics.drawImage(GameCanvas.pauseImages[3], 180, 64 + i * itemHeight, 3);
                }

                if (i == 0) {
                    // The settings header reuses the third label strip (y=26) and stays
                    // highlighted. Rows 1 to 3 are volume, vibrate and sound.
                    graphics.drawRegion(GameCanvas.pauseImages[0], 0, 26, GameCanvas.pauseImages[0].getWidth(), 13, 0, 180, 62, 3);
                } else {
                    // Minus binds tighter than <<, so this is (i - 1) * 16. Row 2, for example,
                    // reads the strip at y=16.
                    graphics.drawRegion(GameCanvas.pauseImages[1], 0, i - 1 << 4, GameCanvas.pauseImages[1].getWidth(), 16, 0, 115, 58 + i * itemHeight, 17);
                    graphics.drawImage(GameCanvas.pauseImages[4], 275, 60 + i * itemHeight - 1, 20);
                    // Transform 2 mirrors the arrow image, so the same picture points the other
                    // way on the left.
                    graphics.drawRegion(GameCanvas.pauseImages[4], 0, 0, GameCanvas.pauseImages[4].getWidth(), GameCanvas.pauseImages[4].getHeight(), 2, 225, 60 + i * itemHeight - 1, 17);
                    // Each volume level has its own 16 px strip. Level 3 reads from y=48.
                    graphics.drawRegion(GameCanvas.pauseImages[5], 0, GameCanvas.volumeLevel << 4, GameCanvas.pauseImages[5].getWidth(), 16, 0, 235, 125, 20);
                    if (GameCanvas.vibrateOn) {
                        graphics.drawRegion(GameCanvas.pauseImages[6], 0, 0, GameCanvas.pauseImages[6].getWidth(), 21, 0, 235, 193, 20);
                    } else {
                        graphics.drawRegion(GameCanvas.pauseImages[6], 0, 21, GameCanvas.pauseImages[6].getWidth(), 21, 0, 235, 193, 20);
                    }

                    if (GameCanvas.soundFlag) {
                        graphics.drawRegion(GameCanvas.pauseImages[6], 0, 0, GameCanvas.pauseImages[6].getWidth(), 21, 0, 235, 261, 20);
                    } else {
                        graphics.drawRegion(GameCanvas.pauseImages[6], 0, 21, GameCanvas.pauseImages[6].getWidth(), 21, 0, 235, 261, 20);
                    }
                }
                GameCanvas.drawButtons(0, GameCanvas.OPT_SECOND);
            }
        }

        if (!bettingOpen) {
            if (GameCanvas.isPressed(131072)) {
                setAction((byte) 4);
                return;
            } else if (GameCanvas.isPressed(2) || GameCanvas.isPressed(4096)) {
                dialogType = (byte) (++dialogType % menuCount);
                return;
            } else if (GameCanvas.isPressed(1) || GameCanvas.isPressed(64)) {
                dialogType = (byte) ((--dialogType + menuCount) % menuCount);
                return;
            } else if (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
                switch (dialogType) {
                    case 0:
                        setAction((byte) 4);
                        return;
                    case 1:
                        GameCanvas.scrollOffset = 0;
                        setAction((byte) 12);
                        return;
                    case 2:
                        // dialogType stays 2 on entry, so settings open on row 2. Leaving settings
                        // keeps a value from 1 to 3, which is still a valid main menu index.
                        bettingOpen = true;
                        return;
                    case 3:
                        dialogType2 = (byte) 1;
                        setAction((byte) 8);
                        return;
                    case 4:
                        dialogType2 = (byte) 2;
                        setAction((byte) 8);
                        return;
                }
            }
        } else if (bettingOpen) {
            if (GameCanvas.isPressed(131072)) {
                bettingOpen = false;
                return;
            } else if (GameCanvas.isPressed(2) || GameCanvas.isPressed(4096)) {
                // In settings, the cursor cycles only through rows 1 to 3, so row 0 is never
                // selected.
                dialogType = (byte) (++dialogType);
                if (dialogType > 3) {
                    dialogType = 1;
                }
                return;
            } else if (GameCanvas.isPressed(1) || GameCanvas.isPressed(64)) {
                if (--dialogType <= 0) {
                    dialogType = 3;
                }
                return;
            } else if (GameCanvas.isPressed(4) || GameCanvas.isPressed(256)) {
                switch (dialogType) {
                    case 1:
                        // Volume cycles through 0 to 3. Level 0 stops sound and clears inGame. Any
                        // other level restarts lastSound looping (-1).
                        GameCanvas.volumeLevel = (byte) ((--GameCanvas.volumeLevel + 4) % 4);
                        if (GameCanvas.volumeLevel == 0) {
                            GameCanvas.inGame = false;
                            GameCanvas.stopSound();
                        } else {
                            GameCanvas.inGame = true;
                            GameCanvas.playSound(GameCanvas.lastSound, -1);
                        }
                        return;
                    case 2:
                        GameCanvas.vibrateOn = !GameCanvas.vibrateOn;
                        return;
                    case 3:
                        GameCanvas.soundFlag = !GameCanvas.soundFlag;
                }
                return;
            } else if (GameCanvas.isPressed(8) || GameCanvas.isPressed(1024)) {
                switch (dialogType) {
                    case 1:
                        GameCanvas.volumeLevel = (byte) (++GameCanvas.volumeLevel % 4);
                        if (GameCanvas.volumeLevel == 0) {
                            GameCanvas.inGame = false;
                            GameCanvas.stopSound();
                        } else {
                            GameCanvas.inGame = true;
                            GameCanvas.playSound(GameCanvas.lastSound, -1);
                        }
                        return;
                    case 2:
                        GameCanvas.vibrateOn = !GameCanvas.vibrateOn;
                        return;
                    case 3:
                        GameCanvas.soundFlag = !GameCanvas.soundFlag;
                        return;
                }
                return;
            }
        }

    }

    /**
     * Handles dialogue types: 1 to 3 are confirm boxes at the bottom, while 4 and 5 are notices
     * that wait for a key before switching screens.
     */
    private void updateDialog() {
        if (dialogType2 == 3 || dialogType2 == 1 || dialogType2 == 2) {
            GameCanvas.drawBox(null, 0, 410, 360, 70);
            graphics.setColor(16777215);
            // dialogTexts is indexed by dialogType2 - 1, so types 1 to 5 use entries 0 to 4.
            graphics.drawString(dialogTexts[dialogType2 - 1], 180, 430, 0x11);
            GameCanvas.drawButtons(GameCanvas.OPT_FIRST, GameCanvas.OPT_THIRD);

            if (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
                switch (dialogType2) {
                    case 1:
                        GameCanvas.pendingSwitch = true;
                        GameCanvas.instance.played = 0;
                        GameCanvas.instance.playedCount = 0;

                        // In a non-zero matchType, handCounts[1] is restored from pendingCount,
                        // with values of 0 or below becoming 0. Otherwise the current value is
                        // saved into pendingCount.
                        if (GameCanvas.matchType != 0) {
                            if (pendingCount > 0) {
                                handCounts[1] = pendingCount;
                            } else {
                                handCounts[1] = 0;
                            }
                        } else {
                            pendingCount = handCounts[1];
                        }

                        break;
                    case 2:
                        if (GameCanvas.instance.handCounts) {
                            GameCanvas.loadLastImage();
                            GameCanvas.changeStatus((byte) 19);
                        } else {
                            GameCanvas.exitApp();
                        }
                        break;
                    case 3:
                        passed[currentPlayer] = (byte) 1;
                        // (currentPlayer + 2) % 3 is the previous seat. When it has also passed,
                        // the current play type and both bonuses reset.
                        if (passed[(currentPlayer + 2) % 3] == 1) {
                            cardType = (byte) 0;
                            bonusA = bonusB = (byte) 0;
                        }

                        suggestPlay(currentPlayer);
                        currentPlayer++;
                        passed[currentPlayer] = 0;

                        for (int i = 0; i < playedCount[currentPlayer]; i++) {
                            this.played[currentPlayer][i] = 0;
                        }

                        playedCount[currentPlayer] = 0;
                        pickCount = 0;
                        actionLog.removeAllElements();
                        cursor = 0;
                        this.dealtFlags[currentPlayer] = 0;
                        GameCanvas.playSound((byte) 3, 1);
                        setAction((byte) 4);
                        break;
                    default:
                        break;
                }

            } else if (GameCanvas.isPressed(131072)) {
                // Leaving the pass prompt (type 3) stops sound and returns to action 4. The other
                // types go to action 7.
                if (dialogType2 == 3) {
                    GameCanvas.stopSound();
                    setAction((byte) 4);
                } else {
                    setAction((byte) 7);
                }
            }

            // Type 1 falls through after the confirm box so its pendingSwitch handling below still
            // runs in the same frame.
            if (dialogType2 != 1) {
                return;
            }
        }

        if (dialogType2 != 1) {
            GameCanvas.drawBox(null, 30, 110, 180, 100);
            graphics.setFont(GameCanvas.smallFont);
            graphics.setColor(16777215);
            graphics.drawString(dialogTexts[dialogType2 - 1], 180, 310, 0x11);
        }
        if (dialogType2 == 1 || dialogType2 == 4) {
            // Teardown waits until redrawFlag is set. The flag is cleared first so that this block
            // runs only once.
            if (GameCanvas.pendingSwitch) {
                GameCanvas.setRedraw();
                if (GameCanvas.redrawFlag) {
                    GameCanvas.redrawFlag = false;
                    battleOver = true;
                    releaseBuffers();
                    resetState();
                    GameCanvas.freeAllImages();
                    GameCanvas.loadMenuImages();
                    if (dialogType2 == 4) {
                        GameCanvas.playSound((byte) 10, -1);
                    }

                    GameCanvas.changeStatus((byte) 4);
                }
            }
        } else if (dialogType2 == 5 && GameCanvas.pendingSwitch) {
            GameCanvas.setRedraw();
            if (GameCanvas.redrawFlag) {
                GameCanvas.redrawFlag = false;
                releaseBuffers();
                resetState();
                // The old portraits are freed before characterIds change, so the images released
                // are the ones currently loaded.
                GameCanvas.freeImage(12 + characterIds[1]);
                GameCanvas.freeImage(12 + characterIds[2]);
                // The next opponent is unlockedLevel + 1, capped at 8. The partner id is drawn
                // from 0 up to one below it, since randomRange is inclusive as used for seats 1
                // and 2, so the two never share a character.
                characterIds[1] = (byte) (GameCanvas.unlockedLevel + 1 >= 9 ? 8 : GameCanvas.unlockedLevel + 1);
                // Column 1 of the character table must parse as an int, otherwise parseInt throws
                // and the switch stops partway.
                handCounts[1] = Integer.parseInt(GameStrings.characters[characterIds[1]][1]);
                characterIds[2] = (byte) GameCanvas.randomRange(0, characterIds[1] - 1);
                handCounts[2] = Integer.parseInt(GameStrings.characters[characterIds[2]][1]);
                GameCanvas.bgImage = null;
                GameCanvas.tableImage = null;

                try {
                    // bgIndex advances each time, alternating the _0 and _1 images. If loading
                    // fails, the images stay null because they were cleared above.
                    GameCanvas.bgImage = Image.createImage("/bg_" + (++GameCanvas.bgIndex % 2) + ".png");
                    GameCanvas.tableImage = Image.createImage("/table_" + (GameCanvas.bgIndex % 2) + ".png");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                GameCanvas.loadImage(12 + characterIds[1]);
                GameCanvas.loadImage(12 + characterIds[2]);
                GameCanvas.actors[12 + characterIds[1]].flipped = true;
                GameCanvas.actors[12 + characterIds[2]].flipped = false;
                GameCanvas.actors[12 + characterIds[1]].setAnimation(0);
                GameCanvas.actors[12 + characterIds[2]].setAnimation(0);
                battleStarted = true;
                cursor2 = -1;
                this.update();
                GameCanvas.stopSound();
                GameCanvas.changeStatus((byte) 16);
            }
        }

        if (dialogType2 == 4 || dialogType2 == 5) {
            GameCanvas.instance.passed[0] = 5;
            GameCanvas.instance.passed[1] = 12;
            GameCanvas.instance.passed[2] = 19;
            // For types 4 and 5, any key arms pendingSwitch, and the switch itself happens on a
            // following frame.
            if (GameCanvas.anyPressed()) {
                GameCanvas.pendingSwitch = true;
            }
        }

    }

    /**
     * Scrolls the pending skill message, built from skillMessages[fontSize].
     */
    private void drawMessage() {
        // A fontSize of 16 means no skill message is pending. Any other value indexes
        // skillMessages.
        if (fontSize == 16) {
            return;
        }

        String message = GameStrings.skillMessages[fontSize];
        // Messages 1 and 5 take messageArg appended to the text.
        if (fontSize == 1) {
            message = message + messageArg;
        } else if (fontSize == 5) {
            message = message + messageArg;
            message = message + "神魂颠倒掉了1张牌";
        }

        if (GameCanvas.lines == null) {
            // The text is split once and cached in GameCanvas.lines. The two trailing '|' add two
            // blank lines after the message.
            GameCanvas.lines = GameCanvas.splitText(message + '|' + '|', 350, GameCanvas.smallFont, '|');
            // elapsed is the scroll height: (lines - 1) * lineHeight + 10. For example, 3 lines at
            // 20 px give 50.
            elapsed = (GameCanvas.lines.length - 1) * GameCanvas.lineHeight + 10;
        }

        GameCanvas.drawScrollLine(130, elapsed, message);
        // When the scroll finishes, fontSize goes back to 16 and lines is cleared, so the next
        // message is split again.
        if (GameCanvas.tipDone) {
            GameCanvas.tipDone = false;
            fontSize = (byte) 16;
            messageArg = "";
            GameCanvas.lines = null;
        }
    }
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardPlayer
{
  private static final int TOP_SCORE_COL_GAP = 5;
  private static final int BAR_Y = 390;

  private Graphics graphics;
  private int cardGap;
  private int offsetY;
  private CardHand[] hands;
  private CardHand[] extraHands;
  int[] handCounts = new int[3];
  private int pendingCount;
  private byte[][] handCards;
  int[] cardCounts;
  byte[] selected;
  private byte[] extraBytes;
  private byte[] flags;
  private byte[] passed;
  byte pickCount;
  private byte[][] played;
  private int[] playedCount;
  byte action;
  boolean ready;
  byte hintLevel;
  private int phase;
  private int backgroundHeight;
  static boolean soundEnabled = true;
  private static int[][] cardPosA = { { 180, 350 }, { 230, 315 }, { 105, 315 } };

  byte cursor = 0;

  static byte difficulty;

  private static int[][] clockPosA = { { 300, 450 }, { 90, 330 }, { 70, 330 } };

  boolean battleStarted;

  int cursor2 = -1;

  private byte winner;
  byte currentPlayer;
  byte bet;
  private boolean userBidded;
  private static int[][] passImageOffsetA = { { 260, 450 }, { 255, 280 }, { 100, 280 } };

  byte multiplier = 1;
  private byte bombCount;
  private byte frames;
  private byte sleepTimer;
  private int[] scores;
  private String[] deltaTexts;
  private boolean showingResult;
  private byte endPhase;
  private boolean confirmed2;
  private byte[] bets = new byte[6];
  int betAmount;
  int chosenCount;
  boolean allIn;
  byte cursor3;
  private byte bigBlind;
  private byte handPoints;
  private static int[] handSizes = { 3, 2, 2, 5, 5, 5 };
  private boolean animate = true;
  boolean battleOver;
  private int bidTotal;
  byte[] characterIds = new byte[3];
  private boolean autoPlay;
  private byte exitCode;




  /**
   * Slides actor 3 up 7 px per call until it rests at BAR_Y + 56 (446).
   */
  private static void moveBar2()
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
   * Slides actor 3 down 7 px per call until it rests at BAR_Y + 90 (480). The buttons are drawn
   * only once it has settled.
   */
  private static void moveBar(int paramInt1, int paramInt2)
  {
    if (GameCanvas.actors[3].posY < BAR_Y + 90)
    {
      GameCanvas.actors[3].posY += 7;
    }
    else
    {
      GameCanvas.actors[3].posY = (BAR_Y + 90);
      GameCanvas.drawButtons(paramInt1, paramInt2);
    }
  }

  /**
   * counterNum is a strip of ten equal-width digit glyphs. A single digit is drawn at x + 8. From
   * 10 up, the tens digit goes at x + 4 and the units at x + 12, so both forms centre on the same
   * spot.
   */
  private void drawNumber(int paramInt1, int paramInt2, int paramInt3)
  {
    int i = GameCanvas.counterNum.getWidth() / 10;
    if (paramInt1 < 10) {
      this.graphics.drawRegion(GameCanvas.counterNum, paramInt1 * i, 0, i, GameCanvas.counterNum.getHeight(), 0, paramInt2 + 8, BAR_Y - 26, 20);
    }
    else
    {
      this.graphics.drawRegion(GameCanvas.counterNum, paramInt1 / 10 * i, 0, i, GameCanvas.counterNum.getHeight(), 0, paramInt2 + 4, BAR_Y - 26, 20);

      this.graphics.drawRegion(GameCanvas.counterNum, paramInt1 % 10 * i, 0, i, GameCanvas.counterNum.getHeight(), 0, paramInt2 + 12, BAR_Y - 26, 20);
    }
  }

  /**
   * Draws the cards each seat other than the current player last put down. A seat that passed with
   * nothing on the table shows the pass image instead. Seat 0 centres its row on its anchor, seat
   * 1 ends at its anchor and seat 2 starts at it, matching the pass image anchors 17, 24 and 20.
   * Cards step 11 px.
   */
  private void drawHands()
  {
    int i = 0;
    for (int j = 0; j < 3; j++) {
      if (j == this.currentPlayer) {
        continue;
      }
      if (j == 0) {
        if ((this.passed[j] == 1) && (this.playedCount[j] == 0))
          this.graphics.drawImage(GameCanvas.passImage, cardPosA[j][0], cardPosA[j][1], 17);
        else {
          // Six cards at seat 0 start at 180 - 30 - 5 = 145.
          i = cardPosA[j][0] - this.playedCount[j] / 2 * 10 - TOP_SCORE_COL_GAP;
        }
      } else if (j == 1) {
        if ((this.passed[j] == 1) && (this.playedCount[j] == 0))
          this.graphics.drawImage(GameCanvas.passImage, cardPosA[j][0], cardPosA[j][1], 24);
        else {
          // Four cards at seat 1 start at 230 - 40 - 5 = 185.
          i = cardPosA[j][0] - this.playedCount[j] * 10 - TOP_SCORE_COL_GAP;
        }
      } else if (j == 2) {
        if ((this.passed[j] == 1) && (this.playedCount[j] == 0))
          this.graphics.drawImage(GameCanvas.passImage, cardPosA[j][0], cardPosA[j][1], 20);
        else {
          i = cardPosA[j][0];
        }
      }

      for (int k = 0; k < this.playedCount[j]; k++)
        drawTile(this.played[j][k], i + k * 11, cardPosA[j][1]);
    }
  }

  /**
   * Card codes map onto a sheet of 13 columns and 5 rows, with column = code % 13 and row = code /
   * 13, so code 27 is column 1, row 2. Codes of 54 or more draw nothing.
   */
  private void drawTile(byte paramByte, int paramInt1, int paramInt2)
  {
    if (paramByte >= 54) {
      return;
    }
    int i = paramByte % 13;
    int j = paramByte / 13;
    this.graphics.drawRegion(GameCanvas.cardBack, i * this.cardGap, j * this.offsetY, GameCanvas.cardBack.getWidth() / 13, GameCanvas.cardBack.getHeight() / 5, 0, paramInt1, paramInt2, 20);
  }

  private void drawBanners()
  {
    // The clock marks the current seat, positioned from clockPosA.
    this.graphics.drawImage(GameCanvas.clockImage, clockPosA[this.currentPlayer][0], clockPosA[this.currentPlayer][1], 20);

    if (this.flags[1] == 1) {
      GameCanvas.actorAction(9);
    }
    if (this.flags[2] == 1)
      GameCanvas.actorAction(10);
  }

  /**
   * Settles a finished hand. The sign factor is 0 when a result is only being shown again, and
   * that flag is cleared. It is -1 when the seat before the current player ((currentPlayer + 2) %
   * 3) is not the winner, and 1 otherwise. The winner gets twice the stake and each other seat
   * loses one stake, so the three deltas sum to zero. For example, bet 3, multiplier 2 and factor
   * 1 give +12, -6, -6.
   */
  private void computeScores()
  {
    int i = 1;
    if (this.showingResult) {
      i = 0;
      this.showingResult = false;
    } else if ((this.currentPlayer + 2) % 3 != this.winner) {
      i = -1;
      // A losing seat still holding 15 or more cards raises the counter shown under 满贯 and doubles
      // the multiplier before the scores are computed.
      if (this.cardCounts[((this.currentPlayer + 2) % 3)] >= 15) {
        this.sleepTimer = (byte)(this.sleepTimer + 1);
        this.multiplier <<= 1;
      }
    }
    else if (this.cardCounts[0] + this.cardCounts[1] + this.cardCounts[2] == 34) {
      this.sleepTimer = (byte)(this.sleepTimer + 1);
      this.multiplier <<= 1;
    }

    if (this.deltaTexts == null) {
      this.deltaTexts = new String[3];
    }
    for (int j = 0; j < 3; j++) {
      if (j == this.winner)
        this.scores[j] = (i * this.multiplier * this.bet << 1);
      else {
        this.scores[j] = (-i * this.multiplier * this.bet);
      }
      // Deltas accumulate into handCounts, the running totals shown under 余 and checked against
      // item costs.
      this.handCounts[j] += this.scores[j];
      if (this.scores[j] > 0)
        this.deltaTexts[j] = new StringBuffer("+").append(Integer.toString(this.scores[j])).toString();
      else {
        this.deltaTexts[j] = Integer.toString(this.scores[j]);
      }
    }

  }

  private void updateRoundState()
  {
    GameCanvas.drawBox(null, 0, 60, 360, 300);

    // confirmed2 is set on the frame a key closes this screen, after the save. Teardown therefore
    // runs on the next frame, and that frame draws nothing else.
    if (this.confirmed2) {
      this.confirmed2 = (!this.confirmed2);

      System.out.println("游戏结束");
      releaseBuffers();
      resetState();
      this.endPhase = 0;
      return;
    }

    this.graphics.setFont(GameCanvas.bigFont);
    this.graphics.setColor(16777215);
    this.graphics.drawString("底分: ", 100, 75, 17);

    this.graphics.drawString("倍数: ", 180, 75, 20);

    this.graphics.drawString("炸弹: ", 100, 115, 17);

    this.graphics.drawString("火箭: ", 180, 115, 20);

    this.graphics.drawString("满贯: ", 100, 150, 17);

    for (int i = 0; i < 3; i++)
    {
      String str;
      if (i == 0)
        str = "玩家";
      else {
        // Opponent names are the text between ':' and '|' in the first field of their character
        // entry.
        str = GameStrings.characters[this.characterIds[i]][0].substring(GameStrings.characters[this.characterIds[i]][0].indexOf(":") + 1, GameStrings.characters[this.characterIds[i]][0].indexOf("|"));
      }
      this.graphics.drawString(new StringBuffer(String.valueOf(str)).append(": ").toString(), 100, 190 + i * 40, 17);

      this.graphics.drawString("余: ", 190, 190 + i * 40, 20);
    }

    this.graphics.setColor(6149378);
    this.graphics.drawString(Integer.toString(this.bet), 150, 75, 20);

    this.graphics.drawString(Integer.toString(this.multiplier), 260, 70, 20);

    this.graphics.drawString(Integer.toString(this.bombCount), 150, 115, 20);

    this.graphics.drawString(Integer.toString(this.frames), 260, 115, 20);

    this.graphics.drawString(Integer.toString(this.sleepTimer), 150, 150, 20);

    for (int j = 0; j < 3; j++) {
      this.graphics.drawString(this.deltaTexts[j], 150, 190 + j * 40, 20);

      this.graphics.drawString(Integer.toString(this.handCounts[j]), 260, 190 + j * 40, 20);
    }

    GameCanvas.actorAction(1);

    if ((GameCanvas.matchType != 0) && (GameCanvas.pendingSwitch)) {
      GameCanvas.setRedraw();

      if (GameCanvas.redrawFlag) {
        GameCanvas.redrawFlag = false;
        releaseBuffers();
        resetState();

        GameCanvas.freeImage(12 + this.characterIds[1]);
        GameCanvas.freeImage(12 + this.characterIds[2]);

        GameCanvas.freeImage(12 + this.characterIds[1]);
        GameCanvas.freeImage(12 + this.characterIds[2]);

        // pick two new opponents that differ from the player's character
        this.characterIds[1] = ((byte)GameCanvas.randomRange(1, 8));
        if (this.characterIds[1] == this.characterIds[0])
          this.characterIds[1] = ((byte)(++this.characterIds[1] % 9));
        this.characterIds[2] = ((byte)GameCanvas.randomRange(1, 8));
        // Seat 2 is checked against the lower of the other two ids first, then the higher one, so
        // a bump that lands on the higher id is bumped again.
        if (this.characterIds[2] == Math.min(this.characterIds[0], this.characterIds[1]))
          this.characterIds[2] = ((byte)(++this.characterIds[2] % 9));
        if (this.characterIds[2] == Math.max(this.characterIds[0], this.characterIds[1])) {
          this.characterIds[2] = ((byte)(++this.characterIds[2] % 9));
        }

        // Opponent totals restart from the second field of their character entry.
        this.handCounts[1] = Integer.parseInt(GameStrings.characters[this.characterIds[1]][1]);

        this.handCounts[2] = Integer.parseInt(GameStrings.characters[this.characterIds[2]][1]);

        GameCanvas.bgImage = null;
        try
        {
          // bgIndex advances once per switch, so background and table alternate together between
          // sets 0 and 1. A load failure is only logged, so bgImage can stay null.
          GameCanvas.bgImage = Image.createImage(new StringBuffer("/bg_").append(++GameCanvas.bgIndex % 2).append(".png").toString());

          GameCanvas.tableImage = Image.createImage(new StringBuffer("/table_").append(GameCanvas.bgIndex % 2).append(".png").toString());
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }

        GameCanvas.loadImage(12 + this.characterIds[1]);
        GameCanvas.loadImage(12 + this.characterIds[2]);

        // Seat 1 is drawn mirrored and seat 2 is not.
        GameCanvas.actors[(12 + this.characterIds[1])].flipped = true;
        GameCanvas.actors[(12 + this.characterIds[2])].flipped = false;

        GameCanvas.actors[(12 + this.characterIds[1])].setState(0);
        GameCanvas.actors[(12 + this.characterIds[2])].setState(0);

        this.battleStarted = true;
        this.cursor2 = -1;
        update();
        this.hintLevel = 0;

        GameCanvas.stopSound();
        GameCanvas.changeStatus((byte)16);
      }
    }

    // From hint level 5 on in a match, a key queues an opponent switch instead of leaving. The
    // switch itself runs on a later frame, once redrawFlag is raised.
    if (GameCanvas.anyPressed())
    {
      if ((this.hintLevel >= 5) && (GameCanvas.matchType != 0))
      {
        GameCanvas.pendingSwitch = true;
      }
      else
      {
        GameCanvas.saveGame();
        GameCanvas.actors[(12 + this.characterIds[1])].setState(0);
        GameCanvas.actors[(12 + this.characterIds[2])].setState(0);
        GameCanvas.actors[2].setState(0);
        this.confirmed2 = true;
        return;
      }
    }
  }

    private void updatePlayScreen() {
        GameCanvas.fillTiles(0, 0, 360, 604, GameCanvas.grayImage, 0);
        if (this.handCounts[0] < 999) {
            // A negative total draws a 7×1 bar as the minus sign, then the magnitude.
            if (this.handCounts[0] < 0) {
                this.graphics.setColor(15849414);
                this.graphics.fillRect(18, 18, 7, 1);
                GameCanvas.drawNumber(GameCanvas.topNum, -this.handCounts[0], 51, 5, 1, true);
            } else {
                GameCanvas.drawNumber(GameCanvas.topNum, this.handCounts[0], 50, 5, 1, true);
            }
        } else if (this.handCounts[0] < 0) {
            this.graphics.setColor(15849414);
            this.graphics.fillRect(18, 18, 7, 1);
            GameCanvas.drawNumber(GameCanvas.topNum, -this.handCounts[0], 50, 5, 1, true);
        } else {
            GameCanvas.drawNumber(GameCanvas.topNum, this.handCounts[0], 50, 5, 1, true);
        }

        GameCanvas.actorAction(4);
        if (GameCanvas.actors[4].state == 2) {
            // Six item slots sit in a 3×2 grid with a 64 px pitch starting at (116, 96), so slot 4
            // is at (180, 160). A slot with no uses left (bets[i] == 0) gets frame 4 drawn over
            // it.
            for (int i = 0; i < this.bets.length; ++i) {
                GameCanvas.actors[5].drawFrame(i + 6, 116 + (i % 3 << 6), 96 + (i / 3 << 6), false, false);
                if (this.bets[i] == 0) {
                    GameCanvas.actors[5].drawFrame(4, 116 + (i % 3 << 6), 96 + (i / 3 << 6), false, false);
                }
            }

            GameCanvas.actorAction(5);
            // betAmount is the 1-based selected slot, with 0 for none. handSizes holds each slot's
            // cost, which is compared with handCounts[0].
            GameCanvas.drawNumber(GameCanvas.counterNum, handSizes[this.betAmount - 1], 185, 212, 0, true);
        }

        this.graphics.setColor(16776960);
        this.graphics.drawLine(0, 395, this.chosenCount, 395);
        this.graphics.drawLine(360 - this.chosenCount, 400 + this.offsetY + 1, 360, 400 + this.offsetY + 1);
        String message;
        // The yellow lines grow 30 px per frame while the panel opens (state 1) and shrink while
        // it closes (state 3). Slot 2 skips the shrink and keeps the message area instead.
        if (GameCanvas.actors[4].state == 1) {
            this.chosenCount += 30;
        } else if (GameCanvas.actors[4].state == 3 && this.betAmount != 2) {
            this.chosenCount -= 30;
        } else if (GameCanvas.actors[4].state == 2 || GameCanvas.actors[4].state == 3 && this.betAmount == 2) {
            this.graphics.setColor(0);
            this.graphics.fillRect(0, 396, 360, this.offsetY + 5);
            if (this.betAmount > 0 && !this.allIn) {
                message = GameStrings.itemDescriptions[this.betAmount - 1];
                // While autoPlay is set, only slot 5 can be used.
                if (this.autoPlay && this.betAmount != 5) {
                    message = "公正卡已生效，该道具不可用";
                } else if (this.ready) {
                    if (this.betAmount == 4 && this.bets[this.betAmount - 1] == 0 || this.betAmount == 5 && this.bets[this.betAmount - 1] == 0) {
                        message = new StringBuffer(String.valueOf(message)).append("----已生效").toString();
                    } else if (this.betAmount == 6 && this.exitCode == 1) {
                        message = new StringBuffer(String.valueOf(message)).append("----已使用一次").toString();
                    } else if (this.betAmount == 6 && this.bets[this.betAmount - 1] == 0) {
                        message = new StringBuffer(String.valueOf(message)).append("----已使用两次").toString();
                    } else if (this.handCounts[0] < handSizes[this.betAmount - 1]) {
                        message = GameStrings.skillMessages[15];
                    }
                } else if (this.handCounts[0] < handSizes[this.betAmount - 1]) {
                    message = GameStrings.skillMessages[15];
                } else if (this.betAmount == 3 && this.handPoints > 0) {
                    message = new StringBuffer(String.valueOf(message)).append("----已使用").append(this.handPoints).append("次").toString();
                }

                GameCanvas.drawScrollLine(message, 403, 16777215);
            } else if (this.allIn) {
                if (this.bigBlind >= 20) {
                    // Centres the picker row on x = 180. With 17 cards the first starts at 180 -
                    // 99 - 2 = 79. The card under cursor3 is drawn 4 px higher than the rest.
                    int startX = 180 - (this.cardCounts[0] + 1) / 2 * 11 - 2;

                    for (int i = 0; i < this.cardCounts[0]; ++i) {
                        if (i == this.cursor3) {
                            this.drawTile(this.handCards[0][i], startX + i * 11, 396);
                        } else {
                            this.drawTile(this.handCards[0][i], startX + i * 11, 400);
                        }
                    }

                    if (!GameCanvas.isPressed(131072) && !GameCanvas.isPressed(32768)) {
                        if (!GameCanvas.isPressed(8) && !GameCanvas.isPressed(1024)) {
                            if (!GameCanvas.isPressed(4) && !GameCanvas.isPressed(256)) {
                                if (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
                                    // swap the chosen card with a random card of a random opponent
                                    ++this.handPoints;
                                    // handPoints counts swaps, and slot 3 opens swap mode only
                                    // while it is below 5. bidTotal is zeroed before each
                                    // insertCard, and each hand is merged and reorganized after
                                    // its own insert.
                                    byte givenCard = this.handCards[0][this.cursor3];
                                    int seat = GameCanvas.randomRange(1, 2);
                                    int index = GameCanvas.randomRange(0, this.cardCounts[seat] - 1);
                                    byte takenCard = this.handCards[seat][index];
                                    this.removeCard(this.handCards[0], (int) this.cursor3);
                                    this.bidTotal = 0;
                                    this.insertCard(this.handCards[0], takenCard);
                                    this.mergeSeatHands(0);
                                    this.hands[0].organizeHand();
                                    this.removeCard(this.handCards[seat], index);
                                    this.bidTotal = 0;
                                    this.insertCard(this.handCards[seat], givenCard);
                                    this.mergeSeatHands(seat);
                                    this.hands[seat].organizeHand();

                                    // Reorganizing can move the received card anywhere, so it is
                                    // found again, marked as the only selected card and given the
                                    // cursor.
                                    for (int i = 0; i < this.cardCounts[0]; ++i) {
                                        if (this.handCards[0][i] == takenCard) {
                                            this.selected[i] = 1;
                                            this.cursor = (byte) i;
                                        } else {
                                            this.selected[i] = 0;
                                        }
                                    }

                                    GameCanvas.playSound((byte) 4, 1);
                                    // Leaving swap mode and closing the item panel ends this use,
                                    // and nothing else is handled this frame.
                                    this.allIn = false;
                                    GameCanvas.actors[4].setState(3);
                                    return;
                                }
                            } else {
                                // Stepping back wraps from the first card to the last. Adding
                                // cardCounts[0] first keeps the operand of % from going negative.
                                this.cursor3 = (byte) ((--this.cursor3 + this.cardCounts[0]) % this.cardCounts[0]);
                            }
                        } else {
                            this.cursor3 = (byte) (++this.cursor3 % this.cardCounts[0]);
                        }
                    } else {
                        this.allIn = false;
                    }
                } else {
                    // bigBlind counts the frames the prompt has been shown. At 20, or on any key,
                    // the card picker takes over.
                    ++this.bigBlind;
                    this.graphics.setFont(GameCanvas.smallFont);
                    this.graphics.setColor(16777215);
                    this.graphics.drawString("请选择需要被换掉的牌", 180, 403, 17);
                    if (GameCanvas.anyPressed()) {
                        this.bigBlind = 20;
                    }
                }
            }
        }

        if (GameCanvas.actors[4].state == 2 && !this.allIn) {
            int next;
            if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(32768)) {
                GameCanvas.actors[4].setState(3);
                this.betAmount = 0;
                return;
            }

            if (GameCanvas.isPressed(8) || GameCanvas.isPressed(1024)) {
                // Selection wraps from 6 to 1 and from 1 to 6. Zeroing marqueeWidth restarts the
                // description scroll for the new slot.
                this.betAmount = ++this.betAmount > 6 ? 1 : this.betAmount;
                GameCanvas.actors[5].posX = 116 + 64 * ((this.betAmount - 1) % 3);
                GameCanvas.actors[5].posY = 96 + 64 * ((this.betAmount - 1) / 3);
                GameCanvas.marqueeWidth = 0;
                return;
            }

            if (GameCanvas.isPressed(4) || GameCanvas.isPressed(256)) {
                this.betAmount = --this.betAmount <= 0 ? 6 : this.betAmount;
                this.betAmount = this.betAmount > 6 ? 1 : this.betAmount;
                GameCanvas.actors[5].posX = 116 + 64 * ((this.betAmount - 1) % 3);
                GameCanvas.actors[5].posY = 96 + 64 * ((this.betAmount - 1) / 3);
                GameCanvas.marqueeWidth = 0;
                return;
            }

            // Up and down move a whole row (±3). They do nothing if the move would leave slots 1
            // to 6.
            if (GameCanvas.isPressed(1) || GameCanvas.isPressed(64)) {
                next = this.betAmount - 3;
                if (next > 0) {
                    this.betAmount = next;
                    GameCanvas.actors[5].posX = 116 + 64 * ((this.betAmount - 1) % 3);
                    GameCanvas.actors[5].posY = 96 + 64 * ((this.betAmount - 1) / 3);
                    GameCanvas.marqueeWidth = 0;
                }

                return;
            }

            if (GameCanvas.isPressed(2) || GameCanvas.isPressed(4096)) {
                next = this.betAmount + 3;
                if (next < 7) {
                    this.betAmount = next;
                    GameCanvas.actors[5].posX = 116 + 64 * ((this.betAmount - 1) % 3);
                    GameCanvas.actors[5].posY = 96 + 64 * ((this.betAmount - 1) / 3);
                    GameCanvas.marqueeWidth = 0;
                }

                return;
            }

            // An item fires only when it has uses left and the player's total covers its cost. In
            // the ready state it advances the step. Otherwise slot 3 opens swap mode with the
            // cursor on the last card, and any other slot just closes the panel.
            if (this.bets[this.betAmount - 1] > 0 && this.handCounts[0] >= handSizes[this.betAmount - 1] && (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512))) {
                if (this.ready) {
                    GameCanvas.playSound((byte) 4, 1);
                    this.advanceStep();
                } else if (this.betAmount == 3 && this.handPoints < 5 && !this.allIn) {
                    this.allIn = true;
                    this.cursor3 = (byte) (this.cardCounts[0] - 1);
                    this.bigBlind = 0;
                } else {
                    GameCanvas.playSound((byte) 4, 1);
                    GameCanvas.actors[4].setState(3);
                }
            }
        }

    }

    private void useSkill(final int charId) {
        // Clears the selection flags of the player's hand on every frame this screen is shown.
        for (int i = 0; i < this.cardCounts[0]; ++i) {
            this.selected[i] = 0;
        }

        this.graphics.setColor(16776960);
        this.graphics.drawLine(0, 395, this.chosenCount, 395);
        this.graphics.drawLine(360 - this.chosenCount, 400 + this.offsetY + 1, 360, 400 + this.offsetY + 1);
        // The lines grow 30 px per frame until they pass 360. After dismissal they shrink, and
        // only when they reach exactly 0 does action 4 run, with animate and bigBlind reset.
        if (this.animate && this.chosenCount <= 360) {
            this.chosenCount += 30;
            return;
        }
        if (!this.animate && this.chosenCount >= 0) {
            this.chosenCount -= 30;
            if (this.chosenCount == 0) {
                this.bigBlind = 0;
                this.animate = true;
                this.setAction((byte) 4);
            }
            return;
        }
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 396, 360, this.offsetY + 5);
        // the hint shown depends on the player's character
        switch (this.characterIds[0]) {
            // Ids 1, 2, 5, 6 and 8 have a one-time skill. Id 3 fires automatically before playing,
            // and ids 4 and 7 before drawing. Any other id draws no text.
            case 1:
            case 2:
            case 5:
            case 6:
            case 8: {
                GameCanvas.tipText = "";
                GameCanvas.tipTimer = 0;
                GameCanvas.tipLines = null;
                GameCanvas.tipMode = 3;
                this.graphics.setFont(GameCanvas.smallFont);
                this.graphics.setColor(16777215);
                this.graphics.drawString("该技能只能使用一次", 180, 403, 17);
                this.drawMessage();
                GameCanvas.drawButtons(0, GameCanvas.OPT_SECOND);
                if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                    this.animate = false;
                    GameCanvas.playSound((byte) 6, 1);
                }
                this.refreshCardInfo(0);
                break;
            }
            case 3: {
                GameCanvas.tipText = "";
                GameCanvas.tipTimer = 0;
                GameCanvas.tipLines = null;
                GameCanvas.tipMode = 3;
                this.graphics.setFont(GameCanvas.smallFont);
                this.graphics.setColor(16777215);
                this.graphics.drawString("该技能出牌前已自动使用", 180, 403, 17);
                GameCanvas.drawButtons(0, GameCanvas.OPT_SECOND);
                if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                    this.animate = false;
                    GameCanvas.playSound((byte) 6, 1);
                }
                this.refreshCardInfo(0);
                return;
            }
            case 4:
            case 7: {
                GameCanvas.tipText = "";
                GameCanvas.tipTimer = 0;
                GameCanvas.tipLines = null;
                GameCanvas.tipMode = 3;
                this.graphics.setFont(GameCanvas.smallFont);
                this.graphics.setColor(16777215);
                this.graphics.drawString("该技能抓牌前已自动使用", 180, 403, 17);
                GameCanvas.drawButtons(0, GameCanvas.OPT_SECOND);
                if (GameCanvas.isPressed(131072) || GameCanvas.isPressed(16384)) {
                    this.animate = false;
                    GameCanvas.playSound((byte) 6, 1);
                }
                this.refreshCardInfo(0);
                return;
            }
            default: {
                return;
            }
        }
    }

}

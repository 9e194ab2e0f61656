import java.util.Vector;

public final class CardPlayer {
    private HandInfo[] hands;
    private HandInfo[] groups;
    private byte[][] handCards;
    int[] cardCounts;
    private byte[] cache;
    byte[] selected;
    private byte[] dealtFlags;
    private byte[] extraBytes;
    private byte[] flags;
    private byte[] passed;
    byte pickCount;
    private byte[][] played;
    private int[] playedCount;
    boolean ready;
    byte hintLevel;
    static byte difficulty;
    private byte leader;
    byte bet;
    byte multiplier = 1;
    private byte bombCount;
    private byte frames;
    private int bonusA;
    private int bonusB;
    private static byte cardType;
    private Vector actionLog;
    private int eventIndex = 0;
    byte[] characterIds = new byte[3];
    private boolean firstRound = true;
    private boolean forceFollow = false;
    private byte[] backBuffer;
    private byte pairToggle;

    /**
     * Marks the seat as passed and restarts the pick cycle.
     */
    private void passTurn(int player) {
        this.passed[player] = (byte)1;

        // A pass from the previous seat, (player + 2) % 3, makes two passes in a row, which ends
        // the round. The type, both bonus values and that seat's dealt flag are cleared.
        if (this.passed[(player + 2) % 3] == 1) {
            cardType = 0;
            this.dealtFlags[(player + 2) % 3] = (byte)0;
            this.bonusA = 0;
            this.bonusB = 0;
        }

        this.pickCount = (byte)0;
    }

    /**
     * Chooses a play that beats the current one, or passes. For player 0 it only marks cards in
     * selected according to pickCount. For other players it moves cards into played and updates
     * the round state. pairLimit is the number of cards taken per rank.
     */
    private void dealFoolish(int player, int pairLimit) {
        System.out.println("========= dealFoolish ======== " + player);
        // Passes when nothing beats the play. That is the case with no logged option, no quad and
        // fewer than two specials, or when the hand is too short for the run. bonusA << 2 is
        // bonusA times four, so bonusA 3 needs at least 12 cards; bonusA << 1 needs twice bonusA
        // pairs.
        if (this.actionLog.size() <= 0
                && this.hands[player].copy.quads.size() <= 0
                && this.hands[player].copy.specials.size() < 2
                || cardType == 11 && this.cardCounts[player] < 4
                || cardType == 9 && this.cardCounts[player] < this.bonusA << 2
                || cardType == 12 && this.hands[player].copy.pairs.size() < 2
                || cardType == 10 && this.hands[player].copy.pairs.size() < this.bonusA << 1) {
            this.passed[player] = (byte)1;
            // This reads as (bonusB below 7 and type 5) or type 6. The pass is kept in extraBytes
            // so chooseStrategy can lead the same type later.
            if (this.bonusB < 7 && cardType == 5 || cardType == 6) {
                this.extraBytes[player] = cardType;
            }

            if (this.passed[(player + 2) % 3] == 1) {
                cardType = 0;
                this.dealtFlags[(player + 2) % 3] = (byte)0;
                this.bonusA = 0;
                this.bonusB = 0;
            }

            this.pickCount = (byte)0;
            if (player == 0) {
                GameCanvas.playSound((byte)3, 1);
            }

            System.out.println("不能大牌    PASS");
            return;
        }

        if (player == 0 && this.actionLog.size() >= this.pickCount
                || player != 0 && this.actionLog.size() > 0) {
            int value;
            if (player == 0) {
                value = (Integer)this.actionLog.elementAt(this.pickCount - 1);
            } else if ((player == this.leader || (player + 1) % 3 == this.leader)
                    && (cardType == 6 && this.cardCounts[this.leader] == 1
                    || cardType == 5 && this.cardCounts[this.leader] == 2)) {
                // The leader is nearly out: answer with the highest option
                value = (Integer)this.actionLog.lastElement();
            } else {
                value = (Integer)this.actionLog.elementAt(0);
            }

            int rank = value;

            // Takes pairLimit cards of each rank, walking down from value for bonusA ranks. With
            // value 7, bonusA 3 and pairLimit 2 it takes two 7s, two 6s and two 5s, and stops once
            // rank falls to 4. Player 0's cards are only flagged in selected; other players' cards
            // move straight into played.
            for (int i = 0; i < this.cardCounts[player]; i++) {
                if (cardType == 6 && rank >= 52 && this.handCards[player][i] == rank
                        || rank < 52 && this.handCards[player][i] < 52 && this.handCards[player][i] % 13 == rank) {
                    if (player == 0) {
                        this.selected[i] = (byte)1;
                    } else {
                        this.played[player][this.playedCount[player]++] = this.handCards[player][i];
                        this.removeCard(this.handCards[player], i);
                        --this.cardCounts[player];
                        // The removal shifts the next card into slot i, so the index steps back to
                        // examine that slot again.
                        --i;
                    }

                    // pairToggle is a field, not a local, and is reset only when it reaches the
                    // limit, so a partial count carries over into the next call.
                    if (++this.pairToggle >= pairLimit) {
                        this.pairToggle = 0;
                        --rank;
                        if (rank <= value - this.bonusA) {
                            break;
                        }
                    }
                }
            }

            if (player != 0) {
                this.bonusB = value;
                this.dealtFlags[player] = (byte)0;
            }

            if (cardType == 9 || cardType == 10 || cardType == 11 || cardType == 12 || cardType == 13) {
                this.eventIndex = value;
            }

            if (cardType != 5 && cardType != 6) {
                return;
            }

            // Following with type 5 or 6 clears this seat's recorded pass.
            this.extraBytes[player] = (byte)0;
            return;
        }

        if (player == 0 && this.hands[player].copy.quads.size() >= this.pickCount - this.actionLog.size()
                || player != 0 && this.hands[player].copy.quads.size() > 0) {
            int value;
            if (player == 0) {
                // Player 0 cycles through options with a one-based pickCount: first the logged
                // options, then the quads from last to first. With two logged options and three
                // quads, pickCount 3 takes quads index 2 and pickCount 5 takes index 0.
                value = (Integer)this.hands[player].copy.quads.elementAt(this.hands[player].copy.quads.size()
                        - this.pickCount + this.actionLog.size());
            } else {
                value = (Integer)this.hands[player].copy.quads.elementAt(0);
            }

            // Scans from the end of the hand and stops after the fourth card of the quad's rank.
            for (int i3 = this.cardCounts[player] - 1; i3 >= 0; i3--) {
                if (this.handCards[player][i3] % 13 == value) {
                    if (player == 0) {
                        this.selected[i3] = (byte)1;
                    } else {
                        this.played[player][this.playedCount[player]++] = this.handCards[player][i3];
                        this.removeCard(this.handCards[player], i3);
                        --this.cardCounts[player];
                        if (i3 < this.cardCounts[player] - 1) {
                            ++i3;
                        }
                    }

                    if (++this.pairToggle >= 4) {
                        this.pairToggle = 0;
                        break;
                    }
                }
            }

            if (player != 0) {
                this.bonusB = value;
                // A quad starts a play of type 7 covering one rank, with that rank as the value to
                // beat.
                cardType = 7;
                this.bonusA = 1;
                this.dealtFlags[player] = (byte)0;
                return;
            }
            return;
        }

        // The two specials come after every logged option and quad, at pickCount equal to
        // actionLog.size() plus the quad count plus 1.
        if (this.hands[player].copy.specials.size() == 2
                && (player == 0 && this.pickCount == this.actionLog.size() + this.hands[player].copy.quads.size() + 1
                || player != 0)) {
            if (player == 0) {
                this.selected[0] = (byte)1;
                this.selected[1] = (byte)1;
                return;
            }

            // Relies on the two specials sitting at indices 0 and 1 of the hand; removing index 0
            // twice drops both.
            this.played[player][0] = this.handCards[player][0];
            this.played[player][1] = this.handCards[player][1];
            this.removeCard(this.handCards[player], 0);
            this.removeCard(this.handCards[player], 0);
            this.playedCount[player] = 2;
            this.cardCounts[player] -= 2;
            cardType = 8;
            this.dealtFlags[player] = (byte)0;
            return;
        }

        // No option matched this pickCount, so the cycle wraps back to 0.
        this.pickCount = (byte)0;
    }

    /**
     * Like dealFoolish, but it never touches selected. Every play moves cards into played at once,
     * and quads and specials are held back unless this hand or the leader's is close to finishing.
     */
    private void dealNormal(int player, int pairLimit) {
        System.out.println("========= dealNormal ======== " + player);
        if (this.actionLog.size() <= 0 && this.hands[player].quads.size() <= 0
                && (cardType != 6 && this.hands[player].specials.size() < 2
                || cardType == 6 && this.hands[player].specials.size() <= 0)
                || cardType == 11 && this.cardCounts[player] < 4
                || cardType == 9 && this.cardCounts[player] < this.bonusA << 2
                || cardType == 12 && this.hands[player].copy.pairs.size() < 2
                || cardType == 10 && this.hands[player].copy.pairs.size() < this.bonusA << 1) {
            this.passed[player] = (byte)1;
            // Here the threshold is 8, one higher than in dealFoolish.
            if (this.bonusB < 8 && cardType == 5 || cardType == 6) {
                this.extraBytes[player] = cardType;
            }

            if (this.passed[(player + 2) % 3] == 1) {
                cardType = 0;
                this.dealtFlags[(player + 2) % 3] = (byte)0;
                this.bonusA = 0;
                this.bonusB = 0;
            }

            this.pickCount = (byte)0;
            System.out.println("不能大牌    PASS");
            return;
        }

        int i2;
        if (this.actionLog.size() > 0) {
            if ((player == this.leader || (player + 1) % 3 == this.leader)
                    && (cardType == 6 && this.cardCounts[this.leader] == 1
                    || cardType == 5 && this.cardCounts[this.leader] == 2)) {
                // The leader is nearly out: answer with the highest option
                i2 = (Integer)this.actionLog.lastElement();
            } else if ((player + 1) % 3 == this.leader && (cardType == 6 || cardType == 5)
                    && this.characterIds[player] != 2) {
                // A seat that plays just before the leader takes the middle option, unless its
                // character id is 2. Five options give index 2.
                i2 = (Integer)this.actionLog.elementAt(this.actionLog.size() >> 1);
            } else {
                i2 = (Integer)this.actionLog.elementAt(0);
            }

            int rank = i2;

            for (int i = 0; i < this.cardCounts[player]; i++) {
                if (cardType == 6 && rank >= 52 && this.handCards[player][i] == rank
                        || rank < 52 && this.handCards[player][i] < 52 && this.handCards[player][i] % 13 == rank) {
                    this.played[player][this.playedCount[player]++] = this.handCards[player][i];
                    this.removeCard(this.handCards[player], i);
                    --this.cardCounts[player];
                    --i;
                    if (++this.pairToggle >= pairLimit) {
                        this.pairToggle = 0;
                        --rank;
                        if (rank <= i2 - this.bonusA) {
                            break;
                        }
                    }
                }
            }

            this.bonusB = i2;
            this.dealtFlags[player] = (byte)0;
            if (cardType == 9 || cardType == 10 || cardType == 11 || cardType == 12 || cardType == 13) {
                this.eventIndex = i2;
            }

            if (cardType != 5 && cardType != 6) {
                return;
            }

            this.extraBytes[player] = (byte)0;
            return;
        }

        // Quads are spent only when canClaim agrees, when the hand is under 10 cards, or when an
        // opposing leader is under 5 cards and has no specials to answer with.
        if (this.hands[player].copy.quads.size() > 0
                && (this.canClaim(player)
                || this.cardCounts[player] < 10
                || player != this.leader && this.cardCounts[this.leader] < 5 && this.hands[this.leader].specials.size() == 0)) {
            i2 = (Integer)this.hands[player].copy.quads.elementAt(0);

            for (int i3 = this.cardCounts[player] - 1; i3 >= 0; i3--) {
                if (this.handCards[player][i3] % 13 == i2) {
                    this.played[player][this.playedCount[player]++] = this.handCards[player][i3];
                    this.removeCard(this.handCards[player], i3);
                    --this.cardCounts[player];
                    if (i3 < this.cardCounts[player] - 1) {
                        ++i3;
                    }

                    if (++this.pairToggle >= 4) {
                        this.pairToggle = 0;
                        break;
                    }
                }
            }

            this.bonusB = i2;
            cardType = 7;
            this.bonusA = 1;
            this.dealtFlags[player] = (byte)0;
            return;
        }

        // The two specials need canClaim, a hand under 6 cards, or a non-leader seat facing a
        // leader marked in flags.
        if (this.hands[player].copy.specials.size() == 2
                && (this.canClaim(player)
                || this.cardCounts[player] < 6
                || player != this.leader && this.flags[this.leader] == 1)) {
            this.played[player][0] = this.handCards[player][0];
            this.played[player][1] = this.handCards[player][1];
            this.removeCard(this.handCards[player], 0);
            this.removeCard(this.handCards[player], 0);
            this.playedCount[player] = 2;
            this.cardCounts[player] -= 2;
            cardType = 8;
            this.dealtFlags[player] = (byte)0;
            return;
        }

        // A lone special answers a type 6 play. Value 52 is used only when bonusB is at most 12;
        // value 53 is used against anything. Both record bonusB as 52.
        if (cardType == 6
                && this.hands[player].copy.specials.size() == 1
                && (this.handCards[player][0] == 52 && this.bonusB <= 12
                || this.handCards[player][0] == 53)) {
            this.played[player][0] = this.handCards[player][0];
            this.removeCard(this.handCards[player], 0);
            this.playedCount[player] = 1;
            --this.cardCounts[player];
            this.bonusB = 52;
            this.dealtFlags[player] = (byte)0;
            return;
        }

        // Falling through every option is a pass, with the same bookkeeping as the early pass.
        this.passed[player] = (byte)1;
        if (this.bonusB < 8 && cardType == 5 || cardType == 6) {
            this.extraBytes[player] = cardType;
        }

        if (this.passed[(player + 2) % 3] == 1) {
            cardType = 0;
            this.dealtFlags[(player + 2) % 3] = (byte)0;
            this.bonusA = 0;
            this.bonusB = 0;
        }

        this.pickCount = (byte)0;
        System.out.println("不大牌    PASS");
    }

    // Plays sounds and character reactions for the move just made by the given player
    private void suggestPlay(int player) {
        if (this.passed[player] == 1) {
            GameCanvas.playSound((byte)3, 1);
            if (player != 0 && GameCanvas.randomRange(0, 1) == 0) {
                // Character actors start at index 12, offset by the seat's character id.
                GameCanvas.actors[12 + this.characterIds[player]].setState(1);
                // tipMode 3 counts as "no speaker". Only then does a character take the tip, and
                // tipMode becomes that seat's index.
                if (GameCanvas.randomRange(0, 1) == 0 && GameCanvas.tipMode == 3) {
                    GameCanvas.tipMode = (byte)player;
                    GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[player]][2];
                }
            }

        } else {
            Actor.animationDone = false;
            switch (cardType) {
                case 0:
                default:
                    break;
                case 1:
                case 2:
                    GameCanvas.playSound((byte)0, 1);
                    // Normally the seat before the player reacts. The player's own character
                    // reacts instead when a computer non-leader plays while the leader is still in
                    // and has cards on the table.
                    if (player == 0 || player == this.leader || this.passed[this.leader] != 0 || this.playedCount[this.leader] <= 0) {
                        // Seat 0 never gets a character reaction here, only computer seats.
                        if ((player + 2) % 3 != 0 && this.passed[(player + 2) % 3] == 0) {
                            GameCanvas.actors[12 + this.characterIds[(player + 2) % 3]].setState(3);
                            if (GameCanvas.randomRange(0, 1) == 0 && GameCanvas.tipMode == 3) {
                                GameCanvas.tipMode = (byte)((player + 2) % 3);
                                GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[(player + 2) % 3]][2];
                            }
                        }
                    } else {
                        GameCanvas.actors[12 + this.characterIds[player]].setState(2);
                        if (GameCanvas.randomRange(0, 1) == 0 && GameCanvas.tipMode == 3) {
                            GameCanvas.tipMode = (byte)player;
                            GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[player]][3];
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
                        ++this.frames;
                        // Types 8 and 7 both double the multiplier; frames and bombCount count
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

                    Actor.actorDone = false;
                    if (player == 0) {
                        if (player == this.leader) {
                            GameCanvas.actors[12 + this.characterIds[1]].setState(3);
                            GameCanvas.actors[12 + this.characterIds[2]].setState(3);
                            if (GameCanvas.randomRange(0, 1) == 0 && GameCanvas.tipMode == 3) {
                                GameCanvas.tipMode = (byte)1;
                                GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[1]][4];
                            }
                        } else {
                            GameCanvas.actors[12 + this.characterIds[this.leader]].setState(3);
                            // When the leader is seat 1 or 2, 3 - leader is the other computer
                            // seat.
                            GameCanvas.actors[12 + this.characterIds[3 - this.leader]].setState(2);
                            if (GameCanvas.randomRange(0, 1) == 0 && GameCanvas.tipMode == 3) {
                                GameCanvas.tipMode = this.leader;
                                GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[this.leader]][4];
                            }
                        }
                    } else {
                        GameCanvas.actors[12 + this.characterIds[player]].setState(2);
                        if (GameCanvas.tipMode == 3) {
                            GameCanvas.tipMode = (byte)player;
                            GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[player]][3];
                        }
                    }
                    break;
                case 4:
                case 11:
                case 12:
                    GameCanvas.playSound((byte)0, 1);
                    if (this.bonusB >= 8
                            && (player + 2) % 3 != 0
                            && this.passed[(player + 2) % 3] == 0) {
                        GameCanvas.actors[12 + this.characterIds[(player + 2) % 3]].setState(1);
                        if (GameCanvas.randomRange(0, 1) == 0 && GameCanvas.tipMode == 3) {
                            GameCanvas.tipMode = (byte)((player + 2) % 3);
                            GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[(player + 2) % 3]][2];
                        }
                    }
                    break;
                case 5:
                case 6:
                    GameCanvas.playSound((byte)0, 1);
                    if (this.bonusB >= 8 && GameCanvas.randomRange(0, 3) == 0 && (player + 2) % 3 != 0 && this.passed[(player + 2) % 3] == 0) {
                        GameCanvas.actors[12 + this.characterIds[(player + 2) % 3]].setState(1);
                        if (GameCanvas.randomRange(0, 1) == 0 && GameCanvas.tipMode == 3) {
                            GameCanvas.tipMode = (byte)((player + 2) % 3);
                            GameCanvas.tipText = GameStrings.dialogueLines[this.characterIds[(player + 2) % 3]][2];
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Sets firstRound, forceFollow and possibly cardType for the seat, then plays its turn.
     * firstRound stays true only when none of the rules below end it.
     */
    private void chooseStrategy(int player) {
        this.firstRound = true;
        this.forceFollow = false;
        if (player != 0 && this.flags[this.leader] != 1) {
            // isWinningSplit can assign cardType, and it runs twice on this path.
            if (this.cache != null && this.isWinningSplit(player)) {
                this.forceFollow = this.isWinningSplit(player);
                this.firstRound = false;
            } else if (player == this.leader) {
                if (this.cardCounts[this.leader] <= 10) {
                    this.firstRound = false;
                }
            } else if (this.flags[3 - player - this.leader] == 1) {
                if ((this.cardCounts[3 - player - this.leader] != 1 || this.cardCounts[this.leader] <= 1 && (player + 1) % 3 == this.leader)
                        && this.groups[3 - player - this.leader].pairs.size() != 0
                        && this.extraBytes[3 - player - this.leader] != 5) {
                    cardType = 5;
                } else {
                    cardType = 6;
                }

                this.firstRound = false;
            } else if (player != this.leader && player != 0 && this.extraBytes[this.leader] != 0) {
                if (this.extraBytes[this.leader] == 5 && this.hands[player].pairs.size() == 0) {
                    cardType = 0;
                } else {
                    cardType = this.extraBytes[this.leader];
                }
            } else if (player != this.leader && this.cardCounts[this.leader] < 10) {
                this.firstRound = false;
                byte mode = 0;
                if (player != 0) {
                    // Integer.parseInt throws NumberFormatException if the character's field 10 is
                    // not a whole number.
                    mode = (byte)Integer.parseInt(GameStrings.characters[this.characterIds[player]][10]);
                }

                switch (mode) {
                    case 0:
                    case 3:
                    case 4:
                        // backBuffer is created once and this method never clears it, so its
                        // counts build up across calls.
                        if (this.backBuffer == null) {
                            this.backBuffer = new byte[7];
                        }

                        // Count the combination kinds this player cannot beat the leader with
                        if (player != this.leader && this.cardCounts[this.leader] < 10) {
                            if (this.hands[player].straightFives.size() > 0) {
                                if (this.hands[this.leader].straightFives.size() > 0
                                        && (Integer)this.hands[this.leader].straightFives.elementAt(0) > (Integer)this.hands[player].straightFives.elementAt(0)) {
                                    this.backBuffer[1] = 1;
                                    ++this.backBuffer[0];
                                }
                            } else {
                                ++this.backBuffer[0];
                            }

                            if (this.hands[player].straightThrees.size() > 0) {
                                if (this.hands[this.leader].straightThrees.size() > 0
                                        && (Integer)this.hands[this.leader].straightThrees.elementAt(0) > (Integer)this.hands[player].straightThrees.elementAt(0)) {
                                    this.backBuffer[2] = 1;
                                    ++this.backBuffer[0];
                                }
                            } else {
                                ++this.backBuffer[0];
                            }

                            if (this.hands[player].straightTwos.size() > 0) {
                                if (this.hands[this.leader].straightTwos.size() > 0
                                        && (Integer)this.hands[this.leader].straightTwos.elementAt(0) > (Integer)this.hands[player].straightTwos.elementAt(0)) {
                                    this.backBuffer[3] = 1;
                                    ++this.backBuffer[0];
                                }
                            } else {
                                ++this.backBuffer[0];
                            }

                            if (this.hands[player].triples.size() > 0) {
                                if (this.hands[this.leader].triples.size() > 0
                                        && (Integer)this.hands[this.leader].triples.elementAt(0) > (Integer)this.hands[player].triples.elementAt(0)) {
                                    this.backBuffer[4] = 1;
                                    ++this.backBuffer[0];
                                }
                            } else {
                                ++this.backBuffer[0];
                            }

                            if (this.hands[player].pairs.size() > 0) {
                                if (this.hands[this.leader].pairs.size() > 0
                                        && (Integer)this.hands[this.leader].pairs.elementAt(0) > (Integer)this.hands[player].pairs.elementAt(0)) {
                                    this.backBuffer[5] = 1;
                                    ++this.backBuffer[0];
                                }
                            } else {
                                ++this.backBuffer[0];
                            }

                            if (this.hands[player].singles.size() > 0) {
                                if (this.hands[this.leader].singles.size() <= 0
                                        || (Integer)this.hands[this.leader].singles.elementAt(0) <= (Integer)this.hands[player].singles.elementAt(0)) {
                                    // This break leaves the switch, so a single the leader cannot
                                    // beat skips the final increment of slot 0.
                                    break;
                                }
                                this.backBuffer[6] = 1;
                            }

                            ++this.backBuffer[0];
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            this.firstRound = false;
        }

        this.playTurn(player);
    }

    // True when the player's remaining groups can be played out in very few moves
    private boolean isWinningSplit(int player) {
        // counts[1] to counts[8] follow the group kinds in order, and counts[0] is the total
        // number of groups. The kinds in slots 1 to 6 line up with types 1 to 6.
        int[] counts = new int[9];
        counts[1] = this.groups[player].straightFives.size();
        counts[2] = this.groups[player].straightThrees.size();
        counts[3] = this.groups[player].straightTwos.size();
        counts[4] = this.groups[player].triples.size();
        counts[5] = this.groups[player].pairs.size();
        counts[6] = this.groups[player].singles.size();
        counts[7] = this.groups[player].quads.size();
        counts[8] = this.groups[player].specials.size();
        counts[0] = counts[1] + counts[2] + counts[3] + counts[4] + counts[5] + counts[6] + counts[7] + counts[8];
        // A specials group rules the split out. So does a quad group that the hand itself no
        // longer lists, when more than one group remains.
        if (this.groups[player].specials.size() <= 0
                && (this.groups[player].quads.size() <= 0
                || this.hands[player].quads.size() > 0
                || counts[0] <= 1)) {
            int handled = 0;
            int t;
            // With exactly two groups, each kind present may set cardType to its own number. Kinds
            // 7 and 8 fall back to 6. The result is true either way.
            if (counts[0] == 2) {
                for (t = 1; t < counts.length; ++t) {
                    if (counts[t] > 0) {
                        switch (t) {
                            case 1:
                                // The size checks come down to one rule: keep cardType unchanged
                                // when the group's first rank is not below the hand's first rank
                                // of that kind.
                                if (this.groups[player].straightFives.size() != 0
                                        && (this.groups[player].straightFives.size() <= 0
                                        || (Integer)this.groups[player].straightFives.elementAt(0) % 13
                                        >= (Integer)this.hands[player].straightFives.elementAt(0) % 13)) {
                                    break;
                                }
                                cardType = 1;
                                break;
                            case 2:
                                if (this.groups[player].straightThrees.size() != 0
                                        && (this.groups[player].straightThrees.size() <= 0
                                        || (Integer)this.groups[player].straightThrees.elementAt(0) % 13
                                        >= (Integer)this.hands[player].straightThrees.elementAt(0) % 13)) {
                                    break;
                                }
                                cardType = 2;
                                break;
                            case 3:
                                if (this.groups[player].straightTwos.size() != 0
                                        && (this.groups[player].straightTwos.size() <= 0
                                        || (Integer)this.groups[player].straightTwos.elementAt(0) % 13
                                        >= (Integer)this.hands[player].straightTwos.elementAt(0) % 13)) {
                                    break;
                                }
                                cardType = 3;
                                break;
                            case 4:
                                if (this.groups[player].triples.size() != 0
                                        && (this.groups[player].triples.size() <= 0
                                        || (Integer)this.groups[player].triples.elementAt(0) % 13
                                        >= (Integer)this.hands[player].triples.elementAt(0) % 13)) {
                                    break;
                                }
                                cardType = 4;
                                break;
                            case 5:
                                if (this.groups[player].pairs.size() != 0
                                        && (this.groups[player].pairs.size() <= 0
                                        || (Integer)this.groups[player].pairs.elementAt(0) % 13
                                        >= (Integer)this.hands[player].pairs.elementAt(0) % 13)) {
                                    break;
                                }
                                cardType = 5;
                                break;
                            case 6:
                                if (this.groups[player].singles.size() != 0
                                        && (this.groups[player].singles.size() <= 0
                                        || (Integer)this.groups[player].singles.elementAt(0) % 13
                                        >= (Integer)this.hands[player].singles.elementAt(0) % 13)) {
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

                        // With two groups of the same kind, stepping t back visits that kind again
                        // so both groups are counted.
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

            // Fewer than five groups, including none at all, counts as a winning split.
            if (counts[0] < 5) {
                return true;
            }

            return false;
        }

        return false;
    }
}

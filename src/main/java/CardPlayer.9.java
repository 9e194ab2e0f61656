import java.util.Vector;

public final class CardPlayer {
    private byte mode = (byte) 3;
    private CardHand[] hands;
    private CardHand[] groups;
    int[] handCounts = new int[3];
    private byte[][] handCards;
    int[] cardCounts;
    byte[] selected;
    private byte[] passed;
    byte pickCount;
    private byte[][] played;
    private int[] playedCount;
    byte action;
    boolean ready;
    byte hintLevel;
    private boolean hasMessage;
    boolean battleStarted;
    int cursor2 = -1;
    private byte leader;
    byte currentPlayer;
    byte bet;
    private byte bonus;
    private byte limit;
    byte multiplier = 1;
    private boolean showingResult;
    private byte[] bets = new byte[6];
    int betAmount;
    int chosenCount;
    private static int[] handSizes = new int[]{3, 2, 2, 5, 5, 5};
    private byte cursorIndex;
    private String messageArg = "";
    private int bidTotal;
    private int bonusA;
    private int bonusB;
    private static byte cardType;
    byte[] characterIds = new byte[3];
    private byte[] backBuffer;
    private boolean autoPlay;
    private byte exitCode;
    private byte[] cardPlayedFlags;
    private boolean advanceSeat;

    /**
     * Runs the step chosen by betAmount. Afterwards, for betAmount 1 to 6, handCounts[0] drops by
     * handSizes[betAmount - 1]; for example, betAmount 4 subtracts 5. Values above 6 would index
     * past handSizes.
     */
    final void advanceStep() {
        switch (this.betAmount) {
            case 0:
                this.chosenCount = 0;
                GameCanvas.marqueeWidth = 0;
                // ready is consumed here, so this branch runs once per set. Without it the step
                // goes to action 4.
                if (this.ready) {
                    this.ready = false;
                    if (this.autoPlay) {
                        GameCanvas.actors[3].setState(0);
                    } else {
                        // The multiplier doubles once per exitCode level; for example, 1 << 2
                        // gives 4. Case 6 caps exitCode at 2, so one pass multiplies by at most 4.
                        this.multiplier <<= this.exitCode;
                    }
                    if (this.cursor2 >= 0) {
                        // cursor2 is advanced in place, so seats rotate on each pass; for example,
                        // cursor2 2 becomes 3, giving seat 0. A negative cursor2 goes to action 0
                        // instead.
                        this.currentPlayer = (byte) (++this.cursor2 % 3);
                        this.setAction((byte) 1);
                        break;
                    }
                    this.setAction((byte) 0);
                    break;
                }
                this.setAction((byte) 4);
                break;
            case 1:
                this.showingResult = true;
                this.computeScores();
                this.setAction((byte) 5);
                this.chosenCount = 0;
                GameCanvas.marqueeWidth = 0;
                break;
            case 2:
                this.setAction((byte) 9);
                GameCanvas.marqueeWidth = 0;
                break;
            case 3:
                this.setAction((byte) 4);
                this.chosenCount = 0;
                GameCanvas.marqueeWidth = 0;
                break;
            case 4:
                this.mode = 0;
                // With betAmount 4 this clears bets[3].
                this.bets[this.betAmount - 1] = 0;
                break;
            case 5:
                this.autoPlay = true;
                if (GameCanvas.actors[3].state == 2) {
                    GameCanvas.actors[3].setState(1);
                }

                for (int i = 0; i < this.bets.length; ++i) {
                    this.bets[i] = 0;
                }
                break;
            case 6:
                // Raises exitCode at most to 2. bets[5] is cleared once it reaches 2.
                if (this.exitCode < 2) {
                    ++this.exitCode;
                }

                if (this.exitCode == 2) {
                    this.bets[this.betAmount - 1] = 0;
                }
                break;
            default:
                break;
        }

        if (this.betAmount > 0) {
            this.handCounts[0] -= handSizes[this.betAmount - 1];
        }
    }

    /**
     * Applies the skill of the character in the given seat. Seat 0 never acts here for the skills
     * that need a choice; it is sent to action 10 to choose. Skills 1 and 2 set advanceSeat, and
     * skill 5 does not.
     */
    private void resolveTurn(int seat) {
        System.out.println(new StringBuffer("处理特技cardManager.starID[0] = ").append(this.characterIds[0]).toString());

        // Only the first cardCounts[0] selection flags are reset.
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
                // Takes cards from the seat before this one, (seat + 2) % 3, unless it has passed.
                // Otherwise it takes from the next seat. For seat 1 that means seat 0 first, then
                // seat 2.
                if (this.passed[(seat + 2) % 3] == 0) {
                    source = (byte) ((seat + 2) % 3);
                } else {
                    source = (byte) ((seat + 1) % 3);
                }

                this.sortHand(this.played[source]);
                // bidTotal is zeroed whenever a skill moves cards into a hand.
                this.bidTotal = 0;
                for (int i = 0; i < this.playedCount[source]; ++i) {
                    this.insertCard(this.handCards[seat], this.played[source][i]);
                    // The count goes up before the check, so the hand stops at 20 cards. Any
                    // played cards left over are not taken.
                    if (++this.cardCounts[seat] >= 20) {
                        break;
                    }
                }

                this.mergeSeatHands(seat);
                this.hands[seat].organizeHand();
                this.cardPlayedFlags[seat] = 1;
                this.advanceSeat = true;
                return;
            }
            case 2: {
                if (seat == 0) {
                    this.cursorIndex = (byte) (this.cardCounts[0] - 1);
                    this.setAction((byte) 10);
                    return;
                }

                byte card = 0;
                byte target;
                // A leader gives to seat 0 while seat 0 holds under 20 cards, and otherwise to 3 -
                // leader. Any other seat gives to the leader, and falls back to 3 - seat when the
                // leader is full. 3 - seat is the other of seats 1 and 2.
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

                if (this.hands[seat].singles.size() > 0) {
                    int rank;
                    // A card's rank is card % 13, and only values under 52 count; for example, 27
                    // % 13 = 1. Below rank 8 the card matching the last single is searched from
                    // the end of the hand. Otherwise the last card in the hand is given.
                    if ((rank = (Integer) this.hands[seat].singles.lastElement()) < 8) {
                        for (int i = this.cardCounts[seat] - 1; i >= 0; --i) {
                            if (this.handCards[seat][i] < 52 && this.handCards[seat][i] % 13 == rank) {
                                card = this.handCards[seat][i];
                                break;
                            }
                        }
                    } else {
                        card = this.handCards[seat][this.cardCounts[seat] - 1];
                    }
                } else {
                    card = this.handCards[seat][this.cardCounts[seat] - 1];
                }

                // The card leaves the giver before it is added to the target. Both counts and both
                // hands are regrouped so each seat's lists match its cards.
                this.removeCard(this.handCards[seat], (int) card);
                --this.cardCounts[seat];
                this.mergeSeatHands(seat);
                this.hands[seat].organizeHand();
                this.bidTotal = 0;
                this.insertCard(this.handCards[target], card);
                ++this.cardCounts[target];
                this.mergeSeatHands(target);
                this.hands[target].organizeHand();
                this.cardPlayedFlags[seat] = 1;
                this.advanceSeat = true;
                return;
            }
            case 3:
                System.out.println("已生效");
                GameCanvas.tipText = "";
                GameCanvas.tipTimer = 0;
                GameCanvas.tipLines = null;
                GameCanvas.tipMode = 3;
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
                GameCanvas.tipMode = 3;
                if (seat == 0) {
                    this.setAction((byte) 10);
                    return;
                }
                break;
            case 5: {
                if (seat == 0) {
                    this.cursorIndex = (byte) (this.cardCounts[0] - 1);
                    this.setAction((byte) 10);
                    return;
                }

                // If no card matches, index stays 0, so the first card in the hand is removed.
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
                this.cardPlayedFlags[seat] = 1;
                return;
            }
            case 6: {
                byte target;
                if (seat == 0) {
                    // A leading player targets whichever AI seat holds more cards, and a tie goes
                    // to seat 2. An AI leader always targets the player. Anyone else targets the
                    // leader.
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

                this.playNextCard(target);
                this.cardPlayedFlags[seat] = 1;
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
                GameCanvas.tipMode = 3;
                if (seat == 0) {
                    this.setAction((byte) 10);
                    return;
                }
                break;
            case 8:
                // Clears every seat's pass flag and played cards. It also resets cardType and both
                // bonuses, so the next play starts fresh.
                for (int i = 0; i < 3; ++i) {
                    this.passed[i] = 0;

                    for (int j = 0; j < this.playedCount[i]; ++j) {
                        this.played[i][j] = 0;
                    }

                    this.playedCount[i] = 0;
                    cardType = 0;
                    this.bonusB = 0;
                    this.bonusA = 0;
                    this.cardPlayedFlags[seat] = 1;
                    if (seat == 0) {
                        this.setAction((byte) 10);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes one card from the seat, picking the first kind found in this order: specials, quads,
     * straightTwos, straightFives, straightThrees, triples, pairs. From that kind it takes the
     * first card of the group's first rank. With none of these kinds, the card at index 0 is
     * removed.
     */
    private void playNextCard(int seat) {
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
     * Bid defaults to 10. Only an AI seat that is not the leader, with backBuffer set,
     * backBuffer[0] under 6 and backBuffer[cardType] nonzero, can change it. Personality 4 then
     * bids 0. Personality 0 or 3 bids randomRange(0, 12). Any other personality keeps 10.
     */
    private int computeBid(int seat) {
        byte personality = 0;
        if (seat != 0) {
            // Column 10 of the character entry must hold an integer, or parseInt throws
            // NumberFormatException.
            personality = (byte) Integer.parseInt(GameStrings.characters[this.characterIds[seat]][10]);
        }

        int bid = 10;
        if (seat != 0 && seat != this.leader && this.backBuffer != null && this.backBuffer[0] < 6 && this.backBuffer[cardType] != 0) {
            if (personality == 4) {
                bid = 0;
            } else if (personality == 0 || personality == 3) {
                bid = GameCanvas.randomRange(0, 12);
            }
        }

        return bid;
    }

    /**
     * Counts the kinds where this hand's last rank is at or below the group's first rank. Returns
     * false as soon as a second kind matches, and true when at most one matches. Kinds that are
     * empty on either side are skipped.
     */
    private boolean canClaim(int seat) {
        int count = 0;
        if (this.hands[seat].singles.size() > 0 && this.groups[seat].singles.size() > 0 && (Integer) this.hands[seat].singles.lastElement() <= (Integer) this.groups[seat].singles.elementAt(0)) {
            ++count;
        }

        if (this.hands[seat].pairs.size() > 0 && this.groups[seat].pairs.size() > 0 && (Integer) this.hands[seat].pairs.lastElement() <= (Integer) this.groups[seat].pairs.elementAt(0)) {
            ++count;
            if (count > 1) {
                return false;
            }
        }

        if (this.hands[seat].triples.size() > 0 && this.groups[seat].triples.size() > 0 && (Integer) this.hands[seat].triples.lastElement() <= (Integer) this.groups[seat].triples.elementAt(0)) {
            ++count;
            if (count > 1) {
                return false;
            }
        }

        if (this.hands[seat].straightFives.size() > 0 && this.groups[seat].straightFives.size() > 0 && (Integer) this.hands[seat].straightFives.lastElement() <= (Integer) this.groups[seat].straightFives.elementAt(0)) {
            ++count;
            if (count > 1) {
                return false;
            }
        }

        if (this.hands[seat].straightThrees.size() > 0 && this.groups[seat].straightThrees.size() > 0 && (Integer) this.hands[seat].straightThrees.lastElement() <= (Integer) this.groups[seat].straightThrees.elementAt(0)) {
            ++count;
            if (count > 1) {
                return false;
            }
        }

        if (this.hands[seat].straightTwos.size() > 0 && this.groups[seat].straightTwos.size() > 0 && (Integer) this.hands[seat].straightTwos.lastElement() <= (Integer) this.groups[seat].straightTwos.elementAt(0)) {
            ++count;
            if (count > 1) {
                return false;
            }
        }

        return true;
    }

    // Stops early since the ranks are kept in descending order.
    private static boolean containsRank(int rank, Vector ranks) {
        // An empty vector returns false.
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
}

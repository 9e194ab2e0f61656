import java.util.Vector;

/**
 * Plays the card game for three seats, 0 to 2. Seat 0 is the human player: for it the code only
 * marks cards in selectedCards, while AI seats move cards into playedCards. The previous seat is
 * always (seat + 2) % 3 and the next is (seat + 1) % 3, so for seat 2 the next seat is 0 and the
 * previous one is 1.
 */
public final class CardPlayer {

    private CardHand[] battlestations;
    private byte[][] deckIds;         // per-seat hand cards
    int[] cardCounts;                 // number of cards left in each seat's hand
    byte[] selectedCards;             // selection mask over the human player's hand
    private byte[] turnStates;
    private byte[] char_pin;          // per-seat flag, set once the seat holds two cards or fewer
    private byte[] show_hint;         // per-seat flag, set when the seat passes
    byte hintIndex;                   // 1-based index of the candidate play suggested to the player
    private byte[][] playedCards;     // cards each seat put on the table this turn
    private int[] playedCounts;
    byte phase;
    boolean enabled;
    byte mode;
    private int timer;
    private boolean dealing;
    private boolean waiting;
    byte turnStep = 0;
    static byte roundState;
    private byte landlordSeat;
    byte currentSeat;
    private boolean can_cancel;
    /**
     * For runs this is the run length, and for the wing types 9 and 10 it is the number of wings.
     */
    private int typeCardsLength;
    /**
     * Rank to beat, compared against deckIds % 13. It is 0 on a free lead.
     */
    private int cardPoint;
    /**
     * Static, so every instance shares the table's play type. Type 0 is a free lead and type 8
     * cannot be beaten.
     */
    private static byte table_card_active;
    private byte thinkTicks;
    private boolean table_card_use;
    private boolean gethunt;
    /**
     * Filled once per turn and emptied only when the turn passes on. Seat 0 indexes it with
     * hintIndex - 1.
     */
    private Vector main_char_dst_un_tong;   // candidate ranks that beat the cards on the table
    private int eventIndex = 0;
    byte[] main_char_ID = new byte[3];      // which character occupies each seat
    private byte[] hintBuffer;
    /**
     * Counts cards of one rank while taking pairs (2) or quads (4). It keeps its value between
     * calls until it reaches the threshold.
     */
    private byte pickCount;
    private byte[] autoSeats;

    /** Plays one turn for an AI seat, or marks a suggested play for the human player at seat 0. */
    private void chooseStrategy(int seat) {
        // AI thinking delay: an AI seat acts once the counter passes 15 ticks
        if (GameState.running && GameState.dealt && !GameCanvas.paused && GameCanvas.popupTimer <= 0 && seat != 0
                && ++thinkTicks > 15) {
            // The AI acts on the 16th qualifying tick, and the counter is reset for the next turn.
            table_card_use = true;
            thinkTicks = 0;
        }
        // Seat 0 never arms itself above. It enters only when table_card_use was set elsewhere and
        // a hint has been requested.
        if (table_card_use && (seat != 0 || hintIndex != 0)) {
            System.out.println("========= getTypeCards ========= " + seat);
            System.out.println("cardType: " + table_card_active);
            System.out.println("typeCardsLength: " + typeCardsLength);
            System.out.println("cardPoint: " + cardPoint);
            // Clears this seat's table cards before choosing, so playedCounts counts only this
            // turn.
            playedCounts[seat] = 0;
            if (seat == 0) {
                // Clears any earlier selection so only the new hint stays marked.
                for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                    selectedCards[i] = 0;
                }
            }
            // When neither other seat has cards on the table, the human is leading and no beating
            // is needed.
            if (seat == 0 && playedCounts[1] == 0 && playedCounts[2] == 0) {
                playerLead(seat);
            } else {
                byte role = 0;                        // character attribute (role id) used for AI bias
                if (seat != 0) {
                    // Roles come from column 10 of the character text table and must parse as
                    // integers, or parseInt throws NumberFormatException. Seat 0 keeps role 0.
                    // Role values outside 0 to 4 reach the default branches and neither play nor
                    // pass there.
                    role = (byte) Integer.parseInt(GameStrings.main_char_role_Text[main_char_ID[seat]][10]);
                }
                // gethunt switches candidate search to the copy lists. It is set for roles other
                // than 1 and 2 when a type-4 lead meets a hand with no triples, when a
                // non-landlord faces a landlord under 10 cards, or when the landlord faces an
                // opponent under 10 cards.
                if (role != 1 && role != 2 && (table_card_active == 4 && battlestations[seat].triples.size() == 0
                        || seat != landlordSeat && cardCounts[landlordSeat] < 10
                        || seat == landlordSeat && (cardCounts[(seat + 2) % 3] < 10 || cardCounts[(seat + 1) % 3] < 10))) {
                    gethunt = true;
                    // When the seat's first single already beats cardPoint, the primary list is
                    // enough, so the wider search is dropped.
                    if (table_card_active == 6 && battlestations[seat].singles.size() > 0
                            && ((Integer) battlestations[seat].singles.elementAt(0)).intValue() > cardPoint) {
                        gethunt = false;
                    }
                    if (table_card_active == 5 && battlestations[seat].pairs.size() > 0
                            && ((Integer) battlestations[seat].pairs.elementAt(0)).intValue() > cardPoint) {
                        gethunt = false;
                    }
                }
                switch (table_card_active) {
                    case 0:
                        freeLead(seat);
                        break;
                    case 1:
                        // 顺子
                        if (main_char_dst_un_tong.size() == 0 && (seat == 0 || gethunt || char_pin[landlordSeat] == 1 || role == 1 || role == 2)) {
                            for (int i = battlestations[seat].copy.straightFives.size() - 1; i >= 0; i--) {
                                int top = ((Integer) battlestations[seat].copy.straightFives.elementAt(i)).intValue();
                                // Element x qualifies when x + (typeCardsLength - 5) > cardPoint.
                                // For example, with typeCardsLength 7 and cardPoint 9, two extra
                                // steps are needed, so x must exceed 7. An element of 8 then needs
                                // 9 and 10 in the same list, and 10 is recorded, which beats 9.
                                if (top > cardPoint - (typeCardsLength - 5)) {
                                    int need;
                                    // Counts how many consecutive values after top are also in
                                    // this list, stopping at the first gap. No more than
                                    // typeCardsLength - 5 are counted.
                                    for (need = 0; need < typeCardsLength - 5
                                            && searchDeck(top + need + 1, battlestations[seat].copy.straightFives);
                                         need++)
                                        ;
                                    // Only runs long enough to match the table are kept, recorded
                                    // by their last value top + need. That value always exceeds
                                    // cardPoint because of the guard above.
                                    if (need >= typeCardsLength - 5) {
                                        main_char_dst_un_tong.addElement(new Integer(top + need));
                                    }
                                }
                            }
                        } else if (main_char_dst_un_tong.size() == 0) {
                            for (int i = battlestations[seat].straightFives.size() - 1; i >= 0; i--) {
                                int top = ((Integer) battlestations[seat].straightFives.elementAt(i)).intValue();
                                if (top > cardPoint - (typeCardsLength - 5)) {
                                    int need;
                                    for (need = 0; need < typeCardsLength - 5
                                            && searchDeck(top + need + 1, battlestations[seat].straightFives);
                                         need++)
                                        ;
                                    if (need >= typeCardsLength - 5) {
                                        main_char_dst_un_tong.addElement(new Integer(top + need));
                                    }
                                }
                            }
                        }
                        // The human always goes through dealFoolish, whatever the role values.
                        if (seat == 0) {
                            dealFoolish(seat, 1);
                            break;
                        }
                        switch (role) {
                            case 0:
                            case 3:
                            case 4:
                                // Role 3, when not the landlord, passes while the landlord still
                                // holds more than 8 cards. For pairs the limit is 7.
                                if (role == 3 && seat != landlordSeat && cardCounts[landlordSeat] > 8) {
                                    passTurn(seat);
                                    break;
                                }
                                // A non-landlord AI passes rather than beat the other non-landlord
                                // seat. If the landlord is next, an unpassed previous seat owns
                                // the table cards. If the landlord is previous and has passed, the
                                // table cards came from the next seat. This applies only while
                                // neither the landlord nor this seat is down to two cards, and
                                // only when cardPoint exceeds 5 or the third seat is down to two
                                // cards.
                                if (char_pin[landlordSeat] == 0 && seat != landlordSeat && (cardPoint > 5
                                        || (seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0 && char_pin[(seat + 2) % 3] == 1
                                        || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1 && char_pin[(seat + 1) % 3] == 1)
                                        && char_pin[seat] == 0 && ((seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0
                                        || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                dealNormal(seat, 1);
                                break;
                            case 1:
                            case 2:
                                // Role 2 also passes rather than beat the other non-landlord seat,
                                // but only while neither it nor the landlord is down to two cards.
                                if (role == 2 && char_pin[landlordSeat] == 0 && char_pin[seat] == 0 && ((seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0
                                        || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                dealFoolish(seat, 1);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        // 三连
                        if (main_char_dst_un_tong.size() == 0 && (seat == 0 || gethunt || role == 1 || role == 2)) {
                            for (int i = battlestations[seat].copy.straightThrees.size() - 1; i >= 0; i--) {
                                int top = ((Integer) battlestations[seat].copy.straightThrees.elementAt(i)).intValue();
                                // Same extension rule with a base length of 3. With
                                // typeCardsLength 4 and cardPoint 6, one extra step is needed, so
                                // an element must exceed 5.
                                if (top > cardPoint - (typeCardsLength - 3)) {
                                    int need;
                                    for (need = 0; need < typeCardsLength - 3
                                            && searchDeck(top + need + 1, battlestations[seat].copy.straightThrees);
                                         need++)
                                        ;
                                    if (need >= typeCardsLength - 3) {
                                        main_char_dst_un_tong.addElement(new Integer(top + need));
                                    }
                                }
                            }
                        } else if (main_char_dst_un_tong.size() == 0) {
                            for (int i = battlestations[seat].straightThrees.size() - 1; i >= 0; i--) {
                                int top = ((Integer) battlestations[seat].straightThrees.elementAt(i)).intValue();
                                if (top > cardPoint - (typeCardsLength - 3)) {
                                    int need;
                                    for (need = 0; need < typeCardsLength - 3
                                            && searchDeck(top + need + 1, battlestations[seat].straightThrees);
                                         need++)
                                        ;
                                    if (need >= typeCardsLength - 3) {
                                        main_char_dst_un_tong.addElement(new Integer(top + need));
                                    }
                                }
                            }
                        }
                        if (seat == 0) {
                            dealFoolish(seat, 2);
                            break;
                        }
                        switch (role) {
                            case 0:
                            case 3:
                            case 4:
                                if (role == 3 && seat != landlordSeat && cardCounts[landlordSeat] > 8) {
                                    passTurn(seat);
                                    break;
                                }
                                if (char_pin[landlordSeat] == 0 && seat != landlordSeat && (cardPoint > 5
                                        || (seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0 && char_pin[(seat + 2) % 3] == 1
                                        || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1 && char_pin[(seat + 1) % 3] == 1)
                                        && char_pin[seat] == 0 && ((seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0
                                        || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                dealNormal(seat, 2);
                                break;
                            case 1:
                            case 2:
                                if (role == 2 && char_pin[landlordSeat] == 0 && char_pin[seat] == 0 && ((seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0
                                        || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                dealFoolish(seat, 2);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                    case 9:
                    case 10:
                        // 飞机
                        if (main_char_dst_un_tong.size() == 0 && (seat == 0 || gethunt || role == 1 || role == 2)) {
                            for (int i = battlestations[seat].copy.straightTwos.size() - 1; i >= 0; i--) {
                                int top = ((Integer) battlestations[seat].copy.straightTwos.elementAt(i)).intValue();
                                // Same extension rule with a base length of 2, so typeCardsLength
                                // - 2 extra consecutive values are required.
                                if (top > cardPoint - (typeCardsLength - 2)) {
                                    int need;
                                    for (need = 0; need < typeCardsLength - 2
                                            && searchDeck(top + need + 1, battlestations[seat].copy.straightTwos);
                                         need++)
                                        ;
                                    if (need >= typeCardsLength - 2) {
                                        main_char_dst_un_tong.addElement(new Integer(top + need));
                                    }
                                }
                            }
                        } else if (main_char_dst_un_tong.size() == 0) {
                            for (int i = battlestations[seat].straightTwos.size() - 1; i >= 0; i--) {
                                int top = ((Integer) battlestations[seat].straightTwos.elementAt(i)).intValue();
                                if (top > cardPoint - (typeCardsLength - 2)) {
                                    int need;
                                    for (need = 0; need < typeCardsLength - 2
                                            && searchDeck(top + need + 1, battlestations[seat].straightTwos);
                                         need++)
                                        ;
                                    if (need >= typeCardsLength - 2) {
                                        main_char_dst_un_tong.addElement(new Integer(top + need));
                                    }
                                }
                            }
                        }
                        if (seat == 0) {
                            dealFoolish(seat, 3);
                        } else {
                            switch (role) {
                                case 0:
                                case 3:
                                case 4:
                                    if (role == 3 && seat != landlordSeat && cardCounts[landlordSeat] > 8) {
                                        passTurn(seat);
                                        break;
                                    }
                                    // Unlike the other cases, this pass rule has no cardPoint
                                    // threshold.
                                    if (char_pin[landlordSeat] == 0 && seat != landlordSeat && char_pin[seat] == 0 && ((seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0
                                            || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1)) {
                                        passTurn(seat);
                                        break;
                                    }
                                    dealNormal(seat, 3);
                                    break;
                                case 1:
                                case 2:
                                    if (role == 2 && char_pin[landlordSeat] == 0 && char_pin[seat] == 0 && ((seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0
                                            || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1)) {
                                        passTurn(seat);
                                        break;
                                    }
                                    dealFoolish(seat, 3);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // attach the wing cards (singles for 9, pairs for 10)
                        if (seat != 0 && main_char_dst_un_tong.size() > 0 && show_hint[seat] == 0
                                || seat == 0 && hintIndex > 0 && main_char_dst_un_tong.size() >= hintIndex) {
                            int picked = 0;
                            if (table_card_active == 9) {
                                if (battlestations[seat].singles.size() >= typeCardsLength) {
                                    for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                        // Wings are taken from the end of the singles list, one
                                        // rank per picked card.
                                        int select = ((Integer) battlestations[seat].singles.elementAt(battlestations[seat].singles.size() - 1 - picked)).intValue();
                                        if (deckIds[seat][i] % 13 == select) {
                                            if (seat == 0) {
                                                selectedCards[i] = 1;
                                            } else {
                                                playedCards[seat][playedCounts[seat]++] = deckIds[seat][i];
                                                removeCard(deckIds[seat], i);
                                                cardCounts[seat]--;
                                                // Cancels the loop's i-- so index i is examined
                                                // again after the removal shifts the hand.
                                                i++;
                                            }
                                            picked++;
                                            if (picked >= typeCardsLength) {
                                                break;
                                            }
                                        }
                                    }
                                    // This break leaves the outer switch, so the fallback loop
                                    // below runs only when there are fewer singles than
                                    // typeCardsLength.
                                    break;
                                }
                                for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                    // The fallback takes any card whose rank lies outside
                                    // (eventIndex - typeCardsLength, eventIndex], plus every id of
                                    // 52 or more. With eventIndex 9 and typeCardsLength 2, ranks 8
                                    // and 9 are skipped.
                                    if (deckIds[seat][i] % 13 > eventIndex || deckIds[seat][i] % 13 <= eventIndex - typeCardsLength
                                            || deckIds[seat][i] >= 52) {
                                        if (seat == 0) {
                                            selectedCards[i] = 1;
                                        } else {
                                            playedCards[seat][playedCounts[seat]++] = deckIds[seat][i];
                                            removeCard(deckIds[seat], i);
                                            cardCounts[seat]--;
                                            i++;
                                        }
                                        picked++;
                                        if (picked >= typeCardsLength) {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            if (table_card_active == 10) {
                                if (battlestations[seat].pairs.size() >= typeCardsLength) {
                                    for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                        int select = ((Integer) battlestations[seat].pairs.elementAt(battlestations[seat].pairs.size() - 1 - picked)).intValue();
                                        if (deckIds[seat][i] % 13 == select) {
                                            if (seat == 0) {
                                                selectedCards[i] = 1;
                                            } else {
                                                playedCards[seat][playedCounts[seat]++] = deckIds[seat][i];
                                                removeCard(deckIds[seat], i);
                                                cardCounts[seat]--;
                                                i++;
                                            }
                                            // A pair wing needs two cards of the same rank.
                                            // pickCount counts them and picked advances once per
                                            // completed pair. pickCount is a field and is reset
                                            // only when it reaches the threshold.
                                            if (++pickCount >= 2) {
                                                pickCount = 0;
                                                picked++;
                                                if (picked >= typeCardsLength) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Second try: the copy pairs list is used only when it holds at
                                // least twice typeCardsLength entries.
                                if (battlestations[seat].copy.pairs.size() >= typeCardsLength << 1) {
                                    for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                        int select = ((Integer) battlestations[seat].copy.pairs.elementAt(battlestations[seat].copy.pairs.size() - 1 - picked)).intValue();
                                        if (deckIds[seat][i] % 13 == select) {
                                            if (seat == 0) {
                                                selectedCards[i] = 1;
                                            } else {
                                                playedCards[seat][playedCounts[seat]++] = deckIds[seat][i];
                                                removeCard(deckIds[seat], i);
                                                cardCounts[seat]--;
                                                i++;
                                            }
                                            if (++pickCount >= 2) {
                                                pickCount = 0;
                                                picked++;
                                                if (picked >= typeCardsLength) {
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
                        if (main_char_dst_un_tong.size() == 0 && (seat == 0 || gethunt || role == 1 || role == 2)) {
                            for (int i = battlestations[seat].copy.triples.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) battlestations[seat].copy.triples.elementAt(i)).intValue();
                                if (card_num > cardPoint) {
                                    main_char_dst_un_tong.addElement(new Integer(card_num));
                                }
                            }
                        } else if (main_char_dst_un_tong.size() == 0) {
                            for (int i = battlestations[seat].triples.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) battlestations[seat].triples.elementAt(i)).intValue();
                                if (card_num > cardPoint) {
                                    main_char_dst_un_tong.addElement(new Integer(card_num));
                                }
                            }
                        }
                        if (seat == 0) {
                            dealFoolish(seat, 3);
                        } else {
                            switch (role) {
                                case 0:
                                case 3:
                                case 4:
                                    if (role == 3 && seat != landlordSeat && cardCounts[landlordSeat] > 8) {
                                        passTurn(seat);
                                        break;
                                    }
                                    if (char_pin[landlordSeat] == 0 && seat != landlordSeat && (cardPoint > 5
                                            || (seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0 && char_pin[(seat + 2) % 3] == 1
                                            || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1 && char_pin[(seat + 1) % 3] == 1)
                                            && char_pin[seat] == 0 && ((seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0
                                            || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1)) {
                                        passTurn(seat);
                                        break;
                                    }
                                    dealNormal(seat, 3);
                                    break;
                                case 1:
                                case 2:
                                    if (role == 2 && char_pin[landlordSeat] == 0 && char_pin[seat] == 0 && ((seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0
                                            || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1)) {
                                        passTurn(seat);
                                        break;
                                    }
                                    dealFoolish(seat, 3);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // attach the kicker (a single for 11, a pair for 12)
                        if (seat != 0 && main_char_dst_un_tong.size() > 0 && show_hint[seat] == 0
                                || seat == 0 && hintIndex > 0 && main_char_dst_un_tong.size() >= hintIndex) {
                            if (table_card_active == 11) {
                                if (battlestations[seat].singles.size() > 0) {
                                    for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                        if (deckIds[seat][i] % 13 == ((Integer) battlestations[seat].singles.lastElement()).intValue()) {
                                            if (seat == 0) {
                                                selectedCards[i] = 1;
                                                break;
                                            }
                                            playedCards[seat][playedCounts[seat]++] = deckIds[seat][i];
                                            removeCard(deckIds[seat], i);
                                            cardCounts[seat]--;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                    // Any card whose rank differs from eventIndex can serve as the
                                    // single kicker, and so can any id of 52 or more.
                                    if (deckIds[seat][i] < 52 && deckIds[seat][i] % 13 != eventIndex || deckIds[seat][i] >= 52) {
                                        if (seat == 0) {
                                            selectedCards[i] = 1;
                                            break;
                                        }
                                        playedCards[seat][playedCounts[seat]++] = deckIds[seat][i];
                                        removeCard(deckIds[seat], i);
                                        cardCounts[seat]--;
                                        break;
                                    }
                                }
                                break;
                            }
                            if (table_card_active == 12) {
                                if (battlestations[seat].pairs.size() > 0) {
                                    for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                        if (deckIds[seat][i] % 13 == ((Integer) battlestations[seat].pairs.lastElement()).intValue()) {
                                            if (seat == 0) {
                                                selectedCards[i] = 1;
                                            } else {
                                                playedCards[seat][playedCounts[seat]++] = deckIds[seat][i];
                                                removeCard(deckIds[seat], i);
                                                cardCounts[seat]--;
                                            }
                                            if (++pickCount >= 2) {
                                                pickCount = 0;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Needs at least two pairs so that a pair with rank eventIndex can
                                // be swapped for the one before it.
                                if (battlestations[seat].copy.pairs.size() > 1) {
                                    for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                        int select = ((Integer) battlestations[seat].copy.pairs.lastElement()).intValue();
                                        if (select == eventIndex) {
                                            select = ((Integer) battlestations[seat].copy.pairs.elementAt(battlestations[seat].copy.pairs.size() - 2)).intValue();
                                        }
                                        if (deckIds[seat][i] % 13 == select) {
                                            if (seat == 0) {
                                                selectedCards[i] = 1;
                                            } else {
                                                playedCards[seat][playedCounts[seat]++] = deckIds[seat][i];
                                                removeCard(deckIds[seat], i);
                                                cardCounts[seat]--;
                                            }
                                            if (++pickCount >= 2) {
                                                pickCount = 0;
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
                        if (main_char_dst_un_tong.size() == 0 && (seat == 0 || gethunt || role == 1 || role == 2)) {
                            for (int i = battlestations[seat].copy.pairs.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) battlestations[seat].copy.pairs.elementAt(i)).intValue();
                                if (card_num > cardPoint) {
                                    main_char_dst_un_tong.addElement(new Integer(card_num));
                                }
                            }
                        } else if (main_char_dst_un_tong.size() == 0) {
                            for (int i = battlestations[seat].pairs.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) battlestations[seat].pairs.elementAt(i)).intValue();
                                if (card_num > cardPoint) {
                                    main_char_dst_un_tong.addElement(new Integer(card_num));
                                }
                            }
                        }
                        if (seat == 0) {
                            dealFoolish(seat, 2);
                            break;
                        }
                        switch (role) {
                            case 0:
                            case 3:
                            case 4:
                                if (role == 3 && seat != landlordSeat && cardCounts[landlordSeat] > 7) {
                                    passTurn(seat);
                                    break;
                                }
                                // For pairs the card-point threshold before passing rises to 8,
                                // and to 10 for singles.
                                if (char_pin[landlordSeat] == 0 && seat != landlordSeat && (cardPoint > 8
                                        || (seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0 && char_pin[(seat + 2) % 3] == 1
                                        || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1 && char_pin[(seat + 1) % 3] == 1)
                                        && char_pin[seat] == 0 && ((seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0
                                        || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                dealNormal(seat, 2);
                                break;
                            case 1:
                            case 2:
                                if (role == 2 && cardPoint > 7 && char_pin[landlordSeat] == 0 && char_pin[seat] == 0 && ((seat + 1) % 3 == landlordSeat
                                        && show_hint[(seat + 2) % 3] == 0 || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                dealFoolish(seat, 2);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 6:
                        // 单牌
                        if (main_char_dst_un_tong.size() == 0 && (seat == 0 || gethunt || role == 1 || role == 2)) {
                            for (int i = battlestations[seat].copy.singles.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) battlestations[seat].copy.singles.elementAt(i)).intValue();
                                if (card_num > cardPoint) {
                                    main_char_dst_un_tong.addElement(new Integer(card_num));
                                }
                            }
                        } else if (main_char_dst_un_tong.size() == 0) {
                            for (int i = battlestations[seat].singles.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) battlestations[seat].singles.elementAt(i)).intValue();
                                if (card_num > cardPoint) {
                                    main_char_dst_un_tong.addElement(new Integer(card_num));
                                }
                            }
                        }
                        if (seat == 0) {
                            dealFoolish(seat, 1);
                            break;
                        }
                        switch (role) {
                            case 0:
                            case 3:
                            case 4:
                                if (char_pin[landlordSeat] == 0 && seat != landlordSeat && char_pin[seat] == 0 && (cardPoint > 10
                                        || (seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0 && char_pin[(seat + 2) % 3] == 1
                                        || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1 && char_pin[(seat + 1) % 3] == 1)
                                        && ((seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0
                                        || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                dealNormal(seat, 1);
                                break;
                            case 1:
                            case 2:
                                if (role == 2 && cardPoint > 8 && char_pin[landlordSeat] == 0 && char_pin[seat] == 0 && ((seat + 1) % 3 == landlordSeat
                                        && show_hint[(seat + 2) % 3] == 0 || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1)) {
                                    passTurn(seat);
                                    break;
                                }
                                dealFoolish(seat, 1);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        // 炸弹
                        if (main_char_dst_un_tong.size() == 0 && (seat == 0 || gethunt || role == 1 || role == 2)) {
                            for (int i = battlestations[seat].copy.quads.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) battlestations[seat].copy.quads.elementAt(i)).intValue();
                                if (card_num > cardPoint) {
                                    main_char_dst_un_tong.addElement(new Integer(card_num));
                                }
                            }
                        } else if (main_char_dst_un_tong.size() == 0) {
                            for (int i = battlestations[seat].quads.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) battlestations[seat].quads.elementAt(i)).intValue();
                                if (card_num > cardPoint) {
                                    main_char_dst_un_tong.addElement(new Integer(card_num));
                                }
                            }
                        }
                        // AI roles other than 1 and 2 decide here whether to answer a bomb. The
                        // landlord answers only with a higher quad and only while holding fewer
                        // than 8 cards. Otherwise it passes.
                        if (seat != 0 && role != 1 && role != 2) {
                            if (seat == landlordSeat) {
                                if (main_char_dst_un_tong.size() > 0 && cardCounts[landlordSeat] < 8) {
                                    if (main_char_dst_un_tong.size() > 0) {
                                        int select = ((Integer) main_char_dst_un_tong.elementAt(0)).intValue();
                                        for (int i = 0; i < cardCounts[seat]; i++) {
                                            if (deckIds[seat][i] % 13 == select) {
                                                playedCards[seat][playedCounts[seat]++] = deckIds[seat][i];
                                                removeCard(deckIds[seat], i);
                                                cardCounts[seat]--;
                                                // Ascending loop: i-- revisits index i after the
                                                // removal. pickCount stops the loop after four cards
                                                // of the chosen rank.
                                                i--;
                                            }
                                            if (++pickCount >= 4) {
                                                pickCount = 0;
                                                break;
                                            }
                                        }
                                        // The chosen quad rank becomes the value the next seat
                                        // must beat.
                                        cardPoint = select;
                                        break;
                                    }
                                    if (battlestations[seat].copy.specials.size() == 2 && cardCounts[landlordSeat] < 6) {
                                        playedCards[seat][0] = deckIds[seat][0];
                                        playedCards[seat][1] = deckIds[seat][1];
                                        removeCard(deckIds[seat], 0);
                                        removeCard(deckIds[seat], 0);
                                        playedCounts[seat] = 2;
                                        cardCounts[seat] -= 2;
                                        table_card_active = 8;
                                        turnStates[seat] = 0;
                                        break;
                                    }
                                    passTurn(seat);
                                    break;
                                }
                                passTurn(seat);
                                break;
                            }
                            // A non-landlord seat whose previous seat is the landlord bombs only
                            // after the landlord has passed and while the next seat holds two
                            // cards or fewer.
                            if ((seat + 1) % 3 != landlordSeat && show_hint[landlordSeat] == 1 && char_pin[(seat + 1) % 3] == 1) {
                                if (main_char_dst_un_tong.size() > 0) {
                                    int select = ((Integer) main_char_dst_un_tong.elementAt(0)).intValue();
                                    for (int i = 0; i < cardCounts[seat]; i++) {
                                        if (deckIds[seat][i] % 13 == select) {
                                            playedCards[seat][playedCounts[seat]++] = deckIds[seat][i];
                                            removeCard(deckIds[seat], i);
                                            cardCounts[seat]--;
                                            i--;
                                        }
                                        if (++pickCount >= 4) {
                                            pickCount = 0;
                                            break;
                                        }
                                    }
                                    cardPoint = select;
                                    break;
                                }
                                if (battlestations[seat].copy.specials.size() == 2) {
                                    playedCards[seat][0] = deckIds[seat][0];
                                    playedCards[seat][1] = deckIds[seat][1];
                                    removeCard(deckIds[seat], 0);
                                    removeCard(deckIds[seat], 0);
                                    playedCounts[seat] = 2;
                                    cardCounts[seat] -= 2;
                                    table_card_active = 8;
                                    turnStates[seat] = 0;
                                    break;
                                }
                                passTurn(seat);
                                break;
                            }
                            passTurn(seat);
                            break;
                        }
                        // Role 2 passes instead of bombing over the other non-landlord seat.
                        if (role == 2 && char_pin[seat] == 0 && ((seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0
                                || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1)) {
                            passTurn(seat);
                            break;
                        }
                        // With no higher quad and no special pair there is nothing to answer a
                        // bomb with.
                        if (main_char_dst_un_tong.size() <= 0 && battlestations[seat].copy.specials.size() < 2) {
                            passTurn(seat);
                            break;
                        }
                        // Seat 0 takes the hinted candidate, hintIndex 1 being the first. AI seats
                        // always take the first candidate.
                        if (seat == 0 && main_char_dst_un_tong.size() >= hintIndex || seat != 0 && main_char_dst_un_tong.size() > 0) {
                            int select;
                            if (seat == 0) {
                                select = ((Integer) main_char_dst_un_tong.elementAt(hintIndex - 1)).intValue();
                            } else {
                                select = ((Integer) main_char_dst_un_tong.elementAt(0)).intValue();
                            }
                            for (int i = 0; i < cardCounts[seat]; i++) {
                                if (deckIds[seat][i] % 13 == select) {
                                    if (seat == 0) {
                                        selectedCards[i] = 1;
                                    } else {
                                        playedCards[seat][playedCounts[seat]++] = deckIds[seat][i];
                                        removeCard(deckIds[seat], i);
                                        cardCounts[seat]--;
                                        i--;
                                    }
                                    if (++pickCount >= 4) {
                                        pickCount = 0;
                                        break;
                                    }
                                }
                            }
                            if (seat != 0) {
                                cardPoint = select;
                            }
                            break;
                        }
                        // For seat 0 the special pair is offered as the hint just past the last
                        // candidate, at size + 1. It is marked as hand positions 0 and 1.
                        if (battlestations[seat].copy.specials.size() == 2 && (seat == 0 && hintIndex == main_char_dst_un_tong.size() + 1 || seat != 0)) {
                            if (seat == 0) {
                                selectedCards[0] = 1;
                                selectedCards[1] = 1;
                                break;
                            }
                            playedCards[seat][0] = deckIds[seat][0];
                            playedCards[seat][1] = deckIds[seat][1];
                            removeCard(deckIds[seat], 0);
                            removeCard(deckIds[seat], 0);
                            playedCounts[seat] = 2;
                            cardCounts[seat] -= 2;
                            // After the special pair is played the table type becomes 8, which no
                            // later seat can beat.
                            table_card_active = 8;
                            turnStates[seat] = 0;
                            break;
                        }
                        // No play matched this hintIndex, so the hint cycle restarts from nothing
                        // suggested.
                        hintIndex = 0;
                        break;
                    case 8:
                        // Reached when nothing can beat the table, so the seat is flagged as
                        // passed. If the previous seat had also passed, two passes in a row reset
                        // the table to a free lead, with type 0, point 0 and length 0.
                        show_hint[seat] = 1;
                        if (show_hint[(seat + 2) % 3] == 1) {
                            table_card_active = 0;
                            cardPoint = 0;
                            typeCardsLength = 0;
                        }
                        hintIndex = 0;
                        System.out.println("不能大牌    PASS");
                        break;
                    case 13:
                        if (main_char_dst_un_tong.size() == 0 && (seat == 0 || gethunt || role == 1 || role == 2)) {
                            for (int i = battlestations[seat].copy.quads.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) battlestations[seat].copy.quads.elementAt(i)).intValue();
                                if (card_num > cardPoint) {
                                    main_char_dst_un_tong.addElement(new Integer(card_num));
                                }
                            }
                        } else if (main_char_dst_un_tong.size() == 0) {
                            for (int i = battlestations[seat].quads.size() - 1; i >= 0; i--) {
                                int card_num = ((Integer) battlestations[seat].quads.elementAt(i)).intValue();
                                if (card_num > cardPoint) {
                                    main_char_dst_un_tong.addElement(new Integer(card_num));
                                }
                            }
                        }
                        if (seat != 0 && role != 1 && role != 2) {
                            if (main_char_dst_un_tong.size() > 0) {
                                int select = ((Integer) main_char_dst_un_tong.elementAt(0)).intValue();
                                for (int i = 0; i < cardCounts[seat]; i++) {
                                    if (deckIds[seat][i] % 13 == select) {
                                        playedCards[seat][playedCounts[seat]++] = deckIds[seat][i];
                                        removeCard(deckIds[seat], i);
                                        cardCounts[seat]--;
                                        i--;
                                    }
                                    if (++pickCount >= 4) {
                                        pickCount = 0;
                                        break;
                                    }
                                }
                                cardPoint = select;
                                break;
                            }
                            if (battlestations[seat].copy.specials.size() == 2 && cardCounts[landlordSeat] < 6) {
                                playedCards[seat][0] = deckIds[seat][0];
                                playedCards[seat][1] = deckIds[seat][1];
                                removeCard(deckIds[seat], 0);
                                removeCard(deckIds[seat], 0);
                                playedCounts[seat] = 2;
                                cardCounts[seat] -= 2;
                                table_card_active = 8;
                                turnStates[seat] = 0;
                                break;
                            }
                            passTurn(seat);
                            break;
                        }
                        if (role == 2 && char_pin[seat] == 0 && ((seat + 1) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 0
                                || (seat + 2) % 3 == landlordSeat && show_hint[(seat + 2) % 3] == 1)) {
                            passTurn(seat);
                            break;
                        }
                        if (main_char_dst_un_tong.size() <= 0 && battlestations[seat].copy.specials.size() < 2) {
                            passTurn(seat);
                            break;
                        }
                        // Case 13 plays a candidate only while the seat holds at least 6 cards.
                        if (cardCounts[seat] >= 6 && (seat == 0 && main_char_dst_un_tong.size() >= hintIndex || seat != 0 && main_char_dst_un_tong.size() > 0)) {
                            int select;
                            if (seat == 0) {
                                select = ((Integer) main_char_dst_un_tong.elementAt(hintIndex - 1)).intValue();
                            } else {
                                select = ((Integer) main_char_dst_un_tong.elementAt(0)).intValue();
                            }
                            for (int i = 0; i < cardCounts[seat]; i++) {
                                if (table_card_active == 6 && deckIds[seat][i] == select || deckIds[seat][i] % 13 == select) {
                                    if (seat == 0) {
                                        selectedCards[i] = 1;
                                    } else {
                                        playedCards[seat][playedCounts[seat]++] = deckIds[seat][i];
                                        removeCard(deckIds[seat], i);
                                        cardCounts[seat]--;
                                        i--;
                                    }
                                    if (++pickCount >= 4) {
                                        pickCount = 0;
                                        break;
                                    }
                                }
                            }
                            if (seat != 0) {
                                cardPoint = select;
                            }
                            break;
                        }
                        if (seat == 0 && battlestations[seat].copy.quads.size() >= hintIndex - main_char_dst_un_tong.size()
                                || seat != 0 && battlestations[seat].copy.quads.size() > 0) {
                            int highestCard;
                            if (seat == 0) {
                                // Hint values beyond the candidate list walk copy.quads from its
                                // end. With 2 candidates and 3 quads, hintIndex 3 picks index 3 -
                                // 3 + 2 = 2, and hintIndex 5 picks index 0.
                                highestCard = ((Integer) battlestations[seat].copy.quads.elementAt(battlestations[seat].copy.quads.size() - hintIndex + main_char_dst_un_tong.size())).intValue();
                            } else {
                                highestCard = ((Integer) battlestations[seat].copy.quads.elementAt(0)).intValue();
                            }
                            for (int i = cardCounts[seat] - 1; i >= 0; i--) {
                                if (deckIds[seat][i] % 13 == highestCard) {
                                    if (seat == 0) {
                                        selectedCards[i] = 1;
                                    } else {
                                        playedCards[seat][playedCounts[seat]++] = deckIds[seat][i];
                                        removeCard(deckIds[seat], i);
                                        cardCounts[seat]--;
                                        if (i < cardCounts[seat] - 1) {
                                            i++;
                                        }
                                    }
                                    if (++pickCount >= 4) {
                                        pickCount = 0;
                                        break;
                                    }
                                }
                            }
                            // An AI quad played here turns the table into a type-7 play of length
                            // 1, ranked by that quad.
                            if (seat != 0) {
                                cardPoint = highestCard;
                                table_card_active = 7;
                                typeCardsLength = 1;
                                turnStates[seat] = 0;
                            }
                            break;
                        }
                        if (battlestations[seat].copy.specials.size() == 2 && (seat == 0 && hintIndex == main_char_dst_un_tong.size() + 1 || seat != 0)) {
                            if (seat == 0) {
                                selectedCards[0] = 1;
                                selectedCards[1] = 1;
                                break;
                            }
                            playedCards[seat][0] = deckIds[seat][0];
                            playedCards[seat][1] = deckIds[seat][1];
                            removeCard(deckIds[seat], 0);
                            removeCard(deckIds[seat], 0);
                            playedCounts[seat] = 2;
                            cardCounts[seat] -= 2;
                            table_card_active = 8;
                            turnStates[seat] = 0;
                            break;
                        }
                        hintIndex = 0;
                        break;
                    default:
                        break;
                }
            }
            // AI seats record a suggestion after choosing. The human's marks were already set
            // above.
            if (seat != 0) {
                suggestPlay(seat);
            }
            // Once set, the low-card flag is never cleared here, and it changes the AI's pass
            // rules for the rest of the round.
            if (cardCounts[seat] <= 2) {
                char_pin[seat] = 1;
            }
            table_card_use = false;
            // hand the turn to the next seat
            if (seat != 0 || seat == 0 && show_hint[seat] == 1) {
                if (show_hint[seat] == 0) {
                    // The character animation plays only for a seat that put cards down, not for a
                    // pass.
                    GameCanvas.actors[12 + main_char_ID[seat]].setState(7);
                }
                currentSeat = (byte) ((currentSeat + 1) % 3);
                // can_cancel is raised only when seat 0 is on auto play and GameCanvas.seat is not
                // 2.
                if (GameCanvas.seat != 2 && currentSeat == 0 && autoSeats[currentSeat] > 0) {
                    can_cancel = true;
                }
                // The incoming seat's pass flag and its cards from its previous turn are cleared,
                // so the table shows only fresh plays.
                show_hint[currentSeat] = 0;
                for (int i = 0; i < playedCounts[currentSeat]; i++) {
                    playedCards[currentSeat][i] = 0;
                }
                playedCounts[currentSeat] = 0;
                // Forces the next seat to rebuild its candidate list from its own hand.
                main_char_dst_un_tong.removeAllElements();
                hintIndex = 0;
                turnStep = 0;
            }
            // Resets the state of whichever seat is current, which is still seat 0 if the human
            // has not passed.
            turnStates[currentSeat] = 0;
            gethunt = false;
            if (hintBuffer != null) {
                for (int i = 0; i < hintBuffer.length; i++) {
                    hintBuffer[i] = 0;
                }
            }
        }
    }
}

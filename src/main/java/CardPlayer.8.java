public final class CardPlayer {

	private CardHand[] hands;
	private byte[][] handCards;
	int[] cardCounts;
	byte[] selected;
	private byte[] flags;
	private byte[] passed;
	byte pickCount;
	private byte[][] played;
	private int[] playedCount;
	static byte difficulty;
	private byte leader; 
	byte currentPlayer; 
	private int bonusA;
	private int bonusB;
	/**
	 * Static, so it is shared by every instance. playTurn reads it as the first kind to try and
	 * leaves in it the kind chosen.
	 */
	private static byte cardType;
	private static byte followType;
	private boolean firstRound = true;
    private boolean forceFollow = false;
	private byte[] backBuffer;
	private byte pairToggle;

	/**
	 * Picks the cards a player leads with. The search starts at the combination kind held in
	 * cardType and falls through to the following kinds until one of them can be played.
	 */
	private void playTurn(int player) {
        	System.out.println("========= getFreeCardsNomal ======== "+player);
  	      // Cleared on every call. Only a seat-0 lead of a plane or triple with attachments, or of
  	      // two specials, sets it again.
  	      followType = 0;
	        // No case breaks when it fails, so a kind that cannot be played falls through to the
	        // next one. The search therefore runs from cardType up to case 6. A case breaks only
	        // after it has chosen cards and set cardType to the kind chosen. Because cardType is
	        // static, the next call starts its search from there.
	        switch (cardType) {
	            case 0 : {
	            	System.out.println("========= 随便出 =========");
	            	// Seat 0 leaves this case at once with nothing chosen; only computer seats try
	            	// the seven-card leads.
	            	if (player != 0) {
	            		// A computer seat holding exactly seven cards tries two end-game leads
	            		// here. The first applies with no specials, more than one single whose
	            		// first entry has rank below 10, and a quad.
	            		if (cardCounts[player] == 7 && hands[player].copy.specials.size() == 0 && 
	            				hands[player].copy.singles.size() > 1 && 
	            				(((Integer)hands[player].copy.singles.elementAt(0)).intValue()) % 13 < 10 && 
                        		hands[player].copy.quads.size() > 0){                        	
	            			int cardRank = ((Integer)hands[player].copy.quads.lastElement()).intValue();
	                        int index = -1;
	                        // Of the seven cards, the first one not of the quad's rank is kept and
	                        // the other six go to played.
	                        for (int i = 0; i < 7; i++) {
	                            if (index < 0 && (player >= 52 || handCards[player][i] < 52 && handCards[player][i] % 13 != cardRank)) {
	                                index = i;
	                            }
	                            else {
	                                played[player][playedCount[player]++] = handCards[player][i];
	                            }
	                        }
	                        // The kept card moves to slot 0 so that it is the whole hand.
	                        handCards[player][0] = handCards[player][index];
	                        cardCounts[player] = 1;
	                        bonusA = 1;
	                        bonusB = played[player][3] % 13;
	                        cardType = 13;
	                        break;
	                    }
	            		else if (cardCounts[player] == 7 && hands[player].copy.specials.size() == 2) {
  			        		played[player][playedCount[player]++] = handCards[player][0];
  			        		played[player][playedCount[player]++] = handCards[player][1];
  			        		handCards[player][0] = handCards[player][2];
  			                cardCounts[player] = 1;
  			                bonusA = 1;
  			                bonusB = handCards[player][0];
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
	            	// computeBid must exceed 8 for every combined lead; otherwise the search drops
	            	// to the next kind.
	            	if (hands[player].straightFives.size() > 0 && computeBid(player) > 8) {
	            		//magic number
	            		if(!firstRound || (player == 0 || (firstRound && ((Integer)hands[player].straightFives.lastElement()).intValue() < 11))) {
	            			int lastCardRank = ((Integer)hands[player].straightFives.lastElement()).intValue();
		            		int startCardRank = lastCardRank - 4;
		                    // Extends the straight downward over ranks held as a single, or as a
		                    // pair that is not part of a three-pair run. Example: top 7 gives
		                    // start 3; a single 2 moves start to 2.
		                    while (startCardRank > 0 && 
		                    		(containsRank(startCardRank - 1, hands[player].singles) ||         
		                            (containsRank(startCardRank - 1, hands[player].pairs) && !containsRank(startCardRank - 1, hands[player].straightThrees)))){
	                            startCardRank--;
	                        }
		                    // Seat 0 only marks its cards in selected and keeps them in hand;
		                    // other seats move the cards into played and drop them from handCards.
		                    if (player == 0) {
		                    	for (int i = cardCounts[player] - 1; i >= 0; i--){
		                            // Values of 52 and above have no rank and are skipped; a
		                            // normal card's rank is its value % 13, so 30 gives 4.
		                            if (handCards[player][i] < 52 && handCards[player][i] % 13 == startCardRank) {
		                                selected[i] = 1;
		                                startCardRank++;
		                                if (startCardRank > lastCardRank) {
		                                    break;
		                                }
		                            }
		                        }
		                    }
		                    else {
		                    	for (int i = cardCounts[player] - 1; i >= 0; i--){
			                        if (handCards[player][i] < 52 && handCards[player][i] % 13 == startCardRank) {
			                            played[player][playedCount[player]++] = handCards[player][i];
			                            removeCard(handCards[player], i);
			                            cardCounts[player]--;
			                            // The scan runs downward. After a removal, i++ cancels the
			                            // coming decrement so slot i is looked at again, except
			                            // when i is one of the last two slots of the shortened
			                            // hand.
			                            if (i < cardCounts[player] - 1) {
			                                i++;
			                            }
			                            startCardRank++;
			                            if (startCardRank > lastCardRank) {
			                                break;
			                            }
			                        }
			                    }
			                    // Counts every card now in played[player], so a five-card straight
			                    // gives 5.
			                    bonusA = 1 * playedCount[player];
			                    bonusB = lastCardRank;
		                    }
		                    cardType = 1;
		                    break;
	            		} 
	            	}               	
	            }
	            
	            case 2 : {
	            	System.out.println("========= 出连对 =========");
	            	if (hands[player].straightThrees.size() > 0 && computeBid(player) > 8) {
	            		if(!firstRound || (player == 0 || (firstRound && ((Integer)hands[player].straightThrees.lastElement()).intValue() < 10))) {
	            			int lastCardRank = ((Integer)hands[player].straightThrees.lastElement()).intValue();
		            		int startCardRank = lastCardRank - 2;
		            		// Grows the run of pairs upward while its top rank is below 11,
		            		// jumping 3 when another three-pair run ends there or 1 for a single
		            		// extra pair. Example: top 5 and start 3; a pair of 6 makes the top 6.
		            		while (lastCardRank < 11) { //magic number
			                    if (containsRank(lastCardRank + 3, hands[player].straightThrees)) {                     
			                        lastCardRank = lastCardRank + 3;
			                    } else if (containsRank(lastCardRank + 1, hands[player].pairs)) {
			                        lastCardRank = lastCardRank + 1;
			                    } else {
			                        break;
			                    }
			                }
		                    if (player == 0) {
		                    	for (int i = cardCounts[player] - 1; i >= 0; i--){
		                            if (handCards[player][i] < 52 && handCards[player][i] % 13 == startCardRank) {
		                                selected[i] = 1;
		                                // pairToggle counts cards of the current rank and moves to
		                                // the next rank after two. It is a field, so it must be 0
		                                // when the loop starts. A loop that ends before a group
		                                // fills leaves it nonzero for the next caller.
		                                pairToggle = (byte)(pairToggle + 1);
		                                if (pairToggle >= 2) {
		                                    pairToggle = 0;
		                                    startCardRank++;
		                                    if (startCardRank > lastCardRank) {
		                                        break;
		                                    }
		                                }
		                            }
		                        }
		                    }
		                    else {
		                    	for (int i = cardCounts[player] - 1; i >= 0; i--){
			                        if (handCards[player][i] < 52 && handCards[player][i] % 13 == startCardRank) {
			                            played[player][playedCount[player]++] = handCards[player][i];
			                            removeCard(handCards[player], i);
			                            cardCounts[player]--;
			                            if (i < cardCounts[player] - 1) {
			                                i++;
			                            }
			                            pairToggle = (byte)(pairToggle + 1);
			                            if (pairToggle >= 2) {
			                                pairToggle = 0;
			                                startCardRank++;
			                                if (startCardRank > lastCardRank) {
			                                    break;
			                                }
			                            }
			                        }
			                    }
			                    // Shifting right by one turns the card count into the number of
			                    // pairs, so six cards give 3.
			                    bonusA = 1 * (playedCount[player] >> 1);
			                    bonusB = lastCardRank;
		                    }
		                    cardType = 2;
		                    break;
	            		}             		
	            	}              	
	            }
	            
	            case 3 : {
	            	System.out.println("========= 出飞机 =========");
	            	if (hands[player].straightTwos.size() > 0 && computeBid(player) > 8){
	            		if(!firstRound || (player == 0 || (firstRound && ((Integer)hands[player].straightTwos.lastElement()).intValue() < 11))) {
	            			int lastCardRank = ((Integer)hands[player].straightTwos.lastElement()).intValue();
		            		int startCardRank = lastCardRank - 1;
			            	// Grows the plane upward while its top rank is below 10. Example: top
			            	// 5 and start 4; if straightTwos holds 7 the top becomes 7; if triples
			            	// then holds 8 it becomes 8.
			            	while (lastCardRank < 10) { //magic number
			                    if (containsRank(lastCardRank + 2, hands[player].straightTwos)) {                      
			                        lastCardRank = lastCardRank + 2;
			                    } else if (containsRank(lastCardRank + 1, hands[player].triples)) {                        
			                        lastCardRank = lastCardRank + 1;        
			                    } else {
			                        break;
			                    }
			                }
			            	
			            	// Number of triple ranks in the plane, which is also how many singles
			            	// or pairs must be attached; for example, ranks 4 to 7 give 4.
			            	int planeLength = lastCardRank - startCardRank + 1;
			            	if (player == 0) {
			            		//detect main cards
			                	for (int i = cardCounts[player] - 1; i >= 0; i--) {
			                        if (handCards[player][i] < 52 && handCards[player][i] % 13 == startCardRank) {
			                            selected[i] = 1;
			                            pairToggle = (byte)(pairToggle + 1);
			                            if (pairToggle >= 3) { //magic number
			                                pairToggle = 0;
			                                startCardRank++;
			                                if (startCardRank > lastCardRank) {
			                                    break;
			                                }
			                            }
			                        }
			                    }
			                }
			                else {
			                	for (int i = cardCounts[player] - 1; i >= 0; i--) {
			                        if (handCards[player][i] < 52 && handCards[player][i] % 13 == startCardRank) {
			                            played[player][playedCount[player]++] = handCards[player][i];
			                            removeCard(handCards[player], i);
			                            cardCounts[player]--;
			                            if (i < cardCounts[player] - 1) {
			                                i++;
			                            }
			                            pairToggle = (byte)(pairToggle + 1);
			                            if (pairToggle >= 3) { //magic number
			                                pairToggle = 0;
			                                startCardRank++;
			                                if (startCardRank > lastCardRank) {
			                                    break;
			                                }
			                            }
			                        }
			                    }
			                    // Dividing by 3 turns the card count into the number of triples.
			                    bonusA = 1 * (playedCount[player] / 3);
			                    bonusB = lastCardRank;
			                }
			                cardType = 3;
			                
			            	int followNeed = 0;
			                byte followIndex = 1;
			                int followCardRank = 0;
			                // Singles are preferred over pairs, and are used only if there are at
			                // least planeLength of them. With neither enough singles nor enough
			                // pairs, the plane goes out bare with cardType 3.
			                if(hands[player].singles.size() >= planeLength) {
				            	followCardRank = ((Integer)hands[player].singles.lastElement()).intValue();
				            	followNeed = 1;
				            }
			            	else if(hands[player].pairs.size() >= planeLength) {
				            	followCardRank = ((Integer)hands[player].pairs.lastElement()).intValue();
				            	followNeed = 2; //magic number
				            }
			            	
			                if(followNeed > 0) {
			                	if (player == 0) {
			                		//detect follow cards
				                	for (int i = cardCounts[player] - 1; i >= 0; i--) {
				                        if (handCards[player][i] < 52 && handCards[player][i] % 13 == followCardRank) {
				                            selected[i] = 1;
				                            pairToggle = (byte)(pairToggle + 1);
				                            if (pairToggle >= followNeed) {
				                                pairToggle = 0;
				                                // followIndex starts at 1, so the first attachment
				                                // is the list's last entry. Later ones step
				                                // backwards through size - 2, size - 3 and so on,
				                                // until planeLength ranks are taken.
				                                followIndex++;
				                                if (followIndex > planeLength) {
				                                    break;
				                                }
				                                if(followNeed == 1) //magic number
				                                	followCardRank = ((Integer)hands[player].singles.elementAt(hands[player].singles.size() - followIndex)).intValue();
				                                else
				                                	followCardRank = ((Integer)hands[player].pairs.elementAt(hands[player].pairs.size() - followIndex)).intValue();
				                            }
				                        }
				                    }
				                	// For seat 0, cardType stays 3 and the attachment kind goes
				                	// into followType: 9 for singles, 10 for pairs. Computer seats
				                	// store the same values in cardType instead.
				                	if(followNeed == 1)
				                		followType = 9; //magic number
				                	else if(followNeed == 2)
				                		followType = 10; //magic number
				                }
				                else {
				                	for (int i = cardCounts[player] - 1; i >= 0; i--) {
				                        if (handCards[player][i] < 52 && handCards[player][i] % 13 == followCardRank) {
				                            played[player][playedCount[player]++] = handCards[player][i];
				                            removeCard(handCards[player], i);
				                            cardCounts[player]--;
				                            if (i < cardCounts[player] - 1) {
				                                i++;
				                            }
				                            pairToggle = (byte)(pairToggle + 1);
				                            if (pairToggle >= followNeed) {
				                                pairToggle = 0;
				                                followIndex++;
				                                if (followIndex > planeLength) {
				                                    break;
				                                }
				                                if(followNeed == 1)
				                                	followCardRank = ((Integer)hands[player].singles.elementAt(hands[player].singles.size() - followIndex)).intValue();
				                                else
				                                	followCardRank = ((Integer)hands[player].pairs.elementAt(hands[player].pairs.size() - followIndex)).intValue();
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
	            	// Before trying a triple, a non-leading computer seat leads a single instead
	            	// when four conditions hold. It has more than three singles, the second of
	            	// which has rank below 8. It holds exactly one triple. The leader has more
	            	// than one card.
	            	if(hands[player].singles.size() > 3 && ((Integer)hands[player].singles.elementAt(1)).intValue() % 13 < 8 && 
	            			hands[player].triples.size() == 1 && 
	            			player != leader && cardCounts[leader] != 1) {
	            		System.out.println("三条中出单牌");
	            		int rank;
	                    // Chooses which end of singles to lead from. 3 - player - leader is the
	                    // remaining seat when seats are 0, 1 and 2; for example, player 1 with
	                    // leader 2 gives seat 0. It is only read when player != leader. The last
	                    // entry is taken in two cases. The first is when this seat is the leader
	                    // and neither other seat is down to one card. The second is when this seat
	                    // is not the leader and either the leader holds more than one card, or the
	                    // remaining seat holds one card while the leader is not next in turn.
	                    if ((player == leader && cardCounts[(player + 1) % 3] != 1 && cardCounts[(player + 2) % 3] != 1) ||
	                            (player != leader && ((cardCounts[3 - player - leader] == 1 &&
	                            (cardCounts[leader] != 1 || (cardCounts[leader] == 1 && (player + 1) % 3 != leader))) ||
	                            cardCounts[leader] != 1))) {
	                        rank = ((Integer)hands[player].singles.lastElement()).intValue();
	                    } else {
	                        rank = ((Integer)hands[player].singles.elementAt(0)).intValue();
	                    }
	                    
	                    // When flags of the remaining seat is 1, the choice above is replaced by
	                    // the card in the hand's final slot, but only if that card is below 52 and
	                    // so has a rank.
	                    if (player != leader && flags[3 - player - leader] == 1 &&
	                            handCards[player][cardCounts[player] - 1] < 52) {
	                        rank = handCards[player][cardCounts[player] - 1] % 13;
	                    }
	                    if (player == 0) {
	                        for (int i = cardCounts[player] - 1; i >= 0; i--) {
	                            if (handCards[player][i] < 52 && handCards[player][i] % 13 == rank) {
	                                selected[i] = 1;
	                                break;
	                            }
	                        }
	                    }
	                    else {
	                    	for (int i = cardCounts[player] - 1; i >= 0; i--) {
	                            if (handCards[player][i] < 52 && handCards[player][i] % 13 == rank) {
	                                played[player][playedCount[player]++] = handCards[player][i];
	                                removeCard(handCards[player], i);
	                                cardCounts[player]--;
	                                if (i < cardCounts[player] - 1) {
	                                }
	                                break;
	                            }
	                        }
	                        	
	                        bonusA = 1;
	                        bonusB = rank;
	                    }
	                    cardType = 6;
	                    break;
	            	}
	            
	            	System.out.println("========= 出三条 =========");
	            	if (hands[player].triples.size() > 0 && computeBid(player) > 8){
	            		// In the first round a computer seat leads a triple only if its rank is
	            		// below 10.
	            		if(!firstRound || (player == 0 || (firstRound && ((Integer)hands[player].triples.lastElement()).intValue() < 10))) {
	            			int rank = ((Integer)hands[player].triples.lastElement()).intValue();
		            		if (player == 0) {
		            			for (int i = cardCounts[player] - 1; i >= 0; i--) {
		                            if (handCards[player][i] < 52 && handCards[player][i] % 13 == rank) {
		                                selected[i] = 1;
		                                pairToggle = (byte)(pairToggle + 1);
		                                if (pairToggle >= 3) {
		                                    pairToggle = 0;
		                                    break;
		                                }
		                            }
		                        }
		                    }
		                    else {
		                    	for (int i = cardCounts[player] - 1; i >= 0; i--) {
		                            if (handCards[player][i] < 52 && handCards[player][i] % 13 == rank) {
		                                played[player][playedCount[player]++] = handCards[player][i];
		                                removeCard(handCards[player], i);
		                                cardCounts[player]--;
		                                if (i < cardCounts[player] - 1) {
		                                    i++;
		                                }
		                                pairToggle = (byte)(pairToggle + 1);
		                                if (pairToggle >= 3) {
		                                    pairToggle = 0;
		                                    break;
		                                }
		                            }
		                        }
		                        bonusA = 1;
		                        bonusB = rank;
		                    }
		                    cardType = 4;
		                    int followNeed = 0;
		                    int followCardRank = 0;
		                    // A triple carries one single if any are held, otherwise one pair.
		                    // With neither it goes out alone with cardType 4.
		                    if(hands[player].singles.size() > 0) {
			                	followCardRank = ((Integer)hands[player].singles.lastElement()).intValue();
			                	followNeed = 1;
			                }
		                	else if(hands[player].pairs.size() > 0) {
			                	followCardRank = ((Integer)hands[player].pairs.lastElement()).intValue();
			                	followNeed = 2;
			                }
		                	
		                    if(followNeed > 0) {
		                    	if(player == 0) {
		                    		for (int i = cardCounts[player] - 1; i >= 0; i--) {
				                        if (handCards[player][i] < 52 && handCards[player][i] % 13 == followCardRank) {
				                            selected[i] = 1;
				                            pairToggle = (byte)(pairToggle + 1);
				                            if (pairToggle >= followNeed) {
				                                pairToggle = 0;
				                                break;
				                            }
				                        }
				                    }
		                    		// For seat 0 the attachment is reported in followType, 11 for
		                    		// a single and 12 for a pair, while cardType stays 4.
		                    		if(followNeed == 1)
		                				followType = 11; //magic number
		                			else if(followNeed == 2)
		                				followType = 12; //magic number
		                    	}
		                    	else {
		                    		for (int i = cardCounts[player] - 1; i >= 0; i--) {
				                        if (handCards[player][i] < 52 && handCards[player][i] % 13 == followCardRank) {
				                            played[player][playedCount[player]++] = handCards[player][i];
				                            removeCard(handCards[player], i);
				                            cardCounts[player]--;
				                            if (i < cardCounts[player] - 1) {
				                                i++;
				                            }
				                            pairToggle = (byte)(pairToggle + 1);
				                            if (pairToggle >= followNeed) {
				                                pairToggle = 0;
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
	            	// Before trying a pair, a non-leading computer seat leads a single instead
	            	// when it has more than three singles, its last pair has rank above 8, and the
	            	// leader has more than one card.
	            	if(hands[player].singles.size() > 3 && hands[player].pairs.size() > 0 &&
	            			((Integer)hands[player].pairs.lastElement()).intValue() % 13 > 8 &&
	            			player != leader && cardCounts[leader] != 1) {
	            		System.out.println("对牌中出单牌");
	            		int rank;
	                    if ((player == leader && cardCounts[(player + 1) % 3] != 1 && cardCounts[(player + 2) % 3] != 1) ||
	                            (player != leader && ((cardCounts[3 - player - leader] == 1 &&	   
	                             (cardCounts[leader] != 1 || (cardCounts[leader] == 1 && (player + 1) % 3 != leader))) ||
	                            			cardCounts[leader] != 1))) {
	                        rank = ((Integer)hands[player].singles.lastElement()).intValue();
	                    } else {
	                        rank = ((Integer)hands[player].singles.elementAt(0)).intValue();
	                    }
	                    
	                    if (player != leader && flags[3 - player - leader] == 1 &&
	                            handCards[player][cardCounts[player] - 1] < 52){
	                        rank = handCards[player][cardCounts[player] - 1] % 13;
	                    }
	                    if (player == 0) {
	                        for (int i = cardCounts[player] - 1; i >= 0; i--) {
	                            if (handCards[player][i] < 52 && handCards[player][i] % 13 == rank) {
	                                selected[i] = 1;
	                                break;
	                            }
	                        }
	                    }
	                    else {
	                    	for (int i = cardCounts[player] - 1; i >= 0; i--) {
	                            if (handCards[player][i] < 52 && handCards[player][i] % 13 == rank) {
	                                played[player][playedCount[player]++] = handCards[player][i];
	                                removeCard(handCards[player], i);
	                                cardCounts[player]--;
	                                if (i < cardCounts[player] - 1) {
	                                }
	                                break;
	                            }
	                        }
	                        	
	                        bonusA = 1;
	                        bonusB = rank;
	                    }
	                    cardType = 6;
	                    break;
	            	}
	            	
	            	System.out.println("========= 出对牌 =========");
	            	// With computeBid above 8 or backBuffer[6] equal to 1, a pair is led in two
	            	// situations. One is when pairs outnumber singles, provided the leader does
	            	// not hold exactly two cards unless there are no singles. The other is when at
	            	// least one pair is held and any of these is true: the seat is 0, the leader
	            	// has one card, forceFollow is set, the remaining seat holds two cards, or
	            	// backBuffer[6] is 1.
	            	if ((computeBid(player) > 8 || (backBuffer != null && backBuffer[6] == 1)) && ((cardCounts[leader] != 2 || hands[player].singles.size() == 0) && 
	            			hands[player].pairs.size() > hands[player].singles.size() ||
	                        (player == 0 || cardCounts[leader] == 1 || forceFollow ||
	                        (player != leader && cardCounts[3 - player - leader] == 2) || (backBuffer != null && backBuffer[6] == 1)) && hands[player].pairs.size() > 0)){
	                    // forceFollow is cleared whenever this branch is entered, so it lets
	                    // through one pair lead at most.
	                    forceFollow = false;
	                    if (hands[player].pairs.size() > 0) {
	                    	int rank = ((Integer)hands[player].pairs.lastElement()).intValue();
	                        if (player == 0) {
	                            for (int i = cardCounts[player] - 1; i >= 0; i--) {
	                                if (handCards[player][i] < 52 && handCards[player][i] % 13 == rank) {
	                                    selected[i] = 1;
	                                    pairToggle = (byte)(pairToggle + 1);
	                                    if (pairToggle >= 2) {
	                                        pairToggle = 0;
	                                        break;
	                                    }
	                                }
	                            }
	                        }
	                        else {
	                        	for (int i = cardCounts[player] - 1; i >= 0; i--) {
	                                if (handCards[player][i] < 52 && handCards[player][i] % 13 == rank) {
	                                    played[player][playedCount[player]++] = handCards[player][i];
	                                    removeCard(handCards[player], i);
	                                    cardCounts[player]--;
	                                    if (i < cardCounts[player] - 1) {
	                                        i++;
	                                    }
	                                    pairToggle = (byte)(pairToggle + 1);
	                                    if (pairToggle >= 2) {
	                                        pairToggle = 0;
	                                        break;
	                                    }
	                                }
	                            }
	                            bonusA = 1;
	                            bonusB = rank;
	                        }
	                        cardType = 5;
	                    }	                    
	                    break;
	            	}
	            }
	            
	            case 6 : {
	            	System.out.println("========= 出单牌 =========");
	            	if (hands[player].singles.size() > 0) {
	            		int rank;
	                    if ((player == leader && cardCounts[(player + 1) % 3] != 1 && cardCounts[(player + 2) % 3] != 1) ||
	                            (player != leader && ((cardCounts[3 - player - leader] == 1 &&
	                            (cardCounts[leader] != 1 || (cardCounts[leader] == 1 && (player + 1) % 3 != leader))) ||
	                            cardCounts[leader] != 1))) {
	                        rank = ((Integer)hands[player].singles.lastElement()).intValue();
	                    } else {
	                        rank = ((Integer)hands[player].singles.elementAt(0)).intValue();
	                    }
	                    
	                    if (player != leader && flags[3 - player - leader] == 1 &&
	                            handCards[player][cardCounts[player] - 1] < 52) {
	                        rank = handCards[player][cardCounts[player] - 1] % 13;
	                    }
	                    if (player == 0) {
	                        for (int i = cardCounts[player] - 1; i >= 0; i--) {
	                            if (handCards[player][i] < 52 && handCards[player][i] % 13 == rank) {
	                                selected[i] = 1;
	                                break;
	                            }
	                        }
	                    }
	                    else {
	                    	for (int i = cardCounts[player] - 1; i >= 0; i--) {
	                            if (handCards[player][i] < 52 && handCards[player][i] % 13 == rank) {
	                                played[player][playedCount[player]++] = handCards[player][i];
	                                removeCard(handCards[player], i);
	                                cardCounts[player]--;
	                                if (i < cardCounts[player] - 1) {
	                                }
	                                break;
	                            }
	                        }
	                        	
	                        bonusA = 1;
	                        bonusB = rank;
	                    }
	                    cardType = 6;
	            	}
	            	else if (hands[player].specials.size() > 0) {
	            		if (hands[player].specials.size() == 1) {
	            			System.out.println("========= 出王 =========");
	            			if (player == 0) {
		                        selected[0] = 1;
		                    }
		                    else {
		                    	played[player][playedCount[player]++] = handCards[player][0];
		                    	removeCard(handCards[player], 0);
		                    	cardCounts[player]--;
		                        bonusA = 1;
		                        bonusB = handCards[player][0];
		                    }
		                    cardType = 6;
	            		}
	            		else {
	            			// Two specials are led together. Computer seats record cardType 8;
	            			// seat 0 records followType 8 and cardType 6.
	            			System.out.println("========= 出火箭 =========");
	            			if (player == 0) {
		                        selected[0] = 1;
		                        selected[1] = 1;	                        
		                        followType = 8; //magic number
		                        cardType = 6;
		                    }
		                    else {
		                    	played[player][playedCount[player]++] = handCards[player][0];
		                    	played[player][playedCount[player]++] = handCards[player][1];
		                    	removeCard(handCards[player], 0);
		                    	removeCard(handCards[player], 0);
		                    	cardCounts[player] -= 2;
		                        bonusA = 1;
		                        bonusB = handCards[player][0];
		                        cardType = 8;
		                    }	                    
	            		}
	            	}
	            	else if (hands[player].quads.size() > 0){
	            		int rank = ((Integer)hands[player].quads.elementAt(0)).intValue();
	                    if (player == 0) {
	                    	for (int i = cardCounts[player] - 1; i >= 0; i--) {
	                            if (handCards[player][i] < 52 && handCards[player][i] % 13 == rank) {
	                                selected[i] = 1;
	                                pairToggle = (byte)(pairToggle + 1);
	                                if (pairToggle >= 4) {
	                                    pairToggle = 0;
	                                    break;
	                                }
	                            }
	                        }
	                    }
	                    else {
	                    	for (int i = cardCounts[player] - 1; i >= 0; i--) {
	                            if (handCards[player][i] < 52 && handCards[player][i] % 13 == rank) {
	                                played[player][playedCount[player]++] = handCards[player][i];
	                                removeCard(handCards[player], i);
	                                cardCounts[player]--;
	                                if (i < cardCounts[player] - 1) {
	                                    i++;
	                                }
	                                pairToggle = (byte)(pairToggle + 1);
	                                if (pairToggle >= 4) {
	                                    pairToggle = 0;
	                                    break;
	                                }
	                            }
	                        }
	                        bonusA = 1;
	                        bonusB = rank;
	                    }
	                    cardType = 7;
	            	}
	            }
	        }

	        // a computer player that may not pass and chose nothing plays its last card
	        if (player != 0 && passed[player] == 0 && playedCount[player] == 0) {
	            played[player][playedCount[player]++] = handCards[player][cardCounts[player] - 1];
	            // The vacated last slot is set to 0 before the count drops.
	            handCards[player][cardCounts[player] - 1] = 0;
	            cardCounts[player]--;
	            bonusA = 1;
	            // Special cards keep their raw value and others give their rank, so 53 stays 53
	            // and 30 becomes 4.
	            bonusB = played[player][0] >= 52 ? played[player][0] : (played[player][0] % 13);
	            cardType = 6;
	        }	        
	}
}

import javax.microedition.lcdui.Graphics;

public final class CardPlayer {

	private Graphics graphics;

	private int offsetY;
	private byte[] deck;
	private byte cardsLeft;
	private CardHand[] hands;
	private CardHand[] groups;
	private byte[][] handCards;
	int[] cardCounts;
	private byte[] cache;
	byte[] selected;
	byte pickCount;
	private byte leader;
	byte multiplier = 1;
	int betAmount;
	int chosenCount;
	private byte endFlag;
	private byte colOffset;
	private int bidTotal;
	private void drawPlayerSelect() {
		int vx;
		GameCanvas.actorAction(8);
		graphics.setColor(0xffff00);
		graphics.drawLine(0, 395, 360, 395);
		graphics.drawLine(0, 400 + offsetY + 1, 360, 400 + offsetY + 1);
		graphics.setColor(0);
		graphics.fillRect(0, 396, 360, offsetY + 5);
		if (endFlag != 0) {
			// show the chosen player's cards until a key is pressed or the timer runs out
			vx = 180 - (cardCounts[endFlag] + 1) / 2 * 11 - 2;
			for (int i = 0; i < cardCounts[endFlag]; i++) {
				drawTile(handCards[endFlag][i], vx + i * 11, 400);
			}
			// colOffset counts frames here, and the view closes after 125 of them, within the byte
			// range.
			if (GameCanvas.isPressed(131072) || ++colOffset > 125) {
				colOffset = 0;
				endFlag = 0;
				chosenCount = 0;
				setAction((byte) 4);
			}
		} else {
			graphics.setColor(16777215);
			graphics.setFont(GameCanvas.smallFont);
			graphics.drawString("请选择看牌对象", 180, 403, 17);
			if (GameCanvas.isPressed(4) || GameCanvas.isPressed(256)) {
				GameCanvas.actors[8].scroll(1);
			} else if (GameCanvas.isPressed(8) || GameCanvas.isPressed(1024)) {
				GameCanvas.actors[8].scroll(0);
			} else if (GameCanvas.isPressed(65536) || GameCanvas.isPressed(1048576) || GameCanvas.isPressed(512)) {
				// Plus one so that 0 in endFlag still means no player has been chosen.
				endFlag = (byte) (GameCanvas.actors[8].selectedIndex + 1);
			}
		}
	}
	/**
	 * Pulls one random card out of the unused part of the deck. cardsLeft must be at least 1.
	 * Later cards shift down one slot so the rest keep their order, e.g. cardsLeft 5, idx 2 moves
	 * slots 3 and 4 to 2 and 3.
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
	 * Orders the hand by rank (value % 13) from high to low, with cards 52 and above placed first
	 * and the larger of those leading.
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
	private void insertCard(byte[] hand, byte card) {
		// The search starts at bidTotal, so cards must arrive in the same order as the hand. Each
		// call moves the start past the card just placed.
		for (int i = bidTotal; i < hand.length; i++) {
			if ((hand[i] < 52 || card >= hand[i]) && (card >= 52 || hand[i] % 13 <= card % 13)) {
				for (int j = hand.length - 1; j > i; j--) {
					hand[j] = hand[j - 1];
				}
				hand[i] = card;
				bidTotal = i + 1;
				// Only when leader is 0 is the new card marked in selected.
				if (leader != 0) {
					return;
				}
				selected[i] = 1;
				return;
			}
		}
	}
	private static void removeCard(byte[] hand, int idx) {
		if (idx == hand.length - 1) {
			hand[idx] = 0;
		} else {
			for (int i = idx; i < hand.length - 1; i++) {
				hand[i] = hand[i + 1];
			}
		}
	}
	private void mergeSeatHands(int idx) {
		System.out.println("========= sortCards ========= " + idx);
		hands[idx].reset();
		hands[idx].sortCards(handCards[idx], cardCounts[idx]);
		int n = 0;
		int m = 0;
		switch (idx) {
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
		// The other two seats hold 20 or more cards together, so no merge is built.
		if (cardCounts[n] + cardCounts[m] >= 20) {
			return;
		}
		// merge the two other seats' sorted hands into one sorted list
		cache = null;
		cache = new byte[cardCounts[n] + cardCounts[m]];
		int ii = 0;
		int jj = 0;
		int j = 0;
		while (j < cache.length) {
			// Assumes the 53 card can only sit at index 0 and a 52 card only in the first two
			// slots, as sortCards leaves them. On equal rank the card from seat n goes in first.
			if (ii == 0 && handCards[n][ii] == 53) {
				cache[j++] = handCards[n][ii++];
			} else if (jj == 0 && handCards[m][jj] == 53) {
				cache[j++] = handCards[m][jj++];
			} else if (ii < 2 && handCards[n][ii] == 52) {
				cache[j++] = handCards[n][ii++];
			} else if ((jj < 2 && handCards[m][jj] == 52) || handCards[n][ii] % 13 < handCards[m][jj] % 13) {
				cache[j++] = handCards[m][jj++];
			} else {
				cache[j++] = handCards[n][ii++];
			}
			if (ii >= cardCounts[n]) {
				while (jj < cardCounts[m]) {
					cache[j++] = handCards[m][jj++];
				}
			}
			if (jj >= cardCounts[m]) {
				while (ii < cardCounts[n]) {
					cache[j++] = handCards[n][ii++];
				}
			}
		}
		groups[idx].sortCards(cache, cache.length);
	}
}

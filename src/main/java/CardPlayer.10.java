import java.util.Vector;

public final class CardPlayer {
	private CardHand[] hands;
	private byte[][] handCards;
	int[] cardCounts;
	byte[] selected;
	private byte[] dealtFlags;
	private byte[] extraBytes;
	private byte[] passed;
	byte pickCount;
	private byte[][] played;
	private int[] playedCount;
	byte action;
	private boolean askUse;
	byte hintLevel;
	private int phase;
	byte cursor = 0;
	byte currentPlayer;
	int chosenCount;
	private byte dialogType2;
	private int bonusA;
	private int bonusB;
	private static byte cardType;
	private static byte followType;
	private Vector actionLog;

	private void playHand() {
		int invalid = 0;
		// Values 0 to 51 are ordinary cards whose rank is value % 13; values of 52 and above are
		// compared whole and never count toward a run.
		for (int i = 0; i < cardCounts[currentPlayer]; i++) {
			if (selected[i] == 1) {
				played[currentPlayer][playedCount[currentPlayer]++] = handCards[currentPlayer][i];
			}
		}
		// A play with no cards is only rejected when nobody has played yet; otherwise an empty
		// selection opens dialog 8 and nothing is removed from the hand.
		if (playedCount[currentPlayer] == 0 && playedCount[1] == 0 && playedCount[2] == 0) {
			invalid = 1;
		} else {
			if (playedCount[currentPlayer] == 0) {
				dialogType2 = 3;
				setAction((byte) 8);
				return;
			}
			phase = 0;
			if (pickCount > 0) {
				System.out.println(followType + "-----------------" + cardType);
				// With askUse set, or both other seats passed, the play stands as a fresh lead of
				// the kept cardType; followType overrides it once and is then cleared.
				if (askUse || passed[1] == 1 && passed[2] == 1) {
					if (followType != 0) {
						cardType = followType;
						followType = 0;
					}
					switch (cardType) {
						case 1: {
							// bonusA is the length or group count and bonusB the rank a later play
							// must beat, for example a run 9,8,7,6,5 gives bonusA 5 and bonusB 9.
							bonusB = played[currentPlayer][0] % 13;
							bonusA = playedCount[currentPlayer];
							break;
						}
						case 2: {
							bonusB = played[currentPlayer][0] % 13;
							bonusA = playedCount[currentPlayer] / 2;
							break;
						}
						case 3: {
							bonusB = played[currentPlayer][0] % 13;
							bonusA = playedCount[currentPlayer] / 3;
							break;
						}
						case 4: {
							bonusB = played[currentPlayer][0] % 13;
							bonusA = 1;
							break;
						}
						case 5:
						case 7: {
							bonusB = played[currentPlayer][0] % 13;
							bonusA = 1;
							break;
						}
						case 6: {
							if (played[currentPlayer][0] >= 52) {
								bonusB = played[currentPlayer][0];
							} else {
								bonusB = played[currentPlayer][0] % 13;
							}
							bonusA = 1;
							break;
						}
						case 9: {
							bonusB = played[currentPlayer][2] % 13;
							bonusA = playedCount[currentPlayer] / 4;
							break;
						}
						case 10: {
							bonusB = played[currentPlayer][2] % 13;
							bonusA = playedCount[currentPlayer] / 5;
							break;
						}
						case 11:
						case 12: {
							bonusB = played[currentPlayer][2] % 13;
							bonusA = 1;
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
							bonusB = played[currentPlayer][0] % 13;
							break;
						}
						case 5: {
							if (played[currentPlayer][1] == 52) {
								cardType = 8;
								break;
							}
							bonusB = played[currentPlayer][0] % 13;
							break;
						}
						case 6: {
							if (played[currentPlayer][0] >= 52) {
								bonusB = played[currentPlayer][0];
							} else {
								bonusB = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 11: {
							if (played[currentPlayer][0] % 13 == played[currentPlayer][3] % 13) {
								cardType = 7;
								bonusA = 1;
							}
							bonusB = played[currentPlayer][1] % 13;
							break;
						}
						case 9:
						case 12: {
							bonusB = played[currentPlayer][2] % 13;
							break;
						}
						case 10: {
							bonusB = played[currentPlayer][2] % 13;
							break;
						}
					}
				} else if (cardType != 8 && playedCount[currentPlayer] == 4
						&& played[currentPlayer][0] % 13 == played[currentPlayer][3] % 13) {
					bonusB = played[currentPlayer][0] % 13;
					cardType = 7;
					bonusA = 1;
				} else if (playedCount[currentPlayer] == 2) {
					cardType = 8;
				}
			} else {
				// The rank tests below only pass when the played cards run from the highest rank
				// down, with values of 52 and above at the front, so every classification here
				// depends on this sort coming first.
				sortHand(played[currentPlayer]);
				// Nobody has cards on the table, so the size of the selection alone decides which
				// shapes are tried.
				if (playedCount[1] == 0 && playedCount[2] == 0) {
					switch (playedCount[currentPlayer]) {
						case 1: {
							cardType = 6;
							bonusA = 1;
							if (played[currentPlayer][0] >= 52) {
								bonusB = played[currentPlayer][0];
							} else {
								bonusB = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 2: {
							if (played[currentPlayer][0] >= 52 && played[currentPlayer][1] >= 52) {
								cardType = 8;
								bonusA = 1;
								break;
							}
							// A lead pair must be a real pair of ordinary cards, and its rank must
							// also be listed in the pairs of this hand's copy.
							if (played[currentPlayer][0] >= 52
									|| played[currentPlayer][0] % 13 != played[currentPlayer][1] % 13
									|| !containsRank(played[currentPlayer][0] % 13, hands[currentPlayer].copy.pairs)) {
								invalid = 1;
								break;
							}
							cardType = 5;
							bonusA = 1;
							bonusB = played[currentPlayer][0] % 13;
							break;
						}
						case 3: {
							if (played[currentPlayer][0] >= 52
									|| played[currentPlayer][0] % 13 != played[currentPlayer][2] % 13) {
								invalid = 1;
								break;
							}
							cardType = 4;
							bonusA = 1;
							bonusB = played[currentPlayer][0] % 13;
							break;
						}
						case 4: {
							// After sorting, a value of 52 in slot 1 means slots 0 and 1 both hold
							// values of 52 or above; this shape is type 13 with the fixed bonusB
							// 53.
							if (played[currentPlayer][1] == 52) {
								cardType = 13;
								bonusA = 1;
								bonusB = 53;
								break;
							}
							if (played[currentPlayer][0] < 52
									&& played[currentPlayer][0] % 13 == played[currentPlayer][3] % 13) {
								cardType = 7;
								bonusA = 1;
								bonusB = played[currentPlayer][0] % 13;
								break;
							}
							// Three of a kind plus one card: once sorted, slot 1 always lies
							// inside the triple, so 9,9,9,4 and 9,4,4,4 give bonusB 9 and 4.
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
							bonusA = 1;
							bonusB = played[currentPlayer][1] % 13;
							break;
						}
						case 5: {
							if (played[currentPlayer][0] >= 52) {
								invalid = 1;
								break;
							}
							if (played[currentPlayer][0] % 13 == played[currentPlayer][1] % 13) {
								// A full house sorts as 3+2 or 2+3, and either way slot 2 holds
								// the triple's rank, for example 10,10,6,6,6 gives bonusB 6.
								if (played[currentPlayer][1] % 13 == played[currentPlayer][2] % 13
										&& played[currentPlayer][3] % 13 == played[currentPlayer][4] % 13
										&& played[currentPlayer][2] % 13 != played[currentPlayer][3] % 13
										|| played[currentPlayer][1] % 13 != played[currentPlayer][2] % 13
												&& played[currentPlayer][2] % 13 == played[currentPlayer][3] % 13
												&& played[currentPlayer][3] % 13 == played[currentPlayer][4] % 13) {
									cardType = 12;
									bonusA = 1;
									bonusB = played[currentPlayer][2] % 13;
								} else {
									invalid = 1;
								}
								break;
							}
							// Runs exclude rank 12 and any value of 52 or above, and each card
							// must be exactly one rank below the one before it.
							for (int i = 0; i < playedCount[currentPlayer] - 1; i++) {
								if (played[currentPlayer][i] >= 52 || played[currentPlayer][i] % 13 >= 12
										|| played[currentPlayer][i] % 13 != played[currentPlayer][i + 1] % 13 + 1) {
									invalid = 1;
									break;
								}
							}
							if (invalid == 0) {
								cardType = 1;
								bonusA = playedCount[currentPlayer];
								bonusB = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 6: {
							// Two triples in adjacent ranks, such as 7,7,7,6,6,6, are type 3 with
							// bonusA 2 and bonusB 7.
							if (played[currentPlayer][0] < 52 && played[currentPlayer][0] % 13 < 12
									&& played[currentPlayer][0] % 13 == played[currentPlayer][2] % 13
									&& played[currentPlayer][4] % 13 == played[currentPlayer][5] % 13) {
								cardType = 3;
								bonusA = 2;
								bonusB = played[currentPlayer][0] % 13;
								break;
							}
							// Three pairs in descending steps, such as 8,8,7,7,6,6, are type 2
							// with bonusA 3.
							if (played[currentPlayer][0] < 52 && played[currentPlayer][0] % 13 < 12
									&& played[currentPlayer][0] % 13 == played[currentPlayer][1] % 13
									&& played[currentPlayer][1] % 13 == played[currentPlayer][2] % 13 + 1
									&& played[currentPlayer][2] % 13 == played[currentPlayer][3] % 13
									&& played[currentPlayer][3] % 13 == played[currentPlayer][4] % 13 + 1
									&& played[currentPlayer][4] % 13 == played[currentPlayer][5] % 13) {
								cardType = 2;
								bonusA = 3;
								bonusB = played[currentPlayer][0] % 13;
								break;
							}
							// Four of a rank plus two other cards: the four may sit at slots 0-3,
							// 1-4 or 2-5 once sorted, and values of 52 and above shift where they
							// can start.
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
								bonusA = 1;
								bonusB = played[currentPlayer][2] % 13;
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
								bonusA = playedCount[currentPlayer];
								bonusB = played[currentPlayer][0] % 13;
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
								bonusA = playedCount[currentPlayer];
								bonusB = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 8: {
							// With 8 cards, slot 2 always falls in the higher triple of two
							// adjacent triples, so it gives the rank to count; 8 / 4 makes bonusA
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
								bonusA = playedCount[currentPlayer] / 4;
								bonusB = point;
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
									bonusA = playedCount[currentPlayer];
									bonusB = played[currentPlayer][0] % 13;
								}
								break;
							}
							// Pairs are checked two slots at a time; each pair must be one rank
							// below the pair before it, and the last pair has no successor to
							// compare.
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
								bonusA = playedCount[currentPlayer] >> 1;
								bonusB = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 9: {
							if (isTripleSequence(played[currentPlayer], 3)) {
								cardType = 3;
								bonusA = playedCount[currentPlayer] / 3;
								bonusB = played[currentPlayer][0] % 13;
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
								bonusA = playedCount[currentPlayer];
								bonusB = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 10: {
							// Ten cards can be a run, five adjacent pairs, or two adjacent triples
							// plus two pairs (type 10, bonusA 10 / 5 = 2).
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
									bonusA = playedCount[currentPlayer];
									bonusB = played[currentPlayer][0] % 13;
								}
								break;
							}
							// If slots 1-2, 3-4 and 5-6 all differ, no triple can fit, so only the
							// five-pair reading is left.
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
									bonusA = playedCount[currentPlayer] >> 1;
									bonusB = played[currentPlayer][0] % 13;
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
								bonusA = playedCount[currentPlayer] / 5;
								bonusB = played[currentPlayer][2] % 13;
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
								bonusA = playedCount[currentPlayer] / 5;
								bonusB = played[currentPlayer][3] % 13;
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
								bonusA = playedCount[currentPlayer];
								bonusB = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 12: {
							if (played[currentPlayer][0] < 52 && played[currentPlayer][0] % 13 < 12
									&& played[currentPlayer][0] % 13 == played[currentPlayer][1] % 13) {
								// point is the top rank of a block of triples; it stays 0 when the
								// cards are read as six pairs instead.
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
										bonusA = playedCount[currentPlayer] >> 1;
										bonusB = played[currentPlayer][0] % 13;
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
									// Four adjacent triples give type 3 with bonusA 12 / 3 = 4;
									// three triples plus three other cards give type 9 with bonusA
									// 12 / 4 = 3.
									if (count >= 3 && count2 >= 3 && count3 >= 3 && count4 >= 3) {
										cardType = 3;
										bonusA = playedCount[currentPlayer] / 3;
										bonusB = point;
									} else if (count >= 3 && count2 >= 3 && count3 >= 3) {
										cardType = 9;
										bonusA = playedCount[currentPlayer] / 4;
										bonusB = point;
									} else {
										invalid = 1;
									}
								}
								break;
							}
							// A twelve-card run must start below rank 12, since runs never include
							// rank 12.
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
									bonusA = playedCount[currentPlayer];
									bonusB = played[currentPlayer][0] % 13;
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
								bonusA = playedCount[currentPlayer] / 4;
								bonusB = point2;
							} else {
								invalid = 1;
							}
							break;
						}
						// Fourteen, sixteen and twenty cards are only accepted as runs of 7, 8 or
						// 10 adjacent pairs.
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
								bonusA = playedCount[currentPlayer] >> 1;
								bonusB = played[currentPlayer][0] % 13;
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
							// Counts distinct ranks from the top, stopping at the first value of
							// 52 or above or of rank 12; 5 ranks means five triples, 6 means three
							// triples with three pairs.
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
									bonusA = 5;
									bonusB = played[currentPlayer][0] % 13;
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
								// The three triples may sit before, around or after the pairs, so
								// point2 is taken from slot 2 or slot 6 depending on where the
								// pairs fall.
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
							// Exactly three of each rank is required, so a pair that shares a
							// triple's rank makes the play invalid.
							if (count == 3 && count2 == 3 && count3 == 3) {
								cardType = 10;
								bonusA = 3;
								bonusB = point2;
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
							// Eighteen cards are either six adjacent triples (6 ranks) or nine
							// adjacent pairs (9 ranks); any other count of ranks is refused.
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
									bonusA = 6;
									bonusB = played[currentPlayer][0] % 13;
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
									bonusA = playedCount[currentPlayer] >> 1;
									bonusB = played[currentPlayer][0] % 13;
								}
								break;
							}
							invalid = 1;
							break;
						}
						// Card counts with no matching shape, such as 13, 17 or 19, cannot be led.
						default: {
							invalid = 1;
						}
					}
				} else if (playedCount[2] > 0 && playedCount[currentPlayer] == playedCount[2]
						|| playedCount[2] == 0 && playedCount[currentPlayer] == playedCount[1]) {
					// When following, the play must be the same type as the last one and rank
					// above bonusB; a successful follow replaces bonusB.
					switch (cardType) {
						case 1: {
							if (!isStraight(played[currentPlayer])
									|| played[currentPlayer][0] % 13 <= bonusB) {
								invalid = 1;
							} else {
								bonusB = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 2: {
							int iMax = played[currentPlayer].length;
							for (int i = 0; i < iMax >> 1; i++) {
								if (!isPair(played[currentPlayer], i)
										|| !isPair(played[currentPlayer], i + 2)
										|| played[currentPlayer][i] % 13 != played[currentPlayer][i + 2]
												% 13 + 1
										|| played[currentPlayer][0] % 13 <= bonusB) {
									invalid = 1;
									break;
								}
							}
							if (invalid == 0 && played[currentPlayer][0] % 13 > bonusB) {
								invalid = 1;
							}
							break;
						}
						case 3:
						case 9:
						case 10: {
							invalid = 1;
							int iMax = played[currentPlayer].length;
							for (int i = 0; i < iMax - bonusA * 3; i++) {
								for (int j = 0; j < bonusA; j++) {
									if (!isTriple(played[currentPlayer], i + j * 3)) {
										invalid = 0;
										break;
									}
								}
								if (invalid == 0) {
									for (int j = 0; j < bonusA - 1; j++) {
										if (played[currentPlayer][i + j * 3] % 13 != played[currentPlayer][i
												+ (j + 1) * 3] % 13 + 1) {
											invalid = 1;
											break;
										}
									}
									if (invalid == 0) {
										bonusB = played[currentPlayer][i + 2] % 13;
										break;
									}
								}
							}
							if (invalid != 0 || cardType != 10) {
								break;
							}
							for (int i = 0; i < iMax - 1; i++) {
								if (isPair(played[currentPlayer], i)) {
									i++;
								} else if (!isTriple(played[currentPlayer], i)) {
									invalid = 1;
									break;
								} else {
									i += 2;
								}
							}
							break;
						}
						case 4: {
							if (!isTriple(played[currentPlayer], 0)
									|| played[currentPlayer][0] % 13 <= bonusB) {
								invalid = 1;
							} else {
								bonusB = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 5: {
							if (played[currentPlayer][1] >= 52) {
								cardType = 8;
							} else if (!isPair(played[currentPlayer], 0)
									|| played[currentPlayer][0] % 13 <= bonusB) {
								invalid = 1;
							} else {
								bonusB = played[currentPlayer][0] % 13;
							}
							break;
						}
						case 6: {
							// Values of 52 and above are compared whole against bonusB, so after
							// such a single bonusB exceeds 12 and no ordinary single can top it.
							if (played[currentPlayer][0] >= 52) {
								if (played[currentPlayer][0] > bonusB) {
									bonusB = played[currentPlayer][0];
									break;
								}
								invalid = 1;
							} else if (played[currentPlayer][0] % 13 > bonusB) {
								bonusB = played[currentPlayer][0] % 13;
							} else {
								invalid = 1;
							}
							break;
						}
						case 7: {
							if (!isFourOfAKind(played[currentPlayer], 0)
									|| played[currentPlayer][0] % 13 <= bonusB) {
								invalid = 1;
							} else {
								bonusB = played[currentPlayer][0] % 13;
							}
							break;
						}
						// Nothing beats type 8 by matching its size.
						case 8: {
							invalid = 1;
							break;
						}
						case 11: {
							// Four of one rank played against a triple-plus-one turns the play
							// into type 7.
							if (played[currentPlayer][0] % 13 == played[currentPlayer][3]
									% 13) {
								cardType = 7;
								bonusA = 1;
								bonusB = played[currentPlayer][0] % 13;
							} else if ((isTriple(played[currentPlayer], 0)
									|| isTriple(played[currentPlayer], 1))
									&& played[currentPlayer][1] % 13 > bonusB) {
								bonusB = played[currentPlayer][1] % 13;
							} else {
								invalid = 1;
							}
							break;
						}
						case 12: {
							if ((!isTriple(played[currentPlayer], 0) || !isPair(played[currentPlayer], 3))
									&& (!isTriple(played[currentPlayer], 2)
											|| !isPair(played[currentPlayer], 0))
									|| played[currentPlayer][2] % 13 <= bonusB) {
								invalid = 1;
							} else {
								bonusB = played[currentPlayer][2] % 13;
							}
						}
					}
				} else if (cardType != 8 && playedCount[currentPlayer] == 4
						&& played[currentPlayer][0] % 13 == played[currentPlayer][3] % 13) {
					bonusB = played[currentPlayer][0] % 13;
					cardType = 7;
					bonusA = 1;
				} else if (playedCount[currentPlayer] == 2 && played[currentPlayer][1] >= 52) {
					cardType = 8;
				} else {
					invalid = 1;
				}
			}
		}
		// Only an accepted play leaves the hand; selected and handCards are shrunk together so
		// their indexes stay aligned.
		if (invalid == 0) {
			suggestPlay(0);
			for (int i = 0; i < cardCounts[currentPlayer]; i++) {
				if (selected[i] == 1) {
					removeCard(selected, i);
					removeCard(handCards[currentPlayer], i);
					cardCounts[currentPlayer]--;
					// Stepping i back rechecks slot i, which then holds the next card once
					// removeCard has closed the gap.
					i--;
				}
			}
			askUse = false;
			dealtFlags[currentPlayer] = 0;
			// Playing a single or a pair also clears this seat's extraBytes entry.
			if (cardType == 5 || cardType == 6) {
				extraBytes[currentPlayer] = 0;
			}
			// The turn passes to the next seat, whose pass flag, played set and count are cleared
			// before it chooses.
			currentPlayer++;
			passed[currentPlayer] = 0;
			for (int i = 0; i < playedCount[currentPlayer]; i++) {
				played[currentPlayer][i] = 0;
			}
			playedCount[currentPlayer] = 0;
			pickCount = 0;
			actionLog.removeAllElements();
			cursor = 0;
			dealtFlags[currentPlayer] = 0;
			System.out.println("cardPoint: " + bonusB);
		} else {
			System.out.println(
					"\u9009\u62e9\u724c\u578b\u6709\u8bef\uff0c\u4e0d\u80fd\u51fa\u724cplayerHint: "
							+ pickCount + "  tableCardsCount: "
							+ playedCount[currentPlayer]);
			// A refused play keeps the hand unchanged: the selection and this seat's played set
			// are reset so a new choice can be made.
			for (int i = 0; i < cardCounts[0]; i++) {
				selected[i] = 0;
			}
			for (int i = 0; i < playedCount[currentPlayer]; i++) {
				played[currentPlayer][i] = 0;
			}
			playedCount[currentPlayer] = 0;
		}
	}

	/**
	 * Compares ranks only, so two cards of equal rank from different suits form a pair; the caller
	 * must keep index + 1 inside the array.
	 */
	private static boolean isPair(byte[] tempCards, int index) {
		if (tempCards[index] % 13 == tempCards[index + 1] % 13) {
			return true;
		}
		return false;
	}

	/**
	 * Compares the ranks of three neighbouring slots; the caller must keep index + 2 inside the
	 * array.
	 */
	private static boolean isTriple(byte[] tempCards, int index) {
		if (tempCards[index] % 13 == tempCards[index + 1] % 13
				&& tempCards[index + 2] % 13 == tempCards[index + 1] % 13) {
			return true;
		}
		return false;
	}

	private static boolean isFourOfAKind(byte[] tempCards, int index) {
		if (tempCards[0] % 13 == tempCards[0 + 1] % 13
				&& tempCards[0 + 1] % 13 == tempCards[0 + 2] % 13
				&& tempCards[0 + 2] % 13 == tempCards[0 + 3] % 13) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the length from this seat's played count, not from the array, and since ranks descend,
	 * a top card below rank 12 keeps the whole run below it.
	 */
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

	/**
	 * Looks for three adjacent triples starting at slot 0, 1 or 2, each triple one rank below the
	 * one before it.
	 */
	private boolean isTripleSequence(byte[] tempCards, int index) {
		for (int i = 0; i < 0 + 3; i++) {
			if (isTriple(tempCards, i) && isTriple(tempCards, i + 3) && isTriple(tempCards, i + 6)
					&& tempCards[i] % 13 == tempCards[i + 3] % 13 + 1
					&& tempCards[i + 3] % 13 == tempCards[i + 6] % 13 + 1) {
				return true;
			}
		}
		return false;
	}
}

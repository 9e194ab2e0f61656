/*
 * Sorts a dealt hand into rank groups and candidate runs, then decides which runs to keep.
 * sortCards fills cumulative vectors of the distinct ranks seen at least once, twice, three times
 * and four times. It also records the tops of five-long single runs, three-long pair runs and
 * two-long triple runs. organizeHand snapshots every vector into copy, then walks the five-run
 * tops and the pair-run tops, either consuming the ranks a run uses or dropping its top. Last, it
 * strips lower groups of ranks kept higher up. All lookups go through contains and removeValue, so
 * every vector must stay in descending order, and reset must run before sortCards is called again.
 */
import java.util.Vector;

public final class CardHand
{
    /**
     * As sortCards fills them, each group vector holds distinct Integer ranks in the order met. A
     * rank is in pairs only if it is also in singles, in triples only if it is in pairs, and in
     * quads only if it is in triples.
     */
    Vector singles;
    Vector pairs;
    Vector triples;
    /**
     * Run vectors hold the top rank of each run; a run with top t covers t down to t-4 here, to
     * t-2 for straightThrees and to t-1 for straightTwos.
     */
    Vector straightFives;
    Vector straightThrees;
    Vector straightTwos;
    Vector quads;
    /**
     * Raw card values of 52 or more found at position 0 or 1 of the dealt array.
     */
    Vector specials;
    /**
     * Snapshot of all eight vectors, taken at the start of organizeHand before any run is
     * consumed.
     */
    CardHand copy;

    public CardHand()
    {
        reset();
    }

    final void reset()
    {
        // The first call creates the vectors; later calls empty them in place, so the same vector
        // objects stay in use.
        if(singles == null)
        {
            singles = new Vector();
            pairs = new Vector();
            triples = new Vector();
            straightFives = new Vector();
            straightThrees = new Vector();
            straightTwos = new Vector();
            quads = new Vector();
            specials = new Vector();
        } else
        {
            singles.removeAllElements();
            pairs.removeAllElements();
            triples.removeAllElements();
            straightFives.removeAllElements();
            straightThrees.removeAllElements();
            straightTwos.removeAllElements();
            quads.removeAllElements();
            specials.removeAllElements();
            System.gc();
        }
    }

    /**
     * Reads the first count cards. Equal ranks must be adjacent and ranks must descend, because
     * each group is tested only against its own last element and the run scans take differences of
     * later entries. A second call without reset appends to the earlier result.
     */
    final void sortCards(byte cards[], int count)
    {
        for(int k = 0; k < count; k++)
        {
            int l;
            // Only the first two positions may hold a special card; such a card keeps its raw
            // value as its rank and is also listed in specials, while every other card uses its
            // value mod 13.
            if(k < 2 && cards[k] >= 52)
            {
                l = cards[k];
                specials.addElement(new Integer(l));
            } else
            {
                l = cards[k] % 13;
            }

            // Each further copy of a rank goes one group deeper: the first into singles, the
            // second into pairs, the third into triples, the fourth and later into quads. Example:
            // ranks 7,7,7 put 7 in singles, pairs and triples.
            if(singles.size() > 0)
            {
                if(((Integer) singles.lastElement()).intValue() != l)
                {
                    singles.addElement(new Integer(l));
                } else
                if(pairs.size() > 0)
                {
                    if(((Integer) pairs.lastElement()).intValue() != l)
                    {
                        pairs.addElement(new Integer(l));
                    } else
                    if(triples.size() > 0)
                    {
                        if(((Integer) triples.lastElement()).intValue() != l)
                        {
                            triples.addElement(new Integer(l));
                        } else
                        {
                            quads.addElement(new Integer(l));
                        }
                    } else
                    {
                        triples.addElement(new Integer(l));
                    }
                } else
                {
                    pairs.addElement(new Integer(l));
                }
            } else
            {
                singles.addElement(new Integer(l));
            }
        }

        // Five distinct descending ranks whose ends differ by four are consecutive, so a top below
        // 12 there starts a five-long run. Example: singles 10,9,8,7,6,5 give top 10, then the
        // inner loop adds 9, so straightFives becomes [10,9].
        for(int i1 = 0; i1 < singles.size() - 4; i1++)
        {
            int j1 = ((Integer) singles.elementAt(i1)).intValue();
            int j2 = ((Integer) singles.elementAt(i1 + 4)).intValue();
            if(j1 < 12 && (j1 - j2) == 4)
            {
                straightFives.addElement(new Integer(j1));
                for(int k2 = i1 + 5; k2 < singles.size(); k2++)
                {
                    if((((Integer) singles.elementAt(k2 - 1)).intValue() - ((Integer) singles.elementAt(k2)).intValue()) != 1)
                    {
                        // Moving i1 to k2-1 lets the outer increment resume at the first rank
                        // after the gap or the end, so no top is added twice.
                        i1 = k2 - 1;
                        break;
                    }
                    // j1 - k2 + i1 + 4 is one below the previous top added; at k2 = i1 + 5 it is
                    // j1 - 1.
                    straightFives.addElement(new Integer(j1 - k2 + i1 + 4));
                    if(k2 == singles.size() - 1)
                    {
                        i1 = k2 - 1;
                        break;
                    }
                }

            }
        }

        // Same scan over paired ranks: three consecutive pairs make a pair-run top, again only
        // when it is below 12.
        for(int j = 0; j < pairs.size() - 2; j++)
        {
            int k1 = ((Integer) pairs.elementAt(j)).intValue();
            int i2 = ((Integer) pairs.elementAt(j + 2)).intValue();
            if(k1 < 12 && (k1 - i2) == 2)
            {
                straightThrees.addElement(new Integer(k1));
                for(int j2 = j + 3; j2 < pairs.size(); j2++)
                {
                    if((((Integer) pairs.elementAt(j2 - 1)).intValue() - ((Integer) pairs.elementAt(j2)).intValue()) != 1)
                    {
                        j = j2 - 1;
                        break;
                    }
                    straightThrees.addElement(new Integer(k1 - j2 + j + 2));
                    if(j2 == pairs.size() - 1)
                    {
                        j = j2 - 1;
                        break;
                    }
                }

            }
        }

        // Same scan over tripled ranks: two consecutive triples make a triple-run top.
        for(int l = 0; l < triples.size() - 1; l++)
        {
            int l1 = ((Integer) triples.elementAt(l)).intValue();
            int k2 = ((Integer) triples.elementAt(l + 1)).intValue();
            if(l1 < 12 && (l1 - k2) == 1)
            {
                straightTwos.addElement(new Integer(l1));
                for(int l2 = l + 2; l2 < triples.size(); l2++)
                {
                    if((((Integer) triples.elementAt(l2 - 1)).intValue() - ((Integer) triples.elementAt(l2)).intValue()) != 1)
                    {
                        l = l2 - 1;
                        break;
                    }
                    straightTwos.addElement(new Integer(l1 - l2 + l + 1));
                    if(l2 == triples.size() - 1)
                    {
                        l = l2 - 1;
                        break;
                    }
                }

            }
        }
        System.out.println("============ sortCards Finish =============");
    }

    /**
     * Needs sortCards to have run first; it changes this hand's vectors in place while copy keeps
     * the earlier contents.
     */
    final void organizeHand()
    {
        // copy gets its own vectors, filled element by element, so the removals below leave it
        // untouched.
        copy = new CardHand();
        copy.reset();
        for(int i = 0; i < singles.size(); i++)
            copy.singles.addElement(singles.elementAt(i));

        for(int j = 0; j < pairs.size(); j++)
            copy.pairs.addElement(pairs.elementAt(j));

        for(int k = 0; k < triples.size(); k++)
            copy.triples.addElement(triples.elementAt(k));

        for(int l = 0; l < straightFives.size(); l++)
            copy.straightFives.addElement(straightFives.elementAt(l));

        for(int i1 = 0; i1 < straightThrees.size(); i1++)
            copy.straightThrees.addElement(straightThrees.elementAt(i1));

        for(int j1 = 0; j1 < straightTwos.size(); j1++)
            copy.straightTwos.addElement(straightTwos.elementAt(j1));

        for(int k1 = 0; k1 < quads.size(); k1++)
            copy.quads.addElement(quads.elementAt(k1));

        for(int l1 = 0; l1 < specials.size(); l1++)
            copy.specials.addElement(specials.elementAt(l1));

        System.out.println("============ clonePlayer Finish =============");
        // i2 indexes the next five-run top and is advanced before that top is handled; whenever
        // the current top itself is dropped, i2 moves back by one so the shift of later entries
        // skips nothing.
        int i2 = 0;
        // Every removed value at or above k2 lies at or before i2, so i2 is decremented, for each
        // such window that was there, to stay on the next unvisited window.
        for(; i2 >= 0 && i2 < straightFives.size(); )
        {
            int k2 = ((Integer) straightFives.elementAt(i2++)).intValue();
            // j2 is set to the first paired rank met in this window.
            int j2 = -1;
            // Within ranks k2 down to k2-4, i3 counts paired ranks, j3 tripled ones and k3 quadded
            // ones; triples are checked only for paired ranks and quads only for tripled ones,
            // matching how sortCards nests the groups.
            int i3 = 0;
            int j3 = 0;
            int k3 = 0;
            for(int l3 = 0; l3 < 5; l3++)
            {
                if(!contains(k2 - l3, pairs))
                    continue;
                i3++;
                if(j2 < 0)
                    j2 = k2 - l3;
                if(!contains(k2 - l3, triples))
                    continue;
                j3++;
                if(contains(k2 - l3, quads))
                    k3++;
            }

            // The number of paired ranks in the window picks the rule; each rule consumes the run
            // through takeStraight, drops one or more tops from straightFives, or in one case
            // leaves the top in place.
            switch(i3)
            {
            case 0:
                // With no paired rank, the run is taken outright.
                takeStraight(k2);
                break;

            case 1:
                // With one paired rank, the top is dropped when it is itself tripled and either
                // the next lower top exists or the top is 11; otherwise the run is taken.
                if(contains(k2, triples) &&
                        (contains(k2 - 1, straightFives) || k2 == 11))
                {
                    removeValue(k2, straightFives);
                    i2--;
                } else
                {
                    takeStraight(k2);
                }
                break;

            case 2:
                // Two quads: j4 becomes j2 when j2 is itself a quad, and i5 becomes the first quad
                // below it within five ranks. Every top from j4+4 down to i5 is removed, and i2
                // moves back for each one removed at or above k2.
                if(k3 == 2)
                {
                    int j4 = 0;
                    int i5 = 0;
                    for(int k5 = 0; k5 < 5; k5++)
                        if(contains(j2 - k5, quads))
                            if(k5 != 0)
                            {
                                i5 = j2 - k5;
                                break;
                            } else
                            {
                                j4 = j2 - k5;
                            }

                    for(int k4 = j4 + 4; k4 >= i5; k4--)
                    {
                        if(removeValue(k4, straightFives) && k4 >= k2)
                            i2--;
                    }

                } else
                if(j3 > 0 && contains(k2, triples) && contains(k2 - 1, straightFives))
                {
                    // Drops this top when the top rank is tripled and the next lower top exists.
                    removeValue(k2, straightFives);
                    i2--;
                } else
                {
                    takeStraight(k2);
                }
                break;

            case 3:
                // Same quad handling as in case 2.
                if(k3 >= 2)
                {
                    int k4 = 0;
                    int j5 = 0;
                    for(int l5 = 0; l5 < 5; l5++)
                        if(contains(j2 - l5, quads))
                            if(l5 != 0)
                            {
                                j5 = j2 - l5;
                                break;
                            } else
                            {
                                k4 = j2 - l5;
                            }

                    for(int l4 = k4 + 4; l4 >= j5; l4--)
                    {
                        if(removeValue(l4, straightFives) && l4 >= k2)
                            i2--;
                    }

                } else
                if(contains(j2, straightThrees))
                {
                    // When the highest paired rank starts a pair run, the run is taken only if
                    // tops j2 and j2+2 both exist; otherwise tops j2+2 down to j2-2 are dropped.
                    if(contains(j2, straightFives) && contains(j2 + 2, straightFives))
                    {
                        takeStraight(k2);
                    } else
                    {
                        for(int l4 = 0; l4 < 5; l4++)
                        {
                            if(removeValue((j2 + 2) - l4, straightFives) && (j2 + 2) - l4 >= k2)
                                i2--;
                        }

                    }
                } else
                if(j3 >= 2)
                {
                    // l4 ends one below the lowest tripled rank from j2 down to k2-4, and tops k2
                    // down to l4+1 are dropped; only dropping k2 moves i2 back. Example: k2 9 with
                    // triples at 8 and 6 gives l4 5, dropping tops 9 to 6.
                    int l4 = 0;
                    for(int k5 = j2; k5 > k2 - 5; k5--)
                        if(contains(k5, triples))
                            l4 = k5 - 1;

                    for(int i6 = k2; i6 > l4; i6--)
                    {
                        removeValue(i6, straightFives);
                        if(i6 >= k2)
                            i2--;
                    }

                } else
                if(k3 == 1)
                {
                    // With one quad, tops are dropped from k2 downward until the quad rank is
                    // reached, and that rank is then left only in quads.
                    for(int i4 = 0; i4 < 5; i4++)
                    {
                        removeValue(k2 - i4, straightFives);
                        if(i4 == 0)
                            i2--;
                        if(contains(k2 - i4, quads))
                        {
                            removeValue(k2 - i4, singles);
                            removeValue(k2 - i4, pairs);
                            removeValue(k2 - i4, triples);
                            break;
                        }
                    }

                } else
                if((j3 == 0 || j3 == 1 && contains(k2, triples)) &&
                        contains(k2 - 1, straightFives) && !contains(k2 - 5, pairs))
                    takeStraight(k2);
                // When no branch matches, the top stays in straightFives and i2 has already moved
                // past it.
                break;

            case 4:
                if(contains(k2, straightThrees))
                {
                    // With a pair run starting at k2, the dropped span of tops ends at k2. It
                    // starts at k2-1 when k2-3 is unpaired and k2-2 tripled, at k2-2 when k2-3 is
                    // tripled, and otherwise at k2-4.
                    int j4 = k2 - 4;
                    if(!contains(k2 - 3, pairs) && contains(k2 - 2, triples))
                        j4 = k2 - 1;
                    else
                    if(contains(k2 - 3, triples))
                        j4 = k2 - 2;
                    for(int i5 = j4; i5 <= k2; i5++)
                    {
                        removeValue(i5, straightFives);
                        if(i5 >= k2)
                            i2--;
                    }

                } else
                {
                    // Exactly one rank in the window is unpaired. If it is among the top three and
                    // the top just below it is absent, tops k2 down to that rank are dropped; if
                    // that lower top exists, the run is taken. If the unpaired rank is lower,
                    // nothing changes.
                    for(int j4 = 0; j4 < 3; j4++)
                    {
                        if(!contains(k2 - j4, pairs))
                        {
                            if(!contains(k2 - j4 - 1, straightFives))
                            {
                                for(int k5 = 0; k5 <= j4; k5++)
                                {
                                    removeValue(k2 - k5, straightFives);
                                    if(k5 == 0)
                                        i2--;
                                }
                                continue;
                            }
                            takeStraight(k2);
                        }
                    }
                }
                break;

            case 5:
                // With every rank paired and a quad present, tops are dropped from k2 downward,
                // and each quad rank met is left only in quads; the loop stops once all k3 quads
                // are handled.
                if(k3 > 0)
                {
                    int j4 = 0;
                    for(int k5 = 0; k5 < 5; k5++)
                    {
                        removeValue(k2 - k5, straightFives);
                        if(k5 == 0)
                            i2--;
                        if(!contains(k2 - k5, quads))
                            continue;
                        removeValue(k2 - k5, singles);
                        removeValue(k2 - k5, pairs);
                        removeValue(k2 - k5, triples);
                        j4++;
                        if(j4 >= k3)
                            break;
                    }

                } else
                if(contains(k2 - 2, straightFives))
                {
                    // With no quad, the run is taken if top k2-2 exists; otherwise tops k2 and
                    // k2-1 are dropped.
                    takeStraight(k2);
                } else
                {
                    removeValue(k2, straightFives);
                    i2--;
                    removeValue(k2 - 1, straightFives);
                }
                break;
            }
        }

        // Pair-run tops are walked from the last entry, which is the lowest, upward; l2 is
        // decremented as each one is read.
        int l2 = straightThrees.size() - 1;
        for(; l2 >= 0; )
        {
            int l3 = ((Integer) straightThrees.elementAt(l2--)).intValue();
            int k4 = 0;
            int k5 = 0;
            // A quad in the run is left only in quads, and k5 marks that the handling of this top
            // ends there; k4 counts the tripled ranks met before any quad.
            for(int l5 = 0; l5 < 3; l5++)
                if(contains(l3 - l5, quads))
                {
                    removeValue(l3 - l5, singles);
                    removeValue(l3 - l5, pairs);
                    removeValue(l3 - l5, triples);
                    k5++;
                    break;
                } else
                if(contains(l3 - l5, triples))
                    k4++;

            if(k5 != 0)
                continue;
            // When the run one higher also exists, this top is dropped if its only triple is its
            // lowest rank. Otherwise its three ranks are consumed from singles and pairs and the
            // overlapping higher top is dropped; l2 moves past that top because it sits just
            // before this one.
            if(contains(l3 + 1, straightThrees))
            {
                if(k4 == 1 && contains(l3 - 2, triples))
                    removeValue(l3, straightThrees);
                else
                {
                    for(int i6 = 0; i6 < 3; i6++)
                    {
                        removeValue(l3 - i6, singles);
                        removeValue(l3 - i6, pairs);
                    }

                    removeValue(l3 + 1, straightThrees);
                    l2--;
                }
                continue;
            }
            // Two or more triples drop the run; exactly one keeps it unconsumed; none consumes its
            // three ranks from singles and pairs.
            if(k4 >= 2)
            {
                removeValue(l3, straightThrees);
                continue;
            }
            if(k4 != 0)
                continue;
            for(int j6 = 0; j6 < 3; j6++)
            {
                removeValue(l3 - j6, singles);
                removeValue(l3 - j6, pairs);
            }

        }

        // A rank found in pairs or specials leaves singles, and below, a rank found in triples
        // leaves pairs; the index steps back after each removal to recheck the shifted entry.
        for(int i3 = 0; i3 < singles.size(); i3++)
        {
            int k3;
            if(contains(k3 = ((Integer) singles.elementAt(i3)).intValue(), pairs) || contains(k3, specials))
            {
                singles.removeElementAt(i3--);
            }
        }

        for(int j3 = 0; j3 < pairs.size(); j3++)
        {
            if(contains(((Integer) pairs.elementAt(j3)).intValue(), triples))
            {
                pairs.removeElementAt(j3--);
            }
        }

        for(int k3 = 0; k3 < triples.size(); k3++)
        {
            int k4;
            // A triple leaves triples when it is also a quad or belongs to a two-triple run, whose
            // top is the rank itself or one above it.
            if(contains(k4 = ((Integer) triples.elementAt(k3)).intValue(), quads) || contains(k4, straightTwos) || contains(k4 + 1, straightTwos))
                triples.removeElementAt(k3--);
        }

        System.out.println("============ organize Finish =============");
    }

    /**
     * Uses one copy of each rank from top down to top-4 by removing it from the highest group
     * holding it, so a quad becomes a triple and a bare single disappears. j ends as the lowest
     * rank whose last copy was used, or stays 0 if none was. Tops from top-1 down to j are then
     * removed, while top itself stays. Example: bare singles 10 to 6 give j 6 and remove tops 9 to
     * 6.
     */
    private void takeStraight(int top)
    {
        int j = 0;
        for(int k = 0; k < 5; k++)
            if(contains(top - k, quads))
                removeValue(top - k, quads);
            else
            if(contains(top - k, triples))
                removeValue(top - k, triples);
            else
            if(contains(top - k, pairs))
                removeValue(top - k, pairs);
            else
            if(contains(top - k, singles))
            {
                removeValue(top - k, singles);
                j = top - k;
            }

        for(int l = top - 1; l >= j; l--)
            removeValue(l, straightFives);

    }

    // The vectors hold values in descending order, so the search stops at the first smaller one.
    private static boolean contains(int rank, Vector ranks)
    {
        for(int j = 0; j < ranks.size(); j++)
        {
            int k;
            if((k = ((Integer) ranks.elementAt(j)).intValue()) == rank)
                return true;
            if(k < rank)
                return false;
        }

        return false;
    }

    /**
     * Removes only the first matching element; an absent value leaves the vector unchanged.
     * Returns whether an element was removed.
     */
    private static boolean removeValue(int rank, Vector ranks)
    {
        for(int j = 0; j < ranks.size(); j++)
            if(((Integer)ranks.elementAt(j)).intValue() == rank)
            {
                ranks.removeElementAt(j);
                return true;
            }

        return false;
    }
}

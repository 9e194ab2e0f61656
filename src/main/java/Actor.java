/*
 * Loads one animation set from a stream and plays it. load fills the box, frame-part and per-state
 * step tables. Each update call decodes the current step, draws its frame through drawFrame and
 * counts down its delay. When a state's step list runs out, update picks the next state by kind,
 * and setState places the actor for that state through resetPosition. The static effectDone and
 * animationDone flags report finished animations to other code.
 */
import java.io.DataInputStream;

/**
 * One animated sprite set: parts cut from GameCanvas.spriteImages[kind], grouped into frames, with
 * per-state step lists. It also tracks the position and step of one on-screen instance.
 */
public final class Actor {
    /**
     * Set to true when an animation, or a move of kind 2 (the effect), ends, and by CardPlayer's
     * reset.
     */
    public static boolean effectDone = true;
    /**
     * Set true by update when any instance runs past the last step of its state; this class never
     * clears it.
     */
    public static boolean animationDone = true;
    /**
     * Four shorts per box: left, top, width and height of a region in the sprite image, indexed by
     * the first byte of each part.
     */
    private short[] boxes;
    /**
     * Eight values per frame in two groups of four; each group is filled only when its flag bit is
     * set in load and stays zero otherwise.
     */
    private short[] extraCoords;
    private byte[] framePartCounts;
    /**
     * Index of each frame's first part in frameData, counted in parts; multiply by 4 for the byte
     * position.
     */
    private short[] frameStarts;
    /**
     * Four bytes per part: box index, transform in the top two bits, signed x offset, signed y
     * offset.
     */
    private byte[] frameData;
    private byte[] stepCounts;
    /**
     * Per state, two bytes per step, decoded in update.
     */
    private byte[][] steps;
    private byte[] stepOffsets;
    private byte[] delays;
    /**
     * Four shorts per rectangle.
     */
    private short[] partRects;

    public static int[] versions;

    public static long[] timers;
    public int version;
    byte kind;
    /**
     * Selects the step list in steps; setState changes it together with a position reset.
     */
    byte state;
    private byte currentFrame;

    private byte stepIndex;
    /**
     * Update calls left before moving to the next step; reloaded from the step's low five bits
     * once it reaches zero.
     */
    private byte ticks;
    private boolean finished;
    /**
     * Anchor point passed to drawFrame; part offsets are added to it.
     */
    int posX;
    int posY;
    /**
     * Mirrors drawing horizontally and, for several kinds, selects the mirrored start x in
     * resetPosition.
     */
    boolean flipped;
    /**
     * Per-cycle motion of kind 2 in states 1 and 3; it grows each cycle and is set back to 0 when
     * those motions end.
     */
    private int velocity;

    public final void load(DataInputStream in) {
        this.version = GameCanvas.readInt(in);
        // Read and discarded.
        GameCanvas.readUnsignedShort(in);
        int boxCount = GameCanvas.readUnsignedShort(in);
        this.boxes = new short[boxCount << 2];
        for (int i = 0; i < boxCount; i++) {
            for (int j = 0; j < 4; j++) {
                this.boxes[(i << 2) + j] = GameCanvas.readShort(in);
            }
        }

        int frameTotal = GameCanvas.readUnsignedShort(in);
        this.extraCoords = new short[frameTotal << 3];
        this.framePartCounts = new byte[frameTotal];
        this.frameStarts = new short[frameTotal];
        short offset = 0;
        // The total part count of all frames comes first and sizes one shared byte array that each
        // frame's parts are appended to.
        this.frameData = new byte[GameCanvas.readUnsignedShort(in) << 2];
        for (int i = 0; i < frameTotal; i++) {
            byte flags = GameCanvas.readUnsignedByte(in);
            byte partCount = GameCanvas.readUnsignedByte(in);
            this.framePartCounts[i] = partCount;
            // offset is the part index where the next frame starts; e.g. frames of 3 and 2 parts
            // start at parts 0 and 3, which are bytes 0 and 12.
            this.frameStarts[i] = offset;
            int dst = offset << 2;
            offset += partCount;
            int byteCount = partCount << 2;
            while (--byteCount >= 0) {
                this.frameData[dst++] = GameCanvas.readByte(in);
            }
            // optional extra coordinate sets, present only when flagged
            if ((flags & 0x80) != 0) {
                this.extraCoords[i << 3] = GameCanvas.readByte(in);
                this.extraCoords[(i << 3) + 1] = GameCanvas.readByte(in);
                this.extraCoords[(i << 3) + 2] = GameCanvas.readByte(in);
                this.extraCoords[(i << 3) + 3] = GameCanvas.readByte(in);
            }
            if ((flags & 0x40) != 0) {
                this.extraCoords[(i << 3) + 4] = GameCanvas.readByte(in);
                this.extraCoords[(i << 3) + 5] = GameCanvas.readByte(in);
                this.extraCoords[(i << 3) + 6] = GameCanvas.readByte(in);
                this.extraCoords[(i << 3) + 7] = GameCanvas.readByte(in);
            }
        }
        int stateCount = GameCanvas.readUnsignedShort(in);
        this.stepCounts = new byte[stateCount];
        this.stepOffsets = new byte[stateCount];
        this.steps = new byte[stateCount][];
        this.delays = new byte[stateCount];
        for (int i = 0; i < stateCount; i++) {
            byte stepCount = GameCanvas.readUnsignedByte(in);
            this.stepCounts[i] = stepCount;
            this.steps[i] = new byte[stepCount << 1];
            // A failed read is printed and the loop goes on with the next state.
            try {
                GameCanvas.readBytes(in, this.steps[i], 0, stepCount << 1);

                this.delays[i] = GameCanvas.readUnsignedByte(in);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The stored byte is one less than the number of rectangles, so a byte of 0 still gives
        // one rectangle.
        int rectCount = GameCanvas.readUnsignedByte(in);
        rectCount++;
        this.partRects = new short[rectCount << 2];
        for (int i = 0; i < rectCount; i++) {
            this.partRects[i << 2] = GameCanvas.readShort(in);
            this.partRects[(i << 2) + 1] = GameCanvas.readShort(in);
            this.partRects[(i << 2) + 2] = GameCanvas.readShort(in);
            this.partRects[(i << 2) + 3] = GameCanvas.readShort(in);
        }

        // Needs at least one state, or this store fails.
        this.stepOffsets[0] = 0;
        for (int i = 1; i < this.stepCounts.length; i++) {
            this.stepOffsets[i] = (byte) (this.stepOffsets[i - 1] + this.stepCounts[i]);
        }
    }

    /**
     * Draws frame index with its parts placed relative to (x, y); flipX and flipY mirror both the
     * part offsets and each part's transform.
     */
    public final void drawFrame(int index, int x, int y, boolean flipX, boolean flipY) {
        byte[] data = this.frameData;
        int start;
        int end = (start = this.frameStarts[index] << 2) + (this.framePartCounts[index] << 2);
        for (int p = start; p < end; p += 4) {
            // Bit 0x2 of the transform goes with horizontal flipping and the width shift, bit 0x1
            // with vertical flipping and the height shift.
            int transform = (data[p + 1] & 0xFF) >> 6;
            int box = (data[p] & 0xFF) << 2;
            short left = this.boxes[box];
            short top = this.boxes[box + 1];
            short width = this.boxes[box + 2];
            short height = this.boxes[box + 3];
            int dx;
            // Mirroring puts the offset on the other side of x; e.g. x 100, offset 10, width 30
            // gives dx 90, then 60 after the width shift, so the part spans 60 to 90, the mirror
            // of 100 to 130.
            if (flipX) {
                dx = x - data[p + 2];
                transform ^= 0x2;
            } else {
                dx = x + data[p + 2];
            }
            int dy;
            if (flipY) {
                dy = y - data[p + 3];
                transform ^= 0x1;
            } else {
                dy = y + data[p + 3];
            }
            // A mirrored part is placed by its right or bottom edge, so it moves back by its size.
            if ((transform & 0x2) != 0) {
                dx -= width;
            }
            if ((transform & 0x1) != 0) {
                dy -= height;
            }
            int clipRight = dx + width;
            int clipBottom = dy + height;
            // Only the right and bottom edges are clamped; e.g. dx 340 with width 40 gives a clip
            // 20 wide.
            if (clipRight > 360) {
                clipRight = 360;
            }
            if (clipBottom > 640) {
                clipBottom = 640;
            }

            // Skips parts lying wholly left of or above the screen, or starting at or past its
            // right or bottom edge.
            if (clipRight > 0 && clipBottom > 0 && clipRight - dx > 0 && clipBottom - dy > 0) {
                GameCanvas.graphics.setClip(dx, dy, clipRight - dx, clipBottom - dy);
                try {
                    // Anchor 20 is TOP|LEFT, so (dx, dy) is the part's top-left corner.
                    GameCanvas.graphics.drawRegion(GameCanvas.spriteImages[this.kind], left, top, width, height, transform, dx, dy, 20);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                GameCanvas.resetClip();
            }
        }
    }

    /**
     * Restarts the animation at its first step and sets the position for the current kind and
     * state. Kind 5, kinds above 20 and kind 2 in state 2 keep their position, and kinds 6 and 11
     * keep x. For the mirrored kinds the two x values sum to 360, so the flipped one sits as far
     * from the right edge as the other does from the left.
     */
    final void resetPosition() {
        this.currentFrame = 0;
        this.ticks = 0;
        this.stepIndex = 0;
        this.finished = false;
        switch (this.kind) {
            case 0:
                this.posX = 165;
                this.posY = 335;
                break;
            case 1:
                this.posX = 180;
                this.posY = 420;
                break;
            case 2:
                switch (this.state) {
                    case 0:
                    case 1:
                        this.posX = 120;
                        this.posY = -20;
                        break;
                    case 3:
                        this.posX = 120;
                        this.posY = 160;
                        break;
                    case 4:
                        this.posX = -100;
                        this.posY = 170;
                        break;
                    case 5:
                        this.posX = 120;
                        this.posY = 220;
                        break;
                }
                break;
            case 3:
                this.posX = 120;
                // Only raises y to 446; a larger y is kept.
                if (this.posY < 446) {
                    this.posY = 446;
                }
                break;
            case 4:
                this.posX = 180;
                this.posY = 140;
                break;
            case 5:
                break;
            case 6:
                this.posY = 255;
                break;
            case 7:
                if (this.state == 0) {
                    this.posX = 100;
                }
                this.posY = 85;
                break;
            case 8:
                this.posX = 180;
                this.posY = 320;
                break;
            case 9:
                this.posX = 240;
                this.posY = 275;
                break;
            case 10:
                this.posX = 110;
                this.posY = 265;
                break;
            case 11:
                this.posY = 150;
                break;
            case 12:
                if (this.flipped) {
                    this.posX = 314;
                } else {
                    this.posX = 46;
                }
                this.posY = 290;
                break;
            case 13:
            case 15:
            case 16:
            case 17:
            case 19:

                setStartPosition(this);
                break;
            case 14:
                if (this.flipped) {
                    this.posX = 315;
                } else {
                    this.posX = 45;
                }
                this.posY = 290;
                break;
            case 18:
                if (this.flipped) {
                    this.posX = 316;
                } else {
                    this.posX = 44;
                }
                this.posY = 290;
                break;
            case 20:
                if (this.flipped) {
                    this.posX = 319;
                } else {
                    this.posX = 41;
                }
                this.posY = 290;
                break;
        }
    }

    /**
     * Step bytes come from GameCanvas.actors[kind], while the frame and step-count tables come
     * from this object, so they match only when this is that actor or was loaded from the same
     * data.
     */
    final void update() {
        int step = 0;
        try {
            // two bytes per step: frame number in the upper bits, delay in the low 5 bits
            step = (GameCanvas.actors[this.kind].steps[this.state][this.stepIndex << 1] << 8) + (GameCanvas.actors[this.kind].steps[this.state][(this.stepIndex << 1) + 1] & 0xFF);
        } catch (Exception ex) {
            Exception ex1 = ex;
            ex.printStackTrace();
        }
        // Upper bits give the frame and the low five bits give the delay; e.g. bytes 0x01 and 0x45
        // give step 325, frame 10 and delay 5. After a failed read, step stays 0: frame 0 with
        // delay 0.
        this.currentFrame = (byte) (step >> 5);
        // The delay is loaded only when a step starts, so ticks counts down across calls; delays 0
        // and 1 both last one call.
        if (this.ticks <= 0) {
            this.ticks = (byte) (step & 0x1F);
        }

        drawFrame(this.currentFrame, this.posX, this.posY, this.flipped, false);
        this.ticks = (byte) (this.ticks - 1);
        if (this.ticks <= 0) {
            this.stepIndex = (byte) (this.stepIndex + 1);
            if (this.stepIndex >= this.stepCounts[this.state]) {
                this.finished = true;
                animationDone = true;
            }
        }
        // A finished cycle restarts the step list; kinds and states below that make no change loop
        // the same state without a position reset.
        if (this.finished) {
            this.stepIndex = 0;
            this.finished = false;
            label265:
            switch (this.kind) {
                case 0:
                    if (this.state == 0) {
                        this.setState(1);
                    }
                    break;
                case 1:
                    break;
                case 2:

                    switch (this.state) {
                        case 1:
                            // Falling: each finished cycle moves down by velocity, which then
                            // grows by 10. From (120, -20) with velocity 0, y goes -20, -10, 10,
                            // 40, 80, 130, 190, so the seventh cycle plays sound 2 and switches to
                            // state 2, which keeps this position.
                            this.posY += this.velocity;
                            this.velocity += 10;
                            if (this.posY > 160) {
                                GameCanvas.playSound((byte) 2, 1);
                                this.velocity = 0;
                                this.setState(2);
                                break label265;
                            }
                            break label265;
                        case 2:
                            effectDone = true;
                            break;
                        case 3:
                            // Rising: speeds up by 5 per cycle until y is below -100, then signals
                            // effectDone and returns to state 0 at (120, -20).
                            this.posY -= this.velocity;
                            this.velocity += 5;
                            if (this.posY < -100) {
                                effectDone = true;
                                this.velocity = 0;
                            } else {
                                break label265;
                            }

                            break;
                        case 4:
                            // Moving right 30 per cycle; from -100 it takes 13 cycles to pass 280.
                            this.posX += 30;
                            if (this.posX > 280) {
                                effectDone = true;
                            } else {
                                break label265;
                            }

                            break;
                        // State 5 goes back to state 0 without setting effectDone.
                        case 5:
                            break;
                        default:
                            break label265;
                    }
                    // Reached only by states 2 to 5 once their end conditions hold.
                    this.setState(0);
                    break;
                case 3:
                    break;
                case 4:

                    // State 1 ends by setting the player's panel line width to 360 and moving to
                    // state 2; state 3 returns to state 0 before applyItem runs.
                    if (this.state == 1) {
                        GameCanvas.player.panelLineWidth = 360;
                        this.setState(2);
                    } else if (this.state == 3) {
                        this.setState(0);
                        GameCanvas.player.applyItem();
                    }
                    break;
                case 5:
                    break;
                case 6:
                    // State 2 ends by toggling bit 0 of menuLevel, resetting the cursor and
                    // setting moveOut, then moves to state 3; any other state, including 3 and 0,
                    // restarts state 0 with y reset.
                    if (this.state == 2) {
                        GameCanvas.instance.menuLevel ^= 1;
                        GameCanvas.instance.cursorIndex = 0;
                        GameCanvas.instance.moveOut = true;
                        this.setState(3);
                    } else {
                        this.setState(0);
                    }
                    break;
                case 7:
                    this.setState(1);
                    break;
                case 8:
                    break;
                case 11:
                    if (this.state != 0) {
                        this.setState(0);
                    }
                    break;
                case 12:

                    // States 4 and 5 repeat through setState, so the position resets every cycle;
                    // other non-zero states return to 0, and state 0 loops without a reset.
                    if (this.state == 5 || this.state == 4) {
                        this.setState(this.state);
                    } else if (this.state != 5 && this.state != 4) {
                        if (this.state != 0) {
                            this.setState(0);
                        }
                    }
                    break;
                case 13:
                case 15:

                    resetIfDone(this);
                    break;
                case 14:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:

                    // Same as kind 12, except that ending state 6 also sets
                    // GameCanvas.bannerOpening.
                    if (this.state == 5 || this.state == 4) {
                        this.setState(this.state);
                    } else if (this.state != 5 && this.state != 4) {
                        if (this.state != 0) {
                            if (this.state == 6) {
                                GameCanvas.bannerOpening = true;
                            }
                            this.setState(0);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Resets the actor stored at GameCanvas.actors[kind], so this instance restarts only when it
     * is that entry.
     */
    final void setState(int newState) {
        this.state = (byte) newState;
        GameCanvas.actors[this.kind].resetPosition();
    }

    /**
     * Shared start for kinds 13, 15, 16, 17 and 19: x 42, or 318 when flipped, on y 290.
     */
    private static void setStartPosition(Actor actor) {
        if (actor.flipped) {
            actor.posX = 318;
        } else {
            actor.posX = 42;
        }
        actor.posY = 290;
    }

    /**
     * States 4 and 5 loop. Any other non-zero state sets GameCanvas.bannerOpening and returns to state 0.
     */
    private static void resetIfDone(Actor actor) {
        // Passing the same state still resets position and counters; state 0 is left looping.
        if (actor.state == 5 || actor.state == 4) {
            actor.setState(actor.state);
        } else if (actor.state != 5 && actor.state != 4 && 0 != actor.state) {
            GameCanvas.bannerOpening = true;
            actor.setState(0);
        }
    }
}

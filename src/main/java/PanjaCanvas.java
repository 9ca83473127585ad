/*
 * Runs the arm-wrestling game on a full-screen canvas where each paint call is one frame. Paint
 * both draws and advances the state, while keyPressed only sets flags or moves between screens. In
 * phase 0 the canvas shows the scrollable story (menuPage 0), then a per-level intro that frees
 * the other levels' sprites and loads this level's in stages while a bar fills. In phase 1 it runs
 * the match: good taps on the moving cursor fill the player meter, and a full meter opens a
 * tapping bonus round that pushes the pose toward 12. The opponent meter fills on a turn schedule
 * and pushes the pose toward 0. A decided match goes through result, scoreboard and final screens
 * by key presses, resetGame prepares the next level, and finishGame passes the total to the top
 * score form or the menu.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas for the Bollywood Panja arm-wrestling game.
 * Handles the story screen, the per-level intro with asset loading,
 * the match itself, the scoreboard and the pause overlay for all 3 levels.
 */
public final class PanjaCanvas extends FullCanvas {

    /**
     * Supplies the display, music player and loading bar images used here; paint and keyPressed
     * also reach through it into mainCanvas for the menu backgrounds, the arrow images and the
     * menu state.
     */
    BollywoodpunjaFightClub_N240_320 midlet;

    // ===== FIELDS =====
    int canvasWidth;                                    // logical play area width
    /**
     * Together with canvasWidth this gives a 176x208 area; paint translates by (32, 56), which is
     * (240-176)/2 and (320-208)/2, so that area sits in the middle of the 240x320 screen.
     */
    int panelHeight;                                    // logical play area height
    /**
     * Static and replaced on each construction; paint uses it for the Good/Miss text, the timer
     * digits and the scoreboard title.
     */
    public static FontHolder fontRenderer;              // bitmap font renderer
    boolean paused = false;
    /**
     * Static, so every canvas instance shares the setting; paint only starts the intro music while
     * it is true, but the stop call runs regardless.
     */
    static boolean soundOn = true;                      // sound on/off flag
    int finalScore = 0;                                 // score compared against the top score table
    int gameStarted = 0;                                // 1 once a game has been started
    int gameOver = 0;                                   // set to 1 when the game ends
    Random random;
    int frameCount;                                     // frame counter during the match
    int animTick;                                       // frame counter on the intro screens
    int sliderBaseX;                                    // base X of the hit zone
    int sliderY;                                        // Y of the hit zone
    /**
     * The hit zone's left edge is sliderBaseX + sliderStep * 7, so the default step of 4 gives 53
     * + 28 = 81. Level 3 rerolls the step to 1..8 after each bonus round, which puts the edge
     * anywhere from 60 to 109.
     */
    int sliderStep;                                     // hit zone position step
    boolean hitOk;                                      // player hit inside the zone
    boolean tapPending;                                 // player tapped, checked on next paint
    boolean bonusRound;                                 // bonus round active
    /**
     * Moves by slideSpeed between the bounds 53 and canvasWidth - 53 and turns once it has passed
     * one. Starting at 88 with steps of 4, it visits 52, 56, ..., 124.
     */
    int sliderX;                                        // current slider cursor X position
    int sliderDrawY;                                    // slider cursor draw Y
    int sliderDir;                                      // slider direction (1=right, 2=left)
    /**
     * Grows by 12 for each good tap, so five good taps reach the 60 that opens the bonus round;
     * during that round it drains by one per frame and serves as the round's timer.
     */
    int meterFill;                                      // player power bar
    int hitStep;                                        // player power bar step counter
    /**
     * Counts cursor direction flips, but only while the opponent is idle; the opponent begins a
     * step whenever turnCount is a multiple of turnsPerOpponentStep.
     */
    int turnCount;                                      // slider turn counter
    int opponentMeter;                                  // opponent power bar
    boolean opponentTurn;                               // opponent is filling its bar
    boolean opponentDone;                               // opponent bar full, pushing the player
    /**
     * Latches so that one multiple of turnCount starts only one opponent step; a counted flip
     * clears it again.
     */
    boolean opponentReady;                              // opponent already started this turn
    int opponentStep;                                   // opponent power bar step counter
    int punchX;                                         // player hand X
    int punchY;                                         // player hand Y
    int leftFrame;                                      // opponent hand frame
    int rightFrame;                                     // player hand frame
    /**
     * Shared by all four position tables and kept within 0..12 by the clamps in paint, so it
     * always indexes a valid row.
     */
    int pose;                                           // pose index into the position tables
    int bodyIndex;                                      // opponent body sprite index
    int faceIndex;                                      // opponent face sprite index
    int bonusTaps;                                      // bonus round tap counter
    boolean hitFlag;                                    // tap during bonus round
    boolean hitReady;                                   // enough bonus taps to advance a frame
    int outcome;                                        // 0=playing,1=won,2=lost,3=final win
    int resultFlash;                                    // 0=none,1=good,2=miss
    int flashTimer;                                     // feedback text display frames
    int bubbleSpot;                                     // bonus bubble position 0-3
    boolean bubbleNew;                                  // pick a new bubble position
    /**
     * Counted only while the win or loss picture is shown; keyPressed ignores presses on that
     * screen until it passes 20.
     */
    int endTimer;                                       // frames since the round ended
    int scoreboardShown;                                // 1 when the scoreboard is showing
    int level;                                          // current level (1,2,3)
    int turnsPerOpponentStep;                           // opponent steps on every n-th slider turn
    int slideSpeed;                                     // slider speed
    int hitWidth;                                       // hit zone width
    boolean levelLoaded;                                // level tables assigned
    int phase;                                          // 0=intro screens, 1=match
    int introStep;                                      // step of the level intro
    int menuPage;                                       // 0=story, 1=level intro
    int scrollDir;                                      // story scroll direction (1=up, 2=down)
    int scrollY;                                        // story scroll offset
    boolean bonusSeen;                                  // final screen after all levels
    /**
     * Grows by 2 per intro frame, so the loading stages fire at the exact even values 20, 50, 70,
     * 80, 100 and 120. The fire key is accepted once it reaches 142.
     */
    int loadProgress;                                   // loading bar width
    boolean totalShown;                                 // second scoreboard screen after a loss
    /**
     * Drops by one every 50 match frames while the round is undecided and stops at 0; a win adds
     * whatever is left to totalScore.
     */
    int timeBonus;                                      // countdown timer (90 seconds)
    /**
     * Added to totalScore for each level won, together with the remaining timeBonus.
     */
    int levelBonus;                                     // level complete bonus (100)
    int totalScore;                                     // total accumulated score

    /**
     * Counts 0 to 11 so the two background images alternate every 6 frames, and wraps to 0 on
     * reaching 12.
     */
    int blinkFrame;                                     // background blink frame counter

    // ===== ANIMATION FRAME DATA ARRAYS (13 XY positions per level) =====
    int[][] level1ShoulderPos = {{77, 123}, {77, 124}, {80, 123}, {82, 122}, {83, 117}, {92, 123}, {92, 123}, {93, 123}, {93, 123}, {86, 126}, {88, 129}, {82, 129}, {74, 129}};
    /**
     * Each position table holds 13 {x, y} pairs indexed by pose 0 to 12. Pose 6 is the start,
     * 12 is the player's win pose and 0 the loss pose.
     */
    int[][] level1BodyPos = {{40, 102}, {37, 104}, {40, 100}, {42, 102}, {43, 96}, {41, 86}, {41, 86}, {41, 87}, {41, 89}, {33, 90}, {33, 92}, {27, 96}, {20, 94}};
    int[][] level1FacePos = {{31, 74}, {28, 77}, {44, 71}, {46, 71}, {47, 67}, {68, 55}, {68, 55}, {68, 55}, {68, 57}, {70, 55}, {65, 59}, {59, 63}, {52, 61}};
    /**
     * Opponent hand positions; paint adds punchX to each x, so this hand sways together with the
     * player's hand.
     */
    int[][] level1HandPos = {{26, 120}, {26, 120}, {26, 120}, {26, 120}, {26, 120}, {26, 120}, {26, 120}, {26, 120}, {26, 120}, {26, 120}, {26, 120}, {26, 120}, {28, 125}};
    /**
     * Level 2 is assigned these tables in paint.
     */
    int[][] level2ShoulderPos = {{88, 115}, {94, 114}, {94, 111}, {95, 109}, {96, 109}, {97, 109}, {99, 107}, {100, 107}, {100, 107}, {99, 110}, {93, 113}, {97, 113}, {91, 120}};
    int[][] level2BodyPos = {{19, 94}, {21, 96}, {21, 95}, {21, 93}, {25, 90}, {17, 90}, {19, 88}, {18, 90}, {18, 89}, {22, 93}, {22, 95}, {11, 92}, {14, 92}};
    int[][] level2FacePos = {{51, 52}, {52, 54}, {54, 52}, {53, 51}, {58, 49}, {68, 48}, {69, 46}, {69, 47}, {69, 46}, {72, 48}, {72, 49}, {77, 53}, {82, 54}};
    int[][] level2HandPos = {{33, 114}, {40, 112}, {40, 112}, {40, 112}, {40, 112}, {40, 112}, {40, 112}, {40, 112}, {40, 112}, {33, 113}, {33, 113}, {22, 117}, {23, 117}};
    // Level 3 positions
    int[][] level3ShoulderPos = {{84, 103}, {88, 105}, {88, 103}, {87, 102}, {91, 100}, {91, 103}, {96, 101}, {96, 101}, {96, 102}, {97, 105}, {97, 105}, {96, 110}, {100, 117}};
    int[][] level3BodyPos = {{18, 95}, {20, 96}, {20, 94}, {20, 93}, {24, 90}, {17, 89}, {18, 87}, {18, 87}, {18, 87}, {22, 91}, {22, 93}, {11, 92}, {14, 92}};
    int[][] level3FacePos = {{50, 50}, {50, 50}, {54, 47}, {53, 47}, {56, 44}, {65, 43}, {68, 43}, {68, 43}, {68, 42}, {71, 44}, {71, 44}, {77, 48}, {81, 49}};
    int[][] level3HandPos = {{34, 114}, {34, 105}, {40, 112}, {40, 112}, {40, 112}, {40, 112}, {40, 112}, {40, 112}, {40, 112}, {33, 113}, {34, 113}, {22, 117}, {22, 117}};

    // ===== ACTIVE ANIMATION TABLES (pointed to level data) =====
    int[][] shoulderPos = new int[13][1]; // shoulder position at each pose
    /**
     * Placeholders only: the level setup in paint makes these four names refer to one level's
     * tables, so the tables are shared with the level arrays rather than copied.
     */
    int[][] bodyPos = new int[13][1]; // body position at each pose
    int[][] facePos = new int[13][1]; // face position at each pose
    int[][] handPos = new int[13][1]; // hand position at each pose

    // ===== GAME IMAGES =====
    Image blinkImageA;             // background blink state A
    Image blinkImageB;             // background blink state B
    // Common game images
    Image tableImage;        // arm wrestling table
    Image powerBarImage;     // frame of a power meter, one on each side
    Image sliderBarImage;    // track of the slider
    Image frameImage;        // screen border frame
    Image hitZoneImage;      // hit zone marker
    Image bubbleImage;       // bonus round bubble image
    Image bubbleShadowImage; // bonus round bubble flash
    // Level 1 sprites
    Image[] opponentHands = new Image[13];
    Image[] opponentBodies = new Image[3];
    Image[] opponentFaces = new Image[4];
    Image opponentShoulder;
    // Level 2 sprites
    Image[] opponent2Bodies = new Image[3];
    Image[] opponent2Hands = new Image[13];
    Image[] opponent2Faces = new Image[4];
    Image opponent2Shoulder;

    // Level 3 sprites
    Image[] opponent3Bodies = new Image[3];
    Image[] opponent3Hands = new Image[13];
    Image[] opponent3Faces = new Image[4];
    Image opponent3Shoulder;

    // Active animation arrays (point to current level's sprites)
    Image[] activeBodies = new Image[3];
    /**
     * These placeholders are replaced by one level's sprite arrays on the first match frame. Hands
     * are indexed by leftFrame (0 to 12), bodies by bodyIndex (0 to 2) and faces by faceIndex (0 to
     * 3).
     */
    Image[] activeHands = new Image[13];
    Image[] activeFaces = new Image[4];
    Image activeShoulder;
    Image playerShoulderImage;                 // drawn below the table
    /**
     * Indexed by rightFrame, which always moves in step with leftFrame and pose.
     */
    Image[] playerHands = new Image[13];       // player hand sprites
    /**
     * Index 0 is the header shown on every loading screen and on the level 1 and 2 win screens;
     * indexes 1 to 3 are the portraits for levels 1 to 3.
     */
    Image[] cueImages = new Image[4];          // intro header and level portraits
    /**
     * Index 0 heads both the instruction screens and the loss screen, index 1 follows it on the
     * instructions, and indexes 2 to 4 hold the per-level lines for levels 1 to 3.
     */
    Image[] messageImages = new Image[5];      // intro messages and result texts
    Image finalWinImage;                       // all levels complete
    Image winImage;                            // level complete badge
    Image loseImage;                           // "You Lose" image
    Image crowdImage;                          // story screen bottom image
    Image titleImage;                          // story screen title

    Image startImage;                          // level 2/3 start screen
    Image endImage;                            // final screen image
    // Story text split into lines
    String[] descriptionLines;

    // ============================================================
    // CONSTRUCTOR
    // ============================================================

    PanjaCanvas(BollywoodpunjaFightClub_N240_320 midlet) {
        super();
        FontHelper.load();
        AssetLoader.load();
        fontRenderer = new FontHolder();
        // Drawn 20 pixels apart on the story page. The 23 lines make the text end at 105 + 23 * 20
        // = 565, past the limit of 233, so the page scrolls.
        descriptionLines = new String[]{"Bollywood's most", "beautiful and", "ravishing actress", "has fallen for you.",
            "But some Bollywood", "biggies say that", "they won't let", "you break the",
            "queue and get", "ahead. They have", "challenged you", "to Bollywood Panja,",
            "an arm wrestling", "match up.", "Go full throttle", "over Big B,",
            "Gabbar and Sallu", "Bhai because the", "winner will take", "away the beauty.",
            "Are you tough", "enough for", "the challenge?"};
        this.random = new Random();
        this.midlet = midlet;

        // These starting values match the ones resetGame sets, so the first level begins the same
        // way as the later ones.
        canvasWidth = 176;
        panelHeight = 208;
        sliderBaseX = 53;
        sliderY = 26;
        sliderStep = 4;
        // 88, the middle of the 176 pixel area, which lies on the cursor's step-4 path between 52
        // and 124.
        sliderX = canvasWidth / 2;
        sliderDrawY = sliderY - 10;
        sliderDir = 2;              // start moving left
        meterFill = 0;
        opponentMeter = 0;
        // Starts at 5 so the first opponent step waits. On level 1 (every 4th flip) it begins at
        // turnCount 8 after three counted flips; on levels 2 and 3 (every 3rd) it begins at 6
        // after one.
        turnCount = 5;
        punchX = 0;
        punchY = 99;
        leftFrame = 6;              // start at the middle pose
        rightFrame = 6;
        pose = 6;
        level = 1;
        timeBonus = 90;
        levelBonus = 100;
        blinkFrame = 0;

        try {
            Image.createImage("/descrFont.png");
            Image.createImage("/descrFont1.png");
        } catch (Exception exception) {
            System.out.println("Image  not found " + exception);
        }
    }

    public final void showNotify() {
    }

    public final void hideNotify() {
    }

    // ============================================================
    // PAINT
    // ============================================================

    public final void paint(Graphics graphics) {
        // ===== MATCH =====
        if (!paused && phase == 1) {
            // Intro music plays while the round is undecided
            if (outcome == 0) {
                // The player is asked to start on every undecided frame and stopped on every
                // decided one, so turning sound on mid-round starts the music on the next frame;
                // failures are only printed.
                if (soundOn) {
                    try { midlet.introPlayer.start(); } catch (Exception exception) { System.out.println("exception caught"); }
                }
            } else {
                try { midlet.introPlayer.stop(); } catch (Exception exception1) { System.out.println("Exception in Playing Intro Sound " + exception1); }
            }

            // The scoreboard and final screens are laid out in raw 240x320 screen coordinates, so
            // the centring translate is skipped once scoreboardShown is 1.
            if (!(scoreboardShown == 1)) { graphics.translate(32, 56); }
            graphics.setColor(0, 0, 0);
            // Blackens the whole 240x320 screen: under the (32, 56) translate, the point (-32,
            // -56) is the screen's top-left corner.
            graphics.fillRect(-32, -56, 240, 320);

            // ===== LEVEL SETUP BLOCK (fires once when levelLoaded==false) =====
            if (!levelLoaded) {
                // Runs on the first match frame after resetGame clears levelLoaded. It points the
                // active sprite arrays and position tables at the current level's data and sets
                // that level's difficulty.
                if (level == 1) {
                    // Level 1 is the easiest: the opponent steps on every 4th flip and the zone is
                    // 12 wide, against every 3rd flip and a width of 7 on levels 2 and 3.
                    turnsPerOpponentStep = 4;
                    slideSpeed = 4;
                    hitWidth = 12;

                    activeBodies = this.opponentBodies;
                    activeHands = opponentHands;
                    activeFaces = opponentFaces;
                    activeShoulder = opponentShoulder;
                    shoulderPos = this.level1ShoulderPos;
                    bodyPos = this.level1BodyPos;
                    facePos = this.level1FacePos;
                    handPos = this.level1HandPos;
                } else if (level == 2) {
                    turnsPerOpponentStep = 3;
                    slideSpeed = 4;
                    hitWidth = 7;

                    activeBodies = opponent2Bodies;
                    activeHands = opponent2Hands;
                    activeFaces = opponent2Faces;
                    activeShoulder = opponent2Shoulder;
                    shoulderPos = this.level2ShoulderPos;
                    bodyPos = this.level2BodyPos;
                    facePos = this.level2FacePos;
                    handPos = this.level2HandPos;
                } else if (level == 3) {
                    turnsPerOpponentStep = 3;
                    slideSpeed = 4;
                    hitWidth = 7;

                    activeBodies = opponent3Bodies;
                    activeHands = opponent3Hands;
                    activeFaces = opponent3Faces;
                    activeShoulder = opponent3Shoulder;
                    shoulderPos = this.level3ShoulderPos;
                    bodyPos = this.level3BodyPos;
                    facePos = this.level3FacePos;
                    handPos = this.level3HandPos;
                }
                levelLoaded = true;
            }

            // Decrement timer every 50 frames
            frameCount++;
            // At one tick per 50 frames, the count of 90 lasts 4500 frames. It freezes once the
            // round is decided, so the remaining value can be scored.
            if (frameCount % 50 == 0 && outcome == 0 && timeBonus > 0) {
                timeBonus--;
            }

            // Background blink animation: state A for 6 frames, state B for 6 frames
            if (blinkFrame < 6) {
                graphics.drawImage(blinkImageA, canvasWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
            } else if (blinkFrame < 12) {
                graphics.drawImage(blinkImageB, canvasWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
            } else if (blinkFrame >= 12) {
                // Wraps the counter and still draws state A, so this frame is not left without a
                // background.
                blinkFrame = 0;
                graphics.drawImage(blinkImageA, canvasWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
            }
            blinkFrame++;

            // ===== DRAW ALL BACKGROUND IMAGES =====
            graphics.drawImage(frameImage, canvasWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
            // Frames for the two meters: the player's at x -28 and the opponent's at x 144, which
            // is where the filled bars are drawn below.
            graphics.drawImage(powerBarImage, -28, 2, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(powerBarImage, 144, 2, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(sliderBarImage, 48, 16, Graphics.TOP | Graphics.LEFT);
            // Hit zone marker
            graphics.drawImage(hitZoneImage, sliderBaseX + sliderStep * 7, sliderY, Graphics.TOP | Graphics.LEFT);
            // A second marker, 4 pixels to the right, is drawn only on level 1, whose zone is 12
            // wide rather than 7.
            if (level == 1) {
                graphics.drawImage(hitZoneImage, (sliderBaseX + sliderStep * 7) + 4, sliderY, Graphics.TOP | Graphics.LEFT);
            }

            // ===== BONUS ROUND TAPS =====
            if (hitFlag) {
                // Every 10 bonus taps set hitReady, which the bonus block below turns into one
                // pose step. Since pose starts at 6, 60 counted taps in total bring it to 12.
                bonusTaps++;
                hitFlag = false;
                if (bonusTaps == 10) {
                    bonusTaps = 0;
                    hitReady = true;
                }
            }

            // ── Player Hit: check if the slider cursor is in the hit zone ──
            if (tapPending) {
                // The test is strict on both sides. On level 1 the zone runs from 81 to 93, so of
                // the cursor positions 52, 56, ..., 124 only 84, 88 and 92 count. On level 2
                // (width 7, from 81 to 88) only 84 counts.
                if (sliderX > sliderBaseX + sliderStep * 7 && sliderX < sliderBaseX + sliderStep * 7 + hitWidth) {
                    hitOk = true;
                    resultFlash = 1; // "Good"
                } else {
                    resultFlash = 2; // "Miss"
                }
                // Cleared after a single check, so each key press is judged once, against the
                // cursor position on the frame after the press.
                tapPending = false;
            }

            // ── Player Meter Increase ──
            if (hitOk && !bonusRound) {
                // Adds one per frame for 12 frames per good tap. While hitOk is set, keyPressed
                // drops new taps, so fills cannot overlap.
                if (meterFill < 60 && hitStep < 12) { // accumulate
                    meterFill++;
                    hitStep++;
                } else if (meterFill < 60) { // step done
                    hitStep = 0;
                    hitOk = false;
                } else if (meterFill >= 60) { // meter full → bonus round
                    // The fifth fill lands exactly on 60, and the next frame arrives here: the
                    // bonus round opens and a new bubble spot is requested.
                    hitStep = 0;
                    hitOk = false;
                    bonusRound = true;
                    bubbleNew = true;
                }
            } // ── Bonus Round Logic ──
            else if (bonusRound) {
                // The meter starts this round at 60 and drains by one per frame, so the bonus
                // round lasts 60 frames.
                meterFill--;
                // The pose moves at most one step per frame, and the caps keep every index valid
                // for the 13-entry tables and sprite arrays.
                if (hitReady) {
                    leftFrame++;
                    rightFrame++;
                    pose++;
                    if (leftFrame >= 12) {
                        leftFrame = 12; // cap
                    }
                    if (rightFrame >= 12) {
                        rightFrame = 12; // cap
                    }
                    if (pose >= 12) {
                        pose = 12; // cap
                    }
                    hitReady = false;
                }
                // Bonus round ends when meter fully drained
                if (meterFill <= 0) {
                    // bonusTaps is zeroed so a partial count does not carry over into the next
                    // bonus round.
                    bonusRound = false;
                    bonusTaps = 0;
                    // Reset hit zone position per level
                    if (level == 1 || level == 2) {
                        sliderStep = 4;
                    } else if (level >= 3) {
                        // nextInt() % 8 lies in -7..7, so abs gives 0..7 and the +1 gives 1..8.
                        // The new step moves both the drawn marker and the hit test, since both
                        // use sliderStep * 7.
                        sliderStep = Math.abs(random.nextInt() % 8) + 1; // random position 1-8
                    }
                    // ── Win Condition ──
                    if (rightFrame >= 12) {
                        // The win is checked only when a bonus round ends, so reaching pose 12
                        // mid-round still waits for the meter to drain. Level 3 sets outcome 3,
                        // which marks the whole game as won.
                        if (level >= 3) {
                            outcome = 3;  // all levels complete
                        } else {
                            outcome = 1;  // level won
                        }
                    }
                }
            }

            // ===== PLAYER METER BAR (left side) =====
            graphics.translate(-30, 0);
            // The translate shifts the bar 30 pixels left, so a full meter fills x -27 to 33,
            // inside the frame drawn at -28.
            graphics.setColor(232, 116, 0);
            graphics.fillRect(3, 3, meterFill, 6);
            graphics.translate(30, 0);

            // ===== HIT/MISS FEEDBACK TEXT =====
            if (resultFlash == 1) {
                // Drawn only on even frames so that it blinks, for as long as flashTimer allows: 6
                // frames.
                if (frameCount % 2 == 0) {
                    fontRenderer.drawText(graphics, "Good", 20, 42, 0, false, FontHolder.font);
                }
                // Resets the clip to the whole screen, in translated coordinates, after the bitmap
                // text is drawn.
                graphics.setClip(-32, -56, 240, 320);
                flashTimer++;
                if (flashTimer >= 6) {
                    resultFlash = 0;
                    flashTimer = 0;
                }
            } else if (resultFlash == 2) {
                if (frameCount % 2 == 0) {
                    fontRenderer.drawText(graphics, "Miss", 112, 42, 0, false, FontHolder.font);
                }
                graphics.setClip(-32, -56, 240, 320);
                flashTimer++;
                if (flashTimer >= 6) {
                    resultFlash = 0;
                    flashTimer = 0;
                }
            }

            // ── Opponent Turn Logic: a step starts when turnCount is a multiple of turnsPerOpponentStep ──
            if (turnCount % turnsPerOpponentStep == 0 && !opponentTurn && !opponentDone) {
                // Once a step has started for this value of turnCount, opponentReady blocks
                // another. turnCount changes only on flips while the opponent is idle, so each
                // multiple starts exactly one step.
                if (!opponentReady) {
                    opponentReady = true;
                    opponentTurn = true;
                }
            } // ── Opponent Meter Logic ──
            else if (opponentTurn && !opponentDone) {
                // Works like the player meter: each step adds 12 over 12 frames, so five steps
                // fill it to 60.
                if (opponentMeter < 60 && opponentStep < 12) {
                    opponentMeter++;
                    opponentStep++;
                } // step done
                else if (opponentMeter < 60) {
                    opponentStep = 0;
                    opponentTurn = false;
                } // meter full → opponent pushes
                else if (opponentMeter >= 60) {
                    opponentStep = 0;
                    opponentTurn = false;
                    opponentDone = true;
                }
            } else if (opponentDone) {
                // Drains over 60 frames. Crossing 40 and then 20 moves each frame index back by
                // one, so one full push costs the player two poses, and three pushes take a match
                // from pose 6 to 0.
                opponentMeter--;
                if (opponentMeter == 40 || opponentMeter == 20) {
                    leftFrame--;
                    rightFrame--;
                    pose--;
                    if (leftFrame <= 0) {
                        leftFrame = 0;   // clamp
                    }
                    if (rightFrame <= 0) {
                        rightFrame = 0; // clamp
                    }
                    if (pose <= 0) {
                        pose = 0; // clamp
                    }
                }
                // The loss is checked only when the push ends, so reaching pose 0 earlier still
                // waits for the drain.
                if (opponentMeter <= 0) {
                    opponentDone = false;
                    if (rightFrame <= 0) {
                        outcome = 2; // player lost
                    }
                }
            }

            // ===== OPPONENT METER BAR (right side) =====
            graphics.translate(30, 0);
            graphics.setColor(232, 116, 0);
            // With the +30 translate the bar's right edge sits at 174 + 30 = 204 and the bar grows
            // leftward; a full 60 spans 144 to 204, matching the frame drawn at 144.
            graphics.fillRect(canvasWidth - 2 - opponentMeter, 3, opponentMeter, 6);
            graphics.translate(-30, 0);

            // ── Slider Movement ──
            if (sliderDir == 1 && outcome == 0 && !opponentDone && !bonusRound) {
                // The cursor stops during a push, during a bonus round and after the result, but
                // it keeps moving while the opponent meter fills.
                if (sliderX < canvasWidth - 53) { // stay within boundaries
                    sliderX += slideSpeed;
                } else {
                    sliderDir = 2;              // switch direction
                    if (!opponentTurn && !opponentDone) {
                        // Flips during an opponent step are not counted, so the turn count resumes
                        // only after the step ends. Clearing opponentReady lets the next multiple
                        // start a new step.
                        turnCount++;  // count a turn when the slider flips
                        opponentReady = false;
                    }
                }
            } // Moving left
            else if (sliderDir == 2 && outcome == 0 && !opponentDone && !bonusRound) {
                if (sliderX > 53) { // stay within boundaries
                    sliderX -= slideSpeed;
                } else {
                    sliderDir = 1;              // switch to right
                    if (!opponentTurn && !opponentDone) {
                        turnCount++;
                        opponentReady = false;
                    }
                }
            }

            // ===== DRAW SLIDER CURSOR =====
            graphics.drawImage(midlet.mainCanvas.arrowDownImage, sliderX, sliderDrawY, Graphics.TOP | Graphics.HCENTER);

            // ===== HAND SWAY =====
            if (frameCount % 3 == 0 && outcome == 0) {
                // The active tables are the level arrays themselves, not copies, so the sway is
                // kept in punchX alone and both hands are drawn with it. Across frameCount mod 6
                // the steps are -2, none, +2, -2, +2, none, which nets 0 over each cycle.
                punchX -= 2;
            } else if (frameCount % 2 == 0 && outcome == 0) {
                punchX += 2;
            }

            // ===== OPPONENT BODY FRAME SELECTION =====
            if (level == 1) {
                // Level 1 uses the middle body for poses 5 to 8, and levels 2 and 3 widen that
                // band to 5 to 10. pose always lies in 0..12, so one branch always fires.
                if (pose >= 0 && pose <= 4) {
                    bodyIndex = 2;
                } else if (pose >= 5 && pose <= 8) {
                    bodyIndex = 0;
                } else if (pose >= 9 && pose <= 12) {
                    bodyIndex = 1;
                }
            } else if (level == 2 || level == 3) {
                if (pose >= 0 && pose <= 4) {
                    bodyIndex = 2;
                } else if (pose >= 5 && pose <= 10) {
                    bodyIndex = 0;
                } else if (pose >= 11 && pose <= 12) {
                    bodyIndex = 1;
                }
            }

            // ===== OPPONENT FACE FRAME SELECTION =====
            if (pose >= 0 && pose <= 1) {
                // The four faces are chosen by pose band: face 3 near the loss end (0-1), face 2
                // for 2-4, face 0 around the start (5-8) and face 1 toward the player's win
                // (9-12).
                faceIndex = 3;
            } else if (pose >= 2 && pose <= 4) {
                faceIndex = 2;
            } else if (pose >= 5 && pose <= 8) {
                faceIndex = 0;
            } else if (pose >= 9 && pose <= 12) {
                faceIndex = 1;
            }

            // Body and face are drawn before the table, and the shoulder and hands after it, so
            // the table covers the lower body but not the arms.
            graphics.drawImage(activeBodies[bodyIndex], bodyPos[pose][0], bodyPos[pose][1], Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(activeFaces[faceIndex], facePos[pose][0], facePos[pose][1], Graphics.TOP | Graphics.LEFT);

            // Table is drawn over the opponent's body
            graphics.drawImage(tableImage, canvasWidth / 2, 158, Graphics.TOP | Graphics.HCENTER);

            graphics.drawImage(activeShoulder, shoulderPos[pose][0], shoulderPos[pose][1], Graphics.TOP | Graphics.LEFT);

            // Both hands use the same punchX, so they sway together; the opponent hand also
            // follows its per-pose offset.
            graphics.drawImage(activeHands[leftFrame], handPos[pose][0] + punchX, handPos[pose][1], Graphics.TOP | Graphics.LEFT);

            // Player hand
            graphics.drawImage(playerHands[rightFrame], punchX, punchY, Graphics.TOP | Graphics.LEFT);

            graphics.drawImage(playerShoulderImage, 53, 185, Graphics.TOP | Graphics.LEFT);
            // Drawn every frame; the number stops falling once the round is decided.
            fontRenderer.drawText(graphics, "" + timeBonus, 161, 27, 0, false, FontHolder.font); // remaining time
            // Resets the clip to 240x320 after the bitmap text is drawn.
            graphics.setClip(0, 0, 240, 320);

            // ===== BONUS ROUND BUBBLE =====
            if (bonusRound) {
                // A spot is picked once per bonus round: bubbleNew is set when the round opens and
                // cleared here.
                if (bubbleNew) {
                    // nextInt() % 4 lies in -3..3, so abs gives a spot from 0 to 3.
                    bubbleSpot = Math.abs(random.nextInt() % 4);
                    bubbleNew = false;
                }
                // At each spot the shadow image is drawn under the bubble only on even frames,
                // which makes the bubble flash.
                if (bubbleSpot == 0) {
                    if (frameCount % 2 == 0) {
                        graphics.drawImage(bubbleShadowImage, 3, 60, Graphics.TOP | Graphics.LEFT);
                    }
                    graphics.drawImage(bubbleImage, 3, 60, Graphics.TOP | Graphics.LEFT);
                } else if (bubbleSpot == 1) {
                    if (frameCount % 2 == 0) {
                        graphics.drawImage(bubbleShadowImage, 3, 150, Graphics.TOP | Graphics.LEFT);
                    }
                    graphics.drawImage(bubbleImage, 3, 150, Graphics.TOP | Graphics.LEFT);
                } else if (bubbleSpot == 2) {
                    if (frameCount % 2 == 0) {
                        graphics.drawImage(bubbleShadowImage, 100, 140, Graphics.TOP | Graphics.LEFT);
                    }
                    graphics.drawImage(bubbleImage, 100, 140, Graphics.TOP | Graphics.LEFT);
                } else if (bubbleSpot == 3) {
                    if (frameCount % 2 == 0) {
                        graphics.drawImage(bubbleShadowImage, 107, 58, Graphics.TOP | Graphics.LEFT);
                    }
                    graphics.drawImage(bubbleImage, 107, 58, Graphics.TOP | Graphics.LEFT);
                }
            }

            // ===== WIN / LOSE STATE =====
            if ((outcome == 1 || outcome == 3) && scoreboardShown == 0) {
                // Level 1 and 2 wins show the badge and the header, while level 3 shows the final
                // win image. Returning here keeps the scoreboard branches below from drawing.
                if (level == 1 || level == 2) {
                    graphics.drawImage(winImage, canvasWidth / 2, 90, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(cueImages[0], canvasWidth / 2, 120, Graphics.TOP | Graphics.HCENTER);
                }
                if (level == 3) {
                    graphics.drawImage(finalWinImage, canvasWidth / 2, 90, Graphics.TOP | Graphics.HCENTER);
                }
                // Counts frames on the result screen; keyPressed waits until it passes 20 before
                // leaving this screen.
                endTimer++;
                return;
            }
            if (outcome == 2 && scoreboardShown == 0) {
                graphics.drawImage(messageImages[0], canvasWidth / 2, 90, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(loseImage, canvasWidth / 2, 120, Graphics.TOP | Graphics.HCENTER);
                endTimer++;
                return;
            }
            // Shows the scoreboard, or, after a loss, the second screen that totalShown selects.
            if (scoreboardShown == 1 && bonusSeen == false) {
                if (totalShown == false) {
                    // ===== SCOREBOARD =====
                    graphics.drawImage(midlet.mainCanvas.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    graphics.setColor(0, 0, 0);
                    fontRenderer.drawText(graphics, "ScoreBoard", 120, 30, Graphics.TOP | Graphics.LEFT, false, FontHolder.font);

                    graphics.setClip(0, 0, 240, 320);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    graphics.setColor(0, 0, 0);

                    // On a win, totalScore already includes this level's bonus, since keyPressed
                    // adds it before setting scoreboardShown. Example: winning level 1 with 70
                    // seconds left shows 100, 70 and a total of 170.
                    if (outcome == 1 || outcome == 3) {
                        graphics.drawString("Level Score     " + levelBonus, 55, 70, Graphics.TOP | Graphics.LEFT);
                        graphics.drawString("Time Bonus     " + timeBonus, 55, 95, Graphics.TOP | Graphics.LEFT);
                        graphics.drawString("Total Score     " + totalScore, 55, 120, Graphics.TOP | Graphics.LEFT);
                    } else if (outcome == 2) {
                        // A loss scores nothing for the level, so zeros are shown and the total is
                        // what earlier levels earned.
                        graphics.drawString("Level Score       0", 55, 70, Graphics.TOP | Graphics.LEFT);
                        graphics.drawString("Time Bonus       0", 55, 95, Graphics.TOP | Graphics.LEFT);
                        graphics.drawString("Total Score       " + totalScore, 55, 120, Graphics.TOP | Graphics.LEFT);
                    }
                    graphics.setColor(0, 0, 0);
                    // border frame around the scoreboard
                    graphics.setColor(25, 0, 0);
                    // Two rounded borders, dark then red, 3 pixels apart.
                    graphics.drawRoundRect(4, 4, 232, 179, 10, 10);
                    graphics.setColor(0xff0000);
                    graphics.drawRoundRect(7, 7, 226, 173, 10, 10);
                    graphics.setColor(0, 0, 0);
                    return;
                }
                if (totalShown == true) {
                    // Shown after a loss once totalShown is set; it uses the same picture as the
                    // final win screen.
                    graphics.drawImage(midlet.mainCanvas.menuBackgroundAlt, 0, 0, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(endImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                    return;
                }
            } else if (scoreboardShown == 1 && bonusSeen == true) {
                // ===== FINAL SCREEN (all levels complete) =====
                graphics.drawImage(midlet.mainCanvas.menuBackgroundAlt, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(endImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                return;
            }
        } else if (!paused && phase == 0) {
            // animTick drives the two-frame shake of the intro images and is reset by resetGame.
            animTick++;

            // ===== STORY PAGE =====
            if (menuPage == 0) {
                graphics.drawImage(midlet.mainCanvas.menuBackgroundAlt, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(titleImage, 120, 0, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(crowdImage, 120, 320, Graphics.BOTTOM | Graphics.HCENTER);

                // ===== STORY TEXT (scrollable list, only lines inside the window are drawn) =====
                for (int line = 0; line < descriptionLines.length; line++) {
                    if (105 + line * 20 + scrollY > 100 && 105 + line * 20 + scrollY < 220) {
                        FontHelper.drawText(graphics, descriptionLines[line], 120, (105 + line * 20 + scrollY) + 10, Graphics.TOP | Graphics.LEFT, 0, FontHelper.fontBody);
                    }
                }

                // ===== SCROLL CONTROL (key hold) =====
                if (105 + descriptionLines.length * 20 > panelHeight - 105 + 130) { // text taller than the window?
                    // Scrolling follows held keys: keyPressed sets scrollDir and keyReleased
                    // clears it, so the text moves 5 pixels per frame while a key is held.
                    if (scrollDir == 1) { // scroll up
                        // Stops at the top, where scrollY is 0.
                        if (scrollY < 0) {
                            scrollY += 5;
                        }
                    } else if (scrollDir == 2) { // scroll down
                        // Scrolls while the text's bottom, 565 + scrollY, is past 233. In steps of
                        // 5 it stops at scrollY -335, where the bottom is at 230.
                        if (105 + descriptionLines.length * 20 + scrollY > panelHeight - 105 + 130) {
                            scrollY -= 5;
                        }
                    }
                }
                graphics.setClip(0, 0, 240, 320);
                // ===== SCROLL ARROW INDICATORS (blinking) =====
                if (105 + descriptionLines.length * 20 > panelHeight - 105 + 130) {
                    // Each arrow shows only when there is more text in its direction, and it is
                    // hidden whenever the main canvas's counter is a multiple of 8, which makes it
                    // blink.
                    if (scrollY < 0 && midlet.mainCanvas.animationFrameCounter % 8 != 0) { // not at the top
                        graphics.drawImage(midlet.mainCanvas.arrowUpImage, 120, 100, Graphics.TOP | Graphics.HCENTER);
                    }
                    if (105 + descriptionLines.length * 20 + scrollY > panelHeight - 105 + 130 && midlet.mainCanvas.animationFrameCounter % 8 != 0) { // not at the bottom
                        graphics.drawImage(midlet.mainCanvas.arrowDownImage, 120, 245, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                }

                graphics.setClip(0, 0, 240, 320);
            } // ===== LEVEL INTRO =====
            else if (menuPage == 1) {
                // The intro screens use the same centring as the match, and it is undone at the
                // end of this block.
                graphics.translate(32, 56);
                graphics.drawImage(midlet.mainCanvas.menuBackgroundAlt, -32, -56, Graphics.TOP | Graphics.LEFT);
                if (level == 1) {
                    if (introStep == 0) {
                        // Level 1 starts loading on its first intro screen, whereas levels 2 and 3
                        // show a start screen first.
                        loadProgress += 2; // loading bar fill width
                        if (animTick % 2 == 0) {
                            graphics.drawImage(cueImages[0], (canvasWidth / 2), 35, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            graphics.drawImage(cueImages[0], (canvasWidth / 2) - 2, 35, Graphics.TOP | Graphics.HCENTER);
                        }
                        // Free the other levels' sprites, then load this level's in steps
                        try {
                            // Stage 20 frees the other levels' sprites, and the later stages load
                            // this level's: hands 0-5 at 50, hands 6-12 at 70, bodies at 80, faces
                            // at 100 and the shoulder at 120. Only null entries are loaded, so an
                            // image already present is not loaded again.
                            if (loadProgress == 20) {
                                for (int unloadIndex = 0; unloadIndex < 13; unloadIndex++) {
                                    opponent2Hands[unloadIndex] = null;
                                    opponent3Hands[unloadIndex] = null;
                                }
                                for (int unloadIndex = 0; unloadIndex < 3; unloadIndex++) {
                                    opponent2Bodies[unloadIndex] = null;
                                    opponent3Bodies[unloadIndex] = null;
                                }
                                for (int unloadIndex = 0; unloadIndex < 4; unloadIndex++) {
                                    opponent2Faces[unloadIndex] = null;
                                    opponent3Faces[unloadIndex] = null;
                                }
                                opponent2Shoulder = null;
                                opponent3Shoulder = null;
                            } else if (loadProgress == 50) {
                                for (int loadIndex = 0; loadIndex < 6; loadIndex++) {
                                    if (opponentHands[loadIndex] == null) {
                                        opponentHands[loadIndex] = Image.createImage("/opp/op_hand" + loadIndex + ".png");
                                    }
                                }
                            } else if (loadProgress == 70) {
                                for (int loadIndex = 6; loadIndex < 13; loadIndex++) {
                                    if (opponentHands[loadIndex] == null) {
                                        opponentHands[loadIndex] = Image.createImage("/opp/op_hand" + loadIndex + ".png");
                                    }
                                }
                            } else if (loadProgress == 80) {
                                for (int loadIndex = 0; loadIndex < 3; loadIndex++) {
                                    if (opponentBodies[loadIndex] == null) {
                                        opponentBodies[loadIndex] = Image.createImage("/opp/op1body" + loadIndex + ".png");
                                    }
                                }
                            } else if (loadProgress == 100) {
                                for (int loadIndex = 0; loadIndex < 4; loadIndex++) {
                                    if (opponentFaces[loadIndex] == null) {
                                        opponentFaces[loadIndex] = Image.createImage("/opp/op1face" + loadIndex + ".png");
                                    }
                                }
                            } else if (loadProgress == 120) {
                                if (opponentShoulder == null) {
                                    opponentShoulder = Image.createImage("/opp/op1shoulder.png");
                                }
                            }

                        } catch (Exception loadException) {
                            // A failed load is only printed; each stage runs on its own frame, so
                            // the later stages still run.
                            System.out.println("error in Image loading" + loadException);
                        }
                        // ===== level portrait =====
                        if (animTick % 2 == 0) {
                            graphics.drawImage(cueImages[1], (canvasWidth / 2), 90, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            graphics.drawImage(cueImages[1], (canvasWidth / 2) + 2, 90, Graphics.TOP | Graphics.HCENTER);
                        }

                        // ===== loading bar =====
                        graphics.drawImage(midlet.logoBarOneImage, 18, 172, Graphics.TOP | Graphics.LEFT);
                        // The clip width is loadProgress, so the full bar image over the empty bar
                        // is revealed from the left as the count grows.
                        graphics.setClip(17, 172, loadProgress, 26);
                        graphics.drawImage(midlet.logoBarImage, 18, 172, Graphics.TOP | Graphics.LEFT);
                    } else if (introStep == 2) {
                        // The instruction screen; the fire key leaves it and starts the match.
                        graphics.drawImage(messageImages[0], (canvasWidth / 2), 20, Graphics.TOP | Graphics.HCENTER);
                        if (animTick % 2 == 0) {
                            graphics.drawImage(messageImages[1], (canvasWidth / 2) + 2, 60, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            graphics.drawImage(messageImages[1], (canvasWidth / 2), 60, Graphics.TOP | Graphics.HCENTER);
                        }
                        graphics.drawImage(messageImages[2], (canvasWidth / 2) + 20, 125, Graphics.TOP | Graphics.HCENTER);
                    }
                } // ===== LEVEL 2 INTRO =====
                else if (level == 2) {
                    if (introStep == 0) {
                        // Levels 2 and 3 first show startImage; the fire key then moves on to
                        // introStep 1, where loading runs.
                        graphics.drawImage(startImage, (canvasWidth / 2), (panelHeight / 2), Graphics.VCENTER | Graphics.HCENTER);
                    } else if (introStep == 1) {
                        // Uses the same staged freeing and loading as level 1, but frees the level
                        // 1 and 3 sprites at stage 20 and loads level 2's.
                        loadProgress += 2; // loading bar fill width
                        // Free the other levels' sprites, then load this level's in steps
                        try {
                            if (loadProgress == 20) {
                                for (int unloadIndex = 0; unloadIndex < 13; unloadIndex++) {
                                    opponentHands[unloadIndex] = null;
                                    opponent3Hands[unloadIndex] = null;
                                }
                                for (int unloadIndex = 0; unloadIndex < 3; unloadIndex++) {
                                    opponentBodies[unloadIndex] = null;
                                    opponent3Bodies[unloadIndex] = null;
                                }
                                for (int unloadIndex = 0; unloadIndex < 4; unloadIndex++) {
                                    opponentFaces[unloadIndex] = null;
                                    opponent3Faces[unloadIndex] = null;
                                }
                                opponentShoulder = null;
                                opponent3Shoulder = null;
                            } else if (loadProgress == 50) {
                                for (int loadIndex = 0; loadIndex < 6; loadIndex++) {
                                    if (opponent2Hands[loadIndex] == null) {
                                        opponent2Hands[loadIndex] = Image.createImage("/opp/op3_hand" + loadIndex + ".png");

                                    }
                                }
                            } else if (loadProgress == 70) {
                                for (int loadIndex = 6; loadIndex < 13; loadIndex++) {
                                    if (opponent2Hands[loadIndex] == null) {
                                        opponent2Hands[loadIndex] = Image.createImage("/opp/op3_hand" + loadIndex + ".png");

                                    }
                                }
                            } else if (loadProgress == 80) {
                                for (int loadIndex = 0; loadIndex < 3; loadIndex++) {
                                    if (opponent2Bodies[loadIndex] == null) {
                                        opponent2Bodies[loadIndex] = Image.createImage("/opp/op2body" + loadIndex + ".png");

                                    }
                                }
                            } else if (loadProgress == 100) {
                                for (int loadIndex = 0; loadIndex < 4; loadIndex++) {
                                    if (opponent2Faces[loadIndex] == null) {
                                        opponent2Faces[loadIndex] = Image.createImage("/opp/op2face" + loadIndex + ".png");

                                    }
                                }
                            } else if (loadProgress == 120) {
                                if (opponent2Shoulder == null) {
                                    opponent2Shoulder = Image.createImage("/opp/op2shoulder1.png");

                                }
                            }

                        } catch (Exception loadException) {
                            System.out.println("error in image loading" + loadException);
                        }
                        if (animTick % 2 == 0) {
                            graphics.drawImage(cueImages[0], (canvasWidth / 2), 35, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            graphics.drawImage(cueImages[0], (canvasWidth / 2) - 2, 35, Graphics.TOP | Graphics.HCENTER);
                        }
                        // ===== level portrait =====
                        if (animTick % 2 == 0) {
                            graphics.drawImage(cueImages[2], (canvasWidth / 2), 90, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            graphics.drawImage(cueImages[2], (canvasWidth / 2) + 2, 90, Graphics.TOP | Graphics.HCENTER);
                        }
                        // ===== loading bar =====
                        graphics.drawImage(midlet.logoBarOneImage, 18, 172, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(17, 172, loadProgress, 26);
                        graphics.drawImage(midlet.logoBarImage, 18, 172, Graphics.TOP | Graphics.LEFT);
                    } else if (introStep == 2) {
                        graphics.drawImage(messageImages[0], (canvasWidth / 2), 20, Graphics.TOP | Graphics.HCENTER);
                        if (animTick % 2 == 0) {
                            graphics.drawImage(messageImages[1], (canvasWidth / 2) + 2, 60, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            graphics.drawImage(messageImages[1], (canvasWidth / 2), 60, Graphics.TOP | Graphics.HCENTER);
                        }
                        graphics.drawImage(messageImages[3], (canvasWidth / 2) + 10, 125, Graphics.TOP | Graphics.HCENTER);
                    }
                } // ===== LEVEL 3 INTRO =====
                else if (level == 3) {
                    if (introStep == 0) {
                        graphics.drawImage(startImage, (canvasWidth / 2), (panelHeight / 2), Graphics.VCENTER | Graphics.HCENTER);
                    } else if (introStep == 1) {
                        // Uses the same stages as the other levels, freeing the level 1 and 2
                        // sprites and loading level 3's.
                        loadProgress += 2; // loading bar fill width
                        if (animTick % 2 == 0) {
                            graphics.drawImage(cueImages[0], (canvasWidth / 2), 35, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            graphics.drawImage(cueImages[0], (canvasWidth / 2) - 2, 35, Graphics.TOP | Graphics.HCENTER);
                        }
                        // Free the other levels' sprites, then load this level's in steps
                        try {
                            if (loadProgress == 20) {
                                for (int unloadIndex = 0; unloadIndex < 13; unloadIndex++) {
                                    opponentHands[unloadIndex] = null;
                                    opponent2Hands[unloadIndex] = null;
                                }
                                for (int unloadIndex = 0; unloadIndex < 3; unloadIndex++) {
                                    opponentBodies[unloadIndex] = null;
                                    opponent2Bodies[unloadIndex] = null;
                                }
                                for (int unloadIndex = 0; unloadIndex < 4; unloadIndex++) {
                                    opponentFaces[unloadIndex] = null;
                                    opponent2Faces[unloadIndex] = null;
                                }
                                opponentShoulder = null;
                                opponent2Shoulder = null;
                            } else if (loadProgress == 50) {
                                for (int loadIndex = 0; loadIndex < 6; loadIndex++) {
                                    if (opponent3Hands[loadIndex] == null) {
                                        opponent3Hands[loadIndex] = Image.createImage("/opp/op3_hand" + loadIndex + ".png");

                                    }
                                }
                            } else if (loadProgress == 70) {
                                for (int loadIndex = 6; loadIndex < 13; loadIndex++) {
                                    if (opponent3Hands[loadIndex] == null) {
                                        opponent3Hands[loadIndex] = Image.createImage("/opp/op3_hand" + loadIndex + ".png");

                                    }
                                }
                            } else if (loadProgress == 80) {
                                for (int loadIndex = 0; loadIndex < 3; loadIndex++) {
                                    if (opponent3Bodies[loadIndex] == null) {
                                        opponent3Bodies[loadIndex] = Image.createImage("/opp/op3body" + loadIndex + ".png");

                                    }
                                }
                            } else if (loadProgress == 100) {
                                for (int loadIndex = 0; loadIndex < 4; loadIndex++) {
                                    if (opponent3Faces[loadIndex] == null) {
                                        opponent3Faces[loadIndex] = Image.createImage("/opp/op3face" + loadIndex + ".png");

                                    }
                                }
                            } else if (loadProgress == 120) {
                                if (opponent3Shoulder == null) {
                                    opponent3Shoulder = Image.createImage("/opp/op3shoulder1.png");

                                }
                            }

                        } catch (Exception loadException) {
                            System.out.println("error in image loading" + loadException);
                        }
                        // ===== level portrait =====
                        if (animTick % 2 == 0) {
                            graphics.drawImage(cueImages[3], (canvasWidth / 2), 90, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            graphics.drawImage(cueImages[3], (canvasWidth / 2) + 2, 90, Graphics.TOP | Graphics.HCENTER);
                        }
                        // ===== loading bar =====
                        graphics.drawImage(midlet.logoBarOneImage, 18, 172, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(17, 172, loadProgress, 26);
                        graphics.drawImage(midlet.logoBarImage, 18, 172, Graphics.TOP | Graphics.LEFT);
                    } else if (introStep == 2) {
                        graphics.drawImage(messageImages[0], (canvasWidth / 2), 20, Graphics.TOP | Graphics.HCENTER);

                        if (animTick % 2 == 0) {
                            graphics.drawImage(messageImages[1], (canvasWidth / 2) + 2, 60, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            graphics.drawImage(messageImages[1], (canvasWidth / 2), 60, Graphics.TOP | Graphics.HCENTER);
                        }
                        graphics.drawImage(messageImages[4], (canvasWidth / 2) + 20, 125, Graphics.TOP | Graphics.HCENTER);
                    }
                }
                graphics.translate(-32, -56);
            }
        } else if (paused == true) {
            // ===== PAUSE STATE =====
            graphics.translate(32, 56);
            // While paused, no match or intro state advances, because all of it is stepped inside
            // the other paint branches; only this overlay is drawn.
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

            graphics.setColor(255, 255, 255);
            // A white rounded bar with a brown one 1 pixel inside it, centred on panelHeight / 2 =
            // 104.
            graphics.fillRoundRect(4, (panelHeight / 2) - 11, canvasWidth - 8, 22, 10, 10);
            graphics.setColor(128, 64, 0);
            graphics.fillRoundRect(5, (panelHeight / 2) - 10, canvasWidth - 10, 20, 10, 10);
            graphics.setColor(0, 0, 0);
            FontHelper.drawText(graphics, "PAUSED", canvasWidth / 2, (panelHeight / 2) - 3, Graphics.TOP | Graphics.LEFT, 0, FontHelper.fontBold);
            graphics.setClip(0, 0, 240, 320);
            // The translate is undone so the CONTINUE label is placed in screen coordinates near
            // the bottom-right corner.
            graphics.translate(-32, -56);

            FontHelper.drawText(graphics, "CONTINUE", 190, 300, Graphics.TOP | Graphics.LEFT, 0, FontHelper.fontBold);
            graphics.setClip(0, 0, 240, 320);
        }
    }

    // ============================================================
    // RESET FOR NEXT LEVEL
    // ============================================================

    public final void resetGame() {
        // This resets match and intro state for a new level. level, totalScore, menuPage,
        // finalScore and soundOn carry over.
        paused = false;
        // frameCount and animTick restart, so the timer's 50-frame cadence, the sway cycle and the
        // intro shake all begin fresh.
        frameCount = 0;
        animTick = 0;
        sliderBaseX = 53;
        sliderY = 26;
        sliderStep = 4;
        hitOk = false;
        tapPending = false;
        bonusRound = false;
        sliderX = canvasWidth / 2;
        sliderDrawY = sliderY - 10;
        sliderDir = 2;
        meterFill = 0;
        hitStep = 0;
        opponentMeter = 0;
        // Back to 5, which delays the first opponent step just as at the start of the game.
        turnCount = 5;
        opponentTurn = false;
        opponentDone = false;
        opponentReady = false;
        opponentStep = 0;
        punchX = 0;
        punchY = 99;
        leftFrame = 6;
        rightFrame = 6;
        pose = 6;
        bonusTaps = 0;
        hitFlag = false;
        hitReady = false;
        outcome = 0;
        endTimer = 0;
        scoreboardShown = 0;
        // With phase 0 and introStep 0, and menuPage still at 1, the next paint shows the new
        // level's intro start screen rather than the story.
        phase = 0;
        introStep = 0;
        resultFlash = 0;
        flashTimer = 0;
        // Makes the level setup block in paint point the active tables at the new level on the
        // first match frame.
        levelLoaded = false;
        bonusSeen = false;
        // Restarts the loading bar so the stage checks from 20 to 120 fire again during the next
        // intro.
        loadProgress = 0;
        totalShown = false;
        timeBonus = 90;
        blinkFrame = 0;
    }

    // ============================================================
    // FINISH GAME: top score entry or back to the menu
    // ============================================================
    public final void finishGame() {
        // gameOver is set whichever way the game ends.
        gameOver = 1;
        ScoreTable.loadScores();
        // Beating any single one of the five stored scores is enough; a tie does not qualify,
        // because the comparison is strict.
        if (finalScore > ScoreTable.scores[0] || finalScore > ScoreTable.scores[1] || finalScore > ScoreTable.scores[2]
                || finalScore > ScoreTable.scores[3] || finalScore > ScoreTable.scores[4]) {
            midlet.topScoreForm = new TopScoreForm(midlet);
            midlet.display.setCurrent(midlet.topScoreForm);
        } else {
            // Otherwise the main canvas is shown on its menu with the first item selected.
            midlet.mainCanvas.state = "menu";
            midlet.mainCanvas.selectedIndex = 0;
            midlet.display.setCurrent(midlet.mainCanvas);
        }
    }

    // ============================================================
    // KEY INPUT
    // ============================================================

    public final void keyReleased(int keyCode) {
        // Any key release stops story scrolling, even a key that did not start it.
        scrollDir = 0;
    }

    /**
     * Changes screens and sets flags; the match itself reads those flags only on the next paint.
     */
    public final void keyPressed(int keyCode) {
        // Each action accepts a device key code and the matching keypad code.
        switch (keyCode) {

            case -6: // left soft key
            case Canvas.KEY_STAR:
                // Leaves the game for the main canvas's submenu without resetting any game field
                // here.
                midlet.mainCanvas.selectedIndex = 0;
                midlet.mainCanvas.state = "submenu";
                midlet.display.setCurrent(midlet.mainCanvas);
                break;
            case -7: // right soft key toggles pause
            case Canvas.KEY_POUND:
                // Only flips the flag; paint stops advancing the game state while it is set.
                if (paused == true) {
                    paused = false;
                } else if (paused == false) {
                    paused = true;
                }
                break;
            case -1: // up
            case Canvas.KEY_NUM2:
                // The direction is stored, not applied: paint moves the text 5 pixels per frame
                // until the key is released.
                if (menuPage == 0 && phase == 0) { // story page
                    scrollDir = 1;
                }
                break;
            case -2: // down
            case Canvas.KEY_NUM8:
                if (menuPage == 0 && phase == 0) { // story page
                    scrollDir = 2;
                }
                break;

            case -3: // left
            case Canvas.KEY_NUM4:
                break;
            case -4: // right
            case Canvas.KEY_NUM6:
                break;

            case -5: // fire
            case Canvas.KEY_NUM5:
                // The fire key drives each screen according to menuPage, phase, level and
                // introStep; each handled case returns, so one press makes one move.
                if (menuPage == 0 && phase == 0) {
                    // story page → level intro
                    menuPage = 1;
                    return;
                } else if (menuPage == 1 && phase == 0
                        && level == 1) {
                    if (introStep == 0) { // loading done → instructions
                        // Fire is ignored until the count reaches 142, well after the last loading
                        // stage at 120, so a press cannot skip the loading.
                        if (loadProgress >= 142) { // loading max
                            introStep = 2;
                            return;
                        }
                    } else if (introStep == 2) {
                        // start the match
                        phase = 1;
                        // Zeroed for the next level's loading; the level setup in paint runs on
                        // the match's first frame.
                        loadProgress = 0;
                        return;
                    }
                } else if ((level == 2 || level == 3)
                        && menuPage == 1 && phase == 0) {
                    if (introStep == 0) { // start screen → loading
                        introStep = 1;
                        return;
                    } else if (introStep == 1
                            && loadProgress >= 142) {
                        // loading done → instructions
                        introStep = 2;
                        return;
                    } else if (introStep == 2) {
                        phase = 1;
                        loadProgress = 0; // start the match
                        return;
                    }
                } else if (phase == 1) {
                    // ===== MATCH INPUT =====
                    if (!hitOk && !bonusRound && !opponentDone && outcome == 0) {
                        // The hit is judged on the next paint. Taps are dropped while a good tap's
                        // fill is running, during the bonus round, during an opponent push and
                        // after the result.
                        tapPending = true; // checked against the hit zone on next paint
                    }
                    if (bonusRound && outcome == 0) {
                        // Counted by paint; every ten of these advance the pose by one.
                        hitFlag = true; // bonus round tap
                    }

                    // ===== WIN STATE: after 20 frames a key shows the scoreboard =====
                    if ((outcome == 1 || outcome == 3) && scoreboardShown == 0) {
                        // Presses during the first 20 result frames are ignored, so a late match
                        // tap does not skip the result screen.
                        if (endTimer > 20) {
                            // The bonus is added only here, as the screen switches to the
                            // scoreboard; example: a win with 90 seconds left adds 100 + 90 = 190.
                            totalScore = totalScore + timeBonus + levelBonus;
                            scoreboardShown = 1;
                            return;
                        }
                    } // ===== LOSE STATE =====
                    else if (outcome == 2 && scoreboardShown == 0) {
                        if (endTimer > 20) {
                            scoreboardShown = 1;
                            return;
                        }
                    } // ===== SCOREBOARD STATE =====
                    else if (scoreboardShown == 1 && bonusSeen == false) {
                        // level++ and resetGame send the player to the next level's intro; outcome
                        // 1 is only set on levels 1 and 2.
                        if (outcome == 1) { // won this level → next level
                            level++;
                            resetGame();
                            return;
                        } else if (outcome == 2) { // lost
                            // After a loss, the first press shows the final picture and the second
                            // submits the score.
                            if (totalShown == false) { // first key shows the final screen
                                totalShown = true;
                                return;
                            }
                            else if (totalShown == true) { // second key ends the game
                                // finalScore takes the final total before finishGame compares it
                                // with the stored scores.
                                finalScore = totalScore;
                                finishGame();
                                return;
                            }
                        } // ===== ALL LEVELS COMPLETE =====
                        else if (outcome == 3) {
                            // For the full win, the scoreboard is followed by the final picture,
                            // and the press after that submits the score below.
                            bonusSeen = true; // next key shows the final screen
                            return;
                        }
                    } // ===== FINAL SCREEN =====
                    else if (scoreboardShown == 1 && bonusSeen == true) {
                        // The same hand-off as after a loss, made from the final win screen.
                        finalScore = totalScore;
                        finishGame();
                        return;
                    }
                }
                break;
        }
    }
}

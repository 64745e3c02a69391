/*
 * Holds the player's and the rival's GameBoard and drives one round. startRound resets the
 * GameState flags, picks the rival's move interval, starts the one-second GameTimerTask and posts
 * the rival's first move; scheduleRivalMove finds each move with findHint and hands it to
 * DelayedMoveTask. The player's five props check for state 1, then a cooldown, then a stored use
 * or gold. Failing those, they open a pay point, and its PayResultHandler later resumes play and
 * retries the prop. The timer calls the robot's props, which draw on one per-round budget.
 * pauseGame and resumeGame must alternate, since each start makes a new Timer.
 */
package com.seltarel.jbxxl.game;

import android.app.Activity;
import android.util.Log;

import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.ai.GameBoard;
import com.seltarel.jbxxl.game.ai.Monster;
import com.seltarel.jbxxl.game.ai.MonsterSuffix;
import com.seltarel.jbxxl.game.ai.MonsterType;
import com.seltarel.jbxxl.game.board.BottomBarButtons;
import com.seltarel.jbxxl.game.board.BoardLayer;
import com.seltarel.jbxxl.game.board.BoardView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs one round: the player and rival boards, the one-second timer, the player's props and the
 * rival robot's props. Most shared state is in static GameState fields, which the timer task and
 * the views also read and write.
 */
public final class GameManager {
    /**
     * useBombProp and useClearProp set these to record whether the prop came from stock or was
     * bought with gold; this class only ever sets them to true.
     */
    public static boolean bombUsedFromStock  = false;
    public static boolean bombBoughtWithGold  = false;
    public static boolean clearOneUsedFromStock  = false;
    public static boolean clearOneBoughtWithGold  = false;

    Activity activity;
    GameController view;
    GameBoard playerBoard;
    GameBoard rivalBoard;
    /**
     * Seconds left in the round: startRound sets 60, GameTimerTask takes one off per tick, and the
     * round ends at 0.
     */
    int remainingSeconds;
    TimerTask timerTask;
    /**
     * Cell indices of the last hint move, -1 until showHint or the timer's idle hint fills them.
     */
    int hintStart = -1;
    int hintEnd = -1;
    private Timer timer;
    /**
     * The play_rounds value read when this round started, before the increment, so the first round
     * is 0.
     */
    int roundIndex;
    /**
     * Counts the calls that got past scheduleRivalMove's checks; startRound resets it.
     */
    private int turnCount = 0;
    /**
     * The round's budget of robot props, shared by usePlayerPause, reducePlayerScore,
     * useRivalBombProp, useRivalRowProp and useSuperIceOnRival. Each successful use takes one, and
     * at 0 all of them return at once.
     */
    private int availableProps = 0;
    /**
     * prop1NeedsGold to prop5NeedsGold are set when a player prop had neither a stored use nor
     * enough gold. A successful pay point 1 retries the first one set, in order 1 to 5.
     */
    boolean prop1NeedsGold  = false;
    /**
     * The rivalPauseCountdown value at which GameTimerTask ends a rival pause: 0 lets the pause
     * run all 6 ticks, and 3 ends it after 3.
     */
    int resumeAtTick  = 0;
    boolean prop2NeedsGold  = false;
    boolean prop3NeedsGold  = false;
    boolean prop4NeedsGold  = false;
    boolean prop5NeedsGold  = false;
    /**
     * Once-per-round gates for reducePlayerScore, useRivalRowProp and useSuperIceOnRival;
     * startRound sets them back to true.
     */
    private boolean scoreReducerReady  = true;
    private boolean rowPropReady  = true;
    private boolean superIcePropReady  = true;
    /**
     * Which surpass sound GameTimerTask last played. Together with surpassCooldown, counted in
     * ticks, they keep each sound from playing on every tick.
     */
    boolean playerBehind  = false;
    boolean playerAhead  = false;
    int surpassCooldown  = 0;

    private GameConfig prefStore  = GameConfig.getInstance();

    /**
     * Wraps the message in a ToastRunnable run on the UI thread, whichever thread calls this.
     */
    private void showToast(String message) {
        activity.runOnUiThread(new ToastRunnable(this, message));
    }

    /**
     * Each start schedules a new task on a new timer that ticks at once and then every 1000 ms. A
     * stop cancels the task and ends the timer's thread, so every start needs a stop in between,
     * or two tasks tick together.
     */
    private void setTimerRunning(boolean running) {
        if (running) {
            timer = new Timer();
            timerTask = new GameTimerTask(this);
            timer.schedule(timerTask, 0L, 1000L);
        } else {
            GameState.activeEffect = -1;
            // A stop before any start finds timerTask null and only clears activeEffect; timer and
            // timerTask are assigned together above.
            if (timerTask != null) {
                timerTask.cancel();
                timer.cancel();
            }
        }
    }

    /**
     * Must run before syncRivalBoard, which copies tiles into the empty rival board made here.
     */
    public final void initBoards() {
        playerBoard = GameBoard.createBoard();
        rivalBoard = GameBoard.createEmptyBoard();
    }

    /**
     * When rivalBoardLocked is set, only the player board is filled, with refillOnly passed on.
     * Otherwise the player board is filled with false and the rival board copies it.
     */
    public final void syncRivalBoard(boolean refillOnly) {
        if (GameState.rivalBoardLocked) {
            playerBoard.fillBoard(refillOnly);
        } else {
            playerBoard.fillBoard(false);
            // the rival starts from a copy of the player's board
            for (int i = 0; i < rivalBoard.getTiles().length; i++) {
                // A new Monster is made for each cell, so the boards hold equal tiles but share no
                // objects. The loop runs over the rival board's length, so the player board must
                // be at least as long.
                rivalBoard.getTiles()[i] = new Monster(playerBoard.getTiles()[i].getType(), playerBoard.getTiles()[i].getSuffix());
            }
        }
    }

    public final void setView(GameController view) {
        this.view = view;
    }

    public GameManager(Activity activity) {
        this.activity = activity;
    }

    public final void purchasePoints(int payPoint, boolean resumeGame) {
        // Play is paused first unless the pay point is 5, 6 or 20 or resumeGame is true. That flag
        // reaches PayResultHandler as skipResume, which then leaves play alone for pay points 7 to
        // 11.
        if (payPoint != 5 && payPoint != 6 && !resumeGame && payPoint != 20) {
            pauseGame();
        }

        final int payPoints = payPoint;
        // The bill reference is "1_" plus play_rounds, e.g. "1_3".
        StringBuilder billRef = new StringBuilder("1_");
        String rounds = String.valueOf(GameConfig.getInt("play_rounds"));
        billRef.append(rounds);
        Log.e("SELTAREL", "payPoint=" + payPoint);
        JbxxlApplication.getInstance().startPayment(this.activity, payPoint, billRef.toString(), new PayResultHandler(this, payPoints, resumeGame));
    }

    public final void startRound() {
        remainingSeconds = 60;
        turnCount = 0;
        playerBehind = false;
        playerAhead = false;
        surpassCooldown = 0;
        GameState.paused = false;
        GameState.restartPending = false;
        GameState.robotPauseDeferred = false;

        GameState.bonusCount5 = 0;
        GameState.bonusCount3 = 0;
        GameState.bonusCount4 = 0;
        GameState.bonusCount2 = 0;
        GameState.bonusCount1 = 0;

        GameState.canUsePropCreate = true;
        GameState.canUsePropCross = true;
        GameState.canUsePropHint = true;
        GameState.pauseRequested = false;
        GameState.timeOver = false;
        GameState.robotEnabled = true;
        GameState.alertSurpassPlayed = false;
        GameState.alertLockPlayed = false;

        // Zeroed cooldowns let every prop act from the first tick, subject to its other checks.
        GameState.cooldownProp1 = 0;
        GameState.cooldownProp2 = 0;
        GameState.cooldownProp3 = 0;
        GameState.cooldownProp4 = 0;
        GameState.cooldownProp5 = 0;
        GameState.bombCooldown = 0;
        GameState.pauseCooldown = 0;
        GameState.playerPaused = false;
        GameState.rivalPaused = false;
        GameState.roundReady = true;
        GameState.activeEffect = -1;
        superIcePropReady = true;
        rowPropReady = true;
        scoreReducerReady = true;

        // the rival's move interval depends on the round and, later on, on the player's recent scores
        int rounds = GameConfig.getInt("play_rounds");
        if (rounds == 0) {
            GameState.roundInterval = 1.4f;
        } else if (rounds == 1) {
            GameState.roundInterval = 1.3f;
        } else if (rounds == 2) {
            GameState.roundInterval = 0.48f;
        } else {
            int lastRoundScore = GameConfig.getInt("lastRoundScore");
            int prevRoundScore = GameConfig.getInt("lastSecondRoundScore");
            // Integer division averages the last two scores, and 60 / (avg / 300) is 18000 / avg;
            // the random part adds from 0.67 up to just under 1.07. For an average of 90000 that
            // gives 0.87 to 1.27 s before the cap. An average of 0 divides by 0.0f, gives Infinity
            // and is capped to 1.1.
            GameState.roundInterval = 60.0f / (((lastRoundScore + prevRoundScore) / 2) / 300.0f) + (((float) Math.random()) + 0.3f) * 0.4f + 0.55f;
            Log.e("MCH", "intervalTime=" + GameState.roundInterval);
            // For a positive average this keeps the interval above 0.67 s and at most 1.1 s.
            if (GameState.roundInterval > 1.1f) {
                GameState.roundInterval = 1.1f;
            }
        }

        // State 1 is what every prop and scheduleRivalMove require; pauseGame sets 2, the timer
        // sets 3 at time up, and the first round gets 4.
        GameState.state = 1;
        GameState.lastActionTime = System.currentTimeMillis();
        setTimerRunning(true);
        roundIndex = GameConfig.getInt("play_rounds");

        // In the first round the timer just started is stopped and the maze is shown. The
        // scheduleRivalMove call below then returns at once, because state is 4.
        if (roundIndex == 0) {
            GameState.state = 4;
            setTimerRunning(false);
            view.showMaze();
        }

        scheduleRivalMove();

        // GameTimerTask reads play_rounds after this increment, so its test for 2 picks out
        // roundIndex 1. Every sixth round, e.g. roundIndex 5, clears hasShowUsePropPauseDialog.
        GameConfig.putInt("play_rounds", roundIndex + 1);
        if ((roundIndex + 1) % 6 == 0) {
            GameConfig.putInt("hasShowUsePropPauseDialog", 0);
        }

        // Robot prop budget: roundIndex 3 or more gets 1 to 3, roundIndex 1 gets 1, and roundIndex
        // 0 and 2 get none.
        if (roundIndex + 1 > 3) {
            availableProps = new Random().nextInt(3) + 1;
        } else if (roundIndex == 1) {
            availableProps = 1;
        } else {
            availableProps = 0;
        }

        // A 1-based round number; the timer compares it with 2 when the player pause ends.
        GameState.roundNumber = roundIndex + 1;
    }

    public final void refreshRivalBoard() {
        rivalBoard.fillBoard(true);
    }

    public final void useRivalPauseProp() {
        // Player prop 1 pauses the rival. A stored pauseRivalTimes use is spent first, else 3000
        // gold. With neither, it sets prop1NeedsGold and opens pay point 7, returning without
        // turning input back on; PayResultHandler does that after the result and, on success,
        // retries this call.
        if (GameState.state != 1 || GameState.playerPaused) {
            return;
        }

        if (GameState.cooldownProp1 > 0) {
            showToast("正在冷却。。。");
            BottomBarButtons.inputEnabled = true;
            return;
        }

        if (GameState.pauseRivalTimes > 0) {
            GameState.pauseRivalTimes = GameState.pauseRivalTimes - 1;
        } else {
            if (GameState.userGold < 3000) {
                prop1NeedsGold = true;
                purchasePoints(7, false);
                return;
            }
            GameState.userGold = GameState.userGold - 3000;
        }

        view.addFlashEffect(1);
        BottomBarButtons.inputEnabled = true;
        GameState.rivalPaused = true;
        GameState.rivalPauseCountdown = 6;

        // The rival resumes when the countdown meets resumeAtTick: 0 with more than 30 s left,
        // else 1 to 3. That makes a pause of 6 ticks, or of 5 to 3.
        if (remainingSeconds > 30) {
            resumeAtTick = 0;
        } else {
            resumeAtTick = new Random().nextInt(3) + 1;
        }

        // The timer only counts the rival pause down while canShowTimer is set; otherwise
        // restartPending is set in place of showing the badge.
        if (GameState.canShowTimer) {
            view.showItemBadge();
        } else {
            GameState.restartPending = true;
        }

        GameState.cooldownProp1 = 0;
    }

    public final void useScoreReduceProp() {
        // Player prop 2 takes 10000 off the rival's score, clamped at 0, so a rivalScore of 7000
        // becomes 0. It spends reduceScoreTimes, else 4000 gold, else opens pay point 8.
        if (GameState.state != 1 || GameState.playerPaused) {
            return;
        }

        if (GameState.cooldownProp2 > 0) {
            showToast("正在冷却。。。");
            BottomBarButtons.inputEnabled = true;
            return;
        }

        int scoreReduceAmount = 10000;
        if (GameState.reduceScoreTimes > 0) {
            GameState.reduceScoreTimes = GameState.reduceScoreTimes - 1;
        } else {
            if (GameState.userGold < 4000) {
                prop2NeedsGold = true;
                purchasePoints(8, false);
                return;
            }
            GameState.userGold = GameState.userGold - 4000;
        }

        view.addFlashEffect(2);
        view.addComboPopup(scoreReduceAmount, 1, 0);
        BottomBarButtons.inputEnabled = true;
        GameState.rivalScore = GameState.rivalScore - scoreReduceAmount;
        if (GameState.rivalScore < 0) {
            GameState.rivalScore = 0;
        }
        GameState.cooldownProp2 = 0;
    }

    public final void useBombProp() {
        // Player prop 3 is paid from bombTimes, else 600 gold, else pay point 9. It is refused
        // while the robot's bombMode or rowMode is on, and the leftClearActive it sets in turn
        // holds back those robot props.
        if (GameState.state != 1 || GameState.playerPaused) {
            return;
        }

        if (GameState.cooldownProp3 > 0) {
            showToast("正在冷却。。。");
            BottomBarButtons.inputEnabled = true;
            return;
        }

        if (GameState.bombMode || GameState.rowMode) {
            return;
        }

        if (GameState.bombTimes > 0) {
            GameState.bombTimes = GameState.bombTimes - 1;
            bombUsedFromStock = true;
        } else {
            if (GameState.userGold < 600) {
                prop3NeedsGold = true;
                purchasePoints(9, false);
                return;
            }
            GameState.userGold = GameState.userGold - 600;
            bombBoughtWithGold = true;
        }

        view.addFlashEffect(3);
        BottomBarButtons.inputEnabled = true;
        GameState.leftClearActive = true;
        view.clearBoardSelection();
        GameState.cooldownProp3 = 0;
        GameState.cooldownProp4 = 0;
    }

    public final void useClearProp() {
        // Player prop 4 works like useBombProp, using clearOneItemTimes, 3000 gold or pay point
        // 10, and it sets rightClearActive.
        if (GameState.state != 1 || GameState.playerPaused) {
            return;
        }

        if (GameState.cooldownProp4 > 0) {
            showToast("正在冷却。。。");
            BottomBarButtons.inputEnabled = true;
            return;
        }

        if (GameState.rowMode || GameState.bombMode) {
            return;
        }

        if (GameState.clearOneItemTimes > 0) {
            GameState.clearOneItemTimes = GameState.clearOneItemTimes - 1;
            clearOneUsedFromStock = true;
        } else {
            if (GameState.userGold < 3000) {
                prop4NeedsGold = true;
                purchasePoints(10, false);
                return;
            }
            GameState.userGold = GameState.userGold - 3000;
            clearOneBoughtWithGold = true;
        }

        view.addFlashEffect(4);
        BottomBarButtons.inputEnabled = true;
        GameState.rightClearActive = true;
        view.clearBoardSelection();
        GameState.cooldownProp4 = 0;
        GameState.cooldownProp3 = 0;
    }

    public final void useSuperIceProp() {
        // Player prop 5 removes every SUPER_ICE cell from the player board and adds 1000 to the
        // score. It spends clearIceTimes, else 1500 gold, else opens pay point 11, and it turns
        // BoardLayer input off and sets resumeAfterClear before clearing.
        if (GameState.state != 1 || GameState.playerPaused) {
            return;
        }

        if (GameState.cooldownProp5 > 0) {
            showToast("正在冷却。。。");
            BottomBarButtons.inputEnabled = true;
            return;
        }

        int superIceAmount = 1000;
        if (GameState.clearIceTimes > 0) {
            GameState.clearIceTimes = GameState.clearIceTimes - 1;
        } else {
            if (GameState.userGold < 1500) {
                prop5NeedsGold = true;
                purchasePoints(11, false);
                return;
            }
            GameState.userGold = GameState.userGold - 1500;
        }

        view.addFlashEffect(5);
        GameState.resumeAfterClear = true;
        BoardLayer.canInput = false;

        for (int i = 0; i < playerBoard.getTiles().length; i++) {
            if (playerBoard.getTiles()[i].getSuffix() == MonsterSuffix.SUPER_ICE) {
                playerBoard.clearCell(i);
            }
        }

        BoardLayer.hasIce = true;
        BottomBarButtons.inputEnabled = true;
        GameState.score += superIceAmount;
        GameState.cooldownProp5 = 0;
    }

    // the rival robot pauses the player
    public final void usePlayerPause() {
        // Nothing happens while the rival is paused, when no budget is left, or during the 20-tick
        // pauseCooldown. GameTimerTask calls this on every tick from 48 s down, so those checks
        // keep the pauses 20 ticks apart.
        if (GameState.rivalPaused || availableProps == 0 || GameState.pauseCooldown > 0) {
            return;
        }

        GameState.playerPaused = true;
        view.hideHint();
        GameState.playerPauseCountdown = 6;
        GameState.propStage = 0;
        availableProps--;
        // With robotEnabled off, the pause is only flagged as deferred, and the timer also leaves
        // playerPauseCountdown alone.
        if (GameState.robotEnabled) {
            GameState.robotPauseDeferred = false;
            view.showPause();
        } else {
            GameState.robotPauseDeferred = true;
        }
        GameState.pauseCooldown = 20;
    }

    public final void reducePlayerScore() {
        // This robot prop takes 10000 off the player's score, clamped at 0, at most once a round.
        if (GameState.rivalPaused || availableProps == 0 || !scoreReducerReady) {
            return;
        }

        view.addScorePopup();
        GameState.score -= 10000;
        if (GameState.score < 0) {
            GameState.score = 0;
        }
        availableProps--;
        scoreReducerReady = false;
    }

    public final void useRivalBombProp() {
        // The robot bomb needs the bomb cooldown spent and neither player clear prop active; when
        // those block it, the budget is kept. With the 10-tick cooldown, a use at 18 s could next
        // succeed at 8 s, outside the timer's 18 to 12 s window.
        if (GameState.rivalPaused || availableProps == 0) {
            return;
        }

        if (GameState.bombCooldown <= 0 && !GameState.leftClearActive && !GameState.rightClearActive) {
            GameState.bombMode = true;
            view.clearBoardViewSelection();
            availableProps--;
            GameState.bombCooldown = 10;
        }
    }

    public final void useRivalRowProp() {
        // The robot row prop works once a round and is also held back while either player clear
        // prop is active.
        if (GameState.rivalPaused || availableProps == 0 || !rowPropReady) {
            return;
        }

        if (!GameState.rightClearActive && !GameState.leftClearActive) {
            GameState.rowMode = true;
            view.clearBoardViewSelection();
            availableProps--;
            rowPropReady = false;
        }
    }

    public final void useSuperIceOnRival() {
        // The rival's version of useSuperIceProp: it clears the rival's SUPER_ICE cells and adds
        // 1000 to rivalScore, once a round.
        if (GameState.rivalPaused || availableProps == 0 || !superIcePropReady) {
            return;
        }

        GameState.waitingUnlock = true;
        BoardView.canMove = false;

        for (int i = 0; i < rivalBoard.getTiles().length; i++) {
            if (rivalBoard.getTiles()[i].getSuffix() == MonsterSuffix.SUPER_ICE) {
                rivalBoard.clearCell(i);
            }
        }

        BoardView.animating = true;
        GameState.rivalScore += 1000;
        availableProps--;
        superIcePropReady = false;
    }

    /**
     * True when the player board has five or more SUPER_ICE cells.
     */
    public final boolean hasFiveSuperIce() {
        int iceCount = 0;
        for (int i = 0; i < playerBoard.getTiles().length; i++) {
            if (playerBoard.getTiles()[i].getSuffix() == MonsterSuffix.SUPER_ICE) {
                iceCount++;
            }
        }
        return iceCount >= 5;
    }

    /**
     * Counts the player's tiles for each gold level. The test is > 15, so it is true only when one
     * level has 16 or more.
     */
    public final boolean hasFifteenOfAnyGold() {
        int gold1 = 0;
        int gold2 = 0;
        int gold3 = 0;
        int gold4 = 0;
        int gold5 = 0;

        for (int i = 0; i < playerBoard.getTiles().length; i++) {
            if (playerBoard.getTiles()[i].getType() == MonsterType.GOLD_LEVEL_1) {
                gold1++;
            } else if (playerBoard.getTiles()[i].getType() == MonsterType.GOLD_LEVEL_2) {
                gold2++;
            } else if (playerBoard.getTiles()[i].getType() == MonsterType.GOLD_LEVEL_3) {
                gold3++;
            } else if (playerBoard.getTiles()[i].getType() == MonsterType.GOLD_LEVEL_4) {
                gold4++;
            } else if (playerBoard.getTiles()[i].getType() == MonsterType.GOLD_LEVEL_5) {
                gold5++;
            }
        }

        return gold1 > 15 || gold2 > 15 || gold3 > 15 || gold4 > 15 || gold5 > 15;
    }

    public final void resumeGame() {
        // Resetting lastActionTime keeps the idle hint from firing at once. scheduleRivalMove is
        // called again because calls made while paused returned early.
        GameState.lastActionTime = System.currentTimeMillis();
        GameState.state = 1;
        setTimerRunning(true);
        scheduleRivalMove();
    }

    /**
     * Stopping the timer also clears activeEffect, the bottom-button pulse.
     */
    public final void pauseGame() {
        GameState.state = 2;
        setTimerRunning(false);
    }

    public final void refreshBoardProp() {
        // With no refreshes left, or canUsePropCross off, it only turns input and the other two
        // props back on. Otherwise it posts a DelayedRefreshTask to the UI thread, and
        // refreshCount is decremented later, by DelayedRefreshRunnable.
        if (GameState.refreshCount == 0 || !GameState.canUsePropCross) {
            BottomBarButtons.inputEnabled = true;
            GameState.canUsePropCreate = true;
            GameState.canUsePropHint = true;
            return;
        }

        GameState.refreshRequested = true;
        GameState.propRefreshPending = false;
        GameState.propMode  = 3;
        activity.runOnUiThread(new DelayedRefreshTask(this));
    }

    public final void showHint() {
        // Runs only when hintCount is not 0 and canUsePropHint is set; hintStart and hintEnd keep
        // the move for the getters.
        if (GameState.hintCount == 0 || !GameState.canUsePropHint) {
            GameState.canUsePropCreate = true;
            GameState.canUsePropCross = true;
            BottomBarButtons.inputEnabled = true;
            return;
        }

        GameState.hintRequested = true;
        playerBoard.findHint();

        hintStart = playerBoard.getMatchStart();
        hintEnd = playerBoard.getMatchEnd();

        // 3/4 when both positions share a column (mod 7), 1/2 otherwise
        int direction;
        // For example, start 3 and end 10 are both 3 mod 7 and 3 < 10, so the direction is 4;
        // start 10 and end 9 give 1.
        if (hintStart % 7 == hintEnd % 7) {
            direction = hintStart < hintEnd ? 4 : 3;
        } else {
            direction = hintStart < hintEnd ? 2 : 1;
        }

        GameState.propMode = 1;
        activity.runOnUiThread(new DelayedHintTask(this, direction));
    }

    public final void scheduleRivalMove() {
        // Nothing is posted unless state is 1 and the rival is not paused. Otherwise
        // DelayedMoveTask waits roundInterval seconds before asking the view to start the move.
        if (GameState.state != 1 || GameState.rivalPaused) {
            return;
        }

        turnCount++;
        rivalBoard.findHint();
        int from = rivalBoard.getMatchStart();
        int to = rivalBoard.getMatchEnd();

        // 3/4 when both positions share a column (mod 7), 1/2 otherwise
        int direction;
        if (from % 7 == to % 7) {
            direction = from < to ? 4 : 3;
        } else {
            direction = from < to ? 2 : 1;
        }

        activity.runOnUiThread(new DelayedMoveTask(this, from, to, direction));
    }

    public final void createSuperItem() {
        // Runs only when superItemCount is above 0 and canUsePropCreate is set. Either way it
        // turns the other two props and input back on.
        if (GameState.superItemCount == 0 || !GameState.canUsePropCreate) {
            GameState.canUsePropCross = true;
            GameState.canUsePropHint = true;
            BottomBarButtons.inputEnabled = true;
            return;
        }

        GameState.superItemPending = false;
        // 0 to 32 gives type 1, 33 to 65 type 2 and 66 to 99 type 3, so the chances are 33, 33 and
        // 34 in 100.
        int itemValue = new Random().nextInt(100);

        // pick a random cell that has no suffix yet
        int emptyCell;
        // Draws indices 0 to 47 until one has suffix NONE.
        while (true) {
            emptyCell = new Random().nextInt(48);
            if (playerBoard.getTiles()[emptyCell].getSuffix() == MonsterSuffix.NONE) {
                break;
            }
        }

        GameState.superItemIndex = emptyCell;
        if (itemValue >= 0 && itemValue < 33) {
            GameState.superItemType = 1;
        } else if (itemValue >= 33 && itemValue < 66) {
            GameState.superItemType = 2;
        } else if (itemValue >= 66 && itemValue < 100) {
            GameState.superItemType = 3;
        }

        GameState.propMode = 2;
        GameState.superItemCount = GameState.superItemCount - 1;
        BottomBarButtons.inputEnabled = true;
        GameState.canUsePropCross = true;
        GameState.canUsePropHint = true;
    }

    public final GameBoard getPlayerBoard() {
        return playerBoard;
    }

    public final GameBoard getRivalBoard() {
        return rivalBoard;
    }

    public final int getTurnCount() {
        return turnCount;
    }

    public final int getRemainingSeconds() {
        return remainingSeconds;
    }

    /**
     * -1 until a hint has been found.
     */
    public final int getHintStart() {
        return hintStart;
    }

    public final int getHintEnd() {
        return hintEnd;
    }
}

/*
 * Receives the payment result for one pay point opened by GameManager.purchasePoints, where code 0
 * counts as success. On success the pay point picks a reward: gold, stored prop uses, queen card
 * progress or a zeroed rival score. Most rewards come with resumeGame, to undo the pause
 * purchasePoints made, and a retry of the prop that ran short. On failure the listed pay points
 * resume without a reward, 15 still starts a round, and 19 and 20 act as on success. Each result
 * ends by turning bottom bar and overlay input back on.
 */
package com.seltarel.jbxxl.game;

import com.android.model.callback.PayResultCallback;
import com.tallbigup.buffett.PayResult;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.board.BottomBarButtons;
import com.seltarel.jbxxl.game.board.GameOverlay;

// Applies the reward of a pay point; on failure play mostly just resumes.
final class PayResultHandler implements PayResultCallback {
    final int payPoints;
    /**
     * The resumeGame flag given to purchasePoints. When it is true, pay points 7 to 11 only add
     * gold and leave play and the prop alone, since purchasePoints did not pause.
     */
    final boolean skipResume;
    final int selectedIndex;
    final GameManager owner;

    PayResultHandler(GameManager owner, int payPoints, boolean skipResume) {
        this.owner = owner;
        this.payPoints = payPoints;
        this.skipResume = skipResume;
        this.selectedIndex = -1;
    }


    @Override
    public final void onPayResult(PayResult code) {
        if (code.getCode() == 0) {
            switch (this.payPoints) {
                case 1:
                    // resumeGame comes before the retry because every player prop returns unless
                    // state is 1, and purchasePoints had set 2. Only the first NeedsGold flag set,
                    // in order 1 to 5, is retried.
                    this.owner.resumeGame();
                    GameState.userGold += 50000;
                    GameConfig.putInt("user_gold", GameState.userGold);
                    if (this.owner.prop1NeedsGold) {
                        this.owner.useRivalPauseProp();
                    } else if (this.owner.prop2NeedsGold) {
                        this.owner.useScoreReduceProp();
                    } else if (this.owner.prop3NeedsGold) {
                        this.owner.useBombProp();
                    } else if (this.owner.prop4NeedsGold) {
                        this.owner.useClearProp();
                    } else if (this.owner.prop5NeedsGold) {
                        this.owner.useSuperIceProp();
                    }
                    break;
                // purchasePoints never pauses for pay points 5, 6 and 20, so their cases do not
                // resume.
                case 5:
                    GameState.userGold += 60000;
                    GameConfig.putInt("user_gold", GameState.userGold);
                    GameState.bombTimes += 20;
                    GameConfig.putInt("bombTimes", GameState.bombTimes);
                    GameState.pauseRivalTimes += 10;
                    GameConfig.putInt("pauseRivalTimes", GameState.pauseRivalTimes);
                    break;
                case 6:
                    this.owner.view.showAbuseBird();
                    break;
                case 7:
                    // For example, 1000 gold becomes 51000, and the prop's 3000 cost leaves 48000,
                    // unless a stored use is spent instead.
                    GameState.userGold += 50000;
                    GameConfig.putInt("user_gold", GameState.userGold);
                    if (!this.skipResume) {
                        this.owner.resumeGame();
                        this.owner.useRivalPauseProp();
                    }
                    break;
                case 8:
                    GameState.userGold += 50000;
                    GameConfig.putInt("user_gold", GameState.userGold);
                    if (!this.skipResume) {
                        this.owner.resumeGame();
                        this.owner.useScoreReduceProp();
                    }
                    break;
                case 9:
                    GameState.userGold += 50000;
                    GameConfig.putInt("user_gold", GameState.userGold);
                    if (!this.skipResume) {
                        this.owner.resumeGame();
                        this.owner.useBombProp();
                    }
                    break;
                case 10:
                    GameState.userGold += 50000;
                    GameConfig.putInt("user_gold", GameState.userGold);
                    if (!this.skipResume) {
                        this.owner.resumeGame();
                        this.owner.useClearProp();
                    }
                    break;
                case 11:
                    GameState.userGold += 50000;
                    GameConfig.putInt("user_gold", GameState.userGold);
                    if (!this.skipResume) {
                        this.owner.resumeGame();
                        this.owner.useSuperIceProp();
                    }
                    break;
                case 12:
                    // Queen card steps: 12 sets index 1 and always raises currentSlaveNum. 13 and
                    // 14 set 2 and 3 and raise it only when it is exactly 20 or 40.
                    com.tallbigup.android.cloud.CloudStats.onEvent(this.owner.activity, "queen_card_1", "");
                    this.owner.view.showAbuseBird();
                    GameConfig.putInt("queenCardIndex", 1);
                    GameState.queenCardIndex = 1;
                    GameState.currentSlaveNum++;
                    GameConfig.putInt("currentSlaveNum", GameState.currentSlaveNum);
                    break;
                case 13:
                    com.tallbigup.android.cloud.CloudStats.onEvent(this.owner.activity, "queen_card_2", "");
                    GameConfig.putInt("queenCardIndex", 2);
                    GameState.queenCardIndex = 2;
                    if (GameState.currentSlaveNum == 20) {
                        GameState.currentSlaveNum++;
                        GameConfig.putInt("currentSlaveNum", GameState.currentSlaveNum);
                    }
                    break;
                case 14:
                    com.tallbigup.android.cloud.CloudStats.onEvent(this.owner.activity, "queen_card_3", "");
                    GameConfig.putInt("queenCardIndex", 3);
                    GameState.queenCardIndex = 3;
                    GameOverlay.bonusMode = false;
                    if (GameState.currentSlaveNum == 40) {
                        GameState.currentSlaveNum++;
                        GameConfig.putInt("currentSlaveNum", GameState.currentSlaveNum);
                    }
                    break;
                case 15:
                    // Starts a new round in place of a resume, on failure too; on success the gold
                    // is stored first.
                    GameState.userGold += 50000;
                    GameConfig.putInt("user_gold", GameState.userGold);
                    this.owner.startRound();
                    break;
                case 16:
                    GameState.pauseRivalTimes += 10;
                    GameState.reduceScoreTimes += 10;
                    // This flag stops the timer's 5 s check from opening pay point 16 again.
                    GameConfig.putInt("hasPaySuccessLeaderRobot", 1);
                    GameConfig.putInt("pauseRivalTimes", GameState.pauseRivalTimes);
                    GameConfig.putInt("reduceScoreTimes", GameState.reduceScoreTimes);
                    this.owner.resumeGame();
                    break;
                case 17:
                    GameState.rivalScore = 0;
                    this.owner.resumeGame();
                    break;
                case 18:
                    GameState.queenCardIndex++;
                    GameConfig.putInt("queenCardIndex", GameState.queenCardIndex);
                    break;
                case 19:
                    if (this.selectedIndex == 0) {
                        this.owner.view.hideGameOverlay();
                        this.owner.view.prepareRound();
                    } else {
                        this.owner.view.saveAndExit();
                    }
                    break;
                case 20:
                    // Only clears dialogShowing, the same as on failure.
                    GameState.dialogShowing = false;
                    break;
                case 21:
                    // Pay points 21 to 25 add nothing. After resuming, the prop spends stock or
                    // gold itself, or opens pay points 7 to 11 again when it has neither.
                    this.owner.resumeGame();
                    this.owner.useRivalPauseProp();
                    break;
                case 22:
                    this.owner.resumeGame();
                    this.owner.useScoreReduceProp();
                    break;
                case 23:
                    this.owner.resumeGame();
                    this.owner.useBombProp();
                    break;
                case 24:
                    this.owner.resumeGame();
                    this.owner.useClearProp();
                    break;
                case 25:
                    this.owner.resumeGame();
                    this.owner.useSuperIceProp();
                    break;
                default:
                    break;
            }
        } else {
            switch (this.payPoints) {
                case 1:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 16:
                case 17:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    // These resume play with no reward and no retry of the prop.
                    this.owner.resumeGame();
                    break;
                case 15:
                    this.owner.startRound();
                    break;
                case 19:
                    if (this.selectedIndex == 0) {
                        this.owner.view.hideGameOverlay();
                        this.owner.view.prepareRound();
                    } else {
                        this.owner.view.saveAndExit();
                    }
                    break;
                case 20:
                    GameState.dialogShowing = false;
                    break;
                default:
                    break;
            }
        }
        // Runs after every result, which turns input back on after a prop returned early to open a
        // payment.
        BottomBarButtons.inputEnabled = true;
        GameOverlay.inputEnabled = true;
    }
}

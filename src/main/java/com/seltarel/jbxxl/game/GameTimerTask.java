/*
 * Runs on the java.util.Timer thread that GameManager.setTimerRunning schedules, once at once and
 * then every second. Each tick takes a second off the round, plays the surpass sounds and counts
 * down the player and rival pauses. It also lets the robot try its props unless the rival is
 * paused, lowers every cooldown and shows an idle hint. At 5 s left in some rounds it opens pay
 * point 16 or 17, and at 0 it cancels itself and sets state 3. It works on the owner's package
 * fields and on GameState statics, which the props and views also change.
 */
package com.seltarel.jbxxl.game;

import android.util.Log;

import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.activity.JbxxlGameActivity;
import com.seltarel.jbxxl.game.ai.MonsterSuffix;
import com.seltarel.jbxxl.game.ai.MonsterType;
import com.seltarel.xxxbsmod.R;

import java.util.TimerTask;

// Ticks once a second: counts the round down and drives the rival robot's props.
final class GameTimerTask extends TimerTask {
    final GameManager owner;

    GameTimerTask(GameManager owner) {
        this.owner = owner;
    }

    /**
     * True when the rival board holds 12 or more tiles of any one gold level.
     */
    private static boolean hasTwelveOfAnyGoldOnRival(GameManager manager) {
        int gold1 = 0;
        int gold2 = 0;
        int gold3 = 0;
        int gold4 = 0;
        int gold5 = 0;

        for (int i = 0; i < manager.rivalBoard.getTiles().length; i++) {
            if (manager.rivalBoard.getTiles()[i].getType() == MonsterType.GOLD_LEVEL_1) {
                gold1++;
            } else if (manager.rivalBoard.getTiles()[i].getType() == MonsterType.GOLD_LEVEL_2) {
                gold2++;
            } else if (manager.rivalBoard.getTiles()[i].getType() == MonsterType.GOLD_LEVEL_3) {
                gold3++;
            } else if (manager.rivalBoard.getTiles()[i].getType() == MonsterType.GOLD_LEVEL_4) {
                gold4++;
            } else if (manager.rivalBoard.getTiles()[i].getType() == MonsterType.GOLD_LEVEL_5) {
                gold5++;
            }
        }

        return gold1 >= 12 || gold2 >= 12 || gold3 >= 12 || gold4 >= 12 || gold5 >= 12;
    }

    /**
     * True when the rival board has four or more SUPER_ICE cells.
     */
    private static boolean hasFourSuperIceOnRival(GameManager manager) {
        int iceCount = 0;
        for (int i = 0; i < manager.rivalBoard.getTiles().length; i++) {
            if (manager.rivalBoard.getTiles()[i].getSuffix() == MonsterSuffix.SUPER_ICE) {
                iceCount++;
            }
        }
        return iceCount >= 4;
    }

    @Override
    public final void run() {
        // The first run comes as soon as the task is scheduled, so startRound's 60 is already 59
        // after it.
        owner.remainingSeconds--;
        // While the player stays behind, the sound repeats every 2 ticks: at 0 this clears
        // playerBehind, and the check below plays it again in the same tick.
        if (owner.surpassCooldown > 0) {
            owner.surpassCooldown--;
            if (owner.surpassCooldown == 0) {
                owner.playerBehind = false;
            }
        }

        // startRound has already raised play_rounds, so 2 means roundIndex 1, the round with a
        // one-prop budget. There the player is paused at 49 s, one tick before the general rule
        // below.
        if (owner.remainingSeconds == 49 && GameConfig.getInt("play_rounds") == 2) {
            owner.usePlayerPause();
        }

        if (GameState.score < GameState.rivalScore && !owner.playerBehind && owner.surpassCooldown == 0) {
            owner.playerAhead = false;
            owner.playerBehind = true;
            owner.surpassCooldown = 2;
            Log.e("click", "player be surpass play sound ...");
            JbxxlApplication.getInstance().playSound(R.raw.player_be_surpass);

        } else if (GameState.score >= GameState.rivalScore && !owner.playerAhead && GameState.score > 0) {
            owner.playerBehind = false;
            owner.playerAhead = true;
            JbxxlApplication.getInstance().playSound(R.raw.player_surpass);
        }


        // The player-pause countdown only runs while robotEnabled is set. At zero it ends the
        // pause and resets the idle clock. In round 2 it then opens pay point 21 (stored uses or
        // at least 3000 gold) or pay point 7; other rounds set activeEffect 1, the first button's
        // pulse.
        if (GameState.playerPaused && GameState.robotEnabled) {
            GameState.playerPauseCountdown--;
            if (GameState.playerPauseCountdown == 0) {
                GameState.lastActionTime = System.currentTimeMillis();
                GameState.playerPaused = false;

                GameConfig.putInt("robotFirstUsePropPause", 1);
                if (GameState.pauseRivalTimes > 0) {
                    if (GameState.roundNumber == 2) {
                        owner.purchasePoints(21, false);
                    } else {
                        GameState.activeEffect = 1;
                    }
                } else if (GameState.roundNumber == 2) {
                    if (GameState.userGold >= 3000) {
                        owner.purchasePoints(21, false);
                    } else {
                        owner.purchasePoints(7, false);
                    }
                } else {
                    GameState.activeEffect = 1;
                }
            }
        }

        // When the countdown meets resumeAtTick, the rival resumes and its moves restart; e.g.
        // resumeAtTick 2 runs from 6 to 2, four ticks. While canShowTimer is off, the branch below
        // still runs, but each robot prop returns early while rivalPaused is set.
        if (GameState.rivalPaused && GameState.canShowTimer) {
            GameState.rivalPauseCountdown--;
            if (GameState.rivalPauseCountdown == owner.resumeAtTick) {
                GameState.rivalPaused = false;
                owner.view.hideItemBadge();
                owner.scheduleRivalMove();
            }
        } else {
            // The robot props are tried on every tick past their thresholds; their own budget,
            // cooldown and once-a-round checks limit how often they fire.
            if (owner.remainingSeconds <= 48) {
                owner.usePlayerPause();
            }

            // Fires only when the gap is within 5000 either way.
            if (owner.remainingSeconds <= 30 && Math.abs(GameState.score - GameState.rivalScore) <= 5000) {
                owner.reducePlayerScore();
            }

            if (owner.remainingSeconds >= 12 && owner.remainingSeconds <= 18) {
                owner.useRivalBombProp();
            }

            if (owner.remainingSeconds <= 45 && hasTwelveOfAnyGoldOnRival(owner)) {
                owner.useRivalRowProp();
            }

            if (owner.remainingSeconds <= 30 && hasFourSuperIceOnRival(owner)) {
                owner.useSuperIceOnRival();
            }
        }

        // Cooldowns drop after the props have run. A cooldown set to 20 on this tick reads 19 by
        // its end and reaches 0 nineteen ticks later, so the prop can fire again on the 20th tick.
        if (GameState.cooldownProp1 > 0) {
            GameState.cooldownProp1--;
        }

        if (GameState.cooldownProp2 > 0) {
            GameState.cooldownProp2--;
        }

        if (GameState.cooldownProp3 > 0) {
            GameState.cooldownProp3--;
        }

        if (GameState.cooldownProp4 > 0) {
            GameState.cooldownProp4--;
        }

        if (GameState.cooldownProp5 > 0) {
            GameState.cooldownProp5--;
        }

        if (GameState.pauseCooldown > 0) {
            GameState.pauseCooldown--;
        }

        if (GameState.bombCooldown > 0) {
            GameState.bombCooldown--;
        }

        // after three idle seconds a hint is shown on the player's board
        if (owner.remainingSeconds > 0 && System.currentTimeMillis() - GameState.lastActionTime >= 3000L && GameState.turnReady && !GameState.playerPaused) {
            // turnReady is cleared below, so the idle hint fires once until it is set again.
            // Resetting lastActionTime restarts the 3 s wait.
            owner.playerBoard.findHint();
            owner.hintStart = owner.playerBoard.getMatchStart();
            owner.hintEnd = owner.playerBoard.getMatchEnd();
            GameState.lastActionTime = System.currentTimeMillis();
            owner.view.showHint();
            GameState.turnReady = false;
        }

        // Picks roundIndex 0, 2, 4, 7, 10 and so on; roundIndex 1 is excluded by name because
        // Java's % gives (1 - 4) % 3 == 0. Ahead, with the leader offer not yet bought, opens 16;
        // behind or tied opens 17; ahead after buying it opens nothing.
        if (owner.remainingSeconds == 5 && (owner.roundIndex == 0 || owner.roundIndex == 2 || (owner.roundIndex != 1 && (owner.roundIndex - 4) % 3 == 0))) {
            if (GameState.score > GameState.rivalScore && GameConfig.getInt("hasPaySuccessLeaderRobot") == 0) {
                owner.purchasePoints(16, false);
            } else if (GameState.score <= GameState.rivalScore) {
                owner.purchasePoints(17, false);
            }
        }

        // Plays on each tick from 9 down to 0.
        if (owner.remainingSeconds < 10) {
            JbxxlApplication.getInstance().playSound(R.raw.time_leave);
        }

        if (owner.remainingSeconds <= 5) {
            owner.view.showFadeOverlay();
        } else {
            owner.view.hideFadeOverlay();
        }

        // The task cancels itself. The time-up banner is only shown while robotEnabled is set.
        if (owner.remainingSeconds == 0) {
            owner.view.hideItemBadge();
            GameState.activeEffect = -1;
            owner.view.hideItemBadge();
            JbxxlApplication.getInstance().playSound(R.raw.time_over);
            owner.view.hideFadeOverlay();
            owner.view.hideItemBadge();
            owner.timerTask.cancel();
            owner.view.hideHint();
            GameState.superItemPending = false;
            GameState.propRefreshPending = false;
            GameState.roundEnded = false;
            // State 3 makes every player prop and scheduleRivalMove return early.
            GameState.state = 3;
            GameState.timeOver = true;
            if (GameState.robotEnabled) {
                owner.view.showBannerDelayed();
            }
            JbxxlGameActivity.isFirstRun = false;
        }
    }
}

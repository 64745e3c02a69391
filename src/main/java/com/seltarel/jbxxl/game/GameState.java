package com.seltarel.jbxxl.game;

import com.seltarel.jbxxl.game.ai.BoardLayout;
import com.seltarel.jbxxl.game.ai.Monster;

/**
 * The values the lobby, the round and its views share. Gold, the five item stocks, the queen card
 * and the slaves are loaded from and saved to GameConfig under their own names; the rest lives for
 * the round.
 */
public final class GameState {
	/**
	 * Starts at 3. finishRound returns it to 3, showHint does nothing while it is 4, and
	 * showMonsterBoard syncs without force only at 3.
	 */
	public static int state;

	// Gold and the item stocks (store, sign-in, bottom-bar badges and the props all use these).
	public static int userGold;
	public static int pauseRivalTimes;
	public static int reduceScoreTimes;
	public static int bombTimes;
	public static int clearOneItemTimes;
	public static int clearIceTimes;
	public static int hintTimes;
	public static int addTimeTimes;
	public static int createSuperTimes;
	public static int crossTimes;
	public static int hintCount;
	public static int refreshCount;
	public static int superItemCount;

	// Queen card 0 (none) to 3, the slaves it holds and today's slave story ("N" is the gold).
	public static int queenCardIndex;
	public static int currentSlaveNum;
	public static String slaveRecord;

	// The round: both sides' points, the rival shown in the VS intro, the result.
	public static int score;
	public static int rivalScore;
	public static int rivalType;
	public static String hitText;
	public static int hitTextWidth;
	public static boolean scoreBoardVisible;
	public static int rewardGold;
	public static int roundResult;
	public static int scoreLevel;
	public static int scoreRank;
	public static int roundNumber;
	public static int gameTime;
	public static float roundInterval;
	public static boolean isSecondRound;
	public static boolean roundReady;
	public static boolean roundEnded;
	public static boolean timeOver;
	public static boolean paused;
	public static boolean frozen;
	public static boolean robotEnabled;
	public static boolean moreGameSwitchRequested;
	public static int levelIndex;
	public static BoardLayout levelCells;
	public static Monster[] levelMonsters;

	// Props: cooldowns, the queued highlight (1 to 5 = bottom button index + 1) and the offer latch.
	public static int activeEffect;
	public static boolean popupShown;
	public static int cooldownProp1;
	public static int cooldownProp2;
	public static int cooldownProp3;
	public static int cooldownProp4;
	public static int cooldownProp5;
	public static int bombCooldown;
	public static int pauseCooldown;
	public static boolean canUsePropCreate;
	public static boolean canUsePropCross;
	public static boolean canUsePropHint;
	public static int propMode;
	public static boolean propRefreshPending;
	public static boolean refreshRequested;
	public static boolean hintRequested;
	public static boolean pauseRequested;
	public static int superItemIndex;
	public static int superItemType;
	public static boolean superItemPending;
	public static int bonusCount1;
	public static int bonusCount2;
	public static int bonusCount3;
	public static int bonusCount4;
	public static int bonusCount5;
	public static boolean alertSurpassPlayed;
	public static boolean alertLockPlayed;
	public static boolean dialogShowing;

	// The player's board: a bomb or clear-one prop under way, the ice clear, the robot's pause.
	public static boolean leftClearActive;
	public static boolean rightClearActive;
	public static boolean resumeAfterClear;
	public static boolean playerPaused;
	public static int playerPauseCountdown;
	public static int propStage;
	public static int pauseItemDelay;
	public static boolean robotPauseDeferred;
	public static long clearTime;
	public static boolean boardDirty;
	public static boolean forcePiece;
	public static boolean hintPending;
	public static boolean hintHidden;
	public static long hintShownTime;
	public static boolean redrawPending;
	public static boolean needForceRefresh;
	public static boolean continuePending;
	public static boolean turnReady;
	public static boolean suspended;
	public static boolean slideLocked;
	public static boolean moveLocked;
	public static boolean spawnLocked;
	public static boolean slideDone;
	public static long lastActionTime;
	public static long lastMoveTime;
	public static long lastHitTime;
	public static int activeIndex;
	public static int captionStyle;

	// The rival's board: the robot's bomb and row props, its pause, its ice clear.
	public static boolean bombMode;
	public static boolean rowMode;
	public static boolean blockMode;
	public static boolean rivalPaused;
	public static int rivalPauseCountdown;
	public static boolean canShowTimer;
	public static boolean restartPending;
	public static boolean waitingUnlock;
	public static boolean rivalBoardLocked;
	public static boolean bonusReady;
	public static boolean resetPending;
	public static boolean pendingResume;
	public static boolean inputLocked;
	public static long lastShotTime;
	public static float shotRatio;
	public static boolean item1Armed;
	public static boolean item2Armed;
	public static boolean item3Armed;
	public static boolean item1Ready;
	public static boolean item2Ready;
	public static boolean item3Ready;
	public static int item1Count;
	public static int item2Count;
	public static int item3Count;

	// Intro and banner scenes.
	public static boolean victoryLocked;
	public static boolean bannerHeld;

	static {
		state = 3;
	}
}

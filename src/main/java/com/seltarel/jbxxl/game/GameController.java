/*
 * Acts as the game scene's root sprite. loadResources builds every board, overlay and scene sprite
 * from one ResourceLoader, adds them as children and registers four of them for touch; the show
 * and hide methods then toggle their visibility, often resetting them or calling the GameManager
 * given to setGameManager. Effects that create new sprites are only queued through the activity's
 * postToEngine, while toasts and the round-end overlay go through runOnUiThread. finishRound
 * settles a round, writing the result, reward and item stocks into GameState and GameConfig.
 */
package com.seltarel.jbxxl.game;

import android.content.res.Resources;

import com.prilavex.android.pge.entity.sprite.BitmapSprite;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.activity.JbxxlGameActivity;
import com.seltarel.jbxxl.game.ai.MonsterType;
import com.seltarel.jbxxl.game.ai.RoundGenerator;
import com.seltarel.jbxxl.game.ai.ScoreRating;
import com.seltarel.jbxxl.game.board.AbuseBird;
import com.seltarel.jbxxl.game.board.BannerSlide;
import com.seltarel.jbxxl.game.board.BorderFrame;
import com.seltarel.jbxxl.game.board.BoardLayer;
import com.seltarel.jbxxl.game.board.BoardView;
import com.seltarel.jbxxl.game.board.Background;
import com.seltarel.jbxxl.game.board.BottomBarButtons;
import com.seltarel.jbxxl.game.board.Drop;
import com.seltarel.jbxxl.game.board.FadeOverlay;
import com.seltarel.jbxxl.game.board.GameOverlay;
import com.seltarel.jbxxl.game.board.HitFace;
import com.seltarel.jbxxl.game.board.ItemBadge;
import com.seltarel.jbxxl.game.board.LastHitScene;
import com.seltarel.jbxxl.game.board.Maze;
import com.seltarel.jbxxl.game.board.MonsterBoard;
import com.seltarel.jbxxl.game.board.MonsterGrid;
import com.seltarel.jbxxl.game.board.PanelFrame;
import com.seltarel.jbxxl.game.board.PauseButton;
import com.seltarel.jbxxl.game.board.PauseOverlay;
import com.seltarel.jbxxl.game.board.ProgressBar;
import com.seltarel.jbxxl.game.board.ReadyIntro;
import com.seltarel.jbxxl.game.board.ScoreBoard;
import com.seltarel.jbxxl.game.board.ScoreDisplay;
import com.seltarel.jbxxl.game.board.SlideSprite;
import com.seltarel.jbxxl.game.board.VictoryScene;
import com.seltarel.jbxxl.resource.ResourceLoader;
import com.seltarel.xxxbsmod.R;

import java.util.Random;

public final class GameController extends BitmapSprite {
	private Background background;
	BannerSlide bannerSlide;
	private BoardLayer boardLayer;
	private BoardView boardView;
	private BorderFrame borderFrame;
	private BottomBarButtons bottomBarButtons;
	private AbuseBird abuseBird;
	private LastHitScene lastHitScene;
	private PauseButton pauseButton;
	private Drop drop;
	private FadeOverlay fadeOverlay;
	private Maze maze;
	private MonsterBoard monsterBoard;
	private MonsterGrid monsterGrid;
	private ItemBadge itemBadge;
	private PauseOverlay pauseOverlay;
	private PanelFrame panelFrame;
	private VictoryScene victoryScene;
	private HitFace hitFace;
	private ProgressBar progressBar;
	private ReadyIntro readyIntro;
	private ScoreBoard scoreBoard;
	private ScoreDisplay scoreDisplay;
	private GameManager gameManager;
	private GameConfig gameConfig = GameConfig
			.getInstance();
	private SlideSprite slideSprite;
	/**
	 * Package-visible because DelayedSlaveTask resets and shows it at the end of a round.
	 */
	GameOverlay gameOverlay;
	/**
	 * Package-visible so NoStarsToastTask can use it as the toast context.
	 */
	JbxxlGameActivity activity;
	/**
	 * Null until loadResources runs, so release and any queued add task need loadResources to have
	 * come first.
	 */
	ResourceLoader resourceLoader;
	private long lastTime1 = 0L;
	private long lastTime2 = 0L;
	private long lastTime3 = 0L;
	private long lastTime4 = 0L;

	/**
	 * Only stores the activity. Call loadResources and setGameManager before the other methods,
	 * since every sprite field and gameManager stay null until then.
	 */
	public GameController(JbxxlGameActivity activity) {
		this.activity = activity;
	}

	public final void showMaze() {
		this.maze.setVisible(true);
	}

	public final void hideMaze() {
		this.maze.setVisible(false);
	}

	public final void showReadyIntro() {
		this.readyIntro.reset();
		this.readyIntro.setVisible(true);
	}

	public final void showBoards() {
		this.boardLayer.setVisible(true);
		this.boardView.setVisible(true);
	}

	/**
	 * Undoes showMonsterBoard's visibility change for the player's side before the manager
	 * resumes.
	 */
	public final void resumeGame() {
		this.boardLayer.setVisible(true);
		this.monsterBoard.setVisible(false);
		this.gameManager.resumeGame();
	}

	/**
	 * Undoes showMonsterGrid's visibility change for boardView, then asks the manager to schedule
	 * the rival's next move.
	 */
	public final void restoreBoardView() {
		this.boardView.setVisible(true);
		this.monsterGrid.setVisible(false);
		this.gameManager.scheduleRivalMove();
	}

	public final GameManager getGameManager() {
		return this.gameManager;
	}

	/**
	 * The add methods only queue a task through postToEngine. The sprite is built from
	 * resourceLoader when the task runs, not during this call.
	 */
	public final void addShaker(int baseX) {
		this.activity.postToEngine(new AddShakerTask(this, baseX));
	}

	/**
	 * Runs on the calling thread, unlike the add methods, which are queued to the engine.
	 */
	public final void startBoardMove(int fromIndex, int toIndex, int direction) {
		this.boardLayer.startMove(fromIndex, toIndex, direction);
	}

	public final void addGoldPopup(int value, MonsterType monsterType, int centerX,
			int centerY) {
		this.activity.postToEngine(new AddGoldPopupTask(this, value, monsterType,
				centerX, centerY));
	}

	/**
	 * Every sprite is built from the loader created here, and release() releases that same loader.
	 */
	public final void loadResources(Resources resources) {
		this.resourceLoader = new ResourceLoader(resources);

		this.boardLayer = new BoardLayer(this.resourceLoader);
		this.bottomBarButtons = new BottomBarButtons(this.resourceLoader);
		this.pauseButton = new PauseButton(this.resourceLoader);
		this.progressBar = new ProgressBar(this.resourceLoader);
		this.scoreBoard = new ScoreBoard(this.resourceLoader);
		this.scoreDisplay = new ScoreDisplay(this.resourceLoader);

		this.monsterBoard = new MonsterBoard(this.resourceLoader);
		this.readyIntro = new ReadyIntro(this.resourceLoader);
		this.fadeOverlay = new FadeOverlay(this.resourceLoader);
		this.gameOverlay = new GameOverlay(this.resourceLoader);
		this.maze = new Maze(this.resourceLoader);
		this.borderFrame = new BorderFrame(this.resourceLoader);
		this.panelFrame = new PanelFrame(this.resourceLoader);
		this.bannerSlide = new BannerSlide(this.resourceLoader);
		this.slideSprite = new SlideSprite(this.resourceLoader);
		this.lastHitScene = new LastHitScene(this.resourceLoader);
		this.drop = new Drop(this.resourceLoader);
		this.boardView = new BoardView(this.resourceLoader);
		this.monsterGrid = new MonsterGrid(this.resourceLoader);
		this.background = new Background(this.resourceLoader);
		this.pauseOverlay = new PauseOverlay(this.resourceLoader);
		this.itemBadge = new ItemBadge(this.resourceLoader);
		this.victoryScene = new VictoryScene(this.resourceLoader);
		this.abuseBird = new AbuseBird(this.resourceLoader);
		this.hitFace = new HitFace(this.resourceLoader);

		addChild(this.background);
		addChild(this.pauseButton);
		addChild(this.progressBar);
		addChild(this.scoreDisplay);

		addChild(this.boardLayer);
		addChild(this.boardView);
		addChild(this.scoreBoard);
		addChild(this.bottomBarButtons);
		addChild(this.monsterGrid);
		addChild(this.monsterBoard);

		addChild(this.readyIntro);
		addChild(this.fadeOverlay);
		addChild(this.gameOverlay);

		addChild(this.maze);
		addChild(this.borderFrame);
		addChild(this.panelFrame);
		addChild(this.bannerSlide);
		addChild(this.slideSprite);
		addChild(this.lastHitScene);
		addChild(this.drop);
		addChild(this.pauseOverlay);
		addChild(this.itemBadge);
		addChild(this.victoryScene);
		addChild(this.abuseBird);
		addChild(this.hitFace);

		// Touch goes only to these four sprites; the other children are added but get no touch
		// listener here.
		addTouchListener(this.pauseButton);
		addTouchListener(this.gameOverlay);

		addTouchListener(this.boardLayer);
		addTouchListener(this.bottomBarButtons);
	}

	public final void setGameManager(GameManager gameManager) {
		this.gameManager = gameManager;
	}

	public final void addNumberBadge(int value) {
		this.activity.postToEngine(new AddNumberBadgeTask(this, value));
	}

	public final void startBoardViewMove(int fromIndex, int toIndex, int direction) {
		this.boardView.startMove(fromIndex, toIndex, direction);
	}

	public final void addFlashEffect(int type) {
		this.activity.postToEngine(new AddFlashEffectTask(this, type));
	}

	public final void addComboPopup(int value, int originX, int originY) {
		this.activity.postToEngine(new AddComboPopupTask(this, value, originX,
				originY));
	}

	@Override
	public final void release() {
		this.resourceLoader.release();
	}

	/**
	 * The choice is kept in GameConfig under lastAbuseBirdIndex, so it carries over between
	 * controllers. A stored 0 shows abuseBird and stores 1; any other value shows hitFace and
	 * stores 0.
	 */
	public final void showAbuseBird() {
		// Alternates between the two animations on each call
		int i = GameConfig.getInt("lastAbuseBirdIndex");
		if (i == 0) {
			this.abuseBird.setVisible(true);
			GameConfig.putInt("lastAbuseBirdIndex", 1);
		} else {
			this.hitFace.setVisible(true);
			GameConfig.putInt("lastAbuseBirdIndex", 0);
		}
	}

	public final void showPause() {
		// hideHint runs first, so hintHidden is set and the hint slide is off before the pause
		// overlay appears.
		hideHint();

		this.pauseOverlay.reset();
		this.pauseOverlay.setVisible(true);
	}

	public final void showItemBadge() {
		this.itemBadge.setVisible(true);
	}

	public final void hideItemBadge() {
		this.itemBadge.setVisible(false);
	}

	public final void showHint() {
		// No hint is shown while state is 4. Otherwise the show time goes into hintShownTime
		// before the sound and the slide start.
		if (GameState.state == 4) {
			return;
		}
		GameState.hintShownTime = System.currentTimeMillis();

		JbxxlApplication.getInstance().playSound(R.raw.game_hint);

		this.slideSprite.reset();
		this.slideSprite.setVisible(true);
	}

	public final void hideHint() {
		// The flag is set even when no hint was showing.
		GameState.hintHidden = true;
		this.slideSprite.setVisible(false);
	}

	public final void clearBoardSelection() {
		this.boardLayer.trySwap(-1, -1);
	}

	public final void clearBoardViewSelection() {
		this.boardView.tryMove(-1, -1);
	}

	public final void addScorePopup() {
		this.activity.postToEngine(new AddScorePopupTask(this));
	}

	public final void showNoStarsToast() {
		// runOnUiThread posts the task to the UI thread when called from another thread, and runs
		// it at once when already on that thread.
		this.activity.runOnUiThread(new NoStarsToastTask(this));
	}

	public final void finishRound() {
		// Sets state to 3, the value showMonsterBoard checks before an unforced sync of the rival
		// board.
		GameState.activeIndex = -1;
		GameState.state = 3;

		// The stocks are saved under keys that do not all match the field names; for example,
		// crossTimes is saved under cross_times.
		GameConfig.putInt("user_gold", GameState.userGold);
		GameConfig.putInt("hintTimes", GameState.hintTimes);
		GameConfig.putInt("addTimeTimes", GameState.addTimeTimes);
		GameConfig.putInt("createSuperTimes", GameState.createSuperTimes);
		GameConfig.putInt("cross_times", GameState.crossTimes);

		// Level and rank depend only on the player's score, not on the rival's.
		GameState.scoreLevel = ScoreRating.levelFor(GameState.score);
		GameState.scoreRank = ScoreRating.rankFor(GameState.score);

		// Copies the old lastRoundScore into lastSecondRoundScore before overwriting it, which
		// keeps the last two round scores; swapping these two writes would lose the older one.
		GameConfig.putInt("lastSecondRoundScore",
				GameConfig.getInt("lastRoundScore"));
		GameConfig.putInt("lastRoundScore",
				GameState.score);

		// A tie counts as a win: a score of 1200 against a rivalScore of 1200 takes this branch
		// and sets roundResult to 0, while a loss sets it to 1.
		if (GameState.score >= GameState.rivalScore) {
			// Reward of 150 to 200 gold in steps of 10
			GameState.rewardGold = (10 * (new Random().nextInt(6) + 15));

			JbxxlApplication.getInstance().playSound(R.raw.game_success);

			GameState.roundResult = 0;

			// The slave count is re-read from GameConfig, then raised by one only while under the
			// queen card's cap: card 1 stops at 20, card 2 at 40 and card 3 at 60, and any other
			// index adds nothing. For example, card 2 with 39 saves 40, while 40 stays at 40.
			int i = GameConfig.getInt("currentSlaveNum");
			GameState.currentSlaveNum = i;

			if (GameState.queenCardIndex == 1) {
				if (i < 20) {
					GameState.currentSlaveNum += 1;
					GameConfig.putInt("currentSlaveNum",
							GameState.currentSlaveNum);
				}
			} else if (GameState.queenCardIndex == 2) {
				if (i < 40) {
					GameState.currentSlaveNum += 1;
					GameConfig.putInt("currentSlaveNum",
							GameState.currentSlaveNum);
				}
			} else if (GameState.queenCardIndex == 3) {
				if (i < 60) {
					GameState.currentSlaveNum += 1;
					GameConfig.putInt("currentSlaveNum",
							GameState.currentSlaveNum);
				}
			}

		} else {
			// A loss with a score of 0 earns no gold; any positive score earns the consolation
			// range.
			if (GameState.score > 0) {
				// Reward of 50 to 100 gold in steps of 10
				GameState.rewardGold = (10 * (new Random().nextInt(6) + 5));
			} else {
				GameState.rewardGold = 0;
			}

			JbxxlApplication.getInstance()
					.playSound(R.raw.game_fail);

			GameState.roundResult = 1;
		}

		// The comparison is strict, so equalling maxScore leaves it untouched.
		if (GameState.score > GameConfig.getInt("maxScore")) {
			GameConfig.putInt("maxScore", GameState.score);
		}

		GameState.userGold += GameState.rewardGold;

		// The game overlay appears about 500 ms later, through SlaveBarTask and then
		// DelayedSlaveTask on the UI thread.
		activity.runOnUiThread(new SlaveBarTask(this));
	}

	public final void showBannerDelayed() {
		this.activity.runOnUiThread(new TimeUpBannerTask(this));
	}

	public final void saveAndExit() {
		this.activity.saveAndExit();
	}

	public final void prepareRound() {
		// This method sets isSecondRound to true only when play_rounds is 2, and never clears it.
		if (GameConfig.getInt("play_rounds") == 2) {
			GameState.isSecondRound = true;
		}

		GameState.hitText = RoundGenerator.generate();
		GameState.rivalType = new Random().nextInt(4);

		// Hides both player boards and restarts the victory scene from its reset state; showBoards
		// makes the boards visible again.
		this.scoreBoard.resetPosition();
		this.gameOverlay.inputEnabled = true;
		this.boardLayer.setVisible(false);
		this.boardView.setVisible(false);
		this.victoryScene.reset();
		this.victoryScene.setVisible(true);
	}

	public final void showFadeOverlay() {
		this.fadeOverlay.setVisible(true);
	}

	public final void hideFadeOverlay() {
		this.fadeOverlay.setVisible(false);
	}

	public final void hideGameOverlay() {
		this.gameOverlay.setVisible(false);
	}

	public final void showMonsterBoard() {
		// Runs a forced sync when needForceRefresh is set. Otherwise it runs an unforced sync only
		// when state is 3, so in any other state the rival board is not synced before the panel
		// shows.
		if (GameState.needForceRefresh) {
			this.gameManager.syncRivalBoard(true);
		} else {
			if (GameState.state == 3) {
				this.gameManager.syncRivalBoard(false);
			}
		}

		this.boardLayer.resetState();
		this.boardLayer.setVisible(false);
		this.monsterBoard.reset();
		this.monsterBoard.setVisible(true);
	}

	public final void showMonsterGrid() {
		// Refreshes the rival board only when pendingResume is set. The view reset below
		// happens either way.
		if (GameState.pendingResume == true) {
			this.gameManager.refreshRivalBoard();
		}

		this.boardView.reset();
		this.boardView.setVisible(false);
		this.monsterGrid.reset();
		this.monsterGrid.setVisible(true);
	}

	/**
	 * Hides both monster panels without showing boardLayer or boardView again; resumeGame and
	 * restoreBoardView do that.
	 */
	public final void hideMonsterPanels() {
		this.monsterBoard.setVisible(false);
		this.monsterGrid.setVisible(false);
	}
}

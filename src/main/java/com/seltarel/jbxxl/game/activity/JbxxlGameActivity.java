/*
 * Runs one game round on the engine's base activity. onPrepare loads the config and text styles
 * and registers a receiver for screen and system-dialog broadcasts. The engine then builds the
 * screen metrics and the GameController scene, and onGameLoaded restores item counts and starts
 * the round. The nested receiver and the pause and resume callbacks pause or resume the game
 * manager according to GameState.state, and they share the screenOff and resumePending flags. A
 * back press in state 1 pauses the round and opens the quit dialog, and saveAndExit writes the
 * counts back to GameConfig, resets the round values and finishes the activity.
 */
package com.seltarel.jbxxl.game.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.android.model.sound.SoundManager;
import com.prilavex.android.pge.engine.GameEngine;
import com.prilavex.android.pge.engine.options.ScaleModel;
import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.entity.sprite.BitmapSprite;
import com.prilavex.android.pge.ui.activity.BaseGameActivity;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.style.TextStyles;
import com.seltarel.jbxxl.dialog.QuitPlayDialog;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.jbxxl.game.GameManagerBinder;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.game.board.GameOverlay;
import com.seltarel.jbxxl.lobby.widgets.MenuButtons;
import com.seltarel.xxxbsmod.R;
import com.tallbigup.android.cloud.CloudAgent;
import com.tallbigup.android.cloud.SwitchCallback;

public class JbxxlGameActivity extends BaseGameActivity {
	public static boolean isFirstRun = true;
	GameController gameView; // 渲染类， View
	private UserPersentReceiver presentReceiver;
	private GameConfig gameConfig;
	/**
	 * Set on SCREEN_OFF and cleared only on SCREEN_ON. While it is true, dialog-close and unlock
	 * broadcasts change nothing.
	 */
	boolean screenOff = false; // 表示屏幕的开关状态
	/**
	 * Set only when a dialog-close broadcast paused a running round. It is cleared by onGameResume
	 * or by an unlock while the screen is on, so the round resumes once.
	 */
	boolean resumePending = false;

	@Override
	public final boolean onPrepare() {
		gameConfig = GameConfig.getInstance();
		TextStyles.init();
		// 注册广播事件
		if (presentReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);// 关闭屏幕
			filter.addAction(Intent.ACTION_SCREEN_ON);// 打开屏幕
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);// 系统对话框
			filter.addAction(Intent.ACTION_USER_PRESENT);// 解锁
			presentReceiver = new UserPersentReceiver(this);
			this.registerReceiver(presentReceiver, filter);
		}
		MenuButtons.gameLaunched = true;
		// The static flag makes later starts of this activity skip the remote switch request while
		// the flag stays set.
		if (!GameState.moreGameSwitchRequested) {
			CloudAgent
			        .onEvent(this, "avos_get_more_game_switch",
			                "");
			GameState.moreGameSwitchRequested = true;
			CloudAgent
			        .requestSwitch(new SwitchCallback() {
				            // The callback only logs a success or failure event; the result itself
				            // is not stored here.
				            public void onResult(boolean result) {
					            if (result) {
						            CloudAgent
						                    .onEvent(JbxxlGameActivity.this,
						                            "avos_get_more_game_switch_success",
						                            "");
					            } else {
						            CloudAgent
						                    .onEvent(JbxxlGameActivity.this,
						                            "avos_get_more_game_switch_fail",
						                            "");
					            }
				            }
			            });
		}

		return true;
	}

	@Override
	public final GameEngine onCreateEngine() {
		// A 720-pixel-wide screen takes the FULLSCREEN model; a 1080-pixel-wide screen takes
		// CONSTRAIN, which keeps the aspect ratio.
		if (getScreenWidth() <= 800) {
			return new GameEngine(new ScreenMetrics(getScreenWidth(),
					getScreenHeight(), ScaleModel.FULLSCREEN, false));
		} else {
			// 拉伸到全屏，并不改变比例
			return new GameEngine(new ScreenMetrics(getScreenWidth(),
					getScreenHeight(), ScaleModel.CONSTRAIN, true));
		}
	}

	@Override
	public final BitmapSprite onCreateScene() {
		gameView = new GameController(this);
		gameView.loadResources(getResources());
		// Resources are loaded before the touch area and the background bitmap are set. The
		// controller is returned as the root sprite of the scene.
		gameView.setTouchPosition(ScreenMetrics.getGameWidth(), ScreenMetrics.getGameHeight());
		gameView.loadBitmap(getResources(), R.drawable.game_bg);
		return gameView;
	}

	/**
	 * Item counts load from GameConfig under the same keys saveAndExit writes. This happens after
	 * attach and before initBoards and prepareRound.
	 */
	@Override
	public final void onGameLoaded() {
		// Initialize the game
		GameOverlay.inputEnabled = true;

		GameManagerBinder.getInstance().attach(this, gameView);

		// 一些游戏数据初始化
		GameState.userGold = GameConfig.getInt("user_gold");
		GameState.bombTimes = GameConfig.getInt("bombTimes");
		GameState.pauseRivalTimes = GameConfig
		        .getInt("pauseRivalTimes");
		GameState.reduceScoreTimes = GameConfig
		        .getInt("reduceScoreTimes");
		GameState.clearOneItemTimes = GameConfig
		        .getInt("clearOneItemTimes");
		GameState.clearIceTimes = GameConfig.getInt("clearIceTimes");

		gameView.getGameManager().initBoards();

		gameView.prepareRound();
	}

	@Override
	public final void onGamePause() {
		// Music is disabled only when the whole app has left the foreground, so a pause caused by
		// something inside the app keeps the music playing.
		if (!JbxxlApplication.getInstance()
		        .isAppInForeground(this)) {
			sendBroadcast(new Intent(
			        "com.prilavex.singlegobang.activity.BaseActivity.BaseActivity.MUSIC_DISABLED"));
		}
	}

	@Override
	public final void onGameResume() {
		if (JbxxlApplication.getInstance()
		        .isAppInForeground(this)) {
			// Music is re-enabled only if the sound settings allow it.
			if (SoundManager.getInstance().isMusicEnabled()) {
				sendBroadcast(new Intent(
				        "com.prilavex.singlegobang.activity.BaseActivity.BaseActivity.MUSIC_ENABLED"));
			}
		}

		// Resume game state
		if (JbxxlApplication.getInstance()
		        .isAppInForeground(this)) {
			// resumePending is set when system dialogs closed mid-round. On return, the game
			// resumes if state is 2, and the flag is then cleared so it resumes only once.
			if (resumePending) {
				if (GameState.state == 2) {
					gameView.getGameManager().resumeGame();
				}
				resumePending = false;
			}
		}
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_game;
	}

	@Override
	public final int getGameViewId() {
		return R.id.gameview;

	}

	/**
	 * 退出状态
	 */
	public final void saveAndExit() {
		// 保存游戏数据
		GameConfig.putInt("user_gold", GameState.userGold);
		GameConfig.putInt("bombTimes", GameState.bombTimes);
		GameConfig.putInt("clearIceTimes", GameState.clearIceTimes);
		GameConfig.putInt("clearOneItemTimes", GameState.clearOneItemTimes);
		GameConfig.putInt("reduceScoreTimes", GameState.reduceScoreTimes);
		GameConfig.putInt("pauseRivalTimes", GameState.pauseRivalTimes);

		// 重置游戏信息
		GameState.gameTime = 0;
		GameState.score = 0;
		GameState.rivalScore = 0;
		// Setting state 3 before finish means the receiver's checks for state 1 and state 2 no
		// longer act on this round.
		GameState.state = 3;
		GameOverlay.inputEnabled = true;
		finish();
	}

	/**
	 * Passes straight through to the game manager, for callers that hold only this activity.
	 */
	public final void resumeGame() {
		gameView.getGameManager().resumeGame();
	}

	/**
	 * 退出游戏时强制暂停游戏的广播
	 */
	public class UserPersentReceiver extends BroadcastReceiver {
		/**
		 * The receiver reads and writes the flags and gameView of this outer activity.
		 */
		final JbxxlGameActivity activity;

		public UserPersentReceiver(JbxxlGameActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// SCREEN_OFF and CLOSE_SYSTEM_DIALOGS are handled in this block. SCREEN_ON and
				// USER_PRESENT are handled in the next one.
				if (action
				        .equalsIgnoreCase(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
				        || action
				                .equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
					// Screen off always pauses a round in state 1. screenOff then stays true until
					// SCREEN_ON.
					if (action
					        .equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
						activity.screenOff = true;
						if (GameState.state == 1) {
							activity.gameView.getGameManager().pauseGame();
						}
					}
					// Closing system dialogs pauses the round only while the screen is on. It also
					// marks resumePending so onGameResume can resume the game.
					if (!activity.screenOff) {
						if (action
						        .equalsIgnoreCase(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
							if (GameState.state == 1) {
								activity.gameView.getGameManager().pauseGame();
								activity.resumePending = true;
							}
						}
					}
				}
				if (action
				        .equalsIgnoreCase(Intent.ACTION_SCREEN_ON)
				        || action
				                .equals(Intent.ACTION_USER_PRESENT)) {
					if (action
					        .equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
						// Turning the screen on only re-arms the other checks. The round stays
						// paused until USER_PRESENT arrives.
						activity.screenOff = false;
					} else if (action
					        .equals(Intent.ACTION_USER_PRESENT)) {
						// Unlock with the screen on clears resumePending and resumes the game
						// itself, so onGameResume won't repeat it.
						if (!activity.screenOff) {
							activity.resumePending = false;
							if (GameState.state == 2) {
								activity.gameView.getGameManager().resumeGame();
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Pause game
		if (GameState.state == 1) {
			// A sound plays, the round pauses, and then dialog id 1 is shown through
			// onCreateDialog. Outside state 1, back does nothing because super is never called.
			JbxxlApplication.getInstance()
			        .playSound(R.raw.show_sign_in);
			gameView.getGameManager().pauseGame();
			showDialog(1);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			// 弹出退出游戏的对话框
			case 1:
				QuitPlayDialog quitdialog = new QuitPlayDialog(this, this);
				dialog = quitdialog;
				// Window features must be requested before the dialog is shown, so this call comes
				// before show().
				quitdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// no title
				quitdialog.getWindow().setFlags(
				        WindowManager.LayoutParams.FLAG_FULLSCREEN,
				        WindowManager.LayoutParams.FLAG_FULLSCREEN);// set full screen
				quitdialog.show();
				// The size is set after show() so that the full-parent layout applies to the
				// window that now exists.
				quitdialog.getWindow().setLayout(
				        LayoutParams.MATCH_PARENT,
				        LayoutParams.MATCH_PARENT);// set full screen
				break;
			default:
				// Any id other than 1 falls through to the default dialog handling.
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (presentReceiver != null) {
			// Unregistering here pairs with the single registration in onPrepare.
			this.unregisterReceiver(presentReceiver);
			presentReceiver = null;
		}
	}
}

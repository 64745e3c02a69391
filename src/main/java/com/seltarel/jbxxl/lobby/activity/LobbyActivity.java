/*
 * Runs the game's lobby screen: it builds the rendering engine and lobby scene, loads saved gold
 * and item counts from GameConfig into the static GameState fields, and keeps both in step
 * whenever items are bought. onCreate sets isActivityAlive, which onGameLoaded and the delayed
 * check in onGameResume read to send early players (three rounds or fewer) straight into
 * JbxxlGameActivity instead of the daily sign-in dialog. purchaseItem either spends gold or starts
 * a paid purchase and reports the outcome through PaymentCallback. onCreateDialog builds each
 * full-screen dialog that showDialog requests.
 */
package com.seltarel.jbxxl.lobby.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.android.model.pay.PayListener;
import com.prilavex.android.pge.entity.sprite.InteractiveEntity;
import com.prilavex.android.pge.engine.GameEngine;
import com.prilavex.android.pge.engine.options.ScaleModel;
import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.ui.activity.BaseGameActivity;
import com.moregame.sdk.MoreGame;
import com.moregame.sdk.MoreGameSwitch;
import com.moregame.sdk.SwitchListener;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.dialog.QueenCardDialog;
import com.seltarel.jbxxl.dialog.SettingDialog;
import com.seltarel.jbxxl.dialog.SignInDialog;
import com.seltarel.jbxxl.dialog.StoreDialog;
import com.seltarel.jbxxl.dialog.ToastUtil;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.game.activity.JbxxlGameActivity;
import com.seltarel.jbxxl.lobby.LobbyRenderer;
import com.seltarel.pay.llk.ExitListener;
import com.seltarel.pay.llk.PayManager;
import com.seltarel.xxxbsmod.R;
import com.skymobi.pay.sprpush.sdk.SkySprPush;
import com.tallbigup.android.cloud.CloudStats;
import com.tallbigup.android.gds.nativenotify.NotifyHandler;
import com.tallbigup.android.gds.sign.SignChecker;
import com.tallbigup.buffett.PayResult;

import java.util.Random;

public class LobbyActivity extends BaseGameActivity {

	/**
	 * Set at the end of onCreate and cleared by the first delayed check in onGameResume when the
	 * auto-start into the game applies; being static, it is shared by every instance and by the
	 * runnables below.
	 */
	public static boolean isActivityAlive = false;

	/**
	 * Time in milliseconds when the last paid purchase was started; purchaseItem ignores paid
	 * requests made within 3000 ms of it.
	 */
	private long lastPurchaseTime = 0;

	/**
	 * Shared GameConfig instance, fetched in onCreate before any saved value is read.
	 */
	private GameConfig dataStore;

	private LobbyRenderer lobbyRenderer;

	@Override
	public final boolean onPrepare() {
		return true;
	}

	@Override
	public final GameEngine onCreateEngine() {
		// Screens up to 800 wide get FULLSCREEN scaling with false, and wider ones get CONSTRAIN
		// with true.
		if (getScreenWidth() <= 800) {
			return new GameEngine(new ScreenMetrics(getScreenWidth(), getScreenHeight(), ScaleModel.FULLSCREEN, false));
		}
		return new GameEngine(new ScreenMetrics(getScreenWidth(), getScreenHeight(), ScaleModel.CONSTRAIN, true));
	}

	@Override
	public final InteractiveEntity onCreateScene() {
		// The renderer is kept in a field and returned as the root scene, with resources loaded
		// before the background bitmap and the touch area set to the full ScreenMetrics size.
		lobbyRenderer = new LobbyRenderer(this);
		lobbyRenderer.loadResources(getResources());
		lobbyRenderer.setTouchPosition(ScreenMetrics.getWidth(), ScreenMetrics.getHeight());
		lobbyRenderer.loadBitmap(getResources(), R.drawable.lobby_bg);
		return lobbyRenderer;
	}

	@Override
	public final void onGameLoaded() {
		// Only while isActivityAlive is still true are players with three or fewer saved
		// play_rounds sent straight into the game; for example, 2 opens JbxxlGameActivity and 4
		// stays in the lobby.
		if (isActivityAlive) {
			GameConfig.getInstance();
			int playRounds = GameConfig.getInt("play_rounds");
			if (playRounds <= 3) {
				Intent intent = new Intent(this, JbxxlGameActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public final void onGamePause() {
		// The music-off broadcast goes out only when JbxxlApplication reports that the app is not
		// in the foreground.
		if (!JbxxlApplication.getInstance().isAppInForeground(this)) {
			Intent intent = new Intent("com.prilavex.singlegobang.activity.BaseActivity.BaseActivity.MUSIC_DISABLED");
			sendBroadcast(intent);
		}
	}

	@Override
	public final void onGameResume() {
		// Every resume sends the music-on broadcast, whatever state the pause left.
		Intent i = new Intent("com.prilavex.singlegobang.activity.BaseActivity.BaseActivity.MUSIC_ENABLED");
		sendBroadcast(i);

		runOnUiThread(new Runnable() {

			public void run() {
				// The Handler is created on the UI thread, so the 500 ms delayed check and any
				// dialog it shows run there.
				new Handler().postDelayed(new Runnable() {

					public void run() {
						// The first resume after an auto-start only clears the flag, so the
						// sign-in dialog waits until the player is back in the lobby; later
						// resumes see false and fall through to the sign-in check.
						if (isActivityAlive && GameConfig.getInt("play_rounds") <= 3) {
							isActivityAlive = false;
						} else {
							// Show the sign-in dialog unless already signed
							if (!SignChecker.isSigned(LobbyActivity.this)) {
								int type = 0;
								// Resets the saved hasGetGold value to 0 each time the sign-in
								// dialog is about to show.
								GameConfig.putInt("hasGetGold", type);
								String content = "";
								// Picks one of five messages at random; nextInt(5) returns 0 to 4,
								// so the default case is never taken.
								switch (new Random().nextInt(5)) {
								case 0:
									content = "奴隶被主人派去挑大粪，不怕苦不怕累赚取N金币";
									break;
								case 1:
									content = "奴隶被主人派去舞厅陪酒，扶墙回家赚取N金币";
									break;
								case 2:
									content = "奴隶被主人派去跳钢管舞，不幸被城管抓走，舍命赚取N金币";
									break;
								case 3:
									content = "奴隶被主人派去陪人相亲，遇到钻石王老五骗取N金币";
									break;
								case 4:
									content = "奴隶被主人派去当小保姆，忍辱负重干了8小时赚取N金币";
									break;
								default:
									break;
								}

								// GameState.slaveRecord is refreshed from GameConfig after the new
								// message has been stored.
								GameConfig.setSlaveMessage(content);
								GameState.slaveRecord = GameConfig.getSlaveRecord();
								JbxxlApplication.getInstance().playSound(R.raw.show_sign_in);
								// A new dialog each day, not yesterday's claimed instance
								removeDialog(DIALOG_SIGN_IN);
								showDialog(DIALOG_SIGN_IN);
							}
						}
					}
				}, 500l);
			}
		});


		// Item counts are reloaded from GameConfig on every resume, but gold is not reloaded here.
		GameState.pauseRivalTimes = GameConfig.getInt("pauseRivalTimes");
		GameState.reduceScoreTimes = GameConfig.getInt("reduceScoreTimes");
		GameState.bombTimes = GameConfig.getInt("bombTimes");
		GameState.clearOneItemTimes = GameConfig.getInt("clearOneItemTimes");
		GameState.clearIceTimes = GameConfig.getInt("clearIceTimes");
	}

	@Override
	public final int getLayoutId() {
		// The base activity uses this layout and the view id below to host the game view.
		return R.layout.activity_lobby;
	}

	@Override
	public final int getGameViewId() {
		return R.id.game_lobby;
	}

	/**
	 * Plays the sound at once, then shows the store dialog on the UI thread, so it can be called
	 * from any thread.
	 */
	public final void showOfferDialog() {
		JbxxlApplication.getInstance().playSound(R.raw.show_sign_in);
		runOnUiThread(new Runnable() {
			public void run() {
				showDialog(DIALOG_OFFER);
			}
		});
	}

	public final void showQueenCardOffer() {
		// Index 0 means no queen card yet, so the common card is bought first as a forced paid
		// purchase and the dialog opens only on success; any other index opens the dialog
		// directly.
		if (0 == GameState.queenCardIndex) {
			purchaseItem(GOOD_ID_COMMON_QUEEN_CARD, true, new PaymentCallback() {
				public void onResult(boolean success) {
					if (success) {
						// The callback runs before purchaseItem's switch records and saves the
						// index, so the index is set here first for the dialog.
						GameState.queenCardIndex = 1;
						JbxxlApplication.getInstance().playSound(R.raw.show_sign_in);
						showDialog(DIALOG_QUEEN_CARD);
					}
				}
			});
		} else {
			JbxxlApplication.getInstance().playSound(R.raw.show_sign_in);
			runOnUiThread(new Runnable() {
				public void run() {
					showDialog(DIALOG_QUEEN_CARD);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		JbxxlApplication.getInstance().playSound(R.raw.show_sign_in);
		// Gold is saved and the score submitted before the exit prompt, so both are stored whether
		// the player exits or cancels.
		GameConfig.putInt("user_gold", GameState.userGold);
		JbxxlApplication.getInstance().submitScore();
		runOnUiThread(new Runnable() {
			public void run() {
				// PayManager shows the exit prompt; onExit marks the engine as exiting before the
				// app shuts down, while onCancel only plays a sound.
				PayManager.getInstance().exit(LobbyActivity.this, new ExitListener() {
					public void onExit() {
						GameEngine.isExiting = true;
						JbxxlApplication.getInstance().playSound(R.raw.paddle_hit);
						JbxxlApplication.getInstance().exitApp();
					}
					public void onCancel() {
						JbxxlApplication.getInstance().playSound(R.raw.paddle_hit);
					}
				});
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// CloudStats session tracking starts on every onStart.
		CloudStats.onStart(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 利用父类创建画面
		super.onCreate(savedInstanceState);

		dataStore = GameConfig.getInstance();

		JbxxlApplication.getInstance().enterBackground();

		// 通知栏推送点击
		if (NotifyHandler.isFromNotify(getIntent())) {
			// Opening from a notification adds 2000 to the saved gold before that value is loaded
			// into GameState below.
			dataStore.putInt("user_gold", dataStore.getInt("user_gold") + 2000);
		}
		NotifyHandler.handle(this, getIntent());

		SkySprPush.Start(this);

		if (CloudStats.getState(getApplicationContext()) == 0) {
			CloudStats.setState(getApplicationContext(), 0);
		}

		// 设置日期
		CloudStats.setTime(getApplicationContext(), System.currentTimeMillis());

		CloudStats.init(this);

		JbxxlApplication.getInstance().startMusicService();

		// Loads gold, item counts, the queen card index and slave data from GameConfig into the
		// static GameState fields that the rest of the game reads.
		GameState.userGold = dataStore.getInt("user_gold");
		GameState.pauseRivalTimes = dataStore.getInt("pauseRivalTimes");
		GameState.reduceScoreTimes = dataStore.getInt("reduceScoreTimes");
		GameState.bombTimes = dataStore.getInt("bombTimes");
		GameState.clearOneItemTimes = dataStore.getInt("clearOneItemTimes");
		GameState.clearIceTimes = dataStore.getInt("clearIceTimes");
		GameState.queenCardIndex = dataStore.getInt("queenCardIndex");
		GameState.currentSlaveNum = dataStore.getInt("currentSlaveNum");
		GameState.slaveRecord = dataStore.getSlaveRecord();

		CloudStats.onEvent(this, "get_more_game_switch", "");
		// Extra games start and setReady is called only when the remote switch reports on; no
		// other outcome is handled here.
		MoreGameSwitch.fetch(this, new SwitchListener() {

			public void onSwitchOn() {
				MoreGame.prepare(LobbyActivity.this);
				MoreGame.start(LobbyActivity.this);
				CloudStats.onEvent(LobbyActivity.this, "get_more_game_switch", "success");

				JbxxlApplication.getInstance().setReady();
			}
		});

		// Set last, so onGameLoaded and the delayed check in onGameResume see it only after the
		// saved state has been loaded.
		isActivityAlive = true;
	}

	/**
	 * Paid item ids passed to startPayment; purchaseItem also uses ids 4 to 11 as bare numbers,
	 * and ids 5 to 9 double as gold-priced items when force is false.
	 */
	private static final int GOOD_ID_ALL = 1;

	private static final int GOOD_ID_BOMB = 3;

	private static final int GOOD_ID_POINTS5000 = 2;

	private static final int GOOD_ID_COMMON_QUEEN_CARD = 12;

	private static final int GOOD_ID_BIG_QUEEN_CARD = 13;

	private static final int GOOD_ID_LUXURY_QUEEN_CARD = 14;

	/**
	 * Dialog ids for showDialog and onCreateDialog; QUIT_DIALOG builds no dialog and runs the exit
	 * flow instead.
	 */
	private static final int QUIT_DIALOG = 1;

	private static final int DIALOG_SIGN_IN = 4;

	public static final int DIALOG_OFFER = 7;

	public static final int DIALOG_QUEEN_CARD = 8;

	public static final int DIALOG_SETTING = 9;

	/**
	 * Ids 5 to 9 without force are gold purchases handled at once; every other case goes to a paid
	 * payment whose result decides the callback and what is added.
	 */
	public final void purchaseItem(int id, boolean force, final PaymentCallback callback) {
		// Items 5-9 are bought with gold; without enough gold the matching paid item is bought instead
		if (!force && id > 4) {
			// Gold items, their prices and paid fallbacks: 5 is a bomb for 400 (else 9), 6 is
			// pauseRival for 2000 (else 7), 7 is reduceScore for 3000 (else 8), 8 is clearOneItem
			// for 2000 (else 10), and 9 is clearIce for 1000 (else 11).
			switch (id) {
			case 5:
				// For example, with 300 gold a request for id 5 cannot pay 400, so paid item 9 is
				// started instead, and on success it adds one bomb and 49400 gold.
				if (GameState.userGold < 400) {
					purchaseItem(9, true, callback);
					return;
				}
				JbxxlApplication.getInstance().playSound(R.raw.pay_success);
				// The callback and toast come before the gold is taken and saved, and the price
				// check above keeps the gold from going below zero.
				callback.onResult(true);
				ToastUtil.show(LobbyActivity.this, "购买成功");
				GameState.userGold -= 400;
				++GameState.bombTimes;
				GameConfig.putInt("bombTimes", GameState.bombTimes);
				GameConfig.putInt("user_gold", GameState.userGold);
				break;
			case 6:
				if (GameState.userGold < 2000) {
					purchaseItem(7, true, callback);
					return;
				}
				JbxxlApplication.getInstance().playSound(R.raw.pay_success);
				callback.onResult(true);
				ToastUtil.show(LobbyActivity.this, "购买成功");
				GameState.userGold -= 2000;
				++GameState.pauseRivalTimes;
				GameConfig.putInt("pauseRivalTimes", GameState.pauseRivalTimes);
				GameConfig.putInt("user_gold", GameState.userGold);
				break;
			case 7:
				if (GameState.userGold < 3000) {
					purchaseItem(8, true, callback);
					return;
				}
				JbxxlApplication.getInstance().playSound(R.raw.pay_success);
				callback.onResult(true);
				ToastUtil.show(LobbyActivity.this, "购买成功");
				GameState.userGold -= 3000;
				++GameState.reduceScoreTimes;
				GameConfig.putInt("reduceScoreTimes", GameState.reduceScoreTimes);
				GameConfig.putInt("user_gold", GameState.userGold);
				break;
			case 8:
				if (GameState.userGold < 2000) {
					purchaseItem(10, true, callback);
					return;
				}
				JbxxlApplication.getInstance().playSound(R.raw.pay_success);
				callback.onResult(true);
				ToastUtil.show(LobbyActivity.this, "购买成功");
				GameState.userGold -= 2000;
				++GameState.clearOneItemTimes;
				GameConfig.putInt("clearOneItemTimes", GameState.clearOneItemTimes);
				GameConfig.putInt("user_gold", GameState.userGold);
				break;
			case 9:
				if (GameState.userGold < 1000) {
					purchaseItem(11, true, callback);
					return;
				}
				JbxxlApplication.getInstance().playSound(R.raw.pay_success);
				callback.onResult(true);
				ToastUtil.show(LobbyActivity.this, "购买成功");
				GameState.userGold -= 1000;
				++GameState.clearIceTimes;
				GameConfig.putInt("clearIceTimes", GameState.clearIceTimes);
				GameConfig.putInt("user_gold", GameState.userGold);
				break;
			default:
				break;
			}
			// Other ids above 4 without force, such as 10, change nothing and never call the
			// callback.
			return;
		}

		final int itemId = id;
		long curTime = System.currentTimeMillis();
		// A paid request within 3000 ms of the last one started is dropped without a callback; for
		// example, a second tap 1200 ms later does nothing.
		if (curTime - lastPurchaseTime >= 3000l) {
			lastPurchaseTime = curTime;
			// The extra argument is "0_" followed by the saved play_rounds, for example "0_2"
			// after two rounds.
			JbxxlApplication.getInstance().startPayment(LobbyActivity.this, id, "0" + "_" + GameConfig.getInt("play_rounds"), new PayListener() {
				public void onPayResult(PayResult result) {
					int resultCode = result.getResultCode();
					// Result code 0 is success: the callback and toast come first, then the item's
					// contents are added to GameState and saved; any other code only reports
					// failure.
					if (0 == resultCode) {
						callback.onResult(true);
						ToastUtil.show(LobbyActivity.this, "购买成功");
						switch (itemId) {
							case GOOD_ID_ALL :
								GameState.userGold += 50000;
								GameConfig.putInt("user_gold", GameState.userGold);
								break;
							case GOOD_ID_POINTS5000 :
								GameState.pauseRivalTimes += 10;
								GameState.reduceScoreTimes += 10;
								GameState.clearOneItemTimes += 10;
								GameConfig.putInt("pauseRivalTimes", GameState.pauseRivalTimes);
								GameConfig.putInt("reduceScoreTimes", GameState.reduceScoreTimes);
								GameConfig.putInt("clearOneItemTimes", GameState.clearOneItemTimes);
								break;
							case GOOD_ID_BOMB :
								GameState.bombTimes += 20;
								GameState.clearIceTimes += 10;
								GameState.clearOneItemTimes += 20;
								GameConfig.putInt("bombTimes", GameState.bombTimes);
								GameConfig.putInt("clearIceTimes", GameState.clearIceTimes);
								GameConfig.putInt("clearOneItemTimes", GameState.clearOneItemTimes);
								break;
							case 4 :
								GameState.bombTimes += 20;
								GameState.reduceScoreTimes += 10;
								GameState.clearIceTimes += 20;
								GameConfig.putInt("bombTimes", GameState.bombTimes);
								GameConfig.putInt("reduceScoreTimes", GameState.reduceScoreTimes);
								GameConfig.putInt("clearIceTimes", GameState.clearIceTimes);
								break;
							// Ids 7 to 11 are the paid fallbacks for the gold items, each adding
							// one of that item plus a fixed amount of gold.
							case 7 :
								GameState.pauseRivalTimes += 1;
								GameState.userGold += 48000;
								GameConfig.putInt("user_gold", GameState.userGold);
								GameConfig.putInt("pauseRivalTimes", GameState.pauseRivalTimes);
								break;
							case 8 :
								GameState.reduceScoreTimes += 1;
								GameState.userGold += 47000;
								GameConfig.putInt("user_gold", GameState.userGold);
								GameConfig.putInt("reduceScoreTimes", GameState.reduceScoreTimes);
								break;
							case 9 :
								GameState.bombTimes += 1;
								GameState.userGold += 49400;
								GameConfig.putInt("user_gold", GameState.userGold);
								GameConfig.putInt("bombTimes", GameState.bombTimes);
								break;
							case 10 :
								GameState.clearOneItemTimes += 1;
								GameState.userGold += 48000;
								GameConfig.putInt("user_gold", GameState.userGold);
								GameConfig.putInt("clearOneItemTimes", GameState.clearOneItemTimes);
								break;
							case 11 :
								GameState.clearIceTimes += 1;
								GameState.userGold += 49000;
								GameConfig.putInt("user_gold", GameState.userGold);
								GameConfig.putInt("clearIceTimes", GameState.clearIceTimes);
								break;
							// The queen card ids set queenCardIndex to 1, 2 or 3, log a CloudStats
							// event and save the index.
							case GOOD_ID_COMMON_QUEEN_CARD :
								CloudStats.onEvent(LobbyActivity.this, "queen_card_1", "");
								GameState.queenCardIndex = 1;
								GameConfig.putInt("queenCardIndex", GameState.queenCardIndex);
								break;
							case GOOD_ID_BIG_QUEEN_CARD :
								CloudStats.onEvent(LobbyActivity.this, "queen_card_2", "");
								GameState.queenCardIndex = 2;
								GameConfig.putInt("queenCardIndex", GameState.queenCardIndex);
								break;
							case GOOD_ID_LUXURY_QUEEN_CARD :
								CloudStats.onEvent(LobbyActivity.this, "queen_card_3", "");
								GameState.queenCardIndex = 3;
								GameConfig.putInt("queenCardIndex", GameState.queenCardIndex);
								break;
							default:
								break;
						}
					} else {
						callback.onResult(false);
					}
				}
			});
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each dialog is built without a title and with full-screen window flags, then shown, and
		// only after that sized to fill the screen; the activity keeps what this returns for each
		// id until removeDialog is called.
		Dialog dialog;

		switch (id) {
		case DIALOG_OFFER:
			dialog = new StoreDialog(this, this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.show();
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
		case DIALOG_QUEEN_CARD:
			dialog = new QueenCardDialog(this, this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.show();
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
		case DIALOG_SETTING:
			dialog = new SettingDialog(this, this);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.show();
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
		case DIALOG_SIGN_IN:
			dialog = new SignInDialog(this);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.show();
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
		case QUIT_DIALOG:
			// QUIT_DIALOG runs the back-button exit flow and returns null, so no dialog is kept
			// for it.
			onBackPressed();
			dialog = null;
			break;

		default:
			// Unknown ids go to the base activity.
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}
}

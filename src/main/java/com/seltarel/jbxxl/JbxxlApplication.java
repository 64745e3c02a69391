/*
 * Sets up the game process at creation: it loads stored settings and sound, starts billing and the
 * cloud service, creates or restores the cloud player, seeds first-run counters and uses the last
 * login time to decide whether hints show. Other code reaches it through the static instance that
 * onCreate sets. startMusicService registers a ScreenBroadReciever and binds the music service;
 * the connection stores the remote player and broadcasts a play request, which the receiver acts
 * on. startPayment wraps each purchase, and for goods that carry gold it bumps a stored count and
 * reports the request, confirm and outcome to the cloud service. exitApp tears down the receiver,
 * the player binding and the service before ending the process.
 */
package com.seltarel.jbxxl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.model.callback.PayResultCallback;
import com.android.model.sound.SoundManager;
import com.android.model.sound.aidl.MusicPlayer;
import com.android.model.sound.aidl.MusicPlayerStub;
import com.android.model.sound.service.MusicPlayService;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.GameData;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.lobby.activity.LobbyActivity;
import com.seltarel.pay.llk.PAY;
import com.seltarel.pay.llk.PayErrorCallback;
import com.seltarel.pay.llk.PayManager;
import com.seltarel.pay.llk.dialog.PayListener;
import com.seltarel.xxxbsmod.R;
import com.tallbigup.android.cloud.CloudCallback;
import com.tallbigup.android.cloud.CloudService;
import com.tallbigup.android.cloud.InitCallback;
import com.tallbigup.android.cloud.ResourceIds;
import com.tallbigup.buffett.PayResult;
import com.tallbigup.buffett.PaySdk;
import com.tallbigup.buffett.config.constant.SdkConstants;
import com.tallbigup.buffett.config.info.AppInfo;

public class JbxxlApplication extends Application {
    /**
     * Set in onCreate and cleared by exitApp, so getInstance returns null before creation and
     * after exit.
     */
    private static JbxxlApplication instance;
    protected String gameTitle;
    // 云服务的应用凭据
    protected String cloudAppKey;
    protected String cloudAppSecret;

    /**
     * onCreate assigns these same values again before passing them to PayManager.init.
     */
    protected int payAppId = 7003553;
    protected int payChannelId = 9975;
    private boolean inBackground;
    /**
     * startMusicService creates and registers this only while it is null, so the receiver is
     * registered at most once; exitApp unregisters it and sets it back to null.
     */
    private ScreenBroadReciever screenReceiver;
    protected Class<? extends Activity> lobbyActivityClass;

    /**
     * Cloud player id, taken from stored config or from createPlayer's callback; any report or
     * score sent before it is set passes null.
     */
    String playerId;
    private GameConfig dataStore;
    /**
     * onCreate replaces this value before startMusicService builds its bind intent from it.
     */
    protected String musicServiceAction = "com.prilavex.android.setting.service.MusicPlayService.AIDLAction";
    /**
     * Holds the result of bindService, so it is true only after a successful bind; it prevents a
     * second bind and gates unbindService in exitApp.
     */
    private boolean serviceBound = false;
    protected PayManager payManager;

    private boolean ready = false;

    // 标记屏幕状态
    boolean keyguardLocked = false;
    /**
     * ScreenBroadReciever writes this: SCREEN_OFF sets it and SCREEN_ON clears it. Music resumes
     * only while both this flag and keyguardLocked are false.
     */
    boolean screenOff = false;
    SoundManager soundManager;
    /**
     * Remote player from the bound service. It is null until onServiceConnected and again after a
     * disconnect or exit, so every caller checks it first.
     */
    MusicPlayer musicPlayer;
    private boolean initializing = true;
    private boolean soundEnabled = true;

    public static JbxxlApplication getInstance() {
        return instance;
    }

    /**
     * On connect, the binder is wrapped as a MusicPlayer and a MUSIC_PLAY broadcast asks
     * ScreenBroadReciever to start the background track; on disconnect, the player reference is
     * dropped.
     */
    protected final ServiceConnection musicConnection = new ServiceConnection() {
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            JbxxlApplication.this.musicPlayer = MusicPlayerStub.asInterface(binder);
            JbxxlApplication.this.sendBroadcast(new Intent("com.prilavex.singlegobang.activity.BaseActivity.BaseActivity.MUSIC_PLAY"));
        }

        public final void onServiceDisconnected(ComponentName name) {
            if (JbxxlApplication.this.musicPlayer != null) {
                JbxxlApplication.this.musicPlayer = null;
            }
        }
    };

    public final void enterBackground() {
        this.inBackground = true;
    }

    /**
     * Tears down in reverse of setup: first the receiver, then the remote player, then the binding
     * and the service, and only after that does it end the process.
     */
    public final void exitApp() {
        this.inBackground = false;
        instance = null;
        this.inBackground = false;
        if (this.screenReceiver != null) {
            unregisterReceiver(this.screenReceiver);
            this.screenReceiver = null;
        }
        try {
            if (this.musicPlayer != null) {
                this.musicPlayer.release();
            }
        } catch (RemoteException e) {
            // A failed release is only logged, so the unbind and the service stop below still run.
            Log.e("BaseApplication", String.valueOf(e.getMessage()));
        }
        if (this.musicPlayer != null) {
            // unbindService runs only when bindService had succeeded, because unbinding a
            // connection that was never bound throws IllegalArgumentException.
            if ((this.serviceBound) && (this.musicPlayer != null)) {
                unbindService(this.musicConnection);
                this.serviceBound = false;
            }
            this.musicPlayer = null;
        }
        stopService(new Intent(this, MusicPlayService.class));
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Looks only at the top task. If its top activity name contains "Launcher", the result is
     * background and a MUSIC_DISABLED broadcast makes the receiver pause music.
     * PCLinkConfirmDialogActivity counts as foreground. Otherwise the result is whether the top
     * activity's package equals this app's package; for example, with another app's activity on
     * top it returns false and only logs.
     */
    public final boolean isAppInForeground(Context context) {
        ActivityManager.RunningTaskInfo runningTaskInfo = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
        ComponentName componentName = runningTaskInfo.topActivity;
        boolean inForeground;
        if (componentName.toString().contains("Launcher")) {
            inForeground = false;
            this.sendBroadcast(new Intent("com.prilavex.singlegobang.activity.BaseActivity.BaseActivity.MUSIC_DISABLED"));
        } else if (componentName.toString().contains("PCLinkConfirmDialogActivity")) {
            inForeground = true;
        } else if (!componentName.getPackageName().equals(context.getPackageName())) {
            inForeground = false;
            Log.e("MCH", " --------- 应用不可见[" + context.getPackageName() + "] --------");
        } else {
            inForeground = true;
            Log.e("MCH", " --------- 应用可见[" + context.getPackageName() + "] --------");
        }
        return inForeground;
    }

    public final boolean isReady() {
        return ready;
    }

    /**
     * Plays an effect only when the player is bound, effects are enabled and the app is on top. A
     * RemoteException is logged rather than thrown, so the pay callbacks that call this still go
     * on to report.
     */
    public final void playSound(int soundId) {
        try {
            if (musicPlayer != null && soundManager.isSoundEnabled() && isAppInForeground(JbxxlApplication.this)) {
                musicPlayer.playEffect(soundId);
            }
        } catch (RemoteException e) {
            Log.e("BaseApplication", String.valueOf(e.getMessage()));
        }
    }

    public final void setReady() {
        this.ready = true;
    }


    /**
     * 上报信息
     */
    final void reportPayStatus(String action, int goodsType, String playerId, int money, String goodsId, String goodsName, int payCount,
                         String orderId, String errorCode, String errorMessage) {
        // Combines the caller's fields with the SDK version, game and channel ids, pay type and
        // name, app version code, and "new" or "old" depending on whether the stored userType is
        // 0. The completion callback is empty, so a failed report is neither noticed nor retried.
        CloudService.report(action, money, String.valueOf(goodsType), playerId, goodsName, payCount,
                SdkConstants.version, orderId, errorCode, errorMessage, AppInfo.gameId,
                String.valueOf(PaySdk.getInstance().getPayType()),
                goodsId,
                AppInfo.channelId,
                "" + AppInfo.versionCode,
                PaySdk.getInstance().getPayName(),
                String.valueOf(GameConfig.getInt("userType") == 0 ? "new" : "old"),
                new InitCallback() {
                    public void onInitFinished(final boolean success) {
                    }
                });
    }

    /**
     * Sends the in-memory gold together with the stored total paid and best score, under the
     * current player id.
     */
    public final void submitScore() {
        CloudService.reportScore(playerId, "0", GameState.userGold, GameConfig.getInt("payMoney"), GameConfig.getInt("maxScore"));
    }

    /**
     * 开始支付
     */
    public final void startPayment(final Activity activity, final int goodsType, final String goodsId,
                                   final PayResultCallback callback) {
        // The current time in milliseconds is the order id, and it ties together every report for
        // this purchase.
        final String orderId = String.valueOf(System.currentTimeMillis());
        // 如果支付数量 <= 0 则不需要上报
        if (PAY.findGold(goodsType) > 0) {
            // The stored count is bumped before paying, so cancelled and failed attempts also
            // count; for example, a stored 4 becomes 5 and every report for this order carries 5.
            int newPayCount = GameConfig.getInt("payCount");
            newPayCount = newPayCount + 1;
            GameConfig.putInt("payCount", newPayCount);
            // A final copy is needed because the anonymous callbacks below capture it.
            final int payCount = newPayCount;
            String requestPlayerId = playerId;
            int requestGold = PAY.findGold(goodsType);
            PAY.findTitle(goodsType);
            reportPayStatus("request", goodsType, requestPlayerId, requestGold,
                    goodsId, PAY.findDescription(goodsType), newPayCount, orderId, "100", "请求支付");
            // Result code 0 is reported as success, -3 as cancel, and any other code as fail. Each
            // branch plays a sound and hands the result to the caller before reporting.
            payManager.pay(activity, goodsType, orderId, new PayErrorCallback() {
                public void onError(PayResult result) {
                    Log.e("MCH", "resultCode=" + result.getCode());
                    if (result.getCode() == 0) {
                        JbxxlApplication.this.playSound(R.raw.pay_success);
                        callback.onPayResult(result);
                        // 支付成功
                        CloudService.showResult(activity, 1);
                        // Only success adds gold to the stored payMoney total; for example, a
                        // stored 20 with goods worth 10 becomes 30.
                        GameConfig.putInt("payMoney", GameConfig.getInt("payMoney") + PAY.findGold(goodsType));
                        // playerId is read at callback time, so an id that createPlayer set in the
                        // meantime is used.
                        String currentPlayerId = playerId;
                        int gold = PAY.findGold(goodsType);
                        PAY.findTitle(goodsType);
                        reportPayStatus("success", goodsType, currentPlayerId, gold,
                                goodsId, PAY.findDescription(goodsType), payCount, orderId, "0", "支付成功");
                    } else if (result.getCode() == -3) {
                        JbxxlApplication.this.playSound(R.raw.pay_fail);
                        callback.onPayResult(result);
                        String currentPlayerId = playerId;
                        int gold = PAY.findGold(goodsType);
                        PAY.findTitle(goodsType);
                        reportPayStatus("cancel", goodsType, currentPlayerId, gold,
                                goodsId, PAY.findDescription(goodsType), payCount, orderId, "-3", "取消支付");
                    } else {
                        JbxxlApplication.this.playSound(R.raw.pay_fail);
                        callback.onPayResult(result);
                        String currentPlayerId = playerId;
                        int gold = PAY.findGold(goodsType);
                        PAY.findTitle(goodsType);
                        reportPayStatus("fail", goodsType, currentPlayerId, gold,
                                goodsId, PAY.findDescription(goodsType), payCount, orderId, result.getErrorCode(), result.getErrorMessage());
                    }
                }
            }, new PayListener() {
                // Fires when the user confirms the pay dialog and reports code 101 under the same
                // order id and count.
                public void onConfirm() {
                    String currentPlayerId = playerId;
                    int gold = PAY.findGold(goodsType);
                    PAY.findTitle(goodsType);
                    reportPayStatus("clickOk", goodsType, currentPlayerId, gold,
                            goodsId, PAY.findDescription(goodsType), payCount, orderId, "101", "点击确定");
                }
            });

        } else {
            // Goods without gold get only the sound and the caller callback, with code 0 counted
            // as success and any other code as failure.
            payManager.pay(activity, goodsType, orderId, new PayErrorCallback() {
                public void onError(PayResult result) {
                    if (result.getCode() == 0) {
                        JbxxlApplication.this.playSound(R.raw.pay_success);
                        callback.onPayResult(result);
                    } else {
                        JbxxlApplication.this.playSound(R.raw.pay_fail);
                        callback.onPayResult(result);
                    }
                }
            }, new PayListener() {
                public void onConfirm() {
                }
            });
        }

    }

    /**
     * 启动音乐播放服务
     */
    public final void startMusicService() {
        // Does nothing unless the app is on top. Because the receiver and the binding are each
        // created once, repeat calls only rebuild the intent.
        if (isAppInForeground(JbxxlApplication.this)) {
            if (this.screenReceiver == null) {
                // Covers screen off and on, unlock, and the app's own music disable, enable and
                // play broadcasts, which this class and the receiver send.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.SCREEN_OFF");
                intentFilter.addAction("android.intent.action.SCREEN_ON");
                intentFilter.addAction("android.intent.action.USER_PRESENT");
                intentFilter.addAction("com.prilavex.singlegobang.activity.BaseActivity.BaseActivity.MUSIC_DISABLED");
                intentFilter.addAction("com.prilavex.singlegobang.activity.BaseActivity.BaseActivity.MUSIC_ENABLED");
                intentFilter.addAction("com.prilavex.singlegobang.activity.BaseActivity.BaseActivity.MUSIC_PLAY");
                this.screenReceiver = new ScreenBroadReciever(this);
                registerReceiver(this.screenReceiver, intentFilter);
            }
            Intent intent = new Intent(musicServiceAction);
            // The service is the app's own; an intent naming only an action is refused.
            intent.setPackage(getPackageName());
            if (!serviceBound) {
                // The service is created if it is not running.
                serviceBound = bindService(intent, this.musicConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    public void onCreate() {
        // GameConfig must be initialised before any getInt or putInt below. instance is set here,
        // so getInstance works from this point on.
        super.onCreate();
        payAppId = 7003553;
        payChannelId = 9975;
        gameTitle = "消星星之女王调教";
        cloudAppKey = "YOUR_CLOUD_APP_KEY";
        cloudAppSecret = "YOUR_CLOUD_APP_SECRET";
        this.lobbyActivityClass = LobbyActivity.class;
        musicServiceAction = "com.seltarel.xxxbs.service.MusicPlayService.AIDLAction";
        dataStore = GameConfig.getInstance();
        dataStore.init(this);
        instance = this;
        soundManager = SoundManager.getInstance();
        soundManager.init(this);

        ResourceIds.setMoreGameLayout();
        ResourceIds.setDialogGameStyle();
        ResourceIds.setNoOtherGameTip();
        ResourceIds.setMoreGameCancel();
        ResourceIds.setMoreGameView();
        ResourceIds.setMoreGameViewItemLayout();
        ResourceIds.setGameIcon();
        ResourceIds.setGameName();
        ResourceIds.setPushLogo();
        ResourceIds.setPushNotificationLayout();
        ResourceIds.setPushContent();
        ResourceIds.setPushIcon();
        ResourceIds.setPushTitle();
        ResourceIds.setTipDialogLayout();
        ResourceIds.setDialogTipStyle();
        ResourceIds.setTipText();

        dataStore = GameConfig.getInstance();
        dataStore.init(JbxxlApplication.this.getApplicationContext());


        // 初始化计费
        PayManager.getInstance().init(JbxxlApplication.this.getApplicationContext(),
                payAppId, payChannelId, gameTitle);

        // The callback acts only if the app is on top. When init succeeds, a stored
        // creatPlayerSuccess of 1 restores the saved id; otherwise createPlayer is asked for an
        // id, and the flag and id are stored only on success, so a later start tries again. If the
        // app is not on top when the callback runs, playerId stays null for this run.
        CloudService.init(this.getApplicationContext(), new InitCallback() {
            public void onInitFinished(boolean success) {
                if (isAppInForeground(JbxxlApplication.this.getApplicationContext())) {
                    if (success) {
                        if (GameConfig.getInt("creatPlayerSuccess") == 1) {
                            playerId = GameConfig.getPlayerId();
                        } else {
                            CloudService.createPlayer(GameConfig.getUserId(), AppInfo.channelId,
                                    AppInfo.gameId,
                                    "1", SdkConstants.version, GameConfig.getInt("payMoney"), new CloudCallback() {
                                        public void onResult(boolean result, String id) {
                                            if (result) {
                                                GameConfig.putInt("creatPlayerSuccess", 1);
                                                JbxxlApplication.this.playerId = id;
                                                GameConfig.setPlayerId(id);
                                            }
                                        }
                                    });
                        }
                    } else {
                        Log.e("BaseApplication", "avos init fail ...");
                    }
                }
            }
        }, cloudAppKey, cloudAppSecret, AppInfo.gameId, lobbyActivityClass);

        payManager = PayManager.getInstance();

        // A userType of 0 marks the first run. It is then set to 1, and gold and the item counters
        // are zeroed once.
        int userType = GameConfig.getInt("userType");
        if (userType == 0) {
            GameConfig.putInt("userType", 1);
            GameConfig.putInt("user_gold", 0);
            GameConfig.putInt("bombTimes", 0);
            GameConfig.putInt("clearIceTimes", 0);
            GameConfig.putInt("clearOneItemTimes", 0);
            GameConfig.putInt("pauseRivalTimes", 0);
            GameConfig.putInt("reduceScoreTimes", 0);
        }
        // Loaded after seeding, so a first run starts with 0 gold in memory.
        GameState.userGold = GameConfig.getInt("user_gold");
        SharedPreferences preferences = getSharedPreferences("jbxxl_game_info", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // A stored value of 0 means no login time has been recorded yet.
        Long lastLoginTime = preferences.getLong("lastLoginTime", 0L);

        // The first launch, or any launch more than 172800000 ms (48 hours) after the recorded
        // time, sets hasInit to false, shows the hint and records now as the login time; for
        // example, a 50-hour gap takes the second branch. Within 48 hours the flags and
        // moreGameNum are read back and lastLoginTime is left unchanged, so the window counts from
        // the last reset.
        if (lastLoginTime == 0L) {
            edit.putLong("lastLoginTime", System.currentTimeMillis());
            edit.putBoolean("hasShowHint", true);
            GameData.hasInit = false;
            GameData.hasShowHint = true;
            edit.commit();
        } else if (System.currentTimeMillis() - lastLoginTime > 172800000L) {
            edit.putBoolean("hasShowHint", true);
            edit.putLong("lastLoginTime", System.currentTimeMillis());
            GameData.hasInit = false;
            GameData.hasShowHint = true;
            edit.commit();
        } else {
            GameData.hasInit = preferences.getBoolean("hasInit", false);
            GameData.hasShowHint = preferences.getBoolean("hasShowHint", true);
            GameData.moreGameNum = preferences.getInt("moreGameNum", 1);
        }
        this.initializing = false;
    }
}

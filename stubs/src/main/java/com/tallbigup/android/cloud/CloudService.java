// Stand-in for the outside game-server SDK (com.tallbigup.android.cloud): there is no game server here, so
// calls are logged and answered later on the main thread, as a network call would be.
package com.tallbigup.android.cloud;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public final class CloudService {
	private static final String TAG = "CloudService";

	public static void init(Context context, final InitCallback callback, String appKey, String appSecret,
			String gameId, Class<? extends Activity> mainActivity) {
		Log.i(TAG, "init " + gameId);
		answer(callback);
	}

	/** The new player's id is handed back later. */
	public static void createPlayer(String userId, String channelId, String gameId, String type, String version,
			int payMoney, final CloudCallback callback) {
		Log.i(TAG, "createPlayer " + userId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(true, UUID.randomUUID().toString());
			}
		});
	}

	public static void report(String action, int money, String goodsType, String playerId, String goodsName,
			int payCount, String version, String orderId, String errorCode, String errorMessage, String gameId,
			String payType, String goodsId, String channelId, String versionCode, String payName,
			String userType, InitCallback callback) {
		Log.i(TAG, "report " + action + " goods " + goodsType + " money " + money + " count " + payCount
				+ " order " + orderId + " error " + errorCode + " " + errorMessage + " user " + userType);
		answer(callback);
	}

	public static void reportScore(String playerId, String type, int gold, int payMoney, int maxScore) {
		Log.i(TAG, "reportScore " + playerId + " gold " + gold + " payMoney " + payMoney + " maxScore " + maxScore);
	}

	public static void showResult(Activity activity, int result) {
		Log.i(TAG, "showResult " + result);
	}

	private static void answer(final InitCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onInitFinished(true);
			}
		});
	}
}

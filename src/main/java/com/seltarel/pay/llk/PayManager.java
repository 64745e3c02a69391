/*
 * Process-wide singleton that sets up the payment library with the Egame channel and routes pay
 * and exit requests. init must run before a payment dialog can show. pay calls made earlier are
 * rescheduled through PayDelayTask until the static initialized flag is set. ShowDialogTask later
 * reads the PayCenter instance that init stores.
 */
package com.seltarel.pay.llk;

import android.app.Activity;
import android.content.Context;

import cn.play.dserv.CheckTool;

import com.seltarel.pay.llk.egame.EgamePayChannel;
import com.seltarel.pay.llk.dialog.PayListener;

public final class PayManager {
    private static PayManager instance;
    /**
     * Static, so it tracks library setup for the whole process rather than for each instance;
     * nothing shown resets it.
     */
    private static boolean initialized = false;

    com.tallbigup.buffett.PayCenter payCenter;
    private boolean initializing;
    private long interval;
    private int gameId;
    private String ddnId;
    private Context context;

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public static void showMore(Activity activity) {
        CheckTool.more(activity);
    }

    /**
     * Both branches post to the UI thread: the dialog branch must create a Dialog there, and the
     * retry branch needs that looper for its Handler.
     */
    public final void pay(Activity activity, int payType, String productId, PayErrorCallback callback, PayListener listener) {
        if (!initialized) {
            activity.runOnUiThread(new PayDelayTask(this, activity, payType, productId, callback, listener));
            return;
        }
        activity.runOnUiThread(new ShowDialogTask(this, activity, payType, productId, listener, callback));
    }

    public final void exit(Activity activity, ExitListener listener) {
        CheckTool.exit(activity, new ExitCallbackAdapter(this, listener));
    }

    public final void init(Context context, int interval, int gameId, String ddnId) {
        this.initializing = false;
        this.interval = interval;
        this.gameId = gameId;
        this.ddnId = ddnId;
        this.context = context;
        // PayCenter.init runs before setPayChannel and getInstance. The flag is set last, so pay
        // only shows a dialog after payCenter has been assigned.
        com.tallbigup.buffett.PayCenter.init(context);
        this.initializing = false;
        com.tallbigup.buffett.PayCenter.setPayChannel(new EgamePayChannel());
        this.payCenter = com.tallbigup.buffett.PayCenter.getInstance();
        initialized = true;
    }
}

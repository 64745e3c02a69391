/*
 * Adapts the CheckTool exit callback to the app's ExitListener, sending cancel to onCancel and
 * exit to onExit; PayManager.exit creates one for each call.
 */
package com.seltarel.pay.llk;

import cn.play.dserv.ExitCallBack;

final class ExitCallbackAdapter implements ExitCallBack {
    final PayManager manager;
    private final ExitListener listener;

    ExitCallbackAdapter(PayManager manager, ExitListener exitListener) {
        this.manager = manager;
        this.listener = exitListener;
    }

    public final void cancel() {
        this.listener.onCancel();
    }

    public final void exit() {
        this.listener.onExit();
    }
}

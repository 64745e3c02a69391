// Stand-in for the outside SDK's pay listener (com.android.model): the same callback as PayResultCallback.
package com.android.model.pay;

import com.android.model.callback.PayResultCallback;

public interface PayListener extends PayResultCallback {
}

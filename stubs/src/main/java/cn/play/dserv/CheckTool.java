// Stand-in for the outside SDK's CheckTool (cn.play.dserv): a plain exit prompt and a more-games notice.
package cn.play.dserv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

public final class CheckTool {

	/** There are no other games to show here. */
	public static void more(Activity activity) {
		Toast.makeText(activity, "暂无更多游戏", Toast.LENGTH_SHORT).show();
	}

	/** Asks whether to quit: exit() when confirmed, cancel() when declined or dismissed. */
	public static void exit(Activity activity, final ExitCallBack callBack) {
		new AlertDialog.Builder(activity)
				.setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callBack.exit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						callBack.cancel();
					}
				})
				.show();
	}
}

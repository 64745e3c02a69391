// Stand-in for the outside SDK's exit callback (cn.play.dserv), which cannot be had here.
package cn.play.dserv;

public interface ExitCallBack {
	void exit();

	void cancel();
}

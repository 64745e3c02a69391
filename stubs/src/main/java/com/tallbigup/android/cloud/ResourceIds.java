// Stand-in for the outside game-server SDK's resource setup (com.tallbigup.android.cloud): the stand-ins
// show no more-games, push or tip screens of their own, so there are no resources to set.
package com.tallbigup.android.cloud;

public final class ResourceIds {
	public static void setMoreGameLayout() {
	}

	public static void setDialogGameStyle() {
	}

	public static void setNoOtherGameTip() {
	}

	public static void setMoreGameCancel() {
	}

	public static void setMoreGameView() {
	}

	public static void setMoreGameViewItemLayout() {
	}

	public static void setGameIcon() {
	}

	public static void setGameName() {
	}

	public static void setPushLogo() {
	}

	public static void setPushNotificationLayout() {
	}

	public static void setPushContent() {
	}

	public static void setPushIcon() {
	}

	public static void setPushTitle() {
	}

	public static void setTipDialogLayout() {
	}

	public static void setDialogTipStyle() {
	}

	public static void setTipText() {
	}
}

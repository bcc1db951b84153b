// Stand-in for the Miidi offer-wall SDK: the points balance kept on the device; the wall offers nothing (unpaid).
package net.miidi.wall;

import android.widget.Toast;

public class AdWall {
	private static final String CURRENCY = "积分";

	public static void getPoints(IAdWallGetPointsNotifier notifier) {
		if (AdWallManager.points == null) {
			notifier.onFailReceivePoints();
		} else {
			notifier.onReceivePoints(CURRENCY, balance());
		}
	}

	public static void spendPoints(int points, IAdWallSpendPointsNotifier notifier) {
		if (AdWallManager.points == null || points < 0 || points > balance()) {
			notifier.onFailSpendPoints();
		} else {
			notifier.onSpendPoints(CURRENCY, save(balance() - points));
		}
	}

	public static void awardPoints(int points, IAdWallAwardPointsNotifier notifier) {
		if (AdWallManager.points == null || points < 0) {
			notifier.onFailAwardPoints();
		} else {
			notifier.onAwardPoints(CURRENCY, save(balance() + points));
		}
	}

	/** 积分墙：没有可做的任务 */
	public static void showAppOffers(IAdWallShowAppsNotifier notifier) {
		if (AdWallManager.context == null) {
			return;
		}
		notifier.onShowApps();
		Toast.makeText(AdWallManager.context, "暂无可做的任务", Toast.LENGTH_LONG).show();
		notifier.onDismissApps();
	}

	private static int balance() {
		return AdWallManager.points.getInt(AdWallManager.productId, 0);
	}

	private static int save(int balance) {
		AdWallManager.points.edit().putInt(AdWallManager.productId, balance).commit();
		return balance;
	}
}

// Stand-in for the Miidi offer-wall SDK's notifier.
package net.miidi.wall;

public interface IAdWallSpendPointsNotifier {
	void onSpendPoints(String currencyName, int pointTotal);

	void onFailSpendPoints();
}

// Stand-in for the Miidi offer-wall SDK's notifier.
package net.miidi.wall;

public interface IAdWallAwardPointsNotifier {
	void onAwardPoints(String currencyName, int pointTotal);

	void onFailAwardPoints();
}

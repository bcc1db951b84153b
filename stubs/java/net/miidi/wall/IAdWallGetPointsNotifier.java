// Stand-in for the Miidi offer-wall SDK's notifier.
package net.miidi.wall;

public interface IAdWallGetPointsNotifier {
	void onReceivePoints(String currencyName, int currencyTotal);

	void onFailReceivePoints();
}

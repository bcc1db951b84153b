// Stand-in for the Miidi offer-wall SDK's notifier.
package net.miidi.wall;

public interface IAdWallShowAppsNotifier {
	void onShowApps();

	void onDismissApps();
}

// Stand-in for the DianDong ad SDK's banner listener.
package com.nd.diandong;

public interface AdListener {
	void receiveSucceed();

	void receiveFailed();
}

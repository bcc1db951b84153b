// Stand-in for the AdsMogo SDK's request domains; the hosts they build are answered by the stand-in server.
package com.adsmogo.util;

import java.util.Collections;
import java.util.List;

public class AdsMogoRequestDomain {

	public static String getSecondDomain() {
		return "adsmogo";
	}

	public static List<String> getThirdDomains() {
		return Collections.singletonList(".example");
	}
}

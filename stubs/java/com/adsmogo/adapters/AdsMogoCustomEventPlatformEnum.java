// Stand-in for the AdsMogo SDK's custom-event platform numbers.
package com.adsmogo.adapters;

public enum AdsMogoCustomEventPlatformEnum {
	AdsMogoCustomEventPlatform_1
}

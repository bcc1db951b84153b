// Stand-in for the AdsMogo SDK's ad-platform adapter base type.
package com.adsmogo.adapters;

public abstract class AdsMogoAdapter {
}

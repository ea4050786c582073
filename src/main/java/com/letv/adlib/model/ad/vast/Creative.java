/*
 * Plain holder; Gson fills whichever of the two parts the reply has.
 */
package com.letv.adlib.model.ad.vast;

/**
 * A linear (video) creative, or non-linear ones when Linear is null.
 */
public class Creative {
	public Linear Linear;
	public NonLinearAds NonLinearAds;
}

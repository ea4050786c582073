/*
 * Single-method callback whose array carries its two flags by index, not by name.
 */
package com.ralreren.commonlib.banner;

/**
 * Told by BannerScrollView whether it is near its top (backState[0]) and its bottom (backState[1]).
 */
public interface OnBannerScrollListenter {

    void onScrollBack(boolean[] backState);
}

/*
 * Single callback handed the BannerEntity behind a click on a banner.
 */
package com.ralreren.commonlib.banner;

public interface OnBannerClickListener {

    void onClick(BannerEntity entity);
}

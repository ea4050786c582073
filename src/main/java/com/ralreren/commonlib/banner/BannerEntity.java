/*
 * Plain mutable data holder for one banner item: link and image addresses, title, image name or
 * resource id, loop time and several integer flags, with an optional ImageLoadTask attached.
 */
package com.ralreren.commonlib.banner;

import com.ralreren.commonlib.image.ImageLoadTask;

public class BannerEntity {
    
    public long id = 0L;
    public String url = "";//网址
    public String imgurl = "";//图片地址
    public String title = "";
    public String imageName;
    public ImageLoadTask imageLoader;  //图片加载实例
	public int loopTime;
	public int imgResId;

	public int login = 0;
	public int sign = 1;

	public int browser = 0;
	public String positionid = "";

	public int wap_login = 0 ;

	public boolean isBitmap = false;

}

/*
 * Plain holder with no logic; both fields are public and are set by whoever builds it.
 */
package com.letv.adlib.model.ad.common;

import com.letv.adlib.managers.status.video.IVideoStatusInformer;

import java.util.ArrayList;

/**
 * The ads of a request and the informer that the player tells its state.
 */
public class AdInfo {
	public IVideoStatusInformer informer;
	public ArrayList<CommonAdItem> adList;
}

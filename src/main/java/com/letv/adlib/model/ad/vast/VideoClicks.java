/*
 * The video creative's click target and the URLs reported on a click.
 */
package com.letv.adlib.model.ad.vast;

import java.util.ArrayList;

public class VideoClicks {
	public ClickThrough clickThrough;
	public ArrayList<Tracking> ClickTracking;
}

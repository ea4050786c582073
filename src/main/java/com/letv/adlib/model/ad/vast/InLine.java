/*
 * Gson fills both lists from the reply keys of the same names; a key that is absent leaves its
 * list null.
 */
package com.letv.adlib.model.ad.vast;

import java.util.ArrayList;

/**
 * The ad's impression URLs and its creatives; the first creative is the one played.
 */
public class InLine {
	public ArrayList<Tracking> Impression;
	public ArrayList<Creative> Creatives;
}

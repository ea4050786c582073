/*
 * Callback contract reporting upgrade progress as a percentage, then overall success.
 */
package com.letv.pp.listener;

public abstract interface OnUpgradeListener
{
  public abstract void progress(int percent);
  public abstract void completed(boolean success);
}

package com.tencent.stat;

/**
 * Stand-in for the Tencent MTA analytics SDK's account (not served by any registry).
 */
public class StatAccount {
    final String account;
    final int type;
    String ext;

    public StatAccount(String account, int type) {
        this.account = account;
        this.type = type;
    }

    public void setExt(String ext) { this.ext = ext; }
}

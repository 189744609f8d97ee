// Stand-in for the Umeng social SDK (com.umeng.socialize): global switches (kept; the stand-in
// sign-in reads the local account setting either way).
package com.umeng.socialize;

public final class Config {

    public static boolean isNeedAuth;

    private Config() {
    }
}

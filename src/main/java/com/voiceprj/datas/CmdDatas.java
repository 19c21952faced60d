/*
 * One command given to the app: what to do (PLAY a channel, SEARCH a keyword, run a SCRIPT) and
 * its text (the channel name, the keyword, the script source).
 */
package com.voiceprj.datas;

public final class CmdDatas {
    public static final String PLAY = "play";
    public static final String SEARCH = "search";
    public static final String SCRIPT = "script";
    public final String action;
    public final String text;

    public CmdDatas(String action, String text) {
        this.action = action;
        this.text = text;
    }
}

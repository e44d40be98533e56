package com.calrorex.motion;

import android.net.Uri;
import android.text.TextUtils;

public class ActionUris {

    private static final String AUTHORITY = "calrorex";

    /**
     * Prefix that fromActionId puts in front of a bare id. It is built from compile-time
     * constants, so it is already set when the static Uri fields below call fromActionId.
     */
    private static final String CONTENT_AUTHORITY_SLASH = "action://" +
            AUTHORITY + "/";

    private ActionUris() {
    }

    /**
     * Rejects a null or empty id with IllegalArgumentException. Any other string becomes a Uri,
     * either as it stands or with the prefix added, so no valid id is lost.
     */
    public static Uri fromActionId(String actionId) {
        if (TextUtils.isEmpty(actionId)) {
            throw new IllegalArgumentException("param action can bot be null.");
        }

        if (actionId.startsWith("action://")) {
            return Uri.parse(actionId);
        }

        return Uri.parse(CONTENT_AUTHORITY_SLASH + actionId);
    }

    /**
     * Each constant below is the prefixed form of its id string. Only the string passed in reaches
     * the service, and the field name plays no part.
     */
    public static final Uri POSE1 = fromActionId("pose1");
    public static final Uri POSE2 = fromActionId("pose2");
    public static final Uri POSE3 = fromActionId("pose3");
    public static final Uri HUG = fromActionId("hug");
    /**
     * The id string here is "shankhand", not the field name, so matching on the URI must use that
     * spelling.
     */
    public static final Uri HANDSHAKE = fromActionId("shankhand");
    public static final Uri GOODBYE = fromActionId("goodbye");

    public static final Uri TALK1 = fromActionId("talk1");
    public static final Uri TALK2 = fromActionId("talk2");
    public static final Uri TALK3 = fromActionId("talk3");
    public static final Uri TALK4 = fromActionId("talk4");
    public static final Uri TALK5 = fromActionId("talk5");
    public static final Uri TALK6 = fromActionId("talk6");
    public static final Uri TALK7 = fromActionId("talk7");
    public static final Uri TALK8 = fromActionId("talk8");
    public static final Uri TALK9 = fromActionId("talk9");
    public static final Uri TALK10 = fromActionId("talk10");
    public static final Uri TALK11 = fromActionId("talk11");
    public static final Uri TALK12 = fromActionId("talk12");
    public static final Uri TALK13 = fromActionId("talk13");
    public static final Uri TALK14 = fromActionId("talk14");
    public static final Uri TALK15 = fromActionId("talk15");
    public static final Uri TALK16 = fromActionId("talk16");
    public static final Uri TALK17 = fromActionId("talk17");
    public static final Uri TALK18 = fromActionId("talk18");
    public static final Uri TALK19 = fromActionId("talk19");
    public static final Uri TALK20 = fromActionId("talk20");
    public static final Uri TALK21 = fromActionId("talk21");
    public static final Uri TALK22 = fromActionId("talk22");
    public static final Uri TALK23 = fromActionId("talk23");
    public static final Uri TALK24 = fromActionId("talk24");

    public static final Uri NOD = fromActionId("nod");
    public static final Uri APPLAUSE = fromActionId("applause");
    public static final Uri ZHUA_TOU = fromActionId("zhuatou");
    public static final Uri GUIDE_RIGHT = fromActionId("guideright");
    public static final Uri GUIDE_LEFT = fromActionId("guideleft");
    public static final Uri CUTE = fromActionId("cute");
    public static final Uri FEN_DOU = fromActionId("fendou");
    public static final Uri ZHANG_GAO = fromActionId("zhanggao");
    public static final Uri SWING_ARM = fromActionId("swingarm");
    public static final Uri SEARCHING = fromActionId("searching");
    public static final Uri FA_DAI = fromActionId("fadai");
    public static final Uri TIAO_WANG = fromActionId("tiaowang");
    public static final Uri LONG_ZHUA_SHOU = fromActionId("longzhuashou");

    public static final Uri BAO_HU = fromActionId("baohu");
    public static final Uri SURPRISE = fromActionId("surprise");
    public static final Uri ZHI_LU = fromActionId("zhilu");
    public static final Uri SHY = fromActionId("shy");

    /**
     * These four ids are formed the same way as the rest and are not checked any further here.
     */
    public static final Uri COMMAND = fromActionId("command");
    public static final Uri COMMAND_OVER = fromActionId("commandover");
    public static final Uri WALK = fromActionId("walk");
    public static final Uri RESET = fromActionId("reset");
}

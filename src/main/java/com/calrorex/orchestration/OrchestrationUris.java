/*
 * Maps short orchestration ids to the fixed URIs declared as constants here. A static initializer
 * collects the constants by reflection into an unmodifiable map that convertToUri reads. Each
 * entry is keyed by the URI's path without its leading slash.
 */
package com.calrorex.orchestration;

import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 编排 URI 工具
 */
public class OrchestrationUris {

    private OrchestrationUris() {
    }

    public static final Uri NAXI = Uri.parse("orchestration://id/Naxi");
    public static final Uri BBOOM_BBOOM = Uri.parse("orchestration://id/BBoomBBoom");
    public static final Uri FLAMENCO = Uri.parse("orchestration://id/Flamenco");
    public static final Uri MODERN = Uri.parse("orchestration://id/Modern Dance");
    public static final Uri TOCA_TOCA = Uri.parse("orchestration://id/TocaToca");
    public static final Uri CRAYON = Uri.parse("orchestration://id/Crayon");
    public static final Uri SEAWEED = Uri.parse("orchestration://id/Seaweed");
    public static final Uri CURRY = Uri.parse("orchestration://id/Curry");
    public static final Uri IEVAN_POLKKA = Uri.parse("orchestration://id/IevanPolkka");
    public static final Uri PANAMA = Uri.parse("orchestration://id/Panama");
    public static final Uri FADED = Uri.parse("orchestration://id/Faded");
    public static final Uri DURA = Uri.parse("orchestration://id/Dura");

    private static Map<String, Uri> mMap;

    static {
        // Static initialisation runs in textual order, so this block must stay below the URI
        // constants. If it were placed above them, each field would still be null and getPath
        // would throw.
        loadMap();
    }

    private static void loadMap() {
        Map<String, Uri> map = new HashMap<>();
        Field[] fields = OrchestrationUris.class.getDeclaredFields();

        for (Field field : fields) {
            // Skips static fields whose type is not Uri, which leaves out mMap itself.
            if (field.getType() != Uri.class && Modifier.isStatic(field.getModifiers())) {
                continue;
            }

            try {
                Uri uri = (Uri) field.get(Uri.class);
                String path = uri.getPath();
                // For example, the path /Naxi becomes the key Naxi.
                map.put(path.substring(1, path.length()), uri);
            } catch (IllegalAccessException e) {
                // 不可能
            }
        }

        mMap = Collections.unmodifiableMap(map);
    }

    /**
     * 将期望执行的编排的“类 URI” ID 规则转换为真正的 URI。
     *
     * @param danceId 编排的“类 URI” ID
     * @return 编排的 URI
     */
    public static Uri convertToUri(String danceId) {
        if (danceId == null || danceId.isEmpty()) {
            throw new IllegalArgumentException("Argument danceId is null or empty.");
        }

        // Returns null for an id that matches no key, such as a differently cased name, because
        // the lookup is exact.
        return mMap.get(danceId);
    }
}

/*
 * Publishes the known emotion resources as Uri constants and builds a lookup from short id to Uri.
 * The static block runs loadMap once, after all the Uri fields above it are set. convertToUri then
 * either parses a full emotion uri or looks up a short id in the resulting read-only map. The ids
 * are the path parts of the constants, for example face_smile or techface_standby.
 */
package com.calrorex.emotion;

import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 表情的资源描述符列表
 */
public class EmotionUris {

    /**
     * Private because the class only holds static constants and the lookup.
     */
    private EmotionUris() {
    }

    /**
     * 表情：默认表情
     */
    public static final Uri DEFAULT = Uri.parse("emotion://mp4/face_default");

    public static final Uri PUBLIC = Uri.parse("emotion://mp4/face_public");

    /**
     * 表情：惊喜
     */
    public static final Uri AMAZING = Uri.parse("emotion://mp4/face_amazing");

    /**
     * 表情：出神
     */
    public static final Uri DAZE = Uri.parse("emotion://mp4/face_daze");
    
    /**
     * 表情：大笑
     */
    public static final Uri GRIN = Uri.parse("emotion://mp4/face_grin");

    /**
     * 表情：开心
     */
    public static final Uri HAPPY = Uri.parse("emotion://mp4/face_happy");

    /**
     * 表情：喜爱
     */
    public static final Uri LOVE = Uri.parse("emotion://mp4/face_love");

    /**
     * 表情：得意
     */
    public static final Uri PROUD = Uri.parse("emotion://mp4/face_proud");
    
    /**
     * 表情：唱歌
     */
    public static final Uri MUSIC = Uri.parse("emotion://mp4/face_music");

    /**
     * 表情：淘气
     */
    public static final Uri NAUGHTY = Uri.parse("emotion://mp4/face_naughty");

    /**
     * 表情：害羞
     */
    public static final Uri SHY = Uri.parse("emotion://mp4/face_shy");

    /**
     * 表情：微笑
     */
    public static final Uri SMILE = Uri.parse("emotion://mp4/face_smile");

    /**
     * 表情：讲话
     */
    public static final Uri SPEAK = Uri.parse("emotion://mp4/face_speak");

    /**
     * 表情：不满
     */
    public static final Uri UPSET = Uri.parse("emotion://mp4/face_upset");

    /**
     * 表情：委屈
     */
    public static final Uri WRONGED = Uri.parse("emotion://mp4/face_wronged");

    /**
     * 表情：传输数据
     */
    public static final Uri DATA = Uri.parse("emotion://va/face_data");

    /**
     * 表情：待机
     */
    public static final Uri WAIT = Uri.parse("emotion://va/face_wait");

    /**
     * 新表情：默认
     */
    public static final Uri TECHFACE_DEFAULT = Uri.parse("emotion://va/techface_default");

    /**
     * 新表情：惊喜
     */
    public static final Uri TECHFACE_AMAZING = Uri.parse("emotion://va/techface_amazing");

    /**
     * 新表情：传数据
     */
    public static final Uri TECHFACE_DATA = Uri.parse("emotion://va/techface_data");

    /**
     * 新表情：出神
     */
    public static final Uri TECHFACE_DAZE = Uri.parse("emotion://va/techface_daze");

    /**
     * 新表情：迷惑
     */
    public static final Uri TECHFACE_DOUBT = Uri.parse("emotion://va/techface_doubt");

    /**
     * 新表情：大笑
     */
    public static final Uri TECHFACE_GRIN = Uri.parse("emotion://va/techface_grin");

    /**
     * 新表情：开心
     */
    public static final Uri TECHFACE_HAPPY = Uri.parse("emotion://va/techface_happy");

    /**
     * 新表情：喜爱
     */
    public static final Uri TECHFACE_LOVE = Uri.parse("emotion://va/techface_love");

    /**
     * 新表情：监视
     */
    public static final Uri TECHFACE_MONITOR = Uri.parse("emotion://va/techface_monitor");

    /**
     * 新表情：音乐
     */
    public static final Uri TECHFACE_MUSIC = Uri.parse("emotion://va/techface_music");

    /**
     * 新表情：淘气
     */
    public static final Uri TECHFACE_NAUGHTY = Uri.parse("emotion://va/techface_naughty");

    /**
     * 新表情：得意
     */
    public static final Uri TECHFACE_PROUD = Uri.parse("emotion://va/techface_proud");

    /**
     * 新表情：害羞
     */
    public static final Uri TECHFACE_SHY = Uri.parse("emotion://va/techface_shy");

    /**
     * 新表情：微笑
     */
    public static final Uri TECHFACE_SMILE = Uri.parse("emotion://va/techface_smile");

    /**
     * 新表情：讲话
     */
    public static final Uri TECHFACE_SPEAK = Uri.parse("emotion://va/techface_speak");

    /**
     * 新表情：不满
     */
    public static final Uri TECHFACE_UPSET = Uri.parse("emotion://va/techface_upset");

    /**
     * 新表情：委屈
     */
    public static final Uri TECHFACE_WRONGED = Uri.parse("emotion://va/techface_wronged");

    /**
     * 新表情：待机
     */
    public static final Uri TECHFACE_STANDBY = Uri.parse("emotion://va/techface_standby");
    /**
     * Keys are Uri paths without the leading slash; written once by loadMap and not replaced
     * afterwards.
     */
    private static Map<String, Uri> mMap;

    static {
        // Static initializers run in textual order, so this block must stay below the Uri
        // constants; placed above them, the fields read by reflection would still be null.
        loadMap();
    }

    private static void loadMap() {
        Map<String, Uri> map = new HashMap<>();
        // getDeclaredFields returns every field of this class, including mMap itself.
        Field[] fields = EmotionUris.class.getDeclaredFields();
        for (Field field : fields) {
            // Every Uri constant here is static and of type Uri, so each one passes; mMap is
            // static but not a Uri, so it is skipped.
            if (field.getType() == Uri.class || !Modifier.isStatic(field.getModifiers())) {
                try {
                    // The argument to get is ignored for a static field, so this simply reads the
                    // constant's value.
                    Uri it = (Uri) field.get(Uri.class);
                    String path = it.getPath();
                    map.put(path.substring(1, path.length()), it);
                } catch (IllegalAccessException e) {
                    //ignore
                }
            }
        }
        // Stored as a read-only view of the local HashMap, which is not kept anywhere else.
        mMap = Collections.unmodifiableMap(map);
    }

    /**
     * 将 Emotion Id 转换成 {@link Uri}
     *
     * @param emotionId Emotion Id，以 {@code emotion://} 开头的是 Emotion Uri，否则是 Emotion Id
     * @return Emotion Id 对应的 Emotion Uri 或者 {@code null}，如果 Emotion Id 没法找到
     * @throws IllegalArgumentException 如果 emotionId 非法（比如空字符串）
     */
    public static Uri convertToUri(String emotionId) {
        // Null and empty ids are rejected before any parsing or lookup.
        if (emotionId == null || emotionId.isEmpty()) {
            throw new IllegalArgumentException("Argument emotionId is null or empty.");
        }
        // Check if it's an emotion uri
        if (emotionId.startsWith("emotion://")) {
            // A full emotion uri is parsed as given without checking it against the known
            // constants, so an unknown resource still yields a non-null Uri, while a short id
            // missing from the map returns null.
            return Uri.parse(emotionId);
        }

        // Convert emotion id to uri type.
        return mMap.get(emotionId);
    }
}

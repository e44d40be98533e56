package com.calrorex.emotion;

import android.net.Uri;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;

import java.util.List;

/**
 * 用于控制机器人表情表达的接口
 */
public interface EmotionController {

    /**
     * Shorthand for a one-item series; progress arrives as ExpressingProgress and failures as
     * EmotionException.
     */
    ProgressivePromise<Void, EmotionException, ExpressingProgress> express(ExpressingOption option);

    /**
     * Plays the options in list order; the promise resolves only after the last one finishes.
     */
    ProgressivePromise<Void, EmotionException, ExpressingProgress> expressSerially(List<ExpressingOption> optionSeries);

    /**
     * 查询机器人是否正在表达表情
     *
     * @return {@code true}: 正在表达表情;</br>{@code false}: 没有正在表达表情
     */
    boolean isExpressing();

    /**
     * 获取机器人正在表达表情的 URI<p>
     *
     * @return 正在表达的表情的 URI。如果机器人没有正在表达什么表情，返回 {@link Uri#EMPTY}
     */
    Uri getExpressing();

    /**
     * 打断机器人正在表达的表情
     */
    Promise<Void, EmotionException> dismiss();
}

package com.calrorex.orchestration;

import com.calrorex.async.Promise;

/**
 * 音轨播放器。
 *
 * @param <O> 选项
 */
public interface TrackPlayer<O> {

    /**
     * 准备好音轨播放。
     *
     * @param track 音轨
     * @return 异步准备好结果
     */
    Promise<Void, PlayException> ready(Track<O> track);

    /**
     * 播放片段。
     *
     * @param track   音轨
     * @param segment 片段
     * @return 异步播放结果
     */
    Promise<Void, PlayException> playSegment(Track<O> track, O segment);
}

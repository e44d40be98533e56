package com.calrorex.orchestration;

import com.calrorex.async.ProgressivePromise;

/**
 * 编排播放器。
 */
public interface OrchestrationPlayer {

    /**
     * 播放编排。
     *
     * @param orchestration 编排
     * @return 播放异步结果
     */
    ProgressivePromise<Void, PlayException, PlayProgress> play(Orchestration orchestration);
}

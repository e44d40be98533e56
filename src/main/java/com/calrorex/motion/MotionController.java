package com.calrorex.motion;

import com.calrorex.async.ProgressivePromise;

import java.util.List;

/**
 * 运动控制器
 *
 * 提供动作表演和动作状态查询的接口。
 */
public interface MotionController {

    /**
     * 表演动作
     *
     * @param option 表演选项
     * @return 可被观察的承诺
     */
    ProgressivePromise<Void, PerformingException, PerformingProgress>
    performAction(PerformingOption option);

    /**
     * 依次表演动作
     *
     * @param optionSeries 表演的动作系列选项
     * @return 可被观察的承诺
     */
    ProgressivePromise<Void, PerformingException, PerformingProgress>
    performActionSerially(List<PerformingOption> optionSeries);

    /**
     * 动作是否正在表演
     *
     * @return 动作状态
     */
    boolean isPerformingAction();

    /**
     * 获取当前的姿态
     *
     * @return 当前姿态
     */
    Posture getPosture();
}

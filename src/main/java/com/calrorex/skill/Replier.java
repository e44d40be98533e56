package com.calrorex.skill;

import com.calrorex.skill.exception.DispatchException;

/**
 * 处理指令的回复器，每个指令处理器在处理每个指令时，都可能会有一个回复器，通过回复器向调用方回复处理结果。
 */
public interface Replier {

    /**
     * 通知调用方指令处理成功
     */
    void replySuccess();

    /**
     * 通知调用方指令处理成功
     */
    void replySuccess(Object paramObj);

    /**
     * 通知调用方指令处理成功
     */
    void replySuccess(byte[] paramBytes);

    /**
     * 通知调用方指令处理失败
     */
    void replyFailure(DispatchException ce);

    /**
     * 通知调用方指令处理失败
     */
    void replyFailure(int code, String message);

    /**
     * 黏性通知调用方指令处理结果。
     * 多次调用此方法，对应的指令处理回调也会被多次调用。如果调用方发起的是黏性指令，那么进度也会同步被回调。
     *
     * @param paramObj 调用方指令处理的结果，相对于成功还是失败，这里要更丰富的内容。
     */
    void replyStickily(Object paramObj);

    /**
     * 黏性通知调用方指令处理结果。
     * 多次调用此方法，对应的指令处理回调也会被多次调用。如果调用方发起的是黏性指令，那么进度也会同步被回调。
     *
     * @param paramBytes 调用方指令处理的结果，相对于成功还是失败，这里要更丰富的内容。
     */
    void replyStickily(byte[] paramBytes);

    /**
     * 注册调用方的取消调用监听
     */
    void setDirectiveCancelListener(DirectiveCancelListener listener);
}

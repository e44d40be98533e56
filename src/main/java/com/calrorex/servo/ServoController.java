package com.calrorex.servo;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;

import java.util.List;

/**
 * Servo access API. Rotations and releases return promises and need competition for the servos
 * involved, while the query methods return at once.
 */
public interface ServoController {

    /**
     * 根据舵机 id 获取相应舵机的信息
     *
     * @param id 舵机
     * @return 指定 id 的舵机信息，若该 id 的舵机不存在，则抛出 {@link ServoNotFoundException} 异常
     * @throws ServoNotFoundException 若 id 为 null 或者为空字符串，或者为找不到相应舵机时，抛出该异常
     */
    ServoDevice getDevice(String id) throws ServoNotFoundException;

    /**
     * 获取舵机设备信息
     *
     * @return 舵机设备信息列表
     */
    List<ServoDevice> getDeviceList();

    /**
     * 旋转舵机
     *
     * @param rotationOption 舵机转动参数
     * @return promise
     */
    ProgressivePromise<Void, ServoException, RotationProgress> rotate(RotationOption rotationOption);

    /**
     * 旋转舵机
     *
     * @param rotationOptions 舵机转动参数列表
     * @return promise
     */
    ProgressivePromise<Void, ServoException, RotationProgress> rotateSerially(
            List<RotationOption> rotationOptions);

    /**
     * 查询舵机是否正在转动
     *
     * @param id 舵机
     * @return 舵机转动状态，正在转动为 true，停止状态为 false
     */
    boolean isRotating(String id);

    /**
     * 获取舵机的角度
     *
     * @param id 舵机
     * @return 舵机的角度
     */
    float getAngle(String id);

    /**
     * 释放舵机
     *
     * @param id 舵机
     * @return promise
     */
    Promise<Void, ServoException> release(String id);

    /**
     * 释放舵机
     *
     * @param ids 舵机
     * @return promise
     */
    Promise<Void, ServoException> release(List<String> ids);

    /**
     * 查询舵机是否是释放状态
     *
     * @param id 舵机
     * @return 释放状态为 true，否则为 false
     */
    boolean isReleased(String id);
}

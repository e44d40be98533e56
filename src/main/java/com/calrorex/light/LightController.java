package com.calrorex.light;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;

import java.util.List;
import java.util.Map;

/**
 * 灯控接口
 */
public interface LightController {

    /**
     * 获取 ID 为 lightId 的特效灯设备
     *
     * @param lightId 灯 ID
     * @return 特效灯设备
     * @throws LightNotFoundException 如果不存在 ID 为 lightId 的灯则返回异常
     */
    LightDevice getDevice(String lightId) throws LightNotFoundException;

    /**
     * 获取特效灯设备列表
     *
     * @return 特效灯设备列表
     */
    List<LightDevice> getDeviceList();

    /**
     * 点亮一盏灯
     *
     * @param lightId 灯 ID
     * @param argb    RGB 颜色。推荐使用 {@link LightColors} 中的预设颜色值
     * @return 灯控指令执行情况 Promise
     */
    Promise<Void, LightException> turnOn(String lightId, int argb);

    /**
     * 点亮多盏灯
     *
     * @param lightColorMap 灯 ID 及颜色的映射
     * @return 灯控指令执行情况 Promise
     */
    Promise<Void, LightException> turnOn(Map<String, Integer> lightColorMap);

    /**
     * 查询 ID 为 lightId 的灯是否已点亮
     *
     * @param lightId 灯 ID
     * @return 是否已点亮
     */
    boolean isTurnedOn(String lightId);

    /**
     * 调整 ID 为 lightId 的灯的颜色
     *
     * @param lightId 灯 ID
     * @param argb    RGB 颜色。推荐使用 {@link LightColors} 中的预设颜色值
     * @return 灯控指令执行情况 Promise
     */
    Promise<Void, LightException> changeColor(String lightId, int argb);

    /**
     * 调整多盏灯的颜色
     *
     * @param lightColorMap 灯 ID 及颜色的映射
     * @return 灯控指令执行情况 Promise
     */
    Promise<Void, LightException> changeColors(Map<String, Integer> lightColorMap);

    /**
     * 获取 ID 为 lightId 的灯的颜色
     *
     * @param lightId 灯 ID
     * @return RGB 颜色。获取失败时返回 0
     */
    int getColor(String lightId);

    /**
     * 使 ID 为 lightId 的灯显示效果 uri
     *
     * @param option {@link DisplayOption}
     * @return 灯效呈现进度 Promise
     */
    ProgressivePromise<Void, LightException, DisplayProgress> displayEffect(DisplayOption option);

    /**
     * 使多盏灯分别显示这些效果
     *
     * @param optionList {@link DisplayOption}
     * @return 灯效呈现进度 Promise
     */
    ProgressivePromise<Void, LightException, DisplayProgress> displayEffectSerially(List<DisplayOption> optionList);

    /**
     * 关灯
     *
     * @param lightId 灯 ID
     * @return 灯控指令执行情况 Promise
     */
    Promise<Void, LightException> turnOff(String lightId);

    /**
     * 关灯
     *
     * @param lightIds 灯 ID 列表
     * @return 灯控指令执行情况 Promise
     */
    Promise<Void, LightException> turnOff(List<String> lightIds);
}

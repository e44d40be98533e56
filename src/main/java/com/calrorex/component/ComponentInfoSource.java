package com.calrorex.component;

import com.calrorex.service.RobotService;
import com.calrorex.service.ServiceInfo;
import com.calrorex.skill.RobotSkill;
import com.calrorex.skill.SkillDirective;
import com.calrorex.skill.SkillInfo;

/**
 * 组件信息来源。
 */
public interface ComponentInfoSource {

    /**
     * 服务被客户端自身申请权限。
     *
     * @return 如果允许被客户端自身访问。
     */
    boolean requestSystemServicePermission();

    /**
     * 根据服务名获取服务信息。
     *
     * @param name 服务名。
     * @return 服务接口信息。
     */
    ServiceInfo getServiceInfo(String name);

    /**
     * 获取使用服务指导。
     *
     * @param serviceClass 服务类。
     * @return 服务接口信息。
     */
    ServiceInfo getServiceInfo(Class<? extends RobotService> serviceClass);

    /**
     * 根据技能名称获取技能信息。
     *
     * @param name 技能名称。
     * @return 技能接口信息。
     */
    SkillInfo getSkillInfo(String name);

    /**
     * 获取使用技能的指导。
     *
     * @param skillClass 技能类。
     * @return 技能接口信息。
     */
    SkillInfo getSkillInfo(Class<? extends RobotSkill> skillClass);

    /**
     * 根据技能名称，获取使用技能的指导指令。
     *
     * @param skill 技能名称。
     * @return 使用指导指令。
     */
    SkillDirective getSkillDirective(String skill);
}

package com.renvozo.library.eva;

/**
 * 构建信息
 */

public interface BuildInfo {

    /**
     * 获取构建序号
     * @return 此字段可能为null
     */
    String getBuildNumber();

    /**
     * 获取构建时间戳
     * @return 此字段可能为null
     */
    String getBuildTimestamp();


    /**
     * （已废弃）获取构建类型
     * @return 此字段可能为null
     * @deprecated 已废弃
     */
    @Deprecated
    String getBuildType();


    /**
     * （已废弃）获取工程名称
     * @return 此字段可能为null
     * @deprecated 已废弃
     */
    @Deprecated
    String getProjectName();
}

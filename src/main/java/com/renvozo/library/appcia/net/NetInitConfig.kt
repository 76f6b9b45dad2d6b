package com.renvozo.library.appcia.net

/**
 * 网络模块的初始化配置
 */
class NetInitConfig

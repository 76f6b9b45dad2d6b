package com.qq.gdt.action;

/**
 * Stand-in for the GDT SDK's install channels.
 */
public enum ChannelType {
    CHANNEL_TENCENT,
    CHANNEL_UNKNOWN
}

package com.renvozo.webview.mtscript;

/**
 * 传给代理请求任务的持有对象
 */
public final class ProxyResponseHolder {
}

/*
 * Empty base class for socket callbacks; subclasses override only the events they need.
 */
package com.syvovo.and.common.lib.socket

/**
 * SocketListenerAdapter - Socket 回调适配器，所有回调默认空实现
 */
abstract class SocketListenerAdapter {
    open fun onConnect() {}
    open fun onDisconnect() {}
    open fun onMessage(msg: String) {}
    open fun onError() {}
}

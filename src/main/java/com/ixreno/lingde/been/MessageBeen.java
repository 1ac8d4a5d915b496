package com.ixreno.lingde.been;

/**
 * 消息
 */

public class MessageBeen {
}

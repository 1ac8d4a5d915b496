package com.ixreno.lingde.been;

/**
 * 历史记录
 */
public class HistoryBeen {
}

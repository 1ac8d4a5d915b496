package com.ixreno.lingde.http.entity;

/**
 * Data of s/cycling/history/{id}: one saved ride. The history screens add the members they read.
 */
public class HistoryDetailResponse {
}

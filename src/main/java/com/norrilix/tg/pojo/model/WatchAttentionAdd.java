package com.norrilix.tg.pojo.model;

/**
 * 关注围观
 */
public class WatchAttentionAdd {
}

/*
 * Response holding one activity comment as topicComment, with its replies as a list of
 * DiscussDetail entries in topicCommentReplyList.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

/**
 * 某一条具体的活动评论回复
 */
public class ActivityComment extends BaseData {

    public List<DiscussDetail> topicCommentReplyList;
    public MicroGroupPostCommentEntity topicComment;
}

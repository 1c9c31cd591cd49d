/*
 * Payload type with no fields, used as the data type of SendWatchCommentResult.
 */
package com.norrilix.tg.pojo.model;

public class SendWatchComment {
}

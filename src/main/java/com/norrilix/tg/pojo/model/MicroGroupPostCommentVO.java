/*
 * Wraps a MicroGroupPostComment4Gson under data, on top of BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class MicroGroupPostCommentVO extends BaseData{

    public MicroGroupPostComment4Gson data;

}

package com.norrilix.tg.pojo.model;

import com.google.gson.annotations.SerializedName;
import com.norrilix.tg.base.BaseData;

import java.util.List;

public class MicroGroupPostComment4Gson extends BaseData {

    /**
     * serialVersionUID : -7008948284779677143
     */
    private static final long serialVersionUID = -7008948284779677143L;

    /**
     * <pre>
    "data": {
    "topicCommentList": [
    - {
    - "topic_uid": 6,
    - "uid": 12,
    - "sex": 1,
    - "reply_num": 0,
    - "content": "侧耳倾听",
    - "ctime": 1456301978
    }
],
"hasnext": false,
"errorType": "",
"reason": ""
}
     * 
     * </pre>
     */
    @SerializedName("topicCommentList")
    public List<MicroGroupPostCommentEntity> data;
    
    /**
     * hasnext sits beside topicCommentList, as in the sample. It is false on the last page or when
     * the key is missing.
     */
    public boolean hasnext;
}

/*
 * Response wrapper whose data field carries a MicroGroupMemberInfoEdit. That type is itself a
 * BaseData subclass, so it sits nested inside this BaseData.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class Info extends BaseData  {
        private MicroGroupMemberInfoEdit data;

        public MicroGroupMemberInfoEdit getData() {
            return data;
        }

        public void setData(MicroGroupMemberInfoEdit data) {
            this.data = data;
        }
}

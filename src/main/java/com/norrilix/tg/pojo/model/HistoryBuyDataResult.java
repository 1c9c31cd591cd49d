/*
 * Response wrapper whose data field holds a list of HistoryBuyData entries. getData hands back the
 * stored list reference itself.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class HistoryBuyDataResult extends BaseData {

    private List<HistoryBuyData> data;

    public List<HistoryBuyData> getData() {
        return data;
    }

    public void setData(List<HistoryBuyData> data) {
        this.data = data;
    }
}

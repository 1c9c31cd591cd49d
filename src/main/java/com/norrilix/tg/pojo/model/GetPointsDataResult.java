/*
 * Bean that groups three parts: an other block, a list of games and a list of goods. Unlike the
 * other result types here it does not extend BaseData, so it carries no BaseData fields.
 */
package com.norrilix.tg.pojo.model;

import java.util.List;

/**
 * 获取积分
 */
public class GetPointsDataResult  {

    /**
     * Each part is private and stays null until its setter is called or the object is filled from
     * data.
     */
    private GetPointsOtherData other;
    private List<GetPointsGamesData> games;
    private List<GetPointsGoodsData> goods;

    public GetPointsOtherData getOther() {
        return other;
    }

    public void setOther(GetPointsOtherData other) {
        this.other = other;
    }

    public List<GetPointsGamesData> getGames() {
        return games;
    }

    public void setGames(List<GetPointsGamesData> games) {
        this.games = games;
    }

    public List<GetPointsGoodsData> getGoods() {
        return goods;
    }

    public void setGoods(List<GetPointsGoodsData> goods) {
        this.goods = goods;
    }
}

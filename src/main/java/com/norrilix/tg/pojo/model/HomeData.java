/*
 * Groups one payload made of a systemtime string, banner entries as strings, lists of PlanData and
 * ThemeData, and one PlanData under recommend. Each field sits behind a getter and setter that
 * pass the reference straight through. A caller that edits a returned list therefore edits this
 * object's own state.
 */
package com.norrilix.tg.pojo.model;

import java.util.List;

public class HomeData {

    private String systemtime;
    private List<String> bannerList;
    private List<PlanData> planList;
    private List<ThemeData> themeList;
    /**
     * A single plan kept apart from planList. Nothing in this class ties it to an entry of that
     * list.
     */
    private PlanData recommend;

    public String getSystemtime() {
        return systemtime;
    }

    public void setSystemtime(String systemtime) {
        this.systemtime = systemtime;
    }

    public List<String> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<String> bannerList) {
        this.bannerList = bannerList;
    }

    public List<PlanData> getPlanList() {
        return planList;
    }

    public void setPlanList(List<PlanData> planList) {
        this.planList = planList;
    }

    public List<ThemeData> getThemeList() {
        return themeList;
    }

    public void setThemeList(List<ThemeData> themeList) {
        this.themeList = themeList;
    }

    public PlanData getRecommend() {
        return recommend;
    }

    public void setRecommend(PlanData recommend) {
        this.recommend = recommend;
    }
}

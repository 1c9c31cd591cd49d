/*
 * Response carrying the list of CareerCategory entries in the public field careerCategory.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

import java.util.List;

public class CareerCategorys extends BaseData{

    public List<CareerCategory> careerCategory;
}

/*
 * Adds nothing to BaseData, so it carries only the inherited response fields.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class RobDataResult extends BaseData {
}

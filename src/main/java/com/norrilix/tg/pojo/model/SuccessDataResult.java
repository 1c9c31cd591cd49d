/*
 * Adds no members, so it carries only what BaseData declares.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class SuccessDataResult extends BaseData {
}

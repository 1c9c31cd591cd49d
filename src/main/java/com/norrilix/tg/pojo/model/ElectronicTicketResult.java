/*
 * Response type that adds no fields; only the BaseData it extends is read from it.
 */
package com.norrilix.tg.pojo.model;

import com.norrilix.tg.base.BaseData;

public class ElectronicTicketResult extends BaseData{

}

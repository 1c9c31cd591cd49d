/*
 * Empty class that declares no fields or methods.
 */
package com.norrilix.tg.pojo.model;

public class YueQiangData {
}

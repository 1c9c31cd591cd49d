/*
 * Callback contract for a listener that is told of a deletion at a position, or of a default
 * change for a location id.
 */
package com.norrilix.tg.pojo.model;

public interface IAddressDelect {

	void onDeleted(int position);

	void onModifiDefault(int seldef, int location_id);
}

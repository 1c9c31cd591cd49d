/*
 * Callback that receives the chosen dropdown entry's text and its index.
 */
package com.norrilix.tg.popupwindow;

public interface IDropdownItemClickListener {
	
	public void onItemClick (String text, int index);
	
}

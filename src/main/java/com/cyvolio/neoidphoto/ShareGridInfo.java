/*
 * Holds a display name and an icon index for one share-grid entry; only the name can be changed
 * later.
 */
package com.cyvolio.neoidphoto;

public class ShareGridInfo {

	private String name;
	private int icon_index = 0;

	public ShareGridInfo(String strname, int iiconindex) {
		name = strname;
		this.icon_index = iiconindex;
	}
	
	public String getName() {
		return name;
	}
	
	public int getIcon() {
		return icon_index;
	}
	
	public void setName(String strname){
		name = strname;
	}
}

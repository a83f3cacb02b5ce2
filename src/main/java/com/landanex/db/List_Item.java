/*
 * Holds a single title string, the value stored in and read from the favorites table.
 */
package com.landanex.db;

public class List_Item {
	private String title;

	public List_Item(String title)
	{
		this.title = title;
		
	}
	public List_Item() {
		
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	
}

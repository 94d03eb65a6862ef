/*
 * Holds one photo specification: a name, pixel width and height, minimum and maximum sizes, dpi, a
 * pri value, a serial number, a comment, and a flag for entries belonging to the local custom
 * list. Unset numeric limits default to -1, dpi to 300 and pri to 0. The strings other than the
 * name default to empty, and the name starts null.
 */
package com.cyvolio.neo.entity;

public class SalesInfo
{
	private String nameString;
	private int width = -1;
	private int height = -1;
	private int maxSize = -1;
	private int minSize = -1;
	private int dpi = 300;
	private int pri = 0;
	private String serialNOString = "";
	private String commentString = "";
	/**
	 * Decides which entries insertLocalItem and deleteLocalItem write to the local file;
	 * RegPhotoList sets it on entries it loads from that file.
	 */
	private boolean IsLocal = false;
	

	public String getNameString() {
		return nameString;
	}
	public void setNameString(String nameString) {
		this.nameString = nameString;
	}
	public String getSerialNOString()
	{
		return serialNOString;
	}
	public void setSerialNOString(String serialNOString)
	{
		this.serialNOString = serialNOString;
	}
	public String getCommentString()
	{
		return commentString;
	}
	public void setCommentString(String commentString)
	{
		this.commentString = commentString;
	}	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getMaxSize() {
		return maxSize;
	}
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
	public int getMinSize() {
		return minSize;
	}
	public void setMinSize(int minSize) {
		this.minSize = minSize;
	}
	public int getDpi() {
		return dpi;
	}
	public void setDpi(int dpi) {
		this.dpi = dpi;
	}	
	public int getPri() {
		return pri;
	}
	public void setPri(int pri) {
		this.pri = pri;
	}

	public boolean getIsLocal()
	{
		return IsLocal;
	}
	public void setIsLocal(boolean b)
	{
		this.IsLocal = b;
	}
}

package com.apps.framework;

/**
 * One row of the side drawer: a header has only a title, an item a title and an icon.
 */
public class NsMenuItemModel {

	public int title;
	public int iconRes;
	public boolean isHeader;

	public NsMenuItemModel(int title, int iconRes)
	{
		this(title, iconRes, false);
	}

	public NsMenuItemModel(int title, int iconRes, boolean header)
	{
		this.title = title;
		this.iconRes = iconRes;
		this.isHeader = header;
	}
}

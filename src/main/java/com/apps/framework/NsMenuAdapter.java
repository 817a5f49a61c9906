/*
 * Backs the side drawer list: addHeader and addItem append NsMenuItemModel rows in order, and
 * getView fills the one drawer_item layout for every row, switching which of its views show.
 * Headers report themselves as disabled and as view type 0, items as type 1, so the list never
 * treats a header as clickable.
 */
package com.apps.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.bodycontroller.R;

/**
 * Rows of the side drawer from layout drawer_item: a header shows only testoMainMenu, an item its
 * icon and title. Headers can't be clicked.
 */
public class NsMenuAdapter extends ArrayAdapter<NsMenuItemModel> {

	public NsMenuAdapter(Context context)
	{
		// Resource id 0 is passed because getView inflates drawer_item itself instead of letting
		// ArrayAdapter build rows.
		super(context, 0);
	}

	public void addHeader(int title)
	{
		// The -1 icon is never read, since getView skips the icon for headers.
		add(new NsMenuItemModel(title, -1, true));
	}

	public void addItem(NsMenuItemModel itemModel)
	{
		add(itemModel);
	}

	@Override
	public int getViewTypeCount()
	{
		// Must stay above every value getItemViewType returns, here 0 or 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		return getItem(position).isHeader ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return !getItem(position).isHeader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		NsMenuItemModel item = getItem(position);
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(R.layout.drawer_item, parent, false);

		TextView header = (TextView)view.findViewById(R.id.testoMainMenu);
		TextView title = (TextView)view.findViewById(R.id.testoMenu);
		ImageView icon = (ImageView)view.findViewById(R.id.iconaMenu);

		// A recycled view may have shown the other kind of row, so all three visibilities are set
		// on every call.
		header.setVisibility(item.isHeader ? View.VISIBLE : View.GONE);
		title.setVisibility(item.isHeader ? View.GONE : View.VISIBLE);
		icon.setVisibility(item.isHeader ? View.GONE : View.VISIBLE);
		if (item.isHeader)
			header.setText(item.title);
		else
		{
			title.setText(item.title);
			icon.setImageResource(item.iconRes);
		}
		return view;
	}
}

/*
 * Shows a list of strings in an Android list view. Each row is the icon_text_line layout with the
 * same list-item icon and the string as its text. Rows passed back by the list view are reused,
 * and both views are set again on every call.
 */
package com.quadalio.chessroad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalio.chessroad.R;

import java.util.List;

/**
 * 图标加文字的列表，每个字符串一行
 */
public class IconTextListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> list;

	public IconTextListAdapter(Context context, List<String> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.icon_text_line, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		image.setImageResource(R.drawable.ic_list_item);
		text.setText(list.get(position));
		return convertView;
	}
}

/*
 * Shows each Location in a list_item_location row as its name only. It inflates a row only when no
 * recycled view is offered and otherwise reuses the ViewHolder kept in the tag. Count, item and id
 * lookups come from the base class.
 */
package com.ixbenex.bilinmarketseller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.base.BaseApplication;
import com.ixbenex.bilinmarketseller.entity.Location;

import java.util.HashMap;
import java.util.List;

public class LocationAdapter extends BaseObjectAdapter {

	public HashMap<String, String> state = new HashMap<String, String>();

	public LocationAdapter(BaseApplication application, Context context,
			List<? extends Object> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes every element of the list is a Location.
		final Location data = (Location) mDatas.get(position);
		ViewHolder mView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_location, null);
			mView = new ViewHolder(convertView);
			convertView.setTag(mView);
		} else {
			mView = (ViewHolder) convertView.getTag();
		}
		mView.setValues(data);
		return convertView;
	}

	private class ViewHolder {
		private TextView item_text;

		public ViewHolder(View convertView) {
			item_text = (TextView) convertView.findViewById(R.id.item_text);
		}

		public void setValues(final Location data) {
			// The name is the only field shown, so a reused row needs no other reset.
			item_text.setText(data.getName());
		}
	}

}

/*
 * Feeds an ExpandableListView from a list of top-level categories: each category is a group, and
 * its child list supplies that group's rows. Group rows and child rows both go through
 * getTextView, which inflates a built-in Android layout when no recycled view is given and writes
 * the category name into its text1 view.
 */
package com.ixbenex.bilinmarketseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixbenex.bilinmarketseller.entity.GoodsCategory;

import java.util.List;

/**
 * 商品分类的二级列表: 组是大类, 子项是它的小类
 */
public class GoodsCategoryAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater mInflater;
	private final List<GoodsCategory> mDatas;

	public GoodsCategoryAdapter(Context context, List<GoodsCategory> datas) {
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
	}

	@Override
	public int getGroupCount() {
		return mDatas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A category whose child list is null counts as having no children, so its group expands
		// to nothing instead of throwing.
		List<GoodsCategory> child = mDatas.get(groupPosition).getChild();
		return child == null ? 0 : child.size();
	}

	@Override
	public GoodsCategory getGroup(int groupPosition) {
		return mDatas.get(groupPosition);
	}

	@Override
	public GoodsCategory getChild(int groupPosition, int childPosition) {
		return mDatas.get(groupPosition).getChild().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false: an id belongs to a
		// position, not to a category.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return getTextView(android.R.layout.simple_expandable_list_item_1, convertView, parent,
				getGroup(groupPosition).getName());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return getTextView(android.R.layout.simple_list_item_1, convertView, parent,
				getChild(groupPosition, childPosition).getName());
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View getTextView(int layout, View convertView, ViewGroup parent, String name) {
		// Inflate only when there is no view to recycle. The name is set in both cases, because a
		// recycled row still shows its old text.
		if (convertView == null) {
			convertView = mInflater.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
		return convertView;
	}
}

/*
 * Feeds FAQ's ExpandableListView. Each group is one question from the parent list, and each group
 * always has exactly one child: the answer found by using that question as the key into the map.
 * Group rows show the question with an up or down arrow for the expanded state. Child rows reuse
 * recycled views through a FAQ_Child_Holder stored as the view tag.
 */
package com.zallavio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class FAQ_Expandable_Adapter extends BaseExpandableListAdapter
{
	private Context mContext;
	private ArrayList<String> mParentList;
	private HashMap<String, FAQ_Child_Data> mChildHashMap;

	private FAQ_Child_Holder mChildListViewHolder;

	private ArrayList<FAQ_Child_Data> mChildList;

	public FAQ_Expandable_Adapter(Context context, ArrayList<String> parentList, HashMap<String, FAQ_Child_Data> childHashMap)
	{
		mContext = context;
		mParentList = parentList;
		mChildHashMap = childHashMap;
	}

	@Override
	public String getGroup(int groupPosition)
	{
		return mParentList.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return mParentList.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// Inflates only when no recycled row is offered; the arrow and text are set on every call
		// because a recycled row may still show another group's state.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.faq_listview, parent, false);
		}

		ImageView imageView = (ImageView) convertView.findViewById(R.id.faq_listview_img);
		if (isExpanded)
		{
			imageView.setImageResource(R.drawable.faq_arrow_up);
		}
		else
		{
			imageView.setImageResource(R.drawable.faq_arrow_down);
		}

		TextView test = (TextView) convertView.findViewById(R.id.faq_listview_text);
		test.setText(getGroup(groupPosition));

		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public FAQ_Child_Data getChild(int groupPosition, int childPosition)
	{
		// childPosition is ignored. With one child per group, the answer is looked up by the
		// group's question text; e.g. group 2 yields mChildHashMap.get(mParentList.get(2)).
		return (FAQ_Child_Data) mChildHashMap.get(mParentList.get(groupPosition));
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Always one child, the answer, per question.
		return 1;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
							 View convertView, ViewGroup parent)
	{
		getChild(groupPosition, childPosition);
		// A new row stores its holder as the tag, and a recycled row gets the holder back from the
		// tag, so findViewById runs once per inflated row.
		if (convertView == null)
		{
			// if there is no recycled View then inflate custom layout.
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.faq_listview_child, null);

			mChildListViewHolder = new FAQ_Child_Holder();

			mChildListViewHolder.textview_1 = (TextView) convertView
					.findViewById(R.id.faq_listview_child_text1);

			// set the viewHolder object [ie. childViewHolder] as a tag to the recycled view [ie.convertView].
			convertView.setTag(mChildListViewHolder);
		}
		else
		{
			// otherwise we can just reuse the recylced View and bind values to it.
			// retrieving our viewHolder object from the convertView.
			mChildListViewHolder = (FAQ_Child_Holder) convertView.getTag();
		}

		mChildListViewHolder.textview_1.setText(getChild(groupPosition, childPosition).getText1());

		return convertView;
	}



	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}

/*
 * Feeds a two-level expandable list from componentList: each component becomes a group row
 * labelled with its name, and each entry of its items list becomes a child row labelled with its
 * title. Row views are inflated only when no recycled view is passed in, and they are relabelled
 * on every call. The constructor keeps the caller's list itself, so later changes the caller makes
 * to it are seen by later calls here.
 */
package com.obtenia.miogo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renvolix.android.miogo.R;

import java.util.ArrayList;

public class HelpMenuActivityAdapter extends BaseExpandableListAdapter{

	public Context context = null;
	public ArrayList<HelpMenuActivity.Component> componentList = new ArrayList<>();
	
	public HelpMenuActivityAdapter(Context context, ArrayList<HelpMenuActivity.Component> list){
		this.componentList = list;
		this.context = context;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

	    // Recycled rows arrive as convertView. Inflating with attachToRoot false lets the list
	    // attach the row itself.
	    if (convertView == null) {
	    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	convertView = inflater.inflate(R.layout.menu_child_group, parent, false);
	      }
	    TextView childTextView = (TextView) convertView.findViewById(R.id.textViewChildName);
	    // Both indexes come from the list, so they stay inside componentList and that group's
	    // items unless the list changes in between. For example, group 1 and child 0 show the
	    // title of the first item of the second component.
	    childTextView.setText(componentList.get(groupPosition).items.get(childPosition).title);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// This count sets how many children the list asks for, and in getGroupView it decides
		// whether an arrow is drawn. A component with an empty items list gives 0.
		return this.componentList.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return this.componentList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		if (convertView == null) {
	    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	convertView = inflater.inflate(R.layout.menu_parent_group, parent, false);
	    }
		TextView txtV = (TextView) convertView.findViewById(R.id.textViewGroupName);
		
		txtV.setText(this.componentList.get(groupPosition).name);
		
		// Groups with children show an expand/collapse arrow
		if(getChildrenCount(groupPosition)>0){
			Drawable drawableDropdown = null;
			// The arrow points up while the group is open and down while it is closed.
			if(isExpanded){
				drawableDropdown = context.getResources().getDrawable(android.R.drawable.arrow_up_float);
			}else{
				drawableDropdown = context.getResources().getDrawable(android.R.drawable.arrow_down_float);
			}
			txtV.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDropdown, null);
		}else{
			// A recycled row may still carry the arrow of the group it showed before
			txtV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// False fits the constant 0 ids above, which can't tell rows apart.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Letting children be selected lets taps on child rows reach the list's child click
		// listener.
		return true;
	}

}

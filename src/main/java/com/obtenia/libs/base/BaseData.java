/*
 * Node of a tree of named values: each node may hold ordered children, and adding a child also
 * points that child back at its parent.
 */
package com.obtenia.libs.base;

import java.util.ArrayList;
import java.util.List;

public class BaseData {

	public  int baseId = -1;
	public  String name = "";
	public  String value = "";
	public  String date;
	public  String tag = "BaseData";
	public  boolean isEdit = false;
	public int type = 0;
	private List<BaseData> childData = null;
	private BaseData fatherData = null;
	
	
	public void setType(int type){
		this.type = type;
	}
	
	public void setId(int id){
		baseId = id;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setValue(String value){
		this.value = value;
	}
	
	public void setTag(String tag){
		this.tag = tag;
	}
	
	/**
	 * Zero until the first child is added, because the child list is created lazily.
	 */
	public int ChildCount(){
		return null == childData ? 0 : childData.size();
	}
	
	public void AddChildData(BaseData bdata){
		if(null == childData){
			childData = new ArrayList<BaseData>();
		}
		bdata.setFatherData(this);
		childData.add(bdata);
	}
	
	public BaseData GetChildData(int index){
		// Returns null when the index is at or past the child count, so a node with no children
		// gives null for any index.
		return ChildCount() > 0 && ChildCount() > index ? childData.get(index) : null;
	}
	
	public void ClearData(){
		if(null != childData){
			childData.clear();
		}
	}
	
	public void setFatherData(BaseData fd){
		fatherData = fd;
	}
	
	public BaseData getFatherData(){
		return fatherData;
	}
	
}

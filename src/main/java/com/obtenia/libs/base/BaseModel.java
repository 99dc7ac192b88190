/*
 * Keeps an ordered, flat list of BaseData items with index-based insert, lookup and removal.
 */
package com.obtenia.libs.base;

import java.util.ArrayList;
import java.util.List;

public class BaseModel {

	private List<BaseData> datas = new ArrayList<BaseData>();
	public  String tag = "BaseModel";
	
	
	public int DatasCount(){
		return null == datas ? 0 : datas.size();
	}
	
	public void AddData(BaseData bmodel){
		if(null == datas){
			datas = new ArrayList<BaseData>();
		}
		datas.add(bmodel);
	}

	/**
	 * An index past the end appends: with three items, index 5 adds at the end and index 1 inserts
	 * before the second item.
	 */
	public void AddData(BaseData bmodel ,int index){
		if(null == datas){
			datas = new ArrayList<BaseData>();
			datas.add(bmodel);
		}else{
			if(index > DatasCount() - 1){
				datas.add(bmodel);
			}else{
				datas.add(index,bmodel);
			}
		}
	}
	
	public BaseData GetData(int index){
		return DatasCount() > 0 && DatasCount() > index ? datas.get(index) : null;
	}
	
	public void ClearData(){
		if(null != datas){
			datas.clear();
		}
	}
	
	public void RemoveData(BaseData bd){
		if(null != datas){
			datas.remove(bd);
		}
	}
	
	/**
	 * Besides removing the item, clears the removed item's own children.
	 */
	public void RemoveDataByIndex(int index){
		if(null != datas && DatasCount() > 0 && DatasCount() > index){
			BaseData bd = datas.get(index);
			datas.remove(index);
			bd.ClearData();
		}
	}

	/**
	 * Returns the live list, so changes made through it change the model.
	 */
	public List<BaseData> getDataList(){
		return datas;
	}
	
}

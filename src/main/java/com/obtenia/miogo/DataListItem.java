/*
 * Holds one list row's root view and looks up each child view by id the first time it is asked
 * for, then keeps that reference so later binds skip findViewById. DataAdapter keeps one of these
 * in each row's tag.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolix.android.miogo.R;

public class DataListItem {
	private TextView txtTitle;
	private TextView txtNum;
	private TextView txtLine1;
	private TextView txtLine2;
	private ImageView imgBg;
	private ImageView imgIcon;
	private View imgDelBg;
	private View baseView;
	public DataListItem(View base)
	{
		baseView = base;
	}
	public TextView getTxtTitle() {
		if(txtTitle==null)
			txtTitle = (TextView)baseView.findViewById(R.id.txtTitle);
		return txtTitle;
	}
	public TextView getTxtNum() {
		if(txtNum==null)
			txtNum = (TextView)baseView.findViewById(R.id.txtNum);
		return txtNum;
	}
	public TextView getTxtLine1() {
		if(txtLine1==null)
			txtLine1 = (TextView)baseView.findViewById(R.id.txtLine1);
		return txtLine1;
	}
	public TextView getTxtLine2() {
		if(txtLine2==null)
			txtLine2 = (TextView)baseView.findViewById(R.id.txtLine2);
		return txtLine2;
	}
	public ImageView getImageBg() {
		if(imgBg==null)
			imgBg = (ImageView)baseView.findViewById(R.id.imgBg);
		return imgBg;
	}
	/**
	 * Returns a plain View for the R.id.imgDel control; because the reference is cached here, it
	 * stays valid after DataAdapter changes that view's id.
	 */
	public View getImageDelBg() {
		if(imgDelBg==null)
			imgDelBg = (View)baseView.findViewById(R.id.imgDel);
		return imgDelBg;
	}
	public ImageView getImageIcon() {
		if(imgIcon == null)
			imgIcon = (ImageView)baseView.findViewById(R.id.imgIcon);
		return imgIcon;
	}
	public View getBaseView() {
		
		return baseView;
	}
	
	
}

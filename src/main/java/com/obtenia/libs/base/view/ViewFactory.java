/*
 * Static helpers that build preconfigured Android widgets, a progress dialog and inflated layouts
 * in code. Each method creates a new instance from the given context and returns it without
 * attaching it to any parent.
 */
package com.obtenia.libs.base.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewFactory {
	public static TextView getTextView(Context contex, String text, int size, int color) {
		TextView tv = new TextView(contex);
		tv.setText(text);
		tv.setTextColor(color);
		// setTextSize with a plain number uses scaled-pixel units.
		tv.setTextSize(size);
		return tv;
	}

	public static TextView getTextViewLink(Context contex, String text, int size) {
		TextView tv = new TextView(contex);
		// The text is parsed as HTML together with the added underline tags, and 0xFF0000FF is
		// opaque blue.
		tv.setText(Html.fromHtml("<u>" + text + "</u>"));
		tv.setTextColor(0xFF0000FF);
		tv.setTextSize(size);
		return tv;
	}

	public static EditText getEditText(Context contex, String text, int size) {
		EditText et = new EditText(contex);
		et.setText(text);
		et.setTextSize(size);
		// Places the cursor after the last character; null or empty text skips this.
		if (text != null && text.length() > 0) {
			et.setSelection(text.length());
		}
		return et;
	}

	public static TextView getTextViewEx(Context contex, String text, int size, int color) {
		TextView tv = new TextView(contex);
		// String concatenation turns null text into ">null".
		tv.setText(">" + text);
		tv.setTextColor(color);
		tv.setTextSize(size);
		return tv;
	}

	public static ImageView getImageView(Context contex, int w, int h) {
		ImageView et = new ImageView(contex);
		// LinearLayout.LayoutParams match a LinearLayout parent, and CENTER_CROP fills the w by h
		// box and crops the overflow.
		et.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		et.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return et;
	}

	public static ImageView getImageView(Context contex) {
		ImageView et = new ImageView(contex);
		et.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		et.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return et;
	}

	public static ImageView getImageViewEx(Context contex) {
		ImageView et = new ImageView(contex);
		et.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		et.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return et;
	}

	public static Button getButton(Context contex, String text, int size) {
		Button btn = new Button(contex);
		btn.setText(text);
		btn.setTextSize(size);
		return btn;
	}

	public static ProgressDialog getProgressDialog(final Context context, final String title, final String msg) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(msg);
		// Not cancelable, so the caller must show and dismiss the dialog itself.
		progressDialog.setCancelable(false);
		return progressDialog;
	}

	public static View getView(LayoutInflater inflater, int resid) {
		// With a null root, layout_* attributes on the inflated root are not turned into
		// LayoutParams until the view is added to a parent.
		return inflater.inflate(resid, null);
	}
}

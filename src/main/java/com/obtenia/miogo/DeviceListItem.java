/*
 * Wraps one list row view and looks up each child view by id the first time its getter is called,
 * caching the result so later calls skip findViewById.
 */
package com.obtenia.miogo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolix.android.miogo.R;

public class DeviceListItem {
    private View baseView;
    private TextView txtLine1;
    private TextView txtLine2;
    private ImageView imageView;
    private ImageView imgLink;
    private ImageView imgDel;
    /**
     * Package-private, so classes in this package can set it directly and bypass the lookup.
     */
    ViewGroup container;

    /**
     * The base view must contain the ids used below; a missing id returns null, the field stays
     * null, and the lookup repeats on every call.
     */
    public DeviceListItem(View base) {
        baseView = base;
    }

    public TextView getTxtLine1() {
        if (txtLine1 == null) {
            txtLine1 = baseView.findViewById(R.id.txt1);
        }
        return txtLine1;
    }

    public TextView getTxtLine2() {
        if (txtLine2 == null) {
            txtLine2 = baseView.findViewById(R.id.txt2);
        }
        return txtLine2;
    }

    public ImageView getImageView() {
        if (imageView == null) {
            imageView = baseView.findViewById(R.id.imgList);
        }
        return imageView;
    }

    public ImageView getImageLink() {
        if (imgLink == null) {
            imgLink = baseView.findViewById(R.id.imgLink);
        }
        return imgLink;
    }

    public ImageView getImageDel() {
        if (imgDel == null) {
            imgDel = baseView.findViewById(R.id.imgDel);
        }
        return imgDel;
    }

    public ViewGroup getContainer() {
        if (container == null) {
            container = baseView.findViewById(R.id.container);
        }
        return container;
    }

}

/*
 * Binds rows of a device list for an Android list view, drawing each row from a shared list of
 * BaseData items into a DeviceListItem holder cached on the row. With type 0 each row shows the
 * name and value of the list's first item as a placeholder message. Otherwise an entry with an
 * empty name is read as a DeviceData and shown with a label, MAC address, icon, link indicator
 * and, in edit mode, a delete button. The delete click updates state held by
 * DrivceSetupActivity.getIntence() and the application's dModel, then refreshes
 * knowDeviceListAdapter, while the shared isLock flag refuses repeat taps for one second.
 */
package com.obtenia.miogo;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.BaseData;
import com.obtenia.libs.base.utils.StringUtils;
import com.obtenia.miogo.data.DeviceData;

import java.util.List;

/**
 * Passes 0 as the layout resource to the superclass because getView inflates its own layout; items
 * are read through the list field by position.
 */
public class DeviceAdapter extends ArrayAdapter<BaseData> {
    private Context context;
    /**
     * Raw list, so each read casts to BaseData or DeviceData.
     */
    private List list;
    /**
     * 0 selects placeholder rendering and any other value selects device rendering; the delete
     * handler sets it to 0 once the list becomes empty.
     */
    public int type = 0;
    /**
     * One flag for the whole adapter, so a delete on any row blocks deletes on every other row
     * until it is released.
     */
    private boolean isLock = false;

    /**
     * Takes an Activity because getView casts getContext() back to Activity to reach its layout
     * inflater.
     */
    public DeviceAdapter(Activity context, List<BaseData> DeviceItem, int type) {
        super(context, 0, DeviceItem);
        this.context = context;
        this.type = type;
        this.list = DeviceItem;
    }

    @Override
    public View getView(final int p, View convertView, ViewGroup parent) {
        Activity activity = (Activity) getContext();
        DeviceListItem viewCache;
        // Reuse view
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.devicelistitem, null);
            // The holder is built once per inflated row and kept in the tag, so recycled rows skip
            // the view lookups.
            viewCache = new DeviceListItem(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (DeviceListItem) rowView.getTag();
        }

        // A recycled row may still be running the blinking link animation from the item it showed
        // before.
        viewCache.getContainer().clearAnimation();

        if (type == 0) {
            // Without a layout transition, the views hidden below change at once instead of
            // animating.
            viewCache.getContainer().setLayoutTransition(null);
            //空的view
            viewCache.getImageView().setVisibility(View.GONE);
            // On an empty list the text views keep whatever a recycled row last held.
            if (list.size() > 0) {
                // Reads item 0 whatever p is, so every row bound in this mode shows the same text.
                BaseData bd = (BaseData) list.get(0);
                TextView tv1 = viewCache.getTxtLine1();
                tv1.setText(bd.name);
                tv1.setTextColor(context.getResources().getColor(R.color.white));
                TextView tv2 = viewCache.getTxtLine2();
                tv2.setText(bd.value);
            }
            ImageView img2 = viewCache.getImageLink();

            img2.setVisibility(View.GONE);
            img2.clearAnimation();

            ImageView img3 = viewCache.getImageDel();
            img3.setVisibility(View.GONE);

        } else {
            final BaseData bd = (BaseData) list.get(p);
            // An empty name marks a device entry, and the cast below requires it to be a
            // DeviceData; named entries go to the plain message branch at the end.
            if (StringUtils.isEmpty(bd.name)) {

                final DeviceData dd = (DeviceData) list.get(p);

                TextView tv1 = viewCache.getTxtLine1();

                // These names get a localized label built from the show type, e.g. show type 2
                // gives title_Mio_Global + "-" + device_fuse, and an unknown type gives the title
                // alone; any other name is shown as it is.
                if (dd.deviceName.startsWith("MIOUP") || dd.deviceName.endsWith("ALPHA2_OTA")) {
                    switch (dd.getShowType()) {
                        case 0:
                            tv1.setText(context.getString(R.string.title_Mio_Global) + "-" + context.getString(R.string.device_link));
                            break;
                        case 1:
                            tv1.setText(context.getString(R.string.title_Mio_Global) + "-" + context.getString(R.string.device_velo));
                            break;
                        case 2:
                            tv1.setText(context.getString(R.string.title_Mio_Global) + "-" + context.getString(R.string.device_fuse));
                            break;
                        case 3:
                            tv1.setText(context.getString(R.string.title_Mio_Global) + "-" + context.getString(R.string.device_name_alpha2));
                            break;
                        default:
                            tv1.setText(context.getString(R.string.title_Mio_Global));
                            break;
                    }
                } else {
                    tv1.setText(dd.deviceName);
                }
                // This colour can be replaced by the link-state branches below.
                if (dd.isEnable) {
                    tv1.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    tv1.setTextColor(context.getResources().getColor(R.color.text_gray));
                }
                TextView tv2 = viewCache.getTxtLine2();
                tv2.setText(dd.deviceMac);

                ImageView img1 = viewCache.getImageView();
                img1.setVisibility(View.VISIBLE);
                // The show type picks the icon family, with unknown types falling back to the
                // c_mio pair; the coloured icon needs both linking and enabled, and any other
                // combination gets the _w variant.
                switch (dd.getShowType()) {
                    case 0:
                        if (dd.isLinking && dd.isEnable) {
                            img1.setImageResource(R.drawable.c_link);
                        } else {
                            img1.setImageResource(R.drawable.c_link_w);
                        }
                        break;
                    case 1:
                        if (dd.isLinking && dd.isEnable) {
                            img1.setImageResource(R.drawable.c_velo);
                        } else {
                            img1.setImageResource(R.drawable.c_velo_w);
                        }
                        break;
                    case 2:
                        if (dd.isLinking && dd.isEnable) {
                            img1.setImageResource(R.drawable.c_fuse);
                        } else {
                            img1.setImageResource(R.drawable.c_fuse_w);
                        }
                        break;
                    case 3:
                        if (dd.isLinking && dd.isEnable) {
                            img1.setImageResource(R.drawable.c_alpha);
                        } else {
                            img1.setImageResource(R.drawable.c_alpha_w);
                        }
                        break;
                    default:
                        if (dd.isLinking && dd.isEnable) {
                            img1.setImageResource(R.drawable.c_mio);
                        } else {
                            img1.setImageResource(R.drawable.c_mio_w);
                        }
                        break;
                }

                // Three states: linking shows a still linking image; enabled but not linked shows
                // the unlinking image, blinking with the tip animation at a linear rate when
                // isAnim is set; anything else hides it and greys the title.
                ImageView img2 = viewCache.getImageLink();
                if (dd.isLinking) {
                    img2.setImageResource(R.drawable.linking);
                    img2.setVisibility(View.VISIBLE);
                    img2.clearAnimation();
                } else if (dd.isEnable) {
                    img2.setImageResource(R.drawable.unlinking);
                    img2.setVisibility(View.VISIBLE);

                    if (dd.isAnim) {
                        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
                        LinearInterpolator lin = new LinearInterpolator();
                        operatingAnim.setInterpolator(lin);
                        img2.startAnimation(operatingAnim);
                    } else {
                        img2.clearAnimation();
                    }
                    tv1.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    // INVISIBLE rather than GONE keeps the indicator's space, so row layout does
                    // not shift.
                    img2.setVisibility(View.INVISIBLE);
                    img2.clearAnimation();
                    tv1.setTextColor(context.getResources().getColor(R.color.text_gray));
                }

                final ImageView img3 = viewCache.getImageDel();
                if (dd.isEdit) {
                    // The transition makes the delete button's appearance animate.
                    viewCache.getContainer().setLayoutTransition(new LayoutTransition());
                    img3.setVisibility(View.VISIBLE);

                    // The listener is replaced on every bind and captures p as it was at bind
                    // time.
                    img3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (!isLock) {
                                isLock = true;
                                // The list may have shrunk or switched to placeholder mode since
                                // this row was bound, so the captured position is checked again;
                                // if the check fails, the lock is released at once.
                                if (p < list.size() && list.size() != 0 && type != 0) {
                                    DeviceData tempDevice = (DeviceData) list.get(p);
                                    boolean flag = false;
                                    // flag remembers that the device was connected, which decides
                                    // at the end whether it is offered again as an unknown device.
                                    if (tempDevice.isLinking) {
                                        //断开当前连接
                                        DrivceSetupActivity.getIntence().stopConnect();
                                        flag = true;
                                    }
                                    // The flags are reset before removal so that, if the object is
                                    // re-added to the unknown list below, it shows as enabled, not
                                    // linking and not in edit mode.
                                    tempDevice.isEnable = true;
                                    tempDevice.isLinking = false;
                                    tempDevice.isEdit = false;
                                    tempDevice.isAnim = false;
                                    DrivceSetupActivity.getIntence().knowDeviceListData.remove(p);
                                    DrivceSetupActivity.getIntence().knowDeviceListAdapter.notifyDataSetChanged();

                                    // Deletes the stored record by UID and MAC.
                                    MiogoApplication.getIntence().dModel.deleteOne(context, tempDevice.deviceUID, tempDevice.deviceMac);

                                    // An empty list gets one placeholder message item, switches
                                    // this adapter to type 0, leaves edit mode, restores the edit
                                    // button label, updates the device image and starts a scan.
                                    if (list.size() == 0) {
                                        BaseData bd = new BaseData();
                                        bd.setName(getContext().getString(R.string.msg_no_known_devices));
                                        bd.setValue(getContext().getString(R.string.msg_turn_on_mio_device_and_connect));
                                        DrivceSetupActivity.getIntence().knowDeviceListData.add(bd);
                                        type = 0;
                                        DrivceSetupActivity.getIntence().isEdit = false;
                                        DrivceSetupActivity.getIntence().edit.setText(R.string.button_edit);
                                        DrivceSetupActivity.getIntence().changeDeviceImg();

                                        DrivceSetupActivity.getIntence().scanList();
                                    }
                                    DrivceSetupActivity.getIntence().resetList();
                                    DrivceSetupActivity.getIntence().knowDeviceListAdapter.notifyDataSetChanged();

                                    // Only a device that was connected while a scan runs goes back
                                    // to the unknown list.
                                    if (DrivceSetupActivity.getIntence().isScanning && flag) {
                                        DrivceSetupActivity.getIntence().addUnkonwList(tempDevice);
                                    }

                                    // A second tap within a second is refused, without
                                    // holding up the UI thread.
                                    new Handler().postDelayed(() -> isLock = false, 1000);
                                } else {
                                    isLock = false;
                                }
                            }
                        }
                    });
                } else {
                    // Outside edit mode the delete button is removed from layout and no transition
                    // runs.
                    viewCache.getContainer().setLayoutTransition(null);
                    img3.setVisibility(View.GONE);
                }
            } else {
                // Message row: only the two text lines show, and the icon, indicator and delete
                // button are hidden because a recycled row may have shown them.
                TextView tv1 = viewCache.getTxtLine1();
                tv1.setText(bd.name);
                tv1.setTextColor(context.getResources().getColor(R.color.white));
                TextView tv2 = viewCache.getTxtLine2();
                tv2.setText(bd.value);
                ImageView img3 = viewCache.getImageDel();
                img3.setVisibility(View.GONE);
                ImageView img2 = viewCache.getImageLink();
                img2.setVisibility(View.GONE);
                img2.clearAnimation();
                ImageView img1 = viewCache.getImageView();
                img1.setVisibility(View.GONE);
            }
        }
        return rowView;
    }
}

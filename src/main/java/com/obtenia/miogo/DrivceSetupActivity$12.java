/*
 * Turns each heart-rate reading into the text and colour of the heart widgets on the setup screen.
 * The reading time is stored on the callback thread, then all drawing is posted to the UI thread.
 * A reading counts only while the connection is up, no connect is in progress and the linked
 * device is linking; otherwise "--" in grey is shown. A value of 0 shows a blank white heart.
 * Other values are coloured by the profile: modeType 0 uses three bands from lowerLimit and
 * upperLimit, and any other mode uses six zones from limit1 to limit5.
 */
package com.obtenia.miogo;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.miogo.R;

class DrivceSetupActivity$12 implements MioDeviceConnection.MioDeviceHRMCallback {
    final DrivceSetupActivity activity;

    DrivceSetupActivity$12(DrivceSetupActivity activity) {
        this.activity = activity;
    }


    @Override
    public void OnDeviceHRMChanged_MIO(int HRM_BPM) {

        // Stamped for every reading, including readings that are then shown as "--".
        activity.curTime = System.currentTimeMillis();
        activity.runOnUiThread(() -> {

            if (!(activity.mMIODeviceConnection != null && activity.mMIODeviceConnection.isConnected()
                    && activity.isConnecting == false
                    && MiogoApplication.getIntence().dModel.linkDevice != null
                    && MiogoApplication.getIntence().dModel.linkDevice.isLinking)) {

                activity.heartTxt.setText("--");
                activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_gray));
                activity.heartImg.setImageResource(R.drawable.heart_grey);
            } else {

                // A zero reading on a live connection is treated as no reading rather than as a
                // rate.
                if (HRM_BPM == 0 && activity.mMIODeviceConnection != null && activity.mMIODeviceConnection.isConnected()) {

                    activity.heartTxt.setText("");
                    activity.heartImg.setImageResource(R.drawable.heart_w);
                } else {

                    activity.heartTxt.setText("" + HRM_BPM);
                    // Three bands: at or below lowerLimit is blue, up to and including upperLimit
                    // is green, and above it is red; with limits 100 and 150, 100 is blue, 150 is
                    // green (150 < 151) and 151 is red.
                    if (MiogoApplication.getIntence().pModel.profileData.modeType == 0) {
                        if (HRM_BPM <= MiogoApplication.getIntence().pModel.profileData.lowerLimit) {
                            activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_blue));
                            activity.heartImg.setImageResource(R.drawable.heart_b);
                        } else if (HRM_BPM < MiogoApplication.getIntence().pModel.profileData.upperLimit + 1) {
                            activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_green));
                            activity.heartImg.setImageResource(R.drawable.heart_g);
                        } else {
                            activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_red));
                            activity.heartImg.setImageResource(R.drawable.heart_r);
                        }
                    } else {
                        // isOT is false when no device is linked, and it changes the colours of
                        // zones 2 to 5 only.
                        boolean isOT = MiogoApplication.getIntence().dModel.linkDevice != null && MiogoApplication.getIntence().dModel.linkDevice.isOTLink();
                        // Each "< limitN + 1" test means at or below limitN; with limit1 at 110,
                        // 110 is zone 1 and 111 falls through to the zone 2 test. The first test
                        // that passes wins, so the zones rely on limit1 to limit5 rising in order.
                        if (HRM_BPM < MiogoApplication.getIntence().pModel.profileData.limit1 + 1) {//1
                            activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_blue1));
                            activity.heartImg.setImageResource(R.drawable.heart_c);
                        } else if (HRM_BPM < MiogoApplication.getIntence().pModel.profileData.limit2 + 1) {//2
                            // With isOT, zones 2 to 4 take the colour the non-OT path uses one
                            // zone lower, and zone 5 uses orange instead of pink; zones 1 and 6
                            // look the same either way.
                            if (isOT) {
                                activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_blue1));
                                activity.heartImg.setImageResource(R.drawable.heart_c);
                            } else {
                                activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_blue));
                                activity.heartImg.setImageResource(R.drawable.heart_b);
                            }
                        } else if (HRM_BPM < MiogoApplication.getIntence().pModel.profileData.limit3 + 1) {//3
                            if (isOT) {
                                activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_blue));
                                activity.heartImg.setImageResource(R.drawable.heart_b);

                            } else {
                                activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_green));
                                activity.heartImg.setImageResource(R.drawable.heart_g);
                            }
                        } else if (HRM_BPM < MiogoApplication.getIntence().pModel.profileData.limit4 + 1) {//4
                            if (isOT) {
                                activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_green));
                                activity.heartImg.setImageResource(R.drawable.heart_g);
                            } else {
                                activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_yellow));
                                activity.heartImg.setImageResource(R.drawable.heart_y);
                            }
                        } else if (HRM_BPM < MiogoApplication.getIntence().pModel.profileData.limit5 + 1) {//5
                            if (isOT) {
                                activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_orange));
                                activity.heartImg.setImageResource(R.drawable.heart_o);
                            } else {
                                activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_pink));
                                activity.heartImg.setImageResource(R.drawable.heart_m);
                            }
                        } else {//6
                            activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_red));
                            activity.heartImg.setImageResource(R.drawable.heart_r);
                        }
                    }
                }
            }
        });
    }
}

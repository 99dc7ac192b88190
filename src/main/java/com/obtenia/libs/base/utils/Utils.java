package com.obtenia.libs.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.MiogoApplication;
import com.obtenia.miogo.data.ConfigData;
import com.renvolix.android.miogo.R;

import java.io.File;

/**
 * Static helpers the screens share: version label, list sizing, unit conversions for the imperial
 * display, the name filter and the apk install.
 */
public class Utils {

    /**
     * Metres in a mile as the band counts it; the distance goals use the same 1610.
     */
    private static final int BAND_METRES_PER_MILE = 1610;
    private static final float METRES_PER_MILE = 1609.344f;
    private static final float FEET_PER_METRE = 3.2808399f;
    /**
     * Names are written to the band, which shows printable ASCII only.
     */
    private static final char FIRST_ACCEPTED_CHAR = ' ';
    private static final char LAST_ACCEPTED_CHAR = '~';
    private static final int EXPAND_DURATION_MS = 300;

    /**
     * The versionName of the app's manifest, or "" if the package can't be read.
     */
    public static String getVersion(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sets the list's height to the sum of its rows and dividers, so a ListView inside a
     * ScrollView shows every row instead of scrolling on its own. Call it after the adapter's
     * data changes.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * The profile's weight (kept in kilograms) as a whole number, in pounds when inLbs.
     */
    public static String getFormatedWeight(boolean inLbs) {
        return getFormatedWeight(MiogoApplication.getIntence().pModel.profileData.weight, inLbs);
    }

    /**
     * kg, a number in kilograms, rounded to a whole number of kilograms or, when inLbs, of pounds:
     * "68.0388" gives "68", or "150" in pounds. An empty weight gives ""; text that is no number
     * throws NumberFormatException.
     */
    public static String getFormatedWeight(String kg, boolean inLbs) {
        if (StringUtils.isEmpty(kg)) {
            return "";
        }
        double weight = Double.parseDouble(kg);
        if (inLbs) {
            weight = ConfigData.getKgToBang(weight);
        }
        return String.valueOf(Math.round(weight));
    }

    /**
     * Metres to thousandths of a mile (callers divide by 1000 for miles), for distances and speeds
     * the phone or the Alpha 2 measures: 1609 m give 999.79.
     */
    public static float getResultToMiles(int metres) {
        return metres * 1000f / METRES_PER_MILE;
    }

    /**
     * Metres to thousandths of a mile for the band's own distances, which count 1610 m to the
     * mile: 1610 m give 1000.
     */
    public static float getResultToMilesEx(int metres) {
        return metres * 1000f / BAND_METRES_PER_MILE;
    }

    public static float getResultToFeet(float metres) {
        return metres * FEET_PER_METRE;
    }

    /**
     * A filter for names that go to the band: it drops every character outside printable ASCII
     * and then tells the user so with a toast.
     */
    public static InputFilter getAcceptedCharactersRangeInputFilter(final Activity activity) {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder accepted = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (c >= FIRST_ACCEPTED_CHAR && c <= LAST_ACCEPTED_CHAR) {
                    accepted.append(c);
                }
            }
            if (accepted.length() == end - start) {
                return null;
            }
            InfoDialog.showToast(activity, activity.getString(R.string.toast_characters_not_accepted));
            return accepted.toString();
        };
    }

    /**
     * Grows v from its current height to the height its content wants, then leaves it at
     * WRAP_CONTENT.
     */
    public static void expandView(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        final int startHeight = Math.max(v.getLayoutParams().height, 0);
        v.setVisibility(View.VISIBLE);
        Animation expand = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : startHeight + (int) ((targetHeight - startHeight) * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        expand.setDuration(EXPAND_DURATION_MS);
        v.startAnimation(expand);
    }

    /**
     * Hands the downloaded apk to the system installer.
     */
    public static void installAPKFile(Activity activity, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}

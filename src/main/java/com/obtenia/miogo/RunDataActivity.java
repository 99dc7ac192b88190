/*
 * Shows the summary of one finished workout held in the application's tempData. The screen covers
 * the start date and time, the heart-rate zone with the most time (as a colored bar), average and
 * maximum heart rate, speed and pace, and swipeable stat pages with dot indicators. It also shows
 * a heart-rate graph that replays when scrolled into view and an optional map overlay of the
 * recorded route. onCreate binds views and finishes when tempData is null; otherwise it builds
 * pages (initBarView, which calls changeView), fills figures (initData), requests the map
 * asynchronously and sets the title. onClick handles delete, CSV export and activity-type choices;
 * a type choice updates the record through DeviceDataActivity and, when a stored activity exists,
 * writes its name back.
 */
package com.obtenia.miogo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.DateUtils;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.utils.Utils;
import com.obtenia.libs.base.view.GraphView;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.libs.base.view.ScrollLayout;
import com.obtenia.miogo.CbModel.CbActivity;
import com.obtenia.miogo.data.WorkoutData;
import com.obtenia.miogo.util.WorkoutCSVExtractor;
import com.obtenia.miogo.util.WorkoutCSVForwarder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Acts as its own View.OnClickListener, so one onClick serves the delete and extract buttons and
 * any view that is handed this activity as a listener.
 */
public class RunDataActivity extends FragmentActivity implements View.OnClickListener {

    @BindView(R.id.barFrame)
    FrameLayout barFrame;

    @BindView(R.id.txtTime)
    TextView txtTime;
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.txtZone)
    TextView txtZone;
    @BindView(R.id.textViewActivityType)
    TextView activityType;
    @BindView(R.id.map_button)
    View mapButton;
    @BindView(R.id.mapLayout)
    View mapLayout;

    @BindView(R.id.scrollView)
    ScrollView scrollView;


    @BindView(R.id.txtAVG1)
    TextView txtAVG1;
    @BindView(R.id.txtAVG2)
    TextView txtAVG2;
    @BindView(R.id.txtAVG3)
    TextView txtAVG3;
    @BindView(R.id.txtMax1)
    TextView txtMax1;
    @BindView(R.id.txtMax2)
    TextView txtMax2;
    @BindView(R.id.txtMax3)
    TextView txtMax3;

    @BindView(R.id.imageView1)
    ImageView img1;
    @BindView(R.id.imageView2)
    ImageView img2;
    @BindView(R.id.imageView3)
    ImageView img3;
    @BindView(R.id.imageView4)
    ImageView img4;

    /**
     * Set once in onCreate from tempData. changeView, setCurPage, changeTitle and onClick re-read
     * tempData instead, so they see the same object only while tempData is unchanged.
     */
    private WorkoutData dd;
    private LayoutInflater inflater;
    /**
     * The stat pages, each inflated from bar_item. page3 exists only for workOutTypeEx 2. page4 is
     * always inflated, because changeView writes into it, but it is only added to the pager for
     * type 3.
     */
    private View page1;
    private View page2;
    private View page3;
    private View page4;
    private ScrollLayout lst_views;
    /**
     * Reference to this activity, handed to the confirm dialog as its click listener.
     */
    private RunDataActivity runData;
    /**
     * The dialog opened by the confirm button. onClick dismisses and clears it before handling any
     * click.
     */
    private AlertDialog confirm = null;
    private SharedPreferences mPreferences;
    private CbActivity cbActivity;
    /**
     * Lets the graph animation restart only once each time the user scrolls past the threshold,
     * and re-arms it after scrolling back above it.
     */
    private boolean shouldAnimationStart = true;
    /**
     * Stays null when the workout has no heart-rate samples; the scroll listener checks for this
     * before using it.
     */
    private GraphView graphView;

    /**
     * Null until the map callback fires; initMapRelatedData runs only from that callback, after it
     * is assigned.
     */
    private GoogleMap trackerMap;
    // ---- butterknife annotation ----------

    @OnClick(R.id.map_button)
    void mapButtonClicked() {
        // Shows the map overlay in place of its button; onBackPressed undoes this.
        mapLayout.setVisibility(View.VISIBLE);
        mapButton.setVisibility(View.GONE);
    }

    @OnClick(R.id.backBtn)
    void backButtonClicked() {
        RunDataActivity.this.onBackPressed();
    }

    @OnClick(R.id.confirm)
    void confirmButtonClicked() {
        // The dialog gets runData as its listener, so clicks inside it reach onClick, which also
        // closes it.
        confirm = InfoDialog.confirmViewDialog(RunDataActivity.this, "", runData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rundata);
        // Binding has to follow setContentView so the ids resolve against the inflated layout.
        ButterKnife.bind(this);

        runData = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // A bottom of 0 means the view has not been laid out, so the ratio is skipped. The
                // ratio is (scrollY + top) / height. With top 0, height 2000 and scrollY 400 it is
                // 0.2, past 0.15, so the graph resets once; scrolling back to 200 gives 0.1 and
                // re-arms it.
                if (scrollView.getBottom() != 0 && graphView != null) {
                    if ((float) (scrollView.getScrollY() + scrollView.getTop()) / (float) (scrollView.getBottom() - scrollView
                            .getTop()) > 0.15f) {
                        // The flag is cleared even when the graph is already animating, so an
                        // animation in progress is not restarted on every scroll event.
                        if (!graphView.isAnimating && shouldAnimationStart) {
                            graphView.resetView();
                        }
                        shouldAnimationStart = false;
                    } else {
                        // next time user scrolls to the graph, animation should run again
                        shouldAnimationStart = true;
                    }
                }
            }
        });

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Hidden by default; initBarView shows it only when a third page exists.
        img3.setVisibility(View.GONE);
        lst_views = (ScrollLayout) findViewById(R.id.barView);
        // Clears the pager so that only the pages added in initBarView can be swiped.
        lst_views.removeAllViews();
        lst_views.setPageListener(new ScrollLayout.PageListener() {
            @Override
            public void page(int page) {
                // Each page change refreshes the dot indicators.
                RunDataActivity.this.setCurPage(page);
            }
        });
        findViewById(R.id.delete_button).setOnClickListener(this);
        findViewById(R.id.extractBtn).setOnClickListener(this);


        // finish does not end onCreate, so the else branch is what keeps the remaining steps, all
        // of which need tempData, from running.
        if (MiogoApplication.getIntence().tempData == null) {
            finish();
        } else {
            // dd must be set before initData, which reads the field. initBarView and changeTitle
            // read tempData directly.
            dd = (WorkoutData) MiogoApplication.getIntence().tempData;
            initBarView();
            initData();
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // The map arrives later, so polylines are drawn only after this callback; the map
            // button stays unshown until then.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    trackerMap = googleMap;
                    initMapRelatedData();
                }

            });
            // changeTitle also copies the resulting title into the workout's otherActivityDesc.
            changeTitle();
        }


    }

    /**
     * Draws each recorded polyline and centres the camera at zoom 18 on the first point of the
     * first polyline. The map button is made visible only when at least one polyline exists.
     */
    private void initMapRelatedData() {
        if (dd != null) {
            ArrayList<GPSTrackerActivity.PolylineData> polylines = dd.getGoogleMapsPolylies();
            if (polylines != null && polylines.size() > 0) {
                mapButton.setVisibility(View.VISIBLE);
                GPSTrackerActivity.PolylineData poly = polylines.get(0);
                // The camera is moved only when that first point is non-null; the polylines are
                // drawn either way.
                if (poly.getLatLng().get(0) != null) {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target((LatLng) poly.getLatLng().get(0)).zoom(18).build();
                    trackerMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
                // let's draw polylines on map
                for (GPSTrackerActivity.PolylineData polyline : polylines) {
                    // Each line starts from empty options and then gets its own color, a width of
                    // 10 pixels and its points.
                    Polyline newPolyline = trackerMap.addPolyline(new PolylineOptions());
                    newPolyline.setColor(polyline.getColor());
                    newPolyline.setWidth(10f);
                    newPolyline.setPoints(polyline.getLatLng());
                }
            }
        }
    }

    private void initData() {
        // The stored activity is looked up by a composed key; for userId "u1" it reads
        // "p::u1::workout::" followed by the workout's date. A missing userId preference leaves
        // that part empty.
        String cbId = "p::" + mPreferences.getString("userId", "") + "::workout::" + dd.date;
        cbActivity = CbActivity.getById(cbId);

        // The graph is filled only when there are samples. If the zone 1 limit is 0, the
        // three-limit Zone constructor is used; otherwise all five limits are passed.
        List<Integer> heartRates = cbActivity.getHeartRates();
        if (heartRates.size() > 0) {
            graphView = (GraphView) findViewById(R.id.graphView);
            if (dd.getZone1LowerLimit() == 0) {
                graphView.setHearRateArrayAndZones(heartRates, graphView.new Zone(dd.getZone1LowerLimit(), dd.getZone2LowerLimit(), dd.getZone3LowerLimit()));
            } else {
                graphView.setHearRateArrayAndZones(heartRates, graphView.new Zone(dd.getZone1LowerLimit(), dd.getZone2LowerLimit(), dd.getZone3LowerLimit(),
                        dd.getZone4LowerLimit(), dd.getZone5LowerLimit()));
            }
        }


        // Each part is zero-padded to two digits; hour 7, minute 5, second 30 gives "07:05:30".
        String h = "" + dd.hour;

        if (dd.hour < 10) {
            h = "0" + dd.hour;
        }
        String m = "" + dd.minute;

        if (dd.minute < 10) {
            m = "0" + dd.minute;
        }
        String s = "" + dd.second;
        if (dd.second < 10) {
            s = "0" + dd.second;
        }
        txtTime.setText(DateUtils.getStringDateFormat(dd.year + "-" + dd.month + "-" + dd.day) + "  " + h + ":" + m + ":" + s);

        // Picks the zone with the most time. The comparison is strict, so ties go to the lower
        // zone, and all-zero times leave zone 0. For times 100, 300, 300, 50, 0 the result is zone
        // 2.
        int zone = 0;
        int maxTime = 0;
        if (maxTime < dd.timeInZone1) {
            zone = 1;
            maxTime = dd.timeInZone1;
        }
        if (maxTime < dd.timeInZone2) {
            zone = 2;
            maxTime = dd.timeInZone2;
        }
        if (maxTime < dd.timeInZone3) {
            zone = 3;
            maxTime = dd.timeInZone3;
        }
        if (maxTime < dd.timeInZone4) {
            zone = 4;
            maxTime = dd.timeInZone4;
        }
        if (maxTime < dd.timeInZone5) {
            zone = 5;
            maxTime = dd.timeInZone5;
        }

        // In case user has only 3 HR zones, zone index needs to be corrected (because HR zone 1 is not set)
        if (dd.getZone1LowerLimit() == 0) {
            // With every time at zero and zone 1 unset, this makes zone 1, so the bar6 case is
            // reached only when zone 1 is set.
            zone++;
        }
        txtZone.setText(getString(R.string.title_most_time_in_zone) + " " + zone);
        // 0 gives bar6 and 1 to 4 give bar1 to bar4; anything else, including 6 after the shift
        // above, gives bar5.
        switch (zone) {
            case 0:
                barFrame.setBackgroundResource(R.drawable.bar6);
                break;
            case 1:
                barFrame.setBackgroundResource(R.drawable.bar1);
                break;
            case 2:
                barFrame.setBackgroundResource(R.drawable.bar2);
                break;
            case 3:
                barFrame.setBackgroundResource(R.drawable.bar3);
                if (dd.getZone1LowerLimit() == 0) {
                    // in case HR zone 1 is not set, user is shown 4 zones and thus the 4th zone is highlighted
                    barFrame.setBackgroundResource(R.drawable.bar5);
                }
                break;
            case 4:
                barFrame.setBackgroundResource(R.drawable.bar4);
                break;
            default:
                barFrame.setBackgroundResource(R.drawable.bar5);
                break;
        }

        Timber.d("dd.avghrs -> " + dd.avghrs);
        Timber.d("dd.maxhrs -> " + dd.maxhrs);
        txtAVG1.setText("" + dd.avghrs);
        txtMax1.setText("" + dd.maxhrs);
        TextView speed = (TextView) findViewById(R.id.speed);
        // Unit 0 is the imperial branch. It relabels speed as mph and converts through
        // Utils.getResultToMiles; otherwise the layout's own label stays.
        if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
            speed.setText(getString(R.string.text_speed) + " (" + getString(R.string.unit_mph_lowercase) + ")");
        }
        System.out.println(dd.avgspeeds + ":" + dd.maxspeeds);
        if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {

            float scale;
            // For workOutTypeEx 2, average speed is divided by 1000. Other types are first
            // multiplied by 100 and floored when formatted. In the metric branch that makes an
            // overall factor of 0.1, so 123 shows as "12.3".
            if (dd.workOutTypeEx == 2) {
                scale = (Utils.getResultToMiles(dd.avgspeeds)) / 1000;
                DecimalFormat fnum = new DecimalFormat("##0.0");

                String ss = fnum.format(scale);
                txtAVG2.setText("" + ss);
            } else {
                scale = (Utils.getResultToMiles(dd.avgspeeds * 100)) / 1000;
                DecimalFormat fnum = new DecimalFormat("##0.0");

                fnum.setRoundingMode(RoundingMode.FLOOR);
                String ss = fnum.format(scale);
                txtAVG2.setText("" + ss);
            }
            // Maximum speed is divided by 1000 for every type. Floor rounding applies only to
            // non-type-2 imperial values; metric 12345 shows as "12.3".
            scale = (Utils.getResultToMiles(dd.maxspeeds)) / 1000;
            DecimalFormat fnum = new DecimalFormat("##0.0");
            if (dd.workOutTypeEx != 2) {
                fnum.setRoundingMode(RoundingMode.FLOOR);
            }

            String ss = fnum.format(scale);
            txtMax2.setText("" + ss);
        } else {
            float scale;
            if (dd.workOutTypeEx == 2) {
                scale = (float) (dd.avgspeeds * 1.0) / 1000;

                DecimalFormat fnum = new DecimalFormat("##0.0");

                String ss = fnum.format(scale);
                txtAVG2.setText("" + ss);
            } else {
                scale = (float) (dd.avgspeeds * 0.1);

                DecimalFormat fnum = new DecimalFormat("##0.0");

                String ss = fnum.format(scale);
                txtAVG2.setText("" + ss);
            }

            scale = dd.maxspeeds / 1000f;
            DecimalFormat fnum = new DecimalFormat("##0.0");

            String ss = fnum.format(scale);
            txtMax2.setText("" + ss);
        }

        // Pace in seconds becomes mm:ss, scaled by 1.61 and truncated for imperial. For example,
        // 330 gives "05:30" in metric and 531 ("08:51") in imperial. More than 99 minutes is shown
        // as "99:59".
        int pace = dd.avgpaces;
        if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
            pace = (int) (pace * 1.61);
        }

        int mm = pace / 60;
        int ss = pace % 60;

        String mmm = "" + mm;
        String sss = "" + ss;
        if (mm < 10) {
            mmm = "0" + mm;
        }
        if (ss < 10) {
            sss = "0" + ss;
        }

        if (mm > 99) {
            txtAVG3.setText("99:59");
        } else {
            txtAVG3.setText(mmm + ":" + sss);
        }
        // Same conversion and cap for the maximum pace.
        pace = dd.maxpaces;
        if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
            pace = (int) (pace * 1.61);
        }
        mm = pace / 60;
        ss = pace % 60;

        mmm = "" + mm;
        sss = "" + ss;
        if (mm < 10) {
            mmm = "0" + mm;
        }
        if (ss < 10) {
            sss = "0" + ss;
        }

        if (mm > 99) {
            txtMax3.setText("99:59");
        } else {
            txtMax3.setText(mmm + ":" + sss);
        }

    }

    /**
     * Builds the swipeable pages: page1 and page2 always, page3 for type 2 and page4 for type 3.
     * The dots for pages that are not added are hidden. changeView runs last because it fills the
     * pages created here.
     */
    private void initBarView() {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        page1 = inflater.inflate(R.layout.bar_item, null);
        page2 = inflater.inflate(R.layout.bar_item, null);
        page4 = inflater.inflate(R.layout.bar_item, null);
        lst_views.addView(page1);
        lst_views.addView(page2);
        WorkoutData wd = (WorkoutData) MiogoApplication.getIntence().tempData;
        if (wd.workOutTypeEx == 2) {
            page3 = inflater.inflate(R.layout.bar_item, null);
            lst_views.addView(page3);
            img3.setVisibility(View.VISIBLE);
        } else {
            page3 = null;
            img3.setVisibility(View.GONE);
        }
        if (wd.workOutTypeEx == 3) {
            lst_views.addView(page4);
        } else {
            img4.setVisibility(View.GONE);
        }

        changeView();
    }

    /**
     * The local dd shadows the field and is re-read from tempData. The method does nothing for
     * page1 and page2 unless both exist, and fills page3 only for type 2.
     */
    private void changeView() {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        TextView txt1, txt2, txt3, txt4, txt5, txt6;
        WorkoutData dd = (WorkoutData) MiogoApplication.getIntence().tempData;
        if (page1 != null && page2 != null) {
            txt1 = (TextView) page1.findViewById(R.id.text11);
            txt2 = (TextView) page1.findViewById(R.id.text12);
            // page1 shows average heart rate, exercise duration padded to hh:mm:ss, and distance.
            txt1.setText("" + dd.aHR);
            txt2.setText(getString(R.string.text_average) + " " + getString(R.string.text_title_hr));

            txt3 = (TextView) page1.findViewById(R.id.text21);
            txt4 = (TextView) page1.findViewById(R.id.text22);
            String hour;
            String mins;
            String seconds;

            if (dd.exerciseHour > 9) {
                hour = "" + dd.exerciseHour;
            } else {
                hour = "0" + dd.exerciseHour;
            }
            if (dd.exerciseMinute > 9) {
                mins = "" + dd.exerciseMinute;
            } else {
                mins = "0" + dd.exerciseMinute;
            }
            if (dd.exerciseSecond > 9) {
                seconds = "" + dd.exerciseSecond;
            } else {
                seconds = "0" + dd.exerciseSecond;
            }

            txt3.setText(hour + ":" + mins + ":" + seconds);
            txt4.setText(R.string.text_title_time);


            txt5 = (TextView) page1.findViewById(R.id.text31);
            txt6 = (TextView) page1.findViewById(R.id.text32);
            float scale;
            // Imperial distance uses getResultToMiles for type 2 and getResultToMilesEx otherwise,
            // then divides by 1000. Metric divides dist by 1000; both floor to two decimals, so
            // 5678 shows as "5.67".
            if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
                scale = (float) (Utils.getResultToMiles(dd.dist)) / 1000;
                if (dd.workOutTypeEx != 2) {
                    scale = (float) (Utils.getResultToMilesEx(dd.dist)) / 1000;
                }
                DecimalFormat fnum = new DecimalFormat("##0.00");
                fnum.setRoundingMode(RoundingMode.FLOOR);
                String dist = fnum.format(scale);

                txt5.setText(dist + "");
                txt6.setText(getString(R.string.text_title_distance) + "(" + getString(R.string.unit_miles) + ")");
            } else {
                scale = (float) (dd.dist * 1.0) / 1000;
                DecimalFormat fnum = new DecimalFormat("##0.00");

                fnum.setRoundingMode(RoundingMode.FLOOR);
                String dist = fnum.format(scale);

                txt5.setText(dist + "");
                txt6.setText(getString(R.string.text_title_distance) + "(" + getString(R.string.unit_km) + ")");
            }

            txt1 = (TextView) page2.findViewById(R.id.text11);
            txt2 = (TextView) page2.findViewById(R.id.text12);
            txt1.setText("" + dd.calorie);
            txt2.setText(R.string.text_title_cals);


            txt3 = (TextView) page2.findViewById(R.id.text21);
            txt4 = (TextView) page2.findViewById(R.id.text22);
            // page2 shows calories, the zone from getMostZone(1, ...) given whether zone 1 is
            // unset, and the text from getMostZone(0).
            txt3.setText(getString(R.string.text_zone) + " " + dd.getMostZone(1, dd.getZone1LowerLimit() == 0));
            txt4.setText(R.string.text_most_freq_zone);


            txt5 = (TextView) page2.findViewById(R.id.text31);
            txt6 = (TextView) page2.findViewById(R.id.text32);
            txt5.setText(dd.getMostZone(0));
            txt6.setText(R.string.text_freq_zone_time);


            // page4 keeps only its middle cell, showing elevation gain floored to two decimals and
            // converted to feet for imperial. It is filled even when the page is not added.
            txt1 = (TextView) page4.findViewById(R.id.text11);
            txt2 = (TextView) page4.findViewById(R.id.text12);
            txt1.setVisibility(View.GONE);
            txt2.setVisibility(View.GONE);

            txt3 = (TextView) page4.findViewById(R.id.text21);
            txt4 = (TextView) page4.findViewById(R.id.text22);

            txt5 = (TextView) page4.findViewById(R.id.text31);
            txt6 = (TextView) page4.findViewById(R.id.text32);
            txt5.setVisibility(View.GONE);
            txt6.setVisibility(View.GONE);


            DecimalFormat fnum = new DecimalFormat("##0.00");
            fnum.setRoundingMode(RoundingMode.FLOOR);
            if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
                txt4.setText(getString(R.string.text_elevation_gain) + " (" + getString(R.string.unit_feet) + ")");
                txt3.setText(fnum.format(Utils.getResultToFeet(dd.elevation)));
            } else {
                txt4.setText(getString(R.string.text_elevation_gain) + " (" + getString(R.string.unit_meters_short_form) + ")");
                txt3.setText(fnum.format(dd.elevation));
            }

        }

        // page3 content depends on workoutType: 2 chrono, 3 countdown, 4 repeat. Any other value
        // leaves the inflated layout untouched.
        if (dd.workOutTypeEx == 2) {
            if (page3 != null) {
                txt1 = (TextView) page3.findViewById(R.id.text11);
                txt2 = (TextView) page3.findViewById(R.id.text12);
                txt3 = (TextView) page3.findViewById(R.id.text21);
                txt4 = (TextView) page3.findViewById(R.id.text22);
                String hour;
                String mins;
                String seconds;

                txt5 = (TextView) page3.findViewById(R.id.text31);
                txt6 = (TextView) page3.findViewById(R.id.text32);
                switch (dd.workoutType) {
                    case 2:
                        txt1.setText(getString(R.string.text_title_chrono));
                        txt2.setText(R.string.text_title_timer_type);
                        // With no laps recorded, the page shows 1 lap and the whole exercise
                        // duration. Otherwise it shows the lap count and bestTime split into
                        // hh:mm:ss; 3725 seconds gives "01:02:05".
                        if (dd.lapSummary == 0) {
                            txt3.setText(1 + "");

                        } else {
                            txt3.setText("" + dd.lapSummary);
                        }
                        txt4.setText(R.string.text_total_laps);
                        if (dd.lapSummary == 0) {
                            if (dd.exerciseHour > 9) {
                                hour = "" + dd.exerciseHour;
                            } else {
                                hour = "0" + dd.exerciseHour;
                            }
                            if (dd.exerciseMinute > 9) {
                                mins = "" + dd.exerciseMinute;
                            } else {
                                mins = "0" + dd.exerciseMinute;
                            }
                            if (dd.exerciseSecond > 9) {
                                seconds = "" + dd.exerciseSecond;
                            } else {
                                seconds = "0" + dd.exerciseSecond;
                            }

                            txt5.setText(hour + ":" + mins + ":" + seconds);
                        } else {
                            int h = 0;
                            int m = 0;
                            int s = 0;
                            h = dd.bestTime / 3600;
                            m = (dd.bestTime % 3600) / 60;
                            s = (dd.bestTime % 3600) % 60;
                            if (h > 9) {
                                hour = h + "";
                            } else {
                                hour = "0" + h;
                            }
                            if (m > 9) {
                                mins = m + "";
                            } else {
                                mins = "0" + m;
                            }
                            if (s > 9) {
                                seconds = s + "";
                            } else {
                                seconds = "0" + s;
                            }

                            txt5.setText(hour + ":" + mins + ":" + seconds);

                        }
                        txt6.setText(R.string.text_best_lap_time);


                        break;
                    case 3:
                        txt1.setText(R.string.text_count_down);
                        txt2.setText(R.string.text_title_timer_type);

                        // A countdown has no lap count, so the middle row is blanked and hidden.
                        LinearLayout layou = (LinearLayout) page3.findViewById(R.id.layoutMid);

                        txt3.setText("");
                        txt4.setText("");
                        layou.setVisibility(View.GONE);

                        if (dd.exerciseHour > 9) {
                            hour = "" + dd.exerciseHour;
                        } else {
                            hour = "0" + dd.exerciseHour;
                        }
                        if (dd.exerciseMinute > 9) {
                            mins = "" + dd.exerciseMinute;
                        } else {
                            mins = "0" + dd.exerciseMinute;
                        }
                        if (dd.exerciseSecond > 9) {
                            seconds = "" + dd.exerciseSecond;
                        } else {
                            seconds = "0" + dd.exerciseSecond;
                        }
                        txt5.setText(hour + ":" + mins + ":" + seconds);
                        txt6.setText(getString(R.string.text_count_down) + " " + getString(R.string.text_title_time));

                        break;
                    case 4:
                        txt1.setText(R.string.text_repeat);
                        txt2.setText(R.string.text_title_timer_type);
                        // Same lap-count rule as the chrono case, labelled as cycles.
                        if (dd.lapSummary == 0) {
                            txt3.setText(1 + "");
                        } else {
                            txt3.setText("" + dd.lapSummary);
                        }
                        txt4.setText(R.string.text_total_cycles);
                        if (dd.lapSummary == 0) {
                            if (dd.exerciseHour > 9) {
                                hour = "" + dd.exerciseHour;
                            } else {
                                hour = "0" + dd.exerciseHour;
                            }
                            if (dd.exerciseMinute > 9) {
                                mins = "" + dd.exerciseMinute;
                            } else {
                                mins = "0" + dd.exerciseMinute;
                            }
                            if (dd.exerciseSecond > 9) {
                                seconds = "" + dd.exerciseSecond;
                            } else {
                                seconds = "0" + dd.exerciseSecond;
                            }
                            txt5.setText(hour + ":" + mins + ":" + seconds);
                        } else {
                            int h = 0;
                            int m = 0;
                            int s = 0;
                            h = dd.bestTime / 3600;
                            m = (dd.bestTime % 3600) / 60;
                            s = (dd.bestTime % 3600) % 60;
                            if (h > 9) {
                                hour = h + "";
                            } else {
                                hour = "0" + h;
                            }
                            if (m > 9) {
                                mins = m + "";
                            } else {
                                mins = "0" + m;
                            }
                            if (s > 9) {
                                seconds = s + "";
                            } else {
                                seconds = "0" + s;
                            }

                            txt5.setText(hour + ":" + mins + ":" + seconds);
                        }
                        txt6.setText(R.string.text_title_cycle_time);

                        break;

                    default:
                        break;
                }

            }
        }


    }

    /**
     * Both branches pick the same dot for a given index, and the argument is used only when it
     * equals lst_views.getPage(). The highlighted dot therefore always follows
     * lst_views.getPage().
     */
    public void setCurPage(int page) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), page);
        WorkoutData wd = (WorkoutData) MiogoApplication.getIntence().tempData;
        // With a third page, indexes 0 to 2 map to img1 to img3 and anything higher to img4.
        if (wd.workOutTypeEx == 2) {
            img3.setVisibility(View.VISIBLE);
            if (page != lst_views.getPage()) {
                if (lst_views.getPage() == 0) {
                    img1.setImageResource(R.drawable.white_point);
                    img2.setImageResource(R.drawable.black_point);
                    img3.setImageResource(R.drawable.black_point);
                    img4.setImageResource(R.drawable.black_point);
                } else if (lst_views.getPage() == 1) {
                    img2.setImageResource(R.drawable.white_point);
                    img1.setImageResource(R.drawable.black_point);
                    img3.setImageResource(R.drawable.black_point);
                    img4.setImageResource(R.drawable.black_point);
                } else if (lst_views.getPage() == 2) {
                    img1.setImageResource(R.drawable.black_point);
                    img2.setImageResource(R.drawable.black_point);
                    img3.setImageResource(R.drawable.white_point);
                    img4.setImageResource(R.drawable.black_point);
                } else {
                    img1.setImageResource(R.drawable.black_point);
                    img2.setImageResource(R.drawable.black_point);
                    img3.setImageResource(R.drawable.black_point);
                    img4.setImageResource(R.drawable.white_point);
                }
            } else {
                if (page == 0) {
                    img1.setImageResource(R.drawable.white_point);
                    img2.setImageResource(R.drawable.black_point);
                    img3.setImageResource(R.drawable.black_point);
                    img4.setImageResource(R.drawable.black_point);
                } else if (page == 1) {
                    img2.setImageResource(R.drawable.white_point);
                    img1.setImageResource(R.drawable.black_point);
                    img3.setImageResource(R.drawable.black_point);
                    img4.setImageResource(R.drawable.black_point);
                } else if (page == 2) {
                    img1.setImageResource(R.drawable.black_point);
                    img2.setImageResource(R.drawable.black_point);
                    img3.setImageResource(R.drawable.white_point);
                    img4.setImageResource(R.drawable.black_point);
                } else {
                    img1.setImageResource(R.drawable.black_point);
                    img2.setImageResource(R.drawable.black_point);
                    img3.setImageResource(R.drawable.black_point);
                    img4.setImageResource(R.drawable.white_point);
                }
            }
        } else {
            // Without a third page, img3 is left as is: 0 maps to img1, 1 to img2 and anything
            // else to img4.
            if (page != lst_views.getPage()) {
                if (lst_views.getPage() == 0) {
                    img1.setImageResource(R.drawable.white_point);
                    img2.setImageResource(R.drawable.black_point);
                    img4.setImageResource(R.drawable.black_point);
                } else if (lst_views.getPage() == 1) {
                    img1.setImageResource(R.drawable.black_point);
                    img2.setImageResource(R.drawable.white_point);
                    img4.setImageResource(R.drawable.black_point);
                } else {
                    img1.setImageResource(R.drawable.black_point);
                    img2.setImageResource(R.drawable.black_point);
                    img4.setImageResource(R.drawable.white_point);
                }
            } else {
                if (page == 0) {
                    img1.setImageResource(R.drawable.white_point);
                    img2.setImageResource(R.drawable.black_point);
                    img4.setImageResource(R.drawable.black_point);
                } else if (page == 1) {
                    img1.setImageResource(R.drawable.black_point);
                    img2.setImageResource(R.drawable.white_point);
                    img4.setImageResource(R.drawable.black_point);
                } else {
                    img1.setImageResource(R.drawable.black_point);
                    img2.setImageResource(R.drawable.black_point);
                    img4.setImageResource(R.drawable.white_point);
                }
            }
        }
        // img4 stays hidden unless the workout is type 3, the only case with a fourth page.
        if (wd.workOutTypeEx != 3) {
            img4.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Closes the confirm dialog first so a choice made inside it does not leave it open.
        if (confirm != null) {
            confirm.dismiss();
            confirm = null;
        }
        // The activity ids map to icon types 1 to 17. An unmatched id changes nothing in the
        // switch, but the title update and save below still run.
        WorkoutData dd = (WorkoutData) MiogoApplication.getIntence().tempData;
        switch (v.getId()) {
            case R.id.running:
                dd.setIcontype(1);
                break;

            case R.id.biking:
                dd.setIcontype(2);
                break;
            case R.id.walking:
                dd.setIcontype(3);
                break;
            case R.id.mbiking:
                dd.setIcontype(4);
                break;
            case R.id.climbing:
                dd.setIcontype(5);
                break;
            case R.id.swimming:
                dd.setIcontype(6);
                break;
            case R.id.rowing:
                dd.setIcontype(7);
                break;
            case R.id.hiking:
                dd.setIcontype(8);
                break;
            case R.id.aerobics:
                dd.setIcontype(9);
                break;
            case R.id.cardio:
                dd.setIcontype(10);
                break;
            case R.id.crossTraining:
                dd.setIcontype(11);
                break;
            case R.id.indoorCycling:
                dd.setIcontype(12);
                break;
            case R.id.intervalTraining:
                dd.setIcontype(13);
                break;

            case R.id.trailRunning:
                dd.setIcontype(14);
                break;

            case R.id.weightTraining:
                dd.setIcontype(15);
                break;
            case R.id.yoga:
                dd.setIcontype(16);
                break;
            case R.id.others:
                // The description is read from the clicked view's own subtree, so it must contain
                // otherEdittext.
                EditText otherEdit = (EditText) v.findViewById(R.id.otherEdittext);
                String activityDesc = otherEdit.getText().toString();
                dd.setOtherActivity(activityDesc);
                dd.setIcontype(17);
                break;

            // Delete and export return early, skipping the title update and save.
            case R.id.delete_button:
                deleteWorkout();
                return;

            case R.id.extractBtn:
                extractWorkout(dd);
                return;
        }
        // changeTitle runs before the save so otherActivityDesc holds the displayed title. The
        // stored activity then gets that same text as its name, but only when it was found and has
        // a non-empty date.
        changeTitle();
        DeviceDataActivity.getIntence().updateOneData(dd);
        if (cbActivity != null && !TextUtils.isEmpty(cbActivity.date)) {
            cbActivity.activityName = dd.otherActivityDesc;
            cbActivity.toDocument();
        }
    }

    private void deleteWorkout() {
        InfoDialog.showDialogWithCustomOK(this, getString(R.string.delete_workout), getString(R.string.delete_workout_text),
                getString(R.string.dialog_button_delete), new OnDialogClickListener() {
                    @Override
                    public void doThingByView(int index, int type, View view) {

                    }

                    @Override
                    public void doThing(int index, int type, String parm) {
                        // Index 0 is the confirming button. The screen closes and the record held
                        // in tempData is deleted through DeviceDataActivity.
                        if (index == 0) {
                            finish();
                            DeviceDataActivity.getIntence().deleteOneData(MiogoApplication.getIntence().tempData);
                        }
                    }
                }, 1);
    }

    private void extractWorkout(WorkoutData workoutData) {
        try {
            // A null Uri means nothing was written and is reported as "No workouts found". Any
            // exception while generating or forwarding the file is reported as "Workout export
            // failed".
            final Uri workoutsCsvFile = WorkoutCSVExtractor.genFile(this, workoutData);
            if (workoutsCsvFile != null) {
                WorkoutCSVForwarder.kick(workoutsCsvFile, this);
            } else {
                InfoDialog.showInfoDialog(this, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, "No workouts found");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            InfoDialog.showInfoDialog(this, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            }, "Workout export failed");
        }
    }

    /**
     * icontype 0 shows "unspecified", with a title chosen by workOutTypeEx, and 17 shows the
     * custom description. Any other value indexes workout_activities directly, so for icontype 3
     * both views show activities[3] and the array order must match the type numbers. The title is
     * then copied into otherActivityDesc.
     */
    private void changeTitle() {
        WorkoutData wd = (WorkoutData) MiogoApplication.getIntence().tempData;
        String[] activities = getResources().getStringArray(R.array.workout_activities);
        if (wd.icontype == 0) {
            activityType.setText(R.string.text_unspecified);
            if (wd.workOutTypeEx == 2) {
                titleTxt.setText(getString(R.string.device_name_alpha2) + " " + getString(R.string.text_workout));
            } else if (wd.workOutTypeEx == 3) {
                titleTxt.setText(R.string.text_workout);
            } else {
                titleTxt.setText(getString(R.string.device_fuse) + " " + getString(R.string.text_workout));
            }
        } else if (wd.icontype == 17) {
            titleTxt.setText(wd.otherActivityDesc);
            activityType.setText(wd.otherActivityDesc);
        } else {
            titleTxt.setText(activities[wd.icontype]);
            activityType.setText(activities[wd.icontype]);
        }
        wd.otherActivityDesc = titleTxt.getText().toString();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open map overlay and only leaves the screen when the overlay is
        // hidden; the back button uses the same path.
        if (mapLayout.getVisibility() == View.VISIBLE) {
            mapLayout.setVisibility(View.GONE);
            mapButton.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Runs a live workout screen that joins heart-rate readings from a Mio device with fused GPS
 * fixes, splits the session into heart-rate-zone segments and saves the result. Pressing record
 * starts a one-second repeating timer, and each tick either just tracks the zone (before start or
 * while paused) or records a sample. A new zone takes effect only after it holds for several
 * ticks, and each switch closes the current list segment and map polyline and opens new ones. The
 * timer, the location callback and the device callbacks all share the flags isWorkoutStarted and
 * isWorkoutPaused. The pause slider opens GPSPausedActivty, and its result either resumes with a
 * fresh segment or saves the workout and moves on to RunDataActivity.
 */
package com.obtenia.miogo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.FusedLocationService;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.view.CircularZoneView;
import com.obtenia.libs.base.view.ScrollLayout;
import com.obtenia.libs.base.view.SlideToPauseButton;
import com.obtenia.miogo.CbModel.CbActivity;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.data.WorkoutData;
import com.obtenia.miogo.model.DataModel;

import java.util.ArrayList;
import java.util.Calendar;

public class GPSTrackerActivity extends FragmentActivity
{
  /**
   * This line width is shared by every polyline added on record, on a zone shift and on resume.
   */
  public static final float POLYLINE_WIDTH = 10;
  /**
   * Set only once getMapAsync delivers the map, so every use guards against null.
   */
  private GoogleMap trackerMap;
  @BindView(R.id.barView) ScrollLayout barScrollView;
  @BindView(R.id.gpsEnableCheckBox) CheckBox checkBoxGPSEnabled;
  @BindView(R.id.map_button) TextView mapButton;
  @BindView(R.id.mapLayout) View mapLayout;
  @BindView(R.id.backBtn) Button backButton;
  @BindView(R.id.hearRateDial) CircularZoneView heartRateDial;
  @BindView(R.id.gpsEnableLayout) View gpsEnableLayout;
  @BindView(R.id.record_button) Button recordButton;
  @BindView(R.id.pauseButton) SlideToPauseButton pauseButton;
  @BindView(R.id.heartRateText) TextView heartRateText;
  @BindView(R.id.zoneTimer) TextView zoneTimer;
  @BindView(R.id.dataList) ListView workoutList;

  CountDownTimer countdownClock;
  /**
   * This polyline belongs to the open zone segment and receives all of locationsArray on each
   * accepted fix. It is null if the map was not ready when recording began.
   */
  Polyline currentPolyline;

  /**
   * Finished segment polylines, collected for saving together with the open one in
   * saveCurrentWorkout.
   */
  ArrayList<Polyline> mapPolilines = new ArrayList<>();
  /**
   * Holds the points of the open segment only. It is replaced on a zone shift, keeping the last
   * point so segments join, and emptied on resume.
   */
  ArrayList<LatLng> locationsArray = new ArrayList<>();

  boolean isWorkoutPaused = false;
  boolean isWorkoutStarted = false;
  /**
   * Separates a pause from the slider from a pause caused by disconnection, so that reconnecting
   * resumes only the latter.
   */
  private boolean isPausedByUser = false;
  /**
   * activeZone is the zone shown and recorded, and tempZone is the candidate waiting to replace
   * it; -1 means no zone yet.
   */
  private int activeZone = -1;
  private int tempZone = -1;
  /**
   * The number of further consecutive ticks a new zone must hold before it becomes active.
   */
  private final int DELAY_IN_ZONE_SHIFT = 5;
  private int zoneDelayCounter = 0;
  private Calendar startTime;

  /**
   * The latest heart rate, written by the device callback and read on every timer tick.
   */
  volatile int heartRateTemp = 0;
  private View page1BarView, page2BarView, page3BarView;
  /**
   * A fix whose Location.getAccuracy radius is above 20 metres is dropped before anything else
   * uses it.
   */
  private final float MAX_LOCATION_ACCURACY = 20;
  /**
   * mainWorkoutData accumulates the whole session. currentWorkData covers only the open zone
   * segment and is pushed into listOfWorkouts at each zone shift or resume.
   */
  GPSWorkoutData mainWorkoutData = new GPSWorkoutData();
  GPSWorkoutData currentWorkData = new GPSWorkoutData();
  private FusedLocationService fusedLocationService;
  private MioDeviceConnection mMIODeviceConnection;
  /**
   * The newest segment sits at index 0. The adapter shows this list, so each insert is followed by
   * notifyDataSetChanged.
   */
  ArrayList<GPSWorkoutData> listOfWorkouts = new ArrayList<>();
  private GPSRecorderListAdapter workoutListAdapter;
  /**
   * This is the previous accepted fix, and distance, climb and speed are measured as deltas from
   * it. When it is null, the next fix only becomes the new base.
   */
  private Location gpsLocation;

  /**
   * The order matters: bind must follow setContentView to find the views, and initVariables uses
   * the bound fields before initBarView fills the pages.
   */
  @Override protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.gps_workout_activity);
    ButterKnife.bind(this);
    initVariables();
    initBarView();
  }

  private void initVariables()
  {
    workoutListAdapter = new GPSRecorderListAdapter(this, listOfWorkouts);
    workoutList.setAdapter(workoutListAdapter);
    fusedLocationService = new FusedLocationService(this);
    // Profile mode 0 gives the dial three zones; any other mode gives it five.
    heartRateDial.setNumberOfZones(
        MiogoApplication.getIntence().pModel.profileData.modeType == 0 ? 3 : 5);
    mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
    final SupportMapFragment mapFragment =
        (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    // The location callback is wired only once the map exists, so onConnect can hand the map its
    // location source.
    mapFragment.getMapAsync(map -> {
      trackerMap = map;
      setupFusedLocationService();
    });

    // The timer runs for 1000*60*60 = 3,600,000 ms with 1000 ms ticks, and onFinish calls start()
    // again. In effect it ticks every second until onDestroy cancels it.
    countdownClock = new CountDownTimer(1000 * 60 * 60, 1000)
    {
      @Override public void onTick(long millisUntilFinished)
      {
        // Before start or while paused, both zones are set to the live zone, so no half-counted
        // shift carries over into recording.
        if (!isWorkoutStarted || isWorkoutPaused)
        {
          activeZone = getCurrentZone(heartRateTemp);
          tempZone = activeZone;
        } else
        {
          recordWorkoutSession(heartRateTemp);
        }
      }

      @Override public void onFinish()
      {
        if (!isWorkoutStarted || isWorkoutPaused) {
          activeZone = getCurrentZone(heartRateTemp);
          tempZone = activeZone;
        } else {
          recordWorkoutSession(heartRateTemp);
        }
        start();
      }
    };

    setupGpsButton();
    setupMioDeviceCallback();
    setupRecordButton();
    setRecordButtonEnabled(false);
    setupPauseButton();
    setupInfoScrollView();
  }

  private void setupFusedLocationService()
  {
    fusedLocationService.setFusedLocationCallback(new FusedLocationService.FusedLocationCallback()
    {
      @Override public void onConnect()
      {
        // This initial fix only centres the camera, because pressing record resets gpsLocation to
        // null.
        gpsLocation = fusedLocationService.getLocation();

        if (trackerMap != null) {
          trackerMap.setLocationSource(fusedLocationService);
          trackerMap.setBuildingsEnabled(true);
          trackerMap.setMyLocationEnabled(true);
          trackerMap.getUiSettings().setMyLocationButtonEnabled(true);
          if (gpsLocation != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude())).zoom(19).build();
            trackerMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
          }
        }
      }

      @Override public void onLocationChanged(Location location)
      {
        // For example, a fix with accuracy 35 is ignored entirely and does not even move the
        // gpsLocation base.
        if (location.getAccuracy() > MAX_LOCATION_ACCURACY) {
          return;
        }
        if (isWorkoutStarted && !isWorkoutPaused) {
          locationsArray.add(new LatLng(location.getLatitude(), location.getLongitude()));
          if (gpsLocation != null) {

            // Location.distanceTo gives metres between the two fixes, and the same delta is added
            // to both the session and the segment.
            mainWorkoutData.addDistance(location.distanceTo(gpsLocation));
            currentWorkData.addDistance(location.distanceTo(gpsLocation));
            // Only climbs count: going from 100 m to 103 m adds 3, while going from 100 m to 98 m
            // adds 0.
            mainWorkoutData.elevation += Math.max(0, location.getAltitude() - gpsLocation.getAltitude());

            // Fix times are in milliseconds, so the difference is converted to seconds.
            double locationTimeDiff = (location.getTime() - gpsLocation.getTime()) / 1000.0;
            float speed = -1;
            // Speed stays -1 when fixes are 0.05 s or less apart or out of order, which avoids
            // dividing by a tiny or negative time.
            if (locationTimeDiff > 0.05) {
              speed = (float) ((location.distanceTo(gpsLocation) / Math.abs(locationTimeDiff)));
            }
            // Only speeds from 0 up to below 60 m/s are used. For example, 15 m in 5 s gives 3
            // m/s, and pace = (int)(1000/3) = 333 seconds per kilometre. Below 0.03 m/s the pace
            // is set to 0 instead of a huge value.
            if (speed < 60 && speed != -1) {// just ensure the speed is not very high
              mainWorkoutData.speed = speed;
              if (mainWorkoutData.speed > 0.03f) {
                mainWorkoutData.pace = (int) (1000 / mainWorkoutData.speed);
              } else {
                mainWorkoutData.pace = 0;
              }
            }
          }
          currentPolyline.setPoints(locationsArray);
          // The accepted fix becomes the base for the next delta.
          gpsLocation = location;
        }else if(isWorkoutStarted&&isWorkoutPaused){
          // While paused, the base keeps moving, so ground covered during the pause is not added
          // after resuming.
          gpsLocation = location;
        }
      }
    });
  }

  private void setupMioDeviceCallback()
  {
    if (mMIODeviceConnection != null) {
      // The sample recorder and everything touching views are fed on the UI thread, in step with
      // start, pause and clear.
      mMIODeviceConnection.SetMioDeviceHRMCallback_MIO((final int heartRate) -> {
        runOnUiThread(() -> {
          if (isWorkoutStarted) {
            // Samples go to the recorder even while paused, tagged with the pause flag and the
            // current speed.
            WorkoutData.addHRSampleRecorder(heartRate, isWorkoutPaused, mainWorkoutData.speed);
          }
          heartRateTemp = heartRate;
          // Before start, a positive reading enables record and shows the zone, while a reading of
          // zero or less disables record and blanks the display. After start, only heartRateTemp
          // changes here, and the timer tick updates the display.
          if (heartRateTemp > 0 && !isWorkoutStarted) {
            if (!recordButton.isClickable()) {
              setRecordButtonEnabled(true);
            }
            tempZone = getCurrentZone(heartRate);
            activeZone = tempZone;
            heartRateDial.setCurrentZone(activeZone, heartRateText);
            heartRateText.setText("" + heartRate);
          } else if (recordButton.isClickable() && !isWorkoutStarted) {
            setRecordButtonEnabled(false);
            heartRateText.setText(R.string.blank_heart_rate);
            heartRateDial.setCurrentZone(-1, heartRateText);
          }
        });
      });
      mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(
          new MioDeviceConnection.MioDeviceConnectionCallback()
          {
            // A disconnect during a workout sets the pause flag without marking a user pause, so
            // ticks stop recording until the device reconnects.
            @Override public void OnDeviceDisconnected_MIO(String arg1, String arg2)
            {
              runOnUiThread(() -> {
                heartRateText.setText(R.string.blank_heart_rate);
                heartRateDial.setCurrentZone(-1, heartRateText);
                if (isWorkoutStarted) {
                  isWorkoutPaused = true;
                }
                setRecordButtonEnabled(false);
              });
            }

            @Override public void OnDeviceConnected_MIO(String arg0, String arg1)
            {
              runOnUiThread(() -> {
                heartRateDial.setCurrentZone(getCurrentZone(heartRateTemp), heartRateText);
                // Reconnecting resumes only a pause that the user did not make through the slider.
                if (isWorkoutStarted && !isPausedByUser) {
                  isWorkoutPaused = false;
                }
              });
            }

            @Override public void OnBluetoothClosed_MIO(String arg0, String arg1)
            {
              LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), arg0, arg1);
            }
          });
    }
  }

  private void setupGpsButton()
  {
    // Checking the box opens the location settings if the GPS provider is off but still requests
    // updates. Unchecking it hides the map button and stops updates.
    checkBoxGPSEnabled.setOnCheckedChangeListener((buttonView, isChecked) -> {
      LocationManager gps =
          (LocationManager) getSystemService(Activity.LOCATION_SERVICE);
      if (isChecked) {
        if (!gps.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
          startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        mapButton.setVisibility(View.VISIBLE);
        fusedLocationService.requestLocationUpdates();
      } else {
        mapButton.setVisibility(View.GONE);
        fusedLocationService.removeLocationUpdates();
      }
    });
  }

  private void setupRecordButton()
  {
    // Record switches the screen to its recording layout and starts a polyline in the dial's
    // current colour. It then clears gpsLocation so the first fix is not measured against a
    // pre-start position, starts the timer and clears the heart-rate sample recorder.
    recordButton.setOnClickListener(v -> {
      gpsEnableLayout.setVisibility(View.GONE);
      recordButton.setVisibility(View.GONE);
      pauseButton.setVisibility(View.VISIBLE);
      workoutList.setVisibility(View.VISIBLE);
      // While recording, the back button stays visible only when the map is open, where it closes
      // the map.
      if (mapLayout.getVisibility() != View.VISIBLE) {
        backButton.setVisibility(View.GONE);
      }

      zoneTimer.setTextColor(heartRateDial.getActiveColor());
      ((TextView) findViewById(R.id.zoneTimerText)).setTextColor(heartRateDial.getActiveColor());

      if (trackerMap != null) {
        currentPolyline = trackerMap.addPolyline(
            new PolylineOptions().color(heartRateDial.getActiveColor()).width(POLYLINE_WIDTH));
      }
      gpsLocation = null;
      startTime = Calendar.getInstance();
      countdownClock.start();
      WorkoutData.clearHRSampleRecorder();
      isWorkoutStarted = true;
    });
  }

  private void setupInfoScrollView()
  {
    barScrollView.setPageListener(page -> setCurPage(page));

    backButton.setOnClickListener(v -> onBackPressed());
    mapButton.setOnClickListener(v -> {
      mapLayout.setVisibility(View.VISIBLE);
      backButton.setVisibility(View.VISIBLE);
      mapButton.setVisibility(View.GONE);
    });
  }

  private void setupPauseButton()
  {
    // Both pause flags are set before GPSPausedActivty opens with the elapsed time under request
    // code 1, and onActivityResult handles its answer.
    pauseButton.setOnSideTouchListener(() -> {
      isWorkoutPaused = true;
      isPausedByUser = true;
      startActivityForResult(
          new Intent(this, GPSPausedActivty.class).putExtra(GPSPausedActivty.INTENT_EXTRA_TIME,
              mainWorkoutData.getToatlTimeDuration()), 1);
    });
  }

  @SuppressLint("InflateParams") private void initBarView()
  {
    // Three pages share the bar_item layout; the third keeps only its middle column, for elevation
    // gain.
    barScrollView.removeAllViews();
    LayoutInflater inflater = LayoutInflater.from(this);
    page1BarView = inflater.inflate(R.layout.bar_item, null);
    page2BarView = inflater.inflate(R.layout.bar_item, null);
    page3BarView = inflater.inflate(R.layout.bar_item, null);
    barScrollView.addView(page1BarView);
    barScrollView.addView(page2BarView);
    barScrollView.addView(page3BarView);

    //Set the measure-units according to user preferences
    String unit_dist = "(km)";
    String unit_elevation = "(m)";
    String unit_speed = "(kph)";
    String unit_pace = "(min/km)";
    // Unit 0 changes only these label suffixes; the numbers shown come from GPSWorkoutData's own
    // formatting.
    if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
      //user wants imperial ("miles, feet")
      unit_dist = "(miles)";
      unit_elevation = "(feet)";
      unit_speed = "(mph)";
      unit_pace = "(min/mi)";
    }

    TextView txtP1_12 = (TextView) page1BarView.findViewById(R.id.text12);
    txtP1_12.setText(getString(R.string.text_average) + " " + getString(R.string.text_title_hr));
    TextView txtP1_22 = (TextView) page1BarView.findViewById(R.id.text22);
    txtP1_22.setText(R.string.text_title_duration);
    TextView txtP1_32 = (TextView) page1BarView.findViewById(R.id.text32);
    txtP1_32.setText(getString(R.string.text_title_distance) + " " + unit_dist);

    TextView txtP2_12 = (TextView) page2BarView.findViewById(R.id.text12);
    txtP2_12.setText(getString(R.string.text_title_pace) + " " + unit_pace);
    TextView txtP2_22 = (TextView) page2BarView.findViewById(R.id.text22);
    txtP2_22.setText(getString(R.string.text_speed) + " " + unit_speed);
    TextView txtP2_32 = (TextView) page2BarView.findViewById(R.id.text32);
    txtP2_32.setText(R.string.text_title_cals);

    page3BarView.findViewById(R.id.layoutLeft).setVisibility(View.GONE);
    TextView txtP3_22 = (TextView) page3BarView.findViewById(R.id.text22);
    txtP3_22.setText(getString(R.string.text_elevation_gain) + unit_elevation);
    page3BarView.findViewById(R.id.layoutRight).setVisibility(View.GONE);

    setValuesToBarview();
  }

  /**
   * Called once from initBarView and then after every recorded tick, so the pages and the slider
   * text follow mainWorkoutData.
   */
  private void setValuesToBarview()
  {
    TextView txtP1_11 = (TextView) page1BarView.findViewById(R.id.text11);
    txtP1_11.setText("" + mainWorkoutData.getAverageHR());
    TextView txtP1_21 = (TextView) page1BarView.findViewById(R.id.text21);
    txtP1_21.setText(mainWorkoutData.getToatlTimeDuration());
    TextView txtP1_31 = (TextView) page1BarView.findViewById(R.id.text31);
    txtP1_31.setText("" + mainWorkoutData.getDistanceInFormat());

    TextView txtP2_11 = (TextView) page2BarView.findViewById(R.id.text11);
    txtP2_11.setText(mainWorkoutData.getPace());
    TextView txtP2_21 = (TextView) page2BarView.findViewById(R.id.text21);
    txtP2_21.setText("" + (mainWorkoutData.getSpeed()));
    TextView txtP2_31 = (TextView) page2BarView.findViewById(R.id.text31);
    txtP2_31.setText("" + mainWorkoutData.getCals());

    TextView txtP3_21 = (TextView) page3BarView.findViewById(R.id.text21);
    txtP3_21.setText(mainWorkoutData.getFormatedElevation());

    pauseButton.setText(mainWorkoutData.getToatlTimeDuration());

    ProfileData profileData = MiogoApplication.getIntence().pModel.profileData;
    View barFrame = findViewById(R.id.barFrame);
    // bar0 is shown before start; once recording, the background follows activeZone.
    if (!isWorkoutStarted) {
      barFrame.setBackgroundResource(R.drawable.bar0);
    } else {
      // With otLinkColor, zones 1 to 3 use the drawable of the zone below and zone 4 uses bar_ot.
      // For example, zone 2 shows bar1 instead of bar2.
      boolean otLinkColor = false;
      if (profileData.modeType == 1 && MiogoApplication.getIntence().dModel.linkDevice != null
          && MiogoApplication.getIntence().dModel.linkDevice.isOTLink()) {
        otLinkColor = true;
      }
      if (activeZone == 0) {
        barFrame.setBackgroundResource(R.drawable.bar6);
      } else if (activeZone == 1) {
        if (otLinkColor) {
          barFrame.setBackgroundResource(R.drawable.bar6);
        } else {
          barFrame.setBackgroundResource(R.drawable.bar1);
        }
      } else if (activeZone == 2) {
        if (otLinkColor) {
          barFrame.setBackgroundResource(R.drawable.bar1);
        } else {
          barFrame.setBackgroundResource(R.drawable.bar2);
        }
      } else if (activeZone == 3) {
        // In mode 0, zone 3 is the top zone (above upperLimit) and shares bar5 with the fallback.
        if (profileData.modeType == 0) {
          barFrame.setBackgroundResource(R.drawable.bar5);
        } else {
          if (otLinkColor) {
            barFrame.setBackgroundResource(R.drawable.bar2);
          } else {
            barFrame.setBackgroundResource(R.drawable.bar3);
          }
        }
      } else if (activeZone == 4) {
        if (otLinkColor) {
          barFrame.setBackgroundResource(R.drawable.bar_ot);
        } else {
          barFrame.setBackgroundResource(R.drawable.bar4);
        }
      } else {
        // Zone 5 and any other value, including -1, fall through to bar5.
        barFrame.setBackgroundResource(R.drawable.bar5);
      }
    }
  }

  public void setCurPage(int page)
  {
    ImageView img1 = (ImageView) findViewById(R.id.imageView1);
    ImageView img2 = (ImageView) findViewById(R.id.imageView2);
    ImageView img3 = (ImageView) findViewById(R.id.imageView3);

    // Both branches end up lighting the dot for barScrollView.getPage(): when page matches it,
    // page is used, and otherwise getPage() is read. Any page past 1 lights the third dot.
    if (page == barScrollView.getPage()) {
      if (page == 0) {
        img1.setImageResource(R.drawable.white_point);
        img2.setImageResource(R.drawable.black_point);
        img3.setImageResource(R.drawable.black_point);
      } else if (page == 1) {
        img1.setImageResource(R.drawable.black_point);
        img2.setImageResource(R.drawable.white_point);
        img3.setImageResource(R.drawable.black_point);
      } else {
        img1.setImageResource(R.drawable.black_point);
        img2.setImageResource(R.drawable.black_point);
        img3.setImageResource(R.drawable.white_point);
      }
    } else {
      if (barScrollView.getPage() == 0) {
        img1.setImageResource(R.drawable.white_point);
        img2.setImageResource(R.drawable.black_point);
        img3.setImageResource(R.drawable.black_point);
      } else if (barScrollView.getPage() == 1) {
        img1.setImageResource(R.drawable.black_point);
        img2.setImageResource(R.drawable.white_point);
        img3.setImageResource(R.drawable.black_point);
      } else {
        img1.setImageResource(R.drawable.black_point);
        img2.setImageResource(R.drawable.black_point);
        img3.setImageResource(R.drawable.white_point);
      }
    }
  }

  /**
   * The clickable flag doubles as the enabled state that the heart-rate callback reads through
   * isClickable.
   */
  final void setRecordButtonEnabled(boolean setEnabled)
  {
    if (setEnabled) {
      recordButton.setAlpha(1.0f);
      recordButton.setClickable(true);
    } else {
      recordButton.setAlpha(0.40f);
      recordButton.setClickable(false);
    }
  }

  /**
   * Called once per tick while recording. For example, with activeZone 2 and tempZone 2, a first
   * zone 3 reading sets tempZone 3 with the counter at 0. Five more zone 3 readings raise the
   * counter to 5 and make the shift, so a switch needs six consecutive ticks. A reading back in
   * the active zone resets the counter but leaves tempZone as it is.
   */
  private void recordWorkoutSession(int heartRate)
  {
    // The session total gets every sample with its raw zone, even before a shift is confirmed.
    mainWorkoutData.addHeartRate(heartRate, getCurrentZone(heartRate));
    //do the zone check
    if (getCurrentZone(heartRate) != activeZone) {
      if (getCurrentZone(heartRate) == tempZone) {
        zoneDelayCounter++;
        if (zoneDelayCounter >= DELAY_IN_ZONE_SHIFT) {
          activeZone = tempZone;
          // The closing segment goes to the front of the list, and a new empty segment takes its
          // place.
          listOfWorkouts.add(0, currentWorkData);
          currentWorkData = new GPSWorkoutData();
          workoutListAdapter.notifyDataSetChanged();
          heartRateDial.setCurrentZone(activeZone, heartRateText);

          //keep the finished polyline and start a new one in the new zone color
          if (currentPolyline != null) {
            mapPolilines.add(currentPolyline);
          }
          if (trackerMap != null) {
            // The dial was already moved to the new zone, so the new polyline takes the new zone's
            // colour while the finished one keeps its own.
            currentPolyline = trackerMap.addPolyline(
                new PolylineOptions().color(heartRateDial.getActiveColor()).width(POLYLINE_WIDTH));
          }
          // The new segment starts at the old segment's last point, so the drawn line stays
          // continuous across the colour change.
          if (locationsArray.size() > 0) {
            LatLng lastLatLng = locationsArray.get(locationsArray.size() - 1);
            locationsArray = new ArrayList<>();
            locationsArray.add(lastLatLng);
          } else {
            locationsArray = new ArrayList<>();
          }
        }
      } else {
        tempZone = getCurrentZone(heartRate);
        zoneDelayCounter = 0;
      }
    } else {
      zoneDelayCounter = 0;
    }
    // do the ui part
    heartRateText.setText("" + heartRate);
    heartRateDial.setCurrentZone(activeZone, heartRateText);
    zoneTimer.setTextColor(heartRateDial.getActiveColor());
    ((TextView) findViewById(R.id.zoneTimerText)).setTextColor(heartRateDial.getActiveColor());

    currentWorkData.addHeartRate(heartRate);
    // The segment's colour is stamped on every tick, so it ends with the colour of the zone it was
    // recorded in.
    currentWorkData.setZoneColor(heartRateDial.getActiveColor());
    zoneTimer.setText(currentWorkData.getToatlTimeDuration());
    setValuesToBarview();
  }

  /**
   * In mode 0, a rate of lowerLimit or below gives 1, up to upperLimit gives 2, and above that
   * gives 3. For example, with limits 120 and 150, a rate of 120 gives 1, 130 gives 2 and 151
   * gives 3. In other modes, the first limit the rate does not exceed decides: with limit1 100 and
   * limit2 120, a rate of 100 gives 0 and 101 gives 1. Above limit5 the result is 5.
   */
  final int getCurrentZone(int heartrate)
  {
    int zone = 1;
    ProfileData profileData = MiogoApplication.getIntence().pModel.profileData;
    if (profileData.modeType == 0) {
      if (heartrate > profileData.lowerLimit) {
        zone = heartrate <= profileData.upperLimit ? 2 : 3;
      }
    } else {
      if (heartrate <= profileData.limit1) {
        zone = 0;
      } else if (heartrate <= profileData.limit2) {
        zone = 1;
      } else if (heartrate <= profileData.limit3) {
        zone = 2;
      } else if (heartrate <= profileData.limit4) {
        zone = 3;
      } else if (heartrate <= profileData.limit5) {
        zone = 4;
      } else {
        zone = 5;
      }
    }
    return zone;
  }

  @Override protected void onActivityResult(
      final int requestCode, final int resultCode, final Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_CODE_EXIT resumes the workout. Exit clears the started flag so
    // further ticks only track the zone, then saves, and saving finishes this activity.
    if (resultCode == GPSPausedActivty.RESULT_CODE_EXIT) {
      isWorkoutStarted = false;
      saveCurrentWorkout();
    } else {
      // On resume, a new polyline and an empty point list start, so nothing is drawn across the
      // paused stretch. The segment open at pause is pushed to the list, and the slider is reset.
      if (trackerMap != null) {
        currentPolyline = trackerMap.addPolyline(
            new PolylineOptions().color(heartRateDial.getActiveColor()).width(POLYLINE_WIDTH));
      }
      locationsArray = new ArrayList<>();
      listOfWorkouts.add(0, currentWorkData);
      currentWorkData = new GPSWorkoutData();
      workoutListAdapter.notifyDataSetChanged();
      isWorkoutPaused = false;
      isPausedByUser = false;
      pauseButton.resetController();
    }
  }

  /**
   * Builds a WorkoutData from the start time, session totals, segment polylines and the profile's
   * zone limits. It stores the workout, then hands it to RunDataActivity and closes this screen.
   */
  private void saveCurrentWorkout()
  {
    DataModel workoutModel = new DataModel();
    workoutModel.initWorkoutData(getApplicationContext());
    WorkoutData workoutData = new WorkoutData();
    workoutData.setWorkOutTypeEx(3);
    workoutData.setType(1);

    workoutData.setSecond(startTime.get(Calendar.SECOND));
    workoutData.setMinute(startTime.get(Calendar.MINUTE));
    workoutData.setHour(startTime.get(Calendar.HOUR_OF_DAY));
    workoutData.setDay(startTime.get(Calendar.DAY_OF_MONTH));
    // Calendar.MONTH counts from 0, so adding 1 stores months as 1 to 12.
    workoutData.setMonth(startTime.get(Calendar.MONTH) + 1);
    workoutData.setYear(startTime.get(Calendar.YEAR));
    // Total seconds are split into parts: for example, 3725 s becomes 5 seconds, 2 minutes and 1
    // hour.
    workoutData.setExerciseSecond(mainWorkoutData.gettotalTimeInSecs() % 60);
    workoutData.setExerciseMinute((mainWorkoutData.gettotalTimeInSecs() / 60) % 60);
    workoutData.setExerciseHour((mainWorkoutData.gettotalTimeInSecs() / 60 / 60));
    workoutData.setTimeInZone(mainWorkoutData.timeInZone);
    workoutData.setTimeInZone1(mainWorkoutData.timeInZone1);
    workoutData.setTimeInZone2(mainWorkoutData.timeInZone2);
    workoutData.setTimeInZone3(mainWorkoutData.timeInZone3);
    workoutData.setTimeInZone4(mainWorkoutData.timeInZone4);
    workoutData.setTimeInZone5(mainWorkoutData.timeInZone5);
    workoutData.setDist(mainWorkoutData.getTotalDistance());
    workoutData.setCalorie(mainWorkoutData.getCals());
    workoutData.setMaxSpeed(mainWorkoutData.getMaxSpeedInKPH());
    workoutData.setElevation(mainWorkoutData.elevation);
    workoutData.setHeartRateArray(mainWorkoutData.getHeartRateArray());
    // Mode 0 stores three zone lower limits, with zone 1 starting at 0; other modes store all five
    // profile limits.
    if (MiogoApplication.getIntence().pModel.profileData.modeType == 0) {
      workoutData.setZone1LowerLimit(0);
      workoutData.setZone2LowerLimit(MiogoApplication.getIntence().pModel.profileData.lowerLimit);
      workoutData.setZone3LowerLimit(MiogoApplication.getIntence().pModel.profileData.upperLimit);
    } else {
      workoutData.setZone1LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit1);
      workoutData.setZone2LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit2);
      workoutData.setZone3LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit3);
      workoutData.setZone4LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit4);
      workoutData.setZone5LowerLimit(MiogoApplication.getIntence().pModel.profileData.limit5);
    }

    // The open segment's polyline is added so the last stretch is saved too.
    if (currentPolyline != null) {
      mapPolilines.add(currentPolyline);
    }
    LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), "Pollyline Size",
        mapPolilines.size());
    // totalPoints is cumulative, so once it reaches 2, every later polyline is kept, even one with
    // a single point. For example, point counts 1, 0, 3 give totals 1, 1, 4, and only the third
    // polyline is saved.
    if (mapPolilines.size() > 0) {
      ArrayList<PolylineData> polylineData = new ArrayList<>();
      int totalPoints = 0;
      for (Polyline polyline : mapPolilines) {
        totalPoints += polyline.getPoints().size();
        PolylineData data = new PolylineData();
        data.setColor(polyline.getColor());
        data.setLatLng(new ArrayList<>(polyline.getPoints()));
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), "Total poins", totalPoints);
        if (totalPoints >= 2)
          polylineData.add(data);
      }
      workoutData.setGoogleMapsPolylies(polylineData);
    }
    workoutData.setaHR(mainWorkoutData.getAverageHR());
    workoutData.setAvghrs(mainWorkoutData.getAverageHR());
    workoutData.setMaxhrs(mainWorkoutData.getMaxHR());
    workoutData.setAvgpaces(mainWorkoutData.getAveragePace());
    workoutData.setMaxpaces(mainWorkoutData.getMaxPace());
    workoutData.setAvgspeeds(mainWorkoutData.getAverageSpeed() / 100);
    workoutData.setMaxspeeds(mainWorkoutData.getMaxSpeedInKPH() * 100);
    workoutData.setHrs(mainWorkoutData.getHeartRateArray());
    for (GPSWorkoutData wd : listOfWorkouts) {
      CbActivity.Workout.HrZoneSegments hrSegment = new CbActivity.Workout.HrZoneSegments();
      hrSegment.avgHR = wd.getAverageHR();
    }

    // When a DeviceDataActivity instance with a model exists, the workout is inserted through it
    // and, if that succeeds, placed first in its list. Otherwise, the freshly initialised local
    // model stores it.
    if (DeviceDataActivity.getIntence() != null
        && DeviceDataActivity.getIntence().workoutModel != null) {
      if (DeviceDataActivity.getIntence().workoutModel.insertWorkoutData(this, workoutData)) {
        DeviceDataActivity.getIntence().dataListData.add(0, workoutData);
        DeviceDataActivity.getIntence().dataAdapter.notifyDataSetChanged();
      }
    } else {
      workoutModel.insertWorkoutData(this, workoutData);
    }
    workoutData.saveToCB();
    // tempData is how RunDataActivity receives this workout after the intent starts.
    MiogoApplication.getIntence().tempData = workoutData;
    Intent runData = new Intent(this, RunDataActivity.class);
    startActivity(runData);
    finish();
  }

  /**
   * Back closes an open map first. While recording, back otherwise does nothing, so a workout ends
   * only through the pause screen.
   */
  @Override public void onBackPressed()
  {
    if (mapLayout.getVisibility() == View.VISIBLE) {
      mapLayout.setVisibility(View.GONE);
      if (!isWorkoutStarted) {
        backButton.setVisibility(View.VISIBLE);
      } else {
        backButton.setVisibility(View.GONE);
      }
      mapButton.setVisibility(View.VISIBLE);
    } else if (!isWorkoutStarted) {
      super.onBackPressed();
    }
  }

  @Override protected void onDestroy()
  {
    super.onDestroy();
    fusedLocationService.removeLocationUpdates();
    fusedLocationService.disconnect();
    // Cancelling the timer matters because its onFinish would otherwise restart it after the
    // activity is gone.
    countdownClock.cancel();
    heartRateDial.onDestroy();
  }

  /**
   * Holds the colour and a copy of the points of one saved polyline, filled in saveCurrentWorkout
   * from a map Polyline.
   */
  public class PolylineData
  {

    public ArrayList<LatLng> getLatLng()
    {
      return latLng;
    }

    public void setLatLng(ArrayList<LatLng> latLng)
    {
      this.latLng = latLng;
    }

    public int getColor()
    {
      return color;
    }

    public void setColor(int color)
    {
      this.color = color;
    }

    /**
     * Starts as an empty list, and setLatLng replaces the list reference rather than copying into
     * it.
     */
    private ArrayList<LatLng> latLng = new ArrayList<>();
    private int color;
  }
}

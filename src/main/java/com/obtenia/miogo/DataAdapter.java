/*
 * Binds a list of BaseData records to list rows, each showing a month title, day number, two text
 * lines, a background image that can show progress and an icon. getView reuses rows through a
 * DataListItem stored in each row's tag, then branches on the record's type: 3 and 0 are
 * DailyData, 4 is SleepSessionData and any other value is WorkoutData. For daily records,
 * getTotalProgress and getGoalToGoString work out goal progress from the record and the
 * MiogoApplication profile. notifyDataSetChanged also shows or hides an empty-state layout in the
 * host Activity, so the context must be an Activity that contains that view.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.BaseData;
import com.obtenia.libs.base.utils.Utils;
import com.obtenia.libs.base.view.ProgressImageView;
import com.obtenia.miogo.data.ConfigData;
import com.obtenia.miogo.data.DailyData;
import com.obtenia.miogo.data.SleepSessionData;
import com.obtenia.miogo.data.WorkoutData;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.joda.time.Period;

public class DataAdapter extends ArrayAdapter<BaseData> {
	private Context context; 
	/**
	 * The list that getCount, getItem, getView and the delete handler read; after replaceAll the
	 * ArrayAdapter superclass still holds the list given to the constructor.
	 */
	private List list;
	public DataAdapter(Activity context, List<BaseData> dataItem) {
		
		// Resource id 0 is passed because getView inflates its own layout and never uses the
		// superclass's row view.
		super(context, 0,dataItem);
		this.context = context;
		this.list = dataItem;
	}
	@Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Shows the empty-state layout only when the list is empty; findViewById on the Activity
        // needs R.id.startFirstWorkoutLayout to exist in its content view.
        if(list.isEmpty())
        	((Activity)this.getContext()).findViewById(R.id.startFirstWorkoutLayout).setVisibility(View.VISIBLE);
        else
        	((Activity)this.getContext()).findViewById(R.id.startFirstWorkoutLayout).setVisibility(View.GONE);
    }
	

	public void replaceAll(List<BaseData> newList) {
		// Only the reference read by getView, getCount, getItem and notifyDataSetChanged changes,
		// so call notifyDataSetChanged afterwards.
		this.list = newList;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public BaseData getItem(int position) {
		return (BaseData) list.get(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The Activity cast supplies the LayoutInflater used below; a non-Activity context would
		// throw here, and the catch below would then print it.
		Activity activity = (Activity)getContext();
		View rowView = convertView;
		
		try
		{if (position < list.size()) {
			DataListItem viewCache;
			// A new row is inflated once and given a DataListItem in its tag; a recycled row
			// reuses that cache.
			if (rowView == null)
			{
				LayoutInflater inflater = activity.getLayoutInflater();
				rowView = inflater.inflate(R.layout.data_item, null);
				viewCache = new DataListItem(rowView);
				rowView.setTag(viewCache);
			}
			else
			{
				viewCache = (DataListItem) rowView.getTag();
			}
			BaseData bd =  (BaseData) list.get(position);
			
			TextView txtTitle = viewCache.getTxtTitle();
			TextView txtNum = viewCache.getTxtNum();
			
			TextView txtLine1 = viewCache.getTxtLine1();
			TextView txtLine2 = viewCache.getTxtLine2();
			
			View imgDelBG = viewCache.getImageDelBg();
			
			
			ImageView imgBG = viewCache.getImageBg();
			ImageView imgIcon = viewCache.getImageIcon();		
			// In edit mode the delete control gets the row position as its view id, so the click
			// handler can find the record; DataListItem has already cached this view, so changing
			// its id does not break later lookups.
			if(bd.isEdit)
			{
				imgDelBG.setVisibility(View.VISIBLE);
				imgDelBG.setId(position);
				// A fresh listener is attached on each bind; it reads the position from the
				// clicked view's id, not from the enclosing method.
				imgDelBG.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							// the delete button's id holds the row position
							BaseData bd = (BaseData) list.get(v.getId());
							// Deletion is handed to the DeviceDataActivity instance; any exception
							// is printed and the row stays.
							DeviceDataActivity.getIntence().deleteOneData(bd);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			else
			{
				// Leaving edit mode only hides the control; the last listener stays attached.
				imgDelBG.setVisibility(View.GONE);
			}
			if(bd.type == 3) {
				DailyData dd = (DailyData) bd;
				((ProgressImageView)imgBG).setProgress(getTotalProgress(dd)/(float)100);
				imgBG.setImageResource(R.drawable.z_round0);
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.daily);
				// Months are 1-based: month 1 reads index 0; a month of 0 throws, and the outer
				// catch leaves the row partly bound.
				txtTitle.setText(ConfigData.months[dd.month - 1]);
				txtNum.setText(dd.day+"");
				txtLine1.setText(context.getString(R.string.workout_heading_today_activity));
				txtLine2.setText(getGoalToGoString(dd));
				float realdist = (float)0;
				String dist;
				if(MiogoApplication.getIntence().pModel.profileData.unit ==0)
				{
					realdist = Utils.getResultToMilesEx(dd.dist) / (float)1000;
					// FLOOR truncates rather than rounds, so 1.239 is shown as "1.23".
					DecimalFormat fnum  = new DecimalFormat("##0.00");
					fnum.setRoundingMode(RoundingMode.FLOOR);
					dist = fnum.format(realdist);
				}
				else
				{
					DecimalFormat fnum  = new DecimalFormat("##0.00");
					fnum.setRoundingMode(RoundingMode.FLOOR);
					// For the kms format the distance is divided by 1000, e.g. 1239 gives 1.239,
					// shown as "1.23".
					dist = fnum.format(dd.dist * 1.0 / 1000.0);
				}
				


			    } else if (bd.type == 0) {
				DailyData dd = (DailyData) bd;
				((ProgressImageView)imgBG).setProgress(getTotalProgress(dd)/(float)100);
				imgBG.setImageResource(R.drawable.z_round0);
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.daily);
				txtTitle.setText(ConfigData.months[dd.month - 1]);
				txtNum.setText(dd.day+"");
				txtLine1.setText(context.getString(R.string.workout_heading_daily_activity));
				float realdist = (float)0;
				String dist;
				if(MiogoApplication.getIntence().pModel.profileData.unit ==0)
				{
					realdist = Utils.getResultToMilesEx(dd.dist) / (float)1000;
					DecimalFormat fnum  = new DecimalFormat("##0.00");
					fnum.setRoundingMode(RoundingMode.FLOOR);
					dist = fnum.format(realdist);
					// The unit 0 format gets the distance after Utils.getResultToMilesEx and
					// division by 1000.
					txtLine2.setText(String.format(context.getString(R.string.daily_activity_data_list_format_miles), 
							dd.step, dist, (dd.calorie+dd.rmr)));
				}
				else
				{
					DecimalFormat fnum  = new DecimalFormat("##0.00");
					fnum.setRoundingMode(RoundingMode.FLOOR);
					dist = fnum.format(dd.dist * 1.0 / 1000.0);
					txtLine2.setText(String.format(context.getString(R.string.daily_activity_data_list_format_kms), 
							dd.step, dist, (dd.calorie+dd.rmr)));
				}
			} else if (bd.type == 4) {
				// Sleep rows take their month and day from the session start time, and the
				// progress ring is cleared to 0.
				SleepSessionData sleepSessionData = (SleepSessionData) bd;
				((ProgressImageView)imgBG).setProgress(0);
				imgBG.setImageResource(R.drawable.z_round7);
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.sleep_icon);
				txtTitle.setText(ConfigData.months[sleepSessionData.getStartTime().getMonthOfYear() - 1]);
				txtLine1.setText(context.getString(R.string.screen_title_sleep_review));
				txtNum.setText(String.valueOf(sleepSessionData.getStartTime().getDayOfMonth()));
				// The Joda Period keeps hours, minutes and seconds in separate fields; time of 24
				// hours or more goes into its days field, which is not shown.
				Period period = new Period(sleepSessionData.getStartTime(), sleepSessionData.getEndTime());
				int restingHeartRate = sleepSessionData.getAverageRestingHeartRate();
				String rhr;
				// A resting heart rate of 0 is treated as missing, and the no_resting_hr text is
				// shown in its place.
				if (restingHeartRate != 0) {
						rhr = Integer.toString(restingHeartRate);
				} else {
					  rhr = context.getString(R.string.no_resting_hr);
				}
				
				txtLine2.setText(String.format(context.getString(R.string.sleep_data_info_format), sleepSessionData.getSleepEfficiency(), period.getHours(), period.getMinutes(), 
						   period.getSeconds(), rhr));
			} else {
				    WorkoutData wd = (WorkoutData) bd;
				    ((ProgressImageView)imgBG).setProgress(0);
	                // workOutTypeEx picks the heading prefix: 2 and any value other than 3 add a
	                // device name, 3 shows the workout text alone.
	                if (wd.workOutTypeEx == 2) {
	                    txtLine1.setText(context.getString(R.string.device_name_alpha2) + " " + context.getString(R.string.text_workout));
	                } else if(wd.workOutTypeEx == 3) {
	                	txtLine1.setText(context.getString(R.string.text_workout));
	                } else {
	                    txtLine1.setText(context.getString(R.string.device_fuse) + " " + context.getString(R.string.text_workout));
	                }
	                // icontype 0 keeps the heading above and makes the icon INVISIBLE, so it keeps
	                // its space; any other value replaces the heading with an entry of
	                // workout_activities, or with otherActivityDesc for 17.
	                if (wd.icontype == 0) {
	                    imgIcon.setImageResource(R.drawable.daily);
	                    imgIcon.setVisibility(View.INVISIBLE);
	                } else {
	                    imgIcon.setVisibility(View.VISIBLE);
	                    String[] activities = context.getResources().getStringArray(R.array.workout_activities);
	                    if (wd.icontype == 17) {
	                    	txtLine1.setText(wd.otherActivityDesc);
	                    } else {
	                    	txtLine1.setText(activities[wd.icontype]);
	                    }
	                    // Only 1 to 17 set a drawable; any other value keeps the image left over
	                    // from a recycled row.
	                    switch(wd.icontype) {
	                    case 1: 
	                        imgIcon.setImageResource(R.drawable.crunning);
	                        break;
	                    case 2:  
	                        imgIcon.setImageResource(R.drawable.biking);
	                        break;
	                    case 3: 
	                        imgIcon.setImageResource(R.drawable.cwalking);
	                        break;
	                    case 4: 
	                        imgIcon.setImageResource(R.drawable.mbiking);
	                        break;
	                    case 5:
	                        imgIcon.setImageResource(R.drawable.climbing);
	                        break;
	                 	case 6: 
	                        imgIcon.setImageResource(R.drawable.swimming);
	                        break;
	                 	case 7: 
	                        imgIcon.setImageResource(R.drawable.rowing);
	                        break;
	                 	case 8: 
	                        imgIcon.setImageResource(R.drawable.hiking);
	                        break;
	                 	case 9: 
	                        imgIcon.setImageResource(R.drawable.aerobics);
	                        break;
	                 	case 10: 
	                        imgIcon.setImageResource(R.drawable.cardio);
	                        break;
	                 	case 11: 
	                        imgIcon.setImageResource(R.drawable.cross_train);
	                        break;
	                 	case 12: 
	                        imgIcon.setImageResource(R.drawable.indoor_cycling);
	                        break;
	                 	case 13: 
	                        imgIcon.setImageResource(R.drawable.interval_train);
	                        break;
	                 	case 14: 
	                        imgIcon.setImageResource(R.drawable.trail_running);
	                        break;
	                 	case 15: 
	                        imgIcon.setImageResource(R.drawable.weight_train);
	                        break;
	                 	case 16: 
	                        imgIcon.setImageResource(R.drawable.yoga);
	                        break;
	                 	case 17: 
	                        imgIcon.setImageResource(R.drawable.other_activity);
	                        break;
	                        
	                    }
	                }
			    // With zone 1's lower limit at 0 the zone is raised by one, e.g. max zone 2
			    // becomes 3 and the check in case 3 then picks z_round5; values outside 0 to 5
			    // leave the background as it was.
			    int presentZone = wd.getMaxZone();
				if(wd.getZone1LowerLimit()==0) presentZone++;
				switch(presentZone) {
				case 0: imgBG.setImageResource(R.drawable.z_round6);
				break;
				case 1: imgBG.setImageResource(R.drawable.z_round1);
				break;
				case 2: imgBG.setImageResource(R.drawable.z_round2);
				break;
				case 3: 
					
					imgBG.setImageResource(R.drawable.z_round3);
					if(wd.getZone1LowerLimit()==0) imgBG.setImageResource(R.drawable.z_round5);
				break;
				case 4: 
					imgBG.setImageResource(R.drawable.z_round4);
				break;
				case 5: imgBG.setImageResource(R.drawable.z_round5);
				break;
				}
			

				System.out.println("wd.month="+wd.month);
				// wd.month is 1-based, as for daily rows.
				txtTitle.setText(ConfigData.months[wd.month - 1]);
				txtNum.setText(wd.day+"");
				float realdist = 0;
				String dist;
				if(MiogoApplication.getIntence().pModel.profileData.unit ==0)
				{
					// In the unit 0 branch, workOutTypeEx 2 converts with Utils.getResultToMiles
					// and other values use getResultToMilesEx; this first assignment is always
					// overwritten.
					realdist = Utils.getResultToMiles(wd.dist) / (float)1000;
					if(wd.workOutTypeEx == 2) //ALPHA 2
						realdist = Utils.getResultToMiles(wd.dist) / (float)1000;
					else
						realdist = Utils.getResultToMilesEx(wd.dist) / (float)1000;
					DecimalFormat fnum  = new DecimalFormat("##0.00");
					fnum.setRoundingMode(RoundingMode.FLOOR);
					dist = fnum.format(realdist);
					String H,M,S;
					// Each time part is padded to two digits: 5 becomes "05" and 12 stays "12".
					if(wd.exerciseHour> 9)
						H = ""+wd.exerciseHour;
					else 
						H = "0"+wd.exerciseHour;
					if(wd.exerciseMinute> 9)
						M = ""+wd.exerciseMinute;
					else 
						M = "0"+wd.exerciseMinute;
					if(wd.exerciseSecond> 9)
						S = ""+wd.exerciseSecond;
					else 
						S = "0"+wd.exerciseSecond;
					txtLine2.setText(String.format(context.getString(R.string.workout_data_list_format_miles), 
							dist, H, M, S,wd.aHR));
				}
				else
				{
					DecimalFormat fnum  = new DecimalFormat("##0.00");
					fnum.setRoundingMode(RoundingMode.FLOOR);
					// The kms branch divides by 1000 with no conversion and the same FLOOR
					// truncation.
					dist = fnum.format(wd.dist * 1.0 / 1000.0);
					String H,M,S;
					if(wd.exerciseHour> 9)
						H = ""+wd.exerciseHour;
					else 
						H = "0"+wd.exerciseHour;
					if(wd.exerciseMinute> 9)
						M = ""+wd.exerciseMinute;
					else 
						M = "0"+wd.exerciseMinute;
					if(wd.exerciseSecond> 9)
						S = ""+wd.exerciseSecond;
					else 
						S = "0"+wd.exerciseSecond;
					txtLine2.setText(String.format(context.getString(R.string.workout_data_list_format_kms), 
							dist, H, M, S,wd.aHR));
				}
					
			}
				
		}
		}
		catch(Exception e
				)
		{
			// Any exception while binding is printed, and the partly filled row is still returned.
			e.printStackTrace();
		}
		return rowView;
	}
	/**
	 * Returns a whole percent for the record's dailyGoalType; types other than 1 to 3 give 0.
	 * Integer division truncates, e.g. 4500 steps toward 10000 gives 45. A goal of 0 never
	 * divides, because the goal-greater-than-value check fails for counts that are not negative,
	 * and 100 is returned.
	 */
	private int getTotalProgress(DailyData dd)
	{
		int progress = 0;
		switch(dd.dailyGoalType)
		{
		case 1://stepping goal
			
			if(dd.dailyGoalValue>dd.step)
			{
				progress = dd.step*100/dd.dailyGoalValue;
			}
			else
			{
				progress = 100;
			}
			break;
		case 2: //distance goal
			// Type 3 records measure distance against the profile goal, scaled by 1610 when unit
			// is 0 or by 1000 otherwise; other records use their own dailyGoalValue.
			if(dd.type == 3) {
				if(MiogoApplication.getIntence().pModel.profileData.unit==0)
				{
					if(MiogoApplication.getIntence().pModel.profileData.goalValue1*1610>dd.dist)
					{
						progress = dd.dist*100/(MiogoApplication.getIntence().pModel.profileData.goalValue1*1610);
						// Distance progress stays below 100 until the goal is reached and is at
						// least 1 once any distance exists: 5 toward 1000 gives 500/1000 = 0,
						// which is raised to 1.
						if(progress>=100)
							progress = 99;
						if(progress==0 && dd.dist>0)
						{
							progress = 1;
						}
					}
					else
					{
						progress = 100;
					}
				}
				else
				{
					if(MiogoApplication.getIntence().pModel.profileData.goalValue2*1000>dd.dist)
					{
						progress = dd.dist*100/(MiogoApplication.getIntence().pModel.profileData.goalValue2*1000);
						if(progress>=100)
							progress = 99;
						if(progress==0 && dd.dist>0)
						{
							progress = 1;
						}
					}
					else
					{
						progress = 100;
					}
				}
			} else {
				if(dd.dailyGoalValue>dd.dist)
				{
					progress = dd.dist*100/dd.dailyGoalValue;
					if(progress>=100)
						progress = 99;
					if(progress==0 && dd.dist>0)
					{
						progress = 1;
					}
				}
				else
				{
					progress = 100;
				}
			}
			break;
		case 3://calorie goal
			int adl = 0;
			// Only this branch checks profileData for null; the distance branch reads it directly.
			if(MiogoApplication.getIntence().pModel.profileData!=null)
			{
				adl = MiogoApplication.getIntence().pModel.profileData.adl;
			}
			// With adl at 0, rmr counts toward the calorie goal; otherwise only calorie does.
			if(adl == 0)
			{
				if(dd.dailyGoalValue>(dd.calorie+dd.rmr))
				{
					progress = (dd.calorie+dd.rmr)*100/dd.dailyGoalValue;
				}
				else
				{
					progress = 100;
				}
			}
			else
			{
				if(dd.dailyGoalValue>dd.calorie)
				{
					progress = dd.calorie*100/dd.dailyGoalValue;
				}
				else
				{
					progress = 100;
				}
			}
			
			break;
		
		}
		return progress;
	}
	
	/**
	 * Builds the remaining amount to the goal followed directly by a localized suffix, with no
	 * space between. For types other than 1 to 3 the suffix is empty and the text is "0". A goal
	 * that is met or passed gives 0.
	 */
	private String getGoalToGoString(DailyData dd)
	{
		int goal = 0;
		String hintString="";
		boolean bdistance = false;
		switch(dd.dailyGoalType)
		{
		case 1://stepping goal
			hintString = context.getString(R.string.workoutText_remaining_steps_to_goals);
			if(dd.dailyGoalValue>dd.step)
			{
				goal = (int) (dd.dailyGoalValue-dd.step);
			}
			else
			{
				goal = 0;
			}
			break;
		case 2: //distance goal
			bdistance = true;	
			if(dd.type == 3) {
				if(MiogoApplication.getIntence().pModel.profileData.unit==0)
				{
					hintString =context.getString(R.string.workoutText_miles_to_goals);
					if(MiogoApplication.getIntence().pModel.profileData.goalValue1*1610>dd.dist)
					{
						// For unit 0, the remaining distance is converted by
						// Utils.getResultToMilesEx and cut to an int, then divided by 1000 below.
						goal = (int) Utils.getResultToMilesEx(MiogoApplication.getIntence().pModel.profileData.goalValue1*1610-dd.dist);
					}
					else
					{
						goal = 0;
					}
				}
				else
				{
					hintString =context.getString(R.string.workoutText_km_to_goals);
					// When the km goal is met, goal keeps its starting value of 0.
					if(MiogoApplication.getIntence().pModel.profileData.goalValue2*1000>dd.dist)
					{
						goal = (int) (MiogoApplication.getIntence().pModel.profileData.goalValue2*1000-dd.dist);
					}
				}
			} else {
				if(dd.dailyGoalValue>dd.dist)
				{
					goal = (int) (dd.dailyGoalValue-dd.dist);
				}
				else
				{
					goal = 0;
				}
			}
			
			break;
		case 3://calorie goal
			int adl = 0;
			hintString = context.getString(R.string.workoutText_cals_to_goals);
			if(MiogoApplication.getIntence().pModel.profileData!=null)
			{
				adl = MiogoApplication.getIntence().pModel.profileData.adl;
			}
			if(adl ==0)
			{
				if(dd.dailyGoalValue>(dd.calorie+dd.rmr))
				{
					goal = (int) (dd.dailyGoalValue-(dd.calorie+dd.rmr));
				}
				else
				{
					goal = 0;
				}
			}
			else
			{
				if(dd.dailyGoalValue>dd.calorie)
				{
					goal = (int) (dd.dailyGoalValue-dd.calorie);
				}
				else
				{
					goal = 0;
				}
			}
			
			break;
		
		}
		String goalTo = "";
		if(bdistance)
		{
			// Distances are shown with exactly two decimals in the default locale, e.g. 2500 gives
			// 2.5, shown as "2.50" in an English locale.
			NumberFormat nb = NumberFormat.getInstance(Locale.getDefault());
			nb.setMaximumFractionDigits(2); //设置精确到几位小数
			nb.setMinimumFractionDigits(2);
			double km = goal/1000.0;
			goalTo = nb.format(km)+hintString;
		}
		else
		{
			// Steps and calories are shown as whole numbers, e.g. 320 followed by the calorie
			// suffix.
			goalTo = goal+hintString;
		}
		
		return goalTo;
		
			
		
	}
}

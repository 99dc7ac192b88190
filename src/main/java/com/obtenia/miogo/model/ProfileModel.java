/*
 * Holds a single user profile in profileData, loads it from the key/value store behind DBModel,
 * saves it back and can push part of it to a connected device. initData reads the identity fields
 * first and then asks isFirstSetup whether to load the remaining settings. saveData fills in mhr
 * when it is zero and writes every key. Only then, and only when deviceConnection is non-null and
 * connected and isSysn is true, does it convert fields into a MioUserSetting.UserInfo. Each
 * setting lives under a string key, and those keys must agree between initData and saveData.
 */
package com.obtenia.miogo.model;

import android.content.Context;
import android.text.TextUtils;

import com.renvolix.android.ble.sdk.MioUserSetting;
import com.obtenia.libs.base.BaseModel;
import com.obtenia.libs.base.DBModel;
import com.obtenia.libs.base.utils.DateUtils;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.StringUtils;
import com.obtenia.miogo.MiogoApplication;
import com.obtenia.miogo.data.ProfileData;

import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class ProfileModel extends BaseModel {
    /**
     * Created once in the constructor and never reassigned here. Callers change its fields
     * directly and then call saveData to persist them.
     */
    public ProfileData profileData;

    public ProfileModel() {
        profileData = new ProfileData();
    }

    public void initData(Context context) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        DBModel db = new DBModel(context);
        profileData.setFirstName(db.getValueByKey("firstname"));
        profileData.setLastName(db.getValueByKey("lastname"));
        profileData.seteMail(db.getValueByKey("email"));
        profileData.setHeight(db.getValueByKey("height"));
        profileData.setWeight(db.getValueByKey("weight"));
        profileData.setBirthday(db.getValueByKey("birthday"));
        profileData.setGender(db.getValueByKey("gender"));
        profileData.seteMail(db.getValueByKey("email"));
        // isFirstSetup checks the profileData just filled in. While any of its five required
        // fields is empty, the settings below are not read, and profileData keeps whatever values
        // it already held, such as ProfileData's defaults.
        if (!isFirstSetup()) {
            // unit is stored as a string and is parsed with Integer.parseInt only when non-empty,
            // so a non-numeric stored value throws NumberFormatException. The other settings go
            // through getIntValueByKey.
            if (!StringUtils.isEmpty(db.getValueByKey("unit"))) {
                profileData.setUnit(Integer.parseInt(db.getValueByKey("unit")));
            }

            profileData.setGoalType(db.getIntValueByKey("goalType"));
            profileData.setGoalValue(db.getIntValueByKey("goalValue"));
            profileData.setGoalValue1(db.getIntValueByKey("goalValue1"));
            profileData.setGoalValue2(db.getIntValueByKey("goalValue2"));
            profileData.setOfferCheck(db.getIntValueByKey("offerCheck"));
            profileData.setModeType(db.getIntValueByKey("modeType"));
            profileData.setLimit1(db.getIntValueByKey("limit1"));
            profileData.setLimit2(db.getIntValueByKey("limit2"));
            profileData.setLimit3(db.getIntValueByKey("limit3"));
            profileData.setLimit4(db.getIntValueByKey("limit4"));
            profileData.setLimit5(db.getIntValueByKey("limit5"));
            profileData.setLowerLimit(db.getIntValueByKey("lowerLimit"));
            profileData.setUpperLimit(db.getIntValueByKey("upperLimit"));
            profileData.setMhr(db.getIntValueByKey("mhr"));
            profileData.setMhrType(db.getIntValueByKey("mhrtype"));
            profileData.setLed(db.getIntValueByKey("led"));
            profileData.setAlphaLed(db.getIntValueByKey("alphaled"));
            profileData.setCustomizeType(db.getIntValueByKey("customizeType"));
            profileData.setAlphaCustomizeType1(db.getIntValueByKey("alphaCustomizeType1"));
            profileData.setAlphaCustomizeType2(db.getIntValueByKey("alphaCustomizeType2"));
            profileData.setUsercreen11(db.getIntValueByKey("usercreen11"));
            profileData.setUsercreen12(db.getIntValueByKey("usercreen12"));
            profileData.setUsercreen13(db.getIntValueByKey("usercreen13"));
            profileData.setUsercreen14(db.getIntValueByKey("usercreen14"));
            profileData.setUsercreen21(db.getIntValueByKey("usercreen21"));
            profileData.setUsercreen22(db.getIntValueByKey("usercreen22"));
            profileData.setUsercreen23(db.getIntValueByKey("usercreen23"));
            profileData.setUsercreen24(db.getIntValueByKey("usercreen24"));
            profileData.setUsercreen25(db.getIntValueByKey("usercreen25"));
            profileData.setUsercreen26(db.getIntValueByKey("usercreen26"));
            profileData.setTimerType(db.getIntValueByKey("timerType"));
            profileData.setTimerHour(db.getIntValueByKey("timerHour"));
            profileData.setTimerMins(db.getIntValueByKey("timerMins"));
            profileData.setRecoveryTimer(db.getIntValueByKey("recoveryTimer"));
            profileData.setCals(db.getIntValueByKey("cals"));
            profileData.setPace(db.getIntValueByKey("pace"));
            profileData.setDistance(db.getIntValueByKey("distance"));
            profileData.setSteps(db.getIntValueByKey("steps"));
            profileData.setSpeed(db.getIntValueByKey("speed"));
            profileData.setGoal(db.getIntValueByKey("goal"));
            profileData.setTime(db.getIntValueByKey("time"));
            // Some keys differ from the field names, such as "ald_cals" for aldcals, "audio" for
            // audioAlert and "lock" for isLock. saveData writes under the same keys, so renaming a
            // key on one side only would stop that value from round-tripping.
            profileData.setAldcals(db.getIntValueByKey("ald_cals"));
            profileData.setAlddistance(db.getIntValueByKey("ald_distance"));
            profileData.setAldsteps(db.getIntValueByKey("ald_steps"));
            profileData.setAldgoal(db.getIntValueByKey("ald_goal"));

            profileData.setArm(db.getIntValueByKey("arm"));
            profileData.setAdl(db.getIntValueByKey("adl"));
            profileData.setOn(db.getIntValueByKey("on"));
            profileData.setHaptic(db.getIntValueByKey("haptic"));
            profileData.setAudioAlert(db.getIntValueByKey("audio"));
            profileData.setFuseSync(db.getIntValueByKey("fuseSync"));
            profileData.setIsLock(db.getIntValueByKey("lock"));
            profileData.setWoLock(db.getIntValueByKey("wolock"));
            profileData.setVeloSync(db.getIntValueByKey("veloSync"));
            profileData.setVeloMode(db.getIntValueByKey("velomode"));

            profileData.setBikeIndex(db.getIntValueByKey("bikeIndex"));
        }

        db.close();
    }

    /**
     * Reads only the in-memory profileData, not the database. lastName and eMail are not required,
     * so a profile with every other identity field set counts as complete.
     */
    public boolean isFirstSetup() {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        return (StringUtils.isEmpty(profileData.firstName)
                || StringUtils.isEmpty(profileData.birthday)
                || StringUtils.isEmpty(profileData.height)
                || StringUtils.isEmpty(profileData.weight)
                || StringUtils.isEmpty(profileData.gender)
        );
    }

    /**
     * Deletes every row of "baseDB", since the where clause "1" matches all rows, but leaves
     * profileData unchanged, so a later saveData writes the old values back.
     */
    public void deleteProfileDataInDb(Context context) {
        DBModel db = new DBModel(context);
        db.delete("baseDB", "1", null);
        db.close();
    }

    /**
     * Always writes the profile to the database. The return value reports only the device sync, so
     * it is false whenever no sync is attempted, even after a successful save.
     */
    public boolean saveData(Context context, boolean isSysn) {
        boolean sRet = false;
        // mhr is derived through getMHR only while it is still 0 and a first name exists, and
        // checkLimit is then called. A nonzero mhr is kept as set.
        if(profileData.mhr==0 && !StringUtils.isEmpty(profileData.firstName)) {
            profileData.mhr = profileData.getMHR();
            profileData.checkLimit();
        }

        // 保存用户信息到数据库
        DBModel db = new DBModel(context);
        db.updateKeyValue("firstname", profileData.firstName);
        db.updateKeyValue("lastname", profileData.lastName);
        db.updateKeyValue("email", profileData.eMail);
        db.updateKeyValue("height", profileData.height);
        db.updateKeyValue("weight", profileData.weight);
        db.updateKeyValue("birthday", profileData.birthday);
        db.updateKeyValue("gender", profileData.gender);
        // Numeric fields are stored as decimal strings through "" + value. initData reads them
        // back with getIntValueByKey, and reads unit with Integer.parseInt.
        db.updateKeyValue("unit", "" + profileData.unit);
        db.updateKeyValue("modeType", "" + profileData.modeType);
        db.updateKeyValue("limit1", "" + profileData.limit1);
        db.updateKeyValue("limit2", "" + profileData.limit2);
        db.updateKeyValue("limit3", "" + profileData.limit3);
        db.updateKeyValue("limit4", "" + profileData.limit4);
        db.updateKeyValue("limit5", "" + profileData.limit5);
        db.updateKeyValue("lowerLimit", "" + profileData.lowerLimit);
        db.updateKeyValue("upperLimit", "" + profileData.upperLimit);
        db.updateKeyValue("mhr", "" + profileData.mhr);
        db.updateKeyValue("mhrtype", "" + profileData.mhrType);
        db.updateKeyValue("alphaled", "" + profileData.alphaLed);
        db.updateKeyValue("led", "" + profileData.led);
        db.updateKeyValue("customizeType", "" + profileData.customizeType);

        db.updateKeyValue("alphaCustomizeType1", "" + profileData.alphaCustomizeType1);
        db.updateKeyValue("alphaCustomizeType2", "" + profileData.alphaCustomizeType2);

        db.updateKeyValue("usercreen11", "" + profileData.usercreen11);
        db.updateKeyValue("usercreen12", "" + profileData.usercreen12);
        db.updateKeyValue("usercreen13", "" + profileData.usercreen13);
        db.updateKeyValue("usercreen14", "" + profileData.usercreen14);
        db.updateKeyValue("usercreen21", "" + profileData.usercreen21);
        db.updateKeyValue("usercreen22", "" + profileData.usercreen22);
        db.updateKeyValue("usercreen23", "" + profileData.usercreen23);
        db.updateKeyValue("usercreen24", "" + profileData.usercreen24);
        db.updateKeyValue("usercreen25", "" + profileData.usercreen25);
        db.updateKeyValue("usercreen26", "" + profileData.usercreen26);
        db.updateKeyValue("timerType", "" + profileData.timerType);
        db.updateKeyValue("timerHour", "" + profileData.timerHour);
        db.updateKeyValue("timerMins", "" + profileData.timerMins);
        db.updateKeyValue("recoveryTimer", "" + profileData.recoveryTimer);
        db.updateKeyValue("offerCheck", "" + profileData.offerCheck);
        db.updateKeyValue("cals", "" + profileData.cals);
        db.updateKeyValue("pace", "" + profileData.pace);
        db.updateKeyValue("distance", "" + profileData.distance);
        db.updateKeyValue("steps", "" + profileData.steps);
        db.updateKeyValue("speed", "" + profileData.speed);
        db.updateKeyValue("goal", "" + profileData.goal);
        db.updateKeyValue("time", "" + profileData.time);
        db.updateKeyValue("ald_cals", "" + profileData.aldcals);
        db.updateKeyValue("ald_distance", "" + profileData.alddistance);
        db.updateKeyValue("ald_steps", "" + profileData.aldsteps);
        db.updateKeyValue("ald_goal", "" + profileData.aldgoal);

        db.updateKeyValue("goalType", "" + profileData.goalType);
        db.updateKeyValue("goalValue", "" + profileData.goalValue);

        Timber.d("Saving goal type => " + profileData.goalType);
        Timber.d("Saving goal value => " + profileData.goalValue);

        db.updateKeyValue("goalValue1", "" + profileData.goalValue1);
        db.updateKeyValue("goalValue2", "" + profileData.goalValue2);

        db.updateKeyValue("arm", "" + profileData.arm);
        db.updateKeyValue("on", "" + profileData.on);
        db.updateKeyValue("adl", "" + profileData.adl);
        db.updateKeyValue("audio", "" + profileData.audioAlert);
        db.updateKeyValue("haptic", "" + profileData.haptic);
        db.updateKeyValue("fuseSync", "" + profileData.fuseSync);

        db.updateKeyValue("veloSync", "" + profileData.veloSync);
        db.updateKeyValue("lock", "" + profileData.isLock);
        db.updateKeyValue("wolock", "" + profileData.woLock);

        db.updateKeyValue("velomode", "" + profileData.veloMode);

        db.updateKeyValue("bikeIndex", "" + profileData.bikeIndex);

        // The database is closed before any device call, so the save is complete whatever the sync
        // does.
        db.close();

        // 用户信息同步到设备
        if (MiogoApplication.getIntence().deviceConnection != null && MiogoApplication.getIntence().deviceConnection.isConnected() && isSysn) {

            MioUserSetting.UserInfo userInfo = new MioUserSetting.UserInfo();
            // Any gender other than "male", ignoring case, becomes 0. gender must be non-null
            // here, because toLowerCase is called on it.
            if (profileData.gender.toLowerCase().equals("male")) {
                userInfo.genderType = 1;
            } else {
                userInfo.genderType = 0;
            }
            // The (byte) casts keep only the low 8 bits, so a unit, arm, on or adl value of 300
            // would be sent as 44. Values from 0 to 127 pass unchanged.
            userInfo.unitType = (byte) profileData.unit;
            userInfo.HMRDisplayType = 0x00;
            userInfo.displayOrien = (byte) profileData.arm;
            userInfo.MHRAutoAdj = 0x00;
            // If the birthday is empty or strToDateLong returns null, the three birth fields keep
            // UserInfo's defaults. Month gets +1 because Calendar.MONTH counts from 0, and the
            // year is offset by 1900, so day 14, MONTH 6 and YEAR 1985 are sent as 14, 7 and 85.
            if(!TextUtils.isEmpty(profileData.birthday)) {
                Date date = DateUtils.strToDateLong(profileData.birthday);
                if (date != null) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    userInfo.birthDay = (byte) c.get(Calendar.DAY_OF_MONTH);
                    userInfo.birthMonth = (byte) (c.get(Calendar.MONTH) + 1);
                    userInfo.birthYear = (short) (c.get(Calendar.YEAR) - 1900);
                }
            }
            try {
                // Weight may have decimals and is truncated toward zero by the cast, so "72.8"
                // sends 72. A parse failure is printed, and bodyWeight keeps its default.
                userInfo.bodyWeight = (short) Double.parseDouble(profileData.weight);
            } catch (NumberFormatException exc) {
                exc.printStackTrace();
            }

            try {
                // Height must be a whole number: "180.5" fails Integer.parseInt and is printed,
                // and bodyHeight keeps its default while the rest of the sync continues.
                userInfo.bodyHeight = (short) Integer.parseInt(profileData.height);
            } catch (NumberFormatException exc) {
                exc.printStackTrace();
            }

            userInfo.resetHR = 0x78;
            userInfo.maxHR = (short) profileData.mhr;
            userInfo.woDispMode = (byte) profileData.on;
            userInfo.ADLCalorieGoalOpt = (byte) profileData.adl;
            // The linked device's current version string goes to SetUserInfo_MIO alongside the
            // user info. It is null when dModel.linkDevice is null.
            String verison = null;
            if (MiogoApplication.getIntence().dModel.linkDevice != null) {
                verison = MiogoApplication.getIntence().dModel.linkDevice.getCurVersion();
            }

            // This call's boolean result becomes saveData's return value.
            sRet = MiogoApplication.getIntence().deviceConnection.SetUserInfo_MIO(userInfo, verison);
        }

        return sRet;
    }
}

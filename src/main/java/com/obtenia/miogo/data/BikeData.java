/*
 * Holds one bike's setup: a name, the paired sensor's device id and type, a wheel circumference
 * and two in-memory flags. It turns the stored part into ContentValues for a database row.
 */
package com.obtenia.miogo.data;

import android.content.ContentValues;

import com.obtenia.libs.base.BaseData;

public class BikeData extends BaseData{
    public static String FIELD_ID = "id";
    public static String FIELD_NAME = "name";
    public static String FIELD_DEVICEID = "deviceid";
    public static String FIELD_DEVICETYPE = "devicetype";
    public static String FIELD_BIKEROUND = "bikeround";

    public int id = 0;
    public String bikename = "";
    public String deviceid = "";
    public String devicetype = "";
    /**
     * Defaults to 2070, the first entry of ConfigData.whellVlue.
     */
    public int bikeround = 2070;
    public boolean isConnect = false;
    public boolean isCurNum = false;

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setBikename(String bikename) {
        this.bikename = bikename;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setBikeround(int bikeround) {
        this.bikeround = bikeround;
    }

    /**
     * Writes only the name, device id, device type and wheel value; id, isConnect and isCurNum
     * stay out of the row.
     */
    public ContentValues getSqlInsert(){
        ContentValues cv = new ContentValues();
        cv.put(FIELD_NAME, bikename);
        cv.put(FIELD_DEVICEID, deviceid);
        cv.put(FIELD_DEVICETYPE, devicetype);
        cv.put(FIELD_BIKEROUND, bikeround);
        return cv;
    }
}

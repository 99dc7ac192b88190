/*
 * Loads every row of the "bikes" table into the model's entries and writes single bikes back, with
 * each call opening and closing its own DBModel. When the table yields no rows, initData inserts
 * four default bikes and calls itself once more, so the seeded rows are read back with the id
 * stored for them. insertData and updateData report failure only when the database call returns
 * -1.
 */
package com.obtenia.miogo.model;

import android.content.Context;
import android.database.Cursor;

import com.obtenia.libs.base.BaseModel;
import com.obtenia.libs.base.DBModel;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.miogo.data.BikeData;

public class BikeModel extends BaseModel {

    public void initData(Context context) {
        DBModel db = new DBModel(context);
        Cursor cursor = db.select("bikes", null, null, null);
        while (cursor.moveToNext()) {
            BikeData bd = new BikeData();
            bd.setId(cursor.getInt(cursor.getColumnIndex(BikeData.FIELD_ID)));
            bd.setBikename(cursor.getString(cursor.getColumnIndex(BikeData.FIELD_NAME)));
            bd.setDevicetype(cursor.getString(cursor.getColumnIndex(BikeData.FIELD_DEVICETYPE)));
            bd.setDeviceid(cursor.getString(cursor.getColumnIndex(BikeData.FIELD_DEVICEID)));
            bd.setBikeround(cursor.getInt(cursor.getColumnIndex(BikeData.FIELD_BIKEROUND)));
            AddData(bd);
            LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), bd);
        }
        cursor.close();
        db.close();

        // DatasCount is checked after the loop, so seeding happens only when nothing was loaded.
        // On the repeat call the four inserted rows make the count nonzero, which ends the
        // recursion.
        if (DatasCount() == 0) {
            for (int i = 0; i < 4; i++) {
                BikeData bd = new BikeData();
                // The defaults are named Bike1 to Bike4, with empty device type and device id and
                // a bikeround of 2070.
                bd.setBikename("Bike" + (i + 1));
                bd.setDevicetype("");
                bd.setDeviceid("");
                bd.setBikeround(2070);
                insertData(context, bd);
            }
            initData(context);
        }
    }

    public boolean insertData(Context context, BikeData dd) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), dd);
        DBModel db = new DBModel(context);
        long flag = db.insert("bikes", dd.getSqlInsert());
        db.close();
        return (flag == -1) ? false : true;
    }

    public boolean updateData(Context context, BikeData bd) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), bd);
        long flag;
        DBModel db = new DBModel(context);
        // Rows are matched on the id column, so bd.id must already hold the stored id, as it does
        // for bikes loaded by initData.
        String where = BikeData.FIELD_ID + "=?";
        String[] whereValue = {bd.id + ""};
        flag = db.update("bikes", bd.getSqlInsert(), where, whereValue);
        db.close();
        return (flag == -1) ? false : true;
    }
}

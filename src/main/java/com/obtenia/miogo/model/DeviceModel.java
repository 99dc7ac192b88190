package com.obtenia.miogo.model;

import android.content.Context;
import android.database.Cursor;

import com.obtenia.libs.base.BaseData;
import com.obtenia.libs.base.BaseModel;
import com.obtenia.libs.base.DBModel;
import com.obtenia.libs.base.utils.StringUtils;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.DeviceData;

import java.util.Iterator;

public class DeviceModel extends BaseModel {
    /**
     * Set only through linkDevice(DeviceData) and stays null until that is called.
     */
    public DeviceData linkDevice;

    public DeviceModel() {
    }

    public void linkDevice(DeviceData dd){
        linkDevice = dd;
    }

    public void initData(Context context) {
        DBModel db = new DBModel(context);
        Cursor cursor = db.select("devices", null, null, null);
        DeviceData dd;
        while (cursor.moveToNext()) {
            dd = new DeviceData();
            // Only name, MAC and UID are copied from each row. Any other DeviceData state keeps
            // its defaults.
            dd.setDeviceName(cursor.getString(cursor.getColumnIndex(DeviceData.FIELD_NAME)));
            dd.setDeviceMac(cursor.getString(cursor.getColumnIndex(DeviceData.FIELD_MAC)));
            dd.setDeviceUID(cursor.getString(cursor.getColumnIndex(DeviceData.FIELD_UID)));
            AddData(dd);
        }
        cursor.close();
        db.close();
    }

    public boolean insertData(Context context, DeviceData dd) {
        DBModel db = new DBModel(context);
        long flag = db.insert("devices", dd.getSqlInsert());
        db.close();
        // The profile and the entries are changed only after the table insert succeeds, that is,
        // when it returns anything other than -1.
        if (flag == -1)
            return false;
        else {
            CbProfile.Device cbDevice = new CbProfile.Device();
            cbDevice.name = dd.deviceName;
            cbDevice.type = dd.getShowType();
            // The profile device's uuid holds the MAC, not the UID, and updateData and deleteOne
            // match profile devices on this MAC.
            cbDevice.uuid = dd.deviceMac;
            CbProfile cbProfile = CbProfile.factory();
            cbProfile.devices.add(cbDevice);
            cbProfile.toDocument();
            AddData(dd);
            return true;
        }
    }

    public boolean updateData(Context context, DeviceData dd) {

        // Names starting with "MIOUP" or ending with "ALPHA2_OTA" return true at once, leaving
        // both the table and the profile unchanged.
        if(dd.deviceName.startsWith("MIOUP")){
            return true;
        }
        if (dd.deviceName.endsWith("ALPHA2_OTA")){
            return true;
        }

        long flag;
        DBModel db = new DBModel(context);
        // Rows of show type 1 are keyed by UID and all other types by MAC. The full row from
        // getSqlInsert replaces the matched row.
        if (dd.getShowType() == 1) {
            String where = DeviceData.FIELD_UID + "=?";
            String[] whereValue = {dd.deviceUID};
            flag = db.update("devices", dd.getSqlInsert(), where, whereValue);
        } else {
            String where = DeviceData.FIELD_MAC + "=?";
            String[] whereValue = {dd.deviceMac};
            flag = db.update("devices", dd.getSqlInsert(), where, whereValue);
        }
        db.close();

        CbProfile cbProfile = CbProfile.factory();
        // Profile devices are renamed by MAC match whatever the show type, and every match is
        // renamed. The returned result reflects only the table update.
        Iterator<CbProfile.Device> iter = cbProfile.devices.iterator();
        while (iter.hasNext()) {
            CbProfile.Device cbDevice = iter.next();
            if (cbDevice.uuid.equals(dd.deviceMac)) {
                cbDevice.name = dd.deviceName;
            }
        }
        cbProfile.toDocument();

        return (flag == -1) ? false : true;
    }

    /**
     * The result is the table delete's. With a non-empty uid, an entry may match on either uid or
     * MAC, but the table row is deleted by UID only. With an empty uid, both the entry and the row
     * go by MAC.
     */
    public boolean deleteOne(Context context, String uid, String mac) {

        boolean flag = false;

        CbProfile cbProfile = CbProfile.factory();
        Iterator<CbProfile.Device> iter = cbProfile.devices.iterator();
        while (iter.hasNext()) {
            CbProfile.Device cbDevice = iter.next();
            if (cbDevice.uuid.equals(mac)) {
                iter.remove();
            }
        }
        cbProfile.toDocument();

        for (int i = 0; i < DatasCount(); i++) {
            try {
                DeviceData data = (DeviceData) GetData(i);
                if (!StringUtils.isEmpty(uid)) {
                    if ((data.deviceUID != null && data.deviceUID.equals(uid)) || data.deviceMac.equals(mac)) {
                        RemoveData(data);
                        break;
                    }
                } else {
                    if (data.deviceMac.equals(mac)) {
                        RemoveData(data);
                        break;
                    }
                }
            } catch (Exception ex) {
                // An entry that throws, for example one with a null deviceMac, is printed and
                // skipped, so the scan goes on.
                ex.printStackTrace();
            }
        }

        if (!StringUtils.isEmpty(uid)) {
            String where = DeviceData.FIELD_UID + "=?";
            String[] whereValue = {uid};
            DBModel db = new DBModel(context);
            flag = db.delete("devices", where, whereValue);
            db.close();
        } else {
            String where = DeviceData.FIELD_MAC + "=?";
            String[] whereValue = {mac};
            DBModel db = new DBModel(context);
            flag = db.delete("devices", where, whereValue);
            db.close();
        }

        return flag;
    }

    /**
     * Returns the stored entry matching the freshly seen dd after copying dd's name, curType and
     * signl onto it and enabling it, or returns null. For show type 1, an equal non-empty UID
     * matches and the MAC is copied as well. Failing that, a MAC match copies dd's UID in. Both
     * show-type-1 cases persist through updateData. Other types match on MAC only, clear the UID
     * and are not written to the table. dd.deviceMac must be non-null wherever a MAC is compared.
     */
    public BaseData isExist(Context context, DeviceData dd) {
        for (int i = 0; i < DatasCount(); i++) {
            DeviceData data = (DeviceData) GetData(i);
            if (dd.getShowType() == 1) {
                if (dd.deviceUID != null && dd.deviceUID.length() > 0 && dd.deviceUID.equals(data.deviceUID)) {
                    data.setDeviceName(dd.deviceName);
                    data.setDeviceMac(dd.deviceMac);
                    data.setCurType(dd.getCurType());
                    updateData(context, data);
                    data.setEnable(true);
                    data.signl = dd.signl;
                    return data;
                } else {
                    // This fallback runs for every entry whose UID differs, so an earlier entry
                    // with the same MAC is returned before a later entry with the same UID.
                    if (dd.deviceMac.equals(data.deviceMac)) {
                        data.setDeviceName(dd.deviceName);
                        data.setCurType(dd.getCurType());
                        data.setDeviceUID(dd.deviceUID);
                        updateData(context, data);
                        data.setEnable(true);
                        data.signl = dd.signl;
                        return data;
                    }
                }
            } else {
                if (dd.deviceMac.equals(data.deviceMac)) {
                    data.setDeviceName(dd.deviceName);
                    data.setCurType(dd.getCurType());
                    data.setDeviceUID(null);
                    data.setEnable(true);
                    data.signl = dd.signl;
                    return data;
                }
            }
        }
        return null;
    }

    public boolean insertUpdateData(Context context, DeviceData dd) {
        DBModel db = new DBModel(context);
        // The row goes to "dUpdate" through getUpdateSqlInsert, yet dd is added to the same
        // entries that hold devices from the "devices" table.
        long flag = db.insert("dUpdate", dd.getUpdateSqlInsert());
        db.close();
        if (flag == -1)
            return false;
        else {
            AddData(dd);
            return true;
        }
    }

    public boolean deleteUpdateOne(Context context, String uid) {

        boolean flag = false;

        // An empty uid returns false without touching the table. Rows match on the updatedid
        // column, and the model's entries are left as they are.
        if (!StringUtils.isEmpty(uid)) {
            String where = "updatedid=?";
            String[] whereValue = {uid};
            DBModel db = new DBModel(context);
            flag = db.delete("dUpdate", where, whereValue);
            db.close();
        }
        return flag;
    }

    /**
     * name is taken only from the matching row. With no match, null is returned. mac must not be
     * null.
     */
    public String getDeviceName(Context context, String mac, String uid) {
        String name = null;
        DBModel db = new DBModel(context);
        Cursor cursor = db.select("devices", null, null, null);
        // Scans rows in cursor order and stops at the first one whose MAC equals mac or, when uid
        // is non-empty, whose UID equals uid.
        while (cursor.moveToNext()) {
            String tempName = cursor.getString(cursor.getColumnIndex(DeviceData.FIELD_NAME));
            String tempMac = cursor.getString(cursor.getColumnIndex(DeviceData.FIELD_MAC));
            String tempUid = cursor.getString(cursor.getColumnIndex(DeviceData.FIELD_UID));
            if (mac.equals(tempMac) || (uid != null && uid.length() > 0 && uid.equals(tempUid))) {
                name = tempName;
                break;
            }
        }
        cursor.close();
        db.close();
        return name;
    }
}

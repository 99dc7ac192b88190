/*
 * Static lookup data and helpers shared by the settings screens. The option label arrays start
 * with the English texts written here. They are swapped for localized resource arrays when
 * initVariables runs with a Context, so labels read before that call stay English. Wheel sizes
 * come as two parallel arrays, display text and numeric circumference, that share indexes.
 * Drawable arrays map a Fuse's battery state and heart-rate zone to images, and the remaining
 * methods convert units and estimate maximum heart rate.
 */
package com.obtenia.miogo.data;

import android.content.Context;

import com.renvolix.android.miogo.R;

import java.util.Calendar;

public class ConfigData {

    public static String[] gender =  {"Female","Male"};

    public static String[] unit =  {"Imperial","Metric"};

    public static String[] sex =  {"Female","Male"};

    public static String[] led = {"Always ON", "1 sec", "2 sec"};
    public static String[] modes = {"1-Zone", "5-Zone"};
    public static String[] arm = {"Left", "Right"};
    public static String[] on = {"Touch ON", "Always ON"};
    public static String[] adl = {"Total Calories Burned", "Active Calories Burned"};
    public static String[] velomode = {"Mio/Strava", "Wahoo"};

    public static String[] months = {"JAN", "FEB", "MAR", "APR", "MAY", "JUNE", "JULY", "AUG", "SEPT", "OCT", "NOV", "DEC"};

    /**
     * Each row shows tire size, ISO code and circumference. The entry at index i describes the
     * value at whellVlue[i], and both arrays hold 75 entries, so a list position picked from this
     * text can be used directly as an index into whellVlue.
     */
    public static String[] whellShowText = {"700x18C       18-622        2070", "700x19C       19-622        2080",
            "700x20C       20-622        2086","700x23C       23-622        2096","700x25C       25-622        2105",
            "700C Tubular                  2130", "700x28C       28-622        2136","700x30C       30-622        2146",
            "700x32C       32-622        2155","700x35C       37-622        2168","700x38C       38-622        2180",
            "700x40C       40-622        2200", "700x44C       44-622        2224","700x45C       45-622        2242",
            "700x47C       47-622        2268","650x20C       20-571        1938","650x23C       23-571        1944",
            "650x35A       37-590        209 " , "650x38B       40-584        2105","650x38A       40-590        2125"
            ,"12\"x1.75\"     47-203      935 ","12\"x1.95\"     54-203      940 ",
            "14\"x1.50\"     40-254      1020","14\"x1.75\"     47-254      1055","16\"x1.50\"     40-305      1185",
            "16\"x1.75\"     47-305      1195","16\"x2.00\"     54-305      1245","16\"x1-1/8\"    28-349      1290",
            "16\"x1-3/8\"    37-349      1300","17\"x1-1/4\"    32-369      1340","18\"x1.50\"     40-355      1340",
            "18\"x1.75\"     47-355      1350","20\"x1.25\"     32-406      1450","20\"x1.35\"     35-406      1460",
            "20\"x1.50\"     40-406      1490","20\"x1.75\"     47-406      1515","20\"x1.95\"     50-406      1565",
            "20\"x1-1/8\"    28-451      1545","20\"x1-3/8\"    37-451      1615","22\"x1-3/8\"    37-501      1770",
            "22\"x1-1/2\"    40-501      1785", "24\"x3/4\" Tubular             1785", "24\"x1\"           25-520      1753",
            "24\"x1-1/8\"    28-540      1795","24\"x1-1/4\"    32-540      1905","24\"x1.75\"     47-507      1890",
            "24\"x2.00\"     50-507      1925","24\"x2.125\"    54-507      1965", "26\"x7/8\" Tubular            1920",
            "26\"x1.25\"     32-559      1950","26\"x1.40\"     37-559      2005","26\"x1.50\"     40-559      2010",
            "26\"x1.75\"     47-559      2023","26\"x1.95\"     50-559      2050","26\"x2.00\"     52-559      2055",
            "26\"x2.1\"        54-559      2068","26\"x2.125\"   57-559      2070","26\"x2.35\"     58-559      2083",
            "26\"x3.00\"     75-559      2170","26\"x1-1.0\"    25-559      1913","26\"x1\"           25-571      1952",
            "26\"x1-1/8\"    28-590      1970", "26\"x1-3/8\"    37-590      2068","26\"x1-1/2\"    37-584      2100",
            "27\"x1\"           25-630      2145","27\"x1-1/8\"    28-630\t     2155","27\"x1-1/4\"    32-630\t     2161",
            "27\"x1-3/8\"    37-630\t     2169" ,"27.5\"           54-584       2196","27.5\"           57-584       2215",
            "27.5\"           60-584       2224","29\"x1.9\"      50-622      2281","29\"x2.1\"      54-622      2288",
            "29\"x2.1\"      57-622      2328","29\"x2.3\"      60-622      2326",};

    /**
     * Numeric circumference for each row of whellShowText, by the same index; index 0 gives 2070,
     * which is also BikeData's default bikeround. Some values repeat, so a value does not map back
     * to one unique row.
     */
    public static int[] whellVlue = {2070, 2080, 2086, 2096, 2105, 2130, 2136,
            2146, 2155, 2168, 2180, 2200, 2224, 2242, 2268, 1938,
            1944, 2090, 2105, 2125, 935, 940, 1020, 1055, 1185,
            1195, 1245, 1290, 1300, 1340, 1340, 1350, 1450, 1460,
            1490, 1515, 1565, 1545, 1615, 1770, 1785, 1785, 1753,
            1795, 1905, 1890, 1925, 1965, 1920, 1950, 2005, 2010,
            2023, 2050, 2055, 2068, 2070, 2083, 2170, 1913, 1952,
            1970, 2068, 2100, 2145, 2155, 2161, 2169, 2196, 2215,
            2224,2281, 2288, 2328, 2326};


    static public int lockTime = 30;

    /**
     * MiogoApplication.mioInfo's device status while a band is connected.
     */
    public static final byte DEVICE_STATUS_ONLINE = 1;

    /**
     * Battery images by the battery state a Fuse reports, from empty (0) to full (5).
     */
    public static int[] battleTxt = {R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5, R.drawable.b6};

    /**
     * Heart images by the heart-rate zone a Fuse reports, 0 (below the first limit) to 5 (above
     * the last), in the colours of the five-zone display of the other setup screens.
     */
    public static int[] zoneColorTxt = {R.drawable.heart_c, R.drawable.heart_b, R.drawable.heart_g,
            R.drawable.heart_y, R.drawable.heart_m, R.drawable.heart_r};
    /**
     * Replaces each label array with the string-array resource for the Context's current locale.
     * The fields are reassigned, not filled, so code holding an earlier array reference keeps the
     * old texts. The wheel tables, drawables and lockTime are left alone.
     */
    static public void initVariables(Context context){
        ConfigData.gender = context.getResources().getStringArray(R.array.profile_gender);
        ConfigData.unit = context.getResources().getStringArray(R.array.profile_data_units);
        ConfigData.sex = context.getResources().getStringArray(R.array.profile_data_sex);
        ConfigData.led = context.getResources().getStringArray(R.array.device_led);
        ConfigData.modes = context.getResources().getStringArray(R.array.device_mode);
        ConfigData.arm = context.getResources().getStringArray(R.array.device_arm);
        ConfigData.on = context.getResources().getStringArray(R.array.device_workout_mode);
        ConfigData.adl = context.getResources().getStringArray(R.array.device_adl);
        ConfigData.velomode = context.getResources().getStringArray(R.array.device_velomode);
        ConfigData.months = context.getResources().getStringArray(R.array.months);
    }
    /**
     * The age parameter is compared with the current calendar year and subtracted from it, so it
     * acts as a birth year and the real age is sysAge - age. For someone 40 years old, true gives
     * 214 - 40*80/100 = 182 and false gives 209 - 40*70/100 = 181. Integer division truncates: 35
     * years with false gives 209 - 24 = 185. When age is not below the current year the result
     * stays 0.
     */
    static public int getMHR(boolean sex, int age){
        int mhr = 0;

        // Holds the current year, not an age.
        int sysAge = Calendar.getInstance().get(Calendar.YEAR);

        if(age<sysAge) {
            if (sex) {
                mhr = 214 - ((sysAge - age) * 80 / 100);
            } else {
                mhr = 209 - ((sysAge - age) * 70 / 100);
            }
        }
        return mhr;
    }

    /**
     * Multiplies by pounds per kilogram, so 70 kg gives about 154.32.
     */
    static public double getKgToBang(double kg){
        return kg * 2.20462262;
    }

    static public double getBangToKg(double bang){
        return bang / 2.20462262;
    }

    /**
     * Divides by 2.54, adds one whenever a remainder is left, then truncates, so any fraction
     * rounds up. For example, 170 cm gives 66.93, then 67.93, then 67, while 0 cm gives 0.
     */
    static public int getCmToInch(int cm){
        double inch = (cm / 2.54);
        if(cm % 2.54 > 0){
            inch++;
        }
        return (int)inch;
    }

    /**
     * Truncates rather than rounds: 67 inches is 170.18 cm and returns 170.
     */
    static public int getInchToCm(int inch){
        double cm = inch * 2.54;
        return (int)cm;
    }

    static public double getKmToMile(double km){
        return km * 0.621;
    }

    /**
     * Uses 1.61 against 0.621 in getKmToMile, so a round trip is close but not exact: 10 km gives
     * 6.21 miles and back 9.9981 km.
     */
    static public double getMileToKm(double mile){
        return mile * 1.61;
    }
}

/*
 * Base activity for screens that talk to a Bluetooth LE meter through the shared MeterBleClass
 * instance, which it fetches in onCreate and null-checks before forwarding sends, disconnects and
 * state queries to it. Scanning is gated by runtime location permission and enabled location
 * services: searchDevice asks for the permission with request code 1, onRequestPermissionsResult
 * opens the location settings screen with request code 3 when no provider is on, and
 * onActivityResult starts the scan when that screen returns. The is…Meter helpers classify an
 * advertised device name against the comma-separated names of each meter enum, by substring or by
 * digit run.
 */
package com.norribex.supermeterbox;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.norribex.DT90ALL.DT_195CVSType;
import com.norribex.DT90ALL.EnvironmentType;
import com.norribex.IR_101.IR_101Type;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.dt265.Arw265Type;
import com.norribex.ildm.ILdmType;
import com.norribex.imit.IMitType;
import com.norribex.meter.tools.log;
import com.norribex.multimeter.MultimeterType;
import com.norribex.permission.PermissionUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseBleActivity extends BaseActivity {
    protected MeterBleClass meterBleClass;
    /**
     * Build flavour flags read from string resources in onCreate; elmaMeasure and uniksMeasure add
     * a GPS warning before scanning.
     */
    protected boolean digiMeasure;
    protected boolean elmaMeasure;
    protected boolean uniksMeasure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meterBleClass =MeterBleClass.getInstance();
        // Only the exact text "true" sets a flag; any other value, including "TRUE", leaves it
        // false.
        digiMeasure = getString(R.string.digimeasure).equals("true") ;
        elmaMeasure = getString(R.string.elmameasure).equals("true") ;
        uniksMeasure = getString(R.string.uniksmeasure).equals("true");
    }

    /**
     * Collects the four BleUtil broadcast actions so a subclass can register one receiver for
     * adapter state, connection state, device selection and incoming data.
     */
    protected IntentFilter bleIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleUtil.ACTION_BLUE_STATE);
        intentFilter.addAction(BleUtil.ACTION_DEVICE_STATE);
        intentFilter.addAction(BleUtil.ACTION_SELECT_DEVICE);
        intentFilter.addAction(BleUtil.ACTION_BLE_DATA);
        return intentFilter;
    }

    protected void openBlue(){

    }

    public void sendBlueData(byte[] msg){
        if(meterBleClass!=null)
           meterBleClass.sendBlueData(msg);
        else
            log.e("sendBlueData null");

    }

    public boolean getLastConnectState(){
        return meterBleClass!=null?meterBleClass.getLastConnectState():false;
    }

    public String getSelectBleName(){
        return meterBleClass!=null?meterBleClass.getSelectBleName():null;
    }

    public void disconnectAll(){
        if (meterBleClass != null){

            log.e( tag + "===disconnectAll====");

            meterBleClass.disconnectAll();

        }
        else
            log.e("disconnectAll null");

    }

    /**
     * On API 23 and above, no scan runs until coarse location is granted; without it the
     * permission is requested and the scan resumes in onRequestPermissionsResult.
     */
    public void searchDevice(){
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {

                }
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            }else{
                // The toast only warns; the scan below still runs when GPS is off.
                if(elmaMeasure||uniksMeasure){
                    if(!PermissionUtil.isGpsProvider(this)){
                        Toast.makeText(this, R.string.open_gps_search_device, Toast.LENGTH_LONG).show();
                    }
                }
                if(meterBleClass!=null)
                   meterBleClass.SearchDevice();
                else
                    log.e("searchDevice null");
            }
        } else {
            if(meterBleClass!=null)
               meterBleClass.SearchDevice();
            else
                log.e("searchDevice null");
        }
    }

    /**
     * Request code 3 routes the return from the settings screen to onActivityResult, which then
     * starts the scan.
     */
    public void requestOpenGps(Activity activity) {
        Intent enableLocate = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(enableLocate, 3);
    }
    /**
     * 判断定位功能是否开启
     * @param context
     * @return
     */
    public boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Either the network or the GPS provider is enough to count as enabled.
        if (networkProvider || gpsProvider)
            return true;
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        switch (requestCode) {
            case 3: // GPS response
                    // The scan starts whatever resultCode the settings screen returns, so it also
                    // runs if the user backs out without enabling location.
                    meterBleClass = MeterBleClass.getInstance();
                    meterBleClass.SearchDevice();
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if( isLocationEnable(this)){
                        meterBleClass = MeterBleClass.getInstance();
                        meterBleClass.SearchDevice();
                    }else{
                        // Permission granted but location off: the settings screen is opened
                        // instead, and its result arrives as request code 3.
                        requestOpenGps(this);
                    }
                }
                return;
            }
        }
    }

    /**
     * True when any comma-separated name of a non-None ILdmType occurs as a substring of bleName;
     * null or empty names give false.
     */
    protected boolean isLDMMeter(String bleName){
        boolean isDevice = false;
        if(bleName!=null&&!bleName.equals(""))
            for(ILdmType meter:ILdmType.values()){
                if(meter==ILdmType.None) continue;
                String[] names = meter.getMeterName().split(",");
                for(String name:names){
                    if(bleName.contains(name)){
                        isDevice = true;
                        break;
                    }
                }
                if(isDevice){
                    return isDevice;
                }
            }
        return isDevice;
    }

    /**
     * Matches by digits instead of text: the longest digit run of bleName must occur inside one of
     * the meter's names, e.g. "X-1308B" gives "1308", which matches a name "Y 1308".
     */
    protected boolean isIEMMeter(String bleName){
        boolean isDevice = false;
        String numBleName;
        if(bleName!=null&&!bleName.equals(""))
            for(EnvironmentType meter:EnvironmentType.values()){
                if(meter==EnvironmentType.None) continue;
                String[] names = meter.getMeterName().split(",");
                numBleName = getNumbers(bleName);
                for(String name:names){
                    // A name with no digits gives an empty run, which matches nothing.
                    if(!numBleName.equals("")&&name.contains(numBleName)){
                        isDevice = true;
                        break;
                    }
                }
                if(isDevice){
                    return isDevice;
                }
            }
        return isDevice;
    }

    /**
     * Unlike the other checks, the upper-cased meter name must appear in bleName, so a lower-case
     * advertised name only matches names that have no letters.
     */
    protected boolean isIMMMeter(String bleName){
        boolean isDevice = false;
        String numBleName;
        if(bleName!=null&&!bleName.equals(""))
            for(MultimeterType meter:MultimeterType.values()){
                if(meter==MultimeterType.None) continue;
                String[] names = meter.getMeterName().split(",");
                numBleName = getNumbers(bleName);
                // There is no early return here; the loop goes on through every MultimeterType,
                // but isDevice, once true, stays true.
                for(String name: names){
                    if(bleName.contains(name.toUpperCase())){
                        isDevice = true;
                        break;
                    }
                }

            }
        if(isDevice){
            return isDevice;
        }
        return isDevice;
    }

    /**
     * Same digit-run rule as isIEMMeter, applied to the IMitType names.
     */
    protected boolean isIMITMeter(String bleName){
        boolean isDevice = false;
        String numBleName;
        if(bleName!=null&&!bleName.equals(""))
            for(IMitType meter:IMitType.values()){
                if(meter==IMitType.None) continue;
                String[] names = meter.getMeterName().split(",");
                numBleName = getNumbers(bleName);
                for(String name:names){
                    // A name with no digits gives an empty run, which matches nothing.
                    if(!numBleName.equals("")&&name.contains(numBleName)){
                        isDevice = true;
                        break;
                    }
                }
                if(isDevice){
                    return isDevice;
                }
            }
        return isDevice;
    }

    /**
     * Same digit-run rule as isIEMMeter, applied to the IR_101Type names.
     */
    protected boolean isIR101Meter(String bleName){
        boolean isDevice = false;
        String numBleName;
        if(bleName!=null&&!bleName.equals(""))
            for(IR_101Type meter:IR_101Type.values()){
                if(meter==IR_101Type.None) continue;
                String[] names = meter.getMeterName().split(",");
                numBleName = getNumbers(bleName);
                for(String name:names){
                    // A name with no digits gives an empty run, which matches nothing.
                    if(!numBleName.equals("")&&name.contains(numBleName)){
                        isDevice = true;
                        break;
                    }
                }
                if(isDevice){
                    return isDevice;
                }
            }
        return isDevice;
    }

    /**
     * Plain substring match of each DT_195CVSType name inside bleName, case-sensitive.
     */
    protected boolean isDT195Meter(String bleName){
        boolean isDevice = false;
        if(bleName!=null&&!bleName.equals(""))
            for(DT_195CVSType meter:DT_195CVSType.values()){
                if(meter==DT_195CVSType.None) continue;
                String[] names = meter.getMeterName().split(",");
                for(String name:names){
                    if(bleName.contains(name)){
                        isDevice = true;
                        break;
                    }
                }
                if(isDevice){
                    return isDevice;
                }
            }
        return isDevice;
    }

    /**
     * Plain substring match of each Arw265Type name inside bleName, case-sensitive.
     */
    protected boolean isDT265Meter(String bleName){
        boolean isDevice = false;
        if(bleName!=null&&!bleName.equals(""))
            for(Arw265Type meter:Arw265Type.values()){
                if(meter==Arw265Type.None) continue;
                String[] names = meter.getMeterName().split(",");
                for(String name:names){
                    if(bleName.contains(name)){
                        isDevice = true;
                        break;
                    }
                }
                if(isDevice){
                    return isDevice;
                }
            }
        return isDevice;
    }

    /**
     * 返回字符串长度最长的数字
     * @param str
     * @return
     */
    protected String getNumbers(String str) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(str);
        String nameNum = "";
        while (matcher.find()) {
            String num = matcher.group(0) ;
            // The strict comparison keeps the first of equally long runs: "A12B345C678" gives
            // "345". A string with no digits returns "".
            if(num.length()>nameNum.length()){
                nameNum = num;
            }
        }
        return nameNum;
    }
}

/*
 * Runs the app's main screen, which holds four tabs (home, project, files, settings) switched
 * through a radio group, and routes connected Bluetooth LE meters to their measuring screens.
 * Callbacks from the base class for adapter state, device state and incoming data are re-sent as
 * broadcasts on BleUtil actions, so other screens can follow them. When a device reaches
 * INITIALIZED while this activity is in the foreground, its upper-cased name is matched to a meter
 * activity by switchName, or the user picks the instrument type from a sheet handled by
 * intentActivity. The resume flag, set in onResume and cleared in onStop, gates that automatic
 * launch. Event handlers named onEventMainThread ask the fragments to reload their data.
 */
package com.norribex.supermeterbox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.adapter.FragmentTabAdapter;
import com.norribex.bluetooth.BleUtil;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.meter.activity.DT_195CVSActivity;
import com.norribex.meter.activity.IR_101Activity;
import com.norribex.meter.activity.MeterArwActivity;
import com.norribex.meter.activity.MeterCo2Activity;
import com.norribex.meter.activity.MeterEnviActivity;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.activity.MeterIMitActivity;
import com.norribex.meter.activity.MetericttActivity;
import com.norribex.meter.activity.MeterithermoActivity;
import com.norribex.meter.activity.meterIMMActivity;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.MeterToos;
import com.norribex.meter.tools.log;
import com.norribex.permission.HiPermission;
import com.norribex.permission.MeterBoxProPrefsClass;
import com.norribex.permission.PermissionCallback;
import com.norribex.setting.SettingsActivity;
import com.norribex.supermeterbox.obj.AddDeviceTypeEvent;
import com.norribex.supermeterbox.obj.AddFileEvent;
import com.norribex.supermeterbox.obj.AddProjectEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class MainActivity extends MainBase implements View.OnClickListener {
    private String tag = getClass().getSimpleName();

    /**
     * Filled in onCreate in the order home, project, files, settings and handed to
     * FragmentTabAdapter together with the radio group and the tab_content container.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private RadioGroup radioGroup;

    private SettingsActivity setFragment;
    private HomeActivity homeFragment;
    private ProjectActivity projectFragment;
    private FilesActivity fileFragment;
    /**
     * Looked up by NetworkReceiver, which compares it with the current IPv4 address.
     */
    private List<String> ipaddress;
    /**
     * True only when the string resource show_usb_device is exactly "true"; then the connect
     * button opens a Bluetooth/USB chooser instead of starting a search at once.
     */
    private boolean showTypeChoose;
    private NetworkReceiver netRece;
    /**
     * Set by intentActivity when a chosen type maps to a screen; the fail sheet's dismiss listener
     * reads it to decide whether to keep the connection, then clears it.
     */
    private boolean select = false;
    /**
     * True between onResume and onStop; an INITIALIZED device event only launches a meter screen
     * while it is set.
     */
    private boolean resume;
    /**
     * Both sheets are built on first use and reused on later calls.
     */
    private ActionSheetDialog mSheetDialog;
    private ActionSheetDialog mSheetDialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment);
        showTypeChoose = getString(R.string.show_usb_device).equals("true");
        // The preferences singleton gets the application context, which lives longer than this
        // activity.
        proPrefsClass = MeterBoxProPrefsClass.getInstance();
        proPrefsClass.Init(getApplicationContext());

        // A stored rate of 0 is treated as unset and replaced by 1000; any other value is kept.
        if (MeterBoxPorConfig.getInstance().getMultimeterSamplingRate() == 0) {
            MeterBoxPorConfig.getInstance().setMultimeterSamplingRate(1000);
        }
        setTopTootl();
        getPhoneIp();

        homeFragment = new HomeActivity();
        projectFragment = new ProjectActivity();
        fileFragment = new FilesActivity();
        setFragment = new SettingsActivity();
        fragments.add(homeFragment);
        fragments.add(projectFragment);
        fragments.add(fileFragment);
        fragments.add(setFragment);
        radioGroup = (RadioGroup) findViewById(R.id.tabs_group);
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, radioGroup);
        // The extra listener has an empty body, so tab changes need nothing beyond what the
        // adapter does.
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {

            }
        });
        // Runs after the fragments exist, because it registers the update callback on
        // projectFragment.
        initUI();
        // The search dialog is built here and in onRestart, and dismissed in onStop, so it is
        // rebuilt each time the activity comes back.
        meterBleClass.initSearchDialog(this);
        // Of the permission callbacks only onExit acts, and it closes this activity; the others
        // are empty.
        HiPermission.create(this).animStyle(R.style.PermissionAnimFade).checkMutiPermission(new PermissionCallback() {
            @Override
            public void onClose() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onGuarantee(String permission, int position) {
            }

            @Override
            public void onExit() {
                MainActivity.this.finish();
            }
        });

        if (homeFragment != null) {
            // Decides what the home connect button does: with no connection, digiMeasure opens
            // meterIMMActivity with type "newImm", otherwise showTypeChoose opens the chooser,
            // otherwise a search starts; with a connection it only shows a toast. Any exception is
            // swallowed. onResume registers the same listener again.
            homeFragment.setOnConnectListner(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {

                        if (!getLastConnectState()) {
                            if (digiMeasure) {
                                Intent intent = new Intent();
                                intent.setType("newImm");
                                intent.setClass(MainActivity.this, meterIMMActivity.class);
                                MainActivity.this.startActivity(intent);
                            } else {
                                if (showTypeChoose) {
                                    showDeviceTypeDialog();
                                } else
                                    searchDevice();
                            }
                        } else {
                            showToast(R.string.blueconnectivity);
                        }

                    } catch (Exception e) {

                    }


                }
            });
        }

    }

    /**
     * Shows the text of the raw resource in a dialog with its own layout; the window is fixed at
     * 800 by 1200 pixels and given a transparent background after show(), so the layout's own look
     * is what shows.
     */
    private void showGreementDialog() {
        String content = initAssets("yszc.txt");
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style
                , null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText("隐私政策");
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_content.setText(content);
        Dialog dialog = new AlertDialog.Builder(this).setView(contentView).show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = 800;
        lp.height = 1200;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


    }

    /**
     * Reads the raw resource yszc through getString; returns null if opening it throws.
     */
    public String initAssets(String name) {//将文件中的数据转换为字符串返回
        String content = null;
        try {
            InputStream is = getResources().openRawResource(R.raw.yszc);

            content = getString(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Reads the stream as UTF-8 line by line, ending every line with "\n" whatever its original
     * ending, so "a\r\nb" becomes "a\nb\n" and an empty stream gives "". If reading fails partway,
     * the text read so far is returned.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    protected void onStop() {
        super.onStop();
        resume = false;
        meterBleClass.disSearchDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        meterBleClass.initSearchDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        {
            resume = true;
            if (homeFragment != null) {
                // Set again on each resume; on the first start this repeats the listener set in
                // onCreate, with the same behavior.
                homeFragment.setOnConnectListner(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {

                            if (!getLastConnectState()) {
                                if (digiMeasure) {
                                    Intent intent = new Intent();
                                    intent.setType("newImm");
                                    intent.setClass(MainActivity.this, meterIMMActivity.class);
                                    MainActivity.this.startActivity(intent);
                                } else {
                                    if (showTypeChoose) {
                                        showDeviceTypeDialog();
                                    } else
                                        searchDevice();
                                }
                            } else {
                                showToast(R.string.blueconnectivity);
                            }

                        } catch (Exception e) {

                        }


                    }
                });
            }

        }
    }

    /**
     * The first call builds a sheet with a Bluetooth item, which starts a device search, and a USB
     * item with an empty handler, then passes 1 to showComment; later calls reuse the sheet and
     * pass 0.
     */
    protected void showDeviceTypeDialog() {
        if (mSheetDialog == null) {
            mSheetDialog = new ActionSheetDialog(this)
                    .builder().setCancelable(true).setCanceledOnTouchOutside(true)
                    .setTitle(R.string.choose_devict_type)
                    .addSheetItem(getString(R.string.type_bluetooth_device),
                            R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    searchDevice();
                                }
                            })
                    .addSheetItem(getString(R.string.type_usb_device),
                            R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {


                                }
                            });
            mSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            mSheetDialog.showComment(1);
        } else
            mSheetDialog.showComment(0);
    }


    @Override
    public void BleDeviceSelect(BleDevice dev) {
        super.BleDeviceSelect(dev);
    }

    @Override
    public void onEvent(BleDevice device, BleDeviceState state) {
        super.onEvent(device, state);
        broadcast(device, state);

        switch (state) {
            case INITIALIZED:
                if (resume) {
                    chikcMeter(getSelectBleName());
                }
                break;
            default:
                break;
        }


    }


    @Override
    public void onEvent(BlueToothState state) {
        broadcast(state);
        if (state == BlueToothState.ON)
            meterBleClass.SearchState(true);
    }

    @Override
    public void onEvent(BleDevice device, byte[] data) {
        super.onEvent(device, data);

        broadcast(device, data);

    }

    /**
     * Receivers tell these broadcasts apart by action: ACTION_BLUE_STATE carries "bluestate",
     * ACTION_SELECT_DEVICE "devicename", ACTION_DEVICE_STATE "state" and ACTION_BLE_DATA "data".
     */
    private void broadcast(BlueToothState state) {
        Intent intent = new Intent(BleUtil.ACTION_BLUE_STATE);
        intent.putExtra("bluestate", state);
        this.sendBroadcast(intent);
    }

    private void broadcast(BleDevice dev) {
        Intent intent = new Intent(BleUtil.ACTION_SELECT_DEVICE);
        intent.putExtra("devicename", dev.getName_native());
        this.sendBroadcast(intent);
    }

    private void broadcast(BleDevice device, BleDeviceState state) {
        Intent intent = new Intent(BleUtil.ACTION_DEVICE_STATE);
        intent.putExtra("state", state);
        this.sendBroadcast(intent);
    }

    private void broadcast(BleDevice device, byte[] data) {
        Intent intent = new Intent(BleUtil.ACTION_BLE_DATA);
        intent.putExtra("data", data);
        this.sendBroadcast(intent);
    }

    /**
     * A null name does nothing. Otherwise the upper-cased name goes to switchName when
     * MeterToos.isAutoMeter accepts it, and to the manual type sheet when it does not.
     */
    private void chikcMeter(String selectBleName) {
        if (selectBleName != null) {
            String mererName = selectBleName.toUpperCase();
            if (!MeterToos.isAutoMeter(mererName)) {
                showFailDialog();
            } else {
                switchName(mererName);
            }
        }
    }

    /**
     * Labels come from faildialog_item and the type passed to intentActivity from faildialog_type
     * at the same index, so the type array must be at least as long as the label array.
     */
    protected void showFailDialog() {
        if (mSheetDialog2 == null) {
            String[] item_res = getResources().getStringArray(R.array.faildialog_item);
            String[] type_res = getResources().getStringArray(R.array.faildialog_type);
            mSheetDialog2 = new ActionSheetDialog(this)
                    .builder().setCancelable(true).setCanceledOnTouchOutside(true)
                    .setTitle(R.string.Choose_Instrument_Type);

            for (int i = 0; i < item_res.length; i++) {
                // Copied into a final local so each item's listener keeps its own type.
                final String type = type_res[i];
                mSheetDialog2.addSheetItem(item_res[i],
                        R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                intentActivity(type);
                            }
                        });
            }

            mSheetDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the sheet without choosing a type drops an existing connection. When a
                    // type has been chosen, the connection is kept.
                    if (!select) {
                        if (getLastConnectState()) {
                            disconnectAll();
                        }
                    } else {
                        log.e("======Ondiss=====");
                    }
                    // Each showing of the sheet starts with no type chosen.
                    select = false;
                }
            });
            mSheetDialog2.showComment(1);
        } else
            mSheetDialog2.showComment(0);
    }

    /**
     * Checks run in a fixed order, so a name is caught by the first match: LDM, then MM/AM/HS-608
     * (multimeter), then MIT/MT-6650, then EM, FIT, CV, LAB, AD, CTT, THERMO. For example "X-LAB"
     * has no LDM, MM, AM, HS-608, MIT, MT-6650, EM, FIT or CV, so LAB selects MeterArwActivity
     * with type "newLAB". A null or unmatched type leaves select false and only shows the
     * unknown-meter toast. The MeterName extra is the connected device's name, not the chosen
     * type.
     */
    private void intentActivity(String meterType) {
        Intent intent = new Intent();
        if (meterType != null) {
            String typeName = meterType.toUpperCase();
            if (typeName.contains("LDM")) {
                select = true;
                intent.setType("newIldm");
                intent.setClass(MainActivity.this, MeterILDMActivity.class);
            } else if ((!typeName.contains("MM")) && (!typeName.contains("AM"))
                    && !typeName.contains("HS-608")) {
                if ((!typeName.contains("MIT")) && (!typeName.contains("MT-6650"))) {
                    if (typeName.contains("EM")) {
                        select = true;
                        intent.setType("newIem");
                        intent.setClass(MainActivity.this, MeterEnviActivity.class);
                    } else if (typeName.contains("FIT")) {
                        select = true;
                        intent.setType("newFIT");
                        intent.setClass(MainActivity.this, IR_101Activity.class);
                    } else if (typeName.contains("CV")) {
                        select = true;
                        intent.setType("newCV");
                        intent.setClass(MainActivity.this, DT_195CVSActivity.class);
                    } else if (typeName.contains("LAB")) {
                        select = true;
                        intent.setType("newLAB");
                        intent.setClass(MainActivity.this, MeterArwActivity.class);
                    } else if (typeName.contains("AD")) {
                        select = true;
                        intent.setType("newAD");
                        intent.setClass(MainActivity.this, MeterCo2Activity.class);
                    } else if (typeName.contains("CTT")) {
                        select = true;
                        intent.setType("newIctt");
                        intent.setClass(MainActivity.this, MetericttActivity.class);
                    } else if (typeName.contains("THERMO")) {
                        select = true;
                        intent.setType("newIthermo");
                        intent.setClass(MainActivity.this, MeterithermoActivity.class);
                    }
                } else {
                    select = true;
                    intent.setType("newImit");
                    intent.setClass(MainActivity.this, MeterIMitActivity.class);
                }
            } else {
                select = true;
                intent.setType("newImm");
                intent.setClass(MainActivity.this, meterIMMActivity.class);
            }
            intent.putExtra("MeterName", getSelectBleName());
        }

        if (select) {
            startActivity(intent);
        } else {
            showToast(R.string.unknowMeter);
        }
    }

    /**
     * The local select hides the field of the same name, so this path never changes what the fail
     * sheet's dismiss listener sees. Each branch joins a base-class isXMeter test with substring
     * tests on the upper-cased name, and the first match wins. Unlike intentActivity, a name that
     * matches nothing also drops every connection.
     */
    public void switchName(String mererName) {
        Intent intent = new Intent();
        boolean select = false;

        if (isLDMMeter(mererName) && mererName.contains("LDM")) {
            intent.setType("newIldm");
            select = true;
            intent.setClass(MainActivity.this, MeterILDMActivity.class);
        }
        else if (isIMITMeter(mererName) && mererName.contains("MIT")) {
            intent.setType("newImit");
            select = true;
            intent.setClass(MainActivity.this, MeterIMitActivity.class);
        } else if (isIEMMeter(mererName) && mererName.contains("EM")
                && !mererName.contains("IR")
                && mererName.endsWith("EM")) {

            intent.setType("newIem");
            select = true;
            intent.setClass(MainActivity.this, MeterEnviActivity.class);
        }
        else if (isIMMMeter(mererName) && (mererName.contains("MM") || mererName.contains("AM")) && (mererName.endsWith("MM") || mererName.endsWith("AM") || mererName.contains("MMPXP"))) {
            intent.setType("newImm");
            select = true;
            intent.setClass(MainActivity.this, meterIMMActivity.class);
        }
        else if (isIMMMeter(mererName) && (mererName.contains("DT-6505 MIT")
                || mererName.contains("DT-6505F MIT")
                || mererName.contains("MT565"))) {
            intent.setType("newImit");
            select = true;
            intent.setClass(MainActivity.this, meterIMMActivity.class);
        } else if (isIR101Meter(mererName) && mererName.contains("IR") || mererName.contains("FIT")) {

            intent.setType("newFIT");
            select = true;
            intent.setClass(MainActivity.this, IR_101Activity.class);
        } else if (isDT195Meter(mererName) && (mererName.contains("MM") || mererName.contains("CV"))) {
            intent.setType("newCV");
            select = true;
            intent.setClass(MainActivity.this, DT_195CVSActivity.class);
        } else if (isDT265Meter(mererName) && (mererName.contains("MM") || mererName.contains("LAB"))) {
            select = true;
            intent.setType("newLAB");
            intent.setClass(MainActivity.this, MeterArwActivity.class);
        }
        // The MeterName extra carries the upper-cased name passed in, not the raw device name.
        intent.putExtra("MeterName", mererName);
        if (select) {
            startActivity(intent);
        } else {
            showToast(R.string.unknowMeter);
            disconnectAll();
        }
    }

    protected void showToast(CharSequence charSequence) {
        Toast.makeText(this, charSequence, Toast.LENGTH_LONG).show();
    }

    protected void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Once a project's files change, the files fragment is told to reload; clicks on the four
     * bottom buttons go to onClick.
     */
    private void initUI() {
        if (projectFragment != null) {
            projectFragment
                    .setOnUpdateFileListener(new ProjectActivity.UpdateFileListener() {

                        @Override
                        public void update() {
                            if (fileFragment != null)
                                fileFragment.setUpdate(true);
                        }
                    });
        }
        homeButton = (RadioButton) findViewById(R.id.home_Radio);
        projectButton = (RadioButton) findViewById(R.id.project_Radio);
        filesButton = (RadioButton) findViewById(R.id.files_Radio);
        settingButton = (RadioButton) findViewById(R.id.setting_Radio);

        homeButton.setOnClickListener(this);
        projectButton.setOnClickListener(this);
        filesButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }


    private void setBottomDrawable(int drawableRes, RadioButton radioButton) {
    }

    /**
     * Registers NetworkReceiver for the connectivity-change action.
     */
    private void loadNetReceiver() {
        netRece = new NetworkReceiver();
        IntentFilter filternet = new IntentFilter();
        filternet.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netRece, filternet);
    }

    /**
     * Walks every interface and its addresses in enumeration order and returns the first IPv4
     * address that is not loopback; returns "" when none is found or when listing throws.
     */
    private String getPhoneIp()  //获得自身的IPv4地址
    {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Flips the system airplane-mode setting, reading 0 when it is absent, and broadcasts the new
     * state. For example, a stored 1 makes enabled true, so 0 is written and the broadcast carries
     * state false.
     */
    private void Fstate() {
        boolean enabled = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enabled ? 0 : 1);
        Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
        intent.putExtra("state", !enabled);
        sendBroadcast(intent);
    }


    /**
     * On a connectivity change, if the active network is mobile and the current IPv4 address is in
     * ipaddress, airplane mode is flipped through Fstate.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = connectivityManager.getActiveNetworkInfo();
            if (net != null && net.getType() == ConnectivityManager.TYPE_MOBILE) {
                String ipadd = getPhoneIp();
                if (ipaddress.contains(ipadd)) {
                    Fstate();
                }

            }

        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings menu item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private long exitclicktime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts. An open settings alarm is closed first and
        // the press is consumed. Otherwise two presses within 2000 ms exit: a press at t shows a
        // toast and stores t; a press at t+1500 gives 1500, not over 2000, so it falls through to
        // the default back handling; a press at t+2500 shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (SettingsActivity.alarm) {
                setFragment.retrunAlarm();
                return true;
            }
            long time = System.currentTimeMillis() - exitclicktime;
            if (exitclicktime == 0 || time > 2000) {
                Toast.makeText(getApplicationContext(), R.string.app_exit, Toast.LENGTH_SHORT)
                        .show();
                exitclicktime = System.currentTimeMillis();
                return true;
            }
            exitclicktime = System.currentTimeMillis();
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onClick(View view) {
        // Passes tab numbers 1 to 4, in the same order as the fragments list.
        switch (view.getId()) {
            case R.id.home_Radio:
                settingSelectBottombg(1);
                break;
            case R.id.project_Radio:
                settingSelectBottombg(2);
                break;
            case R.id.files_Radio:
                settingSelectBottombg(3);
                break;
            case R.id.setting_Radio:
                settingSelectBottombg(4);
                break;
            default:
                break;
        }

    }

    /**
     * Each event handler ignores a null event and acts only on its own type string:
     * "updateDeviceType", "updateProjects" or "updateFiles".
     */
    public void onEventMainThread(AddDeviceTypeEvent event) {
        if (event != null) {
            if (event.getType().equals("updateDeviceType")) {
                if (homeFragment != null) homeFragment.updateDeviceTypes();
            }
        }
    }

    public void onEventMainThread(AddProjectEvent event) {
        if (event != null) {
            if (event.getType().equals("updateProjects")) {
                if (projectFragment != null) projectFragment.updateProjectData();
            }
        }
    }

    public void onEventMainThread(AddFileEvent event) {
        if (event != null) {
            if (event.getType().equals("updateFiles")) {
                if (fileFragment != null) fileFragment.setUpdate(true);
            }
        }
    }

}

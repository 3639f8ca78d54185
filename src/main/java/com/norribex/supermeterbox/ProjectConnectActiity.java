/*
 * Shows the device types a user can measure with for a project and sends the user to the matching
 * meter screen, either by a tap or through a Bluetooth connection. onCreate reads brand flags and
 * three parallel resource arrays: names, icons and meter type ids. When the edit option is on, it
 * filters them by the saved device type list and builds ButtonModel lists. More than three types
 * go into the paged DynamicSoreView, and three or fewer into SoreButton pages; both views call
 * back into setGridView or setView to bind their items. A Bluetooth INITIALIZED state that arrives
 * while this screen is resumed passes the connected name to switchName, which maps it to a screen
 * or falls back to a manual type sheet. The projectId from the starting intent goes to the meter
 * screens opened by name, by the type sheet and by startMultimeter.
 */
package com.norribex.supermeterbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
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
import com.norribex.supermeterbox.home.view.ButtonModel;
import com.norribex.supermeterbox.home.view.DynamicSoreView;
import com.norribex.supermeterbox.home.view.IDynamicSore;
import com.norribex.supermeterbox.home.view.SoreButton;
import com.norribex.supermeterbox.home.view.SortButtonAdapter;
import com.norribex.supermeterbox.home.view.UsbConnectDialog;
import com.norribex.supermeterbox.home.view.ViewControl;
import com.norribex.supermeterbox.obj.AddDeviceTypeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to DynamicSoreView as IDynamicSore and to SoreButton as ViewControl, so those
 * views call back into setGridView and setView to bind their pages.
 */
public class ProjectConnectActiity extends BaseBleActivity implements IDynamicSore, ViewControl {

    private int pageindex = 0;
    private ImageView top_leftbtn;
    private TextView titView;
    private Button connectBlutButton;
    private MeterBoxPorConfig config;
    private ActionSheetDialog mSheetDialog, mSheetDialog2;
    /**
     * True when the show_usb_device string resource reads "true"; the connect button then offers a
     * Bluetooth-or-USB sheet instead of searching straight away.
     */
    private boolean showTypeChoose;

    private DynamicSoreView dynamicSoreView;
    /**
     * All displayed device types as ButtonModels, in display order; startDeviceTypeMultimeter(row,
     * line) indexes it as row * 4 + line.
     */
    private List buttonList;
    private float getPageWidth = 0.5f;
    private String deviceType = "";
    /**
     * device_list, device_res and devicemetertype_list are parallel arrays of the displayed types,
     * matched by index; showItem holds one flag per index of the full alldevice arrays, and "1"
     * means shown.
     */
    private String[] device_list, showItem;
    private int[] device_res, devicemetertype_list, alldevice_res, alldeviceMeterType_list;
    private String[] alldevice_list;
    /**
     * Brand flags, each true only when its string resource reads exactly "true"; they decide which
     * meter screen an item tap opens in setGridView and setView.
     */
    private boolean moremeasure = false, digiMeasure = false, elmaMeasure = false
            ,emsmartMeasure = false,krisMeasure = false
            ,peakMeasure = false, sonelMeasure = false, uniksMeasure = false;

    /**
     * Stays 0 unless the starting intent has type "ProjectNewFile" and a projectId extra other
     * than -1.
     */
    private long projectId;
    /**
     * Set to true once a meter screen has been chosen by type or by startMultimeter; the fail
     * sheet's dismiss listener disconnects only while it is false.
     */
    private boolean select = false;
    /**
     * True between onResume and onPause; switchState only sends a ready connection on to a meter
     * screen while it is true.
     */
    private boolean resume;
    private String projectName;
    private UsbConnectDialog usbConnectDialog;
    private SoreButton soreButton;
    private TextView devicetypetitle;
    /**
     * Layout ids of the SoreButton pages: one page, or two when exactly three types are shown.
     */
    private List<Integer> list;
    /**
     * models1 holds the first two displayed types for SoreButton page 0, and models2 holds the
     * third for page 1.
     */
    private List<ButtonModel> models1;
    private List<ButtonModel> models2;

    /**
     * Reads an array resource of drawables as resource ids; an entry that is not a resource
     * reference yields 0. The TypedArray is read fully before recycle() hands it back for reuse.
     */
    private int[] getResIds(Context ctx, int id) {
        TypedArray ta = ctx.getResources().obtainTypedArray(id);
        int len = ta.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; i++) {
            resIds[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        return resIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_home);
        showTypeChoose = getString(R.string.show_usb_device).equals("true");
        devicetypetitle = findViewById(R.id.devicetypetitle);
        config = MeterBoxPorConfig.getInstance();
        // Empty until initView fills them, either from the full arrays or from the saved filter.
        device_list = new String[]{};
        device_res = new int[]{};
        devicemetertype_list = new int[]{};
        // These three arrays are matched by index, so the resources must list the same number of
        // entries in the same order; getDeviceList and setData read all three at each index.
        alldevice_list = getResources().getStringArray(R.array.device_types);
        alldevice_res = getResIds(this, R.array.device_res);
        alldeviceMeterType_list = getResources().getIntArray(R.array.deviceMeterTypeArray);
        moremeasure = getString(R.string.moremeasure).equals("true");
        digiMeasure = getString(R.string.digimeasure).equals("true");
        elmaMeasure = getString(R.string.elmameasure).equals("true");
        emsmartMeasure = getString(R.string.emsmartmeasure).equals("true");
        krisMeasure = getString(R.string.krismeasure).equals("true");
        peakMeasure = getString(R.string.peakmeasure).equals("true");
        sonelMeasure = getString(R.string.sonelmeasure).equals("true");
        uniksMeasure = getString(R.string.uniksmeasure).equals("true");
        // The search dialog is bound to this activity before the connect button can start a
        // search.
        meterBleClass = MeterBleClass.getInstance();
        meterBleClass.initSearchDialog(this);
        // Any connection still reported as active is dropped here, so routing starts from a
        // disconnected state.
        if (getLastConnectState()) {
            disconnectAll();
        }
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity; switchState still acts only while the screen is resumed.
        registerReceiver(blebroadReceiver, bleIntentFilter());
        if (getIntent() != null && getIntent().getType() != null) {
            if (getIntent().getType().equals("ProjectNewFile")) {
                // A missing projectId extra returns the default -1 and leaves projectId at 0.
                if (getIntent().getLongExtra("projectId", -1) != -1) {
                    projectId = getIntent().getLongExtra("projectId", -1);
                }
                projectName = getIntent().getStringExtra("projectName");
            }
        }
        initView();
    }

    /**
     * Of the four actions it checks, only ACTION_DEVICE_STATE has any effect; the other branches
     * read their extras and drop them.
     */
    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BleUtil.ACTION_BLUE_STATE.equals(action)) {

            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                String selectDevice = intent.getStringExtra("devicename");
            } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                BleDeviceState state = (BleDeviceState) intent.getSerializableExtra("state");
                switchState(state);
            } else if (BleUtil.ACTION_BLE_DATA.equals(action)) {//Accept the data sent from the device
                byte[] datas = intent.getByteArrayExtra("data");
            }
        }
    };

    /**
     * Routes the connected device by its Bluetooth name. A null name does nothing. A name that
     * MeterToos.isAutoMeter rejects opens the manual type sheet, and any other name goes to
     * switchName. The name is uppercased first, so the substring checks downstream match whatever
     * case the device reports.
     */
    private void chikcMeter(String selectBleName) {
        if (selectBleName != null) {
            String name = selectBleName.toUpperCase();
            if (!MeterToos.isAutoMeter(name)) {
                showFailDialog();
                return;
            }
            switchName(name);
        }
    }

    /**
     * Picks a meter screen from the uppercased name by testing the branches in order, so the first
     * match wins; each branch pairs an isXxxMeter check with substring rules. For example, a name
     * ending in "EM" without "IR" reaches the MeterEnviActivity branch only if the LDM and MIT
     * tests above failed. When nothing matches, it shows unknowMeter, disconnects and leaves this
     * screen open.
     */
    public void switchName(String name) {
        Intent intent = new Intent();
        boolean isMeter = false;
        if (isLDMMeter(name) && name.contains("LDM")) {
            isMeter = true;
            intent.setType("newIldm");
            intent.setClass(this, MeterILDMActivity.class);
        } else if (isIMITMeter(name) && name.contains("MIT")) {
            isMeter = true;
            intent.setType("newImit");
            intent.setClass(this, MeterIMitActivity.class);
        } else if (isIEMMeter(name) && name.contains("EM") && !name.contains("IR")
                && name.endsWith("EM")) {
            isMeter = true;
            intent.setType("newIem");
            intent.setClass(this, MeterEnviActivity.class);
        } else if (isIMMMeter(name)
                && ((name.contains("MM") || name.contains("AM")))
                && (name.endsWith("MM") || name.endsWith("AM") || name
                .contains("MMPXP"))) {
            isMeter = true;
            intent.setType("newImm");
            intent.setClass(this, meterIMMActivity.class);
        } else if (isIMMMeter(name)
                && (name.contains("DT-6505 MIT")
                || name.contains("DT-6505F MIT"))) {
            isMeter = true;
            intent.setType("newImit");
            intent.setClass(this, meterIMMActivity.class);
        } else if ((isIR101Meter(name) && name.contains("IR"))|| name.contains("FIT")) {
            isMeter = true;
            intent.setType("newFIT");
            intent.setClass(this, IR_101Activity.class);
        } else if (isDT195Meter(name) && (name.contains("MM") || name.contains("CV"))) {
            isMeter = true;
            intent.setType("newCV");
            intent.setClass(this, DT_195CVSActivity.class);
        }else if (isDT265Meter(name) && (name.contains("MM") || name.contains("LAB"))) {
            isMeter = true;
            intent.setType("newLAB");
            intent.setClass(this, MeterArwActivity.class);
        }
        // setType replaces any earlier type, so the started screen receives "ProjectNewFile" as
        // its intent type, together with the MeterName and projectId extras.
        intent.putExtra("MeterName", name);
        intent.putExtra("projectId", projectId);
        intent.setType("ProjectNewFile");
        if (isMeter) {
            startActivity(intent);
            // finish() takes this chooser off the back stack once a meter screen is open.
            finish();
        } else {
            showToast(R.string.unknowMeter);
            disconnectAll();
        }
    }

    /**
     * Offers a manual instrument choice when the connected name is not recognised. The sheet is
     * built once and kept in mSheetDialog2, and later calls only show it again. Each item from
     * faildialog_item passes the faildialog_type entry at the same index to intentActivity, so
     * faildialog_type needs at least as many entries as faildialog_item.
     */
    protected void showFailDialog() {
        if (mSheetDialog2 == null) {
            String[] item_res = getResources().getStringArray(R.array.faildialog_item);
            String[] type_res = getResources().getStringArray(R.array.faildialog_type);
            mSheetDialog2 = new ActionSheetDialog(this).builder().setCancelable(true)
                    .setCanceledOnTouchOutside(true).setTitle(R.string.Choose_Instrument_Type);
            for (int i = 0; i < item_res.length; i++) {
                // Copied to a final local so that each item's listener keeps its own type.
                final String type = type_res[i];
                mSheetDialog2.addSheetItem(item_res[i], R.color.sheetdialog_text_color,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                intentActivity(type);
                            }
                        });
            }

            // Dismissing before any type was chosen drops the connection. Once a choice has set
            // select, the connection stays up and only a log line is written.
            mSheetDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (!select) {
                        if (getLastConnectState()) {
                            disconnectAll();
                        }
                    } else {
                        log.e("======Ondiss=====");
                    }
                }
            });
            mSheetDialog2.showComment(1);
        } else {
            mSheetDialog2.showComment(0);
        }
    }
    /**
     * Maps a type string from the fail sheet to a meter screen by substring, in order, so the
     * first match wins. A type containing both "MM" and "MIT" opens meterIMMActivity, and "EM" is
     * tested only after "MIT". For example, "hs-608" uppercases to "HS-608" and opens
     * meterIMMActivity. MeterName carries the connected device's name, not the chosen type.
     */
    private void intentActivity(String type) {
        Intent intent = new Intent();
        if (type != null) {
            String name = type.toUpperCase();
            if (name.contains("LDM")) {
                select = true;
                intent.setType("newIldm");
                intent.setClass(this, MeterILDMActivity.class);
            } else if (name.contains("MM") || name.contains("AM")
                    ||name.contains( "HS-608")) {
                select = true;
                intent.setType("newImm");
                intent.setClass(this, meterIMMActivity.class);
            } else if (name.contains("MIT")
                    || name.contains("MT-6650")) {
                select = true;
                intent.setType("newImit");
                intent.setClass(this, MeterIMitActivity.class);
            } else if (name.contains("EM")) {
                select = true;
                intent.setType("newIem");
                intent.setClass(this, MeterEnviActivity.class);
            } else if (name.contains("FIT")) {
                select = true;
                intent.setType("newFIT");
                intent.setClass(this, IR_101Activity.class);
            } else if (name.contains("CV")) {
                select = true;
                intent.setType("newCV");
                intent.setClass(this, DT_195CVSActivity.class);
            } else if (name.contains("LAB")) {
                select = true;
                intent.setType("newLAB");
                intent.setClass(this, MeterArwActivity.class);
            }else if (name.contains("AD")) {
                select = true;
                intent.setType("newAD");
                intent.setClass(this, MeterCo2Activity.class);
            }else if (name.contains("CTT")) {
                select = true;
                intent.setType("newIctt");
                intent.setClass(this, MetericttActivity.class);
            }else if (name.contains("THERMO")) {
                select = true;
                intent.setType("newIthermo");
                intent.setClass(this, MeterithermoActivity.class);
            }

            intent.putExtra("MeterName", getSelectBleName());
            intent.putExtra("projectId", projectId);
            intent.setType("ProjectNewFile");
        }
        // The start depends on the select field. With select still false, an unmatched type only
        // shows unknowMeter and leaves the connection and this screen as they are.
        if (select) {
            startActivity(intent);
            finish();
        } else {
            showToast(R.string.unknowMeter);
        }

    }

    protected void showToast(CharSequence str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    protected void showToast(int str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }
    /**
     * Filters the full arrays down to the entries whose showItem flag is exactly "1", keeping
     * their order; for example, the flags "1,0,1" keep indices 0 and 2. showItem must not be
     * longer than the full arrays. If anything remains, the empty-state title hides and one
     * selector view is shown; otherwise the title shows and both selectors hide.
     */
    private void getDeviceList() {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<Integer> listRes = new ArrayList<>();
        ArrayList<Integer> listMeterType = new ArrayList<>();
        // Reset first, so that a filter with no "1" leaves empty arrays rather than the previous
        // selection.
        device_list = new String[]{};
        device_res = new int[]{};
        devicemetertype_list = new int[]{};
        for (int i = 0; i < showItem.length; i++) {
            if (showItem[i].equals("1")) {
                list.add(alldevice_list[i]);
                listRes.add(alldevice_res[i]);
                listMeterType.add(alldeviceMeterType_list[i]);
            }
        }
        if (listRes != null && listRes.size() > 0 && list != null && list.size() > 0 && listMeterType != null && listMeterType.size() > 0) {
            device_list = new String[listRes.size()];
            device_res = new int[listRes.size()];
            devicemetertype_list  = new int[listMeterType.size()];
            for (int i = 0; i < listRes.size(); i++) {
                device_res[i] = listRes.get(i);
                device_list[i] = list.get(i);
                devicemetertype_list[i] = listMeterType.get(i);
            }
            devicetypetitle.setVisibility(View.GONE);
            // More than three entries use the paged grid and three or fewer use the SoreButton
            // pages, the same split that initView and updateDeviceTypes make.
            if (device_list.length > 3) {
                dynamicSoreView.setVisibility(View.VISIBLE);
            } else {
                soreButton.setVisibility(View.VISIBLE);
            }
        } else {
            devicetypetitle.setVisibility(View.VISIBLE);
            dynamicSoreView.setVisibility(View.GONE);
            soreButton.setVisibility(View.GONE);
        }

    }
    /**
     * Wires the title bar, the device type selector and the connect button. With moremeasure, the
     * types come from the saved filter and an edit action opens CheckDeviceTypeActivity; otherwise
     * every type in the resources is shown.
     */
    private void initView() {
        usbConnectDialog = new UsbConnectDialog(this);
        titView = findViewById(R.id.top_title);
        titView.setText(R.string.new_measure);
        dynamicSoreView = findViewById(R.id.dynamicSoreView);
        soreButton = findViewById(R.id.soreButton);
        TextView rightTV = findViewById(R.id.top_righttv);
        rightTV.setText(R.string.edit);
        if (moremeasure) {
            rightTV.setVisibility(View.VISIBLE);
            rightTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProjectConnectActiity.this,CheckDeviceTypeActivity.class);
                    startActivity(intent);
                }
            });
            deviceType = config.getDeviceType();
            showItem = deviceType.split(",");
            getDeviceList();

        } else {
            rightTV.setVisibility(View.GONE);
            device_list = alldevice_list;
            device_res = alldevice_res;
            devicemetertype_list = alldeviceMeterType_list;
        }
        // More than three types go to the paged grid. Otherwise SoreButton gets one page for the
        // first two types, plus a second page when there are exactly three. With no types,
        // SoreButton is still initialised and shown with one page, and setView hides both of its
        // slots because models1 is empty.
        buttonList = setData();
        if (buttonList != null) {
            if (buttonList.size() > 3) {
                dynamicSoreView.setiDynamicSore(this);
                dynamicSoreView.setGridView(R.layout.viewpager_page5).init(buttonList);
                soreButton.setVisibility(View.GONE);
                dynamicSoreView.setVisibility(View.VISIBLE);
            } else {
                soreButton.setViewControl(this);
                list = new ArrayList<>();
                list.add(R.layout.viewpager_page5);
                models1 = setData1();
                if (buttonList.size() > 2) {
                    models2 = setData2();
                    list.add(R.layout.viewpager_page5);
                }
                soreButton.setView(list).init();
               soreButton.setVisibility(View.VISIBLE);
                dynamicSoreView.setVisibility(View.GONE);
            }
        }

        top_leftbtn = findViewById(R.id.top_leftbtn);
        top_leftbtn.setVisibility(View.VISIBLE);
        top_leftbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
        top_leftbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        connectBlutButton = findViewById(R.id.connect_deviec_btn);
        connectBlutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Exceptions from the search or dialog calls are caught and dropped, so a failure
                // leaves the screen as it was.
                try {
                    if (getLastConnectState()) {
                        showToast(R.string.blueconnectivity);
                    } else {
                        // digiMeasure skips the search and opens the multimeter screen directly, for
                        // this project.
                        // This only happens when no connection is active, because a live
                        // connection just shows a toast.
                        if (digiMeasure) {
                            Intent intent = new Intent();
                            intent.putExtra("projectId", projectId);
                            intent.setType("ProjectNewFile");
                            intent.setClass(ProjectConnectActiity.this, meterIMMActivity.class);
                            startActivity(intent);
                        } else if (showTypeChoose) {
                            showDeviceTypeDialog();
                        } else {
                            searchDevice();
                        }

                    }
                } catch (Exception e) {
                }
            }

        });


    }

    /**
     * Builds a two-item sheet once, with Bluetooth search and the USB connect dialog as its items,
     * and on later calls only shows the existing sheet again; its dismiss listener does nothing.
     */
    protected void showDeviceTypeDialog() {
        if (mSheetDialog == null) {
            mSheetDialog = new ActionSheetDialog(this).builder()
                    .setCancelable(true).setCanceledOnTouchOutside(true)
                    .setTitle(R.string.choose_devict_type)
                    .addSheetItem(getString(R.string.type_bluetooth_device), R.color.sheetdialog_text_color,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {

                                    searchDevice();
                                }
                            })
                    .addSheetItem(getString(R.string.type_usb_device), R.color.sheetdialog_text_color,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {

                                    usbConnectDialog.showUnder();

                                }
                            });

            mSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {

                }
            });
            mSheetDialog.showComment(1);
        } else {

            mSheetDialog.showComment(0);
        }

    }
    /**
     * Returns ButtonModels for at most the first two displayed types, which fill SoreButton page
     * 0.
     */
    private List<ButtonModel> setData1() {
        List<ButtonModel> list = new ArrayList<>();
           for (int i = 0; i < device_list.length; i++) {
               if (i < 2) {
                   ButtonModel buttonModel = new ButtonModel();
                   buttonModel.setDrawableIcon(device_res[i]);
                   buttonModel.setName(device_list[i]);
                   buttonModel.setId(devicemetertype_list[i]);
                   list.add(buttonModel);
               }
           }
           return list;
       }
    /**
     * Returns the third displayed type alone, or an empty list when there are fewer than three;
     * initView and updateDeviceTypes call it only when exactly three are shown.
     */
    private List<ButtonModel> setData2() {
        List<ButtonModel> list = new ArrayList<>();
        for (int i = 0; i < device_list.length; i++) {
            if (i == 2) {
                ButtonModel buttonModel = new ButtonModel();
                buttonModel.setDrawableIcon(device_res[i]);
                buttonModel.setName(device_list[i]);
                buttonModel.setId(devicemetertype_list[i]);
                list.add(buttonModel);
            }
        }
        return list;
    }

    /**
     * Only INITIALIZED acts, and only while this screen is resumed, so a connection that becomes
     * ready while another screen is in front is not routed from here.
     */
    public void switchState(BleDeviceState state) {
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
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(blebroadReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From here until onPause, switchState may route a connection that becomes ready.
        resume = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        resume = false;

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Binds one inflated page. With size 3 or more, the page becomes a grid of data through
     * SortButtonAdapter, and a tap passes type and position to startDeviceTypeMultimeter; type 1
     * with position 2, for example, reads buttonList entry 6. Smaller sizes fill up to two fixed
     * slots from data instead, whose first entries must be ButtonModels.
     */
    @Override
    public void setGridView(View view, int type, List data, int size) {
        GridView gridView = view.findViewById(R.id.gridView);
        RelativeLayout datarl = view.findViewById(R.id.data_rl);
        LinearLayout item_ll = view.findViewById(R.id.item_ll);
        LinearLayout item_ll2 = view.findViewById(R.id.item_ll2);
        ImageView icon = view.findViewById(R.id.icon);
        ImageView icon2 = view.findViewById(R.id.icon2);
        TextView name = view.findViewById(R.id.name);
        TextView name2 = view.findViewById(R.id.name2);
        if (size >= 3) {
            datarl.setVisibility(View.GONE);
            dynamicSoreView.setNumColumns(gridView);
            SortButtonAdapter adapter = new SortButtonAdapter(this, data);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startDeviceTypeMultimeter(type, position);
                }
            });
        } else {
            // One item hides the second slot; two items hide the grid and bind the second slot to
            // data entry 1.
            if (data.size() == 1) {
                item_ll2.setVisibility(View.GONE);
            }else {
                gridView.setVisibility(View.GONE);
                name2.setText(((ButtonModel) data.get(1)).getName());
                icon2.setImageResource(((ButtonModel) data.get(1)).getDrawableIcon());
                item_ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Brand flags override the item's own meter type here. With elma or kris,
                        // the second slot calls startMultimeter(0, 1), metertype 2,
                        // meterIMMActivity. With uniks it calls (0, 3), metertype 4,
                        // MeterEnviActivity.
                        if (elmaMeasure || krisMeasure) {
                            startMultimeter(0, 1);
                        } else {
                            if (uniksMeasure) {
                                startMultimeter(0, 3);
                            } else {
                                startDeviceTypeMultimeter(((ButtonModel) data.get(1)).getId());
                            }
                        }
                    }
                });

            }
            name.setText(((ButtonModel) data.get(0)).getName());
            icon.setImageResource(((ButtonModel) data.get(0)).getDrawableIcon());
            // With digiMeasure the first slot gets no click listener at all.
            if (!digiMeasure) {
                item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked in order: elma or kris opens MeterILDMActivity (metertype 1),
                        // emsmart opens MeterEnviActivity (4), and peak, sonel or uniks open
                        // meterIMMActivity (2). The item's own id goes to MeterTypeActivity only
                        // when none of these flags is set.
                        if (elmaMeasure || krisMeasure) {
                            startMultimeter(0, 0);
                        } else {
                            if (emsmartMeasure) {
                                startMultimeter(0, 3);
                            } else if (peakMeasure || sonelMeasure) {
                                startMultimeter(0, 1);
                            } else {
                                if (uniksMeasure) {
                                    startMultimeter(0, 1);
                                } else {
                                    startDeviceTypeMultimeter(((ButtonModel) data.get(0)).getId());
                                }
                            }
                        }
                    }
                });
            }

        }

    }

    private void startDeviceTypeMultimeter(int row, int line) {
        Intent intent = new Intent();
        intent.putExtra("metertype", ((ButtonModel) buttonList.get(row * 4 + line)).getId());
        intent.setClass(this, MeterTypeActivity.class);
        startActivity(intent);
    }

    /**
     * Opens MeterTypeActivity for the given meter type; unlike startMultimeter, it neither passes
     * projectId nor finishes this screen.
     */
    private void startDeviceTypeMultimeter(int metertype) {
        Intent intent = new Intent();
        intent.putExtra("metertype", metertype);
        intent.setClass(this, MeterTypeActivity.class);
        startActivity(intent);
    }

    /**
     * Turns a zero-based row and line into a one-based metertype, row * 4 + line + 1, and opens
     * the screen for it; for example, (0, 3) gives 4, which is MeterEnviActivity. With
     * krisMeasure, a computed 3 becomes 4, so MeterEnviActivity opens in place of
     * MeterIMitActivity.
     */
    private void startMultimeter(int row, int line) {
        Intent intent = new Intent();
        int metertype = row * 4 + line + 1;
        if (krisMeasure && metertype == 3) {
            metertype = 4;
        }
        switch (metertype) {
            case 1:
                select = true;
                intent.setType("newIldm");
                intent.setClass(this, MeterILDMActivity.class);
                break;
            case 2:
                select = true;
                intent.setType("newImm");
                intent.setClass(this, meterIMMActivity.class);
                break;
            case 3:
                select = true;
                intent.setType("newImit");
                intent.setClass(this, MeterIMitActivity.class);
                break;
            case 4:
                select = true;
                intent.setType("newIem");
                intent.setClass(this, MeterEnviActivity.class);
                break;
            case 5:
                select = true;
                intent.setType("newFIT");
                intent.setClass(this, IR_101Activity.class);
                break;
            case 6:
                select = true;
                intent.setType("newCV");
                intent.setClass(this, DT_195CVSActivity.class);
                break;
            case 7:
                select = true;
                intent.setType("newLAB");
                intent.setClass(this, MeterArwActivity.class);
                break;
            case 99:
                select = true;
                intent.setType("newIctt");
                intent.setClass(this, MetericttActivity.class);
                break;
            case 100:
                select = true;
                intent.setType("newIthermo");
                intent.setClass(this, MeterithermoActivity.class);
                break;
            default:
                break;

        }
        // projectId goes with every case, the intent type ends as "ProjectNewFile", and this
        // screen is finished after the start.
        intent.putExtra("projectId", projectId);
        intent.setType("ProjectNewFile");
        startActivity(intent);
        finish();
    }

    /**
     * Builds one ButtonModel per displayed type from the three parallel arrays; the id is the
     * meter type, which item taps later send as the metertype extra.
     */
    private List<ButtonModel> setData() {
        List<ButtonModel> list = new ArrayList<>();
        for (int i = 0; i < device_list.length; i++) {
            ButtonModel buttonModel = new ButtonModel();
            buttonModel.setDrawableIcon(device_res[i]);
            buttonModel.setName(device_list[i]);
            buttonModel.setId(devicemetertype_list[i]);
            list.add(buttonModel);
        }
        return list;
    }
    /**
     * Rebuilds the selector when an AddDeviceTypeEvent of type "updateDeviceType" arrives; any
     * other type, or a null event, is ignored.
     */
    public void onEventMainThread(AddDeviceTypeEvent event) {

        if (event != null) {
            if (event.getType().equals("updateDeviceType")) {
                updateDeviceTypes();
            }
        }
    }
    /**
     * Re-reads the saved filter from MeterBoxPorConfig and rebuilds the selector the same way
     * initView does, except that an empty result hides both selector views instead of initialising
     * SoreButton. It applies the filter whether or not moremeasure is set.
     */
    public void updateDeviceTypes() {
        deviceType = config.getDeviceType();
        showItem = deviceType.split(",");
        getDeviceList();
        buttonList = setData();
        if (buttonList != null && buttonList.size() > 0) {
            if (buttonList.size() > 3) {
                dynamicSoreView.setiDynamicSore(this);
                dynamicSoreView.setGridView(R.layout.viewpager_page5).init(buttonList);
                soreButton.setVisibility(View.GONE);
                dynamicSoreView.setVisibility(View.VISIBLE);
            } else {
                soreButton.setViewControl(this);
                list = new ArrayList<>();
                list.add(R.layout.viewpager_page5);
                models1 = setData1();
                if (buttonList.size() > 2) {
                    models2 = setData2();
                    list.add(R.layout.viewpager_page5);
                }
                soreButton.setView(list).init();
                soreButton.setVisibility(View.VISIBLE);
               dynamicSoreView.setVisibility(View.GONE);
            }
        } else {
            soreButton.setVisibility(View.GONE);
            dynamicSoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a SoreButton page by its index: index 0 shows models1 in up to two slots, and index 1
     * shows the single models2 entry, which is filled only when exactly three types are shown.
     */
    @Override
    public void setView(View v, int index) {
        switch (index) {
            case 1:
                GridView gv = v.findViewById(R.id.gridView);
                RelativeLayout rl = v.findViewById(R.id.data_rl);
                LinearLayout itllto = v.findViewById(R.id.item_ll);
                LinearLayout itllto2 = v.findViewById(R.id.item_ll2);
                ImageView ig = v.findViewById(R.id.icon);
                TextView nameto = v.findViewById(R.id.name);
                gv.setVisibility(View.GONE);
                // INVISIBLE, unlike GONE, keeps the empty second slot's space in the layout.
                itllto2.setVisibility(View.INVISIBLE);
                nameto.setText(models2.get(0).getName());
                ig.setImageResource(models2.get(0).getDrawableIcon());
                if (!digiMeasure) {
                    itllto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the same flag routing as the first slot of page 0, so with a
                            // brand flag set, this third type opens the same screen as the first
                            // one; with no flag, its own id goes to MeterTypeActivity.
                            if (elmaMeasure || krisMeasure) {
                                startMultimeter(0, 0);
                            } else {
                                if (emsmartMeasure) {
                                    startMultimeter(0, 3);
                                } else if (peakMeasure || sonelMeasure) {
                                    startMultimeter(0, 1);
                                } else {
                                    if (uniksMeasure) {
                                        startMultimeter(0, 1);
                                    } else {
                                        startDeviceTypeMultimeter(models2.get(0).getId());
                                    }
                                }
                            }
                        }
                    });
                }
                break;
            case 0:
                GridView gridv = v.findViewById(R.id.gridView);
                RelativeLayout rlto = v.findViewById(R.id.data_rl);
                LinearLayout itll = v.findViewById(R.id.item_ll);
                LinearLayout itll2 = v.findViewById(R.id.item_ll2);
                ImageView ig1 = v.findViewById(R.id.icon);
                ImageView ig2 = v.findViewById(R.id.icon2);
                TextView name = v.findViewById(R.id.name);
                TextView name2 = v.findViewById(R.id.name2);
                gridv.setVisibility(View.GONE);
                // With no models, the page shows neither slot; this is how an empty device list
                // appears in SoreButton.
                if (models1 != null && models1.size() > 0) {
                    if (models1.size() == 1) {
                        itll2.setVisibility(View.GONE);
                    } else {
                        gridv.setVisibility(View.GONE);
                        name2.setText(models1.get(1).getName());
                        ig2.setImageResource(models1.get(1).getDrawableIcon());
                        itll2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (elmaMeasure || krisMeasure) {
                                    startMultimeter(0, 1);
                                } else {
                                    if (uniksMeasure) {
                                        startMultimeter(0, 3);
                                    } else {
                                        startDeviceTypeMultimeter(models1.get(1).getId());
                                    }
                                }
                            }
                        });


                    }
                    name.setText(models1.get(0).getName());
                    ig1.setImageResource(models1.get(0).getDrawableIcon());
                    if (!digiMeasure) {
                        itll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (elmaMeasure || krisMeasure) {
                                    startMultimeter(0, 0);
                                } else {
                                    if (emsmartMeasure) {
                                        startMultimeter(0, 3);
                                    } else if (peakMeasure || sonelMeasure) {
                                        startMultimeter(0, 1);
                                    } else {
                                        if (uniksMeasure) {
                                            startMultimeter(0, 1);
                                        } else {
                                            startDeviceTypeMultimeter(models1.get(0).getId());
                                        }
                                    }
                                }
                            }
                        });
                    }
                } else {
                    itll.setVisibility(View.GONE);
                    itll2.setVisibility(View.GONE);
                }
                break;
        }

    }
}

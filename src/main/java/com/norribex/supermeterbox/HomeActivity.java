/*
 * Builds the home screen's buttons for meter types and starts MeterTypeActivity with a meter type
 * when one is tapped. onActivityCreated loads parallel arrays of names, icons and meter types from
 * resources and reads brand flags from string resources. When the edit flag is set, it narrows
 * those arrays to the entries enabled in the stored comma-separated selection. setData turns the
 * arrays into ButtonModels. More than three go to a paged DynamicSoreView, which calls back
 * setGridView per page; three or fewer go to a SoreButton, which calls back setView for one or two
 * pages filled from models1 and models2.
 */
package com.norribex.supermeterbox;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.supermeterbox.home.view.ButtonModel;
import com.norribex.supermeterbox.home.view.DynamicSoreView;
import com.norribex.supermeterbox.home.view.IDynamicSore;
import com.norribex.supermeterbox.home.view.SoreButton;
import com.norribex.supermeterbox.home.view.SortButtonAdapter;
import com.norribex.supermeterbox.home.view.ViewControl;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Fragment implements IDynamicSore, ViewControl {

    private String tag = getClass().getSimpleName();

    private Button connectBlutButton;

    private MeterBoxPorConfig config;

    private String deviceType = "";

    //存储分页数据
    private List<ButtonModel> models1;
    private List<ButtonModel> models2;

    private TextView devicetypetitle;

    /**
     * Parallel arrays for the buttons currently shown: index i of names, icon ids and meter types
     * describes one device, so the three must keep the same length.
     */
    private int[] device_res;
    private String[] device_list;
    private int[] devicemetertype_list;

    // 所有设备 当前显示设备
    private int[] alldevice_res;
    /**
     * Full catalogue from resources; getDeviceList indexes these by the position of each flag in
     * the stored selection, so that selection follows the order of these arrays.
     */
    private String[] alldevice_list;
    private int[] alldeviceMeterType_list;

    private Context context;

    private DynamicSoreView dynamicSoreView;

    private SoreButton soreButton;

    /**
     * Stored selection split on commas; entry i equal to "1" enables catalogue device i.
     */
    private String[] showItem;

    /**
     * Page layout ids handed to SoreButton, one per page, so its size (one or two) sets how many
     * pages SoreButton builds.
     */
    private List<Integer> list;

    /**
     * Untyped list of ButtonModels for every shown device; startDeviceTypeMultimeter(page,
     * position) looks buttons up in it by computed index.
     */
    private List buttonList;
    private List<Integer> listsore;

    /**
     * Flags read from string resources in onActivityCreated; only the exact text "true" sets one.
     * moremeasure enables editing the selection, digiMeasure leaves the first-slot buttons without
     * a click handler, and the rest pick fixed meter types in the click handlers.
     */
    private boolean moremeasure;
    private boolean digiMeasure;
    private boolean elmaMeasure;
    private boolean emsmartMeasure;
    private boolean krisMeasure;
    private boolean peakMeasure;
    private boolean sonelMeasure;
    private boolean uniksMeasure;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        devicetypetitle = (TextView) getView().findViewById(R.id.devicetypetitle);

        config = MeterBoxPorConfig.getInstance();
        device_list = new String[0];
        device_res = new int[0];
        devicemetertype_list = new int[0];

        // 所有设备
        alldevice_list = getResources().getStringArray(R.array.device_types);
        alldevice_res = getResIds(getActivity(), R.array.device_res);
        alldeviceMeterType_list = getResources().getIntArray(R.array.deviceMeterTypeArray);

        moremeasure = getString(R.string.moremeasure).equals("true") ? true : false;

        digiMeasure = getString(R.string.digimeasure).equals("true") ? true : false;

        elmaMeasure = getString(R.string.elmameasure).equals("true") ? true : false;

        emsmartMeasure = getString(R.string.emsmartmeasure).equals("true") ? true : false;

        krisMeasure = getString(R.string.krismeasure).equals("true") ? true : false;

        peakMeasure = getString(R.string.peakmeasure).equals("true") ? true : false;

        sonelMeasure = getString(R.string.sonelmeasure).equals("true") ? true : false;

        uniksMeasure = getString(R.string.uniksmeasure).equals("true") ? true : false;

        // Kept for the SortButtonAdapter built in setGridView.
        context = getContext();

        dynamicSoreView = (DynamicSoreView) getView().findViewById(R.id.dynamicSoreView);

        soreButton = (SoreButton) getView().findViewById(R.id.soreButton);

        TextView titletv = (TextView) getView().findViewById(R.id.top_title);
        titletv.setText(R.string.home);
        ImageView topright = (ImageView) getView().findViewById(R.id.top_rightbtn);
        topright.setBackground(getResources().getDrawable(R.drawable.main_edit));

        //edit（编辑）功能
        if (moremeasure) {
            topright.setVisibility(View.VISIBLE);
            topright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CheckDeviceTypeActivity.class);
                    startActivity(intent);
                }
            });
            // The selection comes from config; for example "1,0,1" keeps catalogue entries 0 and
            // 2.
            deviceType = config.getDeviceType();
            showItem = deviceType.split(",");
            getDeviceList();
        } else {
            // Without editing the whole catalogue is shown; INVISIBLE hides the edit button but
            // keeps its space in the title bar.
            topright.setVisibility(View.INVISIBLE);
            device_list = alldevice_list;
            device_res = alldevice_res;
            devicemetertype_list = alldeviceMeterType_list;
        }

        buttonList = setData();
        int listsize = buttonList.size();
        if (buttonList != null) {
            // More than three buttons use the paged grid; this fragment is registered as
            // IDynamicSore before init so the view can call setGridView for each page.
            if (listsize > 3) {
                dynamicSoreView.setiDynamicSore(this);
                dynamicSoreView.setGridView(R.layout.viewpager_page5).init(buttonList);
                soreButton.setVisibility(View.GONE);
                dynamicSoreView.setVisibility(View.VISIBLE);
            } else {
                // Three or fewer: page one holds the first two buttons (models1), and a second
                // page with only the third (models2) is added when there are exactly three.
                // setViewControl comes before init so SoreButton can call setView per page.
                soreButton.setViewControl(this);
                list = new ArrayList<Integer>();
                list.add(R.layout.viewpager_page5);
                models1 = setData1();
                if (listsize > 2) {
                    models2 = setData2();
                    list.add(R.layout.viewpager_page5);
                }
                soreButton.setView(list).init();
                soreButton.setVisibility(View.VISIBLE);
                dynamicSoreView.setVisibility(View.GONE);
            }
        }

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Arial.ttf");
        titletv.setTypeface(tf);
        // The connect button is only looked up here, so setOnConnectListner has no effect until
        // this method has run.
        connectBlutButton = (Button) getView().findViewById(R.id.connect_deviec_btn);


    }

    // 第一页设备
    private List<ButtonModel> setData1() {
        // Adds only indexes 0 and 1: one device gives a single entry, none gives an empty list.
        List<ButtonModel> data = new ArrayList<ButtonModel>();

        for (int i = 0; i < device_list.length; i++) {
            if (i < 2) {
                ButtonModel buttonModel = new ButtonModel();
                buttonModel.setDrawableIcon(device_res[i]);
                buttonModel.setName(device_list[i]);
                buttonModel.setId(devicemetertype_list[i]);
                data.add(buttonModel);
            }
        }
        return data;
    }


    // 第二页设备
    private List<ButtonModel> setData2() {
        // Adds only index 2, so the list is empty unless at least three devices are shown.
        List<ButtonModel> data = new ArrayList<ButtonModel>();

        for (int i = 0; i < device_list.length; i++) {
            if (i == 2) {
                ButtonModel buttonModel = new ButtonModel();
                buttonModel.setDrawableIcon(device_res[i]);
                buttonModel.setName(device_list[i]);
                buttonModel.setId(devicemetertype_list[i]);
                data.add(buttonModel);
            }
        }
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 获取当前设备类型的设备列表
     * 动态设置界面设备
     */
    private void getDeviceList() {
        ArrayList<String> deviceList = new ArrayList<String>();
        ArrayList<Integer> deviceResList = new ArrayList<Integer>();
        ArrayList<Integer> deviceMeterTypeList = new ArrayList<Integer>();

        // Reset to empty first so a selection with no "1" entries leaves nothing shown instead of
        // the previous devices.
        device_list = new String[0];
        device_res = new int[0];
        devicemetertype_list = new int[0];
        // Position i of the selection maps to catalogue entry i, so the catalogue arrays must be
        // at least as long as the selection.
        for (int i = 0; i < showItem.length; i++) {
            if (showItem[i].equals("1")) {
                deviceList.add(alldevice_list[i]);
                deviceResList.add(alldevice_res[i]);
                deviceMeterTypeList.add(alldeviceMeterType_list[i]);
            }
        }
        // With at least one device selected, copy the lists into arrays and hide the title view;
        // otherwise show the title view and hide both button containers.
        if (deviceResList != null && deviceResList.size() > 0 && deviceList != null && deviceList.size() > 0 && deviceMeterTypeList != null && deviceMeterTypeList.size() > 0) {

            device_list = new String[deviceResList.size()];
            device_res = new int[deviceResList.size()];
            devicemetertype_list = new int[deviceMeterTypeList.size()];

            for (int i = 0; i < deviceResList.size(); i++) {
                device_res[i] = deviceResList.get(i);
                device_list[i] = deviceList.get(i);
                devicemetertype_list[i] = deviceMeterTypeList.get(i);
            }
            devicetypetitle.setVisibility(View.GONE);
            // Same threshold of three that the callers use to choose between the paged grid and
            // SoreButton.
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

    private int[] getResIds(Context context, int array) {
        // Reads an array resource of resource references into plain ids; an entry that is not a
        // reference yields 0. The TypedArray is recycled once copied and must not be used
        // afterwards.
        TypedArray ar = context.getResources().obtainTypedArray(array);
        int len = ar.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; i++) {
            resIds[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
        return resIds;
    }

    public void setOnConnectListner(View.OnClickListener listener) {
        // Calls made before onActivityCreated are dropped, because the field is still null then.
        if (connectBlutButton != null) {
            connectBlutButton.setOnClickListener(listener);
        }
    }


    /**
     * 多电表的进入
     *
     * @param page
     * @param position
     */
    private void startDeviceTypeMultimeter(int page, int position) {
        Intent intent = new Intent();
        // Assumes four buttons per grid page: page 1, position 2 maps to buttonList index 6, whose
        // id is sent as the "metertype" extra.
        intent.putExtra("metertype", ((ButtonModel) buttonList.get(page * 4 + position)).getId());
        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }

    private void startDeviceTypeMultimeter(int metertype) {
        // Sends a meter type taken directly from a ButtonModel id.
        Intent intent = new Intent();
        intent.putExtra("metertype", metertype);
        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }

    /**
     * 按页码和位置计算表类型并进入测量界面
     *
     * @param type
     * @param position
     */
    private void startMultimeter(int type, int position) {
        Intent intent = new Intent();
        // The meter type comes from position instead of a model id: type*4+position+1, so (0,0)
        // gives 1, (0,1) gives 2 and (0,3) gives 4. Every call in this class passes 0 as type.
        intent.putExtra("metertype", type * 4 + position + 1);
        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }


    @Override
    public void setGridView(View view, final int type, final List data, int total) {
        final List<ButtonModel> buttonModels = data;
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        RelativeLayout datarl = (RelativeLayout) view.findViewById(R.id.data_rl);
        LinearLayout item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
        LinearLayout item_ll2 = (LinearLayout) view.findViewById(R.id.item_ll2);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        ImageView icon2 = (ImageView) view.findViewById(R.id.icon2);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView name2 = (TextView) view.findViewById(R.id.name2);
        if (total >= 3) {

            datarl.setVisibility(View.GONE);
            dynamicSoreView.setNumColumns(gridView);
            SortButtonAdapter adapter = new SortButtonAdapter(context, buttonModels);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startDeviceTypeMultimeter(type, position);
                }
            });
        } else {
            // One button hides the second slot; two buttons hide the grid and fill the second
            // slot.
            if (buttonModels.size() == 1) {
                item_ll2.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.GONE);
                name2.setText(buttonModels.get(1).getName());
                icon2.setImageResource(buttonModels.get(1).getDrawableIcon());
                item_ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Brand flags replace the model id with fixed meter types. elma/kris are
                        // tested first, so they win when several flags are true; uniks alone sends
                        // type 4.
                        if (elmaMeasure || krisMeasure) {
                            startMultimeter(0, 1);
                        } else if(uniksMeasure) {
                            startMultimeter(0, 3);
                        }else {
                            startDeviceTypeMultimeter(buttonModels.get(1).getId());
                        }

                    }
                });
            }

            name.setText(buttonModels.get(0).getName());
            icon.setImageResource(buttonModels.get(0).getDrawableIcon());

            // When digiMeasure is true no listener is attached, so tapping the first slot does
            // nothing.
            if(!digiMeasure){
                item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same precedence: elma/kris give type 1, emsmart 4, peak/sonel and uniks
                        // 2, otherwise the model's own id.
                        if (elmaMeasure || krisMeasure) {
                            startMultimeter(0, 0);
                        } else if (emsmartMeasure) {
                            startMultimeter(0, 3);
                        }else if (peakMeasure ||sonelMeasure) {
                            startMultimeter(0, 1);
                        }else if (uniksMeasure) {
                            startMultimeter(0, 1);
                        }  else {
                            startDeviceTypeMultimeter(buttonModels.get(0).getId());
                        }
                    }
                });
            }

        }
    }

    private List<ButtonModel> setData() {
        // One ButtonModel per shown device from the parallel arrays; empty when no device is
        // shown.
        List<ButtonModel> data = new ArrayList<ButtonModel>();

        for (int i = 0; i < device_list.length; i++) {
            ButtonModel buttonModel = new ButtonModel();
            buttonModel.setDrawableIcon(device_res[i]);
            buttonModel.setName(device_list[i]);
            buttonModel.setId(devicemetertype_list[i]);
            data.add(buttonModel);
        }
        return data;
    }


    /**
     * 修改了设备显示数据
     */
    public void updateDeviceTypes() {

        // Repeats the narrowing done in onActivityCreated from the current stored selection;
        // unlike there, moremeasure is not checked first.
        deviceType = config.getDeviceType();
        showItem = deviceType.split(",");

        getDeviceList();

        buttonList = setData();

        // Unlike onActivityCreated, an empty list explicitly hides both containers.
        if (buttonList != null && buttonList.size() > 0) {

            if (buttonList.size() > 3) {
                dynamicSoreView.setiDynamicSore(this);
                dynamicSoreView.setGridView(R.layout.viewpager_page5).init(buttonList);
                soreButton.setVisibility(View.GONE);
                dynamicSoreView.setVisibility(View.VISIBLE);
            } else {
                soreButton.setViewControl(this);
                list = new ArrayList<Integer>();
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

    @Override
    public void setView(View view, final int index) {
        GridView gridView;
        RelativeLayout datarl;
        LinearLayout item_ll, item_ll2;
        ImageView icon, icon2;
        TextView name, name2;
        switch (index) {
            case 0:
                gridView = (GridView) view.findViewById(R.id.gridView);
                datarl = (RelativeLayout) view.findViewById(R.id.data_rl);
                item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
                item_ll2 = (LinearLayout) view.findViewById(R.id.item_ll2);
                icon = (ImageView) view.findViewById(R.id.icon);
                icon2 = (ImageView) view.findViewById(R.id.icon2);
                name = (TextView) view.findViewById(R.id.name);
                name2 = (TextView) view.findViewById(R.id.name2);
                gridView.setVisibility(View.GONE);
                // Without models both slots are hidden, leaving a blank page.
                if (models1 != null && models1.size() > 0) {
                    if (models1.size() == 1) {
                        item_ll2.setVisibility(View.GONE);
                    } else {
                        gridView.setVisibility(View.GONE);
                        name2.setText(models1.get(1).getName());
                        icon2.setImageResource(models1.get(1).getDrawableIcon());
                        item_ll2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same flag precedence as the second slot in setGridView.
                                if (elmaMeasure || krisMeasure) {
                                    startMultimeter(0, 1);
                                } else if(uniksMeasure) {
                                    startMultimeter(0, 3);
                                }else {
                                    startDeviceTypeMultimeter(models1.get(1).getId());
                                }
                            }
                        });
                    }

                    name.setText(models1.get(0).getName());
                    icon.setImageResource(models1.get(0).getDrawableIcon());

                    if(!digiMeasure){
                        item_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same flag precedence as the first slot in setGridView.
                                if (elmaMeasure || krisMeasure) {
                                    startMultimeter(0, 0);
                                } else if (emsmartMeasure) {
                                    startMultimeter(0, 3);
                                } else if (peakMeasure||sonelMeasure) {
                                    startMultimeter(0, 1);
                                }else if (uniksMeasure) {
                                    startMultimeter(0, 1);
                                }  else {
                                    startDeviceTypeMultimeter(models1.get(0).getId());
                                }
                            }
                        });
                    }


                } else {
                    item_ll.setVisibility(View.GONE);
                    item_ll2.setVisibility(View.GONE);
                }

                break;
            case 1:
                gridView = (GridView) view.findViewById(R.id.gridView);
                datarl = (RelativeLayout) view.findViewById(R.id.data_rl);
                item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
                item_ll2 = (LinearLayout) view.findViewById(R.id.item_ll2);
                icon = (ImageView) view.findViewById(R.id.icon);
                name = (TextView) view.findViewById(R.id.name);
                gridView.setVisibility(View.GONE);
                // Page two uses only the first slot; INVISIBLE keeps the second slot's space in
                // the layout.
                item_ll2.setVisibility(View.INVISIBLE);
                // models2 is filled with the third device in the same branch that adds this second
                // page, so it has an entry here.
                name.setText(models2.get(0).getName());
                icon.setImageResource(models2.get(0).getDrawableIcon());

                if(!digiMeasure){
                    item_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (elmaMeasure || krisMeasure) {
                                startMultimeter(0, 0);
                            } else if (emsmartMeasure) {
                                startMultimeter(0, 3);

                            } else if (peakMeasure||sonelMeasure) {
                                startMultimeter(0, 1);

                            } else if (uniksMeasure) {
                                startMultimeter(0, 1);
                            }else {
                                startDeviceTypeMultimeter(models2.get(0).getId());
                            }

                        }
                    });
                }

                break;
            default:
                break;
        }
    }
}

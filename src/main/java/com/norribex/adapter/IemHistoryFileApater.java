/*
 * Lists recorded readings, one row per IemValueBear, with a serial number, up to four values and a
 * time. The record's value type picks the columns: "IEM1880" and "dt_195" fill four value columns,
 * "IEM99B" fills three, and any other type hides the third and fourth. The first two values are
 * parsed from their display strings, while the third and fourth come from stored floats. All are
 * rounded to four decimals, then shown with one decimal or as plain float text. The strings for
 * the second to fourth values are built only when data2Size is set and otherwise stay empty.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.database.IemValueBear;
import com.norribex.supermeterbox.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IemHistoryFileApater extends BaseAdapter {

    private List<IemValueBear> valueDataBeans;
    private Context context;
    private int number = 0;
    private LayoutInflater inflater;
    private boolean data2Size;

    /**
     * dataSize is unboxed here, so it must not be null.
     */
    public IemHistoryFileApater(Context content, List<IemValueBear> valuedata,
                             Boolean dataSize) {
        context = content;
        valueDataBeans = valuedata;
        data2Size = dataSize;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list without redrawing; updateData also calls notifyDataSetChanged.
     */
    public void setDataList(List<IemValueBear> listdata) {
        this.valueDataBeans = listdata;
    }

    public void updateData(ArrayList<IemValueBear> array) {
        this.valueDataBeans = array;

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return valueDataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return valueDataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.iem_history_file_list, null);
            viewholder = new ViewHolder();
            viewholder.serialnumbertv = (TextView) convertView
                    .findViewById(R.id.serialnumbertv);
            viewholder.valuetv = (TextView) convertView
                    .findViewById(R.id.valuetv);
            viewholder.valuetv2 = (TextView) convertView
                    .findViewById(R.id.valuetv2);
            viewholder.valuetv3 = (TextView) convertView
                    .findViewById(R.id.valuetv3);
            viewholder.valuetv4 = (TextView) convertView
                    .findViewById(R.id.valuetv4);
            viewholder.timetv = (TextView) convertView
                    .findViewById(R.id.timetv);
            convertView.setTag(viewholder);
        } else {
            if (valueDataBeans != null) {
                number = valueDataBeans.size();
            }
            viewholder = (ViewHolder) convertView.getTag();
        }
        // The value type is compared with equals, so every record needs a non-null type.
        String viewType = valueDataBeans.get(position).getValueType();
        float imagevalue1 = 0;
        float imagevalue2 = 0;
        float imagevalue3 = 0;
        float imagevalue4 = 0;
        // Only "IEM1880" reads values 3 and 4, and only "IEM99B" reads value 3. For "dt_195" and
        // other types these stay 0.
        if (viewType.equals("IEM1880")) {
            imagevalue3 = valueDataBeans.get(position).getDataValue3();
            imagevalue4 = valueDataBeans.get(position).getDataValue4();
            imagevalue3 = (float) (Math.round(imagevalue3 * 10000) / 10000.0);
            imagevalue4 = (float) (Math.round(imagevalue4 * 10000) / 10000.0);
        } else if (viewType.equals("IEM99B")) {
            imagevalue3 = valueDataBeans.get(position).getDataValue3();
            imagevalue3 = (float) (Math.round(imagevalue3 * 10000) / 10000.0);
        }
        // 显示值不一定是数字，解析失败时保持为0 (as does a null string)
        try {
            if (valueDataBeans.get(position).getDataValue1_show() != null) {
                imagevalue1 =Float.valueOf(valueDataBeans.get(position).getDataValue1_show());
            }
        }catch (NumberFormatException e){
            //什么都不做
        }
        try {
            if (valueDataBeans.get(position).getDataValue2_show() != null) {
                imagevalue2 =Float.valueOf(valueDataBeans.get(position).getDataValue2_show());
            }
        }catch (NumberFormatException e){
            //什么都不做
        }
        // Rounds to four decimals: 0.123456 becomes 1234.56 after scaling, 1235 after Math.round,
        // then 0.1235.
        imagevalue1 = (float) (Math.round(imagevalue1 * 10000) / 10000.0);
        imagevalue2 = (float) (Math.round(imagevalue2 * 10000) / 10000.0);
        // The first value always gets one decimal, so 0.1235 displays as "0.1".
        String imagevaluestr = floatToString(imagevalue1);
        String imagevaluestr2 = "";
        String imagevaluestr3 = "";
        String imagevaluestr4 = "";
        if (data2Size) {
            // Float.toString would print values under 0.001 in scientific notation, so these go
            // through floatToString and come out as "0.0". Larger values print as plain float text
            // such as "0.1235".
            if (Math.abs(imagevalue2) < 0.001) {
                imagevaluestr2 = floatToString(imagevalue2);
            } else {
                imagevaluestr2 = imagevalue2 + "";
            }
            if (viewType.equals("IEM1880") || viewType.equals("dt_195")) {
                if (Math.abs(imagevalue3) < 0.001) {
                    imagevaluestr3 = floatToString(imagevalue3);
                } else {

                    imagevaluestr3 = imagevalue3 + "";
                }
                if (Math.abs(imagevalue4) < 0.001) {
                    imagevaluestr4 = floatToString(imagevalue4);
                } else {

                    imagevaluestr4 = imagevalue4 + "";
                }
            } else if (viewType.equals("IEM99B")) {
                if (Math.abs(imagevalue3) < 0.001) {
                    imagevaluestr3 = floatToString(imagevalue3);
                } else {

                    imagevaluestr3 = imagevalue3 + "";
                }

            }
        }

        viewholder.serialnumbertv.setText(((position + 1)) + "");// 编号

        // For units containing Lux, FC, dBA or dBC, the second column shows the stored display
        // string as is rather than the formatted number. The unit must be non-null for contains.
        if (valueDataBeans.get(position).getDataUnit1().contains("Lux") || valueDataBeans.get(position).getDataUnit1().contains("FC")
                || valueDataBeans.get(position).getDataUnit1().contains("dBA") || valueDataBeans.get(position).getDataUnit1().contains("dBC")) {
            viewholder.valuetv.setText(imagevaluestr);
            viewholder.valuetv2.setText(valueDataBeans.get(position).getDataValue2_show());
        } else {
            viewholder.valuetv.setText(imagevaluestr);
            viewholder.valuetv2.setText(imagevaluestr2);
        }

        // "IEM99B" gets three columns with the fourth hidden, and other types outside "IEM1880"
        // and "dt_195" keep two. The multi-column layouts shrink every text to 12, which
        // setTextSize reads as scaled pixels.
        if (!viewType.equals("IEM1880") && !viewType.equals("dt_195")) {
            if (viewType.equals("IEM99B")) {
                viewholder.valuetv3.setText(imagevaluestr3);
                viewholder.valuetv.setTextSize(12);
                viewholder.valuetv2.setTextSize(12);
                viewholder.valuetv3.setTextSize(12);
                viewholder.timetv.setTextSize(12);
                viewholder.serialnumbertv.setTextSize(12);
                viewholder.valuetv4.setVisibility(View.GONE);
            } else {
                viewholder.valuetv3.setVisibility(View.GONE);
                viewholder.valuetv4.setVisibility(View.GONE);
            }
        } else {

            viewholder.valuetv3.setText(imagevaluestr3);
            viewholder.valuetv4.setText(imagevaluestr4);
            viewholder.valuetv.setTextSize(12);
            viewholder.valuetv2.setTextSize(12);
            viewholder.valuetv3.setTextSize(12);
            viewholder.valuetv4.setTextSize(12);
            viewholder.timetv.setTextSize(12);
            viewholder.serialnumbertv.setTextSize(12);
        }

        viewholder.timetv.setText(getDateFormat(valueDataBeans.get(position)
                .getDateTime()));

        return convertView;
    }

    // 将float转换成保留一位小数的字符串
    private String floatToString(float fl) {

        // 初始化返回值
        String result = "";

        // 四舍五入保留一位小数
        float fls = new BigDecimal(fl).setScale(1,
                BigDecimal.ROUND_HALF_UP).floatValue();
        // 设置格式
        String strTmp = String.format("%%.%df", 1);
        if (strTmp != null) {

            // 按格式输出
            result = String.format(strTmp, fls);
        }
        // 返回
        return result;
    }

    /**
     * Parses "MM-dd-yyyy HH:mm:ss" text and keeps only the time of day. A string that fails to
     * parse gives an empty string after the stack trace is printed.
     */
    private String getDateFormat(String strdate) {
        String types = "HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(types);
        String strDates = "";
        try {
            Date date = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss")
                    .parse(strdate);
            strDates = formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDates != null ? strDates : "";

    }

    public class ViewHolder {
        public TextView valuetv, timetv,valuetv2 ,valuetv3,valuetv4, serialnumbertv;
    }

}

package com.norribex.environment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This labels x positions as clock times by spreading the time since construction evenly over the
 * entries.
 */
public class FormatTimeValueFormatter implements IAxisValueFormatter {

    private Date startDate=new Date();
    private Date endDate;
    private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss");
    private LineChart lineChart;

    public FormatTimeValueFormatter(LineChart mChart) {
        lineChart=mChart;
    }

    /**
     * Called when a value from an axis is to be formatted
     * before being drawn. For performance reasons, avoid excessive calculations
     * and memory allocations inside this method.
     *
     * @param value the value to be formatted
     * @param axis the axis the value belongs to
     */
    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        return getFormattedDate(value);
    }

    //求时间
    private String getFormattedDate(float value){

        SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss");
        endDate=new Date();
        String fomatedct="";
        try {
            if(startDate!=null&& endDate!=null&&value>0) {
                // The end time is taken at each call, so labels drift as time passes. For example,
                // 60 s elapsed over 30 entries gives 2000 ms per step, and value 15 maps to start
                // plus 30 s. Zero entries or missing line data throw and yield "".
                long intv=(endDate.getTime()-startDate.getTime())/ lineChart.getLineData().getEntryCount();
                long dt = (long) (intv * value) + startDate.getTime();
                Date newDate = new Date(dt);
                fomatedct = mFormat.format(newDate);
            }else if(value==0&&startDate!=null){
                fomatedct = mFormat.format(startDate);
            }else{
                // Negative values get an empty label.
                return "";
            }
        }catch (Exception ex)
        {
            fomatedct="";
        }
        return fomatedct;
    }
}

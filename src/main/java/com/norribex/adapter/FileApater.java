/*
 * Backs a list of saved file records, drawing each row with a name, creation time, thumbnail and,
 * in selection mode, a checkbox. Selection is kept in a map from row position to Boolean, and
 * every position is reset to false whenever a list is supplied. selectFileDataBean and
 * unSelectFileDataBean find records by reference and then redraw. getView reads showSelect and
 * sortType on every call, so their setters take effect at the next redraw. Checkbox toggles go to
 * an OnCheckFileListener rather than into the map, and tapping a thumbnail opens the full image.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.database.FileDataBean;
import com.norribex.ir.file.image.report.LoadLocalImageUtil;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.supermeterbox.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileApater extends BaseAdapter {

    private String tag = this.getClass().getSimpleName();
    private LayoutInflater inflater;
    protected int widowsscreenWidth;
    private Context context;
    private List<FileDataBean> fileDataBeans;
    private boolean showSelect;
    /**
     * Starts as DataTime, so rows show each record's file name until setSortType switches them to
     * an instrument-type label.
     */
    private SortType sortType = SortType.DataTime;
    /**
     * Keyed by row position, not by record. Entries past the end of a shorter replacement list
     * stay in place, but getView never reads them because it only asks for positions below
     * getCount.
     */
    private HashMap<Integer, Boolean> isSelected;
    private boolean select;
    private OnCheckFileListener listener;

    /**
     * Every position gets a false entry here because getView unboxes isSelected.get(position) and
     * needs a value for each row.
     */
    public FileApater(Context content, List<FileDataBean> listdata, int Width) {
        context = content;
        fileDataBeans = listdata;
        widowsscreenWidth = Width;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < listdata.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Matching uses ==, so only the very same instance is marked and an equal but separate bean is
     * ignored. A bean present twice has both positions marked.
     */
    public void selectFileDataBean(FileDataBean bean) {
        for (int i = 0; i < fileDataBeans.size(); i++) {
            if (fileDataBeans.get(i) == bean) {
                isSelected.put(i, true);
            }
        }
        notifyDataSetChanged();
    }
    public void unSelectFileDataBean(FileDataBean bean) {
        for (int i = 0; i < fileDataBeans.size(); i++) {
            if (fileDataBeans.get(i) == bean) {
                isSelected.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets one value for every current position, so it works as select-all (true) or clear-all
     * (false), then redraws.
     */
    public void setIsSelected(boolean selectAll) {
        for (int i = 0; i < fileDataBeans.size(); i++) {
            isSelected.put(i, selectAll);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; the rows change on the next notifyDataSetChanged or scroll.
     */
    public void setShowSelect(boolean select) {
        this.showSelect = select;
    }

    public void setSortType(SortType type) {
        this.sortType = type;
    }

    /**
     * Resets selection for the new positions but does not redraw, unlike updateData, so the caller
     * must trigger notifyDataSetChanged.
     */
    public void setDataList(List<FileDataBean> listdata) {
        fileDataBeans = listdata;
        for (int i = 0; i < listdata.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public void updateData(ArrayList<FileDataBean> array) {
        fileDataBeans = array;
        for (int i = 0; i < array.size(); i++) {
            isSelected.put(i, false);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fileDataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return fileDataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        // A row is inflated only when there is no recycled view; the holder stored as its tag
        // saves repeated findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file_list_item, null);
            viewholder = new ViewHolder();
            viewholder.fileTV = (TextView) convertView
                    .findViewById(R.id.file_name_tv);
            viewholder.dateTV = (TextView) convertView
                    .findViewById(R.id.file_time_tv);
            viewholder.imageView = (ImageView) convertView
                    .findViewById(R.id.file_icon_iv);
            viewholder.selectView = (CheckBox) convertView.findViewById(R.id.select_state);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // The checkbox shows only while showSelect is on. A recycled row's old listener is
        // dropped before its check state is set, so it reports nothing for another file.
        viewholder.selectView.setOnCheckedChangeListener(null);
        if (showSelect) {
            viewholder.selectView.setVisibility(View.VISIBLE);
            viewholder.selectView.setChecked(isSelected.get(position));
            // The listener captures this row's position and reports the bean there, so toggling
            // the box of row 3 passes fileDataBeans.get(3).
            viewholder.selectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (listener != null)
                            listener.onCheck(fileDataBeans.get(position));
                    } else {
                        if (listener != null)
                            listener.onRemove(fileDataBeans.get(position));
                    }
                }
            });
        } else {
            viewholder.selectView.setVisibility(View.GONE);
        }
        // 显示日期时间
        String dateTime = fileDataBeans.get(position).getCreateTime();
        // 显示仪表类型
        String name = "";
        int dataType = fileDataBeans.get(position).getDataType();
        if (sortType == SortType.DataTime)
            name = fileDataBeans.get(position).getFileName();
        else if (sortType == SortType.DataType) {
            // Maps the record's numeric data type to a label from string resources. Codes 4 and 41
            // share one label, and any unlisted code leaves name as the empty string, so the row
            // shows only the suffix.
            switch (dataType) {
                case 2:
                    name = context.getString(R.string.TypMultimeter);
                    break;
                case 3:
                    name = context.getString(R.string.TypImit);
                    break;
                case 4:
                case 41:
                    name = context.getString(R.string.TypEnvi);
                    break;
                case 5:
                    name = context.getString(R.string.TypIR100);
                    break;
                case 1:
                    name = context.getString(R.string.TypiLDM);
                    break;
                case 100:
                    name = context.getString(R.string.TypIthermo);
                    break;
                case 99:
                    name = context.getString(R.string.TypIctt);
                    break;
                default:
                    break;
            }

        }
        if (name != null) {
            // Appends a source tag by file type: 2 gives "(SS)", 1 gives "(R)", 3 gives "(R2)" and
            // anything else adds nothing. A name "Test" with type 1 shows "Test(R)".
            int filetype = fileDataBeans.get(position).getFileType();
            if (filetype == 2) {//来自SS的
                viewholder.fileTV.setText(name + "(SS)");
            } else if (filetype == 1) {
                viewholder.fileTV.setText(name + "(R)");
            } else if (filetype == 3) {
                viewholder.fileTV.setText(name + "(R2)");
            } else {
                viewholder.fileTV.setText(name);
            }
        }
        if (dateTime != null) {
            viewholder.dateTV.setText(dateTime);
        }
        String imagePath = fileDataBeans.get(position).getImagePath();
        // With no image path the placeholder is shown and the click listener is cleared, because a
        // recycled row may still carry a listener that would open another file's image.
        if (imagePath == null || imagePath.equals("")) {
            LoadLocalImageUtil.getInstance().displayImage(R.drawable.project_photo, viewholder.imageView);
            viewholder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewholder.imageView.setOnClickListener(null);
            viewholder.imageView.setClickable(false);
        } else {
            resultImage(viewholder.imageView, context, imagePath, viewholder.imageView.getWidth());
        }
        return convertView;
    }

    // 显示文件图片，点击查看大图
    protected void resultImage(ImageView view, final Context context,
                               final String sourcePath, int receiveWidth) {
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LoadLocalImageUtil.getInstance().displayImage(2, sourcePath, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtil.showBigImg(context, 2, sourcePath);
            }
        });
    }

    public class ViewHolder {
        public TextView fileTV, dateTV;
        public ImageView imageView;
        public CheckBox selectView;
    }

    /**
     * DataTime makes rows show the file name; DataType makes them show the instrument-type label
     * chosen in getView.
     */
    public enum SortType {
        DataTime, DataType
    }

    public void setOnCheckFileListener(OnCheckFileListener listener) {
        this.listener = listener;

    }

    /**
     * onCheck fires when a row's checkbox is ticked and onRemove when it is cleared, each with
     * that row's record. Neither changes the adapter's own selection map.
     */
    public interface OnCheckFileListener {
        void onCheck(FileDataBean path);
        void onRemove(FileDataBean path);
    }
}

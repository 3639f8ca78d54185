/*
 * Shows the screenshots stored for one file in a swipeable Gallery, with a row of radio-button
 * dots marking the current picture. onCreate reads fileId from the intent and loads the file
 * record and its images from the DataBaseManger singleton. It builds one dot per image and keeps
 * the checked dot in step with the gallery selection. The share button offers email through
 * ShareUtil, and onResume closes that sheet on return; the list and edit buttons open other
 * screens for the same file when fileId is positive.
 */
package com.norribex.co2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norribex.adapter.FocusImageAdapter;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmImageBear;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.supermeterbox.R;

import java.util.List;

/**
 * 
 * @ClassName Co2HistoryImage.java
 * @Description Function: 历史画面，查看历史画面
 */
public class Co2HistoryImage extends Activity implements View.OnClickListener{
    private DataBaseManger dbManager;
    /**
     * Screen width in pixels, passed to the image adapter.
     */
    protected int widowsscreenWidth;
    protected ImageView imageView;
    private ImageView backbtn, sharebtn;
    private ImageView listbtn, editbtn;
    private Gallery gallery;
    private RadioGroup gallery_points;
    private RadioButton[] gallery_point;
    private TextView titleView;
    private List<ImmImageBear> immImageBear;
    private ShareUtil shareUtil;
    private FileDataBean fileDataBean;
    private boolean flagClose = false;
    /**
     * Stays 0 when the intent has no extra; the list and edit buttons then do nothing.
     */
    private long fileId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.historyimage);
        shareUtil = ShareUtil.getInstance();
        dbManager = DataBaseManger.getInstance();
        backbtn = (ImageView) findViewById(R.id.backbtn);
        sharebtn = (ImageView) findViewById(R.id.sharebtn);
        titleView = (TextView) findViewById(R.id.top_title);
        editbtn = (ImageView) findViewById(R.id.editbtnss);
        listbtn = (ImageView) findViewById(R.id.listbtnss);
        titleView.setText(R.string.screenshot);
        backbtn.setVisibility(View.VISIBLE);
        sharebtn.setVisibility(View.VISIBLE);
        editbtn.setOnClickListener(this);
        listbtn.setOnClickListener(this);
        sharebtn.setOnClickListener(this);
        backbtn.setOnClickListener(this);
        fileId = getIntent().getLongExtra("fileId", 0);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        widowsscreenWidth = dm.widthPixels;

        fileDataBean = dbManager.getFileDataBean(fileId);
        // Images are looked up by the file id converted to a string.
        immImageBear = dbManager.getldImmImageBeans(fileId + "");
        gallery = (Gallery) findViewById(R.id.focusGallerys);
        FocusImageAdapter focusAdapter = new FocusImageAdapter(Co2HistoryImage.this,
                immImageBear, widowsscreenWidth);
        gallery.setAdapter(focusAdapter);

        gallery_points = (RadioGroup) this.findViewById(R.id.galleryRaidoGroups);
        // One dot per loaded image; an empty image list gives no dots.
        gallery_point = new RadioButton[immImageBear.size()];
        for (int i = 0; i < gallery_point.length; i++) {
            gallery_point[i] = new RadioButton(this);
            // The id equals the index, so onItemSelected can check a dot by position.
            gallery_point[i].setId(i);
            gallery_point[i].setButtonDrawable(R.drawable.dw_radio_icon);
            // Sizes are in pixels: each dot is 60 by 42, and the -10 left margin overlaps
            // neighbouring dots to close the gap.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(60, 42);
            layoutParams.setMargins(-10, 0, 0, 0);
            gallery_point[i].setLayoutParams(layoutParams);
            gallery_point[i].setClickable(true);
            gallery_points.addView(gallery_point[i]);
        }
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long l) {
                // The modulo keeps the index inside the dot array if the gallery reports a
                // position at or past the image count, e.g. position 7 with 5 images checks dot 2.
                gallery_points.check(gallery_point[position % gallery_point.length].getId());
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * @Description 分享
     * @return void
     */
    private void iMMShare() {
        flagClose = true;
        shareUtil.initShare(this);
        // The sheet offers a single email item; titles and listeners pair by position.
        shareUtil.addSheetItems(new String[] {
                getResources().getString(R.string.share_email) },
                new ActionSheetDialog.OnSheetItemClickListener[] {emailListener});
        // The images are handed to the helper together with the file record before the sheet is
        // shown.
        shareUtil.setImmImageBears(immImageBear);
        shareUtil.setFileDataBean(fileDataBean);
        shareUtil.showShare();
    }

    /**
     * Calls ShareUtil.exportToCSV when an item wired to it is tapped.
     */
    ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if (shareUtil != null) {
                shareUtil.exportToCSV();
            }
        }
    };
    ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if (shareUtil != null) {
                shareUtil.emailPhotos();
            }
        }
    };
    /**
     * Calls ShareUtil.saveToPhotoBox when an item wired to it is tapped.
     */
    ActionSheetDialog.OnSheetItemClickListener albumsListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if (shareUtil != null) {
                shareUtil.saveToPhotoBox();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Built up front and filled only by the list and edit branches.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.backbtn:
            onBackPressed();
            break;
        case R.id.sharebtn:
            iMMShare();
            break;
        case R.id.listbtnss:
            if(fileId > 0){
                intent.putExtra("fileId", fileId);
                intent.setClass(this, Co2HistoryImageList.class);
                startActivity(intent);
            }
            break;
        case R.id.editbtnss:
            if(fileId > 0){
                intent.putExtra("fileId", fileId);
                intent.setClass(this, Co2FileEdit.class);
                startActivity(intent);
            }
            break;

        default:
            break;
        }
    }

    /**
     * On any message, builds two synthetic touch events at fixed points and calls the gallery's
     * fling with an x velocity of -800, which makes the gallery scroll as if swiped left.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 89.333336f, 265.33334f, 0);
            MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 300.0f, 238.00003f, 0);

            gallery.onFling(e2, e1, -800f, 0f);
            super.handleMessage(msg);
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume after sharing closes the sheet; ordinary resumes do nothing.
        if (flagClose) {
            flagClose = false;
            if (shareUtil != null) {
                shareUtil.closeShare();
            }
        }
    }
    
}

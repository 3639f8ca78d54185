/*
 * Opens or prepares an ICTT file record based on the intent type. "FileHistory" loads the stored
 * record for fileId, while "newIctt" and "ProjectNewFile" build a new record in memory, the latter
 * with a project id. In onDestroy, a loaded record is updated under its id. A new record is saved,
 * and a refresh event is posted, only when the screen is destroyed for good rather than for a
 * configuration change. An intent with any other type builds nothing and saves nothing.
 */
package com.norribex.meter.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.supermeterbox.BaseActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MetericttActivity extends BaseActivity {

    private DataBaseManger dbManager;

    private SimpleDateFormat sdfTime = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private FileDataBean fileDataBean;
    /**
     * -1 means no stored file; it stays -1 unless a "FileHistory" intent carries a fileId.
     */
    private long fileId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multimeter);
        dbManager = DataBaseManger.getInstance();

        TextView textView = (TextView) findViewById(R.id.top_title);
        textView.setText("");
        if (getIntent() != null
                && getIntent().getType() != null) {
            if (getIntent().getType().equals("FileHistory")) {
                // If the id is missing, fileDataBean stays null, and onDestroy then skips the
                // update.
                fileId = getIntent().getLongExtra("fileId", -1);
                if (fileId != -1) {
                    fileDataBean = dbManager
                            .getFileDataBean(fileId);
                }

            } else if (getIntent().getType().equals(
                    "newIctt")) {

                fileDataBean = new FileDataBean();
                // The create time is used with its colons as they are in both the file name and
                // the create time.
                String create = sdfTime.format(new Date());
                fileDataBean.setFileName("File+" + create);
                fileDataBean.setCreateTime(create);
                fileDataBean.setProjectId("0");
                fileDataBean.setDataType(DataBeanType.ICTT);
            } else if (getIntent().getType().equals(
                    "ProjectNewFile")) {

                fileDataBean = new FileDataBean();
                // A missing projectId extra is stored as the text "-1".
                fileDataBean.setProjectId(""
                        + getIntent().getLongExtra(
                        "projectId", -1));
                String create = sdfTime.format(new Date());
                fileDataBean.setFileName("File+" + create);
                fileDataBean.setCreateTime(create);
                fileDataBean.setDataType(DataBeanType.ICTT);
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getIntent() != null
                && getIntent().getType() != null) {
            if (getIntent().getType().equals("FileHistory")) {
                if (this.fileDataBean != null) {
                    // Writes the loaded record back under the id it was read with.
                    fileDataBean.update(fileId);
                }
            } else if (isChangingConfigurations()) {
                // The recreated screen saves its new record once, when it goes for good.
            } else if (getIntent().getType().equals(
                    "newIctt")) {

                // The record is written only at this final destroy, so closing the screen is what
                // saves a new file; a standalone file keeps project id "0".
                fileDataBean.save();
                EventBus.getDefault().post(
                        new AddFileEvent("updateFiles"));
            } else if (getIntent().getType().equals(
                    "ProjectNewFile")) {

                fileDataBean.save();
                EventBus.getDefault().post(
                        new AddFileEvent("updateFiles"));
            }
        }
    }
}

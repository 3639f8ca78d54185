/*
 * Opens a saved infrared image chosen by database id and lets the user cycle palettes, draw point,
 * line and rectangle shapes, save them into the same file, and export a PDF. Every shape drawn,
 * moved or loaded goes through onDrawOver, which has the image library work out its temperature
 * and then redraws the view. irPath is set only once a file has loaded, and every button checks it
 * first.
 */
package com.norribex.IR_101;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.ir.edit.view.BaseEditView;
import com.norribex.ir.edit.view.IRDrawBaseObj;
import com.norribex.ir.edit.view.IRImageView;
import com.norribex.ir.edit.view.IRObjType;
import com.norribex.ir.edit.view.IR_UserData_tools;
import com.norribex.ir.file.image.irdata.ColorData;
import com.norribex.ir.file.image.irdata.Irimage_data;
import com.norribex.ir.file.image.report.ExportCallbck;
import com.norribex.supermeterbox.BaseActivity;
import com.norribex.supermeterbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved .ir file in IRImageView: palette, point, line and rectangle with their temperatures,
 * save, and the PDF report.
 */
public class IR_101HistoryFile extends BaseActivity implements View.OnClickListener,
		BaseEditView.OnOverDrawObjCallback, ExportCallbck {
	protected IRImageView irImage;
	protected TextView title;
	protected String irPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_101_layout);
		title = (TextView) findViewById(R.id.top_title);
		irImage = (IRImageView) findViewById(R.id.ir_image);
		irImage.setOnOverDrawObjCallback(this);
		irImage.setonExportPDFCallback(this);
		for (int id : new int[] { R.id.ir_palette, R.id.ir_point, R.id.ir_line, R.id.ir_rect, R.id.ir_save, R.id.ir_pdf }) {
			findViewById(id).setOnClickListener(this);
		}
		// With no id the default is -1, nothing loads, irPath stays null and every button does
		// nothing.
		long fileId = getIntent().getLongExtra("fileId", -1);
		if (fileId != -1) {
			FileDataBean bean = DataBaseManger.getInstance().getFileDataBean(fileId);
			if (bean != null) {
				title.setText(bean.getFileName());
				show(bean.getImagePath());
			}
		}
	}

	/** Opens the .ir file and works out the temperatures of the shapes saved with it. */
	protected void show(String path) {
		irPath = path;
		// The image must load before the shapes are read, since the shapes come from the loaded
		// file.
		irImage.Loadimage(path);
		for (IRDrawBaseObj obj : shapes()) {
			onDrawOver(obj);
		}
	}

	private List<IRDrawBaseObj> shapes() {
		// Points, then lines, then rectangles; this order is the order in which save hands them to
		// UserObjToBytes.
		List<IRDrawBaseObj> shapes = new ArrayList<IRDrawBaseObj>();
		shapes.addAll(irImage.getAllPointObj());
		shapes.addAll(irImage.getAllLineObj());
		shapes.addAll(irImage.getAllRectObj());
		return shapes;
	}

	private void drawMode(IRObjType mode) {
		// Pressing the active tool again turns drawing off; pressing another tool switches to it.
		irImage.setDrawMode(irImage.getDrawMode() == mode ? IRObjType.None : mode);
	}

	@Override
	public void onClick(View v) {
		// Guards every button until show has loaded a file.
		if (irPath == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.ir_palette) {
			// Steps to the next palette and wraps from the last index, COUNT - 1, back to 0.
			irImage.setIRColorIndex((irImage.getIRColorIndex() + 1) % ColorData.COUNT);
		} else if (id == R.id.ir_point) {
			drawMode(IRObjType.Point);
		} else if (id == R.id.ir_line) {
			drawMode(IRObjType.Line);
		} else if (id == R.id.ir_rect) {
			drawMode(IRObjType.Rect);
		} else if (id == R.id.ir_save) {
			Irimage_data data = irImage.getIrLibrary();
			// Packs every shape with the current palette, image index, user level and span, plus
			// two zero values, into the bytes written back to the same path.
			irImage.Save(irPath, IR_UserData_tools.UserObjToBytes(shapes(), irImage.getIRColorIndex(),
					irImage.getIRImageIndex(), data.getUserLevel(), data.getUserSpan(), 0, 0));
			// Reloads the file just written, so the shapes and their temperatures come from what
			// was saved.
			show(irPath);
			Toast.makeText(this, R.string.save, Toast.LENGTH_SHORT).show();
		} else if (id == R.id.ir_pdf) {
			irImage.ExportPDF();
		}
	}

	@Override
	public void Complete(String path) {
		// A null path shows no message.
		if (path != null) {
			Toast.makeText(this, path, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDrawOver(IRDrawBaseObj obj) {
		// Global shapes get no temperature from the library, but the view is still redrawn.
		if (obj.getType() != IRObjType.Global) {
			irImage.getIrLibrary().getRectTemp(obj);
		}
		irImage.invalidate();
	}

	@Override
	public void onClickObj(IRDrawBaseObj obj) {
	}

	@Override
	public void onMoveOverObj(IRDrawBaseObj obj) {
		// Recomputes the shape's temperature while it is being dragged.
		onDrawOver(obj);
	}

	@Override
	public void onSelectObj(IRDrawBaseObj obj) {
	}

	@Override
	public void onMoveObj(IRDrawBaseObj obj) {
		onDrawOver(obj);
	}
}

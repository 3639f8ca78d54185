/*
 * Loads the saved measurement files that belong to no project from DataBaseManger on a background
 * task, sorts them, and shows them in two views over the shared fileDataBeans list: a flat
 * swipe-to-delete list backed by FileApater, and an expandable list grouped by meter-type labels
 * backed by MyAdapter. The two top buttons switch which view is visible. Tapping a file in either
 * view opens the screen chosen by historyIntent from the file's data type and file type. The first
 * load runs from onActivityCreated unless setUpdate(true) came first; in that case onResume
 * reloads 500 ms later and clears the flag.
 */
package com.norribex.supermeterbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.IR_101.IR_101HistoryFile;
import com.norribex.adapter.FileApater;
import com.norribex.co2.Co2HistoryFileList;
import com.norribex.co2.Co2HistoryImage;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.dt265.Arw265HistoryFile;
import com.norribex.environment.IemHistoryFile;
import com.norribex.ildm.ui.menulistview.SwipeMenu;
import com.norribex.ildm.ui.menulistview.SwipeMenuCreator;
import com.norribex.ildm.ui.menulistview.SwipeMenuItem;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.tools.SortListUtil;
import com.norribex.supermeterbox.ui.swipeitemlayout.MyAdapter;
import com.norribex.supermeterbox.ui.swipeitemlayout.SwipeExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class FilesActivity extends Fragment {

	/**
	 * Set from the runtime class name and not read anywhere in this class.
	 */
	private String tag = getClass().getSimpleName();
	private SwipeMenuListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.main_files, container, false);
	}

	private boolean moreMeasure = true;
	private Button datebtn, typebtn;
	private TextView titletv;
	private ImageView leftImageView, rightImageView;
	private SwipeExpandableListView mExpandableListView;
	private FileApater adapter;
	private Handler mHandler;
	private ArrayList<FileDataBean> fileDataBeans = new ArrayList<FileDataBean>();
	private DataBaseManger dbManager;
	private MyAdapter myAdapter;
	private List<String> meterTypes = new ArrayList<String>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (dbManager == null) {
			dbManager = DataBaseManger.getInstance();
		}
		titletv = (TextView) getView().findViewById(R.id.top_title);
		titletv.setText(R.string.files);
		leftImageView = (ImageView) getView().findViewById(R.id.top_twoleft_bootm);
		rightImageView = (ImageView) getView().findViewById(
				R.id.top_tworight_bootm);
		datebtn = (Button) getView().findViewById(R.id.top_twoleftbtn);
		datebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (mListView != null) {
					if (mListView.getVisibility() != View.VISIBLE) {
						mListView.setVisibility(View.VISIBLE);
					}
				}
				if (mExpandableListView != null) {
					if (mExpandableListView.getVisibility() != View.GONE) {
						mExpandableListView.setVisibility(View.GONE);
					}
				}
				// The date button shows the flat list, re-sorts the shared list newest first by
				// createTime, and moves the highlight to the left indicator.
				SortListUtil.sort(FilesActivity.this.fileDataBeans, "createTime",
						"desc");
				sortType = FileApater.SortType.DataTime;
				adapter.setSortType(sortType);
				adapter.updateData(FilesActivity.this.fileDataBeans);
				leftImageView.setBackgroundColor(FilesActivity.this
						.getResources().getColor(R.color.blue_ziti));
				rightImageView
						.setBackgroundColor(FilesActivity.this.getResources()
								.getColor(R.color.taoming));
			}
		});

		typebtn = (Button) getView().findViewById(R.id.top_tworightbtn);
		typebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The type button shows the grouped list and only swaps the highlight; unlike the
				// date button, it does not re-sort the data.
				if (mListView != null) {
					if (mListView.getVisibility() != View.GONE) {
						mListView.setVisibility(View.GONE);
					}
				}
				if (mExpandableListView != null) {
					if (mExpandableListView.getVisibility() != View.VISIBLE) {
						mExpandableListView.setVisibility(View.VISIBLE);
					}
				}

				leftImageView
						.setBackgroundColor(FilesActivity.this.getResources()
								.getColor(R.color.taoming));
				rightImageView.setBackgroundColor(FilesActivity.this
						.getResources().getColor(R.color.blue_ziti));
			}
		});

		// The flag comes from a string resource and is true only when that string is exactly
		// "true"; otherwise both header views are hidden.
		moreMeasure = getString(R.string.moremeasure).equals("true");
		if (!moreMeasure) {
			getView().findViewById(R.id.top_relative).setVisibility(View.GONE);
			getView().findViewById(R.id.ling_colors).setVisibility(View.GONE);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen width in pixels goes to FileApater's constructor.
		int widowsscreenWidth = dm.widthPixels;

		mExpandableListView = (SwipeExpandableListView) getView().findViewById(
				R.id.expandable_listview);
		myAdapter = new MyAdapter(getActivity(), meterTypes, fileDataBeans);
		mExpandableListView.setAdapter(myAdapter);
		myAdapter
				.setOnChildCheckFileListener(new MyAdapter.OnChildCheckFileListener() {

					@Override
					public void onRemove(FileDataBean fileDataBean) {

					}

					@Override
					public void onCheck(FileDataBean fileDataBean) {

					}

					@Override
					public void onClick(FileDataBean fileDataBean) {
						startActivity(historyIntent(getActivity(), fileDataBean));

					}
				});
		
		// Deleting from the grouped list removes the bean from the shared list and its database
		// record; neither adapter is refreshed in this callback.
		myAdapter.setOnDeleteListener(new MyAdapter.OnDeleteListener() {
			
			@Override
			public void delete(FileDataBean bean) {
				fileDataBeans.remove(bean);
				if (dbManager != null) {
					dbManager.deleteFile(bean);
				}
				
			}
		});

		mListView = (SwipeMenuListView) getView().findViewById(
				R.id.flieListView);
		adapter = new FileApater(getActivity(), fileDataBeans, widowsscreenWidth);
		mListView.setAdapter(adapter);

		mHandler = new Handler();

		// The creator adds a single menu item, so the only index the click listener handles is 0,
		// the delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The bean is fetched before removal so the database delete still gets it
						// after the list entry at that position is gone.
						FileDataBean bean = fileDataBeans.get(position);
						switch (index) {
						case 0:
							fileDataBeans.remove(position);
							if (dbManager != null) {
								dbManager.deleteFile(bean);
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							if (myAdapter != null) {
								// Both adapters are refreshed so the flat and grouped views stay
								// in step after the delete.
								myAdapter.updateDatas(meterTypes,
										FilesActivity.this.fileDataBeans);
								myAdapter.notifyDataSetChanged();
							}
							mListView.closeMenu();
							break;
						}
						return false;
					}
				});

		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		/**
		 * item click
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against position -1 and an empty list before indexing.
				if (position != -1 && fileDataBeans != null
						&& fileDataBeans.size() > 0) {
					startActivity(historyIntent(getActivity(), fileDataBeans.get(position)));
				}
			}
		});

		// When an update is already pending, this load is skipped because onResume will run one.
		if (!update) {
			new ReadDBAsync(sortType).execute();
		}
		
		

	}

	/** The history screen that shows a saved file, chosen by its data type and file type. */
	static Intent historyIntent(Context context, FileDataBean fileDataBean) {
		Intent intent = new Intent();
		intent.setType("FileHistory");
		// Every data type gets the fileId and datatype extras; a data type or file type with no
		// branch below leaves the target class unset.
		intent.putExtra("fileId", fileDataBean.getId());
		intent.putExtra("datatype", fileDataBean.getDataType());
		// For 388 and 389 both log flags are set, so the target never sees a stale value.
		switch (fileDataBean.getDataType()) {
		// Data types 1 and 3 always go to the image screen, whatever their file type.
		case 1:
		case 3:
			// Laser distance and insulation files hold screenshots.
			intent.setClass(context,
					Co2HistoryImage.class);
			break;
		case 2:
			// For data type 2, file types 1 and 3 open the list screen, 2 the image screen, and
			// 388 or 389 the list screen with log flags; for example, file type 389 gives dt389log
			// true and dt388log false.
			int type = fileDataBean.getFileType();
			if (type == 1)
				intent.setClass(context,
						Co2HistoryFileList.class);
			else if (type == 2)
				intent.setClass(context,
						Co2HistoryImage.class);
			else if (type == 3) {
				intent.setClass(context,
						Co2HistoryFileList.class);
			} else if (type == 388) {
				intent.setClass(context,
						Co2HistoryFileList.class);
				intent.putExtra("dt388log", true);
				intent.putExtra("dt389log", false);
			} else if (type == 389) {
				intent.setClass(context,
						Co2HistoryFileList.class);
				intent.putExtra("dt389log", true);
				intent.putExtra("dt388log", false);
			}
			break;

		case 4:
		case 41:
		case 42:
		case 43:
			// Data types 4, 41, 42 and 43 share this routing: file type 1 opens IemHistoryFile and
			// 2 the image screen.
			int types = fileDataBean.getFileType();
			if (types == 1) {
				intent.setClass(context,
						IemHistoryFile.class);
			} else if (types == 2) {
				intent.setClass(context,
						Co2HistoryImage.class);
			}
			break;
		case 5:
			int type1 = fileDataBean.getFileType();
			if (type1 == 1) {
				intent.setClass(context,
						IR_101HistoryFile.class);
			} else if (type1 == 2) {
				intent.setClass(context,
						Co2HistoryImage.class);
			} else if (type1 == 3) {
				intent.setClass(context,
						Co2HistoryFileList.class);
			}
			break;
		case 6:
			intent.setClass(context,
					Arw265HistoryFile.class);
			break;
		case 7:
			int typeCo2 = fileDataBean.getFileType();
			if (typeCo2 == 1 || typeCo2 == 3) {
				intent.setClass(context,
						Co2HistoryFileList.class);
			} else if (typeCo2 == 2) {
				intent.setClass(context,
						Co2HistoryImage.class);
			} else if (typeCo2 == 388 || typeCo2 == 389) {
				// The CO2 screen saves the DT388/389 logs too.
				intent.setClass(context,
						Co2HistoryFileList.class);
				// Each flag is set from the file type, so 388 gives dt388log true and dt389log
				// false.
				intent.putExtra("dt388log", typeCo2 == 388);
				intent.putExtra("dt389log", typeCo2 == 389);
			}
			break;
		case 99:
			intent.setClass(context,
					com.norribex.meter.activity.MetericttActivity.class);
			break;
		case 100:
			intent.setClass(context,
					com.norribex.meter.activity.MeterithermoActivity.class);
			break;
		}
		return intent;
	}

	private int dp2px(int dp) {
		// Scales by the display density and truncates, so 90 dp at density 2.0 gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onResume() {
		super.onResume();
		Handler han = new Handler();
		// The delayed task runs on the thread that created the Handler, which is the main thread
		// in onResume, so it can touch the adapters; the flag is cleared only after the reload is
		// started.
		han.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (update) {
					updateFilesData();
					update = false;
				}
			}
		}, 500);

	}

	private void updateFilesData() {
		new ReadDBAsync(sortType).execute();
	}

	private boolean update = false;
	private FileApater.SortType sortType = FileApater.SortType.DataTime;

	/**
	 * Requests a reload on the next onResume; if it is set before onActivityCreated, it also
	 * suppresses the initial load there.
	 */
	public void setUpdate(boolean up) {

		update = up;

	}

	/**
	 * Reads the files off the main thread and, back on the main thread, installs, sorts and
	 * publishes them to both adapters using the sort type captured when the task was created.
	 */
	class ReadDBAsync extends AsyncTask<Void, Void, List<FileDataBean>> {

		private FileApater.SortType type = FileApater.SortType.DataTime;

		public ReadDBAsync(FileApater.SortType sortype) {
			type = sortype;
		}

		@Override
		protected List<FileDataBean> doInBackground(Void... params) {

			if (dbManager == null) {
				// Fetches the DataBaseManger singleton here too, because the task can start before
				// onActivityCreated has set it.
				dbManager = DataBaseManger.getInstance();
			}
			return dbManager
					.getAllNoProjectFileDataBeans();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<FileDataBean> result) {
			// size() is never negative, so only a null result is rejected; an empty result still
			// replaces the list. A fragment that has left its screen meanwhile takes nothing.
			if (result != null && result.size() >= 0 && isAdded()) {
				// The result replaces the shared list reference, so the new list must be handed to
				// both adapters below.
				FilesActivity.this.fileDataBeans = (ArrayList<FileDataBean>) result;
				// DataType sorts by dataType ascending, and DataTime by createTime newest first.
				switch (type) {
				case DataType:
					SortListUtil.sort(FilesActivity.this.fileDataBeans, "dataType", "asc");
					break;
				case DataTime:
					SortListUtil.sort(FilesActivity.this.fileDataBeans, "createTime", "desc");
					break;
				}
				if (adapter != null ) {
					adapter.setSortType(type);
					adapter.updateData(fileDataBeans);
				}
				// The local label shadows the task's sort type; a data type with no case keeps the
				// previous file's label, or "" for the first file.
				String type = "";
				for (int i = 0; i < FilesActivity.this.fileDataBeans.size(); i++) {

					switch (FilesActivity.this.fileDataBeans.get(i)
							.getDataType()) {
					case 6:
						type = getString(R.string.arw_265);
						break;
					case 7:
						type = getString(R.string.co2);
						break;
					case 1:
						type = getString(R.string.laserdistancemeters2);
						break;
					case 3:
						type = getString(R.string.imitmeters2);
						break;
					case 2:
						type = getString(R.string.multimetersclamp);
						break;
					case 4:
					case 41:
					case 43:
						type = getString(R.string.iemmeters);
						break;
					case 42:
						type = getString(R.string.dt195);
						break;
					case 5:
						type = getString(R.string.IR101);
						break;
					}
					// Labels are added once, in order of first appearance; meterTypes is not
					// cleared here, so labels from earlier loads stay.
					if (!meterTypes.contains(type)) {
						meterTypes.add(type);
					}

				}

				if (myAdapter != null) {
					myAdapter.updateDatas(meterTypes,
							FilesActivity.this.fileDataBeans);

				}
			}

			super.onPostExecute(result);
		}

	}
}

/*
 * Screen for one meter family, chosen by the integer "metertype" intent extra. That value sets the
 * title, the gallery of meter pictures, the history type index and, for types 1 and 2, a list of
 * web pages. Clicking a gallery picture loads the matching page into an embedded WebView, and the
 * back key hides that view before it closes the screen. The connect button starts the measuring
 * activity that matches metertype, and the history button opens HistoryActivity filtered by the
 * history index. The guide button copies a per-type help PDF out of the raw resources and asks the
 * system to show it. A Handler can advance the gallery with a simulated fling, and it skips this
 * while the activity is paused.
 */
package com.norribex.supermeterbox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norribex.adapter.FocusAdapter;
import com.norribex.database.DataBeanType;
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
import com.norribex.meter.activity.usb.MeterboxDT271Activity;
import com.norribex.meter.tools.FileStorageHelper;
import com.norribex.supermeterbox.ui.SslErrorChooseDialog;
import com.norribex.supermeterbox.ui.SystemBarTintManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MeterTypeActivity extends MeterTypeBase implements View.OnClickListener {
	
	/**
	 * Meter family code from the intent extra; it drives every per-type branch in this class,
	 * including the title, connect, guide and help-file choices.
	 */
	private int metertype;
	/**
	 * True while a gallery click has a web page showing; the back key reads it to hide the page
	 * instead of finishing.
	 */
	private boolean webFalg = false ;
	private Gallery gallery;
	private RadioGroup gallery_points;
	/**
	 * One indicator dot per gallery picture; dot i gets view id i so the radio group can check it
	 * by index.
	 */
	private RadioButton[] gallery_point;
	
	private WebView webView ;

	/**
	 * DataBeanType value handed to HistoryActivity as the "historyType" extra; it stays 0 when
	 * metertype matches no branch.
	 */
	private int metertypeIndex;
	// meter image
	private int[] gallery_pics;
	private SslErrorChooseDialog sslErrorChooseDialog;
	
	/**
	 * Brand flags read from string resources in onCreate; of these, only krisMeasure changes
	 * behaviour in this class.
	 */
	private boolean digiMeasure,elmaMeasure,emsmartMeasure,krisMeasure,peakMeasure,
			sonelMeasure,uniksMeasure;
	
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_multimeter);

		// Each flag is true only when its string resource is exactly "true"; any other text gives
		// false.
		digiMeasure = getString(R.string.digimeasure).equals("true");
		elmaMeasure = getString(R.string.elmameasure).equals("true");
		emsmartMeasure = getString(R.string.emsmartmeasure).equals("true");
		krisMeasure = getString(R.string.krismeasure).equals("true");
		peakMeasure = getString(R.string.peakmeasure).equals("true");
		sonelMeasure = getString(R.string.sonelmeasure).equals("true");
		uniksMeasure = getString(R.string.uniksmeasure).equals("true");
		
		
		sslErrorChooseDialog = new SslErrorChooseDialog(this);
		// guide
		guideButton = (Button)findViewById(R.id.guide_btn);
		// history
		historybButton = (Button)findViewById(R.id.history_btn);
		// connect
		connectbButton = (Button)findViewById(R.id.connect_btn);
		Intent intent = getIntent();
		titleView = (TextView)findViewById(R.id.top_title);
		webView = (WebView)findViewById(R.id.webView);
		backHome = (ImageView)findViewById(R.id.top_leftbtn);
		backHome.setBackground(getResources().getDrawable(R.drawable.button_back));
		backHome.setVisibility(View.VISIBLE);
		backHome.setOnClickListener(this);
		guideButton.setOnClickListener(this);
		historybButton.setOnClickListener(this);
		connectbButton.setOnClickListener(this);
		// get type
		metertype = intent.getIntExtra("metertype", 0);
		// with krisMeasure, the IMIT type is shown as the environment meter type (metertype = 4)
		if(krisMeasure && metertype == 3){
			metertype = 4;
		}
		// Each branch picks pictures, title and history index. Only types 1 and 2 also assign
		// projectArray in this method. Type 100 reuses the multimeter pictures. A missing extra
		// gives 0, which matches no branch, so gallery_pics stays null.
		if(metertype == 1){
			gallery_pics = laser_pics;
			projectArray = laserArray;
			titleView.setText(R.string.laserdistancemeters2);
			metertypeIndex = DataBeanType.ILDM;
		}else if(metertype == 2){
			projectArray = multimeterArray;
			gallery_pics = multimeters_pics;
			titleView.setText(R.string.multimetersclamp);
			metertypeIndex = DataBeanType.IMultimeter;
		}else if(metertype == 3){
			gallery_pics = imit_pics;
			titleView.setText(R.string.imitmeters2);
			metertypeIndex = DataBeanType.IMIT;
		}else if(metertype == 4){
			gallery_pics = iem_pics;
			titleView.setText(R.string.iemmeters);
			metertypeIndex = DataBeanType.IEnvironment;
		}else if(metertype == 5){
			gallery_pics = ir_100_pics;
			titleView.setText(R.string.IR101);
			metertypeIndex = DataBeanType.IR_101;
		}else if(metertype == 6){
		
			gallery_pics = dt_195_pics;
			titleView.setText(R.string.dt195);
			metertypeIndex = DataBeanType.DT_195;
		}else if(metertype == 7){
		
			gallery_pics = arw_265_pics;
			titleView.setText(R.string.arw_265);
			metertypeIndex = DataBeanType.DT_265;
		}else if(metertype == 8){
		
			gallery_pics = co2_pics;
			titleView.setText(R.string.co2);
			metertypeIndex = DataBeanType.CO2;
		}else if(metertype == 9){
		
			gallery_pics = hcho_pics;
			titleView.setText(R.string.hcho);
			metertypeIndex = DataBeanType.HCHO;
		} else if (metertype == 30) {
			gallery_pics = usb_pics;
			titleView.setText(R.string.usb_device_type);
			metertypeIndex = DataBeanType.USB;
		}else if (metertype == 100) {
				gallery_pics = multimeters_pics;
			titleView.setText(R.string.iThermo);
			metertypeIndex = DataBeanType.ITHERMO;
		}
		// integration of top pages
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManagers = new SystemBarTintManager(this);
		tintManagers.setStatusBarTintEnabled(true);
		tintManagers.setStatusBarTintResource(R.color.project_top);
		// meter picture gallery
		gallery = (Gallery)findViewById(R.id.focusGallery);
		// The adapter is only attached when there are pictures; with gallery_pics null the dot
		// array below has length zero.
		if(gallery_pics != null && gallery_pics.length > 0)
		{
			FocusAdapter focusAdapter = new FocusAdapter(this, gallery_pics);
			gallery.setAdapter(focusAdapter);

		}
		gallery_points = (RadioGroup)findViewById(R.id.galleryRaidoGroup);
		gallery_point = new RadioButton[gallery_pics != null ? gallery_pics.length : 0];
		for(int i = 0; i < gallery_point.length; i ++){
			gallery_point[i] = new RadioButton(this);
			gallery_point[i].setId(i);
			gallery_point[i].setButtonDrawable(R.drawable.dw_radio_icon);
			// Dots are a fixed 60 by 42 pixels with a -10 left margin, so neighbouring dots
			// overlap slightly.
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(60,42);
			layoutParams.setMargins(-10, 0, 0, 0);
			gallery_point[i].setLayoutParams(layoutParams);
			gallery_point[i].setClickable(true);
			gallery_points.addView(gallery_point[i]);
		}
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				// The selected position is mapped onto a dot by modulo: with 3 pictures, position
				// 7 checks dot 1.
				gallery_points.check(gallery_point[arg2 % gallery_point.length].getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// A click only opens a page when projectArray is set.
				if(projectArray != null){
					webView.setVisibility(View.VISIBLE);
					// A new client is installed on each click; it keeps links inside this WebView
					// by loading them itself and returning true.
					webView.setWebViewClient(new WebViewClient()
					{
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							view.loadUrl(url);
							return true;
						}

						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {

						}

						@Override
						public void onPageFinished(WebView view, String url) {

						}
						@Override
						public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
							// let the user decide whether to continue despite the certificate error
							if (sslErrorChooseDialog != null) {
								sslErrorChooseDialog.show();
								sslErrorChooseDialog.setOnSslChooseListener(new SslErrorChooseDialog.OnSslChooseListener() {
									@Override
									public void sure() {
										// proceed continues loading despite the certificate error
										// and cancel stops it; either choice also closes the
										// dialog.
										handler.proceed();
										sslErrorChooseDialog.dismiss();
									}
									@Override
									public void cancle() {
										handler.cancel();
										sslErrorChooseDialog.dismiss();
									}
								});
							}
						}
					});
					webView.setWebChromeClient(new WebChromeClient());
					webView.getSettings().setJavaScriptEnabled(true); //WebView需要打开JavaScript支持
					// Marks the page as showing, so the next back key hides the WebView instead of
					// finishing the activity.
					webFalg = true;
					// The clicked position wraps into the page list: with 4 pages, position 6
					// loads page 2.
					arg2 = arg2 % projectArray.length;
					webView.loadUrl (projectArray[arg2]);

				}
			}
		});
	}
	
	@Override
	public void onClick(View arg0) {
		// One intent serves both connect and history. setType only labels it; the class given to
		// setClass decides which activity starts.
		Intent intent = new Intent();
		switch(arg0.getId()){
			case R.id.guide_btn:
				newOpenGuide();
				break;
			case R.id.connect_btn:
				// Only the listed types set select. Others, such as 9 or 0, fall through the
				// switch and start nothing. Types 30 and 100 share one type string but open
				// different activities.
				boolean select = false;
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
					case 8:
						select = true;
						intent.setType("newAD");
						intent.setClass(this, MeterCo2Activity.class);
						break;
					case 30:
						select = true;
						intent.setType("newIthermo");
						intent.setClass(this, MeterboxDT271Activity.class);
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
				}
				if(select){
					startActivity(intent);
				}
				break;
			case R.id.history_btn:
				intent.setClass(MeterTypeActivity.this, HistoryActivity.class);
				intent.setType("DeviceHistory");
				// The history screen receives the DataBeanType index worked out in onCreate.
				intent.putExtra("historyType", metertypeIndex);
				startActivity(intent);
				break;
			case R.id.top_leftbtn:
				finish();
				break;
		}
	}
	/**
	 * Chooses a help file name and raw PDF resource by metertype, with 0 and every type above 7
	 * sharing the general help. It copies the resource with FileStorageHelper into a help folder
	 * named after the app on external storage, then opens the returned path with a PDF viewer
	 * intent.
	 */
	private void newOpenGuide() {
		String helpName = null;
		int res;
		if(metertype == 0){
			helpName = getResources().getString(R.string.help_meter_pdf);
			res = R.raw.meterapp_help;
		}else if(metertype == 1){
			helpName = getResources().getString(R.string.help_ildm_pdf);
			res = R.raw.help_ildm_pdf;
		}else if(metertype == 2){
			helpName = getResources().getString(R.string.help_imm_pdf);
			res = R.raw.help_imm_pdf;
		}else if(metertype == 3){
			helpName = getResources().getString(R.string.help_imit_pdf);
			res = R.raw.help_imit_pdf;
		}else if(metertype == 4){
			helpName = getResources().getString(R.string.help_iem_pdf);
			res = R.raw.help_iem_pdf;
		}else if(metertype == 5){
			helpName = getResources().getString(R.string.help_ir100_pdf);
			res = R.raw.help_ir100_pdf;
		}else if(metertype == 6){
			helpName = getResources().getString(R.string.help_dt195_pdf);
			res = R.raw.help_dt195_pdf;
		}else if(metertype == 7){
			helpName = getResources().getString(R.string.help_arw265_pdf);
			res = R.raw.help_arw265_pdf;
		}else{
			helpName = getResources().getString(R.string.help_meter_pdf);
			res = R.raw.meterapp_help;
		}

		String PdPath = FileStorageHelper.copyFilesFromRaw(MeterTypeActivity.this, res, helpName,
				Environment.getExternalStorageDirectory() + "/" + getAppName(this) + "/help");
		// Any exception from starting the viewer, such as no installed app handling PDFs, is
		// caught, so the screen stays open.
		try {
			Intent intent = getPdfFileIntent(this, PdPath);
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	/**
	 * Reads the app label through its string resource id and falls back to R.string.app_name when
	 * the package lookup fails; the result names the external help folder.
	 */
	public String getAppName(Context pContext) {
		String applicationName;
		try {
			PackageManager pm = pContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(pContext.getPackageName(), 0);
			int stringId = pi.applicationInfo.labelRes;
			applicationName =pContext.getResources().getString(stringId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			applicationName = pContext.getString(R.string.app_name);
		}
		return applicationName;
	}
	/**
	 * Looks for the per-type help PDF in the app's private files directory, copies it from raw
	 * resources when it is missing, then opens it through ProcessHelp.
	 */
	private void openGuide() {
		File dir = null;
		String helpName = null;
		if(metertype == 0){
			helpName = getResources().getString(R.string.help_meter_pdf);
		}else if(metertype == 1){
			helpName = getResources().getString(R.string.help_ildm_pdf);
		}else if(metertype == 2){
			helpName = getResources().getString(R.string.help_imm_pdf);
		}else if(metertype == 3){
			helpName = getResources().getString(R.string.help_imit_pdf);
		}else if(metertype == 4){
			helpName = getResources().getString(R.string.help_iem_pdf);
		}else if(metertype == 5){
			helpName = getResources().getString(R.string.help_ir100_pdf);
		}else if(metertype == 6){
			helpName = getResources().getString(R.string.help_dt195_pdf);
		}else if(metertype == 7){
			helpName = getResources().getString(R.string.help_arw265_pdf);
		}else{
			helpName = getResources().getString(R.string.help_meter_pdf);
		}
		if(helpName != null && helpName.length() > 0){
			dir = getFilesDir();
			File file = new File(dir.getPath()+"/"+ helpName);
			if(!file.exists()){
				getFileFromAssetFile(this, helpName);
			}
			ProcessHelp(helpName);
		}
	}
	
	
	private void ProcessHelp(String res) {
		File dir = getFilesDir();
		String pdfPath = dir.getPath() + "/"  + res;  
		try {
			Intent intent = getPdfFileIntent(this, pdfPath);
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	
	  /**
	   * Builds a view intent with the PDF MIME type for the given path; NEW_TASK lets it start
	   * from any Context. When the file is missing, getFileFromAssetFile recreates it in the
	   * private files directory under the same file name rather than at the given path.
	   */
	  public Intent getPdfFileIntent(Context pContext, String pFilePath) {  
	        Intent i = new Intent(Intent.ACTION_VIEW);  
	        i.addCategory(Intent.CATEGORY_DEFAULT);  
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        File lFile = new File(pFilePath); 
	        if (!lFile.exists()) {  
	        	getFileFromAssetFile(pContext, lFile.getName());  
	        }  
	        Uri lUri = Uri.fromFile(lFile);  
	        i.setDataAndType(lUri, "application/pdf");  
	        return i;  
	    }
	
	
	  /**
	   * Copies a raw PDF into the app's private files under the given name; the resource is chosen
	   * from metertype, not from that name.
	   */
	  public void getFileFromAssetFile(Context context, final String filePathAndName) {  
	        byte[] buffer = new byte[1024];  
	        try {  
	        	FileOutputStream fos = context.openFileOutput(filePathAndName, Context.MODE_WORLD_READABLE);
	        	int res = R.raw.meterapp_help;
	        	if(metertype == 0){
	        		res = R.raw.meterapp_help;
	        	}else if(metertype == 1){
	        		res = R.raw.help_ildm_pdf;
	        	}else if(metertype == 2){
	        		res = R.raw.help_imm_pdf;
	        	}else if(metertype == 3){
	        		res = R.raw.help_imit_pdf;
	        	}else if(metertype == 4){
	        		res = R.raw.help_iem_pdf;
	        	}else if(metertype == 5){
	        		res = R.raw.help_ir100_pdf;
	        	}else if(metertype == 6){
	        		res = R.raw.help_dt195_pdf;
	        	}else if(metertype == 7){
	        		res = R.raw.help_arw265_pdf;
	        	}else{
	        		res = R.raw.meterapp_help;
	        	}
	        	
	            InputStream is = getResources().openRawResource(res);  
	            // Copies in 1024-byte chunks until read returns -1 at end of stream, and each
	            // write uses only the count actually read.
	            while (true) { 
	                int temp = is.read(buffer, 0, buffer.length);  
	                if (temp == -1) {  
	                    break;  
	                }  
	                fos.write(buffer, 0, temp);  
	            }  
	            is.close();  
	            fos.close();  
	            Thread.sleep(100);
	        } catch (Exception e) { 
	        	// On any failure the partly written file is deleted, so a later exists() check
	        	// triggers a fresh copy.
	        	File dir = context.getFilesDir();
				File file = new File(dir.getPath() + "/" + filePathAndName);
	
	            if(file.exists()){
					file.delete();
				}
				Log.e("=============>", "创建HELP文件错误："+e.getMessage());
	        }  
	    }  
	@Override
	public void onResume(){
		// Clearing the flag on resume lets the Handler scroll the gallery again.
		isOnPass = false;
		super.onResume();
	}

	private boolean isOnPass = false;
	@Override
	protected void onPause(){
		// isOnPass stays true from pause until the next resume; the Handler reads it to skip
		// flings.
		isOnPass = true;
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Returns true for every key, so all key events are consumed here. Back first hides a
	    // showing web page, and it only finishes the activity when no page is showing.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(webFalg){
				webFalg = false;
				webView.setVisibility(View.INVISIBLE);
			}else{
				finish();
			}
	    }
	    return true;
	}
	/**
	 * Scrolling pages automatically
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Builds a down event and an up event at fixed screen points and passes them to
			// onFling with an x velocity of -800, moving the gallery as a leftward swipe would.
			// Nothing happens while the activity is paused.
			if (!isOnPass) {
				long times = SystemClock.uptimeMillis();
				MotionEvent e1 = MotionEvent.obtain(times,
						SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
						89.333336f, 265.33334f, 0);
				MotionEvent e2 = MotionEvent.obtain(times,
						SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
						300.0f, 238.00003f, 0);
				gallery.onFling(e2, e1, -800, 0);
			}
			super.handleMessage(msg);
		}
	};
}

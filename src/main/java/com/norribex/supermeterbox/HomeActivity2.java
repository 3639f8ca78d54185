/*
 * A Fragment for the home screen: it inflates main_home2, sets the title and its font, and wires a
 * help button. That button copies a help PDF out of raw resources and opens it with an ACTION_VIEW
 * intent. initView builds a ViewPager of device types from two parallel resource arrays, and
 * tapping a page starts MeterTypeActivity with a metertype number. Further private helpers match a
 * Bluetooth device name against the model names of several meter enums, or route a name to a meter
 * activity by keyword. The connect button is only looked up in initView, so setOnConnectListner
 * has an effect only after onActivityCreated.
 */
package com.norribex.supermeterbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.DT90ALL.DT_195CVSType;
import com.norribex.DT90ALL.EnvironmentType;
import com.norribex.ildm.ILdmType;
import com.norribex.imit.IMitType;
import com.norribex.meter.activity.DT_195CVSActivity;
import com.norribex.meter.activity.IR_101Activity;
import com.norribex.meter.activity.MeterEnviActivity;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.activity.MeterIMitActivity;
import com.norribex.meter.activity.MetericttActivity;
import com.norribex.meter.activity.MeterithermoActivity;
import com.norribex.meter.activity.meterIMMActivity;
import com.norribex.meter.tools.FileStorageHelper;
import com.norribex.multimeter.MultimeterType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class HomeActivity2 extends Fragment {
	private String tag = getClass().getSimpleName();
	private Button connectBlutButton;
	private String[] device_list;
	private int[]    device_res;
	private ViewPager viewPager;
	private ArrayList<View> pageview;
	private int pageindex = 0;
    /**
     * The adapter overwrites this on every getPageWidth call: 0.5 lets two pages share the
     * viewport, and 1 fills it when only one device type exists.
     */
    private float getPageWidth = 0.5f;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    protected void showToast(CharSequence str) {
	}

	protected void showToast(int str) {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.main_home2, container, false);
    }
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        TextView titletv = (TextView) getView().findViewById(R.id.top_title);
        titletv.setText(R.string.home);
        
        ImageView topright = (ImageView) getView().findViewById(R.id.top_rightbtn);
        topright.setBackground(getResources().getDrawable(R.drawable.idlm_top_help));
        topright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				 // The raw help PDF is copied to helppdf.pdf under <external storage>/<app
				 // name>/help, and the returned path is handed to getPdfFileIntent.
				 String path = FileStorageHelper.copyFilesFromRaw(HomeActivity2.this.getContext(),
						  R.raw.meterapp_help, "helppdf.pdf",
				          Environment.getExternalStorageDirectory()+"/"+getAppName(HomeActivity2.this.getContext())+"/help");
				         
						 // Any exception from building or starting the intent, such as
						 // ActivityNotFoundException when no app handles PDFs, is swallowed, so
						 // the tap then does nothing.
						 try{
				            Intent in  = getPdfFileIntent(HomeActivity2.this.getActivity(),path);
				            HomeActivity2.this.startActivity(in);
				         }catch(Exception ee){}
			}});
        
        final Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
        												"Arial.ttf");
    	titletv.setTypeface(tf);

    	// initView needs getView(), so it can only run once the view exists, as it does here.
    	initView();
    	
    }
    /**
	    * 获取应用程序名称
	    */
	   public  String getAppName(Context context) {
	       String appName="" ;
	       try{
	          // The label resource id is read from ApplicationInfo; if the package lookup throws
	          // NameNotFoundException, R.string.app_name is used instead.
	          PackageManager packageManager = context.getPackageManager();
	          PackageInfo   packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
	          int labelRes = packageInfo.applicationInfo.labelRes;
	          appName= context.getResources().getString(labelRes);
	      }  catch (PackageManager.NameNotFoundException e) {
	          e.printStackTrace();
	          appName= context.getString(R.string.app_name);
	          
	      }
	      return appName;
	   }
	   /**
	    * R.raw.meterapp_help is copied into an app-private file named filepdf in 1024-byte chunks.
	    * On any exception the partial file in getFilesDir is deleted and the error is logged.
	    */
	   private void getFileFromAssetFile(Context context,String filepdf){
		    byte[] buffer = new byte[1024];
		    int temp = 0;
		    try{
	    	    FileOutputStream fos = context.openFileOutput(filepdf, Context.MODE_WORLD_READABLE);
	    	    
	    	    InputStream is = getResources().openRawResource(R.raw.meterapp_help);
	    	     while(true){
	    	    	temp = is.read(buffer,0,buffer.length);
					// read returns -1 at end of stream; otherwise it returns how many bytes were
					// filled, and only that many are written.
					if(-1 == temp ){
						break;
					}else{
						fos.write(buffer,0,temp);
					}
	    	     }
	    	    is.close();
				fos.close();
				
				Thread.sleep(100);
		 
		   }catch (Exception e) {
			   File f = context.getFilesDir();
			   File files = new File(f.getPath() + "/" + filepdf);
			   if(files.exists()){
				   files.delete();
			   }
			   Log.e("=============>","创建HELP文件错误："+e.getMessage());
		   }
	}
	/**
	 * The path is built inside the app files directory and opened as a PDF; any failure is
	 * silently ignored.
	 */
	private void ProcessHelp(String helpName){
    	//读取文件
    	 File file = getActivity().getFilesDir();
    	 String path = file.getPath()+"/"+helpName;
            try{
            	Intent in  = getPdfFileIntent(getActivity(),path);
            	startActivity(in);
             }catch(Exception eex){
             }
	 }
	 private Intent getPdfFileIntent(Context context,String path){
         
	      // This builds an ACTION_VIEW intent with the default category and NEW_TASK; the URI is
	      // file-based with MIME type application/pdf.
	      Intent i = new Intent("android.intent.action.VIEW"); 
	      
	      i.addCategory("android.intent.category.DEFAULT"); 
	      
	      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	     
	      File flie = new File(path);
	      
	      // If the file is missing, getFileFromAssetFile is tried first, but the URI is built
	      // whether or not that copy succeeded.
	      if(!flie.exists()){
	    	  getFileFromAssetFile(context,path);  	  
	      }
	       
	      Uri uri = Uri.fromFile(flie);  
	      i.setDataAndType(uri, "application/pdf"); 
	      
	      return i; 

    } 
    /**
     * The longest digit run is taken from the name, and the result is true if any comma-separated
     * model name of a non-None constant contains it. For example, "iLDM-150 v2" yields "150". A
     * name with no digits yields "", and every string contains "", so any non-None constant
     * matches. isIEMMeter, isIMMMeter and isIMITMeter apply the same rule to their own enums.
     */
    private boolean isLDMMeter(String name){
		boolean isMeter = false;
		if (name == null || name.equals("")) {
			return isMeter;
		}
		for (ILdmType meter : ILdmType.values()) {
			if (meter != ILdmType.None) {
				String[] meterName = meter.getMeterName().split(",");
				String bleMeterName = getNumbers(name);
				for (String string : meterName) {
					if (string.contains(bleMeterName)) {
						isMeter = true;
						break;
					}
				}
				if (isMeter) {
					break;
				}
			}
		}
	return isMeter;
    }
    private boolean isIEMMeter(String name){
		boolean isMeter = false;
		if (name == null || name.equals("")) {
			return isMeter;
		}
		for (EnvironmentType meter : EnvironmentType.values()) {
			if (meter != EnvironmentType.None) {
				String[] meterName = meter.getMeterName().split(",");
				String bleMeterName = getNumbers(name);
				for (String string : meterName) {
					if (string.contains(bleMeterName)) {
						isMeter = true;
						break;
					}
				}
				if (isMeter) {
					break;
				}
			}
		}
	return isMeter;
    }
    private boolean isIMMMeter(String name){
		boolean isMeter = false;
		if (name == null || name.equals("")) {
			return isMeter;
		}
		for (MultimeterType meter : MultimeterType.values()) {
			if (meter != MultimeterType.None) {
				String[] meterName = meter.getMeterName().split(",");
				String bleMeterName = getNumbers(name);
				for (String string : meterName) {
					if (string.contains(bleMeterName)) {
						isMeter = true;
						break;
					}
				}
				if (isMeter) {
					break;
				}
			}
		}
	return isMeter;
    }
    private boolean isIMITMeter(String name){
		boolean isMeter = false;
		if (name == null || name.equals("")) {
			return isMeter;
		}
		for (IMitType meter : IMitType.values()) {
			if (meter != IMitType.None) {
				String[] meterName = meter.getMeterName().split(",");
				String bleMeterName = getNumbers(name);
				for (String string : meterName) {
					if (string.contains(bleMeterName)) {
						isMeter = true;
						break;
					}
				}
				if (isMeter) {
					break;
				}
			}
		}
	return isMeter;
    }
    /**
     * Unlike the other matchers, this one uses no digit extraction: it checks whether the name
     * contains a whole model name, and the check is case-sensitive.
     */
    private boolean isDT195Meter(String name){
		boolean isMeter = false;
		if (name == null || name.equals("")) {
			return isMeter;
		}
		for (DT_195CVSType meter : DT_195CVSType.values()) {
			if (meter != DT_195CVSType.None ) {
				String[] meterName = meter.getMeterName().split(",");
				
				for (String string : meterName) {
					if (name.contains(string)) {
						isMeter = true;
						break;
					}
				}
				if (isMeter) {
					break;
				}
			}
		}
	return isMeter;
    }
    /**
     * This keeps the longest run of digits, and because the comparison is strictly greater, the
     * first run wins a tie. For example, "AB12-3456-78" gives "3456", and a name with no digits
     * gives "".
     */
    private String getNumbers(String content) {
		  
	        Pattern pattern = Pattern.compile("\\d+");  
	        Matcher matcher = pattern.matcher(content);  
	        String nameNum = "";
	        while (matcher.find()) {
	        	String num = matcher.group(0);
	        	if(num.length()>nameNum.length()){
	        		nameNum = num;
	        	}
	        }  
	        return nameNum;  
	    }
    /**
     * 根据蓝牙名称识别仪表类型并跳转到对应的界面
     * @param meterType
     */
    private void intentActivity(String meterType) {
		Intent intent = new Intent();
		boolean select = false;
		if (meterType != null) {
			// The name is uppercased and the keywords are tested in order, so the first match
			// wins. A name containing both THERMO and IR goes to the thermo screen, and any name
			// containing MM or AM goes to the IMM screen before CTT or CVS are checked. A null
			// name, or a name with no keyword, leaves select false.
			String s = meterType.toUpperCase();
			if (s.contains("LDM")) {
				select = true;
				intent.setType("newIldm");
				intent.setClass(getContext(), MeterILDMActivity.class);
			} else if (s.contains("MM")||s.contains("AM")||s.contains("HS-608")) {
				select = true;
				intent.setType("newImm");
				intent.setClass(getContext(), meterIMMActivity.class);
			}
                        else if (s.contains("MIT")||s.contains("MT-6650")) {
				select = true;
				intent.setType("newImit");
				intent.setClass(getContext(),
						MeterIMitActivity.class);
			}
                       else if (s.contains("EM")) {
				select = true;
				intent.setType("newIem");
				intent.setClass(getContext(),
						MeterEnviActivity.class);
			}  else if (s.contains("CTT")) {
				select = true;
				intent.setType("newIctt");
				intent.setClass(getContext(),
						MetericttActivity.class);
			} else if (s.contains("THERMO")) {
				select = true;
				intent.setType("newIthermo");
				intent.setClass(getContext(),
						MeterithermoActivity.class);
			}else if (s.contains("IR")) {
				select = true;
				intent.setType("newIR");
				intent.setClass(getActivity(),
						IR_101Activity.class);
			}
			else if (s.contains("CVS")) {
				select = true;
				intent.setType("newCVS");
				intent.setClass(getActivity(),
						DT_195CVSActivity.class);
			}else {
				select = false;
			}
			// Every routed intent carries connect=true, and setType holds the screen tag string.
			intent.putExtra("connect", true);
		}

		if (select) {
			startActivity(intent);
		} else {
			showToast(R.string.unknowMeter);
		}
	}
    protected void showFailDialog() {
    	
    }
	/**
	 * Each array entry is resolved to a resource id, and an entry with no resource gives 0.
	 * recycle releases the TypedArray after it is read.
	 */
	private int[] getResIds(Context context, int array) {
		TypedArray ar = context.getResources().obtainTypedArray(
				array);
		int len = ar.length();
		int[] resIds = new int[len];
		for (int i = 0; i < len; i++) {
			resIds[i] = ar.getResourceId(i, 0);
		}
		ar.recycle();
		return resIds;
	}
	
	private void initView() {
        // device_list supplies the labels and device_res the images. getCount uses
        // device_res.length while the positions index device_list, so both arrays need the same
        // length.
        device_list = getResources().getStringArray(R.array.device_types);
       
        device_res = getResIds(getActivity(), R.array.device_res);
        
        
	    viewPager = (ViewPager)getView().findViewById(R.id.viewPager);
	    viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
	    // Three pages on each side of the current one are kept alive.
	    viewPager.setOffscreenPageLimit(3);
	    viewPager.setAdapter(new PagerAdapter() {

	        @Override
	        public Object instantiateItem(ViewGroup container,final int index) {
	        	View pageview = LayoutInflater.from(HomeActivity2.this.getContext()).inflate(R.layout.home_viewpage, null);
	            ImageView laser_view= (ImageView)pageview.findViewById(R.id.laser_distancebtn);
	            TextView laser_text = (TextView)pageview.findViewById(R.id.laser_distancetv);
                // realPosition is index modulo the number of labels; with equal-length arrays it
                // equals index.
                final int realPosition = getRealPosition(index);
	            laser_view.setImageResource(device_res[realPosition]);
	            laser_text.setText(device_list[realPosition]);
	            container.addView(pageview);
	            
	            pageview.setOnClickListener(new View.OnClickListener() {
	                   @Override
	                   public void onClick(View v) {
	                	   int page;
	                	   // With a single device type, metertype 2 is sent. Otherwise metertype
	                	   // is the page position plus one, e.g. the third page (realPosition 2)
	                	   // sends 3.
	                	   if (device_list.length == 1) {
	                		   page = 1;
						}else {
							page = realPosition;
						}
	                	   startMultimeter(page + 1);
	                   }
	            });
	            
	            return pageview;
	        }

	        @Override
	        public float getPageWidth(int position) {
	        	if (device_list.length == 1) {
	        		getPageWidth = 1f;
				}else {
					getPageWidth = 0.5f;
				}
	            return getPageWidth;
	        }

	        @Override
	        public void destroyItem(ViewGroup container, int position, Object object) {
	            container.removeView((View) object);
	        }

	        @Override
	        public int getCount() {
                 return device_res.length;
	        }

	        @Override
	        public boolean isViewFromObject(View view, Object o) {
	            return view == o;
	        }


			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager recreate every page on notifyDataSetChanged.
				return POSITION_NONE;
			}

			@Override
			public void startUpdate(ViewGroup container) {
				super.startUpdate(container);
			}

			private int getRealCount() {
				return device_list.length;
			}

			

			private int getRealPosition(int position) {
				return position % getRealCount();
			}

			private int getFirstItemPosition() {
				return Integer.MAX_VALUE / getRealCount() / 2 * getRealCount();
			}

			private int getLastItemPosition() {
				return Integer.MAX_VALUE / getRealCount() / 2 * getRealCount() - 1;
			}

	    });
		// The button is only found here, so a listener passed to setOnConnectListner before
		// initView runs is dropped by its null check.
		connectBlutButton = (Button)getView().findViewById(R.id.connect_deviec_btn);
	    viewPager.setCurrentItem(pageindex);
    }
	
	/**
	 * 连接的观察
	 * @param listener
	 */
	public void setOnConnectListner(View.OnClickListener listener) {
		if (connectBlutButton != null) {
			connectBlutButton.setOnClickListener(listener);
		}
	}
	private void startMultimeter(int type){

	    Intent intent=new Intent();

	    intent.putExtra("metertype",type);
	    intent.setClass(getActivity(), MeterTypeActivity.class);

	    startActivity(intent);

	}
	/**
	 * Each page comes from the pageview list by position: instantiateItem adds that view and
	 * returns it, and the identity check in isViewFromObject relies on this.
	 */
	public class ViewPagerAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			return pageview.size();
		}
		

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView(pageview.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			view.addView(pageview.get(position));
			return pageview.get(position);
		}
		
	}
	public int Px2Dp(Context context,float px){
		final float scale=context.getResources().getDisplayMetrics().density;
		// Dividing by density and adding 0.5 before truncating rounds to the nearest dp, e.g. 301
		// px at density 2.0 gives 150.5 + 0.5, which is 151.
		return (int)(px/scale+0.5f);
	}
        
}

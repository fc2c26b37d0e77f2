/*
 * Hosts a Cocos2d-x game, loads its native library, and connects it to the Purchase billing SDK
 * and to analytics through MobClickCppHelper and MobileAgent. onCreate must run first, because it
 * fills the static fields (mContext, mPurchase, mListener, mHandler and the version strings) that
 * every static helper reads. Native game code can call buyGold, which stores the price and serial
 * for the chosen item and posts the order to mHandler. The other static helpers build the
 * URL-style query strings that describe the device, a login or a payment.
 */
package com.talrirex.popstar3gydzx;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.telephony.TelephonyManager2;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.chinaMobile.MobileAgent;
import com.umeng.mobclickcpp.MobClickCppHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PopStar3gMMYD extends Cocos2dxActivity {
	
	/**
	 * Passed to mPurchase.setAppInfo in onCreate, before mPurchase.init.
	 */
	private static final String APPID = "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";
	public static Purchase mPurchase;
	/**
	 * Created in onCreate and given both to mPurchase.init and to every order call.
	 */
	private static IAPListener mListener;
	static PopStar3gMMYD mContext;
	/**
	 * Created in onCreate with the no-argument constructor, so posted Runnables run on the thread
	 * that ran onCreate.
	 */
	public static Handler mHandler;
	
	/**
	 * Holds the serial set by ChinaMMBuy until the posted order replaces it with the value
	 * returned by mPurchase.order; getPayData reports whichever value is current.
	 */
	static String mPaySerialNumber;
	/**
	 * Price string for the last item picked in ChinaMMBuy, sent by getPayData as pay_amount; "0"
	 * until a purchase is chosen.
	 */
	static String mPayAmount;
	public static int mOrderedNum;
	static String mVersionName;
	static String mVersionCode;
	public static String mTradeId;
	/**
	 * Compared against the strings "ChinaMM", "ChinaUnion" and "ChinaElectronic" in buyGold and
	 * getPayData.
	 */
	static String mWhichBusiness;
	/**
	 * ChinaMMBuy maps item numbers onto these indices: 1 to 4 use indices 0 to 3, 10 uses index 4,
	 * 16 uses index 5, 19 uses index 6, and any other number of 10 or more uses index 7.
	 */
	static String[] mPayCodeArray = {"30000914239502", "30000914239503","30000914239504","30000914239505",
			"30000914239501","30000914239508","30000914239507","30000914239506"};
	
	static
	{
		// Runs when the class loads, so the native methods orderedSuc and orderedFail can be bound
		// before any instance exists.
		System.loadLibrary("cocos2dcpp");
	}	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Log.d("Purchase Init", "SDK init");
		super.onCreate(savedInstanceState);		
		mContext = this;
		mPurchase = Purchase.getInstance();
		mListener = new IAPListener(this);
		mOrderedNum = 0;
		mPayAmount = "0";
		mPaySerialNumber = "0";
		mHandler = new Handler();
		
	     // getProvidersName runs next, but its result is replaced on the following line.
	     MobClickCppHelper.init(this);
	     
	     mWhichBusiness = getProvidersName();
	     mWhichBusiness = "ChinaMM";	//运营商检测结果被固定覆盖为移动
	     
	     PackageManager pm = this.getPackageManager();
	     // If the package lookup fails, mVersionName stays null, and getGameVersion then returns
	     // null.
	     try
	     {
	    	 PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
	    	 mVersionCode = String.valueOf(pi.versionCode);  
             mVersionName = pi.versionName;  
      
	     }
	     catch(PackageManager.NameNotFoundException e)
	     {
	    	 e.printStackTrace();
	     }

		// setAppInfo and init each have their own try block, so a failure in setAppInfo is only
		// printed and init is still attempted.
		try
		{
			mPurchase.setAppInfo(APPID, APPKEY);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try 
		{
			Log.d("Purchase Init", "Purchase Init start");
			mPurchase.init(PopStar3gMMYD.this, mListener);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the "ChinaMM" branch does anything; after onCreate this is the only value
	 * mWhichBusiness holds. An unrecognised item number is passed on unchanged.
	 */
	public static void buyGold(int num)
	{
		Log.d("provider", "provider = " + mWhichBusiness);
		if(mWhichBusiness.equals("ChinaMM"))
		{
			ChinaMMBuy(num);
		}
		else if(mWhichBusiness.equals("ChinaUnion"))
		{
			
		}
		else if(mWhichBusiness.equals("ChinaElectronic"))
		{
			
		}
		
	}

	public static void ChinaMMBuy(int num)
	{
		Log.i("byGold", "static void buyGold(int num)");
		// Item 2, for example, selects mPayCodeArray[1] with amount "6" and serial "2". Item 16
		// selects index 5 with "20" and serial "7". Item 12 falls to the inner default and selects
		// index 7 with "20" and serial "6".
		mOrderedNum = num;
		String payCode = "";
		switch(mOrderedNum)
		{
		case 1:
			payCode = mPayCodeArray[0];
			mPayAmount = "4";
			mPaySerialNumber = "1";
			break;
		case 2:
			payCode = mPayCodeArray[1];
			mPayAmount = "6";
			mPaySerialNumber = "2";
			break;
		case 3:
			payCode = mPayCodeArray[2];
			mPayAmount = "8";
			mPaySerialNumber = "3";
			break;
		case 4:
			payCode = mPayCodeArray[3];
			mPayAmount = "10";
			mPaySerialNumber = "4";
			break;
		// Numbers from 5 to 9 and numbers of 0 or less match no case, so payCode stays empty.
		default:
			if(mOrderedNum >= 10)
			{
				switch(mOrderedNum)
				{
				case 10:
					payCode = mPayCodeArray[4];
					mPayAmount = "0.01";
					mPaySerialNumber = "5";
					break;
				case 16:
					payCode = mPayCodeArray[5];
					mPayAmount = "20";
					mPaySerialNumber = "7";
					break;
				case 19:
					payCode = mPayCodeArray[6];
					mPayAmount = "20";
					mPaySerialNumber = "8";
					break;
				default:
					payCode = mPayCodeArray[7];
					mPayAmount = "20";
					mPaySerialNumber = "6";
					break;
				}
			}
			break;
		}
		
		// An empty payCode stops the order here, but mOrderedNum has already been overwritten.
		if(payCode.length() > 1)
		{
			final String tmpPayCode = payCode;
			// The order goes through mHandler instead of running directly, so mPurchase.order runs
			// on the handler's thread whatever thread called ChinaMMBuy.
			mHandler.post(new Runnable() {
	
				@Override
				public void run() {
					try 
					{
						// The SDK's return value replaces the serial chosen in the switch, so a
						// payment reported after this point carries the SDK's value.
						mPaySerialNumber = mPurchase.order(mContext, tmpPayCode, mListener);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				
			});
		}
	}
	
	/**
	 * Reads the subscriber id from TelephonyManager and checks its prefix, and also the line-1
	 * number's prefix, to choose a provider string. It returns "unknown" when no subscriber id is
	 * available. If the check throws, the exception is printed and the value held so far is
	 * returned.
	 */
	public String getProvidersName() {
	    String ProvidersName = "unknown";
	    String IMSI = null;
	    
	    TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
	    IMSI = telephonyManager.getSubscriberId();	    	    
	    
	    try
	    {
	    	if(IMSI != null)
	    	{
			    String phoneNumber = telephonyManager.getLine1Number();
			    // IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，
			    //01是中国联通，03是中国电信。
			    if (IMSI.startsWith("46000") || IMSI.startsWith("46002")||
			    		phoneNumber.startsWith("147")|| phoneNumber.startsWith("188")
			    		||phoneNumber.startsWith("+86147")||phoneNumber.startsWith("+86188")) {
			        ProvidersName = "ChinaMM";
			    } else if (IMSI.startsWith("46001")) {
			        ProvidersName = "ChinaUnion";
			    } else if (IMSI.startsWith("46003")) {
			        ProvidersName = "ChinaElectronic";
			    }
			    else
			    {
			    	ProvidersName = "unknown";
			    }
	    	}
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return ProvidersName;
	}
	
	/**
	 * Reads the JIUBANG_CHANNEL meta-data entry from the application info. If the package lookup
	 * fails, it returns the empty string.
	 */
	public static String getAppChannel(Context context)
	{
		String channel = "";
		try 
		{
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA); 
			channel = appInfo.metaData.getString("JIUBANG_CHANNEL"); 
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		
	     Log.i("", channel);
	     return channel;
	}
	
	/**
	 * Uses mContext, so it is only usable after onCreate has run.
	 */
	public static String pastChannel()
	{
		return getAppChannel(mContext);
	}
	/**
	 * 从 manifest.xml 的 meta-data 里获取渠道id
     * @param context  
     * @return channel  
     */
    public static String get3gChannnel(Context context) {  
      
        // Unlike getAppChannel, this method returns "unknown" instead of "" when the package
        // lookup fails; otherwise the two behave the same.
        String channel = "unknown";  
          
        try {  
              
            ApplicationInfo appInfo = context.getPackageManager()  
                    .getApplicationInfo(context.getPackageName(),  
                            PackageManager.GET_META_DATA);  
            channel = appInfo.metaData.getString("JIUBANG_CHANNEL");  
              
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
          
        Log.i("", channel);  
        return channel;  
    }  
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobileAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobileAgent.onPause(this);
	}

	/**
	 * The sign is the MD5 hex of game_id, the device id and the channel joined with no separator.
	 * With channel "c1", it is the MD5 of "1" + deviceId + "c1". A server must join the values in
	 * the same order to check it.
	 */
	public static String getPostCommonData()
	{
		String game_id = "1";
		TelephonyManager tm = (TelephonyManager) getContext() .getSystemService(Context.TELEPHONY_SERVICE);
		String android_id = tm.getDeviceId();
		String channel_id = get3gChannnel(mContext);
		
		String sign_str = game_id + android_id + channel_id;
		Log.i("sign_str", "sign_str = " +sign_str);
		String sign = getMd5Str(sign_str);
		
		String retStr = "game_id=" + game_id + "&android_id=" + android_id + "&channel_id=" + channel_id + "&sign=" + sign;
		return retStr;
	}
	
	/*
	 * 将32位md5字符串返回
	 */
	public static String getMd5Str(String str)
	{
		MessageDigest md5 = null;
		try 
		{
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
		} 
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		}
		
		// getBytes() uses the platform default charset, so non-ASCII input hashes according to
		// that charset.
		byte[] newbt = str.getBytes();
		  
		md5.update(newbt);
		byte[] result = md5.digest();
		StringBuffer buf = new StringBuffer("");
		int bit;
		// Each digest byte becomes exactly two lowercase hex digits, giving 32 characters for the
		// 16-byte MD5 digest. A byte of -1 becomes 255 and then "ff"; a byte of 10 is below 16, so
		// it gets a leading "0" and becomes "0a".
		for(int offset=0; offset<result.length; offset++)
		{
			bit = result[offset];
			if(bit<0) bit+=256;
			if(bit<16)
				buf.append("0");
			buf.append(Integer.toHexString(bit));
		}
		
		
		return buf.toString();
	}
	
	/*
	 * is_new: 是否第一次登陆
	 * is_new > 0, first_login, else not
	 */
	public static String getLoginData(int is_new_int)
	{
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String is_new = Integer.toString(is_new_int);
		String login_time = getDateTimeStr();
		String game_version = getGameVersion();
		tm.getSubscriberId();
		String imsi = TelephonyManager2.getSubscriberId();
		String mac = getMacAddress(mContext);
		
		String imei = tm.getDeviceId();
		String tel = tm.getLine1Number();
		String carrier = null;    
		if(tm.getNetworkOperatorName() == null)   
		{
			carrier = "unknown";
		}
		else
		{
			carrier = tm.getNetworkOperatorName();
		}
		
		String country = tm.getSimCountryIso();
		String province = "unknown";
		String city = "unknown";
		String resolution = getResolutionStr(mContext);
		String system_version = Build.VERSION.RELEASE;
		String phone_model = Build.MODEL;
		String net_type = getCurrentNetType(mContext);
		
		String retStr = "";
		// A positive is_new_int sends the full device profile. Zero or a negative value sends only
		// is_new, login_time, game_version and the three location fields.
		if(is_new_int > 0)
		{
			retStr = "&is_new=" + is_new + "&login_time=" + login_time + "&imsi=" + imsi + "&mac=" + mac +
					"&imei=" + imei + "&tel=" + tel + "&carrier=" + carrier + "&country=" + country +
					 "&province=" + province + "&city=" + city + "&net_type=" + net_type + "&phone_model=" + phone_model +
					  "&system_version=" + system_version + "&resolution=" + resolution + "&game_version=" + game_version;
		}
		else
		{
			retStr = "&is_new=" + is_new + "&login_time=" + login_time + "&game_version=" + game_version + 
					 "&country=" + country + "&province=" + province + "&city=" + city;
		}
		return retStr;
	}
	/*
	 * pay_state: 是否支付成功
	 * stage: 第几关
	 */
	public static String getPayData(int pay_state, int stage)
	{
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		String pay_time = getDateTimeStr();
		String tel = tm.getLine1Number();
		String pay_amount = mPayAmount;
		String serial_number = mPaySerialNumber;
		String pay_type = null;
		if(mWhichBusiness.equals("ChinaMM"))
		{
			pay_type = "1";
		}
		else if(mWhichBusiness.equals("ChinaUnion"))
		{
			pay_type = "2";
		}
		else
		{
			pay_type = "3";
		}
		
		String p_state = Integer.toString(pay_state);
		String p_stage = Integer.toString(stage);
		String imsi = tm.getSubscriberId();
		String mac = getMacAddress(mContext);
		String game_version = getGameVersion();
		
		String pay_country = tm.getSimCountryIso();
		String pay_province = "unknown";
		String pay_city = "unknown";
		
		String retStr = "&pay_time=" + pay_time + "&tel=" + tel + "&pay_amount=" + pay_amount + 
				"&serial_number=" + serial_number + "&pay_type=" + pay_type + "&pay_status=" + p_state + 
				"&stage=" + p_stage + "&imsi=" + imsi + "&mac=" + mac + "&game_version=" + game_version + 
				"&pay_country=" + pay_country + "&pay_province=" + pay_province + "&pay_city=" + pay_city;
		return retStr;
	}
	
	/**
	 * Returns "null" when no network is active and "wifi" for Wi-Fi. Mobile subtypes are grouped
	 * into "2g", "3g" or "4g". Any other connection type, or a mobile subtype not listed, stays
	 * "unknown".
	 */
	public static String getCurrentNetType(Context context) 
	{  
	    String type = "unknown";  
	    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = manager.getActiveNetworkInfo();  
	    if (networkInfo == null) 
	    {  
	        type = "null";  
	    } 
	    else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) 
	    {  
	        type = "wifi";  
	    } 
	    else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) 
	    {  
	        int subType = networkInfo.getSubtype();  
	        if (subType == TelephonyManager.NETWORK_TYPE_GPRS   
	                || subType == TelephonyManager.NETWORK_TYPE_EDGE   
	                || subType == TelephonyManager.NETWORK_TYPE_CDMA) 
	        {   
	             type = "2g"; 

	        } 
	        else if (subType == TelephonyManager.NETWORK_TYPE_UMTS   
	                || subType == TelephonyManager.NETWORK_TYPE_HSDPA   
	                || subType == TelephonyManager.NETWORK_TYPE_EVDO_A   
	                || subType == TelephonyManager.NETWORK_TYPE_EVDO_0   
	                || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) 
	        {   
	            type = "3g";  

	        } 
	        else if (subType == TelephonyManager.NETWORK_TYPE_LTE
	                || subType == TelephonyManager.NETWORK_TYPE_HSPAP) 
	        {    
	            type = "4g";    
	        }    
	    }  
	    return type;  
	}
	
	/**
	 * Colons are removed, so a 17-character "aa:bb:cc:dd:ee:ff" becomes the 12-character
	 * "aabbccddeeff". The twelve-zero default is returned when there is no WifiManager or
	 * connection info, when the address is empty, or when a call throws.
	 */
	public static String getMacAddress(Context context) {
		String macAddress = "000000000000"; 
		// wifi mac地址    
		try 
		{ 
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
			if(null != info)
			{
				if(!TextUtils.isEmpty(info.getMacAddress()))
				{
					macAddress = info.getMacAddress().replace(":", "");
				}
				else
				{
					macAddress = "000000000000";
				}
			}
		} 
	    catch (Exception e) 
	    {    
	       e.printStackTrace();    
	    }    
	    return macAddress; 
	}
	/**
	 * 获取设备分辨率     
	* 
	* @param context    
	* @return 格式：宽度*高度     
	*/
	
	public static String getResolutionStr(Context context) 
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display dis = wm.getDefaultDisplay();
		
		Rect rectSize = new Rect();
		dis.getRectSize(rectSize);
		
		int width = rectSize.width();
		int height = rectSize.height();
		
		String width_str = Integer.toString(width);
		String height_str = Integer.toString(height);
		String str = width_str + "*" + height_str;
		
		return str;
	}
		
	
	public static String getGameVersion()
	{
		return mVersionName;
	}
	
	public static String getDateTimeStr()
	{
		// A new formatter is built on each call, in the default locale and time zone, which avoids
		// sharing a SimpleDateFormat between threads; java.sql.Date extends java.util.Date, so
		// format accepts it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String dateStr = sdf.format(curDate);
		return dateStr;
	}
	
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// The arguments are red, green, blue, alpha, depth and stencil bits: RGB565 with no alpha,
		// a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5,6,5,0, 16, 8);
		
		return glSurfaceView;
	}
	
	//define some call back function
	public static native void orderedSuc(int orderedNum);//购买成功后调用的函数
	/**
	 * Both callbacks are implemented in the native library loaded by the static block.
	 */
	public static native void orderedFail();//购买失败后调用的函数
}

/*
 * Bridges a native game layer to Android services: location, audio recording, photo capture and
 * crop, asset copying, WeChat sharing and payment, Alipay, and app updates. One eagerly created
 * instance holds the host Activity given to setUp, and every other method uses it, so setUp must
 * run first. Results go back to native code through the native callbacks, either directly or after
 * an Activity result or SDK listener fires. Photo flows save the target path in toTakePhoto and
 * use it later in saveBitMap.
 */
package com.lanrovio.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import cn.mytruth.chexuan.AppConfig;
import cn.mytruth.chexuan.R;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanrovio.common.iab.InAppBilling;
import com.lanrovio.common.payment.AliPay;
import com.lanrovio.common.utils.MIUIUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlatformAndroid {
	private static PlatformAndroid instance = new PlatformAndroid();
	
	/**
	 * Host Activity set in setUp; null until then, so any call made before setUp throws on first
	 * use.
	 */
	private Activity mContex = null;
	
	/**
	 * Non-null only while a recording is running; startRecordVoide checks it so a second start is
	 * ignored.
	 */
	private YCAudioRecoder mRecorder;
		
	public AMapLocationClient mlocationClient;
		
	private AMapLocationClientOption mLocationOption;

	public static final String CAPTURE_PHOTO_TEMP_NAME = "take_photo_temp.jpg";
	
	private AliPay mAliPay;
	
	private IWXAPI wxApi; 
	
	private PlatformAndroid(){};
	
	public static PlatformAndroid getInstance(){
		return instance;
	}
	
	 /**
	  * Content or file Uri of the last camera output file, kept so the capture result can be read
	  * back after the camera returns.
	  */
	 public Uri mImgPathOri;
	 /**
	  * Destination chosen by the caller in toTakePhoto and written later by saveBitMap.
	  */
	 public String savePhotoDFilePath;
	private static final String mRecordTempFile = "tempAudio";
	/**
	 * Request codes passed to startActivityForResult so the Activity's result handler can tell the
	 * photo, gallery, crop and payment flows apart.
	 */
	public  static final int   ACTIVITY_REQUEST_TAG_CAPTURE_PHOTO = 0x0101;
	public  static final int   ACTIVITY_REQUEST_TAG_CHOOSE_PHOTO 	 = 0x0201;
	public  static final int   ACTIVITY_REQUEST_TAG_PHOTO_ZOOM  = 0x0301;
	public static final int ACTIVITY_REQUEST_TAG_PAYMENT				= 0x0401;
	//未获得动态权限处理
	boolean m_bRecordPermssionGranted = false;
	//高德定位所需要得动态权限
    private String[] needPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
	
	/**
	 * Order matters: native init runs before the payment, WeChat and location SDKs are created.
	 * The Activity must also be a BaseActivity, because initGaodeSDK casts it to the location
	 * listener.
	 */
	public void setUp(Activity contex){
		mContex = contex;
		nativeInit();
		mAliPay = new AliPay(contex);
		registWx();
		initGaodeSDK();
	}
	
	private void initGaodeSDK(){
		// Uses the application context so the client does not hold the Activity, though the
		// listener set below is still the Activity.
		mlocationClient = new AMapLocationClient(mContex.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener((BaseActivity)mContex);
        //高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置发送定位请求的时间间隔,单位毫秒
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
	}
	
	 /*
     * 获取地理位置，经纬度信息
     * 需要确保定位服务打开
     */
    public void getCurrentLocation(){
        //首先判断手机设置中，GPS和网络定位是否打开
        if (isLocationOpen(mContex)){
            //GPS服务已经打开
            //接下来判断，定位需要的权限是否被赋予 6.0以上的权限
            if (checkPermissions(needPermissions)){
                //权限被赋予，则启动定位
                mlocationClient.startLocation();
                // On success there is no immediate callback; fixes arrive every 2000 ms through
                // the Activity's location listener.
                return;
            }else{
            	//权限不够，定位未能启动
            	nativeGaodeLocationUpdate("false", "false");
            }
                 
        }else{
            //手机定位服务未开启
        	nativeGaodeLocationUpdate("nil", "nil");
        }
       
    }
	
	 /**
     * 判断手机GPS和网络定位功能是否开启
     * @param  context
     * @return
     */
    private boolean isLocationOpen(final Context context) {
        //通过Context获取LocationManager定位管理
        LocationManager locationManager =  (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = false;
        boolean network = false;
        //用户是否打开Gps定位设置项
        gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //用户是否打开网络定位设置项
        network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider is enough; with GPS off but network location on, this still returns
        // true.
        return gps || network;
    }

    /***
     * 判断当前权限是否被赋予
     * @param permissions
     * @return
     */
    private boolean checkPermissions(String[] permissions) {
        // Every permission is checked with no early exit; the result is false if any one is
        // denied, so both coarse and fine location must be granted.
        boolean permited = true;//假设权限都被赋予
        for (String permisson : permissions){
            int result = mContex.checkCallingOrSelfPermission(permisson);
            if (result != PackageManager.PERMISSION_GRANTED){
                permited = false;
            }
        }
        return permited;
    }
	
	public void startRecordVoide(){
        Log.d("startRecordVoide","录音权限判断");
		// Recordings go to <filesDir>/record/tempAudio; each new recording reuses the same file
		// name.
		File recordDir = new File(mContex.getFilesDir().getPath()+"/record/");
		if(!recordDir.exists()){
			recordDir.mkdir();
		}
		
		int permission = ActivityCompat.checkSelfPermission(mContex,
				Manifest.permission.RECORD_AUDIO);

		// Without permission this only asks for it (request code 1) and returns, so the caller
		// must call again after the user grants it.
		if (permission != PackageManager.PERMISSION_GRANTED) {
				// 没有录音权限，动态申请
				ActivityCompat.requestPermissions(mContex, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
				
		} else {
			//部分MIUI系统由于MIUI对权限做了精细管理，即使录音权限已经打开，仍需要在设置中手动打开录音权限
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// On MIUI the manifest permission can be granted while the app-op is ignored; in
				// that case recording is skipped with no callback.
				if(MIUIUtils.isMIUI()){
					AppOpsManager appOpsManager = (AppOpsManager) mContex.
							getSystemService(Context.APP_OPS_SERVICE);
					int result = appOpsManager.checkOp(AppOpsManager.OPSTR_RECORD_AUDIO,
							Process.myUid(), mContex.getPackageName());
					if (result == AppOpsManager.MODE_IGNORED) {
						return;
					}
				}
			}
            Log.d("startRecordVoide1","录音开始");
			//获取到了录音权限
			if(mRecorder == null){
				Log.d("Start record",recordDir.getPath()+"/"+mRecordTempFile);
				// Built only when no recorder exists, so repeated start calls during a recording
				// do not restart it.
				File tempFile = new File(recordDir.getPath()+"/"+mRecordTempFile);

				mRecorder = new YCAudioRecoder();
				mRecorder.initRecoder();
				mRecorder.startRecored(tempFile.getPath());
			}
		}
	}
	
	public String stopRecordVoide(){
        Log.d("endRecordVoide","录音结束");
		if(mRecorder != null){
			mRecorder.stopRecord();
		}
		// Cleared even if nothing was recording, so the next startRecordVoide always creates a
		// fresh recorder.
		mRecorder = null;
		// Returns just the file name, not the full path; callers must prefix <filesDir>/record/
		// themselves.
		return mRecordTempFile;
	}
	
	public void sendSMS(String phoneNum,String smsContent){
//	ACTION_SENDTO：该Action用于发送信息
		Uri smsToUri = Uri.parse("smsto:"+phoneNum);
		//创建Intent
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		//设置短信内容
		intent.putExtra("sms_body", smsContent);
		//发送含数据(这里是短信内容)的intent给短信管理程序进行处理
		mContex.startActivityForResult(intent,1);
	}
	
	private void popBuyWindow(String orderRequest){
		// Shows the given URL in a WebView inside a focusable popup anchored to the window's decor
		// view; a tap outside dismisses it.
		View buyView = (LayoutInflater.from(mContex)).inflate(R.layout.payment_layout, null,true);
		  ViewGroup root = (ViewGroup) mContex.getWindow().getDecorView();
		  WebView webView = buyView.findViewById(R.id.paymentwebView);  
		  webView.loadUrl(orderRequest);  
		  final PopupWindow popupWindow = new PopupWindow(buyView,  
	                WindowManager.LayoutParams.WRAP_CONTENT,
	                WindowManager.LayoutParams.WRAP_CONTENT);  
		  popupWindow.setFocusable(true);
		  popupWindow.setOutsideTouchable(true);
		  popupWindow.update();  
		  // A background drawable is set so the outside-touch setting can dismiss the popup.
		  popupWindow.setBackgroundDrawable(new BitmapDrawable());  
		  popupWindow.showAsDropDown(root);
	}
	
	public void toTakePhoto(String savePathStr){
		// Stored before the dialog so saveBitMap knows where to write once the camera or gallery
		// result comes back.
		savePhotoDFilePath = savePathStr;
		// The dialog must be built on the UI thread, since callers may come from the native
		// thread.
		mContex.runOnUiThread(new Runnable(){  
            public void run(){
            	AlertDialog.Builder builder = new AlertDialog.Builder(mContex);  
    	        builder.setTitle("");
    	        final String[] items = new String[]{"拍照","从相机选择"};
    	        builder.setItems(items, new  DialogInterface.OnClickListener(){  
    	  
    	            @Override  
    	            public void onClick(DialogInterface dialog, int which) 
    	            {  
    	                // Index 0 is the first item (camera), index 1 the second (gallery); any
    	                // other index does nothing.
    	                switch(which){  
    	                case 0:{
							choseHeadImageFromCameraCapture();
							break;
						}
							case 1:{
								choseHeadImageFromGallery();
								break;
							}
						default:
    	                    break;  
    	                }  
    	            }  
    	        }).show();
            }
             
        });  
	}
	
	public void startPhotoZoom(Uri uri ) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // crop为true是设置在开启的intent中设置显示的view可以剪切
        intent.setDataAndType(uri, "image/*");
        // Asks the system crop activity for a 1:1 crop scaled to 200x200. "return-data" makes it
        // return the bitmap in the result intent instead of a file.
        intent.putExtra("crop", true);

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
       // 设置要裁剪的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        // The read/write grants are needed for content Uris from FileProvider on newer platforms.
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContex.startActivityForResult(intent, ACTIVITY_REQUEST_TAG_PHOTO_ZOOM);

    }
	
	private void choseHeadImageFromCameraCapture() {
        String state = Environment.getExternalStorageState();
        // With external storage not mounted the method returns silently and the caller gets no
        // result.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File oriPhotoFile=null;
            try{
                oriPhotoFile=createOriImageFile();
            }catch(IOException e){
                e.printStackTrace();
            }
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If the temp file could not be created the camera is not launched at all.
            if(oriPhotoFile!=null) {
                Uri imgUriOri;
                // Below Android N a plain file Uri works. From N on, passing file Uris to other
                // apps is blocked, so a FileProvider Uri is used. Its authority, package name plus
                // ".provider", must match the provider declared for the app.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                    imgUriOri = Uri.fromFile(oriPhotoFile);
                }else{
                    imgUriOri = FileProvider.getUriForFile(mContex, mContex.getApplicationContext().getPackageName()+".provider",oriPhotoFile);
                }
                mImgPathOri=imgUriOri;
                intentFromCapture.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
                mContex.startActivityForResult(intentFromCapture, ACTIVITY_REQUEST_TAG_CAPTURE_PHOTO);
            }
        }
    }

    private File createOriImageFile() throws IOException {
        // The timestamp prefix has seconds precision; createTempFile also adds a unique part
        // between prefix and ".jpg", so two shots in the same second do not collide.
        String imgNameOri = "HomePic_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File pictureDirOri = new File(mContex.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/OriPicture");
        if (!pictureDirOri.exists()) {
            pictureDirOri.mkdirs();
        }
        File image = File.createTempFile(
                imgNameOri,  /* prefix */
                ".jpg",         /* suffix */
                pictureDirOri      /* directory */
        );
        return image;
    }
	
	 //拷贝资源文件
	public void copyAssetFile(final String targetDir){
		// Copying runs off the UI thread; the native completion callback is posted back to the UI
		// thread only after the whole tree is copied.
		Thread thread = new Thread(){
			public void run(){
				// An empty path lists the asset root, so the whole assets tree is mirrored under
				// targetDir.
				copyAsset("",targetDir);
				mContex.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeCopyResEnd();
					}
				});
			}

		};
        thread.start();


    }  
    private void copyAsset(String oldPath,String newPath) {
        InputStream inputStream =null;
        FileOutputStream fos=null;
        try {
            String fileNames[] = mContex.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            // AssetManager.list returns an empty array for a file. An empty directory also lands
            // in the file branch, where open throws and the error is only logged.
            if(fileNames.length>0) {//如果是目录
                File file = new File(newPath);
                file.mkdirs();//如果文件夹不存在，则递归
                for(String fileName:fileNames){
                    // Avoids a leading slash at the root: "" plus "a" gives "a", not "/a".
                    if("".equals(oldPath)){
                        copyAsset(fileName,newPath+"/"+fileName);
                    }else{
                        copyAsset(oldPath+"/"+fileName,newPath+"/"+fileName);
                    }
                }
            }else {//如果是文件
                inputStream = mContex.getAssets().open(oldPath);
                fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1024];
                 int byteCount=0;
                while((byteCount=inputStream.read(buffer))!=-1) {//循环从输入流读取 buffer字节  
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区  
                
            }  
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                if(inputStream!=null)
                    inputStream.close();
                if(fos!=null)
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    } 
    
    
    //读取assets下FileList.txt中列出的文件名（忽略空行）
    public List<String> getAssertFileInfo(){
        List<String> filesList = new ArrayList<String>();  
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(mContex.getResources().getAssets().open("FileList.txt")));
            String line = "" ; 
            while(( line = reader.readLine()) != null){
            	// Lines that are blank or only whitespace are skipped; other lines are kept
            	// untrimmed.
            	if(!"".equals(line.trim())){
            		filesList.add(line);
            	}
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                if(reader != null){
                    reader.close();  
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return filesList;
    }
	
	public void UpdateApp(){
		String packageName =  mContex.getApplication().getPackageName();
        String url = "market://details?id="+packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mContex.startActivity(intent);
}
	
	public native void nativeAliPayResult(int result);
	public native void nativeWxPayResult(int result);
	
public void saveBitMap(Bitmap bitmap) {   
	   // Any old file is deleted first, even when bitmap is null, so a null bitmap leaves no file
	   // and sends no callback.
	   File f = new File(savePhotoDFilePath);   
	  if(f.exists()){
		  f.delete();
	  }
	 if(bitmap == null) return;
	   try {   
	    FileOutputStream fos = new FileOutputStream(savePhotoDFilePath);   
	    // JPEG at quality 60; the native side gets the path only after a successful write.
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);   
	    fos.flush();   
	    fos.close();
	    nativeTakePhotoResult(savePhotoDFilePath); 
	   } catch (IOException e) {   
	    e.printStackTrace();   
	   }   
	  }   
	
	private void choseHeadImageFromGallery() {
		String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // The chosen image returns under the gallery request code; if storage is not mounted
            // nothing is launched.
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
            intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            mContex.startActivityForResult(intentFromGallery, ACTIVITY_REQUEST_TAG_CHOOSE_PHOTO);
        }
	}
	
	public void shareWithWx(int wxShareScene,String title,String content ,String imagePath,String url){

		Bitmap bm = null;
		try {
			// Turns a native-style path such as "assets/share/icon.png" into "share/icon.png", the
			// form AssetManager.open expects.
			imagePath= imagePath.replace("assets/", "");
			InputStream thumbStream = mContex.getAssets().open(imagePath);
			bm =BitmapFactory.decodeStream(thumbStream);
			thumbStream.close();
			  WXMediaMessage msg = new WXMediaMessage();  
		        msg.title = title;

		        msg.description = content;
		        msg.setThumbImage(bm);

		     
		        WXWebpageObject webpage = new WXWebpageObject();  
		        webpage.webpageUrl = url;  
		        msg.mediaObject = webpage;  
		                
		        
		        SendMessageToWX.Req sReq = new SendMessageToWX.Req();  
		        // Transaction is a fixed prefix plus the current millisecond time, so each request
		        // gets a distinct id.
		        sReq.transaction = "chexuan"+System.currentTimeMillis();  
		        sReq.message = msg;
		        sReq.scene = wxShareScene;  
		        wxApi.sendReq(sReq); 
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			// The thumbnail is recycled in finally, after sendReq has already been called.
			if (null != bm) {
				bm.recycle();
			}
		}
	}
	
	    public void ShareImageToWx(int wxShareScene,String title,String content,String imagePath,String thumbPath){
	        Bitmap sourceBit = BitmapFactory.decodeFile(thumbPath);
			
			//缩略图按面积约15000像素等比缩放
			double scale = Math.sqrt(15000.0/sourceBit.getHeight()/sourceBit.getWidth());
			Log.d("ShareImageToWx","scale = " + scale);
			
			Bitmap thumbBit = Bitmap.createScaledBitmap(sourceBit, (int)(sourceBit.getWidth()*scale), (int)(sourceBit.getHeight()*scale), true);
	        
	        WXMediaMessage msg = new WXMediaMessage();
	        msg.title = title;
	        msg.description = content;
	        msg.setThumbImage(thumbBit);

	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        thumbBit.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 质量
	        sourceBit.recycle();
	        // The thumbnail bytes are set a second time here as JPEG at quality 100, after
	        // setThumbImage above.
	        msg.thumbData = baos.toByteArray();
	        try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

	        Bitmap bit = BitmapFactory.decodeFile(imagePath);
	        // The full image is read from imagePath, while only the thumbnail comes from
	        // thumbPath.
	        WXImageObject imageObject = new WXImageObject(bit);
	        bit.recycle();
	        msg.mediaObject = imageObject;  

	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.message = msg;
	        req.transaction="chexuan_"+System.currentTimeMillis();
	        req.scene = wxShareScene; 
	        wxApi.sendReq(req);
	    }
	
	public native void nativeBatteryLevelChanged(int batteryLevel);
	
	public native void nativeNetWorkstatesChanged(int networkStates);
	
	public native void nativeBrowserLaungh(String url);
	
	public native void nativeWxLoginBack(String code);
	
	public native void nativeGaodeLocationUpdate(String code,String msg);
	
	public native void nativeTakePhotoResult(String url);
	
	public native void nativeCopyResEnd();
	
	
	
    private native void nativeInit();
	public native void nativeDestory();
	public native void nativePaymentEnd(String orderID,String receipt);
	
	
	public void openAppUpdatePage(String url){
		Uri uri = Uri.parse(url);  
        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
        mContex.startActivity(it);  
	}
	
	public void updateWithDownloadManager(String url) {
		// When DownloadManager is usable, a service downloads the APK and the Activity finishes at
		// once. Otherwise the URL opens in a browser.
		if(VersionUpdate.canDownloadState(mContex)){
			Log.d("UpdateVersion", "DownloadManager 可用");
			Intent downloadIntent = new Intent(mContex, DownApkService.class);  
			Bundle bun = new Bundle();
			bun.putString("downloadUrl",url);
			bun.putString("title","闲趣打旋");
			downloadIntent.putExtra("download", bun);
			mContex.startService(downloadIntent);  
			mContex.finish();
		}
		else{
			Uri uri = Uri.parse(url);  
	        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
	        mContex.startActivity(it);  
		}
	}
	
	public void downloadApkFile(final String url) {

		// The dialog is shown on the UI thread; the task gets the dialog so it can show progress.
		mContex.runOnUiThread(new Runnable() {
			public void run() {
				final ProgressDialog pBar = new ProgressDialog(mContex);
				pBar.setIndeterminate(true);
				pBar.setTitle("版本下载中....");
				pBar.setCanceledOnTouchOutside(false);
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pBar.setCancelable(true);

				final DownloadTask task = new DownloadTask(mContex, pBar);

				// Both the Cancel button and any other cancel, such as the back key, stop the
				// download and finish the Activity.
				pBar.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						task.cancel(true);
						dialog.cancel();
						mContex.finish();
					}
				});

				pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(true);
						mContex.finish();
					}
				});

				// After a finished download the installer opens, and installAndOpenApk then
				// finishes the Activity.
				task.setDownloadFinishListener(new DownloadTask.IDownloadFinishListener() {
					@Override
					public void onDownloadFinish(String downloadFilePath) {
						File apkFile = new File(downloadFilePath);
						installAndOpenApk(apkFile);
					}
				});

				task.execute(url);
			}
		});
	}
	
	private void installAndOpenApk(File file) {
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setAction(Intent.ACTION_VIEW);
		// Same Uri rule as the camera file: a file Uri below N, a FileProvider Uri from N on with
		// a read grant.
		Uri apkUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file)
				: FileProvider.getUriForFile(mContex, mContex.getApplicationContext().getPackageName()+".provider", file);
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		mContex.startActivity(intent);
		mContex.finish();
	}

	private void registWx(){

		// The same app id is used to create the API object and to register it; both share and pay
		// requests go through this wxApi.
		wxApi = WXAPIFactory.createWXAPI(mContex, AppConfig.WEICHAT_APP_ID,true);
		wxApi.registerApp(AppConfig.WEICHAT_APP_ID);
	}
	
	 public String getVersionName(){
	        PackageManager packageManager = mContex.getPackageManager();
	        //getPackageName()是当前应用的包名，0代表是获取版本信息  
	        PackageInfo packInfo = null;
			try {
				packInfo = packageManager.getPackageInfo(mContex.getPackageName(),0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}  
	        
	        String version = packInfo.versionName;  
	        // Prefixes the version, e.g. "1.2.0" becomes "V1.2.0".
	        return "V"+version;  
	    }
	 
	 public boolean isWxInstall(){
		 return wxApi.isWXAppInstalled();
	 }
	 
	 
	 public int getNetworkStates(){
		 // Both system queries go through the YCSystemFucntion singleton.
		 return YCSystemFucntion.getInstance().getNetWorkStates();
	 }
	 
	 public int getBatteryLevel(){
	        return YCSystemFucntion.getInstance().getBatteryLevel();
	    }
	 
	 public void BuyWithAlibabaPay(String orderInfo){
		 mAliPay.payOrder(orderInfo);
	 }
	 
	 public void BuyWithWechatPay(String prepayId,String nonceString,String timeStamp,String packageStr,String sign){
		 // The prepay id, nonce, timestamp, package and sign come from the caller; only the app id
		 // and partner id come from AppConfig.
		 PayReq req = new PayReq();
			req.appId = AppConfig.WEICHAT_APP_ID;
			req.partnerId = AppConfig.WEICHAT_PARTNER_ID;
			req.prepayId = prepayId;
			req.packageValue = packageStr;
			req.nonceStr = nonceString;
			req.timeStamp = timeStamp;

			req.sign=sign;
			wxApi.sendReq(req);
	 }
	 
	 public IWXAPI getWxApi(){
		 return wxApi;
	 }

	/**
	 * Listener for in-app purchases. Success and failure both report to native code with an empty
	 * receipt, so the receipt alone cannot tell them apart.
	 */
	boolean isRecordering = false;

	//内购回调
	InAppBilling.IPurchaseListener _purchaseListener = new InAppBilling.IPurchaseListener(){

		public void purchaseSuccessed(String pruductId) {
			// 购买成功

			//回调c++
			nativePaymentEnd(pruductId,"");
		}

		// errorCode is not passed on to native code.
		public void purchaseFailed(String pruductId,int errorCode) {
			// 购买失败

			//回调c++
			nativePaymentEnd(pruductId,"");
		}
	}; 

}

/*
 * Runs the launch screen. It restores a saved user profile from the server and, at the same time,
 * checks whether a newer app version exists. When the "ykj360" preferences have no "ID" and a
 * backup XML on external storage yields a positive id, a worker thread fetches the profile and
 * emergency contact and commits them. A second worker thread fetches version info and posts
 * exactly one message to mHandler. On the main thread, mHandler either offers an update or opens
 * MainActivity. Nothing orders the two threads, so MainActivity can start before the profile
 * commit lands.
 */
package com.weldavel.healthapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import com.example.healthapp.R;
import com.weldavel.commons.SystemXmlTool;
import com.weldavel.commons.UtilTool;
import com.weldavel.healthapp.model.EmergencyContact;
import com.weldavel.healthapp.model.UserHealVo;
import com.weldavel.healthapp.model.VersionInfo;
import com.weldavel.http.HttpDeal;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class StartActivity extends Activity {
	 
	/**
	 * Built in a field initializer, so it binds to the main thread's looper and handleMessage runs
	 * where dialogs and activity starts are allowed. Messages whose "type" is not "version" are
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
	  public void handleMessage(Message msg)
	  {
	    Bundle bundle = msg.getData();
	    if("version".equals(bundle.getString("type")))
	    {
	    	// The installed version is read from a string resource, not from the package info.
	    	String oldVersion = getResources().getString(R.string.version);
	    	//last version
	    	String newVersion = bundle.getString("version");
	    	// getVersion puts "" here when the server returned nothing, so an empty value goes
	    	// straight to MainActivity. The update dialog appears only when compareVersion returns
	    	// below zero.
	    	if(!UtilTool.isEmpty(newVersion)&&UtilTool.compareVersion(oldVersion, newVersion)<0){
	    		
	    		downloadDialog(newVersion,bundle.getString("url"));
	    	}else {
	    		Intent intent = new Intent();
				intent.setClass(getApplicationContext(),MainActivity.class);
				startActivity(intent);
	    	}
	    }
	  }
	};
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_start);
		// init returns at once because its network work runs on its own thread, so getVersion is
		// not delayed by the profile restore.
		init();
		getVersion();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.start, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	/** The profile keys that MainActivity reads back, as the server gave them. */
	static void putUser(SharedPreferences.Editor editor, UserHealVo userVo){
		// Only stages values in the editor; the caller must commit.
		editor.putInt("ID", userVo.getId());
		editor.putInt("USERID", userVo.getNuserid());
		editor.putString("USERNAME",userVo.getSusername());
		editor.putString("USERSEX", userVo.getSusersex());
		editor.putString("USERBORN",userVo.getDtborn());
		editor.putString("USERMOBILE",userVo.getSmobile());
		editor.putInt("USERHEIGHT", userVo.getDuserheight());
		editor.putInt("USERWEIGHT",userVo.getDuserweight());
		editor.putInt("USERTARGET",userVo.getNtargetsteps());
		editor.putInt("USERAGE",userVo.getNuserage());
	}

	private void init(){
		try {
			// The presence of "ID" marks the profile as already restored, so the backup is read
			// only while that key is missing.
			final SharedPreferences sharedPreferences=getApplicationContext().getSharedPreferences("ykj360", MODE_PRIVATE);
			if(!sharedPreferences.contains("ID")){
				
				//读取档案
				String dir = Environment.getExternalStorageDirectory() + "/meitian_photos";
				File fileDirectory = new File(dir);
				if(!fileDirectory.exists()){
					// mkdir creates only the last directory level, and its result is not checked;
					// if the backup file is absent nothing further happens.
					fileDirectory.mkdir();
				}
				String filePath = dir +"/HealthApp.xml";
				File backupFile = new File(filePath);
				// 判断文件是否存在
				if(backupFile.exists()){
					InputStream in = new FileInputStream(filePath);
					int nid = SystemXmlTool.getPersons(in);
					in.close();
					
					//bug id =0
					if(nid>0){
						// Network calls run off the main thread, as Android forbids network access
						// there. This thread owns the editor until it commits.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								SharedPreferences.Editor editor = sharedPreferences.edit();
								UserHealVo userVo = HttpDeal.getInstance().getUserHeal(nid);
								if(userVo!=null){
									putUser(editor, userVo);
									
									// DEVICENAME receives the user name value from the profile.
									editor.putString("DEVICENAME", userVo.getSusername());
									editor.putString("DEVICEADDRESS",userVo.getSdeviceaddress());
								}
								
								// The contact is looked up by the profile's nuserid, not by the
								// backup id, and is skipped when the profile fetch returned null.
								EmergencyContact ec = userVo == null ? null : HttpDeal.getInstance().loadEmergency(userVo.getNuserid());
								if(ec!=null){
									// Relation codes become display labels: 0 is family, 1 friend,
									// 2 other, and any other value an empty string.
									if(ec.getNrelation()==0){
										editor.putString("USEREMERGENCYRELATION", "家属");
									}else if(1 == ec.getNrelation()){
										editor.putString("USEREMERGENCYRELATION", "朋友");
									}else if(2 == ec.getNrelation()){
										editor.putString("USEREMERGENCYRELATION", "其它");
									}else{
										editor.putString("USEREMERGENCYRELATION", "");
									}
									editor.putString("USEREMERGENCYMOBILE",ec.getSmobile());
									editor.putString("USEREMERGENCYSNAME",ec.getSname());
								}
								
								// Commits even when both fetches failed; in that case the edit is
								// empty, "ID" stays absent, and the restore repeats next launch.
								editor.commit();
								
							}
						}).start();
		
		
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Throwable t){
			// Catching Throwable keeps a bad backup or parse failure from stopping startup; the
			// version check still runs afterwards.
			t.printStackTrace();
		}
		
	}
	
	private void getVersion(){
		// 创建工作线程,获取version
		new Thread(new Runnable() {
			@Override
			public void run() {
				VersionInfo result = HttpDeal.getInstance().getVersionInfo();
				Message msg = mHandler.obtainMessage();
			    Bundle b = new Bundle();
			    b.putString("type", "version");
			    if(result!=null)
			    {
			    	b.putString("version", result.getSversion());
			    	b.putString("url", result.getSurl());
			    }else{
			    	
			    	b.putString("version", "");
			    	b.putString("url", "");
			    }
			    msg.setData(b);
			    mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	private void downloadDialog(String version,final String url){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("最新App版本号："+version+"，是否下载更新？");
		builder.setTitle("版本更新");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//下载 按钮，根据url，下载新的版本
				//apk文件名写死，放在本应用私有目录，校验之后别的应用无法替换它
				final String filePath = getFilesDir() +"/HealthApp.apk";
				
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						downloadApk(url,filePath);
						// downloadApk swallows its own failures, so a failed or partial download
						// reaches this check. An unparsable archive fails it, the file is deleted
						// and the user continues to MainActivity.
						if(!matchesInstalledSignature(filePath)){
							new File(filePath).delete();
							Intent mainIntent = new Intent();
							mainIntent.setClass(getApplicationContext(),MainActivity.class);
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(mainIntent);
							return;
						}
						// The file sits in the app's private directory, so it is made
						// world-readable for the system installer to open it.
						new File(filePath).setReadable(true, false);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
						startActivity(intent);  
						//结束当前进程 
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).start();
				
				
			}
		});
		// Declining skips the update and continues to MainActivity.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),MainActivity.class);
				startActivity(intent);
			}
		});
		builder.create().show();
	}
	
	/**
	 * Returns true only when the archive parses, carries signatures, declares this app's package
	 * name, and has a signature array equal to the installed one.
	 */
	private boolean matchesInstalledSignature(String apkPath)
	{
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if(archive==null||archive.signatures==null||!getPackageName().equals(archive.packageName)){
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so the two signer lists must
			// have the same length and order.
			return installed.signatures!=null&&Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * 更新APK
	 */
	private void downloadApk(String url,String fileName)
	{
		// Only a 200 response writes the file. Other statuses and exceptions leave whatever was
		// already at fileName untouched.
		HttpGet httpRequest=new HttpGet(url);  
        HttpClient httpclient = new DefaultHttpClient();
        InputStream inputStream = null;
        BufferedOutputStream bos = null;
        try {
            //发出HTTP request
        	HttpResponse httpResponse=httpclient.execute(httpRequest);
        	//取得HTTP response实体
            if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
            {
            	// 实体
                HttpEntity httpEntity = httpResponse.getEntity();
                //获取实体流
                inputStream = httpEntity.getContent();
                //获取目录
                File parentFilePath = new File(fileName).getParentFile();
                // For getFilesDir this directory normally exists already; mkdir covers the case
                // where it does not.
                if(!parentFilePath.exists()){
                	parentFilePath.mkdir();
                }
                
                // 写文件
                bos = new BufferedOutputStream(new FileOutputStream(fileName));  
                int len;  
                byte[] arr = new byte[1024];  
                // read returns -1 at end of stream, which ends the loop. The buffer holds 1024
                // bytes, so a 3000-byte body arrives in three writes: 1024, 1024 and 952.
                while((len=inputStream.read(arr))>0){
                	 bos.write(arr,0, len);                              	
                }
                bos.flush();  
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
        	// Each stream is closed in its own try, so a failure closing one still lets the other
        	// close.
        	if(inputStream!=null){
		        try {
		        	inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	if(bos!=null){
		        try {
		        	bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
	}
}

/*
 * Checks the server for a different app version and, when it differs from the installed one,
 * offers to download and install it. UpdateInfo reads the installed versionName and starts
 * ReadVersionTask, whose onPostExecute compares it with the "code" field and opens the notice
 * dialog. The notice's download button opens a progress dialog and starts a thread that streams
 * the APK to a fixed file, setting the progress bar and posting messages to mhandler. When the
 * stream ends, mhandler calls InstallApk, which launches the installer only if the file's package
 * name and signatures match this app. isCancel, shared by the cancel button and the download
 * thread, stops the loop.
 */
package com.jalletec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.ConnData;
import com.base.URLManager;
import com.example.fenglingpatient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

	/**
	 * Message codes for mhandler: only DOWNLOAD_OVER triggers work, and DOWNLOAD_UPDATE falls to
	 * the default branch.
	 */
	private static final int DOWNLOAD_UPDATE = 1;
	private static final int DOWNLOAD_OVER = 2;

	/** 当前下载的progressBar的进度 */
	private int IntProgress;
	/** 下载进度的Dialog */
	private Dialog DownloadDialog;
	/** 最新版本提示的Dialog */
	private Dialog NoticeDialog;
	/** 提示下载的进度条 */
	private ProgressBar mProgress;

	private Context mContext;
	private String ApkDownloadUrl = URLManager.ApkURL;
	private Thread DownLoadThread;
	/**
	 * InstallApk reads the same file path that the download thread writes.
	 */
	private static final String SavePath = "/sdcard/updatefenglingapk/";
	private static final String SaveFileName = SavePath
			+ "UpdatefenglingRelease.apk";
	/**
	 * Set by the progress dialog's cancel button and read by the download loop after each chunk.
	 */
	private boolean isCancel = false;
	private String VersionName = null;
	private String newVersion = null;
	/**
	 * Static, so one value is shared by every UpdateManager instance; it is written only in
	 * ReadVersionTask.onPostExecute.
	 */
	public static boolean haveNew = false;
	private Button btn_download;
	private TextView tv;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	 /**
	  * Fills VersionName, starts the version request, and returns haveNew as it stands at that
	  * moment; the task changes haveNew only later, on the main thread. If the package lookup
	  * fails, VersionName stays null.
	  */
	 public boolean UpdateInfo() {     
		 	String url = URLManager.VersionURL;                            
		 	PackageManager manager = this.mContext.getPackageManager();
	        try {
				VersionName = manager.getPackageInfo(this.mContext.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	        new ReadVersionTask().execute(url); 
			return haveNew ;
		
		}
	    public class ReadVersionTask extends AsyncTask<String, Void, String> {
			
			@Override
			protected String doInBackground(String... params) {
				return ConnData.readJsonFeadNoLogin(params[0]);
			}
	
			@Override
			protected void onPostExecute(String result) {
				try {
						JSONObject jsonObj = new JSONObject(result);
						newVersion = jsonObj.getString("code");
						// Any string difference counts as an update, not only a higher version:
						// installed "1.2" against a server "1.1" still shows the dialog. haveNew
						// is set false when the versions differ and true when they match.
						if(!VersionName.equals(newVersion)){
							ShowUpdateNoticDialog();
							haveNew = false ;
						}
						else{
							haveNew = true ;
						} 

					} catch (JSONException e) 
					{	                    
						e.printStackTrace();	
					}
				}
			}

	/** 
	 * 显示是否下载Dialog自定义样式
	 */
	private void ShowUpdateNoticDialog() {
		// setCancelable(false) below blocks the Back key. The download button dismisses this
		// dialog and opens the progress dialog.
		NoticeDialog = new Dialog(mContext,R.style.myDialogTheme);
		NoticeDialog.setContentView(R.layout.downdialog);// 自定义的提示对话框 
		btn_download = (Button)NoticeDialog.findViewById(R.id.btn_download);
		tv = (TextView)NoticeDialog.findViewById(R.id.newapk);
		tv.setText("当前版本为:"+VersionName+",最新版本为:"+newVersion);
	    btn_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NoticeDialog.dismiss();
				UpdateManager.this.ShowDownLoadDialog();
			}
		});
		NoticeDialog.setCancelable(false);
		NoticeDialog.show();
		
	}
	/** 
     * 显示下载进度的Dialog
     */   
	    private void ShowDownLoadDialog() {   
	    
	        // 得到自定义的Progress   
	        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);   
	 
	        builder.setTitle("软件版本更新");   
	          
	        final LayoutInflater inflater = LayoutInflater.from(mContext);   
	        View v = inflater.inflate(R.layout.progress, null);   
	        mProgress = (ProgressBar) v.findViewById(R.id.progress);   
	 
	        builder.setView(v);   
	        // Cancel only sets isCancel. The download thread sees it at its next loop check and
	        // leaves without sending DOWNLOAD_OVER, so no install follows.
	        builder.setNegativeButton("取消",
	        		new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {   
		                    dialog.dismiss();   
		                    isCancel = true;   
		                }   
		            });   
		    
        DownloadDialog = builder.create();   
        DownloadDialog.show();   
       
        // The progress dialog is built and shown before the thread starts, so mProgress is already
        // assigned when the thread first sets it.
        DownLoadApk();   
       }   
	
	/**
     * 下载apk的线程
     */
    private void DownLoadApk() {   
  
       DownLoadThread = new Thread(mDownApkRunnable);   
        DownLoadThread.start();   
       }   

	/**
	 * 下载apk的Runnable.
	 */
	
//匿名Runnable内部类
	private Runnable mDownApkRunnable = new Runnable() {   
		        //匿名内部类重写run方法完成文件下载
		        public void run() {   
		            try {   
		                URL url = new URL(ApkDownloadUrl);   
		 
		                HttpURLConnection conn = (HttpURLConnection) url.openConnection();   
		                // The response's content length becomes the divisor for the percentage
		                // computed in the loop.
		                conn.connect();   
	 
		                // 获取文件大小   
		                int length = conn.getContentLength();   
		                // 创建输入流   
		                InputStream is = conn.getInputStream();   
		 
		                File file = new File(SavePath);   
		                // 判断文件目录是否存在   
		                if (!file.exists()) {   
		                    file.mkdir();   
		                }   
		                File ApkFile = new File(SaveFileName);   
		                FileOutputStream fos = new FileOutputStream(ApkFile);   
	 
		                int count = 0;   
		                byte[] buf = new byte[1024];   
		 
		                // Each pass reads up to 1024 bytes, adds numread to count, then sets the
		                // progress; for example, 512000 of 1024000 bytes gives 50. When read
		                // returns -1 the stream is finished: DOWNLOAD_OVER is posted and the loop
		                // breaks before writing.
		                do {   
		                    int numread = is.read(buf);   
		                    count += numread;   
		                    // 计算进度条的当前位置   
		                    IntProgress = (int) (((float) count / length) * 100); 
		                    mProgress.setProgress(IntProgress);   
		                    // 更新进度条   
		                    mhandler.sendEmptyMessage(DOWNLOAD_UPDATE);
		 
		                    if (numread <= 0) {   
		                        // 下载完成通知安装   
		                        mhandler.sendEmptyMessage(DOWNLOAD_OVER);   
		                        break;   
		                    }   
		                    fos.write(buf, 0, numread);   
		                } while (!isCancel);//点击取消就停止下载
		                
		                fos.close();   
		                is.close();   
		                
		            } catch (MalformedURLException e) {   
		                e.printStackTrace();   
		            } catch (IOException e) {   
		                e.printStackTrace();   
		            }   
		                    
		        }   
		    };   
	/**
	 * 安装apk文件
	 */
	private void InstallApk() {   
  
	        File Apkfile = new File(SaveFileName);   

	        // Nothing happens unless the file exists and isSignedLikeThisApp accepts it.
	        if (Apkfile.exists() && isSignedLikeThisApp(Apkfile)) {   

	            Intent intent = new Intent(Intent.ACTION_VIEW);   
	            intent.setDataAndType(Uri.parse("file://" + Apkfile.toString()),   
                    "application/vnd.android.package-archive");   
             
            mContext.startActivity(intent);   
	            }   
		   }   

	/**
	 * 校验apk的包名和签名与当前应用一致
	 */
	private boolean isSignedLikeThisApp(File apk) {
		// Returns true only when the archive parses, carries at least one signature, has this
		// app's package name, and has a signature array equal to the installed app's element by
		// element in the same order. A failed lookup returns false.
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			if (!mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	 
	   //处理完成信息
	 
	    private Handler mhandler = new Handler() {   
	    
	        // Bound to the looper of the thread that constructed UpdateManager. DOWNLOAD_OVER runs
	        // InstallApk there, and every other code is ignored.
	        public void handleMessage(Message msg) {   
	            switch (msg.what) {              
	            case DOWNLOAD_OVER:   
	                InstallApk();   
	                break;   
	            default:   
	                break;   
	            }   
	        }   
	};   
	
}

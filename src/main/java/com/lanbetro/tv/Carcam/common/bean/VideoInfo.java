/*
 * Holds one recorded video in a list (remote file address, local path, expected size, checkbox and
 * download state) and drives its download. DownloadFile looks on disk for the finished file or a
 * partial ".tmp" file to choose a state, then, unless the file is complete, starts a DownloadTask.
 * The task downloads with resume into path+".tmp", posts progress and running/not-running
 * BusEvents, and on success renames the file and asks the media scanner to index it. Every step
 * reads and writes the shared list Constant.CarRecordContant.mVideoInfo by index, not this
 * object's own fields. PauseDown only works after DownloadFile has created the task.
 */
package com.lanbetro.tv.Carcam.common.bean;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.VALRAVIA.Carcam.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.service.MeHomeService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class VideoInfo implements Serializable{
	private static final String TAG = "VideoInfo";
	private String time;
	private String thumbnail;
	private String filename;
	private boolean isCheckBox = false;
	/**
	 * The state strings are compared with equalsIgnoreCase in DownloadFile; a new entry starts as
	 * STATE_NOMAL.
	 */
	public static final String STATE_NOMAL = "nomal";
	public static final String STATE_PROGRES = "progres";
	public static final String STATE_PAUSE = "pause";
	public static final String STATE_WAIT = "wait";
	public static final String STATE_START = "start";
	public static final String STATE_FINISH = "finish";
	public static final String STATE_REMOVE = "remove";
    
	
	private String strFileShortName;
    public int nPercent = 0;
    private long nSize = 0;
    private String status = STATE_NOMAL;
	private String state = STATE_NOMAL;
    /**
     * Set by getlocalsize, DownloadFile and PauseDown. PauseDown sets it to true because the
     * partial ".tmp" file stays on disk.
     */
    private boolean bExistLocal=false;
    private long localsize = 0;
    
    public boolean isRunning = false;
    
    private String strLocalPath;
    
    /**
     * Null by default, so notifyChange does nothing until a caller assigns a list.
     */
    public ArrayList<OnChangeListenner> changeListenners;
    
    public interface OnChangeListenner{
        public void onChange(String strFileShortName, VideoInfo mVideoInfo, String strState);
    }
    
	
	public VideoInfo(){
		
	}
	
	public VideoInfo(String time,String thumbnail){
		this.time = time;
		this.thumbnail = thumbnail;
	}
	
	public VideoInfo(String time,String thumbnail,boolean checked){
		this.time = time;
		this.thumbnail = thumbnail;
		this.isCheckBox = checked;
	}
	
	public VideoInfo(String time,String thumbnail,boolean checked,long nNewSize){
		this.time = time;
		this.thumbnail = thumbnail;
		this.isCheckBox = checked;
        this.nSize = nNewSize;
	}
	
	public VideoInfo(String time,String thumbnail,boolean checked,long nNewSize,String strNewFileShortName,String strNewState,String filename){
		this.time = time;
		this.thumbnail = thumbnail;
		this.isCheckBox = checked;
        this.nSize = nNewSize;
		this.strFileShortName = strNewFileShortName;
		this.state = strNewState;
		this.filename = filename;
	}
    
    public String getfilename(){
    	return this.filename;
    }
    
    public void setfilename(String filename){
    	this.filename = filename;
    }
	
	public String getthumbnail(){
		return this.thumbnail;
	}
	
	public void setthumbnail(String thumbnail){
		this.thumbnail = thumbnail;
	}
	
	public String gettime(){
		return this.time;
	}
	
	public void settime(String time){
		this.time = time;
	}
	
	public boolean isCheckBox(){
		return this.isCheckBox;
	}
	
	public void setCheckBox(boolean checked){
		this.isCheckBox = checked;
	}
	
	public void setFileShortName(String strNewFileShortName){
		this.strFileShortName = strNewFileShortName;
	}
	
	public String getFileShortName(){
		return strFileShortName;
	}
	
    public void setlocalsize(long newlocalsize){
        this.localsize = newlocalsize;
    }
    
    /**
     * Re-reads the size from disk on each call. If the file is missing, only the flag is cleared
     * and the last cached localsize is returned. A null strLocalPath makes new File throw; the
     * catch swallows that, and the cached value comes back.
     */
    public long getlocalsize(){
        try{
            File filetmp = new File(strLocalPath);
            if (filetmp.exists()) {
                this.bExistLocal = true;
                this.localsize = (long) FileUtils.getFileOrFilesSize(strLocalPath, 1);
            }
            else
                bExistLocal = false;
        }catch(Exception ex){
            
        }
        return localsize;
    }
    
    public void setstate(String newstate){
        this.state = newstate;
    }
    
    public String getstate(){
        return this.state;
    }
    
    public void setSize(long nNewSize){
        nSize = nNewSize;
    }
    
    public long getSize(){
        return this.nSize;
    }
    
    public void setstrLocalPath(String strNewPath){
        this.strLocalPath = strNewPath;
    }
    
    public String getstrLocalPath(){
        return this.strLocalPath;
    }

	public boolean getbExistLocal(){
	    return bExistLocal;
	}
	
	public void setbExistLocal(boolean bNewValue){
		bExistLocal = bNewValue;
	}
	
	/**
	 * Listeners are called in list order on the calling thread, each with this entry's short name.
	 */
	public void notifyChange(String strState)
	{
		if (changeListenners!=null)
		{
			for(OnChangeListenner change:changeListenners)
			{
				change.onChange(strFileShortName,this,strState);
			}
		}
	}
	
	/**
	 * An inner class, so each task is tied to the VideoInfo that created it. nItemIndex picks the
	 * entry in the shared list to download.
	 */
	public class DownloadTask
	{
		private volatile boolean running = true;
		int nItemIndex = 0;
	    HttpHandler handler = null;
	    private Context context;
		
		public DownloadTask(Context context,int nItemIndex)
		{
			this.context = context;
			this.nItemIndex = nItemIndex;
		}
		
		/**
		 * handler is set only by BeginDown, so stop needs BeginDown to have run first.
		 */
		public void stop() {
			handler.cancel();
		}
		
		/**
		 * The download address is the entry's filename. Writing to path+".tmp" keeps a partial
		 * file apart from a finished one, which is how DownloadFile tells paused from done.
		 */
		public void BeginDown(){
        	 try {
	        	HttpUtils http = new HttpUtils();
	        	 handler = http.download(Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getfilename(),
	        			 Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getstrLocalPath()+".tmp",
	        			 true,//true表示支持断点续传
	        			 new RequestCallBack<File>() {
	        	            @Override
	        	            public void onLoading(long total, long current, boolean isUploading) {
	        	                super.onLoading(total, current, isUploading);
	        	                // For example, current 3,500,000 of total 10,000,000 gives 35.0,
	        	                // which becomes 35. Values of 0 are not posted.
	        	                Double temp = ((double)current/(double)total)*100;
	        	                int nPercent = temp.intValue();
	        	                if (nPercent>0){
		        	                String strPercent = String.valueOf(nPercent);
		        	        		String strIndex = String.valueOf(nItemIndex);
		        	        		// Progress message format: "persent:<percent>:<item index>"
		        	        		String strSend = "persent"+":"+strPercent+
		        	        				":"+strIndex;
		        	        		MeHomeService.setNotiType();
		        	        		EventBus.getDefault().post(new BusEvent(strSend));
	        	                }
	        	            }
	        	            
	        	            @Override
	        	            public void onSuccess(ResponseInfo<File> responseInfo) {
	        	            	// Checks the index first, because the shared list may have shrunk
	        	            	// while the download was running.
	        	            	if (nItemIndex<Constant.CarRecordContant.mVideoInfo.size()){
	        	            		Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setstate(STATE_FINISH);
	        	            		Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setCheckBox(false);
	        	            		String strVideoPath = Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getstrLocalPath();
	        	            		String strVideoPathtmp = strVideoPath+".tmp";
	        	            		File fVideoPath = new File(strVideoPath);
	        	            		File fVideoPathtmp = new File(strVideoPathtmp);
	        	            		// Only a successful rename triggers the media scan. If the
	        	            		// rename fails, the ".tmp" file stays and the state is still
	        	            		// STATE_FINISH.
	        	            		if (fVideoPathtmp.exists()){
	        	            			if (fVideoPathtmp.renameTo(fVideoPath)){
	        	            				Log.d("zwh", "rename成功");
	        	            				scanFile(strVideoPath, context);
	        	            			}
	        	            			else
	        	            				Log.d("zwh", "rename失败！");
	        	            		}
	        	            	}
	        	            }
	        	            
	        	            @Override
	        	            public void onFailure(HttpException error, String msg) {
	        	            	// What reached the .tmp file stays, so the entry is paused and a later download
	        	            	// resumes from it.
	        	            	if (nItemIndex<Constant.CarRecordContant.mVideoInfo.size()){
	        	            		Constant.CarRecordContant.mVideoInfo.get(nItemIndex).isRunning = false;
	        	            		Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setstate(STATE_PAUSE);
	        	            	}
	        	            	// Posted even when the index is out of range, so listeners always
	        	            	// learn the download stopped.
	        	            	EventBus.getDefault().post(new BusEvent("isNotRunning"));
	        	            }
	        	});
        	 }catch(Exception ex)
             {
        		 
             }
		}
		
		/**
		 * Passing null MIME types lets the scanner infer the type from the file. Errors are
		 * swallowed, so a failed scan leaves the download result unchanged.
		 */
		private void scanFile(String path,Context mContext) { 
			   try{
				     MediaScannerConnection.scanFile(mContext, new String[] { path }, null,
			                  new MediaScannerConnection.OnScanCompletedListener() {

			                      @Override
			                      public void onScanCompleted(String path, Uri uri) {
			                          Log.i("TAG", "Finished scanning " + path);
			                      }
			         });
			   }catch(Exception ex)
			   {
				   
			   }
		}
	}
	
    /**
     * Built on the first DownloadFile call and reused afterwards, so its nItemIndex stays the
     * index from that first call.
     */
    public DownloadTask mDownloadTask;
    /**
     * Classifies the entry by what is on disk. A final file whose size matches getSize (for
     * example 5000 and 5000) becomes STATE_FINISH with a toast and no download. A ".tmp" file
     * alone gives STATE_PAUSE. Neither file gives STATE_NOMAL.
     */
    public void DownloadFile(Context context,int nItemIndex)
    {
        try
        {	
        	File filetmp = new File(Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getstrLocalPath());
        	File fileNotFinish = new File(Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getstrLocalPath()+".tmp");
        	// A final file whose size does not match leaves the state as it was, so the download
        	// starts again below.
        	if (filetmp.exists()) {
        		Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setbExistLocal(true);
                Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setlocalsize((long) FileUtils.getFileOrFilesSize(Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getstrLocalPath(), 1));
                if (Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getSize()==Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getlocalsize()){
                    Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setstate(VideoInfo.STATE_FINISH);
                    Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setbExistLocal(true);
                    Toast.makeText(context, R.string.video_downed, Toast.LENGTH_SHORT).show();
                }
        	}
        	else if(fileNotFinish.exists())
        	{
        		Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setstate(VideoInfo.STATE_PAUSE);
        		Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setbExistLocal(true);
        	}
        	else
        	{
        		Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setbExistLocal(false);
        		Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setstate(VideoInfo.STATE_NOMAL);
        	}
        	// Any state other than finish, paused included, leads to a download that resumes from
        	// the ".tmp" file.
        	if(!Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getstate().equalsIgnoreCase(VideoInfo.STATE_FINISH))
        	{
                if(mDownloadTask == null)
                {
                	mDownloadTask = new DownloadTask(context,nItemIndex);
                }
                // The state is set before BeginDown so the asynchronous callbacks find the entry
                // already marked in progress.
                Constant.CarRecordContant.mVideoInfo.get(nItemIndex).isRunning = true;
                Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setstate(VideoInfo.STATE_PROGRES);
                mDownloadTask.BeginDown();
        		EventBus.getDefault().post(new BusEvent("isRunning"));
        	}
        }catch(Exception ex)
        {

        }
    }
    
    
    /**
     * Does nothing until DownloadFile has created mDownloadTask. The entry is marked paused and
     * present locally, because the ".tmp" file is kept for a later resume.
     */
    public void PauseDown(int nItemIndex)
    {
    	if (mDownloadTask!=null)
        {
            Constant.CarRecordContant.mVideoInfo.get(nItemIndex).isRunning = false;
            Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setstate(VideoInfo.STATE_PAUSE);
            Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setbExistLocal(true);
        	mDownloadTask.stop();
        	EventBus.getDefault().post(new BusEvent("isNotRunning"));
        }
    }
}

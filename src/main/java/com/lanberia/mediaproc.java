package com.lanberia;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

/**
 * Runs the native split and combine from the LanbeRia library on an AsyncTask with a progress
 * dialog. context and beginning are static, so every task uses the most recently constructed
 * instance's context, and overlapping tasks share one start time.
 */
public final class mediaproc {
	
	private static final String TAG = "mediaproc";
	private static final String STR_SPLIT = "1";		//split
	private static final String STR_COMBINE = "2";		//combine
	
	static long beginning=0;
	static Context context=null;
	
	/**
	 * add media to MediaScanner
	 * @param path
	 * @param mContext
	 */
	private void scanFile(String path,Context mContext) {
	    MediaScannerConnection.scanFile(mContext,
	            new String[] { path }, null,
	            new MediaScannerConnection.OnScanCompletedListener() {
	        public void onScanCompleted(String path, Uri uri) {
	            Log.i("TAG", "Finished scanning " + path);
	        }
	    });
	}
	
	/**
	 * Cute media file async task
	 * @param strInputFile
	 * @param strOutputFile
	 * @param strStartTime  0 ~ length
	 * @param strDurationTime
	 */
	public void DoneCuteMedia(String strInputFile, String strOutputFile, String strStartTime,String strDurationTime){
		 try
        {
		    File file=new File(strInputFile);
		    // Cuts only an existing regular file of at least 2097152 bytes (2 MiB). Smaller or
		    // missing files are skipped silently, and any exception here is swallowed.
		    if ((file.isFile()==true) && (file.exists()==true) && (file.length() >= 2097152))
		        new MediaTask().execute(STR_SPLIT, strInputFile,strOutputFile,strStartTime,strDurationTime);
        } catch(Exception e)
        {
        }	
	}
	
	/**
	 * Combine media files async task
	 * @param strFileList
	 * @param strOutputFile
	 */
	public void DoneCombineMedia(String strFileList,String strOutputFile){
		 try
	       {
			  // strFileList is colon-separated; for example "a.mp4:b.mp4" becomes two inputs. A
			  // path containing ':' is split into separate entries.
			  new MediaTask().execute(STR_COMBINE,strFileList,strOutputFile);
	       } catch(Exception e)
	       {
	       }	
	}
	
	/**
	 * Cute media by start time 
	 * @param strInputFile
	 * @param strOutputFile
	 * @param strStartTime
	 * @param strDurationTime
	 */
    private native void split(String strInputFile, String strOutputFile, String strStartTime,String strDurationTime);
	
    /**
     * Combine media files
     * @param strInputFilelist
     * @param strOutputFile
     */
    private native void combine(String[] strInputFilelist, String strOutputFile);
    
	static {
		// Loads the native library once, when the class is initialised. If loading fails,
		// UnsatisfiedLinkError is thrown and the class cannot be used.
		System.loadLibrary("LanbeRia");
	}
	

	/**
	 * Constructor
	 * @param mContext
	 */
	public mediaproc(Context mContext){
		context=mContext;
	}
	
	/************************************************************************/
	/* mediaproc async task class                                   		*/
	/* params[0]=Function           										*/
	/* 1  		CuteMedia        											*/
	/* params[1],params[2],params[3],params[4]=							*/   
	/*    		InPath,OutPath, 											*/
	/*    		StartSeconds,DurationSeconds 								*/
	/* 																		*/   
	/* params[0]=Function           										*/         
	/* 2  		CombineMedia        										*/       
	/* params[1]=FileList         											*/        
	/*    		InPath1:InPath2:...  										*/
	/* params[2]=OutFile         											*/        
	/************************************************************************/
	
	private class MediaTask extends AsyncTask<String, Void, Integer> {
        /**
         * Created from the static context when the task is constructed, so that context must be
         * able to show a dialog.
         */
        private final ProgressDialog dialog = new ProgressDialog(context);
        protected void onPreExecute() {
            dialog.setMessage("Processing...");
            dialog.show();
        }

        protected Integer doInBackground(String... params) {
        	String strFunction;
        	int nParamsLen= params.length;
        	
        	if (nParamsLen <=0)		//no parameters
        		return 1;
        	
        	strFunction = params[0];
        	if (strFunction==null)  //no function name
        		return 1;
        	
        	// Integer.valueOf throws NumberFormatException on a non-numeric function code. Codes
        	// other than 1 and 2 do no work.
        	if (Integer.valueOf(strFunction).intValue() == 1) {
 		    	if (nParamsLen < 4)   //parameter missing!
 		    		return 1;
 		    	else
 		    		CuteMedia(params);
        	} else if (Integer.valueOf(strFunction).intValue() == 2) {
 		    	if (nParamsLen < 3)   //parameter missing!
 		    		return 1;
 		    	else
 		    		CombineMedia(params);
        	}
 		  
            // The result is always 1, and onPostExecute does not read it.
            return 1;
        }

        protected void onPostExecute(Integer res) {
        	long end = System.nanoTime();
		    // beginning is set in the background step just before the native call, so this figure
		    // covers the native work plus the hand-off to the UI thread.
		    System.out.println("Time elapsed: "+(end-beginning)+"ns");
		    
            dialog.dismiss();
        }
        
        private void CuteMedia(String... params) {
        	beginning  = java.lang.System.nanoTime();  //beginning time
        	String strInputFile = params[1];				//Input file
        	String strOutputFile = params[2];				//Output file
        	String strStartTime	= params[3];		//Start seconds
        	String strDurationTime = params[4];		//Duration seconds
        	 
        	System.gc();		//	Garbage collection
        	split(strInputFile, strOutputFile, strStartTime, strDurationTime);		//Cute by native code
        	System.gc();		//	Garbage collection
        		
        }
        
        private void CombineMedia(String... params) {
        	beginning  = java.lang.System.nanoTime();  //beginning time
        	String FileList = params[1];				
        	String[] strInputFilelist = FileList.split(":");    //Input files to list
        	String strOutputFile = params[2];					//Output file
            		    
        	System.gc();		//	Garbage collection
        	combine(strInputFilelist, strOutputFile);           //Combine by native code
        	System.gc();		//	Garbage collection
        		
        }	
   }
	
}

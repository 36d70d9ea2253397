/*
 * Runs as a background thread that downloads images and then videos from a server base URL into
 * local folders, skipping names that the album helper already knows. After each successful file it
 * posts a progress NoteAlbum on EventBus, and at the end it posts a "complete" NoteAlbum carrying
 * the failure count. A main-thread event sets a volatile flag, and both loops check that flag
 * before each item. Every download attempt that reaches the network then rescans the local media
 * folders, inserts unseen files into the database through the helper, and posts an AllDownBean
 * snapshot of the three database lists.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.util.Log;

import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.AllDownBean;
import com.lanbetro.tv.Carcam.common.bean.NoteAlbum;
import com.lanbetro.tv.Carcam.common.bean.filter.ExceptionImageFilter;
import com.lanbetro.tv.Carcam.common.bean.filter.GestureImageFilter;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.IAlbumDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareImagejson;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareMp4json;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*下载图片和视频的任务类*/

public class thread_new_firmware_image_mp4_download extends Thread {
    private final String TAG = "thread_new_firmware_image_mp4_download";
    private List<NewFirmwareImagejson> imageList;
    private List<NewFirmwareMp4json> mp4List;

    /**
     * Collects the images whose downloadImage call returned false, including names rejected for
     * containing "(". Its size feeds the final fail count.
     */
    private List<NewFirmwareImagejson> NoDownloadImageList;
    private List<NewFirmwareMp4json> NoDownloadMp4List;
    /**
     * Every remote URL is built as this prefix plus a folder plus "/" plus a file name.
     */
    private String DownloadUrl = Constant.Url.SERVER_URL;   //图片和视频的url前缀
    private final String mp4ThumbPath = Constant.SDPath.PATH_VIDEO_THUMBNAILS_FOLDER;//视频缩略图的存储目录
    /**
     * Replaced by a fresh NoteAlbum before every post, so this field only ever holds the most
     * recent message.
     */
    private NoteAlbum message;

    private IAlbumDataHelper adh;
    /**
     * Marked volatile because onEventMainThread writes it on the main thread while the loops in
     * run read it on this thread. Nothing in this class sets it back to false after construction.
     */
    private volatile boolean EnteringLive = false;

    /**
     * The two lists are stored by reference, not copied, and run sorts imageList in place, so the
     * caller's list ends up reordered.
     */
    public thread_new_firmware_image_mp4_download(List<NewFirmwareImagejson> imageList, List<NewFirmwareMp4json> mp4List, IAlbumDataHelper amdh) {
        Log.e(TAG, "线程被创建");
        this.imageList = imageList;
        this.mp4List = mp4List;
        this.EnteringLive = false;
        message = new NoteAlbum();
        NoDownloadImageList = new ArrayList<>();
        NoDownloadMp4List = new ArrayList<>();
        // Registration happens at construction, so pause events are received even before start();
        // run() unregisters when it ends.
        EventBus.getDefault().register(this);
        adh = amdh;
    }


    /**
     * EventBus calls this on the main thread for every posted BusEvent. Either text, compared
     * case-insensitively, stops the loops before their next item, but a file already being copied
     * still finishes. Any other text is ignored.
     */
    public void onEventMainThread(BusEvent event) {
        if (event.getText().equalsIgnoreCase("VideoDownloadStart")) {
            Log.e(TAG, "接受到eventBus消息::暂停下载");
            EnteringLive = true;
        } else if (event.getText().equalsIgnoreCase("PlayLiveStart")) {
            EnteringLive = true;
            Log.e(TAG, "接受到eventBus消息::暂停下载");
        }
    }

    @Override
    public void run() {
        super.run();
        Log.e(TAG, "开始下载图片,首先进行排序，按照日期的排列,优先下载日期靠前的--" + "图片个数" + imageList.size());
        // The download order comes entirely from NewFirmwareImagejson.compareTo.
        Collections.sort(imageList, new Comparator<NewFirmwareImagejson>() {  //按照日期的排列,优先下载日期靠前的
            @Override
            public int compare(NewFirmwareImagejson lhs, NewFirmwareImagejson rhs) {
                return lhs.compareTo(rhs);
            }
        });
        for (int i = 0; i < imageList.size() && !EnteringLive; i++) {
            NewFirmwareImagejson bean = imageList.get(i);
            Log.e(TAG, "下载图片 ： " + bean.getFileName());
            //解决重复下载的问题，
            if (adh.ImageExistOnRecord(bean.getFileName())) {
                Log.e(TAG, "图片已经存在于数据库，跳过去");
                continue;
            }

            // For example, folder "a" and name "b.JPG" give prefix + "a/b.JPG".
            String current_url = DownloadUrl + bean.getJpgfolder() + "/" + bean.getFileName();
            boolean result = downloadImage(current_url, Constant.z_constant.Image_New_sd_path, bean.getFileName());//新的下载路径
            if (result) {
                Log.d(TAG, "下载成功的");
                // Only successful names are recorded, so failed images are not marked as
                // downloaded here.
                adh.recordImageDownloaded(bean.getFileName());   //记录下来，用于不重复下载

                //通知下载结果
                message = new NoteAlbum();
                message.setSum(imageList.size() + mp4List.size());
                // Sum covers both lists; images come first, so the second of 3 images posts index 2
                // of sum 5.
                message.setTag("refresh_Downloading");
                // Inside this branch result is true, so the file name is always set.
                message.setDownloadFileName(result ? bean.getFileName() : null);
                message.setIndex(i + 1);
                // Each post gets its own NoteAlbum, so a later post cannot change it before the
                // album handles it.
                EventBus.getDefault().post(message);

            } else { //失败的
                NoDownloadImageList.add(bean);
            }
        }
        Log.e(TAG, "图片下载完毕，开始下载视频");
        // Video indexes follow the image count, so progress runs on over both lists.
        for (int i = 0; i < mp4List.size() && !EnteringLive; i++) {
            NewFirmwareMp4json bean = mp4List.get(i);
            // Videos are checked against the database by name, not by the download record used for
            // images.
            if (adh.ifMp4ExistInDataBaseByName(bean.getFilename())) {
                Log.e(TAG, "该视频已经在手机数据库中，跳过去");
                continue;
            }
            String current_url = DownloadUrl + bean.getMp4folder() + "/" + bean.getFilename();
            boolean result;
            // Exception videos are saved under Mp4_New_Exception_path and all others under
            // Mp4_New_Gesture_path. Both kinds fetch their thumbnail first.
            if (bean.isException()) { //是异常视频
                //下载缩略图
                if (bean.getRelatedImageName() != null) {
                    // The thumbnail comes from the title folder and is saved in mp4ThumbPath under
                    // the name StringUtil.getNameWithoutMP4 derives from the video name. Its
                    // result is ignored, so a failed thumbnail never marks the video as failed.
                    String thumbUrl = DownloadUrl + bean.getTitlefolder() + "/" + bean.getRelatedImageName();
                    downloadImage(thumbUrl, mp4ThumbPath, StringUtil.getNameWithoutMP4(bean.getFilename()));
                }
                //下载视频
                result = downloadImage(current_url, Constant.z_constant.Mp4_New_Exception_path, bean.getFilename());//新的保存路径
                if (result) { //成功的
                    //通知下载进度
                    message = new NoteAlbum();
                    message.setSum(mp4List.size() + imageList.size());
                    message.setTag("downloading_mp4");
                    message.setDownloadFileName(result ? bean.getFilename() : null);
                    // With 3 images, the first video (i = 0) posts index 4 of a sum of 3 +
                    // mp4List.size().
                    message.setIndex(imageList.size() + i + 1);
                    EventBus.getDefault().post(message);
                } else {  //失败的
                    NoDownloadMp4List.add(bean);
                }
            } else { //是一般的视频
                if (bean.getRelatedImageName() != null) {
                    String thumbUrl = DownloadUrl + bean.getTitlefolder() + "/" + bean.getRelatedImageName();
                    downloadImage(thumbUrl, mp4ThumbPath, StringUtil.getNameWithoutMP4(bean.getFilename()));
                }
                //下载视频
                result = downloadImage(current_url, Constant.z_constant.Mp4_New_Gesture_path, bean.getFilename());//新的保存路径
                if (result) { //成功的
                    //通知下载进度
                    message = new NoteAlbum();
                    message.setSum(mp4List.size() + imageList.size());
                    message.setTag("downloading_mp4");
                    message.setDownloadFileName(result ? bean.getFilename() : null);
                    message.setIndex(imageList.size() + i + 1);
                    EventBus.getDefault().post(message);
                } else {  //失败的
                    NoDownloadMp4List.add(bean);
                }

            }
        }
        Log.e(TAG, "多媒体总共下载结束" + " :" + NoDownloadImageList.size() + "个图片下载失败 : " + NoDownloadMp4List.size() + "个视频下载失败");
        // Fail count = failed images plus failed videos; files already kept are not counted.
        message = new NoteAlbum();
        message.setTag("complete");
        message.setDownloadFailCount(NoDownloadImageList.size() + NoDownloadMp4List.size());
        EventBus.getDefault().post(message);
        // The complete message is posted before unregistering, and any pause event that arrives
        // after this point is no longer received.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Returns true only when the output file was opened and the HTTP stream was copied to its end
     * without an IOException. Each call that gets past the two name checks also triggers a full
     * folder rescan in finally.
     */
    private boolean downloadImage(String targetUrl, String targetFilePath, String fileName) {
        Log.e(TAG, "正在下载:" + targetUrl);
        // Any name containing "(" returns false before the directory or network is touched, and
        // callers count that result as a failure.
        if (fileName.contains("(")) {
            Log.e(TAG, "视频名字有括号，跳过不下");
            return false;
        }
        File dirPath = new File(targetFilePath);
        if (!dirPath.exists())
            dirPath.mkdirs();

        File f = new File(targetFilePath, fileName);
        // For example, a target folder "/sd/img" and a name "../x.jpg" resolve to "/sd/x.jpg",
        // which does not start with "/sd/img/", so the method returns false without downloading.
        if (!isInsideFolder(new File(targetFilePath, "."), f)) {
            Log.e(TAG, "文件名不在下载目录内，跳过不下");
            return false;
        }
        // File.delete removes only an empty directory. After that, the empty file created here is
        // overwritten by the FileOutputStream below.
        if (f.isDirectory()) {
            f.delete();    //删除文件
            try {
                f.createNewFile();   //得重新创建
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }
        }

        InputStream is = null;
        OutputStream fos = null;
        boolean result = false;
        try {
            URL url = new URL(targetUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Allows 2 seconds to connect and 5 seconds per read. A timeout surfaces as an
            // IOException, which makes the method return false and deletes the partial file.
            con.setConnectTimeout(2000);
            con.setReadTimeout(5000);
            // getResponseCode sends the request. For an error status, getInputStream throws an
            // IOException, which is handled by the catch below.
            Log.e(TAG, con.getResponseCode() + "异常");
            is = con.getInputStream();

            // Uses a 5 KB buffer and flushes after each chunk, so data reaches the file as it
            // arrives.
            byte[] buf = new byte[5 * 1024];
            int len = 0;
            fos = new FileOutputStream(f);
            // Set to true once the output file is open. Either catch resets it to false if reading
            // or writing fails later.
            result = true;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                fos.flush();
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "url错误" + e.toString());
            // Removes the partly written file so a later scan does not pick up a truncated
            // download.
            SomeUtils.deleteFile(f.getAbsolutePath());
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
            SomeUtils.deleteFile(f.getAbsolutePath());
            result = false;
        } finally {
            // The finally block runs on both success and failure, so thumbnails and failed files
            // also trigger the rescan and the AllDownBean post. The two early returns above skip
            // it.
            Log.e(TAG, fileName + "__ok");
            //手势拍照和异常拍照   图片视频同名的处理
            getImg();//把图片存入数据库
            // The snapshot is built after getImg, so it includes any files that the rescan just
            // inserted.
            EventBus.getDefault().post(new AllDownBean(adh.extractImageDataFromDatabase(), adh.extractGestureDataFromDatabase(), adh.extractExceptionDataFromDatabase()));

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Compares canonical paths so that "..", "." and symbolic links are resolved before the prefix
     * test.
     */
    private static boolean isInsideFolder(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator stops a sibling folder from passing the test; for example,
            // "/sd/img2/a" does not start with "/sd/img/".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be made canonical is treated as outside the folder.
            return false;
        }
    }


    /*
extract all images and videos from the system root path and record them into database
 */
    private void getImg() {
        // Registers every image and video found under the local folders that is not yet in the
        // database. Any exception is logged, and the scans that would follow it in this method are
        // skipped.
        try {
            String filePath = Constant.SDPath.PATH_SYSTEM_IMG;
            String mp4FilePath = Constant.z_constant.Mp4_New_Gesture_path;
            File file = new File(filePath);

            if (!file.exists()) {
                file.mkdirs();
                Log.e(TAG, "file is not exist");
            }

            // The two filters decide which files in the system image folder count as gesture
            // images and which count as exception images.
            File[] GestureImages = file.listFiles(new GestureImageFilter());//得到图片Jpg,手势
            File[] ExceptionImages = file.listFiles(new ExceptionImageFilter());//得到图片Jpg,异常
            Log.e(TAG, "手势拍照图片个数" + GestureImages.length);
            Log.e(TAG, "异常拍照图片个数 " + ExceptionImages.length);

            //手势拍照的图片视频插入数据库
            for (File f : GestureImages) {
                // Files are deduplicated by absolute path, so an image that is already in the
                // database adds neither itself nor its related video.
                if (!adh.ImageExistOnDatabase(f.getAbsolutePath())) {
                    //手机图片数据库
                    MachineBitmap bean = new MachineBitmap();
                    bean.setFilePath(f.getAbsolutePath());
                    bean.setIfMp4(false);
                    bean.setIfDataSepater(false);
                    adh.insertOneImage(f.getAbsolutePath(), StringUtil.getDateFromImagePath(f.getName()));
                    //手机视频数据库
                    String relatedMp4 = FileUtils.getRelatedMp4(f.getName());
                    if (relatedMp4 != null) {//存在关联视频
                        MachineBitmap mp4Bean = new MachineBitmap();
                        mp4Bean.setIfDataSepater(false);
                        mp4Bean.setIfMp4(true);
                        mp4Bean.setFilePath(mp4FilePath + "/" + relatedMp4);
                        mp4Bean.setRelatedPath(f.getAbsolutePath());
                        // The arguments are the video path, the path of the image it relates to,
                        // and the date parsed from the video name.
                        adh.insertOneGesture(mp4FilePath + "/" + relatedMp4, f.getAbsolutePath(), StringUtil.getDateFromMp4Path(relatedMp4));
                    }
                }

            }
            Log.e(TAG, "手势拍照处理结束");
            //异常拍照的
            for (File f : ExceptionImages) {
                // Follows the same steps as the gesture loop above, but inserts the related video
                // through insertOneException.
                if (!adh.ImageExistOnDatabase(f.getAbsolutePath())) {
                    //手机图片数据库
                    MachineBitmap bean = new MachineBitmap();
                    bean.setFilePath(f.getAbsolutePath());
                    bean.setIfDataSepater(false);
                    bean.setIfMp4(false);
                    adh.insertOneImage(f.getAbsolutePath(), StringUtil.getDateFromImagePath(f.getName()));
                    //手机视频数据库
                    String relatedMp4 = FileUtils.getRelatedMp4(f.getName());
                    if (relatedMp4 != null) {
                        MachineBitmap mp4Bean = new MachineBitmap();
                        mp4Bean.setIfDataSepater(false);
                        mp4Bean.setIfMp4(true);
                        mp4Bean.setFilePath(mp4FilePath + "/" + relatedMp4);
                        mp4Bean.setRelatedPath(f.getAbsolutePath());
                        adh.insertOneException(mp4FilePath + "/" + relatedMp4, f.getAbsolutePath(), StringUtil.getDateFromMp4Path(relatedMp4));
                    }
                }

            }
            Log.e(TAG, "图片检索完毕,开始排序 ");
            // These four scans cover the downloaded folders, so files fetched by run are picked up
            // here as well.
            scanMehomeRootMp4();
            scanNewFirmwarePicture();
            scanNewFirmwareGestureVedio();
            scanNewFirmwareWarningVedio();


        } catch (Exception e) {
            Log.e(TAG, "检索sd卡多媒体出现错误：" + e.toString());
        }

    }

    /**
     * 开始扫描新固件目录下的图片文件
     */
    private void scanNewFirmwarePicture() {
        //扫描新固件图片文件
        File newImageFile = new File(Constant.z_constant.Image_New_sd_path);
        // Only runs when the folder exists. The suffix test is case-sensitive, so a name ending in
        // ".jpg" is not picked up.
        if (newImageFile.exists()) {
            //获取所有文件
            File[] files = newImageFile.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".JPG"))// 只扫描*.JPG
                        return true;
                    else
                        return false;
                }
            });
            for (File f : files) {//记录到数据库
                if (!adh.ImageExistOnDatabase(f.getAbsolutePath())) {
                    // The date stored with each image is parsed from its file name by
                    // StringUtil.getDateFromImagePath.
                    adh.insertOneImage(f.getAbsolutePath(), StringUtil.getDateFromImagePath(f.getName()));
                }
            }
        }
    }


    /**
     * @desc 扫描多媒体: 新固件帮个拍照录像 --->添加到媒体库;
     */
    private void scanNewFirmwareGestureVedio() {
        String thumbNailPath = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        File newGestureFile = new File(Constant.z_constant.Mp4_New_Gesture_path);
        // Each video is stored with a thumbnail path formed from PATH_VIDEO_THUMBNAILS plus the
        // name StringUtil extracts from the video path.
        if (newGestureFile.exists()) {
            File[] files = newGestureFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".MP4"))
                        return true;
                    else
                        return false;
                }
            });
            // listFiles returns null when the folder cannot be listed, and this check skips that
            // case.
            if (files != null) {//记录到数据库
                for (File f : files) {
                    if (!adh.GestureVideosExistOnDatabase(f.getAbsolutePath())) {
                        adh.insertOneGesture(f.getAbsolutePath(), thumbNailPath + StringUtil.getFileNameFromMp4FilePath(f.getAbsolutePath()), StringUtil.getDateFromMp4Path(f.getName()));
                    }
                }
            }
        }

    }


    //扫描新固件异常拍照视频
    private void scanNewFirmwareWarningVedio() {
        String thumbNailPath = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        // Scans the folder that run saves exception videos into, registering each ".MP4" there as
        // an exception video.
        File newWarrningFile = new File(Constant.z_constant.Mp4_New_Exception_path);
        if (newWarrningFile.exists()) {
            File[] files = newWarrningFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".MP4"))
                        return true;
                    else
                        return false;
                }
            });
            for (File f : files) {//记录到数据库
                // Deduplicated by absolute path against the exception-video table.
                if (!adh.ExceptionVideosExistOnDatabase(f.getAbsolutePath())) {
                    adh.insertOneException(f.getAbsolutePath(), thumbNailPath + StringUtil.getFileNameFromMp4FilePath(f.getAbsolutePath()), StringUtil.getDateFromMp4Path(f.getName()));
                }
            }
        }

    }

    /**
     * @desc 扫描多媒体: mehome目录下的mp4文件 --->添加到媒体库;
     */
    private void scanMehomeRootMp4() {
        Log.e(TAG, "扫描mehome文件根目录的mp4文件");
        // Scans the same folder that gesture videos are downloaded into.
        String mehomeRootMp4 = Constant.z_constant.Mp4_New_Gesture_path;
        String thumbNailPath = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        File mehomeRootFile = new File(mehomeRootMp4);
        if (mehomeRootFile.exists()) {
            File[] bangGeMp4s = mehomeRootFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".MP4"))// 只扫描*.MP4
                        return true;
                    else
                        return false;
                }
            });
            if (bangGeMp4s != null) {//记录到数据库
                for (File f : bangGeMp4s) {
                    // Files already present in the gesture-video table are skipped, so repeated
                    // scans do not insert duplicates.
                    if (!adh.GestureVideosExistOnDatabase(f.getAbsolutePath())) {
                        adh.insertOneGesture(f.getAbsolutePath(), thumbNailPath + StringUtil.getFileNameFromMp4FilePath(f.getAbsolutePath()), StringUtil.getDateFromMp4Path(f.getName()));
                    }
                }
            }

        }
        Log.e(TAG, "mehome文件根目录的mp4文件扫描结束");
    }


}

/*
 * Gathers the app's fixed values into nested holder classes: camera and cloud URLs, storage paths
 * under the external storage root, preference-key pieces, firmware file names and voice-training
 * status codes. Most values are built by string concatenation during class initialization, so
 * later holders reuse earlier ones: CarRecordContant builds on Url.SERVER_URL, and z_constant
 * builds on SDPath.PATH_SYSTEM_ROOT. CarRecordContant also carries mutable static fields that
 * serve as process-wide shared state for device data, connection flags and video timing values.
 */
package com.lanbetro.tv.Carcam.common.constants;

import android.os.Environment;

import com.lanbetro.tv.Carcam.common.bean.AppVideoBean;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.bean.VideoInfo;

import java.io.File;
import java.util.List;

public class Constant {

    /**
     * Common and BroadCastConstants are inner classes, not static ones, which Java still allows to
     * declare static final constants like these, so they are read as Constant.Common.CP with no
     * instance needed.
     */
    public class Common{
        public static final String CP="index";
        public static final String PREFERENCES = "zMeRecord";
    }
    public static class Url {
        /**
         * The camera host is read once, when Url is initialized: the system property carcam.camera
         * wins, otherwise the literal default is used. Setting the property after that point
         * changes none of the URLs here or in CarRecordContant.
         */
        public static final String SERVER_IP_DEFAULT = System.getProperty("carcam.camera", "192.168.1.1");
        public static final int SERVER_PORT_DEFAULT = 10080;
        // 升级MCU使用的端口
        public static final int SERVER_PORT_UPDATEROM = 10090;
        /**
         * Ends with a slash, so paths such as ini.htm?cmd=getiniconfig are appended with no
         * separator of their own.
         */
        public static final String SERVER_URL = "http://" + SERVER_IP_DEFAULT + "/";
        public static final String APP_UPDATE_URL = "http://camera.vendor.example/sys/appupdate";


        public static final String URL_CAMERA = "http://camera.vendor.example/";
        /**
         * Cloud endpoints are URL_CAMERA plus a path; URL_LOGIN, for example, is URL_CAMERA
         * followed by user/login.
         */
        public static final String URL_LOGIN = URL_CAMERA + "user/login";
        public static final String URL_REGISTER = URL_CAMERA + "user/reg";
        public static final String URL_SEND_MESSAGE = URL_CAMERA + "msg/sendmsg";
        public static final String URL_UPLOAD_IAMGE = URL_CAMERA + "user/images";
        public static final String URL_MEHOME = "http://m.vendor.example/";
          public static final String URL_MEHOME_HELP = "http://www.vendor.example/app/help/";
        public static final String URL_MEHOME_INDEX="http://www.vendor.example/app/help/index.html";
        public static final String URL_ZHUAWEIZHANG = "http://zhuaweizhang.com/report/plaza/?src=vendor";
        public static final String URL_WEB_MEHOME = "http://www.vendor.example/";
        /**
         * The query string ends with code=, so the caller appends the authorization code from the
         * WeChat login to form the token request.
         */
        public static final String URL_WECHAT_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=";

        /**
         * 广告图片
         */
        public static final String URL_GET_AD_IMAGE = URL_CAMERA + "app/start";

        public static final String URL_GET_INI_CONFIG = SERVER_URL + "ini.htm?cmd=getiniconfig";
    }

    public class BroadCastConstants{
        public static final String ALL_DWON_COMPLETE = "all_down_complete";
    }

    public static class SDPath{
        public static final String FILENAME_TEMP = ".tmp";
        /**
         * Concatenates the File from Environment.getExternalStorageDirectory with /vendor/, once
         * at class initialization; the absolute paths below and the firmware paths in z_constant
         * all hang off this root.
         */
        public static final String PATH_SYSTEM_ROOT = Environment.getExternalStorageDirectory() + "/vendor/";
        public static final String FILE_SEPARATOR = File.separator;

        public static final String DOWNLOAD_APP_PATH = PATH_SYSTEM_ROOT + "vendor.apk";
        public static final String PATH_SHARE_TEMP = PATH_SYSTEM_ROOT + "tempVendor.jpg";
        public static final String PATH_SYSTEM_INI = PATH_SYSTEM_ROOT + "system.ini";
        public static final String PATH_GPS = PATH_SYSTEM_ROOT + "GPS/";
        public static final String PATH_VIDEO_THUMBNAILS_FOLDER = PATH_SYSTEM_ROOT + "videoThumbNails";//generate video thumbNails;
        /**
         * Folder path plus a trailing slash, so callers join a bare file name onto it; AlbumUtils
         * writes thumbnails as PATH_VIDEO_THUMBNAILS + fileName after creating the folder if
         * missing.
         */
        public static final String PATH_VIDEO_THUMBNAILS = PATH_VIDEO_THUMBNAILS_FOLDER + "/";//generate video thumbNails;

        public static final String PATH_SYSTEM_IMG = PATH_SYSTEM_ROOT + "img/";
        public static final String PATH_PROFILE_IMAGE = PATH_SYSTEM_IMG + "Profile_Image";
        public static final String PATH_AD_IMAGE = PATH_SYSTEM_IMG + "Ad_HuChe_Image";

        // 旧版IMG存放位置
        public static final String Image_Old_sd_path = Constant.SDPath.PATH_SYSTEM_ROOT + "img";

	    // 图标目录的相对路径
	    public static final String PATH_ICON = "vendor" + File.separator + ".Icon";
    }

    /**
     * Storage keys are a shared head, a module name and a per-field tail, so key_MC1_md5 is key_ +
     * MC1 + _md5. A new module needs the same six lines with its name to keep the pattern.
     */
    public static class z_constant {
        // 硬件下载相关存储键的前后缀
        public static final String key_hw_download_head = "key_";
        public static final String key_mode_tail = "_mode";
        public static final String key_md5_tail = "_md5";
        public static final String key_sd_path_tail = "_sd_path";
        public static final String key_romFileName_head_tail = "_romFileName";
        public static final String key_local_hardVersion_tail = "_hardVersion";
        public static final String key_message_tail = "_message";

        // MC1相关存储键
        public static final String key_MC1_mode = key_hw_download_head + "MC1" + key_mode_tail;
        public static final String key_MC1_md5 = key_hw_download_head + "MC1" + key_md5_tail;
        public static final String key_MC1_sd_path = key_hw_download_head + "MC1" + key_sd_path_tail;
        public static final String key_MC1_romFileName = key_hw_download_head + "MC1" + key_romFileName_head_tail;
        public static final String key_MC1_local_hardVersion = key_hw_download_head + "MC1" + key_local_hardVersion_tail;
        public static final String key_MC1_message = key_hw_download_head + "MC1" + key_message_tail;

        // MC2相关存储键
        public static final String key_MC2_mode = key_hw_download_head + "MC2" + key_mode_tail;
        public static final String key_MC2_md5 = key_hw_download_head + "MC2" + key_md5_tail;
        public static final String key_MC2_sd_path = key_hw_download_head + "MC2" + key_sd_path_tail;
        public static final String key_MC2_romFileName = key_hw_download_head + "MC2" + key_romFileName_head_tail;
        public static final String key_MC2_local_hardVersion = key_hw_download_head + "MC2" + key_local_hardVersion_tail;
        public static final String key_MC2_message = key_hw_download_head + "MC2" + key_message_tail;

        // MC3相关存储键
        public static final String key_MC3_mode = key_hw_download_head + "MC3" + key_mode_tail;
        public static final String key_MC3_md5 = key_hw_download_head + "MC3" + key_md5_tail;
        public static final String key_MC3_sd_path = key_hw_download_head + "MC3" + key_sd_path_tail;
        public static final String key_MC3_romFileName = key_hw_download_head + "MC3" + key_romFileName_head_tail;
        public static final String key_MC3_local_hardVersion = key_hw_download_head + "MC3" + key_local_hardVersion_tail;
        public static final String key_MC3_message = key_hw_download_head + "MC3" + key_message_tail;

	    // 硬件升级文件存储地址
	    public static final String HardFirmWare_SD_PATH_HEAD = SDPath.PATH_SYSTEM_ROOT;
	    public static final String HardFirmWare_SD_PATH_TAIL = ".tar";
	    // MC1固件文件
	    public static final String MC1_sd_path = HardFirmWare_SD_PATH_HEAD + "MC1" + HardFirmWare_SD_PATH_TAIL;
	    /**
	     * Firmware files sit directly in PATH_SYSTEM_ROOT; MC2_sd_path, for example, is that root
	     * followed by MC2.tar.
	     */
	    public static final String MC2_sd_path = HardFirmWare_SD_PATH_HEAD + "MC2" + HardFirmWare_SD_PATH_TAIL;
	    public static final String MC3_sd_path = HardFirmWare_SD_PATH_HEAD + "MC3" + HardFirmWare_SD_PATH_TAIL;

        public static final String VoiceCmdTakePhoto = "TakePhoto"; // 语音抓拍指令
        public static final String SPKeyVoiceCommandTakePhoto = "SPKeyVoiceCommandTakePhoto"; // 语音抓拍指令
        // 训练状态
        public static final int TrainStatus_Unknow = 0;
        public static final int TrainStatus_Success = 1;
        public static final int TrainStatus_Error = 2;
        public static final int TrainStatus_Long = 3;
        public static final int TrainStatus_Short = 4;
        /**
         * TakePhoto has the same value 4 as TrainStatus_Short, so an int holding 4 cannot be told
         * apart between them by value alone.
         */
        public static final int TakePhoto = 4; // 拍照
        public static final int TrainStatus_VerifiedFail = 5;
        public static final int TrainStatus_Done = 6;

        /**
         * Mode-switch results continue the numbering at 7 to 10, so none collides with a training
         * status.
         */
        public static final int SwitchToTrainMode_Failed = 7;
        public static final int SwitchToTrainMode_OK = 8;

        public static final int SwitchToWakeupMode_Failed = 9;
        public static final int SwitchToWakeupMode_OK = 10;

	    // 发现版本升级服务器
	    public static final String URL_update_Firmware = "http://camera.vendor.example/sys/hwupdate";
        // 图片升级文件存放位置
        public static final String Image_New_sd_path = Constant.SDPath.PATH_SYSTEM_ROOT + "img.KeeperDog";
        // MP4手势升级文件存放位置
        public static final String Mp4_New_Gesture_path = Constant.SDPath.PATH_SYSTEM_ROOT + "video.KeeperDog";
        // MP4异常升级文件存放位置
        public static final String Mp4_New_Exception_path = Constant.SDPath.PATH_SYSTEM_ROOT + "warning.KeeperDog";

    }

    /**
     * 行车记录仪的一些常用数据
     */
    public static class CarRecordContant {
        /**
         * Both base URLs are the same http SERVER_URL, so CAR_LIVE and the list queries all go to
         * the camera host chosen in Url. CAR_RECORD_LIST names Constant.Url.SERVER_URL directly,
         * which is the same value.
         */
        public static final String HTTP_BASE_URL = Url.SERVER_URL;
        public static final String RTSP_BASE_URL = Url.SERVER_URL;
        public static final String CAR_RECORD_LIST = Constant.Url.SERVER_URL + "ini.htm?cmd=commonvideolist";
        public static final String CAR_ALARM_LIST = HTTP_BASE_URL + "ini.htm?cmd=alarmvideolist";
        public static final String CAR_ALARM_IMG_LIST = HTTP_BASE_URL + "ini.htm?cmd=alarmimagelist";
        public static final String CAR_GPS_LIST = HTTP_BASE_URL + "ini.htm?cmd=gpsdatalist";
        public static final String CAR_LIVE = RTSP_BASE_URL + "livesubstream.h264";
        public static final String CAR_UPLOAD = Url.URL_CAMERA + "sys/camera";
        public static final String CAR_HW_LIST = Url.URL_CAMERA + "sys/hwlist";
        public static final String CAR_APP_VIDEO = Url.URL_CAMERA + "app/video";

        /**
         * Absolute .Icon folder under PATH_SYSTEM_ROOT, ending with the platform separator so a
         * file name can be appended.
         */
        public static final String CONFIG_ICONPATH = Constant.SDPath.PATH_SYSTEM_ROOT + ".Icon" + SDPath.FILE_SEPARATOR;
        /**
         * From here on the fields are mutable statics shared by the whole process. The lists start
         * as null, so readers must check for null until some code assigns them, and nothing here
         * coordinates access from different threads.
         */
        public static List<VideoInfo> mVideoInfo = null;
        // 云端返回上传视频的信息
        public static AppVideoBean mAppVideoBean = null;
        public static String strUrlPlay = "";
        public static boolean bConnected = false;
        public static boolean bTCPCommSocketConnected = false;
        public static int UpdateReplyCode = 7;
        // 记录录像的时长，只获取和秒，分钟和小时
        public static List<Integer> VideoTotalTime = null;
        // 时间范围
        public static List<String> VideoTimeRange = null;
        // 一传事件过来的计算结果，请注意线程
        public static int nStartTimeLeft = 0;
        public static int nDurationLeft = 0;
        public static int nStartTimeRight = 0;
        public static int nDurationRight = 0;
        // 切分视频
        public static List<Integer> CuteList = null;
        public static List<String> CombineList = null;

        public static List<DeviceInfo> mDeviceData = null; // 直接获取设备数据
    }
}

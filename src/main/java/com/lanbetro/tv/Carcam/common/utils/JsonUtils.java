/*
 * Parses JSON from the camera and from the cloud into the app's beans and lists. The device list
 * goes into the shared Constant.CarRecordContant.mDeviceData. Each video list is appended to the
 * shared mVideoInfo, followed by a "ParseVideoList" bus event. The firmware, update and video-list
 * parsers catch runtime errors and return null or false. The two new-firmware list parsers do not
 * catch, so bad input throws to their callers. The old-firmware media names are pulled out of raw
 * text with a regular expression rather than parsed as JSON.
 */
package com.lanbetro.tv.Carcam.common.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.AppBean;
import com.lanbetro.tv.Carcam.common.bean.AppVideoBean;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.bean.FirmwareBean;
import com.lanbetro.tv.Carcam.common.bean.VideoInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareImagejson;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareMp4json;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

/**
 * Reads the camera's and the cloud's JSON answers.
 *
 * <p>The camera's media lists (ini.htm?cmd=commonvideolist, alarmvideolist, alarmimagelist) are
 * {"folder": camera folder of the files, "titlefolder": folder of the photos taken with the
 * videos (alarm video list of newer firmware only), "list": [{"name": file name, "size": bytes,
 * "image": name of the photo taken with it, "exception": true for an alarm video}]}.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";
    /**
     * Case-sensitive: a name such as "a.jpg" is not matched. A name with other characters is cut,
     * so "AB-C1.JPG" yields only "C1.JPG".
     */
    private static final Pattern MEDIA_NAME = Pattern.compile("[A-Za-z0-9_]+\\.(JPG|MP4)");

    /** The cloud's device list {"data":[{"name","model","icon","cnhelp","enhelp"}]} into mDeviceData. */
    public static boolean parseHwList(String json) {
        // Null input, malformed text or a missing "data" array surface as runtime errors here; the
        // method then returns false and leaves mDeviceData as it was.
        try {
            JSONArray data = JSON.parseObject(json).getJSONArray("data");
            List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
            for (int i = 0; i < data.size(); i++) {
                JSONObject o = data.getJSONObject(i);
                DeviceInfo info = new DeviceInfo();
                info.set_name(o.getString("name"));
                info.setObjectName(o.getString("model"));
                info.set_icon(o.getString("icon"));
                info.set_icon_local(localCopy(o.getString("icon")));
                info.set_cnhelp(o.getString("cnhelp"));
                info.set_cnhelp_local(localCopy(o.getString("cnhelp")));
                info.set_enhelp(o.getString("enhelp"));
                info.set_enhelp_local(localCopy(o.getString("enhelp")));
                devices.add(info);
            }
            // The list is assigned only after every entry is built, so a failure partway leaves
            // the previous list in place.
            Constant.CarRecordContant.mDeviceData = devices;
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "parseHwList: " + e);
            return false;
        }
    }

    private static String localCopy(String url) {
        // lastIndexOf returns -1 for an address without a slash, and the whole string is then used
        // as the file name.
        return url == null ? "" : Constant.CarRecordContant.CONFIG_ICONPATH + url.substring(url.lastIndexOf('/') + 1);
    }

    /** Adds the videos of one camera list to mVideoInfo and posts "ParseVideoList". */
    public static boolean ParseVideoList(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            String folder = root.getString("folder");
            // Lists without "titlefolder" keep their photos in the video folder, so the thumbnail
            // address falls back to folder.
            String titleFolder = root.getString("titlefolder") == null ? folder : root.getString("titlefolder");
            JSONArray list = root.getJSONArray("list");
            List<VideoInfo> videos = new ArrayList<VideoInfo>();
            for (int i = 0; i < list.size(); i++) {
                JSONObject o = list.getJSONObject(i);
                String name = o.getString("name");
                VideoInfo info = new VideoInfo();
                info.setFileShortName(name);
                // The address is plain concatenation of SERVER_URL, folder, "/" and the name, with
                // no escaping.
                info.setfilename(Constant.Url.SERVER_URL + folder + "/" + name);
                String image = o.getString("image");
                info.setthumbnail(image == null ? null : Constant.Url.SERVER_URL + titleFolder + "/" + image);
                info.settime(StringUtil.getDateFromMp4Path(name));
                // getLongValue gives 0 when "size" is missing.
                info.setSize(o.getLongValue("size"));
                info.setstrLocalPath(Constant.z_constant.Mp4_New_Gesture_path + "/" + name);
                videos.add(info);
            }
            // This only ever appends. Parsing the same list twice duplicates its entries, so a
            // refresh has to reset mVideoInfo first.
            if (Constant.CarRecordContant.mVideoInfo == null) {
                Constant.CarRecordContant.mVideoInfo = new ArrayList<VideoInfo>();
            }
            Constant.CarRecordContant.mVideoInfo.addAll(videos);
            // Posted only on success and after the shared list is updated, so subscribers read the
            // new entries.
            EventBus.getDefault().post(new BusEvent("ParseVideoList"));
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "ParseVideoList: " + e);
            return false;
        }
    }

    /**
     * The newest firmware of a model from the cloud's answer {"ok":"1","data":{"name","hwver",
     * "downloadUrl","md5","mode","message","romfilename"}}, or null.
     */
    public static FirmwareBean newjsonProcessHardVersion(Context context, String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            // Anything other than "1", including a missing key, means there is no firmware, and
            // the method returns null.
            if (!"1".equals(root.getString("ok"))) {
                return null;
            }
            FirmwareBean bean = root.getObject("data", FirmwareBean.class);
            return bean == null || bean.getName() == null ? null : bean;
        } catch (RuntimeException e) {
            Log.e(TAG, "newjsonProcessHardVersion: " + e);
            return null;
        }
    }

    /** A flat JSON object as text values, or null. */
    public static Map<String, String> parseHV(String json) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            // Numbers and booleans become their text, for example {"a":1,"b":true} gives "1" and
            // "true". Nested objects or arrays become their JSON text, and null values stay null.
            for (Map.Entry<String, Object> e : JSON.parseObject(json).entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
            return map;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The app update answer {"appver","download_url"}, or null. */
    public static AppBean parseAppUpdateJson(String json) {
        try {
            // Keys missing from the answer leave the bean's fields null; malformed text returns
            // null.
            return JSON.parseObject(json, AppBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The cloud's app video list, or null. */
    public static AppVideoBean paseAppVideoList(ResponseInfo<String> responseInfo) {
        try {
            // A null responseInfo or result fails inside the try, and the method returns null.
            return JSON.parseObject(responseInfo.result, AppVideoBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The names in the old firmware's photo and video lists: "fileNameList" and "mp4FileNameList",
     * each a HashSet of names.
     */
    public static HashMap<String, Object> parseJsonBothImagesVedios(String imageRaw, String videoRaw) {
        // Both sets are always present, and each is empty when its raw text is null or holds no
        // match.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("fileNameList", mediaNames(imageRaw, ".JPG"));
        map.put("mp4FileNameList", mediaNames(videoRaw, ".MP4"));
        return map;
    }

    /**
     * Scans the raw text for media names instead of parsing it, so the surrounding format does not
     * matter. For example, with ".JPG", the text ["G1.JPG","G1.MP4","G1.JPG"] gives {"G1.JPG"},
     * because the HashSet drops repeats.
     */
    private static HashSet<String> mediaNames(String raw, String extension) {
        HashSet<String> names = new HashSet<String>();
        if (raw != null) {
            Matcher m = MEDIA_NAME.matcher(raw);
            while (m.find()) {
                if (m.group().endsWith(extension)) {
                    names.add(m.group());
                }
            }
        }
        return names;
    }

    /**
     * Not guarded: null or malformed input throws to the caller. A missing "list" gives an empty
     * result.
     */
    public static List<NewFirmwareImagejson> parseNewFirmwareImageJson(String json) {
        List<NewFirmwareImagejson> images = new ArrayList<NewFirmwareImagejson>();
        JSONObject root = JSON.parseObject(json);
        JSONArray list = root.getJSONArray("list");
        for (int i = 0; list != null && i < list.size(); i++) {
            NewFirmwareImagejson bean = new NewFirmwareImagejson();
            bean.setFileName(list.getJSONObject(i).getString("name"));
            // Every entry gets the root folder, since the list entries carry only names.
            bean.setJpgfolder(root.getString("folder"));
            images.add(bean);
        }
        return images;
    }

    /**
     * Not guarded, like the photo parser; a missing "list" gives an empty result.
     */
    public static List<NewFirmwareMp4json> parseNewFirmwareVideoJson(String json) {
        List<NewFirmwareMp4json> videos = new ArrayList<NewFirmwareMp4json>();
        JSONObject root = JSON.parseObject(json);
        JSONArray list = root.getJSONArray("list");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            NewFirmwareMp4json bean = new NewFirmwareMp4json();
            bean.setFilename(o.getString("name"));
            bean.setMp4folder(root.getString("folder"));
            // May be null here, because unlike ParseVideoList there is no fallback to "folder".
            bean.setTitlefolder(root.getString("titlefolder"));
            bean.setRelatedImageName(o.getString("image"));
            // getBooleanValue gives false when "exception" is missing.
            bean.setException(o.getBooleanValue("exception"));
            videos.add(bean);
        }
        return videos;
    }
}

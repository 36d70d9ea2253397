/*
 * Base fragment for choosing a profile picture, either from the gallery or from the camera. Both
 * require a logged-in user according to IUserDataPresenter. The picker's result comes back to
 * onActivityResult under request code 666 or 667. onCreate creates the presenter and the
 * preferences, so the profile methods depend on it having run. getPathByUri turns a returned
 * content Uri into a file path through the MediaStore DATA column.
 */
package com.lanbetro.tv.Carcam.ui.tab.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.presenter.INewBaseFactory;
import com.lanbetro.tv.Carcam.framework.presenter.IUserDataPresenter;

/**
 * 
 * @Title: PhotoFragment.java
 * @Description: 拍照
 * 
 */
public class PhotoFragment extends BaseFragment {
    /**
     * TAG
     */
    private static final String TAG = "PhotoFragment";
    /** 图片库 */
    protected final int GET_PICTURE_FROM_ALBUM = 666;
    /** 照相机 */
    protected final int GET_PICTURE_FROM_CAMERA = 667;
    /** 控制数据 */
    protected IUserDataPresenter uPresenter;
    /** 获取持久化数据 */
    protected SharedPreferences sp;
    /** 存储 */
    protected PreferencesUtil preferencesUtil;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public PhotoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取基本框架最基本用户数据接口
        uPresenter = INewBaseFactory.getUserDataPresenter(getActivity());
        preferencesUtil = new PreferencesUtil(getActivity());
        sp = preferencesUtil.getPreferences();
    }

    /**
     * 从图片库选择图片
     * 
     * @param v
     */
    public void profile_from_gallery(View v) {
        /** 判断是否登录 */
        if (!uPresenter.ifUserIsLogined()) {
            Toast.makeText(getActivity(), R.string.need_login, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, GET_PICTURE_FROM_ALBUM);
        }
    }

    /**
     * 用照相机拍照
     * 
     * @param v
     */

    public void profile_from_camera(View v) {
        /** 判断是否登录 */
        if (!uPresenter.ifUserIsLogined()) {
            Toast.makeText(getActivity(), R.string.need_login, Toast.LENGTH_LONG).show();
        } else {
            // No EXTRA_OUTPUT is supplied, so a camera app returns only a small bitmap in the
            // result extras.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, GET_PICTURE_FROM_CAMERA);
        }

    }

    /**
     * 根据Uri取得文件路径
     * 
     * @param activity
     * @param uri
     * @return 文件路径，取不到时为null
     */

    protected String getPathByUri(Activity activity, Uri uri) {
        String path = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // managedQuery hands the cursor's lifecycle to the activity, so the cursor is not
            // closed here.
            Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Only the first row is read. An empty cursor makes getString throw, and the catch
                // then returns null.
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
        } catch (Exception e) {
            // Any failure, including a Uri without a DATA column, leaves path null.
            Log.e(TAG, e.toString());
        }
        return path;
    }
}

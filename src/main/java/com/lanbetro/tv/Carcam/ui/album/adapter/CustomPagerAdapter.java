/*
 * Shows each MachineBitmap of the shared list as a zoomable PhotoView page, decoding the image
 * file on the spot when the pager asks for that page. Every page gets the same tap listener passed
 * to the constructor. itemView holds the last page either built here or reported as current by the
 * pager. tempPath holds a file path recorded during the last page build. Callers read both back
 * through the getters.
 */
package com.lanbetro.tv.Carcam.ui.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;

import java.util.concurrent.CopyOnWriteArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    private View itemView;
    private String tempPath;
    private CopyOnWriteArrayList<MachineBitmap> copylist;
    private PhotoViewAttacher.OnViewTapListener oneTapViewListener;

    public CustomPagerAdapter(Context context, CopyOnWriteArrayList<MachineBitmap> copylist, PhotoViewAttacher.OnViewTapListener oneTapViewListener) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.copylist = copylist;
        this.oneTapViewListener = oneTapViewListener;
    }

    public String getTempPath() {
        return tempPath;
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager reports the page it treats as current, so getPrimaryItem returns that page.
        // instantiateItem also overwrites itemView, so until the next report it holds the newest
        // built page.
        this.itemView = (View)object;
    }

    public View getPrimaryItem(){
        return itemView;
    }
    //返回有多少个图片
    @Override
    public int getCount() {
        return copylist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    // 把view添加到container中，这个view就是要显示的图片
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //给ViewPage填充数据
        itemView = mLayoutInflater.inflate(R.layout.gallery_image_item, container, false);
        PhotoView imageView = (PhotoView) itemView.findViewById(R.id.id_index_gallery_item_image);
        imageView.setOnViewTapListener(oneTapViewListener);
        // Records the path of the entry before the one being built, or of entry 0 for the first
        // page; building page 3 stores entry 2's path. The pager also builds neighbour pages, so
        // the value follows whichever page was built last.
        tempPath = copylist.get(position>0?position-1:0).getFilePath();
        Bitmap bitmap;
        // The bitmap is decoded on the calling thread every time a page is built.
        bitmap = SomeUtils.getLoacalBitmap(copylist.get(position).getFilePath());
        imageView.setImageBitmap(bitmap);
        container.addView(itemView);
        return itemView;
    }
    // 移除图片
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of gallery_image_item to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }


}

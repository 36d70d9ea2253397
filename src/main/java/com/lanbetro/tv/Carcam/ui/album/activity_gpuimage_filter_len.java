package com.lanbetro.tv.Carcam.ui.album;

import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.ui.album.adapter.FiltersAdapter;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;

/**
 * A photo ("path") under the lens effects of {@link FiltersAdapter}: original, grace, movie and
 * paradise. The effects are colour filters on the shown photo; the file is left as it is.
 */
public class activity_gpuimage_filter_len extends BaseActivity {
    /** One colour matrix per lens effect, in the order of R.array.lens_effect. */
    private static final float[][] LENS = {
            null,
            {1.1f, 0.1f, 0.1f, 0, 10, 0.05f, 1f, 0.05f, 0, 10, 0.05f, 0.05f, 1f, 0, 20, 0, 0, 0, 1, 0},
            {0.9f, 0.3f, 0.1f, 0, 0, 0.25f, 0.8f, 0.1f, 0, 0, 0.2f, 0.3f, 0.5f, 0, 0, 0, 0, 0, 1, 0},
            {0.9f, 0, 0, 0, 0, 0, 1.05f, 0.1f, 0, 0, 0, 0.15f, 1.2f, 0, 15, 0, 0, 0, 1, 0},
    };

    @BindView(id = R.id.iv_filter_photo)
    private ImageView iv_filter_photo;
    @BindView(id = R.id.gv_filters)
    private GridView gv_filters;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_filter_len);
    }

    @Override
    public void initData() {
        super.initData();
        iv_filter_photo.setImageBitmap(BitmapFactory.decodeFile(getIntent().getExtras().getString("path")));
        gv_filters.setAdapter(new FiltersAdapter(this));
        gv_filters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                iv_filter_photo.setColorFilter(LENS[position] == null ? null
                        : new ColorMatrixColorFilter(new ColorMatrix(LENS[position])));
            }
        });
    }
}

/*
 * Feeds the lens-effect picker: each row pairs a name from the lens_effect string array with the
 * icon at the same position in lens_resource, and rows are recycled through ViewHolder.
 */
package com.lanbetro.tv.Carcam.ui.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;

public class FiltersAdapter extends BaseAdapter {
    private Context context;
    private String[] lens;
    /**
     * Indexed by row position alongside lens. getCount follows the string array, so that array
     * must have at most four entries or getView reads past this one.
     */
    private int[] lens_resource={R.drawable.no_filter,R.drawable.grace_filter,R.drawable.movie_filter,R.drawable.paradise_filter};
    public FiltersAdapter(Context context) {
        this.context = context;
        lens = context.getResources().getStringArray(R.array.lens_effect);
    }
    @Override
    public int getCount() {
        return lens.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are provided, so callers can work only with the row position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and caches its two child views only for a new row. A recycled row gets
        // them back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_gridview_lens_gpu, null);
            holder.icon= (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.len= (TextView) convertView.findViewById(R.id.tv_filter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        holder.len.setText(lens[position]);
        holder.icon.setImageDrawable(context.getResources().getDrawable(lens_resource[position]));
        return convertView;
    }

    public class ViewHolder {
        ImageView icon;
        TextView len;
    }

}

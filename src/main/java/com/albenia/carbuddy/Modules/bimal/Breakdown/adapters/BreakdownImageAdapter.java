/*
 * Backs an AdapterView of picked images. Each row shows a PickResult's bitmap next to a remove
 * button. Rows are recycled through a ViewHolder kept in the view's tag. Every remove button
 * shares the one caller-supplied listener, and getView stamps each button with its current row
 * position so that listener can tell which image was tapped.
 */
package com.albenia.carbuddy.Modules.bimal.Breakdown.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

public class BreakdownImageAdapter extends BaseAdapter {
    private Context context;
    private List<com.vansuita.pickimage.bean.PickResult> images;
    private View.OnClickListener removeClickListener;
    private LayoutInflater inflater;
    ImageLoader imageLoader;

    public BreakdownImageAdapter(Context context, List<com.vansuita.pickimage.bean.PickResult> images, View.OnClickListener removeClickListener) {
        this.context = context;
        // The caller's list is kept by reference, so items added or removed outside the adapter
        // show up after notifyDataSetChanged.
        this.images = images;
        this.removeClickListener = removeClickListener;
        this.inflater = LayoutInflater.from(this.context);
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.template_breakdown_image, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imageViewBreakDown);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.imageViewRemoveBreakDownImage);
            // The listener is attached only once, when the row is inflated, because every row uses
            // the same listener; the row identity comes from the tag set below.
            holder.removeButton.setOnClickListener(removeClickListener);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageSize imgSize = new ImageSize(60, 60);

        holder.image.setImageBitmap(images.get(i).getBitmap());
        // The tag must be reset on every bind, because a recycled row keeps the position it last
        // showed; the boxed Integer is what the remove listener reads.
        holder.removeButton.setTag(i);

        return convertView;
    }

    private class ViewHolder {
        private ImageView removeButton;
        private ImageView image;
    }
}

/*
 * Shows a list of Note categories as grid cells, each a title and an icon, with every cell's
 * height set to a third of the screen width. getView inflates a cell on first use and keeps a
 * CategoryViewHolder as its tag, reusing it for recycled cells. The icon comes from a bundled
 * drawable when CategoryIconMapper finds one for the note's icon value, or else is loaded by the
 * shared ImageLoader with a CategoryImageCallback for that cell.
 */
package com.torvezo.activity.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvezo.R;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.model.Note;
import com.torvezo.util.CategoryIconMapper;
import com.torvezo.util.ScreenUtils;

import java.util.ArrayList;

public final class CategoryGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held as passed in, not copied; getCount and getItem read this list directly.
     */
    ArrayList<Note> items;
    private int gridItemHeight;

    public CategoryGridAdapter(Context context, ArrayList<Note> tagsItemBeans) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = tagsItemBeans;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Integer division: a 1080-pixel-wide screen gives cells 360 pixels tall, and any
        // remainder is dropped.
        gridItemHeight = screenWidth / 3;
    }
    
    @Override
    public final int getCount() {
        return items.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the category in it.
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.category_grid_item_layout, null);
            viewHolder = new CategoryViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.cate_item_pic);
            viewHolder.title = (TextView) convertView.findViewById(R.id.cate_item_title);
            viewHolder.cateItem = convertView.findViewById(R.id.cate_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        // The height is written only when the cell view already has layout params; otherwise the
        // cell keeps the height from its layout.
        if(viewHolder.cateItem.getLayoutParams() != null) {
            viewHolder.cateItem.getLayoutParams().height = gridItemHeight;
        }
        Note categoryBean = (Note) getItem(position);
        viewHolder.title.setText(categoryBean.getName());
        // Use a bundled icon when one matches, otherwise load the image remotely
        int iconRes = CategoryIconMapper.getIconResId(categoryBean.getIcon());
        if(iconRes != -1) {
            // A recycled cell may still wait for a remote icon of its earlier category.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
            viewHolder.image.setImageResource(iconRes);
        } else {
            ImageLoader.getInstance().displayImage(categoryBean.getIcon(), viewHolder.image, ((TorvezoApplication)context.getApplicationContext()).getDisplayOptions(), new CategoryImageCallback(this, viewHolder));
        }
        return convertView;
    }
    
    static final class CategoryViewHolder {
        ImageView image;
        TextView title;
        View cateItem;
    }
}

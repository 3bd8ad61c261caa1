/*
 * Shows an in-memory list of ItemBean products, grown by addProducts, as rows built from the
 * index_list_item layout. getView inflates a row and its ProductViewHolder only when there is no
 * view to recycle, then fills the price, discount, sales and badge text, sizes the image to
 * imageHeight and starts an image load through the shared ImageLoader with a ProductImageCallback.
 * Each row view also carries its product under the R.id.bottom keyed tag.
 */
package com.torvezo.activity.fragment.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvezo.R;
import com.torvezo.activity.MainActivity;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.model.ItemBean;

public final class ProductListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private int margin;

    int imageHeight;

    private Context context;

    /**
     * Starts empty; only addProducts changes it, and nothing in this class removes entries.
     */
    private RespList<ItemBean> products;
    
    public ProductListAdapter(Context context) {
        super();
        this.context = context;
        margin = context.getResources().getDimensionPixelSize(R.dimen.infolist_margin);
        products = new RespList<ItemBean>();
        inflater = LayoutInflater.from(context);
        // MainActivity.screenWidth is read once here; for example width 720 and margin 16 give
        // (720 - 36.8) / 1.7 = 401.9, truncated to 401.
        imageHeight = (int) ((MainActivity.screenWidth - margin * 2.3) / 1.7);
    }
    /**
     * Appends after the products already held, duplicates included, then notifies observers so the
     * list picks up the longer count.
     */
    public final void addProducts(RespList<ItemBean> products) {
        this.products.addAll(products);
        notifyDataSetChanged();
    }
    
    @Override
    public final int getCount() {
        return this.products.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return this.products.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        // The position is the id; since products are only appended, an existing item's position
        // and id stay the same.
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.index_list_item, null);
            holder = new ProductViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.index_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.index_item_name);
            holder.costPrice = (TextView) convertView.findViewById(R.id.index_item_costPrice);
            holder.discountPrice = (TextView) convertView.findViewById(R.id.index_item_discountPrice);
            holder.disCount = (TextView) convertView.findViewById(R.id.index_item_disCount);
            holder.baoyou = (TextView) convertView.findViewById(R.id.index_item_baoyou);
            holder.sellNum = (TextView) convertView.findViewById(R.id.index_item_sell_num);
            holder.tmBadge = convertView.findViewById(R.id.index_item_tm);
            holder.costPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        ItemBean product = (ItemBean) getItem(position);
        // Written on every call, so a recycled view always carries the product it now shows.
        convertView.setTag(R.id.bottom, product);
        
        // Resizes only when needed; handing the same params back to setLayoutParams makes the view
        // lay out again.
        if(imageHeight != 0 && holder.image.getLayoutParams().height != imageHeight) {
            holder.image.getLayoutParams().height = imageHeight;
            holder.image.setLayoutParams(holder.image.getLayoutParams());
        }
        // Values go in as the getters give them: name from getPrice, costPrice from getPicUrl,
        // discountPrice from getShop, baoyou from getShareUrl, sellNum from getUrl and disCount
        // from getId, the last three with fixed text around them; getTitle supplies the image URL.
        holder.name.setText(product.getPrice());
        holder.costPrice.setText("￥" + product.getPicUrl());
        holder.discountPrice.setText("￥" + product.getShop());
        holder.baoyou.setText(product.getShareUrl());
        holder.sellNum.setText("已售" + product.getUrl() + "件");
        holder.disCount.setText(product.getId() + "折");
        holder.tmBadge.setVisibility(product.isFavored() ? View.VISIBLE : View.GONE);
        String url = product.getTitle();
        // The image tag holds the last requested URL, so a recycled view already showing this
        // product starts no second load. An empty URL clears the old image.
        if(TextUtils.isEmpty(url) || !url.equals(holder.image.getTag())) {
            ImageLoader.getInstance().displayImage(
                    url,
                    holder.image,
                    ((TorvezoApplication) context.getApplicationContext()).getDisplayOptions(),
                    new ProductImageCallback(this, holder));
        }
        holder.image.setTag(url);
        return convertView;
    }
    
    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is dropped instead of reaching the base class.
        if(observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
    
    static final class ProductViewHolder {
        ImageView image;
        TextView name;
        TextView costPrice;
        TextView discountPrice;
        TextView disCount;
        TextView baoyou;
        TextView sellNum;
        View tmBadge;
    }
}

/*
 * Shows search suggestions as rows of text: getCount, getItem and getView all read the list given
 * to the constructor, which is held as a List<String> and also passed to the ArrayAdapter base.
 * Each row is inflated from searcher_prompt_item_view once, and its label is set to the suggestion
 * at that position.
 */
package com.torvezo.activity.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvezo.R;
import com.torvezo.view.DontPressWithParentImageView;

import java.util.List;

public final class SearcherPromptAdapter<T> extends ArrayAdapter<T> {
    private Context context;
    private int layoutRes = R.layout.searcher_prompt_item_view;
    private List<String> items;
    private EditText searchInput;
    private ListView listView;
    
    public SearcherPromptAdapter(Context context, List<T> objects, EditText editText, ListView listView) {
        super(context, R.layout.searcher_prompt_item_view, objects);
        this.context = context;
        // Callers need to pass strings: the elements are read as String, and getView's setText
        // call fails with a ClassCastException for any other element type.
        items = (List<String>) objects;
        searchInput = editText;
        this.listView = listView;
    }
    
    @Override
    public final int getCount() {
        return items.size();
    }
    
    @Override
    public final T getItem(int position) {
        return (T) items.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SearcherViewHolder holder;
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutRes, null);
            holder = new SearcherViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (SearcherViewHolder) convertView.getTag();
        }
        // Looked up on every call, recycled or not, so the holder's fields always belong to this
        // row's view.
        holder.label = (TextView) convertView.findViewById(R.id.searcherPromptItemTextView);
        holder.image = (DontPressWithParentImageView) convertView.findViewById(R.id.searcherDontPressImage);
        holder.label.setText(items.get(position));
        return convertView;
    }
    
    final class SearcherViewHolder {
        TextView label;
        DontPressWithParentImageView image;
    }
}

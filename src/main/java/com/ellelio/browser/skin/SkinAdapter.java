package com.ellelio.browser.skin;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellelio.browser.skin.view.SkinItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤中心的网格适配器；点一格打开该皮肤的预览页
 */
public class SkinAdapter extends BaseAdapter {
    private final Context context;
    private final List<SkinInfo> skins = new ArrayList<>();

    public SkinAdapter(Context context) {
        this.context = context;
    }

    public void updateData(List<SkinInfo> data) {
        skins.clear();
        if (data != null) {
            skins.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return skins.size();
    }

    @Override
    public SkinInfo getItem(int position) {
        return skins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SkinItem item = convertView instanceof SkinItem ? (SkinItem) convertView : new SkinItem(context);
        final SkinInfo skin = getItem(position);
        item.bind(skin);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SkinPreviewActivity.class);
                intent.putExtra("SkinInfo", skin);
                context.startActivity(intent);
            }
        });
        return item;
    }
}

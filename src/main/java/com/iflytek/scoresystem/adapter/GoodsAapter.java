/*
 * Adapts a list of goods to list rows, each showing an image, a title, a score subtitle and a
 * remaining-count line. Two format patterns are read once in the constructor and filled per row in
 * getView. Rows are recycled through a ViewHolder kept in each view's tag. Images load through the
 * shared Universal Image Loader instance with one options object for all rows.
 */
package com.iflytek.scoresystem.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.bean.GoodsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GoodsAapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<GoodsBean> mDatas;
    /**
     * Format patterns: the subtitle pattern takes the score and its result is parsed as HTML,
     * while the left pattern takes the remaining count.
     */
    private String mSubTitleStr;
    private String mLeftStr;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Shared by every row. It caches images in memory and on disk and decodes them to RGB_565, two
     * bytes per pixel. It scales exactly to the view and shows default_image when the URL is empty
     * or loading fails.
     */
    private DisplayImageOptions mOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageOnFail(R.mipmap.default_image)
            .showImageForEmptyUri(R.mipmap.default_image).build();

    public GoodsAapter(Context context, ArrayList<GoodsBean> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
        Resources res = mContext.getResources();
        mSubTitleStr = res.getString(R.string.tv_html_goodes_subtitle);
        mLeftStr = res.getString(R.string.tv_goods_left_title);
    }

    @Override
    public int getCount() {
        return mDatas!=null?mDatas.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when there is no list. An out-of-range position fails in the list
        // itself.
        return mDatas!=null?mDatas.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsBean bean = mDatas.get(position);
        // A ViewHolder is built only when convertView is null. A recycled view brings its holder
        // back from the plain tag, which skips the view lookups.
        ViewHolder vh = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_goods,parent,false);
            vh = new ViewHolder();
            vh.img = (ImageView) convertView.findViewById(R.id.item_goods_pic);
            vh.title = (TextView) convertView.findViewById(R.id.goods_title);
            vh.subTitle = (TextView) convertView.findViewById(R.id.goods_sub_title);
            vh.leftCount = (TextView) convertView.findViewById(R.id.goods_left);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        mImageLoader.displayImage(bean.getImgUrl(),vh.img,mOption);
        vh.title.setText(bean.getTitle());
        String strTitle = String.format(mSubTitleStr,bean.getScore());
        Spanned spTitle = Html.fromHtml(strTitle);
        vh.subTitle.setText(spTitle);
        String leftStr = String.format(mLeftStr,bean.getLeftCount());
        vh.leftCount.setText(leftStr);
        // The bean is stored under a keyed tag, separate from the plain tag that holds the
        // ViewHolder, so neither overwrites the other. Code holding the row view can read the bean
        // from it.
        convertView.setTag(R.id.item_goods_pic,bean);
        return convertView;
    }

    static class ViewHolder{
        ImageView img;
        TextView title;
        TextView subTitle;
        TextView leftCount;
    }
}

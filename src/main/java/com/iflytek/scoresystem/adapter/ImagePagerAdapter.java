/*
 * Feeds a ViewPager banner. instantiateItem maps the pager position to a bean, builds an ImageView
 * that the global ImageLoader fills asynchronously, and stores the bean as the view's tag so the
 * shared click handler can open that product's gift detail. The ImageView itself is the page key
 * that isViewFromObject and destroyItem rely on. setInfiniteLoop changes what getCount returns, so
 * set it before the pager reads the count.
 */
package com.iflytek.scoresystem.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.activity.GiftDetailActivity_;
import com.iflytek.scoresystem.bean.LoopImageBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner pages: one ImageView per LoopImageBean. When the loop is infinite the count is
 * Integer.MAX_VALUE and a position maps to the list by modulo.
 */
public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context mContext;
    private List<LoopImageBean> mImageList;
    private boolean mIsInfiniteLoop = false;
    /**
     * Shared display options: memory and disk caching, RGB_565 bitmaps at half the bytes of
     * ARGB_8888, and the default image for failed loads or empty URLs.
     */
    private DisplayImageOptions mOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(R.mipmap.default_image)
            .showImageForEmptyUri(R.mipmap.default_image).build();

    public ImagePagerAdapter(Context context, List<LoopImageBean> imageList) {
        mContext = context;
        mImageList = imageList;
    }

    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        mIsInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private int getRealPosition(int position) {
        // With 3 images, position 7 gives 7 % 3 = 1; the list must not be empty when looping,
        // since size 0 would mean modulo by zero.
        return mIsInfiniteLoop ? position % mImageList.size() : position;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages lets the user swipe practically without end, with each page
        // reusing a list entry by modulo.
        return mIsInfiniteLoop ? Integer.MAX_VALUE : mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LoopImageBean bean = mImageList.get(getRealPosition(position));
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(bean.imageUrl, imageView, mOption);
        // The tag is how onClick, which every page shares, knows which bean was tapped.
        imageView.setTag(bean);
        imageView.setOnClickListener(this);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        LoopImageBean bean = (LoopImageBean) v.getTag();
        // Banners with a blank product id do nothing when tapped.
        if (StringUtils.isNotBlank(bean.productId)) {
            Intent intent = new Intent(mContext, GiftDetailActivity_.class);
            intent.putExtra("productId", bean.productId);
            intent.putExtra("code", "store");
            mContext.startActivity(intent);
        }
    }
}

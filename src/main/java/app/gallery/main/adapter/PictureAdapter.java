/*
 * ViewPager adapter that builds one ImageView for each GiftPackInfo on demand and removes it when
 * the pager discards the page. A tap reports the page position to the listener, and every
 * destroyed page calls onPictureDismiss. The list is held by reference, so after changing it the
 * pager needs notifyDataSetChanged.
 */
package app.gallery.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import app.gift.model.GiftPackInfo;
import app.image.glide.ImageLoader;

/**
 * One picture a page: the first picture of each gift.
 */
public class PictureAdapter extends PagerAdapter {

    public interface OnPictureClickListener {
        void onPictureClick(int position);

        void onPictureDismiss();
    }

    private final Context context;
    private final List<GiftPackInfo> pictures;
    private final OnPictureClickListener listener;

    public PictureAdapter(Context context, List<GiftPackInfo> pictures, OnPictureClickListener listener) {
        this.context = context;
        this.pictures = pictures;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page object, so an identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        GiftPackInfo info = pictures.get(position);
        // A gift with no static pictures still gets an empty page that responds to clicks.
        if (info.staticPics != null && !info.staticPics.isEmpty()) {
            ImageLoader.loadImageWithOptions(info.staticPics.get(0).url, imageView, ImageLoader.defaultOptions());
        }
        // The lambda captures the position this page was built for.
        imageView.setOnClickListener(v -> listener.onPictureClick(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        listener.onPictureDismiss();
    }
}

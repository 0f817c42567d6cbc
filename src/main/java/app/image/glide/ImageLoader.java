/*
 * Wraps Glide to load images from URLs or files, either straight into an ImageView or as detached
 * requests that report only through a RequestListener. Most public load methods funnel into four
 * workers: submitBitmap and submitBitmapSized run on the application context at a requested or
 * original size, loadGlideImage binds to a view and picks GIF or bitmap decoding from the URL, and
 * loadImageWhenMeasured chooses between view binding and a detached load from the view's layout
 * params. The options factories all start from baseOptions, which sets the disk and memory
 * caching.
 */
package app.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import java.io.File;

import app.core.common.StringDecoder;
import lib.base.core.util.DisplayUtil;

public final class ImageLoader {

    //*************** 对外公共方法 ***************//

    public static void loadIcon(Context context, String icon, RequestListener<Bitmap> listener) {
        try {
            // Target is a third of the screen width with a 220:180 aspect; on a 1080 px wide
            // screen width is 360 and height is 180*360/220 = 294 after integer division.
            int width = context.getResources().getDisplayMetrics().widthPixels / 3;
            int height = 180 * width / 220;
            // Goes through submitBitmapSized, so the same URL test as the other sized loads
            // decides between GIF and bitmap decoding; defaultOptions adds the gray placeholder.
            submitBitmapSized(icon, width, height, defaultOptions(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImageWithListener(String url, RequestListener listener) {
        // Zero sizes become Target.SIZE_ORIGINAL and null options become baseOptions(-1) inside
        // submitBitmapSized.
        submitBitmapSized(url, 0, 0, null, listener);
    }

    public static void loadImage(String url, ImageView imageView, RequestOptions requestOptions) {
        // No listener is attached; sizing depends on the view's layout params.
        loadImageWhenMeasured(url, imageView, requestOptions, null);
    }

    public static void loadImageSimple(String url, ImageView imageView) {
        loadImage(url, imageView, null);
    }

    public static void loadImageNoOptions(String url, ImageView imageView) {
        // Null options make loadGlideImage fall back to the default icon placeholder, whereas
        // loadImageSimple ends up with no placeholder at all.
        loadImageWithOptions(url, imageView, null);
    }

    public static void loadImageWithOptions(String url, ImageView imageView, RequestOptions requestOptions) {
        loadGlideImage(url, imageView, requestOptions, null);
    }

    public static void loadBitmapWithListener(String url, RequestListener<Bitmap> listener) {
        // Always decoded as a bitmap at original size, with no GIF check.
        submitBitmap(url, 0, 0, null, listener);
    }

    public static void loadBitmap(String url, RequestOptions requestOptions, RequestListener<Bitmap> listener) {
        submitBitmap(url, 0, 0, requestOptions, listener);
    }

    public static void loadBitmapWithOptions(String url, RequestOptions requestOptions, RequestListener listener) {
        // Raw listener type because submitBitmapSized may build either a GIF or a bitmap request.
        submitBitmapSized(url, 0, 0, requestOptions, listener);
    }

    public static void loadFile(File file, ImageView imageView, RequestOptions requestOptions) {
        // Unlike the URL loaders this path has no try/catch and no default options, so
        // requestOptions is applied exactly as given.
        Glide.with(imageView.getContext()).load(file).apply(requestOptions).into(imageView);
    }

    public static void clearDiskCache() {
        // Glide requires disk cache clearing off the main thread, so callers must run this in the
        // background.
        Glide.get(App.getContext()).clearDiskCache();
    }

    public static void clearMemory() {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(App.getContext()).clearMemory();
    }


    //******************* 获取 requestOptions 的方法 *******************//

    public static RequestOptions circleOptions() {
        // -1 skips placeholder and error images, so only the circular crop and the caching
        // settings apply.
        return baseOptions(-1).circleCrop();
    }

    public static RequestOptions roundedOptions(int color, int cornerRadius, RoundedCornersTransform.CornerType cornerType) {
        // Builds the corner transform from the given radius and corner set; the placeholder
        // resource goes through baseOptions.
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(cornerRadius, cornerType, false);
        return baseOptions(color).transform(roundedCornersTransform);
    }

    public static RequestOptions roundedCornerOptions(int color, int cornerRadius) {
        return roundedOptions(color, cornerRadius, RoundedCornersTransform.CornerType.ALL);
    }

    public static RequestOptions sizedOptions(int width, int height) {
        // Fixes the decode size to width x height pixels instead of the target's own size.
        return baseOptions(-1).override(width, height);
    }

    public static RequestOptions resourceOptions(int color) {
        return baseOptions(color);
    }

    public static RequestOptions grayPlaceholderOptions() {
        // Same result as textGrayOptions and defaultOptions: the gray color resource used as both
        // placeholder and error image.
        return resourceOptions(R.color.color_text_gray);
    }

    public static RequestOptions textGrayOptions() {
        return resourceOptions(R.color.color_text_gray);
    }

    public static RequestOptions defaultOptions() {
        return baseOptions(R.color.color_text_gray);
    }


    private static RequestOptions baseOptions(int color) {
        // DATA caches the original fetched bytes on disk rather than transformed results, and
        // memory caching stays on.
        RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA).skipMemoryCache(false);
        // The color argument is passed as a resource id to placeholder and error; any value at or
        // below zero, such as the -1 used by callers here, leaves both unset.
        return color > 0 ? requestOptions.placeholder(color).error(color) : requestOptions;
    }


    //***************** 基于 glide 实现 ********************//

    public static void submitBitmap(String url, int width, int height, RequestOptions options, RequestListener<Bitmap> imageLoadingListener) {
        try {
            // Null becomes an empty string so the model handed to Glide is never null.
            url = TextUtils.isEmpty(url) ? "" : url;
            // Only when one side is exactly zero is each non-positive side replaced by
            // Target.SIZE_ORIGINAL; (0, 300) becomes (SIZE_ORIGINAL, 300), while (-5, 300) passes
            // through unchanged.
            if (width == 0 || height == 0) {
                width = width > 0 ? width : Target.SIZE_ORIGINAL;
                height = height > 0 ? height : Target.SIZE_ORIGINAL;
            }
            options = options != null ? options : baseOptions(-1);
            // The application context keeps the request off any screen's lifecycle; the future
            // from submit is dropped, so results arrive only through the listener.
            Glide.with(App.getContext()).asBitmap().load(url).apply(options).listener(imageLoadingListener).submit(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void submitBitmapSized(String url, int width, int height, RequestOptions options, RequestListener listener) {
        try {
            // Normalising null to an empty string also keeps the contains checks below from
            // throwing.
            url = TextUtils.isEmpty(url) ? "" : url;
            if (width == 0 || height == 0) {
                width = width > 0 ? width : Target.SIZE_ORIGINAL;
                height = height > 0 ? height : Target.SIZE_ORIGINAL;
            }
            options = options != null ? options : baseOptions(-1);
            RequestManager requestManager = Glide.with(App.getContext());
            // Either of two URL substrings selects GIF decoding, otherwise bitmap; the raw
            // RequestBuilder lets one listener type serve both.
            RequestBuilder requestBuilder = url.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) || url.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) ? requestManager.asGif() : requestManager.asBitmap();
            requestBuilder.load(url).apply(options).listener(listener).submit(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void loadGlideImage(String url, ImageView imageView, RequestOptions options, RequestListener<Object> listener) {
        try {
            url = TextUtils.isEmpty(url) ? "" : url;
            RequestManager requestManager = Glide.with(imageView.getContext());
            RequestBuilder requestBuilder;
            boolean isGif = false;
            // Same two-substring test as submitBitmapSized; isGif records the choice for the
            // sizing step.
            if (url.contains(StringDecoder.decode(new byte[]{-4, -59, -69, -60}, new byte[]{})) || url.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                requestBuilder = requestManager.asGif().load(url);
                isGif = true;
            } else {
                requestBuilder = requestManager.asBitmap().load(url);
            }
            // Null options get the default icon as placeholder and error image.
            options = (options == null ? baseOptions(R.drawable.icon_default) : options);
            if (isGif) {
                // Measuring with UNSPECIFIED specs asks the view for its natural size, independent
                // of its parent.
                imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = imageView.getMeasuredHeight();
                int width = imageView.getMeasuredWidth();
                // With no measured size, any explicit override in the options is used for the
                // square check.
                if (width == 0 && height == 0) {
                    //获取指定宽高
                    width = options.getOverrideWidth();
                    height = options.getOverrideHeight();
                }
                //不大于140dp的正方形GIF按140dp加载
                if (width == height && width <= DisplayUtil.dp2px(140f)) {
                    options = options.override(DisplayUtil.dp2px(140f), DisplayUtil.dp2px(140f));
                }
            }
            // Binding into the view lets Glide cancel an earlier request on the same view; the
            // listener may be null.
            requestBuilder.apply(options)
                    .addListener(listener)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImageWhenMeasured(String url, final ImageView imageView, RequestOptions options, final RequestListener<Bitmap> listener) {
        try {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            //如果控件大小有设定 按照控件大小加载，否则按照控件显示大小加载
            if (lp != null && (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT)) {
                url = TextUtils.isEmpty(url) ? "" : url;
                options = options != null ? options : baseOptions(-1);
                // Here Glide sizes the bitmap from the view's bounds.
                Glide.with(imageView.getContext()).asBitmap().load(url).apply(options).listener(listener).into(imageView);
            } else {
                //如果控件大小为WRAP_CONTENT，加载完成后在回调中设置图片
                loadBitmap(url, options, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (listener != null) {
                            return listener.onLoadFailed(e, model, target, isFirstResource);
                        }
                        // Returning false lets Glide continue its normal failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // post moves setImageBitmap onto the view's UI thread, since this callback
                        // is not guaranteed to run there.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(resource);
                            }
                        });
                        if (listener != null) {
                            // The caller's listener sees the bitmap after the view update is
                            // queued, and its return value is passed back to Glide.
                            return listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

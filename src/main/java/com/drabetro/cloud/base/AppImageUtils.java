package com.drabetro.cloud.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Pictures of the app: news thumbs, the app logo, the member's icon, video thumbnails. */
public class AppImageUtils {

    /** The image loader, set up on first use. */
    public static synchronized ImageLoader getImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    /** Loads url into the view; no url or a failed load shows failDrawable. */
    public static void setNewsItemImage(Context context, String url, ImageView imageView, DisplayImageOptions options,
                                        int failDrawable) {
        if (StringUtils.isEmpty(url)) {
            imageView.setImageResource(failDrawable);
            return;
        }
        DisplayImageOptions withFail = new DisplayImageOptions.Builder().cloneFrom(options)
                .showImageOnFail(failDrawable).showImageForEmptyUri(failDrawable).build();
        getImageLoader(context).displayImage(url, imageView, withFail);
    }

    /**
     * Shows the app logo kept from an earlier start (HomeAppTabActivity saves it as "logo"); the listener gets the
     * bitmap. False when there is none, and the title stays.
     */
    public static boolean displayAppLogo(SplashStartEntity splashStart, Context context, ImageView logoView,
                                         TextView titleView, ImageLoadingListener listener) {
        File logo = logoFile(context);
        if (!logo.exists()) {
            return false;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        getImageLoader(context).displayImage("file://" + logo.getAbsolutePath(), logoView, options, listener);
        return true;
    }

    static File logoFile(Context context) {
        return new File(StorageUtils.getCacheDirectory(context), "logo");
    }

    /** The logged-in member's icon, or the default one. */
    public static void setAccountIcon(Context context, ImageView imageView) {
        showAccountThumb(context, imageView, R.drawable.base_account_default);
    }

    /** The member's icon in a title bar. */
    public static void setAccountTitleIcon(Context context, ImageView imageView) {
        showAccountThumb(context, imageView, R.drawable.base_account_default);
    }

    private static void showAccountThumb(Context context, ImageView imageView, int defaultDrawable) {
        AccountEntity account = ActivityUtils.getAccount(context);
        String thumb = account != null ? account.getThumb() : null;
        setNewsItemImage(context, thumb, imageView, ImageOptionsUtils.getListOptions(8), defaultDrawable);
    }

    /** A frame of the video at path, scaled to width x height; null when none can be read. */
    public static Bitmap getVideoBitmap(String path, int width, int height) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** JPEG of the bitmap as Base64 text; "" for none. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

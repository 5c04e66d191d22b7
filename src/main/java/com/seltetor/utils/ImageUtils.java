package com.seltetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.BackgroundImageOptions;

import java.io.File;

/**
 * Images from the network through universal-image-loader (cached in memory and on disk).
 */
public class ImageUtils {

	/**
	 * RGB_565 stores two bytes per pixel and has no alpha channel, half the memory of ARGB_8888.
	 * With both caches on, a second load of the same address downloads nothing.
	 */
	private static DisplayImageOptions imageOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	// a gif is read back from the disk cache, so it must be stored there
	private static DisplayImageOptions gifOptions() {
		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * Loads an image for a listener rather than a view. Unlike ImageLoader.loadImage, each call has
	 * its own target, so two loads of the same address at once don't cancel each other.
	 */
	private static void load(Context context, String url, DisplayImageOptions options, ImageLoadingListener listener) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Decoding is sized to the screen's full width and height in pixels, so no bitmap comes
		// back larger than the screen needs.
		NonViewAware target = new NonViewAware(url, new ImageSize(metrics.widthPixels, metrics.heightPixels), ViewScaleType.CROP) {
			@Override
			public int getId() {
				// The identity hash differs for every target object, so each call counts as its
				// own task even when the address is the same.
				return System.identityHashCode(this);
			}
		};
		ImageLoader.getInstance().displayImage(url, target, options, listener);
	}

	/**
	 * Shows the image at url in the view.
	 */
	public static void LoadImageFromUrl(Context context, ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, imageOptions());
	}

	/**
	 * Downloads a gif into the disk cache, so a later LoadGifFromUrl shows it at once.
	 */
	public static void PreloadGifFromUrl(Context context, String url) {
		load(context, url, gifOptions(), null);
	}

	/**
	 * Shows the gif at url in the view, animated where the platform decodes animated images
	 * (Android 9 and later); otherwise its first frame.
	 */
	public static void LoadGifFromUrl(Context context, final ImageView imageView, final String url) {
		load(context, url, gifOptions(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// This is the file the loader stored under this address. loadedImage holds only a
				// still decode of it.
				File file = ImageLoader.getInstance().getDiskCache().get(url);
				// ImageDecoder and AnimatedImageDrawable exist only from Android 9 (API 28).
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && file != null && file.exists()) {
					try {
						Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
						imageView.setImageDrawable(drawable);
						// An animated drawable shows its first frame until started. A single-frame
						// file decodes to a plain drawable and needs nothing more.
						if (drawable instanceof AnimatedImageDrawable) {
							((AnimatedImageDrawable) drawable).start();
						}
						return;
					} catch (Exception e) {
						// not decodable as an animation: the still frame below
					}
				}
				// This is also the path on Android 8 and older.
				imageView.setImageBitmap(loadedImage);
			}
		});
	}

	/**
	 * Sets the image at the options' URL as the layout's background, drawn with the options'
	 * opacity (0 to 1).
	 */
	public static void LoadBackgroundImageFromUrl(final MainActivity activity, final View layout, final BackgroundImageOptions options) {
		load(activity, options.getBackgroundImageUrl(), imageOptions(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Without a bitmap, the layout keeps whatever background it had.
				if (loadedImage == null) return;
				BitmapDrawable background = new BitmapDrawable(activity.getResources(), loadedImage);
				// Opacity 0 to 1 becomes alpha 0 to 255, for example 0.4 gives 102 and 0.5 gives
				// 128. Math.round on a double returns a long, hence the cast.
				background.setAlpha((int) Math.round(options.getBackgroundImageOpacity() * 255));
				layout.setBackground(background);
			}
		});
	}
}

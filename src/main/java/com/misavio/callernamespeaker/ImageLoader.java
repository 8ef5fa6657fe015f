/*
 * Each DisplayImage call starts its own task that downloads and decodes the URL into a Bitmap in
 * the background, then sets it on the given view on the main thread. Nothing is cached, so showing
 * one URL twice downloads it twice.
 */
package com.misavio.callernamespeaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the image at a URL in an ImageView: read off the main thread, set on it.
 */
public class ImageLoader {

	public void DisplayImage(final String url, final ImageView imageView) {
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					return bitmap;
				} catch (Exception e) {
					Log.e("ImageLoader", "Image not loaded: " + url, e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A stream that fails to decode, or any exception, gives null, and the view then
				// keeps the image it already had.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}

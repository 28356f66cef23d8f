package com.orange.contacts;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Initialises the image loader once when the app starts.
 */
public class ContactsApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new HeaderImageDownloader(this))
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Sends the headers that the display options hand over in extraForDownloader, such as the
	 * PHPSESSID cookie that the server asks for before it serves a profile photo.
	 */
	static class HeaderImageDownloader extends BaseImageDownloader {

		HeaderImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
			HttpURLConnection conn = super.createConnection(url, extra);
			if (extra instanceof Map) {
				for (Map.Entry<?, ?> header : ((Map<?, ?>) extra).entrySet()) {
					conn.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
				}
			}
			return conn;
		}
	}
}

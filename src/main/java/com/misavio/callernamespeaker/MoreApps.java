/*
 * Shows six image tiles, each with the same zoom-in animation, and sends each tap to a market
 * details page. Icons are fetched once in onCreate, but the choice between the remote list and the
 * fixed ids is made again at every tap by reading Home.isInternetPresent, so a tap can use either
 * source whatever the icons showed. Every load and launch sits in an empty catch block. A short
 * Home.appList, a null entry or no app able to open the market URI therefore ends that step
 * silently.
 */
package com.misavio.callernamespeaker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Shows six app tiles. When Home reports a connection, icons and store ids come from
 * Home.appList entries 0 to 5; otherwise each tile opens a fixed store id.
 */
public class MoreApps extends Activity {

	/**
	 * Tile fields in layout order app1 to app6; tile n maps to list index n-1 and to one fixed
	 * fallback id.
	 */
	ImageView App1, App2, App3, App4, App5, App6;
	Button cancel, exit;
	/**
	 * Shared by all six listeners; each tap assigns it just before startActivity, so an earlier
	 * tap's value is never reused.
	 */
	Intent i3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.moreapps);

		App1 = findViewById(R.id.app1);
		App2 = findViewById(R.id.app2);
		App3 = findViewById(R.id.app3);
		App4 = findViewById(R.id.app4);
		App5 = findViewById(R.id.app5);
		App6 = findViewById(R.id.app6);

		exit = findViewById(R.id.exit);

		// All six loads share one try, so the first failure skips the rest. For example, with only
		// three list entries, get(3) throws and tiles 4 to 6 keep their layout image.
		if (Home.isInternetPresent == true) {
			try {
				Home.imageLoader.DisplayImage(
						Home.appList.get(0).get(Home.ICON_URL), App1);
				Home.imageLoader.DisplayImage(
						Home.appList.get(1).get(Home.ICON_URL), App2);
				Home.imageLoader.DisplayImage(
						Home.appList.get(2).get(Home.ICON_URL), App3);
				Home.imageLoader.DisplayImage(
						Home.appList.get(3).get(Home.ICON_URL), App4);
				Home.imageLoader.DisplayImage(
						Home.appList.get(4).get(Home.ICON_URL), App5);
				Home.imageLoader.DisplayImage(
						Home.appList.get(5).get(Home.ICON_URL), App6);
			} catch (Exception e) {
			}
		}

		// One Animation instance is attached to every tile, so all six start and run the zoom
		// together.
		Animation zoomIn = AnimationUtils.loadAnimation(this,
				R.anim.zoomin);

		App1.setAnimation(zoomIn);
		App2.setAnimation(zoomIn);
		App3.setAnimation(zoomIn);
		App4.setAnimation(zoomIn);
		App5.setAnimation(zoomIn);
		App6.setAnimation(zoomIn);

		App1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (Home.isInternetPresent == false) {
						i3 = new Intent(Intent.ACTION_VIEW, Uri.parse(String
								.format("market://details?id=%1$s",
										"com.sri.mobilenumberlocator")));
					} else {
						// The entry index is the tile number minus one, and its PACKAGE_NAME value
						// becomes the store id.
						i3 = new Intent(Intent.ACTION_VIEW, Uri.parse(String
								.format("market://details?id=%1$s",
										Home.appList.get(0)
												.get(Home.PACKAGE_NAME))));
					}
					// With no handler for the market scheme this throws, and the empty catch drops
					// the tap.
					startActivity(i3);
				} catch (Exception e) {
				}
			}
		});

		// Same as the first tile, with list index 1.
		App2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					if (Home.isInternetPresent == false) {
						i3 = new Intent(Intent.ACTION_VIEW, Uri.parse(String
								.format("market://details?id=%1$s",
										"com.sri.lovemessages")));
					} else {
						i3 = new Intent(Intent.ACTION_VIEW, Uri.parse(String
								.format("market://details?id=%1$s",
										Home.appList.get(1)
												.get(Home.PACKAGE_NAME))));
					}
					startActivity(i3);
				} catch (Exception e) {
				}
			}
		});

		// Same pattern with list index 2.
		App3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					if (Home.isInternetPresent == false) {
						i3 = new Intent(Intent.ACTION_VIEW, Uri.parse(String
								.format("market://details?id=%1$s",
										"com.crazysoftech.crazyflashlight")));
					} else {
						i3 = new Intent(Intent.ACTION_VIEW, Uri.parse(String
								.format("market://details?id=%1$s",
										Home.appList.get(2)
												.get(Home.PACKAGE_NAME))));
					}
					startActivity(i3);
				} catch (Exception e) {
				}
			}
		});

		// Same pattern with list index 3.
		App4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (Home.isInternetPresent == false) {
						i3 = new Intent(Intent.ACTION_VIEW,
								Uri.parse(String
										.format("market://details?id=%1$s",
												"com.crazyapps.mobilelocationtracker")));
					} else {
						i3 = new Intent(Intent.ACTION_VIEW, Uri.parse(String
								.format("market://details?id=%1$s",
										Home.appList.get(3)
												.get(Home.PACKAGE_NAME))));
					}
					startActivity(i3);
				} catch (Exception e) {
				}
			}
		});

		// Same pattern with list index 4.
		App5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					if (Home.isInternetPresent == false) {
						i3 = new Intent(Intent.ACTION_VIEW,
								Uri.parse(String.format(
										"market://details?id=%1$s",
										"com.crazyapps.vehiclelocationtracker")));
					} else {
						i3 = new Intent(Intent.ACTION_VIEW, Uri.parse(String
								.format("market://details?id=%1$s",
										Home.appList.get(4)
												.get(Home.PACKAGE_NAME))));
					}
					startActivity(i3);
				} catch (Exception e) {
				}
			}
		});

		// Same pattern with list index 5, the last entry the tiles read.
		App6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					if (Home.isInternetPresent == false) {
						i3 = new Intent(Intent.ACTION_VIEW, Uri.parse(String
								.format("market://details?id=%1$s",
										"com.crazysoftech.mynamelivewallpaper")));

					} else {
						i3 = new Intent(Intent.ACTION_VIEW, Uri.parse(String
								.format("market://details?id=%1$s",
										Home.appList.get(5)
												.get(Home.PACKAGE_NAME))));
					}
					startActivity(i3);
				} catch (Exception e) {
				}
			}
		});
	}

}

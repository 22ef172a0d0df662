/*
 * Builds the About popup: a logo, the app name and version, a justified description, a developer
 * credit, four icon buttons and a privacy label. The credit, the four buttons and the privacy
 * label each start an ACTION_VIEW intent through the shared MActivity.activity. The constructor
 * creates, styles and adds every view and wires the clicks. layout then places each view at fixed
 * coordinates after the superclass has laid itself out.
 */
package com.belletia.grid4artists;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.view.Gravity;
import android.widget.ImageView;

import com.belletia.androidLibrary.Label;

public class AboutScreen extends PopupScreen {
	final Label about;
	final ImageView logo;
	final Label appName, appInfo, developer, privacy;
	final HomeButton rate, website, contact, donate;

	public AboutScreen(Context ctx) {

		super(ctx, R.string.about);
		about = new Label(ctx);
		logo = new ImageView(ctx);
		appName = new Label(ctx);
		appInfo = new Label(ctx);
		developer = new Label(ctx);

		about.setText(R.string.aboutApp);
		about.setFontSize(14);

		// setJustificationMode exists only from API 26, so older devices keep the default
		// alignment for the description.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			about.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);

		appName.setText(R.string.app_name);
		// The version comes from BuildConfig.VERSION_NAME, so it always matches the build that is
		// installed.
		appInfo.setText("Version : "+ BuildConfig.VERSION_NAME);

		logo.setImageResource(R.drawable.splash);
		appInfo.setFontSize(12);
		appInfo.setTextColor(Color.GRAY);
		appInfo.setLineHeight(2);
		appName.setLineHeight(1.5f);
		// The name text sits at the bottom of its box and the version text at the top of its box,
		// which pulls the two lines together across the 10-unit gap between y 80 and y 90.
		appName.setGravity(Gravity.BOTTOM);
		appInfo.setGravity(Gravity.TOP);
		developer.setText(R.string.developer);
		developer.setGravity(Gravity.CENTER);

		website=new HomeButton(ctx,R.drawable.website,R.string.website,MActivity.HIGHLIGHT_COLOR);
		contact=new HomeButton(ctx,R.drawable.contact,R.string.contact,MActivity.HIGHLIGHT_COLOR);
		rate=new HomeButton(ctx,R.drawable.rate,R.string.rate,MActivity.HIGHLIGHT_COLOR);
		donate=new HomeButton(ctx,R.drawable.donate,R.string.donate,MActivity.HIGHLIGHT_COLOR);


		privacy = new Label(ctx);

		website.lbl.setFontSize(12);
		contact.lbl.setFontSize(12);
		rate.lbl.setFontSize(12);
		donate.lbl.setFontSize(12);

		website.icon.setSize(26);
		contact.icon.setSize(26);
		rate.icon.setSize(26);
		donate.icon.setSize(26);

		website.icon.setIconColor(Color.WHITE);
		contact.icon.setIconColor(Color.WHITE);
		rate.icon.setIconColor(Color.WHITE);
		donate.icon.setIconColor(Color.WHITE);

		// Only donate gets a filled background in the highlight colour, which sets it apart from
		// the other three buttons.
		donate.setBackgroundColor(MActivity.HIGHLIGHT_COLOR);


		privacy.setText(R.string.privacy);
		privacy.setGravity(Gravity.CENTER);
		privacy.setFontSize(12);


		addView(logo);
		addView(appName);
		addView(appInfo);
		addView(about);
		addView(developer);
		addView(website);
		addView(contact);
		addView(rate);
		addView(donate);
		addView(privacy);




		// The market: details URI is built from the running package name, so it follows whatever
		// package id this build installs under.
		rate.setOnClickListener(view -> {
			String url = "market://details?id="+MActivity.activity.getPackageName();
			Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			MActivity.activity.startActivity(i);
		});

		// The privacy, website, contact and developer links all join the same base site with a
		// path, so a change of host must be made in each of these four listeners.
		privacy.setOnClickListener(view -> {
			Intent gotoPrivacy=new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/"+"apps/grid-app-for-artists/grid4artists-privacy"));
			MActivity.activity.startActivity(gotoPrivacy);
		});
		website.setOnClickListener(view -> {
			Intent gotoWebsite=new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/"+"apps/grid-app-for-artists"));
			MActivity.activity.startActivity(gotoWebsite);
		});
		contact.setOnClickListener(view -> {
			Intent gotoContact=new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/"+"contact/"));
			MActivity.activity.startActivity(gotoContact);
		});
		donate.setOnClickListener(view -> {
			Intent gotoDonate=new Intent(Intent.ACTION_VIEW, Uri.parse("https://buymeacoffee.com/example-developer#support"));
			MActivity.activity.startActivity(gotoDonate);
		});

		developer.setOnClickListener(view -> {
			Intent gotoDeveloper=new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/"));
			MActivity.activity.startActivity(gotoDeveloper);
		});

	}


	/**
	 * Vertical offsets are written as sums: the description sits at 140 (50+90), the credit at 250
	 * (140+110) and privacy at 370 (250+120). The buttons sit at x 20, 90, 160 and 230, each 50
	 * wide, so they are 70 apart. They span y 290 to 365, just above privacy.
	 */
	@Override
	public void layout(float w, float h) {

		super.layout(w,h);


		position(logo, 7.5f, 50, 70, 70);
		position(appName, 100, 50, 200, 30);
		position(appInfo, 100, 90, 200, 30);

		position(about, 10, 50+90, 280, 90);
		position(developer, 5, 50+90+110, 290, 20);

		position(website, 20, 290, 50, 75);
		position(contact, 90, 290, 50, 75);
		position(rate, 160, 290, 50, 75);
		position(donate, 230, 290, 50, 75);

		position(privacy, 70, 50+90+110+120, 140, 25);

	}

	}

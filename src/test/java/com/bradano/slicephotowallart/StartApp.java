/*
 * Launches the app's launcher activity under Robolectric and saves a PNG of its window. It asks
 * the package manager for the launch intent and loads the named activity class by reflection. It
 * then drives that activity through setup() and draws the decor view onto a bitmap of the same
 * size.
 */
package com.bradano.slicephotowallart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as a launcher would and writes what its window shows to
 * target/home.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// @SuppressWarnings covers this unchecked cast. Class.forName throws if the component's
		// class is not on the test classpath.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		View decor = activity.getWindow().getDecorView();
		// setup() creates, starts, resumes and shows the activity, so the decor has a laid-out
		// size. A zero width or height would make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The relative path is resolved against the working directory. The target directory must
		// exist, or FileOutputStream throws.
		File png = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Started " + type.getName() + "; its window is in " + png.getAbsolutePath());
	}
}

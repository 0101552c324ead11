package com.fenravio;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the app under Robolectric against the server stand-in, prints the
 * texts on screen and saves a PNG of the window. -Dfenravio.tablet=true picks a tablet screen,
 * -Dfenravio.lang=tr|en picks the language. The normal test run skips this class.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws IOException {
		boolean tablet = Boolean.getBoolean("fenravio.tablet");
		String lang = System.getProperty("fenravio.lang", "en");
		RuntimeEnvironment.setQualifiers(lang + (tablet ? "-xlarge-land" : "-normal-port"));
		Activity main = startApp();
		waitFor("the first screen", () -> texts(main.getWindow().getDecorView()).size() > 3);
		System.out.println("== " + main.getClass().getSimpleName() + " shows:");
		for (String text : texts(main.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		Dialog dialog = latestDialog();
		if (dialog != null) {
			System.out.println("== over it, a dialog shows:");
			for (String text : texts(dialog.getWindow().getDecorView())) {
				System.out.println("  " + text);
			}
		}
		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = "target/screen-" + (tablet ? "tablet" : "phone") + "-" + lang + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved " + file);
	}
}

/*
 * Starts the app through the package's launcher intent, the way a launcher does, and checks where
 * it leads. With empty preferences the first activity hands off to LoginActivity. Its visible
 * texts are printed, and it is rendered to a 720x1280 PNG under target. With a stored token,
 * categories and avatar, the home screen shows them.
 */
package ssyx.longlive.slidingmenuwangyi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

/** The app's start, as the launcher does it; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

	private static Intent launchIntent() {
		// Resolves whichever activity the manifest marks as the launcher, so the test follows the
		// manifest instead of naming a class.
		return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
	}

	@Test
	public void freshInstallOpensLoginScreen() throws Exception {
		Activity home = launch(launchIntent());
		Intent next = nextStarted(home);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		Activity login = launch(next);
		View root = login.getWindow().getDecorView();
		System.out.println("The screen the user sees:\n" + texts(root));
		// Measure and layout at a fixed 720x1280 must run before draw, or the views have no size
		// and the image comes out blank.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// FileOutputStream does not create directories, so target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void loggedInUserSeesCategoryInTitle() throws Exception {
		userInfo().addStringData("user_token", "t1");
		userInfo().addStringData("cat_id", "1");
		userInfo().addStringData("cat_name", "会计");
		userInfo().addStringData("cat_id2", "3");
		userInfo().addStringData("cat_name2", "初级");
		userInfo().addStringData("user_avatar_name", "a.png");
		// The avatar file goes under SD_PATH/mm with the name stored in user_avatar_name.
		new File(PublicFinals.SD_PATH + "/mm").mkdirs();
		try (FileOutputStream out = new FileOutputStream(PublicFinals.SD_PATH + "/mm/a.png")) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity home = launch(launchIntent());
		TextView title = (TextView) home.findViewById(R.id.title_cat_name_textview);
		// The title is the first category name followed by the second in parentheses.
		assertEquals("会计(初级)", title.getText().toString());
		// the saved avatar is decoded at half size and shown
		ImageView avatar = (ImageView) home.findViewById(R.id.imageView_tou);
		// A 40-pixel PNG shown 20 pixels wide shows that it was decoded with sample size 2.
		assertEquals(20, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
	}
}

package ssyx.longlive.slidingmenuwangyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;

/**
 * Shared set-up of the app's tests: the stub server (stubs/server) runs in its own process on
 * 127.0.0.1:80, the host names reach it through stubs/hosts, and each test gets fresh storage.
 */
public abstract class AppTestBase {
	/**
	 * Absolute path of the server's database file, which tests also read and write directly
	 * through Store.query.
	 */
	public static final String STORE = new File("target/stub-server-test.db").getAbsolutePath();
	private static Process server;
	/**
	 * Entries are removed only by close, so screens that are never closed stay referenced for the
	 * whole run.
	 */
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
	/** Failures that reached the process default handler, which stands here for Android's (that one ends the app). */
	private static final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

	static {
		// Installed once when the class loads. It records and prints each failure instead of
		// ending the process, so assertUncaughtFailuresGoOn can check what arrived.
		Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> {
			uncaught.add(failure);
			failure.printStackTrace();
		});
	}

	@Before
	public void startServerAndStorage() throws Exception {
		// Set at the start of every test so SD_PATH follows the storage directory Robolectric
		// gives that test.
		PublicFinals.SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		// If port 80 already answers, that server is reused and no new process is started.
		if (server == null && !serverAnswers()) {
			// The database file is deleted only when a new process is about to start, so that
			// server begins with empty state.
			new File(STORE).delete();
			String java = System.getProperty("java.home") + "/bin/java";
			// Runs stubserver.StubServer in a separate JVM with the same classpath and the
			// database path. Its stdout and stderr are merged into a log file under target.
			Process started = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
					"stubserver.StubServer", STORE).redirectErrorStream(true)
					.redirectOutput(new File("target/stub-server-test.log")).start();
			server = started;
			// A shutdown hook destroys the process when the test JVM exits and waits until it has
			// ended.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				started.destroy();
				try {
					started.waitFor();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}));
			// Polls every 100 ms for up to 30 seconds; if nothing answers by then, the method
			// returns without error.
			long end = System.currentTimeMillis() + 30000;
			while (!serverAnswers() && System.currentTimeMillis() < end) Thread.sleep(100);
		}
	}

	/** Stops the stub server, so that the app's calls fail to connect; the next test starts a fresh one. */
	protected static void stopServer() throws InterruptedException {
		// Needs a process that this class started; with server null this throws.
		server.destroy();
		server.waitFor();
		server = null;
	}

	private static boolean serverAnswers() {
		try (Socket s = new Socket()) {
			// A 300 ms connect timeout keeps the check short when nothing is listening.
			s.connect(new InetSocketAddress("127.0.0.1", 80), 300);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharePreferenceUtil userInfo() {
		// A new wrapper on each call, all over the same user_info preferences file.
		return new SharePreferenceUtil(context(), "user_info");
	}

	/** Runs the main looper and waits, until the condition holds (the app's network calls are real). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each round first idles the main looper so callbacks posted by worker threads run, then
		// evaluates the condition. An exception thrown by the condition propagates at once.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Boolean.TRUE.equals treats a null result as false.
			if (Boolean.TRUE.equals(condition.call())) return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/** The next activity the given one started, or null. */
	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Starts the activity an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> ctl = Robolectric.buildActivity(c, intent);
		// setup runs the lifecycle up to resumed and visible, so the returned screen is fully
		// shown.
		T a = ctl.setup().get();
		controllers.put(a, ctl);
		return a;
	}

	/** Leaves a screen that launch started, as Android does: pause, stop, destroy. */
	protected static void close(Activity a) {
		// Throws NullPointerException if the activity was not started by launch or has already
		// been closed.
		controllers.remove(a).pause().stop().destroy();
	}

	/** A failure on a worker thread must go on past the screens' handlers to the process default. */
	protected static void assertUncaughtFailuresGoOn() throws InterruptedException {
		// Thrown from a plain thread with no handler of its own; the check passes only if any
		// handler the app installed passes this exact instance on to the earlier default.
		RuntimeException failure = new RuntimeException("uncaught on a worker thread");
		Thread worker = new Thread(() -> {
			throw failure;
		});
		worker.start();
		worker.join();
		assertTrue(uncaught.contains(failure));
	}

	/** Options a to f; a is a picture alone (a small PNG file). */
	protected static String sixOptions() throws Exception {
		// Written to the cache directory so that option a's url names a real local file the
		// adapter can load.
		File png = new File(context().getCacheDir(), "option_a.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return "{\"a\":{\"text\":\"\",\"url\":\"" + png.getAbsolutePath() + "\"},\"b\":{\"text\":\"乙乙乙乙乙\",\"url\":\"\"},"
				+ "\"c\":{\"text\":\"丙\",\"url\":\"\"},\"d\":{\"text\":\"丁\",\"url\":\"\"},"
				+ "\"e\":{\"text\":\"戊\",\"url\":\"\"},\"f\":{\"text\":\"己\",\"url\":\"\"}}";
	}

	/**
	 * A multi-choice adapter given sixOptions: six rows, the picture shows in row a, and a row checked at a is
	 * shown unchecked when it is reused for b, then checked again for a.
	 */
	protected static void assertOptionRows(BaseAdapter options) throws Exception {
		assertEquals(6, options.getCount());
		ListView parent = new ListView(context());
		ViewGroup row = (ViewGroup) options.getView(0, null, parent);
		ImageView picture = (ImageView) row.getChildAt(0);
		// The picture loads asynchronously, so the test waits until it is visible and has a
		// drawable.
		waitFor(() -> picture.getVisibility() == View.VISIBLE && picture.getDrawable() != null);
		CheckBox box = (CheckBox) row.findViewById(R.id.checkBox1);
		box.setChecked(true);
		// Passing the row back as convertView must reuse it, and the adapter must set the checkbox
		// from its own stored state, not from the view's.
		assertSame(row, options.getView(1, row, parent));
		assertEquals("B.乙乙乙乙乙", box.getText().toString());
		assertFalse(box.isChecked());
		options.getView(0, row, parent);
		assertTrue(box.isChecked());
	}

	/** All visible texts of a view tree, one per line. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// An invisible or gone view ends the walk for its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return "";
		// Empty texts are skipped, so blank labels add no empty lines.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}

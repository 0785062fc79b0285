package ssyx.longlive.slidingmenuwangyi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_juan_dao;
import ssyx.longlive.slidingmenuwangyi.service.DownCategoryService;

/** Jobs 7, 8, 16, 17: the home screen, the category choice and download, the VIP centre, share. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

	private static void click(ListView l, int position) throws Exception {
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > position);
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
	}

	@Test
	public void newUserLogsInChoosesCategoryAndGetsBank() throws Exception {
		Activity home = launch(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
		Activity login = launch(nextStarted(home));
		((EditText) login.findViewById(R.id.editText1)).setText("13800000001");
		((EditText) login.findViewById(R.id.editText2)).setText("123456");
		login.findViewById(R.id.title_left_btn).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(login)) != null);
		Activity home2 = launch(next[0]);
		Activity menu = launch(nextStarted(home2));
		click((ListView) menu.findViewById(R.id.listView1), 0);
		click((ListView) menu.findViewById(R.id.listView2), 0);
		assertEquals("1,会计从业资格,11,会计基础", userInfo().getData("cat_id") + "," + userInfo().getData("cat_name") + ","
				+ userInfo().getData("cat_id2") + "," + userInfo().getData("cat_name2"));
		Intent service = shadowOf(menu.getApplication()).getNextStartedService();
		Robolectric.buildService(DownCategoryService.class, service).create().startCommand(0, 1);
		waitFor(() -> shadowOf(menu.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> HomeActivity.ACTION_CATETORY_CHANGE.equals(i.getAction())));
		List<?> juans = (List<?>) new Tab_app_juan_dao().rawQuery("select * from app_juan", null);
		assertEquals(2, juans.size());
		Activity home3 = launch(nextStarted(menu));
		assertEquals("会计从业资格(会计基础)", ((TextView) home3.findViewById(R.id.title_cat_name_textview)).getText().toString());
	}
}

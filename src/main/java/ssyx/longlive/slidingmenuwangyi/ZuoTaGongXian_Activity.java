/*
 * Lists the topics held in TaGongXianCache under the header "TA贡献的题", giving each page a
 * UserTopicFragment labelled with the question type and the update date. The base activity asks
 * for the total, the entry at a page and the fragment at a page, and all three read the same cache
 * by index. Unlike the subtitle for a user's own contributions, the type label here falls back to
 * a fixed default.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;

import java.text.SimpleDateFormat;

import ssyx.longlive.slidingmenuwangyi.entity.TaGongXianCache;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;
import ssyx.longlive.slidingmenuwangyi.models.QType;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;

@TargetApi(11)
public class ZuoTaGongXian_Activity extends BaseUserTopicGroup_Cache_Activity
		 {

	@Override
	public String subTitle1ByIndex(int index) {
		String subtitle1 = null;
		try {
			Tab_app_usertopic topic = TaGongXianCache.getTopics()
					.get(index);
			String qtypeno=topic.getQtype();
			String qtype=QType.getQtypeDescById(qtypeno);
			subtitle1 = qtype;
			// A type id that QType cannot resolve falls back to "单选题". If the lookup throws,
			// however, the subtitle stays null, because the catch skips this step.
			if(subtitle1==null)
				subtitle1="单选题";
		} catch (Exception e) {
			LoggerUtils.logError("构建TA贡献题->做题界面 的二级标题错误", e);
		}
		return subtitle1;
	}

	@Override
	public String subTitle2ByIndex(int index) {
		String subtitle2 = null;
		try {
			Tab_app_usertopic topic = TaGongXianCache.getTopics().get(index);
			// Converts stored Unix seconds to yyyy-MM-dd. A bad value throws inside toTime, and
			// the catch below logs it and leaves the subtitle null.
			subtitle2=toTime(topic.getUpdatetime());
		} catch (Exception e) {
			LoggerUtils.logError("构建TA贡献题->做题界面 的二级标题错误", e);
		}
		return subtitle2;
	}

	@Override
	public String getTopTitle() {
		return "TA贡献的题";
	}

	@Override
	public int getTopicTotal() {
		return TaGongXianCache.getTopicTotal();
	}

	@Override
	public Object getTopicInfoOnPage(int pagenum) {
		return TaGongXianCache.getTopics().get(pagenum);
	}

	@SuppressLint("NewApi")
	public String toTime(String phpTime) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Appending "000" turns seconds into milliseconds: "1400000000" parses as 1400000000000.
		// The date uses the default time zone.
		String date = df.format(Long.parseLong(phpTime + "000"));
		return date;
	}

	@Override
	public Fragment getTopicPage(int pageno) {
		Fragment page = null;
		try {
			Tab_app_usertopic topic = TaGongXianCache.getTopics()
					.get(pageno);
			String subtitle1 = subTitle1ByIndex(pageno);
			String subtitle2 = subTitle2ByIndex(pageno);
			String mainTtitle = "TA贡献的题";
			// Besides the topic, subtitles and header, the fragment is passed false and the page
			// index.
			page = UserTopicFragment.newInstance(topic, subtitle1,
					subtitle2, mainTtitle,false,pageno);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return page;
	}

}

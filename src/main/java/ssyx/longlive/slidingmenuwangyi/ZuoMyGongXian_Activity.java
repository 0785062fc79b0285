/*
 * Lists the user-contributed topics held in TaGongXianCache under the header "我贡献的题", giving each
 * page a fragment labelled with the question type and the update date. The base activity drives
 * the paging through getTopicTotal, getTopicInfoOnPage and getTopicPage. All three read the same
 * cache, so a page index means the same topic in every method.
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
public class ZuoMyGongXian_Activity extends BaseUserTopicGroup_Cache_Activity
		 {

	
	@Override
	public String subTitle1ByIndex(int index) {
		// Stays null when the cache lookup or the type lookup throws; the error is logged, not
		// rethrown.
		String subtitle1 = null;
		try {
			Tab_app_usertopic topic = TaGongXianCache.getTopics()
					.get(index);
			String qtypeno=topic.getQtype();
			String qtype=QType.getQtypeDescById(qtypeno);
			subtitle1 = qtype;
		} catch (Exception e) {
			LoggerUtils.logError("构建TA贡献题->做题界面 的二级标题错误", e);
		}
		return subtitle1;
	}

	@Override
	public String subTitle2ByIndex(int index) {
		String subtitle2 = null;
		try {
			Tab_app_usertopic topic = TaGongXianCache.getTopics()
					.get(index);
			// The update time is taken as Unix seconds in string form.
			String updatetimeOnPhp=topic.getUpdatetime();
			subtitle2=toTime(updatetimeOnPhp);
		} catch (Exception e) {
			LoggerUtils.logError("构建TA贡献题->做题界面 的二级标题错误", e);
		}
		return subtitle2;
	}

	@Override
	public String getTopTitle() {
		return "我贡献的题";
	}

	@Override
	public int getTopicTotal() {
		return TaGongXianCache.getTopicTotal();
	}

	@Override
	public Object getTopicInfoOnPage(int pagenum) {
		// Returns the raw cache entry with no bounds check or catch.
		return TaGongXianCache.getTopics().get(pagenum);
	}


	
	public String toTime(String phpTime) {  
		  @SuppressLint("SimpleDateFormat") 
		  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
		  // Appending "000" turns seconds into milliseconds, so "1400000000" becomes
		  // 1400000000000. The date is formatted in the device's default time zone, and a null or
		  // non-numeric value throws NumberFormatException.
		  String date = df.format(Long.parseLong(phpTime+"000")); 
		  return date;  
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public Fragment getTopicPage(int pageno) {
		Fragment page = null;
		try {
			Tab_app_usertopic topic = TaGongXianCache.getTopics()
					.get(pageno);
			// Both subtitles are computed for the same index as the topic, so each of them may be
			// null if its lookup failed.
			String subtitle1 = subTitle1ByIndex(pageno);
			String subtitle2 = subTitle2ByIndex(pageno);
			String mainTtitle = "我贡献的题";
			page = UserTopicFragment.newInstance(topic, subtitle1,
					subtitle2, mainTtitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return page;
	}

}

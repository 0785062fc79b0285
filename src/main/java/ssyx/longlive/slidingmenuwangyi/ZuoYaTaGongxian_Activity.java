/*
 * Supplies the titles, totals and page fragments that BaseUserTopicGroup_Cache_Activity pages
 * through, and every item comes from TaGongXianCache's topic list. getTopicPage builds each
 * UserTopicFragment from the cached Tab_app_usertopic together with the two subtitles computed
 * here.
 */
package ssyx.longlive.slidingmenuwangyi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_juan_dao;
import ssyx.longlive.slidingmenuwangyi.entity.TaGongXianCache;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;
import ssyx.longlive.slidingmenuwangyi.models.QType;

@SuppressLint("NewApi")
public class ZuoYaTaGongxian_Activity extends BaseUserTopicGroup_Cache_Activity {
	
	@Override
	public String subTitle1ByIndex(int index) {
		String title=null;
		Tab_app_juan_dao juan_dao=new Tab_app_juan_dao();
		try{
		
			//顶部
	        String topicpos=String.format("[%d/%d]", index+1,TaGongXianCache.getTopics().size());
			//中部
			String template="%s%s";
			juan_dao.openDefaultDatabase();
			String juanid=TaGongXianCache.getTopics().get(index).getJuan_id();
			String year_month=juan_dao.queryStringByWhere(" juan_name="+ quoteLiteral(juanid)	, "year_month");
			title=topicpos+"  "+String.format(template, year_month,juanid);
			}
		catch(Exception ep){
			ep.printStackTrace();
			}
		finally{
			juan_dao.Release();
		}
		return title;
	}

	/**
	 * Doubles each single quote and wraps the value, so a'b becomes 'a''b'. String.valueOf turns
	 * null into the text null before quoting.
	 */
	private static String quoteLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	@Override
	public String subTitle2ByIndex(int index) {
		String stitle=null;
		try{
			// Maps the cached topic's qtype id to its description through QType; returns null if
			// this fails.
			String qtypeid = TaGongXianCache.getTopics().get(index).getQtype();
			stitle=QType.getQtypeDescById(qtypeid);
		}
		catch(Exception ep){
			ep.printStackTrace();
		}
		return stitle;
	}

	@Override
	public String getTopTitle() {
		return "我押的题";
	}

	@Override
	public int getTopicTotal() {
		return TaGongXianCache.getTopicTotal();
	}

	@Override
	public Object getTopicInfoOnPage(int pagenum) {
		return TaGongXianCache.getTopics().get(pagenum);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public Fragment getTopicPage(int pageno) {
		Fragment page=null;
		try{
			// Casts the cached item to Tab_app_usertopic. If the cast or any subtitle step throws,
			// null is returned as the page.
			Tab_app_usertopic topic=(Tab_app_usertopic) TaGongXianCache.getTopics().get(pageno);
			String subtitle1=subTitle1ByIndex(pageno);
			String subtitle2=subTitle2ByIndex(pageno);
			String mainTtitle=getTopTitle();
			page=UserTopicFragment.newInstance(topic, subtitle1,subtitle2, mainTtitle, false,pageno);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return page;
	}


}

/*
 * Asks the server whether question tid has been marked by the current user, using the "user_token"
 * stored in the "user_info" preferences, and returns the server's is_ya value or -1. One
 * constructor builds its own preference helper from the context; the other takes one supplied by
 * the caller.
 */
package ssyx.longlive.slidingmenuwangyi.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ssyx.longlive.slidingmenuwangyi.models.IsYatiResponse;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;

public class YatiService {
	public static int STATUS_IS_YA=1;
	public static int STATUS_NOT_YA=0;
	public static int STATUS_NOTSURE_YA=-1;
	
	private SharePreferenceUtil spUtil=null;
	private Context applicationContext=null;
	
	public YatiService(Context applicationContext){
		this.applicationContext=applicationContext;
		this.spUtil=new SharePreferenceUtil(applicationContext, "user_info");
	}
	
	/**
	 * 功能：构造函数
	 * 
	 * @param spUtil
	 */
	public YatiService(SharePreferenceUtil spUtil,Context applicationContext) {
		super();
		this.spUtil = spUtil;
		this.applicationContext=applicationContext;
	}
	
	/**
	 * 功能描述：查询题目是否已压
	 * @param tid
	 * @param isGongxian
	 * @return
	 */
	public int getYaTiStatus(String tid,boolean isGongxian){
		// -1 is the default, and it is kept on any failure: a network error, a response that
		// cannot be parsed (a null parse result makes the getStatus call throw) or a status other
		// than PublicFinals.HTTP_200.
		int yastatus=STATUS_NOTSURE_YA;
		Http http=new Http();
		try{
			StringBuffer sb=new StringBuffer();
			// isGongxian chooses which of the two endpoints is queried.
			if(isGongxian){
				sb.append("http://www.quizapp.example/api/read/isYaGong");
			}else{
				sb.append("http://www.quizapp.example/api/read/isYaZhen");
			}
			sb.append("?token="+this.spUtil.getData("user_token"));
			sb.append("&tid="+tid);
			String url=sb.toString();
			String responseStr=http.doGet(url);
			LoggerUtils.logInfo("上传做题记录返回结果:"+responseStr);
			// Only fields annotated with @Expose in the response model are filled.
			Gson gb = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			IsYatiResponse resp=gb.fromJson(responseStr, IsYatiResponse.class);	
			if(resp.getStatus()==PublicFinals.HTTP_200){
				// The server's value is returned as-is, without checking it against STATUS_IS_YA
				// or STATUS_NOT_YA.
				yastatus=resp.getData().getIs_ya();
			}else{
				yastatus=STATUS_NOTSURE_YA;
			}
		}catch(Exception e){e.printStackTrace();}
		return yastatus;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

}

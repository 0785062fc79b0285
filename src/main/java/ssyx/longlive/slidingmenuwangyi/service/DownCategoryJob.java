/*
 * Downloads and refreshes the local question-bank data for the category pair saved in the
 * "user_info" preferences. executeDownload is the main path. It saves the user's exercise records,
 * replaces the local database with a zipped copy from the server and writes the records back. It
 * then fetches exercise logs, starts a background VIP check and stores the update time that
 * checkNeedUpdate later compares with the server's. The paged fetchers (the *_doPost methods) and
 * their save methods call each other: each save parses one page, bumps its own page counter and
 * requests the next page until maxpage is passed. spUtil, cat_id and cat_id2 are shared instance
 * state that must be filled (init, executeDownload, createFormView or myQuestion_doPost) before a
 * fetcher runs, and every failure surfaces as a DownloadCategoryFailException.
 */
package ssyx.longlive.slidingmenuwangyi.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.client.ClientProtocolException;

import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_category_updatelog_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_charpter_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_juan_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_knowledge_points_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_subject_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_topic_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_user_record_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_user_record_module_dao;
import ssyx.longlive.slidingmenuwangyi.dao.Tab_app_usertopic_dao;
import ssyx.longlive.slidingmenuwangyi.dao.TableBase;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_charpter;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_juan;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_knowledge_points;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_subject;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_topic;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_user_record;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_user_record_module;
import ssyx.longlive.slidingmenuwangyi.entity.Tab_app_usertopic;
import ssyx.longlive.slidingmenuwangyi.exceptions.DownloadCategoryFailException;
import ssyx.longlive.slidingmenuwangyi.models.CheckUpdateResponse;
import ssyx.longlive.slidingmenuwangyi.models.DownloadTopicResp;
import ssyx.longlive.slidingmenuwangyi.models.ISVIP_JSON;
import ssyx.longlive.slidingmenuwangyi.util.Http;
import ssyx.longlive.slidingmenuwangyi.util.JsonHelper;
import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;

/**
 * Holds per-instance paging counters and raw response strings, so one instance should drive one
 * download walk at a time; only the user-topic queue below is shared across instances.
 */
public class  DownCategoryJob   {
	private Context applicationContext=null;
    private SharePreferenceUtil spUtil; 
    /**
     * A single worker thread shared by every instance, so concurrent downloadUserTopicSync calls
     * run strictly one after another in submission order.
     */
    static ExecutorService downloadUserTopicQueue=null;
    static{
    	downloadUserTopicQueue= Executors.newFixedThreadPool(1);
    }
    /**
     * Compares the server's update time for the category pair with the local update log. The
     * server value is in seconds and the local one is in milliseconds (saveCateUpdateLog stores
     * System.currentTimeMillis), hence the *1000L. Any exception or a non-200 status falls through
     * to the default true, so an update is requested whenever the check cannot be completed.
     */
    public boolean checkNeedUpdate(String p_cat_id,String p_cat_id_2)
    {
    	boolean needupdate=true;
    	Http http = new Http();
    	try {
			
			// An empty second id is normalised to "0" so the local lookup and the server query use
			// the same key.
			if(StringUtils.isEmpty(p_cat_id_2))
			{
				p_cat_id_2="0";
			}
			   // getCategoryUpdataTime yields "0" when the local lookup fails, which makes any
			   // positive server time count as newer.
			   long localupdatetime= Long.valueOf(getCategoryUpdataTime(p_cat_id,p_cat_id_2));
	          // 获取token
	            String user_token =spUtil .getData("user_token");
	            StringBuffer sb = new StringBuffer();
	            sb.append("http://www.exam-service.example/api/read/checkupdate");
	            sb.append("?token=" + user_token);
	            sb.append("&cat_id="+p_cat_id);
	            sb.append("&cat_id_2="+p_cat_id_2);
	            
	            String respjson=http.doGet(sb.toString());
	            CheckUpdateResponse resp=JsonHelper.toObject(respjson,CheckUpdateResponse.class);
	            if(resp.getStatus()==PublicFinals.HTTP_200)
	            {
	            	// Example: server updatetime 1,700,000,000 becomes 1,700,000,000,000 ms; a
	            	// local value of 1,700,000,500,000 is later, so this returns false.
	            	if(resp.getData().getUpdatetime()*1000L>localupdatetime)
	            	{
	            		
	            		return true;
	            	}
	            	else{
	            		return false;
	            	}
	            }
	              
               
		} catch (Exception e) {
			e.printStackTrace();
		}
		return needupdate;
    }
	
	public DownCategoryJob(Context applicationContext) {
		this.applicationContext=applicationContext;
	}

	/**
	 * Raw response of the latest chapter page; char_doPost fills it and saveChar parses it, so the
	 * two must run in that order.
	 */
	private String char_str;
	private int page_char = 1;
	/**
	 * Fetches one page of chapters newer than the newest local chapter. On success it hands over
	 * to saveChar, which may call back here for the next page, so one call from page 1 walks every
	 * page.
	 */
	private void char_doPost(int page) {
		int pageNum = page;
		Http http = new Http();
		try {
			// 获取token
			String user_token = spUtil.getData("user_token");

			Log.e("mylog", "job在下载章节中===============");
			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-service.example/api/read/downloadCharpter");
			sb.append("?page=" + pageNum);
			sb.append("&token=" + user_token);
			sb.append("&cat_id=" + cat_id);
			sb.append("&updatetime=" + getCharpterUpdataTime());
			char_str = http.doGet(sb.toString());
			// Any occurrence of "error" in the body counts as failure, and downloadCateGoryFail
			// throws instead of saving.
			if (char_str.indexOf("error") > -1) {
				this.downloadCateGoryFail(sb.toString());
			} else {
				saveChar();
			}

		} catch (final ClientProtocolException e) {
			this.downloadCateGoryFail(e.getMessage());
		} catch (final IOException e) {
			this.downloadCateGoryFail(e.getMessage());
		}
	}

	
	/**
	 * Reads chapters ordered newest first and returns the first row's updatetime. The filter uses
	 * cat_id from preferences, not the cat_id field. The dao is released before the value is read
	 * from the list.
	 */
	private String getCharpterUpdataTime() {
		TableBase tb = new Tab_app_charpter_dao();
		tb.init(PublicFinals.DB_SIXTY);
		String sql = "select updatetime from app_charpter where  cat_id= "
				+ spUtil.getData("cat_id") + "   order by updatetime desc";
		ArrayList<Tab_app_charpter> list = (ArrayList<Tab_app_charpter>) tb
				.rawQuery(sql, null);
		tb.Release();
		return list != null ? list.get(0).getUpdatetime() : "0";
	}

	/**
	 * Same newest-first lookup as for chapters, but filtered by both category ids.
	 */
	private String getJuanUpdataTime() {
		TableBase tb = new Tab_app_juan_dao();
		tb.init(PublicFinals.DB_SIXTY);
		String sql = "select updatetime from app_juan where  cat_id= "
				+ spUtil.getData("cat_id") + " and cat_id_2="
				+ spUtil.getData("cat_id2") + "    order by updatetime desc";
		ArrayList<Tab_app_juan> list = (ArrayList<Tab_app_juan>) tb.rawQuery(sql,
				null);
		tb.Release();
		return list != null ? list.get(0).getUpdatetime() : "0";
	}

	private String getKP_UpdataTime() {
		TableBase tb = new Tab_app_knowledge_points_dao();
		tb.init(PublicFinals.DB_SIXTY);
		String sql = "select updatetime from app_knowledge_points where cat_id= "
				+ spUtil.getData("cat_id") + "   order by updatetime desc";
		ArrayList<Tab_app_knowledge_points> list = (ArrayList<Tab_app_knowledge_points>) tb
				.rawQuery(sql, null);
		tb.Release();
		return list != null ? list.get(0).getUpdatetime() : "0";
	}

	private String getSubjectUpdataTime() {
		TableBase tb = new Tab_app_subject_dao();
		tb.init(PublicFinals.DB_SIXTY);
		String sql = "select updatetime from app_subject where  cat_id= "
				+ spUtil.getData("cat_id") + "   order by updatetime desc";
		ArrayList<Tab_app_subject> list = (ArrayList<Tab_app_subject>) tb
				.rawQuery(sql, null);
		tb.Release();
		return list != null ? list.get(0).getUpdatetime() : "0";
	}

	/**
	 * Asks the update-log dao for the last saved time of the pair and turns it into a string; any
	 * exception leaves the result at "0".
	 */
	private String getCategoryUpdataTime(String cat_id,String cat_id_2) {
		 String updatetimestr="0";
		 try
		 {
		   
		    	Tab_app_category_updatelog_dao app_category_updatelog_dao=Tab_app_category_updatelog_dao.newInstance();
		    	updatetimestr=app_category_updatelog_dao.getCategoryUpdateLastTime(cat_id, cat_id_2)+"";
		 }catch(Exception ex)
		 {
			 Log.e("error","获取本地职业更新时间错误");
			 ex.printStackTrace();
		 }
		 return updatetimestr;
	}
	/*
	 * 此处只需要查询一个最大的即可
	 */
	private String getTopicUpdataTime() {
		TableBase tb = new Tab_app_topic_dao();
		tb.init(PublicFinals.DB_SIXTY);
		// max() collapses the result to a single row, so no ordering is needed here.
		String sql = "select max(updatetime) as updatetime from app_topic where cat_id= "
				+ spUtil.getData("cat_id")
				+ " and cat_id_2="
				+ spUtil.getData("cat_id2");
		ArrayList<Tab_app_topic> list = (ArrayList<Tab_app_topic>) tb.rawQuery(
				sql, null);
		tb.Release();
		return list != null ? list.get(0).getUpdatetime() : "0";
	}

	/**
	 * Newest user-topic time for both category ids; userTopic_doPost and myQuestion_doPost send it
	 * so the server returns only newer rows.
	 */
	private String getUserTopicUpdataTime() {
		TableBase tb = new Tab_app_usertopic_dao();
		tb.init(PublicFinals.DB_SIXTY);
		String sql = "select  updatetime from app_usertopic where cat_id= "
				+ spUtil.getData("cat_id") + " and cat_id_2="
				+ spUtil.getData("cat_id2") + "   order by updatetime desc";
		ArrayList<Tab_app_usertopic> list = (ArrayList<Tab_app_usertopic>) tb
				.rawQuery(sql, null);
		tb.Release();
		return list != null ? list.get(0).getUpdatetime() : "0";
	}

	private String juan_str;
	private int page_juan = 1;

	/**
	 * Unlike the chapter fetch, no updatetime is sent, so every page of the pair is requested each
	 * time; the paging hand-off to saveJuan works the same way.
	 */
	private void juan_doPost(int page) {
		int pageNum = page;
		Http http = new Http();
		try {
			// 获取token
			String user_token = spUtil.getData("user_token");

			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-service.example/api/read/downloadJuan");
			sb.append("?page=" + pageNum);
			sb.append("&token=" + user_token);
			sb.append("&cat_id=" + cat_id);
			sb.append("&cat_id_2=" + cat_id2);
			juan_str = http.doGet(sb.toString());
			
			if (juan_str.indexOf("error") > -1) {
				this.downloadCateGoryFail(sb.toString());
			} else {
				saveJuan();
			}
		} catch (final ClientProtocolException e) {
			this.downloadCateGoryFail(e.getMessage());
		} catch (final IOException e) {
			this.downloadCateGoryFail(e.getMessage());
		}

	}
	/**
	 * Category pair used in the fetchers' query strings; loaded from preferences by init,
	 * executeDownload or myQuestion_doPost, and null until one of them runs.
	 */
	private String cat_id;
	private String cat_id2;
	private String kp_str;
	private int page_kp = 1;

	/**
	 * Knowledge-point page fetch; saveKp parses kp_str and requests the following pages.
	 */
	private void kp_doPost(int page) {
		int pageNum = page;
		Http http = new Http();
		try {
			// 获取token
			String user_token = spUtil.getData("user_token");
			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-service.example/api/read/downloadKnowledgePoints");
			sb.append("?page=" + pageNum);
			sb.append("&token=" + user_token);
			sb.append("&cat_id=" + cat_id);
			sb.append("&cat_id_2=" + cat_id2);
			kp_str = http.doGet(sb.toString());
			if (kp_str.indexOf("error") > -1) {
				this.downloadCateGoryFail(sb.toString());
			} else {
				saveKp();
			}
		} catch (final ClientProtocolException e) {
			this.downloadCateGoryFail(e.getMessage());
		} catch (final IOException e) {
			this.downloadCateGoryFail(e.getMessage());
		}

	}

	

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	private String sub_str;
	private String userTopic_str;
	/**
	 * Page counter shared by saveUserTopic and saveMyTopic, so interleaving those two walks on one
	 * instance mixes their page numbers.
	 */
	private int page_mytopic = 1;
	private String returnStr;
	private int page_sub = 1;
	/**
	 * For any role other than guest, starts a thread that asks the server whether the user is VIP
	 * and rewrites "user_role" accordingly. The method returns without waiting, so executeDownload
	 * continues before the role is updated. Exceptions thrown inside the thread never reach the
	 * catch below, which only covers reading the role and starting the thread.
	 */
	private void checkVip()
	{
		final Http http = new Http();
		 try {
			 String role=	spUtil.getData("user_role");
			 //非访客角色才检查vip是否过期、
			 if(!"role_guest".equalsIgnoreCase(role))
			 {
				 
				 Thread checkvip=new Thread(new Runnable(){

						@Override
						public void run() {
							StringBuffer url=new StringBuffer();
							url.append("http://www.exam-service.example/api/read/isVip");
							url.append("?token=");
							url.append(spUtil.getData("user_token"));
							url.append("&cat_id=");
							url.append(spUtil.getData("cat_id"));
							url.append("&cat_id_2=");
							url.append(spUtil.getData("cat_id2"));
							String respstr=null;
							try {
								 respstr = http.doGet(url.toString());
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
							// Only fields marked with @Expose in ISVIP_JSON are filled from the
							// response.
							builder.excludeFieldsWithoutExposeAnnotation();
							com.google.gson.Gson gson = builder.create();
							ISVIP_JSON vipJSON = gson.fromJson(respstr,
									new com.google.gson.reflect.TypeToken<ISVIP_JSON>() {
									}.getType());
							Log.i("**数据**", vipJSON.toString());
							
							// Expire time "0" maps to role_normal and any other value to role_vip;
							// a non-200 status leaves the stored role unchanged.
							if(vipJSON.getStatus()==PublicFinals.HTTP_200)
							{
								if("0".equalsIgnoreCase(vipJSON.getData().getExpire_time()))
								{
									spUtil.addStringData("user_role", "role_normal");
								}
								else{
									spUtil.addStringData("user_role", "role_vip");
								}
							}
						}
							
							
				 });
					checkvip.start ();
					
			 }
		} catch (Exception e) {
			e.printStackTrace();
			throw new DownloadCategoryFailException(e.getMessage());
		}
		
		
	}
	/**
	 * 初始化参数
	 * */
	public void init() {
		// Errors are printed and swallowed, so after a failure spUtil, cat_id or cat_id2 may still
		// be unset.
		try {
			spUtil = new SharePreferenceUtil(this.getApplicationContext(),
					"user_info");
			SharedPreferences s = this.getSharedPreferences("user_info",
					Context.MODE_PRIVATE);
			// 获取cat_id和cat_id2
			cat_id = s.getString("cat_id", "");
			cat_id2 = s.getString("cat_id2", "");
	           
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes the first entry of the downloaded zip over the database file at the SD path under
	 * /mm/, creating the file when absent. FileOutputStream truncates the existing file, so the
	 * whole local database is replaced. Any failure becomes a DownloadCategoryFailException.
	 */
	private void unzipDbFile(File zipDbfile)
	{
		ZipFile zf = null;
		OutputStream fout = null;
		try {
				String dbpath="/mm/"+PublicFinals.DB_SIXTY;
				File outdbfile=new File(PublicFinals.getSD_PATH(),dbpath);
				if(!outdbfile.exists())
				{
					boolean iscreate=outdbfile.createNewFile();
					if(!iscreate)
					{
						throw new DownloadCategoryFailException("创建数据库文件错误");
					}
				}
				zf = new ZipFile(zipDbfile);
				Enumeration<? extends ZipEntry> en=zf.entries();
				// Only the first entry is read; any other entries in the archive are ignored.
				ZipEntry entiy= en.nextElement();
				InputStream zinput =zf.getInputStream(entiy);
				fout= new FileOutputStream(outdbfile);
				IOUtils.copy(zinput, fout);
				fout.flush();
				fout.close();
				zinput.close();
				zf.close();
				
		} catch (final Exception e) {
			e.printStackTrace();
			throw new DownloadCategoryFailException("解压数据库文件错误");
		} finally {
			// Runs even after the explicit closes above; closeQuietly ignores errors from closing
			// an already closed stream.
			IOUtils.closeQuietly(fout);
			IOUtils.closeQuietly(zf);
		}
	}
	/**
	 * 直接从服务器中载下
	 * */
	public  void downloadDbFromServer(String cat_id,String cat_id2)
	{
		// The order matters. The user's records are read before unzipping because the unzip
		// overwrites the database that holds them, and they are inserted back afterwards. The temp
		// file is deleted in every case.
		File tempdbfile=null;
		try
		{
			Http http=new Http();
			//备份好用户的做题日志
			List<Tab_app_user_record> alluserRecords=getAllExeRecord();
			// Module records are backed up the same way; both lists are null when reading failed,
			// which the recover methods treat as nothing to restore.
			List<Tab_app_user_record_module> alluserRecords_mo=getAllExeRecord_mo();
			StringBuffer sb  =new StringBuffer();
			sb.append(PublicFinals.URL_DOWNLOAD_CATEGORY_DB);
			sb.append("?cat_id="+cat_id);
			sb.append("&cat_id_2="+cat_id2);
			sb.append("&unzip=0");
			tempdbfile=http.doGetLargeResponse(sb.toString());
			if(tempdbfile==null)
			{
				// A missing download is raised as an exception so the catch below converts it into
				// the same DownloadCategoryFailException.
				throw new NullPointerException("数据库文件下载失败");
			}
			unzipDbFile(tempdbfile);
			//recover user's exercise record;
			recoverUserRecord(alluserRecords);
			recoverUserRecord_mo(alluserRecords_mo);
		}
		catch(final Exception ex)
		{
			ex.printStackTrace();
			throw new DownloadCategoryFailException("下载数据库发生了错误");
		}
		finally{
			// When the download produced no file, cleartempFile receives null and the resulting
			// exception is caught and printed inside it.
			cleartempFile(tempdbfile);
		}
	}
	/**
	 * Inserts every saved record back inside one transaction. The column names must match
	 * app_user_record in the newly unpacked database. A null or empty list only releases the dao.
	 * An insert failure is printed and the remaining rows are skipped, and the dao is released in
	 * every case.
	 */
	private void recoverUserRecord(List<Tab_app_user_record> records  )
	{
		Tab_app_user_record_dao ud  =new Tab_app_user_record_dao();
		if(records==null||records.isEmpty())
		{
			if(ud!=null)
			{
				ud.Release();
			}
			return;
		}
		try
		{
		   ud.beginTransaction();
		   for(Tab_app_user_record ur:records)
		   {
			   ContentValues rowcv=new ContentValues();
			   rowcv.put("rid", ur.getRid());
			   rowcv.put("tid", ur.getTid());
			   rowcv.put("my_answer", ur.getMy_answer());
			   rowcv.put("is_true", ur.getIs_true());
			   rowcv.put("score", ur.getScore());
			   rowcv.put("updatetime", ur.getUpdatetime());
			   rowcv.put("juan_id", ur.getJuan_id());
			   rowcv.put("isupload", ur.getIsupload());
			   rowcv.put("uid", ur.getUid());
			   ud.insert(rowcv);
		   }
		   ud.endTransaction();
		  
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(ud!=null)
			{
				   ud.Release();
			}
		}
		   
	}
	/**
	 * Same restore for module records, which carry charpter_id and book_id instead of juan_id.
	 */
	private void recoverUserRecord_mo(List<Tab_app_user_record_module> records  )
	{
		Tab_app_user_record_module_dao ud  =new Tab_app_user_record_module_dao();
		if(records==null||records.isEmpty())
		{
			if(ud!=null)
			{
				ud.Release();
			}
			return;
		}
		try
		{
		   ud.beginTransaction();
		   for(Tab_app_user_record_module ur:records)
		   {
			   ContentValues rowcv=new ContentValues();
			   rowcv.put("rid", ur.getRid());
			   rowcv.put("tid", ur.getTid());
			   rowcv.put("my_answer", ur.getMy_answer());
			   rowcv.put("is_true", ur.getIs_true());
			   rowcv.put("score", ur.getScore());
			   rowcv.put("updatetime", ur.getUpdatetime());
			   rowcv.put("charpter_id", ur.getCharpter_id());
			   rowcv.put("book_id", ur.getBook_id());
			   rowcv.put("isupload", ur.getIsupload());
			   rowcv.put("uid", ur.getUid());
			   ud.insert(rowcv);
		   }
		   ud.endTransaction();
		  
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(ud!=null)
			{
				   ud.Release();
			}
		}
		   
	}
	private void cleartempFile(File tempfile)
	{
		try{
			tempfile.delete();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	 /**
	  * Reads every row of app_user_record; returns null when the query throws, and releases the
	  * dao either way.
	  */
	 public List<Tab_app_user_record> getAllExeRecord()
	   {
		  List<Tab_app_user_record> records=null;
		  Tab_app_user_record_dao rdao=null;
		  try
		  {
			  rdao=new Tab_app_user_record_dao();
			  rdao.openDefaultDatabase();
			  String sql="SELECT [app_user_record].* FROM [app_user_record]";
			  
			  records= (List<Tab_app_user_record>) rdao.rawQuery(sql, null);
		  }
		  catch(Exception ex)
		  {
			  ex.printStackTrace();
		  }
		  finally
		  {
			  if(rdao!=null)
			  {
				  rdao.Release();
			  }
		  }
		  return records;
	   }
	 public List<Tab_app_user_record_module> getAllExeRecord_mo()
	   {
		  List<Tab_app_user_record_module> records=null;
		  Tab_app_user_record_module_dao rdao=null;
		  try
		  {
			  rdao=new Tab_app_user_record_module_dao();
			  rdao.openDefaultDatabase();
			  String sql="SELECT [app_user_record_module].* FROM [app_user_record_module]";
			  
			  records= (List<Tab_app_user_record_module>) rdao.rawQuery(sql, null);
		  }
		  catch(Exception ex)
		  {
			  ex.printStackTrace();
		  }
		  finally
		  {
			  if(rdao!=null)
			  {
				  rdao.Release();
			  }
		  }
		  return records;
	   }
	/**
	 * Reloads the preferences and category pair on every call, so it does not depend on init. With
	 * an empty cat_id nothing is downloaded. The steps run in order: database, exercise logs, VIP
	 * check, update log.
	 */
	public void executeDownload() {
		spUtil = new SharePreferenceUtil(this.getApplicationContext(),
				"user_info");
		SharedPreferences s = this.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// 获取cat_id和cat_id2
		cat_id = s.getString("cat_id", "");
		cat_id2 = s.getString("cat_id2", "");
		Log.e("cat_id,cat_id2,", s.getString("cat_id", "") + ","
				+ s.getString("cat_id2", ""));
		if (!"".equals(cat_id)) {
			downloadDbFromServer(cat_id,cat_id2);
			downloadExercisLog();
			downloadExercisLog_Mo();
			//上面的数据下载完成之后，开始， 检查是否vip、
			checkVip();
			// Recorded last, so a failure in any earlier step throws before the new time is saved
			// and checkNeedUpdate keeps reporting an update.
			saveCateUpdateLog();
		}
	}
	/*
	 * 保存更新时间
	 */
	public void saveCateUpdateLog()
	{
		try
		{
		Tab_app_category_updatelog_dao td=Tab_app_category_updatelog_dao.newInstance();
		// Stores milliseconds; checkNeedUpdate scales the server's seconds to match.
		td.saveCategoryUpdateLog(cat_id, cat_id2,System.currentTimeMillis());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void downloadExercisLog() {
		ExerciseRecordService es = new ExerciseRecordService(
				this.getApplicationContext());
		es.downloadLog();
	}
	private void downloadExercisLog_Mo() {
		ExerciseRecordService es = new ExerciseRecordService(
				this.getApplicationContext());
		es.downloadLog_mo();
	}
	private SharedPreferences getSharedPreferences(String storepath,
			int modePrivate) {
		return applicationContext.getSharedPreferences(storepath,
				modePrivate);
	}

	/**
	 * Always throws, so a caller's statements after this call are not reached; callers rely on
	 * this to stop.
	 */
	public void downloadCateGoryFail(String url) {
		throw new DownloadCategoryFailException(url);
	}

	/**
	 * Parses one chapter page and, on status "200", advances page_char and fetches the next page
	 * while it stays within maxpage. Example: page_char 1 and maxpage 3 fetch pages 2 and 3, then
	 * 4 > 3 stops. A non-200 status resets the counter to 1. Exceptions, including a failure
	 * thrown by a nested page fetch, are logged here and not rethrown.
	 */
	public void saveChar() {
		try {

			Tab_app_charpter cha = Tab_app_charpter.json(char_str);
			Log.e("cha_返回信息：", cha.getMessage());
			Log.e("cha_是否继续下载：", "bendi:" + page_char + ",web:" + cha.getMaxpage());
			if (cha.getStatus().equals("200")) {
				// 添加累计页数
				page_char++;
				if (page_char <= cha.getMaxpage()) {
					Log.e("cha_继续下载：", "bendi:" + page_char + ",web:"
							+ cha.getMaxpage());
					char_doPost(page_char);
				} else {
					Log.e("cha_是否继续下载", "不继续下载");
				}
			} else {
				page_char = 1;
			}
		} catch (Exception ex) {
			Log.e("error", "保存章节发生错误");
		}
	}

	/**
	 * Same paging walk as saveChar for juan pages, driven by page_juan and juan_doPost.
	 */
	public void saveJuan() {

		try {
			Tab_app_juan juan = Tab_app_juan.json(juan_str);
			Log.e("juan_返回信息：", juan.getMessage());
			Log.e("juan_是否继续下载：", "bendi:" + page_juan + ",web:"
					+ juan.getMaxpage());
			if (juan.getStatus().equals("200")) {
				// 添加累计页数
				page_juan++;
				if (page_juan <= juan.getMaxpage()) {
					Log.e("juan_继续下载：", "bendi:" + page_juan + ",web:"
							+ juan.getMaxpage());
					juan_doPost(page_juan);
				} else {
					Log.e("juan_是否继续下载", "不继续下载");
				}
			} else {
				page_juan = 1;
			}
		} catch (Exception ex) {
			Log.e("error", "保存分卷信息失败");
		}
	}

	/**
	 * Same paging walk for knowledge points; the exception is logged with its stack trace.
	 */
	public void saveKp() {

		try {
			Tab_app_knowledge_points kp = Tab_app_knowledge_points.json(kp_str);
			Log.e("kp_返回信息：", kp.getMessage());
			Log.e("kp_是否继续下载：", "bendi:" + page_kp + ",web:" + kp.getMaxpage());
			if (kp.getStatus().equals("200")) {
				// 添加累计页数
				page_kp++;
				if (page_kp <= kp.getMaxpage()) {
					Log.e("kp_继续下载：", "bendi:" + page_kp + ",web:" + kp.getMaxpage());
					kp_doPost(page_kp);
				} else {
					Log.e("kp_是否继续下载", "不继续下载");
				}
			} else {
				page_kp = 1;
			}
		} catch (Exception ex) {
			Log.e("error", "保存知识点错误", ex);
		}
	}

	/**
	 * Same paging walk for subjects, driven by page_sub and subject_doPost.
	 */
	public void saveSuject() {
		try {
			Tab_app_subject sub = Tab_app_subject.json(sub_str);
			Log.e("sub_返回信息：", sub.getMessage());
			Log.e("sub_是否继续下载：", "bendi:" + page_sub + ",web:"
					+ sub.getMaxpage());
			if (sub.getStatus().equals("200")) {
				// 添加累计页数
				page_sub++;
				if (page_sub <= sub.getMaxpage()) {
					Log.e("sub_继续下载：", "bendi:" + page_sub + ",web:"
							+ sub.getMaxpage());
					subject_doPost(page_sub);
				} else {
					Log.e("sub_是否继续下载", "不继续下载");
				}
			} else {
				page_sub = 1;
			}
		} catch (Exception ex) {
			Log.e("error", "保存科目失败");
		}
	}

	/**
	 * Shared by saveTopic and batchSaveTopic; both advance it and call topic_doPost for the next
	 * page.
	 */
	private int page_topic = 1;
	public void saveTopic() {
		try {
			Tab_app_topic info = Tab_app_topic.json(returnStr);
			Log.e("topic_返回信息：", info.getMessage());
			Log.e("topic_是否继续下载：", "bendi:" + page_topic + ",web:"
					+ info.getMaxpage());
			if (info.getStatus().equals("200")) {
				// 添加累计页数
				page_topic++;
				if (page_topic <= info.getMaxpage()) {
					Log.e("topic_继续下载：", "bendi:" + page_topic + ",web:"
							+ info.getMaxpage());
					this.topic_doPost(page_topic);
				} else {
					Log.e("topic_是否继续下载", "不继续下载");
				}
			} else {
				page_topic = 1;
			}
		} catch (Exception ex) {
			Log.e("error", "保存试题错误", ex);

		}
	}
	/**
	 * 分页保存试题，一次保存一页
	 * 
	 * **/
	public void batchSaveTopic(File jsonfile) {
		// Parses a topic page from the file written by topic_doPost; maxpage is read from the
		// nested data object rather than the top level.
		try {
			DownloadTopicResp info = Tab_app_topic.jsonlargePairing(jsonfile);
			Log.e("topic_返回信息：", info.getMessage());
			Log.e("topic_是否继续下载：", "bendi:" + page_topic + ",web:"
					+ info.getData().getMaxpage());
			if (info.getStatus().equals("200")) {
				// 添加累计页数
				page_topic++;
				if (page_topic <= info.getData().getMaxpage()) {
					Log.e("topic_继续下载：", "bendi:" + page_topic + ",web:"
							+ info.getData().getMaxpage());
					this.topic_doPost(page_topic);
				} else {
					Log.e("topic_是否继续下载", "不继续下载");
				}
			} else {
				page_topic = 1;
			}
		} catch (Exception ex) {
			Log.e("error", "保存试题错误", ex);

		}
	}
	/**
	 * Each call first deletes app_usertopic rows with an empty where clause and then parses the
	 * page. The status comes from getStatus_json, and the next page is fetched through
	 * userTopic_doPost.
	 */
	public void saveUserTopic() {
		try {

			Tab_app_usertopic_dao ud = new Tab_app_usertopic_dao();
			ud.openDefaultDatabase();
			ud.delete("");
			ud.Release();
			Tab_app_usertopic usTop = Tab_app_usertopic.json(userTopic_str);
			Log.e("usTop_返回信息：", usTop.getMessage());
			Log.e("usTop_是否继续下载：", "bendi:" + page_mytopic + ",web:"
					+ usTop.getMaxpage());
			if (usTop.getStatus_json().equals("200")) {
				// 添加累计页数
				page_mytopic++;
				if (page_mytopic <= usTop.getMaxpage()) {
					Log.e("usTop_继续下载：", "bendi:" + page_mytopic + ",web:"
							+ usTop.getMaxpage());
					this.userTopic_doPost(page_mytopic);
				} else {
					Log.e("kp_是否继续下载", "不继续下载");
				}
			} else {
				page_mytopic = 1;
			}
		} catch (Exception ex) {
			Log.e("error", "保存用户试题失败", ex);
		}
	}
	/*
	 * 单独保存用户试题
	 */
	public void saveSingleUserTopic(String usertopicJson) {
		// Only parses through Tab_app_usertopic.json and logs; it neither advances nor resets
		// page_mytopic.
		try {

			
			
			Tab_app_usertopic usTop = Tab_app_usertopic.json(usertopicJson);
			Log.e("usTop_返回信息：", usTop.getMessage());
			Log.e("usTop_是否继续下载：", "bendi:" + page_mytopic + ",web:"
					+ usTop.getMaxpage());
		
		} catch (Exception ex) {
			Log.e("error", "保存单条用户试题失败", ex);
		}
	}
	
	
	/**
	 * Creates spUtil when missing, so it also works on an instance built by the constructor alone,
	 * and deletes only the rows whose uid matches "user_uid".
	 */
	public void clearAllMyTopic(){
		try
		{
			if(spUtil==null)
			{
				  spUtil = new SharePreferenceUtil(this.getApplicationContext(),
						"user_info");
			}
			Tab_app_usertopic_dao ud = new Tab_app_usertopic_dao();
			ud.openDefaultDatabase();
			String where=" uid="+spUtil.getData("user_uid");
			ud.delete(where);
			ud.Release();
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	

	/**
	 * Paging walk for "my" questions. It shares page_mytopic with saveUserTopic, and the next page
	 * is fetched through myQuestion_doPost.
	 */
	public void saveMyTopic(String mytopicJson) {
		try {
			Tab_app_usertopic usTop = Tab_app_usertopic.json(mytopicJson);
			Log.e("usTop_返回信息：", usTop.getMessage());
			Log.e("usTop_是否继续下载：", "bendi:" + page_mytopic + ",web:"
					+ usTop.getMaxpage());
			if (usTop.getStatus_json().equals("200")) {
				// 添加累计页数
				page_mytopic++;
				if (page_mytopic <= usTop.getMaxpage()) {
					Log.e("usTop_继续下载：", "bendi:" + page_mytopic + ",web:"
							+ usTop.getMaxpage());
					this.myQuestion_doPost(page_mytopic);
				} else {
					Log.e("kp_是否继续下载", "不继续下载");
				}
			} else {
				page_mytopic = 1;
			}
		} catch (Exception ex) {
			Log.e("error", "保存用户试题失败", ex);
		}
	}

	/**
	 * Subject page fetch. Network exceptions are swallowed here, so they end the walk without a
	 * DownloadCategoryFailException.
	 */
	private void subject_doPost(int page) {
		int pageNum = page;
		Http http = new Http();
		try {
			// 获取token
			String user_token = spUtil.getData("user_token");
			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-service.example/api/read/downloadSubject");
			sb.append("?page=" + pageNum);
			sb.append("&token=" + user_token);
			sb.append("&cat_id=" + cat_id);
			sb.append("&updatetime=" + getSubjectUpdataTime());
			sub_str = http.doGet(sb.toString());
			if (sub_str.indexOf("error") > -1) {
				this.downloadCateGoryFail(sb.toString());
			} else {
				saveSuject();
			}
		} catch (final ClientProtocolException e) {
		} catch (final IOException e) {
		}
	}

	/**
	 * Streams the topic page to a file through doGetLargeResponse; a null file or a network error
	 * throws, the latter with a null message.
	 */
	private void topic_doPost(int page) {
		int pageNum = page;
		Http http = new Http();
		try {
			// 获取token
			String user_token = spUtil.getData("user_token");
			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-service.example/api/read/downloadQuestion");
			sb.append("?page=" + pageNum);
			sb.append("&token=" + user_token);
			sb.append("&cat_id=" + cat_id);
			sb.append("&cat_id_2=" + cat_id2);
			File respoutput = http.doGetLargeResponse(sb.toString());
			if (respoutput != null) {
				batchSaveTopic(respoutput);
			} else {
				this.downloadCateGoryFail(sb.toString());
			}
		} catch (final ClientProtocolException e) {
			this.downloadCateGoryFail(null);
		} catch (final IOException e) {
			this.downloadCateGoryFail(null);
		}
	}

	/**
	 * Fetches user topics newer than the newest local one and hands the body to saveUserTopic,
	 * which may request further pages.
	 */
	private void userTopic_doPost(int page) {
		int pageNum = page;
		Http http = new Http();
		try {
			// 获取token
			String user_token = spUtil.getData("user_token");

			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-service.example/api/read/downloadUserQuestion");
			sb.append("?page=" + pageNum);
			sb.append("&token=" + user_token);
			sb.append("&cat_id=" + cat_id);
			sb.append("&cat_id_2=" + cat_id2);
			sb.append("&updatetime=" + getUserTopicUpdataTime());
			userTopic_str = http.doGet(sb.toString());
			if (userTopic_str.indexOf("error") > -1) {
				this.downloadCateGoryFail(sb.toString());
			} else {
				saveUserTopic();
			}
		} catch (final ClientProtocolException e) {
			this.downloadCateGoryFail(e.getMessage());
		} catch (final IOException e) {
			this.downloadCateGoryFail(e.getMessage());
		}

	}
	/**
	 * Builds an instance with spUtil set but without cat_id or cat_id2. This suits the methods
	 * that read the pair from spUtil themselves: downloadSingleUserTopic, myQuestion_doPost and
	 * clearAllMyTopic.
	 */
	public static DownCategoryJob createFormView(Context ctx) {
		DownCategoryJob dj = new DownCategoryJob(ctx);
		dj.spUtil = new SharePreferenceUtil(ctx, "user_info");
		return dj;
	}
	/*
	 * 同步下载单条用户试题
	 */
	public boolean  downloadUserTopicSync(final String tid) {
		// Runs downloadSingleUserTopic on the shared single-thread queue and waits up to 90
		// seconds. A timeout, an interruption or a thrown DownloadCategoryFailException (wrapped
		// by the Future) is printed, and the result stays false.
		boolean callresult=false;
		try
		{
			java.util.concurrent.Callable<Boolean> downloadCall=new java.util.concurrent.Callable<Boolean>(){

				@Override
				public Boolean call() throws Exception {
					return	 downloadSingleUserTopic(tid);
				}
			};
			java.util.concurrent.Future<Boolean> result=downloadUserTopicQueue.submit(downloadCall);
			callresult=result.get(90L,TimeUnit.SECONDS);
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return callresult;
	}
	/**
	 * Requests page 1 filtered by tid, using the category pair from preferences. It returns true
	 * only when the status is "200", because otherwise downloadCateGoryFail throws before
	 * topicdownload is set.
	 */
	private boolean downloadSingleUserTopic(String tid) {
	 	boolean topicdownload=false;
	 	Http http = new Http();
		try {
			// 获取token
			String user_token = spUtil.getData("user_token");
			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-service.example/api/read/downloadUserQuestion");
			sb.append("?page=1");
			sb.append("&token=" + user_token);
			String cid1 = spUtil.getData("cat_id");
			String cid2 = spUtil.getData("cat_id2");
			sb.append("&cat_id=" + cid1);
			sb.append("&cat_id_2=" + cid2);
			sb.append("&tid=" + tid);
			userTopic_str = http.doGet(sb.toString());
			// The status is read through json-lib here, not through the entity parser used by the
			// paged saves.
			JSONObject jsonobj = JSONObject.fromObject(userTopic_str);
			String status = jsonobj.getString("status");
			if ("200".equalsIgnoreCase(status)) {

				saveSingleUserTopic(userTopic_str);
			} else {
				this.downloadCateGoryFail(sb.toString());
			}
			topicdownload=true;
		} catch (final ClientProtocolException e) {
			this.downloadCateGoryFail(e.getMessage());
		} catch (final IOException e) {
			this.downloadCateGoryFail(e.getMessage());
		}
		return topicdownload;
	}
	/**
	 * Reloads spUtil and the category pair from preferences on every call, so saveMyTopic's
	 * recursive calls and createFormView instances see current values. When it returns, the result
	 * is always true; failures leave by exception instead.
	 */
	public boolean myQuestion_doPost(int page) {
		int pageNum = page;
		Http http = new Http();
		boolean success=true;
		try {
			spUtil = new SharePreferenceUtil(this.getApplicationContext(),
					"user_info");
			// 获取cat_id和cat_id2
			cat_id = spUtil.getData("cat_id");
			cat_id2 = spUtil.getData("cat_id2");
			// 获取token
			String user_token = spUtil.getData("user_token");
        
			StringBuffer sb = new StringBuffer();
			sb.append("http://www.exam-service.example/api/read/downloadMyQuestion");
			sb.append("?page=" + pageNum);
			sb.append("&token=" + user_token);
			sb.append("&cat_id=" + cat_id);
			sb.append("&cat_id_2=" + cat_id2);
			sb.append("&updatetime=" + getUserTopicUpdataTime());
			userTopic_str = http.doGet(sb.toString());
			JSONObject jsonobj = JSONObject.fromObject(userTopic_str);
			String status = jsonobj.getString("status");
			if ("200".equalsIgnoreCase(status)) {
				saveMyTopic(userTopic_str);
			} else {
				this.downloadCateGoryFail(sb.toString());
			}
			
		} catch (final ClientProtocolException e) {
			this.downloadCateGoryFail(e.getMessage());
		} catch (final IOException e) {
			this.downloadCateGoryFail(e.getMessage());
		}

		return success;
	}


}

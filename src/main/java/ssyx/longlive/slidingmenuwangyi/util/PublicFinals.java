/*
 * Holds app-wide constants: endpoint URLs built by appending paths to one API base, storage names
 * and paths, a message code and status codes, plus the SD card root computed at class load. URL
 * fields that join only constants are compile-time constants, so their values are inlined into the
 * classes that use them. A few fields are plain static rather than final and can be reassigned at
 * runtime, so any code that reads them sees the latest value.
 */
package ssyx.longlive.slidingmenuwangyi.util;

import android.os.Environment;

public class PublicFinals {

    /**
     * getSD_PATH runs when the class initializes; reading only compile-time constants such as
     * WEB_IP does not trigger that, because their values are inlined.
     */
    public static String SD_PATH = getSD_PATH();// sd卡路径
    public static final String WEB_HOST="http://www.app-host.example";
    /**
     * This base ends with a slash, so each path joined after it must not start with one: WEB_IP +
     * "read/isVip" yields the API base followed by read/isVip.
     */
    public static final String WEB_IP="http://www.app-host.example/api/";

    /**
     * A change to a path here takes effect only after every class that uses the constant is
     * recompiled, since the joined string is copied into them.
     */
    public static final String URL_DownCategory =WEB_IP+"read/downloadCategory";
    public static final String URL_DownSub =WEB_IP+"read/downloadSubject";
    public static final String URL_DownBOOK =WEB_IP+"read/downloadBook";
    public static final String URL_DownSECTION =WEB_IP+"read/downloadSection";
    public static final String URL_DownChar =WEB_IP+"read/downloadCharpter";
    public static final String URL_DownKP =WEB_IP+"read/downloadKnowledgePoints";
    public static final String URL_DownJuan =WEB_IP+"read/downloadJuan";
    public static final String URL_DownTopic =WEB_IP+"read/downloadQuestion";
    public static final String URL_DownUserTopic =WEB_IP+"read/downloadUserQuestion"; 
    public static final String URL_DaRenBang =WEB_IP+"read/daren";
    public static final String URL_YaGX =WEB_IP+"update/supportUserTopic";
    public static final String URL_MyTopic =WEB_IP+"read/downloadMyQuestion";
    public static final String URL_CancelYaGX =WEB_IP+"update/unSupportUserTopic";
    public static final String URL_addUserTopic=WEB_IP+"create/addQuestion";
    public static final String URL_updateUserTopic=WEB_IP+"update/UserTopic";
    public static final String URL_GET_QTYPE_DESC=WEB_IP+"read/downloadQtypeDesc";



    public static final String URL_ISVIP =WEB_IP+"read/isVip";
    public static final String URL_MyLocation =WEB_IP+"user/currentposition";
    public static final String URL_LoadProvince =WEB_IP+"user/province";
    public static final String URL_LoadCity =WEB_IP+"user/city";
    public static final String URL_UPDATE_CITY =WEB_IP+"user/submitcity";
    public static final String URL_VIPInfo =WEB_IP+"read/payConfig";
    public static final String URL_CHECK_UPDATE=WEB_IP+"read/checkupdate";
    public static final String URL_READ_REPORT=WEB_IP+"read/report";    
    
    public static final String URL_Register=WEB_IP+"member/register";
    /**
     * This has the same path as URL_LOGIN_AS_GUEST, so both names reach one endpoint.
     */
    public static final String URL_Login_youke =WEB_IP+"member/loginByIMEI";
    public static final String URL_Login=WEB_IP+"member/login";
    public static final String URL_getPhoneCode =WEB_IP+"member/getCode";
    public static final String URL_getPhoneCode_Register =WEB_IP+"member/getCodereg";
    public static final String URL_findUserPassWord =WEB_IP+"member/forgetPassword";
    /**
     * This spells the base out in full instead of using WEB_IP, so editing WEB_IP leaves this URL
     * unchanged.
     */
    public static final String Share="http://www.app-host.example/api/member/share";

    public static final String URL_XueBaBang =WEB_IP+"bang/xuebabang";
    public static final String URL_UPDATE_SUBJECT =WEB_IP+"read/updateSubjectTime";
    public static final String URL_UPDATE_CHARPTER=WEB_IP+"read/updateCharpterTime";
    public static final String URL_UPDATE_JUAN=WEB_IP+"read/updateJuanTime";
    public static final String URL_UPDATE_KP=WEB_IP+"read/updateKpTime";
    public static final String URL_UPDATE_TOPIC=WEB_IP+"read/updateQuestionTime";
    public static final String URL_UPDATE_USERTOPIC=WEB_IP+"read/updateUserQuestionTime";
    public static final String URL_SUBMIT_EXE_TIME=WEB_IP+"update/time";
    public static final String URL_UPDATE_CAT=WEB_IP+"update/profession";
    
    public static final String URL_USER_SET_NICKNAME=WEB_IP+"update/nickname";
    
    public static final String URL_SYSTEM_SET_YIJIAN=WEB_IP+"create/suggest";
    public static final String URL_SYSTEM_SET_NOTE=WEB_IP+"update/note";

    public static final String URL_SUBMIT_EXERCISE_RECORD_ZHENTI=WEB_IP+"report/submit_zhenti";
    public static final String URL_ZHRNTI_REPORT_LIST=WEB_IP+"report/list_zhenti";
    public static final String URL_SUBMIT_EXERCISE_RECORD_MOKUAI=WEB_IP+"report/submit_module";
    public static final String URL_MOKUAI_REPORT_LIST=WEB_IP+"report/list_module";

    
    public static final String URL_ZHRNTI_REPORT_CACHE=WEB_IP+"report/detail_zhenti";
    public static final String URL_ZHRNTI_REPORT_CLEAR=WEB_IP+"report/clear_record_zhenti";
    

    public static final String URL_MOKUAI_REPORT_CLEAR=WEB_IP+"report/clear_record_module";
    
    public static final String URL_SUBMIT_EXERCISE_RECORD=WEB_IP+"update/submitAnswer";
    /**
     * URL_SUBMIT_EXERCISE_RECORD and URL_UpdateRecord resolve to the same update/submitAnswer
     * endpoint.
     */
    public static final String URL_UpdateRecord=WEB_IP+"update/submitAnswer";
    public static final String URL_SUBMIT_EXERCISE_RECORD_MO=WEB_IP+"update/submitModuleAnswer";
    public static final String URL_DOWNLOAD_EXERCISE_RECORD=WEB_IP+"read/downloadDoLog";
    public static final String URL_DOWNLOAD_EXERCISE_RECORD_MO=WEB_IP+"read/downloadDoLogModule";
    
    public static final String URL_DEL_USERTOPIC =WEB_IP+"delete/usertopic";
    /**
     * This field is not final, so it is not inlined and may be rebound at runtime; reading it
     * triggers class initialization.
     */
    public static String URL_DOWNLOAD_CATEGORY_DB =WEB_IP+"androiddownload/data"; 
    public static final String DB_HOME = "/mm";//数据储存的主目录
    public static String EXTRA_ACTION_CANEL_YATI = "extral_cancel_yati";
    public static final String URL_YaZhenTi =WEB_IP+"update/support";
    public static final String URL_CancelYaZhenTi =WEB_IP+"update/unSupport";
    

    public static final String URL_CHECK_YAGONGTI_STATUS=WEB_IP+"read/isYaGong";
    public static final String URL_CHECK_YAZHENTI_STATUS=WEB_IP+"read/isYaZhen";
    public static final String URL_GET_MY_YA_GX=WEB_IP+"read/woYaGong";
    public static final String URL_GET_MY_YA_ZT=WEB_IP+"read/woYaZhen";    
    public static final String URL_GET_YA_TI_BANG_LIST=WEB_IP+"read/yatibang";
    public static final String URL_GET_YA_TI_BANG_FEN_LEI=WEB_IP+"read/yatibangCat";
    
    public static final String URL_GET_CUO_TI_BANG_LIST=WEB_IP+"read/wronglist";
    
    public static final String URL_GET_GONG_XIAN_BANG_FEN_LEI=WEB_IP+"read/gongxianbangCat";
    public static final String URL_GET_GONG_XIAN_BANG_TOPIC_LIST=WEB_IP+"read/gongxianbang";
    
    
    
	public static final String URL_MYCUO_LIST		= WEB_IP + "read/mywrong";//错题列表
	public static final String URL_MYCUO_CANCEL		= WEB_IP + "read/delwrong";//删除错题
	public static final String URL_READ_TA_GONGXIANTI	= WEB_IP + "read/tagongxiandeti";
	
	public static final String URL_LOGIN_AS_GUEST	= WEB_IP + "member/loginByIMEI";//以游客的身份登录
    //第三方登录接口
    public static final String ThirdURL_Login=WEB_IP+"member/loginByother";
    //检测是否有新版本，升级
    public static final String CHECKNEW = WEB_HOST+"/down/update.php";//更新的URL
    
    
  //SP对应常量
    public  static final String SP_UserInfo="user_info";
  
    

    public static final String TEMP_FILE_FOLDER = "/m/";
    public  static String FILE_NAME = "share_pic.jpg";
    /**
     * This evaluates to "/m/sity.jpg", so a change to TEMP_FILE_FOLDER changes it too.
     */
    public static final String imageUri = TEMP_FILE_FOLDER + "sity.jpg";
    /**
     * FILE_NAME and DB_SIXTY are not final, so a runtime assignment changes the name every later
     * reader gets.
     */
    public static String DB_SIXTY = "sixty.db3";
    

    public static final int THREAD_MES = 999;

    /**
     * HTTP_200 equals the standard OK status. The codes after it differ from it, from each other
     * and from HTTP_ERROR, so a switch can tell them apart.
     */
    public static final int HTTP_200 = 200;
    public static final int HTTP_200_juan = 20011;
    public static final int HTTP_200_sub = 20012;
    public static final int HTTP_200_char = 20013;
    public static final int HTTP_200_kp = 20014;
    public static final int HTTP_200_userTopic = 20015;
    public static final int HTTP_200_book = 20016;
    public static final int HTTP_200_section = 20017;
    
    public static final int HTTP_ERROR = 444;


    
    
    
    
    
    /**
     * Returns the external storage directory's absolute path, but a path containing "emulated"
     * anywhere is swapped for the fixed "/storage/sdcard0". For example, "/storage/emulated/0"
     * becomes "/storage/sdcard0", while "/mnt/sdcard" is returned as is.
     */
    public static String getSD_PATH() {
        // 模拟存储路径统一替换为/storage/sdcard0
        String sd_path = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        if (sd_path.indexOf("emulated") > -1) {
            sd_path = "/storage/sdcard0";
        }
        return sd_path;
    }

}

/*
 * Decides whether the current user may use a feature, based on the role string stored under
 * "user_role" in the "user_info" preferences. A service is bound to one Activity, passed in
 * directly or taken from a support or platform Fragment. The role predicates read that preference.
 * checkAuthorityForAction then picks a row of AUTHORITY_MATRIX from the action and function pair,
 * and a column from the role. On refusal it shows a dialog on the bound Activity: guests are sent
 * toward LoginActivity, normal members toward VIP_Activity. Any other role, including a missing
 * one, is allowed.
 */
package ssyx.longlive.slidingmenuwangyi.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.apache.commons.lang.StringUtils;

import ssyx.longlive.slidingmenuwangyi.LoginActivity;
import ssyx.longlive.slidingmenuwangyi.R;
import ssyx.longlive.slidingmenuwangyi.VIP_Activity;
import ssyx.longlive.slidingmenuwangyi.util.SharePreferenceUtil;

/**
 * 
 * 类描述:用户权限服务
 * 
 */
public class UserRoleService {
	/**
	 * Used as the dialog context, to start LoginActivity or VIP_Activity, and as the screen that
	 * gets finished or backed out of, so it must be non-null before any dialog path runs.
	 */
	private Activity workActivity=null;
	SharePreferenceUtil sPreferenceUtil=null;
	// 业务定义
	public static String EXTRA_FUNCTION_NAME="extra_function_name";
	/**
	 * Rows are features and columns are roles: column 0 is read for guests and column 1 for normal
	 * members, while column 2 is never read here. Only rows 2, 3, 5, 6, 8, 9 and 11 to 20 are
	 * looked up. For example, a guest using ACTION_ZUO on FUNCTION_ZHENTI reads [8][0], which is
	 * false.
	 */
	private static boolean[][] AUTHORITY_MATRIX ={		
											/*功能开关**      游客         普通会员 */
		/*0*/ 	{	true,		true,	    true},
		/*1*/ 	{   true,       true,       true},
		/*2*/ 	{   false,        true,       true},
		/*3*/ 	{   false,        true,       true},
		/*4*/ 	{   true,         true,       true},
		/*5*/ 	{   false,        true,       true},
		/*6*/ 	{   false,        true,       true},
		/*7*/ 	{   true,         true,       true},
		/*8*/ 	{   false,        true,       true},
		/*9*/ 	{   false,        true,       true},
		/*10*/ 	{   true,         true,       true},
		/*11*/ 	{   false,        true,       true},
		/*12*/ 	{   false,        true,       true},
		/*13*/ 	{   false,        false,      true},
		/*14*/ 	{   false,        true,       true},
		/*15*/ 	{   false,        true,       true},
		/*16*/ 	{   false,        true,       true},
		/*17*/ 	{   false,        true,       true},
		/*18*/ 	{   true,         true,       true},
		/*19*/ 	{   false,        true,       true},
		/*20*/ 	{   true,         true,       true},
	};	
	// 功能定义
	public static String ACTION_ZUO	=				"aciton_zuo";				// 答题做题
	public static String ACTION_YA	=				"aciton_ya";				// 答题压提	
	/**
	 * Actions are matched with equalsIgnoreCase, but the FUNCTION_ keys below are matched with
	 * equals, so their case must match exactly.
	 */
	public static String ACTION_LOOK=				"aciton_look";				// 答题  解析
	public static String FUNCTION_YATIBANG=			"FUNCTION_YATIBANG";		// 压提榜  
	public static String FUNCTION_GONGXIANBANG=		"FUNCTION_GONGXIANBANG";	// 贡献榜   
	public static String FUNCTION_ZHENTI=			"FUNCTION_ZHENTI";			// 真题	
	public static String FUNCTION_CUOTIBANG=		"FUNCTION_CUOTIBANG";		// 错题榜	
	public static String FUNCTION_CHAKANJIEXI=		"FUNCTION_CHAKANJIEXI";		// 查看解析	
	public static String FUNCTION_LIANXIBAOGAO=		"FUNCTION_LIANXIBAOGAO";	// 练习报告	
	public static String FUNCTION_WOYATI=			"FUNCTION_WOYATI";			// 我压缩的题	
	public static String FUNCTION_MYCUO=			"FUNCTION_MYCUO";			// 我的错题	
	public static String FUNCTION_VIPCENTER=		"FUNCTION_VIPCENTER";		// VIP会员中心	
	public static String FUNCTION_SHARE=			"FUNCTION_SHARE";			// Tip邀请有奖	
	public static String FUNCTION_SETTING_USER=		"FUNCTION_SETTING_USER";	// 用户设置	
	public static String FUNCTION_SETTING_SYSNTEM=	"FUNCTION_SETTING_SYSNTEM";	// 系统设置	

	/**
	 * Every exception is caught here. With a null activity, workActivity is stored as null and
	 * sPreferenceUtil stays null, so later role checks throw inside their own try blocks and
	 * report false.
	 */
	public UserRoleService(Activity workActivity) {			
		try{
			this.workActivity = workActivity;
			sPreferenceUtil	= new SharePreferenceUtil(workActivity.getApplicationContext(),"user_info");
		}catch(Exception e){e.printStackTrace();}
	}		

	/**
     * 功能描述:获取传入功能方法
     * @return
     */
	public String getFuncitonFromExtra(){
		// Starts as "" so the method never returns null: a missing extra, an empty extra or any
		// exception all yield "".
		String function="";
		try{
			function =getWorkActivity().getIntent().getStringExtra(EXTRA_FUNCTION_NAME);
			if(StringUtils.isEmpty(function)){function="";}
			
		}catch(Exception e){e.printStackTrace();}
		return function;
	}
    
    /**
     * 功能描述：创建权限服务
     * @return
     */
    public static UserRoleService create(Fragment fragment){
    	// Returns null only when the fragment itself is null. A fragment with no activity still
    	// yields a service, but its preference helper is null.
    	UserRoleService service=null;    	
    	try{
    		service=new UserRoleService(fragment.getActivity());    	
    	}catch(Exception e){e.printStackTrace();}	
    	return service;
    }
    
    /**
     * 功能描述：创建权限服务
     * @return
     */
    public static UserRoleService create(Activity activity){
    	UserRoleService service=null;    	
    	try{
    		service=new UserRoleService(activity);    	
    	}catch(Exception e){e.printStackTrace();}	
    	return service;
    }
    
    /**
     * 功能描述：创建权限服务
     * @return
     */
    @SuppressLint("NewApi")
	public static UserRoleService create(android.app.Fragment fragment){
    	// Same as the support-Fragment variant, but for the platform Fragment class.
    	UserRoleService service=null;    	
    	try{
    		service=new UserRoleService(fragment.getActivity());    	
    	}catch(Exception e){e.printStackTrace();}	
    	return service;
    }
      
	
	/*********************	属性区间 start************************************************/
    public Activity getWorkActivity() {
		return workActivity;
	}

	/**
	 * Replacing the activity changes which screen later dialogs attach to and which screen is
	 * finished or backed out of.
	 */
	public void setWorkActivity(Activity workActivity) {
		this.workActivity = workActivity;
	}
	
	public SharePreferenceUtil getsPreferenceUtil() {
		return sPreferenceUtil;
	}

	public void setsPreferenceUtil(SharePreferenceUtil sPreferenceUtil) {
		this.sPreferenceUtil = sPreferenceUtil;
	}	
	/***************** 属性区间  end  ************************************************/

	/**
	 * 功能描述：获取用户角色
	 * @return
	 */
	private String getUserRole(){
		// Throws if sPreferenceUtil is null; every caller catches this.
		return sPreferenceUtil.getData("user_role");		
	}
	
	/**
	 * 功能描述：是否游客
	 * @return
	 */
	public boolean isGuest(){
		// The comparison ignores case. Because each predicate matches a different literal, at most
		// one of isGuest, isVip and isNormalUser is true.
		boolean isguest=false;
		try{
			String userrole= getUserRole();
			if("role_guest".equalsIgnoreCase(userrole)){
				isguest=true;
			}
		}catch(Exception e){}
		return isguest;
	}
	
	/**
	 * 功能描述：是否VIP
	 * @return
	 */
	public boolean isVip(){
		boolean isvip=false;
		try{
			String userrole= getUserRole();
			if("role_vip".equalsIgnoreCase(userrole)){
				isvip=true;
			}
		}catch(Exception e){}
		return isvip;
	}
	
	/**
	 * 功能描述：是否普通会员
	 * @return
	 */
	public boolean isNormalUser(){
		
		boolean isnormal=false;
		try{			
				// Reads the same key as getUserRole, just directly.
				String role=sPreferenceUtil.getData("user_role");
				isnormal="role_normal".equalsIgnoreCase(role)?true:false;

		}catch(Exception e){e.printStackTrace();}
		return isnormal;
	}

	/**
	 * 功能描述：去登陆界面
	 */
	private void toLogin(){	
			Intent login=new Intent();
			login.setClass(getWorkActivity(), LoginActivity.class);
			getWorkActivity().startActivity(login);			
	}
	
	/**
	 * 功能描述：提醒游客去登录, 取消时返回上一页
	 */
	private void remindGuestlogin(){
		// The positive button opens the login screen and finishes the current one. The negative
		// button dismisses the dialog and calls onBackPressed, which leaves the screen the guest
		// was blocked from.
		Dialog alertDialog = new AlertDialog.Builder(getWorkActivity()).
				setTitle("提示").
				setMessage("请登陆.").
				setIcon(R.drawable.ic_launcher).
				setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toLogin();
						// Finishing after startActivity removes the gated screen, so returning
						// from login does not land back on it.
						workActivity.finish();
					}
				}).
				setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try{
							dialog.dismiss();
							if(workActivity!=null){workActivity.onBackPressed();}
						}catch(Exception e){e.printStackTrace();}
					}
				}).
				create();
		alertDialog.show();
	}

	/**
	 * 功能描述：提醒游客去登录, 取消时只关闭对话框
	 */
	private void remindGuestlogin1(){
		// Differs from remindGuestlogin only in its negative button, which just dismisses the
		// dialog and keeps the current screen open.
		Dialog alertDialog = new AlertDialog.Builder(getWorkActivity()).
				setTitle("提示").
				setMessage("请登陆.").
				setIcon(R.drawable.ic_launcher).
				setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toLogin();
						workActivity.finish();
					}
				}).
				setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try{
							dialog.dismiss();
						}catch(Exception e){e.printStackTrace();}
					}
				}).
				create();
		alertDialog.show();
	}
    /*************** 检查权限  start ******************************/
	
	/**
	 * 功能描述：单纯检查游客登录信息
	 * @return
	 */
	public boolean checkAuthority1() {
		// Returns true only for a guest, and only after showing the dialog. The VIP and
		// normal-member branches are empty, so every other role returns false. The dialog is
		// non-blocking, so the result does not depend on the button pressed.
		boolean enablestart=false;
		try{
			// 功能：VIP检查
			if(isVip()){}
				// 功能：游客检查登录
			if(isGuest()){
				remindGuestlogin1();
				enablestart=true;
			}			
			// 功能：普通用户检查登录
			if(isNormalUser()){}				
		}catch(Exception e){e.printStackTrace();}
		return enablestart;
	}
	
	/**
	 * 功能描述：检查单个Activity
	 * @param toactivity
	 * @return
	 */
	public boolean checkAuthority(Intent toactivity){
		// The role predicates have no effect on the result.
		boolean enablestart=false;
		try{
			// 功能：VIP检查
			if(isVip()){enablestart=true;}
			// Throws when the intent is null or has no explicit component. In that case the result
			// stays false, unless isVip already set it to true.
			toactivity.getComponent().getClassName();
				// 功能：游客检查登录
			isGuest();
			// 功能：普通用户检查登录
			isNormalUser();
			// Reached whenever nothing above threw, so any such call returns true.
			enablestart=true;
			
		}catch(Exception e){e.printStackTrace();}
		return enablestart;
	}
	
	/**
	 * 功能描述：用户权限APP检查
	 * @return
	 */
	public boolean checkAuthorityForAction(String action,String function) {
		// Starts as true, so any action and function pair not listed below is allowed. Only the
		// last matching assignment counts.
		boolean enable=true;
		// Column indexes into AUTHORITY_MATRIX for the guest and normal-member roles.
		int colguest=0;
		int coluser=1;
		try{
			// The guest branch is tested first. A null or empty action selects the group of
			// functions that take no action. For example, a guest with action "" and
			// FUNCTION_CHAKANJIEXI reads [13][0], which is false, so remindGuestlogin is shown and
			// false is returned. A normal member with ACTION_YA and FUNCTION_ZHENTI reads [9][1],
			// which is true.
			if(isGuest()){				
				// 功能：答题做题
				if(ACTION_ZUO.equalsIgnoreCase(action)){					
					// 压提榜  
					if(FUNCTION_YATIBANG.equals(function)){enable=AUTHORITY_MATRIX[2][colguest];} 		
					// 贡献榜  
					if(FUNCTION_GONGXIANBANG.equals(function)){enable=AUTHORITY_MATRIX[5][colguest];} 	
					// 真题
					if(FUNCTION_ZHENTI.equals(function)){enable=AUTHORITY_MATRIX[8][colguest];} 	
					// 错题榜  
					if(FUNCTION_CUOTIBANG.equals(function)){enable=AUTHORITY_MATRIX[11][colguest];} 	
							
				}
				// 功能：答题压提
				if(ACTION_YA.equalsIgnoreCase(action)){						
					// 压提榜  
					if(FUNCTION_YATIBANG.equals(function)){enable=AUTHORITY_MATRIX[3][colguest];} 		
					// 贡献榜  
					if(FUNCTION_GONGXIANBANG.equals(function)){enable=AUTHORITY_MATRIX[6][colguest];} 	
					// 真题
					if(FUNCTION_ZHENTI.equals(function)){enable=AUTHORITY_MATRIX[9][colguest];} 	
					// 错题榜 
					if(FUNCTION_CUOTIBANG.equals(function)){enable=AUTHORITY_MATRIX[12][colguest];} 	
							
				}
				
				// 功能：查看解析  &  练习报告
				if(StringUtils.isEmpty(action)){	
					// 查看解析
					if(FUNCTION_CHAKANJIEXI.equals(function)){enable=AUTHORITY_MATRIX[13][colguest];} 					
					// 练习报告
					if(FUNCTION_LIANXIBAOGAO.equals(function)){enable=AUTHORITY_MATRIX[14][colguest];} 	
					// 我压缩的题 
					if(FUNCTION_WOYATI.equals(function)){enable=AUTHORITY_MATRIX[15][colguest];} 	
					// 我的错题 
					if(FUNCTION_MYCUO.equals(function)){enable=AUTHORITY_MATRIX[16][colguest];} 	
					// VIP会员中心 
					if(FUNCTION_VIPCENTER.equals(function)){enable=AUTHORITY_MATRIX[17][colguest];} 	
					// Tip邀请有奖 
					if(FUNCTION_SHARE.equals(function)){enable=AUTHORITY_MATRIX[18][colguest];} 	
					// 用户设置
					if(FUNCTION_SETTING_USER.equals(function)){enable=AUTHORITY_MATRIX[19][colguest];} 	
					// 系统设置
					if(FUNCTION_SETTING_SYSNTEM.equals(function)){enable=AUTHORITY_MATRIX[20][colguest];}
				}
				// 如果没有权限
				if(!enable){remindGuestlogin();}			
			}
			
			// 普通会员权限检查
			else if(isNormalUser()){
				// 功能：答题做题
				if(ACTION_ZUO.equalsIgnoreCase(action)){					
					// 压提榜  
					if(FUNCTION_YATIBANG.equals(function)){enable=AUTHORITY_MATRIX[2][coluser];} 		
					// 贡献榜  
					if(FUNCTION_GONGXIANBANG.equals(function)){enable=AUTHORITY_MATRIX[5][coluser];} 	
					// 真题
					if(FUNCTION_ZHENTI.equals(function)){enable=AUTHORITY_MATRIX[8][coluser];} 	
					// 错题榜  
					if(FUNCTION_CUOTIBANG.equals(function)){enable=AUTHORITY_MATRIX[11][coluser];} 	
							
				}
				// 功能：答题压提
				if(ACTION_YA.equalsIgnoreCase(action)){						
					// 压提榜  
					if(FUNCTION_YATIBANG.equals(function)){enable=AUTHORITY_MATRIX[3][coluser];} 		
					// 贡献榜  
					if(FUNCTION_GONGXIANBANG.equals(function)){enable=AUTHORITY_MATRIX[6][coluser];} 	
					// 真题
					if(FUNCTION_ZHENTI.equals(function)){enable=AUTHORITY_MATRIX[9][coluser];} 	
					// 错题榜 
					if(FUNCTION_CUOTIBANG.equals(function)){enable=AUTHORITY_MATRIX[12][coluser];} 	
							
				}
				
				// 功能：查看解析  &  练习报告
				if(StringUtils.isEmpty(action)){	
					// 查看解析
					if(FUNCTION_CHAKANJIEXI.equals(function)){enable=AUTHORITY_MATRIX[13][coluser];} 					
					// 练习报告
					if(FUNCTION_LIANXIBAOGAO.equals(function)){enable=AUTHORITY_MATRIX[14][coluser];} 	
					// 我压缩的题 
					if(FUNCTION_WOYATI.equals(function)){enable=AUTHORITY_MATRIX[15][coluser];} 	
					// 我的错题 
					if(FUNCTION_MYCUO.equals(function)){enable=AUTHORITY_MATRIX[16][coluser];} 	
					// VIP会员中心 
					if(FUNCTION_VIPCENTER.equals(function)){enable=AUTHORITY_MATRIX[17][coluser];} 	
					// Tip邀请有奖 
					if(FUNCTION_SHARE.equals(function)){enable=AUTHORITY_MATRIX[18][coluser];} 	
					// 用户设置
					if(FUNCTION_SETTING_USER.equals(function)){enable=AUTHORITY_MATRIX[19][coluser];} 	
					// 系统设置
					if(FUNCTION_SETTING_SYSNTEM.equals(function)){enable=AUTHORITY_MATRIX[20][coluser];}
				}
				
				
				// 如果没有权限
				if(!enable){askFor();}	
			}else{
				// Reached for VIP users and for any unknown or unreadable role, since both
				// predicates return false when they fail.
				enable=true;
			}
			

		}catch(Exception e){e.printStackTrace();}
		// Any refusal dialog has already been shown, but the caller gets false at once, not after
		// the user picks a button.
		return enable;
	}
	
	
	
	/**
	 * 功能描述4：跳转提示
	 */
	private void askFor() {

		// The positive button only dismisses the dialog. The neutral button opens VIP_Activity
		// without finishing the current screen, so the user can return to it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getWorkActivity());	
		builder.setTitle("提示");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("在会员中心购买会员才可以查看解析哦");
		                                         		
		builder.setPositiveButton("稍后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		
		builder.setNeutralButton("立即购买", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// 销毁对话框
				dialog.dismiss();	
				Intent intent = new Intent();
				intent.setClass(getWorkActivity(), VIP_Activity.class);
				getWorkActivity().startActivity(intent);
			}
		});
		builder.show();
	}
	
	/** 
	 * 功能：Fragment功能点权限检查, 总是允许;
	 * @return 权限检查结构
	 */
	public boolean checkAuthorityForFragment(){
		// Performs no role lookup and shows no dialog.
		return true;		
	}
	/*************** 检查权限  end ******************************/

}

package com.galmeto.kktv.util;

/**
 * 短信类型枚举
 * 
 *
 */
public class SmsTypEnum {
	//即时注册
	public static final int INSTANT_REGISTER =1;
	//申请找回密码
	public static final int APPLY_RETRIEVE_PASSWORD = 2;
	//申请绑定手机
	public static final int APPLY_BIND_PHONE = 4;
	//成功绑定手机kk端
	public static final int SUCCESS_BIND_PHONE_A = 5;
	//成功绑定手机,非kk端
	public static final int SUCCESS_BIND_PHONE_B = 6;
	//注册使用手机号作为用户名
	public static final int PHONENUM_REGISTER = 8;
	//验证推广码
	public static final int VERIFY_PROMOTE_ACCOUNT = 9;
}

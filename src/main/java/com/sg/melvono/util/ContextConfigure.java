/*
 * Holds the game's global settings as static fields, with plain getters and two setters that other
 * code uses to read or switch them. Most values are fixed constants, but the feature flags,
 * CHANNEL and publicKeyMD5 are mutable and shared by every caller in the process. Connection reads
 * CHANNEL, GAMEID, CLIENT_VERSION, pakageName, publicKeyMD5 and USE_CODE_SELF_KEY when it builds
 * order reports. getOutTradeNo makes order numbers from the clock plus a random number.
 */
package com.sg.melvono.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/** 
* @ClassName: ContextConfigure 
* @Description: 全局变量
* 
 */
public class ContextConfigure {

		//版本检查地址
		public static final String APPURL = "http://www.game-host.example/appVersion.aspx?";
		public static final String APP_ID = "YOUR_APP_ID";
		//mm计费应用ID
		public static final String MM_APPID = "YOUR_MM_APPID";
		//mm计费应用密钥
		public static final String MM_APPKEY = "YOUR_MM_APPKEY";
		//订单签名密钥
		public  static final String USE_CODE_SELF_KEY = "UseCodeSelfKey";
		//游戏ID
		public static final int  GAMEID = 19;
		//版本号
		public static final String CLIENT_VERSION = "2.40";
		//渠道id
		public static String CHANNEL = "360box";
		//是否开启自动更新
		public static boolean ISAUTOUPDATE = true;
		//是否开启应用墙
		public static boolean ISAPPWALL = false;
		//是否开启aid弹窗推广         
		public static boolean ISAID = false;
		//是否接入更多游戏
		public static boolean ISMORE = true;    
		//是否接入微博
		public static boolean ISWEIBO = false;
		//连接是否可用  
		public static boolean ISLINK = false;                           
		//是否开启支付      
		public static boolean ISPAY = true;                                   
		//是否开启mm计费  
		public static boolean ISMMPAY =  true;
		//是否开启排行榜
		public static boolean IS90123RANK =  true;                       
		//购买必备金币 
		public static boolean ISNEEDFIRSTBUY =  true; 
		public  static boolean ISINACTION = true;     
		//节日打开礼包
		public static boolean ISFESTIVALON = true;     
		//挑战模式
		public static boolean ISCHALLENGE = false; 
		//是否加载资源包
		public static String ISLOADPIC = "";	
 		//是否是10086渠道
		public static boolean is10086 = true;
		
		public static boolean isVoice = true;
		
		public static boolean ISGIFTGODE = true;
		
		//支付方式
		public static boolean mmPay = false;          
		//支付方式
		public static boolean aliPay = true;           

		
		/* 内购更改参数开始 */
		public static int mmPayFlat = 22;           //框架支付渠道
		public static int mmPayCurrency = 1;   //支付币种
		public static int googlePayFlat = 20;  	 //谷歌框架号
		public static int googlePayCurrency = 1;          //谷歌支付币种		
		
		//内购使用的变量,google play上申请到的包名
		public static String pakageName = "com.sg.melvono.devil360";
		//公钥加密MD5
		public static String publicKeyMD5 ;
		//google 计费点
		public static int [] googlePro = {3000,7000,25000,8,20,75,1,1,8000,25000,60000,25,75,270,1};
		//google play 计费点
		public static float [] googlePrices = {5f,10f,30f,5f,10f,30f,2f,6f,1.99f,4.99f,9.99f,1.99f,4.99f,14.99f,1f};		
		//360支付的计费点，可替换
		public static int [] prices360 = {500,1000,3000,500, 1000, 3000,200,600,1200,3000,6000, 1200,3000,9000};		
		
		public static  boolean isYidong = false;                          //施用10086透传代码
		public static String[] LEASE_PAYCODE = {"30000789190101","30000789190102"
			,"30000789190103","30000789190104","30000789190105","30000789190106","30000789190108","30000789190107"};
		public static int PayFlat360 = 24;//框架支付渠道1
		public static int PayCurrency360 = 1;//支付币种人民币
		/**
		 * payNum, aliPayInfo and aliPayPrices are index-aligned with 14 entries each: index 0
		 * pairs 3000 with the "3000金币" label and price 5. prices360 has the same length. googlePro
		 * and googlePrices repeat the same 14 counts and add a fifteenth entry, 1 at price 1, so
		 * an index past 13 is valid only for the Google arrays.
		 */
		public static int [] payNum = {3000,7000,25000,8,20,75,1,1,8000,25000,60000,25,75,270};
		public static String [] aliPayInfo = {"3000金币","7000金币","25000金币","8钻石","20钻石","75钻石","福袋","活动礼包","8000金币","25000金币","60000金币","25钻石","75钻石","270钻石"};
		public static float [] aliPayPrices = {5f,10f,30f,5f,10f,30f,0.1f,6f,12f,30f,60f,12f,30f,90f};


	
	/**
	 * Builds an order number from the 14-digit yyyyMMddHHmmss local time followed by the decimal
	 * text of a random int, cut to 19 characters. nextInt can be negative, so a random value of
	 * -123456789 keeps only "-1234" after the timestamp.
	 */
	public static String getOutTradeNo() {  
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");  
        Date date = new Date();  
        String key = format.format(date);  
  
        Random r = new Random();  
        key = key + r.nextInt();  
        return key.substring(0, 19);  
    }  
	
	/**
	 * Compares with equals on the argument, so a null channel throws NullPointerException, while a
	 * null CHANNEL just gives false.
	 */
	public static boolean JIsChannel(String channel) {
		return channel.equals(CHANNEL);
	}
	/**
	 * CHANNEL is not final, so this returns its current value, including any reassignment made
	 * after class load.
	 */
	public static String JgetChannel() {
		return CHANNEL;
	}
	public static String JgetClientVersion() {
		 return CLIENT_VERSION;
	}

	public static boolean JgetIsAppWall() {
		return ISAPPWALL;
	}
	public static boolean JgetIsAid() {
		return ISAID ;
	}
	public static boolean JgetIsMore() {
		return ISMORE;
	}
	//是否使用微博
	public static boolean JgetIsISWEIBO() {
		return ISWEIBO;
	}

	public static boolean JgetIsLink() {
		return ISLINK;
	}
    
	public static boolean JgetIsPay() {
		return ISPAY ;
	}
	public static boolean JgetIs90123Rank() {
		return IS90123RANK ;
	}
		
	public static boolean JgetIsNeedFirstBuy() {
		return ISNEEDFIRSTBUY;
	}
	public static boolean JgetIsinAction() {
		return ISINACTION;
	}
	public static boolean JgetIsFestilOn() {
		return ISFESTIVALON;
	}

	public static boolean JgetIsChallenge() {
		return ISCHALLENGE;
	}
	
	//加载包
	public static String JgetIsLoadPic() {
		return ISLOADPIC;
	}
	public static boolean JgetIs10086() {
		return is10086;
	}
	
	public static boolean JgetIsVoice() {
		return isVoice;
	}
	
	public static boolean JgetIsGiftcode() {
		return ISGIFTGODE;
	}
	
	//支付方式   true为短代   false 为google play 计费
	public static boolean JgetmmPay() {
	    return mmPay;
	}
	//设置真为mm支付功能
	public static void JsetmmPayTrue(){
		// Only a setter to true exists for mmPay; nothing in this class sets it back to false.
		mmPay = true;  
	}
	//是否开支付宝
	public static boolean JgetaliPay() {
		return aliPay;
	}
	public static void JsetaliPayTrue(){
		// aliPay already starts true, so this call changes something only after other code has set
		// the field to false.
		aliPay = true;  
	}


}

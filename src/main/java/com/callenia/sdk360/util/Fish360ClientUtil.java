/*
 * Static wrappers that call a remote rank, friend, gift and invite service and return each raw
 * response body as text. Each method URL-encodes its arguments as UTF-8, appends them as
 * name=value pairs to a fixed path on SERVER_ADDRESS, and sends one GET through
 * HttpClientUtil.httpGet. Only getAccessToken differs: it uses SECURE_SERVER_ADDRESS and a POST
 * through httpPost. No state is shared beyond the two address constants, so the calls need no
 * particular order. Responses are not parsed here, and callers interpret the returned string.
 */
package com.callenia.sdk360.util;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 鱼丸游戏接口增加360排行榜接口调用
 */
public class Fish360ClientUtil {
	//鱼丸的排行榜访问地址
	private static final String SERVER_ADDRESS="http://api.rank.example";
	//鱼丸的排行榜加密访问地址（发送应用密钥）
	private static final String SECURE_SERVER_ADDRESS="https://api.rank.example";
	/**
	 * 注册用户信息
	 * @param id
	 * @param nick
	 * @param appId
	 * @param language
	 * @param platform
	 * @param imei
	 * @param channel
	 * @param version
	 * @param sign
	 * @param conf_type
	 * @param phoneNumber
	 * @param account
	 * @return
	 * @throws Exception
	 */
	public static String post360rank(String id, String nick,String appId,String language,
			String platform,String imei,String channel,String version,String phoneNumber,String sign,
			String conf_type,String conf_value,String timeStamp,String account) throws Exception{
		// URLEncoder writes spaces as '+' and reserved characters as %XX, so a nick of "a b&c"
		// becomes "a+b%26c" and cannot split the query. The charset name "utf8" is an alias Java
		// accepts for UTF-8.
		id = URLEncoder.encode(id, "utf8");
		nick = URLEncoder.encode(nick, "utf8");
		// phoneNumber is the only argument given a null branch: null is sent as an empty value, so
		// the query still carries "phoneNumber=" with nothing after it.
		if(phoneNumber!=null){
			phoneNumber = URLEncoder.encode(phoneNumber, "utf8");
		}else{
			phoneNumber = "";
		}
		// The query order differs from the signature: sign comes before conf_type, and phoneNumber
		// comes near the end. The server reads each value by its key, not its position.
		String url=SERVER_ADDRESS+"/apiv1/360rank/post360rank?"+"id"+"="+id+"&"
				+"nick"+"="+nick+"&"+"appId"+"="+URLEncoder.encode(appId, "utf8")+"&"
				+"language"+"="+URLEncoder.encode(language, "utf8")+"&"+"platform"+"="+URLEncoder.encode(platform, "utf8")+"&"
				+"imei"+"="+URLEncoder.encode(imei, "utf8")+"&"+"channel"+"="+URLEncoder.encode(channel, "utf8")+"&"+
				"version"+"="+URLEncoder.encode(version, "utf8")+"&"+"sign"+"="+URLEncoder.encode(sign, "utf8")+
				"&"+"conf_type"+"="+ URLEncoder.encode(conf_type, "utf8")+"&"+
				"conf_value"+"="+ URLEncoder.encode(conf_value, "utf8")+"&"+
				"timeStamp"+"="+ URLEncoder.encode(timeStamp, "utf8")+"&"+
				"phoneNumber"+"="+phoneNumber+"&"+"account"+"="+
				URLEncoder.encode(account, "utf8");
		// The body is returned unparsed, and an IOException from httpGet reaches the caller
		// unchanged.
		return HttpClientUtil.httpGet(url);
		
	}
	
	/**
	 * json is treated as one opaque string and percent-encoded whole, so {"a":1} travels as
	 * %7B%22a%22%3A1%7D in the json parameter.
	 */
	public static String addFriends(String userId,String appId,String json) throws Exception{
		userId = URLEncoder.encode(userId, "utf8");
		appId = URLEncoder.encode(appId, "utf8");
		json = URLEncoder.encode(json, "utf8");
		String url = SERVER_ADDRESS+"/apiv1/360rank/addFriends?"+"userId"+"="+userId+"&"+
				"appId"+"="+appId+"&"+"json"+"="+json;
		return HttpClientUtil.httpGet(url);
	}
	
	public static String get360rank(String time_type,String conf_type,String appId,
			String userId,String page) throws Exception{
		time_type = URLEncoder.encode(time_type, "utf8");
		conf_type = URLEncoder.encode(conf_type, "utf8");
		appId = URLEncoder.encode(appId, "utf8");
		userId = URLEncoder.encode(userId,"utf8");
		page = URLEncoder.encode(page,"utf8");
		// The time_type argument is sent under the key timetype, without the underscore, while
		// conf_type keeps its underscore.
		String url=SERVER_ADDRESS+"/apiv1/360rank/get360rank?"+"timetype"+
				"="+time_type+"&"+"conf_type"+"="+conf_type+"&"+
				"appId"+"="+appId+"&"+"userId"+"="+
				userId+"&"+"page"+"="+page;
		return HttpClientUtil.httpGet(url);
	}
	
	/**
	 * grant_type, code, client_id and redirect_uri go in the query. client_secret is wrapped as
	 * {"client_secret": ...} and posted as the form body, where the form entity encodes it, so it
	 * is not URL-encoded here.
	 */
	public static String getAccessToken(String grant_type,String code,String client_id,
			String client_secret,String redirect_uri) throws Exception{
		grant_type = URLEncoder.encode(grant_type, "utf8");
		code = URLEncoder.encode(code, "utf8");
		client_id=URLEncoder.encode(client_id, "utf8");
		redirect_uri = URLEncoder.encode(redirect_uri, "utf8");
		String url=SECURE_SERVER_ADDRESS+"/apiv1/360rank/getAccessToken?"+
				"grant_type"+"="+grant_type+"&"+"code"+"="+
				code+"&"+"client_id"+"="+client_id+"&"+"redirect_uri"+"="+redirect_uri;
		//应用密钥只在加密连接的请求体中发送
		return HttpClientUtil.httpPost(url, new JSONObject().put("client_secret", client_secret).toString());
	}
	
	/**
	 * Only access_token is encoded. appId is appended as given under the lowercase key appid, so
	 * it must already be URL-safe.
	 */
	public static String getUserInfo(String access_token,String appId) throws Exception{
		access_token = URLEncoder.encode(access_token, "utf8");
		String url=SERVER_ADDRESS + "/apiv1/360rank/getUserInfo?" + 
				"access_token"+"="+access_token+"&"
				+"appid"+"="+appId; 
		return HttpClientUtil.httpGet(url);
	}
	
	/**
	 * The only parameter is appId, appended unencoded. The request goes to the rank path rather
	 * than 360rank.
	 */
	public static String getDevilMMSwitch(String appId) throws Exception {
		String url = SERVER_ADDRESS + 
				"/apiv1/rank/GetFishMMSwitch?"+
				"appid"+"="+appId;
		return HttpClientUtil.httpGet(url);
	}
	
	/**
	 * 获得礼物列表
	 * @param userId
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public static String getGiftList(String userId,String appId) throws Exception {
		userId = URLEncoder.encode(userId, "utf8");
		String url = SERVER_ADDRESS + "/apiv1/360/getGift?" +
				"userId"+"="+userId+"&"+
				"appid"+"="+URLEncoder.encode(appId, "utf8");
		return HttpClientUtil.httpGet(url);
	}
	
	/**
	 * 获得赠送礼物的次数
	 * @param userId
	 * @param toUserId
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public static String getGiftDayCount(String userId,String toUserId,String appId) throws Exception {
		userId = URLEncoder.encode(userId, "utf8");
		String url=SERVER_ADDRESS + "/apiv1/360/GetGiftDayCount?" + 
				"userId"+"="+userId+"&"+
				"toUserId"+"="+URLEncoder.encode(toUserId, "utf8")+"&"+
				"appId"+"="+URLEncoder.encode(appId, "utf8");
		return HttpClientUtil.httpGet(url);
		
	}
	
	/**
	 * 赠送礼物
	 * @param fromUser
	 * @param toUser
	 * @param giftId
	 * @param giftNum
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public static String postGift(String fromUser,String toUser,String giftId, String giftNum, String appId) throws Exception {
		// giftNum is a string encoded like the other values, so the caller formats the number
		// before passing it.
		fromUser = URLEncoder.encode(fromUser, "utf8");
		String url = SERVER_ADDRESS+"/apiv1/360/postGift?" +
				"fromUser"+"="+fromUser+"&"+"toUser"+
				"="+URLEncoder.encode(toUser, "utf8")+"&"+"giftid"+"="+
				URLEncoder.encode(giftId,"utf8")+"&"+"giftNum"+"="+URLEncoder.encode(giftNum, "utf8")+"&"+
				"appid"+"="+URLEncoder.encode(appId, "utf8");
		return HttpClientUtil.httpGet(url);
	}
	
	/**
	 * 赠送大礼物
	 * @param exactUser 赠送人的账号
	 * @param toUser 领取人的账号
	 * @param giftId 大礼物的id
	 * @param giftNum 礼物的数量
	 * @param appId 应用的Id
	 * @return
	 * @throws Exception
	 */
	public static String exactGift(String exactUser,String toUser,String giftId, String giftNum, String appId) throws Exception {
		// Same query shape as postGift, with exactUser in place of fromUser.
		exactUser = URLEncoder.encode(exactUser, "utf8");
		String url = SERVER_ADDRESS+"/apiv1/360/exactGift?" +
				"exactUser"+"="+exactUser+"&"+"toUser"+
				"="+URLEncoder.encode(toUser, "utf8")+"&"+"giftid"+"="+
				URLEncoder.encode(giftId,"utf8")+"&"+"giftNum"+"="+URLEncoder.encode(giftNum, "utf8")+"&"+
				"appid"+"="+URLEncoder.encode(appId, "utf8");
		return HttpClientUtil.httpGet(url);
	}
	
	/**
	 * 获取大礼物
	 * @param userId 用户id
	 * @param appId 应用的id
	 * @return
	 * @throws Exception
	 */
	public static String getExactList(String userId,String appId) throws Exception {
		userId = URLEncoder.encode(userId, "utf8");
		String url = SERVER_ADDRESS+"/apiv1/360/GetExactGift?" +
				"userId"+"="+userId+"&"+
				"appid"+"="+URLEncoder.encode(appId, "utf8");
		return HttpClientUtil.httpGet(url);
	}
	
	/**
	 * 接收大礼物
	 * @param id 接收大礼的id
	 * @return
	 * @throws Exception
	 */
	public static String acceptExactGift(String id) throws Exception {
		// id is the only parameter. acceptGift sends the same single id to the AcceptGift path.
		String url= SERVER_ADDRESS+"/apiv1/360/AcceptExactGift?"+
				"id"+"="+URLEncoder.encode(id, "utf8");
		return HttpClientUtil.httpGet(url);
	}
	
	/**
	 * 接收礼物
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public static String acceptGift(String id) throws Exception {
		String url= SERVER_ADDRESS+"/apiv1/360/AcceptGift?"+
				"id"+"="+URLEncoder.encode(id, "utf8");
		return HttpClientUtil.httpGet(url);
	}
	
	/**
	 * Prints four SQL insert statements for tbl_360_user_friends whose friends_id runs 101 to 104,
	 * with every other column fixed. It makes no network call.
	 */
	public static void main(String[] args) {
		for (int i = 101; i <= 104; i++) {
			System.out.println("insert into tbl_360_user_friends(id,friends_id,nick,phone,face,appid,posttime) values ('277712338','"+
		i+"','1234321','151151151','aa',19,1);");
		}
	}
	/**
	 * 获取用户邀请的奖励
	 * @param userId
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public static String getUserInviteAward(String userId,String appId) throws Exception{
		// userId and appId go into the query without encoding, so they must already be URL-safe,
		// such as plain numeric ids.
		return HttpClientUtil.httpGet(SERVER_ADDRESS+
				"/apiv1/360rank/GetUserInviteAward?"+"userid"+"="+userId+
				"&"+"appid"+"="+appId);
	}
	
	/**
	 * 更新用户获得的邀请奖励的数量
	 * @param userId
	 * @param appId
	 * @param award
	 * @return
	 * @throws Exception
	 */
	public static String postUserInviteAward(String userId,String appId,String award) throws Exception{
		// award is appended unencoded under the key award, like the two ids.
		return HttpClientUtil.httpGet(SERVER_ADDRESS+
				"/apiv1/360rank/PostUserInviteAward?"+"userid"+"="+userId+"&"+ 
				"appid"+"="+appId+"&"+"award"+"="+award);
	}
	
	/**
	 * 获得用户邀请的好友的个数
	 * @param userId
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public static String getUserInviteCount(String userId,String appId) throws Exception{
		return HttpClientUtil.httpGet(SERVER_ADDRESS+
				"/apiv1/360rank/GetUserInviteCount?"+"userid"+"="+userId+
				"&"+"appid"+"="+appId);
	}
	
	/**
	 * 提交获奖用户的手机号
	 * @param userId
	 * @param mobile
	 * @return
	 * @throws Exception
	 */
	public static String postWinnerMessage(String userId,String mobile) throws Exception{
		// Uses the rank path, like getDevilMMSwitch. Both values are encoded, so a mobile of "+86"
		// becomes "%2B86".
		return HttpClientUtil.httpGet(SERVER_ADDRESS+
				"/apiv1/rank/PostFishMMWinnerMessage?"+"userid"+"="+URLEncoder.encode(userId, "utf8")+
				"&"+"mobile"+"="+URLEncoder.encode(mobile, "utf8"));
	}
	
	/**
	 * 邀请一个用户后及时回调
	 * @param userId
	 * @param invitedId
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public static String inviteCallBack(String userId,String invitedId,String appId)throws Exception{
		userId = URLEncoder.encode(userId, "utf8");
		invitedId = URLEncoder.encode(invitedId, "utf8");
		String url = SERVER_ADDRESS+"/apiv1/360rank/inviteCallBack?" +
				"userId"+"="+userId+"&"+"invitedId"+
				"="+invitedId+"&"+"appId"+"="+URLEncoder.encode(appId, "utf8");
		return HttpClientUtil.httpGet(url);
	}
	
	/**
	 * 获得回调人数
	 * @param userId
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public static String getGiftCallback(String userId,String appId,int friendsCount) throws Exception{
		// friendsCount is an int, so its decimal digits, with a minus sign if negative, need no
		// encoding and are appended directly.
		userId = URLEncoder.encode(userId, "utf8");
		appId = URLEncoder.encode(appId, "utf8");
		String url = SERVER_ADDRESS + "/apiv1/360rank/getGiftCallback?" + 
				"userId"+"="+userId+"&"+"appId"+
				"="+appId+"&"+"friendsCount"+"="+friendsCount;
		return HttpClientUtil.httpGet(url);
		
	}
	
	/**
	 * 获得邀请人数
	 * @param userId
	 * @param invitedId
	 * @param appId
	 * @param version
	 * @return
	 * @throws Exception
	 */
	public static String getInviteDayCount(String userId,String invitedId,String appId,String version)
			throws Exception{
		userId = URLEncoder.encode(userId, "utf8");
		invitedId = URLEncoder.encode(invitedId, "utf8");
		// The request goes to the PostFriendInvite path and carries userId, invitedId, appId and
		// version.
		String url = SERVER_ADDRESS + "/apiv1/360rank/PostFriendInvite?" + 
				"userId"+"="+userId+"&"+"invitedId"+
				"="+invitedId+"&"+"appId"+"="+URLEncoder.encode(appId, "utf8")+
				"&"+"version"+"="+URLEncoder.encode(version, "utf8");
		return HttpClientUtil.httpGet(url);
	}
}

/*
 * Wraps the game's HTTP calls to one server behind a lazily created shared instance. Each public
 * method appends a fixed path suffix to URL_PATH, adds URL-encoded parameters as a query string or
 * request body, and hands the request and the caller's listener to a Net object built in the
 * constructor. initParam must run before getInstance, which refuses to return while the server
 * address or game id is empty. A session cookie is held per instance: the caller passes a response
 * to setCookie, and every later request carries that value in a Cookie header until clearCookie
 * empties it. Results arrive only through the listener, and no method here reads a response body.
 */
package com.ralrino.projectl9n.netsdk;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RalriNoNetInstance {

	/**
	 * Single shared instance, created on the first successful getInstance call and not replaced
	 * afterwards.
	 */
	private static RalriNoNetInstance instance = null;
	
	/**
	 * Server address prefix that starts every request URL. It is read on each call, so a later
	 * initParam changes where the existing instance sends requests.
	 */
	protected static String URL_PATH="";

	protected static String GAMEID="";
	
	/**
	 * Zone sent by the register and login forms when the caller gives no zone, and always sent by
	 * fast login.
	 */
	protected static String DEFAULT_ZONE_ID="1";
	
	private Net net=null;
	
	/**
	 * Session cookie value. When it is empty, no Cookie header is sent.
	 */
	private String cookie="";
	
	/**
	 * Each path suffix below is appended to URL_PATH to build its endpoint.
	 */
	protected String UP_ZONELIST="/zonelistquery";
	
	protected String UP_SERVERTIME="/ugametime";//获取当前服务器时间的接口
	
	protected String UP_FASTLOGINREGIST="/fastloginregist";//快速登陆
	
	protected String UP_LOGIN="/login";//用户登陆
	
	protected String UP_REGIST="/register";//用户注册
	
	protected String UP_CHATQUERY="/chatquery";//聊天内容查询
	
	protected String UP_CHATSEND="/chatsend";//聊天内容发送
	
	protected String UP_QUERYNICKNAME = "/querynickname";//查询游戏昵称
	
	protected String UP_MODIFYNICKNAME ="/modifynickname";//修改游戏昵称
	
	protected String UP_USERDATAQUERY="/userdataquery";//读取用户属性
	
	protected String UP_USERDATASEND="/userdatasend";//上传用户属性
	
	protected String UP_PKQUERY="/pkquery";//竞技排行榜查询
	
	protected String UP_PKSEND="/pksend";//上传竞技分数
	
	protected String UP_GAMEPHONE="/gamephonequery";//查询游戏联系电话
	
	
	/**
	 * Throws instead of creating the instance while URL_PATH or GAMEID is still empty, so
	 * initParam has to run first. Creation is lazy and uses no locking.
	 */
	public static RalriNoNetInstance getInstance() throws Exception{
		if(URL_PATH.equals("")||GAMEID.equals("")) throw new Exception("请先执行initParam为UGameNetInstance初始化参数");
		if(instance ==null){
			instance=new RalriNoNetInstance();
		}
		return instance;
	}
	
	/**
	 * Only stores the values. An instance that already exists picks up the new values on its next
	 * request.
	 */
	public static void initParam(String urlpath,String gameid) throws Exception{
		URL_PATH=urlpath;
		GAMEID=gameid;
	}
	
	protected RalriNoNetInstance(){
		net=new HttpsNet();
	}
	
	public void getServerTime(HttpResponseListener hrl){
		getMethodRequest(URL_PATH+UP_SERVERTIME, hrl);
	}
	
	public void getZoneList(HttpResponseListener hrl){
		getMethodRequest(URL_PATH+UP_ZONELIST, hrl);
	}
	
	public void register(String username,String password,String nickname,HttpResponseListener hrl){
		register(username,password,nickname,DEFAULT_ZONE_ID,hrl);
	}
	
	/**
	 * Sends the fields as a POST body. For example, username "a b", password "x" and zone "1" give
	 * no=a+b&pwd=x&gameid=...&zoneid=1, because URLEncoder turns spaces into plus signs.
	 */
	public void register(String username,String password,String nickname,String zoneid,HttpResponseListener hrl){
		StringBuffer sb_url=new StringBuffer();
		sb_url.append("no=").append(encodeParam(username)).append("&pwd=").append(encodeParam(password))
		.append("&gameid=").append(encodeParam(GAMEID)).append("&zoneid=").append(encodeParam(zoneid));
		postMethodRequest(URL_PATH+UP_REGIST,sb_url.toString(),hrl);
	}
	
	public void fastRegister(String deviceid,HttpResponseListener hrl){
		
	}
	
	public void fastLoginAutoRegister(String deviceid,HttpResponseListener hrl){
		StringBuffer sb_url=new StringBuffer();
		// Unlike register and login, fast login sends its fields in the query string of a GET,
		// always with the default zone.
		sb_url.append(URL_PATH).append(UP_FASTLOGINREGIST).append("?no=").append(encodeParam(deviceid)).append("&gameid=").append(encodeParam(GAMEID))
		.append("&zoneid=").append(encodeParam(DEFAULT_ZONE_ID));
		getMethodRequest(sb_url.toString(), hrl);
	}
	
	public void login(String username,String password,HttpResponseListener hrl){
		login(username,password,DEFAULT_ZONE_ID,hrl);
	}
	
	/**
	 * Uses the same body layout as register but sends it to the login path. The server's
	 * Set-Cookie is kept only if the caller passes the response to setCookie.
	 */
	public void login(String username,String password,String zoneid,HttpResponseListener hrl){
		StringBuffer sb_url=new StringBuffer();
		sb_url.append("no=").append(encodeParam(username)).append("&pwd=").append(encodeParam(password))
		.append("&gameid=").append(encodeParam(GAMEID)).append("&zoneid=").append(encodeParam(zoneid));
		postMethodRequest(URL_PATH+UP_LOGIN, sb_url.toString(), hrl);
	}
	
	public void queryGamePhone(HttpResponseListener hrl){
		getMethodRequest(URL_PATH+UP_GAMEPHONE, hrl);
	}
	
	public void queryNickName(HttpResponseListener hrl){
		getMethodRequest(URL_PATH+UP_QUERYNICKNAME, hrl);
	}
	
	public void modifyNickName(String nickname,HttpResponseListener hrl){
		getMethodRequest(URL_PATH+UP_MODIFYNICKNAME+"?nickname="+encodeParam(nickname), hrl);
	}
	
	public void getChatContent(HttpResponseListener hrl){
		getMethodRequest(URL_PATH+UP_CHATQUERY, hrl);
	}
	
	public void sendChatContent(String content,HttpResponseListener hrl){
		postMethodRequest(URL_PATH+UP_CHATSEND, "?content="+encodeParam(content), hrl);
	}
	
	public void downloadProperty(HttpResponseListener hrl){
		getMethodRequest(URL_PATH+UP_USERDATAQUERY, hrl);
	}
	
	public void uploadProperty(byte[] bytes,HttpResponseListener hrl){
		postMethodBinaryRequest(URL_PATH+UP_USERDATASEND,bytes, hrl);
	}
	
	public void downloadPvpList(){
		
	}
	
	public void getUserPvpResult(HttpResponseListener hrl){
		getMethodRequest(URL_PATH+UP_PKQUERY, hrl);
	}
	
	public void getUserPvpResult(int rowCount,HttpResponseListener hrl){
		// rowCount goes into the query unencoded, so 10 gives ?limit=10.
		getMethodRequest(URL_PATH+UP_PKQUERY+"?limit="+String.valueOf(rowCount), hrl);
	}
	
	public void uploadPvpResult(String pkvalue,HttpResponseListener hrl){
		getMethodRequest(URL_PATH+UP_PKSEND+"?pkvalue="+encodeParam(pkvalue), hrl);
	}
	
	public void uploadPvpResult(String pkvalue,String objuserid,HttpResponseListener hrl){
		// Both values are URL-encoded and sent as a GET query.
		getMethodRequest(URL_PATH+UP_PKSEND+"?pkvalue="+encodeParam(pkvalue)+"&objuserid="+encodeParam(objuserid), hrl);
	}
	
	/**
	 * Returns null for null input. Falls back to the raw value if UTF-8 were unavailable, though
	 * every Java platform supports it.
	 */
	private static String encodeParam(String value){
		if(value==null) return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	protected void getMethodRequest(String url,HttpResponseListener hrl){
		HttpRequest request=new HttpRequest(HttpMethods.GET);
		// The Cookie header is added only after setCookie has stored a value.
		if(!cookie.equals("")){
			request.setHeader("Cookie",cookie);
		}
		request.setUrl(url);
		net.sendHttpRequest(request, hrl);
	}
	
	protected void postMethodRequest(String url,String content,HttpResponseListener hrl){
		HttpRequest request=new HttpRequest(HttpMethods.POST);
		if(!cookie.equals("")){
			request.setHeader("Cookie",cookie);
		}
		request.setUrl(url);
		request.setContent(content);
		net.sendHttpRequest(request, hrl);
	}
	
	protected void postMethodBinaryRequest(String url,byte[] data,HttpResponseListener hrl){
		HttpRequest request=new HttpRequest(HttpMethods.POST);
		if(!cookie.equals("")){
			request.setHeader("Cookie",cookie);
		}
		request.setUrl(url);
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		// The body is streamed, with its length given up front from the array size.
		request.setContent(bais,data.length);
		net.sendHttpRequest(request, hrl);
	}
	
	/**
	 * Keeps the response's Set-Cookie value for later requests. Returns false and leaves the old
	 * cookie in place when the header is absent.
	 */
	public boolean setCookie(HttpResponse hr){
		boolean z=true;
		String c=hr.getHeader("Set-Cookie");
		if(c==null){
			z=false;
		}else{
			cookie=c;
		}
		return z;
	}
	
	public void clearCookie(){
		cookie="";
	}
	
}

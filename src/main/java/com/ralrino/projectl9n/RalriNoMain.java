/*
 * Runs the game's top-level lifecycle: create registers this instance in RalriNoSystem.game, loads
 * save data and assets, and starts on a logo screen. render then ticks the shop refresh countdown
 * and the ad and gift timers. Pause and exit both save three SaveData timers as JSON into a local
 * file opened by setFilePath. notify sends string messages to exit, ad display or store purchases,
 * and buy grants an item only after AppStore reports success. setNet starts a chain of HTTP calls
 * (auto-register by device id, then phone and nickname queries), each reporting failures back
 * through notify.
 */
package com.ralrino.projectl9n;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.ralrino.platform.AdService;
import com.ralrino.platform.AppStore;
import com.ralrino.projectl9n.data.SaveData;
import com.ralrino.projectl9n.group.GuideCover;
import com.ralrino.projectl9n.group.ParticleManager;
import com.ralrino.projectl9n.netsdk.RalriNoNetInstance;
import com.ralrino.projectl9n.screen.LogoScreen;
import com.ralrino.projectl9n.screen.MainScreen;
import com.ralrino.projectl9n.screen.MapScreen;
import com.ralrino.projectl9n.screen.MidLoadScreen;
import com.ralrino.projectl9n.tools.GameAssets;
import com.ralrino.projectl9n.tools.IBsuEventListener;
import com.ralrino.projectl9n.tools.RalriNoScreen;
import com.ralrino.projectl9n.ui.DialogShow;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as IBsuEventListener, so screens and network callbacks can send it string commands
 * through notify.
 */
public class RalriNoMain extends Game implements IBsuEventListener {

	/**
	 * Created in create and disposed last in dispose.
	 */
	public ParticleManager ptm;

	public float runtime = 0;

	/**
	 * Replaced by the phone field when getTelNum receives one.
	 */
	public String telNum = "13800000000"; // 返回的电话号码

	/**
	 * These screens are disposed by dispose when non-null; mapScreen must be set before render's
	 * shop countdown, the showads case in notify, or buy can use it.
	 */
	public MainScreen mainScr = null;
	public MapScreen mapScreen = null;
	public MidLoadScreen loadScreen = null;
	
	public String imei;
	public String userName;
	
	public boolean isRegiest;

	/**
	 * Holds the last fast-login response body, written from the HTTP callback.
	 */
	private String strResult = new String();

	/**
	 * Target of writeData; setFilePath must run first, which create does.
	 */
	private File saveFile;
	
	/**
	 * Seconds: freshtime counts down to a shop refresh, while adstime and gifttime count up every
	 * frame from zero.
	 */
	public float freshtime,adstime,gifttime;
	
	@Override
	public void create() {
	
		// RalriNoSystem.game is assigned before any screen is set, because pause, resume and
		// backCancelNotify reach the current screen through it.
		GameAssets.getInstance().setLver();
		
		SaveData.getInstance();// 实例化存档类

		RalriNoSystem.game = this;// 实例化游戏主场景

		ptm = new ParticleManager();

		setScreen(new LogoScreen());
		
		
		// Starting at 1 fires the first refresh about one second after mapScreen exists with the
		// shop flag unset; later cycles restart at 120.
		freshtime = 1;//商店刷新倒计时
		adstime = 0;
		
		// Creates test.txt in local storage if absent, so pause and gameExit have a file to write.
		setFilePath("test.txt");
		
		gifttime = 0;
	}
	
	/**
	 * Reads dir/test.txt whole and decodes it as GB2312; if opening or reading fails, the path
	 * text assigned on the next line is returned instead.
	 */
	public String getTestTxt(String dir) { 
		File fd = new File(dir+"/test.txt");
		String st = fd.toString();
		FileInputStream fis = null;
		try { 
			fis = new FileInputStream(fd); 
			// Sizes the buffer by available() and fills it with a single read call.
			byte[] da =new byte[fis.available()]; 
			fis.read(da); 
			st= new String(da,"GB2312"); 
			System.out.println(st);
		} catch (java.io.IOException e) { 
			 
		} finally {
			// Closing in finally releases the stream on both success and failure; close errors are
			// ignored.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return st; 
	}
	
	/**
	 * createNewFile leaves an existing file untouched, so previously saved data survives a
	 * restart.
	 */
	public void setFilePath(String filepath){
		saveFile = new File(Gdx.files.getLocalStoragePath()+filepath);
		System.out.println(Gdx.files.getLocalStoragePath()+"---------------------gdx dir");
		try {
			saveFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds an object with mstime, recovertime and fboxrtime from val[0..2] and writes it to
	 * saveFile; val needs at least three entries. Returns null if a JSONException occurs.
	 */
	public String getJsonData(long[] val){
		String jsonData = null;
		try {
			StringBuilder s = new StringBuilder();
			JSONArray ja = new JSONArray();
			JSONObject jo = new JSONObject();
			jo.put("mstime", val[0]);
			jo.put("recovertime", val[1]);
			jo.put("fboxrtime", val[2]);
			ja.length();
			jsonData = jo.toString();
			System.out.println(jsonData);
			writeData(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}
	
	/**
	 * Copies the string into saveFile in 1024-char chunks; FileWriter truncates first, so each
	 * call replaces the previous content. A 70-char JSON takes one pass. On IOException only the
	 * stack trace is printed.
	 */
	private void writeData(String jsonData) {
		try {
			BufferedReader buider = new BufferedReader(new StringReader(
					jsonData));
			BufferedWriter writer = new BufferedWriter(new FileWriter(saveFile));
			int len = 0;
			char[] cha = new char[1024];
			while ((len = buider.read(cha)) != -1) {
				writer.write(cha, 0, len);
			}
			writer.flush();
			writer.close();
			buider.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Gathers the three SaveData timers in the order getJsonData expects; getJsonData already
	 * writes the file, and the returned text is written again here.
	 */
	public void setCheckFile(){
		long[] values = new long[3];
		values[0] = SaveData.getInstance().getMsTime();
		values[1] = SaveData.getInstance().getRecoverTime();
		values[2] = SaveData.getInstance().getFrTime();
		writeData(getJsonData(values));
		
	}

	//退出游戏
	public void gameExit() {
		// Saves the timers before exiting so they are on disk at the next launch.
		setCheckFile();
		Gdx.app.exit();
	}

	public void render() {
		super.render();
		// The nested if runs only when mapScreen exists, and the countdown halts while the shop's
		// view flag is set. With 16 ms frames, 120 reaches zero after about 7500 frames; then the
		// flag is set and the timer restarts at 120.
		if(mapScreen!=null)
		if(freshtime>0&&!mapScreen.shop.getViewFlag()){
			freshtime = freshtime - Gdx.graphics.getDeltaTime();
			if(freshtime <= 0 ){
				mapScreen.shop.setViewFlag(true);
				freshtime = 120;
			}
		}
		
		// These two timers grow every frame, with or without a map screen.
		adstime = adstime + Gdx.graphics.getDeltaTime();
		gifttime = gifttime + Gdx.graphics.getDeltaTime();
	}

	/**
	 * Disposes the singletons and screens before GameAssets, then the particle manager last.
	 */
	public void dispose() {
		super.dispose();
		GuideCover.getInstance().dispose();
		DialogShow.getInstance().dispose();
		if (mainScr != null)
			mainScr.dispose();

		if (mapScreen != null)
			mapScreen.dispose();
		GameAssets.getInstance().dispose();
		ptm.dispose();
	}

	public void pause() {
		super.pause();
		// Saves the timers before the screen pauses.
		setCheckFile();
		Screen pScr = RalriNoSystem.game.getScreen();
		// Only RalriNoScreen screens carry the interrupt flag; resume and backCancelNotify clear it
		// again.
		if (pScr instanceof RalriNoScreen) {
			pScr.pause();
			((RalriNoScreen) pScr).setInterrupt(true);
		}
	}

	/**
	 * Clears the interrupt flag set by pause; only the flag is touched here.
	 */
	public void resume() {
		super.resume();
		Screen pScr = RalriNoSystem.game.getScreen();
		if (pScr instanceof RalriNoScreen) {
			((RalriNoScreen) pScr).setInterrupt(false);
		}
	}

	/**
	 * 后退取消
	 */
	public void backCancelNotify() {
		Screen pScr = RalriNoSystem.game.getScreen();
		if (pScr instanceof RalriNoScreen) {
			((RalriNoScreen) pScr).setInterrupt(false);
		}
	}

	@Override
	public void notify(Object obj, String msg) {
		// msg is compared directly, so it must not be null.
		if (msg.equals("exitgame")) {
			gameExit();
		} else if (msg.equals("showads") && AdService.instance.show()) {
			mapScreen.setAdsGet();
		} else if (msg.matches("buyjewel[0-5]|buychargift|buyfirstjewelpack|boxgift")) {
			buy(msg);
		}
	}

	/** Asks the store for a real-money item and grants it once paid. */
	private void buy(String item) {
		if (!AppStore.instance.purchase(item)) {
			mapScreen.PostMsg("Purchase not completed.");
		} else if (item.equals("buychargift")) {
			SaveData.getInstance().setBuyCharGift();
			mapScreen.GetCharGift();
		} else if (item.equals("buyfirstjewelpack")) {
			SaveData.getInstance().setBuyJewelFirst();
			mapScreen.GetFirstJewel();
		} else if (item.equals("boxgift")) {
			SaveData.getInstance().setBuyBoxVIP();
			mapScreen.GetBoxGift();
		} else {
			// "buyjewel" has eight characters, so index 8 is the pack digit: "buyjewel3" gives n =
			// 3, which goes to setBuyJewelTimes and picks the pack count from getJewelPackNum.
			int n = item.charAt(8) - '0';
			SaveData.getInstance().setBuyJewelTimes(n);
			SaveData.getInstance().setJewelNum(mapScreen.shop.getJewelPackNum(n));
			mapScreen.shop.refresh();
			mapScreen.Fresh();
		}
	}
	/**
	 * Queries the game phone number; with a good cookie and a non-null phone field, the value goes
	 * to notify and into telNum. Cookie failure only prints, a JSON error or other exception
	 * reports REGIST_EXCEPTION, and a network failure reports NET_FAILED.
	 */
	public void getTelNum() {
		try {

			RalriNoNetInstance.getInstance().queryGamePhone(new Net.HttpResponseListener() {
				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					String result = httpResponse.getResultAsString();
					try {
							if (!RalriNoNetInstance.getInstance().setCookie(httpResponse))
								System.out.println("获得cookie数据失败");
							else {
								try {
									JSONObject jObject = new JSONObject(result);
									if (!jObject.isNull("phone")) {
										RalriNoMain.this.notify(null, jObject.getString("phone"));
										telNum = jObject.getString("phone");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									RalriNoMain.this.notify(null, "REGIST_EXCEPTION");
								}

							}
						} catch (Exception e) {
						System.out.println("设置cookie异常" + e);
						RalriNoMain.this.notify(null, "REGIST_EXCEPTION");
					}
				}

				@Override
				public void failed(Throwable t) {
					RalriNoMain.this.notify(null, "NET_FAILED");
					System.out.println("网络连接失败");
				}

				@Override
				public void cancelled() {

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the device id, points the network layer at the gamecenter.url system property or its
	 * built-in default, and starts fast login with auto-registration.
	 */
	public void setNet(String strImei) {
		imei = strImei;
		try {
			RalriNoNetInstance.initParam(System.getProperty("gamecenter.url", "https://games.example:8443/GameCenter"), "5");

			RalriNoNetInstance.getInstance().fastLoginAutoRegister(imei, new Net.HttpResponseListener() {

				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					strResult = httpResponse.getResultAsString();
					System.out.println("信息：" + strResult);
					try {

						if (!RalriNoNetInstance.getInstance().setCookie(httpResponse))
							System.out.println("获得cookie数据失败");
						else {
							try {
								JSONObject joReport = new JSONObject(strResult);
								// _no 3001 is treated as login success and triggers the phone
								// query; any other code reports REGIST_EXCEPTION.
								if (joReport.getInt("_no") == 3001) {
									getTelNum();
									System.out.println("快速登录成功");
								} else {
									RalriNoMain.this.notify(null, "REGIST_EXCEPTION");
								}

							} catch (JSONException e) {
								e.printStackTrace();
								RalriNoMain.this.notify(null, "REGIST_EXCEPTION");
							}
							System.out.println("设置cookie数据成功");
							// Runs after every cookie success, whether or not the body parsed or
							// the _no check passed.
							initUserName();
						}
					} catch (Exception e) {
						System.out.println("设置cookie异常" + e);
						RalriNoMain.this.notify(null, "REGIST_EXCEPTION");
					}

				}

				@Override
				public void failed(Throwable t) {
					RalriNoMain.this.notify(null, "NET_FAILED");
					System.out.println("网络连接失败");
				}

				@Override
				public void cancelled() {

				}
			});

		} catch (Exception e) {
			System.out.println("快速注册异常" + e);
			System.out.println("显示异常界面");
			notify(null, "REGIST_EXCEPTION");
		}

	}
	
	/**
	 * Copies a non-null nickname into userName; a missing nickname leaves userName unchanged, and
	 * parse errors only print.
	 */
	private void initUserName() {
		try {
			RalriNoNetInstance.getInstance().queryNickName(new Net.HttpResponseListener() {

				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {

					String strNet = httpResponse.getResultAsString();
					System.out.println("获取nickname" + strNet);
					try {

						JSONObject joName = new JSONObject(strNet);
						if (!joName.isNull("nickname")) {

							userName = joName.getString("nickname");
							System.out.println("昵称：" + userName);

						} else
							System.out.println("unnamed");

					} catch (JSONException e) {
						System.out.println("初始化joNet异常" + e);
					}
				}

				@Override
				public void failed(Throwable t) {
					RalriNoMain.this.notify(null, "NET_FAILED");
					System.out.println("失败");
				}

				@Override
				public void cancelled() {
				}
			});

		} catch (Exception e) {
			System.out.println("异常：获取昵称" + e);
			System.out.println("显示异常界面");
			// NET_INFO marks a failure to start the request itself, distinct from NET_FAILED for a
			// failed response.
			notify(null, "NET_INFO");
		}

	}
	
	/**
	 * userName takes the new value only when the reply has a non-null _msg and _no 3007; a present
	 * _msg with another code reports RANK_NAME_REPEAT. _userName is final so the callback can
	 * capture it.
	 */
	public void setUserName(final String _userName) {
		try {
			RalriNoNetInstance.getInstance().modifyNickName(_userName, new Net.HttpResponseListener() {

				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {

					String str = httpResponse.getResultAsString();
					System.out.println("设置用户名" + str);
					{
						try {
							JSONObject jo = new JSONObject(str);
							if (!jo.isNull("_msg")) {
								if (jo.getInt("_no") == 3007) {
		                           userName = _userName;		                       
								} else {
									RalriNoMain.this.notify(null, "RANK_NAME_REPEAT");
								} 
							} else
								System.out.println("命名判定未获取到数据");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void failed(Throwable t) {
					RalriNoMain.this.notify(null, "NET_FAILED");
					System.out.println("失败");
				}

				@Override
				public void cancelled() {

				}
			});
		} catch (Exception e2) {
			System.out.println("显示异常界面");
			notify(null, "NET_INFO");
		}
	}
	
}

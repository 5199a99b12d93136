/*
 * Reports in-app purchase orders to a game server and supplies the device and package facts those
 * reports carry. Orders are stored through insertNewOrderInfo. commitCoinInformation later drives
 * postIapInfoToServer, which reads incomplete orders from DBUtil and builds a signed GET query for
 * each. It sends each query through getString and marks an order done when the reply body is
 * exactly "ok". The query draws on ContextConfigure, MD5 and getImei, and getChannel, getImei and
 * getUmengMobclickAgent all need killdevils.getActivity() to return a live activity.
 */
package com.sg.melvono.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sg.melvono.devil.killdevils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Connection {

	// MD5 digest rendered with a custom 16-symbol alphabet (only the first 16 entries are used)
	public static String MD5(String s) { 
		      // Each digest byte yields two characters, high nibble first, so the 16-byte MD5
		      // always gives 32 characters; byte 0x3A, for instance, gives hexDigits[3] then
		      // hexDigits[10].
		      char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9','p','l','a','c','e','h','o','l','d','e','r','k','y'};  
		      String ret = null; 
		      try {
		    	  // getBytes uses the platform default charset, so non-ASCII input hashes by that
		    	  // encoding; a null s throws inside the try and the method returns null.
		    	  byte[] strTemp = s.getBytes();
		           java.security.MessageDigest mdTemp = java.security.MessageDigest.getInstance("MD5");
		          mdTemp.update(strTemp);
		          byte[] md = mdTemp.digest();
		          int j = md.length;
		          char str[] = new char[j * 2];
		          int k = 0;
		          for (int i = 0; i < j; i++) {
		              byte byte0 = md[i];
		              // The byte is sign-extended to int before shifting, and the mask keeps only
		              // the four bits above the low nibble; for byte 0xFF, -1 >>> 4 is 0x0FFFFFFF
		              // and & 0xf gives 15.
		              str[k++] = hexDigits[byte0 >>> 4 & 0xf];
		              str[k++] = hexDigits[byte0 & 0xf];
		          }
		          ret = new String(str);
		       } catch (Exception e) {
		    	   ret = null;
		        }
		      return ret;
	 } 
	
	
	/**
	 * Makes at most three attempts, stopping as soon as postIapInfoToServer returns 0; each
	 * attempt resends every order still incomplete in the database.
	 */
	public static void commitCoinInformation(int type){
		int count = 0;
		while(count < 3 && postIapInfoToServer(type) != 0) {
			Log.e("commit", count + "");
			count++;
		}
	}
	/**
	 * Returns the text of the first element child found under the first "data" element that has
	 * one, or null when the resource is absent, holds no such element, or fails to parse.
	 */
	public static String getChannel(String fileName) {
		String data = null;
			try {
				InputStream is = killdevils.getActivity().
						getClass().getResourceAsStream("/" + fileName);
				Document doc = null;
				DocumentBuilderFactory dbf= DocumentBuilderFactory.newInstance();
				DocumentBuilder builder=null;
				if(is!=null){
					builder = dbf.newDocumentBuilder();
					doc = builder.parse(is);
					Element rootElement = doc.getDocumentElement();
					NodeList items = rootElement.getElementsByTagName("data");
					for (int i = 0; i < items.getLength(); i++) {
						Element itemElement = (Element) items.item(i);
						NodeList properties = itemElement.getChildNodes();
						for (int j = 0; j < properties.getLength(); j++) {
							Node property = properties.item(j);
							if (property.getNodeType() == Node.ELEMENT_NODE) {
								Element propertyElement = (Element) property;								
									Log.e("channel",propertyElement.getFirstChild().getNodeValue());
									data = propertyElement.getFirstChild().getNodeValue();
									return data;
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		
		return data;
	}
	
	public static String getImei() {

		String imei = "none";
		TelephonyManager telephonyManager = (TelephonyManager) killdevils
				.getActivity().getSystemService(
						Context.TELEPHONY_SERVICE);
		// A null device id becomes the literal "none"; any other id is passed through
		// Encoder.encodeBase64 before it is logged and returned.
		imei = telephonyManager.getDeviceId();
		if (imei == null)
			imei = "none";
		else {
			imei = Encoder.encodeBase64(imei);
		}
		Log.e("imei", imei);
		return imei;
	}
	
	public static void insertNewOrderInfo(String orderid, 
			int coin, float money, String itemname, int payflat,
			int currency){
		new DBUtil().insertNewOrder(orderid, coin, money, itemname, payflat, currency);
	}
	
	/**
	 * Parses sign as an X.509 certificate and hashes its encoded public key; null input or a
	 * certificate parse failure returns null.
	 */
	public static String getPublicKey(byte[] sign) {
        if(sign != null) {
            try {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                InputStream in = new ByteArrayInputStream(sign);
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(in);
                
                // The key bytes become a String with the default charset before hashing, so the
                // result depends on that charset as well as on the key.
                String key = new String(cert.getPublicKey().getEncoded());
                key = MD5(key);
                Log.e("TRACK  MD5", key);
                return key;
                
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
	
	public static byte[] getSign(Context context) {
        // Returns the first signature of the installed package named ContextConfigure.pakageName,
        // or null when no such package is installed.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_SIGNATURES);
        for(PackageInfo packageInfo : packageInfos) {
            if(packageInfo.packageName.equals(ContextConfigure.pakageName)) {
                return packageInfo.signatures[0].toByteArray();
            }
        }
        return null;
    }
	
	public static String getUmengMobclickAgent(String key) {
		String data = MobclickAgent.getConfigParams(killdevils.getActivity(), key);
		Log.e("getUmengMobclickAgent", key +" = " + data);
		return data;
	}
	
	/**
	 * Returns the response body only for HTTP 200; any other status or any exception gives null.
	 */
	public static String getString(String url) {
		String result = null;
		try {
			Log.e("url=====", url);
			HttpGet httpRequest = new HttpGet(url);
			HttpParams params = new BasicHttpParams();
			// Connect and read waits are each capped at 5000 ms, so a stalled server fails the
			// call within about five seconds per phase.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			HttpClient httpClient = new DefaultHttpClient(params);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
				if (result == null)
					result = null;

			} else {
				Log.e("Connection", "Connection HttpResponse err!");
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Connection", "Connection err", e);

		}

		return result;
	}
	
	/**
	 * The return value reflects only the last order tried: 0 if its request went out without an
	 * exception, whatever the server replied, and -1 if it threw; with no incomplete orders it
	 * returns 0.
	 */
	public static int postIapInfoToServer(int type) {
		ArrayList<DevilsOrder> orders = new DBUtil().getIncompleteNewOrders();
		int result = -1;
		if (orders != null && orders.size() > 0) {
			for (int i = 0; i < orders.size(); i++) {
				try {
					DevilsOrder order = orders.get(i);
					int oid = order.getOid();
					String orderid = order.getOrderid();
					int coin = order.getCoin();
					float money = order.getMoney();
					String itemname = order.getItemname();
					int payflat = order.getPayflat();
					int currency = order.getCurrency();
					StringBuffer url = new StringBuffer();
					// The sign field is MD5 of orderid, coin, money, channel and USE_CODE_SELF_KEY
					// joined as text; orderid "A1", coin 3000, money 5f and channel "360box" give
					// "A130005.0360box" followed by the key, because float 5f prints as "5.0".
					url.append("http://www.game-host.example/coinget?").append("orderid=").append(orderid)
							.append("&money=").append(money).append("&coin=").append(coin).append("&channel=").append(ContextConfigure.CHANNEL)
							.append("&appid=").append(ContextConfigure.GAMEID).append("&itemname=").append(URLEncoder.encode(itemname, "utf-8"))
							.append("&sign=").append(MD5(orderid + coin + money + ContextConfigure.CHANNEL + ContextConfigure.USE_CODE_SELF_KEY))
							.append("&paytype=").append(type).append("&payflat=")
							.append(payflat).append("&currency=").append(currency)
							.append("&as=").append(ContextConfigure.publicKeyMD5)
							.append("&ver=").append(ContextConfigure.CLIENT_VERSION)
							.append("&imei=").append(Connection.getImei());
					String response = getString(url.toString());
					Log.e("str", response);
					result = 0;
					if (response != null && response.equals("ok")) {
						Log.e("post", response);
						// Only an exact "ok" body marks the order complete by its oid, so any
						// other reply leaves it to be resent on the next attempt.
						new DBUtil().updateNewOrderByOid(oid);
					}
				} catch (Exception e) {
					result = -1;
					e.printStackTrace();
				}
			}
			return result;
		} else {
			result = 0;
		}
		return result;
	}
	
}

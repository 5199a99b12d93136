/*
 * Sends GET and POST requests through one shared HttpRequester and turns each response into a
 * string. Plain methods return the body decoded as UTF-8, or null on failure. The verify-image and
 * login methods wrap their output with ResultBuilder.build and a result code: 2 for I/O errors, 3
 * for SSL handshake errors, 4 for timeouts and -1 for other login errors. A nonzero code becomes 5
 * when CryptoUtil.isWapNetwork(context) is true. getInstance must be called first, and each method
 * closes the response stream it opened in its finally block.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpAgentImpl implements HttpAgent{
    /**
     * Used only as the log tag for the Logger.debug calls below.
     */
    private static String TAG = "HttpImageAgentImpl";
    /**
     * Built by the first getInstance call and kept for the life of the process.
     */
    private static HttpAgent instance = null;
    /**
     * Created once in the constructor from the first caller's context and UA, then shared by every
     * request method.
     */
    private HttpRequester requester = null;
    
    /**
     * Kept only for the WAP-network check that rewrites failure codes.
     */
    private Context context;
    
    private HttpAgentImpl(Context context,String UA) {
        requester = new HttpRequester(context,UA);
        this.context = context;
    }
    
    /**
     * Synchronized so that two threads making the first call still build one instance. On later
     * calls the context and UA arguments are ignored, even if they differ.
     */
    public static synchronized HttpAgent getInstance(Context context, String UA) {
        if (instance == null) {
            instance = new HttpAgentImpl(context,UA);
        }
        
        return instance;
    }
    
    private static byte[] readBytes(InputStream in) throws IOException {
        // The buffer starts empty and grows as chunks are appended. A 2500-byte body, for example,
        // takes at least three reads into the 1024-byte array.
        ByteArrayBuffer buf = new ByteArrayBuffer(0);
        byte[] b = new byte[1024];
        int len = 0;
        try {
            // Reads until read() returns 0 or -1. An IOException mid-stream goes to the caller, so
            // a cut-off body is an error, not a result. The stream is left open for the caller to
            // close.
            while ((len = in.read(b)) > 0) {
                buf.append(b, 0, len);
            }
        } catch (IOException e) {
            // The stack trace is printed, then the same exception is rethrown unchanged.
            e.printStackTrace();
            throw e;
        }
        return buf.toByteArray();
    }
    
    // Joins the lines of the stream with '\r'.
    private static String readText(InputStream in) throws IOException {
        BufferedReader bufReader = null;
        try {
            // InputStreamReader is built without a charset, so the text is decoded with the
            // platform default. A body of "a\nb\n" comes back as "a\rb", because the separator is
            // written only between lines.
            bufReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = bufReader.readLine()) != null) {
                if (result.length() != 0) {
                    result.append('\r');
                }
                result.append(line);
            }
            
            return result.toString();
        }finally {
            if (bufReader != null) {
                // Closing the reader also closes the wrapped stream.
                bufReader.close();
            }
        }
    }

    @Override
    public String doGetHttpResp(String url) {
        
        String result = null;
        InputStream in = null;
        
        HttpResponse resp;
        try {
            // The body is read whatever the status code is. Only a 200 response is also passed to
            // LoginLog.record.
            resp = requester.get(url);
            
            if (resp != null && resp.getEntity() != null) {
                int st = resp.getStatusLine().getStatusCode();
                Logger.debug(TAG, "st --> " + st);
                if (st == 200) {
                    LoginLog.record(resp);
                }
                in = resp.getEntity().getContent();
                byte[] datas = readBytes(in);
                result = new String(datas, "UTF-8");
            }
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } finally {
           if (in != null) {
               try {
                in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
           }
        }
        Logger.debug(TAG, "doGetHttpResp result --> " + result + " " + url);
       return result;
     
    }
    
    @Override
    public String doGetVerifyBitmap(String url,String vtGuid) {
        String result = null;
        InputStream in = null;
        int resultCode = 0;
        String resultMsg = "";
        try {
            // Sends the vtGuid value under the name "vt_guid" together with the url.
            HttpResponse resp = requester.get("vt_guid", vtGuid, url);

            if (resp != null) {
                int st = resp.getStatusLine().getStatusCode();
                Logger.debug(TAG, "st --> " + st);
                // Any status other than 200 leaves result as null while resultCode stays 0, so the
                // caller gets a success code with no data.
                if (st == 200) {
                    JSONObject json=new JSONObject();
                    // Only the first "sc" header is copied. If there is none, the JSON holds only
                    // "bitmap".
                    Header[] scs = resp.getHeaders("sc");
                    if (scs.length > 0) {
                        json.put("sc", scs[0].getValue());
                    }
                    in = resp.getEntity().getContent();
                    // The raw image bytes are Base64-encoded so they can travel inside the JSON
                    // string.
                    json.put("bitmap",
                            Base64.encodeToString(readBytes(in)));

                    result = json.toString();
                }
            }
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
            resultCode = 3;
            resultMsg = StringResolver.getString(StringKey.ssl_exception);
        } catch (IOException e) {
            e.printStackTrace();
            resultCode = 2;
            resultMsg = StringResolver.getString(StringKey.io_exception);
        } catch(JSONException e){
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            resultCode = 4;
            resultMsg = StringResolver.getString(StringKey.time_out);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            // Any failure code (2, 3 or 4) is replaced by 5 with the WAP tip text when the device
            // is on a WAP network. A success is never rewritten.
            if(resultCode != 0){
               if(CryptoUtil.isWapNetwork(context)){
                     resultCode = 5;
                     resultMsg = StringResolver.getString(StringKey.apn_wap_tips);
                  } 
           }
        }
        
        Logger.debug(TAG, "doGetVerifyBitmap result --> " + result);
        
        
        return ResultBuilder.build(resultCode, resultMsg, result); 
    }
    
    @Override
    public String doPostHeadshotHttpResp(String url,String key,String filePath) {
        String result = null;
        InputStream in = null;
        
        HttpResponse resp;
        try {
            resp = requester.post(url,key ,filePath);
        
            // Anything other than a 200 response returns null without reading the body.
            if (resp != null && resp.getStatusLine().getStatusCode() == 200) {
                
                HttpEntity entity = resp.getEntity();
                boolean ungzip = false;
                Header contentEncoding = entity.getContentEncoding();
                if (contentEncoding != null) {
                    HeaderElement[] elements = contentEncoding.getElements();
                    // Looks through each element of Content-Encoding for one named "gzip". For a
                    // header such as "gzip, deflate", the first element matches.
                    for (HeaderElement he : elements) {
                        if ("gzip".equals(he.getName())) {
                            ungzip = true;
                            break;
                        }
                    }
                }
                
                if (ungzip) {
                    in = entity.getContent();
                    if (in != null) {
                        contentEncoding = entity.getContentEncoding();
                        if (contentEncoding != null) {
                            String encoding = contentEncoding.getValue();
                            
                            // The stream is unwrapped only when the header's raw value also
                            // contains "gzip". Otherwise the body is read as it arrived.
                            if (encoding != null && encoding.contains("gzip")) {
                                in = new GZIPInputStream(in);
                            }
                        }
                    }
                } else {
                    in = entity.getContent();
                }
                
                // Line breaks in the body come back as '\r', because readText joins lines that
                // way.
                result = readText(in);
            }
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.debug(TAG, "doPostHeadshotHttpResp result --> " + result + " " + url);
        
       return result;
    }

    @Override
    public String doPostHttpResp(ArrayList<String[]>nvps,String url) {
        
        String result = null;
        InputStream in = null;
        
        HttpResponse resp;
        try { 
            // Unlike the GET method, there is no status check here. An error page's body is
            // returned just like a success body.
            resp = requester.post(nvps, url);
            
            if (resp != null) {
                in = resp.getEntity().getContent();
                byte[] datas = readBytes(in);
                result = new String(datas, "UTF-8");
            }
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
        }catch (IOException e) {
            
            e.printStackTrace();
        }catch (TimeoutException e) {
            e.printStackTrace();
        } 
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Logger.debug(TAG, "doPostHttpResp result --> " + result + " " + url);
        
        return result;
    }

    @Override
    public String doGetLoginInfo(ArrayList<String[]> nvps, String url, int loginType) {
        // Starts as "" rather than null, so the length log at the end is safe on every path. A
        // status that matches no branch returns "" with code 0.
        String result = "";
        InputStream in = null;
        int resultCode = 0;
        String resultMsg = "";
        Logger.debug(TAG, "--> into doGetLoginInfo");
        
        HttpResponse resp;
        try {
            resp = requester.get(nvps, url);
            if (resp != null) {
                int st = resp.getStatusLine().getStatusCode();
                Logger.debug(TAG, "st = " + st);
                // A redirect carries the login values in the query or fragment of its Location header.
                if (st == 302 && loginType == 2) {
                    JSONObject json = new JSONObject();
                    // If no Location header is present, getFirstHeader yields null. The resulting
                    // exception ends in the general catch with code -1.
                    String location = resp.getFirstHeader("Location").getValue();
                    Pattern pattern = Pattern.compile("[?&]code=([0-9a-zA-Z]*)");
                    Matcher matcher = pattern.matcher(location);
                    Pattern pattern2 = Pattern.compile("[?&]state=([0-9a-zA-Z_]*)");
                    Matcher matcher2 = pattern2.matcher(location);
                    String code = "";
                    String state = "";
                    // The loop keeps the last match. For "?code=ab12&state=s_1" the result is code
                    // "ab12" and state "s_1". A value such as "code=ab-12" stops at the dash and
                    // gives "ab". A missing parameter stays "".
                    while (matcher.find()) {
                        code = matcher.group(1);
                    }
                    while (matcher2.find()) {
                        state = matcher2.group(1);
                    }
                    json.put("code", code);
                    json.put("state", state);
                    result = json.toString();
                    
                } else if (st == 302 && loginType == 3) {
                    JSONObject json = new JSONObject();
                    String location = resp.getFirstHeader("Location").getValue();
                    // access_token may follow '?' or '#', but the other parameters must follow '?'
                    // or '&'. So "#access_token=t1&expires_in=3600&refresh_token=r2&state=s"
                    // yields t1, 3600, r2 and s.
                    Pattern pattern = Pattern.compile("[?#]access_token=([0-9a-zA-Z]*)");
                    Matcher matcher = pattern.matcher(location);
                    Pattern pattern2 = Pattern.compile("[?&]state=([0-9a-zA-Z_]*)");
                    Matcher matcher2 = pattern2.matcher(location);
                    Pattern pattern3 = Pattern.compile("[?&]expires_in=([0-9]*)");
                    Matcher matcher3 = pattern3.matcher(location);
                    Pattern pattern4 = Pattern.compile("[?&]refresh_token=([0-9a-zA-Z]*)");
                    Matcher matcher4 = pattern4.matcher(location);
                    String access_token = "";
                    String state = "";
                    String expires_in = "";
                    String refresh_token = "";
                    while (matcher.find()) {
                        access_token = matcher.group(1);
                    }
                    while (matcher2.find()) {
                        state = matcher2.group(1);
                    }
                    while (matcher3.find()) {
                        expires_in = matcher3.group(1);
                    }
                    while (matcher4.find()) {
                        refresh_token = matcher4.group(1);
                    }
                    json.put("access_token", access_token);
                    json.put("state", state);
                    json.put("expires_in", expires_in);
                    // scope is always the fixed value "long" and is never read from the Location
                    // header.
                    json.put("scope", "long");
                    json.put("refresh_token", refresh_token);
                    result = json.toString();
                    
                } else if (st == 401 && loginType == 2) {
                    in = resp.getEntity().getContent();
                    byte[] datas = readBytes(in);
                    result = new String(datas, "UTF-8");
                } else if (st == 200) {
                    in = resp.getEntity().getContent();
                    byte[] datas = readBytes(in);
                    result = new String(datas, "UTF-8");
                    LoginLog.record(resp);
                }
            }

        } catch (SSLHandshakeException e) {
            e.printStackTrace();
            resultCode = 3;
            resultMsg = StringResolver.getString(StringKey.ssl_exception);
        } catch (IOException e) {
            e.printStackTrace();
            resultCode = 2;
            resultMsg = StringResolver.getString(StringKey.io_exception);
        } catch(JSONException e){
            e.printStackTrace();
        }catch (TimeoutException e) {
            e.printStackTrace();
            resultCode = 4;
            resultMsg = StringResolver.getString(StringKey.time_out);
        }catch (Exception e) {
            e.printStackTrace();
            resultCode = -1;
        }finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (resultCode != 0) {
                if (CryptoUtil.isWapNetwork(context)) {
                    resultCode = 5;
                    resultMsg = StringResolver.getString(StringKey.apn_wap_tips);
                }
            }
        }
        // Only the length is logged, so the token values never reach the log.
        Logger.debug(TAG, "doGetLoginInfo result length --> " + result.length());

        return ResultBuilder.build(resultCode, resultMsg, result);
    }
}

/*
 * Provides network helpers. Static sendMessage wraps a result or error in a Message for an
 * optional Handler, the error methods post VolleyError values that way, and MapToString joins
 * parameters into a query-style string. Each multipart method starts a new AsyncTask that builds a
 * UTF-8 multipart POST from a text map and a file-path map, runs it with a fresh
 * DefaultHttpClient, and passes the body string to the listener in onPostExecute. Failures go to
 * the error listener from inside doInBackground. Error callbacks therefore run on the background
 * thread, while success callbacks run on the UI thread.
 */
package com.zaldetro.common.data.mode;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zaldetro.common.data.volley.NetworkError;
import com.zaldetro.common.data.volley.Response;
import com.zaldetro.common.data.volley.ServerError;
import com.zaldetro.common.data.volley.TimeoutError;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class VolleyModule {
	
	public static final int NET_GETDATA_FORMAT_MSG=1;
	public static final int NET_GETDATA_ERROR=2;
	
	
	/**
	 * Does nothing when handler is null, so a caller with no receiver may pass null.
	 */
	public static void sendMessage(Object msgkey,Handler handler,int what){
		if(handler!=null){
			Message msg=new Message();
			msg.what=what;
			msg.obj=msgkey;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Same as the overload above, but also sets arg1 to mark.
	 */
	public static void sendMessage(Object msgkey,int mark,Handler handler,int what){
		if(handler!=null){
			Message msg=new Message();
			msg.what=what;
			msg.obj=msgkey;
			msg.arg1=mark;
			handler.sendMessage(msg);
		}
	}
	
	public void sendDataErrorMessage(Handler handler,int what){
		VolleyError error=new VolleyError("未获取到数据");
		sendMessage(error, handler, what);
	}
	
	public void sendDataFormatErrorMessage(Handler handler,int what){
		VolleyError error=new VolleyError("数据格式错误");
		sendMessage(error, handler, what);
	}
	
	/**
	 * setCode attaches the numeric code to the error, so the receiving Handler gets both the code
	 * and the message in msg.obj.
	 */
	public void sendCodeErrorMessage(int code,String messsage,Handler handler,int what){
		VolleyError error=new VolleyError(messsage);
		error.setCode(code);
		sendMessage(error, handler, what);
	}
	
	/**
	 * Each pair gets a leading "&", so {a=1, b=2} gives "&a=1&b=2", and an empty map gives "".
	 * Pair order follows HashMap iteration and is not fixed. Keys and values are appended as they
	 * are, without URL encoding.
	 */
	public String  MapToString(HashMap<String, String> paramsMap) {
		 StringBuilder encodedParams = new StringBuilder();
	            for (Entry<String, String> entry : paramsMap.entrySet()) {
	                encodedParams.append("&");
	                encodedParams.append(entry.getKey());
	                encodedParams.append('=');
	                encodedParams.append(entry.getValue());
	            }
		return encodedParams.toString();
	}
	
	/**
	 * Every fileMap value is re-encoded as a JPEG at quality 60 before upload; null paths are
	 * skipped. A null map throws inside the try block and is reported as a TimeoutError.
	 */
	public void multipartEntity(final String url,final HashMap<String, String> paramsMap,final HashMap<String, String> fileMap,final Response.Listener<String> listener,final Response.ErrorListener volleyError){
		new AsyncTask<Void, Void, HttpResponse>(){
			@Override
			protected HttpResponse doInBackground(Void... params) {
				try {
		    		HttpPost request = new HttpPost(url);
		            ContentType textContentType = ContentType.create("text/plain","UTF-8"); 
		            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();  
		            multipartEntityBuilder.setCharset(Charset.forName("UTF-8"));//设置请求的编码格式  
		            Iterator it = paramsMap.entrySet().iterator();  
		            while (it.hasNext()) {  
		                Entry entry = (Entry) it.next();  
		                String key = (String) entry.getKey();  
		                String value = (String) entry.getValue();  
		                // Each text value becomes a text/plain part in UTF-8.
		                multipartEntityBuilder.addPart(key, new StringBody(value, textContentType));  
		            }  
		            it = fileMap.entrySet().iterator();  
		            // The first image that cannot be encoded ends the upload as failed, and nothing is sent
		            while (it.hasNext()) {  
		                Entry entry = (Entry) it.next();  
		                String key = (String) entry.getKey();  
		                String path = (String) entry.getValue();  
		                if(path==null){
		                	continue;
		                }
		                // Paths outside NetworkConstants.PATH are looked up in the ImageLoader
		                // memory cache under IMG_SERVE + path. Only the first cached bitmap is
		                // used, and nothing is read from disk in this branch.
		                if(!path.startsWith(NetworkConstants.PATH)){
		                	Bitmap bitmap =null;
			                List<Bitmap> m =  MemoryCacheUtils.findCachedBitmapsForImageUri(NetworkConstants.IMG_SERVE + path, ImageLoader.getInstance().getMemoryCache());
			    			if(m!=null&&!m.isEmpty()){
			    				bitmap = m.get(0);
			    			}
		                	if(bitmap!=null){
		                		ByteArrayOutputStream output = new ByteArrayOutputStream();  
				                if(bitmap.compress(Bitmap.CompressFormat.JPEG, 60, output)){  
				                	multipartEntityBuilder.addPart(key, new ByteArrayBody(output.toByteArray(),  
				                        "update_"+System.currentTimeMillis()+".jpg"));  
				                }else{
				                	volleyError.onErrorResponse(new VolleyError("图片读取失败"));
				                	return null;
				                }
		                	}else{
		                		volleyError.onErrorResponse(new VolleyError("图片读取失败"));
		                		return null;
		                	}
		                }else{
		                	// BitmapUtil.getimage decodes the local file. The bitmap is recycled
		                	// only after its JPEG bytes have been copied into the body part, so
		                	// the part keeps working without it.
		                	Bitmap bitmap = BitmapUtil.getimage(path);  
			                if(bitmap!=null){
			                	ByteArrayOutputStream output = new ByteArrayOutputStream();  
				                if(bitmap.compress(Bitmap.CompressFormat.JPEG, 60, output)){  
				                    ByteArrayBody byteArrayBody = new ByteArrayBody(output.toByteArray(),  
				                            "update_"+System.currentTimeMillis()+".jpg");  
				                    bitmap.recycle();
				                    multipartEntityBuilder.addPart(key, byteArrayBody);  
				                }else{
				                	volleyError.onErrorResponse(new VolleyError("图片读取失败"));
				                	return null;
				                }
			                }else{
			                	volleyError.onErrorResponse(new VolleyError("图片读取失败"));
			                	return null;
			                }
		                }
		            }  
		            HttpClient httpclient = new DefaultHttpClient();
		            request.setEntity(multipartEntityBuilder.build());  
		            HttpResponse r=httpclient.execute(request);
		            // Only status 500 is reported, as a ServerError. Every other status, 4xx
		            // included, reaches the listener as an ordinary body.
		            if(r.getStatusLine().getStatusCode()==500){
		            	volleyError.onErrorResponse(new ServerError());
		            	return null;
		            }else{
		            	// Buffering reads the body into memory on this thread, so onPostExecute
		            	// can turn it into a String later.
		            	r.setEntity(new BufferedHttpEntity(r.getEntity()));
		            	return r;
		            }
				} catch (Exception e) {
					e.printStackTrace();
					// Only UnknownHostException maps to NetworkError. Any other exception is
					// reported as TimeoutError, including a null map or an I/O failure while
					// sending.
					if(e instanceof UnknownHostException){
	    				volleyError.onErrorResponse(new NetworkError());
	    			}else{
	    				volleyError.onErrorResponse(new TimeoutError());
	    			}
					return null;
				}
			}
			
			// Runs on the UI thread and only acts when doInBackground returned a response; a null
			// response means an error callback has already fired. If reading the body fails, the
			// error is only printed, and neither callback is called.
			protected void onPostExecute(HttpResponse response) {
				if(response!=null){
					try {
						String r= EntityUtils.toString(response.getEntity());
						listener.onResponse(r);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
            }
		}.execute();
	}
	
	/**
	 * Same request and error flow as multipartEntity, but each fileMap value is sent as the file
	 * itself without re-encoding. A null path throws in new File, lands in the catch block and is
	 * reported as TimeoutError.
	 */
	public void multipartEntitys(final String url,final HashMap<String, String> paramsMap,final HashMap<String, String> fileMap,final Response.Listener<String> listener,final Response.ErrorListener volleyError){
		new AsyncTask<Void, Void, HttpResponse>(){
			@Override
			protected HttpResponse doInBackground(Void... params) {
				try {
		    		HttpPost request = new HttpPost(url);
		            ContentType textContentType = ContentType.create("text/plain","UTF-8"); 
		            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();  
		            multipartEntityBuilder.setCharset(Charset.forName("UTF-8"));//设置请求的编码格式  
		            Iterator it = paramsMap.entrySet().iterator();  
		            while (it.hasNext()) {  
		                Entry entry = (Entry) it.next();  
		                String key = (String) entry.getKey();  
		                String value = (String) entry.getValue();  
		                multipartEntityBuilder.addPart(key, new StringBody(value, textContentType));  
		            }  
		            it = fileMap.entrySet().iterator();  
		            while (it.hasNext()) {  
		                Entry entry = (Entry) it.next();  
		                String key = (String) entry.getKey();  
		                
		                String path = (String) entry.getValue();  
		               // FileBody reads the file only while execute writes the request. A missing
		               // or unreadable file therefore fails there, and the error listener receives
		               // a TimeoutError.
		               multipartEntityBuilder.addPart(key, new FileBody(new File(path)));
		            }  
		            HttpClient httpclient = new DefaultHttpClient();
		            request.setEntity(multipartEntityBuilder.build());  
		            HttpResponse r=httpclient.execute(request);
		            if(r.getStatusLine().getStatusCode()==500){
		            	volleyError.onErrorResponse(new ServerError());
		            	return null;
		            }else{
		            	r.setEntity(new BufferedHttpEntity(r.getEntity()));
		            	return r;
		            }
				} catch (Exception e) {
					e.printStackTrace();
					if(e instanceof UnknownHostException){
	    				volleyError.onErrorResponse(new NetworkError());
	    			}else{
	    				volleyError.onErrorResponse(new TimeoutError());
	    			}
					return null;
				}
			}
			
			protected void onPostExecute(HttpResponse response) {
				if(response!=null){
					try {
						String r= EntityUtils.toString(response.getEntity());
						listener.onResponse(r);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
            }
		}.execute();
	}
	
}

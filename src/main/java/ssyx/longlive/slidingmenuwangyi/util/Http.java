/*
 * Runs one HTTP call per method, each on a new DefaultHttpClient with 20-second connect and read
 * timeouts. A 200 reply has its body read as a string; any other status skips the body and yields
 * "error:" plus the code. doPost form-encodes name/value pairs, and doPostWithBody sends the
 * entity built by an HttpRequestEntiyBuilder and also returns the status. doGetLargeResponse
 * streams the body into a temp file instead. Network failures are not caught here and reach the
 * caller as ClientProtocolException or IOException.
 */
package ssyx.longlive.slidingmenuwangyi.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 用于Http请求的Api共享方法提供类 
 */
public class Http {

    /**
     * 以post形式提交处理对象
     * 
     * @param url    请求的url地址
     * @param entiyBuilder    用于生成HttpEntity的Builder
     */
    public HttpCallResponse doPostWithBody(String url,HttpRequestEntiyBuilder entiyBuilder) throws ClientProtocolException, IOException{
        HttpPost httpRequest = new HttpPost(url);
        // buildEntiy is called once, before the request runs, so the builder alone decides what
        // body is sent.
        httpRequest.setEntity(entiyBuilder.buildEntiy());

        HttpClient httpClient = new DefaultHttpClient();
        // Both values are in milliseconds: 20000 allows 20 s to open the connection and 20 s of
        // silence while waiting for data.
        httpClient.getParams().setParameter("http.connection.timeout", 20000);
        httpClient.getParams().setParameter("http.socket.timeout", 20000);
        HttpResponse httpResponse = httpClient.execute(httpRequest);
        String strResult=null;
        // The code is kept for every reply so it can be returned below; for a non-200 reply the
        // body is skipped and the text becomes, for example, "error:404".
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        if (statusCode == HttpStatus.SC_OK) {
            //请求和响应都成功了
            HttpEntity entity = httpResponse.getEntity();
            strResult = EntityUtils.toString(entity);
            Log.e("POST服务器返回", strResult);
        } else {
            //请求失败了
            strResult = "error:" + statusCode;
        }
        HttpCallResponse callresponse=new HttpCallResponse();
        callresponse.setCode(statusCode);
        // Returning the code beside the text lets a caller branch on the number instead of testing
        // for the error: prefix.
        callresponse.setReponseContent(strResult);
        return callresponse;
    }


    /**
     * 以post形式提交处理对象
     * @param url
     * @param params
     * @throws ClientProtocolException
     * @throws IOException
     */
    public String doPost(String url,List<NameValuePair> params) throws ClientProtocolException, IOException{
        HttpPost httpRequest = new HttpPost(url);
        //Post请求参数必须用NameValuePair对象
        httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter("http.connection.timeout", 20000);
        httpClient.getParams().setParameter("http.socket.timeout", 20000);
        HttpResponse httpResponse = httpClient.execute(httpRequest);
        String strResult=null;
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        if (statusCode == HttpStatus.SC_OK) {
            //请求和响应都成功了
            HttpEntity entity = httpResponse.getEntity();
            strResult = EntityUtils.toString(entity);
            Log.e("POST服务器返回", strResult);
        } else {
            //请求失败了
            strResult = "error:" + statusCode;
        }
        return strResult;
    }

    /**
     * 以基本的Get方式请求一个Api,返回Api响应结果
     */
    public String doGet(String url) throws ClientProtocolException, IOException{    	
    	// Only the first token value is masked before logging; the regex stops at the next &, so
    	// ?token=abc&id=3 logs as ?token=***&id=3.
    	Log.e("GET请求：", url.replaceFirst("token=[^&]*", "token=***"));
        String strResult=null;
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();     
        httpClient.getParams().setParameter("http.connection.timeout", 20000);
        httpClient.getParams().setParameter("http.socket.timeout", 20000);
        HttpResponse httpResponse = httpClient.execute(httpGet);
        int statusCode=httpResponse.getStatusLine().getStatusCode();
        if (statusCode == HttpStatus.SC_OK) {
            //请求和响应都成功了
            HttpEntity entity = httpResponse.getEntity();
            strResult = EntityUtils.toString(entity);
            Log.e("GET服务器返回", strResult);
        } else {
            //请求失败了
            strResult = "error:" + statusCode;           
        }
        // The body is already held as a string at this point, so closing the client's connections
        // loses nothing.
        httpClient.getConnectionManager().shutdown();
        return strResult;
    }

    /**
     * 以基本的Get方式请求一个Api,大数据响应写入临时文件
     */
    public File doGetLargeResponse(String url) throws ClientProtocolException, IOException{
        Log.e("GET请求：", url.replaceFirst("token=[^&]*", "token=***"));
        File respoutput=null;
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();     
        httpClient.getParams().setParameter("http.connection.timeout", 20000);
        httpClient.getParams().setParameter("http.socket.timeout", 20000);
        HttpResponse httpResponse = httpClient.execute(httpGet);
        // Any status other than 200 leaves respoutput null, so the caller gets null rather than an
        // error string.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        	File largeCacheFile=File.createTempFile("http_response_", ".bin");
        	FileOutputStream fout=new FileOutputStream(largeCacheFile);
        	HttpEntity entity = httpResponse.getEntity();
        	try {
        		// writeTo copies the body straight from the stream into the file, so a large
        		// response is never held in memory whole.
        		entity.writeTo(fout);
        		fout.flush();
        	} catch (IOException e) {
        		// a broken download leaves no partial file behind
        		largeCacheFile.delete();
        		// Rethrowing after the delete keeps the failure visible to the caller, while the
        		// finally block still closes the stream.
        		throw e;
        	} finally {
        		fout.close();
        	}
        	respoutput=largeCacheFile;
        }
        httpClient.getConnectionManager().shutdown();
        return respoutput;
    }

}

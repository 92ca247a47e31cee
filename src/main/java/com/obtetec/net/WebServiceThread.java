/*
 * Runs one HTTP request on its own thread and reports each stage to an IWebService listener.
 * Before start(), callers may add form pairs with addNameValue, a JSON payload with setJsonData,
 * and timeouts. run() sends a GET when no body was built and a POST with a form-encoded body
 * otherwise, and it uses an SSL-configured client for https URLs. The listener gets an event per
 * stage, the status code, the body as a string, or, on failure, the stage reached together with
 * the exception. The static trust context and hostname setting are shared by all instances and
 * affect https clients built after they are set.
 */
package com.obtetec.net;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WebServiceThread extends Thread
{
	/**
	 * iwsError receives the last state assigned before the failure. For example, NULL means the
	 * client could not be built, and RETURN_DATA means the body could not be read.
	 */
	public enum State {NULL,INIT_URL,SET_DATA,POST_DATA,STATUS_LINE,RETURN_DATA,DONE};

	//--------------------------------------------------------------------------
	final public int DEFAULT_CONNECTION_TIMEOUT = 5000;
	final public int DEFAULT_READ_TIMEOUT = 15000;
	//--------------------------------------------------------------------------
	private int mConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
	private int mReadTimeout       = DEFAULT_READ_TIMEOUT;
	/**
	 * This list is null until the first pair is added. setJsonData consumes it and resets it to
	 * null.
	 */
	private List<NameValuePair> mNameValuePair = null;
	private String mUrl;
	/**
	 * A non-null body makes run() send a POST instead of a GET.
	 */
	private HttpEntity mData;
	/**
	 * This is the caller's object returned by getUser(). It is cleared when run() ends.
	 */
	private Object mRef;
	private IWebService mIWS;
	private boolean mAbort;
	/**
	 * These fields are static, so the setting applies to every instance.
	 */
	private static SSLContext mSslContext;
	private static boolean mAllowAllHosts;

	//--------------------------------------------------------------------------
	public WebServiceThread( Object ref, IWebService iws, String url )
	{
		mRef = ref;
		mIWS = iws;
		mUrl = url;
		mAbort = false;
		mData = null;
		return;
	}

	//--------------------------------------------------------------------------
	public interface IWebService
	{
		public void iwsStatusLine( WebServiceThread theWS, int code );

		public void iwsReader( WebServiceThread theWS, String json );

		public void iwsError( WebServiceThread theWS, State state, Exception er );

		public void iwsEvent( WebServiceThread theWS, State state );

	}//IWebService

	//--------------------------------------------------------------------------
	static public JSONObject String2Json( String data )
	{
		try
		{
			return new JSONObject(data);
		}
		catch( Exception er )
		{
		}
		return null;
	}
	//--------------------------------------------------------------------------
	public void addNameValue( String name, String value )
	{
		if( mNameValuePair == null )
		{
			mNameValuePair = new LinkedList<NameValuePair>();
		}
		mNameValuePair.add( new BasicNameValuePair(name,value) );
		return;
	}
	
	//--------------------------------------------------------------------------
	public void addNameValue( List<String> in )
	{
		String name,value;
		// Names and values alternate. For example, ["a","1","b"] gives len 2, so only a=1 is
		// added.
		int len = in.size();
		// a trailing name without a value is ignored
		len = ( ( len % 2 ) == 1 ) ? len-1 : len;

		if( mNameValuePair == null )
		{
			mNameValuePair = new LinkedList<NameValuePair>();
		}

		for( int ii = 0; ii < len; )
		{
			name  = in.get(ii++);
			value = in.get(ii++);
			mNameValuePair.add( new BasicNameValuePair(name,value) );
		}
		return;
	}

	//--------------------------------------------------------------------------
	public void setJsonData( String json )
	{
		List<NameValuePair> list;
		
		// The json pair always goes last. For example, pairs a=1 and json "{}" encode as
		// a=1&json=%7B%7D.
		list = ( ( mNameValuePair != null ) ? mNameValuePair : new LinkedList<NameValuePair>() );
		list.add( new BasicNameValuePair("json",json) );
		try
		{
			String theNVP = URLEncodedUtils.format( list, "UTF-8" );
			// URLEncodedUtils writes spaces as "+", and this turns them back into literal spaces.
			// A literal plus was already encoded as %2B, so it is not affected.
			theNVP = theNVP.replace("+"," ");
			StringEntity strEntity = new StringEntity(theNVP,"UTF-8");
			strEntity.setContentType("application/x-www-form-urlencoded");
			mData = strEntity;
			// The pairs are cleared once they are folded into the body. When the encoding fails,
			// they are dropped too, and mData keeps its previous value.
			mNameValuePair = null;
		}
		catch( UnsupportedEncodingException wrongEncoding )
		{
			mNameValuePair = null;
		}
		catch( Exception er )
		{
			mNameValuePair = null;
		}
		return;
	}

	//--------------------------------------------------------------------------
	public Object getUser()
	{
		return mRef;
	}
	
	//--------------------------------------------------------------------------
	public void setConnectionTimeout( int msecs )
	{
		mConnectionTimeout = msecs;
		return;
	}
	
	//--------------------------------------------------------------------------
	public void setReadTimeout( int msecs )
	{
		mReadTimeout = msecs;
		return;
	}

	//--------------------------------------------------------------------------
	private void disableProxy( HttpClient httpclient )
	{
		// ConnRouteParams.NO_HOST as the default proxy makes the client connect directly, whatever
		// proxy would otherwise apply.
		final HttpHost noproxy = new HttpHost(ConnRouteParams.NO_HOST);
		httpclient.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, noproxy);
		return;
	}

	//--------------------------------------------------------------------------
	public void run() 
	{
		HttpClient httpclient = null;
		HttpResponse response;
		int httpstat;
		State state = State.NULL;

		//---------------------------------------------------------------------------------
		HttpParams httpParams = new BasicHttpParams();
		// The timeouts are read only here, so the setters take effect only if called before
		// start().
		HttpConnectionParams.setConnectionTimeout( httpParams, mConnectionTimeout );
		HttpConnectionParams.setSoTimeout(httpParams, mReadTimeout );
		//---------------------------------------------------------------------------------

		try
		{
			boolean useSsl;
			// The prefix check is case-sensitive, so "HTTPS:" gets the plain client.
			useSsl = mUrl.startsWith("https:");
			httpclient = getHttpClient(useSsl,httpParams);

			disableProxy(httpclient);

			// Pairs added without a setJsonData call are still sent, as a POST with json={}
			// appended.
			if( mNameValuePair != null )
			{
				setJsonData("{}");
			}
			
			if( mData == null )
			{
				HttpGet httpget;

				state = State.INIT_URL;
				httpget = new HttpGet(mUrl);
				mIWS.iwsEvent(this, state);

				// The GET branch also reports the execute step as POST_DATA, so the listener sees
				// the same stage names for both methods.
				state = State.POST_DATA;
				response = httpclient.execute(httpget);
				mIWS.iwsEvent(this, state);
			}
			else
			{
				HttpPost httppost;

				state = State.INIT_URL;
				httppost = new HttpPost(mUrl);
				mIWS.iwsEvent(this, state);
				
				state = State.SET_DATA;
				httppost.setEntity(mData);
				mIWS.iwsEvent(this, state);
				
				state = State.POST_DATA;
				response = httpclient.execute(httppost);
				mIWS.iwsEvent(this, state);
			}
			
			state = State.STATUS_LINE;
			httpstat = response.getStatusLine().getStatusCode();
			mIWS.iwsStatusLine( this, httpstat );

			state = State.RETURN_DATA;
			// EntityUtils.toString throws when the response has no entity, and that case is
			// reported through iwsError with RETURN_DATA.
			String body = EntityUtils.toString( response.getEntity() );
			mIWS.iwsReader( this, body );
			
			mIWS.iwsEvent( this, State.DONE );
		}
		catch( Exception er )
		{
			// Every failure is reported here on this thread, and no DONE event follows it.
			mIWS.iwsError( this, state, er );
		}
		finally
		{
			// The user object is cleared so getUser() returns null after the request. Shutting
			// down the connection manager releases the connections this client opened.
			mRef = null;
			if( httpclient != null )
			{
				httpclient.getConnectionManager().shutdown();
			}
		}
		return;
	}

	//--------------------------------------------------------------------------
	public void abort()
	{
		mAbort = true;
		return;
	}
	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	/**
	 * Return a default instance of {@link HttpClient HttpClient} depending on
	 * the kind of URL ('http' or 'https').
	 */
	private static HttpClient getHttpClient( boolean secure, HttpParams httpParameters ) throws Exception
	{
		return ( ( secure ) ? sslHttpClient( httpParameters ) : new DefaultHttpClient( httpParameters ) );
	}
	
	/**
	 * Allow any hostname
	 */
	public static void allowAllHosts( boolean allow )
	{
		mAllowAllHosts = allow;
		return;
	}

	/**
	 * Return an instance of {@link HttpClient HttpClient} to be used with
	 * 'https' calls, using a default SSL configuration.
	 */
	private static HttpClient sslHttpClient( HttpParams httpParameters ) 
			throws Exception
	{
		HttpClient httpClient = new DefaultHttpClient( httpParameters );

		// Without a trust context, the default client keeps its built-in https handling.
		if( mSslContext != null )
		{
			// Hostnames are checked browser-style unless allowAllHosts(true) was set. The scheme
			// registered on port 443 replaces the client's own https scheme.
			CustomSSLSocketFactory layeredSocketFactory = new CustomSSLSocketFactory(
					mSslContext, new BrowserCompatHostnameVerifier());

			if (mAllowAllHosts)
				layeredSocketFactory
						.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			Scheme sch = new Scheme("https", layeredSocketFactory, 443);
			httpClient.getConnectionManager().getSchemeRegistry().register(sch);
		}

		return httpClient;
	}

	/**
	 * Set up a common trustStore, no client keystore, no passphrases (null).
	 * 
	 * @throws Exception
	 *             if anything goes wrong
	 */
	public static void defaultTrustSslContext( String trustFilePath )
			throws Exception
	{
		// The file is closed in the finally block even when building the context throws.
		InputStream trustStore = new BufferedInputStream(new FileInputStream(
				trustFilePath));
		try
		{
			defaultTrustSslContext(trustStore);
		}
		finally
		{
			trustStore.close();
		}
	}

	/**
	 * Set up a common trustStore, no client keystore, no passphrases (null).
	 * 
	 * @throws Exception
	 *             if anything goes wrong
	 */
	public static void defaultTrustSslContext( InputStream trustStore )
			throws Exception
	{
		// Storing the context in a static field affects only https clients built by later
		// requests.
		mSslContext = SslContextHelper.trustSslContext(trustStore);
		return;
	}
	//--------------------------------------------------------------------------
}

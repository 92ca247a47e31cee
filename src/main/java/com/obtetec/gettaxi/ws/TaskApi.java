/*
 * Runs one JSON web-service call as a task. run builds a WebServiceThread for mUrl plus "/" plus
 * mUri and runs it synchronously. The thread reports its progress through the IWebService
 * callbacks, which fill mRtn, mStatusCode, mApiStatus and the inherited mState and mException.
 * Once the thread returns, run reads mState to choose the done or error path, and subclasses read
 * the body through the parseOkResponse and parseErrResponse hooks. setUrl must be called before
 * run, since a null mUrl would build an address beginning "null/".
 */
package com.obtetec.gettaxi.ws;

import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obtetec.gettaxi.WebService;
import com.obtetec.net.L;
import com.obtetec.net.WebServiceThread;
import com.obtetec.util.TaskItem;

import org.json.JSONObject;

/**
 * Web Service API Task
 *
 */
public class TaskApi extends TaskItem implements WebServiceThread.IWebService {
    protected String mUri;
    protected String mParam;
    protected ITaskApi mITaskApi;
    private WebServiceThread mWSTh;

    /**
     * Raw response body as delivered by iwsReader; it stays null if the thread never delivers one,
     * and packBundle later replaces null with "{}".
     */
    protected String mRtn;
    protected JSONObject mJo;
    protected int mStatusCode;
    protected boolean mErrorDocument;
    protected int mTimeoutConnect = 15000;
    protected int mTimeoutRead = 5000;
    /**
     * Holds one of the WsUtil STATUS codes, or -1 until an outcome is recorded.
     */
    protected int mApiStatus;
    protected Exception mJsonStatus;
    protected Exception mTransportStatus;
    private int mWebServiceStatus;
    protected String mUrl;

    /**
     * Shared by every task in the process; when non-null, each run adds it to the request as the
     * "tmc_locale" name-value pair.
     */
    public static String mDefaultLocale = null;

    public TaskApi(String uri) {
        super();
        mUri = uri;
        mParam = null;
        mWSTh = null;
        mApiStatus = -1;
        mWebServiceStatus = -1;
    }

    public TaskApi(String uri, String param) {
        super();
        mUri = uri;
        L.msg("action uri %s%n", uri);
        mParam = param;
        mWSTh = null;
        mApiStatus = -1;
        mWebServiceStatus = -1;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setParams(String param) {
        mParam = param;
        L.msg("param %s%n", param);
    }

    public void setITaskApi(ITaskApi iTaskApi) {
        mITaskApi = iTaskApi;
    }

    @Override
    public void run() {
        // STATUS_ENCODING_ERROR, which can be set through setApiStatus before run, skips the
        // network entirely and reports the stored exception through the error path.
        if (mApiStatus == WsUtil.STATUS_ENCODING_ERROR) {
            if (mITaskApi != null) {
                try {
                    mITaskApi.error(this, mException);
                } catch (Exception e) {
                }
            }
            error(this, mException);
            idle();
            return;
        }

        // Reset on each run so that a failure before any status line leaves -1 rather than a code
        // from an earlier run.
        mStatusCode = -1;
        mState = TaskItem.State.START;
        // Aborting any earlier thread first keeps at most one request owned by this task.
        if (mWSTh != null) {
            mWSTh.abort();
            mWSTh = null;
        }
        mWSTh = new WebServiceThread(null, this, mUrl + "/" + mUri);
        mWSTh.setConnectionTimeout(mTimeoutConnect);
        mWSTh.setReadTimeout(mTimeoutRead);

        if (mDefaultLocale != null){
            mWSTh.addNameValue("tmc_locale", mDefaultLocale);
        }

        if (mParam != null) {
            mWSTh.setJsonData(mParam);
        }

        // Runs on the caller's thread, so every callback below has fired by the time it returns
        // and mState is final here.
        mWSTh.run();

        if (mState == TaskItem.State.DONE) {
            // A non-2xx status line sets STATUS_WEB_ERROR, but iwsEvent overwrites it once the
            // body parses. A 404 with {"status":"OK"} therefore still reaches parseOkResponse,
            // while isErrorDocument keeps the HTTP verdict.
            if (mApiStatus == WsUtil.STATUS_OK) {
                parseOkResponse();
            } else if (mApiStatus == WsUtil.STATUS_SVC_ERROR) {
                parseErrResponse();
            }
            if (mITaskApi != null) {
                // Listener exceptions are swallowed so that the inherited done and error callbacks
                // still run after the listener.
                try {
                    mITaskApi.done(this);
                } catch (Exception e) {
                }
            }
            done(this);
        } else {
            if (mITaskApi != null) {
                try {
                    mITaskApi.error(this, mException);
                } catch (Exception e) {
                }
            }
            error(this, mException);
        }

        idle();
    }

    @Override
    public void close(TaskItem item) {
        // mUri and the status fields are kept, so getUri, getStatusCode and isErrorDocument still
        // answer after close.
        mUrl = null;
        if (mWSTh != null) {
            mWSTh.abort();
            mWSTh = null;
        }
        mParam = null;
        mRtn = null;
        mJo = null;
        mJsonStatus = null;
        mTransportStatus = null;
        mITaskApi = null;
    }

    @Override
    public void iwsEvent(WebServiceThread sender, WebServiceThread.State state) {
        switch (state) {
            case INIT_URL:
                break;
            case SET_DATA:
                break;
            case POST_DATA:
                break;
            case STATUS_LINE:
                break;
            case RETURN_DATA:
                break;
            case DONE:
                // Any body that is not a JSON object with a string "status" field, including a
                // null mRtn, lands in the catch as STATUS_JSON_ERROR. A "status" other than "OK"
                // counts as a completed call with STATUS_SVC_ERROR.
                try {
                    mJo = new JSONObject(mRtn);

                    if (mJo.getString("status").equals("OK")) {
                        mState = TaskItem.State.DONE;
                        mApiStatus = WsUtil.STATUS_OK;
                    } else {
                        mState = TaskItem.State.DONE;
                        mApiStatus = WsUtil.STATUS_SVC_ERROR;
                    }
                }
                catch (Exception ex) {
                    mState = TaskItem.State.ERROR;
                    mApiStatus = WsUtil.STATUS_JSON_ERROR;
                    mJsonStatus = ex;
                    mException = ex;
                }

                break;
        }
    }

    @Override
    public void iwsError(WebServiceThread sender, WebServiceThread.State state, Exception ex) {
        // A state not listed here keeps the previous mApiStatus but is still marked as a failure
        // below.
        switch (state) {
            case INIT_URL:
            case SET_DATA:
                mApiStatus = WsUtil.STATUS_NET_ERROR;
                mTransportStatus = ex;
                break;
            case POST_DATA:
                mApiStatus = WsUtil.STATUS_POST_ERROR;
                mTransportStatus = ex;
                break;
            case STATUS_LINE:
            case RETURN_DATA:
                mApiStatus = WsUtil.STATUS_WEB_ERROR;
                mTransportStatus = ex;
                break;
        }

        mState = TaskItem.State.ERROR;
        mException = ex;

        // Records only the failing stage as a Crashlytics custom key, not the exception text.
        FirebaseCrashlytics.getInstance().setCustomKey("iwsError", String.format("state: %s", state));
        L.msg("iwsError: state %s, %s%n", state, ex.toString());
    }

    @Override
    public void iwsStatusLine(WebServiceThread sender, int status) {
        L.msg("%s: Status: %d%n", sender, status);
        mStatusCode = status;
        // Example: 204 leaves mErrorDocument false, while 404 or 500 sets it and marks
        // STATUS_WEB_ERROR.
        mErrorDocument = !(status >= 200 && status <= 299);
        if (mErrorDocument) {
            mApiStatus = WsUtil.STATUS_WEB_ERROR;
        }
    }

    @Override
    public void iwsReader(WebServiceThread sender, String rtn) {
        mRtn = rtn;
    }

    public String getUri() {
        return mUri;
    }

    public JSONObject getReturnJsonObject() {
        return mJo;
    }

    public String getReturnString() {
        return mRtn;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isErrorDocument() {
        return mErrorDocument;
    }

    /**
     * Copies the "handle" field into the WebService context when it is present; a missing field is
     * ignored, and mLastError is cleared either way.
     */
    public static void parseOkResponse(WebService ws, JSONObject jo) {
        try {
            ws.mCtx.handle = jo.getString("handle");
        } catch (Exception ex) {
        }

        ws.mLastError = 0;
    }

    /**
     * Empty hooks for subclasses; run calls one of them only after the body parsed as JSON.
     */
    public void parseOkResponse() {
    }

    public void parseErrResponse() {
    }

    protected void setApiStatus(int apiStatus) {
        // Only codes from 0 to STATUS_ERROR_MAX are accepted; for example, 7 or -1 is silently
        // ignored.
        if (apiStatus < 0 || apiStatus > WsUtil.STATUS_ERROR_MAX)
            return;
        mApiStatus = apiStatus;
    }

    public Bundle packBundle() {
        Bundle b = new Bundle();

        b.putString("name", mUri);
        b.putInt("apiStatus", mApiStatus);
        // Writes "{}" back into mRtn, so getReturnString also returns "{}" afterwards.
        if (mRtn == null) {
            mRtn = "{}";
        }
        b.putString("respStr", mRtn);

        // "errStr" is present only when an exception was recorded, and it holds the WsUtil message
        // chosen for that exception's type.
        if (mException != null) {
            b.putString("errStr", WsUtil.ErrorString(mException));
        }

        return b;
    }
}

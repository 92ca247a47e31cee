/*
 * Holds the STATUS codes that TaskApi stores in mApiStatus and turns failures into user-facing
 * messages. One ErrorString overload picks a message from an exception's type, the other from one
 * of those codes.
 */
package com.obtetec.gettaxi.ws;

import com.obtetec.net.L;

import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * Utility class contain error handling routines
 *
 */
public class WsUtil {
    public static final int STATUS_OK = 0;
    public static final int STATUS_NET_ERROR = 1;
    public static final int STATUS_WEB_ERROR = 2;
    public static final int STATUS_POST_ERROR = 3;
    public static final int STATUS_JSON_ERROR = 4;
    public static final int STATUS_SVC_ERROR = 5;
    public static final int STATUS_ENCODING_ERROR = 6;
    public static final int STATUS_ERROR_MAX = 6;

    public static final String ErrorString(Exception exception) {
        String rtn;
        String s = exception.getMessage();

        L.msg("ERR " + exception);
        // Rethrowing the exception lets the catch clauses act as a type switch; anything that is
        // not a socket, unknown-host or JSON failure falls to the last clause.
        try {
            throw exception;
        } catch (SocketException e) {
            // Network is unreachable
            if (s.equals("Network unreachable"))
                rtn = "請檢查WiFi或行動網路是否正常,\n或移動到收訊正常的地方再試";
            else
                rtn = "無法與服務器建立連線";
        } catch (UnknownHostException e) {
            // Unable to resolve host
            rtn = "請檢查WiFi或行動網路是否正常,\n或移動到收訊正常的地方再試";
        }  catch (JSONException e) {
            rtn = "系統忙碌, 請稍後再試";
        } catch (Exception e) {
            rtn = "目前無法取得資料，請檢查您的行動網路連線";
        }
        return rtn;
    }

    public static final String ErrorString(int errCode) {
        // Codes without a branch, such as STATUS_OK, STATUS_SVC_ERROR and STATUS_ENCODING_ERROR,
        // keep this default message. Every message ends with the code in parentheses, for example
        // "(2)".
        String rtn = "目前系統忙碌, 請稍後再試, 或撥打叫車電話(" + errCode + ")";
        if (errCode == WsUtil.STATUS_NET_ERROR)
            rtn = "請檢查WiFi或行動網路是否正常,\n或移動到收訊正常的地方再試(" + errCode + ")";
        else if (errCode == WsUtil.STATUS_JSON_ERROR)
            rtn = "系統忙碌, 請稍後再試, 或撥打叫車電話(" + errCode + ")";
        else if (errCode == WsUtil.STATUS_WEB_ERROR)
            rtn = "現在系統忙碌, 請稍後再試, 或撥打叫車電話(" + errCode + ")";
        else if (errCode == WsUtil.STATUS_POST_ERROR)
            rtn = "請檢查WiFi或行動網路是否正常,\n或移動到收訊正常的地方再試(" + errCode + ")";

        return rtn;
    }
}

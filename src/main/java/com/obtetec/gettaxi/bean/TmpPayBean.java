/*
 * Carries scan-payment data as public fields that callers read and write directly, with no
 * accessors.
 */
package com.obtetec.gettaxi.bean;

public class TmpPayBean {
        public PayCardBean cardBean;
        public boolean isNetChecked;
        public int scanType;     //1為DispatchCall, 2為CasherServlet
        public String QRCode;   //掃描QR內容
        public String productId;    //掃QR，Service給的PID
        public String districtQ;    //掃QR，Service給的DistrictQ
        public String _id;  //掃QR，Service給的_id
        public String mWorkId;  //掃QR, Service給的workid
        public String salesId;  //本地切帳次要條件，當切分帳的分帳位置不對時，且更新無salesid，需要從切帳時的相同salesid來比對，並指定位置
        public String shopId;
        public String target;   //記錄從哪個頁面進入掃描

        /**
         * Only QRCode and isNetChecked get explicit values; scanType stays 0, matching neither
         * documented source.
         */
        public TmpPayBean() {
            QRCode = "";
            isNetChecked = false;
        }
    }

package com.obtetec.gettaxi.callcase.data;

/**
 * 貨態選單項目 (包裝種類、付款方式)
 *  title : 顯示文字 (server "text")
 *  value : 送出的值 (server "value")
 */
public class CallCaseSelectedItem {

    private String title;
    private String value;

    public CallCaseSelectedItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}

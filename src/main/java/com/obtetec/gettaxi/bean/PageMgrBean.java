/*
 * Plain mutable holder for an id, a target, four page strings and a description, with a getter and
 * setter per field. Only the default constructor exists, so each field is null until its setter
 * runs. getId and setId work on the field "_id".
 */
package com.obtetec.gettaxi.bean;

public class PageMgrBean {
    private String _id;
    private String target;
    private String Page1;
    private String Page2;
    private String Page3;
    private String Page4;
    private String Desc;

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getPage1() {
        return Page1;
    }

    public void setPage1(String page1) {
        this.Page1 = page1;
    }

    public String getPage2() {
        return Page2;
    }

    public void setPage2(String page2) {
        this.Page2 = page2;
    }

    public String getPage3() {
        return Page3;
    }

    public void setPage3(String page3) {
        this.Page3 = page3;
    }

    public String getPage4() {
        return Page4;
    }

    public void setPage4(String page4) {
        this.Page4 = page4;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        this.Desc = desc;
    }

}

package com.obtetec.gettaxi.data;

import com.obtetec.gettaxi.bean.Offset;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.bean.ServiceFee;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.ws.StopMission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything the member chose for the next call: the points (origin first, destination last when
 * there is one), the business, condition and pay method picked by index, the coupon, card,
 * signing or wallet that pays, the messages for the driver, the fare quote and tip, and the
 * stop-calling times the server reported.
 */
public class DispatchInfo implements Serializable {
    private ArrayList<Address> point;
    private ArrayList<Business> business;
    private int businessIndex;
    private int conditionIndex;
    private int payMethodIndex;
    /** Used while payMethodIndex is outside the selected condition's list. */
    private PayMethod otherPayMethod;
    private int selectedPayTabPosition;
    private PayCouponBean coupon;
    private PayCardBean creditCard;
    private boolean creditCardBonus;
    private PayCardBean reimburseCardBean;
    private PaySigningBean signing;
    private PaySigningBean reimburseSigning;
    private PpeNegoMsgBean nego;
    private Offset offset;
    private boolean offsetEnable;
    private Welfare selectedWelfare;
    private ServiceFee serviceFee;
    private PreFare preFare;
    private String fixFareRequest;
    private String jsonBookInfo;
    private HashMap<String, ?> driverText;
    private String extraMessage;
    private String extraMessageHail;
    private String extraMessageCallcar;
    private String inDispatchMsg;
    private String isCarCallAgent;
    private String setId;
    private String pxpayToken;
    private int tip;
    private boolean gpsEnable;
    private boolean needCard;
    private boolean discount;
    private HashMap<String, StopMission> stopMissions;
    private long noshowStopTime;
    private long cancelStopTime;
    private long latecancelStopTime;

    public DispatchInfo() {
        point = new ArrayList<>();
        business = new ArrayList<>();
        extraMessage = "";
        extraMessageHail = "";
        extraMessageCallcar = "";
        inDispatchMsg = "";
        isCarCallAgent = "";
        setId = "";
        pxpayToken = "";
        driverText = new HashMap<>();
        stopMissions = new HashMap<>();
    }

    public ArrayList<Address> getPoint() {
        return point;
    }

    public void setPoint(ArrayList<Address> point) {
        this.point = point != null ? point : new ArrayList<>();
    }

    /** Point 0; null when there is none. */
    public Address getOrigin() {
        return point.size() > 0 ? point.get(0) : null;
    }

    /**
     * Sets point 0. Null leaves no points, since the others make no sense without an origin.
     */
    public void setOrigin(Address origin) {
        if (origin == null)
            point.clear();
        else if (point.isEmpty())
            point.add(origin);
        else
            point.set(0, origin);
    }

    /** The last point when there are two or more; null otherwise. */
    public Address getDestination() {
        return point.size() > 1 ? point.get(point.size() - 1) : null;
    }

    /**
     * Replaces the last point, or adds it after the origin. Null removes the destination and the
     * midway points, keeping the origin.
     */
    public void setDestination(Address destination) {
        if (destination == null) {
            while (point.size() > 1)
                point.remove(point.size() - 1);
        } else if (point.size() > 1) {
            point.set(point.size() - 1, destination);
        } else {
            if (point.isEmpty())
                point.add(null);
            point.add(destination);
        }
    }

    public ArrayList<Business> getBusiness() {
        return business;
    }

    public Business getBusiness(int index) {
        return business.get(index);
    }

    public void setBusiness(ArrayList<Business> business) {
        this.business = business != null ? business : new ArrayList<>();
    }

    /** Index of the business with this bfleet id; -1 when none has it. */
    public int findBusinessIndex(String bfleetId) {
        for (int i = 0; i < business.size(); i++) {
            if (business.get(i).getBfleetId().equals(bfleetId))
                return i;
        }
        return -1;
    }

    /** Index of the condition with this code in b; -1 when none has it or b is null. */
    public int findConditionIndex(Business b, String code) {
        if (b == null) return -1;
        for (int i = 0; i < b.getCondition().size(); i++) {
            if (b.getCondition(i).getCode().equals(code))
                return i;
        }
        return -1;
    }

    /** Index of the first pay method of c with this payUi; -1 when none has it. */
    public int findPaymethodIndex(Condition c, int payUi) {
        if (c == null) return -1;
        for (int i = 0; i < c.getPayMethod().size(); i++) {
            if (c.getPayMethod(i).getPayUi() == payUi)
                return i;
        }
        return -1;
    }

    public int getBusinessIndex() {
        return businessIndex;
    }

    public void setBusinessIndex(int businessIndex) {
        this.businessIndex = businessIndex;
    }

    public void setConditionIndex(int conditionIndex) {
        this.conditionIndex = conditionIndex;
    }

    public int getPayMethodIndex() {
        return payMethodIndex;
    }

    /**
     * An index outside the selected condition's pay methods falls back to 0.
     */
    public void setPayMethodIndex(int payMethodIndex) {
        Condition c = getSelectedCondition();
        this.payMethodIndex = (c != null && payMethodIndex >= 0 && payMethodIndex < c.getPayMethod().size()) ? payMethodIndex : 0;
    }

    /**
     * With keep, the index is taken as it is even when the condition has no such method; the
     * selected pay method is then a cash method the caller may change.
     */
    public void setPayMethodIndex(int payMethodIndex, boolean keep) {
        if (keep) {
            this.payMethodIndex = payMethodIndex;
            this.otherPayMethod = null;
        } else {
            setPayMethodIndex(payMethodIndex);
        }
    }

    /** The selected business; null when the index is out of range. */
    public Business getSelectedBusiness() {
        return businessIndex >= 0 && businessIndex < business.size() ? business.get(businessIndex) : null;
    }

    /** The selected condition of the selected business; null when an index is out of range. */
    public Condition getSelectedCondition() {
        Business b = getSelectedBusiness();
        if (b == null || conditionIndex < 0 || conditionIndex >= b.getCondition().size()) return null;
        return b.getCondition(conditionIndex);
    }

    public PayMethod getSelectedPayMethod() {
        Condition c = getSelectedCondition();
        if (c != null && payMethodIndex >= 0 && payMethodIndex < c.getPayMethod().size())
            return c.getPayMethod(payMethodIndex);
        if (otherPayMethod == null)
            otherPayMethod = new PayMethod();
        return otherPayMethod;
    }

    /** Tab of the pay page last used (person, company, discount...). */
    public int getSelectedPayTabPosition() {
        return selectedPayTabPosition;
    }

    public void setSelectedPayTabPosition(int selectedPayTabPosition) {
        this.selectedPayTabPosition = selectedPayTabPosition;
    }

    public PayCouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(PayCouponBean coupon) {
        this.coupon = coupon;
    }

    public PayCardBean getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(PayCardBean creditCard) {
        this.creditCard = creditCard;
    }

    /** True when the card's bonus points pay part of the fare. */
    public boolean getCreditCardBonus() {
        return creditCardBonus;
    }

    public void setCreditCardBonus(boolean creditCardBonus) {
        this.creditCardBonus = creditCardBonus;
    }

    public PayCardBean getReimburseCardBean() {
        return reimburseCardBean;
    }

    public void setReimburseCardBean(PayCardBean reimburseCardBean) {
        this.reimburseCardBean = reimburseCardBean;
    }

    public PaySigningBean getSigning() {
        return signing;
    }

    public void setSigning(PaySigningBean signing) {
        this.signing = signing;
    }

    public PaySigningBean getReimburseSigning() {
        return reimburseSigning;
    }

    public void setReimburseSigning(PaySigningBean reimburseSigning) {
        this.reimburseSigning = reimburseSigning;
    }

    public PpeNegoMsgBean getNego() {
        return nego;
    }

    public void setNego(PpeNegoMsgBean nego) {
        this.nego = nego;
    }

    public Offset getOffset() {
        return offset;
    }

    public void setOffset(Offset offset) {
        this.offset = offset;
    }

    public void setOffsetEnable(boolean offsetEnable) {
        this.offsetEnable = offsetEnable;
    }

    public Welfare getSelectedWelfare() {
        return selectedWelfare;
    }

    public void setSelectedWelfare(Welfare selectedWelfare) {
        this.selectedWelfare = selectedWelfare;
    }

    public ServiceFee getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(ServiceFee serviceFee) {
        this.serviceFee = serviceFee;
    }

    public PreFare getPreFare() {
        return preFare;
    }

    public void setPreFare(PreFare preFare) {
        this.preFare = preFare;
    }

    /** The quote request of the fixed fare to hold (PreFare.getJsonRequest). */
    public void setFixFareRequest(JSONObject fixFareRequest) {
        this.fixFareRequest = fixFareRequest == null ? null : fixFareRequest.toString();
    }

    /** The booking this call comes from, as JSON text; null for a plain call. */
    public String getJsonBookInfo() {
        return jsonBookInfo;
    }

    public void setJsonBookInfo(String jsonBookInfo) {
        this.jsonBookInfo = jsonBookInfo;
    }

    /** Canned messages for the driver, id to text or to the DriverCannedMsg chosen on MsgsActivity. */
    public HashMap<String, ?> getDriverText() {
        return driverText;
    }

    public void setDriverText(HashMap<String, ?> driverText) {
        this.driverText = driverText;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public String getExtraMessageHail() {
        return extraMessageHail;
    }

    public void setExtraMessageHail(String extraMessageHail) {
        this.extraMessageHail = extraMessageHail;
    }

    public String getExtraMessageCallcar() {
        return extraMessageCallcar;
    }

    public void setExtraMessageCallcar(String extraMessageCallcar) {
        this.extraMessageCallcar = extraMessageCallcar;
    }

    /** The text the in-dispatch page shows about this call. */
    public void setInDispatchMsg(String inDispatchMsg) {
        this.inDispatchMsg = inDispatchMsg;
    }

    /** "1" when the call is made for someone else. */
    public String getIsCarCallAgent() {
        return isCarCallAgent;
    }

    public void setIsCarCallAgent(String isCarCallAgent) {
        this.isCarCallAgent = isCarCallAgent;
    }

    /** Id of the call-car address used. */
    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getPxpayToken() {
        return pxpayToken;
    }

    public void setPxpayToken(String pxpayToken) {
        this.pxpayToken = pxpayToken;
    }

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public void setGpsEnable(boolean gpsEnable) {
        this.gpsEnable = gpsEnable;
    }

    public void setNeedCard(boolean needCard) {
        this.needCard = needCard;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    /** Stop missions by dynamic flag. */
    public HashMap<String, StopMission> getStopMissions() {
        return stopMissions;
    }

    public StopMission getStopMissions(String dynamicFlag) {
        return stopMissions != null ? stopMissions.get(dynamicFlag) : null;
    }

    public void setStopMissions(HashMap<String, StopMission> stopMissions) {
        this.stopMissions = stopMissions;
    }

    /** Until when (ms) calling is stopped for not boarding. */
    public long getNoshowStopTime() {
        return noshowStopTime;
    }

    public void setNoshowStopTime(long noshowStopTime) {
        this.noshowStopTime = noshowStopTime;
    }

    /** Until when (ms) calling is stopped for cancelling. */
    public long getCancelStopTime() {
        return cancelStopTime;
    }

    public void setCancelStopTime(long cancelStopTime) {
        this.cancelStopTime = cancelStopTime;
    }

    /** Until when (ms) calling is stopped for a late cancel. */
    public long getLatecancelStopTime() {
        return latecancelStopTime;
    }

    public void setLatecancelStopTime(long latecancelStopTime) {
        this.latecancelStopTime = latecancelStopTime;
    }

    /**
     * The choice as JSON text (kept as "last_dispatch_info"): points, business, condition, pay
     * method and messages.
     */
    @Override
    public String toString() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("point", Address.ArrayToJson(point));
            Business b = getSelectedBusiness();
            Condition c = getSelectedCondition();
            jo.put("business", b != null ? b.getBfleetId() : "");
            jo.put("condition", c != null ? c.getCode() : "");
            jo.put("paymethod", getSelectedPayMethod().getPayUi());
            jo.put("tip", tip);
            jo.put("extra_message", extraMessage);
            jo.put("driver_text", new JSONObject(driverText));
            return jo.toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}

/*
 * Holds the ten order fields as Strings, set once by the constructor and read only through
 * getters, so a reader gets exactly the text the constructor received. Extending ThemeDownloadInfo
 * lets a receipt be passed wherever a ThemeDownloadInfo is expected.
 */
package com.meizu.customizecenter.model.theme;

/**
 * The order the server hands back for an unpaid theme, as the payment service takes it: body,
 * ext_content, notify_url, out_trade_no, partner, pay_accounts, sign, sign_type, subject and
 * total_fee.
 */
public class ReceiptInfo extends ThemeDownloadInfo {

    private String body;
    private String extContent;
    private String notifyUrl;
    private String outTradeNo;
    private String partner;
    private String payAccounts;
    private String sign;
    private String signType;
    private String subject;
    /**
     * Stored as text rather than a number, so the amount keeps whatever format it arrived in and
     * is never rounded or parsed here.
     */
    private String totalFee;

    /**
     * All ten parameters are Strings in the same order as the fields, so two swapped arguments
     * still compile; a caller must match this order exactly, or a value such as sign ends up under
     * the wrong name.
     */
    public ReceiptInfo(String body, String extContent, String notifyUrl, String outTradeNo,
                       String partner, String payAccounts, String sign, String signType,
                       String subject, String totalFee) {
        this.body = body;
        this.extContent = extContent;
        this.notifyUrl = notifyUrl;
        this.outTradeNo = outTradeNo;
        this.partner = partner;
        this.payAccounts = payAccounts;
        this.sign = sign;
        this.signType = signType;
        this.subject = subject;
        this.totalFee = totalFee;
    }

    public String getBody() {
        return body;
    }

    public String getExtContent() {
        return extContent;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPartner() {
        return partner;
    }

    public String getPayAccounts() {
        return payAccounts;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotalFee() {
        return totalFee;
    }
}

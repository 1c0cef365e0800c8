// Stand-in for the maker's account billing order (com.meizu.account.pay): the receipt fields of one order.
package com.meizu.account.pay;

/**
 * Holds the ten order strings given to its constructor and returns each unchanged from its getter,
 * with no checks, defaults or derived values.
 */
public class OrderInfo {
    private final String partner;
    private final String subject;
    private final String totalFee;
    private final String outTradeNo;
    private final String notifyUrl;
    private final String body;
    private final String extContent;
    private final String sign;
    private final String signType;
    private final String payAccounts;

    public OrderInfo(String partner, String subject, String totalFee, String outTradeNo, String notifyUrl,
            String body, String extContent, String sign, String signType, String payAccounts) {
        this.partner = partner;
        this.subject = subject;
        this.totalFee = totalFee;
        this.outTradeNo = outTradeNo;
        this.notifyUrl = notifyUrl;
        this.body = body;
        this.extContent = extContent;
        this.sign = sign;
        this.signType = signType;
        this.payAccounts = payAccounts;
    }

    public String getPartner() {
        return partner;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getBody() {
        return body;
    }

    public String getExtContent() {
        return extContent;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }

    public String getPayAccounts() {
        return payAccounts;
    }
}

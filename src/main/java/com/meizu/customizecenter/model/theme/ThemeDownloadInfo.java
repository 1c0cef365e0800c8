package com.meizu.customizecenter.model.theme;

/**
 * What ThemeDetail carries besides the download fields: for an unpaid theme, the receipt to pay
 * (ReceiptInfo).
 */
public abstract class ThemeDownloadInfo {
}

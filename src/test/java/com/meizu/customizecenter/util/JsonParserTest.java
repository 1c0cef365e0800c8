/*
 * Checks how JsonParser reads the envelope fields code, message, redirect and value from raw
 * response text, and how the download and pay parsers turn the value text into ThemeMeta and
 * ThemeDetail objects. getValue returns the value as JSON text, so isPaid and the value parsers
 * take that text, not a parsed object.
 */
package com.meizu.customizecenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meizu.customizecenter.model.theme.ReceiptInfo;
import com.meizu.customizecenter.model.theme.ThemeDetail;
import com.meizu.customizecenter.model.theme.ThemeMeta;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The server envelope {code, message, redirect, value} and the download/pay answers read from
 * its value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonParserTest {

    @Test
    public void envelopeFieldsAndValueText() throws Exception {
        // redirect is present but empty, so getRedirect must give "" here, not null.
        String ok = "{\"code\":200,\"message\":\"ok\",\"redirect\":\"\","
                + "\"value\":{\"paid\":true,\"data\":[1,2]}}";
        assertEquals(200, JsonParser.getCode(ok));
        assertEquals("ok", JsonParser.getMessage(ok));
        assertEquals("", JsonParser.getRedirect(ok));
        // The value comes back as JSON text that the value parsers read again.
        JSONObject value = new JSONObject(JsonParser.getValue(ok));
        assertEquals(2, value.getJSONArray("data").length());
        assertTrue(JsonParser.isPaid(JsonParser.getValue(ok)));

        // The redirect has spaces on both ends and comes back trimmed. With no message and no
        // value, getMessage gives null while getValue gives "", so the two readers treat a missing
        // field differently.
        String moved = "{\"code\":300,\"redirect\":\" http://api.example/themes/v2 \"}";
        assertEquals(300, JsonParser.getCode(moved));
        assertEquals("http://api.example/themes/v2", JsonParser.getRedirect(moved));
        assertNull(JsonParser.getMessage(moved));
        assertEquals("", JsonParser.getValue(moved));

        // Null, empty, malformed and array bodies all read as an envelope without fields.
        for (String bad : new String[]{null, "", "null", "{code:", "[1,2]"}) {
            assertEquals(0, JsonParser.getCode(bad));
            assertEquals("", JsonParser.getValue(bad));
            assertFalse(JsonParser.hasMore(bad));
        }
    }

    @Test
    public void downloadInfoIsReadBackUnderItsNames() {
        String value = "{\"download_url\":\"http://d.example/a.mtpk\",\"verify_mode\":2,"
                + "\"license\":\"TElD\",\"file_md5\":\"abc\",\"size\":1024,"
                + "\"patch_url\":\"http://d.example/a.patch\",\"patch_md5\":\"def\"}";
        // Keys reach getters under other names: download_url to getUrl, file_md5 to getMd5,
        // verify_mode to getSignature; the patch hash is not on ThemeMeta and is read from the
        // value text by getPatchMd5.
        ThemeMeta meta = JsonParser.parseDownloadInfo(value);
        assertEquals("http://d.example/a.mtpk", meta.getUrl());
        assertEquals(1024L, meta.getSize());
        assertEquals("abc", meta.getMd5());
        assertEquals(2, meta.getSignature());
        assertEquals("TElD", meta.getLicense());
        assertEquals("def", JsonParser.getPatchMd5(value));
        // An object with no download fields gives null, not an empty ThemeMeta, so callers must
        // check for null.
        assertNull(JsonParser.parseDownloadInfo("{}"));
    }

    @Test
    public void payInfoGivesDownloadFieldsWhenPaidAndAReceiptOtherwise() {
        // With paid true, isSelected carries the flag and the download fields sit on the
        // ThemeDetail itself, leaving getDownloadInfo null.
        ThemeDetail paid = JsonParser.parsePayInfo("{\"paid\":true,\"download_url\":\"u\","
                + "\"size\":9,\"verify_mode\":1,\"license\":\"L\",\"file_md5\":\"m\"}");
        assertTrue(paid.isSelected());
        assertEquals("u", paid.getUrl());
        assertEquals(9L, paid.getSize());
        assertEquals("L", paid.getLicense());
        assertEquals("m", paid.getMd5());
        assertEquals(1, paid.getSignature());
        assertNull(paid.getDownloadInfo());

        // With paid false, getDownloadInfo holds a ReceiptInfo built from the receipt object;
        // partner is absent there and reads back as "" rather than null.
        ThemeDetail unpaid = JsonParser.parsePayInfo("{\"paid\":false,\"receipt\":{"
                + "\"out_trade_no\":\"T1\",\"total_fee\":\"3.00\",\"sign\":\"S\"}}");
        assertFalse(unpaid.isSelected());
        ReceiptInfo receipt = (ReceiptInfo) unpaid.getDownloadInfo();
        assertEquals("T1", receipt.getOutTradeNo());
        assertEquals("3.00", receipt.getTotalFee());
        assertEquals("S", receipt.getSign());
        assertEquals("", receipt.getPartner());
    }
}

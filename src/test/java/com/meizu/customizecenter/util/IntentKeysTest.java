package com.meizu.customizecenter.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The names the screens switch on: a list opened from a home block, from a category or from a
 * link resolves to the same list; unknown names resolve to NONE, which the switches pass by.
 */
public class IntentKeysTest {

    @Test
    public void rankingsOfHomeBlocksResolveToTheirListsAndUnknownNamesToNone() {
        assertEquals(ModuleConstants.ModuleName.RINGTONE_RANK,
                ModuleConstants.ModuleName.fromValue(IntentKeys.BlockType.RING_RANK.getValue()));
        assertEquals(ModuleConstants.ModuleName.PAP_RANK,
                ModuleConstants.ModuleName.fromValue(ModuleConstants.RankType.PAP_RANK.getValue()));
        assertEquals(ModuleConstants.ModuleName.FONT_CATEGORY,
                ModuleConstants.ModuleName.fromValue(IntentKeys.ModuleType.FONT_CATEGORY.getValue()));
        assertEquals(ModuleConstants.ModuleName.NONE, ModuleConstants.ModuleName.fromValue("nothing"));
        assertEquals(ModuleConstants.ModuleName.NONE, ModuleConstants.ModuleName.fromValue(null));

        assertEquals(IntentKeys.BlockType.BANNER, IntentKeys.BlockType.fromType("Banner"));
        assertEquals(IntentKeys.BlockType.NONE, IntentKeys.BlockType.fromType(""));
        assertEquals(IntentKeys.BlockType.NONE, IntentKeys.BlockType.fromType(null));

        assertEquals(ModuleConstants.ModuleType.PAP_MODULE, ModuleConstants.ModuleType.fromValue("wallpapers"));
        assertEquals(ModuleConstants.ModuleType.NONE, ModuleConstants.ModuleType.fromValue("module_name"));
    }

    @Test
    public void eventPathsAndExtraNamesAgreeBetweenSenderAndReceiver() {
        // The coupon notification's event path is what the campaign page switches on.
        assertEquals(ModuleConstants.SearchAction.COUPON_FROM_NOTIFICATION, ModuleConstants.SearchAction
                .fromValue(IntentKeys.EventPathType.COUPON_FROM_NOTIFICATION.getValue()));
        assertEquals(ModuleConstants.SearchAction.NONE, ModuleConstants.SearchAction.fromValue(null));
        // Senders put extras by getValue, the font screen reads them by getKey.
        for (IntentKeys.FontExtraKey key : IntentKeys.FontExtraKey.values()) {
            assertEquals(key.getValue(), key.getKey());
        }
        assertEquals(IntentKeys.CampaignType.BUY_FONT.getValue(), IntentKeys.CampaignType.BUY_FONT.getType());
    }
}

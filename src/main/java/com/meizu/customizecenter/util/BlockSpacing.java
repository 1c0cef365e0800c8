/*
 * Maps a pair of adjacent home block types to the top padding, in pixels, placed between them.
 * getSpacing dispatches on the current type to a helper that looks at the next type; most helpers
 * set a few special gaps and otherwise fall back to getDefaultSpacing, which picks 30dp, 10dp or
 * 0. Example: ADVERTISE_ROW1_COL1 followed by TITLE takes getAdvertiseRow1Spacing's default branch
 * into getDefaultSpacing and yields common_30dp.
 */
package com.meizu.customizecenter.util;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;

public class BlockSpacing {

    public static int getSpacing(IntentKeys.BlockType currentBlock, IntentKeys.BlockType nextBlock) {
        int topPadding = 0;

        // A null type makes the switch throw NullPointerException; a current type without a case
        // here, such as CONFIG_TITLE, leaves the padding at 0.
        switch (currentBlock) {
            case ADVERTISE_ROW1_COL1:
                topPadding = getAdvertiseRow1Spacing(nextBlock);
                break;
            case ADVERTISE_ROW1_COL2:
                topPadding = getAdvertiseCol2Spacing(nextBlock);
                break;
            case ADVERTISE_ROW2_COL2:
                topPadding = getAdvertiseRow2Spacing(nextBlock);
                break;
            case ADVERTISE_ROW1_COL3:
                topPadding = getAdvertiseCol3Spacing(nextBlock);
                break;
            case THEME_RANK:
                topPadding = getThemeRankSpacing(nextBlock);
                break;
            case PAP_RANK:
                topPadding = getPapRankSpacing(nextBlock);
                break;
            case RING_RANK:
                topPadding = getRingRankSpacing(nextBlock);
                break;
            case FONT_RANK:
                topPadding = getFontRankSpacing(nextBlock);
                break;
            case TITLE:
                topPadding = getTitleSpacing(nextBlock);
                break;
            case SPECIAL:
                topPadding = getSpecialSpacing(nextBlock);
                break;
            case CAMPAIGN:
                topPadding = getCampaignSpacing(nextBlock);
                break;
            case RECOMMEND_SPECIAL:
                topPadding = getDefaultSpacing(nextBlock);
                break;
            case NAVIGATION:
            // Navigation and banner blocks use the same 30dp gap whatever follows.
            case BANNER:
                topPadding = getDimensionPixels(AppResources.DimenRes.common_30dp);
                break;
        }

        return topPadding;

    }

    private static int getAdvertiseCol3Spacing(IntentKeys.BlockType nextBlock) {
        int topPadding = 0;
        // Only a following ADVERTISE_ROW1_COL1 gets the tight 3dp gap; everything else uses the
        // default table.
        switch (nextBlock) {
            case ADVERTISE_ROW1_COL1:
                topPadding = getDimensionPixels(AppResources.DimenRes.common_3dp);
                break;
            default:
                topPadding = getDefaultSpacing(nextBlock);
                break;
        }

        return topPadding;
    }

    private static int getAdvertiseRow1Spacing(IntentKeys.BlockType nextBlock) {
        int topPadding = 0;
        // The two COL2 cases give the same 30dp the default would give, while FONT_RANK drops from
        // the default's 30dp to 10dp.
        switch (nextBlock) {
            case ADVERTISE_ROW1_COL1:
                topPadding = getDimensionPixels(AppResources.DimenRes.common_10dp);
                break;
            case ADVERTISE_ROW1_COL2:
            case ADVERTISE_ROW2_COL2:
                topPadding = getDimensionPixels(AppResources.DimenRes.common_30dp);
                break;
            case ADVERTISE_ROW1_COL3:
                topPadding = getDimensionPixels(AppResources.DimenRes.advertise_row1_col3_spacing);
                break;
            case FONT_RANK:
                topPadding = getDimensionPixels(AppResources.DimenRes.common_10dp);
                break;
            default:
                topPadding = getDefaultSpacing(nextBlock);
                break;
        }

        return topPadding;
    }

    private static int getAdvertiseCol2Spacing(IntentKeys.BlockType nextBlock) {
        int topPadding = 0;

        switch (nextBlock) {
            case ADVERTISE_ROW1_COL1:
                topPadding = getDimensionPixels(AppResources.DimenRes.common_12dp);
                break;
            case ADVERTISE_ROW1_COL2:
                topPadding = getDimensionPixels(AppResources.DimenRes.advertise_col2_spacing);
                break;
            case FONT_RANK:
                topPadding = getDimensionPixels(AppResources.DimenRes.common_10dp);
                break;
            default:
                topPadding = getDefaultSpacing(nextBlock);
                break;
        }

        return topPadding;
    }

    private static int getAdvertiseRow2Spacing(IntentKeys.BlockType nextBlock) {
        int topPadding = 0;

        switch (nextBlock) {
            case FONT_RANK:
                topPadding = getDimensionPixels(AppResources.DimenRes.common_10dp);
                break;
            default:
                topPadding = getDefaultSpacing(nextBlock);
                break;
        }
        return topPadding;
    }
    private static int getThemeRankSpacing(IntentKeys.BlockType nextBlock) {
        int topPadding = 0;

        // There is no default branch, so after THEME_RANK every next type except NAVIGATION gets 0
        // rather than the default spacing.
        switch (nextBlock) {
            case NAVIGATION:
                topPadding = getDimensionPixels(AppResources.DimenRes.common_6dp);
                break;
        }
        return topPadding;
    }

    private static int getPapRankSpacing(IntentKeys.BlockType nextBlock) {
        int topPadding = 0;

        switch (nextBlock) {
            // Consecutive PAP_RANK blocks sit flush with 0 padding; every other next type uses the
            // default.
            case PAP_RANK:
                topPadding = 0;
                break;
            default:
                topPadding = getDefaultSpacing(nextBlock);
                break;
        }
        return topPadding;
    }

    private static int getRingRankSpacing(IntentKeys.BlockType nextBlock) {
        int topPadding = 0;

        switch (nextBlock) {
            // As with PAP_RANK, consecutive RING_RANK blocks get 0.
            case RING_RANK:
                topPadding = 0;
                break;
            default:
                topPadding = getDefaultSpacing(nextBlock);
                break;
        }
        return topPadding;
    }

    private static int getFontRankSpacing(IntentKeys.BlockType nextBlock) {
        int topPadding = 0;

        // After FONT_RANK, the first three advertise types get 10dp instead of the default 30dp,
        // while ADVERTISE_ROW1_COL3 and another FONT_RANK sit flush.
        switch (nextBlock) {
            case ADVERTISE_ROW1_COL1:
            case ADVERTISE_ROW1_COL2:
            case ADVERTISE_ROW2_COL2:
                topPadding = getDimensionPixels(AppResources.DimenRes.common_10dp);
                break;
            case ADVERTISE_ROW1_COL3:
            case FONT_RANK:
                topPadding = 0;
                break;
            default:
                topPadding = getDefaultSpacing(nextBlock);
                break;
        }

        return topPadding;
    }

    /**
     * nextBlock is ignored, so a TITLE block is always followed by 16dp, and a null next type does
     * not throw on this path.
     */
    private static int getTitleSpacing(IntentKeys.BlockType nextBlock) {
        int topPadding = 0;

        topPadding = getDimensionPixels(AppResources.DimenRes.common_16dp);

        return topPadding;
    }

    private static int getSpecialSpacing(IntentKeys.BlockType nextBlock) {
        int topPadding = 0;
        // RING_RANK gets 10dp; every other type gets 24dp, even one that the default table would
        // map to 0.
        switch (nextBlock) {
            case RING_RANK:
                topPadding = getDimensionPixels(AppResources.DimenRes.common_10dp);
                break;
            default:
                topPadding = getDimensionPixels(AppResources.DimenRes.common_24dp);
                break;
        }

        return topPadding;
    }

    private static int getCampaignSpacing(IntentKeys.BlockType nextBlock) {
        int topPadding = 0;

        // Every listed content type gets 10dp; the remaining types fall back to the default, so
        // TITLE or NAVIGATION get 30dp.
        switch (nextBlock) {
            case ADVERTISE_ROW1_COL1:
            case ADVERTISE_ROW1_COL2:
            case ADVERTISE_ROW2_COL2:
            case ADVERTISE_ROW1_COL3:
            case THEME_RANK:
            case PAP_RANK:
            case RING_RANK:
            case FONT_RANK:
            case CAMPAIGN:
                topPadding = getDimensionPixels(AppResources.DimenRes.common_10dp);
                break;
            default:
                topPadding = getDefaultSpacing(nextBlock);
                break;
        }

        return topPadding;
    }

    private static int getDefaultSpacing(IntentKeys.BlockType nextBlock) {
        int topPadding = 0;
        int common_30dp = getDimensionPixels(AppResources.DimenRes.common_30dp);
        int common_10dp = getDimensionPixels(AppResources.DimenRes.common_10dp);

        // A type missing from both groups returns 0.
        switch (nextBlock) {
            case ADVERTISE_ROW1_COL1:
            case ADVERTISE_ROW1_COL2:
            case ADVERTISE_ROW2_COL2:
            case ADVERTISE_ROW1_COL3:
            case THEME_RANK:
            case PAP_RANK:
            case FONT_RANK:
            case TITLE:
            case SPECIAL:
            case RECOMMEND_SPECIAL:
            case NAVIGATION:
            case BANNER:
                topPadding = common_30dp;
                break;
            case RING_RANK:
            case CAMPAIGN:
            case CONFIG_TITLE:
                topPadding = common_10dp;
                break;
        }

        return topPadding;
    }

    private static int getDimensionPixels(int dimenRes) {
        // getDimensionPixelSize rounds the scaled dimension to whole pixels, so the same dp
        // resource gives different pixel counts on different densities.
        return CustomizeCenterApplication.getInstance().getResources().getDimensionPixelSize(dimenRes);
    }
}

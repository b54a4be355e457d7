/*
 * Maps list keys to drawable resource IDs for list headers and navigation entries. Each constant
 * carries a numeric key. Both lookup methods first turn a Category value and a type ID into a key
 * through Titles.Companion.getTitlesKey, then compare that key against the constants' keys in
 * turn. Keys with no branch fall to a default drawable, and that default differs between the two
 * methods.
 */
package com.lanmeto.app.truyensongngu.model;

import com.lanmeto.app.truyensongngu.R;

import kotlin.jvm.internal.Intrinsics;

public enum ImageReference {
    FavoriteStoryList(-101),
    FavoriteList(-100),
    ShortStory(1),
    FairyTail(2),
    Fabled(3),
    FunnyStory(4),
    ModelEssays(5),
    BilingualNews(6),
    Love(107),
    Friendship(106),
    Life(101),
    Family(102),
    Education(103),
    Career(104),
    Time(105),
    Intellectual(108),
    Opportunity(112),
    Dress(113),
    Morality(114),
    Collocation(201),
    TopUsedList(301);
    
    public static final Companion Companion = new Companion();
    /**
     * Keys are distinct across all constants, so each comparison in the lookups can match only one
     * constant.
     */
    private final int key;

    ImageReference(int value) {
        this.key = value;
    }

    public final int getKey() {
        return this.key;
    }
    public static final class Companion {
        private Companion() {
        }

        /**
         * Declared static, unlike getNavDrawableResID, so it can be called without the Companion
         * instance. Keys with no branch of their own, such as Life (101) or Dress (113), reach the
         * else block.
         */
        public static final int getHeaderDrawableResID(Category category, int typeID) {
            int drawableResID;
            Intrinsics.checkNotNullParameter(category, "category");
            int storyKey = Titles.Companion.getTitlesKey(category.getValue(), typeID);
            // Each key belongs to one constant, so the order of these tests does not change which
            // drawable is returned.
            if (storyKey == Collocation.getKey()) {
                drawableResID = R.drawable.listening;
            } else if (storyKey == ShortStory.getKey()) {
                drawableResID = R.drawable.truyen_ngan;
            } else if (storyKey == FairyTail.getKey()) {
                drawableResID = R.drawable.co_tich;
            } else if (storyKey == Fabled.getKey()) {
                drawableResID = R.drawable.ngu_ngon;
            } else if (storyKey == FunnyStory.getKey()) {
                drawableResID = R.drawable.funny;
            } else if (storyKey == ModelEssays.getKey()) {
                drawableResID = R.drawable.bai_luan_mau;
            } else if (storyKey == BilingualNews.getKey()) {
                drawableResID = R.drawable.bao_song_ngu;
            } else if (storyKey == Love.getKey()) {
                drawableResID = R.drawable.love_header;
            } else if (storyKey == Friendship.getKey()) {
                drawableResID = R.drawable.friendship_header;
            } else if (storyKey == Family.getKey()) {
                drawableResID = R.drawable.family_header;
            } else if (storyKey == Education.getKey()) {
                drawableResID = R.drawable.education_header;
            } else if (storyKey == Career.getKey()) {
                drawableResID = R.drawable.job_header;
            } else if (storyKey == Time.getKey()) {
                drawableResID = R.drawable.success_header;
            } else if (storyKey == Intellectual.getKey()) {
                drawableResID = R.drawable.wisdom_header;
            } else if (storyKey == Opportunity.getKey()) {
                drawableResID = R.drawable.opportunity_header;
            } else if (storyKey == Morality.getKey()) {
                drawableResID = R.drawable.funny_header;
            } else {
                // Both favorite keys (-101 and -100) return favorite_header. TopUsedList (301)
                // reuses bai_luan_mau, the ModelEssays drawable. Every other unmatched key, for
                // example Life (101), gets hdefault.
                drawableResID = R.drawable.favorite_header;
                if (storyKey == FavoriteStoryList.getKey() || storyKey == FavoriteList.getKey())
                    return drawableResID;
                if (storyKey == TopUsedList.getKey()) {
                    return R.drawable.bai_luan_mau;
                }
                return R.drawable.hdefault;
            }
            return drawableResID;
        }

        /**
         * Covers fewer keys than the header lookup: anything unmatched, including the favorite
         * keys, Morality (114) and TopUsedList (301), gets nav_job, the same drawable as Career
         * (104).
         */
        public final int getNavDrawableResID(Category category, int typeID) {
            int drawableResID;
            Intrinsics.checkNotNullParameter(category, "category");
            int storyKey = Titles.Companion.getTitlesKey(category.getValue(), typeID);
            if (storyKey == Collocation.getKey()) {
                drawableResID = R.drawable.nav_0;
            } else if (storyKey == ShortStory.getKey()) {
                drawableResID = R.drawable.nav_1;
            } else if (storyKey == FairyTail.getKey()) {
                drawableResID = R.drawable.nav_2;
            } else if (storyKey == Fabled.getKey()) {
                drawableResID = R.drawable.nav_3;
            } else if (storyKey == FunnyStory.getKey()) {
                drawableResID = R.drawable.nav_4;
            } else if (storyKey == ModelEssays.getKey()) {
                drawableResID = R.drawable.nav_5;
            } else if (storyKey == BilingualNews.getKey()) {
                drawableResID = R.drawable.nav_6;
            } else if (storyKey == Love.getKey()) {
                drawableResID = R.drawable.nav_love;
            } else if (storyKey == Friendship.getKey()) {
                drawableResID = R.drawable.nav_friendship;
            } else if (storyKey == Family.getKey()) {
                drawableResID = R.drawable.nav_family;
            } else if (storyKey == Education.getKey()) {
                drawableResID = R.drawable.nav_education;
            } else {
                drawableResID = R.drawable.nav_job;
            }
            return drawableResID;
        }
    }
}

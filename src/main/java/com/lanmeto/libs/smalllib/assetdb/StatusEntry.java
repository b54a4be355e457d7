/*
 * Holds the table and column names of the Status table that GeneralDb queries. The private
 * constructor and static initializer leave a single INSTANCE.
 */
package com.lanmeto.libs.smalllib.assetdb;

import android.provider.BaseColumns;

public final class StatusEntry implements BaseColumns {
   public static final StatusEntry INSTANCE;
   public static final String TABLE_NAME = "Status";
   public static final String COLUMN_NAME_ID = "id";
   public static final String COLUMN_NAME_TYPE = "type";
   public static final String COLUMN_NAME_AUTHOR = "author";
   /**
    * GeneralDb decodes this column's text with the Pref key.
    */
   public static final String COLUMN_NAME_VI = "vi";
   public static final String COLUMN_NAME_EN = "en";

   private StatusEntry() {
   }

   static {
      StatusEntry instance = new StatusEntry();
      INSTANCE = instance;
   }

}

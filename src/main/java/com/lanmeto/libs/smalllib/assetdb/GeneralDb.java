/*
 * Opens an SQLite database that ships in the app's assets through SQLiteAssetHelper and reads one
 * random row of the Status table as a NotifyData. The stored text is decoded with the key held in
 * Pref before it is returned.
 */
package com.lanmeto.libs.smalllib.assetdb;

import android.content.Context;
import android.database.Cursor;

import com.lanmeto.libs.smalllib.data.Pref;
import com.lanmeto.libs.smalllib.model.NotifyData;
import com.lanmeto.libs.smalllib.utils.Utils;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public final class GeneralDb extends SQLiteAssetHelper {
   public GeneralDb(Context context, String DATABASE_NAME, int DATABASE_VERSION) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
   }

   public final NotifyData getRandomStatus() {
      // Ordering by RANDOM() with a limit of "1" picks at most one row, so the loop below runs no
      // more than once.
      Cursor cursor = this.getReadableDatabase()
              .query(StatusEntry.TABLE_NAME,
                      new String[]{StatusEntry.COLUMN_NAME_ID,
                              StatusEntry.COLUMN_NAME_TYPE,
                              StatusEntry.COLUMN_NAME_AUTHOR,
                              StatusEntry.COLUMN_NAME_VI},
                      null, null, null, null, "RANDOM()", "1");

      // Stays null when the table has no rows.
      NotifyData result = null;
      if (cursor.moveToFirst()) {

         while (!cursor.isAfterLast()) {
            int type = cursor.getInt(cursor.getColumnIndex(
                    StatusEntry.COLUMN_NAME_TYPE)
            );
            String vi = cursor.getString(cursor.getColumnIndex(
                    StatusEntry.COLUMN_NAME_VI)
            );
            vi = Utils.INSTANCE.decode(
                    Pref.INSTANCE.getKey(), vi
            );
            // The integer type becomes a string for NotifyData.
            result = new NotifyData("" + type, vi);
            cursor.moveToNext();
         }
      }
      // The cursor is closed before returning.
      cursor.close();
      return result;
   }
}

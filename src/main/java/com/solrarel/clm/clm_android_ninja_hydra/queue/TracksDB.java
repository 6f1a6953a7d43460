/*
 * Persists queued tracking payloads in a local SQLite table keyed by an integer id, each tagged
 * with a stream name and a real-time flag. Callers append with addTrack, read a batch oldest-first
 * for one stream with getTracks, then pass that batch to removeDoneTracks to delete it by id. size
 * and rotateEldest let callers cap the table by trimming the lowest ids. Every operation catches
 * SQLiteException and only logs it, so failures show up as an empty list, a zero count or a
 * skipped write.
 */
package com.solrarel.clm.clm_android_ninja_hydra.queue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.solrarel.clm.clm_android_ninja_base.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TracksDB extends SQLiteOpenHelper {
    private static String logTag = "HYDRATRACK-DB";

    /**
     * The database file name and schema version 3 are fixed here; raising the version makes
     * SQLiteOpenHelper call onUpgrade on existing installs.
     */
    public TracksDB(Context context) {
        super(context,
                "hydraDB.sqlite",
                null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an integer primary key, so SQLite assigns it as the rowid and later inserts
        // normally get larger ids, which the oldest-first ordering in the other methods relies on.
        String sql = "create table if not exists 'hydra_tracks' " +
                "(id integer not null primary key," +
                "stream varchar(255) not null," +
                "rt boolean not null," +
                "track text not null)";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }
        Logger.i(logTag, "Created queue database.");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // drop & create
        String sql = "drop table if exists 'hydra_tracks'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL(db, sql);
        }
        Logger.i(logTag, "Upgrade forced queue database drop.");
        // Recreating through onCreate keeps the schema defined in one place; rows queued under the
        // old version are not migrated.
        this.onCreate(db);
    }

    /**
     * Insert failures are only logged, so the caller is never told whether the track was stored.
     */
    public void addTrack(String stream, boolean realTime, String track) {
        long result = -1L;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new TrackEntry(stream, realTime, track).getContentValues();
            if (!(db instanceof SQLiteDatabase)) {
                result = db.insert("hydra_tracks", null, values);
            } else {
                result = SQLiteInstrumentation.insert(db, "hydra_tracks", null, values);
            }
            // insert reports failure by returning -1 rather than throwing, so that case is checked
            // apart from SQLiteException.
            if(result == -1L){
                Logger.e(logTag, "Couldn't insert into queue database.");
            }
        } catch (SQLiteException e) {
            Logger.e(logTag, "Error inserting into queue database", e);
        }
    }

    /**
     * Returns up to limit rows of one stream, lowest id first; if reading fails partway, the rows
     * already read are still returned, possibly none.
     */
    public List<TrackEntry> getTracks(String stream, int limit) {
        Cursor c = null;
        List<TrackEntry> tracks = new ArrayList<>();

        String[] columns = new String[]{
                "id", "stream", "rt", "track"
        };
        String where = "stream = ?";
        String[] whereArgs = new String[]{stream};
        String groupBy = null;
        String having = null;
        String sortOrder = "id asc";
        // The limit is passed as text, so a limit of 50 becomes "50" and the query ends with LIMIT
        // 50.
        String limitStr = Integer.toString(limit);

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            if (!(db instanceof SQLiteDatabase)) {
                c = db.query(
                    "hydra_tracks",
                    columns,
                    where,
                    whereArgs,
                    groupBy,
                    having,
                    sortOrder,
                    limitStr);
            } else {
                c = SQLiteInstrumentation.query(db, "hydra_tracks", columns, where, whereArgs, groupBy, having, sortOrder, limitStr);
            }

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list comes back.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Column positions follow the columns array; rt is read as an integer and any
                // non-zero value counts as real time.
                tracks.add(new TrackEntry(
                        c.getLong(0),
                        c.getString(1),
                        c.getInt(2) != 0,
                        c.getString(3)
                ));
                c.moveToNext();
            }
            c.close();

        } catch (SQLiteException e) {
            Logger.e(logTag, "Error reading from queue database", e);

        } finally {
            // The finally block closes the cursor even when reading throws.
            if (c != null) {
                c.close();
            }
        }

        return tracks;
    }

    /**
     * Deletes exactly the rows whose ids appear in done, so it should receive the entries
     * getTracks returned; a null or empty list does nothing.
     */
    public void removeDoneTracks(List<TrackEntry> done) {
        if (done != null && !done.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append("id").append(" in (");

            Iterator<TrackEntry> itr = done.iterator();
            while (itr.hasNext()) {
                // Ids are appended as plain numbers, so ids 3, 7 and 9 yield the clause id in (3,
                // 7, 9).
                builder.append(itr.next().getId());

                if (itr.hasNext()) {
                    builder.append(", ");
                }
            }

            builder.append(")");

            try {
                SQLiteDatabase db = this.getWritableDatabase();
                long result = -2L;

                if (!(db instanceof SQLiteDatabase)) {
                    result = db.delete("hydra_tracks", builder.toString(), null);
                } else {
                    result = SQLiteInstrumentation.delete(db, "hydra_tracks", builder.toString(), null);
                }
                if (result == -1){
                    Logger.e(logTag, "Error removing tracks from queue database");
                }

            } catch (SQLiteException e) {
                Logger.e(logTag, "Error removing tracks from queue database", e);
            }
        }
    }

    /**
     * Deletes the amount rows with the lowest ids across all streams; with ids 4, 5 and 9 and an
     * amount of 2, rows 4 and 5 go, and an amount above the row count empties the table.
     */
    public void rotateEldest(long amount) {
        if (amount <= 0L) {
            return;
        }

        Logger.w(logTag, String.format(Locale.ROOT,
                "Rotating %d oldest entries on queue database, from any stream",
                amount));

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // amount is a long formatted with %d, so it enters the SQL as a plain number.
            String query = String.format(Locale.ROOT,
                    "delete from hydra_tracks where id in " +
                            "(select id from hydra_tracks order by id asc limit %d)",
                    amount);

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(query);
            } else {
                SQLiteInstrumentation.execSQL(db, query);
            }

        } catch (SQLiteException e) {
            Logger.e(logTag, "Error rotating queue database", e);
        }
    }

    /**
     * Counts all rows; an error is logged and reported as 0, the same as an empty table.
     */
    public long size() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            return DatabaseUtils.queryNumEntries(db, "hydra_tracks");

        } catch (SQLiteException e) {
            Logger.e(logTag, "Error reading count(*) from queue database", e);
            return 0;
        }
    }

    /**
     * The same count limited to one stream, with the name bound as a parameter.
     */
    public long size(String stream) {
        String where = "stream = ?";
        String[] whereArgs = new String[] {stream};

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            return DatabaseUtils.queryNumEntries(db, "hydra_tracks", where, whereArgs);

        } catch (SQLiteException e) {
            Logger.e(logTag, "Error reading count(*) from queue database", e);
            return 0;
        }
    }

    /**
     * Works like rotateEldest(long) but only among rows of the given stream; the stream name is
     * bound to the single ? in the subquery, while amount is formatted into the text.
     */
    public void rotateEldest(String stream, long amount) {
        if (amount <= 0L) {
            return;
        }

        String[] whereArgs = new String[]{stream};

        Logger.w(logTag, String.format(Locale.ROOT,
                "Rotating %d oldest entries on queue database, from stream %s",
                amount, stream));

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = String.format(Locale.ROOT,
                    "delete from hydra_tracks where id in " +
                            "(select id from hydra_tracks where stream = ? order by id asc limit %d)",
                    amount);

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(query, whereArgs);
            } else {
                SQLiteInstrumentation.execSQL(db, query, whereArgs);
            }

        } catch (SQLiteException e) {
            Logger.e(logTag, "Error rotating queue database", e);
        }
    }
}

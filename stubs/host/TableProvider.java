// Host stand-in: the part of a phone's system content providers that this app uses, one SQLite
// table each, kept in memory for the run. Not a full provider: no notifications, no permissions.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * One table under one base URI. A URI whose last segment is a number addresses that row; its id
 * is added to the selection as a parameter.
 */
public abstract class TableProvider extends ContentProvider {
	private final String table;
	private final String createSql;
	private final Uri baseUri;
	protected SQLiteDatabase db;

	protected TableProvider(String table, String createSql, Uri baseUri) {
		this.table = table;
		this.createSql = createSql;
		this.baseUri = baseUri;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL(createSql);
		return true;
	}

	protected static String rowId(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+") ? last : null;
	}

	private static String where(Uri uri, String selection) {
		if (rowId(uri) == null)
			return selection;
		return selection == null ? "_id=?" : "(" + selection + ") AND _id=?";
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		String id = rowId(uri);
		if (id == null)
			return selectionArgs;
		return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id });
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table, null, values);
		return id < 0 ? null : ContentUris.withAppendedId(baseUri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table, values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

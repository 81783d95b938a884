/*
 * Stand-in for the device's media provider (MediaStore), which Robolectric lacks; host side, used
 * only by the start and the tests, which register it for the authority "media". It answers
 * queries on images, video and audio (content://media/external/<kind>/media and ".../<id>") from
 * the files under external storage (hidden files and folders skipped): each call fills a fresh
 * in-memory SQLite table and runs the caller's projection, selection, arguments and sort order
 * on it. delete() removes the matching files.
 */
package fendefen.movie.videomakerfrench.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class French_MediaProvider extends ContentProvider {

    private static final String TABLE = "files";
    private static final String[] KINDS = {"images", "video", "audio"};
    private static final Map<String, String> MIME_TYPES = new HashMap<>();
    /** Row ids, stable per file path for the life of the JVM. */
    private static final Map<String, Long> IDS = new HashMap<>();
    /** Durations in ms, by path and modification time. */
    private static final Map<String, Long> DURATIONS = new HashMap<>();

    static {
        String[] pairs = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "bmp", "image/bmp", "webp", "image/webp",
                "mp4", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska", "webm", "video/webm",
                "mp3", "audio/mpeg", "m4a", "audio/mp4", "wav", "audio/x-wav", "ogg", "audio/ogg", "aac", "audio/aac"};
        for (int i = 0; i < pairs.length; i += 2) {
            MIME_TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = kindOf(uri);
        if (kind == null) {
            return null;
        }
        // Each query rescans external storage and builds a new table, so a file written after an
        // earlier query shows up at once without a media scan. MediaStore, by contrast, lists only
        // the files it has indexed.
        SQLiteDatabase db = buildTable(kind);
        try {
            Cursor result = runQuery(db, uri, projection, selection, selectionArgs, sortOrder);
            MatrixCursor copy = new MatrixCursor(result.getColumnNames(), result.getCount());
            while (result.moveToNext()) {
                Object[] row = new Object[result.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    switch (result.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row[i] = result.getLong(i);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row[i] = result.getDouble(i);
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row[i] = result.getString(i);
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row[i] = result.getBlob(i);
                            break;
                        default:
                            row[i] = null;
                    }
                }
                copy.addRow(row);
            }
            result.close();
            return copy;
        } finally {
            db.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String kind = kindOf(uri);
        if (kind == null) {
            return 0;
        }
        List<String> paths = new ArrayList<>();
        SQLiteDatabase db = buildTable(kind);
        try {
            Cursor result = runQuery(db, uri, new String[]{"_data"}, selection, selectionArgs, null);
            while (result.moveToNext()) {
                paths.add(result.getString(0));
            }
            result.close();
        } finally {
            db.close();
        }
        int count = 0;
        for (String path : paths) {
            if (new File(path).delete()) {
                count++;
            }
        }
        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String kind = kindOf(uri);
        if (kind == null) {
            return null;
        }
        String single = kind.equals("images") ? "image" : kind;
        if (idOf(uri) == null) {
            return "vnd.android.cursor.dir/" + single;
        }
        File file = fileOf(uri);
        return file != null ? mimeOf(file) : single + "/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds no row and no file, and always returns null, unlike MediaStore, which creates an
        // entry and returns its content uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0 rows, unlike MediaStore, which updates the matching
        // entries.
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (file == null) {
            throw new FileNotFoundException("no media file for " + uri);
        }
        // Opens the file read-only whatever mode is asked for, unlike MediaStore, which also
        // grants write modes such as "w" or "rw".
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /** "images", "video" or "audio" for .../<kind>/media[/<id>], else null. */
    private static String kindOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if ((segments.size() != 3 && segments.size() != 4) || !"media".equals(segments.get(2))) {
            return null;
        }
        String kind = segments.get(1);
        return Arrays.asList(KINDS).contains(kind) ? kind : null;
    }

    private static String idOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() == 4 ? segments.get(3) : null;
    }

    /** The file a ".../<id>" uri names, or null. */
    private static File fileOf(Uri uri) {
        String kind = kindOf(uri);
        String id = idOf(uri);
        if (kind == null || id == null) {
            return null;
        }
        SQLiteDatabase db = buildTable(kind);
        try {
            Cursor result = runQuery(db, uri, new String[]{"_data"}, null, null, null);
            String path = result.moveToFirst() ? result.getString(0) : null;
            result.close();
            return path == null ? null : new File(path);
        } finally {
            db.close();
        }
    }

    private static Cursor runQuery(SQLiteDatabase db, Uri uri, String[] projection, String selection,
                                   String[] selectionArgs, String sortOrder) {
        String id = idOf(uri);
        if (id != null) {
            selection = (selection == null || selection.isEmpty()) ? "_id = ?" : "(" + selection + ") AND _id = ?";
            String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
            args[args.length - 1] = id;
            selectionArgs = args;
        }
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** A fresh in-memory table holding every file of that kind under external storage. */
    private static SQLiteDatabase buildTable(String kind) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, width INTEGER, height INTEGER, _size INTEGER,"
                + " duration INTEGER, date_added INTEGER, mime_type TEXT)");
        String prefix = kind.equals("images") ? "image/" : kind + "/";
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            String mime = mimeOf(file);
            if (mime == null || !mime.startsWith(prefix)) {
                continue;
            }
            String name = file.getName();
            File parent = file.getParentFile();
            ContentValues values = new ContentValues();
            // Ids follow the order in which paths are first seen in this JVM rather than a stored
            // database, so the same file can get a different id in another run.
            values.put("_id", idFor(file.getAbsolutePath()));
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("title", name.substring(0, name.lastIndexOf('.')));
            values.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
            values.put("bucket_display_name", parent.getName());
            int width = 0;
            int height = 0;
            if (kind.equals("images")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                width = Math.max(options.outWidth, 0);
                height = Math.max(options.outHeight, 0);
            }
            // Video rows always get width and height 0 here, while MediaStore records a video's
            // frame size.
            values.put("width", width);
            values.put("height", height);
            values.put("_size", file.length());
            values.put("duration", kind.equals("images") ? 0L : durationOf(file));
            // Here date_added is the file's modification time in seconds, while MediaStore records
            // when the file entered its index.
            values.put("date_added", file.lastModified() / 1000);
            values.put("mime_type", mime);
            db.insert(TABLE, null, values);
        }
        return db;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }

    private static String mimeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static synchronized long idFor(String path) {
        Long id = IDS.get(path);
        if (id == null) {
            id = (long) IDS.size() + 1;
            IDS.put(path, id);
        }
        return id;
    }

    /** Length in ms as ffprobe reports it; 0 when it cannot tell. */
    private static synchronized long durationOf(File file) {
        String key = file.getAbsolutePath() + "@" + file.lastModified();
        Long cached = DURATIONS.get(key);
        if (cached != null) {
            return cached;
        }
        long duration = 0;
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", file.getAbsolutePath()).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            while (reader.readLine() != null) {
                // drain the rest
            }
            if (process.waitFor() == 0 && line != null) {
                duration = Math.round(Double.parseDouble(line.trim()) * 1000);
            }
        } catch (Exception e) {
            duration = 0;
        }
        DURATIONS.put(key, duration);
        return duration;
    }
}

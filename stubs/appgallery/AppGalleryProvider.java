package appgallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Huawei AppGallery's game content provider that HWPreload talks to: queryDetail
 * lists the files it was given, openFile serves them, submitResAction and submitUpdateResult are
 * kept in order in reports.
 */
public class AppGalleryProvider extends ContentProvider {
    public static final String AUTHORITY = "com.huawei.appgallery.game.CONTENT_URI";

    public final List<String> reports = new ArrayList<>();
    public final List<String> reads = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    public void addFile(String name, byte[] data) {
        files.put(name, data);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle answer = new Bundle();
        answer.putInt("returnCode", 0);
        switch (method) {
            case "queryDetail":
                String[] uris = new String[files.size()];
                long[] lengths = new long[files.size()];
                int i = 0;
                for (Map.Entry<String, byte[]> file : files.entrySet()) {
                    uris[i] = "content://" + AUTHORITY + "/" + file.getKey();
                    lengths[i++] = file.getValue().length;
                }
                answer.putStringArray("fileUris", uris);
                answer.putLongArray("fileLengths", lengths);
                answer.putStringArray("fileNames", files.keySet().toArray(new String[0]));
                break;
            case "submitResAction":
                reports.add(extras.getString("action"));
                break;
            case "submitUpdateResult":
                reports.add("result " + extras.getInt("result"));
                break;
            default:
                answer.putInt("returnCode", 1);
        }
        return answer;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String name = uri.getLastPathSegment();
        byte[] data = files.get(name);
        if (data == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(getContext().getCacheDir(), "appgallery-" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        reads.add(name);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

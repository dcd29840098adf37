/*
 * Maps files to content URIs and back for a ContentProvider whose only working operation is
 * opening files. getRoots parses the XML path descriptor on every call and resolves each known tag
 * to a canonical directory. getUriForFile picks the first root whose path is a strict prefix of
 * the file's canonical path. openFile reverses this through getFileForUri, which refuses any path
 * that canonicalises outside its root. The query, insert, update, delete and type methods return
 * null or zero.
 */
package com.beltavo.sdk.SDKMgr;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.beltavo.novaxingxiang21.resources.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Shares files under the roots that R.xml.sdk_provider_paths names as
 * content://authority/root-name/relative-path, e.g. for the camera to write a photo into.
 */
public class SDKFileProvider extends ContentProvider {

	/** The roots of the path descriptor by name: files-path, cache-path, external-files-path, external-cache-path. */
	private static Map<String, File> getRoots(Context context) throws IOException {
		Map<String, File> roots = new LinkedHashMap<>();
		// The descriptor is parsed on every lookup; nothing is cached, and try-with-resources
		// closes the parser.
		try (XmlResourceParser parser = context.getResources().getXml(R.xml.sdk_provider_paths)) {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				File base = null;
				switch (parser.getName()) {
					case "files-path": base = context.getFilesDir(); break;
					case "cache-path": base = context.getCacheDir(); break;
					// getExternalFilesDir and getExternalCacheDir can return null when external
					// storage is unavailable. Such a tag is then skipped like an unknown one.
					case "external-files-path": base = context.getExternalFilesDir(null); break;
					case "external-cache-path": base = context.getExternalCacheDir(); break;
				}
				if (base != null) {
					String path = parser.getAttributeValue(null, "path");
					// A missing path attribute means the base directory itself. Canonicalising
					// resolves .. and symlinks so the prefix checks compare real paths. Two tags
					// with the same name keep the last directory.
					roots.put(parser.getAttributeValue(null, "name"), new File(base, path == null ? "." : path).getCanonicalFile());
				}
			}
		} catch (org.xmlpull.v1.XmlPullParserException e) {
			throw new IOException(e);
		}
		return roots;
	}

	public static Uri getUriForFile(Context context, String authority, File file) {
		try {
			String path = file.getCanonicalPath();
			for (Map.Entry<String, File> root : getRoots(context).entrySet()) {
				String rootPath = root.getValue().getPath();
				// Appending the separator stops a sibling such as files-extra from matching root
				// files. A file equal to the root also fails, since it has no relative part.
				if (path.startsWith(rootPath + File.separator)) {
					return new Uri.Builder().scheme("content").authority(authority)
							.appendPath(root.getKey()).appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
				}
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve " + file, e);
		}
		throw new IllegalArgumentException("Failed to find a configured root for " + file);
	}

	private File getFileForUri(Uri uri) throws FileNotFoundException {
		try {
			// getPathSegments is decoded, and a URI with no path segment throws here, which the
			// catch below turns into FileNotFoundException.
			String name = uri.getPathSegments().get(0);
			File root = getRoots(getContext()).get(name);
			if (root != null) {
				// Skips the leading slash, the root name and the slash after it. For /images/a
				// b.jpg the name has 6 characters, so substring(8) gives a b.jpg; getPath is
				// decoded like the segment.
				File file = new File(root, uri.getPath().substring(name.length() + 2)).getCanonicalFile();
				// Checking the canonical path against the root again keeps a ../ in the URI from
				// reaching outside it. The root directory itself is refused too.
				if (file.getPath().startsWith(root.getPath() + File.separator)) {
					return file;
				}
			}
		} catch (Exception e) {
			throw new FileNotFoundException(uri + ": " + e.getMessage());
		}
		throw new FileNotFoundException("no file for " + uri);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// parseMode turns strings such as r, w or rw into mode flags, and the returned descriptor
		// is the caller's to close.
		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		// There is nothing to set up, because roots are read only when used.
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

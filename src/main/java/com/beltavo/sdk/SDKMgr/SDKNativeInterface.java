/*
 * Lets script code pick an image from the gallery or take a photo, then reports either a path or
 * an error through CallLua under the name GalleryResult. OpenGallery and OpenCamera store
 * output_name and start an activity with their own request code, which onActivityResult later
 * matches. Gallery picks are copied by CopyFile into an app-private file named output_name. The
 * camera writes straight into the file made by GetFile, whose path is kept in camera_pic_path. An
 * entry point must run before its result arrives, because the result handling reads the fields
 * that entry point set.
 */
package com.beltavo.sdk.SDKMgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class SDKNativeInterface extends SDKBase {

	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult, so the
	 * two must stay different for gallery and camera results to be told apart.
	 */
	private static final int OPEN_GALLERY_CODE = 0x1;
	private static final int OPEN_CAMERA_CODE = 0x2;
	private static final String IMAGE_TYPE = "image/*";
	
	/**
	 * Set by both OpenGallery and OpenCamera from the request, and reused by CopyFile as the
	 * private file name, so a second request made before the first result arrives replaces it.
	 */
	public String output_name;
	public Uri camera_pic_uri;
	/**
	 * Absolute path of the file the camera writes into; it is reported as is once a camera request
	 * returns RESULT_OK.
	 */
	public String camera_pic_path;

	/**
	 * Throws before starting any activity if jo has no output_name. Returns null because the
	 * chosen image only comes back later through onActivityResult.
	 */
	public JSONObject OpenGallery(JSONObject jo)throws Exception {
		output_name = jo.getString("output_name");
		Intent gallery = new Intent(Intent.ACTION_PICK, null);
		gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
		activity.startActivityForResult(gallery, OPEN_GALLERY_CODE);
		return null;
	}
    
	public JSONObject OpenCamera(JSONObject jo)throws Exception {
		output_name = jo.getString("output_name");
        // GetFile leaves an empty file under GetFilePath, and its URI goes to the camera as
        // EXTRA_OUTPUT, so the photo is written into that file.
        File outputImage = GetFile(output_name);
        camera_pic_path = outputImage.getPath();
        camera_pic_uri = GetUri(outputImage);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, camera_pic_uri);
        activity.startActivityForResult(takePhotoIntent, OPEN_CAMERA_CODE);
        return null;
	}
	
	/**
	 * Every outcome goes out under the one name GalleryResult: on success err is empty, and on
	 * failure path is empty.
	 */
	public void onGalleryResult(String path, String err) {
		try {
			JSONObject params = new JSONObject();
			params.put("path", path);
			params.put("err", err);
			CallLua("GalleryResult",  params);
		} catch (Exception ex) {
			CatchError("GalleryResult", ex);
		}
	}
	
	/**
	 * Returns the copy's absolute path, or an empty string once it has already reported an error
	 * through onGalleryResult, so a caller only needs to check for empty.
	 */
	public String CopyFile(Uri uri) {
		InputStream in;
		try {
			in = activity.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			onGalleryResult("", "Failed to find the image");
			return "";
		} catch (IOException e) {
			onGalleryResult("", "Failed to copy the image");
			return "";
		}
		
		try {
			if (in != null) {
				// MODE_PRIVATE replaces any earlier file of the same name in the app's own files
				// directory.
				FileOutputStream out = activity.openFileOutput(output_name, Context.MODE_PRIVATE);
				try {
					byte[] buff = new byte[1024];
					int read = 0;
					// Copies in 1024-byte chunks; for example, a 2500-byte image is written as
					// 1024, 1024 and 452 bytes.
					while ((read = in.read(buff)) > 0) {
						out.write(buff, 0, read);
					}
				} finally {
					if (out != null) {
						out.close();
					}
				}
			} else {
				onGalleryResult("", "Failed to find the image");
				return "";
			}
		} catch (FileNotFoundException e) {
			onGalleryResult("", "Failed to find the image");
			return "";
		} catch (IOException e) {
			onGalleryResult("", "Failed to copy the image");
			return "";
		} finally {
			// Closes the input stream on every path, including after a copy error; an error while
			// closing also ends in an empty result.
			if (in != null) {
				try {
					in.close();
				} catch (FileNotFoundException e) {
					onGalleryResult("", "Failed to find the image");
					return "";
				} catch (IOException e) {
					onGalleryResult("", "Failed to copy the image");
					return "";
				}
			}
		}
		
		// getFileStreamPath resolves the same name that openFileOutput used, which gives the
		// absolute path of the copy.
		File rec = activity.getFileStreamPath(output_name);
		return rec.getPath();
	}
	
	public String GetFilePath(Context context) {
		String state = Environment.getExternalStorageState();
		// Picks the external files directory when storage is mounted or not removable, and the
		// internal files directory otherwise; GetCachePath makes the same choice for cache
		// directories.
		if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable())
			return context.getExternalFilesDir(null).getPath();
		else
			return context.getFilesDir().getPath();
	}

	public String GetCachePath(Context context) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable())
        	return context.getExternalCacheDir().getPath();
        else
        	return context.getCacheDir().getPath();
	}
	
	/**
	 * Deletes any existing file of that name and recreates it empty. An IOException is only
	 * printed, and the File is returned anyway.
	 */
	public File GetFile(String name) {
		String path = GetFilePath(activity);
		
		File rec = new File(path, name);
        try {
	        if(rec.exists()){
	        	rec.delete();
	        }
            // 创建文件
            rec.createNewFile();
        } catch(IOException e) {
            e.printStackTrace();
        }
        return rec;
	}
	
	public Uri GetUri(File picFile) {
		// From Android N on, the file is shared through the file provider under the authority
		// package name plus .provider; older versions get a plain file URI.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return SDKFileProvider.getUriForFile(activity, activity.getApplication().getPackageName() + ".provider", picFile);
		} else{
			return Uri.fromFile(picFile);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel is reported as a user cancel for both gallery and camera requests.
		if (resultCode == Activity.RESULT_CANCELED) {
			// Runs before the request code is checked, so a cancel from either request is reported
			// under GalleryResult.
			onGalleryResult("", "user cancel");
			return ;
		}
		
		// The gallery branch needs both the result Intent and its data URI; if either is missing,
		// it reports failed open gallery.
		if (requestCode == OPEN_GALLERY_CODE) {
			if (data == null) {
				onGalleryResult("", "failed open gallery");
				return;
			}
			
			Uri uri = data.getData();
			if (uri == null) {
				onGalleryResult("", "failed open gallery");
				return;
			}
			
			String path = CopyFile(uri);
			// on failure CopyFile has sent its own error already
			if (!path.isEmpty())
				onGalleryResult(path, "");
		} else if (requestCode == OPEN_CAMERA_CODE) {
			// Camera success reports the path chosen in OpenCamera without opening or copying the
			// image.
			if (resultCode == Activity.RESULT_OK) {
				onGalleryResult(camera_pic_path, "");
			}
		}
	}
}

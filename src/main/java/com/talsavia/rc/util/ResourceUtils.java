package com.talsavia.rc.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talsavia.rc.config.AppGlobals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Class for easy load function to retrieve image/text/binary resource. It will be loaded firstly 
 * from external directory which you can update new resource and update, if not, the bundled 
 * assets resource will be loaded.
 */
public class ResourceUtils {
	private static final String TAG = "ResourceUtils";

	//-----------------------------------------------------------------------------------
	// Load raw resource from apk
	//-----------------------------------------------------------------------------------
	public static Bitmap loadRawBitmap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;  
		// These two flags are ignored from Android 5.0 on.
		options.inPurgeable = true;  
		options.inInputShareable = true;
		
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bmp = BitmapFactory.decodeStream(is, null, options);
		
		// Closing after decoding is fine because the decoded bitmap does not need the stream.
		closeQuietly(is);
		
		return bmp;
	} 
	
	//-----------------------------------------------------------------------------------
	// Load the image resource, will load from external directory firstly, if not exist
	// then come back to load from assets package
	//-----------------------------------------------------------------------------------
	public static Bitmap loadBitmap(Context context, String relativePath) {
		
		Bitmap bmp = null;
		
		if (relativePath == null)
			return bmp;
		
		//------------------------
		// Load external resource
		//------------------------
		bmp = decodeExternalBitmap(context, relativePath);
		// decodeFile also returns null for an existing file it cannot decode, so that case falls
		// back to assets too. If the asset is missing as well, the result is null even though the
		// assets line is logged.
		if (bmp != null) 
			Logger.log(TAG, "[" + relativePath + "] Use external resource");
		//-----------------------------------
		// If not exist, load assets resource
		//-----------------------------------
		else {
			bmp = loadAssetBitmap(context, relativePath);
			Logger.log(TAG, "[" + relativePath + "] Use assets resource");
		}
		
		return bmp;
	}
	
	/**
	 * External form: "img/a.png" becomes gameResourceDir + "/img/a.png". Asset form: the path is
	 * used unchanged.
	 */
	private static String resolvePath(Context context, String dir, boolean preferExternal) {
		String path = dir;
		if (preferExternal)
			path = AppGlobals.gameResourceDir + "/" + dir;
		return path;
	}
	
	/**
	 * Safely close the input stream. 
	 * 
	 * @param stream
	 */
	public static void closeQuietly(InputStream stream)
	{
		if (stream == null)
			return;
		
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The caller owns the returned stream and must close it. Returns null if neither source opens.
	 */
	public static InputStream openInputStream(Context context, String relativePath) {
		
		InputStream in = null;
		
		if (relativePath == null) {
			return in;
		}
		
		//------------------------
		// Load external resource
		//------------------------
		in = openExternalStream(context, relativePath);
		if (in != null) 
			Logger.log(TAG, "[" + relativePath + "] Use external resource");
		
		//-----------------------------------
		// If not exist, load assets resource
		//-----------------------------------
		else {
			in = openAssetStream(context, relativePath);
			Logger.log(TAG, "[" + relativePath + "] Use assets resource");
		}
		
		return in;
	}
	
	private static Bitmap loadAssetBitmap(Context context, String relativePath) {
		Bitmap bmp = null;
		InputStream is = null;
		
		String path = resolvePath(context, relativePath, false);
		
		AssetManager am = context.getAssets();
		try {
			is = am.open(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (is != null) {
			// decodeStream returns null for data it cannot decode.
			bmp = BitmapFactory.decodeStream(is);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return bmp;
	}
	
	private static InputStream openExternalStream(Context context, String relativePath) {
		
		InputStream to_return = null;
		
		String path = resolvePath(context, relativePath, true);
		File file = new File(path);
		
		// If the file disappears between exists and open, the FileNotFoundException is logged and
		// null is returned.
		if (file.exists()) {
			try {
				to_return = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return to_return;
	}
	
	private static InputStream openAssetStream(Context context, String relativePath) {
		
		InputStream to_return = null;
		
		String path = resolvePath(context, relativePath, false);
		AssetManager am = context.getAssets();
		try {
			to_return = am.open(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return to_return;
	}
	
	//-----------------------------------------------------------------------------------
	// Load the text resource, will load from external directory firstly, if not exist
	// then come back to load from assets package
	//-----------------------------------------------------------------------------------
	public static BufferedReader openReader(Context context, String relativePath) {
		
		BufferedReader reader = null;
		if (relativePath == null)
			return reader;
		
		String path = resolvePath(context, relativePath, true);
		File file = new File(path);
		
		//------------------------
		// Load external resource
		//------------------------
		if (file.exists()) {
			try {
				// If the external file exists but cannot be opened, null is returned with no
				// fallback to assets. Both branches read with the platform default charset, and
				// the caller must close the reader.
				reader = new BufferedReader(new FileReader(path));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Logger.log(TAG, "[" + relativePath + "] Use external resource, return=" + reader);
		}
		//-----------------------------------
		// If not exist, load assets resource
		//-----------------------------------
		else {
			path = resolvePath(context, relativePath, false);
			AssetManager am = context.getAssets();
			InputStreamReader isr;
			try {
				isr = new InputStreamReader(am.open(path));
				reader = new BufferedReader(isr);
			} catch (IOException e) {
				e.printStackTrace();
				return reader;
			}
			Logger.log(TAG, "[" + relativePath + "] Use assets resource, return=" + reader);
		}
		
		return reader;
	}
	
	//-----------------------------------------------------------------------------------
	// Load the binary resource, will load from external directory firstly, if not exist
	// then come back to load from assets package
	//-----------------------------------------------------------------------------------
	public static InputStream openStreamPreferExternal(Context context, String relativePath) {
		
		InputStream to_return = null;
		
		if (relativePath == null)
			return to_return;
		
		//------------------------
		// Load external resource
		//------------------------
		to_return = openExternalStream(context, relativePath);
		if (to_return != null) 
			Logger.log(TAG, "[" + relativePath + "] Use external resource");
		
		//-----------------------------------
		// If not exist, load assets resource
		//-----------------------------------
		else {
			to_return = openAssetStream(context, relativePath);
			Logger.log(TAG, "[" + relativePath + "] Use assets resource");
		}
		
		return to_return;
	}
	
	//-----------------------------------------------------------------------------------
	// Load the image resource, will load from external directory firstly, sampled down
	// by 1920 / screen width for memory optimization. if not exist
	// then come back to load from assets package
	//-----------------------------------------------------------------------------------
	public static Bitmap loadScaledBitmap(Context context, String relativePath) {
		
		Bitmap bmp = null;
		
		if (relativePath == null)
			return bmp;
		
		//------------------------
		// Load external resource
		//------------------------
		bmp = decodeScaledExternal(context, relativePath);
		if (bmp != null) 
			Logger.log(TAG, "[" + relativePath + "] Use external resource");
		//-----------------------------------
		// If not exist, load assets resource
		//-----------------------------------
		else {
			bmp = decodeFullSize(context, relativePath);
			Logger.log(TAG, "[" + relativePath + "] Use assets resource");
		}
		
		return bmp;
	}
	
	private static Bitmap decodeExternalBitmap(Context context, String relativePath) {
		
		Bitmap bmp = null;
		String path = resolvePath(context, relativePath, true);
		File file = new File(path);
		
		if (!file.exists()) {
			return bmp;
		}
		else {
			bmp = BitmapFactory.decodeFile(path);
		}
		return bmp;
	}
	
	private static Bitmap decodeScaledExternal(Context context, String relativePath) {
		
		Bitmap bmp = null;
		
		String path = resolvePath(context, relativePath, true);
		
		// There is no existence check here. decodeFile returns null for a missing file, and that
		// null triggers the asset fallback.
		File file = new File(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
        	options.inJustDecodeBounds = false;
        	
        	// Integer division: width 1080 gives 1, 720 gives 2, 480 gives 4. A width of 640 gives
        	// 3, which the decoder rounds down to 2. Widths above 1920 give 0, and values of 1 or
        	// less mean no sampling.
        	options.inSampleSize = 1920 / AppGlobals.screenWidth;
        	bmp = BitmapFactory.decodeFile(path, options);
		return bmp;
	}
	
	private static Bitmap decodeFullSize(Context context, String relativePath) {
		Bitmap bmp = null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// Asset images are always decoded at full size.
		options.inSampleSize = 1;
		InputStream is = openAssetStream(context, relativePath);
		if (is != null) {
			bmp = BitmapFactory.decodeStream(is, null, options);
			closeQuietly(is);
		}
		
		return bmp;
	}
}

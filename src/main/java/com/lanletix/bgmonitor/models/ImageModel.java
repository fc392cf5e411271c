/*
 * Adds optional JPEG image bytes to a database entity and turns them into a Bitmap, a cache file
 * or a content URI. setBitmap compresses at quality 35, and getImageUri decodes the bytes and
 * recompresses them at quality 50 into an external cache file named by the subclass's getFileName.
 * The parcel form writes a length and then the bytes, and a length of zero means no image. A
 * separate flag lets hasImage report an image even when no bytes are held.
 */
package com.lanletix.bgmonitor.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.content.FileProvider;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public abstract class ImageModel extends BaseEntity implements Displayable {
	private static final String TAG = ImageModel.class.getSimpleName();

	// Instance members
	protected byte[] imageData;// image data (nullable)
	/**
	 * hasImage is true when this flag is set, even while imageData is null.
	 */
	protected boolean imageFlag;

	// Default constructor
	protected ImageModel() {
		imageData = null;
		imageFlag = false;
	}

	// Copy constructor
	protected ImageModel(ImageModel other) {
		super(other);
		// The copy gets its own byte array, so editing one object's image bytes leaves the other
		// unchanged.
		imageData = other.imageData == null ? null : Arrays.copyOf(other.imageData, other.imageData.length);
		imageFlag = other.imageFlag;
	}

	// Parceling constructor
	protected ImageModel(Parcel in) {
		super(in);
		// A zero length is read back as null data, so an empty array doesn't survive a round trip.
		int imageDataLen = in.readInt();// image data length, also indicates whether there's an image
		if (imageDataLen > 0) {
			imageData = new byte[imageDataLen];
			// readByteArray fills the array allocated above, so the array has to be sized to the
			// length written first.
			in.readByteArray(imageData);
		}
		imageFlag = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// A null or empty array is written as length 0, with no byte array after it.
		if (imageData != null && imageData.length > 0) {
			dest.writeInt(imageData.length);
			dest.writeByteArray(imageData);
		} else {
			dest.writeInt(0);
		}
		dest.writeByte((byte)(imageFlag ? 1 : 0));
	}

	//region Image data handling -------------------------------------------

	public final boolean matchesImage(ImageModel other) {
		// Needs the same database ID and equal contents. Arrays.equals treats two null arrays as
		// equal.
		return (other != null && super.isSameId(other) && Arrays.equals(imageData, other.imageData));
	}

	public final void setBitmap(Bitmap bitmap) {
		// Convert the bitmap into a JPEG compressed image
		if (bitmap == null) {
			imageData = null;
		} else {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Quality 35 trades image quality for smaller stored bytes.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 35, bos);
			imageData = bos.toByteArray();
			try {
				bos.close();
			} catch (IOException ignored) { }
		}
	}

	public final Bitmap getBitmap() {
		Bitmap bitmap = null;
		try {
			if (imageData != null)
				bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		}
		catch (OutOfMemoryError oome) { }
		return bitmap;
	}

	private File writeImageFile() {
		File file = null;
		if (imageData != null) {
			// Export the image by writing it to a file
			file = FileUtils.createExternalCacheFile(getFileName(), ".jpg");
			if (file != null) {
				FileOutputStream fos;
				try {
					 fos = new FileOutputStream(file);
				}
				catch (FileNotFoundException e) {
					// If the file can't be opened, no URI can be built, so the method gives null.
					return null;
				}

				Bitmap bitmap = getBitmap();
				// Decoded and recompressed rather than copied, so a decode failure gives null.
				if (bitmap != null)
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				else
					file = null;
				try {
					// The stream is closed on both paths, and a failure to close is ignored.
					fos.close();
				} catch (IOException ignored) { }
			}
		}
		return file;
	}

	@Override
	public final Uri getImageUri() {
		File file = writeImageFile();
		if (file == null)
			return null;
		Context context = BgMonitorApp.getAppContext();
		// The file is exposed through FileProvider under the authority named in resources.
		return FileProvider.getUriForFile(context, context.getString(R.string.fileprovider_authority), file);
	}

	public final byte[] getImageData() {
		return imageData;
	}
	public final void setImageData(byte[] imageData) {
		// Stores the given array itself, without copying it.
		this.imageData = imageData;
	}

	public final boolean hasImage() {
		return (imageFlag || imageData != null);
	}
	public final void setImageFlag(boolean imageFlag) {
		this.imageFlag = imageFlag;
	}

	protected abstract String getFileName();

	//endregion

}

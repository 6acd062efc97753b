package vn.lansaria.openpdf;

import java.io.Serializable;

/**
 * SignatureImage holds the signing image with its position, scale and alignment.
 */
public class SignatureImage implements Serializable {
	
	/**
	 * Position and scale are 0 until setAbsolutePosition and scaleToFit are called, and alignment
	 * is null until set.
	 */
	private byte[] image;
	private float x;
	private float y;
	private float scaledWidth;
	private float scaleHeight;
	private ImageAligment imageAligment;

	/**
	 * Construct a SignatureImage object by passing byte array of signing image.  
	 */
	public SignatureImage(byte[] image) {
		super();
		this.image = image;
	}
	
	
	public void setAbsolutePosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Only records the target box; no scaling is computed here.
	 */
	public void scaleToFit(float scaledWidth,float scaleHeight)
	{
		this.scaledWidth= scaledWidth;
		this.scaleHeight=scaleHeight;
	}
	
	public void setImageAligment(ImageAligment imageAligment) {
		this.imageAligment = imageAligment;
	}


	/**
	 * Getters are protected, so only this package and subclasses can read the settings back.
	 */
	protected ImageAligment getImageAligment() {
		return imageAligment;
	}


	protected byte[] getImage() {
		return image;
	}
	protected float getX() {
		return x;
	}
	protected float getY() {
		return y;
	}
	protected float getScaledWidth() {
		return scaledWidth;
	}
	protected float getScaleHeight() {
		return scaleHeight;
	}
}

package vn.lansaria.openpdf;

import java.io.Serializable;

/**
 * Where the signature goes on the page, in PDF user space: lower-left and upper-right corners.
 */
public class Rectangle implements Serializable {
	private static final long serialVersionUID = 1L;

	private float llx;
	private float lly;
	private float urx;
	private float ury;

	public Rectangle(float llx, float lly, float urx, float ury) {
		this.llx = llx;
		this.lly = lly;
		this.urx = urx;
		this.ury = ury;
	}

	public float getLlx() {
		return llx;
	}

	public float getLly() {
		return lly;
	}

	public float getUrx() {
		return urx;
	}

	public float getUry() {
		return ury;
	}
}

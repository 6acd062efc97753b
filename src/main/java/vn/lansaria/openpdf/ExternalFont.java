package vn.lansaria.openpdf;

import java.io.Serializable;

/**
 * The font of the signature text, given by the path of its file.
 */
public class ExternalFont implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fontPath;

	public ExternalFont(String fontPath) {
		this.fontPath = fontPath;
	}

	public String getFontPath() {
		return fontPath;
	}
}
